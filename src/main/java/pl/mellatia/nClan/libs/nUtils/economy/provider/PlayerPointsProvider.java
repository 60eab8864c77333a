/*
 * Handles PlayerPoints balances through that plugin's API, keyed by player UUID, using the cost's
 * integer amount. The API is fetched once in the constructor. Availability needs both the plugin
 * enabled and a non-null API, and each operation checks it before touching the API.
 */
package pl.mellatia.nClan.libs.nUtils.economy.provider;

import org.black_ixx.playerpoints.PlayerPoints;
import org.black_ixx.playerpoints.PlayerPointsAPI;
import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;

public final class PlayerPointsProvider implements EconomyProvider  {

    /**
     * Stays null when PlayerPoints is disabled, so every use is guarded by available.
     */
    private PlayerPointsAPI api;
    private final boolean available;

    public PlayerPointsProvider()   {
        this.available = init();
    }

    private boolean init()  {
        if (!Bukkit.getPluginManager().isPluginEnabled("PlayerPoints")) return false;
        api = PlayerPoints.getInstance().getAPI();
        return api != null;
    }

    @Override
    public EconomyType type() { return EconomyType.PLAYER_POINTS; }

    @Override
    public boolean isAvailable() { return available; }


    @Override
    public boolean has(Player player, EconomyCost cost)  {
        return available && api.look(player.getUniqueId()) >= cost.getIntAmount();
    }

    @Override
    public boolean withdraw(Player player, EconomyCost cost) {
        if (!available) return false;
        // Looks before taking, so a short balance fails without calling take; otherwise take's own
        // result is returned.
        if (api.look(player.getUniqueId()) < cost.getIntAmount()) return false;
        return api.take(player.getUniqueId(), cost.getIntAmount());
    }

    @Override
    public boolean deposit(Player player, EconomyCost cost)  {
        return available && api.give(player.getUniqueId(), cost.getIntAmount());
    }

    @Override
    public double balance(Player player, EconomyCost cost) {
        return available ? api.look(player.getUniqueId()) : 0.0;
    }
}
