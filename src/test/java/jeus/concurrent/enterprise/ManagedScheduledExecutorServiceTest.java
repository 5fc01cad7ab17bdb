/*
 * Schedules tasks on the executor at concurrent/mses1. A one-shot task must wait out its delay. A
 * fixed-rate task made in app1 must run in app1's context and stop on cancel. A trigger-driven
 * task skips chosen runs, and a fixed-delay task ends at its first exception.
 */
package jeus.concurrent.enterprise;

import static jeus.concurrent.TestComponent.runIn;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.enterprise.concurrent.LastExecution;
import javax.enterprise.concurrent.ManagedScheduledExecutorService;
import javax.enterprise.concurrent.SkippedException;
import javax.enterprise.concurrent.Trigger;
import javax.naming.InitialContext;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jeus.concurrent.TestComponent;
import jeus.server.Boot;

class ManagedScheduledExecutorServiceTest {

    private static ManagedScheduledExecutorService mses;

    @BeforeAll
    static void boot() throws Exception {
        Boot.boot(new File("src/test/resources/domain.xml"), "server1");
        mses = (ManagedScheduledExecutorService) new InitialContext().lookup("concurrent/mses1");
    }

    /**
     * Asks for runs 100 ms apart, skips the runs of the given numbers, and records the results that it sees.
     */
    private static class CountingTrigger implements Trigger {
        /**
         * Results that getNextRunTime finds in the last execution, one for each call after the
         * first.
         */
        final List<Object> seenResults = new CopyOnWriteArrayList<>();
        private final int runs;
        private final Set<Integer> skipped;
        private int asked;
        private int checked;

        CountingTrigger(int runs, Set<Integer> skipped) {
            this.runs = runs;
            this.skipped = skipped;
        }

        @Override
        public Date getNextRunTime(LastExecution lastExecution, Date taskScheduledTime) {
            if (lastExecution != null) {
                seenResults.add(lastExecution.getResult());
            }
            // With runs 3 the calls return the scheduled time plus 100, 200 and 300 ms, and the
            // fourth call returns null, which ends the task.
            return ++asked > runs ? null : new Date(taskScheduledTime.getTime() + 100L * asked);
        }

        @Override
        public boolean skipRun(LastExecution lastExecution, Date scheduledRunTime) {
            // Run checks are numbered from 1, so Set.of(2) skips the second run.
            return skipped.contains(++checked);
        }
    }

    @Test
    void tasksRunByDelayRateAndTrigger() throws Exception {
        long start = System.currentTimeMillis();
        assertEquals("late", mses.schedule(() -> "late", 300, TimeUnit.MILLISECONDS).get());
        // The result comes no earlier than the 300 ms delay.
        assertTrue(System.currentTimeMillis() - start >= 300);

        List<String> seen = new CopyOnWriteArrayList<>();
        ScheduledFuture<?> periodic = runIn("app1", () -> mses.scheduleAtFixedRate(
                () -> seen.add(Thread.currentThread().getName().replaceAll("-\\d+$", "") + " " + TestComponent.current()),
                0, 20, TimeUnit.MILLISECONDS));
        while (seen.size() < 3) {
            Thread.sleep(10);
        }
        periodic.cancel(false);
        // The pause lets a run that has already started finish; after it the count must stay the
        // same for another 100 ms.
        Thread.sleep(50);
        int runs = seen.size();
        Thread.sleep(100);
        assertEquals(runs, seen.size());
        assertEquals(Set.of("concurrent/mses1 app1@app1-loader"), Set.copyOf(seen));

        AtomicInteger count = new AtomicInteger();
        CountingTrigger trigger = new CountingTrigger(3, Set.of(2));
        // Trace: run 1 counts to 1; run 2 is skipped; run 3 counts to 2 and is the last, so get
        // returns 2. The trigger also sees 1 after the skipped run, giving 1, 1, 2.
        assertEquals(2, mses.schedule(count::incrementAndGet, trigger).get());
        assertEquals(List.of(1, 1, 2), trigger.seenResults);
        assertEquals(2, count.get());

        // When the only run is skipped, get throws SkippedException.
        assertThrows(SkippedException.class, () -> mses.schedule(count::incrementAndGet, new CountingTrigger(1, Set.of(1))).get());
    }

    @Test
    void anExceptionEndsAPeriodicTask() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        ScheduledFuture<?> future = mses.scheduleWithFixedDelay(() -> {
            if (runs.incrementAndGet() == 3) {
                throw new IllegalStateException("third run");
            }
        }, 0, 20, TimeUnit.MILLISECONDS);

        // The exception of the third run ends the task and becomes the cause of the
        // ExecutionException.
        ExecutionException e = assertThrows(ExecutionException.class, () -> future.get(5, TimeUnit.SECONDS));
        assertEquals("third run", e.getCause().getMessage());
        Thread.sleep(100);
        // No run follows the failed one.
        assertEquals(3, runs.get());
    }
}
