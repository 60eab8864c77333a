// Stand-in for the Paper API (org.bukkit.plugin.EventExecutor); not the real interface.
package org.bukkit.plugin;

import org.bukkit.event.Event;
import org.bukkit.event.Listener;

public interface EventExecutor {
    /**
     * Bukkit's execute declares EventException; this one declares none.
     */
    void execute(Listener listener, Event event);
}
