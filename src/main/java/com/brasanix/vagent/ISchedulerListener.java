package com.brasanix.vagent;

import java.util.EventListener;

/**
 * ISchedulerListener.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None
 * </pre>
 * </p>
 * <br>
 */
public interface ISchedulerListener extends EventListener {

	/**
	 * A generic method as soon as the specified event occurred through controller management.
	 *
	 * @param poEvent sent event
	 */
	void stepBegun(SchedulerEvent poEvent);
	
	/**
	 * A generic method as soon as the specified event occurred through controller management.
	 *
	 * @param poEvent sent event
	 */
	void stepEnded(SchedulerEvent poEvent);
	
	/**
	 * A generic method as soon as the specified event occurred through controller management.
	 *
	 * @param poEvent sent event
	 */
	void execUnitError(ExecUnitEvent poEvent);

	/**
	 * A generic method as soon as the specified event occurred through controller management.
	 *
	 * @param poEvent sent event
	 */
	void executionChanged(SchedulerEvent poEvent);

	/**
	 * A generic method as soon as the specified event occurred through controller management.
	 *
	 * @param poEvent sent event
	 */
	void timeModeChanged(SchedulerEvent poEvent);
}
