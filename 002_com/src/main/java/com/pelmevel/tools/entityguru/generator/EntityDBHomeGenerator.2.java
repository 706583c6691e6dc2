package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

public class EntityDBHomeGenerator extends EntityGenerator {
	
	// Internal variables 
	Entity entity = null; 
	
	void generateInsertNoKeyGen() {
		try {
			Attribute modifyUserId = entity.getAttribute("ModifyUserId");
			Attribute modifyProgId = entity.getAttribute("ModifyProgId");
			Attribute createUserId = entity.getAttribute("CreateUserId");
			Attribute createProgId = entity.getAttribute("CreateProgId");
			entity.getAttribute("ModifyTS");
			entity.getAttribute("CreateTS");
			Attribute lockId = entity.getAttribute("LockId");

			boolean hasClob = false;
			boolean hasBlob = false;

			out.println("public void insertNoKeyGen(YFCDBContext ctx,"
					+ entity.getClassName() + "Base aDBObject) throws YFCDBException {");
			out.tab();
			out.println("if ( ! aDBObject.flags.get(" + modifyUserId.getFlagId() + ") || YFCCommon.isVoid(aDBObject."
					+ modifyUserId.getVariableName() + "))");
			out.tab();
			out.println("aDBObject.set" + modifyUserId.getName() + "(ctx.getUserID());");
			out.untab();
			out.println("if ( ! aDBObject.flags.get(" + createUserId.getFlagId() + ") || YFCCommon.isVoid(aDBObject."
					+ createUserId.getVariableName() + "))");
			out.tab();
			out.println("aDBObject.set" + createUserId.getName() + "(ctx.getUserID());");
			out.untab();
			out.println("if ( ! aDBObject.flags.get(" + modifyProgId.getFlagId() + ") || YFCCommon.isVoid(aDBObject."
					+ modifyProgId.getVariableName() + "))");
			out.tab();
			out.println("aDBObject.set" + modifyProgId.getName() + "(ctx.getProgID());");
			out.untab();
			out.println("if ( ! aDBObject.flags.get(" + createProgId.getFlagId() + ") || YFCCommon.isVoid(aDBObject."
					+ createProgId.getVariableName() + "))");
			out.tab();
			out.println("aDBObject.set" + createProgId.getName() + "(ctx.getProgID());");
			out.untab();

			out.println("aDBObject.set" + lockId.getName() + "(0);");
			out.println("setDBDates(ctx,aDBObject);");	
			out.println("setStringDefaults(aDBObject);");
			out.println("setNumberDefaults(aDBObject);");
			out.println("if(!DISABLE_EXTENSIONS) {");
			out.tab();
			out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT, aDBObject);");
			out.untab();
			out.println("}");

			out.println("StringBuffer colNames = new StringBuffer();");
			out.println("StringBuffer values = new StringBuffer();");
			out.println("List clobList = null;");
			out.println("List blobList = null;");
			Iterator i = entity.attributeIterator();
			while (i.hasNext()) {
				Attribute col = (Attribute) i.next();
				if (col.isVirtual()) {
					continue;
				}
				boolean check = true;
				String varName = col.getVariableName(); 
				// Check for String
				// Two cases, if the default String is not empty, then we dont have to do a void check.
				// As we know it will always have something.
				if ( col.getJavaType().equals("String") && !col.getType().equals("CLOB") ) {
					
					if ( ! emptyStringDefault(col.getJavaDefaultValue()) ) {
						check = false;
					}					
					if ( check )
					{	
						out.println("if ( !isVoid(aDBObject." + varName + ") ) {");
						out.tab();
					}
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					out.println("values.append('\\'');values.append(fixDBString(aDBObject." + varName + "));values.append('\\'');");
					out.println("colNames.append(',');values.append(',');");
					if ( check )
					{	
						out.untab();
						out.println("}");
					}
					else {
						out.println("");
					}
					continue;
				}

				if ( col.getJavaType().equals("YDate") || col.getJavaType().equals("YTimestamp") || col.getJavaType().equals("YTime")) {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") && !YFCCommon.isVoid(aDBObject." + varName + ")) {");
					out.tab();
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					out.println("values.append(formatTimestamp(aDBObject." + varName + "));");
					out.println("colNames.append(',');values.append(',');");
					out.untab();
					out.println("}");
					continue;
				}

				if ( col.getJavaType().equals("boolean") ) {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					out.tab();
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					out.println("values.append('\\'');values.append(aDBObject." + varName + "?'1':'0');"
  								+"values.append('\\'');");
					out.println("colNames.append(',');values.append(',');");
					out.untab();
					out.println("}");
					continue;
				}

				if ( "CLOB".equals(col.getType()) ) {
					hasClob = true;
					out.println("if ( !isVoid(aDBObject." + varName + ") ) {");
					out.tab();
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					out.println("values.append('?');");
					out.println("if ( clobList == null ) clobList = new ArrayList();");
					out.println("clobList.add(aDBObject." + varName + ");");
					out.println("colNames.append(',');values.append(',');");
					out.untab();
					out.println("}");
					continue;
				}

				if ( "BLOB".equals(col.getType()) ) {
					hasBlob = true;
					out.println("if ( !isVoid(aDBObject." + varName + ") ) {");
					out.tab();
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					out.println("values.append('?');");
					out.println("if ( blobList == null ) blobList = new ArrayList();");
					out.println("blobList.add(aDBObject." + varName + ");");
					out.println("colNames.append(',');values.append(',');");
					out.untab();
					out.println("}");
					continue;
				}

				if ( "DOUBLE".equalsIgnoreCase(col.getJavaType()) ) {
					if ( ! col.isNullable() ) {
						out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
					}
					else {
						out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") && aDBObject." + varName +" != null ) {");
					}
					out.tab();
					out.println("colNames.append(\"" + col.getColumnName() + "\");");										
					if ( "Double".equals(col.getJavaType()) ) {
						out.println("values.append(YFCDoubleUtils.roundOff(aDBObject." + varName + ".doubleValue(),"+col.getDecimalDigits()+"));");
					}
					else {
						out.println("values.append(YFCDoubleUtils.roundOff(aDBObject." + varName + ","+col.getDecimalDigits()+"));");
					}					
					out.println("colNames.append(',');values.append(',');");
					out.untab();
					out.println("}");
					continue;
				}

