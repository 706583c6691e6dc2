/*
 * Drives a logon dialog that picks one target database from the TargetDatabases preference, checks
 * its credentials and connection, and then opens the version rollback compare form. init fills the
 * combo and binds Enter to the same handler as the OK button, and choosing a database copies its
 * stored users and passwords into the fields. The OK path runs validateOK and then connectOK,
 * which opens and closes a context to test the database. If that passes, the target entry is
 * stored as both the source and the target connection in the runtime parameters handed to the
 * compare form. The lookup button edits and saves the database list, then rebuilds the combo.
 */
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

public class YDKVersionRollbackLogonBehavior extends YFCBehavior {
    /**
     * Typed view of getForm(), set in init; every handler reads and writes the dialog's controls
     * through it, so init must run first.
     */
    private YDKVersionRollbackLogon myForm;

    public void init(Object obj) {
        myForm = (YDKVersionRollbackLogon) getForm();
        myForm.setTitle(getString("Logon"));
        myForm.cmdTargetLookup.setText("...");
        populateModel();

        /* Enter key triggers the OK action */
        getForm().registerKeyboardAction(new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
                cmdOKActionPerformed(ev);
            }
        }, KeyStroke.getKeyStroke('\n'),
                JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    private void populateModel() {
        // The list is read from preferences on each call, so this also picks up edits saved by
        // cmdTargetLookupActionPerformed.
        YFCElement TargetDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases");
        populateTargetCombo(TargetDBList);
    }

    private void populateTargetCombo(YFCElement TargetDBList) {
        // Snapshot of the combo and the password field, taken before the items are cleared;
        // restore() runs after refilling so the rebuild does not simply drop what the user had
        // chosen.
        ComboRestorer state = new ComboRestorer(myForm.cmbTargetDB, myForm.txtTargetPassword);
        myForm.cmbTargetDB.removeAllItems();
        YFCNodeList<YFCElement> olst = TargetDBList.getElementsByTagName("Database");
        for (int i = 0; i < olst.getLength(); i++) {
            YFCElement oEle = olst.item(i);
            // Entries whose dbType is xml, in any letter case, are left out of the combo; every
            // other Database element adds its Name.
            if (!"xml".equalsIgnoreCase(oEle.getAttribute("dbType")))
                myForm.cmbTargetDB.addItem(oEle.getAttribute("Name"));
        }

        myForm.cmbTargetDB.setEnabled(true);
        state.restore();
    }


    public EventHandler[] getEventHandlers() {
        return new EventHandler[]{
                new EventHandler("cmdOK", "cmdOKActionPerformed", "action", "actionPerformed", true),
                new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"),
                new EventHandler("cmbTargetDB", "cmbTargetDBActionPerformed", "action", "actionPerformed"),
                new EventHandler("cmdTargetLookup", "cmdTargetLookupActionPerformed", "action", "actionPerformed"),

        };
    }


