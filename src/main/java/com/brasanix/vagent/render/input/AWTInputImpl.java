package com.brasanix.vagent.render.input;

import com.brasanix.vagent.spi.IInputImplDescriptor;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputAdapter;

/**
 * Input implementation built from a descriptor. It reports no controller as supported.
 */
public class AWTInputImpl implements IInputImpl<Object> {

	@Override
	public boolean isControllerSupported(UniversalController<Object> poControler) {
		// Returns false for every controller, generic ones included.
		return false;
	}

	AWTInputImpl(IInputImplDescriptor poDescriptor) {
		
	}
	
	/**
	 * Receives both mouse and key events. As a MouseInputAdapter it overrides only the mouse
	 * callbacks it needs.
	 */
	private class InputListener extends MouseInputAdapter implements KeyListener {

		@Override
		public void keyPressed(KeyEvent pE) {
			
		}

		@Override
		public void keyReleased(KeyEvent pE) {
			
		}

		@Override
		public void keyTyped(KeyEvent pE) {
			
		}

		@Override
		public void mousePressed(MouseEvent pE) {
			super.mousePressed(pE);
		}

		@Override
		public void mouseReleased(MouseEvent pE) {
			super.mouseReleased(pE);
		}
		
		
	}
	/**
	 * Synchronized, so a poll from the timer thread and a direct call never overlap.
	 */
	@Override
	public synchronized void poll() {

	}

	@Override
	public void addInputListener(IInputListener<Object> poListener) {
		
	}

	@Override
	public void removeInputListener(IInputListener<Object> poListener) {

	}

}
