package com.brasanix.vagent;

/**
* Base class for any execution units added to the scheduler.
* <p>
* <i>Invariant :</i>
* <pre>
 * </pre>
 * </p>
 * <br>
*/
public abstract class ExecUnit implements IExecUnit
{
	//
	//	MEMBERS
	//

	static final int UNIT_NOT_REGISTERED = 0;
	/**
	 * Values of ciState; setGroup notifies the scheduler of a unit that is queued or registered.
	 */
	static final int UNIT_ADD_CANCEL = 1;
	static final int UNIT_ADD_PENDING = 2;
	static final int UNIT_REGISTERED = 3;

	/**
	 * clSuspendTick stores the current tick value. Scheduler's behavior is contextual to this parameter's value:<br>
	 * - MAX_VALUE -> this ExecUnit IS NOT SUSPENDED. This mean that the scheduler can manage it.<br>
	 * - CURRENT_TICK -> is set when a ExecUnit is suspended.<br>
	 * - MIN_VALUE -> this ExecUnit should be suspended for a certain duration. The scheduler will handle this ExecUnit.
	 */
	public long clSuspendedTick = Long.MIN_VALUE;

	/**
	 * Define to which group the current unit should be added.<br>
	 * A same group will be sync at the same time, the other groups will be sync with each other as they have
	 * been added.<br>
	 */
	private int ciGroupID;

	/**
	 * Associated active Object
	 */
	protected IActiveObject coActiveObject;

	/**
	 * Registration state of this unit within the scheduler (one of the UNIT_* constants).
	 */
	int ciState;

	//
	//  CONSTRUCTOR
	//

	/**
	 * Constructor.
	 */
	protected ExecUnit()
	{
		super();
	}

	//
	//	METHODS
	//

	/**
	 * @see IExecUnit#attachObject
	 */
	public void attachObject( IActiveObject poObject )
	{
		coActiveObject = poObject;
	}

	/**
	 * @see IExecUnit#detachObject
	 */
	public void detachObject()
	{
		coActiveObject = null;
	}

	/**
	 * @see IExecUnit#getObject
	 */
	public IActiveObject getObject()
	{
		return coActiveObject;
	}

	/**
	 * @see IExecUnit#isSuspended
	 */
	public boolean isSuspended()
	{
		// A fresh unit still holds MIN_VALUE, which differs from MAX_VALUE, so it counts as
		// suspended unless the current tick equals MIN_VALUE.
		if ( clSuspendedTick == Long.MAX_VALUE )
			return false;

		// A unit suspended during the current tick keeps running until the tick advances.
		if ( Scheduler.getScheduler().getCurrentTick() != clSuspendedTick )
			return true;

		return false;
	}

	/**
	 * @see IExecUnit#setSuspended
	 */
	public void setSuspended( boolean pbSuspended )
	{
		Scheduler loScheduler = Scheduler.getScheduler();

		// Repeated calls with the same flag return early, so notifySuspend fires only on a real
		// change. A unit still at MIN_VALUE cannot be suspended here, only resumed.
		if ( pbSuspended )

			// Only suspend a unit that is currently running
			if ( clSuspendedTick != Long.MAX_VALUE )
				return;
			else
				clSuspendedTick = loScheduler.getCurrentTick();

		else

			if ( clSuspendedTick == Long.MAX_VALUE )
				return;
			else
				// Resume the unit: it was suspended and is now running again.
				clSuspendedTick = Long.MAX_VALUE;

		// Advert the schedulerController that the suspension state has changed
		loScheduler.notifySuspend( this, pbSuspended );
	}

	/**
	 * @see IExecUnit#setSuspended
	 */
	public void setSuspended( boolean pbSuspended, long plDuration )
	{
		// The scheduler monitors the unit even when setSuspended then returns without a change.
		Scheduler.getScheduler().monitorUnit( this, plDuration);
		setSuspended(pbSuspended);
	}

	//////////////////////////////////////////////////////////////
	//	GROUP ID
	//////////////////////////////////////////////////////////////

	/**
	 * @see IExecUnit#getGroup
	 */
	public int getGroup()
	{
		return ciGroupID;
	}

	/**
	 * @see IExecUnit#setGroup
	 */
	public void setGroup( int piID )
	{
		// Before the unit is queued only the field changes; once queued or registered the
		// scheduler gets the new and old ids.
		if ( ciState != UNIT_NOT_REGISTERED )
		{
			int liOldID = ciGroupID;
			ciGroupID = piID;
			Scheduler.getScheduler().notifyGroup( this, piID, liOldID );
		}
		else
			ciGroupID = piID;
	}
}
