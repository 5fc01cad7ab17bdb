/*
 * Checks that booting server1 from stubs/domain.xml binds its concurrency resources and the
 * java:comp defaults, and that faulty configurations stop the boot. Every test calls Boot.boot
 * before creating an InitialContext, because boot sets the system property that makes
 * InitialContext use JNSContextFactory. Bindings live in that factory's static map, so they stay
 * from one test to the next in the same JVM.
 */
package jeus.concurrent.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.enterprise.concurrent.ContextService;
import javax.enterprise.concurrent.ManagedExecutorService;
import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.concurrent.ManagedThreadFactory;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jeus.concurrent.enterprise.ContextServiceImpl;
import jeus.concurrent.enterprise.ManagedExecutorServiceAdapter;
import jeus.concurrent.enterprise.ManagedScheduledExecutorServiceAdapter;
import jeus.concurrent.enterprise.ManagedThreadFactoryImpl;
import jeus.descriptor.DomainDescriptorException;
import jeus.server.Boot;

class BootTest {

    @Test
    void bootBindsTheResourcesOfTheServer() throws Exception {
        Boot.boot(new File("stubs/domain.xml"), "server1");
        InitialContext ctx = new InitialContext();

        assertInstanceOf(ManagedExecutorServiceAdapter.class, ctx.lookup("concurrent/mes1"));
        assertInstanceOf(ManagedScheduledExecutorServiceAdapter.class, ctx.lookup("concurrent/mses1"));
        assertInstanceOf(ManagedThreadFactoryImpl.class, ctx.lookup("concurrent/mtf1"));
        assertInstanceOf(ContextServiceImpl.class, ctx.lookup("concurrent/cs1"));
        // The file does contain concurrent/mes-unassigned, since configurationErrorsStopTheBoot
        // rewrites it, yet booting server1 binds nothing under that name.
        assertThrows(NameNotFoundException.class, () -> ctx.lookup("concurrent/mes-unassigned"));
    }

    @Test
    void lookupGivesTheSameResourceEachTime() throws Exception {
        Boot.boot(new File("stubs/domain.xml"), "server1");

        // Each InitialContext is a new proxy, but all of them read the one static name map. The
        // identity check therefore shows that resolving a lookup does not build a new object on
        // each call.
        assertSame(new InitialContext().lookup("concurrent/mses1"), new InitialContext().lookup("concurrent/mses1"));
        assertSame(new InitialContext().lookup("concurrent/cs1"), new InitialContext().lookup("concurrent/cs1"));
    }

    @Test
    void defaultResourcesAreBound() throws Exception {
        Boot.boot(new File("stubs/domain.xml"), "server1");
        InitialContext ctx = new InitialContext();

        ManagedExecutorService mes = (ManagedExecutorService) ctx.lookup("java:comp/DefaultManagedExecutorService");
        // get blocks until the task has run, so a returned "ran" proves the default executor
        // actually ran it.
        assertEquals("ran", mes.submit(() -> "ran").get());
        ManagedScheduledExecutorService mses =
                (ManagedScheduledExecutorService) ctx.lookup("java:comp/DefaultManagedScheduledExecutorService");
        // The task is scheduled 10 ms ahead, and get waits for it.
        assertEquals("ran", mses.schedule(() -> "ran", 10, java.util.concurrent.TimeUnit.MILLISECONDS).get());
        ManagedThreadFactory mtf = (ManagedThreadFactory) ctx.lookup("java:comp/DefaultManagedThreadFactory");
        // Priority 5 is Thread.NORM_PRIORITY, so the default factory gives threads normal
        // priority.
        assertEquals(5, mtf.newThread(() -> { }).getPriority());
        assertInstanceOf(ContextService.class, ctx.lookup("java:comp/DefaultContextService"));
    }

    @Test
    void configurationErrorsStopTheBoot(@TempDir Path dir) throws Exception {
        // Each edit below starts again from the unmodified file, so every case carries exactly one
        // fault.
        String domain = Files.readString(Path.of("stubs/domain.xml"));

        // Renaming the unassigned executor to concurrent/mes1 gives two executors the same export
        // name.
        assertBootFails(dir, domain.replace("concurrent/mes-unassigned", "concurrent/mes1"),
                "The export name should be unique : concurrent/mes1");
        // Repeating the contextService element duplicates a name within one resource kind.
        assertBootFails(dir, domain.replace("<contextService>concurrent/cs1</contextService>",
                        "<contextService>concurrent/cs1</contextService><contextService>concurrent/cs1</contextService>"),
                "The export name should be unique : concurrent/cs1");
        // Setting max to 1 leaves it below the pool's min of 2, which the message reports.
        assertBootFails(dir, domain.replace("<max>4</max>", "<max>1</max>"),
                "min-size (2) of thread-pool cannot exceed max-size (1)");
        // A negative queueSize is rejected with the message given here.
        assertBootFails(dir, domain.replace("<queueSize>100</queueSize>", "<queueSize>-1</queueSize>"),
                "Negative integer or zero (max-size) is not allowed in thread-pool configuration.");
    }

    private static void assertBootFails(Path dir, String domain, String message) throws Exception {
        // Every call overwrites the same domain.xml in the temporary directory, so these cases
        // must run one after another.
        Path file = Files.writeString(dir.resolve("domain.xml"), domain);
        // Boot validates the descriptor before it starts any service or binds defaults, so a bad
        // file fails before anything is bound.
        DomainDescriptorException e = assertThrows(DomainDescriptorException.class, () -> Boot.boot(file.toFile(), "server1"));
        assertEquals(message, e.getMessage());
    }
}
