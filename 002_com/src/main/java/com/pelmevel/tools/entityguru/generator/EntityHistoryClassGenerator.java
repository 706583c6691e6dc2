/*
 * Writes Java source for a history class `<Class>_HBase` that extends the entity's `Impl` class,
 * so the generated object maps onto the entity's history table. `generate()` returns without
 * writing anything unless the entity has history and, in upgrade mode, the module is "upgrade".
 * Otherwise `generateHistoryBaseClass` opens the target file through `setHistoryFileHandle`,
 * writes the package, imports and class header through the inherited `out`, and then calls
 * `generateMethods`. Most generated methods delegate to `<Class>_HDBHome` or query "_H" table
 * codes. `setUpgrade` must be called before `setModule`, because `setModule` reads the upgrade
 * flag.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class EntityHistoryClassGenerator extends EntityClassGenerator {
	
    EntityRepository entityRepository = null;
    Entity entity = null;
    String baseDir = null;
    String module = null;
    String mode = null;
    /**
     * Defaults to false; when set, `setModule` substitutes "upgrade" for a void module and
     * `generate()` skips every module except "upgrade".
     */
    private boolean generateForUpgrade = false;

    public EntityHistoryClassGenerator( EntityRepository gen, Entity anEntity ) {
        super(gen,anEntity);
        entityRepository = gen;
        entity = anEntity;
    }
    
    public void setUpgrade(boolean flag) {
    	this.generateForUpgrade = flag;
    }
    
    public boolean isUpgrade() {
    	return this.generateForUpgrade;
    }

    public void setBaseDir(String baseDir) {
        this.baseDir = baseDir;
    }

    public String getBaseDir() {
        return baseDir;
    }

    public void setModule(String module) {
    	// A void module becomes "upgrade" only in upgrade mode, so calling `setModule(null)`
    	// before `setUpgrade(true)` leaves the module null and `generate()` then returns early.
    	if(isUpgrade() && YFCCommon.isVoid(module)) {
    		this.module = "upgrade";
    	}else {
    		this.module = module;
    	}        
    }

    public String getModule() {
        return module;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getMode() {
        return mode;
    }
    
    public void generate() throws IOException {

try {
	// Entities without history produce no file and no directory.
	if( !entity.isHasHistory() ) return; //No History Required for this
    // In upgrade mode only the "upgrade" module generates; for example, upgrade mode with module
    // "YCP" returns here.
    if(isUpgrade() && !"upgrade".equals(getModule())) return;
	//Generate the History Base Class
	generateHistoryBaseClass();

	} catch( Exception e ) {
		// Any failure, including a `YFCException` already raised by `generateHistoryBaseClass`, is
		// wrapped with the entity's table name for context.
		YFCException yex = new YFCException( e );
		yex.setAttribute( "ErrorGeneratingFor ", entity.getTableName() );
		throw yex;
	}
	
} // generate()
    
    /**
     * Points the tool stream at
     * <baseDir>/com/pelmevel/<module>/customdb/history/base/<Class>_HBase.java, creating the
     * directory tree first; the module is used here as given, while the package line uses it
     * lower-cased.
     */
    private void setHistoryFileHandle() throws Exception {
		String entClsName = entity.getClassName();
		String historyFileName = getBaseDir() + File.separator + "com/pelmevel/"
				+ getModule() + "/customdb/history/base/" + entClsName + "_HBase.java";
		
		File histFile = null;
		File historyDir = new File(getBaseDir() + File.separator + "com/pelmevel/" + getModule() + "/customdb/history/base/");
		
		// The directory tree is created only when missing; if `mkdirs` reports failure, generation
		// stops with the directory path attached to the exception.
		if( !historyDir.exists() ) {
			boolean createDirSuccess = historyDir.mkdirs();
			if( !createDirSuccess ) {
				YFCException yex = new YFCException("Direcory Creation Failed");
				yex.setAttribute("DirectoryName", getBaseDir()
						+ File.separator + "com/pelmevel/" + getModule() + "/customdb/history/base/");
				throw yex;
			} 
		}
		histFile = new File(historyFileName);
		ToolStream ts = new DeferredToolStream(histFile);

		// Every later `out.println` in `generateHistoryBaseClass` targets this stream, so this
		// call must come before any output is written.
		setToolStream(ts);
	}
    
    private void generateHistoryBaseClass() {
    	try {
    	setHistoryFileHandle();
		String entClsName = entity.getClassName();
		
		// The package is built from the lower-cased module, e.g. module "YCP" gives package
		// com.pelmevel.ycp.customdb.history.base.
		out.println( "package com.pelmevel."+getModule().toLowerCase()+".customdb.history.base;" );
	    out.println( 1 );
	    // The generated class extends this imported `Impl` class, and both come from the module's
	    // lower-cased customdb package.
	    out.println( "import com.pelmevel."+getModule().toLowerCase()+".customdb." + entClsName + "Impl;" );
	    out.println( 1 );
	    addAdditionalImports();
	    
	    out.println( "public class " + entClsName + "_HBase extends " + entClsName +"Impl { " );
		// `tab` and `untab` only indent the generated text; each `tab` is paired with an `untab`
		// so the closing brace lands at class level.
		out.tab();
		generateMethods();
		out.untab();
		out.println( "}" );
		// The stream is closed only after the class's closing brace; an exception before this
		// point skips the close and is rethrown below.
		out.close();	
    	return;
    	}
        catch( Exception e ) {
        // Wraps failures from opening the file or writing methods with the entity's table name.
        YFCException yex = new YFCException( e );
        yex.setAttribute( "ErrorGeneratingFor ", entity.getTableName() );
        throw yex;
    }
    
}
    
    private void addAdditionalImports() {
    	out.println( "import com.pelmevel.shared.dbclasses.*;" );
    	out.println( "import com.pelmevel.shared.dbi.*;" );
    	// The custom dbi import is emitted only for entities that have a hang-off.
    	if (entity.hasHangoff() )
    		out.println( "import com.pelmevel.custom.dbi.*;" );
    	out.println( "import java.util.*;" );
    	out.println( "import java.lang.*;" );
    	out.println( "import com.pelmevel.yfc.dblayer.*;" );
    	out.println( "import com.pelmevel.yfc.dom.*;" );
    	out.println( "import com.pelmevel.yfc.date.YTimestamp;" );
    	out.println( "import com.pelmevel.yfc.util.YFCCommon;" );
    	out.println( "import com.pelmevel.yfc.util.YFCExtensionPointRegistry;" );
    	out.println( 2 );
    }
    
    private void generateMethods() {
    	// The table code and name come from the history entity rather than the entity itself, so
    	// the generated class reports the history table.
    	out.println( "public static  String getTableCode() { return \""+ entity.getHistoryEntity().getTableCode()+"\"; }" );
    	out.println( "public String getTableName() { return \"" + entity.getHistoryEntity().getTableName() +"\"; }" );
    	generateisHistoryMethod();
    	generateLoadRestMethod();
    	generateUpdate();
    	generateBatchMethods();
    		    	generateInsert();
    	generateDelete();
    	// `purge` calls `purgeCustomTables`, so that method is always generated next, even when no
    	// relationship qualifies and its body is empty.
    	generatePurgeCode();
    	generatePurgeCodeForCustomEntities();
    	generateRelationShips();
    }
    
    private void generatePurgeCode() {
    	// The generated purge fires the before-purge extensions, builds a "Purge" element tagged
    	// with the table code, purges the row through the history entity's DB home, appends the
    	// element to `retVal`, purges hang-off children, and then fires the after-purge
    	// extensions.
    	out.println( "public void purge(YFCDocument  doc, YFCElement retVal)\t{" );
    	out.tab();
    	out.println( "invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);" );
    	out.println( "YFCElement template = doc.createElement(\""+ entity.getXMLName() + "\");" );
    	out.println( "YFCElement ePurge = getXML(doc, template, \"Purge\");" );
    	out.println( "ePurge.setAttribute(\"TableName\", getTableCode());" );
    	out.println(entity.getHistoryEntity().getClassName() + "DBHome.getInstance().purge(getDBContext(), this);" );
    	out.println( "retVal.appendChild(ePurge);" );
    	out.println( "purgeCustomTables(doc, retVal);");
    	out.println( "invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);" );
    	out.untab();
    	out.println( "}" );
    	out.println();
    }
    
    private void generatePurgeCodeForCustomEntities() {
    	out.println( "private void purgeCustomTables(YFCDocument doc, YFCElement retVal)\t{" );
    	out.tab();
    	// Only non-virtual, non-child, hang-off relationships that are both "Bidirectional" and
    	// "OneToMany" pass the filters below.
    	for( Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
    		RelationShip rs = (RelationShip)i.next();
    		if( rs.isVirtual() || isChild(entity,rs) ) continue; // Trap not a child relationship
    	    if ( !rs.isHangOff() ) continue; //Trap not hang off
    		String pType = rs.getType();
    		if((!"Bidirectional".equals(pType)) || !rs.getCardinality().equals("OneToMany") ) continue;
    		// For a qualifying child named "Note", this emits `Collection cNote = getNoteList();`
    		// and a loop that casts each element to the child's `Base` class and calls `purge` on
    		// it.
    		out.println("Collection c" + rs.getChildName() + " = get" + rs.getChildName() + "List();");
    		out.println("for ( Iterator i = c" + rs.getChildName() + ".iterator(); i.hasNext(); )\t{");
    		out.tab();
    		Entity child = entityRepository.getEntity( rs.getEntityName() );
    		out.println( child.getClassName() + "Base anObj = (" + child.getClassName() +"Base)i.next();");
    		out.println( "anObj.purge(doc, retVal);");
    		out.untab();
    		out.println("}");
    	}
    	out.untab();
    	out.println( "}" );
    	out.println();
    }
    
    private void generateRelationShips() {
    	for( Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
    		RelationShip rs = (RelationShip)i.next();
            generateRelationShip( rs );
    	}
    }
    
    /**
     * Emits `load<ChildName>()`, which for a saved record selects one child through the child's
     * `_HDBHome` with `get<ChildName>WhereClause()`, points the child back at this object, and
     * stores it. If the child has no history, neither this method nor its where-clause method is
     * emitted.
     */
    protected void generateParentMethod(RelationShip rs ) {
    	Entity childEntity = entityRepository.getEntity(rs
				.getEntityName());
    	
    	if( !childEntity.isHasHistory() ) return;
    	out.println( "protected void load" + rs.getChildName() + "() {" );
    	out.tab();
    	out.println( "if ( !isNewRecord() ) {");
    	out.tab();
    	out.println( "String whereClause = get" + rs.getChildName() + "WhereClause();" );
        // `lcaseFirst` turns a child name such as "OrderLine" into the field name "orderLine".
        out.println( GenUtils.lcaseFirst(rs.getChildName()) + " = " + childEntity.getClassName() + "_HDBHome.getInstance().selectWithWhere(getDBContext(),whereClause);");
        out.println( "if ( " + GenUtils.lcaseFirst(rs.getChildName()) + " != null ) {");
        out.tab();
        out.println(GenUtils.lcaseFirst(rs.getChildName()) + ".set"+rs.getName()+"((" + entity.getClassName() + ")this);" );
        out.untab();
        out.println( "}" );
        out.println( "set" + rs.getChildName() + "(" + GenUtils.lcaseFirst(rs.getChildName()) + ");");
    	out.untab();
    	out.println("}");
    	out.untab();
    	out.println( "}" );
    	generateChildWhereClauseMethod( rs, childEntity );
    }
    
    /**
     * Emits the list loader and its where-clause method only when the child entity keeps history.
     */
    protected void generateParentSideMethod( RelationShip rs ) {
    	Entity childEntity = entityRepository.getEntity(rs.getEntityName());
    	if( !childEntity.isHasHistory() ) return;
    	generateChildListLoadedMethod( rs, childEntity );
    	generateChildListWhereClauseMethod( rs, childEntity );
    }
    
    private void generateChildListLoadedMethod( RelationShip rs, Entity childEntity ) {
    	String listName = rs.getChildName() + "List";
    	out.println("protected void    load" + listName + "() {");
    	out.tab();
    	out.println("if ( !isNewRecord() ) {");
    	out.tab();
    	// The prepared-statement path is used when the entity selects with prepared statements and
    	// `hasSkewedData` is false; the values from `getChildPSArr` are bound to the where clause,
    	// and the row limit is `Integer.MAX_VALUE`.
    	if( entity.usePreparedStmtForSelect() && !hasSkewedData(rs,childEntity))	{
    		out.println("String whereClause = get" + listName + "WhereClause();" );
    		out.println("Object [] arr = "+getChildPSArr(rs,childEntity));
    		out.println("List " + listName + " = " + childEntity.getClassName() + "_HDBHome.getInstance().listEntitiesWithWhereClausePS(getDBContext(),whereClause, Integer.MAX_VALUE, null, arr);");
    	
    	} else {
    		out.println("String whereClause = get" + listName + "WhereClause();" );
    		out.println("List " + listName + " = " + childEntity.getClassName() + "_HDBHome.getInstance().listWithWhere(getDBContext(),whereClause,Integer.MAX_VALUE);");
    	}
    	//Following check is to trap M-M class since load for M-M classes needs to work differently
    	if( !( rs instanceof ManyToManyRelationShip) ) {
	    	out.println("for ( Iterator i = " + listName + ".iterator(); i.hasNext(); ) {");
	    	out.tab();
	    	
	    	// Each loaded child receives a back-reference to this object through
	    	// `set<RelationshipName>`.
	    	out.println(childEntity.getClassName() + " o = ("+childEntity.getClassName()+")i.next();");
	    	out.println("o.set"+rs.getName()+"((" +entity.getClassName() + ")this);");
	    	out.untab();
	    	out.println("}");
    	}
    	out.println("set" + rs.getChildName()+"List(" + listName + ");" );
    	out.untab();
    	// New records get an empty list instead of querying the database.
    	out.println("}else{");
    	out.tab();
    	out.println("set" + rs.getChildName()+"List(new ArrayList());" );
    	out.untab();
    	out.println("}");
    	out.untab();
    	out.println( "}");
    	out.println( 2 );
    }
    
    private void generateChildListWhereClauseMethod( RelationShip rs, Entity childEntity ) {
    	String listName = rs.getChildName() + "List";
    	// This condition must match the one in `generateChildListLoadedMethod`, so a where clause
    	// with placeholders is only generated where the loader binds the `arr` values.
    	if( entity.usePreparedStmtForSelect()  && !hasSkewedData(rs,childEntity))	{
    		out.println( "protected String get" + listName + "WhereClause() {" );
    		out.tab();
    		out.println("StringBuffer sbuf = new StringBuffer();");
    		generateChildWhereClausePS( rs, childEntity );
    		out.println("return sbuf.toString();");
    		out.untab();	
    		out.println("}");		
    	} else {
    		out.println( "protected String get" + listName + "WhereClause() {" );
    		out.tab();
    		out.println("StringBuffer sbuf = new StringBuffer();");
    		generateChildWhereClause( rs, childEntity );
    		out.println("return sbuf.toString();");
    		out.untab();	
    		out.println("}");
    		}
    	}
    
    /**
     * Appends "_H" to the child's table code; for example, "ABC" gives "ABC_H".
     */
    protected String getChildTableCode(Entity childEntity) {
    	return childEntity.getTableCode() + "_H";
    }
    
    protected void generateForeignAccessors( RelationShip rs ) {
    	// Nothing is generated when the foreign entity is unknown or has no history.
    	Entity fn = entityRepository.getEntity( rs.getForeignEntity() );
    	if( fn == null ) return;
    	if( !fn.isHasHistory() ) return; // Trap foreign entity does not have history
    	String varName = GenUtils.lcaseFirst( rs.getName() );
    	generateLoadRelationShipNameMethod( rs, varName, fn );
    	// Chooses placeholder or literal where-clause generation by the same rule the loaders use.
    	if( entity.usePreparedStmtForSelect() && !hasSkewedData(rs,fn)) {
    		generateWhereClausePS( rs, fn );    		
    	} else {
        	generateRelationShipWhereClause( rs, fn );
    	}
    }
    
    private void generateRelationShipWhereClause( RelationShip rs, Entity fn ) {
    	out.println("protected String get" + rs.getName() + "WhereClause(){");
    	out.tab();
    	out.println("StringBuffer sbuf = new StringBuffer();");
    	out.println("sbuf.append(\" WHERE \");");
    	RelationShip.ColumnMap[] cm = rs.getColMap();
    	// Each column map whose parent attribute exists on the foreign entity adds
    	// `<fnTableCode>_H.<column>=`, and `addWhereClauseCondition` then appends the value taken
    	// from this entity's attribute; for example, table code "X" with column ORDER_KEY emits
    	// `sbuf.append("X_H.ORDER_KEY=");`.
    	for( int i = 0 ; i < cm.length ; i++ ) {
    	    Attribute pa = fn.getAttribute( cm[i].getParentName() );
    	    Attribute ca = entity.getAttribute( cm[i].getName() );
    	    if( pa != null ) {
    	    	if( i != 0 ) {
    	    	    out.println("sbuf.append(\"  AND  \");");
    	    	}
    	    	out.println("sbuf.append(\"" + fn.getTableCode()+"_H." + pa.getColumnName() + "=\");");
    	    	addWhereClauseCondition(pa,ca, cm[i].getName());
    	    }
    	}
    	out.println("return sbuf.toString();");
    	out.untab();
    	out.println("}");
    }
    
    private void generateisHistoryMethod() {
    	// The generated `isHistory()` always returns true for history classes.
    	out.println("public boolean isHistory(){");
    	out.tab();
    	out.println("return true;");
    	out.untab();
    	out.println("}");
    }
    
    private void generateLoadRestMethod() {
    	String entClsName = entity.getClassName();
        out.println( "protected void loadRest(){" );
        out.tab();
        out.println( entClsName + "_HDBHome.getInstance().loadRest(this);" );
        out.untab();
        out.println( "}" );
    }
    
    /**
     * Emits `public void <operation>()`, which forwards to the same-named method on
     * `<Class>_HDBHome` with `getDBContext()`; for example, "update" yields
     * `<Class>_HDBHome.getInstance().update(getDBContext(), this);`.
     */
    private void generateDbOperationFunction(String operation) {
        out.println(1);
        out.println("public void " + operation + "() {");
        out.tab();
        out.println( entity.getClassName()+"_HDBHome.getInstance()."+operation+"(getDBContext(), this);");
        out.untab();
        out.println("}");
    }
    
    /**
     * Generates the insert and insertNoKeyGen methods, which delegate to the history DB home.
     */
    private void generateInsert() {
    	generateDbOperationFunction("insert");
    	generateDbOperationFunction("insertNoKeyGen");
    }
    
    private void generateDelete() {
    	generateDbOperationFunction("delete");
    	generateDbOperationFunction("deleteRecursive");
    	generateDbOperationFunction("deleteNoCheck");
    }
    
    private void generateUpdate() {
    	generateDbOperationFunction("update");
    	generateDbOperationFunction("updateRecursive");
    	generateDbOperationFunction("updateNoCheck");
    }

    /**
     * This method checks whether the list of columns supplied represents
     * a unique index or primary key.
     * @param fn the foreign entity
     * @param cm the column map of the relationship
     * @return true if the parent columns cover the primary key or a unique index
     */
    private boolean checkPrimaryKeyIsPartOfFKey(Entity fn, RelationShip.ColumnMap[] cm) {
    	List fPK = Arrays.asList(fn.getPrimaryKey());
    	List cmparentNames = new ArrayList();
    	for( int i = 0; i < cm.length ; i++ ) {
    		cmparentNames.add(cm[i].getParentName());
    	}
    	// Extra parent columns do not matter because only containment is checked; for example,
    	// primary key [A] with mapped parents [A, B] returns true. An empty primary key array is
    	// also contained and returns true.
    	if( cmparentNames.containsAll(fPK) ) {
    		return true;
    	}
    	// When the primary key is not fully covered, the first unique index whose attribute names
    	// are all among the mapped parent columns makes the result true.
    	for( Iterator i = fn.getIndices().iterator(); i.hasNext(); ) {
    		Index index = (Index)i.next();
    		if( index.isUnique() ) {
    			Attribute[] attrs = index.getAttributes();
    			List l = new ArrayList();
    			for ( int j = 0; j < attrs.length ; j++ ) {
    				l.add(attrs[j].getName());
    			}
    			if( cmparentNames.containsAll(l) ) {
    				return true;
    			}
    		}
    	}
    	return false;
    }

    protected void generateChildWhereClauseMethod(RelationShip rs, Entity childEntity) {
    	out.println( "protected String get" + rs.getChildName() + "WhereClause() {" );
    	out.tab();
    	out.println("StringBuffer sbuf = new StringBuffer();");
    	out.println("sbuf.append(\" WHERE \");");
    	RelationShip.ColumnMap[] cm = rs.getColMap();
    	for( int i = 0 ; i < cm.length ; i++ ) {
    	    // This mirrors the foreign-side clause: child columns on the child's `_H` table are
    	    // matched, with values taken from this entity's parent attributes.
    	    Attribute ca = childEntity.getAttribute( cm[i].getName() );
    	    Attribute pa = entity.getAttribute( cm[i].getParentName() );
    	    if( ca != null ) {
    	    	if( i != 0 ) {
    	    	    out.println("sbuf.append(\"  AND  \");");
    	    	}
    	    	out.println("sbuf.append(\"" + childEntity.getTableCode()+"_H." + ca.getColumnName() + "=\");");
    	    	addWhereClauseCondition(ca,pa,cm[i].getParentName());
    	    }
    	}
    	out.println("return sbuf.toString();");
    	out.untab();
    	out.println("}");
    }
    
    protected void generateWhereClausePS( RelationShip rs, Entity fn )    {
    	out.println("protected String get" + rs.getName() + "WhereClausePS(){");
    	out.tab();
    	out.println("StringBuffer sbuf = new StringBuffer();");
    	out.println("sbuf.append(\" WHERE \");");
    	RelationShip.ColumnMap[] cm = rs.getColMap();
    	for( int i = 0 ; i < cm.length ; i++ ) {

    	    Attribute pa = fn.getAttribute( cm[i].getParentName() );
    	    entity.getAttribute( cm[i].getName() );
    	    if( pa != null ) {
    	    	if( i != 0 ) {
    	    	    out.println("sbuf.append(\"  AND  \");");
    	    	}
    	    	// Each matched column gets a "?" placeholder; the values are bound by the caller
    	    	// of the generated method.
    	    	out.println("sbuf.append(\"" + fn.getTableCode() + "_H." + pa.getColumnName() + "= ? \");");
    	    }
    	}
    	out.println("return sbuf.toString();");
    	out.untab();
    	out.println("}");
    }
    
    /**
     * Unlike the other delegating methods, the generated batch methods pass the caller-supplied
     * context rather than `getDBContext()`.
     */
    private void generateBatchMethods() {
        out.println( 1 );
        out.println( "public void addToBatch(YFCDBContext ctx) throws YFCDBException {" );
        out.tab();
        out.println( entity.getClassName() + "_HDBHome.getInstance()" + ".addToBatch(ctx, this);");
        out.untab();
        out.println( "}" );
        out.println( 2 );
        out.println( "public void executeBatch(YFCDBContext ctx) throws YFCDBException {" );
        out.tab();
        out.println( entity.getClassName() + "_HDBHome.getInstance()" + ".executeBatch(ctx, this);");
        out.untab();
        out.println( "}" );
    }
}
