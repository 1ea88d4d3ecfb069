package com.brasanix.vagent.render.gui.actions;

import java.util.HashMap;

import javax.swing.Action;

/**
 * Classe de stockage des actions principales de l'application.
 */
public class Actions {
	//-------------------------------------------------------------------

	/**
	 * Bascule Pause/Play
	 */
	public static final String ACTION_PLAY_PAUSE = "simulation_play_pause";

	/**
	 * Stop
	 */
	public static final String ACTION_STOP = "simulation_stop";

	public static final String ACTION_PREFERENCES = "simulation_prefs";

	//-------------------------------------------------------------------

	private static final HashMap<String, Action> coActions =
		new HashMap<String, Action>();

	static {
		// Loading this class builds all three actions, and PlayPauseAction's constructor calls
		// Scheduler.getScheduler(), so the first use of Actions also reaches the scheduler.
		coActions.put(Actions.ACTION_PLAY_PAUSE,
					  new PlayPauseAction());
		coActions.put(Actions.ACTION_STOP,
					  new StopAction());
		coActions.put(Actions.ACTION_PREFERENCES,
					  new PreferencesAction());
	}

	//-------------------------------------------------------------------

	/**
	 * Renvoie l'action spécifiée.
	 * @param pSActionName nom de l'action.
	 * @return l'action correspondante.
	 */
	public static Action getAction(String pSActionName) {
		// Returns null for a name never registered here or through declareAction.
		return coActions.get(pSActionName);
	}

	//-------------------------------------------------------------------

	/**
	 * Déclare une nouvelle action.
	 * @param poAction l'action.
	 */
	public static void declareAction(Action poAction) {
		// The key is the action's ACTION_COMMAND_KEY, so an action with an existing key replaces
		// the old entry. A missing key is stored under null, and a non-String value throws
		// ClassCastException.
		coActions.put((String)poAction.getValue(Action.ACTION_COMMAND_KEY),
					  poAction);
	}

	//-------------------------------------------------------------------

}
