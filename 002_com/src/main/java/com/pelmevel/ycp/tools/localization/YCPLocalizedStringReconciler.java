package com.pelmevel.ycp.tools.localization;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.ycp.tools.localization.YCPBaseLanguageUtil.LocaleStruct;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDBException;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.xml.sax.SAXException;

/**
 * This class reconciles the localized and non-lacalized entries for a locale
 * 
 * The mode is passed in the Mode system property: import, importtest, export, extract,
 * rmgmode, switch, switchtest, extract_errorcause_file or extract_errorcause_db.
 * 
 */


public class YCPLocalizedStringReconciler {

	/**
	 * Constants
	 */
    private static final String YCP_CONST_TEST_PROPERTIES_COMMENT = "The file Contains the property Values. "
        + "Please read \\ as escape characters on the left hand side. For example Test\\ Literal= should be read as Test Literal";
    private static final String YCP_CONST_YES = "Y";
	/**
	 * Suffix that marks tool-generated files: the extract modes write files ending in it, and
	 * processFile refuses to import any file whose name ends with it.
	 */
	private static final String YCP_CONST_DB_PROPERTIES_EXTN = "_db.properties";
	private static final String YCP_EXTN_FOLDER_NAME = "extn";
	private static final String YCP_EXPORT_CONST = "export";
	private static final String YCP_IMPORT_CONST = "import";
	private static final String YCP_IMPORT_TEST_CONST = "importtest";
	private static final String YCP_EXTRACT_CONST = "extract";
    private static final String YCP_RMG_MODE_CONST= "rmgmode";
    private static final String YCP_SWITCH_CONST = "switch";
	private static final String YCP_SWITCH_TEST_CONST = "switchtest";
	private static final String YCP_TRUE_CONST = "true";
	private static final String YCP_NO_CONST = "N";
	/**
	 * Joined with the base locale prefix and the target locale suffix, it names the per-locale
	 * files that save writes, e.g. en_US_ycpmissinglocalizedstrings_fr_FR.properties for base
	 * en_US and locale fr_FR.
	 */
	private static final String YCP_MISSING_LOCALIZED_STRINGS_CONST = "ycpmissinglocalizedstrings";
	private static final String YCP_DOT_PROPERTIES_CONST = ".properties";
	/**
	 * Default base name for import files when BaseFileName is left unsubstituted, and the stem of
	 * the files the extract modes write.
	 */
	private static final String YCP_LOCALIZED_STRINGS_CONST = "ycplocalizedstrings";
	private static final String YCP_LANGUAGE_CONST = "Language";
	private static final String YCP_COUNTRY_CONST = "Country";
	private static final String YCP_VARIANT_CONST = "Variant";
	private static final String YCP_EXPORT_PATH_CONST = "ExportPath";
	private static final String YCP_DELETE_CONST = "Delete";
	private static final String YCP_DATATYPE_FILENAME_CONST = "DataTypeFileName";
	private static final String YCP_REPOSITORY_DIR_CONST = "RepositoryDir";
	private static final String YCP_FACTORY_SETUP_DIR_CONST="FSDir";
	private static final String YCP_SOURCE_PROP_DIR_CONST = "SourcePropertyDir";
	private static final String YCP_PASSWORD_CONST = "Password";
	private static final String YCP_USER_NAME_CONST = "UserName";
	private static final String YCP_DATABASE_URL_CONST = "DatabaseURL";
	private static final String YCP_DRIVER_CONST = "Driver";
	private static final String YCP_IMPORT_FILE_CONST = "ImportFile";
	private static final String YCP_BASE_FILE_CONST = "BaseFileName";
	private static final String YCP_MODE_CONST = "Mode";
    /**
     * The error-cause work comes in two forms: this one runs against the database through
     * wrapDBExecution, while extract_errorcause_file below only scans XML files.
     */
    private final static String YCP_ERROR_CAUSE_DB_CONST = "extract_errorcause_db";
    private final static Object YCP_ERROR_CAUSE_FILE_CONST = "extract_errorcause_file";
    /**
     * Doubles as the name of the system property and as the marker value meaning that no variable
     * file was supplied.
     */
    private final static String YCP_VARIABLE_FILE_CONST = "VariableFileName";



	/**
	 * Map to hold all missing descriptions per locale
	 */
	private Map missingDescription = new HashMap();
	
	/**
	 * Map to hold all unused descriptions
	 */
	private Map unUsedDescription = new HashMap();
	
	/**
	 * Map to hold all original localized descriptions
	 */
	private Map originalDescMap = new HashMap();
	
	/**
	 * Static map from an entity's XML element name to the XML names of its attributes flagged
	 * CanTranslate="Y". visitAllDirsAndFiles fills it and getTranslatableAttrs reads it; it is
	 * never cleared, so a second scan appends duplicate entries.
	 */
	private static Map<String, List<String>> translatableMap = new HashMap<String, List<String>>();
	
	/**
	 * Static map from an entity's XML element name to the Name given in its Superclass attribute;
	 * together with nameToXmlMap it lets getTranslatableAttrs reach one parent entity.
	 */
	private static Map<String, String> subxmlToSuperNameMap = new HashMap<String, String>();
	/**
	 * Static map from an entity's Name to its XML element name, the second hop from a Superclass
	 * name to the key used in translatableMap.
	 */
	private static Map<String, String> nameToXmlMap = new HashMap<String, String>();

	/**
	 * List to hold the locales found in YFS_LOCALE
	 */
	private List localeList = new ArrayList();
	
	/**
	 * Set by init from RepositoryDir; initForExport walks its entities and importLocalizedStrings
	 * hands it to YCPBaseLanguageSwitcher. When no directory is passed, initForExport finds it
	 * null and skips the entity tables.
	 */
	private static EntityRepository entityRepository =null;
	
	private static String sPathSeparator=File.separator;
	
	/**
	 * Written by the switch, import and export modes from the RepositoryDir property before init
	 * reads it.
	 */
	private static String repositoryDir="";
	
	/**
	 * Static accumulator for the file-only modes: each literal found in the XML files becomes a
	 * key with an empty value, so a repeated literal is stored once. processEntityXMLS writes it
	 * out at the end.
	 */
	private static Properties rmgProperties = new Properties();
	
	/**
	 * Main method to start the tool
	 * This will check for the mode passed and call the appropriate methods
	 * 
	 * @param args
	 */
	public static void main(String[] args) throws Throwable {
        // Stays true for rmgmode, extract_errorcause_file and an unknown mode, since those
        // branches do not report failure.
        boolean successFlag = true;
        // Unless Utils.isFalse says ExitAllowed is false, a failed run ends the JVM with exit code
        // -1. Otherwise it throws, so a caller running the tool in-process sees the failure.
        boolean exitOnFailure = !Utils.isFalse(System.getProperty("ExitAllowed"));
		try {
			String mode = System.getProperty(YCP_MODE_CONST);

			if (YFCObject.equals(mode,YCP_IMPORT_CONST)) {
			    successFlag = wrapDBExecution(YCP_IMPORT_CONST, true);
			} else if (YFCObject.equals(mode,YCP_IMPORT_TEST_CONST)) {
	            // importtest runs the same import but passes doCommit false, so wrapDBExecution
	            // rolls the changes back at the end.
	            successFlag = wrapDBExecution(YCP_IMPORT_CONST, false);
            } else if (YFCObject.equals(mode,YCP_EXPORT_CONST)){
			    successFlag = wrapDBExecution(YCP_EXPORT_CONST, true);

			}else if (YFCObject.equals(mode,YCP_EXTRACT_CONST)) {
			    successFlag = wrapDBExecution(YCP_EXTRACT_CONST, true);

			} else if (YFCObject.equals(mode,YCP_RMG_MODE_CONST)) {
			    	rmgMode();
			}			
			else if (YFCObject.equals(mode,YCP_SWITCH_CONST)) {
			    successFlag = wrapDBExecution(YCP_SWITCH_CONST, true);
			} else if (YFCObject.equals(mode,YCP_SWITCH_TEST_CONST)) {
                // switchtest likewise performs the base-locale switch and then rolls it back.
                successFlag = wrapDBExecution(YCP_SWITCH_CONST, false);
            }else if (YFCObject.equals(mode,YCP_ERROR_CAUSE_FILE_CONST)) {
                    errorCauseMode();
                } else if (YFCObject.equals(mode,YCP_ERROR_CAUSE_DB_CONST)) {
                    successFlag = wrapDBExecution(YCP_ERROR_CAUSE_DB_CONST, true);
			}else {
				// Only a message is printed; successFlag stays true, so the run ends normally.
				G11N.printString("resources/afc", "Unknown mode passed to the tool.....");
			}

		} catch (Throwable t) {
			// Any throwable from a mode is printed and rethrown, so the success check below is
			// skipped.
			G11N.printString("resources/afc", "Exception....");
			t.printStackTrace();
			throw t;
		}
        if(!successFlag) {
            if(!exitOnFailure) {
                throw new Exception(G11N.getString("resources/afc", "Localized String Reconciler failed"));
            } else {
                System.exit(-1);
            }
        }
	}

	private static String getBaseFileName() {
        String baseFileName = System.getProperty(YCP_BASE_FILE_CONST);
        // The property must be set. When the "${basefilename}" placeholder was left unsubstituted,
        // the default ycplocalizedstrings is used instead. processFile calls this for every file
        // it examines.
        if (baseFileName.equals("${basefilename}")) {
            baseFileName = YCP_LOCALIZED_STRINGS_CONST;
        }

		return baseFileName;
	}
	
    private static String getVariableFileName() {
        String variableFileName = System.getProperty(YCP_VARIABLE_FILE_CONST);
        // Same placeholder handling as getBaseFileName: an unsubstituted value becomes the
        // VariableFileName marker, which getVariableProperties reads as no variable file.
        if (variableFileName.equals("${variablefilename}")) {
        	variableFileName = YCP_VARIABLE_FILE_CONST;
        }
        return variableFileName;
    }
    
    private static Properties getVariableProperties(){
    	Properties newProperties = new Properties();
    	String variableFileName = getVariableFileName();
    	// The marker is compared ignoring case, so any casing of VariableFileName yields an empty
    	// Properties.
    	if (variableFileName.equalsIgnoreCase(YCP_VARIABLE_FILE_CONST)){
    		return newProperties;
    	}
    	try{
    		if (variableFileName!=null){
    			// The file is looked up on the classpath. A leading "/" is added to relative names
    			// so they resolve from the classpath root and not from this class's package.
    			if (!variableFileName.startsWith("/")) {
                    newProperties.load(YCPLocalizedStringReconciler.class.getResourceAsStream("/"
                            + variableFileName));
                } else {
                    newProperties.load(YCPLocalizedStringReconciler.class.getResourceAsStream(variableFileName));
                }
            }
    	}catch (IOException e) {
			// A load error is printed, and whatever entries were read so far are returned.
			e.printStackTrace();
		}
    	return newProperties;
    }
	
