/*
 * Invocation handler behind contextual proxies: it captures the caller's concurrent context when
 * created and reapplies it around every interface method call on the wrapped instance. Calls
 * declared by Object go straight to the instance with no context applied. Each other call sets up
 * the saved context with a transaction setting taken from the execution properties, invokes the
 * target, and resets the context afterwards. The captured context is transient, so a deserialized
 * handler reloads it from ConcurrentAdministrator using the composite key stored at construction.
 */
package jeus.concurrent.enterprise;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import javax.enterprise.concurrent.ContextService;
import javax.enterprise.concurrent.ManagedTask;

import jeus.concurrent.enterprise.context.ConcurrentContext;
import jeus.concurrent.enterprise.context.ContextMessenger;
import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.util.logging.JeusLogger;

public class ContextInvocationHandler implements InvocationHandler, Serializable {

    static final transient JeusLogger logger = JeusLogger.getLogger("jeus.concurrent");

    private static final long serialVersionUID = 3186024814184957445L;

    // Context captured when the handler was created
    private transient ConcurrentContext parentContext;

    // Interface implementer by the proxy class.
    private final Object instance;

    // Interface properties for invocation
    private final Map<String, String> executionProp;

    // Context Service
    private final ContextService contextService;

    // Composite key of application id, application name, module name, and component name
    private final String compositeKey;

    /**
     * Captures the context of the calling thread, so the handler should be created on the thread
     * whose context the proxy is meant to carry.
     */
    public ContextInvocationHandler(ContextServiceImpl contextService, Object instance, Map<String, String> executionProp) {
        this.instance = instance;
        this.executionProp = executionProp;
        this.contextService = contextService;
        this.parentContext = ContextMessenger.saveContext();
        // Registers the captured context and keeps the returned key, which is serialized and lets
        // a deserialized copy find the context again.
        this.compositeKey = ConcurrentAdministrator.pushConcurrentContext(parentContext);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object result = null;
        Class methodDeclaringClass = method.getDeclaringClass();
        ConcurrentContext currentContext = null;

        // Methods such as equals, hashCode and toString run on the instance without any context
        // being set up.
        if (methodDeclaringClass == Object.class) {
            result = method.invoke(instance, args);
        } else {
            // Set up the captured context

            try {
                // After deserialization the transient context is null and is looked up again by
                // the stored key.
                if(this.parentContext==null) {
                    parentContext = ConcurrentAdministrator.getConcurrentContext(compositeKey);
                }
                currentContext = ContextMessenger.setupContext(this.parentContext, getTransactionExecutionProperty());
            } catch (Throwable t) {
                if(logger.isLoggable(JeusMessage_ConcurrencyUtilities._5_LEVEL)) {
                    logger.log(JeusMessage_ConcurrencyUtilities._5_LEVEL,
                            JeusMessage_ConcurrencyUtilities._5_MSG,
                            t);
                }

                // A failure while setting up the context is logged and rethrown, and the target
                // method is not invoked.
                throw t;
            }

            // Invoke method
            try {
                result = method.invoke(instance, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflection wrapper so the proxy's caller receives the exception the
                // target method itself threw.
                throw e.getCause();
            } finally {
                // The context is reset only when setup returned one, and the reset runs whether
                // the call returns or throws.
                if (currentContext != null) {
                    ContextMessenger.resetContext(currentContext);
                }
            }
        }

        return result;
    }

    public Map<String, String> getExecutionProperties() {
        if (executionProp == null) {
            return null;
        }
        
        // Returns a copy so callers cannot alter the handler's own properties; null is returned
        // when none were given.
        Map<String, String> copyMap = new HashMap<String, String>();
        copyMap.putAll(executionProp);
        return copyMap;
    }

    public ContextService getContextService() {
        return contextService;
    }

    private String getTransactionExecutionProperty() {
        if (executionProp != null && executionProp.get(ManagedTask.TRANSACTION) != null) {
            return executionProp.get(ManagedTask.TRANSACTION);
        }

        // With no TRANSACTION property, the call runs with the SUSPEND setting.
        return ManagedTask.SUSPEND;
    }
}
