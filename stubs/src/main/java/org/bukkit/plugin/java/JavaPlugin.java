// Stand-in for the Paper API (org.bukkit.plugin.java.JavaPlugin); not the real class.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import standin.server.StandInServer;

/**
 * Reads its plugin.yml through its own class loader and lives in plugins/&lt;name&gt;; its log lines
 * print as "[name] text" ("[name LEVEL] text" above INFO) with any stack trace.
 */
public abstract class JavaPlugin implements Plugin {
    private PluginDescriptionFile description;
    private Logger logger;
    private boolean enabled;

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    /** Called by the server (protected in Bukkit): flips the flag, then runs onEnable or onDisable. */
    public final void setEnabled(boolean enabled) {
        if (this.enabled == enabled) return;
        this.enabled = enabled;
        if (enabled) onEnable();
        else onDisable();
    }

    @Override
    public final PluginDescriptionFile getDescription() {
        if (description == null) description = new PluginDescriptionFile(getClass().getClassLoader().getResourceAsStream("plugin.yml"));
        return description;
    }

    @Override
    public final String getName() {
        return getDescription().getName();
    }

    @Override
    public final Server getServer() {
        return Bukkit.getServer();
    }

    @Override
    public final File getDataFolder() {
        return new File(getServer().getPluginsFolder(), getName());
    }

    @Override
    public Logger getLogger() {
        if (logger == null) {
            logger = Logger.getAnonymousLogger();
            logger.setUseParentHandlers(false);
            logger.addHandler(new Handler() {
                @Override
                public void publish(LogRecord r) {
                    String level = r.getLevel().intValue() > Level.INFO.intValue() ? " " + r.getLevel() : "";
                    StandInServer.trace("[" + getName() + level + "] " + new SimpleFormatter().formatMessage(r), r.getThrown());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            });
        }
        return logger;
    }

    /** The file from the plugin's jar, or null. */
    public InputStream getResource(String filename) {
        return getClass().getClassLoader().getResourceAsStream(filename);
    }

    /** Copies the jar's file into the data folder; an existing file is kept unless replace is true. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(getDataFolder(), resourcePath);
        try (InputStream in = getResource(resourcePath)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            // Bukkit logs a warning that the file already exists; this stub returns silently.
            if (out.exists() && !replace) return;
            out.getParentFile().mkdirs();
            Files.write(out.toPath(), in.readAllBytes());
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save " + out.getName() + " to " + out, e);
        }
    }
}
