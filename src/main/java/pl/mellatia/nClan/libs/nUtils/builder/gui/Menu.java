package pl.mellatia.nClan.libs.nUtils.builder.gui;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;
import pl.mellatia.nClan.util.inventory.holder.InvHolder;

/**
 * An inventory menu whose slots carry click actions; the MiniMessage title is its id.
 */
public class Menu extends InvHolder {

    /**
     * Keyed by the slot of the menu's own inventory, as event.getSlot reports it for that
     * inventory.
     */
    private final Map<Integer, Consumer<InventoryClickEvent>> actions = new HashMap<>();

    public Menu(String title, int rows) {
        super(title, ColorFixer.colorsString(title), rows);
    }

    /**
     * Setting a slot again replaces both its item and its action. A null action leaves the slot
     * without one.
     */
    public void setItem(int slot, ItemStack item, Consumer<InventoryClickEvent> action) {
        getInventory().setItem(slot, item);
        actions.put(slot, action);
    }

    public void open(Player player) {
        player.openInventory(getInventory());
    }

    /**
     * Only clicks in the menu's own inventory run an action; clicks in the player's inventory
     * below do nothing.
     */
    public void handleClick(InventoryClickEvent event) {
        // Compared by identity, so only this menu's own inventory object counts.
        if (event.getClickedInventory() != getInventory()) return;
        Consumer<InventoryClickEvent> action = actions.get(event.getSlot());
        if (action != null) action.accept(event);
    }
}
