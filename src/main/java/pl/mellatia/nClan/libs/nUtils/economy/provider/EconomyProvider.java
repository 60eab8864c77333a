/*
 * Common contract for each currency backend: its type, whether it can be used, and per-player
 * balance check, withdraw, deposit and balance read for a given cost.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public interface EconomyProvider {

    EconomyType type();

    boolean isAvailable();

    boolean has(Player player, EconomyCost cost);

    boolean withdraw(Player player, EconomyCost cost);

    boolean deposit(Player player, EconomyCost cost);

    double balance(Player player, EconomyCost cost);
}
