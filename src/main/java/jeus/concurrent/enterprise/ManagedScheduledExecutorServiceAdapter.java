/*
 * Extends the plain adapter with the six schedule methods, each passed unchanged to the scheduled
 * executor; submit, execute and invoke keep the inherited forwarding. The Trigger forms reach the
 * executor's own trigger handling. There, a trigger with no first run time yields an already
 * completed future.
 */
package jeus.concurrent.enterprise;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.concurrent.Trigger;

/**
 * What applications get for a ManagedScheduledExecutorService: the ManagedExecutorService adapter
 * that also hands the schedule calls to the scheduled executor.
 */
public class ManagedScheduledExecutorServiceAdapter extends ManagedExecutorServiceAdapter
        implements ManagedScheduledExecutorService {

    /**
     * This is the same object the superclass holds as executor, kept under its scheduled type so
     * the schedule calls need no cast.
     */
    private final ManagedScheduledExecutorServiceImpl scheduledExecutor;

    public ManagedScheduledExecutorServiceAdapter(ManagedScheduledExecutorServiceImpl executor) {
        super(executor);
        this.scheduledExecutor = executor;
    }

    @Override
    public ScheduledFuture<?> schedule(Runnable command, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(command, delay, unit);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return scheduledExecutor.schedule(callable, delay, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleAtFixedRate(Runnable command, long initialDelay, long period, TimeUnit unit) {
        return scheduledExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
    }

    @Override
    public ScheduledFuture<?> scheduleWithFixedDelay(Runnable command, long initialDelay, long delay, TimeUnit unit) {
        return scheduledExecutor.scheduleWithFixedDelay(command, initialDelay, delay, unit);
    }

    /**
     * The executor wraps a Runnable given with a trigger into a Callable that returns null.
     */
    @Override
    public ScheduledFuture<?> schedule(Runnable command, Trigger trigger) {
        return scheduledExecutor.schedule(command, trigger);
    }

    @Override
    public <V> ScheduledFuture<V> schedule(Callable<V> callable, Trigger trigger) {
        return scheduledExecutor.schedule(callable, trigger);
    }
}