    public void cmbTargetDBActionPerformed(ActionEvent evt) {
        // With no selection or an unknown name, findDatabase gives null and none of the fields
        // change.
        YFCElement oDB = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());
        if (oDB != null) {
            // XML databases take no credentials here: all four fields are cleared and disabled,
            // and validateTextField skips disabled fields.
            if ("XML".equalsIgnoreCase(oDB.getAttribute("dbType"))) {
                myForm.txtTargetUserId.setText("");
                myForm.txtTargetPassword.setText("");
                myForm.txtTargetHttpUserId.setText("");
                myForm.txtTargetHttpPassword.setText("");
                myForm.txtTargetUserId.setEnabled(false);
                myForm.txtTargetPassword.setEnabled(false);
                myForm.txtTargetHttpUserId.setEnabled(false);
                myForm.txtTargetHttpPassword.setEnabled(false);
            } else {
                myForm.txtTargetUserId.setEnabled(true);
                myForm.txtTargetPassword.setEnabled(true);
                myForm.txtTargetHttpUserId.setEnabled(true);
                myForm.txtTargetHttpPassword.setEnabled(true);

                myForm.txtTargetUserId.setText(oDB.getAttribute("user"));
                myForm.txtTargetHttpUserId.setText(oDB.getAttribute("httpuser"));

                // Stored passwords overwrite the field only when non-void, so a password already
                // typed stays when the preference holds none; user ids are always copied.
                if (!YFCCommon.isVoid(oDB.getAttribute("password")))
                    myForm.txtTargetPassword.setText(oDB.getAttribute("password"));
                if (!YFCCommon.isVoid(oDB.getAttribute("httppassword")))
                    myForm.txtTargetHttpPassword.setText(oDB.getAttribute("httppassword"));
            }
        }
    }

    public void cmdOKActionPerformed(ActionEvent evt) {


        // The screen is blocked for the whole OK path, and the failure branch releases it before
        // returning.
        YDKConfig.getInstance().getFrame().blockScreen();

        ConfigRuntimeParameters oConnParams = new ConfigRuntimeParameters();


        oConnParams.setBucketingAllowed(false);

        // Short-circuit order matters: connectOK, which touches the database, runs only once the
        // form fields have passed validation.
        if (!validateOK() || !connectOK(oConnParams)) {
            YDKConfig.getInstance().getFrame().releaseScreen();
            return;
        }

        Map<Object, Object> ed = new HashMap<Object, Object>();
        ConfigSyncMaster oCfgMaster = new ConfigSyncMaster();

        oCfgMaster.setRuntimeParams(oConnParams);

        ed.put("ConfigMaster", oCfgMaster);
        ed.put("ConfigParams", oConnParams);

        // Key for an already open compare form; because connectOK sets source and target from the
        // same element, a target named QA gives VersionRollbackCompareQAQA.
        String frmKey = "VersionRollbackCompare" + oConnParams.getSourceConnectionParams().getAttribute("Name") + oConnParams.getTargetConnectionParams().getAttribute("Name");
        YFCPanel mainForm = YDKConfig.getInstance().getFrame().getForm(frmKey);
        // An existing form under that key is reused; otherwise a new VersionRollbackCompare form
        // is built with the sync master and parameters in ed.
        if (mainForm == null) mainForm = YDKConfig.getInstance().getFrame().newForm("VersionRollbackCompare", ed);
        YDKConfig.getInstance().getFrame().showDialog(mainForm);
        myForm.close();
    }

    private boolean connectOK(ConfigRuntimeParameters oConnParams) {
        YFCDocument dummy = YFCDocument.createDocument("Dummy");
        YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());
        // The target entry is imported into a separate Dummy document, and the typed passwords are
        // set on that imported node, not on the element found in the preferences.
        YFCElement connectTargetEle = dummy.importNode(targetEle, true);
        connectTargetEle.setAttribute("password", new String(myForm.txtTargetPassword.getPassword()));
        connectTargetEle.setAttribute("httppassword", new String(myForm.txtTargetHttpPassword.getPassword()));


        YDKConfig.getInstance().getFrame().setMessage(" ");
        // The external data source is cleared while the test context is opened; the finally block
        // installs a new ConfigDataSource on every exit, including the early returns.
        JDBCService.setExternalDataSource(null);

        try {
            String errorMsg = null;
            try {
                ConfigContext ctx = ConfigRuntimeParameters.getContext(connectTargetEle);

                // Opening the context can succeed for XML sources and for databases that fail
                // supportsCDV, so those cases are rejected by message rather than by exception.
                if (ctx.isXMLSource())
                    errorMsg = getString("This_feature_not_supported_for_XML_based_databases");
                else if (!ctx.supportsCDV())
                    errorMsg = "YFS_CONFIG_VERSION_LABEL " + getString("table was not found");
                // The context is closed on the normal path before errorMsg is checked; an
                // exception from getContext or the checks skips this close and goes to the catch.
                ctx.close();
            } catch (Exception ex) {
                // A connect failure is reported three ways: a status message, an error popup and
                // the frame's exception handler.
                YDKConfig.getInstance().getFrame().setMessage(getString("Connect_Failed"));
                getForm().getFrame().popupError(getString("Connect_Failed"));
                getForm().getFrame().exceptionOccurred(ex, getString("Connect_Failed"));
                return false;
            }


            if (errorMsg != null) {
                getForm().getFrame().popupError(errorMsg);
                return false;
            }


        } finally {
            JDBCService.setExternalDataSource(new ConfigDataSource());
        }

        // Reached only when every check passes; the same element serves as both the source and the
        // target connection.
        oConnParams.setSourceConnectionParams(connectTargetEle);
        oConnParams.setTargetConnectionParams(connectTargetEle);

        return true;
    }

    private void resetColors() {
        // RGB 102,102,153 is the normal label colour, restored so red from an earlier failed
        // attempt does not linger into this validation.
        Color normal = new Color(102, 102, 153);
        myForm.lblTargetDB.setForeground(normal);
        myForm.lblTargetUserId.setForeground(normal);
        myForm.lblTargetPassword.setForeground(normal);
    }


    /**
     * Checks stop at the first failure, which shows a dialog, focuses the field and turns its
     * label red; the HTTP fields are not checked.
     */
    private boolean validateOK() {
        resetColors();

        YFCElement targetEle = ConfigCommonUtils.findDatabase("TargetDatabases", (String) myForm.cmbTargetDB.getSelectedItem());
        if (targetEle == null) {

            JOptionPane.showMessageDialog(myForm, getString("Select_Valid_Database"), getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            myForm.cmbTargetDB.requestFocus();
            myForm.lblTargetDB.setForeground(Color.red);
            return false;
        }
        if (!validateTextField(myForm.txtTargetUserId, myForm.lblTargetUserId))
            return false;
        if (!validateTextField(myForm.txtTargetPassword, myForm.lblTargetPassword))
            return false;
        return true;
    }


    private boolean validateTextField(JTextField txt, JLabel associatedLabel) {
        String tmp = txt.getText();
        // Empty text fails only when the field is enabled, so a cleared and disabled XML
        // credential field passes.
        if (YFCCommon.isVoid(tmp) && txt.isEnabled()) {
            JOptionPane.showMessageDialog(myForm, getString("Enter_Valid_Text"), getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
            txt.requestFocus();
            associatedLabel.setForeground(Color.red);
            return false;
        }
        return true;
    }


    public void cmdCancelActionPerformed(ActionEvent evt) {
        myForm.close();
    }

    public void cmdTargetLookupActionPerformed(ActionEvent evt) {
        // The same TargetDatabases element is handed to the editor, and the combo is rebuilt from
        // preferences after showDBMaintForm returns.
        YFCElement eDBList = YDKConfig.getInstance().getPref("configsynch", "TargetDatabases");
        showDBMaintForm("Target", eDBList);
        populateModel();
    }


    private void showDBMaintForm(String title, YFCElement toMaintain) {
        Map<String, Object> ed = new HashMap<String, Object>();
        // Editor options: attribute values are shown, ElementEditAllowed is N, and the element
        // passed as XMLRoot is what the editor works on.
        ed.put("EditorId", "ConfigTransformations");
        ed.put("Title", getString(title));
        ed.put("ElementEditAllowed", "N");
        ed.put("XMLRoot", toMaintain);
        ed.put("ShowAttributeValue", "Y");
        YFCPanel rcfgDataEditor = YDKConfig.getInstance().getFrame().newForm("ConfigPreferencesXMLEditor", ed);
        rcfgDataEditor.setPreferredSize(new Dimension(400, 300));
        YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor);
        // Preferences are saved after showDialog returns, whatever the user did in the editor.
        YDKConfig.getInstance().savePrefs();


    }

}
