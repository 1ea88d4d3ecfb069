package com.brasanix.vagent.spi;

/**
 * A render technology. Render technologies are used for graphical rendering.
 * 
 */
public interface IRenderTechnology extends ITechnology
{
}
