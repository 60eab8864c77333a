// Stand-in for the Paper API's BlockPistonRetractEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockPistonRetractEvent extends org.bukkit.event.Event {
}
