/*
 * Loads a colony XML file into three metadata tables (pools, colonies, and colony-to-pool links)
 * over one JDBC connection with auto-commit turned off. populate takes connection settings from
 * command-line options when a url option is present, and otherwise from the DB properties. It
 * decrypts those settings, opens the connection, and wraps each table in a Table that reads its
 * column types from database metadata. handleDocument then checks every pool's JDBC parameters
 * before it inserts or updates any rows. On success the work is committed and, unless
 * NOTIFY_POOL_CHANGE is N, a dispatch row announcing the colony change is written; on failure the
 * work is rolled back.
 */
package com.obbenor.woodstock.install;

import com.ibm.sterling.G11N;
import com.obbenor.db.DiscoverSchema;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.tools.util.DBEncryptionUtil;
import com.pelmevel.yfc.dblayer.YFCDatabaseTypes;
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
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * One instance holds the state of a single run. populate fills the fields and the table wrappers,
 * so populate must run before any handle* method, because those methods dereference the wrappers.
 */
public class ColonyPoolPopulator {

    /**
     * Filled by populate from ArgumentParser. getRequiredOption reads it, so that method only
     * works after populate has set it.
     */
    Map<String,String> _opts = null;
    String _url;
    String _user;
    String _password;
    String _driver;
    String _schema;
    /**
     * Path of the colony XML. In properties mode, the exact value INSTALL_COMPLETED makes populate
     * return before any connection is opened.
     */
    String _colonyXML;
    /**
     * These three copies keep the user, URL and schema as they were read, before
     * checkForEncryption replaces them. getConnection prints these copies rather than the
     * decrypted values.
     */
    String _encryptedUser;
    String _encryptedUrl;
    String _encryptedSchema;
    /**
     * The first three wrappers are built in populate right after the connection opens. The
     * dispatch wrapper is built only when notifyColonyChange writes its row.
     */
    Table _dbPoolTable = null;
    Table _dbColonyTable = null;
    Table _dbColonyPoolTable = null;
    Table _pltDispatchTable = null;
    /**
     * Suffix counter for getKey. It only increases within this instance, so two keys made in the
     * same millisecond differ in their last digits.
     */
    int _staticCounter = 0;
    /**
     * Read once when the class loads. It is the prefix for the DB property keys, the pool id
     * passed to ConnectionService, and the pool whose JDBC properties serve as defaults during
     * prevalidation.
     */
    private static String poolName = Manager.getProperty("si_config","DB_POOL");
    /**
     * Used as a colony's version when its XML element has no version attribute. If this is also
     * blank, handleDocument rejects the colony.
     */
    private static final String defMSVersion = Manager.getProperty("si_config","multischema.version");

    /**
     * Opened by populate and closed by closeConnection. notifyColonyChange builds the dispatch
     * Table on it.
     */
    Connection myconn;
    /**
     * The database product name reported by the connection metadata. getConnection sets it before
     * alterSchema runs and before any Table.bind call, because both branch on it.
     */
    private String _dbType;
    /**
     * True only when a url option was given. It selects DriverManager over ConnectionService in
     * getConnection and enables alterSchema.
     */
    private boolean _useCommandLineArguments = false;
    /**
     * Set only when the root element's clean attribute is exactly "true". It affects only pool
     * rows that already exist; colony and link rows are updated regardless.
     */
    private boolean _clean = false;

    /**
     * Defaults for MODIFYUSERID and MODIFYPROGID on updates. Root attributes userid and progid
     * replace them. Inserts always write "installer" instead.
     */
    private String userId = "ColonyPoolPopulator";
    private String progId = "ColonyPoolPopulator";
    /**
     * Key of the colony currently being processed. handleDocument sets it for each colony and
     * passes it to every schema reference inside that colony.
     */
    private String _colonyKey;

    /**
     * Each run uses a fresh instance. Failures leave populate as a YFCException.
     */
    public static void main(String[] args) {
        ColonyPoolPopulator cpp = new ColonyPoolPopulator();
        cpp.populate(args);
    }

    public ColonyPoolPopulator() {

    }

    public void populate(String[] args) {

        // After the branch below, the connection fields hold raw values that may still be
        // encrypted. checkForEncryption then decrypts them in place.
        ArgumentParser ap = new ArgumentParser(args);
        _opts = ap.getOptions();

        // The key only has to be present to pick this branch. An empty url value still lands here
        // and then fails in getRequiredOption.
        if (_opts.containsKey("url")) {
            // Database connection parameters are provided on the command line.

            // Determine if we are using the db.properties file or command line args
            _useCommandLineArguments = true;

            // The options are checked in this order, so the error names the first missing or empty
            // one.
            _user = getRequiredOption("username");
            _password = getRequiredOption("password");
            _url = getRequiredOption("url");
            _driver = getRequiredOption("driver");
            _schema = getRequiredOption("schema");
            _colonyXML = getRequiredOption("colonyxml");

        } else {
            // Else skip setting connectivity properties since we'll picked them up
            //      from system properties (db.properties file)
            _useCommandLineArguments = false;
            // In this branch no password is read; the connection later comes from
            // ConnectionService by pool name. With DB_POOL set to P, the keys read are P.schema,
            // P.user, P.url and P.driver.
            DBProps props = Manager.getDBProperties();

            // Schema could be blank within the properties.  Default to DB_SCHEMA_OWNER
            _schema = props.getProperty(poolName + ".schema");
            // A blank schema falls back to DB_SCHEMA_OWNER, so alterSchema and the Table metadata
            // lookups still have a schema name.
            if(YFCCommon.isVoid(_schema)){
                _schema = Manager.getProperty("si_config","DB_SCHEMA_OWNER");
            }
            _user = props.getProperty(poolName + ".user");
            _url = props.getProperty(poolName + ".url");
            _driver = props.getProperty(poolName + ".driver");

            // Colony XML
            _colonyXML = _opts.get("colonyxml");
            // Here the colonyxml option is optional and falls back to multischema.file.
            if (_colonyXML == null || "".equals(_colonyXML)) {
                _colonyXML = Manager.getProperty("si_config","multischema.file");
            }
            // This sentinel ends the run before any connection is opened, so nothing is read or
            // written.
            if("INSTALL_COMPLETED".equals(_colonyXML)){
                G11N.printString("resources/afc", "Install completed already.  Not re-loading colony pool records.");
                return;
            }
        }
        // The copies must be taken before checkForEncryption overwrites the originals.
        _encryptedUser = _user;
        _encryptedSchema = _schema;
        _encryptedUrl = _url;
        // This must run before getConnection, because the DriverManager branch connects with the
        // decrypted user, password and URL.
        checkForEncryption();

        try {
            // Initialize connection
            myconn = getConnection();
            // Initialize the table wrappers
            _dbColonyPoolTable = new Table(myconn,"PLT_DB_COLONY_POOL",_schema);
            _dbColonyTable = new Table(myconn, "PLT_DB_COLONY",_schema);
            _dbPoolTable = new Table(myconn, "PLT_DB_POOL", _schema);

            YFCDocument doc = null;
            // A YFCException from reading the XML is treated as a missing file. The run stops
            // before handleDocument, so no rows have been written.
            try {
                // Fetch the colony xml file
                doc = getDocument(_colonyXML);

                // Determine if we are performing a clean operation (clean attribute)
                //      Clean means to update existing pools already defined in the
                //      metadata schema.
                YFCElement top = doc.getDocumentElement();

                // Any value other than exactly "true", including a missing attribute, leaves clean
                // mode off.
                String cleanFlag = top.getAttribute("clean");
                if ("true".equals(cleanFlag)) {
                    _clean = true;
                }

                // A blank attribute keeps the default user and program ids.
                String userid = top.getAttribute("userid");
                if(!YFCCommon.isStringVoid(userid))
                    userId = userid;

                String progid = top.getAttribute("progid");
                if(!YFCCommon.isStringVoid(progid))
                    progId = progid;
            } catch (YFCException e) {
                G11N.printString("resources/afc", "ColonyXML not Found. Assuming this is patch mode and continuing.");
                return;
            }

            // Process the xml document
            handleDocument(myconn, doc);
            // Reached only if every pool, colony and link was handled. Committing here also writes
            // the change notification.
            closeConnection(myconn, true);
        } catch (Exception e) {

            // Rolls back everything written on the connection, then rethrows the original failure
            // wrapped. If the rollback or close fails, both stack traces are printed and that
            // second failure is thrown instead.
            try {
                closeConnection(myconn, false);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                e.printStackTrace();
                throw new YFCException(ex);
            }

            throw new YFCException(e);
        }
        catch (Throwable t) {
            // Errors that are not Exceptions also roll back. Only a failure of the rollback itself
            // is rethrown from this branch.
            try {
                closeConnection(myconn, false);
            }
            catch(Exception ex) {
                ex.printStackTrace();
                t.printStackTrace();
                throw new YFCException(ex);
            }
        }
    }

