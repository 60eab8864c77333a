// Stand-in for the VaultUnlocked plugin (net.milkbowl.vault2.economy.Economy); not the real interface. Implemented by standin.server.StandInEconomy.
package net.milkbowl.vault2.economy;

import java.math.BigDecimal;
import java.util.UUID;

/**
 * VaultUnlocked's interface has many more methods; this stub keeps only has, withdraw, deposit and
 * balance.
 */
public interface Economy {
    boolean has(String pluginName, UUID accountID, BigDecimal amount);

    boolean has(String pluginName, UUID accountID, String worldName, String currency, BigDecimal amount);

    EconomyResponse withdraw(String pluginName, UUID accountID, BigDecimal amount);

    EconomyResponse withdraw(String pluginName, UUID accountID, String worldName, String currency, BigDecimal amount);

    EconomyResponse deposit(String pluginName, UUID accountID, BigDecimal amount);

    EconomyResponse deposit(String pluginName, UUID accountID, String worldName, String currency, BigDecimal amount);

    BigDecimal balance(String pluginName, UUID accountID);

    BigDecimal balance(String pluginName, UUID accountID, String world, String currency);
}
