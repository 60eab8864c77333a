// Stand-in for the Paper API (org.bukkit.configuration.file.YamlConfiguration); not the real class. Backed by snakeyaml.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.NoSuchFileException;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

/**
 * Reads and writes YAML with SnakeYAML. Defaults added here never answer a getter, unlike Bukkit,
 * where get falls back to them. They enter the data only when the configuration is saved with
 * copyDefaults on.
 */
public class YamlConfiguration extends FileConfiguration {
    private final YamlConfigurationOptions options = new YamlConfigurationOptions();
    private final Map<String, Object> defaults = new LinkedHashMap<>();

    public YamlConfigurationOptions options() {
        return options;
    }

    /** Defaults are only used through options().copyDefaults(true): they are copied in on save. */
    public void addDefault(String path, Object value) {
        defaults.put(path, value);
    }

    @Override
    public String saveToString() {
        if (options.copyDefaults) defaults.forEach((k, v) -> {
            if (!isSet(k)) set(k, v);
        });
        DumperOptions o = new DumperOptions();
        o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        o.setIndent(2);
        String header = options.header == null ? "" : "# " + options.header.replace("\n", "\n# ") + "\n\n";
        return header + (map.isEmpty() ? "" : new Yaml(o).dump(unwrap(this)));
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object root;
        try {
            root = new Yaml().load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException("Invalid YAML: " + e.getMessage(), e);
        }
        if (root != null && !(root instanceof Map)) throw new InvalidConfigurationException("Top level is not a Map.", null);
        map.clear();
        if (root != null) ((Map<?, ?>) root).forEach((k, v) -> map.put(String.valueOf(k), wrap(String.valueOf(k), v)));
    }

    /** Loads the file; a missing or bad file gives an empty configuration (a bad one is reported). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (NoSuchFileException ignored) {
        } catch (IOException | InvalidConfigurationException e) {
            standin.server.StandInServer.print("[server] Cannot load " + file + ": " + e);
        }
        return config;
    }
}
