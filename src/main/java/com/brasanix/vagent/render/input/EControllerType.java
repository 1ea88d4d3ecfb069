/*
 * Controller kinds; the AWT input supports only KEYBOARD and MOUSE.
 */
package com.brasanix.vagent.render.input;

public enum EControllerType {
	KEYBOARD, MOUSE, WHEEL, FINGERSTICK, GAMEPAD, HEADTRACKER, RUDDER, STICK, TRACKBALL, TRACKPAD 
}
