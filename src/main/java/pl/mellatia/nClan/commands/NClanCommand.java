/*
 * Builds the admin command tree under the root "nclan" and carries out each admin action on clans,
 * users, upgrade levels and the economy file. register attaches English and Polish literals to the
 * same handlers, together with completion providers, and hands the tree to NUtils. Each handler
 * first calls denyAdmin. It then resolves the clan by tag or the target by exact online name,
 * parses and range-checks its numbers, changes Clan, Member or User state, and reports through
 * MessageService keys. Upgrade completion and validation both read sections under
 * upgrades-gui.upgrades in upgradesConfig, so the two stay consistent with that file.
 */
package pl.mellatia.nClan.commands;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.clan.member.MemberType;
import pl.mellatia.nClan.clan.upgrade.Upgrade;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.builder.command.ArgType;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandBuilder;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandContext;
import pl.mellatia.nClan.libs.nUtils.builder.command.TabSuggestion;
import pl.mellatia.nClan.libs.nUtils.config.ConfigManager;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;
import pl.mellatia.nClan.util.MessageService;

/**
 * Holds no state of its own beyond the injected services and configs, so every handler acts
 * directly on the shared managers' objects.
 */
public class NClanCommand {

    private final UserManager userManager;
    private final ClanManager clanManager;
    private final MessageService messages;
    /**
     * Read only by reload, for its "lang" key, which picks the language file to reload.
     */
    private final FileConfiguration config;
    /**
     * Source of upgrade ids and their level sections, used both for tab completion and for
     * validating setupgrade arguments.
     */
    private final FileConfiguration upgradesConfig;
    /**
     * Used only when deleting a clan, to drop that clan's leaderboard entry.
     */
    private final LeaderboardManager leaderboardManager;

