/*
 * Standard 800x600 frame with a toolbar of shared actions, a render component in the center and a
 * status bar fed by the Scheduler. A listener added to the global Scheduler keeps three labels
 * current: run mode, time mode, and elapsed seconds with an approximate step rate. The counters
 * behind that rate persist between steps and reset on STOP. Closing goes through the stop action,
 * and the frame is disposed only once the Scheduler reports STOP.
 */
package com.brasanix.vagent.render.gui;

import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.ETickMode;
import com.brasanix.vagent.ExecUnitEvent;
import com.brasanix.vagent.ISchedulerListener;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerEvent;
import com.brasanix.vagent.render.gui.actions.Actions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

public class DefaultWindow extends JFrame
{
	JLabel	coLabelTime;
	JLabel	coLabelRunMode;
	JLabel	coLabelTimeMode;

	IRenderComponent	coGfxComponent;
	JToolBar			coToolBar;

	public DefaultWindow()
	{
		super( "VAgent" );
		initialize();
	}

	public DefaultWindow( String pSTitle )
	{
		super( pSTitle );
		initialize();
	}

	public DefaultWindow( GraphicsConfiguration poConfig )
	{
		super( "VAgent", poConfig );
		initialize();
	}

	public DefaultWindow( String pSTitle, GraphicsConfiguration poConfig )
	{
		super( pSTitle, poConfig );
		initialize();
	}

	private void initialize()
	{
		this.setSize( 800, 600 );

		// Closing is routed through windowClosing so the stop action runs first; if the Scheduler
		// is not in STOP afterwards, the window stays open.
		this.setDefaultCloseOperation( DO_NOTHING_ON_CLOSE );
		this.addWindowListener( new WindowAdapter() {
			@Override
			public void windowClosing( WindowEvent poEvent )
			{
				ActionEvent loEvent = new ActionEvent( DefaultWindow.this, 0, "stop" );
				Actions.getAction( Actions.ACTION_STOP ).actionPerformed( loEvent );

				if( Scheduler.getScheduler().getRunningMode() == ERunningMode.STOP )
					DefaultWindow.this.dispose();
			}
		} );

		coToolBar = new JToolBar();
		coToolBar.add( new JButton( Actions.getAction( Actions.ACTION_PLAY_PAUSE ) ) );
		coToolBar.add( new JButton( Actions.getAction( Actions.ACTION_STOP ) ) );
		coToolBar.add( new JButton( Actions.getAction( Actions.ACTION_PREFERENCES ) ) );

		// One border instance is shared by all three labels, since it keeps no per-component
		// state.
		Border loBorder = new SeparatorBorder( 4, 5, 4, 5 );

		coLabelTime = new JLabel();
		coLabelTime.setBorder( loBorder );

		coLabelTimeMode = new JLabel();
		coLabelTimeMode.setBorder( loBorder );
		coLabelTimeMode.setOpaque( true );

		coLabelRunMode = new JLabel();
		coLabelRunMode.setBorder( loBorder );

		JPanel loStatusPanel = new JPanel();
		loStatusPanel.setBorder( new EmptyBorder( 1, 1, 1, 1 ) );
		loStatusPanel.setLayout( new BoxLayout( loStatusPanel, BoxLayout.LINE_AXIS ) );
		// The glue placed first pushes the labels to the right end of the bar.
		loStatusPanel.add( Box.createHorizontalGlue() );
		loStatusPanel.add( coLabelRunMode );
		loStatusPanel.add( coLabelTimeMode );
		loStatusPanel.add( coLabelTime );

		final Scheduler loScheduler = Scheduler.getScheduler();


		loScheduler.addControlerListener( new ISchedulerListener() {
			// Listener state: the last seconds text shown, and the steps counted since the last
			// reset.
			String	cSLastLabel;
			int		ciNbLoops;

			@Override
			public void executionChanged( SchedulerEvent poEvent )
			{
				// There is no default case, so a mode other than these three leaves the labels
				// unchanged.
				switch( poEvent.getRunningMode() )
				{
				case RUN:
					coLabelRunMode.setText( "Exécution" );
					break;

				case PAUSE:
					coLabelRunMode.setText( "Pause" );
					break;

				case STOP:
					coLabelRunMode.setText( "Stop" );
					coLabelTime.setText( "-- s (~--.--- fps)" );
					// The next run counts its own steps from its first second.
					cSLastLabel = null;
					ciNbLoops = 0;
					break;
				}
			}

			@Override
			public void timeModeChanged( SchedulerEvent poEvent )
			{
				if( poEvent.getTickMode() == ETickMode.REAL_TIME )
					coLabelTimeMode.setText( "Temps réel" );
				else
					coLabelTimeMode.setText( "Temps virtuel" );
			}

			@Override
			public void stepBegun( SchedulerEvent poEvent )
			{
			}

			@Override
			public void stepEnded( SchedulerEvent poEvent )
			{
				ciNbLoops++;

				// Ticks since the initial tick are divided by 1e9 to give whole seconds, and the
				// text changes only when that number does. The count resets at each change, so fps
				// is the number of steps in the past second: for example, 58 steps between showing
				// 4 s and 5 s gives "5 s (~58 fps)". The very first step always writes a label,
				// with a count of 1.
				if( poEvent.getTickMode() == ETickMode.REAL_TIME )
				{
					String lSLabel = String.valueOf(
						(int) ( ( loScheduler.getCurrentTick() - loScheduler.getInitTick() ) / 1e9 ) );
					if( lSLabel.equals( cSLastLabel ) == false ) {
						cSLastLabel = lSLabel;
						coLabelTime.setText( lSLabel + " s (~" + ciNbLoops + " fps)" );
						ciNbLoops = 0;
					}
				}
				else
				{
					// Wall-clock seconds since the start date; the count is reset only when the run
					// stops, so fps is the run average, e.g. 600 steps after 20 s shows 30. The
					// first second divides by one.
					int liSec = (int) ( ( System.currentTimeMillis() - loScheduler.getStartDate().getTime() )
							/ 1000 );
					String lSLabel = String.valueOf( liSec );
					if( lSLabel.equals( cSLastLabel ) == false ) {
						cSLastLabel = lSLabel;
						coLabelTime.setText( lSLabel + " s (~" + (int) (ciNbLoops / (double) Math.max( liSec, 1 )) + " fps)" );
					}
				}
			}

			@Override
			public void execUnitError( ExecUnitEvent e )
			{
				// Only reports the error on stderr; the Scheduler's running mode is not changed
				// here.
				System.err.println( "Erreur fatale survenue dans l'unité " + e.getSource() + " :" );
				e.getThrowable().printStackTrace();
			}
		} );

		Container loContentPane = this.getContentPane();
		loContentPane.setLayout( new BorderLayout() );
		loContentPane.add( coToolBar, BorderLayout.NORTH );
		loContentPane.add( loStatusPanel, BorderLayout.SOUTH );

		validate();
		repaint();
	}

