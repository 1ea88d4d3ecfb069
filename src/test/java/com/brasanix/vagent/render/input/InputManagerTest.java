/*
 * Sends real Swing key and mouse events into a visible frame and reads them through the
 * InputManager singleton's AWT input implementation. With the polling period set to zero, the test
 * calls poll itself and counts the calls each listener gets. A listener is told only when its
 * controller type had changes, and only once per poll. The test then sets a positive period and
 * waits for the timer to notify a new listener without an explicit poll. The finally block removes
 * the listeners, sets a positive period and disposes the frame.
 */
package com.brasanix.vagent.render.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class InputManagerTest {

    /**
     * Offers one controller of the given type and device object. The latch opens on the first call
     * so the timer part can wait for it.
     */
    static class Listener implements IInputListener<Object> {
        final UniversalController<Object> coController;
        final CountDownLatch coTold = new CountDownLatch(1);
        /**
         * Volatile because the timer thread may make the call while the test thread reads the
         * count.
         */
        volatile int ciCalls;

        Listener(EControllerType pEType, Object poController) {
            coController = new UniversalController<Object>(pEType, poController);
        }

        public void inputChanged(InputEvent poEvent) {
            ciCalls++;
            coTold.countDown();
        }

        @SuppressWarnings("unchecked")
        public UniversalController<Object>[] getControllers() {
            return new UniversalController[]{coController};
        }
    }

    private static void send(final Component poComponent, final AWTEvent poEvent) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(poComponent, poEvent);
            }
        });
    }

    @Test
    void pollsTellTheListenersOfTheControllersThatChanged() throws Exception {
        InputManager loManager = InputManager.getInstance();
        IInputImpl<Object> loImpl = loManager.getInputImpl();
        assertTrue(loImpl instanceof AWTInputImpl);
        final JFrame loFrame = new JFrame("input");
        final JPanel loPanel = new JPanel();
        Listener loKeyboard = new Listener(EControllerType.KEYBOARD, null);
        Listener loMouse = new Listener(EControllerType.MOUSE, null);
        Listener loOther = new Listener(EControllerType.KEYBOARD, "device");
        Listener loGamepad = new Listener(EControllerType.GAMEPAD, null);
        // With a zero period only the explicit poll() calls below report input, which keeps the
        // call counts exact.
        loManager.setPollingPeriod(0);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    loFrame.add(loPanel);
                    loFrame.setSize(200, 200);
                    loFrame.setVisible(true);
                }
            });
            // This poll runs before any listener is added, so input gathered while the frame
            // appears is not counted against the listeners.
            loManager.poll();
            loImpl.addInputListener(loKeyboard);
            loImpl.addInputListener(loMouse);
            loImpl.addInputListener(loOther);
            loImpl.addInputListener(loGamepad);

            send(loPanel, new KeyEvent(loPanel, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_A, 'a'));
            send(loPanel, new KeyEvent(loPanel, KeyEvent.KEY_RELEASED, 0L, 0, KeyEvent.VK_A, 'a'));
            // The press and release of A are reported in one call by the first poll. The second
            // poll finds nothing new, so the keyboard count is exactly 1.
            loManager.poll();
            loManager.poll();
            assertEquals(1, loKeyboard.ciCalls);
            assertEquals(0, loMouse.ciCalls);

            send(loPanel, new MouseEvent(loPanel, MouseEvent.MOUSE_PRESSED, 0L, 0, 10, 10, 1, false, MouseEvent.BUTTON1));
            // The keyboard listener is removed before B is pressed, so its count stays at 1, while
            // the mouse press reaches the mouse listener.
            loImpl.removeInputListener(loKeyboard);
            send(loPanel, new KeyEvent(loPanel, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_B, 'b'));
            loManager.poll();
            assertEquals(1, loKeyboard.ciCalls);
            assertEquals(1, loMouse.ciCalls);
            // A keyboard controller with its own device object gets none of the AWT keyboard
            // input, and the gamepad sees nothing.
            assertEquals(0, loOther.ciCalls);
            assertEquals(0, loGamepad.ciCalls);

            // The timer polls again once a period is set.
            Listener loLater = new Listener(EControllerType.KEYBOARD, null);
            loImpl.addInputListener(loLater);
            loManager.setPollingPeriod(5);
            send(loPanel, new KeyEvent(loPanel, KeyEvent.KEY_PRESSED, 0L, 0, KeyEvent.VK_C, 'c'));
            // The timer runs on its own schedule, so the test waits on the latch with a generous
            // timeout rather than sleeping for a fixed time.
            assertTrue(loLater.coTold.await(10, TimeUnit.SECONDS));
            loImpl.removeInputListener(loLater);
        } finally {
            loImpl.removeInputListener(loKeyboard);
            loImpl.removeInputListener(loMouse);
            loImpl.removeInputListener(loOther);
            loImpl.removeInputListener(loGamepad);
            loManager.setPollingPeriod(10);
            loFrame.dispose();
        }
    }
}
