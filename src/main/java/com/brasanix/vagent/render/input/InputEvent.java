/*
 * Change notification whose source is the input implementation that detected it.
 */
package com.brasanix.vagent.render.input;

import java.util.EventObject;

public class InputEvent extends EventObject {

	public InputEvent(Object poSource) {
		super(poSource);
	}
}
