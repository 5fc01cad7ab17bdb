package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import jeus.util.JeusException;

/**
 * This class is to represent managed-thread-factory of Java Enterprise Concurrency
 * Utilities and owns the information for its resource.
 *
 * @see ConcurrentUtilityDescriptor
 * @see jeus.concurrent.enterprise.ConcurrentAdministrator
 */
public class ManagedThreadFactoryDescriptor extends Descriptor implements Serializable {

    private static final long serialVersionUID = -8641270855799859150L;

    /**
     * This instance variable has the priority of threads created by the managedThreadFactory.
     */
    private int threadPriority;

    private ManagedThreadFactoryDescriptor(Builder builder) {
        this.exportName = builder.exportName;
        this.threadPriority = builder.threadPriority;
    }

    /**
     * @return priority of thread.
     */
    public int getThreadPriority() {
        return threadPriority;
    }

    @Override
    public void validate() throws JeusException {

    }

    static class Builder extends Descriptor.Builder {
        private int threadPriority;

        Builder threadPriority(int threadPriority) {
            this.threadPriority = threadPriority;
            return this;
        }

        ManagedThreadFactoryDescriptor build() {
            return new ManagedThreadFactoryDescriptor(this);
        }
    }

    @Override
    public TYPE getType() {
        return TYPE.MANAGED_THREAD_FACTORY;
    }
}
