package jeus.concurrent.enterprise.context;

import java.util.HashMap;
import java.util.Map;

import javax.enterprise.concurrent.ManagedTask;

import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.container.ExecutionContext;
import jeus.util.logging.message.ErrorMsgManager;

/**
 * Captures the context of the current thread and sets it up on another thread.
 */
public class ContextMessenger {

    private ContextMessenger() {
    }

    /**
     * @return the context of the component that the current thread runs.
     */
    public static ConcurrentContext saveContext() {
        Map<String, Object> ecMap = ExecutionContext.getExecutionContextMap();
        return new ConcurrentContext(ecMap == null ? new HashMap<>() : new HashMap<>(ecMap),
                Thread.currentThread().getContextClassLoader());
    }

    /**
     * Sets up the given context on the current thread.
     *
     * @param context     the captured context
     * @param transaction {@link ManagedTask#SUSPEND} or {@link ManagedTask#USE_TRANSACTION_OF_EXECUTION_THREAD}
     * @return the context that the current thread had, for {@link #resetContext(ConcurrentContext)}
     */
    public static ConcurrentContext setupContext(ConcurrentContext context, String transaction) {
        if (!ManagedTask.SUSPEND.equals(transaction) && !ManagedTask.USE_TRANSACTION_OF_EXECUTION_THREAD.equals(transaction)) {
            throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._13, transaction));
        }
        ConcurrentContext previous = new ConcurrentContext(ExecutionContext.getExecutionContextMap(),
                Thread.currentThread().getContextClassLoader());
        resetContext(context);
        return previous;
    }

    /**
     * Puts back the context that {@link #setupContext(ConcurrentContext, String)} returned.
     */
    public static void resetContext(ConcurrentContext previous) {
        ExecutionContext.setExecutionContextMap(previous.getExecutionContextMap());
        Thread.currentThread().setContextClassLoader(previous.getContextClassLoader());
    }
}
