/*
 * Boots server1 once from stubs/domain.xml and keeps that file's text. Each test applies an edited
 * copy of the text to the running server and reads the ConfigurationChange tree that
 * applyDomainChange returns. Adding or removing an executor comes back PENDING and only adds or
 * drops its domain listener. New pool sizes come back ACTIVATED and resize the live pools, while a
 * new queue size stays PENDING. Each edit starts from the boot-time text, not from what an earlier
 * test applied.
 */
package jeus.concurrent.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jeus.concurrent.enterprise.ConcurrentAdministrator;
import jeus.concurrent.enterprise.descriptor.Jaxb2DescriptorUtil;
import jeus.descriptor.JEUSConfigurationRoot;
import jeus.descriptor.JEUSDomainDescriptor;
import jeus.server.Boot;
import jeus.server.config.Utils;
import jeus.server.config.util.QueryFactory;
import jeus.server.service.internal.ConfigurationManagerAgentService;
import jeus.util.server.config.ConfigurationChange;
import jeus.util.server.config.ConfigurationChange.State;
import jeus.xml.binding.jeusDD.DomainType;
import jeus.xml.binding.jeusDD.ManagedExecutorServiceType;
import jeus.xml.binding.jeusDD.ManagedScheduledExecutorServiceType;

/** A changed domain.xml applied to the running server. */
class ConfigurationChangeTest {
    /**
     * Query of the executor list; an added or removed executor appears as a child change under it,
     * found by the executor's own query.
     */
    private static final String LIST = QueryFactory.getManagedExecutorService();
    private static String xml;

    @BeforeAll
    static void boot() throws Exception {
        Boot.boot(new File("stubs/domain.xml"), "server1");
        xml = Files.readString(Path.of("stubs/domain.xml"));
    }

    /**
     * JEUSDomainDescriptor.read takes a file, so the edited text goes through a temp file, which
     * the finally block deletes even when reading or applying throws.
     */
    private static ConfigurationChange apply(String changedXml) throws Exception {
        Path file = Files.createTempFile("domain", ".xml");
        try {
            Files.writeString(file, changedXml);
            return ConfigurationManagerAgentService.applyDomainChange(JEUSDomainDescriptor.read(file.toFile()));
        } finally {
            Files.delete(file);
        }
    }

    @Test
    void addedExecutorIsPendingAndObserved() throws Exception {
        String query = QueryFactory.getManagedExecutorService("concurrent/mes2");
        ConfigurationChange root = apply(xml.replace("<resources>",
                "<resources><managedExecutorService><exportName>concurrent/mes2</exportName></managedExecutorService>"));

        assertEquals(State.PENDING, root.getChildChange(LIST).getChildChange(query).getState());
        // The change is still pending, yet an observer is already registered under the new query.
        assertInstanceOf(ManagedExecutorServiceTypeObserver.class, ConfigurationManagerAgentService.getDomainListener(query));
        assertTrue(root.toString().contains(query + " : PENDING"), root.toString());
    }

    @Test
    void removedExecutorIsPendingAndNoLongerObserved() throws Exception {
        String query = QueryFactory.getManagedExecutorService("concurrent/mes-unassigned");
        // Checked first, so the assertNull below shows that an existing listener was dropped.
        assertNotNull(ConfigurationManagerAgentService.getDomainListener(query));

        // The \\s* parts let the pattern span the whitespace and line breaks between the tags; if
        // nothing matched, the text would stay unchanged and the state assertion would fail.
        ConfigurationChange root = apply(xml.replaceFirst(
                "<managedExecutorService>\\s*<exportName>concurrent/mes-unassigned</exportName>\\s*<threadPool/>\\s*</managedExecutorService>", ""));

        assertEquals(State.PENDING, root.getChildChange(LIST).getChildChange(query).getState());
        assertNull(ConfigurationManagerAgentService.getDomainListener(query));
    }

    @Test
    void poolSizesAreActivatedAndQueueSizeIsPending() throws Exception {
        String query = QueryFactory.getManagedExecutorService("concurrent/mes1");
        DomainType domain = JEUSConfigurationRoot.getInstance().getDomainDescriptor().getDomainType();
        ManagedExecutorServiceType running = (ManagedExecutorServiceType) Utils.read(domain, query);
        ConcurrentAdministrator administrator = ConcurrentAdministrator.getInstance();
        // Both pools are fetched before the change, so the assertions below show that the same
        // executor objects were resized in place.
        ThreadPoolExecutor pool = administrator.getManagedExecutorService(Jaxb2DescriptorUtil.getMESdescriptor(running)).getThreadPoolExecutor();
        ThreadPoolExecutor scheduledPool = administrator.getManagedScheduledExecutorService(Jaxb2DescriptorUtil.getMSESdescriptor(
                (ManagedScheduledExecutorServiceType) Utils.read(domain, QueryFactory.getManagedScheduledExecutorService("concurrent/mses1")))).getThreadPoolExecutor();
        // each new min is above its old max
        String resized = xml.replace("<max>10</max>", "<max>20</max>").replaceFirst("<min>2</min>", "<min>12</min>")
                .replace("<min>2</min>", "<min>6</min>").replace("<max>4</max>", "<max>8</max>");
        // Trace for mes1: min goes from 2 to 12 while max is still 10, so setCorePoolSize first
        // raises max to 12, and then max is set to 20. Without that step the core size would
        // exceed the maximum. mses1 goes from 2..4 to 6..8 in the same way.
        ConfigurationChange root = apply(resized);

        assertEquals(20, pool.getMaximumPoolSize());
        assertEquals(12, pool.getCorePoolSize());
        assertEquals(8, scheduledPool.getMaximumPoolSize());
        assertEquals(6, scheduledPool.getCorePoolSize());
        // The default executors keep a maximum of 10 even though every <max>10</max> in the text
        // was replaced.
        assertEquals(10, administrator.getDefaultMes().getThreadPoolExecutor().getMaximumPoolSize(), "the default pool stays");
        assertEquals(10, administrator.getDefaultMses().getThreadPoolExecutor().getMaximumPoolSize(), "the default pool stays");
        // The descriptor object read before the change holds the new values as well.
        assertEquals(20, running.getThreadPool().getMax());
        assertEquals(12, running.getThreadPool().getMin());
        ConfigurationChange threadPool = root.getChildChange(query).getChildChange("threadPool");
        assertEquals(State.ACTIVATED, threadPool.getState());
        // A size change alone leaves the executor list with no child change.
        assertNull(root.getChildChange(LIST), "no executor added or removed");

        // The ManagedThreadPoolExecutor constructor builds the queue once with its capacity, so a
        // new queue size cannot reach the running pool. The change stays pending, the descriptor
        // keeps 100 and the pool sizes stay as set above.
        root = apply(resized.replace("<queueSize>100</queueSize>", "<queueSize>200</queueSize>"));
        assertEquals(State.PENDING, root.getChildChange(query).getChildChange("threadPool").getState());
        assertEquals(100, running.getThreadPool().getQueueSize());
        assertEquals(20, pool.getMaximumPoolSize());
    }
}
