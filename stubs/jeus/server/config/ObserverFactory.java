/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jeus.server.config.observer.ListHandler;

/**
 * Makes observers of lists.
 */
public class ObserverFactory {

    /** An observer of {@code handler.getQuery()} calling the handler for each id only in the new or only in the old list. */
    public static <T> Observer<List<T>> getObserver(ListHandler<T> handler) {
        return new Observer<List<T>>() {
            public String getQuery() {
                return handler.getQuery();
            }

            public void update(Observable observable, List<T> oldValue, List<T> newValue) {
                Map<String, T> oldItems = byId(oldValue), newItems = byId(newValue);
                newItems.forEach((id, item) -> {
                    if (!oldItems.containsKey(id)) {
                        handler.add(observable, id, item);
                    }
                });
                oldItems.forEach((id, item) -> {
                    if (!newItems.containsKey(id)) {
                        handler.remove(observable, id, item);
                    }
                });
            }

            private Map<String, T> byId(List<T> items) {
                Map<String, T> map = new LinkedHashMap<>();
                if (items != null) {
                    for (T item : items) {
                        map.put(String.valueOf(Utils.read(item, handler.getId())), item);
                    }
                }
                return map;
            }
        };
    }
}
