/*
 * Produces Derby DDL scripts by comparing an old entity repository with a new one, covering CREATE
 * TABLE, ALTER TABLE column changes, primary keys, indexes, sequences, text indexes and
 * NULL-cleanup updates. For each table, generateCreateModifyTable builds column and index name
 * lists for the old and new entity and passes them to checkChanges. checkChanges sends each name
 * to the drop, modify or create method of a ChangeHandler. AttributeChangeHandler collects column
 * DDL in buffers that the caller then writes out, while IndexChangeHandler and
 * TextIndexChangeHandler write to the inherited writers directly. All of them read the shared
 * fields oldRepository, newRepository, tableSpace, tableSizeMap and options, so those fields must
 * be set before the table walk starts, as generateAlterDBScripts does.
 */
package com.pelmevel.tools.entityguru.scriptgenerator;

import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.Sequence;
import com.pelmevel.tools.entityguru.generator.TSIndex;
import com.pelmevel.tools.entityguru.generator.YFCDBSizeUtil;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Derby variant of the schema generator: it overrides type mapping, column and default rendering,
 * primary key, index, sequence and text-index DDL, and keeps the base class's traversal and
 * writers.
 */
public class DBSchemaGenerator_DERBY extends DBSchemaGenerator {

	/**
	 * These constants are compared against the Derby type names returned by getDBDataType, so they
	 * must match the strings that method returns.
	 */
	private static final String	CHAR		= "CHAR";
	private static final String	VARCHAR		= "VARCHAR";

	/**
	 * Emits nothing for Derby, so the base step that calls this writes no table-key DDL.
	 */
	protected void writeTableKeyDDL() {
		return;
	}

	/**
	 * Stores the repositories, tablespace and sizing map in fields before delegating, because the
	 * handlers, getSizingInfo and generatePrimaryKey read those fields while the base class walks
	 * the tables; if sizeElement is null, tableSizeMap keeps whatever value it had.
	 */
	public void generateAlterDBScripts(EntityRepository oldDB, EntityRepository newDB, String tSpace, YFCElement sizeElement, Map writers) throws IOException {
		oldRepository = oldDB;
		newRepository = newDB;
		tableSpace = tSpace;
		if (sizeElement != null)
			tableSizeMap = getTableSizeMap(sizeElement);

		super.generateAlterDBScripts(oldDB, newDB, tSpace, sizeElement, writers);
	}

