package com.valvinia.ipsecurity.commands;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Handles /cancelmyip. Deleting the player's file removes the primary and second address together,
 * after which JoinCheck no longer limits that UUID.
 */
public class RemoveCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // When command sender is console.
        if (!(sender instanceof Player)) {
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §bOnly players can execute this command!");
            return true;
        }

        // When command sender is a player.
        Player player = (Player) sender;

        // The player profile file.
        File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");

        // When player cancels his IP Address registration via command.
        if (command.getName().equalsIgnoreCase("cancelmyip")) {

            // When player is not registered.
            if (!f.exists()) {
                player.sendMessage("§8[§5IP Security§8] §cYou are not registered yet!");
                return true;

            // When player's IP Address exists and can be deleted.
            } else {
                try {
                    // Deletes players IP Address from the list; a file that stays is reported as an error below.
                    if (!f.delete()) {
                        throw new IOException("Could not delete " + f);
                    }
                    player.sendMessage("§8[§5IP Security§8] §aYou have been successfully removed from the list!");
                } catch (Exception e) {
                    Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cError occurred while manipulating with player files!");
                }
            }
        }
        return true;
    }
}
