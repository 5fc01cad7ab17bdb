package jeus.concurrent.enterprise;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.enterprise.concurrent.ManagedExecutorService;

public abstract class AbstractManagedExecutorServiceAdapter implements ManagedExecutorService {

    @Override
    public void shutdown() {
        throw new IllegalStateException("Lifecycle operation is not allowed.");
    }

    @Override
    public List<Runnable> shutdownNow() {
        throw new IllegalStateException("Lifecycle operation is not allowed.");
    }

    @Override
    public boolean isShutdown() {
        throw new IllegalStateException("Lifecycle operation is not allowed.");
    }

    @Override
    public boolean isTerminated() {
        throw new IllegalStateException("Lifecycle operation is not allowed.");
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        throw new IllegalStateException("Lifecycle operation is not allowed.");
    }
}
