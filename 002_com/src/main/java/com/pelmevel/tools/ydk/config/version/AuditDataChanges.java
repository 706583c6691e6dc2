/*
 * Collects replicated audit changes into pending per-table inserts, updates, deletes and conflicts
 * against a target configuration context, then renders them as a tree model and XML summary or as
 * a plain-text dump. Each public insertRecord, updateRecord or deleteRecord call first makes sure
 * the table's target records are cached by checkCache, looks the key up through getRecord, where a
 * pending insert wins over the loaded record, and then moves the key between the pending maps or
 * records a Conflict. YFS_PERSON_INFO records that parent rows point at are staged as inserts and
 * reference-counted through a map shared by all tables, so a pending person-info insert is dropped
 * when no parent refers to it any more. All state lives in tableCache and the counters, so the
 * results reflect every call made on this instance in order, and getModel or dumpChangeInfo should
 * run after the changes have been fed in.
 */
package com.pelmevel.tools.ydk.config.version;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigOpProxy;
import com.pelmevel.tools.ydk.config.ConfigOpProxyForDB;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigStorageInterface;
import com.pelmevel.tools.ydk.config.ConfigSyncMaster;
import com.pelmevel.tools.ydk.config.ConfigTableNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.LockidHelper;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRefFactory;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Holds mutable per-run state and no synchronization, so one instance should be driven by one
 * thread.
 */
class AuditDataChanges {
    private static final YFCLogCategory cat = YFCLogCategory.instance(AuditDataChanges.class);

    private final ConfigSyncMaster oSync;

    /**
     * Without an AuditDeployment preference element, the first two flags default to true and
     * validateLockid to false.
     */
    private final boolean validateOldValues;
    private final boolean validateExistingRecordOnDelete;
    private final boolean validateLockid;
    private final boolean deployAllPersonInfo;

    /**
     * With this property set to "Y", a table whose cache load throws is reported by error code and
     * its change is skipped instead of aborting the run.
     */
    private static final boolean devDebugMode = "Y".equals(System.getProperty("ydk.ignore.missing.audit.tables"));

    AuditDataChanges(ConfigSyncMaster oSync) {
        this.oSync = oSync;
        YFCElement elem = oSync.getRuntimeParams().getPrefs().getChildElement("AuditDeployment");
        if (elem != null) {
            validateOldValues = elem.getBooleanAttribute("ValidateOldValues", true);
            validateExistingRecordOnDelete = elem.getBooleanAttribute("ValidateRecordExistsBeforeDelete", true);
            validateLockid = elem.getBooleanAttribute("ValidateLockid", false);
        } else {
            validateOldValues = true;
            validateExistingRecordOnDelete = true;
            validateLockid = false;
        }
        // Taking LOCKID out of the ignored columns makes differing lock ids count in conflict
        // checks and in canIgnore.
        if (validateLockid) {
            oSync.getRuntimeParams().stopIgnoringColumn("LOCKID");
        }
        // When set, person-info records are never dereferenced, so every staged person-info insert
        // stays pending even after its parents are deleted.
        deployAllPersonInfo = Utils.isTrue(System.getProperty("DeployAllPersonInfo"));
    }

    /**
     * Prints every cached table in name order with the primary keys of its pending inserts,
     * updates and deletes, followed by the toString of each conflict.
     */
    public void dumpChangeInfo(PrintStream out) {
        List<String> tables = new ArrayList<String>(tableCache.keySet());
        Collections.sort(tables);

        for (String tableName : tables) {
            TableInfo table = tableCache.get(tableName);
            out.println("---------------------------------------");
            out.println(tableName);
            out.println("  INSERTS");
            for (YFCEntity e : table.insertMap.values()) {
                out.println("    " + e.getPrimaryKey());
            }
            out.println("  UPDATES");
            for (YFCEntity e : table.updateMap.values()) {
                out.println("    " + e.getPrimaryKey());
            }
            out.println("  DELETES");
            for (YFCEntity e : table.deleteMap.values()) {
                out.println("    " + e.getPrimaryKey());
            }
            out.println("  CONFLICTS");
            for (Conflict e : table.conflictMap.values()) {
                out.println("    " + e);
            }
            out.println();
        }
    }

