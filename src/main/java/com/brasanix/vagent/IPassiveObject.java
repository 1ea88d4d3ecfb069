package com.brasanix.vagent;

/**
 * Parent interface for all active objects.
 */
public interface IPassiveObject {

	/**
	 * Set the double buffered mode for this active object.
	 */
	void setDoubleBuffered(boolean pbMode);
	
	/**
	 * Return whether this active object can double buffer data.
	 */
	boolean isDoubleBuffered();

	/**
	 * Flush internal data into double buffer.
	 */
	void fillDoubleBuffer();
	
	/**
	 * Return the double buffer for the given data key.<br>
	 */
	IInternalData getDoubleBuffer(Object poKey);
	
	/**
	 * Return the internal data for the given data key.<br>
	 */
	IInternalData getInternalData(Object poKey);
}
