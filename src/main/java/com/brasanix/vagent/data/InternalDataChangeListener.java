package com.brasanix.vagent.data;

import java.util.EventListener;

/**
 * The <i>InternalDataChangeListener</i> interface is used to provide
 * information when a property has changed in an IInternalData.
 * 
 * @see InternalDataChangeEvent
 */
public interface InternalDataChangeListener extends EventListener{
	
	/**
	 * An <i>InternalDataChangeEvent</i> is instantiated
	 * and transmitted to this method every time an IInternalData changed of
	 * property.
	 * 
	 * @param poEvent the received event
	 */
	public void propertyChanged(InternalDataChangeEvent<?> poEvent);
}
