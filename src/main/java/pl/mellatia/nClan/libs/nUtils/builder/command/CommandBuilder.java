/*
 * Turns a tree of builders into one Bukkit Command. literal adds a child node under a lower-cased
 * key, arg declares the words a node needs, and onExecute sets a node's handler. build returns a
 * Command whose execute walks the typed words down the literals in run, and whose tabComplete
 * walks every word but the last in complete. Handlers get a CommandContext holding only the words
 * after the matched path.
 */
package pl.mellatia.nClan.libs.nUtils.builder.command;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

/**
 * A command tree of literals, each with its declared arguments and handler. A line runs the
 * handler of the longest literal path it matches, ignoring case, or the root's when that path has
 * none.
 */
public class CommandBuilder {

    private final String name;
    /**
     * Keys are lower case while each child keeps its own name; the names are used for usage lines
     * and suggestions.
     */
    private final Map<String, CommandBuilder> literals = new LinkedHashMap<>();
    /**
     * Kept in step with argTypes: entry i of each list describes the same word.
     */
    private final List<String> argNames = new ArrayList<>();
    private final List<ArgType<?>> argTypes = new ArrayList<>();
    private Consumer<CommandContext> handler;

    public CommandBuilder(String name) {
        this.name = name;
    }

    public CommandBuilder onExecute(Consumer<CommandContext> handler) {
        this.handler = handler;
        return this;
    }

    public CommandBuilder literal(String name, Consumer<CommandBuilder> child) {
        CommandBuilder builder = new CommandBuilder(name);
        child.accept(builder);
        literals.put(name.toLowerCase(Locale.ROOT), builder);
        return this;
    }

    public CommandBuilder arg(String name, ArgType<?> type) {
        argNames.add(name);
        argTypes.add(type);
        return this;
    }

    public Command build() {
        return new Command(name) {
            @Override
            public boolean execute(CommandSender sender, String commandLabel, String[] args) {
                run(sender, args);
                return true;
            }

            @Override
            public List<String> tabComplete(CommandSender sender, String alias, String[] args) {
                return complete(sender, args);
            }
        };
    }

    private void run(CommandSender sender, String[] args) {
        CommandBuilder node = this;
        StringBuilder path = new StringBuilder("/" + name);
        int depth = 0;
        // Example: /clan KICK Bob with a kick literal stops at depth 1, leaving rest as [Bob].
        while (depth < args.length && node.literals.containsKey(args[depth].toLowerCase(Locale.ROOT))) {
            node = node.literals.get(args[depth].toLowerCase(Locale.ROOT));
            path.append(' ').append(node.name);
            depth++;
        }
        List<String> rest = Arrays.asList(args).subList(depth, args.length);
        // Only the word count is checked. Extra words pass on to the handler, and a short line
        // prints e.g. Usage: /clan join <tag>.
        if (rest.size() < node.argNames.size()) {
            for (String argName : node.argNames) path.append(" <").append(argName).append('>');
            sender.sendMessage(Component.text("Usage: " + path, NamedTextColor.RED));
            return;
        }
        // A node without its own handler uses the root's handler, which then sees only the words
        // after that node.
        Consumer<CommandContext> action = node.handler != null ? node.handler : handler;
        if (action != null) action.accept(new CommandContext(sender, rest));
    }

    private List<String> complete(CommandSender sender, String[] args) {
        if (args.length == 0) return List.of();
        CommandBuilder node = this;
        int depth = 0;
        // The last word is still being typed, so it is never taken as a literal.
        while (depth < args.length - 1 && node.literals.containsKey(args[depth].toLowerCase(Locale.ROOT))) {
            node = node.literals.get(args[depth].toLowerCase(Locale.ROOT));
            depth++;
        }
        List<String> rest = Arrays.asList(args).subList(depth, args.length);
        // place is the index, within rest, of the word being completed.
        int place = rest.size() - 1;
        List<String> options = new ArrayList<>();
        // Child literal names are offered only for the first word after the path.
        if (place == 0) {
            node.literals.values().forEach(literal -> options.add(literal.name));
        }
        if (place < node.argTypes.size()) {
            options.addAll(node.argTypes.get(place).suggestion().suggest(new CommandContext(sender, rest)));
        } else if (node.literals.isEmpty() && node.argTypes.isEmpty()) {
            // A place with nothing declared offers the online players, as the server does for
            // plain commands.
            options.addAll(TabSuggestion.ONLINE_PLAYERS.suggest(new CommandContext(sender, rest)));
        }
        // Case-insensitive prefix match: typing "KI" keeps kick.
        String typed = rest.get(place).toLowerCase(Locale.ROOT);
        return options.stream().filter(option -> option.toLowerCase(Locale.ROOT).startsWith(typed)).toList();
    }
}
