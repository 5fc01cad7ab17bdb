/*
 * Holds one shared registry that hands out managed executor, scheduled executor, thread factory
 * and context service objects, caching each kind by its descriptor's export name. It also keeps a
 * static table of concurrent contexts under composite string keys. Each default descriptor must be
 * set through its setter before the matching getDefault method is called. Contexts pushed for an
 * application stay in the table until clearConcurrentContext is called with that application ID.
 */
package jeus.concurrent.enterprise;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import javax.enterprise.concurrent.ContextService;
import javax.enterprise.concurrent.ManagedThreadFactory;

import jeus.concurrent.enterprise.context.ConcurrentContext;
import jeus.concurrent.enterprise.descriptor.ContextServiceDescriptor;
import jeus.concurrent.enterprise.descriptor.ManagedExecutorServiceDescriptor;
import jeus.concurrent.enterprise.descriptor.ManagedScheduledExecutorServiceDescriptor;
import jeus.concurrent.enterprise.descriptor.ManagedThreadFactoryDescriptor;
import jeus.concurrent.enterprise.descriptor.ThreadPoolDescriptor;
import jeus.container.ExecutionModule;

public class ConcurrentAdministrator {

    /**
     * Eager singleton. Both the static context table and this instance's caches are effectively
     * process-wide.
     */
    private static final ConcurrentAdministrator instance = new ConcurrentAdministrator();

    /**
     * Keyed by the string built in getCompositeKey. Callers keep the returned key and look the
     * context up again later.
     */
    private static final ConcurrentMap<String, ConcurrentContext> contextMap = new ConcurrentHashMap<>();

    private static final String delimiter = "#";

    /**
     * Caches keyed by export name. The first instance stored under a name is the one every later
     * caller gets back.
     */
    private final ConcurrentMap<String, ManagedExecutorServiceImpl> mesInstances = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ManagedScheduledExecutorServiceImpl> msesInstances = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ContextServiceImpl> csInstances = new ConcurrentHashMap<>();
    private final ConcurrentMap<String, ManagedThreadFactoryImpl> mtfInstances = new ConcurrentHashMap<>();

    private ManagedThreadFactoryDescriptor defaultMtf;
    private ManagedExecutorServiceDescriptor defaultMes;
    private ManagedScheduledExecutorServiceDescriptor defaultMses;
    private ContextServiceDescriptor defaultCs;

    private ConcurrentAdministrator() {}

    public static ConcurrentAdministrator getInstance() {
        return instance;
    }

    /**
     * Only the first non-null descriptor sticks. A null argument leaves the field null, so a later
     * call can still set it.
     */
    public void setMesDescriptor(ManagedExecutorServiceDescriptor descriptor) {
        if (defaultMes == null) {
            defaultMes = descriptor;
        }
    }

    public void setMsesDescriptor(ManagedScheduledExecutorServiceDescriptor descriptor) {
        if (defaultMses == null) {
            defaultMses = descriptor;
        }
    }

    public void setMtfDescriptor(ManagedThreadFactoryDescriptor descriptor) {
        if (defaultMtf == null) {
            defaultMtf = descriptor;
        }
    }

    public void setCsDescriptor(ContextServiceDescriptor descriptor) {
        if (defaultCs == null) {
            defaultCs = descriptor;
        }
    }

    public AbstractManagedExecutorService getManagedExecutorService(ManagedExecutorServiceDescriptor descriptor) {
        String jndiName = descriptor.getExportName();

        ThreadPoolDescriptor tpDes = descriptor.getThreadPoolDescriptor();
        // A fresh instance is built on every call. The thread pool's keep-alive value is always
        // interpreted in milliseconds.
        ManagedExecutorServiceImpl mes = new ManagedExecutorServiceImpl(descriptor.getExportName(),
            descriptor.getLongRunningTask(), tpDes.getMinSize(), tpDes.getMaxSize(), tpDes.getKeepAliveTime(),
            TimeUnit.MILLISECONDS, tpDes.getQueueSize(), tpDes.getMaxStuckThreadTime(), tpDes.getStuckActionType(),
            tpDes.getStuckThreadCheckPeriod());

        // putIfAbsent followed by get returns whichever instance won a concurrent race. A second
        // descriptor with the same export name but different pool sizes therefore does not change
        // the cached executor.
        mesInstances.putIfAbsent(jndiName, mes);
        return mesInstances.get(jndiName);
    }

