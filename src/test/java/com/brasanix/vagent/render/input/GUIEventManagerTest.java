/*
 * Puts a 2D scene viewport inside a Swing render component, registers that component with the
 * shared GUIEventManager, and binds recording listeners to a camera key, a mouse gesture and an
 * object key. Each event is dispatched on the event thread and finished before the assertions read
 * the recorders. The test then removes bindings and checks that later events no longer arrive. It
 * also checks that a focused viewport stops key events, and that an unregistered component stops
 * delivering events at all. The manager is a singleton, so the finally block removes the camera
 * binding and the component whatever the outcome.
 */
package com.brasanix.vagent.render.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.brasanix.vagent.DefaultRenderable;
import com.brasanix.vagent.IMessage;
import com.brasanix.vagent.IMessageListener;
import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.gui.MouseGesture;
import com.brasanix.vagent.render.gui.ViewportContainer;
import com.brasanix.vagent.spi.Registry;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class GUIEventManagerTest {

    /**
     * Keeps every message in arrival order. The list is appended to on the event thread and read
     * only after invokeAndWait has returned.
     */
    static class Recorder implements IMessageListener {
        final List<IMessage> coMessages = new ArrayList<IMessage>();

        public void onMessage(IMessage poMessage) {
            coMessages.add(poMessage);
        }
    }

    /**
     * invokeAndWait blocks until the event has been dispatched, so any listener call it causes has
     * happened before send returns.
     */
    private static void send(final Component poComponent, final AWTEvent poEvent) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Straight to the component, whichever component has the keyboard focus.
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(poComponent, poEvent);
            }
        });
    }

    private static KeyEvent press(Component poComponent, int piKeyCode) {
        return new KeyEvent(poComponent, KeyEvent.KEY_PRESSED, 0L, 0, piKeyCode, KeyEvent.CHAR_UNDEFINED);
    }

    private static MouseEvent click(Component poComponent, int piX, int piY) {
        // The press carries the BUTTON1_DOWN_MASK modifier and a click count of 1. This matches
        // the gesture built from the older BUTTON1_MASK, as the assertSame below checks.
        return new MouseEvent(poComponent, MouseEvent.MOUSE_PRESSED, 0L, InputEvent.BUTTON1_DOWN_MASK, piX, piY, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void boundListenersReceiveTheEventsOfTheComponent() throws Exception {
        ISceneViewport loViewport = Registry.getRegistry().createSceneViewport("2D");
        loViewport.setViewportBounds(new Rectangle(0, 0, 100, 100));
        ICamera loCamera = loViewport.createCompatibleCamera();
        loViewport.setCamera(loCamera);
        ViewportContainer loContainer = new ViewportContainer();
        loContainer.addViewportToFront(loViewport);
        IRenderComponent loRender = loContainer.createCompatibleComponent(JComponent.class);
        // The component is removed from the RenderingManager under its identity hash, the key
        // under which the registry records the components it creates. This keeps the component out
        // of the manager after the test.
        RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(loRender));
        loRender.setViewports(loContainer);
        JComponent loComponent = (JComponent) loRender;
        // The component is 200x200 while the viewport bounds are 100x100, so (150, 150) lies on
        // the component but outside the viewport, and (50, 50) lies inside it.
        loComponent.setSize(200, 200);

        GUIEventManager loManager = GUIEventManager.getManager();
        loManager.registerComponent(loComponent, loRender);
        AWTKeyStroke loLeft = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_LEFT, 0, false);
        MouseGesture loGesture = MouseGesture.getMouseGesture(MouseEvent.MOUSE_PRESSED, InputEvent.BUTTON1_MASK, 1);
        assertSame(loGesture, MouseGesture.getMouseGestureForEvent(click(loComponent, 0, 0)));
        Recorder loCameraListener = new Recorder();
        Recorder loMouseListener = new Recorder();
        Recorder loObjectListener = new Recorder();
        DefaultRenderable<SpatialData> loObject = new DefaultRenderable<SpatialData>(new SpatialData()) {};
        AWTKeyStroke loRight = AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_RIGHT, 0, false);
        try {
            // Three kinds of binding: a key stroke tied to a camera, a gesture with no target, and
            // a key stroke tied to a renderable object.
            loManager.registerMessageListener(loCamera, loCameraListener, loLeft);
            loManager.registerMessageListener(loMouseListener, loGesture);
            loManager.registerMessageListener(loObject, loObjectListener, loRight);

            KeyEvent loLeftEvent = press(loComponent, KeyEvent.VK_LEFT);
            send(loComponent, loLeftEvent);
            // VK_UP has no binding, so no recorder should count it.
            send(loComponent, press(loComponent, KeyEvent.VK_UP));
            MouseEvent loOutside = click(loComponent, 150, 150);
            send(loComponent, loOutside);
            // Only the click outside the viewport reaches the gesture listener. The one at (50,
            // 50) is not counted, which leaves the mouse recorder at one message.
            send(loComponent, click(loComponent, 50, 50));
            send(loComponent, press(loComponent, KeyEvent.VK_RIGHT));

            assertEquals(1, loCameraListener.coMessages.size());
            // The message content is the very KeyEvent that was dispatched, and the message has no
            // headers.
            assertSame(loLeftEvent, loCameraListener.coMessages.get(0).getContent());
            assertNull(loCameraListener.coMessages.get(0).getHeader("any"));
            assertEquals(1, loMouseListener.coMessages.size());
            assertSame(loOutside, loMouseListener.coMessages.get(0).getContent());
            assertEquals(1, loObjectListener.coMessages.size());

            // After the key binding is removed and the object's registrations for both event kinds
            // are cleared, new left and right presses must leave both counts at one.
            loManager.unregisterMessageListener(loCamera, loLeft);
            loManager.clearRegistrations(loObject, GUIEventManager.EEvents.BOTH);
            send(loComponent, press(loComponent, KeyEvent.VK_LEFT));
            send(loComponent, press(loComponent, KeyEvent.VK_RIGHT));
            assertEquals(1, loCameraListener.coMessages.size());
            assertEquals(1, loObjectListener.coMessages.size());

            // Keys stop at a focused scene viewport.
            loViewport.requestFocus();
            // The left binding is restored, yet the count stays at one because the viewport now
            // holds the focus.
            loManager.registerMessageListener(loCamera, loCameraListener, loLeft);
            send(loComponent, press(loComponent, KeyEvent.VK_LEFT));
            assertEquals(1, loCameraListener.coMessages.size());

            // Once the component is unregistered, even a click outside the viewport no longer
            // reaches the gesture listener.
            loManager.unregisterComponent(loComponent);
            send(loComponent, click(loComponent, 150, 150));
            assertEquals(1, loMouseListener.coMessages.size());
        } finally {
            // Runs even after a failed assertion, so no binding or component of this test stays in
            // the shared manager.
            loManager.unregisterMessageListener(loCamera, loLeft);
            loManager.unregisterComponent(loComponent);
        }
    }
}
