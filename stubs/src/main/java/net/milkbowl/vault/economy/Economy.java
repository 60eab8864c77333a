// Stand-in for the Vault plugin (net.milkbowl.vault.economy.Economy); not the real interface. Implemented by standin.server.StandInEconomy.
package net.milkbowl.vault.economy;

import org.bukkit.OfflinePlayer;

public interface Economy {
    boolean has(OfflinePlayer player, double amount);

    EconomyResponse withdrawPlayer(OfflinePlayer player, double amount);

    EconomyResponse depositPlayer(OfflinePlayer player, double amount);

    double getBalance(OfflinePlayer player);
}
