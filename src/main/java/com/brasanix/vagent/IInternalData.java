package com.brasanix.vagent;

/**
 * Data context connected with an active object.<br>
 * Concrete class must ensure symmetric join from active object.<br>
 * Implementing clone function has to avoid any copy of active object attached to this data unit.
 */
public interface IInternalData extends Cloneable {
	
	/**
	 * Redeclaring clone makes it public and returns IInternalData, avoiding casts.
	 */
	IInternalData clone();
}
