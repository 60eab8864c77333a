package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J1, J2, J24: start and stop, join and quit, the periodic save; what they store is read back after a restart. */
class LifecycleTest extends ServerTest {

    /**
     * Rank 1 of the player board and rank 1 of the clan board, on one line.
     */
    private static final String TOP = "papi Bob %nclan_top_player_name_1% %nclan_top_player_points_1% %nclan_top_clan_name_1% %nclan_top_clan_points_1%";

    @Override
    protected String[] plugins() {
        return new String[]{"PlaceholderAPI"};
    }

    /** J1: the four files are copied out and database.db made; after a restart clans, users and boards read back. */
    @Test
    void startAndStop() {
        for (String f : List.of("config.yml", "economy.yml", "upgrades.yml", "lang/pl.yml", "database.db"))
            assertTrue(Files.isRegularFile(dir.resolve("plugins/nClan/" + f)), f);
        run("join Alice", "cmd Alice clan create abc", "console nclan setpoints Alice 1500", "quit Alice");
        restart();
        // The boards are read back from database.db after the restart.
        assertEquals(List.of("[papi] Alice 1500 abc 1500"), run(TOP));
        run("join Bob");
        // The clan exists but is not loaded while none of its members are online.
        assertEquals(List.of("[Bob] Nikt z tego klanu nie jest teraz online."), run("cmd Bob clan info abc"));
        run("join Alice");
        assertTrue(run("cmd Alice playerinfo").containsAll(List.of("[Alice] Klan: abc", "[Alice] Punkty: 1500")));
    }

    /** J2: a new user gets the default points; quit writes the boards; a returning user gets his data and clan back. */
    @Test
    void joinAndQuit() {
        run("join Alice", "join Bob");
        assertTrue(run("cmd Alice playerinfo").contains("[Alice] Punkty: 1000"));
        run("cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc", "console nclan setpoints Alice 1600");
        // Boards are not written on a points change, only when the player quits.
        assertEquals(List.of("[papi] Alice 1000 --- 0"), run(TOP));
        run("quit Alice");
        // Clan points are the integer average of the members: (1600 + 1000) / 2 = 1300.
        assertEquals(List.of("[papi] Alice 1600 abc 1300"), run(TOP));
        restart();
        run("join Alice");
        assertTrue(run("cmd Alice playerinfo").containsAll(List.of("[Alice] Klan: abc", "[Alice] Punkty: 1600")));
        List<String> info = run("cmd Alice clan info");
        assertTrue(info.containsAll(List.of("[Alice] Punkty: 1300", "[Alice] Członkowie (2): Alice, Bob")), info.toString());
    }

    /** J24: changed offline users are saved and evicted, clans with nobody online saved and evicted, deleted clans dropped. */
    @Test
    void periodicSave() {
        run("join Alice", "join Carl", "cmd Alice clan create abc", "cmd Carl clan create def");
        restart();
        run("join Alice", "join Carl", "cmd Carl clan delete", "console nclan setpoints Alice 1200", "quit Alice");
        // Alice's data stays in memory after she quits, until the periodic save.
        assertEquals(List.of("[papi] 1200"), run("papi Alice %nclan_player_points%"));
        // 18000 ticks is the save interval. After it, offline Alice is evicted and reads as 0.
        run("tick 18000");
        assertEquals(List.of("[papi] 0"), run("papi Alice %nclan_player_points%"));
        // abc has no one online after the save, so it is evicted from memory.
        assertEquals(List.of("[Carl] Nikt z tego klanu nie jest teraz online."), run("cmd Carl clan info abc"));
        restart();
        run("join Carl", "join Alice");
        // A deleted clan is not written back by the save.
        assertEquals(List.of("[Carl] Nie znaleziono klanu."), run("cmd Carl clan info def"));
        assertTrue(run("cmd Alice playerinfo").containsAll(List.of("[Alice] Klan: abc", "[Alice] Punkty: 1200")));
        assertEquals("[Alice] Klan abc", run("cmd Alice clan info").get(0));
    }

    /** J24: a clan deleted and made again under the same tag is kept by the next periodic save. */
    @Test
    void remadeClanSurvivesSave() {
        // Delete and create within one save interval must not drop the new abc.
        run("join Alice", "cmd Alice clan create abc", "cmd Alice clan delete", "cmd Alice clan create abc", "quit Alice", "tick 18000", "join Alice");
        assertEquals("[Alice] Klan abc", run("cmd Alice clan info").get(0));
    }
}