	public boolean setViewports( IViewportContainer poContainer )
	{
		// Returns false without adding anything when the container offers no component for
		// JComponent.
		coGfxComponent = poContainer.createCompatibleComponent( JComponent.class );
		if( coGfxComponent == null )
			return false;
		coGfxComponent.setViewports( poContainer );

		// The CENTER slot gives the render component all the space between the toolbar and the
		// status bar.
		getContentPane().add( (Component) coGfxComponent, BorderLayout.CENTER );
		validate();
		return true;
	}

	public IRenderComponent getRenderComponent()
	{
		return coGfxComponent;
	}

	public JToolBar getToolBar()
	{
		return coToolBar;
	}


	private class SeparatorBorder implements Border
	{
		private final Insets	coMargins;

		SeparatorBorder( int piTop, int piLeft, int piBottom, int piRight )
		{
			// Two extra pixels on the left make room for the two lines that paintBorder draws; (4,
			// 5, 4, 5) gives insets of 4, 7, 4 and 5.
			coMargins = new Insets( piTop, piLeft + 2, piBottom, piRight );
		}

		@Override
		public Insets getBorderInsets( Component pC )
		{
			return coMargins;
		}

		@Override
		public boolean isBorderOpaque()
		{
			// Only two lines are painted, so the label's own background must show through.
			return false;
		}

		@Override
		public void paintBorder( Component pC, Graphics pG, int pX, int pY, int pWidth, int pHeight )
		{
			// A darker line with a brighter one beside it forms an etched separator at the left
			// edge.
			pG.setColor( pC.getBackground().darker() );
			pG.drawLine( pX, pY, pX, pY + pHeight );
			pG.setColor( pC.getBackground().brighter() );
			pG.drawLine( pX + 1, pY, pX + 1, pY + pHeight );
		}
	}
}
