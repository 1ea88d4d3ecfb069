/*
 * Holds a 2D camera's point of view and zoom factor, which Viewport2D reads each frame to place
 * and scale the scene. Creating a camera also registers a keyboard listener with the InputManager
 * singleton, and that listener only prints the events it receives to standard output.
 */
package com.brasanix.vagent.render.r2d;

import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ISpatialCamera;
import com.brasanix.vagent.render.input.EControllerType;
import com.brasanix.vagent.render.input.IInputListener;
import com.brasanix.vagent.render.input.InputEvent;
import com.brasanix.vagent.render.input.InputManager;
import com.brasanix.vagent.render.input.UniversalController;

/**
 * A two-dimensional camera.
 * 
 */
public class Camera2D implements ISpatialCamera
{
	SpatialData coPOV;
	/**
	 * Uniform scale applied to both axes when rendering. It starts at 1.0, which leaves the scene
	 * unscaled, and setZoomFactor stores any value without checking it.
	 */
	double cdZoom;
	 
	public Camera2D()
	{
		cdZoom = 1.0;

		// Each new camera adds its own listener, so several cameras mean several registrations.
		InputManager.getInstance().getInputImpl().addInputListener(new CameraTrackingListener());
	}

	public double getZoomFactor()
	{
		return cdZoom;
	}

	public void setZoomFactor(double pdZoomFactor)
	{
		this.cdZoom = pdZoomFactor;
	}

	/**
	 * @see com.brasanix.vagent.render.ISpatialCamera#getPointOfView()
	 */
	public SpatialData getPointOfView()
	{
		return coPOV;
	}

	/**
	 * @see com.brasanix.vagent.render.ISpatialCamera#setPointOfView(com.brasanix.vagent.data.SpatialData)
	 */
	public void setPointOfView(SpatialData poPointOfView)
	{
		this.coPOV = poPointOfView;
	}

	private class CameraTrackingListener implements IInputListener<Object>
	{

		/**
		 * @see com.brasanix.vagent.render.input.IInputListener#getControllers()
		 */
		public UniversalController<Object>[] getControllers()
		{
			return new UniversalController[]
			{
				new UniversalController<Object>(EControllerType.KEYBOARD, null)
			};
		}

		/**
		 * @see com.brasanix.vagent.render.input.IInputListener#inputChanged(com.brasanix.vagent.render.input.InputEvent)
		 */
		public void inputChanged(InputEvent poEvent)
		{
			System.out.println("camera > Input changed !! " + poEvent);
		}
		
	}
}
