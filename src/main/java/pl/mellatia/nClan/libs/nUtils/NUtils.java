/*
 * Holds the library state shared by one plugin. init builds the instance with its managers and
 * only then adds the economy manager. getInstance hands the instance to callers such as command
 * classes, so it returns null before init. shutdown unregisters triggers, closes the database
 * connection and clears the instance, after which getInstance is null again until the next init.
 */
package pl.mellatia.nClan.libs.nUtils;

import java.util.Locale;

import lombok.Getter;

import org.bukkit.plugin.java.JavaPlugin;

import pl.mellatia.nClan.libs.nUtils.builder.command.CommandBuilder;
import pl.mellatia.nClan.libs.nUtils.builder.message.BossBarManager;
import pl.mellatia.nClan.libs.nUtils.config.ConfigManager;
import pl.mellatia.nClan.libs.nUtils.database.manager.DatabaseManager;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyManager;
import pl.mellatia.nClan.libs.nUtils.task.TaskHelper;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;

/**
 * One instance per plugin, made by init; every manager is made once and shared.
 */
@Getter
public final class NUtils {

    @Getter
    private static NUtils instance;

    private final JavaPlugin plugin;
    private final ConfigManager configManager;
    private final TriggerManager triggerManager;
    private final DatabaseManager databaseManager;
    private final TaskHelper taskHelper;
    private final BossBarManager bossBarManager;
    /**
     * Not final, because it is set after the constructor, once the instance is visible through
     * getInstance.
     */
    private EconomyManager economyManager;

    private NUtils(JavaPlugin plugin) {
        this.plugin = plugin;
        this.configManager = new ConfigManager(plugin);
        this.triggerManager = new TriggerManager(plugin);
        this.databaseManager = new DatabaseManager(plugin);
        this.taskHelper = new TaskHelper(plugin);
        this.bossBarManager = new BossBarManager();
    }

    public static void init(JavaPlugin plugin) {
        instance = new NUtils(plugin);
        // The providers read the plugin through getInstance, so they are made once it is set.
        instance.economyManager = new EconomyManager();
    }

    public void registerCommand(CommandBuilder builder) {
        // The lower-cased plugin name is the fallback prefix, so each command is also reachable as
        // /<pluginname>:<command>.
        plugin.getServer().getCommandMap().register(plugin.getName().toLowerCase(Locale.ROOT), builder.build());
    }

    public static void shutdown() {
        // Calling shutdown before init, or a second time, returns at once.
        if (instance == null) return;
        instance.triggerManager.unregisterAll();
        instance.databaseManager.close();
        instance = null;
    }
}
