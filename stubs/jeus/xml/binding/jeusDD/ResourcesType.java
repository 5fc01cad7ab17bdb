/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;

@XmlAccessorType(XmlAccessType.FIELD)
public class ResourcesType {
    protected List<ManagedExecutorServiceType> managedExecutorService;
    protected List<ManagedScheduledExecutorServiceType> managedScheduledExecutorService;
    protected List<ContextServiceType> contextService;
    protected List<ManagedThreadFactoryType> managedThreadFactory;

    public List<ManagedExecutorServiceType> getManagedExecutorService() {
        if (managedExecutorService == null) {
            managedExecutorService = new ArrayList<>();
        }
        return managedExecutorService;
    }

    public boolean isSetManagedExecutorService() {
        return managedExecutorService != null && !managedExecutorService.isEmpty();
    }

    public List<ManagedScheduledExecutorServiceType> getManagedScheduledExecutorService() {
        if (managedScheduledExecutorService == null) {
            managedScheduledExecutorService = new ArrayList<>();
        }
        return managedScheduledExecutorService;
    }

    public boolean isSetManagedScheduledExecutorService() {
        return managedScheduledExecutorService != null && !managedScheduledExecutorService.isEmpty();
    }

    public List<ContextServiceType> getContextService() {
        if (contextService == null) {
            contextService = new ArrayList<>();
        }
        return contextService;
    }

    public boolean isSetContextService() {
        return contextService != null && !contextService.isEmpty();
    }

    public List<ManagedThreadFactoryType> getManagedThreadFactory() {
        if (managedThreadFactory == null) {
            managedThreadFactory = new ArrayList<>();
        }
        return managedThreadFactory;
    }

    public boolean isSetManagedThreadFactory() {
        return managedThreadFactory != null && !managedThreadFactory.isEmpty();
    }
}
