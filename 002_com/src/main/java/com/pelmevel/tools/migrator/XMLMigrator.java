/*
 * Loads setup XML files into database tables and writes tables back out as XML, reaching the table
 * classes by reflection or, for entries whose Class is CustomEntity, through a CustomEntityDBHome
 * built from a table name. migrate walks the EntityList of the restart element and passes each
 * entry through migrateEntity and invokeInserts, which call setFlags, then setMethods, then
 * processFile; extract sends each entry to invokeGetXML, which pages rows into numbered files. The
 * per-entry boolean flags and reflected Method fields are instance state that setFlags and
 * setMethods overwrite for each entry, so processFile always sees the settings of the entry
 * prepared most recently. The record being loaded and the resolved XML directory live in
 * ThreadLocals, and a static map caches XML-name lookups across instances.
 */
package com.pelmevel.tools.migrator;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.migrator.custom.CustomEntity;
import com.pelmevel.tools.migrator.custom.CustomEntityDBHome;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * This class is also used from the Migrator for applying the set up XML to the database
 */
public class XMLMigrator extends DefaultMigratorImpl {
    //Logger
    private static YFCLogCategory cat = YFCLogCategory.instance(XMLMigrator.class);
    
    /**
     * Loading mode flags, overwritten by setFlags from boolean attributes of the entry element
     * (TruncateTable, DeleteEntity, InsertEntity, ResetEntityAttributes); bHasListElement instead
     * reflects whether ChildListClass is non-void.
     */
    boolean bTruncateTable;
    boolean bDeleteEntity;
    boolean bInsertEntity;
    boolean bResetEntity;
    boolean bHasListElement;
    /**
     * Comes from ResetVoidAttributes and makes processFile call inheritOldAttrs, and it is one of
     * the modes that delete an existing row before rewriting it.
     */
    boolean bResetVoidAttrs;
    
    /**
     * Comes from ResetChangedAttributes, but invokeInserts forces it to false for entries with a
     * child list class; when true, records are merged into the existing row and updated instead of
     * being rewritten.
     */
    boolean bResetChangedAttrs;
    boolean bSkipAttributeProtection;
    /**
     * Suppresses the final write in the non-insert modes, while the inserted and updated counters
     * still advance.
     */
    boolean bSkipAllUpdates;  
    /**
     * Set from SkipValidations; makes setMethods bind basicReadXML instead of readXML for standard
     * entities.
     */
    boolean bUseBasicReadXML;
    
    //Force update of MODIFYTS column?
    //Set system property "ForceModifyTsUpdate" to override ModifyTS of setup XML
    //When this is true, all records will have the latest modifyts. This flag is set
    //when the migrator is created.
	boolean bResetModifytsOnUpdate = false;
	
    //Used for reflection
    Method readXMLMethod;
    /**
     * Bound by setMethods from the entity class; the custom branch looks up getXMLAttributeNames
     * with no parameters, the standard branch with one String parameter.
     */
    Method XMLAttrNamesMethod;
    Method copyFromMethod;
    /**
     * processFile invokes this on a fresh entity to learn the table code, so setMethods must have
     * run before processFile.
     */
    Method getTableCode;

    /**
     * DBHome operations bound by setMethods. For standard entities deleteRecursiveMethod is
     * deleteRecursive and insertMethod is updateRecursive unless the entry names another method;
     * for custom entities they are deleteNoCheck and updateNoCheck, and selectWithKeyMethod and
     * copyFromMethod keep whatever they held before.
     */
    Method deleteMethod;
    Method deleteRecursiveMethod;
	/**
	 * Takes the whole record element, so the lookup key is whatever the XML carries after primary
	 * key preprocessing.
	 */
	Method selectWithKeyMethod;
    Method insertMethod;
    Method updateMethod;
    /**
     * Static factory on the DBHome class; the standard lookup takes no arguments, the custom
     * lookup takes one String.
     */
    Method getInstance;
    /**
     * Null unless the entity class has a public setModifyts method; processFile invokes it only
     * when ForceModifyTsUpdate is on.
     */
    Method setModifyts;
    
    /**
     * Set by invokeInserts for each entry and read by setMethods and processFile to choose between
     * the custom path and the reflective path.
     */
    boolean isCustomEntity = false; 
    
    public XMLMigrator() {
        super();
        
        // Read once per instance; when Utils.isTrue accepts the value, the flag holds for every
        // entry this instance loads.
        String sResetModifytsOnUpdate = System.getProperty("ForceModifyTsUpdate");
        if( sResetModifytsOnUpdate != null && Utils.isTrue(sResetModifytsOnUpdate) ) {
        	System.out.println("Overriding modifyts during this run.");
        	bResetModifytsOnUpdate = true;        	
        }
    }    
    
    /**
     * This method is implemented to apply the setup XMl to the database 
     */
    public void migrate(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
        // A restart element already marked complete returns at once, so a rerun does not load the
        // files again.
        if (getMigrationStatus(eRestartInfo) == true) {
            //Migration is complete
            return;
        }
        
        // Defaults to false when absent; passed down to preProcessCurrentEntry, where true stops
        // primary key generation even when OVERRIDE_PK_GENERATION is set.
        boolean suppressOverridePKGen = eRestartInfo.getBooleanAttribute("SuppressOverridePKGen", false);
        
        YFCElement eEntityList = eRestartInfo.getChildElement("EntityList");
        // Entries load in document order; migrateEntity returns early for those marked Completed,
        // so a rerun after a failure resumes at the first unfinished entry.
        for (YFCElement eEntity : eEntityList.getChildren()) {
             migrateEntity(oEnv, eEntity, suppressOverridePKGen);
        }
        
        // Reached only when every entry succeeded, because migrateEntity rethrows; the overall
        // status is set before the final commit.
        setMigrationStatus(true, eRestartInfo);
        commit(oEnv);
    }

    /**
     * Unlike migrate, no completion status is checked or set here, so each entry is extracted on
     * each call.
     */
    public void extract(YFSContext oEnv, YFCElement eRestartInfo) throws Exception {
        YFCElement eEntityList = eRestartInfo.getChildElement("EntityList");
        for (Iterator i = eEntityList.getChildren(); i.hasNext();) {
            YFCElement eEntity = (YFCElement) i.next();
            invokeGetXML(oEnv, eEntity);
        }
    }
    
    /**
     * Builds a keyset paging clause for tables with exactly one primary key column: rows greater
     * than the last key read, ordered by that column. Composite or missing keys give an empty
     * string, which invokeGetXML treats as reading the whole table in one pass. Example: a column
     * ITEM_KEY and a last key O'Neil give WHERE ITEM_KEY > 'O''Neil' ORDER BY ITEM_KEY.
     */
    private String getWhereClause(YFCEntityDBHome oDBHome, YFCEntity last) {
        String[] pkeys = oDBHome.getPrimaryKeyAttrNames();
        if (pkeys != null && pkeys.length == 1){
            String pkName = pkeys[0];
            // Before the first page a single space serves as the lower bound, so the first query
            // starts from keys greater than a blank.
            String pkValue = (last == null) ? " " : last.getPrimaryKey();
            //Escape quotes so the key cannot break out of the literal
            if (pkValue != null) {
                pkValue = pkValue.replace("'", "''");
            }
            StringBuffer sWhere = new StringBuffer(" WHERE "); 
            sWhere.append(oDBHome.getColumnName(pkName))
                  .append(" > '")
                  .append(pkValue)
                  .append("'");
            sWhere.append(" ORDER BY ")
                  .append(oDBHome.getColumnName(pkName));
            System.out.println("Restart Where clause:"+sWhere.toString());
            return sWhere.toString();
        } else {
          return "";
        }
    }
    
