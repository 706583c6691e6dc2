package com.pelmevel.tools.devtools.erdgenerator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.devtools.EntityRepositoryXML;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.EntitySerializer;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Main class for generating HTML for database tables.
 */
@SuppressWarnings({ "unchecked", "rawtypes" }) 
public class GenTableHTML {

    private static final String ENTITY = "Entity";
	private static final String NAME = "Name";
	private static final String TABLE_NAME = "TableName";
	private static final String DESCRIPTION = "Description";
	private static final String OVERRIDE_DESCRIPTION = "OverrideDescription";
	
    /**
     * An interface used to get callbacks during the HTML generation process.
     */
    public interface ProgressListener {
        
        /**
         * This method is called when HTML generation begins.
         * 
         * @param entityCount The number of entities to process
         */
        public void startGeneration(int entityCount);
        
        
        /**
         * This method is called when a single entity is completed processing.
         * 
         * @param name The name of the entity that has finished processing
         */
        public void entityFinished(String name);
        
        
        /**
         * This method is called when the entire process has finished.
         */
        public void endGeneration();
        
        
        /**
         * This method is called to log timing messages
         * 
         * @param msg The timing message
         */
        public void timerLog(String msg);
    }
    
        /**
	 * An internal data structures to save time/space during HTML generation.
	 */
     private static class columnInfo {
        private boolean is_PK;
        
        private HashMap logicalMap = new HashMap(); //maps logical tables to columns within
        //the entity's tablename referring to them.
        
        private ArrayList columns = new ArrayList();
        public void addColumn(String column_name, String table_name) {
            ArrayList temp = (ArrayList)logicalMap.get(table_name);
            if (temp != null) {
                if (!temp.contains(column_name)) {
                    temp.add(column_name);
                    // The list stored for a table holds each column name at most once, in the
                    // order first added; the field only tracks the list most recently touched.
                    columns = temp;
                }
            } else {
                columns = new ArrayList();
                columns.add(column_name);  
            }
            // Re-putting the same list is harmless when it already belongs to this table; a new
            // table gets a fresh one-element list.
            logicalMap.put(table_name, columns);
        }
        
        public int getNumberOfTables() {
            int j = 0;
            Iterator i = getTables();
            while (i.hasNext()) {
                i.next();
                j++;
            }
            return j;
        }
        
        public boolean hasLogicalMap() {
            if (logicalMap.size() == 0) {
                return false;
            }
            return true;
        }
        
        public Iterator getTables() {
            return  logicalMap.keySet().iterator();
        }
        
        public ArrayList getColumns(String key) {
            return (ArrayList)logicalMap.get(key);
        }
        
	public columnInfo() {
            is_PK = false;
        }
        public void setPK(boolean set) {
            is_PK = set;   
        }
        
        public boolean isPrimaryKey() {
        	return is_PK;
        }
    }
    

    private static TransformerFactory tranFactory = TransformerFactory.newInstance();
    private static Map enumerationMap = null;
    
