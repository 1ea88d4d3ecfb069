package com.brasanix.vagent;

/**
 * Running status.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None.
 * </pre>
 * </p>
 * <br>
 */
public enum ERunningStatus {
	/**
	 * Transitional status, distinct from STOPPED, while stopping is still under way.
	 */
	STOP_IN_PROGRESS,	// Stopping
	STOPPED, 				// Simulation stopped
	PAUSING, 				// Simulation paused
	RUNNING					// Simulation running (no pause forced)
}
