// Stand-in for a Paper server's schedulers (Bukkit, global region, region, async); not Paper's code. Time moves only when the stand-in server ticks.
package standin.server;

import io.papermc.paper.threadedregions.scheduler.AsyncScheduler;
import io.papermc.paper.threadedregions.scheduler.GlobalRegionScheduler;
import io.papermc.paper.threadedregions.scheduler.RegionScheduler;
import io.papermc.paper.threadedregions.scheduler.ScheduledTask;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Sync tasks run on the thread that ticks (the console's) once their tick has come; async tasks
 * run on worker threads, at once when they have no delay. Each tick runs everything due, waiting
 * for async work before each sync task, until nothing is due and nothing runs.
 */
public final class Ticks implements BukkitScheduler, GlobalRegionScheduler, RegionScheduler, AsyncScheduler {
    private final List<Task> tasks = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "standin-async");
        t.setDaemon(true);
        return t;
    });
    private long tick, seq;
    private int running;

    private static final class Task implements ScheduledTask, BukkitTask {
        final Plugin plugin;
        final Consumer<ScheduledTask> body;
        final long period, order;
        final boolean async;
        final Entity entity;
        final Runnable retired;
        long due;
        volatile boolean cancelled;

        Task(Plugin plugin, Consumer<ScheduledTask> body, long due, long period, long order, boolean async, Entity entity, Runnable retired) {
            this.plugin = plugin;
            this.body = body;
            this.due = due;
            this.period = period;
            this.order = order;
            this.async = async;
            this.entity = entity;
            this.retired = retired;
        }

        @Override
        public void cancel() {
            cancelled = true;
        }
    }

    /** Schedules a task delay ticks from now (0: this tick), repeating every period ticks when period > 0. */
    public ScheduledTask add(Plugin plugin, Consumer<ScheduledTask> body, long delay, long period, boolean async, Entity entity, Runnable retired) {
        Task t;
        synchronized (this) {
            // A delay of 0 gives a due tick equal to the current tick, so a task that a sync task
            // adds while settle runs is run within that same tick, unlike Bukkit's runTask, which
            // runs it on the next tick.
            t = new Task(plugin, body, tick + Math.max(0, delay), period, seq++, async, entity, retired);
            if (!async || delay > 0) {
                tasks.add(t);
                return t;
            }
            running++;
        }
        pool.execute(() -> runAsync(t));
        return t;
    }

    /** Advances one tick and runs what is due. */
    public void tick() {
        synchronized (this) {
            tick++;
        }
        settle();
    }

    private void settle() {
        while (true) {
            Task next = null;
            synchronized (this) {
                while (running > 0) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                for (Task t : tasks) if (t.due <= tick && (next == null || t.due < next.due || t.due == next.due && t.order < next.order)) next = t;
                if (next == null) return;
                tasks.remove(next);
                if (next.cancelled) continue;
                if (next.async) running++;
            }
            Task t = next;
            if (t.async) pool.execute(() -> runAsync(t));
            else run(t);
        }
    }

    private void runAsync(Task t) {
        try {
            run(t);
        } finally {
            synchronized (this) {
                running--;
                notifyAll();
            }
        }
    }

    private void run(Task t) {
        try {
            if (t.entity != null && !t.entity.isValid()) {
                if (t.retired != null) t.retired.run();
                return;
            }
            t.body.accept(t);
        } catch (Throwable e) {
            StandInServer.trace("[server] A task of " + (t.plugin == null ? "?" : t.plugin.getName()) + " threw", e);
        }
        synchronized (this) {
            if (t.period > 0 && !t.cancelled) {
                t.due += t.period;
                tasks.add(t);
            }
        }
    }

    synchronized void cancel(Plugin plugin) {
        tasks.removeIf(t -> t.plugin == plugin);
    }

    /** Drops every task, gives running async work up to 10 s, then ends the worker threads. */
    void shutdown() {
        synchronized (this) {
            tasks.clear();
            long end = System.currentTimeMillis() + 10_000;
            try {
                while (running > 0 && System.currentTimeMillis() < end) wait(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        pool.shutdownNow();
    }

    /**
     * Async delays and periods are rounded up to 50 ms ticks and wait for tick() calls, unlike
     * Paper's async scheduler, which counts wall-clock time: 120 ms gives (120 + 49) / 50 = 3
     * ticks.
     */
    private static long ticks(long time, TimeUnit unit) {
        return (unit.toMillis(time) + 49) / 50;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return (BukkitTask) add(plugin, t -> task.run(), 0, 0, false, null, null);
    }

    @Override
    public void execute(Plugin plugin, Runnable run) {
        add(plugin, t -> run.run(), 0, 0, false, null, null);
    }

    @Override
    public ScheduledTask run(Plugin plugin, Consumer<ScheduledTask> task) {
        return add(plugin, task, 0, 0, false, null, null);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delayTicks) {
        return add(plugin, task, delayTicks, 0, false, null, null);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return add(plugin, task, initialDelayTicks, periodTicks, false, null, null);
    }

    @Override
    public ScheduledTask run(Plugin plugin, Location location, Consumer<ScheduledTask> task) {
        return run(plugin, task);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Location location, Consumer<ScheduledTask> task, long delayTicks) {
        return runDelayed(plugin, task, delayTicks);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Location location, Consumer<ScheduledTask> task, long initialDelayTicks, long periodTicks) {
        return runAtFixedRate(plugin, task, initialDelayTicks, periodTicks);
    }

    @Override
    public ScheduledTask runNow(Plugin plugin, Consumer<ScheduledTask> task) {
        return add(plugin, task, 0, 0, true, null, null);
    }

    @Override
    public ScheduledTask runDelayed(Plugin plugin, Consumer<ScheduledTask> task, long delay, TimeUnit unit) {
        return add(plugin, task, ticks(delay, unit), 0, true, null, null);
    }

    @Override
    public ScheduledTask runAtFixedRate(Plugin plugin, Consumer<ScheduledTask> task, long initialDelay, long period, TimeUnit unit) {
        return add(plugin, task, ticks(initialDelay, unit), Math.max(1, ticks(period, unit)), true, null, null);
    }
}
