/*
 * Handles managed scheduled executor service entries being added to or removed from the domain
 * configuration list, with entries told apart by their exportName attribute. Each call finds or
 * creates the list-level change node under the observable's root change and attaches a per-entry
 * node beneath it. It also makes sure the domain has a resources element, and then registers or
 * unregisters a ManagedScheduledExecutorServiceTypeObserver for that exportName. The entry's
 * change is left pending in both cases.
 */
package jeus.concurrent.config;

import jeus.server.config.Observable;
import jeus.server.config.Utils;
import jeus.server.config.observer.ListHandler;
import jeus.server.config.util.QueryFactory;
import jeus.server.service.internal.ConfigurationManagerAgentService;
import jeus.util.logging.JeusLogger;
import jeus.util.message.JeusMessage_Configuration;
import jeus.util.server.config.ConfigurationChange;
import jeus.xml.binding.ObjectFactoryHelper;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ResourcesType;

public class ManagedScheduledExecutorServiceTypeAddAndRemoveHandler implements ListHandler<ManagedScheduledExecutorServiceType> {
    public static JeusLogger logger = JeusLogger.getLogger("jeus.config");

    /**
     * Attribute that tells list entries apart; the id received by add and remove is handed to the
     * observer as its exportName.
     */
    public String getId() {
        return "exportName";
    }

    /**
     * List-level query; it also keys the list change node inside the root change.
     */
    public String getQuery() {
        return QueryFactory.getManagedScheduledExecutorService();
    }

    @Override
    public void add(Observable observable, String id, ManagedScheduledExecutorServiceType added) {
        if(logger.isLoggable(JeusMessage_Configuration._403_LEVEL)) {
            logger.log(JeusMessage_Configuration._403_LEVEL, JeusMessage_Configuration._403, this.getClass().getSimpleName(), id);
        }

        ConfigurationChange rootChange = observable.getChange();
        // Several adds or removes in one root change share this list node; it is created and
        // attached only when no earlier call made it.
        ConfigurationChange managedScheduledExecutorServiceListChange = rootChange.getChildChange(getQuery());
        if(managedScheduledExecutorServiceListChange == null) {
            managedScheduledExecutorServiceListChange = new ConfigurationChange(getQuery());
            rootChange.addChildChange(managedScheduledExecutorServiceListChange);
        }

        // A new node for this entry, keyed by the entry-level query built from the id.
        ConfigurationChange managedScheduledExecutorServiceChange = new ConfigurationChange(QueryFactory.getManagedScheduledExecutorService(id));
        managedScheduledExecutorServiceListChange.addChildChange(managedScheduledExecutorServiceChange);

        // An empty path reads the domain root, which is where a missing resources element gets
        // attached.
        DomainType domainJaxb = (DomainType) Utils.read(observable.getRootObject(), "");
        ResourcesType resourcesJaxb = (ResourcesType) Utils.read(observable.getRootObject(), "resources");
        // Create and attach an empty resources element when the domain lacks one, so reads under
        // "resources" find a parent.
        if(resourcesJaxb == null) {
            ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
            resourcesJaxb = objectFactory.createResourcesType();
            domainJaxb.setResources(resourcesJaxb);
        }
        // Later edits to this entry are delivered to the new observer.
        ConfigurationManagerAgentService.addDomainListener(new ManagedScheduledExecutorServiceTypeObserver(id));
        managedScheduledExecutorServiceChange.setPending();
        // No old value; the new value is the added entry.
        managedScheduledExecutorServiceChange.setValues(null, added, null);
    }

    @Override
    public void remove(Observable observable, String id, ManagedScheduledExecutorServiceType removed) {
        if(logger.isLoggable(JeusMessage_Configuration._404_LEVEL)) {
            logger.log(JeusMessage_Configuration._404_LEVEL, JeusMessage_Configuration._404, this.getClass().getSimpleName(), id);
        }

        ConfigurationChange rootChange = observable.getChange();
        ConfigurationChange managedScheduledExecutorServiceListChange = rootChange.getChildChange(getQuery());
        if(managedScheduledExecutorServiceListChange == null) {
            managedScheduledExecutorServiceListChange = new ConfigurationChange(getQuery());
            rootChange.addChildChange(managedScheduledExecutorServiceListChange);
        }

        // The entry node comes from getActivatedConfigurationChange for the entry's query, not
        // from a new ConfigurationChange as in add.
        ConfigurationChange managedScheduledExecutorServiceChange = ConfigurationChange.
            getActivatedConfigurationChange(QueryFactory.getManagedScheduledExecutorService(id));
        managedScheduledExecutorServiceListChange.addChildChange(managedScheduledExecutorServiceChange);

        DomainType domainJaxb = (DomainType) Utils.read(observable.getRootObject(), "");
        ResourcesType resourcesJaxb = (ResourcesType) Utils.read(observable.getRootObject(), "resources");
        if(resourcesJaxb == null) {
            ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
            resourcesJaxb = objectFactory.createResourcesType();
            domainJaxb.setResources(resourcesJaxb);
        }
        // Stops edits to this exportName from reaching an observer.
        ConfigurationManagerAgentService.removeDomainListener(new ManagedScheduledExecutorServiceTypeObserver(id));
        managedScheduledExecutorServiceChange.setPending();
        // The old value is the removed entry and the new value is null; the removed entry is also
        // given as the third argument.
        managedScheduledExecutorServiceChange.setValues(removed, null, removed);
    }
}
