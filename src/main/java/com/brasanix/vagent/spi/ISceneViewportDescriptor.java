package com.brasanix.vagent.spi;

/**
 * An interface to provide viewport description services. Every viewport
 * descriptor implementation is provided by a plugin descriptor service.
 *
 */
public interface ISceneViewportDescriptor extends IViewportDescriptor
{
	/**
	 * The type of viewport for this descriptor.
	 * 
	 * @return viewport type.
	 */
	public String getType();
}
