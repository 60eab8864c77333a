// Stand-in for an economy plugin behind Vault and VaultUnlocked; not a real plugin. Balances start at 0 and never go below it.
package standin.server;

import java.math.BigDecimal;
import java.util.UUID;
import org.bukkit.OfflinePlayer;

/** Vault's balance is VaultUnlocked's default currency (currency null). */
final class StandInEconomy implements net.milkbowl.vault.economy.Economy, net.milkbowl.vault2.economy.Economy {
    private final StandInServer server;

    StandInEconomy(StandInServer server) {
        this.server = server;
    }

    private static String key(UUID id, String currency) {
        return "vault/" + id + "/" + (currency == null ? "" : currency);
    }

    private boolean change(UUID id, String currency, BigDecimal by) {
        return server.adjust(key(id, currency), by);
    }

    @Override
    public boolean has(OfflinePlayer player, double amount) {
        return has("", player.getUniqueId(), BigDecimal.valueOf(amount));
    }

    @Override
    public net.milkbowl.vault.economy.EconomyResponse withdrawPlayer(OfflinePlayer player, double amount) {
        return new net.milkbowl.vault.economy.EconomyResponse(amount >= 0 && change(player.getUniqueId(), null, BigDecimal.valueOf(-amount)));
    }

    @Override
    public net.milkbowl.vault.economy.EconomyResponse depositPlayer(OfflinePlayer player, double amount) {
        return new net.milkbowl.vault.economy.EconomyResponse(amount >= 0 && change(player.getUniqueId(), null, BigDecimal.valueOf(amount)));
    }

    @Override
    public double getBalance(OfflinePlayer player) {
        return balance("", player.getUniqueId()).doubleValue();
    }

    @Override
    public boolean has(String pluginName, UUID id, BigDecimal amount) {
        return has(pluginName, id, null, null, amount);
    }

    @Override
    public boolean has(String pluginName, UUID id, String world, String currency, BigDecimal amount) {
        return balance(pluginName, id, world, currency).compareTo(amount) >= 0;
    }

    @Override
    public net.milkbowl.vault2.economy.EconomyResponse withdraw(String pluginName, UUID id, BigDecimal amount) {
        return withdraw(pluginName, id, null, null, amount);
    }

    @Override
    public net.milkbowl.vault2.economy.EconomyResponse withdraw(String pluginName, UUID id, String world, String currency, BigDecimal amount) {
        return new net.milkbowl.vault2.economy.EconomyResponse(amount.signum() >= 0 && change(id, currency, amount.negate()));
    }

    @Override
    public net.milkbowl.vault2.economy.EconomyResponse deposit(String pluginName, UUID id, BigDecimal amount) {
        return deposit(pluginName, id, null, null, amount);
    }

    @Override
    public net.milkbowl.vault2.economy.EconomyResponse deposit(String pluginName, UUID id, String world, String currency, BigDecimal amount) {
        return new net.milkbowl.vault2.economy.EconomyResponse(amount.signum() >= 0 && change(id, currency, amount));
    }

    @Override
    public BigDecimal balance(String pluginName, UUID id) {
        return balance(pluginName, id, null, null);
    }

    @Override
    public BigDecimal balance(String pluginName, UUID id, String world, String currency) {
        return server.balance(key(id, currency));
    }
}
