/*
 * Loads a player's stored User record when they join and pushes leaderboard scores when they join
 * or quit, wired up through the two TriggerManager registrations made in the constructor. On join,
 * a task handed to taskHelper.async reads the users table and falls back to a fresh User with the
 * configured default points when nothing usable is stored. It then checks the saved clan tag
 * against ClanManager, loading the clan from the clans table if the tag is known but the clan is
 * not in memory. A tag that no longer resolves to a clan, or whose clan lacks this player as a
 * member, is cleared. The finished User is registered and scored in a taskHelper.entity callback
 * only if the player is still online. On quit, the cached score and clan are pushed to the
 * leaderboard again.
 */
package pl.mellatia.nClan.data.listener;

import java.util.UUID;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.database.TableType;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.database.manager.DatabaseManager;
import pl.mellatia.nClan.libs.nUtils.task.TaskHelper;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;
import pl.mellatia.nClan.libs.nUtils.util.Serializer;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;

public class DataJoinListener {

    private final DatabaseManager databaseManager;
    private final UserManager userManager;
    private final ClanManager clanManager;
    private final LeaderboardManager leaderboardManager;
    private final FileConfiguration config;
    private final TaskHelper taskHelper;

    public DataJoinListener(TriggerManager triggerManager,
                            DatabaseManager databaseManager,
                            UserManager userManager,
                            ClanManager clanManager,
                            LeaderboardManager leaderboardManager,
                            FileConfiguration config) {

        this.databaseManager = databaseManager;
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.leaderboardManager = leaderboardManager;
        this.config = config;
        this.taskHelper = NUtils.getInstance().getTaskHelper();

        // The handlers are registered here, so constructing the listener is what makes it active.
        triggerManager.register(TriggerType.PLAYER_JOIN, this::onPlayerJoin);
        triggerManager.register(TriggerType.PLAYER_QUIT, this::onPlayerQuit);
    }

    private void onPlayerQuit(PlayerQuitEvent event) {
        Player player = event.getPlayer();

        User user = userManager.getUser(player.getUniqueId());
        // Users that are absent or not yet marked loaded are skipped, so a player who quits before
        // the join load finishes posts no score.
        if (user == null || !user.isLoad()) return;

        leaderboardManager.setPlayerScore(player.getUniqueId(), player.getName(), user.getPoints());

        String tag = user.getTag();
        if (tag == null || tag.isBlank()) return;

        Clan clan = clanManager.getClan(tag);
        if (clan != null) {
            leaderboardManager.updateClan(clan);
        }
    }

    private void onPlayerJoin(PlayerJoinEvent event) {
        Player player = event.getPlayer();

        // A user still cached from an earlier session is reused as is, with no database read;
        // DataTask evicts offline users only on its next flush.
        if (userManager.getUser(player.getUniqueId()) != null) return;

        taskHelper.async(() -> {
            String data = databaseManager.getSync(TableType.USERS.getTableName(), player.getUniqueId().toString());

            User user;

            if (data == null || data.isBlank()) {
                // Nothing is stored for this UUID, so a fresh User is built with
                // default.default-points from config.
                user = new User(player.getUniqueId(), player.getName(), null, config.getInt("default.default-points"));
            } else {
                user = Serializer.deserialize(data, User.class);
                if (user == null) {
                    // Stored data that fails to deserialize is treated the same as no data.
                    user = new User(player.getUniqueId(), player.getName(), null, config.getInt("default.default-points"));
                }
            }

            String tag = user.getTag();

            if (tag != null && !tag.isBlank()) {
                // Clan lookups use the lower-cased tag, so a saved "ABC" is looked up as "abc";
                // the user's own tag keeps its stored case.
                String normalizedTag = tag.toLowerCase();

                if (!clanManager.hasClanTag(normalizedTag)) {
                    user.setTag(null);
                } else {
                    Clan clan = clanManager.getClan(normalizedTag);

                    // hasClanTag passed but the clan is not in memory, as happens after DataTask
                    // evicts it, so it is read from the clans table and cached with addClan.
                    if (clan == null) {
                        String clanData = databaseManager.getSync(TableType.CLANS.getTableName(), normalizedTag);
                        clan = Serializer.deserialize(clanData, Clan.class);

                        if (clan == null) {
                            user.setTag(null);
                        } else {
                            clanManager.addClan(clan);
                        }
                    }

                    if (clan != null) {
                        Member member = getMember(clan, player.getUniqueId());

                        if (member == null) {
                            user.setTag(null);
                        } else {
                            // The clan's copy of this member takes the user's points, then the
                            // clan total is recalculated from all members before the clan is
                            // marked loaded and re-ranked.
                            member.setPoints(user.getPoints());
                            clan.setPoints(clan.calcPoints(clan.getMembersList()));
                            clan.setLoad(true);

                            leaderboardManager.updateClan(clan);
                        }
                    }
                }
            }

            User finalUser = user;

            // The online check stops a user who left during the async load from being cached and
            // scored.
            taskHelper.entity(player, () -> {
                if (!player.isOnline()) return;

                finalUser.setLoad(true);
                userManager.addUser(finalUser);

                leaderboardManager.setPlayerScore(player.getUniqueId(), player.getName(), finalUser.getPoints());
            });
        });
    }

    /**
     * Linear scan by UUID; null members or UUIDs are skipped, and null is returned when nothing
     * matches.
     */
    private Member getMember(Clan clan, UUID playerUuid) {
        if (clan == null || playerUuid == null || clan.getMembersList() == null) return null;

        for (Member m : clan.getMembersList()) {
            if (m != null && m.getUuid() != null && m.getUuid().equals(playerUuid)) {
                return m;
            }
        }

        return null;
    }
}
