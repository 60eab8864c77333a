package pl.mellatia.nClan;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

/** J14: clan and alliance chat. */
class ChatTest extends ServerTest {

    /** "!" reaches online clan members, "!!" the clan and its allies, each in its configured format with the text kept literal; other chat passes. */
    @Test
    void clanAndAllianceChat() throws Exception {
        edit("config.yml", y -> {
            y.set("settings.chat.message.clan", "<red>[K] [PLAYER]: [MESSAGE]");
            y.set("settings.chat.message.alliance", "<blue>[S] [PLAYER]: [MESSAGE]");
        });
        run("join Alice", "join Bob", "join Carl", "join Dan", "join Eve", "cmd Alice clan create abc", "cmd Alice clan invite Bob",
                "cmd Bob clan join abc", "cmd Carl clan create xyz", "cmd Dan clan create qqq", "cmd Alice clan alliance xyz");
        // Markup typed in chat stays literal; only the configured format is parsed. The "!" prefix
        // is dropped from the text.
        assertEquals(List.of("[Alice] [K] Alice: hi <b>x", "[Bob] [K] Alice: hi <b>x"), run("chat Alice !hi <b>x"));
        // Sorted so the check does not depend on the order recipients get the message.
        assertEquals(List.of("[Alice] [S] Bob: hey", "[Bob] [S] Bob: hey", "[Carl] [S] Bob: hey"),
                run("chat Bob !!hey").stream().sorted().toList());
        // "!" counts only at the start of the message.
        assertEquals(List.of("<Alice> hello !"), run("chat Alice hello !"));
        // A player without a clan gets plain chat even with the prefix.
        assertEquals(List.of("<Eve> !x"), run("chat Eve !x"));
        run("quit Bob");
        // Only online members receive clan chat.
        assertEquals(List.of("[Alice] [K] Alice: yo"), run("chat Alice !yo"));
    }
}
