/*
 * Builds and queries a tree of configuration changes between a source and a target. A tree comes
 * either from an exported directory, where the index XML creates numbered nodes and each table XML
 * file then fills in their records, or from a live walk of a relationship XML element, where
 * `analyze` reads source and target record maps and marks each record as insert, update, delete or
 * unchanged. Both paths record every record they use as "Alloc" in a context, keyed by primary key
 * plus table name. Abandoned-record collection and per-table cache clearing rely on those markers.
 * `groupChanges` and `getRecordDetails` look nodes up in a built tree by their `__ID__`.
 */
package com.pelmevel.tools.ydk.config;

import org.w3c.dom.Node;
import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.api.YDKCompareValueFilter;
import com.pelmevel.tools.ydk.config.bucket.DeferredListWriter;
import com.pelmevel.tools.ydk.config.bucket.EntityAttributes;
import com.pelmevel.tools.ydk.config.bucket.ListFactory;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRefFactory;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntity;
import com.pelmevel.tools.ydk.config.ie.IEDOMReader;
import com.pelmevel.tools.ydk.config.synch.ConfigSynchAnalyzer;
import com.pelmevel.tools.ydk.config.synch.ConfigSynchAnalyzerCallback;
import com.pelmevel.tools.ydk.config.synch.ConfigSynchUtil;
import com.pelmevel.tools.ydk.config.synch.EntityHeaderMap;
import com.pelmevel.tools.ydk.config.transform.CDTTransformer;
import com.pelmevel.tools.ydk.config.ui.YDKDriverResultMassager;
import com.pelmevel.tools.ydk.config.version.ConflictHelper;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

public class ConfigSynchTreeManager {
    private static YFCLogCategory cat = YFCLogCategory.instance(ConfigSynchTreeManager.class);

    /**
     * Read once when the class loads. When the property is "Y", `loadTableXML` prints and skips a
     * `YFCException` whose first child ErrorCode contains "entity not found", instead of
     * rethrowing it.
     */
    private static final boolean devDebugMode = "Y".equals(System.getProperty("ydk.ignore.missing.tables"));

    /**
     * Finds the node named by the element's `__ID__` and collects the changed record nodes of its
     * subtree, keyed by table name. An unknown ID gives an empty map, because `constructTableMap`
     * returns on null.
     */
    public static Map<String, List<ConfigRecordNode>> groupChanges(YFCElement xmlTree, ConfigTreeContainer synchTree) {
        Map<String, List<ConfigRecordNode>> oTableMap = new HashMap<String, List<ConfigRecordNode>>();
        String ID = xmlTree.getAttribute("__ID__");
        ConfigTreeNode oNd = synchTree.getNodeById(ID);
        constructTableMap(oTableMap, oNd);
        return oTableMap;
    }

    /**
     * The "Record" element is created in the input's document but is not appended here. It stays
     * empty when the ID is unknown or names a node that is not a record node.
     */
    public static YFCElement getRecordDetails(YFCElement input, ConfigTreeContainer synchTree, Set<String> ignoreColSet) {
        YFCElement results = input.getOwnerDocument().createElement("Record");
        String ID = input.getAttribute("__ID__");
        ConfigTreeNode oNd = synchTree.getNodeById(ID);
        if (oNd == null)
            return results;
        if (oNd instanceof ConfigRecordNode) {
            ConfigRecordNode oRec = (ConfigRecordNode) oNd;
            results.setAttribute("Operation", String.valueOf(oRec.getOperation()));
            createAttributes(results, oRec, oRec.getTableName(), ignoreColSet);
        }
        return results;
    }

    private static void createAttributes(YFCElement results, ConfigRecordNode rec, String sTableName, Set<String> ignoreColSet) {
        // Operation "C" is handled entirely by `ConflictHelper`. Every other operation loads the
        // entity for read and lets the table's DB proxy write the attributes, telling it whether
        // the record is an update.
        if ("C".equals(rec.getOperation())) {
            ConflictHelper.createModifiedAttributes(results, rec, sTableName, ignoreColSet);
            return;
        }
        YFCEntity record = rec.getRecord().loadEntityForRead();
        boolean isUpdate = "U".equals(rec.getOperation());
        ConfigDBUtils.getDBProxyForTable(sTableName).createModifiedAttributes(results, isUpdate, sTableName, ignoreColSet, record, null);
    }

