/*
 * Adapts the nUtils economy manager to the plugin's type-and-id costs. The type is matched without
 * regard to case (VAULT, XP or ITEMSTACK), and toCost turns it into an EconomyCost that has and
 * withdraw pass on. Display names, integer-or-decimal amount handling and item templates come from
 * the config under "economy.<TYPE>" or "economy.<TYPE>.<id>". A per-id entry takes precedence over
 * the type-level one. normalizeId first maps the id to the config key's own spelling.
 */
package pl.mellatia.nClan.util.economy;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;

public class EconomyManager {

    private final FileConfiguration config;
    private final pl.mellatia.nClan.libs.nUtils.economy.EconomyManager economy;

    public EconomyManager(FileConfiguration config) {
        this.config = config;
        // NUtils must already hold its economy manager when this is built, since the reference is
        // taken once here.
        this.economy = NUtils.getInstance().getEconomyManager();
    }

    /**
     * Unlike withdraw, this does not reject zero or negative amounts; a null player or an unknown
     * type gives false.
     */
    public boolean has(Player player, String type, String id, double amount) {
        EconomyCost cost = toCost(type, id, amount);
        if (player == null || cost == null)
            return false;
        return economy.has(player, cost);
    }

    /**
     * Zero or negative amounts, a null player and unresolvable costs all return quietly with
     * nothing taken.
     */
    public void withdraw(Player player, String type, String id, double amount) {
        if (player == null || amount <= 0)
            return;
        EconomyCost cost = toCost(type, id, amount);
        if (cost == null)
            return;
        economy.withdraw(player, cost);
    }

    private EconomyCost toCost(String type, String id, double amount) {
        if (type == null)
            return null;

        switch (type.toUpperCase()) {
            case "VAULT":
                return EconomyCost.vault(amount);
            case "XP":
                // XP and item counts are floored, so 2.9 becomes 2, while VAULT keeps the
                // fraction.
                return EconomyCost.xp((int) Math.floor(amount));
            case "ITEMSTACK":
                ItemStack item = getItemStack(normalizeId("ITEMSTACK", id));
                if (item == null)
                    return null;
                return EconomyCost.items(item, (int) Math.floor(amount));
            default:
                return null;
        }
    }

    /**
     * For type "xp" and id "Gold", with a key "gold" under economy.XP, this reads
     * "economy.XP.gold.type" if present, else "economy.XP.type", else "UNKNOWN".
     */
    private String getEconomyType(String type, String id) {
        if (type == null)
            return "UNKNOWN";

        String normalizedType = type.toUpperCase();
        String normalizedId = normalizeId(normalizedType, id);

        if (normalizedId != null) {
            String typePath = "economy." + normalizedType + "." + normalizedId + ".type";
            if (config.contains(typePath))
                return config.getString(typePath, "UNKNOWN");
        }

        return config.getString("economy." + normalizedType + ".type", "UNKNOWN");
    }

    /**
     * Uses the same per-id-then-type fallback as getEconomyType, but reads the name key.
     */
    public String getEconomyName(String type, String id) {
        if (type == null)
            return "UNKNOWN";

        String normalizedType = type.toUpperCase();
        String normalizedId = normalizeId(normalizedType, id);

        if (normalizedId != null) {
            String namePath = "economy." + normalizedType + "." + normalizedId + ".name";
            if (config.contains(namePath))
                return config.getString(namePath, "UNKNOWN");
        }

        return config.getString("economy." + normalizedType + ".name", "UNKNOWN");
    }

    /**
     * An INT economy floors the amount, e.g. 3.7 gives 3 and -1.5 gives -2; any other type returns
     * the double unchanged.
     */
    public Number parseAmount(String type, String id, double amount) {
        String economyType = getEconomyType(type, id);
        if ("INT".equalsIgnoreCase(economyType))
            return (int) Math.floor(amount);
        return amount;
    }

    /**
     * The type must already be upper case to find the section; a case-insensitive match returns
     * the configured key, otherwise the id comes back as given.
     */
    private String normalizeId(String type, String id) {
        if (id == null || id.isBlank())
            return null;

        ConfigurationSection section = config.getConfigurationSection("economy." + type);
        if (section == null)
            return id;

        for (String key : section.getKeys(false)) {
            if (key.equalsIgnoreCase(id))
                return key;
        }

        return id;
    }

    private ItemStack getItemStack(String id) {
        String path = "economy.ITEMSTACK." + id + ".itemstack";
        if (!config.contains(path))
            return null;

        ItemStack item = config.getItemStack(path);
        // A clone is returned so callers changing the item do not alter the stack held by the
        // config.
        return item == null ? null : item.clone();
    }
}
