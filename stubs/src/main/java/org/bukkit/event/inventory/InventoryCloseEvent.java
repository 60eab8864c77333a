// Stand-in for the Paper API's InventoryCloseEvent: empty, never fired.
package org.bukkit.event.inventory;

public class InventoryCloseEvent extends org.bukkit.event.Event {
}
