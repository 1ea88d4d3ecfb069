/*
 * Describes the AWTListeners input plugin, whose implementation class is AWTInputImpl and which
 * runs on the technology named "AWT", the name AWTInputTechnology reports.
 */
package com.brasanix.vagent.spi;

import com.brasanix.vagent.render.input.AWTInputImpl;
import com.brasanix.vcore.util.version.IVersionDescriptor;

public class AWTListenersIIDescriptor implements IInputImplDescriptor
{

	public String getName()
	{
		return "AWTListeners";
	}

	/**
	 * @see com.brasanix.vagent.spi.IInputImplDescriptor#getTechnologies()
	 */
	public String[] getTechnologies()
	{
		return new String[]{"AWT"};
	}

	/**
	 * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getPluginClass()
	 */
	public Class<?> getPluginClass()
	{
		return AWTInputImpl.class;
	}

	public IVersionDescriptor getVersionInfos()
	{
		// No version information is provided, so callers get null.
		return null;
	}
}
