package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import jeus.util.JeusException;

/**
 * This class is to represent managed-scheduled-executor-service of Java Enterprise Concurrency
 * Utilities and owns the information for its resource.
 *
 * @see ConcurrentUtilityDescriptor
 * @see jeus.concurrent.enterprise.ConcurrentAdministrator
 */
public class ManagedScheduledExecutorServiceDescriptor extends ManagedExecutorServiceDescriptor implements Serializable {
    private static final long serialVersionUID = -7317412098182375554L;

    private ManagedScheduledExecutorServiceDescriptor(Builder builder) {
        super(builder);
    }

    @Override
    public void validate() throws JeusException {
        super.validate();
    }

    @Override
    public TYPE getType() {
        return TYPE.MANAGED_SCHEDULED_EXECUTOR_SERVICE;
    }

    static class Builder extends ManagedExecutorServiceDescriptor.Builder {
        @Override
        ManagedScheduledExecutorServiceDescriptor build() {
            return new ManagedScheduledExecutorServiceDescriptor(this);
        }
    }
}
