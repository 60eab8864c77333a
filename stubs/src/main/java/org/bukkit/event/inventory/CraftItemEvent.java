// Stand-in for the Paper API's CraftItemEvent: empty, never fired.
package org.bukkit.event.inventory;

public class CraftItemEvent extends org.bukkit.event.Event {
}
