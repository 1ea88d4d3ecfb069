/*
 * Preference page that adds itself to a tabbed pane and has separate initialize and apply steps.
 */
package com.brasanix.vagent.render.gui;

import javax.swing.JTabbedPane;

public interface IPreferenceTab {
	
	public void addToTabPanel( JTabbedPane tabbedPane );
	
	public void initialize();
	
	public void apply();

}