	private static void errorCauseMode() {
	    String exportFile = System.getProperty(YCP_EXPORT_PATH_CONST);
	    String entityDir = System.getProperty(YCP_REPOSITORY_DIR_CONST);
        String fsDir = System.getProperty(YCP_FACTORY_SETUP_DIR_CONST);
        String propDir = System.getProperty(YCP_SOURCE_PROP_DIR_CONST);
	    // Passing true limits collection to ErrorCode cause and action texts, plus the graph and
	    // sub-flow node texts, which processAllDirsAndFiles gathers regardless of this flag.
	    processEntityXMLS(entityDir, fsDir, propDir, exportFile, true);
	}

    private static void switchMode(YFSContext ctx) throws SQLException, SAXException, IOException {
		String sLang = System.getProperty(YCP_LANGUAGE_CONST);
		String sCountry = System.getProperty(YCP_COUNTRY_CONST);
		String sVariant = System.getProperty(YCP_VARIANT_CONST);
		String dataTypesFileName = System.getProperty(YCP_DATATYPE_FILENAME_CONST);
		repositoryDir = System.getProperty(YCP_REPOSITORY_DIR_CONST);
		YCPLocalizedStringReconciler reconciler = new YCPLocalizedStringReconciler();
		reconciler.init(dataTypesFileName, repositoryDir);
		
		LocaleStruct newBase = new LocaleStruct(sLang, sCountry, sVariant);
		// init must run first so the data types and entity repository are loaded before the
		// switcher reads them. This runs inside wrapDBExecution, which commits or rolls back
		// afterwards.
		new YCPBaseLanguageSwitcher(new File(repositoryDir), new File(dataTypesFileName)).changeBaseLocale(ctx, newBase);
		
	}

    private static void rmgMode() {
        String exportFile = System.getProperty(YCP_EXPORT_PATH_CONST);
        String entityDir = System.getProperty(YCP_REPOSITORY_DIR_CONST);
        String fsDir = System.getProperty(YCP_FACTORY_SETUP_DIR_CONST);
        String propDir = System.getProperty(YCP_SOURCE_PROP_DIR_CONST);
        // Same inputs as errorCauseMode, but false collects every translatable attribute of the
        // factory setup elements.
        processEntityXMLS(entityDir, fsDir, propDir, exportFile, false);
    }

	
    static void processEntityXMLS(String entitiesDir, String fsXMLDir, String spropDir, String exportFile, boolean onlyErrorCause) {
        // The entity scan must finish before the factory setup walk, because
        // processAllDirsAndFiles looks up attribute names in the maps it fills. A non-directory
        // entity path leaves those maps empty, and then only graph and sub-flow texts are found.
        if(new File(entitiesDir).isDirectory()) {
            visitAllDirsAndFiles(new File(entitiesDir));
        }
        processAllDirsAndFiles(new File(fsXMLDir), onlyErrorCause);
        try {
            // SourcePropertyDir is optional. With it, the existing property files act as a
            // template and are checked against the collected literals; without it, only the header
            // comments are written.
            File propDir = (spropDir == null) ? null : new File(spropDir);
            savePropertiesFile(propDir,exportFile, rmgProperties, YCP_CONST_TEST_PROPERTIES_COMMENT, true);
        } catch (FileNotFoundException e) {
            // I/O errors are printed and not rethrown, so main still treats the run as successful.
            G11N.printString("resources/afc","File Not found exception...");
            e.printStackTrace();
        } catch (IOException e) {
            G11N.printString("resources/afc","IO exception...");
            e.printStackTrace();
        }
    }


private static void processAllDirsAndFiles(File dir, boolean onlyErrorCause){
  // Walks the tree depth first; only files ending in .xml are parsed, each as a complete factory
  // setup document.
  if (dir.isDirectory()) {
       String[] children = dir.list();
       for (int i=0; i<children.length; i++) {
           processAllDirsAndFiles(new File(dir, children[i]), onlyErrorCause);
       }
  } else {
       if(dir.getName().endsWith(".xml")){
        YFCDocument doc = YFCDocument.getDocumentForXMLFile(dir.getAbsolutePath());  //Read complete factory setup file
        YFCElement root = doc.getDocumentElement();
        if (root != null)
        {
            if(!onlyErrorCause) {
                G11N.printString("resources/afc", "Processing for the Node:{1}", new Object[]{root.getNodeName()});
            }
           
            try{
           
               // Only the direct children of the root element are examined; each is matched by
               // node name against the translatable-attribute maps.
               Iterator eList = root.getChildren();
               while(eList.hasNext()){
                 YFCElement attributeElem = (YFCElement)eList.next();
                 String sNodeName = attributeElem.getNodeName();
                 List<String> attrList = getTranslatableAttrs(sNodeName);
                 
                 for(String sSttrName : attrList) {
                     if(attributeElem.hasAttribute(sSttrName)){
                         String sAttrName = attributeElem.getAttribute(sSttrName);
                         // Empty values are skipped, and in error-cause mode these plain
                         // attributes are not collected at all.
                         if(!YFCCommon.isVoid(sAttrName) && !onlyErrorCause) {
                             rmgProperties.put(sAttrName, "");
                         }
                     }
                }
                 // The check and the read both use "GraphXml", the Graph UI entity's attribute
                 // name; XML attribute names are case-sensitive.
                 if(attributeElem.hasAttribute("GraphXml")) {
                     // A new instance is enough, because in RMG mode processGraphXML writes only
                     // to the static rmgProperties.
                     YCPLocalizedStringReconciler ylsr = new YCPLocalizedStringReconciler();
                     ylsr.processGraphXML(attributeElem.getAttribute("GraphXml"), true);
                 } 
                 // A ConfigXML attribute is treated as sub-flow XML only when the element also
                 // carries SubFlowKey.
                 if(attributeElem.hasAttribute("ConfigXML") && attributeElem.hasAttribute("SubFlowKey")) {
                     YCPLocalizedStringReconciler ylsr = new YCPLocalizedStringReconciler();
                     ylsr.processSubFlowXML(attributeElem.getAttribute("ConfigXML"), true);
                 }
                 // Error causes and actions sit one level deeper, in the ErrorCauseActionList
                 // child of each ErrorCode element, and are read only in error-cause mode.
                 if(onlyErrorCause && "ErrorCode".equals(sNodeName)) {
                     YFCElement causeActionListElm= attributeElem.getChildElement("ErrorCauseActionList");
                        if(causeActionListElm!=null){
                         Iterator t = causeActionListElm.getChildren();
                         
                            while(t.hasNext()){
                               YFCElement causeActionElm = (YFCElement)t.next();
                               String ssNodeName = causeActionElm.getNodeName();
                               List<String> actionAttrs = getTranslatableAttrs(ssNodeName);
                               for(String sSttrName : actionAttrs) {
                                   if(causeActionElm.hasAttribute(sSttrName)){
                                    String sAttrName = causeActionElm.getAttribute(sSttrName);
                                    if(!YFCCommon.isVoid(sAttrName)) {
                                        rmgProperties.put(sAttrName, "");
                                    }
                                   }
                               }
                           }
                        }
                 }
                
               }  
            }catch (Exception e) {
                // A failure in one file, such as unparsable embedded graph XML, is printed and the
                // walk goes on with the next file.
                System.out.println(e.getMessage());
                e.printStackTrace();
            }
           
        }
       
       }
  }
}   
private static List<String> getTranslatableAttrs(String entityXmlName) {
    // Returns a fresh list so callers never change the stored lists. The element's own attributes
    // come first, then those of its direct superclass; a grandparent is not followed. E.g. an
    // element whose Superclass is "YFS_Base", where that entity has no XMLName, resolves through
    // nameToXmlMap to "YFSBase" and adds that entry's attributes.
    List<String> ret = new LinkedList<String>();
    List<String> lst = translatableMap.get(entityXmlName);
    if(lst != null) {
        ret.addAll(lst);
    }
    String superName = subxmlToSuperNameMap.get(entityXmlName);
    if(superName != null) {
        String superXmlName = nameToXmlMap.get(superName);
        lst = translatableMap.get(superXmlName);
        if(lst != null) {
            ret.addAll(lst);
        }
    }
    return ret;
}
public static void visitAllDirsAndFiles(File dir){
 // Recursive walk over the entity XML files; every Entity element contributes its name mappings
 // and its translatable attributes.
 if (dir.isDirectory()) {
      String[] children = dir.list();
      for (int i=0; i<children.length; i++) {
          visitAllDirsAndFiles(new File(dir, children[i]));
      }
 } else {
      if(dir.getName().endsWith(".xml")){
       YFCDocument doc = YFCDocument.getDocumentForXMLFile(dir.getAbsolutePath());  //Read complete Entity file
       YFCNodeList nList = doc.getElementsByTagName("Entity");  //Read entity tag from the entity file
      for (int i = 0; i < nList.getLength(); i++) {
   YFCElement temp = (YFCElement)nList.item(i);
   // The code treats a null from getAttribute as an absent attribute. Without XMLName, the Name
   // with underscores removed is used, e.g. "YFS_ORDER_HEADER" becomes "YFSORDERHEADER".
   String elemName = temp.getAttribute("XMLName");
   if(elemName == null && temp.hasAttribute("Name")) {
       elemName = replaceString(temp.getAttribute("Name"), "_", "");
   }
   if(elemName != null) {
       if(temp.hasAttribute("Superclass")) {
           subxmlToSuperNameMap.put(elemName, temp.getAttribute("Superclass"));
       }
       if(temp.hasAttribute("Name")) {
           nameToXmlMap.put(temp.getAttribute("Name"), elemName);
       }
   }
   YFCNodeList eList = temp.getElementsByTagName("Attribute");
   for(int j=0 ; j<eList.getLength() ; j++){
       YFCElement attributeElem = (YFCElement)eList.item(j);
       // CanTranslate is trimmed before comparing, so " Y " counts but "y" does not.
       if(attributeElem.hasAttribute("CanTranslate") && "Y".equals(attributeElem.getAttribute("CanTranslate").trim()) ) {
           if(elemName == null) {
               // An entity with translatable attributes but neither XMLName nor Name cannot be
               // keyed, so the scan stops; the message names the entity by its TableName.
               throw new IllegalStateException(G11N.getString("resources/afc", "Found an entity with without a 'Name' attribute:{1}", new Object[]{temp.getAttribute("TableName")}));
           }
           String attrName = attributeElem.getAttribute("XMLName");
           if(attrName == null) {
               attrName = replaceString(attributeElem.getAttribute("Name"), "_", "");
           }
           // Attributes are appended in document order; the same attribute seen twice is listed
           // twice.
           if(translatableMap.containsKey(elemName)) {
               translatableMap.get(elemName).add(attrName);
           } else {
               ArrayList<String> al = new ArrayList<String>();
               al.add(attrName);
               translatableMap.put(elemName, al);
           }
       }
   }
       
   }
  }
 }
}   



private static String replaceString(String inStr, String sFind,
								   String sReplace ) 
{
	// Replaces every occurrence of sFind. The search resumes after the inserted text, so a
	// replacement that contains sFind is not rescanned. Trace: "YFS_ORDER" with "_" replaced by ""
	// finds index 3, removes it, then searches "YFSORDER" again from 3 and finds nothing.
	int iPos = 0;
	StringBuffer inSBuf = new StringBuffer(inStr);
	iPos = inSBuf.toString().indexOf(sFind);
	while ( iPos != -1 ) 
	{
		inSBuf.replace(iPos , iPos + sFind.length(), sReplace);
		iPos = inSBuf.toString().indexOf(sFind, iPos + sReplace.length());
	 		
	} // End of While
	 		 	
	return inSBuf.toString();
}//End of Method replaceString



