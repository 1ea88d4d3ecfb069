package com.brasanix.vagent;

/**
 * Being a listener, a buffer can be registered on an ICommObject to collect messages.
 */
public interface IMessageBuffer extends IMessageListener
{
	/**
	 * Return whether this buffer contains messages thar are ready to be received.
	 */
	boolean hasNextMessages();
	
	/**
	 * Return the next message from this buffer.
	 */
	IMessage receiveNext();
	
	/**
	 * Return the next message from this buffer.
	 */
	IMessage receiveNext(long plTimeout);
}
