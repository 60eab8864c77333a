/*
 * Records player-versus-player hits and turns deaths into ranking-point changes, custom death
 * messages and optional titles. onEntityDamage stores on the victim's User who last hit them and
 * when, following projectiles back to a player shooter. It also cancels hits between members of
 * one clan whose pvp flag is true. onPlayerDeath uses that record to credit a recent attacker when
 * the server names no killer, computes the gain with calculateKillPoints and the clan boost, and
 * applies a per killer-victim cooldown kept in antiAbuseMap. onPlayerQuit drops the quitting
 * player's cooldown entries and invites.
 */
package pl.mellatia.nClan.listener;

import java.time.Duration;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.projectiles.ProjectileSource;

import pl.mellatia.nClan.clan.Clan;
import pl.mellatia.nClan.clan.ClanManager;
import pl.mellatia.nClan.clan.InviteManager;
import pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;
import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;
import pl.mellatia.nClan.user.User;
import pl.mellatia.nClan.user.UserManager;

public class PointsKillListener {

    private final UserManager userManager;
    private final ClanManager clanManager;
    private final InviteManager inviteManager;

    private final FileConfiguration config;

    /**
     * Killer UUID to a map of victim UUID to the millisecond time of the last kill that passed the
     * cooldown check; both levels are concurrent maps, and entries are pruned in
     * isBlockedByAntiAbuse and on quit.
     */
    private final Map<UUID, Map<UUID, Long>> antiAbuseMap = new ConcurrentHashMap<>();

    private final FileConfiguration lang;

    public PointsKillListener(TriggerManager triggerManager,
                              UserManager userManager,
                              ClanManager clanManager,
                              InviteManager inviteManager,
                              FileConfiguration config,
                              FileConfiguration lang) {
        this.userManager = userManager;
        this.clanManager = clanManager;
        this.inviteManager = inviteManager;

        this.config = config;
        this.lang = lang;

        triggerManager.register(TriggerType.ENTITY_DAMAGE_BY_ENTITY, this::onEntityDamage);
        triggerManager.register(TriggerType.PLAYER_DEATH, this::onPlayerDeath);
        triggerManager.register(TriggerType.PLAYER_QUIT, this::onPlayerQuit);
    }

    private void onEntityDamage(EntityDamageByEntityEvent event) {
        if (!(event.getEntity() instanceof Player victim)) return;

        Player damager = null;

        // A projectile counts only when its shooter is a player; damage from other shooters leaves
        // damager null and the hit is ignored.
        if (event.getDamager() instanceof Player p) {
            damager = p;
        } else if (event.getDamager() instanceof Projectile projectile) {
            ProjectileSource shooter = projectile.getShooter();
            if (shooter instanceof Player p) {
                damager = p;
            }
        }

        if (damager == null) return;

        User victimUser = userManager.getUser(victim.getUniqueId());
        if (victimUser == null) return;

        User killerUser = userManager.getUser(damager.getUniqueId());
        if (killerUser == null) return;

        String killerTag = killerUser.getTag();
        String victimTag = victimUser.getTag();

        // Both tags must be non-null and equal; the event is then cancelled only if that clan
        // exists and its isPvp flag is true.
        if (killerTag != null && killerTag.equals(victimTag)) {
            Clan clan = clanManager.getClan(killerTag);
            if (clan != null && clan.isPvp()) {
                event.setCancelled(true);
            }
        }

        // These fields are set even for a cancelled same-clan hit, and onPlayerDeath and
        // deathMessage read them to attribute a death within 30 seconds.
        victimUser.setLastTimeHit(System.currentTimeMillis());
        victimUser.setLastPlayerHit(damager.getUniqueId());
    }

