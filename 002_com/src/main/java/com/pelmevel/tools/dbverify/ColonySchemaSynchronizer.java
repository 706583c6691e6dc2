/*
 * Compares each configured pool's live database schema with an entity repository read from XML,
 * then generates DDL to close the gaps and, if enabled, runs it. A run loads options from the
 * command line, an install directory or server configuration (online mode). It reads colony and
 * pool definitions from the PLT_DB_* tables or a colony XML file and builds the pool and colony
 * maps. It then synchronizes pools chosen by colony, pool id, table type or whole version.
 * Per-pool state such as _currentSchema, _sqlDelimiter and _fileNameMap is overwritten for each
 * pool, so pools are processed one after another.
 */
package com.pelmevel.tools.dbverify;

import com.ibm.sterling.G11N;
import com.obbenor.db.DiscoverSchema;
import com.obbenor.woodstock.util.frame.DBProps;
import com.obbenor.woodstock.util.frame.Manager;
import com.obbenor.woodstock.util.frame.jdbc.ConnectionService;
import com.obbenor.woodstock.util.frame.jdbc.JDBCPropertiesConfig;
import com.obbenor.woodstock.util.frame.jdbc.JDBCProps;
import com.obbenor.woodstock.util.frame.jdbc.SqlUtil;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Synchronize a database scheme with respect to the source
 * SI scheme. Work is done in phases:  The first step is to read
 * the connection parameters (db, username, password).
 * Then we read in the SI entity repository into memory.  The next
 * step is to read the entire scheme of the database.
 * After we have both repositories we can synchronize the two.
 * The last step is to generate the SQLs to synchronize the schemes.
 *
 */

public class ColonySchemaSynchronizer extends SchemaSynchronizer
{
	/**
	 * Set when no pool, colony or table type option narrows the run, and always by
	 * nonStaticEntryPoint; chooses the whole-version branches in synchronize.
	 */
	private boolean _synchAll;
	/**
	 * Read from the SYNC_BY_XML system property with Boolean.getBoolean, so only a value of "true"
	 * (any case) turns it on. When set, synchronize limits the run to colonies and pools named in
	 * the colony XML file.
	 */
	private boolean _syncByXML = false;
	private String _colonyToSynch;
	private String _poolToSynch;
	private String _currentSchema;
	private String _currentUsername;
	private String _encryptedBaseSchema;
	private String _tableTypeToSynch;
	private String _mode;
	/**
	 * Colony name mapped to its pools, with one list entry per schema mapping. A pool mapped for
	 * two table types therefore appears twice; synchronizePool's completed flag keeps it from
	 * being processed twice.
	 */
	private Map<String, List<Pool>> _colonies = new HashMap<String, List<Pool>>();
	/**
	 * Pool id mapped to its Pool. A later pool element with the same id replaces the earlier one,
	 * which is how the base pool added last by addDefaultColonyAndBasePool wins over a database
	 * row of the same id.
	 */
	private Map<String, Pool> _pools = new HashMap<String, Pool>();
	/**
	 * Static because main assigns it without an instance field in scope. True when
	 * checkForDatabaseConfiguration found complete colony data, which makes readColonyInformation
	 * read from the database instead of the XML file.
	 */
	private static boolean _preferDBOverColonyXML;
	/**
	 * Default pool name read once, when the class is loaded. Used to open the base connection when
	 * not running from command-line arguments, and as the source of default JDBC properties for
	 * every registered pool.
	 */
	private static String poolName = Manager.getProperty ("si_config", "DB_POOL"); //default pool name

	/**
	 * Every table type named in any schema mapping of the current version, duplicates included.
	 * getAllNonExplicitySupportedTableTypes reports the repository's table types that are missing
	 * from it.
	 */
	private List<String> _allExplicitlySupportedTableTypes = new ArrayList<String> ();

	public ColonySchemaSynchronizer ()
	{
		super();
		// Installs the log and script stores both on this instance, through the inherited fields,
		// and in the stores' static holders. Code that reaches them statically then sees the same
		// objects as this synchronizer.
		initForOnlineMode();
	}
	
	private void initForOnlineMode() {
    	//Set Logger store into the super class
    	onlineLogger = new DbVerifyLogStore();
    	//Set Script store into the super class
    	scriptStore = new DbVerifyScriptStore();
    	
    	DbVerifyLogStore.setLogger(onlineLogger);
    	DbVerifyScriptStore.setScriptStore(scriptStore);
    }

	@Override
	protected String getSchema() throws Exception
	{
		// Returns the schema of the pool being processed. synchronizePool sets it before the
		// inherited generator calls back here; makeColonyXmlFromDB sets it to the base schema.
		return _currentSchema;
	}

	@Override
	protected String getCurrentUsername () throws Exception
	{
		return _currentUsername;
	}

	@Override
	protected String getSqlServerProcedureOwner() {
		return _currentSchema;
	}

	@Override
	protected String getCatalog() throws Exception
	{
		// No catalog is used, so metadata lookups through the parent class are not narrowed by
		// catalog.
		return null;
	}

	public static void main (String[] args) throws Exception
	{
		// Marks the JVM as running this tool. PROCESSING_MODE is read before any instance exists,
		// so isOnlineMode gives the right answer while options load.
		System.setProperty( "DBVerify", "Y" );
		_processingMode = System.getProperty("PROCESSING_MODE");
		ColonySchemaSynchronizer css = new ColonySchemaSynchronizer();

		try
		{
			css.loadOptions (args);
			// GET_POOL_CONFIG only writes the current version's pool configuration to a file and
			// stops before any repository is read or DDL produced.
			if( "GET_POOL_CONFIG".equals (css._mode) )
			{
				css.emitPoolConfigXml ();
				return ;
			}
			_preferDBOverColonyXML = css.checkForDatabaseConfiguration ();
		}
		catch (Exception e)
		{
			// Online callers get the exception. From the command line the stack trace and usage
			// text are printed, and usage ends the JVM.
			if( isOnlineMode() )
				throw e;
			e.printStackTrace ();
			usage ();
		}

		// Order matters. The entity repository must be loaded before colonies are built, and
		// synchronize needs both _colonies and _pools filled by readColonyInformation.
		css.readXmlEntityRepository ();
		css.readColonyInformation ();
		
		css.synchronize ();
			
	}

	/**
	 * Entry for callers that already have options set on this instance. It always synchronizes the
	 * whole colony version and takes the base pool name from server configuration.
	 */
	public void nonStaticEntryPoint (String[] args) throws Exception
	{
		_synchAll = true;
		if( System.getProperty( "SYNC_BY_XML" ) != null )
		{
			_syncByXML = Boolean.getBoolean( "SYNC_BY_XML" );
		}

		_basePoolName = Manager.getProperty ("si_config", "DB_POOL");

		try
		{
			_preferDBOverColonyXML = checkForDatabaseConfiguration ();
		}
		catch (Exception e)
		{
			e.printStackTrace ();
			usage ();
		}

		readXmlEntityRepository ();
		readColonyInformation ();
		synchronize ();
			
	}

	private void emitPoolConfigXml()
	throws Exception
	{
		// Passing true keeps only pools mapped by a colony of the current version in the pools
		// section. Every pool row is still registered with the JDBC configuration.
		YFCDocument colonyConfigXmlDoc = makeColonyXmlFromDB(true);

		String colonyConfigXml = colonyConfigXmlDoc.getString();

		// Writes multischema.xml in the output directory unless a colony XML name was given. In
		// that case the file takes that name and is still placed in the output directory.
		String fileName = "multischema.xml";
		if(_colonyXml != null){
			fileName = _colonyXml;
	    	}

		PrintWriter pw = new PrintWriter(new File(_outdir.getAbsolutePath() + File.separator + fileName));
		pw.print( colonyConfigXml );
		pw.close();
	}

	/**
	 * Returns true only when PLT_DB_POOL, PLT_DB_COLONY and PLT_DB_COLONY_POOL all exist in the
	 * base schema and each holds at least one row. PLT_DB_COLONY must also have a row for the
	 * colony version, and for the requested colony id when one was given. The first failed check
	 * stops the scan and closes the connection before returning false.
	 */
	private boolean checkForDatabaseConfiguration()
	throws Exception
	{
		Connection baseConnection = null;

		boolean returnValue = true;

		String[] checkTables =
			{ "PLT_DB_POOL", "PLT_DB_COLONY", "PLT_DB_COLONY_POOL" };

		// Establish connection to the database
		Class.forName(_driver);
		if( _useCommandLineArguments )
			baseConnection = DriverManager.getConnection( _url, _username, _password );
		else
			baseConnection = ConnectionService.getInstance().getConnection(poolName);

		ResultSet rs = null;
		PreparedStatement ps = null;

		// Verify the tables exist and contain rows
		for( int i = 0; i < checkTables.length; i++ )
		{
			try
			{
				DatabaseMetaData dbmd = baseConnection.getMetaData();
				// Looks up the table by name in the base schema through JDBC metadata. An empty
				// result means the table is not there, so the row count is never tried.
				rs = dbmd.getTables(baseConnection.getCatalog(), _baseSchema, checkTables[i], null);
				if( !rs.next() )
				{
					returnValue = false;
					break;
				}
			}
			finally
			{
				if( rs != null )
					rs.close();
			}

			try
			{
				// The count query names the table without a schema, so the session schema is
				// switched to the base schema first. For databases other than DB2 and Oracle the
				// session is left unchanged.
				setCurrentSchema( baseConnection, _baseSchema, _encryptedBaseSchema );
				ps = baseConnection.prepareStatement( "select count(*) from " + checkTables[i] );
				ps.execute();

				rs = ps.getResultSet();
				if( rs.next() )
				{
					String count = rs.getString(1);
					// The count is read as a string and parsed, so any numeric type the driver
					// returns works here. Zero rows counts the same as a missing table.
					if( Integer.parseInt(count) < 1 )
					{
						returnValue = false;
						break;
					}
				}
				else
				{
					returnValue = false;
					break;
				}
			}
			finally
			{
				if( rs != null )
					rs.close();
				
				if( ps != null )
					ps.close();
				
			}
		}

		if( !returnValue )
		{
			baseConnection.close();
			return returnValue;
		}

		// Check to see if we have data for this colony
		try
		{
			// The colony id filter is added only when a single colony was requested. For example,
			// version "V1" with colony "C2" counts only rows that match both values.
			String sqlToCheckForColonyAndVersion = "SELECT COUNT(*) FROM PLT_DB_COLONY WHERE COLONY_VERSION=?";
			if( _colonyToSynch != null )
			{
				sqlToCheckForColonyAndVersion += " AND COLONY_ID = ?";
			}
			ps = baseConnection.prepareStatement( sqlToCheckForColonyAndVersion );
			ps.setString( 1, _colonyVersion );
			if( _colonyToSynch != null )
			{
				ps.setString( 2, _colonyToSynch );
			}
			ps.execute();

			rs = ps.getResultSet();
			if( rs.next() )
			{
				String count = rs.getString(1);
				if( Integer.parseInt(count) < 1 )
				{
					returnValue = false;
				}
			}
			else
			{
				returnValue = false;
			}
		}
		finally
		{
			rs.close();
			ps.close();
		}

		baseConnection.close();
		return returnValue;
	}