    /**
     * Builds a tree with one table node per cached table and one record node per pending change,
     * flagged I, U, D or C, while mirroring it into a "Results" element of doc.
     */
    public ConfigTreeContainer getModel(YFCDocument doc, boolean includeAll) {
        YFCElement ret = doc.createElement("Results");
        doc.appendChild(ret);
        ret.setAttribute("Name", "Analysis");
        ConfigTableNode root = new ConfigTableNode(ret, null);
        ConfigTreeContainer ctr = new ConfigTreeContainer(root);

        int conflictCount = 0;
        int changeCount = 0;
        ConfigRuntimeParameters params = oSync.getRuntimeParams();
        List<String> tables = new ArrayList<String>(tableCache.keySet());
        Collections.sort(tables);

        for (String tableName : tables) {
            TableInfo table = tableCache.get(tableName);
            YFCElement eTab = ret.createChild("Table");
            eTab.setAttribute("Name", tableName);
            ConfigTableNode tableNode = new ConfigTableNode(eTab, ctr);
            root.addChild(tableNode);
            tableNode.setTableName(tableName);
            eTab.setAttribute("__ID__", tableNode.getID());

            // Every pending change gets a tree node, but inserts, updates and deletes only get an
            // XML child when includeAll is set; conflicts always get one through
            // getXMLForConflict.
            for (YFCEntity e : table.insertMap.values()) {
                changeCount++;
                ConfigRecordNode recNode = new ConfigRecordNode(ctr);
                recNode.setTableName(tableName);
                recNode.setKey(e.getPrimaryKey());
                recNode.setName(e.getPrimaryKey());
                recNode.setOperation("I");
                recNode.setRecord(YFCEntityRefFactory.newStrongRef(params.getTargetCtx().getEntityAttributes(), e));
                tableNode.addChild(recNode);
                if (includeAll) {
                    YFCElement elem = eTab.createChild("RecordIns");
                    elem.setAttribute("DisplayName", e.getPrimaryKey());
                    elem.setAttribute("Name", e.getPrimaryKey());
                    elem.setAttribute("__ID__", recNode.getID());
                }
            }
            for (YFCEntity e : table.updateMap.values()) {
                changeCount++;
                ConfigRecordNode recNode = new ConfigRecordNode(ctr);
                recNode.setTableName(tableName);
                recNode.setKey(e.getPrimaryKey());
                recNode.setName(e.getPrimaryKey());
                recNode.setOperation("U");
                recNode.setRecord(YFCEntityRefFactory.newStrongRef(params.getTargetCtx().getEntityAttributes(), e));
                tableNode.addChild(recNode);
                if (includeAll) {
                    YFCElement elem = eTab.createChild("RecordUpd");
                    elem.setAttribute("DisplayName", e.getPrimaryKey());
                    elem.setAttribute("Name", e.getPrimaryKey());
                    elem.setAttribute("__ID__", recNode.getID());
                }
            }
            for (YFCEntity e : table.deleteMap.values()) {
                changeCount++;
                ConfigRecordNode recNode = new ConfigRecordNode(ctr);
                recNode.setTableName(tableName);
                recNode.setKey(e.getPrimaryKey());
                recNode.setName(e.getPrimaryKey());
                recNode.setOperation("D");
                recNode.setRecord(YFCEntityRefFactory.newStrongRef(params.getTargetCtx().getEntityAttributes(), e));
                tableNode.addChild(recNode);
                if (includeAll) {
                    YFCElement elem = eTab.createChild("RecordDel");
                    elem.setAttribute("DisplayName", e.getPrimaryKey());
                    elem.setAttribute("Name", e.getPrimaryKey());
                    elem.setAttribute("__ID__", recNode.getID());
                }
            }
            // Each conflict counts both as a change and as a conflict, so it is subtracted again
            // when normalDiffs is computed.
            for (Conflict e : table.conflictMap.values()) {
                changeCount++;
                conflictCount++;
                getXMLForConflict(ctr, tableName, eTab, tableNode, e);
            }

            // Finds the first child element that is not a "Filter" element; if there is none, the
            // table shows nothing in the XML.
            YFCElement eFirstChild;
            for (eFirstChild = eTab.getFirstChildElement();eFirstChild != null;eFirstChild = eFirstChild.getNextSiblingElement()) {
                if (!"Filter".equals(eFirstChild.getTagName())) {
                    break;
                }
            }
            // A table left without such children is removed from both the XML and the tree, so
            // with includeAll false, only tables that hold conflicts survive.
            if (eFirstChild == null) {
                eTab.getParentElement().removeChild(eTab);
                root.removeChild(tableNode);
            }

        }
        // For example, 3 inserts and 2 conflicts give changeCount 5 and normalDiffs 3, and the
        // label ends in a red "2 conflicts"; exactly 1 conflict drops the plural "s".
        String sConflict = conflictCount + " conflict" + ((conflictCount == 1) ? "" : "s");
        if (conflictCount > 0) {
            sConflict = "<font color=\"RED\">" + sConflict + "</font>";
        }
        int normalDiffs = changeCount - conflictCount;
        String name = YDKUtil.getDifferencesText(YDKUtil.getStringFromBundles("Analysis_Complete"), normalDiffs) + ", " + sConflict;
        ret.setAttribute("Name", "<html>" + name + "</html>");
        ret.setAttribute("__ID__", root.getID());

        return ctr;
    }

