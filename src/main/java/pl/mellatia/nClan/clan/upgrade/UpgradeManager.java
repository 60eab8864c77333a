/*
 * Runs the clan upgrades menu. open lays out decoration items and one item per configured upgrade,
 * each built from the config section of the clan's current level, and binds a click handler to
 * every placed slot. The constructor registers an inventory-click trigger that cancels clicks in
 * any Menu view and hands them to that menu. An upgrade click looks up the clicker's clan again
 * and requires the LEADER role. buyUpgrade then charges the price through EconomyManager, raises
 * the stored level by one, flags the clan as updated, runs the level's console commands and
 * reopens the menu. Player messages come from the lang config, with bracketed placeholders swapped
 * in.
 */
package pl.mellatia.nClan.clan.upgrade;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.kyori.adventure.text.Component;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.clan.member.MemberType;
import pl.mellatia.nClan.libs.nUtils.builder.gui.Menu;
import pl.mellatia.nClan.libs.nUtils.builder.item.ItemBuilder;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;
import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;
import pl.mellatia.nClan.util.economy.EconomyFormatter;
import pl.mellatia.nClan.util.economy.EconomyManager;

public class UpgradeManager {

    private final EconomyManager economyManager;
    private final EconomyFormatter economyFormatter;
    private final UserManager userManager;
    private final ClanManager clanManager;

    /**
     * config supplies the menu size and title, upgradesConfig the items, levels, prices and
     * actions under upgrades-gui, and lang every player message.
     */
    private final FileConfiguration config;
    private final FileConfiguration economyConfig;
    private final FileConfiguration upgradesConfig;
    private final FileConfiguration lang;

    public UpgradeManager(
            TriggerManager triggerManager,
            EconomyManager economyManager,
            EconomyFormatter economyFormatter,
            UserManager userManager,
            ClanManager clanManager,
            FileConfiguration config,
            FileConfiguration economyConfig,
            FileConfiguration upgradesConfig,
            FileConfiguration lang
    ) {
        this.economyManager = economyManager;
        this.economyFormatter = economyFormatter;
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.config = config;
        this.economyConfig = economyConfig;
        this.upgradesConfig = upgradesConfig;
        this.lang = lang;

        // The handler reacts to any view whose top inventory is held by a Menu, not only to menus
        // opened by this class.
        triggerManager.register(TriggerType.INVENTORY_CLICK, this::onInventoryClick);
    }

    public void open(Player player, Clan clan) {
        // Rows are clamped to the range 1..6 with a default of 3, so a configured 8 gives 6 rows
        // and 0 gives 1.
        int rows = Math.max(1, Math.min(6, config.getInt("settings.clan.upgrades.rows", 3)));
        String titleRaw = config.getString("settings.clan.upgrades.title", "<gold>-");
        Menu menu = new Menu(titleRaw, rows);

        addDecorations(player, clan, menu);

        ConfigurationSection upgradesSection = upgradesConfig.getConfigurationSection("upgrades-gui.upgrades");
        if (upgradesSection != null) {
            // getKeys(false) lists only direct children, so each key is one upgrade id; entries
            // that are not sections, or that yield no item, are skipped.
            for (String upgradeId : upgradesSection.getKeys(false)) {
                ConfigurationSection singleUpgrade = upgradesSection.getConfigurationSection(upgradeId);
                if (singleUpgrade == null) continue;

                ItemStack displayItem = buildItem(player, clan, singleUpgrade);
                if (displayItem == null) continue;

                // Slots are read from the same level section the item was built from, so a level's
                // section can place its item in different slots than another level.
                ConfigurationSection displaySection = getDisplaySection(clan, singleUpgrade);
                ConfigurationSection itemSection = displaySection.getConfigurationSection("item");
                if (itemSection == null) continue;

                for (int slot : itemSection.getIntegerList("slots")) {
                    // Slots outside the inventory, for example -1 or 27 in a 3-row menu of 27
                    // slots, are skipped and never passed to the menu.
                    if (slot < 0 || slot >= menu.getInventory().getSize()) continue;
                    // Each slot gets its own clone, and the handler captures only the viewing
                    // player and the upgrade id, so the clan is resolved again at click time.
                    menu.setItem(slot, displayItem.clone(), event -> handleUpgradeClick(player, upgradeId));
                }
            }
        }

        menu.open(player);
    }

