/*
 * Treats an item as currency by counting matching items across the player's storage slots with
 * isSimilar, so item details must match but stack size does not. Availability is always true.
 * Withdrawal counts first and then removes items from the earliest matching slots. Deposit clones
 * the cost item, sets the integer amount on the clone and adds it to the inventory.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class ItemStackProvider implements EconomyProvider {

    @Override
    public EconomyType type() { return EconomyType.ITEMSTACK; }

    /**
     * ITEMSTACK jest zawsze dostepne.
     */
    @Override
    public boolean isAvailable() { return true; }

    @Override
    public boolean has(Player player, EconomyCost cost) {
        // A null item counts as 0, so any positive amount fails and an amount of 0 passes.
        return countItems(player, cost.getItem()) >= cost.getIntAmount();
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        // The count check comes first, so removeItems is never asked for more than the player
        // holds and never removes only part of a cost.
        if (countItems(player, cost.getItem()) < cost.getIntAmount()) return false;
        removeItems(player, cost.getItem(), cost.getIntAmount());
        return true;
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost) {
        if (cost.getItem() == null) return false;
        ItemStack toGive = cost.getItem().clone();
        toGive.setAmount(cost.getIntAmount());
        // Items that do not fit in the inventory are dropped at the player's feet, so none are
        // lost.
        player.getInventory().addItem(toGive).values()
                .forEach(left -> player.getWorld().dropItemNaturally(player.getLocation(), left));
        return true;
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        return countItems(player, cost.getItem());
    }


    /**
     * Sums the amounts of non-null slots similar to the item; for example, slots of 64 and 10 give
     * 74.
     */
    private int countItems(Player player, ItemStack item) {
        if (item == null) return 0;
        int total = 0;
        for (ItemStack invItem : player.getInventory().getStorageContents())    {
            if (invItem != null && invItem.isSimilar(item)) total += invItem.getAmount();
        }
        return total;
    }

    private void removeItems(Player player, ItemStack item, int amount) {
        if (item == null || amount <= 0) return;
        int remaining = amount;
        ItemStack[] contents = player.getInventory().getStorageContents();
        // Example: removing 70 from slots of 64 and 10 clears the first slot, leaving 6 to remove,
        // then leaves 4 in the second slot.
        for (int i = 0; i < contents.length && remaining > 0; i++)  {
            if (contents[i] == null || !contents[i].isSimilar(item)) continue;
            if (contents[i].getAmount() > remaining) {
                contents[i].setAmount(contents[i].getAmount() - remaining);
                remaining = 0;
            }   else    {
                remaining -= contents[i].getAmount();
                contents[i] = null;
            }
        }
        // The edited array, including the cleared slots, is written back in one call, and then the
        // client's view is refreshed.
        player.getInventory().setStorageContents(contents);
        player.updateInventory();
    }
}
