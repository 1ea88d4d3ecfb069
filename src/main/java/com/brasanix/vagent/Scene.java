package com.brasanix.vagent;

import java.util.ArrayList;

/**
 * Collection of renderable objects rendered together.
 */
public class Scene {

	/**
	 * getRenderableObjects hands out this list itself, so changes made by callers change the
	 * scene.
	 */
	private final ArrayList<IRenderableObject> coScene = new ArrayList<>();
	
	/**
	 * Return the renderable objects of the scene.
	 */
	public ArrayList<IRenderableObject> getRenderableObjects() {
		return coScene;
	}
	
	/**
	 * Add the specified renderable object to this scene for render.
	 */
	public void add(IRenderableObject poObject) {
		coScene.add(poObject);
	}
	
	/**
	 * Remove the specified renderable object from this scene.
	 */
	public void remove(IRenderableObject poObject) {
		// If an object was added more than once, only its first occurrence is removed.
		coScene.remove(poObject);
	}
	
	/**
	 * Clear renderable object.
	 */
	public void clear() {
		coScene.clear();
	}

	/**
	 * Render the current scene for the specified context, last added object first.
	 */
	public void render(IRenderContext poContext) {
		// Walks from the end so the last added object renders first; duplicates render once per
		// entry.
		int liSize = coScene.size();
		while(liSize-- > 0)
			coScene.get(liSize).render(poContext);
	}
}
