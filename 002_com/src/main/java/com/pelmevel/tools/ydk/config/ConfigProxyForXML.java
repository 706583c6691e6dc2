/*
 * Keeps one table's records as the file TABLE.xml in the folder of a ConfigXMLContext, turning
 * each child element into an entity through the table's ConfigOpProxy and back again. Each call
 * reads the whole file into a DOM. A write changes that DOM and writes the whole file back, so
 * nothing is kept between calls and every write rewrites the file. Blob values go through a
 * ConfigBlobHandlerForDir on the same folder. Records are matched by primary key with a linear
 * scan.
 */
package com.pelmevel.tools.ydk.config;

import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The records of one table in a configuration folder (the XML side of a deployment): the file
 * TABLE.xml of the folder holds one element per record with all its values, its blobs kept in
 * the folder's blob store. The whole table is read (a where clause does not apply to a file); a
 * folder without the file holds no records of the table.
 */
public class ConfigProxyForXML implements ConfigStorageInterface {
    private final String sTableName;

    public ConfigProxyForXML(String tableName) {
        sTableName = tableName;
    }

    private File getFile(ConfigContext ctx) {
        // The context must be a ConfigXMLContext; any other context fails the cast here and in
        // getBlobHandler.
        return new File(((ConfigXMLContext) ctx).getFolder(), sTableName + ".xml");
    }

    private ConfigBlobHandler getBlobHandler(ConfigContext ctx) {
        return new ConfigBlobHandlerForDir(new File(((ConfigXMLContext) ctx).getFolder()));
    }

    private YFCElement readTable(ConfigContext ctx) {
        File f = getFile(ctx);
        if (!f.isFile()) {
            // A missing file reads as an empty root named after the table, so the first insert
            // creates the file when it is written.
            return YFCDocument.createDocument(sTableName).getDocumentElement();
        }
        return YFCDocument.getDocumentForXMLFile(f.getAbsolutePath()).getDocumentElement();
    }

    private YFCEntity toEntity(ConfigContext ctx, ConfigOpProxy proxy, YFCElement elem) {
        YFCEntity rec = proxy.getNewInstance();
        proxy.readXML(getBlobHandler(ctx), rec, elem);
        proxy.reset(rec, false);
        return rec;
    }

    public List<YFCEntity> listWithWhere(ConfigContext ctx, String sWhereClause, int maxRecords) {
        ConfigOpProxy proxy = ConfigDBUtils.getDBProxyForTable(sTableName);
        List<YFCEntity> ret = new ArrayList<YFCEntity>();
        for (YFCElement elem : readTable(ctx).getChildren()) {
            // Stops after maxRecords elements in file order: with five records and maxRecords 2
            // the first two are returned, and zero or less returns an empty list. The where clause
            // is never read.
            if (ret.size() >= maxRecords) {
                break;
            }
            ret.add(toEntity(ctx, proxy, elem));
        }
        return ret;
    }

    public void insert(ConfigContext ctx, YFCEntity oRec) {
        YFCElement root = readTable(ctx);
        root.importNode(ConfigDBUtils.getDBProxyForTable(sTableName).getAllData(oRec, root.getOwnerDocument(), getBlobHandler(ctx)));
        writeTable(ctx, root);
    }

    public void update(ConfigContext ctx, YFCEntity oRec) {
        YFCElement root = readTable(ctx);
        YFCElement old = find(ctx, root, oRec.getPrimaryKey());
        if (old == null) {
            YFCException ex = new YFCException("Record not found");
            ex.setAttribute("TableName", sTableName);
            ex.setAttribute("PrimaryKey", oRec.getPrimaryKey());
            throw ex;
        }
        // The replacement is appended after the old element is removed, so an updated record moves
        // to the end of the file.
        root.removeChild(old);
        root.importNode(ConfigDBUtils.getDBProxyForTable(sTableName).getAllData(oRec, root.getOwnerDocument(), getBlobHandler(ctx)));
        writeTable(ctx, root);
    }

    public void delete(ConfigContext ctx, YFCEntity oRec) {
        YFCElement root = readTable(ctx);
        YFCElement old = find(ctx, root, oRec.getPrimaryKey());
        // Deleting an absent key leaves the file untouched.
        if (old != null) {
            root.removeChild(old);
            writeTable(ctx, root);
        }
    }

    /** A folder can always hold the table. */
    public boolean isValid(ConfigContext ctx) {
        return true;
    }

    private YFCElement find(ConfigContext ctx, YFCElement root, String pk) {
        ConfigOpProxy proxy = ConfigDBUtils.getDBProxyForTable(sTableName);
        for (Iterator<YFCElement> i = root.getChildren().iterator(); i.hasNext();) {
            YFCElement elem = i.next();
            // Each element is turned into an entity to get its primary key. The first match wins,
            // so with duplicate keys only the earliest element is updated or deleted.
            if (YFCCommon.equals(pk, toEntity(ctx, proxy, elem).getPrimaryKey())) {
                return elem;
            }
        }
        return null;
    }

    private void writeTable(ConfigContext ctx, YFCElement root) {
        File f = getFile(ctx);
        try {
            // FileWriter encodes with the platform default charset. The finally closes the writer
            // even when the write fails, and an IOException is rethrown with the file path.
            Writer out = new FileWriter(f);
            try {
                out.write(root.getString());
            } finally {
                out.close();
            }
        } catch (IOException e) {
            YFCException ex = new YFCException(e);
            ex.setAttribute("File", f.getPath());
            throw ex;
        }
    }
}
