/*
 * Holds the settings and shared state for one sync run between a source and a target configuration
 * store. Connection elements, table lists and transformation XML are stored as given and parsed
 * lazily into sets and maps on first use. The source and target contexts are opened on first
 * access, which also assigns the shared encryption passphrase and initialises custom-entity
 * metadata from the source. Per-run counters, flagged records and saved prompt answers live here
 * too, so that code sharing one instance sees the same values.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.icu.text.SimpleDateFormat;
import com.ibm.sterling.Utils;
import com.obbenor.woodstock.util.frame.jdbc.JDBCService;
import com.pelmevel.tools.ydk.YDKConfig;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityDBHome;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityHelper;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class ConfigRuntimeParameters {

  private boolean completeSynch = false;

  private Map<String,Map<String,List<YFCElement>>> transformationsMap = null;

  private Set<String> appendTablesSet = null;
  private Set<String> ignoreTablesSet = null;
  private Set<String> ignoreColumnSet = null;

  private ConfigContext sourceCtx = null;
  private ConfigContext targetCtx = null;
  
  private ConfigStatusReporter statusReporter = null;
  
  /**
   * Read once at class load from the FKViolationLimit system property, defaulting to 50. A
   * non-integer value makes class initialisation fail with a YFCException.
   */
  private static final int fkViolationLimit;

  private final File cacheDir;
  private final ConfigBlobHandler cachedBlobHandler;
  
  private boolean allowBucketing = true;
  private Exception exception;
  private String sourcePassphrase = null;
  private String exportPassphrase = null;
  YFCElement sourceDB = null;
  YFCElement targetDB = null;
  YFCElement sourceTargetTransformationNodes = null;
  YFCElement prefs = null;
  YFCElement ignoreTablesNode = null;
  YFCElement appendOnlyTablesNode = null;
  
  Map statsMap = null;
  
  private final boolean globalAppendOnly;
  
  private String fromLabel;
  private String toLabel;
  
  EnhancedCustomEntityHelper enhancedCEHelper;

  private boolean inError;

  static {
    String fkLimit = System.getProperty("FKViolationLimit", "50");
    try {
      fkViolationLimit = Integer.parseInt(fkLimit);
    } catch (NumberFormatException e) {
      throw new YFCException(e, "NumberFormatException for FKViolationLimit=" + fkLimit);
    }
  }
  
  /**
   * Each instance gets its own cache subdirectory under the configured cache root, named by the
   * creation time to the second, e.g. 20240101120000. The blob handler is bound to that directory.
   * AppendOnly is read from system properties once, so later property changes do not affect this
   * instance.
   */
  public ConfigRuntimeParameters() {
    File baseCacheDir = YDKConfig.getInstance().getCacheDir();
    SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss");
    cacheDir = new File(baseCacheDir, fmt.format(new Date()));
    cacheDir.mkdirs();
    cachedBlobHandler = new CachedBlobHandler(cacheDir);
    enhancedCEHelper = new EnhancedCustomEntityHelper();
    globalAppendOnly = Utils.isTrue(System.getProperty("AppendOnly"));
  }

  /**
   * @return Returns the ignoreColumnSet.
   */
  public Set<String> getIgnoreColumnSet() {
    if (ignoreColumnSet == null) {
      ignoreColumnSet = new HashSet<>(
          ConfigSyncMaster.getGlobalIgnoreColumnSet());
    }
    return ignoreColumnSet;
  }

  public void stopIgnoringColumn(String c) {
     // Called for its side effect: it makes sure the copied set exists before the removal.
     getIgnoreColumnSet();
     ignoreColumnSet.remove(c);
  }

  public String getFromLabel() {
    return fromLabel;
  }

  public String getToLabel() {
    return toLabel;
  }

  public void setFromLabel(String labelId) {
    this.fromLabel = labelId;
  }

  public void setToLabel(String labelId) {
    this.toLabel = labelId;
  }

  public ConfigBlobHandler getCachedBlobHandler() {
    return cachedBlobHandler;
  }

  public Map getTableStatistics() {
    return statsMap;
  }

  public void setTableStatistics(Map in) {
    statsMap = in;
  }

  /**
   * Resets only per-run state. Labels, passphrase overrides, connection elements, table lists,
   * flagged sets and saved responses are kept. Parsed table sets are cleared by refresh, not here.
   */
  public void clearRunSettings() {
    sourceCtx = null;
    targetCtx = null;
    exception = null;
    transformationsMap = null;
    completeSynch = false;
    statusReporter = null;
  }

  public void setAppendOnlyTables(YFCElement in) {
    appendOnlyTablesNode = in;
  }

  public YFCElement getAppendOnlyTables() {
    return appendOnlyTablesNode;
  }

  public void setIgnoreTables(YFCElement in) {
    ignoreTablesNode = in;
  }

  public YFCElement getIgnoreTables() {
    return ignoreTablesNode;
  }

  public void setExportPassphrase(String pass) {
    this.exportPassphrase = pass;
  }

  public String getExportPassphrase() {
    return exportPassphrase;
  }

  public void setSourcePassphrase(String pass) {
    this.sourcePassphrase = pass;
  }

  /**
   * An explicitly set passphrase wins. Otherwise the source context's passphrase is used, and that
   * call may open both connections first.
   */
  public String getSourcePassphrase() {
    if (sourcePassphrase == null) {
      return getSourceCtx().getPassphrase();
    } else {
      return sourcePassphrase;
    }
  }

  public void setSourceConnectionParams(YFCElement sourceDBparams) {
    this.sourceDB = sourceDBparams;
  }

  public YFCElement getSourceConnectionParams() {
    return sourceDB;
  }

  public String getTargetPassphrase() {
    return getTargetCtx().getPassphrase();
  }

  public void setTargetConnectionParams(YFCElement targetDBparams) {
    this.targetDB = targetDBparams;
  }

  public YFCElement getTargetConnectionParams() {
    return targetDB;
  }

  public void setTransformationsElement(YFCElement transNode) {
    this.sourceTargetTransformationNodes = transNode;
  }

  public YFCElement getTransformationsElement() {
    return sourceTargetTransformationNodes;
  }

  public boolean isCompleteSynch() {
    return completeSynch;
  }
  private Boolean checkAbandonedRecords = null;

  public void setAbandonedRecordCheckEnabled(boolean b) {
    checkAbandonedRecords = b;
  }

  public boolean isAbandonedRecordCheckEnabled() {
    // When no explicit choice was made, the check follows completeSynch.
    return checkAbandonedRecords == null ? completeSynch : checkAbandonedRecords;
  }

  public void setCompleteSynch(boolean completeSynch) {
    this.completeSynch = completeSynch;
  }

  public boolean hasSourceCtx() {
    return this.sourceCtx != null;
  }

  /**
   * Connects only when neither context exists yet, so a source context set by hand is not replaced
   * by this getter.
   */
  public ConfigContext getSourceCtx() {
    if (sourceCtx == null && targetCtx == null) {
      connectToSourceAndTarget();
    }
    return sourceCtx;
  }

  /**
   * Registers this object on the context, so the context can reach the run settings.
   */
  public void setSourceCtx(ConfigContext sourceCtx) {
    this.sourceCtx = sourceCtx;
    if (this.sourceCtx != null) {
      this.sourceCtx.setRuntimeParameters(this);
    }
  }

  public ConfigStatusReporter getStatusReporter() {
    return statusReporter;
  }

  public void setStatusReporter(ConfigStatusReporter statusReporter) {
    this.statusReporter = statusReporter;
  }

  public boolean hasTargetCtx() {
    return targetCtx != null;
  }

  /**
   * Unlike getSourceCtx, this connects whenever the target is missing. That reassigns both
   * contexts from the stored connection elements.
   */
  public ConfigContext getTargetCtx() {
    if (targetCtx == null) {
      connectToSourceAndTarget();
    }
    return targetCtx;
  }

  public void setTargetCtx(ConfigContext targetCtx) {
    this.targetCtx = targetCtx;
    if (this.targetCtx != null) {
      this.targetCtx.setRuntimeParameters(this);
    }
  }

  /**
   * Parsed once and cached. After the transformations element changes, refresh must be called
   * before the new element takes effect.
   */
  public Map<String,Map<String,List<YFCElement>>> getTransformationsMap() {
    if (transformationsMap == null) {
      transformationsMap = parseTransformations(getTransformationsElement());
    }
    return transformationsMap;
  }

  public boolean isGlobalAppendOnly() {
    return globalAppendOnly;
  }

  /**
   * The global AppendOnly property overrides the per-table list. When it is on, every table counts
   * as append-only.
   */
  public boolean isAppendOnlyTable(String tableName) {
    if (globalAppendOnly) {
      return true;
    } else {
      return getAppendTablesSet().contains(tableName);
    }
  }

  private Set<String> getAppendTablesSet() {
    if (appendTablesSet == null) {
      appendTablesSet = parseTableList(getAppendOnlyTables());
    }
    return appendTablesSet;
  }

  public Set<String> getIgnoreTablesSet() {
    if (ignoreTablesSet == null) {
      ignoreTablesSet = parseTableList(getIgnoreTables());
    }
    return ignoreTablesSet;
  }

  /**
   * Drops the cached parsed forms so the next getter re-parses the current elements. The
   * ignore-column set and the contexts are not affected.
   */
  public void refresh() {
    transformationsMap = null;
    appendTablesSet = null;
    ignoreTablesSet = null;
  }
  
  public boolean isInError() {
    return inError;
  }

  public void setInError(boolean inError) {
    this.inError = inError;
  }

  /**
   * Returns null for a null element. An XML-type element (case-insensitive) becomes a
   * folder-backed context whose passphrase comes from its password attribute. Any other dbType,
   * including a missing one, is treated as a database.
   */
  public static ConfigContext getContext(YFCElement eDB) throws Exception {
    if (eDB == null) {
      return null;
    }
    ConfigContext ctx = null;
    if ("XML".equalsIgnoreCase(eDB.getAttribute("dbType"))) {
      ctx = new ConfigXMLContext(eDB.getAttribute("folder"));
      ctx.setPassphrase(eDB.getAttribute("password"));
    } else {
      ctx = new ConfigDBContext(eDB);
    }
    return ctx;
  }
  
  /**
   * Collects the trimmed Name of each Table element returned by getElementsByTagName. Void names
   * are skipped and duplicates collapse, so the same name listed twice yields one entry. A null
   * element yields an empty set.
   */
  private Set<String> parseTableList(YFCElement trans) {
    Set<String> retVal = new HashSet<String>();
    if (trans == null) {
      return retVal;
    }
    YFCNodeList<YFCElement> oTableList = trans.getElementsByTagName("Table");
    for (int i = 0; i < oTableList.getLength(); i++) {
      YFCElement oTblEle = oTableList.item(i);
      if (!YFCCommon.isVoid(oTblEle.getAttribute("Name"))) {
        retVal.add(oTblEle.getAttribute("Name").trim());
      }
    }
    return retVal;
  }

  /**
   * Builds table name to column name to Transform elements. Names are trimmed. A repeated table or
   * column name merges into the existing entry, so its transforms accumulate in document order.
   */
  private Map<String, Map<String,List<YFCElement>>> parseTransformations(YFCElement trans) {
    Map<String, Map<String,List<YFCElement>>> retVal = new HashMap<>();
    if (trans == null) {
      return retVal;
    }

    YFCNodeList<YFCElement> oTableList = trans.getElementsByTagName("Table");
    for (int i = 0; i < oTableList.getLength(); i++) {
      YFCElement oTblEle = oTableList.item(i);
      Map<String, List<YFCElement>> tableMap = retVal
          .get(oTblEle.getAttribute("Name").trim());
      if (tableMap == null) {
        tableMap = new HashMap<>();
        retVal.put(oTblEle.getAttribute("Name").trim(), tableMap);
      }
      addTableTransformations(oTblEle, tableMap);
    }

    return retVal;
  }

  private void addTableTransformations(YFCElement tableEle,
      Map<String, List<YFCElement>> tableMap) {
    YFCNodeList<YFCElement> oColList = tableEle.getElementsByTagName("Column");
    for (int i = 0; i < oColList.getLength(); i++) {
      YFCElement colEle = oColList.item(i);
      List<YFCElement> colTransList = tableMap.get(colEle.getAttribute("Name")
          .trim());
      if (colTransList == null) {
        colTransList = new ArrayList<>();
        tableMap.put(colEle.getAttribute("Name").trim(), colTransList);
      }
      addColumnTransformations(colEle, colTransList);
    }
  }

  private void addColumnTransformations(YFCElement colEle,
      List<YFCElement> colTransList) {
    YFCNodeList<YFCElement> oTransformList = colEle.getElementsByTagName("Transform");
    for (int i = 0; i < oTransformList.getLength(); i++) {
      YFCElement transformEle = oTransformList.item(i);
      colTransList.add(transformEle);
    }
  }

  /**
   * Open connections to source and target database and set ConfigContext.
   * 
   */
  private void connectToSourceAndTarget() {
    // The external data source is cleared while the contexts are built. The finally block installs
    // a fresh ConfigDataSource whether or not setup succeeded.
    JDBCService.setExternalDataSource(null);
    try {
      // The source is set before the target, and both are set before calculatePassphrase, which
      // reads the two fields.
      setSourceCtx(getContext(getSourceConnectionParams()));
      setTargetCtx(getContext(getTargetConnectionParams()));
      calculatePassphrase();
      // Metadata is initialised from the source context. Any checked failure along the way is
      // rethrown wrapped in a YFCException.
      EnhancedCustomEntityDBHome.initMetaData(getSourceCtx());
    } catch (Exception ex) {
      throw new YFCException(ex);
    } finally {
      JDBCService.setExternalDataSource(new ConfigDataSource());
    }
  }

  /**
   * Determine the passphrase to use for encryption. 
   */
  private void calculatePassphrase() {
    // A null context counts as non-XML.
    boolean isSourceXML = sourceCtx != null && sourceCtx.isXMLSource();
    boolean isTargetXML = targetCtx != null && targetCtx.isXMLSource();
    if (isSourceXML && isTargetXML) {
      // Both sides are XML, so no pass phrase is set
    } else {
      String cryptPassphrase;
      // When one side is an XML folder, its password attribute becomes the passphrase for both
      // sides. If both sides are XML, each keeps its own. A source XML side takes precedence over
      // a target XML side.
      if (isSourceXML) {
        cryptPassphrase = ((ConfigXMLContext) sourceCtx).getPassphrase();
      } else if (isTargetXML) {
        cryptPassphrase = ((ConfigXMLContext) targetCtx).getPassphrase();
      } else { // Two DBs
          // Create a random new pass phrase
        Random rand = new SecureRandom();
        char[] pass = new char[20];
        for (int i = 0; i < pass.length; i++) {
          // Each of the 20 characters draws n from 0 to 61. 0 to 9 map to digits, 10 to 35 to A to
          // Z, and 36 to 61 to a to z. For example, n=5 gives '5', n=12 gives 'A'+2='C', and n=40
          // gives 'a'+4='e'.
          int n = rand.nextInt(62);
          if (n < 10) {
            pass[i] = (char) ('0' + n);
          } else if (n < 36) {
            pass[i] = (char) ('A' + n - 10);
          } else {
            pass[i] = (char) ('a' + n - 36);
          }
        }
        cryptPassphrase = new String(pass);
      }
      // Set the pass phrase
      if (sourceCtx != null) {
        sourceCtx.setPassphrase(cryptPassphrase);
      }
      if (targetCtx != null) {
        targetCtx.setPassphrase(cryptPassphrase);
      }
    }
  }

  public YFCElement getPrefs() {
    return prefs;
  }

  public void setPrefs(YFCElement in) {
    prefs = in;
  }

  
  /**
   * Replaced rather than emptied by clearFlaggedSet, so a set handed out earlier by the getter
   * keeps its contents.
   */
  Set alreadyFlaggedSet = new HashSet();
  public void setAlreadyFlaggedSet(Set in) {
    alreadyFlaggedSet = in;
  }
  
  public Set getAlreadyFlaggedSet() {
    return alreadyFlaggedSet;
  }

  /**
   * Stored as given. Comparing it with getFKViolationLimit is left to callers.
   */
  int numFKViolations;
  public void setNumberOfFKViolations(int num) {
    numFKViolations = num;
  }

  public int getNumFKViolations() {
    return numFKViolations;
  }
  
  public int getFKViolationLimit() {
    return fkViolationLimit;
  }

  public void clearFlaggedSet() {
    alreadyFlaggedSet = new HashSet();
  }

  public void clearFKViolations() {
    numFKViolations = 0;
  }
  public EnhancedCustomEntityHelper getEnhancedCEHelper() {
    return enhancedCEHelper;
  }

  /**
   * A non-void IGNORE_MISSING_TABLES system property takes precedence and is interpreted by
   * Utils.isTrue. Otherwise the IgnoreMissingTables attribute of the sync configuration decides.
   * The value is read again on each call.
   */
  public boolean ignoreMissingTables() {
    String systemParam = System.getProperty("IGNORE_MISSING_TABLES");
    if (YFCCommon.isVoid(systemParam)) {
      // Fall back to the sync configuration
      return ConfigSyncMaster.getConfig().getBooleanAttribute("IgnoreMissingTables");
    }
    return Utils.isTrue(systemParam);
  }

  /**
   * Maps a question string to the answer given, so a repeated question can reuse it. Entries stay
   * until clearSavedResponses, since clearRunSettings does not touch them.
   */
  private Map<String, String> filterData = new HashMap<>();
  public void clearSavedResponses() {
    filterData.clear();
  }

  public String getSavedResponse(String question) {
    return filterData.get(question);
  }

  public void setSavedResponse(String question, String response) {
    filterData.put(question, response);
  }

  /**
   * Defaults to true.
   */
  public boolean isBucketingAllowed() {
    return allowBucketing;
  }

  public void setBucketingAllowed(boolean b) {
    allowBucketing = b;
  }
  
}
