/*
 * Starts the concurrency utilities for the current server. It first keeps only those domain-level
 * descriptors whose export names this server's configuration lists. It then registers default
 * executor, scheduler, thread-factory and context-service descriptors with ConcurrentAdministrator
 * and binds the kept descriptors into a local JNDI context. Last, it adds domain listeners so that
 * later configuration changes are observed. startService relies on this order (filter, defaults,
 * bind, listeners), and a binding failure aborts it before any listener is added. The class is an
 * eagerly created singleton, and stopService does nothing.
 */
package jeus.concurrent.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import jeus.concurrent.config.ManagedExecutorServiceTypeAddAndRemoveHandler;
import jeus.concurrent.config.ManagedExecutorServiceTypeObserver;
import jeus.concurrent.config.ManagedScheduledExecutorServiceTypeAddAndRemoveHandler;
import jeus.concurrent.config.ManagedScheduledExecutorServiceTypeObserver;
import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.concurrent.enterprise.descriptor.ConcurrentUtilityDescriptor;
import jeus.concurrent.enterprise.descriptor.Descriptor;
import jeus.concurrent.enterprise.descriptor.Jaxb2DescriptorUtil;
import jeus.descriptor.JEUSConfigurationRoot;
import jeus.descriptor.JEUSDomainDescriptor;
import jeus.server.JeusServerException;
import jeus.server.config.ObserverFactory;
import jeus.server.service.JeusLifeCycleService;
import jeus.server.service.internal.ConfigurationManagerAgentService;
import jeus.util.server.JeusEnvironment;
import jeus.xml.binding.ObjectFactoryHelper;
import jeus.xml.binding.jeusDD.ContextServiceType;
import jeus.xml.binding.jeusDD.DedicatedPoolType;
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedThreadFactoryType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ResourcesType;
import jeus.xml.binding.jeusDD.ServerType;

public class ConcurrentUtilitiesService implements JeusLifeCycleService {

    /**
     * If you modify instance variable, must check whether it is singleton or
     * not. It will be initialized by only one thread.
     */
    private static final ConcurrentUtilitiesService instance = new ConcurrentUtilitiesService();

    /**
     * Static, so it is shared by every caller even though the setter is an instance method; it
     * defaults to true until setStartOnBoot changes it.
     */
    private static boolean startOnBoot = true;

    private final static String ServiceName = "ConcurrentUtilitiesService";

    private ConcurrentUtilitiesService() {
    }

