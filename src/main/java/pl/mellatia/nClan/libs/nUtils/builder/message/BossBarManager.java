/*
 * Keeps each player's boss bars in a map keyed by player UUID and then by a caller-chosen string
 * id, so bars can be shown, replaced, restyled and hidden by id. show creates or replaces a bar.
 * The update, progress, color and overlay methods change a tracked bar in place and do nothing
 * when the id is unknown. remove and removeAll hide bars and drop their entries.
 */
package pl.mellatia.nClan.libs.nUtils.builder.message;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

public class BossBarManager {

    /**
     * Both map levels are concurrent, and remove drops a player's inner map once its last bar is
     * gone.
     */
    private final Map<UUID, Map<String, BossBar>> activeBars = new ConcurrentHashMap<>();

    public void show(Player player, String id, Component text, BossBar.Color color, BossBar.Overlay overlay) {
        // New bars start full, at progress 1.
        BossBar bar =BossBar.bossBar(text,1f,color,overlay);
        // Inside compute, a bar already stored under the same id is hidden before the new one
        // takes its place, so reusing an id replaces the visible bar rather than stacking a second
        // one.
        activeBars.computeIfAbsent(player.getUniqueId(), key-> new ConcurrentHashMap<>()).compute(id,(key,old)-> {
            if(old!= null) {
                player.hideBossBar(old);
            }
            return bar;
        });

        player.showBossBar(bar);
    }

    public void remove(Player player, String id) {

        Map<String,BossBar> bars = activeBars.get(player.getUniqueId());
        if(bars== null){
            return;
        }
        BossBar bar = bars.remove(id);
        if (bar != null) {
            player.hideBossBar(bar);
        }
        if(bars.isEmpty()){
            activeBars.remove(player.getUniqueId());
        }

    }

    public void removeAll(Player player) {
        // The player's whole entry is detached first, then each bar it held is hidden.
        Map<String ,BossBar> bars = activeBars.remove(player.getUniqueId());
        if(bars== null){
            return;
        }
        bars.values().forEach(player::hideBossBar);
    }

    public void update(Player player, String id, Component text) {
        BossBar bar = get(player, id);
        if (bar != null) bar.name(text);
    }

    public void progress(Player player, String id, float progress) {
        BossBar bar = get(player, id);
        // Out-of-range values are clamped before reaching the bar, e.g. 1.5 becomes 1 and -0.2
        // becomes 0.
        if (bar != null) bar.progress(Math.clamp(progress,0f,1f));
    }

    public void color(Player player, String id, BossBar.Color color) {
        BossBar bar = get(player, id);
        if (bar != null) bar.color(color);
    }

    public void overlay(Player player, String id, BossBar.Overlay overlay) {
        BossBar bar = get(player, id);
        if (bar != null) bar.overlay(overlay);
    }

    private BossBar get(Player player, String id) {
        Map<String, BossBar> bars = activeBars.get(player.getUniqueId());
        return bars == null ? null : bars.get(id);
    }
}
