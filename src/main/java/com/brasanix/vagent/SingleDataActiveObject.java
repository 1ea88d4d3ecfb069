package com.brasanix.vagent;

/**
 * @ProductDoc Generic Implementation for an active object with a single data entity
 * 
 * <p>This class serves as an implementation example of <i>IActiveObject</i></p>
 *
 */
public class SingleDataActiveObject<T extends IInternalData> extends SingleDataPassiveObject<T>
	implements IActiveObject {

	/**
	 * <p>Builds a single data active object where the data object is expected
	 * to be fully managed by derivatives classes of SingleDataActiveObject</p>
	 */
	protected SingleDataActiveObject(){
	}

	/**
	 * <p>Builds a single data active object with a given data object.</p>
	 * 
	 * @param poData  the data object to be held in the active object
	 * 
	 */
	protected SingleDataActiveObject(T poData){
		// Storage of the data and the double buffering state are both inherited from
		// SingleDataPassiveObject. This class adds no state of its own.
		super(poData);
	}

}
