package com.brasanix.vagent.spi;

/**
 * An input technology. Input technologies are used for user interface
 * interaction and peripherals handling.
 * 
 */
public interface IInputTechnology extends ITechnology
{
}