	/***
	 * Query to replace NULL values with blank spaces
	 ***/
	protected void writeUpdateQueries(PrintWriter updFilesWriter) {
		try {
			if (updFilesWriter != null) {
				writeCopyright(updFilesWriter);
				updFilesWriter.print(updateQueries.toString());
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Deprecated entities produce no DDL. Column names are collected using the "CS" option, so
	 * matching names across old and new depends on that option.
	 */
	protected void generateCreateModifyTable(Entity oldEntity, Entity newEntity) {
		if (newEntity.isDeprecated()) return;
		String tableName = newEntity.getTableName();
		AttributeChangeHandler ach = new AttributeChangeHandler();
		ach.tableName = tableName;
		// checkChanges must run first: it fills ach.createBuf, ach.modifyBuf and ach.updateQry,
		// which the steps below read, and it writes column drops straight to their writer.
		checkChanges(getColumnList(oldEntity, (String) options.get("CS")), getColumnList(newEntity, (String) options.get("CS")), ach);
		// Here createBuf is expected to hold bare column definitions joined by leading commas;
		// AttributeChangeHandler.create produces that form when oldRepository has no entity for
		// this table name.
		if (oldEntity == null) {
			wrtCreateTable.write("CREATE TABLE " + tableName + " (" + EOL);
			wrtCreateTable.write(ach.createBuf.toString());
			logTableCreationDDLNotice(tableName, "alters");
			boolean done = false;
			int prevIdx = 0;
			// Walks each " BLOB " occurrence, takes the text since the previous match and keeps
			// its last space-separated token, stripping a leading comma: for "\t,DATA BLOB " the
			// name is "DATA". The search resumes 6 characters on, the length of " BLOB ".
			int idx = ach.createBuf.toString().indexOf(" BLOB ");
			while (idx != -1) {
				String line = ach.createBuf.toString().substring(prevIdx, idx).trim();
				int begColumn = line.lastIndexOf(" ");
				String columnName = line.substring(begColumn + 1).trim();
				if (columnName.startsWith(",")) {
					columnName = columnName.substring(1);
				}
				prevIdx = idx;
				idx = ach.createBuf.toString().indexOf(" BLOB ", idx + 6);
			}

			// Primary key attribute names are mapped to column names and added inside the column
			// list, closing both parentheses: keys A and B on columns A_COL and B_COL give " ,
			// PRIMARY KEY (A_COL ,B_COL)) ".
			String entityPKS[] = newEntity.getPrimaryKey();
			if (entityPKS != null && entityPKS.length > 0) {
				wrtCreateTable.write(" , PRIMARY KEY (");
				boolean first = true;
				for (String pk : entityPKS) {
					if (!first)
						wrtCreateTable.write(" ,");
					else
						first = false;
					Attribute pkCol = newEntity.getAttribute(pk);
					String colName = pkCol.getColumnName();
					wrtCreateTable.write(colName);
				}
				wrtCreateTable.write(")) ");
			} else
				wrtCreateTable.write(")");
			wrtCreateTable.write(_sqlDelimiter + EOL);
		} else {
			// For an existing table, createBuf holds complete ALTER TABLE ... ADD statements and
			// modifyBuf holds ALTER statements; nothing is written when both are empty.
			String modifyString = ach.modifyBuf.toString().trim();
			if (ach.createBuf.length() > 0 || modifyString.length() > 0) {
				boolean first = false;
				if (ach.createBuf.length() > 0) {
					wrtAlterTable.write(ach.createBuf.toString());
					logTableChangeDDLNotice(tableName, ach.createBuf.toString(), true, "alters");
					first = true;
				}
				if (modifyString.length() > 0) {
					wrtAlterTable.write(EOL);
					wrtAlterTable.write(modifyString);
					wrtAlterTable.write(" ");
					logTableChangeDDLNotice(tableName, modifyString, false, "alters");
				}
				wrtAlterTable.write(_sqlDelimiter + EOL);
			}
		}
		// Each column name in updateQry becomes one assignment in a single UPDATE for this table.
		if (ach.updateQry.size() > 0) {
			handleUpdateRtrimQueries(tableName, ach.updateQry);
		}
		// Indexes are compared after the columns, with a separate handler that writes its DDL
		// directly.
		IndexChangeHandler ich = new IndexChangeHandler();
		ich.tableName = newEntity.getTableName();
		checkChanges(getIndexList(oldEntity, (String) options.get("CS")), getIndexList(newEntity, (String) options.get("CS")), ich);
	}

	/**
	 * Builds one UPDATE that sets each listed column to NVL(RTRIM(col), ' '), then a commit: for
	 * columns A and B it writes "UPDATE T SET", "\tA = NVL(RTRIM(A), ' ')", "\t,B = NVL(RTRIM(B),
	 * ' ')". An empty list would leave an UPDATE with no assignments, which is why the caller
	 * checks size first.
	 */
	protected void handleUpdateRtrimQueries(String tableName, List oList) {
		updateQueries.write("UPDATE " + tableName + " SET " + EOL);
		boolean first = true;
		for (int i = 0; i < oList.size(); i++) {
			String fldName = (String) oList.get(i);
			if (!first)
				updateQueries.write("	,");
			else {
				updateQueries.write("	");
				first = false;
			}
			updateQueries.write(fldName + " = NVL(RTRIM(" + fldName + "), ' ')" + EOL);
		}
		updateQueries.write(_sqlDelimiter + EOL + "commit" + _sqlDelimiter + EOL);
	}

	/**
	 * A table entry in the sizing map adds PCTFREE and may override the default tablespace. With
	 * no entry and tableSpace "TS1" the result is " TABLESPACE TS1 ". With an entry holding
	 * PCTFree 10 and no TableSpace, it becomes " TABLESPACE TS1  PCTFREE 10  " followed by EOL.
	 * With no tablespace at all, only the PCTFREE part, or "", is returned.
	 */
	protected String getSizingInfo(String tableName) {
		YFCElement sizeElm = (tableSizeMap == null) ? null : (YFCElement) tableSizeMap.get(tableName);
		String retVal = "";
		String tSpace = tableSpace;

		if (sizeElm != null) {
			String pctFree = sizeElm.getAttribute("PCTFree");
			String tmp = sizeElm.getAttribute("TableSpace");
			tSpace = YFCCommon.isVoid(tmp) ? tableSpace : tmp;
			retVal = " PCTFREE " + pctFree + "  " + EOL;
		}

		retVal = YFCCommon.isVoid(tSpace) ? retVal : " TABLESPACE " + tSpace + " " + retVal;
		return retVal;
	}

	/**
	 * Maps an attribute's model type to a Derby column type, and throws YFCException for any type
	 * not listed, including null. The message for an unknown type depends on whether
	 * YFCDataTypeRepository has an entry for it.
	 */
	protected String getDBDataType(Attribute attr) {

		String type = attr.getType();

		String returnType = null;

		if ("CLOB".equals(type) || "LONG WVARCHAR".equals(type))
			returnType = "CLOB";
		else if ("BLOB".equals(type) || "LONG VARBINARY".equals(type))
			returnType = "BLOB";
		else if ("SCI_TIMESTAMP".equals(type))
			returnType = "TIMESTAMP";
		else if ("SCI_INT".equals(type))
			returnType = "NUMERIC";
		else if ("SCI_NUMERIC".equals(type))
			returnType = "NUMERIC";
		else if ("TIME".equals(type))
			returnType = "TIME";
		else if ("DATETIME".equals(type))
			returnType = "TIMESTAMP";
		else if ("DATE".equals(type))
			returnType = "DATE";
		else if ("TIMESTAMP".equals(type))
			returnType = "TIMESTAMP";
		else if ("VARCHAR".equals(type) || "NVARCHAR".equals(type))
			returnType = VARCHAR;
		else if ("VARCHAR2".equals(type))
			returnType = VARCHAR;
		else if ("CHAR".equals(type) || "NCHAR".equals(type))
			returnType = CHAR;
		else if ("CHAR".equals(type))
			returnType = CHAR;
		else if ("AUTO-NUMBER".equals(type))
			returnType = "NUMERIC";
		else if ("SCI_LONG".equals(type) || "BIGINT".equals(type))
			returnType = "BIGINT";
		else if ("SCI_REGNUMBER".equals(type))
			returnType = "NUMERIC";
		else if ("NUMBER".equals(type) || "INTEGER".equals(type) || "DECIMAL".equals(type)) {
			// Generic numeric types are resolved by scale: NUMBER with 2 decimal digits becomes
			// DECIMAL, and with 0 digits it becomes NUMERIC.
			if (attr.getDecimalDigits() <= 0)
				returnType = "NUMERIC";
			else
				returnType = "DECIMAL";
		} else {
			if (type != null) {
				YFCDataTypeRepository.DataType dbDataType = YFCDataTypeRepository.getInstance().getDBDataType(type);
				if (dbDataType != null) {
					throw new YFCException("Invalid Type specified: " + type + ". Define DataType from datatypes.xml or specify a valid Type.");
				} else {
					throw new YFCException("Invalid Type specified: " + type);
				}
			} else {
				throw new YFCException("Invalid DataType specified: " + type);
			}
		}
		return returnType;
	}

	/**
	 * Same as the three-argument form, with the column type included.
	 */
	protected String getAttributeString(Attribute a, Attribute old) {
		return getAttributeString(a, old, false);
	}

	/**
	 * Builds a column definition fragment: name, optional type with size, a DEFAULT clause and NOT
	 * NULL. When old is non-null, the default and nullability parts are emitted only where they
	 * differ from old.
	 */
	protected String getAttributeString(Attribute a, Attribute old, boolean skip_col_type) {
		try {
			StringBuffer sbuf = new StringBuffer();
			String newDBType = getDBDataType(a);
			String newXmlType = a.getType();
			String oldDBType = null;

			if (old != null)
				oldDBType = old.getType();
			int decimalDigits = a.getDecimalDigits();
			// Uses the larger of the old and new scale, so the regenerated definition keeps at
			// least the old scale: old 4 and new 2 give 4.
			decimalDigits = (old == null) ? decimalDigits : Math.max(old.getDecimalDigits(), decimalDigits);

			sbuf.append(a.getColumnName());
			sbuf.append(' ');

			if (!skip_col_type) {
				sbuf.append(newDBType);
				// A length suffix is added only to types that take one. VARCHAR of size 40 gives
				// "VARCHAR(40) ", and DECIMAL of size 15 with scale 2 gives "DECIMAL(15,2) ".
				// DECIMAL always carries a scale, even 0, while other types carry one only when it
				// is above 0.
				if (!"SCI_TIMESTAMP".equals(newXmlType) && !"SCI_LONG".equals(newXmlType) && !"DATE".equals(newDBType) && !"TIME".equals(newDBType)
						&& !"TIMESTAMP".equals(newDBType) && !"CLOB".equals(newDBType) && !"LONG VARBINARY".equals(newDBType) && !"BLOB".equals(newDBType)) {
					sbuf.append('(');
					sbuf.append(YFCDBSizeUtil.getDBSize(options.get("DT").toString(), a, "DERBY"));
					if ("DECIMAL".equals(newDBType) || decimalDigits > 0) {
						sbuf.append(',');
						sbuf.append(decimalDigits);
					}
					sbuf.append(')');
					sbuf.append(' ');
				}
			}

			sbuf.append(" ");
			// A new column always gets its default rendered. An existing one gets it only when the
			// default text changed, with null treated as "".
			boolean defaultChanged = false;

			if (old == null) {
				defaultChanged = true;
			} else {
				String oldDefault = (old.getDefaultValue() != null) ? old.getDefaultValue() : "";
				String newDefault = (a.getDefaultValue() != null) ? a.getDefaultValue() : "";

				if (!oldDefault.equals(newDefault))
					defaultChanged = true;
			}

			if (defaultChanged) {
				// A null default becomes DEFAULT NULL only for nullable columns, and TIME columns
				// never get a DEFAULT clause.
				if (a.getDefaultValue() == null) {
					if (a.isNullable())
						sbuf.append(" DEFAULT NULL");
				} else {
					if (!"TIME".equals(newDBType))
						sbuf.append(" DEFAULT " + getDefaultString(a.getDefaultValue(), newDBType) + " ");
				}
			}

			// A nullable column gets no nullability keyword. NOT NULL is written for a new column,
			// or for one that was nullable before.
			if (a.isNullable()) {
				if (old == null || !old.isNullable()) {
					boolean isPkayCol = false;
					Attribute pkayAttrs[] = a.getEntity().getPrimaryKeyAttributes();
					for (Attribute pkCol : pkayAttrs) {
						if (a.getColumnName().equals(pkCol.getColumnName())) {
							isPkayCol = true;
							break;
						}
					}
				}
			} else {
				if (old == null)
					sbuf.append(" NOT NULL ");
				else if (old.isNullable()) {
					sbuf.append(" NOT NULL ");
				}
			}

			return sbuf.toString();
		} catch (YFCException ex) {
			// Tags the exception with the entity and attribute names before rethrowing, so a type
			// error reports where it came from.
			Entity e = a.getEntity();
			ex.setAttribute("Entity", e.getName());
			ex.setAttribute("Attribute", a.getName());
			throw ex;
		}
	}

	/**
	 * Turns a model default into a Derby literal for the given type. For timestamps, "sysdate"
	 * becomes CURRENT_TIMESTAMP, HIGH_DATE and LOW_DATE become fixed TIMESTAMP(...) calls, and any
	 * other value v becomes TIMESTAMP('v'). For DATE and TIME, "sysdate" becomes CURRENT_DATE.
	 * CHAR and VARCHAR values are quoted by addQuotesToDefault, and other types pass through
	 * trimmed.
	 */
	protected String getDefaultString(String defVal, String type) {
		if (defVal == null)
			return defVal;
		defVal = defVal.trim();
		if ("TIMESTAMP".equals(type) || "DATETIME".equals(type) || "SCI_TIMESTAMP".equals(type)) {
			if ("sysdate".equalsIgnoreCase(defVal))
				return "CURRENT_TIMESTAMP";
			else if ("HIGH_DATE".equalsIgnoreCase(defVal))
				return "TIMESTAMP('25000101','00:00:01')";
			else if ("LOW_DATE".equalsIgnoreCase(defVal))
				return "TIMESTAMP('19000101', '00:00:01')";
			else
				return "TIMESTAMP('" + defVal + "')";
		} else if ("DATE".equals(type) || "TIME".equals(type)) {
			if (defVal != null && "sysdate".equalsIgnoreCase(defVal.trim()))
				return "CURRENT_DATE";
			else
				return defVal;
		} else if (CHAR.equals(type) || VARCHAR.equals(type)) {
			return addQuotesToDefault(defVal);

		} else
			return defVal;
	}

	/**
	 * Wraps the value in single quotes unless it is already quoted: abc becomes 'abc', and 'abc'
	 * stays unchanged. defVal must be non-null because it is trimmed first.
	 */
	protected String getDefaultStringForClob(String defVal) {
		String newDefVal = defVal.trim();
		if (newDefVal.startsWith("'") && newDefVal.endsWith("'")) {
			return newDefVal;
		} else
			return "'" + newDefVal + "'";
	}

	protected void generatePrimaryKey(Entity entity) {
		generatePrimaryKey(entity, false);
	}

	/**
	 * Optionally drops the existing primary key first, then writes "ALTER TABLE t ADD ( CONSTRAINT
	 * name PRIMARY KEY (cols) ... )". Without a PK name the constraint is named table + "_PK", and
	 * primaryKey stays null for the change log.
	 */
	protected void generatePrimaryKey(Entity entity, boolean dropOldPkay) {
		String tableName = entity.getTableName();
		String primaryKey = null;

		if (dropOldPkay) {
			wrtCreatePK.write(EOL + "ALTER TABLE ");
			wrtCreatePK.write(tableName);
			wrtCreatePK.write(" DROP PRIMARY KEY DROP INDEX");
			wrtCreatePK.write("  " + EOL);
			wrtCreatePK.write(_sqlDelimiter + EOL);
		}

		wrtCreatePK.write(EOL + "ALTER TABLE ");
		wrtCreatePK.write(tableName);
		wrtCreatePK.write(" ADD ( CONSTRAINT ");
		if (entity.getPKName() != null) {
			wrtCreatePK.write(entity.getPKName());
			primaryKey = entity.getPKName();
		} else
			wrtCreatePK.write(tableName + "_PK ");
		wrtCreatePK.write(" PRIMARY KEY " + EOL + "	(");
		String[] pKey = entity.getPrimaryKey();
		// entity.getPrimaryKey() must be non-null here. Each column is comma-joined and logged
		// separately.
		for (int i = 0; i < pKey.length; i++) {
			Attribute pkCol = entity.getAttribute(pKey[i]);
			String colName = pkCol.getColumnName();
			if (i > 0)
				wrtCreatePK.write(",");
			wrtCreatePK.write(colName);
			logPrimaryKeyDDLChangeNotice(tableName, primaryKey, colName);
		}
		wrtCreatePK.write(" ) ");
		// With no oldRepository, the index tablespace comes from the table's IndexTableSpace entry
		// in the sizing map, if any. Otherwise the general tableSpace is used.
		if (oldRepository == null) {
			YFCElement tableElement = null;
			if (tableSizeMap != null) tableElement = (YFCElement) tableSizeMap.get(tableName);

			if (tableElement != null) {
				String tSpace = tableElement.getAttribute("IndexTableSpace");
				wrtCreatePK.write(YFCCommon.isVoid(tSpace) ? "" : " USING INDEX TABLESPACE " + tSpace + " ");
			}
		} else
			wrtCreatePK.write(YFCCommon.isVoid(tableSpace) ? "" : " USING INDEX TABLESPACE " + tableSpace + " ");

		wrtCreatePK.write(") " + _sqlDelimiter + EOL);
	}

	/**
	 * Diffs the text index names, then writes a rebuild for each text index the new entity has.
	 */
	protected void generateCreateModifyTextIndices(Entity oldEntity, Entity newEntity) {
		TextIndexChangeHandler tich = new TextIndexChangeHandler();
		tich.tableName = newEntity.getTableName();
		checkChanges(getTextIndexList(oldEntity), getTextIndexList(newEntity), tich);
		modifyTextSearchIndex(newEntity);

	}

	/**
	 * Writes "ALTER INDEX name REBUILD PARAMETERS ('SYNC')" for each text index, and writes
	 * nothing when the "TSIT" option is CTXCAT. The cast holds because getTextIndexList returns an
	 * ArrayList.
	 */
	public void modifyTextSearchIndex(Entity entity) {
		String tIndexType = (String) options.get("TSIT");
		java.util.ArrayList list = (ArrayList) getTextIndexList(entity);
		Iterator i = list.iterator();
		while (i.hasNext()) {
			String indexName = (String) i.next();
			if (tIndexType != null && tIndexType.equalsIgnoreCase("CTXCAT"))
				continue;

			wrtModifyTextIndex.write("ALTER" + " INDEX " + indexName + " " + "REBUILD PARAMETERS ('SYNC')" + _sqlDelimiter + EOL);

		}
	}

	/**
	 * Names found in both collections go to modify, names only in oldSet go to drop, and names
	 * only in newSet go to create, with all old names handled before any creates. For old {A,B}
	 * and new {B,C} the calls are drop A, modify B, create C. Matching uses equals, so name case
	 * must agree between the lists.
	 */
	protected void checkChanges(java.util.Collection oldSet, java.util.Collection newSet, ChangeHandler ch) {
		Iterator i = oldSet.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (newSet.contains(o)) {
				ch.modify(o);
			} else
				ch.drop(o);
		}

		Iterator i1 = newSet.iterator();
		while (i1.hasNext()) {
			Object o = i1.next();
			if (!oldSet.contains(o)) {
				ch.create(o);
			}

		}

	}

	/**
	 * Handles the columns of one table: one instance per table, buffering create and modify DDL
	 * for generateCreateModifyTable while writing drops immediately. firstCreateAdded decides
	 * whether a column fragment gets a leading comma.
	 */
	class AttributeChangeHandler implements ChangeHandler {
		String			tableName;
		StringBuffer	createBuf	= new StringBuffer();
		StringBuffer	modifyBuf	= new StringBuffer();
		StringBuffer	dropBuf		= new StringBuffer();
		List			updateQry	= new ArrayList();
		boolean			firstCreateAdded = false;
		boolean			firstModifyAdded = false;

		public void create(Object o) {

			// Index 0 is the old attribute and index 1 the new one; create only uses the new one.
			Attribute attrs[] = getAttribute((String) o);
			// oldRepository may be null here, as in getAttribute.
			Entity oldEntity = (oldRepository == null) ? null : oldRepository.getMainEntityByTableName(this.tableName);
			// The first bare column is prefixed with tab and space, and later ones with tab and
			// comma, giving lines like " COL1 ..." then ",COL2 ...".
			if (oldEntity == null) {
				if (!firstCreateAdded) {
					firstCreateAdded = true;
					createBuf.append("	 " + getAttributeString(attrs[1], null) + EOL);
				} else
					createBuf.append("	," + getAttributeString(attrs[1], null) + EOL);
			} else {
				createBuf.append("ALTER TABLE " + tableName + " ADD ");
				createBuf.append(getAttributeString(attrs[1], null));
				createBuf.append(EOL + _sqlDelimiter);
				createBuf.append(EOL);
			}

			// Needs to create an Autoincrement Sequence and Trigger.

			if (attrs[1].getType().equals("AUTO-NUMBER")) {
				// An AUTO-NUMBER column gets a sequence named table + "_SEQUENCE" and a trigger
				// named table + "_TRIGGER": table ORD gives ORD_SEQUENCE and ORD_TRIGGER. Both are
				// written only when the old repository's sequence list lacks that sequence name.
				String columnName = attrs[1].getColumnName();
				String sequenceName = tableName + "_SEQUENCE";
				String triggerName = tableName + "_TRIGGER";
				List seqList = getSequenceList(oldRepository);

				try {
					if (!seqList.contains(sequenceName)) {
						_seqWriter.write(EOL + "CREATE SEQUENCE  " + sequenceName + " START WITH 0 " + _sqlDelimiter + EOL);
						_seqWriter.write(EOL + "\"CREATE TRIGGER " + triggerName + " ON " + tableName + " BEFORE INSERT" + " REFERENCING NEW  " + columnName + " AS new_"
								+ columnName + EOL + "BEGIN " + EOL + "DECLARE MYVAL INTEGER; " + EOL + "EXEC SEQUENCE " + sequenceName + ".NEXT INTO(MYVAL);" + EOL
								+ "SET new_" + columnName + "= MYVAL;" + EOL + "END\";" + EOL + EOL);

					}
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}

		/**
		 * Appends ALTER statements to modifyBuf for a type or size growth, a default change and a
		 * nullability change, in that order. A return in any step also skips every later step.
		 */
		public void modify(Object o) {
			Attribute attrs[] = getAttribute((String) o);
			Attribute oldAttribute = attrs[0];
			Attribute newAttribute = attrs[1];
			String tableName = attrs[1].getEntity().getTableName();

			String columnName = newAttribute.getColumnName();

			String oldType = getDBDataType(oldAttribute);
			String newType = getDBDataType(newAttribute);
			int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), oldAttribute, "DERBY");
			int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), newAttribute, "DERBY");
			String oldDefault = oldAttribute.getDefaultValue();
			String newDefault = newAttribute.getDefaultValue();
			if (newDefault != null) newDefault = newDefault.trim();
			boolean oldNullable = oldAttribute.isNullable();
			boolean newNullable = newAttribute.isNullable();

			// When the target type is a date or time, or the model type is AUTO-NUMBER or one of
			// the SCI numeric types, the method returns here, so no default or nullability change
			// is emitted either.
			if (!oldType.equals(newType) || (oldSize != newSize)) {
				if ("TIMESTAMP".equals(newType) || "DATE".equals(newType) || "TIME".equals(newType)) {
					return;
				} else {
					// When the new type is LONG WVARCHAR or LONG VARBINARY, or the old type is
					// BLOB or CLOB, no type change is written, but the default and nullability
					// checks still run.
					if (!"LONG WVARCHAR".equals(newType) && !"LONG VARBINARY".equals(newType) && !"BLOB".equals(oldType) && !"CLOB".equals(oldType)) {
						if ("AUTO-NUMBER".equals(newAttribute.getType()) || "SCI_NUMERIC".equals(newAttribute.getType()) || "SCI_LONG".equals(newAttribute.getType())
								|| "SCI_INT".equals(newAttribute.getType())) {
							return;
						} else {

							// Only growth is written, and shrinking emits nothing. VARCHAR 40 to
							// 60 gives "ALTER TABLE T ALTER COLUMN C SET DATA TYPE VARCHAR(60)";
							// only CHAR and VARCHAR get the length.
							if (newSize > oldSize) {
								modifyBuf.append("ALTER TABLE " + tableName + " ALTER COLUMN " + columnName + " SET DATA TYPE " + newType);
								if (CHAR.equals(newType) || VARCHAR.equals(newType)) modifyBuf.append("(" + newSize + ")");
								modifyBuf.append(_sqlDelimiter + EOL);
							}

						}
					}
				}
			}

			// check for change in default value
			if (oldDefault == null ? newDefault == null : (oldDefault.equals(newDefault) || addQuotesToDefault(oldDefault).equals(newDefault))) {
				// proceed
			} else {
				// Defaults count as unchanged when the texts match, or when the trimmed new value
				// equals the quoted old one, so abc followed by 'abc' emits nothing.
				modifyBuf.append("ALTER TABLE " + tableName + " ALTER " + columnName + " SET DEFAULT " + getDefaultString(newDefault, newType) + _sqlDelimiter + EOL);

			}

			// A nullability change is dropped, with a console warning, when the column is in the
			// primary key or in any unique index. Matching is by object identity with the new
			// attribute.
			if (oldNullable != newNullable) {
				Entity parent = attrs[1].getEntity();
				Attribute pkayCols[] = parent.getPrimaryKeyAttributes();
				for (Attribute attr : pkayCols) {
					if (attr == newAttribute) {
						System.out.println("WARNING:  Nullability of primary key column has changed for table " + tableName + ".  Suppressing invalid alteration.");
						return;
					}
				}
				List<Index> indexes = parent.getIndices();
				for (Index index : indexes) {
					if (index.isUnique()) {
						Attribute indexCols[] = index.getAttributes();
						for (Attribute attr : indexCols) {
							if (attr == newAttribute) {
								System.out.println("WARNING:  Nullability of unique key column has changed for table " + tableName + ".  Suppressing invalid alteration.");
								return;
							}
						}
					}
				}

				if (newNullable) {
					modifyBuf.append("ALTER TABLE " + tableName + " ALTER " + columnName + "  NULL" + _sqlDelimiter + EOL);
				} else {
					modifyBuf.append("ALTER TABLE " + tableName + " ALTER " + columnName + "  NOT NULL" + _sqlDelimiter + EOL);
				}
			}

		}

		/**
		 * Drops are written straight to wrtDropColumn instead of buffered; o is the column name.
		 */
		public void drop(Object o) {
			wrtDropColumn.write(" ALTER TABLE " + tableName + " DROP COLUMN " + o + _sqlDelimiter + EOL);
		}

		/**
		 * Looks up the column in the main entity for this table in both repositories. A slot is
		 * null when its repository or entity has no match, and newRepository must be set.
		 */
		private Attribute[] getAttribute(String colName) {
			Attribute retVal[] = new Attribute[2];
			Entity oldE = (oldRepository == null) ? null : oldRepository.getMainEntityByTableName(this.tableName);
			if (oldE != null)
				retVal[0] = oldE.getAttributeByColumnNameIncludingSubclasses(colName);
			Entity newE = newRepository.getMainEntityByTableName(this.tableName);
			if (newE != null)
				retVal[1] = newE.getAttributeByColumnNameIncludingSubclasses(colName);
			return retVal;
		}

	}

