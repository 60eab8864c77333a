/*
 * Periodically writes changed users and clans to the database and evicts what is no longer needed
 * in memory. start schedules flush on a repeating timer once, and stop cancels it so that start
 * can schedule it again. Each flush serialises users flagged isUpdate and drops users whose player
 * is offline. It then saves and evicts every clan with no online member, and finally deletes the
 * clans queued in ClanManager's delete queue. Serialisation and flag resets happen inside flush
 * itself, while the three database writes are handed to taskHelper.async as batches.
 */
package pl.mellatia.nClan.data.task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.database.TableType;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.database.manager.DatabaseManager;
import pl.mellatia.nClan.libs.nUtils.task.CancelableTask;
import pl.mellatia.nClan.libs.nUtils.task.TaskHelper;
import pl.mellatia.nClan.libs.nUtils.util.Serializer;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;

public class DataTask {

    /**
     * 18000 ticks is 15 minutes at the nominal 20 ticks per second; the value is used for both
     * timing arguments of globalTimer.
     */
    private static final long INTERVAL_TICKS = 18000L;

    private final UserManager userManager;
    private final ClanManager clanManager;
    private final DatabaseManager databaseManager;
    private final TaskHelper taskHelper;

    private CancelableTask task;

    public DataTask(UserManager userManager,
                    ClanManager clanManager,
                    DatabaseManager databaseManager) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.databaseManager = databaseManager;
        this.taskHelper = NUtils.getInstance().getTaskHelper();
    }

    public void start() {
        // Guards against scheduling a second timer while one is active.
        if (task != null) return;
        task = taskHelper.globalTimer(this::flush, INTERVAL_TICKS, INTERVAL_TICKS);
    }

    private void flush() {

        Map<String, String> saveUserMap = new LinkedHashMap<>();
        Map<String, String> saveClanMap = new LinkedHashMap<>();

        for (Map.Entry<UUID, User> entry : userManager.getUserMap().entrySet()) {
            UUID key = entry.getKey();
            User value = entry.getValue();

            if (value == null) continue;

            Player player = Bukkit.getPlayer(key);
            boolean online = player != null && player.isOnline();

            if (value.isUpdate()) {
                // The JSON snapshot is taken here rather than in the async task, and the update
                // flag is cleared together with it.
                String serialize = Serializer.serialize(value);

                value.setUpdated(false);
                saveUserMap.put(String.valueOf(key), serialize);
            }

            // Offline users are evicted even when unchanged; a changed one has already been
            // captured in saveUserMap above.
            if (!online) {
                userManager.removeUser(key);
            }
        }

        if (!saveUserMap.isEmpty()) {
            taskHelper.async(() -> databaseManager.saveAllSync(TableType.USERS.getTableName(), saveUserMap));
        }

        for (Map.Entry<String, Clan> entry : clanManager.getClanMap().entrySet()) {
            String key = entry.getKey();
            Clan value = entry.getValue();

            if (value == null) continue;
            boolean anyOnline = isAnyMemberOnline(value);

            // Clans are saved only when no member is online, so a clan with an online member stays
            // in memory and unsaved on this pass even if flagged isUpdate.
            if (!anyOnline) {
                value.setLoad(false);

                if (value.isUpdate()) {
                    String serialize = Serializer.serialize(value);

                    value.setUpdated(false);
                    saveClanMap.put(key, serialize);
                }

                clanManager.removeClan(key);
            }
        }

        if (!saveClanMap.isEmpty()) {
            taskHelper.async(() -> databaseManager.saveAllSync(TableType.CLANS.getTableName(), saveClanMap));
        }

        List<String> toDelete = new ArrayList<>();
        // drainTo empties the queue into toDelete, so each queued tag is handed to one delete
        // batch only.
        clanManager.getDeleteQueue().drainTo(toDelete);

        if (!toDelete.isEmpty()) {
            taskHelper.async(() -> databaseManager.deleteAllSync(TableType.CLANS.getTableName(), toDelete));
        }
    }

    public void stop() {
        if (task == null) return;

        task.cancel();
        task = null;
    }

    private boolean isAnyMemberOnline(Clan clan) {
        if (clan.getMembersList() == null || clan.getMembersList().isEmpty()) return false;

        for (Member m : clan.getMembersList()) {
            if (m == null || m.getUuid() == null) continue;

            Player p = Bukkit.getPlayer(m.getUuid());
            if (p != null && p.isOnline()) return true;
        }

        return false;
    }
}
