/*
 * Mutable data for one clan member (UUID, nick, role and points), with Lombok getters and setters
 * on each field.
 */
package pl.mellatia.nClan.clan.member;

import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

public class Member {

    @Getter @Setter private UUID uuid;
    @Getter @Setter private String nick;
    @Getter @Setter private MemberType memberType;
    @Getter @Setter private int points;

}