	/**
	 * This method is called when the tool is run in Extract mode
	 * 
	 * @throws SQLException
	 * 
	 * This mode doesn't require any of the locale parameters
	 */
	private static void extractMode(YFSContext ctx) throws SQLException {
		String sLang = System.getProperty(YCP_LANGUAGE_CONST);
		String sCountry = System.getProperty(YCP_COUNTRY_CONST);
		String sVariant = System.getProperty(YCP_VARIANT_CONST);
		// The DB type picks the dialect of the blank-column tests in getWhereClause.
		int dbtype = ctx.getDBType("YFS_LOCALIZED_STRINGS");
		String sWhClause="";
		// Country and Variant narrow the filter only when Language is given. Without Language,
		// only the base from-locale condition applies, so every target locale is extracted.
		if(!YFCObject.isVoid(sLang))
		{
			sWhClause = getWhereClause(sLang,sCountry,sVariant, dbtype);
		}
		if(YFCObject.isVoid(sWhClause))
			sWhClause = " WHERE " + getFromBaseWhereClause(ctx, dbtype);
		else
			sWhClause = sWhClause + " AND " + getFromBaseWhereClause(ctx, dbtype);
		performExtraction(ctx, sWhClause, dbtype);
	}
	
	/**
	 * This method actually performs the extraction of localized strings by looping
	 * through all the localeList
	 * 
	 */
	private static void performExtraction(YFSContext ctx, String sWhereClause, int dbtype) {
		// Groups rows into distinct target and source locale pairs; each pair later gets its own
		// detail query and output file.
		String sqlQuery = "SELECT LANGUAGE,COUNTRY,VARIANT,FROM_LANGUAGE,FROM_COUNTRY,FROM_VARIANT FROM YFS_LOCALIZED_STRINGS ";
		
		if(!YFCObject.isVoid(sWhereClause))
			sqlQuery += sWhereClause;
		
		sqlQuery += "GROUP BY LANGUAGE,COUNTRY,VARIANT,FROM_LANGUAGE,FROM_COUNTRY,FROM_VARIANT";
		
		try {
			
			String nonlocalizedQuery = "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS";
			Connection conn = ctx.getConnectionForTable("YFS_NONLOCALIZED_STRINGS");
			PreparedStatement stmt = conn.prepareStatement(nonlocalizedQuery);
			ResultSet rs2 = stmt.executeQuery();
			Properties missingProperties = new Properties();
			String baseLocale = YCPBaseLanguageUtil.getBaseLocale(ctx).toString();
			// Non-localized strings are written first, as keys with empty values, into
			// nonlocalized_<base>/ycplocalizedstrings_<base>_db.properties under ExportPath. Only
			// that one folder level is created.
			while(rs2.next()) {
				if(!missingProperties.containsKey(rs2.getString(1)))
					missingProperties.put(rs2.getString(1), "");
			}
			
			if(missingProperties.size()>0) {
				File outDir = new File(System.getProperty(YCP_EXPORT_PATH_CONST),"nonlocalized_"+baseLocale);
				if(!outDir.exists())
					outDir.mkdir();
				File outFile = new File(outDir, YCP_LOCALIZED_STRINGS_CONST+"_"+
						baseLocale+YCP_CONST_DB_PROPERTIES_EXTN);
				savePropertiesFile(null,outFile, missingProperties, YCP_CONST_TEST_PROPERTIES_COMMENT, true);
				}
			
			stmt = conn.prepareStatement(sqlQuery);
			ResultSet rs = stmt.executeQuery();
			List localeList = new ArrayList();
			
			YCPBaseLanguageUtil langutil = new YCPBaseLanguageUtil();
			
			while(rs.next()) {
				// The first three columns are the target locale and the next three the source
				// locale, matching the SELECT order above.
				LocaleStruct toLocale = new LocaleStruct(rs.getString(1),rs.getString(2),rs.getString(3));
				LocaleStruct fromLocale = new LocaleStruct(rs.getString(4),rs.getString(5),rs.getString(6));
				String toClause = langutil.getWhereClause(toLocale, dbtype);
				String fromClause = langutil.getFromWhereClause(fromLocale, dbtype);
				String sWhere = "WHERE "+ fromClause + " AND "+toClause;
				// All pairs are collected here and processed in a second loop.
				localeList.add(new Object[]{fromLocale, toLocale,sWhere});
			}
  
			     
			   for (Iterator i = localeList.iterator(); i.hasNext();) {
					Object[] param = (Object[])i.next();
					LocaleStruct fromLocale = (LocaleStruct)param[0];
					LocaleStruct toLocale = (LocaleStruct)param[1];
					String sWhere = (String)param[2];
					String detailQuery = "SELECT ORIGINAL_DESCRIPTION,LOCALIZED_DESCRIPTION FROM YFS_LOCALIZED_STRINGS "+sWhere;
			   
					stmt = conn.prepareStatement(detailQuery);
					ResultSet rs1 = stmt.executeQuery();
				    Properties properties = new Properties();
	
				    while(rs1.next()) {
				    // Keys are original descriptions and values their translations, so the file
				    // maps source text to localized text rather than a key to itself.
				    properties.put(rs1.getString(1), rs1.getString(2));
				    }
				    try{
				    	File outDir = new File(System.getProperty(YCP_EXPORT_PATH_CONST),toLocale.toString());
				    	if(!outDir.exists())
				    		outDir.mkdir();
				    	File extnDir = new File(outDir,YCP_EXTN_FOLDER_NAME);
				    	if(!extnDir.exists()) {
				    		extnDir.mkdir();
				    	}
				    	// Written as
				    	// <ExportPath>/<to>/extn/<from>_ycplocalizedstrings_<to>_db.properties,
				    	// e.g. extn/en_US_ycplocalizedstrings_fr_FR_db.properties for en_US to
				    	// fr_FR.
				    	File outFile = new File(extnDir, fromLocale + "_"+
				    				YCP_LOCALIZED_STRINGS_CONST+"_"+
				    				toLocale + YCP_CONST_DB_PROPERTIES_EXTN);
				    	// With no template folder and intendedForTranslator false,
				    	// savePropertiesFile stores the translations as they are.
				    	savePropertiesFile(null,outFile, properties, YCP_CONST_TEST_PROPERTIES_COMMENT, false);
				    }catch (Exception e) {
						// A write failure for one locale pair is printed, and the remaining pairs
						// are still written.
						e.printStackTrace();
				    }
			    }
		} catch (Exception e) {
			// Query errors are printed, not thrown, so wrapDBExecution still commits and reports
			// success.
			e.printStackTrace();
	    }
	    	      
	}





