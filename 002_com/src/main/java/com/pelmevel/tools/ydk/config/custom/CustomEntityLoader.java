/*
 * Reads the resource lazily on the first getInstance call and keeps the result as a process-wide
 * singleton. Only Table elements with Enhanced="Y" become EnhancedCustomEntityDBHome objects,
 * which hold the primary key columns, the relationships keyed by name and the unique indices, and
 * are stored in file order. The sequence generator class name of each table is kept in a separate
 * map, and getSeqGenImplClass builds a new instance of it on each call. A missing resource leaves
 * both maps empty. A parse error is raised as a YFCException and leaves the singleton unset, so
 * the next call tries to load again.
 */
package com.pelmevel.tools.ydk.config.custom;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The enhanced custom tables, read once from the optional classpath resource /cdt_custom.xml
 * (which also lists the plain custom tables): each Table with Enhanced="Y" names its PrimaryKey
 * columns (comma separated), the SequenceGenerator class giving new keys, its Relationship
 * children (Name, ForeignEntity, ForeignColumn, ParentColumn) and UniqueIndex children (Column
 * children with a Name).
 */
public class CustomEntityLoader {
    private static CustomEntityLoader instance;

    private final Map<String, EnhancedCustomEntityDBHome> enhancedEntityMap = new LinkedHashMap<String, EnhancedCustomEntityDBHome>();
    private final Map<String, String> seqGenClassMap = new HashMap<String, String>();

    /**
     * Synchronized so that concurrent first calls load the file only once; the instance is
     * assigned only after load has succeeded.
     */
    public static synchronized CustomEntityLoader getInstance() {
        if (instance == null) {
            CustomEntityLoader loader = new CustomEntityLoader();
            try {
                loader.load(CustomEntityLoader.class.getResourceAsStream("/cdt_custom.xml"));
            } catch (Exception ex) {
                throw new YFCException(ex);
            }
            instance = loader;
        }
        return instance;
    }

    private void load(InputStream in) throws Exception {
        // getResourceAsStream returns null when the resource is absent, which is not treated as an
        // error here.
        if (in == null) {
            return;
        }
        YFCElement root = YFCDocument.parse(in).getDocumentElement();
        // getElementsByTagName finds Table elements at any depth, not only the direct children of
        // the root.
        YFCNodeList<YFCElement> tables = root.getElementsByTagName("Table");
        for (int i = 0; i < tables.getLength(); i++) {
            YFCElement table = tables.item(i);
            if (!"Y".equals(table.getAttribute("Enhanced"))) {
                continue;
            }
            String name = table.getAttribute("Name");
            List<String> pks = new ArrayList<String>();
            // Names are trimmed and upper-cased, and blank pieces are dropped, so "id, Code,,"
            // becomes ID and CODE.
            for (String pk : table.getAttribute("PrimaryKey").split(",")) {
                if (pk.trim().length() > 0) {
                    pks.add(pk.trim().toUpperCase());
                }
            }
            EnhancedCustomEntityDBHome home = new EnhancedCustomEntityDBHome(name, pks);
            Map<String, EnhancedCustomEntityDBHome.CustomRelationship> rels = new LinkedHashMap<String, EnhancedCustomEntityDBHome.CustomRelationship>();
            for (YFCElement rel : table.getChildren("Relationship")) {
                // A later Relationship with the same Name replaces the earlier one in the map.
                rels.put(rel.getAttribute("Name"), new EnhancedCustomEntityDBHome.CustomRelationship(rel.getAttribute("Name"),
                        rel.getAttribute("ForeignEntity"), rel.getAttribute("ForeignColumn"), rel.getAttribute("ParentColumn")));
            }
            home.setRelationships(rels);
            List<EnhancedCustomEntityDBHome.UniqueIndex> indices = new ArrayList<EnhancedCustomEntityDBHome.UniqueIndex>();
            for (YFCElement idx : table.getChildren("UniqueIndex")) {
                List<String> cols = new ArrayList<String>();
                for (YFCElement col : idx.getChildren("Column")) {
                    cols.add(col.getAttribute("Name"));
                }
                indices.add(new EnhancedCustomEntityDBHome.UniqueIndex(cols));
            }
            home.setUniqueIndices(indices);
            // When two tables share a name, the later one wins in both maps.
            enhancedEntityMap.put(name, home);
            seqGenClassMap.put(name, table.getAttribute("SequenceGenerator"));
        }
    }

    /** The enhanced custom tables by name, with their homes. */
    public Map<String, EnhancedCustomEntityDBHome> getEnhancedEntityMap() {
        // Callers get a read-only view of the map, but the homes in it are the same shared
        // objects.
        return Collections.unmodifiableMap(enhancedEntityMap);
    }

    /** A new instance of the table's sequence generator. */
    public SequenceGenerator getSeqGenImplClass(String tableName) {
        // A table that is not in the map gives null here, which Class.forName rejects, so that
        // case is reported through the same exception with the text null as the class.
        String className = seqGenClassMap.get(tableName);
        try {
            return (SequenceGenerator) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex);
            yex.setAttribute("TableName", tableName);
            yex.setAttribute("SequenceGenerator", String.valueOf(className));
            throw yex;
        }
    }
}
