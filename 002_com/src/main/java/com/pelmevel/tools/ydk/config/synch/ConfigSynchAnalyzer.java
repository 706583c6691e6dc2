/*
 * Compares configuration records between a source and a target context, table by table, as
 * described by a model XML tree, and arranges the differences into a tree of table and record
 * nodes for display and deployment. buildSynchronizationTree first walks the model to load and
 * diff each Table or Driver table into per-table EntityHeaderMaps, then loads YFS_PERSON_INFO only
 * for the keys that other tables' rows reference. It then walks the model again to hang each
 * diffed record under its parent record, and optionally gathers unplaced target rows as deletions.
 * The per-table maps from the last build are kept in analyzedTableData, which checkFK,
 * processRecords and processSingleRecords read, so those calls need a completed build first.
 */
package com.pelmevel.tools.ydk.config.synch;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.tools.ydk.config.ConfigContext;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRecordList;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigRelationshipAttribute;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigStatusReporter;
import com.pelmevel.tools.ydk.config.ConfigSynchEntityManager;
import com.pelmevel.tools.ydk.config.ConfigTableNode;
import com.pelmevel.tools.ydk.config.ConfigTreeContainer;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.YDKFilterSet;
import com.pelmevel.tools.ydk.config.bucket.ListFactory;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRefFactory;
import com.pelmevel.tools.ydk.config.transform.CDTTransformer;
import com.pelmevel.tools.ydk.config.ui.YDKDriverResultMassager;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ConfigSynchAnalyzer {
    private static final YFCLogCategory cat =
        YFCLogCategory.instance(ConfigSynchAnalyzer.class);

    /**
     * Shared run settings; supplies both contexts, the status reporter, table statistics, ignore
     * and append-only table lists, and the transformations applied to source rows.
     */
    private final ConfigRuntimeParameters oRunParams;
    private final ConfigStatusReporter oRpt;
    /**
     * Columns left out of every record merge; getIgnoreColumns adds per-table shadow columns to
     * this set.
     */
    private final Set<String> ignoreCols;
    private final ConfigRelAnalyzer relAnalyzer;
    /**
     * Per-table header maps from the most recent buildSynchronizationTree, keyed by table name; it
     * is null while a build runs and is replaced by the finished map at its end.
     */
    private Map<String, EntityHeaderMap> analyzedTableData = new HashMap<String, EntityHeaderMap>();

    public ConfigSynchAnalyzer(ConfigRuntimeParameters params,
            Set<String> ignoreCols) {
        this.oRunParams = params;
        this.oRpt = oRunParams.getStatusReporter();
        this.ignoreCols = ignoreCols;

        // Foreign key checks are on unless the StrictFKchecks system property is one that
        // Utils.isFalse accepts, so an unset property leaves them on.
        boolean doFKChecks = false;
        if (!Utils.isFalse(
                System.getProperty("StrictFKchecks"))) {
            doFKChecks = true;
        }
        this.relAnalyzer = new ConfigRelAnalyzer(doFKChecks);
    }

    /**
     * Returns the header map for a table and creates and stores an empty one on first request.
     * During a build the field is null, so any map made by a call at that time goes into a fresh
     * map that the build then discards when it assigns its own results.
     */
    public EntityHeaderMap getEntityHeaderMap(final String tableName) {
        if (analyzedTableData == null) {
            analyzedTableData = new HashMap<String, EntityHeaderMap>();
        }
        EntityHeaderMap ret = analyzedTableData.get(tableName);
        if (ret == null) {
            ret = new EntityHeaderMap(tableName);
            analyzedTableData.put(tableName, ret);
        }
        return ret;
    }

    public ConfigTreeContainer buildSynchronizationTree(
            YFCElement toAnalyze) {
        // Clearing the previous results here means nothing from an earlier build can be seen while
        // this one is running.
        analyzedTableData = null;
        relAnalyzer.processXML(toAnalyze);

        // Pre-process the tables and load up statistics
        final Map<String, Stack<String>> tableStats = ConfigSynchUtil
                .initTableStatistics(toAnalyze);
        // Statistics are stored on the run parameters before analyze so that the table loading
        // done below can use them.
        oRunParams.setTableStatistics(tableStats);
        final Map<String, EntityHeaderMap> tableData = new HashMap<String, EntityHeaderMap>();
        // This method loads our data
        analyze(tableData, toAnalyze);
        // Special handling for YFS_PERSON_INFO
        handlePersonInfo(tableData, toAnalyze);

        final ConfigTreeNode root = new ConfigTreeNode(toAnalyze, null);
        ConfigTreeContainer ctr = new ConfigTreeContainer(root);
        // Group the data against the tables
        groupData(tableData, root, toAnalyze, null);

        // Go through and collect all of the abandoned records.
        if (oRunParams.isAbandonedRecordCheckEnabled()) {
            final ConfigTreeNode abandonNode = new ConfigTreeNode(ctr);
            abandonNode.setXMLTagName("Group");
            abandonNode.setName("Abandoned Records");

            // This pass sets the operation to D on the entity headers themselves, so the change
            // stays in analyzedTableData even when the group node is not shown.
            collectAbandonedRecords(abandonNode, tableData,
                    oRunParams.getTargetCtx());
            if (abandonNode.getChildCount() > 0) {
                // Abandoned records are added to the visible tree only when the ShowAbandoned
                // property is true; otherwise a single error is reported and the group node is
                // dropped.
                if (Utils.isTrue(
                        System.getProperty("ShowAbandoned"))) {
                    root.addChild(abandonNode);
                } else {
                    oRunParams.getStatusReporter().writeError(
                            YDKUtil.getStringFromBundles("Abandoned_Records_In_Target_Database"));
                }
            }
        }
        analyzedTableData = tableData;

        return ctr;
    }

    /**
     * Walks the model recursively and maps each enclosing table name to the RelationshipXMLName
     * values of the YFS_PERSON_INFO elements nested directly under it. The parent is the Name of
     * the nearest Table or Driver ancestor, and null at the top, which HashMap accepts as a key.
     * For example, a YFS_PERSON_INFO table with relationship BillTo inside table T gives T ->
     * {BillTo}.
     */
    private void getPersonInfoRelMap(final YFCElement elem,
            final String parentTable, final Map<String, Set<String>> relNameMap) {
        String newParent = parentTable;
        if ("Table".equals(elem.getTagName())
                || "Driver".equals(elem.getTagName())) {
            if ("YFS_PERSON_INFO".equals(elem.getAttribute("Name"))) {
                String relName = elem.getAttribute("RelationshipXMLName");
                Set<String> relNames = relNameMap.get(parentTable);
                if (relNames == null) {
                    relNames = new HashSet<String>();
                    relNameMap.put(parentTable, relNames);
                }
                relNames.add(relName);
            }
            // Every Table or Driver element, including YFS_PERSON_INFO itself, becomes the parent
            // for its own children.
            newParent = elem.getAttribute("Name");
        }
        for (YFCElement child : elem.getChildren()) {
            getPersonInfoRelMap(child, newParent, relNameMap);
        }
    }

    /**
     * YFS_PERSON_INFO is skipped by analyzeTable, so it is diffed here, limited to the keys that
     * the already analyzed tables point at. The keys are sorted so that duplicates sit next to
     * each other, which the duplicate skip in getRecords needs. An empty key list still runs the
     * diff: a database context then queries nothing, but an XML context reads the whole table.
     */
    private void handlePersonInfo(final Map<String, EntityHeaderMap> tableData,
            final YFCElement elem) {
        final Map<String, Set<String>> relNameMap = new HashMap<String, Set<String>>();
        getPersonInfoRelMap(elem, null, relNameMap);
        List<String> piKeys = findPersonInfoKeys(tableData, relNameMap);
        Collections.sort(piKeys);
        final String tableName = "YFS_PERSON_INFO";
        if (piKeys.size() > 0) {
            oRpt.write(YDKUtil.getStringFromBundles("Reading") + " "
                    + tableName);
        }
        final List<YFCEntity> sourceRecords = getRecords(
                oRunParams.getSourceCtx(), tableName, "PERSON_INFO_KEY", oRpt,
                piKeys);
        final List<YFCEntity> targetRecords = getRecords(
                oRunParams.getTargetCtx(), tableName, "PERSON_INFO_KEY", oRpt,
                piKeys);
        final EntityHeaderMap resultMap = new EntityHeaderMap(tableName);
        ConfigSynchAnalyzerCallback callback = new ConfigSynchAnalyzerCallback(
                this, relAnalyzer, tableName, resultMap);
        createDiff(callback, sourceRecords, targetRecords);
        tableData.put(tableName, resultMap);
    }

    /**
     * For an XML context the key list is ignored and the whole table is read with an empty where
     * clause. For a database context one query runs for each distinct key, and the rows are added
     * to a list obtained from ListFactory using the key count.
     */
    private List<YFCEntity> getRecords(final ConfigContext ctx,
            final String sTableName, final String pkName,
            final ConfigStatusReporter rpt, List<String> pkList) {
        List<YFCEntity> ret;
        if (ctx.isXMLSource()) {
            ret = new ConfigRecordList(ctx, sTableName, pkName, "")
                    .getRecordList();
        } else {
            ret = ListFactory.getPresortedList(ctx.getRuntimeParameters(),
                    sTableName, pkList.size(), null);
            String lastPK = null;
            for (String pk : pkList) {
                // Only consecutive repeats are skipped, so the key list must be sorted first; with
                // [K1, K1, K2] two queries run.
                if (!YFCCommon.equals(lastPK, pk)) // Get rid of any duplicates
                {
                    // The key value goes through fixDBString before it is placed inside quotes in
                    // the where clause.
                    final String sWhereClause = " WHERE " + pkName + " = '"
                            + YFCEntityDBHome.fixDBString(pk) + "'";
                    ConfigRecordList tmp = new ConfigRecordList(ctx,
                            sTableName, pkName, sWhereClause);
                    ret.addAll(tmp.getRecordList());
                }
                lastPK = pk;
            }
            // The combined rows pass through ensureValidSort before being returned, because
            // createDiff walks the source and target lists in step.
            ret = ListFactory.ensureValidSort(ctx.getRuntimeParameters(),
                    sTableName, ret);
        }
        return ret;
    }

    /**
     * For each analyzed table that has person-info relationships, relAnalyzer supplies the header
     * attribute that holds the key for each relationship, and every non-empty value of it is
     * collected. The same key can be collected more than once when several rows share it, and a
     * relationship with no mapped attribute adds nothing.
     */
    private List<String> findPersonInfoKeys(
            final Map<String, EntityHeaderMap> tableData,
            final Map<String, Set<String>> relNameMap) {
        List<String> piKeys = new ArrayList<String>();
        for (Map.Entry<String, EntityHeaderMap> entry : tableData.entrySet()) {
            String tableName = entry.getKey();
            Collection<String> relSet = relNameMap.get(tableName);
            if (relSet != null) {
                for (String relName : relSet) {
                    String attr = relAnalyzer.getHeaderKey(tableName,
                            "YFS_PERSON_INFO", relName);
                    if (attr != null) {
                        EntityHeaderMap map = entry.getValue();
                        for (EntityHeader header : map.values()) {
                            String val = (String) header.getAttribute(attr);
                            if (!YFCCommon.isVoid(val)) {
                                piKeys.add(val);
                            }
                        }
                    }
                }
            }
        }
        return piKeys;
    }

    /**
     * Group data against their relationships.
     */
    private void groupData(final Map<String, EntityHeaderMap> tableData,
            final ConfigTreeNode parentNode, final YFCElement parentElem,
            final EntityHeader parentEntity) {
        ConfigTreeNode oCurrTreeNode = null;

        // The recursion passes down parentEntity unchanged through non-table elements, so tables
        // nested in groups are still matched against the nearest enclosing record.
        for (YFCElement currElem : parentElem.getChildren()) {
            if (currElem.getTagName().equals("Group")
                    || currElem.getTagName().equals("PseudoRecord")) {
                oCurrTreeNode = new ConfigTreeNode(currElem,
                        parentNode.getContainer());
                groupData(tableData, oCurrTreeNode, currElem, parentEntity);
            } else if (currElem.getTagName().equals("Driver")
                    && currElem.getBooleanAttribute("DriverOnly")) {
                // A DriverOnly driver has no data of its own from analyze, so its children are
                // grouped first and then YDKDriverResultMassager fills this node using a freshly
                // initialised comparison filter and an empty document.
                oCurrTreeNode = new ConfigTableNode(currElem,
                        parentNode.getContainer());
                String sTableName = currElem.getAttribute("Name");
                cat.debug("DriverOnly grouping: " + sTableName);
                groupData(tableData, oCurrTreeNode, currElem, parentEntity);
                // Let the driver result massager handle this driver-only table
                YDKFilterSet filter = new YDKFilterSet();
                filter.initComparison(oRunParams, currElem, sTableName);
                YDKDriverResultMassager.handleDriverOnly(filter,
                        YFCDocument.createDocument(),
                        oCurrTreeNode.getContainer(),
                        (ConfigTableNode) oCurrTreeNode);
            } else if (!currElem.getTagName().equals("Driver")
                    && !currElem.getTagName().equals("Table")) {
                oCurrTreeNode = new ConfigTreeNode(currElem,
                        parentNode.getContainer());
                groupData(tableData, oCurrTreeNode, currElem, parentEntity);
            } else {
                oCurrTreeNode = new ConfigTableNode(currElem,
                        parentNode.getContainer());
                String sTableName = currElem.getAttribute("Name");
                cat.debug(YDKUtil.getStringFromBundles("Analyzing Table")
                        + ": " + sTableName);
                // A table missing from tableData, because it was ignored, invalid or DriverOnly,
                // is skipped here, and its node is not added to the parent.
                EntityHeaderMap entityMap = tableData.get(sTableName);
                if (entityMap == null) {
                    cat.verbose("Ignoring table (no data): " + sTableName);
                    continue;
                }
                String relXMLName = currElem.getAttribute("RelationshipXMLName");
                boolean isAppendOnly = oRunParams.isAppendOnlyTable(sTableName);
                // Only the headers related to the current parent record through this element's
                // RelationshipXMLName are placed here, which is how child rows end up under their
                // own parent record rather than under every parent.
                for (EntityHeader entity : entityMap.getByRelationship(
                        parentEntity, relXMLName)) {
                    // The record is marked allocated before the append-only skip, so a skipped
                    // delete is not picked up again later as an abandoned record.
                    entity.setAllocated(true);
                    // Create a recordnode for this record, track the # of diffs
                    ConfigRecordNode oRec = new ConfigRecordNode(
                            parentNode.getContainer());
                    oRec.setTableName(sTableName);
                    oRec.setAttributeToDisplay(
                            currElem.getAttribute("DisplayAttribute"));
                    oRec.setRecord(entity.getEntityRef());
                    oRec.setOperation(entity.getOperation());
                    // The recursion runs before the diff check, so nodes for child tables are
                    // attached to oRec before its diff count is read.
                    groupData(tableData, oRec, currElem, entity);
                    if (isAppendOnly && "D".equals(oRec.getOperation())) {
                        // In append-only mode, delete records are skipped.
                        continue;
                    }
                    if (oRec.numberOfDiffs() > 0) {
                        oCurrTreeNode.addChild(oRec);
                    }
                }
            }
            // Container nodes with no differences are dropped, so sections without changes do not
            // appear in the tree.
            if (oCurrTreeNode.numberOfDiffs() > 0) {
                parentNode.addChild(oCurrTreeNode);
            }
        }
    }

    /**
     * This method collects records that were not allocated to any node of the
     * tree and are not inserts, and marks them for deletion.
     */
    private void collectAbandonedRecords(ConfigTreeNode parentNode,
            final Map<String, EntityHeaderMap> tableData,
            final ConfigContext targetCtx) {
        // One table node is built for each analyzed table, but it is attached only when at least
        // one record in it qualifies.
        for (Map.Entry<String, EntityHeaderMap> entry : tableData.entrySet()) {
            String tableName = entry.getKey();
            ConfigTableNode oTbl = new ConfigTableNode(
                    parentNode.getContainer());
            oTbl.setXMLTagName("Table");
            oTbl.setName(tableName);
            oTbl.setTableName(tableName);

            boolean addedRecord = false;
            for (EntityHeader entity : entry.getValue().values()) {
                // Unallocated inserts are left out because they exist only in the source, so there
                // is nothing in the target to delete.
                if (!entity.isAllocated() && !"I".equals(entity.getOperation())) {
                    ConfigRecordNode oRecNode = new ConfigRecordNode(
                            parentNode.getContainer());
                    entity.setOperation("D");
                    oRecNode.setOperation("D");
                    oRecNode.setTableName(tableName);
                    oRecNode.setRecord(entity.getEntityRef());
                    oTbl.addChild(oRecNode);
                    addedRecord = true;
                }
            }
            if (addedRecord) {
                parentNode.addChild(oTbl);
            }
        }
    }

    /**
     * Do a pass over the model and load up the table data map.
     */
    private void analyze(final Map<String, EntityHeaderMap> tableData,
            YFCElement currElem) {
        // Visits the element before its children, so an outer table is loaded before any table
        // nested inside it.
        if ("Driver".equals(currElem.getTagName())
                || "Table".equals(currElem.getTagName())) {
            analyzeTableElem(tableData, currElem);
        }

        for (YFCElement child : currElem.getChildren()) {
            analyze(tableData, child);
        }
    }

    /**
     * Analyze a particular table element for differences. This method loads up
     * the hashmap.
     */
    private void analyzeTableElem(
            final Map<String, EntityHeaderMap> tableData,
            final YFCElement currElem) {
        final String sTableName = currElem.getAttribute("Name");

        cat.debug(YDKUtil.getStringFromBundles("Analyzing") + ": "
                + sTableName);

        String displayAttribute = null;
        if (currElem.hasAttribute("DisplayAttribute")) {
            displayAttribute = currElem.getAttribute("DisplayAttribute");
        }
        // Checks run in this order: ignored tables, then tables the run parameters reject, then
        // DriverOnly elements; none of these get an entry in tableData.
        if (ignoreTable(sTableName)) {
            return;
        }
        if (!ConfigSynchUtil.isValidTable(oRunParams, sTableName)) {
            return;
        }
        if (currElem.getBooleanAttribute("DriverOnly")) {
            return;
        }

        final YDKFilterSet filter = new YDKFilterSet();
        filter.initComparison(oRunParams, currElem, sTableName);
        analyzeTable(tableData, filter, sTableName, displayAttribute);
    }

    /**
     * Returns true for tables in the ignore set. The notice is written only once per table because
     * the name is recorded in the already-flagged set after the first report.
     */
    private boolean ignoreTable(String sTableName) {
        if (oRunParams.getIgnoreTablesSet().contains(sTableName)) {
            if (!oRunParams.getAlreadyFlaggedSet().contains(sTableName)) {
                oRunParams.getStatusReporter().write(sTableName +
                        YDKUtil.getStringFromBundles(
                                "and_dependent_tables_will_not_be_compared_or_deployed"));
                oRunParams.getAlreadyFlaggedSet().add(sTableName);
            }
            return true;
        }

        return false;
    }

    /**
     * Analyze a table for differences, using the filter. Store the differences
     * in the tabledata map.
     */
    private void analyzeTable(final Map<String, EntityHeaderMap> tableData,
            final YDKCompareValueFilter filter, final String tableName,
            String displayAttribute) {

        // A table that appears more than once in the model is loaded only the first time, with
        // that element's filter; later appearances reuse the same header map.
        if (tableData.containsKey(tableName)) {
            cat.verbose("Already processed " + tableName);
            return;
        } else if (tableName.equals("YFS_PERSON_INFO")) {
            return;
        }
        final EntityHeaderMap resultMap = new EntityHeaderMap(tableName);
        ConfigSynchAnalyzerCallback callback = new ConfigSynchAnalyzerCallback(
                this, relAnalyzer, tableName, resultMap);
        analyzeTable(filter, tableName, callback);
        tableData.put(tableName, resultMap);
    }

    private void analyzeTable(final YDKCompareValueFilter filter,
            final String tableName, final MatchedRecordCallback callback) {
        // Progress is reported only while reading the source; the target is read with no reporter.
        final List<YFCEntity> sourceRecords = getRecords(filter,
                this.oRunParams.getSourceCtx(), tableName, oRpt);
        final List<YFCEntity> targetRecords = getRecords(filter,
                this.oRunParams.getTargetCtx(), tableName, null);
        createDiff(callback, sourceRecords, targetRecords);
    }

    /**
     * Merge-walks the two lists using the sign of callback.compare, so both lists must be in the
     * order that compare assumes. With source keys A, C and target keys B, C: A against B is
     * negative, so A is an insert; C against B is positive, so B is a delete; C against C is zero,
     * so they are matched.
     */
    private void createDiff(MatchedRecordCallback callback,
            final List<YFCEntity> sourceRecords,
            final List<YFCEntity> targetRecords) {
        int targetPos = 0;
        int sourcePos = 0;
        while (sourcePos < sourceRecords.size()
                && targetPos < targetRecords.size()) {
            YFCEntity sourceEntity = sourceRecords.get(sourcePos);
            // Each source entity gets the configured transformations before it is compared, so the
            // comparison sees the transformed values; target entities are left as they are.
            CDTTransformer.transformSource(sourceEntity, callback.getTableName(),
                    oRunParams.getTransformationsMap());
            YFCEntity targetEntity = targetRecords.get(targetPos);
            YFCEntityRef sourceRef = YFCEntityRefFactory.newRef(
                    oRunParams.getSourceCtx().getEntityAttributes(),
                    sourceRecords, sourceEntity);
            YFCEntityRef targetRef = YFCEntityRefFactory.newRef(
                    oRunParams.getTargetCtx().getEntityAttributes(),
                    targetRecords, targetEntity);
            int diffVal = callback.compare(sourceRef, targetRef);
            if (diffVal < 0) {
                callback.handleInsertedRecord(sourceRef);
                ++sourcePos;
            } else if (diffVal == 0) {
                callback.handleMatchedRecord(sourceRef, targetRef);
                ++sourcePos;
                ++targetPos;
            } else {
                callback.handleDeletedRecord(targetRef);
                ++targetPos;
            }
        }
        // Once the target list runs out, every remaining source record is reported as an insert,
        // with the same transformation applied first.
        while (sourcePos < sourceRecords.size()) {
            YFCEntity sourceEntity = sourceRecords.get(sourcePos);
            CDTTransformer.transformSource(sourceEntity, callback.getTableName(),
                    oRunParams.getTransformationsMap());
            YFCEntityRef sourceRef = YFCEntityRefFactory.newRef(
                    oRunParams.getSourceCtx().getEntityAttributes(),
                    sourceRecords, sourceEntity);
            callback.handleInsertedRecord(sourceRef);
            ++sourcePos;
        }
        // Once the source list runs out, every remaining target record is reported as a delete.
        while (targetPos < targetRecords.size()) {
            YFCEntity targetEntity = targetRecords.get(targetPos);
            YFCEntityRef targetRef = YFCEntityRefFactory.newRef(
                    oRunParams.getTargetCtx().getEntityAttributes(),
                    targetRecords, targetEntity);
            callback.handleDeletedRecord(targetRef);
            ++targetPos;
        }
    }

    /******************************************************************************
     * Load the records of a table, pruned by the filter when it is enabled.
     */
    private static List<YFCEntity> getRecords(final YDKCompareValueFilter filter,
            final ConfigContext ctx, final String sTableName,
            final ConfigStatusReporter oRpt) {
        // With no attributes to match and no parent entity, the list class is asked for the whole
        // table.
        final List<ConfigRelationshipAttribute> attrsToMatch = Collections
                .emptyList();
        final YFCEntityRef oEntity = null;

        ConfigRecordList oRecordList = ConfigDBUtils.getListClass(ctx,
                sTableName, oEntity, oRpt, attrsToMatch);
        // A null or disabled filter returns the full list. Otherwise only the records that
        // processRecord accepts are kept, and they are wrapped in a new ConfigRecordList.
        if (filter != null && filter.isEnabled()) {
            List<YFCEntity> prunedList = new ArrayList<YFCEntity>();
            for (YFCEntity e : oRecordList.getRecordList()) {
                if (filter.processRecord(ctx, sTableName, e)) {
                    prunedList.add(e);
                }
            }
            oRecordList = new ConfigRecordList(prunedList, sTableName);
        }
        return oRecordList.getRecordList();
    }

    /**
     * Per-table cache for getIgnoreColumns; an empty set stored here means the table has no shadow
     * columns.
     */
    Map<String, Set<String>> ignoreColCache = new HashMap<String, Set<String>>();

    /**
     * Combines the shared ignore columns with the table's shadow columns and caches the result for
     * each table. For example, ignoreCols {A} and shadow columns {B} give {A, B}. When there are
     * no shadow columns, the empty marker is cached and the shared set itself is returned.
     */
    private Set<String> getIgnoreColumns(final String tableName) {
        Set<String> cache = ignoreColCache.get(tableName);
        if (cache == null) {
            final Set<String> extraCols = ConfigSynchEntityManager
                    .getShadowColumns(tableName);
            if (extraCols.isEmpty()) {
                cache = Collections.emptySet();
            } else {
                cache = new HashSet<String>();
                cache.addAll(ignoreCols);
                cache.addAll(extraCols);
            }
            ignoreColCache.put(tableName, cache);
        }

        return (cache.isEmpty()) ? this.ignoreCols : cache;
    }

    /**
     * Merges the target record into the source record, leaving out the ignored and shadow columns
     * for this table. Returns true when mergeRecord reports at least one merged difference.
     */
    boolean merge(final String sTableName, final YFCEntity source,
            final YFCEntity target) {

        int numDiffsmerged = ConfigDBUtils.mergeRecord(sTableName, source,
                target, getIgnoreColumns(sTableName), this.oRunParams);

        return numDiffsmerged > 0;
    }

    ConfigRuntimeParameters getRuntimeParams() {
        return oRunParams;
    }

    public ConfigRelAnalyzer getRelAnalyzer() {
        return relAnalyzer;
    }

    /**
     * Checks foreign keys using the header maps from the most recent build, with a new checker
     * created on each call.
     */
    public boolean checkFK(final ConfigTreeNode deployNode) {
        return new ConfigFKChecker(oRunParams, getRelAnalyzer(),
                analyzedTableData).checkFK(deployNode);
    }

    /**
     * Builds a header map for one table in one context without comparing it against anything.
     * Every record is passed to the callback as an insert, with no analyzer attached and no filter
     * applied.
     */
    public static EntityHeaderMap loadHeaderMap(final ConfigContext ctx,
            final ConfigRelAnalyzer relAnalyzer, final String tableName,
            final ConfigStatusReporter rpt) {
        final EntityHeaderMap resultMap = new EntityHeaderMap(tableName);
        final ConfigSynchAnalyzerCallback callback = new ConfigSynchAnalyzerCallback(
                null, relAnalyzer, tableName, resultMap);
        final List<YFCEntity> entityList = getRecords(null, ctx, tableName, rpt);
        for (YFCEntity entity : entityList) {
            final YFCEntityRef ref = YFCEntityRefFactory.newRef(
                    ctx.getEntityAttributes(), entityList, entity);
            callback.handleInsertedRecord(ref);
        }
        return resultMap;
    }

    /**
     * Returns the record nodes under a node grouped by table and then by unique id. The outer map
     * keeps tables in the order the depth-first walk first reaches them.
     */
    public Map<String, Map<String, ConfigRecordNode>> getRecordIds(
            ConfigTreeNode node) {
        Map<String, Map<String, ConfigRecordNode>> ret = new LinkedHashMap<String, Map<String, ConfigRecordNode>>();
        getRecordIds(ret, node);
        return ret;
    }

    private void getRecordIds(
            final Map<String, Map<String, ConfigRecordNode>> ret,
            final ConfigTreeNode node) {
        if ((node instanceof ConfigRecordNode)
                && (((ConfigRecordNode) node).getRecord() != null)) {
            EntityHeader eh = ((ConfigRecordNode) node).getRecord()
                    .getEntityHeader();
            String tableName = eh.getTableName();
            String id = eh.getUniqueId();
            Map<String, ConfigRecordNode> nodesById = ret.get(tableName);
            if (nodesById == null) {
                nodesById = new HashMap<String, ConfigRecordNode>();
                ret.put(tableName, nodesById);
            }
            // When two nodes share an id, the later node replaces the earlier one and takes over
            // its ID and alternate ids. For example, nodes X then Y with the same id leave Y in
            // the map, with X's ID among Y's alternates.
            ConfigRecordNode oldNode = nodesById.put(id, (ConfigRecordNode) node);
            if (oldNode != null) {
                for (String oldId : oldNode.getAlternateIds()) {
                    ((ConfigRecordNode) node).addAlternateId(oldId);
                }
                ((ConfigRecordNode) node).addAlternateId(oldNode.getID());
            }
        }
        for (ConfigTreeNode child : node.getChildConfigNodes()) {
            getRecordIds(ret, child);
        }
    }

    /**
     * Passes the tree's record nodes to the handler one table at a time, with the task count set
     * to the number of tables. Nodes are listed in the order of the table's analyzed headers, not
     * in tree order, and a node whose id has no header is not passed. The tables must have been
     * loaded by buildSynchronizationTree.
     */
    public void processRecords(final ConfigTreeNode parent,
            final ConfigRecordNodeHandler handler) {
        final Map<String, Map<String, ConfigRecordNode>> tableMap = getRecordIds(parent);
        handler.setNumTasks(tableMap.keySet().size());
        for (Map.Entry<String, Map<String, ConfigRecordNode>> entry : tableMap
                .entrySet()) {
            String tableName = entry.getKey();
            Map<String, ConfigRecordNode> nodeMap = entry.getValue();
            EntityHeaderMap entityMap = analyzedTableData.get(tableName);
            List<ConfigRecordNode> nodeList = new ArrayList<ConfigRecordNode>(
                    nodeMap.size());
            for (EntityHeader header : entityMap.values()) {
                ConfigRecordNode node = nodeMap.get(header.getUniqueId());
                if (node != null) {
                    nodeList.add(node);
                }
            }
            handler.handleNodeList(tableName, nodeList);
        }
    }

    /**
     * Like processRecords, but uses a table map the caller has already built, and gives the
     * handler each header with its matching node one pair at a time, in header order.
     */
    public void processSingleRecords(
            final Map<String, Map<String, ConfigRecordNode>> tableMap,
            final ConfigSingleRecordNodeHandler handler) {
        for (Map.Entry<String, Map<String, ConfigRecordNode>> entry : tableMap
                .entrySet()) {
            String tableName = entry.getKey();
            Map<String, ConfigRecordNode> nodeMap = entry.getValue();
            EntityHeaderMap entityMap = analyzedTableData.get(tableName);
            for (EntityHeader header : entityMap.values()) {
                ConfigRecordNode node = nodeMap.get(header.getUniqueId());
                if (node != null) {
                    handler.handleNode(header, node);
                }
            }
        }

    }
}
