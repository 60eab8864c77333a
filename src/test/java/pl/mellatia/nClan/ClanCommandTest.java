package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J3-J12: the /clan commands, with the tag, member and alliance limits and the command builder's handling. */
class ClanCommandTest extends ServerTest {

    @Override
    protected String[] plugins() {
        // The tests below need PlaceholderAPI for the papi checks and Vault for money.
        return new String[]{"PlaceholderAPI", "Vault"};
    }

    /** J3: /clan lists the help; the console gets only-player. */
    @Test
    void help() {
        List<String> out = run("join Alice", "cmd Alice clan");
        assertEquals("[Alice] Komendy klanu:", out.get(1));
        // The count includes the line from the join and the header.
        assertEquals(17, out.size());
        assertEquals(List.of("[console] Tej komendy może użyć tylko gracz."), run("console clan"));
    }

    /** J4: usage, the made clan, and refusals for a player already in a clan, a bad length and a taken tag in any case. */
    @Test
    void create() {
        run("join Alice", "join Bob");
        assertEquals(List.of("[Alice] Użycie: /clan create <tag>"), run("cmd Alice clan create"));
        // Tags are stored lower-cased, so "ABC" is announced as abc.
        assertEquals(List.of("[broadcast] Powstał klan abc!"), run("cmd Alice clan create ABC"));
        assertEquals(List.of("[Alice] Jesteś już w klanie."), run("cmd Alice clan create def"));
        assertEquals(List.of("[Bob] Tag musi mieć od 2 do 6 znaków."), run("cmd Bob clan create a"));
        // An existing tag is refused whatever its case.
        assertEquals(List.of("[Bob] Klan o takim tagu już istnieje."), run("cmd Bob clan create Abc"));
        assertTrue(run("cmd Alice clan info").contains("[Alice] Lider: Alice"));
    }

    /** J4: with payment on, a player who can't pay is told the price; after money he pays and the clan is made. */
    @Test
    void createWithPayment() throws Exception {
        edit("config.yml", y -> {
            y.set("settings.payment.enabled", true);
            y.set("settings.payment.cost", 100);
            y.set("settings.payment.type", "VAULT");
        });
        run("join Alice");
        assertEquals(List.of("[Alice] Założenie klanu kosztuje 100 $."), run("cmd Alice clan create abc"));
        run("money Alice 500");
        assertEquals(List.of("[broadcast] Powstał klan abc!"), run("cmd Alice clan create abc"));
        // Adding 0 only reports the balance: 500 - 100 = 400.
        assertEquals(List.of("[money] Alice has 400.0"), run("money Alice 0"));
    }

