/*
 * Ensures the userdata subfolder exists and writes the bundled default config if none is present,
 * disabling the plugin if folder creation throws.
 */
package com.valvinia.ipsecurity.configcreator;

import java.io.File;

import org.bukkit.Bukkit;

public class ConfigCreator {

    // Creates config and required folder on first run.
    public static void createFolders() {

        // Creates userdata folder.
        File userdata = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata");
        // mkdirs also creates the plugin data folder itself on a first run.
        if (!userdata.exists()) {
            try {
                userdata.mkdirs();
            } catch (Exception e) {
                Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cWFailed to create data folders, shutting down.");
                Bukkit.getPluginManager().disablePlugin(Bukkit.getPluginManager().getPlugin("IPSecurity"));
            }
        }

        //Creates a config file.
        Bukkit.getPluginManager().getPlugin("IPSecurity").saveDefaultConfig();
    }
}