	/**
	 * Adds one <param name=".." value=".."/> child. This is the shape that Pool's constructor and
	 * parseProperties read back.
	 */
	private void addParam( YFCElement jdbcElem, String name, String value )
	{
		YFCElement param = jdbcElem.createChild("param");
		param.setAttribute( "name", name );
		param.setAttribute( "value", value );
	}

	/**
	 * Builds a colonyconfig document from the PLT_DB_* tables. Colonies come from rows of the
	 * current version, each with schema children for its pool and table-type mappings. Pools come
	 * from PLT_DB_POOL, and each stored POOL_CONFIG XML is copied under a pool element. Every pool
	 * row is also registered with JDBCPropertiesConfig, so ConnectionService can later open it by
	 * id. Any failure is rethrown as a YFCException.
	 */
	private YFCDocument makeColonyXmlFromDB( boolean onlyCurrentVersionPools )
	{
		try
		{
			YFCDocument colonyConfigXmlDoc = YFCDocument.createDocument("colonyconfig");
			Set<String> currentVersionPools = new HashSet<String>();

			Connection baseConnection = null;

			// Establish connection to the database
			Class.forName(_driver);
			if( _useCommandLineArguments )
				baseConnection = DriverManager.getConnection( _url, _username, _password );
			else
				baseConnection = ConnectionService.getInstance().getConnection(poolName);

			setCurrentSchema( baseConnection, _baseSchema, _encryptedBaseSchema );

			// Records the base schema as current, because this connection has just been switched
			// to it.
			_currentSchema = _baseSchema;

			// Get the top of the xml
			YFCElement topElement = colonyConfigXmlDoc.getDocumentElement();
			YFCElement poolsElement = topElement.createChild("pools");
			YFCElement colonies = topElement.createChild("colonies");

			PreparedStatement colonyStmt = baseConnection.prepareStatement("select COLONY_ID, DB_COLONY_KEY, COLONY_VERSION, PK_PREFIX, STATUS from PLT_DB_COLONY where COLONY_VERSION=?");
			colonyStmt.setString(1, _colonyVersion);
			ResultSet colonyRS = colonyStmt.executeQuery();
			while( colonyRS.next() )
			{
				String colonyId = colonyRS.getString("COLONY_ID");
				String colonyKey = colonyRS.getString("DB_COLONY_KEY");
				String colonyVersion = colonyRS.getString("COLONY_VERSION");
				String pkPrefix = colonyRS.getString("PK_PREFIX");
				String status = colonyRS.getString("STATUS");

				YFCElement colonyElement = colonies.createChild("colony");
				colonyElement.setAttribute("name", colonyId);
				colonyElement.setAttribute("version", colonyVersion);
				colonyElement.setAttribute("pkprefix", pkPrefix);
				colonyElement.setAttribute("status", status);

				// Mapping rows are joined through DB_COLONY_KEY, not COLONY_ID. Each mapping also
				// records its pool id, so the version filter below can tell which pools this
				// version uses.
				PreparedStatement mappingStmt = baseConnection.prepareStatement("SELECT POOL_ID, TABLE_TYPE from PLT_DB_COLONY_POOL where COLONY_KEY = ?");
				mappingStmt.setString(1, colonyKey);
				ResultSet mappingRS = mappingStmt.executeQuery();
				while( mappingRS.next() )
				{
					String poolId = mappingRS.getString("POOL_ID");
					String tableType = mappingRS.getString("TABLE_TYPE");

					YFCElement schemaElement = colonyElement.createChild("schema");
					schemaElement.setAttribute("poolid", poolId);
					schemaElement.setAttribute("tabletype", tableType);

					// Add the pool to the set
					currentVersionPools.add(poolId);
				}

				mappingRS.close();
				mappingStmt.close();
			}

			colonyRS.close();
			colonyStmt.close();

			// Query the pool configuration data
			Statement poolStatement = baseConnection.createStatement();
			ResultSet poolRS = poolStatement.executeQuery( "select POOL_ID, POOL_CONFIG from PLT_DB_POOL" );
			while( poolRS.next() )
			{
				String poolId = poolRS.getString( "POOL_ID" );
				String configString = poolRS.getString( "POOL_CONFIG" );

				YFCElement poolConfigElement = YFCDocument.getDocumentFor( configString ).getDocumentElement();

				// With the filter off, every pool is emitted. With it on, only pools collected
				// from this version's mappings are emitted, so pools used only by other versions
				// are left out.
				if( !onlyCurrentVersionPools
					|| (onlyCurrentVersionPools && currentVersionPools.contains(poolId)) )
				{
					YFCElement poolElement = poolsElement.createChild("pool");
					poolElement.setAttribute("id", poolId);

					YFCNode importedElement = poolElement.importNode( poolConfigElement );
					poolElement.appendChild(importedElement);
				}

				// Registration happens for every pool, whatever the filter decided above. This
				// lets the pool be opened by id later.
				Properties props = this.parseProperties(poolId, YFCDocument.parse(configString));

		        JDBCProps defaultProps = SqlUtil.getInstance().getProps( poolName );

		        // Encrypted property values are resolved before the configuration is added; the
		        // base pool's properties supply the defaults.
		        Manager.overrideEncryptedProperties(props);
		        
		        JDBCPropertiesConfig.getInstance().addConfiguration( props, defaultProps, true, false );

			}

			poolRS.close();
			poolStatement.close();

			// Close the base connection
			baseConnection.close();

			return colonyConfigXmlDoc;

		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
	}

    /**
     * Turns a pool's param elements into properties keyed "<poolId>.<name>". For example, pool
     * "P1" with param url yields the key "P1.url". The schema key starts as an empty string and is
     * replaced if a schema param exists. A param with an empty name aborts with an exception.
     */
    private Properties parseProperties(String poolId, YFCDocument poolCfg) {
        Properties props = new Properties();
        props.put(poolId + ".schema", "");
        for (YFCElement elem : poolCfg.getDocumentElement().getChildren("param")) {
            String name = elem.getAttribute("name");
            String value = elem.getAttribute("value");

            if (YFCCommon.isVoid(name)) {
                throw new YFCException("YFS10364", "name attribute");
            }

            // testOnReserveQuery is reported and skipped, and it is then always stored as an empty
            // string below. A configured value never reaches the pool.
            if( "testOnReserveQuery".equals( name ) )
            {
				if( isOnlineMode() )
					printDatedMessage( G11N.getString("resources/afc", "testOnReserveQuery property not supported on {1}", new String[] {poolId} ) );
				else
					G11N.printErrString("resources/afc", "testOnReserveQuery property not supported on {1}", new String[] {poolId} );
            	continue;
            }
            props.put(poolId + "." + name, value);
        }
        props.put(poolId + ".testOnReserveQuery", "");
        return props;
    }
	
	private void readColonyInformation()
	{
		YFCDocument colonyConfigXmlDoc = null;

		// Every colony and mapping is filtered by this version, so running without one is refused.
		if( _colonyVersion == null )
		{
			throw new YFCException( G11N.getString("resources/afc", "You must pass supply a colony version when running in multischema mode.") );
		}
		if( _preferDBOverColonyXML )
		{
			printDatedMessage(G11N.getString("resources/afc", "Colony Pool information source is Database..."));
			colonyConfigXmlDoc = makeColonyXmlFromDB( false );
		}
		else
		{
			printDatedMessage(G11N.getString("resources/afc", "Colony Pool information source is colony xml..."));

			// UNDEF_VALUE and INSTALL_COMPLETED are treated the same as no file given.
			if( _colonyXml == null || "UNDEF_VALUE".equals( _colonyXml ) || "INSTALL_COMPLETED".equals(_colonyXml) )
			{
				throw new YFCException( G11N.getString("resources/afc", "You must pass -colonyxml if the database does not already contain colony and pool configuration.") );
			}
			colonyConfigXmlDoc = YFCDocument.getDocumentFor( new File( _colonyXml ) );
		}

		this.initializeColonyInformation( colonyConfigXmlDoc );
	}

	/**
	 * Adds the base pool, built from the command-line or configured connection values, to the
	 * pools section. It then maps it as the METADATA table type of the colony named DEFAULT at the
	 * current version. When no document is supplied, a skeleton with a DEFAULT colony and pkprefix
	 * 20 is built locally and used for the rest of this call.
	 */
	private void addDefaultColonyAndBasePool( YFCDocument colonyConfigXmlDoc )
	{
		YFCElement defaultColonyElement = null;

		// If there is no information, this is a base install so we do this
		if( colonyConfigXmlDoc == null )
		{
			colonyConfigXmlDoc = YFCDocument.createDocument("colonyconfig");
			YFCElement docElement = colonyConfigXmlDoc.getDocumentElement();

			docElement.createChild("pools");
			YFCElement coloniesElement = docElement.createChild("colonies");

			defaultColonyElement = coloniesElement.createChild("colony");
			defaultColonyElement.setAttribute("name", "DEFAULT");
			defaultColonyElement.setAttribute("pkprefix", "20");
			defaultColonyElement.setAttribute("version", _colonyVersion);
		}

		// Get the top of the xml
		YFCElement topElement = colonyConfigXmlDoc.getDocumentElement();
		// The base pool is appended after any pools already present. initializeColonyInformation
		// reads it last, so it replaces a same-id pool in _pools.
		YFCElement poolsElement = topElement.getChildElement("pools");

		// Create the base pool element
		YFCElement basePoolElement = poolsElement.createChild("pool");
		basePoolElement.setAttribute("id", _basePoolName);
		YFCElement jdbcElem = basePoolElement.createChild( "jdbc" );

		// Create the params for the base pool
		addParam( jdbcElem, "url", _url );
		addParam( jdbcElem, "user", _username );
		addParam( jdbcElem, "password", _password );
		addParam( jdbcElem, "driver", _driver );
		addParam( jdbcElem, "schema", _baseSchema );

		// Create the default mapping
		if( defaultColonyElement == null )
		{
			YFCElement coloniesElement = topElement.getChildElement("colonies");
			YFCIterable<YFCElement> colonyIter = coloniesElement.getChildren();
			while( colonyIter.hasNext() )
			{
				YFCElement colonyElement = colonyIter.next();
				String colonyName = colonyElement.getAttribute("name");
				String colonyVersion = colonyElement.getAttribute("version");
				if( _colonyVersion.equals(colonyVersion) && "DEFAULT".equals(colonyName) )
				{
					defaultColonyElement = colonyElement;
					break;
				}
			}
		}
		if( defaultColonyElement != null )
		{
			YFCElement schemaElement = defaultColonyElement.createChild("schema");
			schemaElement.setAttribute("poolid", _basePoolName);
			schemaElement.setAttribute("tabletype", "METADATA");
		}
	}

	/**
	 * Fills _pools from every pool element and registers each pool's JDBC properties. It then
	 * fills _colonies from the colonies of the current version only. A mapping that names an
	 * undefined pool aborts the whole load. All failures surface as YFCException.
	 */
	private void initializeColonyInformation( YFCDocument colonyConfigXmlDoc )
	{
		this.addDefaultColonyAndBasePool( colonyConfigXmlDoc );

		try
		{
			YFCElement topElement = colonyConfigXmlDoc.getDocumentElement();

			YFCElement poolsElement = topElement.getChildElement("pools");
			YFCIterable<YFCElement> poolsIter = poolsElement.getChildren();
			while( poolsIter.hasNext() )
			{
				YFCElement nextPoolElement = poolsIter.next();
				Pool nextPool = new Pool(nextPoolElement);
				_pools.put( nextPool._poolId, nextPool );

				YFCElement jdbcElement = nextPoolElement.getChildElement("jdbc");
				// The jdbc element is serialized and parsed again so parseProperties gets a
				// document whose root holds the param children.
				Properties props = parseProperties(nextPool._poolId, YFCDocument.parse(jdbcElement.getString()));

		        JDBCProps defaultProps = SqlUtil.getInstance().getProps( poolName );
		        Manager.overrideEncryptedProperties(props);
		        JDBCPropertiesConfig.getInstance().addConfiguration( props, defaultProps, true, false );
			}

			YFCElement coloniesElement = topElement.getChildElement("colonies");
			YFCIterable<YFCElement> coloniesIter = coloniesElement.getChildren();
			while( coloniesIter.hasNext() )
			{
				YFCElement nextColonyElement = coloniesIter.next();
				String colonyname = nextColonyElement.getAttribute("name");
				String colonyVersion = nextColonyElement.getAttribute("version");

				// Colonies of other versions are skipped entirely, so their table types and pools
				// are never added.
				if( !_colonyVersion.equals(colonyVersion) )
				{
					continue;
				}

				List<Pool> poolsForColony = new ArrayList<Pool>();
				_colonies.put( colonyname, poolsForColony );

				YFCIterable<YFCElement> poolMappings = nextColonyElement.getChildren();
				while( poolMappings.hasNext() )
				{
					YFCElement nextPoolMapping = poolMappings.next();
					String poolid = nextPoolMapping.getAttribute("poolid");
					String tabletype = nextPoolMapping.getAttribute("tabletype");
					_allExplicitlySupportedTableTypes.add( tabletype );
					Pool thePool = _pools.get(poolid);
					if( thePool == null )
					{
						throw new YFCException( G11N.getString( "resources/afc", "The pool ''{1}'' is referenced by the colony ''{2}'' but the pool is not defined.", new String[]{poolid, colonyname}));
					}
					// A pool's table types grow by one for each mapping that uses it. For example,
					// two colonies mapping pool P1 to table type TT give P1 the list [TT, TT].
					thePool.addTableType(tabletype);
					poolsForColony.add(thePool);
				}

			}
		}
		catch(Exception e)
		{
			throw new YFCException(e);
		}
	}

	/**
	 * Chooses what to synchronize. The branches are tried in this order: version-wide filtered by
	 * the XML file, version-wide, one colony, one pool, one table type, then the colony list
	 * supplied for online mode. A pool reached more than once is processed only the first time.
	 */
	private void synchronize()
	{
		if( _synchAll && _colonyXml != null && _syncByXML )
		{
			// The file is read again here only to learn which colony names and pool ids it lists.
			// Their definitions still come from _colonies and _pools, so names not loaded for this
			// version are ignored.
			YFCDocument givenXML = YFCDocument.getDocumentFor( new File( _colonyXml ) );
			Map<String,Pool> affectedPools = new HashMap<String,Pool>();

			// Accumulate the pools from colonies so that we can synch
			// any pool that was configured at the right version.
			for( YFCElement eColony : givenXML.getDocumentElement().getElementsByTagName( "colony" ) )
			{
				String colonyId = eColony.getAttribute("name");
				List<Pool> pools = _colonies.get(colonyId);
				if( pools != null )
				{
					for( Pool pool : pools )
					{
						affectedPools.put( pool._poolId, pool );
					}
				}
			}
			// Accumulate the pools listed.
			for( YFCElement ePool : givenXML.getDocumentElement().getElementsByTagName( "pool" ) )
			{
				String poolId = ePool.getAttribute("id");
				Pool pool = _pools.get(poolId);
				if( pool != null )
				{
					affectedPools.put( pool._poolId, pool );
				}
			}

			if( affectedPools.isEmpty() )
			{
				// This is only a warning; the run continues and does nothing.
				G11N.printErrString("resources/afc", "WARNING:  Did not find any pools to synchronize for the colony version {1}.", new Object[]{_colonyVersion} );
			}
			// Synch to each affected pool
			for( Map.Entry<String,Pool> entry : affectedPools.entrySet() )
			{
				printDatedMessage( G11N.getString( "resources/afc", "Synchronizing pool by name: {1}", new String[] { entry.getKey() } ) );
				this.synchronizePool( entry.getValue() );
			}
		}
		else if( _synchAll )
		{
			printDatedMessage(G11N.getString("resources/afc", "Synchronizing all version {1} colonies.", new String[] {_colonyVersion}));
			Set<String> colonyNames = _colonies.keySet();
			Iterator<String> colonyNameIter = colonyNames.iterator();
			while( colonyNameIter.hasNext() )
			{
				String nextColonyName = colonyNameIter.next();
				List<Pool> pools = _colonies.get(nextColonyName);
				if( pools == null )
				{
					throw new YFCException(G11N.getString("resources/afc", "No colony exists with ColonyName:  {1}.", new String[] {nextColonyName}));
				}
				Iterator<Pool> poolIter = pools.iterator();
				boolean foundAtLeastOnePool = false;
				while( poolIter.hasNext() )
				{
					Pool nextPool = poolIter.next();
					this.synchronizePool(nextPool);
					foundAtLeastOnePool = true;
				}
				if( !foundAtLeastOnePool )
				{
					G11N.printErrString("resources/afc", "WARNING:  Did not find any pools to synchronize for the colony version {1}.", new Object[]{_colonyVersion} );
				}
			}
		}
		else if( _colonyToSynch != null  )
		{
			printDatedMessage(G11N.getString("resources/afc", "Synchronizing colony by name: {1}", new String[] { _colonyToSynch }));

			List<Pool> pools = _colonies.get(_colonyToSynch);
			if( pools == null )
			{
				throw new YFCException(G11N.getString("resources/afc", "No colony exists with ColonyName:  {1}.", new String[] {_colonyToSynch}));
			}
			Iterator<Pool> poolIter = pools.iterator();
			while( poolIter.hasNext() )
			{
				Pool nextPool = poolIter.next();
				this.synchronizePool(nextPool);
			}
		}
		else if( _poolToSynch != null )
		{
			try{
				printDatedMessage(G11N.getString("resources/afc", "Synchronizing pool by name: {1}", new String[] { _poolToSynch }));

				// An unknown pool id gives null here, and synchronizePool then throws for the null
				// pool.
				Pool pool = _pools.get(_poolToSynch);
				this.synchronizePool(pool);
			}catch(Exception e ){
				e.printStackTrace();
				throw new YFCException(e);
			}
		}
		else if( _tableTypeToSynch != null )
		{
			printDatedMessage(G11N.getString("resources/afc", "Synchronizing tabletype: {1}", new String[] { _tableTypeToSynch }));

			Set<String> colonyNames = _colonies.keySet();
			Iterator<String> colonyNameIter = colonyNames.iterator();
			while( colonyNameIter.hasNext() )
			{
				String nextColonyName = colonyNameIter.next();
				List<Pool> pools = _colonies.get(nextColonyName);
				if( pools == null )
				{
					throw new YFCException(G11N.getString("resources/afc", "No colony exists with ColonyName:  {1}.", new String[] {nextColonyName}));
				}
				Iterator<Pool> poolIter = pools.iterator();
				while( poolIter.hasNext() )
				{
					Pool nextPool = poolIter.next();
					if( nextPool.getTableTypes().contains(_tableTypeToSynch) )
					{
						// The pool's table types are replaced by just the requested one before it
						// is synchronized, so only that type's tables are generated. The change
						// stays on the Pool object.
						nextPool._tableTypes = new ArrayList<String>();
						nextPool._tableTypes.add(_tableTypeToSynch);
						this.synchronizePool(nextPool);
					}
				}
			}
		}
        /*
         * In online mode, synchronize every colony listed in the
         * colony list xml.
         */
		else if (isOnlineMode()) {
			printDatedMessage(G11N.getString("resources/afc",
					"Synchronizing colony for online mode"));
			// Get the colony names
			YFCElement colonyListE = _colonyListXml
			        .getChildElement("colonies");
			YFCNodeList<YFCElement> colonyList = colonyListE
			        .getElementsByTagName("colony");
			Iterator<YFCElement> itr = colonyList.iterator();
			while (itr.hasNext()) {
				YFCElement colony = itr.next();
				String colonyId = colony.getAttribute("name");
				printDatedMessage(G11N.getString("resources/afc",
						"Synchronizing colony by name: {1}",
						new String[] { colonyId }));
				List<Pool> pools = _colonies.get(colonyId);
				if (pools == null) {
					throw new YFCException(G11N.getString("resources/afc",
					        "No colony exists with ColonyName:  {1}.",
					        new String[] { colonyId }));
				}
				Iterator<Pool> poolIter = pools.iterator();
				while (poolIter.hasNext()) {
					Pool nextPool = poolIter.next();
					synchronizePool(nextPool);
				}
			}
		}
	}

	/**
	 * Returns the entity repository's table types that no schema mapping of this version names,
	 * keeping the repository's order and any repeats. For example, repository types [A, B, C] with
	 * mappings for A and C give [B]. The explicit list is filled by initializeColonyInformation,
	 * so calling this earlier lists every type.
	 */
	public List<String> getAllNonExplicitySupportedTableTypes()
	{
		List<String> erSupportedTableTypes = this._xmlEntityRepository.getAllSupportedTableTypes();
		Iterator<String> iter = erSupportedTableTypes.iterator();
		List<String> unsupportedList = new ArrayList<String>();
		while( iter.hasNext() )
		{
			String nextTableType = iter.next();
			if( !_allExplicitlySupportedTableTypes.contains(nextTableType) )
			{
				unsupportedList.add(nextTableType);
			}
		}

		return unsupportedList;
	}

	private void synchronizePool(Pool pool)
	{
		if( pool == null )
		{
			throw new YFCException(G11N.getString("resources/afc", "Attempt to synchronize null pool!"));
		}

		// A pool can be reached through several colonies; synchronize it only once.
		if( pool.getSynchCompleted() )
		{
			return;
		}

		// The flag is set before any work, so a pool that fails part way is still not retried
		// later in the same run.
		pool.setSynchCompleted(true);

		// The base pool always uses the base schema from the options. Other pools use their
		// configured schema, or one discovered through their connection when none is configured.
		if( !this._basePoolName.equals(pool.getPoolId()) )
		{
			_currentSchema = pool.getSchema();
		}
		else
		{
			_currentSchema = _baseSchema;
		}
		_currentUsername = pool.getPoolUsername();

		// Reading metadata opens the pool's connection. This sets the metadata that getDBType in
		// setPoolSqlDelimeter and generateScripts relies on, so this step must come first.
		EntityRepository dbER = readDbRepository(pool);

		 setPoolSqlDelimeter (pool);

		generateScripts(pool, dbER);

		// Online, DDL runs only when the ApplyDDL system property is "true" (any case). Offline,
		// applyScripts itself checks the -applyddl option.
		if( isOnlineMode() ) {
			String applyDDL = System.getProperty("ApplyDDL", "false");
                
			if (applyDDL.equalsIgnoreCase("true")) {
				applyScripts(pool);
			}
		} else {
			applyScripts (pool);
		}

		// Closing also clears the connection, so a later call to getConnection would open a new
		// one.
		pool.close();
	}

	/**
	 * Runs the generated scripts against the pool in a fixed order: text index drops, index drops,
	 * table changes, index adds, then text indexes and sequences. Each script is split into
	 * statements at delimiter lines and each statement runs through a prepared statement. Any
	 * failure prints the pending statement and aborts. Whatever state the run ends in, the
	 * connection is committed in the finally block.
	 */
	private void applyScripts( Pool pool )
	{
		if( !isOnlineMode() && !_applyDDL )
		{
			return;
		}

		long currentMillis = System.currentTimeMillis();

		printDatedMessage( G11N.getString( "resources/afc", "...Applying DDL for pool {1}", new String[] {pool.getPoolId() }));

		String[] orderedKeys = null;

		// Offline keys are the "alters" and "TextIndexModify" names used in the offline
		// _fileNameMap. Online keys are "TableChanges" and "TextIndexModifications", matching the
		// online map built in generateScripts.
		if (!isOnlineMode()) {
			if ("Y".equals(_separateIndexes)) {
				orderedKeys = new String[] { "TextIndexDrops", "IndexDrops",
						"alters", "IndexAdds", "UniqueIndexAdds",
						"TextIndexAdds", "Sequences", "TextIndexModify",
						"TextIndexUpdates", "UniqueIndexAdds" };
			} else {
				orderedKeys = new String[] { "TextIndexDrops", "IndexDrops",
						"alters", "IndexAdds", "TextIndexAdds", "Sequences",
						"TextIndexModify", "TextIndexUpdates" };
			}
		} else {

			if ("Y".equals(_separateIndexes)) {
				orderedKeys = new String[] { "TextIndexDrops", "IndexDrops",
						"TableChanges", "IndexAdds", "UniqueIndexAdds",
						"TextIndexAdds", "Sequences", "TextIndexModifications",
						"TextIndexUpdates", "UniqueIndexAdds" };
			} else {
				orderedKeys = new String[] { "TextIndexDrops", "IndexDrops",
						"TableChanges", "IndexAdds", "TextIndexAdds",
						"Sequences", "TextIndexModifications",
						"TextIndexUpdates" };
			}
		}

		PreparedStatement ps = null;
		StringBuffer nextStatement = new StringBuffer();

		try
		{
			setCurrentSchema( pool.getConnection(), pool.getSchema(), pool.getEncryptedPoolSchema() );
			String dbType = pool.getDBType();

			// With separate indexes the loop stops one short, so the second UniqueIndexAdds entry
			// at the end of the list is not read. For example, a ten-key list is read for indexes
			// 0 to 8.
			for( int i = 0; i < orderedKeys.length - ("Y".equals(_separateIndexes) ? 1 : 0); i++ )
			{
				String nextFileKey = orderedKeys[i];
				BufferedReader reader = null;
				if(isOnlineMode()) {
					StringWriter writer = (StringWriter) _fileNameMap.get(nextFileKey);
					// A missing or empty in-memory script is skipped, as is a missing file
					// offline.
					if(writer == null || writer.getBuffer() == null) {
						continue;
					}
					String str = writer.getBuffer().toString();
					if(YFCCommon.isVoid(str)) {
						continue;
					}

					reader = new BufferedReader(new StringReader(writer.getBuffer().toString()));
				}
				else {
					String nextFileName = (String) _fileNameMap.get(nextFileKey);
					printDatedMessage("\t" + G11N.getString("resources/afc", "DDL file: {1}", new String[] { _outdir.getAbsolutePath() + File.separator + nextFileName }));
					File nextFile = new File(_outdir, nextFileName);
					if( nextFile == null || !nextFile.exists() )
						continue;

					reader = new BufferedReader(new FileReader(nextFile));
				}

				while( reader.ready() )
				{
					String line = reader.readLine();
					if( line == null )
					{
						break;
					}

					// Lines are joined with a trailing space until a delimiter line ends the
					// statement. For example, "ALTER TABLE T" and "ADD C INT;" become "ALTER TABLE
					// T ADD C INT; " before the delimiter is stripped.
					nextStatement.append(line + " ");

					if( foundSQLDelimiter( line, dbType, pool ) )
					{
						String toRun = null;
						// Every occurrence of the delimiter text is removed from the statement,
						// not just the last one. Online, the pool's own delimiter is used when one
						// was set.
						if(isOnlineMode() && pool.getSqlDelimeter() != null) {
							toRun = nextStatement.toString().replace(pool.getSqlDelimeter(), "");
						}
						else
							toRun = nextStatement.toString().replace(_sqlDelimiter, "");

						// A statement whose first text is "-- " is discarded without running. Its
						// buffer is cleared so the next statement starts clean.
						if (toRun.startsWith("-- ")) {
							nextStatement = new StringBuffer();
							continue;
						}
						ps = pool.getConnection().prepareStatement( toRun );
						ps.execute();
						ps.close();

						// Each statement is checked for a DB2 reorg immediately after it runs.
						applyReorgsToDB2 (pool.getConnection (), dbType, toRun);
						
						nextStatement = new StringBuffer();
					}
				}
			}
		}
		catch(Exception e)
		{
			G11N.printErrString("resources/afc","Statement failed to execute: {}", new String[] { nextStatement.toString() } );
			throw new YFCException(e);
		}
		finally
		{
			try
			{
				if( pool.getConnection() != null && !pool.getConnection().isClosed() )
					pool.getConnection().commit();
			}
			catch(Exception e){}
			if( ps != null )
			{
				try {ps.close();}catch(Exception e){}				
			}
		}

		printDatedMessage( G11N.getString( "resources/afc", "...took: {1} milliseconds.", new String[] {String.valueOf(System.currentTimeMillis() - currentMillis)}) );
	}

	/**
	 * After a DB2 ALTER TABLE that does not mention VOLATILE, runs REORG TABLE through
	 * SYSPROC.ADMIN_CMD. The table name is the first word after "TABLE". For example, "ALTER TABLE
	 * ORDERS ADD X INT" gives ORDERS. Errors and warnings are only logged, so a failed reorg never
	 * stops the DDL run.
	 */
	private void applyReorgsToDB2 (Connection conn, String dbType, String toRun) {
		CallableStatement cs = null;
		String tableName = null;
		try{
			if(dbType.startsWith("DB2") && toRun.toUpperCase().contains("ALTER TABLE") && !(toRun.toUpperCase().contains("VOLATILE"))){
				String subSQL = toRun.substring( toRun.indexOf("TABLE")+5 ).trim();
				tableName = subSQL.substring( 0, subSQL.indexOf(" ") ).trim() ;
				printDatedMessage(G11N.getString("resources/afc", "Preparing Reorg statement for table: " + tableName));
				cs = conn.prepareCall("CALL SYSPROC.ADMIN_CMD ('REORG TABLE " + tableName +"')");
				cs.execute();
				SQLWarning sqlWarn  = cs.getWarnings();  
				if ( sqlWarn != null) { 
					printDatedMessage(G11N.getString("resources/afc", "Error on executing reorg statement for table : " + tableName));
					sqlWarn.printStackTrace();
				}
				else {
					printDatedMessage(G11N.getString("resources/afc", "Reorg statement executed successfully for table : " + tableName));
				}
			}
		}catch(Exception e){
			printDatedMessage(G11N.getString("resources/afc", "Error on executing reorg statement for table : " + tableName));
		}finally{
			try{
				if(cs != null)
					cs.close();
			}catch(Exception e) {}
		}
	}

	/**
	 * With per-pool delimiters off, the parent class decides. Otherwise a line ends a statement
	 * when it contains the pool's delimiter, or the global one if the pool has none. For SQL
	 * Server the trimmed line must equal the delimiter, ignoring case. So "  go  " ends a
	 * statement, while "PRINT 'GO'" does not.
	 */
	boolean foundSQLDelimiter( String line, String dbType, Pool pool  )
	{
		if( !usePoolSqlDelimeter )
		{
			return super.foundSQLDelimiter (line, dbType);
		}

		String sqlDelimiter = _sqlDelimiter;
		if( pool.getSqlDelimeter () != null )
		{
			sqlDelimiter = pool.getSqlDelimeter ();
		}
		
		boolean foundSQLDelimiter = line.indexOf ( sqlDelimiter ) != -1;

		if( foundSQLDelimiter )
		{
			if("Microsoft SQL Server".equalsIgnoreCase (dbType)) 
			{
				line = line.trim();
				if(!line.equalsIgnoreCase (sqlDelimiter) )
				{
					foundSQLDelimiter = false;
				}
			}
		}

		return foundSQLDelimiter;
	}

	/**
	 * Switches the session's default schema for DB2 and Oracle only. Other databases return early
	 * with nothing logged. The log shows the schema value passed in as encryptedSchema, not the
	 * decrypted one.
	 */
	private void setCurrentSchema( Connection con, String schema, String encryptedSchema ) throws Exception
	{
		String dbtype = con.getMetaData().getDatabaseProductName();
		PreparedStatement ps = null;

		if(dbtype != null && dbtype.startsWith("DB2")){
			String schemaStatement = "set current schema "+ schema;
			ps = con.prepareStatement( schemaStatement );
			ps.execute();
		}
		else if( "Oracle".equalsIgnoreCase(dbtype) ){
			String schemaStatement = "alter session set current_schema ="+ schema;
			ps = con.prepareStatement( schemaStatement );
			ps.execute();
		}
		else{
			return;
		}

		if( ps != null )
		{
			ps.close();
		}

		printDatedMessage( G11N.getString( "resources/afc", "Set connection schema to {1}", new String[] { encryptedSchema } ) );
	}
	
	
	/**
	 * Fills _fileNameMap with the script destinations for this pool and then calls the inherited
	 * generator with the pool's table types. Online, each key maps to a writer from the script
	 * store. Offline, each key maps to a file name such as "EFrame_P1_TableChanges.sql" for pool
	 * P1, with the output directory stored under OutputDirectory. Any exception is wrapped in a
	 * YFCException.
	 */
	private void generateScripts ( Pool pool, EntityRepository dbER )
	{

		try
		{
			Connection connection = pool.getConnection();
			String dbType = pool.getDBType();
			// The pool id, not the database schema, is used in every file and writer name.
			String schemaName = pool.getPoolId();
			String poolId = pool.getPoolId();

			if(isOnlineMode()){
            	// Online, the map is created once and its entries are overwritten for each pool.
            	// Offline, a new map is built for each pool.
            	if(_fileNameMap== null) {
            		_fileNameMap = new HashMap <>();
            	}
            	_fileNameMap.put("OutputDirectory", "NONE"); 
            	_fileNameMap.put("Updates", scriptStore.getWriter("UpdateQueries", "EFrame_" + schemaName + "_UpdateQueries.sql", poolId));
            	_fileNameMap.put("DropList", scriptStore.getWriter("drops", "EFrame_" + schemaName + "_Drops.lst", poolId));
            	_fileNameMap.put("TableChanges", scriptStore.getWriter("alters", "EFrame_" + schemaName + "_TableChanges.sql", poolId));
            	_fileNameMap.put("Sequences", scriptStore.getWriter("Sequences", "EFrame_" + schemaName + "_Sequence.sql", poolId));
            	_fileNameMap.put("IndexDrops", scriptStore.getWriter("IndexDrops", "EFrame_" + schemaName + "_IndexDrops.sql", poolId));
            	_fileNameMap.put("IndexAdds", scriptStore.getWriter("IndexAdds", "EFrame_" + schemaName + "_IndexAdds.sql", poolId));
            	_fileNameMap.put("TextIndexDrops", scriptStore.getWriter("TextIndexDrops", "EFrame_"+ schemaName +"_TextIndexDrops.sql", poolId));
            	_fileNameMap.put("TextIndexAdds", scriptStore.getWriter("TextIndexAdds", "EFrame_"+ schemaName +"_TextIndexAdds.sql", poolId));
            	_fileNameMap.put("TextIndexUpdates", scriptStore.getWriter("TextIndexUpdates", "EFrame_"+ schemaName +"_TextIndexUpdates.sql", poolId));
            	_fileNameMap.put("TextIndexModifications", scriptStore.getWriter("TextIndexModify", "EFrame_"+ schemaName +"_TextIndexModify.sql", poolId));
            } else {
				_fileNameMap = new HashMap<>();
				_fileNameMap.put("OutputDirectory", _outdir);
				_fileNameMap.put("UpdateQueries", "EFrame_" + schemaName + "_UpdateQueries.sql");
				_fileNameMap.put("drops", "EFrame_" + schemaName + "_Drops.lst");
				_fileNameMap.put("alters", "EFrame_" + schemaName + "_TableChanges.sql");
				_fileNameMap.put("Sequences", "EFrame_" + schemaName + "_Sequence.sql");
				_fileNameMap.put("IndexDrops", "EFrame_" + schemaName + "_IndexDrops.sql");
				_fileNameMap.put("IndexAdds", "EFrame_" + schemaName + "_IndexAdds.sql");
				_fileNameMap.put("TextIndexDrops", "EFrame_" + schemaName + "_TextIndexDrops.sql");
				_fileNameMap.put("TextIndexAdds", "EFrame_" + schemaName + "_TextIndexAdds.sql");
				_fileNameMap.put("TextIndexUpdates", "EFrame_" + schemaName + "_TextIndexUpdates.sql");
				_fileNameMap.put("TextIndexModify", "EFrame_" + schemaName + "_TextIndexModify.sql");
			}
			// Unique index scripts get their own entries only when separate indexes is Y.
			// applyScripts reads UniqueIndexAdds only in that case.
			if (_separateIndexes != null && _separateIndexes.equalsIgnoreCase("Y"))
            {
					if(isOnlineMode()){
						_fileNameMap.put("UniqueIndexDrops", scriptStore.getWriter("UniqueIndexDrops", "EFrame_"+schemaName+"_UniqueIndexDrops.sql", poolId));
						_fileNameMap.put("UniqueIndexAdds", scriptStore.getWriter("UniqueIndexAdds", "EFrame_"+schemaName+"_UniqueIndexAdds.sql", poolId));                		}
					else {
						_fileNameMap.put("UniqueIndexDrops", "EFrame_" + schemaName + "_UniqueIndexDrops.sql");
						_fileNameMap.put("UniqueIndexAdds", "EFrame_" + schemaName + "_UniqueIndexAdds.sql");
					}
            }
			//finally call to super's method
			invokeSchemaGenerator( dbER, connection, dbType, pool.getTableTypes () );
		}
		catch( Exception e )
		{
			throw new YFCException(e);
		}
	}

 	  /**
 	   * Prints the command-line options to the error stream. The JVM exits with -1 only when not
 	   * in online mode, so online callers return normally.
 	   */
 	  public static void usage() {
   	  		G11N.printErrString("resources/afc","Usage:  com.pelmevel.tools.dbverify.ColonySchemaSynchronizer ");
	        G11N.printErrString("resources/afc","\t[ -entitydir < The full path to the entity repository directory > ]");
	        G11N.printErrString("resources/afc","\t[ -datatypes  < The full path to the datatypes file >]");
	        G11N.printErrString("resources/afc","\t[ -outdir < The full path to the directory where scripts should be written > ]");
	        G11N.printErrString("resources/afc","\t[ -username < The database username > ]");
	        G11N.printErrString("resources/afc","\t[ -password < The database password > ]");
	        G11N.printErrString("resources/afc","\t[ -driver < The database driver class name > ]");
	        G11N.printErrString("resources/afc","\t[ -url < The database jdbc url > ] ");
	        G11N.printErrString("resources/afc","\t[ -pool < A name of a pool to synchronized > ]");
	        G11N.printErrString("resources/afc","\t[ -tabletype < A table type to synchronize > ]");
	        G11N.printErrString("resources/afc","\t[ -ColonyId < A colony to synchronize  > ]");
	        G11N.printErrString("resources/afc","\t[ -colonyxml < The full path to the colony xml file > ]");
	        G11N.printErrString("resources/afc","\t[ -applyddl < Whether or not the program should execute the DDL it generates. (true/false) > ]");
	        G11N.printErrString("resources/afc","\t[ -textindextype < > ]");
	        G11N.printErrString("resources/afc","\t[ -separateindexes < Put unique indexes in a different file from non-unique indexes. > ]");
	        G11N.printErrString("resources/afc","\t[ -multibyte < Wether or not to support multibyte by multiplying column lengths. (Y/N)> ]");
	        G11N.printErrString("resources/afc","\t[ -casesensitive <> ]");
	        G11N.printErrString("resources/afc","\t[ -ORACLE_USE_BLOB < Use BLOB datatype on Oracle instead of LONG RAW > ]");
	        G11N.printErrString("resources/afc","\t[ -ORACLE_NLS_LENGTH_SEMANTICS < Setting of NLS_LENGTH_SEMANTICS in the Oracle database (BYTE/CHAR)> ]");
       		if (!isOnlineMode())
      	 			System.exit(-1);
   	 	}
 
	/**
	 * Fills the inherited option fields from one of three sources: server configuration online,
	 * the install directory when no arguments are given, or parsed arguments. Each path ends by
	 * decrypting encrypted connection values. With arguments, entitydir, username, password,
	 * driver, url, datatypes, schema, basepoolname and colonyversion are required, and the first
	 * missing one throws.
	 */
	private void loadOptions (String[] args)
	throws Exception 	
	{

        if( isOnlineMode() )
        {
        	loadOptionsForOnlineMode();

            checkForEncryption ();

        	return;
        }
		
		if( args.length == 0 )
		{
			initializeFromInstallDir();
			
			checkForEncryption ();

		}
		else
		{
	        ArgumentParser ap = new ArgumentParser(args);
	        _options = ap.getOptions();

			_entityDir = _options.get("entitydir");
	        if (_entityDir==null)
	            throw new Exception(G11N.getString("resources/afc","-entitydir required.") );
	        
	        String outdir = _options.get("outdir");
	        if (outdir==null)
	            outdir = ".";
	        printDatedMessage( G11N.getString("resources/afc", "Using output dir: {1}", new String[]{outdir}));
	        _outdir = new File(outdir);

	        _username = _options.get("username");
	        if (_username==null)
	            throw new Exception(G11N.getString("resources/afc","-username required."));

	        _password = _options.get("password");
	        if (_password==null)
	            throw new Exception(G11N.getString("resources/afc","-password required."));

	        _driver = _options.get("driver");
	        if (_driver==null)
	            throw new Exception(G11N.getString("resources/afc","-driver required."));

	        _url = _options.get("url");
	        if (_url==null)
	            throw new Exception(G11N.getString("resources/afc","-url required."));

	        _datatypes = _options.get("datatypes");
	        if (_datatypes==null)
	            throw new Exception(G11N.getString("resources/afc","-datatypes required."));
	
	        _dbName = _options.get("DBNAME");
	        _baseSchema = _options.get("schema");
	        if (_baseSchema==null)
	            throw new Exception(G11N.getString("resources/afc","-schema required."));

	        _basePoolName = _options.get("basepoolname");
	        if (_basePoolName==null)
	            throw new Exception(G11N.getString("resources/afc","-basepoolname required."));

	        _colonyVersion = _options.get("colonyversion");
	        if( _colonyVersion == null )
	            throw new Exception(G11N.getString("resources/afc","-colonyversion required."));
	
	        _colonyXml = _options.get("colonyxml");
	        System.out.println("_colonyXml=" + _colonyXml);
	
	        _poolToSynch = _options.get("pool");
	        _colonyToSynch = _options.get("ColonyId");
	        _tableTypeToSynch = _options.get("tabletype");
	        // No narrowing option at all means the whole colony version is synchronized.
	        if( _poolToSynch == null && _colonyToSynch == null && _tableTypeToSynch == null )
	        {
	            _synchAll = true;
	        }
	
	        if( System.getProperty( "SYNC_BY_XML" ) != null )
	        {
	            _syncByXML = Boolean.getBoolean( "SYNC_BY_XML" );
	        }
	
	        String applyDDL = _options.get("applyddl");
	        if( applyDDL != null )
	        {
	        	// Boolean.valueOf gives true only for "true", ignoring case. Any other text turns
	        	// DDL application off.
	        	_applyDDL = Boolean.valueOf(applyDDL);
	        }
	
	        // All these are optional and have default values.
	        String outdirname = getOptionWithDefaulting("outdir", ".");
	        _outdir = new File( outdirname );
	
	        _textIndexType = getOptionWithDefaulting("textindextype","");
	        _oracleUseBlob = getOptionWithDefaulting ("ORACLE_USE_BLOB", "true");
	        _caseSensitive = getOptionWithDefaulting ("casesensitive", "N");
	        if (_caseSensitive != null && "Y".equalsIgnoreCase (_caseSensitive)) {
	        		_options.put("CS", "Y");
	        } else {
	        		_options.put("CS", "N");
	        }
	        _separateIndexes = getOptionWithDefaulting ("separateindexes", "N");
	        if (_separateIndexes != null && _separateIndexes.equalsIgnoreCase("Y")) {
	        		_options.put("seperateIndices", "Y");
	        } else {
	        		_options.put("seperateIndices", "N");
	        }
	
	        // Only "Y" sets Dmultibyte to Y, so the default "false" and any other value map to N.
	        _multibyte = getOptionWithDefaulting("multibyte", "false");
	        if (_multibyte != null && _multibyte.equalsIgnoreCase("Y")) {
	        		_options.put("Dmultibyte", "Y");
	        } else {
	        		_options.put("Dmultibyte", "N");
	        }
	        // Put datatypes in the options so it will be available later.
	        _options.put("DT", _datatypes);
	
	        // The sql.delimiter system property overrides the inherited default delimiter.
	        // setPoolSqlDelimeter may replace it per pool later.
	        String delimiter = System.getProperty("sql.delimiter");
	        if( delimiter != null )
	        	_sqlDelimiter = delimiter;
	
			_textSearch = getOptionWithDefaulting( "textsearch", "false" );
	
	        installDir = _options.get("INSTALL_DIR");
	        // Captured before checkForEncryption decrypts _baseSchema, so log lines show the
	        // schema as it was supplied.
	        _encryptedBaseSchema = _baseSchema;
	        _mode = _options.get("mode");
			checkForEncryption ();        
		}
    }

    /**
     * Builds the option set from server configuration instead of arguments. It reads the base
     * pool's connection values, DDL tuning flags and the colony version, which falls back from the
     * COLONY_VERSION system property to multischema.version. It also reads the colony XML location
     * and the colony list passed as a system property. Several settings are copied into system
     * properties only when configured.
     */
    private void loadOptionsForOnlineMode()
    {
        if(_options == null) {
        	_options = new HashMap<String, String>();
        }

        _options.put("OnlineMode", "true");
        // DT is set to OnlineMode rather than a datatypes file path.
        _options.put("DT", "OnlineMode");

        DBProps props = Manager.getDBProperties();
        
        String basePoolName = Manager.getProperty ("si_config", "DB_POOL");

        _username = props.getProperty( basePoolName+".user" );
        _encryptedUserName = _username;
        _password = props.getProperty( basePoolName+".password" );
        _url = props.getProperty( basePoolName+".url" );
        _encryptedUrl = _url;
        _driver = props.getProperty( basePoolName+".driver" );	
        _baseSchema = Manager.getProperty ("si_config", "DB_SCHEMA_OWNER");


	String commentDropSementics = Manager.getProperty ("si_config", "COMMENT_DROP_STATEMENTS");
	if (!YFCCommon.isVoid(commentDropSementics))
        	System.setProperty ("COMMENT_DROP_STATEMENTS", commentDropSementics);
        
        String indexNotCreated = Manager.getProperty ("si_config", "INDEXES_NOT_CREATED");
	if (!YFCCommon.isVoid(indexNotCreated))
        	System.setProperty ("INDEXES_NOT_CREATED", indexNotCreated);
  
        String suppressIndexDrops = Manager.getProperty ("si_config", "SUPPRESS_INDEX_DROPS");
	
	if (!YFCCommon.isVoid(suppressIndexDrops))
        	System.setProperty ("SUPPRESS_INDEX_DROPS", suppressIndexDrops);
        
        String oracleUseBlob = Manager.getProperty ("si_config", "ORACLE_USE_BLOB");
        if (YFCCommon.isVoid (oracleUseBlob))
       	 	_oracleUseBlob = "true";
        else
    	    _oracleUseBlob = oracleUseBlob;
        
        _options.put("ORACLE_USE_BLOB", _oracleUseBlob);
        String multibyte = Manager.getProperty ("si_config", "SUPPORT_MULTIBYTE");
        if (YFCCommon.isVoid (multibyte))
       	 	_multibyte = "N";
        else
   	    	_multibyte = multibyte;
        
        _separateIndexes = Manager.getProperty ("si_config", "SEPARATE_INDEXES");
        _caseSensitive = Manager.getProperty ("si_config", "CASE_SENSITIVE");
        _textIndexType = Manager.getProperty ("si_config", "TEXT_INDEX_TYPE");
        _options.put ("TEXT_INDEX_TYPE", _textIndexType);
        _oracleNLSLengthSemantics = Manager.getProperty ("si_config", "ORACLE_NLS_LENGTH_SEMANTICS");
        _textSearch = Manager.getProperty("si_config", "TEXT_SEARCH_ENABLED");
        _dbName = System.getProperty("DBNAME");
        
        _options.put ("ORACLE_NLS_LENGTH_SEMANTICS", _oracleNLSLengthSemantics);

        if (_multibyte != null && _multibyte.equalsIgnoreCase("Y")) {
    		_options.put("Dmultibyte", "Y");
        } else {
    		_options.put("Dmultibyte", "N");
        }
        
        if (_separateIndexes != null && _separateIndexes.equalsIgnoreCase("Y")) {
    		_options.put("seperateIndices", "Y");
        } else {
    		_options.put("seperateIndices", "N");
        }
		if (_caseSensitive != null && "Y".equalsIgnoreCase (_caseSensitive)) {
        		_options.put("CS", "Y");
        } else {
        		_options.put("CS", "N");
        }

		String allowReorg = Manager.getProperty ("si_config", "DB2_ALLOW_REQUIRE_REORG_STMTS");
		if (!YFCCommon.isVoid(allowReorg)) {
			// Any non-empty value configured for this key sets the system property to "false",
			// whatever the configured value is.
			System.setProperty("DB2_ALLOW_REQUIRE_REORG_STMTS", "false");
		}

		String db2MaxIndexLength = Manager.getProperty ("si_config", "DB2_MAX_INDEX_LENGTH");
		if (!YFCCommon.isVoid(db2MaxIndexLength)) {
			System.setProperty("DB2_MAX_INDEX_LENGTH", db2MaxIndexLength);
		}
		

		_colonyVersion = System.getProperty("COLONY_VERSION");
		if ( _colonyVersion == null || "UNDEF_VALUE".equals (_colonyVersion)) {
			_colonyVersion = Manager.getProperty ("si_config", "multischema.version");
		}

		String logDDL = Manager.getProperty ("si_config", "DBVERIFY_LOG_DDL");
		boolean bLogDDL = true;
		// DDL logging is on unless the setting is empty or "false"; the result is always published
		// as log.ddl.
		if (YFCCommon.isVoid(logDDL) ||  logDDL.equalsIgnoreCase("false")) {
			bLogDDL = false;
		}
		System.setProperty("log.ddl", String.valueOf(bLogDDL));

		String suppressCharToNCharAlt = Manager.getProperty ("si_config", "SUPPRESS_CHAR_TO_NCHAR_ALTERATIONS");
		if (!YFCCommon.isVoid(suppressCharToNCharAlt)) {
			System.setProperty("SUPPRESS_CHAR_TO_NCHAR_ALTERATIONS", suppressCharToNCharAlt);
		}
		
		String suppressVarcharToNVarcharAlt = Manager.getProperty ("si_config", "SUPPRESS_VARCHAR2_TO_NVARCHAR_ALTERATIONS");
		if (!YFCCommon.isVoid(suppressVarcharToNVarcharAlt)) {
			System.setProperty("SUPPRESS_VARCHAR2_TO_NVARCHAR_ALTERATIONS", suppressVarcharToNVarcharAlt);
		}
		
		String suppressMySqlDoubleSize = Manager.getProperty ("si_config", "SUPPRESS_MYSQL_DOUBLE_SIZE_AND_DECIMAL_DIGITS");
		if (!YFCCommon.isVoid(suppressMySqlDoubleSize)) {
			System.setProperty("SUPPRESS_MYSQL_DOUBLE_SIZE_AND_DECIMAL_DIGITS", suppressMySqlDoubleSize);
		}

        _applyDDL = Manager.getBooleanProperty("si_config", "multischema.applyddl", true);
        // The colony XML location comes from the options first, then the COLONY_XML system
        // property, then multischema.file.
        _colonyXml = _options.get("colonyxml");
        if (YFCCommon.isStringVoid(_colonyXml))
        {
        _colonyXml = System.getProperty("COLONY_XML");
			if (YFCCommon.isStringVoid(_colonyXml))
				_colonyXml = Manager.getProperty("si_config",
				        "multischema.file");
        }
        _basePoolName = Manager.getProperty ("si_config", "DB_POOL");
        try {
			_colonyListXml = YFCDocument.parse(System.getProperty(
			        "COLONY_LIST_XML")).getDocumentElement();
		} catch (Exception e) {
			// A missing or unreadable COLONY_LIST_XML stops online loading, because the online
			// branch of synchronize needs this list.
			throw new RuntimeException(G11N.getString("resources/afc",
			        "Exception while parsing colonyListXml"));
		}

        String delimiter = System.getProperty("sql.delimiter");
        if( delimiter != null )
        	_sqlDelimiter = delimiter;

		String multiDbEnable  = Manager.getProperty ("si_config", "multischema.multivendor.enabled");
		if ( multiDbEnable != null && multiDbEnable.equalsIgnoreCase("true")) {
			// Only with multivendor enabled do pools get their own delimiters in
			// setPoolSqlDelimeter and foundSQLDelimiter.
			usePoolSqlDelimeter = true;
		}

        _options.put("COLONY_LIST_XML", System.getProperty("COLONY_LIST_XML"));
    }

    /**
     * Returns the option value, or the given default when it is absent. textsearch is the
     * exception: its fallback is the TEXT_SEARCH_ENABLED system property, defaulting to "false",
     * and the passed default is ignored.
     */
    private String getOptionWithDefaulting (String optionName, String defaultValue)
    {
        String returnValue = _options.get (optionName);
        if (returnValue == null)
   	   	{
        	if( "textsearch".equals(optionName) ) 
        	{
				returnValue = System.getProperty("TEXT_SEARCH_ENABLED", "false");
        	    return returnValue;
	   	   	}
           	returnValue = defaultValue;
        }
        return returnValue;
    }

	/**
	 * Reads the pool's live schema into a metadata document and loads it into a new repository.
	 * Offline, the document is also saved as EFrame_Reverse_<poolId>.xml in the output directory.
	 * A failure to write that file is only logged and does not stop the repository load.
	 */
	private EntityRepository readDbRepository( Pool pool )
	{
        //read metadata from db
		EntityRepository dbRepository = new EntityRepository(true);
		if(isOnlineMode())
			dbRepository.setOnlineMode(true);
		
		Connection connection = pool.getConnection();
		String dbType = pool.getDBType();

		printDatedMessage(
				G11N.getString("resources/afc", "...Getting metadata from database for pool {1}. This is time consuming. Please wait...", new String[] {pool.getPoolId()}));
		YFCDocument aDoc = getMetaDataDocumentFromDatabase (connection, dbType, dbRepository);

		try {
			if(!isOnlineMode()) {
				PrintWriter dmmy;
				dmmy = new PrintWriter(
						new FileOutputStream(_outdir.getAbsolutePath() + File.separator + "EFrame_Reverse_" + pool.getPoolId() + ".xml"));
				dmmy.print(aDoc.getString());
				dmmy.close();
			}
		} catch (Exception e) {
			printDatedMessage(G11N.getString("resources/afc", "WARNING:  Unable to produce reverse xml!"));
		}
		
		dbRepository.processXML(aDoc);
		return dbRepository;
	}

	/**
	 * One connection pool: its connection settings from a jdbc element, the table types mapped to
	 * it, a lazily opened connection, and the delimiter and completed flag used during
	 * synchronization. The _encrypted* fields keep the values as configured for logging, while the
	 * plain fields hold the decrypted values used to connect.
	 */
	private class Pool
	{
		private boolean _synchCompleted = false;

		private String _poolId;
		private String _poolUsername;
		private String _encryptedPoolUserName;
		private String _poolPassword;
		private String _poolDriverClass;
		private String _poolURL;
		private String _encryptedPoolURL;
		private String _poolSchema;
		private String _encryptedPoolSchema;
		private String _poolSqlDelimiter = null;

		YFCElement _jdbcElement = null;

		Connection _connection = null;
		DatabaseMetaData _dbmd = null;
		JdbcMetaDataInfo _info = null;
		List<String> _tableTypes = new ArrayList<String>();

		/**
		 * Errors while closing are ignored. Clearing the field lets getConnection open a fresh
		 * connection if it is called again.
		 */
		void close()
		{
			try
			{
				printDatedMessage(G11N.getString("resources/afc", "...Closing connection for pool:  {1}", new String[]{_poolId}) + "\n");
				_connection.close();
				_connection = null;
			}
			catch(Exception e){}
		}

		/**
		 * Reads user, password, driver, url and schema params from the jdbc element and ignores
		 * other names. A pool element without a jdbc child is rejected. Decryption runs last,
		 * after the configured forms are copied for logging.
		 */
		Pool( YFCElement poolElement )
		{
			_poolId = poolElement.getAttribute("id");
			_jdbcElement = poolElement.getChildElement("jdbc");

			if( _jdbcElement == null )
			{
				throw new YFCException(G11N.getString( "resources/afc", "Colony XML Pool definition: {1} missing the ''jdbc'' element that defines the connection settings.", new String[] {_poolId} ));
			}

			YFCNodeList<YFCElement> elem = _jdbcElement.getElementsByTagName("param");
			Iterator<YFCElement> iter = elem.iterator();
			while( iter.hasNext() )
			{
				YFCElement paramElement = iter.next();

				String paramName = paramElement.getAttribute("name");
				String paramValue = paramElement.getAttribute("value");

				if( "user".equals(paramName) )
				{
					_poolUsername = paramValue;
					_encryptedPoolUserName = _poolUsername;
				}
				else if( "password".equals(paramName) )
				{
					_poolPassword = paramValue;
				}
				else if( "driver".equals(paramName) )
				{
					_poolDriverClass = paramValue;
				}
				else if( "url".equals(paramName) )
				{
					_poolURL = paramValue;
					_encryptedPoolURL = _poolURL;
				}
				else if( "schema".equals(paramName) )
				{
					_poolSchema = paramValue;
					_encryptedPoolSchema = _poolSchema;
				}
			}

			this.checkForPoolEncryption();
		}

        /**
         * When any setting is marked "encrypted:", the vendorFile system property is first
         * defaulted under the install directory, then each marked value is decrypted. Password and
         * user must start with the marker; the URL may contain it anywhere.
         */
        private void checkForPoolEncryption()
        {
            if((_poolPassword != null && _poolPassword.startsWith("encrypted:")) ||
               (_poolUsername != null && _poolUsername.startsWith("encrypted:")) ||
               (_poolURL != null && _poolURL.contains("encrypted:")) ||
               (_poolSchema != null && _poolSchema.startsWith("encrypted:")))
            {
                if( YFCCommon.isVoid(System.getProperty("vendorFile")) )
                {
                    System.setProperty("vendorFile", installDir+"/properties/servers.properties");
                }

                if( _poolPassword != null && _poolPassword.startsWith("encrypted:") )
                {
                    _poolPassword = decryptPoolProperties(_poolPassword);
                }

                if( _poolUsername != null && _poolUsername.startsWith("encrypted:") )
                {
                    _poolUsername = decryptPoolProperties(_poolUsername);
                }

                if( _poolURL != null && _poolURL.contains("encrypted:") )
                {
                    _poolURL = decryptPoolProperties(_poolURL);
                }

                if( _poolSchema != null && _poolSchema.contains("encrypted:") )
                {
                    _poolSchema = decryptPoolProperties(_poolSchema);
                }
            }
        }

        private String decryptPoolProperties(String enValue)
        {
            return Manager.getDecryptedProperty(enValue);
        }


		/**
		 * Logs the connection settings in their configured form and loads the driver class if one
		 * is named. The base pool in command-line mode connects with the top-level url, user and
		 * password. Other pools are opened by id through ConnectionService, the id under which
		 * initializeColonyInformation registered them. Connection and driver failures become
		 * YFCExceptions with a message.
		 */
		private void initializeDriverAndConnection()
		{
			try
			{
				printDatedMessage(G11N.getString("resources/afc", "...Initializing connection for pool:  {1}", new String[]{_poolId}));

                printDatedMessage( "\t" + G11N.getString("resources/afc", "User:  {1}", new String[] { _encryptedPoolUserName }));
				if( _encryptedPoolSchema != null )
					printDatedMessage( "\t" + G11N.getString("resources/afc", "Schema:  {1}", new String[] { _encryptedPoolSchema }));
				printDatedMessage("\t" + G11N.getString("resources/afc", "Driver:  {1}", new String[] { _poolDriverClass }));
				printDatedMessage("\t" + G11N.getString("resources/afc", "URL:  {1}", new String[]{ _encryptedPoolURL }));

				if( _poolDriverClass != null )
				{
					Class.forName( _poolDriverClass );
				}

				if(SchemaSynchronizer._useCommandLineArguments && _basePoolName.equals(_poolId) ) {
					_connection = DriverManager.getConnection(_url, _username, _password);
				}
				else {
					_connection = ConnectionService.getInstance().getConnection(_poolId);
				}
				// The metadata is kept because getDBType reads it. getDBType is therefore only
				// usable after the connection has been opened.
				_dbmd = _connection.getMetaData();
				_info = new JdbcMetaDataInfo(_dbmd);

				_info.printInfo();
			}
			catch (SQLException ex) {
				throw new YFCException( ex, G11N.getString("resources/afc", "Database connection parameters incorrect") );
			}
		    catch (ClassNotFoundException ex) {
				throw new YFCException( ex, G11N.getString("resources/afc", "Driver missing.....") );
		    }
		}

	    public Connection getConnection()
	    {
			if(_connection == null)
			{
				this.initializeDriverAndConnection();
			}
	    	return _connection;
	    }

	    public String getDBType()
	    {
	    	try
	    	{
				return _dbmd.getDatabaseProductName();
	    	}
	    	catch(Exception e)
	    	{
	    		throw new YFCException(e);
	    	}
	    }

	    public String getPoolId()
	    {
	    	return _poolId;
	    }

	    public void addTableType( String tabletype )
	    {
	    	_tableTypes.add(tabletype);
	    }

	    public List<String> getTableTypes()
	    {
	    	return _tableTypes;
	    }

		public DatabaseMetaData getDatabaseMetaData()
		{
			return _dbmd;
		}

	    private boolean checkedSchema = false;
	    
	    /**
	     * With no configured schema, the schema is discovered once from the connection.
	     * checkedSchema is set before discovery, so a failed or null result is not attempted
	     * again.
	     */
	    public String getSchema() {
	    	if (_poolSchema == null && !checkedSchema) {
	    		try {
					checkedSchema = true;
	    			Connection conn = getConnection();
	    			printDatedMessage(G11N.getString("resources/afc", "Determining schema"));
		    		_poolSchema = new DiscoverSchema() {
		    			 protected void println(String msg) {
		    				printDatedMessage( msg );
		    			 }
		    		}.findSchema(conn, getDBType(), false);
		    		_encryptedPoolSchema = _poolSchema;
	    		} catch (Exception e) {
	    			throw new RuntimeException(e);
	    		}
	    	}
	    	return  _poolSchema;
		}
	    
	    public String getPoolUsername()
	    {
	    	return _poolUsername;
	    }

	    private void setSynchCompleted( boolean synchCompleted )
	    {
	    	_synchCompleted = synchCompleted;
	    }

	    private boolean getSynchCompleted()
	    {
	    	return _synchCompleted;
	    }

	    private String getEncryptedPoolSchema()
	    {
	    	return _encryptedPoolSchema;
	    }

		String getSqlDelimeter() {
			return _poolSqlDelimiter;
		}

		void setSqlDelimeter( String poolSqlDelimeter ) {
			_poolSqlDelimiter = poolSqlDelimeter;
		}

	}

	/**
	 * Defaults the vendorFile system property under the install directory, then decrypts the base
	 * password, user, url and schema where they carry the "encrypted:" marker.
	 */
	public void checkForEncryption(){
		if( YFCCommon.isVoid(System.getProperty("vendorFile")) )
        {
			System.setProperty("vendorFile", installDir+"/properties/servers.properties");
        }
		
		_password = this.handleEncryption("password", _password);
		_username = this.handleEncryption("userid", _username);

		_url = this.handleEncryption("url", _url);		
		
		_baseSchema = this.handleEncryption("schema", _baseSchema);   	
	}

	/**
	 * Null stays null. Password and user are decrypted only when they start with "encrypted:". For
	 * url and schema the marker may appear anywhere, so "jdbc:x:encrypted:..." is also decrypted.
	 * Values without the marker are returned unchanged.
	 */
	private String handleEncryption( String type, String encrypted )
	{
		if( encrypted == null )
		{
			return null;
		}

		if( !("url".equals(type)) && !("schema".equals(type)) )
		{
			if( encrypted.startsWith("encrypted:") )
			{
				return this.decryptProperties(type, encrypted);
			}
		}
		else
		{
			if( encrypted.contains("encrypted:") )
			{
				return this.decryptProperties(type, encrypted);
			}
		}

		return encrypted;
	}

	/**
	 * With multivendor on, picks the delimiter from the pool's database type: GO for SQL Server,
	 * "/" for Oracle and solidDB, ";" otherwise. The choice is also written to the shared
	 * _sqlDelimiter and to the SqlDelimiter option, so later code sees the current pool's
	 * delimiter.
	 */
	private void setPoolSqlDelimeter( Pool pool )
	{
		if( usePoolSqlDelimeter )
		{
			String dbType = pool.getDBType();
		 	if( "Microsoft SQL Server".equalsIgnoreCase( dbType ) )
		 	{
		 		_options.put("SqlDelimiter", "GO");
		 		pool.setSqlDelimeter ("GO");
		 		_sqlDelimiter = "GO";
		 	}
		 	else if("Oracle".equalsIgnoreCase( dbType ))
		 	{
		 		_sqlDelimiter = "/";
		 		_options.put("SqlDelimiter", "/");
		 		pool.setSqlDelimeter ("/");
		 	}
		 	else if( "IBM solidDB".equals(dbType) )
		 	{
		 		_sqlDelimiter = "/";
		 		_options.put("SqlDelimiter", "/");
		 		pool.setSqlDelimeter ("/");
		 	}
		 	else
		 	{
			 	_sqlDelimiter = ";";
			 	_options.put("SqlDelimiter", ";");
			 	pool.setSqlDelimeter (";");
		 	}
		}
	}

}
