/*
 * Wraps the economy service registered under the older Vault Economy interface and passes the
 * cost's decimal amount straight to it. It is available when Vault or VaultUnlocked is enabled and
 * a registration exists at construction. Withdraw and deposit return the service's
 * transactionSuccess result.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class VaultProvider implements EconomyProvider {

    private Economy vault;
    private final boolean available;

    public VaultProvider()  {
        this.available = init();
    }

    private boolean init() {
        // Either plugin may serve this interface, so one of the two being enabled is enough to
        // look up the registration.
        if (!Bukkit.getPluginManager().isPluginEnabled("Vault")
                && !Bukkit.getPluginManager().isPluginEnabled("VaultUnlocked")) return false;
        RegisteredServiceProvider<Economy> rsp =
                Bukkit.getServicesManager().getRegistration(Economy.class);

        if (rsp == null) return false;
        vault = rsp.getProvider();
        return true;
    }

    @Override
    public EconomyType type() { return EconomyType.VAULT; }

    @Override
    public boolean isAvailable() {return available; }


    @Override
    public boolean has(Player player, EconomyCost cost)  {
        return available && vault.has(player, cost.getAmount());
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        if (!available) return false;
        // There is no balance pre-check here; the service itself decides whether a short balance
        // fails.
        return vault.withdrawPlayer(player, cost.getAmount()).transactionSuccess();
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost)  {
        if (!available) return false;
        return vault.depositPlayer(player, cost.getAmount()).transactionSuccess();
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        return available ? vault.getBalance(player) : 0.0;
    }

    /**
     * Exposes the resolved service, which is null when unavailable.
     */
    public Economy getVault() { return vault; }
}
