/*
 * Starts and stops the clan plugin. On enable it loads the config, economy, upgrades and language
 * files, opens the database and creates its four tables. It then builds the user, clan,
 * leaderboard, economy and upgrade managers and hands them to the data task, listeners and
 * commands. Clan tags are read from the database at start, while whole clans are loaded later on
 * demand; both leaderboards are read in full. On disable it stops the periodic task, writes
 * deleted clans, every user and clan in memory and both leaderboards synchronously, then shuts
 * down the utility library.
 */
package pl.mellatia.nClan;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.Getter;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.InviteManager;
import pl.mellatia.nClan.clan.upgrade.UpgradeManager;
import pl.mellatia.nClan.commands.ClanCommand;
import pl.mellatia.nClan.commands.NClanCommand;
import pl.mellatia.nClan.commands.PlayerInfoCommand;
import pl.mellatia.nClan.data.listener.DataJoinListener;
import pl.mellatia.nClan.data.task.DataTask;
import pl.mellatia.nClan.database.TableType;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.config.ConfigManager;
import pl.mellatia.nClan.libs.nUtils.database.manager.DatabaseManager;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.util.Serializer;
import pl.mellatia.nClan.listener.ClanChatListener;
import pl.mellatia.nClan.listener.PointsKillListener;
import org.bstats.bukkit.Metrics;
import pl.mellatia.nClan.placeholder.ClanPlaceholders;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;
import pl.mellatia.nClan.util.MessageService;
import pl.mellatia.nClan.util.economy.EconomyFormatter;
import pl.mellatia.nClan.util.economy.EconomyManager;

public final class NClan extends JavaPlugin {

    @Getter
    private static NClan instance;

    // db
    private DatabaseManager databaseManager;

    // task
    private DataTask dataTask;

    // economy
    @Getter
    private EconomyManager economyManager;
    private EconomyFormatter economyFormatter;

    // user
    private UserManager userManager;
    //clan
    private ClanManager clanManager;
    private UpgradeManager upgradeManager;

    // placeholderAPI
    private ClanPlaceholders clanPlaceholders;

    // leaderboard
    @Getter
    private LeaderboardManager leaderboardManager;

    @Override
    public void onEnable() {
        // Assigned before anything else, so the static getter returns this plugin to code that
        // runs during the rest of startup.
        instance = this;
        new Metrics(this, 30729);

        // nutils start
        NUtils.init(this);
        NUtils nUtils = NUtils.getInstance();

        ConfigManager configManager = nUtils.getConfigManager();
        TriggerManager triggerManager = nUtils.getTriggerManager();

        // The database manager is taken from the utility library, and onDisable calls
        // NUtils.shutdown only after its last database write.
        this.databaseManager = nUtils.getDatabaseManager();

        // configs
        configManager.start("config.yml");
        FileConfiguration config = configManager.getConfig("config.yml");

        configManager.start("economy.yml");
        FileConfiguration economyConfig = configManager.getConfig("economy.yml");

        configManager.start("upgrades.yml");
        FileConfiguration upgradesConfig = configManager.getConfig("upgrades.yml");

        // The language file is named by the config's lang value, so config.yml must be loaded
        // first: a value of en gives en.yml. If the key is absent, getString returns null and the
        // name becomes null.yml.
        String cfgLang = config.getString("lang");
        configManager.start(cfgLang + ".yml", "lang");
        FileConfiguration lang = configManager.getConfig(cfgLang + ".yml", "lang");

        // database start
        databaseManager.connect("database.db");
        // All four tables are created before the first getAllSync below reads from them.
        databaseManager.createTable(TableType.USERS.getTableName());
        databaseManager.createTable(TableType.CLANS.getTableName());
        databaseManager.createTable(TableType.LEADERBOARD_PLAYER.getTableName());
        databaseManager.createTable(TableType.LEADERBOARD_CLAN.getTableName());

        // user
        userManager = new UserManager();
        // clan manager
        clanManager = new ClanManager(databaseManager);
        // leaderboard
        leaderboardManager = new LeaderboardManager();

        // economy
        economyManager = new EconomyManager(economyConfig);
        economyFormatter = new EconomyFormatter(config);

        upgradeManager = new UpgradeManager(triggerManager, economyManager, economyFormatter, userManager, clanManager, config, economyConfig, upgradesConfig, lang);

        // loading
        Map<String, String> clansMap = databaseManager.getAllSync(TableType.CLANS.getTableName());
        // Only the keys of the clans table are kept, as known tags; the stored values are not
        // deserialized here, and ClanManager.loadClan reads a clan the first time it is asked for.
        // Both leaderboards, by contrast, are loaded in full.
        clanManager.setClanTags(new ArrayList<>(clansMap.keySet()));

        // loading leaderboards
        leaderboardManager.loadPlayerLeaderboard(
                databaseManager.getAllSync(TableType.LEADERBOARD_PLAYER.getTableName())
        );
        leaderboardManager.loadClanLeaderboard(
                databaseManager.getAllSync(TableType.LEADERBOARD_CLAN.getTableName())
        );

        // task data save
        dataTask = new DataTask(userManager, clanManager, databaseManager);
        // The task gets the same manager instances that the listeners and commands receive, so
        // they all work on one user map and one clan map.
        dataTask.start();

        MessageService messages = new MessageService(lang);
        InviteManager inviteManager = new InviteManager();

        // listener
        new DataJoinListener(triggerManager, databaseManager, userManager, clanManager, leaderboardManager, config);
        new PointsKillListener(triggerManager, userManager, clanManager, inviteManager, config, lang);
        new ClanChatListener(triggerManager, userManager, clanManager, config);

        // command
        new ClanCommand(userManager, clanManager, economyManager, economyFormatter, inviteManager, messages, config, upgradeManager, leaderboardManager).register();
        new NClanCommand(userManager, clanManager,  messages, config, upgradesConfig, leaderboardManager).register();
        new PlayerInfoCommand(userManager, clanManager, messages).register();


        // The expansion is built only when PlaceholderAPI is enabled, so clanPlaceholders stays
        // null otherwise and onDisable checks it before unregistering.
        if(getServer().getPluginManager().isPluginEnabled("PlaceholderAPI")) {
            clanPlaceholders = new ClanPlaceholders(userManager, clanManager, leaderboardManager, config);
            clanPlaceholders.register();
        }
    }

