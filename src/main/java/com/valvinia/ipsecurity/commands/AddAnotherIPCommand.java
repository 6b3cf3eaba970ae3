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
 * Handles /addip. It stores one extra address for a player who is already registered, under
 * Data.Second-IP-Address in userdata/<uuid>.yml.
 */
public class AddAnotherIPCommand implements CommandExecutor {
    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // When command sender is console.
        if (!(sender instanceof Player)) {
            // Non-player senders have no UUID file, so they are turned away before the arguments
            // are checked.
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §bOnly players can execute this command!");
            return true;
        }

        // When command sender is a player.
        Player player = (Player) sender;

        // When player does not enter arguments properly.
        if (args.length != 1) {
            // Exactly one argument is required. Its text is not checked for being a valid address.
            player.sendMessage("§8[§5IP Security§8] §cPlease, enter a valid IP-Address!");
            return true;
        }

        // When player registers his second ip via command.
        if (command.getName().equalsIgnoreCase("addip")) {

            // When player is trying to register an IP Address and config require permission to add IP Address's.
            if (Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Permissions.addip-require").equals(true)) {

                // When player does not have permission's to register his second IP Address.
                if (!player.isOp() && !player.hasPermission("ips.add")) {
                    player.sendMessage("§8[§5IP Security§8] §cYou don't have permissions to use this!");
                    return true;
                }

                // The registered users profile file.
                File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");

                // When player is not registered yet.
                if (!f.exists()) {
                    // A second address is accepted only after the player file exists, and
                    // /registermyip is what creates that file.
                    player.sendMessage("§8[§5IP Security§8] §cYou are not registered yet, use /registermyip instead!");
                    return true;
                }
                // When player is registered.
                try {
                    FileConfiguration playerData = new YamlConfiguration();
                    playerData.load(f); // Loads the player data file.

                    // When player has already registered two IP Addresses.
                    if (playerData.contains("Data.Second-IP-Address")) {
                        // The second slot is write-once here. To change it, the player has to
                        // cancel, which deletes the whole file, and then register again.
                        player.sendMessage("§8[§5IP Security§8] §cYou have already assigned second IP-Address to this account!");
                        return true;
                    }

                    playerData.set("Data.Second-IP-Address", args[0]); //Adds second IP Address to the file.
                    playerData.save(f); // Saves the file.
                    player.sendMessage("§8[§5IP Security§8] §aYou have successfully added second IP-Address linked to this account."); // Informs the player.

                } catch (Exception e) {
                    // Load and save failures are only logged to the console. The player gets no
                    // reply.
                    Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cError occurred while manipulating with player files.");
                }
            }
            // When player is trying to register second IP Address and config does not require enabled permissions.
            if (Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Permissions.addip-require").equals(false)) {

                // The registered users profile file.
                File f = new File(Bukkit.getPluginManager().getPlugin("IPSecurity").getDataFolder(), "userdata/" + player.getUniqueId() + ".yml");

                // When player is registered.
                if (f.exists()) {
                    // Same flow as the permission-required branch above, without the permission
                    // check.
                    try {
                        FileConfiguration playerData = new YamlConfiguration();
                        playerData.load(f); // Loads the players data file.

                        // When player has already registered two IP Addresses.
                        if (playerData.contains("Data.Second-IP-Address")) {
                            player.sendMessage("§8[§5IP Security§8] §cYou have already assigned second IP-Address to this account!");
                            return true;
                        }

                        playerData.set("Data.Second-IP-Address", args[0]); //Adds second IP Address to the file.
                        playerData.save(f); // Saves the file.
                        player.sendMessage("§8[§5IP Security§8] §aYou have successfully added second IP-Address linked to this account."); // Informs the player.

                    } catch (Exception e) {
                        Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cError occurred while manipulating with player files.");
                        return true;
                    }

                // When player is not registered yet
                } else {
                    player.sendMessage("§8[§5IP Security§8] §cYou are not registered yet, use /registermyip instead!");
                    return true;
                }
            }
        }
        // Returning true keeps Bukkit from printing the usage text. That also holds when the
        // config value is neither true nor false and no branch ran.
        return true;
    }
}
