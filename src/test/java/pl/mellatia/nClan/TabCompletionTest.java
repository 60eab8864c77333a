/*
 * Checks tab completion of clan, nclan and playerinfo end to end: one upgrade level is removed
 * from upgrades.yml, two clans are set up, then each tab line's printed suggestions are compared
 * in order.
 */
package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J22: tab completion of /clan, /nclan and /playerinfo. */
class TabCompletionTest extends ServerTest {

    /** Literals, clan tags, online players, members (own clan or the typed tag's), stats, limit types, upgrade ids and their levels. */
    @Test
    void completions() throws Exception {
        // With boost's level 2 deleted, setupgrade offers boost levels 0 and 1 but members 0, 1,
        // 2; edit restarts the server so the change is loaded.
        edit("upgrades.yml", y -> y.set("upgrades-gui.upgrades.boost.levels.2", null));
        // Alice and Bob end in abc and Carl alone in xyz, which decides the member and tag
        // suggestions below.
        run("join Alice", "join Bob", "join Carl", "cmd Alice clan create abc", "cmd Carl clan create xyz",
                "cmd Alice clan invite Bob", "cmd Bob clan join abc");
        // A tab line with no suggestions, as for kick Z where no member matches, prints the bare
        // prefix.
        assertEquals(List.of("[Alice tab] delete, deputy", "[Alice tab] xyz", "[Alice tab] Alice, Bob, Carl",
                        "[Bob tab] Alice, Bob", "[Carl tab] Carl", "[Alice tab] ",
                        "[Alice tab] setleader, setpoints, setstat, setlimit, setboost, setupgrade",
                        "[Carl tab] Alice, Bob", "[Alice tab] kills, killstreak", "[Alice tab] alliance, alliances",
                        "[Alice tab] members, boost", "[Alice tab] 0, 1, 2", "[Alice tab] 0, 1", "[Alice tab] ",
                        "[Alice tab] Bob", "[Alice tab] 1, 10, 100, 1000"),
                run("tab Alice clan de", "tab Alice clan dolacz x", "tab Alice clan invite ", "tab Bob clan kick ",
                        "tab Carl clan wyrzuc ", "tab Alice clan kick Z",
                        "tab Alice nclan set", "tab Carl nclan kick abc ", "tab Alice nclan setstat Bob kill",
                        "tab Alice nclan setlimit abc al", "tab Alice nclan setupgrade abc ", "tab Alice nclan setupgrade abc MEMBERS ",
                        "tab Alice nclan ustawulepszenie abc boost ", "tab Alice nclan setupgrade abc speed ",
                        "tab Alice playerinfo B", "tab Alice nclan addpoints Bob "));
    }
}
