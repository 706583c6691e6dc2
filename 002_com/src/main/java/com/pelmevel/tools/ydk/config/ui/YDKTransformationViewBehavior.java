/*
 * Fills a preferences form on the Swing event thread from the ConfigRuntimeParameters passed in
 * under the "ConfigParams" key. It sets the title and model and embeds three XML editors: one for
 * transformations, one for ignored tables and one for append-only tables. It also keeps the
 * lock-id checkbox enabled only while the validate-old-values checkbox is selected. The action
 * handler registered in getEventHandlers reruns the same enable rule that init applies once the
 * form is built.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.ycp.sharedui.domeditor.YCPDOMEditor;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanelContainer;
import com.pelmevel.yfc.util.YFCException;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class YDKTransformationViewBehavior extends YFCBehavior {

	private YDKTransformationView myForm;
	/**
	 * Holds the parameters read in init, so setData and the event thread work on the same object.
	 */
	ConfigRuntimeParameters oConnParams = null;
	
	/**
	 * obj must be a Map whose "ConfigParams" entry is a ConfigRuntimeParameters. invokeAndWait
	 * blocks the caller until the form is populated, so this must not run on the event thread
	 * itself, where invokeAndWait throws an Error. Checked failures, such as an interrupt or an
	 * exception inside run, are rethrown wrapped in a YFCException.
	 */
	public void init(Object obj)
	{
		myForm = (YDKTransformationView)getForm();
		oConnParams = (ConfigRuntimeParameters)((Map)obj).get("ConfigParams");
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {

					setData(oConnParams);
		
					// Runs after setData so the checkbox state the form starts with is reflected
					// at once, not only after the first click.
					handleCheckboxStatus();
					
				}
			});
		}
		catch(Exception eEx) {
			throw new YFCException(eEx);
		}
	}
	
	private void setData(ConfigRuntimeParameters oConnParams)
	{
		// With source Name "A" and target Name "B", the title becomes the localized Preferences
		// text followed by " A-B".
		myForm.setTitle(getString("Preferences") + " " + 
				oConnParams.getSourceConnectionParams().getAttribute("Name") + "-" +
				oConnParams.getTargetConnectionParams().getAttribute("Name"));
		myForm.setModel(oConnParams.getPrefs());

		// Every editor gets ElementEditAllowed "N" and ShowAttributeValue "Y"; they differ only in
		// their ids, titles, form names and XML roots.
		Map ed = new HashMap();
		ed.put("EditorId",getString("ConfigTransformations"));
		ed.put("Title",getString("Transformations"));
		ed.put("ElementEditAllowed","N");
		ed.put("XMLRoot",oConnParams.getTransformationsElement());
		ed.put("ShowAttributeValue","Y");
		YCPDOMEditor rcfgDataEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm("ConfigTransformationsXMLEditor",ed);//$NON-NLS-1$
		YFCPanelContainer oPnl = new YFCPanelContainer(rcfgDataEditor);

		GridBagConstraints gridBagConstraints;
		gridBagConstraints= new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		// Each editor panel is placed at column 0, row 1 of its own container, with horizontal
		// fill, 5-pixel insets and full weights.
		myForm.pnlTransforms.add(oPnl, gridBagConstraints);

		gridBagConstraints= new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		Map editordata = new HashMap();
		editordata.put("EditorId",getString("Ignore_Tables"));
		editordata.put("Title",getString("Ignore_Tables"));
		editordata.put("ElementEditAllowed","N");
		editordata.put("XMLRoot",oConnParams.getIgnoreTables());
		editordata.put("ShowAttributeValue","Y");
		rcfgDataEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm("ConfigTableListXMLEditor",editordata);//$NON-NLS-1$
		oPnl = new YFCPanelContainer(rcfgDataEditor);
		myForm.pnlIgnoreTables.add(oPnl, gridBagConstraints);

		gridBagConstraints= new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints.insets = new Insets(5,5,5,5);
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;

		editordata = new HashMap();
		editordata.put("EditorId",getString("Append_Only_Tables"));
		editordata.put("Title",getString("Append_Only_Tables"));
		editordata.put("ElementEditAllowed","N");
		editordata.put("XMLRoot",oConnParams.getAppendOnlyTables());
		editordata.put("ShowAttributeValue","Y");
		rcfgDataEditor = (YCPDOMEditor) YDKConfig.getInstance().getFrame().newForm("ConfigTableListXMLEditor",editordata);//$NON-NLS-1$
		oPnl = new YFCPanelContainer(rcfgDataEditor);
		myForm.pnlAppendTables.add(oPnl, gridBagConstraints);

	}

	public EventHandler[] getEventHandlers() {
		EventHandler[] eventHandlers = {
			new EventHandler("chkValidateOldValues", "chkValidateOldValuesActionPerformed", "action", "actionPerformed"),
		};
		return(eventHandlers);
	}

	public void chkValidateOldValuesActionPerformed(ActionEvent oEvent) {
		handleCheckboxStatus();
	}

	/**
	 * The lock-id checkbox is enabled exactly when chkValidateOldValues is selected.
	 */
	private void handleCheckboxStatus() {
		if(!myForm.chkValidateOldValues.isSelected()) {
			myForm.chkValidateLockId.setEnabled(false);
		}
		else {
			myForm.chkValidateLockId.setEnabled(true);
		}
	}

}