    /**
     * Cancelling happens before the null check, so clicks outside the window are blocked too.
     * Clicks in the player's own inventory below the menu are cancelled and still forwarded to the
     * menu.
     */
    private void onInventoryClick(InventoryClickEvent event) {
        if (!(event.getView().getTopInventory().getHolder() instanceof Menu menu)) return;
        event.setCancelled(true);
        if (event.getClickedInventory() == null) return;
        menu.handleClick(event);
    }

    private void handleUpgradeClick(Player player, String upgradeId) {
        User user = userManager.getUser(player.getUniqueId());
        // The clan comes from the player's stored tag at click time, not from the clan the menu
        // was opened for. A player who has lost their clan since opening gets the no-clan message
        // and the menu closes.
        Clan clan = (user == null || user.getTag() == null) ? null : clanManager.getClan(user.getTag());
        if (clan == null) {
            player.sendMessage(msg("messages.clan.no-clan"));
            player.closeInventory();
            return;
        }
        // Only LEADER passes; a COLEADER gets the only-leader message and the menu stays open.
        if (!isLeader(clan, player.getUniqueId())) {
            player.sendMessage(msg("messages.clan.only-leader"));
            return;
        }
        buyUpgrade(player, clan, upgradeId);
    }

    /**
     * Levels advance one step per purchase. With levels 0, 1 and 2 configured, a clan with no
     * stored level pays the price under levels.0 and reaches level 1, then pays levels.1 to reach
     * 2. At level 2 the missing levels.3 yields max-level. Price and actions are always read from
     * the current display level's section, not from the section of the level being bought.
     */
    private void buyUpgrade(Player player, Clan clan, String upgradeId) {
        ConfigurationSection upgradesSection = upgradesConfig.getConfigurationSection("upgrades-gui.upgrades");
        ConfigurationSection singleUpgrade = (upgradesSection == null) ? null : upgradesSection.getConfigurationSection(upgradeId);
        if (singleUpgrade == null) {
            player.sendMessage(msg("messages.clan.upgrades.not-found"));
            return;
        }

        int displayLevel = getDisplayLevel(clan, singleUpgrade, upgradeId);
        ConfigurationSection currentLevelSection = singleUpgrade.getConfigurationSection("levels." + displayLevel);
        if (currentLevelSection == null) {
            player.sendMessage(msg("messages.clan.upgrades.not-found"));
            return;
        }

        Integer currentLevel = (clan.getUpgrade() == null) ? null : clan.getUpgrade().getLevel(upgradeId);
        int nextLevel = (currentLevel == null) ? 1 : (currentLevel + 1);
        // The next level must exist as its own section, so the highest configured level key is the
        // cap.
        if (!singleUpgrade.isConfigurationSection("levels." + nextLevel)) {
            player.sendMessage(msg("messages.clan.upgrades.max-level"));
            return;
        }

        ConfigurationSection upgradeSection = currentLevelSection.getConfigurationSection("upgrade");
        // A missing or disabled upgrade block still runs the current level's actions, passing the
        // would-be next level as [LEVEL], but charges nothing and stores no level.
        if (upgradeSection == null || !upgradeSection.getBoolean("enabled", false)) {
            executeActions(player, clan, currentLevelSection.getConfigurationSection("actions"), nextLevel);
            player.sendMessage(msg("messages.clan.upgrades.disabled"));
            return;
        }

        String type = upgradeSection.getString("price.type", "VAULT");
        // String.valueOf turns a numeric id such as 1 and a text id alike into a string.
        String id = String.valueOf(upgradeSection.get("price.id", "1"));
        double cost = upgradeSection.getDouble("price.cost", 0.0D);

        // A zero or negative cost skips both the balance check and the withdrawal, so that
        // purchase is free.
        if (cost > 0D) {
            if (!economyManager.has(player, type, id, cost)) {
                // parseAmount is called here only to format the cost for the not-enough message.
                Number parsedCost = economyManager.parseAmount(type, id, cost);
                player.sendMessage(msg("messages.clan.upgrades.not-enough",
                        "[COST]", economyFormatter.format(parsedCost),
                        "[ECONOMY]", economyManager.getEconomyName(type, id)));
                return;
            }
            economyManager.withdraw(player, type, id, cost);
        }

        // A clan without an Upgrade object gets one on its first purchase.
        if (clan.getUpgrade() == null) clan.setUpgrade(new Upgrade());
        clan.getUpgrade().setLevel(upgradeId, nextLevel);
        // Marks the clan as changed once the new level is stored.
        clan.setUpdated(true);

        executeActions(player, clan, currentLevelSection.getConfigurationSection("actions"), nextLevel);
        player.sendMessage(msg("messages.clan.upgrades.bought", "[UPGRADE]", upgradeId, "[LEVEL]", String.valueOf(nextLevel)));
        // Reopening rebuilds every item, so the menu shows the new level's section and price.
        open(player, clan);
    }

