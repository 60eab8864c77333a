package pl.mellatia.nClan.libs.nUtils.task;

import io.papermc.paper.threadedregions.scheduler.ScheduledTask;

/**
 * Functional interface for cancelling scheduled tasks.
 */
public interface CancelableTask {

    /**
     * Cancels the associated task.
     */
    void cancel();

    /**
     * Creates a cancelable task from a Paper ScheduledTask.
     * @param task the scheduled task
     * @return a CancelableTask instance
     */
    static CancelableTask of(ScheduledTask task) {
        // The handle keeps a reference to the Paper task, so cancelling it cancels that scheduled
        // task whether or not it has already run.
        return task::cancel;
    }

    /**
     * Creates an empty cancelable task (does nothing on cancel).
     * @return a no-op CancelableTask
     */
    static CancelableTask empty() {
        // Returned where the scheduler gave back no task, so callers can call cancel without a
        // null check.
        return () -> {};
    }
}
