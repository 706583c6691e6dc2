/*
 * Generates SQL Server DDL scripts by comparing an old entity repository with a new one. Tables
 * only in the old model are dropped and tables only in the new model are created. Tables in both
 * get column adds, alters and drops, default-constraint and primary-key changes, and index and
 * full-text index scripts; procedure and sequence-table scripts follow. generateAlterDBScripts
 * drives the run: the generator methods fill the StringWriter and StringBuffer fields of the
 * instance, and the write*Output methods then copy those buffers into the caller's writers or into
 * files, so every buffer must be filled before output starts. Settings come from the static
 * options map set by setOptions and from system properties, and indexesToCreate records index
 * names already scripted so later passes skip them.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.dbverify.DbVerifyLogStore;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Procedure;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DBSchemaGen_SQLSERVER extends YFCObject {

	/**
	 * Read once when the class loads. Boolean.valueOf(null) is false, so when the property is
	 * absent, index drops are emitted.
	 */
	static boolean _suppressIndexDrops = false;
    static {
        String suppressIndexDrops = System.getProperty("SUPPRESS_INDEX_DROPS");
        _suppressIndexDrops = Boolean.valueOf(suppressIndexDrops).booleanValue();
    }
	/**
	 * Batch separator placed after every generated statement. setOptions can replace it with the
	 * SqlDelimiter option.
	 */
	private String _sqlDelimiter = " GO ";
	private static YFCLogCategory cat = YFCLogCategory.instance(DBSchemaGen_SQLSERVER.class);
	/**
	 * Static, so it is shared by every instance in the JVM. Once one run has written the full-text
	 * catalog script, later generators skip it, because nothing in the shown code resets the flag.
	 */
	private static boolean isCatalogCreated = false;
	private static boolean debug = false;
	public String catalogName = "FTC";// Full text catalog Name
	private boolean onlineMode = false;

	/**
	 * Filled by the generator methods for table drops; writeOutput copies it to the front of the
	 * alters output.
	 */
	StringWriter wrtDropTable = new StringWriter();

	/**
	 * Receives CREATE TABLE statements for new tables. For altered columns it also receives
	 * constraint and index drops, ALTER COLUMN statements, re-added defaults and re-created
	 * indexes, in that order.
	 */
	StringWriter wrtCreateTable = new StringWriter();

	/**
	 * Primary-key DDL from checkAndGenPKScript. writeOutput writes it after all column and index
	 * changes, so added columns exist before a key refers to them.
	 */
	StringWriter wrtCreatePK = new StringWriter();

	StringWriter wrtCreateFK = new StringWriter();

	StringWriter wrtDropIndex = new StringWriter();

	StringWriter wrtCreateIndex = new StringWriter();

	StringWriter wrtAddColumn = new StringWriter();

	StringWriter wrtModColumn = new StringWriter();

	/**
	 * Default-constraint drops that have no matching re-add. They go to the drops output through
	 * writeDropOutput, not to the alters output.
	 */
	StringWriter wrtDrModColumn = new StringWriter();

	/**
	 * Whole-table drops for tables missing from the new model, written by writeDropOutput.
	 */
	StringWriter wrtDrDropTable = new StringWriter();

	/**
	 * Collects the combined DROP COLUMN statements and the "REDUCED" comment lines for columns
	 * whose size shrank. Both end up in the drops output.
	 */
	StringWriter wrtDrDropColumn = new StringWriter();

	/**
	 * These two unique-index buffers are only written when _seperateIndices is true. Otherwise
	 * unique indexes share wrtDropIndex and wrtCreateIndex.
	 */
	StringWriter wrtDropUniqueIndex = new StringWriter();

	StringWriter wrtCreateUniqueIndex = new StringWriter();

	/**
	 * Full-text index buffers. They are filled per table and written out by createScripts.
	 */
	StringBuffer wrtIndexScriptBuffer = new StringBuffer();

	StringBuffer wrtDropIndexScriptBuffer = new StringBuffer();

	StringBuffer wrtUpdateIndexScriptBuffer = new StringBuffer();

	StringBuffer wrtModifyIndexScriptBuffer = new StringBuffer();

	/**
	 * Receives the YFS_SEQ_KEY table, the procedure drop/create pairs and the sequence tables.
	 * writeOutput sends it to the sequences writer.
	 */
	StringWriter wrtSequenceScriptWriter = new StringWriter();
	
	/**
	 * Set in generateAlterDBScripts. The procedure handler and writeStaticSql read these fields,
	 * so they only hold values after that call has started.
	 */
	EntityRepository oldRepository = null;

	EntityRepository newRepository = null;

	/**
	 * Holds the caller's writers map. getSqlFileNameFromMap also uses it to map logical keys to
	 * file names.
	 */
	Map _fileNames = null;

	/**
	 * Index names already scripted in this run. generateAddIndicesScript and
	 * generateIndiciesScript both skip names found here, so an index altered with a column is not
	 * scripted again by the index diff.
	 */
	List indexesToCreate = new ArrayList();

	private static String EOL = System.getProperty("line.separator");

	/**
	 * Static and shared by all instances: setOptions replaces it for every generator. The "DT"
	 * entry must be present before any column size is computed, because its toString() is passed
	 * to YFCDBSizeUtil.getDBSize.
	 */
	private static Map options = new HashMap();

	/**
	 * Passed as the extra argument to getDBSize, but only for the new column of each comparison.
	 * Old-column sizes are computed without it.
	 */
	protected String _isMultiByte = "";

	/**
	 * When Utils.isTrue on this value, unique indexes are routed to their own buffers and files.
	 */
	protected String _seperateIndices = "";

	protected boolean _logDDLChangeNotices = false;

	// This property is to avoid the alters from char to nchar
	protected boolean _suppressCharToNCharAlterations = false;

	// This property is to avoid the alters from varchar2 to nvarchar
	protected boolean _suppressVarChar2ToNVarCharAlterations = false;

	/**
	 * OnlineMode set to "true" sends notices to DbVerifyLogStore instead of G11N.printErrString.
	 * No path in the shown code sets onlineMode back to false.
	 */
	public void setOptions(Map oMap) {
		options = oMap;
		if (options != null && options.get("OnlineMode") != null && options.get("OnlineMode").equals("true"))
			onlineMode = true;
		if (options != null && options.get("SqlDelimiter") != null) {
			_sqlDelimiter = (String) options.get("SqlDelimiter");
		}
	}

	/**
	 * Returns the mapped name, or the key plus ".sql" when the mapping is void; for example, an
	 * unmapped "alters" gives "alters.sql". The same names appear in the log notices.
	 */
	private String getSqlFileNameFromMap(String key) {

		String returnValue = (String) _fileNames.get(key);
		if (YFCCommon.isVoid(returnValue))
			returnValue = key + ".sql";
		return returnValue;
	}

	public void generateAlterDBScripts(EntityRepository oldDB, EntityRepository newDB, Map writers)
			throws IOException {

		// Falls back first to the sql.delimiter system property and then to " GO ".
		if (_sqlDelimiter == null && System.getProperty("sql.delimiter") != null) {
			_sqlDelimiter = System.getProperty("sql.delimiter");
		}
		if (_sqlDelimiter == null) {
			_sqlDelimiter = " GO ";
		}
		// These three system properties can only switch their flags on. A later call with the
		// property absent or false leaves an earlier true value in place.
		String suppressCharToNCharAlterations = System.getProperty("SUPPRESS_CHAR_TO_NCHAR_ALTERATIONS");
		if (suppressCharToNCharAlterations != null) {
			if (Boolean.valueOf(suppressCharToNCharAlterations).booleanValue()) {
				_suppressCharToNCharAlterations = true;
			}
		}
		String suppressVarChar2ToNVarCharAlterations = System.getProperty("SUPPRESS_VARCHAR2_TO_NVARCHAR_ALTERATIONS");
		if (suppressVarChar2ToNVarCharAlterations != null) {
			if (Boolean.valueOf(suppressVarChar2ToNVarCharAlterations).booleanValue()) {
				_suppressVarChar2ToNVarCharAlterations = true;
			}
		}

		String logDDLProp = System.getProperty("log.ddl");
		if (logDDLProp != null) {
			if (Boolean.valueOf(logDDLProp).booleanValue()) {
				_logDDLChangeNotices = true;
			}
		}
		// options must be non-null here, so setOptions must not have been given null before this
		// call.
		if (options.get("Dmultibyte") != null) {
			_isMultiByte = (String) options.get("Dmultibyte");
		}
		if (options.get("seperateIndices") != null) {
			_seperateIndices = (String) options.get("seperateIndices");
		}
		if (writers == null) {
			throw new YFCException("Writers not specified....");
		}
		_fileNames = writers;

		// The type of OutputDirectory selects the mode. A String means the caller supplied
		// StringWriters under fixed keys, and each cast fails with ClassCastException for any
		// other writer type. Otherwise the value must be a File directory, and a PrintWriter is
		// opened there for each script.
		Object outputDirectoryObject = writers.get("OutputDirectory");
		Writer tableChangesFile = null;
		Writer tableDropsFile = null;
		Writer indexCreatesFile = null;
		Writer indexDropsFile = null;
		Writer updateQueriesFile = null;
		Writer textIndexCreatesFile = null;
		Writer textIndexDropsFile = null;
		Writer textIndexUpdatesFile = null;
		Writer textIndexModifiesFile = null;
		Writer sequencesFile = null;
		Writer uniqueIndexCreatesFile = null;
		Writer uniqueIndexDropsFile = null;
		Writer staticSqlFile = null;
		if (outputDirectoryObject instanceof String) {
			// In this mode the unique-index and static SQL writers stay null. writeOutput then
			// falls back to tableChangesFile for unique-index output when separate indices are
			// enabled.
			tableChangesFile = (StringWriter) writers.get("TableChanges");
			tableDropsFile = (StringWriter) writers.get("DropList");
			indexCreatesFile = (StringWriter) writers.get("IndexAdds");
			indexDropsFile = (StringWriter) writers.get("IndexDrops");
			updateQueriesFile = (StringWriter) writers.get("Updates");
			textIndexCreatesFile = (StringWriter) writers.get("TextIndexAdds");
			textIndexDropsFile = (StringWriter) writers.get("TextIndexDrops");
			textIndexUpdatesFile = (StringWriter) writers.get("TextIndexUpdates");
			textIndexModifiesFile = (StringWriter) writers.get("TextIndexModifications");
			sequencesFile = (StringWriter) writers.get("Sequences");

		} else {
			// Each file name goes through getSqlFileNameFromMap, so entries in the writers map can
			// rename any script, for example mapping "alters" to another file.
			File outDir = (File) writers.get("OutputDirectory");
			tableChangesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("alters"))));
			tableDropsFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("drops"))));
			indexCreatesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("IndexAdds"))));
			indexDropsFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("IndexDrops"))));
			updateQueriesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("UpdateQueries"))));
			textIndexCreatesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("TextIndexAdds"))));
			textIndexDropsFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("TextIndexDrops"))));
			textIndexUpdatesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("TextIndexUpdates"))));
			textIndexModifiesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("TextIndexModify"))));
			sequencesFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("Sequences"))));
			uniqueIndexCreatesFile = null;
			uniqueIndexDropsFile = null;
			staticSqlFile = new PrintWriter(new FileOutputStream(new File(outDir,
					getSqlFileNameFromMap("StaticSql"))));

			// The unique-index files are only opened when separate indices are requested;
			// otherwise they stay null.
			if (Utils.isTrue(_seperateIndices)) {
				uniqueIndexCreatesFile = new PrintWriter(new FileOutputStream(new File(outDir,
						getSqlFileNameFromMap("UniqueIndexAdds"))));
				uniqueIndexDropsFile = new PrintWriter(new FileOutputStream(new File(outDir,
						getSqlFileNameFromMap("UniqueIndexDrops"))));
			}
		}

		_fileNames = writers;
		Map oldTableMap = null;
		Map newTableMap = null;

		// oldRepository must be assigned before writeTableKeyDDL runs, because that method checks
		// oldRepository.hasTableKey().
		if (null != oldDB) {
			oldTableMap = getTableMap(oldDB);
			oldRepository = oldDB;
		}
		writeTableKeyDDL();

		if (null != newDB) {
			newTableMap = getTableMap(newDB);
			newRepository = newDB;
		}
		String tname;
		String cmd;
		// With no new model, every old table is dropped. oldTableMap must then be non-null, so at
		// least one repository has to be supplied.
		if (newTableMap == null) {

			Iterator i = oldTableMap.keySet().iterator();

			while (i.hasNext()) {

				tname = (String) i.next();
				Entity e = (Entity) oldTableMap.get(tname);

				// Entities that failed to parse produce a marker line in the drops output instead
				// of a DROP TABLE statement.
				if (e.isValid()) {
					cmd = appendObjectString(e.getTableName()) + EOL + " DROP TABLE " + e.getTableName() + " " + EOL
							+ _sqlDelimiter + EOL + EOL;
				} else
					cmd = appendObjectString(e.getTableName()) + EOL + " UNABLE TO PARSE TABLE " + e.getTableName()
							+ " " + EOL + _sqlDelimiter + EOL + EOL;

				wrtDrDropTable.write(cmd);

			}
		}

		// Iterates the old table names. A table missing from the new map reaches
		// generateAlterTableScript with a null new entity and is dropped there. The module filter
		// only applies when a new entity exists, so old-only tables are dropped whatever the M
		// option says.
		if (oldTableMap != null && newTableMap != null) {

			Iterator i = oldTableMap.keySet().iterator();
			String tableName;
			while (i.hasNext()) {
				tableName = (String) i.next();
				Entity oNewEntity = null;
				oNewEntity = (Entity) newTableMap.get(tableName);
				if (null != oNewEntity) {
					if (!isEntityBelongsToModule(oNewEntity))
						continue;
				}
				generateAlterTableScript((Entity) oldTableMap.get(tableName), (Entity) newTableMap.get(tableName));

			}
			// Full-text indexes for all tables are rebuilt here, separately from the per-table
			// text index creation below.
			updateTextIndex(oldTableMap, newTableMap);
		}

		// Creates only tables absent from the old map and belonging to the selected module, in
		// sorted table-name order because getTableMap returns a TreeMap.
		if (newTableMap != null) {

			Iterator j = newTableMap.keySet().iterator();

			while (j.hasNext()) {

				String tableName = (String) j.next();
				if (oldTableMap != null && oldTableMap.containsKey(tableName)) {
					continue;
				}
				if (!isEntityBelongsToModule((Entity) newTableMap.get(tableName)))
					continue;
				Entity currEntity = ((Entity) newTableMap.get(tableName));
				generateCreateTable(currEntity, newDB);
				// Full-text scripts are only generated for new tables that declare text indexes.
				// textIndexCreatesFile may be null in StringWriter mode, in which case no catalog
				// script is written.
				if (currEntity != null && currEntity.getTextIndexSize() > 0) {
					generateTextIndicesScript(currEntity, textIndexCreatesFile);
				}
			}
		}

		// The index diff runs after all column alters. Indexes already recreated by
		// generateAddIndicesScript are in indexesToCreate and are skipped.
		if (oldTableMap != null && newTableMap != null) {

			Iterator i = newTableMap.keySet().iterator();

			while (i.hasNext()) {

				String tableName = (String) i.next();
				if (!isEntityBelongsToModule((Entity) newTableMap.get(tableName)))
					continue;

				if (oldTableMap.containsKey(tableName))
					generateIndiciesScript((Entity) newTableMap.get(tableName), (Entity) oldTableMap.get(tableName));

			}
		}

		// Procedures and sequence tables are compared by name. A null repository yields an empty
		// list, so everything in the other model counts as created, or is handed to drop, which is
		// a no-op in both handlers.
		List oldProcedures = getProcedureList(oldDB);
		List newProcedures = getProcedureList(newDB);

		ProcedureChangeHandler procedureChangeHandler = new ProcedureChangeHandler();
		checkChanges(oldProcedures, newProcedures, procedureChangeHandler);

		List oldSequenceTables = getSequenceTableList(oldDB);
		List newSequenceTables = getSequenceTableList(newDB);

		SequenceTableChangeHandler sequenceTableChangeHandler = new SequenceTableChangeHandler();
		checkChanges(oldSequenceTables, newSequenceTables, sequenceTableChangeHandler);

		// createScripts closes all four text-index writers itself, so they must not be used after
		// this point.
		createScripts(textIndexDropsFile, textIndexCreatesFile, textIndexUpdatesFile, textIndexModifiesFile);
		// writeOutput closes sequencesFile only when the sequence buffer is not void.
		writeOutput(tableChangesFile, indexCreatesFile, indexDropsFile, uniqueIndexCreatesFile, uniqueIndexDropsFile,
				sequencesFile);
		writeDropOutput(tableDropsFile);
		// writeStaticSql closes staticSqlFile whether or not it writes anything.
		writeStaticSql(staticSqlFile);

		if (updateQueriesFile != null) {
			writeUpdateQueries(updateQueriesFile);
			updateQueriesFile.close();
		}

		// Closed without a null check, so in StringWriter mode the TableChanges entry must be
		// present.
		tableChangesFile.close();

		if (tableDropsFile != null)
			tableDropsFile.close();

		if (indexCreatesFile != null)
			indexCreatesFile.close();

		if (indexDropsFile != null)
			indexDropsFile.close();

		if (uniqueIndexCreatesFile != null)
			uniqueIndexCreatesFile.close();

		if (uniqueIndexDropsFile != null)
			uniqueIndexDropsFile.close();

	}

	/**
	 * Keyed by table name in a TreeMap, so iteration order is alphabetical and script order is
	 * stable. Several entity names that share one table collapse to a single entry holding the
	 * main entity for that table. Views are skipped, and the ET option filters history tables.
	 */
	public Map getTableMap(EntityRepository repos) {

		Map retVal = new TreeMap();

		if (repos != null) {

			String tabName;
			Entity ent;
			String Name;

			for (Iterator i = repos.getEntityNames(); i.hasNext();) {

				Name = (String) i.next();
				ent = repos.getEntity(Name);
				tabName = ent.getTableName();

				ent = repos.getMainEntityByTableName(tabName);
				if (ent.isView()) {
					continue;
				}
				if (isHistoryOrNonHistory(ent))
					retVal.put(tabName, ent);

			}

		}
		return retVal;
	}

	/**
	 * No ET option includes every entity. "H" keeps only history entities and "NH" keeps only
	 * non-history ones, both compared case-insensitively. Any other value includes everything.
	 */
	private boolean isHistoryOrNonHistory(Entity aEntity) {
		if (!options.containsKey("ET"))
			return true;
		String histroyOrNonHistory = (String) options.get("ET");
		if (null != histroyOrNonHistory) {
			if (histroyOrNonHistory.equalsIgnoreCase("H")) {
				return aEntity.isHistory();
			} else if (histroyOrNonHistory.equalsIgnoreCase("NH")) {
				return !aEntity.isHistory();
			}
		}
		return true;
	}

	/**
	 * Without an M option every entity qualifies. Otherwise getModule() must be non-null and is
	 * compared to the option ignoring case.
	 */
	private boolean isEntityBelongsToModule(Entity aEntity) {
		if (!options.containsKey("M"))
			return true;
		String module = (String) options.get("M");
		if (aEntity.getModule().equalsIgnoreCase(module)) {
			return true;
		}
		return false;
	}

	/*
	 * Returns string for making SQLServer 'if exists' statements.
	 */
	private String appendObjectString(String tableName) {

		// Builds the "if exists" guard so the following DROP only runs when a user table of that
		// name is present.
		String retVal = null;
		retVal = " if exists (select * from sysobjects where id = object_id(N'" + tableName + "') and "
				+ "OBJECTPROPERTY(id, N'IsUserTable') = 1)";

		return retVal;
	}

	private void writeTableKeyDDL() {
		String histroyOrNonHistory = (String) options.get("ET");
		if (histroyOrNonHistory == null) {
			histroyOrNonHistory = "NH";
		}
		// isNonHistory returns true for anything except "H". So the YFS_SEQ_KEY
		// table is scripted for non-history runs, and only when the old repository lacks a table
		// key.
		if ((oldRepository == null || !oldRepository.hasTableKey()) && isNonHistory(histroyOrNonHistory)) {
			// The IF NOT EXISTS guard lets the sequences script be run again against a database
			// that already has the table.
			wrtSequenceScriptWriter
					.write("IF NOT EXISTS (select * from sysobjects where id = object_id(N'YFS_SEQ_KEY') and OBJECTPROPERTY(id, N'IsUserTable') = 1)"
							+ EOL);
			wrtSequenceScriptWriter.write("BEGIN" + EOL);
			wrtSequenceScriptWriter.write("CREATE TABLE YFS_SEQ_KEY (" + EOL);
			wrtSequenceScriptWriter.write("	seq_no int IDENTITY (1,1) NOT NULL, " + EOL);
			wrtSequenceScriptWriter.write("	field1 tinyint NULL" + EOL);
			wrtSequenceScriptWriter.write("	)" + EOL);
			wrtSequenceScriptWriter.write("END" + EOL);
			wrtSequenceScriptWriter.write(_sqlDelimiter + EOL + EOL);
		}
	}

	/**
	 * Case-insensitive: "h" also counts as history.
	 */
	private boolean isNonHistory(String histroyOrNonHistory) {
		if (histroyOrNonHistory.equalsIgnoreCase("H")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Compares colName exactly (case-sensitive) against each primary-key entry. The loop does not
	 * stop at the first match, but the result is the same.
	 */
	private boolean isColumnPartOfPkay(Entity table, String colName) {
		boolean returnValue = false;
		Attribute oColumn = table.getAttributeByColumnName(colName);

		String[] pkays = table.getPrimaryKey();

		for (int j = 0; j < pkays.length; j++) {

			String nextPkayCol = pkays[j];
			if ((nextPkayCol).equals(colName))
				returnValue = true;
		}

		return returnValue;

	}

	private void generateAlterTableScript(Entity oldTable, Entity newTable) throws IOException {

		String isCaseSensitive;
		String tableName;
		String colName;

		boolean needPK = false;
		boolean pkayDroppedAsPartOfModify = false;

		// A missing new entity means the table was removed. This produces the same drop or
		// parse-failure marker as the no-new-model path in generateAlterDBScripts.
		if (newTable == null) {
			String cmd;
			if (oldTable.isValid()) {
				cmd = appendObjectString(oldTable.getTableName()) + EOL + " DROP TABLE " + oldTable.getTableName() + " "
						+ EOL + _sqlDelimiter + EOL + EOL;
			} else {
				cmd = appendObjectString(oldTable.getTableName()) + EOL + " UNABLE TO PARSE TABLE "
						+ oldTable.getTableName() + " " + EOL + _sqlDelimiter + EOL + EOL;
			}
			wrtDrDropTable.write(cmd);

		} else {

			// When Utils.isFalse on the CS option, both column lists are upper-cased, so the
			// membership tests below ignore case.
			isCaseSensitive = (String) options.get("CS");
			tableName = newTable.getTableName();

			List oldColumnList = getColumnList(oldTable, isCaseSensitive);
			List newColumnList = getColumnList(newTable, isCaseSensitive);
			Map newNameMap = getNameMap(newTable);

			Attribute newCol;
			Attribute oldCol;
			boolean firstDropColumnFound = false;
			boolean firstAddColumnFound = false;
			StringBuffer dropColumnScript = new StringBuffer();
			StringBuffer addColumnScript = new StringBuffer();

			// First pass: each column in the new table but not the old one is turned into a column
			// definition. All of them are joined into one ALTER TABLE ... ADD statement.
			for (Iterator i = newColumnList.iterator(); i.hasNext();) {

				colName = (String) i.next();

				StringBuffer addscript = new StringBuffer();

				if (!oldColumnList.contains(colName)) {
					newCol = newTable.getAttributeByColumnName(colName);
					// This is an assignment, not an OR. Only the last added column's answer
					// survives this loop, though later steps can still set needPK.
					needPK = isColumnPartOfPkay(newTable, colName);
					addColumnLine(newCol, addscript);
				}

				// Example: new columns A and B give "ALTER TABLE T ADD " followed by A's
				// definition, then "," and B's definition. The delimiter is appended after the
				// loop.
				if (!isVoid(addscript.toString())) {
					if (!firstAddColumnFound) {
						addColumnScript.append("ALTER TABLE " + oldTable.getTableName() + " ADD  ");
						addColumnScript.append(addscript.toString());
						firstAddColumnFound = true;
					} else {
						addColumnScript.append("," + addscript.toString());
					}
					if (_logDDLChangeNotices) {
						if (!onlineMode) {
							G11N.printErrString("resources/afc", "[Table {1} column name(s) is missing:",
									new Object[] { oldTable.getTableName() });
							G11N.printErrString("resources/afc", "{1} see {2} to correct.]",
									new Object[] { addscript.toString(),
											getSqlFileNameFromMap("alters") });
						} else {
							DbVerifyLogStore.logMessage("[Table {1} column name(s) is missing:",
									new Object[] { oldTable.getTableName() });
							DbVerifyLogStore.logMessage("{1} see {2} to correct.]",
									new Object[] { addscript.toString(),
											getSqlFileNameFromMap("alters") });
						}
					}
				}
			}

			String dropColumnCommand = "";

			String reducedColumnPrefix = "-- 	Table.Column	" + oldTable.getTableName() + ".";
			String reducedColumnPostfix = "	 REDUCED " + EOL;

			// Second pass over the old columns: columns missing from the new model are dropped,
			// and the others may be altered, with their dependent indexes and default constraints
			// dropped and re-added around the change.
			for (Iterator i = oldColumnList.iterator(); i.hasNext();) {

				colName = (String) i.next();

				String dropConstraintsCommand = "";
				String addConstraintsCommand = "";

				String modifyCommand = "ALTER TABLE " + oldTable.getTableName() + " ALTER COLUMN  ";

				StringBuffer modifyColumnScript = new StringBuffer();
				StringBuffer addIndexScript = new StringBuffer();
				StringBuffer dropIndexScript = new StringBuffer();
				StringBuffer dropUniqueIndexScript = new StringBuffer();
				StringBuffer addConstraintsScript = new StringBuffer();
				StringBuffer dropConstraintsScript = new StringBuffer();
				oldCol = oldTable.getAttributeByColumnNameIncludingSubclasses(colName);
				newCol = newTable.getAttributeByColumnNameIncludingSubclasses(colName);
				// This is for if a column needs dropping.
				if (newCol == null) {

					// All dropped columns of the table are joined into one ALTER TABLE ... DROP
					// COLUMN statement with " , " separators. It goes to the drops output, not the
					// alters.
					needPK = isColumnPartOfPkay(newTable, colName);
					if (!firstDropColumnFound) {
						dropColumnScript.append(" ALTER TABLE " + oldTable.getTableName() + " DROP COLUMN ");
						firstDropColumnFound = true;
					} else
						dropColumnScript.append(" , ");

					dropColumnScript.append(oldCol.getColumnName());

				}
				if (newCol != null) {
					
					// The old size is computed without _isMultiByte and the new size with it. The
					// size comparisons below can therefore differ in a multibyte run even when the
					// model sizes match.
					int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), oldCol, "SQLSERVER");
					int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), newCol, "SQLSERVER", _isMultiByte);

					// First case: hasColChanged reports a difference, and either the size is
					// unchanged or the new type is one of the fixed-size kinds. Indexes and the
					// default constraint are dropped, then re-added, and the column is altered
					// with a leading newline.
					if (hasColChanged(oldCol, newCol)
							&& (oldSize == newSize
									|| newCol.getType().equals("SCI_INT")
									|| newCol.getType().equals("SCI_REGNUMBER")
									|| newCol.getType().equals("SCI_LONG")
									|| newCol.getType().equals("DATETIME"))) {
						// check and drop indices:
						generateDropIndicesScript(newCol, dropIndexScript, dropUniqueIndexScript);
						// Check and drop constraints:
						generateDropConstraintsScripts(oldCol, newCol, dropConstraintsScript, oldTable);
						// Check and add indices:
						generateAddIndicesScript(newCol, addIndexScript);
						// Check and add constraints
						generateAddConstraintsScripts(oldCol, newCol, addConstraintsScript, newTable);
						modifyColumnLine(newCol, oldCol, modifyColumnScript, true);
					} else if (oldSize < newSize
							&& (!newCol.getType().equals("AUTO-NUMBER"))
							&& (!newCol.getType().equals("SCI_INT"))
							&& (!newCol.getType().equals("SCI_LONG"))
							&& (!newCol.getType().equals("SCI_REGNUMBER"))
							&& ((!oldCol.getType().startsWith("DATE")) || (!newCol.getType().startsWith("DATE")))
							&& (!"IMAGE".equalsIgnoreCase(oldCol.getType()))
							&& (!"NTEXT".equalsIgnoreCase(oldCol.getType()))
							&& (!"CLOB".equalsIgnoreCase(oldCol.getType()))
							&& (!"SCI_DATE".equalsIgnoreCase(newCol.getType()))) {

						generateDropIndicesScript(newCol, dropIndexScript, dropUniqueIndexScript);
						// Check and drop constraints:
						generateDropConstraintsScripts(oldCol, newCol, dropConstraintsScript, oldTable);
						// Check and add indices:
						generateAddIndicesScript(newCol, addIndexScript);
						// Check and add constraints
						generateAddConstraintsScripts(oldCol, newCol, addConstraintsScript, newTable);
						modifyColumnLine(newCol, oldCol, modifyColumnScript, false);

					}

					// A shrinking column, for example 80 to 40, is never altered. Only a "REDUCED"
					// comment line is written to the drops output.
					if (oldSize > newSize
							&& (!newCol.getType().equals("SCI_REGNUMBER"))
							&& (!newCol.getType().equals("AUTO-NUMBER"))
							&& (!newCol.getType().equals("SCI_INT"))
							&& ((!oldCol.getType().startsWith("DATE")) || (!newCol.getType().startsWith("DATE")))
							&& (!"IMAGE".equalsIgnoreCase(oldCol.getType()))
							&& (!"NTEXT".equalsIgnoreCase(oldCol.getType()))
							&& (!"CLOB".equalsIgnoreCase(oldCol.getType()))) {

						wrtDrDropColumn.write("-- 	Table.Column	" + tableName + "." + oldCol.getColumnName() + "	"
								+ "REDUCED " + EOL);

					}

					// generateDropConstraintsScripts adds a block declaring
					// @primary_constraint_name when the column is in the old key. Finding that
					// text means the key is dropped at run time, so it must be recreated and the
					// positional key comparison below is skipped.
					if (dropConstraintsScript.indexOf("primary_constraint_name") != -1) {
						needPK = true;
						pkayDroppedAsPartOfModify = true;
					}

				}

				// Default-constraint drops go to the drops output when nothing is re-added.
				// Otherwise they go into wrtCreateTable ahead of the ALTER COLUMN, so the
				// dependent default is removed before the alter and restored after it.
				if (isVoid(addConstraintsScript.toString()) && !isVoid(dropConstraintsScript.toString())) {
					dropConstraintsCommand += dropConstraintsScript.toString() + " " + EOL;
					wrtDrModColumn.write(dropConstraintsCommand);
				} else if (!isVoid(addConstraintsScript.toString())) {
					dropConstraintsCommand += dropConstraintsScript.toString() + " " + EOL;
					wrtCreateTable.write(dropConstraintsCommand);
				}

				// Index drops with no matching re-creation go to the index-drop buffers. Unique
				// ones go to their own buffer only when separate indices are on.
				if (isVoid(addIndexScript.toString())
						&& (!isVoid(dropIndexScript.toString()) || !isVoid(dropUniqueIndexScript.toString()))) {
					if (Utils.isTrue(_seperateIndices) && !isVoid(dropUniqueIndexScript.toString())) {
						String dropUniqueIndexCommand;

						dropUniqueIndexCommand = dropUniqueIndexScript.toString() + " " + EOL + EOL;

						wrtDropUniqueIndex.write(dropUniqueIndexCommand);
					}
					if (!isVoid(dropIndexScript.toString())) {
						String dropIndexCommand;

						dropIndexCommand = dropIndexScript.toString() + " " + EOL + EOL;

						wrtDropIndex.write(dropIndexCommand);
					}
				} else if (!isVoid(addIndexScript.toString())) {
					String recreateIndexCommand;

					recreateIndexCommand = dropIndexScript.toString() + dropUniqueIndexScript.toString() + " " + EOL
							+ EOL;

					wrtCreateTable.write(recreateIndexCommand);

				}

				// The ALTER COLUMN is written between the drops above and the re-adds below; this
				// ordering within wrtCreateTable is what lets dependent objects be restored.
				if (!isVoid(modifyColumnScript.toString())) {
					modifyCommand += modifyColumnScript.toString() + EOL + _sqlDelimiter + EOL + EOL;
					wrtCreateTable.write(modifyCommand);
					if (_logDDLChangeNotices) {
						if (!onlineMode) {
							G11N.printErrString("resources/afc", "[Table {1} column name(s) is modified:",
									new Object[] { oldTable.getTableName() });
							G11N.printErrString("resources/afc", "{1} see {2} to correct.",
									new Object[] { modifyColumnScript.toString(),
											getSqlFileNameFromMap("alters") });

						} else {
							DbVerifyLogStore.logMessage("[Table {1} column name(s) is modified:",
									new Object[] { oldTable.getTableName() });
							DbVerifyLogStore.logMessage("{1} see {2} to correct.",
									new Object[] { modifyColumnScript.toString(),
											getSqlFileNameFromMap("alters") });
						}
					}
				}

				if (!isVoid(addConstraintsScript.toString())) {
					addConstraintsCommand += addConstraintsScript.toString() + " " + EOL;
					wrtCreateTable.write(addConstraintsCommand);

				}

				if (!isVoid(addIndexScript.toString())) {
					String addIndexCommand;

					addIndexCommand = addIndexScript.toString() + " " + EOL + EOL;

					wrtCreateTable.write(addIndexCommand);
				}

			}

			if (firstDropColumnFound) {

				dropColumnCommand = dropColumnScript.toString() + EOL + _sqlDelimiter + EOL + EOL;
				wrtDrDropColumn.write(dropColumnCommand);
			}

			if (firstAddColumnFound) {

				addColumnScript.append(EOL + _sqlDelimiter + EOL);
				wrtAddColumn.write(addColumnScript.toString());
			}

			// Primary-key columns are compared position by position. For example, old (A,B) and
			// new (A,C) differ at position 1, so the key is dropped and recreated. Different key
			// lengths also force a drop and recreate.
			String[] newpkKeys = newTable.getPrimaryKey();
			String[] oldpkKeys = oldTable.getPrimaryKey();

			boolean dropAndRecreatePkay = false;

			// Compare PK refs.
			if (oldpkKeys.length != 0 && !pkayDroppedAsPartOfModify) {
				if (oldpkKeys.length == newpkKeys.length) {
					for (int j = 0; j < newpkKeys.length; j++) {
						newCol = newTable.getAttribute(newpkKeys[j]);
						oldCol = oldTable.getAttribute(oldpkKeys[j]);
						if (!(oldCol.getColumnName()).equals(newCol.getColumnName())) {
							needPK = true;
							dropAndRecreatePkay = true;
							break;
						}
					}
				} else {
					dropAndRecreatePkay = true;
					needPK = true;
				}
			} else {
				// With no old key, or a key already dropped at run time, the new key is added
				// without a DROP. If the new table has no key either, checkAndGenPKScript writes
				// nothing.
				needPK = true;
			}

			if (needPK) {
				// The old key name is passed so the DROP CONSTRAINT uses it; without it,
				// tableName_PK is assumed.
				checkAndGenPKScript(newTable, tableName, dropAndRecreatePkay, newNameMap, oldTable.getPKName());

			}

		}
	}

	/**
	 * Maps index names to the child elements of the "Indicies" element, skipping any name ending
	 * in "PK".
	 */
	private Map getIndexMap(YFCElement table) {

		Map IndexMap = new HashMap();

		YFCElement oInd = table.getChildElement("Indicies", true);

		for (Iterator i = oInd.getChildren(); i.hasNext();) {

			YFCElement index = (YFCElement) i.next();
			String iName = index.getAttribute("Name");

			if (!iName.endsWith("PK"))
				IndexMap.put(iName, index);

		}

		return IndexMap;
	}

	/**
	 * Returns the column names of non-virtual attributes in allAttributes order. A null entity
	 * gives an empty list.
	 */
	protected List getColumnList(Entity entity) {
		List retVal = new ArrayList();

		if (null != entity) {
			for (Iterator i = entity.allAttributes().iterator(); i.hasNext();) {

				Attribute attr = (Attribute) i.next();

				if (attr.getColumnName() == null) {
					continue;
				}

				if (attr.isVirtual()) {
					continue;
				}

				retVal.add(attr.getColumnName());
			}
		}

		return retVal;

	}

	/**
	 * Same as the other overload, but upper-cases names when Utils.isFalse on isCaseSensitive, so
	 * that column comparisons ignore case.
	 */
	protected List getColumnList(Entity entity, String isCaseSensitive) {

		List retVal = new ArrayList();
		if (null != entity) {
			for (Iterator i = entity.allAttributes().iterator(); i.hasNext();) {

				Attribute attr = (Attribute) i.next();

				if (attr.getColumnName() == null) {
					continue;
				}

				if (attr.isVirtual()) {
					continue;
				}

				if (Utils.isFalse(isCaseSensitive)) {
					retVal.add(attr.getColumnName().toUpperCase());
				} else {
					retVal.add(attr.getColumnName());
				}

			}
		}

		return retVal;

	}

	/**
	 * Keyed by logical attribute name, not column name. A later attribute with the same name
	 * replaces an earlier one.
	 */
	private Map getNameMap(Entity entity) {

		Map retVal = new HashMap();

		for (Iterator i = entity.allAttributes().iterator(); i.hasNext();) {
			Attribute col = (Attribute) i.next();
			if (col.isVirtual()) {
				continue;
			}

			String name = col.getName();
			retVal.put(name, col);
		}

		return retVal;
	}

	// Writes the CREATE TABLE statement for a new table, followed by its primary key and indices.
	private void generateCreateTable(Entity newTableElement, EntityRepository newTable) throws IOException {

		String tableName = newTableElement.getTableName();
		StringBuffer createTabCommand = new StringBuffer();
		Map nMap = getNameMap(newTableElement);
		getPKMap(newTableElement);

		createTabCommand.append("CREATE TABLE " + tableName + " (");

		// Counts emitted columns, so that a comma is placed before every column except the first.
		// Virtual attributes are skipped before the count.
		int c = 0;

		Attribute newColumn;
		String columnName;
		String type;
		String sqlserverdatatype;
		boolean isNull;
		int decDigit;

		for (Iterator i = newTableElement.allAttributes().iterator(); i.hasNext();) {

			newColumn = (Attribute) i.next();

			if (newColumn.isVirtual())
				continue;

			c++;

			columnName = newColumn.getColumnName();
			type = newColumn.getType();
			
			// A non-void explicit SQL Server data type wins over the type mapping below.
			sqlserverdatatype = newColumn.getSqlServerDataType();
			
			int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), 
					newColumn, "SQLSERVER", _isMultiByte );
			isNull = newColumn.isNullable();
			decDigit = newColumn.getDecimalDigits();

			if (c > 1)
				createTabCommand.append(",");

			if (!isVoid(sqlserverdatatype)) {
				createTabCommand.append(EOL + "	" + columnName + " " + sqlserverdatatype);

			} else if (equals(type, "NUMERIC")) {

				createTabCommand.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ") ");

			} else if (equals(type, "NUMBER")) {

				// Example: NUMBER with size 10 and 2 decimals gives "NUMERIC (10,2)", and with 0
				// decimals gives "NUMERIC (10)".
				if (decDigit != 0)
					createTabCommand.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ") ");
				else
					createTabCommand.append(EOL + "	" + columnName + " NUMERIC (" + size + ") ");

			} else if (equals(type, "DATE")) {

				createTabCommand.append(EOL + "	" + columnName + " DATETIME ");

			} else if (equals(type, "CLOB")) {

				createTabCommand.append(EOL + "	" + columnName + " NTEXT");

			} else if (equals(type, "BLOB") || equals(type, "LONG RAW")) {

				createTabCommand.append(EOL + "	" + columnName + " IMAGE");

			} else if (equals(type, "DATETIME")) {

				createTabCommand.append(EOL + "	" + columnName + " DATETIME ");

			} else if (equals(type, "TIME")) {

				createTabCommand.append(EOL + "	" + columnName + " DATETIME ");

			} else if (equals(type, "VARCHAR2")) {

				createTabCommand.append(EOL + "	" + columnName + " CHARACTER VARYING (" + size + ") ");

			} else if (equals(type, "NVARCHAR")) {

				createTabCommand.append(EOL + "	" + columnName + " NATIONAL CHARACTER VARYING (" + size + ") ");

			} else if (equals(type, "NCHAR")) {

				createTabCommand.append(EOL + "	" + columnName + " NATIONAL CHARACTER (" + size + ") ");

			} else if (equals(type, "CHAR")) {

				createTabCommand.append(EOL + "	" + columnName + " CHARACTER (" + size + ") ");

			} else if (equals(type, "AUTO-NUMBER")) {

				createTabCommand.append(EOL + "	" + columnName + " NUMERIC(9,0) IDENTITY ");

			} else if (equals(type, "SCI_INT")) {

				createTabCommand.append(EOL + "	" + columnName + " INT ");

			} else if (equals(type, "SCI_NUMERIC")) {

				createTabCommand.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ")");

			} else if (equals(type, "SCI_TIMESTAMP")) {

				createTabCommand.append(EOL + "	" + columnName + " TIMESTAMP ");

			} else if (equals(type, "SCI_DATE")) {

				createTabCommand.append(EOL + "	" + columnName + " DATETIME ");

			} else if (equals(type, "SCI_LONG")) {

				createTabCommand.append(EOL + "	" + columnName + " NUMERIC(16,0) ");

			} else if (equals(type, "SCI_REGNUMBER")) {

				createTabCommand.append(EOL + "	" + columnName + " NUMERIC(9,0) ");
				
			} else if (equals("SCI_DOUBLE", type)) {

				// Here the computed size becomes the FLOAT precision, whereas addColumnLine always
				// writes FLOAT (53).
				createTabCommand.append(EOL + "	" + columnName + " FLOAT (" + size + ") ");
			}
			else {
				// An unmapped type aborts the whole generation, since generateAlterDBScripts does
				// not catch YFCException.
				throw new YFCException("Invalid datatype specified: " + type);
			}

			String defVal1 = newColumn.getDefaultValue();

			// Date-like columns get their default through getDateDefault. The other types, apart
			// from BLOB, LONG RAW, AUTO-NUMBER and SCI_TIMESTAMP, get a quoted default when one is
			// set.
			if (equals(type, "DATE") || equals(type, "DATETIME")
					|| equals(type, "TIME") || equals(type, "SCI_DATE")) {
				String def = getDateDefault(defVal1);

				if (!YFCCommon.isVoid(def)) {
					createTabCommand.append(" DEFAULT " + def);
				}

			} else if (!"BLOB".equals(type) && !"LONG RAW".equals(type)
					&& !"AUTO-NUMBER".equals(type)
					&& !"SCI_TIMESTAMP".equals(type) 
					&&! YFCCommon.isVoid(defVal1)){
				createTabCommand.append(" DEFAULT " + addQuotesToDefault(defVal1, type));
			}

			if (!newColumn.isNullable()) {
				createTabCommand.append(" NOT NULL ");
			} else {
				createTabCommand.append(" NULL ");

			}

		}

		wrtCreateTable.write(createTabCommand.toString() + " " + EOL + ") " + EOL + _sqlDelimiter + EOL + EOL);
		if (_logDDLChangeNotices) {
			if (!onlineMode) {
				G11N.printErrString("resources/afc", "[Table {1} is missing see {2} to correct.]",
						new Object[] { tableName, getSqlFileNameFromMap("alters") });
			} else {
				DbVerifyLogStore.logMessage("[Table {1} is missing see {2} to correct.]",
						new Object[] { tableName, getSqlFileNameFromMap("alters") });
			}
		}
		// The new table's key is added without a prior DROP. Passing a null old entity makes
		// generateIndiciesScript treat every SQL Server index of the table as new.
		checkAndGenPKScript(newTableElement, tableName, false, nMap, null);
		generateIndiciesScript(newTableElement, null);

	}

	/**
	 * "sysdate" (trimmed, any case) becomes getDate(). The HIGH_DATE and LOW_DATE keywords map to
	 * fixed literals. Every other value goes through getSqlServerDate, and a null value yields
	 * null.
	 */
	private String getDateDefault(String defVal) {
		if (defVal == null) {
			return null;
		}

		if ("sysdate".equalsIgnoreCase(defVal.trim())) {
			return "getDate()";
		}

		if ("HIGH_DATE".equalsIgnoreCase(defVal)) {
			return getSqlServerDate("25000101");
		}
		if ("LOW_DATE".equalsIgnoreCase(defVal)) {
			return getSqlServerDate("19000101");
		}
		if (defVal.length() > 8) {
			return getSqlServerDate(defVal);
		} else {
			return getSqlServerDate(defVal);
		}

	}

	/**
	 * An eight-character yyyyMMdd string becomes "CAST ( 'yyyy-MM-dd 00:00:00' AS DATETIME )". Any
	 * other length leaves outDate empty, so the CAST wraps an empty literal.
	 */
	private static String getSqlServerDate(String inDate) {

		String outDate = "";
		String month = "";
		String year = "";
		String day = "";
		String hh = "";
		String mm = "";
		String sec = "";

		if (inDate.length() == 8) {
			year = inDate.substring(0, 4);
			month = inDate.substring(4, 6);
			day = inDate.substring(6, 8);

			outDate = year + "-" + month + "-" + day;

			outDate = outDate + " 00:00:00";
		}

		return "CAST (  '" + outDate + "' AS DATETIME ) ";

	}

	// Generates the primary key DDL, dropping the old constraint first when mod is set.
	private void checkAndGenPKScript(Entity newTableElement, String tableName, boolean mod, Map newNameMap, String oldPKayName) {

		// With mod set, the old constraint is dropped first, by oldPKayName when given and
		// otherwise by tableName_PK. Then an ADD CONSTRAINT is built, and a fixed constraint name
		// for the four listed tables takes precedence over getPKName.
		StringBuffer PKScript = new StringBuffer();
		String pkName="";
		boolean PKFlag = false;

		if (mod) {
			if (oldPKayName != null) {
				PKScript.append("ALTER TABLE " + tableName + EOL + " DROP CONSTRAINT " + oldPKayName + EOL
						+ _sqlDelimiter + EOL + EOL);
			} else {
				PKScript.append("ALTER TABLE " + tableName + EOL + " DROP CONSTRAINT " + tableName + "_PK " + EOL
						+ _sqlDelimiter + EOL + EOL);
			}
		}

		PKScript.append(EOL + "ALTER TABLE ");
		PKScript.append(tableName);
		PKScript.append(" ADD  CONSTRAINT ");		
		if(equals(tableName ,"YFS_INVENTORY_CONSIDERATIONS"))
		{
			PKScript.append("YFS_INV_CONSIDERATIONS_PK");	
		}
		else if(equals(tableName ,"YFS_ACKNOWLEDGEMENT_HEADER_H"))
		{
			PKScript.append("YFS_ACKNOWLEDGEMENT_HDR_H_PK");	
		}
		else if(equals(tableName ,"YFS_RETURN_CONTAINER_ITEMS_H"))
		{
			PKScript.append("YFS_RETURN_CONTAINER_ITEM_H_PK");	
		}
		else if(equals(tableName ,"YFS_ACKNOWLEDGEMENT_DETAIL_H"))
		{
			PKScript.append("YFS_ACKNOWLEDGEMENT_DTL_H_PK");	
	   }
		else if ( newTableElement.getPKName() != null )
		{
			 
			PKScript.append(newTableElement.getPKName() );
		}
		else
		{			
			PKScript.append(tableName + "_PK " );
		}
		PKScript.append(" PRIMARY KEY " + EOL + "	(");
		
		String[] pKey = newTableElement.getPrimaryKey();
		
		 // Example: key columns A and B with no key name give "ALTER TABLE T ADD CONSTRAINT T_PK
		 // PRIMARY KEY (A,B )". The deleteCharAt removes the trailing comma.
		 for ( int i=0; i < pKey.length; i++ ) 
		 {

			Attribute PKcol = newTableElement.getAttribute( pKey[i] );
			String name = PKcol.getColumnName();
			PKFlag = true;
			PKScript.append(name);
			PKScript.append(',');
			
		}
		PKScript.deleteCharAt(PKScript.length() - 1);
		PKScript.append("  ) " + EOL + _sqlDelimiter + EOL + EOL);

		// With no key columns, PKFlag stays false and nothing is written, including any DROP built
		// above. In that case the deleteCharAt removed the opening parenthesis of a script that is
		// discarded.
		if (PKFlag) {
			wrtCreatePK.write(PKScript.toString());
			if(_logDDLChangeNotices)
			{
				if(!onlineMode)
				{
		       G11N.printErrString("resources/afc", "[Table {1} has missing/changed Primary Key: {2} see {3} to correct]", new Object[] { tableName,newTableElement.getPKName(),getSqlFileNameFromMap("alters") });
				}
				else
				{
					DbVerifyLogStore.logMessage("[Table {1} has missing/changed Primary Key: {2} see {3} to correct]", new Object[] { tableName,newTableElement.getPKName(),getSqlFileNameFromMap("alters")});
				}
			}
		}	

	}

	/**
	 * Builds one column definition for an ALTER TABLE ... ADD. The type mapping matches
	 * generateCreateTable except that SCI_DOUBLE is always FLOAT (53), and there is no else
	 * branch, so an unmapped type gets no type text.
	 */
	private void addColumnLine(Attribute newColumn, StringBuffer scriptBuffer) {

		String columnName;
		String defVal = " ";
		String type;
		String sqlserverdatatype;
		boolean isNull;
		int decDigit;

		columnName = newColumn.getColumnName();
		type = newColumn.getType();
		sqlserverdatatype = newColumn.getSqlServerDataType();
		int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), 
				newColumn, "SQLSERVER", _isMultiByte );		
		decDigit = newColumn.getDecimalDigits();

		if (!isVoid(sqlserverdatatype)) {
			scriptBuffer.append(EOL + "	" + columnName + " " + sqlserverdatatype);

		} else if (equals(type, "NUMERIC")) {

			scriptBuffer.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ") ");

		} else if (equals(type, "NUMBER")) {
			if (decDigit > 0)
				scriptBuffer.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ") ");
			else
				scriptBuffer.append(EOL + "	" + columnName + " NUMERIC (" + size + ") ");

		} else if (equals(type, "DATE")) {

			scriptBuffer.append(EOL + "	" + columnName + " DATETIME ");
		}

		else if (equals(type, "CHAR")) {

			scriptBuffer.append(EOL + "	" + columnName + " CHARACTER (" + size + ") ");

		} else if (equals(type, "CLOB")) {

			scriptBuffer.append(EOL + "	" + columnName + " NTEXT");

		} else if (equals(type, "BLOB") || equals(type, "LONG RAW")) {

			scriptBuffer.append(EOL + "	" + columnName + " IMAGE");

		} else if (equals(type, "DATETIME")) {

			scriptBuffer.append(EOL + "	" + columnName + " DATETIME");

		} else if (equals(type, "TIME")) {

			scriptBuffer.append(EOL + "	" + columnName + "  DATETIME ");

		} else if (equals(type, "VARCHAR2")) {

			scriptBuffer.append(EOL + "	" + columnName + " CHARACTER VARYING (" + size + ") ");

		} else if (equals(type, "NVARCHAR")) {

			scriptBuffer.append(EOL + "	" + columnName + " NATIONAL CHARACTER VARYING (" + size + ") ");

		} else if (equals(type, "NCHAR")) {

			scriptBuffer.append(EOL + "	" + columnName + " NATIONAL CHARACTER (" + size + ") ");

		} else if (equals(type, "AUTO-NUMBER")) {

			scriptBuffer.append(EOL + "	" + columnName + " NUMERIC(9,0) IDENTITY ");
		} else if (equals(type, "SCI_INT")) {

			scriptBuffer.append(EOL + "	" + columnName + " INT ");

		} else if (equals(type, "SCI_NUMERIC")) {

			scriptBuffer.append(EOL + "	" + columnName + " NUMERIC (" + size + "," + decDigit + ")");

		} else if (equals(type, "SCI_TIMESTAMP")) {

			scriptBuffer.append(EOL + "	" + columnName + " TIMESTAMP ");

		} else if (equals(type, "SCI_DATE")) {

			scriptBuffer.append(EOL + "	" + columnName + " DATETIME ");

		} else if (equals(type, "SCI_LONG")) {

			scriptBuffer.append(EOL + "	" + columnName + " NUMERIC(16,0) ");

		} else if (equals(type, "SCI_REGNUMBER")) {

			scriptBuffer.append(EOL + "	" + columnName + " NUMERIC(9,0) ");
			
		} else if (equals("SCI_DOUBLE", type)) {

			scriptBuffer.append(EOL + "	" + columnName + " FLOAT (53) ");
		}

		// A DEFAULT clause is always appended. A missing default concatenates to " DEFAULT null".
		// For DATE, TIME and DATETIME the warning is printed on every call, whatever the
		// nullability.
		isNull = newColumn.isNullable();
		defVal = newColumn.getDefaultValue();
		if (equals(type, "DATE") || equals(type, "TIME") || equals(type, "DATETIME")) {

			String def = getDateDefault(defVal);
			if (!onlineMode) {
				G11N.printErrString("resources/afc", "WARNING: Default value in the column={1} specified ''null'' when Nullable is set to False", new Object[] { newColumn});
			} else {
				DbVerifyLogStore.logMessage("WARNING: Default value in the column={1} specified ''null'' when Nullable is set to False", new Object[] { newColumn});
			}
			scriptBuffer.append(" DEFAULT " + def);

		} else {
			scriptBuffer.append(" DEFAULT " + addQuotesToDefault(defVal, type));
		}

		if (!isNull) {
			scriptBuffer.append(" not null ");
		} else {
			scriptBuffer.append(" NULL ");

		}

	}

	/**
	 * Adds a named default constraint TABLE_COLUMN_D when the type, the explicit SQL Server type
	 * or the default differs. A default counts as changed when exactly one side is null or both
	 * are set and unequal. Example: an NCHAR default changing from N to Y gives DEFAULT ('Y').
	 */
	private void generateAddConstraintsScripts(Attribute oldColumn, Attribute newColumn,
			StringBuffer addConstraintsScript, Entity newTable) {

		String oldColumnName = oldColumn.getColumnName();
		String oldColumnType = (oldColumn.getType());
		String newColumnName = newColumn.getColumnName();
		String newColumnType = (newColumn.getType());

		String[] pkKeys = newTable.getPrimaryKey();
		
		String oldDefault = oldColumn.getDefaultValue();		
		String newDefault = newColumn.getDefaultValue();
	
		boolean bDropCons = false;
		if (oldDefault != null && newDefault != null && !equals(oldDefault,newDefault) ) {
			bDropCons = true;
		}else if(oldDefault == null && newDefault != null){			
			bDropCons = true;			
		}else if(oldDefault != null && newDefault == null){
			bDropCons = true;
		}
		
		if (oldColumnType != null && newColumnType != null) {
			if (!equals(oldColumnType.trim(), newColumnType.trim())
					|| bDropCons
					|| !equals(oldColumn.getSqlServerDataType(), newColumn.getSqlServerDataType())) {
				addConstraintsScript.append(EOL + "ALTER TABLE " + newTable.getTableName());
				addConstraintsScript.append(EOL + "	" + " ADD CONSTRAINT  [" + newTable.getTableName() + "_" + newColumnName + "_D] ");
				
				String defVal = newColumn.getDefaultValue();
				if (equals(newColumnType, "DATE") || equals(newColumnType, "DATETIME") || equals(newColumnType, "TIME") || equals(newColumnType, "SCI_DATE")) {
					defVal = getDateDefault(defVal);
				} else {
					 defVal = addQuotesToDefault(defVal, newColumnType);
				}
				addConstraintsScript.append(EOL + "DEFAULT (" + defVal + ")   FOR " + newColumnName + EOL + _sqlDelimiter
						+ EOL + EOL);
			}
		}

	}

	/**
	 * Emits a guarded DROP INDEX for every index of the column's entity that contains the column.
	 * Unlike generateAddIndicesScript, this does not check getForSqlServer or indexesToCreate, and
	 * unique indexes are routed separately only when separate indices are on.
	 */
	private void generateDropIndicesScript(Attribute newColumn, StringBuffer dropConstraintsScript,
			StringBuffer dropUniqueIndexScript) {

		String newColumnName = newColumn.getColumnName();
		Index index;
		for (Iterator i = newColumn.getEntity().allIndices().iterator(); i.hasNext();) {
			index = (Index) i.next();

			for (Iterator j = index.getColumnNames().iterator(); j.hasNext();) {
				String colName = (String) j.next();
				if (colName.equals(newColumnName)) {
					String in = null; // in used to construct the text for "Drop
										// Index "
					in = "if exists(select * from sysindexes where id = OBJECT_ID('"
							+ newColumn.getEntity().getTableName() + "') and name = '" + index.getName() + "')" + EOL;
					in += "DROP INDEX " + index.getEntity().getTableName() + "." + index.getName() + "  " + EOL
							+ _sqlDelimiter + EOL + EOL;

					if (index.isUnique() && (Utils.isTrue(_seperateIndices))) {
						dropUniqueIndexScript.append(in);
					} else
						dropConstraintsScript.append(in);
				}
			}
		}
	}

	/**
	 * Recreates each SQL Server index containing the column, unless it was already scripted or is
	 * listed in the suppression file. Example: non-unique IX on (A,B) gives "CREATE INDEX IX ON T
	 * ( A ,B )". The name is recorded so the later index diff skips it.
	 */
	private void generateAddIndicesScript(Attribute newColumn, StringBuffer addConstraintsScript) {

		String newColumnName = newColumn.getColumnName();
		Index index;
		for (Iterator i = newColumn.getEntity().allIndices().iterator(); i.hasNext();) {
			index = (Index) i.next();
			if (!index.getForSqlServer()) {
				continue;
			}
			if (indexesToCreate.contains(index.getName()) || suppressIndexCreation(index.getName())) {
				continue;
			}
			for (Iterator j = index.getColumnNames().iterator(); j.hasNext();) {
				String colName = (String) j.next();
				if (colName.equals(newColumnName)) {
					StringBuffer indexScriptBuffer = new StringBuffer();
					if (index.isUnique()) {
						indexScriptBuffer.append("CREATE UNIQUE INDEX " + index.getName() + " ON  "
								+ index.getEntity().getTableName() + " " + EOL + "	( ");
					} else
						indexScriptBuffer.append("CREATE INDEX " + index.getName() + " ON "
								+ index.getEntity().getTableName() + " " + EOL + "	( ");

					Attribute[] attrs = index.getAttributes();
					for (int k = 0; k < attrs.length; k++) {
						indexScriptBuffer.append(attrs[k].getColumnName() + " ,");
					}
					indexScriptBuffer.deleteCharAt(indexScriptBuffer.length() - 1);
					indexScriptBuffer.append(" )  " + EOL + _sqlDelimiter + EOL);

					addConstraintsScript.append(indexScriptBuffer);

					indexesToCreate.add(index.getName());

				}
			}
		}

	}

	/**
	 * Uses the same change test as generateAddConstraintsScripts, so a drop is generated exactly
	 * when an add is. The default constraint's name is looked up at run time in
	 * sysobjects/syscolumns and dropped through dynamic exec, rather than assuming a name.
	 */
	private void generateDropConstraintsScripts(Attribute oldColumn, Attribute newColumn,
			StringBuffer dropConstraintsScript, Entity oldTable) {

		String oldColumnName = oldColumn.getColumnName();
		String oldColumnType = (oldColumn.getType());
		String newColumnName = newColumn.getColumnName();
		String newColumnType = (newColumn.getType());
		Attribute col;
		String[] pkKeys = oldTable.getPrimaryKey();

		String oldDefault = oldColumn.getDefaultValue();		
		String newDefault = newColumn.getDefaultValue();
	
		boolean bDropCons = false;
		if (oldDefault != null && newDefault != null && !equals(oldDefault,newDefault) ) {
			bDropCons = true;
		}else if(oldDefault == null && newDefault != null){			
			bDropCons = true;			
		}else if(oldDefault != null && newDefault == null){
			bDropCons = true;
		}
		
		if (oldColumnType != null && newColumnType != null) {
			if (!equals(oldColumnType.trim(), newColumnType.trim())
					|| bDropCons 
					|| !equals(oldColumn.getSqlServerDataType(), newColumn.getSqlServerDataType())) {
				dropConstraintsScript.append(EOL + "DECLARE @default_constraint_name sysname ");
				dropConstraintsScript.append(EOL
						+ "SELECT @default_constraint_name = o.name FROM sysobjects o JOIN syscolumns c ON o.parent_obj = c.id ");
				dropConstraintsScript.append(EOL + "AND c.cdefault = o.id WHERE o.parent_obj = object_id('"
						+ oldTable.getTableName() + "') ");
				dropConstraintsScript.append(EOL + "AND  o.type = 'D' AND  c.name = '" + oldColumnName + "' ");
				dropConstraintsScript.append(EOL + "IF @default_constraint_name IS NOT NULL ");
				dropConstraintsScript.append(EOL + "exec( 'ALTER TABLE " + oldTable.getTableName()
						+ " DROP CONSTRAINT ' + @default_constraint_name" + ")" + EOL + _sqlDelimiter + EOL + EOL);
			} else {
				return;
			}
			if (pkKeys.length == 0) {
				return;
			}

			// When the changed column is part of the old primary key, a block is appended that
			// finds the key constraint in INFORMATION_SCHEMA and drops it dynamically.
			// generateAlterTableScript detects this block by its variable name.
			for (int i = 0; i < pkKeys.length; i++) {
				col = oldTable.getAttribute(pkKeys[i]);
				if (equals(oldColumnName, col.getColumnName())) {
					dropConstraintsScript.append(EOL + EOL + "DECLARE @primary_constraint_name sysname ");
					dropConstraintsScript.append(EOL + " " + "SELECT  @primary_constraint_name=c.CONSTRAINT_NAME ");
					dropConstraintsScript.append(EOL + " "
							+ "FROM INFORMATION_SCHEMA.CONSTRAINT_TABLE_USAGE AS c ");
					dropConstraintsScript
							.append(EOL + " "
									+ "WHERE OBJECTPROPERTY( OBJECT_ID( c.CONSTRAINT_NAME ) , 'IsPrimaryKey' ) = 1 and ");
					dropConstraintsScript.append(EOL + " " + "c.TABLE_NAME='" + oldTable.getTableName() + "' ");
					dropConstraintsScript.append(EOL + " " + "IF @primary_constraint_name IS NOT NULL ");
					dropConstraintsScript.append(EOL + " " + "exec( 'ALTER TABLE " + oldTable.getTableName()
							+ " DROP CONSTRAINT ' + @primary_constraint_name ) ");

					return;
				}
			}

		}

	}

	private void modifyColumnLine(Attribute newColumn, Attribute oldColumn, StringBuffer modifyScript,
			boolean createNewline) {

		String columnName = newColumn.getColumnName();
		String type = newColumn.getType();
		String sqlserverdatatype = newColumn.getSqlServerDataType();
		int size = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), newColumn, "SQLSERVER", _isMultiByte);	
		int decDigit = newColumn.getDecimalDigits();

		int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), oldColumn, "SQLSERVER" );
		int oldDecDigit = oldColumn.getDecimalDigits();
		String oldType = oldColumn.getType();

		// The change test: the column becoming NOT NULL, a size or decimal difference, or a type
		// difference. Because && binds tighter than ||, a type difference is ignored when the old
		// type starts with DATE and the new one is DATETIME, TIME or DATE; size and decimal
		// differences always count.
		boolean colChanged = (!newColumn.isNullable()) && oldColumn.isNullable();

		if (!colChanged) {
			colChanged = (size != oldSize) || (decDigit != oldDecDigit)
					|| (!oldType.trim().equalsIgnoreCase(type.trim()))
					&& ((!oldType.trim().startsWith("DATE"))
							|| ((!type.trim().equalsIgnoreCase("DATETIME"))
							&& (!type.trim().equalsIgnoreCase("TIME"))
							&& (!type.trim().equalsIgnoreCase("DATE"))));

		}

		if (colChanged) {

			if (createNewline)
				modifyScript.append(EOL + "	");
			// Only NOT NULL is ever appended, so a nullable column's ALTER COLUMN carries no
			// nullability clause. SCI_REGNUMBER and SCI_DOUBLE always prepend a newline and tab,
			// regardless of createNewline.
			if (!isVoid(sqlserverdatatype)) {
				modifyScript.append(columnName + " " + sqlserverdatatype);

			} else if (equals(type, "NUMERIC")) {

				modifyScript.append(columnName + " NUMERIC (" + size + "," + decDigit + ") ");

			} else if (equals(type, "NUMBER")) {

				if (decDigit != 0)
					modifyScript.append(columnName + " NUMERIC (" + size + "," + decDigit + ") ");
				else
					modifyScript.append(columnName + " NUMERIC (" + size + ") ");

			} else if (equals(type, "DATE")) {

				modifyScript.append(columnName + " DATETIME ");

			} else if (equals(type, "CLOB")) {

				modifyScript.append(columnName + " NTEXT");

			} else if (equals(type, "BLOB") || equals(type, "LONG RAW")) {

				modifyScript.append(columnName + " IMAGE");

			} else if (equals(type, "DATETIME")) {

				modifyScript.append(columnName + " DATETIME ");

			} else if (equals(type, "TIME")) {

				modifyScript.append(columnName + " DATETIME ");

			} else if (equals(type, "VARCHAR2")) {

				modifyScript.append(columnName + " CHARACTER VARYING (" + size + ") ");

			} else if (equals(type, "NVARCHAR")) {

				modifyScript.append(columnName + " NATIONAL CHARACTER VARYING (" + size + ") ");

			} else if (equals(type, "NCHAR")) {

				modifyScript.append(columnName + " NATIONAL CHARACTER (" + size + ") ");

			} else if (equals(type, "CHAR")) {

				modifyScript.append(columnName + " CHARACTER (" + size + ") ");

			} else if (equals(type, "AUTO-NUMBER")) {

				modifyScript.append(columnName + " NUMERIC(9,0) IDENTITY ");

			} else if (equals(type, "SCI_INT")) {

				modifyScript.append(columnName + " INT ");

			} else if (equals(type, "SCI_NUMERIC")) {

				modifyScript.append(columnName + " NUMERIC (" + size + "," + decDigit + ")");

			} else if (equals(type, "SCI_TIMESTAMP")) {

				modifyScript.append(columnName + " TIMESTAMP ");

			} else if (equals(type, "SCI_DATE")) {

				modifyScript.append(columnName + " DATETIME ");

			} else if (equals(type, "SCI_LONG")) {

				modifyScript.append(columnName + " NUMERIC(16,0) ");

			} else if (equals(type, "SCI_REGNUMBER")) {

				modifyScript.append(EOL + "	" + columnName + " NUMERIC(9,0) ");

			} else if (equals(type, "SCI_DOUBLE")) {
				modifyScript.append(EOL + "	" + columnName + " FLOAT(" + size + ") ");
			}else {
				// An unmapped type always throws. The message mentions datatypes.xml when
				// YFCDataTypeRepository knows the type.
				if (null != type) {
					YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(type);
					if (null != dbDataType) {
						throw new YFCException("Invalid Type specified: " + type
								+ ". Define DataType from datatypes.xml or specify a valid Type.");
					}
					throw new YFCException("Invalid Type specified: " + type);

				}
				throw new YFCException("Unknown datatype: " + type);
			}
			if (!newColumn.isNullable()) {
				modifyScript.append(" NOT NULL ");
			}
		}

	}

	/**
	 * Decides whether two columns differ after normalising equivalent types and defaults. A column
	 * with explicit SQL Server type TEXT never counts as changed, and a different column name
	 * (trimmed, any case) always does.
	 */
	private boolean hasColChanged(Attribute oldColumn, Attribute newColumn) {


		String sOldName = oldColumn.getColumnName();
		String sNewName = newColumn.getColumnName();
		if (null !=oldColumn.getSqlServerDataType() && oldColumn.getSqlServerDataType().equalsIgnoreCase("TEXT")) {
			return false;
		}
		if (sOldName != null && sNewName != null) {
			if (!equals(sOldName.trim().toUpperCase(), sNewName.trim().toUpperCase())) {
				return true;
			}

		}

		String oldDBType = oldColumn.getType();
		String newFudgedType = newColumn.getType();

		String oldDefault = oldColumn.getDefaultValue();
		String newDefault = newColumn.getDefaultValue();

		boolean oldNullability = oldColumn.isNullable();
		boolean newNullability = newColumn.isNullable();

		// Fudging begins here...
		int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), 
				oldColumn, "SQLSERVER" );
		
		int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), 
				newColumn, "SQLSERVER", _isMultiByte );
			
		int oldDeciDigs = oldColumn.getDecimalDigits();
		int newDeciDigs = newColumn.getDecimalDigits();

		// New AUTO-NUMBER columns are never reported as changed. In the branches below, equivalent
		// types (for example NUMBER stored as SCI_LONG or SCI_REGNUMBER) are replaced by the old
		// type, and often the old size too, so only decimals, nullability and defaults decide.
		if (newFudgedType.equals("AUTO-NUMBER")) {
			return false;
		}

		else if (newFudgedType.equals("SCI_LONG") && oldDBType.equals("NUMBER")) {
			newFudgedType = oldDBType;
			oldSize = newSize;
		}

		else if (newFudgedType.equals("SCI_REGNUMBER") && oldDBType.equals("NUMBER")) { 
			newFudgedType = oldDBType;
			oldSize = newSize;
		}

		else if (newFudgedType.equals("SCI_NUMERIC")) {
			newFudgedType = oldDBType;
			
		} else if (newFudgedType.trim().equalsIgnoreCase("NUMERIC") && oldDBType.trim().equalsIgnoreCase("NUMBER")) {
			newFudgedType = oldDBType;
		}

		else if (oldDBType.equals("INT") && newFudgedType.equals("SCI_INT")) {
			newFudgedType = oldDBType;
			newDefault = newColumn.getDefaultValue();

			oldSize = newSize;
			oldDefault = addQuotesToDefault(oldColumn.getDefaultValue(), "INT");

			if (!((oldDefault != null && !oldDefault.equalsIgnoreCase("null"))
					|| (newDefault != null && !newDefault.equalsIgnoreCase("null")))) {
				oldDefault = "null";
				newDefault = "null";
			} else if (oldDefault != null && newDefault != null) {
				if (!oldDefault.equalsIgnoreCase(newDefault)
						&& !oldDefault.equalsIgnoreCase("(" + newDefault + ")")) {
				} else {
					oldDefault = newDefault;
				}

			}
		} else if ((oldDBType.equals("NCHAR") && newFudgedType.equals("NCHAR"))
				|| (oldDBType.equals("NVARCHAR") && newFudgedType.equals("NVARCHAR"))
				|| (oldDBType.equals("VARCHAR2") && newFudgedType.equals("VARCHAR2"))
				|| (oldDBType.equals("CHAR") && newFudgedType.equals("CHAR"))) {

			// Single quotes are stripped from character defaults. An old "('N')" becomes "(N)",
			// which then matches a new "N" through the parenthesis check.
			if (oldDefault != null)
				oldDefault = oldDefault.replaceAll("'", "");
			if (newDefault != null)
				newDefault = newDefault.replaceAll("'", "");

			if (!((oldDefault != null && !oldDefault.equalsIgnoreCase("null"))
					|| (newDefault != null && !newDefault.equalsIgnoreCase("null")))) {
				oldDefault = "null";
				newDefault = "null";
			} else if (oldDefault != null && newDefault != null) {
				if (!oldDefault.equalsIgnoreCase(newDefault)
						&& !oldDefault.equalsIgnoreCase("(" + newDefault + ")")) {
				} else {
					oldDefault = newDefault;
				}

			}
		} else if ((newFudgedType.trim().equalsIgnoreCase("LONG RAW") || newFudgedType.trim().equalsIgnoreCase("BLOB"))
				&& oldDBType.trim().equalsIgnoreCase("IMAGE")) {

			newFudgedType = oldDBType;
			oldSize = newSize;

		} else if (oldDBType.equals("VARCHAR2") && newFudgedType.equals("NVARCHAR")
				&& _suppressVarChar2ToNVarCharAlterations) {
			newFudgedType = oldDBType;
		} else if (oldDBType.equals("CHAR") && newFudgedType.equals("NCHAR")) {

			if (_suppressCharToNCharAlterations) {
				newFudgedType = oldDBType;
			}
			if (oldDefault != null)
				oldDefault = oldDefault.replaceAll("'", "");
			if (newDefault != null)
				newDefault = newDefault.replaceAll("'", "");

			if (!((oldDefault != null && !oldDefault.equalsIgnoreCase("null"))
					|| (newDefault != null && !newDefault.equalsIgnoreCase("null")))) {
				oldDefault = "null";
				newDefault = "null";
			} else if (oldDefault != null && newDefault != null) {
				if (!oldDefault.equalsIgnoreCase(newDefault)
						&& !oldDefault.equalsIgnoreCase("(" + newDefault + ")")) {
				} else {
					oldDefault = newDefault;
				}

			}
		} else if (oldDBType.equals("NTEXT")) {

			newFudgedType = oldDBType;
			oldSize = newSize;

		} else if ((oldDBType.trim().startsWith("DATE")
				&& (newFudgedType.equals("DATETIME")
				|| newFudgedType.equals("DATE") || newFudgedType.equals("TIME")))) {

			if (oldDefault != null) {
				oldDefault = oldDefault.trim();
				int firstIndexOf = oldDefault.indexOf("(");
				int lastIndexOf = oldDefault.lastIndexOf(")");
				if ((firstIndexOf >= 0) && (lastIndexOf >= 0)) {
					if (firstIndexOf < lastIndexOf) {
						oldDefault = oldDefault.substring(firstIndexOf + 1, lastIndexOf);
					}
				}
			}

			newFudgedType = oldDBType;
			oldSize = newSize;

			if ((oldDefault != null && oldDefault.indexOf("getdate") != -1)
					&& (newDefault != null && newDefault.trim().equalsIgnoreCase("sysdate"))) {
				newDefault = oldDefault;
			} else if ((oldDefault != null && oldDefault.indexOf("1900") != -1)
					&& (newDefault != null && newDefault.indexOf("1900") != -1)) {
				oldDefault = newDefault;

			}

		}

		else if ("CLOB".equals(oldDBType.trim())) {
			// CLOB columns are not compared
			return false;
		}

		// For SCI_DOUBLE, decimals are ignored and the type is compared as "FLOAT", so only an old
		// FLOAT column can match.
		if ("SCI_DOUBLE".equals(newFudgedType)) {
			oldDeciDigs = newDeciDigs;
			if (oldDefault != null) {
				oldDefault = oldDefault.trim();
				int firstIndexOf = oldDefault.indexOf("(");
				int lastIndexOf = oldDefault.lastIndexOf(")");
				if ((firstIndexOf >= 0) && (lastIndexOf >= 0)) {
					if (firstIndexOf < lastIndexOf) {
						oldDefault = oldDefault.substring(firstIndexOf + 1, lastIndexOf);
					}
				}
			}
			newFudgedType = "FLOAT";
		}

		// Defaults count as unchanged when both are null, when the old one is the text "null" and
		// the new one is null, or when both are equal after trimming, ignoring case.
		boolean colChanged = (!oldDBType.equals(newFudgedType)) || (oldSize != newSize)
				|| (oldDeciDigs != newDeciDigs) || (oldNullability != newNullability)
				|| ((oldDefault != null || newDefault != null) && (!((oldDefault != null)
						&& oldDefault.equalsIgnoreCase("null") && (newDefault == null)))
						&& (!((oldDefault != null) && (newDefault != null) && oldDefault.trim()
								.equalsIgnoreCase(newDefault.trim()))));


		return colChanged;

	}

	/**
	 * Trims the value and wraps it in single quotes unless it already contains one; for example
	 * abc becomes 'abc'. A null input returns null.
	 */
	private String getDefaultForComparison(String input) {

		if (input == null) {
			return null;
		}

		String returnValue = input.trim();
		if (returnValue.indexOf("'") == -1) {
			returnValue = "'" + returnValue + "'";
		}
		return returnValue;

	}

	/**
	 * Maps each primary-key attribute's logical name to its attribute.
	 */
	private Map getPKMap(Entity table) {
		Map retVal = new HashMap();
		String[] PKcolumns = table.getPrimaryKey();

		for ( int i=0; i < PKcolumns.length; i++ ) 
		{
			Attribute PKcol = table.getAttribute( PKcolumns[i] );
			String PKcolName = PKcol.getName();
			retVal.put(PKcolName, PKcol);

		}

		return retVal;
	}

	// Collects the full-text index create, drop and modify scripts for the table.
	private void generateTextIndicesScript(Entity newTableElement, Writer wrtCreateTextIndex) throws IOException {

		// The catalog script is written at most once per JVM because isCatalogCreated is static,
		// and only when a create writer is present. The per-table create, drop and modify scripts
		// are appended to buffers that createScripts flushes later.
		String dbName = null;
		try {
			dbName = (String) options.get("DBNAME");
		} catch (Exception e) {
			throw new YFCException("Database name not found");
		}
		if (isCatalogCreated == false && wrtCreateTextIndex != null) {
			createTextIndexCatalog(wrtCreateTextIndex, dbName);
			isCatalogCreated = true;
		}

		wrtIndexScriptBuffer.append(createTextIndex(newTableElement));
		wrtDropIndexScriptBuffer.append(dropTextIndex(newTableElement, dbName));

		wrtModifyIndexScriptBuffer.append(modifyTextIndex(newTableElement, dbName));

	}

	/**
	 * Writes the header, if enabled, then enables full-text search on the database and creates the
	 * 'Cat_Desc' catalog. This must precede the table scripts, which createScripts later appends
	 * to the same writer and which register tables in that catalog.
	 */
	private void createTextIndexCatalog(Writer wrtCreateTextIndex, String dbName) throws IOException {

		writeCopyright(wrtCreateTextIndex);
		String create = "USE " + dbName + EOL;
		create += "exec sp_fulltext_database 'enable' " + EOL + _sqlDelimiter + EOL;
		create += "exec sp_fulltext_catalog 'Cat_Desc', 'create' " + EOL + _sqlDelimiter + EOL;

		wrtCreateTextIndex.write(create);

	}

	private StringBuffer createTextIndex(Entity newTableElement) {
		StringBuffer indexScriptBuffer = new StringBuffer();
		TSIndex tsindex = null;
		// Example: table T with text indexes on C1 and C2 gives a table CREATE keyed on the
		// primary-key name, one column 'add' for C1 and one for C2, and then 'start_full'.
		if (newTableElement.getTextIndexSize() > 0) {
			String pkName = "";

			if (newTableElement.getPKName() != null)
				pkName = newTableElement.getPKName();
			else
				pkName = newTableElement.getTableName() + "_PK ";

			// Only the first text index is kept; it supplies the table name for the final
			// 'start_full' call.
			for (Iterator i = newTableElement.allTextIndices().iterator(); i.hasNext();) {
				tsindex = (TSIndex) i.next();
				break;
			}

			indexScriptBuffer.append("exec sp_fulltext_table  '" + newTableElement.getTableName()
					+ "','CREATE','Cat_Desc','" + pkName + "' " + EOL + _sqlDelimiter + EOL);

			for (Iterator iterate = newTableElement.allTextIndices().iterator(); iterate.hasNext();) {
				indexScriptBuffer.append(addIndexName((TSIndex) iterate.next()));

			}

			indexScriptBuffer.append("exec sp_fulltext_table '" + tsindex.getEntity().getTableName()
					+ "', 'start_full' " + EOL + _sqlDelimiter + EOL);

		}
		return indexScriptBuffer;
	}

	/**
	 * Only the first attribute of the text index is added as a full-text column.
	 */
	private StringBuffer addIndexName(TSIndex tsindex) {
		StringBuffer indexScriptBuffer = new StringBuffer();

		indexScriptBuffer.append("exec sp_fulltext_column '" + tsindex.getEntity().getTableName() + "','");

		Attribute[] attrs = tsindex.getAttributes();

		indexScriptBuffer.append(attrs[0].getColumnName());
		indexScriptBuffer.append("','add'   " + EOL + _sqlDelimiter + EOL);

		return indexScriptBuffer;
	}

	/**
	 * Returns an empty buffer for tables without text indexes, so callers can append the result
	 * unconditionally.
	 */
	private StringBuffer dropTextIndex(Entity newTableElement, String dbName) {
		StringBuffer dropIndexScriptBuffer = new StringBuffer();

		if (newTableElement.getTextIndexSize() > 0) {
			dropIndexScriptBuffer.append("USE " + dbName + EOL);
			dropIndexScriptBuffer.append("exec sp_fulltext_table '" + newTableElement.getTableName() + "','DROP'"
					+ EOL + _sqlDelimiter + EOL);
		}
		return dropIndexScriptBuffer;
	}

	/**
	 * Splits tables into those shared by both models, old-only tables, and new-map entries whose
	 * entity object is not in the shared list. All drops are placed before all creates, so shared
	 * tables have their full-text indexes dropped and rebuilt.
	 */
	private void updateTextIndex(Map oldTableMap, Map newTableMap) {

		String dbName = null;		
		StringBuffer updateIndexScriptBuffer = new StringBuffer();
		StringBuffer drop = new StringBuffer();
		StringBuffer create = new StringBuffer();
		ArrayList comEntities = new ArrayList();// common entities in old and new
		// entity
		ArrayList oldEntities = new ArrayList();// unique entities in old entity
		ArrayList newEntities = new ArrayList();// unique entities in new entity
		try {
			dbName = (String) options.get("DBNAME");
		} catch (Exception e) {
			throw new YFCException("Database name not found");
		}

		Entity oldEntity;
		Entity newEntity;
		Iterator i = oldTableMap.keySet().iterator();
		while (i.hasNext()) {
			String oldEntkey = (String) i.next();

			oldEntity = (Entity) oldTableMap.get(oldEntkey);
			if (newTableMap.containsKey(oldEntkey)) {
				comEntities.add(oldEntity);
			} else
				oldEntities.add(oldEntity);
		}

		Iterator i1 = newTableMap.keySet().iterator();
		while (i1.hasNext()) {
			String newEntkey = (String) i1.next();
			newEntity = (Entity) newTableMap.get(newEntkey);
			if (!comEntities.contains(newEntity))
				newEntities.add(newEntity);
		}

		int size = comEntities.size();
		for (int count = 0; count < size; count++) {
			drop.append(dropTextIndex((Entity) comEntities.get(count), dbName));
			create.append(createTextIndex((Entity) comEntities.get(count)));
		}

		size = oldEntities.size();
		for (int count = 0; count < size; count++) {

			drop.append(dropTextIndex((Entity) oldEntities.get(count), dbName));

		}

		size = newEntities.size();
		for (int count = 0; count < size; count++) {

			create.append(createTextIndex((Entity) newEntities.get(count)));

		}
		updateIndexScriptBuffer.append(drop.toString());
		updateIndexScriptBuffer.append(create.toString());

		wrtUpdateIndexScriptBuffer.append(updateIndexScriptBuffer);

	}

	/**
	 * Turns on change tracking and background index updates for the table's full-text index.
	 */
	private StringBuffer modifyTextIndex(Entity newTableElement, String dbName) {
		StringBuffer update = new StringBuffer();

		update.append("EXEC sp_fulltext_table '" + newTableElement.getTableName() + "', 'Start_change_tracking';" + EOL
				+ _sqlDelimiter + EOL);

		update.append("EXEC sp_fulltext_table '" + newTableElement.getTableName()
				+ "','Start_background_updateindex';" + EOL + _sqlDelimiter + EOL);

		return update;

	}

	private void createScripts  ( Writer wrtDropTextIndex, Writer wrtCreateTextIndex, Writer wrtUpdateTextIndex, Writer wrtModifyTextIndex )
    throws  IOException {

		// Exceptions are only logged, not rethrown. The finally block closes all four writers in
		// every case.
		try {
			// Create the text indices first
			if (wrtCreateTextIndex != null)
				wrtCreateTextIndex.write(wrtIndexScriptBuffer.toString());

			// Drop the indices if any
			if (wrtDropTextIndex != null) {
				writeCopyright(wrtDropTextIndex);
				wrtDropTextIndex.write(wrtDropIndexScriptBuffer.toString());
			}

			if (wrtUpdateTextIndex != null) {
				writeCopyright(wrtUpdateTextIndex);
				wrtUpdateTextIndex.write(wrtUpdateIndexScriptBuffer.toString());
			}

			if (wrtModifyTextIndex != null) {
				writeCopyright(wrtModifyTextIndex);
				wrtModifyTextIndex.write(wrtModifyIndexScriptBuffer.toString());
			}
		}
		catch  ( Exception ex )
		{
		    cat.error("[DBSchemaGen_SQLSERVER] "+ex.getMessage());
		}
		finally
		{
			if (wrtCreateTextIndex != null)
				wrtCreateTextIndex.close();
			if (wrtDropTextIndex != null)
				wrtDropTextIndex.close();
			if (wrtUpdateTextIndex != null)
				wrtUpdateTextIndex.close();
			if (wrtModifyTextIndex != null)
				wrtModifyTextIndex.close();
		}
	}

	/**
	 * Unlike getTableMap, this is keyed by entity name in an unordered HashMap. Only views are
	 * excluded, and the ET option is not applied.
	 */
	public Map getTableNameMap ( EntityRepository table ) 
	{
		String Name;

		Map retVal = new HashMap();
		Entity ent;

		if (table != null) {

			for (Iterator i = table.getEntityNames(); i.hasNext();) {

				Name = (String) i.next();
				ent = table.getEntity(Name);

				if (ent.isView()) {
					continue;
				}
				retVal.put(Name, ent);

			}

		}
		return retVal;
	}

	public void formScript(StringBuffer foreignScript, String columnName) {

		foreignScript.append(columnName + ",");

	}

	/**
	 * Indexes with different column counts have changed. Otherwise the columns are compared
	 * position by position with hasColChanged, so a renamed or retyped column counts as a change.
	 */
	private boolean hasIndexChanged(Index oldIndex, Index newIndex) {

		// Check the arity of indices first.
		Attribute[] oldIndexAttrs = oldIndex.getAttributes();
		Attribute[] newIndexAttrs = newIndex.getAttributes();

		if (oldIndexAttrs.length != newIndexAttrs.length)
			return true;

		boolean retVal = true;

		Attribute newColumn;
		Attribute oldColumn;
		for (int i = 0; retVal && i < oldIndexAttrs.length; i++) {
			oldColumn = oldIndexAttrs[i];
			newColumn = newIndexAttrs[i];

			if (hasColChanged(oldColumn, newColumn)) {
				return true;
			}

		}

		return false;
	}

	/**
	 * Scripts each SQL Server index of the table that is new, or changed compared with the old
	 * entity. Comparison-only, unchanged and already scripted indexes are skipped.
	 */
	public void generateIndiciesScript(Entity newTableElement, Entity oldEntity) {
		String out = null; // out is used to construct the text for "Create Index"

		Index index;

		for (Iterator i = newTableElement.allIndices().iterator(); i.hasNext();) {
			index = (Index) i.next();
			if (!index.getForSqlServer()) {
				continue;
			}

			Index oldIndex = null;
			if (oldEntity != null)
				oldIndex = oldEntity.getIndexByIndexNameIncludingSubclasses(index.getName(), true);

			if (		
					(!(index.getForSqlServer()))
					|| (index.isForComparisionOnly())
					|| (oldIndex!= null && !hasIndexChanged(oldIndex, index))      
					|| (indexesToCreate.contains(index.getName()))  
					|| (_suppressIndexDrops && oldIndex != null && index == null)
					)
			{
				continue;
			}

			// Index Scripts
			
			StringBuffer indexScriptBuffer = new StringBuffer();
			// Every scripted index gets a guarded DROP before its CREATE, so the script also works
			// when the index already exists. For a suppressed index only the DROP is produced, and
			// the name is still recorded in indexesToCreate.
			String in;
			in = "if exists(select * from sysindexes where id = OBJECT_ID('" + index.getEntity().getTableName()
					+ "') and name = '" + index.getName() + "')" + EOL;
			in += "DROP INDEX " + index.getEntity().getTableName() + "." + index.getName() + "  " + EOL + _sqlDelimiter
					+ EOL + EOL;
			if (!suppressIndexCreation(index.getName())) {
				if (index.isUnique()) {
					out = "CREATE UNIQUE INDEX " + index.getName() + " ON  " + index.getEntity().getTableName() + " "
							+ EOL + "	( ";
					indexScriptBuffer.append(out);
				} else {
					out = "CREATE INDEX " + index.getName() + " ON " + index.getEntity().getTableName() + " " + EOL
							+ "	( ";
					indexScriptBuffer.append(out);
				}

				Attribute[] attrs = index.getAttributes();

				for (int j = 0; j < attrs.length; j++) {
					indexScriptBuffer.append(attrs[j].getColumnName() + " ,");
				}
				indexScriptBuffer.deleteCharAt(indexScriptBuffer.length() - 1);
				indexScriptBuffer.append(" )  " + EOL + _sqlDelimiter + EOL);
			}
			if (index.isUnique() && Utils.isTrue(_seperateIndices))
			{
				wrtDropUniqueIndex.write(in);
				wrtCreateUniqueIndex.write(indexScriptBuffer.toString());
				if (_logDDLChangeNotices) {
					if (!onlineMode) {
						G11N.printErrString("resources/afc", "[Table {1} is missing unique index {2} see {3}  to correct.]",
								new Object[] { index.getEntity().getTableName(), index.getName(),
								getSqlFileNameFromMap("UniqueIndexAdds") });
					} else {
						DbVerifyLogStore.logMessage("[Table {1} is missing unique index {2} see {3}  to correct.]",
								new Object[] { index.getEntity().getTableName(), index.getName(),
								getSqlFileNameFromMap("UniqueIndexAdds") });
					}
				}

			} else {
				wrtDropIndex.write(in);
				wrtCreateIndex.write(indexScriptBuffer.toString());
				if (_logDDLChangeNotices) {
					if (!onlineMode) {
						G11N.printErrString("resources/afc", "[Table {1} is missing index {2} see {3}  to correct.]",
								new Object[] { index.getEntity().getTableName(), index.getName(),
								getSqlFileNameFromMap("IndexAdds") });
					} else
						DbVerifyLogStore.logMessage("[Table {1} is missing index {2} see {3}  to correct.]",
								new Object[] { index.getEntity().getTableName(), index.getName(),
								getSqlFileNameFromMap("IndexAdds") });
				}

			}
			indexesToCreate.add(index.getName());
		}

		// Drop indices which are no longer valid.
		if ((newTableElement != null) && (oldEntity != null)) {
			for (Iterator i = oldEntity.allIndices().iterator(); i.hasNext();) {
				index = (Index) i.next();
				if (!index.getForSqlServer()) {
					continue;
				}
				if (index.isForComparisionOnly()) {
					continue;
				}

				Index newIndex = newTableElement.getIndexByIndexNameIncludingSubclasses(index.getName());
				if (newIndex == null) {
					if (!_suppressIndexDrops) {
						String in = "if exists(select * from sysindexes where id = OBJECT_ID('"
								+ index.getEntity().getTableName() + "') and name = '" + index.getName() + "')" + EOL;
						in += "DROP INDEX " + index.getEntity().getTableName() + "." + index.getName() + "  " + EOL
								+ _sqlDelimiter + EOL + EOL;

						if (index.isUnique() && Utils.isTrue(_seperateIndices)) {
							String dropUniqueIndexCommand = in;
							wrtDropUniqueIndex.write(dropUniqueIndexCommand);
						} else {
							String dropIndexCommand = in;
							wrtDropIndex.write(dropIndexCommand);
						}
					}
				}
			}
		}
	}

	private Set _printedSet = new HashSet();

	private void writeCopyright(Writer pw) throws IOException {
		
		if (!"true".equals(options.get("COPYRIGHT"))) {
			return;
		}

		if (_printedSet.add(pw)) {
			pw.write("-- Copyright 2007, Example Vendor Corp. All rights reserved. "+EOL + EOL);
		}

	}

	private void writeAddIndexOutput(Writer file) throws IOException {
		if (!isVoid(wrtCreateIndex)) {
			writeCopyright(file);

			file.write(wrtCreateIndex.toString());
		}

	}

	private void writeDropIndexOutput(Writer file) throws IOException {
		if (!isVoid(wrtDropIndex)) {

			writeCopyright(file);
			file.write(wrtDropIndex.toString());
		}

	}

	private void writeAddUniqueIndexOutput(Writer file) throws IOException {
		if (!isVoid(wrtCreateUniqueIndex)) {
			writeCopyright(file);

			file.write(wrtCreateUniqueIndex.toString());
		}

	}

	private void writeDropUniqueIndexOutput(Writer file) throws IOException {
		if (!isVoid(wrtDropUniqueIndex)) {
			writeCopyright(file);

			file.write(wrtDropUniqueIndex.toString());
		}

	}

	/**
	 * Writes to the alters file in this order: drops, creates and alters, foreign keys, added
	 * columns, index drops, index adds, unique indexes, then primary keys last. Index scripts go
	 * to their own writers when provided.
	 */
	private void writeOutput(Writer tablesFile, Writer indexAddFile, Writer indexDropFile,
			Writer uniqueIndexAddsFile, Writer uniqueIndexDropsFile, Writer sequencesFile) throws IOException {

		if (!isVoid(wrtDropTable)) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtDropTable.toString());

		}

		if (!isVoid(wrtCreateTable)) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtCreateTable.toString());
		}

		if (!isVoid(wrtCreateFK)) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtCreateFK.toString());
		}

		if (!isVoid(wrtAddColumn)) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtAddColumn.toString());
		}

		if (indexDropFile == null)
			writeDropIndexOutput(tablesFile);
		else {
			writeDropIndexOutput(indexDropFile);
		}

		if (indexAddFile == null)
			writeAddIndexOutput(tablesFile);
		else {
			writeAddIndexOutput(indexAddFile);
		}

		// Without a unique-index writer, unique scripts fall back to the alters file, but only
		// when separate indices are on. Otherwise those buffers are empty because unique indexes
		// were routed to the shared ones.
		if (uniqueIndexDropsFile == null) {
			if (Utils.isTrue(_seperateIndices))
				writeDropUniqueIndexOutput(tablesFile);
		} else {
			writeDropUniqueIndexOutput(uniqueIndexDropsFile);
		}

		if (uniqueIndexAddsFile == null) {
			if (Utils.isTrue(_seperateIndices))
				writeAddUniqueIndexOutput(tablesFile);
		} else {
			writeAddUniqueIndexOutput(uniqueIndexAddsFile);
		}

		if (!isVoid(wrtCreatePK)) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtCreatePK.toString());
		}

		// wrtModColumn is added to the alters file only when the DBVerify system property is "Y".
		if ("Y".equals(System.getProperty("DBVerify"))) {
			writeCopyright(tablesFile);
			tablesFile.write(wrtModColumn.toString());
		}

		// sequencesFile must be non-null whenever the sequence buffer has content, and it is
		// closed here.
		if (!isVoid(wrtSequenceScriptWriter)) {
			writeCopyright(tablesFile);
			sequencesFile.write(wrtSequenceScriptWriter.toString());
			sequencesFile.close();
		}

	}

	private void writeUpdateQueries(Writer updFilesWriter) throws IOException {

		if (!isVoid(wrtModColumn)) {
			writeCopyright(updFilesWriter);
			updFilesWriter.write(wrtModColumn.toString());
		}

	}

	/**
	 * Writes to the drops file in this order: table drops, then column drops and REDUCED notes,
	 * then default-constraint drops.
	 */
	private void writeDropOutput(Writer dropTablesFile) throws IOException {

		if (!isVoid(wrtDrDropTable)) {
			writeCopyright(dropTablesFile);
			dropTablesFile.write(wrtDrDropTable.toString());

		}
		if (!isVoid(wrtDrDropColumn)) {
			writeCopyright(dropTablesFile);
			dropTablesFile.write(wrtDrDropColumn.toString());

		}
		if (!isVoid(wrtDrModColumn)) {
			writeCopyright(dropTablesFile);
			dropTablesFile.write(wrtDrModColumn.toString());
		}

	}

	private void writeStaticSql(Writer staticSqlFile) throws IOException {
		String prodVersion = System.getProperty("DBProductVersion");

		// Does nothing unless EMIT_PAGE_LOCKS_STATEMENT is true, but still closes the file.
		if (null == staticSqlFile || !Utils.isTrue(System.getProperty("EMIT_PAGE_LOCKS_STATEMENT"))) {
			if (null != staticSqlFile)
				staticSqlFile.close();
			return;
		}
		
		// Every table in the new model, sorted and filtered by ET through getTableMap, gets a
		// row-lock-on, page-lock-off statement. A null newRepository gives an empty map, so
		// nothing is written.
		Map<String, Entity> entities = getTableMap(newRepository);
		Set<String> names = entities.keySet();
		Iterator iter = names.iterator();
		while (iter.hasNext()) {
			String tableName = (String) iter.next();
			StringBuffer statement = new StringBuffer();
			// When DBProductVersion contains "2000", sp_indexoption calls are emitted instead of
			// ALTER INDEX ALL.
			if (prodVersion != null && prodVersion.indexOf("2000") != -1) {
				statement.append("EXEC sp_indexoption " + tableName + " ,  N'disallowpagelocks', TRUE");
				statement.append(EOL + _sqlDelimiter + EOL);
				statement.append("EXEC sp_indexoption " + tableName + " ,  N'allowrowlocks', TRUE");
				statement.append(EOL + _sqlDelimiter + EOL);
			} else {
				statement.append("ALTER INDEX ALL ON " + tableName + " SET ("
						+ "ALLOW_ROW_LOCKS = ON, ALLOW_PAGE_LOCKS = OFF)");
				statement.append(EOL + _sqlDelimiter + EOL);
			}

			staticSqlFile.write(statement.toString());

		}
		staticSqlFile.close();
		
	}

	/**
	 * Non-character types, and null, are returned unchanged. For character types, a blank value
	 * becomes "' '", a value already in quotes is kept, and any other value is wrapped; for
	 * example N becomes 'N'. An embedded quote, as in O'K, throws with the value attached.
	 */
	private static String addQuotesToDefault(String defVal, String type) {
		
		if (!"NVARCHAR".equals(type) && !"NCHAR".equals(type) && !"CHAR".equals(type) && !"VARCHAR".equals(type)
				&& !"CLOB".equals(type) && !"BLOB".equals(type) && !"LONG RAW".equals(type) && !"TEXT".equals(type)
				&& !"VARCHAR2".equals(type)) {
			return defVal;
		}

		if (defVal == null)
			return null;
		
		String lDefVal = (defVal == null || defVal.trim().length() == 0) ? "' '" : defVal.trim();

		if (lDefVal.startsWith("'") && lDefVal.endsWith("'")) {
			return lDefVal;
		} else if (lDefVal.indexOf("'") != -1) {
			YFCException ex = new YFCException("Invalid default value");
			ex.setAttribute("DefaultValue", defVal);
			throw ex;
		}

		return "'" + lDefVal.trim() + "'";
	}

	/**
	 * Strips database decoration from a default. For DATE, TO_DATE('X','F') gives X. Otherwise "('
	 * ')", "('N')" and "(0)" map to fixed forms, and any other text keeps what lies between its
	 * first and last quotes. With fewer than two quotes, the first "(" and first ")" are removed,
	 * so "(5)" gives "5".
	 */
	private String replaceDefault(String s,String type) 
	{
		if ( s != null ) s = s.trim();

		if ( s != null && "DATE".equals(type)) 
		{
			if (  s.startsWith("TO_DATE")  ) 
			{
				String s1 = s.substring( s.indexOf("'") + 1 );
				return s1.substring( 0, s1.indexOf("'")  );
			} 
			else 
			{
				return s.trim();
			}
		} 
		else if ( "(' ')".equals( s )  ) 
		{
			return "' '";
		} 
		else if ( "('N')".equals( s ) ) 
		{
			return "'N'";
		} 
		else if ( "(0)".equals( s ) ) 
		{
			return "0";
		}
		else if ( s != null ) 		
		{
			int firstQuote = s.indexOf( "'" );
			int lastQuote = s.lastIndexOf( "'" );
			if  ( lastQuote > firstQuote ) 
			{
				return s.substring( firstQuote+1, lastQuote );
			} 
			else 
			{
				return s.replaceFirst( "\\(", "" ).replaceFirst( "\\)", "" );
			}
		} 
		else 
		{
			return s;
		}
	}
    
	/**
	 * Returns procedure names in repository order; a null repository gives an empty list.
	 */
	private List getProcedureList ( EntityRepository er ) {

	    List retVal = new ArrayList();

	    if(er != null){
		for ( Iterator i=er.procedureIterator(); i.hasNext(); ) {
		    Procedure oProc = (Procedure )i.next();
		    String name = oProc.getName();
		    retVal.add( name );
		}
	    }
	    return retVal;
	}
	
	
	/**
	 * Returns the repository's sequence-table names; a null repository gives an empty list.
	 */
	private List getSequenceTableList ( EntityRepository er ) {

	    List retVal = new ArrayList();

	    if(er != null){
		for ( Iterator i = er.sequenceTableIterator(); i.hasNext(); ) {
		    String oSequenceTableName = (String) i.next();
		    retVal.add( oSequenceTableName );
		}
	    }
	    return retVal;
	}
	
	/**
	 * Each old item is either modified or dropped, and each new item not in the old collection is
	 * created. Membership uses equals, so names are matched case-sensitively.
	 */
	private void checkChanges ( Collection oldSet, Collection newSet, ChangeHandler ch ) {

	    for ( Iterator i=oldSet.iterator(); i.hasNext(); ) {
		Object o = i.next();
		if ( newSet.contains(o) ) {
		    ch.modify(o);
		} else {
		    ch.drop(o);
		}
	    }

	    for ( Iterator i=newSet.iterator(); i.hasNext(); ) {
		Object o = i.next();
		if ( ! oldSet.contains(o) ) {
		    ch.create(o);
		}
	    }

	}	
	
	/**
	 * Callback contract used by checkChanges for items that are new, removed or present in both
	 * models.
	 */
	private interface ChangeHandler {

	    public void create ( Object o );

	    public void drop ( Object o );

	    public void modify ( Object o );
	}
	
	/**
	 * Writes procedure scripts into the sequence buffer. Each create is preceded by a guarded
	 * drop, so the script can run whether or not the procedure exists.
	 */
	class ProcedureChangeHandler implements ChangeHandler {

	    public void create ( Object o ) {
		Procedure oProc = newRepository.getProcedureByProcName( (String)o );
		this.dropProcedure(oProc);
		this.createProcedure(oProc);
	    }

	    /**
	     * Only reached for names present in both lists, so oldRepository is non-null here. The
	     * procedure is re-emitted only when the whitespace-normalised texts differ.
	     */
	    public void modify ( Object o ) {
		Procedure newProc = newRepository.getProcedureByProcName( (String)o );
		Procedure oldProc = oldRepository.getProcedureByProcName( (String)o );

		String oldCode = this.removeWhiteSpace( oldProc.getSqlServerProcedure().trim() );
		String newCode = this.removeWhiteSpace( newProc.getSqlServerProcedure().trim() );

		if ( ! oldCode.equals( newCode )  ) {
		    this.dropProcedure( newProc );
		    this.createProcedure( newProc );
		} 	
	    }

	    /**
	     * Procedures removed from the model are left in the database.
	     */
	    public void drop ( Object o ) {
		// No op
	    }	
	    
	    private void createProcedure (  Procedure oProc  ) {
		if ( oProc == null ) return;
	
		wrtSequenceScriptWriter.write(oProc.getSqlServerProcedure() + EOL +_sqlDelimiter+  EOL + EOL);	
	    }

	    private void dropProcedure (  Procedure oProc  ) {
		if ( oProc == null ) return;
	
		String ifExistsDropClause = "if exists (select * from sysobjects where id = object_id(N'" + oProc.getName() + "') " +
		"and OBJECTPROPERTY(id, N'IsProcedure') = 1)" + EOL +
		"drop procedure " + oProc.getName() + EOL + _sqlDelimiter + EOL;
		wrtSequenceScriptWriter.write(ifExistsDropClause);
	   }
	    
	    /**
	     * Tabs and CRLF pairs become spaces and runs of spaces collapse to one; for example
	     * "a\t\tb" becomes "a b". Lone LF characters are not replaced.
	     */
	    private String removeWhiteSpace ( String inputValue ) {
		String returnValue =  inputValue.replaceAll("\t", " ");

		returnValue = returnValue.replaceAll("\r\n", " ");

		while (  returnValue.indexOf("  ") != -1 ) 	{
		    returnValue = returnValue.replaceAll("  ", " ");
		}
		return returnValue;

	    }

	 

	}
	/**
	 * Only creates sequence tables. Changes and removals produce no script.
	 */
	class SequenceTableChangeHandler implements ChangeHandler {

	    public void create ( Object o ) {
		this.createSequenceTable((String)o);
	    }

	    public void modify ( Object o ) {
		    // No op
	    }

	    public void drop ( Object o ) {
	    	// No op
	    }	
	    
	    
	    private void createSequenceTable (  String tableName  ) {
	    
	    	// History runs, with ET exactly "H", skip sequence tables. The IF NOT EXISTS guard
	    	// below makes the create safe to run again.
	    	if ( "H".equals(options.get("ET")) ) return;

	    	if (  tableName == null ) return;
	    	
			StringBuffer createTabCommand = new StringBuffer();	
			
			createTabCommand.append("IF NOT EXISTS (select * from sysobjects where id = object_id(N'" + tableName +
				"') and OBJECTPROPERTY(id, N'IsUserTable') = 1)" + EOL);
			createTabCommand.append( "BEGIN" + EOL );
			createTabCommand.append("CREATE TABLE " + tableName + "(" + EOL);
			createTabCommand.append("	seq_no int IDENTITY (1,1) NOT NULL," + EOL);
			createTabCommand.append("	field1 tinyint NULL" + EOL);
			createTabCommand.append(") " + EOL +"END" + EOL);
			createTabCommand.append(EOL + _sqlDelimiter + EOL + EOL);
			
			wrtSequenceScriptWriter.write(createTabCommand.toString());
	    }		

	}
	
	/**
	 * Static, so the suppression file is read at most once per JVM.
	 */
	static boolean indexCreateSuppressListLoaded = false;
	static List indexCreateSuppressList = new ArrayList();
	protected static boolean suppressIndexCreation ( String indexName ) 
	{

	   try 
	   {
		
	     if ( ! indexCreateSuppressListLoaded ) 
	     {
		// The flag is set before reading, so if the read fails it is not retried and the list
		// keeps whatever lines were already loaded.
		indexCreateSuppressListLoaded = true;
		String suppressionFile = System.getProperty("INDEXES_NOT_CREATED");
		if ( suppressionFile != null ) {
		    File theFile = new File ( suppressionFile );
		    if ( theFile != null && theFile.exists() && theFile.isFile() ) {
			BufferedReader reader = new BufferedReader( new FileReader(theFile) );
			String line = null;
			while ( (line=reader.readLine()) != null ) {
			    if ( line != null && ! "".equals(line) ) {
				indexCreateSuppressList.add(line);
			    }
			}
			reader.close();
		    }
		}
	     }
	     // A name is suppressed only if a whole non-empty line equals it exactly; lines are not
	     // trimmed.
	     return indexCreateSuppressList.contains( indexName );
	   } 
	   catch ( Exception e ) 
	   {
		// No op
	   }
       // Any exception during loading or lookup means no suppression.
       return false;
	}

}
