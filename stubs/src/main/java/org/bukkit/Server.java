// Stand-in for the Paper API (org.bukkit.Server); not the real interface. Implemented by standin.server.StandInServer.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import org.bukkit.command.CommandMap;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public interface Server {
    Collection<? extends Player> getOnlinePlayers();

    PluginManager getPluginManager();

    CommandMap getCommandMap();

    File getPluginsFolder();
}
