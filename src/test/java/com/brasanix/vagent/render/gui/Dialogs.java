/*
 * Test helper that finds shown JDialogs by polling on the event thread and clicks the button with
 * a given text, or counts the dialogs currently shown. Every walk over windows and components runs
 * inside invokeAndWait, while the calling thread waits and retries. Callers that open a dialog
 * with invokeLater can answer it from the test thread.
 */
package com.brasanix.vagent.render.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Test helper: answers the dialogs that the program shows.
 */
public final class Dialogs {

    /**
     * Only static methods are offered, so no instances are made.
     */
    private Dialogs() {
    }

    /**
     * Clicks the button with this text in a shown dialog, waiting up to 10 s for it.
     */
    public static void click(String pSText) throws Exception {
        // The deadline is 10 s, expressed in nanoseconds.
        long llEnd = System.nanoTime() + 10000000000L;
        // A one-element array lets the event-thread lambda hand back the button it found.
        final AbstractButton[] laoButton = new AbstractButton[1];
        while (laoButton[0] == null) {
            if (System.nanoTime() > llEnd)
                fail("no dialog with a button " + pSText);
            // Sleeping before each search gives a dialog opened by invokeLater time to appear.
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> {
                for (Window loWindow : Window.getWindows())
                    if (loWindow instanceof JDialog && loWindow.isShowing() && laoButton[0] == null)
                        laoButton[0] = find(loWindow, pSText);
            });
        }
        // The click happens on the event thread, with no press delay.
        SwingUtilities.invokeAndWait(() -> laoButton[0].doClick(0));
    }

    /** @return The shown dialogs. */
    public static int countShown() throws Exception {
        final int[] laiCount = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            for (Window loWindow : Window.getWindows())
                if (loWindow instanceof JDialog && loWindow.isShowing())
                    laiCount[0]++;
        });
        return laiCount[0];
    }

    /**
     * The search is depth-first in component order and returns the first button whose text matches
     * exactly, or null when none does.
     */
    private static AbstractButton find(Container poContainer, String pSText) {
        for (Component loChild : poContainer.getComponents()) {
            if (loChild instanceof AbstractButton && pSText.equals(((AbstractButton) loChild).getText()))
                return (AbstractButton) loChild;
            if (loChild instanceof Container) {
                AbstractButton loButton = find((Container) loChild, pSText);
                if (loButton != null)
                    return loButton;
            }
        }
        return null;
    }
}