    /**
     * Walks the subtree depth first, parent before children, so each table's list holds its
     * records in tree order.
     */
    @SuppressWarnings("unchecked")
    private static void constructTableMap(Map<String, List<ConfigRecordNode>> tableMap, ConfigTreeNode oNd) {
        if (oNd == null)
            return;
        if (oNd instanceof ConfigRecordNode) {
            ConfigRecordNode oRec = (ConfigRecordNode) oNd;
            // "N" marks an unchanged record, so only I, U, D and any other operation are grouped.
            if (!"N".equals(oRec.getOperation())) {
                String sTableName = oRec.getTableName();
                List<ConfigRecordNode> recList = tableMap.get(sTableName);
                if (recList == null) {
                    recList = new ArrayList<ConfigRecordNode>();
                    tableMap.put(sTableName, recList);
                }
                recList.add(oRec);
            }
        }
        Iterator it = oNd.getChildrenIterator();
        while (it.hasNext()) {
            ConfigTreeNode node = (ConfigTreeNode) it.next();
            constructTableMap(tableMap, node);
        }
    }

    /**
     * Unpacks an input file into a fresh cache directory and builds the tree from the index found
     * there.
     */
    public static ConfigTreeContainer buildSynchronizationTreeFromResources(File inputFile, ConfigRuntimeParameters oRunParams, Set ignoreCols) {
        File baseCacheDir = YDKConfig.getInstance().getCacheDir();

        //Translate the input into a timestamped cache directory
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
        // The directory name is the local time to the second, 14 digits, followed by "_1". Two
        // calls within the same second therefore share one directory.
        File cacheDir = new File(baseCacheDir, fmt.format(new Date()) + "_1");
        cacheDir.mkdirs();

        IEDOMReader.translate(inputFile, cacheDir);
        // `translate` is expected to leave the index under the name ydkexport.xml. The file filter
        // below skips this name so that the index is not loaded as a table.
        File idxFile = new File(cacheDir, "ydkexport.xml");

        ConfigSynchAnalyzer analyzer = new ConfigSynchAnalyzer(oRunParams, ignoreCols);
        return buildSynchronizationTree(analyzer, idxFile, oRunParams, ignoreCols);
    }

