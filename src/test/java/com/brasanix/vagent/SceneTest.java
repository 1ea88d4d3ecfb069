/*
 * Checks how a Scene picks renderings for a context type. Each agent renders only its last
 * attached rendering of that type, the agent added last renders first, "3D" renderings are not
 * kept, and a removed agent or a detached rendering writes nothing.
 */
package com.brasanix.vagent;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.brasanix.vagent.Renderings.Agent;
import com.brasanix.vagent.render.text.StreamTextRenderContext;

import java.io.StringWriter;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class SceneTest {

    @Test
    void sceneRendersTheRenderingOfTheContextTypeLastAddedFirst() {
        Agent loA = new Agent(0, 0);
        Agent loB = new Agent(0, 0);
        loA.attachRendering(Renderings.text("Text", loA, "first"));
        loA.attachRendering(Renderings.text("Text", loA, "A"));
        loA.attachRendering(Renderings.text("3D", loA, "3D"));
        loB.attachRendering(Renderings.text("Text", loB, "B"));
        Scene loScene = new Scene();
        loScene.add(loA);
        loScene.add(loB);

        StringWriter loText = new StringWriter();
        loScene.render(new StreamTextRenderContext(loText));
        // "BA": B was added last and renders first. A's "A" replaced its earlier "first".
        assertEquals("BA", loText.toString());

        // No "3D" rendering was kept, since the registry has no such scene view type.
        final StringWriter lo3D = new StringWriter();
        // A proxy context whose getType answers "3D" and whose every other method returns the
        // writer, so any "3D" rendering that ran would write there.
        IRenderContext lo3DContext = (IRenderContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IRenderContext.class},
                (poProxy, poMethod, paoArgs) -> poMethod.getName().equals("getType") ? "3D" : lo3D);
        loScene.render(lo3DContext);
        assertEquals("", lo3D.toString());

        loB.detachRendering("Text");
        loScene.remove(loA);
        loScene.render(new StreamTextRenderContext(loText));
        // Nothing more is written, because A is gone and B has no "Text" rendering, so the writer
        // still holds only the earlier "BA".
        assertEquals("BA", loText.toString());
    }
}
