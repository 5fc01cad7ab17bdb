/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config;

/**
 * Called when the value at its query differs between the running and a changed domain.
 */
public interface Observer<T> {
    String getQuery();

    void update(Observable observable, T oldValue, T newValue);
}
