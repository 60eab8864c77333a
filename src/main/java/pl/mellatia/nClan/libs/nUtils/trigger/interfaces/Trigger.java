package pl.mellatia.nClan.libs.nUtils.trigger.interfaces;

import org.bukkit.event.Event;

/**
 * A generic Bukkit event handler interface for use with {@link pl.mellatia.nClan.libs.nUtils.trigger.manager.TriggerManager}.
 *
 * <p>This functional interface is triggered when the specific Bukkit event type {@code <E>}
 * is fired on the server. Implementations should contain logic to process that event.</p>
 *
 * @param <E> The type of Bukkit {@link Event} that this handler listens to.
 */
@FunctionalInterface
public interface Trigger<E extends Event> {
    /**
     * Called when a specific Bukkit event occurs.
     *
     * @param event The Bukkit event instance.
     */
    void handle(E event);
}
