/*
 * Plugin entry point. On enable it runs the update check, starts bStats metrics, prepares the
 * userdata folder and default config, registers the join listeners and the three command
 * executors, then reports success on the console. Folder and config setup comes before
 * registration because the listeners and commands read userdata files and config keys. On disable
 * it only prints a console message.
 */
package com.valvinia.ipsecurity;

import com.valvinia.ipsecurity.commands.AddAnotherIPCommand;
import com.valvinia.ipsecurity.commands.AddCommand;
import com.valvinia.ipsecurity.commands.RemoveCommand;
import com.valvinia.ipsecurity.configcreator.ConfigCreator;
import com.valvinia.ipsecurity.listeners.Informator;
import com.valvinia.ipsecurity.listeners.JoinCheck;
import com.valvinia.ipsecurity.updatecheck.UpdateChecker;

import org.bstats.bukkit.Metrics;
import org.bukkit.plugin.java.JavaPlugin;

public class IPSecurity extends JavaPlugin {

    // When plugin is enabled.
    @Override
    public void onEnable() {

        // Plugin update checker.
        UpdateChecker updateChecker = new UpdateChecker();
        updateChecker.check();
        updateChecker.notifyConsole();

        // Plugin metrics.
        int pluginId = 10591;
        new Metrics(this, pluginId);

        // Creates folders and config if required.
        ConfigCreator.createFolders();

        // Enables listeners.
        getServer().getPluginManager().registerEvents(new JoinCheck(), this);
        getServer().getPluginManager().registerEvents(new Informator(), this);

        // Enables commands.
        getCommand("registermyip").setExecutor(new AddCommand());
        // Each command name must be declared in plugin.yml, since getCommand returns null for an
        // undeclared name.
        getCommand("cancelmyip").setExecutor(new RemoveCommand());
        getCommand("addip").setExecutor(new AddAnotherIPCommand());

        // Plugin Enabled Successfully.
        getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §bSuccessfully enabled!");
    }

    // When plugin is disabled.
    @Override
    public void onDisable() {

        // Plugin Disabled Successfully.
        getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §3Successfully disabled!");
    }
}
