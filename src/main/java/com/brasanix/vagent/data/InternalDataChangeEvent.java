package com.brasanix.vagent.data;

import com.brasanix.vagent.IInternalData;

import java.util.EventObject;

/**
 * <i>InternalDataChangeEvent</i> provides the basic information about
 * a property change in an internal data.
 * 
 * <p>It is composed of:</p>
 * 
 * <ul>
 * <li>The source <i>IInternalData</i> object</li>
 * <li>The property which changed</li>
 * <li>The old property value</li>
 * <li>The new property value</li>
 * </ul>
 * 
 * @see IInternalData
 * @see InternalDataChangeListener
 */
public abstract class InternalDataChangeEvent<T> extends EventObject {

	private final T coOldValue;
	
	private final T coNewValue;
	
	/**
	 * Identifies which property of the source changed. Listeners match on it to read old and new
	 * values.
	 */
	private final String cSProperty;
	
	/**
	 * Constructs an InternalDataChangeEvent
	 * 
	 * @param poDataSource  the source of the internal data which fired the event
	 * @param pSProperty    the changed property ID
	 * @param poOldValue    the old property value
	 * @param poNewValue    the new property value
	 */
	protected InternalDataChangeEvent(IInternalData poDataSource, String pSProperty, T poOldValue, T poNewValue) {
		// EventObject rejects a null source with IllegalArgumentException, so poDataSource must be
		// non-null. The old and new values may be null. They are not checked for equality.
		super(poDataSource);
		this.coOldValue = poOldValue;
		this.coNewValue = poNewValue;
		this.cSProperty = pSProperty;
	}
	
	/**
	 * Provides the property ID of the event
	 * @return the ID of the property which fired the event
	 */
	public String getPropertyID() {
		return cSProperty;
	}
	
	/**
	 * Provides the old property value
	 * @return the old value of the property
	 */
	public T getOldValue() {
		return coOldValue;
	}	

	/**
	 * Provides the new property value
	 * @return the new value of the property
	 */
	public T getNewValue() {
		return coNewValue;
	}	
}
