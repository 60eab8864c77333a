// Stand-in for the Paper API's BlockIgniteEvent: empty, never fired.
package org.bukkit.event.block;

public class BlockIgniteEvent extends org.bukkit.event.Event {
}
