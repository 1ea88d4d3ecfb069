/*
 * Undecorated full-screen frame that shows one render component under a toolbar that hides itself,
 * and paints that component from a thread of its own. Construction takes over the screen device
 * and, where display changes are allowed, switches to the first supported 640x480 mode.
 * setViewports builds the component from a viewport container and starts the painting loop once.
 * dispose stops and joins that loop before releasing the frame, and closing the window sets the
 * shared Scheduler to STOP.
 */
package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.Scheduler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics;
import java.awt.GraphicsDevice;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JToolBar;

public class DefaultFSWindow extends JFrame
{
	/**
	 * The device that is put into full-screen mode; it is set before initialize, which reads it.
	 */
	private final GraphicsDevice coScreenDevice;

	JToolBar	coToolBar = null;
	
	JButton		coButPlayPause = null;
	JButton		coButExit = null;

	/**
	 * The painting loop reads this on every frame, so a later setViewports swaps what gets
	 * painted.
	 */
	IRenderComponent coGfxComponent;
	RenderingLoop	coRenderingLoop;

	public DefaultFSWindow( GraphicsDevice poScreenDevice ) throws UnsupportedOperationException
	{
		this( "VAgent", poScreenDevice );
	}

	public DefaultFSWindow( String pSTitle, GraphicsDevice poScreenDevice ) throws UnsupportedOperationException
	{
		super( pSTitle, poScreenDevice.getDefaultConfiguration() );

		// When this throws, initialize never runs, so the device is left untouched.
		if( poScreenDevice.isFullScreenSupported() == false )
			throw new UnsupportedOperationException();

		coScreenDevice = poScreenDevice;
		initialize();
	}
	
