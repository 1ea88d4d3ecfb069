/*
 * Ordered set of viewports that can be added at an index or at either end, removed, and moved to
 * the front or back. It also builds compatible render components, records components through
 * notify and lists them with getContainers. It answers which viewport lies at a location and which
 * one has focus.
 */
package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.render.IViewport;

public interface IViewportContainer
{
	IRenderComponent createCompatibleComponent( Class<?> poClazz );

	IViewport getViewport( int piIndex );

	int getViewportsCount();

	boolean addViewport( IViewport poViewport, int piIndex );

	boolean addViewportToBack( IViewport poViewport );

	boolean addViewportToFront( IViewport poViewport );

	IViewport removeViewport( int piIndex );

	void moveViewport( int piFrom, int piTo );

	void moveViewportToFront( int piIndex );

	void moveViewportToBack( int piIndex );


	IRenderComponent[] getContainers();

	public void notify( IRenderComponent poComponent, boolean pbAdd );

	IViewport getViewportAtLocation( int piX, int piY );

	IViewport getFocusedViewport();
}
