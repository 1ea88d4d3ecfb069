/*
 * A marker type that adds no methods to the passive object contract.
 */
package com.brasanix.vagent;

public interface IActiveObject extends IPassiveObject {}
