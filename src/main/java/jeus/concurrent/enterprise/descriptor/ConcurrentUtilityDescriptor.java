/*
 * Gathers the concurrency resource definitions from the domain configuration into one descriptor
 * list per resource type, and checks them. The constructor gives every Descriptor.TYPE an empty
 * list. setupConfigurations(DomainType) fills those lists from the resources section, but only
 * when running in a server. validateDomainType asks each stored descriptor to validate itself.
 * validateServerType checks the server's per-type name lists for repeats. The map is the shared
 * state: getCUdescriptorListMap returns it directly, so readers see whatever setup has appended.
 */
package jeus.concurrent.enterprise.descriptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jeus.descriptor.DomainDescriptorException;
import jeus.descriptor.service.IDescriptor;
import jeus.util.JeusException;
import jeus.util.server.JeusEnvironment;
import jeus.xml.binding.jeusDD.ContextServiceType;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedThreadFactoryType;
import jeus.xml.binding.jeusDD.ResourcesType;
import jeus.xml.binding.jeusDD.ServerType;

/**
 * {@literal ConcurrentUtilityDescriptor} class owns resource information about managed-executor-service,
 * managed-scheduled-executor-service, context-service and managed-thread-factory which are defined
 * in domain.xml.
 *
 * Each kind of resource is represented as {@code Map<Descriptor.TYPE, List<Descriptor>>} type.
 *
 * @see ManagedExecutorServiceDescriptor
 * @see ManagedScheduledExecutorServiceDescriptor
 * @see ContextServiceDescriptor
 * @see ManagedThreadFactoryDescriptor
 */
public class ConcurrentUtilityDescriptor implements IDescriptor {
    public static final String ID = "jeus.concurrent";
    /**
     * Keyed by resource type, and each list keeps resources in configuration order; since every
     * key is inserted at construction, get with any TYPE value returns a list rather than null.
     */
    private final Map<Descriptor.TYPE, List<Descriptor>> cuDescriptor;

    /**
     * Default Constructor
     *
     * cuDescriptor variable is used for storing resource definition information about
     * Java Enterprise Concurrency Utilities resources - managed-executor-service,
     * managed-scheduled-executor-service, context-service and managed-thread-factory.
     *
     */
    public ConcurrentUtilityDescriptor() {
        cuDescriptor = new HashMap<>();
        // Pre-filling every enum value lets setupConfigurations append and callers read without
        // null checks; a type with no configured resources simply keeps an empty list.
        for (Descriptor.TYPE type : Descriptor.TYPE.values()) {
            cuDescriptor.put(type, new ArrayList<>());
        }
    }

    /*
     * (non-Javadoc)
     * @see jeus.descriptor.service.IDescriptor#validateDomainType(jeus.xml.binding.jeusDD.DomainType)
     */
    @Override
    public void validateDomainType(DomainType domainType) throws DomainDescriptorException {
        try {
            final Iterator<List<Descriptor>> iterator = cuDescriptor.values().iterator();
            while (iterator.hasNext()) {
                final List<Descriptor> descriptorList = iterator.next();
                for (Descriptor descriptor : descriptorList) {
                    // Stops at the first invalid descriptor; executor and scheduled executor
                    // descriptors check their thread pool here, for example min-size 5 with
                    // max-size 2 throws, while context service and thread factory descriptors
                    // accept anything.
                    descriptor.validate();
                }
            }
        } catch (JeusException jex) {
            // Only the message is carried into the DomainDescriptorException; the JeusException is
            // not attached as its cause.
            throw new DomainDescriptorException(jex.getMessage());
        }
    }

