/*
 * Reads connection settings either from command-line options or from the jdbcService and si_config
 * properties, opens one JDBC connection with auto-commit off, and loads a colony XML document that
 * lists pools, colonies and the pool each colony uses per table type. handleDocument first
 * registers and test-connects every pool, then inserts or updates PLT_DB_POOL rows, then
 * PLT_DB_COLONY rows and their PLT_DB_COLONY_POOL links, all on the shared connection. The inner
 * Table class reads each table's columns from database metadata once and builds parameterized
 * SELECT, INSERT and UPDATE statements from lists of column/value BindVariable pairs, binding each
 * value by its discovered JDBC type. On success the work is committed and a PLT_DISPATCH row is
 * added unless NOTIFY_POOL_CHANGE is N; on an exception it is rolled back. Fields set in populate
 * (options, _clean, userId, progId, _dbType) are read by the later methods, so populate must run
 * first.
 */
package com.obbenor.woodstock.install;

import com.obbenor.db.DiscoverSchema;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.DBEncryptionUtil;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Tool to add database colony and database pool information to the
 * pool-to-colony mapping table (PLT_DB_COLONY_POOL).  The PLT_DB_POOL
 * table contains information on data pools; the PLT_DB_COLONY table contains
 * information on colonies; and the PLT_DB_COLONY_POOL table contains
 * information that associates data pools to colonies.
 *
 *  <code><pre>
 *  If the url option is given, the tool expects the following command line arguments in any order:
 *
 *  1)  username  --&gt; user name of the schema owner (with the required privileges)
 *  2)  password  --&gt; password for the schema owner (as required for JDBC access)
 *  3)  url       --&gt; typical url specific to the JDBC driver and location of the db
 *  4)  driver    --&gt; driver name for the database
 *  5)  schema    --&gt; schema name where PLT_ tables reside
 *  6)  colonyxml --&gt; colony xml file containing db pool mapping definition info
 *
 *  Using Preloaded Options:
 *
 *  Without the url option, the connection settings are taken from the jdbcService
 *  properties of the DB_POOL pool, and the colony xml file from the colonyxml option
 *  or, if that is missing, from the multischema.file property.
 *  </pre></code>
 *
 *
 *  colony xml file (XML format):
 *  <code><pre>
 *  &lt;colonies clean='true' userid='admin' progid='populator'&gt;
 *    &lt;pools&gt;
 *       &lt;pool id='default'&gt;
 *          &lt;jdbc&gt;
 *              &lt;param name='user' value='tester001'/&gt;
 *              &lt;param name='password' value='encrypted:1234jkljadf'/&gt;
 *              &lt;param name='url' value='jdbc:oracle:thin:@127.0.0.1:1234345'/&gt;
 *              &lt;param name='driver' value='some.jdbc.driver.class'/&gt;
 *          &lt;/jdbc&gt;
 *       &lt;/pool&gt;
 *       &lt;pool id='colendca'&gt;
 *           &lt;jdbc configuration here.../&gt;
 *       &lt;/pool&gt;
 *       &lt;pool id='colendca1'&gt;
 *           &lt;jdbc configuration here.../&gt;
 *       &lt;/pool&gt;
 *    &lt;/pools&gt;
 *    &lt;colonies&gt;
 *       &lt;colony name='def' pkprefix='10' version='1'&gt;
 *           &lt;schema poolid='default' tabletype='core'/&gt;
 *           &lt;schema poolid='default' tabletype='local'/&gt;
 *       &lt;/colony&gt;
 *       &lt;colony name='ca' pkprefix='11' version='1'&gt;
 *           &lt;schema poolid='colendca' tabletype='core'/&gt;
 *           &lt;schema poolid='colendca1' tabletype='local'/&gt;
 *       &lt;/colony&gt;
 *    &lt;/colonies&gt;
 *  &lt;/colonies&gt;
 *  </pre></code>
 *
 *  Example:
 *
 *      Running this utility with the appropriate options should add the colony/pool information
 *      to the PLT_DB_COLONY and PLT_DB_POOL tables, respectively, as well as populate PLT_DB_COLONY_POOL
 *      with the necessary fk and tabletype information.
 *
 *        java ColonyPoolPopulator -username db_default -password def -url urloddel1 -driver somedriver -schema DB_DCA -colonyxml ./colony_xml.txt
 */

public class ColonyPoolPopulator {

    /**
     * Parsed options keyed by option name without the dash, such as url or colonyxml; filled in
     * populate and read by getRequiredOption, so getRequiredOption fails if called before
     * populate.
     */
    Map<String, String> _opts = null;
    String _url; //Option from properties
    String _user; //Option from properties
    String _password; //Option from properties
    String _driver; //Option from properties
    String _schema; //Option from properties
    String _colonyXML; //Option from properties
    /**
     * Copies of the user, url and schema taken before checkForEncryption replaces the working
     * fields with decrypted text; getConnection prints these copies instead of the decrypted
     * values.
     */
    String _encryptedUser;
    String _encryptedUrl;
    String _encryptedSchema;

    /**
     * Created in populate once the connection exists, because each constructor reads column
     * metadata; the dispatch table is created only when notifyColonyChange decides to write.
     */
    Table _dbPoolTable = null;
    Table _dbColonyTable = null;
    Table _dbColonyPoolTable = null;
    Table _pltDispatchTable = null;
    /**
     * Incremented by every getKey call and appended to the millisecond time, so keys generated
     * within the same millisecond still differ.
     */
    int _staticCounter=0;
    /**
     * Resolved once when the class loads; it is the pool id used for the connection in properties
     * mode and the pool whose JDBC settings serve as defaults in prevalidateConnection.
     */
    private static String poolName =  Manager.getProperty("si_config", "DB_POOL");
    /**
     * The single connection used for all reads and writes; notifyColonyChange also reads table
     * metadata through it.
     */
    Connection myconn;
    /**
     * Database product name set by getConnection; Table.bind and alterSchema branch on it, so no
     * statement may be bound before getConnection has run.
     */
    private String _dbType;
    /**
     * True when a url option was given; it selects DriverManager over ConnectionService in
     * getConnection and is the only case in which alterSchema switches the session schema.
     */
    private boolean _useCommandLineArguments = false;
    /**
     * Set only when the root element has clean="true"; handlePoolRecord updates an existing
     * PLT_DB_POOL row only while this is true.
     */
    private boolean _clean = false;
    /**
     * Defaults for MODIFYUSERID and MODIFYPROGID on updates, replaced by the root element's userid
     * and progid attributes; inserts write "installer" for all audit user and program columns
     * instead.
     */
    private String userId = "ColonyPoolPopulator";
    private String progId = "ColonyPoolPopulator";

