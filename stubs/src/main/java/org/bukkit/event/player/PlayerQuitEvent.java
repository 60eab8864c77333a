// Stand-in for the Paper API (org.bukkit.event.player.PlayerQuitEvent); not the real class.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerQuitEvent extends PlayerEvent {
    /**
     * Paper's constructor also takes the quit message; this stub keeps none.
     */
    public PlayerQuitEvent(Player player) {
        super(player);
    }
}
