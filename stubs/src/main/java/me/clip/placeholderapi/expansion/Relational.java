// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi.expansion.Relational); not the real interface.
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

public interface Relational {
    String onPlaceholderRequest(Player one, Player two, String identifier);
}
