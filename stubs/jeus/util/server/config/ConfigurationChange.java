/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.util.server.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A change of the configuration at a query, with the changes below it.
 */
public class ConfigurationChange {

    /** NONE, PENDING (takes effect on restart) or ACTIVATED (in effect). */
    public enum State { NONE, PENDING, ACTIVATED }

    private final String query;
    private final Map<String, ConfigurationChange> children = new LinkedHashMap<>();
    private State state = State.NONE;
    private Object oldValue;
    private Object newValue;
    private Object result;

    public ConfigurationChange(String query) {
        this.query = query;
    }

    /** A new change in the activated state. */
    public static ConfigurationChange getActivatedConfigurationChange(String query) {
        ConfigurationChange change = new ConfigurationChange(query);
        change.setActivated();
        return change;
    }

    public String getQuery() {
        return query;
    }

    public synchronized ConfigurationChange getChildChange(String query) {
        return children.get(query);
    }

    /** Adds a child, replacing one of the same query. */
    public synchronized void addChildChange(ConfigurationChange change) {
        children.put(change.getQuery(), change);
    }

    public synchronized void setPending() {
        state = State.PENDING;
    }

    /** Activated, unless a part of this change is already pending. */
    public synchronized void setActivated() {
        if (state != State.PENDING) {
            state = State.ACTIVATED;
        }
    }

    public synchronized State getState() {
        return state;
    }

    public synchronized void setValues(Object oldValue, Object newValue, Object result) {
        this.oldValue = oldValue;
        this.newValue = newValue;
        this.result = result;
    }

    public synchronized Object getOldValue() {
        return oldValue;
    }

    public synchronized Object getNewValue() {
        return newValue;
    }

    public synchronized Object getResult() {
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        append(sb, "");
        return sb.toString();
    }

    private synchronized void append(StringBuilder sb, String indent) {
        sb.append(indent).append(query.isEmpty() ? "/" : query);
        if (state != State.NONE) {
            sb.append(" : ").append(state);
        }
        sb.append('\n');
        for (ConfigurationChange child : children.values()) {
            child.append(sb, indent + "  ");
        }
    }
}