    /**
     * Command line entry point.
     *
     * @param args entity dir, table XSL, index XSL, output dir, then optional -V, -FORCEXML and -DT options
     */
    public static void main(String[] args) throws Exception {
        
        String dirName      = args[0];
        String tableXslName = args[1];
        String indexXslName = args[2];
        String outDir       = args[3];
        String version      = null;
        String dataTypeFile = null;
        boolean forceOldWay = false;
        
        // Each option consumes the next argument as its value; a trailing option with no value is
        // ignored, and unknown arguments are skipped.
        for (int i=4; i < args.length; i++) {
            if ("-V".equals(args[i])) {
                i++;
                if (i < args.length) {
                    version = args[i];
                }
            } else if ("-FORCEXML".equals(args[i])) {
                i++;
                if (i < args.length) {
                    forceOldWay = Utils.isTrue(args[i]);
                }
            } else if ("-DT".equals(args[i])) {
                i++;
                if (i < args.length) {
                    dataTypeFile = args[i];
                }
            }
        }
        
        String shortversion = null;
        if (version != null) {
            // The short version drops " BUILD..." and the one character before it; "9.1 Build 7"
            // becomes "9.1". A match at position 0 has no preceding separator and leaves
            // shortversion null.
            int pos = version.toUpperCase(Locale.US).indexOf("BUILD");
            if (pos >= 1) {
                shortversion = version.substring(0, pos-1);
            }
        }
        
        System.out.println("Entity File Dir: " + dirName);
        System.out.println("Table XSL Name: " + tableXslName);
        System.out.println("Index XSL Name: " + indexXslName);
        System.out.println("Out Dir: " + outDir);
        System.out.println("Version: " + version);
        System.out.println("ShortVersion: " + shortversion);
        if (forceOldWay) {
            System.out.println("Using Non-EntityRepository method");
        }
        
        ProgressListener listener = new ProgressListener() {

            private int count = 0;

            public void startGeneration(int entityCount) {
                System.out.print(entityCount + " tables");
            }

            public void entityFinished(String name) {
                // A dot is printed for entities 0, 10, 20 and so on, giving one dot per ten
                // tables.
                if ((count % 10) == 0) {
                    System.out.print(".");
                }
                count++;
            }

            public void endGeneration() {
                System.out.println(" Done");
            }
            
            public void timerLog(String msg) {
            }
        };
        
       if (forceOldWay) {
            generateHtml(dirName, tableXslName, indexXslName, outDir, shortversion, listener);
        } else {
            YFCElement dataTypes;
            // Data types must be parsed into the repository before the entities are loaded and
            // serialized.
            if(YFCCommon.isVoid(dataTypeFile))
            {
                dataTypes = (new YFCDataTypeManager()).getDataTypeXML().getDocumentElement();
            }
            else
            { 
                dataTypes = (new YFCDataTypeManager()).getDataTypeXML(dataTypeFile).getDocumentElement();
            }
            YFCDataTypeRepository dataTypeRepository =  YFCDataTypeRepository.getInstance();
            dataTypeRepository.parse(dataTypes);    
            
            EntityRepository er = EntityRepository.getEntityRepositoryFor(dirName);
            generateHtml(er, tableXslName, indexXslName, outDir, shortversion, listener);
        }        
    }
    
       
    /**
     * The main entry into the HTML generation logic.
     * 
     * @param dirName        Path where the Entity XML files live
     * @param tableXslName   Name of the XSL file used for producing table HTML pages
     * @param indexXslName   Name of the XSL file used for producing the index HTML page
     * @param outDir         The directory where the generated output will be dropped
     * @param shortversion   The version string to be included with the generated output
     * @param listener       A listener object that is notified of progress
     * @throws Exception     If an error occurs during processing
     * @throws IOException   If an error occurs
     */
    public static void generateHtml(String dirName, String tableXslName, String indexXslName, String outDir,
                                    String shortversion, ProgressListener listener) throws Exception, IOException {
        
        listener.timerLog("Loading entity repository");
        
        YFCElement xmlRoot = new EntityRepositoryXML(dirName).getEntities();
        generateHtml(xmlRoot, tableXslName, indexXslName, outDir, shortversion, listener);
    }
    
    
    /**
     * The main entry into the HTML generation logic.
     * 
     * @param er            The EntityRepository used to load the entities
     * @param tableXslName  Name of the XSL file used for producing table HTML pages
     * @param indexXslName  Name of the XSL file used for producing the index HTML page
     * @param outDir        The directory where the generated output will be dropped
     * @param shortversion  The version string to be included with the generated output
     * @param listener      A listener object that is notified of progress
     * @throws Exception    If an error occurs during processing
     * @throws IOException  If an error occurs
     */
    public static void generateHtml(EntityRepository er, String tableXslName, String indexXslName, String outDir,
                                    String shortversion, ProgressListener listener) throws Exception, IOException {
        
        listener.timerLog("Processing entity repository");
        
        YFCElement elem = YFCDocument.createDocument("Entities").getDocumentElement();

        Iterator i = er.getEntityNames();
        while (i.hasNext()) {
            String name = (String)i.next();
            Entity entity = er.getEntity(name);
            // Subclass entities get no page and no index entry.
            if (!entity.isSubclass()) {
                YFCElement child = EntitySerializer.getXML(elem.getOwnerDocument(), entity);
                elem.appendChild(child);
            }
        }    
        
        generateHtml(elem, tableXslName, indexXslName, outDir, shortversion, listener);
    }
    

