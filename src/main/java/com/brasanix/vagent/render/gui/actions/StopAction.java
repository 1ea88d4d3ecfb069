/*
 * Stops the scheduler once the user confirms in a yes/no dialog. A simulation that is running is
 * paused while the question is open and set running again if the user declines. A confirmed stop
 * disables this action, and PlayPauseAction turns it back on the next time it runs.
 */
package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.Scheduler;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Action de stop de la simulation. L'utilisateur est amené à confirmer
 * son action par une boîte de dialogue.
 */
public class StopAction extends AbstractAction {

	//--------------------------------------------------------------------

	StopAction() {
		this.putValue(Action.NAME, "Stop");
		this.putValue(Action.SHORT_DESCRIPTION, "Stoppe l'exécution");
		this.putValue(Action.LONG_DESCRIPTION, "Stoppe l'exécution de la simulation");
		this.putValue(Action.ACTION_COMMAND_KEY, Actions.ACTION_STOP);
	}

	//--------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		Scheduler loScheduler = Scheduler.getScheduler();
		// Only a run that this action paused is resumed afterwards; a simulation that was already
		// paused or stopped is left as it was.
		boolean lbMustPause = (loScheduler.getRunningMode() == ERunningMode.RUN);

		// pause while the user is asked for confirmation
		if (lbMustPause) {
			loScheduler.setRunningMode(ERunningMode.PAUSE);
		}

		// The call blocks until the user answers; closing the dialog gives CLOSED_OPTION, which is
		// handled like No.
		int liResult = JOptionPane.showConfirmDialog(
			SwingUtilities.getWindowAncestor((Component)poEvent.getSource()),
			"Arrêter la simulation ?", "Confirmation",
			JOptionPane.YES_NO_OPTION,
			JOptionPane.QUESTION_MESSAGE);

		if (liResult == JOptionPane.YES_OPTION) {
			loScheduler.setRunningMode(ERunningMode.STOP);
			// Disabled until the Play/Pause action next runs.
			setEnabled(false);
		} else {
			if (lbMustPause) {
				loScheduler.setRunningMode(ERunningMode.RUN);
			}
		}
	}

	//--------------------------------------------------------------------

}