    /**
     * Adds a conflict node and its XML child, whose tag is taken from the attempted operation, and
     * returns the node.
     */
    ConfigRecordNode getXMLForConflict(ConfigTreeContainer ctr, String tableName, YFCElement eTab, ConfigTableNode tableNode, Conflict e) {
        ConfigRecordNode recNode = new ConfigRecordConflictNode(ctr, e);
        recNode.setTableName(tableName);
        recNode.setKey(e.getPK());
        recNode.setName(e.getPK());
        recNode.setOperation("C");
        // Conflicts raised for records that do not exist on the target carry a null entity, so no
        // record reference is attached then.
        if (e.getEntity() != null) {
            recNode.setRecord(YFCEntityRefFactory.newStrongRef(oSync.getRuntimeParams().getTargetCtx().getEntityAttributes(), e.getEntity()));
        }
        tableNode.addChild(recNode);
        YFCElement elem = eTab.createChild(e.getOperation().getTagName());
        e.getType().getReason();
        elem.setAttribute("DisplayName", e.getPK());
        elem.setAttribute("Name", e.getPK());
        elem.setAttribute("__ID__", recNode.getID());
        // SkippedChanges is the number of later audit entries for the same key that updateRecord
        // folded into this conflict instead of applying.
        if (e.getIgnoredChangeCount() > 0) {
            elem.setAttribute("SkippedChanges", e.getIgnoredChangeCount());
        }
        return recNode;
    }

    /**
     * Reference count per YFS_PERSON_INFO key, shared by every parent table and parent record.
     */
    private Map<String, AtomicInteger> personInfoRefCount = new HashMap<String, AtomicInteger>();
    /**
     * Binds one person-info key to the shared counter; equality and hash use only the key.
     */
    private final class PersonRef {
        private final String pk;
        public PersonRef(String pk) {
            this.pk = pk;
        }
        /**
         * Creates the counter on first use, so the first addRef for a key returns 1.
         */
        public int addRef() {
            AtomicInteger ai = personInfoRefCount.get(pk);
            if (ai == null) {
                ai = new AtomicInteger();
                personInfoRefCount.put(pk, ai);
            }
            return (ai.incrementAndGet());
        }
        /**
         * Returns 0 for a key that was never counted, and the count can go below zero if deRef
         * runs more often than addRef.
         */
        public int deRef() {
            AtomicInteger ai = personInfoRefCount.get(pk);
            if (ai != null) {
                return (ai.decrementAndGet());
            }
            return (0);
        }
        @Override
        public int hashCode() {
            return pk.hashCode();
        }
        @Override
        public boolean equals(Object oth) {
            if (!(oth instanceof PersonRef)) {
                return false;
            }
            return pk.equals(((PersonRef) oth).pk);
        }
    }

    /**
     * Per-table working state: the target records loaded from storage and the pending changes,
     * each map keyed by primary key.
     */
    private static final class TableInfo {
        private ConfigStorageInterface op;
        /**
         * Records read from target storage by checkCache; the first entity loaded for a key is
         * kept and later loads never replace it.
         */
        private final Map<String, YFCEntity> pkMap = new HashMap<String, YFCEntity>();

        private final Map<String, YFCEntity> insertMap = new HashMap<String, YFCEntity>();
        private final Map<String, YFCEntity> updateMap = new HashMap<String, YFCEntity>();
        private final Map<String, YFCEntity> deleteMap = new HashMap<String, YFCEntity>();
        /**
         * Insertion-ordered, so conflicts are reported in the order their keys first hit a
         * conflict; a newer conflict for the same key replaces the value but keeps that position.
         */
        private final Map<String, Conflict>  conflictMap = new LinkedHashMap<String, Conflict>();
        /**
         * Parent primary key mapped to attribute name mapped to the person-info reference held
         * through that attribute.
         */
        private final Map<String, Map<String, PersonRef>> personMap = new HashMap<String, Map<String, PersonRef>>();
        private Conflict lastConflict = null;
    }

    /**
     * A TreeMap keyed by table name, so iteration is already in name order.
     */
    private Map<String,TableInfo> tableCache = new TreeMap<String,TableInfo>();

    /**
     * Only casts the raw list; the class argument is used solely to fix the element type.
     */
    @SuppressWarnings("unchecked")
    private static final <E> List<E> uncheckedCast(Object o, Class<E> clazz) {
        return (List<E>) o;
    }

