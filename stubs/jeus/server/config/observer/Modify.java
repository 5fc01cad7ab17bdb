/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config.observer;

/**
 * A value that changed.
 */
public class Modify {
    private final Object oldValue;
    private final Object newValue;

    public Modify(Object oldValue, Object newValue) {
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    public Object getOldValue() {
        return oldValue;
    }

    public Object getNewValue() {
        return newValue;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + oldValue + " -> " + newValue + "]";
    }
}
