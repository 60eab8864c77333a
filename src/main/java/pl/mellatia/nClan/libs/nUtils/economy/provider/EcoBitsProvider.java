/*
 * Charges, credits and reads balances in an EcoBits currency picked by the cost's currency id,
 * using BigDecimal values built from the cost's amount. Availability is checked once at
 * construction and cached. The balance operations never consult it; they fail with false or 0.0
 * when no currency resolves. Withdrawal reads the balance first and adjusts it only when the
 * balance covers the amount.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import com.willfp.ecobits.currencies.Currencies;
import com.willfp.ecobits.currencies.Currency;
import com.willfp.ecobits.currencies.CurrencyUtils;

import java.math.BigDecimal;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class EcoBitsProvider implements EconomyProvider    {

    /**
     * Set once in the constructor, so EcoBits being enabled later does not change it.
     */
    private final boolean available;

    public EcoBitsProvider() {
        this.available = Bukkit.getPluginManager().isPluginEnabled("EcoBits");
    }

    @Override
    public EconomyType type()    { return EconomyType.ECOBITS; }

    @Override
    public boolean isAvailable() { return available; }


    /**
     * Returns null when the cost has no currency id, otherwise whatever Currencies.getByID gives;
     * every caller treats null as failure.
     */
    private Currency currency(EconomyCost cost) {
        return cost.getCurrencyId() == null
                ? null
                : Currencies.getByID(cost.getCurrencyId());
    }

    @Override
    public boolean has(Player player, EconomyCost cost) {
        Currency currency = currency(cost);
        if (currency == null) return false;
        BigDecimal balance = CurrencyUtils.getBalance(player, currency);
        // compareTo ignores scale, so a balance of 5.00 covers a cost of 5.0.
        return balance.compareTo(BigDecimal.valueOf(cost.getAmount())) >= 0;
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        Currency currency = currency(cost);
        if (currency == null) return false;
        BigDecimal amount = BigDecimal.valueOf(cost.getAmount());
        BigDecimal balance = CurrencyUtils.getBalance(player, currency);
        // A short balance, such as 3 against a cost of 5, is refused without touching the balance;
        // otherwise the negated amount is applied.
        if (balance.compareTo(amount) < 0) return false;
        CurrencyUtils.adjustBalance(player, currency, amount.negate());
        return true;
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost) {
        Currency currency = currency(cost);
        if (currency == null) return false;
        CurrencyUtils.adjustBalance(player, currency,
                BigDecimal.valueOf(cost.getAmount()));
        return true;
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        Currency currency = currency(cost);
        if (currency == null) return 0.0;
        return CurrencyUtils.getBalance(player, currency).doubleValue();
    }
}
