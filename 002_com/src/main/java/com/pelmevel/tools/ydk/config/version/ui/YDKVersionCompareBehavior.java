/*
 * Lets the user pick a "from" and a "to" configuration version label, then builds an AuditAnalyzer
 * over the source and target contexts and opens the VersionAnalysis form. init reads the sync
 * master and runtime parameters from the map it receives, lists the labels through
 * listConfigVersionLabel and fills both combo boxes with them. Each combo change and each OK press
 * goes through checkDisplay, which enables OK only when the from label comes before the to label.
 * The same map, with the analyzer added, is passed on to the analysis form. close() shuts the sync
 * master's connections unless OK was pressed first.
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

public class YDKVersionCompareBehavior extends YFCBehavior {

    private YDKVersionCompare myForm;
    /**
     * Argument map received by init; it is reused and extended with the AuditAnalyzer entry when
     * the analysis form is opened.
     */
    private HashMap<String, Object> map;
    /**
     * Sync master handed on to the analysis form through the map; its connections are closed in
     * close() only if OK was never pressed.
     */
    private ConfigSyncMaster oSync;

    private ConfigRuntimeParameters oParam;

    /**
     * Unchecked cast of init's argument; an argument that is not a map fails here with
     * ClassCastException.
     */
    private final static HashMap<String, Object> castToMap(Object o) {
        return (HashMap<String, Object>) o;
    }

    public YDKVersionCompareBehavior() {
        super();
    }

    public void init(Object obj) {
        myForm = (YDKVersionCompare) this.getForm();
        myForm.setTitle(this.getString("Compare"));

        map = castToMap(obj);
        oSync = (ConfigSyncMaster) map.get("ConfigMaster");
        oParam = (ConfigRuntimeParameters) map.get("ConfigParams");
        // Only the ConfigMaster entry is checked; a missing ConfigParams entry leaves oParam null,
        // which fails at the latest at getSourceCtx below.
        if (YFCObject.isNull(oSync)) {
            throw new YFCException("Config Param Null");
        }

        ConfigCommonUtils.populateTransformationsAndPrefs(oParam);

        // Version labels are listed from the source context only.
        populateModel(oParam.getSourceCtx());

        // Enter anywhere in the focused window runs the same handler as the OK button, so it also
        // goes through checkDisplay's validation.
        this.getForm().registerKeyboardAction(new AbstractAction() {
            public void actionPerformed(ActionEvent ev) {
                cmdOKActionPerformed(ev);
            }
        }, KeyStroke.getKeyStroke('\n'), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    /**
     * Runs the entity query on the Swing event thread and blocks until it ends; the result comes
     * back through a one-element array because the anonymous Runnable can only write into an
     * effectively final reference.
     */
    private void populateModel(final ConfigContext ctx) {
        final YFCDocument[] outDoc = new YFCDocument[1];
        try {
            SwingUtilities.invokeAndWait(new Runnable() {

                public void run() {
                    YFCDocument inpDoc = YFCDocument.createDocument("ConfigVersionLabel");
                    // Asks for the labels ordered by Timestamp, with a template that returns only
                    // ConfigVersionLabel elements under the list root.
                    inpDoc.getDocumentElement().createChild("OrderBy").createChild("Attribute").setAttribute("Name", "Timestamp");
                    YFCDocument tplDoc = YFCDocument.createDocument("ConfigVersionLabelList");
                    YFCElement tplRoot = tplDoc.getDocumentElement().createChild("ConfigVersionLabel");
                    outDoc[0] = YCPEntityApi.getInstance().invoke(ctx, "listConfigVersionLabel", inpDoc, tplRoot);
                }
            });
        } catch (InvocationTargetException e) {
            // Unwraps the exception thrown inside run, so callers see the original cause rather
            // than the InvocationTargetException wrapper.
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }

        ArrayList<ConfigVersionLabel> lblList = new ArrayList<ConfigVersionLabel>();
        YFCElement root = outDoc[0].getDocumentElement();
        // Each child of the returned root becomes one ConfigVersionLabel; an empty list still
        // leaves the start marker in both combos.
        for (YFCElement child : root.getChildren()) {
            ConfigVersionLabel label = new ConfigVersionLabel(child);
            lblList.add(label);
        }

        populateFromLabelAndToLabelCombos(lblList);
    }

    /**
     * Both combos receive START_LABEL first, then the labels in the order of ConfigVersionLabel's
     * compareTo; with labels A and B sorted in that order, each combo reads START, A, B.
     * checkDisplay then sets the OK state for the initial selection.
     */
    private void populateFromLabelAndToLabelCombos(List<ConfigVersionLabel> lblList) {
        myForm.cmbFromLabel.removeAllItems();

        Collections.sort(lblList);

        // add the START LABEL
        myForm.cmbFromLabel.addItem(ConfigVersionLabel.START_LABEL);
        myForm.cmbToLabel.addItem(ConfigVersionLabel.START_LABEL);

        for (ConfigVersionLabel label : lblList) {
            myForm.cmbFromLabel.addItem(label);
            myForm.cmbToLabel.addItem(label);
        }

        myForm.cmbFromLabel.setEnabled(true);
        myForm.cmbToLabel.setEnabled(true);

        checkDisplay();
    }

    public YFCBehavior.EventHandler[] getEventHandlers() {
        return new YFCBehavior.EventHandler[]{
                        new EventHandler("cmdOK", "cmdOKActionPerformed", "action", "actionPerformed"),
                        new EventHandler("cmdCancel", "cmdCancelActionPerformed", "action", "actionPerformed"),
                        new EventHandler("cmbFromLabel", "cmbFromLabelActionPerformed", "action", "actionPerformed"),
                        new EventHandler("cmbToLabel", "cmbToLabelActionPerformed", "action", "actionPerformed"),
                        new EventHandler("cmdPreferences", "cmdPreferencesActionPerformed", "action", "actionPerformed"),
        };
    }

    public void cmdPreferencesActionPerformed(ActionEvent evt) {
        showPreferences();
    }

    /**
     * Copies the chosen label's timestamp into the text field beside the combo, then revalidates
     * the pair.
     */
    public void cmbFromLabelActionPerformed(ActionEvent evt) {
        ConfigVersionLabel label = (ConfigVersionLabel) myForm.cmbFromLabel.getSelectedItem();

        myForm.txtFromTimeStamp.setText(label.getTimestamp());

        checkDisplay();
    }

    public void cmbToLabelActionPerformed(ActionEvent evt) {
        ConfigVersionLabel label = (ConfigVersionLabel) myForm.cmbToLabel.getSelectedItem();

        myForm.txtToTimeStamp.setText(label.getTimestamp());
        checkDisplay();
    }

    public void cmdOKActionPerformed(ActionEvent evt) {
        // Checked again because the Enter key action reaches this handler even while the OK button
        // is disabled.
        if (!checkDisplay()) {
            return;
        }

        // Set before the form closes, so close() leaves the sync master's connections open for the
        // analysis form.
        okSelected = true;

        YDKConfig.getInstance().getFrame().blockScreen();

        ConfigVersionLabel fromLabel = (ConfigVersionLabel) myForm.cmbFromLabel.getSelectedItem();
        ConfigVersionLabel toLabel = (ConfigVersionLabel) myForm.cmbToLabel.getSelectedItem();

        // Marker labels are compared by identity and passed to the analyzer as null rather than as
        // the marker objects.
        if (fromLabel == ConfigVersionLabel.START_LABEL || fromLabel == ConfigVersionLabel.END_LABEL) {
            fromLabel = null;
        }
        if (toLabel == ConfigVersionLabel.START_LABEL || toLabel == ConfigVersionLabel.END_LABEL) {
            toLabel = null;
        }

        AuditAnalyzer analyzer = new AuditAnalyzer(oSync, oParam.getSourceCtx(), oParam.getTargetCtx(), fromLabel, toLabel);

        this.map.put("AuditAnalyzer", analyzer);

        // The analysis form gets the same map, which now holds ConfigMaster, ConfigParams and
        // AuditAnalyzer.
        YFCPanel mainForm = YDKConfig.getInstance().getFrame().newForm("VersionAnalysis", this.map);
        YDKConfig.getInstance().getFrame().showForm(mainForm);

        myForm.close();
    }

    private boolean okSelected = false;

    /**
     * Without OK no later form uses the sync master, so its connections are closed here.
     */
    public void close() {
        if (!okSelected && oSync != null) {
            oSync.closeConnections();
        }
        super.close();
    }

    public void cmdCancelActionPerformed(ActionEvent evt) {
        myForm.close();
    }

    private void showPreferences() {

        // If dev mode is the current mode - then refresh config and Synch Entity manager
        if (!YFCCommon.isVoid(System.getProperty("dev"))) {
            ConfigSyncMaster.loadConfig();
            ConfigSyncMaster.getConfig();
            ConfigSynchEntityManager.initialize();
        }

        Map<String, Object> ed = new HashMap<String, Object>();
        ed.put("ConfigParams", oParam);
        YDKTransformationView rcfgDataEditor = (YDKTransformationView) YDKConfig.getInstance().getFrame().newForm("ConfigTransformationsContainer", ed);
        YDKConfig.getInstance().getFrame().showDialog(rcfgDataEditor);

        // Preferences are saved and oParam refreshed after showDialog returns, so edits made in
        // the editor reach the parameters.
        YDKConfig.getInstance().savePrefs();

        oParam.refresh();
    }

    /**
     * Marker labels count as open bounds and always pass. Two real labels pass only if the from
     * timestamp is strictly smaller: ts 100 to 200 passes, 200 to 100 and 150 to 150 fail.
     */
    private boolean isOkSelection() {
        ConfigVersionLabel fromLabel = (ConfigVersionLabel) myForm.cmbFromLabel.getSelectedItem();
        ConfigVersionLabel toLabel = (ConfigVersionLabel) myForm.cmbToLabel.getSelectedItem();

        if (fromLabel == ConfigVersionLabel.START_LABEL || fromLabel == ConfigVersionLabel.END_LABEL) {
            fromLabel = null;
        }
        if (toLabel == ConfigVersionLabel.START_LABEL || toLabel == ConfigVersionLabel.END_LABEL) {
            toLabel = null;
        }

        if (fromLabel != null && toLabel != null) {
            return fromLabel.getTs() < toLabel.getTs();
        }

        return true;
    }

    /**
     * Returns the same verdict it shows, so the OK handler can reuse it as its guard.
     */
    private boolean checkDisplay() {
        boolean isOk = isOkSelection();

        if (isOk) {
            myForm.cmdOK.setEnabled(true);
            myForm.lblError.setText(" ");
        } else {
            myForm.cmdOK.setEnabled(false);
            myForm.lblError.setText(this.getString("From_Version_Label_must_be_before_To_Version_Label"));
        }

        return isOk;
    }

}
