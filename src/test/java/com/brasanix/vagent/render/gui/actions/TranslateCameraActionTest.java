/*
 * Checks that TranslateCameraAction adds its step to one coordinate of a 2D camera's point of
 * view, whether a key event or a mouse event triggers it, and that it leaves a camera with no
 * point of view untouched.
 */
package com.brasanix.vagent.render.gui.actions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.r2d.Camera2D;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class TranslateCameraActionTest {

    @Test
    void movesThePointOfViewAlongItsAxis() {
        Camera2D loCamera = new Camera2D();
        SpatialData loView = new SpatialData(1, 2, 3);
        loCamera.setPointOfView(loView);
        JPanel loSource = new JPanel();
        KeyEvent loKey = new KeyEvent(loSource, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED);

        // Starting from (1, 2, 3), the three steps give x 1+2=3, y 2-0.5=1.5 and z 3+1=4.
        new TranslateCameraAction(TranslateCameraAction.EAxis.X, 2.0).actionPerformed(loKey, loCamera);
        new TranslateCameraAction(TranslateCameraAction.EAxis.Y, -0.5).actionPerformed(loKey, loCamera);
        new TranslateCameraAction(TranslateCameraAction.EAxis.Z, 1.0).actionPerformed(loKey, loCamera);
        // A camera without a point of view is left alone.
        new TranslateCameraAction(TranslateCameraAction.EAxis.X, 2.0).actionPerformed(loKey, new ICamera() { });

        // The values are read from loView itself, so the action is expected to change the
        // SpatialData instance held by the camera rather than replace it.
        assertArrayEquals(new double[]{3, 1.5, 4}, new double[]{loView.getX(), loView.getY(), loView.getZ()});

        MouseEvent loClick = new MouseEvent(loSource, MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false);
        // A mouse click moves the view as well: y goes from 1.5 to 1.5+3=4.5, while x and z stay
        // at 3 and 4.
        new TranslateCameraAction(TranslateCameraAction.EAxis.Y, 3.0).actionPerformed(loClick, loCamera);
        new TranslateCameraAction(TranslateCameraAction.EAxis.X, 2.0).actionPerformed(loClick, new ICamera() { });
        assertArrayEquals(new double[]{3, 4.5, 4}, new double[]{loView.getX(), loView.getY(), loView.getZ()});
    }
}
