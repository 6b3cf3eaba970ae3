// Stand-in for the Bukkit API: only the members that are called.
package org.bukkit.configuration.file;

import java.io.File;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();

    // A missing or unreadable file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception e) {
            // Left empty, as a server leaves it.
        }
        return config;
    }

    // Set in the file itself, not by a default.
    public boolean isSet(String path) {
        return contains(path, true);
    }

    public void addDefault(String path, Object value) {
        put(defaults, path, value);
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    // Block-style YAML under the header; with copyDefaults, the defaults that are not set are saved too.
    @Override
    public String saveToString() {
        if (options.copyDefaults) {
            defaults.forEach(values::putIfAbsent);
        }
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n";
        return header + new Yaml(dumper).dump(values);
    }
}
