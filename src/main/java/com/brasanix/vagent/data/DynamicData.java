package com.brasanix.vagent.data;

/**
 * @ProductDoc Data container for dynamical data
 */

public class DynamicData extends SpatialData {
	
	/** Mass */
	private double cdMass;
	
	/** Speed on the X axis */
	private double cdSpeedX;
	
	/** Speed on the Y axis */
	private double cdSpeedY;
	
	/** Speed on the Z axis */
	private double cdSpeedZ;
	
	/** Acceleration on the X axis */
	private double cdAccelX;
	
	/** Acceleration on the Y axis */
	private double cdAccelY;
	
	/** Acceleration on the Z axis */
	private double cdAccelZ;
	
	
	/**
	 * Constructs a new dynamic data object, with a given mass
	 * @param pdMass the mass
	 */
	public DynamicData(double pdMass) {
		// Only the mass is set here. Speeds and accelerations start at 0.0 until setSpeed or
		// setAcceleration is called.
		cdMass= pdMass;
	}
	
	/**
	 * Gets the mass
	 * @return the mass
	 */
	public double getMass() {
		return cdMass;
	}
	
	/**
	 * Sets the mass
	 * @param pdMass mass
	 */
	public void setMass(double pdMass) {
		// Any value is accepted, including zero, negative and NaN. Nothing here checks the range.
		cdMass = pdMass;
	}
	
	/**
	 * Gets speed on the X axis
	 * @return speed
	 */
	public double getSpeedX() {
		return cdSpeedX;
	}
	
	/**
	 * Gets speed on the Y axis
	 * @return speed
	 */
	public double getSpeedY() {
		return cdSpeedY;
	}
	
	/**
	 * Gets speed on the Z axis
	 * @return speed
	 */
	public double getSpeedZ() {
		return cdSpeedZ;
	}
	
	/**
	 * Sets the speed 
	 * @param pdX  speed on the X axis
	 * @param pdY  speed on the Y axis
	 * @param pdZ  speed on the Z axis
	 */
	public void setSpeed(double pdX, double pdY, double pdZ) {
		// All three components are replaced together. No setter changes one axis alone.
		cdSpeedX = pdX;
		cdSpeedY = pdY;
		cdSpeedZ = pdZ;
	}
	
	/**
	 * Gets acceleration on the X axis
	 * @return acceleration
	 */
	public double getAccelX() {
		return cdAccelX;
	}
	/**
	 * Gets acceleration on the Y axis
	 * @return acceleration
	 */
	public double getAccelY() {
		return cdAccelY;
	}
	/**
	 * Gets acceleration on the Z axis
	 * @return acceleration
	 */
	public double getAccelZ() {
		return cdAccelZ;
	}
	
	/**
	 * Sets the acceleration
	 * @param pdX  acceleration on the X axis
	 * @param pdY  acceleration on the Y axis
	 * @param pdZ  acceleration on the Z axis
	 */
	public void setAcceleration(double pdX, double pdY, double pdZ) {
		// Same as setSpeed: the whole vector is overwritten. No units are enforced here or in the
		// getters.
		cdAccelX = pdX;
		cdAccelY = pdY;
		cdAccelZ = pdZ;
	}
}
