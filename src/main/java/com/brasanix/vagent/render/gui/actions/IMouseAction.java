package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.render.ICamera;

import java.awt.event.MouseEvent;

/**
 * Interface pour les écouteurs d'événement souris.
 */
public interface IMouseAction {

	/**
	 * Traite un événement souris.
	 * @param poMEvent l'événement souris.
	 * @param poICamera objet implantant {@code ICamera} requis pour
	 * certaines opérations de déplacement ou de rotation de point de
	 * vue.
	 */
	public void actionPerformed(MouseEvent poMEvent,
								ICamera poICamera);

	//-------------------------------------------------------------------

}