	/**
	 * Writes index DDL directly. Unique indexes go to their own create and drop writers when
	 * _seperateIndices is true.
	 */
	class IndexChangeHandler implements ChangeHandler {
		String tableName;

		public void create(Object o) {
			Index indices[] = getIndex((String) o);
			createIndex(indices[1]);
		}

		public void modify(Object o) {
			Index indices[] = getIndex((String) o);
			// A changed index is dropped and recreated rather than altered.
			if (!compareIndexes(indices[0], indices[1])) {
				drop(o);
				createIndex(indices[1]);
			}
		}

		public void drop(Object o) {
			String indexName = (String) o;

			// Reads the old index to choose the writer, so the name must exist in the old entity,
			// as it does for names checkChanges sends to drop.
			if (getIndex((String) o)[0].isUnique() && Utils.isTrue(_seperateIndices)) {
				wrtDropUniqueIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
			} else {
				wrtDropIndex.write("DROP INDEX " + indexName + _sqlDelimiter + EOL);
			}
		}

		private Index[] getIndex(String indName) {
			Index retVal[] = new Index[2];
			Entity oldE = (oldRepository == null) ? null : oldRepository.getMainEntityByTableName(this.tableName);
			if (oldE != null)
				retVal[0] = oldE.getIndexByIndexNameIncludingSubclasses(indName);
			Entity newE = newRepository.getMainEntityByTableName(this.tableName);
			if (newE != null)
				retVal[1] = newE.getIndexByIndexNameIncludingSubclasses(indName);
			return retVal;
		}

