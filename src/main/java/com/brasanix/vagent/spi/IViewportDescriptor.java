package com.brasanix.vagent.spi;

import com.brasanix.vcore.util.plugin.IPluginDescriptor;

/**
 * An interface to provide viewport description services. Every viewport
 * descriptor implementation is provided by a plugin descriptor service.
 *
 */
public interface IViewportDescriptor extends IPluginDescriptor
{
	/**
	 * The kind of render technologies supported by this technology.
	 * @return rendering technology.
	 */
	public String[] getTechnologies();
}
