/*
 * Handles managed executor service entries being added to or removed from the domain configuration
 * list, with entries told apart by their exportName attribute. Each call records a per-entry
 * change under a list-level change node of the observable's root change, creating that list node
 * on first use. It also makes sure the domain has a resources element, and registers or
 * unregisters a ManagedExecutorServiceTypeObserver for that exportName. Both add and remove leave
 * the entry's change pending rather than applying it to a running service.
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
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.ResourcesType;

public class ManagedExecutorServiceTypeAddAndRemoveHandler implements ListHandler<ManagedExecutorServiceType> {
    public static JeusLogger logger = JeusLogger.getLogger("jeus.config");

    /**
     * Name of the attribute that tells list entries apart; the id passed to add and remove is used
     * as the exportName of the observer built there.
     */
    public String getId() {
        return "exportName";
    }

    /**
     * List-level query; it is also the key under which the list change node is stored in the root
     * change.
     */
    public String getQuery() {
        return QueryFactory.getManagedExecutorService();
    }

    @Override
    public void add(Observable observable, String id, ManagedExecutorServiceType added) {
        if(logger.isLoggable(JeusMessage_Configuration._403_LEVEL)) {
            logger.log(JeusMessage_Configuration._403_LEVEL, JeusMessage_Configuration._403, this.getClass().getSimpleName(), id);
        }

        ConfigurationChange rootChange = observable.getChange();
        // Reuse the list node if an earlier add or remove in the same root change already created
        // it, so all entries share one parent; create and attach it only on first use.
        ConfigurationChange managedExecutorServiceListChange = rootChange.getChildChange(getQuery());
        if(managedExecutorServiceListChange == null) {
            managedExecutorServiceListChange = new ConfigurationChange(getQuery());
            rootChange.addChildChange(managedExecutorServiceListChange);
        }

        // A fresh node keyed by the entry-level query for this id, attached under the list node.
        ConfigurationChange managedExecutorServiceChange = new ConfigurationChange(QueryFactory.getManagedExecutorService(id));
        managedExecutorServiceListChange.addChildChange(managedExecutorServiceChange);

        // Reading with an empty path yields the domain root itself, which is needed to attach a
        // resources element.
        DomainType domainJaxb = (DomainType) Utils.read(observable.getRootObject(), "");
        ResourcesType resourcesJaxb = (ResourcesType) Utils.read(observable.getRootObject(), "resources");
        // When the domain has no resources element yet, an empty one is created and attached, so
        // later reads under "resources" have a parent to find.
        if(resourcesJaxb == null) {
            ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
            resourcesJaxb = objectFactory.createResourcesType();
            domainJaxb.setResources(resourcesJaxb);
        }
        // From now on, edits to this entry are routed to the observer's update method.
        ConfigurationManagerAgentService.addDomainListener(new ManagedExecutorServiceTypeObserver(id));
        managedExecutorServiceChange.setPending();
        // Old value is null and new value is the added entry.
        managedExecutorServiceChange.setValues(null, added, null);
    }

    @Override
    public void remove(Observable observable, String id, ManagedExecutorServiceType removed) {
        if(logger.isLoggable(JeusMessage_Configuration._404_LEVEL)) {
            logger.log(JeusMessage_Configuration._404_LEVEL, JeusMessage_Configuration._404, this.getClass().getSimpleName(), id);
        }

        ConfigurationChange rootChange = observable.getChange();
        ConfigurationChange managedExecutorServiceListChange = rootChange.getChildChange(getQuery());
        if(managedExecutorServiceListChange == null) {
            managedExecutorServiceListChange = new ConfigurationChange(getQuery());
            rootChange.addChildChange(managedExecutorServiceListChange);
        }

        // Unlike add, the entry node comes from getActivatedConfigurationChange for the entry's
        // query rather than a new ConfigurationChange.
        ConfigurationChange managedExecutorServiceChange = ConfigurationChange.
            getActivatedConfigurationChange(QueryFactory.getManagedExecutorService(id));
        managedExecutorServiceListChange.addChildChange(managedExecutorServiceChange);

        DomainType domainJaxb = (DomainType) Utils.read(observable.getRootObject(), "");
        ResourcesType resourcesJaxb = (ResourcesType) Utils.read(observable.getRootObject(), "resources");
        if(resourcesJaxb == null) {
            ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
            resourcesJaxb = objectFactory.createResourcesType();
            domainJaxb.setResources(resourcesJaxb);
        }
        // Stops edits to this exportName from reaching an observer.
        ConfigurationManagerAgentService.removeDomainListener(new ManagedExecutorServiceTypeObserver(id));
        managedExecutorServiceChange.setPending();
        // Old value is the removed entry and new value is null; the removed entry is also passed
        // as the third argument.
        managedExecutorServiceChange.setValues(removed, null, removed);
    }
}