    /**
     * Loads target records into the table's pkMap: other tables are read in full once, on first
     * use, while YFS_PERSON_INFO is queried again on every call.
     */
    private void checkCache(ConfigContext ctx, String tableName, String searchForPk) {
        TableInfo table = tableCache.get(tableName);
        // Skipping re-queries for ordinary tables means their records are read once per instance;
        // person-info keys can appear at any time, so that table is always re-queried.
        if (table != null && !"YFS_PERSON_INFO".equals(tableName)) {
            return; // already initialized
        }
        if (table == null) {
            table = new TableInfo();
            ConfigStorageInterface storage = ConfigDBUtils.getStorageInterfaceForTable(ctx, tableName);
            table.op = storage;
            tableCache.put(tableName, table);
        }
        String sWhere = "";
        // For a person-info lookup, the key is escaped with fixDBString and only that row is
        // fetched; with a null key, the whole table is read.
        if ("YFS_PERSON_INFO".equals(tableName) && searchForPk != null) {
            sWhere = "WHERE PERSON_INFO_KEY = '" + YFCEntityDBHome.fixDBString(searchForPk) + "'";
        }
        String sColName = ConfigDBUtils.getDBProxyForTable(tableName).getFirstPrimaryKeyName();
        // When there is no WHERE clause, the string becomes " ORDER BY <first key column>", with a
        // leading space.
        if (!YFCCommon.isVoid(sColName)) {
            sWhere += " ORDER BY " + sColName;
        }
        // Fetches with no row limit, Integer.MAX_VALUE.
        List<YFCEntity> list = uncheckedCast(table.op.listWithWhere(ctx, sWhere, Integer.MAX_VALUE), YFCEntity.class);
        for (YFCEntity e : list) {
            String pk = e.getPrimaryKey();
            if (!table.pkMap.containsKey(pk)) {
                table.pkMap.put(pk, e);
            }
        }
    }

    /**
     * Returns the pending insert for the key if there is one, otherwise the target record, or null
     * when neither exists; calling checkCache first guarantees the table entry exists.
     */
    private YFCEntity getRecord(ConfigContext ctx, String tableName, String pk) {
        checkCache(ctx, tableName, pk);
        TableInfo table = tableCache.get(tableName);
        if (table.insertMap.containsKey(pk)) {
            return table.insertMap.get(pk);
        }
        return table.pkMap.get(pk);
    }

    /**
     * Counts every addConflict call, including replacements of an existing conflict for the same
     * key, so it can exceed the number of conflicts left in the maps.
     */
    private int conflictCount = 0;

    private void addConflict(String tableName, Conflict c) {
        conflictCount++;
        TableInfo table = tableCache.get(tableName);
        table.lastConflict = c;
        // Map.put returns the conflict being replaced for this key, which is only logged.
        Conflict oldConflict = table.conflictMap.put(c.getPK(), c);
        if (oldConflict != null) {
            cat.debug("Found existing conflict: " + oldConflict);
        }
    }

    int getConflictCount() {
        return conflictCount;
    }

    /**
     * Returns null when the table was never cached or has no conflicts; otherwise returns the
     * conflict most recently added to that table.
     */
    Conflict getLatestConflict(String tableName) {
        TableInfo table = tableCache.get(tableName);
        if (table != null && !table.conflictMap.isEmpty()) {
            return table.lastConflict;
        }
        return null;
    }

    /**
     * Returns false when the change is filtered out or skipped in debug mode, and true once it is
     * queued as an insert or update or recorded as a conflict.
     */
    public boolean insertRecord(ConfigContext ctx, String tableName, String pk, YFCElement eAudit, AuditAnalyzer filter) {
        try {
            checkCache(ctx, tableName, pk);
        } catch (YFCException e) {
            if (devDebugMode) {
                System.out.println(YFCDocument.getDocumentFor(e.getXMLErrorBuf()).getDocumentElement()
                        .getFirstChildElement().getAttribute("ErrorCode"));
                return false;
            }
            throw e;
        }
        // Stages any person-info records carried in the audit's PersonInfoList before the record
        // itself is examined.
        handlePersonInfo(ctx, tableName, pk, eAudit);
        YFCEntity newEntity = AuditDataHelper.newEntity(ctx, tableName, eAudit);
        // The filter is applied to an entity built from the audit data, since no target record has
        // been consulted yet.
        if (!filter.filterMatches(tableName, newEntity)) {
            return false;
        }

        YFCEntity existing = getRecord(ctx, tableName, pk);
        if (existing != null) {
            TableInfo table = tableCache.get(tableName);
            // A key whose delete is still pending is treated as a re-insert: the delete is
            // cancelled and the audited values are applied to the existing entity as an update.
            if (table.deleteMap.containsKey(pk)) {
                table.deleteMap.remove(pk);
                // Passing false skips the old-value check, so on this path only the new values are
                // read into the entity.
                Conflict.ConflictType ctype = readXML(ctx, tableName, existing, eAudit, false);
                if (ctype == null) {
                    // When every changed column is ignored, the delete is simply cancelled and
                    // nothing is queued.
                    if (canIgnore(existing)) {
                        // No real changes
                    } else {
                        table.updateMap.put(pk, existing);
                    }
                } else {
                    Conflict c = new Conflict(ctype, pk, existing, eAudit, Conflict.AttemptedOperation.RecordConflictUpd);
                    addConflict(tableName, c);
                }
            } else {
                // A key found on the target or already pending as an insert cannot be inserted
                // again, so the attempt becomes a conflict.
                addConflict(tableName,
                        new Conflict(Conflict.ConflictType.RECORD_ALREADY_EXISTS, pk, existing, eAudit,
                                     Conflict.AttemptedOperation.RecordConflictIns));
            }
        } else {
            // The cast requires the table's proxy to be a ConfigOpProxyForDB; reset is then
            // applied to the fresh entity before it is queued.
            ConfigOpProxy opProxy = ConfigDBUtils.getDBProxyForTable(tableName);
            ((ConfigOpProxyForDB)opProxy).getDBRecordProxy().reset(newEntity, true);
            tableCache.get(tableName).insertMap.put(pk, newEntity);
            // After queuing, referenced person-info records still missing on the target are pulled
            // from the source context.
            handlePersonInfo(ctx, tableName, pk, newEntity, eAudit);
        }
        return true;
    }

