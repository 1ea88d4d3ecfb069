/*
 * Checked exception for an unsupported controller type; the type is not kept.
 */
package com.brasanix.vagent.render.input;

public class ControllerNotSupportedException extends Exception {

	public ControllerNotSupportedException(EControllerType poType) {
		super();
	}
	
}