    public AbstractManagedExecutorService getDefaultMes() {
        // Requires setMesDescriptor to have stored a descriptor first. A null default fails when
        // its export name is read.
        return getManagedExecutorService(defaultMes);
    }

    public Object getDefaultMesAdapter() {
        return getManagedExecutorService(defaultMes).getManagedExecutorServiceAdapter();
    }

    public AbstractManagedExecutorService getManagedScheduledExecutorService(ManagedScheduledExecutorServiceDescriptor descriptor) {
        String jndiName = descriptor.getExportName();

        ThreadPoolDescriptor tpDes = descriptor.getThreadPoolDescriptor();
        ManagedScheduledExecutorServiceImpl mses = new ManagedScheduledExecutorServiceImpl(
                descriptor.getExportName(), descriptor.getLongRunningTask(), tpDes.getMinSize(), tpDes.getMaxSize(),
                tpDes.getKeepAliveTime(), TimeUnit.MILLISECONDS, tpDes.getQueueSize(), tpDes.getMaxStuckThreadTime(),
            tpDes.getStuckActionType(), tpDes.getStuckThreadCheckPeriod());

        msesInstances.putIfAbsent(jndiName, mses);
        return msesInstances.get(jndiName);
    }

    public AbstractManagedExecutorService getDefaultMses() {
        return getManagedScheduledExecutorService(defaultMses);
    }

    public Object getDefaultMsesAdapter() {
        return getManagedScheduledExecutorService(defaultMses).getManagedExecutorServiceAdapter();
    }

    public ManagedThreadFactory getManagedThreadFactory(ManagedThreadFactoryDescriptor descriptor) {
        String jndiName = descriptor.getExportName();

        ManagedThreadFactoryImpl mtf = new ManagedThreadFactoryImpl(descriptor.getExportName(),
            descriptor.getThreadPriority());
        mtfInstances.putIfAbsent(jndiName, mtf);
        return mtfInstances.get(jndiName);
    }
    public Object getDefaultMtf() {
        return getManagedThreadFactory(defaultMtf);
    }

    public ContextService getContextService(ContextServiceDescriptor descriptor) {
        String jndiName = descriptor.getExportName();

        ContextServiceImpl cs = new ContextServiceImpl(descriptor.getExportName());
        csInstances.putIfAbsent(jndiName, cs);
        return csInstances.get(jndiName);
    }

    public Object getDefaultCs() {
        return getContextService(defaultCs);
    }

    public static void clearConcurrentContext(String applicationID) {
        for (String key : contextMap.keySet()) {
            // Matching on the ID plus the delimiter keeps sibling IDs apart. For "app1" it removes
            // "app1#shop#web#Svc" but not "app10#shop#web#Svc". Removing during iteration is
            // allowed because ConcurrentHashMap key sets are weakly consistent.
            if (key.startsWith(applicationID + delimiter)) {
                contextMap.remove(key);
            }
        }
    }

    public static String pushConcurrentContext(ConcurrentContext context) {
        // application id, application name, module name, component name
        String compositeKey = getCompositeKey(context);

        // If a context is already stored under this key, it is kept and the new one is ignored.
        // The key is returned either way.
        contextMap.putIfAbsent(compositeKey, context);
        return compositeKey;
    }

    public static ConcurrentContext getConcurrentContext(String key) {
        return contextMap.get(key);
    }

    private static String getCompositeKey(ConcurrentContext context) {

        Map<String, Object> ecMap = context.getExecutionContextMap();
        // The execution module entry must be present, or the call fails. Any missing name entry is
        // concatenated as the text "null".
        String appID = ((ExecutionModule) ecMap.get("jeus.container.execution-module")).getApplicationID();
        String appName = (String) ecMap.get("jeus.jndi.app.name");
        String moduleName = (String) ecMap.get("jeus.jndi.module.name");
        String compName = (String) ecMap.get("jeus.jndi.component.name");

        // For example, app ID "app1", app "shop", module "web" and component "OrderServlet" give
        // "app1#shop#web#OrderServlet". The leading ID is what clearConcurrentContext matches on.
        return appID + delimiter + appName + delimiter + moduleName + delimiter + compName;
    }
}