    /**
     * Stages each record in the audit's PersonInfoList that is not already on the target or
     * pending, and rebinds the parent's attribute to it.
     */
    private void handlePersonInfo(ConfigContext ctx, String tableName, String parentPK, YFCElement eAudit) {
        YFCElement piList = eAudit.getChildElement("PersonInfoList");
        if (piList != null) {
            Map<String, String> nameMap = new HashMap<String,String>();
            YFCElement eAttributes = eAudit.getChildElement("Attributes");
            if (eAttributes != null) {
                for (YFCElement eAttribute : eAttributes.getChildren("Attribute")) {
                    // Maps each attribute's new value to its name, so a person-info key can be
                    // traced back to the parent attribute that holds it; an unmatched key gives a
                    // null attribute name.
                    nameMap.put(eAttribute.getAttribute("NewValue"), eAttribute.getAttribute("Name"));
                }
            }
            for (YFCElement elem : piList.getChildren()) {
                String pk = elem.getAttribute("PersonInfoKey");
                String attrName = nameMap.get(pk);
                // Whatever person-info record the attribute referenced before is released first,
                // even when the new one turns out to exist already.
                derefPersonInfo(tableName, parentPK, attrName);
                // This also triggers a keyed person-info query through checkCache, which creates
                // the YFS_PERSON_INFO cache entry used below.
                YFCEntity existing = getRecord(ctx, "YFS_PERSON_INFO", pk);
                if (existing == null) {
                    ConfigOpProxy piProxy = ConfigDBUtils.getDBProxyForTable("YFS_PERSON_INFO");
                    YFCEntity newEntity = piProxy.getNewInstance();
                    piProxy.readXML(null, newEntity, elem);
                    newEntity.setDBContext(ctx);
                    referencePersonInfo(tableName, parentPK, attrName, pk);
                    tableCache.get("YFS_PERSON_INFO").insertMap.put(pk, newEntity);
                }
            }
        }
    }

    /**
     * Releases every person-info reference held by one parent record and forgets them, as done
     * when that parent is deleted.
     */
    private void derefPersonInfo(String parentTableName, String parentPK) {
        if (deployAllPersonInfo) {
            return;
        }
        Map<String, PersonRef> attrMap = tableCache.get(parentTableName).personMap.get(parentPK);
        if (attrMap == null) {
            return;
        }
        for (String attrName : attrMap.keySet()) {
            derefPersonInfo(parentTableName, parentPK, attrName);
        }
        attrMap.clear();
    }

    /**
     * Drops one parent attribute's reference; the parent table must already be cached, which
     * checkCache ensures for each public entry point.
     */
    private void derefPersonInfo(String parentTableName, String parentPK, String attrName) {
        if (deployAllPersonInfo) {
            return;
        }
        Map<String, PersonRef> attrMap = tableCache.get(parentTableName).personMap.get(parentPK);
        if (attrMap == null) {
            return;
        }
        PersonRef ref = attrMap.get(attrName);
        if (ref != null) {
            // At zero or below, no parent refers to the key any more, so every pending change for
            // it is discarded. For example, two parents referencing key K give a count of 2, and
            // deleting both brings it to 0 and removes K's pending insert.
            if (ref.deRef() <= 0) {
                TableInfo tab = tableCache.get("YFS_PERSON_INFO");
                tab.insertMap.remove(ref.pk);
                tab.updateMap.remove(ref.pk);
                tab.deleteMap.remove(ref.pk);
                tab.conflictMap.remove(ref.pk);
            }
        }
    }

