/*
 * Viewport that shows a Scene through a camera and an environment, each of which can be set, read,
 * or created in a form compatible with the viewport. It also exposes a type string, a selection
 * mode, queries for the selected objects, and a lookup of the object at a given location.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.ESelectionMode;
import com.brasanix.vagent.IRenderableObject;
import com.brasanix.vagent.Scene;

public interface ISceneViewport extends IViewport
{
	String getType();

	Scene getScene();

	void setScene( Scene poScene );

	void setCamera( ICamera poCamera );

	ICamera getCamera();

	ICamera createCompatibleCamera();

	void setEnvironment( IEnvironment poEnvironment );

	IEnvironment getEnvironment();

	IEnvironment createCompatibleEnvironment();

	ESelectionMode getSelectionMode();

	void setSelectionMode( ESelectionMode pEMode );

	IRenderableObject getSelectedObject();

	IRenderableObject[] getSelectedObjects();

	IRenderableObject getObjectAtLocation( int piX, int piY );
}
