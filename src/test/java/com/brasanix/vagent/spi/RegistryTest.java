/*
 * Checks the shared Registry against the services files on the test classpath. It looks up scene
 * viewports by name, render components by the class wanted and the technology names, and input
 * implementations by name. Unknown names are expected to give null. The last test builds a fresh
 * Registry through the private constructor while the thread context class loader sees only a
 * temporary services folder. It checks that a missing class is reported on System.err and that the
 * lines after it still load.
 */
package com.brasanix.vagent.spi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brasanix.vagent.render.RenderingManager;
import com.brasanix.vagent.render.gui.IRenderComponent;
import com.brasanix.vagent.render.gui.StreamTextComponent;
import com.brasanix.vagent.render.gui.SwingJ2DComponent;
import com.brasanix.vagent.render.input.AWTInputImpl;
import com.brasanix.vagent.render.r2d.Viewport2D;
import com.brasanix.vagent.render.text.ViewportStreamText;
import com.brasanix.vcore.resources.Resources;
import com.brasanix.vcore.util.plugin.PluginRegistry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RegistryTest {

    @Test
    void createsThePluginsOfTheServicesFiles() {
        Registry loRegistry = Registry.getRegistry();
        // The names are expected in this order, not just as a set.
        assertArrayEquals(new String[]{"2D", "Text"}, loRegistry.getAvailableSceneViewTypes());
        assertTrue(loRegistry.createSceneViewport("2D") instanceof Viewport2D);
        assertTrue(loRegistry.createSceneViewport("Text") instanceof ViewportStreamText);
        assertNull(loRegistry.createSceneViewport("3D"));

        IRenderComponent loComponent = loRegistry.createRenderComponent(JComponent.class, new String[]{"Java2D"});
        assertTrue(loComponent instanceof SwingJ2DComponent);
        int liID = System.identityHashCode(loComponent);
        // Creating a render component also registers it with the RenderingManager under its
        // identity hash, so the test removes it afterwards.
        assertSame(loComponent, RenderingManager.getManager().getRenderComponent(liID));
        RenderingManager.getManager().unregisterRenderComponent(liID);

        assertTrue(loRegistry.createInputImpl("AWTListeners") instanceof AWTInputImpl);
        assertNull(loRegistry.createInputImpl("JInput"));
    }

    @Test
    void createRenderComponentNeedsEveryTechnologyAndTheClass() {
        Registry loRegistry = Registry.getRegistry();
        // Each call must give null. GenericText alone gives no JComponent, no single component
        // supports both technologies, and an empty technology list matches nothing.
        assertNull(loRegistry.createRenderComponent(JComponent.class, new String[]{"GenericText"}));
        assertNull(loRegistry.createRenderComponent(IRenderComponent.class, new String[]{"Java2D", "GenericText"}));
        assertNull(loRegistry.createRenderComponent(IRenderComponent.class, new String[0]));
        // Technology names are matched without regard to case: "generictext" finds the text
        // component.
        IRenderComponent loComponent = loRegistry.createRenderComponent(IRenderComponent.class, new String[]{"generictext"});
        assertTrue(loComponent instanceof StreamTextComponent);
        RenderingManager.getManager().unregisterRenderComponent(System.identityHashCode(loComponent));
    }

    @Test
    void reportsAMissingClassAndLoadsTheNextLines(@TempDir Path poDir) throws Exception {
        Path loServices = Files.createDirectories(poDir.resolve("META-INF/services"));
        Files.write(loServices.resolve(ITechnology.class.getName()), Arrays.asList(Java2DTechnology.class.getName()));
        Files.write(loServices.resolve(IViewportDescriptor.class.getName()),
                Arrays.asList("# viewports", "com.brasanix.vagent.spi.MissingDescriptor", "", Viewport2DDescriptor.class.getName()));
        // Only the services files of the temporary folder are seen.
        ClassLoader loLoader = new URLClassLoader(new URL[]{poDir.toUri().toURL()}, getClass().getClassLoader()) {
            @Override
            public Enumeration<URL> getResources(String pSName) throws IOException {
                // findResources searches only this loader's own URL and skips the parent, so
                // services files on the normal test classpath are not returned.
                return findResources(pSName);
            }
        };

        Thread loThread = Thread.currentThread();
        ClassLoader loPreviousLoader = loThread.getContextClassLoader();
        PrintStream loPreviousErr = System.err;
        ByteArrayOutputStream loErr = new ByteArrayOutputStream();
        Registry loRegistry;
        try {
            // The new Registry is expected to look up services through the context class loader,
            // so the loader is swapped before construction.
            loThread.setContextClassLoader(loLoader);
            System.setErr(new PrintStream(loErr, true));
            // A new instance comes from the private constructor instead of getRegistry, so loading
            // runs again under the swapped loader.
            Constructor<Registry> loConstructor = Registry.class.getDeclaredConstructor();
            loConstructor.setAccessible(true);
            loRegistry = loConstructor.newInstance();
        } finally {
            // Restored in finally, so a failing constructor cannot leave System.err or the context
            // loader replaced for later tests.
            System.setErr(loPreviousErr);
            loThread.setContextClassLoader(loPreviousLoader);
        }

        // The report is the localized "error_not_found" text of PluginRegistry followed by the
        // exception. The captured output is passed as the failure message.
        assertTrue(loErr.toString().contains(Resources.getString(PluginRegistry.class, "error_not_found")
                + " java.lang.ClassNotFoundException: com.brasanix.vagent.spi.MissingDescriptor"), loErr.toString());
        assertArrayEquals(new String[]{"2D"}, loRegistry.getAvailableSceneViewTypes());
        assertTrue(loRegistry.createSceneViewport("2D") instanceof Viewport2D);
    }
}
