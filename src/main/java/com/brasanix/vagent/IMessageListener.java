/*
 * A callback interface whose single method receives one message per call.
 */
package com.brasanix.vagent;

public interface IMessageListener
{
	void onMessage(IMessage poMessage);
}
