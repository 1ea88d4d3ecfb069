package com.brasanix.vcore.resources;

import java.util.ResourceBundle;

/**
 * Access to the resource bundles named after the classes that use them.
 */
public final class Resources {

    private Resources() {
    }

    /**
     * @return The string for the key in the bundle named after the class.
     */
    public static String getString(Class<?> poClass, String pSKey) {
        return ResourceBundle.getBundle(poClass.getName()).getString(pSKey);
    }
}
