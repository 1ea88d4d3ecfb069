package com.brasanix.vagent.spi;

import com.brasanix.vcore.util.plugin.IPluginDescriptor;

/**
 * Plugin descriptor for a render component, listing the render technologies it supports.
 */
public interface IRenderComponentDescriptor extends IPluginDescriptor
{
	/**
	 * Get the supported types of render technologies by this implementation.
	 * 
	 * @return technologies supported by this implementation.
	 */
	public String[] getTechnologies();
}
