/*
 * Uses experience levels as currency, reading them with getLevel and changing them with
 * giveExpLevels by the cost's integer amount. It needs no plugin and is always available.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class XpProvider implements EconomyProvider {

    @Override
    public EconomyType type() { return EconomyType.XP; }

    /**
     * XP jest zawsze dostepne.
     */
    @Override
    public boolean isAvailable() { return true; }

    /**
     * Sprawdza ile poziomow XP posiada gracz.
     * <p>
     * getLevel() zwraca poziomy XP (nie total punkty XP).
     */
    @Override
    public boolean has(Player player, EconomyCost cost)   {
        return player.getLevel() >= cost.getIntAmount();
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        // The level is checked first, so a player at level 3 charged 5 is refused and not
        // adjusted.
        if (player.getLevel() < cost.getIntAmount()) return false;
        player.giveExpLevels(-cost.getIntAmount());
        return true;
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost)    {
        // Always reports success.
        player.giveExpLevels(cost.getIntAmount());
        return true;
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        return player.getLevel();
    }
}
