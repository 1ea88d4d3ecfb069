/*
 * Camera whose point of view is stored and replaced as spatial data.
 */
package com.brasanix.vagent.render;

import com.brasanix.vagent.data.SpatialData;

public interface ISpatialCamera extends ICamera
{
	SpatialData getPointOfView();

	void setPointOfView( SpatialData poPointOfView );
}
