package com.brasanix.vagent.render.gui.actions;

import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;

/**
 * Action de passage en plein écran de la fenêtre, et de retour.
 */
public class FullscreenAction extends AbstractAction {

	//-------------------------------------------------------------------

	private final JFrame coWindow;

	//-------------------------------------------------------------------

	public FullscreenAction(JFrame poWindow) {
		this.putValue(Action.NAME, "Plein écran");
		coWindow = poWindow;
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		// The window goes full screen on its own screen device, or leaves it when it already is.
		GraphicsDevice loDevice = coWindow.getGraphicsConfiguration().getDevice();
		if (loDevice.getFullScreenWindow() == coWindow) {
			loDevice.setFullScreenWindow(null);
		} else {
			loDevice.setFullScreenWindow(coWindow);
		}
	}

	//-------------------------------------------------------------------

}
