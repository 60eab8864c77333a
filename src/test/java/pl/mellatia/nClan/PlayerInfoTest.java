package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J21: /playerinfo [player]. */
class PlayerInfoTest extends ServerTest {

    /** Self and a named player show clan, points, kills, deaths and streaks; console needs a name; the target must be online. */
    @Test
    void playerInfo() {
        // Carl is known to the server but offline after quitting. The single kill moves Alice to
        // 1010 points and Bob to 990.
        run("join Alice", "join Bob", "join Carl", "quit Carl", "cmd Alice clan create abc", "die Bob Alice");
        // The console's lower-case "bob" still finds Bob. The console with no name is refused, and
        // an offline target gets its own message.
        assertEquals(List.of("[Alice] Gracz Alice", "[Alice] Klan: abc", "[Alice] Punkty: 1010",
                        "[Alice] Zabójstwa: 1 Śmierci: 0", "[Alice] Seria zabójstw: 1 Najdłuższa seria: 1",
                        "[console] Gracz Bob", "[console] Klan: -", "[console] Punkty: 990",
                        "[console] Zabójstwa: 0 Śmierci: 1", "[console] Seria zabójstw: 0 Najdłuższa seria: 0",
                        "[console] Tej komendy może użyć tylko gracz.", "[Bob] Ten gracz musi być online."),
                run("cmd Alice playerinfo", "console playerinfo bob", "console playerinfo", "cmd Bob playerinfo Carl"));
    }
}