    /**
     * The index file must be loaded into nodes before any table file, because `loadTableXML` looks
     * each record up by `__ID__` and casts it to a record node. The table files are the other .xml
     * files in the index's directory.
     */
    @SuppressWarnings("unchecked")
    public static ConfigTreeContainer buildSynchronizationTree(final ConfigSynchAnalyzer analyzer, File inputFile, final ConfigRuntimeParameters oRunParams, Set<String> ignoreCols) {
        YFCDocument inDoc = YFCDocument.getDocumentForXMLFile(inputFile.getAbsolutePath());
        // The relationship analyzer sees the whole index before any table is loaded, and the
        // callbacks that run during table loading use that analyzer.
        analyzer.getRelAnalyzer().processXML(inDoc.getDocumentElement());

        // The root is built without a container and then handed to the new container, so every
        // node below it gets its container from its parent.
        ConfigTreeNode root = new ConfigTreeNode(inDoc.getDocumentElement(), null);
        final ConfigTreeContainer ctr = new ConfigTreeContainer(root);

        Iterator i = inDoc.getDocumentElement().getChildren();
        while (i.hasNext()) {
            YFCElement child = (YFCElement) i.next();
            loadNodeIndex(root, child);
        }

        final File[] files = inputFile.getParentFile().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Skips both index names whatever their case, and skips directories. The ".xml"
                // suffix test is case sensitive, so a file ending in ".XML" is not loaded.
                return !"index.xml".equalsIgnoreCase(name) && !"ydkexport.xml".equalsIgnoreCase(name) && new File(dir, name).isFile() && name.endsWith(".xml");
            }
        });
        // Blob content for the records is read from the same directory as the table files.
        ConfigBlobHandler blobHandler = new ConfigBlobHandlerForDir(inputFile.getParentFile());

        XMLMetadata metadata = new XMLMetadata(inputFile.getParent());
        // Whether the run is a complete synch is taken from the directory's metadata, not from the
        // caller.
        oRunParams.setCompleteSynch(metadata.isCompleteSynch());
        // One `EntityAttributes` instance is shared by the writers of all table files.
        EntityAttributes attrs = new EntityAttributes();
        for (int fileIndex = 0; fileIndex < files.length; fileIndex++) {
            // Each file gets one status line before it loads and one completed task after it
            // loads, so progress counts files, not records.
            oRunParams.getStatusReporter().write(YDKUtil.getStringFromBundles("Loading") + ": " + files[fileIndex].getName());
            YFCDocument tableDoc = YFCDocument.getDocumentForXMLFile(files[fileIndex].getAbsolutePath());
            loadTableXML(analyzer, oRunParams, attrs, blobHandler, ctr, tableDoc.getDocumentElement());

            oRunParams.getStatusReporter().taskCompleted(1);
        }
        return ctr;
    }

    @SuppressWarnings("unchecked")
    private static void loadNodeIndex(ConfigTreeNode parentNode, YFCElement elem) {
        String tagName = elem.getTagName();
        ConfigTreeNode currNode = null;
        if ("Group".equals(tagName) || "PseudoRecord".equals(tagName)) {
            currNode = new ConfigTreeNode(elem, parentNode.getContainer());
        } else if ("Driver".equals(tagName) || "Table".equals(tagName)) {
            currNode = new ConfigTableNode(elem, parentNode.getContainer());
        } else if ("RecordDel".equals(tagName)) {
            currNode = new ConfigRecordNode(parentNode.getContainer());
            ((ConfigRecordNode) currNode).setOperation("D");
        } else if ("RecordIns".equals(tagName)) {
            currNode = new ConfigRecordNode(parentNode.getContainer());
            ((ConfigRecordNode) currNode).setOperation("I");
        } else if ("RecordUpd".equals(tagName)) {
            currNode = new ConfigRecordNode(parentNode.getContainer());
            ((ConfigRecordNode) currNode).setOperation("U");
        } else if ("Record".equals(tagName)) {
            currNode = new ConfigRecordNode(parentNode.getContainer());
            ((ConfigRecordNode) currNode).setOperation("N");
            ((ConfigRecordNode) currNode).setKey(elem.getAttribute("Key"));

            ((ConfigRecordNode) currNode).setTableName(parentNode.getName());
        } else {
            currNode = new ConfigTreeNode(elem, parentNode.getContainer());
        }

        // The integer `__ID__` registered here is what `getNodeById` later finds from the string
        // form of the same attribute.
        parentNode.addChild(currNode, elem.getIntAttribute("__ID__"));
        Iterator i = elem.getChildren();
        while (i.hasNext()) {
            YFCElement child = (YFCElement) i.next();
            loadNodeIndex(currNode, child);
        }
    }

    /**
     * The document element's tag is the table name. Each child record's `__ID__` must match a
     * record node that `loadNodeIndex` created.
     */
    @SuppressWarnings("unchecked")
    private static void loadTableXML(final ConfigSynchAnalyzer analyzer, final ConfigRuntimeParameters params, EntityAttributes attrs, ConfigBlobHandler blobHandler, final ConfigTreeContainer ctr, YFCElement tableXML) {
        final String tableName = tableXML.getTagName();
        final EntityHeaderMap resultMap = analyzer.getEntityHeaderMap(tableName);
        final ConfigSynchAnalyzerCallback callback = new ConfigSynchAnalyzerCallback(analyzer, analyzer.getRelAnalyzer(), tableName, resultMap);

        // NumRecords only sizes the list. When the attribute is missing, the child elements are
        // counted instead; for example, three record children with no attribute give 3.
        int numRecords = tableXML.getIntAttribute("NumRecords", -1);
        if (numRecords == -1) {
            numRecords = 0;
            for (YFCElement elem = tableXML.getFirstChildElement(); elem != null; elem = elem.getNextSiblingElement())
                numRecords++;
        }

        List<YFCEntity> list2 = ListFactory.getNonsortedList(params, tableName, numRecords, null);
        // Each new ref goes to the analyzer callback, with the operation read from the ref's own
        // "Operation" attribute rather than from the operation argument.
        final DeferredListWriter writer = new DeferredListWriter(attrs, list2, new DeferredListWriter.NewRefCallback() {
            public void handleRef(YFCEntityRef ref, String operation) {
                callback.handleRecord(ref, ref.getAttribute("Operation"));
            }
        });

        Iterator i = tableXML.getChildren();
        while (i.hasNext()) {
            try {
                YFCElement record = (YFCElement) i.next();
                String id = record.getAttribute("__ID__");
                // An ID that is unknown or that names a non-record node fails here with a null or
                // a cast error. The catch below handles that failure.
                ConfigRecordNode node = (ConfigRecordNode) ctr.getNodeById(id);
                node.setTableName(tableName);
                if (record.hasAttribute("DisplayAttribute"))
                    node.setAttributeToDisplay(record.getAttribute("DisplayAttribute"));
                // A Ref shares the record and operation of the node named by `__IDREF__`. That
                // node must already have its record, which means it came earlier in this file or
                // in a file loaded before this one. Otherwise the exception below is thrown.
                if ("Ref".equals(record.getTagName())) {
                    String refid = record.getAttribute("__IDREF__");
                    ConfigRecordNode mainNode = (ConfigRecordNode) ctr.getNodeById(refid);
                    if (mainNode.getRecord() == null)
                        throw new IllegalArgumentException("Record must not be null");
                    node.setRecord(mainNode.getRecord());
                    node.setOperation(mainNode.getOperation());
                } else {
                    try {
                        ConfigOpProxy proxy = ConfigDBUtils.getDBProxyForTable(tableName);
                        // The operation comes from the index (I, U, D or N) and tells the proxy
                        // how to read the exported record.
                        String op = node.getOperation();
                        YFCEntity entity = proxy.readExport(params.getTargetCtx(), blobHandler, record, op);
                        YFCEntityRef ref = writer.add(entity);

                        // Marks the record as used in the target context with the same key form
                        // that abandoned-record collection and cache clearing check.
                        params.getTargetCtx().setAlloc(entity.getPrimaryKey() + entity.getTableName(), "Alloc");
                        node.setRecord(ref);
                        node.setOperation(op);
                    } catch (YFCException e) {
                        if (devDebugMode) {
                            if (e.getXML().getDocumentElement().getFirstChildElement().getAttribute("ErrorCode").indexOf("entity not found") >= 0) {
                                System.err.println(e.getXML().getDocumentElement().getFirstChildElement().getAttribute("ErrorCode"));
                            } else {
                                throw e;
                            }
                        } else {
                            // An exception rethrown here is caught by the outer catch, so it is
                            // either ignored or wrapped again, like any other failure for this
                            // record.
                            throw e;
                        }
                    }
                }
            } catch (Exception ex) {
                // With the IgnoreOutOfSync property true, any failing record is logged and
                // skipped, and the loop goes on with the next child. Otherwise the whole load
                // stops with a wrapped `YFCException`.
                if (Utils.isTrue(System.getProperty("IgnoreOutOfSync"))) {
                    cat.debug("IgnoreOutOfSync=Y, ignoring OutOfSync Record in " + tableXML.getTagName());
                } else {
                    throw new YFCException(ex);
                }
            }
        }
        // Closed once, after every child has been added, so the writer sees the complete record
        // list.
        writer.close();
    }

    /**
     * Builds the tree by live comparison. The table statistics must be set before `analyze` runs,
     * because `groupCompleted` pops them.
     */
    @SuppressWarnings("unchecked")
    public static ConfigTreeContainer buildSynchronizationTree(YFCElement toAnalyze, ConfigRuntimeParameters oRunParams, Set ignoreCols) {
        ConfigTreeNode root = new ConfigTreeNode(toAnalyze, null);
        ConfigTreeContainer ctr = new ConfigTreeContainer(root);

        Map<String, Stack<String>> tableStats = ConfigSynchUtil.initTableStatistics(toAnalyze);
        oRunParams.setTableStatistics(tableStats);

        analyze(root, toAnalyze, null, null, false, oRunParams, ignoreCols);
        // Abandoned records are collected only after `analyze`, because they are the cached target
        // records that `analyze` never marked as Alloc.
        if (oRunParams.isCompleteSynch()) {
            Map oMp = ConfigDBUtils.getCache(oRunParams.getTargetCtx());
            if (oMp != null) {
                ConfigTreeNode abandonNode = new ConfigTreeNode(ctr);
                abandonNode.setXMLTagName("Group");
                abandonNode.setName("Abandoned Records");
                collectAbandonedRecords(oRunParams, abandonNode, oMp, oRunParams.getTargetCtx());
                // Abandoned records are attached as a Group only when the ShowAbandoned property
                // is true. Otherwise a single error line reports that such records exist.
                if (abandonNode.getChildCount() > 0) {
                    if (Utils.isTrue(System.getProperty("ShowAbandoned")))
                        root.addChild(abandonNode);
                    else
                        oRunParams.getStatusReporter().writeError(YDKUtil.getStringFromBundles("Abandoned_Records_In_Target_Database"));
                }
            }
        }
        return ctr;
    }

    /**
     * Each map entry is a table name with its cached `ConfigRecordList`. A table node is attached
     * only if at least one of its records is added.
     */
    private static void collectAbandonedRecords(ConfigRuntimeParameters params, ConfigTreeNode oParent, Map oTblMap, ConfigContext ctx) {
        Iterator it = oTblMap.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry oEnt = (Map.Entry) it.next();
            String sTableName = (String) oEnt.getKey();
            ConfigRecordList olst = (ConfigRecordList) oEnt.getValue();
            ConfigTableNode oTbl = new ConfigTableNode(oParent.getContainer());
            oTbl.setXMLTagName("Table");
            oTbl.setName(sTableName);
            oTbl.setTableName(sTableName);
            boolean addedRecord = false;
            if (!olst.getRecordList().isEmpty()) {
                Iterator itr = olst.getRecordList().iterator();
                while (itr.hasNext()) {
                    YFCEntity oRec = (YFCEntity) itr.next();
                    // Only cached target records whose primary key plus table name is absent from
                    // the allocation set become "D" nodes here. Each such key is then marked
                    // Alloc.
                    if (!ctx.containsAlloc(oRec.getPrimaryKey() + oRec.getTableName())) {
                        ConfigRecordNode oRecNode = new ConfigRecordNode(oParent.getContainer());
                        oRecNode.setTableName(sTableName);
                        ctx.setAlloc(oRec.getPrimaryKey() + oRec.getTableName(), "Alloc");
                        // The delete ref points into the cached record list itself, not into a
                        // copy.
                        oRecNode.setRecord(YFCEntityRefFactory.newRef(ctx.getEntityAttributes(), olst.getRecordList(), oRec));
                        oRecNode.setOperation("D");
                        oTbl.addChild(oRecNode);
                        addedRecord = true;
                    }
                }
            }
            if (addedRecord)
                oParent.addChild(oTbl);
        }
    }

    /**
     * Called by `analyze` only for top-level groups, meaning groups that have no parent record.
     */
    @SuppressWarnings("unchecked")
    private static void groupCompleted(ConfigRuntimeParameters oRunParams, YFCElement gp) {
        //This method is called whenever a group has been completed while processing.
        //We will keep a tab on the number of groups for each table and if a particular table
        //(that has multiple segment) has been completed, we will flush that table out of the cache.

        Map tableCountsMap = oRunParams.getTableStatistics();

        //keep track of completed driver tables
        YFCNodeList olst = gp.getElementsByTagName("Driver");
        // `getElementsByTagName` also finds nested Driver elements, so every Driver anywhere under
        // the group pops one entry. For example, a table whose stack has two entries is cleared
        // when the second group that contains it completes. Tables that have no statistics entry
        // are ignored.
        for (int i = 0; i < olst.getLength(); i++) {
            YFCElement oEle = (YFCElement) olst.item(i);
            Stack tableCount = (Stack) tableCountsMap.get(oEle.getAttribute("Name"));
            if (tableCount != null) {
                tableCount.pop();
                if (tableCount.isEmpty()) {
                    tableCountsMap.remove(oEle.getAttribute("Name"));
                    clearTableCache(oRunParams, oEle.getAttribute("Name"));
                }
            }
        }

        //keep track of completed nondriver tables
        olst = gp.getElementsByTagName("Table");
        // Table elements follow the same rule as Driver elements. A table that appears under both
        // tags in one group pops twice.
        for (int i = 0; i < olst.getLength(); i++) {
            YFCElement oEle = (YFCElement) olst.item(i);
            Stack tableCount = (Stack) tableCountsMap.get(oEle.getAttribute("Name"));
            if (tableCount != null) {
                tableCount.pop();
                if (tableCount.isEmpty()) {
                    tableCountsMap.remove(oEle.getAttribute("Name"));
                    clearTableCache(oRunParams, oEle.getAttribute("Name"));
                }
            }
        }
    }

    /**
     * The source cache drops the whole table. The target cache keeps only records that are not yet
     * allocated, so abandoned-record collection can still find them at the end of the run.
     */
    @SuppressWarnings("unchecked")
    private static void clearTableCache(ConfigRuntimeParameters oRunParams, String sTableName) {
        if (oRunParams.hasSourceCtx()) {
            Map oMp = ConfigDBUtils.getCache(oRunParams.getSourceCtx());
            if (oMp != null) {
                if (oMp.containsKey(sTableName)) {
                    oMp.remove(sTableName);
                }
            }
        }
        if (oRunParams.hasTargetCtx()) {
            Map oMp = ConfigDBUtils.getCache(oRunParams.getTargetCtx());
            if (oMp != null) {
                ConfigRecordList olst = (ConfigRecordList) oMp.get(sTableName);
                if (olst != null) {
                    Iterator it = olst.getRecordList().iterator();
                    while (it.hasNext()) {
                        YFCEntity oRec = (YFCEntity) it.next();
                        if (oRunParams.getTargetCtx().containsAlloc(oRec.getPrimaryKey() + oRec.getTableName())) {
                            // The iterator's own remove is used, so the list can shrink while it
                            // is being iterated.
                            it.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Walks the children of `parentElem`. `sourceParentRec` scopes the source lookup and
     * `oParentRecord` scopes the target lookup. Nodes are attached to `parentNode` only when
     * `numberOfDiffs` reports more than zero.
     */
    @SuppressWarnings("unchecked")
    private static void analyze(ConfigTreeNode parentNode, YFCElement parentElem, YFCEntity sourceParentRec, ConfigRecordNode oParentRecord, boolean completeGroupSync, ConfigRuntimeParameters oRunParams, Set ignoreCols) {
        Iterator<YFCElement> elIt = parentElem.getChildren();

        while (elIt.hasNext()) {
            ConfigTreeNode oCurrTreeNode = null;
            YFCNode oNd = elIt.next();
            //only element nodes are analyzed
            if (oNd.getNodeType() != Node.ELEMENT_NODE)
                continue;

            YFCElement currElem = (YFCElement) oNd;
            // Groups pass both parents down unchanged. Completion is counted only at the top
            // level, when there is no parent record.
            if (currElem.getTagName().equals("Group") || currElem.getTagName().equals("PseudoRecord")) {
                oCurrTreeNode = new ConfigTreeNode(currElem, parentNode.getContainer());
                analyze(oCurrTreeNode, currElem, sourceParentRec, oParentRecord, true, oRunParams, ignoreCols);

                if (oParentRecord == null)
                    groupCompleted(oRunParams, currElem);
            } else {

                // For a DriverOnly driver, its children are analyzed first, and only then is the
                // result handed to `handleDriverOnly` with a fresh document.
                if (currElem.getTagName().equals("Driver") && currElem.getBooleanAttribute("DriverOnly")) {
                    oCurrTreeNode = new ConfigTableNode(currElem, parentNode.getContainer());
                    String sTableName = currElem.getAttribute("Name");
                    cat.debug("DriverOnly grouping: " + sTableName);
                    analyze(oCurrTreeNode, currElem, sourceParentRec, oParentRecord, true, oRunParams, ignoreCols);

                    YDKFilterSet filter = new YDKFilterSet();
                    filter.initComparison(oRunParams, currElem, sTableName);

                    YDKDriverResultMassager.handleDriverOnly(filter, YFCDocument.createDocument(), oCurrTreeNode.getContainer(), (ConfigTableNode) oCurrTreeNode);
                } else if (currElem.getTagName().equals("Driver") || currElem.getTagName().equals("Table")) {
                    oCurrTreeNode = new ConfigTableNode(currElem, parentNode.getContainer());
                    String sTableName = currElem.getAttribute("Name");
                    cat.debug(YDKUtil.getStringFromBundles("Analyzing") + ": " + sTableName);
                    String displayAttribute = null;
                    if (currElem.hasAttribute("DisplayAttribute"))
                        displayAttribute = currElem.getAttribute("DisplayAttribute");

                    // An ignored table is reported once per run through the already-flagged set.
                    // The `continue` also skips the diff check at the end of the loop, so nothing
                    // is attached for it.
                    if (oRunParams.getIgnoreTablesSet().contains(sTableName)) {
                        if (!oRunParams.getAlreadyFlaggedSet().contains(sTableName)) {
                            oRunParams.getStatusReporter().write(sTableName + YDKUtil.getStringFromBundles("Abandoned_Records_In_Target_Database"));
                            oRunParams.getAlreadyFlaggedSet().add(sTableName);
                        }
                        continue;
                    }

                    if (!ConfigSynchUtil.isValidTable(oRunParams, sTableName))
                        continue;

                    YDKFilterSet filter = new YDKFilterSet();
                    filter.initComparison(oRunParams, currElem, sTableName);

                    Map<String, YFCEntity> oSourceMap = null;
                    Map<String, YFCEntity> oTargetMap = null;
                    // Source records are fetched relative to a temporary node that wraps the
                    // source parent (null at the top level). Target records are fetched relative
                    // to the target parent node. Only the source fetch reports status.
                    oSourceMap = getRecordMap(filter, oRunParams.getSourceCtx(), sTableName, getTempNode(oRunParams, sourceParentRec, oRunParams.getSourceCtx()),
                            currElem, oRunParams.getStatusReporter());
                    oTargetMap = getRecordMap(filter, oRunParams.getTargetCtx(), sTableName, oParentRecord, currElem, null);

                    cat.beginTimer("Comparison");
                    // Each source record is transformed and then matched against the target by
                    // primary key.
                    for (Map.Entry<String, YFCEntity> oEntry : oSourceMap.entrySet()) {
                        YFCEntity sourceRec = oEntry.getValue();
                        //transform sourceRec
                        CDTTransformer.transformSource(sourceRec, sTableName, oRunParams.getTransformationsMap());
                        ConfigRecordNode oRecChange = new ConfigRecordNode(parentNode.getContainer());
                        oRecChange.setTableName(sTableName);
                        oRecChange.setAttributeToDisplay(displayAttribute);

                        String sourceGuid = ConfigDBUtils.getUniqueAttribute(oRunParams.getSourceCtx(), sourceRec, sTableName);
                        // The target context may map the source's unique attribute to a different
                        // target key. Without such a mapping, the source's own primary key is
                        // used; for example, a source with key P1 whose unique value maps to P2 is
                        // compared with the target record P2.
                        String targetPK = oRunParams.getTargetCtx().getPk(sourceGuid);
                        if (targetPK == null) {
                            targetPK = ConfigDBUtils.getPrimaryKey(sourceRec, sTableName);
                        }

                        if (oTargetMap.containsKey(targetPK)) {
                            YFCEntity finalRec = oTargetMap.get(targetPK);
                            oRunParams.getTargetCtx().setAlloc(finalRec.getPrimaryKey() + finalRec.getTableName(), "Alloc");
                            oRecChange.setRecord(YFCEntityRefFactory.newRef(oRunParams.getTargetCtx().getEntityAttributes(), oTargetMap, finalRec));
                            finalRec = oRecChange.getRecord().loadEntityForWrite();
                            // A matched target record is removed from the map, so that the entries
                            // left after this loop are exactly the target records that have no
                            // source match.
                            oTargetMap.remove(targetPK);
                            // With no extension point configured, every match is merged. Otherwise
                            // the extension decides, and a refusal leaves the record "N".
                            if (YFCCommon.isVoid(YDKConfig.getInstance().getExtnPointImpl()) || YDKConfig.getInstance().getExtnPointImpl().applyDifference(oRunParams.getSourceCtx(), oRunParams.getTargetCtx(), sourceRec, finalRec, sTableName)) {
                                // The merge result decides the operation. One or more merged
                                // differences give "U" with the target saved, and zero differences
                                // give "N".
                                if (merge(sTableName, sourceRec, finalRec, ignoreCols, oRunParams)) {
                                    oRecChange.getRecord().save(finalRec);
                                    cat.debug("Updating Key [" + ConfigDBUtils.getUniqueAttribute(oRunParams.getTargetCtx(), finalRec, sTableName) + "]");
                                    oRecChange.setOperation("U");
                                    // A changed person-info record is reported as an error that
                                    // names the parent record's table and relationship.
                                    if ("YFS_PERSON_INFO".equals(sTableName)) {
                                        oRunParams.setInError(true);
                                        oRunParams.getStatusReporter().writeError("Conflicting Person Info record [" + ConfigDBUtils.getPrimaryKey(finalRec, sTableName) + "] detected. Update " + currElem.getAttribute("RelationshipXMLName") + " in table " + oParentRecord.getTableName() + ".");
                                    }
                                } else {
                                    oRecChange.setOperation("N");
                                }
                            } else {
                                oRecChange.setOperation("N");
                            }
                        } else {
                            cat.debug("Key to be inserted [" + ConfigDBUtils.getPrimaryKey(sourceRec, sTableName) + "]");
                            // An unmatched source record becomes an insert and is marked as used
                            // in the source context.
                            oRunParams.getSourceCtx().setAlloc(sourceRec.getPrimaryKey() + sourceRec.getTableName(), "Alloc");

                            oRecChange.setRecord(YFCEntityRefFactory.newRef(oRunParams.getSourceCtx().getEntityAttributes(), oSourceMap, sourceRec));
                            sourceRec = oRecChange.getRecord().loadEntityForWrite();
                            // Only `EnhancedCustomEntity` records are inserted here, at analysis
                            // time, through `ConfigDBUtils.insertRecord`.
                            if (sourceRec instanceof EnhancedCustomEntity)
                                insert(sourceRec, sTableName, oRunParams);

                            oRecChange.setOperation("I");
                        }
                        // The children are analyzed under this record, with it as both the source
                        // parent record and the target parent node. The record is attached only if
                        // it or its subtree reports differences.
                        analyze(oRecChange, currElem, sourceRec, oRecChange, completeGroupSync, oRunParams, ignoreCols);
                        if (oRecChange.numberOfDiffs() > 0)
                            oCurrTreeNode.addChild(oRecChange);
                    }
                    cat.debug("Target Map has [" + oTargetMap.size() + "] entries");
                    // Target records left over with no source match become deletes, except for
                    // YFS_PERSON_INFO, whose leftovers are ignored.
                    if (!"YFS_PERSON_INFO".equals(sTableName)) {
                        Iterator it = oTargetMap.entrySet().iterator();
                        while (it.hasNext()) {
                            Map.Entry oEntry = (Map.Entry) it.next();
                            YFCEntity finalRec = (YFCEntity) oEntry.getValue();

                            ConfigRecordNode oRecDel = new ConfigRecordNode(parentNode.getContainer());
                            oRunParams.getTargetCtx().setAlloc(finalRec.getPrimaryKey() + finalRec.getTableName(), "Alloc");
                            oRecDel.setRecord(YFCEntityRefFactory.newRef(oRunParams.getTargetCtx().getEntityAttributes(), oTargetMap, finalRec));
                            oRecDel.setTableName(sTableName);
                            oRecDel.setAttributeToDisplay(displayAttribute);
                            oRecDel.setOperation("D");
                            // The target record serves as the source parent for the child lookups
                            // of a delete, so its children are searched relative to it.
                            analyze(oRecDel, currElem, finalRec, oRecDel, completeGroupSync, oRunParams, ignoreCols);
                            // An append-only table still gets its leftover records analyzed and
                            // marked Alloc, but it never attaches a delete node.
                            if (oRunParams.isAppendOnlyTable(sTableName)) {
                                //nop
                            } else
                                oCurrTreeNode.addChild(oRecDel);
                        }
                    }

                    cat.endTimer("Comparison");
                }
            }
            if (oCurrTreeNode.numberOfDiffs() > 0)
                parentNode.addChild(oCurrTreeNode);
        }
    }

    /**
     * Returns null at the top level. Otherwise it wraps the source parent in a record node without
     * a container, copies the parent's Operation attribute when present, and marks the parent as
     * used in the context.
     */
    private static ConfigRecordNode getTempNode(ConfigRuntimeParameters params, YFCEntity sourceParentRec, ConfigContext ctx) {
        if (sourceParentRec == null)
            return null;

        ConfigRecordNode rec = new ConfigRecordNode(null);
        String op = (String) sourceParentRec.getAttribute("Operation");
        if (op != null)
            rec.setOperation(op);
        ctx.setAlloc(sourceParentRec.getPrimaryKey() + sourceParentRec.getTableName(), "Alloc");

        // The table name is the lookup key derived from the entity's meta name, not the parent's
        // table name.
        rec.setTableName(ConfigSynchEntityManager.getLookupKey(sourceParentRec.getEntityMetaName()));
        YFCEntityRef ref = YFCEntityRefFactory.newStrongRef(ctx.getEntityAttributes(), sourceParentRec);
        rec.setRecord(ref);

        return rec;
    }

    private static void insert(YFCEntity sourceRec, String tableName, ConfigRuntimeParameters runParams) {
        ConfigDBUtils.insertRecord(sourceRec, tableName, runParams);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, YFCEntity> getRecordMap(YDKCompareValueFilter filter, ConfigContext ctx, String sTableName, ConfigRecordNode oParentRecord, YFCElement currElem, ConfigStatusReporter oRpt) {
        cat.beginTimer("getRecordMap");
        try {
            return ConfigDBUtils.getRecordMap(filter, ctx, sTableName,
                    oParentRecord, currElem.getAttribute("RelationshipXMLName"),
                    oRpt);
        } finally {
            cat.endTimer("getRecordMap");
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean merge(String sTableName, YFCEntity source, YFCEntity target, Set ignoreCols, ConfigRuntimeParameters oRunParams) {
        int numDiffsmerged = ConfigDBUtils.mergeRecord(sTableName, source, target, ignoreCols, oRunParams);
        return numDiffsmerged > 0;
    }
}
