// Stand-in for the Paper API (org.bukkit.Sound); not the real type: a few sounds only.
package org.bukkit;

public enum Sound {
    ENTITY_PLAYER_LEVELUP, ENTITY_EXPERIENCE_ORB_PICKUP, BLOCK_NOTE_BLOCK_PLING, ENTITY_VILLAGER_NO, UI_BUTTON_CLICK
}
