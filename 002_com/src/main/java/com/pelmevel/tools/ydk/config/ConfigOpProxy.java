package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.List;
import java.util.Set;

/**
 * The record operations of one table that the comparison and the deployment use, whatever
 * stores the table (entity layer, custom table, API table): merge a source record into a target
 * one, describe changes, read and write export XML, and the like.
 */
public interface ConfigOpProxy {
    /**
     * Merges source into target for one table; ignoreCols and the int result are as the
     * implementing proxy defines them.
     */
    int mergeRecord(String sTableName, YFCEntity source, YFCEntity target, Set ignoreCols, ConfigRuntimeParameters oRunParam);

    void createModifiedAttributes(YFCElement results, boolean isUpdateOperation, String sTableName, Set ignoreColSet, YFCEntity record, String checkpointId);

    void writeExport(ConfigBlobHandler blobHandler, YFCElement oRecEle, String operation, String sTableName, YFCEntity record, Set ignoreColSet);

    /**
     * Builds the entity of one export record element for the given operation, reading its blobs
     * through blobHandler.
     */
    YFCEntity readExport(ConfigContext ctx, ConfigBlobHandler blobHandler, YFCElement record, String op);

    boolean reInsert(ConfigRecordNode oRec, ConfigContext ctx, String sTableName, ConfigStorageInterface oDBHome);

    void setFlags(YFCEntity e, boolean val);

    String getFirstPrimaryKeyName();

    YFCEntity getNewInstance();

    /**
     * Fills rec from one record element, reading blobs through handler. ConfigProxyForXML calls
     * reset(rec, false) right after it.
     */
    void readXML(ConfigBlobHandler handler, YFCEntity rec, YFCElement elem);

    void reset(YFCEntity rec, boolean b);

    String getXMLAttributeName(String colName);

    /**
     * Builds one record's element in doc, writing its blobs through blobHandler. ConfigProxyForXML
     * imports it into the table file.
     */
    YFCElement getAllData(YFCEntity entity, YFCDocument doc, ConfigBlobHandler blobHandler);

    List getObjectsForTransform(YFCEntity entity, String attrName);

    void setObjectsFromTransform(YFCEntity entity, String attrName, List transformedList);

    List<String> getPersonInfoChanges(ConfigContext ctx, String sTableName, YFCEntity entity);

    YFCEntity selectPersonInfo(ConfigContext ctx, String pk);

    void insertRecord(YFCEntity sourceRec, String tableName, ConfigRuntimeParameters runParams);
}
