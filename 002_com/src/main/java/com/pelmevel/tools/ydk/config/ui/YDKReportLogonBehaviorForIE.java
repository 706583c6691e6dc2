/*
 * Drives a logon dialog that takes a target database from the "configsynch" TargetDatabases
 * preferences and an export XML file, then opens a synchronization analysis form. init fills the
 * target combo and binds Enter to the OK handler; picking a combo entry fills and enables the
 * credential fields from that database element. OK runs validateOK and then connectOK, which
 * copies the chosen database element with the typed passwords and test-opens a context. Only when
 * both pass are the export file and a ConfigSyncMaster handed to an existing or new analysis form.
 * Every handler works on the form held in myForm, which init sets.
 */
package com.pelmevel.tools.ydk.config.ui;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigCommonUtils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDataSource;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigXMLContext;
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
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileFilter;

public class YDKReportLogonBehaviorForIE extends YFCBehavior
{
	/**
	 * Set from getForm() in init; every handler reads and writes the dialog's widgets through it,
	 * so handlers rely on init having run first.
	 */
	private YDKReportLogon myForm;

	/**
	 * Only ever read, in the combo handler and connectOK; with it true, XML targets keep their
	 * password fields enabled and a new passphrase must be confirmed.
	 */
	private boolean usepassphrase = true;

