/*
 * Contract for an input back end polled by InputManager: controller support, listener registration
 * and polling.
 */
package com.brasanix.vagent.render.input;

public interface IInputImpl<T> {
	public boolean isControllerSupported(UniversalController<T> poControler);
	public void	addInputListener(IInputListener<T> poListener);
	public void	removeInputListener(IInputListener<T> poListener);
	public void poll();
}
