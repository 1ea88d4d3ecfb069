package com.brasanix.vagent;

import com.brasanix.vagent.render.scenegraph.ISceneGraph;

/**
 * Still attached and selected by getType like any other IRendering.
 */
public interface ISceneGraphRendering extends IRendering
{
	/**
	 * Set the scene graph for this rendering.
	 */
	void setSceneGraph(ISceneGraph poSceneGraph);
	
	/**
	 * Return the scene graph of this rendering.
	 */
	ISceneGraph getSceneGraph();
}