	public void init(Object obj)
	{
		myForm = (YDKReportLogon) getForm();
		myForm.setTitle(getString("Logon"));
		myForm.cmdTargetLookup.setText("..."); //$NON-NLS-1$
		myForm.cmdReportFileLookup.setText("..."); //$NON-NLS-1$
		myForm.lblReportFile.setText(getString("Resource_Export_File")); //$NON-NLS-1$
		populateModel();

		// Enter anywhere in the focused window runs the same path as the OK button, including
		// validation and the connection test.
		getForm().registerKeyboardAction(new AbstractAction() //implement default button
		{
			public void actionPerformed(ActionEvent ev)
			{
				cmdOKActionPerformed(ev);
			}
		}, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}

	private void populateModel()
	{
		// This is the same preference element that cmdTargetLookup edits, so calling this again
		// after the editor closes shows added or removed databases.
		YFCElement TargetDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases"); //$NON-NLS-1$ //$NON-NLS-2$
		populateTargetCombo(TargetDBList);
	}

	private void populateTargetCombo(YFCElement TargetDBList)
	{
		// Created before removeAllItems and restored after the refill, so it is built while the
		// old items are still in the combo.
		ComboRestorer tgtInfo = new ComboRestorer(myForm.cmbTargetDB, myForm.txtTargetPassword);

		myForm.cmbTargetDB.removeAllItems();
		// Each Database child adds only its Name attribute; later handlers look the element up
		// again by that name with findDatabase, and with no Database children the combo stays
		// empty.
		YFCNodeList olst = TargetDBList.getElementsByTagName("Database"); //$NON-NLS-1$
		for (int i = 0; i < olst.getLength(); i++)
		{
			YFCElement oEle = (YFCElement) olst.item(i);
			myForm.cmbTargetDB.addItem(oEle.getAttribute("Name")); //$NON-NLS-1$
		}
		myForm.cmbTargetDB.setEnabled(true);
		tgtInfo.restore();
	}

	/**
	 * Handler methods are bound by name strings here, so a renamed method or component must be
	 * renamed in this table too.
	 */
	public YFCBehavior.EventHandler[] getEventHandlers()
	{
		return new YFCBehavior.EventHandler[] {
				new YFCBehavior.EventHandler("cmdOK", "cmdOKActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new EventHandler("cmbTargetDB", "cmbTargetDBActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new EventHandler("cmdTargetLookup", "cmdTargetLookupActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				new EventHandler("cmdReportFileLookup", "cmdReportFileLookupActionPerformed", "action", "actionPerformed"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		};
	}

	/**
	 * 
	 * Event Handler for "Open File Resource Export File Look up" button Open
	 * File Chooser when cmdReportFileLookup is pressed
	 */
	public void cmdReportFileLookupActionPerformed(ActionEvent evt)
	{
		// endsWith is case-sensitive, so a file named report.XML is not listed.
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(new FileFilter()
		{
			public boolean accept(File f)
			{
				//return directoris also so that user can navigate.
				return (f.isDirectory() || f.getName().endsWith(".xml")); //$NON-NLS-1$
			}

			public String getDescription()
			{
				return "Export XML Files"; //$NON-NLS-1$
			}
		});

		// The chooser opens at the typed path: /tmp/a.xml opens in /tmp, a directory opens itself,
		// and a path that does not exist leaves the chooser at its default folder.
		if (!YFCCommon.isVoid(myForm.txtReportFile.getText()))
		{
			File existing = new File(myForm.txtReportFile.getText());
			if (existing.isFile())
			{
				fc.setCurrentDirectory(existing.getParentFile());
			}
			else if (existing.isDirectory())
			{
				fc.setCurrentDirectory(existing);
			}
		}
		fc.setDialogTitle("Select export file for loading"); //$NON-NLS-1$
		if (fc.showOpenDialog(myForm) == JFileChooser.APPROVE_OPTION)
		{
			File importFile = fc.getSelectedFile();
			myForm.txtReportFile.setText(importFile.getAbsolutePath());
		}
	}

	public void cmbTargetDBActionPerformed(ActionEvent evt)
	{
		// A null result, from an empty combo or an unknown name, leaves every field as it was.
		YFCElement oDB = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		if (oDB != null)
		{
			boolean isXML = "XML".equalsIgnoreCase(oDB.getAttribute("dbType")); //$NON-NLS-1$ //$NON-NLS-2$
			if ((!usepassphrase && isXML))
			{
				myForm.txtTargetUserId.setText(""); //$NON-NLS-1$
				myForm.txtTargetPassword.setText(""); //$NON-NLS-1$
				myForm.txtTargetHttpUserId.setText(""); //$NON-NLS-1$
				myForm.txtTargetHttpPassword.setText(""); //$NON-NLS-1$
				myForm.txtTargetUserId.setEnabled(false);
				myForm.txtTargetPassword.setEnabled(false);
				myForm.txtTargetHttpUserId.setEnabled(false);
				myForm.txtTargetHttpPassword.setEnabled(false);
			}
			else
			{
				// For XML targets the user-id fields are cleared and disabled while the password
				// fields stay enabled, since connectOK reads the password field as the passphrase;
				// other types take their user ids from the element.
				myForm.txtTargetUserId.setEnabled(!isXML);
				myForm.txtTargetPassword.setEnabled(true);
				myForm.txtTargetHttpUserId.setEnabled(!isXML);
				myForm.txtTargetHttpPassword.setEnabled(true);

				myForm.txtTargetUserId.setText(isXML ? "" : oDB.getAttribute("user")); //$NON-NLS-1$ //$NON-NLS-2$
				myForm.txtTargetHttpUserId.setText(isXML ? "" : oDB.getAttribute("httpuser")); //$NON-NLS-1$ //$NON-NLS-2$
				// A stored password replaces the field only when non-empty, so a typed password
				// survives switching to an entry that has none saved.
				if (!YFCCommon.isVoid(oDB.getAttribute("password"))) //$NON-NLS-1$
				{
					myForm.txtTargetPassword.setText(oDB.getAttribute("password")); //$NON-NLS-1$
				}
				if (!YFCCommon.isVoid(oDB.getAttribute("httppassword"))) //$NON-NLS-1$
				{
					myForm.txtTargetHttpPassword.setText(oDB.getAttribute("httppassword")); //$NON-NLS-1$
				}
			}
		}
	}

	public void cmdOKActionPerformed(ActionEvent evt)
	{
		// Each failure branch below calls releaseScreen to undo this block.
		YDKConfig.getInstance().getFrame().blockScreen();
		ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();
		oConnParams.setBucketingAllowed(false);

		// connectOK runs only once field validation passes, so no connection is tried with missing
		// input; it also fills the target parameters used below.
		if (validateOK() && connectOK(oConnParams))
		{
			Map ed = new HashMap();
			//Checking if File exists for reports file.
			File importFile = new File(myForm.txtReportFile.getText());
			// The file is checked again after connecting, because it can vanish or lose read
			// access while the connection is tested; this return releases the screen first.
			if (!importFile.isFile() || !importFile.canRead())
			{
				JOptionPane.showMessageDialog(myForm, getString("Import_File_Not_Found") + "\n" + importFile, getString("Error_Title"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						JOptionPane.ERROR_MESSAGE);
				YDKConfig.getInstance().getFrame().releaseScreen();
				return;
			}

			oConnParams.setPrefs(YDKConfig.getInstance().getPref("configsynch", "Settings")); //$NON-NLS-1$ //$NON-NLS-2$

			ConfigSyncMaster oCfgMaster = new ConfigSyncMaster();
			oCfgMaster.setRuntimeParams(oConnParams);
			ed.put("ConfigMaster", oCfgMaster); //$NON-NLS-1$
			ed.put("IEExportFile", importFile); //$NON-NLS-1$

			String frmKey;
			// With no source set, the key is "Explorer_null_" plus the target name, e.g.
			// "Explorer_null_PROD"; with source SRC and target PROD it is "ExplorerSRCPROD". An
			// open form found under that key is reused instead of building a new one.
			if (oConnParams.getSourceConnectionParams() == null)
			{
				frmKey = "Explorer_null_" + oConnParams.getTargetConnectionParams().getAttribute("Name"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			else
			{
				frmKey = "Explorer" + oConnParams.getSourceConnectionParams().getAttribute("Name") + oConnParams.getTargetConnectionParams().getAttribute("Name"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
			YFCPanel mainForm = YDKConfig.getInstance().getFrame().getForm(frmKey);
			if (mainForm == null)
			{
				mainForm = YDKConfig.getInstance().getFrame().newForm("SynchronizationAnalysis", ed); //$NON-NLS-1$
			}
			YDKConfig.getInstance().getFrame().showForm(mainForm);
			// The logon dialog closes only on success; on failure it stays open for correction.
			myForm.close();
		}
		else
		{
			YDKConfig.getInstance().getFrame().releaseScreen();
		}
	}

	private boolean connectOK(ConfigRuntimeParameters oConnParams)
	{
		// The selected element is deep-copied into a scratch document so the typed passwords set
		// below never alter the stored preference element.
		YFCDocument dummy = YFCDocument.createDocument("Dummy"); //$NON-NLS-1$
		// Not null here, because validateOK has already rejected a missing database.
		YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		YFCElement connectTargetEle = dummy.importNode(targetEle, true);

		connectTargetEle.setAttribute("password", String.valueOf(myForm.txtTargetPassword.getPassword())); //$NON-NLS-1$
		connectTargetEle.setAttribute("httppassword", String.valueOf(myForm.txtTargetHttpPassword.getPassword())); //$NON-NLS-1$

		YDKConfig.getInstance().getFrame().setMessage(" "); //$NON-NLS-1$
		// The external data source is cleared for the test, and the finally block installs a new
		// ConfigDataSource on every exit, the early false return included.
		JDBCService.setExternalDataSource(null);
		try
		{
			ConfigContext ctx = ConfigRuntimeParameters.getContext(connectTargetEle);
			// For an XML source with a new passphrase the user must confirm it; a failed
			// confirmation returns false so cmdOK releases the screen.
			if (ctx.isXMLSource() && usepassphrase && ((ConfigXMLContext) ctx).isNewPassphrase())
			{
				String pass= new String(myForm.txtTargetPassword.getPassword());
				if(!YDKUIUtil.confirmPassword(myForm, pass))
				{
					return false;
				}
			}
			ctx.close();
		}
		catch (Exception ex)
		{
			// Any failure opening the context sets a status message, shows a popup and reports the
			// exception, then returns false.
			YDKConfig.getInstance().getFrame().setMessage(getString("Connect_Failed")); //$NON-NLS-1$
			getForm().getFrame().popupError(getString("Connect_Failed")); //$NON-NLS-1$
			getForm().getFrame().exceptionOccurred(ex, getString("Connect_Failed")); //$NON-NLS-1$
			return false;
		}
		finally
		{
			JDBCService.setExternalDataSource(new ConfigDataSource());
		}
		// Target parameters are stored only after the test succeeds; the passphrase field becomes
		// the source passphrase.
		oConnParams.setTargetConnectionParams(connectTargetEle);

		oConnParams.setSourcePassphrase(new String(myForm.txtPassphrase.getPassword()));
		return true;
	}

	/**
	 * Reset the label text color
	 */
	private void resetColors()
	{
		// RGB (102, 102, 153) is put back on the three target labels before each validation, so a
		// label left red by an earlier attempt is cleared.
		Color normal = new Color(102, 102, 153);
		myForm.lblTargetDB.setForeground(normal);
		myForm.lblTargetUserId.setForeground(normal);
		myForm.lblTargetPassword.setForeground(normal);
	}

	/**
	 * Validates the user entered parameters
	 * 
	 * @return true if validation successfull false otherwise
	 */
	private boolean validateOK()
	{
		resetColors();
		YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem()); //$NON-NLS-1$
		if (targetEle == null)
		{
			JOptionPane.showMessageDialog(myForm, getString("Select_Valid_Database"), getString("Error_Title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			myForm.cmbTargetDB.requestFocus();
			myForm.lblTargetDB.setForeground(Color.red);
			return false;
		}
		boolean isTargetXML = "XML".equalsIgnoreCase(targetEle.getAttribute("dbType")); //$NON-NLS-1$ //$NON-NLS-2$

		// User id and password are required only for non-XML targets; the report file path is
		// always required.
		if (!isTargetXML)
		{
			if (!validateTextField(myForm.txtTargetUserId, myForm.lblTargetUserId) || !validateTextField(myForm.txtTargetPassword, myForm.lblTargetPassword))
			{
				return false;
			}
		}
		if (!validateTextField(myForm.txtReportFile, myForm.lblReportFile))
		{
			return false;
		}

		return validateReportFile(isTargetXML);
	}

	private boolean validateTextField(JTextField txt, JLabel lbl)
	{
		String tmp = txt.getText();
		// A blank field passes while disabled, so fields the combo handler greyed out are never
		// required.
		if (YFCCommon.isVoid(tmp) && txt.isEnabled())
		{
			JOptionPane.showMessageDialog(myForm, getString("Enter_Valid_Text"), getString("Error_Title"), JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
			txt.requestFocus();
			lbl.setForeground(Color.red);
			return false;
		}
		return true;
	}

	private boolean validateReportFile(boolean isTargetXML)
	{
		//Exported File Check
		File importFile = new File(myForm.txtReportFile.getText());
		// The path must name an existing, readable regular file; a directory or a missing path
		// fails.
		if (importFile.isFile() && importFile.canRead())
		{
			return true;
		}
		else
		{
			JOptionPane.showMessageDialog(myForm, getString("Import_File_Not_Found") + "\n" + importFile, getString("Error_Title"), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
	}

	public void cmdCancelActionPerformed(ActionEvent evt)
	{
		// Cancel only closes; preferences already saved by the lookup editor stay saved.
		myForm.close();
	}

	public void cmdTargetLookupActionPerformed(ActionEvent evt)
	{
		YFCElement eDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases"); //$NON-NLS-1$ //$NON-NLS-2$
		showDBMaintForm("Target", eDBList); //$NON-NLS-1$
		// Runs after showDBMaintForm has saved preferences, so the refilled combo reflects the
		// edits.
		populateModel();
	}

	private void showDBMaintForm(String title, YFCElement toMaintain)
	{
		Map ed = new HashMap();
		// The editor gets the given element as its XML root with element editing off and attribute
		// values shown; savePrefs afterwards writes out any changes.
		ed.put("EditorId", "ConfigTransformations"); //$NON-NLS-1$ //$NON-NLS-2$
		ed.put("Title", getString(title)); //$NON-NLS-1$
		ed.put("ElementEditAllowed", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		ed.put("XMLRoot", toMaintain); //$NON-NLS-1$
		ed.put("ShowAttributeValue", "Y"); //$NON-NLS-1$ //$NON-NLS-2$
		YFCPanel rcfgDataEditor = YDKConfig.getInstance().getFrame().newForm("ConfigPreferencesXMLEditor", ed); //$NON-NLS-1$
		rcfgDataEditor.setPreferredSize(new Dimension(400, 300));
		YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor);
		YDKConfig.getInstance().savePrefs();

	}
}
