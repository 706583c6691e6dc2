/*
 * Fills YDKVersionConflictDetails with one conflict record and lets the user step through a linked
 * list of conflicts. init reads the input element, sync master and conflict list from its map,
 * then runs setData on the Swing event thread. setData fetches the record through the sync master,
 * sets labels and section visibility from the Operation attribute, enables Previous and Next from
 * the record's neighbours, and binds the result as the form model. Previous and Next find the
 * current record by its __ID__ and reload with the neighbour's element.
 */
package com.pelmevel.tools.ydk.config.version.ui;

import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ui.YDKUIUtil;
import com.pelmevel.tools.ydk.config.version.MappedLinkedList;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.ui.YFCBehavior;
import com.pelmevel.yfc.util.YFCException;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

public class YDKVersionConflictDetailsBehavior extends YFCBehavior {

    /**
     * Unchecked casts of the map and the ConflictMap entry; a value of another type fails with
     * ClassCastException.
     */
    private final static HashMap<String,Object> castToMap(Object o) { return (HashMap<String,Object>) o;}
    private final static MappedLinkedList<String,YFCElement> castToMappedLinkList(Object o) { return (MappedLinkedList<String,YFCElement>) o;}

    private YDKVersionConflictDetails myForm;

    public YDKVersionConflictDetailsBehavior() {
        super();
    }

    ConfigSyncMaster oSync = null;
    MappedLinkedList<String,YFCElement> conflictMap;
    /**
     * __ID__ of the record now shown; setData updates it on each load, and Previous and Next use
     * it as the lookup key.
     */
    String currentId;


    public void init(Object obj) {
        myForm = (YDKVersionConflictDetails) this.getForm();

        // Applied to all three tables before any data is bound.
        YDKUIUtil.fixJTableEditor(myForm.tblChange);
        YDKUIUtil.fixJTableEditor(myForm.tblUnchanged);
        YDKUIUtil.fixJTableEditor(myForm.tblConflicts);

        Map<String, Object> map = castToMap(obj);
        YFCElement inputElement = (YFCElement) map.get("InputElement");
        oSync = (ConfigSyncMaster) map.get("ConfigMaster");
        conflictMap = castToMappedLinkList(map.get("ConflictMap"));

        // invokeAndWait blocks until setData finishes; any failure, including one thrown inside
        // setData and wrapped as InvocationTargetException, is rethrown as YFCException.
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    setData(inputElement);
                }
            });
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }

    private void setData(YFCElement inputElement) {
        YFCElement results;
        results = oSync.getRecordDetails(inputElement);

        myForm.setTitle(this.getString("Conflict_Details"));

        myForm.tblChange.setName("/;ChildTag=ChangedAttribute");
        myForm.tblUnchanged.setName("/;ChildTag=Attribute");
        myForm.tblConflicts.setName("/;ChildTag=ConflictAttribute");

        // Changed section hidden by default; only U and C show it. N sets its label text but
        // leaves it hidden. An unknown operation keeps the defaults.
        myForm.scrDetails.setVisible(false);
        myForm.lblChangedValues.setVisible(false);

        String op = results.getAttribute("Operation");
        if ("D".equals(op)) {
            myForm.lblUnchangedValues.setText(this.getString("Deleted"));
        } else if ("I".equals(op)) {
            myForm.lblUnchangedValues.setText(this.getString("Inserted"));
        } else if ("U".equals(op)) {
            myForm.lblChangedValues.setText(this.getString("Changed"));
            myForm.scrDetails.setVisible(true);
            myForm.lblChangedValues.setVisible(true);
        } else if ("N".equals(op)) {
            myForm.lblChangedValues.setText(this.getString("Unchanged"));
        } else if ("C".equals(op)) {
            myForm.lblChangedValues.setText(this.getString("Changed"));
            myForm.scrDetails.setVisible(true);
            myForm.lblChangedValues.setVisible(true);
        }

        myForm.lblIdentifier.setText(results.getAttribute("DisplayName", ""));
        myForm.lblConflictStatus.setText(results.getAttribute("ConflictDescription", ""));
        myForm.lblTableName.setText(results.getAttribute("TableName", ""));

        // Both branches build the same text: a count of 3 gives the Conflict_resulted_in text, 3,
        // the ignored_changes text and a period. A count of 0, a negative count or a missing
        // attribute clears the label.
        int skipCount = results.getIntAttribute("SkippedChanges", 0);
        if (skipCount == 1) {
            myForm.lblExtraText.setText(this.getString("Conflict_resulted_in") + " " + skipCount + " " + this.getString("ignored_changes") + ".");
        } else if (skipCount > 1) {
            myForm.lblExtraText.setText(this.getString("Conflict_resulted_in") + " " + skipCount + " " + this.getString("ignored_changes") + ".");
        } else {
            myForm.lblExtraText.setText("");
        }
        currentId = results.getAttribute("__ID__");

        // The record's __ID__ must be a key in conflictMap. Buttons are disabled at the ends of
        // the list.
        MappedLinkedList.Entry<String,YFCElement> entry = conflictMap.getEntry(currentId);
        if (entry == null) {
            throw new YFCException("Conflict ID not found", currentId);
        } else {
            myForm.cmdNext.setEnabled(entry.next() != null);
            myForm.cmdPrev.setEnabled(entry.prev() != null);
        }



        // The model is bound last, after the tables' ChildTag names are set.
        myForm.setModel(results);
    }

    public YFCBehavior.EventHandler[] getEventHandlers() {
        return new YFCBehavior.EventHandler[]{
                new EventHandler("cmdPrev", "cmdPrevActionPerformed", "action","actionPerformed"),
                new EventHandler("cmdNext", "cmdNextActionPerformed", "action","actionPerformed"),
                new EventHandler("cmdClose", "cmdCloseActionPerformed", "action","actionPerformed")
        };
    }

    public void cmdPrevActionPerformed(ActionEvent evt) {
        MappedLinkedList.Entry<String,YFCElement> entry = conflictMap.getEntry(currentId);
        // Relies on Previous being enabled only when a previous entry exists; otherwise prev()
        // would return null and this line would throw.
        YFCElement elem = entry.prev().getValue();
        setData(elem);
    }

    public void cmdNextActionPerformed(ActionEvent evt) {
        MappedLinkedList.Entry<String,YFCElement> entry = conflictMap.getEntry(currentId);
        // Same reliance on Next being disabled at the last entry.
        YFCElement elem = entry.next().getValue();
        setData(elem);
    }

    public void cmdCloseActionPerformed(ActionEvent evt) {
        myForm.close();
    }

}
