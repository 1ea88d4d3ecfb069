package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.render.IViewport;
import com.brasanix.vagent.render.text.StreamTextRenderContext;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * Render component used to stream the text from the viewports through
 * a Writer. The current implementation handles only the 'GenericText'
 * technology.
 */
public class StreamTextComponent implements IRenderComponent
{
    /** the technos used */
    private static final String TECHNOS_USED[] =
    new String[]
    {
            "GenericText",
    };

    /** the viewports stack of this component */
    private IViewportContainer coViewports;

    /** the stream writer used to write messages */
    private Writer coStream;

    /**
     * Sets the stream where GenericText will go.
     * @param poStream the stream used to write the text messages.
     */
    public void setStream( Writer poStream )
    { coStream = poStream; }

    /**
     * Sets the stream where GenericText will go, encoded as UTF-8.
     * @param poStream the stream used to write the text messages.
     */
    public void setStream( OutputStream poStream )
    {
        try {
            // Each call wraps the stream in a new writer that simply replaces the current one.
            setStream( new OutputStreamWriter( poStream, "UTF-8" ) );
        }
        catch( UnsupportedEncodingException e ) {
            ; // UTF-8 is always supported
        }
    }

    /**
     * returns the storage currently used to write text from registered views
     * that support this technology of rendering.
     */
    public Writer getStream()
    { return coStream; }
    
    /** {@inheritDoc} */
    public IViewportContainer getViewports()
    { return coViewports; }

    /** {@inheritDoc} */
    public void setViewports( IViewportContainer poViewports )
    {
        // The container left and the one taken each know which components show them.
        if( coViewports!=null )
            coViewports.notify( this, false );
        coViewports = poViewports;
        if( poViewports!=null )
            poViewports.notify( this, true );
    }

    /** {@inheritDoc} */
    public String[] getTechnoCapabilities()
    { return TECHNOS_USED; }

    /** {@inheritDoc} */
    public boolean hasTechnoCapability( String pSTechno )
    {
        // Only the first entry is checked, and the array holds one techno.
        return TECHNOS_USED[0].equalsIgnoreCase( pSTechno );
    }

    /** {@inheritDoc} */
    public void update()
    {
        // Without a stream, update renders nothing, not even viewports that need no text.
        if( coStream==null )
            return;

        // A single context is shared by every viewport rendered in this pass.
        StreamTextRenderContext loContext =
            new StreamTextRenderContext( coStream );

        IViewportContainer loViewports = coViewports;
        // Runs from the highest index down to 0, so the viewport at index 0 writes last. Viewports
        // must be set before update is called with a stream.
        for( int i=loViewports.getViewportsCount(); i-->0; )
        {
            IViewport loRenderer = loViewports.getViewport( i );
            String aSTechnos[]=loRenderer.getRequiredTechnos();
            for( int j=0; j<aSTechnos.length; j++ )
            {
                if( "GenericText".equals(aSTechnos[j]) )
                {
                    loRenderer.render( loContext );
                    // A viewport that lists GenericText more than once still renders only once per
                    // update.
                    break;
                }
            }
        }

        // The text of this step reaches the stream now, not when a buffer fills.
        try {
            coStream.flush();
        }
        catch( IOException e ) {
            ; // the text of this step is lost
        }
    }
}
