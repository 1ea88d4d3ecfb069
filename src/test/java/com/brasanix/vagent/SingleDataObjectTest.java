/*
 * Checks double buffering on a single-data agent. When it is on, fillDoubleBuffer stores a copy,
 * so later changes to the live data do not reach the buffer. When it is off, filling makes the
 * buffer the live data itself. The key arguments do not change either result.
 */
package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brasanix.vagent.Renderings.Agent;
import com.brasanix.vagent.data.SpatialData;

import org.junit.jupiter.api.Test;

class SingleDataObjectTest {

    @Test
    void doubleBufferIsACloneWhenOnAndTheLiveDataWhenOff() {
        Agent loAgent = new Agent(1, 2);
        SpatialData loData = loAgent.getInternalData();

        loAgent.setDoubleBuffered(true);
        loAgent.fillDoubleBuffer();
        loData.translate(5, 0, 0);
        // The snapshot keeps x = 1, while the live data has moved to 1 + 5 = 6.
        SpatialData loSnapshot = (SpatialData) loAgent.getDoubleBuffer("any key");
        assertNotSame(loData, loSnapshot);
        assertEquals(1.0, loSnapshot.getX());
        assertEquals(6.0, loData.getX());

        loAgent.setDoubleBuffered(false);
        // Turning buffering off keeps the old snapshot until the next fill.
        assertSame(loSnapshot, loAgent.getDoubleBuffer());
        loAgent.fillDoubleBuffer();
        assertSame(loData, loAgent.getDoubleBuffer());
        assertSame(loData, loAgent.getInternalData("any key"));
    }
}
