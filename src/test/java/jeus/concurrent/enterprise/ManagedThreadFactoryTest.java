/*
 * Checks that a thread from the managed thread factory at concurrent/mtf1 runs with priority 7 and
 * with app1's context and class loader. The thread is made inside app1 but started on the test
 * thread, outside any component.
 */
package jeus.concurrent.enterprise;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.concurrent.CompletableFuture;

import javax.enterprise.concurrent.ManagedThreadFactory;
import javax.naming.InitialContext;

import org.junit.jupiter.api.Test;

import jeus.concurrent.TestComponent;
import jeus.server.Boot;

class ManagedThreadFactoryTest {

    @Test
    void threadRunsWithThePriorityAndContextOfItsCreator() throws Exception {
        Boot.boot(new File("src/test/resources/domain.xml"), "server1");
        ManagedThreadFactory mtf = (ManagedThreadFactory) new InitialContext().lookup("concurrent/mtf1");
        CompletableFuture<String> seen = new CompletableFuture<>();

        // Only the creation happens inside app1; start comes after runIn returns.
        Thread thread = TestComponent.runIn("app1",
                () -> mtf.newThread(() -> seen.complete(Thread.currentThread().getPriority() + " " + TestComponent.current())));
        thread.start();

        assertEquals("7 app1@app1-loader", seen.get());
    }
}
