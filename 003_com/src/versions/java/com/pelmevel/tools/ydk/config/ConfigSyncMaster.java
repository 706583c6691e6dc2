package com.pelmevel.tools.ydk.config;

import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.api.YDKCustomDeploymentHandler;
import com.pelmevel.tools.ydk.config.ie.IEFactory;
import com.pelmevel.tools.ydk.config.synch.ConfigFKChecker;
import com.pelmevel.tools.ydk.config.synch.ConfigRecordNodeHandler;
import com.pelmevel.tools.ydk.config.synch.ConfigSingleRecordNodeHandler;
import com.pelmevel.tools.ydk.config.synch.ConfigSynchAnalyzer;
import com.pelmevel.tools.ydk.config.synch.EntityHeader;
import com.pelmevel.tools.ydk.config.version.AuditAnalyzer;
import com.pelmevel.tools.ydk.config.version.AuditExporter;
import com.pelmevel.tools.ydk.config.version.ConfigLabelUtils;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.ui.YFCFrame;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

/**
 * This class is used to synchronize a source configuration and a target
 * configuration.
 * 
 * It loads the CDT configuration, analyzes the differences between source
 * and target into a synchronization tree, writes reports and exports of
 * those differences, and deploys the changes to the target, deleting first,
 * then inserting and finally updating records. Labels are created on the
 * target before and after each deployment.
 */
public class ConfigSyncMaster {

    public static final String IDREF_LITERAL = "__IDREF__";

    public static final String	ID_LITERAL			= "__ID__";

    private static final String NAME_LITERAL = "Name";
    private static final String TABLE_LITERAL = "Table";
    
    /** The configuration xml document */
    static YFCDocument oConfigDoc = null;

	/**
	 * The list of columns that would be ignored
	 */
	static Set<String> globalIgnoreColSet = new HashSet<String>();

	static Map customTablesAndKeys = new HashMap();

	static Map apiTablesAndKeys = new HashMap();

    static {
        ConfigSyncMaster.loadConfig();
    }

	public static Set<String> getGlobalIgnoreColumnSet() {
		return globalIgnoreColSet;
	}

    /** The tree container used to display the synchronization tree */
    ConfigTreeContainer	synchTree		    = null;

	/** The runtime Parameters */
	ConfigRuntimeParameters oRunParams = null;
	private ConfigSynchAnalyzer synchAnalyzer = null;

	public ConfigRuntimeParameters getRuntimeParams() {
		return oRunParams;
	}

	public void setRuntimeParams(ConfigRuntimeParameters in) {
		oRunParams = in;
	}
    
    public static Map getCustomTableMap() {
        return customTablesAndKeys;
    }

    public static Map getApiTableMap() {
        return IEFactory.getInstance().getKeyNameMap();
    }
    
    /**
     * Method reloadConfig. Reloads and prepares the configuration for future use 
     */
    public static void reloadConfig() {
        // Clearing the flag lets getConfig add the person info nodes again to the freshly loaded
        // document.
        _inititalized = false;
        loadConfig();
        // Now do this to ensure we have the person_info
        getConfig();
    }
    
	/**
	 * Method loadConfig. Loads and prepares the configuration for future use 
	 */
    public static void loadConfig() {
        try {
            oConfigDoc = getConfigDoc(getConfigDir());
            //
            // Now load up the ignore columns list
            //
            YFCNodeList olst = oConfigDoc.getElementsByTagName("IgnoreColumns");
            for (int i = 0; i < olst.getLength(); i++) {
                YFCElement oColList = (YFCElement) olst.item(i);
                YFCNodeList oCols = oColList.getElementsByTagName("Column");

                for (int j = 0; j < oCols.getLength(); j++) {
                    YFCElement col = (YFCElement) oCols.item(j);
                    // The ignore-column names from all IgnoreColumns elements are added to one
                    // global set; the set is never cleared, so a reload keeps earlier names.
                    globalIgnoreColSet.add(col.getAttribute(NAME_LITERAL));
                }
            }

            // The optional cdt_custom.xml resource on the classpath adds custom tables; each
            // Table's Name maps to its PrimaryKey, and a repeated Name keeps the last value.
            InputStream istr = ConfigSyncMaster.class.getResourceAsStream("/cdt_custom.xml");
            if (null != istr) {
                YFCDocument customDoc = YFCDocument.parse(istr);
                YFCElement customEle = (YFCElement) oConfigDoc.importNode(customDoc.getDocumentElement(), true);
                YFCNodeList oTblList = customEle.getElementsByTagName(TABLE_LITERAL);
                for (int i = 0; i < oTblList.getLength(); i++) {
                    YFCElement oTbl = (YFCElement) oTblList.item(i);
                    customTablesAndKeys.put(oTbl.getAttribute(NAME_LITERAL), oTbl.getAttribute("PrimaryKey"));
                }
                oConfigDoc.getDocumentElement().appendChild(customEle);
            }

        } catch (Exception ex) {
            throw new YFCException(ex);
        }
    }
    
    /**
     * The match ignores case, so "a.xml" and "A.XML" both count as XML files; any other file gives
     * null.
     */
    private static String getFileType(File f) {
        String fileName = f.getName().toUpperCase();
        if (fileName.endsWith(".XML")) return "XMLFile";
        return null;
    }
    
	/**
	 * Method getConfigDir. Gets the default configuration directory
	 * @return File
	 */
	public static File getConfigDir() {
	    // CONFIG_DB_DIR takes precedence; otherwise INSTALL_HOME, then YFS_HOME, is used with
	    // "/database/cdt" appended.
	    String configDir = System.getProperty("CONFIG_DB_DIR");
	    if (YFCCommon.isVoid(configDir)) {
	        String yfsHomeDir = System.getProperty("INSTALL_HOME");
	        if (YFCCommon.isVoid(yfsHomeDir)) {
	            yfsHomeDir = System.getProperty("YFS_HOME");
	        }
	        if (!YFCCommon.isVoid(yfsHomeDir)) {
		        configDir = yfsHomeDir+"/database/cdt";
	        }
	    }
		if (YFCCommon.isVoid(configDir)) {
			throw new YFCException("INSTALL_HOME is not defined");
		}
		return new File(configDir);
	}

