package com.brasanix.vagent;

/**
 * Read-only view: no method here changes headers or content.
 */
public interface IMessage {
	/**
	 * Return the content associated with the corresponding key if exists, null otherwise.
	 * We highlight the fact that it is impossible to set an header to null.
	 */
	Object getHeader(Object poKey);
	
	/**
	 * Return the content of the message.
	 */
	Object getContent();
}
