/*
 * Keeps an ordered list of viewports plus the render components that show this container.
 * addViewport admits a viewport only when the registry supports at least one of its technos, and
 * it notifies the viewport. createCompatibleComponent picks technos for the admitted viewports and
 * asks the registry for a matching component. Components register and unregister through notify,
 * and the focus and location lookups scan from the highest index down.
 */
package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.render.IViewport;
import com.brasanix.vagent.spi.Registry;

import java.awt.Shape;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * Ordered collection of viewports for rendering with a set of capabilities
 * that matches at lest one Render Stack that understands it.
 */
public class ViewportContainer
implements IViewportContainer
{
    /** contains the ordered stack of IViewport objects */
    final ArrayList<IViewport> coStack =
        new ArrayList<IViewport>(5);
    
    /** keeps track of IRenderComponent that have this container registered */
    private final ArrayList<IRenderComponent> coParents =
        new ArrayList<IRenderComponent>(2);
    
    /** {@inheritDoc} */
    public IRenderComponent createCompatibleComponent( Class<?> poClass )
    {
        // loNotAvailable remembers failed registry checks, so each techno is asked about at most
        // once.
        HashSet<String> loAvailable = new HashSet<String>();
        HashSet<String> loNotAvailable = new HashSet<String>();

        // for each rendering target...
        Registry loRegistry = Registry.getRegistry();
        for( int i=coStack.size(); i-->0; )
        {
            String aSTechnos[]=coStack.get(i).getRequiredTechnos();
            // A viewport with a single techno was admitted only because the registry supported it,
            // so no check is repeated.
            if( aSTechnos.length==1 )
                loAvailable.add( aSTechnos[0] );
            else
            // choose one of it's accepted technos...
            for( int j=0; j<aSTechnos.length; j++ )
            {
                // already have it ? don't re-add nor check it then
                if( loAvailable.contains(aSTechnos[j]) )
                    break;

                // previously checked as not found ? don't re-check it then
                if( loNotAvailable.contains(aSTechnos[j]) )
                    continue;

                // check if techno is available...
                if( loRegistry.checkRenderTechnology( aSTechnos[j] ) )
                {
                    // The first supported techno in the viewport's own order wins. For example,
                    // with {"Java2D","GenericText"} and only GenericText supported, GenericText is
                    // added.
                    loAvailable.add( aSTechnos[j] );
                    break;
                }
                else
                    loNotAvailable.add( aSTechnos[j] );
            }
        }

        // let the registry create the component
        return loRegistry.createRenderComponent(
                poClass,
                loAvailable.toArray( new String[loAvailable.size()] ));
    }
    
    /** {@inheritDoc} */
    public boolean addViewport( IViewport poRenderer, int piIndex )
    {
        String aSTechnos[]=poRenderer.getRequiredTechnos();
        Registry loRegistry = Registry.getRegistry();
        // Technos are checked from last to first, and any supported one admits the viewport. An
        // empty array returns false and nothing is added.
        for( int i=aSTechnos.length; i-->0; )
            if( loRegistry.checkRenderTechnology( aSTechnos[i] ) )
            {
                // An out-of-range index throws before the viewport is notified.
                coStack.add( piIndex, poRenderer );
                poRenderer.notify( this, true );
                return true;
            }
        return false;
    }
    
    /** {@inheritDoc} */
    public boolean addViewportToBack( IViewport poRenderer )
    { return addViewport( poRenderer, coStack.size() ); }
    
    /** {@inheritDoc} */
    public boolean addViewportToFront( IViewport poRenderer )
    { return addViewport( poRenderer, 0 ); }
    
    /** {@inheritDoc} */
    public IViewport getViewport( int piIndex )
    { return coStack.get(piIndex); }
    
    /** {@inheritDoc} */
    public void moveViewport( int piFrom, int piTo )
    {
        // Moving forward needs piTo-1 because the removal shifts later items down. With [A,B,C,D],
        // moveViewport(0,3) gives [B,C,A,D], while moveViewport(3,1) gives [A,D,B,C].
        if( piFrom>=piTo )
            coStack.add( piTo, coStack.remove(piFrom) );
        else
            coStack.add( piTo-1, coStack.remove(piFrom) );
    }
    
    /** {@inheritDoc} */
    public void moveViewportToBack( int piIndex )
    {
        // Reordering sends no notify, since membership does not change.
        IViewport loRenderer = coStack.remove(piIndex);
        coStack.add( loRenderer );
    }
    
    /** {@inheritDoc} */
    public void moveViewportToFront( int piIndex )
    { coStack.add( 0, coStack.remove(piIndex) ); }
    
    /** {@inheritDoc} */
    public IViewport removeViewport( int piIndex )
    {
        // The viewport is notified only after a successful removal.
        IViewport loRenderer = coStack.remove(piIndex);
        loRenderer.notify( this, false );
        return loRenderer;
    }
    
    /** {@inheritDoc} */
    public int getViewportsCount()
    { return coStack.size(); }

    /** {@inheritDoc} */
    public IRenderComponent[] getContainers() 
    { return coParents.toArray( new IRenderComponent[coParents.size()] ); }

    /** {@inheritDoc} */
    public void notify( IRenderComponent poParent, boolean pbAdd )
    {
        if( pbAdd )
        {
            // Adding the same component twice keeps one entry.
            if( !coParents.contains(poParent) )
                coParents.add( poParent );
        }
        else
            coParents.remove( poParent );
    }
    
    /** {@inheritDoc} */
    public IViewport getFocusedViewport()
    {
        // Returns the focused viewport with the highest index, or null.
        for( int i=coStack.size(); i-->0; )
        {
            IViewport loVP = coStack.get(i);
            if( loVP.hasFocus() )
                return loVP;
        }
        
        return null;
    }

    /** {@inheritDoc} */
    public IViewport getViewportAtLocation(int piX, int piY)
    {
        for( int i=coStack.size(); i-->0; )
        {
            IViewport loVP = coStack.get(i);
            // Null bounds count as covering every point and return that viewport at once. Bounds
            // that are not a Shape never match.
            Object loBounds = loVP.getViewportBounds();
            if( loBounds == null )
                return loVP;
            else
            if( (loBounds instanceof Shape) && ((Shape)loBounds).contains(piX, piY) )
                return loVP;
        }

        // Reached when the stack is empty or no viewport covers the point.
        return null;
    }
}
