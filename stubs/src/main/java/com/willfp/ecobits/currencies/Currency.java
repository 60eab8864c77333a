// Stand-in for the EcoBits plugin (com.willfp.ecobits.currencies.Currency); not the real class.
package com.willfp.ecobits.currencies;

public class Currency {
    private final String id;

    Currency(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
