/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config.observer;

/**
 * A value that was removed.
 */
public class Delete extends Modify {
    public Delete(Object oldValue) {
        super(oldValue, null);
    }
}
