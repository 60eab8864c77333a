// Stand-in for the Paper API's BlockBurnEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockBurnEvent extends org.bukkit.event.Event {
}