    private void onPlayerDeath(PlayerDeathEvent event) {
        // With the kill system off, nothing here runs, including the custom death message.
        if (!this.config.getBoolean("settings.points.kill-system.enabled")) return;

        Player victim = event.getEntity();
        Player killer = victim.getKiller();

        User victimUser = userManager.getUser(victim.getUniqueId());
        if (victimUser == null) return;

        // When there is no killer or the death was self-inflicted, the last attacker is credited
        // if they hit within 30,000 ms and are still online; a hit at 100,000 ms and a death at
        // 125,000 ms gives 25,000, so it counts.
        if (killer == null || killer.getUniqueId().equals(victim.getUniqueId())) {
            long now = System.currentTimeMillis();

            UUID lastPlayerHit = victimUser.getLastPlayerHit();
            if (lastPlayerHit != null && now - victimUser.getLastTimeHit() <= 30_000L) {
                Player lastAttacker = Bukkit.getPlayer(lastPlayerHit);
                if (lastAttacker != null && lastAttacker.isOnline() && !lastAttacker.getUniqueId().equals(victim.getUniqueId())) {
                    killer = lastAttacker;
                }
            }
        }

        // Without a creditable killer the victim loses base-change points, is raised back up to
        // victim-min-points if that drops them below it, and gets no death counted.
        if (killer == null || killer.getUniqueId().equals(victim.getUniqueId())) {
            int victimPointsLoss = this.config.getInt("settings.points.kill-system.base-change");
            victimUser.removePoints(victimPointsLoss);

            int victimMinPoints = this.config.getInt("settings.points.kill-system.victim-min-points");
            if (victimUser.getPoints() < victimMinPoints) {
                victimUser.setPoints(victimMinPoints);
            }

            // The default is the key itself, so a missing language entry shows its path instead of
            // failing.
            String message = this.lang.getString("messages.death.killer-null-broadcast", "messages.death.killer-null-broadcast")
                    .replace("[VICTIM]", victim.getName())
                    .replace("[MINUS_POINTS]", String.valueOf(victimPointsLoss));
            event.deathMessage(ColorFixer.colors(message));
            return;
        }

        User killerUser = userManager.getUser(killer.getUniqueId());
        if (killerUser == null) return;

        EntityDamageEvent lastDamageCause = event.getEntity().getLastDamageCause();
        EntityDamageEvent.DamageCause cause = lastDamageCause == null ? null : lastDamageCause.getCause();

        // A blocked kill still replaces the death message, with both point values shown as 0, but
        // changes no points or counters and shows no titles.
        if (isBlockedByAntiAbuse(killer.getUniqueId(), victim.getUniqueId())) {
            String message = this.deathMessage(victimUser, cause)
                    .replace("[KILLER]", killer.getName())
                    .replace("[VICTIM]", victim.getName())
                    .replace("[PLUS_POINTS]", String.valueOf(0))
                    .replace("[MINUS_POINTS]", String.valueOf(0));

            event.deathMessage(ColorFixer.colors(message));
            return;
        }

        // calculateKillPoints is clamped to min-change, so this exit is taken only when that
        // setting allows zero or less; the anti-abuse timestamp has already been stored.
        int pointsChange = calculateKillPoints(killerUser, victimUser);
        if (pointsChange <= 0) return;

        Clan killerClan = clanManager.getClan(killerUser.getTag());
        if (killerClan != null) {
            // A boost below 1.0 is treated as 1.0, so a clan boost can only raise the gain; 15
            // points with a boost of 1.25 gives 18.75, rounded to 19.
            double boost = Math.max(1.0D, killerClan.getPointsBoost());
            pointsChange = (int) Math.round(pointsChange * boost);
        }

        killerUser.addPoints(pointsChange);
        killerUser.addKill();

        int victimPointsLoss;
        // The victim loses either the boosted gain itself or a flat base-change, depending on
        // same-loss-as-gain.
        if (this.config.getBoolean("settings.points.kill-system.same-loss-as-gain")) {
            victimPointsLoss = pointsChange;
        } else {
            victimPointsLoss = this.config.getInt("settings.points.kill-system.base-change");
        }

        victimUser.removePoints(victimPointsLoss);
        victimUser.addDeath();

        int victimMinPoints = this.config.getInt("settings.points.kill-system.victim-min-points");
        if (victimUser.getPoints() < victimMinPoints) {
            victimUser.setPoints(victimMinPoints);
        }

        String message = this.deathMessage(victimUser, cause)
                .replace("[KILLER]", killer.getName())
                .replace("[VICTIM]", victim.getName())
                .replace("[PLUS_POINTS]", String.valueOf(pointsChange))
                .replace("[MINUS_POINTS]", String.valueOf(victimPointsLoss));

        event.deathMessage(ColorFixer.colors(message));

        sendKillTitles(killer, victim, pointsChange, victimPointsLoss);
    }

    /**
     * Any hit in the last 30,000 ms selects the player-kill template whatever the damage cause.
     * Otherwise only FALL, FIRE, VOID and MAGIC have their own keys, and every other cause, or no
     * cause, uses the default template.
     */
    private String deathMessage(User victimUser, EntityDamageEvent.DamageCause cause) {
        long now = System.currentTimeMillis();
        long lastHit = victimUser.getLastTimeHit();

        String message;

        if (now - lastHit <= 30_000) {
            message = this.lang.getString("messages.death.player-kill-broadcast", "messages.death.player-kill-broadcast");
        } else if (cause == null) {
            message = this.lang.getString("messages.death.default-broadcast", "messages.death.default-broadcast");
        } else {
            message = switch (cause) {
                case FALL -> this.lang.getString("messages.death.fall-broadcast", "messages.death.fall-broadcast");
                case FIRE -> this.lang.getString("messages.death.fire-broadcast", "messages.death.fire-broadcast");
                case VOID -> this.lang.getString("messages.death.void-broadcast", "messages.death.void-broadcast");
                case MAGIC -> this.lang.getString("messages.death.magic-broadcast", "messages.death.magic-broadcast");
                default -> this.lang.getString("messages.death.default-broadcast", "messages.death.default-broadcast");
            };
        }

        return message;
    }

