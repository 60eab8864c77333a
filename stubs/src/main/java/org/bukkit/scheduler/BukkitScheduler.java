// Stand-in for the Paper API (org.bukkit.scheduler.BukkitScheduler); not the real interface. Implemented by standin.server.Ticks.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Bukkit's runTask waits for the next server tick.
 */
public interface BukkitScheduler {
    /** Runs the task on the console thread at the current tick. */
    BukkitTask runTask(Plugin plugin, Runnable task);
}
