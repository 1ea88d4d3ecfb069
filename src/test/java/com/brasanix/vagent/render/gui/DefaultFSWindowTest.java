/*
 * Checks the full-screen window on the default screen device. A Robot samples the screen to
 * confirm that the window's rendering loop thread paints the scene and keeps the toolbar drawn.
 * The toolbar must hide and show on mouse events, and the play/pause and exit buttons must drive
 * the shared Scheduler. A second test gives the window a device without full-screen support and
 * expects it to be refused. The teardown stops the scheduler, disposes the window on the event
 * thread and unregisters its render component.
 */
package com.brasanix.vagent.render.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.Renderings;
import com.brasanix.vagent.Renderings.Agent;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerRuns;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.RenderingManager;

import java.awt.Color;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DefaultFSWindowTest {

    /**
     * The field is set on the event thread and read by the teardown. It stays null when the
     * constructor throws.
     */
    private DefaultFSWindow coWindow;

    @AfterEach
    void closeWindow() throws Exception {
        // The scheduler is stopped before the window is disposed, so no step renders into a
        // disposed window.
        SchedulerRuns.stop();
        if (coWindow != null) {
            SwingUtilities.invokeAndWait(() -> coWindow.dispose());
            // Render components are unregistered under System.identityHashCode of the component.
            RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(coWindow.getRenderComponent()));
        }
    }

    @Test
    void fullScreenWindowPaintsUntilExit() throws Exception {
        // A real screen is needed here, because in a headless environment this call throws
        // HeadlessException.
        final GraphicsDevice loDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        final ViewportContainer loContainer = DefaultWindowTest.container2D();
        // The agent at (200, 200) carries a red square, which is the colour the screen samples
        // look for.
        Agent loAgent = new Agent(200, 200);
        loAgent.attachRendering(Renderings.square(loAgent, Color.RED));
        ((ISceneViewport) loContainer.getViewport(0)).getScene().add(loAgent);
        SwingUtilities.invokeAndWait(() -> {
            coWindow = new DefaultFSWindow(loDevice);
            assertTrue(coWindow.setViewports(loContainer));
        });
        assertTrue(coWindow.isUndecorated());
        assertSame(coWindow, loDevice.getFullScreenWindow());
        Thread loLoop = coWindow.coRenderingLoop;
        assertTrue(loLoop.isAlive());
        final List<Throwable> loErrors = Collections.synchronizedList(new ArrayList<Throwable>());
        // Errors thrown on the loop thread would otherwise only be printed, so they are collected
        // and asserted empty at the end.
        loLoop.setUncaughtExceptionHandler((poThread, poError) -> loErrors.add(poError));

        // Each frame of the loop reaches the screen: most captures show the scene's red square.
        final JComponent loRender = (JComponent) coWindow.getRenderComponent();
        Robot loRobot = new Robot(loDevice);
        Point loSquare = loRender.getLocationOnScreen();
        // The sample point is offset 205 right and 205 up from the bottom-left of the render
        // component. It is meant to fall inside the square drawn for the agent at (200, 200), so
        // it must change if the agent moves.
        loSquare.translate(205, loRender.getHeight() - 205);
        int liRed = 0;
        // There are 80 samples 10 ms apart, and the test asks for more than half of them to be
        // red. This allows for captures taken while a frame is being redrawn.
        for (int i = 0; i < 80; i++, Thread.sleep(10))
            if (Color.RED.equals(loRobot.getPixelColor(loSquare.x, loSquare.y)))
                liRed++;
        assertTrue(liRed > 40, liRed + " of 80 captures show the scene");

        // The toolbar hides when the mouse enters the render area and comes back, drawn, at its
        // top edge while the loop paints: its strip shows more than one colour.
        int liUndrawn = 0;
        for (int i = 0; i < 40; i++) {
            // Entering at (50, 50) hides the toolbar, and a move to y = 2, near the top edge,
            // shows it again.
            SwingUtilities.invokeAndWait(() -> loRender.dispatchEvent(new MouseEvent(loRender, MouseEvent.MOUSE_ENTERED, 0L, 0, 50, 50, 0, false)));
            assertFalse(coWindow.coToolBar.isVisible());
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> loRender.dispatchEvent(new MouseEvent(loRender, MouseEvent.MOUSE_MOVED, 0L, 0, 50, 2, 0, false)));
            assertTrue(coWindow.coToolBar.isVisible());
            Thread.sleep(20);
            // An empty task waits until the event thread has run the layout and paint work posted
            // so far, before the screen capture is taken.
            SwingUtilities.invokeAndWait(() -> { });
            Rectangle loStrip = new Rectangle(coWindow.coToolBar.getLocationOnScreen(), coWindow.coToolBar.getSize());
            BufferedImage loImage = loRobot.createScreenCapture(loStrip);
            int[] laiPixels = loImage.getRGB(0, 0, loImage.getWidth(), loImage.getHeight(), null, 0, loImage.getWidth());
            // A strip of a single colour means nothing was drawn over the toolbar's background.
            if (Arrays.stream(laiPixels).distinct().count() < 2)
                liUndrawn++;
        }
        assertEquals(0, liUndrawn, liUndrawn + " of 40 cycles left the toolbar undrawn");

        Scheduler loScheduler = Scheduler.getScheduler();
        // The mode is set to RUN directly, so the first click pauses and the button then reads
        // "Play".
        loScheduler.setRunningMode(ERunningMode.RUN);
        SwingUtilities.invokeAndWait(() -> coWindow.coButPlayPause.doClick(0));
        assertEquals(ERunningMode.PAUSE, loScheduler.getRunningMode());
        assertEquals("Play", coWindow.coButPlayPause.getText());
        SwingUtilities.invokeAndWait(() -> coWindow.coButPlayPause.doClick(0));
        assertEquals(ERunningMode.RUN, loScheduler.getRunningMode());

        SwingUtilities.invokeAndWait(() -> coWindow.coButExit.doClick(0));
        // The loop thread must have ended by the time the exit click returns.
        assertFalse(loLoop.isAlive());
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(ERunningMode.STOP, loScheduler.getRunningMode());
        assertTrue(loErrors.isEmpty(), loErrors.toString());
    }

    @Test
    void aDeviceWithoutFullScreenIsRefused() {
        final GraphicsDevice loScreen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
        // The device delegates to the real screen but reports no full-screen support.
        GraphicsDevice loDevice = new GraphicsDevice() {
            public int getType() { return loScreen.getType(); }
            public String getIDstring() { return "windowed"; }
            public GraphicsConfiguration[] getConfigurations() { return loScreen.getConfigurations(); }
            public GraphicsConfiguration getDefaultConfiguration() { return loScreen.getDefaultConfiguration(); }
            public boolean isFullScreenSupported() { return false; }
        };
        assertThrows(UnsupportedOperationException.class, () -> new DefaultFSWindow(loDevice));
    }
}
