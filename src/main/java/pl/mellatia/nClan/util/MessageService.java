/*
 * Looks up texts in a language configuration by path, swaps in placeholder pairs, colors them
 * through ColorFixer and sends the result to a command sender. send and format work on one string,
 * and sendList works on a string list, one message per line.
 */
package pl.mellatia.nClan.util;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;

public final class MessageService {

    private final FileConfiguration lang;

    public MessageService(FileConfiguration lang) {
        this.lang = lang;
    }

    public void send(CommandSender target, String path, String... replacements) {
        target.sendMessage(format(path, replacements));
    }

    public void sendList(CommandSender target, String path, String... replacements) {
        // A path with no list yields no lines, so nothing is sent.
        for (String line : this.lang.getStringList(path))
            target.sendMessage(ColorFixer.colors(apply(line, replacements)));
    }

    public Component format(String path, String... replacements) {
        return ColorFixer.colors(apply(raw(path), replacements));
    }

    public String raw(String path) {
        // A missing key returns its own path behind a red tag, so the gap shows in chat instead of
        // an empty message.
        return this.lang.getString(path, "<red>" + path);
    }

    /**
     * Replacements are read as token and value pairs in order; a trailing odd element is ignored,
     * e.g. ("{a}","1","{b}") replaces only {a}, and a token found inside an earlier value is
     * replaced too.
     */
    private static String apply(String message, String... replacements) {
        for (int i = 0; i + 1 < replacements.length; i += 2)
            message = message.replace(replacements[i], replacements[i + 1]);
        return message;
    }

}