		private void createIndex(Index index) {
			// Indexes for which suppressIndexCreation returns true are skipped entirely and
			// nothing is logged.
			if (suppressIndexCreation(index.getName())) return;

			StringBuffer indexVal = new StringBuffer();
			indexVal.append("CREATE ");
			if (index.isUnique())
				indexVal.append("UNIQUE ");
			String indexName = index.getName();
			String tableName = index.getEntity().getTableName();
			// A unique index IDX1 on T over A and B yields "CREATE UNIQUE INDEX IDX1 ON  T ", then
			// "( A ,B )".
			indexVal.append("INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( ");
			Attribute attrs[] = index.getAttributes();
			for (int j = 0; j < attrs.length; j++) {
				if (j > 0)
					indexVal.append(" ,");
				indexVal.append(attrs[j].getColumnName());
			}
			indexVal.append(" )");
			if (index.isUnique() && Utils.isTrue(_seperateIndices))
				logIndexChangeDDLNotice(tableName, false, true, indexName, "UniqueIndexAdds");
			else
				logIndexChangeDDLNotice(tableName, false, false, indexName, "IndexAdds");
			// Like the primary key, the tablespace comes from the sizing map when there is no
			// oldRepository. A PCTFREE is added when the same map also has an entry keyed by the
			// index name.
			if (oldRepository == null) {
				YFCElement tableElement = null;
				if (tableSizeMap != null) tableElement = (YFCElement) tableSizeMap.get(index.getEntity().getTableName());
				if (tableElement != null) {
					String tSpace = tableElement.getAttribute("IndexTableSpace");
					indexVal.append(YFCCommon.isVoid(tSpace) ? "" : " TABLESPACE " + tSpace + " ");
				}

				if (tableSizeMap != null && tableSizeMap.containsKey(index.getName())) {
					YFCElement iElement = (YFCElement) tableSizeMap.get(index.getName());
					int pctFree = iElement.getIntAttribute("PCTFree");
					indexVal.append(EOL + " PCTFREE " + pctFree + " ");
				}
			} else
				indexVal.append(YFCCommon.isVoid(tableSpace) ? "" : " TABLESPACE " + tableSpace + " ");

			indexVal.append(_sqlDelimiter + " " + EOL);

			if (index.isUnique() && Utils.isTrue(_seperateIndices))
				wrtCreateUniqueIndex.write(indexVal.toString());
			else
				wrtCreateIndex.write(indexVal.toString());

		}

	}

