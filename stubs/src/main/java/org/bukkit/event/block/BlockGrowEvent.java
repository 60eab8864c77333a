// Stand-in for the Paper API's BlockGrowEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockGrowEvent extends org.bukkit.event.Event {
}
