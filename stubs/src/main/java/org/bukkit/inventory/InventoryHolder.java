// Stand-in for the Paper API (org.bukkit.inventory.InventoryHolder); not the real interface.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
