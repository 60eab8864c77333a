// Stand-in for the Paper API's InventoryOpenEvent: empty, never fired.
package org.bukkit.event.inventory;

public class InventoryOpenEvent extends org.bukkit.event.Event {
}
