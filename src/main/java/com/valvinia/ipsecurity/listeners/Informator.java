package com.valvinia.ipsecurity.listeners;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

// The class that listen for new player joins.
public class Informator implements Listener {

    // When new player joins the game.
    @EventHandler
    public void onNewPlayerJoin(PlayerJoinEvent onJoin) {

        // When new player joins the server gets informed about plugin and it brief description of functionality.
        Player player = onJoin.getPlayer();
        // The greeting goes only to first-time joins. The key read is "Permissions.register-require",
        // the setting that governs /registermyip, and the greeting is sent only when its value is false.
        if (!player.hasPlayedBefore() && Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Permissions.register-require").equals(false)){
            player.sendMessage("§8[§5IP Security§8] §bHello there! Seems like you are new on this server. " +
                    "This server is protected by IP Security system. That means you can easily link your account " +
                    "with your IP Address by typing /registermyip, that means no one can then access your account " +
                    "except you and people that are on your IP Address! §cPlease keep in mind that this feature " +
                    "should be used ONLY if you have static IP address, otherwise you won't be able to " +
                    "join the server after your router reboot! §bHowever, you can still cancel your registration " +
                    "whenever you want by typing /cancelmyip. Happy playing!");
        }
    }
}