    /** J5: only the leader deletes; members lose the tag, the tag is free and the board drops it. */
    @Test
    void delete() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc", "quit Bob");
        assertEquals(List.of("[papi] abc"), run("papi Alice %nclan_top_clan_name_1%"));
        run("join Bob");
        assertEquals(List.of("[Bob] Tylko lider klanu może to zrobić."), run("cmd Bob clan delete"));
        assertEquals(List.of("[Alice] Klan został usunięty."), run("cmd Alice clan usun"));
        // "---" is shown for a rank with no clan.
        assertEquals(List.of("[papi] ---"), run("papi Alice %nclan_top_clan_name_1%"));
        assertEquals(List.of("[Bob] Nie znaleziono klanu."), run("cmd Bob clan info"));
        assertEquals(List.of("[Alice] Nie znaleziono klanu."), run("cmd Alice clan info abc"));
        assertEquals(List.of("[broadcast] Powstał klan abc!"), run("cmd Bob clan create abc"));
    }

    /** J6: own clan, a named clan, not-found, and a known clan with nobody online. */
    @Test
    void info() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc", "cmd Alice clan deputy Bob");
        List<String> own = List.of("[Alice] Klan abc", "[Alice] Punkty: 1000", "[Alice] Lider: Alice", "[Alice] Zastępcy: Bob",
                "[Alice] Członkowie (2): Alice, Bob", "[Alice] Sojusze: 0");
        assertEquals(own, run("cmd Alice clan info"));
        run("join Carl");
        assertEquals("[Carl] Klan abc", run("cmd Carl clan info abc").get(0));
        assertEquals(List.of("[Carl] Nie znaleziono klanu."), run("cmd Carl clan info xyz"));
        run("quit Alice", "quit Bob", "tick 18000");
        // After tick 18000 with nobody online the clan is still known, but it cannot be shown.
        assertEquals(List.of("[Carl] Nikt z tego klanu nie jest teraz online."), run("cmd Carl clan info abc"));
    }

    /** J7: invites by leader and deputy, not by members; join needs an invite and no clan; invites end on quit. */
    @Test
    void inviteAndJoin() {
        run("join Alice", "join Bob", "join Carl", "cmd Alice clan create abc");
        assertEquals(List.of("[Bob] Nie masz zaproszenia do tego klanu."), run("cmd Bob clan join abc"));
        assertEquals(List.of("[Alice] Ten gracz musi być online."), run("cmd Alice clan invite Nobody"));
        assertEquals(List.of("[Alice] Zaprosiłeś gracza Bob.", "[Bob] Dostałeś zaproszenie do klanu abc. Wpisz /clan join abc"),
                run("cmd Alice clan zapros Bob"));
        assertEquals(List.of("[Bob] Dołączyłeś do klanu abc."), run("cmd Bob clan join abc"));
        assertEquals(List.of("[Bob] Najpierw opuść swój klan."), run("cmd Bob clan join abc"));
        List<String> denied = run("cmd Bob clan invite Carl");
        assertEquals(1, denied.size());
        // startsWith allows more text after the message, but the [PERMS] placeholder must be
        // filled in.
        assertTrue(denied.get(0).startsWith("[Bob] Nie masz uprawnień do tej akcji."));
        assertFalse(denied.get(0).contains("[PERMS]"), denied.get(0));
        run("cmd Alice clan deputy Bob");
        assertTrue(run("cmd Bob clan invite Carl").contains("[Bob] Zaprosiłeś gracza Carl."));
        run("quit Carl", "join Carl");
        // Quitting drops the pending invite.
        assertEquals(List.of("[Carl] Nie masz zaproszenia do tego klanu."), run("cmd Carl clan dolacz abc"));
    }

    /** J8: a member leaves, the leader cannot. */
    @Test
    void leave() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc");
        assertEquals(List.of("[Alice] Lider nie może opuścić klanu."), run("cmd Alice clan leave"));
        assertEquals(List.of("[Bob] Opuściłeś klan."), run("cmd Bob clan opusc"));
        assertEquals(List.of("[Bob] Nie jesteś w klanie."), run("cmd Bob clan leave"));
        assertTrue(run("cmd Alice clan info").contains("[Alice] Członkowie (1): Alice"));
    }

    /** J9: the leader kicks a member; nobody kicks the leader; a plain member may not kick. */
    @Test
    void kick() {
        run("join Alice", "join Bob", "join Carl", "cmd Alice clan create abc");
        run("cmd Alice clan invite Bob", "cmd Bob clan join abc", "cmd Alice clan invite Carl", "cmd Carl clan join abc");
        List<String> denied = run("cmd Bob clan kick Carl");
        assertTrue(denied.get(0).startsWith("[Bob] Nie masz uprawnień do tej akcji."));
        assertFalse(denied.get(0).contains("[PERMS]"), denied.get(0));
        run("cmd Alice clan deputy Bob");
        assertEquals(List.of("[Bob] Nie można wyrzucić lidera."), run("cmd Bob clan kick Alice"));
        assertEquals(List.of("[Alice] Nie znaleziono takiego członka klanu."), run("cmd Alice clan kick Nobody"));
        // Member names match in any case.
        assertEquals(List.of("[Alice] Wyrzucono Carl z klanu."), run("cmd Alice clan wyrzuc carl"));
        assertEquals(List.of("[Carl] Nie znaleziono klanu."), run("cmd Carl clan info"));
    }

    /** J10: the leader hands over leadership, names and removes deputies; the old leader is then a deputy. */
    @Test
    void roles() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc");
        // The old leader stays in the clan as a deputy.
        assertEquals(List.of("[Alice] Nowym liderem jest Bob."), run("cmd Alice clan setowner Bob"));
        List<String> info = run("cmd Bob clan info");
        assertTrue(info.containsAll(List.of("[Bob] Lider: Bob", "[Bob] Zastępcy: Alice")), info.toString());
        assertEquals(List.of("[Alice] Tylko lider klanu może to zrobić."), run("cmd Alice clan setowner Alice"));
        assertEquals(List.of("[Bob] Alice nie jest już zastępcą."), run("cmd Bob clan usunzastepce Alice"));
        // A second removal finds no deputy of that name.
        assertEquals(List.of("[Bob] Nie znaleziono takiego członka klanu."), run("cmd Bob clan removedeputy Alice"));
        assertEquals(List.of("[Bob] Alice jest teraz zastępcą."), run("cmd Bob clan zastepca Alice"));
        assertEquals(List.of("[Alice] Opuściłeś klan."), run("cmd Alice clan leave"));
    }

    /** J11: an alliance is made and broken on both sides. */
    @Test
    void alliances() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Bob clan create def");
        assertEquals(List.of("[Alice] Zawarto sojusz z klanem def."), run("cmd Alice clan alliance DEF"));
        assertTrue(run("cmd Bob clan info").contains("[Bob] Sojusze: 1"));
        assertEquals(List.of("[Bob] Zerwano sojusz z klanem abc."), run("cmd Bob clan zerwijsojusz abc"));
        assertTrue(run("cmd Alice clan info").contains("[Alice] Sojusze: 0"));
        // A clan's own tag is not accepted as an ally.
        assertEquals(List.of("[Alice] Nie znaleziono klanu."), run("cmd Alice clan sojusz abc"));
    }

    /** An alliance broken with a clan nobody is online in ends on its side too. */
    @Test
    void allianceEnds() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Bob clan create def",
                "cmd Alice clan alliance def", "quit Bob", "tick 18000");
        // The alliance ends on the unloaded side too, as the check after the join shows.
        assertEquals(List.of("[Alice] Zerwano sojusz z klanem def."), run("cmd Alice clan removealliance def"));
        run("join Bob");
        assertTrue(run("cmd Bob clan info").contains("[Bob] Sojusze: 0"));
    }

    /** J12: a hit between members is cancelled while the flag is on (the default); only the leader toggles it. */
    @Test
    void pvp() {
        run("join Alice", "join Bob", "cmd Alice clan create abc", "cmd Alice clan invite Bob", "cmd Bob clan join abc");
        assertEquals(List.of("[hit] Alice -> Bob cancelled"), run("hit Alice Bob"));
        assertEquals(List.of("[Alice] Ochrona klanu wyłączona: członkowie mogą się ranić."), run("cmd Alice clan pvp"));
        assertEquals(List.of("[hit] Bob -> Alice (arrow)"), run("hit Bob Alice arrow"));
        assertEquals(List.of("[Bob] Tylko lider klanu może to zrobić."), run("cmd Bob clan pvp"));
        assertEquals(List.of("[Alice] Ochrona klanu włączona: członkowie nie mogą się ranić."), run("cmd Alice clan pvp"));
        assertEquals(List.of("[hit] Bob -> Alice (arrow) cancelled"), run("hit Bob Alice arrow"));
    }

    /** Tag length: min and max pass, one below and one above are refused. */
    @Test
    void tagLengthBounds() {
        run("join Alice", "join Bob");
        assertEquals(List.of("[Alice] Tag musi mieć od 2 do 6 znaków."), run("cmd Alice clan create abcdefg"));
        assertEquals(List.of("[broadcast] Powstał klan abcdef!"), run("cmd Alice clan create abcdef"));
        assertEquals(List.of("[broadcast] Powstał klan ab!"), run("cmd Bob clan create ab"));
    }

    /** Member limit: the invite is refused at the limit; setlimit raises it and the join checks the clan's limit. */
    @Test
    void memberLimit() {
        run("join Alice", "cmd Alice clan create abc");
        // The leader plus three members reach the default limit of 4.
        for (String p : List.of("Bob", "Carl", "Dave")) run("join " + p, "cmd Alice clan invite " + p, "cmd " + p + " clan join abc");
        run("join Eve", "join Finn");
        assertEquals(List.of("[Alice] Klan osiągnął limit członków (4)."), run("cmd Alice clan invite Eve"));
        assertEquals(List.of("[console] Limit członków klanu abc: 5"), run("console nclan setlimit abc members 5"));
        run("cmd Alice clan invite Eve");
        assertEquals(List.of("[Eve] Dołączyłeś do klanu abc."), run("cmd Eve clan join abc"));
        assertEquals(List.of("[Alice] Klan osiągnął limit członków (5)."), run("cmd Alice clan invite Finn"));
    }

    /** Alliance limit: a repeated alliance with the same clan is not a second one; the limit refuses the next. */
    @Test
    void allianceLimit() throws Exception {
        edit("config.yml", y -> y.set("default.default-alliance", 2));
        run("join Alice", "join Bob", "join Carl", "join Dave", "cmd Alice clan create abc", "cmd Bob clan create def",
                "cmd Carl clan create ghi", "cmd Dave clan create jkl", "cmd Alice clan alliance def", "cmd Alice clan alliance def");
        assertTrue(run("cmd Bob clan info").contains("[Bob] Sojusze: 1"));
        assertEquals(List.of("[Alice] Zawarto sojusz z klanem ghi."), run("cmd Alice clan alliance ghi"));
        assertEquals(List.of("[Alice] Osiągnięto limit sojuszy (2)."), run("cmd Alice clan alliance jkl"));
        assertTrue(run("cmd Alice clan info").contains("[Alice] Sojusze: 2"));
    }

    /** The builder: a missing declared arg prints usage, literals ignore case, aliases reach the handler, extra words are args. */
    @Test
    void argumentsAndUsage() {
        run("join Alice", "join Bob");
        assertEquals(List.of("[Alice] Usage: /clan join <tag>"), run("cmd Alice clan join"));
        // Literals match in any case; the usage line shows the literal as declared.
        assertEquals(List.of("[Alice] Usage: /clan kick <member>"), run("cmd Alice clan KICK"));
        assertEquals(List.of("[broadcast] Powstał klan abc!"), run("cmd Alice clan StWoRz abc"));
        // The extra word is passed on as an argument, not reported as a usage error.
        assertEquals(List.of("[Bob] Nie masz zaproszenia do tego klanu."), run("cmd Bob clan dolacz abc extra"));
        assertEquals("[Bob] Klan abc", run("cmd Bob clan INFO abc").get(0));
        // An unknown word falls back to the root handler, which prints the help.
        assertEquals("[Bob] Komendy klanu:", run("cmd Bob clan nosuch").get(0));
    }
}
