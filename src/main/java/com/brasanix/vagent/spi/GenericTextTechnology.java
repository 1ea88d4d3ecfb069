/*
 * Describes GenericText as a render technology that is always supported, logs a fine-level message
 * to the vagent.render logger on init, and does nothing on terminate.
 */
package com.brasanix.vagent.spi;

import java.util.logging.Logger;

public class GenericTextTechnology implements IRenderTechnology
{

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getName()
	 */
	public String getName()
	{
		return "GenericText";
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getType()
	 */
	public Class<? extends ITechnology> getType()
	{
		// Reports the render category rather than its own class, the same value Java2DTechnology
		// returns.
		return IRenderTechnology.class;
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#init()
	 */
	public void init()
	{
		Logger.getLogger("vagent.render").fine("Successfully detected technology [GenericText]");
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
