/*
 * Holds the rules behind the clan placeholders: resolving a user's clan from its tag, counting
 * online members, working out member limits and free slots from permissions, checking a player's
 * role in a clan, choosing a tag format from the viewer's relation to a clan, and reading
 * leaderboard positions. Inputs are null-tolerant clans and strings, and outputs are plain values
 * the expansion converts to text. Leaderboard lookups take a position string parsed here and give
 * fallbacks ("---" or "0") for bad or out-of-range positions.
 */
package pl.mellatia.nClan.placeholder;

import java.util.List;
import java.util.Objects;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.alliance.Alliance;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.clan.member.MemberType;
import pl.mellatia.nClan.leaderboard.Entry;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.util.PermissionLimits;

public class PlaceholderManager {
    private final FileConfiguration config;
    private final ClanManager clanManager;
    private final LeaderboardManager leaderboardManager;

    public PlaceholderManager(FileConfiguration config, ClanManager clanManager,
                            LeaderboardManager leaderboardManager) {
        this.config = config;
        this.clanManager = clanManager;
        this.leaderboardManager = leaderboardManager;
    }

    /**
     * A blank or missing tag means no clan, so the clan manager is only asked about non-empty
     * tags.
     */
    public Clan getPlayerClan(User user) {
        if (user == null || user.getTag() == null || user.getTag().isBlank()) return null;
        return clanManager.getClan(user.getTag());
    }

    public boolean isClanPvpEnabled(Clan clan) {
        if (clan == null) return false;
        return clan.isPvp();
    }

    public String getPvpFormatted(Clan clan) {
        boolean status = isClanPvpEnabled(clan);
        String path = status ? "settings.clan.pvp.format.on" : "settings.clan.pvp.format.off";
        // Without a configured on/off text the result falls back to "true" or "false".
        return config.getString(path, String.valueOf(status));
    }

    public int getOnlineMembers(Clan clan) {
        if (clan == null) return 0;
        int online = 0;
        for (Member member : clan.getMembersList()) {
            // Null members or UUIDs are skipped, since Bukkit.getPlayer cannot look up a null
            // UUID.
            if(member==null) continue;
            if(member.getUuid()==null) continue;
            // Bukkit.getPlayer only returns online players, so a null result means offline.
            Player p = Bukkit.getPlayer(member.getUuid());
            if (p != null && p.isOnline()) online++;
        }
        return online;
    }

    /**
     * Limit is the highest of the configured default (4 if unset) and every numeric
     * nclan.memberlimit.N permission granted; e.g. default 4 plus nclan.memberlimit.10 gives 10.
     * Permissions with a non-numeric suffix are ignored.
     */
    public int getClanMaxMembers(Player player){
        // The limit is read from the requesting player's permissions, not from the clan leader's,
        // by the same rule /clan create and /clan invite use.
        return PermissionLimits.highest(player, "nclan.memberlimit.", config.getInt("default.default-clan-member-limit",4));
    }

    public int getClanFreeSlots(Player player,Clan clan){
        if(clan == null) return 0;
        // Clamped at zero so an over-full clan shows no slots rather than a negative number, e.g.
        // limit 4 with 6 members gives 0.
        return Math.max(0,getClanMaxMembers(player) - clan.getMembersList().size());
    }

    public boolean canInvite(Player player,Clan clan){
        if(clan == null) return false;
        Member member = clan.getMembersList().stream()
                .filter(Objects::nonNull)
                .filter(m -> player.getUniqueId().equals(m.getUuid()))
                .findFirst()
                .orElse(null);
        // Only members whose role is not MEMBER can invite, and only while the requester's limit
        // leaves a free slot.
        if(member == null || member.getMemberType() == MemberType.MEMBER) return false;
        return (getClanFreeSlots(player,clan)) > 0;
    }

