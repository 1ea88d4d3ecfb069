/*
 * Base render context that holds a type, a graphics library name and a viewport size, all fixed at
 * construction; subclasses supply the rest of IRenderContext.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.IRenderContext;

import java.awt.Dimension;

public abstract class RenderContext implements IRenderContext
{
	private final String cSType;
	private final String cSGfxLibrary;
	/**
	 * Kept by reference, so later changes to the caller's Dimension show up in the reported width
	 * and height.
	 */
	private final Dimension coViewportSize;

	protected RenderContext( String pSType, String pSGfxLibrary, Dimension poViewportSize )
	{
		cSType = pSType;
		cSGfxLibrary = pSGfxLibrary;
		coViewportSize = poViewportSize;
	}

	@Override
	public String getType()
	{
		return cSType;
	}

	@Override
	public String getImpl()
	{
		return cSGfxLibrary;
	}

	@Override
	public int getViewportWidth()
	{
		return coViewportSize.width;
	}

	@Override
	public int getViewportHeight()
	{
		return coViewportSize.height;
	}
}
