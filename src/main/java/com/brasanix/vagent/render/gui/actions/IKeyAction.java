package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.render.ICamera;

import java.awt.event.KeyEvent;

/**
 * Interface pour les écouteurs d'événement clavier.
 */
public interface IKeyAction {

	/**
	 * Traite un événement clavier.
	 * @param poKEvent l'événement clavier.
	 * @param poICamera implantation de {@code ICamera} requis pour
	 * certaines actions.
	 */
	public void actionPerformed(KeyEvent poKEvent,
								ICamera poICamera);

	//-------------------------------------------------------------------

}
