// Stand-in for the Paper API's BlockFadeEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockFadeEvent extends org.bukkit.event.Event {
}
