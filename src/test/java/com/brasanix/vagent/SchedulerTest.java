/*
 * Tests the singleton Scheduler through a listener that records events and through CountingUnit
 * units. The tests check the order of groups within a step, how a failing unit is reported, the
 * sequence of events, pause and stop, and real-time ticks. The scheduler is shared by all the
 * tests, so each test ends by removing its listener, going back to virtual time and stopping.
 */
package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.SchedulerRuns.CountingUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SchedulerTest {

    /** Records the events it hears. */
    static class Recorder implements ISchedulerListener {
        /**
         * Synchronized, because the scheduler adds to these lists while the test thread reads
         * them.
         */
        final List<String> coEvents = Collections.synchronizedList(new ArrayList<String>());
        final List<ExecUnitEvent> coErrors = Collections.synchronizedList(new ArrayList<ExecUnitEvent>());

        public void stepBegun(SchedulerEvent poEvent) {
            coEvents.add("begun");
        }

        public void stepEnded(SchedulerEvent poEvent) {
            coEvents.add("ended");
        }

        public void execUnitError(ExecUnitEvent poEvent) {
            coErrors.add(poEvent);
        }

        public void executionChanged(SchedulerEvent poEvent) {
            coEvents.add(poEvent.getRunningMode().toString());
        }

        public void timeModeChanged(SchedulerEvent poEvent) {
            coEvents.add(poEvent.getTickMode().toString());
        }
    }

    private final Recorder coRecorder = new Recorder();

    @AfterEach
    void stopScheduler() {
        // Without this reset the listener, the tick mode and a running state would carry over into
        // the next test.
        Scheduler.getScheduler().removeControlerListener(coRecorder);
        Scheduler.getScheduler().setTickMode(ETickMode.VIRTUAL_TIME);
        SchedulerRuns.stop();
    }

    /**
     * The unit is named after its group, so the log records the order in which groups ran.
     * Unsuspending it lets the scheduler pick it up.
     */
    private static CountingUnit inGroup(int piGroup, List<String> poLog) {
        CountingUnit loUnit = new CountingUnit(String.valueOf(piGroup), poLog);
        loUnit.setGroup(piGroup);
        loUnit.setSuspended(false);
        return loUnit;
    }

    @Test
    void runsEachUnitOncePerStepHigherGroupsFirst() throws InterruptedException {
        final List<String> loLog = Collections.synchronizedList(new ArrayList<String>());
        CountingUnit loLow = inGroup(0, loLog);
        CountingUnit loHigh = inGroup(7, loLog);
        for (int liGroup : new int[] {5, 20, 3, 30, 1})
            inGroup(liGroup, loLog);
        final RuntimeException leFailure = new IllegalStateException("panne");
        // A second unit in group 0, with no setGroup call. It logs before throwing, which is why
        // each step shows "0" twice.
        CountingUnit loFailing = new CountingUnit("0", loLog) {
            @Override
            public void run() {
                super.run();
                throw leFailure;
            }
        };
        loFailing.setSuspended(false);
        Scheduler loScheduler = Scheduler.getScheduler();
        loScheduler.addControlerListener(coRecorder);

        // More than ten groups: seven more get their first unit between the third and fourth
        // steps, not in id order.
        SchedulerRuns.runSteps(10, plTick -> {
            loLog.add("|");
            if (plTick == 2)
                for (int liGroup : new int[] {25, 9, 12, 2, 8, 11, 40})
                    inGroup(liGroup, loLog);
        });

        assertEquals(10, loLow.ciRuns);
        assertEquals(10, loHigh.ciRuns);
        String lSSteps = String.join(",", loLog);
        // Groups run highest first, down to the two units of group 0, and then the "|" written at
        // step end. After the additions there are 14 groups, and 40 to 0 stay in descending order.
        String lSBefore = "30,20,7,5,3,1,0,0,|,";
        String lSAfter = "40,30,25,20,12,11,9,8,7,5,3,2,1,0,0,|,";
        assertEquals(String.join("", Collections.nCopies(3, lSBefore))
                + String.join("", Collections.nCopies(7, lSAfter)), lSSteps + ",");
        // Ten errors, one per step: the failing unit keeps being run after it throws.
        assertEquals(10, coRecorder.coErrors.size());
        assertSame(loFailing, coRecorder.coErrors.get(0).getSource());
        assertSame(leFailure, coRecorder.coErrors.get(0).getThrowable());
        // Waits, because the recorder may hear STOP after runSteps has returned on its own
        // listener.
        SchedulerRuns.await(() -> coRecorder.coEvents.contains("STOP"));
        List<String> loSteps = new ArrayList<String>(coRecorder.coEvents);
        assertTrue(loSteps.remove("RUN") && loSteps.remove("STOP"));
        assertEquals("[VIRTUAL_TIME, begun, ended, begun]", loSteps.subList(0, 4).toString());
        // Once RUN and STOP are removed, the list holds one VIRTUAL_TIME event heard before the
        // first step, then begun and ended for each of the 10 steps: 1 + 2 × 10 = 21.
        assertEquals(21, loSteps.size());
        assertEquals(10, loScheduler.getCurrentTick());
        assertEquals(ERunningStatus.STOPPED, loScheduler.getRunningStatus());
    }

    @Test
    @Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void pauseHoldsTheStepsAndStopEndsTheRun() throws InterruptedException {
        final CountingUnit loUnit = new CountingUnit("unit", null);
        loUnit.setSuspended(false);
        Scheduler loScheduler = Scheduler.getScheduler();
        loScheduler.setRunningMode(ERunningMode.RUN);
        // Lets the scheduler run at least 5 steps before it is paused.
        SchedulerRuns.await(() -> loUnit.ciRuns >= 5);

        // Paused and resumed at once, then paused.
        loScheduler.setRunningMode(ERunningMode.PAUSE);
        loScheduler.setRunningMode(ERunningMode.RUN);
        loScheduler.setRunningMode(ERunningMode.PAUSE);
        // Right after the request the status is PAUSING, not yet paused.
        assertEquals(ERunningStatus.PAUSING, loScheduler.getRunningStatus());
        Thread.sleep(100);
        int liRuns = loUnit.ciRuns;
        Thread.sleep(200);
        // The first 100 ms lets any step in progress finish, and over the next 200 ms the count
        // must not change.
        assertEquals(liRuns, loUnit.ciRuns);

        loScheduler.setRunningMode(ERunningMode.RUN);
        final int liPaused = liRuns;
        SchedulerRuns.await(() -> loUnit.ciRuns >= liPaused + 5);
        loScheduler.setRunningMode(ERunningMode.STOP);
        loScheduler.waitForStop();
        assertEquals(ERunningStatus.STOPPED, loScheduler.getRunningStatus());
        liRuns = loUnit.ciRuns;
        Thread.sleep(100);
        // Once waitForStop returns, the unit must not run again.
        assertEquals(liRuns, loUnit.ciRuns);

        // Stopped from PAUSE, as the Stop button does: run, pause, wait, stop.
        for (int i = 0; i < 30; i++) {
            new CountingUnit("unit", null).setSuspended(false);
            loScheduler.setRunningMode(ERunningMode.RUN);
            Thread.sleep(5);
            loScheduler.setRunningMode(ERunningMode.PAUSE);
            Thread.sleep(5);
            loScheduler.setRunningMode(ERunningMode.STOP);
            loScheduler.waitForStop();
            assertEquals(ERunningStatus.STOPPED, loScheduler.getRunningStatus());
        }
    }

    @Test
    void realTimeTicksAreNanosecondsAndAModeChangeRestartsTheTicks() throws InterruptedException {
        final Scheduler loScheduler = Scheduler.getScheduler();
        // Set before the recorder is added, so only later tick-mode events are recorded.
        loScheduler.setTickMode(ETickMode.REAL_TIME);
        loScheduler.addControlerListener(coRecorder);
        final List<Long> loTicks = new ArrayList<Long>();
        final List<Long> loPrevious = new ArrayList<Long>();
        // Taken before the run, so the real-time init tick, read after it, must be no smaller.
        long llBefore = System.nanoTime();

        SchedulerRuns.runSteps(6, plTick -> {
            // Ticks are recorded relative to the init tick. In real time they are nanoseconds
            // since the run began, 0 at the first step. Switching modes restarts them, so steps 4
            // and 5 in virtual time give 0 and 1, and step 6, back in real time, gives 0 again.
            loTicks.add(plTick - loScheduler.getInitTick());
            loPrevious.add(loScheduler.getPreviousTick());
            if (loTicks.size() == 1)
                assertTrue(loScheduler.getInitTick() >= llBefore);
            else if (loTicks.size() == 3)
                loScheduler.setTickMode(ETickMode.VIRTUAL_TIME);
            else if (loTicks.size() == 5)
                loScheduler.setTickMode(ETickMode.REAL_TIME);
        });

        assertTrue(loTicks.get(0) == 0 && loTicks.get(1) > 0 && loTicks.get(2) > loTicks.get(1));
        assertEquals("[0, 1, 0]", loTicks.subList(3, 6).toString());
        // The previous tick is that of the step before, Long.MIN_VALUE after each restart.
        assertEquals("[" + Long.MIN_VALUE + ", 0, " + Long.MIN_VALUE + "]", loPrevious.subList(3, 6).toString());
        // Two REAL_TIME events: one heard when the run starts and one from the switch after step
        // 5. One VIRTUAL_TIME event, from the switch after step 3.
        assertEquals(2, Collections.frequency(coRecorder.coEvents, "REAL_TIME"));
        assertEquals(1, Collections.frequency(coRecorder.coEvents, "VIRTUAL_TIME"));
    }
}