    /**
     * Entry point; arguments take the form -name value, for example -url and -colonyxml as shown
     * in the class comment.
     */
    public static void main(String[] args) {
        ColonyPoolPopulator cpp = new ColonyPoolPopulator();
        cpp.populate(args);
    }

    /**
     * Runs the whole load: choose the option source, decrypt, connect, read the colony XML, apply
     * it, then commit or roll back through closeConnection.
     */
    public void populate(String[] args) {

        // Load the options from the command line.
        ArgumentParser ap = new ArgumentParser(args);
        _opts = ap.getOptions();
        // The mere presence of a url key switches to command-line mode, after which all six
        // options must be present and non-empty or getRequiredOption throws before any connection
        // is made.
        if (_opts.containsKey("url")) {
            _useCommandLineArguments = true;
            //command line invocation: all connection options are required.
            _user = getRequiredOption("username");
            _password = getRequiredOption("password");
            _url = getRequiredOption("url");
            _driver = getRequiredOption("driver");
            _schema = getRequiredOption("schema");
            _colonyXML = getRequiredOption("colonyxml");
        } else {
            _useCommandLineArguments = false;
            // Load all the options from properties
            // CHECK FOR POOL_ID.schema first - if not use DB_SCHEMA_OWNER
            _schema = Manager.getProperty("jdbcService", poolName+".schema");
            if (YFCCommon.isVoid(_schema)) {
                _schema = Manager.getProperty("si_config", "DB_SCHEMA_OWNER");
            }
            // No password is read in this branch; the connection then comes from
            // ConnectionService, so _password stays null and is never used.
            _user = Manager.getProperty("jdbcService", poolName+".user");
            _url = Manager.getProperty("jdbcService", poolName+".url");
            _driver = Manager.getProperty("jdbcService", poolName+".driver");
            // CHECK FOR colonyxml option first - if not use multischema.file
            _colonyXML = _opts.get("colonyxml");
            // An empty colonyxml option counts as absent, so -colonyxml "" falls back to
            // multischema.file.
            if (_colonyXML == null || "".equals(_colonyXML)) {
                _colonyXML = Manager.getProperty("si_config",
                        "multischema.file");
            }
        }


        // Taken before decryption so the console output in getConnection shows the values as
        // configured rather than decrypted.
        _encryptedUser = _user;
        _encryptedSchema = _schema;
        _encryptedUrl = _url;
        // Must run before getConnection, which hands _url, _user and _password to DriverManager in
        // command-line mode and uses _schema in alterSchema.
        checkForEncryption();

        try {
            // getConnection also records _dbType and turns auto-commit off, so every write made
            // through handleDocument belongs to one transaction ended by closeConnection.
            myconn = getConnection();

            // Each Table reads its column list once here and reuses it for every statement on that
            // table.
            _dbColonyPoolTable = new Table (myconn, "PLT_DB_COLONY_POOL", _schema);
            _dbColonyTable = new Table (myconn, "PLT_DB_COLONY", _schema);
            _dbPoolTable = new Table (myconn, "PLT_DB_POOL", _schema);

            YFCDocument doc = null;
            try {
                // A YFCException from loading the file makes populate print a message and return
                // before handleDocument, so no table row is inserted or updated.
                doc = this.getDocument(_colonyXML);
                YFCElement top = doc.getDocumentElement();
                String cleanFlag = top.getAttribute("clean");
                // Only the exact string "true" enables clean mode; "TRUE", "yes" or a missing
                // attribute leave it off.
                if ("true".equals(cleanFlag)) {
                    _clean = true;
                }
                // A void userid or progid keeps the ColonyPoolPopulator default.
                String userid = top.getAttribute("userid");
                if (!YFCCommon.isStringVoid(userid)) {
                    this.userId = userid;
                }
                String progid = top.getAttribute("progid");
                if (!YFCCommon.isStringVoid(progid)) {
                    this.progId = progid;
                }
            } catch (YFCException e) {
                System.out.println("ColonyXML not Found. Assuming this is patch mode and continuing.");
                return;
            }

            // Pool and colony writes happen inside the open transaction; nothing is committed
            // until the closeConnection call on the next line.
            handleDocument (myconn, doc);
            // Commits and then writes the change notification; if notification fails, the
            // exception handler below rolls back only the uncommitted dispatch insert.
            this.closeConnection (myconn, true);
        } catch (Exception e) {
            // On any exception the transaction is rolled back and the error rethrown wrapped in a
            // YFCException; if rollback or close itself fails, both stack traces are printed and
            // the close failure is thrown instead.
            try {
                this.closeConnection(myconn, false);
            } catch(Exception ex){ex.printStackTrace(); e.printStackTrace(); throw new YFCException(ex); }
            throw new YFCException(e);
        } catch (Throwable t) {
            // Errors that are not exceptions also trigger a rollback; after a successful rollback
            // and close this handler throws nothing.
            try {
                this.closeConnection(myconn, false);
            } catch(Exception ex){ex.printStackTrace(); t.printStackTrace(); throw new YFCException(ex); }
        }
    }

