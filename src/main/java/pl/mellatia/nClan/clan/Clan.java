/*
 * Holds one clan's tag, members, alliances, limits, points, PvP flag, points boost and upgrade. It
 * marks itself as changed through the update flag whenever one of its hand-written setters or
 * add/remove calls really alters a value. The Lombok setters for the limits, load and upgrade do
 * not touch the flag. Setters given the value already held return early and leave the flag as it
 * is. The clan's points are the integer average of its members' points and are recomputed whenever
 * the member list changes.
 */
package pl.mellatia.nClan.clan;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import lombok.Getter;
import lombok.Setter;

import pl.mellatia.nClan.clan.alliance.Alliance;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.clan.member.MemberType;
import pl.mellatia.nClan.clan.upgrade.Upgrade;

@Getter
public class Clan {

    // info
    private String tag;
    /**
     * Dirty flag: set to true by each change below and cleared only through setUpdated, which
     * onDisable calls after serializing the clan.
     */
    private boolean update;
    @Setter
    private boolean load;
    private boolean deleted;

    // limit
    @Setter
    private int allianceLimit;
    @Setter
    private int clanMemberLimit;

    // list
    private List<Member> membersList;
    private List<Alliance> allianceList;

    // atribute
    private int points;

    private boolean pvp;
    private double pointsBoost;

    // upgrades
    @Setter @Getter
    private Upgrade upgrade;

    // first create clan
    public Clan(String tag) {
        this.tag = tag;
        this.membersList = new ArrayList<>();
        this.allianceList = new ArrayList<>();

        this.points = 0;
        this.pvp = false;
        this.pointsBoost = 1.0d;
        this.update = false;
        this.load = false;
        this.upgrade = new Upgrade();
        this.deleted = false;
    }

    // created data from disk / db
    public Clan(String tag, List<Member> membersList, List<Alliance> allianceList, Upgrade upgrade) {
        this.tag = tag;
        this.membersList = membersList != null ? membersList : new ArrayList<>();
        this.allianceList = allianceList != null ? allianceList : new ArrayList<>();

        // Points are computed from the parameter, which may be null; calcPoints then returns 0,
        // matching the empty list stored above.
        this.points = calcPoints(membersList);
        this.pvp = false;
        this.pointsBoost = 1.0d;
        this.update = false;
        this.load = false;
        this.upgrade = upgrade;
        this.deleted = false;
    }

    public void setPointsBoost(double pointsBoost) {
        // Double.compare treats two NaN values as equal and tells 0.0 from -0.0, so only a real
        // change sets the update flag.
        if (Double.compare(this.pointsBoost, pointsBoost) == 0) return;
        this.pointsBoost = pointsBoost;
        update = true;
    }

    public void setTag(String tag) {
        if (Objects.equals(this.tag, tag)) return;
        this.tag = tag;
        update = true;
    }

    public void setMembersList(List<Member> membersList) {
        // Objects.equals compares list contents, so a different list with the same members in the
        // same order is ignored. A null argument stores an empty list and gives 0 points.
        if (Objects.equals(this.membersList, membersList)) return;
        this.membersList = membersList != null ? membersList : new ArrayList<>();
        this.points = calcPoints(membersList);
        update = true;
    }

    public void setAllianceList(List<Alliance> allianceList) {
        if (Objects.equals(this.allianceList, allianceList)) return;
        this.allianceList = allianceList != null ? allianceList : new ArrayList<>();
        update = true;
    }

    public void setUpdated(boolean update) {
        this.update = update;
    }

    public void addMember(Member member) {
        if (member == null) return;
        // Duplicates, judged by Member.equals, are ignored and do not mark the clan changed.
        if (this.membersList.contains(member)) {
            return;
        }
        this.membersList.add(member);
        this.points = calcPoints(membersList);
        update = true;
    }

    public void removeMember(Member member) {
        if (member == null) return;
        // remove returns false when the member was not in the list, and then points and the update
        // flag stay as they are.
        if(!this.membersList.remove(member)) {
            return;
        }
        this.points = calcPoints(membersList);
        update = true;
    }

    public void addAlliance(Alliance alliance) {
        if (alliance == null) return;
        if(this.allianceList.contains(alliance)) {
            return;
        }
        this.allianceList.add(alliance);
        update = true;
    }

    public void removeAlliance(Alliance alliance) {
        if (alliance == null) return;
        if(!this.allianceList.remove(alliance)) {
            return;
        }
        update = true;
    }

    public void setPvp(boolean pvp) {
        if (this.pvp == pvp) return;
        this.pvp = pvp;
        update = true;
    }

    /**
     * Points set here are overwritten by the next member change, which recomputes the average from
     * the members.
     */
    public void setPoints(int points) {
        if (this.points == points) return;
        this.points = points;
        update = true;
    }

    public Member findMember(UUID uuid) {
        if (uuid == null) return null;

        for (Member member : membersList) {
            if (member == null) continue;
            if (uuid.equals(member.getUuid())) return member;
        }
        return null;
    }

    /**
     * The match ignores case, so ABC finds a member stored as abc; the first match in list order
     * wins.
     */
    public Member findMember(String nick) {
        if (nick == null) return null;

        for (Member member : membersList) {
            if (member == null) continue;
            if (nick.equalsIgnoreCase(member.getNick())) return member;
        }
        return null;
    }

    public boolean isLeader(UUID uuid) {
        Member member = findMember(uuid);
        return member != null && member.getMemberType() == MemberType.LEADER;
    }

    /**
     * Returns the first leader in list order with a non-blank nick, passing over leaders whose
     * nick is null or blank; null when none qualifies.
     */
    public String getLeaderNick() {
        for (Member member : membersList) {
            if (member == null) continue;
            if (member.getMemberType() == MemberType.LEADER
                    && member.getNick() != null
                    && !member.getNick().isBlank()) {
                return member.getNick();
            }
        }

        return null;
    }

    /**
     * Same search as getLeaderNick, for the first co-leader.
     */
    public String getCoLeaderNick() {
        for (Member member : membersList) {
            if (member == null) continue;
            if (member.getMemberType() == MemberType.COLEADER
                    && member.getNick() != null
                    && !member.getNick().isBlank()) {
                return member.getNick();
            }
        }

        return null;
    }

    /**
     * Integer average of member points that skips null entries: 10, 15 and 20 give 45 / 3 = 15,
     * while 10 and 15 give 25 / 2 = 12 because the division truncates. The count check covers a
     * list holding only nulls.
     */
    public int calcPoints(List<Member> members) {
        if (members == null || members.isEmpty()) return 0;

        int sum = 0;
        int count = 0;

        for (Member member : members) {
            if (member == null) continue;
            sum += member.getPoints();
            count++;
        }

        if (count == 0) return 0;

        return sum / count;
    }
}
