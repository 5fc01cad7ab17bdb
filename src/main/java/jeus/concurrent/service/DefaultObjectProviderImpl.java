/*
 * Supplies the four java:comp default concurrency objects as a name-to-object map for the JNDI
 * layer. Each value comes from the ConcurrentAdministrator singleton through one protected getter
 * per name.
 */
package jeus.concurrent.service;

import java.util.HashMap;
import java.util.Map;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.jndi.service.DefaultObjectProvider;

public class DefaultObjectProviderImpl implements DefaultObjectProvider {
    @Override
    public Map<String, Object> getDefaultObjects() {
        // A new HashMap is built on every call, and each getter asks the singleton at that moment,
        // so results reflect its current defaults.
        Map<String, Object> defaultObjects = new HashMap<String, Object>();

        defaultObjects.put("java:comp/DefaultManagedExecutorService", getDefaultManagedExecutorService());
        defaultObjects.put("java:comp/DefaultManagedScheduledExecutorService", getDefaultManagedScheduledExecutorService());
        defaultObjects.put("java:comp/DefaultManagedThreadFactory", getDefaultManagedThreadFactory());
        defaultObjects.put("java:comp/DefaultContextService", getDefaultContextService());

        return defaultObjects;
    }

    /**
     * A subclass can override any getter to change what is bound under its matching name.
     */
    protected Object getDefaultManagedExecutorService() {
        return ConcurrentAdministrator.getInstance().getDefaultMesAdapter();
    }

    protected Object getDefaultManagedThreadFactory() {
        return ConcurrentAdministrator.getInstance().getDefaultMtf();
    }

    protected Object getDefaultContextService() {
        return ConcurrentAdministrator.getInstance().getDefaultCs();
    }

    protected Object getDefaultManagedScheduledExecutorService() {
        return ConcurrentAdministrator.getInstance().getDefaultMsesAdapter();
    }
}
