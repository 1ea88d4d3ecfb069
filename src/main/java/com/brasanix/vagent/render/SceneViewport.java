/*
 * Base scene viewport that stores the scene and answers getType from its descriptor; technologies,
 * containers and focus come from Viewport.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.ESelectionMode;
import com.brasanix.vagent.IRenderableObject;
import com.brasanix.vagent.Scene;
import com.brasanix.vagent.spi.ISceneViewportDescriptor;

public abstract class SceneViewport extends Viewport implements ISceneViewport
{
	/**
	 * The same object is passed to the base constructor and kept here with its scene-specific
	 * type, so getType can reach it.
	 */
	private final ISceneViewportDescriptor coDescriptor;

	/**
	 * Protected so subclasses can read it directly; it is null until setScene is called, and
	 * setScene also accepts null.
	 */
	protected Scene coScene;

	protected SceneViewport( ISceneViewportDescriptor poDescriptor )
	{
		super( poDescriptor );
		coDescriptor = poDescriptor;
	}

	@Override
	public String getType()
	{
		return coDescriptor.getType();
	}

	@Override
	public Scene getScene()
	{
		return coScene;
	}

	@Override
	public void setScene( Scene poScene )
	{
		coScene = poScene;
	}

	@Override
	public IRenderableObject getSelectedObject()
	{
		return null;
	}

	@Override
	public IRenderableObject[] getSelectedObjects()
	{
		return null;
	}

	@Override
	public ESelectionMode getSelectionMode()
	{
		return null;
	}

	@Override
	public void setSelectionMode( ESelectionMode pEMode )
	{
	}

	@Override
	public IRenderableObject getObjectAtLocation( int piX, int piY )
	{
		return null;
	}
}
