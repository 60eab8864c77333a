// Stand-in for the PlayerPoints plugin (org.black_ixx.playerpoints.PlayerPoints); not the real class.
package org.black_ixx.playerpoints;

import org.bukkit.Bukkit;

public class PlayerPoints {
    private static final PlayerPoints INSTANCE = new PlayerPoints();
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    /** Null unless the stand-in server has PlayerPoints enabled. */
    public static PlayerPoints getInstance() {
        return Bukkit.getPluginManager().isPluginEnabled("PlayerPoints") ? INSTANCE : null;
    }

    public PlayerPointsAPI getAPI() {
        return api;
    }
}