	/**
	 * Derby sequences here carry only a name and START WITH 0.
	 */
	protected String getSequenceDDL(Sequence oSeq) {
		StringBuffer retVal = new StringBuffer();
		retVal.append("CREATE SEQUENCE " + oSeq.getName() + " START WITH 0 " + _sqlDelimiter + EOL);
		return retVal.toString();
	}

	/**
	 * tIndexType is read from options once per handler. createTextSearchIndex and
	 * updateTextSearchIndex overwrite it with CTXCAT unless it is CONTEXT, so later calls see the
	 * changed value.
	 */
	class TextIndexChangeHandler implements ChangeHandler {

		private String	tableName;
		private String	tIndexType	= (String) options.get("TSIT");

		public void create(Object obj) {
			String indexName = (String) obj;
			TSIndex tIndex = getTextSearchIndex(indexName);
			createTextSearchIndex(tIndex);

		}

		public void modify(Object obj) {
			String indexName = (String) obj;
			TSIndex tIndex = getTextSearchIndex(indexName);
			updateTextSearchIndex(tIndex);
		}

		public void drop(Object obj) {
			String indexName = (String) obj;
			TSIndex tIndex = getTextSearchIndex(indexName);
			dropTextSearchIndex(tIndex);

		}

		/**
		 * Looks in the new repository first and falls back to the old one, which dropped indexes
		 * need. oldRepository must be set when the name is missing from the new entity.
		 */
		public TSIndex getTextSearchIndex(String indexName) {
			Entity newEntity = newRepository.getMainEntityByTableName(this.tableName);
			TSIndex tIndex = newEntity.getTextIndexByIndexName(indexName, true);
			if (tIndex == null) {
				Entity oldEntity = oldRepository.getMainEntityByTableName(this.tableName);
				tIndex = oldEntity.getTextIndexByIndexName(indexName, true);
			}
			return tIndex;
		}

