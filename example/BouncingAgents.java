/*
 * Builds a scene of bouncing agents and shows it through two viewports that share it: a 2D one
 * inside a Swing window and a text one written to standard output. Each agent carries one
 * rendering per viewport type and is moved by its own MoveUnit, which the scheduler runs. The init
 * sequence attached to the Play action fills the scene, and a scheduler listener attaches it again
 * on every STOP so that the next Play rebuilds the scene. A preference tab switches between real
 * and virtual time, and the arrow keys reach the shared camera through GUIEventManager. The window
 * is built on the event dispatch thread after everything else is set up.
 */
import com.brasanix.vagent.DefaultRenderable;
import com.brasanix.vagent.ERunningMode;
import com.brasanix.vagent.ETickMode;
import com.brasanix.vagent.ExecUnit;
import com.brasanix.vagent.IRenderContext;
import com.brasanix.vagent.IRenderableObject;
import com.brasanix.vagent.IRendering;
import com.brasanix.vagent.Scene;
import com.brasanix.vagent.Scheduler;
import com.brasanix.vagent.SchedulerAdapter;
import com.brasanix.vagent.SchedulerEvent;
import com.brasanix.vagent.data.DynamicData;
import com.brasanix.vagent.data.SpatialData;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.ISpatialCamera;
import com.brasanix.vagent.render.gui.DefaultWindow;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.gui.PreferenceTab;
import com.brasanix.vagent.render.gui.StreamTextComponent;
import com.brasanix.vagent.render.gui.ViewportContainer;
import com.brasanix.vagent.render.gui.actions.Actions;
import com.brasanix.vagent.render.gui.actions.InitSequence;
import com.brasanix.vagent.render.gui.actions.PlayPauseAction;
import com.brasanix.vagent.render.gui.actions.PreferencesAction;
import com.brasanix.vagent.render.gui.actions.TranslateCameraAction;
import com.brasanix.vagent.render.input.GUIEventManager;
import com.brasanix.vagent.render.r2d.Environment2D;
import com.brasanix.vagent.spi.Registry;

import java.awt.AWTKeyStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.geom.Ellipse2D;
import java.io.IOException;
import java.io.Writer;
import java.util.Random;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Agents bouncing in an 800x600 area, drawn in a window and written as text on standard output.
 * Play starts the simulation; the arrow keys move the camera.
 */
public class BouncingAgents {

    /**
     * An agent whose data is a DynamicData, holding one rendering of type "2D" and one of type
     * "Text", the same type names main asks the registry for when it creates the viewports.
     */
    static class Agent extends DefaultRenderable<DynamicData> {
        Agent(String pSName, Color poColor, DynamicData poData) {
            super(poData);
            attachRendering(new Rendering("2D", pSName, poColor));
            attachRendering(new Rendering("Text", pSName, poColor));
        }

        /** A disc at the agent's location in 2D, a line with its name and location as text. */
        class Rendering implements IRendering {
            /**
             * cSType alone picks the branch in render: "2D" draws, and any other type writes text.
             */
            final String cSType, cSName;
            final Color coColor;
            Rendering(String pSType, String pSName, Color poColor) { cSType = pSType; cSName = pSName; coColor = poColor; }
            public String getType() { return cSType; }
            public IRenderableObject getObject() { return Agent.this; }
            /**
             * The disc is 20 wide and starts 10 before the location on each axis, so it is centred
             * on the agent. For text, an agent at (123.4, 456.7) writes "agent 0 (123, 457)" and a
             * line separator, since %.0f rounds each coordinate.
             */
            public void render(IRenderContext poContext) {
                if (cSType.equals("2D")) {
                    ((Graphics2D) poContext.getGraphics()).setColor(coColor);
                    ((Graphics2D) poContext.getGraphics()).fill(new Ellipse2D.Double(coData.getGlobalX() - 10, coData.getGlobalY() - 10, 20, 20));
                } else try {
                    ((Writer) poContext.getGraphics()).write(String.format("%s (%.0f, %.0f)%n", cSName, coData.getGlobalX(), coData.getGlobalY()));
                } catch (IOException leIO) {
                    // render throws no checked exception here, so a failed write is rethrown
                    // unchecked.
                    throw new IllegalStateException(leIO);
                }
            }
        }
    }

    /** Moves its agent by its speed, turning back at the edges, at about 50 steps a second. */
    static class MoveUnit extends ExecUnit {
        /**
         * Moves first and then tests the new position. A speed component is negated once the
         * position passes 0 or 800 on x, or 0 or 600 on y. For example, x = 799 with speed 4 gives
         * 803, which is past 800, so the speed becomes -4 and the next step returns to 799. A
         * position can therefore overshoot an edge by up to one step, at most 5 with the speeds
         * set in main.
         */
        public void run() {
            DynamicData loData = ((Agent) getObject()).getInternalData();
            loData.translate(loData.getSpeedX(), loData.getSpeedY(), 0);
            loData.setSpeed((loData.getX() < 0 || loData.getX() > 800) ? -loData.getSpeedX() : loData.getSpeedX(),
                            (loData.getY() < 0 || loData.getY() > 600) ? -loData.getSpeedY() : loData.getSpeedY(), 0);
            // Each run blocks its thread for 4 ms before returning.
            try { Thread.sleep(4); } catch (InterruptedException e) { }
        }
    }

