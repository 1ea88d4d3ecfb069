package com.brasanix.vagent.data;

import com.brasanix.vagent.IInternalData;
import com.brasanix.vcore.util.FastMath;

import java.util.ArrayList;

import javax.swing.event.EventListenerList;

/**
 *
 *   Spatial Data.<br/>
 *   This class contains a spatial data model for situating things in the space
 *   with a location and an orientation.
 */
public class
    SpatialData
implements
    IInternalData
{
    /**
     *
     *   Property for Location.
     */
    public static final String PROPERTY_LOCATION=
        SpatialData.class.toString()+",LOCATION";

    /**
     *
     *   Property for Orientation.
     */
    public static final String PROPERTY_ORIENTATION=
        SpatialData.class.toString()+",ORIENTATION";


    /**
     *
     *   X position.
     */
    private double cdLocX;

    /**
     *
     *   Y position.
     */
    private double cdLocY;

    /**
     *
     *   Z position.
     */
    private double cdLocZ;



    /**
     *
     *   Rotation X vector.
     */
    private double cdRotX;

    /**
     *
     *   Rotation Y vector.
     */
    private double cdRotY;

    /**
     *
     *   Rotation Z vector.
     */
    private double cdRotZ;

    /**
     *
     *   Rotation angle.
     */
    private double cdRotAngle;



    /**
     *
     *   X position, global coordinate system.
     */
    private double cdGlobalLocX;

    /**
     *
     *   Y position, global coordinate system.
     */
    private double cdGlobalLocY;

    /**
     *
     *   Z position, global coordinate system.
     */
    private double cdGlobalLocZ;



    /**
     *
     *   Rotation X vector, global coordinate system.
     */
    private double cdGlobalRotX;

    /**
     *
     *   Rotation Y vector, global coordinate system.
     */
    private double cdGlobalRotY;

    /**
     *
     *   Rotation Z vector, global coordinate system.
     */
    private double cdGlobalRotZ;

    /**
     *
     *   Rotation angle, global coordinate system.
     */
    private double cdGlobalRotAngle;



    /**
     *
     *   Reference data if any.<br/>
     *   If not <code>null</code>, this data is regarded as located in the
     *   coordinate system of the reference.
     *
     *   @see #getReference
     *   @see #setReference
     */
    private SpatialData coReference;

    /**
     *
     *   List of spatial data using this instance as reference.
     */
    private ArrayList<SpatialData> coReferenced;

    /**
     *
     *   <code>true</code> if global data is up to date.
     */
    private boolean cbGlobalDataAccurate;



    /**
     *
     *   Event listener list for property changes.
     */
    private EventListenerList coListeners;



    /**
     *
     *   Constructor.
     */
    public
        SpatialData()
    {
        // Call super constructor.
        super();

        // Set default values.
        cdRotZ=1.0;
    }

    /**
     *
     *   Constructor.<br/>
     *
     *   @param  pdX
     *   X value.
     *
     *   @param  pdY
     *   Y value.
     *
     *   @param  pdZ
     *   Z value.
     */
    public
        SpatialData(double pdX, double pdY, double pdZ)
    {
        // Call super constructor.
        super();

        // Position.
        setLocation(pdX,pdY,pdZ);

        // Set default values.
        cdRotZ=1.0;
    }

    /**
     *
     *   Constructor.<br/>
     *   The rotation vector is normalized. The data is located in the global
     *   coordinate system (no reference).
     *
     *   @param  pdX
     *   X value.
     *
     *   @param  pdY
     *   Y value.
     *
     *   @param  pdZ
     *   Z value.
     *
     *   @param  pdRotX
     *   X rotation axis.
     *
     *   @param  pdRotY
     *   Y rotation axis.
     *
     *   @param  pdRotZ
     *   Z rotation axis.
     */
    public
        SpatialData(double pdX, double pdY, double pdZ,
                    double pdRotX, double pdRotY, double pdRotZ,
                    double pdAngle)
    {
        // Call super constructor.
        super();

        // Position.
        setLocation(pdX,pdY,pdZ);

        // Rotation.
        setRotation(pdRotX,pdRotY,pdRotZ,pdAngle);
    }

    /**
     *
     *   Constructor.<br/>
       *   Create a spatial data with specified reference data.<br/>
       *
       *   @param poReference
       *   Reference spatial data.
     */
    public
        SpatialData(SpatialData poReference)
    {
        // Call super constructor.
        super();

        // Set reference data.
        setReference(poReference);

        // Set default values.
        cdRotZ=1.0;
    }

    /**
     *
     *   Constructor.<br/>
       *   Create a spatial data with specified reference data.<br/>
       *
       *   @param poReference
       *   Reference spatial data.
       *
     *   @param  pdX
     *   X value.
     *
     *   @param  pdY
     *   Y value.
     *
     *   @param  pdZ
     *   Z value.
     */
    public
        SpatialData(SpatialData poReference,
                    double pdX, double pdY, double pdZ)
    {
        // Call super constructor.
        super();

        // Set reference data.
        setReference(poReference);

        // Position.
        setLocation(pdX,pdY,pdZ);

        // Set default values.
        cdRotZ=1.0;
    }

    /**
     *
     *   Constructor.<br/>
       *   Create a spatial data with specified reference data.<br/>
     *   The rotation vector is normalized.
       *
       *   @param poReference
       *   Reference spatial data.
       *
       *   @param  pdX
       *   X value.
       *
       *   @param  pdY
       *   Y value.
       *
       *   @param  pdZ
       *   Z value.
       *
       *   @param  pdRotX
       *   X rotation axis.
       *
       *   @param  pdRotY
       *   Y rotation axis.
       *
       *   @param  pdRotZ
       *   Z rotation axis.
     */
    public
        SpatialData(SpatialData poReference,
                    double pdX, double pdY, double pdZ,
                    double pdRotX, double pdRotY, double pdRotZ,
                    double pdAngle)
    {
        // Call super constructor.
        super();

        // Set reference data.
        setReference(poReference);

        // Position.
        setLocation(pdX,pdY,pdZ);

        // Rotation.
        setRotation(pdRotX,pdRotY,pdRotZ,pdAngle);
    }



    /**
     *
     *   Create an exact copy of spatial data.
     *
     *   @return
     *   Clone object.
     */
    @Override
    public SpatialData
        clone()
    {
        // Return copy.
        try
        {
            // Object.clone makes a shallow copy. The clone shares the reference with this
            // instance and starts with the same global-data flag, but has no listeners and no
            // referencing data of its own. The reference does not list it, since a snapshot taken
            // at every step would then stay reachable from it.
            SpatialData loClone=(SpatialData)super.clone();
            loClone.coListeners=null;
            loClone.coReferenced=null;
            return loClone;
        }
        catch(CloneNotSupportedException leNotSupported)
        {
            // This is reached only if the class does not implement Cloneable.
            throw new InternalError();
        }
    }

    /**
     *
     *   Compare with another object.<br/>
     *   A spatial data which the reference is different but correponding to
     *   same values is regarded as different thant this one.
     *
     *   @param  poData
     *   Object to compare.
     *
     *   @return
     *   <code>true</code> if object match.
     */
    @Override
    public boolean
        equals(Object poData)
    {
        // Really the same?
        if(this==poData)
        {
            return true;
        }

        // Test nature and content.
        if(poData instanceof SpatialData)
        {
            SpatialData loData=(SpatialData)poData;
            // A data with no reference equals only another data with no reference. When both have
            // a reference, the references are compared with equals, which walks up both chains.
            if(coReference==null)
            {
                if(loData.coReference==null)
                {
                    // Comparing bit patterns makes NaN equal NaN and keeps 0.0 apart from -0.0.
                    // This matches hashCode. Global values, listeners and referencing data take no
                    // part in the comparison.
                    if(Double.doubleToLongBits(cdLocX)==Double.doubleToLongBits(loData.cdLocX) &&
                       Double.doubleToLongBits(cdLocY)==Double.doubleToLongBits(loData.cdLocY) &&
                       Double.doubleToLongBits(cdLocZ)==Double.doubleToLongBits(loData.cdLocZ) &&

                       Double.doubleToLongBits(cdRotX)==Double.doubleToLongBits(loData.cdRotX) &&
                       Double.doubleToLongBits(cdRotY)==Double.doubleToLongBits(loData.cdRotY) &&
                       Double.doubleToLongBits(cdRotZ)==Double.doubleToLongBits(loData.cdRotZ) &&
                       Double.doubleToLongBits(cdRotAngle)==Double.doubleToLongBits(loData.cdRotAngle))
                    {
                        return true;
                    }
                    
                    return false;
                }

                return false;
            }

            if(Double.doubleToLongBits(cdLocX)==Double.doubleToLongBits(loData.cdLocX) &&
               Double.doubleToLongBits(cdLocY)==Double.doubleToLongBits(loData.cdLocY) &&
               Double.doubleToLongBits(cdLocZ)==Double.doubleToLongBits(loData.cdLocZ) &&

               Double.doubleToLongBits(cdRotX)==Double.doubleToLongBits(loData.cdRotX) &&
               Double.doubleToLongBits(cdRotY)==Double.doubleToLongBits(loData.cdRotY) &&
               Double.doubleToLongBits(cdRotZ)==Double.doubleToLongBits(loData.cdRotZ) &&
               Double.doubleToLongBits(cdRotAngle)==Double.doubleToLongBits(loData.cdRotAngle) &&

               coReference.equals(loData.coReference))
            {
                return true;
            }
        }

        // Not equal.
        return false;
    }

    /**
     *
     *   Compute hash code.
     *
     *   @return
     *   Hash code.
     */
    @Override
    public int
        hashCode()
    {
        // Location.
        long llBits=Double.doubleToLongBits(cdLocX);
        // Each double is folded into an int the same way Double.hashCode does, then combined with
        // the usual factor of 31.
        int liHash=(int)(llBits^(llBits>>>32));
        llBits=Double.doubleToLongBits(cdLocY);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));
        llBits=Double.doubleToLongBits(cdLocZ);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));

        // Rotation.
        llBits=Double.doubleToLongBits(cdRotX);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));
        llBits=Double.doubleToLongBits(cdRotY);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));
        llBits=Double.doubleToLongBits(cdRotZ);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));
        llBits=Double.doubleToLongBits(cdRotAngle);
        liHash=31*liHash+(int)(llBits^(llBits>>>32));

        // Reference.
        int liRefHash=(coReference==null?0:coReference.hashCode());
        liHash=31*liHash+(liRefHash^(liRefHash>>>32));

        // Return hash code.
        return liHash;
    }


    /**
       *
       *   Get reference spatial data.
       *
       *   @return
       *   Reference data or <code>null</code> if this data is referenced to the
       *   global coordinates system.
       *
       *   @see #setReference(SpatialData) setReference
       */
    public SpatialData
        getReference()
    {
        return coReference;
    }

    /**
       *
       *   Set the reference data.
       *   <code>null</code> set the coordinates system to the global system.
       *
       *   <i>The reference removal should be don by giving <code>null</code>
       *   reference.</i>
       *
       *   @param poReference
       *   Reference spatial data or <code>null</code>.
       *
       *   @see #getReference() getReference
       */
    public void
        setReference(SpatialData poReference)
    {
        // Modification required?
        if((coReference==null && poReference!=null) ||
           (coReference!=null && coReference!=poReference))
        {
            // Remove previous listeners.
            if(coReference!=null)
            {
                // Unregistering from the previous reference stops its later changes from
                // invalidating this data's global values. Its own entry is found by identity,
                // since equals compares values.
                coReference.coReferenced.removeIf(loData -> loData==this);
            }

            // Reference (this first because fire method will basically call
            // accessors).
            coReference=poReference;

            // Listen to reference changes.
            if(poReference!=null)
            {
                // The referencing list is created on first use, so data that nobody references
                // never allocate it.
                if(poReference.coReferenced==null)
                {
                    poReference.coReferenced=new ArrayList<SpatialData>();
                }

                // Listen to property changes.
                poReference.coReferenced.add(this);
            }

            // Flag every global data as modified.
            fireGlobalChanged();

            // Inform location have changed.
            fireLocationChanged(cdLocX,cdLocY,cdLocZ);

            // Inform rotation has changed.
            fireOrientationChanged(cdRotX,cdRotY,cdRotZ,cdRotAngle);
    }
    }


    /**
     *
     *   Get X position (direct location).
     *
     *   @return
     *   X position.
     */
    public double
        getX()
    {
        return cdLocX;
    }

    /**
     *
     *   Get Y position (direct location).
     *
     *   @return
     *   Y position.
     */
    public double
        getY()
    {
        return cdLocY;
    }

    /**
     *
     *   Get Z position (direct location).
     *
     *   @return
     *   Z position.
     */
    public double
        getZ()
    {
        return cdLocZ;
    }

    /**
     *
     *   Set X position (direct).
     *
     *   @param  pdX
     *   X position.
     */
    public void
        setX(double pdX)
    {
        // Update location.
        double ldOldX=cdLocX;
        // The field is updated before the events are sent, so listeners read the new value. The
        // other two components are passed unchanged as the old values.
        cdLocX=pdX;

        // Inform global datum have changed.
        fireGlobalChanged();

        // Inform event listeners.
        fireLocationChanged(ldOldX,cdLocY,cdLocZ);
    }

    /**
     *
     *   Set Y position (direct).
     *
     *   @param  pdY
     *   Y position.
     */
    public void
        setY(double pdY)
    {
        // Update location.
        double ldOldY=cdLocY;
        cdLocY=pdY;

        // Inform global datum have changed.
        fireGlobalChanged();

        // Inform event listeners.
        fireLocationChanged(cdLocX,ldOldY,cdLocZ);
    }

    /**
     *
     *   Set Z position (direct).
     *
     *   @param  pdZ
     *   Z position.
     */
    public void
        setZ(double pdZ)
    {
        // Update location.
        double ldOldZ=cdLocZ;
        cdLocZ=pdZ;

        // Inform global datum have changed.
        fireGlobalChanged();

        // Inform event listeners.
        fireLocationChanged(cdLocX,cdLocY,ldOldZ);
    }



    /**
     *
     *   Get X rotation vector component (direct orientation).
     *
     *   @return
     *   X rotation component.
     */
    public double
        getRotX()
    {
        return cdRotX;
    }

    /**
     *
     *   Get Y rotation vector component (direct orientation).
     *
     *   @return
     *   Y rotation component.
     */
    public double
        getRotY()
    {
        return cdRotY;
    }

    /**
     *
     *   Get Z rotation vector component (direct orientation).
     *
     *   @return
     *   Z rotation component.
     */
    public double
        getRotZ()
    {
        return cdRotZ;
    }

    /**
     *
     *   Get rotation Angle.
     *
     *   @return
     *   Rotation angle.
     */
    public double
        getRotAngle()
    {
        return cdRotAngle;
    }



    /**
     *
     *   Set rotation vector (direct).<br/>
     *   Vector is normalized to unit vector.
     *
     *   @param  pdRotX
     *   Rotation X axis.
     *
     *   @param  pdRotY
     *   Rotation Y axis.
     *
     *   @param  pdRotZ
     *   Rotation Z axis.
     */
    public void
        setRotVector(double pdRotX, double pdRotY, double pdRotZ)
    {
        // Save previous values.
        double ldOldRotX=cdRotX;
        double ldOldRotY=cdRotY;
        double ldOldRotZ=cdRotZ;

        // Normalize.
        double ldNorm=Math.sqrt(pdRotX*pdRotX+
                                pdRotY*pdRotY+
                                pdRotZ*pdRotZ);
        // A zero vector gives a norm of zero and NaN components, so callers must pass a non-zero
        // vector. For example, (3,0,4) has a norm of 5 and becomes (0.6,0,0.8).
        cdRotX=pdRotX/ldNorm;
        cdRotY=pdRotY/ldNorm;
        cdRotZ=pdRotZ/ldNorm;

        // Inform global data have change.
        fireGlobalChanged();

        // Inform rotation has changed (old vector).
        fireOrientationChanged(ldOldRotX,ldOldRotY,ldOldRotZ,cdRotAngle);
    }

    /**
     *
     *   Set rotation angle (direct).
     *
     *   @param  pdAngle
     *   Angle.
     */
    public void
        setRotAngle(double pdAngle)
    {
        // Save previous values.
        double ldOldRotAngle=cdRotAngle;

        // Set new angle.
        cdRotAngle=pdAngle;

        // Inform global data have change.
        fireGlobalChanged();

        // Inform rotation has changed (old angle).
        fireOrientationChanged(cdRotX,cdRotY,cdRotZ,ldOldRotAngle);
    }



    /**
     *
     *   Get global X position.
     *
     *   @return
     *   X position.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalX()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            // Global values are computed lazily. Every setter clears the flag through
            // fireGlobalChanged, and the first global getter called afterwards recomputes all
            // seven values at once.
            computeGlobals();
        }

        // Return global position.
        return cdGlobalLocX;
    }

    /**
     *
     *   Get global Y position.
     *
     *   @return
     *   Y position.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalY()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global position.
        return cdGlobalLocY;
    }

    /**
     *
     *   Get global Z position.
     *
     *   @return
     *   Z position.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalZ()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global position.
        return cdGlobalLocZ;
    }



    /**
     *
     *   Get global X rotation vector component.
     *
     *   @return
     *   X rotation component.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalRotX()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global rotation.
        return cdGlobalRotX;
    }

    /**
     *
     *   Get global Y rotation vector component.
     *
     *   @return
     *   Y rotation component.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalRotY()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global rotation.
        return cdGlobalRotY;
    }

    /**
     *
     *   Get global Z rotation vector component.
     *
     *   @return
     *   Z rotation component.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalRotZ()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global rotation.
        return cdGlobalRotZ;
    }

    /**
     *
     *   Get global rotation Angle.
     *
     *   @return
     *   Rotation angle.
      *
      *   @see #getReference() getReference
     */
    public double
        getGlobalRotAngle()
    {
        // Compute globals.
        if(!cbGlobalDataAccurate)
        {
            computeGlobals();
        }

        // Return global rotation.
        return cdGlobalRotAngle;
    }



    /**
     *
     *   Set location.
     *
     *   @param  pdX
     *   X position.
     *
     *   @param  pdY
     *   Y position.
     *
     *   @param  pdZ
     *   Z position.
     */
    public void
        setLocation(double pdX, double pdY, double pdZ)
    {
        // Save previous location.
        double ldLocOldX=cdLocX;
        double ldLocOldY=cdLocY;
        double ldLocOldZ=cdLocZ;

        // Update location.
        cdLocX=pdX;
        cdLocY=pdY;
        cdLocZ=pdZ;

        // Inform global data have changed.
        fireGlobalChanged();

        // Inform event listeners.
        fireLocationChanged(ldLocOldX,ldLocOldY,ldLocOldZ);
    }

    /**
     *
     *   Set rotation vector.<br/>
     *   Vector is normalized to unit vector.
     *
     *   @param  pdRotX
     *   Rotation X axis.
     *
     *   @param  pdRotY
     *   Rotation Y axis.
     *
     *   @param  pdRotZ
     *   Rotation Z axis.
     *
     *   @param  pdAngle
     *   Rotation angle around axis (rad).
     */
    public void
        setRotation(double pdRotX, double pdRotY, double pdRotZ, double pdAngle)
    {
        // Save previous values.
        double ldRotOldX=cdRotX;
        double ldRotOldY=cdRotY;
        double ldRotOldZ=cdRotZ;
        double ldRotOldAngle=cdRotAngle;

        // Normalize rotation vector.
        double ldNorm=Math.sqrt(pdRotX*pdRotX+
                                pdRotY*pdRotY+
                                pdRotZ*pdRotZ);

        // Update direct rotation.
        cdRotX=pdRotX/ldNorm;
        // The same non-zero rule applies here as in setRotVector. The angle is stored unchanged,
        // so it is not reduced to a fixed range.
        cdRotY=pdRotY/ldNorm;
        cdRotZ=pdRotZ/ldNorm;
        cdRotAngle=pdAngle;

        // Inform global data have changed.
        fireGlobalChanged();

        // Inform event listeners.
        fireOrientationChanged(ldRotOldX,ldRotOldY,ldRotOldZ,ldRotOldAngle);
    }


    /**
     *
     *   Move incrementally along the datum axis.<br/>
     *   This method perform incremental motion, <b>NOT</b> absolute motion.<br/>
     *   See {@link #translate(double,double,double) translate(double,double,double)}
     *   and {@link #rotate(double,double,double,double) rotate(double,double,double,double)}
     *   methods for other motions.
     *
     *   @param  pdDeltaX
     *   X delta.
     *
     *   @param  pdDeltaY
     *   Y delta.
     *
     *   @param  pdDeltaZ
     *   Z delta.
     */
    public void
        translate(double pdDeltaX, double pdDeltaY, double pdDeltaZ)
    {
        // Save previous location.
        double ldLocOldX=cdLocX;
        double ldLocOldY=cdLocY;
        double ldLocOldZ=cdLocZ;

        // Apply translation.
        cdLocX+=pdDeltaX;
        // These are deltas in the reference's coordinate system, not absolute positions. The event
        // still reports the previous absolute location as the old value.
        cdLocY+=pdDeltaY;
        cdLocZ+=pdDeltaZ;

        // Inform global data have changed.
        fireGlobalChanged();

        // Inform event listenres about location change.
        fireLocationChanged(ldLocOldX,ldLocOldY,ldLocOldZ);
    }

    /**
     *
     *   Rotate incrementally.<br/>
     *   This method perform incremental rotation, <b>NOT</b> absolute rotation.<br/>
     *   Deltas are always in radian.<br/>
     *   See {@link #translate(double,double,double) translate(double,double,double)}
     *   and {@link #rotate(double,double,double,double) rotate(double,double,double,double)}
     *   methods for other motions.
     *
     *   @param  pdAxisX
     *   X component of rotation axis.
     *
     *   @param  pdAxisY
     *   Y component of rotation axis.
     *
     *   @param  pdAxisZ
     *   Z component of rotation axis.
     *
     *   @param  pdAngle
     *   Angle in rotation axis (radian).
     */
    public void
        rotate(double pdAxisX, double pdAxisY, double pdAxisZ, double pdAngle)
    {
        // Angle.
        if(pdAngle==0.0)
        {
            // Nothing to do.
            return;
        }

        // Collinear?
        if((cdRotY*pdAxisZ-pdAxisY*cdRotZ)==0.0 &&
           (cdRotZ*pdAxisX-cdRotX*pdAxisZ)==0.0 &&
             (cdRotX*pdAxisY-cdRotY*pdAxisX)==0.0)
        {
            // Save angle.
            double ldOldRotAngle=cdRotAngle;

            // Get sign.
            if((cdRotX*pdAxisX+cdRotY*pdAxisY+cdRotZ*pdAxisZ)<0.0)
            {
                // The delta axis is parallel to the current axis but points the opposite way, so
                // the angle is subtracted. Only the sign of the dot product is used here, so the
                // delta axis does not need to be a unit vector. For example, an axis of (0,0,1) at
                // 0.3 rotated by ((0,0,-2), 0.5) becomes (0,0,1) at -0.2.
                cdRotAngle-=pdAngle;
            }
            else
            {
                cdRotAngle+=pdAngle;
            }

            // Inform global data have changed.
            fireGlobalChanged();

            // Inform event listeners.
            fireOrientationChanged(cdRotX,cdRotY,cdRotZ,ldOldRotAngle);
        }
        else
        {
            // Normalize vector.
            double ldVectNorm=Math.sqrt(pdAxisX*pdAxisX
                                        +pdAxisY*pdAxisY
                                        +pdAxisZ*pdAxisZ);

            // Pre-compute first quaternion (actual rotation).
            double ldRAngle_2=cdRotAngle/2.0;
            // The half angle is used because a rotation quaternion holds cos and sin of half the
            // rotation angle.
            double ldRCos_2=FastMath.cos(ldRAngle_2);
            double ldRSin_2=FastMath.sin(ldRAngle_2);

            // Pre-compute second quaternion (delta rotation).
            double ldAAngle_2=pdAngle/2.0;
            double ldACos_2=FastMath.cos(ldAAngle_2);
            double ldASin_2=FastMath.sin(ldAAngle_2);

            // Compute quaternion 1 component.
            double ldRx=cdRotX*ldRSin_2;
            double ldRy=cdRotY*ldRSin_2;
            double ldRz=cdRotZ*ldRSin_2;

            // Compute quaternion 2 component.
            double ldAx=(pdAxisX/ldVectNorm)*ldASin_2;
            // The delta axis is normalized here. The current axis is already a unit vector because
            // setRotation and setRotVector normalize it.
            double ldAy=(pdAxisY/ldVectNorm)*ldASin_2;
            double ldAz=(pdAxisZ/ldVectNorm)*ldASin_2;

            // Compute new quaternion.
            double ldQx=ldRCos_2*ldAx+ldRx*ldACos_2+ldRy*ldAz-ldRz*ldAy;
            // The product keeps the current rotation first and the delta second, so the delta
            // turns about the data's own axes.
            double ldQy=ldRCos_2*ldAy+ldRy*ldACos_2+ldRz*ldAx-ldRx*ldAz;
            double ldQz=ldRCos_2*ldAz+ldRz*ldACos_2+ldRx*ldAy-ldRy*ldAx;
            // setRotation below normalizes the resulting axis again and sends one orientation
            // event carrying the angle and axis held before this call.
            double ldQw=ldRCos_2*ldACos_2-ldRx*ldAx-ldRy*ldAy-ldRz*ldAz;

            // Convert to rotation. The quaternion holds the half angle, so the
            // resulting angle is twice its arc cosine.
            double ldNorm=Math.sqrt(ldQx*ldQx+ldQy*ldQy+ldQz*ldQz+ldQw*ldQw);

            // Compute new rotation.
            setRotation(ldQx/ldNorm,
                        ldQy/ldNorm,
                        ldQz/ldNorm,
                        Math.acos(ldQw/ldNorm)*2.0);
        }
    }



    /**
     *
     *   Signal therer has been a modification of the location.
     */
    protected void
        fireLocationChanged(double pdOldX, double pdOldY, double pdOldZ)
    {
        if(coListeners!=null)
        {
            // Get listener list.
            Object[] laoListeners=coListeners.getListenerList();

            // Fire location event (lazy).
            SpatialEvent loEvent=null;

            // Send changed to listeners.
            for(int i=laoListeners.length-2;i>=0;i-=2)
            {
                // EventListenerList stores flat pairs of class then listener. Stepping back by two
                // from the end visits every listener, with the most recently added one notified
                // first.
                if(laoListeners[i]==InternalDataChangeListener.class)
                {
                    // Lazy creation of the event.
                    if(loEvent==null)
                    {
                        // The event is built only when a matching listener exists, and the same
                        // instance is shared by every listener in this pass. The old values come
                        // from the parameters, while the new values are read from the fields at
                        // this moment.
                        loEvent=new SpatialEvent(this,
                                                     PROPERTY_LOCATION,
                                                     new double[]{pdOldX,pdOldY,pdOldZ},
                                                     new double[]{cdLocX,cdLocY,cdLocZ});
                    }

                    // Send change.
                    ((InternalDataChangeListener)laoListeners[i+1]).
                    propertyChanged(loEvent);
                }
            }
        }
    }

    /**
     *
     *   Signal there has been a modification of the orientation.
     */
    protected void
        fireOrientationChanged(double pdOldRotX, double pdOldRotY, double pdOldRotZ, double pdOldRotAngle)
    {
        if(coListeners!=null)
        {
            // Get listener list.
            Object[] laoListeners=coListeners.getListenerList();

                // Fire orientation event (lazy).
            SpatialEvent loEvent=null;

            // Send changed to listeners.
            for(int i=laoListeners.length-2;i>=0;i-=2)
            {
                if(laoListeners[i]==InternalDataChangeListener.class)
                {
                    // Lazy creation of the event.
                    if(loEvent==null)
                    {
                        // For orientation events, the arrays hold four values: axis X, Y and Z
                        // followed by the angle.
                        loEvent=new SpatialEvent(this,
                                                     PROPERTY_ORIENTATION,
                                                     new double[]{pdOldRotX,pdOldRotY,pdOldRotZ,pdOldRotAngle},
                                                     new double[]{cdRotX,cdRotY,cdRotZ,cdRotAngle});
                    }

                    // Send change.
                    ((InternalDataChangeListener)laoListeners[i+1]).
                    propertyChanged(loEvent);
                }
            }
        }
    }

    /**
     *
     *   Fire global data modified.<br/>
     *   Also send the call to referenced data.
     */
    protected void
        fireGlobalChanged()
    {
        // Global data not accurated.
        cbGlobalDataAccurate=false;

        // Referenced.
        if(coReferenced!=null)
        {
            // Invalidation spreads recursively to every data using this one as reference, and
            // through them down the whole chain. The chain must not loop back on itself, or the
            // recursion never ends. Referenced data recompute only when one of their global
            // getters is next called.
            for(int i=coReferenced.size();i-->0;)
            {
                coReferenced.get(i).fireGlobalChanged();
            }
        }
    }


    /**
     *
     *   Add a property change listener.<br/>
     *
     *   @param  poListener
     *   Property change listener.
     */
    public void
        addInternalDataPropertyListener(InternalDataChangeListener poListener)
    {
        if(coListeners==null)
        {
            coListeners=new EventListenerList();
        }

        // The listener list is created on first registration. Until then, the fire methods skip
        // all event work.
        coListeners.add(InternalDataChangeListener.class,poListener);
    }

    /**
     *
     *   Remove a property change listener.<br/>
     *
     *   @param  poListener
     *   Property change listener.
     */
    public void
        removeInternalDataPropertyListener(InternalDataChangeListener poListener)
    {
        if(coListeners!=null)
        {
            // Removing a listener when none was ever added does nothing.
            coListeners.remove(InternalDataChangeListener.class,poListener);
        }
    }



    /**
     *
     *   Update global data.
     */
    private void
        computeGlobals()
    {
        // Reference?
        if(coReference==null)
        {
            // Directly copy normal data.
            cdGlobalLocX=cdLocX;
            // With no reference, the global values are plain copies of the direct values.
            cdGlobalLocY=cdLocY;
            cdGlobalLocZ=cdLocZ;

            cdGlobalRotX=cdRotX;
            cdGlobalRotY=cdRotY;
            cdGlobalRotZ=cdRotZ;
            cdGlobalRotAngle=cdRotAngle;
        }
        else
        {
            // First set rotation quaternion multiplier with norm=1.

            //  R=(Rx*sin(angle_R/2),
            //     Ry*sin(angle_R/2),
            //     Rz*sin(angle_R/2),
            //     cos(angle_R/2)
            //  )

            //  A=(Ax*sin(angle_A/2),
            //     Ay*sin(angle_A/2),
            //     Az*sin(angle_A/2),
            //     cos(angle_A/2)
            //  )

            //  A*R=(Rx*cos(angle_A/2)+Ax*cos(angle_R/2)+Ay*Rz-Az*Ry,
            //       Ry*cos(angle_A/2)+Ay*cos(angle_R/2)+Az*Rx-Ax*Rz,
            //       Rz*cos(angle_A/2)+Az*cos(angle_R/2)+Ax*Ry-Ay*Rx,
            //       cos(angle_R/2)*cos(angle_A/2)-Rx*Ax-Ry*Ay-Rz*Az)

            // Get reference.
            double ldAxisRotX=coReference.getGlobalRotX();
            // The reference's global rotation and location fields are read directly here and at
            // the end of this method. This works only because the getGlobalRotX call above runs
            // first and refreshes the reference's globals when they are stale. Keep that call
            // first, or these reads may see values left over from before the reference last
            // changed.
            double ldAxisRotY=coReference.cdGlobalRotY;
            double ldAxisRotZ=coReference.cdGlobalRotZ;
            double ldAxisRotAngle=coReference.cdGlobalRotAngle;

            // Collinear?
            if((cdRotY*ldAxisRotZ-ldAxisRotY*cdRotZ)==0.0 &&
               (cdRotZ*ldAxisRotX-cdRotX*ldAxisRotZ)==0.0 &&
               (cdRotX*ldAxisRotY-cdRotY*ldAxisRotX)==0.0)
            {
                // Same axis as the direct rotation.
                cdGlobalRotX=cdRotX;
                // The cross product of the two axes is exactly zero, so the axes are parallel and
                // the rotations share an axis. Only the angles need combining, and the direct axis
                // is kept as the global axis.
                cdGlobalRotY=cdRotY;
                cdGlobalRotZ=cdRotZ;

                // Get sign.
                if((cdRotX*ldAxisRotX+cdRotY*ldAxisRotY+cdRotZ*ldAxisRotZ)<0.0)
                {
                    // The reference axis points the opposite way, so its angle counts negatively.
                    // With a direct axis of (0,0,1) at 0.3 and a reference of (0,0,-1) at 0.5, the
                    // global angle is -0.2 about (0,0,1).
                    cdGlobalRotAngle=cdRotAngle-ldAxisRotAngle;
                }
                else
                {
                    cdGlobalRotAngle=cdRotAngle+ldAxisRotAngle;
                }
            }
            else
            {
                // Pre-compute first quaternion (actual rotation).
                double ldRAngle_2=cdRotAngle/2.0;
                // The same half-angle construction is used as in rotate, with the reference's
                // global rotation as the first factor: the direct rotation is turned by it.
                double ldRCos_2=FastMath.cos(ldRAngle_2);
                double ldRSin_2=FastMath.sin(ldRAngle_2);

                // Pre-compute second quaternion (reference rotation).
                double ldAAngle_2=ldAxisRotAngle/2.0;
                double ldACos_2=FastMath.cos(ldAAngle_2);
                double ldASin_2=FastMath.sin(ldAAngle_2);

                // Compute quaternion 1 component.
                double ldRx=cdRotX*ldRSin_2;
                double ldRy=cdRotY*ldRSin_2;
                double ldRz=cdRotZ*ldRSin_2;

                // Compute quaternion 2 component.
                double ldAx=ldAxisRotX*ldASin_2;
                double ldAy=ldAxisRotY*ldASin_2;
                double ldAz=ldAxisRotZ*ldASin_2;

                // Compute new quaternion.
                double ldQx=ldRCos_2*ldAx+ldRx*ldACos_2+ldAy*ldRz-ldAz*ldRy;
                double ldQy=ldRCos_2*ldAy+ldRy*ldACos_2+ldAz*ldRx-ldAx*ldRz;
                double ldQz=ldRCos_2*ldAz+ldRz*ldACos_2+ldAx*ldRy-ldAy*ldRx;
                double ldQw=ldRCos_2*ldACos_2-ldRx*ldAx-ldRy*ldAy-ldRz*ldAz;

                // Convert to rotation. The quaternion holds the half angle, so
                // the resulting angle is twice its arc cosine.
                double ldNorm=Math.sqrt(ldQx*ldQx+ldQy*ldQy+ldQz*ldQz+ldQw*ldQw);
                cdGlobalRotX=ldQx/ldNorm;
                cdGlobalRotY=ldQy/ldNorm;
                cdGlobalRotZ=ldQz/ldNorm;
                // The normalized W component is cos(angle/2). Because acos returns a value in
                // 0..π, the global angle always falls in 0..2π. For example, a W of 0 gives
                // acos=π/2 and an angle of π.
                cdGlobalRotAngle=Math.acos(ldQw/ldNorm)*2.0;

                // Normalize.
                ldNorm=Math.sqrt((cdGlobalRotX*cdGlobalRotX+
                                      cdGlobalRotY*cdGlobalRotY+
                                      cdGlobalRotZ*cdGlobalRotZ));
                // After dividing by the quaternion norm, the X, Y and Z components have length
                // sin(angle/2) rather than 1. This second normalization restores a unit axis,
                // which the matrix step and any data referencing this one rely on. A combined
                // rotation of angle 0 has no axis of its own, so the direct axis is kept.
                if(ldNorm==0.0)
                {
                    cdGlobalRotX=cdRotX;
                    cdGlobalRotY=cdRotY;
                    cdGlobalRotZ=cdRotZ;
                    ldNorm=1.0;
                }
                cdGlobalRotX/=ldNorm;
                cdGlobalRotY/=ldNorm;
                cdGlobalRotZ/=ldNorm;
            }

            // Perform rotation matrix multiplication.
            double ldC=FastMath.cos(ldAxisRotAngle);
            double ldS=FastMath.sin(ldAxisRotAngle);
            double ldT=1.0-ldC;

            // Rotation matrix components.
            double ldM00=ldT*ldAxisRotX*ldAxisRotX+ldC;
            double ldM01=ldT*ldAxisRotX*ldAxisRotY-ldS*ldAxisRotZ;
            double ldM02=ldT*ldAxisRotX*ldAxisRotZ+ldS*ldAxisRotY;

            double ldM10=ldT*ldAxisRotX*ldAxisRotY+ldS*ldAxisRotZ;
            double ldM11=ldT*ldAxisRotY*ldAxisRotY+ldC;
            double ldM12=ldT*ldAxisRotY*ldAxisRotZ-ldS*ldAxisRotX;

            double ldM20=ldT*ldAxisRotX*ldAxisRotZ-ldS*ldAxisRotY;
            double ldM21=ldT*ldAxisRotY*ldAxisRotZ+ldS*ldAxisRotX;
            double ldM22=ldT*ldAxisRotZ*ldAxisRotZ+ldC;

            // Compute global with matrix multiplication.
            cdGlobalLocX=coReference.cdGlobalLocX+cdLocX*ldM00+cdLocY*ldM01+cdLocZ*ldM02;
            cdGlobalLocY=coReference.cdGlobalLocY+cdLocX*ldM10+cdLocY*ldM11+cdLocZ*ldM12;
            cdGlobalLocZ=coReference.cdGlobalLocZ+cdLocX*ldM20+cdLocY*ldM21+cdLocZ*ldM22;
        }

        // Global data now accurate.
        cbGlobalDataAccurate=true;
    }
}