    /**
     * Registers the pool's parameters with JDBCPropertiesConfig, using the main pool's properties
     * as defaults, and opens a test connection through ConnectionService. When no schema parameter
     * is given, it discovers the schema on that connection and writes it back into jdbcElement.
     * handlePoolRecord later stores this changed element, so the saved POOL_CONFIG includes the
     * discovered schema.
     */
    private void prevalidateConnection(String poolid, YFCElement jdbcElement) throws Exception {
        YFCElement schemaElem = null;
        String schemaName = null;
        // If several params are named schema, the last one wins both for the value and for the
        // element that gets updated.
        for (YFCElement attr: jdbcElement.getChildren("param")) {
            if ("schema".equals(attr.getAttribute("name")))
            {
                schemaName = attr.getAttribute("value");
                schemaElem = attr;
            }
        }
        try
        {
            // Keys are prefixed with the pool id, so these properties sit beside those of other
            // pools in the shared configuration.
            Properties props = parseProperties(poolid, jdbcElement);
            JDBCProps defaultProps = SqlUtil.getInstance().getProps(poolName);
            Manager.overrideEncryptedProperties(props);
            JDBCPropertiesConfig.getInstance().addConfiguration(props, defaultProps, true, false);

            Connection aConn = ConnectionService.getInstance().getConnection(poolid, true);
            if (aConn == null)
            {
                throw new YFCException(
                        G11N.getString("resources/afc", "Unable to get a connection using parameters given for the pool {1}", new Object[] {poolid}));
            }
            // A schema param with a blank value is handled the same as no param: the schema is
            // discovered and the existing element's value is filled in.
            if (YFCCommon.isVoid(schemaName))
            {
                G11N.printString("resources/afc", "Determining schema for {1}", new String[] {poolid});
                // get dbName from dbType from connection
                int yfcDBType = YFCCommon.getDBType(aConn);
                // An unknown database type gives a null name, which is passed on as an empty
                // string.
                String dbName = YFCCommon.getDBName(yfcDBType);
                if(dbName == null)
                    dbName = "";
                schemaName = DiscoverSchema.discoverSchema(aConn, dbName, false);
                // A param element is created only when none existed. A blank one is reused.
                if (schemaElem == null)
                {
                    schemaElem = jdbcElement.createChild("param");
                    schemaElem.setAttribute("name", "schema");
                }
                schemaElem.setAttribute("value", schemaName);
            }
            aConn.close();
        }
        catch (Exception e) {
            // Any failure, including a null connection, is rewrapped with the pool id so the
            // message names the pool that failed.
            throw new YFCException(
                    e, G11N.getString("resources/afc", "Failed prevalidation of jdbc properties for {1}", new Object[] {poolid}));
        }
    }

    /**
     * The order is deliberate. Every pool is validated before any row is written, so one bad pool
     * stops the run with nothing to roll back. Pool rows follow, then each colony row together
     * with its schema links. The links need the colony key just written and a pool that is known
     * either to the configuration or to PLT_DB_POOL.
     */
    void handleDocument(Connection aConn, YFCDocument doc) throws Exception {
        // retrieve the top level element
        YFCElement topElement = doc.getDocumentElement();

        // Do the pools
        // retireve the pools element
        YFCElement poolsElement = topElement.getChildElement("pools", true);
        YFCNodeList<YFCElement> poolElements = poolsElement.getElementsByTagName("pool");

        for (YFCElement poolElement : poolElements) {
            String poolID = poolElement.getAttribute("id");
            YFCElement jdbcElement = poolElement.getChildElement("jdbc", true);
            // May add a schema param to jdbcElement, which the second loop then stores.
            prevalidateConnection(poolID, jdbcElement);
        }
        for (YFCElement poolElement : poolElements) {
            String poolID = poolElement.getAttribute("id");
            YFCElement jdbcElement = poolElement.getChildElement("jdbc", true);
            // The returned key is not needed; links refer to pools by POOL_ID.
            handlePoolRecord(aConn, poolID, jdbcElement); // poolid = poolid attribute, and jdbcAttribute = jdbc(children)
        }

        // Do the colonies
        // retireve the colonies element
        YFCElement coloniesElement = topElement.getChildElement("colonies", true);

        YFCNodeList<YFCElement> colonyElements = coloniesElement.getElementsByTagName("colony");
        Iterator<YFCElement> colonyIter = colonyElements.iterator();

        // For each colony in the xml document
        while (colonyIter.hasNext()) {
            // Handle the colony record
            YFCElement colonyElement = colonyIter.next();
            String colonyName = colonyElement.getAttribute("name");
            String pkPrefix = colonyElement.getAttribute("pkprefix");
            // For example, "05" parses to 5 and is rejected, "19" is rejected, "20" and "A7" pass,
            // and "a7" fails.
            if (!isPrefixValid(pkPrefix)) {
                throw new YFCException(G11N.getString("resources/afc", "PKPrefix value ''{1}'' is invalid.  Please use a value between 10 and 99 excluding 19.", new Object[] {pkPrefix}));
            }
            String version = colonyElement.getAttribute("version");
            String newVersion = colonyElement.getAttribute("newversion");
            String status = colonyElement.getAttribute("status");

            // Use default version if unspecified in colony.xml
            if(version == null || "".equals(version)){
                version = defMSVersion;
            }

            // Checking for required colony version attribute
            if (version == null || "".equals(version)) {
                throw new YFCException(G11N.getString("resources/afc", "Colony version is required for each colony defined in the colony xml file."));
            }

            // The key of the colony row that was inserted or updated, reused by every schema
            // element under this colony.
            _colonyKey = handleColonyRecord(aConn,colonyName, pkPrefix, version, newVersion, status);

            // process the pool references within the colony def
            YFCNodeList<YFCElement> schemaElements = colonyElement.getElementsByTagName("schema");
            Iterator<YFCElement> schemaIter = schemaElements.iterator();

            // for each pool reference in the colony xml document
            while (schemaIter.hasNext()) {
                // process the pool reference, checking to see if it exists prior to insertion
                YFCElement schemaElement = schemaIter.next();
                String poolid = schemaElement.getAttribute("poolid");
                String tableType = schemaElement.getAttribute("tabletype");
                // Only a colony whose pkprefix is exactly "20" may link METADATA or CONFIGURATION
                // tables. Setting the system property ALLOW_DUPLICATE_TABLE_TYPES to "true"
                // (case-insensitive, as Boolean.getBoolean reads it) lifts this rule for all
                // colonies.
                if (!"20".equals(pkPrefix) && ("METADATA".equals(tableType) || "CONFIGURATION".equals(tableType))
                        && !Boolean.getBoolean("ALLOW_DUPLICATE_TABLE_TYPES")) {
                    throw new YFCException("It is not valid to have a CONFIGURATION or METADATA schema defined for a non-default colony.");
                }
                handleColonyPoolReference(aConn, _colonyKey, poolid, tableType);
            }
        }
    }

