package com.brasanix.vagent;

/**
 * Time rate mode available into simulation.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None.
 * </pre>
 * </p>
 * <br>
 */
public enum ETickMode {
	/**
	 * Two exclusive modes: wall-clock pacing or running as fast as possible.
	 */
	REAL_TIME, 		// Synchronize simulation with real time
	VIRTUAL_TIME 	// Run simulation at max FPS
}
