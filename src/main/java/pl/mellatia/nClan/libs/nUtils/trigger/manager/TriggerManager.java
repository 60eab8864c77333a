package pl.mellatia.nClan.libs.nUtils.trigger.manager;

import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import pl.mellatia.nClan.libs.nUtils.trigger.interfaces.Trigger;
import pl.mellatia.nClan.libs.nUtils.trigger.types.TriggerType;

/**
 * A generic manager for Bukkit event handlers tied to a plugin.
 *
 * <p>This class allows registering, tracking, and unregistering event listeners for specific Bukkit events,
 * using the {@link TriggerType} class to manage event class association.</p>
 *
 * @see TriggerType
 * @see Trigger
 */
public class TriggerManager {

    private final JavaPlugin plugin;
    /**
     * Holds every listener made by this manager, so unregister and unregisterAll only act on
     * registrations made here.
     */
    private final Set<Listener> registeredListeners = new HashSet<>();

    /**
     * Constructs a new {@code TriggerManager} for the given plugin instance.
     *
     * @param plugin the plugin that will own the event registrations
     */
    public TriggerManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Registers a new event listener for the given trigger type with default priority and no ignoring cancelled.
     *
     * @param type    the type of event to listen for
     * @param handler the handler to be executed when the event occurs
     * @param <E>     the type of Bukkit event
     * @return the created {@link Listener}
     */
    public <E extends Event> Listener register(TriggerType<E> type, Trigger<E> handler) {
        return register(type, EventPriority.NORMAL, false, handler);
    }

    /**
     * Registers a new event listener for the given trigger type with full control.
     *
     * @param type            the type of event to listen for
     * @param priority        the priority of the event handler
     * @param ignoreCancelled whether to ignore cancelled events
     * @param handler         the handler to be executed when the event occurs
     * @param <E>             the type of Bukkit event
     * @return the created {@link Listener}
     */
    public <E extends Event> Listener register(
            TriggerType<E> type,
            EventPriority priority,
            boolean ignoreCancelled,
            Trigger<E> handler
    ) {
        // A fresh empty listener is made for each call, giving every registration its own key, so
        // each one can be removed on its own.
        Listener dummyListener = new Listener() {
        };

        plugin.getServer().getPluginManager().registerEvent(
                type.getEventClass(),
                dummyListener,
                priority,
                (listener, event) -> {
                    // Bukkit can pass subclass events, or events sharing a handler list, to this
                    // executor, so the check makes sure the cast below always succeeds.
                    if (type.getEventClass().isInstance(event)) {
                        try {
                            handler.handle(type.getEventClass().cast(event));
                        } catch (Exception e) {
                            // The message holds ANSI colour codes, which colour the text only in a
                            // terminal that understands them.
                            plugin.getLogger().log(Level.SEVERE,"\u001B[31m❌ [nUtils] Failed to execute trigger for event: \u001B[33m" + type.getEventClass().getSimpleName()+"\u001B[0m", e);
                        }
                    }
                },
                plugin,
                ignoreCancelled
        );

        registeredListeners.add(dummyListener);
        return dummyListener;
    }

    /**
     * Unregisters a specific listener and removes it from tracking.
     *
     * @param listener the listener to unregister
     */
    public void unregister(Listener listener) {
        // Only listeners tracked by this manager are unregistered; unknown or already removed
        // listeners are ignored.
        if (registeredListeners.remove(listener)) {
            HandlerList.unregisterAll(listener);
        }
    }

    /**
     * Unregisters all tracked event listeners and clears the internal registry.
     */
    public void unregisterAll() {
        // Every tracked listener is removed from all handler lists first, and only then is the set
        // cleared, so none is left registered.
        registeredListeners.forEach(HandlerList::unregisterAll);
        registeredListeners.clear();
    }
}
