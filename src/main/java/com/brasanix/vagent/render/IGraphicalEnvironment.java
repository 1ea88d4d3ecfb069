/*
 * Environment whose background can be set and read as an AWT Paint.
 */
package com.brasanix.vagent.render;

import java.awt.Paint;

public interface IGraphicalEnvironment extends IEnvironment {
	void setBackground( Paint poPaint );
	
	Paint getBackground();
}
