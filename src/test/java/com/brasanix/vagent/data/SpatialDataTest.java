/*
 * Checks how spatial data keeps a location and an axis-angle orientation, how global values are
 * composed through a chain of references, and which changes reach listeners. A listener records
 * each event it receives. A helper compares all seven global values at once, so each case is
 * checked against one worked expectation. The tests cover a moving DynamicData, a parent, child
 * and grandchild chain, and rotations made on the same axis or on different axes.
 */
package com.brasanix.vagent.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SpatialDataTest {

    /**
     * The tolerance absorbs rounding from composed rotations, whose expected values hold
     * irrational terms such as 1/sqrt(3) and 2π/3.
     */
    private static final double EPSILON = 1e-9;

    /**
     * Each event received is cast to SpatialEvent, so an event of any other type fails the test
     * with a ClassCastException.
     */
    static class Recorder implements InternalDataChangeListener {
        final List<SpatialEvent> coEvents = new ArrayList<SpatialEvent>();

        public void propertyChanged(InternalDataChangeEvent<?> poEvent) {
            coEvents.add((SpatialEvent) poEvent);
        }
    }

    /**
     * The order is location x, y, z, then the rotation axis x, y, z, then the angle, which matches
     * each expected array below.
     */
    private static void assertGlobal(double[] padExpected, SpatialData poData) {
        assertArrayEquals(padExpected, new double[]{poData.getGlobalX(), poData.getGlobalY(), poData.getGlobalZ(),
                poData.getGlobalRotX(), poData.getGlobalRotY(), poData.getGlobalRotZ(), poData.getGlobalRotAngle()}, EPSILON);
    }

    @Test
    void dynamicDataMovesByItsSpeedAndReportsTheChange() {
        DynamicData loData = new DynamicData(2.5);
        loData.setSpeed(1.0, -2.0, 0.5);
        loData.setAcceleration(0.0, 9.8, 0.0);
        Recorder loRecorder = new Recorder();
        loData.addInternalDataPropertyListener(loRecorder);

        // Translating by the speed once moves the data from the origin to (1, -2, 0.5). The
        // acceleration is only read back, and it is never applied to the location.
        loData.translate(loData.getSpeedX(), loData.getSpeedY(), loData.getSpeedZ());
        loData.rotate(0, 0, 1, 0.25);
        assertGlobal(new double[]{1.0, -2.0, 0.5, 0, 0, 1, 0.25}, loData);
        // A clone's moves are its own: they reach none of the original's listeners.
        loData.clone().translate(1, 0, 0);
        // The listener is removed before the reset, so setLocation adds no third event.
        loData.removeInternalDataPropertyListener(loRecorder);
        loData.setLocation(0, 0, 0);

        assertEquals(2.5, loData.getMass());
        assertEquals(9.8, loData.getAccelY());
        assertEquals(2, loRecorder.coEvents.size());
        SpatialEvent loMove = loRecorder.coEvents.get(0);
        assertEquals(SpatialData.PROPERTY_LOCATION, loMove.getPropertyID());
        assertArrayEquals(new double[]{0, 0, 0}, loMove.getOldValue());
        assertArrayEquals(new double[]{1.0, -2.0, 0.5}, loMove.getNewValue());
        SpatialEvent loTurn = loRecorder.coEvents.get(1);
        assertEquals(SpatialData.PROPERTY_ORIENTATION, loTurn.getPropertyID());
        // A new object starts with the axis (0, 0, 1) and angle 0, which is the old value of the
        // first rotation.
        assertArrayEquals(new double[]{0, 0, 1, 0}, loTurn.getOldValue());
        assertArrayEquals(new double[]{0, 0, 1, 0.25}, loTurn.getNewValue());
    }

    @Test
    void aChildFollowsItsReference() {
        // The parent stands at (10, 0, 0) and is turned π/2 about z, so the child's offset (1, 0,
        // 0) becomes (0, 1, 0) and the child's global location is (10, 1, 0).
        SpatialData loParent = new SpatialData(10, 0, 0, 0, 0, 1, Math.PI / 2);
        SpatialData loChild = new SpatialData(loParent, 1, 0, 0);
        assertGlobal(new double[]{10, 1, 0, 0, 0, 1, Math.PI / 2}, loChild);

        loParent.translate(5, 0, 0);
        // The parent is now at (15, 0, 0), and turning π/2 about -z cancels its turn, so the
        // offset stays (1, 0, 0) and the child ends at 16.
        loParent.rotate(0, 0, -1, Math.PI / 2);
        assertGlobal(new double[]{16, 0, 0, 0, 0, 1, 0}, loChild);

        // A reference turned about another axis turns the child's axis too.
        loParent.setRotation(1, 0, 0, Math.PI / 2);
        // A turn about x leaves the offset (1, 0, 0) where it is, so only the child's reported
        // axis changes.
        assertGlobal(new double[]{16, 0, 0, 1, 0, 0, Math.PI / 2}, loChild);
        SpatialData loGrandChild = new SpatialData(loChild, 0, 1, 0, 0, 0, 1, Math.PI / 2);
        // The offset (0, 1, 0) turned π/2 about x becomes (0, 0, 1). Composing the x turn with the
        // grandchild's own z turn gives half-angle cosine 1/2, so the angle is 2π/3 about the axis
        // (1, -1, 1)/sqrt(3).
        assertGlobal(new double[]{16, 0, 1, 1 / Math.sqrt(3), -1 / Math.sqrt(3), 1 / Math.sqrt(3), 2 * Math.PI / 3}, loGrandChild);
        // Its x axis, turned by its own rotation then by its reference's, points up.
        assertGlobal(new double[]{16, 0, 2, 1 / Math.sqrt(3), -1 / Math.sqrt(3), 1 / Math.sqrt(3), 2 * Math.PI / 3}, new SpatialData(loGrandChild, 1, 0, 0));

        // Axes that are not parallel, both at angle 0, combine into no turn at all.
        assertGlobal(new double[]{1, 0, 0, 0, 0, 1, 0}, new SpatialData(new SpatialData(0, 0, 0, 1, 0, 0, 0), 1, 0, 0));

        loChild.setReference(null);
        // Once detached, the child's global values equal its local ones, which are the offset (1,
        // 0, 0) with no turn.
        assertGlobal(new double[]{1, 0, 0, 0, 0, 1, 0}, loChild);
        // The grandchild now composes with an unturned child at (1, 0, 0), which gives (1, 1, 0)
        // and its own π/2 turn about z.
        assertGlobal(new double[]{1, 1, 0, 0, 0, 1, Math.PI / 2}, loGrandChild);

        // Equal data are still different references and referencing data.
        SpatialData loReference = new SpatialData();
        SpatialData loFirst = new SpatialData(loReference);
        SpatialData loSecond = new SpatialData(loReference);
        // The global value is read once before the reference moves, so the later check proves the
        // value follows the move and is not kept from this first read.
        loFirst.getGlobalX();
        // Detaching the second object from the shared reference must leave the first one attached.
        loSecond.setReference(null);
        loReference.translate(5, 0, 0);
        assertEquals(5, loFirst.getGlobalX(), EPSILON);
        SpatialData loEqual = new SpatialData(5, 0, 0);
        // loEqual has the same values as loReference, yet only moves of the reference actually set
        // are followed: 5 + 10 gives 15.
        loFirst.setReference(loEqual);
        loEqual.translate(10, 0, 0);
        assertEquals(15, loFirst.getGlobalX(), EPSILON);
    }

    @Test
    void rotateAddsOnTheSameAxisAndComposesOnAnother() {
        SpatialData loData = new SpatialData(0, 0, 0, 0, 0, 1, 0.3);
        // The axis (0, 0, 2) is parallel to z, so the angles add: 0.3 + 0.5 = 0.8.
        loData.rotate(0, 0, 2, 0.5);
        assertEquals(0.8, loData.getRotAngle(), EPSILON);
        // The opposite axis subtracts the same amount, which brings the angle back to 0.3.
        loData.rotate(0, 0, -2, 0.5);
        assertEquals(0.3, loData.getRotAngle(), EPSILON);

        SpatialData loTurned = new SpatialData();
        // The axis length does not count: (2, 0, 0) is reported as the unit axis (1, 0, 0).
        loTurned.rotate(2, 0, 0, Math.PI / 2);
        assertGlobal(new double[]{0, 0, 0, 1, 0, 0, Math.PI / 2}, loTurned);
        // A turn about z after a turn about x composes to the same 2π/3 about (1, -1, 1)/sqrt(3)
        // as the grandchild above.
        loTurned.rotate(0, 0, 1, Math.PI / 2);
        assertGlobal(new double[]{0, 0, 0, 1 / Math.sqrt(3), -1 / Math.sqrt(3), 1 / Math.sqrt(3), 2 * Math.PI / 3}, loTurned);
    }
}
