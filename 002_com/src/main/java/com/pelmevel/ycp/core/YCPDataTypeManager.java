package com.pelmevel.ycp.core;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The data types the consoles load at start: the platform's data types document, the data type
 * map (the data type of each XML attribute of the entity definitions) and, for a locale, the data
 * types of the locale's file (YFSDataTypes&lt;suffix&gt;.xml beside the platform's, e.g.
 * YFSDataTypes_de_DE.xml), whose types replace those of the same name.
 */
public class YCPDataTypeManager extends YFCDataTypeManager {
    private static final YCPDataTypeManager instance = new YCPDataTypeManager();

    public static YCPDataTypeManager getInstance() {
        return instance;
    }

    /** DataTypeMap/Attribute (Name, DataType); an XML name defined by several entities takes the first. */
    public YFCDocument getDataTypeMapXML() {
        YFCDocument doc = YFCDocument.createDocument("DataTypeMap");
        IEntityRepository repository = YFCEntityRepositoryImpl.getInstance();
        // Only the generator's repository lists entities and attributes. With any other repository
        // the map is a DataTypeMap root with no children.
        if (!(repository instanceof EntityRepository)) {
            return doc;
        }
        EntityRepository er = (EntityRepository) repository;
        Set<String> seen = new HashSet<String>();
        for (String name : er.getEntityNames()) {
            Entity entity = er.getEntity(name);
            for (Iterator i = entity.attributeIterator(); i.hasNext();) {
                Attribute a = (Attribute) i.next();
                // seen.add is false for an XML name already mapped, so the first entity in
                // getEntityNames order wins. Attributes without an XML name are skipped.
                if (!YFCCommon.isVoid(a.getXMLName()) && seen.add(a.getXMLName())) {
                    YFCElement e = doc.getDocumentElement().createChild("Attribute");
                    e.setAttribute("Name", a.getXMLName());
                    e.setAttribute("DataType", a.getDataType());
                }
            }
        }
        return doc;
    }

    /** Whether the locale has a data types file of its own. */
    public boolean isDataTypeLoadReposRequired(YFCDocument dataTypeDoc, String localeSuffix) {
        // dataTypeDoc plays no part; only whether the locale resource exists decides. A void
        // suffix never loads, which also keeps getLocaleResource from trimming a null.
        return !YFCCommon.isVoid(localeSuffix) && YCPDataTypeManager.class.getResource(getLocaleResource(localeSuffix)) != null;
    }

    /** The data types document with the locale file's types in place of those of the same name. */
    public YFCDocument getDataTypeXML(YFCDocument dataTypeDoc, String localeSuffix) {
        YFCDocument localeDoc;
        // A missing locale file returns the platform document itself, not a copy. Read or parse
        // errors come back as YFCException, and the stream is closed either way.
        try (InputStream in = YCPDataTypeManager.class.getResourceAsStream(getLocaleResource(localeSuffix))) {
            if (in == null) {
                return dataTypeDoc;
            }
            localeDoc = YFCDocument.parse(in);
        } catch (Exception ex) {
            throw new YFCException(ex);
        }
        // Works on a copy built from the document's string, so the caller's platform document
        // keeps its own types.
        YFCDocument outDoc = YFCDocument.getDocumentFor(dataTypeDoc.getString());
        YFCElement root = outDoc.getDocumentElement();
        for (YFCElement localeType : localeDoc.getDocumentElement().getChildren("DataType")) {
            // Only the first base type with the same name is removed. The locale type is then
            // appended, so a replaced type moves to the end and a locale type with a new name is
            // simply added.
            for (YFCElement baseType : root.getChildren("DataType")) {
                if (YFCCommon.equals(baseType.getAttribute("Name"), localeType.getAttribute("Name"))) {
                    root.removeChild(baseType);
                    break;
                }
            }
            root.importNode(localeType);
        }
        return outDoc;
    }

    private static String getLocaleResource(String localeSuffix) {
        // The suffix is trimmed and put before ".xml": "_de_DE " turns YFSDataTypes.xml into
        // YFSDataTypes_de_DE.xml.
        return DATATYPES_RESOURCE.replace(".xml", localeSuffix.trim() + ".xml");
    }
}
