package com.pelmevel.tools.ydk.config;

import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;
import com.pelmevel.tools.ydk.config.synch.ConfigSingleRecordNodeHandler;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One record of the comparison tree: its table, the record itself (through a reference into the
 * table's record list) and the operation the deployment applies to the target: I insert, U
 * update, D delete, N none (an unchanged parent kept for its children), C a version conflict.
 */
public class ConfigRecordNode extends ConfigTreeNode {
    /**
     * A null operation counts no difference and is never applied.
     */
    private String operation;
    private String tableName;
    private String key;
    private String attributeToDisplay;
    private YFCEntityRef record;
    private final List<String> alternateIds = new ArrayList<String>();

    public ConfigRecordNode(ConfigTreeContainer ctr) {
        super(ctr);
    }

    public String getOperation() {
        return operation;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public YFCEntityRef getRecord() {
        return record;
    }

    public void setRecord(YFCEntityRef record) {
        this.record = record;
    }

    public String getAttributeToDisplay() {
        return attributeToDisplay;
    }

    public void setAttributeToDisplay(String attributeToDisplay) {
        this.attributeToDisplay = attributeToDisplay;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * The key shown for the record: the one it was given, else the value of its display attribute
     * followed by its primary key in brackets, else the primary key. A node whose record could not
     * be loaded (out of sync) shows "null (id)".
     */
    public String getKey() {
        if (key != null) {
            return key;
        }
        if (record == null) {
            // getID is the node's tree id; for example, id 17 shows "null (17)".
            return "null (" + getID() + ")";
        }
        String pk = record.getPrimaryKey();
        if (YFCCommon.isVoid(attributeToDisplay)) {
            return pk;
        }
        // String.valueOf writes a missing value as "null". For example, display value Main and key
        // 100 give "Main (100)", and no value gives "null (100)".
        return String.valueOf(record.getAttribute(attributeToDisplay)) + " (" + pk + ")";
    }

    @Override
    public String getName() {
        String name = super.getName();
        // A node without a name of its own shows its key.
        return YFCCommon.isVoid(name) ? getKey() : name;
    }

    /** Ids of other tree nodes that stood for the same record. */
    public List<String> getAlternateIds() {
        return alternateIds;
    }

    public void addAlternateId(String id) {
        alternateIds.add(id);
    }

    @Override
    public String getXMLTagName() {
        if ("I".equals(operation))
            return "RecordIns";
        if ("U".equals(operation))
            return "RecordUpd";
        if ("D".equals(operation))
            return "RecordDel";
        if ("N".equals(operation))
            return "Record";
        // Any other operation, C among them, keeps the tag the node was given, else Record.
        return super.getXMLTagName() == null ? "Record" : super.getXMLTagName();
    }

    @Override
    public int numberOfDiffs() {
        // This node adds one for I, U, D or C; N and null add nothing beyond the children.
        return super.numberOfDiffs() + (operation == null || "N".equals(operation) ? 0 : 1);
    }

    @Override
    protected void fillXML(YFCElement elem, boolean showDiffCount) {
        elem.setAttribute("Name", getName());
        elem.setAttribute("Key", getKey());
        elem.setAttribute("TableName", tableName);
    }

    /** Applies this record to the target if its operation is opType. */
    public void applyMyChanges(ConfigRuntimeParameters params, String opType, ConfigSingleRecordNodeHandler handler) {
        // opType comes first so a null operation never matches; opType itself must not be null.
        if (opType.equals(operation)) {
            handler.startTable(tableName);
            ConfigDBUtils.synchChange(params, this);
            // One task per record written, for the progress count.
            params.getStatusReporter().taskCompleted(1);
        }
    }

    @Override
    public void applyChanges(ConfigRuntimeParameters params, String opType) {
        // a delete removes the children first; an insert or update writes the parent first
        if ("D".equals(opType)) {
            super.applyChanges(params, opType);
        }
        if (opType.equals(operation)) {
            ConfigDBUtils.synchChange(params, this);
            params.getStatusReporter().taskCompleted(1);
        }
        if (!"D".equals(opType)) {
            super.applyChanges(params, opType);
        }
    }

    @Override
    public void collectChangesByTable(ConfigRuntimeParameters params, Map<String, List<YFCEntity>> changes) {
        // Deletes and conflicts are left out, and so is a node without a record.
        if (("I".equals(operation) || "U".equals(operation)) && record != null) {
            List<YFCEntity> list = changes.get(tableName);
            if (list == null) {
                list = new ArrayList<YFCEntity>();
                changes.put(tableName, list);
            }
            // The record is loaded here, for reading only.
            list.add(record.loadEntityForRead());
        }
        // This record is collected before those of its children.
        super.collectChangesByTable(params, changes);
    }
}