    /**
     * Returns null when the resolved section has no item block. Otherwise the price placeholders
     * use that same section's upgrade block, falling back to VAULT, id 1 and cost 0 when the block
     * is missing.
     */
    private ItemStack buildItem(Player player, Clan clan, ConfigurationSection singleUpgrade) {
        ConfigurationSection displaySection = getDisplaySection(clan, singleUpgrade);
        ConfigurationSection itemSection = displaySection.getConfigurationSection("item");
        if (itemSection == null) return null;

        ConfigurationSection upgradeSection = displaySection.getConfigurationSection("upgrade");
        String type = (upgradeSection == null) ? "VAULT" : upgradeSection.getString("price.type", "VAULT");
        String id = (upgradeSection == null) ? "1" : String.valueOf(upgradeSection.get("price.id", "1"));
        double cost = (upgradeSection == null) ? 0.0D : upgradeSection.getDouble("price.cost", 0.0D);
        Number parsedCost = economyManager.parseAmount(type, id, cost);

        // [PLAYER] and [TAG] are replaced first, then [COST] with the formatted price and
        // [ECONOMY] with the economy name.
        String name = fillPlaceholders(itemSection.getString("name", "<gold>Upgrade"), player, clan)
                .replace("[COST]", economyFormatter.format(parsedCost))
                .replace("[ECONOMY]", economyManager.getEconomyName(type, id));

        List<String> lore = new ArrayList<>();
        for (String line : itemSection.getStringList("lore")) {
            lore.add(fillPlaceholders(line, player, clan)
                    .replace("[COST]", economyFormatter.format(parsedCost))
                    .replace("[ECONOMY]", economyManager.getEconomyName(type, id)));
        }

        // An unknown material name falls back to PAPER instead of failing.
        Material material = Material.matchMaterial(itemSection.getString("material", "PAPER"));
        if (material == null) material = Material.PAPER;
        return build(material, name, lore, itemSection.getInt("modeldata", 0), itemSection.getBoolean("glow", false));
    }

    /**
     * Model data is applied only when positive and lore only when non-empty, so 0 and an empty
     * list leave the builder's defaults.
     */
    private ItemStack build(Material material, String name, List<String> lore, int modelData, boolean glow) {
        ItemBuilder builder = new ItemBuilder(material).name(name);
        if (lore != null && !lore.isEmpty()) builder.lore(lore);
        if (modelData > 0) builder.modelData(modelData);
        if (glow) builder.glow();
        return builder.build();
    }

    /**
     * String.replace swaps every occurrence literally, with no regex involved.
     */
    private String fillPlaceholders(String raw, Player player, Clan clan) {
        return raw
                .replace("[PLAYER]", player.getName())
                .replace("[TAG]", clan.getTag());
    }

    // Falls back to the lowest configured level, then to the upgrade section itself.
    private ConfigurationSection getDisplaySection(Clan clan, ConfigurationSection singleUpgrade) {
        // The section's own name is the upgrade id that open iterates over, so the stored level is
        // looked up by the same key buyUpgrade uses.
        int displayLevel = getDisplayLevel(clan, singleUpgrade, singleUpgrade.getName());
        ConfigurationSection section = singleUpgrade.getConfigurationSection("levels." + displayLevel);
        if (section != null) return section;

        // For example, a stored level of 5 with only levels 1 to 3 configured falls back to
        // levels.1.
        int minLevel = getMinLevel(singleUpgrade);
        ConfigurationSection minSection = singleUpgrade.getConfigurationSection("levels." + minLevel);
        return minSection == null ? singleUpgrade : minSection;
    }

    /**
     * With no stored level, levels.0 is used if present, else the smallest numeric key; for
     * example, keys 2 and 3 give 2. A stored level is returned unchecked, even when no section
     * exists for it.
     */
    private int getDisplayLevel(Clan clan, ConfigurationSection singleUpgrade, String upgradeId) {
        Integer currentLevel = (clan.getUpgrade() == null) ? null : clan.getUpgrade().getLevel(upgradeId);
        if (currentLevel == null) {
            return singleUpgrade.isConfigurationSection("levels.0") ? 0 : getMinLevel(singleUpgrade);
        }
        return currentLevel;
    }

