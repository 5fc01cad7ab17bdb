package jeus.concurrent.enterprise;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import jeus.util.logging.JeusLogger;
import jeus.util.pool.StuckThreadHandlingActionType;

/**
 * The thread pool of a ManagedExecutorService or ManagedScheduledExecutorService: core size = min,
 * maximum size = max, a queue of queueSize waiting tasks (0: each task is handed straight to a thread),
 * daemon worker threads named after the export name, and the handling of stuck threads.
 */
public class ManagedThreadPoolExecutor extends ThreadPoolExecutor {

    private static final JeusLogger logger = JeusLogger.getLogger("jeus.concurrent");

    // one timer checks the stuck threads of all pools
    private static final ScheduledExecutorService stuckThreadChecker = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "ConcurrentUtilities-StuckThreadChecker");
        // Daemon, so the one checker thread shared by all pools never keeps the JVM from exiting.
        thread.setDaemon(true);
        return thread;
    });

    private final String name;

    // the tasks running now, by their threads
    private final Map<Thread, RunningTask> runningTasks = new ConcurrentHashMap<>();

    // the stuck-thread handling of the configuration, started with the first task
    private final long maxStuckThreadTime;
    private final StuckThreadHandlingActionType stuckActionType;
    private final long stuckThreadCheckPeriod;

    /**
     * Volatile, so the unlocked read in execute sees a start made by another thread.
     */
    private volatile boolean stuckThreadCheckerStarted;

    /**
     * Only read and written inside synchronized methods of this pool.
     */
    private ScheduledFuture<?> stuckThreadCheck;

    /**
     * Created on the worker thread when a task starts, so startTime is the start of the run, not
     * of the submit. handled is only touched by the single checker thread; replaced is read and
     * written under this pool's lock.
     */
    private static class RunningTask {
        final long startTime = System.currentTimeMillis();
        boolean handled;
        boolean replaced;
    }

    /**
     * Core size is min and maximum size is max. The queue is fixed here, so a later queueSize
     * change cannot reach a running pool.
     */
    public ManagedThreadPoolExecutor(String name, int min, int max, long keepAliveTime, TimeUnit unit, int queueSize,
                                     long maxStuckThreadTime, StuckThreadHandlingActionType stuckActionType,
                                     long stuckThreadCheckPeriod) {
        // With queueSize 0 a task is only accepted if a thread takes it at once, either idle or
        // newly started up to max; otherwise it is rejected. A negative queueSize makes
        // LinkedBlockingQueue throw IllegalArgumentException.
        super(min, max, keepAliveTime, unit,
                queueSize == 0 ? new SynchronousQueue<>() : new LinkedBlockingQueue<>(queueSize), new WorkerThreadFactory(name));
        this.name = name;
        this.maxStuckThreadTime = maxStuckThreadTime;
        this.stuckActionType = stuckActionType;
        this.stuckThreadCheckPeriod = stuckThreadCheckPeriod;
    }

    @Override
    public void execute(Runnable command) {
        // Double-checked, so only the first execute pays for the lock and the checker is scheduled
        // once.
        if (!stuckThreadCheckerStarted) {
            synchronized (this) {
                if (!stuckThreadCheckerStarted) {
                    startStuckThreadChecker(maxStuckThreadTime, stuckActionType, stuckThreadCheckPeriod);
                }
            }
        }
        super.execute(command);
    }

    /**
     * A configuration change sets min before max: a min above the current max raises the max with it,
     * and the new max is set next.
     */
    @Override
    public void setCorePoolSize(int corePoolSize) {
        // ThreadPoolExecutor refuses a core size above the maximum, so the maximum is raised
        // first. Example: max 10 and new min 12 gives max 12, then core 12, and the following
        // setMaximumPoolSize(20) gives max 20.
        if (corePoolSize > getMaximumPoolSize()) {
            setMaximumPoolSize(corePoolSize);
        }
        super.setCorePoolSize(corePoolSize);
    }

    private static class WorkerThreadFactory implements ThreadFactory {
        private final AtomicInteger count = new AtomicInteger();
        private final String name;

        WorkerThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "<export name>-1", "<export name>-2" and so on; the tests strip
            // the "-<n>" suffix to find the pool.
            Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        runningTasks.put(t, new RunningTask());
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        // Shares the lock with the replace step of checkStuckThreads, so a task cannot end between
        // being marked replaced and the pool growing.
        synchronized (this) {
            RunningTask task = runningTasks.remove(Thread.currentThread());
            if (task != null && task.replaced) {
                // Gives back the slot added when this task was replaced. Core goes down before max
                // so that core never exceeds max.
                setCorePoolSize(getCorePoolSize() - 1);
                setMaximumPoolSize(getMaximumPoolSize() - 1);
            }
        }
    }

    @Override
    protected void terminated() {
        // a terminated pool has no threads left to check
        startStuckThreadChecker(0, stuckActionType, 0);
    }

    /**
     * (Re)starts the check of this pool's stuck threads.
     *
     * @param maxStuckThreadTime     a task running longer than this (ms) is stuck; 0 turns the check off
     * @param action                 what is done with the thread of a stuck task, once for each task
     * @param stuckThreadCheckPeriod the period of the check (ms)
     */
    public synchronized void startStuckThreadChecker(long maxStuckThreadTime, StuckThreadHandlingActionType action,
                                                     long stuckThreadCheckPeriod) {
        // Set even when the check is off, so execute does not call this again for every task.
        stuckThreadCheckerStarted = true;
        if (stuckThreadCheck != null) {
            // false lets a check pass that is already running finish.
            stuckThreadCheck.cancel(false);
            stuckThreadCheck = null;
        }
        // Both values must be positive; scheduleAtFixedRate refuses a period of 0 or less.
        if (maxStuckThreadTime > 0 && stuckThreadCheckPeriod > 0) {
            // The lambda uses these arguments, not the fields, so a restart with new values takes
            // effect.
            stuckThreadCheck = stuckThreadChecker.scheduleAtFixedRate(() -> checkStuckThreads(maxStuckThreadTime, action),
                    stuckThreadCheckPeriod, stuckThreadCheckPeriod, TimeUnit.MILLISECONDS);
        }
    }

    private void checkStuckThreads(long maxStuckThreadTime, StuckThreadHandlingActionType action) {
        long now = System.currentTimeMillis();
        for (Map.Entry<Thread, RunningTask> entry : runningTasks.entrySet()) {
            RunningTask task = entry.getValue();
            // Each task is handled once. Example: with a limit of 1000 ms, a task that started
            // 1500 ms ago is stuck, and one that started 1000 ms ago is not.
            if (task.handled || now - task.startTime <= maxStuckThreadTime) {
                continue;
            }
            task.handled = true;
            Thread thread = entry.getKey();
            logger.log(Level.WARNING, "Thread [" + thread.getName() + "] of " + name + " is stuck: it has run a task for "
                    + (now - task.startTime) + " ms. Action : " + action);
            if (action == StuckThreadHandlingActionType.ACTION_INTERRUPT) {
                // Only ends the task if the task responds to interruption.
                thread.interrupt();
            } else if (action == StuckThreadHandlingActionType.ACTION_IGNORE_AND_REPLACE) {
                synchronized (this) {
                    // Skips a task that has ended or whose thread has moved to another task.
                    // afterExecute only shrinks the pool for a task that is still registered, so
                    // growing here would never be undone.
                    if (runningTasks.get(thread) == task) {
                        task.replaced = true;
                        // Max is raised before core, which leaves one more thread free to start
                        // while the stuck thread keeps its slot.
                        setMaximumPoolSize(getMaximumPoolSize() + 1);
                        setCorePoolSize(getCorePoolSize() + 1);
                    }
                }
            }
        }
    }
}
