package jeus.concurrent;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import jeus.container.ExecutionContext;
import jeus.container.ExecutionModule;

/**
 * Runs test code as a component of an application would run: on a thread with the component's
 * execution context and a class loader of the application's own.
 */
public final class TestComponent {

    private TestComponent() {
    }

    /**
     * Runs the work on a new thread of a component of the application, and returns its result.
     */
    public static <T> T runIn(String applicationId, Callable<T> work) throws Exception {
        // A fresh thread, so the context map and class loader set here never stay on the caller's
        // thread.
        FutureTask<T> task = new FutureTask<>(() -> {
            Map<String, Object> ecMap = new HashMap<>();
            ecMap.put("jeus.container.execution-module", new ExecutionModule(applicationId));
            ecMap.put("jeus.jndi.app.name", applicationId);
            ecMap.put("jeus.jndi.module.name", "web");
            ecMap.put("jeus.jndi.component.name", "servlet");
            ExecutionContext.setExecutionContextMap(ecMap);
            Thread.currentThread().setContextClassLoader(
                    new URLClassLoader(applicationId + "-loader", new URL[0], TestComponent.class.getClassLoader()));
            return work.call();
        });
        new Thread(task).start();
        // A failure of the work comes back wrapped in an ExecutionException.
        return task.get();
    }

    /**
     * @return the application and the class loader that the current thread runs in, as "app1@app1-loader"
     */
    public static String current() {
        Map<String, Object> ecMap = ExecutionContext.getExecutionContextMap();
        // With no context map, or an empty one, the application is reported as "null".
        String applicationId = ecMap == null || ecMap.isEmpty() ? null
                : ((ExecutionModule) ecMap.get("jeus.container.execution-module")).getApplicationID();
        return applicationId + "@" + Thread.currentThread().getContextClassLoader().getName();
    }
}
