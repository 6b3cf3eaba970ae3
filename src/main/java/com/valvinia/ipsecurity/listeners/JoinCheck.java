package com.valvinia.ipsecurity.listeners;

import java.io.File;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

// Class that checks on player join.
public class JoinCheck implements Listener {

    // Checks the joining player's IP Address against the registered ones.
    @EventHandler
    public void joinCheck(AsyncPlayerPreLoginEvent onLogin) {

        // When player's IP Address is registered.
        UUID playerUUID = onLogin.getUniqueId();
        // This runs on the async pre-login event, before a Player object exists, so the UUID and
        // address come from the event. Players without a file are never checked and always get in.
        File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + playerUUID + ".yml");
        if (f.exists()) {
            try {
                FileConfiguration playerData = new YamlConfiguration();
                playerData.load(f); // Loads data file.

                // When player joins from its IP Address.
                if (playerData.get("Data.IP-Address").equals(onLogin.getAddress().getHostAddress())) {
                    return;

                    // When player has no second IP Address.
                } else if (!playerData.contains("Data.Second-IP-Address", false)) {
                    // With no second address stored, a mismatch on the primary address refuses the
                    // login outright.
                    onLogin.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "§8[§5IP Security§8] §cSomeone with this nickname is already registered on this server.");

                    // When player joins from second IP Address.
                } else if (playerData.get("Data.Second-IP-Address").equals(onLogin.getAddress().getHostAddress())) {
                    return;

                    // When player is trying to join from IP Address that does not belongs to the account.
                } else {
                    onLogin.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "§8[§5IP Security§8] §cSomeone with this nickname is already registered on this server.");
                }

            } catch (Exception e) {
                Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cPlugin has failed to load userdata files and is throwing an exception!");
                // Any read failure refuses the login rather than letting it through. This includes
                // a file that lacks Data.IP-Address, where get() returns null and equals() throws.
                onLogin.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, "§8[§5IP Security§8] §cYour registered IP-Address could not be verified, please contact the server staff.");
            }
        }
    }
}
