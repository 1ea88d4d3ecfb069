/*
 * Checks the windowed frame: its render component sits in the content pane's centre, its toolbar
 * offers the three actions, and its status labels follow scheduler runs. Closing the window while
 * a run is going asks for confirmation, and only "Yes" stops the scheduler and disposes the
 * window. container2D builds the one-viewport 2D container that DefaultFSWindowTest also uses.
 * Each test assigns the window, because the teardown disposes it unconditionally.
 */
package com.brasanix.vagent.render.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.Scene;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerRuns;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.spi.Registry;

import java.awt.BorderLayout;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class DefaultWindowTest {

    private DefaultWindow coWindow;

    @AfterEach
    void closeWindow() throws Exception {
        SchedulerRuns.stop();
        SwingUtilities.invokeAndWait(() -> coWindow.dispose());
        // The render component is null when no viewports were set, as in the closing test.
        if (coWindow.getRenderComponent() != null)
            RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(coWindow.getRenderComponent()));
    }

    /**
     * A 2D scene viewport is created from the registry and given an empty scene, plus an
     * environment and a camera made to match it. It is then placed in a new container.
     */
    static ViewportContainer container2D() {
        ISceneViewport loViewport = Registry.getRegistry().createSceneViewport("2D");
        loViewport.setScene(new Scene());
        loViewport.setEnvironment(loViewport.createCompatibleEnvironment());
        loViewport.setCamera(loViewport.createCompatibleCamera());
        ViewportContainer loContainer = new ViewportContainer();
        loContainer.addViewportToFront(loViewport);
        return loContainer;
    }

    @Test
    void showsTheRenderComponentTheActionsAndTheRunStatus() throws Exception {
        final ViewportContainer loContainer = container2D();
        SwingUtilities.invokeAndWait(() -> {
            coWindow = new DefaultWindow();
            assertTrue(coWindow.setViewports(loContainer));
            coWindow.setVisible(true);
        });
        BorderLayout loLayout = (BorderLayout) coWindow.getContentPane().getLayout();
        assertSame(coWindow.getRenderComponent(), loLayout.getLayoutComponent(BorderLayout.CENTER));
        assertSame(loContainer, coWindow.getRenderComponent().getViewports());
        List<String> loButtons = new ArrayList<String>();
        for (int i = 0; i < coWindow.getToolBar().getComponentCount(); i++)
            loButtons.add(((AbstractButton) coWindow.getToolBar().getComponent(i)).getText());
        // The toolbar buttons are read in component order, and their labels are French.
        assertEquals("[Play, Stop, Préférences]", loButtons.toString());

        // Read at tick 1: the window's listener has shown tick 0 by then.
        final List<String> loStatus = new ArrayList<String>();
        // The labels are read only at tick 1, so each run adds exactly one entry.
        SchedulerRuns.TickAction loReadStatus = plTick -> {
            if (plTick == 1)
                loStatus.add(coWindow.coLabelRunMode.getText() + " | " + coWindow.coLabelTimeMode.getText() + " | " + coWindow.coLabelTime.getText());
        };
        SchedulerRuns.runSteps(200, loReadStatus);
        // The window heard the stop after the helper's listener, on the scheduler's thread.
        SchedulerRuns.await(() -> "Stop".equals(coWindow.coLabelRunMode.getText())
                && "-- s (~--.--- fps)".equals(coWindow.coLabelTime.getText()));
        // A second, shorter run shows the same status again at tick 1, which gives the two
        // identical entries expected below.
        SchedulerRuns.runSteps(2, loReadStatus);
        assertEquals("[Exécution | Temps virtuel | 0 s (~1 fps), Exécution | Temps virtuel | 0 s (~1 fps)]", loStatus.toString());
    }

    @Test
    void closingAsksToStopFirst() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            coWindow = new DefaultWindow("Fermeture");
            coWindow.setVisible(true);
        });
        Scheduler loScheduler = Scheduler.getScheduler();
        // The mode must be RUN, or closing would not ask first.
        loScheduler.setRunningMode(ERunningMode.RUN);
        final WindowEvent loClosing = new WindowEvent(coWindow, WindowEvent.WINDOW_CLOSING);

        // The event is queued rather than dispatched with invokeAndWait, because the confirmation
        // dialog holds that call until answered. The test thread has to stay free to click the
        // dialog's button.
        SwingUtilities.invokeLater(() -> coWindow.dispatchEvent(loClosing));
        // The button text comes from the look and feel's localised option pane strings.
        Dialogs.click(UIManager.getString("OptionPane.noButtonText"));
        // Waiting for the event thread lets the answer's effects happen before they are checked.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(ERunningMode.RUN, loScheduler.getRunningMode());
        assertTrue(coWindow.isDisplayable());

        SwingUtilities.invokeLater(() -> coWindow.dispatchEvent(loClosing));
        Dialogs.click(UIManager.getString("OptionPane.yesButtonText"));
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(ERunningMode.STOP, loScheduler.getRunningMode());
        assertFalse(coWindow.isDisplayable());
    }
}
