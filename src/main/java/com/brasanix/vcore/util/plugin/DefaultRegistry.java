/*
 * Keeps descriptors in one list per category class. The constructor creates empty lists for the
 * categories it is given, and register adds lists on demand. scanForPlugins reads every services
 * file named after the category, creates each listed class through its no-argument constructor and
 * registers the result. Name lookups walk a category's list in registration order.
 */
package com.brasanix.vcore.util.plugin;

import com.brasanix.vcore.resources.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;

/**
 * Plugin registry filled from the <code>META-INF/services</code> files of the context class
 * loader, one file per category.
 */
public class DefaultRegistry implements PluginRegistry {

    /** Registered descriptors by category. */
    protected final HashMap<Class<?>, ArrayList<IPluginDescriptor>> coPluginCategories = new HashMap<Class<?>, ArrayList<IPluginDescriptor>>();

    /**
     * A category listed twice ends up as a single key holding one empty list.
     */
    public DefaultRegistry(Class<?>[] paoCategories) {
        for (Class<?> loCategory : paoCategories) {
            coPluginCategories.put(loCategory, new ArrayList<IPluginDescriptor>());
        }
    }

    /**
     * The descriptor is appended even if an equal one is already registered, and it is returned as
     * given.
     */
    public <C extends IPluginDescriptor, P extends C> C register(Class<C> poCategory, P poPluginDescriptor) {
        ArrayList<IPluginDescriptor> loList = coPluginCategories.get(poCategory);
        if (loList == null) {
            loList = new ArrayList<IPluginDescriptor>();
            coPluginCategories.put(poCategory, loList);
        }
        loList.add(poPluginDescriptor);
        return poPluginDescriptor;
    }

    /**
     * Returns the first descriptor with that name, or null when the category or the name is
     * unknown.
     */
    public IPluginDescriptor getDescriptorByName(Class<?> poCategory, String pSName) {
        ArrayList<IPluginDescriptor> loList = coPluginCategories.get(poCategory);
        if (loList != null) {
            for (IPluginDescriptor loDescriptor : loList) {
                if (loDescriptor.getName().equals(pSName)) {
                    return loDescriptor;
                }
            }
        }
        return null;
    }

    public <C extends IPluginDescriptor> void scanForPlugins(Class<C> poCategory) throws IOException {
        ClassLoader loLoader = Thread.currentThread().getContextClassLoader();
        // Gets every resource of that name the loader can see, so each jar can provide its own
        // file.
        Enumeration<URL> loEnumeration = loLoader.getResources("META-INF/services/" + poCategory.getName());
        while (loEnumeration.hasMoreElements()) {
            URL loNextURL = loEnumeration.nextElement();
            try {
                BufferedReader loReader = new BufferedReader(new InputStreamReader(loNextURL.openStream(), "UTF-8"));
                try {
                    String lSLine;
                    while ((lSLine = loReader.readLine()) != null) {
                        lSLine = lSLine.trim();
                        // Lines are trimmed first, so blank lines and lines that begin with '#'
                        // after leading spaces are skipped.
                        if ((lSLine.length() > 0) && (lSLine.charAt(0) != '#')) {
                            try {
                                // Descriptor constructors may be package-private.
                                Constructor<?> loConstructor = Class.forName(lSLine, true, loLoader).getDeclaredConstructor();
                                loConstructor.setAccessible(true);
                                // A class that is not of the category makes cast throw
                                // ClassCastException, which none of the catches below handles.
                                register(poCategory, poCategory.cast(loConstructor.newInstance()));
                            } catch (ClassNotFoundException leNotFound) {
                                // ClassNotFoundException is a ReflectiveOperationException, so it
                                // has to be caught first to get its own message. Either way the
                                // scan goes on with the next line.
                                System.err.println(Resources.getString(PluginRegistry.class, "error_not_found") + " " + leNotFound);
                            } catch (ReflectiveOperationException leReflect) {
                                System.err.println(Resources.getString(PluginRegistry.class, "loading_failed") + " '" + lSLine + "' : " + leReflect);
                            }
                        }
                    }
                } finally {
                    loReader.close();
                }
            } catch (IOException leIO) {
                // A read error drops the rest of that file only, and the scan moves on to the next
                // URL.
                System.err.println(Resources.getString(PluginRegistry.class, "error_io") + " : " + loNextURL);
            }
        }
    }
}
