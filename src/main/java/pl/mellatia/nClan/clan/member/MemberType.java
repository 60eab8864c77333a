/*
 * Roles a clan member can hold; UpgradeManager lets only LEADER buy upgrades.
 */
package pl.mellatia.nClan.clan.member;

public enum MemberType {
    LEADER,
    COLEADER,
    MEMBER
}
