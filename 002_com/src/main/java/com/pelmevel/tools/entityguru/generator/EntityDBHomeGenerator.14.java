package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Emits the generated DB home code for one entity: batched updates that bind only the columns
 * whose flags are set, plus lookups by named query group.
 */
public class EntityDBHomeGenerator  extends EntityGenerator
{
	protected boolean genForUpgradeUtilityClass = false;
	Entity entity = null;

	/**
	 * Generates addToBatch, internal_addToBatch and getPreparedStatement. The parameter order
	 * bound in internal_addToBatch must match the column order built in getPreparedStatement, and
	 * both walk entity attributes in the same iteration order.
	 */
	private void generateBatchUpdates()
	{

	    out.println( "public void addToBatch(YFCDBContext ctx," +entity.getClassName()+"Base aDBObject) throws YFCDBException{");
	    out.tab();
		// The generated addToBatch pushes a pool partition and always pops it in finally, so a
		// failed batch add still restores the resolver state.
		out.println("String partitionId = ctx.getPoolResolver().pushPartition(\"addToBatch\");");
		out.println();
		out.println("try {");
		out.tab();
		out.println("ctx.getPoolResolver().addFact(\"TableName\", getTableCode());");
		out.println("internal_addToBatch(ctx, aDBObject);");
		out.untab();
		out.println(" } finally { ");
		out.tab();
		out.println("ctx.getPoolResolver().popPartition(partitionId);");
		out.untab();
		out.println("}");
 				
		out.untab();
		out.println("}");
		
		out.println(2);
	    out.println("private void internal_addToBatch(YFCDBContext ctx," +entity.getClassName()+"Base aDBObject) throws YFCDBException{");
	    out.tab();
	    // counter is the batch size; once count reaches it the batch is executed and count resets
	    // to 0.
	    out.println("int counter = getBatchSize(ctx);");
	    out.println("int count = 0;");
	    
		Attribute lockId = entity.getAttribute("LockId");
		Attribute modifyUserId = entity.getAttribute("ModifyUserId");
		Attribute modifyProgId = entity.getAttribute("ModifyProgId");
		Attribute modifyTS = entity.getAttribute("ModifyTS");
		
		// Audit columns are stamped on the object before the statement text is built, so their
		// flags are set when getPreparedStatement checks them.
		if(modifyProgId != null) {
			out.println( "aDBObject.set" + modifyProgId.getName() 
					+ "(ctx.getProgID());");
		}
		
		if(modifyUserId != null) {
			out.println( "aDBObject.set" + modifyUserId.getName() 
				+ "(ctx.getUserID());");
		}

		// The upgrade-utility variant leaves ModifyTS as the caller set it. Otherwise it takes the
		// database date, as a YDate when the column's Java type is YDate.
		if(!genForUpgradeUtilityClass && modifyTS != null) {
			String defaultVal = "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
			if(modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
				defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
			}
			
			out.println( "aDBObject.set" + modifyTS.getName() 
				+ "(" + defaultVal + ");");
		}

	    // The SQL text depends on which flags are set, so each distinct set of changed columns
	    // gets its own key in entityMap and its own PreparedStatement and pending count.
	    out.println("String updstmt=getPreparedStatement(ctx,aDBObject);");
	
	    out.println("PreparedStatement pstmt=null;");

	    out.println("Map batchUpdatemap=ctx.getMapForBatchUpdate();");
	    // Batches are grouped first by table name and then by statement text; LinkedHashMap keeps
	    // insertion order for the later flush.
	    out.println("Map entityMap=(Map)batchUpdatemap.get(aDBObject.getTableName());");
	
	    out.println("if(entityMap == null){");
	    out.tab();
	    out.println("entityMap=new LinkedHashMap();");
	    out.println("batchUpdatemap.put(aDBObject.getTableName(),entityMap);");
	    out.untab();
	    out.println("}");
	
	    out.println("BatchHelper helper=(BatchHelper)entityMap.get(updstmt);");

		out.println("if(!YFCCommon.isVoid(helper)){");
		out.tab();
		out.println("count=helper.getCount();");
		out.println("pstmt=helper.getPreparedStatement();");
		out.untab();
		out.println("}");
		out.println("else{");
		out.tab();
		out.println("helper=new BatchHelper();");
		out.untab();
		out.println("}");
		
	    // A statement is prepared only when no helper existed yet for this SQL text; the resolved
	    // colony is stored so later string binds on the same statement use it.
	    out.println("if(YFCCommon.isVoid(pstmt)){");
	    out.tab();
	    out.println("try{");
		out.tab();
	    out.println("count=0;");
	    out.println("pstmt=prepareCall(ctx, aDBObject.getResolvedPool(), updstmt);");
	    out.println("helper.setResolvedColony(ctx.getLastColonyPool());");
	
	    out.untab();
	    out.println("}catch(SQLException ex) {");
	    out.tab();
        out.println(
                "YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
        out.println("dbex.setSqlStatement(updstmt.toString());");
        out.println("throw dbex;");
        out.untab();
	    out.println("}");
	
	    out.untab();
	    out.println("}");

	    out.println("try{");
	    out.tab();

		// hasClob, hasBlob and isTS are set here but not read afterwards in this method.
		boolean hasClob = false;
		boolean hasBlob = false;
		boolean isTS = false;
		out.println("List    clobList = null;");
        out.println("List blobList= null;");
        out.println("int flagCount=0;");		
		Iterator i = entity.attributeIterator();
		while(i.hasNext()) {
			Attribute col = (Attribute)i.next();
			if (col.isVirtual()) {
				continue;
			}
			String varName = col.getVariableName();
			isTS =  col.getName().equalsIgnoreCase("createts") || col.getName().equalsIgnoreCase("modifyts") ;

			// Create-audit columns and primary keys are never part of the SET list; keys are bound
			// after it, in the WHERE clause.
			if (col.getName().compareToIgnoreCase("CreateTS") != 0
					&& col.getName().compareToIgnoreCase("CreateProgId") != 0
					&& col.getName().compareToIgnoreCase("CreateUserId") != 0
					&& !col.isPrimaryKey()) {
				// LockId is bound in SET as the next lock value, while the current value is bound
				// again at the end for the WHERE LOCKID check. The in-memory field takes the new
				// value only after the batch add succeeds.
				if (!YFCCommon.isVoid(lockId)
					&& col.getName().compareToIgnoreCase("LockId") == 0) {
					
					out.println("long lock = getNextLockId(" + "aDBObject." + varName + ");");
   				    out.println("flagCount++;");
				    out.println("pstmt.setString(flagCount, Long.toString(lock));");
					out.println("aDBObject.fireLockIdChange(lock);");
                } else if (col.getJavaType().equals("String")
                    && (!"CLOB".equals(col.getType()))) {

                    // Nullable strings bind null explicitly when flagged; non-nullable ones bind
                    // only when non-null. This matches the "!= null" guard on the same column in
                    // getPreparedStatement.
                    if (col.isNullable()) {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                        out.tab();
                        out.println("flagCount++;");
                        out.println("if ( aDBObject." + varName + "==null) {");
                        out.tab();
                        out.println("pstmt.setString(flagCount, null);");
                        out.untab();
                        out.println("}");
                        out.println("else {");
                        out.tab();
						out.println("setStringIntoPS(ctx,helper.getResolvedColony(),pstmt,flagCount,aDBObject."
						    + varName + "," + col.isInUpperCaseOnly() + "," + isCharField(col) + ");");
						out.untab();
                        out.println("}");
                        out.untab();
                        out.println("}");
                        // This tab/untab pair cancels out and has no effect on the output.
                        out.tab();
                        out.untab(); 
                    } else {
						out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
						out.tab();
						out.println("if ( aDBObject." + varName + " != null ) {");
						out.tab();
						out.println("flagCount++;");
						out.println("setStringIntoPS(ctx,helper.getResolvedColony(),pstmt,flagCount,aDBObject." + varName
							+ "," + col.isInUpperCaseOnly() + "," + isCharField(col) + ");");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
                    }
				} else if (col.getJavaType().equals("YTimestamp")) {
                    // Nullable timestamps test with YFCCommon.isVoid rather than == null, so a
                    // value isVoid treats as empty is written as NULL.
                    if (col.isNullable()) {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                        out.tab();
                        out.println("flagCount++;");
                        out.println("if ( YFCCommon.isVoid(aDBObject." + varName + ")) {");
                        out.tab();
                        out.println("pstmt.setString(flagCount,null);");
                        out.untab();
                        out.println("}");
                        out.println("else {");
                        out.tab();
                        out.println("pstmt.setTimestamp(flagCount,(java.sql.Timestamp)aDBObject." + varName + ");");
                        out.untab();
                        out.println("}");
                        out.untab();
                        out.tab();
						out.untab(); 
                    } else {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") &&  aDBObject." + varName
						+ " != null ) {");
						out.tab();
                        out.println("flagCount++;");
                        out.println("pstmt.setTimestamp(flagCount,(java.sql.Timestamp)aDBObject." + varName + ");");
						out.untab();
                    }
					// This closing brace serves both branches above. The nullable branch emits two
					// opening braces but closes only one inside its own code.
					out.println("}");
                } else if (col.getJavaType().equals("YDate")) {
                    if (col.isNullable()) {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                        out.tab();
                        out.println("flagCount++;");
                        out.println("if ( YFCCommon.isVoid(aDBObject." + varName + ")) {");
                        out.tab();
                        out.println("pstmt.setString(flagCount,null);");
                        out.untab();
                        out.println("}");
                        out.println("else {");
                        out.tab();
                        out.println("pstmt.setTimestamp(flagCount,(java.sql.Timestamp)aDBObject." + varName + ");");
                        out.untab();
                        out.println("}");
                        out.untab();
                        out.tab();
						out.untab(); 
                    } else {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") &&  aDBObject." + varName
						+ " != null ) {");
						out.tab();
                        out.println("flagCount++;");
                        out.println("pstmt.setTimestamp(flagCount,(java.sql.Timestamp)aDBObject." + varName + ");");
						out.untab();
                    }
					out.println("}");
                } else if (col.getJavaType().equals("YTime")) {
                    if (col.isNullable()) {
						out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                        out.tab();
                        out.println("flagCount++;");
                        out.println("if ( YFCCommon.isVoid(aDBObject." + varName + ")) {");
                        out.tab();
                        out.println("pstmt.setString(flagCount,null);");
                        out.untab();
                        out.println("}");
                        out.println("else {");
                        out.tab();
                        out.println("pstmt.setTime(flagCount,(java.sql.Time)aDBObject." + varName + ");");
                        out.untab();
                        out.println("}");
                        out.untab();
                        out.tab();
						out.untab(); 
                    } else {
                        out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") &&  aDBObject." + varName
						+ " != null ) {");
						out.tab();
                        out.println("flagCount++;");
                        out.println("pstmt.setTime(flagCount,(java.sql.Time)aDBObject." + varName + ");");
						out.untab();
                    }
					out.println("}");
                } else if (col.getType().equals("boolean")) {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					out.tab();
					out.println("flagCount++;");
					out.println("pstmt.setBoolean(flagCount,aDBObject." + varName + "?'1':'0');");
					out.untab();
					out.println("}");
				} else if("CLOB".equals(col.getType())){
					hasClob = true;
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                    out.tab();	
                    if (col.isNullable()) {
                        out.println("if ( aDBObject." + varName + " == null ) {");
                        out.tab();
                        out.println("flagCount++;");
                        out.println("pstmt.setNull(flagCount, Types.CLOB);");
                        out.untab();
                        out.println("} else {");
                    } else {
                        out.println("if ( aDBObject." + varName + " != null ) {");
                    }
                    out.tab();	
			        out.println("flagCount++;");
                    out.println("String str= (String)aDBObject." + varName + ";");
                    // An empty CLOB string is replaced by a single space before streaming, so a
                    // zero-length stream is never bound.
                    out.println("if ( str.length() == 0 ) {");
                    out.tab();
                    out.println("str = \" \";");
                    out.untab();
                    out.println("}");
                    out.println(
                        "pstmt.setCharacterStream(flagCount,new java.io.StringReader(str),str.length());");
                    out.untab();
			        out.println("}");
					out.untab();	
					out.println("}");
				} else if ("BLOB".equals(col.getType())) {
					hasBlob = true;
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					out.tab();
					if (col.isNullable()) {
						out.println("if ( aDBObject." + varName + " == null ) {");
						out.tab();
						out.println("flagCount++;");
						out.println("pstmt.setNull(flagCount, Types.BLOB);");
						out.untab();
						out.println("} else {");
					} else {
						out.println("if ( aDBObject." + varName + " != null ) {");
					}
					out.tab();
					out.println("flagCount++;");
					out.println("byte[] buf = (byte[])aDBObject." + varName + ";");
					out.println(
						"pstmt.setBinaryStream(flagCount,new java.io.ByteArrayInputStream(buf),buf.length);");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
				} else if (col.isNullable() && ("Double".equals(col.getJavaType()) || "Long".equals(col.getJavaType()))) {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					out.tab();
					out.println("if ( aDBObject." + varName + "==null) {");
					out.tab();
					out.println("flagCount++;");
					out.println("pstmt.setNull(flagCount, Types.DECIMAL);");
					out.untab();
					out.println("} else {");
					out.tab();
					if ("Double".equals(col.getJavaType())) {
						out.println("flagCount++;");
						out.println("pstmt.setDouble(flagCount,YFCDoubleUtils.roundOff(aDBObject." + varName
								+ ".doubleValue()," + col.getDecimalDigits() + "));");
					} else {
						out.println("flagCount++;");
						out.println("pstmt.setDouble(flagCount,aDBObject." + varName + ");");
					}
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
				} else {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					out.tab();
					// The case-insensitive test catches both Double and primitive double. Only the
					// wrapper needs .doubleValue() before rounding.
					if ("DOUBLE".equalsIgnoreCase(col.getJavaType())) {
						if ("Double".equals(col.getJavaType())) {
							out.println("flagCount++;");
							out.println("pstmt.setDouble(flagCount,YFCDoubleUtils.roundOff(aDBObject." + varName
									+ ".doubleValue()," + col.getDecimalDigits() + "));");
						} else {
							out.println("flagCount++;");
							out.println("pstmt.setDouble(flagCount,YFCDoubleUtils.roundOff(aDBObject." + varName + ","
									+ col.getDecimalDigits() + "));");
						}
					} else {
						out.println("flagCount++;");
						out.println("pstmt.setDouble(flagCount,aDBObject." + varName + ");");
					}
					out.untab();
					out.println("}");
				}
				
			}
		}

        // Key parameters follow all SET parameters in primary-key order, matching the WHERE clause
        // built below.
        String[] pks = entity.getPrimaryKey();
        Attribute pkAttrs[] = new Attribute[pks.length];
        for (int j=0; j<pks.length; j++) {
            pkAttrs[j] = entity.getAttribute(pks[j]);
        }

        // A single key is bound as a string through getPrimaryKey. Compound keys use setters named
        // by each column's wrapper class, applied to elements of getCompoundPrimaryKey.
        if (pks.length == 1) {
        	out.println("flagCount++;");
            out.println(
            "setStringIntoPS(ctx,helper.getResolvedColony(),pstmt,flagCount,aDBObject.getPrimaryKey(),false," + isCharField(pkAttrs[0]) + ");");
        } else {
            out.println("Object[] pKeys = aDBObject.getCompoundPrimaryKey();");
            for (int i1=0; i1<pkAttrs.length; i1++) {
                String wrapperClass = getWrapperClass(pkAttrs[i1].getJavaType());
                out.println("flagCount++;");
				out.println("pstmt.set" + wrapperClass +
                    "(flagCount,(" + wrapperClass + ")pKeys[" + i1 + "]);");
            }
        }		
	
		// The current lock id is bound last for the LOCKID= ? condition. The generated SQL always
		// appends that condition, so it expects a LockId column to exist.
		if(!YFCCommon.isVoid(lockId)) {
			out.println("flagCount++;");
			out.println(
					"pstmt.setString(flagCount,String.valueOf(aDBObject."
					+ lockId.getVariableName() + ")"
					+ ");");
		} 	

				
		// The helper stores the pending count and the statement, so the next call with identical
		// SQL continues the same batch.
		out.println("pstmt.addBatch();");
		out.println("count++;");
		out.println("if(counter==count){");
		out.tab();
		out.println("pstmt.executeBatch();");
		out.println("count=0;");
		out.println("pstmt.clearBatch();");
		out.untab();
		out.println("}");
		out.println("helper.setCount(count);");
		out.println("helper.setPreparedStatement(pstmt);");
		out.println("entityMap.put(updstmt, helper);");
		if(!YFCCommon.isVoid(lockId)) {
			out.println("aDBObject."+lockId.getVariableName() +" = lock;");
		}
		out.untab();
		out.println("}catch (SQLException ex) { ");
		out.tab();
        out.println(
                "YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
        out.println("dbex.setSqlStatement(pstmt.toString());");
        out.println("throw dbex;");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.println(2);        

        // Builds the UPDATE text from the flags. Each appended column must correspond one-to-one
        // with a flagCount++ in internal_addToBatch.
        out.println(
            "private String getPreparedStatement(YFCDBContext ctx," + entity.getClassName() +
            "Base aDBObject){");
        out.tab();
        out.println("PreparedStatement pstmt=null;");
        out.println("StringBuffer stmt=new StringBuffer();");
        for (Iterator i1 = entity.attributeIterator(); i1.hasNext(); ) {
            Attribute col = (Attribute)i1.next();
            String varName = col.getVariableName();
            if (col.isVirtual() || col.isPrimaryKey()) {
                continue;
            }
			// The LockId column is appended unconditionally because its new value is always bound.
			if(col.getColumnName().equalsIgnoreCase("lockid")){
				out.println("stmt.append(\"," + col.getColumnName() + " = ? \");");				
			} else {
			out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")  ) {");
			out.tab();
            // This null guard is emitted only for columns whose binder skips null values, so the
            // SQL and the bindings stay aligned.
            if  (!col.isNullable() && !"Double".equals(col.getJavaType())  && !"Long".equals(col.getJavaType()) && !"BLOB".equals(col.getType()) && !"CLOB".equals(col.getType()) && !col.isPrimitiveType()) {
                out.println("if ( aDBObject." + varName + " != null )");
            }        
			out.println("stmt.append(\"," + col.getColumnName() + " = ? \");");
			out.untab();
			out.println("}");
		}
        }
        // Drops the leading comma of the first ", col = ?" fragment. If no column is appended,
        // this removes nothing meaningful and the SET list is empty.
        out.println("stmt.deleteCharAt(0);");
        out.println();
        out.println();
        out.println(
            "stmt.insert(0,\"update \"+getSQLComment()+\" \"+getTableName()+\"  set \" );");
        out.println("stmt.append(\" WHERE \");");
        for (int i2=0; i2<pks.length; i2++) {
            if (i2 != 0) {
                out.println("stmt.append(\" AND \");");
            }
            Attribute col = entity.getAttribute(pks[i2]);
            out.println("stmt.append(\"" + col.getColumnName() + "= ?\");");
        }
		out.println("stmt.append(\" AND LOCKID= ?\");");
        out.println("return stmt.toString();");
        out.untab();
        out.println("}");
        out.println(2);        
		
	}
	
	/**
	 * Generates the query-group methods only when the entity defines at least one group.
	 */
	private void generateMethodsForQueryGroup() {
		Map queryGroupMap = entity.getQueryGroupMap();
		
		if (YFCObject.isVoid(queryGroupMap) || queryGroupMap.size() <= 0) {
			return;
		}
		generateGetColumnSet(queryGroupMap);
		
		generateSelectWithWhereForQueryGroup();
		generateListWithWhereForQueryGroup();
		generateListWithWhereForPSForQueryGroup();
		generatePKSelectForQueryGroup();
	}

	/**
	 * Generates a lookup from group name to column set. A blank name throws YCP_BLANK_QUERY_GROUP
	 * and an unknown name throws YCP_INVALID_QUERY_GROUP. Each call returns a new set.
	 */
	private void generateGetColumnSet(Map queryGroupMap) {		
		out.println("public Set getColumnSetForQueryGroup(String queryGroupName) {");
		out.tab();
		out.println("Set<String> columnSet = new HashSet<String>();");
		out.println("if(YFCCommon.isVoid(queryGroupName)) {");
		out.tab();
		out.println("YFCException ex = new YFCException(PLTErrorCodes.YCP_BLANK_QUERY_GROUP);");
		out.println("throw ex;");
		out.untab();
		out.println("}");
		
		Set queryGroupNameSet = queryGroupMap.keySet();
		if(!YFCCommon.isVoid(queryGroupNameSet)) {
			for(Iterator i = queryGroupNameSet.iterator(); i.hasNext();) {
				String queryGroupName = (String)i.next();
				
				out.println("if(queryGroupName.equals(\"" + queryGroupName + "\")) {");
				out.tab();
				List queryGroupColumnList = (List)queryGroupMap.get(queryGroupName);
				for(Iterator j = queryGroupColumnList.iterator(); j.hasNext();) {
					Attribute attr = (Attribute)j.next();
					
					// Column constants are referenced as the upper-cased attribute name on the
					// entity class.
					out.println("columnSet.add(" + entity.getClassName() + "." + attr.getName().toUpperCase() + ");");
				}
				out.println("return columnSet;");
				
				out.untab();
				out.println("}");
			}
		}
		out.println("YFCException e = new YFCException(PLTErrorCodes.YCP_INVALID_QUERY_GROUP);");
		out.println("e.setAttribute(\"QueryGroup\", queryGroupName);");
		out.println("throw e;");
		out.untab();
		out.println("}");
		out.println(2);
	}

	/**
	 * Each selectWithWhereForQueryGroup overload resolves the group's columns first, so an invalid
	 * group fails before any select runs.
	 */
	public void generateSelectWithWhereForQueryGroup() {

	    String className = entity.getClassName();
		
        out.println(
            "public "+className+" selectWithWhereForQueryGroup(YFCDBContext ctx,String aWhereClause,String queryGroupName)");
		out.tab();
        out.println("throws YFCDBException {");
        out.untab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return selectWithWhere(ctx, aWhereClause, columns);");
		out.println("}");
		out.println(2);
        out.println("public "+className+" selectWithWhereForQueryGroup(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait,String queryGroupName){");
        out.tab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return selectWithWhere(ctx,aWhereClause, forUpd, wait,columns);");
        out.untab();
		out.println("}");
		out.println(2);

		out.println("public "+className+" selectWithWhereForQueryGroup(YFCDBContext ctx,PLTQueryBuilder queryBuilder,String queryGroupName)");
		out.tab();
        out.println("throws YFCDBException {");
        out.untab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return selectWithWhere(ctx, queryBuilder, columns);");
		out.println("}");
		out.println(2);
        out.println("public "+className+" selectWithWhereForQueryGroup(YFCDBContext ctx,PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait,String queryGroupName){");
        out.tab();
        out.println("Set columns = getColumnSetForQueryGroup(queryGroupName);");
        out.println("return selectWithWhere(ctx,queryBuilder, forUpd, wait,columns);");
        out.untab();
		out.println("}");
		out.println(2);
    }
}