				if ( ! col.isNullable() ) {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
				}
				else {
					out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") && aDBObject." + varName +" != null ) {");
				}
				out.tab();
				out.println("colNames.append(\"" + col.getColumnName() + "\");");										
				out.println("values.append(aDBObject." + varName + ");");
				out.println("colNames.append(',');values.append(',');");
				out.untab();
				out.println("}");
			}
			
			out.println("colNames.deleteCharAt(colNames.length()-1);");
			out.println("values.deleteCharAt(values.length()-1);");
    		out.println();
    		out.println();
    		out.println("String insertStmt = \"INSERT  \"+getSQLComment()+\"  INTO \" +getTableName()+\"(\"+colNames.toString()+\") values (\"+values.toString()+\")\";");
    		
    		out.println("startTimer(\""+entity.getClassName()+"DBHome.insert\");");
			out.println("sqlLog(insertStmt);");

			if ( hasClob || hasBlob ) {
				out.println("PreparedStatement pstmt = null;");
				out.println("try {");
				out.tab();
				out.println("pstmt = prepareCall(ctx,aDBObject.getResolvedPool(),insertStmt);");
				out.println("aDBObject.setResolvedPool(ctx.getLastColonyPool());");
				out.println("if ( clobList != null ) {");
				out.tab();
				out.println("for ( int i =0; i < clobList.size(); i++ ) {");
				out.tab();
				out.println("String str = (String)clobList.get(i);");
				out.println("pstmt.setCharacterStream(i+1,new java.io.StringReader(str),str.length());");
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");
				out.println("if ( blobList != null ) {");
				out.tab();
				out.println("for ( int i =0; i < blobList.size(); i++ ) {");
				out.tab();
				out.println("byte[] buf = (byte[])blobList.get(i);");
				out.println("pstmt.setBinaryStream(i+1,new java.io.ByteArrayInputStream(buf),buf.length);");
				out.untab();
				out.println("}");
				out.untab();
				out.println("}");
				out.println("if ( pstmt.executeUpdate()!= 1 ) {");
			}
			else {
				out.println("java.sql.Statement pstmt = null;");
				out.println("try {");
				out.tab();
				out.println("pstmt = createStatement(ctx);");
				out.println("if ( pstmt.executeUpdate(insertStmt)!= 1 ) {");
			}
			out.tab();
    		out.println("YFCException yex = new YFCException(YFCDBException.YFC_DB_INSERT_OPERATION_FAILED);");
    		out.println("yex.setAttribute(\"ErrorRelatedMoreInfo\",\"The Statement that was being executed is [\"+insertStmt+\"]\");");		
			out.println("throw yex;");
			out.untab();
			out.println("}");
			out.println("resetFlagsPostInsert(aDBObject);");
			out.println("postInsert(ctx,aDBObject);");
			out.untab();
			out.println("} catch (SQLException ex) { ");
			out.tab();
			out.println(" YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
			out.println(" dbex.setSqlStatement(insertStmt);");
			out.println("throw dbex;");
			out.untab();
			out.println("} finally {");
			out.tab();
			out.println("endTimer(\""+entity.getClassName()+"DBHome.insert\",insertStmt);");
			out.println("closeStatement(pstmt); ");
			out.untab();
    		out.println("}");
    		
    		if (entity.getColonyMap() != null) {
    			ColonyMap map = entity.getColonyMap();
    			String varName = map.getAttribute().getVariableName();
    			out.println();
    			out.println("String newColonyId = aDBObject.getNewColonyAssignment();");
    			out.println("if(!YFCCommon.isVoid(newColonyId)) {");
    			out.tab();
    			out.println("PLTColonySync.getInstance().insertColonyMap(ctx, \"" + map.getMapType() + "\", aDBObject." + varName + ", newColonyId);");
    			out.println("aDBObject.resetNewColonyAssignment();");
    			out.untab();
    			out.println("}");
    		}

			out.println("if(!DISABLE_EXTENSIONS) {");
			out.tab();
			out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_INSERT, aDBObject);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingInsert",entity.getTableName());
			throw(yex);
		}
		
	}

	// True when there is no default, or the quoted default literal is empty
	private boolean emptyStringDefault(String defaultVal) {
		if ( defaultVal == null ) {
			return true;
		}
		int firstQ = defaultVal.indexOf("\"");
		int finalQ = defaultVal.lastIndexOf("\"");
		if ( firstQ == -1 || finalQ == -1)
			return false;
		String def = defaultVal.substring(firstQ+1,finalQ);
		if ( isVoid(def) ) {
			return true;
		}
		return false;
	}	
	
	void generatePKSelect() {
		try {
			out.println(2);
			
			String [] pks = entity.getPrimaryKey();
			entity.getPrimaryKeyAttributes();
			if ( pks == null || pks.length == 0 )
				return; 

			String structName = entity.getClassName();
			StringBuffer declParams = new StringBuffer();
			StringBuffer callParams = new StringBuffer();
			String firstPkVariable = null;
			for ( int i = 0; i < pks.length; i++ ) {
				Attribute a = entity.getAttribute(pks[i]);
				declParams.append( (i != 0 ? "," : "")+a.getJavaType()+"\t"+a.getVariableName() );
				callParams.append( (i != 0 ? "," : "")+a.getVariableName() );
				if ( firstPkVariable == null && "String".equals(a.getJavaType())) 
					firstPkVariable = a.getVariableName();		
			}
			

			out.println("public "+structName+"  selectWithPK(YFCDBContext ctx,"+ declParams.toString()+") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",false,false,null);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public "+structName+"  selectWithPKForUpd(YFCDBContext ctx,"+declParams.toString()+") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",true,false,null);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public "+structName+"  selectWithPKForUpdWait(YFCDBContext ctx,"+declParams.toString()+") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",true,true,null);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public "+structName+"  selectWithPK(YFCDBContext ctx,"+ declParams.toString()+",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",false,false,columns);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public "+structName+"  selectWithPKForUpd(YFCDBContext ctx,"+declParams.toString()+",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",true,false,columns);");
			out.untab();
			out.println("}");
			out.println(2);
			out.println("public "+structName+"  selectWithPKForUpdWait(YFCDBContext ctx,"+declParams.toString()+",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString()+",true,true,columns);");
			out.untab();
			out.println("}");
			out.println(2);
			boolean isKeyColonyId = ( firstPkVariable != null  && EntityClassGenerator.keyDeterminesColony(entity) );
			out.println("private "+structName+"  selectWithPK(YFCDBContext ctx,"+ declParams.toString()+",boolean forUpd,boolean wait,Set columns) throws YFCDBException {");
			out.tab();

			if ( isKeyColonyId ) {
				out.println("String partitionId = ctx.getPoolResolver().pushPartition(\"selectWithPK\", true);");
				out.println("try {");
				out.tab();	
				out.println("ctx.getPoolResolver().addFact(\"PrimaryKey\", "+firstPkVariable+");");
			}
			
			out.println("StringBuffer sbuf = new StringBuffer();");
			out.println("Object [] arr = new Object["+pks.length+"];");
			out.println("sbuf.append(\" WHERE (\");");
			for ( int i = 0; i < pks.length; i++ ) {
				Attribute a = entity.getAttribute(pks[i]);
				if ( entity.usePreparedStmtForSelect() ) {
					out.println((i != 0 ? "sbuf.append(\" AND \").append(getTableCode()).append(\"."+a.getColumnName()+" = ?\") ;" : "sbuf.append(getTableCode()).append(\"."+a.getColumnName()+" = ?\");" ));
					if ( "String".equals(a.getJavaType()) ) {
						out.println("arr["+i+"]" +"  = new YFCAttrType("+structName+"."+a.getName().toUpperCase()+","+"fixKeyAttribute("+a.getVariableName()+"), \""+a.getJavaType()+"\");");							
					}
					else {
						out.println("arr["+i+"] = new YFCAttrType("+structName+"."+a.getName().toUpperCase()+","+a.getVariableName()+", \""+a.getJavaType()+"\");");					
					}
					out.println(1);
				} else {
					out.println((i != 0 ? "sbuf.append(\" &&\").append(getTableCode()).append(\"."+a.getColumnName()+" = \");" : "sbuf.append(getTableCode()).append(\"."+a.getColumnName()+" = \");" ));
					if ( a.isQuoted() ) {
						out.println("sbuf.append('\\'');");
					}

					if ( "String".equals(a.getJavaType()) ) {
						out.println("sbuf.append(fixDBString("+a.getVariableName()+"));");
					}
					else {
						out.println("sbuf.append("+a.getVariableName()+");");
					}
					if ( a.isQuoted() ) {
						out.println("sbuf.append('\\'');");
					}
					out.println("sbuf.append(')');");
				}
			}
			if ( entity.usePreparedStmtForSelect() ) {
				out.println("sbuf.append(\")\");");
			}
			out.println("String whereClause = sbuf.toString();");
			out.println(1);

			if ( entity.usePreparedStmtForSelect() ) {
				out.println("return ("+structName+")selectEntityWithWhereClausePS(ctx,whereClause, forUpd, wait,columns, arr);");	
			}
			else {
				out.println("return selectWithWhere(ctx,whereClause, forUpd, wait,columns);");
			}
			if ( isKeyColonyId ) {
				out.untab();
				out.println("} finally {");
				out.tab();
				out.println("ctx.getPoolResolver().popPartition(partitionId);");
				out.untab();
				out.println("}");
			}
			out.untab();
			out.println("}");

			out.println(1);
			
		}
		catch ( Exception e ){
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInSelectWithPK",entity.getTableName());
			throw(yex);
		}

	}


	void generateSetDBDates() {
		String structName = entity.getClassName();
		out.println("protected void setDBDates(YFCDBContext ctx," + structName	+ "Base obj)\t {");
		out.tab();
		Iterator i = entity.attributeIterator();
		while (i.hasNext()) {
			Attribute col = (Attribute) i.next();
			String type = col.getJavaType();
			String varName = col.getVariableName();
			String defVal = col.getJavaDefaultValue();
			if (col.isNullable() && isVoid(defVal))
				continue;

			if (type.equalsIgnoreCase("YDate") || type.equalsIgnoreCase("YTimestamp") ) {
				out.println("if ( obj." + varName + " == null ) {");
				out.tab();
				out.println("obj." + "set" + col.getName() + "( " + defVal+ ");");
				out.untab();
				out.println("}");
			}
			if (type.equalsIgnoreCase("YTime")) {
				out.println("if ( obj." + varName + " == null ) {");
				out.tab();
				out.println("obj." + varName+ " = YTime.newTime(ctx.getDBDate().getTime());");
				out.untab();
				out.println("}");
			}
		}
		out.untab();
		out.println("}");
	}

	private String getDateDefaultString() {
		return "ctx.getDBDate()";
	}

	private String getWrapperClass(String javaType) {
		if (javaType.equals("boolean"))
			return "Boolean";
		else if (javaType.equals("int"))
			return "Integer";
		else if (javaType.equals("long"))
			return "Long";
		else if (javaType.equals("double"))
			return "Double";
		else if (javaType.equals("float"))
			return "Float";
		else if (javaType.equals("char"))
			return "Character";
		else if (javaType.equals("short"))
			return "Short";
		else if (javaType.equals("byte"))
			return "Byte";
		return javaType;

	}

	void generateSetNumberDefaults() {
		String structName = entity.getClassName();
		out.println("protected void setNumberDefaults(" + structName	+ "Base obj)\t {");
		out.tab();
		Iterator i = entity.attributeIterator();
		while (i.hasNext()) {
			Attribute col = (Attribute) i.next();
			String type = col.getJavaType();
			String varName = col.getVariableName();
			if ( !( "LONG".equalsIgnoreCase(type) || "DOUBLE".equalsIgnoreCase(type) ) )
				continue;
			if (col.isNullable())
				continue;
			if ( "NULL_LONG".equalsIgnoreCase(col.getJavaDefaultValue())
					|| "NULL_DOUBLE".equalsIgnoreCase(col.getJavaDefaultValue()) )
				continue;
			out.println("if ( !obj.flags.get(" + col.getFlagId() + ")) {");
			out.tab();
			out.println("obj." + varName + " = " + col.getDefaultValue()+";");
			out.println("obj.flags.set("+col.getFlagId()+");");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
	}


	void generateSetStringDefaults() {
		String structName = entity.getClassName();
		out.println("protected void setStringDefaults(" + structName + "Base obj)\t {");
		out.tab();
		Iterator i = entity.attributeIterator();
		while (i.hasNext()) {
			Attribute col = (Attribute) i.next();
			String type = col.getJavaType();
			String varName = col.getVariableName();
			if (col.isNullable())
				continue;
			if (!type.equalsIgnoreCase("STRING") || col.isNullable() ) {
				continue;
			}
			out.println("if ( obj." + varName + " == null ) {");
			out.tab();
			out.println("obj." + varName + " = " +col.getJavaDefaultValue()+";");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
	}

}
