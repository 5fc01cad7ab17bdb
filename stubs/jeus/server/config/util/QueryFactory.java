/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.server.config.util;

/**
 * The queries of the configuration, and the properties that observers compare.
 */
public class QueryFactory {
    public static final String[] TP_SUBS = {"min", "max", "keepAliveTime", "queueSize", "stuckThreadHandling"};
    public static final String[] STUCK_THREAD_HANDLING_SUBS = {"maxStuckThreadTime", "actionOnStuckThread", "stuckThreadCheckPeriod"};
    public static final String[] CONCURRENCY_UTILITIES_RESOURCE_SERVICE_SUBS = {"longRunningTask", "threadPool"};

    public static String getManagedExecutorService() {
        return "resources.managedExecutorService";
    }

    public static String getManagedExecutorService(String id) {
        return getManagedExecutorService() + ".{? exportName == '" + id + "' }";
    }

    public static String getManagedScheduledExecutorService() {
        return "resources.managedScheduledExecutorService";
    }

    public static String getManagedScheduledExecutorService(String id) {
        return getManagedScheduledExecutorService() + ".{? exportName == '" + id + "' }";
    }
}