    private void sendKillTitles(Player killer, Player victim, int plusPoints, int minusPoints) {
        // Titles are off unless the setting is present and true.
        if (!this.config.getBoolean("settings.points.kill-system.title.enabled", false)) return;

        long fadeIn = this.config.getLong("settings.points.kill-system.title.fade-in", 300L);
        long stay = this.config.getLong("settings.points.kill-system.title.stay", 1500L);
        long fadeOut = this.config.getLong("settings.points.kill-system.title.fade-out", 500L);

        // Configured durations are milliseconds; negative values are clamped to zero.
        Title.Times times = Title.Times.times(
                Duration.ofMillis(Math.max(0L, fadeIn)),
                Duration.ofMillis(Math.max(0L, stay)),
                Duration.ofMillis(Math.max(0L, fadeOut))
        );

        Component killerTitle = this.formatTitle("messages.death.title.killer.title", killer, victim, plusPoints, minusPoints);
        Component killerSubtitle = this.formatTitle("messages.death.title.killer.subtitle", killer, victim, plusPoints, minusPoints);
        killer.showTitle(Title.title(killerTitle, killerSubtitle, times));

        Component victimTitle = this.formatTitle("messages.death.title.victim.title", killer, victim, plusPoints, minusPoints);
        Component victimSubtitle = this.formatTitle("messages.death.title.victim.subtitle", killer, victim, plusPoints, minusPoints);
        victim.showTitle(Title.title(victimTitle, victimSubtitle, times));
    }

    private Component formatTitle(String path, Player killer, Player victim, int plusPoints, int minusPoints) {
        // A missing language path gives an empty component, so that title or subtitle shows blank.
        String raw = this.lang.getString(path, "");
        raw = raw.replace("[KILLER]", killer.getName())
                .replace("[VICTIM]", victim.getName())
                .replace("[PLUS_POINTS]", String.valueOf(plusPoints))
                .replace("[MINUS_POINTS]", String.valueOf(minusPoints));
        return ColorFixer.colors(raw);
    }

    /**
     * The gain is base-change plus the victim-minus-killer point gap divided by the divisor,
     * clamped to the range from min-change to max-change. With base 10 and divisor 20, a victim at
     * 1400 against a killer at 1200 gives 10 + 10 = 20, while a 15-point gap gives 15 / 20 = 0 by
     * integer division. A divisor of zero or less skips the gap term. If min exceeds max, the
     * outer Math.max makes min-change win.
     */
    public int calculateKillPoints(User killer, User victim) {
        int killerPoints = killer.getPoints();
        int victimPoints = victim.getPoints();

        int baseChange = this.config.getInt("settings.points.kill-system.base-change");
        int divisor = this.config.getInt("settings.points.kill-system.difference-divisor");
        int minChange = this.config.getInt("settings.points.kill-system.min-change");
        int maxChange = this.config.getInt("settings.points.kill-system.max-change");

        if (divisor <= 0) return Math.max(minChange, Math.min(maxChange, baseChange));

        int diffValue = (victimPoints - killerPoints) / divisor;
        int totalChange = baseChange + diffValue;

        return Math.max(minChange, Math.min(maxChange, totalChange));
    }

    /**
     * Blocks a kill when the same killer already killed the same victim less than cooldown seconds
     * ago. A blocked kill does not refresh the timestamp: with a 60-second cooldown, kills at 0 s
     * and 45 s leave the stored time at 0, so a kill at 61 s passes. A disabled check or a
     * cooldown of zero or less never blocks.
     */
    private boolean isBlockedByAntiAbuse(UUID killerUuid, UUID victimUuid) {
        if (!this.config.getBoolean("settings.antiabuse.enabled")) return false;

        int cooldownSeconds = Math.max(0, this.config.getInt("settings.antiabuse.cooldown"));
        if (cooldownSeconds == 0) return false;

        long now = System.currentTimeMillis();
        long cooldownMillis = cooldownSeconds * 1000L;

        Map<UUID, Long> killerVictims = antiAbuseMap.computeIfAbsent(killerUuid, uuid -> new ConcurrentHashMap<>());

        Long lastKillTimestamp = killerVictims.get(victimUuid);

        if (lastKillTimestamp != null && now - lastKillTimestamp < cooldownMillis) return true;

        killerVictims.put(victimUuid, now);

        // Only this killer's expired entries are pruned here; other killers' maps are cleaned when
        // they next kill or quit.
        killerVictims.values().removeIf(timestamp -> now - timestamp >= cooldownMillis);

        return false;
    }

    private void onPlayerQuit(PlayerQuitEvent event) {
        UUID uniqueId = event.getPlayer().getUniqueId();

        // Only the map keyed by the quitting player as killer is removed; entries naming them as a
        // victim stay in other killers' maps until pruned.
        if (this.antiAbuseMap.get(event.getPlayer().getUniqueId()) != null) this.antiAbuseMap.remove(uniqueId);

        inviteManager.clear(uniqueId);
    }
}
