// Stand-in for the Paper API (io.papermc.paper.threadedregions.scheduler.EntityScheduler); not the real interface.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import standin.server.StandInServer;

/**
 * Tasks run on the console thread while the entity is valid (a player: online). Scheduling for an
 * invalid one returns null; a task whose entity became invalid runs its retired callback instead, once.
 */
public class EntityScheduler {
    private final Entity entity;

    public EntityScheduler(Entity entity) {
        this.entity = entity;
    }

    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired) {
        return runAtFixedRate(plugin, task, retired, 0, 0);
    }

    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long delayTicks) {
        return runAtFixedRate(plugin, task, retired, delayTicks, 0);
    }

    /**
     * Delays and periods of 0 are accepted here; Paper rejects values below 1.
     */
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, Runnable retired, long initialDelayTicks, long periodTicks) {
        return entity.isValid() ? StandInServer.get().scheduler.add(plugin, task, initialDelayTicks, periodTicks, false, entity, retired) : null;
    }
}
