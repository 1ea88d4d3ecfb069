/*
 * Renders through a stack of Graphics2D objects. The graphics given at construction sits at the
 * bottom, each push stacks a create() copy of the top one, and each pop disposes the top one and
 * makes the one below current again.
 */
package com.brasanix.vagent.render.r2d;

import com.brasanix.vagent.render.RenderContext;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.ArrayList;

public class SwingJ2DRenderContext extends RenderContext
{
	public static final String IMPL = "SWING_J2D"; 
	
	private Graphics2D coCurrentGraphics;
	private final ArrayList<Graphics2D> coGraphics = new ArrayList<>(5);

	/**
	 * Create a 2D render context with the given graphics and viewport size.
	 * 
	 * @param poGraphics 
	 * @param poViewportSize
	 */
	public SwingJ2DRenderContext(Graphics2D poGraphics, Dimension poViewportSize)
	{
		super("2D", IMPL, poViewportSize);
		coGraphics.add(poGraphics);
		coCurrentGraphics = poGraphics;
	}

	/**
	 * {@inheritDoc}
	 */
	public Graphics2D getGraphics()
	{
		return coCurrentGraphics;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object pushGraphics()
	{
		coCurrentGraphics = (Graphics2D) coCurrentGraphics.create();
		coGraphics.add(coCurrentGraphics);
		
		return coCurrentGraphics;
	}

	/**
	 * {@inheritDoc}
	 */
	public void popGraphics()
	{
		int	liSize;
		
		liSize = coGraphics.size();
		// Only pushed copies are popped and disposed, so popping with just the caller's graphics
		// left throws. For example, after two pushes the size is 3, a pop removes index 2, and
		// index 1 becomes current.
		if (liSize <= 1)
			throw new IllegalStateException();
		coGraphics.remove(liSize - 1).dispose();
		coCurrentGraphics = coGraphics.get(liSize - 2);
	}
}
