/*
 * Answers PlaceholderAPI requests under the "nclan" identifier for single-player and
 * viewer-to-player relational placeholders, turning plugin data into display strings. Each request
 * is lowercased and dispatched by prefix or exact name. Leaderboard placeholders are resolved from
 * the position in the name alone. Everything else looks up the player's User and Clan first and
 * delegates rules such as limits, roles and tag formats to a PlaceholderManager built here from
 * the same config, clan and leaderboard managers. Missing users or clans give neutral values ("",
 * "0", "false") instead of errors.
 */
package pl.mellatia.nClan.placeholder;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.jetbrains.annotations.NotNull;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.upgrade.Upgrade;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;

/**
 * Implementing Relational makes PlaceholderAPI also call the two-player overload for rel_
 * placeholders.
 */
public class ClanPlaceholders extends PlaceholderExpansion implements Relational {

    /**
     * DecimalFormat is not thread-safe, so each thread gets its own instance instead of sharing
     * one across concurrent requests.
     */
    private static final ThreadLocal<DecimalFormat> POINTS_FORMAT = ThreadLocal.withInitial(() -> new DecimalFormat("#,###"));
    private final UserManager userManager;
    private final ClanManager clanManager;
    private final LeaderboardManager leaderboardManager;
    private final FileConfiguration config;
    private final PlaceholderManager placeholderManager;