    /**
     * Returns false for null or for any value that is not two characters after trimming. Numeric
     * pairs must fall between 10 and 99, excluding 19. A non-numeric pair must start with an
     * uppercase A-Z letter and end with an uppercase letter or a digit. For example, "7A" fails to
     * parse and fails the letter test because its first character is a digit.
     */
    private boolean isPrefixValid(String prefix) {
        if(prefix == null)
            return false;

        boolean isValid = false;
        prefix = prefix.trim();

        if(prefix.length() == 2){
            // Check for 2 digit prefix
            try {
                // parseInt accepts signs, so "-1" and "+5" parse to -1 and 5 and are then rejected
                // by the range check.
                int prefixNum = Integer.parseInt(prefix);
                if(prefixNum >= 10 && prefixNum <= 99 && prefixNum != 19)
                    isValid = true;
            }
            catch(NumberFormatException e){
                char c1 = prefix.charAt(0);
                if(c1 >= 'A' && c1 <= 'Z'){
                    char c2 = prefix.charAt(1);
                    if((c2>='A' && c2<='Z') || (c2>='0' && c2<='9'))
                        isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Method getConnection.
     * @return Connection
     * @throws Exception
     */
    private Connection getConnection() throws Exception {
        // Prints the settings, connects, records the product name, switches schema in command-line
        // mode, and turns auto-commit off. With auto-commit off, every insert and update in the
        // run forms one transaction that closeConnection ends.
        Connection aConn = null;

        // Initialized connection
        G11N.printString("resources/afc", "...Initializing connection to metadata schema.");
        // Prints the copies taken before decryption, so any encrypted user, schema or URL appears
        // as it was given.
        G11N.printString("resources/afc", "\tUser:  " + _encryptedUser);
        G11N.printString("resources/afc", "\tSchema:  " + _encryptedSchema);
        G11N.printString("resources/afc", "\tDriver:  " + _driver);
        G11N.printString("resources/afc", "\tURL:  " + _encryptedUrl);

        if (_useCommandLineArguments) {
            // Loads the driver class by name so that DriverManager can find a driver for the URL.
            Class.forName(_driver);

            aConn = DriverManager.getConnection(_url, _user, _password);
        }
        else {
            G11N.printString("resources/afc", "\tPool ID:  " + poolName);
            aConn = ConnectionService.getInstance().getConnection(poolName, true);
            if (aConn == null) {
                throw new YFCException(
                        G11N.getString(
                                "resources/afc",
                                "Unable to get a connection using parameters given for the pool {1}",
                                new Object[] {poolName}));
            }

        } // end if/else
        // Must be set here, before alterSchema and any Table.bind call read it.
        _dbType = aConn.getMetaData().getDatabaseProductName();

        alterSchema(aConn);
        // Without this, each statement would commit on its own and the rollback in populate could
        // not undo a partial load.
        if (aConn != null && aConn.getAutoCommit()) {
            aConn.setAutoCommit(false);
        }
        G11N.printString("resources/afc", "...Connection Initialized.");
        return aConn;
    } // end getConnection

    /**
     * Method getDocument.
     * @param sXMLFileName
     * @return YFCDocument
     */
    public YFCDocument getDocument(String sXMLFileName) {

        // populate treats a YFCException raised here as a missing colony file.
        YFCDocument aDoc = YFCDocument.getDocumentForXMLFile(sXMLFileName);

        return aDoc;
    } // end getDocument



    /**
     * Method closeConnection.
     * @param aConn
     * @param commit
     * @throws Exception
     */
    private void closeConnection(Connection aConn, boolean commit)
            throws Exception {
        // A null connection means the connection never opened, so there is nothing to commit or
        // roll back.
        if (aConn != null) {
            if (commit) {
                // The data commits before the notification is written. A failure in
                // notifyColonyChange therefore cannot undo the pool and colony rows.
                aConn.commit();
                notifyColonyChange(aConn);
            } else {
                aConn.rollback();
            }
            aConn.close();
        }
    }

    /**
     * Writes one PLT_DISPATCH row of type 1 carrying ColonyConfig, then commits it. Only the exact
     * value N for the NOTIFY_POOL_CHANGE system property skips it; an unset property still writes
     * the row.
     */
    private void notifyColonyChange(Connection aConn) throws Exception {
        // Insert colony config change PLT_DISPATCH record
        String notifyChange = System.getProperty("NOTIFY_POOL_CHANGE");
        if(!"N".equals(notifyChange)) {
            // The Table is built on myconn for metadata and the row is inserted through aConn.
            // closeConnection is called with myconn, so both are the same connection.
            _pltDispatchTable = new Table(myconn, "PLT_DISPATCH", _schema);

            List<BindVariable> bindVariables = new ArrayList<BindVariable>();
            // The sequence query depends on the database type, which SequenceUtil detects on this
            // connection.
            long seqNo = SequenceUtil.getNextDBSeqNo(aConn, "SEQ_PLT_DISPATCH");
            bindVariables.add(new BindVariable("DISPATCH_KEY", getKey()));
            bindVariables.add(new BindVariable("DISPATCH_TYPE", "1"));
            bindVariables.add(new BindVariable("DISPATCH_DATA", "ColonyConfig"));
            bindVariables.add(new BindVariable("SEQUENCE_NO", String.valueOf(seqNo)));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            // Timestamps travel as millisecond strings. Table.bind turns them into Timestamp for
            // TIMESTAMP and DATE columns; for example, "12345" becomes new Timestamp(12345).
            bindVariables.add(new BindVariable("CREATETS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));

            _pltDispatchTable.insert(aConn, bindVariables);
            aConn.commit();
        }
    }

    /**
     * Links one table type of a colony to a pool. The pool must be known either to SqlUtil's
     * configuration (prevalidation registers every pool in the XML) or as a PLT_DB_POOL row. A
     * colony has at most one link per table type: an existing link for the same colony and table
     * type is repointed to this pool and its LOCKID is increased.
     */
    public void handleColonyPoolReference(Connection aConn, String colonyKey, String poolid, String tableType) throws Exception {
        // check to ensure that pool id exists in metadata
        if (SqlUtil.getInstance().getProps(poolid) == null) {
            // select throws if more than one pool row matches.
            Record poolRec = _dbPoolTable.select(aConn, Collections.singletonList(new BindVariable("POOL_ID", poolid)));
            if (poolRec == null) { // error
                throw new YFCException(G11N.getString("resources/afc", "Pool does not exist: {1}", new Object[] {poolid}));
            }
        }
        List<BindVariable> bindVariables = new ArrayList<BindVariable>();
        bindVariables.add(new BindVariable("COLONY_KEY", colonyKey));
        bindVariables.add(new BindVariable("TABLE_TYPE", tableType));

        // check if colony pool reference exists
        Record colonyPoolReferenceRecord = _dbColonyPoolTable.select(aConn, bindVariables);
        if (colonyPoolReferenceRecord == null) { // insert
            G11N.printString("resources/afc", "Inserting Colony Pool Reference Record: colony={1} pool={2} tabletype={3}", new String[] {colonyKey, poolid, tableType});
            bindVariables = new ArrayList<BindVariable>();
            bindVariables.add(new BindVariable("DB_COLONY_POOL_KEY", getKey()));
            bindVariables.add(new BindVariable("COLONY_KEY", colonyKey));
            bindVariables.add(new BindVariable("POOL_ID", poolid));
            bindVariables.add(new BindVariable("TABLE_TYPE", tableType));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));

            _dbColonyPoolTable.insert(aConn, bindVariables);
        }
        else { // record exists - update
            G11N.printString("resources/afc", "Colony Pool Reference Record exists: colony={1} pool={2} tabletype={3}...updating.", new String[] {colonyKey, poolid, tableType});

            bindVariables = new ArrayList<BindVariable>();
            bindVariables.add(new BindVariable("POOL_ID", poolid));

            // LOCKID must hold a number. For example, "3" is written back as "4". A missing or
            // non-numeric value makes Integer.valueOf throw, which fails the run.
            String lockId = colonyPoolReferenceRecord.getColumnValue("LOCKID");
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));

            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", progId));
            List<BindVariable> whereBinds = new ArrayList<BindVariable>();
            whereBinds.add(new BindVariable("COLONY_KEY", colonyKey));
            whereBinds.add(new BindVariable("TABLE_TYPE", tableType));

            // update appends the WHERE values to the SET list, so the same list order is bound to
            // the placeholders.
            _dbColonyPoolTable.update(aConn, bindVariables, whereBinds);
        }
    }

    /**
     * Returns a new DB_POOL_KEY after an insert, the POOL_ID column value after a clean update,
     * and null when the existing row is left alone.
     */
    public String handlePoolRecord(Connection aConn, String poolid, YFCElement jdbcElement) throws Exception {
        String returnKey = null;
        // check if pool exists
        List<BindVariable> bindVariables = new ArrayList<BindVariable>();
        bindVariables.add(new BindVariable("POOL_ID", poolid));
        Record poolRecord = _dbPoolTable.select(aConn, bindVariables);
        if (poolRecord == null) { // insert
            G11N.printString("resources/afc", "Inserting Pool Record: {1}", new String[] {poolid});
            returnKey = getKey();
            bindVariables = new ArrayList<BindVariable>();
            bindVariables.add(new BindVariable("DB_POOL_KEY", returnKey));
            bindVariables.add(new BindVariable("POOL_ID", poolid));
            // Stores the whole jdbc element as text, including any schema param that prevalidation
            // added.
            bindVariables.add(new BindVariable("POOL_CONFIG", jdbcElement.toString()));

            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));

            _dbPoolTable.insert(aConn, bindVariables);
        }
        else if(_clean){ // record exists - clean flag is set: update
            G11N.printString("resources/afc", "Pool Record for {1} exists...updating",
                    new String[] {poolid});
            returnKey = poolRecord.getColumnValue("POOL_ID");

            bindVariables = new ArrayList<BindVariable>();

            // Check to see that the current record has the same jdbc config
            //      (we are trying to minimize writes).
            if(jdbcElement != null){
                String configData = jdbcElement.toString();
                if(configData != null && !configData.equals(poolRecord.getColumnValue("POOL_CONFIG"))){
                    bindVariables.add(new BindVariable("POOL_CONFIG",configData));
                }
            }
            String lockId = poolRecord.getColumnValue("LOCKID");
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", progId));
            List<BindVariable> whereBinds = new ArrayList<BindVariable>();
            // The row is located by its key as read, not by POOL_ID.
            whereBinds.add(new BindVariable("DB_POOL_KEY", poolRecord.getColumnValue("DB_POOL_KEY")));
            _dbPoolTable.update(aConn, bindVariables, whereBinds);
        }
        else {
            G11N.printString("resources/afc", "Pool Record for {1} exists...Not cleaning.", new Object[] {poolid});
        }
        return returnKey;
    }

