/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config.observer;

import jeus.server.config.Observable;

/**
 * Handles the items added to or removed from the list at its query; items are told apart by their {@link #getId()} property.
 */
public interface ListHandler<T> {
    String getId();

    String getQuery();

    void add(Observable observable, String id, T added);

    void remove(Observable observable, String id, T removed);
}