    public ClanPlaceholders(UserManager userManager, ClanManager clanManager,
                            LeaderboardManager leaderboardManager, FileConfiguration config) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.leaderboardManager = leaderboardManager;
        this.config = config;
        this.placeholderManager = new PlaceholderManager(config, clanManager, leaderboardManager);
    }

    @Override
    public @NotNull String getIdentifier() {
        return "nclan";
    }

    @Override
    public @NotNull String getAuthor() {
        return "ExampleAuthor";
    }

    @Override
    public @NotNull String getVersion() {
        return "1.0";
    }

    /**
     * Returning true keeps the expansion registered when PlaceholderAPI reloads its expansions.
     */
    @Override
    public boolean persist() {
        return true;
    }

    @Override
    public String onPlaceholderRequest(Player player, @NotNull String params) {
        // PlaceholderAPI may call this without a player, for example from the console; no
        // placeholder here is resolved in that case, not even the leaderboard ones.
        if (player == null) return "";
        String lower = params.toLowerCase(Locale.ROOT);

        // Leaderboard prefixes are tested before any user lookup, so they work for players with no
        // User record; the text after the prefix is the 1-based position, e.g. "top_clan_name_3"
        // passes "3".
        if (lower.startsWith("top_clan_name_")) {
            return placeholderManager.topClanName(lower.substring("top_clan_name_".length()));
        }
        if (lower.startsWith("top_clan_points_")) {
            return placeholderManager.topClanPoints(lower.substring("top_clan_points_".length()));
        }
        if (lower.startsWith("top_clan_leader_")) {
            return placeholderManager.topClanLeader(lower.substring("top_clan_leader_".length()));
        }
        if (lower.startsWith("top_player_name_")) {
            return placeholderManager.topPlayerName(lower.substring("top_player_name_".length()));
        }
        if (lower.startsWith("top_player_points_")) {
            return placeholderManager.topPlayerPoints(lower.substring("top_player_points_".length()));
        }

        // Either value may be null; every branch below handles a null user or clan.
        User user = userManager.getUser(player.getUniqueId());
        Clan clan = placeholderManager.getPlayerClan(user);

        if (lower.startsWith("clan_upgrade_")) {
            // The id is cut from the original params, not the lowercased copy, so its case is
            // kept: "Clan_Upgrade_Speed" still matches the prefix and yields "Speed".
            String upgradeId = params.substring("clan_upgrade_".length());
            if (clan == null) return "0";
            Upgrade upgrade = clan.getUpgrade();
            if (upgrade == null) return "0";
            Integer level = upgrade.getLevel(upgradeId);
            return String.valueOf(level == null ? 0 : level);
        }

        return switch (lower) {
            case "tag" -> clan == null ? "" : clan.getTag();
            case "tag_upper" -> clan == null ? "" : clan.getTag().toUpperCase(Locale.ROOT);
            // The player's clan is passed as both viewer and subject, so a clan member always gets
            // the clan-member format and a clanless player gets the no-clan text.
            case "tag_formatted" -> placeholderManager.getFormattedTag(clan, clan);
            case "player_has_clan" -> String.valueOf(clan != null);
            case "player_points" -> String.valueOf(user == null ? 0 : user.getPoints());
            // Groups digits with the default locale's separator, e.g. 1234567 becomes "1,234,567"
            // in an English locale.
            case "player_points_formatted" -> POINTS_FORMAT.get().format(user == null ? 0L : user.getPoints());
            case "clan_members" -> String.valueOf(clan == null ? 0 : clan.getMembersList().size());
            case "clan_members_online" -> String.valueOf(placeholderManager.getOnlineMembers(clan));
            case "clan_pvp" -> String.valueOf(placeholderManager.isClanPvpEnabled(clan));
            case "clan_pvp_formatted" -> placeholderManager.getPvpFormatted(clan);
            // The limit depends on the requesting player's permissions, so two members of one clan
            // can see different values.
            case "clan_max_members" -> String.valueOf(placeholderManager.getClanMaxMembers(player));
            case "clan_free_slots" -> String.valueOf(placeholderManager.getClanFreeSlots(player, clan));
            case "clan_can_invite" -> String.valueOf(placeholderManager.canInvite(player, clan));
            case "clan_can_join" -> String.valueOf(placeholderManager.canJoin(player, clan));
            case "clan_is_owner" -> String.valueOf(placeholderManager.isOwner(player, clan));
            case "clan_is_deputy" -> String.valueOf(placeholderManager.isDeputy(player, clan));
            case "clan_points" -> String.valueOf(clan == null ? 0 : clan.getPoints());
            case "clan_leader" -> clan == null ? "" : Objects.toString(clan.getLeaderNick(), "");
            case "clan_coleader" -> clan == null ? "" : Objects.toString(clan.getCoLeaderNick(), "");
            case "player_kills" -> String.valueOf(user == null ? 0 : user.getKills());
            case "player_deaths" -> String.valueOf(user == null ? 0 : user.getDeaths());
            case "player_killstreak" -> String.valueOf(user == null ? 0 : user.getKillStreak());
            case "player_maxkillstreak" -> String.valueOf(user == null ? 0 : user.getMaxKillStreak());
            // Zero deaths uses the kill count as the ratio instead of dividing by zero: 7 kills
            // and 0 deaths gives "7.00", while 7 kills and 2 deaths gives "3.50". Locale.US keeps
            // the decimal point a dot.
            case "player_kda" -> {
                if (user == null) yield "0.00";
                int deaths = user.getDeaths();
                double kda = (deaths == 0 ? user.getKills() : user.getKills() / (double) deaths);
                yield String.format(Locale.US,"%.2f",kda);
            }
            // Null tells PlaceholderAPI the name is not handled, so the raw placeholder stays in
            // the text.
            default -> null;
        };
    }

    @Override
    public String onPlaceholderRequest(Player viewer, Player who, @NotNull String params) {
        if (viewer == null || who == null) return "";
        String lower = params.toLowerCase(Locale.ROOT);
        User viewerUser = userManager.getUser(viewer.getUniqueId());
        User whoUser = userManager.getUser(who.getUniqueId());
        Clan viewerClan = placeholderManager.getPlayerClan(viewerUser);
        Clan whoClan = placeholderManager.getPlayerClan(whoUser);

        return switch (lower) {
            // Viewer clan first, subject clan second, to pick the member, alliance or others
            // format.
            case "tag_formatted" -> placeholderManager.getFormattedTag(viewerClan,whoClan);
            case "tag" -> whoClan == null ? "" : whoClan.getTag();
            case "tag_upper" -> whoClan == null ? "" : whoClan.getTag().toUpperCase(Locale.ROOT);
            default -> null;
        };
    }
}
