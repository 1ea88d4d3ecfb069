package com.brasanix.vagent.spi;

/**
 * Base interface common to every technology descriptor.
 * 
 */
public interface ITechnology
{
	/**
	 * Get the type of the technology.
	 * 
	 * @return technology type.
	 */
	public Class<? extends ITechnology> getType();
	
	/**
	 * Get the name of the technology.
	 * @return technology name.
	 */
	public String getName();

	/**
	 * Check if the technology is supported.
	 * @return technology support state.
	 */
	public boolean isSupported();

	/**
	 * Initialize the technology services.
	 */
	public void init();
	
	/**
	 * Terminate the technology services.
	 */
	public void terminate();
}
