/*
 * Describes one immutable price or reward in a given economy type: an amount plus, depending on
 * the type, an item, a currency id, or a placeholder variable with withdraw and deposit command
 * lists. Static factories fill only the fields their type uses and leave the rest null.
 * EconomyManager picks the provider for a cost by its type.
 */
package pl.mellatia.nClan.libs.nUtils.economy;

import java.util.Collections;
import java.util.List;

import org.bukkit.inventory.ItemStack;

public final class EconomyCost {

    private final EconomyType type;
    private final double amount;

    private final ItemStack item;
    /**
     * Set only by the currency factory; null for every other one.
     */
    private final String currencyId;

    private final String placeholder;
    private final List<String> withdrawCommands;
    private final List<String> depositCommands;

    private EconomyCost(EconomyType type,
                        double amount,
                        ItemStack item,
                        String currencyId,
                        String placeholder,
                        List<String> withdrawCommands,
                        List<String> depositCommands) {
        this.type = type;
        this.amount = amount;
        this.item = item;
        this.currencyId = currencyId;
        this.placeholder = placeholder;
        // Command lists are copied into unmodifiable lists and null becomes an empty list, so
        // their getters never return null; a list holding a null element makes List.copyOf throw
        // NullPointerException.
        this.withdrawCommands = copy(withdrawCommands);
        this.depositCommands = copy(depositCommands);
    }

    private static List<String> copy(List<String> list) {
        return list == null ? Collections.emptyList() : List.copyOf(list);
    }

    // ---------- фабрики ----------

    public static EconomyCost vault(double amount) {
        return new EconomyCost(EconomyType.VAULT, amount, null, null, null, null, null);
    }

    public static EconomyCost xp(int levels) {
        // Levels are kept in the double amount field; getIntAmount gives them back as an int.
        return new EconomyCost(EconomyType.XP, levels, null, null, null, null, null);
    }

    public static EconomyCost items(ItemStack item, int amount) {
        return new EconomyCost(EconomyType.ITEMSTACK, amount, item, null, null, null, null);
    }

    /**
     * Unlike the other factories the type is chosen by the caller, so this one serves every type
     * keyed by a currency id.
     */
    public static EconomyCost currency(EconomyType type, String currencyId, double amount) {
        return new EconomyCost(type, amount, null, currencyId, null, null, null);
    }

    public static EconomyCost placeholder(
            String variable,
            double amount,
            List<String> withdrawCommands,
            List<String> depositCommands) {
        return new EconomyCost(EconomyType.PLACEHOLDER, amount,
                null, null, variable, withdrawCommands, depositCommands);
    }

    // ---------- геттеры ----------

    public EconomyType getType() {
        return type;
    }

    public double getAmount() {
        return amount;
    }

    public int getIntAmount() {
        // Rounds down, e.g. 2.9 gives 2 and -1.5 gives -2; values beyond the int range saturate at
        // Integer.MAX_VALUE or Integer.MIN_VALUE.
        return (int) Math.floor(amount);
    }

    public ItemStack getItem() {
        return item;
    }

    public String getCurrencyId() {
        return currencyId;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public List<String> getWithdrawCommands() {
        return withdrawCommands;
    }

    public List<String> getDepositCommands() {
        return depositCommands;
    }
}
