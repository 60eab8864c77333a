// Stand-in for the Paper API (org.bukkit.OfflinePlayer); not the real interface.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    String getName();

    UUID getUniqueId();

    boolean isOnline();
}
