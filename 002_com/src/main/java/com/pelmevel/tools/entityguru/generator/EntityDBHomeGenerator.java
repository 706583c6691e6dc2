package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.ibm.icu.text.MessageFormat;
import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Emits the Java source of a generated DB home class for one entity, writing through the inherited
 * out printer, whose tab and untab calls set the indentation of the emitted code.
 */
/**
 * Emits the Java source of a DB home class for one entity; each gen method prints code through
 * out, so the order of the print calls is the order of the emitted statements.
 */
/**
 * Emits the Java source of an entity's DB home class. Each method writes generated code to out,
 * whose tab() and untab() calls must stay paired so the emitted braces line up.
 */
/**
 * Emits the Java source of a generated DB home class; each method prints code through out, so
 * string contents here are generated statements, not logic run at generation time.
 */
// Generates the hang-off relationship query builders and the extended where-clause
// builder for the PS query methods, plus a small isHistory() method.
/**
 * Emits the generated DB home code for one entity: batched updates that bind only the columns
 * whose flags are set, plus lookups by named query group.
 */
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
	
	/**
     * Never assigned here, so it stays at its default of zero unless set elsewhere. At zero every
     * entity meets the attribute-count tests below and takes the addWhereClauseForNonDateDT
     * branch.
     */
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
	// Internal variables 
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
					out.println((i != 0 ? "sbuf.append(\" AND \").append(getTableCode()).append(\"."+a.getColumnName()+" = \");" : "sbuf.append(getTableCode()).append(\"."+a.getColumnName()+" = \");" ));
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
					if ( i == pks.length - 1 ) {
						out.println("sbuf.append(')');");
					}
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
	void generateSetDefaults(){
        String structName = entity.getClassName();

        out.println("protected void setDefaults(YFCDBContext ctx, " + structName + "Base obj)\t {");		

		out.tab();

        java.util.Iterator i = this.entity.attributeIterator();
        while (i.hasNext()) {
          	Attribute col = (Attribute) i.next();
                        
            String type = col.getJavaType();
            String varName = col.getVariableName();
	        String defaultValue = col.getJavaDefaultValue();
	        
			if (! this.isVoid(defaultValue)){
	        	// The generated check only overwrites a field that still holds its Java init
	        	// value. A value that was already set, including one loaded from the database, is
	        	// left alone.
	        	out.println("if ( obj." + varName + " == " + col.getJavaInitValue() + ") {");
				out.tab();

				// Long and Double defaults are wrapped with valueOf so the field gets an object. A
				// default written as the literal "null" is emitted as-is, so the field stays null
				// instead of being wrapped.
				if ( "Long".equals(type) || "Double".equals(type)){
					if ( "null".equals(defaultValue))
		        		out.println("obj." + varName + " = " + defaultValue + ";");
					else
	    	     		out.println("obj." + varName + " = " + type + ".valueOf(" + defaultValue + ");");
				}else
	        		out.println("obj." + varName + " = " + defaultValue + ";");
	        		
		        out.untab();
        		out.println("}");
			}else{
				
		       	// When an attribute has no default of its own, the default of its case-sensitive
		       	// counterpart is used instead. It is lower-cased when written into the generated
		       	// source.
		       	if(!isVoid(col.getCaseSensitiveAttribute())){
		    		Attribute caseSensitiveAttribute = col.getCaseSensitiveAttribute();
		    		String sDefaultValue = caseSensitiveAttribute.getJavaDefaultValue();
		    		if (!isVoid(sDefaultValue)){
		        		out.println("if ( obj." + varName + " == " + col.getJavaInitValue() + ") {");
		    			out.tab();
		            	out.println("obj." + varName + " = " + sDefaultValue.toLowerCase() + ";");
		    	        out.untab();
		            	out.println("}");
		    		}
		    	}
				
			}
       	} 
        out.untab();
        out.println("}");
	}
	
	void generateListWithWhere(){
		
        out.println("/**");
        out.println(" * Select a List of Items given a Where Clause ");
        out.println(" * @param aWhereClause the where clause.");
        out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
        out.println(" * @return");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,String orderBy , List aList, int aMaxRows)");		
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String orderBy , List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,orderBy,aList,aMaxRows,null);");
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param sOrderBy");
        out.println(" * @param aList");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,String sOrderBy , List aList, int aMaxRows,Set columns)");
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String sOrderBy , List aList, int aMaxRows,Set columns) ");
        out.println("throws YFCDBException {");
        out.tab();
        // When no ORDER BY is passed, the generated code falls back to DEFAULT_ORDER_BY. If that
        // is also void, the where clause is passed on unchanged.
        out.println("String orderBy = sOrderBy;");
        out.println("if ( isVoid(orderBy) ){");
        out.tab();
        out.println("orderBy = DEFAULT_ORDER_BY;");
        out.untab();
        out.println("}");
        out.println("if ( ! YFCCommon.isVoid(orderBy)){");
        out.tab();
        // The order-by text is appended to the where clause after a single space. For example,
        // "WHERE A = 1" with "ORDER BY B" becomes "WHERE A = 1 ORDER BY B".
        out.println("aWhereClause += \" \" + orderBy;");
        out.untab();
        out.println("}");
        out.println("listWithWhere(ctx , aWhereClause , aList , aMaxRows,columns);");
        out.untab();
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @return List");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,int aMaxRows)");		
        out.println(" */");
        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\treturn listWithWhere(ctx,aWhereClause,aMaxRows,null);");
        out.println("}");
        out.println();
        
        generateListWithWhereUncommited();
        
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
        out.println(" * @return");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,int aMaxRows,Set columns) ");		
        out.println(" */");
        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows,Set columns) ");
	    out.tab();
	    out.println("throws YFCDBException {");
	    out.println("List retVal = new ArrayList();");
        out.println("listWithWhere( ctx, aWhereClause, retVal,  aMaxRows,columns);");
        out.println("return retVal;");
	    out.untab();
	    out.println("}");
        out.println();
        out.println("/**");
        out.println("* @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aMaxRows");
        out.println(" * @throws YFCDBException");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows)");		
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,aList,aMaxRows,null);");
        out.println("}");
        out.println();
        out.println("/**");
        out.println(" * ");
        out.println(" * @param ctx");
        out.println(" * @param aWhereClause");
        out.println(" * @param aList");
        out.println(" * @param aMaxRows");
        out.println(" * @param columns");
	    out.println(" * @deprecated as of GLOUCESTERROAD, replaced by listWithWhere(YFCDBContext ctx,PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows,Set columns)");
        out.println(" */");
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows,Set columns){ ");
        out.tab();
		out.println("super.listEntitiesWithWhereClause(ctx,aWhereClause, aList, aMaxRows,columns);"); 
		out.untab();
        out.println("}");        
	}
	
	private void generateListWithWhereUncommited() {
		
	    out.println("/**");
	    out.println("* ");
        out.println("* @param ctx");
        out.println("* @param aWhereClause");
        out.println("* @param aMaxRows");
        out.println(" * @return");
        out.println("* @deprecated as of GLOUCESTERROAD, replaced by listWithWhereUnCommited(YFCDBContext ctx,PLTQueryBuilder pltBuilder,int aMaxRows)");
	    out.println("*/");
        out.println("public List listWithWhereUnCommited(YFCDBContext ctx,String aWhereClause,int aMaxRows) {");
        out.tab();
        // The caller's isolation state is captured before switching to uncommitted reads. The
        // finally block restores it even when the query throws, so the context never stays
        // uncommitted.
        out.println("Object isolationState = ctx.getIsolationLevelState();");
        out.println("try {");
        out.tab();
        out.println("setIsolationLevelUncommited(ctx);");
        out.println("return listWithWhere(ctx,aWhereClause, aMaxRows);");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("ctx.resetIsolationLevelState(isolationState);");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
	}
	
	void generateGetObjectListFromRS(){
		
		String structName = entity.getClassName();
		
		out.println("public void getListFromRS(YFCDBContext ctx,ResultSet rs, List objectlist, int aMaxRows) throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		out.println("boolean keepGoing = true;");
		
		// Two reading strategies are emitted. The old one maps each result column by its
		// upper-cased name at read time; the new one resolves every column once to a per-attribute
		// Column object through colMap. Both branches must agree with generateColumnMap,
		// generateColumnClass and generateGetColumns, which switch on the same flag.
		if(!entity.useNewResultSetMethod()){
			out.println("ResultSetMetaData rsmd= rs.getMetaData();");
			out.println("List columnNames = null;");
			// The generated loop tests rnum < aMaxRows before rs.next(), so no extra row is pulled
			// from the cursor once the limit is reached. For example, with aMaxRows = 0 the cursor
			// is never advanced. The loop also stops as soon as objectlist.add returns false.
			out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
			out.tab();
			// Column names are read from the metadata only on the first row and then reused for
			// every later row. An empty result set never touches the metadata.
			out.println("if(columnNames ==null){");
			out.tab();
			out.println("columnNames = getColumns(rs.getMetaData());");
			out.untab();
			out.println("}");
			out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs, columnNames));");
			out.println("rnum++;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		} else{
			out.println("List<Column<"+structName+"Base>> columns = null;");
			// This loop has the same row limit and stop rules as the name-based loop above, but
			// each row is filled through the resolved Column list.
			out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
			out.tab();

			out.println("if(columns ==null){");
			out.tab();
			out.println("columns = getColumns(rs.getMetaData());");
			// The first four overloads only fill in defaults. Every path ends in
			// super.listEntitiesWithWhereClause.
			out.untab();
			out.println("}");
			out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs, columns));");
			out.println("rnum++;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		}
		this.generateObjectFromRS();
		
    }

	void generateObjectFromRS(){
		String structName = entity.getClassName();
		String superClass = "";
		
		Entity e =null;
		
        out.println();
        
        
        // This overload ignores forUpdate and builds the object through the plain
        // getObjectFromRS(ctx, rs).
        out.println("protected YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, boolean forUpdate)\tthrows SQLException {");
        out.tab();
        out.println(structName + " retVal = (" + structName + ")getObjectFromRS(ctx,rs);");
        out.println("return (" + structName + ") retVal;");
        out.untab();
        out.println("}");        
       
        out.println();
        out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs)\tthrows SQLException {");
        
        out.tab();
        out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
        // Objects built from a row are marked as not new. The auditor, when present, is attached
        // before the fields are filled.
        out.println("retVal.setNewRecord(false);");
        out.println("if ( ctx.getAuditor() != null ) {");
        out.tab();
        out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
        out.untab();
        out.println("}");
        out.println(" getObjectFromRS(ctx,rs,retVal);");
        out.println(" return (" + structName + ") retVal;");
        out.untab();
        out.println("}");
        
        out.println();
        
       if(entity.useNewResultSetMethod()){
    	   out.println();
            out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, List columns)\tthrows SQLException {");
            
            out.tab();
            out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
            out.println("retVal.setNewRecord(false);");
            out.println("if ( ctx.getAuditor() != null ) {");
            out.tab();
            out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
            out.untab();
            out.println("}");
            out.println(" getObjectFromRS(ctx,rs,retVal,columns);");
            out.println(" return (" + structName + ") retVal;");
            out.untab();
            out.println("}");
            
            out.println();
    	   
       } else{
    	   
    	out.println();
           out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs, List colNames)\tthrows SQLException {");
           
           out.tab();
           out.println(structName + "Base retVal = " + structName + ".newInstance(ctx);");
           out.println("retVal.setNewRecord(false);");
           out.println("if ( ctx.getAuditor() != null ) {");
           out.tab();
           out.println("retVal.addPropertyChangeListener(ctx.getAuditor());");
           out.untab();
           out.println("}");
           out.println("getObjectFromRS(ctx,rs,retVal, colNames);");
           out.println("return (" + structName + ") retVal;");
           out.untab();
           out.println("}");
           
       } 
        
       
        
       if(!entity.useNewResultSetMethod()){ 
        out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o)\tthrows SQLException {");
        out.tab();
        out.println("List columnNames = getColumns(rs.getMetaData());");
        out.println("getObjectFromRS(ctx,rs,o, columnNames);");
        out.untab();
        out.println("}");
        
        out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o, List colNames)\tthrows SQLException {");
        out.tab();
        out.println(structName + "Base retVal = (" + structName + "Base)o;");
        // The pool recorded on the entity is whichever pool the context last resolved when the row
        // is read.
        out.println("retVal.setResolvedPool(ctx.getLastColonyPool());");
        out.println("for (int i=1; i <= colNames.size(); i++){");
        out.tab();
        out.println("String colName = (String)colNames.get(i-1);");
        this.processResultSet(false);
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.println();
       }else{
           
           out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o)\tthrows SQLException {");
           out.tab();
           out.println(structName + "Base retVal = (" + structName + "Base)o;");
           out.println("List<Column<" + structName + "Base>> columns =getColumns(rs.getMetaData());");
           out.println("getObjectFromRS(ctx, rs, retVal, columns);");
           out.untab();
           out.println("}");
           out.println();
           out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs,YFCEntity o, List<Column<" + structName + "Base>> columns)\tthrows SQLException {");
           out.tab();
           out.println(structName + "Base retVal = (" + structName + "Base)o;");
           out.println("retVal.setResolvedPool(ctx.getLastColonyPool());");
           // The Column list is indexed from 0, but JDBC columns start at 1, so column i is read
           // from result index i+1. The name-based loop instead runs i from 1 and reads
           // colNames.get(i-1).
           out.println("for (int i=0; i < columns.size(); i++){");
           out.tab();
           out.println("Column<" + structName + "Base> column = columns.get(i);");
           out.println("column.setValue(rs, retVal, i+1);");
           
           
           out.untab();
           out.println("}");
           out.untab();
           out.println("}");
           out.println();
       }       
    }
	void generateColumnMap(){
		
		if(!entity.useNewResultSetMethod()){
			return;
		}else{
		
		String structName = entity.getClassName();
		out.println();
		// Keys in colMap are upper-cased column names, and getColumns upper-cases result column
		// names before the lookup so both sides match. Virtual attributes are skipped here and in
		// generateColumnClass, so each key refers to a generated Column constant.
		out.println("private static Map<String, Column<"+structName+"Base>> colMap = new HashMap<String, Column<"+structName+"Base>>();");
		out.println("static {");
		out.tab();
		java.util.Iterator i = this.entity.attributeIterator();
	        while (i.hasNext()) {
	          	Attribute col = (Attribute) i.next();
	          	if(col.isVirtual()){continue;}
	        	String name = col.getColumnName();
	        	if ( ! YFCCommon.isVoid(name) ){
		        	name = name.toUpperCase();
	        	}
		
		String xmlName = col.getXMLName();
		if(col.isExtended()){
			// Extended attributes get the "Extn" prefix in their constant name. The same rule is
			// applied in generateColumnClass so the constant names match on both sides.
			xmlName = "Extn" + xmlName;
		}
		out.println("colMap.put(\"" + name + "\", "+xmlName+"Column);");

	        }
	        out.untab();
	        out.println("}");
		out.println();
		}
	}
	void generateColumnClass(){
		
		if(!entity.useNewResultSetMethod()){
			return;
		}else{
		
		 String structName = entity.getClassName();
			boolean first = true;
	        java.util.Iterator i = this.entity.attributeIterator();
	        while (i.hasNext()) {
	        	Attribute col = (Attribute) i.next();
	        	if(col.isVirtual()){continue;}
	            String type = col.getJavaType();
	            String varName = col.getVariableName();
				String mname = GenUtils.ucaseFirst(type);

				out.println();
				String xmlName = col.getXMLName();
				if(col.isExtended()){
					xmlName = "Extn" + xmlName;
				}
				out.println("private static final Column<"+structName+"Base> "+xmlName+"Column = new Column<"+structName+"Base>() { ");
				out.tab();
				out.println("@Override");
				out.println("public void setValue(ResultSet rs,"+structName+"Base obj, int i) throws SQLException {");
				out.tab();
	     		// When the entity has no module, YDate attributes are read as YTimestamp.
	     		if(YFCCommon.equals("YDate", mname) && YFCCommon.isVoid(entity.getModule())){
					mname = "YTimestamp";
				}
	     			
	        	String name = col.getColumnName();
	        	if ( ! YFCCommon.isVoid(name) ){
		        	name = name.toUpperCase();
	        	} 	
	            // A non-nullable String is trimmed directly. A nullable String is trimmed only
	            // after the null check, so a NULL value is never dereferenced.
	            if ( mname.equals("String")){
	                if ( "CLOB".equals(col.getType())){
		            	out.println("obj." + varName + " = getString(rs.getCharacterStream(i));");
	                	if(col.isNullable()){
		                	generateNullCheckForColumn(varName, true);	                		
	                	}
	                }else
	                	if ( col.isNullable() ) {
	                		out.println("obj." + varName + " = rs.get" + mname + "(i);");
		   	    	    	generateNullCheckForColumn(varName, false);
		   	    	    	out.println("else {");
		   	    	    	out.tab();
		   	    	    	out.println("obj." + varName + " = obj." + varName + ".trim();");
		   	    	    	out.untab();
		   	    	    	out.println("}");	                		
	                	}else{
	                		out.println("obj." + varName + " = rs.get" + mname + "(i).trim();");
	                	}
	            	}
	            else{
	                if ( "YTimestamp".equals (mname) ) {
	                    out.println("obj." + varName + " = YTimestamp.newTimestamp(rs.getTimestamp(i));");
	                    if (col.isNullable()) {
	                    	generateNullCheckForColumn(varName, true);
	                    }
	                } else {
	                    if ( "YDate".equals (mname) ) {
                	        // The YDate value comes from a timestamp. A nullable column yields
                	        // null when the timestamp is null or the driver reports wasNull.
                	        out.println("java.sql.Timestamp t = rs.getTimestamp(i);");
	                        if (col.isNullable()) {
	                        	out.println("if ( t == null || rs.wasNull()){");
	                        	out.tab();
		    	        	    out.println("obj." + varName + " = null;");
	                        	out.untab();
	                        	out.println("}else{");
	                        	out.tab();
                	        	out.println("obj." + varName + " = YDate.newDate(t.getTime());");
	                        	out.untab();
	                        	out.println("}");
	   	        				
	                        }else{
                	        	out.println("obj." + varName + " = YDate.newDate(t.getTime());");
	                        }
	                    } else {
	                        if ( "YTime".equals (mname) ) {
		    	        	    out.println("obj." + varName + " = YTime.newTime(rs.getTime(i));");
	                            if (col.isNullable()) {
	                            	generateNullCheckForColumn(varName, false);
	                            }
	                        } else {
	                        	if ( "CLOB".equals(col.getType())){
		    	        	    	out.println("obj." + varName + " = getString(rs.getCharacterStream(i));");
	        	                if (col.isNullable()) {
	    	                    	generateNullCheckForColumn(varName, true);
	                	            }
		                        } else {
	                        	// BLOB columns get no null check, unlike the other types.
	                        	if ( "BLOB".equals(col.getType())){
		    	        	        out.println("obj." + varName + " = getByteArray(rs.getBinaryStream(i));");
		                        } else {
		                        // getLong and getDouble return 0 for SQL NULL, so nullable numeric
		                        // columns rely on the wasNull check that follows to restore null.
		                        if ( "Long".equals(col.getJavaType()) ){
		                            out.println("obj." + varName + " = Long.valueOf(rs.getLong(i));");
	                            	if ( col.isNullable() ) {
	                            		generateNullCheckForColumn(varName, false);
	                            	}
		                        }
		                        else if( "Double".equals(col.getJavaType())){
		                            out.println("obj." + varName + " = Double.valueOf(rs.getDouble(i));");
	                            	if ( col.isNullable() ) {
	                            	generateNullCheckForColumn(varName, false);
	                            	}
		                        }
		                        else {
			    	        	    out.println("obj." + varName + " = rs.get" + mname + "(i);");
			                        if (col.isNullable()) {
		                            	generateNullCheckForColumn(varName, false);
		                            }
			    	            }
			                      }
		                    }
	                    }
	                }
	            	}
	            }
		       // The loaded flag is set for every column that is read, whether or not its value
		       // came back null.
		       out.println("obj.loadedFlags.set(" + col.getFlagId() + ");");
		       
		       // A nullable attribute with a virtual default gets that default when the database
		       // value is null. This runs after the null checks, so it replaces their null.
		       if(col.isNullable() && !YFCCommon.isVoid(col.getVirtualDefaultValue())){
		    	   out.println("if(obj."+varName+"==null)");
		    	   out.tab();
		    	   out.println("obj." + varName + "= " +  col.getJavaVirtualDefaultValue() + ";");
		    	   out.untab();
		       }
		       
		       out.untab();
		       out.println("}");
				
				out.println("@Override");
				out.println("public void addToList("+structName+"Base obj, SCIndexedEntityList oList) throws SQLException {");
				out.tab();
				
				// Entries go into the indexed list only when indexed list methods are enabled, the
				// entity is not cacheable and the attribute is a String. Void strings are skipped.
				if (this.entity.generateIndexedListMethods() && !this.entity.isCacheable() && mname.equals("String")){
		            out.println("if ( !YFCCommon.isStringVoid(obj." + varName + ") ) {");
		            out.tab();
					out.println("oList.add(\"" + xmlName + "\", obj." + varName + ", obj);");		                    
					out.untab();
		            out.println("}");
		        }else{
		        	out.println("// This method body is generated only when " +
						" generateIndexedListMethods is set to true "+
					" ");	
		        }
		        
				out.untab();
				out.println("}");
				out.untab();
				out.println("};");
				out.println();
				
	            first=false;
	        
	        }
	    }
	}
	void generateGetColumns(){
		if(!entity.useNewResultSetMethod()){
			out.println("public List getColumns(ResultSetMetaData rsmd) throws SQLException{");
			out.tab();
			out.println("List l = new ArrayList();");
			out.println("int colCount = rsmd.getColumnCount();");
			out.println("for (int i = 1; i <= colCount; ++i) {");
			out.tab();
			out.println("String colName = rsmd.getColumnName(i);");
			// Names are upper-cased and interned, so equal names share one String instance. A null
			// name stays null.
			out.println("colName = (colName == null) ? null : colName.toUpperCase().intern();");
			out.println("l.add(colName);");
			out.untab();
			out.println("}");
			out.println("return l;");
			out.untab();
			out.println("}");
		} else{
			 String structName = entity.getClassName();
			out.println();
			out.println(" public List<Column<"+structName+"Base>> getColumns(ResultSetMetaData rsmd) throws SQLException {");
			out.tab();
			out.println("List<Column<"+structName+"Base>> list= new ArrayList<Column<"+structName+"Base>>();");
			out.println("for(int i=1; i<=rsmd.getColumnCount(); i++) {");
			out.tab();
			out.println("String colName = rsmd.getColumnName(i);");
			out.println("colName=(colName==null) ? null : colName.toUpperCase().intern();");
			// Columns are looked up by their upper-cased name in colMap, one entry per result
			// column and in result-set order.
			out.println("list.add(colMap.get(colName));");
			out.untab();
			out.println("}");
			out.println("return list;");
			out.untab();
			out.println("}");
			out.println();
		}
	}
		private void generateNullCheck(String varName, boolean bCheckVoid){
		if (!bCheckVoid) {
	      		out.println("if (rs.wasNull()){");
		}else{
	  		out.println("if (YFCCommon.isVoid(retVal." + varName + ") || rs.wasNull()){");
	  	}
		out.tab();
		out.println("retVal." + varName + "=null;");
		out.untab();
		out.println("}");
	}

    /**
     * With bCheckVoid, a column that is void as well as SQL NULL is set to null in the generated
     * object.
     */
    private void generateNullCheckForColumn(String varName, boolean bCheckVoid) {
        if(!bCheckVoid) {
        out.println ( "if (rs.wasNull()){" );
        } else 
        out.println ( "if (YFCCommon.isVoid(obj." + varName +") || rs.wasNull()){" );
        out.tab();
        out.println ( "obj." + varName + "=null;" );
		out.untab();
		out.println ( "}" );
    }

    private void generatePreUpdate() {
        try {
            ToolStream ts = getToolStream();

            Entity superclassEntity = null;
            if ( entity.isSubclass() ) {
                superclassEntity = entity.getSuperclassEntity();
            }
            for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext(); ) {
                RelationShip rs = (RelationShip) i.next();
                if ( rs.isReadOnly() || rs.isVirtual() ) {
                    continue;
                }
                // Relationships whose foreign entity is not in the repository produce no code.
                Entity fn = entityRepository.getEntity ( rs.getForeignEntity() );
                if ( fn == null ) {
                    continue;
                }
                Entity ownerEntity = entity;
                if ( rs.isInherited() ) {
                    // An inherited relationship is owned by the superclass entity, so parent and
                    // child checks use that entity.
                    ownerEntity = superclassEntity;
                }

                // Only relationships where this entity is the child are saved here. The referenced
                // parent is written before this row.
                if ( isChild ( ownerEntity, rs ) == true ){
                    String varName = GenUtils.lcaseFirst ( rs.getName() );
                    ts.println ( "if (obj." + varName + " != null ) {" );
                    ts.tab();
                    ts.println("if(useBaseCopies) {");
                    ts.tab();
					ts.println (fn.getClassName() + "DBHome.getInstance().updateRecursive(ctx, obj." + varName + ", true);" );
                    ts.untab();
                    ts.println("} else {");
                    ts.tab();
                    ts.println("obj." + varName + ".updateRecursive();");
                    ts.untab();
                    ts.println("}");
					
					/** Set values for all the mapped columns
					 */
					RelationShip.ColumnMap[]	colMap = rs.getColMap();
					if ( colMap != null ) {
						for ( int j = 0; j < colMap.length; j++ ) {
							RelationShip.ColumnMap cm = colMap[j];
							String pname = cm.getParentName();
							String tval = null;

							//use the parent's attribute if it exists, otherwise a literal value
							if ( fn.getAttribute(pname) != null ) {
								// A parent name that matches an attribute on the foreign entity is
								// read from the child object. Otherwise the name itself is the
								// constant value.
								tval = "obj." + varName + ".get" + pname + "()";
							} else if ( isVoid (pname) ) {
								tval = "\" \"";
							} else {
								tval = "\"" + pname + "\"";
							}
							
							ts.println ( "obj.set" + cm.getName() + "(" + tval +");" );
						}
					}
                    ts.untab();
					ts.println ( "}" );

                }
            }

        } catch ( Exception e ) {
            // Any generator failure is wrapped with the table name, so the failing entity can be
            // identified.
            YFCException yex = new YFCException ( e );
            yex.setAttribute("ErrorGeneratingUpdateRecursive", 
					"in Entity " + entity.getTableName() );
            throw yex;
        }
    }

    private void generatePostUpdate(boolean forHangoffMethod) {
        try {
            ToolStream ts = getToolStream();

            Entity superclassEntity = null;
            if ( entity.isSubclass() ) {
                superclassEntity = entity.getSuperclassEntity();
            }

            for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext(); ) {
                RelationShip rs = (RelationShip) i.next();
                if ( rs.isReadOnly() || rs.isVirtual()) {
                    continue;
                }

                // Only bidirectional relationships are written from the parent side. Every other
                // type is skipped.
                if ( !"Bidirectional".equals(rs.getType()) )
                	continue;

                Entity ownerEntity = entity;
                if ( rs.isInherited() ) {
                    ownerEntity = superclassEntity;
                }
                
                // For an owner that is not a hang-off, the forHangoffMethod flag picks either the
                // hang-off or the non-hang-off relationships, never both. A hang-off owner takes
                // all of them in either call.
                if ((ownerEntity.isHangOff()==false) && 
                		((forHangoffMethod==true && rs.isHangOff()==false) || 
                		(forHangoffMethod==false && rs.isHangOff()==true)) ) {
                	continue;
                }

                if ( isParent ( ownerEntity, rs ) == true ){
                	if ( rs.getCardinality().equals ( "OneToMany" ) ){
                		Entity fe = entityRepository.getEntity ( rs.getEntityName() );
                		
                		String listName = rs.getChildName() + "List";
                		
                		/**Process deletions
						*/
						ts.println ( "if ( obj.getDeleted" + listName + "() != null ) {" );
						ts.tab();
						ts.println ( "for ( Iterator i = obj.getDeleted" + 
                        		listName + "().iterator(); i.hasNext(); ) {" );
						ts.tab();
						// The deleted-list loop declares cobj and the iterator i. The child-list
						// loop below declares its own i in a separate block, so the names do not
						// clash.
						ts.println(fe.getClassName() + "\tcobj= (" + 
                				fe.getClassName() + ")i.next(); " );

                		ManyToManyRelationShip mrs = null;
                		// For many-to-many, only the mapping row linking obj and cobj is deleted.
                		// The child entity itself is left in place.
                		if ( rs instanceof ManyToManyRelationShip ) {
                			mrs = (ManyToManyRelationShip) rs;

                			Entity mapEntity = mrs.getRelationShipEntity();
	                		out.println (mapEntity.getClassName() + " mapEntity = " + mapEntity.getClassName() +".newInstance(ctx);" );
	                		
	                		copyKeysIntoObject( rs.getColMap(), ownerEntity, "obj", "mapEntity");
							copyKeysIntoObject( mrs.getPeerRelation().getColMap(), fe, "cobj", "mapEntity");

							out.println ( "mapEntity.deleteRecursive();" );
                		} else {
                			// The cascade-validation setting is passed from parent to child before
                			// the child is deleted.
                			ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
							ts.println("try{");
                			ts.tab();
                			ts.println("if(useBaseCopies) {");
              			  	ts.tab();
							ts.println(fe.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);");
              			  	ts.untab();
              			  	ts.println("} else {");
              			  	ts.tab();
							ts.println("cobj.deleteRecursive();");
              			  	ts.untab();
              			  	ts.println("}");
                			ts.untab();
							ts.println("}");
							ts.println("catch(YFCException ex){");
							ts.tab();
							// A child delete that fails with YFC_DB_DELETE_OPERATION_FAILED is
							// swallowed, so an already missing row does not stop the parent save.
							// Every other error is rethrown.
							ts.println("if (!YFCDBException.YFC_DB_DELETE_OPERATION_FAILED.equals(ex.getLastErrorCode())){");
							ts.tab();
							ts.println("throw ex;");
							ts.untab();
							ts.println("}");
							ts.untab();
							ts.println("}");
                		}
                		ts.untab();
						ts.println ( "}" ); 
						ts.untab();
                        ts.println ( "}" );
                        
						
	                	ts.println ( "if(obj." + listName + "!= null){");
	                	ts.tab();
                		ts.println( "for ( Iterator i = obj." + listName + 
                        		".iterator(); i.hasNext(); ) {" ); 
                        ts.tab();
                        generateChildListUpdate( fe, rs );
                        ts.untab();
                        ts.println("}");
                        ts.untab();
                        ts.println("}");
                	} else if ( rs.getCardinality().equals ( "OneToOne" ) ) {
						Entity aChild = entityRepository.getEntity ( rs.getEntityName() );
						String name = GenUtils.lcaseFirst ( rs.getChildName() );
						ts.println ( "if (obj." + name + " != null ) {" );
				    	ts.tab();

						// The parent's key columns are copied into the one-to-one child before it
						// is saved or deleted, so the child points at the current parent.
						ts.println ( aChild.getClassName() + "\tcobj = obj." + name +";" );
						copyKeysIntoObject( rs.getColMap(), ownerEntity, "obj", "cobj");

						ts.println("String dbAction = cobj.getDBAction();");
						ts.println("if(useBaseCopies) {");
              			ts.tab();
						ts.println("if( (YFCEntity.YFC_DELETE).equals(dbAction) ) {");
              			ts.tab();
                		ts.println(aChild.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);" );
              			ts.untab();
                        ts.println(" } else { ");
                        ts.tab();
                        ts.println(aChild.getClassName() + "DBHome.getInstance().updateRecursive(ctx, cobj, true);" );
              			ts.untab();
						ts.println("}");
              			ts.untab();
              			ts.println("} else {");
              			ts.tab();
						ts.println("if( (YFCEntity.YFC_DELETE).equals(dbAction) ) {");
              			ts.tab();
                		ts.println("cobj.deleteRecursive();" );
              			ts.untab();
                        ts.println(" } else { ");
                        ts.tab();
                        ts.println("cobj.updateRecursive();" );
              			ts.untab();
						ts.println("}");
                        out.untab();
						out.println ( "}" );
						ts.untab();
						ts.println("}");
                	}
                }
            }

        } catch (Exception e) {
            YFCException yex = new YFCException ( e );
            yex.setAttribute("ErrorGeneratingUpdateRecursive", 
            		" for Entity " + entity.getTableName());
            throw yex;
        }
    }

    private void generateChildListUpdate( Entity fe, RelationShip rs ) {
        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity mapEntity = null;
        if ( rs instanceof ManyToManyRelationShip ) {
        	isManyToMany = true;
        	mrs = (ManyToManyRelationShip) rs;
        	mapEntity = mrs.getRelationShipEntity();

        }
        out.println(fe.getClassName() + " cobj= (" + 
                fe.getClassName() + ")i.next(); " );
        // For many-to-many, the child is saved first, and a mapping row is created only if the
        // child was new before that save. An existing child is assumed to be mapped already.
        if (isManyToMany==true) {
        	out.println ( "boolean isNew = cobj.isNewRecord();" );
			out.println ( "cobj.updateRecursive();" );
			
			out.println ( "if ( isNew ) {" );

            out.tab();
            
            out.println (mapEntity.getClassName() + " mapEntity = " + mapEntity.getClassName() +".newInstance(ctx);" );
			// Mapping keys come from both sides: the parent's columns through rs and the child's
			// columns through the peer relation.
			copyKeysIntoObject( rs.getColMap(), entity, "obj", "mapEntity");
			copyKeysIntoObject( mrs.getPeerRelation().getColMap(), fe, "cobj", "mapEntity");
            
            
			out.println("if(useBaseCopies) {");
			out.tab();
            out.println (mapEntity.getClassName() + "DBHome.getInstance().updateRecursive(ctx, mapEntity, true);" );
            out.untab();
            out.println("} else {");
            out.tab();
           	out.println("mapEntity.updateRecursive();");
           	out.untab();
            out.println("}");
            out.untab();

			out.println ( "}" );
        } else {
			copyKeysIntoObject( rs.getColMap(), entity, "obj", "cobj");

			out.println("if(useBaseCopies) {");
			out.tab();
	        out.println (fe.getClassName() + "DBHome.getInstance().updateRecursive(ctx, cobj, true);" );
           	out.untab();
            out.println("} else {");
            out.tab();
           	out.println("cobj.updateRecursive();");
           	out.untab();
            out.println("}");
        }
    }
    
    /**
     * Emits one dest.setX(...) per column map. When en has the parent attribute, the value is read
     * from source. A void parent name gives a single space, and any other name is used as a string
     * literal.
     */
    private void copyKeysIntoObject( RelationShip.ColumnMap[] colMap, Entity en, 
    								String source, String dest ) {
        if ( colMap != null ) {
            for ( int j = 0; j < colMap.length; j++ ) {
                RelationShip.ColumnMap cm = colMap[j];
				String pname = cm.getParentName();
				String tval = null;
				
				if ( en.getAttribute(pname) != null ) {
					tval = source + ".get" + cm.getParentName() + "()";
				} else if ( isVoid (pname) ) {
					// A single space stands in for a void parent name, so a literal value is
					// always written.
					tval = "\" \"";
				} else {
					tval = "\"" + pname + "\"";
				}
				
                out.println(dest + ".set" + cm.getName() + "(" + tval +");" );
            }
        }
    }

    private void generateUpdate() {
    	boolean setTableType = EntityClassGenerator.canShardRecords (entity) ||
			EntityClassGenerator.needsTableTypeSet(entityRepository, entity);
        ToolStream ts = getToolStream();
		
		ts.println ( "public void updateRecursive(YFCDBContext ctx," + 
            entity.getClassName() + "Base obj) throws YFCDBException {" );
            ts.tab();
            ts.println ( "updateRecursive(ctx, obj, false);" );
            ts.untab();
            ts.println ( "}" );

        ts.println ( "public final void updateRecursive(YFCDBContext ctx," + 
            entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {" );

        ts.tab();

		// Generated guard against re-entry: when object graphs refer back to each other (parent to
		// child and child to parent), a nested updateRecursive on an object already being saved
		// returns at once instead of recursing without end.
		ts.println ( "if ( obj.updateInProgress || obj.updateHangoffInProgress ) {" );
        ts.tab();
        ts.println ( "return;" );
        ts.untab();
        ts.println ( "}" );

		if ( setTableType )	{
			// The partition pushed here is popped in the generated finally block, so every path
			// out of the try leaves the pool resolver's partition stack balanced.
			out.println("String partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getClassName() + ".updateRecursive\");");
		}
        ts.println ( "try {" );
        ts.tab();
        
        if ( setTableType ) {
			out.println("if(obj.getResolvedPool() == null) {");
			out.tab();
			// A single supported table type goes in as a literal fact. With several types, the
			// generated code looks up the table code at run time.
			if (entity.getSupportedTableTypes().length == 1) {
				out.println("ctx.getPoolResolver().addFact(\"TableType\", \""+entity.getSupportedTableTypes()[0]+"\");");
			} else {
				out.println("ctx.getPoolResolver().addFact(\"TableName\", getTableCode());");
			}
			out.untab();
			out.println("} else {");
			out.tab();
			out.println("ctx.getPoolResolver().addColonyPool(obj.getResolvedPool());");
			out.untab();
			out.println("}");
		}
        
		// The flag is set before the pre-update children are saved, so a child that points back to
		// this object stops at the re-entry guard. The finally block clears it even when insert or
		// update throws.
		ts.println("obj.updateInProgress = true;");
        
		// Children this entity depends on are saved before its own insert or update, and the
		// copied columns are set on obj before the row is written.
		generatePreUpdate();

		// With useBaseCopies the row is written from the base copy of obj rather than obj itself,
		// unless obj already is a base copy.
		ts.println(entity.getClassName() + "Base updObj = obj;");
        ts.println("if(useBaseCopies && !obj.isBaseCopy()) {");
        ts.tab();
		ts.println("updObj = obj.getBaseCopy();");
		ts.untab();
        ts.println("}");
        
		ts.println ( "if ( updObj.isNewRecord() ) {" );
        ts.tab();
        ts.println("updObj.setDBContext(ctx);");
		ts.println ( "updObj.insert();" );
        ts.untab();
        ts.println ( "} else {" );
        ts.tab();
		ts.println ( "if (updObj.getDBContext() == null ) {" );
        ts.tab();
		ts.println("updObj.setDBContext(ctx);");
        ts.untab();
		ts.println ( "}" );
		ts.println ( "updObj.update();" );
        ts.untab();
		ts.println ( "}" );

		// Only non-hang-off bidirectional children are handled here (false). Dependent rows are
		// written after the parent row exists.
		generatePostUpdate(false);
		ts.untab();
		ts.println("} finally {");
        ts.tab();
		ts.println("obj.updateInProgress = false;");
		if ( setTableType )	{
			out.println("ctx.getPoolResolver().popPartition(partitionId);");
		}
		ts.untab();
        ts.println("}");
        
        ts.untab();
        ts.println ( "}" );
    }

    /**
     * Reports true when any attribute of the entity is declared with type CLOB.
     */
    private boolean containsClob() {
        for (Iterator i=entity.attributeIterator(); i.hasNext(); ) {
            Attribute col = (Attribute) i.next();
            if ("CLOB".equals(col.getType())) {
                return true;
            }
        }
        
        return false;
    }
	
	/**
	 * Reports true when any attribute of the entity is declared with type BLOB.
	 */
	private boolean containsBlob() {
        for (Iterator i=entity.attributeIterator(); i.hasNext(); ) {
            Attribute col = (Attribute) i.next();
            if ("BLOB".equals(col.getType())) {
                return true;
            }
        }
        return false;
    }

    void generateActualUpdate() {
        boolean hasClob = false;
        boolean hasBlob = false;
        Attribute lockId = entity.getAttribute("LockId");

        out.println("public void updateNoCheck(YFCDBContext ctx," +
                entity.getClassName() + "Base aDBObject) throws YFCDBException {");
        out.tab();
        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return;");
        out.untab();
        out.println("}");

        if (!YFCCommon.isVoid(lockId)) {
            out.println("aDBObject.set" + lockId.getName() +
                    "(YFCEntity.NO_LOCKID);");
        }

        out.println("update(ctx, aDBObject, null);");
        out.untab();
        out.println("}");
        out.println(2);

        if (!YFCCommon.isVoid(lockId)) {
            out.println("/**");
            out.println(" * Updates the record while setting a specific lockid.");
            out.println(" * <p>");
            out.println(" * This method is only intended for use by the CDT, and should");
            out.println(" * <strong>not</strong> be used by normal business logic.");
            out.println(" */");
            out.println("public void updateWithLockid(YFCDBContext ctx," +
                    entity.getClassName() + "Base aDBObject) throws YFCDBException {");
            out.tab();
            out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
            out.tab();
            out.println("return;");
            out.untab();
            out.println("}");

            out.println("Long oldLockid = (Long)aDBObject.getOldValue(" +
                    entity.getClassName() + "Base." + lockId.getName().toUpperCase() + ");");
            out.println("Long newLockid = Long.valueOf(aDBObject.get" + lockId.getName() + "());");
            out.println("if(oldLockid == null) {");
            out.tab();
            out.println("aDBObject.set" + lockId.getName() + "(YFCEntity.NO_LOCKID);");
            out.untab();
            out.println("} else {");
            out.tab();
            out.println("aDBObject.set" + lockId.getName() + "(oldLockid.longValue());");
            out.untab();
            out.println("}");
            out.println("update(ctx, aDBObject, newLockid);");

            out.untab();
            out.println("}");
            out.println(2);
        }

        out.println(
                "public void update(YFCDBContext ctx, YFCEntity aDBObject) throws YFCDBException {");
        out.tab();
        out.println("this.update(ctx, (" + entity.getClassName() + "Base)aDBObject);");
        out.untab();
        out.println("}");
        out.println();

        out.println(
                "public void update(YFCDBContext ctx," + entity.getClassName() +
                        "Base aDBObject) throws YFCDBException {");
        out.tab();
        out.println("if ( aDBObject.getDBContext() == null ){");
        out.tab();
        out.println("aDBObject.setDBContext(ctx);");
        out.untab();
        out.println("}");
        out.println("basicUpdate(ctx, aDBObject);");
        out.untab();
        out.println("}");
        out.println(2);

        out.println(
                "final void update(YFCDBContext ctx," + entity.getClassName() +
                        "Base aDBObject, Long newLockid) throws YFCDBException {");
        out.tab();
        out.println("if ( suppressHistory(ctx, \"update\") ) {");
        out.tab();
        out.println("throw new YFCException(PLTErrorCodes.YCP_UPDATE_WHILE_HISTORY_SUPPRESSED);");
        out.untab();
        out.println("}");

        if (!entity.isHangOff()) {
            out.println("updateHangoffRecursive(ctx, aDBObject);");
        }

        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return;");
        out.untab();
        out.println("}");

        Attribute modifyUserId = entity.getAttribute("ModifyUserId");
        Attribute modifyProgId = entity.getAttribute("ModifyProgId");
        Attribute modifyTS = entity.getAttribute("ModifyTS");

        if (modifyProgId != null) {
            out.println("aDBObject.set" +
                    modifyProgId.getName() + "(ctx.getProgID());");
        }
        if (modifyUserId != null) {
            out.println("aDBObject.set" +
                    modifyUserId.getName() + "(ctx.getUserID());");
        }
        if (!genForUpgradeUtilityClass) {
            if (modifyTS != null) {
                String defaultVal =
                        "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
                if (modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
                    defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
                }
                out.println("aDBObject.set" +
                        modifyTS.getName() + "(" + defaultVal + ");");
            }
        }

        //Invoke DS ( Data Security ) extensionpoint
        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_UPDATE, aDBObject);");
        out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_BEFORE_DB_UPDATE, aDBObject);");
        out.untab();
        out.println("}");


        if (!YFCCommon.isVoid(lockId)) {
            out.println("boolean lockidCheck = aDBObject.get" +
                    lockId.getName() + "() != YFCEntity.NO_LOCKID;");
        }

        out.println();
        out.println("StringBuffer updclause = new StringBuffer();");
        out.println("StringBuffer updclauseLog = new StringBuffer();");

        out.println();

        out.println("getPreparedStatementForUpdate(aDBObject, newLockid, updclause, updclauseLog);");

        out.println();

        out.println("updclause.deleteCharAt(0);");

        out.println();

        out.println("updclause.insert(0,\"update \" + getSQLComment() + \" \" + getTableName() + \"  set \" );");

        out.println("updclause.append(\" WHERE \");");

        out.println("updclauseLog.deleteCharAt(0);");

        out.println();

        out.println("updclauseLog.insert(0,\"update \" + getSQLComment() + \" \" + getTableName() + \"  set \" );");

        out.println("updclauseLog.append(\" WHERE \");");


        if (!YFCCommon.isVoid(lockId)) {
            out.println("if ( lockidCheck ) {");
            out.tab();
            out.println("updclause.append(\" LOCKID = ? \");");
            out.println("updclause.append(\" AND \");");

            out.println();
            //We'll append the log to indicate the Update statement for the old Lock-Id.
            out.println("updclauseLog.append(\" LOCKID = ? \");");
            out.println("updclauseLog.append(\" AND \");");

            out.untab();
            out.println("}");
        }

        StringBuffer sSelect = new StringBuffer();
        String[] pks = entity.getPrimaryKey();
        for (int i = 0; i < pks.length; i++) {
            Attribute col = entity.getAttribute(pks[i]);
            out.println("updclause.append(\"" +
                    col.getColumnName() + "= ? \");");
            out.println("updclauseLog.append(\"" +
                    col.getColumnName() + "= ? \");");
            if (i != pks.length - 1) {
                out.println("updclause.append(\" AND \");");
                out.println("updclauseLog.append(\" AND \");");
            }
            sSelect.append(",aDBObject." + col.getVariableName());
        }

        out.println("String updateLog = updclauseLog.toString();");
        out.println();
        out.println("startTimer(\"" + entity.getClassName() + "DBHome.update\");");
        out.println("sqlLog(updateLog);");
        out.println();

        out.println("java.sql.PreparedStatement pstmt = null;");
        out.println("try {");
        out.tab();

        out.println(
                "pstmt = prepareCall(ctx, aDBObject.getResolvedPool(), updclause.toString());");
        out.println("aDBObject.setResolvedPool(ctx.getLastColonyPool());");
        out.println("int paramIndex = 1;");

        boolean isTS = false;
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute col = (Attribute) i.next();
            if ( col.isVirtual() ) continue;
            String varName = col.getVariableName();
            isTS = col.getName().equalsIgnoreCase("createts") ||
                    col.getName().equalsIgnoreCase("modifyts");

            if ( col.getName().compareToIgnoreCase("CreateTS") == 0 ||
                    col.getName().compareToIgnoreCase("CreateProgId") == 0 ||
                    col.getName().compareToIgnoreCase("CreateUserId") == 0 ||
                    col.isPrimaryKey()) {
                 continue;
            }

            if ( !YFCCommon.isVoid(lockId) && col.getName().
                    compareToIgnoreCase("LockId") == 0 ) {
                out.println(
                        "long lock = newLockid == null ? getNextLockId(aDBObject." +
                                varName + ") : newLockid.longValue();");
                out.println("pstmt.setLong(paramIndex,lock);");
                out.println("paramIndex++ ;");
                out.println("aDBObject.fireLockIdChange(lock);");
            } else if ( col.getJavaType().equals("String") &&
                    !col.getType().equals("CLOB") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if ( aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.VARCHAR);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setString(paramIndex,fixDBStringForPS(aDBObject." +
                            varName + "," + col.isInUpperCaseOnly() + "));");
                    out.untab();
                    out.println("}");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println("pstmt.setString(paramIndex,fixDBStringForPS(aDBObject." +
                            varName + "," + col.isInUpperCaseOnly() + "));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("}");
            } else if ( col.getJavaType().equals("YDate") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (YFCCommon.isVoid(aDBObject." + varName + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("" +
                            "if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YDate.getNullDate().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("YTimestamp") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (YFCCommon.isVoid(aDBObject." + varName + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("YTime") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (aDBObject." + varName + " == null ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("pstmt.setNull(paramIndex, Types.TIMESTAMP);");
                    out.println("paramIndex++ ;");
                } else {
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "pstmt.setTimestamp(paramIndex,new Timestamp(YTimestamp.getNullTimestamp().getTime()));");
                    out.println("paramIndex++ ;");
                    out.untab();
                    out.println("}");
                }
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("pstmt.setTimestamp(paramIndex,new Timestamp(aDBObject." +
                        varName + ".getYTimestamp().getTime()));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("boolean") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setBoolean(paramIndex,aDBObject." + varName + ");");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( "CLOB".equals(col.getType()) ) {
                out.println("if ( aDBObject.flags.get(" +
                        col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.CLOB);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println(
                            "pstmt.setCharacterStream(paramIndex,new java.io.StringReader(aDBObject." +
                                    varName + ")," + "aDBObject." + varName + ".length());");
                    out.untab();
                    out.println("}");
                } else {
                    out.println(
                            "pstmt.setCharacterStream(paramIndex,new java.io.StringReader(aDBObject." +
                                    varName + ")," + "aDBObject." + varName + ".length());");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");
            } else if ( "BLOB".equals(col.getType()) ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if (aDBObject." + varName + " == null ) {");
                out.tab();
                out.println("pstmt.setNull(paramIndex, Types.BLOB);");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("byte[] buf = (byte[]) aDBObject." + varName + ";");
                out.println(
                        "pstmt.setBinaryStream(paramIndex,new java.io.ByteArrayInputStream(buf),buf.length);");
                out.untab();
                out.println("}");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("long") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setLong(paramIndex,aDBObject." + varName + ");");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("Long") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.DECIMAL);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setLong(paramIndex,aDBObject." + varName +
                            ".longValue());");
                    out.untab();
                    out.println("}");
                } else {
                    out.println("pstmt.setLong(paramIndex,aDBObject." + varName +
                            ".longValue());");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("double") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                        varName + "," + col.getDecimalDigits() + "));");
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else if ( col.getJavaType().equals("Double") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                if ( col.isNullable() ) {
                    out.println("if (aDBObject." + varName + " == null ) {");
                    out.tab();
                    out.println("pstmt.setNull(paramIndex, Types.DECIMAL);");
                    out.untab();
                    out.println("} else {");
                    out.tab();
                    out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                            varName + ".doubleValue()," + col.getDecimalDigits() + "));");
                    out.untab();
                    out.println("}");
                } else {
                    out.println("pstmt.setDouble(paramIndex,YFCDoubleUtils.roundOff(aDBObject." +
                            varName + ".doubleValue()," + col.getDecimalDigits() + "));");
                }
                out.println("paramIndex++ ;");
                out.untab();
                out.println("}");

            } else {
                throw new UnsupportedOperationException("Found undefined type [" +
                        col.getJavaType() + "] for Entity [" + entity.getName() +
                        "] for Column name [" + col.getColumnName() + "] having datatype [" +
                        col.getDataType() + "].\n");

            }
        }

        if (!YFCCommon.isVoid(lockId)) {
            out.println("if ( lockidCheck ) {");
            out.tab();
            out.println("pstmt.setLong(paramIndex++,aDBObject." +
                    lockId.getVariableName() + ");");
            out.untab();
            out.println("}");
        }

        for (int i = 0; i < pks.length; i++) {
            Attribute col = entity.getAttribute(pks[i]);
            if ( "NUMBER".equals(col.getType()) ) {
                out.println("pstmt.setLong(paramIndex++,aDBObject." +
                        col.getVariableName() + ");");
            } else {
                out.println(
                        "setStringIntoPS(ctx,aDBObject.getResolvedPool(),pstmt,paramIndex++,aDBObject." +
                                col.getVariableName() + "," + col.isInUpperCaseOnly() + "," +
                                isCharField(col) + " );");
            }
        }

        out.println("int euRetVal = pstmt.executeUpdate();");
        out.println("if ( euRetVal!= 1 ) {");
        out.tab();
        out.println("YFCException yex = new YFCException(YFCDBException.YFC_DB_UPDATE_OPERATION_FAILED);");
        out.println(
                "yex.setAttribute(\"ErrorRelatedMoreInfo\",\"The Statement that was being executed is [\"+updateLog+\"]\");");
        out.println("throw yex;");
        out.untab();
        out.println("}");

        out.println("aDBObject.setFlags(false);");
        if (!YFCCommon.isVoid(lockId)) {
            out.println("aDBObject." + lockId.getVariableName() + " = lock;");
        }
        out.untab();
        out.println("} catch (SQLException ex) { ");
        out.tab();
        out.println(
                " YFCDBException dbex = getYFCException(ctx, ex, ctx.getDBType(this), getTableCode());");
        out.println(" dbex.setSqlStatement(updateLog);");
        out.println("throw dbex;");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("endTimer(\"" +
                entity.getClassName() + "DBHome.update\", updateLog);");
        out.println("closeStatement(pstmt); ");
        out.untab();
        out.println("}");


        if (entity.isAuditRequired()) {
            out.println("try	{");
            out.tab();
            out.println("YFCAuditHandler oAuditHandler = YFCAuditHandler.getInstance();");
            out.println("oAuditHandler.createAuditForUpdatedRecord(ctx, aDBObject, getTableCode() );");
            out.untab();
            out.println("}	catch(Exception e)	{");
            out.tab();
            out.println("throw new YFCException(e);");
            out.untab();
            out.println("}");
        }

        //Manage colony data
        if (entity.getColonyMap() != null) {
            ColonyMap map = entity.getColonyMap();
            String varName = map.getAttribute().getVariableName();
            out.println();
            out.println("String newColonyId = aDBObject.getNewColonyAssignment();");
            out.println("if(!YFCCommon.isVoid(newColonyId)) {");
            out.tab();
            out.println("PLTColonySync.getInstance().manageColonyMap(ctx, \"" + map.getMapType() +
                    "\", aDBObject." + varName + ", newColonyId);");
            out.println("aDBObject.resetNewColonyAssignment();");
            out.untab();
            out.println("}");
        }

        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("YFCExtensionPointRegistry.getInstance().invokeExtensions(ctx, EP_AFTER_DB_UPDATE, aDBObject);");
        out.untab();
        out.println("}");
        out.untab();

        out.println("}");
        out.println(2);


        out.println("/** ");
        out.println("* Updates the record based on the whereclause passed as String");
        out.println("* @param ctx YFCDBContext object");
        out.println("* @param aDBObject  - " + entity.getClassName() +
                "Base object for the entity");
        out.println("* @param pltQryBuilder the where clause as String.");
        out.println("* @return nothing int.");
        out.println("*");
        out.println("*/");
        out.println("public int updateWithWhere(YFCDBContext ctx,"
                + entity.getClassName() +
                "Base aDBObject, PLTQueryBuilder pltQryBuilder) throws YFCDBException {");
        out.tab();
        out.println("return updateWithWhere(ctx, aDBObject, pltQryBuilder, false);");
        out.untab();
        out.println("}");
        out.println(2);

        out.println("public int updateWithWhere(YFCDBContext ctx,"
                + entity.getClassName() +
                "Base aDBObject, PLTQueryBuilder pltQryBuilder, boolean forceLockid) throws YFCDBException {");
        out.tab();
        out.println("if ( suppressHistory(ctx, \"updateWithWhere\") ) {");
        out.tab();
        out.println(
                "throw new YFCException(PLTErrorCodes.YCP_UPDATE_WHILE_HISTORY_SUPPRESSED);");
        out.untab();
        out.println("}");

        out.println("if ( pltQryBuilder != null  ) {");
        out.tab();
        out.println("pltQryBuilder = pltQryBuilder.clone();");
        out.untab();
        out.println("}");

        if (!entity.isHangOff()) {
            out.println("updateHangoffRecursive(ctx, aDBObject);");
        }

        out.println("if ( aDBObject == null || !aDBObject.hasChanged() ) {");
        out.tab();
        out.println("return 0;");
        out.untab();
        out.println("}");

        if (modifyProgId != null) {
            out.println("aDBObject.set" +
                    modifyProgId.getName() + "(ctx.getProgID());");
        }
        if (modifyUserId != null) {
            out.println("aDBObject.set" +
                    modifyUserId.getName() + "(ctx.getUserID());");
        }
        if (!genForUpgradeUtilityClass) {
            if (modifyTS != null) {
                String defaultVal =
                        "YTimestamp.newTimestamp(ctx.getDBDate().getTime())";
                if (modifyTS.getJavaType().equalsIgnoreCase("YDate")) {
                    defaultVal = "YDate.newDate(ctx.getDBDate().getTime())";
                }
                out.println("aDBObject.set" +
                        modifyTS.getName() + "(" + defaultVal + ");");
            }
        }

        //Invoke DS ( Data Security ) extensionpoint
        out.println("if(!DISABLE_EXTENSIONS) {");
        out.tab();
        out.println("invokeDataSecurityExtensions(ctx,YFCDSExtensionPointRegistry.DS_EP_BEFORE_UPDATE_WITH_WHERE,pltQryBuilder);");
        out.untab();
        out.println("}");

        if (!YFCCommon.isVoid(lockId)) {
            out.println("boolean lockidCheck = aDBObject.get" +
                    lockId.getName() + "() != YFCEntity.NO_LOCKID;");
        }
        out.println("StringBuffer updclause = new StringBuffer();");
        out.println("List    clobList = null;");
        out.println("List blobList= null;");
        out.println("int euRetVal=0;");
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute col = (Attribute) i.next();
            if ( col.isVirtual() ) continue;
            String varName = col.getVariableName();
            isTS = col.getName().equalsIgnoreCase("createts") ||
                    col.getName().equalsIgnoreCase("modifyts");

            if ( col.getName().equalsIgnoreCase("LockId")) {
                out.println("if(forceLockid) {");
                out.tab();
            }

            if ( col.getName().compareToIgnoreCase("CreateTS") == 0 ||
                    col.getName().compareToIgnoreCase("CreateProgId") == 0 ||
                    col.getName().compareToIgnoreCase("CreateUserId") == 0 ||
                    col.isPrimaryKey()) {
                // creation columns and primary keys are never updated
            } else if ( col.getJavaType().equals("String") &&
                    !"CLOB".equals(col.getType()) ) {

                if ( col.isNullable() ) {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                    out.tab();
                    out.println(
                            "updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("if ( aDBObject." + varName + "==null) {");
                    out.tab();
                    out.println("updclause.append(\" null \");");
                    out.untab();
                    out.println("}");
                    out.println("else {");
                    out.tab();
                    out.println("updclause.append('\\'');");
                    out.println(
                            "updclause.append(fixDBString(aDBObject." + varName + "," +
                                    col.isInUpperCaseOnly() + "));");
                    out.println("updclause.append('\\'');");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.println("}");
                    out.tab();
                    out.untab();

                } else {

                    out.println("if ( aDBObject.flags.get(" +
                            col.getFlagId() + ") ) {");
                    out.tab();
                    out.println("if ( aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println(
                            "updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("updclause.append('\\'');");
                    out.println("if ( aDBObject." + varName + ".length() != 0 ){ ");
                    out.tab();
                    out.println(
                            "updclause.append(fixDBString(aDBObject." + varName + "," +
                                    col.isInUpperCaseOnly() + "));");
                    out.untab();
                    out.println("}else{");
                    out.tab();
                    out.println("updclause.append(' ');");
                    out.untab();
                    out.println("}");
                    out.println("updclause.append('\\'');");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.println("}");
                }
            } else if ( col.getJavaType().equals("YDate") ||
                    col.getJavaType().equals("YTimestamp") ||
                    col.getJavaType().equals("YTime") ) {

                if ( col.isNullable() ) {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ")) {");
                    out.tab();
                    out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("if ( YFCCommon.isVoid(aDBObject." + varName +
                            ")) {");
                    out.tab();
                    out.println("updclause.append(\" null \");");
                    out.untab();
                    out.println("}");
                    out.println("else {");
                    out.tab();
                    out.println("updclause.append(" +
                            "formatTimestamp(aDBObject." + varName + "));");
                    out.untab();
                    out.println("}");
                    out.untab();
                    out.tab();
                    out.untab();

                } else {
                    out.println("if ( aDBObject.flags.get(" + col.getFlagId() +
                            ") &&  aDBObject." + varName + " != null ) {");
                    out.tab();
                    out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                    out.println("updclause.append(" +
                            "formatTimestamp(aDBObject." + varName + "));");
                    out.untab();
                }
                out.println("}");

            } else if ( col.getType().equals("boolean") ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println(
                        "updclause.append('\\'');" +
                                "updclause.append(aDBObject." + varName + "?'1':'0');" +
                                "updclause.append('\\'');");
                out.untab();
                out.println("}");

            } else if ( "CLOB".equals(col.getType()) ) {
                hasClob = true;
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if ( aDBObject." + varName + " != null ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + ".length() != 0 ) {");
                out.tab();
                out.println("updclause.append('?');");
                out.println("if ( clobList == null ) clobList = new ArrayList();");
                out.println("clobList.add(aDBObject." + varName + ");");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append('\\'');");
                out.println("updclause.append(' ');");
                out.println("updclause.append('\\'');");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else if ( "BLOB".equals(col.getType()) ) {
                hasBlob = true;
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("if ( aDBObject." + varName + " != null ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + ".length != 0 ) {");
                out.tab();
                out.println("updclause.append('?');");
                out.println("if ( blobList == null ) blobList = new ArrayList();");
                out.println("blobList.add(aDBObject." + varName + ");");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append('\\'');");
                out.println("updclause.append(' ');");
                out.println("updclause.append('\\'');");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");
            } else if ( col.isNullable() &&
                    ("Double".equals(col.getJavaType()) || "Long".equals(col.getJavaType())) ) {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                out.println("if ( aDBObject." + varName + "==null) {");
                out.tab();
                out.println("updclause.append(\" null \");");
                out.untab();
                out.println("} else {");
                out.tab();
                if ( "Double".equals(col.getJavaType()) ) {
                    out.println(
                            "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                    ".doubleValue()," + col.getDecimalDigits() + "));");
                } else {
                    out.println("updclause.append(aDBObject." + varName + ");");
                }
                out.untab();
                out.println("}");
                out.untab();
                out.println("}");

            } else {
                out.println("if ( aDBObject.flags.get(" + col.getFlagId() + ") ) {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = \");");
                if ( "DOUBLE".equalsIgnoreCase(col.getJavaType()) ) {
                    if ( "Double".equals(col.getJavaType()) ) {
                        out.println(
                                "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                        ".doubleValue()," + col.getDecimalDigits() + "));");
                    } else {
                        out.println(
                                "updclause.append(YFCDoubleUtils.roundOff(aDBObject." + varName +
                                        "," + col.getDecimalDigits() + "));");
                    }
                } else {
                    out.println("updclause.append(aDBObject." + varName + ");");
                }
                out.untab();
                out.println("}");
            }

            if ( col.getName().equalsIgnoreCase("LockId")) {
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("updclause.append(\"," + col.getColumnName() + " = " + col.getColumnName()+ " + 1\");");
                out.untab();
                out.println("}");
            }

        }
        out.println("updclause.deleteCharAt(0);");
        out.println();
        out.println();
        out.println("updclause.insert(0,\"update \"+getSQLComment()+\" \"+getTableName()+\"  set \" );");
        out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
        out.tab();
        out.println("updclause.append(pltQryBuilder.getWhereClause());");
        out.untab();

        out.println("startTimer(\"" + entity.getClassName() + "DBHome.update\");");
        out.println("sqlLog(updclause);");


        if ( !hasClob && !hasBlob ) {
            out.println("PreparedStatement pstmt = null;");
            out.println("try {");
            out.tab();
            out.println("pstmt = prepareCall(ctx,aDBObject.getResolvedPool(),updclause.toString());");
            out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
            out.tab();
            out.println("super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues());");
            out.untab();
            out.println("euRetVal = pstmt.executeUpdate();");
        } else {
            out.println("PreparedStatement pstmt = null;");
            out.println("try {");
            out.tab();
            out.println("pstmt = prepareCall(ctx,null,updclause.toString());");
            out.println("if ( clobList != null ) {");
            out.tab();
            out.println("for ( int i =0; i < clobList.size(); i++ ) {");
            out.tab();
            out.println("String str = (String)clobList.get(i);");
            out.println(
                    "pstmt.setCharacterStream(i+1,new java.io.StringReader(str),str.length());");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            out.println("if ( blobList != null ) {");
            out.tab();
            out.println("for ( int i =0; i < blobList.size(); i++ ) {");
            out.tab();
            out.println("byte[] buf = (byte[])blobList.get(i);");
            out.println(
                    "pstmt.setBinaryStream(i+1,new java.io.ByteArrayInputStream(buf),buf.length);");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
            // The builder's values follow the CLOB and BLOB placeholders of the SET list.
            out.println("if(!YFCCommon.isVoid(pltQryBuilder))");
            out.tab();
            out.println("super.setObjectsIntoPS(ctx, pstmt, pltQryBuilder.getColumnValues(), (clobList == null ? 0 : clobList.size()) + (blobList == null ? 0 : blobList.size()));");
            out.untab();
            out.println("euRetVal = pstmt.executeUpdate();");
        }

        out.println("aDBObject.setFlags(false);");
        out.untab();
        out.println("} catch (SQLException ex) { ");
        out.tab();
        out.println(
                " YFCDBException dbex = getYFCException(ctx,ex,ctx.getDBType(this),getTableCode());");
        out.println(" dbex.setSqlStatement(updclause.toString());");
        out.println("throw dbex;");
        out.untab();
        out.println("} finally {");
        out.tab();
        out.println("endTimer(\"" +
                entity.getClassName() + "DBHome.update\",updclause.toString());");
        out.println("closeStatement(pstmt); ");
        out.untab();
        out.println("}");
        out.untab();

        out.println("return euRetVal;");
        out.println("}");
        out.println(2);
    }  
  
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
  if(!YFCCommon.isVoid(lockId)) {
    // A checked lock id that matches no row (changed by another writer or gone) fails as update does.
    out.println( "if ( stmt.executeUpdate() == 0 && lockidCheck ) {" );
    out.tab();
    out.println("YFCException yex = new YFCException(YFCDBException.YFC_DB_UPDATE_OPERATION_FAILED);");
    out.println("yex.setAttribute(\"ErrorRelatedMoreInfo\",\"The Statement that was being executed is [\"+deleteStmt+\"]\");");
    out.println("throw yex;");
    out.untab();
    out.println( "}" );
  } else {
  out.println( "if ( stmt.execute() ) {" );
  out.tab();
  out.untab();
  out.println( "}" );
  }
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

    
    /**
     * Emits a MessageFormat field plus a selectWith<name> or listWith<name> method. The method
     * fills the where-clause pattern from the custom method's parameters and delegates to
     * selectWithWhere or listWithWhere.
     */
    private void generateOldCustomMethod (CustomMethod cm) {
    	String name = cm.getName();
    	List params = cm.getParams();
    	// The where clause is copied verbatim into a Java string literal. A double quote or
    	// backslash in it would break the generated source.
    	out.println( "MessageFormat wc" + name + " = new MessageFormat(\"" + cm.getWhereClause() + "\");");
        // Any type other than "select" gets a list signature. Only "list" gets the extra count
        // parameter, and the return statement builds its call name from the type, so an unexpected
        // type still produces a call to <type>WithWhere.
        if ("select".equals(cm.getType()) ) {
        	out.println("public " + entity.getClassName() +" selectWith"+name+"(YFCDBContext ctx,");
        }
        else {
        	out.println("public List listWith"+name+"(YFCDBContext ctx,");
        	
        }
     
    	out.tab();
    	out.tab();
    	// The comma is written before every parameter except the first, so an empty parameter list
    	// gives "(YFCDBContext ctx," followed directly by ")", which is not valid Java. A list
    	// method with no parameters yields "ctx,,int count".
    	for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println( (i!=0?"," : "") + p.getType() + "  " + p.getName());
    	}
        if ("list".equals(cm.getType()) )
       		out.println(",int count");

    	out.untab();
    	out.println(") {");
    	out.untab();

    	out.tab();
    	out.println("Object[] args = new Object[] { ");
    	out.tab();
        for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println( (i!=0?"," : "") + p.getName());
    	}
        out.untab();
    	out.println("};");
        // Args are indexed by parameter position, so placeholder {i} in the where clause must
        // match the i-th declared parameter.
        for (int i=0; i< params.size(); i ++) {
    		CustomMethod.Param p= (CustomMethod.Param) params.get(i);
    		out.println("if ( isNull(args["+i+"]) ) ");
    		out.tab();
    		// When a value is null the placeholder is filled with the parameter's column name
    		// rather than a literal. For example, "COL = {0}" with a null arg becomes "COL = COL",
    		// which is true for every row whose COL is not null.
    		out.println("args["+i+"] = \""+p.getColumnName()+"\";");
    		out.untab();
    		out.println("else {");
    		out.tab();
         	if ("YDate".equals(p.getType())) {
        		out.println("args["+i+"] = \"\" + formatTimestamp((YDate)args["+i+"]) +\"\";");
         	}
         	else if ("YTimestamp".equals(p.getType()) ) {
    	   		out.println("args["+i+"] = \"\" + formatTimestamp((YTimestamp)args["+i+"]) +\"\";");
         	}
         	else if ("YTime".equals(p.getType()) ) {
    	   		out.println("args["+i+"] = \"\" + formatTimestamp((YTime)args["+i+"]) +\"\";");
         	}
       		else {
        		// Non-date values are quoted as SQL string literals, with each single quote
        		// doubled: O'Brien becomes 'O''Brien'.
        		out.println("args["+i+"] = \"\'\" + String.valueOf(args["+i+"]).replace(\"\'\", \"\'\'\")+\"\'\";");
        	} 
    		out.untab();
    		out.println("}");
    		
    		
    	}
    	out.println("String whereClause = wc"+name + ".format(args);" );
    
    	out.println("return "+cm.getType()+"WithWhere(ctx,whereClause"+   ("list".equals(cm.getType())?",count":"") +");");
    	out.untab();
    	out.println("}");
    	
    	
    }

    /**
     * Only emitted for the plain where clause, never for the intersect variant; it runs after the
     * Intersect handling.
     */
    private void generateComplexQueryWC() {
		out.println();

		out.println("addAdvancedWhereClause(sbuf, element, tableCode);");

		out.println();
    }

    /**
     * Emits a method that builds a where-clause fragment from an input element. The flag notFirst
     * in the emitted code tracks whether sbuf already holds a condition, so each helper can decide
     * whether to prepend a join operator.
     */
    private void generateGetWC(String funcName, String conditionOp, boolean isWhereClause){

        out.println("public  String  "+funcName+"(YFCElement " +
                "element,String tableCode) {");
        out.tab();
        out.println("StringBuffer sbuf = new StringBuffer();");
        out.println("boolean notFirst = false;");

        {
            // write the attribute queries
            for ( Iterator j = entity.attributeIterator();
                    j.hasNext(); ) {
                Attribute attr = (Attribute) j.next();

                // Excluded attributes are checked before the group and virtual tests, so they are
                // reported even if they belong to a group.
                if (attr.isExcludeFromQuery())
	            	out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName()+"\" ); ");
	            else if (attr.getXMLGroup() == null && !attr.isVirtual() && !attr.isExtended()) {
	            	// Only top-level, non-virtual, non-extended attributes are handled here.
	            	// Grouped ones go into the per-group methods, and extended ones into
	            	// generateGetExtendedWC.
	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {

	            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
	            			// Attributes that do not allow querying get a compression validation
	            			// call instead of a condition.
	            			if (attr.isQueryAllowed()) {
		            		    Attribute shadowattr = attr.getCaseInsensitiveAttribute();
		            		    String shadow = "null";
		            		    if (shadowattr != null)
		            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
	            			    out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            					  "\""+attr.getName()+"\","+
	            					  "\""+attr.getXMLName()+"\","+
	            					  "element,"+
	            					  "\""+conditionOp+"\","+
	            					  "\""+attr.getColumnName()+"\","+
	            					  ""+attr.isConfiguredForTS()+","+
	            					  "\""+attr.getTSIndexName()+"\","+
	            					  ""+attr.isNullable()+","+
	            					  ""+"notFirst"+","+
	            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
	            					  ""+shadow+","+
		            				  ""+attr.isInUpperCaseOnly()+");" );
			            		}
			            		else 
			            			out.println("validateCompressionAttribute(element,\"" + attr.getXMLName()+"\" ); ");
	            		}
	            		else {
	            			System.out.println(attr.getJavaType());
	            			genGetWC(attr,"element",conditionOp);
	            		}

	            	}
					else if ("YTime".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForYTime(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );

	            	}
	            	else if ("YTimestamp".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForDates(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );

	            	}
					else if ("YDate".equalsIgnoreCase(attr.getJavaType())) {
	            		out.println("notFirst = addWhereClauseForDates(" +
	            				""+false+", " +
	            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            		  "\""+attr.getXMLName()+"\","+
	            		  "element,"+
	            		  "\""+conditionOp+"\","+
	            		  "\""+attr.getColumnName()+"\","+
	            		  ""+attr.isConfiguredForTS()+","+
	            		  ""+attr.isNullable()+","+
	            		  ""+"notFirst"+");" );


	            	}
	            	else {
	            		System.out.println(attr.getJavaType());
	            		genGetWC(attr,"element",conditionOp);

	            	}
	            }
              
            }
        }       
        
        {
            // write the group queries
            for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
                String groupName = (String) i.next();
                // Group helpers append straight into sbuf, so they run after the top-level
                // attributes and before the Intersect clause.
                if (isWhereClause)
                	out.println("getWhereClauseFor"+groupName+"Group(sbuf, element, tableCode);");
                else
                	out.println("getIntersectWhereClauseFor"+groupName+"Group(sbuf, element, tableCode);");
                out.println();
            }
        }
        
        
        if(isWhereClause) {
        	
	        {  
	        	//Intersect clause
	        	
		        out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
		        out.println("if (intersect !=null){");
		        out.tab();
		        out.println("String sIntersectWith = getIntersectingClause(intersect,tableCode);");
		        out.println("if (!isVoid(sIntersectWith)){");
		        out.tab();
		        out.println("if (notFirst){");
		        out.tab();
		        out.println("sbuf.append(\" AND \").append( sIntersectWith ).append(\" \");");
		        out.untab();
		        out.println("}");
		        out.println("else{");
		        out.tab();
		        out.println("sbuf.append(\" \").append( sIntersectWith ).append(\" \");");
		        out.println("notFirst=true;");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");   		
	        }
      
        }
        
        if (isWhereClause) {
        	generateComplexQueryWC();
        }

        // The fragment is parenthesised only when non-empty, so an element with no criteria yields
        // an empty string, not "(  )".
        out.println("if ( sbuf.length() > 0 )  { ");
        out.tab();
        out.println("sbuf.insert(0,\" ( \");");
        out.println("sbuf.append(\" ) \");");
        out.untab();
        out.println("}");

        // A parent entity with hang-off children wraps its fragment in a query-builder node so
        // that child conditions can be attached. The WHERE keyword is then stripped from the
        // builder output so the method still returns only the condition text.
        if (!entity.isHangOff() && entity.hasHangoff()) {
        	if (entity.isHasHistory()) {
        		out.println("YFCQueryBuilder.EntityNode retVal = null;");
        		// History tables are chosen at run time by a table code ending in "_H", which
        		// swaps in the history table name as both table and alias.
        		out.println("if(getTableCode().endsWith(\"_H\")){");
        		out.tab();
                
        		out.println("retVal = new YFCQueryBuilder.EntityNode(\"" +
        				entity.getTableName()+"_H"+" "+
        				entity.getTableName()+"_H"+"\", sbuf.toString(), null);");
        		
        		out.untab();
        		
            	out.println("}else{");
            	out.tab();
                
            	out.println("retVal = new YFCQueryBuilder.EntityNode(\"" +
            			entity.getTableName()+" "+
            			entity.getTableName()+"\", sbuf.toString(), null);");
            	
            	out.untab();
            	out.println("}");
        	} else {
                out.println("YFCQueryBuilder.EntityNode retVal = " +
                		"new YFCQueryBuilder.EntityNode(\"" +
                		entity.getTableName()+" "+
                				entity.getTableName()+"\", sbuf.toString(), null);");
        	}
        	
        	if(isWhereClause) {
        		// Must run after retVal is declared, because the emitted hang-off code calls
        		// retVal.addChild.
        		generateGetWCForHanoff();
        	}
            
            out.println("YFCQueryBuilder qb = new YFCQueryBuilder();");
            out.println("String sWhere = qb.getWhereClause(retVal);");
            out.println("int iIndex = sWhere.indexOf(\"WHERE\");");
            out.println("if(iIndex == -1)\t{");
            out.tab();
            out.println("return sWhere;");
            out.untab();
            out.println("}\telse\t{");
            out.tab();
            // 5 is the length of "WHERE"; the text after the keyword is returned.
            out.println("return sWhere.substring(iIndex + 5);");
            out.untab();
            out.println("}");
        }
		else {
		 	out.println("return sbuf.toString();");
		}
        out.untab();
        out.println("}");
        
        // write the group queries
        for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
            String groupName = (String) i.next();
            if (isWhereClause)
            	out.println("protected void getWhereClauseFor"+groupName+"Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
            else
            	out.println("protected void getIntersectWhereClauseFor"+groupName+"Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
            out.tab();
            out.println("YFCElement "+ groupName + "Node =" +
            			" element.getChildElement(\"" + groupName + "\");");
            out.println("if ( " + groupName + "Node != null ) {");
            out.tab();

            // A group's conditions follow any conditions already in sbuf, so notFirst starts true
            // whenever sbuf is non-empty.
            out.println("boolean notFirst = (sbuf.length() == 0) ? false : true;");
            {
                // write the attribute queries
                for ( Iterator j = entity.attributeIterator();
                      j.hasNext(); ) {
                    Attribute attr = (Attribute) j.next();
                	
                	if (attr.isExcludeFromQuery())
		            	out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName()+"\" ); ");
		            else if (groupName.equals( attr.getXMLGroup() ) && !attr.isVirtual() ) {

	            		// Unlike the top-level loop, grouped attributes get no query-allowed
	            		// check, and grouped date or time types all fall through to genGetWC.
	            		if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {
		            		
		            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
			            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
			            		String shadow = "null";
			            		if (shadowattr != null)
		            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
		            			out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
		            					  "\""+attr.getName()+"\","+
		            					  "\""+attr.getXMLName()+"\","+
		            					  groupName+"Node,"+
		            					  "\""+conditionOp+"\","+
		            					  "\""+attr.getColumnName()+"\","+
		            					  ""+attr.isConfiguredForTS()+","+
		            					  "\""+attr.getTSIndexName()+"\","+
		            					  ""+attr.isNullable()+","+
		            					  ""+"notFirst"+","+
		            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
		            					  ""+shadow+","+
		            					  ""+attr.isInUpperCaseOnly()+");" );
			            		} 
		            		else 
		            			genGetWC(attr,groupName+"Node",conditionOp);
		            		
	            		}
	            		else
	            			genGetWC(attr,groupName+"Node",conditionOp);
		            }
                
                }
            }  

            out.untab();
            out.println("}");
            out.untab();
            out.println("}");
        }
    }


    /**
     * Emits code that, under an Extn child element, adds one query-builder child node per
     * qualifying hang-off relationship to retVal.
     */
    private void generateGetWCForHanoff() {

        out.println();

        out.println("YFCElement eHangoff = element.getChildElement(\"Extn\");");
        out.println("if(eHangoff != null)\t{");
        out.tab();

        for (Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
            // for each relationship
            RelationShip rs = (RelationShip) i.next();
            // Virtual relationships and non-hang-off relationships are skipped.
            if (rs.isVirtual() || !rs.isHangOff())
            	continue;
            Entity child = entityRepository.getEntity(rs.getEntityName());
            
        	/*
        	 * Only bidirectional one-to-many relationships in which
        	 * this entity is the parent are added to the query.
        	 */
        	if ( isParent(entity,rs) &&
        			"Bidirectional".equals(rs.getType()) &&
          		rs.getCardinality().equals("OneToMany")) {        
                	
		        out.println("YFCElement " + rs.getChildListXMLName() + "= eHangoff.getChildElement(\"" 
		        				+ rs.getChildListXMLName() +"\");");
		        out.println("if(" + rs.getChildListXMLName() + "!= null)\t{");
		        out.tab();
		        out.println("YFCElement " + rs.getChildXMLName() + " = "+rs.getChildListXMLName()+".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
		
		        out.println("if ( " + rs.getChildXMLName() + " != null ) {");
		        out.tab();
		
		        // The child's history table is used when the child entity has history, with its
		        // condition taken from the child's _HDBHome class.
		        if (child.isHasHistory()) {
		        	out.println("YFCQueryBuilder.EntityNode " +
		        			rs.getChildXMLName() + "Node = null;");
		        	out.println("if(getTableCode().endsWith(\"_H\")){");
		        	out.tab();
		        	out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\"" + 
		        			child.getTableName()+"_H"+" "+ 
		        			child.getTableName()+"_H"+"\", "+
		        			child.getClassName() +
		        			"_HDBHome.getInstance().getWhereClause(" + 
		        			rs.getChildXMLName() +" ),null);");
		        	out.untab();
		        	out.println("}else{");
		        	out.tab();
		        	out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""+
		        			child.getTableName() + " " +
		        			child.getTableName() + "\", " +
		        			child.getClassName() +
		        			"DBHome.getInstance().getWhereClause(" + 
		        			rs.getChildXMLName() +" ),null);");
		        	out.untab();
		        	out.println("}");
		        	
		        }
		        else out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""+
		    			child.getTableName() + " " +
		    			child.getTableName() + "\", " +
		    			child.getClassName() +
		    			"DBHome.getInstance().getWhereClause(" + 
		    			rs.getChildXMLName() +" ),null);");
		                
		        // Both join texts are computed even when only one is emitted. They are embedded in
		        // string literals, so they must not contain double quotes.
		        String relWC = getWhereClauseForRelationship(rs,child,entity);
		        String relWCForHist = getWhereClauseForRelationshipForHistory(rs,child,entity);
		        
		        // Table name and join are switched on the parent's history flag, independently of
		        // the child's history flag.
		        if (entity.isHasHistory()) {
		        	out.println("if(getTableCode().endsWith(\"_H\")){");
		        	out.tab();
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "_HDBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWCForHist +"\");" );
		        	out.untab();
		        	out.println("}else{");
		        	out.tab();
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "DBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWC +"\");" );
		        	out.untab();
		        	out.println("}");	
		        }	
		        else {
		        	out.println(rs.getChildXMLName()+"Node" + ".setTableName(" + child.getClassName() + "DBHome.getInstance().getTableName());" );
		        	out.println(rs.getChildXMLName()+"Node" + ".setRelationShip(" + "\"" + relWC +"\");" );
		        }

		        out.println("retVal.addChild(" + rs.getChildXMLName()+"Node);" );

		        out.untab();
		        out.println("}");
		
		        out.untab();
		        out.println("}");
        	}
        }        
        
        out.untab();
        out.println("}");
        out.println();
    }
    
    /**
     * Same structure as generateGetWC, but restricted to extended attributes. Excluded-from-query
     * attributes get no special handling, and only a group named Extn (in any case) is scanned.
     */
    private void generateGetExtendedWC(String funcName, String conditionOp, boolean isWhereClause) {

        out.println("public  String  "+funcName+"(YFCElement " +
                "element,String tableCode) {");
        out.tab();
        out.println("StringBuffer sbuf = new StringBuffer();");
        out.println("boolean notFirst = false;");

        {
            // write the attribute queries
            for ( Iterator j = entity.attributeIterator();
                    j.hasNext(); ) {
                Attribute attr = (Attribute) j.next();
               
                if (attr.getXMLGroup() == null && !attr.isVirtual() && attr.isExtended()) {
	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) { 

	            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
		            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
		            		String shadow = "null";
		            		if (shadowattr!=null)
		            			shadow = "\""+shadowattr.getColumnName()+"\"";
		            		out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
	            					  "\""+attr.getName()+"\","+
	            					  "\""+attr.getXMLName()+"\","+
	            					  "element,"+
	            					  "\""+conditionOp+"\","+
	            					  "\""+attr.getColumnName()+"\","+
	            					  ""+attr.isConfiguredForTS()+","+
	            					  "\""+attr.getTSIndexName()+"\","+
	            					  ""+attr.isNullable()+","+
	            					  ""+"notFirst"+","+
	            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
	            					  ""+shadow+","+
		            				  ""+attr.isInUpperCaseOnly()+");" );
	            		}
	            		else 
	            			genGetWC(attr,"element",conditionOp);
	            	}
					
	            	else {
	            		genGetWC(attr,"element",conditionOp);

	            	}
	            }
                
            }
        }       
        

        {
            // write the group queries
            for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
                String groupName = (String) i.next();
                if ("Extn".equalsIgnoreCase(groupName)) {
                	out.println("YFCElement "+ groupName + "Node =" +
                	" element.getChildElement(\"" + groupName + "\");");
	                out.println("if ( " + groupName + "Node != null ) {");
	                out.tab();

	                {
	                    // write the attribute queries
	                    for ( Iterator j = entity.attributeIterator();
	                          j.hasNext(); ) {
	                        Attribute attr = (Attribute) j.next();
	                        if (groupName.equals( attr.getXMLGroup() ) && !attr.isVirtual() && attr.isExtended()) {
	
	            	            	if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long") || attr.getJavaType().equalsIgnoreCase("double")) {
			            		
			            		if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration){
				            		Attribute shadowattr = attr.getCaseInsensitiveAttribute();
				            		String shadow = "null";
			            		    if (shadowattr != null)
			            		    	shadow = "\""+shadowattr.getColumnName()+"\"";
				            		out.println("notFirst = addWhereClauseForNonDateDT(\""+attr.getJavaType()+"\",tableCode,sbuf, "+
			            					  "\""+attr.getName()+"\","+
			            					  "\""+attr.getXMLName()+"\","+
			            					  groupName+"Node,"+
			            					  "\""+conditionOp+"\","+
			            					  "\""+attr.getColumnName()+"\","+
			            					  ""+attr.isConfiguredForTS()+","+
			            					  "\""+attr.getTSIndexName()+"\","+
			            					  ""+attr.isNullable()+","+
			            					  ""+"notFirst"+","+
			            					  ""+attr.isCaseInsensitiveSearchEnabled()+","+
			            					  ""+shadow+","+
				            				  ""+attr.isInUpperCaseOnly()+");" );
			            		} 
			            		else 
			            			genGetWC(attr,groupName+"Node",conditionOp);
	            		}
			            else if ("YTime".equalsIgnoreCase(attr.getJavaType())) {
		            		// This emitted call reads from element, not from the Extn node,
		            		// although the attribute belongs to the Extn group.
		            		out.println("notFirst = addWhereClauseForYTime(" +
		            				""+false+"," +
		            				"\""+attr.getJavaType()+"\",tableCode,sbuf, "+
		            		  "\""+attr.getXMLName()+"\","+
		            		  "element,"+
		            		  "\""+conditionOp+"\","+
		            		  "\""+attr.getColumnName()+"\","+
		            		  ""+attr.isConfiguredForTS()+","+
		            		  ""+attr.isNullable()+","+
		            		  ""+"notFirst"+");" );
		            	}
		            	else 
		            		genGetWC(attr,groupName+"Node",conditionOp);
	            	}
	                
	                }
	            }      	
	
	            out.untab();
	            out.println("}");
            }
            }
        }


        
        if(isWhereClause) {
        	
	        {  
	        	//Intersect clause
	        	
		        out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
		        out.println("if (intersect !=null){");
		        out.tab();
		        // Uses the extended intersecting clause, so Intersect criteria are resolved
		        // against extended attributes.
		        out.println("String sIntersectWith = getExtendedIntersectingClause(intersect,tableCode);");
		        out.println("if (!isVoid(sIntersectWith)){");
		        out.tab();
		        out.println("if (notFirst){");
		        out.tab();
		        out.println("sbuf.append(\" AND \").append( sIntersectWith ).append( \" \");");
		        out.untab();
		        out.println("}");
		        out.println("else{");
		        out.tab();
		        out.println("sbuf.append(\" \").append(sIntersectWith ).append( \" \");");
		        out.println("notFirst=true;");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");
		        out.untab();
		        out.println("}");   		
	        }
	        
        }
        
        
        out.println("if ( sbuf.length() > 0 )  { ");
        out.tab();
        out.println("sbuf.insert(0,\" ( \");");
        out.println("sbuf.append(\" ) \");");
        out.untab();
        out.println("}");
        
        // The extended variant never builds hang-off nodes; it always returns the bare
        // parenthesised fragment.
        out.println("return sbuf.toString();");
        
        
        out.untab();
        out.println("}");
    }

	/**
	 * Emits the where-clause fragment for one attribute of the XML element named nodeName, joined
	 * to earlier fragments with conditionOp. The emitted code expects sbuf, notFirst, tableCode
	 * and isHintNeeded to be in scope.
	 */
	private void genGetWC(Attribute attr, String nodeName, String conditionOp) {
        String aname = attr.getName();
        String xmlName = attr.getXMLName();
        boolean isNullable = attr.isNullable();
        if(attr.isCaseInsensitiveSearchEnabled()) {
        	// Only declared when case-insensitive search is enabled; the later mode checks refer
        	// to this variable, so the two conditions must stay paired.
        	out.println("String " + aname + "Column = \"" + attr.getColumnName() +"\";");
        	out.println("String " + aname + "CaseInsensitiveSearchMode = getCaseInsensitiveSearchMode(" + aname + "Column);");
        }
        if ("YDate".equals(attr.getJavaType())) {
            // Date, timestamp and time values are parsed into typed objects first, so the value
            // bound into SQL is the formatted timestamp string and not the raw XML text.
            out.println("YDate " + aname + "Value1 = " + nodeName + ".getYDateAttribute(\"" + xmlName
                        + "\");");
            out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else if("YTimestamp".equals(attr.getJavaType()))
        {
        	out.println("YTimestamp " + aname + "Value1 = " + nodeName + ".getYTimestampAttribute(\"" + xmlName
                    + "\");");
        	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else if("YTime".equals(attr.getJavaType())){
        	out.println("YTime " + aname + "Value1 = " + nodeName + ".getTimeAttribute(\"" + xmlName
                    + "\");");
        	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
        }
        else {
            // For all other attributes, keep things simple
            if("long".equalsIgnoreCase(attr.getJavaType()))
            	out.println(nodeName + ".getLongAttribute(\"" + xmlName
						+ "\"); // for Validation...");
      		if("double".equalsIgnoreCase(attr.getJavaType()))
      			out.println(nodeName + ".getDoubleAttribute(\"" + xmlName
						+ "\"); // for Validation...");
        	out.println("String " + aname + "Value = " + nodeName + ".getAttribute(\"" + xmlName
                        + "\");");
        }

        // An attribute that cannot be queried emits only a guard that throws when a value is
        // supplied, and nothing else. The early return means no operator or condition code is
        // generated for it.
        if(! attr.isQueryAllowed()) {
            out.println("if(!YFCCommon.isVoid(" + aname + "Value)) {");
            out.tab();
            out.println("YFCException ex = new YFCException(PLTErrorCodes.YCP_CANNOT_QUERY_COMPRESSED_ATTR);");
            out.println("ex.setAttribute(\"AttributeName\", \"" + xmlName + "\");");
            out.println("throw ex;");
            out.untab();
            out.println("}");
            out.println();
            return;
        }
        if(attr.isCaseInsensitiveSearchEnabled()){
        	// Taken from the value before the upper-case step below, so the lower-case copy does
        	// not depend on isInUpperCaseOnly.
        	out.println("String " + aname + "ValueLC = (" + aname + "Value == null) ? null : " + aname + "Value.toLowerCase();");
        }

        out.println("String " + aname + "OP = " + nodeName + ".getAttribute(" + "\""
					+ xmlName + "QryType\");");

        //For in upper case only
        if(attr.isInUpperCaseOnly())
        {
        	out.println("if("+aname+"Value !=null ){");
        	out.tab();
        	out.println(aname+"Value = "+aname+"Value.toUpperCase();");
        	out.untab();
        	out.println(" }");
        }
        // A value with no QryType defaults to EQ; an empty value with no operator adds no
        // condition at all.
        out.println("if ( (isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) ) {");
        out.tab();
        out.println("" + aname + "OP = \"EQ\";");
        out.untab();
        out.println("}");
	
        // BETWEEN, VOID, NOTVOID, DATERANGE, ISNULL and NOTNULL pass even with an empty value,
        // because they take their values from From/To attributes or need none.
        out.println("if( ( !isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) ");
        out.tab();
        out.println("|| \"BETWEEN\".equals("+ aname + "OP) ");
        out.println("|| \"VOID\".equals("+ aname + "OP)");
        out.println("|| \"NOTVOID\".equals("+ aname + "OP)");

        // DATERANGE is only offered for date-like types, and ISNULL/NOTNULL only for nullable
        // columns; for other attributes those operators skip the condition.
        if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType())|| "YTime".equals(attr.getJavaType()))
            out.println("|| \"DATERANGE\".equals(" + aname + "OP)");
        if (isNullable) {
            out.println("|| \"ISNULL\".equals(" + aname + "OP)");
            out.println("|| \"NOTNULL\".equals(" + aname + "OP)");
        }
        out.untab();
        out.println(" ) {");
        out.tab();
		
		// Remembers where this fragment starts so the opening parenthesis and join operator can be
		// inserted in front of it once it is known whether a condition was added.
		out.println("int bufPosition = sbuf.length();");
		out.println("boolean addedCondition = true;");
		out.print();
        out.print ("if(\"BETWEEN\".equals("+aname+"OP) ");
        if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType()))
            out.print("|| \"DATERANGE\".equals("+aname+"OP) ");
        out.print(") {");
        out.println();
        out.tab();
        // Range values come from the attributes From<XMLName> and To<XMLName>; for example an XML
        // name of ShipDate reads FromShipDate and ToShipDate.
        if (!"YDate".equals(attr.getJavaType()) && !"YTimestamp".equals(attr.getJavaType())) {
        	if("YTime".equals(attr.getJavaType())){
        		out.println("YTime " + aname + "Valuef = " + nodeName + ".getTimeAttribute(\"From" + xmlName
                        + "\");");
            	out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : "
						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
            out.println("YTime " + aname + "Valuet = " + nodeName + ".getTimeAttribute(\"To" + xmlName
                        + "\");");
            	out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : "
  						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
            }
        	else{
            if("long".equalsIgnoreCase(attr.getJavaType())) {
            	out.println(nodeName + ".getLongAttribute(\"From" + xmlName
						+ "\"); // for Validation...");
            	out.println(nodeName + ".getLongAttribute(\"To" + xmlName
						+ "\"); // for Validation...");
            }
		
      		if("double".equalsIgnoreCase(attr.getJavaType())) {
      			out.println(nodeName + ".getDoubleAttribute(\"From" + xmlName
						+ "\"); // for Validation...");
      			out.println(nodeName + ".getDoubleAttribute(\"To" + xmlName
						+ "\"); // for Validation...");
      		}
		
            out.println("String " + aname + "value1 = " + nodeName + ".getAttribute(\"From" + xmlName + "\");");
            out.println("String " + aname + "value2 = " + nodeName + ".getAttribute(\"To" + xmlName + "\");");
        }
        } else {
	    	// Types other than YDate and YTimestamp fall back to getDateTimeAttribute, but only
	    	// YDate and YTimestamp reach this branch.
	    	String lType = attr.getJavaType();
	    	String method = "getDateTimeAttribute";
	    	if(lType.equalsIgnoreCase("YDate"))
	    		method = "getYDateAttribute";
	    	else if (lType.equalsIgnoreCase("YTimestamp"))
	    		method = "getYTimestampAttribute";
	    
		//timestamp From
		out.println(lType + " " + aname + "Valuef = " + nodeName + "." + method	+ "(\"From" + xmlName + "\");");
		
		// For DATERANGE the From value is moved to the start of its day and the To value to the
		// end of its day, so the whole of both end days is included; the operator is then
		// rewritten to BETWEEN.
		out.println("if( \"DATERANGE\".equals("+ aname + "OP) && " + aname + "Valuef != null ) {");
		out.tab();
		out.println(aname + "Valuef.removeTimeComponent();");
		out.untab();
		out.println("}");
		out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : "
					+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
	    
            //timestamp To
		out.println(lType + " " + aname + "Valuet = " + nodeName + "." + method	+ "(\"To" + xmlName + "\");");
	    
	    out.println("if( \"DATERANGE\".equals("+ aname + "OP) ) {");
		out.tab();
		out.println (" if (  " + aname + "Valuet != null ) {");
		out.tab();
		out.println(aname + "Valuet.setEndOfDay();");
		out.untab();
		out.println("}");
		out.println(aname+"OP = \"BETWEEN\";");
		out.untab();
		out.println("}");		
		out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : "
						+ "YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
        }
        
        //Lower-case values for case insensitive search
        if(attr.isCaseInsensitiveSearchEnabled())
        {
        		// Both range ends are lower-cased for matching against the case-insensitive
        		// column.
        		out.println("String " + aname + "value1LC = (" + aname + "value1 == null) ? null : " + aname + "value1.toLowerCase();");
			out.println("String " + aname + "value2LC = (" + aname + "value2 == null) ? null : " + aname + "value2.toLowerCase();");
        }
		
        if (!attr.isCaseInsensitiveSearchEnabled())
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
        
        else
        {
        	//If application mode is Enabled
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1LC," + aname + "value2LC," + aname
						+ "OP,tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
						+ attr.getCaseInsensitiveAttribute().isNullable() + ");");
			out.untab();
        	
			//If application mode is Mixed
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
			// In MIXED mode the two conditions are joined by OR inside the same fragment; the
			// parentheses added around the fragment later keep the OR from binding to neighbouring
			// conditions.
			out.println("sbuf = sbuf.append(\" OR \");");
			out.println("addedCondition = addCondition(sbuf," + aname + "value1LC," + aname + "value2LC," + aname
						+ "OP,tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
						+ attr.getCaseInsensitiveAttribute().isNullable() + ");");
			out.untab();
        	
			//If application mode is Disabled
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2," + aname
						+ "OP,tableCode+\"." + attr.getColumnName() + "\",\"" + attr.getJavaType() + "\","
						+ attr.isNullable() + ");");
			out.untab();
			out.println("}");
        }
        
        out.untab();
        out.println("}else{");
        out.tab();
        
        if (!attr.isCaseInsensitiveSearchEnabled())
        {
        	// Single-value conditions also pass the text-search flag, and the first such condition
        	// sets the text-index hint; isHintNeeded is cleared so only one hint is set.
        	out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
					out.println("if ( isHintNeeded ) {");
					out.tab();
					out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
					out.println("setIndexHint(hint);");
					out.println("isHintNeeded=false;");
					out.untab();
					out.println("}");
        }
        
        else
        {
        	//If application mode is Enabled
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "ValueLC,null," + aname + "OP,tableCode+\"."
					+ attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable() 
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ");");
			out.untab();
					out.println("if ( isHintNeeded ) {");
					out.tab();
					out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getCaseInsensitiveAttribute().getTSIndexName()) +"\"" + ");");
					out.println("setIndexHint(hint);");
					out.println("isHintNeeded=false;");
					out.untab();
					out.println("}");
			
				//If application mode is Mixed
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("sbuf = sbuf.append(\" OR \");");
			out.println("addedCondition = addCondition(sbuf," + aname + "ValueLC,null," + aname + "OP,tableCode+\"."
					+ attr.getCaseInsensitiveSearchColumn() + "\",\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable() 
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ");");
			
			out.untab();
				out.println("if ( isHintNeeded ) {");
				out.tab();
				out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getCaseInsensitiveAttribute().getTSIndexName()) +"\"" + ");");
				out.println("setIndexHint(hint);");
				out.println("isHintNeeded=false;");
				out.untab();
				out.println("}" 	);
			//If application mode is Disabled
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(sbuf," + aname + "Value,null," + aname + "OP,tableCode+\"."
					+ attr.getColumnName() + "\",\"" + attr.getJavaType() + "\", " + attr.isNullable() 
					+ "," + attr.isConfiguredForTS() + ");");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\""+ (attr.getTSIndexName()) +"\"" + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}" 	);
			out.println("}");
        }
        
        out.untab();
        out.println("}");
		
		// The first added fragment is only wrapped in parentheses; later ones are prefixed with
		// conditionOp. If no condition was added, sbuf is left unwrapped and notFirst is
		// unchanged.
		out.println("if ( notFirst && addedCondition ) {");
		out.tab();
		out .println("sbuf.insert(bufPosition,\" "+conditionOp+" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.untab();
		out.println("} else if (addedCondition){");
		out.tab();
		out.println("sbuf.insert(bufPosition,\" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.println("notFirst = true;");
		out.untab();
		out.println("}");

        out.untab();
		out.println("}");
        out.println(1);
    }

    private void generateGetColumnNames() {
        // Emits getters that return the organization and node column names fixed at generation
        // time.
        out.println("public  String  getOrgColumnName() {");
        out.tab();
        
        String orgColumnName = entity.getOrgColumnName();
        out.println("return \"" + orgColumnName + "\";");
        out.untab();
        out.println("}"); out.println(1);
        
        out.println("public  String  getOrgColumnXMLName() {");
        out.tab();
        Attribute attr = entity.getAttributeByColumnName(orgColumnName);
        // Falls back to OrganizationCode when no attribute has the org column name.
        String orgColumnXMLName = "OrganizationCode";
        if(!YFCCommon.isVoid(attr)) {
        	orgColumnXMLName = attr.getXMLName();
        }
        out.println("return \"" + orgColumnXMLName + "\";");        
        out.untab();
        out.println("}"); out.println(1);
        
        out.println("public  String  getNodeColumnName() {");
        out.tab();
        out.println("return \"" + entity.getNodeColumnName() + "\";");
        out.untab();
        out.println("}"); out.println(1);
    }
    
    private void generateBothCallingOrgAndOrgColumn() {
    	// Emits a check that is true only when the element carries both the org column's XML
    	// attribute and CallingOrganizationCode.
    	out.println("public final  boolean  hasBothOrgColumnAndCallingOrg(YFCElement element) {");
		out.tab();
		out.println("if (element.hasAttribute(getOrgColumnXMLName()) && element.hasAttribute(\"CallingOrganizationCode\")) {");
		out.tab();
		out.println("return true;");
		out.untab();
		out.println("}");
		out.println("else {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}"); out.println(1);
    }

    /**
     * Uses the first attribute marked as the enterprise column; when none is marked, neither
     * getter is emitted.
     */
    private void generateGetEnterpriseColName() {
    	Attribute a;
        Attribute entCol = null;
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            a = (Attribute)i.next();
            if (a.isEnterpriseColumn()) {
                entCol = a;
                break;
            }
        }
        if (entCol != null) {
            out.println("public final String getEnterpriseColName() {");
            out.tab();
            out.println("return \"" + entCol.getName() + "\";");
            out.untab();
            out.println("}");
            out.println(2);
            out.println("public final String getEnterpriseColXMLName() {");
            out.tab();
            out.println("return \"" + entCol.getXMLName() + "\";");
            out.untab();
            out.println("}");
        }
    }

    private void generateGetWCNodeExtn() {
        out.println("protected  YFCQueryBuilder.EntityNode  getWhereClauseNodeForMainTable(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {");
        out.tab();
        out.println("YFCQueryBuilder.EntityNode retVal = null; ");
        out.println("if ( useQryBldr ) {");
        out.tab();
        out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(false);");
        out.println("pltQueryBuilder.appendQueryBuilder(getWhereClausePS(element));");
        // The calling-organization restriction is generated only for entities with org/node
        // configuration. At runtime it applies only with a context, and only when the element does
        // not already carry both the org column and the calling org.
        if(entity.isOrgNodeConfigured()) {
        out.println("if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)) {");
        out.tab();
        out.println("if (element.hasAttribute(\"CallingOrganizationCode\") || element.hasAttribute(\"CallingNodeKey\")) {");
        out.tab();
        // The generated code writes TableName, OrgColumnName and NodeColumnName onto the caller's
        // element before the config manager builds the calling-org clause, so the input element is
        // modified.
        out.println("element.setAttribute(\"TableName\", getTableName());");
        out.println("element.setAttribute(\"OrgColumnName\", getOrgColumnName());");
        out.println("element.setAttribute(\"NodeColumnName\", getNodeColumnName());");
        out.println("PLTQueryBuilder callingOrgQryBlrd= getConfigManagerInstance().getCallingOrgWhereClausePS(ctx,element);");
        out.println("if ( !isVoid(callingOrgQryBlrd) && callingOrgQryBlrd.hasQueryAdded())\t{");
        out.tab();
        // AND is added only when a main clause already exists. The calling-org clause is wrapped
        // in parentheses so that any OR inside it cannot bind with the surrounding conditions.
        out.println("if (pltQueryBuilder.hasQueryAdded())");
        out.tab();
        out.println("pltQueryBuilder.appendAND();");
        out.untab();
        out.println("pltQueryBuilder.appendOpenParenthesis().appendQueryBuilder(callingOrgQryBlrd).appendCloseParenthesis();");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        }
        // The node name is the table name, two spaces, then the table code. For example, a table
        // named with code T gives the name "TABLE  T".
        out.println("retVal = new YFCQueryBuilder.EntityNode(getTableName() +\"  \" + getTableCode(),pltQueryBuilder,null);");
        out.untab();
        out.println("}else {");
        out.tab();
        // This is the string-based counterpart of the query-builder branch above. Both branches
        // must apply the same calling-org rules.
        out.println("StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));");
        if(entity.isOrgNodeConfigured()){
        out.println("if (ctx != null && !hasBothOrgColumnAndCallingOrg(element)) {");
        out.tab();
        out.println("if (element.hasAttribute(\"CallingOrganizationCode\") || element.hasAttribute(\"CallingNodeKey\")) {");
        out.tab();
        out.println("element.setAttribute(\"TableName\", getTableName());");
        out.println("element.setAttribute(\"OrgColumnName\", getOrgColumnName());");
        out.println("element.setAttribute(\"NodeColumnName\", getNodeColumnName());");
        out.println("String sCallingWhere= getConfigManagerInstance().getCallingOrgWhereClause(ctx,element);");
        out.println("if ( !isVoid(sCallingWhere))\t{");
        out.tab();
        // This follows the same rule as the builder branch: the " AND " separator is added only to
        // a non-empty clause, and the calling clause is parenthesised.
        out.println("if (sWhereClause.length() > 0)");
        out.tab();
        out.println("sWhereClause.append(\" AND \");");
        out.untab();
        out.println("sWhereClause.append(\"(\").append(sCallingWhere).append(\")\");");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        }
        out.println("retVal = new YFCQueryBuilder.EntityNode(getTableName() +\"  \" + getTableCode(),sWhereClause.toString(),null);");
        out.untab();
        out.println("}");
        // The context and table name are set after either branch, so both kinds of node carry
        // them.
        out.println("retVal.setContext(ctx);");
        out.println("retVal.setTableName(getTableName());");
        out.println("return retVal;");
        out.untab();
        out.println("}");
        out.println(1);
        out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNode(YFCDBContext ctx, YFCElement element, boolean useQryBldr) {");
        out.tab();
        boolean bHangoff = false;
        // eHangOff is declared only when the entity has a hang-off and is not one itself. The
        // generated references to it are emitted under the same condition, so they always have a
        // declaration.
        if (entity.hasHangoff() && !entity.isHangOff()) {
            out.println("YFCElement eHangOff = element.getChildElement(\"Extn\");");
            bHangoff = true;
        }
        out.println("YFCQueryBuilder.EntityNode retVal = getWhereClauseNodeForMainTable(ctx, element, useQryBldr);");

        for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
            // Now handle relationships.
            RelationShip rs = (RelationShip) i.next();
            // Virtual relationships produce no join node in the where-clause tree.
            if (rs.isVirtual()) {
                continue;
            }
            // Handle ChildListXMLName (OneToMany case)
            if (isParent(entity, rs)) {
                if ("Bidirectional".equals(rs.getType())) {
                    if (rs.getCardinality().equals("OneToMany")) {
                        Entity child = entityRepository.getEntity(rs.getEntityName());
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            // This opens a guard block around the hang-off child lookup. The
                            // matching extra closing brace is emitted further down under the
                            // identical condition.
                            out.println("if(eHangOff != null)\t{");
                            out.tab();
                            out.println("YFCElement  " + rs.getChildListXMLName() + " = eHangOff.getChildElement(\""
                                    + rs.getChildListXMLName() + "\") ;");
                        } else {
                            out.println("YFCElement  " + rs.getChildListXMLName() + " = element.getChildElement(\""
                                    + rs.getChildListXMLName() + "\") ;");
                        }
                        out.println("if ( " + rs.getChildListXMLName() + " != null ) {");
                        out.tab();
                        if (rs.isMultiChildCriteriaSupport()) {
                            // Generate code to handle multiple child criteria
                            // support
                            out.println("if ( " + rs.getChildListXMLName() + ".getBooleanAttribute(\"ConsiderAllChildCriteria\")" + ") {");
                            out.tab();
                            out.println("YFCNodeList ListOf" + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
                                    + ".getElementsByTagName(\"" + rs.getChildXMLName() + "\");");
                            // The generated loop reuses the name i. Each relationship's loop sits
                            // inside its own if block, so several multi-child relationships do not
                            // collide.
                            out.println("for (Iterator i = ListOf" + rs.getChildXMLName() + ".iterator(); i.hasNext();) {");
                            out.tab();
                            out.println("YFCElement " + rs.getChildXMLName() + " = (YFCElement)i.next();");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            String relWC = getWhereClauseForRelationship(rs, child, entity);
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            // Each child under the list becomes its own node flagged for
                            // multi-child criteria, so every child's criteria are added to the
                            // query, not just the first child's.
                            out.println(rs.getChildXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            String childCols = getRelationShipAttributes(rs, child, entity, "COLUMNS", false);
                            String parentXMLNames = getRelationShipAttributes(rs, child, entity, "XMLNAMES", false);
                            out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                            out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            out.untab();
                            out.println("}");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Closing For Loop
                            out.untab();
                            out.println("}");
                            // Closing if ( ConsiderAllChildCriteria )
                            out.untab();
                            // When ConsiderAllChildCriteria is not set, only the first child
                            // element of the list contributes criteria.
                            out.println("}else {");
                            out.tab();
                            // Ends ConsiderAllChildCriteria = Y
                            // Generate code to handle only first child criteria
                            // support
                            out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName() + ".getChildElement(\""
                                    + rs.getChildXMLName() + "\") ;");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Ends ConsiderAllChildCriteria != Y
                            out.untab();
                            out.println("}");
                            // This closes the eHangOff guard opened for hang-off relationships. It
                            // must stay in step with the condition that opened it.
                            if (!entity.isHangOff() && rs.isHangOff()) {
                                out.untab();
                                out.println("}");
                            }
                            // Closing if ( rs.getChildListXMLName() != null) 
                            out.untab();
                            out.println("}");
                        } else {
                            // Support for only 0,1 cardinality elements
                            out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
                                    + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
                            out.println("if ( " + rs.getChildXMLName() + " != null ) {");
                            out.tab();
                            out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName()
                                    + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                            String relWC = getWhereClauseForRelationship(rs, child, entity);
                            out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                            String childCols = getRelationShipAttributes(rs, child, entity, "COLUMNS", false);
                            String parentXMLNames = getRelationShipAttributes(rs, child, entity, "XMLNAMES", false);
                            out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                            out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                            out.println(rs.getChildXMLName() + "Node.setDBHome(" + child.getClassName() + "DBHome.getInstance());");
                            out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                            // Closing if ( rs.getChildXMLName() != null) 
                            out.untab();
                            out.println("}");
                            // Closing if ( rs.getChildListXMLName() != null) 
                            out.untab();
                            out.println("}");
                            if (!entity.isHangOff() && rs.isHangOff()) {
                                out.untab();
                                out.println("}");
                            }
                        }
                    } else if (rs.getCardinality().equals("OneToOne")) {
                        Entity aChild = entityRepository.getEntity(rs.getEntityName());
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            out.println("if(eHangOff != null)\t{");
                            out.tab();
                            out.println("YFCElement  " + rs.getChildXMLName() + " = eHangOff.getChildElement(\""
                                    + rs.getChildXMLName() + "\") ;");
                        } else {
                            out.println("YFCElement  " + rs.getChildXMLName() + " = element.getChildElement(\"" + rs.getChildXMLName()
                                    + "\") ;");
                        }
                        out.println("if ( " + rs.getChildXMLName() + " != null)  {");
                        out.tab();
                        String relWC = getWhereClauseForRelationship(rs, aChild, entity);
                        out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + aChild.getClassName()
                                + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getChildXMLName() + ",useQryBldr);");
                        if (rs.isMultiChildCriteriaSupport()) {
                            out.println(rs.getChildXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                        }
                        out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                        String childCols = getRelationShipAttributes(rs, aChild, entity, "COLUMNS", false);
                        String parentXMLNames = getRelationShipAttributes(rs, aChild, entity, "XMLNAMES", false);
                        out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                        out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                        out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
                        out.println(rs.getChildXMLName() + "Node.setDBHome(" + aChild.getClassName() + "DBHome.getInstance());");
                        // Closing if ( rs.getChildXMLName() != null) 
                        out.untab();
                        out.println("}");
                        if (!entity.isHangOff() && rs.isHangOff()) {
                            out.untab();
                            out.println("}");
                        }
                    }

                }
            }
            // When this entity is the child side, the parent's criteria come from a child element
            // named after the relationship's XML name. The parent home builds that node, and the
            // attribute lists are requested with the flag set to true for the reverse direction.
            if (isChild(entity, rs)) {
                Entity parent = entityRepository.getEntity(rs.getForeignEntity());
                out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\"" + rs.getXMLName() + "\") ;");
                // This comment is emitted into the generated source.
                out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
                out.println("if ( " + rs.getXMLName() + "Element != null)  {");
                out.tab();
                String relWC = getWhereClauseForRelationship(rs, entity, parent);
                out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName() + "Node = " + parent.getClassName()
                        + "DBHome.getInstance().getWhereClauseNode(ctx, " + rs.getXMLName() + "Element,useQryBldr);");
                if (rs.isMultiChildCriteriaSupport()) {
                    out.println(rs.getXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
                }
                out.println(rs.getXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
                String childCols = getRelationShipAttributes(rs, entity, parent, "COLUMNS", true);
                String parentXMLNames = getRelationShipAttributes(rs, entity, parent, "XMLNAMES", true);
                out.println(rs.getXMLName() + "Node.setParentColumns(\"" + childCols + "\");");
                out.println(rs.getXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");");
                out.println(rs.getXMLName() + "Node.setDBHome(" + parent.getClassName() + "DBHome.getInstance());");
                out.println("retVal.addChild(" + rs.getXMLName() + "Node);");
                // Closing if ( rs.getXMLName() != null) 
                out.untab();
                out.println("}");
            }
        }
        out.println("return retVal;");
        out.untab();
        out.println("}");
        out.println(1);
    }

    private void generateSelectWithKeyForTableWithSharedKeyAttributes() {
        // Now see if any unique index exists for this entity, find the
        // strictest among them as whereClause.
        out.println("private String getStrictestSelectWithKeyWhereClause(YFCDBContext ctx,YFCElement element) {");
        out.tab();
        out.println("String whereClause = null;");
        out.println("int matchedCardinality = 0;");
        for (Iterator i = entity.getIndices().iterator(); i.hasNext();) {
            Index index = (Index) i.next();
            if (!index.isUnique()) {
                continue;
            }
            index.getColumnNames();
            Attribute[] attrs = index.getAttributes();
            // matchedCardinality makes the unique index with the most attributes win when several
            // are fully present in the element. For example, with a 2-column and a 3-column index
            // both present, the 3-column where clause is kept. On a tie, the strict less-than
            // keeps the index met first in iteration order.
            out.println("if ( " + getXMLExistanceCheck(attrs, "element", "&&") + " && matchedCardinality <" + attrs.length + ")" + " {");
            out.tab();
            generateIsNullVariables(attrs, "element");
            out.println("whereClause =  " + getWC(attrs, "element") + " ;");
            out.println("matchedCardinality =  " + attrs.length + ";");
            out.untab();
            out.println("}");
        }
        out.println("return whereClause;");
        out.untab();
        out.println("}");
    }

    private void generateSelectWithKey() {
        boolean entityHasSharedkeys = hasSharedKeyAttribute(entity);
        if (entityHasSharedkeys) {
            generateSelectWithKeyForTableWithSharedKeyAttributes();
        }

        out.println("public  " + entity.getClassName() + "     selectWithKey(YFCDBContext ctx,YFCElement element) {");
        out.tab();
        out.println("String whereClause = null;");
        if (entity.usePreparedStmtForSelect()) {
            out.println("Object [] arr = null; ");
        }
        
        boolean useColonyMap = (entity.getColonyMap() != null);
        boolean usePkForColony = EntityClassGenerator.keyDeterminesColony(entity);
        boolean needsPartition = useColonyMap || usePkForColony;
        
        if(useColonyMap) {
            out.println("String colonyId = null;");
        }
        if(usePkForColony) {
            out.println("String primaryKeyForColony = null;");
        }

        String pks[] = entity.getPrimaryKey();
        Attribute pkAttr[] = new Attribute[pks.length];
        for (int i=0; i<pks.length; i++) {
            pkAttr[i] = entity.getAttribute(pks[i]);
        }
        if (entity.usePreparedStmtForSelect()) {
            // Any single primary-key attribute being present is enough to take this branch,
            // because the existence check is joined with ||.
            out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ){ ");
            out.tab();
            generateIsNullVariables(pkAttr, "element");
            out.println("whereClause =  " + getWCPS(pkAttr, "element") + " ;");
            genWCPSArr("arr", pkAttr, "element");
            
            // a single PK attribute mapped to the colony gives the colony Id
            if(pkAttr.length == 1 && isColonyMapAttribute(pkAttr[0])) {
                generateGetColonyIdFromXML("colonyId", "element", pkAttr[0]);
            }
            
            // the key determines the colony, so keep the PK for the colony lookup
            if(usePkForColony) {
                // Only the first primary-key attribute is kept for the colony lookup. For a
                // composite key, the remaining key attributes do not take part.
                out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
            }
            
            out.untab();
            out.println("}");
        } else {
            out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ) {");
            out.tab();
            generateIsNullVariables(pkAttr, "element");
            out.println("whereClause =  " + getWC(pkAttr, "element") + " ;");
            
            // a single PK attribute mapped to the colony gives the colony Id
            if(pkAttr.length == 1 && isColonyMapAttribute(pkAttr[0])) {
                generateGetColonyIdFromXML("colonyId", "element", pkAttr[0]);
            }
            
            // the key determines the colony, so keep the PK for the colony lookup
            if(usePkForColony) {
                out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
            }
            
            out.untab();
            out.println("}");
        }
        if (entityHasSharedkeys) {
            // This is emitted directly after the closing brace of the primary-key block, so it
            // chains as else-if onto that block. Anything printed between them would break the
            // chain. It returns at once through selectWithWhere, so the colony and partition logic
            // below is never reached for shared-key lookups.
            out.println("else if (( whereClause=getStrictestSelectWithKeyWhereClause(ctx,element) ) != null) {");
            out.tab();
            out.println("return selectWithWhere(ctx,whereClause);");
            out.untab();
            out.println("}");
        }
        for (Iterator i = entity.getIndices().iterator(); i.hasNext();) {
            Index index = (Index) i.next();
            if (!index.isUnique()) {
                continue;
            }
            index.getColumnNames();
            Attribute[] attrs = index.getAttributes();
            // A unique index with the same attributes as the primary key is skipped, because the
            // primary-key branch above already covers it. Arrays.equals compares the attributes
            // element by element and in order, so the same columns in a different order are not
            // skipped.
            if (Arrays.equals(attrs, pkAttr)) {
                continue;
            }
            if (entity.usePreparedStmtForSelect()) {
                // These else-if branches are tried in index iteration order. The first index with
                // any of its attributes present wins, because the check is joined with ||, not &&.
                out.println("else if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) { ");
                out.tab();
                generateIsNullVariables(attrs, "element");
                out.println("whereClause = " + getWCPS(attrs, "element") + " ;");
                genWCPSArr("arr", attrs, "element");
                
                // a single-attribute unique key mapped to the colony gives the
                // colony Id
                if(attrs.length == 1 && isColonyMapAttribute(attrs[0])) {
                    generateGetColonyIdFromXML("colonyId", "element", attrs[0]);
                }
                
                out.untab();
                out.println("}");
            } else {
                out.println("else if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) {");
                out.tab();
                generateIsNullVariables(attrs, "element");
                out.println("whereClause = " + getWC(attrs, "element") + " ;");

                if(attrs.length == 1 && isColonyMapAttribute(attrs[0])) {
                    generateGetColonyIdFromXML("colonyId", "element", attrs[0]);
                }
                
                out.untab();
                out.println("}");
            }
        }
        // No key or unique index matched the element, so the generated select returns null rather
        // than running an unrestricted query.
        out.println("if ( whereClause == null ){ ");
        out.tab();
        out.println("return null;");
        out.untab();
        out.println("}else {");
        out.tab();
        
        // if this entity has a colony and a value for colony id is found then
        // the code below ensures that the query is executed on the colony
        if(useColonyMap || usePkForColony) {
            out.println("String partitionId = null;");
            
            if(useColonyMap) {
                out.println("if(colonyId != null) {");
                    out.tab();
                        // The partition label is the table name followed by ".selectWithKey". The
                        // colony id is then supplied as the ColonyId fact for this pushed
                        // partition.
                        out.println("partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getTableName() + ".selectWithKey\");");
                        out.println("ctx.getPoolResolver().addFact(\"ColonyId\", colonyId);");
                    out.untab();
                out.println("}");
            }
            
            if(usePkForColony) {
                // When the entity also has a colony map, this branch is emitted as an else-if. A
                // colony id found from the XML therefore takes priority, and the primary key is
                // added as a fact only when no colony id was resolved. Without a colony map it is
                // emitted as a plain if.
                out.println((useColonyMap ? "else " : "") + "if(primaryKeyForColony != null) {");
                    out.tab();
                        out.println("partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getTableName() + ".selectWithKey\", true);");
                        out.println("ctx.getPoolResolver().addFact(\"PrimaryKey\", primaryKeyForColony);");
                    out.untab();
                out.println("}");
            }
            
            out.println("try {");
            out.tab();
        }
        
        
        if (entity.usePreparedStmtForSelect()) {
            out.println("YFCEntity retVal = invokeSelect(ctx, element, whereClause, arr);");
            String extraCondition = "";
            if(usePkForColony) {
                // When the key determines the colony and a primary key was captured, a miss in the
                // resolved partition returns null and the fallback select is not tried. The
                // fallback runs only when no key-based partition was pushed.
                extraCondition = " && primaryKeyForColony == null";
            }
            out.println("if(retVal == null" + extraCondition + ") {");
                out.tab();
                out.println("retVal = invokeSelectFromFallback(ctx, element, whereClause, arr);");
                out.untab();
            out.println("}");
                
            out.println("return (" + entity.getClassName() + ")retVal;");
        } else {
            out.println("return selectWithWhere(ctx,whereClause);");
        }
        
        // This condition must match the one that opened the try at the partition setup, because
        // both are useColonyMap or usePkForColony. If they diverged, the generated braces would
        // not balance. partitionId stays null when neither a colony id nor a primary key was
        // found, so the finally pops only a partition that was actually pushed.
        if(needsPartition) {
            // close the try and add a finally that pops the partition
            out.untab();
            out.println("} finally {");
                out.tab();
                out.println("if(partitionId != null) {");
                    out.tab();
                    out.println("ctx.getPoolResolver().popPartition(partitionId);");
                    out.untab();
                out.println("}");
                out.untab();
            out.println("}");
        }
        out.untab();
        out.println("}");
        // The first untab closes the else block of whereClause == null. This one, together with
        // the brace below, closes the selectWithKey method itself.
        out.untab();


        out.println("}");
    }
    
    private void generateGetColonyIdFromXML(String colonyIdVar, String elemVar, Attribute attr) {
        String getAttr = elemVar + ".getAttribute(\"" + attr.getXMLName() + "\")"; 
        // ctx here names the parameter of the generated selectWithKey, not a field of this
        // generator. This must only be called when the entity has a colony map, or getColonyMap()
        // would be null.
        out.println(colonyIdVar + " = ColonyConfig.getInstance().getColonyIdMapping(ctx, \"" + entity.getColonyMap().getMapType() + "\", " + getAttr + ");");
    }
    
    /**
     * The check is true only for CHAR and NCHAR. A null type gives false, because equals is called
     * on the literal.
     */
    private boolean isCharField(Attribute attr) {
        if ("CHAR".equals(attr.getType())) {
            return true;
        }
        if ("NCHAR".equals(attr.getType())) {
            return true;
        }
        return false;
    }
    
    private boolean isColonyMapAttribute(Attribute attr) {
        // This is false whenever the entity has no colony map. Otherwise it compares column names,
        // not XML names.
        if(entity.getColonyMap() != null && YFCCommon.equals(entity.getColonyMap().getAttribute().getColumnName(), attr.getColumnName())) {
            return true;
        }
        return false;
    }
    
    /**
     * For example, an XML name of OrderNo gives the name isOrderNoNull.
     */
    private String getIsNullName(Attribute attr) {
        return "is" + attr.getXMLName() + "Null";
    }

  /**
   * Writes one boolean per nullable attribute telling whether the element lacks a value for it.
   */
  private void generateIsNullVariables(Attribute[] attrs, String elementName)
  {
      // The flag names produced here are the ones that getWCPS, getWC and genWCPSArr refer to, so
      // this must be written before any code that uses them. An attribute counts as null when it
      // is missing or when it is present with an empty value.
      for (int i = 0; i < attrs.length; i++) {
          if (attrs[i].isNullable()) {
              out.println("boolean " + getIsNullName(attrs[i]) + " = !" +
                          elementName + ".hasAttribute(\"" + attrs[i].getXMLName() + "\")" +
                          " || " + elementName + ".getAttribute(\"" + attrs[i].getXMLName() + "\").length() == 0" + ";");
          }
      }
  }

  /**
   * Builds an expression checking that the element's attributes are not void, joined by the operator.
   */
  private String getXMLExistanceCheck(Attribute[] attrs, String elementName, String operator)
  {
    StringBuffer sbuf = new StringBuffer();
    // With an empty array, the result is "()".
    sbuf.append('(');
    for ( int i = 0; i < attrs.length; i++) {
      // The operator is written only between terms, so it is placed as given, with no spaces added
      // around it.
      if ( i != 0 ) {
        sbuf.append(operator);
      }
      sbuf.append("!isVoid(");
      sbuf.append(elementName);
      sbuf.append(".getAttribute(\"");
      sbuf.append(attrs[i].getXMLName());
      sbuf.append("\"))");
    }
    sbuf.append(')');
    return sbuf.toString();
  }

  /**
   * Writes code filling the bind value array for a prepared WHERE clause, skipping null attributes.
   */
  private void genWCPSArr(String arrName, Attribute[] attrs, String elementName)
  {
    // The generated code starts from the full attribute count and subtracts one for each nullable
    // attribute that is null, so the array has exactly one slot per bound value. For example, with
    // 3 attributes of which 1 is null, the array holds 2.
    out.println("int count = " + attrs.length + ";");
    for (int i = 0; i < attrs.length; i++) {
      if ( attrs[i].isNullable() ) {
        out.println( "if( " + getIsNullName( attrs[i]) + " ) { count--; }");
      }
    }
    out.println(arrName + " = new Object [count];");
    // The counter is reset and reused as the fill index, and it is advanced only for attributes
    // that get a slot. This keeps the array order matching the order of the "?" placeholders that
    // getWCPS writes.
    out.println("count = 0;");
    for ( int i = 0; i < attrs.length; i++ ) {
      Attribute attr = attrs[i];
      attr.getType();
      String jtype = attr.getJavaType();
      boolean isDate = false;
      boolean isString = false;
      String methodName = null;
      String object = null;
      if ( "YDate".equals(jtype) ) {
        isDate = true;
        isString = false;
        methodName = elementName + ".getYDateAttribute(\"" + attr.getXMLName() + "\")";
      } else if ( "YTimestamp".equals(jtype) )  {
        methodName = elementName + ".getYTimestampAttribute(\"" + attr.getXMLName() + "\")";
        isDate = true;
        isString = false;
      } else if ( "YTime".equals(jtype) ) {
        methodName = elementName + ".getTimeAttribute(\"" + attr.getXMLName() + "\")";
        isDate = true;
        isString = false;
      } else if ( "String".equals(jtype) ) {
        methodName = elementName + ".getAttribute(\"" + attr.getXMLName() + "\")";
        isString = true;
        object = attr.getXMLName();
      } else if ("double".equals(jtype) || "Double".equals(jtype))  {
        methodName = "Double.valueOf(" + elementName + ".get" + GenUtils.ucaseFirst(jtype) + "Attribute(\"" + attr.getXMLName() + "\"))";
      } else if ("long".equals(jtype) || "Long".equals(jtype)) {
        methodName = "Long.valueOf(" + elementName + ".get" + GenUtils.ucaseFirst(jtype) + "Attribute(\"" + attr.getXMLName() + "\"))";
      } else {
        methodName = "get" + GenUtils.ucaseFirst(jtype) + "Attribute";
        isString = false;
      }

      String newObjStr = null;
      // String values pass through fixKeyAttribute before they are bound. Other types bind the
      // value returned by their getter.
      if ("String".equals(jtype)) {
        newObjStr = "new YFCAttrType(" + entity.getClassName() + "." + attr.getName().toUpperCase() + ", " + "fixKeyAttribute(" + methodName +"), \"" + jtype + "\")";
      } else {
        newObjStr = "new YFCAttrType(" + entity.getClassName() + "." + attr.getName().toUpperCase() + ", " + methodName +", \"" + jtype + "\")";
      }


      // This guard must use the same is-null flag as getWCPS. If the two disagreed, the bind
      // values would shift against their placeholders.
      if ( attr.isNullable() ) {
        out.println("if( !" + getIsNullName( attrs[i] ) +
        " ) {");
        out.tab();
        out.println(arrName +"[count++] = " + newObjStr + ";");
        out.untab();
        out.println("}");
      } else {
        out.println(arrName +"[count++] = " + newObjStr + ";");
      }
    }
  }

  /**
   * Builds a WHERE clause with bind placeholders, using IS NULL for null attributes.
   */
  private String getWCPS(Attribute[] attrs, String elementName)
  {
    StringBuffer sbuf = new StringBuffer();
    // The result is a Java string expression for the generated source, not finished SQL. The
    // escaped quotes switch between literal text and code that is evaluated at run time.
    sbuf.append("\" WHERE (\"");
    for ( int i = 0; i < attrs.length; i++ ) {
      if ( i != 0 ) {
        sbuf.append(" AND \"");
      }
      Attribute attr = attrs[i];
      String type = attr.getJavaType();
      // Every column is qualified with the table code that the generated class returns at run
      // time.
      sbuf.append("+ getTableCode()+\"." + attr.getColumnName());
      if (attr.isNullable()) {
          // For a nullable attribute, the operator is chosen at run time: " IS NULL" binds
          // nothing, while " = ?" expects one bound value. For example, with a non-nullable A and
          // a nullable B, the clause is "(T.A = ? AND T.B IS NULL)" or "(T.A = ? AND T.B = ?)".
          sbuf.append("\" + (").append(getIsNullName( attr )).append(" ? \" IS NULL\" : \" = ?\")");
          sbuf.append(" + \"");
      } else {
          sbuf.append(" = ?");
      }
    }
    sbuf.append(")\"");
    return sbuf.toString();
  }

  /**
   * Builds a WHERE clause with the element's values written in as literals.
   */
  private String getWC(Attribute[] attrs, String elementName)
  {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append("\" WHERE (");
    for ( int i = 0; i < attrs.length; i++ ) {
      if ( i != 0 ) {
        sbuf.append("\" AND ");
      }
      Attribute attr = attrs[i];
      String type = attr.getJavaType();
      boolean quoted = false;
      boolean isDate = false;
      boolean isString = false;
      String methodName = null;
      if ( "YDate".equals(type) ) {
        methodName = "getYDateAttribute";
        isDate = true;
        isString = false;
      } else if ( "YTimestamp".equals(type) )  {
        methodName = "getYTimestampAttribute";
        isDate = true;
        isString = false;
      } else if ( "YTime".equals(type) ) {
        methodName = "getTimeAttribute";
        isDate = true;
        isString = false;
      } else if ( "String".equals(type) ) {
        methodName = "getAttribute";
        isString = true;
      } else {
        methodName = "get" + GenUtils.ucaseFirst(type) + "Attribute";
        isString = false;
      }
      sbuf.append(attr.getColumnName());
      // For a nullable attribute, the comparison becomes a ternary: it yields " IS NULL" when the
      // attribute is null and the literal comparison otherwise. The "))" written further down
      // closes the ternary.
      if (attr.isNullable()) {
          sbuf.append("\" + (").append(getIsNullName( attr )).append(" ? \" IS NULL\" : (\"");
      }
      // The value is concatenated into the SQL text. Strings are wrapped in single quotes around
      // fixKeyAttribute, and date and time types are passed through formatTimestamp.
      sbuf.append(" = \" +");
      if ( isString ) {
        sbuf.append(" '\\'' + fixKeyAttribute(");
      }
      if (isDate) {
          sbuf.append(" formatTimestamp(");
      }
      sbuf.append(elementName);
      sbuf.append('.'); 
      sbuf.append(methodName);
      sbuf.append("(\"" + attr.getXMLName() + "\")");
      if (isDate) {
          sbuf.append(")");
      }
      if ( isString ) {
        sbuf.append(")+ '\\'' ");
      }
      if (attr.isNullable()) {
          sbuf.append("))");
      }
      sbuf.append('+');
    }
    sbuf.append("\")\"");
    return sbuf.toString();
  }

  private void generateDeleteRecursive() {
    boolean setTableType = EntityClassGenerator.needsTableTypeSet(entityRepository, entity);

    ToolStream ts = getToolStream();
    ts.println("public\tvoid\tdeleteRecursive(" + "YFCDBContext ctx," + entity.getClassName() + "Base obj) throws YFCDBException {");
    ts.tab();
    ts.println("deleteRecursive(ctx, obj, false);");
    ts.untab();
    ts.println("}");

    ts.println("public\tfinal\tvoid\tdeleteRecursive(" + "YFCDBContext ctx," + entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {");
    ts.tab();
    // Partition handling is emitted only when the entity needs its table type set. The push
    // happens before the try block so that the finally block can pop that same partition.
    if ( setTableType ) {
      ts.println("String partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getClassName() + ".deleteRecursive\");");
    }
    ts.println("try {");
    ts.tab();
    if ( setTableType ) {
      // The table type fact uses the first of the entity's supported table types.
      ts.println("ctx.getPoolResolver().addFact(\"TableType\", \"" + entity.getSupportedTableTypes()[0] + "\");");
    }
    // Children and blobs are deleted before the object itself.
    generatePreDelete(false);
    ts.println("if (obj.getDBContext() == null ) {");
    ts.tab();
    ts.println("obj.setDBContext(ctx);");
    ts.untab();
    ts.println("}");
    ts.println(entity.getClassName() + "Base updObj = obj;");
    // A base copy is taken only when useBaseCopies is requested and the object is not already a
    // base copy.
    ts.println("if(useBaseCopies && !obj.isBaseCopy()) {");
    ts.tab();
    ts.println("updObj = obj.getBaseCopy();");
    ts.untab();
    ts.println("}");
    ts.println("updObj.delete();");
    ts.untab();
    ts.println("} finally {");
    ts.tab();
    if ( setTableType ) {
      ts.println("ctx.getPoolResolver().popPartition(partitionId);");
    }
    ts.untab();
    ts.println("}");
    ts.untab();
    ts.println("}");
    ts.println();

    // Hang-off delete methods are generated only for entities that are not hang-offs themselves
    // but have hang-offs.
    if ((!entity.isHangOff()) && entity.hasHangoff() ) {
      ts.println("public\tvoid deleteHangoffRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj) throws YFCDBException {");
      ts.tab();
      ts.println("deleteHangoffRecursive(ctx, obj, false);");
      ts.untab();
      ts.println("}");

      ts.println("private\tfinal void deleteHangoffRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {");
      ts.tab();
      generatePreDelete(true);
      ts.untab();
      ts.println("}");
    }
  }

  /**
   * Writes the cascading deletes of blobs and child records for the delete cascade relationships.
   */
  private void generatePreDelete(boolean deleteHangoff) {
    try
    {
      ToolStream ts = getToolStream();
      Entity superclassEntity = null;
      if (entity.isSubclass()) {
          superclassEntity = entity.getSuperclassEntity();
      }
      for (Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext(); ) {
        RelationShip rs = (RelationShip)i.next();
        // Only delete-cascade relationships that are not virtual, and that are either
        // bidirectional or refer to a blob, produce cascade code.
        if ( rs.isDeleteCascade() && !rs.isVirtual() && ("Bidirectional".equals(rs.getType()) || rs.isBlobReference() ) ) {
          Entity ownerEntity = entity;
          // An inherited relationship is judged against the superclass entity, which is set only
          // when the entity is a subclass.
          if (rs.isInherited()) {
              ownerEntity = superclassEntity;
          }
          // Under a hang-off owner, every relationship is emitted. Otherwise, hang-off
          // relationships go only into deleteHangoffRecursive and the rest go only into
          // deleteRecursive, so no relationship is emitted twice.
          if (ownerEntity.isHangOff() || (deleteHangoff && rs.isHangOff()) || (!deleteHangoff && !rs.isHangOff())) {
            if (rs.isBlobReference() ) {
                // A blob reference uses its first column map entry as the key attribute. When the
                // key is void, no blob delete is attempted.
                String attrName = rs.getColMap()[0].getName();
                String keyName  = "key" + attrName;
                String blobType = "YFCBlobHelper.BlobType." + (rs.isConfigBlobRef()?"CONFIGURATION":"TRANSACTION");
                ts.println("String " + keyName + " = obj.get" + attrName + "();");
                ts.println("if(!isVoid(" + keyName + ")) {");
                ts.tab();
                ts.println("YFCBlobHelper.deleteBlob(ctx, " + blobType + ", " + keyName + ");");
                ts.untab();
                ts.println("}");
            } else if ( isParent(ownerEntity, rs) && rs.getCardinality().equals("OneToMany") ) {
              Entity fe = entityRepository.getEntity(rs.getEntityName());
              String listName = rs.getChildName() + "List";
              ts.println("for ( Iterator i = (obj.get" + listName + "()).iterator(); i.hasNext(); ) {");
              ts.tab();
              ts.println(fe.getClassName() + " cobj= (" + fe.getClassName() + ")i.next(); ");
              RelationShip.ColumnMap[] colMap = rs.getColMap();
              if ( colMap != null ) {
                for (int j = 0; j < colMap.length; j++) {
                  RelationShip.ColumnMap cm = colMap[j];
                  String pname = cm.getParentName();
                  String tval = null;
                  if(ownerEntity.getAttribute(pname) != null) {
                    tval = "obj.get" + cm.getParentName() + "()";
                  } else if(!isVoid(pname)) {
                    tval = "\"" + pname + "\"";
                  } else {
                    tval = "\" \"";
                  }
                }
              }
              // The child takes the parent's delete-cascade validation setting before it is
              // deleted.
              ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
              ts.println("try{");
              ts.tab();
              // With useBaseCopies, children are deleted through their DB home using base copies,
              // so the flag carries down the whole cascade.
              ts.println("if(useBaseCopies) {");
              ts.tab();
              ts.println(fe.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);");
              ts.untab();
              ts.println("} else {");
              ts.tab();
              ts.println("cobj.deleteRecursive();");
              ts.untab();
              ts.println("}");
              ts.untab();
              ts.println("}");
              // A child's delete failure that carries the delete-operation-failed code is
              // swallowed, so the parent delete goes on. Any other error is rethrown.
              ts.println("catch(YFCException ex){");
              ts.tab();
              ts.println("if (!YFCDBException.YFC_DB_DELETE_OPERATION_FAILED.equals(ex.getLastErrorCode())){");
              ts.tab();
              ts.println("throw ex;");
              ts.untab();
              ts.println("}");
              ts.untab();
              ts.println("}");
              ts.untab();
              ts.println("}");
            } else if ( isParent(ownerEntity, rs) && rs.getCardinality().equals("OneToOne") ) {
              Entity aChild = entityRepository.getEntity(rs.getEntityName());
              String lvName = GenUtils.lcaseFirst( rs.getChildName() );
              ts.println("if (obj.get" + rs.getChildName() + "() != null ) {");
              ts.tab();
              ts.println(aChild.getClassName() + "\tcobj= obj.get" + rs.getChildName() + "();");
              ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
              ts.println("try{");
              ts.tab();
              out.println("if(useBaseCopies) {");
              out.tab();
              out.println(aChild.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, cobj, true);");
              out.untab();
              out.println("} else {");
              out.tab();
              ts.println("cobj.deleteRecursive();");
              out.untab();
              out.println("}");
              ts.untab();
              ts.println("}");
              ts.println("catch(YFCException ex){");
              ts.tab();
              ts.println("if (!YFCDBException.YFC_DB_DELETE_OPERATION_FAILED.equals(ex.getLastErrorCode())){");
              ts.tab();
              ts.println("throw ex;");
              ts.untab();
              ts.println("}");
              ts.untab();
              ts.println("}");
              ts.untab();
              ts.println("}");
            }
          }
        }
      }
    } catch ( Exception e ) {
      YFCException yex = new YFCException(e);
      yex.setAttribute("ErrorInPreDelete", entity.getTableName());
      throw yex;
    }
  }

  private void generateConstants() {
    // getXMLName and getListXMLName methods, then the event point names
    out.println("public String  getXMLName() { return \"" + entity.getXMLName() +  "\";}");
    out.println("public String  getListXMLName() { return \"" + entity.getListXMLName() +  "\";}");
    String name = entity.getPrefix()+entity.getName()+"DBHome";
    out.println("public static final String EP_BEFORE_DB_INSERT = \"dbclasses." + name + ".BEFORE_DB_INSERT\";");
    out.println("public static final String EP_BEFORE_DB_UPDATE = \"dbclasses." + name + ".BEFORE_DB_UPDATE\";");
    out.println("public static final String EP_BEFORE_DB_DELETE = \"dbclasses." + name + ".BEFORE_DB_DELETE\";");
    out.println("public static final String EP_AFTER_DB_INSERT = \"dbclasses." + name + ".AFTER_DB_INSERT\";");
    out.println("public static final String EP_AFTER_DB_UPDATE = \"dbclasses." + name + ".AFTER_DB_UPDATE\";");
    out.println("public static final String EP_AFTER_DB_DELETE = \"dbclasses." + name + ".AFTER_DB_DELETE\";");
  }

  /**
   * Serializes the entity's attribute descriptions to a file in the output directory.
   */
  private void generateAttributeMap() throws Exception
  {
    // A later attribute with the same key replaces an earlier one in the map.
    Map<String, YFCEntityDBHome.Attribute> attributeMap = new HashMap<String, YFCEntityDBHome.Attribute>();
    for (Attribute col : entity.allAttributes()) {

      YFCEntityDBHome.Attribute ea = new YFCEntityDBHome.Attribute();
      ea.setName(col.getXMLName());
      ea.setSize(col.getSize());
      ea.setDecimalDigits(col.getDecimalDigits());
      ea.setColumnName(col.getColumnName());
      ea.setJavaType(col.getJavaType());
      ea.setType(col.getType());
      ea.setVirtual(col.isVirtual());
      ea.setIndex(col.getFlagId());
      ea.setPrimaryKey(col.isPrimaryKey());
      ea.setDataType(col.getDataType());
      ea.setConfiguredForTS(col.isConfiguredForTS());
      ea.setTSIndexName(col.getTSIndexName());
      ea.setNullable(col.isNullable());
      ea.setVirtualDefaultValue(col.getVirtualDefaultValue());
      // Only an attribute whose name matches "LockId", in any letter case, is flagged as the lock
      // id.
      ea.setIsLockid(col.getName().equalsIgnoreCase("LockId"));
      // Extended attributes are keyed and named with an "Extn_" prefix, so an extended attribute
      // with XML name Foo is stored as "Extn_Foo" and cannot collide with a base attribute named
      // Foo.
      if (col.isExtended()) {
         ea.setName("Extn_"+col.getXMLName());
         attributeMap.put("Extn_"+col.getXMLName(), ea);
      } else {
          attributeMap.put(col.getXMLName(), ea);
      }
    }
    // The file is named after the entity class, so for a class Foo it is FooAttributeMap.ser in
    // the output directory, and a second entity with the same class name overwrites it.
    File serFile =  new File( new File(getOutputDirectory()), entity.getClassName() + "AttributeMap.ser");
    ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(serFile));
    oout.writeObject(attributeMap);
    oout.close();

  }

  /** Useful scripting functions
   */
  private boolean isVoid(Object o)
  {
    // An object is void when it is null or when it is a String that is blank after trimming. Any
    // other object is never void.
    if (o == null)
      {
      return true;
      }
    else
      {
      if (o instanceof String)
        {
        return (((String)o).trim().length() == 0);
        }
      }
    return false;
  }

  private void generateUpdateForCustomEntity()
  {
    // The update hangoff recursive methods.
    ToolStream ts = getToolStream();
    ts.println("protected void updateHangoffRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj" + ") throws YFCDBException {");
    ts.tab();
    ts.println("updateHangoffRecursive(ctx, obj, false);");
    ts.untab();
    ts.println("}");

    ts.println("protected void updateHangoffRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj, boolean useBaseCopies" + ") throws YFCDBException {");
    ts.tab();
    // The in-progress flag stops re-entry when a hang-off update cycles back to the same object.
    // The finally block clears the flag even if the update throws.
    ts.println("if ( obj == null || obj.updateHangoffInProgress ) {");
    ts.tab();
    ts.println("return;");
    ts.untab();
    ts.println("}");
    ts.println("try {");
    ts.tab();
    ts.println("obj.updateHangoffInProgress = true;");
    generatePostUpdate(true);
    ts.untab();
    ts.println("} finally {");
    ts.tab();
    ts.println("obj.updateHangoffInProgress = false;");
    ts.untab();
    ts.println("}");
    ts.untab();
    ts.println("}");
  }

	/**
	 * Writes the PS where-clause builder method named funcName, followed by one
	 * builder method per XML group of the entity.
	 */
	private void generateGetWCForPS(String funcName, String conditionOp, boolean isWhereClause) {
		out.println("public  PLTQueryBuilder  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(this, false);");
		out.println("boolean notFirst = false;");
		for (Iterator attrIterator = entity.attributeIterator(); attrIterator.hasNext();) {
			Attribute attr = (Attribute) attrIterator.next();
			// Excluded attributes still emit a runtime attributeExcludedFromQuery check, but they
			// never contribute a condition.
			if (attr.isExcludeFromQuery()) {
				out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName() + "\" ); ");
				continue;
			}

			// Grouped attributes are skipped here and handled in the per-group methods written
			// after this one, so each attribute is emitted at most once.
			if (attr.getXMLGroup() != null)
				continue;

			if (attr.isVirtual() || attr.isExtended())
				continue;

			// String, long and double columns use the single addWhereClauseForNonDateDT helper
			// only when the entity has at least iMinColumnsToTriggerOptimizedClassGeneration
			// attributes. Below that threshold they fall through to genGetWCPS.
			if ((attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
					|| attr.getJavaType().equalsIgnoreCase("double"))
					&& (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration)) {
				// When a column is not query-allowed, only a validateCompressionAttribute call is
				// emitted and no condition is added for it.
				if (!attr.isQueryAllowed()) 
				{
					out.println("validateCompressionAttribute(element,\"" + attr.getXMLName() + "\" ); ");
					continue;
				}
				
				// With no case-insensitive shadow column, the literal null is written into the
				// generated call instead of a quoted column name.
				Attribute shadowattr = attr.getCaseInsensitiveAttribute();
				String shadow = "null";
				if (shadowattr != null) {
					shadow = "\"" + shadowattr.getColumnName() + "\"";
				}

				// The generated call returns the updated notFirst flag. The next condition reads
				// it to decide whether to prefix AND, so every emitted helper must reassign
				// notFirst.
				out.println("notFirst = addWhereClauseForNonDateDT(\"" + attr.getJavaType() + "\",tableCode,"
						+ "pltQueryBuilder, \"" + attr.getName() + "\",\"" + attr.getXMLName() 
						+ "\",element,\"" + conditionOp + "\",\"" + attr.getColumnName() 
						+ "\"," + attr.isConfiguredForTS() + ",\"" + attr.getTSIndexName() + "\"," + attr.isNullable() 
						+ "," + "notFirst" + "," + attr.isCaseInsensitiveSearchEnabled()
						+ "," + shadow + "," + attr.isInUpperCaseOnly()+ "," + isCharField(attr) +");");
				
			} 
			else if ("YTime".equalsIgnoreCase(attr.getJavaType()))
			{
				out.println("notFirst = addWhereClauseForYTime(true,\"" 
						+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
						+ attr.getXMLName() + "\",element,\"" 
						+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
						+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
				
			}

			else if ("YTimestamp".equalsIgnoreCase(attr.getJavaType())) {
				out.println("notFirst = addWhereClauseForDates(true, \"" 
									+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
										+ attr.getXMLName() + "\",element,\"" 
											+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
												+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
			} else if ("YDate".equalsIgnoreCase(attr.getJavaType())) {
				out.println("notFirst = addWhereClauseForDates(true, \"" 
									+ attr.getJavaType() + "\",tableCode,pltQueryBuilder, \"" 
										+ attr.getXMLName() + "\",element,\"" 
											+ conditionOp + "\",\"" + attr.getColumnName() + "\"," 
												+ attr.isConfiguredForTS() + "," + attr.isNullable() + "," + "notFirst" + ");");
			} else {
				genGetWCPS(attr, "element", conditionOp);
			}

		}
		// The group calls come after the plain attributes. Each group method seeds its own
		// notFirst from pltQueryBuilder.hasQueryAdded(), so the ordering carries over without
		// passing the flag.
		for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
			String groupName = (String) i.next();
			if (isWhereClause)
				out.println("getWhereClauseFor" + groupName + "GroupPS(pltQueryBuilder, element, tableCode);");
			else
				out.println("getIntersectWhereClauseFor" + groupName + "GroupPS(pltQueryBuilder, element, tableCode);");
			out.println();
		}

		// Only the where-clause variant handles a nested Intersect element. The intersect variant
		// itself is what builds those clauses, so it does not recurse into them.
		if (isWhereClause) {
			out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("PLTQueryBuilder qryIntersectWith = getIntersectingClausePS(intersect,tableCode);");
			out.println("if (!isVoid(qryIntersectWith) && qryIntersectWith.hasQueryAdded()){");
			out.tab();
			// AND is prepended only if an earlier condition exists. Otherwise notFirst is set so
			// that later conditions join correctly.
			out.println("if (notFirst){");
			out.tab();
			out.println("pltQueryBuilder.appendAND().appendQueryBuilder(qryIntersectWith);");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("pltQueryBuilder.appendQueryBuilder(qryIntersectWith);");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

		}
		if (isWhereClause) {
			generateComplexQueryWCForPS();
		}
		// A parent with hang-off entities wraps its conditions in an EntityNode so YFCQueryBuilder
		// can combine them. A hang-off entity, or one without hang-offs, returns its own builder
		// directly.
		if ((!entity.isHangOff()) && (entity.hasHangoff())) {
			if (entity.isHasHistory()) {
				out.println("YFCQueryBuilder.EntityNode retVal = null;");
				// History tables are chosen at runtime by the _H suffix on the table code. For
				// example, table T becomes the node "T_H T_H".
				out.println("if(getTableCode().endsWith(\"_H\")){");
				out.tab();
				out.println("retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + "_H" + " " + entity.getTableName() + "_H\", pltQueryBuilder, null);");
				out.untab();
				out.println("}else{");
				out.tab();
				out.println("retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + " " + entity.getTableName() + "\", pltQueryBuilder, null);");
				out.untab();
				out.println("}");
			} else {
				out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(\""
						+ entity.getTableName() + " "
						+ entity.getTableName() + "\", pltQueryBuilder, null);");
			}

			if (isWhereClause)
				generateGetWCForHanoffUsingPS();

			out.println("retVal.setTableName(getTableName());");
			out.println("YFCQueryBuilder qb = new YFCQueryBuilder();");
			out.println("PLTQueryBuilder retQryBuilder = qb.getWhereClausePS(retVal);");
			// The combined builder's WHERE keyword is removed because the result is returned as a
			// parenthesised fragment for the caller to embed.
			out.println("retQryBuilder.removeWhere();");
			out.println("PLTQueryBuilder queryBuilder = new PLTQueryBuilder(this, false);");
			// An empty builder yields an empty result rather than "()".
			out.println("if ( retQryBuilder.hasQueryAdded() ) {");
			out.tab();
			out.println("queryBuilder.appendOpenParenthesis().appendQueryBuilder(retQryBuilder).appendCloseParenthesis();");
			out.untab();
			out.println("}");

			out.println("return queryBuilder;");

		} else {
			out.println("PLTQueryBuilder queryBuilder = new PLTQueryBuilder(this, false);");
			out.println("if ( pltQueryBuilder.hasQueryAdded() ) {");
			out.tab();
			out.println("queryBuilder.appendOpenParenthesis().appendQueryBuilder(pltQueryBuilder).appendCloseParenthesis();");
			out.untab();
			out.println("}");
			out.println("return queryBuilder;");
		}

		out.untab();
		out.println("}");

		// One method is written per XML group. Each reads its attributes from the child element
		// named after the group and does nothing if that child is absent.
		for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
			String groupName = (String) i.next();
			if (isWhereClause)
				out.println(
						"protected void getWhereClauseFor" + groupName + "GroupPS(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {");
			else
				out.println("protected void getIntersectWhereClauseFor" + groupName
						+ "GroupPS(PLTQueryBuilder pltQueryBuilder, YFCElement element, String tableCode) {");
			out.tab();
			out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();
			out.println("boolean notFirst = pltQueryBuilder.hasQueryAdded();");

			for (Iterator i2 = entity.attributeIterator(); i2.hasNext();) {
				Attribute attr = (Attribute) i2.next();
				if (attr.isExcludeFromQuery()) {
					out.println("attributeExcludedFromQuery(element,\"" + attr.getXMLName() + "\" ); ");
					continue;
				}

				// Virtual attributes are skipped. Unlike the top-level loop, extended attributes
				// are not filtered out here.
				if ((groupName.equals(attr.getXMLGroup())) && (!attr.isVirtual())) {
					if ((attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
							|| attr.getJavaType().equalsIgnoreCase("double"))
							&& (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration)) {
						Attribute shadowattr = attr.getCaseInsensitiveAttribute();
						String shadow = "null";
						if (shadowattr != null) {
							shadow = "\"" + shadowattr.getColumnName() + "\"";
						}

						out.println("notFirst = addWhereClauseForNonDateDT(\"" + attr.getJavaType() + "\",tableCode,"
								+ "pltQueryBuilder, \"" + attr.getName() + "\",\"" + attr.getXMLName() + "\"," + groupName
								+ "Node,\"" + conditionOp + "\",\"" + attr.getColumnName() + "\"," + attr.isConfiguredForTS()
								+ ",\"" + attr.getTSIndexName() + "\"," + attr.isNullable() + "," + "notFirst" + ","
								+ attr.isCaseInsensitiveSearchEnabled() + "," + shadow + "," + attr.isInUpperCaseOnly() + ","
								+ isCharField(attr) + ");");

					} else {
						genGetWCPS(attr, groupName + "Node", conditionOp);
					}
				}
			}
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}

	}

	/**
	 * Emits the listWithWhere overloads. The overloads without a columns argument delegate with
	 * null columns, and the remaining overloads funnel into listEntitiesWithWhereClause.
	 */
	void generateListWithWhereForPS() {
		String structName = entity.getClassName();
		out.println("/**");
		out.println(" * Select a List of Items given in pltQryBuilder object. ");
		out.println(" * @param pltQryBuilder containing the where clause.");
		out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
		out.println(" * @return the list of items.");

		
		out.println(" */");
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,String orderBy , List aList, int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\tlistWithWhere(ctx,pltQryBuilder,orderBy,aList,aMaxRows,null);");
		out.println("}");
		
		
		
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,String sOrderBy , List aList, int aMaxRows,Set columns) ");
		out.println("throws YFCDBException {");
		
		out.tab();
		out.println("PLTQueryBuilder qb;");

		out.println("String orderBy = sOrderBy;");
		// An empty order-by falls back to DEFAULT_ORDER_BY. If that is also empty, the caller's
		// builder is used unchanged. Otherwise a copy gets the ORDER BY appended, so the caller's
		// builder is left untouched.
		out.println("if ( isVoid(orderBy) ){");
		out.tab();
		out.println("orderBy = DEFAULT_ORDER_BY;");
		out.untab();
		out.println("}");

		out.println("if (YFCCommon.isVoid(orderBy)){");
		out.tab();
		out.println("qb = pltQryBuilder;");
		out.untab();
		out.println("} else {");
		out.tab();
		out.println("qb = new PLTQueryBuilder(pltQryBuilder);");
		out.println("qb.appendSpace().appendOrderBy(orderBy);");
		out.untab();
		out.println("}");

		out.println("listWithWhere(ctx , qb , aList , aMaxRows,columns);");
		out.untab();
		out.println("}");

		out.println("public List<" + structName + "> listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\treturn listWithWhere(ctx,pltQryBuilder,aMaxRows,null);");
		out.println("}");
		out.println("public List<" + structName + "> listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,int aMaxRows,Set columns) ");
		out.tab();
		out.println("throws YFCDBException {");
		out.println("List retVal = new ArrayList();");

		out.println("listWithWhere( ctx, pltQryBuilder, retVal,  aMaxRows,columns);");

		out.println("return retVal;");
		out.untab();
		out.println("}");
		
		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows) ");
		out.println("throws YFCDBException {");
		out.println("\tlistWithWhere(ctx,pltQryBuilder,aList,aMaxRows,null);");
		out.println("}");

		out.println("public void listWithWhere(YFCDBContext ctx"
				+ ",PLTQueryBuilder pltQryBuilder,List aList, int aMaxRows,Set columns){ ");
		out.tab();
		out.println("super.listEntitiesWithWhereClause(ctx,pltQryBuilder, aList, aMaxRows,columns);");
		out.untab();
		out.println("}");
		out.println();

		// Exclude only given set of columns from result set
		out.println("public " + "List<" + structName + "> listWithWhereExcludeColumns("
				+ "YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,"
				+ " int aMaxRows, Set<String> columnsToExclude) {");
		out.tab();
		// The selected columns are whatever getColumnSetAfterExclusion returns for the excluded
		// set.
		out.println("Set<String> columns = getColumnSetAfterExclusion(columnsToExclude);");
		out.println("return listWithWhere(ctx, pltQryBuilder, aMaxRows, columns);");
		out.untab();
		out.println("}");
		out.println();
		// list without house keeping fields
		out.println();
		out.println("public " + "List<" + structName + "> listWithWhereWithoutHKFields("
				+ "YFCDBContext ctx, PLTQueryBuilder pltQryBuilder,"
				+ " int aMaxRows) {");
		out.tab();
		// This is the same listing with dbHouseKeepingColumns passed as the exclusion set.
		out.println("return listWithWhereExcludeColumns(ctx, pltQryBuilder, aMaxRows, dbHouseKeepingColumns);");
		out.untab();
		out.println("}");
		out.println();

		generateIndexedListMethods();
		generateDistinctWithWhereMethod();
		generateListWithWhereUncommitedForPS();
	}

	/**
	 * Emits a listing that runs under uncommitted isolation. The saved isolation state is restored
	 * in finally, so the context is reset even when the query throws.
	 */
	private void generateListWithWhereUncommitedForPS() {

		out.println("public List listWithWhereUnCommited(YFCDBContext"
				+ " ctx,PLTQueryBuilder pltBuilder,int aMaxRows) {");
		out.tab();
		out.println("Object isolationState = ctx.getIsolationLevelState();");
		out.println("try {");
		out.tab();
		out.println("setIsolationLevelUncommited(ctx);");
		out.println("return listWithWhere(ctx,pltBuilder, aMaxRows);");
		out.untab();
		out.println("} finally {");
		out.tab();
		out.println("ctx.resetIsolationLevelState(isolationState);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");

	}
	/**
	 * Emits the where-clause fragment for one attribute read from nodeName; conditionOp joins it
	 * to earlier conditions, and the generated code relies on pltQueryBuilder, tableCode, notFirst
	 * and isHintNeeded being in scope.
	 */
	private void genGetWCPS(Attribute attr, String nodeName, String conditionOp) {

		String aname = attr.getName();
		String xmlName = attr.getXMLName();
		boolean nullable = attr.isNullable();

		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("String " + aname + "Column = \""+ attr.getColumnName() +"\";");
			out.println("String " + aname + "CaseInsensitiveSearchMode = getCaseInsensitiveSearchMode(" + aname +"Column);");
		}
		if ("YDate".equals(attr.getJavaType())) {
			
			out.println("YDate " + aname + "Value1 = " + nodeName + ".getYDateAttribute(\"" + xmlName + "\");");
		} else if ("YTimestamp".equals(attr.getJavaType())) {
			out.println("YTimestamp " + aname + "Value1 = " + nodeName + ".getYTimestampAttribute(\"" + xmlName + "\");");
		} else if ("YTime".equals(attr.getJavaType())) {
			out.println("YTime " + aname + "Value1 = " + nodeName + ".getTimeAttribute(\"" + xmlName + "\");");
		} else {
			// The typed read is emitted only so a malformed long or double fails while parsing;
			// the value used below is still the String read.
			if("long".equalsIgnoreCase(attr.getJavaType())){
				out.println(nodeName + ".getLongAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			
			if("double".equalsIgnoreCase(attr.getJavaType())){
				out.println(nodeName + ".getDoubleAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			
			out.println("String " + aname + "Value1 = " + nodeName + ".getAttribute(\"" + xmlName + "\");");
		}

		// For an attribute not allowed in queries, any non-void value makes the generated code
		// throw, and nothing more is emitted for it, so no operator or condition code follows.
		if (!attr.isQueryAllowed()) {
			out.println("if(!YFCCommon.isVoid(" + aname + "Value1)) {");
			out.tab();
			out.println("YFCException ex = new YFCException(PLTErrorCodes.YCP_CANNOT_QUERY_COMPRESSED_ATTR);");
			out.println("ex.setAttribute(\"AttributeName\", \"" + xmlName + "\");");
			out.println("throw ex;");
			out.untab();
			out.println("}");
			out.println();
			return;
		}
		
		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("String " + aname + "Value1LC = ("+ aname + "Value1 == null) ? null : "
					+ aname + "Value1.toLowerCase();");
		}
		out.println("String " + aname + "OP = " + nodeName + ".getAttribute(\"" + xmlName + "QryType\");");
		// default the query operator to 'EQ' when a value is given without one
		out.println("if ( (isVoid(" + aname + "OP) && !isVoid(" + aname + "Value1)) ) {");
		out.tab();
		out.println("" + aname + "OP = \"EQ\";");
		out.untab();
		out.println("}");
		// A non-void operator alone does not add a condition unless it is one of the operators
		// listed here that need no single value; otherwise a value must be present.
		out.println("if( ( !isVoid(" + aname + "OP) && !isVoid(" + aname + "Value1)) ");
		out.tab();
		out.println("|| \"BETWEEN\".equals(" + aname + "OP) ");
		out.println("|| \"VOID\".equals(" + aname + "OP)");
		out.println("|| \"NOTVOID\".equals(" + aname + "OP)");
		// The same date, timestamp and time check is repeated below; both lists must agree or
		// DATERANGE would pass the outer test but miss the range branch.
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType())) {
			// Date type requires Daterange operator as well.
			out.println("|| \"DATERANGE\".equals(" + aname + "OP)");
		}
		// ISNULL and NOTNULL are accepted only for nullable attributes, so for other attributes
		// they are ignored unless a value is also given.
		if (nullable) {
			out.println("|| \"ISNULL\".equals(" + aname + "OP)");
			out.println("|| \"NOTNULL\".equals(" + aname + "OP)");
		}
		out.untab();
		out.println(" ) {");
		out.tab();
		
		out.println("boolean addedCondition = false;");
		out.print();
		
		out.print("if(\"BETWEEN\".equals(" + aname + "OP) ");
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType()) || "YTime".equals(attr.getJavaType())) {
			// Date type requires Daterange operator as well.
			out.print("|| \"DATERANGE\".equals(" + aname + "OP) ");
		}
		out.print(") {");
		out.println();
		out.tab();
		
		// YTime is excluded here and handled in the next branch, so the method fallback to
		// getDateTimeAttribute is never reached with the two types allowed in.
		if ("YDate".equals(attr.getJavaType()) || "YTimestamp".equals(attr.getJavaType())) {
			String lType = attr.getJavaType();
			
			String method = "getDateTimeAttribute";
			if(lType.equalsIgnoreCase("YDate")) {
				method = "getYDateAttribute";
			} else if(lType.equalsIgnoreCase("YTimestamp")) {
				method = "getYTimestampAttribute";
			}
			
			out.println(lType + " " + aname + "Valuef = " + nodeName + "." + method + "(\"From" + xmlName + "\");");
			// DATERANGE widens the bounds to whole days, for example From at midnight and To at
			// end of day, then is rewritten to BETWEEN so addCondition only ever sees BETWEEN for
			// ranges.
			out.println("if( \"DATERANGE\".equals(" + aname + "OP) && " + aname + "Valuef != null ) {");
			out.tab();
			out.println(aname + "Valuef.removeTimeComponent();");
			out.untab();
			out.println("}");
			out.println(lType + " " + aname + "Valuet = " + nodeName + "." + method + "(\"To" + xmlName + "\");");
			out.println("if( \"DATERANGE\".equals(" + aname + "OP) ) {");
			out.tab();
			
			out.println(" if (  " + aname + "Valuet != null ) {");
			out.tab();
			out.println(aname + "Valuet.setEndOfDay();");
			out.untab();
			out.println("}");
			
			out.println(aname + "OP = \"BETWEEN\";");
			out.untab();
			out.println("}");
		} else if ("YTime".equals(attr.getJavaType())) {
			out.println("YTime " + aname + "Valuef = " + nodeName + ".getTimeAttribute(\"From" + xmlName + "\");");
			out.println("YTime " + aname + "Valuet = " + nodeName + ".getTimeAttribute(\"To" + xmlName + "\");");
		} else {
			out.println("Object " + aname + "Valuef = getNondateDataFromNodeElement(" + nodeName + ", \"From"
					+ xmlName + "\",\"" + attr.getJavaType() + "\");");
			out.println("Object " + aname + "Valuet = getNondateDataFromNodeElement(" + nodeName + ", \"To" + xmlName
					+ "\",\"" + attr.getJavaType() + "\");");
		}
		// The cast to String means the generated code fails with a ClassCastException if
		// case-insensitive search is enabled on a non-string attribute.
		if(attr.isCaseInsensitiveSearchEnabled()){
			out.println("Object " + aname + "ValuefLC = (" + aname + "Valuef == null) ? null : ((String)"
					+ aname + "Valuef).toLowerCase();");
			out.println("Object " + aname + "ValuetLC = (" + aname + "Valuet == null) ? null : ((String)"
					+ aname + "Valuet).toLowerCase();");
		}
		
		if(!attr.isCaseInsensitiveSearchEnabled()){
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
		}else{
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "ValuefLC," 
					+ aname + "ValuetLC," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\","
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
					+ attr.getCaseInsensitiveAttribute().isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			// MIXED matches either the original column or the lower-case column, joined by OR
			// inside parentheses so the OR does not bind with the surrounding conditions.
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			// If mixed search is enabled, we will have to query based on case sensitive data and case insensitive
			// data with OR condition.
			out.println("if(notFirst) {");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + " (\");");
			out.untab();
			out.println("} else{");
			out.tab();
			// Wrap the search in parentheses here.
			out.println("pltQueryBuilder.appendOpenParenthesis();");
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			out.println("}");
			// The lower-case condition is always joined with OR and notFirst set to true, because
			// it continues the parenthesised group opened above.
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "ValuefLC," 
					+ aname + "ValuetLC," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\","
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\","
					+ attr.getCaseInsensitiveAttribute().isNullable() + ","
					+ "false,"
					+ "true,"
					+ "\"OR\");");
			out.println("pltQueryBuilder.appendCloseParenthesis();");
			out.untab();
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder,"
					+ aname + "Valuef," 
					+ aname + "Valuet," 
					+ aname + "OP,"
					+ "tableCode+\"." + attr.getColumnName() + "\","
					+ "\"" + attr.getJavaType() + "\","
					+ attr.isNullable() + ","
					+ "false,"
					+ "notFirst,"
					+ "\""+ conditionOp + "\");");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}else{");
		out.tab();
		// Only the single-value path passes isConfiguredForTS; range conditions always pass false.
		if(!attr.isCaseInsensitiveSearchEnabled()){
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			// The text index hint is set at most once per query: the first attribute that reaches
			// this point clears isHintNeeded.
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");		
		}else{
			out.println("if(" + aname + "CaseInsensitiveSearchMode.equals(\"ENABLED\")){");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1LC,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\"," 
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable()
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getCaseInsensitiveAttribute().getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("} else if(" + aname + "CaseInsensitiveSearchMode.equals(\"MIXED\")){");
			out.tab();
			out.println("if(notFirst) {");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + " (\");");	
			
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			
			out.println("} else{");
			out.tab();
			out.println("pltQueryBuilder.appendOpenParenthesis();");
		
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			
			out.untab();
			out.println("}");
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1LC,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getCaseInsensitiveSearchColumn() + "\"," 
					+ "\"" + attr.getCaseInsensitiveAttribute().getJavaType() + "\", " + attr.getCaseInsensitiveAttribute().isNullable()
					+ "," + attr.getCaseInsensitiveAttribute().isConfiguredForTS() + ","  + "true," + "\"OR\");");
			
			out.println("pltQueryBuilder.appendCloseParenthesis();");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getCaseInsensitiveAttribute().getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("} else{");
			out.tab();
			out.println("addedCondition = addCondition(pltQueryBuilder," 
					+ aname + "Value1,null," + aname + "OP," 
					+ "tableCode+\"." + attr.getColumnName() + "\"," 
					+ "\"" + attr.getJavaType() + "\", " + attr.isNullable()
					+ "," + attr.isConfiguredForTS() + ","  + "notFirst," + "\""
					+ conditionOp + "\");");
			out.untab();
			out.println("if ( isHintNeeded ) {");
			out.tab();
			out.println(" String hint= YFCQueryBuilder.fetchTextIndexHint(tableCode,\"" 
			        +attr.getTSIndexName()+"\"" 
			        + ");");
			out.println("setIndexHint(hint);");
			out.println("isHintNeeded=false;");
			out.untab();
			out.println("}");
			out.println("}");
		}
		out.untab();
		out.println("}");
		
		// notFirst becomes true after the first condition actually added, so later attributes
		// prefix their conditionOp.
		out.println("if (addedCondition && !notFirst){");
		out.tab();
		out.println("notFirst = true;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println(1);
	}

	private void generateComplexQueryWCForPS() {
		out.println();
		out.println("addAdvancedWhereClause(pltQueryBuilder, element, tableCode);");
		out.println();
	}

	/**
	 * Builds a comma-separated list of column or XML names for the relationship's column map. With
	 * "COLUMNS", achld picks child columns; with "XMLNAMES", achld picks parent names instead.
	 * Entries with no name found are skipped, and many-to-many relationships give an empty string.
	 */
	private String getRelationShipAttributes(RelationShip rs, Entity child, Entity parent, String type, boolean achld) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			boolean notfirst = false;
			String s = null;
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				s = null;
				if ("COLUMNS".equalsIgnoreCase(type)) {
					if (achld) {
						s = ca.getColumnName();
					} else {
						if (pa != null) {
							s = pa.getColumnName();
						}
					}
				} else if ("XMLNAMES".equalsIgnoreCase(type)) {
					if (achld) {
						if (pa != null) {
							s = pa.getXMLName();
						}
					} else {
						s = ca.getXMLName();
					}
				}
				if (notfirst && s != null) {
					sbuf.append(",");
				}
				if (s != null) {
					sbuf.append(s);
					notfirst = true;
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Produces join conditions such as "C.COL1=P.COL1  AND  C.COL2=P.COL2". When the parent has no
	 * matching attribute, the parent name is used as a literal, quoted if the child column is
	 * quoted, or a single space if that name is void.
	 */
	private String getWhereClauseForRelationship(RelationShip rs, Entity child, Entity parent) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				if (i != 0) {
					sbuf.append("  AND  ");
				}
				sbuf.append(child.getTableCode() + '.' + ca.getColumnName() + '=');

				if (pa != null) {
					sbuf.append(parent.getTableCode() + '.' + pa.getColumnName());
				} else {
					if (ca.isQuoted())
						sbuf.append('\'');
					if (!isVoid(cm[i].getParentName())) {
						sbuf.append(cm[i].getParentName()); // append global
															// attributes
					} else {
						sbuf.append(" ");
					}
					if (ca.isQuoted())
						sbuf.append('\'');
				}
			}
		}
		return sbuf.toString();
	}
	
	/**
	 * Same as the plain relationship clause, but each side uses its table code with "_H" appended
	 * when that entity has history.
	 */
	private String getWhereClauseForRelationshipForHistory(RelationShip rs, Entity child, Entity parent) {
		StringBuffer sbuf = new StringBuffer();
		if (!(rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap cm[] = rs.getColMap();
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = child.getAttribute(cm[i].getName());
				Attribute pa = parent.getAttribute(cm[i].getParentName());
				if (i != 0) {
					sbuf.append("  AND  ");
				}
				if(child.isHasHistory()){
					sbuf.append(child.getTableCode() + "_H" + '.' + ca.getColumnName() + '=');
				}else{
					sbuf.append(child.getTableCode() + '.' + ca.getColumnName() + '=');
				}

				if (pa != null) {
					if(parent.isHasHistory()){
						sbuf.append(parent.getTableCode() + "_H" + '.' + pa.getColumnName());
					}else{
						sbuf.append(parent.getTableCode() + '.' + pa.getColumnName());
					}
				} else {
					if (ca.isQuoted())
						sbuf.append('\'');
					if (!isVoid(cm[i].getParentName())) {
						sbuf.append(cm[i].getParentName()); // append global
															// attributes
					} else {
						sbuf.append(" ");
					}
					if (ca.isQuoted())
						sbuf.append('\'');
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Reports whether any unique index, other than one over exactly the primary key attributes in
	 * the same order, shares an attribute with the primary key or with another unique index
	 * examined before it. The scan stops at the first shared attribute.
	 */
	private boolean hasSharedKeyAttribute(Entity entity){
		boolean sharedAttrFound = false;
		Set attrSet = new HashSet();
		String[] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for (int i = 0; i < pks.length; i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
			attrSet.add(entity.getAttribute(pks[i]).getName());
		}
		for (Iterator i = entity.getIndices().iterator(); i.hasNext() && !sharedAttrFound;){
			Index index = (Index) i.next();
			if(index.isUnique()){
				String[] anames = (String[]) index.getColumnNames().toArray(new String[0]);
				Attribute[] attrs = index.getAttributes();
				
				// Arrays.equals compares element by element in order, so a unique index over the
				// primary key columns in a different order is not skipped and counts as sharing
				// them.
				if(Arrays.equals(attrs, pkAttr)){
					// Ignore primary key ...
				}else{
					for(int j =0; j< attrs.length; j++){
						if(attrSet.contains(attrs[j].getName())){
							sharedAttrFound = true;
							break;
						}else{
							attrSet.add(attrs[j].getName());
						}
					}
				}
			}
		}
		return sharedAttrFound;
	}
	private void generateGetWCForHanoffUsingPS() {

		out.println();
		out.println("YFCElement eHangoff = element.getChildElement(\"Extn\");");
		out.println("if(eHangoff != null)	{");
		out.tab();
		// Every emitted line must sit inside the "if(eHangoff != null)" block opened above; the
		// closing brace after the loop depends on that tab being balanced.
		Iterator i = entity.relationShipIterator();
		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			// Only real hang-off relationships produce a query node; virtual ones or non-hang-off
			// ones emit nothing.
			if (rs.isVirtual() || !rs.isHangOff())
				continue;

			Entity child = entityRepository.getEntity(rs.getEntityName());
			// Only bidirectional one-to-many relationships with this entity as parent are joined,
			// so the child list element maps to many child rows.
			if (!(isParent(entity, rs) && "Bidirectional".equals(rs
					.getType()) && rs.getCardinality().equals("OneToMany")))
				continue;

			out.println("YFCElement " + rs.getChildListXMLName() + "= eHangoff.getChildElement(\""
					+ rs.getChildListXMLName() + "\");");
			out.println("if(" + rs.getChildListXMLName() + "!= null)	{");
			out.tab();
			out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName()
					+ ".getChildElement(" + "\"" + rs.getChildXMLName()
					+ "\") ;");
			out.println("if ( " + rs.getChildXMLName() + " != null ) {");
			out.tab();

			// A child with history gets a node whose table and where clause are chosen at runtime:
			// the "_H" table and its DBHome when this home's table code ends in "_H", the live
			// table otherwise.
			if(child.isHasHistory()) {
				out.println("YFCQueryBuilder.EntityNode "+rs.getChildXMLName()+"Node = null;");
				out.println("if(getTableCode().endsWith(\"_H\")){");
				out.tab();
				// The table string repeats the name as its own alias, e.g. "ORDER_LINE_H
				// ORDER_LINE_H", so the relationship clause can qualify columns by table name.
				out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""
						+ child.getTableName() + "_H " + child.getTableName() + "_H\", "
						+ child.getClassName() + "_HDBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
						+ " ),null);");
				out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "_H" + "\");");
				out.untab();
				out.println("}else{");
				out.tab();
				out.println(rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""
						+ child.getTableName() + " " + child.getTableName() + "\", "
						+ child.getClassName() + "DBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
						+ " ),null);");
				out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "\");");
				out.untab();
				out.println("}");
			}else {
			out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node" + " = new "
					+ "YFCQueryBuilder.EntityNode" + "(\"" + child.getTableName()
					+ " " + child.getTableName() + "\", "
					+ child.getClassName() + "DBHome.getInstance().getWhereClausePS(" + rs.getChildXMLName()
					+ " ),null);");
			out.println(rs.getChildXMLName() + "Node.setTableName(\"" + child.getTableName() + "\");");
			}
						
			String relWC = getWhereClauseForRelationship(rs,child,entity);
			String relWCForHist = getWhereClauseForRelationshipForHistory(rs, child,entity);
			// The join condition follows the parent's history flag, not the child's, so a history
			// parent joins through the history form of the relationship clause.
			if(entity.isHasHistory()) {
					out.println("if(getTableCode().endsWith(\"_H\")){");
					out.tab();
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWCForHist+ "\");");
					out.untab();
					out.println("}else{");
					out.tab();
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC+ "\");");
					out.untab();
					out.println("}");
			}else {			
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC+ "\");");
			}
			
			out.println("retVal.addChild(" + rs.getChildXMLName()
					+ "Node" + ");");
		
			// Two untabs and braces close the list-element and child-element checks opened for
			// this relationship, in reverse order.
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
		out.println();

	}
	/**
	 * Emits a method that builds a query from the extended attributes of the element and its Extn
	 * child. conditionOp is pasted into each generated condition, and isWhereClause also adds the
	 * Intersect child.
	 */
	private void generateGetExtendedWCForPS(String funcName, String conditionOp, boolean isWhereClause) 
	{
		
		out.println("public  PLTQueryBuilder  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("PLTQueryBuilder pltQueryBuilder = new PLTQueryBuilder(this, false);");
		// The generated notFirst flag tracks whether a condition has been added, so later
		// conditions are joined with AND.
		out.println("boolean notFirst = false;");

		Iterator j = entity.attributeIterator();
		while (j.hasNext()) {
			Attribute attr = (Attribute) j.next();
			// Attributes in an XML group are handled in the group loop below; this pass covers
			// only ungrouped, stored, extended attributes.
			if (attr.getXMLGroup() != null || attr.isVirtual() || !attr.isExtended()) {
				continue;
			}
			if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
					|| attr.getJavaType().equalsIgnoreCase("double")) {
				// For wide entities, String, long and double attributes become one
				// addWhereClauseForNonDateDT call that returns the updated notFirst, which keeps
				// the generated method short. Other types, or entities below the threshold, fall
				// through to genGetWCPS.
				if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration) {
					Attribute shadowattr = attr.getCaseInsensitiveAttribute();
					String shadow = "null";
					// The shadow column name is passed quoted, or as the literal null when the
					// attribute has no case-insensitive counterpart.
					if (shadowattr != null)
						shadow = "\"" + shadowattr.getColumnName() + "\"";
					out.println(new StringBuilder().append("notFirst = addWhereClauseForNonDateDT(\"")
							.append(attr.getJavaType()).append("\",tableCode,pltQueryBuilder, \"").append(attr.getName())
							.append("\",\"").append(attr.getXMLName())
							.append("\",element,\"").append(conditionOp).append("\",\"").append(attr.getColumnName())
							.append("\",").append(attr.isConfiguredForTS()).append(",\"").append(attr.getTSIndexName())
							.append("\",").append(attr.isNullable()).append(",").append("notFirst").append(",")
							.append(attr.isCaseInsensitiveSearchEnabled()).append(",").append(shadow).append(",")
							.append(attr.isInUpperCaseOnly()).append(",").append(isCharField(attr)).append(");")
							.toString());
					continue;
				}
			}
			genGetWCPS(attr, "element", conditionOp);
		}

		Iterator i = entity.getXMLGroups().iterator();
		while (i.hasNext()) 
		{
			String groupName = (String) i.next();
			// Only the Extn group is queried; other XML groups are skipped.
			if (!"Extn".equalsIgnoreCase(groupName))			
				continue;
			out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();

			Iterator j1 = entity.attributeIterator();
			while (j1.hasNext()) {
				Attribute attr = (Attribute) j1.next();
				if (!groupName.equals(attr.getXMLGroup()) || attr.isVirtual() || !attr.isExtended()) {
					continue;
				}
				if (attr.getJavaType().equalsIgnoreCase("String") || attr.getJavaType().equalsIgnoreCase("long")
						|| attr.getJavaType().equalsIgnoreCase("double")) {
					if (entity.getAttributeCount() >= iMinColumnsToTriggerOptimizedClassGeneration) {
						Attribute shadowattr = attr.getCaseInsensitiveAttribute();
						String shadow = "null";
						if (shadowattr != null)
							shadow = "\"" + shadowattr.getColumnName() + "\"";
						out.println(new StringBuilder().append("notFirst = addWhereClauseForNonDateDT(\"")
								.append(attr.getJavaType()).append("\",tableCode,pltQueryBuilder, \"")
								.append(attr.getName()).append("\",\"").append(attr.getXMLName()).append("\",")
								.append(groupName).append("Node,\"").append(conditionOp).append("\",\"")
								.append(attr.getColumnName()).append("\",").append(attr.isConfiguredForTS())
								.append(",\"").append(attr.getTSIndexName()).append("\",").append(attr.isNullable())
								.append(",").append("notFirst").append(",").append(attr.isCaseInsensitiveSearchEnabled())
								.append(",").append(shadow).append(",").append(attr.isInUpperCaseOnly()).append(",")
								.append(isCharField(attr)).append(");").toString());
						continue;
					}
				}
				genGetWCPS(attr, groupName + "Node", conditionOp);
			}
			out.untab();
			out.println("}");
		}
		if (isWhereClause) {
			out.println("YFCElement intersect = element.getChildElement("+"\"Intersect\""+");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("PLTQueryBuilder sIntersectWith = getExtendedIntersectingClausePS(intersect,tableCode);"); 
			out.println("if (!isVoid(sIntersectWith) && sIntersectWith.hasQueryAdded()){");
			out.tab();
			// The intersect clause is ANDed only after an earlier condition. Otherwise it becomes
			// the first condition and sets notFirst.
			out.println("if (notFirst){");
			out.tab();
			out.println("pltQueryBuilder.appendAND().appendQueryBuilder( sIntersectWith);");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("pltQueryBuilder.appendQueryBuilder( sIntersectWith);");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.println("return pltQueryBuilder;");
		out.untab();
		out.println("}");

	}

	private void generateIsHistory() {
		// The numeric arguments go to out.println as they are; this method adds nothing to them.
		out.println(1);
		out.println("public boolean isHistory() {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.println(2);
	}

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
