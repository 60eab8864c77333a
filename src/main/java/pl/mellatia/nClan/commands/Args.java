/*
 * Builds string arguments whose parse step returns the typed text unchanged and whose tab
 * completion comes from the given suggestion.
 */
package pl.mellatia.nClan.commands;

import pl.mellatia.nClan.libs.nUtils.builder.command.ArgType;
import pl.mellatia.nClan.libs.nUtils.builder.command.TabSuggestion;

final class Args {

    private Args() {
    }

    static ArgType<String> suggesting(TabSuggestion suggestion) {
        return ArgType.of((ctx, input) -> input, suggestion);
    }
}
