/*
 * Calls the bundled nUtils library directly against the running test server and checks the
 * effects: messages and bossbars a player receives, balances in several economy plugins, tasks
 * counted per tick, config files on disk, and a trigger listener. Each test gets `Player` objects
 * by joining through the same `run` commands the plugin tests use. Scheduled work only advances
 * through `tick` commands.
 */
package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.willfp.ecobits.currencies.Currencies;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.Test;

import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.builder.message.MessageBuilder;
import pl.mellatia.nClan.libs.nUtils.config.ConfigManager;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyCost;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyManager;
import pl.mellatia.nClan.libs.nUtils.economy.EconomyType;
import pl.mellatia.nClan.libs.nUtils.task.TaskHelper;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;

/** J25: nUtils calls the plugin does not make itself, inside the running server. */
class NUtilsTest extends ServerTest {

    /**
     * Loads these plugins into the test server so each `EconomyType` and the placeholder costs
     * have a backend.
     */
    @Override
    protected String[] plugins() {
        return new String[]{"PlaceholderAPI", "PlayerPoints", "EcoBits", "VaultUnlocked"};
    }

    /**
     * Joins through the command path, then returns the live `Player` object that the library calls
     * need.
     */
    private Player join(String name) {
        run("join " + name);
        return server.getPlayerExact(name);
    }

    /** MessageBuilder: chat, actionbar, title, sound, bossbars shown, replaced by id, updated and removed. */
    @Test
    void messages() {
        Player p = join("Alice");
        // Strips the MiniMessage colour from the text. `times` produces no received line, so only
        // the five outputs are checked.
        new MessageBuilder("<red>Hi").times(1, 2, 3).chat(p).actionbar(p).title(p, "<gray>sub").sound(p, Sound.UI_BUTTON_CLICK, 1, 1).bossbar(p, "a");
        // Showing bossbar id "b" twice hides the first bar before showing the second, which gives
        // the "hidden: Two" between the two "bossbar: Two" lines.
        new MessageBuilder("Two").bossbar(p, "b").bossbar(p, "b");
        // Updating changes the text without a received line. The later removal then reports the
        // new text.
        MessageBuilder.updateBossbar(p, "a", "New");
        MessageBuilder.removeBossbar(p, "a");
        // Removing an id that is already gone adds nothing to the received list.
        MessageBuilder.removeBossbar(p, "a");
        MessageBuilder.removeAllBossbars(p);
        assertEquals(List.of("Hi", "actionbar: Hi", "title: Hi | sub", "sound: UI_BUTTON_CLICK", "bossbar: Hi", "bossbar: Two",
                "bossbar hidden: Two", "bossbar: Two", "bossbar hidden: New", "bossbar hidden: Two"), server.received("Alice"));
    }

    /** Costs in PlayerPoints, EcoBits, VaultUnlocked (default and named currency) and a PlaceholderAPI variable with commands. */
    @Test
    void economyCosts() {
        Player p = join("Alice");
        EconomyManager eco = NUtils.getInstance().getEconomyManager();
        // Registers the EcoBits currency id that the ECOBITS cost uses.
        Currencies.register("gems");
        // Funds the Vault balance with 8, which is why the loop skips its deposit for
        // VAULT_UNLOCKED.
        run("money Alice 8");
        for (EconomyType type : List.of(EconomyType.PLAYER_POINTS, EconomyType.ECOBITS, EconomyType.VAULT_UNLOCKED)) {
            EconomyCost five = EconomyCost.currency(type, type == EconomyType.ECOBITS ? "gems" : null, 5);
            // Each balance starts at 8, so withdrawing 5 once succeeds. The next `has`/`withdraw`
            // fails with 3 left.
            if (type != EconomyType.VAULT_UNLOCKED) assertTrue(eco.deposit(p, EconomyCost.currency(type, five.getCurrencyId(), 8)), type::name);
            assertTrue(eco.has(p, five) && eco.withdraw(p, five), type::name);
            assertFalse(eco.has(p, five) || eco.withdraw(p, five), type::name);
            assertEquals(3, eco.getBalance(p, five), type::name);
        }
        EconomyCost gold = EconomyCost.currency(EconomyType.VAULT_UNLOCKED, "gold", 4);
        assertTrue(eco.deposit(p, gold));
        assertEquals(4, eco.getBalance(p, gold));
        // A currency that was never registered reports false even for a cost of 0.
        assertFalse(eco.has(p, EconomyCost.currency(EconomyType.ECOBITS, "none", 0)));
        // The placeholder gives the balance. `[PLAYER]` and `[AMOUNT]` are filled into the
        // withdraw or deposit commands.
        EconomyCost points = EconomyCost.placeholder("%nclan_player_points%", 100,
                List.of("nclan removepoints [PLAYER] [AMOUNT]"), List.of("nclan addpoints [PLAYER] [AMOUNT]"));
        assertTrue(eco.has(p, points) && eco.withdraw(p, points));
        // The command's console reply only appears on the next tick, so the points change is
        // deferred: 1000 - 100 = 900.
        assertEquals(List.of("[console] Punkty gracza Alice: 900"), run("tick 1"));
        assertEquals(900, eco.getBalance(p, points));
        assertTrue(eco.deposit(p, points));
        assertEquals(List.of("[console] Punkty gracza Alice: 1000"), run("tick 1"));
        // 1001 exceeds the 1000 shown, so the withdraw fails and its setpoints command is never
        // run. The empty tick output confirms this.
        assertFalse(eco.withdraw(p, EconomyCost.placeholder("%nclan_player_points%", 1001, List.of("nclan setpoints [PLAYER] 0"), null)));
        // With no deposit commands the deposit reports false.
        assertFalse(eco.deposit(p, EconomyCost.placeholder("%nclan_player_points%", 1, null, null)));
        assertEquals(List.of(), run("tick 1"));
    }

