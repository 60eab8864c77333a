/*
 * Drives the kill and death commands of a test server through `run` and checks the printed death
 * lines, title lines and the per-player stats that `playerinfo` reports. Each test starts from
 * players at 1000 points with a base change of 10. Config edits are made before the players join.
 */
package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.List;

import org.junit.jupiter.api.Test;

/** J15: kill points, stats, death messages and titles. */
class KillPointsTest extends ServerTest {

    /**
     * Checks points, kills/deaths and current/best streak together, by exact line match against
     * the `playerinfo` output.
     */
    private void assertInfo(String player, int points, int kills, int deaths, int streak, int maxStreak) {
        List<String> out = run("cmd " + player + " playerinfo");
        assertTrue(out.contains("[" + player + "] Punkty: " + points), out::toString);
        assertTrue(out.contains("[" + player + "] Zabójstwa: " + kills + " Śmierci: " + deaths), out::toString);
        assertTrue(out.contains("[" + player + "] Seria zabójstw: " + streak + " Najdłuższa seria: " + maxStreak), out::toString);
    }

    /** A kill pays both sides with titles, a repeat within the cooldown pays 0 and 0, a death without a killer costs the base change, and a recent hit (arrow or melee) credits the last hitter. */
    @Test
    void killsDeathsAndLastHitter() {
        run("join Alice", "join Bob", "join Carl");
        // Bob's 1000 minus Alice's 1000 gives a difference of 0, so both sides get the base 10:
        // Alice goes to 1010 and Bob to 990.
        List<String> out = run("die Bob Alice");
        assertTrue(out.contains("[death] Bob (-10) zginął z rąk Alice (+10)"));
        assertTrue(out.contains("[Alice title] +10 | Zabiłeś Bob"));
        assertTrue(out.contains("[Bob title] -10 | Zabił cię Alice"));
        // The same killer and victim again inside the anti-abuse cooldown moves no points, though
        // the death line is still printed.
        assertEquals(List.of("[death] Bob (-0) zginął z rąk Alice (+0)"), run("die Bob Alice"));
        // A death with no killer costs only the base change. It is not counted in the deaths stat:
        // Carl dies three times here, yet `assertInfo` expects 2.
        assertEquals(List.of("[death] Carl zginął (-10)"), run("die Carl"));
        // The last hitter gets the kill even when it was an arrow. Carl 990 minus Alice 1010 is
        // -20, and -20/50 truncates to 0, so the gain stays +10 and Alice reaches 1020.
        assertTrue(run("hit Bob Carl", "hit Alice Carl arrow", "die Carl").contains("[death] Carl (-10) zginął z rąk Alice (+10)"));
        assertTrue(run("hit Bob Carl", "die Carl").contains("[death] Carl (-10) zginął z rąk Bob (+10)"));
        assertInfo("Alice", 1020, 2, 0, 2, 2);
        assertInfo("Bob", 1000, 1, 1, 1, 1);
        assertInfo("Carl", 970, 0, 2, 0, 0);
        // Alice's death sets her current streak to 0 but keeps her best streak of 2.
        run("die Alice Carl");
        assertInfo("Alice", 1010, 2, 1, 0, 2);
    }