    /**
     * The main entry into the HTML generation logic.
     * 
     * @param xmlRoot       The YFCElement that holds the XML as the container to interate through entities 
     * @param tableXslName  Name of the XSL file used for producing table HTML pages
     * @param indexXslName  Name of the XSL file used for producing the index HTML page
     * @param outDir        The directory where the generated output will be dropped
     * @param shortversion  The version string to be included with the generated output
     * @param listener      A listener object that is notified of progress
     * @throws Exception    If an error occurs during processing
     * @throws IOException  If an error occurs
     */    
    private static void generateHtml(YFCElement xmlRoot, String tableXslName, String indexXslName, String outDir,
                                     String shortversion, ProgressListener listener) throws Exception, IOException {
        
        listener.timerLog("Loading XSL documents");
        YFCDocument tableXslDoc = getDocument(tableXslName);
        YFCDocument indexXslDoc = getDocument(indexXslName);
        
        if (xmlRoot != null) {

            listener.timerLog("Preprocessing repository");
            
            YFCDocument entityListDoc = YFCDocument.createDocument();
            YFCElement entityListElem = entityListDoc.importNode(xmlRoot, true);
            String[] sortKeys = { "TableName" };
            // Only the index copy is sorted by TableName; the table pages are generated in the
            // original document order.
            entityListElem.sortChildren(sortKeys, true);
            entityListDoc.appendChild(entityListElem);
            if (shortversion != null) {
                entityListDoc.getDocumentElement().setAttribute("Version", shortversion);
            }

            listener.timerLog("Generating index.html");
            
            String outIndexHTML = mergeXML(entityListDoc.getDocument(), indexXslDoc.getDocument());
            // outDir is concatenated directly, so it must already end with a path separator.
            FileWriter of1 = new FileWriter(outDir + "index.html");
            of1.write(outIndexHTML);
            of1.flush();
            of1.close();

            // getElementsByTagName finds Entity elements at any depth, not only direct children.
            YFCNodeList entityList = xmlRoot.getElementsByTagName(ENTITY);
            HashMap entityToTableName = null;
            listener.startGeneration(entityList.getLength());

            // The full name map is built before any descriptions are formatted, because
            // relationships can point to entities later in the list.
            entityToTableName = new HashMap();
            for (int i = 0; i < entityList.getLength(); i++) {
                YFCElement entity = (YFCElement) entityList.item(i);
                String entity_name = entity.getAttribute(NAME);
                String table_name = entity.getAttribute(TABLE_NAME);
                entityToTableName.put(entity_name,table_name);
            }
            
            listener.timerLog("Generating tables");
            
            for (int i = 0; i < entityList.getLength(); i++) {
                YFCElement entity = (YFCElement) entityList.item(i);
                
                // This rewrites descriptions on the source element, after index.html has been
                // written, so the index never shows the generated text.
                formatDescriptions(entity, entityToTableName);
                
                String entityName = entity.getAttribute(TABLE_NAME);
                addGeneratedAttributes(entity, entityName);
                YFCDocument entityDoc = YFCDocument.createDocument();
                YFCElement entityElem = entityDoc.importNode(entity, true);
                entityDoc.appendChild(entityElem);
                String outHTML = mergeXML(entityDoc.getDocument(), tableXslDoc.getDocument());

                // Pages are named by TableName, so two entities with the same table name overwrite
                // each other's file.
                FileWriter of = new FileWriter(outDir + entityName + ".html");
                of.write(outHTML);
                of.flush();
                of.close();
                listener.entityFinished(entityName);
            }
            
            listener.timerLog("Done");
            listener.endGeneration();
        }
    }
    
    
    /**
     * Adds the attributes used by the XSL (table link, type names, history flag, commas) to the element tree.
     *
     * @param elem      The element to process
     * @param tableName The table name of the entity being processed
     */
    private static void addGeneratedAttributes(YFCElement elem, String tableName) {

        if (ENTITY.equals(elem.getTagName())) {

            // Entity children are visited so that nested Attributes, PrimaryKey and Index elements
            // are reached.
            elem.setAttribute("TableLink", elem.getAttribute(TABLE_NAME) + ".html");
            Iterator i = elem.getChildren();
            while (i.hasNext()) {
                addGeneratedAttributes((YFCElement) i.next(), tableName);
            }

        } else if ("Attributes".equals(elem.getTagName())) {

            Iterator i = elem.getChildren();
            while (i.hasNext()) {
                YFCElement child = (YFCElement) i.next();
                if ("Attribute".equals(child.getTagName())) {
                    child.setAttribute("TypeName", getTypeName(child));
                    
                    // A table name ending in "_H", in any case, marks every attribute as history.
                    if (tableName.toUpperCase(Locale.US).endsWith("_H")) {
                        child.setAttribute("IsHistory", "true");
                    }
                    
                }
            }

        } else if ("PrimaryKey".equals(elem.getTagName())) {
            boolean isFirst = true;
            String comma = "";
            Iterator i = elem.getChildren();
            while (i.hasNext()) {
                YFCElement child = (YFCElement) i.next();
                if ("Attribute".equals(child.getTagName())) {
                    // The first column gets an empty Comma and later ones get ", ", so the XSL can
                    // join the names without a leading separator.
                    child.setAttribute("Comma", comma);
                    if (isFirst) {
                        isFirst = false;
                        comma = ", ";
                    }
                }
            }
        
        } else if ("Index".equals(elem.getTagName())) {
            boolean isFirst = true;
            String comma = "";
            Iterator i = elem.getChildren();
            while (i.hasNext()) {
                YFCElement child = (YFCElement) i.next();
                if ("Column".equals(child.getTagName())) {
                    child.setAttribute("Comma", comma);
                    if (isFirst) {
                        isFirst = false;
                        comma = ", ";
                    }
                }
            }
        } else {
            Iterator i = elem.getChildren();
            while (i.hasNext()) {
                addGeneratedAttributes((YFCElement) i.next(), tableName);
            }
        }
    }
    
