// Stand-in for the Paper API (org.bukkit.entity.Player); not the real interface. What the player gets is recorded and printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.projectiles.ProjectileSource;
import standin.server.StandInServer;

public class Player extends HumanEntity implements OfflinePlayer, CommandSender, ProjectileSource {
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();
    private boolean online, op;
    private int level;
    private Player killer;

    /** Made by the stand-in server; the UUID is the one an offline-mode server gives the name. */
    public Player(String name) {
        super(name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    /** Stand-in hook: the server sets this on join and quit. */
    public void setOnline(boolean online) {
        this.online = online;
    }

    @Override
    public boolean isValid() {
        return online;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** Stand-in hook for the server's "perm" verb; null unsets the node. */
    public void setPermission(String node, Boolean value) {
        if (value == null) permissions.remove(node.toLowerCase(Locale.ROOT));
        else permissions.put(node.toLowerCase(Locale.ROOT), value);
    }

    /** A set node gives its value; otherwise operators have every permission. */
    @Override
    public boolean hasPermission(String name) {
        // Unset nodes follow op here; Paper uses the node's registered default, which can grant
        // non-ops or deny ops.
        return permissions.getOrDefault(name.toLowerCase(Locale.ROOT), op);
    }

    @Override
    public boolean isPermissionSet(String name) {
        return permissions.containsKey(name.toLowerCase(Locale.ROOT));
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return permissions.entrySet().stream().map(e -> new PermissionAttachmentInfo(e.getKey(), e.getValue())).collect(Collectors.toSet());
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void giveExpLevels(int levels) {
        level = Math.max(0, level + levels);
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /**
     * Does nothing here; Paper resends the inventory to the client.
     */
    public void updateInventory() {
    }

    @Override
    public void sendMessage(String message) {
        StandInServer.get().show(this, null, StandInServer.strip(message));
    }

    @Override
    public void sendMessage(Component message) {
        StandInServer.get().show(this, null, StandInServer.plain(message));
    }

    @Override
    public void sendActionBar(Component message) {
        StandInServer.get().show(this, "actionbar", StandInServer.plain(message));
    }

    @Override
    public void showTitle(Title title) {
        StandInServer.get().show(this, "title", StandInServer.plain(title.title()) + " | " + StandInServer.plain(title.subtitle()));
    }

    @Override
    public void showBossBar(BossBar bar) {
        StandInServer.get().show(this, "bossbar", StandInServer.plain(bar.name()));
    }

    @Override
    public void hideBossBar(BossBar bar) {
        StandInServer.get().show(this, "bossbar hidden", StandInServer.plain(bar.name()));
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        StandInServer.get().show(this, "sound", sound.name());
    }
}
