package pl.mellatia.nClan.libs.nUtils.builder.command;

import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The sender and the words typed after the matched literal path.
 */
public record CommandContext(CommandSender sender, List<String> args) {

    /**
     * Null for the console or any other sender that is not a player.
     */
    public Player player() {
        return sender instanceof Player player ? player : null;
    }

    /**
     * The i-th word after the path, or null when fewer words were typed.
     */
    public String arg(int index) {
        return index >= 0 && index < args.size() ? args.get(index) : null;
    }
}
