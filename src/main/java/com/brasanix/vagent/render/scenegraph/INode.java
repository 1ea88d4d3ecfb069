package com.brasanix.vagent.render.scenegraph;

/**
 * A NODE in a scene graph.
 * 
 */
public interface INode
{
}
