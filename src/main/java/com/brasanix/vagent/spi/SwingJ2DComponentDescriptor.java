/*
 * Describes a render component plugin. When registered, the registry keeps it only if the Java2D
 * render technology is present and supported, files it under "java2d", and builds its component
 * class with a no-argument constructor.
 */
package com.brasanix.vagent.spi;

import com.brasanix.vagent.render.gui.SwingJ2DComponent;
import com.brasanix.vcore.util.version.IVersionDescriptor;

public class SwingJ2DComponentDescriptor implements IRenderComponentDescriptor{

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getName()
     */
    public String getName() {
        return "Swing_Java2D";
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getPluginClass()
     */
    @Override
    public Class<?> getPluginClass() {
        return SwingJ2DComponent.class;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getVersionInfos()
     */
    public IVersionDescriptor getVersionInfos() {
        // No version information is supplied for this component.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vagent.spi.IRenderComponentDescriptor#getTechnologies()
     */
    @Override
    public String[] getTechnologies() {
        // A new array is returned on each call, so a caller changing it leaves the descriptor's
        // technology list unchanged.
        return new String[]{"Java2D"};
    }

}
