/*
 * Runs tasks through managed executors looked up by JNDI after booting server1. Tasks submitted
 * from a component run on the executor's own worker threads in the submitter's context. The
 * bounded executor runs and queues only as many tasks as configured and rejects the rest. Each
 * stuck-thread action (interrupt, log only, replace) is checked by its effect on a task that
 * sleeps past the stuck time.
 */
package jeus.concurrent.enterprise;

import static jeus.concurrent.TestComponent.runIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.enterprise.concurrent.ManagedExecutorService;
import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jeus.concurrent.TestComponent;
import jeus.server.Boot;
import jeus.util.logging.JeusLogger;

class ManagedExecutorServiceTest {

    @BeforeAll
    static void boot() throws Exception {
        Boot.boot(new File("src/test/resources/domain.xml"), "server1");
    }

    private static ManagedExecutorService lookup(String name) throws Exception {
        return (ManagedExecutorService) new InitialContext().lookup(name);
    }

    @Test
    void tasksRunOnThePoolInTheContextOfTheSubmitter() throws Exception {
        ManagedExecutorService mes = lookup("concurrent/mes1");
        // WorkerThreadFactory names each thread export name, "-", count, so stripping the trailing
        // number turns concurrent/mes1-3 into concurrent/mes1.
        Callable<String> probe = () -> Thread.currentThread().getName().replaceAll("-\\d+$", "") + " " + TestComponent.current();

        // submit, invokeAll and invokeAny all run from app1 and give four results, which must all
        // match.
        List<String> results = runIn("app1", () -> {
            List<String> seen = new ArrayList<>();
            seen.add(mes.submit(probe).get());
            for (Future<String> future : mes.invokeAll(List.of(probe, probe))) {
                seen.add(future.get());
            }
            seen.add(mes.invokeAny(List.of(probe, probe)));
            return seen;
        });

        assertEquals(List.of("concurrent/mes1 app1@app1-loader", "concurrent/mes1 app1@app1-loader",
                "concurrent/mes1 app1@app1-loader", "concurrent/mes1 app1@app1-loader"), results);
        // A component may not shut down a managed executor; the call throws instead.
        assertThrows(IllegalStateException.class, mes::shutdown);
    }

    @Test
    void poolRunsAtMostMaxTasksAndQueuesQueueSize() throws Exception {
        ManagedExecutorService mes = lookup("concurrent/bounded");
        CountDownLatch release = new CountDownLatch(1);
        AtomicInteger running = new AtomicInteger();
        AtomicInteger mostRunning = new AtomicInteger();
        Callable<Integer> task = () -> {
            // Keeps the highest number of tasks running at once.
            mostRunning.accumulateAndGet(running.incrementAndGet(), Math::max);
            release.await();
            return running.decrementAndGet();
        };

        List<Future<Integer>> futures = List.of(mes.submit(task), mes.submit(task), mes.submit(task));
        // Waits until two tasks hold threads, so the fourth submit meets both a busy pool and a
        // full queue; the test thus expects two threads and room for one waiting task.
        while (running.get() < 2) {
            Thread.sleep(10);
        }
        assertThrows(RejectedExecutionException.class, () -> mes.submit(task));
        // The queued third task runs only after one of the first two frees its thread, so the peak
        // stays 2.
        release.countDown();
        for (Future<Integer> future : futures) {
            future.get(5, TimeUnit.SECONDS);
        }

        assertEquals(2, mostRunning.get());
    }

    @Test
    void stuckThreadsAreHandledByTheirAction() throws Exception {
        Callable<String> sleeper = () -> {
            try {
                Thread.sleep(5000);
                return "slept";
            } catch (InterruptedException e) {
                return "interrupted";
            }
        };
        CompletableFuture<String> stuckLog = new CompletableFuture<>();
        // Catches the warning that checkStuckThreads logs for the log-only executor, whose message
        // names the export name.
        JeusLogger.getLogger("jeus.concurrent").addHandler(new Handler() {
            public void publish(LogRecord record) {
                if (record.getMessage().contains("concurrent/none")) {
                    stuckLog.complete(record.getMessage());
                }
            }

            public void flush() {
            }

            public void close() {
            }
        });

        // The interrupt action wakes the sleeper early, so it returns within 3 s instead of 5.
        assertEquals("interrupted", lookup("concurrent/interrupt").submit(sleeper).get(3, TimeUnit.SECONDS));

        Future<String> logged = lookup("concurrent/none").submit(sleeper);
        assertTrue(stuckLog.get(3, TimeUnit.SECONDS).contains("is stuck"));
        // The log-only action leaves the task alone, and it sleeps the full 5 s.
        assertEquals("slept", logged.get(6, TimeUnit.SECONDS));

        ManagedExecutorService replace = lookup("concurrent/replace");
        Future<String> stuck = replace.submit(sleeper);
        // The replace action raises both core and maximum size by one, so the second task gets a
        // thread while the stuck one still sleeps.
        assertEquals("second", replace.submit(() -> "second").get(3, TimeUnit.SECONDS));
        assertTrue(!stuck.isDone());
    }
}
