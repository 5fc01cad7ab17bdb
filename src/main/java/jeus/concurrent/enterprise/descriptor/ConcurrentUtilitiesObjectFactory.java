package jeus.concurrent.enterprise.descriptor;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.util.JeusRuntimeException;
import jeus.util.logging.message.ErrorMsgManager;

/**
 * ConcurrentUtilitiesObjectFactory is a object factory class for creating
 * Java Enterprise Concurrency Utilities objects on JNDI lookup.
 * It creates ManagedExecutorService, ManagedScheduledExecutorService,
 * ManagedThreadFactory and ContextService instances by delegating the request
 * to ConcurrentAdministrator.
 *
 * @see Descriptor
 * @see ManagedExecutorServiceDescriptor
 * @see ManagedScheduledExecutorServiceDescriptor
 * @see ManagedThreadFactoryDescriptor
 * @see ContextServiceDescriptor
 */
public class ConcurrentUtilitiesObjectFactory implements ObjectFactory {

    /**
     * Return an instance according to the descriptor type that is included in "obj" parameter.
     * An unknown descriptor type results in a JeusRuntimeException.
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {

        Reference ref = (Reference) obj;
        Descriptor descriptor = (Descriptor) ref.get(0).getContent();

        switch (descriptor.getType()) {
            case MANAGED_EXECUTOR_SERVICE:
                return getManagedExecutorService((ManagedExecutorServiceDescriptor) descriptor);

            case MANAGED_SCHEDULED_EXECUTOR_SERVICE:
                return getManagedScheduledExecutorService((ManagedScheduledExecutorServiceDescriptor) descriptor);

            case MANAGED_THREAD_FACTORY:
                return getManagedThreadFactory((ManagedThreadFactoryDescriptor) descriptor);

            case CONTEXT_SERVICE:
                return getContextService((ContextServiceDescriptor) descriptor);

            default:
                throw new JeusRuntimeException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._1));
        }
    }

    private Object getManagedExecutorService(ManagedExecutorServiceDescriptor descriptor) {
        return ConcurrentAdministrator.getInstance().getManagedExecutorService(descriptor).getManagedExecutorServiceAdapter();
    }

    private Object getManagedScheduledExecutorService(ManagedScheduledExecutorServiceDescriptor descriptor) {
        return ConcurrentAdministrator.getInstance().getManagedScheduledExecutorService(descriptor)
                .getManagedExecutorServiceAdapter();
    }

    private Object getManagedThreadFactory(ManagedThreadFactoryDescriptor descriptor) {
        return ConcurrentAdministrator.getInstance().getManagedThreadFactory(descriptor);
    }

    private Object getContextService(ContextServiceDescriptor descriptor) {
        return ConcurrentAdministrator.getInstance().getContextService(descriptor);
    }
}
