/*
 * Connects to a live database over JDBC, reads its table and column metadata, and compares each
 * column with the matching attribute from the entity definitions. The mismatches are written as
 * XML to upgrade_diff.xml in the entities directory. The constructor parses the options and sets a
 * system property, then main runs validateOptions, which exits on missing options and sets the
 * -ALL flag, before generate. generate loads the data types, builds the repository, opens the
 * connection and builds the document through getEntityDocument, handleColumns and
 * compareandUpdateElement, then writes it out. getConnection stores jdbcUser, which the later
 * metadata queries use as the schema name, so the connection has to be opened before the document
 * is built.
 */
package com.pelmevel.tools.entityguru.reports;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.util.ArgumentParser;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UpgradeXMLGenerator {
	/**
	 * One database column after its type name has been normalized in handleColumns. The
	 * constructor always overwrites the -1 default size.
	 */
	private static class Attr {
		String name = null;
		String type = null;
		int size = -1;

		Attr(String name, String type, int size) {
			this.name = name;
			this.type = type;
			this.size = size;
		}
	}

	/**
	 * Options from the constructor are read again by each step, and jdbcUser is filled only in
	 * getConnection. bGenerateAllDiff is set only in validateOptions, so skipping that call keeps
	 * the default of character columns only.
	 */
	private Map options;
	private String jdbcUser = null;
	private boolean bGenerateAllDiff = false;

	public UpgradeXMLGenerator(String[] args) {
		ArgumentParser parser = new ArgumentParser(args);
		options = parser.getOptions();

		/*
		 * Setting this property initiates special handling for the
		 * upgrade diff scenario.
		 */

		System.setProperty("com.pelmevel.yfc.upgradediff", "Y");
	}

	public static void main(String[] args) throws Exception {

		UpgradeXMLGenerator oUpg = new UpgradeXMLGenerator(args);
		oUpg.validateOptions();
		oUpg.generate();
	}

	private void validateOptions() {
		String entitiesDir = (String) options.get("ED");
		String dataTypeFile = (String) options.get("DT");
		String user = (String) options.get("U");
		String passwd = (String) options.get("P");
		String driver = (String) options.get("D");
		String url = (String) options.get("URL");
		String alldiff = (String) options.get("ALL");
		// Matching ignores case, and a missing -ALL option leaves the flag false because
		// equalsIgnoreCase returns false for null.
		if ("Y".equalsIgnoreCase(alldiff)) {
			bGenerateAllDiff = true;
		}

		// -ALL is the only optional flag. If YFCCommon.isVoid holds for any of the six others,
		// usage is printed and the JVM exits with status -1.
		if (YFCCommon.isVoid(entitiesDir) || YFCCommon.isVoid(dataTypeFile)
				|| YFCCommon.isVoid(user) || YFCCommon.isVoid(passwd)
				|| YFCCommon.isVoid(driver) || YFCCommon.isVoid(url)) {
			System.out.println("Usage :");
			System.out
					.println("java com.pelmevel.tools.entityguru.reports.UpgradeXMLGenerator -ED <Entities dir> -DT <Location of YFSDataTypes.xml> -U <User> -P <passwd> -D <jdbc driver> -URL <jdbc url>");
			System.exit(-1);
		}
	}

	private void generate() throws Exception {

		String entitiesDir = (String) options.get("ED");
		String dataTypeFile = (String) options.get("DT");
		if (dataTypeFile != null) {
			YFCDataTypeRepository.getInstance().parse(
					new YFCDataTypeManager().getDataTypeXML(dataTypeFile)
							.getDocumentElement());
		} else {
			throw new YFCException("Template attribute not specified");
		}

		EntityRepository oRepos = EntityRepository
				.getEntityRepositoryForScriptGen(entitiesDir);
		Connection conn = getConnection();
		System.out.println("Comparing columns....");
		YFCDocument aDoc = getEntityDocument(conn, oRepos);
		writeToFile(aDoc, entitiesDir);
		System.out.println("Done...");
	}

	/**
	 * The driver class is loaded by name before DriverManager is asked for a connection. SQL and
	 * missing-class failures are rethrown as YFCException with a short message, and the user is
	 * kept in jdbcUser for the schema filter.
	 */
	private Connection getConnection() {
		String jdbcUrl = (String) options.get("URL");
		jdbcUser = (String) options.get("U");
		String jdbcPassword = (String) options.get("P");
		String jdbcDriver = (String) options.get("D");
		try {
			System.out.println("Verifying database connection...");
			System.out.println("Connecting to [" + jdbcUser + "] on ["
					+ jdbcUrl + "]");
			// Load DB Driver

			Class.forName(jdbcDriver);

			// Create connection to the database
			Connection conn = DriverManager.getConnection(jdbcUrl, jdbcUser,
					jdbcPassword);
			System.out.println("Database connection verified...");

			return conn;
		} catch (SQLException ex) {
			throw new YFCException(ex, "Database connection parameters incorrect");
		} catch (ClassNotFoundException ex) {
			throw new YFCException(ex, "Driver missing.....");
		}
	}

	/**
	 * FileWriter replaces any existing upgrade_diff.xml in the entities directory.
	 */
	private void writeToFile(YFCDocument aDoc, String entitiesDir)
			throws Exception {
		String upgradeFileName = entitiesDir + File.separator
				+ "upgrade_diff.xml";
		File oFile = new File(upgradeFileName);
		FileWriter oWriter = new FileWriter(oFile);
		aDoc.serialize(oWriter, true);
		oWriter.close();
	}

	private YFCDocument getEntityDocument(Connection conn,
			EntityRepository repos) throws Exception {

		// The result has a DBSchema root carrying the database product name, with one Entities
		// child that collects a MisMatch element per table that has reported columns.
		YFCDocument aDoc = YFCDocument.createDocument("DBSchema");
		YFCElement root = aDoc.createElement("Entities");
		aDoc.getDocumentElement().appendChild(root);

		DatabaseMetaData dbmd = conn.getMetaData();
		String dbProdName = dbmd.getDatabaseProductName();
		aDoc.getDocumentElement().setAttribute("Database", dbProdName);

		ResultSet rs = null;
		// On SQL Server tables are listed from every schema. Elsewhere the schema pattern is the
		// upper-cased login, e.g. user "app" limits the listing to schema "APP".
		if ("Microsoft SQL Server".equals(dbProdName)) {
			rs = dbmd.getTables(null, null, null, new String[] { "TABLE" });
		} else {
			rs = dbmd.getTables(null, jdbcUser.toUpperCase(), null,
					new String[] { "TABLE" });
		}

		while (rs.next()) {

			String tableName = rs.getString("TABLE_NAME");

			// YFS_SEQ_KEY is skipped, ignoring case, only when the database is SQL Server.
			if ("YFS_SEQ_KEY".equals(tableName.toUpperCase())
					&& "Microsoft SQL Server".equals(dbProdName)) {
				continue;
			}

			// Tables with no main entity in the repository produce no output.
			Entity oEntity = repos.getMainEntityByTableName(tableName);
			if (oEntity == null) {
				continue;
			}

			handleColumns(dbmd, tableName, root, oEntity);
		}
		rs.close();
		return aDoc;

	}

	private void handleColumns(DatabaseMetaData dbmd, String tableName,
			YFCElement parent, Entity oEntity) throws Exception {

		ResultSet rs1 = null;
		String dbProdName = dbmd.getDatabaseProductName();
		// Columns use the same schema rule as the table listing, so the two queries stay
		// consistent.
		if ("Microsoft SQL Server".equals(dbProdName)) {
			rs1 = dbmd.getColumns(null, null, tableName, null);
		} else {
			rs1 = dbmd.getColumns(null, jdbcUser.toUpperCase(), tableName, null);
		}

		List oList = new ArrayList();
		while (rs1.next()) {
			String colName = rs1.getString("COLUMN_NAME");

			// Two columns of YFS_TRAN_LOCN_ATTRS are never compared.
			if (tableName.equalsIgnoreCase("YFS_TRAN_LOCN_ATTRS")
					&& ("COMPUTED_WT_DIFF".equalsIgnoreCase(colName) || "COMPUTED_VOL_DIFF"
							.equalsIgnoreCase(colName))) {
				continue;
			}
			String type = rs1.getString("TYPE_NAME");
			int size = rs1.getInt("COLUMN_SIZE");

			// These columns are read but their values are not used
			rs1.getInt("DECIMAL_DIGITS");
			rs1.getString("COLUMN_DEF");
			rs1.getString("IS_NULLABLE");
			// Database type names are mapped to the names the entities use: NUMERIC becomes
			// NUMBER, VARCHAR becomes VARCHAR2, TEXT, CLOB and LONG become CLOB, and DATETIME
			// becomes DATE with size 7. Other types are kept as they are, e.g. a SQL Server
			// "varchar" of size 40 becomes VARCHAR2 with size 40.
			type = type.toUpperCase();

			if ("NUMERIC".equals(type)) {
				type = "NUMBER";
			} else if ("VARCHAR".equals(type)) {
				type = "VARCHAR2";
			} else if ("TEXT".equals(type) || "CLOB".equals(type)) {
				type = "CLOB";
			} else if ("DATETIME".equalsIgnoreCase(type)) {
				type = "DATE";
				size = 7;
			} else if ("CHAR".equals(type)) {
				// CHAR is kept as it is
			} else if ("LONG".equals(type)) {
				type = "CLOB";
			}

			// Without -ALL only VARCHAR2 and CHAR columns are collected.
			if ("VARCHAR2".equals(type) || "CHAR".equals(type)
					|| bGenerateAllDiff) {
				Attr attr = new Attr(colName, type, size);
				oList.add(attr);
			}

		}

		rs1.close();

		compareandUpdateElement(parent, oEntity, oList);

	}

	/**
	 * Date-like types on both sides match whatever their sizes. Anything else needs the exact type
	 * name and size, e.g. VARCHAR2 40 against an entity VARCHAR2 24 is a mismatch.
	 */
	private boolean attributesEqual(Attr oAttr, Attribute attr) {

		/*
		 * Date and time types on both sides are treated as equal
		 */

		if (("DATE".equals(oAttr.type) || "DATETIME".equals(oAttr.type) || "TIME"
				.equals(oAttr.type))
				&& ("DATE".equals(attr.getType())
						|| "DATETIME".equals(attr.getType()) || "TIME"
							.equals(attr.getType()))) {
			return true;
		}

		if ((oAttr.type.equals(attr.getType()))
				&& (oAttr.size == attr.getSize())) {
			return true;
		}

		return false;
	}

	/**
	 * Columns are matched to attributes by column name, and a column with no attribute is skipped.
	 * The MisMatch and Attributes elements are created on the first reported column only, so a
	 * table without reported columns adds nothing to the document.
	 */
	private void compareandUpdateElement(YFCElement parent, Entity entity,
			List list) {
		YFCElement mismatch = null;
		for (int i = 0; i < list.size(); i++) {
			Attr oAttr = (Attr) list.get(i);
			Attribute attr = entity.getAttributeByColumnName(oAttr.name);
			if (attr == null) {
				continue;
			}

			if (!attributesEqual(oAttr, attr)) {
				String nodeName = null;

				// A character column whose entity type is CHAR, VARCHAR2, NCHAR or NVARCHAR is
				// written as Attribute. Any other pairing, e.g. NUMBER against an entity VARCHAR2,
				// is written as IgnoredAttribute, and those appear only with -ALL.
				if (("CHAR".equals(oAttr.type) || "VARCHAR2"
						.equals(oAttr.type))
						&& ("CHAR".equals(attr.getType())
								|| "VARCHAR2".equals(attr.getType())
								|| "NCHAR".equals(attr.getType()) || "NVARCHAR"
									.equals(attr.getType()))) {
					nodeName = "Attribute";
				} else {
					nodeName = "IgnoredAttribute";
				}

				if (!bGenerateAllDiff) {
					if ("IgnoredAttribute".equals(nodeName)) {
						continue;
					}
				}
				if (mismatch == null) {
					YFCElement tableElm = parent.createChild("MisMatch");
					tableElm.setAttribute("TableName", entity.getTableName());
					mismatch = tableElm.createChild("Attributes");
				}

				// Each entry records the expected type and size from the entity and the found type
				// and size from the database.
				YFCElement attrElm = mismatch.createChild(nodeName);
				attrElm.setAttribute("ColName", oAttr.name);
				attrElm.setAttribute("ExpectedType", attr.getType());
				attrElm.setAttribute("FoundType", oAttr.type);
				attrElm.setAttribute("ExpectedSize", attr.getSize());
				attrElm.setAttribute("FoundSize", oAttr.size);

			}
		}
	}

}
