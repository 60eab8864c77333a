// Stand-in for the Paper API (org.bukkit.Material); not the real enum: a few materials only.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR, PAPER, GRAY_STAINED_GLASS_PANE, BLACK_STAINED_GLASS_PANE, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT,
    EXPERIENCE_BOTTLE, BOOK, ARROW, BOW, DIAMOND_SWORD, PLAYER_HEAD, BARRIER, NETHER_STAR, BEACON, CHEST;

    public boolean isAir() {
        return this == AIR;
    }

    /** The material named, ignoring case, a "minecraft:" prefix and spaces; null when there is none. */
    public static Material matchMaterial(String name) {
        String key = name.toUpperCase(Locale.ROOT).replaceFirst("^MINECRAFT:", "").replaceAll("\\s+", "_");
        try {
            // Real material names not listed here give null.
            return valueOf(key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
