/*
 * Checks the GUI actions found through Actions: lookup by command, play/pause with its
 * initialisation sequence, stop with its confirmation, the preferences dialog and the full-screen
 * toggle. A small shown frame gives each action a source button. Actions run on the event thread,
 * and dialogs are answered through Dialogs from the test thread. The teardown stops the scheduler
 * so each test starts from STOP.
 */
package com.brasanix.vagent.render.gui.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerRuns;
import com.brasanix.vagent.SchedulerRuns.CountingUnit;
import com.brasanix.vagent.render.gui.Dialogs;
import com.brasanix.vagent.render.gui.PreferenceTab;

import java.awt.GraphicsDevice;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ActionsTest {

    private JFrame coFrame;

    private JButton coSource;

    @BeforeEach
    void showFrame() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            coFrame = new JFrame("actions");
            coSource = new JButton("source");
            coFrame.add(coSource);
            coFrame.setSize(400, 300);
            coFrame.setVisible(true);
        });
    }

    @AfterEach
    void closeFrame() throws Exception {
        SchedulerRuns.stop();
        SwingUtilities.invokeAndWait(() -> coFrame.dispose());
    }

    private void perform(Action poAction) throws Exception {
        // The action runs on the event thread, and the test waits until it returns.
        SwingUtilities.invokeAndWait(() -> poAction.actionPerformed(new ActionEvent(coSource, 0, "test")));
    }

    /**
     * This initialisation sequence counts its runs. It fails with the set message, or otherwise
     * releases its counting unit so the unit can run once the scheduler runs.
     */
    static class CountingInit extends InitSequence {
        final CountingUnit coUnit = new CountingUnit("init", null);
        String cSError;
        int ciRuns;

        @Override
        public void run() {
            super.run();
            ciRuns++;
            if (cSError != null)
                setError(cSError);
            else
                coUnit.setSuspended(false);
        }
    }

    @Test
    void declaredActionsAreFoundByTheirCommand() {
        Action loAction = new AbstractAction() {
            public void actionPerformed(ActionEvent poEvent) {
            }
        };
        loAction.putValue(Action.ACTION_COMMAND_KEY, "test_action");
        Actions.declareAction(loAction);
        assertSame(loAction, Actions.getAction("test_action"));
        assertNull(Actions.getAction("unknown_action"));
    }

    @Test
    void playPauseInitialisesOnceFromStopThenToggles() throws Exception {
        Action loPlayPause = Actions.getAction(Actions.ACTION_PLAY_PAUSE);
        Action loStop = Actions.getAction(Actions.ACTION_STOP);
        Scheduler loScheduler = Scheduler.getScheduler();
        final CountingInit loInit = new CountingInit();
        loInit.cSError = "pas de scène";
        ((PlayPauseAction) loPlayPause).setInitSequence(loInit);
        loStop.setEnabled(false);

        // A failing initialisation leaves the scheduler stopped and Stop disabled.
        perform(loPlayPause);
        assertEquals(ERunningMode.STOP, loScheduler.getRunningMode());
        assertFalse(loStop.isEnabled());
        assertTrue(loInit.hasFailed());

        loInit.cSError = null;
        perform(loPlayPause);
        // A second press runs the sequence again, and this time it succeeds.
        assertEquals(2, loInit.ciRuns);
        assertEquals(ERunningMode.RUN, loScheduler.getRunningMode());
        assertEquals("Pause", loPlayPause.getValue(Action.NAME));
        assertTrue(loStop.isEnabled());
        // The test waits until the released unit has run at least once.
        SchedulerRuns.await(() -> loInit.coUnit.ciRuns > 0);

        perform(loPlayPause);
        assertEquals(ERunningMode.PAUSE, loScheduler.getRunningMode());
        assertEquals("Play", loPlayPause.getValue(Action.NAME));
        perform(loPlayPause);
        assertEquals(ERunningMode.RUN, loScheduler.getRunningMode());
        SchedulerRuns.stop();
        perform(loPlayPause);
        // After a stop, another press leaves the count at 2, so the sequence does not run a third
        // time.
        assertEquals(2, loInit.ciRuns);
    }

    @Test
    void stopAsksForConfirmation() throws Exception {
        Action loStop = Actions.getAction(Actions.ACTION_STOP);
        Scheduler loScheduler = Scheduler.getScheduler();
        loScheduler.setRunningMode(ERunningMode.RUN);
        loStop.setEnabled(true);

        // The event is queued because the confirmation dialog blocks until answered, and Dialogs
        // answers it from this thread.
        SwingUtilities.invokeLater(() -> loStop.actionPerformed(new ActionEvent(coSource, 0, "stop")));
        Dialogs.click(UIManager.getString("OptionPane.noButtonText"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(ERunningMode.RUN, loScheduler.getRunningMode());
        assertTrue(loStop.isEnabled());

        SwingUtilities.invokeLater(() -> loStop.actionPerformed(new ActionEvent(coSource, 0, "stop")));
        Dialogs.click(UIManager.getString("OptionPane.yesButtonText"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(ERunningMode.STOP, loScheduler.getRunningMode());
        // Once the scheduler stops, Stop disables itself.
        assertFalse(loStop.isEnabled());
    }

    @Test
    void preferencesDialogAppliesItsTabs() throws Exception {
        PreferencesAction loPrefs = (PreferencesAction) Actions.getAction(Actions.ACTION_PREFERENCES);
        final int[] laiApplied = new int[1];
        // The tab counts its apply calls, so each button's effect can be checked.
        PreferenceTab loTab = new PreferenceTab("Réglages", new JPanel()) {
            public void initialize() {
            }

            public void apply() {
                laiApplied[0]++;
            }
        };
        loPrefs.addPreferenceTab(loTab);
        try {
            perform(loPrefs);
            // A second press while the dialog is open shows no second dialog.
            perform(loPrefs);
            assertEquals(1, Dialogs.countShown());
            // Apply applies the tabs and keeps the dialog open. OK applies them and closes it, and
            // Cancel closes it without applying.
            Dialogs.click("Apply");
            assertEquals(1, laiApplied[0]);
            assertEquals(1, Dialogs.countShown());
            Dialogs.click("OK");
            assertEquals(2, laiApplied[0]);
            assertEquals(0, Dialogs.countShown());

            perform(loPrefs);
            Dialogs.click("Cancel");
            assertEquals(2, laiApplied[0]);
            assertEquals(0, Dialogs.countShown());

            // Closed by its window's close button, it opens again on the next action.
            perform(loPrefs);
            SwingUtilities.invokeAndWait(() -> {
                for (Window loWindow : Window.getWindows())
                    if (loWindow instanceof JDialog && loWindow.isShowing())
                        loWindow.dispatchEvent(new WindowEvent(loWindow, WindowEvent.WINDOW_CLOSING));
            });
            assertEquals(0, Dialogs.countShown());
            perform(loPrefs);
            assertEquals(1, Dialogs.countShown());
            assertEquals(2, laiApplied[0]);
        } finally {
            // The action is shared across tests, so the tab is removed and its dialog disposed
            // here.
            loPrefs.coTabs.remove(loTab);
            loPrefs.disposeDialog();
        }
    }

    @Test
    void fullscreenActionTogglesItsWindow() throws Exception {
        FullscreenAction loAction = new FullscreenAction(coFrame);
        assertEquals("Plein écran", loAction.getValue(Action.NAME));
        GraphicsDevice loDevice = coFrame.getGraphicsConfiguration().getDevice();
        // Each press toggles the frame into and out of full screen on its own device.
        perform(loAction);
        assertSame(coFrame, loDevice.getFullScreenWindow());
        perform(loAction);
        assertNull(loDevice.getFullScreenWindow());
    }
}
