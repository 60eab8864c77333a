// Stand-in for the Paper API's InventoryDragEvent: empty, never fired.
package org.bukkit.event.inventory;

public class InventoryDragEvent extends org.bukkit.event.Event {
}
