/*
 * Describes a render component plugin. When registered, the registry keeps it only if the
 * GenericText render technology is present and supported, files it under "generictext", and builds
 * its component class with a no-argument constructor.
 */
package com.brasanix.vagent.spi;

import com.brasanix.vagent.render.gui.StreamTextComponent;
import com.brasanix.vcore.util.version.IVersionDescriptor;

public class StreamTextComponentDescriptor implements IRenderComponentDescriptor{

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getName()
     */
    public String getName() {
        return "Stream_Text";
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getPluginClass()
     */
    @Override
    public Class<?> getPluginClass() {
        return StreamTextComponent.class;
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
        // The name is matched case-insensitively. Because this lists only one entry, it is
        // preferred over a matching candidate that needs more technologies.
        return new String[]{"GenericText"};
    }

}