    /**
     * Increments the shared count for pk and records the reference under the parent's attribute,
     * replacing whatever was stored there, so callers release the old reference first.
     */
    private void referencePersonInfo(String parentTableName, String parentPK, String attrName, String pk) {
        if (deployAllPersonInfo) {
            return;
        }
        PersonRef ref = new PersonRef(pk);
        ref.addRef();
        Map<String, PersonRef> attrMap = tableCache.get(parentTableName).personMap.get(parentPK);
        if (attrMap == null) {
            attrMap = new HashMap<String, PersonRef>();
            tableCache.get(parentTableName).personMap.put(parentPK, attrMap);
        }
        attrMap.put(attrName, ref);
    }

    /**
     * For each person-info attribute that opProxy reports as changed on entity, ensures the
     * referenced record will exist on the target, copying it from the source context when needed.
     */
    private void handlePersonInfo(ConfigContext ctx, String tableName, String parentPK,
            YFCEntity entity, YFCElement eAuditDetail) {
        ConfigOpProxy opProxy = ConfigDBUtils.getDBProxyForTable(tableName);
        // Void attribute values are skipped because they refer to no person-info record.
        for (String attrName : opProxy.getPersonInfoChanges(ctx, tableName, entity)) {
            Object o = entity.getAttrForXMLName(attrName);
            if (YFCCommon.isVoid(o)) {
                continue;
            }
            String pk = String.valueOf(o);
            YFCEntity existing = getRecord(ctx, "YFS_PERSON_INFO", pk);
            ConfigContext srcCtx = oSync.getRuntimeParams().getSourceCtx();
            // Without a source context, a missing person-info record is left unresolved rather
            // than copied.
            if (existing == null && srcCtx != null) {
                ConfigOpProxy piProxy = ConfigDBUtils.getDBProxyForTable("YFS_PERSON_INFO");
                YFCEntity p = piProxy.selectPersonInfo(srcCtx, pk);
                if (p != null) {
                    // The source record is serialized into the audit's own document so that it can
                    // be appended to the audit's PersonInfoList below.
                    YFCElement elem = piProxy.getAllData(p, eAuditDetail.getOwnerDocument(), null);
                    YFCEntity newEntity = piProxy.getNewInstance();
                    piProxy.readXML(null, newEntity, elem);
                    newEntity.setDBContext(ctx);
                    derefPersonInfo(tableName, parentPK, attrName);
                    referencePersonInfo(tableName, parentPK, attrName, pk);
                    tableCache.get("YFS_PERSON_INFO").insertMap.put(pk, newEntity);
                    // Appending the serialized record, and creating the list if it is absent,
                    // makes the audit carry the person-info data alongside the change.
                    YFCElement piList = eAuditDetail.getChildElement("PersonInfoList", true);
                    piList.appendChild(elem);
                } else {
                    // Related record missing in the source; fail the sync
                    System.err.println("YFS_PERSON_INFO not found " + "with key " + pk + " for table " + tableName + " with key " + entity.getPrimaryKey());
                    // A key that exists in neither target nor source aborts the whole sync with an
                    // exception.
                    throw new YFCException("Related YFS_PERSON_INFO record not found: " + pk);
                }
            }
        }
    }

    /**
     * Applies an audited update: queues the record as an update, merges it into a pending insert,
     * or records a conflict; returns false only when filtered out or skipped in debug mode.
     */
    public boolean updateRecord(ConfigContext ctx, String tableName, String pk, YFCElement eAudit, AuditAnalyzer  filter) {
        try {
            checkCache(ctx, tableName, pk);
        } catch (YFCException e) {
            if (devDebugMode) {
                System.out.println(YFCDocument.getDocumentFor(e.getXMLErrorBuf()).getDocumentElement()
                        .getFirstChildElement().getAttribute("ErrorCode"));
                return false;
            }
            throw e;
        }

        TableInfo tab = tableCache.get(tableName);
        // Once a key is in conflict, later updates to it are attached to that conflict as ignored
        // changes instead of being applied.
        if (tab.conflictMap.containsKey(pk)) {
            cat.debug("Ignoring update due to conflict for " + pk);
            Conflict conflict = tab.conflictMap.get(pk);
            conflict.addIgnoredChange(eAudit);
            return true; // Ignore this change on the source
        }
        handlePersonInfo(ctx, tableName, pk, eAudit);

        YFCEntity existing = getRecord(ctx, tableName, pk);
        // An update for a key that is neither on the target nor pending as an insert becomes a
        // RECORD_DOES_NOT_EXIST conflict, filtered first on the entity built from the audit.
        if (existing == null) {
            YFCEntity newEntity = AuditDataHelper.newEntity(ctx, tableName, eAudit);
            if (!filter.filterMatches(tableName, newEntity)) {
                return false;
            }
            // Record does not exist on target yet
            Conflict c = new Conflict(Conflict.ConflictType.RECORD_DOES_NOT_EXIST, pk, existing, eAudit,
                    Conflict.AttemptedOperation.RecordConflictUpd);
            addConflict(tableName, c);
        } else {
            // Here the filter is checked against the target's current values, not the audited
            // ones.
            if (!filter.filterMatches(tableName, existing)) {
                return false;
            }
            // Checks the audited old values against the record and then applies the new values in
            // place, so the cached entity itself carries the change.
            Conflict.ConflictType ctype = readXML(ctx, tableName, existing, eAudit, true);
            if (ctype == null) {
                handlePersonInfo(ctx, tableName, pk, existing, eAudit);
                TableInfo table = tableCache.get(tableName);
                // A pending insert already holds the new values, and an entity whose changes touch
                // only ignored columns needs no update; an entity already in updateMap is the same
                // object, so it is not put again.
                if (!table.insertMap.containsKey(pk) && !canIgnore(existing)) {
                    if (!table.updateMap.containsKey(pk)) {
                        table.updateMap.put(pk, existing);
                    }
                }
            } else {
                Conflict c = new Conflict(ctype, pk, existing, eAudit, Conflict.AttemptedOperation.RecordConflictUpd);
                addConflict(tableName, c);
            }
        }
        return true;
    }