    public boolean canJoin(Player player,Clan clan){
        if(clan == null) return false;
        // Compares against the requesting player's own limit, e.g. limit 10 and 9 members gives
        // true.
        return clan.getMembersList().size() < getClanMaxMembers(player);
    }

    public boolean isOwner(Player player,Clan clan){
        if(clan == null) return false;
        // True only if the player appears in the member list with the LEADER role; isDeputy below
        // checks COLEADER the same way.
        return clan.getMembersList().stream()
                .anyMatch(member -> member != null &&
                    player.getUniqueId().equals(member.getUuid()) &&
                    member.getMemberType() == MemberType.LEADER);
    }

    public boolean isDeputy(Player player,Clan clan){
        if(clan == null) return false;
        return clan.getMembersList().stream()
                .anyMatch(member -> member != null &&
                        player.getUniqueId().equals(member.getUuid()) &&
                        member.getMemberType() == MemberType.COLEADER);
    }

    public String getFormattedTag(Clan clanViewer, Clan clanWho){
        // A missing clan gives the no-clan text, falling back to "Brak" if it is not configured.
        if(clanWho == null) return config.getString("settings.tag.format.no-clan","Brak");
        String formatPath = "settings.tag.format.others";
        // Same clan wins over alliance, which wins over the default "others" format; tags compare
        // case-insensitively.
        if(clanViewer != null && clanViewer.getTag().equalsIgnoreCase(clanWho.getTag())) formatPath = "settings.tag.format.clan-member";
        else if(clanViewer != null && isAlliance(clanViewer,clanWho.getTag())) formatPath = "settings.tag.format.clan-alliance";
        // Every "[TAG]" in the format is replaced with the tag, e.g. "&a[TAG]" and tag ABC give
        // "&aABC"; a missing format gives the bare tag.
        return config.getString(formatPath,"[TAG]").replace("[TAG]",clanWho.getTag());
    }

    public boolean isAlliance(Clan clan,String otherTag){
        // Null alliances and null tags are skipped, and the match ignores case.
        return clan.getAllianceList().stream()
                .filter(Objects::nonNull)
                .map(Alliance::getTag)
                .filter(Objects::nonNull)
                .anyMatch(tag -> tag.equalsIgnoreCase(otherTag));
    }

    public String topClanName(String posStr) {
        Clan c = clanAt(posStr);
        return c == null ? "---" : c.getTag();
    }

    public String topClanPoints(String posStr) {
        Clan c = clanAt(posStr);
        return c == null ? "0" : String.valueOf(c.getPoints());
    }

    public String topClanLeader(String posStr) {
        Clan c = clanAt(posStr);
        if (c == null) return "---";
        String leader = c.getLeaderNick();
        return leader == null ? "---" : leader;
    }

    public Clan clanAt(String posStr) {
        int pos = parsePosition(posStr);
        // Positions below 1, including the -1 from unparsable text, return null without asking the
        // leaderboard.
        if (pos < 1) return null;
        return leaderboardManager.getClanAt(pos);
    }

    public String topPlayerName(String posStr) {
        Entry e = playerAt(posStr);
        return e != null && e.getName() != null ? e.getName() : "---";
    }

    public String topPlayerPoints(String posStr) {
        Entry e = playerAt(posStr);
        return e == null ? "0" : String.valueOf(e.getScore());
    }

    public Entry playerAt(String posStr) {
        int pos = parsePosition(posStr);
        if (pos < 1) return null;
        List<Entry> top = leaderboardManager.getTopPlayers();
        // Positions are 1-based: "3" reads index 2, and anything past the list's end yields null.
        if (pos > top.size()) return null;
        return top.get(pos - 1);
    }

    public int parsePosition(String posStr) {
        try {
            // Surrounding whitespace is trimmed first; empty or non-numeric text gives -1, which
            // callers treat as no entry.
            return Integer.parseInt(posStr.trim());
        } catch (NumberFormatException ex) {
            return -1;
        }
    }
}
