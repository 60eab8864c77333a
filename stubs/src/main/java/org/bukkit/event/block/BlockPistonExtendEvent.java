// Stand-in for the Paper API's BlockPistonExtendEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockPistonExtendEvent extends org.bukkit.event.Event {
}
