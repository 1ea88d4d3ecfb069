/*
 * Drawing area that is rendered into a context and has bounds, rendering hints, required
 * technologies and focus. Containers report through notify when they add or drop it, and
 * getContainers lists them back.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.render.gui.IViewportContainer;

public interface IViewport
{
	String[] getRequiredTechnos();
	
	void render( IRenderContext poContext );

	void setRenderingHint( Object poKey, Object poValue );

	void setViewportBounds( Object poBounds );

	Object getViewportBounds();


	IViewportContainer[] getContainers();

	void notify( IViewportContainer poParent, boolean pbAdd );
	
	
	boolean hasFocus();

	void requestFocus();
}
