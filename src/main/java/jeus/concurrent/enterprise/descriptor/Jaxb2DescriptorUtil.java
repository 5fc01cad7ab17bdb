/*
 * Turns JAXB-bound deployment-descriptor elements into descriptor objects through each
 * descriptor's Builder. Every public method returns null for a null element. The executor-service
 * methods first attach an empty stuck-thread-handling element when none is set and then call
 * XMLUtils.fillDefault before reading values. Because of this, the caller's JAXB object is
 * modified in place. Pool settings go through getThreadPoolDescriptor, which in turn maps the
 * stuck-thread action enum with getStuckActionType.
 */
package jeus.concurrent.enterprise.descriptor;

import jeus.util.pool.StuckThreadHandlingActionType;
import jeus.util.xml.XMLUtils;
import jeus.xml.binding.jeusDD.ActionOnStuckThreadType;
import jeus.xml.binding.jeusDD.ContextServiceType;
import jeus.xml.binding.jeusDD.DedicatedPoolType;
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedThreadFactoryType;
import jeus.xml.binding.jeusDD.ObjectFactory;
import jeus.xml.binding.jeusDD.StuckThreadHandlingType;

public class Jaxb2DescriptorUtil {
    private Jaxb2DescriptorUtil() {
    }

    public static ManagedExecutorServiceDescriptor getMESdescriptor(ManagedExecutorServiceType type) {
        if (type == null) {
            return null;
        }

        ManagedExecutorServiceDescriptor.Builder builder = new ManagedExecutorServiceDescriptor.Builder();

        // Ensures a StuckThreadHandlingType exists before fillDefault runs.
        // getThreadPoolDescriptor later reads its fields without a null check, so this step must
        // come first.
        if (!type.getThreadPool().isSetStuckThreadHandling()) {
            ObjectFactory objectFactory = new ObjectFactory();
            type.getThreadPool().setStuckThreadHandling(objectFactory.createStuckThreadHandlingType());
        }

        // Runs after the stuck-thread element is attached, so that element is part of the tree
        // being processed, and before any getter is read.
        XMLUtils.fillDefault(type);

        String exportName = type.getExportName();
        boolean longRunningTask = type.getLongRunningTask();
        ThreadPoolDescriptor threadPoolDescriptor = getThreadPoolDescriptor(type.getThreadPool());

        // The builder variable itself is built, so the chained calls only set fields on it.
        builder.longRunningTask(longRunningTask).threadPoolDescriptor(threadPoolDescriptor).exportName(exportName);
        return builder.build();
    }

    public static ManagedScheduledExecutorServiceDescriptor getMSESdescriptor(ManagedScheduledExecutorServiceType type) {
        if (type == null) {
            return null;
        }

        ManagedScheduledExecutorServiceDescriptor.Builder msesBuilder = new ManagedScheduledExecutorServiceDescriptor.Builder();

        // Same preparation as in getMESdescriptor: the scheduled variant shares the thread-pool
        // and stuck-thread handling.
        if (!type.getThreadPool().isSetStuckThreadHandling()) {
            ObjectFactory objectFactory = new ObjectFactory();
            type.getThreadPool().setStuckThreadHandling(objectFactory.createStuckThreadHandlingType());
        }

        XMLUtils.fillDefault(type);

        String exportName = type.getExportName();
        boolean longRunningTask = type.getLongRunningTask();
        ThreadPoolDescriptor threadPoolDescriptor = getThreadPoolDescriptor(type.getThreadPool());

        msesBuilder.longRunningTask(longRunningTask).threadPoolDescriptor(threadPoolDescriptor).exportName(exportName);
        return msesBuilder.build();
    }

    /**
     * Only the export name is carried over, and no defaults are filled for this element.
     */
    public static ContextServiceDescriptor getContextServiceDescriptor(ContextServiceType type) {
        if (type == null) {
            return null;
        }

        ContextServiceDescriptor.Builder builder = new ContextServiceDescriptor.Builder();
        String exportName = type.getExportName();
        builder.exportName(exportName);

        return builder.build();
    }

    public static ManagedThreadFactoryDescriptor getMTFdescriptor(ManagedThreadFactoryType type) {
        if (type == null) {
            return null;
        }

        ManagedThreadFactoryDescriptor.Builder builder = new ManagedThreadFactoryDescriptor.Builder();

        // Fills defaults before reading the priority, so an unset priority yields its filled value
        // instead of an unset one.
        XMLUtils.fillDefault(type);

        String exportName = type.getExportName();
        int priority = type.getThreadPriority();
        builder.threadPriority(priority).exportName(exportName);
        return builder.build();
    }

    /**
     * Copies the pool sizes and keep-alive time unchanged, then adds the stuck-thread settings.
     * Returns null when the element has no pool.
     */
    private static ThreadPoolDescriptor getThreadPoolDescriptor(DedicatedPoolType runtimeDedicatedType) {
        if (runtimeDedicatedType == null) {
            return null;
        }

        ThreadPoolDescriptor.Builder builder = new ThreadPoolDescriptor.Builder();

        builder.minSize(runtimeDedicatedType.getMin());
        builder.maxSize(runtimeDedicatedType.getMax());
        builder.keepAliveTime(runtimeDedicatedType.getKeepAliveTime());
        builder.queueSize(runtimeDedicatedType.getQueueSize());

        StuckThreadHandlingType runtimeStuckThreadHandlingType =
                runtimeDedicatedType.getStuckThreadHandling();
        builder.maxStuckThreadTime(runtimeStuckThreadHandlingType.getMaxStuckThreadTime());
        builder.setStuckThreadCheckPeriod(runtimeStuckThreadHandlingType.getStuckThreadCheckPeriod());

        // The JAXB action enum is translated to the pool's own action type before it reaches the
        // builder.
        builder.stuckActionType(getStuckActionType(runtimeStuckThreadHandlingType.getActionOnStuckThread()));

        return builder.build();
    }

    /**
     * Maps the three known actions one-to-one. Any other value, including null, becomes
     * ACTION_NONE; for example, a null action yields ACTION_NONE instead of an exception.
     */
    private static StuckThreadHandlingActionType getStuckActionType(ActionOnStuckThreadType stuckThreadActionType) {
        StuckThreadHandlingActionType stuckActionType;
        if (stuckThreadActionType == ActionOnStuckThreadType.NONE) {
            stuckActionType = StuckThreadHandlingActionType.ACTION_NONE;
        } else if (stuckThreadActionType == ActionOnStuckThreadType.INTERRUPT) {
            stuckActionType = StuckThreadHandlingActionType.ACTION_INTERRUPT;
        } else if (stuckThreadActionType == ActionOnStuckThreadType.IGNORE_AND_REPLACE) {
            stuckActionType = StuckThreadHandlingActionType.ACTION_IGNORE_AND_REPLACE;
        } else {
            // Fallback for null or unrecognised values, matching the NONE case.
            stuckActionType = StuckThreadHandlingActionType.ACTION_NONE;
        }
        return stuckActionType;
    }
}
