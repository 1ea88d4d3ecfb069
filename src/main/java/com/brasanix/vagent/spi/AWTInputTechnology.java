/*
 * Describes AWT as an input technology: it reports the name "AWT", is always supported, logs a
 * fine-level message to the vagent.render logger on init, and does nothing on terminate.
 */
package com.brasanix.vagent.spi;

import java.util.logging.Logger;

public class AWTInputTechnology implements IInputTechnology
{

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getName()
	 */
	public String getName()
	{
		// AWTListenersIIDescriptor lists this same name among its technologies.
		return "AWT";
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#getType()
	 */
	public Class<? extends ITechnology> getType()
	{
		return IInputTechnology.class;
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#isSupported()
	 */
	public boolean isSupported()
	{
		// Default supported.
	
		return true;
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#init()
	 */
	public void init()
	{
		Logger.getLogger("vagent.render").fine("Successfully detected input technology [AWTInput]");
	}

	/**
	 * @see com.brasanix.vagent.spi.ITechnology#terminate()
	 */
	public void terminate()
	{
	}

}
