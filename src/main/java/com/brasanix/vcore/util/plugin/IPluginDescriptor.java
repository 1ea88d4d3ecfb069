package com.brasanix.vcore.util.plugin;

import com.brasanix.vcore.util.version.IVersionDescriptor;

/**
 * Describes a plugin: its name, the class it provides and its version.
 */
public interface IPluginDescriptor {

    String getName();

    Class<?> getPluginClass();

    IVersionDescriptor getVersionInfos();
}
