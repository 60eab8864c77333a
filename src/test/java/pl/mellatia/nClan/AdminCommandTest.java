/*
 * Drives the plugin through ServerTest's run steps, such as join, cmd, console, quit, tick,
 * restart and click. Each test compares the returned lines, each prefixed with the recipient in
 * brackets. Commands are tried under both English and Polish aliases. Several results are checked
 * again after restart, when the state is read back from the database.
 */
package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

/** /nclan: help, reload, clan management, points and stats, limits, boost, upgrades, item currency (J16-J20). */
class AdminCommandTest extends ServerTest {

    /** J16: nclan.admin gates help, nclan.admin.reload gates reload, which re-reads all four files. */
    @Test
    void helpAndReload() throws Exception {
        // The first output line belongs to the join step, so subList(1, 2) keeps only the reply to
        // /nclan.
        assertEquals(List.of("[Alice] Nie masz uprawnień do tej akcji."), run("join Alice", "cmd Alice nclan").subList(1, 2));
        run("perm Alice nclan.admin true");
        assertEquals("[Alice] Komendy administratora:", run("cmd Alice nclan").get(0));
        assertEquals(List.of("[Alice] Nie masz uprawnień do tej akcji."), run("cmd Alice nclan reload"));
        // The files are changed on disk only; the create below still uses the old maximum of 6
        // until a reload runs.
        onDisk("lang/pl.yml", y -> y.set("messages.admin.reloaded", "Gotowe"));
        onDisk("config.yml", y -> y.set("settings.tag.max", 8));
        onDisk("economy.yml", y -> y.set("economy.XP.name", "lvl"));
        onDisk("upgrades.yml", y -> y.set("upgrades-gui.upgrades.members.levels.0.upgrade.price.cost", 7));
        assertEquals(List.of("[Alice] Tag musi mieć od 2 do 6 znaków."), run("cmd Alice clan create abcdefgh"));
        // op grants reload, and both the przeladuj alias and the console re-read the files, after
        // which the 8-letter tag is accepted.
        List<String> out = run("op Alice", "cmd Alice nclan przeladuj", "console nclan reload", "cmd Alice clan create abcdefgh", "cmd Alice clan upgrades");
        assertTrue(out.containsAll(List.of("[Alice] Gotowe", "[console] Gotowe", "[broadcast] Powstał klan abcdefgh!")), out::toString);
        // Slot 11 shows the members upgrade at level 0 with the edited cost of 7 and the XP
        // currency name lvl.
        assertTrue(out.contains("[Alice slot 11] PLAYER_HEAD \"Członkowie abcdefgh (poziom 0)\" | Limit członków: 6 | Koszt: 7 lvl"), out::toString);
    }

