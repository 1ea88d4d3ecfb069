package com.brasanix.vagent.render.text;

import com.brasanix.vagent.render.RenderContext;

import java.io.Writer;

public class StreamTextRenderContext extends RenderContext
{
	public static final String IMPL = "STREAM_TEXT"; 
	
	private Writer coStream;

	/**
	 * Create a text render context writing to the given stream.
	 * 
	 * @param poStream 
	 */
	public StreamTextRenderContext(Writer poStream)
	{
		// A text stream has no viewport size, so none is given.
		super("Text", IMPL, null);
		coStream = poStream;
	}

	/**
	 * {@inheritDoc}
	 */
	public Writer getGraphics()
	{
		return coStream;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object pushGraphics()
	{
		// Text output keeps no graphics stack; viewports that push, such as Viewport2D, cannot
		// render with this context.
		throw new UnsupportedOperationException();
	}

	/**
	 * {@inheritDoc}
	 */
	public void popGraphics()
	{
		throw new UnsupportedOperationException();
	}
}
