/*
 * Creates a Bukkit inventory held by this object and tags it with a string id, readable through
 * the inventory's holder.
 */
package pl.mellatia.nClan.util.inventory.holder;

import lombok.Getter;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.jetbrains.annotations.NotNull;

@Getter
public class InvHolder implements InventoryHolder {

    private final Inventory inventory;
    private final String id;

    public InvHolder(final String id, final String title, final int rows) {
        this.id = id;
        // Each row is 9 slots, so 3 rows gives 27.
        this.inventory = Bukkit.createInventory(this, rows * 9, title);
    }

    @Override
    public @NotNull Inventory getInventory() {
        return this.inventory;
    }
}
