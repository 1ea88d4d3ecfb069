/*
 * Checks unit suspension and group moves by changing them in the step-end callback and counting
 * runs. Ticks run from 0 to 40 over 41 steps.
 */
package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brasanix.vagent.SchedulerRuns.CountingUnit;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SuspensionTest {

    @AfterEach
    void stopScheduler() {
        SchedulerRuns.stop();
    }

    @Test
    void suspendedUnitsComeBackByHandOrAfterTheirDuration() throws InterruptedException {
        final CountingUnit loTimed = new CountingUnit("timed", null);
        final CountingUnit loResumed = new CountingUnit("resumed", null);
        final CountingUnit loLate = new CountingUnit("late", null);
        final CountingUnit loAlways = new CountingUnit("always", null);
        loTimed.setSuspended(false);
        loResumed.setSuspended(false);
        loAlways.setSuspended(false);
        loLate.setSuspended(false);
        // Joined and then suspended before any step, so it runs only once it is resumed.
        loLate.setSuspended(true);

        SchedulerRuns.runSteps(41, plTick -> {
            if (plTick == 5) {
                loTimed.setSuspended(true, 10);
                loResumed.setSuspended(true);
                loLate.setSuspended(false);
            } else if (plTick == 20) {
                loResumed.setSuspended(false);
            }
        });

        // timed runs ticks 0–5 (6 runs), skips the 10 ticks 6–15 and runs 16–40 (25 runs), giving
        // 31. resumed gives 6 plus ticks 21–40, which is 26. late runs ticks 6–40, which is 35.
        assertEquals(31, loTimed.ciRuns);
        assertEquals(26, loResumed.ciRuns);
        assertEquals(35, loLate.ciRuns);
        assertEquals(41, loAlways.ciRuns);
    }

    @Test
    void setGroupMovesARunningUnitAtTheNextStep() throws InterruptedException {
        final List<String> loLog = Collections.synchronizedList(new ArrayList<String>());
        final CountingUnit loA = new CountingUnit("A", loLog);
        CountingUnit loB = new CountingUnit("B", loLog);
        loB.setGroup(1);
        loA.setSuspended(false);
        loB.setSuspended(false);
        // Joined, then moved before its first step.
        final CountingUnit loC = new CountingUnit("C", loLog);
        loC.setSuspended(false);
        // C joins in group 0 but is moved to 3 before the first step, so it runs first from the
        // start.
        loC.setGroup(3);

        SchedulerRuns.runSteps(7, plTick -> {
            if (plTick == 3)
                loA.setGroup(2);
            else if (plTick == 4) {
                // Moved twice before the next step, back to where it runs.
                loA.setGroup(0);
                // After A goes 0 and then back to 2, and C goes 1 and then back to 3, both end in
                // the groups they already run in, so the order does not change.
                loA.setGroup(2);
                loC.setGroup(1);
                loC.setGroup(3);
            }
        });

        StringBuilder loSteps = new StringBuilder();
        // Each step logs exactly three names, so the log is read in threes, one step at a time.
        for (int i = 0; i < loLog.size(); i += 3)
            loSteps.append(loLog.get(i)).append(loLog.get(i + 1)).append(loLog.get(i + 2)).append(' ');
        // Higher groups run first: C(3), B(1), A(0) for ticks 0–3. A moves to 2 at the end of tick
        // 3, so from tick 4 the order is C, A, B.
        assertEquals("CBA CBA CBA CBA CAB CAB CAB ", loSteps.toString());
    }
}
