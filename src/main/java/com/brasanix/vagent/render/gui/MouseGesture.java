package com.brasanix.vagent.render.gui;

import java.awt.event.MouseEvent;
import java.util.HashMap;

/**
 * Inmutable representation of mouse gestures. Each gesture is defined
 * by its class of gesture (like {@link MouseEvent#MOUSE_MOVED})  and
 * every gesture is used as key in the {@link #coCache cache} to 
 * facilitate code that uses them. <p/>
 * 
 * In order to ensure uniqueness of the created objects any code that
 * needs to use this class <b>must allways</b> use the pubic static
 * method {@link #getMouseGestureForEvent(MouseEvent)}. eg: <pre>
 * private static final MouseGesture
 *   coLeftClick = MouseGesture.getMouseGestureForEvent( new MouseEvent( ..., BUTTON1_MASK ...));
 * </pre>
 * The corresponding equality tests can be done without using 
 * {@link #equals(Object)} because of the uniqueness ensured, but it
 * will give the correct answer anyway.
 */
public class MouseGesture
{
    /** internads mouse gestures cache storage */
    private static HashMap<MouseGesture,MouseGesture> coCache;
    
    /** avoids new instances if we can use a recycled key */
    private static MouseGesture coCacheKey;
    
    /** the desired mouse gesture to decide on it's static instance */
    private int ciGesture;
    
    /** the desired modifiers */
    private int ciModifiers;
    
    /** the desired click count */
    private int ciClickCount;
    
    /**
     * Entry point to fetch the MouseGesture matching a mouse event.
     * @param poEvent the mouse event to use for creation.
     */
    public static MouseGesture getMouseGestureForEvent( MouseEvent poEvent )
    { return getCachedMouseGesture( poEvent.getID(), poEvent.getModifiers(), poEvent.getClickCount() ); }

    /**
     * Fetches the MouseGesture matching the given values.
     */
    public static MouseGesture getMouseGesture( int piTypeGesture, int piModifiers, int piClickCount )
    { return getCachedMouseGesture( piTypeGesture, piModifiers, piClickCount ); }

    /**
     * Instances come only from the cache below, which is what lets callers compare gestures with
     * ==.
     */
    private MouseGesture() { super(); }

    /**
     * Fetches (or creates) a static MouseGesture for the specified type of gesture.
     * @param piTypeGesture the mouse event id, like {@link MouseEvent#MOUSE_CLICKED}
     * @param piModifiers using one of the following: {@link MouseEvent#SHIFT_MASK},
     *          {@link MouseEvent#CTRL_MASK}, {@link MouseEvent#BUTTON1_MASK}, {@link MouseEvent#BUTTON2_MASK}, etc.
     */
    private static synchronized MouseGesture getCachedMouseGesture( int piTypeGesture, int piModifiers, int piClickCount )
    {
        // Created lazily; this and every cache access run under the class lock of this
        // synchronized method.
        if( coCache == null )
            coCache = new HashMap<MouseGesture,MouseGesture>();

        // One spare probe key is reused, so a lookup that hits the cache allocates nothing.
        if( coCacheKey != null )
        {
            // examine cache to find a previously recorded Gesture
            coCacheKey.ciGesture = piTypeGesture;
            coCacheKey.ciModifiers = piModifiers;
            coCacheKey.ciClickCount = piClickCount;
        }
        else
        {
            coCacheKey = new MouseGesture();
            coCacheKey.ciGesture = piTypeGesture;
            coCacheKey.ciModifiers = piModifiers;
            coCacheKey.ciClickCount = piClickCount;
        }

        // Found by value through equals and hashCode, so all three fields must be set before this
        // call.
        MouseGesture loMouseGesture = coCache.get( coCacheKey );
        if( loMouseGesture == null )
        {
            // On a miss the probe itself becomes the stored instance that is returned for these
            // values from now on.
            loMouseGesture = coCacheKey;
            coCache.put( loMouseGesture, loMouseGesture );
            // The probe now belongs to the cache and must not be reused. Otherwise the next call
            // would overwrite a stored key's fields, which would break its hash bucket and change
            // gestures already handed out.
            coCacheKey = null;
        }

        return loMouseGesture;
    }

    /** Value equality, needed for the cache lookups. */
    public @Override boolean equals( Object poOther )
    {
        if( this == poOther )
            return true;
        if( !(poOther instanceof MouseGesture) )
            return false;
        MouseGesture loOther = (MouseGesture)poOther;
        // These are exactly the fields mixed into hashCode. Adding a field to one means adding it
        // to the other.
        return ciGesture == loOther.ciGesture
            && ciModifiers == loOther.ciModifiers
            && ciClickCount == loOther.ciClickCount;
    }

    /** Consistent with {@link #equals(Object)}. */
    public @Override int hashCode()
    { return (ciGesture * 31 + ciModifiers) * 31 + ciClickCount; }

    /**
     * @return the mouse event id, like {@link MouseEvent#MOUSE_CLICKED}
     */
    public int getTypeGesture()
    { return ciGesture; }

    /**
     * @return one of the following: {@link MouseEvent#SHIFT_MASK},
     *          {@link MouseEvent#CTRL_MASK}, {@link MouseEvent#BUTTON1_MASK}, {@link MouseEvent#BUTTON2_MASK}, etc.
     */
    public int getModifiers()
    { return ciModifiers; }

    /** Number of times the button was pressed in a sequence */
    public int getClickCount()
    { return ciClickCount; }
}
