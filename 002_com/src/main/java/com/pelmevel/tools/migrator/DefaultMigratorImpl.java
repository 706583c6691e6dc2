/*
 * Provides the shared base for migrators: subclasses implement migrate and may override extract,
 * while this class keeps two XML documents, one of statistics counters and one of error texts,
 * that callers read back through getStatistics and getErrors. Transactions end through commit or
 * rollback, and each of these also writes the task XML to the restart file, so setTaskXML and
 * setRestartFile must be called first. Static helpers load settings once from a classpath
 * properties file, with JVM system properties taking precedence. Other helpers derive directory
 * prefixes from paths and build hash-based keys that carry the active colony's prefix.
 */
package com.pelmevel.tools.migrator;

import com.ibm.icu.util.Calendar;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.G11N;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.colony.Colony;
import com.obbenor.woodstock.util.frame.colony.ColonyConfig;
import com.obbenor.woodstock.util.frame.colony.ColonyUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Properties;

public abstract class DefaultMigratorImpl implements Migrator {
    /***
     * Whether primary key generation is overridden. Enabled by the
     * "override.pk.generation" system property or the si_config property
     * OVERRIDE_LOAD_DEFAULTS_PK_GEN.
     */
    protected static final boolean OVERRIDE_PK_GENERATION =
        Boolean.getBoolean("override.pk.generation") ||
        Manager.getBooleanProperty("si_config", "OVERRIDE_LOAD_DEFAULTS_PK_GEN", false);

    /**
     * Instantiate the migrator and set some default attributes.
     */
    protected DefaultMigratorImpl () {
        // Runs after the field initializers have created odoc and root, so the counters have a
        // document to land in; an override of setDefaultAttributes in a subclass runs here, before
        // that subclass's own fields are initialized.
        setDefaultAttributes();
    }
  
    /**
     * Statistics document; every appendStatistics and addToStatistics call writes into its root
     * element, and getStatistics returns this same instance.
     */
    private YFCDocument odoc = YFCDocument.createDocument("MigratorStatistics");
    private YFCElement  root = odoc.getDocumentElement();

    public YFCDocument getStatistics() {
        return odoc;
    }

    public boolean isHistoryMigration (YFCElement eRestartInfo) { 
        return eRestartInfo.getBooleanAttribute(IS_HISTORY);
    }
    
    public boolean getMigrationStatus (YFCElement eRestartInfo) {
        return eRestartInfo.getBooleanAttribute(COMPLETED);
    }
    
    protected void setMigrationStatus (boolean bDone, YFCElement eRestartInfo) {
        eRestartInfo.setAttribute(COMPLETED, bDone);
    }
    
    protected void appendStatistics(String sAttributeName, String attributeValue) {
        root.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sAttributeName, long attributeValue) {
        root.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sAttributeName, double attributeValue) {
        root.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sAttributeName, boolean attributeValue) {
        root.setAttribute(sAttributeName,attributeValue);
    }

    protected void appendStatistics(String sAttributeName, YTimestamp attributeValue) {
        root.setAttribute(sAttributeName,attributeValue);
    }

    protected void appendStatistics(String sElementName, String sAttributeName, String attributeValue) {
        YFCElement childElement = root.getChildElement(sElementName, true);
        childElement.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sElementName, String sAttributeName, long attributeValue) {
        YFCElement childElement = root.getChildElement(sElementName, true);
        childElement.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sElementName, String sAttributeName, double attributeValue) {
        YFCElement childElement = root.getChildElement(sElementName, true);
        childElement.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sElementName, String sAttributeName, boolean attributeValue) {
        YFCElement childElement = root.getChildElement(sElementName, true);
        childElement.setAttribute(sAttributeName,attributeValue);
    }
    
    protected void appendStatistics(String sElementName, String sAttributeName, YTimestamp attributeValue) {
        YFCElement childElement = root.getChildElement(sElementName, true);
        childElement.setAttribute(sAttributeName,attributeValue);
    }
    
    /**
     * Imports the whole document element of the given document as a child of the statistics root,
     * alongside any counters already set there.
     */
    protected void appendStatistics(YFCDocument inpDoc) {
        root.importNode(inpDoc.getDocumentElement());
    }
    
    /**
     * Adds to a running counter, where a missing attribute reads as 0: the first call with 5
     * stores 5, and a second call with 3 stores 8. Locking on root keeps the read and the write
     * together against other calls that also lock root.
     */
    protected void addToStatistics(String sAttribute, long lIncrementBy) {
        synchronized(root) {
            long lPrev = root.getLongAttribute(sAttribute,0L);
            root.setAttribute(sAttribute,lPrev + lIncrementBy);
        }
    }

