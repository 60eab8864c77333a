/*
 * Builds a registry of economy providers, one per EconomyType, at construction, and routes each
 * cost to the provider registered for its type. A provider is kept only if it can be constructed
 * and reports itself available at that moment; availability is not rechecked later. Every query
 * returns false or 0 when the player or cost is null or no provider serves the cost's type.
 */
package pl.mellatia.nClan.libs.nUtils.economy;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Supplier;

import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.economy.provider.EcoBitsProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.EconomyProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.ItemStackProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.PlaceholderProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.PlayerPointsProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.VaultProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.VaultUnlockedProvider;
import pl.mellatia.nClan.libs.nUtils.economy.provider.XpProvider;

public class EconomyManager {

    /**
     * If two providers report the same type, the one registered later replaces the earlier.
     */
    private final Map<EconomyType, EconomyProvider> providers =
            new EnumMap<>(EconomyType.class);

    public EconomyManager() {
        register(XpProvider::new);
        register(ItemStackProvider::new);
        register(VaultProvider::new);
        register(VaultUnlockedProvider::new);
        register(EcoBitsProvider::new);
        register(PlayerPointsProvider::new);
        register(PlaceholderProvider::new);
    }

    /**
     * Taking a Supplier keeps construction inside the try, so errors thrown while creating a
     * provider, including linkage errors, are caught here instead of failing the whole manager.
     */
    private void register(Supplier<EconomyProvider> factory) {
        try {
            EconomyProvider provider = factory.get();
            if (provider != null && provider.isAvailable()) {
                providers.put(provider.type(), provider);
            }
        } catch (Throwable ignored) {
            // provider cannot be created (e.g. its plugin is missing), so it is skipped
        }
    }

    public EconomyProvider getProvider(EconomyType type) {
        return type == null ? null : providers.get(type);
    }

    /**
     * True only for types whose provider passed registration.
     */
    public boolean isAvailable(EconomyType type) {
        return type != null && providers.containsKey(type);
    }

    public boolean has(Player player, EconomyCost cost) {
        if (player == null || cost == null) return false;
        EconomyProvider provider = providers.get(cost.getType());
        return provider != null && provider.has(player, cost);
    }

    public boolean withdraw(Player player, EconomyCost cost) {
        if (player == null || cost == null) return false;
        EconomyProvider provider = providers.get(cost.getType());
        // false covers both a missing provider and a refused withdrawal, so callers cannot tell
        // them apart.
        return provider != null && provider.withdraw(player, cost);
    }

    public boolean deposit(Player player, EconomyCost cost) {
        if (player == null || cost == null) return false;
        EconomyProvider provider = providers.get(cost.getType());
        return provider != null && provider.deposit(player, cost);
    }

    /**
     * A 0 here can also mean null input or no provider, not only an empty balance.
     */
    public double getBalance(Player player, EconomyCost cost) {
        if (player == null || cost == null) return 0;
        EconomyProvider provider = providers.get(cost.getType());
        return provider != null ? provider.balance(player, cost) : 0;
    }
}
