// Stand-in for the Paper API's BlockPlaceEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockPlaceEvent extends org.bukkit.event.Event {
}
