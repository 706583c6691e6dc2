package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {	

	Entity entity = null;
	
	void generateListWithWhereForQueryGroup() {
		out.println("/**");
        out.println(" * Select a List of Items given a Where Clause ");
        out.println(" * @param aWhereClause the where clause.");
        out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
        out.println(" * @return the list of items.");
        out.println(" */");
		out.println("public void listWithWhereForQueryGroup(YFCDBContext ctx,String aWhereClause,String sOrderBy , List aList, int aMaxRows,String queryGroupName) ");
		out.println("throws YFCDBException {");
		out.tab();
		out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
		out.println("listWithWhere(ctx , aWhereClause , sOrderBy, aList , aMaxRows,columns);");
		out.untab();
		out.println("}");
		out.println(2);
		
		out.println("public List listWithWhereForQueryGroup(YFCDBContext ctx,String aWhereClause,int aMaxRows,String queryGroupName) ");
        out.tab();
        out.println("throws YFCDBException {");
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return listWithWhere( ctx, aWhereClause, aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println(2);
        
        out.println("public void listWithWhereForQueryGroup(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows,String queryGroupName){ ");
        out.tab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("listWithWhere(ctx,aWhereClause, aList, aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println(2);
        
	}
	
	void generateListWithWhereForPSForQueryGroup() {
		out.println("/**");
        out.println(" * Select a List of Items given in pltQryBuilder object. ");
        out.println(" * @param pltQryBuilder containing the where clause.");
        out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
        out.println(" * @return the list of items.");
        out.println(" */");
        out.println("public void listWithWhereForQueryGroup(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,String sOrderBy , List aList, int aMaxRows,String queryGroupName) ");
        out.println("throws YFCDBException {");
        out.tab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("listWithWhere(ctx , pltQryBuilder , sOrderBy, aList , aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println(2);
        
        out.println("public List listWithWhereForQueryGroup(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,int aMaxRows,String queryGroupName) ");
        out.tab();
        out.println("throws YFCDBException {");
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return listWithWhere( ctx, pltQryBuilder, aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println(2);
        
        out.println("public void listWithWhereForQueryGroup(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows,String queryGroupName){ ");
        out.tab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("listWithWhere(ctx,pltQryBuilder, aList, aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println(2);
	}
	

	
	void generatePKSelectForQueryGroup() {
		try {
			out.println(2);
			// Entities without a primary key get none of these query-group PK selects.
			String[] pks = entity.getPrimaryKey();
			if (pks == null || pks.length == 0)
				return;
			String structName = entity.getClassName();
			StringBuffer declParams = new StringBuffer();
			StringBuffer callParams = new StringBuffer();
			for (int i = 0; i < pks.length; i++) {
				Attribute a = entity.getAttribute(pks[i]);
				// Builds parallel lists from the same key order, for example
				// "String\tkey1,Long\tkey2" and "key1,key2". The declared and passed parameters
				// must line up.
				declParams.append(((i != 0) ? "," : "") + a.getJavaType() + "\t" + a.getVariableName());
				callParams.append(((i != 0) ? "," : "") + a.getVariableName());
			}
			out.println("public " + structName + "  selectWithPKForQueryGroup(YFCDBContext ctx," + declParams.toString() + ",String queryGroupName) throws YFCDBException {");
			out.tab();
			out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
			out.println("return selectWithPK(ctx," + callParams.toString() + ",columns);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public " + structName + "  selectWithPKForUpdForQueryGroup(YFCDBContext ctx," + declParams.toString() + ",String queryGroupName) throws YFCDBException {");
			out.tab();
			out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
			out.println("return selectWithPKForUpd(ctx," + callParams.toString() + ",columns);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public " + structName + "  selectWithPKForUpdWaitForQueryGroup(YFCDBContext ctx," + declParams.toString() + ",String queryGroupName) throws YFCDBException {");
			out.tab();
			out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
			out.println("return selectWithPKForUpdWait(ctx," + callParams.toString() + ",columns);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("private " + structName + "  selectWithPKForQueryGroup(YFCDBContext ctx," + declParams.toString() + ",boolean forUpd,boolean wait,String queryGroupName) throws YFCDBException {");
			out.tab();
			out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
			out.println("return selectWithPK(ctx," + callParams.toString() + ",forUpd,wait,columns);");
			out.untab();
			out.println("}");
			out.println(2);
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			// Any failure is rethrown as a YFCException tagged with the table name.
			yex.setAttribute("ErrorInSelectWithPK", entity.getTableName());
			throw yex;
		}
	} 
	
	private void generateGetSQLLogForInsertNoKeyGen() {
		StringBuffer colNames = new StringBuffer();
		for (Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute col = (Attribute) i.next();
			if (col.isVirtual())
				continue;
			colNames.append(col.getColumnName() + ",");
		}
		// Drops the comma left after the last non-virtual column name, giving "A,B,C". If every
		// attribute is virtual the buffer is empty and deleteCharAt(-1) throws
		// StringIndexOutOfBoundsException, so an entity needs at least one stored column.
		colNames.deleteCharAt(colNames.length() - 1);
		out.println("protected String getSQLLogForInsertNoKeyGen(YFCEntity entity) { ");
		String baseClass = entity.getClassName();
		out.tab();
		out.println(baseClass + "Base aDBObject = (" + baseClass + "Base)entity;");
		// The logged insert lists the same columns, in the same order, as
		// getInsertPreparedStatementString. Only values are inlined here; nothing here is bound.
		out.println("StringBuffer istmt = new StringBuffer(\"PREPARED STATEMENT - " + "INSERT \").append(getSQLComment()).append(\" INTO \" )."
				+ "append( getTableName()).append(\"(" + colNames.toString() + ") values\");");
		out.println("istmt.append(\" ( \");");
		boolean first = true;
		for (Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute col = (Attribute) i.next();
			if (col.isVirtual())
				continue;
			String colval = getColumnValue(col);
			// Every value after the first starts with a comma. String, YTime, YDate and YTimestamp
			// values are wrapped in single quotes in the log, so a String value of abc is written
			// as 'abc'. Other types are appended bare.
			if (!first) {
				if (col.getJavaType().equals("String") || col.getJavaType().equals("YTime") || col.getJavaType().equals("YDate")
						|| col.getJavaType().equals("YTimestamp"))
					colval = "\",\" ).append(\"'\").append(" + colval + ").append(\"'\"";
				else
					colval = "\",\" ).append(" + colval;
			} else if (col.getJavaType().equals("String") || col.getJavaType().equals("YTime") || col.getJavaType().equals("YDate")
					|| col.getJavaType().equals("YTimestamp"))
				colval = "\"'\").append(" + colval + ").append(\"'\"";
			// Cleared after the first stored column, so a virtual column never counts as first.
			first = false;
			out.println("istmt.append(" + colval + ");");
		}
		out.println("istmt.append(\"  ) \");");
		out.println(" return istmt.toString();");
		out.untab();
		out.println(" }");
	}
	
	private void generateGetPreparedStatementForUpdate() {
		// Null when the entity has no LockId attribute. In that case no lock column is written to
		// the update clause, because of the isVoid check below.
		Attribute lockId = entity.getAttribute("LockId");
		out.println("private void getPreparedStatementForUpdate(" + entity.getClassName()
				+ "Base aDBObject, Long newLockid, StringBuffer updclause, StringBuffer updclauseLog) { ");
		out.tab();
		for (Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute col = (Attribute) i.next();
			if (col.isVirtual())
				continue;
			String varName = col.getVariableName();
			// Create audit columns are skipped so an update never touches them. Primary key
			// columns are skipped next, because they identify the row and are not in the SET list.
			if (col.getName().compareToIgnoreCase("CreateTS") == 0 || col.getName().compareToIgnoreCase("CreateProgId") == 0
					|| col.getName().compareToIgnoreCase("CreateUserId") == 0)
				continue;
			if (col.isPrimaryKey()) {
				continue;
			}
			// Append the lock id column only if this table has one
			if (!YFCCommon.isVoid(lockId) && col.getName().compareToIgnoreCase("LockId") == 0) {
				out.println("updclause.append(\"," + lockId.getColumnName() + " = ? \");");
				// The generated code takes the caller's newLockid when one is given. Otherwise it
				// derives the next value from the object's current lock id. The same value is then
				// written to the log, so the log and the bound value agree.
				out.println("long lockTmp = newLockid == null ? getNextLockId(aDBObject." + varName + ") : newLockid.longValue();");
				out.println("updclauseLog.append(\"," + lockId.getColumnName() + "=\").append( Long.toString(lockTmp));");
				continue;
			}
			if (col.getJavaType().equals("String") && !"CLOB".equals(col.getType())) {
				// Each generated SET entry is guarded by the column's flag bit, so only columns
				// flagged on the object reach the update. Every entry starts with a comma, so the
				// text that consumes updclause has to deal with the leading comma.
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {"); 
				out.tab();
				// A nullable String column is always added when flagged and is logged as null when
				// empty. A non-nullable one is added only when its value is non-null. An empty
				// non-nullable value is logged as a single space between quotes.
				if (col.isNullable()) {
					out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
					out.println();
					out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
					out.println("if ( aDBObject." + varName + " == null) {");
					out.tab();
					out.println("updclauseLog.append(\" null \");");
					out.untab();
					out.println("} else { ");
					out.tab();
					out.println("updclauseLog.append('\\'');");
					out.println("updclauseLog.append(fixDBString(aDBObject." + varName + "," + col.isInUpperCaseOnly() + "));");
					out.println("updclauseLog.append('\\'');");
					out.untab();
					out.println("}");
				} else {
					out.println("if ( aDBObject." + varName + " != null ) {");
					out.tab();
					out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
					out.println();
					out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
					out.println("updclauseLog.append('\\'');");
					out.println("if ( aDBObject." + varName + ".length() != 0 ) { ");
					out.tab();
					out.println("updclauseLog.append(fixDBString(aDBObject." + varName + "," + col.isInUpperCaseOnly() + "));");
					out.untab();
					out.println("} else { ");
					out.tab();
					out.println("updclauseLog.append(' ');");
					out.untab();
					out.println("}");
					out.println("updclauseLog.append('\\'');");
					out.untab();
					out.println("}");
				}
				out.untab();
				out.println("}"); 
			} else if (col.getJavaType().equals("YDate") || col.getJavaType().equals("YTimestamp") || col.getJavaType().equals("YTime")) {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				if (col.isNullable()) {
					out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
					out.println();
					out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
					// Date and time values use isVoid, not == null, when the column is nullable,
					// so a void date is logged as null. The non-nullable branch only skips a null
					// reference.
					out.println("if ( YFCCommon.isVoid(aDBObject." + varName + ") ) {");
					out.tab();
					out.println("updclauseLog.append(\" null \");");
					out.untab();
					out.println("} else {");
					out.tab();
					//for timestamp update
					out.println("updclauseLog.append(formatTimestamp(aDBObject." + varName + "));");				
					out.untab();
					out.println("}");
				} else {
					out.println("if ( aDBObject." + varName + " != null ) {");
					out.tab();
					out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
					out.println();
					out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
					//for timestamp update
					out.println("updclauseLog.append(formatTimestamp(aDBObject." + varName + "));");
					out.untab();
					out.println("}");
				}
				out.untab();
				out.println("}");
				continue;
			} else if (col.getType().equals("boolean")) {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
				out.println();
				out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
				// Booleans are logged as '1' or '0'. The test is on getType(), not getJavaType(),
				// unlike the other branches.
				out.println("updclauseLog.append('\\'');updclauseLog.append(aDBObject." + varName + "?'1':'0');" + "updclauseLog.append('\\'');");
				out.untab();
				out.println(" } ");
				continue;
			} else if ("CLOB".equals(col.getType())) {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
				// LOB contents are never written to the log. A fixed placeholder text stands in
				// for the value.
				out.println("updclauseLog.append(\"," + col.getColumnName() + " = 'A-Clob-Value'\");");
				out.untab();
				out.println("}");
			} else if ("BLOB".equals(col.getType())) {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
				out.println("updclauseLog.append(\"," + col.getColumnName() + " = 'A-Blob-Value'\");");
				out.untab();
				out.println("}");
			} else if (col.isNullable() && ("Double".equals(col.getJavaType()) || "Long".equals(col.getJavaType()))) {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
				out.println();
				out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
				out.println("if ( aDBObject." + varName + " == null ) {");
				out.tab();
				out.println("updclauseLog.append(\" null \");"); //Print Null value
				out.untab();
				out.println("} else {");
				out.tab();
				if ("Double".equals(col.getJavaType())) {
					out.println("updclauseLog.append(YFCDoubleUtils.roundOff(aDBObject."+varName+".doubleValue(),"+col.getDecimalDigits()+"));"); //Round off to the decimal places
				} else {
					out.println("updclauseLog.append(aDBObject."+varName+");"); //print java Long value
				}
				
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");
				continue;
			} else {
				out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				out.tab();
				out.println("updclause.append(\"," + col.getColumnName() + " = ? \");");
				out.println();
				out.println("updclauseLog.append(\"," + col.getColumnName() + " = \");");
				// Catches both Double and double. Only the boxed type needs doubleValue() before
				// rounding.
				if ("DOUBLE".equalsIgnoreCase(col.getJavaType())) {
					if ("Double".equals(col.getJavaType())) {
						out.println("updclauseLog.append(YFCDoubleUtils.roundOff(aDBObject."+varName+".doubleValue(),"+col.getDecimalDigits()+"));"); //Round off to the decimal places
					} else {
						out.println("updclauseLog.append(YFCDoubleUtils.roundOff(aDBObject."+varName+","+col.getDecimalDigits()+"));"); //Round off to the decimal places
					}
				} else {
					out.println("updclauseLog.append(aDBObject."+varName+");");
				}
				out.untab();
				out.println("}");
			}
		}
		out.untab();
		out.println(" } ");
		out.println(2);
	}

	private void generateInsertPreparedStatementString() {
		out.println();
		out.println("protected String getInsertPreparedStatementString() {");
		out.tab();
		StringBuffer colNames = new StringBuffer();
		StringBuffer values = new StringBuffer();
		for(Iterator i = entity.attributeIterator(); i.hasNext(); ) {
			Attribute col = (Attribute) i.next();
			if(col.isVirtual()) continue; 
			colNames.append(col.getColumnName() + ",");
			values.append("?,");
		}
		// Trims the trailing comma from the column list and, below, from the "?," placeholder
		// list. Three stored columns give "A,B,C" and "?,?,?". With no stored columns both buffers
		// are empty and this throws.
		colNames.deleteCharAt(colNames.length() - 1);
		values.deleteCharAt(values.length() - 1);
		// The column order here is the attribute iteration order with virtual columns skipped. The
		// generated code that binds the placeholders must follow the same order, or values go to
		// the wrong columns.
		out.println("String insertStmt = \"" + "INSERT  \"+getSQLComment()+\"  INTO \"+getTableName()+\"(" + colNames.toString() + ") values (" + values.toString() + ")\";");
		out.println("return insertStmt;");
		out.untab();
		out.println("}");
	}

	private void generateGetPreparedStatementForInsert() {
		out.println("protected PreparedStatement getPreparedStatementForInsert(YFCDBContext ctx, YFCEntity aDBObject) throws SQLException {");
		out.tab();
		out.println("String insertStmt = getInsertPreparedStatementString();");
		out.println("return prepareCall(ctx, aDBObject.getResolvedPool(), insertStmt);");
		out.untab();
		out.println("}");
	}
	
	private void generateSetDBHouseKeepingFieldsForInsert() {
		out.println("private void setDBHouseKeepingFieldsForInsert(YFCDBContext ctx, "
				+ entity.getClassName() + "Base aDBObject) {");
		out.tab();
		Attribute modifyUserId = entity.getAttribute("ModifyUserId");
		Attribute modifyProgId = entity.getAttribute("ModifyProgId");
		Attribute createUserId = entity.getAttribute("CreateUserId");
		Attribute createProgId = entity.getAttribute("CreateProgId");
		Attribute modifyTS = entity.getAttribute("ModifyTS");
		Attribute createTS = entity.getAttribute("CreateTS");
		Attribute lockId = entity.getAttribute("LockId");
		// All seven audit attributes must exist, or the generated method body stays empty and no
		// defaults are set.
		if (YFCCommon.isVoid(modifyUserId) || YFCCommon.isVoid(modifyProgId) || YFCCommon.isVoid(createProgId)
				|| YFCCommon.isVoid(createUserId) || YFCCommon.isVoid(modifyTS) || YFCCommon.isVoid(createTS)
				|| YFCCommon.isVoid(lockId)) {
		} else {
			// A user or program id is filled from the context only when the caller did not flag
			// it, or flagged it with a void value. Caller-supplied values are kept. The lock id is
			// always reset to 0 on insert.
			out.println("if ( ! aDBObject.flags.get(" + modifyUserId.getFlagId() + ") || YFCCommon.isVoid(aDBObject." + modifyUserId.getVariableName() + ")){");
			out.tab();
			out.println("aDBObject.set" + modifyUserId.getName()
					+ "(ctx.getUserID());");
			out.untab();
			out.println("}");
			out.println("if ( ! aDBObject.flags.get(" + createUserId.getFlagId() + ") || YFCCommon.isVoid(aDBObject." + createUserId.getVariableName() + ")){");
			out.tab();
			out.println("aDBObject.set" + createUserId.getName()
					+ "(ctx.getUserID());");
			out.untab();
			out.println("}");
			out.println("if ( ! aDBObject.flags.get(" + modifyProgId.getFlagId() + ") || YFCCommon.isVoid(aDBObject." + modifyProgId.getVariableName() + ")){");
			out.tab();
			out.println("aDBObject.set" + modifyProgId.getName()
					+ "(ctx.getProgID());");
			out.untab();
			out.println("}");
			out.println("if ( ! aDBObject.flags.get(" + createProgId.getFlagId() + ") || YFCCommon.isVoid(aDBObject." + createProgId.getVariableName() + ")){");
			out.tab();
			out.println("aDBObject.set" + createProgId.getName()
					+ "(ctx.getProgID());");
			out.untab();
			out.println("}");
			out.println("aDBObject.set" + lockId.getName() + "(0);");
		}
		out.untab();
		out.println("}");
	}
	private void generatePreInsert() {
		out.println("private void preInsert(YFCDBContext ctx, "
				+ entity.getClassName() + "Base aDBObject) {");
		out.tab();
		// Audit fields are set before the general, string and number defaults, so those later
		// steps see them already filled.
		out.println("setDBHouseKeepingFieldsForInsert(ctx, aDBObject);");
		out.println("setDefaults(ctx,aDBObject);");
		out.println("setStringDefaults(aDBObject);");
		out.println("setNumberDefaults(aDBObject);");
		out.untab();
		out.println("}");
	}
	private void generateProcessPreInsertColonyId() {
		// Only entities with a colony map get this method. preBatchInsert checks the same
		// condition before calling it.
		if (entity.getColonyMap() == null) {
			return;
		}
		out.println("private String processPreInsertColonyId(YFCDBContext ctx, " + entity.getClassName() +"Base aDBObject) {");
		out.tab();
		// The colony comes from an explicit assignment first, then from the context's pool
		// resolver, then from the default colony. It is stored back on the object so later calls
		// reuse it. The result is null if none of these gives a value.
		out.println("String colonyId = aDBObject.getNewColonyAssignment();");
		out.println("if(YFCCommon.isVoid(colonyId)) {");
		out.tab();

		out.println("colonyId = ctx.getPoolResolver().getColonyId();");
		out.println("if(colonyId == null) {");
		out.tab();
		out.println("Colony c = ColonyConfig.getInstance().getDefaultColony(ctx);");
		out.println("if(c != null) {");
		out.println("colonyId = c.getColonyId();");
		out.println("}");
		out.untab();
		out.println("}");
		out.println("aDBObject.setNewColonyAssignment(colonyId);");
		out.untab();
		out.println("}");
		out.println("return colonyId;");

		out.untab();
		out.println("}");
	}
	
	private void generatePreBatchInsert() {
		out.println("protected void preBatchInsert(YFCDBContext ctx, YFCEntity entity) {");
		out.tab();
		out.println(entity.getClassName() + "Base aDBObject = (" +entity.getClassName() + "Base)entity;");
		// The key is processed before preInsert, so defaults and colony assignment run on an
		// object that already has its key.
		out.println("processKeyForInsert(ctx, aDBObject);");
		out.println("preInsert(ctx, aDBObject);");
		if (entity.getColonyMap() != null) {
			out.println("processPreInsertColonyId(ctx, aDBObject);");
		}
		trackUniqueKeyForInsert();
		out.untab();
		out.println("}");
	}
	
}