		private void createTextSearchIndex(Index tIndex) {

			if ((tIndexType == null) || !tIndexType.equalsIgnoreCase("CONTEXT"))
				tIndexType = "CTXCAT";

			wrtCreateTextIndex.write("CREATE ");
			// The name is uppercased to match getTextIndexList, and only the first attribute
			// becomes the indexed column.
			String indexName = tIndex.getName().toUpperCase();
			String tableName = tIndex.getEntity().getTableName();
			wrtCreateTextIndex.write(" INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( ");
			logIndexChangeDDLNotice(tableName, true, false, indexName, "TextIndexAdds");
			Attribute attrs[] = tIndex.getAttributes();
			wrtCreateTextIndex.write(attrs[0].getColumnName());
			wrtCreateTextIndex.write(" )");
			wrtCreateTextIndex.write(" INDEXTYPE IS CTXSYS." + tIndexType.toUpperCase());
			wrtCreateTextIndex.write(_sqlDelimiter + EOL);
		}

		/**
		 * An update is written as a drop followed by a full create on wrtUpdateTextIndex.
		 */
		private void updateTextSearchIndex(Index tIndex) {
			wrtUpdateTextIndex.write("DROP INDEX  " + tIndex.getName().toUpperCase() + _sqlDelimiter + EOL);
			if ((tIndexType == null) || !tIndexType.equalsIgnoreCase("CONTEXT")) tIndexType = "CTXCAT";

			wrtUpdateTextIndex.write("CREATE ");
			String indexName = tIndex.getName().toUpperCase();
			String tableName = tIndex.getEntity().getTableName();
			wrtUpdateTextIndex.write(" INDEX " + indexName + " ON  " + tableName + " " + EOL + "	( ");
			Attribute attrs[] = tIndex.getAttributes();
			wrtUpdateTextIndex.write(attrs[0].getColumnName());
			wrtUpdateTextIndex.write(" )");
			wrtUpdateTextIndex.write(" INDEXTYPE IS CTXSYS." + tIndexType.toUpperCase());
			wrtUpdateTextIndex.write(_sqlDelimiter + EOL);
		}

