/*
 * Runs each submitted task on one private thread pool. Each task is wrapped so the pool thread
 * takes on the submitter's captured context for that run, then gets its own context back
 * afterwards. The submit and invoke methods inherited from AbstractExecutorService all end in
 * execute(Runnable), so each one captures the caller's context at submission. Subclasses may
 * instead pass an earlier captured context to the two-argument execute. The lifecycle methods all
 * act on the same pool.
 */
package jeus.concurrent.enterprise;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.enterprise.concurrent.ManagedTask;

import jeus.concurrent.enterprise.context.ConcurrentContext;
import jeus.concurrent.enterprise.context.ContextMessenger;
import jeus.util.pool.StuckThreadHandlingActionType;

/**
 * The base of ManagedExecutorServiceImpl and ManagedScheduledExecutorServiceImpl: each task runs on the
 * executor's own {@link ManagedThreadPoolExecutor}, in the context captured when it was submitted.
 * Applications get its {@link #getManagedExecutorServiceAdapter() adapter}, which refuses the lifecycle calls.
 */
public abstract class AbstractManagedExecutorService extends AbstractExecutorService implements ConcurrentResource {

    protected final String exportName;

    private final ManagedThreadPoolExecutor threadPoolExecutor;

    /**
     * Every other argument goes to the pool unchanged, and exportName is also kept for subclasses.
     */
    protected AbstractManagedExecutorService(String exportName, boolean longRunningTask, int min, int max,
                                             long keepAliveTime, TimeUnit unit, int queueSize, long maxStuckThreadTime,
                                             StuckThreadHandlingActionType stuckActionType, long stuckThreadCheckPeriod) {
        this.exportName = exportName;
        // long-running tasks are expected: no stuck-thread handling
        this.threadPoolExecutor = new ManagedThreadPoolExecutor(exportName, min, max, keepAliveTime, unit, queueSize,
                longRunningTask ? 0 : maxStuckThreadTime, stuckActionType, stuckThreadCheckPeriod);
    }

    /**
     * Tasks handed straight to this pool skip the context wrapper that execute(Runnable,
     * ConcurrentContext) adds.
     */
    public ThreadPoolExecutor getThreadPoolExecutor() {
        return threadPoolExecutor;
    }

    public abstract AbstractManagedExecutorServiceAdapter getManagedExecutorServiceAdapter();

    @Override
    public void execute(Runnable command) {
        execute(command, ContextMessenger.saveContext());
    }

    /**
     * Runs the task on a thread of the pool, in the given context.
     */
    protected void execute(Runnable command, ConcurrentContext context) {
        // The pool queues this lambda, not the command itself, so shutdownNow returns these
        // wrappers.
        threadPoolExecutor.execute(() -> {
            ConcurrentContext previous = ContextMessenger.setupContext(context, ManagedTask.SUSPEND);
            try {
                command.run();
            } finally {
                // Restoring in finally keeps a pool thread from carrying one task's context into
                // the next task, even when the command throws.
                ContextMessenger.resetContext(previous);
            }
        });
    }

    @Override
    public void shutdown() {
        threadPoolExecutor.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return threadPoolExecutor.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return threadPoolExecutor.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return threadPoolExecutor.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return threadPoolExecutor.awaitTermination(timeout, unit);
    }
}
