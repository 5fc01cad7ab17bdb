package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import jeus.util.JeusException;

/**
 * This class is to represent managed-executor-service of Java Enterprise Concurrency
 * Utilities and owns the information for its resource.
 *
 * @see ConcurrentUtilityDescriptor
 * @see jeus.concurrent.enterprise.ConcurrentAdministrator
 */
public class ManagedExecutorServiceDescriptor extends Descriptor implements Serializable {

    private static final long serialVersionUID = -4646956175664934926L;
    /**
     * the instance variable for thread pool information of managed-executor-service
     */
    private ThreadPoolDescriptor threadPoolDescriptor;
    /**
     * the instance variable for "longRunningTask" of managed-executor-service
     */
    private boolean longRunningTask;

    ManagedExecutorServiceDescriptor(Builder builder) {
        this.threadPoolDescriptor = builder.threadPoolDescriptor;
        this.exportName = builder.exportName;
        this.longRunningTask = builder.longRunningTask;
    }

    /**
     * @return longRunningTask property of ManagedExecutorService
     */
    public boolean getLongRunningTask() {
        return longRunningTask;
    }

    /**
     * @return thread pool descriptor(instance) of ManagedExecutorService
     */
    public ThreadPoolDescriptor getThreadPoolDescriptor() {
        return threadPoolDescriptor;
    }

    @Override
    public void validate() throws JeusException {
        threadPoolDescriptor.validate();
    }

    static class Builder extends Descriptor.Builder {
        private ThreadPoolDescriptor threadPoolDescriptor;
        private boolean longRunningTask;

        Builder longRunningTask(boolean longRunningTask) {
            this.longRunningTask = longRunningTask;
            return this;
        }

        Builder threadPoolDescriptor(ThreadPoolDescriptor descriptor) {
            threadPoolDescriptor = descriptor;
            return this;
        }

        ManagedExecutorServiceDescriptor build() {
            return new ManagedExecutorServiceDescriptor(this);
        }
    }

    @Override
    public TYPE getType() {
        return TYPE.MANAGED_EXECUTOR_SERVICE;
    }
}
