/*
 * Calls the VaultUnlocked economy service, which takes the calling plugin's name and the player's
 * UUID on each call. When the cost has no currency id, each operation uses the default-currency
 * form. Otherwise it uses the currency-specific form, which also passes the name of the player's
 * current world. Amounts become BigDecimal through valueOf, and withdraw and deposit return the
 * service's transactionSuccess result.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import java.math.BigDecimal;

import net.milkbowl.vault2.economy.Economy;
import net.milkbowl.vault2.economy.EconomyResponse;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class VaultUnlockedProvider implements EconomyProvider  {

    private Economy economy;
    private final boolean available;
    /**
     * The name of the plugin that NUtils belongs to, sent to the service as the caller of each
     * operation.
     */
    private final String pluginName;

    public VaultUnlockedProvider()  {
        this.available = init();
        this.pluginName = NUtils.getInstance().getPlugin().getName();
    }

    /**
     * Needs VaultUnlocked itself to be enabled, unlike VaultProvider, which also accepts Vault.
     */
    private boolean init()  {
        if (!Bukkit.getPluginManager().isPluginEnabled("VaultUnlocked")) return false;
        RegisteredServiceProvider<Economy> rsp =
                Bukkit.getServicesManager().getRegistration(Economy.class);
        if (rsp == null) return false;
        economy = rsp.getProvider();
        return true;
    }

    @Override
    public EconomyType type() { return EconomyType.VAULT_UNLOCKED; }

    @Override
    public boolean isAvailable() { return available; }


    @Override
    public boolean has(Player player, EconomyCost cost)   {
        if (!available) return false;
        // valueOf goes through the double's shortest string form, so 0.1 becomes exactly 0.1 and
        // not its longer binary expansion.
        BigDecimal amount = BigDecimal.valueOf(cost.getAmount());

        // Example: with a currency id set, a player standing in world "world_nether" is checked
        // against that currency in that world.
        return cost.getCurrencyId() == null
                ? economy.has(pluginName, player.getUniqueId(), amount)
                : economy.has(pluginName, player.getUniqueId(),
                        player.getWorld().getName(),
                        cost.getCurrencyId(), amount);
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        if (!available) return false;
        BigDecimal val = BigDecimal.valueOf(cost.getAmount());

        EconomyResponse resp = cost.getCurrencyId() == null
                ? economy.withdraw(pluginName, player.getUniqueId(), val)
                : economy.withdraw(pluginName, player.getUniqueId(),
                player.getWorld().getName(), cost.getCurrencyId(), val);

        return resp.transactionSuccess();
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost)    {
        if (!available) return false;
        BigDecimal val = BigDecimal.valueOf(cost.getAmount());

        EconomyResponse resp = cost.getCurrencyId() == null
                ? economy.deposit(pluginName, player.getUniqueId(), val)
                : economy.deposit(pluginName, player.getUniqueId(),
                player.getWorld().getName(), cost.getCurrencyId(), val);

        return resp.transactionSuccess();
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        if (!available) return 0.0;
        // With no currency id, the balance of the default currency is read; otherwise the balance
        // for the id in the player's current world is read.
        BigDecimal bal = cost.getCurrencyId() == null
                ? economy.balance(pluginName, player.getUniqueId())
                : economy.balance(pluginName, player.getUniqueId(),
                        player.getWorld().getName(), cost.getCurrencyId());

        return bal.doubleValue();
    }
}
