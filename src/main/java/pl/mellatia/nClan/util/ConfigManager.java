package pl.mellatia.nClan.util;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

import pl.mellatia.nClan.NClan;

/**
 * Caches one YAML configuration per file. The key is the file name, prefixed with "folder/" when a
 * folder is given.
 */
public final class ConfigManager {

    /**
     * FILES and CONFIGS share keys from getKey and are filled only in loadConfig; a file that
     * failed to load has its config cached but no FILES entry.
     */
    private static final Map<String, File> FILES = new HashMap<>();
    private static final Map<String, FileConfiguration> CONFIGS = new HashMap<>();

    private ConfigManager() {
    }

    // Metoda do uruchamiania lub załadowania konfiguracji
    public static FileConfiguration start(final String fileName) {
        return start(fileName, null); // Domyślnie wczytuje z folderu głównego pluginu
    }

    // Metoda do uruchamiania lub wczytywania konfiguracji z folderu
    public static FileConfiguration start(final String fileName, final String folderName) {
        return getConfig(fileName, folderName); // Zwraca istniejącą lub nową konfigurację
    }

    // Metoda do wczytywania konfiguracji z folderu głównego pluginu
    public static FileConfiguration getConfig(final String fileName) {
        return getConfig(fileName, null); // Brak folderu, domyślnie folder główny
    }

    // Metoda do wczytywania konfiguracji z folderu
    public static FileConfiguration getConfig(final String fileName, final String folderName) {
        validateFileName(fileName);
        final String key = getKey(fileName, folderName);

        // A cached config is returned as is; later edits on disk are picked up only through reload
        // or reloadAll.
        final FileConfiguration config = CONFIGS.get(key);
        if (config != null) {
            return config;
        }
        return loadConfig(fileName, folderName);
    }

    // Metoda do pobierania wartości string z konfiguracji
    public static String getString(final String fileName, final String path) {
        return getString(fileName, null, path);
    }

    // Metoda do pobierania wartości string z konfiguracji
    public static String getString(final String fileName, final String folderName, final String path) {
        final FileConfiguration cfg = getConfig(fileName, folderName);
        final String value = cfg.getString(path);
        // A missing path yields a readable marker naming the path instead of null, so callers can
        // show it without a null check.
        return value != null ? value : "unknown-path "+path;
    }

    // Metoda do przeładowania konfiguracji
    public static void reload(final String fileName) {
        reload(fileName, null);
    }

    // Metoda do przeładowania konfiguracji z folderu
    public static void reload(final String fileName, final String folderName) {
        validateFileName(fileName);
        final String key = getKey(fileName, folderName);
        final File file = FILES.get(key);
        // A file never loaded has no File entry yet, so a full load (which also creates the file)
        // stands in for a reload.
        if (file == null) {
            loadConfig(fileName, folderName); // Jeśli plik nie był jeszcze wczytany, załaduj go
            return;
        }

        final FileConfiguration existingConfig = CONFIGS.get(key);
        // The existing YamlConfiguration instance is reused so callers holding a reference to it
        // see the reloaded values.
        final YamlConfiguration config = existingConfig instanceof YamlConfiguration
                ? (YamlConfiguration) existingConfig
                : new YamlConfiguration();

        try {
            config.load(file);
            // On a load failure the map keeps the previous entry and the error is only printed.
            CONFIGS.put(key, config);
        } catch (IOException | InvalidConfigurationException e) {
            e.printStackTrace();
        }
    }

    // Metoda do przeładowania wszystkich konfiguracji
    public static void reloadAll() {
        for (final String key : FILES.keySet()) {
            final File file = FILES.get(key);
            // Files deleted since loading are skipped rather than recreated.
            if (file == null || !file.exists()) continue;

            final FileConfiguration existingConfig = CONFIGS.get(key);
            final YamlConfiguration config = existingConfig instanceof YamlConfiguration
                    ? (YamlConfiguration) existingConfig
                    : new YamlConfiguration();

            try {
                config.load(file);
                CONFIGS.put(key, config);
            } catch (IOException | InvalidConfigurationException e) {
                e.printStackTrace();
            }
        }
    }

    // Metoda do zapisu konfiguracji
    public static void save(final String fileName) {
        save(fileName, null);
    }

    // Metoda do zapisu konfiguracji z folderu
    public static void save(final String fileName, final String folderName) {
        validateFileName(fileName);
        final String key = getKey(fileName, folderName);
        final File file = FILES.get(key);
        final FileConfiguration config = CONFIGS.get(key);
        // Only configs loaded earlier through this class can be saved; unknown names are silently
        // ignored.
        if (file == null || config == null) return;

        try {
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Metoda do zapisu wszystkich konfiguracji
    public static void saveAll() {
        for (final String key : FILES.keySet()) {
            final File file = FILES.get(key);
            final FileConfiguration config = CONFIGS.get(key);
            if (file == null || config == null) continue;

            try {
                config.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Funkcja do ładowania konfiguracji
    private static FileConfiguration loadConfig(final String fileName, final String folderName) {
        final String key = getKey(fileName, folderName);
        final File file = getFile(fileName, folderName);

        // The file must exist before loading, otherwise load would fail on a missing file.
        createFileIfNotExists(fileName, folderName, file);

        final YamlConfiguration config = CONFIGS.get(key) instanceof YamlConfiguration cached
                ? cached
                : new YamlConfiguration();
        try {
            config.load(file);
            FILES.put(key, file);
        } catch (IOException | InvalidConfigurationException e) {
            // A broken file still leaves an empty config cached, so later reads return defaults
            // rather than failing, but its file is not registered, so a save cannot overwrite it.
            e.printStackTrace();
        }
        CONFIGS.put(key, config);
        return config;
    }

    // Metoda do pobierania lub tworzenia obiektu File
    private static File getFile(final String fileName, final String folderName) {
        if (folderName == null || folderName.isEmpty()) {
            // Domyślnie zapisuje w folderze głównym pluginu
            return new File(NClan.getInstance().getDataFolder(), fileName);
        }

        // Zapisuje w folderze plugin/folderName/fileName
        final File folder = new File(NClan.getInstance().getDataFolder(), folderName);
        if (!folder.exists()) {
            folder.mkdirs(); // Tworzy folder, jeśli nie istnieje
        }
        return new File(folder, fileName);
    }

    // Metoda do tworzenia pliku, jeśli nie istnieje
    private static void createFileIfNotExists(final String fileName, final String folderName, final File file) {
        if (file.exists()) return;

        final File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }

        // Bundled resources use the same "folder/name" layout as the data folder, e.g.
        // "lang/pl.yml".
        final String resourcePath = (folderName == null || folderName.isEmpty())
                ? fileName
                : folderName + "/" + fileName;

        // A bundled default is copied out when the jar has one; otherwise an empty file is made.
        if (NClan.getInstance().getResource(resourcePath) != null) {
            NClan.getInstance().saveResource(resourcePath, false);
        } else {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Metoda generująca klucz do mapy
    private static String getKey(final String fileName, final String folderName) {
        // Null and empty folder names give the same key, so "x.yml" with null or "" refers to one
        // entry.
        return (folderName == null || folderName.isEmpty()) ? fileName : folderName + "/" + fileName;
    }

    // Metoda do walidacji nazwy pliku
    private static void validateFileName(final String fileName) {
        // Blank names are rejected too, because they would point at the data folder itself.
        if (fileName == null || fileName.trim().isEmpty()) {
            throw new IllegalArgumentException("File name cannot be null or empty.");
        }
    }
}
