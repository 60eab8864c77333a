/*
 * Loads YAML files from the plugin's data folder on first request and caches each configuration
 * and its file under a key built from an optional subfolder and the file name. A missing file is
 * first copied from the plugin's bundled resource at the same relative path, or created empty when
 * there is none. getConfig and the start and getString wrappers serve from the cache, and reload
 * and reloadAll reread files into the cached objects. save and saveAll write back only keys whose
 * file was registered by a successful load.
 */
package pl.mellatia.nClan.libs.nUtils.config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigManager {

    private final JavaPlugin plugin;
    /**
     * Both maps share the same keys; files gains an entry only after a successful load, while
     * configs also holds configurations whose load failed.
     */
    private final Map<String, File> files = new HashMap<>();
    private final Map<String, FileConfiguration> configs = new HashMap<>();

    public ConfigManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    public FileConfiguration start(String file) {
        return getConfig(file, null);
    }

    public FileConfiguration start(String file, String path) {
        return getConfig(file, path);
    }

    public FileConfiguration getConfig(String file) {
        return getConfig(file, null);
    }

    /**
     * A cache miss loads the file, so the first call for a key may create the folder and the file
     * on disk.
     */
    public FileConfiguration getConfig(String file, String path) {
        validateFileName(file);
        String key = key(file, path);

        FileConfiguration config = configs.get(key);
        return config != null ? config : loadConfig(file, path);
    }

    public String getString(String file, String path) {
        return getString(file, null, path);
    }

    public String getString(String file, String dir, String path) {
        String value = getConfig(file, dir).getString(path);
        // A missing value yields a marker instead of null, e.g. path "msg.hello" gives
        // "unknown-path msg.hello".
        return value != null ? value : "unknown-path " + path;
    }

    public void reload(String file) {
        reload(file, null);
    }

    public void reload(String file, String path) {
        validateFileName(file);
        String key = key(file, path);
        File targetFile = files.get(key);
        // A key never loaded, or whose earlier load failed, goes through the full load path, which
        // also creates the file if needed.
        if (targetFile == null) {
            loadConfig(file, path);
            return;
        }
        // Reusing the cached YamlConfiguration means code that kept the object from getConfig sees
        // the reloaded values; a load error is only printed.
        YamlConfiguration config = resolveYaml(key);
        try {
            config.load(targetFile);
            configs.put(key, config);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    public void reloadAll() {
        for (String key : files.keySet()) {
            File file = files.get(key);
            // Files deleted since they were loaded are skipped, leaving their cached configuration
            // as it was.
            if (file == null || !file.exists()) {
                continue;
            }
            YamlConfiguration config = resolveYaml(key);
            try {
                config.load(file);
                configs.put(key, config);
            } catch (IOException | InvalidConfigurationException e) {
                e.printStackTrace();
            }
        }
    }

    public void save(String file) {
        save(file, null);
    }

    public void save(String file, String path) {
        validateFileName(file);

        String key = key(file, path);
        File targetFile = files.get(key);
        FileConfiguration config = configs.get(key);

        // Nothing is written for a key that was never loaded successfully.
        if (targetFile != null && config != null) {
            try {
                config.save(targetFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void saveAll() {
        for (String key : files.keySet()) {
            File file = files.get(key);
            FileConfiguration config = configs.get(key);

            if (file != null && config != null) {
                try {
                    config.save(file);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private FileConfiguration loadConfig(String file, String path) {
        String key = key(file, path);
        File targetFile = resolveFile(file, path);

        createIfAbsent(file, path, targetFile);
        YamlConfiguration config = resolveYaml(key);
        try {
            config.load(targetFile);
            files.put(key, targetFile);
        } catch (IOException | InvalidConfigurationException e) {
            // A load failure is printed and the empty config is cached and returned, but its file
            // is not registered, so save and saveAll cannot overwrite the broken file.
            e.printStackTrace();
        }
        configs.put(key, config);

        return config;
    }

    private File resolveFile(String file, String path) {
        // A null or empty path places the file directly in the data folder.
        if (path == null || path.isEmpty()) {
            return new File(plugin.getDataFolder(), file);
        }
        File folder = new File(plugin.getDataFolder(), path);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, file);
    }

    private void createIfAbsent(String file, String path, File targetFile) {
        if (targetFile.exists()) {
            return;
        }
        File parent = targetFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The bundled resource is looked up by the same relative path as the key, e.g. path "lang"
        // and file "en.yml" give "lang/en.yml".
        String resourcePath = (path == null || path.isEmpty()) ? file : path + "/" + file;
        try (InputStream resource = plugin.getResource(resourcePath)) {
            if (resource != null) {
                // The stream is opened only to test that the resource exists; saveResource does
                // the copy, with replace set to false.
                plugin.saveResource(resourcePath, false);
            } else {
                targetFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private YamlConfiguration resolveYaml(String key) {
        FileConfiguration existing = configs.get(key);
        // A fresh YamlConfiguration is made only when nothing of that type is cached under the
        // key.
        return (existing instanceof YamlConfiguration yaml) ? yaml : new YamlConfiguration();
    }

    private static String key(String file, String path) {
        // Keys always use a forward slash, and an empty path counts as none, so key("a.yml", "")
        // equals key("a.yml", null).
        return (path == null || path.isEmpty()) ? file : path + "/" + file;
    }

    private static void validateFileName(String file) {
        // Blank names such as "  " are rejected too, not only null and empty ones.
        if (file == null || file.trim().isEmpty()) {
            throw new IllegalArgumentException("File name cannot be null or empty.");
        }
    }
}
