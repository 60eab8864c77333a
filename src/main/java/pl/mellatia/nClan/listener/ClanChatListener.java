/*
 * Diverts chat that starts with "!" to the sender's clan, and chat that starts with "!!" to that
 * clan and its allied clans, cancelling the public message in both cases. The constructor
 * registers onChat with the trigger manager. onChat finds the sender's clan through the user's
 * tag, strips the prefix, and passes the text to a send method. The send method builds the
 * component once with formatMessage and delivers it to each online member. Messages without a
 * prefix, or from players with no clan, are left untouched.
 */
package pl.mellatia.nClan.listener;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.util.HashSet;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextReplacementConfig;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.alliance.Alliance;
import pl.mellatia.nClan.clan.member.Member;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;
import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;

public class ClanChatListener {

    private final UserManager userManager;
    private final ClanManager clanManager;
    private final FileConfiguration config;

    public ClanChatListener(TriggerManager triggerManager,
                            UserManager userManager,
                            ClanManager clanManager,
                            FileConfiguration config) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.config = config;

        triggerManager.register(TriggerType.PLAYER_CHAT, EventPriority.HIGHEST, false, this::onChat);
    }

    private void onChat(AsyncChatEvent event) {
        Player sender = event.getPlayer();
        User user = userManager.getUser(sender.getUniqueId());

        Clan clan = getPlayerClan(user);
        if (clan == null) return;

        // Plain-text serialization drops formatting, so the prefix test and the forwarded text use
        // only the characters the player typed.
        String message = PlainTextComponentSerializer.plainText().serialize(event.message());

        // "!!" must be tested before "!" because every "!!" message also starts with "!"; in the
        // other order alliance chat would reach only the clan and keep a leading "!".
        if (message.startsWith("!!")) {
            sendAllianceMessage(sender, clan, message.substring(2).trim());
            event.setCancelled(true);
            return;
        }

        if (message.startsWith("!")) {
            sendClanMessage(sender, clan, message.substring(1).trim());
            event.setCancelled(true);
        }
    }

    private Clan getPlayerClan(User user) {
        // A missing user or a null or blank tag counts as having no clan, so onChat returns
        // without touching the event.
        if (user == null || user.getTag() == null || user.getTag().isBlank()) return null;
        return clanManager.getClan(user.getTag());
    }

    private void sendClanMessage(Player sender, Clan clan, String message) {
        String format = config.getString("settings.chat.message.clan", "[PLAYER] -> [MESSAGE]");
        Component finalMessage = formatMessage(format, sender, message);

        for (Member member : clan.getMembersList()) {
            if (member == null || member.getUuid() == null) continue;

            Player target = Bukkit.getPlayer(member.getUuid());
            // Bukkit.getPlayer yields null for players who are not online, so members who are
            // offline are skipped rather than failing.
            if (target == null || !target.isOnline()) continue;

            target.sendMessage(finalMessage);
        }
    }

    private Component formatMessage(String format, Player sender, String message) {
        // [PLAYER] is substituted in the raw string before colour parsing, while the message is
        // inserted afterwards as a plain text component, so the player's own text is not passed
        // through ColorFixer.
        Component base = ColorFixer.colors(format.replace("[PLAYER]", sender.getName()));
        return base.replaceText(TextReplacementConfig.builder()
                .matchLiteral("[MESSAGE]")
                .replacement(Component.text(message))
                .build());
    }

    private void sendAllianceMessage(Player sender, Clan clan, String message) {
        String format = config.getString("settings.chat.message.alliance", "[PLAYER] -> [MESSAGE]");
        Component finalMessage = formatMessage(format, sender, message);

        // Collecting lowercased tags in a set means each clan is messaged once, even if an
        // alliance repeats the sender's own tag or lists a clan twice.
        Set<String> recipients = new HashSet<>();
        recipients.add(clan.getTag().toLowerCase());

        for (Alliance alliance : clan.getAllianceList()) {
            if (alliance == null || alliance.getTag() == null || alliance.getTag().isBlank()) continue;

            String tag = alliance.getTag().toLowerCase();

            // Entries carrying the "_pvp_on_" tag are not treated as recipient clans.
            if ("_pvp_on_".equals(tag)) continue;

            recipients.add(tag);
        }

        for (String tag : recipients) {
            // Tags that no longer resolve to a clan are skipped.
            Clan targetClan = clanManager.getClan(tag);
            if (targetClan == null) continue;

            for (Member member : targetClan.getMembersList()) {
                if (member == null || member.getUuid() == null) continue;

                Player target = Bukkit.getPlayer(member.getUuid());
                if (target == null || !target.isOnline()) continue;

                target.sendMessage(finalMessage);
            }
        }
    }
}
