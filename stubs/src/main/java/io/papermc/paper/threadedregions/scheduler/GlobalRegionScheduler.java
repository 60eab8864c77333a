// Stand-in for the Paper API (io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler); not the real interface. Implemented by standin.server.Ticks.
package io.papermc.paper.threadedregions.scheduler;

import java.util.function.Consumer;
import org.bukkit.plugin.Plugin;

/** Tasks run on the console thread; delays and periods are in ticks, no delay means the current tick. */
public interface GlobalRegionScheduler {
    void execute(Plugin plugin, Runnable run);

    ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task);

    ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks);

    ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks);
}
