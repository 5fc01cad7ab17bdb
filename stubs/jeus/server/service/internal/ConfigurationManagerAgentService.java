/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.service.internal;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import jeus.descriptor.JEUSConfigurationRoot;
import jeus.server.config.Observable;
import jeus.server.config.Observer;
import jeus.server.config.Utils;
import jeus.util.server.config.ConfigurationChange;
import jeus.util.xml.XMLUtils;
import jeus.xml.binding.jeusDD.DomainType;

/**
 * Keeps the domain listeners and applies a changed domain to them.
 */
public class ConfigurationManagerAgentService {
    private static final List<Observer<?>> listeners = new CopyOnWriteArrayList<>();

    /** Registers {@code observer}, replacing a listener of the same query. */
    public static synchronized void addDomainListener(Observer<?> observer) {
        removeDomainListener(observer);
        listeners.add(observer);
    }

    /** Removes the listener of the query of {@code observer}. */
    public static synchronized void removeDomainListener(Observer<?> observer) {
        listeners.removeIf(l -> l.getQuery().equals(observer.getQuery()));
    }

    /** The listener of {@code query}, or null. */
    public static Observer<?> getDomainListener(String query) {
        return listeners.stream().filter(l -> l.getQuery().equals(query)).findFirst().orElse(null);
    }

    /**
     * Calls each listener (registered before the call and not removed during it) whose value differs between the
     * running and the {@code changed} domain; returns the root change. The changed domain is first completed with
     * the schema defaults, as the running one was at boot.
     */
    @SuppressWarnings("unchecked")
    public static synchronized ConfigurationChange applyDomainChange(DomainType changed) {
        DomainType running = JEUSConfigurationRoot.getInstance().getDomainDescriptor().getDomainType();
        XMLUtils.fillDefault(changed);
        Observable observable = new Observable(running, new ConfigurationChange(""));
        for (Observer<?> listener : listeners) {
            if (!listeners.contains(listener)) {
                continue;
            }
            Object oldValue = Utils.read(running, listener.getQuery());
            Object newValue = Utils.read(changed, listener.getQuery());
            if (!Utils.equal(oldValue, newValue)) {
                ((Observer<Object>) listener).update(observable, oldValue, newValue);
            }
        }
        return observable.getChange();
    }
}
