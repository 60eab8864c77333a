/*
 * Runs PlaceholderAPI lookups against the `%nclan_...%` and `%rel_nclan_...%` expansions through
 * `papi` and `papirel`. Each query joins many placeholders with `|`, so one expected line checks
 * them all in order. The players and clans are set up by commands first, and restarts check what
 * the top boards read back.
 */
package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** J23: the %nclan_...% placeholders, the top_* ranks and the relational tags. */
class PlaceholdersTest extends ServerTest {

    /**
     * "foo" is not a known placeholder, so it comes back unchanged at the end of each line.
     */
    private static final String ALL = Stream.of("tag", "tag_upper", "tag_formatted", "player_has_clan", "player_points",
                    "player_points_formatted", "clan_members", "clan_members_online", "clan_pvp", "clan_pvp_formatted",
                    "clan_max_members", "clan_free_slots", "clan_can_invite", "clan_can_join", "clan_is_owner", "clan_is_deputy",
                    "clan_points", "clan_leader", "clan_coleader", "player_kills", "player_deaths", "player_killstreak",
                    "player_maxkillstreak", "player_kda", "clan_upgrade_members", "clan_upgrade_boost", "foo")
            .map(p -> "%nclan_" + p + "%").collect(Collectors.joining("|"));
    /**
     * A relational lookup takes two players; the tag shown is the second player's clan, formatted
     * by how that clan relates to the first player's clan.
     */
    private static final String REL = "%rel_nclan_tag_formatted%|%rel_nclan_tag%|%rel_nclan_tag_upper%";

    @Override
    protected String[] plugins() {
        return new String[]{"PlaceholderAPI"};
    }

    /** Every placeholder for a leader, a deputy, a clanless player and an unknown one; relational tags by relation. */
    @Test
    void everyPlaceholder() throws Exception {
        // Plain markers make the tag and PvP formats easy to match in the expected lines.
        edit("config.yml", y -> {
            y.set("settings.tag.format.no-clan", "-");
            y.set("settings.tag.format.clan-member", "M[TAG]");
            y.set("settings.tag.format.clan-alliance", "A[TAG]");
            y.set("settings.tag.format.others", "O[TAG]");
            y.set("settings.clan.pvp.format.on", "ON");
            y.set("settings.clan.pvp.format.off", "OFF");
        });
        run("join Alice", "join Bob", "join Carl", "join Dave", "join Eve", "perm Alice nclan.memberlimit.10 true",
                "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc", "cmd Alice clan deputy Bob",
                "cmd Carl clan create xyz", "cmd Alice clan alliance xyz", "cmd Dave clan create qqq", "die Eve Alice",
                "console nclan setstat Alice deaths 2", "console nclan setpoints Alice 1234", "console nclan setupgrade abc members 1");
        // Clan points are (1234 + 1000)/2 = 1117. Alice's permission raises her member limit to
        // 10, so 8 slots are free. Her KDA is 1 kill over 2 deaths = 0.50. `String.format` follows
        // the default locale's grouping. Eve has no clan and 990 points, and the unknown Zed gets
        // zeros.
        assertEquals(List.of("[papi] abc|ABC|Mabc|true|1234|" + String.format("%,d", 1234) + "|2|2|true|ON|10|8|true|true|true|false|1117|Alice|Bob|1|2|1|1|0.50|1|0|%nclan_foo%",
                        "[papi] abc|ABC|Mabc|true|1000|" + String.format("%,d", 1000) + "|2|2|true|ON|4|2|true|true|false|true|1117|Alice|Bob|0|0|0|0|0.00|1|0|%nclan_foo%",
                        "[papi] ||-|false|990|990|0|0|false|OFF|4|0|false|false|false|false|0|||0|1|0|0|0.00|0|0|%nclan_foo%",
                        "[papi] ||-|false|0|0|0|0|false|OFF|4|0|false|false|false|false|0|||0|0|0|0|0.00|0|0|%nclan_foo%",
                        "[papirel] Mabc|abc|ABC", "[papirel] Axyz|xyz|XYZ", "[papirel] Aabc|abc|ABC", "[papirel] Oqqq|qqq|QQQ",
                        "[papirel] -||", "[papirel] Oabc|abc|ABC"),
                run("papi Alice " + ALL, "papi Bob " + ALL, "papi Eve " + ALL, "papi Zed " + ALL, "papirel Alice Bob " + REL,
                        "papirel Alice Carl " + REL, "papirel Carl Alice " + REL, "papirel Alice Dave " + REL,
                        "papirel Alice Eve " + REL, "papirel Eve Alice " + REL));
        // A one-member clan with no deputy leaves the coleader empty.
        assertEquals(List.of("[papi] xyz|1|"), run("papi Carl %nclan_tag%|%nclan_clan_members%|%nclan_clan_coleader%"));
    }