    /** J17: deleteclan, setleader, join and kick on a clan evicted from memory, read back after restarts. */
    @Test
    void manageClanLoadedFromDatabase() throws Exception {
        // Both members quit and 18000 ticks pass, so the console commands below work on a clan no
        // longer held in memory.
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc",
                "quit Alice", "quit Bob", "tick 18000");
        // Order matters: once Bob leads, Alice can be kicked, so the later setleader for her finds
        // no member; nope finds no clan, and join needs Carl online.
        assertEquals(List.of("[console] Nowym liderem jest Bob.", "[console] Wyrzucono Alice z klanu.",
                        "[console] Nie znaleziono takiego członka klanu.", "[console] Nie znaleziono klanu.",
                        "[console] Ten gracz musi być online."),
                run("console nclan ustawlidera abc bob", "console nclan kick abc Alice", "console nclan setleader abc Alice",
                        "console nclan wyrzuc nope Bob", "console nclan join abc Carl"));
        run("tick 18000");
        restart();
        // After restart, Carl's join and Bob as leader are read from saved data.
        List<String> out = run("join Carl", "console nclan dodaj abc Carl", "cmd Carl clan info");
        assertTrue(out.containsAll(List.of("[console] Dodano Carl do klanu abc.", "[Carl] Lider: Bob", "[Carl] Członkowie (2): Bob, Carl")), out::toString);
        assertEquals(List.of("[Alice] Nie znaleziono klanu."), run("join Alice", "cmd Alice clan info").subList(1, 2));
        run("quit Carl", "quit Alice", "tick 18000");
        // Deleting works once; the alias usunklan then finds nothing, and after restart the tag
        // abc is free again.
        assertEquals(List.of("[console] Usunięto klan abc."), run("console nclan deleteclan abc"));
        assertEquals(List.of("[console] Nie znaleziono klanu."), run("console nclan usunklan abc"));
        restart();
        out = run("join Bob", "cmd Bob clan info", "cmd Bob clan create abc");
        assertTrue(out.containsAll(List.of("[Bob] Nie znaleziono klanu.", "[broadcast] Powstał klan abc!")), out::toString);
    }

    /** J18: points follow into the member copy and the clan average; stats never drop below 0; bad input. */
    @Test
    void pointsAndStats() throws Exception {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc");
        // Points start at 1000: Bob is set to 1100 and loses 300 to reach 800, and Alice gains 50
        // to reach 1050.
        assertEquals(List.of("[console] Punkty gracza Bob: 1100", "[console] Punkty gracza Alice: 1050", "[console] Punkty gracza Bob: 800"),
                run("console nclan setpoints Bob 1100", "console nclan dodajpunkty Alice 50", "console nclan usunpunktow Bob 300"));
        // The clan shows its members' average, (1050 + 800) / 2 = 925.
        assertTrue(run("cmd Alice clan info").contains("[Alice] Punkty: 925"));
        // Removing 9 kills from 5 stops at 0, and setting -4 gives 0. 1e3 and x are not numbers,
        // wins is not a stat, and Zed is not online.
        assertEquals(List.of("[console] Statystyka kills gracza Bob: 5", "[console] Statystyka deaths gracza Bob: 2",
                        "[console] Statystyka kills gracza Bob: 0", "[console] Statystyka maxkillstreak gracza Bob: 0",
                        "[console] Niepoprawna liczba.", "[console] Niepoprawna liczba.",
                        "[console] Statystyki: kills, deaths, killstreak, maxkillstreak.", "[console] Ten gracz musi być online."),
                run("console nclan ustawstat Bob kills 5", "console nclan addstat Bob DEATHS 2", "console nclan usunstat Bob kills 9",
                        "console nclan setstat Bob maxkillstreak -4", "console nclan setpoints Bob 1e3",
                        "console nclan removestat Bob kills x", "console nclan setstat Bob wins 1", "console nclan addpoints Zed 1"));
        restart();
        // The same values come back after restart.
        List<String> out = run("join Alice", "join Bob", "console playerinfo Bob", "cmd Alice clan info");
        assertTrue(out.containsAll(List.of("[console] Punkty: 800", "[console] Zabójstwa: 0 Śmierci: 2", "[Alice] Punkty: 925")), out::toString);
    }

    /** J19: member and alliance limits, boost of at least 1 (points of a kill follow it), existing upgrade levels. */
    @Test
    void limitBoostUpgrade() throws Exception {
        run("join Alice", "join Bob", "cmd Alice clan create abc");
        // A members limit of 0 and a boost of 0.99 are refused as bad numbers, and wars is not a
        // limit kind. Level 3 is past the members maximum of 2, and MEMBERS matches in any case.
        assertEquals(List.of("[console] Limit członków klanu abc: 1", "[console] Limit sojuszy klanu abc: 5",
                        "[console] Niepoprawna liczba.", "[console] Użycie: /nclan setlimit <tag> <members|alliances> <wartość>",
                        "[console] Niepoprawna liczba.", "[console] Boost punktów klanu abc: x2.00",
                        "[console] Ulepszenie members nie ma poziomu 3 (maksymalny: 2).", "[console] Nie ma takiego ulepszenia.",
                        "[console] Ulepszenie members klanu abc: poziom 2", "[console] Nie znaleziono klanu."),
                run("console nclan setlimit abc members 1", "console nclan ustawlimit abc sojusze 5", "console nclan setlimit abc members 0",
                        "console nclan setlimit abc wars 2", "console nclan setboost abc 0.99", "console nclan ustawboost abc 2",
                        "console nclan setupgrade abc members 3", "console nclan setupgrade abc speed 1",
                        "console nclan ustawulepszenie abc MEMBERS 2", "console nclan setboost xyz 2"));
        // With the x2.00 boost Alice gains 20 for the kill while Bob loses 10.
        assertTrue(run("die Bob Alice").contains("[death] Bob (-10) zginął z rąk Alice (+20)"));
        restart();
        // After restart the limit of 1 still refuses Bob, level 2 is still the top, and the boost
        // still applies to the kill.
        List<String> out = run("join Alice", "join Bob", "cmd Alice clan invite Bob", "cmd Bob clan join abc", "cmd Alice clan upgrades", "click Alice 11", "die Bob Alice");
        assertTrue(out.containsAll(List.of("[Bob] Klan osiągnął limit członków (1).", "[Alice] To ulepszenie ma już maksymalny poziom.",
                "[death] Bob (-10) zginął z rąk Alice (+20)")), out::toString);
    }

    /** J20: the held item becomes an ITEMSTACK currency in economy.yml, a price at once (its id in any case) and after a restart; a broken economy.yml is not overwritten. */
    @Test
    void itemCurrency() throws Exception {
        // The price is 3 of an ITEMSTACK currency whose id Gem is not yet defined in economy.yml.
        edit("config.yml", y -> {
            y.set("settings.payment.enabled", true);
            y.set("settings.payment.type", "ITEMSTACK");
            y.set("settings.payment.id", "Gem");
            y.set("settings.payment.cost", 3);
        });
        run("join Alice", "op Alice", "join Bob");
        // Before gem exists the price is a plain item count. set needs a held item, and get prints
        // usage. GEM is saved as gem. Paying 3 of the 5 diamonds leaves 2, so the next create
        // shows the price in DIAMOND. The console cannot set a currency.
        assertEquals(List.of("[Alice] Założenie klanu kosztuje 3 przedmiotów.", "[Alice] Weź przedmiot do ręki.",
                        "[server] Alice holds DIAMOND x5", "[Alice] Użycie: /nclan economy set <id>", "[Alice] Zapisano walutę gem.",
                        "[broadcast] Powstał klan abc!", "[Alice] Klan został usunięty.", "[Alice] Założenie klanu kosztuje 3 DIAMOND.",
                        "[console] Tej komendy może użyć tylko gracz."),
                run("cmd Alice clan create abc", "cmd Alice nclan economy set gem", "hold Alice DIAMOND 5", "cmd Alice nclan economy get gem",
                        "cmd Alice nclan economy set GEM", "cmd Alice clan create abc", "cmd Alice clan delete", "cmd Alice clan create abc",
                        "console nclan economy set gem"));
        YamlConfiguration economy = YamlConfiguration.loadConfiguration(dir.resolve("plugins/nClan/economy.yml").toFile());
        // The held item's material is stored under the lower-case id.
        assertEquals("DIAMOND", economy.getString("economy.ITEMSTACK.gem.name"));
        restart();
        // After restart Bob holds exactly the price of 3, pays, and sees no price message.
        List<String> out = run("join Bob", "hold Bob DIAMOND 3", "cmd Bob clan create xyz");
        assertTrue(out.contains("[broadcast] Powstał klan xyz!"), out::toString);
        assertFalse(out.stream().anyMatch(l -> l.contains("kosztuje")), out::toString);
        // The server is stopped first, so the file is broken while the plugin is not running.
        server.stop();
        Path file = dir.resolve("plugins/nClan/economy.yml");
        Files.writeString(file, "broken: [\n", StandardOpenOption.APPEND);
        String broken = Files.readString(file);
        start();
        run("join Alice", "op Alice", "hold Alice DIAMOND 1", "cmd Alice nclan economy set ruby");
        // With economy.yml unreadable, economy set leaves the file byte for byte as it was.
        assertEquals(broken, Files.readString(file));
    }
}
