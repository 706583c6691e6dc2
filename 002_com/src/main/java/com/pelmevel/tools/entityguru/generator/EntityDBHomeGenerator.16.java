package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {

	Entity entity = null;

	private void trackUniqueKeyForInsert() {
		if (entity.isTrackUniqueKeys()) {
			out.println("if(!aDBObject.allowDuplicateIds) {");
			out.tab();
			generateTracking("insertRecord");
			out.untab();
			out.println("}");
		}
	}

	private void generateSetValuesOnInsertPreparedStatement() {
		out.println();
		out
				.println("protected void setValuesOnInsertPreparedStatement(PreparedStatement pstmt, YFCEntity entity) throws SQLException {");
		out.tab();
		out.println(entity.getClassName() + "Base aDBObject = ("
				+ entity.getClassName() + "Base)entity;");

		// JDBC parameters are 1-based and advance once per non-virtual attribute, so the emitted
		// bind order must match the column order of the insert statement built from the same
		// attribute iteration.
		int paramIndex = 1;
		Iterator attrIter = entity.attributeIterator();
		while (attrIter.hasNext()) {
			// skip attributes that are not present in db
			// this have appropriate entries in XML only
			Attribute col = (Attribute) attrIter.next();
			if (col.isVirtual()) {
				continue;
			}
			String varName = col.getVariableName();

			// CLOB strings are excluded here so they fall through to the character-stream branch
			// below rather than being bound with setString.
			if ((col.getJavaType().equals("String"))
					&& (!col.getType().equals("CLOB"))) {
				if (col.isNullable()) {

					out.println("if ( aDBObject." + varName + " == null ) {");
					out.tab();
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.VARCHAR);");

					out.untab();
					out.println("}else{");
					out.tab();
					out.println("pstmt.setString("
							+ paramIndex
							+ ",fixDBStringForPS(aDBObject."
							+ varName
							+ ","
							+ col.isInUpperCaseOnly()
							+ "));");
					out.untab();
					out.println("}");
				} else {
					out
							.println("pstmt.setString("
									+ paramIndex
									+ ",fixDBStringForPS(aDBObject."
									+ varName
									+ ","
									+ col.isInUpperCaseOnly()
									+ "));");

				}
			} else if (col.getJavaType().equals("YDate")) {
				out
						.println("if (YFCCommon.isVoid(aDBObject." + varName
								+ ")){");
				out.tab();
				if (col.isNullable()) {
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.TIMESTAMP);");
				} else {
					out
							.println("pstmt.setTimestamp("
									+ paramIndex
									+ ",new Timestamp(YDate.getNullDate().getTime()));");
				}
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("pstmt.setTimestamp(" + paramIndex
						+ ",new Timestamp(aDBObject." + varName + ".getTime()));");
				out.untab();
				out.println("}");

			} else if (col.getJavaType().equals("YTimestamp")) {
				out
						.println("if (YFCCommon.isVoid(aDBObject." + varName
								+ ")){");
				out.tab();
				if (col.isNullable()) {
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.TIMESTAMP);");
				} else {
					out
							.println("pstmt.setTimestamp("
									+ paramIndex
									+ ",new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
				}
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("pstmt.setTimestamp(" + paramIndex
						+ ",new Timestamp(aDBObject." + varName + ".getTime()));");
				out.untab();
				out.println("}");
			} else if (col.getJavaType().equals("YTime")) {
				// YTime is checked only against null, and its value is bound through its
				// YTimestamp form.
				out.println("if (aDBObject." + varName + " == null ) {");
				out.tab();
				if (col.isNullable()) {
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.TIMESTAMP);");
				} else {
					out
							.println("pstmt.setTimestamp("
									+ paramIndex
									+ ",new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
				}
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("pstmt.setTimestamp(" + paramIndex
						+ ",new Timestamp(aDBObject." + varName + ".getYTimestamp().getTime()));");
				out.untab();
				out.println("}");
			} else if (col.getJavaType().equals("boolean")) {
				out.println("pstmt.setBoolean(" + paramIndex
						+ ",aDBObject." + varName + ");");
			} else if ("CLOB".equals(col.getType())) {
				if (col.isNullable()) {
					out.println("if (aDBObject." + varName + " == null ) {");
					out.tab();
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.CLOB);");
					out.untab();
					out.println("}else{");
					out.tab();
					out.println("pstmt.setCharacterStream("
							+ paramIndex
							+ ",new java.io.StringReader(aDBObject."
							+ varName
							+ "),aDBObject." + varName + ".length());");
					out.untab();
					out.println("}");
				} else {
					out.println("pstmt.setCharacterStream(" + paramIndex
							+ ",new java.io.StringReader(aDBObject."
							+ varName
							+ "),aDBObject." + varName + ".length());");

				}
			} else if ("BLOB".equals(col.getType())) {
				// BLOB columns always get a null check regardless of nullability.
				out.println("if (aDBObject." + varName + " == null ) {");
				out.tab();
				out.println("pstmt.setNull(" + paramIndex + ", Types.BLOB);");
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("byte[] buf = (byte[]) aDBObject." + varName
						+ ";");
				out.println("pstmt.setBinaryStream(" + paramIndex
						+ ",new java.io.ByteArrayInputStream(buf),buf.length);");
				out.untab();
				out.println("}");
			} else if (col.getJavaType().equals("long")) {
				out.println("pstmt.setLong(" + paramIndex + ",aDBObject." + varName
						+ ");");
			} else if (col.getJavaType().equals("Long")) {
				if (col.isNullable()) {
					out.println("if (aDBObject." + varName + " == null ) {");
					out.tab();
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.DECIMAL);");
					out.untab();
					out.println("}else{");
					out.tab();
					out
							.println("pstmt.setLong(" + paramIndex
									+ ",aDBObject." + varName + ".longValue());");
					out.untab();
					out.println("}");
				} else {
					out
							.println("pstmt.setLong(" + paramIndex
									+ ",aDBObject." + varName + ".longValue());");
				}

			} else if (col.getJavaType().equals("double")) {
				// Doubles are rounded to the column's decimal digits before binding, e.g. 2 digits
				// turns 1.005-like values into a two-place value.
				out
						.println("pstmt.setDouble(" + paramIndex
								+ ",YFCDoubleUtils.roundOff(aDBObject."
								+ varName + ","
								+ col.getDecimalDigits() + "));");
			} else if (col.getJavaType().equals("Double")) {
				if (col.isNullable()) {
					out.println("if (aDBObject." + varName + " == null ) {");
					out.tab();
					out.println("pstmt.setNull(" + paramIndex
							+ ", Types.DECIMAL);");
					out.untab();
					out.println("}else{");
					out.tab();
					out
							.println("pstmt.setDouble("
									+ paramIndex
									+ ",YFCDoubleUtils.roundOff(aDBObject."
									+ varName
									+ ".doubleValue(),"
									+ col.getDecimalDigits() + "));");
					out.untab();
					out.println("}");
				} else {
					out
							.println("pstmt.setDouble("
									+ paramIndex
									+ ",YFCDoubleUtils.roundOff(aDBObject."
									+ varName
									+ ".doubleValue(),"
									+ col.getDecimalDigits() + "));");
				}
			} else {
				// no insert binding exists for this java type
				throw new UnsupportedOperationException("Found undefined type ["
						+ col.getJavaType() + "] for Entity ["
						+ entity.getName() + "] for Column name ["
						+ col.getColumnName() + "] having datatype ["
						+ col.getDataType() + "].\n");
			}
			// Incremented only after a binding was emitted; virtual attributes skip this via
			// continue, so they consume no placeholder.
			paramIndex++;
		}
		out.untab();
		out.println("}");
	}

	/**
	 * Generates the method that processes keys for new records.
	 */
	private void generateProcessKeyForInsert() {
		Attribute modifyTS = entity.getAttribute("ModifyTS");
		Attribute createTS = entity.getAttribute("CreateTS");
		String keyType = entity.getKeyType();

		out.println("private void processKeyForInsert(YFCDBContext ctx, "
				+ entity.getClassName() + "Base aDBObject) {");
		out.tab();

		String[] pks = entity.getPrimaryKey();
		// Set when any primary-key attribute is not a String; in that case no key is generated and
		// the caller must supply it.
		boolean isdartmart = false;
		for (Attribute pkAttr : entity.getPrimaryKeyAttributes()) {
			if (!pkAttr.getJavaType().equals("String")) {
				isdartmart = true;
			}
		}
		for (int keyIndex = 0; keyIndex < pks.length; keyIndex++) {
			Attribute keyAttr = entity.getAttribute(pks[keyIndex]);
			// Only a single-column key is auto-filled; timestamps are stamped inside the same
			// void-key check, so an entity whose key is already set keeps its existing CreateTS
			// and ModifyTS.
			if (pks.length == 1) {
				out.println("if ( isVoid(aDBObject.get" + keyAttr.getName()
						+ "()) ) {");
				out.tab();
				if(!isdartmart) {
					// Both branches emit the same getKey call, so the key type currently has no
					// effect on the generated code.
					if ("Random".equalsIgnoreCase(keyType)){
						out
						.println("aDBObject.set" + keyAttr.getName()
								+ "(getKey(ctx,getTableName()));");
					} else {
						out
						.println("aDBObject.set" + keyAttr.getName()
								+ "(getKey(ctx,getTableName()));");
					}
				}
				if (createTS != null) {
					// Timestamps come from the database date of the context, not the JVM clock; a
					// YDate attribute gets a YDate value instead.
					String defaultVal = "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
					if(createTS.getJavaType().equalsIgnoreCase("YDate")) {
						defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
					}
					out.println("aDBObject.set" + createTS.getName()
							+ "("+defaultVal+");");
				}
				if (modifyTS != null) {
					String defaultVal = "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
					if(modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
						defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
					}
					out.println("aDBObject.set" + modifyTS.getName()
							+ "("+defaultVal+");");
				}
				out.untab();
				out.println("}");
			} else {
				// use the isXXXVoid methods when the primary key is part of a compound key
				if(keyAttr.getJavaType().equalsIgnoreCase("Long")) {
					out.println("if ( isLongVoid(aDBObject.get"
							+ keyAttr.getName() + "()) ) {");
				}else if(keyAttr.getJavaType().equalsIgnoreCase("Double")) {
					out.println("if ( isDoubleVoid(aDBObject.get"
							+ keyAttr.getName() + "()) ) {");
				}else {
					out.println("if ( isVoid(aDBObject.get" + keyAttr.getName()
							+ "()) ) {");
				}
				out.tab();
				out
						.println("YFCException ex = new YFCException(PLTErrorCodes.PLT_COMPOUND_PRIMARY_KEY_VALUE_BLANK);");
				out.println("ex.setAttribute(\"ColumnName\",\""
						+ keyAttr.getName() + "\");");
				out.println("ex.setAttribute(\"Value\",aDBObject.get"
						+ keyAttr.getName() + "() + \"\");");
				out.println("throw ex;");
				out.untab();
				out.println("}");
			}
		}
		out.untab();
		out.println("}");

	}

	/**
	 * Emits an add for each housekeeping attribute the entity actually has; these columns are the
	 * ones excluded by indexedListWithWhereWithoutHKFields.
	 */
	private void generateDBHouseKeepingColumns() {
		out.tab();
		processHouseKeepingField(entity.getAttribute("ModifyUserId"));
		processHouseKeepingField(entity.getAttribute("ModifyProgId"));
		processHouseKeepingField(entity.getAttribute("CreateUserId"));
		processHouseKeepingField(entity.getAttribute("CreateProgId"));
		processHouseKeepingField(entity.getAttribute("ModifyTS"));
		processHouseKeepingField(entity.getAttribute("CreateTS"));
		out.untab();
	}

	private void processHouseKeepingField(Attribute attr) {
		if (attr != null) {
			String attrXMLName = attr.getXMLName();
			out
					.println("dbHouseKeepingColumns.add(\""
							+ attrXMLName + "\");");
		}
	}

	private void generateIndexedListMethods() {
		// Cacheable entities never get indexed-list methods, even when requested.
		if ((!entity.generateIndexedListMethods())||(entity.isCacheable())) return;
		String structName = entity.getClassName();
		out.println();
		out
				.println("public SCIndexedEntityList<"+structName+"> indexedListWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQryBuilder, "
						+ "int aMaxRows, Set columns, Set<String> columnsToIndex) {");
		out.tab();
		out
				.println(
						"SCIndexedEntityList<"+structName+"> retVal = new SCIndexedEntityListImpl<"+structName+">();");
		out.println("retVal.setColumnsToIndex(columnsToIndex);");
		out
				.println("listWithWhere(ctx, pltQryBuilder, retVal, aMaxRows, columns);");
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println();
		out.println();
		out
				.println("protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs, "
						+ "SCIndexedEntityList oList, int aMaxRows) throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		if(entity.useNewResultSetMethod()) {
			out.println("ResultSetMetaData rsmd= null;");
			out.println("rsmd=rs.getMetaData();");
		}
		// Reading stops at aMaxRows, so rows past the limit are left unread in the result set.
		out.println("while(rnum < aMaxRows && rs.next() ) {");
		out.tab();
		out.println(structName+"Base retVal = "+structName+".newInstance(ctx);");
		if(!entity.useNewResultSetMethod()) {
			out.println("populateEntityListFromRS(ctx, rs, retVal, oList);");
		}
		else{
			out.println("populateEntityListFromRS(ctx, rs, retVal, oList, rsmd);");
		}
		out.println("rnum++;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println();
		if(!entity.useNewResultSetMethod()) {
			out.println("protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs, "
				+ "YFCEntity o, SCIndexedEntityList oList) throws SQLException {");
		out.tab();
		out.println("List columnNames = getColumns(rs.getMetaData());");
		out
				.println("populateEntityListFromRS(ctx, rs, o, oList, columnNames);");
		out.untab();
		out.println("}");
		out.println();
		out
				.println("protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs, "
						+ "YFCEntity o, SCIndexedEntityList oList, List colNames) throws SQLException {");
		}
		else {
			out.println("protected void populateEntityListFromRS(YFCDBContext ctx, ResultSet rs, "
					+ "YFCEntity o, SCIndexedEntityList oList, ResultSetMetaData rsmd) throws SQLException {");
		}
		out.tab();
		out.println(structName+"Base retVal = ("+structName+"Base)o ;");
		out.println("retVal.setResolvedPool(ctx.getLastColonyPool());");
		// The record is added to the list before it is populated and marked not new, so later
		// property changes reach the list through its listener.
		out.println("oList.add(retVal, false);");
		out.println("retVal.setNewRecord(false);");
		out.println("retVal.addPropertyChangeListener(oList);");
		out.println("if ( ctx.getAuditor() != null ) {");
		out.tab();
		out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
		out.untab();
		out.println("}");
		
		if(!entity.useNewResultSetMethod()) {
			// Column indexes are 1-based for the ResultSet while the name list is 0-based, hence
			// i-1.
			out.println("for (int i=1; i <= colNames.size(); i++){");
			out.tab();
			out.println("String colName = (String)colNames.get(i-1);");
			processResultSet(true);
			out.untab();
			out.println("}");
		}else{
			// Metadata is fetched lazily here when the caller passed null, so both call paths
			// work.
			out.println("if(rsmd==null){");
			out.tab();
			out.println("rsmd=rs.getMetaData();");
			out.untab();
			out.println("}");
			out.println("List<Column<"+structName+"Base>> columns =getColumns(rsmd);");
			out.println("for (int i=0; i < columns.size(); i++){");
			out.tab();
			out.println("Column<"+structName+"Base> column = columns.get(i);");
			out.println("column.setValue(rs, ("+structName+"Base)o, i+1);");
			out.println("column.addToList(("+structName+"Base)o,oList);");
			out.untab();
			out.println("}");
		}
		
		out.untab();
		out.println("}");
		out.println();
		out.println();
		out.println("public SCIndexedEntityList indexedListWithWhereExcludeColumns(YFCDBContext ctx, "
						+ "PLTQueryBuilder pltQryBuilder, "
						+ "int aMaxRows, Set<String> columnsToExclude, Set<String> columnsToIndex) {");
		out.tab();
		out
				.println("Set<String> columns = getColumnSetAfterExclusion(columnsToExclude);");
		out
				.println("return indexedListWithWhere(ctx, pltQryBuilder, aMaxRows, columns, columnsToIndex);");
		out.untab();
		out.println("}");
		out.println();
		out.println();

		out
				.println("public SCIndexedEntityList indexedListWithWhereWithoutHKFields(YFCDBContext ctx, "
						+ "PLTQueryBuilder pltQryBuilder, "
						+ "int aMaxRows, Set<String> columnsToIndex) {");
		out.tab();
		out
				.println("return indexedListWithWhereExcludeColumns(ctx, pltQryBuilder, aMaxRows, dbHouseKeepingColumns, columnsToIndex);");
		out.untab();
		out.println("}");
		out.println();

	}

	/**
	 * Generates result-set processing logic for Indexed Lists.
	 *
	 * @param createIndex
	 *            Whether to generate code for indexing when processing the result set.
	 */
	private void processResultSet(boolean createIndex) {
		// The first column gets "if", the rest "else if", forming one chain per column name.
		boolean first = true;

		Iterator attrIter = entity.attributeIterator();
		while (attrIter.hasNext()) {
			Attribute col = (Attribute) attrIter.next();
			if (col.isVirtual()) {
				continue;
			}
			String type = col.getJavaType();
			String varName = col.getVariableName();

			String mname = GenUtils.ucaseFirst(type);
			// read YDate columns as YTimestamp when the entity has no module
			if(YFCCommon.equals("YDate", mname)&& YFCCommon.isVoid(entity.getModule())) {
				mname = "YTimestamp";
			}

			String name = col.getColumnName();

			// column names are compared in upper case
			if (!YFCCommon.isVoid(name)) {
				name = name.toUpperCase();
			}

			// The generated comparison uses == on strings, so it only matches when colName is the
			// identical upper-cased instance; names are upper-cased here to fit that form.
			out.println((first ? "if" : " else if ")
					+ "( \"" + name + "\" == colName) { ");

			out.tab();

			if ((mname.equals("String"))
					&& (!"CLOB".equals(col.getType()))) {

				if (col.isNullable()) {
					out.println("retVal." + varName + " = rs.get"
							+ mname + "(i);");
					generateNullCheck(varName, false);
					out.println("else {");
					out.tab();
					out
							.println("retVal." + varName + " = retVal." + varName
									+ ".trim();");
					out.untab();
					out.println("}");
				} else {
					// Non-nullable strings are trimmed directly, so a database NULL in such a
					// column would fail at runtime.
					out.println("retVal." + varName + " = rs.get"
							+ mname + "(i).trim();");
				}
			} else if ("YTimestamp".equals(mname)) {
				out.println("retVal." + varName + " = YTimestamp.newTimestamp(rs.getTimestamp(i));");
				if (col.isNullable()) {
					generateNullCheck(varName, true);
				}
			}else if ("YDate".equals(mname)) {
				out.println("java.sql.Timestamp t = rs.getTimestamp(i);");
				if (col.isNullable()) {
					// rs.wasNull is checked along with the null timestamp, since some drivers
					// return a value for NULL.
					out.println("if ( t == null || rs.wasNull()){");
					out.tab();
					out.println("retVal." + varName + " = null;");
					out.untab();
					out.println("}else{");
					out.tab();
					out.println("retVal." + varName + " = YDate.newDate(t.getTime());");
					out.untab();
					out.println("}");
				} else {
					out.println("retVal." + varName + " = YDate.newDate(t.getTime());");
				}
			}else if ("YTime".equals(mname)) {
				out.println("retVal." + varName + " = YTime.newTime(rs.getTime(i));");
				if (col.isNullable()) {
					generateNullCheck(varName, false);
				}
			} else if ("CLOB".equals(col.getType())) {
				out.println("retVal." + varName + " = getString(rs.getCharacterStream(i));");
				if (col.isNullable()) {
					generateNullCheck(varName, true);
				}
			} else if ("BLOB".equals(col.getType())) {
				out.println("retVal." + varName + " = getByteArray(rs.getBinaryStream(i));");
			}
			else if ("Long".equals(col.getJavaType())) {
				// getLong returns 0 for NULL, so the null check that follows is what restores null
				// for nullable columns.
				out.println("retVal." + varName + " = Long.valueOf(rs.getLong(i));");
                if (col.isNullable()) {
                    generateNullCheck(varName, false);
                }
            }
			else if ("Double".equals(col.getJavaType())) {
				out.println("retVal." + varName + " = Double.valueOf(rs.getDouble(i));");
                if (col.isNullable()) {
                    generateNullCheck(varName, false);
                }
			}
            else {
				out.println("retVal." + varName + " = rs.get" + mname
                            + "(i);");
                if (col.isNullable()) {
                    generateNullCheck(varName, false);
                }
            }

			// Marks the attribute as loaded so callers can tell fetched columns from unfetched
			// ones.
			out.println("retVal.loadedFlags.set(" + col.getFlagId()
					+ ");");

			// nullable columns with a virtual default get that default when null
			if( col.isNullable() && !YFCCommon.isVoid(col.getVirtualDefaultValue())) {
				out.println("if(retVal."+ varName +"==null)");
				out.tab();
				out.println("retVal."+ varName +"= "+ col.getJavaVirtualDefaultValue() +";");
				out.untab();
			}
			
			// Only non-void String values are indexed; other types are loaded but never added to
			// the index.
			if (createIndex && mname.equals("String")) {
				out.println("if ( !YFCCommon.isStringVoid(retVal." + varName
						+ ") ) {");
				out.tab();
				String xmlName = col.getXMLName();
				out.println("oList.add(\"" + xmlName + "\", " + "retVal."
						+ varName + ", retVal);");
				out.untab();
				out.println("}");
			}
			out.untab();
			out.println("}");

			first = false;
        }
    }
    
	/*
	 * Generates a method that takes a Set of the distinct columns
	 * needed and returns the distinct values for this combination.
	 */
	private void generateDistinctWithWhereMethod() {
		// Like the indexed-list methods, this is skipped for cacheable entities.
		if ((!entity.generateDistinctWithWhereMethod())||(entity.isCacheable())) return;

		String structName = entity.getClassName();
		out.println(1);out.println("public YFCElement distinctWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQry, "+
		          "int aMaxRows, Set<String> distinctColumns) {");
		out.tab();
		// The default list tag is "Distinct" plus the list XML name, with one child per row named
		// by the entity's XML name.
		out.println("return distinctWithWhere(ctx, pltQry, aMaxRows, distinctColumns, " +
				         "\"Distinct\" + getListXMLName(), getXMLName());");
		out.untab();
		out.println("}");
		out.println(1);
		out.println(1);
		out.println("public YFCElement distinctWithWhere(YFCDBContext ctx, PLTQueryBuilder pltQry, "+
                 "int aMaxRows, Set<String> distinctColumns, String listTagName, String childTagName) {");
		out.tab();
		out.println(1);
		out.println("YFCDocument doc = YFCDocument.createDocument();");
		out.println("doc.appendChild(doc.createElement(listTagName));");
		out.println("YFCElement retVal = doc.getDocumentElement();");	
		out.println(1);	
		// The template limits each child's XML to the requested distinct columns.
		out.println("YFCElement template = newEntityInstance(null).getTemplate(distinctColumns);");	
		out.println(1);	
		out.println("List<"+structName+"> oList = new ArrayList<"+structName+">();");
		// The final true argument is passed to the superclass list call that fetches the distinct
		// rows; its effect is decided there.
		out.println("super.listEntitiesWithWhereClause(ctx, pltQry, oList, aMaxRows, distinctColumns, true);");
		out.println(1);	
		out.println("for ( "+structName+" obj : oList) {");
		out.tab();
		out.println("YFCElement child = retVal.createChild(childTagName);");
		out.println("obj.getBaseCopy().getMyXML(child, template);");
		out.untab();
		out.println("}");	
		out.println(1);
		out.println("return retVal;");
		out.untab();
		out.println("}");
	}

}
