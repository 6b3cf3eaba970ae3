// Stand-in for the Bukkit API: only the members that are called.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    File getDataFolder();

    FileConfiguration getConfig();

    void saveDefaultConfig();

    void onDisable();

    Logger getLogger();

    PluginDescriptionFile getDescription();

    boolean isEnabled();
}
