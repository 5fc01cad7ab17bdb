/*
 * Runs delayed, periodic and trigger-driven tasks by pairing one shared timer thread with the base
 * class's pool. The timer only waits until a run is due, then passes it, with the context captured
 * at scheduling, to the pool. Each schedule call builds a ScheduledTask whose CompletableFuture
 * holds the outcome. After each run the task works out its next start and hands itself back to the
 * timer, so at most one run per task is pending at once. A cancel, a failing run or the end of the
 * schedule completes the future and stops the chain.
 */
package jeus.concurrent.enterprise;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.enterprise.concurrent.LastExecution;
import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.concurrent.SkippedException;
import javax.enterprise.concurrent.Trigger;

import jeus.concurrent.enterprise.context.ConcurrentContext;
import jeus.concurrent.enterprise.context.ContextMessenger;
import jeus.util.pool.StuckThreadHandlingActionType;

/**
 * The ManagedScheduledExecutorService resource. Every run, submitted or scheduled, runs on its own thread pool
 * in the context captured when it was scheduled; a timer that runs no task code hands each due run to the pool.
 */
public class ManagedScheduledExecutorServiceImpl extends AbstractManagedExecutorService
        implements ManagedScheduledExecutorService {

    // one timer for all scheduled executors: it only hands the due runs to their pools
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConcurrentUtilities-Scheduler");
        // A daemon thread, so the shared timer never keeps the JVM alive on its own.
        thread.setDaemon(true);
        return thread;
    });

    private final ManagedScheduledExecutorServiceAdapter adapter = new ManagedScheduledExecutorServiceAdapter(this);

    public ManagedScheduledExecutorServiceImpl(String exportName, boolean longRunningTask, int min, int max,
                                               long keepAliveTime, TimeUnit unit, int queueSize, long maxStuckThreadTime,
                                               StuckThreadHandlingActionType stuckActionType, long stuckThreadCheckPeriod) {
        super(exportName, longRunningTask, min, max, keepAliveTime, unit, queueSize, maxStuckThreadTime, stuckActionType,
                stuckThreadCheckPeriod);
    }

    @Override
    public AbstractManagedExecutorServiceAdapter getManagedExecutorServiceAdapter() {
        return adapter;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return schedule(Executors.callable(command), delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        // The first run is due at an absolute wall-clock time in milliseconds: a 2-second delay at
        // time T gives T+2000. Period 0 with no trigger makes runOnce complete after one run.
        return new ScheduledTask<>(callable, System.currentTimeMillis() + unit.toMillis(delay), 0, null).start();
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return schedulePeriodic(command, initialDelay, unit.toMillis(period), unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        // The sign of the milliseconds picks the mode in runOnce: a 5-second delay becomes -5000,
        // meaning 5000 ms after the end of each run.
        return schedulePeriodic(command, initialDelay, -unit.toMillis(delay), unit);
    }

    /**
     * @param period above 0: the time between the starts of two runs; below 0: the time from the end of a run
     *               to the start of the next
     */
    private ScheduledFuture<?> schedulePeriodic(Runnable command, long initialDelay, long period, TimeUnit unit) {
        // A period that rounds down to 0 ms, such as 500 microseconds, also ends here.
        if (period == 0) {
            throw new IllegalArgumentException("period must be positive");
        }
        return new ScheduledTask<>(Executors.callable(command), System.currentTimeMillis() + unit.toMillis(initialDelay),
                period, null).start();
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, Trigger trigger) {
        return schedule(Executors.callable(command), trigger);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, Trigger trigger) {
        // Creating the task first fixes its taskScheduledTime and captures the context on the
        // caller's thread; the run time stays 0 until the trigger gives one.
        ScheduledTask<V> task = new ScheduledTask<>(callable, 0, 0, trigger);
        Date firstRunTime = trigger.getNextRunTime(null, task.taskScheduledTime);
        // No timer hand-off happens here, so timerFuture stays null; cancel on this already-done
        // future returns false before reaching it.
        if (firstRunTime == null) {
            task.done.complete(null);
            return task;
        }
        task.nextRunTime = firstRunTime.getTime();
        return task.start();
    }

    /**
     * A task scheduled once, periodically or by a trigger. Runs of one task never overlap:
     * the next run is handed to the timer when the previous one has ended.
     */
    private class ScheduledTask<V> implements ScheduledFuture<V> {
        private final Callable<V> callable;
        private final long period;
        private final Trigger trigger;
        /**
         * Field initializers run on the thread that calls schedule, so the context and time belong
         * to the scheduling component and moment.
         */
        private final ConcurrentContext context = ContextMessenger.saveContext();
        private final Date taskScheduledTime = new Date();
        private final CompletableFuture<V> done = new CompletableFuture<>();

        /**
         * Written by pool threads and read on other threads by getDelay, start and cancel. runner
         * is non-null only while a run is in progress.
         */
        private volatile long nextRunTime;
        private volatile ScheduledFuture<?> timerFuture;
        private volatile Thread runner;
        /**
         * Touched only in runOnce, and the runs of one task follow each other through the timer
         * and pool hand-offs.
         */
        private LastExecution lastExecution;
        private V lastResult;
        private boolean skipped;

        ScheduledTask(Callable<V> callable, long firstRunTime, long period, Trigger trigger) {
            this.callable = callable;
            this.nextRunTime = firstRunTime;
            this.period = period;
            this.trigger = trigger;
        }

        ScheduledTask<V> start() {
            // If the next run time has already passed, the delay is negative and the timer fires
            // at once.
            timerFuture = timer.schedule(() -> {
                try {
                    execute(this::runOnce, context);
                } catch (RuntimeException e) {
                    done.completeExceptionally(e);
                }
            }, nextRunTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
            return this;
        }

        private void runOnce() {
            // A run already queued when the task was cancelled or completed returns here without
            // calling the task.
            if (done.isDone()) {
                return;
            }
            runner = Thread.currentThread();
            try {
                Date scheduledStart = new Date(nextRunTime);
                // A skipped run leaves lastExecution and lastResult from the earlier run, and the
                // trigger sees that older execution.
                skipped = trigger != null && trigger.skipRun(lastExecution, scheduledStart);
                if (!skipped) {
                    Date runStart = new Date();
                    lastResult = callable.call();
                    lastExecution = new RunExecution(lastResult, scheduledStart, runStart, new Date());
                }
                if (trigger != null) {
                    Date next = trigger.getNextRunTime(lastExecution, taskScheduledTime);
                    if (next == null) {
                        complete();
                        return;
                    }
                    nextRunTime = next.getTime();
                } else if (period == 0) {
                    complete();
                    return;
                } else {
                    // With period 1000 and a planned start T, the next run is due at T+1000 even
                    // if this run ended at T+1500, so it starts at once. With period -5000 the
                    // next run is due at now+5000.
                    nextRunTime = period > 0 ? nextRunTime + period : System.currentTimeMillis() - period;
                }
            } catch (Throwable t) {
                // Any failure, from the trigger or the task, ends the task, and no later run is
                // scheduled.
                done.completeExceptionally(t);
                return;
            } finally {
                runner = null;
            }
            // Checked again because cancel may have completed the future while the run was in
            // progress.
            if (!done.isDone()) {
                start();
            }
        }

        private void complete() {
            // Only the last run decides: a skipped final run yields SkippedException even when
            // earlier runs returned results.
            if (skipped) {
                done.completeExceptionally(new SkippedException());
            } else {
                done.complete(lastResult);
            }
        }

        @Override
        public long getDelay(TimeUnit unit) {
            return unit.convert(nextRunTime - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public int compareTo(Delayed o) {
            return Long.compare(getDelay(TimeUnit.MILLISECONDS), o.getDelay(TimeUnit.MILLISECONDS));
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Succeeds only while the task is incomplete; a second cancel, or one after
            // completion, returns false and does nothing else.
            boolean cancelled = done.cancel(false);
            if (cancelled) {
                // Stops a hand-off still waiting in the timer; a run already in the pool sees the
                // done future in runOnce.
                timerFuture.cancel(false);
                Thread thread = runner;
                if (mayInterruptIfRunning && thread != null) {
                    thread.interrupt();
                }
            }
            return cancelled;
        }

        @Override
        public boolean isCancelled() {
            return done.isCancelled();
        }

        @Override
        public boolean isDone() {
            return done.isDone();
        }

        @Override
        public V get() throws InterruptedException, ExecutionException {
            try {
                return done.get();
            } catch (ExecutionException e) {
                throw skippedOrSame(e);
            }
        }

        @Override
        public V get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            try {
                return done.get(timeout, unit);
            } catch (ExecutionException e) {
                throw skippedOrSame(e);
            }
        }
    }

    /**
     * A skipped last run makes get() throw the SkippedException itself.
     */
    private static ExecutionException skippedOrSame(ExecutionException e) {
        // SkippedException is itself an ExecutionException, so the cause can be thrown in place of
        // its wrapper.
        return e.getCause() instanceof SkippedException ? (SkippedException) e.getCause() : e;
    }

    /**
     * A run that has ended, as a trigger sees it.
     */
    private static class RunExecution implements LastExecution {
        private final Object result;
        private final Date scheduledStart;
        private final Date runStart;
        private final Date runEnd;

        RunExecution(Object result, Date scheduledStart, Date runStart, Date runEnd) {
            this.result = result;
            this.scheduledStart = scheduledStart;
            this.runStart = runStart;
            this.runEnd = runEnd;
        }

        @Override
        public String getIdentityName() {
            return null;
        }

        @Override
        public Object getResult() {
            return result;
        }

        @Override
        public Date getScheduledStart() {
            return scheduledStart;
        }

        @Override
        public Date getRunStart() {
            return runStart;
        }

        @Override
        public Date getRunEnd() {
            return runEnd;
        }
    }
}
