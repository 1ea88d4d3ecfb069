package com.brasanix.vagent;

/**
 * DefaultRenderable keeps at most one rendering per type; detaching takes the type string, not the
 * rendering.
 */
public interface IRenderableObject extends IPassiveObject {
	
	/**
	 * Attach the specified rendering implementation to the current active object.
	 */
	void attachRendering(IRendering poRendering);
	
	/**
	 * Detach the rendering implementation (if any) to the current active object.
	 */
	void detachRendering(String renderingType);
	
	/**
	 * Render this object thanks to the attached rendering implementation.
	 */
	void render(IRenderContext poContext);
}
