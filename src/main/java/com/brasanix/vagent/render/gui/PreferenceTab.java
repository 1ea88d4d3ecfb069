package com.brasanix.vagent.render.gui;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Base implementation for the preference screen tab view interface. <p/>
 * This implementation can be used for both static panels or dynamically
 * created panels since within the construstor parameters are supplied:
 * The static ones need to be created and gently given to the constructor;
 * for the dynamic ones, consider facilitating the creation of the object
 * itself using a factory pattern, or make something the IPreferenceTab
 * implementation too. 
 */
public abstract class PreferenceTab implements IPreferenceTab
{
    /** The panel to add on creation of this tab. */
    protected final JComponent coPanel;
    
    /** The title of the tab */
    protected final String cSTitle;

    /** The tootip text to be associated, */
    protected final String cSTooltipText;
    
    /** The icon to use on this tab of the view */
    protected final Icon coIcon;

    /**
     * Main initializer. Can be used at subclasses constructors as well.
     * @param pSTitle the name this tabed panel will have.
     * @param poContent the panel to use as this tabs view.
     */
    protected PreferenceTab( String pSTitle, JComponent poContent )
    { this( pSTitle, poContent, null, null ); }

    /**
     * Secondary initializer. Can be used at subclasses constructors as well.
     * @param pSTitle the name this tabed panel will have.
     * @param poContent the panel to use as this tabs view.
     * @param pSTooltipText the tooltiptext to use for this tabed panel.
     */
    protected PreferenceTab( String pSTitle, JComponent poContent, String pSTooltipText )
    { this( pSTitle, poContent, null, pSTooltipText ); }

    /** Secondary initializer. Can be used at subclasses constructors as well.
     * @param pSTitle the name this tabed panel will have.
     * @param poContent the panel to use as this tabs view.
     * @param poIcon the icon to use on this tab.
     * @param pSTooltipText the tooltiptext to use for this tabed panel.
     */
    protected PreferenceTab( String pSTitle, JComponent poContent, Icon poIcon, String pSTooltipText )
    {
        super();
        // The same component instance is kept and shown. A Swing component has one parent, so
        // adding this tab to a second pane moves the panel there.
        coPanel = poContent;
        // poContent must not be null, or construction throws a NullPointerException. Making it
        // transparent lets the tabbed pane's background show through the panel.
        poContent.setOpaque( false );
        cSTitle = pSTitle;
        cSTooltipText = pSTooltipText;
        coIcon = poIcon;
    }
    
    /** {@inheritDoc} */
    public void addToTabPanel( JTabbedPane poPane )
    {
        // The shorter constructors leave the icon and tooltip null, and addTab accepts that: the
        // tab then shows neither.
        poPane.addTab(
                cSTitle, coIcon, coPanel, cSTooltipText );
    }
}