    /**
     * Registers the pool's params as JDBC configuration, opens and closes a test connection, and,
     * when no non-empty schema param exists, discovers the schema through that connection and
     * writes it back into the jdbc element, so the POOL_CONFIG later stored by handlePoolRecord
     * includes it.
     */
    private void prevalidateConnection (String poolid, YFCElement jdbcElement) throws Exception {
          YFCElement schemaElem = null;
          String schemaName = null;
          // If the schema param appears more than once, the last one found is the one kept and
          // updated.
          for (YFCElement attr :jdbcElement.getChildren("param")) {
              if ("schema".equals(attr.getAttribute("name"))) {
                  schemaName = attr.getAttribute("value");
                  schemaElem = attr;
              }
          }

          try {
              // parseProperties prefixes every key with the pool id, so settings for different
              // pools stay apart in the shared configuration.
              Properties props = parseProperties(poolid, jdbcElement);
              JDBCProps defaultProps = SqlUtil.getInstance().getProps( poolName );
              // Apply overrides for the encrypted properties.
              Manager.overrideEncryptedProperties( props );
              JDBCPropertiesConfig.getInstance().addConfiguration(props, defaultProps, true, false);
              // Opens a connection by the pool id whose configuration was just added.
              Connection aConn = ConnectionService.getInstance().getConnection(poolid);
              // Empty as well as missing schema values lead to discovery.
              if (YFCCommon.isVoid(schemaName)) {
                  System.out.println("Determining schema for " + poolid);
                  int yfcDBType = YFCCommon.getDBType(aConn);
                  String dbName = YFCCommon.getDBName(yfcDBType);
                  // A null product name becomes an empty string before being passed to
                  // DiscoverSchema.
                  if (dbName == null) dbName = "";
                  schemaName = DiscoverSchema.discoverSchema(aConn, dbName, false);
                  // An existing schema param with an empty value is reused; a new param child is
                  // created only when none exists.
                  if (schemaElem == null) {
                      schemaElem = jdbcElement.createChild("param");
                      schemaElem.setAttribute("name", "schema");
                  }
                  schemaElem.setAttribute("value", schemaName);
              }
              aConn.close();
          } catch (Exception e) {
              // Any failure is rethrown with the pool id in the message; since handleDocument
              // validates every pool before writing, one bad pool stops the run before any pool
              // row is written.
              throw new YFCException(e,"Failed prevalidation of jdbc properties for " + poolid);
          }

    }

    /**
     * Applies the XML in a fixed order: validate all pools, write all pool rows, then write each
     * colony and its schema links, so colony links are added after every pool row exists.
     */
    void handleDocument(Connection aConn, YFCDocument doc) throws Exception {

        YFCElement topElement = doc.getDocumentElement();
        YFCElement poolsElement = topElement.getChildElement("pools");
        YFCNodeList <YFCElement> poolElements = poolsElement.getElementsByTagName("pool");
        for (YFCElement poolElement : poolElements) {
            String poolID = poolElement.getAttribute("id");
            YFCElement jdbcElement = poolElement.getChildElement("jdbc");
            // prevalidateConnection may add a schema param to jdbcElement, which the second loop
            // then stores as part of POOL_CONFIG.
            prevalidateConnection(poolID,jdbcElement);
        }
        for (YFCElement poolElement : poolElements) {
            String poolID = poolElement.getAttribute("id");
            YFCElement jdbcElement = poolElement.getChildElement("jdbc");
            // The key returned by handlePoolRecord is not used; PLT_DB_COLONY_POOL refers to pools
            // by POOL_ID instead.
            handlePoolRecord (aConn, poolID, jdbcElement);
        }

        YFCElement coloniesElement = topElement.getChildElement("colonies");
        YFCNodeList <YFCElement> colonyElements = coloniesElement.getElementsByTagName("colony");
        for (Iterator <YFCElement> colonyIter = colonyElements.iterator(); colonyIter.hasNext(); ) {
            YFCElement colonyElement = (YFCElement)colonyIter.next();
            String colonyName = colonyElement.getAttribute("name");
            String pkPrefix = colonyElement.getAttribute("pkprefix");
            // A missing or non-numeric pkprefix throws NumberFormatException here. For example 10,
            // 42 and 99 pass the range check, while 9, 19 and 100 are rejected with a
            // YFCException.
            int pkprefixInt = Integer.parseInt(pkPrefix);
            if( pkprefixInt > 99 || pkprefixInt < 10 || pkprefixInt == 19){
                throw new YFCException("PKPrefix value '" + pkPrefix + "' is invalid.  Please use a value between 10 and 99 excluding 19.");
            }
            String version = colonyElement.getAttribute("version");
            // newversion and status are optional; when absent they reach handleColonyRecord as
            // null or empty per the attribute getter and are handled there.
            String newVersion = colonyElement.getAttribute("newversion");
            String status = colonyElement.getAttribute("status");
            // The version is required because handleColonyRecord looks up an existing colony by
            // name and version together.
            if (version == null || "".equals(version)) {
                throw new YFCException("Colony version is required for each colony defined in the colony xml file.");
            }
            // Returns the DB_COLONY_KEY of the inserted or matched row, which the schema links
            // below use as their COLONY_KEY.
            String colonyKey = handleColonyRecord (aConn, colonyName, pkPrefix, version, newVersion, status);
            YFCNodeList <YFCElement> schemaElements = colonyElement.getElementsByTagName("schema");
            for (Iterator <YFCElement> schemaIter = schemaElements.iterator(); schemaIter.hasNext(); ) {
                YFCElement schemaElement = (YFCElement)schemaIter.next();
                // The poolid is written as given; it is not checked against the pools section of
                // the document.
                String poolid = schemaElement.getAttribute("poolid");
                String tableType = schemaElement.getAttribute("tabletype");
                handleColonyPoolReference(aConn, colonyKey, poolid, tableType);
            }

        }


    }