    /** With no hit in the last 30 s the kill message follows the damage cause. */
    @Test
    void deathMessageByCause() throws Exception {
        run("join Alice", "join Bob");
        // The server is stopped so the rows are edited while the plugin holds none of them;
        // `start()` then loads the edited values.
        server.stop();
        try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + dir.resolve("plugins/nClan/database.db"));
             ResultSet rows = db.createStatement().executeQuery("SELECT key, value FROM users");
             PreparedStatement update = db.prepareStatement("UPDATE users SET value = ? WHERE key = ?")) {
            while (rows.next()) {
                // Zeroing every `lastTimeHit` in the stored user value means no earlier hit counts
                // as recent. The kill text then comes from the damage cause.
                update.setString(1, rows.getString(2).replaceAll("\"lastTimeHit\": \\d+", "\"lastTimeHit\": 0"));
                update.setString(2, rows.getString(1));
                update.executeUpdate();
            }
        }
        start();
        run("join Alice", "join Bob");
        assertTrue(run("die Bob Alice FALL").contains("[death] Bob (-10) spadł, uciekając przed Alice (+10)"));
        // This is a repeat of the Bob/Alice pair within the cooldown, so it pays 0 and 0 while the
        // VOID wording still applies.
        assertEquals(List.of("[death] Bob (-0) wpadł w pustkę, uciekając przed Alice (+0)"), run("die Bob Alice VOID"));
        assertTrue(run("die Alice Bob MAGIC").contains("[death] Alice (-10) zginął od magii Bob (+10)"));
        // A fresh hit overrides the FIRE cause and gives the plain kill text. It pays 0 because
        // Alice killed Bob earlier in this cooldown.
        assertTrue(run("hit Alice Bob", "die Bob Alice FIRE").contains("[death] Bob (-0) zginął z rąk Alice (+0)"));
    }

    /** base + (victim - killer) / divisor truncated toward zero, clamped to min/max, times the clan boost; anti-abuse off pays every kill. */
    @Test
    void formulaClampsAndBoost() throws Exception {
        edit("config.yml", y -> y.set("settings.antiabuse.enabled", false));
        run("join Alice", "join Bob", "console nclan setpoints Bob 1200");
        // 10 + (1200 - 1000)/50 = 14.
        assertTrue(run("die Bob Alice").contains("[death] Bob (-10) zginął z rąk Alice (+14)"));
        run("console nclan setpoints Bob 5000");
        // 10 + (4990 - 1014)/50 = 10 + 79 = 89, clamped down to 50.
        assertTrue(run("die Bob Alice").contains("[death] Bob (-10) zginął z rąk Alice (+50)"));
        run("console nclan setpoints Alice 9000");
        // 10 + (4980 - 9000)/50 = 10 - 80 = -70, clamped up to 1.
        assertTrue(run("die Bob Alice").contains("[death] Bob (-10) zginął z rąk Alice (+1)"));
        run("console nclan setpoints Alice 1030", "console nclan setpoints Bob 1000", "cmd Alice clan create abc", "console nclan setboost abc 1.5");
        // (1000 - 1030)/50 = -0.6 truncates to 0. The base 10 times the 1.5 boost gives 15.
        assertTrue(run("die Bob Alice").contains("[death] Bob (-10) zginął z rąk Alice (+15)"));
        assertInfo("Alice", 1045, 4, 0, 4, 4);
        assertInfo("Bob", 990, 0, 4, 0, 0);
    }

    /** Divisor 0 gives the base change, same-loss-as-gain takes the boosted gain, the floor holds with and without a killer, cooldown 0 and titles off. */
    @Test
    void configVariants() throws Exception {
        edit("config.yml", y -> {
            y.set("settings.points.kill-system.difference-divisor", 0);
            y.set("settings.points.kill-system.same-loss-as-gain", true);
            y.set("settings.points.kill-system.victim-min-points", 995);
            y.set("settings.points.kill-system.title.enabled", false);
            y.set("settings.antiabuse.cooldown", 0);
        });
        run("join Alice", "join Bob", "cmd Alice clan create abc", "console nclan setboost abc 1.5", "console nclan setpoints Bob 5000");
        List<String> out = run("die Bob Alice");
        // With titles off, the death line is the only output. With divisor 0 the change is the
        // base 10, times 1.5 gives 15, and Bob loses the same 15.
        assertEquals(List.of("[death] Bob (-15) zginął z rąk Alice (+15)"), out);
        assertTrue(run("die Bob Alice").contains("[death] Bob (-15) zginął z rąk Alice (+15)"));
        // Cooldown 0 pays the repeat kill, so Bob goes 5000, 4985, 4970.
        assertInfo("Bob", 4970, 0, 2, 0, 0);
        run("console nclan setpoints Bob 1000", "die Bob Alice");
        // 1000 - 15 = 985 is raised to the 995 floor.
        assertInfo("Bob", 995, 0, 3, 0, 0);
        run("console nclan setpoints Bob 1000", "die Bob");
        // 1000 - 10 = 990 is also held at 995. The killerless death leaves deaths at 3.
        assertInfo("Bob", 995, 0, 3, 0, 0);
    }
}
