/*
 * Keeps at most one rendering per rendering type for a data-backed active object, and forwards
 * each render context to the rendering whose type matches the context's type. A rendering whose
 * type the registry does not report as available is dropped without notice.
 */
package com.brasanix.vagent;

import com.brasanix.vagent.spi.Registry;

import java.util.HashMap;

/**
* {@link IRenderableObject} basic implementation.
* <p>
* <i>Invariant :</i>
* <pre>
*   None.
* </pre>
* </p>
* <br>
 */
public abstract class DefaultRenderable<T extends IInternalData> extends SingleDataActiveObject<T> implements IRenderableObject
{
   //
   //  MEMBERS
   //

   private final HashMap<String,IRendering> coRenderings = new HashMap<String,IRendering>();

   //
   //  CONSTRUCTORS
   //

   /**
    * Constructor.
    */
   protected DefaultRenderable() { super(); }

   /**
    * Constructor.
    */
   protected DefaultRenderable( T poData ) { super(poData); }

   //
   //  METHODS
   //

   /**
    * @see IRenderableObject#attachRendering
    */
   public void attachRendering( IRendering poRendering )
   {
      // The map is keyed by type, so attaching a second rendering of the same type replaces the
      // first.
      if ( Registry.getRegistry().isAvailableSceneViewType( poRendering.getType() ) == true )
         coRenderings.put( poRendering.getType(), poRendering );
   }

   /**
    * @see IRenderableObject#detachRendering
    */
   public void detachRendering( String pSRenderingType )
   {
      coRenderings.remove( pSRenderingType );
   }

   /**
    * @see IRenderableObject#render
    */
   public void render( IRenderContext poContext )
   {
      IRendering loRendering = coRenderings.get( poContext.getType() );

      // If no rendering of the context's type is attached, render does nothing.
      if ( loRendering!=null )
         loRendering.render( poContext );
   }

}
