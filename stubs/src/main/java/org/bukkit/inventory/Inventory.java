// Stand-in for the Paper API (org.bukkit.inventory.Inventory); not the real interface.
package org.bukkit.inventory;

import java.util.HashMap;

/** Slots hold copies of the stacks put in; getItem returns the stored stack itself. Stacks hold up to 64. */
public class Inventory {
    final ItemStack[] slots;
    final String title;
    private final InventoryHolder holder;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.slots = new ItemStack[size];
        this.title = title;
    }

    public int getSize() {
        return slots.length;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType().isAir() || item.getAmount() <= 0 ? null : item.clone();
    }

    /** Adds to similar stacks first, then to empty slots; returns what did not fit, by argument index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            if (items[i].getType().isAir()) continue;
            int n = items[i].getAmount();
            for (int s = 0; s < slots.length && n > 0; s++) {
                if (slots[s] == null || !slots[s].isSimilar(items[i])) continue;
                // Every stack fills to 64 here; Bukkit stops at the material's max stack size,
                // such as 16 or 1.
                int add = Math.min(n, 64 - slots[s].getAmount());
                if (add > 0) slots[s].setAmount(slots[s].getAmount() + add);
                n -= Math.max(add, 0);
            }
            for (int s = 0; s < slots.length && n > 0; s++) {
                if (slots[s] != null) continue;
                slots[s] = items[i].clone();
                slots[s].setAmount(Math.min(n, 64));
                n -= slots[s].getAmount();
            }
            if (n > 0) {
                ItemStack rest = items[i].clone();
                rest.setAmount(n);
                left.put(i, rest);
            }
        }
        return left;
    }
}
