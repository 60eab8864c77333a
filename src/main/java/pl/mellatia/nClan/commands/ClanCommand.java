/*
 * Builds the clan command tree and handles each subcommand: creating, deleting and inspecting
 * clans, joining by invite, leaving, inviting, kicking, changing ranks, managing alliances,
 * toggling clan PvP and opening upgrades. register() wires literals to private handlers. Most
 * handlers first resolve a loaded User through playerUser, check a permission through
 * hasPermission, and then find the sender's clan from the user's tag via getPlayerClan. Membership
 * lives in two places that handlers keep in step: the Clan's member list and the User's tag.
 * Limits come from PermissionLimits.highest with a permission prefix and a config default.
 */
package pl.mellatia.nClan.commands;

import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.InviteManager;
import pl.mellatia.nClan.clan.alliance.Alliance;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.clan.member.MemberType;
import pl.mellatia.nClan.clan.upgrade.UpgradeManager;
import pl.mellatia.nClan.leaderboard.LeaderboardManager;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.builder.command.ArgType;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandBuilder;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandContext;
import pl.mellatia.nClan.libs.nUtils.builder.command.TabSuggestion;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;
import pl.mellatia.nClan.util.MessageService;
import pl.mellatia.nClan.util.PermissionLimits;
import pl.mellatia.nClan.util.economy.EconomyFormatter;
import pl.mellatia.nClan.util.economy.EconomyManager;

public class ClanCommand {

    /**
     * Collaborators supplied once through the constructor and shared by every handler; none are
     * checked for null here.
     */
    private final UserManager userManager;
    private final ClanManager clanManager;
    private final EconomyManager economyManager;
    private final EconomyFormatter economyFormatter;
    private final InviteManager inviteManager;
    private final MessageService messages;
    private final FileConfiguration config;
    private final UpgradeManager upgradeManager;
    private final LeaderboardManager leaderboardManager;

