// Stand-in for the Paper API (org.bukkit.plugin.PluginManager); not the real interface. Implemented by standin.server.StandInServer.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;

public interface PluginManager {
    void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor, Plugin plugin, boolean ignoreCancelled);

    /** Runs the handlers of this event's class and its superclasses, LOWEST first. */
    void callEvent(Event event);

    boolean isPluginEnabled(String name);
}