    /**
     * Extracts one entry: resolves its DBHome, then writes pages of rows as XML files under the
     * entry's directory, removing audit attributes from each row first.
     */
    private void invokeGetXML(YFSContext oEnv, YFCElement eEntity) throws Exception {
        String sEntity = eEntity.getAttribute("Class");
	    String tableName = getCustomEntityName(eEntity);
        Class aDBHome = null;
        Method getInstance = null;
        
        YFCEntityDBHome oEntityDBHome = null;
        
        // CustomEntity entries get a home built from the table name; the others load the class
        // named by yfs.dbhome.package plus Class plus DBHome and call its static getInstance,
        // where the receiver argument is ignored.
        if ("CustomEntity".equalsIgnoreCase(sEntity)) {
            oEntityDBHome = new CustomEntityDBHome(tableName);
        } else {
            //Get DBHome from DBHome entity
            aDBHome = Class.forName (getProperty("yfs.dbhome.package") + 
                                         "." + sEntity + "DBHome");
        
            //Get Entity reference
            getInstance = aDBHome.getMethod("getInstance");
            oEntityDBHome = (YFCEntityDBHome) getInstance.invoke(aDBHome);    
        }
        
        
        //Open a writer
        String sXMLFile = getXMLDirectory(eEntity) + "/" + eEntity.getAttribute("XMLFile");
        //Remove the extension  of the file extension
        String sXMLOrigFile = sXMLFile.substring(0, sXMLFile.length() - (".xml").length() );
        
        cat.info(G11N.getString("resources/afc",
                "Extracting Entity: {1}", new String [] {eEntity.getAttribute("Class")}));

    //create an XML on the base of given entity
	if ("CustomEntity".equalsIgnoreCase(sEntity)) {
		// For custom entries the table name becomes the element name, so table ABC is written as
		// an ABCList root holding ABC elements.
		sEntity = tableName;
	}
	// These outlive each pass: oEntity keeps the last row written and becomes the lower bound of
	// the next query through getWhereClause, which depends on the ORDER BY.
	List l = null;
	YFCElement template = null;
	YFCEntity oEntity = null;
	int fileCtr = 0;
	String sWhere = null;
        // Extraction pages through the table. Each pass reads up to
        // yfs.migrator.extract.numrecordstobuffer rows (default 20000) that follow the last entity
        // of the previous pass. With a single key column the loop stops only after a pass returns
        // nothing, so the last file written holds an empty list; other tables are read whole in one
        // pass. For example, 45000 rows with the default buffer give
        // the base file plus _1 with 20000 rows each, _2 with 5000 rows, and an empty _3.
        do {
	           //assign the file name
              cat.debug("XMLFile-[" + sXMLFile + "]");
              // A new UTF-8 writer is opened on each pass, first on the configured file name, then
              // on the numbered names built at the end of the pass.
              OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(
                                          sXMLFile), "UTF-8");
	
            //create full xml for the entity
            YFCDocument odoc  = YFCDocument.createDocument(sEntity+"List");
            YFCElement root = odoc.getDocumentElement();
            
            //Get Records
            sWhere = getWhereClause(oEntityDBHome, oEntity);
            // Paged reads pass the configured buffer size as the row limit; whole-table reads pass
            // Integer.MAX_VALUE.
            l = oEntityDBHome.listWithWhere(oEnv, sWhere, sWhere.length() > 0 ? YFCConfigurator.getInstance().getIntProperty("yfs.migrator.extract.numrecordstobuffer", 20000) : Integer.MAX_VALUE);
            Iterator i = l.iterator();
            
            while (i.hasNext())
            {
            oEntity  = (YFCEntity) i.next();
            // The template is built once from the first row and reused for every later row and
            // file: each attribute whose XML group differs from the entity tag gets an empty child
            // of that group name, which getXML uses to place grouped attributes.
            if(template == null) {
               template = YFCDocument.createDocument(sEntity).getDocumentElement();
	      Set s = oEntityDBHome.getAttributeNames();
	      Iterator iter = s.iterator();
              while(iter.hasNext())
              {
               String xmlAttribute = (String)iter.next();
               String xmlGroup = oEntity.getXMLGroup(xmlAttribute);
               if (!xmlGroup.equals(template.getNodeName()))
                  template.getChildElement(xmlGroup, true);
              }
            }	        
	       YFCElement oEntityGetXML = oEntity.getXML(odoc, template);
               // Lock ids, audit timestamps, program ids and user ids are stripped so the file
               // holds only business data.
               resetTimeStampAttributes(oEntityGetXML);
               root.appendChild(oEntityGetXML);                
	    }  
	    odoc.serialize(writer, true);
            writer.close();
            fileCtr++;
            // Names are built from the original base, so they run Items_1.xml, Items_2.xml rather
            // than stacking suffixes.
            sXMLFile = sXMLOrigFile + "_" + fileCtr + ".xml";
	  } while (l.size() > 0 && sWhere.length() > 0);
    }
    
    
    /**
     * Loads one entry and marks it Completed on the restart element before committing; an entry
     * already Completed is skipped.
     */
    private void migrateEntity(YFSContext oEnv, YFCElement eEntity, boolean suppressOverridePKGen) throws Exception {
            if (eEntity.getBooleanAttribute("Completed")) {
                return;
            }
            
            try {
            	cat.info(G11N.getString("resources/afc", "Loading Entity: {1}", new String [] {eEntity.getAttribute("Class")}));
                invokeInserts(oEnv, eEntity, suppressOverridePKGen);
                eEntity.setAttribute("Completed", true);
                commit(oEnv);
            } catch (Exception ex) {
            	cat.error(G11N.getString("resources/afc", "Failed to Load entity: {1}, while processing XML File: {2}", 
                        new String [] {eEntity.getAttribute("Class"), eEntity.getAttribute("XMLFile")}));
		appendError(G11N.getString("resources/afc", "Failed to Load entity: {1}, while processing XML File: {2}", 
                        new String [] {eEntity.getAttribute("Class"), eEntity.getAttribute("XMLFile")}));
                throw ex;
            }
            
    }
    
    //Cache the XML Directory per taskinfo group
    private ThreadLocal xmlDirectory = new ThreadLocal();

    /**
     * Resolves the directory of an entry's XML files, cached per thread: once a non-void value is
     * stored, each later call on that thread returns it whatever element is passed. Otherwise it
     * climbs parents to TaskInfo: UpgradeXML=Y gives the upgrade directory plus "/" plus
     * UpgradeVersion; else the TaskInfo's own yfs.migrator.xml.directory attribute; else the
     * property of that name. Climbing past the root, a null element, also falls back to the
     * property.
     */
    private String getXMLDirectory(YFCElement elem) {
        String dir = (String) xmlDirectory.get();
        if( !YFCObject.isVoid(dir) ) {
            return dir;
        }

        if( elem == null ) {
              dir = getProperty("yfs.migrator.xml.directory");
        } else if( elem.getNodeName().equals("TaskInfo") ) {
                  if( (elem.hasAttribute("UpgradeXML") && (elem.getAttribute("UpgradeXML").equals("Y") )) ) {
                      dir = getProperty("yfs.migrator.upgrade.xml.directory")+"/"+elem.getAttribute("UpgradeVersion");
                  } else {
                         if( elem.hasAttribute("yfs.migrator.xml.directory") ) {
                             dir = elem.getAttribute("yfs.migrator.xml.directory");
                         } else {
                                dir = getProperty("yfs.migrator.xml.directory");
                         }
                  }
                } else {
                    dir = getXMLDirectory(elem.getParentElement());
                }

        xmlDirectory.set(dir);
        return dir;                               
    }
    
    /**
     * Calls the Base class's static newInstance and returns the runtime class of the result;
     * processFile instantiates that class directly and setMethods reflects on it.
     */
    private Class getEntityClass(Class aEntityBase) throws Exception {
        Method newInstance = aEntityBase.getMethod("newInstance");
        Object o = newInstance.invoke(aEntityBase);
        return o.getClass();
    }
    
    private Class getCustomEntityClass(String entityName) throws Exception {
        CustomEntityDBHome home = new CustomEntityDBHome(entityName);
        CustomEntity custEntity = home.newCustomEntityInstance();
        return custEntity.getClass();
    }
    
    /**
     * Table name for a custom entry: a non-void TableName wins; otherwise the XMLFile name up to
     * its first dot, so ABC.data.xml yields ABC. A name with no dot makes substring throw, since
     * indexOf returns -1.
     */
    private String getCustomEntityName(YFCElement eEntity) {
	    String entityName = null;
	    
	    if (eEntity != null && eEntity.hasAttribute("TableName")) {
		 entityName = eEntity.getAttribute("TableName"); 
		 if (!YFCCommon.isVoid(entityName)) {
		     return entityName;
		 }
	    }
	    
	    String xmlFile = eEntity.getAttribute("XMLFile");
	    entityName = xmlFile.substring(0, xmlFile.indexOf("."));
	    
	    return entityName;
    }
    
    private CustomEntity getCustomEntity(String entityName) throws Exception {
        CustomEntityDBHome home = new CustomEntityDBHome(entityName);
    	return home.newCustomEntityInstance();
    }
    
    /**
     * Prepares and loads one entry. The order matters: isCustomEntity must be set before
     * setMethods and processFile read it, setFlags must run before setMethods reads
     * bUseBasicReadXML, and setMethods must bind getTableCode and the DBHome methods before
     * processFile invokes them.
     */
    private void invokeInserts(YFSContext oEnv, YFCElement eEntity, boolean suppressOverridePKGen) throws Exception {        
        String sEntity = eEntity.getAttribute("Class");
        Class aDBHome = null;
        Class aEntityBase = null;
        Class aEntity = null;
        
        if ("CustomEntity".equalsIgnoreCase(sEntity)) {
            isCustomEntity = true;            
        
            aDBHome = Class.forName ("com.pelmevel.tools.migrator.custom.CustomEntityDBHome");
    	    aEntityBase = Class.forName ("com.pelmevel.tools.migrator.custom.CustomEntity");
    	    aEntity = getCustomEntityClass(getCustomEntityName(eEntity));
        } else {
            isCustomEntity = false;
        
            //Get DBHome from DBHome entity
            aDBHome = Class.forName (getProperty("yfs.dbhome.package") + "." + sEntity + "DBHome");
            // Both names derive from the entry's Class attribute and the configured package; the
            // class actually instantiated later is the runtime class returned through the Base
            // class.
            aEntityBase = Class.forName (getProperty("yfs.dbhome.package") + "." + sEntity + "Base");
            
            //Get Entity reference
            aEntity    = getEntityClass(aEntityBase);
        }
        
        //Directory for Input XMl
        String sDirName = getXMLDirectory(eEntity);
        setFlags(eEntity);
        
        // With a child list class, ResetChangedAttributes is switched off whatever the entry says,
        // so such entries take the delete-and-rewrite path instead of the merge path.
        if (bHasListElement) {
        	bResetChangedAttrs = false;
			cat.debug("List element present");
        } else if (bHasListElement) {
			bResetChangedAttrs = true;
            cat.debug("Doesn't have list element and one file processed");
        } 
        
        setMethods(aEntity, aDBHome, aEntityBase, eEntity);
        processFile(oEnv, aEntity, aEntityBase, aDBHome, eEntity, sDirName,  eEntity.getAttribute("XMLFile"), suppressOverridePKGen);
    }