    /**
     * The instance is created during class initialisation, which the JVM runs once, so every
     * caller gets the same object.
     */
    public static ConcurrentUtilitiesService getInstance() {
        return instance;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void startService() throws JeusServerException {
        // The result holds a list, possibly empty, for every Descriptor.TYPE, so
        // resListMap.get(type) in the binding loop below never returns null.
        Map<Descriptor.TYPE, List<Descriptor>> resListMap = filterResourceInServer();
        makeDefaultResources();

        // Bind concurrent utility-related resources.
        try {
            // The finally block closes the context even when a bind fails. Any NamingException,
            // including one from close, is rethrown as JeusServerException, so no domain listeners
            // are registered after a failure.
            InitialContext ctx = getLocalContext();
            try {
                for (Descriptor.TYPE type : Descriptor.TYPE.values()) {
                    List<Descriptor> descriptorList = resListMap.get(type);
                    for (Descriptor descriptor : descriptorList) {
                        ctx.bind(descriptor.getExportName(), descriptor);
                    }
                }
            } finally {
                ctx.close();
            }
        } catch (NamingException ex) {
            throw new JeusServerException("Error occurred during binding concurrent utilities resources.", ex);
        }

        // Dynamic configuration.
        ConfigurationManagerAgentService.addDomainListener(
                ObserverFactory.getObserver(new ManagedExecutorServiceTypeAddAndRemoveHandler()));
        // Together with the listener above, this observes additions and removals of managed
        // executor and managed scheduled executor service entries in the domain configuration.
        ConfigurationManagerAgentService.addDomainListener(
                ObserverFactory.getObserver(new ManagedScheduledExecutorServiceTypeAddAndRemoveHandler()));

        // If the domain has no resources element, the per-resource observers are skipped.
        // Otherwise one observer is added per configured export name across the whole domain, not
        // only for the names kept for this server.
        ResourcesType resourcesType = JEUSConfigurationRoot.getInstance().getDomainDescriptor().getDomainType().getResources();
        if (resourcesType != null) {
            for (ManagedExecutorServiceType managedExecutorServiceType : resourcesType.getManagedExecutorService()) {
                ConfigurationManagerAgentService.addDomainListener(
                        new ManagedExecutorServiceTypeObserver(managedExecutorServiceType.getExportName()));
            }

            for (ManagedScheduledExecutorServiceType managedScheduledExecutorServiceType : resourcesType.getManagedScheduledExecutorService()) {
                ConfigurationManagerAgentService.addDomainListener(
                        new ManagedScheduledExecutorServiceTypeObserver(
                                managedScheduledExecutorServiceType.getExportName()));
            }
        }
    }

    private Map<Descriptor.TYPE, List<Descriptor>> filterResourceInServer() {
        String thisServerName = JeusEnvironment.getCurrentServerName();
        JEUSDomainDescriptor domainDescriptor = JEUSConfigurationRoot.getInstance().getDomainDescriptor();
        ServerType serverType = domainDescriptor.getServerType(thisServerName);
        // The filtering loop iterates each type's list without a null check, so this map must hold
        // a list for every TYPE value.
        Map<Descriptor.TYPE, List<Descriptor>> domainRes = domainDescriptor.getDescriptorService().getDescriptor(ConcurrentUtilityDescriptor.ID, ConcurrentUtilityDescriptor.class).getCUdescriptorListMap();

        Map<Descriptor.TYPE, List<String>> serverRes = new HashMap<>();
        // Maps each type to the export names this server's configuration lists. Example: if the
        // domain defines executors a and b and the server lists only b, the executor entry in the
        // result is [b].
        serverRes.put(Descriptor.TYPE.MANAGED_EXECUTOR_SERVICE, serverType.getManagedExecutorService());
        serverRes.put(Descriptor.TYPE.MANAGED_SCHEDULED_EXECUTOR_SERVICE, serverType.getManagedScheduledExecutorService());
        serverRes.put(Descriptor.TYPE.CONTEXT_SERVICE, serverType.getContextService());
        serverRes.put(Descriptor.TYPE.MANAGED_THREAD_FACTORY, serverType.getManagedThreadFactory());

        Map<Descriptor.TYPE, List<Descriptor>> result = new HashMap<>();

        for (Descriptor.TYPE type : Descriptor.TYPE.values()) {
            List<Descriptor> descriptorList = domainRes.get(type);
            List<String> exportNames = serverRes.get(type);
            List<Descriptor> descriptorResult = new ArrayList<>();
            for (Descriptor descriptor : descriptorList) {
                // Matching is by exact export name through List.contains, a linear scan of the
                // server's names for each domain descriptor.
                if (exportNames.contains(descriptor.getExportName())) {
                    descriptorResult.add(descriptor);
                }
            }
            result.put(type, descriptorResult);
        }
        return result;
    }

    /**
     * Registers the default ManagedExecutorService, ManagedScheduledExecutorService, ManagedThreadFactory and
     * ContextService descriptors.
     */
    private void makeDefaultResources() {
        ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
        // One pool object is created with factory defaults and shared by both the default executor
        // and the default scheduled executor types.
        DedicatedPoolType tpType = objectFactory.createDedicatedPoolType();

        ManagedExecutorServiceType mesType = objectFactory.createManagedExecutorServiceType();
        mesType.setThreadPool(tpType);
        // The default resources use fixed java:comp names. They are handed to
        // ConcurrentAdministrator, not bound by the loop in startService.
        mesType.setExportName("java:comp/DefaultManagedExecutorService");

        ManagedScheduledExecutorServiceType msesType = objectFactory.createManagedScheduledExecutorServiceType();
        msesType.setThreadPool(tpType);
        msesType.setExportName("java:comp/DefaultManagedScheduledExecutorService");

        ManagedThreadFactoryType mtfType = objectFactory.createManagedThreadFactoryType();
        mtfType.setExportName("java:comp/DefaultManagedThreadFactory");

        ContextServiceType csType = objectFactory.createContextServiceType();
        csType.setExportName("java:comp/DefaultContextService");


        // Each JAXB type is converted into its descriptor form before being stored; this runs on
        // every call to startService.
        ConcurrentAdministrator.getInstance().setMesDescriptor(Jaxb2DescriptorUtil.getMESdescriptor(mesType));
        ConcurrentAdministrator.getInstance().setMsesDescriptor(Jaxb2DescriptorUtil.getMSESdescriptor(msesType));
        ConcurrentAdministrator.getInstance().setMtfDescriptor(Jaxb2DescriptorUtil.getMTFdescriptor(mtfType));
        ConcurrentAdministrator.getInstance().setCsDescriptor(Jaxb2DescriptorUtil.getContextServiceDescriptor(csType));
    }



    /**
     * No cleanup happens here: JNDI bindings and domain listeners added by startService are not
     * removed.
     */
    public void stopService() throws JeusServerException {
    }

    public boolean isStartOnBoot() {
        return startOnBoot;
    }

    public void setStartOnBoot(boolean startOnBoot) {
        ConcurrentUtilitiesService.startOnBoot = startOnBoot;
    }

    /**
     * Builds a new environment table and InitialContext on every call with the three local JNDI
     * binding flags. The caller owns the returned context and must close it, as startService does.
     */
    private InitialContext getLocalContext() throws NamingException {
        Hashtable<String, Object> envs = new Hashtable<>();
        envs.put("jeus.jndi.jns.localbindings", "true");
        envs.put("jeus.jndi.jns.localcontextbindings", "false");
        envs.put("jeus.jndi.jns.forcedbindings", "true");
        return new InitialContext(envs);
    }
}