    /**
     * Builds the display type name of an attribute element.
     *
     * @param elem The attribute element
     * @return The display type name
     */
    private static String getTypeName(YFCElement elem) {
        
        String abstractType = elem.getAttribute("DataType");
        String dataType = elem.getAttribute("Type");
        String size = elem.getAttribute("Size");
        String decimalDigits = elem.getAttribute("DecimalDigits");

        // An explicit database Type takes precedence; DataType is used only when Type is none of
        // these, and "Unknown" only when both are empty.
        if (YFCCommon.equals(dataType, "NVARCHAR") ) {
        	return getDBSpecificType("NVARCHAR") + " (" + size + ")";	
        } else if (YFCCommon.equals(dataType, "NCHAR") ) {
        	return getDBSpecificType("NCHAR") + " (" + size + ")";	
        } else if (YFCCommon.equals(dataType, "DATETIME") ) { 
            return "DateTime";
        } else if (YFCCommon.equals(dataType, "CHAR")) { 
            return "Char (" + size + ")";
        } else if (YFCCommon.equals(dataType, "NUMBER")) {
            return "Number (" + size + "," + decimalDigits + ")"; 
        } else if (YFCCommon.equals(dataType, "DATE")) { 
            return "Date";
        } else if (YFCCommon.equals(dataType, "VARCHAR2")) { 
            return "Varchar2 (" + size + ")";
        } else if (!YFCCommon.isVoid(abstractType)) {
            return abstractType; 
        } else if (!YFCCommon.isVoid(dataType)) {
            return dataType;
        } else {
            return "Unknown";
        }
    }