    /**
     * When set, canIgnore always returns false, so every touched record is queued as an update.
     */
    private static final boolean bypassIgnoreChecks = Utils.isTrue(System.getProperty("BypassCDVIgnoreChecks"));

    /**
     * An update can be ignored when every changed attribute maps to an ignored column. An
     * attribute with no DB mapping is skipped and the remaining attributes are still checked;
     * the result is true when no attribute changed at all.
     */
    private boolean canIgnore(YFCEntity entity) {
        if (bypassIgnoreChecks) {
            return false;
        }
        YFCEntityDBHome dbHome = entity.getDBHomeInstance();
        if (dbHome == null) return false;
        String[] changed = entity.getChangedAttributes();
        Set<String> ignoreCols = oSync.getRuntimeParams().getIgnoreColumnSet();
        if (changed == null) {
            return false;
        }
        boolean canIgnore = true;
        for (String attrName : changed) {
            YFCEntityDBHome.Attribute attr = dbHome.getAttribute(attrName);
            if (attr == null) {
                canIgnore = true;
                continue;
            }
            // For example, changed attributes A and B where only A's column is ignored: A leaves
            // the result true, then B sets it false and stops the loop.
            if (!ignoreCols.contains(attr.getColumnName())) {
                canIgnore = false;
                break;
            } else {
                canIgnore = true;
            }
        }
        return canIgnore;
    }

    /**
     * Applies an audited delete: cancels a pending insert, turns a pending update into a delete,
     * or queues a delete; returns false only when filtered out or skipped in debug mode.
     */
    public boolean deleteRecord(ConfigContext ctx, String tableName, String pk, YFCElement eAudit, AuditAnalyzer filter) {
        try {
            checkCache(ctx, tableName, pk);
        } catch (YFCException e) {
            if (devDebugMode) {
                System.out.println(YFCDocument.getDocumentFor(e.getXMLErrorBuf()).getDocumentElement()
                        .getFirstChildElement().getAttribute("ErrorCode"));
                return false;
            }
            throw e;
        }

        // A pending insert counts as existing here, which lets a delete cancel it.
        YFCEntity existing = getRecord(ctx, tableName, pk);
        if (existing == null) {
            // Generate a conflict
            YFCEntity newEntity = AuditDataHelper.newEntity(ctx, tableName, eAudit);
            if (!filter.filterMatches(tableName, newEntity)) {
                return false;
            }
            // When existence checks on delete are off, deleting a missing record is simply dropped
            // with no conflict.
            if (validateExistingRecordOnDelete) {
                addConflict(tableName,
                        new Conflict(Conflict.ConflictType.RECORD_DOES_NOT_EXIST, pk, existing, eAudit,
                                Conflict.AttemptedOperation.RecordConflictDel));
            }
        } else {
            if (!filter.filterMatches(tableName, existing)) {
                return false;
            }
            TableInfo table = tableCache.get(tableName);
            // A record inserted and then deleted within the same run needs no change on the
            // target, so the pending insert is just discarded.
            if (table.insertMap.containsKey(pk)) {
                table.insertMap.remove(pk);
            } else if (table.updateMap.containsKey(pk)) {
                table.updateMap.remove(pk);
                // The delete is only queued when the record was loaded from the target, and its
                // lock id is reset first.
                if (table.pkMap.containsKey(pk)) {
                    LockidHelper.resetLockid(existing);
                    table.deleteMap.put(pk, existing);
                }
            } else {
                // Here the record exists only on the target, so the delete is queued directly; a
                // repeated delete simply replaces the same entry.
                table.deleteMap.put(pk, existing);
            }
            // Releases the deleted parent's person-info references, which discards person-info
            // inserts that nothing else uses.
            derefPersonInfo(tableName, pk);
        }
        return true;
    }

