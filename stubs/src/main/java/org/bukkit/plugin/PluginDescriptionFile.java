// Stand-in for the Paper API (org.bukkit.plugin.PluginDescriptionFile); not the real class. Reads plugin.yml with snakeyaml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(InputStream stream) {
        this.yml = new Yaml().load(stream);
    }

    public String getName() {
        // A missing key gives the string "null" here, whereas Bukkit rejects a plugin.yml that
        // lacks a name, version or main.
        return String.valueOf(yml.get("name"));
    }

    public String getVersion() {
        return String.valueOf(yml.get("version"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    @SuppressWarnings("unchecked")
    public List<String> getSoftDepend() {
        return yml.get("softdepend") instanceof List<?> l ? (List<String>) l : List.of();
    }
}
