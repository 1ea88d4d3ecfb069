/*
 * Paints a single background fill for a 2D viewport on the caller's Graphics2D, then puts back the
 * paint that graphics had before.
 */
package com.brasanix.vagent.render.r2d;

import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.render.IGraphicalEnvironment;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

/**
 * A two-dimensional environment.
 * 
 */
public class Environment2D implements IGraphicalEnvironment
{
	private Paint coPaint;
	
	/**
	 * @see com.brasanix.vagent.render.IGraphicalEnvironment#getBackground()
	 */
	public Paint getBackground()
	{
		return coPaint;
	}

	/**
	 * @see com.brasanix.vagent.render.IGraphicalEnvironment#setBackground(java.awt.Paint)
	 */
	public void setBackground(Paint poPaint)
	{
		this.coPaint = poPaint;
	}

	/**
	 * @see com.brasanix.vagent.render.IEnvironment#render(com.brasanix.vagent.IRenderContext)
	 */
	public void render(IRenderContext poContext)
	{
		Graphics2D			loGraphics;
		Paint				loPreviousPaint;
		Rectangle			loClip;
		
		// Draws on whatever graphics the context currently exposes. Viewport2D calls this after
		// pushing and clipping its own copy, so the fill stays inside the viewport bounds.
		loGraphics = (Graphics2D) poContext.getGraphics();
		loPreviousPaint = loGraphics.getPaint();
		loGraphics.setPaint(coPaint);
		loClip = loGraphics.getClipBounds();
		// With no clip the whole viewport is filled, otherwise the clip's own area.
		if (loClip == null)
			loGraphics.fillRect(0, 0, poContext.getViewportWidth(), poContext.getViewportHeight());
		else
			loGraphics.fillRect(loClip.x, loClip.y, loClip.width, loClip.height);
		// Restoring the paint keeps the background paint from carrying over into the scene drawing
		// that follows.
		loGraphics.setPaint(loPreviousPaint);
	}

}
