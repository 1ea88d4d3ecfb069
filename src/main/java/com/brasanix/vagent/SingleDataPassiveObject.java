package com.brasanix.vagent;

/**
 * <p>This class is a basic implementation of the IPassiveObject interface designed to deal with only
 * one IInternalData.</p>
 * <p>An access through the <i>getInternalData</i> without key parameter is additionally provided
 * to deal directly with the IInternalData type. 
 * 
 */
public class SingleDataPassiveObject<T extends IInternalData> implements IPassiveObject{

	/**
	 * <p>Stores a pointer onto the held instance of IInternalData.</p>
	 *
	 */
	protected T coData;

	/**
	 * <p>Stores a pointer onto the current snapshot of the IInternalData, or
	 * a pointer onto the original data if no working copy is used.</p>
	 *
	 */	
	private T coSnapshot;
	
	/**
	 * <p>Stores the state of the double buffering process</p>
	 */
	private boolean cbDoubleBuffered;

	/**
	 * <p>Builds a single data passive object.</p>
	 * <p>The data object is expected to be fully managed by the derivatives classes of
	 * SingleDataPassiveObject.</p>
	 */	
	protected SingleDataPassiveObject(){
	}

	/**
	 *  <p>Builds a single data passive object and injects the given data object to be hold by this passive
	 *  object.</p>
	 * @param poData  the data object to be held in the passive object
	 */
	protected SingleDataPassiveObject(T poData){
		// May receive null. Then fillDoubleBuffer throws NullPointerException if double buffering
		// is on, or snapshots null if it is off.
		coData = poData;
	}

	/**
	 * <p>Provides the state of the double buffering process.</p>
	 * @return true if a copy of the held data is used as
	 *         double buffer, false if the held data itself is used
	 *
	 */
	@Override
	public boolean isDoubleBuffered() {
		return cbDoubleBuffered;
	}

	/**
	 * <p>Accessor the double buffering parameter.</p>
	 * @param pbDoubleBuffered  true to use a copy of the held data
	 *                          as double buffer, otherwise false
	 */
	@Override
	public void setDoubleBuffered(boolean pbDoubleBuffered) {
		// Takes effect only at the next fillDoubleBuffer call. The snapshot already taken is left
		// as it is.
		cbDoubleBuffered = pbDoubleBuffered;
	}

	@Override
	public IInternalData getInternalData(Object poKey){
		// There is only one data entity, so the key is ignored and every key gets the same object.
		return coData;
	}
	
	/**
	 * <p>Provides direct access to the IInternalData pointer.</p>
	 * @return the held IInternalData without key indirection. 
	 */
	public T getInternalData(){
		return coData;
	}

	@Override
	public void fillDoubleBuffer() {
		if(cbDoubleBuffered){
			// The clone lets snapshot readers keep the values from this call while coData goes on
			// changing. The cast assumes clone returns a T.
			coSnapshot = (T)coData.clone();
		}
		else {
			// Without double buffering the snapshot is the live object itself, so later writes
			// show through it.
			coSnapshot = coData;
		}
	}

	@Override
	public IInternalData getDoubleBuffer(Object poKey){
		// Ignores the key. Returns null until fillDoubleBuffer has run once.
		return coSnapshot;
	}
	
	/**
	 * <p>Provides direct access to the current IInternalData snapshot pointer.</p>
	 * @return the held IInternalData snapshot without key indirection. 
	 */
	public IInternalData getDoubleBuffer(){
		return coSnapshot;
	}
}
