/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config;

import java.util.LinkedHashMap;
import java.util.Map;

import jeus.server.config.observer.Delete;
import jeus.server.config.observer.Modify;
import jeus.util.logging.JeusLogger;
import jeus.util.server.config.ConfigurationChange;
import jeus.xml.binding.ObjectFactoryHelper;
import jeus.xml.binding.jeusDD.ObjectFactory;

/**
 * Base of the observers of one element: finds its changed properties and records the changes.
 */
public abstract class AbstractModifyObserver {
    protected static final JeusLogger logger = JeusLogger.getLogger("jeus.config");
    protected final ObjectFactory objectFactory = ObjectFactoryHelper.getJeusDDObjectFactory();
    protected String query;
    protected String[] queries;

    public abstract String getQuery();

    public String[] getQueries() {
        return queries;
    }

    /** A Modify (a Delete when removed) for each of the properties {@code subQueries} that differ by content. */
    protected Map<String, Modify> trackingChanges(Object oldValue, Object newValue, String[] subQueries) {
        Map<String, Modify> changes = new LinkedHashMap<>();
        for (String subQuery : subQueries) {
            Object o = Utils.read(oldValue, subQuery), n = Utils.read(newValue, subQuery);
            if (!Utils.equal(o, n)) {
                changes.put(subQuery, n == null ? new Delete(o) : new Modify(o, n));
            }
        }
        return changes;
    }

    /** A new change of {@link #getQuery()} with these values, added under the root change of {@code observable}. */
    protected ConfigurationChange getObserverConfigurationChange(Observable observable, Object oldValue, Object newValue, Object result) {
        ConfigurationChange change = new ConfigurationChange(getQuery());
        change.setValues(oldValue, newValue, result);
        observable.getChange().addChildChange(change);
        return change;
    }

    /** The child change of {@code subQuery} under {@code parent}, created if absent. */
    protected ConfigurationChange getObserverChildConfigurationChange(ConfigurationChange parent, String subQuery) {
        synchronized (parent) {
            ConfigurationChange child = parent.getChildChange(subQuery);
            if (child == null) {
                child = new ConfigurationChange(subQuery);
                parent.addChildChange(child);
            }
            return child;
        }
    }

    /** Records {@code modify} in {@code change} as in effect. */
    protected void activate(Modify modify, ConfigurationChange change) {
        change.setValues(modify.getOldValue(), modify.getNewValue(), modify.getNewValue());
        change.setActivated();
    }
}
