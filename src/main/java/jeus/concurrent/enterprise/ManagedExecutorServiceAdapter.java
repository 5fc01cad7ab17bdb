/*
 * Forwards each submit, execute and invoke call unchanged to one AbstractManagedExecutorService,
 * so tasks go through that executor's context capture and pool. The submit and invoke forms reach
 * the executor's inherited AbstractExecutorService code. That code ends in the executor's
 * execute(Runnable), so each task captures the calling component's context.
 */
package jeus.concurrent.enterprise;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * What applications get for a ManagedExecutorService: hands every call but the lifecycle ones,
 * which stay refused, to the executor.
 */
public class ManagedExecutorServiceAdapter extends AbstractManagedExecutorServiceAdapter {

    /**
     * Protected so subclasses reach the same executor; ManagedScheduledExecutorServiceAdapter also
     * keeps its own typed reference to this object.
     */
    protected final AbstractManagedExecutorService executor;

    public ManagedExecutorServiceAdapter(AbstractManagedExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executor.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return executor.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks) throws InterruptedException {
        // Blocks the caller until every task is done or, in the timed form, the time runs out; the
        // waiting happens in the executor's inherited code.
        return executor.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException {
        return executor.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks) throws InterruptedException, ExecutionException {
        return executor.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks, long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return executor.invokeAny(tasks, timeout, unit);
    }
}
