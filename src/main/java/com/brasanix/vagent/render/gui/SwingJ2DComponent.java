/*
 * A Swing panel that draws the viewports of its container through a Java2D render context. A
 * caller runs update to repaint the visible area synchronously, and Swing's painting reaches
 * paintComponent, which renders each viewport in turn. setViewports keeps the old and new
 * containers told which component shows them, and a mouse press moves keyboard focus to the panel.
 */
package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.render.r2d.SwingJ2DRenderContext;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Implementation of a basic regular GUI Component that uses the Java 2D
 * technology for it's rendering. Actually this technology will serve
 * only to provide the interface between vagent views and swing 
 */
public class SwingJ2DComponent
extends JPanel
implements IRenderComponent
{
    /** the technos used */
    private static final String TECHNOS_USED[] =
    new String[]{ "Java2D" };

    /** the viewports stack of this component */
    private IViewportContainer coViewports;

    {
        // Enabling these masks delivers mouse and motion events to the process methods below even
        // when no listener is registered.
        enableEvents(
                AWTEvent.MOUSE_EVENT_MASK       |
                AWTEvent.MOUSE_MOTION_EVENT_MASK);
        setFocusable( true );
        // The panel starts transparent, so paintComponent skips the background fill unless
        // setOpaque(true) is called later.
        setOpaque( false );
    }

    /** {@inheritDoc} */
    protected @Override void processMouseEvent( MouseEvent poEvent )
    {
        // A press takes keyboard focus, which works only because the initializer made the panel
        // focusable.
        if( poEvent.getID()==MouseEvent.MOUSE_PRESSED )
            requestFocusInWindow();
        super.processMouseEvent( poEvent );
    }

    /** {@inheritDoc} */
    protected @Override void processMouseMotionEvent( MouseEvent poEvent )
    { super.processMouseMotionEvent( poEvent ); }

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
    { return TECHNOS_USED[0].equalsIgnoreCase( pSTechno ); }

    /** {@inheritDoc} */
    public void update()
    {
        // A hidden panel paints nothing and prints no timing.
        if( !this.isVisible() )
            return;
        
        // Start time for the elapsed milliseconds printed in the finally block.
        final long llnano = System.nanoTime();
        final Rectangle loVisible = this.getVisibleRect();
                try {
                    // invokeAndWait may not be called from the dispatch thread itself, so that
                    // case paints directly; otherwise the caller blocks until painting has
                    // finished.
                    if( EventQueue.isDispatchThread() )
                        this.paintImmediately(
                                loVisible.x, loVisible.y, loVisible.width, loVisible.height);
                    else
                    SwingUtilities.invokeAndWait( new Runnable(){
                        public void run() {
                            paintImmediately(
                                    loVisible.x, loVisible.y, loVisible.width, loVisible.height);
                        }
                    });
                }
        catch( InterruptedException e ) {
            // The interrupt flag is restored, and the paint may not have run yet.
            Thread.currentThread().interrupt();
        }
        catch( InvocationTargetException e ) {
            // A viewport that failed while painting fails this update, on either thread.
            throw new RuntimeException( e.getCause() );
        }
        finally {
            // Printed on every path, failure included; for example 2,500,000 ns elapsed prints
            // "2.5 ms".
            System.out.println( ((System.nanoTime()-llnano)/1000000D) + " ms" );
        }
    }

    /** {@inheritDoc} */
    protected @Override void paintComponent(Graphics poGraphics)
    {
        // The original paint is put back afterwards, so viewports start with the paint they were
        // given.
        if( this.isOpaque() )
        {
            Graphics2D loGfx = (Graphics2D)poGraphics;
            Paint loOldPaint=loGfx.getPaint();
            loGfx.setPaint( this.getBackground() );
            Shape loClip = poGraphics.getClip();
            // A null clip means the whole component must be filled.
            if( loClip==null )
                loGfx.fillRect( 0, 0, this.getWidth(), this.getHeight() );
            else
                loGfx.fill( loClip );
            loGfx.setPaint( loOldPaint );
        }

        if( coViewports!=null )
        {
            // One context sized to the whole panel is shared by every viewport in this pass.
            SwingJ2DRenderContext lo2DContext =
                new SwingJ2DRenderContext( (Graphics2D)poGraphics, this.getSize() );

            IViewportContainer loViewports = coViewports;
            // Drawing goes from the highest index down to 0, so viewport 0 is drawn last, over the
            // others.
            for( int i=loViewports.getViewportsCount(); i-->0; )
                loViewports.getViewport( i ).render( lo2DContext );
        }
    }
}
