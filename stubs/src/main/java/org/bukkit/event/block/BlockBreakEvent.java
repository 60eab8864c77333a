// Stand-in for the Paper API's BlockBreakEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockBreakEvent extends org.bukkit.event.Event {
}
