// Stand-in for the PlaceholderAPI plugin (me.clip.placeholderapi.PlaceholderAPI); not the real class.
package me.clip.placeholderapi;

import java.util.Locale;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import me.clip.placeholderapi.expansion.PlaceholderExpansion;
import me.clip.placeholderapi.expansion.Relational;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;
import standin.server.StandInServer;

/** Each %identifier_params% goes to the registered expansion; text it returns null for stays as it was. */
public final class PlaceholderAPI {
    private static final Pattern PLAIN = Pattern.compile("%([^%_]+)_([^%]*)%");
    private static final Pattern RELATIONAL = Pattern.compile("%rel_([^%_]+)_([^%]*)%");

    private PlaceholderAPI() {
    }

    public static String setPlaceholders(OfflinePlayer player, String text) {
        return replace(PLAIN, text, (e, params) -> e.onRequest(player, params));
    }

    public static String setPlaceholders(Player player, String text) {
        return setPlaceholders((OfflinePlayer) player, text);
    }

    public static String setRelationalPlaceholders(Player one, Player two, String text) {
        return replace(RELATIONAL, text, (e, params) -> e instanceof Relational r ? r.onPlaceholderRequest(one, two, params) : null);
    }

    private static String replace(Pattern pattern, String text, BiFunction<PlaceholderExpansion, String, String> request) {
        if (text == null) return null;
        return pattern.matcher(text).replaceAll(m -> {
            PlaceholderExpansion e = StandInServer.get().expansions.get(m.group(1).toLowerCase(Locale.ROOT));
            String value = e == null ? null : request.apply(e, m.group(2));
            return Matcher.quoteReplacement(value == null ? m.group() : value);
        });
    }
}
