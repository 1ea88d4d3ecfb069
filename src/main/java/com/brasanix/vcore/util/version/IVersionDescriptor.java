package com.brasanix.vcore.util.version;

/**
 * Version information of a component, as returned by a plugin descriptor.
 */
public interface IVersionDescriptor {
}
