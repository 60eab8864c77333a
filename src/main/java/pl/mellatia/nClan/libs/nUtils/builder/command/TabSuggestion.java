package pl.mellatia.nClan.libs.nUtils.builder.command;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * The suggestions offered for one argument, worked out from what is typed so far.
 */
@FunctionalInterface
public interface TabSuggestion {

    /**
     * Worked out at each completion, so it lists whoever is online at that moment.
     */
    TabSuggestion ONLINE_PLAYERS = ctx -> Bukkit.getOnlinePlayers().stream().map(Player::getName).toList();

    List<String> suggest(CommandContext ctx);

    /**
     * The values are fixed once made and the typed text is ignored. List.of rejects null values.
     */
    static TabSuggestion of(String... values) {
        List<String> list = List.of(values);
        return ctx -> list;
    }
}
