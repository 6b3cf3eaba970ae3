package com.valvinia.ipsecurity.updatecheck;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.bukkit.Bukkit;

/**
 * Checks at enable whether a newer version is released. The address in config.yml under
 * Updates.check-url answers with the newest version as plain text.
 */
public class UpdateChecker {

    // The newest released version, or null when the check could not be made.
    private String latestVersion;

    // Reads the newest released version, the first line of the reply.
    public void check() {
        try {
            // check() runs before ConfigCreator saves config.yml, so getConfig() may fall back to the jar's config.yml.
            URLConnection connection = new URL(String.valueOf(Bukkit.getPluginManager().getPlugin("IPSecurity").getConfig().get("Updates.check-url"))).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                String line = reader.readLine();
                latestVersion = line == null || line.trim().isEmpty() ? null : line.trim();
            }
        } catch (Exception e) {
            // An empty or malformed address, or no answer, leaves the newest version unknown.
            latestVersion = null;
        }
    }

    // Tells the console what the check found.
    public void notifyConsole() {
        String currentVersion = Bukkit.getPluginManager().getPlugin("IPSecurity").getDescription().getVersion();

        // When the check could not be made.
        if (latestVersion == null) {
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §cCould not check for updates.");

        // When the running version is the newest.
        } else if (latestVersion.equals(currentVersion)) {
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §aYou are running the newest version (" + currentVersion + ").");

        // When another version is released.
        } else {
            Bukkit.getServer().getConsoleSender().sendMessage("§8[§5IP Security§8] §eVersion " + latestVersion + " is out! You are running " + currentVersion + ".");
        }
    }
}
