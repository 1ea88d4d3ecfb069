package com.brasanix.vagent.spi;

import com.brasanix.vcore.util.plugin.IPluginDescriptor;

/**
 * Plugin descriptor for an input implementation, listing the input technologies it supports.
 */
public interface IInputImplDescriptor extends IPluginDescriptor
{
	/**
	 * Get the supported types of input technologies by this implementation.
	 * 
	 * @return technologies supported by this implementation.
	 */
	public String[] getTechnologies();
}
