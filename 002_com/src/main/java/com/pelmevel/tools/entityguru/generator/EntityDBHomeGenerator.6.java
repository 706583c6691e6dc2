package com.pelmevel.tools.entityguru.generator;

import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EntityDBHomeGenerator extends EntityGenerator {  
 
  Entity entity = null;  
  
  private void generateDelete() {
    try {
  	  Attribute lockId = entity.getAttribute("LockId");
      out.println("public void deleteNoCheck(YFCDBContext ctx," + entity.getClassName() + "Base aDBObject) throws YFCDBException {");
      out.tab();
      // For entities with a lock id, deleteNoCheck sets it to NO_LOCKID, and the generated delete
      // then leaves out the LOCKID predicate, so the row is removed whatever its current lock id.
      if(!YFCCommon.isVoid(lockId)){
  	    out.println("aDBObject.set" + lockId.getName() + "(YFCEntity.NO_LOCKID)"+";");
      }
      out.println("delete(ctx,aDBObject, true);");
      out.untab();
      out.println("}") ;
      out.println(2);
      
      out.println("public void delete(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {");
      out.tab();
      out.println("this.delete(ctx, (" + entity.getClassName() + "Base)aDBObject);");
      out.untab();
      out.println("}");
      out.println();
      
      out.println("public void delete(YFCDBContext ctx," + entity.getClassName() + "Base aDBObject)  {");
      out.tab();
      out.println("if ( aDBObject.getDBContext() == null ) {");
      out.tab();
      out.println("aDBObject.setDBContext(ctx); ");
      out.untab();
      out.println("}");
      out.println("basicDelete(ctx, aDBObject);");
      out.untab();
      out.println("}");
      out.println();
      
      generateDeleteForHangOff(lockId);
  
      out.println("/** ");
      out.println("* Delets the record based on the pltQryBuilder passed");
      out.println("* @param ctx YFCDBContext object");
      out.println("* @param pltQryBuilder PLTQueryBuilder Object.");
      out.println("* @return int.");
      out.println("*");
      out.println("*/");
      out.println(2);
      out.println("public int deleteWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder)  {");
      out.tab();
      // The builder is cloned before data security extensions run, so conditions they add do not
      // change the caller's builder.
      out.println("if ( pltQryBuilder != null  ) {");
      out.tab();
      out.println("pltQryBuilder = pltQryBuilder.clone();");
      out.untab();
      out.println("}");
      out.println("if(!DISABLE_EXTENSIONS) {");
      out.tab();
      out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_DELETE_WITH_WHERE,pltQryBuilder);");
      out.untab();
      out.println("}");
      out.println("StringBuffer deleteStmt = new StringBuffer(\"DELETE \").append(getSQLComment()).append(\"  FROM \").append(getTableName());");
      out.println("deleteStmt.append(\" \");");
      // With no builder the statement has no WHERE clause and deletes every row in the table.
      out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
      out.tab();
      out.println("deleteStmt.append(pltQryBuilder.getWhereClause());");
      out.untab();
      // Deletes are refused while history is suppressed and throw before any statement is
      // prepared.
      out.println("if ( suppressHistory(ctx, \"deleteWithWhere\") ) {");
      out.tab();
      out.println("throw new YFCException(PLTErrorCodes.YCP_DELETE_WHILE_HISTORY_SUPPRESSED);");
      out.untab();
      out.println("}");
      out.println("java.sql.PreparedStatement pstmt = null;");
      out.println("int euRetVal=0;");
      out.println("try {");
      out.tab();
      out.println("startTimer(\"" + entity.getClassName() + "DBHome.delete\");");
      out.println("sqlLog(deleteStmt);");
      out.println("pstmt = prepareCall(ctx, null, deleteStmt.toString());");
      out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
      out.tab();
      out.println("super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());");
      out.untab();
  
      out.println("euRetVal= pstmt.executeUpdate();");
      out.untab();
      out.println( "} catch (SQLException ex) { " );
      out.tab();
      out.println(" YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
      out.println(" dbex.setSqlStatement(deleteStmt.toString());");
      out.println("throw dbex;");
      out.untab();
      out.println( "} finally {" );
      out.tab();
      out.println("endTimer(\"" + entity.getClassName() + "DBHome.delete\",deleteStmt.toString());");
      out.println( "closeStatement(pstmt); ");
      out.untab();
      out.println( "}" );
      out.println();
      out.untab();
      out.println("return euRetVal;");
      out.println("}");
      out.println(2);
  
    }
    catch (Exception e) {
      YFCException yex = new YFCException (e);
      yex.setAttribute("ErrorInDelete",entity.getTableName());
      throw yex;
    }
  }
  
  protected void generateResetCache() {
	  out.println("public void resetCache(YFCDBContext ctx)  {");
	  out.println("}");
  }
  
  private void generatePurge() {
    try {
    	out.println("public void purge(YFCDBContext ctx," + entity.getClassName() + "Base aDBObject)  {");
	    out.tab();
	    // Purge calls the three-argument delete with bDeleteHangoff false, so hang-off rows are
	    // kept, while the plain delete passes true.
	    out.println("delete(ctx, aDBObject, false);");
	    out.untab();
	    out.println("}");
	    out.println();
    }catch (Exception e) {
        YFCException yex = new YFCException (e);
        yex.setAttribute("ErrorInDelete",entity.getTableName());
        throw yex;
      }
  }
  
  private void generateDeleteForHangOff(Attribute lockId) {
    out.println("public void delete(YFCDBContext ctx," + entity.getClassName() + "Base aDBObject, boolean bDeleteHangoff)  {");
    out.tab();
    // The statement already ends in " WHERE ", so the lock id predicate and the primary key
    // columns that follow must give at least one condition.
    out.println("StringBuffer deleteStmt = new StringBuffer(\"DELETE \").append(getSQLComment()).append(\"  FROM \").append(getTableName()).append(\" WHERE \");");
    out.println("if ( suppressHistory(ctx, \"delete\") ) {");
    out.tab();
    out.println("throw new YFCException(PLTErrorCodes.YCP_DELETE_WHILE_HISTORY_SUPPRESSED);");
    out.untab();
    out.println("}");
    
    out.println("if(!DISABLE_EXTENSIONS) {");
    out.tab();
    out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_DELETE, aDBObject);");
    out.untab();
    out.println("}");
   
   generateTracking("deleteRecord");
  
  out.println();
  
  if(!YFCCommon.isVoid(lockId)) {
    // LOCKID is checked only when the object has a real lock id; the same flag controls the
    // binding below, so the SQL and the parameter order stay aligned.
    out.println("boolean lockidCheck = aDBObject.get" + lockId.getName() + "() != YFCEntity.NO_LOCKID;");
    out.println( "if ( lockidCheck ) {" );
    out.tab();
    out.println( "deleteStmt.append(\" LOCKID = ? \");" );
    out.println( "deleteStmt.append(\" AND \");" );
    out.untab();
    out.println( "}" );
  }
  String[] pks = entity.getPrimaryKey();
  // Primary key predicates are joined by AND in getPrimaryKey() order, and the binding loop below
  // follows that same order.
  for (int i = 0; i < pks.length; i++) {
    Attribute col = entity.getAttribute(pks[i]);
    if ( i != 0 )
    out.println( "deleteStmt.append(\" AND \");" );
    out.println( "deleteStmt.append(\"" + col.getColumnName() + "= ? \");" );
  }
  out.println( "PreparedStatement stmt = null;" );
  out.println( "try {" );
  out.tab();
  out.println("startTimer(\"" + entity.getClassName() + "DBHome.delete\");");
  out.println("sqlLog(deleteStmt);");
  out.println( "stmt = prepareCall(ctx, aDBObject.getResolvedPool(), deleteStmt.toString());" );
  // When audit is required, the pool actually used is recorded on the object, presumably for the
  // audit record written after the delete.
  if(entity.isAuditRequired()) {
    out.println( "aDBObject.setResolvedPool(ctx.getLastColonyPool());" );
  }
  
  // Parameters are bound in SQL order, LOCKID first when it is present and then the key columns;
  // NUMBER keys are bound as long and all others go through setStringIntoPS.
  out.println( "int parameterIndex = 1;" );
  if(!YFCCommon.isVoid(lockId)) {
    out.println( "if ( lockidCheck ) {" );
    out.tab();
    out.println( "stmt.setLong(parameterIndex++, aDBObject.get" + lockId.getName() + "());" );
    out.untab();
    out.println( "}" );
  }
  for (int i = 0; i < pks.length; i++) {
    Attribute col = entity.getAttribute(pks[i]);
    if ("NUMBER".equals(col.getType())) {
    out.println( "stmt.setLong(parameterIndex++,aDBObject." + col.getVariableName() + ");");
    }
    else {
    out.println("setStringIntoPS(ctx,ctx.getLastColonyPool(),stmt,parameterIndex++,aDBObject." + col.getVariableName() +
                "," + col.isInUpperCaseOnly() + "," + isCharField(col) +");" );
    }
    
  }
  out.println( "if ( stmt.execute() ) {" );
  out.tab();
  out.untab();
  out.println( "}" );
  out.untab();
  out.println( "} catch (SQLException ex) { " );
  out.tab();
  out.println(" YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
  out.println(" dbex.setSqlStatement(deleteStmt.toString());");
  out.println("throw dbex;");
  out.untab();
  out.println( "} finally {" );
  out.tab();
  out.println("endTimer(\"" + entity.getClassName() + "DBHome.delete\",deleteStmt.toString());");
  out.println( "closeStatement(stmt); ");
  out.untab();
  out.println( "}" );
  // The audit record is written only after the statement has run and been closed, and any failure
  // is rethrown as YFCException.
  if(entity.isAuditRequired()) {
    out.println( "try	{" );
    out.tab();
    out.println( "YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();" );
    out.println( "oAuditHandler.createAuditForDeletedRecord(ctx, aDBObject, getTableCode() );" );
    out.untab();
    out.println( "}	catch(Exception e)	{" );
    out.tab();
    out.println("throw new YFCException(e);" );
    out.untab();
    out.println( "}" );
  }
  
  if (entity.getColonyMap() != null) {
      ColonyMap map = entity.getColonyMap();
      String varName = map.getAttribute().getVariableName();
      out.println("PLTColonySync.getInstance().deleteColonyMap(ctx, \"" + map.getMapType() + "\", aDBObject." + varName + ");");
      out.println("aDBObject.resetNewColonyAssignment();");
  }
   
  out.println("if(!DISABLE_EXTENSIONS) {");
  out.tab();
  out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_DELETE, aDBObject);");
  out.untab();
  out.println("}");
  
  out.println();

  // Hang-off rows are deleted recursively only for a parent entity that has hang-offs and only
  // when bDeleteHangoff is true; purge passes false.
  if ( ! entity.isHangOff() && entity.hasHangoff())
  {
	out.println( "if (bDeleteHangoff)	{" );
    out.tab();
    out.println( "deleteHangoffRecursive(ctx, aDBObject);" );
    out.untab();
    out.println( "}" );
  }
  out.untab();
  out.println("}");
}


  public void generateSelectWithWhere() {
  	
  	String className = entity.getClassName();
  	
  	out.println("/**");
  	out.println(" *");
  	out.println(" * @param ctx");
  	out.println(" * @param aWhereClause");
  	out.println(" * @return");
  	out.println(" * @throws YFCDBException)");
  	out.println(" * @deprecated as of GLOUCESTERROAD, replaced by selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder)");
  	out.println(" */");
  	out.println();
  	
  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause)");
  	out.println("throws YFCDBException {");
  	// The deprecated String where-clause overloads all reach selectEntityWithWhereClause; null
  	// columns and false forUpd/wait are the defaults.
  	out.println("	return selectWithWhere(ctx,aWhereClause,null);");
  	out.println("}");
  	
  	out.println("/**");
  	out.println(" * @param ctx");
  	out.println(" * @param aWhereClause");
  	out.println(" * @param columns");
  	out.println(" * @return");
  	out.println(" * @throws YFCDBException)");
  	out.println(" * @deprecated as of GLOUCESTERROAD, replaced by selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder,Set columns)");
  	out.println(" */");
  	out.println();

  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause,Set columns)");
  	out.tab();
  	out.println("throws YFCDBException {");
  	out.untab();
  	out.println("return selectWithWhere(ctx, aWhereClause, false ,false,columns);");
  	out.println("}");
  	
  	out.println("/**");
  	out.println(" * @param ctx");
  	out.println(" * @param aWhereClause");
  	out.println(" * @param forUpd");
  	out.println(" * @param wait");
  	out.println(" * @return");
  	out.println(" * @throws YFCDBException)");
  	out.println(" * @deprecated as of GLOUCESTERROAD, replaced by selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait)");
  	out.println(" */");
  	out.println();
  	
  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait)");
  	out.println("throws YFCDBException {");
  	out.println("	return selectWithWhere(ctx,aWhereClause,forUpd,wait,null);");
  	out.println("}");

  	out.println("/**");
  	out.println(" * @param ctx");
  	out.println(" * @param aWhereClause");
  	out.println(" * @param forUpd");
  	out.println(" * @param wait");
  	out.println(" * @param columns");
  	out.println(" * @return");
  	out.println(" * @throws YFCDBException)");
  	out.println(" * @deprecated as of GLOUCESTERROAD, replaced by selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait,Set columns)");
  	out.println(" */");
  	out.println();
  	
  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait,Set columns){");
  	out.tab();
  	out.println("return (" + className + ")super.selectEntityWithWhereClause(ctx,aWhereClause, forUpd, wait,columns);");
  	out.untab();
  	out.println("}");

  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder)");
  	out.println("throws YFCDBException {");
  	out.println("	return selectWithWhere(ctx,queryBuilder,null);");
  	out.println("}");
  	
  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder,Set columns)");
  	out.tab();
  	out.println("throws YFCDBException {");
  	out.untab();
  	out.println("return selectWithWhere(ctx, queryBuilder, false ,false,columns);");
  	out.println("}");
  	

  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait)");
  	out.println("throws YFCDBException {");
  	out.println("	return selectWithWhere(ctx,queryBuilder,forUpd,wait,null);");
  	out.println("}");

  	out.println("public " + className + " selectWithWhere(YFCDBContext ctx,PLTQueryBuilder queryBuilder, boolean forUpd, boolean wait,Set columns){");
  	out.tab();
  	out.println("return (" + className + ")super.selectEntityWithWhereClause(ctx,queryBuilder, forUpd, wait,columns);");
  	out.untab();
  	out.println("}");
  }


  public void generateCustomMethod(CustomMethod cm) {
	  
	  String name = cm.getName();
	  List<CustomMethod.Param> params = cm.getParams();
	  // maxVal starts as the number of distinct argument indexes in the where-clause pattern;
	  // slots added later for conflicting operators are numbered from here upward, so "A = {0} OR
	  // B != {0}" gives maxVal 1, then 2 after the remap.
	  int maxVal = (new MessageFormat(cm.getWhereClause())).getFormatsByArgumentIndex().length;
	  //Fix the WHERE Clause
	  String wc = cm.getWhereClause();
	  // Each match is an operator token directly before a "{n}" placeholder; the operator is cut
	  // out of the clause and kept in paramOpMap, because the generated code re-inserts it per
	  // call and may swap it for IS NULL or IS NOT NULL.
	  Pattern regexp = Pattern.compile("\\s*([^\\s]+)\\s*\\{(\\d+)\\}"); //match OP {NUM}
	  Matcher m = regexp.matcher(wc);
	  StringBuffer wcbuff = new StringBuffer();
	  int parsepos = 0;
	  Map<Integer,String> paramOpMap = new HashMap<Integer, String>(); //the correct operator for each param
	  Map<Integer,Integer> posOverrideMap = new HashMap<Integer,Integer>(); //Maps the "new" param number to the old one 
	  // Text before a match is copied only when the match starts past parsepos, and parsepos
	  // advances only in that branch; the rewritten clause therefore depends on matches being
	  // separated by other text.
	  while(m.find() && parsepos < wc.length()) {
	  	int start = m.start();
	  	if(start > parsepos) {
	  		wcbuff.append(wc.substring(parsepos, start));
	  		parsepos = m.end();
	  	}
	  	String type = m.group(1);
	  	Integer paramNum = Integer.parseInt(m.group(2));
	  	// One argument index can carry only one operator in the rewritten clause; a second use
	  	// with a different operator gets a fresh index, and posOverrideMap maps that fresh index
	  	// back to the original method parameter.
	  	if(paramOpMap.containsKey(paramNum) && !type.equals(paramOpMap.get(paramNum))) {
	  		posOverrideMap.put(maxVal, paramNum); //If needed, remap to another number and use this num in the placeholder.
	  		paramNum = maxVal;
	  		maxVal++;
	  	}
	  	// The operator is dropped here and the placeholder keeps a leading space, so "X = {0}"
	  	// becomes "X {0}" and args[0] later supplies "= ?" or "IS NULL".
	  	wcbuff.append(" {" + paramNum + "}");
	  	paramOpMap.put(paramNum, type);
	  }
	  if(parsepos < wc.length())
	  	wcbuff.append(wc.substring(parsepos));
	  wc = wcbuff.toString();
	  
	  List<Integer> ordering = new ArrayList<Integer>();
	  // Delimiters are returned as tokens so each "{", number, "}" triple can be read in turn;
	  // ordering lists placeholder indexes in text order, which is the order the generated code
	  // binds values, including repeats.
	  StringTokenizer stok = new StringTokenizer(wc,"{}",true);
	  while (stok.hasMoreTokens()) {
		  String tok = stok.nextToken();
		  if("{".equals(tok)) {
		      tok = stok.nextToken();
		      Integer val = Integer.valueOf(tok);
		      ordering.add(val);
		      tok = stok.nextToken();
		      // A placeholder must be a bare number closed straight away; anything else between
		      // the braces stops generation here.
		      if(!"}".equals(tok)) {
		    	  throw new IllegalArgumentException("Invalid token: '" + tok + "', expecting '}'");
		      }
		  }
	  }
	  
	  // The rewritten clause is emitted as a Java string literal with no escaping, so it must hold
	  // no double quotes or backslashes.
	  out.println("private final MessageFormat wc" + name + " = new MessageFormat(\"" + wc + "\");");
	  if("select".equals(cm.getType())) {
		out.println("public " + entity.getClassName() + " selectWith" + name + "(YFCDBContext ctx,");
	  } else {
		  out.println("public List listWith" + name + "(YFCDBContext ctx,");
	  }
	  out.tab();
	  out.tab();
	  for(int i = 0; i < params.size(); i++) {
		  CustomMethod.Param p = params.get(i);
		  // Parameters are emitted in declaration order; the where clause refers to them by
		  // zero-based position, so reordering CustomMethod params changes which value fills each
		  // placeholder.
		  out.println((i!=0?",":"") + p.getType() + "  " + p.getName());
	  }
	  if("list".equals(cm.getType()))
		  out.println(",int count");
	  out.untab();
	  out.println(") {");
	  out.untab();
	  out.tab();
	  // args has one slot per placeholder index, remapped ones included, so MessageFormat.format
	  // finds every index it needs.
	  out.println("Object[] args = new Object[" + maxVal + "]; ");
	  out.println("List<YFCAttrType> attrs = new ArrayList<YFCAttrType>(" + ordering.size() + ");");
	  // handled marks indexes whose args slot is already written; a later occurrence of the same
	  // index adds only a bind value and leaves the SQL fragment alone.
	  boolean[] handled = new boolean[maxVal];
	  for(Integer pos : ordering) {
		  Integer paramPos = pos;
		  if(posOverrideMap.containsKey(pos)) {
			  paramPos = posOverrideMap.get(pos);
		  }
		  // For a remapped index the value comes from the original parameter, so both operators
		  // compare the same argument.
		  CustomMethod.Param p = params.get(paramPos);
		  String type = YFCCommon.isVoid(p.getType()) ? "String" : p.getType();
		  // The parameter's column must exist on the entity; getName() of the returned attribute
		  // is used with no null check.
		  Attribute column = entity.getAttributeByColumnName(p.getColumnName());
		  String attrName = column.getName().toUpperCase();
		  String valExp;
		  if("String".equals(type)) {
			  valExp = "fixDBStringForPS(" + p.getName() + ")";
		  } else {
			  valExp = p.getName();
		  }
		  String attrString = "attrs.add(new YFCAttrType(" + entity.getClassName() + "." + attrName + ", " + valExp + ", \"" + type + "\"));";
		  // On a repeated index the fragment is already chosen, so a value is added only when
		  // non-null; when the first occurrence turned null into "IS NULL", no "?" is left to
		  // bind.
		  if(handled[pos]) {
			  out.println("if ( " + p.getName() + " != null ) {");
			  out.tab();
			  out.println(attrString);
			  out.untab();
			  out.println("}");
		  } else {
			  out.println("if ( " + p.getName() + " == null ) {");
			  out.tab();
			  String op = paramOpMap.get(pos);
			  // A null argument on a nullable column becomes an IS NULL style fragment with no
			  // bind value; "=" and "!=" have fixed forms and other operators are written before
			  // NULL as given.
			  if(column.isNullable()) {
				  if("=".equals(op))
					  out.println("args[" + pos + "] = \"IS NULL\";");
				  else if("!=".equals(op))
					  out.println("args[" + pos + "] = \"IS NOT NULL\";");
				  else if(op != null)
					  out.println("args[" + pos + "] = \"" + op + " NULL\";");
				  else
					  out.println("args[" + pos + "] = \"NULL\";");
			  } else if("String".equals(type)) {
				  //Non-nullable string column: compare against a blank instead of NULL
				  if(op == null)
					  out.println("args[" + pos + "] = \"' '\";");
				  else
					  out.println("args[" + pos + "] = \"" + op + " ' '\";");
			  } else {
				  //If the attribute is null but is not nullable, we cannot compare it, so throw a NPE
				  out.println("throw new NullPointerException(\"" + p.getName() + " is null\");");
			  }
			  out.untab();
			  out.println("} else {");
			  out.tab();
			  // A non-null argument always gives a "?" placeholder plus one bind value, keeping
			  // the "?" count in whereClause equal to attrs.size().
			  if(op == null)
				  out.println("args[" + pos + "] = \"?\";");
			  else
				  out.println("args[" + pos + "] = \"" + op + " ?\";");
			  out.println(attrString);
			  out.untab();
			  out.println("}");
		  }
		  handled[pos] = true;
	  }
	  // Indexes that the clause declares but no placeholder uses are set to null explicitly before
	  // format is called.
	  for(int i = 0; i < maxVal; i++) {
		if(!handled[i]) {	  
			out.println("args[" + i + "] = null;");
			handled[i] = true;
		}
	  }
	  out.println("String whereClause = wc" + name + ".format(args);");
	  out.println("YFCAttrType[] params = attrs.toArray(new YFCAttrType[attrs.size()]);");
	  //Find the parameter bound to the colony map column, if any.
	  String mapVarName = null;
	  // Only the first parameter bound to the colony map column is used to resolve a colony for
	  // pool routing.
	  if(entity.getColonyMap() != null) {
		  String mapCol = entity.getColonyMap().getAttribute().getColumnName();
		  for(CustomMethod.Param p : params) {
			  if(YFCCommon.equals(mapCol,p.getColumnName())){
				  mapVarName = p.getName();
				  break;
			  }
		  }
	  }
	  if (mapVarName!=null) {
	      out.println("String partitionId = null;");
		  out.println( "String colonyId = ColonyConfig.getInstance().getColonyIdMapping(ctx, \"" + entity.getColonyMap().getMapType() + "\", "+ mapVarName + ");" );
		  out.println( "if(colonyId != null) {" );
		  out.tab();
		  // The partition is pushed only when a colony id resolves, and the finally block pops it
		  // under the same condition, so push and pop stay paired even when the select throws.
		  out.println( "partitionId = ctx.getPoolResolver().pushPartition(\"dbSelect" + cm.getName() + "\");" );
		  out.println( "ctx.getPoolResolver().addFact(\"ColonyId\", colonyId);" );
		  out.untab();
		  out.println( "}" );
		  out.println( "try {" );
		  out.tab();
	  }
	  if("select".equals(cm.getType())) {
		  out.println("return (" + entity.getClassName() + ")selectEntityWithWhereClausePS(ctx,whereClause,false,false,null,params);");
	  } else {
		  out.println("return listEntitiesWithWhereClausePS(ctx,whereClause,count,null,params);");
	  }
	  if(mapVarName!= null) {
		  out.untab();
		  out.println( "} finally {" );
		  out.tab();
		  out.println( "if(colonyId != null) {" );
		  out.tab();
		  out.println( "ctx.getPoolResolver().popPartition(partitionId);" );
		  out.untab();
		  out.println( "}" );
		  out.untab();
		  out.println( "}" );
	  }
	  out.untab();
	  out.println("}");
  }  
}