	/** 
	 * Method getConfigDoc.  Reads the configuration spec from the XML files and
	 * returns a document that contains the CDT configuration.
	 * @param dir
	 */
    private static YFCDocument getConfigDoc(File dir) {
        if (!dir.exists()) {
            YFCException ex = new YFCException("Directory does not exist");
            ex.setAttribute("Directory", dir.getAbsolutePath());
            throw ex;
        }
        try {
            List cdtFiles = new ArrayList();
            File mainFile = null;

            // Get a list of all XML files in the configuration dir, and build
            // a single YFC doc from them to handle the config.
            File[] files = dir.listFiles();
            // listFiles gives null if the directory cannot be read, which fails here and is
            // rethrown as a YFCException.
            for (int i = 0; i < files.length; i++) {
                File f = files[i];
                String type = getFileType(f);
                if ("XMLFile".equals(type)) {
                    cdtFiles.add(f);
                    if (f.getName().equals("config-db.xml")) {
                        mainFile = f;
                    }
                }
            }
            YFCDocument oDoc;
            // config-db.xml is the base document; every other XML file in the directory is merged
            // into it, in listing order.
            if (null != mainFile) {
                oDoc = YFCDocument.parse(new FileInputStream(mainFile));
            } else {
                // No main file, so start with an empty configuration
                oDoc = YFCDocument.createDocument("Config");
                oDoc.getDocumentElement().setAttribute("Name", "Configuration");
            }
            
            // Now go through all the files, start at the top and create the CDT config doc
            for (int i = 0; i < cdtFiles.size(); i++) {
                File oFile = (File) cdtFiles.get(i);
                if (!oFile.getName().equals("config-db.xml")) {
                    YFCDocument aDoc = YFCDocument.parse(new FileInputStream(oFile));
                    merge(oDoc.getDocumentElement(), aDoc.getDocumentElement());
                }
            }
            
            // Now load up entity definitions as well as configuration
            // definitions
            ConfigEntityLoader.getInstance().initialize(new File(dir, "entities"));
            // The entity and IE definitions are merged last, after all files, and the whole tree
            // is validated only after that.
            YFCElement elem = IEFactory.getInstance().getConfigXml(YFCDocument.createDocument());
            merge(oDoc.getDocumentElement(), elem);
            validate(oDoc.getDocumentElement());
            return oDoc;
        } catch (YFCException e) {
            throw e;
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    private static void validate(YFCElement elem) {
        new YDKFilterSet().validate(elem);
        for (YFCElement child : elem.getChildren()) {
            validate(child);
        }
    }

    /**
	 * Method merge. Merges the children of the 2nd XML tree into the 1st one;
	 * matching children are merged recursively, the others are imported
	 * @param elm1
	 * @param elm2
	 */
	private static void merge(YFCElement elm1, YFCElement elm2) {
		Iterator i = elm2.getChildren();
		while (i.hasNext()) {
			YFCElement aElm = (YFCElement) i.next();
			YFCElement ch = getChild(elm1, aElm);
			if (ch != null) {
				// Matching children are merged recursively, so attributes of an existing element
				// are kept and only new children are added.
				merge(ch, aElm);
			} else {
				elm1.importNode(aElm);
			}
		}
	}

	/**
	 * Method getChild. Gets the child of relm with the same tag name and Name as ch
	 * @param relm
	 * @param ch
	 * @return YFCElement
	 */
    private static YFCElement getChild(YFCElement relm, YFCElement ch) {
		Iterator i = relm.getChildren();
		while (i.hasNext()) {
			YFCElement x = (YFCElement) i.next();
			if (elementEquals(x, ch)) {
				return x;
			}
		}
		return null;
	}

	private static boolean elementEquals(YFCElement x, YFCElement ch) {
		// Elements match on tag name and, when the incoming one has a Name, on Name too; without a
		// Name the first child with the same tag matches.
		if (!YFCCommon.equals(x.getTagName(), ch.getTagName()))
			return false;
		if (ch.hasAttribute(NAME_LITERAL)) {
			if (YFCCommon.equals(x.getAttribute(NAME_LITERAL), ch.getAttribute(NAME_LITERAL))) return true;
			return false;
		}
		return true;
	}

    private static boolean _inititalized = false;
    public static YFCElement getConfig() {
    	ConfigSynchEntityManager.initialize();
    	initializePersonInfoRelatedProcessing();
		return oConfigDoc.getDocumentElement();
	}
    
    // Add YFS_PERSON_INFO table nodes under the Participation driver for the
    // person info relationships that are not configured yet
    private static void initializePersonInfoRelatedProcessing() {
    	// The person info nodes are added only once per loaded document; reloadConfig resets the
    	// flag.
    	if (!_inititalized) {
    	    _inititalized = true;
    		List aList = ConfigSynchEntityManager.getOrgPersonInfoRelations();
    		YFCElement root = oConfigDoc.getDocumentElement();
    		YFCElement orgNode = getParticipantGroup(root);
    		if (orgNode != null) addPersonInfo(orgNode, aList);
    	}
    }
    
    private static void addPersonInfo(YFCElement orgNode, List list) {
    	Iterator i = orgNode.getChildren();
    	while(i.hasNext()) {
    		YFCElement aElm = (YFCElement) i.next();
    		if (TABLE_LITERAL.equals(aElm.getNodeName())) {
    			if ("YFS_PERSON_INFO".equals(aElm.getAttribute(NAME_LITERAL))) {
    				String name = aElm.getAttribute("RelationshipXMLName");
    				// Relationships that already have a YFS_PERSON_INFO table node are removed
    				// from the list, so only missing ones get new nodes; this changes the caller's
    				// list.
    				list.remove(name);
    			}
    		}
    	}
    	
    	// Now add nodes for the remaining relationships
    	for (int i1 = 0; i1 < list.size(); i1++) {
    		String name = (String) list.get(i1);
    		YFCElement aElm = orgNode.createChild(TABLE_LITERAL);
    		aElm.setAttribute(NAME_LITERAL, "YFS_PERSON_INFO");
    		aElm.setAttribute("RelationshipXMLName", name);
    	}
    }
    
    private static YFCElement getParticipantGroup(YFCElement root) {
    	Iterator i = root.getChildren();
    	while(i.hasNext()) {
    		YFCElement a = (YFCElement) i.next();
    		if (a.getNodeName().equals("Group")) {
    			if ("Participation".equals(a.getAttribute(NAME_LITERAL))) {
    				// Only the first Driver under the Participation group receives the new nodes.
    				return a.getChildElement("Driver");
    			}
    		}
    	}
    	return null;
    }
    
	/**
	 * Method importResources. Imports data from a resource file into the memory tree, and analyzes
	 * changes to the target from the data in the file.
	 * 
	 * @param inputFile - the file that contains the representation of the XML
	 * @return YFCElement - an element representing the changes that need to be applied
	 * for the source to bring the target in sync with the source.
	 * @throws IOException - when the source file is not found.
	 */
    public YFCElement importResources(File inputFile) throws IOException {
		ConfigSynchEntityManager.initialize();

		// Clear out any internal state
		oRunParams.clearFlaggedSet();

		ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
		oRpt.start();
		if (!inputFile.isFile()) throw new FileNotFoundException(inputFile.getAbsolutePath());

		// Estimate the #tasks. The estimate is based on heuristics. A 1MB XML
		// file may need 1000 tasks where a 10K XML file may need only 10 tasks
		long len = inputFile.length();
		oRpt.write(oRpt.getString("Estimating_Tasks"));
		// The task estimate is one task per 1000 bytes of input; for example, a 250000-byte file
		// gives 250 tasks, and a file under 1000 bytes gives 0.
		oRpt.setNumberOfTasks((int) (len/1000));
		ConfigDBUtils.clearCache(oRunParams, false);

		synchTree = ConfigSynchTreeManager.buildSynchronizationTreeFromResources(inputFile, oRunParams,
				oRunParams.getIgnoreColumnSet());
		YFCDocument outputDoc = YFCDocument.createDocument();
		int maxNumChildren = getMaxChangesToDisplay();
		YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
		oRpt.write(oRpt.getString("Import_complete"));
		return resultsRoot;
	}
    
    /**
     * Method importFile. Imports an export file, and analyzes changes to
     * the target from the data in the file.
     * 
     * @param inputFile - the file (or its directory) that contains the representation of the XML
     * @return YFCElement - an element representing the changes that need to be applied
     * for the source to bring the target in sync with the source.
     * @throws IOException - when the source file is not found.
     */
    public YFCElement importFile(File inputFile) throws IOException {
        ConfigSynchEntityManager.initialize();
        
        // Clear out any internal state
        oRunParams.clearFlaggedSet();

        ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
        oRpt.start();
        if (inputFile.isDirectory()) {
            // A directory argument is taken to mean the ydkexport.xml file inside it.
            inputFile = new File(inputFile, "ydkexport.xml");
        }
        if (!inputFile.isFile()) throw new FileNotFoundException(inputFile.getAbsolutePath());
        // The file exists - get the directory that it is in
        File dir = inputFile.getParentFile();
        File[] files = dir.listFiles();

        // The number of files in the directory is the task estimate.
        int numTasks = files.length;
        oRpt.write(oRpt.getString("Estimating_Tasks"));
        oRpt.setNumberOfTasks(numTasks);
        ConfigDBUtils.clearCache(oRunParams, false);
        
        ConfigSynchAnalyzer analyzer = new ConfigSynchAnalyzer(oRunParams, oRunParams
                .getIgnoreColumnSet());
        synchTree = ConfigSynchTreeManager.buildSynchronizationTree(analyzer, inputFile, oRunParams,
                oRunParams.getIgnoreColumnSet());
        // The analyzer is kept only for analyze logic above version 1; otherwise synchAnalyzer
        // keeps its earlier value.
        if (ConfigCommonUtils.getAnalyzeLogicVersion() > 1) {
        	synchAnalyzer = analyzer;
        }
        
        // If user had requested that we skip out of sync records, remove them now. 
        if ("Y".equalsIgnoreCase(System.getProperty("IgnoreOutOfSync"))) {
            // Nodes are collected first and removed afterwards, because removing them while
            // walking the children would break the iteration.
            List childrenToRemove = new ArrayList();
        	getOutOfSyncNodes(synchTree.getRootNode(), childrenToRemove);
            Iterator it = childrenToRemove.iterator();
            while(it.hasNext()) {
            	ConfigTreeNode oNd = (ConfigTreeNode) it.next();
                oNd.getParent().removeChild(oNd);
            }
        }
        YFCDocument outputDoc = YFCDocument.createDocument();
        int maxNumChildren = getMaxChangesToDisplay();
        YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
        oRpt.write(oRpt.getString("Import_complete"));
        return resultsRoot;
    }

    /**
     * Method getOutOfSyncNodes. Collects the out of sync record nodes into childrenToRemove.
     */
    private void getOutOfSyncNodes(ConfigTreeNode r, List childrenToRemove) {
        Iterator i = r.getChildrenIterator();
        while(i.hasNext()) {
        	ConfigTreeNode tNode = (ConfigTreeNode) i.next();
            YFCElement oElem = tNode.getXML(YFCDocument.createDocument(), 1000);
        	// A Record node whose Key starts with "null " is treated as out of sync; its subtree
        	// is not searched further.
        	if (oElem.getTagName().startsWith("Record") && oElem.getAttribute("Key").startsWith("null ")) {
        		childrenToRemove.add(tNode);
        	} else {
	            getOutOfSyncNodes(tNode, childrenToRemove);
        	}
        }
    }
    
    /**
	 * Method analyze. This method analyzes changes to
	 * the target from the data in the given element.
	 * 
	 * @param toAnalyze - the element that contains the representation of the source
	 * @return YFCElement - an element representing the changes that need to be applied
	 * for the source to bring the target in sync with the source.
	 */
    public YFCElement analyze(YFCElement toAnalyze) {
		// Clear out any internal state
		oRunParams.clearFlaggedSet();

		ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
		oRpt.start();

		int numTasks = estimateAnalysisTasks(toAnalyze);
		oRpt.write(oRpt.getString("Estimating_Tasks"));
		oRpt.setNumberOfTasks(numTasks);

		YFCDocument inputDoc = YFCDocument.createDocument("Results");
		YFCElement inputRoot = inputDoc.getDocumentElement();
		YFCNode oNd = inputRoot.importNode(toAnalyze);
		inputRoot.appendChild(oNd);

		// Clear the source cache
		ConfigDBUtils.clearCache(oRunParams, true);
		// ... and the target cache
		ConfigDBUtils.clearCache(oRunParams, false);

		if (ConfigCommonUtils.getAnalyzeLogicVersion() == 1) {
    		synchTree = ConfigSynchTreeManager.buildSynchronizationTree(inputRoot, oRunParams,
    				oRunParams.getIgnoreColumnSet());
    		synchAnalyzer = null;
		} else {
    		ConfigSynchAnalyzer analyzer = new ConfigSynchAnalyzer(oRunParams, oRunParams.getIgnoreColumnSet());
    		synchTree = analyzer.buildSynchronizationTree(inputRoot);
			synchAnalyzer = analyzer;
		}
		ConfigDBUtils.clearCache(oRunParams, false);
		YFCDocument outputDoc = YFCDocument.createDocument();
		int maxNumChildren = getMaxChangesToDisplay();
		YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
		oRpt.write(oRpt.getString("Comparison_complete"));
		return resultsRoot;
	}

	private int estimateAnalysisTasks(YFCElement toAnalyze) {
		YFCNodeList olst = toAnalyze.getElementsByTagName(TABLE_LITERAL);
		int numTasks = olst.getLength();
		olst = toAnalyze.getElementsByTagName("Driver");
		numTasks += olst.getLength();
		return numTasks;
	}

	/** 
	 * Method getReportsDir. Gets the output directory for the report files
	 * @return String
	 */
	private String getReportsDir() {
		YTimestamp oDt = YTimestamp.newTimestamp();
		String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
		if (!YFCCommon.isVoid(sOutDir)) {
			// Each call makes a new directory named with the time to the second; mkdirs fails if
			// that directory already exists, so two calls in the same second throw.
			sOutDir = sOutDir + File.separator + oDt.getString("yyyyMMddHHmmss");
			File outDir = new File(sOutDir);

			// Create the directory to write to
			if (!outDir.mkdirs()) throw new YFCException("Unable to create reports directory named " + sOutDir
					+ ". Check settings for Reports directory path.");
			return sOutDir;
		}
		return null;
	}

	/** 
	 * Method getExportDir. Gets the output directory for export files
	 * @return String
	 */
	private String getExportDir() {
		YTimestamp oDt = YTimestamp.newTimestamp();
		String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
		if (!YFCCommon.isVoid(sOutDir)) {
			sOutDir = sOutDir + File.separator + "export" + oDt.getString("yyyyMMddHHmmss");
			File outDir = new File(sOutDir);
			// Create the directory to write to
			if (!outDir.mkdirs()) throw new YFCException("Unable to create export directory named " + sOutDir
					+ ". Check settings for Reports directory path.");
			return sOutDir;
		}
		return null;
	}

	/** 
	 * Method getExportDirForAudit. Gets the output directory for audit export file
	 * @return String
	 */
	private String getExportDirForAudit() {
		YTimestamp oDt = YTimestamp.newTimestamp();
		String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
		String fromLabel = getRuntimeParams().getFromLabel();
		String toLabel = getRuntimeParams().getToLabel();
		
		if (!YFCCommon.isVoid(sOutDir)) {
			sOutDir = sOutDir + File.separator + "export";
			// A null label is left out of the name; for example, labels A and B give
			// export_A_B_20240101120000.
			if (fromLabel != null) sOutDir = sOutDir + '_' +fromLabel;
			if (toLabel != null) sOutDir = sOutDir + '_' + toLabel;
			sOutDir = sOutDir + '_' + oDt.getString("yyyyMMddHHmmss");
			File outDir = new File(sOutDir);
			// Create the directory to write to
			if (!outDir.mkdirs()) {
				throw new YFCException("Unable to create export directory named " + sOutDir
						+ ". Check settings for Reports directory path.");
			}
			return sOutDir;
		}
		return null;
	}
	/** 
	 * Method cleanUpElement. Removes all ID attributes and Wait elements from an element
	 * @param aElm
	 */
	private void cleanUpElement(YFCElement aElm) {
		if (aElm == null) return;
		// Only the ID attribute and the first Wait child are removed at each level; other
		// attributes are kept.
		if (aElm.hasAttribute(ID_LITERAL)) {
			aElm.removeAttribute(ID_LITERAL);
		}
        // Clean up any Wait elements
        YFCElement chE = (YFCElement) aElm.getChildElement("Wait");
        if (chE != null) aElm.removeChild(chE);
        
		Iterator i = aElm.getChildren();
		while (i.hasNext()) {
			YFCElement bElm = (YFCElement) i.next();
			cleanUpElement(bElm);
		}
	}

	/** 
	 * Method getCleanElement. Deep copies an element without the ID attributes
	 * @param aElm
	 * @return YFCElement
	 */
	private YFCElement getCleanElement(YFCElement aElm) {
		YFCDocument aDoc = YFCDocument.createDocument();
		YFCElement nElm = (YFCElement) aDoc.importNode(aElm, true);
		cleanUpElement(nElm);
		return nElm;
	}

	private YFCElement getFullElement(YFCElement elem) {
		YFCDocument doc = YFCDocument.createDocument();
		YFCElement nElem = doc.createElement(elem.getTagName());
		// The element must carry an ID that is in the current tree; otherwise getNodeById gives
		// null and this fails.
		ConfigTreeNode oNode = getNodeById(elem);
		if (oNode instanceof ConfigRecordNode) {
			nElem.setAttribute("Key", ((ConfigRecordNode) oNode).getKey());
		}
		// make sure it is non null
		nElem.setAttribute("Name", YFCCommon.isVoid(oNode.getName()) ? oNode.getXMLTagName() : oNode.getName());
		nElem.setAttribute(ID_LITERAL, oNode.getID());
		processFullElement(nElem);
		return nElem;
	}

	private void processFullElement(YFCElement elem) {
		if (elem == null) return;
		ConfigTreeNode oNd = getNodeById(elem);
		if ((oNd == null) || (oNd.getChildCount() <= 0))
				return;
		Iterator i = oNd.getChildrenIterator();
		while (i.hasNext()) {
			ConfigTreeNode oChild = (ConfigTreeNode) i.next();
			String tagName = oChild.getXMLTagName();
			YFCElement childEle = elem.createChild(tagName);
			if (oChild instanceof ConfigRecordNode) {
				ConfigRecordNode oRecord = (ConfigRecordNode) oChild;
				// Only unchanged records ("N") get a Key here; changed records are written out in
				// full by the table files.
				if ("N".equals(oRecord.getOperation())) {
					childEle.setAttribute("Key", oRecord.getKey());
				}
			} else {
				// make sure it is non null
				childEle.setAttribute(NAME_LITERAL, YFCCommon.isVoid(oChild.getName()) ? tagName : oChild.getName());
			}
			childEle.setAttribute(ID_LITERAL, oChild.getID());
			processFullElement(childEle);
		}
	}
	
	/**
	 * Method writeExport
	 * @param toReport
	 */
	public void writeExport(YFCElement toReport) {
		writeExport(toReport, getExportDir());
	}

	/**
	 * Method writeAuditExport
	 * @param analyzer
	 */
	public void writeAuditExport(AuditAnalyzer analyzer) {
		String sOutDir  = getExportDirForAudit();
		sOutDir = promptAuditOutputDir(sOutDir);

		ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
		if (sOutDir == null) {
			oRpt.writeError("No reports directory configured.");
			return;
		}

		oRpt.write("Generating audit export");
		ConfigBlobHandler blobHandler = new ConfigBlobHandlerForDir(new File(sOutDir));
		File f = new File(sOutDir);
		AuditExporter.export(oRpt, f, analyzer, blobHandler);
		oRpt.write("Export complete.");
		oRpt.write("Export has been written to " + sOutDir + ".");
	}

	/**
	 * Method writeExport
	 * @param toReport
	 */
	public void writeExport(YFCElement toReport, String origOutDir) {
		try {
			final ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();

			String sOutDir = promptOutputDir(origOutDir, true);

			if (sOutDir == null) {
				oRpt.writeError("No reports directory configured.");
				return;
			}

			oRpt.write("Generating export");
			final ConfigBlobHandler blobHandler = new ConfigBlobHandlerForDir(new File(sOutDir));
			ConfigRecordNodeHandler exportHandler = new ConfigRecordNodeHandler() {
				public void setNumTasks(int num) {
					// The task count is one per table plus 1 for ydkexport.xml plus 10 as a
					// margin; for example, 5 tables give 16 tasks.
					oRpt.setNumberOfTasks(num + 1 + 10);
					try {
						// ydkexport.xml and the metadata are written inside setNumTasks, which
						// runs once before any table is handled.
						FileWriter outFile = new FileWriter(sOutDir + File.separator + "ydkexport.xml");
						YFCElement cleanElm = getFullElement(toReport);
						outFile.write(cleanElm.getString());
						outFile.close();
						oRpt.taskCompleted(1);
						XMLMetadata metadata = new XMLMetadata(sOutDir);
						metadata.setPassphrase(getRuntimeParams().getExportPassphrase());
						metadata.setIsCompleteSynch(getRuntimeParams().isCompleteSynch());
						metadata.persist();
						oRpt.taskCompleted(1);
					} catch (IOException e) {
						throw new YFCException(e);
					}
				}

				public void handleNodeList(String sTableName, List<ConfigRecordNode> oRecList) {
					try {
						if ((oRecList == null) || oRecList.isEmpty()) return;
						oRpt.write("Writing " + sTableName);
						int numRecs = writeTableReport(blobHandler, sTableName, oRecList, sOutDir, true);
						oRpt.taskCompleted(1);
						oRpt.write(numRecs + " record(s) written.");
					} catch (IOException e) {
						throw new YFCException(e);
					}
				}
			};
			// Without an analyzer, changes are grouped by table from the tree; with one, the
			// analyzer walks the records from the chosen node.
			if (synchAnalyzer == null) {
				Map<String, List<ConfigRecordNode>> synchMap = ConfigSynchTreeManager.groupChanges(toReport, synchTree);
				exportHandler.setNumTasks(synchMap.size());
				for (Map.Entry<String, List<ConfigRecordNode>> oEntry : synchMap.entrySet()) {
					String sTableName = oEntry.getKey();
					List<ConfigRecordNode> oRecList = oEntry.getValue();
					exportHandler.handleNodeList(sTableName, oRecList);
				}
			} else {
				String ID = toReport.getAttribute(ID_LITERAL);
				ConfigTreeNode oNd = synchTree.getNodeById(ID);
				synchAnalyzer.processRecords(oNd, exportHandler);
			}

			oRpt.write("Export complete.");
			oRpt.write("Export has been written to " + sOutDir + ".");
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * Method writeReport
	 * @param toReport
	 */
	public void writeReport(final ConfigBlobHandler blobHandler, YFCElement toReport) {
		try {
			final ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
			
			String origOutDir = getReportsDir();
			String sOutDir = promptOutputDir(origOutDir, false);
			
			if (sOutDir == null) {
				oRpt.writeError("No reports directory configured.");
				return;
			}
			
			oRpt.write("Generating report");
			ConfigRecordNodeHandler reportHandler = new ConfigRecordNodeHandler() {
				public void setNumTasks(int numTasks) {
					try {
						oRpt.setNumberOfTasks(numTasks + 1 + 10);
						FileWriter outFile = new FileWriter(sOutDir+File.separator+"index.xml");
						YFCElement cleanElm = getCleanElement(toReport);
						outFile.write(cleanElm.getString());
						outFile.close();
						oRpt.taskCompleted(1);
					} catch (IOException e) {
						throw new YFCException(e);
					}
				}

				public void handleNodeList(String sTableName, List<ConfigRecordNode> oRecList) {
					try {
						if ((oRecList == null) || oRecList.isEmpty()) return;
						oRpt.write("Writing " + sTableName);
					    int numRecs = writeTableReport(blobHandler, sTableName, oRecList, sOutDir, false);
					    oRpt.taskCompleted(1);
					    oRpt.write(numRecs + " record(s) written.");
					} catch (IOException e) {
						throw new YFCException(e);
					}
				}
			};
			if (synchAnalyzer == null) {
				Map synchMap = ConfigSynchTreeManager.groupChanges(toReport, synchTree);
				reportHandler.setNumTasks(synchMap.size());
				Iterator mapIterator = synchMap.entrySet().iterator();
				while (mapIterator.hasNext()) {
					Map.Entry oEntry = (Map.Entry) mapIterator.next();
					String sTableName = (String) oEntry.getKey();
					List oRecList = (List) oEntry.getValue();
					reportHandler.handleNodeList(sTableName, oRecList);
				}
			} else {
				String ID = toReport.getAttribute(ID_LITERAL);
				ConfigTreeNode oNd = synchTree.getNodeById(ID);
				synchAnalyzer.processRecords(oNd, reportHandler);
			}
			
			oRpt.write("Report generation complete.");
			oRpt.write("Report has been written to "+sOutDir+".");
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	/**
	 * Method writeTableReport.  Writes the records as XML to the directory specified.
	 * @param blobHandler
	 * @param sTableName
	 * @param oRecList
	 * @param outDir
	 * @param writeId
	 * @return int - number of records written
	 * @throws IOException
	 */
	private int writeTableReport(ConfigBlobHandler blobHandler, String sTableName, List<ConfigRecordNode> oRecList, String outDir,
		boolean writeId) throws IOException {
		YFCElement root = (YFCElement) YFCDocument.createDocument(sTableName).getDocumentElement();
		// A table with no records returns before its file is created, so no empty table file is
		// written.
		if ((oRecList == null) || oRecList.isEmpty()) return 0; // Skip empty tables
		
		// NumRecords counts every record passed in, including unchanged ones, while the returned
		// count excludes them.
		root.setAttribute("NumRecords", oRecList.size());
		Map<ConfigRecordNodeWrapper, String> recordMap = new HashMap<ConfigRecordNodeWrapper, String>();
		int numrecs = 0;
		FileWriter outFile = new FileWriter(outDir+File.separator+sTableName+".xml");
		for (ConfigRecordNode oRec: oRecList) {
			// Skip records without a change
			if ("N".equals(oRec.getOperation())) continue;
			numrecs++;
			ConfigRecordNodeWrapper wrapper = new ConfigRecordNodeWrapper(oRec);
			
			// handle the case where the user has chosen export mode AND the record		
			// is equivalent to a previous record (just create a reference)
			if (writeId && recordMap.containsKey(wrapper)) {
				String idref = (String)recordMap.get(wrapper);
				YFCElement oRecEle = root.createChild("Ref");
				oRecEle.setAttribute(ID_LITERAL, oRec.getID());
				if (!YFCCommon.isVoid(oRec.getAttributeToDisplay())) {
					oRecEle.setAttribute("DisplayAttribute", oRec.getAttributeToDisplay());
				}
				oRecEle.setAttribute(IDREF_LITERAL, idref);
				continue;
			}
			// Create an element that represents the record to insert
			YFCElement oRecEle = null;
			if ("I".equals(oRec.getOperation())) {
				oRecEle = root.createChild("Insert");
			} else if ("U".equals(oRec.getOperation())) {
				oRecEle = root.createChild("Update");
                oRecEle.createChild("OldValues");
			} else if ("D".equals(oRec.getOperation())) {
				oRecEle = root.createChild("Delete");
			} else if ("C".equals(oRec.getOperation())) {
				oRecEle = root.createChild("Conflict");
			} else {
				// Only I, U, D, C and N are accepted; any other operation stops the table and
				// leaves its file unwritten.
				throw new IllegalArgumentException("Invalid operation: "+oRec.getOperation());
			}
			// Write out the record details
			ConfigDBUtils.getDBProxyForTable(sTableName).writeExport(blobHandler, oRecEle, oRec.getOperation(), sTableName,
				oRec.getRecord().loadEntityForRead(), oRunParams.getIgnoreColumnSet());
			
			// Add ID references when writing an export
			if (writeId) {
				oRecEle.setAttribute(ID_LITERAL, oRec.getID());
				if (!YFCCommon.isVoid(oRec.getAttributeToDisplay())) {
					oRecEle.setAttribute("DisplayAttribute", oRec.getAttributeToDisplay());
				}
				recordMap.put(wrapper, oRec.getID());
				// Each alternate ID gets a Ref to this record's ID, so references by those IDs
				// resolve on import.
				for (String altId: oRec.getAlternateIds()) {
					YFCElement refElem = root.createChild("Ref");
					refElem.setAttribute(ID_LITERAL, altId);
					refElem.setAttribute(IDREF_LITERAL, oRec.getID());
				}
			}
		}
		outFile.write(root.getString());
		outFile.close();
		return numrecs;
	}

	/**
	 * Method getNodeById.
	 * @param ele
	 * @return ConfigTreeNode
	 */
	public ConfigTreeNode getNodeById(YFCElement ele) {
		String ID = ele.getAttribute(ID_LITERAL);
		return synchTree.getNodeById(ID);
	}
	
	/**
	 * One handler is created per operation type, so each pass reports every table name again.
	 */
	private static class DeploymentHandler implements ConfigSingleRecordNodeHandler {
		
		private final ConfigRuntimeParameters oRunParams;
		private final String opType;
		private final String msgPrefix;
		
		public DeploymentHandler(ConfigRuntimeParameters oRunParams, String opType, String msgPrefix) {
			this.oRunParams = oRunParams;
			this.opType = opType;
			this.msgPrefix = msgPrefix;
		}
		
		private final Set<String> handledTables = new HashSet<String>();

		public void startTable(String tableName) {
			// The table message is written only the first time a table is seen by this handler.
			if (handledTables.add(tableName)) {
				oRunParams.getStatusReporter().write(msgPrefix + tableName);
			}
		}

		public void handleNode(EntityHeader header, ConfigRecordNode node) {
			node.applyMyChanges(oRunParams, opType, this);
			// Once a record is applied, its header is marked "N" so a later pass or export treats
			// it as unchanged.
			header.setOperation("N");
		}
		
	}
	
	/**
	 * Method synchronize.  Deletes, inserts and updates records to the target to bring it
	 * in sync with the source.  First, it checks the foreign key constraints, then it performs
	 * the required deletes, then inserts, and finally updates. A label is created on the target
	 * before and after the changes are deployed, and the changes are then committed.
	 * 
	 * @return YFCElement
	 */
    public YFCElement synchronize(YFCElement toSynch) {

		ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
		try {
			// Get the labels that mark the start and end of this deployment
			String[] labels = ConfigLabelUtils.getLabelsFromUser(oRunParams.getTargetCtx());
			if (labels == null) {
				oRpt.write("Deployment canceled.. Label name not entered");
				return null;
			}
			// A start label that already exists on the target is never reused; the user is asked
			// again until a new name is given, so the pre-deployment label always marks a fresh
			// point.
			while (ConfigLabelUtils.doesLabelExist(oRunParams.getTargetCtx(), labels[0])) {
				labels = ConfigLabelUtils.getNewLabelsFromUser(oRunParams.getTargetCtx());
			}
			oRpt.write("Deployment started");

			// Clear the foreign key violations
			oRunParams.clearFKViolations();

			String ID = toSynch.getAttribute(ID_LITERAL);
			ConfigTreeNode oNd = synchTree.getNodeById(ID);

			if (oNd != null) {
				
				// The four extra tasks cover the steps outside the record diffs; only one of them
				// is ticked here, after the commit.
				oRpt.setNumberOfTasks(oNd.numberOfDiffs() + 4);
				//
				// If complete sync, then we will "delete corresponding"
				// records so we do not check for those.
				
				if (!"false".equalsIgnoreCase(System.getProperty("StrictFKchecks"))) {
					if (oRunParams.isCompleteSynch() && (System.getProperty("StrictFKchecks") == null)) {
						// all ok
					} else {
						oRpt.write("Checking foreign key constraints");
						if (!checkFK(oNd)) return null;
						oRpt.write("No foreign key violations detected");
					}
				}
				
				// OK - now record the pre-sync
				oRpt.write("Deploying changes to target");

				// The start label is created before any record is changed, so it captures the
				// target state that this deployment begins from.
				ConfigLabelUtils.createLabel(oRunParams.getTargetCtx(), labels[0], null);

				// Deletes run before inserts and inserts before updates, so a record removed and
				// re-added under the same key does not collide, and updates see the inserted rows.
				if (synchAnalyzer == null) {
					oNd.applyChanges(getRuntimeParams(), "D");
					oNd.applyChanges(getRuntimeParams(), "I");
					oNd.applyChanges(getRuntimeParams(), "U");
				} else {
					ConfigRuntimeParameters oRunParams = getRuntimeParams();
					Map<String, Map<String, ConfigRecordNode>>tableMap = synchAnalyzer.getRecordIds(oNd);
					synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "D", "Deleting from "));
					synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "I", "Inserting into "));
					synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "U", "Modifying "));
				}
			}
			
			
			// See if the user has enabled a custom entity hander that we can use to 
			// handle custom entities
			String customTableHandler = getRuntimeParams().getPrefs().getAttribute("CustomEntityClass");
			// The custom entity handler runs only on a complete sync and uses the same target
			// connection, so its work is committed or rolled back with the rest.
			if (!YFCCommon.isVoid(customTableHandler) && getRuntimeParams().isCompleteSynch()) {
				
				try {
					YDKCustomDeploymentHandler oCustom = (YDKCustomDeploymentHandler) Class.forName(customTableHandler).newInstance();
					oCustom.deployCustomEntities(getRuntimeParams().getSourceCtx().getConnection(),
							getRuntimeParams().getTargetCtx().getConnection());
				} catch (ClassCastException ex1) {
					oRpt.writeError(ex1);
					oRpt.write("The class " + customTableHandler + " does not implement the correct interface");
					throw ex1;
				}
			}
			
			if (!YFCCommon.isVoid(labels[1])) {
				// Wait for one sec to ensure that
				// the revision dates are more than a second apart
				Thread.sleep(1100L);
			}

			// Both caches are cleared after the changes so that any later comparison reads fresh
			// data from source and target.
			ConfigDBUtils.clearCache(oRunParams, false);
			ConfigDBUtils.clearCache(oRunParams, true);
			
			ConfigLabelUtils.createLabel(oRunParams.getTargetCtx(), labels[1], null);
			// With ForceCDTRollback set to exactly "Y", the whole deployment, including both
			// labels, is rolled back instead of committed.
			if ("Y".equals(System.getProperty("ForceCDTRollback"))) {
				// no commit
				oRpt.write("NOT Committing due to ForceCDTRollback");
				getRuntimeParams().getTargetCtx().rollback();
			} else {
				// Unless debugging/validating, commit changes
				oRpt.write("Committing changes");
				// Commit changes
				getRuntimeParams().getTargetCtx().commit();
			}
			oRpt.taskCompleted(1);
			oRpt.write("Commit complete");
			// The cache refresh runs only after the commit, so the target server reloads committed
			// data; its failures are reported but never fail the deployment.
			dropDBCache();

			oRpt.write("Updating screen");

			// Prune the tree and report the new state back
			synchTree.getRootNode().prune();
			YFCDocument outputDoc = YFCDocument.createDocument();
			int maxNumChildren = getMaxChangesToDisplay();
			YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc,
					maxNumChildren);
			return resultsRoot;
		} catch (Exception ex) {
			oRpt.writeError("Errors occurred during deployment.");
			try {
				// Any failure rolls back the whole deployment, including the start label; a
				// failing rollback is swallowed so the original error is still reported.
				getRuntimeParams().getTargetCtx().rollback();
			} catch (SQLException ex1) {
				// ignore this
			}
			oRpt.writeError(ex);
			// On failure the caller gets an Error element instead of the tree, and the tree is not
			// pruned.
			YFCElement ele = YFCDocument.createDocument("Error").getDocumentElement();
			ele.setAttribute("Name", "Errors occurred during deployment.");
			return ele;
		}
	}

	private boolean checkFK(ConfigTreeNode oNd) {
		if (synchAnalyzer != null) {
			return synchAnalyzer.checkFK(oNd);
		} else if (ConfigCommonUtils.getAnalyzeLogicVersion() > 1) {
			return ConfigFKChecker.checkFK(oRunParams, oNd);
		} else {
			Map<String, List<YFCEntity>> insertedRecords = new HashMap<String, List<YFCEntity>>();
			oNd.collectChangesByTable(getRuntimeParams(), insertedRecords);
			return ConfigDBUtils.checkFKConstraints(getRuntimeParams(), insertedRecords);
		}
		
	}
	
	/**
	 * 
	 * Method dropDBCache. This method drops the database cache of the target by
	 * invoking the modifyCache API.
	 *  
	 */
	private void dropDBCache() {
		ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
		String url = getRuntimeParams().getTargetConnectionParams().getAttribute("httpurl");
		if (YFCCommon.isVoid(url)) {
			oRpt.write("Not refreshing the cache because no target URL is given");
			return;
		}
		oRpt.write("Refreshing cache from URL " + url);
		try {
			YFCElement root = YFCDocument.createDocument("CachedGroups").getDocumentElement();
			YFCElement cacheGroupEle = root.createChild("CachedGroup");
			cacheGroupEle.setAttribute("Action", "Clear");
			cacheGroupEle.setAttribute("Name", "Database");
			HTTPHandler client = new HTTPHandler(url);
			client.invoke("modifyCache", root.getOwnerDocument().getDocument(), "N",
					getRuntimeParams().getTargetConnectionParams().getAttribute("httpuser"),
					getRuntimeParams().getTargetConnectionParams().getAttribute("httppassword"));
			oRpt.write("Cache refresh complete");
		} catch (Throwable ex) {
			oRpt.writeError("Error(s) encountered while refreshing cache");
			oRpt.writeError(ex);
			// otherwise ignore
		}
	}

	/**
	 * Method getRecordDetails. Gets the details of a record
	 * @param input
	 */
	public YFCElement getRecordDetails(YFCElement input) {
		return ConfigSynchTreeManager.getRecordDetails(input, synchTree, oRunParams.getIgnoreColumnSet());
	}
   	
    /**
	 * Method getMaxChangesToDisplay.  Gets the maximum number of #rows that will be
	 * displayed at one time by the GUI
	 * @return int
	 */
    private int getMaxChangesToDisplay() {
    	YFCElement prefs = oRunParams.getPrefs();
    	// A missing or empty MaxChangesToDisplay gives 100.
    	if (YFCCommon.isVoid(prefs.getAttribute("MaxChangesToDisplay"))) {
    		return 100;
    	}
    	return prefs.getIntAttribute("MaxChangesToDisplay", 100);
	}

    /**
	 * Method syncTree. Set the tree container to the parameter
	 * @param ctr
	 */
	public void syncTree( ConfigTreeContainer ctr) {
		synchTree = ctr;
	}
	
	/**
	 * Method getSyncTree
	 * @return ConfigTreeContainer
	 */
	public ConfigTreeContainer getSyncTree() {
		return synchTree;
	}

	public void closeConnections() {
		// The external data source is detached while the contexts close and is always restored
		// afterwards, even if a close fails.
		JDBCService.setExternalDataSource(null);
		try {
			if (getRuntimeParams().hasTargetCtx()) {
				getRuntimeParams().getTargetCtx().close();
				getRuntimeParams().setTargetCtx(null);
			}
			if (getRuntimeParams().hasSourceCtx()) {
				getRuntimeParams().getSourceCtx().close();
				getRuntimeParams().setSourceCtx(null);
			}
		}
		finally {
			// Restore the external data source
			JDBCService.setExternalDataSource(new ConfigDataSource());
		}
	}
	
	/**
	 * Method promptOutputDir. Gets the directory where the report must be written to
	 * @param sOutDir - if non null, it is returned as is.
	 * @param isExport - if true, reporting is for export, instead of a generic report.
	 * @return String
	 */
	private String promptOutputDir(String sOutDir, boolean isExport) {
		if (sOutDir == null) {
			final YFCFrame frame = YDKConfig.getInstance().getFrame();
			if (frame != null) {
				String msg = YFCFrame.getString("Enter_a_report_directory");
				// Whatever the user enters, including an empty string or null on cancel, is stored
				// as ReportsDir; an empty value makes the next lookup return null.
				String baseOutDir = JOptionPane.showInputDialog(frame, msg, "");
				getRuntimeParams().getPrefs().setAttribute("ReportsDir", baseOutDir);
				if (isExport) {
					return getExportDir();
				} else {
					return getReportsDir();
				}
			}
		} 
		return sOutDir;
	}
	
	/**
	 * Method promptAuditOutputDir. Gets the directory where the audit export must be written to
	 * @param sOutDir - if non null, it is returned as is.
	 * @return String
	 */
	private String promptAuditOutputDir(String sOutDir) {
		if (sOutDir == null) {
			final YFCFrame frame = YDKConfig.getInstance().getFrame();
			if (frame != null) {
				String msg = YFCFrame.getString("Enter_a_report_directory");
				String baseOutDir = JOptionPane.showInputDialog(frame, msg, "");
				getRuntimeParams().getPrefs().setAttribute("ReportsDir", baseOutDir);
				return getExportDirForAudit();
			}
		} 
		return sOutDir;
	}
	
}
