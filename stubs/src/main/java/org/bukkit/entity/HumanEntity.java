// Stand-in for the Paper API (org.bukkit.entity.HumanEntity); not the real interface. Opening a menu prints it.
package org.bukkit.entity;

import java.util.UUID;
import net.kyori.adventure.text.Component;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import standin.server.StandInServer;

public abstract class HumanEntity extends Entity implements InventoryHolder {
    private final PlayerInventory inventory = new PlayerInventory(this);
    private final InventoryView own = new InventoryView(new Inventory(this, 5, "Crafting"), inventory, this);
    private InventoryView view = own;

    protected HumanEntity(String name, UUID id) {
        super(name, id);
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open menu's view, or the player's own (a 5-slot crafting grid on top) when none is open. */
    public InventoryView getOpenInventory() {
        return view;
    }

    /** Shows "[Name opens] title" and one "[Name slot n] TYPE xAmount "name" | lore..." line per filled slot. */
    public InventoryView openInventory(Inventory inventory) {
        // Fires no InventoryOpenEvent here; Paper fires one and returns null if it is cancelled.
        view = new InventoryView(inventory, this.inventory, this);
        StandInServer s = StandInServer.get();
        s.show(this, "opens", StandInServer.strip(view.getTitle()));
        for (int i = 0; i < inventory.getSize(); i++) {
            ItemStack item = inventory.getItem(i);
            if (item == null) continue;
            StringBuilder line = new StringBuilder(item.getType().name());
            if (item.getAmount() != 1) line.append(" x").append(item.getAmount());
            ItemMeta meta = item.getItemMeta();
            if (meta.displayName() != null) line.append(" \"").append(StandInServer.plain(meta.displayName())).append('"');
            if (meta.lore() != null) for (Component l : meta.lore()) line.append(" | ").append(StandInServer.plain(l));
            s.show(this, "slot " + i, line.toString());
        }
        return view;
    }

    /**
     * Fires no InventoryCloseEvent, unlike Paper.
     */
    public void closeInventory() {
        if (view == own) return;
        view = own;
        StandInServer.get().show(this, "closes", "");
    }
}
