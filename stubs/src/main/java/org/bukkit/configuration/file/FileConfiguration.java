// Stand-in for the Paper API (org.bukkit.configuration.file.FileConfiguration); not the real class.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;

/**
 * Saves and loads through the subclass's text form, reading and writing whole files with java.nio.
 */
public abstract class FileConfiguration extends ConfigurationSection {
    protected FileConfiguration() {
        super("");
    }

    public abstract String saveToString();

    /** Replaces this configuration's contents with the text's. */
    public abstract void loadFromString(String contents) throws InvalidConfigurationException;

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) parent.mkdirs();
        Files.writeString(file.toPath(), saveToString());
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.readString(file.toPath()));
    }
}
