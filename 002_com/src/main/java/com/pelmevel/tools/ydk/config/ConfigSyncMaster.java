/*
 * Builds one in-memory description of configuration tables by merging every XML file in a
 * configuration directory, plus an optional classpath file of custom tables. On top of that it
 * drives one synchronization session: import or analysis builds a tree of record differences, and
 * report, export and deployment then walk that tree. The static state (the merged document, ignore
 * columns, custom table keys and an init flag) is filled when the class loads and again on
 * reloadConfig. The instance state is the runtime parameters, the current tree and an optional
 * analyzer. setRuntimeParams must be called before any instance method, and importFile,
 * importResources, analyze or syncTree must set the tree before writeReport, writeExport,
 * synchronize, getRecordDetails or getNodeById read it.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.icu.text.MessageFormat;
import com.ibm.sterling.Utils;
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
import com.pelmevel.tools.ydk.util.YDKUtil;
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

public class ConfigSyncMaster
{
    /**
     * Attribute name for the value that writeTableReport puts on a Ref element; it points at the
     * __ID__ of the record written in full earlier in the same table file.
     */
    public static final String IDREF_LITERAL = "__IDREF__";
    /**
     * Attribute name carrying a tree node's identifier on result, export and table elements;
     * getNodeById and the branches of writeExport, writeReport and synchronize find tree nodes by
     * it.
     */
    public static final String ID_LITERAL = "__ID__";

    private static final String NAME_LITERAL = "Name";
    private static final String TABLE_LITERAL = "Table";
    /**
     * Merged configuration document produced by loadConfig and replaced on each load; getConfig
     * returns its root after adding person-info tables to it.
     */
    static YFCDocument oConfigDoc = null;
    /**
     * Name attribute of every Column under each IgnoreColumns element found by loadConfig; names
     * are only ever added, so a reload keeps the names from earlier loads.
     */
    static Set<String> globalIgnoreColSet = new HashSet<String>();
    /**
     * Maps each custom Table Name from cdt_custom.xml to its PrimaryKey attribute; like the ignore
     * set it is added to on every load and never cleared.
     */
    static Map customTablesAndKeys = new HashMap();
    static Map apiTablesAndKeys = new HashMap();
    /**
     * Current difference tree; each import or analyze replaces it, as does syncTree, and every
     * report, export, deployment and lookup reads it.
     */
    ConfigTreeContainer synchTree = null;
    ConfigRuntimeParameters oRunParams = null;
    /**
     * When non-null, report, export, deployment and FK checking use this analyzer's record
     * processing instead of grouping changes from the tree; analyze always assigns it (null under
     * logic version 1), importResources sets it to null and importFile assigns it only when the
     * logic version exceeds 1.
     */
    private ConfigSynchAnalyzer synchAnalyzer = null;

    /**
     * Runs loadConfig when the class is first initialized, so a missing configuration directory or
     * an unparsable file makes class initialization itself fail.
     */
    static
    {
        loadConfig();
    }

    public static Set<String> getGlobalIgnoreColumnSet()
    {
        return globalIgnoreColSet;
    }

    public ConfigRuntimeParameters getRuntimeParams()
    {
        return oRunParams;
    }

    public void setRuntimeParams(ConfigRuntimeParameters in)
    {
        oRunParams = in;
    }

    public static Map getCustomTableMap()
    {
        return customTablesAndKeys;
    }

    /**
     * Returns the key-name map from IEFactory instead of the apiTablesAndKeys field.
     */
    public static Map getApiTableMap()
    {
        return IEFactory.getInstance().getKeyNameMap();
    }

    /**
     * Clearing the flag first lets getConfig add the person-info tables again to the newly built
     * document, which would otherwise lack them.
     */
    public static void reloadConfig()
    {
        _inititalized = false;
        loadConfig();
        getConfig();
    }

    /**
     * Builds the merged document, gathers ignore columns from it, then, if the resource exists,
     * appends the custom table definitions to the document root.
     */
    public static void loadConfig()
    {
        try
        {
            oConfigDoc = getConfigDoc(getConfigDir());
            // Ignore columns are read only from the directory files and IEFactory configuration,
            // before the custom file is appended, so Column entries inside cdt_custom.xml are not
            // added to the set.
            YFCNodeList olst = oConfigDoc.getElementsByTagName("IgnoreColumns");
            for(int i = 0; i < olst.getLength(); i++)
            {
                YFCElement oColList = (YFCElement)olst.item(i);
                YFCNodeList oCols = oColList.getElementsByTagName("Column");
                for(int j = 0; j < oCols.getLength(); j++)
                {
                    YFCElement col = (YFCElement)oCols.item(j);
                    globalIgnoreColSet.add(col.getAttribute(NAME_LITERAL));
                }
            }

            // Resource at the classpath root; when it is absent the custom map stays as it was and
            // nothing is appended.
            InputStream istr = ConfigSyncMaster.class.getResourceAsStream("/cdt_custom.xml");
            if(istr != null)
            {
                YFCDocument customDoc = YFCDocument.parse(istr);
                // Imported into the configuration document first so the element belongs to it and
                // can be appended below; the table keys are read from this imported copy.
                YFCElement customEle = oConfigDoc.importNode(customDoc.getDocumentElement(), true);
                YFCNodeList oTblList = customEle.getElementsByTagName("Table");
                for(int i = 0; i < oTblList.getLength(); i++)
                {
                    YFCElement oTbl = (YFCElement)oTblList.item(i);
                    // A later Table with the same Name overwrites the earlier PrimaryKey.
                    customTablesAndKeys.put(oTbl.getAttribute(NAME_LITERAL), oTbl.getAttribute("PrimaryKey"));
                }
                oConfigDoc.getDocumentElement().appendChild(customEle);
            }
        }
        catch(Exception ex)
        {
            // Every failure, including parse errors and a missing directory, surfaces as
            // YFCException.
            throw new YFCException(ex);
        }
    }

    /**
     * Case-insensitive suffix test, so "Tables.Xml" yields "XMLFile"; any other name yields null
     * and getConfigDoc skips the file.
     */
    private static String getFileType(File f)
    {
        String fileName = f.getName().toUpperCase();
        if(fileName.endsWith(".XML"))
            return "XMLFile";
        return null;
    }

    /**
     * Resolution order: CONFIG_DB_DIR as given; otherwise INSTALL_HOME, then YFS_HOME, with
     * "/database/cdt" appended, so INSTALL_HOME=/opt/app gives /opt/app/database/cdt. The
     * directory's existence is not checked here.
     */
    public static File getConfigDir()
    {
        String configDir = System.getProperty("CONFIG_DB_DIR");
        if(YFCCommon.isVoid(configDir))
        {
            String yfsHomeDir = System.getProperty("INSTALL_HOME");
            if(YFCCommon.isVoid(yfsHomeDir))
                yfsHomeDir = System.getProperty("YFS_HOME");
            if(!YFCCommon.isVoid(yfsHomeDir))
                configDir = yfsHomeDir + "/database/cdt";
        }
        if(YFCCommon.isVoid(configDir))
            throw new YFCException("INSTALL_HOME is not defined");
        return new File(configDir);
    }

    /**
     * config-db.xml, if present, is the base document; otherwise an empty Config root named
     * Configuration is the base. Every other XML file is merged into it in listFiles order, then
     * the IEFactory configuration is merged last, and the whole tree is validated.
     */
    private static YFCDocument getConfigDoc(File dir)
    {
        if(!dir.exists())
        {
            YFCException ex = new YFCException("Directory does not exist");
            ex.setAttribute("Directory", dir.getAbsolutePath());
            throw ex;
        }
        try
        {
            List cdtFiles = new ArrayList();
            File mainFile = null;
            File files[] = dir.listFiles();
            for(int i = 0; i < files.length; i++)
            {
                File f = files[i];
                String type = getFileType(f);
                if("XMLFile".equals(type))
                {
                    cdtFiles.add(f);
                    if(f.getName().equals("config-db.xml"))
                        mainFile = f;
                }
            }

            YFCDocument oDoc;
            if(mainFile != null)
                oDoc = YFCDocument.parse(new FileInputStream(mainFile));
            else
            {
                // Root used when no config-db.xml exists; the other files then supply all content
                // through merge.
                oDoc = YFCDocument.createDocument("Config");
                oDoc.getDocumentElement().setAttribute(NAME_LITERAL, "Configuration");
            }
            for(int i = 0; i < cdtFiles.size(); i++)
            {
                File oFile = (File)cdtFiles.get(i);
                // The main file was already parsed as the base, so it is skipped here to avoid
                // merging it into itself.
                if(!oFile.getName().equals("config-db.xml"))
                {
                    YFCDocument aDoc = YFCDocument.parse(new FileInputStream(oFile));
                    merge(oDoc.getDocumentElement(), aDoc.getDocumentElement());
                }
            }

            // Entity definitions come from the "entities" subdirectory of the same configuration
            // directory.
            ConfigEntityLoader.getInstance().initialize(new File(dir, "entities"));

            // Merged after the directory files, so it can add children to groups that those files
            // defined.
            YFCElement elem = IEFactory.getInstance().getConfigXml(YFCDocument.createDocument());
            merge(oDoc.getDocumentElement(), elem);

            // Runs only after every source is merged, so validation sees the final combined tree.
            validate(oDoc.getDocumentElement());

            return oDoc;
        }
        catch(YFCException e)
        {
            // Rethrown as is so attributes such as Directory stay on the exception; other
            // exceptions are wrapped below.
            throw e;
        }
        catch(Exception e)
        {
            throw new YFCException(e);
        }
    }

    /**
     * Depth-first walk that hands each element, parent before children, to a new YDKFilterSet; any
     * exception it throws stops the configuration load.
     */
    private static void validate(YFCElement elem)
    {
        new YDKFilterSet().validate(elem);

        for(YFCElement child : elem.getChildren())
        {
            validate(child);
        }
    }

    /**
     * Children of source that match a child of parent by elementEquals are merged recursively, and
     * unmatched ones are copied under parent. Example: parent Group Name="A" holding Table T1 and
     * source Group Name="A" holding Table T2 leave one group A holding both T1 and T2.
     */
    private static void merge(YFCElement parent, YFCElement source)
    {
        // merge all children of source element into parent
        Iterator i = source.getChildren();
        while(i.hasNext())
        {
            YFCElement aElm = (YFCElement)i.next();
            YFCElement ch = getChild(parent, aElm);
            if(ch != null)
                merge(ch, aElm);
            else
                parent.importNode(aElm);
        }
    }

    /**
     * Returns the first child of relm that elementEquals accepts, or null, so with several
     * candidates only the first receives the merge.
     */
    private static YFCElement getChild(YFCElement relm, YFCElement ch)
    {
        Iterator i = relm.getChildren();
        while(i.hasNext())
        {
            YFCElement x = (YFCElement)i.next();
            if(elementEquals(x, ch))
                return x;
        }
        return null;
    }

    /**
     * Tags must match; the Name test applies only when the source element has a Name. A source
     * Driver with no Name therefore matches the first Driver in the parent whatever its Name,
     * while Table Name="X" matches only Table Name="X".
     */
    private static boolean elementEquals(YFCElement x, YFCElement ch)
    {
        if(!YFCCommon.equals(x.getTagName(), ch.getTagName()))
            return false;
        if(ch.hasAttribute(NAME_LITERAL))
        {
            if(YFCCommon.equals(x.getAttribute(NAME_LITERAL), ch.getAttribute(NAME_LITERAL)))
                return true;
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * The entity manager is initialized on every call, but the person-info tables are added only
     * once per load because of the flag.
     */
    public static YFCElement getConfig()
    {
        ConfigSynchEntityManager.initialize();
        initializePersonInfoRelatedProcessing();
        return oConfigDoc.getDocumentElement();
    }

    /**
     * Adds YFS_PERSON_INFO tables under the Driver of the Participation group, once per load of
     * the document.
     */
    private static void initializePersonInfoRelatedProcessing()
    {
        if(!_inititalized)
        {
            // We only need to do this processing once, so,
            // we will use a boolean variable to keep track
            // of the fact that we have done this processing already.

            // Initially this boolean variable will be false, but
            // once this method is called it will be true

            _inititalized = true;
            List aList = ConfigSynchEntityManager.getOrgPersonInfoRelations();
            YFCElement root = oConfigDoc.getDocumentElement();
            // With no Participation group, or no Driver in it, no tables are added, but the flag
            // stays set until reloadConfig.
            YFCElement orgNode = getParticipantGroup(root);
            if(orgNode != null)
                addPersonInfo(orgNode, aList);
        }
    }

    /**
     * Drops from the passed list each relationship name already present on a YFS_PERSON_INFO Table
     * under the driver, then creates one such Table for each name left. Example: list [A, B] with
     * a Table for A already present adds only a Table for B.
     */
    private static void addPersonInfo(YFCElement orgNode, List list)
    {
        Iterator i = orgNode.getChildren();
        while(i.hasNext())
        {
            YFCElement aElm = (YFCElement)i.next();
            if(TABLE_LITERAL.equals(aElm.getNodeName()))
            {
                if("YFS_PERSON_INFO".equals(aElm.getAttribute(NAME_LITERAL)))
                {
                    String name = aElm.getAttribute("RelationshipXMLName");
                    list.remove(name);
                }
            }
        }
        for(int index = 0; index < list.size(); index++)
        {
            String name = (String)list.get(index);
            YFCElement aElm = orgNode.createChild(TABLE_LITERAL);
            aElm.setAttribute(NAME_LITERAL, "YFS_PERSON_INFO");
            aElm.setAttribute("RelationshipXMLName", name);
        }
    }

    /**
     * Looks only at direct children of the root and returns the Driver of the first Group named
     * Participation, which may be null.
     */
    private static YFCElement getParticipantGroup(YFCElement root)
    {
        Iterator i = root.getChildren();
        while(i.hasNext())
        {
            YFCElement a = (YFCElement)i.next();
            if(a.getNodeName().equals("Group"))
                if("Participation".equals(a.getAttribute(NAME_LITERAL)))
                    return a.getChildElement("Driver");
        }
        return null;
    }

    /**
     * Builds the tree from a resource file without an analyzer, so later reports, exports and
     * deployment take the grouping path.
     */
    public YFCElement importResources(File inputFile) throws IOException
    {
        ConfigSynchEntityManager.initialize();
        oRunParams.clearFlaggedSet();

        ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
        oRpt.start();

        // Checked after the reporter has started, so a missing file leaves a started reporter and
        // throws FileNotFoundException.
        if(!inputFile.isFile())
            throw new FileNotFoundException(inputFile.getAbsolutePath());

        long len = inputFile.length();
        oRpt.write(oRpt.getString("Estimating_Tasks"));
        // The task estimate is the file length in thousands of bytes, truncated: 250,000 bytes
        // gives 250 tasks and files under 1,000 bytes give 0.
        oRpt.setNumberOfTasks((int)(len / 1000L));
        // The cache for the false side is cleared so the build reads current records instead of
        // values cached by an earlier session.
        ConfigDBUtils.clearCache(oRunParams, false);

        synchTree = ConfigSynchTreeManager.buildSynchronizationTreeFromResources(inputFile, oRunParams, oRunParams.getIgnoreColumnSet());
        synchAnalyzer = null;

        YFCDocument outputDoc = YFCDocument.createDocument();
        int maxNumChildren = getMaxChangesToDisplay();
        // The returned XML is capped per node by the MaxChangesToDisplay preference, while the
        // full tree stays in synchTree.
        YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
        oRpt.write(oRpt.getString("Import_complete"));

        return resultsRoot;
    }

    public YFCElement importFile(File inputFile) throws IOException
    {
        ConfigSynchEntityManager.initialize();
        oRunParams.clearFlaggedSet();

        ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
        oRpt.start();

        // A directory is taken to hold an export, and the file read is its ydkexport.xml, the name
        // writeExport writes.
        if(inputFile.isDirectory())
        {
            inputFile = new File(inputFile, "ydkexport.xml");
        }

        if(!inputFile.isFile())
            throw new FileNotFoundException(inputFile.getAbsolutePath());

        File dir = inputFile.getParentFile();
        File files[] = dir.listFiles();
        // One task is estimated for each entry in the directory holding the file.
        int numTasks = files.length;
        oRpt.write(oRpt.getString("Estimating_Tasks"));
        oRpt.setNumberOfTasks(numTasks);
        ConfigDBUtils.clearCache(oRunParams, false);
        ConfigSynchAnalyzer analyzer = new ConfigSynchAnalyzer(oRunParams, oRunParams.getIgnoreColumnSet());
        synchTree = ConfigSynchTreeManager.buildSynchronizationTree(analyzer, inputFile, oRunParams, oRunParams.getIgnoreColumnSet());
        // Under logic version 1 the analyzer built here is used only for this tree build, and the
        // field is left unassigned.
        if(ConfigCommonUtils.getAnalyzeLogicVersion() > 1)
            synchAnalyzer = analyzer;

        // Remove "out of sync" records if a variable is set
        if(Utils.isTrue(System.getProperty("IgnoreOutOfSync")))
        {
            // Nodes are collected first and removed afterwards so the tree is not changed while
            // its child iterators are being walked.
            List childrenToRemove = new ArrayList();
            getOutOfSyncNodes(synchTree.getRootNode(), childrenToRemove);

            for(Iterator it = childrenToRemove.iterator(); it.hasNext();)
            {
                ConfigTreeNode oNd = (ConfigTreeNode)it.next();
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
     * Renders each child with a limit of 1000 to read its tag and Key; a node whose tag starts
     * with "Record" and whose Key starts with "null " is collected and its subtree is not
     * searched, and every other node is searched recursively.
     */
    private void getOutOfSyncNodes(ConfigTreeNode r, List childrenToRemove)
    {
        for(Iterator i = r.getChildrenIterator(); i.hasNext();)
        {
            ConfigTreeNode tNode = (ConfigTreeNode)i.next();
            YFCElement oElem = tNode.getXML(YFCDocument.createDocument(), 1000);
            if(oElem.getTagName().startsWith("Record"))
            {
                if(oElem.getAttribute("Key").startsWith("null "))
                {
                    childrenToRemove.add(tNode);
                    continue;
                }
            }
            getOutOfSyncNodes(tNode, childrenToRemove);
        }
    }

    /**
     * The analyzer logic version chooses between the tree manager (version 1, no analyzer kept)
     * and a ConfigSynchAnalyzer that is kept for later report, export and deployment.
     */
    public YFCElement analyze(YFCElement toAnalyze)
    {
        oRunParams.clearFlaggedSet();

        ConfigStatusReporter oRpt = oRunParams.getStatusReporter();
        oRpt.start();
        int numTasks = estimateAnalysisTasks(toAnalyze);
        oRpt.write(oRpt.getString("Estimating_Tasks"));
        oRpt.setNumberOfTasks(numTasks);

        YFCDocument inputDoc = YFCDocument.createDocument("Results");
        YFCElement inputRoot = inputDoc.getDocumentElement();

        // The input is copied under a new Results root, so the caller's element is not moved out
        // of its document.
        YFCNode oNd = inputRoot.importNode(toAnalyze);
        inputRoot.appendChild(oNd);
        // Both caches, for the true and false arguments, are cleared before building so the
        // comparison reads current data from both sides.
        ConfigDBUtils.clearCache(oRunParams, true);
        ConfigDBUtils.clearCache(oRunParams, false);

        if(ConfigCommonUtils.getAnalyzeLogicVersion() == 1)
        {
            synchTree = ConfigSynchTreeManager.buildSynchronizationTree(inputRoot, oRunParams, oRunParams.getIgnoreColumnSet());
            synchAnalyzer = null;
        }
        else
        {
            ConfigSynchAnalyzer analyzer = new ConfigSynchAnalyzer(oRunParams, oRunParams.getIgnoreColumnSet());
            synchTree = analyzer.buildSynchronizationTree(inputRoot);
            synchAnalyzer = analyzer;
        }

        // Only the false side is cleared again after the build.
        ConfigDBUtils.clearCache(oRunParams, false);

        YFCDocument outputDoc = YFCDocument.createDocument();
        int maxNumChildren = getMaxChangesToDisplay();
        YFCElement resultsRoot = synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
        oRpt.write(oRpt.getString("Comparison_complete"));

        return resultsRoot;
    }

    /**
     * One task per Table element plus one per Driver element in the input; 3 Tables and 2 Drivers
     * give 5.
     */
    private int estimateAnalysisTasks(YFCElement toAnalyze)
    {
        YFCNodeList olst = toAnalyze.getElementsByTagName(TABLE_LITERAL);
        int numTasks = olst.getLength();
        olst = toAnalyze.getElementsByTagName("Driver");
        numTasks += olst.getLength();
        return numTasks;
    }

    /**
     * Returns ReportsDir plus a separator plus a yyyyMMddHHmmss timestamp after creating it, or
     * null when the preference is void. A false result from mkdirs, including when the directory
     * already exists, throws.
     */
    private String getReportsDir()
    {
        YTimestamp oDt = YTimestamp.newTimestamp();
        String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
        if(!YFCCommon.isVoid(sOutDir))
        {
            sOutDir = sOutDir + File.separator + oDt.getString("yyyyMMddHHmmss");
            File outDir = new File(sOutDir);
            if(!outDir.mkdirs())
                throw new YFCException("Unable to create reports directory named " + sOutDir + ". Check settings for Reports directory path.");
            return sOutDir;
        }
        return null;
    }

    /**
     * Same as getReportsDir, except the last segment is "export" directly followed by the 14-digit
     * timestamp.
     */
    private String getExportDir()
    {
        YTimestamp oDt = YTimestamp.newTimestamp();
        String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
        if(!YFCCommon.isVoid(sOutDir))
        {
            sOutDir = sOutDir + File.separator + "export" + oDt.getString("yyyyMMddHHmmss");
            File outDir = new File(sOutDir);
            if(!outDir.mkdirs())
                throw new YFCException("Unable to create export directory named " + sOutDir + ". Check settings for Reports directory path.");
            return sOutDir;
        }
        return null;
    }

    /**
     * Last segment is "export", then "_" and the from label if non-null, "_" and the to label if
     * non-null, then "_" and the timestamp.
     */
    private String getExportDirForAudit()
    {
        YTimestamp oDt = YTimestamp.newTimestamp();
        String sOutDir = getRuntimeParams().getPrefs().getAttribute("ReportsDir");
        String fromLabel = getRuntimeParams().getFromLabel();
        String toLabel = getRuntimeParams().getToLabel();
        if(!YFCCommon.isVoid(sOutDir))
        {
            sOutDir = sOutDir + File.separator + "export";
            if(fromLabel != null)
                sOutDir = sOutDir + "_" + fromLabel;
            if(toLabel != null)
                sOutDir = sOutDir + "_" + toLabel;
            sOutDir = sOutDir + "_" + oDt.getString("yyyyMMddHHmmss");
            File outDir = new File(sOutDir);
            if(!outDir.mkdirs())
                throw new YFCException("Unable to create export directory named " + sOutDir + ". Check settings for Reports directory path.");
            return sOutDir;
        }
        return null;
    }

    /**
     * Removes the __ID__ attribute and the Wait child from this element, then recurses into the
     * remaining children, so report output carries no tree identifiers.
     */
    private void cleanUpElement(YFCElement aElm)
    {
        if(aElm == null)
            return;
        if(aElm.hasAttribute(ID_LITERAL))
            aElm.removeAttribute(ID_LITERAL);
        // Removed before the children are walked, so the removed Wait element is not visited.
        YFCElement chE = aElm.getChildElement("Wait");
        if(chE != null)
            aElm.removeChild(chE);
        Iterator i = aElm.getChildren();
        while(i.hasNext())
        {
            YFCElement bElm = (YFCElement)i.next();
            cleanUpElement(bElm);
        }
    }

    /**
     * Deep copy into a fresh document, so cleaning leaves the caller's element and its __ID__
     * attributes intact.
     */
    private YFCElement getCleanElement(YFCElement aElm)
    {
        YFCDocument aDoc = YFCDocument.createDocument();
        YFCElement nElm = aDoc.importNode(aElm, true);
        cleanUpElement(nElm);
        return nElm;
    }

    /**
     * Builds the exported skeleton from the tree node named by elem's __ID__, not from elem's own
     * children. The root gets Key for record nodes, Name falling back to the XML tag, and its
     * __ID__, then processFullElement adds the full subtree.
     */
    private YFCElement getFullElement(YFCElement elem)
    {
        YFCDocument doc = YFCDocument.createDocument();
        YFCElement nElem = doc.createElement(elem.getTagName());
        ConfigTreeNode oNode = getNodeById(elem);
        if(oNode instanceof ConfigRecordNode)
            nElem.setAttribute("Key", ((ConfigRecordNode)oNode).getKey());
        nElem.setAttribute(NAME_LITERAL, YFCCommon.isVoid(oNode.getName()) ? oNode.getXMLTagName() : oNode.getName());
        nElem.setAttribute(ID_LITERAL, oNode.getID());
        processFullElement(nElem);
        return nElem;
    }

    /**
     * Each created child gets its node's __ID__ before the recursive call, which is what lets the
     * call find that node again through getNodeById.
     */
    private void processFullElement(YFCElement elem)
    {
        if(elem == null)
            return;
        ConfigTreeNode oNd = getNodeById(elem);
        if(oNd == null || oNd.getChildCount() <= 0)
            return;
        for(Iterator i = oNd.getChildrenIterator(); i.hasNext();)
        {
            ConfigTreeNode oChild = (ConfigTreeNode)i.next();
            String tagName = oChild.getXMLTagName();
            YFCElement childEle = elem.createChild(tagName);
            if(oChild instanceof ConfigRecordNode)
            {
                ConfigRecordNode oRecord = (ConfigRecordNode)oChild;
                // Record children get a Key only when their operation is "N"; changed records are
                // written to the per-table files instead.
                if("N".equals(oRecord.getOperation()))
                    childEle.setAttribute("Key", oRecord.getKey());
            }
            else
            {
                childEle.setAttribute(NAME_LITERAL, YFCCommon.isVoid(oChild.getName()) ? tagName : oChild.getName());
            }
            childEle.setAttribute(ID_LITERAL, oChild.getID());
            processFullElement(childEle);
        }
    }

    public void writeExport(YFCElement toReport)
    {
        // A null default directory makes writeExport prompt the user for one.
        writeExport(toReport, getExportDir());
    }

    public void writeAuditExport(AuditAnalyzer analyzer)
    {
        String sOutDir = getExportDirForAudit();
        // The prompt runs only when no directory could be built from preferences; if it still
        // gives null the export stops after reporting the error.
        sOutDir = promptAuditOutputDir(sOutDir);

        ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
        if(sOutDir == null)
        {
            oRpt.writeError(oRpt.getString("No_reports_directory_configured") + ".");
            return;
        }
        oRpt.write(oRpt.getString("Generating_audit_export"));

        // Blobs are written into the same timestamped directory as the export.
        ConfigBlobHandler blobHandler = new ConfigBlobHandlerForDir(new File(sOutDir));

        File f = new File(sOutDir);

        AuditExporter.export(oRpt, f, analyzer, blobHandler);

        oRpt.write(oRpt.getString("Export_complete") + ".");
        oRpt.write(oRpt.getString("Export_has_been_written_to") + " " + sOutDir + ".");
    }

    /**
     * The handler writes ydkexport.xml and the metadata inside setNumTasks, so in the grouping
     * branch setNumTasks runs before any table file is written; the analyzer branch leaves both
     * calls to processRecords.
     */
    public void writeExport(final YFCElement toReport, String origOutDir)
    {
        try
        {
            final ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();

            final String sOutDir = promptOutputDir(origOutDir, true);

            if(sOutDir == null)
            {
                oRpt.writeError(oRpt.getString("No_reports_directory_configured."));
                return;
            }
            oRpt.write(oRpt.getString("Generating_export"));

            final ConfigBlobHandler blobHandler = new ConfigBlobHandlerForDir(new File(sOutDir));

            final ConfigRecordNodeHandler exportHandler = new ConfigRecordNodeHandler()
            {
                public void setNumTasks(int num)
                {
                    // The reporter is told num + 11 tasks; this method completes two of them and
                    // each non-empty table completes one, so 5 tables set 16 tasks.
                    oRpt.setNumberOfTasks(num + 1 + 10);
                    try
                    {
                        FileWriter outFile = new FileWriter(sOutDir + File.separator + "ydkexport.xml");
                        // Unlike the report's index.xml, this file keeps __ID__ attributes, which
                        // match the __ID__ and __IDREF__ values that writeTableReport writes when
                        // writeId is true.
                        YFCElement cleanElm = getFullElement(toReport);
                        outFile.write(cleanElm.getString());
                        outFile.close();
                        oRpt.taskCompleted(1);

                        // The passphrase and the complete-synch flag from the runtime parameters
                        // are persisted beside the export.
                        XMLMetadata metadata = new XMLMetadata(sOutDir);
                        metadata.setPassphrase(getRuntimeParams().getExportPassphrase());
                        metadata.setIsCompleteSynch(getRuntimeParams().isCompleteSynch());
                        metadata.persist();

                        oRpt.taskCompleted(1);
                    }
                    catch(IOException e)
                    {
                        // IOExceptions are rethrown wrapped in YFCException and then wrapped again
                        // by the outer catch.
                        throw new YFCException(e);
                    }
                }

                public void handleNodeList(String sTableName, List<ConfigRecordNode> oRecList)
                {
                    try
                    {
                        // Empty or null lists produce no file and complete no task.
                        if(oRecList == null || oRecList.isEmpty())
                            return;
                        oRpt.write(oRpt.getString("Writing") + " " + sTableName);
                        int numRecs = writeTableReport(blobHandler, sTableName, oRecList, sOutDir, true);
                        oRpt.taskCompleted(1);
                        oRpt.write(numRecs + " " + oRpt.getString("record_s_written") + ".");
                    }
                    catch(IOException e)
                    {
                        throw new YFCException(e);
                    }
                }
            };

            // With no analyzer, changes under toReport are grouped by table name and each group is
            // passed to the handler.
            if(synchAnalyzer == null)
            {
                Map<String, List<ConfigRecordNode>> synchMap = ConfigSynchTreeManager.groupChanges(toReport, synchTree);
                exportHandler.setNumTasks(synchMap.size());

                for(Map.Entry<String, List<ConfigRecordNode>> oEntry : synchMap.entrySet())
                {
                    String sTableName = oEntry.getKey();
                    List<ConfigRecordNode> oRecList = oEntry.getValue();
                    exportHandler.handleNodeList(sTableName, oRecList);
                }
            }
            else
            {
                // With an analyzer, the tree node is found by toReport's __ID__ and the analyzer
                // walks it with the handler.
                String ID = toReport.getAttribute(ID_LITERAL);
                ConfigTreeNode oNd = synchTree.getNodeById(ID);
                synchAnalyzer.processRecords(oNd, exportHandler);
            }

            oRpt.write(oRpt.getString("Export_complete") + ".");
            oRpt.write(oRpt.getString("Export_has_been_written_to") + " " + sOutDir + ".");
        }
        catch(Exception ex)
        {
            // Any exception, including a YFCException from the handler, is wrapped in a new
            // YFCException.
            throw new YFCException(ex);
        }
    }

    /**
     * Follows the export flow but writes index.xml from a cleaned copy, writes no metadata, writes
     * table files without IDs or references, and uses the blob handler supplied by the caller.
     */
    public void writeReport(final ConfigBlobHandler blobHandler, final YFCElement toReport)
    {
        try
        {

            final ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();

            String origOutDir = getReportsDir();
            final String sOutDir = promptOutputDir(origOutDir, false);

            if(sOutDir == null)
            {
                oRpt.writeError(oRpt.getString("No_reports_directory_configured") + ".");
                return;
            }
            oRpt.write(oRpt.getString("Generating_report"));

            final ConfigRecordNodeHandler reportHandler = new ConfigRecordNodeHandler()
            {
                public void setNumTasks(int numTasks)
                {
                    try
                    {
                        // num + 11 tasks are set as in export, but only one is completed here.
                        oRpt.setNumberOfTasks(numTasks + 1 + 10);
                        FileWriter outFile = new FileWriter(sOutDir + File.separator + "index.xml");
                        // A cleaned copy is written, so index.xml has no __ID__ attributes and no
                        // Wait elements.
                        YFCElement cleanElm = getCleanElement(toReport);
                        outFile.write(cleanElm.getString());
                        outFile.close();
                        oRpt.taskCompleted(1);
                    }
                    catch(IOException e)
                    {
                        throw new YFCException(e);
                    }
                }

                public void handleNodeList(String sTableName, List<ConfigRecordNode> oRecList)
                {
                    try
                    {
                        if(oRecList == null || oRecList.isEmpty())
                            return;
                        oRpt.write(oRpt.getString("Writing") + " " + sTableName);
                        int numRecs = writeTableReport(blobHandler, sTableName, oRecList, sOutDir, false);
                        oRpt.taskCompleted(1);
                        oRpt.write(numRecs + " " + oRpt.getString("record_s_written") + ".");
                    }
                    catch(IOException e)
                    {
                        throw new YFCException(e);
                    }
                }
            };

            if(synchAnalyzer == null)
            {

                Map synchMap = ConfigSynchTreeManager.groupChanges(toReport, synchTree);
                reportHandler.setNumTasks(synchMap.size());

                Iterator mapIterator = synchMap.entrySet().iterator();
                while(mapIterator.hasNext())
                {
                    Map.Entry oEntry = (Map.Entry)mapIterator.next();
                    String sTableName = (String)oEntry.getKey();
                    List oRecList = (List)oEntry.getValue();
                    reportHandler.handleNodeList(sTableName, oRecList);
                }
            }
            else
            {
                String ID = toReport.getAttribute(ID_LITERAL);
                ConfigTreeNode oNd = synchTree.getNodeById(ID);
                synchAnalyzer.processRecords(oNd, reportHandler);
            }

            oRpt.write(oRpt.getString("Report_generation_complete") + ".");
            oRpt.write(oRpt.getString("Report_has_been_written_to") + " " + sOutDir + ".");
        }
        catch(Exception ex)
        {
            throw new YFCException(ex);
        }
    }

    /**
     * Writes one file named after the table into outDir, with a root named after the table;
     * records whose operation is "N" are skipped. NumRecords counts the whole list, while the
     * return value counts only written records: 4 records with one "N" give NumRecords 4 and a
     * return of 3.
     */
    private int writeTableReport(ConfigBlobHandler blobHandler, String sTableName, List<ConfigRecordNode> oRecList, String outDir, boolean writeId) throws IOException
    {
        YFCElement root = YFCDocument.createDocument(sTableName).getDocumentElement();
        // Returns before opening a file, so an empty list writes nothing.
        if(oRecList == null || oRecList.isEmpty())
        {
            return 0;
        }
        else
        {
            root.setAttribute("NumRecords", oRecList.size());
            Map<ConfigRecordNodeWrapper, String> recordMap = new HashMap<ConfigRecordNodeWrapper, String>();
            int numrecs = 0;
            FileWriter outFile = new FileWriter(outDir + File.separator + sTableName + ".xml");
            for(ConfigRecordNode oRec : oRecList)
            {
                if("N".equals(oRec.getOperation()))
                    continue;
                numrecs++;
                ConfigRecordNodeWrapper wrapper = new ConfigRecordNodeWrapper(oRec);

                // Equality comes from ConfigRecordNodeWrapper; with writeId, a record equal to one
                // already written becomes a Ref whose __IDREF__ is the first record's __ID__,
                // while reports write every record in full.
                if(writeId && recordMap.containsKey(wrapper))
                {
                    String idref = recordMap.get(wrapper);
                    YFCElement oRecEle = root.createChild("Ref");
                    oRecEle.setAttribute(ID_LITERAL, oRec.getID());
                    if(!YFCCommon.isVoid(oRec.getAttributeToDisplay()))
                        oRecEle.setAttribute("DisplayAttribute", oRec.getAttributeToDisplay());
                    oRecEle.setAttribute(IDREF_LITERAL, idref);
                }
                else
                {
                    YFCElement oRecEle = null;
                    // I, U, D and C map to Insert, Update (with an OldValues child), Delete and
                    // Conflict; any other code throws IllegalArgumentException.
                    if("I".equals(oRec.getOperation()))
                        oRecEle = root.createChild("Insert");
                    else if("U".equals(oRec.getOperation()))
                    {
                        oRecEle = root.createChild("Update");
                        oRecEle.createChild("OldValues");
                    }
                    else if("D".equals(oRec.getOperation()))
                        oRecEle = root.createChild("Delete");
                    else if("C".equals(oRec.getOperation()))
                        oRecEle = root.createChild("Conflict");
                    else
                        throw new IllegalArgumentException("Invalid operation: " + oRec.getOperation());

                    // The table's DB proxy fills the element from the loaded entity, given the
                    // operation and the runtime ignore columns.
                    ConfigDBUtils.getDBProxyForTable(sTableName).writeExport(blobHandler, oRecEle, oRec.getOperation(), sTableName, oRec.getRecord().loadEntityForRead(), oRunParams.getIgnoreColumnSet());

                    if(writeId)
                    {
                        oRecEle.setAttribute(ID_LITERAL, oRec.getID());
                        if(!YFCCommon.isVoid(oRec.getAttributeToDisplay()))
                            oRecEle.setAttribute("DisplayAttribute", oRec.getAttributeToDisplay());
                        // Recorded only after a full write, so later equal records refer to this
                        // one.
                        recordMap.put(wrapper, oRec.getID());
                        // Each alternate ID of the record gets a Ref pointing at the record's own
                        // __ID__, so lookups by those IDs resolve to this record.
                        for(String altId : oRec.getAlternateIds())
                        {
                            YFCElement refElem = root.createChild("Ref");
                            refElem.setAttribute(ID_LITERAL, altId);
                            refElem.setAttribute(IDREF_LITERAL, oRec.getID());
                        }
                    }
                }
            }

            outFile.write(root.getString());
            outFile.close();
            return numrecs;
        }
    }

    /**
     * Requires a tree; the lookup uses the element's __ID__ attribute.
     */
    public ConfigTreeNode getNodeById(YFCElement ele)
    {
        String ID = ele.getAttribute(ID_LITERAL);
        return synchTree.getNodeById(ID);
    }

    /**
     * Applies one operation type to each record passed in and announces each table once.
     */
    private static class DeploymentHandler implements ConfigSingleRecordNodeHandler
    {
        private final ConfigRuntimeParameters oRunParams;
        private final String opType;
        private final String msgPrefix;

        public DeploymentHandler(ConfigRuntimeParameters oRunParams, String opType, String msgPrefix)
        {
            this.oRunParams = oRunParams;
            this.opType = opType;
            this.msgPrefix = msgPrefix;
        }

        /**
         * Per-handler record of tables already announced; each of the three deployment passes
         * creates its own handler, so a table may be announced once per pass.
         */
        private final Set<String> handledTables = new HashSet<String>();

        /**
         * HashSet.add is true only on the first call for a name, so the message is written once;
         * msgPrefix is used as an ICU MessageFormat pattern with the table name as argument 0.
         */
        public void startTable(String tableName)
        {
            if(handledTables.add(tableName))
            {
                oRunParams.getStatusReporter().write(MessageFormat.format(msgPrefix, new Object[] { tableName }));
            }
        }

        public void handleNode(EntityHeader header, ConfigRecordNode node)
        {
            node.applyMyChanges(oRunParams, opType, this);
            // The entity's operation is set to "N" after applying, the code that writeTableReport
            // skips.
            header.setOperation("N");
        }
    }

    /**
     * Asks for labels, checks foreign keys, creates the first label, applies deletes, then
     * inserts, then updates, runs an optional custom handler, creates the second label, then
     * commits or rolls back the target, refreshes the remote cache and prunes the tree. Returns
     * the remaining differences, null on cancel or FK violation, or an Error element on failure.
     */
    public YFCElement synchronize(YFCElement toSynch)
    {
        ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
        try
        {
            // The code below stops deployment if the label name could not be
            // entered.
            String labels[] = ConfigLabelUtils.getLabelsFromUser(oRunParams.getTargetCtx());
            // Cancelling returns null before anything is written to the target.
            if(labels == null)
            {
                oRpt.write(oRpt.getString("Deployment_canceled_Label_name_not_entered"));
                return null;
            }

            // The user is asked again for as long as the first label already exists in the target.
            while(ConfigLabelUtils.doesLabelExist(oRunParams.getTargetCtx(), labels[0]))
            {
                labels = ConfigLabelUtils.getNewLabelsFromUser(oRunParams.getTargetCtx());
            }

            oRpt.write(oRpt.getString("Deployment_started"));

            // Violations from an earlier run are cleared so the check below reports only this
            // deployment's.
            oRunParams.clearFKViolations();

            String ID = toSynch.getAttribute(ID_LITERAL);
            ConfigTreeNode oNd = synchTree.getNodeById(ID);
            if(oNd != null)
            {
                // Diff count plus 4 tasks; 20 diffs give 24.
                oRpt.setNumberOfTasks(oNd.numberOfDiffs() + 4);

                //When complete sync, skip FK checks. Only check if requested using system property StrictFKchecks
                boolean isCheckFKConstraint = !Utils.isFalse(System.getProperty("StrictFKchecks"));
                // Checks run unless Utils.isFalse accepts the StrictFKchecks value. For a complete
                // synch they run only when the property is set, and for a partial synch they run
                // whether or not it is set.
                if(isCheckFKConstraint && (!oRunParams.isCompleteSynch() || System.getProperty("StrictFKchecks") != null))
                {
                    oRpt.write(oRpt.getString("Checking_foreign_key_constraints"));
                    // Returns null before any label or change is written when the check fails.
                    if(!checkFK(oNd))
                        return null;
                    oRpt.write(oRpt.getString("No_foreign_key_violations_detected"));
                }

                oRpt.write(oRpt.getString("Deploying_changes_to_target"));
                // The first label is created before any change is applied.
                ConfigLabelUtils.createLabel(oRunParams.getTargetCtx(), labels[0], null);

                // Deletes run before inserts so a record deleted and inserted under the same key
                // does not collide, and updates run last.
                if(synchAnalyzer == null)
                {
                    oNd.applyChanges(getRuntimeParams(), "D");
                    oNd.applyChanges(getRuntimeParams(), "I");
                    oNd.applyChanges(getRuntimeParams(), "U");
                }
                else
                {
                    ConfigRuntimeParameters oRunParams = getRuntimeParams();
                    // Record IDs are collected once and shared by the three passes.
                    Map<String, Map<String, ConfigRecordNode>> tableMap = synchAnalyzer.getRecordIds(oNd);

                    synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "D", YDKUtil.getStringFromBundles("Deleting_from")));
                    // if insert and delete both exist for same id in different
                    // tables,
                    // we need to do the deletes before the inserts
                    synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "I", YDKUtil.getStringFromBundles("Inserting_into")));
                    synchAnalyzer.processSingleRecords(tableMap, new DeploymentHandler(oRunParams, "U", YDKUtil.getStringFromBundles("Modifying")));
                }
            }
            // Now we will check the prefs to see if a handler for custom entities has been defined
            String customTableHandler = getRuntimeParams().getPrefs().getAttribute("CustomEntityClass");
            // Runs only when the CustomEntityClass preference is set and this is a complete synch;
            // the class is loaded by name and given the source and target connections.
            if(!YFCCommon.isVoid(customTableHandler) && getRuntimeParams().isCompleteSynch())
            {
                try
                {
                    Class handlerClass = Class.forName(customTableHandler);
                    YDKCustomDeploymentHandler oCustom = (YDKCustomDeploymentHandler)handlerClass.newInstance();
                    oCustom.deployCustomEntities(getRuntimeParams().getSourceCtx().getConnection(), getRuntimeParams().getTargetCtx().getConnection());
                }
                catch(ClassCastException ex)
                {
                    // The error is reported and rethrown, so the outer catch rolls back the
                    // target.
                    oRpt.writeError(ex);
                    oRpt.write(oRpt.getString("The_class") + " " + customTableHandler + " " + oRpt.getString("does_not_implement_the_correct_interface") + ".");
                    throw ex;
                }
            }

            // Make sure that the second label is created
            // at least one second after the first.
            if(!YFCCommon.isVoid(labels[1]))
            {
                Thread.sleep(1100);
            }

            // Need to clear caches of target and source before creating labels
            ConfigDBUtils.clearCache(oRunParams, false);
            // Both sides are cleared before the second label is created, after the changes are
            // applied.
            ConfigDBUtils.clearCache(oRunParams, true);
            ConfigLabelUtils.createLabel(oRunParams.getTargetCtx(), labels[1], null);

            // Check if we need to force a rollback
            if("Y".equals(System.getProperty("ForceCDTRollback")))
            {
                // Only the exact value "Y" forces the rollback; the cache refresh and pruning
                // below still run afterwards.
                oRpt.write(oRpt.getString("NOT_Committing_due_to_ForceCDTRollback"));
                getRuntimeParams().getTargetCtx().rollback();
            }
            else
            {
                oRpt.write(oRpt.getString("Committing_changes"));
                getRuntimeParams().getTargetCtx().commit();
            }

            // The commit or rollback counts as one task.
            oRpt.taskCompleted(1);
            oRpt.write(oRpt.getString("Commit_complete"));

            // Runs after the commit; failures there are reported but never undo the deployment.
            dropDBCache();

            oRpt.write(oRpt.getString("Updating_screen"));

            // Now remove all the processed
            // records from the tree

            synchTree.getRootNode().prune();

            YFCDocument outputDoc = YFCDocument.createDocument();
            int maxNumChildren = getMaxChangesToDisplay();
            return synchTree.getRootNode().getXML(outputDoc, maxNumChildren);
        }
        catch(Exception ex)
        {
            // On any failure the target is rolled back, an SQLException from that rollback is
            // ignored, and an Error element is returned instead of an exception.
            oRpt.writeError(oRpt.getString("Errors_occurred_during_deployment") + ".");
            try
            {
                getRuntimeParams().getTargetCtx().rollback();
            }
            catch(SQLException ex1)
            {
            }
            oRpt.writeError(ex);
            YFCElement ele = YFCDocument.createDocument("Error").getDocumentElement();
            ele.setAttribute(NAME_LITERAL, "Errors occurred during deployment.");
            return ele;
        }
    }

    private boolean checkFK(ConfigTreeNode oNd)
    {
        // An existing analyzer does the check. Otherwise logic version 2 or higher uses
        // ConfigFKChecker, and version 1 collects changes per table from the node and checks them
        // as a batch.
        if(synchAnalyzer != null)
            return synchAnalyzer.checkFK(oNd);

        if(ConfigCommonUtils.getAnalyzeLogicVersion() > 1)
            return ConfigFKChecker.checkFK(oRunParams, oNd);

        Map<String, List<YFCEntity>> insertedRecords = new HashMap<String, List<YFCEntity>>();
        oNd.collectChangesByTable(getRuntimeParams(), insertedRecords);
        return ConfigDBUtils.checkFKConstraints(getRuntimeParams(), insertedRecords);
    }

    /**
     * Returns after a message when the target's httpurl is void. Otherwise it sends a modifyCache
     * request asking to clear the Database cached group, with the httpuser and httppassword from
     * the target connection parameters.
     */
    private void dropDBCache()
    {
        ConfigStatusReporter oRpt = getRuntimeParams().getStatusReporter();
        String url = getRuntimeParams().getTargetConnectionParams().getAttribute("httpurl");
        if(YFCCommon.isVoid(url))
        {
            oRpt.write(oRpt.getString("Not_refreshing_the_cache_because_no_target_URL_is_given") + ".");
            return;
        }
        oRpt.write(oRpt.getString("Refreshing_cache_from_URL") + " " + url);
        try
        {
            YFCElement root = YFCDocument.createDocument("CachedGroups").getDocumentElement();
            YFCElement cacheGroupEle = root.createChild("CachedGroup");
            cacheGroupEle.setAttribute("Action", "Clear");
            cacheGroupEle.setAttribute(NAME_LITERAL, "Database");

            HTTPHandler client = new HTTPHandler(url);
            client.invoke("modifyCache", root.getOwnerDocument().getDocument(), "N", getRuntimeParams().getTargetConnectionParams().getAttribute("httpuser"), getRuntimeParams().getTargetConnectionParams().getAttribute("httppassword"));
            oRpt.write(oRpt.getString("Cache_refresh_complete") + ".");
        }
        catch(Throwable ex)
        {
            // Any Throwable is reported and swallowed, since the deployment has already been
            // committed.
            oRpt.writeError(oRpt.getString("Error_s_encountered_while_refreshing_cache") + ".");
            oRpt.writeError(ex);
        }
    }

    public YFCElement getRecordDetails(YFCElement input)
    {
        // Uses the current tree and the runtime ignore columns.
        return ConfigSynchTreeManager.getRecordDetails(input, synchTree, oRunParams.getIgnoreColumnSet());
    }

    private int getMaxChangesToDisplay()
    {
        YFCElement prefs = oRunParams.getPrefs();
        // Defaults to 100 when the preference is absent or void; getIntAttribute also falls back
        // to 100.
        if(YFCCommon.isVoid(prefs.getAttribute("MaxChangesToDisplay")))
            return 100;
        return prefs.getIntAttribute("MaxChangesToDisplay", 100);
    }

    public void syncTree(ConfigTreeContainer ctr)
    {
        // Replaces only the tree; synchAnalyzer keeps the value from the last import or analyze.
        synchTree = ctr;
    }

    public ConfigTreeContainer getSyncTree()
    {
        return synchTree;
    }

    public void closeConnections()
    {
        // The external datasource is reset while the contexts are closed
        JDBCService.setExternalDataSource(null);
        // The target context is closed and cleared before the source context.
        try
        {
            if(getRuntimeParams().hasTargetCtx())
            {
                getRuntimeParams().getTargetCtx().close();
                getRuntimeParams().setTargetCtx(null);
            }
            if(getRuntimeParams().hasSourceCtx())
            {
                getRuntimeParams().getSourceCtx().close();
                getRuntimeParams().setSourceCtx(null);
            }
        }
        finally
        {
            // The finally block installs a new ConfigDataSource even when closing throws.
            JDBCService.setExternalDataSource(new ConfigDataSource());
        }
    }

    private String promptOutputDir(String sOutDir, boolean isExport)
    {
        // Prompts only when no directory was built and a frame exists. The answer is stored as
        // ReportsDir, and the matching helper then creates a timestamped directory under it or
        // returns null for a void value.
        if(sOutDir == null)
        {
            YFCFrame frame = YDKConfig.getInstance().getFrame();
            if(frame != null)
            {
                String msg = YFCFrame.getString("Enter_a_report_directory");
                // A cancelled Swing input dialog returns null, which is stored as the preference.
                String baseOutDir = JOptionPane.showInputDialog(frame, msg, "");
                getRuntimeParams().getPrefs().setAttribute("ReportsDir", baseOutDir);
                if(isExport)
                {
                    sOutDir = getExportDir();
                }
                else
                {
                    sOutDir = getReportsDir();
                }
            }
        }
        return sOutDir;
    }

    private String promptAuditOutputDir(String sOutDir)
    {
        if(sOutDir == null)
        {
            YFCFrame frame = YDKConfig.getInstance().getFrame();
            if(frame != null)
            {
                String msg = YFCFrame.getString("Enter_a_report_directory");
                String baseOutDir = JOptionPane.showInputDialog(frame, msg, "");
                getRuntimeParams().getPrefs().setAttribute("ReportsDir", baseOutDir);

                // The directory name is rebuilt from the new preference and the current labels.
                sOutDir = getExportDirForAudit();

            }
        }
        return sOutDir;
    }


    /**
     * Field initializers and static blocks run in textual order, so this runs after the static
     * block's loadConfig; that is harmless only because loadConfig never reads the flag.
     */
    private static boolean _inititalized = false;

}
