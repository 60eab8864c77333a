package pl.mellatia.nClan.util;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;

public final class PermissionLimits {

    private PermissionLimits() {
    }

    /**
     * Returns the largest number suffix among the player's granted permissions starting with
     * prefix, never below fallback; e.g. prefix "x." with "x.3" and "x.10" gives 10. Non-numeric
     * suffixes are ignored.
     */
    public static int highest(Player player, String prefix, int fallback) {
        int max = fallback;
        for (PermissionAttachmentInfo info : player.getEffectivePermissions()) {
            String node = info.getPermission();
            if (!info.getValue() || !node.startsWith(prefix))
                continue;
            try {
                max = Math.max(max, Integer.parseInt(node.substring(prefix.length())));
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }

}
