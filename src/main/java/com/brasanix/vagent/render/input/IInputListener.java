/*
 * Receives input changes for the controllers it returns from getControllers.
 */
package com.brasanix.vagent.render.input;

public interface IInputListener<T> {
    public void inputChanged( InputEvent poEvent );
    public UniversalController<T>[] getControllers();
}
