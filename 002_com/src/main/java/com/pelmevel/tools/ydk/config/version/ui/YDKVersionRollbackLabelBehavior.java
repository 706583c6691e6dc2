/*
 * Runs a dialog that picks a version label to roll back to. init reads a sync master and runtime
 * parameters from the map it is given, loads transformations and preferences, then fills the label
 * combo from the source context, sorted, with the start entry first. OK builds a reversed
 * AuditAnalyzer up to the chosen label, adds it to the same map and opens an analysis form with
 * that map. Closing without pressing OK closes the sync master's connections.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.tools.ydk.config.ui.YDKTransformationView;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.tools.ydk.config.version.ConfigVersionLabel;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Behavior for the rollback label selection form.
 * 
 */
public class YDKVersionRollbackLabelBehavior extends YFCBehavior {
	private YDKVersionRollbackLabel myForm; // Handle to our JPanel version of the screen
	/**
	 * Shared with the analysis form that OK opens, which gets the "ConfigMaster", "ConfigParams"
	 * and "AuditAnalyzer" entries.
	 */
	private HashMap<String, Object> map;
	private ConfigSyncMaster oSync;
	private ConfigRuntimeParameters oParam;

	@SuppressWarnings("unchecked")
	private static final HashMap<String, Object> castToMap(Object o) {
		// We already know it's correct but don't say unchecked ;)
		return (HashMap<String, Object>) o;
	}

