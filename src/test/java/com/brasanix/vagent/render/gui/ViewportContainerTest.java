/*
 * Checks the stack of viewports in a container. It covers where each add and move places a
 * viewport, the refusal of a viewport that needs OpenGL, the links kept in both directions between
 * viewports, containers and render components, the lookup of a viewport by point and the tracking
 * of focus. The order helper turns the stack into letters, so each step is compared against a
 * short string.
 */
package com.brasanix.vagent.render.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brasanix.vagent.render.IViewport;
import com.brasanix.vagent.spi.Registry;

import java.awt.Rectangle;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class ViewportContainerTest {

    @Test
    void stackOrdersFindsAndRefusesViewports() {
        Registry loRegistry = Registry.getRegistry();
        IViewport loA = loRegistry.createSceneViewport("2D");
        IViewport loB = loRegistry.createSceneViewport("Text");
        IViewport loC = loRegistry.createSceneViewport("2D");
        IViewport loD = loRegistry.createSceneViewport("2D");
        // The proxy answers only getRequiredTechnos, requiring OpenGL, and returns null from every
        // other method. Each of the three add methods refuses it.
        IViewport lo3D = (IViewport) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IViewport.class},
                (poProxy, poMethod, paoArgs) -> poMethod.getName().equals("getRequiredTechnos") ? new String[]{"OpenGL"} : null);
        ViewportContainer loContainer = new ViewportContainer();

        // Index 0 is the front. After A is added at the back and B at the front, the stack is BA.
        // C goes in at index 1, giving BCA, and D goes to the back, giving BCAD.
        loContainer.addViewportToBack(loA);
        loContainer.addViewportToFront(loB);
        loContainer.addViewport(loC, 1);
        loContainer.addViewportToBack(loD);
        assertFalse(loContainer.addViewportToFront(lo3D));
        assertFalse(loContainer.addViewportToBack(lo3D));
        assertFalse(loContainer.addViewport(lo3D, 0));
        assertEquals("BCAD", order(loContainer, loA, loB, loC, loD));

        // Each side knows what holds it.
        assertArrayEquals(new Object[]{loContainer}, loA.getContainers());
        SwingJ2DComponent loSwing = new SwingJ2DComponent();
        StreamTextComponent loText = new StreamTextComponent();
        loSwing.setViewports(loContainer);
        loText.setViewports(loContainer);
        // Giving loText another container drops its link to loContainer, so only loSwing remains.
        loText.setViewports(new ViewportContainer());
        assertArrayEquals(new Object[]{loSwing}, loContainer.getContainers());

        // The target index counts positions before the move, so B is placed before D: CABD.
        loContainer.moveViewport(0, 3);
        assertEquals("CABD", order(loContainer, loA, loB, loC, loD));
        // D goes before A: CDAB. Sending C to the back and then bringing it to the front gives
        // CDAB again.
        loContainer.moveViewport(3, 1);
        assertEquals("CDAB", order(loContainer, loA, loB, loC, loD));
        loContainer.moveViewportToBack(0);
        loContainer.moveViewportToFront(3);
        assertEquals("CDAB", order(loContainer, loA, loB, loC, loD));
        assertSame(loD, loContainer.removeViewport(1));
        assertEquals("CAB", order(loContainer, loA, loB, loC, loD));
        // Removing a viewport also clears its own link to the container.
        assertEquals(0, loD.getContainers().length);

        // The last viewport whose bounds hold the point is found; no bounds hold every point.
        loContainer.moveViewportToFront(2);
        loA.setViewportBounds(new Rectangle(0, 0, 10, 10));
        loC.setViewportBounds(new Rectangle(100, 0, 10, 10));
        assertSame(loA, loContainer.getViewportAtLocation(5, 5));
        assertSame(loB, loContainer.getViewportAtLocation(50, 50));
        loContainer.removeViewport(0);
        // With B removed, the point (50, 50) lies in neither bounded viewport.
        assertNull(loContainer.getViewportAtLocation(50, 50));
        assertSame(loC, loContainer.getViewportAtLocation(105, 5));

        // No viewport has focus until one asks for it.
        assertNull(loContainer.getFocusedViewport());
        loC.requestFocus();
        assertSame(loC, loContainer.getFocusedViewport());
    }

    /**
     * Each viewport is mapped to a letter by its position in the arguments, reading the container
     * from index 0. Viewports not passed in are skipped.
     */
    private static String order(ViewportContainer poContainer, IViewport... paoViewports) {
        StringBuilder loOrder = new StringBuilder();
        for (int i = 0; i < poContainer.getViewportsCount(); i++)
            for (int j = 0; j < paoViewports.length; j++)
                if (poContainer.getViewport(i) == paoViewports[j])
                    loOrder.append((char) ('A' + j));
        return loOrder.toString();
    }
}
