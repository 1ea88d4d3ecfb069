/*
 * A text viewport with no camera, environment, hints or bounds that hands rendering straight to
 * its scene. The camera and environment setters throw UnsupportedOperationException, the hint and
 * bounds setters ignore their arguments, and the getters and factory methods return null.
 */
package com.brasanix.vagent.render.text;

import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.IEnvironment;
import com.brasanix.vagent.render.IGraphicalEnvironment;
import com.brasanix.vagent.render.ISpatialCamera;
import com.brasanix.vagent.render.SceneViewport;
import com.brasanix.vagent.spi.ISceneViewportDescriptor;

/**
 * A text stream viewport.
 * 
 */
public class ViewportStreamText extends SceneViewport
{
	ViewportStreamText(ISceneViewportDescriptor poDescriptor)
	{
		super(poDescriptor);
	}
	
	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#getCamera()
	 */
	public ICamera getCamera()
	{
		return null;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#setCamera(com.brasanix.vagent.render.ICamera)
	 */
	public void setCamera(ICamera poCamera)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#createCompatibleCamera()
	 */
	public ISpatialCamera createCompatibleCamera()
	{
		return null;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#getEnvironment()
	 */
	public IGraphicalEnvironment getEnvironment()
	{
		return null;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#setEnvironment(com.brasanix.vagent.render.IEnvironment)
	 */
	public void setEnvironment(IEnvironment poEnvironment)
	{
		throw new UnsupportedOperationException();
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#createCompatibleEnvironment()
	 */
	public IGraphicalEnvironment createCompatibleEnvironment()
	{
		return null;
	}
	
	/**
	 * Accepts any key and value and keeps nothing, so later renders are unaffected.
	 */
	public void setRenderingHint(Object poKey, Object poValue)
	{
	}

	public void setViewportBounds(Object poClipObject)
	{
	}
	
	public Object getViewportBounds()
	{
		return null;
	}

	/**
	 * @see com.brasanix.vagent.render.ISceneViewport#render(com.brasanix.vagent.IRenderContext)
	 */
	public void render(IRenderContext poContext)
	{
		// Unlike Viewport2D, this does not push or pop graphics, which matters because
		// StreamTextRenderContext throws on both. With no scene, nothing is written.
		if (coScene != null)
		{
			coScene.render(poContext);
		}
	}
}
