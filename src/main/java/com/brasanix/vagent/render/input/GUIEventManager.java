/*
 * A singleton that routes key and mouse events from registered AWT components to message listeners
 * bound to keystrokes or mouse gestures. registerComponent attaches one shared dispatcher to a
 * component for all four listener kinds and records which render component that AWT component
 * belongs to. Each registration stores, per keystroke or gesture, a map from owner object to
 * listener, so an owner holds at most one listener per keystroke or gesture. On an event, the
 * dispatcher looks up the binding and returns without dispatching if the relevant viewport is a
 * scene viewport. Otherwise it wraps the event in a message for every listener of that binding.
 */
package com.brasanix.vagent.render.input;

import com.brasanix.vagent.IMessage;
import com.brasanix.vagent.IMessageBuffer;
import com.brasanix.vagent.IMessageListener;
import com.brasanix.vagent.IRenderableObject;
import com.brasanix.vagent.render.ICamera;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.IViewport;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.gui.IViewportContainer;
import com.brasanix.vagent.render.gui.MouseGesture;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GUIEventManager {

	/**
	 * Chooses which binding table, or both, clearRegistrations removes the owner from.
	 */
	public enum EEvents {
		MOUSE_GESTURE,
		KEY_STROKE,
		BOTH
	}
	/**
	 * Created eagerly; the private constructor leaves getManager as the only way to reach it.
	 */
	private static GUIEventManager coManager = new GUIEventManager(); 
	private final Dispatcher coDispatcher = new Dispatcher();
	
	public static GUIEventManager getManager()
	{
		return coManager;
	}
	
	private GUIEventManager()
	{
		
	}
	
	/**
	 * Removes the owner from every binding of the chosen kind; the inner maps remain, even if left
	 * empty.
	 */
	public void clearRegistrations(IRenderableObject poObject, EEvents pEEvents)
	{
		coDispatcher.clear(poObject, pEEvents);
	}
	
	public void unregisterMessageListener(ICamera poCamera, AWTKeyStroke poKeyStroke)
	{
		// Only this camera's entry for the keystroke goes; other owners bound to the same
		// keystroke keep their listeners.
		coDispatcher.clear(poCamera, poKeyStroke);
	}
	
	 public void unregisterMessageListener(ICamera poCamera, MouseGesture poMouseGesture)
	 {
		 coDispatcher.clear(poCamera, poMouseGesture);
	 }
	 
	public void unregisterMessageListener(IRenderableObject poObject, AWTKeyStroke poKeyStroke)
	{
		coDispatcher.clear(poObject, poKeyStroke);
	}
	
	 public void unregisterMessageListener(IRenderableObject poObject, MouseGesture poMouseGesture)
	 {
		 coDispatcher.clear(poObject, poMouseGesture);
	 }
	/**
	 * Each entry is routed by the type of its key, as done in register.
	 */
	public void registerMessageListeners(IRenderableObject poObject, HashMap<Object, IMessageListener> poMapping)
	{
		register(poObject, poMapping);
	}
	
	 public void registerMessageListeners(ICamera poCamera, HashMap<Object, IMessageListener> poMapping) 
	 {
		 register(poCamera, poMapping);
	 }
	 
	 /**
	  * A later entry for the same key and owner replaces the earlier one.
	  */
	 private void register(Object poObject, HashMap<Object, IMessageListener> poMapping)
	 {
		Iterator<Map.Entry<Object, IMessageListener>> loIter = poMapping.entrySet().iterator();
		while (loIter.hasNext())
		{
			Map.Entry<Object, IMessageListener> loEntry = loIter.next();
			Object loKey = loEntry.getKey();
			IMessageListener loListener = loEntry.getValue();
			// A key that is neither an AWTKeyStroke nor a MouseGesture is skipped without error.
			if (loKey instanceof AWTKeyStroke) {
				coDispatcher.register(poObject, loListener, (AWTKeyStroke)loKey);
			} else if (loKey instanceof MouseGesture) {
				coDispatcher.register(poObject, loListener, (MouseGesture)loKey);
			}
		}
	 }
	 
	public void registerMessageListener(ICamera poCamera, IMessageListener poListener, AWTKeyStroke poKeyStroke)
	{
		coDispatcher.register(poCamera, poListener, poKeyStroke);
	}
	 
	public void registerMessageListener(IRenderableObject poObject, IMessageListener poListener, AWTKeyStroke poKeyStroke)
	{
		coDispatcher.register(poObject, poListener, poKeyStroke);
	}
	
	/**
	 * Without owner, the listener stands as its own owner.
	 */
	public void registerMessageListener(IMessageBuffer poListener, AWTKeyStroke poKeyStroke)
	{
		coDispatcher.register(poListener, poListener, poKeyStroke);
	}
	
	public void registerMessageListener(IMessageListener poListener, MouseGesture poMouseGesture)
	{
		// Owner and listener are the same object, so clearing this binding needs the listener
		// passed as the owner.
		coDispatcher.register(poListener, poListener, poMouseGesture);
	}
	 
    public void registerMessageListener(IMessageBuffer poListener, MouseGesture poMouseGesture)
    {
    	coDispatcher.register(poListener, poListener, poMouseGesture);
    }

	/**
	 * Event processing looks up the render component by event source, so a component must be
	 * registered here, not only given listeners, before its events can be handled.
	 */
	public void registerComponent(Component poComponent, IRenderComponent poRenderComponent)
	{
		poComponent.addMouseListener(coDispatcher);
		poComponent.addMouseMotionListener(coDispatcher);
		poComponent.addMouseWheelListener(coDispatcher);
		poComponent.addKeyListener(coDispatcher);
		coDispatcher.resolve(poComponent, poRenderComponent);
	}
	
	public void unregisterComponent(Component poComponent)
	{
		poComponent.removeMouseListener(coDispatcher);
		poComponent.removeMouseMotionListener(coDispatcher);
		poComponent.removeMouseWheelListener(coDispatcher);
		poComponent.removeKeyListener(coDispatcher);
		// Bindings registered for owners are kept; only the component's listeners and its render
		// component mapping are removed.
		coDispatcher.unresolve(poComponent);
	}
	
	private class Dispatcher implements MouseListener, MouseMotionListener, MouseWheelListener, KeyListener
	{
		/**
		 * Maps each registered AWT component to its render component, used to find the viewport an
		 * event refers to.
		 */
		private final HashMap<Component, IRenderComponent> coResolveRenderComponent = new HashMap<Component, IRenderComponent>();
		/**
		 * Maps each keystroke to its owners and their listeners; the inner map allows one listener
		 * per owner.
		 */
		private final HashMap<AWTKeyStroke, HashMap<Object, IMessageListener>> coKeyBindings = new HashMap<AWTKeyStroke, HashMap<Object, IMessageListener>>();
		private final HashMap<MouseGesture, HashMap<Object, IMessageListener>> coMouseBindings = new HashMap<MouseGesture, HashMap<Object, IMessageListener>>();
		
		Dispatcher() {}
		
		void resolve(Component poComponent, IRenderComponent poRenderComponent)
		{
			coResolveRenderComponent.put(poComponent, poRenderComponent);
		}
		
		void unresolve(Component poComponent)
		{
			coResolveRenderComponent.remove(poComponent);	
		}
		
		void register(Object poObject, IMessageListener poListener, AWTKeyStroke poKeyStroke)
		{
			// The inner map is created on the first registration for a keystroke and is never
			// removed afterwards.
			HashMap<Object, IMessageListener> loBinding = coKeyBindings.get(poKeyStroke);
			if (loBinding == null) {
				loBinding = new HashMap<Object, IMessageListener>();
				coKeyBindings.put(poKeyStroke, loBinding);
			}
			// Replaces any earlier listener of the same owner for this keystroke.
			loBinding.put(poObject, poListener);			
		}
		
		void clear(Object poObject, AWTKeyStroke poKeyStroke)
		{
			HashMap<Object, IMessageListener> loBinding = coKeyBindings.get(poKeyStroke);
			if (loBinding != null) {
				loBinding.remove(poObject);
			}			
		}
		
		void clear(Object poObject, MouseGesture poMouseGesture)
		{
			HashMap<Object, IMessageListener> loBinding = coMouseBindings.get(poMouseGesture);
			if (loBinding != null) {
				loBinding.remove(poObject);
			}						
		}
		
		void clear(Object poObject, EEvents pEEvents)
		{
			switch (pEEvents) {
			case MOUSE_GESTURE:
				for (HashMap<Object, IMessageListener> loBinding : coMouseBindings.values())
				{
					loBinding.remove(poObject);
				}
				break;
			case KEY_STROKE:
				for (HashMap<Object, IMessageListener> loBinding : coKeyBindings.values())
				{
					loBinding.remove(poObject);
				}
				break;
			case BOTH:
				for (HashMap<Object, IMessageListener> loBinding : coMouseBindings.values())
				{
					loBinding.remove(poObject);
				}
				for (HashMap<Object, IMessageListener> loBinding : coKeyBindings.values())
				{
					loBinding.remove(poObject);
				}			
				break;
			default:
				break;
			}
		}
		
		void register(Object poObject, IMessageListener poListener, MouseGesture poMouseGesture)
		{
			HashMap<Object, IMessageListener> loBinding = coMouseBindings.get(poMouseGesture);
			if (loBinding == null) {
				loBinding = new HashMap<Object, IMessageListener>();
				coMouseBindings.put(poMouseGesture, loBinding);
			}
			loBinding.put(poObject, poListener);			
		}
		
		private void processEvent(MouseEvent poEvent)
		{
			// The event's gesture selects the binding; an event with no binding returns before any
			// viewport lookup.
			HashMap<Object, ? extends IMessageListener> loBinding = coMouseBindings.get(MouseGesture.getMouseGestureForEvent(poEvent));
			if (loBinding == null) {
				return;
			}
			IRenderComponent loComponent = coResolveRenderComponent.get(poEvent.getSource());
			IViewport loViewport = loComponent.getViewports().getViewportAtLocation(poEvent.getX(), poEvent.getY());
			// For example, a click over a scene viewport is not dispatched here; over another
			// viewport, or where no viewport is found, it is.
			if (loViewport != null && loViewport instanceof ISceneViewport) {
				return;
			}
			dispatch(loBinding, poEvent);
		}
		
		private void processEvent(KeyEvent poEvent)
		{
			// AWTKeyStroke.getAWTKeyStrokeForEvent builds a character stroke for KEY_TYPED and a
			// key-code stroke for press and release, with the release flag set on release. So a
			// binding to the pressed stroke of a key does not fire on its release or typed events.
			AWTKeyStroke loKeyStroke = AWTKeyStroke.getAWTKeyStrokeForEvent(poEvent);
			HashMap<Object, ? extends IMessageListener> loBinding = coKeyBindings.get(loKeyStroke);
			if (loBinding == null) {
				return;
			}
			IRenderComponent loComponent = coResolveRenderComponent.get(poEvent.getSource());
			IViewportContainer loViewports = loComponent.getViewports();
			// Key events carry no position, so the focused viewport decides instead of the one
			// under a location.
			IViewport loViewport = loViewports.getFocusedViewport();
			if (loViewport != null && loViewport instanceof ISceneViewport) {
				return;
			}
			dispatch(loBinding, poEvent);
		}
		
		/**
		 * Hands the event, as the content of a message, to every listener of the binding.
		 */
		private void dispatch(HashMap<Object, ? extends IMessageListener> poBinding, AWTEvent poEvent)
		{
			// One message is shared by all listeners of the binding.
			IMessage loMessage = new EventMessage(poEvent);
			// The listeners are copied into an array first, so a listener that registers or clears
			// bindings inside onMessage does not disturb the iteration over the map.
			for (IMessageListener loListener : poBinding.values().toArray(new IMessageListener[poBinding.size()])) {
				loListener.onMessage(loMessage);
			}
		}
		
		@Override
		public void keyPressed(KeyEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void keyReleased(KeyEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void keyTyped(KeyEvent poEvent) {
			processEvent(poEvent);
		}

		/**
		 * Every mouse callback takes the same path; whether an event reaches listeners depends
		 * only on its gesture having a binding and on the viewport check.
		 */
		@Override
		public void mouseClicked(MouseEvent poEvent) {
			processEvent(poEvent);	
		}
		@Override
		public void mouseDragged(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mouseEntered(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mouseExited(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mouseMoved(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mousePressed(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mouseReleased(MouseEvent poEvent) {
			processEvent(poEvent);
		}

		@Override
		public void mouseWheelMoved(MouseWheelEvent poEvent) {
			// MouseWheelEvent is a MouseEvent, so the call resolves to the mouse overload.
			processEvent(poEvent);
		}
	}
	
	/**
	 * Message whose content is an AWT event; it has no headers.
	 */
	private static class EventMessage implements IMessage
	{
		private final AWTEvent coEvent;
		
		EventMessage(AWTEvent poEvent)
		{
			coEvent = poEvent;
		}
		
		@Override
		public Object getHeader(Object poKey)
		{
			// Every header key gives null.
			return null;
		}
		
		@Override
		public Object getContent()
		{
			return coEvent;
		}
	}
}
