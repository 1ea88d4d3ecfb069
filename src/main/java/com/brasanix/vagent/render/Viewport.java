/*
 * Base viewport that takes its required technologies from a descriptor and tracks both the
 * containers holding it and a focus flag.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.render.gui.IViewportContainer;
import com.brasanix.vagent.spi.IViewportDescriptor;

import java.util.ArrayList;

public abstract class Viewport implements IViewport
{
	private final IViewportDescriptor coDescriptor;
	/**
	 * Containers that currently hold this viewport. notify never adds a duplicate, and the list is
	 * sized for two.
	 */
	protected final ArrayList<IViewportContainer> coParents;

	protected boolean cbHasFocus;
	
	protected Viewport( IViewportDescriptor poDescriptor )
	{
		coDescriptor = poDescriptor;
		coParents = new ArrayList<IViewportContainer>(2);
	}

	@Override
	public String[] getRequiredTechnos()
	{
		return coDescriptor.getTechnologies();
	}

	@Override
	public IViewportContainer[] getContainers()
	{
		// Returns a fresh array, so changing it does not alter the list.
		return coParents.toArray( new IViewportContainer[ coParents.size() ] );
	}

	@Override
	public void notify( IViewportContainer poParent, boolean pbAdd )
	{
		if( pbAdd )
		{
			if( coParents.contains(poParent) == false )
				coParents.add( poParent );
		}
		else
			coParents.remove( poParent );
	}
	
	@Override
	public boolean hasFocus() {
		return cbHasFocus;
	}
	
	@Override
	public void requestFocus() {
		// Only sets the flag; nothing here asks a container or component for focus.
		cbHasFocus = true;
	}
	
}
