// Stand-in for the Paper API (org.bukkit.inventory.InventoryView); not the real class.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public class InventoryView {
    private final Inventory top, bottom;
    private final HumanEntity player;

    public InventoryView(Inventory top, Inventory bottom, HumanEntity player) {
        this.top = top;
        this.bottom = bottom;
        this.player = player;
    }

    public Inventory getTopInventory() {
        return top;
    }

    public Inventory getBottomInventory() {
        return bottom;
    }

    public HumanEntity getPlayer() {
        return player;
    }

    /** The title given to createInventory, with its § codes. */
    public String getTitle() {
        return top.title;
    }
}
