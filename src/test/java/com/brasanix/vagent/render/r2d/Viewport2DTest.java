/*
 * Builds a 2D viewport from the registry whose scene holds one agent drawn as a red square over a
 * blue environment. The camera sits at (50, 20) with zoom 2, and the viewport bounds start at
 * x=30. The Swing component is painted into an off-screen image, and single pixel colors confirm
 * the scene-to-screen mapping, the background area and a clipped repaint. The component is then
 * shown in a window, and a counting rendering checks that each scheduler step repaints it. The
 * finally block removes the component from the RenderingManager and disposes the window.
 */
package com.brasanix.vagent.render.r2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.IRenderableObject;
import com.brasanix.vagent.IRendering;
import com.brasanix.vagent.Renderings;
import com.brasanix.vagent.Renderings.Agent;
import com.brasanix.vagent.Scene;
import com.brasanix.vagent.SchedulerRuns;
import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.gui.SwingJ2DComponent;
import com.brasanix.vagent.render.gui.ViewportContainer;
import com.brasanix.vagent.spi.Registry;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class Viewport2DTest {

    @Test
    void swingComponentDrawsTheSceneThroughTheCamera() throws Exception {
        Viewport2D loViewport = (Viewport2D) Registry.getRegistry().createSceneViewport("2D");
        Scene loScene = new Scene();
        Agent loAgent = new Agent(1, 1);
        loAgent.attachRendering(Renderings.square(loAgent, Color.RED));
        loScene.add(loAgent);
        loViewport.setScene(loScene);
        Environment2D loEnvironment = (Environment2D) loViewport.createCompatibleEnvironment();
        loEnvironment.setBackground(Color.BLUE);
        loViewport.setEnvironment(loEnvironment);
        Camera2D loCamera = (Camera2D) loViewport.createCompatibleCamera();
        loCamera.setPointOfView(new SpatialData(50, 20, 0));
        loCamera.setZoomFactor(2.0);
        loViewport.setCamera(loCamera);
        // Antialiasing is off so pixels near the square's edges are pure red or blue, which the
        // exact RGB comparisons need.
        loViewport.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        loViewport.setViewportBounds(new Rectangle(30, 0, 150, 100));
        ViewportContainer loContainer = new ViewportContainer();
        loContainer.addViewportToFront(loViewport);

        IRenderComponent loRender = loContainer.createCompatibleComponent(JComponent.class);
        assertTrue(loRender instanceof SwingJ2DComponent);
        loRender.setViewports(loContainer);
        final JComponent loComponent = (JComponent) loRender;
        loComponent.setSize(200, 100);
        // TYPE_INT_RGB starts all black and has no alpha, so pixels the component never paints
        // read back as Color.BLACK.
        BufferedImage loImage = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        Graphics2D loGraphics = loImage.createGraphics();
        loComponent.paint(loGraphics);
        loGraphics.dispose();

        // Scene (1,1) to (11,11), zoomed twice, shifted by the camera and the bounds, y upwards:
        // x from 82 to 102, y from 100-42 to 100-22. The background starts at the bounds.
        assertEquals(Color.RED.getRGB(), loImage.getRGB(90, 70));
        // Worked mapping: x = 30 + 50 + 2·sx and y = 100 − (20 + 2·sy). (75, 70) is left of x 82
        // and (90, 50) is above y 58, so both show the background. (40, 10) is inside the bounds
        // but off the square.
        assertEquals(Color.BLUE.getRGB(), loImage.getRGB(75, 70));
        assertEquals(Color.BLUE.getRGB(), loImage.getRGB(90, 50));
        assertEquals(Color.BLUE.getRGB(), loImage.getRGB(40, 10));
        // (10, 10) is left of the bounds at x=30, so nothing is painted there.
        assertEquals(Color.BLACK.getRGB(), loImage.getRGB(10, 10));

        // Painted under a clip away from the origin, the environment fills the clip.
        loImage = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB);
        loGraphics = loImage.createGraphics();
        // The clip covers x 150 to 170 and y 10 to 30, and the probe at (160, 20) sits inside it.
        loGraphics.setClip(150, 10, 20, 20);
        loComponent.paint(loGraphics);
        loGraphics.dispose();
        assertEquals(Color.BLUE.getRGB(), loImage.getRGB(160, 20));

        // Shown in a window, the component is painted at the end of each step.
        final AtomicInteger loPaints = new AtomicInteger();
        // A second rendering of type "2D" only counts how often the agent is rendered, so the
        // repaint count can be read without looking at pixels.
        loAgent.attachRendering(new IRendering() {
            public String getType() {
                return "2D";
            }

            public IRenderableObject getObject() {
                return null;
            }

            public void render(IRenderContext poContext) {
                loPaints.incrementAndGet();
            }
        });
        final JFrame loFrame = new JFrame("2D");
        try {
            SwingUtilities.invokeAndWait(() -> {
                loFrame.add(loComponent);
                loFrame.setSize(300, 200);
                loFrame.setVisible(true);
            });
            // An empty task on the event thread lets the paints queued by showing the frame finish
            // before the baseline count is taken.
            SwingUtilities.invokeAndWait(() -> { });
            int liBefore = loPaints.get();
            SchedulerRuns.runSteps(3, plTick -> { });
            // At least one render per step is expected; ">=" allows extra paints that Swing may
            // run on its own.
            assertTrue(loPaints.get() >= liBefore + 3);
        } finally {
            RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(loRender));
            SwingUtilities.invokeAndWait(() -> loFrame.dispose());
        }
    }
}
