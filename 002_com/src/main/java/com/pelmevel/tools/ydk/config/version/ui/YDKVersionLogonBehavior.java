package com.pelmevel.tools.ydk.config.version.ui;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDataSource;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.util.ui.ComboRestorer;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.ui.YFCPanel;
import com.pelmevel.yfc.util.YFCCommon;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/**
 * Logon screen for Version Explorer mode
 */
public class YDKVersionLogonBehavior extends YFCBehavior {
	private YDKVersionLogon myForm; // Handle to our JPanel version of the
									// screen

	public void init(Object obj) {
		myForm = (YDKVersionLogon) getForm();
		myForm.setTitle(getString("Logon")); //$NON-NLS-1$
		myForm.cmdSourceLookup.setText("..."); //$NON-NLS-1$
		myForm.cmdTargetLookup.setText("..."); //$NON-NLS-1$

		// Load form model from repository
		populateModel();

		// Enter triggers the same path as the OK button, so validation and connection checks still
		// run.
		getForm().registerKeyboardAction(new AbstractAction() {
			public void actionPerformed(ActionEvent ev) {
				cmdOKActionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	private void populateModel() {
		// Get list of Source Databases from Config Preferences
		YFCElement SourceDBList = YDKConfig.getInstance().getPref("configsynch", "SourceDatabases"); //$NON-NLS-1$ //$NON-NLS-2$
		// Get list of Target Databases from Config Preferences
		YFCElement TargetDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases"); //$NON-NLS-1$ //$NON-NLS-2$

		// Load Source and Target Database names into combo boxes
		populateSourceAndTargetCombos(SourceDBList, TargetDBList);
	}

	/**
	 * The restorers are created before the combos are cleared so that the previous selection and
	 * password can be put back once the lists are rebuilt.
	 */
	private void populateSourceAndTargetCombos(YFCElement SourceDBList, YFCElement TargetDBList) {
		ComboRestorer srcInfo = new ComboRestorer(myForm.cmbSourceDB, myForm.txtSourcePassword);
		ComboRestorer tgtInfo = new ComboRestorer(myForm.cmbTargetDB, myForm.txtTargetPassword);

		myForm.cmbSourceDB.removeAllItems();
		myForm.cmbTargetDB.removeAllItems();

		YFCNodeList<YFCElement> olst; // Search nodes

		// Populate source database combo
		olst = SourceDBList.getElementsByTagName("Database"); //$NON-NLS-1$
		for (int i = 0; i < olst.getLength(); i++) {
			YFCElement oEle = olst.item(i);
			// XML-typed entries are left out of the source list because connectOK rejects XML
			// sources anyway.
			if (!"xml".equalsIgnoreCase(oEle.getAttribute("dbType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				myForm.cmbSourceDB.addItem(oEle.getAttribute("Name")); //$NON-NLS-1$
			}
		}

		// Populate target database combo
		olst = TargetDBList.getElementsByTagName("Database"); //$NON-NLS-1$
		for (int i = 0; i < olst.getLength(); i++) {
			YFCElement oEle = olst.item(i);
			myForm.cmbTargetDB.addItem(oEle.getAttribute("Name")); //$NON-NLS-1$
		}

		myForm.cmbSourceDB.setEnabled(true);
		myForm.cmbTargetDB.setEnabled(true);

		// This runs after both lists are filled, since a restorer can only reselect an item that
		// is already in the combo.
		srcInfo.restore();
		tgtInfo.restore();

	}

	public EventHandler[] getEventHandlers() {
		return new EventHandler[] { new EventHandler("cmdOK", "cmdOKActionPerformed", "action", "actionPerformed", true), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmbSourceDB", "cmbSourceDBActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmbTargetDB", "cmbTargetDBActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
				new EventHandler("cmdSourceLookup", "cmdSourceLookupActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$

				new EventHandler("cmdTargetLookup", "cmdTargetLookupActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$
		};
	}

	// ======= Event handler implementations ==========
	public void cmbSourceDBActionPerformed(ActionEvent evt) {
		// A null result means the selected name is no longer in the preferences, and then the
		// fields are left as they are.
		YFCElement oDB = ConfigCommonUtils.findDatabase("SourceDatabases", (String) myForm.cmbSourceDB.getSelectedItem()); //$NON-NLS-1$
		if (oDB != null) {
			// XML databases take no credentials, so the fields are cleared and disabled.
			// validateTextField skips disabled fields, so an empty value there is allowed.
			if ("XML".equalsIgnoreCase(oDB.getAttribute("dbType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				myForm.txtSourceUserId.setText(""); //$NON-NLS-1$
				myForm.txtSourcePassword.setText(""); //$NON-NLS-1$
				myForm.txtSourceUserId.setEnabled(false);
				myForm.txtSourcePassword.setEnabled(false);
			} else {
				myForm.txtSourceUserId.setEnabled(true);
				myForm.txtSourcePassword.setEnabled(true);

				myForm.txtSourceUserId.setText(oDB.getAttribute("user")); //$NON-NLS-1$
				// A void stored password still clears the field, so a password from the previously
				// selected database is not carried over.
				if (!YFCCommon.isVoid(oDB.getAttribute("password"))) { //$NON-NLS-1$
					myForm.txtSourcePassword.setText(oDB.getAttribute("password")); //$NON-NLS-1$
				} else {
					myForm.txtSourcePassword.setText(""); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Same as the source handler, but the target also has HTTP credentials that follow the same
	 * enable and clear rules.
	 */
	public void cmbTargetDBActionPerformed(ActionEvent evt) {
		YFCElement oDB = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		if (oDB != null) {
			if ("XML".equalsIgnoreCase(oDB.getAttribute("dbType"))) { //$NON-NLS-1$ //$NON-NLS-2$
				myForm.txtTargetUserId.setText(""); //$NON-NLS-1$
				myForm.txtTargetPassword.setText(""); //$NON-NLS-1$
				myForm.txtTargetHttpUserId.setText(""); //$NON-NLS-1$
				myForm.txtTargetHttpPassword.setText(""); //$NON-NLS-1$
				myForm.txtTargetUserId.setEnabled(false);
				myForm.txtTargetPassword.setEnabled(false);
				myForm.txtTargetHttpUserId.setEnabled(false);
				myForm.txtTargetHttpPassword.setEnabled(false);
			} else {
				myForm.txtTargetUserId.setEnabled(true);
				myForm.txtTargetPassword.setEnabled(true);
				myForm.txtTargetHttpUserId.setEnabled(true);
				myForm.txtTargetHttpPassword.setEnabled(true);
				myForm.txtTargetUserId.setText(oDB.getAttribute("user")); //$NON-NLS-1$
				myForm.txtTargetHttpUserId.setText(oDB.getAttribute("httpuser")); //$NON-NLS-1$
				if (!YFCCommon.isVoid(oDB.getAttribute("password"))) { //$NON-NLS-1$
					myForm.txtTargetPassword.setText(oDB.getAttribute("password")); //$NON-NLS-1$
				} else {
					myForm.txtTargetPassword.setText(""); //$NON-NLS-1$
				}
				if (!YFCCommon.isVoid(oDB.getAttribute("httppassword"))) { //$NON-NLS-1$
					myForm.txtTargetHttpPassword.setText(oDB.getAttribute("httppassword")); //$NON-NLS-1$
				} else {
					myForm.txtTargetHttpPassword.setText(""); //$NON-NLS-1$
				}

			}
		}
	}

	/**
	 * Every early exit must release the screen block taken here, or the frame stays blocked.
	 */
	public void cmdOKActionPerformed(ActionEvent evt) {
		// Prevent repaints while we setup the form
		YDKConfig.getInstance().getFrame().blockScreen();

		ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();

		oConnParams.setBucketingAllowed(false);

		// Validation runs first because connectOK dereferences the looked-up elements, and
		// validateOK guarantees they exist.
		if (!validateOK() || !connectOK(oConnParams)) {
			// Release form block
			YDKConfig.getInstance().getFrame().releaseScreen();
			return;
		}

		// Save Data
		Map<Object, Object> ed = new HashMap<>();
		ConfigSyncMaster oCfgMaster = new ConfigSyncMaster();
		oCfgMaster.setRuntimeParams(oConnParams);
		ed.put("ConfigMaster", oCfgMaster); //$NON-NLS-1$
		ed.put("ConfigParams", oConnParams); //$NON-NLS-1$

		// Check if we already have an open form
		String frmKey = "VersionExplorer" + oConnParams.getSourceConnectionParams().getAttribute("Name") //$NON-NLS-1$ //$NON-NLS-2$
				+ oConnParams.getTargetConnectionParams().getAttribute("Name"); //$NON-NLS-1$

		// Find out if we already have an open screen for this combination
		YFCPanel mainForm = YDKConfig.getInstance().getFrame().getForm(frmKey);
		// If not, create a new form
		if (mainForm == null) {
			// Create the new form and load it with data
			mainForm = YDKConfig.getInstance().getFrame().newForm("CompareVersionLabel", ed); //$NON-NLS-1$
		}
		// Display form (or bring the already open form to front)
		YDKConfig.getInstance().getFrame().showDialog(mainForm);

		myForm.close();

	}

	/**
	 * The connection uses copies of the stored entries, imported into a scratch document, so the
	 * typed passwords never overwrite the preference entries. Returns false after reporting the
	 * error to the user.
	 */
	private boolean connectOK(ConfigRuntimeParameters oConnParams) {

		// Get the selected source database
		YFCDocument dummy = YFCDocument.createDocument("Dummy"); //$NON-NLS-1$
		YFCElement sourceEle = ConfigCommonUtils.findDatabase("SourceDatabases", (String) myForm.cmbSourceDB.getSelectedItem()); //$NON-NLS-1$
		YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		YFCElement connectSourceEle = dummy.importNode(sourceEle, true);
		YFCElement connectTargetEle = dummy.importNode(targetEle, true);

		// The typed passwords replace whatever is stored in the entry. If a password field is
		// empty, the connection gets an empty string.
		connectSourceEle.setAttribute("password", String.valueOf(myForm.txtSourcePassword.getPassword())); //$NON-NLS-1$
		connectTargetEle.setAttribute("password", String.valueOf(myForm.txtTargetPassword.getPassword())); //$NON-NLS-1$
		connectTargetEle.setAttribute("httppassword", String.valueOf(myForm.txtTargetHttpPassword.getPassword())); //$NON-NLS-1$

		YDKConfig.getInstance().getFrame().setMessage(" "); //$NON-NLS-1$
		// Set the datasource to null and reset it once done.
		JDBCService.setExternalDataSource(null);
		try {
			// Try to connect to source database
			try {
				String errorMsg = null;
				ConfigContext ctx = ConfigRuntimeParameters.getContext(connectSourceEle);
				// The source must be a real database that has the version label table. The context
				// is closed before any error is reported, so the rejection does not leak a
				// connection.
				if (ctx.isXMLSource()) {
					errorMsg = "This feature is not supported for XML-based databases"; //$NON-NLS-1$
				} else if (!ctx.supportsCDV()) {
					errorMsg = "The YFS_CONFIG_VERSION_LABEL table was not found in the Source database"; //$NON-NLS-1$
				}
				ctx.close();
				if (errorMsg != null) {
					getForm().getFrame().popupError(errorMsg);
					return false;
				}
			} catch (Exception ex) {
				YDKConfig.getInstance().getFrame().setMessage(getString("Connect_Failed_Source")); //$NON-NLS-1$
				getForm().getFrame().popupError(getString("Connect_Failed_Source")); //$NON-NLS-1$
				getForm().getFrame().exceptionOccurred(ex, getString("Connect_Failed_Source")); //$NON-NLS-1$
				return false;
			}
			try {
				// This only checks that the target can be reached. The context is closed straight
				// away.
				ConfigContext ctx2 = ConfigRuntimeParameters.getContext(connectTargetEle);
				ctx2.close();
			} catch (Exception ex) {
				YDKConfig.getInstance().getFrame().setMessage(getString("Connect_Failed_Target")); //$NON-NLS-1$
				getForm().getFrame().popupError(getString("Connect_Failed_Target")); //$NON-NLS-1$
				getForm().getFrame().exceptionOccurred(ex, getString("Connect_Failed_Target")); //$NON-NLS-1$
				return false;
			}
		} finally {
			// Set the data source back
			JDBCService.setExternalDataSource(new ConfigDataSource());
		}

		// Set connections in runtime params object
		oConnParams.setSourceConnectionParams(connectSourceEle);
		oConnParams.setTargetConnectionParams(connectTargetEle);

		return true;

	}

	private void resetColors() {
		// This is the normal label color. Labels are reset on each OK so that only the fields
		// failing this time show red.
		Color normal = new Color(102, 102, 153);
		myForm.lblSourceDB.setForeground(normal);
		myForm.lblTargetDB.setForeground(normal);
		myForm.lblSourceUserId.setForeground(normal);
		myForm.lblSourcePassword.setForeground(normal);
		myForm.lblTargetUserId.setForeground(normal);
		myForm.lblTargetPassword.setForeground(normal);
	}

	private boolean validateOK() {
		resetColors();

		// Make sure that a valid database is selected for source
		YFCElement sourceEle = ConfigCommonUtils.findDatabase("SourceDatabases", (String) myForm.cmbSourceDB.getSelectedItem()); //$NON-NLS-1$
		if (sourceEle == null) {
			// If entered value not in list, then display error
			JOptionPane.showMessageDialog(myForm, getString("Select_Valid_Database"), //$NON-NLS-1$
					getString("Error_Title"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			myForm.cmbSourceDB.requestFocus();
			myForm.lblSourceDB.setForeground(Color.red);
			return false;
		}

		// Make sure that a valid database is selected for target
		YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		if (targetEle == null) {
			// If entered value not in list, then display error
			JOptionPane.showMessageDialog(myForm, getString("Select_Valid_Database"), //$NON-NLS-1$
					getString("Error_Title"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			myForm.cmbTargetDB.requestFocus();
			myForm.lblTargetDB.setForeground(Color.red);
			return false;
		}

		// Make sure the enabled user id and password fields are filled in
		if (validateTextField(myForm.txtSourceUserId, myForm.lblSourceUserId)
				&& validateTextField(myForm.txtSourcePassword, myForm.lblSourcePassword)
				&& validateTextField(myForm.txtTargetUserId, myForm.lblTargetUserId)
				&& validateTextField(myForm.txtTargetPassword, myForm.lblTargetPassword)) {

		} else {
			return false;
		}

		return true;
	}

	private boolean validateTextField(JTextField txt, JLabel associatedLabel) {
		String tmp = txt.getText();
		// Disabled fields are skipped, so empty credentials are allowed for XML databases.
		if (YFCCommon.isVoid(tmp) && txt.isEnabled()) {
			JOptionPane.showMessageDialog(myForm, getString("Enter_Valid_Text"), //$NON-NLS-1$
					getString("Error_Title"), //$NON-NLS-1$
					JOptionPane.ERROR_MESSAGE);
			txt.requestFocus();
			associatedLabel.setForeground(Color.red);
			return false;
		}
		return true;
	}

	public void cmdCancelActionPerformed(ActionEvent evt) {
		myForm.close();
	}

	/**
	 * The preferences are saved in showDBMaintForm, and the combos are then rebuilt so edits made
	 * in the editor show up. The current selection is kept where it still exists.
	 */
	public void cmdSourceLookupActionPerformed(ActionEvent evt) {
		YFCElement eDBList = YDKConfig.getInstance().getPref("configsynch", "SourceDatabases"); //$NON-NLS-1$ //$NON-NLS-2$
		showDBMaintForm("Source", eDBList); //$NON-NLS-1$
		// Load form model from repository
		populateModel();
	}

	public void cmdTargetLookupActionPerformed(ActionEvent evt) {
		YFCElement eDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases"); //$NON-NLS-1$ //$NON-NLS-2$
		showDBMaintForm("Target", eDBList); //$NON-NLS-1$
		// Load form model from repository
		populateModel();
	}

	/**
	 * The editor may change attribute values of the given element but may not add or remove
	 * elements.
	 */
	private void showDBMaintForm(String title, YFCElement toMaintain) {
		Map<String, Object> ed = new HashMap<>();
		ed.put("EditorId", "ConfigTransformations"); //$NON-NLS-1$ //$NON-NLS-2$
		ed.put("Title", getString(title)); //$NON-NLS-1$
		ed.put("ElementEditAllowed", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		ed.put("XMLRoot", toMaintain); //$NON-NLS-1$
		ed.put("ShowAttributeValue", "Y"); //$NON-NLS-1$ //$NON-NLS-2$

		YFCPanel rcfgDataEditor = YDKConfig.getInstance().getFrame().newForm("ConfigPreferencesXMLEditor", ed); //$NON-NLS-1$
		rcfgDataEditor.setPreferredSize(new Dimension(400, 300));

		// showDialog is expected to return only once the editor closes, so the save afterwards
		// includes the user's edits.
		YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor); // display
																		// the
																		// form

		// Save changes
		YDKConfig.getInstance().savePrefs();
	}

} // end of class
