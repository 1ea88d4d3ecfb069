/*
 * Empty marker type for cameras; ISpatialCamera extends it with a point of view.
 */
package com.brasanix.vagent.render;

public interface ICamera {
}
