/*
 * The button actions pressed, released and down.
 */
package com.brasanix.vagent.render.input;

public enum EButtonAction {
	PRESSED,
	RELEASED,
	DOWN
}
