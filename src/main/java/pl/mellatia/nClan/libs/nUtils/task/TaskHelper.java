package pl.mellatia.nClan.libs.nUtils.task;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Helper class for scheduling tasks using the Paper scheduler API.
 *
 * <p>This class abstracts common scheduling patterns such as one-time and repeating tasks
 * across different thread execution contexts: async, global region, location-bound, and entity-bound.
 */
public final class TaskHelper {

    /** Milliseconds per Minecraft server tick (50 ms). */
    private static final long MS_PER_TICK = 50L;

    private final JavaPlugin plugin;

    /**
     * Constructs a new TaskHelper bound to the specified plugin.
     *
     * @param plugin the plugin to schedule tasks under
     */
    public TaskHelper(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // --- ASYNC ----------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Runs a task asynchronously as soon as possible.
     *
     * @param task the task to execute
     * @return a cancellable handle for the scheduled task
     */
    public CancelableTask async(Runnable task) {
        return CancelableTask.of(Bukkit.getAsyncScheduler().runNow(plugin, scheduledTask -> task.run()));
    }

    /**
     * Schedules an asynchronous task after a specified delay.
     *
     * @param task       the task to run
     * @param delayTicks the delay in server ticks
     * @return a cancellable task
     */
    public CancelableTask asyncLater(Runnable task, long delayTicks) {
        // Because the delay is wall-clock time, the task runs off the server tick thread and is
        // not held back when the server lags behind its tick rate.
        return CancelableTask.of(Bukkit.getAsyncScheduler().runDelayed(
                plugin, scheduledTask -> task.run(),
                delayTicks * MS_PER_TICK, TimeUnit.MILLISECONDS
        ));
    }

    /**
     * Schedules a repeating asynchronous task.
     *
     * @param task        the task to run
     * @param delayTicks  delay before the first execution, in ticks
     * @param periodTicks interval between repeated executions, in ticks
     * @return a cancellable task
     */
    public CancelableTask asyncTimer(Runnable task, long delayTicks, long periodTicks) {
        // Each run happens on an async thread, so the task must not touch world or entity state
        // directly; it can hand such work to one of the region or entity methods.
        return CancelableTask.of(Bukkit.getAsyncScheduler().runAtFixedRate(
                plugin,
                scheduledTask -> task.run(),
                delayTicks * MS_PER_TICK,
                periodTicks * MS_PER_TICK,
                TimeUnit.MILLISECONDS
        ));
    }

    // --- GLOBAL ---------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Runs a task on the global region scheduler.
     *
     * @param task the task to run
     * @return a cancellable task
     */
    public CancelableTask global(Runnable task) {
        return CancelableTask.of(Bukkit.getGlobalRegionScheduler().run(plugin, scheduledTask -> task.run()));
    }

    /**
     * Schedules a global task with a tick delay.
     *
     * @param task       the task to run
     * @param delayTicks delay in server ticks
     * @return a cancellable task
     */
    public CancelableTask globalLater(Runnable task, long delayTicks) {
        // The global region scheduler counts in ticks, so delayTicks is passed through unchanged,
        // unlike the async methods.
        return CancelableTask.of(Bukkit.getGlobalRegionScheduler().runDelayed(
                plugin, scheduledTask -> task.run(), delayTicks
        ));
    }

    /**
     * Schedules a repeating global task.
     *
     * @param task        the task to run
     * @param delayTicks  initial delay before the first run
     * @param periodTicks time between each repeated run
     * @return a cancellable task
     */
    public CancelableTask globalTimer(Runnable task, long delayTicks, long periodTicks) {
        // Ticks are passed as given here, with no millisecond conversion, because this scheduler
        // works in server ticks.
        return CancelableTask.of(Bukkit.getGlobalRegionScheduler().runAtFixedRate(
                plugin, scheduledTask -> task.run(), delayTicks, periodTicks
        ));
    }

    // --- LOCATION (Block/World-bound) -----------------------------------------------------------------------------------------------------------------------

    /**
     * Executes a task on the region scheduler of a specific world location.
     *
     * @param location the location
     * @param task     the task to execute
     * @return a cancellable task
     */
    public CancelableTask location(Location location, Runnable task) {
        // The task runs on whichever thread owns the region that holds this location, so it may
        // read and change blocks there.
        return CancelableTask.of(Bukkit.getRegionScheduler().run(plugin, location, scheduledTask -> task.run()));
    }

    /**
     * Schedules a delayed task at a specific world location.
     *
     * @param location   the world location
     * @param task       the task to run
     * @param delayTicks the delay in ticks
     * @return a cancellable task
     */
    public CancelableTask locationLater(Location location, Runnable task, long delayTicks) {
        // The delay is in ticks and is counted by the region that owns the location, not by a wall
        // clock.
        return CancelableTask.of(Bukkit.getRegionScheduler().runDelayed(plugin, location, scheduledTask -> task.run(), delayTicks));
    }

    /**
     * Schedules a repeating task at a specific location.
     *
     * @param location    the world location
     * @param task        the task to run
     * @param delayTicks  delay before starting
     * @param periodTicks interval between executions
     * @return a cancellable task
     */
    public CancelableTask locationTimer(Location location, Runnable task, long delayTicks, long periodTicks) {
        // Each repeat runs on the thread of the region that owns this location, so it should only
        // touch state inside that region.
        return CancelableTask.of(Bukkit.getRegionScheduler().runAtFixedRate(plugin, location, scheduledTask -> task.run(), delayTicks, periodTicks));
    }

    // --- ENTITY ---------------------------------------------------------------------------------------------------------------------------------------------

    /**
     * Runs a task as soon as possible on the entity's scheduler thread.
     *
     * <p>If the task cannot be scheduled, a no-op {@link CancelableTask} is returned.
     *
     * @param entity the target entity
     * @param task   the task to execute
     * @return a cancellable task
     */
    public CancelableTask entity(Entity entity, Runnable task) {
        // The third argument is the retired callback; passing null means nothing runs if the
        // entity is removed before the task fires.
        ScheduledTask taskNow = entity.getScheduler().run(plugin, scheduledTask -> task.run(), null);

        // The entity scheduler returns null when the entity can no longer take tasks, so a no-op
        // handle stands in for the missing task.
        return taskNow != null ? CancelableTask.of(taskNow) : CancelableTask.empty();
    }

    /**
     * Runs a delayed task on the entity's scheduler thread.
     *
     * <p>If the task cannot be scheduled, a no-op {@link CancelableTask} is returned.
     *
     * @param entity     the target entity
     * @param task       the task to execute
     * @param delayTicks delay in server ticks
     * @return a cancellable task
     */
    public CancelableTask entityLater(Entity entity, Runnable task, long delayTicks) {
        // No retired callback is given, so if the entity goes away during the delay the task is
        // dropped without notice.
        ScheduledTask taskLater = entity.getScheduler().runDelayed(plugin, scheduledTask -> task.run(), null, delayTicks);

        // A null result means the task was never scheduled; callers get a handle whose cancel does
        // nothing.
        return taskLater != null ? CancelableTask.of(taskLater) : CancelableTask.empty();
    }

    /**
     * Runs a repeating task on the entity's scheduler thread.
     *
     * <p>If the task cannot be scheduled, a no-op {@link CancelableTask} is returned.
     *
     * @param entity      the target entity
     * @param task        the task to execute
     * @param delayTicks  initial delay before first run
     * @param periodTicks interval in ticks between runs
     * @return a cancellable task
     */
    public CancelableTask entityTimer(Entity entity, Runnable task, long delayTicks, long periodTicks) {
        // The repeating task follows the entity, so each run happens on the thread that owns the
        // entity's current region.
        ScheduledTask taskTimer = entity.getScheduler().runAtFixedRate(plugin, scheduledTask -> task.run(), null, delayTicks, periodTicks);

        // A null result means the timer was not scheduled, so the caller gets a handle that does
        // nothing on cancel.
        return taskTimer != null ? CancelableTask.of(taskTimer) : CancelableTask.empty();
    }
}