    /** Clan points are the integer member average; both boards keep 10 entries, in descending order, ties after earlier ones. */
    @Test
    void topRanks() {
        String top = "papi X %nclan_top_clan_name_1%|%nclan_top_clan_points_1%|%nclan_top_clan_leader_1%|%nclan_top_clan_name_2%"
                + "|%nclan_top_clan_points_2%|%nclan_top_clan_leader_2%|%nclan_top_clan_name_10%|%nclan_top_player_name_1%"
                + "|%nclan_top_player_points_1%|%nclan_top_player_name_2%|%nclan_top_player_name_10%|%nclan_top_player_points_10%";
        // (1100 + 1150 + 1101)/3 = 1117 for the clan.
        run("join A", "join B", "join C", "cmd A clan create top", "cmd A clan invite B", "cmd B clan join top", "cmd A clan invite C",
                "cmd C clan join top", "console nclan setpoints A 1100", "console nclan setpoints B 1150", "console nclan setpoints C 1101", "quit A");
        // Indices 0 and 11 and the non-numeric "x" fall outside the ranks and give "---" or 0.
        assertEquals(List.of("[papi] top|1117|A|---|0|---|---|A|1100|B|---|0", "[papi] ---|0|---|0"),
                run(top, "papi X %nclan_top_clan_name_11%|%nclan_top_clan_points_x%|%nclan_top_player_name_0%|%nclan_top_player_points_11%"));
        // Ten more one-member clans at 1000 tie with each other. Earlier entries stay ahead, so c9
        // does not enter the 10-entry clan board.
        for (int i = 0; i < 10; i++) run("join P" + i, "cmd P" + i + " clan create c" + i, "quit P" + i);
        assertEquals(List.of("[papi] top|1117|A|c0|1000|P0|c8|A|1100|B|P6|1000"), run(top));
        // P9's 1110 becomes its clan's average, so c9 rises to second and c8 drops off. The fifth
        // output line is the one printed by the top query.
        assertEquals(List.of("[papi] top|1117|A|c9|1110|P9|c7|B|1150|P9|P5|1000"),
                run("quit B", "join P9", "console nclan setpoints P9 1110", "quit P9", top).subList(4, 5));
    }

    /** After a restart both boards hold only what they held: no deleted clan, no player pushed off the top 10. */
    @Test
    void boardsAfterRestart() throws Exception {
        run("join A", "join B", "cmd A clan create abc", "cmd B clan create xyz", "quit A", "quit B");
        for (int i = 0; i < 8; i++) run("join P" + i, "quit P" + i);
        restart();
        // Deleting xyz after the restart must drop it from the clan board, and Z's 5000 enters the
        // player board on quit.
        run("join B", "cmd B clan delete", "join Z", "console nclan setpoints Z 5000", "quit Z");
        String top = "papi A %nclan_top_clan_name_1%|%nclan_top_clan_name_2%|%nclan_top_player_name_2%|%nclan_top_player_name_10%";
        assertEquals(List.of("[papi] abc|---|A|P7"), run(top));
        restart();
        // A second restart must read back exactly the boards saved after the first one.
        assertEquals(List.of("[papi] abc|---|A|P7"), run(top));
    }
}
