/*
 * Adds a /playerinfo command that shows one player's stats and clan tag. register hands a root
 * builder with info as its handler to the shared NUtils instance, so NUtils.init must have run
 * first. info picks the target: the sender when no word is typed, otherwise the online player
 * named by the first word. It then looks up the loaded User by UUID and the Clan by the user's
 * tag. Finally it sends the configured list message with each bracketed placeholder filled in.
 */
package pl.mellatia.nClan.commands;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandBuilder;
import pl.mellatia.nClan.libs.nUtils.builder.command.CommandContext;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;
import pl.mellatia.nClan.util.MessageService;

public class PlayerInfoCommand {

    private final UserManager userManager;
    private final ClanManager clanManager;
    private final MessageService messages;

    public PlayerInfoCommand(UserManager userManager, ClanManager clanManager, MessageService messages) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.messages = messages;
    }

    public void register() {
        CommandBuilder playerInfo = new CommandBuilder("playerinfo").onExecute(this::info);

        NUtils.getInstance().registerCommand(playerInfo);
    }

    private void info(CommandContext ctx) {
        CommandSender sender = ctx.sender();
        String name = ctx.arg(0);
        Player target;
        // With no first word the sender asks about himself, so the console, which is not a Player,
        // gets the only-player message.
        if (name == null) {
            target = ctx.player();
            if (target == null) {
                messages.send(sender, "messages.only-player");
                return;
            }
        } else {
            // getPlayerExact needs the whole name rather than a prefix, so a partly typed name
            // finds nobody and falls to the only-online-target reply.
            target = Bukkit.getPlayerExact(name);
            if (target == null || !target.isOnline()) {
                messages.send(sender, "messages.only-online-target");
                return;
            }
        }

        User user = userManager.getUser(target.getUniqueId());
        // A user missing from the manager, or not yet marked loaded, is reported instead of
        // showing stats that are not there yet.
        if (user == null || !user.isLoad()) {
            messages.send(sender, "messages.target-user-not-loaded");
            return;
        }

        // A tag with no matching clan, including a player in no clan, shows as a dash.
        Clan clan = clanManager.getClan(user.getTag());
        messages.sendList(sender, "messages.player.info",
                "[PLAYER]", target.getName(),
                "[TAG]", clan == null ? "-" : clan.getTag(),
                "[POINTS]", String.valueOf(user.getPoints()),
                "[KILLS]", String.valueOf(user.getKills()),
                "[DEATHS]", String.valueOf(user.getDeaths()),
                "[KILLSTREAK]", String.valueOf(user.getKillStreak()),
                "[MAXKILLSTREAK]", String.valueOf(user.getMaxKillStreak()));
    }
}