	public void init(Object obj) {
		myForm = (YDKVersionRollbackLabel) getForm();
		myForm.setTitle(getString("Rollback")); //$NON-NLS-1$
		map = castToMap(obj);

		oSync = (ConfigSyncMaster) map.get("ConfigMaster"); //$NON-NLS-1$
		oParam = (ConfigRuntimeParameters) map.get("ConfigParams"); //$NON-NLS-1$

		if (YFCObject.isNull(oSync)) {
			throw new YFCException("Config Param Null"); //$NON-NLS-1$
		}

		// Load Preferences and Transformations
		ConfigCommonUtils.populateTransformationsAndPrefs(oParam);

		// Populate to label combo box
		populateModel(oParam.getSourceCtx());

		getForm().registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cmdOKActionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	private void populateModel(final ConfigContext ctx) {
		// A one-element array lets the anonymous Runnable hand its result back, since it can only
		// capture effectively final locals.
		final YFCDocument[] outDoc = new YFCDocument[1];
		try {
			// invokeAndWait blocks until the listing call has run on the Swing event thread, so
			// outDoc[0] is set when it returns without an exception.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					YFCDocument inpDoc = YFCDocument.createDocument("ConfigVersionLabel"); //$NON-NLS-1$
					// The request asks for labels ordered by the Timestamp attribute.
					inpDoc.getDocumentElement().createChild("OrderBy").createChild("Attribute").setAttribute("Name", "Timestamp"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					YFCDocument tplDoc = YFCDocument.createDocument("ConfigVersionLabelList"); //$NON-NLS-1$
					YFCElement tplRoot = tplDoc.getDocumentElement().createChild("ConfigVersionLabel"); //$NON-NLS-1$
					outDoc[0] = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc, tplRoot); //$NON-NLS-1$
				}
			});
		} catch (InvocationTargetException e) {
			// The listing call's own exception is unwrapped from the invocation wrapper and
			// rethrown unchecked.
			throw new RuntimeException(e.getCause());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}

		ArrayList<ConfigVersionLabel> lblList = new ArrayList<ConfigVersionLabel>();
		YFCElement root = outDoc[0].getDocumentElement();
		// Each child element of the result root becomes one label.
		for (YFCElement child : root.getChildren()) {
			ConfigVersionLabel label = new ConfigVersionLabel(child);
			lblList.add(label);
		}
		populateFromLabelAndToLabelCombos(lblList);
	}

	private void populateFromLabelAndToLabelCombos(List<ConfigVersionLabel> lblList) {
		myForm.cmbToLabel.removeAllItems();
		// Sort list before populating combos
		Collections.sort(lblList);
		// Add selector to Start to.
		myForm.cmbToLabel.addItem(ConfigVersionLabel.START_LABEL);
		// Populate to label combo
		for (ConfigVersionLabel label : lblList) {
			myForm.cmbToLabel.addItem(label);
		}
		myForm.cmbToLabel.setEnabled(true);
	}

	public EventHandler[] getEventHandlers() {
		return new EventHandler[] { new EventHandler("cmdOK", "cmdOKActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmbToLabel", "cmbToLabelActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmdPreferences", "cmdPreferencesActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
		};
	}

	public void cmdPreferencesActionPerformed(ActionEvent evt) {
		showPreferences();
	}

	public void cmbToLabelActionPerformed(ActionEvent evt) {
		ConfigVersionLabel label = (ConfigVersionLabel) myForm.cmbToLabel.getSelectedItem();
		myForm.txtToTimeStamp.setText(label.getTimestamp());
		// Selecting the start entry disables OK; any other entry re-enables it.
		if (label == ConfigVersionLabel.START_LABEL) {
			myForm.cmdOK.setEnabled(false);
		} else if (!myForm.cmdOK.isEnabled()) {
			myForm.cmdOK.setEnabled(true);
		}
	}

	public void cmdOKActionPerformed(ActionEvent evt) {
		// The Enter key binding calls this method directly, bypassing the button's enabled state,
		// so this guard stops it while the start entry is selected.
		if (!myForm.cmdOK.isEnabled()) return;

		// Set before myForm.close() so that close() leaves the connections open for the analysis
		// form.
		okSelected = true;
		// Prevent repaints while we setup the form
		YDKConfig.getInstance().getFrame().blockScreen();
		// Show results
		ConfigVersionLabel toLabel = (ConfigVersionLabel) myForm.cmbToLabel.getSelectedItem();
		// The start and end sentinels are passed to the analyzer as a null to-label.
		if (toLabel == ConfigVersionLabel.START_LABEL || toLabel == ConfigVersionLabel.END_LABEL) {
			toLabel = null;
		}
		AuditAnalyzer analyzer = new AuditAnalyzer(oSync, oParam.getSourceCtx(), oParam.getTargetCtx(), toLabel, null);
		// Reverse mode makes the analyzer work toward a rollback rather than a forward comparison.
		analyzer.setReverse(true);
		map.put("AuditAnalyzer", analyzer); //$NON-NLS-1$
		// The new form receives the same map, now also holding the analyzer.
		YFCPanel mainForm = YDKConfig.getInstance().getFrame().newForm("VersionAnalysis", map); //$NON-NLS-1$
		YDKConfig.getInstance().getFrame().showForm(mainForm);
		// close rollback dialog
		myForm.close();
	}// end OK

	private boolean okSelected = false;

	/**
	 * Connections are closed only when OK was not pressed, because after OK the analysis form
	 * keeps working through oSync.
	 */
	@Override
	public void close() {
		// tidy up db connections if cancel was pressed
		if (!okSelected && oSync != null) oSync.closeConnections();
		super.close();
	};

	public void cmdCancelActionPerformed(ActionEvent evt) {
		myForm.close();
	} // end Cancel

	private void showPreferences() {
		// When the "dev" system property is set, the sync configuration is reloaded and the entity
		// manager is reinitialized before the editor opens.
		if (!YFCCommon.isVoid(System.getProperty("dev"))) { //$NON-NLS-1$
			// Reset the configs
			ConfigSyncMaster.loadConfig();
			// get the config document
			ConfigSyncMaster.getConfig();
			ConfigSynchEntityManager.initialize();
		}

		Map<String, Object> ed = new HashMap<String, Object>();
		ed.put("ConfigParams", oParam); //$NON-NLS-1$

		// The editor receives oParam; preferences are saved and oParam is refreshed once
		// showDialog returns.
		YDKTransformationView rcfgDataEditor = (YDKTransformationView) YDKConfig.getInstance().getFrame().newForm("ConfigTransformationsContainer", ed); //$NON-NLS-1$
		YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor); // display the form
		// Save changes
		YDKConfig.getInstance().savePrefs();
		// Refresh
		oParam.refresh();
	}

} // end Main Class
