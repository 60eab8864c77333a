// Stand-in for the EcoBits plugin (com.willfp.ecobits.currencies.Currencies); not the real class.
package com.willfp.ecobits.currencies;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Currencies are defined for the JVM's lifetime (EcoBits reads them from its config). */
public final class Currencies {
    private static final Map<String, Currency> BY_ID = new ConcurrentHashMap<>();

    private Currencies() {
    }

    public static Currency getByID(String id) {
        return BY_ID.get(id);
    }

    /** Stand-in only: defines the currency (or returns the existing one). */
    public static Currency register(String id) {
        return BY_ID.computeIfAbsent(id, Currency::new);
    }
}