		private void dropTextSearchIndex(Index tIndex) {
			wrtDropTextIndex.write("DROP INDEX  " + tIndex.getName().toUpperCase() + _sqlDelimiter + EOL);
		}

	}

	/**
	 * Returns true at once when the attributes are equal apart from column case. Otherwise it
	 * normalizes old-side values that differ only in representation, then lets the base comparison
	 * decide.
	 */
	protected boolean compareAttributes(Attribute attr1, Attribute attr2, boolean ignoreSizeReduced) {
		if (attr1.equalsIgnoreColumnCase(attr2, true)) {
			return true;
		}

		String oldDBType = attr1.getType();
		// A type read from the database is already a database type, and a model type is mapped
		// first.
		if (!attr1.isFromDatabase()) oldDBType = getDBDataType(attr1);

		String newXmlType = attr2.getType();
		String newDBType = getDBDataType(attr2);

		int oldSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr1, "DERBY");
		int newSize = YFCDBSizeUtil.getDBSize(options.get("DT").toString(), attr2, "DERBY");
		int oldDeciDigs = attr1.getDecimalDigits();
		int newDeciDigs = attr2.getDecimalDigits();
		boolean oldNullable = attr1.isNullable();
		boolean newNullable = attr2.isNullable();

		String oldDefaultValue = attr1.getDefaultValue() == null ? null : attr1.getDefaultValue().trim();
		String newDefaultValue = attr2.getDefaultValue() == null ? null : attr2.getDefaultValue().trim();

