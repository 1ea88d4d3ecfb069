/*
 * Describes Java2D as a render technology that is always supported, logs a fine-level detection
 * message to the vagent.render logger on init, and does nothing on terminate.
 */
package com.brasanix.vagent.spi;

import java.util.logging.Logger;

public class Java2DTechnology implements IRenderTechnology
{

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getName()
	 */
	public String getName()
	{
		return "Java2D";
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getType()
	 */
	public Class<? extends ITechnology> getType()
	{
		// Groups this technology with GenericTextTechnology under IRenderTechnology.
		return IRenderTechnology.class;
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#init()
	 */
	public void init()
	{
		Logger.getLogger("vagent.render").fine("Successfully detected technology [Java2D]");
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#terminate()
	 */
	public void terminate()
	{
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#isSupported()
	 */
	public boolean isSupported()
	{
		// Default is supported.
		return true;
	}
}
