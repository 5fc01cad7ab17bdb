package jeus.concurrent.enterprise.context;

import java.util.Map;

/**
 * The context of a component captured on one thread, to be set up on another:
 * the component's execution-context map and its context class loader.
 *
 * @see ContextMessenger
 */
public class ConcurrentContext {

    private final Map<String, Object> executionContextMap;

    private final ClassLoader contextClassLoader;

    public ConcurrentContext(Map<String, Object> executionContextMap, ClassLoader contextClassLoader) {
        this.executionContextMap = executionContextMap;
        this.contextClassLoader = contextClassLoader;
    }

    public Map<String, Object> getExecutionContextMap() {
        return executionContextMap;
    }

    public ClassLoader getContextClassLoader() {
        return contextClassLoader;
    }
}