    /**
     * Handle insertion/update of the Colony record
     * @param aConn
     * @param colonyName
     * @param pkPrefix
     * @param version
     * @param newVersion
     * @param status
     * @return String - the colony key
     * @throws Exception
     */
    public String handleColonyRecord(Connection aConn, String colonyName, String pkPrefix, String version, String newVersion, String status) throws Exception {
        // Looks up the colony by name and version together. An existing row is updated whether or
        // not clean is set. When newversion differs from the stored version, the row moves to the
        // new version, so a later lookup by the old version no longer finds it. Returns the
        // DB_COLONY_KEY of the inserted or existing row.
        String returnKey = null;
        List<BindVariable> bindVariables = new ArrayList<BindVariable>();
        bindVariables.add(new BindVariable("COLONY_ID", colonyName));
        bindVariables.add(new BindVariable("COLONY_VERSION", version));
        Record poolRecord = _dbColonyTable.select(aConn, bindVariables);
        if (poolRecord == null) { // record does not exist - insert
            G11N.printString("resources/afc", "Inserting Colony Record: {1}", new String[] {colonyName});
            returnKey = getKey();
            bindVariables = new ArrayList<BindVariable>();
            bindVariables.add(new BindVariable("DB_COLONY_KEY", returnKey));
            bindVariables.add(new BindVariable("COLONY_ID", colonyName));
            bindVariables.add(new BindVariable("PK_PREFIX", pkPrefix));
            bindVariables.add(new BindVariable("COLONY_VERSION", version));
            bindVariables.add(new BindVariable("STATUS", status));
            bindVariables.add(new BindVariable("LOCKID", "0"));
            bindVariables.add(new BindVariable("CREATETS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYTS",String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("CREATEUSERID", "installer"));
            bindVariables.add(new BindVariable("MODIFYUSERID", "installer"));
            bindVariables.add(new BindVariable("CREATEPROGID", "installer"));
            bindVariables.add(new BindVariable("MODIFYPROGID", "installer"));
            _dbColonyTable.insert(aConn, bindVariables);
        }
        else { // record exists - update
            G11N.printString("resources/afc", "Colony Record for {1} of version {2} exists...updating", new String[] {colonyName,version});
            returnKey = poolRecord.getColumnValue("DB_COLONY_KEY");
            bindVariables = new ArrayList<BindVariable>();

            // Only bind values that have changed
            if(pkPrefix != null && !pkPrefix.equals(poolRecord.getColumnValue("PK_PREFIX")))
                bindVariables.add(new BindVariable("PK_PREFIX", pkPrefix));
            if(newVersion != null && !newVersion.equals(poolRecord.getColumnValue("COLONY_VERSION")))
                bindVariables.add(new BindVariable("COLONY_VERSION", newVersion));
            if(status != null && !status.equals(poolRecord.getColumnValue("STATUS")))
                bindVariables.add(new BindVariable("STATUS", status));

            String lockId = poolRecord.getColumnValue("LOCKID");
            // For example, a stored LOCKID of "0" becomes "1". A non-numeric value throws and
            // fails the run.
            Integer newLockId = Integer.valueOf(lockId) + 1;
            bindVariables.add(new BindVariable("LOCKID", String.valueOf(newLockId)));
            bindVariables.add(new BindVariable("MODIFYTS", String.valueOf(System.currentTimeMillis())));
            bindVariables.add(new BindVariable("MODIFYUSERID", userId));
            bindVariables.add(new BindVariable("MODIFYPROGID", progId));
            List<BindVariable> whereBinds = new ArrayList<BindVariable>();
            whereBinds.add(new BindVariable("DB_COLONY_KEY", poolRecord.getColumnValue("DB_COLONY_KEY")));
            _dbColonyTable.update(aConn, bindVariables, whereBinds);
        }
        return returnKey;
    }

    /**
     * Method getKey.
     * @return String - new sequence value
     */
    public String getKey() {
        // The counter is appended as text, not added. For example, millisecond 1000 with counter 3
        // gives "10003".
        _staticCounter++;
        return String.valueOf(System.currentTimeMillis()) + _staticCounter;
    }

    /**
     * Method getRequiredOption.
     * @param optionName
     * @return String
     */
    public String getRequiredOption(String optionName) {
        // Throws if the option is missing or empty. The message names the option with a leading
        // dash.
        String returnValue = _opts.get(optionName);
        if (returnValue == null || "".equals(returnValue)) {

            throw new YFCException(G11N.getString("resources/afc", "Missing required option -{1}", new Object[] {optionName}));
        } else {
            return returnValue;
        }
    }

    /**
     * Method handleEncryption.
     * @param type
     * @param encrypted
     * @return String
     */
    private String handleEncryption(String type, String encrypted) {
        // Null passes through. For url and schema, the marker "encrypted:" anywhere in the value
        // triggers decryption; for other types, only a value that starts with the marker is
        // decrypted. For example, "xencrypted:abc" is returned unchanged as a user but would be
        // decrypted as a URL.
        if (encrypted == null)
        {
            return null;
        }

        if ("url".equals(type) || "schema".equals(type))
        {
            if (encrypted.contains("encrypted:"))
            {
                return decryptProperties(type, encrypted);
            }
            else
            {
                return encrypted;
            }
        }
        else
        {
            if (encrypted.startsWith("encrypted:"))
            {
                return decryptProperties(type, encrypted);
            }
            else
            {
                return encrypted;
            }
        }
    }

    /**
     * Database connection properties may use encryption.
     * If so we will decrypt their values.
     **/
    public void checkForEncryption() {
        // The type strings here are handed to DBEncryptionUtil as property names and also choose
        // the matching rule in handleEncryption.
        _password = handleEncryption("password", _password);
        _user = handleEncryption("userid", _user);
        _url = handleEncryption("url", _url);
        _schema = handleEncryption("schema", _schema);
    }

    /**
     * decryption handler method
     * @param enProp
     * @param enValue
     * @return String
     */
    public String decryptProperties(String enProp, String enValue) {
        // Passes the property name and value unchanged to DBEncryptionUtil.
        return DBEncryptionUtil.decryptProperties(enProp, enValue);
    }

    /**
     * Wraps one database table by name. Its columns are discovered once at construction and later
     * give each value its JDBC binding. The SQL uses the bare table name without a schema, so in
     * command-line mode alterSchema makes it resolve to _schema. Column names from BindVariable go
     * into the SQL text in list order.
     */
    private class Table {

        /**
         * Filled once by discoverColumns. getColumnDef searches it in order with a case-sensitive
         * name match.
         */
        protected List<ColumnDef> _columns = new ArrayList<ColumnDef>();
        protected String _tableName = null;
        protected String _schema = null;

        Table(Connection conn, String tableName, String schema) throws Exception {
            _tableName = tableName;
            _schema = schema;
            discoverColumns(conn);
        }

        /**
         * Reads the table's columns from JDBC metadata for _schema. DATA_TYPE, a java.sql.Types
         * code, is read as text and parsed back later by ColumnDef.getColumnType.
         */
        protected void discoverColumns(Connection conn) throws Exception {
            DatabaseMetaData dbmd = conn.getMetaData();
            ResultSet rs = dbmd.getColumns(null, _schema, _tableName, null);

            boolean columnFound = false;
            while (rs.next()) {
                columnFound = true;
                String columnName = rs.getString("COLUMN_NAME");
                String columnType = rs.getString("DATA_TYPE");
                String defaultValue = rs.getString("COLUMN_DEF");

                _columns.add(new ColumnDef(columnName, columnType, defaultValue));
            }
            rs.close();

            // A table with no columns in this schema stops the run, because every later bind and
            // read depends on these definitions.
            if (!columnFound) {
                throw new Exception(G11N.getString("resources/afc", "The table {1} was not found in the schema {2}.  Exiting.",new Object[] {_tableName, _schema}));
            }
        }

        /**
         * PreparedStatement set single bind variable.  This method takes into account the type of the column
         *     within the database and uses the appropriate ps.set method.
         * @param bindValue - bind variable
         * @param pos - position within the bindValues list
         * @param ps - PreparedStatement to have the bind value applied
         * @throws Exception
         */
        private void bind(BindVariable bindValue,int pos, PreparedStatement ps) throws Exception {
            // Each BindVariable column name must match a discovered column exactly, including
            // case, or no definition is found to type the value.
            String columnName =  bindValue.getColumnName();
            String columnValue = bindValue.getBindValue();
            ColumnDef def = getColumnDef(columnName);
            int columnType = def.getColumnType();
            // Applies only when the product name equals Oracle, ignoring case.
            if ("Oracle".equalsIgnoreCase(_dbType) && (columnType == Types.CHAR)) {
                // 999 is Oracle's FIXED_CHAR type
                ps.setObject(pos,columnValue, 999);
            }
            else if (Types.TIMESTAMP ==columnType || Types.DATE == columnType) {
                // TIMESTAMP and DATE values must be epoch-millisecond strings; anything else makes
                // parseLong throw.
                long longValue = Long.parseLong(columnValue);
                Timestamp ts = new Timestamp(longValue);
                ps.setTimestamp(pos,ts);
            }
            else if (Types.LONGVARCHAR == columnType || columnType == Types.CLOB) {
                String strValue = bindValue.getBindValue();
                // CLOB and LONGVARCHAR values are sent as a character stream of the string's full
                // length, so the value must not be null.
                ps.setCharacterStream(pos,new StringReader(strValue),strValue.length());
            }
            else if(_dbType != null && _dbType.startsWith("DB2")
                    && columnType == Types.INTEGER) {

                // On DB2 an INTEGER column is bound as a long parsed from the string, so its value
                // must be numeric.
                long longValue = Long.parseLong(columnValue);
                ps.setLong(pos, longValue);
            }
            else {
                // All other columns, including LOCKID outside DB2, are bound as plain strings and
                // left to the driver to convert.
                ps.setString(pos, columnValue);
            }
        }

        protected Record select(Connection conn, List<BindVariable> bindVariables) throws Exception {

            // With binds COLONY_ID and COLONY_VERSION this yields SELECT * FROM T WHERE COLONY_ID
            // = ? AND COLONY_VERSION = ?. An empty list gives no WHERE clause.
            String sqlStatement = "SELECT * FROM " + _tableName + " ";
            // Add the where clauses
            boolean isFirst = true;
            for (int i =1; i <= bindVariables.size(); i++) {
                if (isFirst) {
                    sqlStatement = sqlStatement + " WHERE ";
                    isFirst = false;
                }
                else {
                    sqlStatement = sqlStatement + " AND ";
                }
                sqlStatement = sqlStatement + bindVariables.get(i-1)._columnName + " = ? ";
            }

            PreparedStatement ps = conn.prepareStatement(sqlStatement);

            // populate ps
            for (int i =1; i <= bindVariables.size(); i++) {
                BindVariable bindValue = bindVariables.get(i-1);
                bind(bindValue,i,ps);
            }

            Record returnObject = null;

            // turn value objects leveraging the meta data of the table columns
            boolean recordFound = false;
            // Rows are read only when execute reports a result set. Otherwise null is returned,
            // the same as when no row matches.
            if(ps.execute())
            {
                ResultSet rs = ps.getResultSet();
                try{
                    while (rs.next()) {


                        returnObject = new Record();
                        // A second matching row throws, so callers get either null or exactly one
                        // row.
                        if (recordFound) {
                            throw new YFCException(G11N.getString("resources/afc", "More than one record matches the criteria..."));
                        }
                        recordFound = true;

                        // grab the resultset metadata
                        ResultSetMetaData rsmd = rs.getMetaData();

                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            String columnName = rsmd.getColumnName(i);
                            // Each result column is looked up by the name the driver reports,
                            // which must equal a discovered column name exactly.
                            ColumnDef column = getColumnDef(columnName);

                            int colType = column.getColumnType();
                            String columnValue = "";
                            // CLOB and LONGVARCHAR columns are read whole through a reader; other
                            // columns use getString, which gives null for SQL NULL.
                            if (colType == Types.CLOB || colType == Types.LONGVARCHAR) {
                                Reader r = rs.getCharacterStream(i);
                                columnValue = getStringFromReader(r);
                                r.close();
                            }
                            else {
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
         * Method list.
         * @param conn - Connection
         * @param bindVariables - List
         * @return List
         * @throws Exception
         */
        protected List<Record> list(Connection conn, List<BindVariable> bindVariables) throws Exception {
            // Construct SQL statement
            String sqlStatement = "SELECT * FROM " + _tableName + " ";

            // Add the where clauses
            boolean isFirst = true;
            // Builds the same WHERE clause as select but returns every matching row in a list,
            // empty when none match, and prints each row to standard output.
            for (int i=1;i<=bindVariables.size();i++) {
                if (isFirst) {
                    sqlStatement = sqlStatement + " WHERE ";
                    isFirst = false;
                }
                else {
                    sqlStatement = sqlStatement + " AND ";
                }
                sqlStatement = sqlStatement + bindVariables.get(i-1)._columnName + " = ? ";
            }

            // Prepare the statement
            PreparedStatement ps = conn.prepareStatement(sqlStatement);

            // populate ps
            for (int i =1; i <= bindVariables.size(); i++) {
                BindVariable bindValue = bindVariables.get(i-1);
                bind(bindValue,i,ps);
            }

            // turn value objects leveraging the meta data of the table columns
            List<Record> returnList = new ArrayList<Record>();


            if(ps.execute())
            {
                ResultSet rs = ps.getResultSet();
                try{
                    while (rs.next()) {
                // grab the resultset metadata
                        ResultSetMetaData rsmd = rs.getMetaData();


                        Record returnObject = new Record();

                        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
                            String columnName = rsmd.getColumnName(i);
                            ColumnDef column = getColumnDef(columnName);

                            int colType = column.getColumnType();
                            String columnValue = "";
                            if (colType == Types.CLOB || colType == Types.LONGVARCHAR) {
                                Reader r = rs.getCharacterStream(i);
                                columnValue = getStringFromReader(r);
                                r.close();
                            }
                            else {
                                columnValue = rs.getString(i);
                            }


                            ColumnInstance columnInstance = new ColumnInstance(column, columnValue);
                            returnObject.addColumn(columnInstance);
                        }
                        // Prints every column of the row as name=value.
                        returnObject.dump();
                        returnList.add(returnObject);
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
            return returnList;
        }


        /**
         * Returns null for a null reader. Otherwise it copies the reader in 300-character chunks
         * until read returns -1.
         */
        public String getStringFromReader(Reader reader) {
            if (reader == null)
                return null;
            try
            {
                char[] cbuf = new char[300];
                int cread = 0;
                StringWriter swr = new StringWriter();
                while ((cread = reader.read(cbuf)) != -1)
                swr.write(cbuf, 0, cread);

                return swr.toString();
            } catch(IOException ex) {
                // The IOException is rethrown unchecked, so the read fails the current statement.
                throw new YFCException(ex, G11N.getString("resources/afc", "IOException while reading colony file."));
            }
        }

        protected void update(Connection conn,
                              List<BindVariable> bindVariables,
                              List<BindVariable> whereBinds
        ) throws Exception
        {
            // Example: SET values A and B with WHERE value K give UPDATE T SET A = ? , B = ? WHERE
            // K = ?. The callers here always include LOCKID, so the SET list is never empty.
            String sqlStatement = "UPDATE " + _tableName + " SET ";
            boolean isFirst = true;
            for(int i = 1; i <= bindVariables.size(); i++){
                if(isFirst)
                    isFirst = false;
                else
                    sqlStatement = sqlStatement + " , ";
                sqlStatement = sqlStatement + bindVariables.get(i-1)._columnName + " = ? ";
            }

            // Add the where clauses
            for (int i = 0; i <whereBinds.size(); i++)
            {
                if (i == 0)
                    sqlStatement = sqlStatement + " WHERE ";
                else
                    sqlStatement = sqlStatement + " AND ";
                sqlStatement = sqlStatement + whereBinds.get(i)._columnName + " = ? ";
            }
            // The WHERE values are appended after the SET values so that list positions line up
            // with placeholder order. This changes the caller's list.
            bindVariables.addAll(whereBinds);

            // Prepare the statement
            PreparedStatement ps = conn.prepareStatement(sqlStatement);

            try
            {
                // populate ps
                for (int i =1; i <= bindVariables.size(); i++) {
                    BindVariable bindValue = bindVariables.get(i-1);
                    bind(bindValue,i,ps);
                }
                ps.execute();
            } finally {
                if (ps != null) {
                    ps.close();
                }
            }
        }

        // Provide an insert method for this utility class.  This class does not need a comprehensive implementation, it just needs to
        //    work.
        protected void insert(Connection conn,
                              List<BindVariable> bindVariables
        ) throws Exception
        {
            // Example: binds A and B give INSERT INTO T (A , B) values ( ?,?). Values bind in the
            // same order.
            String sqlStatement = "INSERT INTO " + _tableName + " (";

            String valuesClause = " values ( ";
            boolean isFirst = true;
            for(int i =1;i<= bindVariables.size();i++){
                if(isFirst)
                    isFirst = false;
                else{
                    sqlStatement = sqlStatement + " , ";
                    valuesClause = valuesClause + ",";
                }
                sqlStatement = sqlStatement + bindVariables.get(i-1)._columnName ;
                valuesClause = valuesClause + "?";
            }
            sqlStatement = sqlStatement + ") " + valuesClause + ")";
            PreparedStatement ps =  conn.prepareStatement(sqlStatement);
            try
            {
                // populate ps
                for(int i =1;i<= bindVariables.size();i++){
                    BindVariable bindValue = bindVariables.get(i-1);
                    bind(bindValue,i,ps);
                }
                ps.execute();
            } finally {
                ps.close();
            }
        }
        /**
         * Returns the first definition whose name equals the argument exactly, or null when no
         * column matches.
         */
        private ColumnDef getColumnDef(String columnName) {
            ColumnDef columnDef = null;
            Iterator<ColumnDef> iter = _columns.iterator();
            while (iter.hasNext()) {
                ColumnDef tmpCol = iter.next();
                if (columnName.equals(tmpCol.getColumnName())) {
                    columnDef = tmpCol;
                    break;
                }
            }
            return columnDef;
        }
    }

    // Private class to handle column definitions
    // This class will be used to manage table definitions.  Database interrogation will be used
    //     to set up this structure for the given database so data type can always
    //     be known from the column name (within the colony table anyway)/
    private class ColumnDef {

        /**
         * Definition of one discovered column. _typeName holds the JDBC DATA_TYPE code as text.
         */
        String _columnName = null;
        String _typeName = null;
        String _defaultValue = null;

        /**
         * Constructor
         * @param name - String
         * @param type - String
         * @param defaultValue - String
         */
        ColumnDef(String name, String type, String defaultValue) {
            _typeName = type;
            _columnName = name;
            _defaultValue = defaultValue;
        }

        public String getColumnName() {
            return _columnName;
        }

        public int getColumnType() {
            // Parses the stored code on each call, for example "12" gives 12, which equals
            // Types.VARCHAR.
            return Integer.parseInt(_typeName);
        }

    }
    private class ColumnInstance {

        /**
         * One value of a fetched row, tied to its column definition for its name.
         */
        ColumnDef _columnDef = null;
        String _columnValue = null;

        ColumnInstance(ColumnDef columnDef, String value) {
            _columnDef = columnDef;
            _columnValue = value;
        }

        public String getColumnName() {
            return _columnDef.getColumnName();
        }
        public String getColumnValue() {
            return _columnValue;
        }

    }

    private class Record {
        /**
         * Values of one row, kept in result-set column order.
         */
        private List<ColumnInstance> _columnValues = new ArrayList<ColumnInstance>();
        /**
         * Constructor
         */
        private Record() {
            super();
        }

        private void addColumn(ColumnInstance col) {
            _columnValues.add(col);
        }

        /**
         * Matches names ignoring case and keeps the last match. It returns null when the column is
         * absent or its value is NULL.
         */
        private String getColumnValue(String columnName) {
            String columnValue = null;

            Iterator<ColumnInstance> iter = _columnValues.iterator();
            while (iter.hasNext()) {
                ColumnInstance inst = iter.next();
                if (inst.getColumnName().equalsIgnoreCase(columnName))
                    columnValue = inst.getColumnValue();
            }
            return columnValue;
        }

        public void dump() {
            Iterator<ColumnInstance> iter = _columnValues.iterator();
            while (iter.hasNext()) {
                ColumnInstance inst = iter.next();
                System.out.println(inst.getColumnName() + "=" + inst.getColumnValue());
            }
        }
    }

    /**
     * Handles binding of PreparedStatements
     */
    private class BindVariable {

        /**
         * All values are strings. Table.bind converts each one to its column's type when binding.
         * The outer class reads _columnName directly when building SQL.
         */
        public BindVariable(String columnName, String bindValue)
        {
            _columnName = columnName; _bindValue = bindValue;
        }

        private String _columnName = null;

        String getColumnName()
        {
            return _columnName;
        }

        void setColumnName(String columnName)
        {
            _columnName = columnName;
        }

        private String _bindValue = null;

        String getBindValue()
        {
            return _bindValue;
        }

        void setBindValue(String value)
        {
            _bindValue = value;
        }
    }

    /**
     * Utility class for sequence management.
     *
     */
    static class SequenceUtil {
        /**
         * Method getDBType.  Maps the database product name to a database type code.
         * @param conn
         * @return int
         * @throws Exception
         */
        private static int getDBType(Connection conn)
                throws Exception {
            // Maps the product name to a YFCDatabaseTypes code: 1 Oracle, 2 SQL Server, 3 DB2, 4 MySQL, 5
            // Informix. Any other name, or a null name, gives 0, which falls through to the
            // Oracle-style DUAL query.
            int nDBType = YFCDatabaseTypes.NO_DB;
            // Oracle, SQL Server and MySQL must match the whole name ignoring case. DB2 is a
            // case-sensitive prefix match, and Informix may appear anywhere in the name.
            String dbProdName = conn.getMetaData().getDatabaseProductName();
            if (dbProdName == null)
                return nDBType;
            if ("Microsoft SQL Server".equalsIgnoreCase(dbProdName))
                nDBType = YFCDatabaseTypes.SQL_SERVER;
            else if ("oracle".equalsIgnoreCase(dbProdName))
                nDBType = YFCDatabaseTypes.ORACLE;
            else if ("mysql".equalsIgnoreCase(dbProdName))
                nDBType = YFCDatabaseTypes.MYSQL;
            else if (dbProdName.startsWith("DB2"))
                nDBType = YFCDatabaseTypes.DB2;
            else if (dbProdName.indexOf("Informix") != -1)
                nDBType = YFCDatabaseTypes.INFORMIX;
            return nDBType;
        }

        /**
         * Returns the next value of the passed in database sequence.
         *
         * @param conn a connected connection
         * @param seqName the name of the database sequence
         * @return long the next sequence value
         */
        public static long getNextDBSeqNo(Connection conn, String seqName)
                throws Exception
        {
            String sDBSeqNoQry = null;
            int dbType = getDBType(conn);
            // On SQL Server, a stored procedure call returns the generated number.
            if(YFCDatabaseTypes.SQL_SERVER == dbType) {    //SQL Server.
                sDBSeqNoQry = "DECLARE @seqname CHARACTER(30),@generatedno INT; set @seqname='" + seqName
                        + "'; exec yfs_sp_getseqno @seqname,@generatedno OUTPUT; select @generatedno";
            }
            else if((YFCDatabaseTypes.DB2 == dbType) || (YFCDatabaseTypes.DB2_ISERIES == dbType)){ // DB2
                sDBSeqNoQry = "SELECT NEXTVAL FOR " + seqName + " FROM SYSIBM.SYSDUMMY1";
            }
            else if (YFCDatabaseTypes.INFORMIX == dbType) {  // INFORMIX
                sDBSeqNoQry = "SELECT " + seqName + ".NEXTVAL from systables WHERE tabid = 1";
            }
            else if (YFCDatabaseTypes.MYSQL == dbType) {  // MYSQL
                // The sequence is the row YFS_<name> of YFS_MYSQL_SEQ_KEY, as the DDL writes it
                // and the server takes it (YCPContext), so both count on one number.
                PreparedStatement updateStmt = conn.prepareStatement(
                        "UPDATE YFS_MYSQL_SEQ_KEY SET SEQ_NO=@val:=SEQ_NO+1 WHERE FIELD1=?");
                updateStmt.setString(1, "YFS_" + seqName);
                updateStmt.executeUpdate();
                updateStmt.close();
                sDBSeqNoQry = "SELECT @val";
            }
            else {
                sDBSeqNoQry = "SELECT " + seqName + ".NEXTVAL FROM DUAL";
            }

            ResultSet oRecSet;
            Statement stmt = conn.createStatement();
            // On SQL Server, the result is read from getGeneratedKeys unless the driver reports
            // version 1.1, in which case an ordinary query result is used.
            if (dbType == YFCDatabaseTypes.SQL_SERVER && useGeneratedKeysForSqlServer(conn)) {
                stmt.execute(sDBSeqNoQry);
                oRecSet = stmt.getGeneratedKeys();
            } else {
                oRecSet = stmt.executeQuery(sDBSeqNoQry);
            }

            // Takes column 1 of the first row as a long. An empty result throws with the query
            // text.
            if (oRecSet.next()) {
                long value = oRecSet.getLong(1);
                oRecSet.close();
                stmt.close();
                return value;
            }

            oRecSet.close();
            stmt.close();

            throw new Exception(G11N.getString("resources/afc", "No records found {1}",
                    new Object[] {sDBSeqNoQry}));
        } // end getNextDBSeqNo

        /**
         * Cached for all calls in the JVM from the first connection that asks. They are re-read
         * only while the major version is still 0.
         */
        private static int majorVersion = 0;
        private static int minorVersion = 0;
        private static boolean useGeneratedKeysForSqlServer(Connection conn) {
            try {
                // Metadata failures are rethrown as YFCException, which fails the sequence fetch.
                if (majorVersion == 0) {
                    majorVersion = conn.getMetaData().getDriverMajorVersion();
                    minorVersion = conn.getMetaData().getDriverMinorVersion();
                }
                // Generated keys are not used with driver version 1.1
                if (majorVersion == 1 && minorVersion == 1)
                    return false;
                else
                    return true;
            } catch (Exception e) {
                throw new YFCException(e);
            }
        }
    }

    private static Properties parseProperties(String poolId, YFCElement jdbcElement)
    {
        // Builds properties keyed as poolId.name. For example, pool P with param url=x yields
        // P.url=x.
        Properties props = new Properties();
        // Default the schema to an empty string
        props.put(poolId + ".schema", "");
        for (YFCElement elem : jdbcElement.getChildren("param"))
        {
            String name = elem.getAttribute("name");
            String value = elem.getAttribute("value");
            // Params with a blank name or value are dropped.
            if (YFCCommon.isStringVoid(name)
                    || YFCCommon.isStringVoid(value))
            {
                continue;
            }
            else if ("testOnReserveQuery".equals(name))
            {
                // A testOnReserveQuery param is reported and dropped. The key is then forced to
                // empty below, so a value from the defaults or the XML is never used.
                G11N.printString("resources/afc", "testOnReserveQuery property not supported on {1}",  new String[] {poolId});
                continue;
            }
            props.put(poolId + "." + name, value);
        }

        // Ensure 'testOnReserveQuery' is set to an empty string
        props.put(poolId + ".testOnReserveQuery", "");
        return props;
    }

    private void alterSchema(Connection conn)    throws SQLException
    {
        // Runs only in command-line mode. In properties mode the schema is left as
        // ConnectionService set it up.
        if (!_useCommandLineArguments)
            return;
        PreparedStatement ps = null;
        if (_dbType != null && _dbType.startsWith("DB2"))
        {
            // On DB2 the schema is switched only when one is set.
            if (!YFCCommon.isVoid(_schema))
            {
                String schemaStatement = "set current schema " + _schema;
                ps = conn.prepareStatement(schemaStatement);
                ps.execute();
            }
        }
        else if ("Oracle".equalsIgnoreCase(_dbType))
        {
            // On Oracle the statement is issued with whatever _schema holds. Any other database
            // keeps its default schema.
            String schemaStatement = "alter session set current_schema =" + _schema;
            ps = conn.prepareStatement(schemaStatement);
            ps.execute();
        }
        // ps stays null when no statement ran, so nothing needs closing.
        if (ps != null)
            ps.close();
    }
}