    /**
     * In command-line mode loads the driver class by name and connects with the decrypted url,
     * user and password; otherwise takes a connection for poolName from ConnectionService. Either
     * way it records the product name, switches schema where applicable and disables auto-commit.
     */
    private Connection getConnection() throws Exception {
        Connection aConn = null;
        System.out.println ("...Initializing connection to metadata schema.");
        System.out.println ("\tUser:  " + _encryptedUser);
        System.out.println ("\tSchema:  " + _encryptedSchema);
        System.out.println ("\tDriver:  " + _driver);
        System.out.println ("\tURL:  " + _encryptedUrl);
        if (_useCommandLineArguments) {
            Class.forName(_driver);
            aConn = DriverManager.getConnection(_url, _user, _password);
        } else {
            System.out.println ("\tPool ID:  " + poolName);
            aConn = ConnectionService.getInstance().getConnection(poolName);
        }
        // Recorded before alterSchema, which branches on this name, and later read by Table.bind
        // for type-specific binding.
        _dbType = aConn.getMetaData().getDatabaseProductName();
        alterSchema(aConn);
        // Auto-commit is turned off so that commit and rollback in closeConnection govern every
        // write made by this tool.
        if (aConn != null && aConn.getAutoCommit()) {
            aConn.setAutoCommit(false);
        }
        System.out.println ("...Connection Initialized.");
        return aConn;

    }

    /**
     * Loads and parses the named XML file; populate treats a YFCException from here as there being
     * no colony file.
     */
    public YFCDocument getDocument(String sXMLFileName)
    {
        YFCDocument aDoc = YFCDocument.getDocumentForXMLFile(sXMLFileName);
        return aDoc;
    }

    /**
     * With commit true, commits and then runs notifyColonyChange, so the dispatch row is written
     * in a second transaction after the data is already committed; with commit false, rolls back.
     * A null connection is ignored.
     */
    private void closeConnection(Connection aConn, boolean commit) throws Exception {
        if (aConn != null) {
            if (commit) {
                aConn.commit();
                this.notifyColonyChange(aConn);
            } else {
                aConn.rollback();
            }
            aConn.close();
        }
    }