    /** TaskHelper's async, global, location and entity schedules run when their ticks come and stop when cancelled. */
    @Test
    void schedules() {
        Player p = join("Alice");
        TaskHelper t = NUtils.getInstance().getTaskHelper();
        Location at = p.getLocation();
        List<String> log = Collections.synchronizedList(new ArrayList<>());
        // The later tasks are due at tick 3. Each timer first runs at tick 1 and then every 2
        // ticks.
        t.asyncLater(() -> log.add("aL"), 3);
        t.globalLater(() -> log.add("gL"), 3);
        t.locationLater(at, () -> log.add("lL"), 3);
        t.entityLater(p, () -> log.add("eL"), 3);
        t.location(at, () -> log.add("l"));
        t.entity(p, () -> log.add("e"));
        List<Runnable> cancels = List.of(t.asyncTimer(() -> log.add("aT"), 1, 2)::cancel,
                t.locationTimer(at, () -> log.add("lT"), 1, 2)::cancel, t.entityTimer(p, () -> log.add("eT"), 1, 2)::cancel);
        run("tick 2");
        // After 2 ticks each timer has run once, at tick 1. The immediate location and entity
        // tasks have run, and no later task is due yet.
        assertEquals("{aT=1, e=1, eT=1, l=1, lT=1}", counts(log));
        run("tick 3");
        // Over 5 ticks in total the timers ran at 1, 3 and 5, and each later task ran once.
        assertEquals("{aL=1, aT=3, e=1, eL=1, eT=3, gL=1, l=1, lL=1, lT=3}", counts(log));
        cancels.forEach(Runnable::run);
        run("quit Alice");
        // Schedules and cancels an entity task for a player who has quit. Tick 4 then shows no new
        // entries at all.
        t.entity(p, () -> log.add("x")).cancel();
        run("tick 4");
        assertEquals("{aL=1, aT=3, e=1, eL=1, eT=3, gL=1, l=1, lL=1, lT=3}", counts(log));
    }

    /**
     * Iterating a `Collections.synchronizedList` needs a lock on the list, since async tasks may
     * still be adding entries. The `TreeMap` sorts the keys so the string is stable.
     */
    private static String counts(List<String> log) {
        synchronized (log) {
            return new TreeMap<>(log.stream().collect(Collectors.groupingBy(s -> s, Collectors.counting()))).toString();
        }
    }

    /** ConfigManager saveAll writes and reloadAll re-reads in place (a file gone from disk keeps its values); TriggerManager.unregister. */
    @Test
    void configsAndTriggers() throws Exception {
        ConfigManager configs = NUtils.getInstance().getConfigManager();
        configs.getConfig("config.yml").set("settings.tag.max", 9);
        // Writes the in-memory 9 to disk. `onDisk` checks it and then puts 3 into the file.
        configs.saveAll();
        onDisk("config.yml", disk -> {
            assertEquals(9, disk.getInt("settings.tag.max"));
            disk.set("settings.tag.max", 3);
        });
        // `reloadAll` reads config.yml's 3 from disk. economy.yml is deleted, so it keeps its
        // loaded values.
        Files.delete(dir.resolve("plugins/nClan/economy.yml"));
        configs.reloadAll();
        assertEquals("$", configs.getConfig("economy.yml").getString("economy.VAULT.name"));
        // The second output line, after the join line, shows the reloaded tag maximum of 3
        // rejecting "abcd".
        assertEquals(List.of("[Alice] Tag musi mieć od 2 do 3 znaków."), run("join Alice", "cmd Alice clan create abcd").subList(1, 2));
        TriggerManager triggers = NUtils.getInstance().getTriggerManager();
        List<String> joined = new ArrayList<>();
        Listener listener = triggers.register(TriggerType.PLAYER_JOIN, e -> joined.add(e.getPlayer().getName()));
        run("join Bob");
        triggers.unregister(listener);
        // A second unregister of the same listener is allowed, and Carl's join is not recorded.
        triggers.unregister(listener);
        run("join Carl");
        assertEquals(List.of("Bob"), joined);
        // The plugin's own handling still runs after the test listener is removed.
        assertTrue(run("cmd Carl clan create ab").contains("[broadcast] Powstał klan ab!"));
    }
}
