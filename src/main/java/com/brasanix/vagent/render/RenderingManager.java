/*
 * Process-wide registry of render components that refreshes each of them after every scheduler
 * step. The single instance is built when the class loads, and it hooks a listener into the
 * Scheduler straight away. That listener holds a live view of the map's values, so components
 * registered later are updated without re-wiring. Registration, removal and the update pass all
 * lock the manager, so a step never iterates the map while it is changing.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerAdapter;
import com.brasanix.vagent.SchedulerEvent;
import com.brasanix.vagent.render.gui.IRenderComponent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class RenderingManager
{
	private static RenderingManager coManager = new RenderingManager();
	
	public static RenderingManager getManager()
	{
		return coManager;
	}
	
	final HashMap<Integer, IRenderComponent> coComponents = new HashMap<Integer, IRenderComponent>();
	
	private RenderingManager()
	{
		Scheduler.getScheduler().addControlerListener( new RenderingStepListener( coComponents.values() ) );
	}

	public synchronized int registerRenderComponent( IRenderComponent poComponent ) {
		// The identity hash is both the key and the returned id. Registering the same component
		// twice keeps the first entry and returns the same id.
		int liID = System.identityHashCode( poComponent );
		Integer loKey = new Integer( liID );
		if ( !coComponents.containsKey( loKey ) )
			coComponents.put( loKey, poComponent );
		return liID;
	}
	
	public synchronized void unregisterRenderComponent( int piID ) {
		coComponents.remove( new Integer( piID ) );
	}
	
	public IRenderComponent getRenderComponent( int piID ) {
		return coComponents.get( new Integer( piID ) );
	}
	
	private class RenderingStepListener extends SchedulerAdapter {
		private final Collection<IRenderComponent> coComponentsList;
		RenderingStepListener( Collection<IRenderComponent> poComponents ) {
			coComponentsList = poComponents;
		}
		
		@Override
		public void stepEnded( SchedulerEvent poEvent ) {
			
			synchronized( RenderingManager.this ) {
				for( Iterator<IRenderComponent> loIt = coComponentsList.iterator(); loIt.hasNext();  )
					loIt.next().update();
			}
		}
		
	}
}
