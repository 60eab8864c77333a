/*
 * Immutable alliance value whose Lombok-generated equality and hash code depend on its tag field.
 */
package pl.mellatia.nClan.clan.alliance;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@EqualsAndHashCode
public class Alliance {

    @Getter private final String tag;

    public Alliance(String tag) {
        this.tag = tag;
    }
}
