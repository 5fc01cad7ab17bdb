/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config;

import jeus.util.server.config.ConfigurationChange;

/**
 * One dispatch of a domain change: the running domain and the root change.
 */
public class Observable {
    private final Object rootObject;
    private final ConfigurationChange change;

    public Observable(Object rootObject, ConfigurationChange change) {
        this.rootObject = rootObject;
        this.change = change;
    }

    public Object getRootObject() {
        return rootObject;
    }

    public ConfigurationChange getChange() {
        return change;
    }
}