		// Both CHAR and VARCHAR defaults are quoted, so abc and 'abc' compare equal.
		if (oldDBType.equalsIgnoreCase(CHAR) || oldDBType.equalsIgnoreCase(VARCHAR)) {
			if (oldDefaultValue != null) oldDefaultValue = addQuotesToDefault(oldDefaultValue);
			if (newDefaultValue != null) newDefaultValue = addQuotesToDefault(newDefaultValue);
		}

		// A NUMBER column moving to SCI_INT or SCI_LONG adopts the new type and size, while
		// SCI_NUMERIC adopts only the type.
		if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_INT")) {
			oldDBType = newDBType;
			oldSize = newSize;
		}

		if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_LONG")) {
			oldDBType = newDBType;
			oldSize = newSize;
		}

		if (oldDBType.equals("NUMBER") && newXmlType.equals("SCI_NUMERIC")) {
			oldDBType = newDBType;
		}

		// A literal NULL default is treated the same as no default.
		if (oldDefaultValue != null && oldDefaultValue.trim().equalsIgnoreCase("NULL"))
			oldDefaultValue = null;
		if (newDefaultValue != null && newDefaultValue.trim().equalsIgnoreCase("NULL"))
			newDefaultValue = null;

		// For date and time columns, default, type, size and nullability are forced to match the
		// new side, and scale is forced to match as well when the type is TIMESTAMP.
		if (oldDBType.equals("DATE") || oldDBType.equals("TIMESTAMP") || oldDBType.equals("TIME")) {
			newDefaultValue = "UNSET";
			oldDefaultValue = "UNSET";
			oldDBType = newDBType;
			oldSize = newSize;
			oldNullable = newNullable;
			if (oldDBType.equals("TIMESTAMP")) {
				oldDeciDigs = newDeciDigs;
			}
		}

		// Sizes are ignored between two BIGINTs, and between two BLOBs below.
		if ("BIGINT".equals(oldDBType) && "BIGINT".equals(newDBType)) {
			oldSize = newSize;
		}

		// For AUTO-NUMBER and SCI_REGNUMBER, both size and type differences are ignored.
		if ("AUTO-NUMBER".equals(newXmlType) || "SCI_REGNUMBER".equals(newXmlType)) {
			newSize = oldSize;
			oldDBType = newDBType;
		}

		if ("BLOB".equals(newDBType) && ("BLOB".equals(oldDBType))) {
			oldSize = newSize;
		}

		return super.compareAttributes(attr1, attr2, oldDBType, newDBType, oldSize, newSize, oldDeciDigs, newDeciDigs, oldNullable, newNullable, oldDefaultValue,
				newDefaultValue, ignoreSizeReduced);
	}

	/**
	 * Returns uppercased text index names, or an empty list for a null entity, so checkChanges
	 * treats every name on the other side as a create or a drop.
	 */
	protected List getTextIndexList(Entity entity) {
		List retVal = new ArrayList();
		if (entity != null) {
			Iterator i = entity.allTextIndices().iterator();
			while (i.hasNext()) {
				TSIndex tIndex = (TSIndex) i.next();
				retVal.add(tIndex.getName().toUpperCase());
			}
		}
		return retVal;
	}

}
