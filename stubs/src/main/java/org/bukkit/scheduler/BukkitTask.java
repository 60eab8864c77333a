// Stand-in for the Paper API (org.bukkit.scheduler.BukkitTask); not the real interface.
package org.bukkit.scheduler;

/**
 * Bukkit's task also offers getTaskId, getOwner, isSync and isCancelled.
 */
public interface BukkitTask {
    void cancel();
}
