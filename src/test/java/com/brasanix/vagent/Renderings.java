/*
 * Test fixtures: an agent that holds a SpatialData, and renderings built on one base class that
 * keeps the rendering type and its owner. text writes a fixed string to the context's Writer, and
 * square fills a square with the graphics of the context.
 */
package com.brasanix.vagent;

import com.brasanix.vagent.data.SpatialData;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.io.Writer;

/**
 * Test helper: agents and their renderings.
 */
public final class Renderings {

    private Renderings() {
    }

    public static class Agent extends DefaultRenderable<SpatialData> {
        public Agent(double pdX, double pdY) {
            super(new SpatialData(pdX, pdY, 0.0));
        }
    }

    /**
     * getType is what a scene compares with the context's type when it picks this rendering.
     */
    private abstract static class Rendering implements IRendering {
        final String cSType;
        final IRenderableObject coObject;

        Rendering(String pSType, IRenderableObject poObject) {
            cSType = pSType;
            coObject = poObject;
        }

        public String getType() {
            return cSType;
        }

        public IRenderableObject getObject() {
            return coObject;
        }
    }

    /** A rendering of the given type that writes the text into the context's Writer. */
    public static IRendering text(String pSType, IRenderableObject poObject, final String pSText) {
        // render declares no checked exception here, so an IOException is rethrown as
        // UncheckedIOException.
        return new Rendering(pSType, poObject) {
            public void render(IRenderContext poContext) {
                try {
                    ((Writer) poContext.getGraphics()).write(pSText);
                } catch (IOException leIO) {
                    throw new UncheckedIOException(leIO);
                }
            }
        };
    }

    /** A "2D" rendering that fills a 10x10 square at the agent's global location. */
    public static IRendering square(final Agent poAgent, final Color poColor) {
        return new Rendering("2D", poAgent) {
            public void render(IRenderContext poContext) {
                Graphics2D loGraphics = (Graphics2D) poContext.getGraphics();
                loGraphics.setColor(poColor);
                // The global location is the square's corner, not its centre, so the square spans
                // x..x+10 and y..y+10.
                loGraphics.fill(new Rectangle2D.Double(poAgent.getInternalData().getGlobalX(), poAgent.getInternalData().getGlobalY(), 10, 10));
            }
        };
    }
}