    /*
     * (non-Javadoc)
     * @see jeus.descriptor.service.IDescriptor#validateServerType(jeus.xml.binding.jeusDD.ServerType)
     */
    @Override
    public void validateServerType(ServerType serverType) throws DomainDescriptorException {
        final Map<Descriptor.TYPE, List<String>> serverRes = new HashMap<>();

        // Each entry is the list of resource names the server refers to for one type; duplicates
        // are checked within a type only, so one name may appear under two different types.
        serverRes.put(Descriptor.TYPE.MANAGED_EXECUTOR_SERVICE, serverType.getManagedExecutorService());
        serverRes.put(Descriptor.TYPE.MANAGED_SCHEDULED_EXECUTOR_SERVICE, serverType.getManagedScheduledExecutorService());
        serverRes.put(Descriptor.TYPE.CONTEXT_SERVICE, serverType.getContextService());
        serverRes.put(Descriptor.TYPE.MANAGED_THREAD_FACTORY, serverType.getManagedThreadFactory());

        for (List<String> nameList : serverRes.values()) {
            // A fresh set per type: for the list a, b, a the third add returns false and the
            // exception names a.
            Set<String> exportNames = new HashSet<>();
            for (String name : nameList) {
                if (!exportNames.add(name)) {
                    throw new DomainDescriptorException("The export name should be unique : " + name);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see jeus.descriptor.service.IDescriptor#getId()
     */
    @Override
    public String getId() {
        return ID;
    }

    /**
     * Setup each Java Enterprise Concurrency Utilities resource type (managed-executor-service,
     * managed-scheduled-executor-service, context-service and managed-thread-factory)
     * with domain.xml configuration when running in a server.
     *
     * @param domainType instance for resource jaxb configuration tag in domain.xml,
     * @throws DomainDescriptorException Occurs when the exportName is placed with the duplicated names.
     */
    @Override
    public void setupConfigurations(DomainType domainType) throws DomainDescriptorException {
        // Outside a server, or when the domain has no resources element, nothing is added and
        // every list stays empty.
        if (JeusEnvironment.isRunningInServer() && domainType.isSetResources()) {
            ResourcesType resourcesType = domainType.getResources();
            if (resourcesType.isSetManagedExecutorService()) {
                Set<String> exportNames = new HashSet<>();
                List<Descriptor> mesEntry = cuDescriptor.get(Descriptor.TYPE.MANAGED_EXECUTOR_SERVICE);

                for (ManagedExecutorServiceType type : resourcesType.getManagedExecutorService()) {
                    // Entries without an export name skip the uniqueness check, so several unnamed
                    // resources of one type are accepted; a duplicate aborts setup after earlier
                    // entries of that type were already appended.
                    if (type.isSetExportName() && !exportNames.add(type.getExportName())) {
                        throw new DomainDescriptorException("The export name should be unique : " + type.getExportName());
                    }

                    // Jaxb2DescriptorUtil converts the JAXB element into a descriptor, which is
                    // appended in document order.
                    ManagedExecutorServiceDescriptor descriptor = Jaxb2DescriptorUtil.getMESdescriptor(type);
                    mesEntry.add(descriptor);
                }
            }

            if (resourcesType.isSetManagedScheduledExecutorService()) {
                Set<String> exportNames = new HashSet<>();
                List<Descriptor> msesEntry = cuDescriptor.get(Descriptor.TYPE.MANAGED_SCHEDULED_EXECUTOR_SERVICE);

                for (ManagedScheduledExecutorServiceType type : resourcesType.getManagedScheduledExecutorService()) {
                    // Same rule as for executor services, with a separate name set, so a scheduled
                    // service may reuse an executor service's export name.
                    if (type.isSetExportName() && !exportNames.add(type.getExportName())) {
                        throw new DomainDescriptorException("The export name should be unique : " + type.getExportName());
                    }

                    ManagedScheduledExecutorServiceDescriptor descriptor = Jaxb2DescriptorUtil.getMSESdescriptor(type);
                    msesEntry.add(descriptor);
                }
            }

            if (resourcesType.isSetContextService()) {
                Set<String> exportNames = new HashSet<>();
                List<Descriptor> contextServiceEntry = cuDescriptor.get(Descriptor.TYPE.CONTEXT_SERVICE);

                for (ContextServiceType type : resourcesType.getContextService()) {
                    // Context service names are likewise checked only against other context
                    // services.
                    if (type.isSetExportName() && !exportNames.add(type.getExportName())) {
                        throw new DomainDescriptorException("The export name should be unique : " + type.getExportName());
                    }

                    ContextServiceDescriptor descriptor = Jaxb2DescriptorUtil.getContextServiceDescriptor(type);
                    contextServiceEntry.add(descriptor);
                }
            }

            if (resourcesType.isSetManagedThreadFactory()) {
                Set<String> exportNames = new HashSet<>();
                List<Descriptor> mtfEntry = cuDescriptor.get(Descriptor.TYPE.MANAGED_THREAD_FACTORY);

                for (ManagedThreadFactoryType type : resourcesType.getManagedThreadFactory()) {
                    // Thread factory names are checked only among thread factories; the descriptor
                    // built below carries the configured thread priority.
                    if (type.isSetExportName() && !exportNames.add(type.getExportName())) {
                        throw new DomainDescriptorException("The export name should be unique : " + type.getExportName());
                    }

                    ManagedThreadFactoryDescriptor descriptor = Jaxb2DescriptorUtil.getMTFdescriptor(type);
                    mtfEntry.add(descriptor);
                }
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see jeus.descriptor.service.IDescriptor#setupConfigurations(jeus.xml.binding.jeusDD.ServerType)
     */
    @Override
    public void setupConfigurations(ServerType serverType) throws DomainDescriptorException {
    }

    /**
     * Return information about Java Enterprise Concurrency Utilities resources defined
     * in resource jaxb configuration tag of domain.xml.
     *
     * @return Map which have key value of resource type and value of information list for the key value.
     */
    public Map<Descriptor.TYPE, List<Descriptor>> getCUdescriptorListMap() {
        // Returns the live map, not a copy, so any change a caller makes is what
        // validateDomainType later checks.
        return this.cuDescriptor;
    }
}