    public ClanCommand(UserManager userManager, ClanManager clanManager, EconomyManager economyManager,
                       EconomyFormatter economyFormatter, InviteManager inviteManager,
                       MessageService messages, FileConfiguration config,
                       UpgradeManager upgradeManager, LeaderboardManager leaderboardManager) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.economyManager = economyManager;
        this.economyFormatter = economyFormatter;
        this.inviteManager = inviteManager;
        this.messages = messages;
        this.config = config;
        this.upgradeManager = upgradeManager;
        this.leaderboardManager = leaderboardManager;
    }

    /**
     * Running bare "clan" shows help. Most actions get two literals that call the same handler, so
     * a change to a handler affects both spellings; "pvp" has only one. Argument-taking literals
     * declare one string argument, which handlers read as ctx.arg(0).
     */
    public void register() {
        CommandBuilder clan = new CommandBuilder("clan")
                .onExecute(this::help);

        clan.literal("create", b -> b.onExecute(this::createClan));
        clan.literal("stworz", b -> b.onExecute(this::createClan));
        clan.literal("delete", b -> b.onExecute(this::deleteClan));
        clan.literal("usun", b -> b.onExecute(this::deleteClan));
        clan.literal("info", b -> b.onExecute(this::infoClan));
        clan.literal("join", b -> b.arg("tag", clanTag()).onExecute(this::joinClan));
        clan.literal("dolacz", b -> b.arg("tag", clanTag()).onExecute(this::joinClan));
        clan.literal("leave", b -> b.onExecute(this::leaveClan));
        clan.literal("opusc", b -> b.onExecute(this::leaveClan));
        clan.literal("invite", b -> b.arg("player", onlinePlayer()).onExecute(this::invitePlayer));
        clan.literal("zapros", b -> b.arg("player", onlinePlayer()).onExecute(this::invitePlayer));
        clan.literal("kick", b -> b.arg("member", clanMembers()).onExecute(this::kickPlayer));
        clan.literal("wyrzuc", b -> b.arg("member", clanMembers()).onExecute(this::kickPlayer));
        clan.literal("setowner", b -> b.arg("member", clanMembers()).onExecute(this::setOwner));
        clan.literal("ustawwlasciciela", b -> b.arg("member", clanMembers()).onExecute(this::setOwner));
        clan.literal("deputy", b -> b.arg("member", clanMembers()).onExecute(this::setDeputy));
        clan.literal("zastepca", b -> b.arg("member", clanMembers()).onExecute(this::setDeputy));
        clan.literal("removedeputy", b -> b.arg("member", clanMembers()).onExecute(this::removeDeputy));
        clan.literal("usunzastepce", b -> b.arg("member", clanMembers()).onExecute(this::removeDeputy));
        clan.literal("alliance", b -> b.arg("tag", clanTag()).onExecute(this::alliance));
        clan.literal("sojusz", b -> b.arg("tag", clanTag()).onExecute(this::alliance));
        clan.literal("removealliance", b -> b.arg("tag", clanTag()).onExecute(this::removeAlliance));
        clan.literal("zerwijsojusz", b -> b.arg("tag", clanTag()).onExecute(this::removeAlliance));
        clan.literal("pvp", b -> b.onExecute(this::togglePvp));
        clan.literal("upgrades", b -> b.onExecute(this::openUpgrades));
        clan.literal("ulepszenia", b -> b.onExecute(this::openUpgrades));

        // Nothing is reachable by players until this call hands the finished tree to NUtils, so
        // register() must run once after construction.
        NUtils.getInstance().registerCommand(clan);
    }

    private ArgType<String> clanTag() {
        // Copies the current tag set each time suggestions are requested, so clans created or
        // removed later show up without re-registering.
        return Args.suggesting(ctx -> List.copyOf(clanManager.getClanTags()));
    }

    private ArgType<String> onlinePlayer() {
        return Args.suggesting(TabSuggestion.ONLINE_PLAYERS);
    }

    /**
     * Suggestions depend on who is typing: a player in a clan gets the nicks of their own clan's
     * members, skipping null members and null nicks, while console senders and clanless players
     * get an empty list.
     */
    private ArgType<String> clanMembers() {
        return Args.suggesting(ctx -> {
            CommandSender sender = ctx.sender();
            if (sender instanceof Player player) {
                Clan clan = getPlayerClan(userManager.getUser(player.getUniqueId()));
                if (clan == null) {
                    return List.of();
                }
                return clan.getMembersList().stream()
                        .filter(Objects::nonNull)
                        .map(Member::getNick)
                        .filter(Objects::nonNull)
                        .toList();
            }
            return List.of();
        });
    }

    private void help(CommandContext ctx) {
        // Even help needs a player with a loaded User; console senders and unloaded players get an
        // error message instead.
        User user = playerUser(ctx);
        if (user == null) return;
        messages.sendList(ctx.player(), "messages.clan.help");
    }

    private void createClan(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.create")) return;

        String tag = ctx.arg(0);
        if (tag == null) {
            messages.send(player, "messages.clan.create-usage");
            return;
        }

        // A non-blank tag on the User is treated as already belonging to a clan; a null or blank
        // tag counts as clanless.
        if (user.getTag() != null && !user.getTag().isBlank()) {
            messages.send(player, "messages.clan.already-in-clan");
            return;
        }

        // Lowercasing happens before the length and duplicate checks, so "ABC" and "abc" collide
        // and the stored tag is always lower case. With the defaults min 2 and max 6, "ab" passes,
        // "a" and "abcdefg" are rejected.
        tag = tag.toLowerCase();
        int min = config.getInt("settings.tag.min", 2);
        int max = config.getInt("settings.tag.max", 6);
        if (tag.length() < min || tag.length() > max) {
            messages.send(player, "messages.clan.tag-length",
                    "[MIN]", String.valueOf(min), "[MAX]", String.valueOf(max));
            return;
        }
        if (clanManager.hasClanTag(tag)) {
            messages.send(player, "messages.clan.tag-exists");
            return;
        }

        // Payment is taken only after every validation has passed, so a rejected tag never costs
        // money; if the player cannot pay, no clan is created.
        if (!handleCreatePayment(player)) return;

        Clan clan = new Clan(tag);
        Member leader = new Member();
        leader.setUuid(player.getUniqueId());
        leader.setNick(player.getName());
        leader.setMemberType(MemberType.LEADER);
        // The new leader starts with the player's personal points copied from their User.
        leader.setPoints(user.getPoints());

        clan.addMember(leader);
        clan.setPvp(config.getBoolean("default.default-clan-pvp", true));
        // Member and alliance limits are fixed from the creator's permissions at creation time and
        // stored on the clan.
        clan.setClanMemberLimit(memberLimit(player));
        clan.setAllianceLimit(allianceLimit(player));

        // The clan object, the tag set and the User's tag are all updated here; leaving any one
        // out would let hasClanTag, getClan and getPlayerClan disagree.
        clanManager.addClan(clan);
        clanManager.addClanTag(clan.getTag());
        user.setTag(tag);

        Bukkit.broadcast(messages.format("messages.clan.created", "[TAG]", tag));
    }

    private void deleteClan(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.delete")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        if (!clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        // Clears the tag of every member whose User is returned by the manager before the clan is
        // removed; members with a null entry or null UUID are skipped, and members with no User
        // are left untouched.
        for (Member member : clan.getMembersList()) {
            if (member == null || member.getUuid() == null) continue;
            User target = userManager.getUser(member.getUuid());
            if (target != null) {
                target.setTag(null);
            }
        }

        // Removal order: clan object, tag set, then the tag is passed to addDeleteClan and finally
        // dropped from the leaderboard.
        clanManager.removeClan(clan.getTag());
        clanManager.removeClanTag(clan.getTag());
        clanManager.addDeleteClan(clan.getTag());
        leaderboardManager.removeClan(clan.getTag());

        messages.send(player, "messages.clan.deleted");
    }

    private void infoClan(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.info")) return;

        String target = ctx.arg(0);
        Clan clan;
        // With an argument, the named clan is shown; a tag that exists in the tag set but has no
        // clan from getClan gets the no-online-members message rather than not-found.
        if (target != null) {
            clan = clanManager.getClan(target);
            if (clan == null) {
                messages.send(player, clanManager.hasClanTag(target)
                        ? "messages.clan.no-online-members"
                        : "messages.clan.not-found");
                return;
            }
        } else {
            clan = getPlayerClan(user);
            if (clan == null) {
                messages.send(player, "messages.clan.not-found");
                return;
            }
        }

        String onlineColor = config.getString("settings.clan.player.online-color", "<green>");
        String offlineColor = config.getString("settings.clan.player.offline-color", "<red>");
        String noDeputy = config.getString("settings.clan.deputy.no-deputy", "-");
        // The member list uses every member, while the deputy list keeps only COLEADER members;
        // both are color-coded by online state.
        String members = roster(clan, member -> true, onlineColor, offlineColor);
        String deputy = roster(clan, member -> member.getMemberType() == MemberType.COLEADER, onlineColor, offlineColor);
        String leader = clan.getLeaderNick() != null ? clan.getLeaderNick() : "-";

        messages.sendList(player, "messages.clan.info",
                "[TAG]", clan.getTag(),
                "[POINTS]", String.valueOf(clan.getPoints()),
                "[MEMBERS]", String.valueOf(clan.getMembersList().size()),
                "[ALLIANCES]", String.valueOf(clan.getAllianceList().size()),
                "[LEADER]", leader,
                "[DEPUTY]", deputy.isBlank() ? noDeputy : deputy,
                "[MEMBER_LIST]", members.isBlank() ? "-" : members);
    }

    private void joinClan(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.join")) return;
        // Joining needs a blank or null tag first, so a player cannot belong to two clans through
        // this path.
        if (user.getTag() != null && !user.getTag().isBlank()) {
            messages.send(player, "messages.clan.must-leave-first");
            return;
        }

        Clan clan = clanManager.getClan(ctx.arg(0));
        if (clan == null) {
            messages.send(player, "messages.clan.not-found");
            return;
        }
        // An invite for this exact clan tag is required; it is consumed only after the member is
        // added, so a failed limit check keeps the invite usable.
        if (!inviteManager.mayJoin(player.getUniqueId(), clan.getTag())) {
            messages.send(player, "messages.clan.no-invite");
            return;
        }
        // Joining checks only the stored member limit, not the permission-based one; a full clan
        // at size 4 with limit 4 rejects the join.
        if (clan.getMembersList().size() >= clan.getClanMemberLimit()) {
            messages.send(player, "messages.clan.member-limit", "[LIMIT]", String.valueOf(clan.getClanMemberLimit()));
            return;
        }

        Member member = new Member();
        member.setUuid(player.getUniqueId());
        member.setNick(player.getName());
        member.setMemberType(MemberType.MEMBER);
        member.setPoints(user.getPoints());
        clan.addMember(member);
        user.setTag(clan.getTag());
        inviteManager.consume(player.getUniqueId(), clan.getTag());

        messages.send(player, "messages.clan.joined", "[TAG]", clan.getTag());
    }

    private void leaveClan(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.leave")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        Member member = clan.findMember(player.getUniqueId());
        // The leader cannot leave and must hand over ownership first; other members, or a sender
        // not found in the member list, go on to removal.
        if (member != null && member.getMemberType() == MemberType.LEADER) {
            messages.send(player, "messages.clan.leader-cannot-leave");
            return;
        }

        clan.removeMember(member);
        user.setTag(null);
        messages.send(player, "messages.clan.left");
    }

    private void invitePlayer(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.invite")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        Member inviter = clan.findMember(player.getUniqueId());
        // Only leaders and deputies may invite; plain members and senders missing from the list
        // are refused.
        if (inviter == null || inviter.getMemberType() == MemberType.MEMBER) {
            messages.send(player, "messages.no-permission-action");
            return;
        }

        // getPlayerExact needs the exact name, and the target must be online so they can receive
        // the invite message.
        Player target = Bukkit.getPlayerExact(ctx.arg(0));
        if (target == null || !target.isOnline()) {
            messages.send(player, "messages.only-online-target");
            return;
        }

        // A leader may invite up to the larger of the stored limit and their current permission
        // limit; a deputy uses only the stored limit. With a stored 4 and a leader whose
        // memberLimit gives 8, a clan of 5 can still invite.
        int limit = clan.getClanMemberLimit();
        if (inviter.getMemberType() == MemberType.LEADER) {
            limit = Math.max(limit, memberLimit(player));
        }
        if (clan.getMembersList().size() >= limit) {
            messages.send(player, "messages.clan.member-limit", "[LIMIT]", String.valueOf(limit));
            return;
        }

        // Inviting records a pending invite only; the target becomes a member when they run join.
        inviteManager.invite(target.getUniqueId(), clan.getTag());
        messages.send(player, "messages.clan.invited", "[PLAYER]", target.getName());
        messages.send(target, "messages.clan.invited-target", "[TAG]", clan.getTag());
    }

    private void kickPlayer(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.kick")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        Member executor = clan.findMember(player.getUniqueId());
        if (executor == null || executor.getMemberType() == MemberType.MEMBER) {
            messages.send(player, "messages.no-permission-action");
            return;
        }

        // The target is found by the nick given as the argument, matching the nicks offered by
        // clanMembers.
        Member target = clan.findMember(ctx.arg(0));
        if (target == null) {
            messages.send(player, "messages.clan.member-not-found");
            return;
        }
        // Leaders cannot be kicked, but a deputy may kick another deputy since only the LEADER
        // type is blocked here.
        if (target.getMemberType() == MemberType.LEADER) {
            messages.send(player, "messages.clan.cannot-kick-leader");
            return;
        }

        // The member is removed from the clan first, then the kicked player's tag is cleared if
        // their User is available; an unavailable User keeps its stale tag.
        clan.removeMember(target);
        User kickedUser = userManager.getUser(target.getUuid());
        if (kickedUser != null) {
            kickedUser.setTag(null);
        }
        messages.send(player, "messages.clan.kicked", "[PLAYER]", target.getNick());
    }

    private void setOwner(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.setowner")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        if (!clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        Member target = clan.findMember(ctx.arg(0));
        Member oldLeader = clan.findMember(player.getUniqueId());
        // Both lookups must succeed; the sender is normally found because isLeader passed above.
        if (target == null || oldLeader == null) {
            messages.send(player, "messages.clan.member-not-found");
            return;
        }

        // The old leader is demoted before the target is promoted. If the leader names themselves,
        // the same Member is set to COLEADER and then back to LEADER, so nothing changes but the
        // clan is still flagged updated.
        oldLeader.setMemberType(MemberType.COLEADER);
        target.setMemberType(MemberType.LEADER);
        clan.setUpdated(true);
        messages.send(player, "messages.clan.owner-changed", "[PLAYER]", target.getNick());
    }

    private void setDeputy(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.deputy")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        Member target = clan.findMember(ctx.arg(0));
        // The leader cannot be made deputy; naming an existing deputy just sets COLEADER again.
        if (target == null || target.getMemberType() == MemberType.LEADER) {
            messages.send(player, "messages.clan.member-not-found");
            return;
        }

        target.setMemberType(MemberType.COLEADER);
        clan.setUpdated(true);
        messages.send(player, "messages.clan.deputy-set", "[PLAYER]", target.getNick());
    }

    private void removeDeputy(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.removedeputy")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        Member target = clan.findMember(ctx.arg(0));
        // Only a current deputy can be demoted; any other rank is reported as member not found and
        // left as is.
        if (target == null || target.getMemberType() != MemberType.COLEADER) {
            messages.send(player, "messages.clan.member-not-found");
            return;
        }

        target.setMemberType(MemberType.MEMBER);
        clan.setUpdated(true);
        messages.send(player, "messages.clan.deputy-removed", "[PLAYER]", target.getNick());
    }

    private void alliance(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.alliance")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        // The effective alliance limit is the larger of the stored limit and the leader's
        // permission limit. With stored 3, a permission limit of 5 and 5 counted alliances, the
        // request is refused because 5 <= 5.
        int limit = Math.max(clan.getAllianceLimit(), allianceLimit(player));
        if (limit <= countRealAlliances(clan)) {
            messages.send(player, "messages.clan.alliance-limit", "[LIMIT]", String.valueOf(limit));
            return;
        }

        Clan target = clanManager.getClan(ctx.arg(0));
        // A clan cannot ally with itself; the tag comparison ignores case.
        if (target == null || target.getTag().equalsIgnoreCase(clan.getTag())) {
            messages.send(player, "messages.clan.not-found");
            return;
        }

        // Alliances are written to both clans, so each side lists the other; the target clan's
        // leader is not asked.
        clan.addAlliance(new Alliance(target.getTag()));
        target.addAlliance(new Alliance(clan.getTag()));
        messages.send(player, "messages.clan.alliance-added", "[TAG]", target.getTag());
    }

    private void removeAlliance(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.removealliance")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }

        // The argument is lowercased to match stored tags, and removal from the sender's list
        // ignores case.
        String targetTag = ctx.arg(0).toLowerCase();
        clan.getAllianceList().removeIf(a -> a.getTag().equalsIgnoreCase(targetTag));
        // The other clan is fetched with loadClan rather than getClan; if it is returned, its
        // entry for this clan is removed too and it is flagged updated.
        Clan target = clanManager.loadClan(targetTag);
        if (target != null) {
            target.getAllianceList().removeIf(a -> a.getTag().equalsIgnoreCase(clan.getTag()));
            target.setUpdated(true);
        }
        clan.setUpdated(true);
        messages.send(player, "messages.clan.alliance-removed", "[TAG]", targetTag);
    }

    private void openUpgrades(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.upgrades")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null) {
            messages.send(player, "messages.clan.no-clan");
            return;
        }
        upgradeManager.open(player, clan);
    }

    private void togglePvp(CommandContext ctx) {
        User user = playerUser(ctx);
        if (user == null) return;
        Player player = ctx.player();
        if (!hasPermission(player, "nclan.clan.pvp")) return;
        Clan clan = getPlayerClan(user);
        if (clan == null || !clan.isLeader(player.getUniqueId())) {
            messages.send(player, "messages.clan.only-leader");
            return;
        }
        // The old value decides both the new state and the message: pvp on becomes off and sends
        // pvp-off.
        boolean current = clan.isPvp();
        // Any alliance entry whose tag is "_pvp_on_" is removed before the flag flips, so the
        // alliance list holds only the boolean-based state afterwards.
        clan.getAllianceList().removeIf(alliance -> alliance != null && "_pvp_on_".equalsIgnoreCase(alliance.getTag()));
        clan.setPvp(!current);
        messages.send(player, current ? "messages.clan.pvp-off" : "messages.clan.pvp-on");
    }

    /**
     * Returns null after sending the right error message, so callers only need to return on null.
     * Console senders get only-player; players without a loaded User get user-not-loaded.
     */
    private User playerUser(CommandContext ctx) {
        if (ctx.sender() instanceof Player player) {
            User user = userManager.getUser(player.getUniqueId());
            if (user == null || !user.isLoad()) {
                messages.send(player, "messages.user-not-loaded");
                return null;
            }
            return user;
        }
        messages.send(ctx.sender(), "messages.only-player");
        return null;
    }

    private Clan getPlayerClan(User user) {
        // A null, unloaded or tagless user has no clan; otherwise the clan is looked up by the
        // stored tag, which may still return null.
        if (user != null && user.isLoad() && user.getTag() != null && !user.getTag().isBlank()) {
            return clanManager.getClan(user.getTag());
        }
        return null;
    }

    /**
     * Joins the nicks of matching members with "<gray>, ". Members with null or blank nicks are
     * dropped. Online means Bukkit.getPlayer finds the UUID. With A online and B offline and the
     * default colors, the result is "<green>A<gray>, <red>B".
     */
    private String roster(Clan clan, Predicate<Member> filter, String onlineColor, String offlineColor) {
        return clan.getMembersList().stream()
                .filter(Objects::nonNull)
                .filter(filter)
                .filter(member -> member.getNick() != null && !member.getNick().isBlank())
                .map(member -> {
                    boolean online = member.getUuid() != null && Bukkit.getPlayer(member.getUuid()) != null;
                    return (online ? onlineColor : offlineColor) + member.getNick();
                })
                .collect(Collectors.joining("<gray>, "));
    }

    private boolean handleCreatePayment(Player player) {
        // Creation is free when payment is disabled or the configured cost is zero or negative.
        if (!config.getBoolean("settings.payment.enabled", false)) return true;
        String type = config.getString("settings.payment.type", "VAULT");
        // The id is read as any config value and turned into a string, so a numeric id such as 5
        // becomes "5".
        String id = String.valueOf(config.get("settings.payment.id", "default"));
        double cost = config.getDouble("settings.payment.cost", 0.0);
        if (cost <= 0) return true;
        // When the balance is short, the cost is shown after parseAmount and formatting, together
        // with the economy's display name, and nothing is withdrawn.
        if (!economyManager.has(player, type, id, cost)) {
            Number parsedCost = economyManager.parseAmount(type, id, cost);
            messages.send(player, "messages.clan.payment-not-enough",
                    "[COST]", economyFormatter.format(parsedCost),
                    "[ECONOMY]", economyManager.getEconomyName(type, id));
            return false;
        }
        economyManager.withdraw(player, type, id, cost);
        return true;
    }

    private int memberLimit(Player player) {
        // Permission nodes under "nclan.memberlimit." are checked through
        // PermissionLimits.highest, with the config default of 4 used as the fallback.
        return PermissionLimits.highest(player, "nclan.memberlimit.", config.getInt("default.default-clan-member-limit", 4));
    }

    private int allianceLimit(Player player) {
        return PermissionLimits.highest(player, "nclan.alliancelimit.", config.getInt("default.default-alliance", 3));
    }

    /**
     * Counts alliances toward the limit, skipping null entries, null tags and the "_pvp_on_"
     * entry, so that entry never uses up an alliance slot.
     */
    private int countRealAlliances(Clan clan) {
        if (clan == null) return 0;
        return (int) clan.getAllianceList().stream()
                .filter(Objects::nonNull)
                .map(Alliance::getTag)
                .filter(Objects::nonNull)
                .filter(tag -> !"_pvp_on_".equalsIgnoreCase(tag))
                .count();
    }

    /**
     * Only an explicit denial blocks: a granted permission passes, and a permission that is not
     * set at all also passes. The denial message includes the permission node as [PERMS].
     */
    private boolean hasPermission(Player player, String permission) {
        if (player.hasPermission(permission)) return true;
        if (!player.isPermissionSet(permission)) return true;
        messages.send(player, "messages.no-permission-action", "[PERMS]", permission);
        return false;
    }
}