    private static String getDBSpecificType(String genericType) {
    	// The vendor comes from the db.vendor system property; "MSSQL" must match exactly, while
    	// "Oracle" is matched ignoring case. Without the property, the generic names are used.
    	String dbVendor = System.getProperty("db.vendor");
    	String returnType = genericType;
    	
    	if("NVARCHAR".equals(genericType)) {
    		if("MSSQL".equals(dbVendor)) {
    			returnType = "Nvarchar";
    		} else if("Oracle".equalsIgnoreCase(dbVendor)) {
    			returnType = "Varchar2";
    		} else {
    			returnType = "Varchar"; //Return this for all other db vendors
    		}
    	} else if("NCHAR".equals(genericType)) {
    		if("MSSQL".equals(dbVendor)) {
    			returnType = "Nchar";
    		} else {
    			returnType = "Char"; //Return this for all non-MSSQL db vendors
    		}
    	}
		return returnType;
	}
    
    /**
	 * Returns a list of columns with connectors after generic iteration.
	 */
    private static String formatIteration(ArrayList columns) {
        String Description = "";
        for (int numOfColumns = 0; numOfColumns < columns.size(); numOfColumns++) {
                // Joins with commas and "and" before the last item, with a trailing space; for [A,
                // B, C] this gives "A, B and C ", and for [A] it gives "A ".
                if (numOfColumns == columns.size() - 2) {
                        Description +=  columns.get(numOfColumns) + " and ";
                }
                else if (numOfColumns != columns.size() - 1) {
                        Description += columns.get(numOfColumns) + ", ";
                } else {
                        Description += columns.get(numOfColumns) + " ";
                }
                
        }
        return Description;
    }
    
    /**
	 * Parses the given XSL file and returns it as a document.
	 */
    private static YFCDocument getDocument(String fileName) throws Exception {
    	FileReader fr = new FileReader(fileName);
        InputSource source = new InputSource(fr);
        DOMParser parser = new DOMParser();
        parser.parse(source);
        return YFCDocument.getDocumentFor(parser.getDocument());
    }
    
    /**
	 * Applies the XSL document to the XML document and returns the output.
	 */
    private static String mergeXML(Document xmlDoc, Document xslDoc) throws Exception {
        StreamResult result = new StreamResult(new StringWriter());
        DOMSource xslSource = new DOMSource(xslDoc);
        // The stylesheet is compiled again on each call, once for the index and once per table.
        Transformer transformer =
                tranFactory.newTransformer(xslSource);
        transformer.transform(new DOMSource(xmlDoc), result);
        return result.getWriter().toString();
    }
    
    /**
	 * Returns the description of a column that contains logical keys.
	 */
    private static String formatLogicalKeys(columnInfo columnObject, YFCElement attribute, String columnName) {
        String Description;
        Description = YFCObject.isVoid(attribute.getAttribute(DESCRIPTION)) ? "" : attribute.getAttribute(DESCRIPTION);
        Description += "<br>\nA logical foreign key to the following table";
        // The count includes a null or empty table key, while the loop below skips such keys.
        if (columnObject.getNumberOfTables() > 1) {
            Description += "s";
        }
        Description += ": ";
        Iterator i = columnObject.getTables();
        while (i.hasNext()) {
            String toTable = (String)i.next();
            if (!YFCObject.isVoid(toTable)) {
                Description += "\n<br>&nbsp;&nbsp;&#149&nbsp;" + toTable; 
                // A copy, so removing the current column leaves the shared map intact.
                ArrayList columns = new ArrayList(columnObject.getColumns(toTable));
                if (columns.size() != 1) {
                        Description += " (in combination with the ";
                        // The column being described is removed when it is in the list, so that
                        // only its partners are named.
                        int index = columns.indexOf(columnName);
                        if (index >= 0) {
                            columns.remove(index);
                        }
                        Description += formatIteration(columns);
                        Description += "column";
                        if (columns.size() > 1) {
                            Description += "s";
			}
                        Description += ")";
		}
            }
        }
        
        return Description;
    }
    
