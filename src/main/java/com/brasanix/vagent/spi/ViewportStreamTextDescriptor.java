package com.brasanix.vagent.spi;

import com.brasanix.vagent.render.text.ViewportStreamText;
import com.brasanix.vcore.util.version.ComponentVersion;
import com.brasanix.vcore.util.version.IVersionDescriptor;
import com.brasanix.vcore.util.version.Version;

import java.util.HashMap;

/**
 * A scene viewport descriptor of type "Text", accepted only when the "GenericText" render
 * technology is supported. ViewportStreamText must declare a constructor taking exactly
 * ISceneViewportDescriptor.
 */
public class ViewportStreamTextDescriptor implements ISceneViewportDescriptor {

    /** Unique viewport type name.*/
    public static final String VIEWPORT_TYPE = "Text";

    /** Required technology for this type of viewport. */
    private static final String[] REQUIRED_TECHNOS = new String[]{"GenericText"};

    /** This plugin version infos. */
    private ComponentVersion coVersionDescriptor;

    /**
     * Constructor - Text scene viewport plugin descriptor.<br>
     * Package private, the constructor is created by the plugin loading routine.<br>
     * DO NOT MODIFY SCOPE OF THIS CONSTRUCTOR unless you take the full
     * responsibility of any errors arising from this modification.
     */
    ViewportStreamTextDescriptor(){
        HashMap<String,Object> loMap = new HashMap<String,Object>();

        loMap.put("COPYRIGHT_SHORT","(c) Examplesoft 2007 - Tous droits réservés");
        loMap.put("DESCRIPTION_SHORT","Gestionnaire de scène Texte.");
        loMap.put("DESCRIPTION",new String[]{"Gestionnaire de scène Texte.","Gère l'affichage de textes de représentation d'objets."});
        // PLUGIN_NAME uses the same constant as getName() and getType(), so the version metadata,
        // the lookup name and the listed type always agree.
        loMap.put("PLUGIN_NAME",VIEWPORT_TYPE);
        loMap.put("AUTHORS","Alex Sample");
        loMap.put("VENDOR_NAME","Examplesoft");

        // The version is built from {0,1,0}, which is 0.1.0.
        coVersionDescriptor = new ComponentVersion("brasanix#vagent.renderer.Text","renderer.Text",new Version(new int[]{0,1,0}),loMap);
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getName()
     */
    public String getName() {
        return VIEWPORT_TYPE;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getPluginClass()
     */
    @Override
    public Class<?> getPluginClass() {
        return ViewportStreamText.class;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vcore.util.plugin.IPluginDescriptor#getVersionInfos()
     */
    public IVersionDescriptor getVersionInfos() {
        return coVersionDescriptor;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vagent.spi.ISceneViewportDescriptor#getType()
     */
    @Override
    public String getType() {
        return VIEWPORT_TYPE;
    }

    /*
     * (non-Javadoc)
     * @see com.brasanix.vagent.spi.IViewportDescriptor#getTechnologies()
     */
    @Override
    public String[] getTechnologies() {
        // Returns the shared static array itself, so a caller that modifies it changes the
        // requirement for every later check.
        return REQUIRED_TECHNOS;
    }

}
