// Stand-in for the EcoBits plugin (com.willfp.ecobits.currencies.CurrencyUtils); not the real class.
package com.willfp.ecobits.currencies;

import java.math.BigDecimal;
import org.bukkit.OfflinePlayer;
import standin.server.StandInServer;

/** Balances live in the running stand-in server's memory, starting at 0; an adjustment below 0 is refused. */
public final class CurrencyUtils {
    private CurrencyUtils() {
    }

    public static BigDecimal getBalance(OfflinePlayer player, Currency currency) {
        return StandInServer.get().balance(key(player, currency));
    }

    public static void adjustBalance(OfflinePlayer player, Currency currency, BigDecimal by) {
        StandInServer.get().adjust(key(player, currency), by);
    }

    private static String key(OfflinePlayer player, Currency currency) {
        return "ecobits/" + currency.getId() + "/" + player.getUniqueId();
    }
}