	private static boolean wrapDBExecution(String mode, boolean doCommit) {
		boolean successFlag = true;
	      // Set before any context is created, so it is already in place when the context starts.
	      System.setProperty("yantra.ignore.yfs.properties", "Y");
		/**
		 * Open a DB connection and create a Context
		 */
		String driver = System.getProperty(YCP_DRIVER_CONST);
		String url = System.getProperty(YCP_DATABASE_URL_CONST);
		String username = System.getProperty(YCP_USER_NAME_CONST);

		String password = System.getProperty(YCP_PASSWORD_CONST);

		YFSContext ctx = null;

		try
		{
			// Copies the install locale code from the system properties into the configurator on
			// both connection paths.
			YFCConfigurator.getInstance().setProperty("yfs.install.localecode", System.getProperty("yfs.install.localecode"));
	
			// An explicit JDBC connection is opened only when all four of Driver, DatabaseURL,
			// UserName and Password are non-empty; otherwise YCPContext is built from its own
			// configuration.
			if(!YFCObject.isVoid(driver) && !YFCObject.isVoid(url) &&
					!YFCObject.isVoid(username) && !YFCObject.isVoid(password)) {

	            // Loads the driver class so DriverManager can find it.
	            Class.forName(driver);		
				Connection conn = DriverManager.getConnection(url,username, password);
		
				int dbType = getDBType(conn);
				String sDBType = getDBTypeName(dbType);
				// The configurator gets the same login settings as the explicit connection. For a
				// product name that getDBType does not recognise, getDBTypeName returns null here.
				YFCConfigurator.getInstance().setProperty("yfs.dblogin.dbtype",sDBType);
	            YFCConfigurator.getInstance().setProperty("yfs.dblogin.driverclass",driver);
	            YFCConfigurator.getInstance().setProperty("yfs.dblogin.userid",username);
	            YFCConfigurator.getInstance().setProperty("yfs.dblogin.password",password);
	            YFCConfigurator.getInstance().setProperty("yfs.dblogin.jdbcurl",url);
				// The DB type found from the connection's metadata is also passed to the context,
				// so the dialect-specific SQL (SQL_SERVER and INFORMIX) matches the real database.
				ctx = new YCPContext(conn, "YCPLocalizedStringReconciler","YCPLocalizedStringReconciler", dbType);
			}
			else
			{
				ctx = new YCPContext("YCPLocalizedStringReconciler","YCPLocalizedStringReconciler");
			}

			if(ctx != null)
			{
				if(YCP_IMPORT_CONST.equals(mode))
				{
					importMode(ctx);
				}
				else if(YCP_EXPORT_CONST.equals(mode))
				{
					exportMode(ctx);
				}
				else if(YCP_EXTRACT_CONST.equals(mode))
				{
					extractMode(ctx);
				}
				else if(YCP_SWITCH_CONST.equals(mode))
				{
					switchMode(ctx);
		    	}
                else if(YCP_ERROR_CAUSE_DB_CONST.equals(mode))
                {
                    extractErrorCause(ctx);
                }
				else
				{
					G11N.printString("resources/afc", "Invalid mode:", new Object[]{mode});
					successFlag = false;
				}
			}
		}
		catch(Exception ex)
		{
			// On failure the context is rolled back and closed here, then set to null so the
			// finally block does not commit it.
			ex.printStackTrace();
			successFlag = false;
			try {
				if (ctx != null) {
					ctx.rollback();
					ctx.close();
					ctx = null;
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		finally {
			try {
				if (ctx != null) {
				    // A context that got this far is committed only when doCommit is true; the
				    // test modes pass false and roll back.
				    if(doCommit) {
	                    ctx.commit();
				    }
				    else {
				        ctx.rollback();
				    }
					ctx.close();
				}
			} catch (SQLException e) {
				// A failed commit, rollback or close also marks the run as failed.
				e.printStackTrace();
				successFlag = false;
			}
		}
		return successFlag;
	}
	
	private static void extractErrorCause(YFSContext ctx) throws SQLException {
	    String sLang = System.getProperty(YCP_LANGUAGE_CONST);
        String sCountry = System.getProperty(YCP_COUNTRY_CONST);
        String sVariant = System.getProperty(YCP_VARIANT_CONST);
        int dbtype = ctx.getDBType("YFS_LOCALIZED_STRINGS");
        // getWhereClause is applied below even when Language is empty. In that case all three
        // locale columns must be blank, so only rows with an empty target locale, combined with
        // the base from-locale condition, are considered.
        String sWhClause="";
        if(!YFCObject.isVoid(sLang))
        {
        }
            sWhClause = getWhereClause(sLang,sCountry,sVariant, dbtype);
        if(YFCObject.isVoid(sWhClause))
            sWhClause = " WHERE " + getFromBaseWhereClause(ctx, dbtype);
        else
            sWhClause = sWhClause + " AND " + getFromBaseWhereClause(ctx, dbtype);
        performErrorCauseExtraction(ctx, sWhClause);
	}
	
	/**
	 * Writes the causes and actions from YFS_ERROR_CAUSE_ACTION that are not found
	 * in YFS_LOCALIZED_STRINGS to a properties file
	 * 
	 */
	private static void performErrorCauseExtraction(YFSContext ctx, String sWhereClause) {
	    HashMap original = new HashMap();
        String sqlQuery = "select ORIGINAL_DESCRIPTION from YFS_LOCALIZED_STRINGS ";

        if(!YFCObject.isVoid(sWhereClause))
            sqlQuery += sWhereClause;
        
        sqlQuery += " ";
        
        try {
            Connection lsConn = ctx.getConnectionForTable("YFS_LOCALIZED_STRINGS");
			PreparedStatement stmt = lsConn.prepareStatement(sqlQuery);
			ResultSet rs = stmt.executeQuery();
			// Every original description of the filtered rows becomes a key of original.
			while(rs.next()){
			    String s = rs.getString(1);
			    original.put(s,"");
			}
			rs.close();
			
	        String nonlocalizedQuery = "SELECT CAUSE, ACTION FROM YFS_ERROR_CAUSE_ACTION";
	        Connection ecConn = ctx.getConnectionForTable("YFS_ERROR_CAUSE_ACTION");
	        stmt = ecConn.prepareStatement(nonlocalizedQuery);
	        ResultSet rs2 = stmt.executeQuery();
	        Properties missingProperties = new Properties();
	        String baseLocale = YCPBaseLanguageUtil.getBaseLocale(ctx).toString();
	        // Each cause and action missing from original is written as a key with an empty value.
	        // E.g. a cause "Bad address" already in original is skipped, while an action "Retry"
	        // absent from it is written.
	        while(rs2.next()) {
	            String cause = rs2.getString(1);
	            String action = rs2.getString(2);
	            if(!original.containsKey(cause)) {
	                missingProperties.put(cause, "");
	            }
	            if(!original.containsKey(action)) {
	                missingProperties.put(rs2.getString(2), "");
	            }
	        }
	        
	        if(missingProperties.size()>0) {
	            // The output path is the one performExtraction uses, so running both modes against
	            // one ExportPath overwrites the earlier file.
	            File outDir = new File(System.getProperty(YCP_EXPORT_PATH_CONST),"nonlocalized_"+baseLocale);
	            if(!outDir.exists())
	                outDir.mkdir();
	            File outFile = new File(outDir, YCP_LOCALIZED_STRINGS_CONST+"_"+
	                    baseLocale+YCP_CONST_DB_PROPERTIES_EXTN);
	            savePropertiesFile(null,outFile, missingProperties, YCP_CONST_TEST_PROPERTIES_COMMENT, true);
	            }
	        
        } catch (Exception e) {
            e.printStackTrace();
        }
           
    }


	

	/**
	 * This method is called for the Import Mode
	 * 
	 * @throws SQLException
	 */
	private static void importMode(YFSContext ctx)
			throws SQLException
	{
		
		// ImportFile may name one file or a folder; importFile decides which.
		String importFile = System.getProperty(YCP_IMPORT_FILE_CONST);
		String dataTypesFileName = System.getProperty(YCP_DATATYPE_FILENAME_CONST);
		repositoryDir = System.getProperty(YCP_REPOSITORY_DIR_CONST);
		YCPLocalizedStringReconciler addLocalizer = new YCPLocalizedStringReconciler();
		// init loads the data types and the entity repository first; the repository is passed on
		// when an import into the base locale updates factory setup.
		addLocalizer.init(dataTypesFileName, repositoryDir);
		addLocalizer.importFile(ctx, importFile);
	}
	
	
	
	private static void exportMode(YFSContext ctx)
	throws SQLException, IOException, SAXException {
		

		String language = System.getProperty(YCP_LANGUAGE_CONST);
		String country = System.getProperty(YCP_COUNTRY_CONST);
		String variant = System.getProperty(YCP_VARIANT_CONST);
		String path = System.getProperty(YCP_EXPORT_PATH_CONST);
		String delete = System.getProperty(YCP_DELETE_CONST);
		String dataTypesFileName = System.getProperty(YCP_DATATYPE_FILENAME_CONST);
		repositoryDir = System.getProperty(YCP_REPOSITORY_DIR_CONST);

		YCPLocalizedStringReconciler reconciler = new YCPLocalizedStringReconciler();
		// Order matters: init loads the repository, initForExport builds originalDescMap, and
		// reconcile fills missingDescription and unUsedDescription; only then are they saved and
		// optionally deleted.
		reconciler.init(dataTypesFileName, repositoryDir);
		reconciler.initForExport(ctx);
		
		reconciler.reconcile(ctx, language, country, variant);
		
		reconciler.save(ctx, reconciler.missingDescription, path);
		
		// Deletion happens only when Delete is exactly "true". It reuses the locale list that
		// reconcile loaded when no locale was passed.
		if(delete!=null && delete.equals(YCP_TRUE_CONST))
			reconciler.delete(ctx, reconciler.unUsedDescription, language, country, variant);
	}
	

	
	private void init(String dataTypesFileName, String repositoryDir) {
		// Data types are parsed into the YFCDataTypeRepository singleton; a parse failure is only
		// printed.
		if(!YFCObject.isVoid(dataTypesFileName)) {
			try {
				YFCDataTypeRepository.getInstance().parse(new YFCDataTypeManager().getDataTypeXML(dataTypesFileName).getDocumentElement());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else
			G11N.printString("resources/afc", "Data Types file name not passed");
		
		if(!YFCObject.isVoid(repositoryDir) ) {
			System.out.println("\n");
			G11N.printString("resources/afc", "Loading Entity Repository from {1}...", new Object[]{repositoryDir});
			try {
				// A load failure is printed, and the static field keeps whatever value it had
				// before.
				entityRepository = EntityRepository.getEntityRepositoryFor(repositoryDir);
				YFCEntityRepositoryImpl.setInstance(entityRepository);
			} catch (Exception e) {
				G11N.printString("resources/afc", "Unable to load Entity Repository");
				e.printStackTrace();
			}
		}
		else
			G11N.printString("resources/afc", "Repository Directory not passed");
	}
	

	
	

	/**
	 * Collects the translatable descriptions of the entity tables (except Error_Cause_Action),
	 * the graph UIs and the sub flows into originalDescMap, skipping the strings found
	 * in YFS_NONLOCALIZED_STRINGS
	 * 
	 * @throws SQLException
	 */
	private void initForExport(YFSContext ctx)
		throws SQLException, IOException,SAXException
	{
		
		
		Statement stmt = ctx.getConnectionForTable("YFS_NONLOCALIZED_STRINGS").createStatement();

		HashSet nonlocalizedSet = new HashSet();
		ResultSet rs = stmt.executeQuery("SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS");
		while(rs.next()) {
			// Values are trimmed so they match the trimmed column values compared against them in
			// populateOriginalDescriptionMap.
			nonlocalizedSet.add(rs.getString(1).trim());
		}
		rs.close();stmt.close();

		if(entityRepository != null) {
			for(Iterator i = entityRepository.getEntityNames(); i.hasNext();) {
				Entity e = entityRepository.getEntity((String)i.next());
				// Error causes and actions are left out here; the error-cause modes handle them
				// separately.
				if(!"Error_Cause_Action".equals(e.getName()))
					processEntities(ctx, e, nonlocalizedSet);
			}
		}
		// Graph and sub-flow texts are added without the non-localized filter that is applied to
		// entity values.
		processGraphUI(ctx);
		processSubFlow(ctx);
	}
	
	private void processGraphUI(YFSContext ctx) throws SQLException, IOException, SAXException  {
		Connection con = ctx.getConnectionForTable("YFS_GRAPH_UI");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			// The select runs through prepareCall. Every GRAPH_XML value is parsed, and a parse
			// error propagates out of the export.
			ps = con.prepareCall("select GRAPH_XML from YFS_GRAPH_UI");
			ps.execute();
			rs = ps.getResultSet();
			while(rs.next()) {
				String nextXml = rs.getString("GRAPH_XML");
				processGraphXML(nextXml, false);
			}
		} finally {
			safeClose(rs);
			safeClose(ps);
		}
	}
	
	private void processGraphXML(String  input, boolean isRMGMode) throws SQLException, IOException, SAXException {
		// Collects the Text attribute of every Node element. In RMG mode it goes to the static
		// rmgProperties; otherwise into originalDescMap flagged "N", meaning no translation has
		// been found yet.
		YFCDocument doc = YFCDocument.parse(input);
        YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");
        for(YFCElement temp : nList){
            String text = temp.getAttribute("Text");
            if(text!=null){
                if(isRMGMode) {
                    rmgProperties.put(text, "");
                } else {
                    originalDescMap.put(text, YCP_NO_CONST);
                }
            }
        }
	}
	
	private void processSubFlow(YFSContext ctx) throws SQLException, IOException, SAXException  {
		Connection con = ctx.getConnectionForTable("YFS_SUB_FLOW");
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = con.prepareCall("select CONFIG_XML from YFS_SUB_FLOW");
			ps.execute();
			rs = ps.getResultSet();
			while(rs.next()) {
				String nextXml = rs.getString("CONFIG_XML");
				processSubFlowXML(nextXml, false);
			}
		} finally {
			safeClose(rs);
			safeClose(ps);
		}
	}
	
	private void processSubFlowXML(String  input, boolean isRMGMode) throws SQLException, IOException, SAXException {
		// Same as processGraphXML, but reads the NodeText attribute.
		YFCDocument doc = YFCDocument.parse(input);
        YFCNodeList<YFCElement> nList = doc.getElementsByTagName("Node");
        for(YFCElement temp : nList){
            String nodeText = temp.getAttribute("NodeText");
            if(nodeText!=null){
                if(isRMGMode) {
                    rmgProperties.put(nodeText, "");
                }
                else {
                    originalDescMap.put(nodeText, YCP_NO_CONST);
                }
            }
        }

	}
	
	
	/**
	 * Method that is called differentiate between Localized and Missing Strings based on Locale
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 */
	public void reconcile(YFSContext ctx, String language, String country, String variant) {
		
		// Without any original descriptions there is nothing to compare, so neither missing nor
		// unused strings are produced.
		if(YFCObject.isNull(originalDescMap))
			return;
		
		if(originalDescMap.isEmpty()) {
			return;
		}
		
		// If any of the three parts is given, that single locale is first checked against
		// YFS_LOCALE. Otherwise every locale in YFS_LOCALE is processed, the base locale included.
		if(hasRequiredParameter(language,country,variant)) {
			if(isValidLocale(ctx, language,country,variant))
				processCurrentLocale(ctx,language,country,variant);
	        else
	        	G11N.printString("resources/afc", "{1}_{2}_{3} is not a valid locale", new Object[]{language,country,variant});
		} else {
			getLocale(ctx);
			processCurrentLocale(ctx);
		}
	}
	
	/**
	 * Method to process the passed locale against the descriptions from YFS_LOCALIZED_STRINGS
	 * and YFS_NONLOCALIZED_STRINGS
	 * 
	 * @param language: language of the locale
	 * @param country: country of the locale 
	 * @param variant: variant of the locale
	 */
	private void processCurrentLocale(YFSContext ctx, String language, String country, String variant) {
		
		LocaleStruct baseLocale = null;
		// Nothing is produced when no base locale can be determined.
		baseLocale = YCPBaseLanguageUtil.getBaseLocale(ctx);
		
		if(baseLocale!=null){
			// For the base locale every string counts as original, so its missing list is just the
			// non-localized strings.
			if(baseLocale.equals(new LocaleStruct(language, country, variant)))
				generateMissingStringsForBase(ctx,baseLocale);
			else {
				
				Map localizedDescMap = null;
				// Steps run in this order: flags are set from the localized map, unused keys are
				// taken from the same map, and the flags are reset to "N" so the next locale
				// starts from scratch.
				localizedDescMap = getLocalizableStringsMap(ctx, language, country, variant);
				generateMissingStrings(ctx, localizedDescMap, language, country, variant);
				generateUnusedStrings(localizedDescMap);
				resetOriginalDescMap();
			}
		}
	}

	/**
	 * @param ctx
	 */
	private void generateMissingStringsForBase(YFSContext ctx, LocaleStruct baseLocale) {
		String localeName = baseLocale.toString();
		Statement stmt=null;
		ResultSet rs=null;
		try {
			String nonlocalizedQuery = "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS";
			stmt = ctx.getConnectionForTable("YFS_NONLOCALIZED_STRINGS").createStatement();
			rs = stmt.executeQuery(nonlocalizedQuery);
			ArrayList lst = new ArrayList();
			while(rs.next()) {
				if(!lst.contains(rs.getString(1).trim()))
					lst.add(rs.getString(1).trim());
			}
			// Keyed by the base locale's own string, which save compares against and skips, so
			// save does not write this list to a file.
			missingDescription.put(localeName, lst);
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			safeClose(rs);
			safeClose(stmt);
		}
	}

	/**
	 *  Method to process the passed locale against the descriptions from YFS_LOCALIZED_STRINGS
	 * and YFS_NONLOCALIZED_STRINGS; This is called when there is no locale passed
	 *
	 */
	private void processCurrentLocale(YFSContext ctx) {
		String country = "";
		String language = "";
		String variant = "";
		// Uses localeList as filled by getLocale. Each entry goes through the three-argument
		// overload, which also handles the base locale.
		for (int i=0;i<localeList.size();i++) {
			LocaleStruct locale = (LocaleStruct)localeList.get(i);
			
			language = locale.language;
			country = locale.country;
			variant = locale.variant;
			
			processCurrentLocale(ctx,language,country,variant);
			
		}
	}
	
	/**
	 * Checks if any of the locale parameters are passed in the command line
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 * @return
	 */
	public boolean hasRequiredParameter(String language, String country, String variant) {
		boolean flag = false; 
		
		// True when any part is non-empty, e.g. only Country "FR". The queries then require
		// Language and Variant to be blank in the table.
		if (!YFCObject.isVoid(language) || !YFCObject.isVoid(country) || !YFCObject.isVoid(variant))
			flag = true;
		
		return flag;
	}
	
	private boolean isValidLocale(YFSContext ctx, LocaleStruct locale)
	{
		return isValidLocale(ctx, locale.language,locale.country,locale.variant);
	}

	/**
	 * This method checks whether the locale exists in YFS_LOCALE
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 * @return
	 */
	private boolean isValidLocale(YFSContext ctx, String language, String country, String variant) {
		boolean flag =false;
		
		// Blank parts must be blank in the table too: Language "fr" with nothing else matches only
		// a row whose country and variant are empty, not fr_CA.
		String whereClause = getWhereClause(language, country, variant, ctx.getDBType("YFS_LOCALE"));
		
		String query = "SELECT LANGUAGE,COUNTRY,VARIANT FROM YFS_LOCALE";
		query+="\t"+whereClause;
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = ctx.getConnectionForTable("YFS_LOCALE").createStatement();
			rs = stmt.executeQuery(query);
			// One matching row is enough. A failed query is printed and counts as invalid; a
			// failed close is thrown as YFCDBException.
			if (rs.next()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {

				if(rs!=null)
					rs.close();

				if(stmt!=null)
					stmt.close();

				} catch (SQLException e) {
						throw new YFCDBException(e);
			}
		}
	
		
		
		
		return flag;
	}
	
	/**
	 * This method queries the YFS_LOCALE table and retrieves all the locales and adds it to the
	 * localeList.
	 */
	public void getLocale(YFSContext ctx) {
		
		String query = "select LANGUAGE,COUNTRY,VARIANT from YFS_LOCALE";
		
		Statement stmt = null;
		ResultSet rs = null;
		try {
				stmt = ctx.getConnectionForTable("YFS_LOCALE").createStatement();
				rs = stmt.executeQuery(query);
				// Rows are appended without clearing, so calling this twice on one instance lists
				// each locale twice.
				while (rs.next()) {
					LocaleStruct locale = new LocaleStruct(rs.getString(1),rs.getString(2),rs.getString(3));
					localeList.add(locale);
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			safeClose(rs);
			safeClose(stmt);
		}

	}
	
	
	
	/**
	 * constructs the where clause for the locale
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 * @return
	 */
	private static String getWhereClause(String language, String country, String variant, int dbtype) {
		
		
		StringBuffer oBuf= new StringBuffer();
		String whereClause = "";
		
		// dbtype 5 is Informix
		if(!YFCObject.isVoid(language)) {
			oBuf.append(" LANGUAGE in('"+ language+"')");
		} else {
			if(dbtype == YFCDatabaseTypes.INFORMIX)
				oBuf.append(" (LANGUAGE is null or trim(leading from LANGUAGE) = '' )");
			else
				oBuf.append(" (LANGUAGE is null or ltrim(LANGUAGE) is null or (LANGUAGE = ' ' ))");
		}
		
		if(!YFCObject.isVoid(country)) {
			oBuf.append(" AND COUNTRY in('"+ country+"')");
		} else {
			if(dbtype == YFCDatabaseTypes.INFORMIX)
				oBuf.append(" AND (COUNTRY is null or trim(leading from COUNTRY) = '' )");
			else
				oBuf.append(" AND (COUNTRY is null or ltrim(COUNTRY) is null or (COUNTRY = ' ' ))");
		}
		
		if(!YFCObject.isVoid(variant)) {
			oBuf.append(" AND VARIANT in('"+ variant+"')");
		} else {
			if(dbtype == YFCDatabaseTypes.INFORMIX)
				oBuf.append(" AND (VARIANT is null or trim(leading from VARIANT) = '' )");
			else
				oBuf.append(" AND (VARIANT is null or ltrim(VARIANT) is null or (VARIANT = ' ' ))");
		}
		
		// All three conditions are appended above, so the buffer has text here. E.g. "de", "DE"
		// and null on a non-Informix database give "LANGUAGE in('de') AND COUNTRY in('DE') AND
		// (VARIANT is null or ltrim(VARIANT) is null or (VARIANT = ' ' ))" after the WHERE.
		if(!YFCObject.isVoid(oBuf)) {
			whereClause = " WHERE "+oBuf.toString();
		}
			
		
		return whereClause;	
	}
	
	/**
	 * Returns a Map with all localized descriptions for the locale from YFS_LOCALIZED_STRINGS
	 * 
	 * @param language
	 * @param country
	 * @param variant
	 * @return localized descriptions
	 */
	public Map getLocalizableStringsMap(YFSContext ctx, String language, String country, String variant) {
		int dbtype = ctx.getDBType("YFS_LOCALIZED_STRINGS");
		HashMap original = new HashMap();
		String sqlQuery = "select ORIGINAL_DESCRIPTION from YFS_LOCALIZED_STRINGS";
		String whereClause = getWhereClause(language, country, variant, dbtype);
		
		try {
			// The base from-locale condition is ANDed on, matching the filter the other queries in
			// this class use.
			if(YFCObject.isVoid(whereClause))
				whereClause = " WHERE " + getFromBaseWhereClause(ctx, dbtype);
			else
				whereClause = whereClause + " AND " + getFromBaseWhereClause(ctx, dbtype);
			sqlQuery+="\t"+whereClause;
			
//Get non-localized strings. These are left out of original.
			
	        String nonLocalizedQuery = "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS";
	        PreparedStatement newstmt = ctx.getConnectionForTable("YFS_NONLOCALIZED_STRINGS").prepareStatement(nonLocalizedQuery);
			ResultSet newrs = newstmt.executeQuery();
			HashSet nonLocalizedSet = new HashSet();
	        
			// Values are trimmed on both sides of the comparison, and the kept keys are trimmed
			// too, so they line up with the trimmed keys of originalDescMap.
			while(newrs.next()) {
				nonLocalizedSet.add(newrs.getString(1).trim());
			}
			newrs.close();
			newstmt.close();
			
//			Get the localized strings for the locale

			Statement stmt = ctx.getConnectionForTable("YFS_LOCALIZED_STRINGS").createStatement();
			ResultSet rs = stmt.executeQuery(sqlQuery);
			while (rs.next()) {
				if(!nonLocalizedSet.contains(rs.getString(1).trim())) 
					original.put(rs.getString(1).trim(),YCP_CONST_YES);
				}
			
			rs.close();
			stmt.close();
			
		} catch (Exception e) {
			// On a failure the query text is printed, and the partial map collected so far is
			// returned.
			System.out.println(sqlQuery);
			e.printStackTrace();
		}
		
		return original;
	}

	/**
	 * Extract all the descriptions from the Entities
	 * 
	 * @throws SQLException
	 */
	private void processEntities(YFSContext ctx, Entity entity, HashSet nonlocalizedSet) {

		try {

			boolean isTransferrable = false;
			String sqlToExecute = "select ";
			int columnCount = 0;
			// Builds one select over all translatable columns of the entity. E.g. translatable
			// DESCRIPTION and SHORT_DESC on YFS_ITEM give "select DESCRIPTION, SHORT_DESC from
			// YFS_ITEM" with columnCount 2.
			for (Iterator j = entity.attributeIterator(); j.hasNext();) {
				Attribute a = (Attribute) j.next();
				if (a.isTranslatable()) {
					if (!isTransferrable)
						sqlToExecute += a.getColumnName();
					else
						sqlToExecute += ", " + a.getColumnName();
					columnCount = columnCount +1;
					isTransferrable = true;
				}
			}
			sqlToExecute += " from " + entity.getTableName();

			// An entity without a translatable column runs no query.
			if (isTransferrable) {
			
				populateOriginalDescriptionMap(ctx, entity, sqlToExecute, columnCount,nonlocalizedSet);
				
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void populateOriginalDescriptionMap(YFSContext ctx, Entity entity, String sqlToExecute, int columnCount, HashSet nonlocalizedSet ) {
		int j=0;
		try {
			// The same select runs on each connection returned for the table, and values from all
			// of them are merged into one map.
			Connection[] conns = getConnectionsForTable(ctx, entity.getTableName());			
			for (Connection conn : conns) { 
				Statement stmt = conn.createStatement();
		        ResultSet rs = stmt.executeQuery(sqlToExecute);
		        while (rs.next()) {
		        	for(int i=1;i<=columnCount;i++){
		        		String value = rs.getString(i);
						// Null columns and non-localized values are skipped; the rest are trimmed
						// and flagged "N" until a translation is found.
						if(value != null && !nonlocalizedSet.contains(value.trim())) {
							originalDescMap.put(value.trim(), YCP_NO_CONST);
							j=j+1;
						}
					}
		        }
		        safeClose(rs);
		        safeClose(stmt);
			}
			
		}catch(SQLException e) {
			// An SQL error stops the remaining connections for this entity; it is printed, and the
			// export goes on with the next entity.
			e.printStackTrace();
		}
	}

	/**
	 * This method generated the unused strings - this is used only for Export Mode
	 * 
	 * @param localizedDescMap
	 */
	public void generateUnusedStrings(Map localizedDescMap) {
		String key = "";
		// Collects translations for this locale whose original text no longer appears among the
		// current descriptions. Keys carry no locale, so after several locales the map holds their
		// union, and delete applies it to each locale.
		Set key2 = localizedDescMap.keySet();
		try {
			Iterator it = key2.iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				
				if(key!=null) {
					if(!originalDescMap.containsKey(key)) 
						unUsedDescription.put(key, "D");
				}
				
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
				
	}

	/**
	 * This method generates the missing strings by comparing the descriptions from
	 * the two maps; this is used only for Export Mode
	 * 
	 * @param localizedDescMap
	 */
	public void generateMissingStrings(Map localizedDescMap, String language,String country,String variant) {
	
		int count=0;
		int j=0;
		String key = "";
		String missingDescFlag = "";
		ArrayList mdescription = new ArrayList();
		Set key1 = originalDescMap.keySet();
		Set key2 = localizedDescMap.keySet();
		
		String locale = getLocalePrefix(language,country,variant);
		
		try {
			Iterator it = key2.iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				// The first pass flags every original that has a translation as "Y"; the second
				// collects those still "N". Unlike the overload that takes a context, this one
				// adds no non-localized strings.
				if(originalDescMap.containsKey(key))
					originalDescMap.put(key, YCP_CONST_YES);	
			}
			
			Iterator it1 = key1.iterator();
			while (it1.hasNext()) {
				key = (String) it1.next();
				missingDescFlag = (String)originalDescMap.get(key);
				j=j+1;
				if(missingDescFlag.equalsIgnoreCase(YCP_NO_CONST)){
					count=count+1;
					mdescription.add(key);
				}
			}
			missingDescription.put(locale, mdescription);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public void generateMissingStrings(YFSContext ctx, Map localizedDescMap, String language,String country,String variant) {
		
		int count=0;
		int j=0;
		String key = "";
		String missingDescFlag = "";
		ArrayList mdescription = new ArrayList();
		Set key1 = originalDescMap.keySet();
		Set key2 = localizedDescMap.keySet();
		
		String locale = getLocalePrefix(language,country,variant);
		
		try {
			Iterator it = key2.iterator();
			while (it.hasNext()) {
				key = (String) it.next();
				// Same two passes. E.g. originals {"Open":N, "Closed":N}, with only "Open"
				// translated, end as the missing list ["Closed"].
				if(originalDescMap.containsKey(key))
					originalDescMap.put(key, YCP_CONST_YES);	
			}
			
			Iterator it1 = key1.iterator();
			while (it1.hasNext()) {
				key = (String) it1.next();
				missingDescFlag = (String)originalDescMap.get(key);
				j=j+1;
				if(missingDescFlag.equalsIgnoreCase(YCP_NO_CONST)){
					count=count+1;
					mdescription.add(key);
				}
			}
			
			Statement stmt = null;
			ResultSet rs = null;
			try {
				// Non-localized strings are added to each locale's list, except those recorded for
				// YFS_ERROR_CAUSE_ACTION; strings already in the list are not added again.
				String nonlocalizedQuery = "SELECT VALUE FROM YFS_NONLOCALIZED_STRINGS WHERE TABLE_NAME NOT IN ('YFS_ERROR_CAUSE_ACTION')";
				stmt = ctx.getConnectionForTable("YFS_NONLOCALIZED_STRINGS").createStatement();
				rs = stmt.executeQuery(nonlocalizedQuery);
				while(rs.next()) {
					if(!mdescription.contains(rs.getString(1).trim()))
						mdescription.add(rs.getString(1).trim());
				}
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				safeClose(rs);
				safeClose(stmt);
			}
			
			// Stored under the prefix from getLocalePrefix, e.g. "fr_FR", which save later uses as
			// folder name and file suffix.
			missingDescription.put(locale, mdescription);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Resets all the strings to N of the originalDescMap
	 * 
	 * 
	 */
	public void resetOriginalDescMap() {
		String key = "";
		Set key1 = originalDescMap.keySet();
		Iterator it = key1.iterator();
		// Only values of existing keys change, which is not a structural change to the HashMap, so
		// putting while iterating the key set does not fail.
		while (it.hasNext()) {
			key = (String) it.next();
			originalDescMap.put(key, YCP_NO_CONST);	
			}
	}
			
			
	/**
	 * Saves all missing strings in to a file, one file for each locale; this is used only for Export Mode
	 * 
	 * @param missingDescription
	 * @param path
	 */
		
	public void save(YFSContext ctx, Map missingDescription, String path) {
		// The base locale is read through the context, so save needs a working context.
		String baseLocale = YCPBaseLanguageUtil.getBaseLocale(ctx).toString();
		String filename = "";
		if(YFCObject.isVoid(path))
			path="";

		Set mdesc = missingDescription.entrySet();
		Iterator iterator = mdesc.iterator();
		while (iterator.hasNext()) {
			Properties properties = new Properties(); 
			Map.Entry mdescription= (Map.Entry)iterator.next();
			String name = (String)mdescription.getKey();
			ArrayList value = (ArrayList)mdescription.getValue();
			// Empty entries are dropped. The blank value does not matter, because
			// savePropertiesFile rewrites each key to map to itself.
			for (int i=0;i<value.size();i++) {
				if(!YFCObject.isVoid(value.get(i)))
					properties.put(value.get(i),"");
			}
			// The entry for the base locale is skipped.
			if(!baseLocale.equalsIgnoreCase(name)){
				filename = baseLocale+"_"+YCP_MISSING_LOCALIZED_STRINGS_CONST+"_"+name;
				filename+=YCP_DOT_PROPERTIES_CONST;
				
				try{
					// The folder is created under the ExportPath property while the file is
					// written under path. exportMode passes ExportPath as path, so the two agree
					// there; only one folder level is created.
					boolean exists = new File(System.getProperty(YCP_EXPORT_PATH_CONST)+sPathSeparator+name ).exists();
					if(!exists)
						new File(System.getProperty(YCP_EXPORT_PATH_CONST)+sPathSeparator+name ).mkdir();
					// E.g. base en_US and locale fr_FR give
					// <path>/fr_FR/en_US_ycpmissinglocalizedstrings_fr_FR.properties.
					savePropertiesFile(null,path+sPathSeparator+name+sPathSeparator+filename, properties, YCP_CONST_TEST_PROPERTIES_COMMENT, true);
					}catch (Exception e) {
						e.printStackTrace();
					}
			}//End of if
			
		}//End of Iterator
	}//End of save
		
	/**
	 * Deletes the unused strings from YFS_LOCALIZED_STRINGS for the passed locale; this is used only for Export Mode
	 * 
	 * @throws SQLException
	 */
	public void delete(YFSContext ctx, Map unUsedDescription, String language, String country, String variant) {
	    
	    PreparedStatement generalDeleteStmt = null; 
	    PreparedStatement deletestmtForLocale = null;
		String whereClause = "";
		String swhere="";
		int dbtype = ctx.getDBType("YFS_LOCALIZED_STRINGS");
		if (!YFCObject.isVoid(unUsedDescription)) {
			if (unUsedDescription.size() > 0) {

				try {
					Set unused = unUsedDescription.entrySet();
					// With a locale passed, one statement is prepared here, limited to that locale
					// and the base from-locale. The loop below runs it once for each unused key.
					if (hasRequiredParameter(language, country, variant)) {
						whereClause = getWhereClause(language,country,variant, dbtype);
                        if(YFCObject.isVoid(whereClause))
                            whereClause = " WHERE " + getFromBaseWhereClause(ctx, dbtype);
                        else
                            whereClause = whereClause + " AND " + getFromBaseWhereClause(ctx, dbtype);
                        
						Connection c = ctx.getConnectionForTable("YFS_LOCALIZED_STRINGS");
						// dbtype 2 is SQL Server
						if(dbtype!=YFCDatabaseTypes.SQL_SERVER)
							deletestmtForLocale = c.prepareStatement("delete from YFS_LOCALIZED_STRINGS "+whereClause+ " AND ORIGINAL_DESCRIPTION = ? ");
						
						else
							deletestmtForLocale = c.prepareStatement("delete from YFS_LOCALIZED_STRINGS "+whereClause+ " AND CAST (ORIGINAL_DESCRIPTION AS VARCHAR(4000)) = ? ");

						}
							
					else {
						// Without a locale, each entry of localeList gets its own statement built
						// from getWhereForDelete, and that statement runs at once for every unused
						// key.
						for (int i=0;i<localeList.size();i++) {
							LocaleStruct locale = (LocaleStruct)localeList.get(i);
							language = locale.language;
							country = locale.country;
							variant = locale.variant;
							swhere = getWhereForDelete(language,country,variant, dbtype);
                            if(YFCObject.isVoid(swhere))
                                swhere = " WHERE " + getFromBaseWhereClause(ctx, dbtype);
                            else
                                swhere = swhere + " AND " + getFromBaseWhereClause(ctx, dbtype);
                            
							Connection c = ctx.getConnectionForTable("YFS_LOCALIZED_STRINGS");
							if(dbtype!=YFCDatabaseTypes.SQL_SERVER)
								generalDeleteStmt = c.prepareStatement("delete from YFS_LOCALIZED_STRINGS "+swhere+ " AND ORIGINAL_DESCRIPTION = ? ");
							
							else
								generalDeleteStmt = c.prepareStatement("delete from YFS_LOCALIZED_STRINGS "+swhere+ " AND CAST (ORIGINAL_DESCRIPTION AS VARCHAR(4000)) = ? ");

							for (Iterator iterator = unused.iterator(); iterator.hasNext();) {
								Map.Entry m = (Map.Entry) iterator.next();
								String name = (String)m.getKey();
								if(!YFCObject.isVoid(name)) {
									generalDeleteStmt.setString(1,name);
									generalDeleteStmt.execute();
								}
							}
						}
					}
					// After the all-locales branch, the parameters hold the last listed locale, so
					// the check below can pass there; but deletestmtForLocale is still null in
					// that case, and nothing runs.
					for (Iterator iterator = unused.iterator(); iterator.hasNext();) {
						Map.Entry m = (Map.Entry) iterator.next();
						String name = (String)m.getKey();
						if(!YFCObject.isVoid(name)) {
							if(hasRequiredParameter(language, country, variant)) {
								if (deletestmtForLocale!=null) {
									deletestmtForLocale.setString(1,name);
									deletestmtForLocale.execute();
								}
							} 
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					// Both statements are closed whether or not an error occurred.
					closeStatement(deletestmtForLocale);
					closeStatement(generalDeleteStmt);
				}				
						
					
			}
			
		}
	}
	/**
	 * Closes the statement if it is not null, printing any error
	 * @param stmt
	 */
	public void closeStatement(PreparedStatement stmt) {
		if (stmt!=null) {
			try {
				stmt.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * This method is used to create Where Clause based on Locale
	 * @param language
	 * @param country
	 * @param variant
	 * @return
	 */
	public String getWhereForDelete(String language, String country, String variant, int dbtype) {
		
		
		StringBuffer oBuf= new StringBuffer();
		String swhere="";
		
		// Differs from getWhereClause in two ways. An empty language yields no condition at all,
		// so the caller filters on the base from-locale alone. A blank variant is matched only as
		// a single space, not as null.
		if(!(language==null) && !language.equals("")){
			oBuf.append("LANGUAGE in('"+ language+"')");
			if(!(country==null) && !country.trim().equals("") ){
				oBuf.append(" AND COUNTRY in('"+ country+"')");
				}
			else {
				// dbtype 5 is Informix
				if(dbtype == YFCDatabaseTypes.INFORMIX)
					oBuf.append(" AND (COUNTRY is null or trim(leading from COUNTRY) =  '' )");
				else
					oBuf.append(" AND (COUNTRY is null or ltrim(COUNTRY) is null or (COUNTRY =  ' ' ))");
			}
			
			if(!(variant==null) && !variant.trim().equals("") ){
				oBuf.append(" AND VARIANT in('"+ variant+"')");
			} else {
				oBuf.append(" AND VARIANT in(' ')");
			}
		}
		
		// E.g. "fr" with empty country and variant on a non-Informix database gives "LANGUAGE
		// in('fr') AND (COUNTRY is null or ltrim(COUNTRY) is null or (COUNTRY =  ' ' )) AND
		// VARIANT in(' ')" after the WHERE.
		if(!YFCObject.isVoid(oBuf)) {
			swhere = " WHERE "+oBuf.toString();
		}
		
		return swhere;
	}
	
	public String getLocalePrefix(String language, String country, String variant) {
		String prefix = "";
		// Each part is used only if the one before it is. E.g. ("fr", "CA", "") gives "fr_CA",
		// while ("", "CA", "x") gives "".
		if(!(language==null) && !language.trim().equals("")) {
			prefix=language;
			if(!(country==null) && !country.trim().equals("")) {
				prefix+="_"+country;
				if(!(variant==null) && !variant.trim().equals(""))
					prefix+="_"+variant;
				}
			}
		return prefix;
	}
	

	
	/**
	 * This method imports all the strings from the file, or from the files in the folder,
	 * its subfolders and their extn folders, in YFS_LOCALIZED_STRINGS; this is used only for Import Mode
	 * 
	 * @param importFile
	 */
		
	
	public void importFile(YFSContext ctx, String importFile) 
	{
		if(!YFCObject.isVoid(importFile)) {
			try {
				String inputFile = "";
				String path = "";
				// A folder is read two levels deep: its own files, the files of each subfolder,
				// and the files of each subfolder's extn folder. Deeper folders are not visited.
				if (checkFileOrFolder(importFile)) {
					path = importFile;
					File inputFolder = new File(importFile);
					String[] fileList = inputFolder.list();
					if (fileList.length > 0) {
						for (int g = 0; g < fileList.length; g++) {
							File theFile = new File(path + sPathSeparator
									+ fileList[g]);
							if (!theFile.isDirectory()) {
								// processFile decides from the name whether a file is imported, so
								// other files found in the folders are skipped there.
								processFile(ctx, fileList[g], path);
							} else {
								File innerFolder = new File(path
										+ sPathSeparator + fileList[g]);
								String[] fileListOfInnerFolder = innerFolder
										.list();
								if (fileListOfInnerFolder.length > 0) {
									for (int k = 0; k < fileListOfInnerFolder.length; k++) {
										File subfile = new File(path
												+ sPathSeparator + fileList[g]
												+ sPathSeparator
												+ fileListOfInnerFolder[k]);
										if (!subfile.isDirectory()) {
											processFile(
													ctx,
													fileListOfInnerFolder[k],
													path + sPathSeparator
															+ fileList[g]);
										}
									}
								}

								File extnDir = new File(innerFolder,
										YCP_EXTN_FOLDER_NAME);
								// The extn folder inside each subfolder is read as well.
								if (extnDir.isDirectory()) {
									String[] fileListOfSecondLevelFolder = extnDir
											.list();
									if (fileListOfSecondLevelFolder.length > 0) {
										for (int l = 0; l < fileListOfSecondLevelFolder.length; l++) {
											File secondLevelFile = new File(
													extnDir, fileListOfSecondLevelFolder[l]);
											if (!secondLevelFile.isDirectory())
												processFile(
														ctx,
														fileListOfSecondLevelFolder[l],
														path + sPathSeparator
																+ fileList[g]
																+ sPathSeparator
																+ YCP_EXTN_FOLDER_NAME);
										}
									}
								}
							}
						}
					}
				} else {
					// A single file path is split at the last platform separator into folder and
					// name.
					path = getFilePath(importFile);
					inputFile = getFileName(importFile);
					processFile(ctx,inputFile,path);
				}
			} catch (Exception ex) {
				ex.printStackTrace();

			}
		}else {
            G11N.printString("resources/afc", "Folder or File name is not passed");
        }
	}

	private boolean checkFileOrFolder(String importFile) {
		boolean isFolder = false;
		try {
			File inputFile = new File(importFile);
			// A path that does not exist is not a directory, so it is handled as a single file.
			if (inputFile.isDirectory()) {
				isFolder = true;
			} else {
				isFolder = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isFolder=false;
		}
		return isFolder;
	}

	/**
	 * Processes the file for importing Localized Strings
	 * 
	 * @param ctx
	 * @param fileName The name of the file
	 * @param path in which the file is present.
	 */
	
	private void processFile(YFSContext ctx,String fileName,String path) {
		
		if(!YFCObject.isVoid(fileName)) {
			// Import file names have the form <from><base>_<to>.properties. E.g. with base
			// ycplocalizedstrings, "en_US_ycplocalizedstrings_fr_FR.properties" gives startIdx 6,
			// fromLocale built from "en_US_" and toLocale from "fr_FR".
			int startIdx = fileName.indexOf(getBaseFileName());
			LocaleStruct fromLocale=null;
			LocaleStruct toLocale=null;
			// A name that starts with the base name has no source prefix, so fromLocale stays null
			// and is filled in below.
			if(startIdx>0) {
				fromLocale=new LocaleStruct(fileName.substring(0,startIdx));
			}
			// Files without the base name, without the .properties ending, or ending in
			// _db.properties are skipped without a message.
			if (startIdx >= 0
					&& fileName.substring(startIdx).startsWith(
							getBaseFileName())
					&& fileName.endsWith(YCP_DOT_PROPERTIES_CONST)
                    &&  !fileName.endsWith(YCP_CONST_DB_PROPERTIES_EXTN))	{ // we might be having tool generated Extn files
				G11N.printString("resources/afc", "Processing file: {1} in the folder: {2}", new Object[]{fileName,path});
			// The name is cut at its first dot and after the first underscore past the start of
			// the base name; e.g. "ycplocalizedstrings_fr_FR" becomes "fr_FR".
			String fileNameWithOutExtn=fileName.substring(startIdx,fileName.indexOf("."));
			int pos=fileNameWithOutExtn.indexOf('_');
				// With no underscore after the base name, toLocale stays null and the file is
				// reported as not having a valid locale.
				if(pos>=0) { 
					fileNameWithOutExtn=fileNameWithOutExtn.substring(pos+1);
					toLocale=new LocaleStruct(fileNameWithOutExtn);
				}
				// Both locales must exist in YFS_LOCALE before anything is imported.
				if(toLocale!=null && isValidLocale(ctx, toLocale)) {
					if(fromLocale==null) {
						//Hack to make base locale the same as standard localized strings file
						LocaleStruct baseLocale=new YCPBaseLanguageUtil().getBaseLocaleFromSystem(ctx);
						// A file without a source prefix is accepted only when its target is the
						// base locale; the base locale is then used as the source as well.
						if (!toLocale.equals(baseLocale)) {
							G11N.printString("resources/afc", "From locale missing on {1} ", new Object[]{fileName});
							return;
						}
						fromLocale=baseLocale;
					}
					if(isValidLocale(ctx, fromLocale)){
					Properties inputPropertyFile = new Properties();
					try {
					Properties variableProperties = getVariableProperties();
					//Using this one so that we can use the result as a temp file to load. 
					String propertiesString = readFileContentsToString(path+sPathSeparator+fileName);
					// Escaped spaces are first turned into plain spaces so the re-escaping below
					// does not double them.
					propertiesString = propertiesString.replaceAll("\\\\ ", " ");
					propertiesString = propertiesString.replaceAll("\\\"", "\"");
					propertiesString = propertiesString.replaceAll("\"", "\\\"");
					if (!variableProperties.isEmpty()){
						// Variables in the text are resolved against the variable file's
						// properties when one was loaded.
						propertiesString = YFCVariableResolver.getResolvedString(propertiesString,false,variableProperties,"#");
					}
					// Every space is escaped so Properties.load keeps multi-word keys whole,
					// instead of ending a key at its first space; in a value, "\ " loads back as a
					// plain space. E.g. "Test Literal=Mon texte" loads as key "Test Literal" with
					// value "Mon texte".
					propertiesString = propertiesString.replaceAll(" ", "\\\\ ");
					// The escaped text goes through a temporary file named loctemp1<fileName> in
					// the same folder, which is deleted after the import.
					File tempPropertiesFile = new File(path,"loctemp1"+fileName);
					writeString2File(propertiesString, tempPropertiesFile);
					FileInputStream in = new FileInputStream(tempPropertiesFile );
					inputPropertyFile.load(in);		
					in.close();
					importLocalizedStrings(ctx,inputPropertyFile,fromLocale,toLocale);
					if (!tempPropertiesFile.delete()){
						 G11N.printString("resources/afc", "Unable to delete:{1}", new Object[]{tempPropertiesFile});
			    	}
				} catch (IOException f) {
							f.printStackTrace();
		        } 
				}
				else  {
					G11N.printString("resources/afc", "{1} is not a valid locale", new Object[]{fromLocale});
				}
				}
				else  {
					G11N.printString("resources/afc", "{1} is not a valid locale", new Object[]{toLocale});
				}
		}
  
		}
	}
	
	/**
	 * @param ctx
	 * @param inputPropertyFile
	 * @param fromLocale
	 * @param toLocale
	 */
	private void importLocalizedStrings(YFSContext ctx, Properties inputPropertyFile, LocaleStruct fromLocale, LocaleStruct toLocale) {
		String originalDesc = "";
		String localizedDesc = "";
		
		YCPBaseLanguageUtil util = new YCPBaseLanguageUtil();
		LocaleStruct baseLocale=util.getBaseLocaleFromSystem(ctx);
		// Importing into the base locale also changes factory setup data, so the replaced values
		// are collected for that.
		boolean processFactorySetup = baseLocale.equals(toLocale);
		Map changedFactorySetup = new HashMap();
		try {
		Enumeration aenum = inputPropertyFile.propertyNames();
		while (aenum.hasMoreElements()) {
			try {
				
				originalDesc = (String) aenum.nextElement();
				if(!YFCObject.isVoid(originalDesc)) {
					localizedDesc = inputPropertyFile.getProperty(originalDesc);
					if(!YFCObject.isVoid(localizedDesc)){
						// Values over 2000 characters are reported and skipped; e.g. a
						// 2001-character translation is not imported.
						if (localizedDesc.length() <= 2000) {
							String oldVal = util.insertTranslation(ctx, fromLocale, toLocale, originalDesc, localizedDesc);
							// insertTranslation returns the value it replaced. A non-empty old
							// value is keyed by its trimmed text and mapped to the new
							// translation.
							if(processFactorySetup && !YFCObject.isVoid(oldVal)) {
								changedFactorySetup.put(oldVal.trim(), localizedDesc);						
							}
						}
						else {
							G11N.printString("resources/afc", "Ignoring value for key {1} as the value is greater than 2000 characters", new Object[]{originalDesc});
						}
					}
				}

			} catch (Exception sqlEx) {
				// A failing key is printed, and the remaining keys are still imported.
				sqlEx.printStackTrace();
			}
		}
		if(processFactorySetup) {
			if(changedFactorySetup.keySet().size()>0) {
				// The collected old-to-new pairs are applied once, after all keys are imported.
				new YCPBaseLanguageSwitcher(entityRepository).loadFactorySetupUpdates(ctx, changedFactorySetup);
			}
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String getFileName(String importFile) {
		String returnFileName = "";
		// E.g. "/data/loc/fr.properties" gives "fr.properties"; only File.separator is recognised
		// as a separator.
		returnFileName = importFile.substring(importFile.lastIndexOf(sPathSeparator)+1);
		return returnFileName;
	}

	private String getFilePath(String importFile) {
		String returnFilePath = "";
		// The matching folder part, "/data/loc" in that example.
		returnFilePath = importFile.substring(0,importFile.lastIndexOf(sPathSeparator));
		return returnFilePath;
	}
	
	private boolean writeString2File(String str, File outFile) {
		try {
			// FileWriter writes in the platform's default encoding.
			FileWriter out = new FileWriter(outFile);
			out.write(str);
			out.close();
		}catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	private String readFileContentsToString(String filename) {
		StringBuffer buffer=new StringBuffer();
		try {
			FileInputStream fis=new FileInputStream(filename);
			// Reads in the platform's default encoding. On an error the empty string is returned,
			// and processFile then loads no entries from that file.
			InputStreamReader isr=new InputStreamReader(fis);
			Reader in=new BufferedReader(isr);
			int ch;
			while ((ch = in.read()) > -1) {
			    buffer.append((char)ch);
			}
			in.close();
			return buffer.toString();
		}catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	
	private static String getFromBaseWhereClause(YFSContext ctx, int dbtype) throws SQLException{
		
		// Built by YCPBaseLanguageUtil.getFromWhereClause for the base locale read through the
		// context; every caller in this class ANDs it onto its locale filter.
		return new YCPBaseLanguageUtil().getFromWhereClause(YCPBaseLanguageUtil.getBaseLocale(ctx), dbtype);
         
	}

	private static String getDBTypeName(int dbtype)
	{
		// The returned name is what wrapDBExecution stores as yfs.dblogin.dbtype; a type not
		// listed gives null.
		switch(dbtype)
		{
		case YFCDatabaseTypes.ORACLE:
			return "oracle";
		case YFCDatabaseTypes.SQL_SERVER:
			return "sqlserver";
		case YFCDatabaseTypes.DB2:
			return "db2";
		case YFCDatabaseTypes.MYSQL:
			return "mysql";
		case YFCDatabaseTypes.INFORMIX:
			return "informix";
		case YFCDatabaseTypes.DB2_ISERIES:
			return "db2iseries";
		default:
			return null;
		}
	}

	private static int getDBType(Connection conn) throws SQLException {
		String sFullDBType = conn.getMetaData().getDatabaseProductName() ;
		// Product names are matched ignoring case; any other name gives 0.
		if ("Microsoft SQL Server".equalsIgnoreCase(sFullDBType) )
			return 2;

		else if ("Oracle".equalsIgnoreCase(sFullDBType) )
			return 1;

		else if("DB2ISERIES".equalsIgnoreCase(sFullDBType) )
			return 6;

		else if("MYSQL".equalsIgnoreCase(sFullDBType) )
			return 4;

		else if("INFORMIX".equalsIgnoreCase(sFullDBType) )
			return 5;

		return 0;

	}
	
	private static void safeClose(ResultSet rs) {
		// Close errors are printed and swallowed, so cleanup does not replace the outcome of the
		// work done before it.
		try{
			if(rs!=null)
				rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private static void safeClose(Statement stmt) {
		// Same handling as the ResultSet overload.
		try {
			if(stmt!=null)
				stmt.close();
		} catch (Exception e) {
			e.printStackTrace();		}
	}

	private static Connection[] getConnectionsForTable(YFSContext ctx, String tableName) {
		// The returned array may hold several connections; populateOriginalDescriptionMap queries
		// each of them.
		return new YCPBaseLanguageUtil().getConnectionsForTable(ctx, tableName);
	}

    /** Write a nicely formatted properties file.
     */
    private static void savePropertiesFile(File templatePropDir, File f, Properties origProps, String comment,boolean intendedForTranslator)
            throws IOException {
        BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(f));
        try {
            BufferedWriter header = new BufferedWriter(new OutputStreamWriter(out));
            // The standard comment is never written itself; any other comment goes out as a "#"
            // line.
            if (comment != null && !YCP_CONST_TEST_PROPERTIES_COMMENT.equals(comment)) {
                println(header, "#"+comment);
            }
            // With a template folder, its files are copied in as they are and their entries are
            // returned; without one, only the two header lines are written.
            Properties templateProps = mergeTemplateProps(templatePropDir, header, new String[] {
                    "# NLS_ENCODING=UNICODE","# NLS_MESSAGEFORMAT_VAR" }); //Do not translate
            header.newLine();
            // The header goes through its own writer on the same stream, so it must be flushed
            // before store writes; without the flush the header could land after the entries.
            header.flush();

            Properties np;
            // The extract path writes the given key and value pairs unchanged. Translator files
            // instead get every literal as key=key, leaving out those that appear as a value in
            // the template, since Hashtable.contains tests values.
            if(!intendedForTranslator && templateProps.isEmpty()) {
                np = origProps;
            } else {
                checkExtraProperties(templateProps, origProps);
                np = new Properties();
                for(Object okey : origProps.keySet()) {
                	if (!templateProps.contains(okey)) 
                		np.setProperty((String)okey, (String)okey);
                }
            }
            if(!np.isEmpty()) {
                // store escapes special characters in keys and values and adds its own comment and
                // date lines before the entries.
                np.store(out,G11N.getString("resources/afc", "Other literals from the Factory Setup"));
            }
        } finally {
            out.close();
        }
    }

    private static void checkExtraProperties(Properties templateProps, Properties origProps) {
        // Setting AllowUnknownProperties to "true" skips the check.
        if("true".equals(System.getProperty("AllowUnknownProperties"))) {
            return;
        }
        boolean isOk = true;
        // Every key in the template files must still be among the collected literals. Each missing
        // key is printed, then a single YFCException is thrown, so a template entry whose literal
        // left the factory setup stops the write after the header.
        for(Object key : templateProps.keySet()) {
            if(!origProps.containsKey(key)) {
                G11N.printString("resources/afc", "Bundle key not found in factory setup:{1}", new Object[]{key});
                isOk = false;
            }
        }
        if(!isOk) {
            throw new YFCException(G11N.getString("resources/afc", "Bundle keys present in Properties but not XMLs"));
        }
    }
    
    static Properties mergeTemplateProps(File templatePropDir, BufferedWriter out, String[] headerComments)
            throws IOException {
        // Without a folder, the header comments stand alone and an empty template is returned.
        if(templatePropDir == null) {
            printLines(out, headerComments);
            return new Properties();
        }

        // Only visible files whose names end in "properties", in any letter case, are used.
        // listFiles returns null when the folder does not exist or cannot be read, and that is
        // reported as an IOException.
        File[] files = templatePropDir.listFiles(new FileFilter() {
            public boolean accept(File f) {
                return !f.isHidden() && f.isFile() && f.getName().toLowerCase().endsWith("properties");
            }
        });
        if (files == null) {
            throw new IOException(G11N.getString("resources/afc", "Directory does not exist:{1}", new Object[]{templatePropDir}));
        }
        // Sorted by lowercased name so the output order does not depend on the file system. When
        // two files share a key, the later file's value wins in ret.
        Arrays.sort(files,new Comparator<File>() {
            public int compare(File o1, File o2) {
                String s1 = o1.getName().toLowerCase();
                String s2 = o2.getName().toLowerCase();
                return s1.compareTo(s2);
            }
        });

        boolean hasComments = false;
        Properties ret = new Properties();
        for (File f : files) {
            InputStream in = new BufferedInputStream(new FileInputStream(f));
            ret.load(in);
            in.close();
            
            // Read a second time as text in ISO-8859-1, the encoding Properties.load(InputStream)
            // uses, so the copied lines match the loaded entries.
            BufferedReader reader =  new BufferedReader(new InputStreamReader(new FileInputStream(f),"ISO-8859-1"));
            String line;
            while ((line = reader.readLine()) != null) {
                // The header comments go in once, just before the first line that is not a
                // comment, so a leading comment block of the first file stays on top. A blank line
                // also counts as such a line.
                if (!hasComments && !line.trim().startsWith("#")) {
                    println(out, "");
            	    printLines(out, headerComments);
                    hasComments = true;
                }
                println(out, line);
            }
            reader.close();
        }
        return ret;
    }

    /* Method used to print all lines
     */
    public static void printLines(BufferedWriter out, String[] headerComments) throws IOException {
        for(String comment : headerComments) {
            println(out,comment);
        }
    }
    
    /**
     * newLine gives the platform's line separator.
     */
    private static void println(BufferedWriter w, String line) throws IOException {
        w.write(line);
        w.newLine();
    }

    /** Write a nicely formatted properties file.
     */
    private static void savePropertiesFile(File propDir, String f, Properties props, String comment,boolean intendedForTranslator)
            throws IOException {
        // Overload that takes the target as a path string and wraps it in a File.
        savePropertiesFile(propDir, new File(f), props, comment, intendedForTranslator);
    }

}
