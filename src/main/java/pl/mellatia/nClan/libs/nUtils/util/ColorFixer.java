/*
 * Converts MiniMessage-formatted text into Adventure components, or into strings with legacy
 * section-sign codes, through one shared parser and serializer held as constants.
 */
package pl.mellatia.nClan.libs.nUtils.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;

public final class ColorFixer {

    private static final MiniMessage MINI = MiniMessage.miniMessage();
    private static final LegacyComponentSerializer LEGACY = LegacyComponentSerializer.legacySection();

    private ColorFixer() {
    }

    public static Component colors(final String text) {
        // Null or empty text returns an empty component without parsing, so callers never get
        // null.
        if (text == null || text.isEmpty()) return Component.empty();
        return MINI.deserialize(text);
    }

    /**
     * A ready component is kept as it is; null becomes an empty component.
     */
    public static Component colors(final Component component) {
        return component == null ? Component.empty() : component;
    }

    public static String colorsString(final String text) {
        if (text == null || text.isEmpty()) return "";
        final Component component = MINI.deserialize(text);
        // Parsed tags are written back as section-sign formatting codes.
        return LEGACY.serialize(component);
    }

}