    public NClanCommand(UserManager userManager, ClanManager clanManager, MessageService messages,
                        FileConfiguration config, FileConfiguration upgradesConfig, LeaderboardManager leaderboardManager) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.messages = messages;
        this.config = config;
        this.upgradesConfig = upgradesConfig;
        this.leaderboardManager = leaderboardManager;
    }

    /**
     * Each English literal has a Polish twin bound to the same handler and arguments, so a change
     * to one must be copied to the other. The order of arg calls fixes the ctx.arg indexes the
     * handlers read, for example tag at 0 and member at 1. Running the root with no literal shows
     * the admin help.
     */
    public void register() {
        CommandBuilder nclan = new CommandBuilder("nclan").onExecute(this::adminHelp);

        nclan.literal("reload", b -> b.onExecute(this::reload));
        nclan.literal("przeladuj", b -> b.onExecute(this::reload));
        nclan.literal("deleteclan", b -> b.arg("tag", clanTag()).onExecute(this::deleteClan));
        nclan.literal("usunklan", b -> b.arg("tag", clanTag()).onExecute(this::deleteClan));
        nclan.literal("setleader", b -> b.arg("tag", clanTag()).arg("member", clanMember()).onExecute(this::setLeader));
        nclan.literal("ustawlidera", b -> b.arg("tag", clanTag()).arg("member", clanMember()).onExecute(this::setLeader));
        nclan.literal("join", b -> b.arg("tag", clanTag()).arg("player", onlinePlayer()).onExecute(this::join));
        nclan.literal("dodaj", b -> b.arg("tag", clanTag()).arg("player", onlinePlayer()).onExecute(this::join));
        nclan.literal("kick", b -> b.arg("tag", clanTag()).arg("member", clanMember()).onExecute(this::kick));
        nclan.literal("wyrzuc", b -> b.arg("tag", clanTag()).arg("member", clanMember()).onExecute(this::kick));
        // The int passed to modifyPoints and modifyStat selects the operation (0 set, 1 add, -1
        // remove), and the permission string travels with it so both aliases check the same node.
        nclan.literal("setpoints", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, 0, "nclan.admin.setpoints")));
        nclan.literal("ustawpunkty", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, 0, "nclan.admin.setpoints")));
        nclan.literal("addpoints", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, 1, "nclan.admin.addpoints")));
        nclan.literal("dodajpunkty", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, 1, "nclan.admin.addpoints")));
        nclan.literal("removepoints", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, -1, "nclan.admin.removepoints")));
        nclan.literal("usunpunktow", b -> b.arg("player", onlinePlayer()).arg("amount", amount()).onExecute(ctx -> modifyPoints(ctx, -1, "nclan.admin.removepoints")));
        nclan.literal("setstat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, 0, "nclan.admin.setstat")));
        nclan.literal("ustawstat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, 0, "nclan.admin.setstat")));
        nclan.literal("addstat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, 1, "nclan.admin.addstat")));
        nclan.literal("dodajstat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, 1, "nclan.admin.addstat")));
        nclan.literal("removestat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, -1, "nclan.admin.removestat")));
        nclan.literal("usunstat", b -> b.arg("player", onlinePlayer()).arg("stat", statType()).arg("amount", amount()).onExecute(ctx -> modifyStat(ctx, -1, "nclan.admin.removestat")));
        nclan.literal("setlimit", b -> b.arg("tag", clanTag()).arg("type", limitType()).arg("value", limitValue()).onExecute(this::setLimit));
        nclan.literal("ustawlimit", b -> b.arg("tag", clanTag()).arg("type", limitType()).arg("value", limitValue()).onExecute(this::setLimit));
        nclan.literal("setboost", b -> b.arg("tag", clanTag()).arg("multiplier", multiplier()).onExecute(this::setBoost));
        nclan.literal("ustawboost", b -> b.arg("tag", clanTag()).arg("multiplier", multiplier()).onExecute(this::setBoost));
        nclan.literal("setupgrade", b -> b.arg("tag", clanTag()).arg("upgrade", upgradeId()).arg("level", upgradeLevel()).onExecute(this::setUpgrade));
        nclan.literal("ustawulepszenie", b -> b.arg("tag", clanTag()).arg("upgrade", upgradeId()).arg("level", upgradeLevel()).onExecute(this::setUpgrade));
        // The economy literal is the only action without a Polish alias.
        nclan.literal("economy", b -> b.arg("action", economyAction()).arg("id", economyId()).onExecute(this::setEconomy));

        NUtils.getInstance().registerCommand(nclan);
    }

    /**
     * Takes a fresh copy of the known clan tags on every completion request, so newly created or
     * deleted clans show up at once.
     */
    private ArgType<String> clanTag() {
        return Args.suggesting(ctx -> List.copyOf(clanManager.getClanTags()));
    }

    private ArgType<String> onlinePlayer() {
        return Args.suggesting(TabSuggestion.ONLINE_PLAYERS);
    }

    /**
     * Completion depends on the tag already typed at index 0. An unknown tag gives no suggestions,
     * and null members or members without a nick are skipped.
     */
    private ArgType<String> clanMember() {
        return Args.suggesting(ctx -> {
            Clan clan = clanManager.loadClan(ctx.arg(0));
            if (clan == null) {
                return List.of();
            }
            return clan.getMembersList().stream()
                    .filter(Objects::nonNull)
                    .map(Member::getNick)
                    .filter(Objects::nonNull)
                    .toList();
        });
    }

    /**
     * These are only completion hints. The handlers parse and range-check the typed text
     * themselves.
     */
    private ArgType<String> amount() {
        return Args.suggesting(TabSuggestion.of("1", "10", "100", "1000"));
    }

    /**
     * The suggested names must match the case labels in modifyStat, or the suggested stat is
     * rejected with the usage message.
     */
    private ArgType<String> statType() {
        return Args.suggesting(TabSuggestion.of("kills", "deaths", "killstreak", "maxkillstreak"));
    }

    /**
     * Mirrors the aliases accepted by the switch in setLimit, so a new alias has to be added in
     * both places.
     */
    private ArgType<String> limitType() {
        return Args.suggesting(TabSuggestion.of("member", "members", "czlonkowie", "alliance", "alliances", "sojusz", "sojusze"));
    }

    private ArgType<String> limitValue() {
        return Args.suggesting(TabSuggestion.of("1", "2", "3", "5", "10"));
    }

    private ArgType<String> multiplier() {
        return Args.suggesting(TabSuggestion.of("1.0", "1.1", "1.25", "1.5", "2.0"));
    }

    private ArgType<String> upgradeId() {
        return Args.suggesting(ctx -> upgradeIds());
    }

    /**
     * Lists the level keys of the upgrade typed at index 1, resolved without regard to case
     * through upgradeKey.
     */
    private ArgType<String> upgradeLevel() {
        return Args.suggesting(ctx -> upgradeLevels(ctx.arg(1)));
    }

    /**
     * setEconomy accepts only "set", ignoring case, so this is the only action offered.
     */
    private ArgType<String> economyAction() {
        return Args.suggesting(TabSuggestion.of("set"));
    }

    private ArgType<String> economyId() {
        return Args.suggesting(TabSuggestion.of("id"));
    }

    /**
     * A null permission means only the base admin permission and the loaded-user check apply.
     */
    private void adminHelp(CommandContext ctx) {
        if (denyAdmin(ctx.sender(), null)) {
            return;
        }
        messages.sendList(ctx.sender(), "messages.admin.help");
    }

    /**
     * Reloads the three plugin files and then the language file in the "lang" folder named by the
     * "lang" key. For example, lang: en reloads en.yml, and a missing key falls back to pl.yml.
     */
    private void reload(CommandContext ctx) {
        if (denyAdmin(ctx.sender(), "nclan.admin.reload")) {
            return;
        }

        ConfigManager configManager = NUtils.getInstance().getConfigManager();
        configManager.reload("config.yml");
        configManager.reload("economy.yml");
        configManager.reload("upgrades.yml");
        configManager.reload(config.getString("lang", "pl") + ".yml", "lang");
        messages.send(ctx.sender(), "messages.admin.reloaded");
    }

    private void deleteClan(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.deleteclan")) {
            return;
        }

        // All clan handlers look the clan up by the first argument and stop with not-found before
        // touching anything.
        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        // Clears the clan tag of each member whose User can be found, so those players no longer
        // point at a removed clan. Null entries and unknown users are skipped.
        for (Member member : clan.getMembersList()) {
            User user = member == null ? null : userManager.getUser(member.getUuid());
            if (user != null) {
                user.setTag(null);
            }
        }

        // The clan's own tag, not the typed argument, keys the removal from the clan map, the tag
        // list, the deletion record and the leaderboard, in that order.
        String tag = clan.getTag();
        clanManager.removeClan(tag);
        clanManager.removeClanTag(tag);
        clanManager.addDeleteClan(tag);
        leaderboardManager.removeClan(tag);
        messages.send(sender, "messages.admin.clan-deleted", "[TAG]", tag);
    }

    private void setLeader(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.setleader")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        Member target = clan.findMember(ctx.arg(1));
        if (target == null) {
            messages.send(sender, "messages.clan.member-not-found");
            return;
        }

        // Demotes every current leader to co-leader before promoting the target, so afterwards the
        // target is the only LEADER. If the target already led, it is demoted and then promoted
        // again.
        for (Member member : clan.getMembersList()) {
            if (member != null && member.getMemberType() == MemberType.LEADER) {
                member.setMemberType(MemberType.COLEADER);
            }
        }

        target.setMemberType(MemberType.LEADER);
        // Marks the clan as changed, because the rank changes were made on its member objects.
        clan.setUpdated(true);
        messages.send(sender, "messages.admin.leader-set", "[PLAYER]", target.getNick());
    }

    private void join(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.join")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        // The player is resolved before the clan is checked, but a missing clan is still reported
        // first.
        Player target = Bukkit.getPlayerExact(ctx.arg(1));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }
        if (target == null || !target.isOnline()) {
            messages.send(sender, "messages.only-online-target");
            return;
        }

        User user = userManager.getUser(target.getUniqueId());
        if (user == null || !user.isLoad()) {
            messages.send(sender, "messages.target-user-not-loaded");
            return;
        }
        // A blank tag counts as having no clan, so only a non-blank tag blocks the join.
        if (user.getTag() != null && !user.getTag().isBlank()) {
            messages.send(sender, "messages.admin.player-in-clan", "[PLAYER]", target.getName(), "[TAG]", user.getTag());
            return;
        }

        // The new member starts at the lowest rank and copies the user's current points into the
        // clan record.
        Member member = new Member();
        member.setUuid(target.getUniqueId());
        member.setNick(target.getName());
        member.setMemberType(MemberType.MEMBER);
        member.setPoints(user.getPoints());
        clan.addMember(member);
        // Sets the user's tag after the member is added, so the user and the clan refer to each
        // other.
        user.setTag(clan.getTag());
        messages.send(sender, "messages.admin.player-added", "[PLAYER]", target.getName(), "[TAG]", clan.getTag());
    }

    private void kick(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.kick")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        Member target = clan.findMember(ctx.arg(1));
        if (target == null) {
            messages.send(sender, "messages.clan.member-not-found");
            return;
        }

        // Removes the clan record first. The user's tag is cleared only if a User exists for the
        // member's UUID, otherwise only the clan side changes.
        clan.removeMember(target);
        User user = userManager.getUser(target.getUuid());
        if (user != null) {
            user.setTag(null);
        }
        messages.send(sender, "messages.admin.player-kicked", "[PLAYER]", target.getNick());
    }

    /**
     * Modes are 0 set, 1 add and -1 remove. There is no range check here, so any int the parser
     * accepts, negative ones included, goes to User as typed.
     */
    private void modifyPoints(CommandContext ctx, int mode, String permission) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, permission)) {
            return;
        }

        Player target = Bukkit.getPlayerExact(ctx.arg(0));
        if (target == null || !target.isOnline()) {
            messages.send(sender, "messages.only-online-target");
            return;
        }

        User user = userManager.getUser(target.getUniqueId());
        if (user == null || !user.isLoad()) {
            messages.send(sender, "messages.target-user-not-loaded");
            return;
        }

        int amount;
        try {
            amount = Integer.parseInt(ctx.arg(1));
        } catch (NumberFormatException e) {
            messages.send(sender, "messages.invalid-number");
            return;
        }

        // The modes are tested one by one. Any other mode changes nothing, but the clan sync and
        // the report below still run.
        if (mode == 0) {
            user.setPoints(amount);
        }
        if (mode == 1) {
            user.addPoints(amount);
        }
        if (mode == -1) {
            user.removePoints(amount);
        }

        // Copies the user's new total into their Member record and recomputes the clan's points
        // from the whole member list. Without this the clan total would keep the old value.
        if (user.getTag() != null) {
            Clan clan = clanManager.loadClan(user.getTag());
            if (clan != null) {
                Member member = clan.findMember(user.getUuid());
                if (member != null) {
                    member.setPoints(user.getPoints());
                }
                clan.setPoints(clan.calcPoints(clan.getMembersList()));
            }
        }

        // Reports the user's resulting total, read back after the change.
        messages.send(sender, "messages.admin.points-changed", "[PLAYER]", target.getName(), "[POINTS]", String.valueOf(user.getPoints()));
    }

    private void modifyStat(CommandContext ctx, int mode, String permission) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, permission)) {
            return;
        }

        Player target = Bukkit.getPlayerExact(ctx.arg(0));
        if (target == null || !target.isOnline()) {
            messages.send(sender, "messages.only-online-target");
            return;
        }

        User user = userManager.getUser(target.getUniqueId());
        if (user == null || !user.isLoad()) {
            messages.send(sender, "messages.target-user-not-loaded");
            return;
        }

        // The stat name is lowercased with a fixed locale, so "Kills" and "KILLS" match. The
        // number is parsed before the name is checked, so a bad number reports invalid-number even
        // when the name is also wrong.
        String stat = ctx.arg(1).toLowerCase(Locale.ROOT);
        int amount;
        try {
            amount = Integer.parseInt(ctx.arg(2));
        } catch (NumberFormatException e) {
            messages.send(sender, "messages.invalid-number");
            return;
        }

        int current;
        // An unknown stat sends the usage message and returns before anything changes.
        switch (stat) {
            case "kills" -> current = user.getKills();
            case "deaths" -> current = user.getDeaths();
            case "killstreak" -> current = user.getKillStreak();
            case "maxkillstreak" -> current = user.getMaxKillStreak();
            default -> {
                messages.send(sender, "messages.admin.setstat-usage");
                return;
            }
        }

        // For example, with kills at 5, addstat 3 gives 8 and removestat 8 gives -3, which the
        // next check raises to 0. A negative setstat amount also ends at 0.
        int value = mode == 0 ? amount : (mode == 1 ? current + amount : current - amount);
        if (value < 0) {
            value = 0;
        }

        // Dispatches again on the same stat, which the first switch has already accepted, so the
        // empty default never changes anything.
        switch (stat) {
            case "kills" -> user.setKills(value);
            case "deaths" -> user.setDeaths(value);
            case "killstreak" -> user.setKillStreak(value);
            case "maxkillstreak" -> user.setMaxKillStreak(value);
            default -> {
            }
        }

        messages.send(sender, "messages.admin.stat-changed", "[PLAYER]", target.getName(), "[STAT]", stat, "[VALUE]", String.valueOf(value));
    }

    /**
     * The value is parsed and must be at least 1 before the limit type is checked. For example,
     * "setlimit ABC members 0" fails with invalid-number.
     */
    private void setLimit(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.setlimit")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        int value;
        try {
            value = Integer.parseInt(ctx.arg(2));
        } catch (NumberFormatException e) {
            messages.send(sender, "messages.invalid-number");
            return;
        }
        if (value < 1) {
            messages.send(sender, "messages.invalid-number");
            return;
        }

        // Matches the type without regard to case against the member or alliance aliases. Anything
        // else shows the usage message and changes no limit.
        switch (ctx.arg(1).toLowerCase(Locale.ROOT)) {
            case "member", "members", "czlonkowie" -> {
                clan.setClanMemberLimit(value);
                clan.setUpdated(true);
                messages.send(sender, "messages.admin.member-limit-set", "[TAG]", clan.getTag(), "[LIMIT]", String.valueOf(value));
            }
            case "alliance", "alliances", "sojusz", "sojusze" -> {
                clan.setAllianceLimit(value);
                clan.setUpdated(true);
                messages.send(sender, "messages.admin.alliance-limit-set", "[TAG]", clan.getTag(), "[LIMIT]", String.valueOf(value));
            }
            default -> messages.send(sender, "messages.admin.setlimit-usage");
        }
    }

    /**
     * The multiplier must parse as a double and be at least 1.0. For example, 0.5 is rejected and
     * 1.25 is accepted.
     */
    private void setBoost(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.setboost")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        double value;
        try {
            value = Double.parseDouble(ctx.arg(1));
        } catch (NumberFormatException e) {
            messages.send(sender, "messages.invalid-number");
            return;
        }

        if (value < 1) {
            messages.send(sender, "messages.invalid-number");
            return;
        }

        clan.setPointsBoost(value);
        // Shown with two decimals and a dot separator, so 1.5 appears as "1.50".
        messages.send(sender, "messages.admin.boost-set", "[TAG]", clan.getTag(), "[BOOST]", String.format(Locale.US, "%.2f", value));
    }

    private void setUpgrade(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.setupgrade")) {
            return;
        }

        Clan clan = clanManager.loadClan(ctx.arg(0));
        if (clan == null) {
            messages.send(sender, "messages.clan.not-found");
            return;
        }

        // Upgrade stores the id lowercased, whatever the case of its config key.
        String upgradeId = upgradeKey(ctx.arg(1));
        // The upgrade must exist as a section in upgradesConfig, otherwise nothing is changed.
        if (!upgradesConfig.isConfigurationSection("upgrades-gui.upgrades." + upgradeId)) {
            messages.send(sender, "messages.clan.upgrades.not-found");
            return;
        }

        int level;
        try {
            level = Integer.parseInt(ctx.arg(2));
        } catch (NumberFormatException e) {
            messages.send(sender, "messages.invalid-number");
            return;
        }
        if (level < 0) {
            messages.send(sender, "messages.invalid-number");
            return;
        }
        // A level is valid only if its own section exists under levels. For example, with levels 0
        // to 3 configured, level 5 is refused, and the message gives 3 as the maximum.
        if (!upgradesConfig.isConfigurationSection("upgrades-gui.upgrades." + upgradeId + ".levels." + level)) {
            messages.send(sender, "messages.admin.setupgrade-invalid-level",
                    "[UPGRADE]", upgradeId, "[LEVEL]", String.valueOf(level), "[MAX]", String.valueOf(maxUpgradeLevel(upgradeId)));
            return;
        }

        // Creates the Upgrade holder only when the clan has none yet, so existing levels for other
        // upgrades are kept.
        if (clan.getUpgrade() == null) {
            clan.setUpgrade(new Upgrade());
        }
        clan.getUpgrade().setLevel(upgradeId, level);
        clan.setUpdated(true);
        messages.send(sender, "messages.admin.upgrade-set", "[TAG]", clan.getTag(), "[UPGRADE]", upgradeId, "[LEVEL]", String.valueOf(level));
    }

    private void setEconomy(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        if (denyAdmin(sender, "nclan.admin.economy")) {
            return;
        }
        // Only a player can run this, since the entry is built from the item in the sender's main
        // hand.
        if (!(sender instanceof Player player)) {
            messages.send(sender, "messages.only-player");
            return;
        }
        if (!"set".equalsIgnoreCase(ctx.arg(0))) {
            messages.send(sender, "messages.admin.economy-usage");
            return;
        }

        ItemStack item = player.getInventory().getItemInMainHand();
        // An empty hand counts as air and is refused before anything is written.
        if (item.getType().isAir()) {
            messages.send(sender, "messages.admin.economy-hold-item");
            return;
        }

        ConfigManager configManager = NUtils.getInstance().getConfigManager();
        FileConfiguration economy = configManager.getConfig("economy.yml");
        // The id is lowercased with the default locale and becomes the key under
        // economy.ITEMSTACK. Writing an existing id overwrites its name, type and item.
        String id = ctx.arg(1).toLowerCase();
        economy.set("economy.ITEMSTACK." + id + ".name", item.getType().name());
        economy.set("economy.ITEMSTACK." + id + ".type", "INT");
        // Stores a copy, so later changes to the held stack do not change the saved entry. The
        // file is then saved so the entry is kept on disk.
        economy.set("economy.ITEMSTACK." + id + ".itemstack", item.clone());
        configManager.save("economy.yml");
        messages.send(sender, "messages.admin.economy-set", "[ID]", id);
    }

    /**
     * Returns true when the sender must be refused, and the failing check has already sent its
     * message. The checks run in order: the base nclan.admin permission, then a loaded User for
     * player senders (the console skips this), then the action's own permission. For example, a
     * player with nclan.admin but not nclan.admin.kick is told which node is missing.
     */
    private boolean denyAdmin(CommandSender sender, String permission) {
        if (!hasPermission(sender, "nclan.admin")) {
            return true;
        }
        if (sender instanceof Player player) {
            User user = userManager.getUser(player.getUniqueId());
            if (user == null || !user.isLoad()) {
                messages.send(sender, "messages.user-not-loaded");
                return true;
            }
        }
        return permission != null && !hasPermission(sender, permission);
    }

    /**
     * Sends the no-permission message, naming the node, as a side effect on failure, so callers
     * must not send a second refusal.
     */
    private boolean hasPermission(CommandSender sender, String permission) {
        if (sender.hasPermission(permission)) {
            return true;
        }
        messages.send(sender, "messages.no-permission-action", "[PERMS]", permission);
        return false;
    }

    /**
     * Returns the highest numeric level key and ignores keys that are not numbers. For example,
     * keys 0, 1, 3 and "bonus" give 3. A missing levels section gives 0.
     */
    private int maxUpgradeLevel(String upgradeId) {
        var levels = upgradesConfig.getConfigurationSection("upgrades-gui.upgrades." + upgradeId + ".levels");
        if (levels == null) {
            return 0;
        }
        int max = 0;
        for (String key : levels.getKeys(false)) {
            try {
                max = Math.max(max, Integer.parseInt(key));
            } catch (NumberFormatException ignored) {
            }
        }
        return max;
    }

    /**
     * Only direct child keys of the section are upgrade ids. They are copied into a new list for
     * the completion and lookup code.
     */
    private List<String> upgradeIds() {
        var upgrades = upgradesConfig.getConfigurationSection("upgrades-gui.upgrades");
        if (upgrades == null) {
            return List.of();
        }
        return new ArrayList<>(upgrades.getKeys(false));
    }

    /**
     * The configured upgrade key matching the id ignoring case, or the id itself when none does.
     */
    private String upgradeKey(String upgradeId) {
        // The first configured key equal to the input, ignoring case, wins. For example, the input
        // "speed" with a configured key "Speed" returns "Speed".
        return upgradeIds().stream().filter(upgradeId::equalsIgnoreCase).findFirst().orElse(upgradeId);
    }

    /**
     * A null upgrade argument gives no suggestions, and so does an id whose levels section is
     * missing.
     */
    private List<String> upgradeLevels(String upgradeId) {
        if (upgradeId == null) {
            return List.of();
        }
        var levels = upgradesConfig.getConfigurationSection("upgrades-gui.upgrades." + upgradeKey(upgradeId) + ".levels");
        if (levels == null) {
            return List.of();
        }
        return new ArrayList<>(levels.getKeys(false));
    }
}
