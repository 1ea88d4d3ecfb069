package com.brasanix.vagent;

/**
 * Available selection mode.
 * <p>
 * <i>Invariant :</i>
 * <pre>
 *   None.
 * </pre>
 * </p>
 * <br>
 */
public enum ESelectionMode {
	/**
	 * Reordering these constants changes their ordinal() and compareTo() results.
	 */
	SINGLE,	// Select single object
	MULTIPLE	// Select multiple objects
}
