package com.brasanix.vagent;

/**
 * Passive object identified by a UID that accepts message listeners.
 */
public interface ICommObject extends IPassiveObject
{
	/**
	 * Return the identifier of the comm object.
	 */
	String getUID();
	
	/**
	 * Add a message listener.
	 */
	void addMessageListener(IMessageListener poListener);
	
	/**
	 * Remove a message listener.
	 */
	void removeMessageListener(IMessageListener poListener);
}
