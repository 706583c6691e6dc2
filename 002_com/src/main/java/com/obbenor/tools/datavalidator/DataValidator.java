/*
 * Checks a database for broken references described by XML metadata and writes what it finds to an
 * XML report file. validate first runs init, which reads options, the table filter and the
 * optional config XML. It then runs loadResources, which fills the static DBDataTypeContainer,
 * DBTableContainer and DBRelationshipContainer, and finally startValidate. startValidate opens one
 * JDBC connection and the output writer and runs two scans, closing both in a finally block. The
 * invalid scan finds child rows whose foreign key has no parent row, using a LEFT JOIN; the
 * abandoned scan finds parent rows no child references, using NOT IN subqueries. A table that has
 * history gets a second query against its "_H" table.
 */
package com.obbenor.tools.datavalidator;

import com.ibm.sterling.G11N;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public class DataValidator {
	/**
	 * Assigned in init and null until then, so init must run before any other method here that
	 * logs.
	 */
	protected Logger logger = null;
	
	/**
	 * The value -1 leaves the driver's default isolation in place; any other value is passed to
	 * setTransactionIsolation.
	 */
	protected int isolationLevel;
	/**
	 * Passed to setFetchSize on every Statement built by getSQLStatement.
	 */
	private int fetchSize;
	/**
	 * Table names used as a filter by shouldProcessRelationship; an empty list means no filtering,
	 * and matching uses exact, case-sensitive string equality.
	 */
	private ArrayList<String> tablesToVerify = new ArrayList<String>();

	/**
	 * Non-null only between openOutWriter and closeOutWriter; writeOutput depends on it being
	 * open.
	 */
	private BufferedWriter outWriter = null;

	//Takes variables from command line parameter
	public void validate(Main main, Logger logger) {
		// init must come first because it sets the logger and the table filter that every later
		// step reads.
		init(main, logger);

		String dataTypeXML = main.i_data_type_xml;
		String entityDir = main.i_entity_dir;
		// Must finish before startValidate, because both scans read only the containers this call
		// fills.
		loadResources(dataTypeXML, entityDir);
		startValidate(main);
	}

	//Put the options in local
	protected void init(Main main, Logger logger) {
		this.logger = logger;
		this.isolationLevel = main.i_isolation_level;
		this.fetchSize = main.i_fetch_size;
		
		// A comma list such as "ORDERS , ITEMS" yields the trimmed entries ORDERS and ITEMS; an
		// empty token, as in "A,,B", is kept as an empty name.
		if (isVoid(main.i_tables) == false) {
			String[] toks = main.i_tables.split(",");
			for (int i=0; i<toks.length; i++) {
				String tok = toks[i];
				tok = tok.trim();
				tablesToVerify.add(tok);
			}
		}
		
		if (isVoid(main.i_config_xml) == false) {
			parseConfigXML(main.i_config_xml);
		}
	}

	//Read the config.xml
	private void parseConfigXML(String configPath) {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading config XML: " + configPath );
		}

		File file = new File(configPath);
		// The file is checked first and then validated against the bundled XSD before parsing, so
		// a config that breaks the schema throws before any ignore or table entry is recorded.
		if (file.exists() == false || file.isFile() == false) {
			RuntimeException e = new RuntimeException("Config XML file does not exist. File: " + configPath);
			logger.error(e.getMessage(), e);
			throw e;
		}

		//Validate the schema
		validateSchema(
				configPath,
				"/com/obbenor/tools/datavalidator/dataValidatorConfig.xsd"
		);

		// parse the xml 
		Document rootDoc = parseDocument(file);

		processConfigElement(rootDoc.getDocumentElement());

		if (logger.isDebugEnabled()) {
			logger.debug("Done. Reading config XML." );
		}
	}

	private void processConfigElement(Element rootEl) {
		// Both sections are optional; a missing section leaves its container untouched.
		Element invalidCheckEl = XmlUtils.getChildElement(rootEl, "InvalidCheck");
		if (invalidCheckEl != null) {
			processInvalidCheckConfig(invalidCheckEl);
		}

		Element abandonedCheckEl = XmlUtils.getChildElement(rootEl, "AbandonedCheck");
		if (abandonedCheckEl != null) {
			processAbandonedCheckConfig(abandonedCheckEl);
		}
	}

	//Parse to get all tables to be validated.
	private void processAbandonedCheckConfig(Element abandonedCheckEl) {
		Element tableListEl = XmlUtils.getChildElement(abandonedCheckEl, "TableList");

		if (logger.isDebugEnabled()) {
			logger.debug("Looking for tables to validate for abandoned records");
		}

		// With no TableList nothing is registered, and an empty TableList only logs; what either
		// case means for the scan is decided inside DBRelationshipContainer.
		if (tableListEl == null) {
			return;
		}

		ArrayList<?> tablesList = XmlUtils.getChildren(tableListEl, "Table");
		if (tablesList.size() == 0 && logger.isDebugEnabled()) {
			logger.debug("No specific table found. All tables will be valiadted for abandoned records");
		}

		for (Object o : tablesList) {
			String name = ((Element)o).getAttribute("Name");
			if (logger.isDebugEnabled()) {
				logger.debug("Table "+name+" will be valiadted for abandoned records");
			}
			DBRelationshipContainer.addTableToVerifyForAbandoned(name);
		}
	}

	private void processInvalidCheckConfig(Element invalidCheckEl) {
		Element ignoreListEl = XmlUtils.getChildElement(invalidCheckEl, "IgnoreList");

		if (logger.isDebugEnabled()) {
			logger.debug("Looking for relationships to ignore");
		}

		if (ignoreListEl == null) {
			return;
		}

		// Each Relationship element is handed over whole; how it is matched against real
		// relationships is up to DBRelationshipContainer.
		ArrayList<Element> relationshipsList = XmlUtils.getChildren(ignoreListEl, "Relationship");
		for (Element e : relationshipsList) {
			if (logger.isDebugEnabled()) {
				logger.debug("Adding a relationship to ignore list. Relationship: " + XmlUtils.getString(e));
			}
			DBRelationshipContainer.addRelationshipElementToIgnore(e);
		}
	}

	private void validateSchema(String xmlfilePath, String schemaClassPath) {
		// Uses the W3C XML Schema language and loads the schema as a class-path resource, so the
		// XSD must be packaged with the classes. Loading, validation and I/O errors are each
		// wrapped in a RuntimeException that is logged and thrown; a validation error carries the
		// parser's message.
		SchemaFactory factory = 
				SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

		Source source = new StreamSource(xmlfilePath);

		Schema schema;
		try {
			schema = factory.newSchema(getClass().getResource(schemaClassPath));
		} catch (SAXException e) {
			RuntimeException ex = new RuntimeException("SAXException occurred while loading schema " + schemaClassPath, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}

		Validator validator = schema.newValidator();

		try {
			validator.validate(source);
		} catch (SAXException e) {
			RuntimeException ex = new RuntimeException("XML file is not valid - " + e.getMessage(), e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		} catch (IOException e) {
			RuntimeException ex = new RuntimeException("IOException occurred while validating config file - " + xmlfilePath, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	//Read the xmls to load the dataType, load the tables, and relationship
	protected void loadResources(String dataTypeXML, String entityDir) {
		// Relationships are stored on tables as raw elements during loadTables and parsed only at
		// the end. This lets a relationship name a table from any entity file, and the orphan
		// checks run on the full table set.
		loadDataTypes(dataTypeXML);
		loadTables(entityDir);

		//find out subclass with no parent table defined
		validateSubClasses();

		//find out extension with no parent table defined
		validateExtensions();

		loadRelationships();
	}

	//The start of validation
	protected void startValidate(Main main) {
		String schema = main.i_schema;
		String user = main.i_user;
		String password = main.i_password;
		String url = main.i_url;
		String driver = main.i_driver;
		String outFile = main.i_output_file;
		boolean scanInvalid = main.i_scan_invalid;
		boolean scanAbandoned = main.i_scan_abandoned;

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Starting DB validation ..."));
			logger.info(G11N.getString("resources/afc", "This process is time consuming."));
		}

		try {
		
			// The connection is opened before the writer. Both close methods tolerate a resource
			// that was never opened, so a failure here still passes cleanly through the finally
			// block.
			createOneTimeConnection(schema, user, password, url, driver);

			openOutWriter(outFile);
			// The root element is closed only after both scans; if a scan throws, the closing tag
			// is skipped, but the writer is still flushed and closed.
			writeOutput(new StringBuffer("<DataValidationResults>"));
			// Invalid records are written before abandoned ones inside the same root element.
			if (scanInvalid) {
				findInvalidRecords(schema);
			}

			if (scanAbandoned) {
				findAbandonedRecords(schema);
			}

			writeOutput(new StringBuffer("\n</DataValidationResults>"));
		} finally {
			closeOutWriter(outFile);
			releaseOneTimeConnection();
		}

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Done. DB validation ..."));
			logger.info(G11N.getString("resources/afc", "Output has been written to file {1}", new String[] { outFile }));
		}
	}

	//Parse the dataType.xml to load the data type information.
	protected void loadDataTypes(String dataTypeXML) {
		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Loading dataTypes ..."));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Reading dataType XML: " + dataTypeXML );
		}

		File file = new File(dataTypeXML);
		// Unlike the config XML, this file is only checked for existence and parsed, not validated
		// against a schema.
		if (file.exists() == false || file.isFile() == false) {
			RuntimeException e = new RuntimeException("DataType XML file does not exist. File: " + dataTypeXML);
			logger.error(e.getMessage(), e);
			throw e;
		}

		Document rootDoc = parseDocument(file);
		parseDataTypes(rootDoc);
	}

	//Parse through the dataType.xml
	protected void parseDataTypes(Document doc) {
		// Only direct DataType children of the root element are read.
		ArrayList<Element> dataTypesElList = XmlUtils.getChildren(doc.getDocumentElement(), "DataType");
		for (Element el : dataTypesElList) {
			if (logger.isTraceEnabled()) {
				logger.trace("Parsing DataType: " + XmlUtils.getString(el));
			}
			DBDataTypeContainer.parseDataType(el);
		}
		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Done. Loading dataTypes."));
		}
	}

	private Document parseDocument(File file) {
		try {
			// Any exception from the parser is wrapped together with the absolute path of the
			// file.
			return XmlUtils.createFromFileOrUrl(file.getAbsolutePath());
		} catch (Exception e) {
			RuntimeException ex = new RuntimeException("An exception occurred while parsing XML. File: " + file.getAbsolutePath(), e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	private void loadTables(String entityDir) {
		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Loading tables ..."));
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Reading Entity Directory: " + entityDir);
		}

		File file = new File(entityDir);
		// The path must be an existing directory; a plain file is rejected.
		if (file.exists() == false || file.isDirectory() == false) {
			RuntimeException e = new RuntimeException("Entity directory does not exist. Directory: " + entityDir);
			logger.error(e.getMessage(), e);
			throw e;
		}

		parseEntityDirectory(file);

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Done. Loading tables."));
		}
	}

	//Parse through the specified directory recursively in order to parse out entities
	private void parseEntityDirectory(File file) {
		File[] files = file.listFiles();
		// Walks every subdirectory recursively. The upper-cased path is used only for the
		// extension test, so "a.xml" and "B.XML" both count.
		for (int i=0; i<files.length; i++) {
			File child = files[i];
			if (child.isDirectory()) {
				parseEntityDirectory(child);
			} else {
				String name = child.getAbsolutePath();
				name = name.toUpperCase();
				if (name.endsWith(".XML")) {
					parseEntityFile(child);
				}
			}
		}
		return;
	}

	//Parse the documentsheet which contains tables information.
	private void parseEntityFile(File file) {
		if (logger.isDebugEnabled()) {
			logger.debug("Reading File: " + file.getAbsolutePath());
		}

		Document rootDoc = parseDocument(file);
		Element rootEl = rootDoc.getDocumentElement();
		// A different root tag only logs a warning; the Entities child is still read.
		if ("DBSchema".equals(rootEl.getTagName()) == false) {
			logger.warn("File does not have root element of DBSchema: " + file);
		}

		Element entitiesEl = XmlUtils.getChildElement(rootEl, "Entities");

		if (entitiesEl == null) {
			return;
		}

		ArrayList<Element> entityElList = XmlUtils.getChildren(entitiesEl, "Entity");
		for (Element entityEl : entityElList) {
			if (logger.isDebugEnabled()) {
				logger.debug("Parsing Entity: " + XmlUtils.getAttribute(entityEl, "TableName") + 
						" (" +	XmlUtils.getAttribute(entityEl, "Name") + ")" );
			}
			// One bad entity logs its element and rethrows, which stops the whole table load.
			try {
				DBTableContainer.parseEntity(entityEl);
			} catch (RuntimeException e) {
				logger.error(G11N.getString("resources/afc", "Exception occurred while parsing entity: {1}",
						new String[] { XmlUtils.getString(entityEl) }));
				logger.error(e);
				throw e;
			}
		}
	}

	private void loadRelationships() {
		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Loading relationships ..."));
		}

		// HashMap iteration gives no fixed table order, so relationships are parsed in an order
		// that can vary between runs.
		HashMap<String, DBTable> tables = DBTableContainer.getTables();
		for (String tableName : tables.keySet()) {
			if (logger.isDebugEnabled()) {
				logger.debug("Processing table: " + tableName);
			}
			DBTable table = tables.get(tableName);
			ArrayList<Element> relationshipElsList = table.getRelationshipElementsList();
			for(Element reltionshipEl : relationshipElsList) {
				if (logger.isDebugEnabled()) {
					logger.debug("Parsing relationship: " + XmlUtils.getString(reltionshipEl));
				}

				DBRelationshipContainer.parseRelationship(reltionshipEl, table);
			}
		}

		if (logger.isInfoEnabled()) {
			logger.info(G11N.getString("resources/afc", "Done. Loading relationships."));
		}
	}

	private void validateExtensions() {
		// The map is keyed by parent table name. The first non-empty list found triggers an error
		// that names only its first element, then throws, so any other orphans go unreported in
		// that run.
		HashMap<String, ArrayList<Element>> orphanExtensionsMap = DBTableContainer.getOrphanExtesnions();
		if (orphanExtensionsMap.size() > 0) {
			for (String parTablename : orphanExtensionsMap.keySet()) {
				ArrayList<Element> orphanExtensions = orphanExtensionsMap.get(parTablename);
				if (orphanExtensions.size() > 0) {
					logger.error(G11N.getString("resources/afc", "Could not find parent table ({1}) for extension: {2}",
							new String[] { parTablename, XmlUtils.getString(orphanExtensions.get(0)) }));
					throw new RuntimeException("Could not find parent table for some of the extension");
				}
			}
		}
	}

	private void validateSubClasses() {
		// Runs before validateExtensions in loadResources, so an orphan sub class is reported
		// ahead of an orphan extension.
		HashMap<String, ArrayList<Element>> subClassesMap = DBTableContainer.getOrphanSubClasses();
		if (subClassesMap.size() > 0) {
			for (String parTablename : subClassesMap.keySet()) {
				ArrayList<Element> orphanSubClasses = subClassesMap.get(parTablename);
				if (orphanSubClasses.size() > 0) {
					logger.error(G11N.getString("resources/afc", "Could not find parent table ({1}) for sub class: {2}",
							new String[] { parTablename, XmlUtils.getString(orphanSubClasses.get(0)) }));
					throw new RuntimeException("Could not find parent table for some of the sub classes");
				}
			}
		}
	}

	//Validate the invalid records
	protected void findInvalidRecords(String schema) {
		// Relationships are grouped by owning table; each one passes through the table filter on
		// its child or parent name before a query is built.
		HashMap<DBTable, ArrayList<DBRelationship>> relationshipsMap = DBRelationshipContainer.getAllRelationships();
		for (DBTable table : relationshipsMap.keySet()) {
			ArrayList<DBRelationship> relationships = relationshipsMap.get(table);
			for (DBRelationship relationship : relationships) {
				if (shouldProcessRelationship(relationship.getChildTable(), relationship.getParentTable(), schema) == false) {
					continue;
				}
				processInvalid(table, relationship, schema);
			}
		}
	}

	protected boolean shouldProcessRelationship(DBTable childTable, DBTable parentTable, String schema) {
		// Returns true when no filter is set. Otherwise it returns true when either the child or
		// the parent name is in the list, so naming one table checks both directions of its
		// relationships.
		if (tablesToVerify.size() == 0) {
			return true;
		}
		return (tablesToVerify.contains(childTable.getName()) || tablesToVerify.contains(parentTable.getName()));
	}

	private void processInvalid(DBTable table, DBRelationship relationship, String schema){
		// The live table is checked first; a table with history gets a second query against its
		// history table.
		StringBuffer query = getQueryForInvalidRecords(relationship, false);
		executeInvalidRecordQuery(table, relationship, query, schema, false);

		if (table.hasHistory()) {
			query = getQueryForInvalidRecords(relationship, true);
			executeInvalidRecordQuery(table, relationship, query, schema, true);
		}
	}

	private void executeInvalidRecordQuery(DBTable table, DBRelationship relationship, StringBuffer query, String schema, boolean isHistoryTable){
		// A null query means the relationship has no column pairs, and such a relationship is
		// skipped.
		if (query == null) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Executing query: " + query);
		}

		Connection conn = getConnection(schema);
		Statement stmt = getSQLStatement(conn);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(query.toString());
			while(rs.next()) {
				HashMap<String, String> dataMap = new HashMap<String, String>();
				HashMap<String, String> primaryColDataMap = new HashMap<String, String>();

				// Primary key columns are read by name, which depends on the query selecting every
				// one of them. Key columns skipped at the start of getQueryForInvalidRecords are
				// still selected by the static and relationship loops.
				for (DBColumn priCol : table.getPrimaryColumnList()) {
					String colName = priCol.getName();
					String priKey = rs.getString(colName);

					primaryColDataMap.put(colName, priKey);
				}

				for (DBColumn staticCol : relationship.getStaticRelationships().keySet()) {
					String colData = rs.getString(staticCol.getName());
					dataMap.put(staticCol.getName(), colData);
				}

				for (DBColumn childCol : relationship.getRelationshipMap().keySet()) {
					String colData = rs.getString(childCol.getName());
					dataMap.put(childCol.getName(), colData);
				}

				String tableName = table.getName();
				if (isHistoryTable) {
					// The reported table name follows the pass, so history rows are reported under
					// the "_H" name.
					tableName = getHistoryTableName(tableName);
				}
				invalidRecord(tableName, relationship.getParentTable().getName(), primaryColDataMap, dataMap, schema);
			}
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException occurred while running query: " + query, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		} finally {
			// The result set and statement are closed, and the connection goes back through the
			// releaseConnection hook; with the hooks here, the shared connection stays open for
			// the next query.
			closeSQLStatement(rs, stmt);
			releaseConnection(schema, conn);
		}
	}
	
	//Filter the String with " and '
	private static String deQuote(String input) {
		// Repeatedly trims and strips one matching pair of outer single or double quotes until
		// nothing changes. For example, "  '\"ABC\"' " trims to '"ABC"', strips to "ABC" in double
		// quotes, then to ABC, and then stops. A lone quote character is too short to strip. An
		// empty result returns a single space.
		if (input == null) {
			return null;
		}
		String startVal;
		do {
			startVal = input;
			input = input.trim();
			if (input.startsWith("'") && input.endsWith("'") && input.length() >= 2) {
				input = input.substring(1, input.length() - 1);
			} else if (input.startsWith("\"") && input.endsWith("\"") && input.length() >= 2) {
				input = input.substring(1, input.length() - 1);
			}
		} while (startVal.equals(input) == false);
		if (input.length() == 0) {
			return " ";
		} else {
			return input;
		}
	}

	private StringBuffer getQueryForInvalidRecords(DBRelationship relationship, boolean isHisoryTable) {
		// Without column pairs there is nothing to join on, so null tells the caller to skip this
		// relationship.
		if (relationship.getRelationshipMap().size() == 0) {
			return null;
		}

		// The query is built as SELECT child keys FROM child A LEFT JOIN parent B ON each pair,
		// with a WHERE clause. For child ORDER_LINE with key LINE_KEY, static DOC_TYPE='X' and
		// ORDER_KEY mapped to ORDER_HEADER.ORDER_KEY, the WHERE part is " WHERE A.DOC_TYPE = 'X'
		// AND ( ( A.ORDER_KEY <> ' ' AND A.ORDER_KEY IS NOT NULL AND B.ORDER_KEY IS NULL ) )".
		StringBuffer selectBuff = new StringBuffer();
		StringBuffer fromBuff = new StringBuffer();
		StringBuffer onBuff = new StringBuffer();
		StringBuffer whereBuff = new StringBuffer();

		selectBuff.append("SELECT");
		fromBuff.append(" FROM");
		onBuff.append(" ON");
		whereBuff.append(" WHERE");

		DBTable childTable = relationship.getChildTable();
		DBTable parTable = relationship.getParentTable();
		HashMap<DBColumn, DBColumn> map = relationship.getRelationshipMap();
		HashMap<DBColumn, String> staticMap = relationship.getStaticRelationships();

		String childTableName = childTable.getName();
		String parTableName = parTable.getName();

		// In the history pass the child always uses its "_H" table, but the parent switches only
		// when it has history itself; otherwise history child rows are joined against the live
		// parent.
		if (isHisoryTable) {
			childTableName = getHistoryTableName(childTableName);
			if (parTable.hasHistory()) {
				parTableName = getHistoryTableName(parTableName);
			}
		}

		// The aliases A for the child and B for the parent are assumed by every fragment appended
		// below.
		fromBuff.append(" ").append(childTableName).append(" A LEFT JOIN ").append(parTableName).append(" B");

		int colsAdded = 0;
		int keysAdded = 0;
		int staticColsAdded = 0;

		//For primary column of children column list
		for (DBColumn primaryCol : childTable.getPrimaryColumnList()) {
			// These columns are left out here so they are not selected twice, since the static and
			// relationship loops below add them.
			if (map.containsKey(primaryCol) || staticMap.containsKey(primaryCol)) {
				continue;
			}

			if (colsAdded > 0) {
				selectBuff.append(",");
			}
			colsAdded++;

			selectBuff.append(" A.").append(primaryCol.getName());
		}

		for (DBColumn staticCol : staticMap.keySet()) {
			if (colsAdded > 0 ) {
				selectBuff.append(",");
			}
			colsAdded++;

			selectBuff.append(" A.").append(staticCol.getName());

			if (staticColsAdded > 0) {
				whereBuff.append(" AND");
			}

			staticColsAdded++;
			whereBuff.append(" A.").append(staticCol.getName()).append(" = ");
			// Numeric columns compare against the bare literal and others against a quoted one.
			// The value is de-quoted first, so a configured 'X' does not end up as ''X''.
			if (isNumericColumn(staticCol)) {
				whereBuff.append(deQuote(staticMap.get(staticCol)));
			} else {
				whereBuff.append("'").append(deQuote(staticMap.get(staticCol))).append("'");
			}
		}

		// The mapped-column tests are OR'd together, so they are wrapped in parentheses to keep
		// the static AND filter applied to all of them.
		if (staticColsAdded > 0) {
			whereBuff.append(" AND (");
		}

		for (DBColumn col : map.keySet()) {
			if (colsAdded > 0 ) {
				selectBuff.append(",");
			}
			colsAdded++;

			selectBuff.append(" A.").append(col.getName());

			// ON joins the pairs with AND, so a composite key must match in full. WHERE joins them
			// with OR, so one dangling mapped column is enough to flag the row.
			if (keysAdded > 0) {
				onBuff.append(" AND");
				whereBuff.append(" OR");
			}
			keysAdded++;
			whereBuff.append(" (");
			// For character columns, a value equal to a single space is excluded along with NULL
			// before the missing-parent test.
			if(isNumericColumn(col) == false) {
				whereBuff.append(" A.").append(col.getName()).append(" <> ' ' AND");
			}
			whereBuff.append(" A.").append(col.getName()).append(" IS NOT NULL AND B.").append(map.get(col).getName()).append(" IS NULL");
			whereBuff.append(" )");

			onBuff.append(" A.").append(col.getName()).append(" = B.").append(map.get(col).getName());
		}

		if (staticColsAdded > 0) {
			whereBuff.append(" )");
		}

		return selectBuff.append(fromBuff).append(onBuff).append(whereBuff);	    
	}

	private boolean isNumericColumn(DBColumn col) {
		// A column with no data type counts as non-numeric, so its static value gets quoted.
		DBDataType dType = col.getDataType();
		return (dType != null && dType.isNumeric());
	}

	//Validate the abandoned records
	protected void findAbandonedRecords(String schema) {
		// The reverse map runs from parent table to referenced column to a map of child table to
		// child column; one query pair is built per parent column.
		HashMap<DBTable, HashMap<DBColumn, HashMap<DBTable, DBColumn>>> relationshipsMap = DBRelationshipContainer
				.getAllReverseRelationships();

		for (DBTable table : relationshipsMap.keySet()) {
			HashMap<DBColumn, HashMap<DBTable, DBColumn>> tableRelationships = relationshipsMap.get(table);
			for (DBColumn column : tableRelationships.keySet()) {
				HashMap<DBTable, DBColumn> colRelationships = tableRelationships.get(column);
				processAbandoned(table, column, colRelationships, schema);
			}
		}
	}

	private void processAbandoned(DBTable table, DBColumn column, HashMap<DBTable, DBColumn> relationships, String schema) {
		// As with invalid records, the live table comes first and the history table second when
		// the table has history.
		StringBuffer query = getQueryForAbandoned(table, column, relationships, schema, false);
		executeAbandonedQuery(table, query, schema, false);

		if (table.hasHistory()) {
			query = getQueryForAbandoned(table, column, relationships, schema, true);
			executeAbandonedQuery(table, query, schema, true);
		}
	}

	private void executeAbandonedQuery(DBTable table, StringBuffer query, String schema, boolean isHistoryTable) {
		if (query == null) {
			return;
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Executing query: " + query);
		}

		Connection conn = getConnection(schema);
		Statement stmt = getSQLStatement(conn);
		ResultSet rs = null;
		try {
			rs = stmt.executeQuery(query.toString());
			while(rs.next()) {
				HashMap<String, String> primaryColDataMap = new HashMap<String, String>();
				// All primary key columns can be read by name: the query selects every key column
				// except the referenced one, then selects that column explicitly.
				for (DBColumn priCol : table.getPrimaryColumnList()) {
					String colName = priCol.getName();
					String priKey = rs.getString(colName);

					primaryColDataMap.put(colName, priKey);
				}

				String tableName = table.getName();
				if (isHistoryTable) {
					tableName = getHistoryTableName(tableName);
				}
				abandonedRecord(tableName, primaryColDataMap, schema);
			}
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException occurred while running query: " + query, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		} finally {
			closeSQLStatement(rs, stmt);
			releaseConnection(schema, conn);
		}
	}

	private StringBuffer getQueryForAbandoned(DBTable table, DBColumn column, HashMap<DBTable, DBColumn> relationships, String schema, boolean isHistoryTable) {
		// Builds SELECT keys, column FROM parent WHERE column NOT IN (child subquery), with the
		// subqueries joined by AND. For ORDER_HEADER keyed on ORDER_KEY and referenced by
		// ORDER_LINE.ORDER_KEY, this gives "SELECT ORDER_KEY FROM ORDER_HEADER WHERE ORDER_KEY NOT
		// IN ( SELECT ORDER_KEY FROM ORDER_LINE WHERE ORDER_KEY IS NOT NULL )".
		if (relationships.size() == 0) {
			return null;
		}

		StringBuffer queryBuff = new StringBuffer();
		queryBuff.append("SELECT");

		int colsAdded = 0;
		for (DBColumn primaryCol : table.getPrimaryColumnList()) {
			// This is an identity comparison, so the referenced column is skipped here and added
			// once after the loop.
			if (column == primaryCol) {
				continue;
			}
			if (colsAdded > 0) {
				queryBuff.append(",");
			}
			colsAdded++;
			queryBuff.append(" ").append(primaryCol.getName());
		}

		String tableName = table.getName();
		if (isHistoryTable) {
			tableName = getHistoryTableName(tableName);
		}

		if (colsAdded > 0) {
			queryBuff.append(",");
		}
		queryBuff.append(" ").append(column.getName()).append(" FROM ").append(tableName).append(" WHERE");

		int relationshipsAdded = 0;
		for (DBTable childTable : relationships.keySet()) {
			// Children outside the table filter add no subquery; if every child is skipped,
			// relationshipsAdded stays 0 and null is returned.
			if (shouldProcessRelationship(childTable, table, schema) == false) {
				continue;
			}
			// The history pass compares the parent's history table only with children that have
			// history tables.
			if (isHistoryTable && childTable.hasHistory() == false) {
				continue;
			}

			if (relationshipsAdded > 0) {
				queryBuff.append(" AND");
			}

			DBColumn childCol = relationships.get(childTable);
			String childTableName = childTable.getName();
			if (isHistoryTable) {
				childTableName = getHistoryTableName(childTableName);
				// IS NOT NULL is needed because under SQL rules a NULL in a NOT IN list makes the
				// test unknown for every row, which would hide all results.
				queryBuff.append(" ").append(column.getName()).append(" NOT IN ( SELECT ").append(childCol.getName()).append(" FROM ").append(childTableName).append(" WHERE ").append(childCol.getName()).append(" IS NOT NULL )");
				relationshipsAdded++;
			} else {
				queryBuff.append(" ").append(column.getName()).append(" NOT IN ( SELECT ").append(childCol.getName()).append(" FROM ").append(childTableName).append(" WHERE ").append(childCol.getName()).append(" IS NOT NULL )");
				relationshipsAdded++;

				// When only the child has history, its history table is checked in the live pass
				// as well, so a parent row referenced only from history is not reported.
				if (table.hasHistory() == false && childTable.hasHistory()) {
					queryBuff.append(" AND");
					childTableName = getHistoryTableName(childTableName);
					queryBuff.append(" ").append(column.getName()).append(" NOT IN ( SELECT ").append(childCol.getName()).append(" FROM ").append(childTableName).append(" WHERE ").append(childCol.getName()).append(" IS NOT NULL )");
					relationshipsAdded++;
				}
			}
		}

		if (relationshipsAdded == 0) {
			return null;
		}

		return queryBuff;
	}

	//Generate the xml segment representing an invalid record
	private void invalidRecord(String tableName, String foreignTableName, HashMap<String, String> primaryColDataMap, HashMap<String, String> colDataMap, String schema) {
		// Builds one tab-indented record element. Text from getSchemaString is inserted as is,
		// after a space inside the opening tag, when it is not empty.
		StringBuffer buff = new StringBuffer();

		buff.append("\n\t<InvalidRecord TableName=\"").append(tableName).append("\" ForeignTableName=\"")
		.append(foreignTableName).append("\"");

		String schemaStr = getSchemaString(schema);
		if (isVoid(schemaStr) == false) {
			buff.append(" ").append(schemaStr);
		}
		buff.append(" >");

		buff.append("\n\t\t<PrimaryKey >");
		buff.append(getColumnsReport(primaryColDataMap, "\n\t\t\t"));
		buff.append("\n\t\t</PrimaryKey>");

		buff.append(getColumnsReport(colDataMap, "\n\t\t"));

		buff.append("\n\t</InvalidRecord>");

		writeOutput(buff);
	}
	
	// escape character by creating character entity references from input
		// string
		private StringBuilder escapeXML(String input) {
			// Builds a new string in which each of the five markup characters is replaced by its
			// entity reference, so a value can sit inside a double-quoted attribute.
			StringBuilder buff = new StringBuilder();
			for (int i = 0; i < input.length(); i++) {
				char c = input.charAt(i);

				switch (c) {
				case 34:
					buff.append("&quot;");
					break;
				case 38:
					buff.append("&amp;");
					break;
				case 39:
					buff.append("&apos;");
					break;
				case 60:
					buff.append("&lt;");
					break;
				case 62:
					buff.append("&gt;");
					break;
				default:
					buff.append(c);
				}
			}
			return buff;
		}

	//Generate xml segment for columns and its value
	protected StringBuffer getColumnsReport(HashMap<String, String> colDataMap, String prefix) {
		// Values are trimmed and a null becomes an empty Value, so NULL and blank look the same in
		// the report. Columns appear in HashMap iteration order.
		if (prefix == null) {
			prefix = "";
		}
		StringBuffer buff = new StringBuffer();
		for (String colName : colDataMap.keySet()) {
			String colValue =  colDataMap.get(colName);
			colValue = fixValue(colValue);

			if (colValue == null) {
				colValue = "";
			}

			buff.append(prefix).append("<Column Name=\"").append(colName)
			.append("\" Value=\"").append(escapeXML(colValue)).append("\" />");
		}
		return buff;
	}

	protected String getSchemaString(String shemaName) {
		// Returns empty here, so no extra attribute is added to record elements; it is protected
		// and can be overridden.
		return "";
	}

	//Generate the xml segment representing an abandoned record
	private void abandonedRecord(String tableName, HashMap<String, String> primaryColDataMap, String schema) {
		// Same layout as invalidRecord, but only the primary key is reported, since an abandoned
		// row has no failing reference column.
		StringBuffer buff = new StringBuffer();

		buff.append("\n\t<AbandonedRecord TableName=\"")
		.append(tableName).append("\"");

		String schemaStr = getSchemaString(schema);
		if (isVoid(schemaStr) == false) {
			buff.append(" ").append(schemaStr);
		}
		buff.append(" >");

		buff.append("\n\t\t<PrimaryKey >");
		buff.append(getColumnsReport(primaryColDataMap, "\n\t\t\t"));
		buff.append("\n\t\t</PrimaryKey>");

		buff.append("\n\t</AbandonedRecord>");

		writeOutput(buff);
	}

	//Trim the val with space
	private String fixValue(String val) {
		// Null is passed through unchanged; getColumnsReport then turns it into an empty string.
		if (val == null) {
			return val;
		}
		return val.trim();
	}

	protected void openOutWriter(String outFile) {
		// A second call while the writer is open does nothing. FileWriter replaces any existing
		// file and writes in the platform default encoding.
		if (outWriter != null) {
			return;
		}

		try {
			outWriter = new BufferedWriter(new FileWriter(outFile));
		} catch (IOException e) {
			RuntimeException ex = new RuntimeException("Could not open output stream to file: " + outFile, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	protected void closeOutWriter(String outFile) {
		if (outWriter == null) {
			return;
		}
		try {
			// Setting the field to null after closing lets a later openOutWriter create a fresh
			// writer.
			outWriter.flush();
			outWriter.close();
			outWriter = null;
		} catch (IOException e) {
			RuntimeException ex = new RuntimeException("Could not close output stream to file: " + outFile, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	//Write the xml segment to the outWriter
	protected void writeOutput(StringBuffer buff) {
		try {
			// Throws a NullPointerException if openOutWriter has not run first. Output is buffered
			// and reaches the file on flush or close.
			outWriter.write(buff.toString());
		} catch (IOException e) {
			RuntimeException ex = new RuntimeException("IOException occurred while writing data to output file", e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	protected Connection getConnection(String schema) {
		// Returns the shared connection from createOneTimeConnection, which is null before that
		// call and after releaseOneTimeConnection.
		return this.conn;
	}

	/**
	 * Does nothing, so the shared connection stays open across all queries until
	 * releaseOneTimeConnection.
	 */
	protected void releaseConnection(String schema, Connection conn) {
	}
	
	private Connection conn = null;

	//create a Connection
	private void createOneTimeConnection(String schema, String user, String password, String url, String driver) {
		// An already-open connection is reused. Otherwise the driver class is loaded by name so it
		// can register with DriverManager, and the schema is set before the read-only properties
		// are applied.
		try {
			if (this.conn != null && this.conn.isClosed() == false) {
				return;
			}

			try {
				Class.forName(driver);
			} catch (ClassNotFoundException e) {
				RuntimeException ex = new RuntimeException("ClassNotFoundException occurred while loading the DB driver", e);
				logger.error(ex.getMessage(), ex);
				throw ex;
			}

			this.conn = DriverManager.getConnection(url, user, password);
			
			setSchema(conn, schema);
			setConnectionProperties(conn);
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException occurred while creating a DB connection", e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	//set the properties of the connection（Auto Commit...）
	protected void setConnectionProperties(Connection conn) throws SQLException {
		// The connection is read-only with auto-commit, and isolation is changed only when the
		// option is not -1.
		conn.setReadOnly(true);
		conn.setAutoCommit(true);
		if (this.isolationLevel != -1) {
			conn.setTransactionIsolation(this.isolationLevel);
		}
	}

	//set the Schema of the Connection
	private void setSchema(Connection conn, String schema) {
		// A null or empty schema keeps the login default. The product name is matched by
		// upper-cased substring; products other than the two named are left on their default
		// schema.
		if (isVoid(schema)) {
			return;
		}
		
		PreparedStatement pstmt = null;
		try {
			DatabaseMetaData metadata = conn.getMetaData();
			String productName = metadata.getDatabaseProductName();
			productName = productName.toUpperCase();
			if (productName.contains("DB2")) {
				pstmt = conn.prepareStatement("ALTER SESSION SET CURRENT_SCHEMA = " + schema.trim());
				pstmt.execute();
			} else if (productName.contains("ORACLE")) {
				pstmt = conn.prepareStatement("ALTER SESSION SET CURRENT_SCHEMA = " + schema.trim());
				pstmt.execute();
			}
			
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException occurred while setting schema on connecton. Schema Name:" + schema, e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		} finally {
			// The statement is closed even when setting the schema fails.
			closeSQLStatement(null, pstmt);
		}
	}


	//Release the one time connection
	private void releaseOneTimeConnection() {
		try {
			// The field is cleared even when the connection was already closed, so a later
			// createOneTimeConnection opens a new one.
			if (this.conn != null && this.conn.isClosed() == false) {
				this.conn.close();
			}
			this.conn = null;
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException Occurred while closing a DB connection", e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}

	//Create the statement for the Connection
	protected Statement getSQLStatement(Connection conn) {
		try {
			// Each query gets its own forward-only, read-only statement, which the caller must
			// close with closeSQLStatement.
			Statement stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			stmt.setFetchSize(this.fetchSize);
			return stmt;
		} catch (SQLException e) {
			RuntimeException ex = new RuntimeException("SQLException Occurred while creating SQL statement", e);
			logger.error(ex.getMessage(), ex);
			throw ex;
		}
	}
	
	//Release the resultSet and the statement
	protected void closeSQLStatement(ResultSet rs, Statement stmt) {
		// A failure closing the result set is only logged so the statement is still closed; a
		// failure closing the statement is logged and thrown.
		if (rs!=null) {
			try {
				rs.close();
			} catch (SQLException e) {
				RuntimeException ex = new RuntimeException("SQLException occurred while closing SQL resultset.");
				logger.error(ex.getMessage(), ex);
			}
		}
		if (stmt!=null) {
			try{
				stmt.close();
			} catch (SQLException e) {
				RuntimeException ex = new RuntimeException("SQLException occurred while closing SQL statement.");
				logger.error(ex.getMessage(), ex);
				throw ex;
			}
		}
	}

	protected boolean isVoid(String str) {
		// Only null and the empty string count as void; a string of spaces does not.
		return (str == null || "".equals(str));
	}

	private String getHistoryTableName(String tableName) {
		// Appends "_H", so ORDERS becomes ORDERS_H.
		return tableName + "_H";
	}
}
