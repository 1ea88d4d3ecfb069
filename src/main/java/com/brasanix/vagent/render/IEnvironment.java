/*
 * Contract for an environment that draws itself into a given render context.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.IRenderContext;

public interface IEnvironment {
	void render( IRenderContext poContext );
}