	private void initialize()
	{
		this.setUndecorated( true );
		this.setResizable( false );
		// Disposing fires windowClosed, which stops the Scheduler, so Exit and any other close
		// both end the run.
		this.setDefaultCloseOperation( DISPOSE_ON_CLOSE );

		// Sizes the frame to the device's current mode, before any mode change below.
		DisplayMode loMode = coScreenDevice.getDisplayMode();
		this.setSize( new Dimension( loMode.getWidth(), loMode.getHeight() ) );

		Container loContentPane = this.getContentPane();
		loContentPane.setLayout( new BorderLayout() );
		loContentPane.add( getToolBar(), BorderLayout.NORTH );

		this.addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosed( WindowEvent pE )
			{
				Scheduler.getScheduler().setRunningMode( ERunningMode.STOP );
			}
		} );

		// Entering full-screen mode comes first because some platforms only support display
		// changes once a window owns the screen; the check below could fail before this.
		coScreenDevice.setFullScreenWindow( this );

		if( coScreenDevice.isDisplayChangeSupported() )
			chooseBestDisplayMode( coScreenDevice );
	}


	/**
	 * Preferred modes, tried in order: the same resolution at falling bit depths.
	 */
	private static DisplayMode BEST_DISPLAY_MODES[] = {
		new DisplayMode( 640, 480, 32, 0 ),
		new DisplayMode( 640, 480, 16, 0 ),
		new DisplayMode( 640, 480, 8, 0 )
	};

	/**
	 * Returns the first preferred entry for which the device lists a mode with the same width,
	 * height and bit depth; refresh rate is not compared. For example, a device that offers
	 * 640x480 only at 16 and 8 bits gets the 16-bit entry. Returns null when no entry matches.
	 */
	private static DisplayMode getBestDisplayMode( GraphicsDevice device )
	{
		for( int x = 0; x < BEST_DISPLAY_MODES.length; x++ )
		{
			DisplayMode[] modes = device.getDisplayModes();
			for( int i = 0; i < modes.length; i++ )
			{
				if( modes[i].getWidth() == BEST_DISPLAY_MODES[x].getWidth()
					&& modes[i].getHeight() == BEST_DISPLAY_MODES[x].getHeight()
					&& modes[i].getBitDepth() == BEST_DISPLAY_MODES[x].getBitDepth() )
				{
					return BEST_DISPLAY_MODES[x];
				}
			}
		}
		return null;
	}

	public static void chooseBestDisplayMode( GraphicsDevice device )
	{
		DisplayMode best = getBestDisplayMode( device );
		// When no mode matches, the display is left as it is.
		if( best != null )
			device.setDisplayMode( best );
	}	
	
	public boolean setViewports( IViewportContainer poContainer )
	{
		// Null means the container cannot supply a component for JComponent; the method then
		// returns false without adding anything to the frame.
		coGfxComponent = poContainer.createCompatibleComponent( JComponent.class );
		if( coGfxComponent == null )
			return false;
		coGfxComponent.setViewports( poContainer );
		// The painting loop draws straight onto the screen, never through Swing's shared back buffer.
		( (JComponent) coGfxComponent ).setDoubleBuffered( false );

		( (JComponent) coGfxComponent ).addMouseListener(
			new MouseAdapter()
			{
				@Override
				public void mouseEntered( MouseEvent poEvent )
				{
					// Moving the pointer onto the render area hides the toolbar.
					if( coToolBar.isVisible() )
						coToolBar.setVisible( false );
				}
			}
		);
		
		// Show the hidden toolbar again when the mouse reaches the top edge
		( (JComponent) coGfxComponent ).addMouseMotionListener( new MouseMotionAdapter()
		{
			@Override
			public void mouseMoved( MouseEvent poEvent )
			{
				// A y below 5 means the top five rows, 0 to 4, of the render component.
				if( coToolBar.isVisible() == false && poEvent.getY() < 5 )
					coToolBar.setVisible( true );
			}
		} );

		getContentPane().add( (Component) coGfxComponent, BorderLayout.CENTER );
		// Lays out the new component right away, because setFullScreenWindow has already made the
		// frame visible.
		validate();

		// Only the first successful call starts a loop; later calls reuse it.
		if( coRenderingLoop == null ) {
			coRenderingLoop = new RenderingLoop();
			coRenderingLoop.start();
		}
		
		return true;
	}

	public IRenderComponent getRenderComponent()
	{
		return coGfxComponent;
	}

	/**
	 * Ends the painting loop before the window is disposed, whatever closes it.
	 */
	@Override
	public void dispose()
	{
		// stopLoop only raises the flag; join then waits for the current frame to finish, so the
		// loop is no longer painting when the frame is released. An interrupt ends the wait early.
		if( coRenderingLoop != null )
		{
			coRenderingLoop.stopLoop();
			try {
				coRenderingLoop.join();
			}
			catch( InterruptedException e ) {}
		}
		super.dispose();
	}
	
	private JToolBar getToolBar()
	{
		// Built once and then cached; initialize is its only caller.
		if( coToolBar == null )
		{
			coToolBar = new JToolBar();
			coToolBar.add( getButPlayPause() );
			coToolBar.add( getButExit() );
		}
		return coToolBar;
	}

	private JButton getButPlayPause()
	{
		if( coButPlayPause == null )
		{
			coButPlayPause = new JButton();
			coButPlayPause.setText( "Pause" );

			coButPlayPause.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent pE )
				{
					Scheduler loScheduler = Scheduler.getScheduler();
					// Any mode other than RUN, STOP included, resumes with RUN.
					if( loScheduler.getRunningMode() == ERunningMode.RUN )
					{
						coButPlayPause.setText( "Play" );
						loScheduler.setRunningMode( ERunningMode.PAUSE );
					}
					else
					{
						coButPlayPause.setText( "Pause" );
						loScheduler.setRunningMode( ERunningMode.RUN );
					}
				}
			} );
		}
		return coButPlayPause;
	}

	private JButton getButExit()
	{
		if( coButExit == null )
		{
			coButExit = new JButton();
			coButExit.setText( "Exit" );
			coButExit.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent poEvent )
				{
					// dispose stops the painting loop, and the window listener then sets the
					// Scheduler to STOP.
					DefaultFSWindow.this.dispose();
				}
			} );
		}
		return coButExit;
	}
	
	private class RenderingLoop extends Thread
	{
		/**
		 * Declared volatile so that the flag, set by stopLoop on another thread, is seen at the
		 * next loop test.
		 */
		private volatile boolean cbDone;
		
		RenderingLoop() {
			super("RenderingLoop");
		}

		public void stopLoop() {
			cbDone = true;
		}
		
		@Override
		public void run()
		{
			// Paints frames back to back, with no pause between passes, until stopLoop is called.
			while( cbDone == false ) {
				long llNanoTime = System.nanoTime();
				JComponent loComponent = (JComponent) coGfxComponent;
				// Paints straight onto the component's Graphics, outside the Swing repaint queue,
				// syncs the toolkit so that the frame reaches the screen, and prints each frame's
				// time in milliseconds. The tree lock keeps the layout from moving the component
				// between taking its Graphics and painting with it; each frame's Graphics is
				// released once painted.
				synchronized( loComponent.getTreeLock() ) {
					Graphics loGraphics = loComponent.getGraphics();
					loComponent.paint( loGraphics );
					loGraphics.dispose();
				}
				Toolkit.getDefaultToolkit().sync();
				System.out.println( (System.nanoTime() - llNanoTime) / 1e6D + " ms" );
			}
		}
	}
}
