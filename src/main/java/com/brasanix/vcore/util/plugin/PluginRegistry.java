package com.brasanix.vcore.util.plugin;

import java.io.IOException;

/**
 * A registry of plugin descriptors filed by category. Its messages are in the resource bundle of
 * the same name.
 */
public interface PluginRegistry {

    <C extends IPluginDescriptor, P extends C> C register(Class<C> poCategory, P poPluginDescriptor);

    IPluginDescriptor getDescriptorByName(Class<?> poCategory, String pSName);

    <C extends IPluginDescriptor> void scanForPlugins(Class<C> poCategory) throws IOException;
}