    public static void main(String[] paSArgs) throws Exception {
        final Scene loScene = new Scene();
        // The cast to Environment2D depends on the registry returning a 2D viewport for "2D".
        ISceneViewport lo2D = Registry.getRegistry().createSceneViewport("2D");
        lo2D.setScene(loScene);
        Environment2D loEnvironment = (Environment2D) lo2D.createCompatibleEnvironment();
        loEnvironment.setBackground(new Color(20, 30, 60));
        lo2D.setEnvironment(loEnvironment);
        // Kept final because the arrow-key listeners registered on the event dispatch thread use
        // it.
        final ISpatialCamera loCamera = (ISpatialCamera) lo2D.createCompatibleCamera();
        loCamera.setPointOfView(new SpatialData(0, 0, 0));
        lo2D.setCamera(loCamera);
        final ViewportContainer loWindowViewports = new ViewportContainer();
        loWindowViewports.addViewportToFront(lo2D);

        // The text viewport shares the scene, so the window and the standard output show the same
        // agents.
        ISceneViewport loText = Registry.getRegistry().createSceneViewport("Text");
        loText.setScene(loScene);
        ViewportContainer loTextViewports = new ViewportContainer();
        loTextViewports.addViewportToFront(loText);
        // The component is later cast to StreamTextComponent, so this depends on the container
        // creating that type for a text viewport.
        IRenderComponent loTextComponent = loTextViewports.createCompatibleComponent(IRenderComponent.class);
        loTextComponent.setViewports(loTextViewports);
        ((StreamTextComponent) loTextComponent).setStream(System.out);

        // Play after Stop starts afresh: the sequence is set again whenever the scheduler stops.
        final Scheduler loScheduler = Scheduler.getScheduler();
        final PlayPauseAction loPlay = (PlayPauseAction) Actions.getAction(Actions.ACTION_PLAY_PAUSE);
        // Calls super.run() first, then clears the scene, so a restart does not keep the agents of
        // the previous run.
        final InitSequence loInit = new InitSequence() {
            public void run() {
                super.run();
                loScene.clear();
                Random loRandom = new Random();
                Color[] laoColors = {Color.RED, Color.ORANGE, Color.YELLOW, Color.GREEN, Color.CYAN};
                // Creates one agent for each of the five colours.
                for (int i = 0; i < laoColors.length; i++) {
                    DynamicData loData = new DynamicData(1.0);
                    // x falls in 50..749 and y in 50..549, inside the area the MoveUnit bounces
                    // within.
                    loData.setLocation(50 + loRandom.nextInt(700), 50 + loRandom.nextInt(500), 0);
                    // Each component falls in 2..5 and is positive, so every agent starts moving
                    // towards larger x and y.
                    loData.setSpeed(2 + loRandom.nextInt(4), 2 + loRandom.nextInt(4), 0);
                    Agent loAgent = new Agent("agent " + i, laoColors[i], loData);
                    loScene.add(loAgent);
                    ExecUnit loUnit = new MoveUnit();
                    // Attaching the agent is what lets MoveUnit.run reach its data through
                    // getObject. Unsuspending the unit lets the scheduler run it.
                    loUnit.attachObject(loAgent);
                    loUnit.setSuspended(false);
                }
            }
        };
        // Covers the first Play. The listener below covers each Play after a stop.
        loPlay.setInitSequence(loInit);
        loScheduler.addControlerListener(new SchedulerAdapter() {
            public void executionChanged(SchedulerEvent poEvent) {
                if (poEvent.getRunningMode() == ERunningMode.STOP)
                    loPlay.setInitSequence(loInit);
            }
        });

        final JCheckBox loRealTime = new JCheckBox("Temps réel");
        JPanel loPanel = new JPanel();
        loPanel.add(loRealTime);
        ((PreferencesAction) Actions.getAction(Actions.ACTION_PREFERENCES)).addPreferenceTab(new PreferenceTab("Simulation", loPanel) {
            // initialize shows the scheduler's current tick mode, and apply writes the box back as
            // REAL_TIME or VIRTUAL_TIME.
            public void initialize() { loRealTime.setSelected(loScheduler.getTickMode() == ETickMode.REAL_TIME); }
            public void apply() { loScheduler.setTickMode(loRealTime.isSelected() ? ETickMode.REAL_TIME : ETickMode.VIRTUAL_TIME); }
        });

        // Swing components are built on the event dispatch thread, and main waits there until the
        // window is shown.
        SwingUtilities.invokeAndWait(() -> {
            DefaultWindow loWindow = new DefaultWindow("VAgent - agents");
            loWindow.setViewports(loWindowViewports);
            Component loComponent = (Component) loWindow.getRenderComponent();
            // Registers the render component so that its input events go to the GUI event manager.
            GUIEventManager.getManager().registerComponent(loComponent, loWindow.getRenderComponent());
            // The arrows move the view of the scene their way: y goes up.
            int[] laiKeys = {KeyEvent.VK_LEFT, KeyEvent.VK_RIGHT, KeyEvent.VK_UP, KeyEvent.VK_DOWN};
            // The steps match the keys in order: left and right move on X by -10 and +10, and up
            // and down move on Y by +10 and -10.
            double[] ladSteps = {-10, 10, 10, -10};
            for (int i = 0; i < laiKeys.length; i++) {
                TranslateCameraAction loMove = new TranslateCameraAction(i < 2 ? TranslateCameraAction.EAxis.X : TranslateCameraAction.EAxis.Y, ladSteps[i]);
                // One listener per arrow key with no modifier, each translating the camera by its
                // own step.
                GUIEventManager.getManager().registerMessageListener(loCamera,
                        poMessage -> loMove.actionPerformed((KeyEvent) poMessage.getContent(), loCamera), AWTKeyStroke.getAWTKeyStroke(laiKeys[i], 0));
            }
            loWindow.setVisible(true);
            // Gives the render component focus so that the arrow keys reach it without a click.
            loComponent.requestFocusInWindow();
        });
    }
}