    @Override
    public void onDisable() {
        if (clanPlaceholders != null) {
            clanPlaceholders.unregister();
            clanPlaceholders = null;
        }

        // stop task
        if (dataTask != null) {
            dataTask.stop();
        }

        // The null checks cover an onEnable that ended before these fields were set; in that case
        // this block writes nothing.
        if (databaseManager != null && userManager != null && clanManager != null) {
            // Clans deleted since the last periodic save are removed too, so they do not come back
            // at the next start.
            List<String> deletedClans = new ArrayList<>();
            // drainTo empties the queue into the list, so each queued tag is deleted at most once
            // here, and deletions run before clans are saved.
            clanManager.getDeleteQueue().drainTo(deletedClans);
            if (!deletedClans.isEmpty()) {
                databaseManager.deleteAllSync(TableType.CLANS.getTableName(), deletedClans);
            }

            // LinkedHashMap keeps the iteration order of the source maps for the batch save; rows
            // are written with the same Serializer that loadClan reads back.
            Map<String, String> saveUserMap = new LinkedHashMap<>();
            Map<String, String> saveClanMap = new LinkedHashMap<>();

            for (Map.Entry<UUID, User> uuidEntry : userManager.getUserMap().entrySet()) {
                UUID uuid = uuidEntry.getKey();
                User user = uuidEntry.getValue();

                if (user == null) continue;
                saveUserMap.put(String.valueOf(uuid), Serializer.serialize(user));
            }

            for (Map.Entry<String, Clan> stringClanEntry : clanManager.getClanMap().entrySet()) {
                String clanTag = stringClanEntry.getKey();
                Clan clan = stringClanEntry.getValue();

                if (clan == null) continue;
                // The key is the lowercase map key set by ClanManager.addClan, which is also the
                // key loadClan reads; the clan's update flag is cleared once it is in the batch.
                saveClanMap.put(clanTag, Serializer.serialize(clan));
                clan.setUpdated(false);
            }

            // Empty batches are not sent, so with nothing in memory no save call is made.
            if (!saveUserMap.isEmpty()) {
                databaseManager.saveAllSync(TableType.USERS.getTableName(), saveUserMap);
            }
            if (!saveClanMap.isEmpty()) {
                databaseManager.saveAllSync(TableType.CLANS.getTableName(), saveClanMap);
            }
        }

        if (databaseManager != null && leaderboardManager != null) {
            // Both boards are exported from memory before the stored rows are deleted, so what is
            // written is the current in-memory state.
            Map<String, String> savePlayerLeaderboard = leaderboardManager.exportPlayerLeaderboard();
            Map<String, String> saveClanLeaderboard = leaderboardManager.exportClanLeaderboard();
            // The stored rows are dropped first, so entries that left a board do not come back.
            databaseManager.deleteAllSync(TableType.LEADERBOARD_PLAYER.getTableName(), databaseManager.getAllSync(TableType.LEADERBOARD_PLAYER.getTableName()).keySet());
            databaseManager.deleteAllSync(TableType.LEADERBOARD_CLAN.getTableName(), databaseManager.getAllSync(TableType.LEADERBOARD_CLAN.getTableName()).keySet());
            if (!savePlayerLeaderboard.isEmpty()) {
                databaseManager.saveAllSync(TableType.LEADERBOARD_PLAYER.getTableName(), savePlayerLeaderboard);
            }
            if (!saveClanLeaderboard.isEmpty()) {
                databaseManager.saveAllSync(TableType.LEADERBOARD_CLAN.getTableName(), saveClanLeaderboard);
            }
        }

        NUtils.shutdown();
    }
}
