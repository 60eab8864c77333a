// Stand-in for the Paper API (org.bukkit.inventory.PlayerInventory); not the real interface: 36 storage slots, slot 0 is the main hand.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "Inventory");
    }

    /** A copy of the slot array; the stacks in it are the stored ones. */
    public ItemStack[] getStorageContents() {
        return slots.clone();
    }

    public void setStorageContents(ItemStack[] items) {
        for (int i = 0; i < slots.length; i++) setItem(i, i < items.length ? items[i] : null);
    }

    /** Never null: an AIR stack when the hand is empty. */
    public ItemStack getItemInMainHand() {
        // Bukkit's main hand follows the selected hotbar slot.
        return slots[0] == null ? new ItemStack(Material.AIR) : slots[0];
    }

    public void setItemInMainHand(ItemStack item) {
        setItem(0, item);
    }
}
