package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.ExecUnitEvent;
import com.brasanix.vagent.ISchedulerListener;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerEvent;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Action de gestion de la reprise et pause de la simulation. Cette
 * action permet de :
 * <ul>
 * <li> reprendre la simulation après avoir été mise en pause par
 * l'utilisateur. Notons que l'utilisateur peut également décider de
 * mettre en pause alors que la simulation n'a jamais été lancée,
 * auquel cas ceci est sans effet </li>
 * <li> mettre la simulation en pause </li>
 * <li> lancer la simulation depuis son état STOP </li>
 * </ul>
 * Les contextes des deux derniers cas sont différents. Dans le cas de
 * la mise en pause, le moteur d'exécution attend sans réel coup de
 * pouce de notre part. Dans le cas du lancement de la simulation, cela
 * implique que le scheduler soit réinitialisé, que les agents soient à
 * nouveau chargés en mémoire, etc. Il y a donc une étape
 * d'initialisation à faire, qui n'a pas à être là et qui n'a pas à
 * être exécutée lorsque nous sommes en mode pause.
 */
public class PlayPauseAction extends AbstractAction {

	//-------------------------------------------------------------------

	private InitSequence coInitSequence;

	//-------------------------------------------------------------------

	PlayPauseAction() {
		// The initial labels are the STOP ones, because the scheduler has not been started yet.
		this.putValue(Action.NAME, "Play");
		this.putValue(Action.SHORT_DESCRIPTION, "Démarre l'exécution");
		this.putValue(Action.LONG_DESCRIPTION, "Démarre l'exécution de la simulation");
		this.putValue(Action.ACTION_COMMAND_KEY, Actions.ACTION_PLAY_PAUSE);

		Scheduler loScheduler = Scheduler.getScheduler();
		// Keeps the labels in step with the scheduler mode whoever changes it, this action or
		// StopAction. Only executionChanged matters here.
		loScheduler.addControlerListener(new ISchedulerListener() {
			@Override public void stepBegun(SchedulerEvent poEvent) { }
			@Override public void execUnitError(ExecUnitEvent poEvent) { }
			@Override public void stepEnded(SchedulerEvent poEvent) { }
			@Override public void timeModeChanged(SchedulerEvent poEvent) { }

			@Override
			public void executionChanged(SchedulerEvent poEvent) {
				// PAUSE and STOP both show "Play" with different descriptions, because only a
				// start from STOP runs the init sequence.
				switch (poEvent.getRunningMode()) {
					case RUN :
						PlayPauseAction.this.putValue(Action.NAME, "Pause");
						PlayPauseAction.this.putValue(Action.SHORT_DESCRIPTION, "Stoppe l'exécution");
						PlayPauseAction.this.putValue(Action.LONG_DESCRIPTION, "Stoppe l'exécution de la simulation");
						break;
					case PAUSE :
						PlayPauseAction.this.putValue(Action.NAME, "Play");
						PlayPauseAction.this.putValue(Action.SHORT_DESCRIPTION, "Reprend l'exécution");
						PlayPauseAction.this.putValue(Action.LONG_DESCRIPTION, "Reprend l'exécution de la simulation");
						break;
					case STOP :
						PlayPauseAction.this.putValue(Action.NAME, "Play");
						PlayPauseAction.this.putValue(Action.SHORT_DESCRIPTION, "Démarre l'exécution");
						PlayPauseAction.this.putValue(Action.LONG_DESCRIPTION, "Démarre l'exécution de la simulation");
						break;
				}
			}
		});
	}

	//-------------------------------------------------------------------

	/**
	 * Spécifie la séquence d'initialisation à jouer lorsque l'on passe
	 * de STOP à PLAY.
	 * @param poInitSequence
	 */
	public void setInitSequence(InitSequence poInitSequence) {
		// Null means a start from STOP skips initialisation.
		coInitSequence = poInitSequence;
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		Scheduler loScheduler = Scheduler.getScheduler(); 
		// Only RUN leads to PAUSE; PAUSE and STOP both lead to RUN.
		if (loScheduler.getRunningMode()==ERunningMode.RUN) {
			// Pause
			loScheduler.setRunningMode(ERunningMode.PAUSE);
		} else {
			// Reprise
			if ((coInitSequence != null) &&
				(loScheduler.getRunningMode() == ERunningMode.STOP)) {
				// on lance la séquence d'initialisation (utile
				// seulement lorsque l'on passe depuis l'état STOP)
				coInitSequence.run();

				// On failure the mode stays STOP, Stop is not enabled and the sequence is kept, so
				// the next click runs it again.
				if (coInitSequence.hasFailed()) {
					return; // stop
				}

				// After one success, later starts from STOP skip initialisation unless
				// setInitSequence is called again.
				coInitSequence = null; // one shot
			}
			loScheduler.setRunningMode(ERunningMode.RUN);
		}

		// Reached after a pause as well as a start. ACTION_STOP is always registered by Actions'
		// static block.
		Actions.getAction(Actions.ACTION_STOP).setEnabled(true);
	}

	//-------------------------------------------------------------------

}
