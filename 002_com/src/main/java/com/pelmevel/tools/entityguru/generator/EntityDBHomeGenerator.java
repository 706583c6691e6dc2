package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EntityDBHomeGenerator extends EntityGenerator {

	private static YFCLogCategory cat = YFCLogCategory.instance(EntityDBHomeGenerator.class);

	static final String MODIFY_USER_ID="ModifyUserId";  	
	static final String MODIFY_PROG_ID="ModifyProgId";  	
	static final String CREATE_USER_ID="CreateUserId";  	
	static final String CREATE_PROG_ID="CreateProgId";  	
	static final String CREATE_TS="CreateTS";  	
	static final String MODIFY_TS="ModifyTS";
	
	static final String LOCK_ID="LockId";
	static final String REAL_LOCK_ID="Lockid";
	
	private static int iMinColumnsToTriggerOptimizedClassGeneration;
	
	static {
		iMinColumnsToTriggerOptimizedClassGeneration=2;
		// The system property can override the default of 2; a value that is not an integer falls
		// back to 2, while a missing or void value leaves the default untouched.
		String sMinColumnsToTriggerOptimizedClassGeneration=System.getProperty("min.columns.to.trigger.optimized.class.generation");
		if(!YFCCommon.isVoid(sMinColumnsToTriggerOptimizedClassGeneration)) {
			try {
				iMinColumnsToTriggerOptimizedClassGeneration=Integer.parseInt(sMinColumnsToTriggerOptimizedClassGeneration);
			}catch(Exception e) {
				// Any parse failure, including an empty or non-numeric string, restores the
				// default of 2 rather than failing class loading.
				iMinColumnsToTriggerOptimizedClassGeneration=2;
			}
		}
		
	}
	
	protected boolean genForUpgradeUtilityClass = false;
	EntityRepository entityRepository = null;
	Entity entity = null;
	public EntityDBHomeGenerator(EntityRepository gen, Entity anEntity, boolean upgradeClass) {
		super(gen);
		genForUpgradeUtilityClass = upgradeClass;
		entityRepository = gen;
		entity = anEntity;
	}

	@Override
	protected String[] getNeededImports() {
		List<String> importList = new ArrayList<String>();
		importList.add("java.math.BigDecimal");
        importList.add("com.pelmevel.tools.entityguru.generator.Entity");
        importList.add("com.pelmevel.shared.plt.PLTErrorCodes");
        importList.add("com.pelmevel.tools.entityguru.generator.Column");
        importList.add("com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry");
		// Colony classes are imported only when the entity has a colony map, matching the colony
		// code emitted in the insert method.
		if(entity.getColonyMap() != null) {
			importList.add("com.obbenor.woodstock.util.frame.colony.Colony");
			importList.add("com.obbenor.woodstock.util.frame.colony.ColonyConfig");
		}
        
		return importList.toArray(new String[importList.size()]);
	}

	public void generate() throws Exception {
		try {
            // get entity properties
			String superClass = entityRepository.getHomeSuperClass();
			// Falls back to YFCEntityDBHome when the repository names no home superclass.
			superClass = (superClass == null) ? "YFCEntityDBHome" : superClass;
			
            // gen name of class
			String dbHomeClassName = entity.getClassName() + "DBHome";

            if ( YFCLogManager.verboseEnabled ) {
                cat.debug("Generating "+dbHomeClassName);
            }
			startJavaClass(dbHomeClassName, superClass, null);
			out.tab();

			generateAttributeMap();

            // singleton instance
			out.println("protected static "+dbHomeClassName+" _instance = new "+dbHomeClassName+"();");
			out.println("public static void setInstance("+dbHomeClassName+" val) { _instance = val;}");
			out.println("public  static " + dbHomeClassName + " getInstance() { return _instance;}");
			out.println("private static final Set<String> dbHouseKeepingColumns = new HashSet<String>();");
			// static initializer
			out.println("static {");
			out.tab();
			// Non-subclass entities register the home by table name, while subclass entities
			// register by entity name, since a subclass may share its parent's table.
			if ( ! entity.isSubclass() ) {
			    out.println("setBaseDBHomeInstance(\"" + entity.getTableName() + "\", getInstance());");
			} else {
			    out.println("setSubclassBaseDBHomeInstance(\""+entity.getName()+"\", getInstance());");
			}
			out.untab();
			out.println();
			generateDBHouseKeepingColumns();
			out.println();
			out.println("}");

			// constructor
			out.println("protected " + dbHomeClassName + "() {");
			out.tab();
			// The generated constructor loads attributes from a serialized resource named after
			// the entity class, so that resource must sit beside the generated class.
			out.println("loadAttributes(" + dbHomeClassName
					+ ".class.getResourceAsStream(\"" + entity.getClassName() + "AttributeMap.ser\"));");
			out.untab();
			out.println("}");
			out.println(2);

			out.println("public String getTableCode() { return \"" + entity.getTableCode() + "\"; }");
			out.println("public String getTableName() { return \"" + entity.getTableName() + "\"; }");
			
			String keyType = entity.getKeyType();
			// Any key type other than "Random" or "NodeBased", including null, maps to the default
			// key type.
			if("Random".equals(keyType)) {
				out.println("protected Entity.KeyType getKeyType() { return Entity.KeyType.random; }");
			}else if("NodeBased".equals(keyType)) {
				out.println("protected Entity.KeyType getKeyType() { return Entity.KeyType.nodebased; }");
			}else {
				out.println("protected Entity.KeyType getKeyType() { return Entity.KeyType.defaultkeytype; }");						
			}
			
			// The insertion point is emitted as a string literal and parsed at run time, so a
			// non-numeric value fails in the generated class, not here.
			out.println("protected int getRandomKeyInsertionPoint() { return Integer.parseInt(\""+ entity.getRandomKeyInsertionPoint() +"\"); }");
			out.println("protected int getNodebasedKeyInsertionPoint() { return Integer.parseInt(\"" + entity.getNodebasedKeyInsertionPoint() +"\"); }");
			
			out.println("private final static String[] supportedTableTypes = new String[] {");
			out.tab();
			for(String tableType:entity.getSupportedTableTypes())
			    out.println("\"" + tableType+"\",");
			out.untab();
			out.println("};");

			out.println("public String[] getSupportedTableTypes() {");
			out.tab();
			out.println("return supportedTableTypes;");
			out.untab();
			out.println("}");

			out.println("public String[] getPrimaryKeyAttrNames() {");
			out.tab();
			out.println("return new String[] {");
			out.tab();
			for(Attribute pkAttr:entity.getPrimaryKeyAttributes())
				out.println("\""+ pkAttr.getXMLName() +"\",");
			out.untab();
			out.println("};");
			out.untab();
			out.println("}");
			
			// Text search is reported as configured only when the text index size is positive.
			if(entity.getTextIndexSize() > 0)
				out.println("public boolean isEntityConfiguredForTS() {return  true; }");
			else
				out.println("public boolean isEntityConfiguredForTS() {return  false; }");

			if(entity.isSubclass()) {
			    out.println(2);
			    // isSharingTable is overridden only for subclasses that share a table; everything
			    // else keeps the superclass behaviour.
			    if(entity.isSharingTable()) {
				out.println("public boolean isSharingTable() { return true; }");
			    }
			}			
			out.println("public String getEntityName() { return \"" + entity.getName() + "\"; }");
			out.println("public YFCEntity newEntityInstance(YFCDBContext ctx)\t {");
			out.tab();
			out.println("return " + entity.getClassName() + ".newInstance(ctx);");
			out.untab();
			out.println("}");
			
			generateConstants();
			
            generateOrderByClause();
			
			out.println(2);

			out.println();

			generateIsHistory();
			// implements selectWithWhere()	method
			generateSelectWithWhere();
			
			// implements listWithWhere() method
			generateListWithWhere();
			
			generateListWithWhereForPS();
			
			generateGetObjectListFromRS();
			
			generateColumnClass();
			generateColumnMap();
			generateGetColumns();
			// implement getWhereClause() and getIntersectingClause() methods			
			generateGetWC("getWhereClause", "AND", true);
			generateGetWC("getIntersectingClause", "OR", false);
			generateGetExtendedWC("getExtendedWhereClause", "AND",true);
			generateGetExtendedWC("getExtendedIntersectingClause", "OR",false);
			
			generateGetWCForPS("getWhereClausePS", "AND",true);
			generateGetWCForPS("getIntersectingClausePS", "OR",false);
			generateGetExtendedWCForPS("getExtendedWhereClausePS", "AND",true);
			generateGetExtendedWCForPS("getExtendedIntersectingClausePS", "OR",false);
			
			if ( entity.isOrgNodeConfigured() ) {				
				generateGetColumnNames();
				generateBothCallingOrgAndOrgColumn();
			}
			
			generateGetEnterpriseColName();

			generateGetWCNodeExtn();
			
			// Views are read only, so none of the insert, update, delete or purge methods are
			// generated for them.
			if (!entity.isView()) { // if entity is a view, it is under read only mode.
				// implement the select, insert, update and delete methods
				generatePKSelect();
				generateSelectWithKey();
				generateInsert();
				generateProcessKeyForInsert();
				// The prepared-statement insert path needs all of these helpers together; the
				// other path emits a single insertNoKeyGen instead.
				if(entity.usePreparedStmtForInsert()) {
					generateSetDefaults();
					generateInsertNoKeyGenPS();
					generateGetSQLLogForInsertNoKeyGen();
					generateInsertPreparedStatementString();
					generateGetPreparedStatementForInsert();
					generateSetDBHouseKeepingFieldsForInsert();
					generatePreInsert();
					generateProcessPreInsertColonyId();
					generatePreBatchInsert();
					generateSetValuesOnInsertPreparedStatement();
				}else {
					generateInsertNoKeyGen();
				}
				generateSetDBDates();
				generateSetStringDefaults();
				generateSetNumberDefaults();
				generateUpdate();
				generateBasicUpdate();
				generateActualUpdate();
				generateDelete();
				generateBasicDelete();				
				generatePurge();
				generateDeleteRecursive();
				
				generateResetCache();
				
				generateGetPreparedStatementForUpdate();
				
				// Hang-off entities get no custom-entity update method.
				if ( !entity.isHangOff() ) {
				    generateUpdateForCustomEntity();			    
				}
			} 
			generateIsDataSecurityEnabled();
			generateIsSearchIndexEntity();
			
			// generate methods for the custom methods defined on the entity
			Iterator i = entity.getCustomMethods().iterator();
			while (i.hasNext()) {
				generateCustomMethod((CustomMethod) i.next());
			}			
			
			generateBatchUpdates();

			generateMethodsForQueryGroup();
			
			out.untab();
			out.println("}");
			out.close();
		} catch(Exception e) {
			// Any failure during generation is wrapped with the table name so the failing entity
			// can be identified.
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingDBHomeFor", entity.getTableName());
			throw yex;
		}
	}

	private void generateIsDataSecurityEnabled() {
		// Data security is reported as enabled if the entity has at least one data security column
		// or relationship; with none, the superclass method is kept.
		int numExtns = entity.getDataSecurityColumns().size() + entity.getDataSecurityRelationships().size();

		if (numExtns > 0) {
			out.println("public boolean isDataSecurityEnabled() {");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
		}
	}
	
	private void generateIsSearchIndexEntity() {
		boolean isSearchIndexEntity = entity.isSearchIndexEntity();
		if (isSearchIndexEntity) {
			out.println("public boolean isUsedForIndexing() {");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
			
			out.println("public YFCDocument getIndexTemplate(){");
			out.tab();
			out.println("return getIndexTemplate(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
	}
	
	private void generateBasicDelete() {
		out.println(1);
		out.println("final void basicDelete(YFCDBContext ctx,"+entity.getClassName() + "Base aDBObject) throws YFCDBException {");
		out.tab();
		
		out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
		out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_DELETE, aDBObject);");
		out.untab();
        out.println("}");
		// Data security extensions run before the delete itself.
		out.println("delete(ctx, aDBObject, true);");
		
		out.untab();
		out.println("}");
	}
	
	private void generateBasicUpdate() {
		out.println(1);
		out.println("final void basicUpdate(YFCDBContext ctx,"+entity.getClassName() + "Base aDBObject) throws YFCDBException {");
		out.tab();
		out.println("update(ctx, aDBObject, null);");
		out.untab();
		out.println("}");
		
	}
	
	private void generateOrderByClause() {
		if (entity.getOrderByClause() != null)
            out.println("public static final String DEFAULT_ORDER_BY = \" ORDER BY " + entity.getOrderByClause() + "\" ;");
        else
            out.println("public static final String DEFAULT_ORDER_BY = null;");
	}

	void generateInsertNoKeyGenPS() {
		try {
			out.println("public void insertNoKeyGen(YFCDBContext ctx," + entity.getClassName()
					+ "Base aDBObject) throws YFCDBException {");
			out.tab();
			// The generated insert refuses to run while history is suppressed for inserts.
			out.println("if ( suppressHistory(ctx, \"insert\") ) {");
			out.tab();
			out.println("throw new YFCException(PLTErrorCodes.YCP_INSERT_WHILE_HISTORY_SUPPRESSED);");
			out.untab();
			out.println("}");
			out.println("preInsert(ctx, aDBObject);");
			// The colony id is fetched before the insert and used after it succeeds, so both
			// blocks depend on the same colony map check.
			if(entity.getColonyMap() != null) {
				out.println();
				out.println("String colonyId = processPreInsertColonyId(ctx, aDBObject);");
			}
			out.println("if(!DISABLE_EXTENSIONS) {");
			out.tab();
			out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_INSERT, aDBObject);");
			out.untab();
			out.println("}");

			trackUniqueKeyForInsert();
			out.println("String insertStmt = getInsertPreparedStatementString();");
			out.println("startTimer(\"" + entity.getClassName() + "DBHome.insert\");");
			// The SQL log may come back null; the catch block then rebuilds it with the second
			// argument set to true before attaching it to the exception.
			out.println("String sqlLog = sqlLogForInsertNoKeyGen(aDBObject, false);");
			out.println();
			out.println("PreparedStatement pstmt = null;");
			out.println("try {");
			out.tab();
			out.println("pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), insertStmt);");
			// The resolved pool is taken from the context after prepareCall, so primary key
			// validation runs against the pool actually used.
			out.println("aDBObject.setResolvedPool(ctx.getLastColonyPool());");
			out.println("validatePrimaryKey(aDBObject.getPrimaryKey(), aDBObject.getResolvedPool());");
			
			out.println();
			out.println("setValuesOnInsertPreparedStatement(pstmt, aDBObject);");
			
			out.println();
			// Exactly one row must be inserted; any other count is an insert failure that carries
			// the statement text.
			out.println("if ( pstmt.executeUpdate()!= 1 ) {");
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
            out.println(" if ( sqlLog == null ) { ");
            out.tab();
            out.println("sqlLog = sqlLogForInsertNoKeyGen(aDBObject, true);");
            out.untab();
            out.println("} ");
            out.println(" dbex.setSqlStatement(sqlLog);");
            out.println("throw dbex;");
            out.untab();
            out.println("} finally {");
            out.tab();
            // The timer is ended and the statement closed whether the insert succeeds or throws.
            out.println("endTimer(\"" + entity.getClassName() + "DBHome.insert\",insertStmt);");
            out.println("closeStatement(pstmt); ");
            out.untab();
            out.println("}");

			if(entity.getColonyMap() != null) {
				ColonyMap map = entity.getColonyMap();
				String varName = map.getAttribute().getVariableName();
				out.println();
				// The colony map entry is written only after the row insert, and only when a
				// colony id was assigned.
				out.println("if(!YFCCommon.isVoid(colonyId)) {");
				out.tab();
				out.println("PLTColonySync.getInstance().insertColonyMap(ctx, \""+map.getMapType()+"\", aDBObject."+ varName +", colonyId);");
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
		} catch(Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingInsert", entity.getTableName());
			throw yex;
		}

	}

	private void generateTracking(String methodName) {
		// methodName is the PLTUniqueIdSync method called for each unique index
		if(entity.isTrackUniqueKeys()) {
			for(Object o : entity.getIndices()) {
				Index index = (Index) o;
				if(index.isUnique()) {
					if(index.getAttributes().length > 0) {
						StringBuilder buff = new StringBuilder();
						for(Attribute attr : index.getAttributes()) {
							// Joins the attribute references with ", "; for attributes a and b
							// this yields "aDBObject.a, aDBObject.b".
							if(buff.length() > 0) buff.append(", ");
							buff.append("aDBObject.").append(attr.getVariableName());
						}
						String attrList = buff.toString();
						out.println("PLTUniqueIdSync.getInstance()." + methodName + "(ctx, getTableName(), "+ attrList +");");
					}
				}
			}
		}
	}

	private String getColumnValue(Attribute col) {
		String varName = col.getVariableName();
		// CLOB strings are excluded here so they fall through to the CLOB placeholder further
		// down.
		if (col.getJavaType().equals("String") && !col.getType().equals("CLOB")) {
			return "fixDBStringForPS(aDBObject."+varName+")";
		} else if (col.getJavaType().equals("YDate")) {
			// A void date or timestamp is written as the null date or timestamp string rather than
			// as SQL NULL.
			return "((YFCCommon.isVoid(aDBObject."+varName+")) ? YDate.getNullDate().getString() : aDBObject."+varName+".getString())";
		} else if (col.getJavaType().equals("YTimestamp")) {
			return "((YFCCommon.isVoid(aDBObject."+varName+")) ? YTimestamp.getNullTimestamp().getString() : aDBObject."+varName+".getString())";
		} else if (col.getJavaType().equals("YTime")) {
			// Non-nullable YTime values are dereferenced without a null check.
			if (!col.isNullable())
			    return "aDBObject."+varName+".getYTimestamp().getString()";
			else
			    return "(aDBObject."+varName+" == null ? \"NULL\" : aDBObject."+varName+".getYTimestamp().getString())";
		} else if (col.getJavaType().equals("boolean")) {
			return "aDBObject."+varName;
		} else if ("CLOB".equals(col.getType())) {
			// LOB columns yield a fixed placeholder text instead of their content.
			return "\"A-Clob-Value\"";
		} else if ("BLOB".equals(col.getType())) {
			return "\"A-Blob-Value\"";
		} else if ( col.getJavaType().equals("long") ) {
			return "aDBObject."+varName;
		} else if ( col.getJavaType().equals("double") ) {
			return "aDBObject."+varName;
		} else if ( col.getJavaType().equals("Long") ) {
			// Boxed numbers give "NULL" when null and their primitive value otherwise.
			return "(aDBObject."+varName+" == null ? \"NULL\" : aDBObject."+varName+".longValue())";
		} else if ( col.getJavaType().equals("Double") ) {
			return "(aDBObject."+varName+" == null ? \"NULL\" : aDBObject."+varName+".doubleValue())";
		} else {
			return "aDBObject."+varName;
		}
	}

	void generateInsert() {
		out.println("public void insert(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {");
		out.tab();
		out.println("this.insert(ctx, ("+entity.getClassName()+"Base)aDBObject);");
		out.untab();
		out.println("}");
		out.println();
		out.println("public void insert(YFCDBContext ctx,"+entity.getClassName()+"Base aDBObject) throws YFCDBException {");
		out.tab();
		// The key is processed and the context attached before any hang-off records are handled
		// and the row is inserted.
		out.println("processKeyForInsert(ctx, aDBObject);");
		out.println("if (aDBObject.getDBContext() == null ) {");
		out.tab();
		out.println("aDBObject.setDBContext(ctx);");
		out.untab();
		out.println("}");
		// Only non-hang-off entities update their hang-offs before their own insert.
		if(!entity.isHangOff()) {
	          out.println("updateHangoffRecursive(ctx, aDBObject);");
		}
		out.println("aDBObject.insertNoKeyGen();");
		out.untab();
		out.println("}");
		out.println(2);
	}
}
