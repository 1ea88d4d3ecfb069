package com.brasanix.vagent;

/**
 * DefaultRenderable.render picks the attached rendering whose type equals getType(); with no match
 * nothing is drawn.
 */
public interface IRenderContext {

	/**
	 * Return the context type.
	 */
	String getType();
	
	/**
	 * Return the context implementation type.
	 */
	String getImpl();
	
	/**
	 * Return the current graphics context.
	 */
	Object getGraphics();
	
	/**
	 * Push and return the current graphics context.
	 */
	Object pushGraphics();
	
	/**
	 * Pop the current graphics context.
	 */
	void popGraphics();
	
	/**
	 * Return the viewport width in pixels.
	 */
	int getViewportWidth();
	
	/**
	 * Return the viewport height in pixels.
	 */
	int getViewportHeight();
}
