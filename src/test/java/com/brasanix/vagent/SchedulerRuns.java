package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Test helper: runs the scheduler for a number of steps.
 */
public final class SchedulerRuns {

    public interface TickAction {
        void atStepEnd(long plTick);
    }

    /** A unit that counts its runs and, when given a log, adds its name to it. */
    public static class CountingUnit extends ExecUnit {
        final String cSName;
        final List<String> coLog;
        public volatile int ciRuns;

        public CountingUnit(String pSName, List<String> poLog) {
            cSName = pSName;
            coLog = poLog;
        }

        public void run() {
            ciRuns++;
            if (coLog != null)
                coLog.add(cSName);
        }
    }

    private SchedulerRuns() {
    }

    /**
     * Runs piSteps steps, calling poAction with the current tick at the end of each step, and
     * returns once the scheduler has stopped.
     */
    public static void runSteps(final int piSteps, final TickAction poAction) throws InterruptedException {
        final Scheduler loScheduler = Scheduler.getScheduler();
        final CountDownLatch loStopped = new CountDownLatch(1);
        final CountDownLatch loRunHeard = new CountDownLatch(1);
        ISchedulerListener loListener = new SchedulerAdapter() {
            int ciSteps;

            // The RUN event is fired by the starting thread: steps wait for it, so no run ends
            // before its listeners heard RUN.
            @Override
            public void stepBegun(SchedulerEvent poEvent) {
                try {
                    loRunHeard.await();
                } catch (InterruptedException e) {
                }
            }

            @Override
            public void stepEnded(SchedulerEvent poEvent) {
                poAction.atStepEnd(loScheduler.getCurrentTick());
                if (++ciSteps == piSteps)
                    loScheduler.setRunningMode(ERunningMode.STOP);
            }

            @Override
            public void executionChanged(SchedulerEvent poEvent) {
                if (poEvent.getRunningMode() == ERunningMode.STOP)
                    loStopped.countDown();
            }
        };
        loScheduler.addControlerListener(loListener);
        try {
            loScheduler.setRunningMode(ERunningMode.RUN);
            loRunHeard.countDown();
            assertTrue(loStopped.await(60, TimeUnit.SECONDS), "the scheduler did not stop");
        } finally {
            loRunHeard.countDown();
            loScheduler.removeControlerListener(loListener);
            stop();
        }
    }

    /** Waits up to 10 s for the condition to hold. */
    public static void await(BooleanSupplier poCondition) throws InterruptedException {
        long llEnd = System.nanoTime() + 10000000000L;
        while (!poCondition.getAsBoolean() && System.nanoTime() < llEnd)
            Thread.sleep(5);
        assertTrue(poCondition.getAsBoolean(), "condition not met in time");
    }

    /** Leaves the scheduler stopped. */
    public static void stop() {
        Scheduler.getScheduler().setRunningMode(ERunningMode.STOP);
        Scheduler.getScheduler().waitForStop();
    }
}
