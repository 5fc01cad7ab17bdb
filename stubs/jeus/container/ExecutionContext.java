/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.container;

import java.util.Map;

/**
 * Holds the execution-context map of the component that the current thread runs
 * (keys such as "jeus.container.execution-module" and "jeus.jndi.app.name").
 */
public class ExecutionContext {
    private static final ThreadLocal<Map<String, Object>> current = new ThreadLocal<>();

    public static Map<String, Object> getExecutionContextMap() {
        return current.get();
    }

    public static void setExecutionContextMap(Map<String, Object> executionContextMap) {
        current.set(executionContextMap);
    }
}
