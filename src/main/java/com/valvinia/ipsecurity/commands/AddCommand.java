package com.valvinia.ipsecurity.commands;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * Handles /registermyip. It creates userdata/<uuid>.yml holding the address the player is
 * connected from right now.
 */
public class AddCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // When command sender is console.
        if (!(sender instanceof Player)) {
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §bOnly players can execute this command!");
            return true;
        }

        // When command sender is a player.
        Player player = (Player) sender;

        // When player register his IP Address via command.
        if (command.getName().equalsIgnoreCase("registermyip")) {

            // When player is trying to register an IP Address and config require permission to store IP Address.
            if (Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Permissions.register-require").equals(true)) {

                // When player does not have permission to store his IP Address.
                if (!player.hasPermission("ips.register") && !player.isOp()) {
                    player.sendMessage("§8[§5IP Security§8] §cYou don't have permissions to use this!");
                    return true;
                }

                // The player profile file.
                File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");

                // When a player IP Address already exist.
                if (f.exists()) {
                    // An existing file means the player is already registered. Registering again
                    // would overwrite the stored address, so it is refused.
                    player.sendMessage("§8[§5IP Security§8] §cYou are already registered. If you want to cancel your registration, use /cancelmyip instead.");
                    return true;

                // When player's IP Address does not exist and can register their IP Address.
                } else {
                    try {
                        // This needs the userdata folder that ConfigCreator makes at enable.
                        // Loading the new empty file gives an empty configuration, which is filled
                        // in and saved.
                        f.createNewFile(); // Creates non-existent file in the plugins sub-folder.
                        FileConfiguration playerData = new YamlConfiguration();
                        playerData.load(f); // Loads the file into memory.
                        playerData.createSection("Data"); // Creates saved data section into file.
                        playerData.set("Data.IP-Address", player.getAddress().getAddress().getHostAddress()); //Saves IP Address to the file.
                        playerData.save(f); // Saves the file.
                        player.sendMessage("§8[§5IP Security§8] §bYour IP-Address has been successfully registered!");
                    } catch (Exception e){
                        // The player gets no reply on failure. Only the console is told.
                        Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cError occurred while manipulating with player files!");
                    }
                }
            }
        }
        // When player is trying to register IP Address and config does not require to register permissions.
        if (Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Permissions.register-require").equals(false)) {

            // The player profile file.
            File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");

            // Same registration flow as above, used when the config does not require the register
            // permission.
            if (f.exists()) {
                player.sendMessage("§8[§5IP Security§8] §cYou are already registered. If you want to cancel your registration, use /cancelmyip instead.");
                return true;

                // When player's IP Address does not exist and can register their IP Address.
            } else {
                try {
                    f.createNewFile(); // Creates non-existent file in the plugins sub-folder.
                    FileConfiguration playerData = new YamlConfiguration();
                    playerData.load(f); // Loads the file into memory.
                    playerData.createSection("Data"); // Creates saved data section into file.
                    playerData.set("Data.IP-Address", player.getAddress().getAddress().getHostAddress()); //Saves IP Address to the file.
                    playerData.save(f); // Saves the file.
                    player.sendMessage("§8[§5IP Security§8] §bYour IP-Address has been successfully registered!");
                } catch (Exception e){
                    Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cError occurred while manipulating with player files!");
                }
            }
        }
        // Always returns true, so Bukkit never prints the usage text for this command.
        return true;
    }
}
