// Stand-in for the Paper API (org.bukkit.plugin.Plugin); not the real interface.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;
import org.bukkit.Server;

public interface Plugin {
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();

    String getName();

    Server getServer();

    boolean isEnabled();
}