    private void notifyColonyChange(Connection aConn) throws Exception {

        // Any value other than exactly N, including an unset property, makes the notification row
        // get written.
        String notifyChange = System.getProperty("NOTIFY_POOL_CHANGE");
        if (!"N".equals(notifyChange)) {
            // The table metadata is read through myconn while the insert uses aConn; populate
            // passes the same connection for both.
            this._pltDispatchTable = new Table (this.myconn, "PLT_DISPATCH", this._schema);
            List <BindVariable> bindVariables = new ArrayList <BindVariable> ();
            // The sequence value is fetched through SequenceUtil using whichever statement form
            // matches the connection's product name.
            long seqNo = SequenceUtil.getNextDBSeqNo(aConn, "SEQ_PLT_DISPATCH");
            bindVariables.add(new BindVariable("DISPATCH_KEY", getKey()));
            bindVariables.add(new BindVariable("DISPATCH_TYPE", "1"));
            bindVariables.add(new BindVariable("DISPATCH_DATA", "ColonyConfig"));
            bindVariables.add(new BindVariable("SEQUENCE_NO", String.valueOf(seqNo)));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            // Timestamps are passed as millisecond strings; Table.bind turns them into
            // java.sql.Timestamp for DATE and TIMESTAMP columns.
            bindVariables.add(new BindVariable("CREATETS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));
            this._pltDispatchTable.insert(aConn, bindVariables);
            // Commits the dispatch row on its own, because closeConnection has already committed
            // the data before calling this method.
            aConn.commit();
        }

    }


    /**
     * Keeps one row per colony and table type: the lookup uses COLONY_KEY and TABLE_TYPE only, so
     * an existing row is repointed to the new POOL_ID. For example, a colony's local type moved
     * from colendca1 to colendca updates that row instead of adding a second one.
     */
    public void handleColonyPoolReference(Connection aConn, String colonyKey, String poolid, String tableType)throws Exception {

        List <BindVariable> bindVariables = new ArrayList <BindVariable> ();
        bindVariables.add(new BindVariable("COLONY_KEY", colonyKey));
        bindVariables.add(new BindVariable("TABLE_TYPE", tableType));
        Record colonyPoolReferenceRecord = this._dbColonyPoolTable.select(aConn, bindVariables);
        if (colonyPoolReferenceRecord == null) {
            System.out.println ("Inserting Colony Pool Reference Record: colony=" + colonyKey + " pool=" + poolid + " tabletype=" + tableType);
            bindVariables = new ArrayList <BindVariable> ();
            bindVariables.add(new BindVariable("DB_COLONY_POOL_KEY", getKey()));
            bindVariables.add(new BindVariable("COLONY_KEY", colonyKey));
            bindVariables.add(new BindVariable("POOL_ID", poolid));
            bindVariables.add(new BindVariable("TABLE_TYPE", tableType));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));
            _dbColonyPoolTable.insert(aConn, bindVariables);
        } else {
            System.out.println ("Colony Pool Reference Record exists: colony=" + colonyKey + " pool=" + poolid + " tabletype=" + tableType + "...updating.");
            bindVariables = new ArrayList <BindVariable> ();
            bindVariables.add(new BindVariable("POOL_ID", poolid));
            String lockId = colonyPoolReferenceRecord.getColumnValue("LOCKID");
            // LOCKID is read as text and incremented; a null or non-numeric stored value makes
            // Integer.valueOf throw, which rolls back the whole run.
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", this.userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", this.progId));
            List <BindVariable> whereBinds = new ArrayList <BindVariable> ();
            whereBinds.add(new BindVariable("COLONY_KEY", colonyKey));
            whereBinds.add(new BindVariable("TABLE_TYPE", tableType));
            _dbColonyPoolTable.update(aConn, bindVariables, whereBinds);

        }
    }

    /**
     * Inserts a pool row when POOL_ID is new; otherwise updates it only in clean mode. It returns
     * the generated key after an insert, the POOL_ID after a clean update, and null when the row
     * is left unchanged.
     */
    public String handlePoolRecord(Connection aConn, String poolid, YFCElement jdbcElement)throws Exception {
        String returnKey = null;
        List <BindVariable> bindVariables = new ArrayList <BindVariable> ();
        bindVariables.add(new BindVariable("POOL_ID", poolid));
        Record poolRecord = _dbPoolTable.select(aConn, bindVariables);
        if (poolRecord == null) {
            System.out.println ("Inserting Pool Record: " + poolid);
            returnKey = getKey();
            bindVariables = new ArrayList <BindVariable> ();
            bindVariables.add(new BindVariable("DB_POOL_KEY", returnKey));
            bindVariables.add(new BindVariable("POOL_ID", poolid));
            // POOL_CONFIG holds the serialized jdbc element, including any schema param added by
            // prevalidateConnection.
            bindVariables.add(new BindVariable("POOL_CONFIG", jdbcElement.toString()));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));
            _dbPoolTable.insert(aConn, bindVariables);
        } else if (_clean) { // PLT_DB_POOL is only updated if the colony xml sets clean.
            System.out.println ("Pool Record for " + poolid + " exists...updating");
            returnKey = poolRecord.getColumnValue("POOL_ID");
            bindVariables = new ArrayList <BindVariable> ();
            if (jdbcElement != null) {
                String configData = jdbcElement.toString();
                // POOL_CONFIG is rewritten only when its text differs from the stored value, while
                // LOCKID and the modify columns are updated on every clean run.
                if (configData != null && !configData.equals(poolRecord.getColumnValue("POOL_CONFIG"))) {
                    bindVariables.add(new BindVariable("POOL_CONFIG", configData));
                }
            }
            String lockId = poolRecord.getColumnValue("LOCKID");
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", this.userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", this.progId));
            List <BindVariable> whereBinds = new ArrayList <BindVariable> ();
            whereBinds.add(new BindVariable("DB_POOL_KEY", poolRecord.getColumnValue("DB_POOL_KEY")));
            _dbPoolTable.update(aConn, bindVariables, whereBinds);
        } else {
            System.out.println ("Pool Record for " + poolid + " exists...  Not cleaning.");
            //existing record is left unchanged
        }

        return returnKey;
    }

    /**
     * Looks up the colony by name and version; a match is updated and its existing key returned,
     * otherwise a row is inserted with a new key. For example, version 1 with newversion 2 changes
     * the stored version to 2, so a later run that still says version 1 finds no match and inserts
     * a new colony row.
     */
    public String handleColonyRecord(Connection aConn, String colonyName, String pkPrefix, String version, String newVersion, String status)throws Exception {
        String returnKey = null;
        List <BindVariable> bindVariables = new ArrayList <BindVariable> ();
        bindVariables.add(new BindVariable("COLONY_ID", colonyName));
        bindVariables.add(new BindVariable("COLONY_VERSION", version));
        Record poolRecord = _dbColonyTable.select(aConn, bindVariables);
        if (poolRecord == null) {
            System.out.println ("Inserting Colony Record: " + colonyName);
            returnKey = getKey();
            bindVariables = new ArrayList <BindVariable> ();
            bindVariables.add(new BindVariable("DB_COLONY_KEY", returnKey));
            bindVariables.add(new BindVariable("COLONY_ID", colonyName));
            bindVariables.add(new BindVariable("PK_PREFIX", pkPrefix));
            bindVariables.add(new BindVariable("COLONY_VERSION", version));
            bindVariables.add(new BindVariable("STATUS", status));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));
            _dbColonyTable.insert(aConn, bindVariables);
        } else {
            System.out.println ("Colony Record for " + colonyName + " of version " + version + " exists...updating");
            returnKey = poolRecord.getColumnValue("DB_COLONY_KEY");
            bindVariables = new ArrayList <BindVariable> ();
            // Each column is added to the update only when its value differs, so an unchanged
            // colony gets an update that touches just LOCKID and the modify columns.
            if (pkPrefix != null && !pkPrefix.equals(poolRecord.getColumnValue("PK_PREFIX"))) {
                bindVariables.add(new BindVariable("PK_PREFIX", pkPrefix));
            }
            if (newVersion != null && !newVersion.equals(poolRecord.getColumnValue("COLONY_VERSION"))) {
                bindVariables.add(new BindVariable("COLONY_VERSION", newVersion));
            }
            // A null status leaves the stored status as it is.
            if (status != null && !status.equals(poolRecord.getColumnValue("STATUS"))) {
                bindVariables.add(new BindVariable("STATUS", status));
            }
            String lockId = poolRecord.getColumnValue("LOCKID");
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", this.userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", this.progId));
            List <BindVariable> whereBinds = new ArrayList <BindVariable> ();
            whereBinds.add(new BindVariable("DB_COLONY_KEY", poolRecord.getColumnValue("DB_COLONY_KEY")));
            _dbColonyTable.update(aConn, bindVariables, whereBinds);

        }

        return returnKey;
    }

    /**
     * Concatenates the current millisecond count with the incremented counter as decimal text; for
     * example a time of 1000 ms with counter 12 gives "100012".
     */
    public String getKey() {
        _staticCounter++;
        String returnValue = String.valueOf(System.currentTimeMillis()) + _staticCounter;
        return returnValue;
    }

    /**
     * Returns the named option, throwing a YFCException naming it with a leading dash when it is
     * missing or empty.
     */
    public String getRequiredOption(String optionName) {
        String returnValue =(String)_opts.get(optionName);
        if(returnValue != null && !"".equals(returnValue)){
            return returnValue;
        }else{
            throw new YFCException("Missing required option -"+optionName);
        }
    }


    // Encryption Code Start

    private String handleEncryption(String type, String encrypted) {
        // A null value is returned as null. For url and schema the value is decrypted when the
        // encrypted: marker appears anywhere in it; for any other type, only when the value starts
        // with the marker. Values without the marker come back unchanged.
        if (encrypted == null)
            return null;

        if ("url".equals(type) || "schema".equals(type)) {
            if (encrypted.contains("encrypted:")) {
                return (decryptProperties(type, encrypted));
            }
        } else if (encrypted.startsWith("encrypted:")) {
            return (decryptProperties(type, encrypted));
        }

        return (encrypted);
    }

    /**
     * Replaces the password, user, url and schema fields with their decrypted forms in place, so
     * the raw copies must be taken before this runs, as populate does.
     */
    public void checkForEncryption() {
        //_user - holds username
        //_password - holds password
        //_encryptedUrl - holds original url as in properties
        //_encryptedSchema - holds original schema as in properties
        this._password = handleEncryption("password",_password);
        this._user = handleEncryption("userid", _user);
        this._url = handleEncryption("url",_url);
        this._schema = handleEncryption("schema",_schema);
    }

    /**
     * Passes the property type along with the value so DBEncryptionUtil can decrypt it.
     */
    public String decryptProperties(String enProp, String enValue) {
        return DBEncryptionUtil.decryptProperties(enProp, enValue);
    }
    // Encryption Code Ends




    private class Table {

        /**
         * Table name and schema are used as metadata lookup patterns, while the SQL statements
         * built by this class use the bare table name, relying on the session schema.
         */
        protected String _tableName = null;
        protected String _schema = null;
        protected List <ColumnDef> _columns = new ArrayList <ColumnDef> ();

        /**
         * Reads the column definitions immediately, so the connection must be open and the table
         * visible in the schema when a Table is created.
         */
        Table (Connection conn, String tableName, String schema) throws Exception {
            _tableName = tableName;
            _schema = schema;
            this.discoverColumns(conn);
        }

        /**
         * Lists every column of the table, with null catalog and null column pattern; DATA_TYPE is
         * stored as text and parsed into a java.sql.Types code by ColumnDef.getColumnType.
         */
        protected void discoverColumns (Connection conn) throws Exception{
            DatabaseMetaData dbmd = conn.getMetaData();
            ResultSet rs = dbmd.getColumns(null, this._schema, this._tableName, null);
            while (rs.next()) {
                String columnName = rs.getString("COLUMN_NAME");
                String columnType = rs.getString("DATA_TYPE");
                String defaultValue = rs.getString("COLUMN_DEF");
                _columns.add(new ColumnDef(columnName, columnType, defaultValue));
            }
            rs.close();
        }

        /**
         * Picks the setter from the discovered column type. For example, binding "1000" to a
         * TIMESTAMP column sets a Timestamp 1000 ms after the epoch, and a CLOB value is streamed
         * with its length. The column name must match a discovered name exactly, because
         * getColumnDef compares with equals and returns null otherwise.
         */
        private void bind (BindVariable bindValue, int pos, PreparedStatement ps) throws Exception {
            String columnName = bindValue.getColumnName();
            String columnValue = bindValue.getBindValue();
            ColumnDef def = this.getColumnDef(columnName);
            int columnType = def.getColumnType();
            if ("Oracle".equalsIgnoreCase(_dbType) && columnType == Types.CHAR) {
                // 999 is the Oracle driver's fixed CHAR type
                ps.setObject(pos, columnValue, 999);
            } else if ((Types.DATE == columnType) || (Types.TIMESTAMP == columnType)) {
                long longValue = Long.parseLong(columnValue);
                Timestamp ts = new Timestamp(longValue);
                ps.setTimestamp(pos, ts);
            } else if (columnType == Types.LONGVARCHAR || columnType == Types.CLOB) {
                String strValue = bindValue.getBindValue();
                ps.setCharacterStream(pos, new StringReader(strValue), strValue.length());
            } else if (_dbType != null && _dbType.startsWith("DB2") && columnType == Types.INTEGER) {
                long longValue = Long.parseLong(columnValue);
                ps.setLong(pos, longValue);
            } else {
                ps.setString(pos, columnValue);
            }
        }

        /**
         * Builds SELECT * with one column = ? per bind variable joined by AND; an empty list
         * selects the whole table. It returns null when no row matches, the single Record when one
         * does, and throws when a second row appears.
         */
        protected Record select (Connection conn, List <BindVariable> bindVariables) throws Exception {
            String sqlStatement = "SELECT * FROM " + this._tableName + " ";
            boolean isFirst = true;
            for (int i = 1; i <= bindVariables.size(); i++) {
                if(isFirst){
                    sqlStatement += " WHERE ";
                    isFirst = false;
                }else{
                    sqlStatement += " AND ";
                }
                sqlStatement += bindVariables.get(i-1)._columnName + " = ? ";
            }
            PreparedStatement ps = conn.prepareStatement(sqlStatement);
            for (int i = 1; i <= bindVariables.size(); i++) {
                BindVariable bindValue = bindVariables.get(i-1);
                bind(bindValue, i, ps);
            }
            Record returnObject = null;
            boolean recordFound = false;
            // execute returns true when the statement produces a result set, which a SELECT does;
            // the statement is closed in the finally block below only on that path.
            if (ps.execute()) {
                ResultSet rs = ps.getResultSet();
                try {
                    while (rs.next()) {
                        returnObject = new Record();
                        // Reaching a second row means the criteria are not unique, and the method
                        // throws instead of returning one arbitrarily.
                        if (recordFound) {
                            throw new YFCException("More than one record matches the criteria...");
                        } else {
                            recordFound = true;
                        }
                        ResultSetMetaData rsmd = rs.getMetaData();
                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            String columnName = rsmd.getColumnName(i);
                            // Result column names are matched to the discovered definitions with
                            // exact case, so long text types can be read through a character
                            // stream.
                            ColumnDef column = this.getColumnDef(columnName);
                            int colType = column.getColumnType();
                            String columnValue = "";
                            if (colType == Types.LONGVARCHAR || colType == Types.CLOB) {
                                Reader r = rs.getCharacterStream(i);
                                columnValue = this.getStringFromReader(r);
                                if (r != null) {
                                    r.close();
                                }
                            } else {
                                columnValue = rs.getString(i);
                            }

                            ColumnInstance columnInstance = new ColumnInstance(column, columnValue);
                            returnObject.addColumn(columnInstance);
                        }
                    }
                } finally {
                    if (rs != null) {
                        rs.close();
                    }
                    if (ps != null) {
                        ps.close();
                    }
                }

            }
            return returnObject;
        }

        /**
         * Reads the whole stream in 300-character chunks into a StringWriter; a null reader, as
         * for a null CLOB, yields null.
         */
        public String getStringFromReader(Reader reader) {

            if(reader == null)
                return null;
            try {
                char[] cbuf = new char[300];
                int cread = 0;
                StringWriter swr = new StringWriter();
                while ((cread = reader.read(cbuf)) != -1) {
                    swr.write(cbuf, 0, cread);
                }

                return swr.toString();
            } catch (IOException ex) {
                throw new YFCException( ex, "TODO -ERRORCODE");
            }
        }

        /**
         * Builds SET col = ? pairs and then WHERE col = ? joined by AND. For example, a pool
         * update yields "SET POOL_CONFIG = ?, LOCKID = ?, ... WHERE DB_POOL_KEY = ?", with the key
         * bound at the last position.
         */
        protected void update (Connection conn, List <BindVariable> bindVariables, List <BindVariable> whereBinds) throws Exception {
            String sqlStatement = "UPDATE " + this._tableName + " SET ";
            boolean isFirst = true;
            for (int i = 1; i <= bindVariables.size(); i++) {
                if(isFirst){
                    isFirst = false;
                }else{
                    sqlStatement += " , ";
                }
                sqlStatement += bindVariables.get(i-1)._columnName + " = ? ";
            }
            for (int i = 0; i < whereBinds.size(); i++) {
                if(i==0){
                    sqlStatement += " WHERE ";
                }else{
                    sqlStatement += " AND ";
                }
                sqlStatement += whereBinds.get(i)._columnName + " = ? ";
            }
            // Appending the where values to the caller's list lines bind positions up with the
            // placeholders; the caller's list is modified by this.
            bindVariables.addAll(whereBinds);
            PreparedStatement ps = conn.prepareStatement(sqlStatement);
            try {
                for (int i = 1; i <= bindVariables.size(); i++) {
                    BindVariable bindValue = bindVariables.get(i-1);
                    bind(bindValue, i, ps);
                }
                ps.execute();
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        }


        /**
         * Builds a column list and an equal number of placeholders; for two variables A and B the
         * text is INSERT INTO T (A , B)  values ( ?,?).
         */
        protected void insert (Connection conn, List <BindVariable> bindVariables) throws Exception {
            String sqlStatement = "INSERT INTO " + this._tableName + " (";
            String valuesClause = " values ( ";
            boolean isFirst = true;
            for (int i = 1; i <= bindVariables.size(); i++) {
                if(isFirst){
                    isFirst = false;
                } else{
                    sqlStatement += " , ";
                    valuesClause += ",";
                }
                sqlStatement += bindVariables.get(i-1)._columnName;
                valuesClause += "?";
            }
            sqlStatement += ") " + valuesClause + ")";
            PreparedStatement ps = conn.prepareStatement(sqlStatement);
            try {
                for (int i = 1; i <= bindVariables.size(); i++) {
                    BindVariable bindValue = bindVariables.get(i-1);
                    bind(bindValue, i, ps);
                }
                ps.execute();
            } finally {
                ps.close();
            }
        }

        /**
         * Linear search with case-sensitive equality; returns null when no discovered column has
         * that name.
         */
        private ColumnDef getColumnDef (String columnName) {
            ColumnDef columnDef = null;
            for (Iterator <ColumnDef> iter = this._columns.iterator(); iter.hasNext(); ) {
                ColumnDef tmpCol = (ColumnDef)iter.next();
                if (columnName.equals(tmpCol.getColumnName())) {
                    columnDef = tmpCol;
                    break;
                }
            }
            return columnDef;
        }

    }

    private class ColumnDef {

        ColumnDef(String name, String type, String defaultValue) {
            this._typeName = type;
            this._columnName = name;
            this._defaultValue = defaultValue;
        }

        String _columnName = null;
        String _typeName = null;
        String _defaultValue = null;

        public String getColumnName() {
            return _columnName;
        }

        /**
         * Parses the stored DATA_TYPE text into the java.sql.Types code that Table.bind and
         * Table.select compare against.
         */
        public int getColumnType () {
            return Integer.parseInt(_typeName);
        }

    }

    /**
     * Pairs a column definition with the text value read from one result row.
     */
    private class ColumnInstance {

        ColumnDef _columnDef = null;
        String _columnValue = null;

        ColumnInstance (ColumnDef columnDef, String value) {
            _columnDef = columnDef;
            _columnValue = value;
        }

        public String getColumnName () {
            return _columnDef.getColumnName();
        }

        public String getColumnValue () {
            return _columnValue;
        }

    }

    private class Record {
        private List <ColumnInstance> _columnValues = new ArrayList <ColumnInstance> ();

        private void addColumn (ColumnInstance col) {
            this._columnValues.add(col);
        }

        /**
         * Matches names ignoring case and keeps the last match; returns null when the record has
         * no such column.
         */
        private String getColumnValue (String columnName) {
            String columnValue = null;
            for (Iterator <ColumnInstance> iter = _columnValues.iterator(); iter.hasNext(); ) {
                ColumnInstance inst = iter.next();
                if (inst.getColumnName().equalsIgnoreCase(columnName)) {
                    columnValue = inst.getColumnValue();
                }
            }
            return columnValue;
        }

    }

    /**
     * Column name and value pair used to build both the SQL text and the bindings; Table reads
     * _columnName directly while assembling statements.
     */
    private class BindVariable {
        public BindVariable (String columnName, String bindValue) {
            this._columnName = columnName;
            this._bindValue = bindValue;
        }
        private String _columnName = null;
        String getColumnName () {
            return _columnName;
        }
        void setColumnName (String columnName) {
            this._columnName = columnName;
        }
        private String _bindValue = null;
        String getBindValue () {
            return _bindValue;
        }
        void setBindValue (String value) {
            this._bindValue = value;
        }
    }

    static class SequenceUtil {

        /**
         * Maps the product name to a small code used by getNextDBSeqNo: 1, 2, 3, 4 or 5 for the
         * recognized names and 0 for a null or unrecognized one.
         */
        private static int getDBType (Connection conn)
                throws Exception
        {
            String dbProdName = conn.getMetaData().getDatabaseProductName();
            if(dbProdName == null) return 0;
            if("Microsoft SQL Server".equalsIgnoreCase(dbProdName)) return 2;
            if("oracle".equalsIgnoreCase(dbProdName)) return 1;
            if("mysql".equalsIgnoreCase(dbProdName)) return 4;
            if(dbProdName.startsWith("DB2")) return 3;
            if(dbProdName.indexOf("Informix") != -1) return 5;
            return 0;
        }

        /**
         * Fetches the next value of the named sequence with a statement suited to the code from
         * getDBType. Code 2 calls a stored procedure, code 4 inserts a row into the YFS_ table
         * named after the sequence, reads its generated key and deletes the row, and unrecognized
         * products use a NEXTVAL query against DUAL.
         */
        public static long getNextDBSeqNo (Connection conn, String seqName)
                throws Exception
        {
            int dbType = getDBType(conn);
            String sDBSeqNoQry;
            if(2 == dbType){
                sDBSeqNoQry = "DECLARE @seqname CHARACTER(30),@generatedno INT; set @seqname='" + seqName + "'; exec yfs_sp_getseqno @seqname,@generatedno OUTPUT; select @generatedno";
            } else if (3 == dbType || 6 == dbType) {
                sDBSeqNoQry = "SELECT NEXTVAL FOR "+seqName+" FROM SYSIBM.SYSDUMMY1";
            }else if( 5 == dbType){
                sDBSeqNoQry = "SELECT " + seqName + ".NEXTVAL from systables WHERE tabid = 1";
            } else if( 4 == dbType){
                // MySQL: insert a row into the sequence table, read the generated key
                // and delete the row again.
                String insertString = "INSERT INTO YFS_" + seqName + " ( FIELD1 ) values ( '1' )";
                Statement insertStmt = conn.createStatement();
                insertStmt.execute(insertString);
                ResultSet rs = insertStmt.getGeneratedKeys();
                String seqNo = "";
                if (rs != null) {
                    while (rs.next()) {
                        seqNo = rs.getString(1);
                    }
                }
                insertStmt.close();
                rs.close();
                // The generated key is parsed before the delete, so a missing key fails here and
                // the delete is not run.
                long retVal = Long.parseLong(seqNo);
                String deleteString = "DELETE FROM YFS_" + seqName + " WHERE SEQ_NO = " + seqNo;
                Statement deleteStmt = conn.createStatement();
                deleteStmt.execute(deleteString);
                deleteStmt.close();
                return retVal;
            } else if (5 == dbType){
                sDBSeqNoQry = "SELECT NEXTVAL FOR "+ seqName +" FROM SYSIBM.SYSDUMMY1";
            } else {
                sDBSeqNoQry = "SELECT " + seqName + ".NEXTVAL FROM DUAL";
            }

            Statement stmt = conn.createStatement();
            ResultSet oRecSet;
            // For code 2, drivers other than version 1.1 return the generated number through
            // getGeneratedKeys after execute; otherwise the value is read from an ordinary query
            // result.
            if(dbType==2 && useGeneratedKeysForSqlServer(conn)){
                stmt.execute(sDBSeqNoQry);
                oRecSet = stmt.getGeneratedKeys();
            } else {
                oRecSet = stmt.executeQuery(sDBSeqNoQry);
            }
            // The first column of the first row is the sequence value; an empty result throws an
            // Exception that includes the query text.
            if(oRecSet.next()){
                long value = oRecSet.getLong(1);
                oRecSet.close();
                stmt.close();
                return value;
            } else {
                oRecSet.close();
                stmt.close();
                throw new Exception("No records found" + sDBSeqNoQry);
            }
        }
        /**
         * Cached per JVM; 0 means the driver version has not been read yet, so the metadata is
         * queried only on the first call.
         */
        private static int majorVersion = 0, minorVersion = 0;
        private static boolean useGeneratedKeysForSqlServer(Connection conn)
        {
            try{
                if(majorVersion==0){
                    majorVersion = conn.getMetaData().getDriverMajorVersion();
                    minorVersion = conn.getMetaData().getDriverMinorVersion();
                }
                if(majorVersion == 1 && minorVersion == 1){
                    return false;
                } else {
                    return true;
                }
            }catch(Exception e){
                throw new YFCException(e);
            }
        }

    }

    /**
     * Turns each param with a non-void name and value into a property keyed by pool id; for
     * example param url on pool colendca becomes colendca.url. schema starts as an empty value
     * that a schema param overrides, and testOnReserveQuery is always set to empty, ignoring any
     * supplied value.
     */
    private static Properties parseProperties (String poolId, YFCElement jdbcElement) {
        Properties props = new Properties();

        // default to an empty "schema" property
        props.put (poolId + ".schema", "");

        for (YFCElement elem : jdbcElement.getChildren("param")) {
            String name = elem.getAttribute("name");
            String value = elem.getAttribute("value");
            if (!YFCCommon.isStringVoid(name) && !YFCCommon.isStringVoid(value)) {
                if ("testOnReserveQuery".equals(name)) {
                    System.out.println ("testOnReserveQuery property not supported on " + poolId);
                } else {
                    props.put (poolId + "." + name, value);
                }
            }
        }

        // make sure that we add this property so that it is not inadvertently inited to a default table
        props.put (poolId + ".testOnReserveQuery", "");

        return props;
    }

    /**
     * Switches the session to _schema so the unqualified table names in Table's SQL resolve there;
     * it does nothing in properties mode or for product names other than the two handled.
     */
    private void alterSchema (Connection conn)
            throws SQLException
    {

        if (!_useCommandLineArguments) {
            // The schema is only switched for command line invocation.
            return;
        }

        PreparedStatement ps = null;
        // On DB2 the switch is skipped when the schema is void; the other branch issues its
        // statement regardless.
        if (_dbType != null && _dbType.startsWith("DB2")) {
            if (!YFCCommon.isVoid(_schema)) {
                String schemaStatement = "set current schema " + _schema;
                ps = conn.prepareStatement(schemaStatement);
                ps.execute();
            }
        } else if ("Oracle".equalsIgnoreCase(_dbType)) {
            String schemaStatement = "alter session set current_schema =" + _schema;
            ps = conn.prepareStatement(schemaStatement);
            ps.execute();
        }
        if (ps != null) {
            ps.close();
        }
    }

}
