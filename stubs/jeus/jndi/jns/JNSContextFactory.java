/* Stand-in for the JEUS server class of this name (JEUS itself is not part of this module). */
package jeus.jndi.jns;

import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.Referenceable;
import javax.naming.spi.InitialContextFactory;
import javax.naming.spi.NamingManager;

/**
 * The server's naming context: one name space for the process. A lookup turns a bound
 * {@link Referenceable} or {@link Reference} into its object through its object factory.
 */
public class JNSContextFactory implements InitialContextFactory {
    private static final Map<String, Object> names = new ConcurrentHashMap<>();

    public static Set<String> getBoundNames() {
        return new TreeSet<>(names.keySet());
    }

    @Override
    public Context getInitialContext(Hashtable<?, ?> environment) {
        Hashtable<?, ?> env = environment == null ? new Hashtable<>() : environment;
        boolean forced = "true".equals(env.get("jeus.jndi.jns.forcedbindings"));
        return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[]{Context.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "bind":
                        case "rebind":
                            String name = args[0].toString();
                            if (method.getName().equals("bind") && !forced && names.containsKey(name)) {
                                throw new NameAlreadyBoundException(name);
                            }
                            names.put(name, args[1]);
                            return null;
                        case "unbind":
                            names.remove(args[0].toString());
                            return null;
                        case "lookup":
                            Object bound = names.get(args[0].toString());
                            if (bound == null) {
                                throw new NameNotFoundException(args[0].toString());
                            }
                            Object ref = bound instanceof Referenceable ? ((Referenceable) bound).getReference() : bound;
                            if (!(ref instanceof Reference)) {
                                return bound;
                            }
                            return NamingManager.getObjectInstance(ref, null, (Context) proxy, env);
                        case "getEnvironment":
                            return env;
                        case "close":
                            return null;
                        // Only bind, rebind, unbind, lookup, getEnvironment and close work in this
                        // stub. Every other Context method, such as list or createSubcontext,
                        // throws OperationNotSupportedException, whereas a full JNDI Context
                        // implements them.
                        default:
                            throw new OperationNotSupportedException(method.getName());
                    }
                });
    }
}