    /**
     * Non-numeric keys are skipped, so keys 3, 1 and max give 1. No levels section, no keys, or no
     * numeric key all give 0.
     */
    private int getMinLevel(ConfigurationSection singleUpgrade) {
        ConfigurationSection levelsSection = singleUpgrade.getConfigurationSection("levels");
        if (levelsSection == null || levelsSection.getKeys(false).isEmpty()) return 0;

        int min = Integer.MAX_VALUE;
        for (String key : levelsSection.getKeys(false)) {
            try {
                min = Math.min(min, Integer.parseInt(key));
            } catch (NumberFormatException ignored) {
            }
        }
        return (min == Integer.MAX_VALUE) ? 0 : min;
    }

    /**
     * Null entries are skipped; a member with a null UUID never matches, because the call runs on
     * the given uuid.
     */
    private boolean isLeader(Clan clan, UUID uuid) {
        for (Member member : clan.getMembersList()) {
            if (member == null) continue;
            if (uuid.equals(member.getUuid()) && member.getMemberType() == MemberType.LEADER) return true;
        }
        return false;
    }

    /**
     * Replacements are read as placeholder/value pairs, and a trailing unpaired entry is ignored.
     * A missing lang path renders as unknown-path followed by the path.
     */
    private Component msg(String path, String... replacements) {
        String text = lang.getString(path, "unknown-path " + path);
        for (int i = 0; i + 1 < replacements.length; i += 2) {
            text = text.replace(replacements[i], replacements[i + 1]);
        }
        return ColorFixer.colors(text);
    }

    /**
     * Each decoration's click runs its actions with no clan and level 0, so [TAG] becomes empty
     * and [LEVEL] becomes 0 in its commands. Its name and lore still receive the clan tag.
     */
    private void addDecorations(Player player, Clan clan, Menu menu) {
        ConfigurationSection decorationSection = upgradesConfig.getConfigurationSection("upgrades-gui.decoration");
        if (decorationSection == null) return;

        for (String id : decorationSection.getKeys(false)) {
            ConfigurationSection singleDecoration = decorationSection.getConfigurationSection(id);
            if (singleDecoration == null) continue;

            ConfigurationSection itemSection = singleDecoration.getConfigurationSection("item");
            if (itemSection == null) continue;

            ItemStack itemStack = buildDecorationItem(player, clan, itemSection);
            if (itemStack == null) continue;

            ConfigurationSection actionsSection = singleDecoration.getConfigurationSection("actions");
            for (int slot : itemSection.getIntegerList("slots")) {
                if (slot < 0 || slot >= menu.getInventory().getSize()) continue;
                // When actionsSection is null, executeActions returns at once, and the click only
                // gets the cancellation from onInventoryClick.
                menu.setItem(slot, itemStack.clone(), event -> executeActions(player, null, actionsSection, 0));
            }
        }
    }

    /**
     * Unlike upgrade items, decorations have no price placeholders; an unknown material becomes a
     * gray stained glass pane.
     */
    private ItemStack buildDecorationItem(Player player, Clan clan, ConfigurationSection itemSection) {
        String name = fillPlaceholders(itemSection.getString("name", "-"), player, clan);
        List<String> lore = new ArrayList<>();
        for (String line : itemSection.getStringList("lore")) {
            lore.add(fillPlaceholders(line, player, clan));
        }

        Material material = Material.matchMaterial(itemSection.getString("material", "GRAY_STAINED_GLASS_PANE"));
        if (material == null) material = Material.GRAY_STAINED_GLASS_PANE;

        return build(material, name, lore, itemSection.getInt("modeldata", 0), itemSection.getBoolean("glow", false));
    }

    /**
     * Commands run as the console in list order, with [PLAYER], [TAG] and [LEVEL] filled in; blank
     * entries are skipped. close.enabled closes the inventory only after all commands have been
     * dispatched.
     */
    private void executeActions(Player player, Clan clan, ConfigurationSection actionsSection, int level) {
        if (actionsSection == null) return;

        for (String command : actionsSection.getStringList("commands")) {
            if (command == null || command.isBlank()) continue;
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command
                    .replace("[PLAYER]", player.getName())
                    .replace("[TAG]", clan == null ? "" : clan.getTag())
                    .replace("[LEVEL]", String.valueOf(level)));
        }

        if (actionsSection.getBoolean("close.enabled", false)) {
            player.closeInventory();
        }
    }
}
