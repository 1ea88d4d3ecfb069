package com.brasanix.vagent.render.gui.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Triggering this action has no effect, and the window passed in is not kept.
 */
public class FullscreenAction extends AbstractAction {

	//-------------------------------------------------------------------

	public FullscreenAction(JFrame poWindow) {
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent poEvent) {
	}

	//-------------------------------------------------------------------

}
