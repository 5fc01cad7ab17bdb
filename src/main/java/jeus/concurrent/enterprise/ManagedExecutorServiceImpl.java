/*
 * Adds nothing to the base executor beyond one adapter, created with the executor and returned on
 * every lookup.
 */
package jeus.concurrent.enterprise;

import java.util.concurrent.TimeUnit;

import jeus.util.pool.StuckThreadHandlingActionType;

/**
 * The ManagedExecutorService resource, running its tasks on its own thread pool.
 */
public class ManagedExecutorServiceImpl extends AbstractManagedExecutorService {

    /**
     * Initialized after the superclass constructor has built the pool, and kept for the executor's
     * lifetime, so each caller sees the same adapter.
     */
    private final ManagedExecutorServiceAdapter adapter = new ManagedExecutorServiceAdapter(this);

    public ManagedExecutorServiceImpl(String exportName, boolean longRunningTask, int min, int max, long keepAliveTime,
                                      TimeUnit unit, int queueSize, long maxStuckThreadTime,
                                      StuckThreadHandlingActionType stuckActionType, long stuckThreadCheckPeriod) {
        super(exportName, longRunningTask, min, max, keepAliveTime, unit, queueSize, maxStuckThreadTime, stuckActionType,
                stuckThreadCheckPeriod);
    }

    @Override
    public AbstractManagedExecutorServiceAdapter getManagedExecutorServiceAdapter() {
        return adapter;
    }
}
