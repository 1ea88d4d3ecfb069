package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.IMessage;
import com.brasanix.vagent.IMessageListener;
import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.ISpatialCamera;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Action de translation de la caméra.
 *
 */
public class TranslateCameraAction implements IKeyAction, IMouseAction, IMessageListener {

	//-------------------------------------------------------------------

	/**
	 * Axes de translation disponibles.
	 */
	public static enum EAxis {
		X,
		Y,
		Z
	};

	//-------------------------------------------------------------------

	private final double cdStep;

	/**
	 * Each key or mouse event moves the point of view by exactly cdStep along this axis.
	 */
	private final EAxis cEAxis;

	//-------------------------------------------------------------------

	/**
	 * Construction d'une action de translation de la caméra.
	 * @param pEAxis l'axe de la translation.
	 * @param pdStep le pas de translation.
	 */
	public TranslateCameraAction(EAxis pEAxis, double pdStep) {
		cEAxis = pEAxis;
		cdStep = pdStep;
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(KeyEvent poKEvent, ICamera poICamera) {
		// Cameras that do not implement ISpatialCamera are ignored.
		if (poICamera instanceof ISpatialCamera) {
			SpatialData loCameraPosition = ((ISpatialCamera)poICamera).getPointOfView();
			switch (cEAxis) {
			// A negative step moves backwards. For example, step -0.5 on Y gives translate(0.0,
			// -0.5, 0.0).
			case X: loCameraPosition.translate(cdStep, 0.0, 0.0); break;
			case Y: loCameraPosition.translate(0.0, cdStep, 0.0); break;
			case Z: loCameraPosition.translate(0.0, 0.0, cdStep); break;
			// Never reached for X, Y or Z. A null axis makes the switch throw
			// NullPointerException.
			default:
			}
		}
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(MouseEvent poMEvent, ICamera poICamera) {
		// The key form does not read its event: a mouse event moves the camera the same way.
		actionPerformed((KeyEvent)null, poICamera);
	}

	//-------------------------------------------------------------------

	@Override
	public void onMessage(IMessage poMessage) {
		// Messages only print a line; they do not move the camera.
		System.out.println("LEFT");
	}

	//-------------------------------------------------------------------

}
