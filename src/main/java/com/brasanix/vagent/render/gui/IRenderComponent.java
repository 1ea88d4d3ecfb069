/*
 * Component bound to a viewport container that refreshes through update and reports the
 * technologies it supports.
 */
package com.brasanix.vagent.render.gui;

public interface IRenderComponent
{
	void setViewports( IViewportContainer poContainer );
	
	IViewportContainer getViewports();
	
	void update();
	
	boolean hasTechnoCapability( String pSTechno );
	
	String[] getTechnoCapabilities();
}
