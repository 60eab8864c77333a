package pl.mellatia.nClan.libs.nUtils.builder.message;

import java.time.Duration;

import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

import pl.mellatia.nClan.libs.nUtils.NUtils;
import pl.mellatia.nClan.libs.nUtils.util.ColorFixer;

/**
 * Holds one colored text and sends it through several channels; each send returns this so calls
 * can be chained.
 */
public class MessageBuilder {
    private final Component text;
    /**
     * Default title timings in ticks: 10 fade in, 70 stay, 20 fade out.
     */
    private int fadeIn = 10, stay = 70, fadeOut = 20;

    /**
     * Creates a new MessageBuilder with a legacy color-coded String.
     */
    public MessageBuilder(String text) {
        this.text = ColorFixer.colors(text);
    }

    /**
     * Creates a new MessageBuilder with a pre-existing Component.
     */
    public MessageBuilder(Component component) {
        this.text = ColorFixer.colors(component);
    }

    /**
     * Sets the timing for titles and subtitles (in ticks).
     */
    public MessageBuilder times(int fadeIn, int stay, int fadeOut) {
        this.fadeIn = fadeIn;
        this.stay = stay;
        this.fadeOut = fadeOut;
        return this;
    }

    /**
     * Sends the message to the player's chat.
     */
    public MessageBuilder chat(Player player) {
        player.sendMessage(text);
        return this;
    }

    /**
     * Sends the message to the player's action bar.
     */
    public MessageBuilder actionbar(Player player) {
        player.sendActionBar(text);
        return this;
    }

    /**
     * Sends a title and subtitle to the player.
     */
    public MessageBuilder title(Player player, String subtitle) {
        // A null or empty subtitle becomes an empty component rather than going through color
        // parsing.
        Component subComp = (subtitle == null || subtitle.isEmpty()) 
                ? Component.empty() 
                : ColorFixer.colors(subtitle);
        
        // Ticks become milliseconds at 50 ms per tick, for example stay 70 gives 3500 ms. The long
        // factor avoids int overflow on large tick counts.
        Title.Times times = Title.Times.times(
                Duration.ofMillis(fadeIn * 50L),
                Duration.ofMillis(stay * 50L),
                Duration.ofMillis(fadeOut * 50L)
        );
        player.showTitle(Title.title(text, subComp, times));
        return this;
    }

    /**
     * Sends a title without a subtitle.
     */
    public MessageBuilder title(Player player) {
        return title(player, null);
    }

    /**
     * Plays a sound for the player.
     */
    public MessageBuilder sound(Player player, Sound sound, float volume, float pitch) {
        player.playSound(player.getLocation(), sound, volume, pitch);
        return this;
    }

    /**
     * Shows a BossBar to the player.
     */
    public MessageBuilder bossbar(Player player, String id, BossBar.Color color, BossBar.Overlay overlay) {
        // The bar uses this builder's text and is stored under id in the shared manager, so it
        // replaces any bar already shown under that id.
        NUtils.getInstance().getBossBarManager().show(player, id, text, color, overlay);
        return this;
    }

    /**
     * Shows a simple PURPLE progress BossBar.
     */
    public MessageBuilder bossbar(Player player, String id) {
        return bossbar(player, id, BossBar.Color.PURPLE, BossBar.Overlay.PROGRESS);
    }

    /**
     * Removes a specific BossBar.
     */
    public static void removeBossbar(Player player, String id) {
        NUtils.getInstance().getBossBarManager().remove(player, id);
    }

    /**
     * Removes all BossBars from a player.
     */
    public static void removeAllBossbars(Player player) {
        NUtils.getInstance().getBossBarManager().removeAll(player);
    }

    /**
     * Updates the text of an existing BossBar.
     */
    public static void updateBossbar(Player player, String id, String text) {
        NUtils.getInstance().getBossBarManager().update(player, id, ColorFixer.colors(text));
    }
}
