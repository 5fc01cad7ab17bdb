/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.xml.binding.jeusDD;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    public ResourcesType createResourcesType() {
        return new ResourcesType();
    }

    public DedicatedPoolType createDedicatedPoolType() {
        return new DedicatedPoolType();
    }

    public StuckThreadHandlingType createStuckThreadHandlingType() {
        return new StuckThreadHandlingType();
    }

    public ManagedExecutorServiceType createManagedExecutorServiceType() {
        return new ManagedExecutorServiceType();
    }

    public ManagedScheduledExecutorServiceType createManagedScheduledExecutorServiceType() {
        return new ManagedScheduledExecutorServiceType();
    }

    public ManagedThreadFactoryType createManagedThreadFactoryType() {
        return new ManagedThreadFactoryType();
    }

    public ContextServiceType createContextServiceType() {
        return new ContextServiceType();
    }
}
