package pl.mellatia.nClan.libs.nUtils.builder.command;

import java.util.function.BiFunction;

/**
 * A declared argument: how its text is read and what tab completion offers for it.
 */
public record ArgType<T>(BiFunction<CommandContext, String, T> parser, TabSuggestion suggestion) {

    /**
     * The parser gets the context and the raw word. The suggestion feeds tab completion at this
     * argument's place.
     */
    public static <T> ArgType<T> of(BiFunction<CommandContext, String, T> parser, TabSuggestion suggestion) {
        return new ArgType<>(parser, suggestion);
    }
}
