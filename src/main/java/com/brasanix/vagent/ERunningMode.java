package com.brasanix.vagent;

/**
 * Running modes.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None.
 * </pre>
 * </p>
 * <br>
 */
public enum ERunningMode {
	/**
	 * Reordering these constants changes their ordinal() and compareTo() results.
	 */
	RUN,		// Run continously
	PAUSE,	// Run only one step and get back to pause
	STOP 		// Stop (or do nothing)
}
