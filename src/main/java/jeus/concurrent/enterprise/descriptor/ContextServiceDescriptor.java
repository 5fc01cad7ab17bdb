package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import jeus.util.JeusException;

/**
 * This class is to represent context-service of Java Enterprise Concurrency Utilities
 * and owns the information for its resource.
 *
 * @see ConcurrentUtilityDescriptor
 * @see jeus.concurrent.enterprise.ConcurrentAdministrator
 */
public class ContextServiceDescriptor extends Descriptor implements Serializable {

    private static final long serialVersionUID = 8992924186279419134L;

    private ContextServiceDescriptor(Builder builder) {
        this.exportName = builder.exportName;
    }

    @Override
    public void validate() throws JeusException {

    }

    public static class Builder extends Descriptor.Builder {

        public ContextServiceDescriptor build() {
            return new ContextServiceDescriptor(this);
        }

    }

    @Override
    public TYPE getType() {
        return TYPE.CONTEXT_SERVICE;
    }

}