static Map customTablesAndKeys = new HashMap();

/**
 * Collects the Name of every Attribute element under the entry's ExcludeAttributes child, at any
 * depth since getElementsByTagName searches descendants, skipping void names. Without
 * ExcludeAttributes the list is empty and nothing is excluded.
 */
public List getExcludeAttribs(YFCElement oEntity) {
            List AttribList = new ArrayList();

            YFCElement elemAttribList = oEntity.getChildElement("ExcludeAttributes");
            if( elemAttribList != null) {
                YFCNodeList oAttribList = elemAttribList.getElementsByTagName("Attribute");
                for(int i = 0; i < oAttribList.getLength(); i++) {
                  YFCElement temp = (YFCElement) oAttribList.item(i);
                  String sAttrName = temp.getAttribute("Name");
                  if( !YFCObject.isVoid(sAttrName) ) {
                      AttribList.add(sAttrName);
                  }
                }
            }
            return AttribList;
        }
    
    /**
     * Used when neither reset flag is set: for each attribute of the current record that is in the
     * exclude list and has a non-null value on the existing entity, that existing value is set
     * back on the record, so those columns keep their database values while other file values
     * stand. With no existing row it does nothing.
     */
    private void excludeAttribs(YFCEntity oOld, List excludeAttrs) {
         if (oOld == null) {
           return;
         }
	        
         YFCElement newelem = getCurrentRecord();
	       
	       Map attrs = newelem.getAttributes();
	       Map oldAttrs = new HashMap();
	       
	       for (Iterator i = attrs.keySet().iterator(); i.hasNext(); ) {
	           String key = (String) i.next();
	           //Handling the fact that the the attr values have the names as in the XML.
	           //e.g. "CustomerID/CustomerKey"
	           Object value = oOld.getAttrForXMLName(key);
	           if (excludeAttrs.contains(key) && value != null) {
	            oldAttrs.put(key, value.toString());
	           }
	        }
	        newelem.setAttributes(oldAttrs);    
      }
      
    /**
     * For ResetChangedAttributes: the existing row's XML from basicGetXML receives the file's
     * non-excluded attribute values, localized where translatable, and is read back into the
     * existing entity, which processFile then updates. With no existing row nothing happens and
     * processFile skips the update.
     */
    private void inheritChangedAttrs(YCPBaseLanguageUtil langUtil, YFSContext ctx, String tableCode, YFCEntity oOld, List excludeAttrs) throws Exception {   	        
         if (oOld == null) {
           return;
         }
	        
        YFCElement newelem = getCurrentRecord();

        YFCDocument oDoc = YFCDocument.createDocument();
        YFCElement oldElement = oOld.basicGetXML(oDoc);

        copyAttributes(langUtil, ctx, tableCode, newelem, oldElement, excludeAttrs);

        readXMLMethod.invoke(oOld, new Object[] {oldElement});  
     }

     /**
      * Copies fromElem attributes onto toElem except excluded keys, then recurses into each toElem
      * child paired with fromElem's first child of the same tag. A missing counterpart ends that
      * branch through the null check, and children that exist only in fromElem are never added, so
      * the file can change nested groups only where the stored XML already has them.
      */
     private void copyAttributes(YCPBaseLanguageUtil langUtil, YFSContext ctx, String tableCode, YFCElement fromElem, YFCElement toElem, Collection excludeAttrs) {
         if (toElem == null || fromElem == null) {
           return;
         }
         
        Iterator i = fromElem.getAttributes().keySet().iterator();
        while( i.hasNext() ) {
          String key = (String) i.next();
          String value = fromElem.getAttribute(key);
      	  if (!excludeAttrs.contains(key)) {
      	        value = processLocalizedValue(langUtil, ctx, tableCode, key, value);
      	      toElem.setAttribute(key, value);
      	  }
    	}
    	  
        for( Iterator childIter = toElem.getChildren(); childIter.hasNext(); ) {
           YFCElement toChild = (YFCElement) childIter.next(); // e.g. Organization
           YFCElement fromChild = fromElem.getChildElement(toChild.getTagName());
           copyAttributes(langUtil, ctx, tableCode, fromChild, toChild, excludeAttrs);
        }
    }

     /**
      * For ResetVoidAttributes: every attribute key present in the file record is given the
      * existing entity's value. Non-excluded keys always take it; excluded keys take it only when
      * it is non-void, with whole doubles shortened. A fractional double keeps its form: 12.5
      * gives intValue 12, which differs, so 12.5 is written.
      */
     private void inheritOldAttrs(YFCEntity oOld, List excludeAttrs){
         if (oOld == null) {
           return;
         }
         YFCElement newelem = getCurrentRecord();
 	       
	       Map attrs = newelem.getAttributes();
	       Map oldAttrs = new HashMap();
	       
	       for (Iterator i = attrs.keySet().iterator(); i.hasNext(); ) {
	           String key = (String) i.next();
	           //Handling the fact that the the attr values have the names as in the XML.
	           //e.g. "CustomerID/CustomerKey"
	           Object value = oOld.getAttrForXMLName(key);
	           if (!excludeAttrs.contains(key)) {
	               oldAttrs.put(key, value.toString());
	           } else if (!YFCObject.isVoid(value)) { // do not put null attribs
                			    	   
	        	   //A whole number stored as a double (e.g. 12345.0)
	        	   //is written as 12345 and not as 12345.0
	        	   if(value instanceof Double) {  		   
	        		   int intValue = ((Double)value).intValue();
	        		   double doubleValue = ((Double)value).doubleValue();
	        		   
	        		   if(intValue == doubleValue) {
	        			   value = new Integer(intValue);
	        		   }	        		    
	        	   }
	    	   	   
	               oldAttrs.put(key, value.toString());
	           }
	        }
	        newelem.setAttributes(oldAttrs);
     }

    //template methods
    public YFCEntity preProcessRecord(YFSContext oEnv, YFCEntity oOld, YFCEntity oNew) {
        return oOld;
    }
    
    //end template methods
    
    private ThreadLocal _eOneRec = new ThreadLocal();

    protected void setCurrentRecord(YFCElement eOneRec) {
     _eOneRec.set(eOneRec);
    }
    
    protected YFCElement getCurrentRecord() {
     return (YFCElement) _eOneRec.get();
    }
 
 //remove lock ids, timestamps, prog ids and user ids
 private void resetTimeStampAttributes(YFCElement oEntity){
       oEntity.removeAttribute("Lockid");
       oEntity.removeAttribute("LockId");

       oEntity.removeAttribute("Modifyts");
       oEntity.removeAttribute("ModifyTS");

       oEntity.removeAttribute("Createts");
       oEntity.removeAttribute("CreateTS");

       oEntity.removeAttribute("Createprogid");
       oEntity.removeAttribute("CreateProgId");

       oEntity.removeAttribute("Modifyprogid");
       oEntity.removeAttribute("ModifyProgId");

       oEntity.removeAttribute("Createuserid");
       oEntity.removeAttribute("Modifyuserid");

       oEntity.removeAttribute("CreateUserId");
       oEntity.removeAttribute("ModifyUserId");
 }

    //TODO: break up the method into smaller chunks
    private boolean processFile(YFSContext oEnv, Class aEntity, Class aEntityBase, Class aDBHome, 
                     YFCElement eEntity, String sDirName, String sFile, boolean suppressOverridePKGen) throws Exception {

    // Loads every child of the XML file's root as one record, counting processed, inserted,
    // deleted and updated records and committing at intervals on the standard path and once at the
    // end.
    YFCEntity oEntity = null; 
		
    // Custom entries build the entity from the table name; standard entries use the no-argument
    // constructor of the runtime class. This entity supplies the table code and later serves
    // attribute protection.
    if (isCustomEntity) {
    	oEntity = getCustomEntity (getCustomEntityName (eEntity));
    } else {
    oEntity = (YFCEntity) aEntity.newInstance();
    }
		
    oEntity.setDBContext(oEnv);
    
    YCPBaseLanguageUtil languageUtil = new YCPBaseLanguageUtil();
    String sTableCode = (String) getTableCode.invoke(oEntity);
		// The table code is registered as the TableName fact on the pool resolver before any
		// statement runs.
		oEnv.getPoolResolver().addFact("TableName", sTableCode); 
    
    // Truncation runs as DELETE FROM the table code, records the affected row count under
    // NumRecordsDeleted, and commits before the file is read, so the rows stay removed even if
    // loading then fails.
    if(bTruncateTable){
      String sTruncQuery = "DELETE FROM " + sTableCode;
      Statement stmt = oEnv.getConnectionForTable(sTableCode).createStatement();
      appendStatistics(sTableCode, "NumRecordsDeleted", stmt.executeUpdate(sTruncQuery));
      stmt.close();
      commit(oEnv);
    }
    
    String sXMLFile = sDirName + "/" + sFile;
    cat.debug("processing XMLFile-[" + sXMLFile + "]");
    // Record count between commits on the standard path; with 0 the check passes after every
    // record.
    long lCommitCount = eEntity.getLongAttribute("CommitCount");
		
    
    //Factored out the logic for including Attribs
    List excludeAttrs = getExcludeAttribs(eEntity);
    
    //This is to display a warning that a particular table and key is already present in the DB and is overridden.
    //Can help in identifying the multiple files which have the same entries
    //requires System property "WarnUniqueConstraintViolation" to be passed in
    String displyUniqueConstraintInfo = System.getProperty("WarnUniqueConstraintViolation");

    // The whole file is parsed into memory; each child of the root is one record.
    YFCElement root = (YFCDocument.getDocumentForXMLFile(sXMLFile)).
                        getDocumentElement();
                                    
    // Substitution runs over the whole document first; standard records get it again on their
    // imported copy after localization.
    applyVariableSubstitution(oEnv, sXMLFile, root);
                	
    int iNumRecsProcessed = 0;
    int iNumRecsProcessedAfterCommit = 0;
    int iNumRecsInserted = 0;
    int iNumRecsUpdated = 0;
    int iNumRecsDeleted = 0;

    // Custom path: no existing row is looked up; each record is read into a fresh CustomEntity and
    // written through the home's own methods rather than the reflected Method fields, with no
    // periodic commits.
    if (isCustomEntity) {
            String tableName = getCustomEntityName(eEntity);
            CustomEntityDBHome oEntityDBHome = new CustomEntityDBHome(tableName);
            String sEntityClass = eEntity.getAttribute("Class");

        	for ( Iterator entityEntries=root.getChildren(); entityEntries.hasNext();) {
                YFCElement eCurrentEntry = (YFCElement)entityEntries.next();           
                setCurrentRecord(eCurrentEntry);
                
                iNumRecsProcessed++;

                CustomEntity oDelEntity = oEntityDBHome.newCustomEntityInstance();
                
                YFCDocument newDoc = YFCDocument.createDocument();
                // The record is imported into a new document so readXML works on a copy.
                YFCElement inElem = newDoc.importNode( getCurrentRecord(), true);
            	
                oDelEntity.readXML(inElem);
                oDelEntity.setFlags(true);
                
            	// Protection checks are class-wide: an entity listed under fromdelete while
            	// DeleteEntity is on, or under fromchange while any reset mode is on, skips the
            	// record entirely.
            	if (oDelEntity != null) {
            	   // Do not delete or change the entity if it is protected by the user.
          		if((bDeleteEntity && isEntityProtectedFromDelete(aEntity))||
         		        ((bResetChangedAttrs || bResetVoidAttrs || bResetEntity)
         		                	          								&& isEntityProtectedFromChange(aEntity))) {
         		   	continue;
         		}
              
                // Protected columns are removed from the current record element, with oEntity
                // serving only for XML group lookups.
                if( !bSkipAttributeProtection ) {
                cat.debug("Element before attribute protection:--" + eCurrentEntry.toString());
         				
                doAttributeProtec(oEntity, getProtectedAttributes(sEntityClass), eCurrentEntry, oEntityDBHome);
				
                cat.debug("Element after attribute protection:--" + eCurrentEntry.toString());
                }
              
              
              }

              
            // DeleteEntity clears oEntity; ResetChangedAttributes updates the row built from the
            // file through the home's update, and the write further down is then skipped.
            if(bDeleteEntity) 
            {
            	oEntity = null;
            } else if(bResetChangedAttrs) {
                //Dont do a readxml for such table-specific implementations.
                
            	oEntityDBHome.update(oEnv, oDelEntity);
            } 
            
            try {
            	cat.debug("Truncate:" + bTruncateTable);
				cat.debug("DeleteEntity:" + bDeleteEntity);
                cat.debug("InsertEntity:" + bInsertEntity);
                cat.debug("ResetEntityAttributes:" + bResetEntity);
                cat.debug("HasChildListInXMLFile:" + bHasListElement);
                cat.debug("ResetVoidAttributes:" + bResetVoidAttrs);
                cat.debug("ResetChangedAttributes:" + bResetChangedAttrs);

          
            	// With InsertEntity the record is inserted without any delete.
            	if(bInsertEntity) {
                    oEntityDBHome.insert(oEnv, oDelEntity);
                      
        		    iNumRecsInserted++;
            	} else {
    				// Delete rule: only with DeleteEntity or a reset mode and never under
    				// ResetChangedAttributes; with a child list the row is deleted only under
    				// DeleteEntity, without one it is deleted under any of those modes.
    				boolean bRecDeleted = false;                  
                    cat.debug(String.valueOf((oDelEntity != null) &&
        								 !bResetChangedAttrs));

                    //Delete old record (force only if it is a unique index violation)
    				if ((oDelEntity != null) &&
        								 !bResetChangedAttrs &&
        								 (bDeleteEntity || bResetEntity ||
        								  bResetVoidAttrs)) {
		                
            				cat.debug("Trying to Delete");
        					if(bDeleteEntity && bHasListElement) {
        					    oEntityDBHome.delete(oEnv, oDelEntity); 
        					    
        					    bRecDeleted = true;
        					    
								cat.debug("WARNING: Unique Contraint violation found: Overriding old record for the key : " 
								+oDelEntity.getTableName() + " : " + oDelEntity.getPrimaryKey());
								//When system property is set by user show a warning. 
								if(displyUniqueConstraintInfo != null 
										& Utils.isTrue(displyUniqueConstraintInfo)){
								  cat.info(G11N.getString("resources/afc", "WARNING: Unique Contraint violation found: Overriding old record for the key : {1} : {2}", 
								    new String [] {oDelEntity.getTableName(), oDelEntity.getPrimaryKey()}));
								}
										} else if(!bHasListElement) {
											//If it itself does't have a child element
									oEntityDBHome.delete(oEnv, oDelEntity); 
												
									bRecDeleted = true;
            				}
        					
        					//Mark the entity as new so it is inserted after the delete
        					if( (oEntity != null) && !bHasListElement) {
        					  // Marking the entity new after the delete lets the following write
        					  // insert it.
        					  oEntity.setNewRecord(true);
        					}
    				}
            					
    				// Example: ResetEntityAttributes without a child list deletes and rewrites the
    				// record, counting it as inserted; a record not deleted counts as updated;
    				// under DeleteEntity only actual deletions are counted.
    				if(!bDeleteEntity) {
    					if(bRecDeleted) {
    						iNumRecsInserted++;
                        } else {
    						iNumRecsUpdated++;
                        }
       
                        if( !bResetChangedAttrs && !bSkipAllUpdates ) {         				
                        	if( bResetModifytsOnUpdate && (setModifyts != null) ) {
                        	}

                        	cat.debug("Invoking insert method");
        					oEntityDBHome.insert(oEnv, oDelEntity); 
        				}
    					
                    } else if(bRecDeleted) {
    						iNumRecsDeleted++;
                    }
					
            		}
					
                    iNumRecsProcessedAfterCommit++;
   
            } catch(Exception ex) {
            	// Any exception that is not itself a YFCException is rethrown wrapped in a new
            	// YFCException.
            	YFCException yex = null;
                if( ex instanceof YFCException ) {
                	yex = (YFCException)ex;
                } else if( ex instanceof InvocationTargetException ) {
					Throwable temp = ((InvocationTargetException)ex).getTargetException();
                	if(temp instanceof YFCException) {
                	}
                }
        
				if( yex != null ) {
					// With error code YFC0001 the record is skipped through continue, logged as an
					// error only under InsertEntity and otherwise only in verbose output; any
					// other code is rethrown and ends the entry.
					if( YFCUtils.equals(yex.getLastErrorCode(), "YFC0001") ) {
						//If we are inserting, then just skip. In case of duplicates, we 
						//always skip the later records
						if(bInsertEntity) {
							if( YFCLogManager.verboseEnabled ) {
								cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
							}
							cat.error(G11N.getString("resources/afc", "Failed to insert Record {1}", new String [] {getCurrentRecord().getString()}));
							cat.error(yex);
						} else {
							if( YFCLogManager.verboseEnabled ) {
								cat.verbose("Ignoring duplicate record for " +  getCurrentRecord().getString());
							}
						}
						continue;
					} else {
						if( YFCLogManager.verboseEnabled ) {
							cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
						}
						cat.error(yex);
						throw yex;
					}
				} else {
					throw new YFCException(ex);
				}
            }
            }         //while end
        } else {
    //Get the appropriate methods
    YFCEntityDBHome oEntityDBHome = (YFCEntityDBHome) getInstance.invoke( aDBHome );
		// Standard path: each record is matched against its existing row, merged according to the
		// mode flags, and written through the reflected DBHome methods.
		String sEntityClass = eEntity.getAttribute("Class");
		
        for ( Iterator entityEntries=root.getChildren(); entityEntries.hasNext();) {

          YFCElement eCurrentEntry = (YFCElement)entityEntries.next();           
          // Primary key generation runs before the lookup so a generated key is already in the XML
          // that selectWithKey reads.
          preProcessCurrentEntry(oEnv, eCurrentEntry, sTableCode, suppressOverridePKGen);
          setCurrentRecord(eCurrentEntry);
                				
          iNumRecsProcessed++;

          //Look up the existing record for the entry
          YFCEntity oDelEntity = (YFCEntity) selectWithKeyMethod.invoke(oEntityDBHome, new Object[] { oEnv, getCurrentRecord()  } );
			              
          // Only records with an existing row can be skipped by entity protection; new rows always
          // load.
          if (oDelEntity != null) {
			if((bDeleteEntity && isEntityProtectedFromDelete(aEntity))||
					((bResetChangedAttrs || bResetVoidAttrs || bResetEntity)
                	 && isEntityProtectedFromChange(aEntity))) {
			   	continue;
			}
              
            if( !bSkipAttributeProtection ) {
              cat.debug("Element before attribute protection:--" + eCurrentEntry.toString());
                                
              // Columns listed in yfs.migrator.protect.attributes for the entry's Class are
              // removed from the record, so the file supplies no values for them.
              doAttributeProtec(oEntity, getProtectedAttributes(sEntityClass), eCurrentEntry, oEntityDBHome);
                                
              cat.debug("Element after attribute protection:--" + eCurrentEntry.toString());
            }
          } 
                                           
          // DeleteEntity builds nothing from the file; the deletion happens in the try block
          // below.
          if(bDeleteEntity)  {
                //The delete happens where the insert is invoked.
                oEntity = null;
          } else if(bResetChangedAttrs) {
            // Dont do a readxml for such table-specific implementations. 
            inheritChangedAttrs(languageUtil, oEnv, sTableCode, oDelEntity, excludeAttrs);
            if (oDelEntity != null) {
              updateMethod.invoke(oEntityDBHome, new Object[] { oEnv, oDelEntity});
            }
          } else {
            //Copy from old instance only if this is not to be re-set
            if( !bResetEntity) {
             if(bResetVoidAttrs) {
               inheritOldAttrs(oDelEntity, excludeAttrs);
             } else {
               //instead of inheriting old items, 
               //exclude the attribs that need not be used to
               //be overidden when updating
               excludeAttribs(oDelEntity, excludeAttrs);
             }
            }
                                    
            oEntity = null;
            //Only look up an existing entity when the record has a child list
            if( bHasListElement ) {
                oEntity = (YFCEntity) selectWithKeyMethod.invoke(oEntityDBHome, new Object[] { oEnv, eCurrentEntry  } );
            }

            // A fresh instance gets the DB context, as the first entity did.
            if( oEntity == null ) {
                oEntity = (YFCEntity) aEntity.newInstance();
                oEntity.setDBContext(oEnv);
            }
                
            //Copy the old attributes only if it exists in the DB                    
            if(oDelEntity != null) {
                // copyFrom is bound by name alone; it copies the existing row into the new entity
                // before the file's values are laid over it.
                copyFromMethod.invoke(oEntity, new Object[] { oDelEntity });
            }
                                    

        	// Importing into its own document makes localization and substitution change a copy,
        	// not the parsed file.
        	YFCDocument newDoc = YFCDocument.createDocument();
        	YFCElement inElem = newDoc.importNode( getCurrentRecord(), true);
                                    
            //Localize translatable attributes
            filterElementForLocalization(languageUtil, oEnv, sTableCode, inElem);
                                    
            //Resolve variables in the XML against the migration properties
            applyVariableSubstitution(oEnv, sXMLFile, inElem);
                                    
            // Calls readXML, or basicReadXML when SkipValidations is set, to overlay the file's
            // values.
            readXMLMethod.invoke(oEntity, new Object[] { inElem });
          }

          try {
                
            	cat.debug("Truncate:" + bTruncateTable);
				cat.debug("DeleteEntity:" + bDeleteEntity);
                cat.debug("InsertEntity:" + bInsertEntity);
                cat.debug("ResetEntityAttributes:" + bResetEntity);
                cat.debug("HasChildListInXMLFile:" + bHasListElement);
                cat.debug("ResetVoidAttributes:" + bResetVoidAttrs);
                cat.debug("ResetChangedAttributes:" + bResetChangedAttrs);

          
            	if(bInsertEntity) {
                    // InsertEntity writes through insertMethod, updateRecursive unless the entry
                    // names another method, without deleting anything first.
                    insertMethod.invoke(oEntityDBHome, new Object[] { oEnv, oEntity } );
                      
        		    iNumRecsInserted++;
            	} else {
    				boolean bRecDeleted = false;
                  
                    //Let subclasses adjust the old record
                    oDelEntity = preProcessRecord(oEnv, oDelEntity, oEntity);
                    
                    cat.debug(String.valueOf((oDelEntity != null) &&
        								 !bResetChangedAttrs));

                    //Delete old record (force only if it is a unique index violation)
    				if ((oDelEntity != null) &&
        								 !bResetChangedAttrs &&
        								 (bDeleteEntity || bResetEntity ||
        								  bResetVoidAttrs)) {

            				cat.debug("Trying to Delete");
        					if(bDeleteEntity && bHasListElement) {
							// The child-list case uses deleteRecursive; the plain case calls
							// delete with false as its third argument.
							deleteRecursiveMethod.invoke(oEntityDBHome, new Object[] { oEnv	, oDelEntity});
        					    
        					    bRecDeleted = true;
        					    
								cat.debug("WARNING: Unique Contraint violation found: Overriding old record for the key : " 
								+oDelEntity.getTableName() + " : " + oDelEntity.getPrimaryKey());
								//When system property is set by user show a warning. 
								if(displyUniqueConstraintInfo != null 
										& Utils.isTrue(displyUniqueConstraintInfo)){
								  cat.info(G11N.getString("resources/afc", "WARNING: Unique Contraint violation found: Overriding old record for the key : {1} : {2}", 
								    new String [] {oDelEntity.getTableName(), oDelEntity.getPrimaryKey()}));
								}
										} else if(!bHasListElement) {
											//If it itself does't have a child element
									deleteMethod.invoke(oEntityDBHome, new Object[] {oEnv, oDelEntity, new Boolean(false)});

									bRecDeleted = true;
            				}
        					
        					//Mark the entity as new so it is inserted after the delete
        					if( (oEntity != null) && !bHasListElement) {
        					  // Marked new so insertMethod writes it as an insert after the
        					  // delete; with a child list no marking happens.
        					  oEntity.setNewRecord(true);
        					}
    				}
            					
    				if(!bDeleteEntity) {
    					if(bRecDeleted) {
    						iNumRecsInserted++;
                        } else {
    						iNumRecsUpdated++;
                        }
       
                        if( !bResetChangedAttrs && !bSkipAllUpdates ) {         				
                        	// With ForceModifyTsUpdate on, null is passed to setModifyts before
                        	// the write.
                        	if( bResetModifytsOnUpdate && (setModifyts != null) ) {
                        		setModifyts.invoke(oEntity, new Object[] { null });
                        	}

                        	cat.debug("Invoking insert method");
        					insertMethod.invoke(oEntityDBHome, new Object[] { oEnv, oEntity } );
        				}
    					
                    } else if(bRecDeleted) {
    						iNumRecsDeleted++;
                    }
					
            		}
					
                    iNumRecsProcessedAfterCommit++;
            } catch(Exception ex) {
                	// Reflection wraps DBHome exceptions in InvocationTargetException; only a
                	// YFCException cause is classified, and anything else is rethrown wrapped.
                	if (!(ex instanceof InvocationTargetException)) {
						throw new YFCException(ex);
					}
					Throwable temp = ((InvocationTargetException)ex).getTargetException();
                	if (!(temp instanceof YFCException)) {
						throw new YFCException(ex);
					}
					
                    YFCException e =(YFCException)temp;
					// For YFC0001 there is no continue here, so after logging the loop still
					// reaches the commit check; the error is logged only under InsertEntity.
					if( YFCUtils.equals(e.getLastErrorCode(), "YFC0001") ) {
						//If we are inserting, then just skip. In case of duplicates, we 
						//always skip the later records
						if(bInsertEntity) {
							if( YFCLogManager.verboseEnabled ) {
								cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
							}
							cat.error(G11N.getString("resources/afc", "Failed to insert Record {1}", new String [] {getCurrentRecord().getString()}));
							cat.error(e);
						}
					} else {
						if( YFCLogManager.verboseEnabled ) {
							cat.verbose("Failed to insert Record " + getCurrentRecord().getString());
						}
						cat.error(e);
						throw e;
					}
              }

          // Example: CommitCount 100 and 250 records commit after records 100 and 200, each time
          // writing statistics and NumRecordsProcessed; the last 50 are committed by the final
          // block.
          if(iNumRecsProcessedAfterCommit >= lCommitCount)  {
						createStatistice(sTableCode, iNumRecsProcessed, iNumRecsInserted, 
								iNumRecsDeleted, iNumRecsUpdated);
						eEntity.setAttribute("NumRecordsProcessed", iNumRecsProcessed);
						commit(oEnv);
						iNumRecsProcessedAfterCommit = 0;
            }
        }
    }
          
		// Final statistics and commit cover records since the last periodic commit and the whole
		// custom path.
		createStatistice(sTableCode, iNumRecsProcessed, iNumRecsInserted, 
				iNumRecsDeleted, iNumRecsUpdated);
		eEntity.setAttribute("NumRecordsProcessed", iNumRecsProcessed);
		commit(oEnv);
          // Every normal exit returns true; failures surface only as exceptions.
          return true;
    }
    /**
     * Task info properties are merged over the global migrator properties, replacing values for
     * matching keys; putAll writes into the Properties object returned by
     * MigratorMain.getVariableProperties.
     */
    private Properties getVariablesPropertiesFile() {
		Properties variableProperties = MigratorMain.getVariableProperties();
		Properties taskInfoVariableProperties = getTaskInfoVariableProperties();
		if(taskInfoVariableProperties.size()>0) {
			cat.debug("Applying task info properties....");
			variableProperties.putAll(taskInfoVariableProperties);
		}
        return variableProperties;
    }
    
    /**
     * A null element is left alone; the properties are assembled again on each call.
     */
    private void applyVariableSubstitution(YFSContext env, String sXMLFile, YFCElement inElem) {
        if( inElem == null ) {
            return;
        }

        cat.debug("Applying variable substitution.....");

        Properties oProps = getVariablesPropertiesFile();
        processVariableSubs(env, sXMLFile, inElem, oProps);
    }
    
    /**
     * Depth-first: children are resolved before the element's own attributes, and each attribute
     * value is replaced by its resolved form.
     */
    private void processVariableSubs(YFSContext env, String sXMLFile, YFCElement el, Properties oProp) {
        for( Iterator i = el.getChildren(); i.hasNext(); ) {
            YFCElement aElm = (YFCElement) i.next();
            processVariableSubs(env, sXMLFile, aElm, oProp);
        }

        //Now do the subst
        for( Iterator keyIter = el.getAttributes().keySet().iterator(); keyIter.hasNext(); ) {
            String key = (String) keyIter.next();
            try {
            el.setAttribute(key, YFCVariableResolver.getResolvedString(el.getAttribute(key), true, oProp, "#"));
            } catch(YFCException ex) {
                ex.setAttribute("FileName", sXMLFile);
                ex.setAttribute("ElementNodeName", el.getNodeName());
                ex.setAttribute("AttributeKey", key);
                ex.setAttribute("AttributeValue", el.getAttribute(key));
            throw ex;
            }
        }
    }

    /**
     * Example: Class Item reads yfs.migrator.protect.attributes.Item, whose value is a
     * comma-separated list of column names.
     */
    private String getProtectedAttributes(String sEntityClassName) {
        String sProperty = "yfs.migrator.protect.attributes."+sEntityClassName;

        cat.debug("Attribute protection property:--" + sProperty);
        
        String sProtectAttributes = getProperty(sProperty);

        cat.debug("Attributes to be protected:--" + sProtectAttributes);
        return sProtectAttributes;
    }
	
    /**
     * Each comma token is compared as given, without trimming, against the DBHome attribute column
     * names, so in "A, B" the token " B" matches nothing. The first matching attribute is removed
     * from the record. A null or blank list or a null entity does nothing.
     */
    private void doAttributeProtec(YFCEntity oEntity, String sProtectAttributes,
        YFCElement eCurrentEntry, YFCEntityDBHome oEntDBHome) {

        if( sProtectAttributes == null ) {
          return;
        }

        if( sProtectAttributes.trim().length() == 0 ) {
          return;
        }

        if (oEntity == null) {
          return;
        }
        
        StringTokenizer tokens = new StringTokenizer(sProtectAttributes, ",");
		while( tokens.hasMoreTokens() ) {
			String token = tokens.nextToken();
                        //Loop thru all the attributes of the DBHome and match with the
			//ColumnName and proceed.
			Collection attrVals = oEntDBHome.getAttributes();
			for( Iterator attrIter = attrVals.iterator(); attrIter.hasNext();) {
				YFCEntityDBHome.Attribute attrDef = (YFCEntityDBHome.Attribute)attrIter.next();    
				if(YFCObject.equals(attrDef.getColumnName(), token)){
					removeAttrb(oEntity, attrDef.getName(), eCurrentEntry);
					break;
				}
			}
		}
	}

    /**
     * An attribute whose XML group is the record tag is removed from the record itself; otherwise
     * it is removed from the child of that group name, and a missing child leaves the record
     * unchanged.
     */
    private YFCElement removeAttrb(YFCEntity oEnt, String sXMLName, YFCElement inElem) {
        String sXMLGroup = oEnt.getXMLGroup(sXMLName);
                    
        cat.debug("XMLGroup of the attribute:--" + sXMLGroup);
        if( YFCObject.equals(sXMLGroup, inElem.getNodeName()) ) {
            inElem.removeAttribute(sXMLName);
        } else {
            YFCElement childElem = inElem.getChildElement(sXMLGroup);
            if( !YFCObject.isVoid(childElem) ) {
                childElem.removeAttribute(sXMLName);
            }
        }
        return inElem;
    }
    
    /**
     * Reports the four counters under the table code through appendStatistics.
     */
    private void createStatistice(String sTableCode, int iNumRecsProcessed, int iNumRecsInserted, 
			int iNumRecsDeleted, int iNumRecsUpdated) {

    	appendStatistics(sTableCode, "NumRecordsProcessed", iNumRecsProcessed);
		appendStatistics(sTableCode, "NumRecordsInserted", iNumRecsInserted);
		appendStatistics(sTableCode, "NumRecordsDeleted", iNumRecsDeleted);
		appendStatistics(sTableCode, "NumRecordsUpdated", iNumRecsUpdated);
    }
    
    /**
     * Every flag is reread for each entry, so no setting carries over from a previous entry.
     */
    private void setFlags(YFCElement eEntity)
    {
        bTruncateTable = eEntity.getBooleanAttribute("TruncateTable");
        bDeleteEntity = eEntity.getBooleanAttribute("DeleteEntity");
        bInsertEntity = eEntity.getBooleanAttribute("InsertEntity");
        bResetEntity = eEntity.getBooleanAttribute("ResetEntityAttributes");
        bResetVoidAttrs = eEntity.getBooleanAttribute("ResetVoidAttributes");
        bResetChangedAttrs = eEntity.getBooleanAttribute("ResetChangedAttributes");
        bSkipAttributeProtection = eEntity.getBooleanAttribute("SkipAttributeProtection");
        bSkipAllUpdates = eEntity.getBooleanAttribute("SkipAllUpdates");
        bUseBasicReadXML = eEntity.getBooleanAttribute("SkipValidations");

        String sChildClassName = eEntity.getAttribute("ChildListClass");
        if (!YFCCommon.isVoid(sChildClassName)) {
            bHasListElement = true;            
        } else {
            bHasListElement = false;
        }
    }
    
    //Finds a public method by name, ignoring its parameter types
    private Method getMethod(Class aEntity, String methodName) {
        Method []method = aEntity.getMethods();
        for(int i=0; i < method.length; i++) {
            if(method[i].getName().equals(methodName)) {
                return method[i];
            }
        }
        return null;
    }
    
    /**
     * Binds the reflected methods for one entry using exact parameter types with the Base class as
     * the entity type; a missing method throws NoSuchMethodException and the entry fails.
     */
    private void setMethods(Class aEntity, Class aDBHome, Class aEntityBase, YFCElement eEntity) throws Exception {
        if(isCustomEntity) {
	        readXMLMethod = aEntity.getMethod("readXML", new Class[] { YFCElement.class } );
	        XMLAttrNamesMethod = aEntity.getMethod("getXMLAttributeNames", new Class[] {});
	        getTableCode = aEntity.getMethod("getTableCode", new Class[] {});

        	deleteMethod = aDBHome.getMethod("delete", new Class[] { YFCDBContext.class , aEntityBase , boolean.class });
        	deleteRecursiveMethod = aDBHome.getMethod("deleteNoCheck", new Class[] { YFCDBContext.class , aEntityBase });
        	insertMethod = aDBHome.getMethod("updateNoCheck", new Class[] { YFCDBContext.class , aEntityBase} );
        	updateMethod = aDBHome.getMethod("update", new Class[] { YFCDBContext.class , aEntityBase} );

        	getInstance = aDBHome.getMethod("getInstance", new Class[] { String.class });        	
		} else {
			if(bUseBasicReadXML) {
				readXMLMethod = aEntity.getMethod("basicReadXML", new Class[] { YFCElement.class } );
	    	} else {
	    		readXMLMethod = aEntity.getMethod("readXML", new Class[] { YFCElement.class } );
	    	}
	        XMLAttrNamesMethod = aEntity.getMethod("getXMLAttributeNames", new Class[] { String.class });

		    copyFromMethod = getMethod(aEntity, "copyFrom");
	        getTableCode = aEntity.getMethod("getTableCode", new Class[] {} );
	
	        Method[] methodlist = aEntity.getMethods();
	        setModifyts = null;
	        // Scans all public methods so setModifyts is bound only when one exists; otherwise it
	        // stays null.
	        for (int i=0; i<methodlist.length; i++) {
	        	// setModifyts is bound only when the entity declares it. Otherwise the field stays
	        	// null.
	        	if(methodlist[i].getName().equals("setModifyts")) {
	        		setModifyts = aEntity.getMethod("setModifyts", new Class[] { YTimestamp.class });
	        	} 
	        }
	        	    
	        deleteMethod = aDBHome.getMethod("delete", new Class[] { YFCDBContext.class, aEntityBase, boolean.class });
	        deleteRecursiveMethod = aDBHome.getMethod("deleteRecursive", new Class[] { YFCDBContext.class, aEntityBase });
			selectWithKeyMethod = aDBHome.getMethod("selectWithKey", new Class[] { YFCDBContext.class, YFCElement.class } );
	        insertMethod = aDBHome.getMethod("updateRecursive", new Class[] { YFCDBContext.class, aEntityBase} );
	        updateMethod = aDBHome.getMethod("update", new Class[] { YFCDBContext.class, aEntityBase} );
				
			getInstance = aDBHome.getMethod("getInstance", new Class[] {});
			
			// An insertMethod attribute on the entry names a different DBHome method, with the
			// same parameters, to use for writes.
			if( !YFCUtils.isVoid(eEntity.getAttribute("insertMethod")) ) {
			    insertMethod = aDBHome.getMethod(eEntity.getAttribute("insertMethod"), new Class[] { YFCDBContext.class, aEntityBase} );
			}
		}
    }
    
	/**
	 * Reads a comma list of class names from yfs.migrator.protect.entities.fromdelete and compares
	 * each token with basename of the entity class name; the first match is logged and returns
	 * true, and an unset property returns false.
	 */
	private boolean isEntityProtectedFromDelete(Class entityClass) {
		String protectedentities = getProperty("yfs.migrator.protect.entities.fromdelete");
		if(!YFCObject.isVoid(protectedentities)) {
			//Loop thru tokens to check if it has any entity that need to be protected.
			StringTokenizer tokens = new StringTokenizer(protectedentities, ",");
			String className = basename(entityClass.getName());

			cat.verbose("Protected:" + protectedentities);
			cat.verbose("Class:" + className);
			
			while( tokens.hasMoreTokens() ) {
				String token = tokens.nextToken();
				if(token.equals(className) ) {
				   cat.info(G11N.getString("resources/afc", "Entity {1} Is protected from deletion. ", new String [] {token}));
				   return true;   
				}
			}
		}
		return false;
	}
	
	/**
	 * Same rule as the delete check, using yfs.migrator.protect.entities.fromchange.
	 */
	private boolean isEntityProtectedFromChange(Class entityClass) {
		String protectedentities = getProperty("yfs.migrator.protect.entities.fromchange");
		if(!YFCObject.isVoid(protectedentities)) {
			//Loop thru tokens to check if it has any entity that need to be protected.
			StringTokenizer tokens = new StringTokenizer(protectedentities, ",");
		String className = basename(entityClass.getName());
			cat.verbose("Protected:" + protectedentities);
			cat.verbose("Class:" + className);
			
			while( tokens.hasMoreTokens() ) {
				String token = tokens.nextToken();
				if(token.equals(className) ) {
					cat.info(G11N.getString("resources/afc", "Entity {1} Is protected from change. ", new String [] {token}));
					return true;
				}
			}
		}
		
		return false;
	}

    //Business Methods Here
    
    private EntityRepository getEntityRepository() {
        return (EntityRepository) YFCEntityRepositoryImpl.getInstance();
    }

    /**
     * Void values pass unchanged. The source locale comes from yfs.xmlmigrator.from.locale,
     * defaulting to en_US, and is rebuilt on each call.
     */
    private String processLocalizedValue(YCPBaseLanguageUtil langUtil, YFSContext ctx, String tableCode, String key, String value) {
        if (YFCCommon.isVoid(value)) {
            return value;
        }

    	String sFromLocale = getProperty("yfs.xmlmigrator.from.locale");
    	YCPBaseLanguageUtil.LocaleStruct fromLocale;
    	if (!YFCCommon.isVoid(sFromLocale)) {
    		fromLocale = new YCPBaseLanguageUtil.LocaleStruct(sFromLocale);
    	} else {
    		fromLocale = new YCPBaseLanguageUtil.LocaleStruct("en", "US", "");
    	}
    	
        // An unknown table throws SCP0100 carrying the table code, key and value, which stops the
        // whole record.
        Entity entity = getEntityRepository().getMainEntityByTableName(tableCode);

        //Fail if the table is unknown
        if( entity == null ) {
            YFCException e = new YFCException("SCP0100");
            e.setAttribute( "TableCode", tableCode );
            e.setAttribute( "Key",  key );
            e.setAttribute( "Value", value );
            throw e;
        }

		Attribute attr = null;

        for( Iterator i = entity.attributeIterator(); i.hasNext(); ) {
            Attribute tmp = (Attribute) i.next();
            if( key.equals(tmp.getXMLName()) ) {
				attr = tmp;
				break;
            }
        }

        // Only attributes whose XML name matches a translatable attribute of the table are handed
        // to processFactorySetupRecord with the column name; others stay as they are.
        if( attr != null ) {
        	if( attr.isTranslatable() ) {
        	    value = langUtil.processFactorySetupRecord(ctx, tableCode, attr.getColumnName(), fromLocale, value);
        	}
        }
        return value;
    }    

    /**
     * Localizes an element's own attributes when its table code is non-void, then recurses into
     * every child with that child's own table code, so a child with no known table still has its
     * descendants visited.
     */
    private void filterElementForLocalization(YCPBaseLanguageUtil langUtil, YFSContext ctx, String tableCode, YFCElement elem) {
        //Only when the table of the element is known
    	if (!YFCCommon.isVoid(tableCode)) {
			Map attr = elem.getAttributes();
			
	        for( Iterator i = attr.keySet().iterator(); i.hasNext(); ) {
	            String key = (String) i.next();
	            String value = (String) attr.get(key);
	
	            value = processLocalizedValue(langUtil, ctx, tableCode, key, value);
	            
	            elem.setAttribute(key, value);
	        }
    	}       
        
        for( Iterator i = elem.getChildren(); i.hasNext(); ) {
            YFCElement child = (YFCElement) i.next();
            String childTableCode = findTableName(getEntityRepository(), child);
            filterElementForLocalization(langUtil, ctx, childTableCode, child);
        }
    }

    // Perf optimization by saving the XML -> Entity map
    private static Map<String, Entity> xmlToEntityMap = new HashMap<String,Entity>();

    /**
     * Fills the shared XML-name map once under its lock, skipping views; a later entity with the
     * same XML name replaces an earlier one.
     */
    private static void verifyXMLMap(EntityRepository er) {
	synchronized (xmlToEntityMap) {
	    if( xmlToEntityMap.isEmpty() ) {
		for( String entityName : er.getEntityNames() ) {
		    Entity e = er.getEntity(entityName);
		    if( e.isView() ) {
			continue;
		    }
		    xmlToEntityMap.put(e.getXMLName(), e);
		}
	    }
	}
    }


    /**
     * An explicit _TABLENAME_ attribute wins; otherwise the tag is looked up as an XML name, then
     * as a table name, and null means the element maps to no table.
     */
    static String findTableName(EntityRepository er, YFCElement elem) {
        if( elem.hasAttribute("_TABLENAME_") ) {
            return elem.getAttribute("_TABLENAME_");
        }

	verifyXMLMap(er);

        Entity e = xmlToEntityMap.get(elem.getTagName());

        if( e == null ) {
            e = er.getMainEntityByTableName(elem.getTagName());
        }

        if( e != null ) {
        	return e.getTableName();
        }
        return null;
    }
    
    /**
     * Key generation runs only when OVERRIDE_PK_GENERATION is set and the restart element did not
     * suppress it.
     */
    private void preProcessCurrentEntry(YFSContext ctx, YFCElement element, String sTableCode, boolean suppressOverridePKGen) {
    	
	if( OVERRIDE_PK_GENERATION && !suppressOverridePKGen) {
            setPrimaryKeyRecursively(ctx, element, element, sTableCode);
        } else {
            cat.debug(" PK Generation is not overriden..returning ");
        }
    }  
    
    /**
     * parentElem is passed down unchanged, so every nested element looks up missing unique-index
     * values on the top-level record, not its direct parent. Children with unknown XML names get a
     * null table code: their own key is skipped but their descendants are still visited.
     */
    private void setPrimaryKeyRecursively(YFSContext ctx, YFCElement element, YFCElement parentElem, String sTableCode) {

        if( sTableCode != null ) {
            setPrimaryKey(ctx, element, parentElem, sTableCode);
        }
        for (YFCElement childElem : element.getChildren() ) {
            String xmlName = childElem.getTagName();
            Entity en = getEntityRepository().getEntityByXMLName(xmlName);
            String childTableCode = null;
            if( en == null ) {
                cat.debug(" no entity found for xmlName " + xmlName);
			} else {
				childTableCode = en.getTableCode();
			}

            setPrimaryKeyRecursively(ctx, childElem, parentElem, childTableCode);
        }
    }

    /**
     * Generates a key only for single-column primary keys not already present on the element;
     * composite keys and tables without keys are left untouched.
     */
    private void setPrimaryKey(YFSContext ctx, YFCElement element, YFCElement parentElement,
            String sTableCode) {
	        EntityRepository er = getEntityRepository();
            Entity entity = er.getEntityFromTableName(sTableCode);
            Attribute[] pkAttrs = entity.getPrimaryKeyAttributes();            
            if( pkAttrs == null ) {
                cat.debug(" Table " + sTableCode +" does not have primary key ");
                return ;
            } 

            if (pkAttrs.length > 1) {
                cat.debug(" Table " + sTableCode +" has compound primary key ");
                return;
            } 
            
            Attribute pkAttr = pkAttrs[0];
            String pkXMLName = pkAttr.getXMLName();
            if( !YFCCommon.isStringVoid(element.getAttribute(pkXMLName)) ) {
                cat.debug(" primary key is already set on xml data ");
                return ;
            }
            
            // Example: table code ABC with a unique index on ItemID and UOM valued X and EACH
            // composes ABC|X|EACH.
            StringBuilder sbuff = new StringBuilder(sTableCode);
            
            Index uniqueIndex = getUniqueIndex(entity, element, false);
            
            if( uniqueIndex == null ) {
                cat.debug(" unique index not set on xml element " + element);
                // Without a unique index, every attribute value of the element is appended in the
                // map's iteration order.
                Map<String, String> attributeMap = element.getAttributes();
                for (String value : attributeMap.values()) {
                    sbuff.append('|');
                    sbuff.append(value);
                }
                
            } else {
                Attribute[] attrs = uniqueIndex.getAttributes();
                for (Attribute attr : attrs) {
                    String attrXMLName = attr.getXMLName();
                    sbuff.append('|');

                    // A missing index attribute is copied from the parent when the parent has a
                    // non-void value, so the record itself gains that attribute.
                    if ((!element.hasAttribute(attrXMLName)) && parentElement != null) {
                        if( cat.isVerboseEnabled() ) {
                            cat.debug(attrXMLName + "not found on element, looking at parent.");
                        }
                        String parentAttrVal = parentElement.getAttribute(attrXMLName);
                        if(!YFCObject.isVoid(parentAttrVal)) {
                            element.setAttribute(attrXMLName, parentAttrVal);
                        }
                    }
                    
                    String attrVal = element.getAttribute(attrXMLName);
                    sbuff.append(attrVal);
                }
            }
            
            // processString turns the composed string into the key value stored on the element.
            String primaryKey = processString(ctx, sbuff.toString());
            
            cat.debug(" setting primary key " + primaryKey  + " on xml element ");
            element.setAttribute(pkAttr.getXMLName(), primaryKey);
    }

    /**
     * With validateAttributes false, the only use here, the first unique index with at least one
     * attribute is returned whether or not the element carries its attributes; with true, only an
     * index whose attributes are all present qualifies. No match returns null.
     */
    private Index getUniqueIndex(Entity entity, YFCElement element,  boolean validateAttributes) {
        Index uniqueIndex = null; 
        for( Iterator indexIter = entity.getIndices().iterator(); indexIter.hasNext(); ) {
            Index index = (Index)indexIter.next();
            if( index.isUnique() &&
                    (index.getAttributes().length > 0) ) {
                
                if( !validateAttributes ) {
                    cat.debug(" using unique index " + index.getName() + " without validating it ");
                    return index;
                }
                boolean uniqueAttrsSet = true;
                for( Attribute attr : index.getAttributes()) {
                    String attrXMLName = attr.getXMLName();
                    if( !element.hasAttribute(attrXMLName) ) {
                        uniqueAttrsSet = false;
                        break;
                    } 
                }
                
                if( uniqueAttrsSet ) {
                    uniqueIndex = index;
                    cat.debug(" found unique index " + uniqueIndex.getName() );
                    return uniqueIndex;
                }
                
            }
        }
        return uniqueIndex;
    }
}