    /**
     * Returns the columns to skip when comparing old values: the global ignore set plus, for
     * DB-backed tables, every column whose attribute is absent from the audit's IDs and
     * Attributes.
     */
    private Set<String> getIgnoreColumnsForValidation(ConfigOpProxy opProxy, YFCElement eAudit, YFCEntity entity) {
        if (opProxy instanceof ConfigOpProxyForDB) {
            Set<String> attrSet = new HashSet<String>();
            // For example, entity attributes A, B and C with A listed under IDs and B under
            // Attributes leave C, whose column is then ignored, so only values the audit recorded
            // are compared.
            attrSet.addAll(((ConfigOpProxyForDB)opProxy).getDBRecordProxy().getXMLAttrNames(entity));

            YFCElement eIDs = eAudit.getChildElement("IDs");
            if (eIDs != null) {
                for (YFCElement eID : eIDs.getChildren("ID")) {
                    attrSet.remove(eID.getAttribute("Name"));
                }
            }
            YFCElement eAttributes = eAudit.getChildElement("Attributes");
            if (eAttributes != null) {
                for (YFCElement eAttribute : eAttributes.getChildren("Attribute")) {
                    attrSet.remove(eAttribute.getAttribute("Name"));
                }
            }
            // The global set is copied so that adding per-record columns does not alter the shared
            // runtime parameters.
            Set<String> colSet = new HashSet<String>(oSync.getRuntimeParams().getIgnoreColumnSet());
            for (String attrName : attrSet) {
                String colName = ((ConfigOpProxyForDB)opProxy).getDBRecordProxy().getColumnName(attrName);
                colSet.add(colName);
            }
            return colSet;
        }
        // Non-DB proxies fall back to the global ignore set unchanged.
        return oSync.getRuntimeParams().getIgnoreColumnSet();
    }

    /**
     * Returns a conflict type when the old-value check fails; otherwise reads the audit's new
     * values into entity and returns null.
     */
    private Conflict.ConflictType readXML(ConfigContext ctx, String tableName, YFCEntity entity, YFCElement eAudit, boolean doConflictCheck) {
        ConfigOpProxy opProxy = ConfigDBUtils.getDBProxyForTable(tableName);
        // The old-value check only runs when it is enabled in preferences and the caller asks for
        // it; the re-insert path in insertRecord does not ask.
        if (validateOldValues && doConflictCheck) {
            YFCEntity expectedEntity = AuditDataHelper.oldEntity(ctx, tableName, eAudit);
            // Counting changed attributes before the merge lets the code tell whether the merge
            // itself altered the entity.
            int oldChanges = entity.getChangedAttributes().length;
            if (!entity.hasCheckPoint("BeforeConflict")) {
                entity.createCheckPoint("BeforeConflict");
            }
            Set<String> ignoreCols = getIgnoreColumnsForValidation(opProxy, eAudit, expectedEntity);
            // mergeRecord compares the expected old values against the entity, skipping
            // ignoreCols, and returns the number of differences.
            int diffs = opProxy.mergeRecord(tableName, expectedEntity, entity, ignoreCols, oSync.getRuntimeParams());
            if (diffs > 0) {
                // A conflict is only reported when there are differences and the entity's
                // changed-attribute count differs from before the merge; the BeforeConflict
                // checkpoint is left in place on that path.
                if (oldChanges != entity.getChangedAttributes().length) {
                    // Some values changed
                    return Conflict.ConflictType.RECORD_CHANGED;
                }
            }
            entity.removeCheckPoint("BeforeConflict");
        }
        // Read in the NewValues
        YFCElement elem = AuditDataHelper.formXML(eAudit, "NewValue");
        // Reading the new values into the entity marks those attributes as changed, which is what
        // canIgnore and the update queue later examine.
        opProxy.readXML(null, entity, elem);
        return null;
    }

    /**
     * Copies one value of an audit Attribute element, chosen by attrName, onto a scratch element
     * under the attribute's Name and reads it back as a string.
     */
    static String getValue(YFCDocument tmpDoc, YFCElement eAuditAttr, String attrName) {
        YFCElement tmpElem = tmpDoc.createElement("tmpelem");
        String name = eAuditAttr.getAttribute("Name");
        AuditDataHelper.formAttribute(tmpElem, eAuditAttr, attrName);
        return tmpElem.getAttribute(name);
    }
}
