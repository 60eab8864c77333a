package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J13: the clan upgrades menu, its prices and purchases. */
class UpgradesTest extends ServerTest {

    /** A leader pays the price shown under the current level, gets the next level, its commands run and the menu reopens; the level survives a restart. The upgrade's key may hold capitals. */
    @Test
    void leaderBuysNextLevel() throws Exception {
        String up = "upgrades-gui.upgrades.";
        // Moving the section to the key Members checks that a capitalised key still works; the
        // purchase message then names it Members.
        edit("upgrades.yml", y -> {
            y.set(up + "Members", y.get(up + "members"));
            y.set(up + "members", null);
        });
        List<String> out = run("join Alice", "cmd Alice clan create abc", "cmd Alice clan upgrades");
        assertTrue(out.contains("[Alice slot 0] GRAY_STAINED_GLASS_PANE \" \""));
        // At level 0 the menu shows the current limit of 6 and the price of reaching level 1.
        assertTrue(out.contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abc (poziom 0)\" | Limit członków: 6 | Koszt: 5 poziomów XP"));
        assertTrue(out.contains("[Alice slot 15] EXPERIENCE_BOTTLE \"Boost punktów (poziom 0)\" | Mnożnik: 1.25 | Koszt: 5k $"));
        // Ten XP levels pay the 5 for level 1 and leave 5, which is short of the 10 the next level
        // costs.
        out = run("level Alice 10", "click Alice 11");
        assertTrue(out.containsAll(List.of("[console] Limit członków klanu abc: 6", "[console] Ulepszenie Members klanu abc: poziom 1")));
        assertTrue(out.contains("[Alice] Kupiono ulepszenie Members na poziom 1."));
        assertTrue(out.contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abc (poziom 1)\" | Limit członków: 8 | Koszt: 10 poziomów XP"));
        assertEquals(List.of("[Alice] Potrzebujesz 10 poziomów XP."), run("click Alice 11"));
        // A restart drops online players, so Alice has to join again.
        restart();
        assertTrue(run("join Alice", "cmd Alice clan upgrades").contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abc (poziom 1)\" | Limit członków: 8 | Koszt: 10 poziomów XP"));
    }

    /** A non-leader, one who left the clan with the menu open, a maxed upgrade and a level whose purchase is disabled each get their message and nothing is bought. */
    @Test
    void refusals() throws Exception {
        edit("upgrades.yml", y -> y.set("upgrades-gui.upgrades.boost.levels.0.upgrade.enabled", false));
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc",
                "level Alice 50", "level Bob 50", "cmd Bob clan upgrades");
        // Bob is a member but not the leader.
        assertEquals(List.of("[Bob] Tylko lider klanu może to zrobić."), run("click Bob 11"));
        run("cmd Bob clan leave");
        // Bob left with the menu still open; the click is refused and the menu closes.
        assertEquals(List.of("[Bob] Nie jesteś w klanie.", "[Bob closes]"), run("click Bob 11"));
        // Level 2 is the highest members level, so the next click hits the maximum.
        run("console nclan setupgrade abc members 2", "cmd Alice clan upgrades");
        assertEquals(List.of("[Alice] To ulepszenie ma już maksymalny poziom."), run("click Alice 11"));
        // Purchase of boost level 0 was disabled by the edit above, so the click buys nothing even
        // though the price still shows.
        List<String> out = run("click Alice 15");
        assertTrue(out.contains("[Alice] Tego poziomu nie można kupić."));
        assertFalse(out.toString().contains("Kupiono"));
        assertTrue(run("cmd Alice clan upgrades").contains("[Alice slot 15] EXPERIENCE_BOTTLE \"Boost punktów (poziom 0)\" | Mnożnik: 1.25 | Koszt: 5k $"));
    }

    /** Prices: k/M/B truncate, INT economies drop fractions in the menu and the check, compact mode and a DOUBLE type show the full amount. */
    @Test
    void priceFormatting() throws Exception {
        String up = "upgrades-gui.upgrades.";
        edit("upgrades.yml", y -> {
            // Under the INT XP economy, 5.9 is shown and charged as 5 and 10.5 as 10. Five levels
            // buy level 1 and leave nothing for level 2.
            y.set(up + "members.levels.0.upgrade.price.cost", 5.9);
            y.set(up + "members.levels.1.upgrade.price.cost", 10.5);
            // 1999999.5 truncates to 1M rather than 2M, and 2999999999 truncates to 2B.
            y.set(up + "boost.levels.0.upgrade.price.cost", 1999999.5);
            y.set(up + "boost.levels.1.upgrade.price.cost", 2999999999.0);
        });
        List<String> out = run("join Alice", "cmd Alice clan create abc", "cmd Alice clan upgrades");
        assertTrue(out.contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abc (poziom 0)\" | Limit członków: 6 | Koszt: 5 poziomów XP"));
        assertTrue(out.contains("[Alice slot 15] EXPERIENCE_BOTTLE \"Boost punktów (poziom 0)\" | Mnożnik: 1.25 | Koszt: 1M $"));
        assertTrue(run("level Alice 5", "click Alice 11").contains("[Alice] Kupiono ulepszenie members na poziom 1."));
        assertEquals(List.of("[Alice] Potrzebujesz 10 poziomów XP."), run("click Alice 11"));
        // At boost level 1 the menu shows the price of reaching level 2, which is 2999999999.
        run("console nclan setupgrade abc boost 1");
        assertTrue(run("cmd Alice clan upgrades").contains("[Alice slot 15] EXPERIENCE_BOTTLE \"Boost punktów (poziom 1)\" | Mnożnik: 1.5 | Koszt: 2B $"));
        // Compact mode shows the money price whole, 2999999999, and the DOUBLE XP type keeps 10.5.
        edit("config.yml", y -> y.set("clan.economy.settings.compact", true));
        edit("economy.yml", y -> y.set("economy.XP.type", "DOUBLE"));
        // Each edit restarted the server, so Alice joins again.
        out = run("join Alice", "cmd Alice clan upgrades");
        assertTrue(out.contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abc (poziom 1)\" | Limit członków: 8 | Koszt: 10.5 poziomów XP"));
        assertTrue(out.contains("[Alice slot 15] EXPERIENCE_BOTTLE \"Boost punktów (poziom 1)\" | Mnożnik: 1.5 | Koszt: 2999999999 $"));
    }
}
