/*
 * Builds JDK dynamic proxies whose handler ties each call to this service, the target instance and
 * its execution properties, and reads those properties back from a proxy. All four
 * createContextualProxy overloads end in the varargs form, which does the checks. The forms
 * without properties pass null. Two services are equal when their export names are, and
 * getExecutionProperties uses that equality to accept only proxies made by this service.
 */
package jeus.concurrent.enterprise;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.enterprise.concurrent.ContextService;

import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.util.logging.message.ErrorMsgManager;

/**
 * The ContextService resource: its contextual proxies run each call in the context of the
 * component that created them, through a {@link ContextInvocationHandler}.
 */
public class ContextServiceImpl implements ContextService, ConcurrentResource, Serializable {

    /**
     * A fixed id lets serialized instances be read back while the fields still match.
     */
    private static final long serialVersionUID = -2914036823475693176L;

    private final String exportName;

    public ContextServiceImpl(String exportName) {
        this.exportName = exportName;
    }

    @Override
    public <T> T createContextualProxy(T instance, Class<T> intf) {
        return createContextualProxy(instance, null, intf);
    }

    @Override
    public Object createContextualProxy(Object instance, Class<?>... interfaces) {
        return createContextualProxy(instance, null, interfaces);
    }

    @Override
    public <T> T createContextualProxy(T instance, Map<String, String> executionProperties, Class<T> intf) {
        // The cast cannot fail, because the proxy is built to implement exactly intf.
        return intf.cast(createContextualProxy(instance, executionProperties, new Class<?>[]{intf}));
    }

    @Override
    public Object createContextualProxy(Object instance, Map<String, String> executionProperties, Class<?>... interfaces) {
        if (instance == null) {
            throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._9));
        }
        if (interfaces == null || interfaces.length == 0) {
            throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._10));
        }
        // The proxy forwards calls to the instance, so it must already implement every requested
        // interface. For example, a class that implements only Runnable, asked for Runnable and
        // Callable, is refused.
        for (Class<?> intf : interfaces) {
            if (!intf.isInstance(instance)) {
                throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._11));
            }
        }
        ContextInvocationHandler handler = new ContextInvocationHandler(this, instance, executionProperties);
        // The proxy class is defined in the instance's class loader, so every interface must be
        // visible from that loader.
        return Proxy.newProxyInstance(instance.getClass().getClassLoader(), interfaces, handler);
    }

    @Override
    public Map<String, String> getExecutionProperties(Object contextualProxy) {
        // A null argument, or any object that is not a dynamic proxy, leaves handler null, which
        // then fails the instanceof test just below.
        InvocationHandler handler = contextualProxy != null && Proxy.isProxyClass(contextualProxy.getClass())
                ? Proxy.getInvocationHandler(contextualProxy) : null;
        if (!(handler instanceof ContextInvocationHandler)) {
            throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._7));
        }
        if (!equals(((ContextInvocationHandler) handler).getContextService())) {
            throw new IllegalArgumentException(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._12));
        }
        return ((ContextInvocationHandler) handler).getExecutionProperties();
    }

    /**
     * Context services of one export name are one resource, so a proxy read back from its
     * serialized form still belongs to the context service that made it.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof ContextServiceImpl && exportName.equals(((ContextServiceImpl) obj).exportName);
    }

    @Override
    public int hashCode() {
        return exportName.hashCode();
    }
}
