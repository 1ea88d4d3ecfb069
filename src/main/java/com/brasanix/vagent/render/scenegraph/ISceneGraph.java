package com.brasanix.vagent.render.scenegraph;

/**
 * Scene graph whose nodes can be looked up by their name.
 */
public interface ISceneGraph
{
	/**
	 * Find a node in this scene graph.
	 * @param psName
	 * @return
	 */
	INode getNode(String psName);
}