  /**
   * Seeds the three record counters at 0 and records the start time as the default string form of
   * the current date.
   */
  protected void setDefaultAttributes() {
    root.setAttribute(NUM_RECORDS_PROCESSED, (long)0);
    root.setAttribute(NUM_RECORDS_INSERTED,  (long)0);
    root.setAttribute(NUM_RECORDS_ERRORED,   (long)0);
    root.setAttribute("Started", Calendar.getInstance().getTime().toString());
  }
  
    /**
     * Returns the last dot-separated token, so "com.a.Foo" gives "Foo"; input with no tokens, such
     * as an empty string or ".", is returned unchanged.
     */
    protected String basename (String sClassName) {
        StringTokenizer tokenizer = new StringTokenizer(sClassName,".");
        String sToken = null;
        while (tokenizer.hasMoreTokens())
            sToken = tokenizer.nextToken();
        if (sToken != null) 
            return sToken;
        else
            return sClassName;
    }
    
    /*** 
     * Default implementation... does nothing. extract and migrate will be 
     * Migrator specific.
     */
    public void extract(YFSContext oEnv, YFCElement eRestartInfo)
        throws Exception {}

    public abstract void migrate(YFSContext oEnv, YFCElement eRestartInfo)
        throws Exception;
    
    /**
     * Error document; appendError adds numbered Text attributes or imported elements to its root.
     */
    private YFCDocument docError = YFCDocument.createDocument("MigratorErrors");
    private YFCElement  errorRoot = docError.getDocumentElement();
    /**
     * Counter behind the Text1, Text2, ... attribute names; clearErrors replaces the document but
     * leaves this count, so numbering continues after a clear.
     */
    private int iNumErrors = 0;
    
    public YFCDocument getErrors () { return docError; }
    
  public void clearErrors () {
    docError   = YFCDocument.createDocument("MigratorErrors");
    errorRoot  = docError.getDocumentElement();
  }

  public void appendError (String sErrorString) {
    iNumErrors++;
    errorRoot.setAttribute("Text" + Integer.toString(iNumErrors), sErrorString);
  }
  
  public void appendError (YFCDocument inpDoc) {
    errorRoot.importNode(inpDoc.getDocumentElement());
  }
  
  /**
   * Saves the restart information only after the commit returns; if the commit throws, the file is
   * not written.
   */
  public void commit(YFSContext oEnv) throws Exception {
    oEnv.commit();
    dumpRestartInfo();
  }
  
  /**
   * Saves the restart information only after the rollback returns; if the rollback throws, the
   * file is not written.
   */
  public void rollback(YFSContext oEnv) throws Exception {
    oEnv.rollback();
    dumpRestartInfo();
  }
  
    private String      sRestartFile = null;
    private YFCElement  eTasks       = null;

    public void dumpRestartInfo() throws Exception {
        dumpRestartInfo(eTasks, sRestartFile);
    }

    public void setRestartFile(String sRestartFileName) {
        sRestartFile = sRestartFileName;
    }

    public String getRestartFile() {
        return sRestartFile;
    }
    
    public void setTaskXML(YFCElement eTaskXMLElement) {
        eTasks = eTaskXMLElement;
    }
    
  public String getLogDir() {
    return getProperty(PROPERTY_LOG_DIR) + "/";
  }

  /**
   * Overwrites the file with the task XML string; any failure, including a null file name or task
   * element, is logged and swallowed rather than thrown to commit or rollback.
   */
  private void dumpRestartInfo (YFCElement eTasks, String sFileName) throws Exception {
    try {
      PrintStream out = new PrintStream(new FileOutputStream(sFileName));
      out.println(eTasks.getString());
      out.close();
    } catch (Exception ex) {
      cat.error(G11N.getString("resources/afc", 
                               "Could not save restart information -- Could be permission problem."));
      cat.error(ex);
    }
  }
  
