/*
 * Renders a scene into a Java2D viewport by stacking transforms on a pushed copy of the context's
 * graphics: rendering hints, a y-up flip, optional clip bounds, the environment background, then
 * the camera's position, rotation and zoom. The camera must be a Camera2D and the environment an
 * IGraphicalEnvironment, which is what the two factory methods return. Everything set on the
 * pushed copy is dropped when render pops it.
 */
package com.brasanix.vagent.render.r2d;

import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.IEnvironment;
import com.brasanix.vagent.render.IGraphicalEnvironment;
import com.brasanix.vagent.render.ISpatialCamera;
import com.brasanix.vagent.render.SceneViewport;
import com.brasanix.vagent.spi.ISceneViewportDescriptor;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;

/**
 * A two-dimensional viewport.
 * 
 */
public class Viewport2D extends SceneViewport
{
	private Camera2D coCamera;
	private Map<RenderingHints.Key, Object> coHints;
	private Shape coViewportBounds;
	private IGraphicalEnvironment coEnvironment;

	Viewport2D(ISceneViewportDescriptor poDescriptor)
	{
		super(poDescriptor);
	}
	
	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#getCamera()
	 */
	public ICamera getCamera()
	{
		return coCamera;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#setCamera(com.brasanix.vagent.render.ICamera)
	 */
	public void setCamera(ICamera poCamera)
	{
		// A null camera also fails this test and is rejected.
		if (!(poCamera instanceof Camera2D))
			throw new UnsupportedOperationException();
		coCamera = (Camera2D) poCamera;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#createCompatibleCamera()
	 */
	public ISpatialCamera createCompatibleCamera()
	{
		return new Camera2D();
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#getEnvironment()
	 */
	public IGraphicalEnvironment getEnvironment()
	{
		return coEnvironment;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#setEnvironment(com.brasanix.vagent.render.IEnvironment)
	 */
	public void setEnvironment(IEnvironment poEnvironment)
	{
		if (!(poEnvironment instanceof IGraphicalEnvironment))
			throw new IllegalArgumentException("Graphical environment required.");
		coEnvironment = (IGraphicalEnvironment) poEnvironment;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#createCompatibleEnvironment()
	 */
	public IGraphicalEnvironment createCompatibleEnvironment()
	{
		return new Environment2D();
	}
	
	public void setRenderingHint(RenderingHints.Key poKey, Object poValue)
	{
		if (coHints == null)
			coHints = new HashMap<RenderingHints.Key, Object>();
		coHints.put(poKey, poValue);
	}

	public void setRenderingHint(Object poKey, Object poValue)
	{
		// Keys must be RenderingHints.Key, and any other type fails the cast with
		// ClassCastException.
		setRenderingHint((RenderingHints.Key) poKey, poValue);
	}
	
	public Object getViewportBounds()
	{
		return coViewportBounds;
	}

	public void setViewportBounds(Object poClipObject)
	{
		// The object must be a java.awt.Shape; null passes the cast and clears the bounds.
		setViewportBounds((Shape) poClipObject);
	}
	
	public void setViewportBounds(Shape poClipBounds)
	{
		this.coViewportBounds = poClipBounds;
	}
	
	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#render(com.brasanix.vagent.IRenderContext)
	 */
	public void render(IRenderContext poContext)
	{
		Graphics2D	loGraphics;
		Rectangle	loBounds;
		
		if (coScene != null)
		{
			// Working on a copy keeps the hints, transforms and clip local to this viewport, and
			// the finally block pops the copy even if rendering throws.
			loGraphics = (Graphics2D) poContext.pushGraphics();
			try
			{
				// First set system rendering hints. 
				{
					Map<?, ?>	loSystemRenderingHints;
					
					// Desktop font hints go first, so hints set through setRenderingHint are added
					// afterwards and override them for the same keys.
					loSystemRenderingHints = (Map<?, ?>) Toolkit.getDefaultToolkit().getDesktopProperty("awt.font.desktophints");
					if (loSystemRenderingHints != null)
						loGraphics.addRenderingHints(loSystemRenderingHints);
				}
				// then set user defined rendering hints.
				if (coHints != null)
					loGraphics.addRenderingHints(coHints);
				// Then set the coordinate system.
				loGraphics.translate(0, poContext.getViewportHeight());
				// Flips to y-up with the origin at the bottom-left. For a 600-pixel-high viewport,
				// y = 0 maps to device row 600 and y = 600 maps to row 0.
				loGraphics.scale(1.0, -1.0);
				// translation and clip by reducing clip.
				if (coViewportBounds != null)
				{
					// The bounds are read in the flipped coordinates, so their y is measured up
					// from the bottom edge. The scene origin then moves to their corner.
					loBounds = coViewportBounds.getBounds();
					// Nothing is drawn outside the bounds, whatever their shape.
					loGraphics.clip(coViewportBounds);
					loGraphics.translate(loBounds.x, loBounds.y);
				}
				// The environment draws through the context's current graphics, which is the
				// pushed copy. Its fill is therefore clipped to the bounds but not moved by the
				// camera transform that follows.
				coEnvironment.render(poContext);
				if (coCamera != null)
				{
					SpatialData	loPosition;
					
					loPosition = coCamera.getPointOfView();
					if (loPosition != null)
					{
						// These calls compose so that scene points are zoomed first, then rotated,
						// then shifted. With zoom 2, angle 0 and position (10, 0), scene point (5,
						// 0) lands at (20, 0).
						loGraphics.translate(loPosition.getGlobalX(), loPosition.getGlobalY());
						loGraphics.rotate(loPosition.getGlobalRotAngle());
					}
					
					{
						double	ldZoom;
						
						ldZoom = coCamera.getZoomFactor();
						loGraphics.scale(ldZoom, ldZoom);
					}
				}
				coScene.render(poContext);
			}
			finally
			{
				poContext.popGraphics();
			}
		}
	}
}
