/*
 * Listens to key and mouse press and release events across the whole program through the AWT
 * toolkit and only raises a "changed" flag per controller type. Calling poll turns those flags
 * into notifications. The AWT thread sets the atomic flags, and poll reads and clears them in one
 * step. Each registered listener is told at most once per poll, if one of its supported
 * controllers is of a changed type. Only generic keyboards and mice are supported.
 */
package com.brasanix.vagent.render.input;

import com.brasanix.vagent.spi.IInputImplDescriptor;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.event.MouseInputAdapter;

/**
 * Input implementation built from a descriptor. It supports the generic keyboard and mouse, whose
 * AWT events it hears from the whole program.
 */
public class AWTInputImpl implements IInputImpl<Object> {

	/**
	 * A copy-on-write list, so poll can iterate while other threads add or remove listeners.
	 */
	private final CopyOnWriteArrayList<IInputListener<Object>> coListeners = new CopyOnWriteArrayList<IInputListener<Object>>();

	/**
	 * Set by the AWT thread on any key press, release or typed event, and cleared by poll.
	 */
	private final AtomicBoolean coKeyboardChanged = new AtomicBoolean();

	/**
	 * Set only on mouse press or release; moves, clicks, enters and exits never set it.
	 */
	private final AtomicBoolean coMouseChanged = new AtomicBoolean();

	@Override
	public boolean isControllerSupported(UniversalController<Object> poControler) {
		// Generic means no implementation object is wrapped, so a keyboard or mouse wrapping a
		// device object is not supported.
		return poControler.isGeneric()
			&& (poControler.getType() == EControllerType.KEYBOARD || poControler.getType() == EControllerType.MOUSE);
	}

	AWTInputImpl(IInputImplDescriptor poDescriptor) {
		// The descriptor is not used, and no reference to the listener is kept after it is added
		// to the toolkit.
		Toolkit.getDefaultToolkit().addAWTEventListener(new InputListener(), AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK);
	}
	
	private class InputListener extends MouseInputAdapter implements KeyListener, AWTEventListener {

		@Override
		public void eventDispatched(AWTEvent pE) {
			// Routes the global event by ID to its handler; every other ID, such as mouse moved or
			// clicked, falls through and is ignored.
			switch (pE.getID()) {
			case KeyEvent.KEY_PRESSED: keyPressed((KeyEvent) pE); break;
			case KeyEvent.KEY_RELEASED: keyReleased((KeyEvent) pE); break;
			case KeyEvent.KEY_TYPED: keyTyped((KeyEvent) pE); break;
			case MouseEvent.MOUSE_PRESSED: mousePressed((MouseEvent) pE); break;
			case MouseEvent.MOUSE_RELEASED: mouseReleased((MouseEvent) pE); break;
			default:
			}
		}

		@Override
		public void keyPressed(KeyEvent pE) {
			coKeyboardChanged.set(true);
		}

		@Override
		public void keyReleased(KeyEvent pE) {
			coKeyboardChanged.set(true);
		}

		@Override
		public void keyTyped(KeyEvent pE) {
			coKeyboardChanged.set(true);
		}

		@Override
		public void mousePressed(MouseEvent pE) {
			super.mousePressed(pE);
			coMouseChanged.set(true);
		}

		@Override
		public void mouseReleased(MouseEvent pE) {
			super.mouseReleased(pE);
			coMouseChanged.set(true);
		}
		
		
	}
	/**
	 * Synchronized, so a poll from the timer thread and a direct call never overlap. Each listener
	 * asking for a supported controller of a type whose input changed since the previous poll is
	 * told once.
	 */
	@Override
	public synchronized void poll() {
		// getAndSet clears each flag in the same step that reads it, so an event arriving during
		// the loop stays set for the next poll.
		boolean lbKeyboard = coKeyboardChanged.getAndSet(false);
		boolean lbMouse = coMouseChanged.getAndSet(false);
		if (!lbKeyboard && !lbMouse)
			return;
		for (IInputListener<Object> loListener : coListeners) {
			for (UniversalController<Object> loController : loListener.getControllers()) {
				if (isControllerSupported(loController)
					&& (loController.getType() == EControllerType.KEYBOARD ? lbKeyboard : lbMouse)) {
					loListener.inputChanged(new InputEvent(this));
					// Stops at the first match, so a listener with both a keyboard and a mouse
					// gets one event, not two.
					break;
				}
			}
		}
	}

	@Override
	public void addInputListener(IInputListener<Object> poListener) {
		coListeners.add(poListener);
	}

	@Override
	public void removeInputListener(IInputListener<Object> poListener) {
		coListeners.remove(poListener);
	}

}