    /**
     * Produces information that ultimately is used to generate index and table pages.
     */
    private static void formatDescriptions(YFCElement entity, HashMap entityToTableName) {
    	String currentTableName = entity.getAttribute(TABLE_NAME);
    	
        //Objective : get enumeration list objects
        Map dataTypesHash = getEnumerationMap();
        ArrayList blankFields = new ArrayList();
        HashMap columnInfoHash = new HashMap(); //maps column names to their column information
        YFCElement primaryKey = entity.getChildElement("PrimaryKey");
        String columnName = null;
        
        //Create primary keys columnInfo objects
        columnInfo tempColumnInfo = new columnInfo();
        if (primaryKey != null) {
            Iterator primaryKeyIter = primaryKey.getChildren("Attribute");
            while (primaryKeyIter.hasNext()) {
                YFCElement primaryKeyAttribute = (YFCElement)primaryKeyIter.next();

                // A missing ColumnName falls back to the upper-cased Name, matching how
                // relationship columns are keyed below.
                columnName = primaryKeyAttribute.getAttribute("ColumnName");
                if (YFCObject.isVoid(columnName)) {
                	columnName = primaryKeyAttribute.getAttribute(NAME);
                	columnName = columnName.toUpperCase(Locale.US);
                }

                if (!YFCObject.isVoid(columnName)) {
                	tempColumnInfo.setPK(true);
                	// Every primary key column is mapped to the same columnInfo instance, so a
                	// logical key added later for any one of them shows up on all of them.
                	columnInfoHash.put(columnName,tempColumnInfo);
                }
            }
        }
        //Initialize foreign key columnInfo objects
        YFCElement child = entity.getChildElement("RelationShips");
        if (child != null) {
            Iterator k = child.getChildren();
            while (k.hasNext()) {
                YFCElement relationship = (YFCElement)k.next();
                String table_name = relationship.getAttribute("ForeignEntity");
                // ForeignEntity holds an entity name, translated to its table name here; an entity
                // missing from the map gives a null table key.
                table_name = (String)entityToTableName.get(table_name);
                ArrayList foreignKeys = new ArrayList();
                Iterator l = relationship.getChildren();
                while (l.hasNext()) {
                    YFCElement relationshipAttribute = (YFCElement)l.next();
                    columnName = relationshipAttribute.getAttribute(NAME);
                    columnName = columnName.toUpperCase(Locale.US);
                    foreignKeys.add(columnName);
                }
                //if this is a self-relationship, do not create an entry in the logical map! That just isn't logical...
                if (currentTableName.equals(table_name)) {
                	foreignKeys.clear();
                }
                // Each foreign key column records every column of the relationship under the
                // target table, so multi-column keys can later be described as "in combination
                // with" the others.
                for (int p=0; p < foreignKeys.size(); p++) {
                    String foreignKey = (String)foreignKeys.get(p);
                    tempColumnInfo = (columnInfo)columnInfoHash.get(foreignKey);
                    if (tempColumnInfo == null) {
                        tempColumnInfo = new columnInfo();
                    }
                    for (int q=0; q < foreignKeys.size(); q++) {
                        tempColumnInfo.addColumn((String)foreignKeys.get(q),table_name);
                    }
                    columnInfoHash.put(foreignKey,tempColumnInfo);
                }
            }
        }
        YFCElement attributes = entity.getChildElement("Attributes");
        // Every entity is expected to have an Attributes element.
        Iterator k = attributes.getChildren();
        while (k.hasNext()) { 
            YFCElement attribute = (YFCElement)k.next();
            if (YFCObject.equals(attribute.getNodeName(),"Attribute")) {
                columnName = attribute.getAttribute("ColumnName");
                if (YFCObject.isVoid(columnName)) {
                    columnName = attribute.getAttribute(NAME);
                    columnName = columnName.toUpperCase(Locale.US);
                }
                String description = attribute.getAttribute(DESCRIPTION);
                // Empty descriptions are collected in blankFields, which is not read afterward.
                if (YFCObject.equals(description, "")) {
                    blankFields.add(columnName);
                }
                tempColumnInfo = (columnInfo)columnInfoHash.get(columnName);
                // OverrideDescription="true" keeps the authored text for a primary key column
                // instead of the generated sentence.
                if ((tempColumnInfo != null) && (tempColumnInfo.isPrimaryKey()) && (!attribute.getBooleanAttribute(OVERRIDE_DESCRIPTION))) {
                    String newDescription = "The primary key for the " + currentTableName + " table. ";
                   attribute.setAttribute(DESCRIPTION,newDescription); 
                }
                //Check for Logical Keys
                if ((tempColumnInfo != null) && (tempColumnInfo.hasLogicalMap())) {
                    String Description = formatLogicalKeys(tempColumnInfo, attribute, columnName);
                    attribute.setAttribute(DESCRIPTION,Description);
                }
                String columnDataType = attribute.getAttribute("DataType");
                // Enumeration text is appended to whatever description the steps above produced.
                if (dataTypesHash.containsKey(columnDataType)) {
                    description = attribute.getAttribute(DESCRIPTION);
                    YFCElement enumerationNodes = (YFCElement)dataTypesHash.get(columnDataType);

                    // An Enumeration element lists the only valid values, while a DefaultOptions
                    // element lists the values supplied by default.
                    if("Enumeration".equals(enumerationNodes.getTagName())) {
                        description = description + " The valid values are: <br>";
                    } else {
                        description = description + " The factory supplied values are: <br>";
                    }
                    
                    Iterator enums = enumerationNodes.getChildren();
                    while (enums.hasNext()) {
                        YFCElement enumerationNode = (YFCElement)enums.next();

                        String enumValue = enumerationNode.getAttribute("Value");
                        // Values are shown in upper case whatever their stored case.
                        enumValue = enumValue.toUpperCase(Locale.US);
                        
                        String enumDesc = enumerationNode.getAttribute(DESCRIPTION);
                        description = description + "&nbsp;&nbsp;&#149&nbsp;<b>"+enumValue+"</b>";

                        if (!YFCObject.equals(enumDesc,"")) {
                            description = description +  ": " + enumDesc;
                        }

                        // A line break goes only between values, never after the last one.
                        if (enums.hasNext()) {
                          description = description + "<br>";
                        }
                    }
                    attribute.setAttribute(DESCRIPTION,description);
                }
            }
        }
    }
    
    
    /**
     * Maps data type names to their Enumeration or DefaultOptions element, loading it once.
     *
     * @return The data type name to element map
     */
    private static Map getEnumerationMap() {
       
        // Built once and cached in a static field for the life of the JVM; the cache is not
        // synchronized.
        if (enumerationMap == null) {
            
            ArrayList tmpList = YFCDataTypeRepository.getInstance().getDataTypesElementList();
            YFCDocument aDoc;
            if (tmpList != null) { 
                // When the repository is already populated, the data type document is reached
                // through the owner document of its first element.
                aDoc = ((YFCElement)tmpList.get(0)).getOwnerDocument();
            } else {
                YFCDataTypeManager oMgr = new YFCDataTypeManager();
                aDoc = oMgr.getDataTypeXML();
                // Parsing here fills the repository for later callers as well.
                YFCDataTypeRepository.getInstance().parse(aDoc.getDocumentElement());
            }
            YFCNodeList dataTypeList = aDoc.getElementsByTagName("DataType");
            enumerationMap = new HashMap();
            for (int i=0; i < dataTypeList.getLength(); i++) {
                YFCElement dataTypeNode = (YFCElement)dataTypeList.item(i);
                String dataType = dataTypeNode.getAttribute(NAME);
                YFCElement enumeration = dataTypeNode.getChildElement("Enumeration");

                // Enumeration is preferred; DefaultOptions is used only when a data type has no
                // Enumeration.
                if (enumeration != null) {
                    enumerationMap.put(dataType, enumeration);
                } else {
                    enumeration = dataTypeNode.getChildElement("DefaultOptions");
                    if (enumeration != null) {
                        enumerationMap.put(dataType, enumeration);
                    }
                }
            }
        }
        return enumerationMap;
    }
    
    
}
