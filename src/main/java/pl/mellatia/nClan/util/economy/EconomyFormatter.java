/*
 * Turns an amount into display text. When the config's compact switch is true, it gives the full
 * plain number. Otherwise it shortens values of a thousand or more to a whole count with a
 * configurable suffix (k, M, B by default).
 */
package pl.mellatia.nClan.util.economy;

import org.bukkit.configuration.file.FileConfiguration;

public class EconomyFormatter {

    private final FileConfiguration config;

    public EconomyFormatter(FileConfiguration config) {
        this.config = config;
    }

    public String format(Number amount) {
        if (amount == null)
            return "0";

        boolean isCompact = config.getBoolean("clan.economy.settings.compact");
        if (isCompact)
            return plain(amount);

        // The fraction is dropped here and each division truncates, so 1,999,999 gives "1M" and
        // 2,500 gives "2k"; negative values never reach a suffix, so -5000 prints as "-5000".
        long value = amount.longValue();

        String thousands = config.getString("clan.economy.format.thousands", "k");
        String millions = config.getString("clan.economy.format.millions", "M");
        String billions = config.getString("clan.economy.format.billions", "B");

        if (value >= 1_000_000_000L)
            return (value / 1_000_000_000L) + billions;
        if (value >= 1_000_000L)
            return (value / 1_000_000L) + millions;
        if (value >= 1_000L)
            return (value / 1_000L) + thousands;
        return plain(amount);
    }

    /**
     * Whole finite values print without ".0": 12.0 gives "12" and 12.5 gives "12.5"; NaN fails the
     * equality test and prints as "NaN".
     */
    private String plain(Number amount) {
        double raw = amount.doubleValue();
        if (raw == Math.floor(raw) && !Double.isInfinite(raw))
            return String.valueOf((long) raw);
        return String.valueOf(raw);
    }
}
