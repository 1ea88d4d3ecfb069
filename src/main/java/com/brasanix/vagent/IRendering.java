package com.brasanix.vagent;

/**
 * getType is the key under which a rendering is attached and selected.
 */
public interface IRendering {
	
	/**
	 * Return the implemented rendering type.
	 */
	String getType();
	
	/**
	 * Return the attached renderable object.
	 */
	IRenderableObject getObject();
	
	/**
	 * Render this implementation for the given context.
	 */
	void render(IRenderContext poContext);
}
