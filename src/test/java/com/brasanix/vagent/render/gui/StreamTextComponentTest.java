/*
 * Builds a text viewport whose scene holds one agent rendered as "agent\n". It asks the container
 * for a compatible render component and expects a StreamTextComponent. It then checks that each
 * scheduler step writes the scene once to the current stream, first to a Writer and then to an
 * OutputStream. The component is unregistered afterwards, whatever the outcome.
 */
package com.brasanix.vagent.render.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.Renderings;
import com.brasanix.vagent.Renderings.Agent;
import com.brasanix.vagent.Scene;
import com.brasanix.vagent.SchedulerRuns;
import com.brasanix.vagent.render.ISceneViewport;
import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.spi.Registry;

import java.io.ByteArrayOutputStream;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

class StreamTextComponentTest {

    @Test
    void textViewportIsWrittenOncePerStep() throws Exception {
        ISceneViewport loViewport = Registry.getRegistry().createSceneViewport("Text");
        Scene loScene = new Scene();
        Agent loAgent = new Agent(0, 0);
        loAgent.attachRendering(Renderings.text("Text", loAgent, "agent\n"));
        loScene.add(loAgent);
        loViewport.setScene(loScene);
        ViewportContainer loContainer = new ViewportContainer();
        loContainer.addViewportToFront(loViewport);
        // The container chooses the component type that suits its viewports, which for a text
        // viewport is StreamTextComponent.
        IRenderComponent loRender = loContainer.createCompatibleComponent(IRenderComponent.class);
        assertTrue(loRender instanceof StreamTextComponent);
        StreamTextComponent loComponent = (StreamTextComponent) loRender;
        loComponent.setViewports(loContainer);
        try {
            StringWriter loWriter = new StringWriter();
            loComponent.setStream(loWriter);
            // Three steps give three lines of output.
            SchedulerRuns.runSteps(3, plTick -> { });
            assertEquals("agent\nagent\nagent\n", loWriter.toString());

            ByteArrayOutputStream loBytes = new ByteArrayOutputStream();
            // Switching to a byte stream sends the next steps there, so the bytes hold only the
            // two lines written after the switch.
            loComponent.setStream(loBytes);
            SchedulerRuns.runSteps(2, plTick -> { });
            assertEquals("agent\nagent\n", loBytes.toString("UTF-8"));
        } finally {
            // Unregistering in a finally block keeps this component from staying registered for
            // later tests when an assertion fails.
            RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(loRender));
        }
    }
}
