/*
 * Tests contextual proxies of the ContextService at concurrent/cs1. A proxy made inside one
 * component runs its task in that component's context and class loader when another component
 * calls it, and the caller's context is put back afterwards. This behaviour and the execution
 * properties survive serialization, and the task's own exception passes through. Undeploying an
 * application drops only the contexts it captured. Each bad argument fails with its localized
 * message.
 */
package jeus.concurrent.enterprise;

import static jeus.concurrent.TestComponent.runIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.enterprise.concurrent.ContextService;
import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import jeus.concurrent.TestComponent;
import jeus.concurrent.enterprise.message.JeusMessage_ConcurrencyUtilities;
import jeus.concurrent.service.ApplicationCleanerImpl;
import jeus.deploy.deployer.description.ApplicationDeploymentDescription;
import jeus.server.Boot;
import jeus.util.logging.message.ErrorMsgManager;

class ContextServiceTest {

    private static ContextService cs;

    @BeforeAll
    static void boot() throws Exception {
        Boot.boot(new File("src/test/resources/domain.xml"), "server1");
        cs = (ContextService) new InitialContext().lookup("concurrent/cs1");
    }

    @Test
    @SuppressWarnings("unchecked")
    void proxyRunsInTheContextOfItsComponent() throws Exception {
        // The intersection cast makes the lambda serializable, which the serialization step below
        // needs.
        Callable<String> probe = (Callable<String> & Serializable) TestComponent::current;
        Callable<String> proxy = runIn("app1", () -> cs.createContextualProxy(probe, Map.of("k", "v"), Callable.class));

        // Left of the bar is the probe run through the proxy, in app1's context; right of it is
        // the caller's context read after the call, which shows it was put back.
        assertEquals("app1@app1-loader|other@other-loader",
                runIn("other", () -> proxy.call() + "|" + TestComponent.current()));
        assertEquals(Map.of("k", "v"), cs.getExecutionProperties(proxy));

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(proxy);
        // The copy is read back outside any component and still carries app1's context and the
        // properties.
        Callable<String> copy = (Callable<String>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("app1@app1-loader", runIn("other", copy));
        assertEquals(Map.of("k", "v"), cs.getExecutionProperties(copy));

        Callable<String> failing = runIn("app1", () -> cs.createContextualProxy(() -> {
            throw new IOException("task failed");
        }, Callable.class));
        // A checked exception thrown by the task reaches the caller as itself, not wrapped.
        assertEquals("task failed", assertThrows(IOException.class, failing::call).getMessage());
    }

    @Test
    void undeployDropsTheContextsOfTheApplication() throws Exception {
        Runnable task = () -> { };
        runIn("appA", () -> cs.createContextualProxy(task, Runnable.class));
        runIn("appB", () -> cs.createContextualProxy(task, Runnable.class));

        // Cleaning up appA must leave appB alone; the two keys are those of the contexts captured
        // by the runIn calls above.
        new ApplicationCleanerImpl().cleanup(new ApplicationDeploymentDescription("appA"));

        assertNull(ConcurrentAdministrator.getConcurrentContext("appA#appA#web#servlet"));
        assertNotNull(ConcurrentAdministrator.getConcurrentContext("appB#appB#web#servlet"));
    }

    @Test
    void badArgumentsAreRefused() throws Exception {
        Runnable task = () -> { };
        ContextService other = (ContextService) new InitialContext().lookup("java:comp/DefaultContextService");
        Object otherProxy = runIn("app1", () -> other.createContextualProxy(task, Runnable.class));
        // An unknown transaction value is accepted when the proxy is made and refused only when it
        // runs, by ContextMessenger.setupContext, which puts the value into the message.
        Runnable bogus = runIn("app1", () -> cs.createContextualProxy(task,
                Map.of("javax.enterprise.concurrent.TRANSACTION", "BOGUS"), Runnable.class));

        // In order: a null task, no interface given, an interface the task does not implement,
        // properties of an object that is not a proxy, and properties of a proxy from another
        // ContextService.
        assertRefused(JeusMessage_ConcurrencyUtilities._9, () -> cs.createContextualProxy(null, Runnable.class));
        assertRefused(JeusMessage_ConcurrencyUtilities._10, () -> cs.createContextualProxy(task));
        assertRefused(JeusMessage_ConcurrencyUtilities._11, () -> cs.createContextualProxy(task, Callable.class));
        assertRefused(JeusMessage_ConcurrencyUtilities._7, () -> cs.getExecutionProperties(task));
        assertRefused(JeusMessage_ConcurrencyUtilities._12, () -> cs.getExecutionProperties(otherProxy));
        assertEquals(ErrorMsgManager.getLocalizedString(JeusMessage_ConcurrencyUtilities._13, "BOGUS"),
                assertThrows(IllegalArgumentException.class, bogus::run).getMessage());
    }

    /**
     * Compares the full localized text of a message that takes no arguments.
     */
    private static void assertRefused(int messageId, Executable call) {
        assertEquals(ErrorMsgManager.getLocalizedString(messageId), assertThrows(IllegalArgumentException.class, call).getMessage());
    }
}
