// Stand-in for the PlayerPoints plugin (org.black_ixx.playerpoints.PlayerPointsAPI); not the real class.
package org.black_ixx.playerpoints;

import java.math.BigDecimal;
import java.util.UUID;
import standin.server.StandInServer;

/** Points live in the running stand-in server's memory, starting at 0. */
public class PlayerPointsAPI {
    public int look(UUID player) {
        return StandInServer.get().balance("points/" + player).intValue();
    }

    public boolean give(UUID player, int amount) {
        return amount > 0 && StandInServer.get().adjust("points/" + player, BigDecimal.valueOf(amount));
    }

    /** False when the player has fewer points. */
    public boolean take(UUID player, int amount) {
        return amount > 0 && StandInServer.get().adjust("points/" + player, BigDecimal.valueOf(-amount));
    }
}
