/*
 * Creates threads that run their Runnable in the context captured by newThread, then restore the
 * context they had before. Each thread gets the configured priority and a name numbered by a
 * counter that all threads of the factory share.
 */
package jeus.concurrent.enterprise;

import java.util.concurrent.atomic.AtomicInteger;

import javax.enterprise.concurrent.ManageableThread;
import javax.enterprise.concurrent.ManagedTask;
import javax.enterprise.concurrent.ManagedThreadFactory;

import jeus.concurrent.enterprise.context.ConcurrentContext;
import jeus.concurrent.enterprise.context.ContextMessenger;

/**
 * The ManagedThreadFactory resource: its threads have the configured priority and run
 * in the context of the component that created them.
 */
public class ManagedThreadFactoryImpl implements ManagedThreadFactory, ConcurrentResource {

    private final String exportName;

    private final int priority;

    /**
     * Names come out as exportName-1, exportName-2 and so on, unique within this factory.
     */
    private final AtomicInteger threadCount = new AtomicInteger();

    public ManagedThreadFactoryImpl(String exportName, int priority) {
        this.exportName = exportName;
        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // The context comes from the thread that calls newThread, not from the one that later
        // calls start.
        ManagedThread thread = new ManagedThread(r, ContextMessenger.saveContext());
        // setPriority throws IllegalArgumentException for values outside Thread.MIN_PRIORITY to
        // Thread.MAX_PRIORITY.
        thread.setPriority(priority);
        return thread;
    }

    private class ManagedThread extends Thread implements ManageableThread {
        private final ConcurrentContext context;

        ManagedThread(Runnable task, ConcurrentContext context) {
            super(task, exportName + "-" + threadCount.incrementAndGet());
            this.context = context;
        }

        @Override
        public void run() {
            ConcurrentContext previous = ContextMessenger.setupContext(context, ManagedTask.SUSPEND);
            try {
                // The finally restores the prior context even when the Runnable throws.
                super.run();
            } finally {
                ContextMessenger.resetContext(previous);
            }
        }

        /**
         * The factory lives as long as the server, so it is never shut down.
         */
        @Override
        public boolean isShutdown() {
            return false;
        }
    }
}