  // Code to retrieve properties.
  private static Properties properties = null;
  /**
   * Drops the cached properties so that the next getProperty call loads the file again.
   */
  protected static void cleanup () {
    properties = null;
  }
  /**
   * Loads the properties file on the first call only, from the classpath resource named by the
   * migrator.properties system property, or /resources/migrator.properties by default. A system
   * property with the same key overrides the file's value. If loading fails, the error is logged
   * and this call returns null.
   */
  public static String getProperty(String sPropertyKey) {
    if (properties == null) {
      properties = new Properties();
      try {
        String propertyFile = 
          System.getProperty("migrator.properties" , "/resources/migrator.properties");
        InputStream stream =
          DefaultMigratorImpl.class.getResourceAsStream(propertyFile);
        properties.load(stream);
        G11N.printString("resources/afc", "Found property file {1}", new String[] {propertyFile});
      } catch (Exception ex) {
        cat.error(G11N.getString("resources/afc", "Missing file /resources/migrator.properties"));
        cat.error(ex);
        return null;
      }
    }
    String retVal = System.getProperty(sPropertyKey);
    if ( YFCUtils.isVoid( retVal) ) {
      retVal = properties.getProperty(sPropertyKey);
    }
    return retVal;
  }

    public static String getDirectoryPrefix() {
    return _prefix;
  }
   
    /**
     * Shared by all instances; it starts empty until setDirectoryPrefix is called, and
     * getDirectoryPrefix() returns it unchanged.
     */
    private static String _prefix = "";
    public static void setDirectoryPrefix(String prefix) {
        _prefix = prefix;
    }
   
  private static YFCLogCategory cat = YFCLogCategory.instance(DefaultMigratorImpl.class);
   
    /**
     * Returns the directory part of a path, including its trailing separator, using whichever of
     * the platform separator or '/' appears later: "conf/tasks/a.xml" gives "conf/tasks/", and a
     * bare "a.xml" gives an empty string.
     */
    public static String getDirectoryPrefix(String file) {
    int index = file.lastIndexOf(File.separator);
    int bindex = file.lastIndexOf("/");
    if ( bindex > index ) {
      index = bindex;
    }        
    String path = "";
    if (index < 0) {
      index = file.lastIndexOf("/");
      path = file.substring(0, index + 1);
    } else {
      path = file.substring(0, index + 1);
    }
    cat.info(G11N.getString("resources/afc","Picking up all Migration xmls from {1}", 
                            new String[] {path}));
    return path;
    }
    
    /**
     * Merged into by setTaskInfoVariableProperties rather than replaced, so keys from earlier
     * calls survive unless a later call supplies the same key.
     */
    private Properties taskInfoVariableProperties = new Properties();
    public void setTaskInfoVariableProperties(Properties props){
        // set all the properties passed in to taskInfoVariableProperties
        if(!YFCObject.isVoid(props) && props.size() > 0 )
            taskInfoVariableProperties.putAll(props) ;
    }

    public Properties getTaskInfoVariableProperties(){
        return taskInfoVariableProperties;

    }

    /**
     * Builds a key from the hash code of the String argument, prefixed with
     * the colony PK prefix, truncating it if it is longer than 24 characters.
     *
     * @param ctx The context used to resolve the colony.
     * @param oString The String to be processed
     * @return the prefixed key as a String
     */
    String processString(YFSContext ctx, String oString) {
        // A string whose hash code is -45 becomes "045", and with the default colony prefix "20"
        // it then becomes "20045".
        String key =  getHashCode(oString);
        key =addColonyPrefix(ctx,new StringBuilder(key));
        if (key.length() > 24)
            key = key.substring(0,23);
        return key;
    }
    
    /**
     * Renders String.hashCode in decimal and turns a leading minus into '0', so the key holds only
     * digits.
     */
    private String getHashCode(String oString) {
        String hashcode = String.valueOf(oString.hashCode()) ;
        if( hashcode.charAt(0) == '-' ) {
            return  hashcode.replace('-', '0');
        }
        return hashcode;
    }
    
    /**
     * The prefix stays "20" unless colonies are enabled and both the context's colony id and its
     * configured Colony resolve to non-null values; the prefix is inserted at the front of the
     * caller's buffer, which is modified in place.
     */
    private String addColonyPrefix(final YFCDBContext ctx, final StringBuilder oBuf) {
        // default prefix, replaced by the colony's PK prefix when colonies are enabled
        String colonyPKPrefix = "20";
        if( ColonyUtil.isEnabled() ) {
            final String colonyId = ctx.getPoolResolver().getColonyId();
            if( colonyId != null ) {
                final Colony colony = ColonyConfig.getInstance().getColony(ctx, colonyId);
                if( colony != null ) {
                    colonyPKPrefix = colony.getPkPrefix();
                }
            }
        }
        oBuf.insert(0, colonyPKPrefix);
        return oBuf.toString();
    }
}
