package com.brasanix.vagent.data;

import com.brasanix.vagent.IInternalData;

/**
 *
 *   Spatial Event.<br/>
 *   This class represents an event happening on spatial data. Spatial data
 *   event deals with double vector data.
 */
public class
    SpatialEvent
extends
    InternalDataChangeEvent<double[]>
{
    /**
       *
       *   Constructor.
       *
       *   @param poSource
       *   Internal data source.
       *   
       *   @param pSProperty
       *   Property changed.
       *
       *   @param padOldValue
       *   Old value.
       *
       *   @param padNewValue
       *   New value.
       */
    public
        SpatialEvent(IInternalData poSource, String pSProperty, double[] padOldValue, double[] padNewValue)
    {
        // Call super constructor.
        super(poSource,pSProperty,padOldValue,padNewValue);
    }
}
