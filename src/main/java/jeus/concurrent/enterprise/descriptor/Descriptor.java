/*
 * Serializable base for the concurrency-resource descriptors; subclasses report their TYPE and
 * validate their own settings. getReference lazily builds a JNDI Reference that names
 * ConcurrentUtilitiesObjectFactory as its factory and carries this descriptor under the
 * "concurrent-utilities-bind-info" address.
 */
package jeus.concurrent.enterprise.descriptor;

import java.io.Serializable;

import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.Referenceable;

import jeus.jndi.objectfactory.SerializableRefAddr;
import jeus.util.JeusException;

public abstract class Descriptor implements Serializable, Referenceable {

    private static final long serialVersionUID = 6400406682710695185L;

    public enum TYPE {
        MANAGED_EXECUTOR_SERVICE,
        MANAGED_SCHEDULED_EXECUTOR_SERVICE,
        MANAGED_THREAD_FACTORY,
        CONTEXT_SERVICE
    };

    protected Descriptor() {
    }

    /**
     * Transient, so the cached Reference is not serialized; after deserialization it is null again
     * and getReference rebuilds it.
     */
    transient Reference ref = null;
    String exportName;

    public String getExportName() {
        return exportName;
    }

    public abstract void validate() throws JeusException;

    abstract public TYPE getType();

    abstract static class Builder {
        String exportName;

        /**
         * Returns the base Builder type, so chains in subclass builders call their own setters
         * before this one.
         */
        Builder exportName(String exportName) {
            this.exportName = exportName;
            return this;
        }
    }

    /**
     * This method returns the reference of a object that need to be bound to jndi namespace.
     */
    @Override
    public Reference getReference() throws NamingException {
        // Built once per instance and reused on later calls.
        if (ref == null) {
            ref = new Reference(getClass().getName(), ConcurrentUtilitiesObjectFactory.class.getName(), null);
            ref.add(0, new SerializableRefAddr("concurrent-utilities-bind-info", this));
        }
        return ref;
    }
}
