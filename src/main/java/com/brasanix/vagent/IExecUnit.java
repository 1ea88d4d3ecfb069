package com.brasanix.vagent;

/**
 * Extends Runnable, so a unit's work is its run() method.
 */
public interface IExecUnit extends Runnable {
	
	/**
	 * Set the group to which this execution unit belongs to.
	 * 
	 * @param	piID	Group id
	 */
	void setGroup( int piID );
	
	/**
	 * Return the group to which this execution unit belongs to.
	 * 
	 * @return	Group id
	 */
	int getGroup();
	
	boolean isSuspended();
	
	void setSuspended(boolean pbSuspended);
	
	/**
	 * ExecUnit passes the second argument to the scheduler as a duration.
	 */
	void setSuspended(boolean pbSuspended, long plSuspendTime);
	
	IActiveObject getObject();
	
	void attachObject(IActiveObject poObject);
	
	void detachObject();
}
