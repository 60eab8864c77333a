// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi.expansion.PlaceholderExpansion); not the real class.
package me.clip.placeholderapi.expansion;

import java.util.Locale;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import standin.server.StandInServer;

/** Registered in the running stand-in server by identifier (ignoring case); a new one replaces the old. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean register() {
        StandInServer.get().expansions.put(getIdentifier().toLowerCase(Locale.ROOT), this);
        return true;
    }

    public boolean unregister() {
        return StandInServer.get().expansions.remove(getIdentifier().toLowerCase(Locale.ROOT), this);
    }

    public String onRequest(OfflinePlayer player, String params) {
        return onPlaceholderRequest(player instanceof Player p ? p : null, params);
    }

    public String onPlaceholderRequest(Player player, String params) {
        return null;
    }
}
