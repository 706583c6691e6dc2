package com.pelmevel.tools.ydk.config.synch;

import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.ConfigDBUtils;
import com.pelmevel.tools.ydk.config.ConfigRecordNode;
import com.pelmevel.tools.ydk.config.ConfigRuntimeParameters;
import com.pelmevel.tools.ydk.config.ConfigTreeNode;
import com.pelmevel.tools.ydk.config.bucket.YFCEntityRef;
import com.pelmevel.yfc.dblayer.YFCEntity;

/**
 * Turns the outcome of comparing a table into entity headers of the table's header map: a
 * source record missing in the target is an insert (I), a target record missing in the source a
 * delete (D), a pair an update (U) when merging the source values into the target record changed
 * it, else no change (N). Records pair up by key: the target key the source record's GUID maps
 * to, else its primary key.
 */
public class ConfigSynchAnalyzerCallback implements MatchedRecordCallback {
    private final ConfigSynchAnalyzer analyzer;
    private final ConfigRelAnalyzer relAnalyzer;
    private final String tableName;
    private final EntityHeaderMap resultMap;

    /** analyzer: null when the records are only read in (no comparison). */
    public ConfigSynchAnalyzerCallback(ConfigSynchAnalyzer analyzer, ConfigRelAnalyzer relAnalyzer, String tableName, EntityHeaderMap resultMap) {
        this.analyzer = analyzer;
        this.relAnalyzer = relAnalyzer;
        this.tableName = tableName;
        this.resultMap = resultMap;
    }

    public String getTableName() {
        return tableName;
    }

    public ConfigRelAnalyzer getRelAnalyzer() {
        return relAnalyzer;
    }

    public int compare(YFCEntityRef sourceRef, YFCEntityRef targetRef) {
        String sourceKey = getTargetKey(sourceRef.loadEntityForRead());
        String targetKey = targetRef.getPrimaryKey();
        if (sourceKey == null || targetKey == null) {
            return sourceKey == null ? (targetKey == null ? 0 : -1) : 1;
        }
        return sourceKey.compareTo(targetKey);
    }

    private String getTargetKey(YFCEntity source) {
        if (analyzer != null) {
            ConfigRuntimeParameters params = analyzer.getRuntimeParams();
            String guid = ConfigDBUtils.getUniqueAttribute(params.getSourceCtx(), source, tableName);
            String pk = params.getTargetCtx().getPk(guid);
            if (pk != null) {
                return pk;
            }
        }
        return source.getPrimaryKey();
    }

    public void handleInsertedRecord(YFCEntityRef sourceRef) {
        addHeader(sourceRef.getPrimaryKey(), sourceRef, "I");
    }

    public void handleDeletedRecord(YFCEntityRef targetRef) {
        addHeader(targetRef.getPrimaryKey(), targetRef, "D");
    }

    public void handleMatchedRecord(YFCEntityRef sourceRef, YFCEntityRef targetRef) {
        ConfigRuntimeParameters params = analyzer.getRuntimeParams();
        YFCEntity source = sourceRef.loadEntityForRead();
        YFCEntity target = targetRef.loadEntityForWrite();
        String op = "N";
        // with no extension point the difference is always applied; otherwise it may veto it
        if (YDKConfig.getInstance().getExtnPointImpl() == null
                || YDKConfig.getInstance().getExtnPointImpl().applyDifference(params.getSourceCtx(), params.getTargetCtx(), source, target, tableName)) {
            if (analyzer.merge(tableName, source, target)) {
                targetRef.save(target);
                op = "U";
            }
        }
        addHeader(targetRef.getPrimaryKey(), targetRef, op);
    }

    /** A record read from an export, with the operation the export gives it. */
    public void handleRecord(YFCEntityRef ref, Object operation) {
        addHeader(ref.getPrimaryKey(), ref, operation == null ? "N" : String.valueOf(operation));
    }

    private void addHeader(String uniqueId, YFCEntityRef ref, String op) {
        EntityHeader header = new EntityHeader(tableName, uniqueId, ref, op);
        ref.setEntityHeader(header);
        resultMap.addEntityHeader(header);
    }

    /**
     * Gives the records of a tree built without the analysis (which makes headers as it goes) a
     * header each, with the operation of their node.
     */
    public static void populateEntityHeaders(ConfigRelAnalyzer relAnalyzer, ConfigTreeNode node) {
        if (node instanceof ConfigRecordNode) {
            ConfigRecordNode rec = (ConfigRecordNode) node;
            YFCEntityRef ref = rec.getRecord();
            if (ref != null && ref.getEntityHeader() == null) {
                ref.setEntityHeader(new EntityHeader(rec.getTableName(), ref.getPrimaryKey(), ref, rec.getOperation()));
            }
        }
        for (ConfigTreeNode child : node.getChildConfigNodes()) {
            populateEntityHeaders(relAnalyzer, child);
        }
    }
}
