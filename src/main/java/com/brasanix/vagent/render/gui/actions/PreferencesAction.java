/*
 * Opens one modeless preferences dialog, centred on the window that fired the action, and builds
 * it the first time it is needed. Each tab registered through addPreferenceTab is added to a
 * tabbed pane and initialized when the dialog is built. Apply and OK call apply on every tab in
 * registration order. OK, Cancel and the window's close button dispose the dialog and clear its
 * field, so the next call builds it again and initializes each tab again; tabs added while a
 * dialog exists appear only after that rebuild.
 */
package com.brasanix.vagent.render.gui.actions;

import com.brasanix.vagent.render.gui.IPreferenceTab;
import com.brasanix.vagent.render.gui.PreferenceTab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Action de lancement de la boîte de dialogue des préférences de
 * l'application.
 */
public class PreferencesAction extends AbstractAction {

	//-------------------------------------------------------------------

	private PreferencesDialog coDialog;

	/**
	 * The order of this list is both the order of the tabs on screen and the order in which apply
	 * is called.
	 */
	ArrayList<IPreferenceTab> coTabs;
	
	//-------------------------------------------------------------------
    /**
     * Builds an action for launching the preferences dialog.
     */
	PreferencesAction() {
		this.putValue(Action.NAME, "Préférences");
		this.putValue(Action.SHORT_DESCRIPTION, "Réglage des préférences");
		this.putValue(Action.LONG_DESCRIPTION, "Affiche la boîte de dialogue de réglage des préférences");
		this.putValue(Action.ACTION_COMMAND_KEY, Actions.ACTION_PREFERENCES);
		coTabs = new ArrayList<>();
	}

	//-------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent poEvent) {
		if (coDialog == null) {
			// The event source is cast to Component, so the action is meant to be fired from a
			// Swing component placed inside a window.
			Window loParent = SwingUtilities.getWindowAncestor((Component)poEvent.getSource());
			coDialog = new PreferencesDialog(loParent);
			// The dialog is already packed, so its real size is known and it can be centred: a
			// parent at x=100 with width 800 and a dialog of width 400 gives 100 + (800-400)/2 =
			// 300.
			coDialog.setLocation(loParent.getX() + (loParent.getWidth()-coDialog.getWidth())/2,
								 loParent.getY() + (loParent.getHeight()-coDialog.getHeight())/2);
			coDialog.setVisible(true);
		} else {
			// The existing dialog is only brought forward and is not rebuilt, so its tabs keep
			// whatever the user has typed but not yet applied.
			coDialog.toFront();
			coDialog.requestFocus();
		}
	}

	//-------------------------------------------------------------------
	
	public void addPreferenceTab(PreferenceTab poTab) {
		coTabs.add(poTab);
	}

	//-------------------------------------------------------------------
	
	/**
	 * Dialogue pour la gestion des préférences
	 */
	private class PreferencesDialog extends JDialog {
		//----------------------------------------------------------------

		PreferencesDialog(Window poOwner) {
			// Being modeless, the dialog leaves the main window usable, which is why a later
			// trigger of the action may find the dialog still open.
			super(poOwner, "Préférences", Dialog.ModalityType.MODELESS);

			JPanel loCPane = new JPanel(new BorderLayout(5, 5));
			loCPane.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
			setContentPane(loCPane);					
						
			JTabbedPane loTabbedPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);
			
			loCPane.add(loTabbedPane, BorderLayout.CENTER);
			
			// Each tab first places its own component in the pane and then initializes its values.
			for (int i=0; i < coTabs.size(); i++) {				
				IPreferenceTab loTab = coTabs.get(i);				
				loTab.addToTabPanel(loTabbedPane);
				loTab.initialize();				
			}

			// OK / APPLICATION / CANCEL 
			ActionListener loActionListener = new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent poEvent) {
					// The three buttons share this listener and are told apart by the component
					// name set below, not by their label; a name with no match does nothing.
					String lSName = ((JButton) poEvent.getSource()).getName();
					
					if ("cancel".equals(lSName)) {
						disposeDialog();
					} else if ("ok".equals(lSName)) {
						for (int i=0; i < coTabs.size(); i++) {
							coTabs.get(i).apply(); // On applique les préférences
						}
						disposeDialog(); // On ferme le dialogue
					} else if ("apply".equals(lSName)) {
						for (int i=0; i < coTabs.size(); i++) {
							coTabs.get(i).apply(); // On applique les préférences : le dialogue reste ouvert
						}																		
					}					
				}
			};
									
			JPanel loButPane = new JPanel();		
			loButPane.setLayout(new BoxLayout(loButPane, BoxLayout.LINE_AXIS));
			loButPane.add(Box.createGlue());
	
			
			// The name given here must match the string tested in the shared listener.
			JButton loButtonApply = new JButton("Apply");
			loButtonApply.setName("apply");
			loButtonApply.addActionListener(loActionListener);
			loButPane.add(loButtonApply);

			loButPane.add(Box.createHorizontalStrut(5));
			
			JButton loButtonOk = new JButton("OK");
			loButtonOk.setName("ok");
			loButtonOk.addActionListener(loActionListener);
			loButPane.add(loButtonOk);

			loButPane.add(Box.createHorizontalStrut(5));
			
			JButton loButtonCancel = new JButton("Cancel");
			loButtonCancel.setName("cancel");
			loButtonCancel.addActionListener(loActionListener);
			loButPane.add(loButtonCancel);

			loCPane.add(loButPane,BorderLayout.SOUTH);		

			// The window's close button acts as Cancel.
			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent poEvent) {
					disposeDialog();
				}
			});
			
			// Sizing here is what lets actionPerformed centre the dialog before showing it.
			pack();
		}

		//--------------------------------------------------------------------

	}

	//-------------------------------------------------------------------

	/**
	 * Libère les ressources allouées par l'action. à appeler lorsque
	 * l'on sait que l'action ne sera plus appelée.
	 */
	public void disposeDialog() {
		// The null check makes repeated calls harmless, and clearing the field makes the next
		// action build a new dialog.
		if (coDialog != null) {
			coDialog.dispose();
			coDialog = null;
		}
	}

	//--------------------------------------------------------------------

}
