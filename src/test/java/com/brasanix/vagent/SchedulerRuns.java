package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Test helper: runs the scheduler in virtual time up to the end of a given tick.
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
     * Runs the steps of ticks 0 to plLastTick, calling poAction at the end of each step, and
     * returns once the scheduler has stopped.
     */
    public static void runUntil(final long plLastTick, final TickAction poAction) throws InterruptedException {
        final Scheduler loScheduler = Scheduler.getScheduler();
        final CountDownLatch loStopped = new CountDownLatch(1);
        ISchedulerListener loListener = new SchedulerAdapter() {
            @Override
            public void stepEnded(SchedulerEvent poEvent) {
                long llTick = loScheduler.getCurrentTick();
                poAction.atStepEnd(llTick);
                if (llTick == plLastTick)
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
            assertTrue(loStopped.await(60, TimeUnit.SECONDS), "the scheduler did not stop");
        } finally {
            loScheduler.removeControlerListener(loListener);
            stop();
        }
    }

    /** Leaves the scheduler stopped. */
    public static void stop() {
        Scheduler.getScheduler().setRunningMode(ERunningMode.STOP);
        Scheduler.getScheduler().waitForStop();
    }
}
