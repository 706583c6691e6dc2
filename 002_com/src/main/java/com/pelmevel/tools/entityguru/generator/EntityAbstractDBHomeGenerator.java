/*
 * Generates the Java source of a DBHome class for an entity whose rows can belong to several
 * subclass entities, and writes a serialized attribute map file next to it. generate() drives the
 * work: it opens the class, writes the map file, prints singleton and metadata members, then calls
 * the generate* helpers in a fixed order, so the methods appear in the output in that order. Most
 * emitted lookups read an entity-name value (the ENTITY_NAME column, the EntityName XML attribute
 * or getEntityMetaName()) and hand the work to the matching subclass DBHome through an if/else-if
 * chain. The helpers share the inherited entity, entityRepository and out fields, and keep out's
 * indentation balanced by pairing each tab() with an untab(). Most failures are rethrown as
 * YFCException tagged with the table name.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Overrides the base generator's output for an entity that has subclasses. Instead of mapping
 * columns itself, most emitted methods look at an entity-name value and delegate to the subclass's
 * own DBHome singleton. Views and entities without primary keys get fewer methods.
 */
public class EntityAbstractDBHomeGenerator extends EntityDBHomeGenerator {
    /**
     * Passes its arguments unchanged to EntityDBHomeGenerator, which supplies the entity,
     * entityRepository and out fields used by every method below.
     */
    public EntityAbstractDBHomeGenerator(EntityRepository gen, Entity anEntity, boolean upgradeClass) {
        super(gen, anEntity, upgradeClass);
    }
   
	/**
	 * Writes the whole class in one pass. Any exception, including I/O errors from writing the
	 * attribute map, is wrapped in a YFCException whose ErrorGeneratingDBHomeFor attribute holds
	 * the table name. Because generation stops at the first failure, the output may be left
	 * partial.
	 */
	@Override
	public void generate() throws Exception{
		try{
		    String superClass = entityRepository.getHomeSuperClass();
		    // Falls back to YFCEntityDBHome when the repository configures no home superclass.
		    superClass = (superClass==null) ? "YFCEntityDBHome" : superClass;
		    
		    String dbHomeClassName = entity.getClassName() + "DBHome";
		    startJavaClass(dbHomeClassName, superClass, null);
		    out.tab();
            // The map is written first. The constructor emitted below loads it by the same file
            // name, e.g. OrderAttributeMap.ser for class Order, so both places must build the name
            // the same way.
            generateAttributeMap();
            // The singleton field is printed before the static block at 38 on purpose. Java runs
            // static initializers in textual order, so getInstance() in that block already sees
            // the created instance. setInstance lets callers swap in a replacement later.
            out.println("protected static " + dbHomeClassName + " _instance = new " + dbHomeClassName + "();");
		    out.println("public static void setInstance(" + dbHomeClassName + " val) { _instance = val;}");
		    out.println("public  static " + dbHomeClassName + " getInstance() { return _instance;}");
		    out.println("static {");
		    out.tab();
		    // Registers the singleton under the table name when the generated class is
		    // initialized.
		    out.println("setBaseDBHomeInstance(\""+ entity.getTableName() + "\", getInstance());");
            out.untab();
		    out.println("}");
		    out.println("protected "+ dbHomeClassName+"() {");
		    out.tab();
		    // Class.getResourceAsStream with a relative name looks up the file in the generated
		    // class's own package. The .ser file therefore has to be deployed beside the compiled
		    // class.
		    out.println("loadAttributes("+ dbHomeClassName+".class.getResourceAsStream(\""+entity.getClassName()+"AttributeMap.ser\"));");
			out.untab();
			out.println("}");
		    
	    	out.println(2);
	    	// Generate the table code and the table name and the entity Name
			out.println("public String getTableCode() { return \"" + entity.getTableCode()+ "\"; }");
			out.println("public String getTableName() { return \"" + entity.getTableName()+ "\"; }");
			out.println("public String getEntityName() { return \"" + entity.getName()+ "\"; }");
			// Emits the primary key names using their XML names, not their column names. Every
			// entry ends with a comma, which Java allows in array initializers. An entity with no
			// key attributes gets an empty array.
			out.println("public String[] getPrimaryKeyAttrNames() {");
			out.tab();
			out.println("return new String[] {");
			out.tab();
			
			for (Attribute pkAttr : entity.getPrimaryKeyAttributes()) {
				out.println("\""+ pkAttr.getXMLName()+ "\",");
			}
			out.untab();
			out.println("};");
			out.untab();
			out.println("}");

			// Generate various methods
			generateConstants();
            generateOrderByClause();
			out.println(2);
			generateSelectWithWhere();
			generateListWithWhere();
			generateCreateFromXML();
			generateListFromRS();
			generateObjectFromRS0();
			generateObjectFromRS1();
			generateObjectFromRS2();
			generateResetCache();
			// The AND variants also get a one-argument overload and fold in an Intersect child
			// element. They do this through the OR variants named by the second call of each pair.
			generateGetWC("getWhereClause", "AND", true);
			generateGetWC("getIntersectingClause", "OR", false);
			generateGetExtendedWC("getExtendedWhereClause", "AND", true);
			generateGetExtendedWC("getExtendedIntersectingClause", "OR", false);
			generateGetWCNode();
			// Only entities with an organization/node configuration get the column-name getters
			// and the context-taking getWhereClauseNode overload that reads them.
			if ( entity.isOrgNodeConfigured()) {
				generateGetColumnNames();
				generateGetWCNodeExtn();
			}
			// Views receive no primary-key selects, no selectWithKey and no recursive
			// delete/update dispatchers.
			if ( !entity.isView()) {
				generatePKSelect();
				generateSelectWithKey();
				generateAbstractUpdates();
			}
			// Custom methods come last. Each one adds a MessageFormat field and a selectWith<Name>
			// or listWith<Name> method.
			for (Iterator i = entity.getCustomMethods().iterator(); i.hasNext(); ) {
				CustomMethod cm = (CustomMethod)i.next();
				generateCustomMethod(cm);
			}
			
			// Closes the class body and then the stream. Nothing may be written to out after this
			// point.
			out.untab();
			out.println("}");
            out.close();
		}catch(Exception e){
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingDBHomeFor", entity.getTableName());
            throw yex;
		}
	}
	
    /**
     * Emits deleteRecursive and updateRecursive. Each compares obj.getEntityMetaName() against
     * every subclass name and forwards the call to that subclass's DBHome, with obj cast to the
     * subclass class. For subclasses A and B this gives if("A".equals(..)){..} else
     * if("B".equals(..)){..}. There is no final else, so an unknown name does nothing. The literal
     * sits on the left, so a null meta name simply matches nothing.
     */
    private void generateAbstractUpdates() {
          out.println("public final void deleteRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {");
          out.tab();
          // isFirst suppresses the else prefix only on the first branch. It is reset at 125 for
          // the second method.
          boolean isFirst = true;
          for(Iterator<?> i = entity.subclassIterator(); i.hasNext(); ) {
                Entity child = (Entity) i.next();
                out.println((isFirst ? "" : "else ") + "if(\"" + child.getName() + "\".equals(obj.getEntityMetaName())) {");
                out.tab();
                out.println(child.getClassName() + "DBHome.getInstance().deleteRecursive(ctx, (" + child.getClassName() + ")obj, useBaseCopies);");
                out.untab();
                out.println("}");
                isFirst = false;
          }
          out.untab();
          out.println("}");
          out.println("public final void updateRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj, boolean useBaseCopies) throws YFCDBException {");
          out.tab();
          isFirst = true;
          for(Iterator<?> i = entity.subclassIterator(); i.hasNext(); ) {
                Entity child = (Entity) i.next();
                out.println((isFirst ? "" : "else ") + "if(\"" + child.getName() + "\".equals(obj.getEntityMetaName())) {");
                out.tab();
                out.println(child.getClassName() + "DBHome.getInstance().updateRecursive(ctx, (" + child.getClassName() + ")obj, useBaseCopies);");
                out.untab();
                out.println("}");
                isFirst = false;
          }
          out.untab();
          out.println("}");
    }

    /**
     * Emits DEFAULT_ORDER_BY as a literal. For example, an order-by of "CREATETS DESC" becomes "
     * ORDER BY CREATETS DESC". With none configured the constant is null, and the emitted
     * listWithWhere then adds no ordering.
     */
    private void generateOrderByClause() {
        if(entity.getOrderByClause() != null) {
            out.println("public static final String DEFAULT_ORDER_BY = \" ORDER BY " + entity.getOrderByClause() + "\" ;");
        } else {
            out.println("public static final String DEFAULT_ORDER_BY = null;");
        }
    }
 
	/**
	 * Emits six public overloads: selectWithPK, selectWithPKForUpd and selectWithPKForUpdWait,
	 * each with and without a Set of columns. All of them call one private selectWithPK(...,
	 * forUpd, wait, columns). The flag pairs are (false,false), (true,false) and (true,true). A
	 * missing or empty key list returns before any method is emitted. Failures are wrapped with
	 * ErrorInSelectWithPK.
	 */
	@Override
	void generatePKSelect(){
		try{
			out.println(2);
			String[] pks  = entity.getPrimaryKey();
			// if there are no pks then don't generate selectWithPK and selectWithPKForUpd
			if (pks == null || pks.length == 0)
				return;
			String structName = entity.getClassName();
			// Both buffers are built in key order. Keys String keyA and long keyB give declParams
			// "String\tkeyA,long\tkeyB" and callParams "keyA,keyB". The same order is used for the
			// SQL placeholders below.
			StringBuffer declParams = new StringBuffer();
			StringBuffer callParams = new StringBuffer();

			// Holds the first key whose Java type is String. If no key is a String it stays null,
			// and the partition handling below is not emitted.
			String firstPkVariable = null;
			for ( int i = 0 ; i < pks.length; i++) {
					Attribute keyAttr = entity.getAttribute(pks[i]);
					declParams.append((i != 0 ? "," : "") + keyAttr.getJavaType() + "\t"+ keyAttr.getVariableName());
					callParams.append((i != 0 ? "," : "") + keyAttr.getVariableName());
					
					// For colony-processor key, we always need a String attribute.
					if(firstPkVariable == null && "String".equals(keyAttr.getJavaType())) {
					    firstPkVariable = keyAttr.getVariableName();
					}
			}
				
				/* generate Select With PK */
			
			out.println("public " + structName + "  selectWithPK(YFCDBContext ctx," + declParams.toString() + ") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",false,false,null);");
			out.untab();
			out.println("}");
			out.println(2);
			
				/* generate Select With PK For Update */
			
			out.println("public " + structName + "  selectWithPKForUpd(YFCDBContext ctx," + declParams.toString() + ") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",true,false,null);");
			out.untab();
			out.println("}");
			out.println(2);

				/* generate Select With PK For Update Wait */
			
			out.println("public " + structName + "  selectWithPKForUpdWait(YFCDBContext ctx," + declParams.toString() + ") throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",true,true,null);");
			out.untab();
			out.println("}");
			out.println(2);
			
			out.println("public " + structName + "  selectWithPK(YFCDBContext ctx," + declParams.toString() + ",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",false,false,columns);");
			out.untab();
			out.println("}");
			out.println(2);
			
			/* generate Select With PK For Update */
			
			out.println("public " + structName + "  selectWithPKForUpd(YFCDBContext ctx," + declParams.toString() + ",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",true,false,columns);");
			out.untab();
			out.println("}");
			out.println(2);

			    /* generate Select With PK For Update Wait */
			
			out.println("public " + structName + "  selectWithPKForUpdWait(YFCDBContext ctx," + declParams.toString() + ",Set columns) throws YFCDBException {");
			out.tab();
			out.println("return selectWithPK(ctx,"+ callParams.toString() + ",true,true,columns);");
			out.untab();
			out.println("}");
			out.println(2);
			
			// Partition handling needs both a String key, for the PrimaryKey fact, and
			// keyDeterminesColony to be true.
			boolean isKeyColonyId = (firstPkVariable != null) && EntityClassGenerator.keyDeterminesColony(entity);
			
			out.println("private " + structName + "  selectWithPK(YFCDBContext ctx," + declParams.toString() + ",boolean forUpd,boolean wait,Set columns) throws YFCDBException {");
			out.tab();

			// The partition id pushed here is popped in the finally block emitted at 283. The try
			// and the finally must stay under the same isKeyColonyId condition, or the generated
			// braces will not match.
			if(isKeyColonyId) {
			    out.println("String partitionId = ctx.getPoolResolver().pushPartition(\"selectWithPK\", true);");
			    out.println("try {");
			    out.tab();

			    out.println("ctx.getPoolResolver().addFact(\"PrimaryKey\", " + firstPkVariable + ");");
			}

			// The clause opens with " WHERE (" and the last key column closes the parenthesis. In
			// the prepared form, two keys yield " WHERE (" + code.COL_A = ? + " AND " + code.COL_B
			// = ?).
			out.println("StringBuffer sbuf = new StringBuffer();");
			out.println("sbuf.append(\" WHERE (\");");
			
			for ( int i = 0 ; i < pks.length; i++) {
			    Attribute keyAttr = entity.getAttribute(pks[i]);
			    if (i != 0)
			        out.println("sbuf.append(\" AND \");");
			    

				// The prepared form declares arr on the first key column, sized to the key count.
				// It fills slot i with a YFCAttrType of the entity's upper-cased attribute
				// constant, the value and the Java type. String values go through fixKeyAttribute.
				// Slot order must match the ? order.
				if(entity.usePreparedStmtForSelect()) {  				
					out.println("sbuf.append(getTableCode()+\"." + keyAttr.getColumnName() + " = ?" + (i == pks.length - 1 ? ")" : "") + "\" );");
					if (i == 0)
						out.println("Object [] arr = new Object[" + pks.length + "];");
					if("String".equals(keyAttr.getJavaType())) {
						out.println("arr[" + i + "] = new YFCAttrType(" + structName + "." + keyAttr.getName().toUpperCase()+ ","+"fixKeyAttribute(" + keyAttr.getVariableName()  +"), \""+ keyAttr.getJavaType()+"\");");
					}
					else {
						out.println("arr[" + i + "] = new YFCAttrType(" + structName + "." + keyAttr.getName().toUpperCase()+ "," + keyAttr.getVariableName()  +", \""+ keyAttr.getJavaType()+"\");");
					}
					out.println(1);
				}
				else {
					// This is the literal-SQL path. A quoted key is wrapped in single quotes with
					// embedded quotes doubled, e.g. O'Brien becomes 'O''Brien'. The last key column
					// appends the closing parenthesis.
					out.println("sbuf.append(getTableCode()+\"." + keyAttr.getColumnName() + " = \");");
					if ( keyAttr.isQuoted()) 
						out.println("sbuf.append('\\'');");
					if ( keyAttr.isQuoted())
						out.println("sbuf.append(String.valueOf(" + keyAttr.getVariableName() + ").replace(\"'\", \"''\"));");
					else
						out.println("sbuf.append(" + keyAttr.getVariableName() + ");");
					if ( keyAttr.isQuoted())
						out.println("sbuf.append('\\'');");
					if (i == pks.length - 1)
						out.println("sbuf.append(')');");
				}		
			}
			out.println("String whereClause = sbuf.toString();");
			out.println(1);
			// The prepared path casts the result of selectEntityWithWhereClausePS. The literal
			// path delegates to selectWithWhere. With partition handling, both returns sit inside
			// the try, so the pop runs after the select finishes.
			if(entity.usePreparedStmtForSelect()) {
			    out.println("return (" + structName + ")selectEntityWithWhereClausePS(ctx,whereClause, forUpd, wait,columns, arr);");
			}
			else {
			    out.println("return selectWithWhere(ctx,whereClause, forUpd, wait,columns);");
			}
			
			if(isKeyColonyId) {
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
		}catch(Exception e){
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorInSelectWithPK", entity.getTableName());
            throw yex;
		}
	}

    /**
     * Emits the listWithWhere family. The overloads without columns pass null. The orderBy
     * overload falls back to DEFAULT_ORDER_BY and appends it to the where clause. The
     * List-returning overload fills a fresh ArrayList. Every path ends in
     * super.listEntitiesWithWhereClause. Example: where " WHERE (X)", orderBy blank and
     * DEFAULT_ORDER_BY " ORDER BY A" give " WHERE (X)  ORDER BY A".
     */
    @Override
    void generateListWithWhere() {

        out.println("/**");
        out.println(" * Select a List of Items given a Where Clause ");
        out.println(" * @param aWhereClause the where clause.");
        out.println(" * @param aMaxRows the maximum no of rows to retrieve.");
        out.println(" * @return the list of items.");
        out.println(" */");
        
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String orderBy , List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,orderBy,aList,aMaxRows,null);");
        out.println("}"); 
 
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,String orderBy , List aList, int aMaxRows,Set columns) ");
        out.println("throws YFCDBException {");
        out.tab();
        out.println("if ( isVoid(orderBy) )");
        out.tab();
        out.println("orderBy = DEFAULT_ORDER_BY;");
        out.untab();
        out.println("if ( ! YFCCommon.isVoid(orderBy))");
        out.tab();
        out.println("aWhereClause += \" \" + orderBy;");
        out.untab();
        out.println("listWithWhere(ctx , aWhereClause , aList , aMaxRows,columns);");
         out.untab();
        out.println("}"); 

        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\treturn listWithWhere(ctx,aWhereClause,aMaxRows,null);");
        out.println("}"); 

        // The uncommitted variant sits among the other overloads. Its position affects only the
        // layout of the output.
        generateListWithWhereUncommited();
        
        out.println("public List listWithWhere(YFCDBContext ctx,String aWhereClause,int aMaxRows,Set columns) ");
        out.tab();
        out.println("throws YFCDBException {");
        out.println("List retVal = new ArrayList();");
        out.println("listWithWhere( ctx, aWhereClause, retVal,  aMaxRows,columns);");
        out.println("return retVal;");
        out.untab();
        out.println("}"); 

        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows) ");
        out.println("throws YFCDBException {");
        out.println("\tlistWithWhere(ctx,aWhereClause,aList,aMaxRows,null);");
        out.println("}"); 
        
        out.println("public void listWithWhere(YFCDBContext ctx,String aWhereClause,List aList, int aMaxRows,Set columns){ ");
        out.tab();
        out.println("super.listEntitiesWithWhereClause(ctx,aWhereClause, aList, aMaxRows,columns);");
        out.untab();
        out.println("}"); 

    }

	/**
	 * Emits listWithWhereUnCommited. It saves the context's isolation-level state, switches to
	 * uncommitted reads, runs listWithWhere, and restores the saved state in finally, so the state
	 * is restored even when the query throws.
	 */
	private void generateListWithWhereUncommited() {
        out.println("public List listWithWhereUnCommited(YFCDBContext ctx,String aWhereClause,int aMaxRows) {");
        out.tab();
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

	/**
	 * Emits createFromXML, which builds the right subclass from an element's EntityName attribute.
	 * Entities with history get an extra isHistory parameter. With no subclasses the method body
	 * is a single throw. Otherwise a blank name throws, the name is trimmed, matched against each
	 * subclass, and an unmatched name throws with the name appended.
	 */
	void generateCreateFromXML(){
		if(entity.isHasHistory()) {
			out.println("public " + entity.getClassName() + " createFromXML(YFCElement element, YFCDBContext ctx, boolean isHistory) {");
		}
		else {
			out.println("public " + entity.getClassName() + " createFromXML(YFCElement element, YFCDBContext ctx) {");
		}
		out.tab();
		out.println("String entityName = element.getAttribute(\"EntityName\");");

		Iterator iter = entity.subclassIterator();
		if(!iter.hasNext()) {
			// No subclasses defined - the generated method can only fail
			   out.println("throw new YFCException(\"Fetching entity for abstract entity. Entity doesn't " +
						"have any subclasses defined\");");
			out.untab();
			out.println("}");
			return;
		}
		// The blank check comes before the emitted trim, so a missing attribute hits the
		// descriptive exception rather than the trim call.
		out.println("if(isVoid(entityName)) {");
		out.println("\tthrow new YFCException(\"Instantiating entity using XML. However entity is abstract and XML doesn't specify sub entity Name\");");
		out.println("}");
		out.println("entityName=entityName.trim();");

		// add cases for subclass - standard code
		boolean firstSubclass = true;
		// firstSubclass keeps the first branch a plain if, so the branches form one else-if chain
		// ending in the else at 410.
		while(iter.hasNext()) {
			Entity subclass = (Entity) iter.next();
			spurtDelegateToSubclassCreateFromXML(subclass, firstSubclass);
			firstSubclass = false;
		}
		out.println("else {");
		out.println("\tthrow new YFCException(\"Instantiating entity using XML. However entity is abstract and XML doesn't have valid sub entity Name\" + entityName);");
		out.println("}");
		out.untab();
		out.println("}");
	}
	
	/**
	 * Emits getListFromRS. The loop stops after aMaxRows rows, at the end of the result set, or
	 * when objectlist.add returns false, such as a Set rejecting a duplicate. The row-count test
	 * comes first, so with aMaxRows 0 rs.next() is never called and the cursor does not move.
	 */
	void generateListFromRS(){
		out.println();
		out.println("public void getListFromRS(YFCDBContext ctx,ResultSet rs, List objectlist, int aMaxRows) throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		out.println("boolean keepGoing = true;");
		out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
		out.tab();
		out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs, false));");
		out.println("rnum++;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println();
	}
	
	/**
	 * Emits getObjectFromRS(ctx, rs, update). It reads and trims the ENTITY_NAME column, then
	 * returns whatever the matching subclass DBHome builds, passing update through. No subclasses
	 * means an unconditional throw; an unknown name throws with that name.
	 */
	void generateObjectFromRS0() {
		out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx, ResultSet rs, boolean update)" +
		"\tthrows SQLException {");
		out.tab();
		out.println("String entityName = rs.getString(\"ENTITY_NAME\").trim();");
		// Each branch calls intern() on both strings before comparing with ==. Java guarantees
		// that interned strings with equal contents are the same object, so the == test acts as an
		// equality check.
		out.println("entityName.intern();");
		Iterator iter = entity.subclassIterator();
		if(!iter.hasNext()) {
			out.println("throw new YFCException(\"Fetching entity for abstract entity. Entity doesn't " +
						"have any subclasses defined\");");
			out.untab();
			out.println("}");
			return;
		}
		// subclassFound starts false, so the first branch is a plain if. Every later branch gets
		// an else from the spurt helper.
		boolean subclassFound = false;
		while(iter.hasNext()) {
			Entity subclass = (Entity) iter.next();
			spurtDelegateToSubclassDBHome(subclass, subclassFound);
			subclassFound = true;
		}
		out.println("else {");
		out.println("\tthrow new YFCException(\"Fetching entity. Entity doesn't have valid entity Name\" + entityName);");
		out.println("}");

		out.untab();
		out.println("}");		
	}
	/**
	 * Same dispatch as getObjectFromRS with update, but for the two-argument overload. It
	 * delegates to the subclass overload without the flag.
	 */
	void generateObjectFromRS1() {
		out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs)" +
		"\tthrows SQLException {");
		out.tab();

		out.println("String entityName = rs.getString(\"ENTITY_NAME\").trim();");
		out.println("entityName.intern();");
		Iterator iter = entity.subclassIterator();
		if(!iter.hasNext()) {
			out.println("throw new YFCException(\"Fetching entity for abstract entity. Entity doesn't " +
						"have any subclasses defined\");");
			out.untab();
			out.println("}");
			return;
		}
		boolean subclassFound = false;
		while(iter.hasNext()) {
			Entity subclass = (Entity) iter.next();
			spurtDelegateToSubclassDBHome1(subclass, subclassFound);
			subclassFound = true;
		}
		out.println("else {");
		out.println("\tthrow new YFCException(\"Fetching entity. Entity doesn't have valid entity Name\" + entityName);");
		out.println("}");
		out.untab();
		out.println("}");		
	}
	/**
	 * Void variant: the matching subclass DBHome fills the caller's retVal instead of returning a
	 * new object. The trailing else still throws on an unknown name.
	 */
	void generateObjectFromRS2() {
		out.println("public void getObjectFromRS(YFCDBContext ctx,ResultSet rs, YFCEntity retVal)" +
		"\tthrows SQLException {");
		out.tab();
		out.println("String entityName = rs.getString(\"ENTITY_NAME\").trim();");
		out.println("entityName.intern();");
		Iterator iter = entity.subclassIterator();
		if(!iter.hasNext()) {
			out.println("throw new YFCException(\"Fetching entity for abstract entity. Entity doesn't " +
						"have any subclasses defined\");");
			out.untab();
			out.println("}");
			return;
		}
		boolean subclassFound = false;
		while(iter.hasNext()) {
			Entity subclass = (Entity) iter.next();
			spurtDelegateToSubclassDBHome2(subclass, subclassFound);
			subclassFound = true;
		}
		out.println("else {");
		out.println("\tthrow new YFCException(\"Fetching entity. Entity doesn't have valid entity Name\" + entityName);");
		out.println("}");
		out.untab();
		out.println("}");		
	}
	
	/**
	 * Prints "else" on its own line before every branch but the first, which turns separate ifs
	 * into one chain. The matching subclass gets newInstance(ctx, isHistory) only when both it and
	 * the parent entity have history. It then reads the element and returns the new object.
	 */
	private void spurtDelegateToSubclassCreateFromXML(Entity subclass, boolean firstSubclass) {
		if(!firstSubclass) {
			out.println("else");
		}
		out.println("if(entityName.intern()==\"" + subclass.getName() + "\".intern()) {");
		if(entity.isHasHistory() && subclass.isHasHistory())
			out.println("\t" + subclass.getClassName() + " val = " + subclass.getClassName() 
					           + ".newInstance(ctx, isHistory);");			
		else
			out.println("\t" + subclass.getClassName() + " val = " + subclass.getClassName() + ".newInstance(ctx);");

		out.println("\tval.readXML(element);");
		out.println("\treturn val;");
		out.println("}");
	}

	/**
	 * These three helpers emit the same chained name test. They differ only in which subclass
	 * getObjectFromRS overload they call and whether its result is returned.
	 */
	private void spurtDelegateToSubclassDBHome(Entity subclass, boolean subclassFound) {
		if(subclassFound) {
			out.println("else");
		}
		out.println("if(entityName.intern()==\"" + subclass.getName() + "\".intern()) {");
		out.println("\treturn " + subclass.getClassName() + "DBHome.getInstance().getObjectFromRS(ctx,rs,update);");
		out.println("}");
	}
	private void spurtDelegateToSubclassDBHome1(Entity subclass, boolean subclassFound) {
		if(subclassFound) {
			out.println("else");
		}
		out.println("if(entityName.intern()==\"" + subclass.getName() + "\".intern()) {");
		out.println("\treturn " + subclass.getClassName() + "DBHome.getInstance().getObjectFromRS(ctx,rs);");
		out.println("}");
	}

	private void spurtDelegateToSubclassDBHome2(Entity subclass, boolean subclassFound) {
		if(subclassFound) {
			out.println("else");
		}
		out.println("if(entityName.intern()==\"" + subclass.getName() + "\".intern()) {");
		out.println("\t" + subclass.getClassName() + "DBHome.getInstance().getObjectFromRS(ctx,rs, retVal);");
		out.println("}");
	}
   
   /**
    * Emits four selectWithWhere overloads. Missing columns default to null and missing forUpd/wait
    * to false. All end in super.selectEntityWithWhereClause, cast to the entity class.
    */
   @Override
   public void generateSelectWithWhere() {
        String className = entity.getClassName();

            out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause)");
            out.println("throws YFCDBException {");
            out.println("\treturn selectWithWhere(ctx,aWhereClause,null);");
            out.println("}");

            out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause,Set columns)");
            out.tab();
            out.println("throws YFCDBException {");
            out.untab();
            out.println("return selectWithWhere(ctx, aWhereClause, false ,false,columns);");
            out.println("}");
            
            out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait)");
            out.println("throws YFCDBException {");
            out.println("\treturn selectWithWhere(ctx,aWhereClause,forUpd,wait,null);");
            out.println("}");
            
            out.println("public " + className + " selectWithWhere(YFCDBContext ctx,String aWhereClause, boolean forUpd, boolean wait,Set columns){");
            out.tab();
            out.println("return (" + className + ")super.selectEntityWithWhereClause(ctx,aWhereClause, forUpd, wait,columns);");
            out.untab();
            out.println("}");
    }

    
    /** 
     * Generate the custom methods
     */
    @Override
    public void generateCustomMethod(CustomMethod cm) {
        // Emits a MessageFormat field wc<Name> from the configured where clause, plus a method
        // that fills its placeholders in parameter order. Type "select" yields selectWith<Name>
        // returning the entity. Other types yield listWith<Name> returning a List, and only type
        // "list" adds the trailing int count parameter.
        String name = cm.getName();
        List params = cm.getParams();
        
        out.println("MessageFormat wc" + name + " = new MessageFormat(\"" + cm.getWhereClause() + "\");");
        
        if ("select".equals(cm.getType())) {
            out.println("public " + entity.getClassName() + " selectWith" + name + "(YFCDBContext ctx,");
        } else {
            out.println("public List listWith" + name + "(YFCDBContext ctx,");
        }
        out.tab();
        out.tab();
        for (int i = 0; i < params.size(); i++) {
            CustomMethod.Param p = (CustomMethod.Param) params.get(i);
            out.println((i != 0 ? "," : "") +
                        p.getType() + "  " + p.getName());
        }
        if ("list".equals(cm.getType())) {
            out.println(",int count");
        }
        out.untab();
        out.println(") {");
        out.untab();
        out.tab();
        out.println("Object[] args = new Object[] { ");
        out.tab();
        for (int i = 0; i < params.size(); i++) {
            CustomMethod.Param p = (CustomMethod.Param) params.get(i);
            out.println((i != 0 ? "," : "") + p.getName());
        }
        out.untab();
        out.println("};");
        
        // Each argument is rewritten before formatting. A null puts the parameter's column name
        // itself into its placeholder, so "ORDER_NO = {0}" becomes "ORDER_NO = ORDER_NO". Date and
        // time types go through formatTimestamp. Everything else is single-quoted with inner
        // quotes doubled, e.g. O'Brien becomes 'O''Brien'.
        for (int i = 0; i < params.size(); i++) {
            CustomMethod.Param p = (CustomMethod.Param) params.get(i);
            out.println("if ( isNull(args[" + i + "]) ) ");
            out.tab();
            out.println("args[" + i + "] = \"" + p.getColumnName() + "\";");
            out.untab();
            out.println("else {");
            out.tab();
            if ("YDate".equals(p.getType())) {
                out.println("args[" + i + "] = \"\" + formatTimestamp((YDate)args[" + i + "]) +\"\";");
            }
            else if ("YTimestamp".equals(p.getType())) {
                out.println("args[" + i + "] = \"\" + formatTimestamp((YTimestamp)args[" + i + "]) +\"\";");
            }
            else if ("YTime".equals(p.getType())) {
                out.println("args[" + i + "] = \"\" + formatTimestamp((YTime)args[" + i + "]) +\"\";");
            } else {
                out.println("args[" + i + "] = \"'\" + String.valueOf(args[" + i + "]).replace(\"'\", \"''\") +\"'\";");
            }
            out.untab();
            out.println("}");
        }
        // The formatted clause goes to selectWithWhere, or to listWithWhere with count. The method
        // name is the custom method's type plus "WithWhere".
        out.println("String whereClause = wc" + name + ".format(args);");
        out.println("return " + cm.getType() + 
                    "WithWhere(ctx,whereClause" + ( "list".equals(cm.getType()) ? ",count" : "") + ");");
        out.untab();
        out.println("}");
    }
    
    
    /**
     * Emits the call that appends the advanced where clause. generateGetWC uses it only for the
     * AND variant, after the Intersect handling.
     */
    private void generateComplexQueryWC() {
    	out.println();
    	out.println("addAdvancedWhereClause(sbuf, element, tableCode);");
		out.println();    	
    }
    
    
	/**
	 * Emits funcName(element, tableCode), which turns query attributes on an XML element into SQL
	 * conditions joined by conditionOp. Plain attributes are read from the element, grouped
	 * attributes by per-group helper methods, and the AND variant also merges Intersect and
	 * advanced clauses. A non-empty result is wrapped in " ( ... ) ". When the entity has hangoffs
	 * but is not one, the text is routed through YFCQueryBuilder so hangoff child conditions join
	 * in.
	 */
	private void generateGetWC(String funcName, String conditionOp, boolean isWhereClause){

		if (isWhereClause) {
		out.println("public  String  " + funcName + "(YFCElement element) {");
		out.tab();
		out.println("return " + funcName + "(element,getTableCode());");
		out.untab();
		out.println("}");
		}
		out.println("public  String  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		// notFirst lives in the emitted method and is shared by every genGetWC snippet. It decides
		// whether a new condition gets the join operator in front.
		out.println("boolean notFirst = false;");
		
		for(Iterator j = entity.attributeIterator(); j.hasNext();){
			Attribute attr = (Attribute) j.next();
			// Grouped, virtual and extended attributes are left out here. Groups get their own
			// helpers below, and extended attributes are covered by generateGetExtendedWC.
			if (attr.getXMLGroup() != null || attr.isVirtual() || attr.isExtended()) 
				continue;
			genGetWC(attr, "element", conditionOp);
		}
		
		for(Iterator i = entity.getXMLGroups().iterator(); i.hasNext();){
			String groupName = (String)i.next();
			
			if (isWhereClause) {
				out.println("getWhereClauseFor"+ groupName + "Group(sbuf, element, tableCode);");
			}
			else {
				out.println("getIntersectWhereClauseFor"+ groupName + "Group(sbuf, element, tableCode);");
			}
			out.println();
		}
		
		// Only the AND variant reads an Intersect child. It builds an OR clause from it with
		// getIntersectingClause and joins the result with AND, or without a prefix when it is the
		// first condition.
		if (isWhereClause) {
			out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("String sIntersectWith = getIntersectingClause(intersect,tableCode);");
			out.println("if (!isVoid(sIntersectWith)){");
			out.tab();
			out.println("if (notFirst){");
			out.tab();
			out.println("sbuf.append(\" AND \" + sIntersectWith + \" \");");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("sbuf.append(\" \" + sIntersectWith + \" \");");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		
		if (isWhereClause) 
		generateComplexQueryWC();
		
		out.println("if ( sbuf.length() > 0 )  { ");
		out.tab();
		out.println("sbuf.insert(0,\" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.untab();
		out.println("}");
		// The node's first argument repeats the table name, whereas getWhereClauseNode pairs the
		// table name with the table code. generateGetWCForHanoff's snippet refers to retVal, so it
		// must be emitted after this declaration.
		if (!entity.isHangOff() && entity.hasHangoff() ) {
			out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(\""+entity.getTableName() + " " + entity.getTableName() + "\", sbuf.toString(), null);");
			if ( isWhereClause) {
				generateGetWCForHanoff();
			}
			
			out.println("YFCQueryBuilder qb = new YFCQueryBuilder();");
			out.println("String sWhere = qb.getWhereClause(retVal);");
			
			// YFCQueryBuilder returns a full clause. The emitted code keeps only what follows the
			// first "WHERE". For example, "... WHERE A=1" becomes " A=1", because "WHERE" is five
			// characters long. If there is no WHERE, the whole string is returned.
			out.println("int iIndex = sWhere.indexOf(\"WHERE\");");
			out.println("if(iIndex == -1)\t{");
			out.tab();
			out.println("return sWhere;");
			out.untab();
			out.println("}\telse\t{");
			out.tab();
			out.println("return sWhere.substring(iIndex + 5);");
			out.untab();
			out.println("}");
		}
		else {
			out.println("return sbuf.toString();");
		}
		out.untab();
		out.println("}");
			
		// Emits one helper per XML group. The helper reads the child element named after the group
		// and adds conditions for that group's non-virtual attributes. Its own notFirst starts
		// true when sbuf already holds text, so the group's first condition is joined to what came
		// before.
		for(Iterator i = entity.getXMLGroups().iterator(); i.hasNext();){
			String groupName = (String)i.next();
			if (isWhereClause) {
				
				out.println("protected void getWhereClauseFor"+ groupName + "Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
			}
			else
			{
				out.println("protected void getIntersectWhereClauseFor"+ groupName + "Group(StringBuffer sbuf, YFCElement element, String tableCode) {");
			}
			out.tab();
			out.println("YFCElement "+groupName+"Node = element.getChildElement(\""+groupName+"\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();
			out.println("boolean notFirst = (sbuf.length() == 0) ? false : true;");

	     	for(Iterator j = entity.attributeIterator(); j.hasNext();){
				Attribute attr = (Attribute) j.next();
				if(groupName.equals(attr.getXMLGroup()) && !attr.isVirtual())
					genGetWC(attr, groupName+"Node", conditionOp);
			}
	     	
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
	}
	
	/**
	 * Emits code that reads the Extn child and, for each non-virtual hangoff relationship where
	 * this entity is the bidirectional OneToMany parent, finds the child list element and its
	 * first child element. From that child it builds an EntityNode with the child DBHome's
	 * getWhereClause and the join condition, and adds the node to retVal. Nested blocks are
	 * emitted only when the elements are present.
	 */
	private void generateGetWCForHanoff() {
		out.println();
		out.println("YFCElement eHangoff = element.getChildElement(\"Extn\");");
		out.println("if(eHangoff != null)\t{");
		out.tab();
		for (Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual() || !rs.isHangOff())
				continue;

		    Entity child = entityRepository.getEntity(rs.getEntityName());

			if (isParent(entity, rs) && "Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToMany")) {
				out.println("YFCElement " + rs.getChildListXMLName()  + "= eHangoff.getChildElement(\""+ rs.getChildListXMLName() + "\");");
				out.println("if(" + rs.getChildListXMLName() + "!= null)\t{");
				out.tab();
				out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
				out.println("if ( " + rs.getChildXMLName() + " != null ) {");
				
				out.tab();		
				out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = new YFCQueryBuilder.EntityNode(\""+child.getTableName()+ " " + child.getTableName() + "\", " + child.getClassName() + "DBHome.getInstance().getWhereClause(" + rs.getChildXMLName() + " ),null);");
				// The child entity comes first in this call, so the join reads child columns equal
				// to parent columns.
				String relWC = getWhereClauseForRelationship(rs, child, entity);
				out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
				out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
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
	 * Emits the extended-attribute counterpart of getWhereClause. It reads ungrouped extended
	 * attributes from the element, plus only the group named Extn (any letter case) from its child
	 * element, written inline rather than as helper methods. The AND variant merges
	 * getExtendedIntersectingClause for an Intersect child. There is no advanced clause and no
	 * hangoff query builder, and a non-empty result is wrapped in " ( ... ) ".
	 */
	private void generateGetExtendedWC(String funcName, String conditionOp, boolean isWhereClause) {
		if (isWhereClause) {
		out.println("public  String  " + funcName + "(YFCElement element) {");
		out.tab();
		out.println("return " + funcName + "(element,getTableCode());");
		out.untab();
		out.println("}");
		}
		out.println("public  String  " + funcName + "(YFCElement element,String tableCode) {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		out.println("boolean notFirst = false;");
		
		for(Iterator j = entity.attributeIterator(); j.hasNext();){
			Attribute attr = (Attribute) j.next();
			if (attr.getXMLGroup() == null &&  !attr.isVirtual() && attr.isExtended())
			 genGetWC(attr, "element", conditionOp);
		}
		
		for(Iterator i = entity.getXMLGroups().iterator(); i.hasNext();){
			String groupName = (String)i.next();
			if(!"Extn".equalsIgnoreCase(groupName))
				continue;

			out.println("YFCElement "+groupName+"Node = element.getChildElement(\""+groupName+"\");");
			out.println("if ( " + groupName + "Node != null ) {");
			out.tab();

	     	for(Iterator j = entity.attributeIterator(); j.hasNext();){
				Attribute attr = (Attribute) j.next();
				if(groupName.equals(attr.getXMLGroup()) && !attr.isVirtual() && attr.isExtended() )
					genGetWC(attr, groupName+"Node", conditionOp);
			}
	     	
			out.untab();
			out.println("}");
		}
		
		if ( isWhereClause ) {
			out.println("YFCElement intersect = element.getChildElement(\"Intersect\");");
			out.println("if (intersect !=null){");
			out.tab();
			out.println("String sIntersectWith = getExtendedIntersectingClause(intersect,tableCode);");
			out.println("if (!isVoid(sIntersectWith)){");
			out.tab();
			out.println("if (notFirst){");
			out.tab();
			out.println("sbuf.append(\" AND \" + sIntersectWith + \" \");");
			out.untab();
			out.println("}");
			out.println("else{");
			out.tab();
			out.println("sbuf.append(\" \" + sIntersectWith + \" \");");
			out.println("notFirst=true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
	
		out.println("if ( sbuf.length() > 0 )  { ");
		out.tab();
		out.println("sbuf.insert(0,\" ( \");");
		out.println("sbuf.append(\" ) \");");
		out.untab();
		out.println("}");
		out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
		
	}

	/**
	 * Emits the snippet for one attribute. It reads <Name>Value, with date types formatted, and
	 * the operator from <xml>QryType. A value with no operator defaults to EQ. A condition is
	 * added when both are set, or when the operator is BETWEEN, DATERANGE, VOID or NOTVOID, which
	 * need no single value. Range operators read From<xml> and To<xml> instead.
	 */
	private void genGetWC(Attribute attr, String nodeName, String conditionOp) {
		String aname = attr.getName();
		String xmlName = attr.getXMLName();
		if ("YDate".equals(attr.getJavaType())) {
			out.println("YDate " + aname + "Value1 = " + nodeName + ".getYDateAttribute(\"" + xmlName + "\");" +
	     			"");
	     	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
		}
		else if ("YTimestamp".equals(attr.getJavaType())) {
			out.println("YTimestamp " + aname + "Value1 = " + nodeName + ".getYTimestampAttribute(\"" + xmlName + "\");" +
	     			"");
	     	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
		}
		else if ("YTime".equals(attr.getJavaType())) {
			out.println("YTime " + aname + "Value1 = " + nodeName + ".getTimeAttribute(\"" + xmlName + "\");" +
	     			"");
	     	out.println("String  " + aname + "Value = " + aname + "Value1== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Value1);");
		} else {
			// The typed getter's result is discarded. The condition still uses the raw string read
			// on the next emitted line.
			if ( "long".equalsIgnoreCase(attr.getJavaType()) ) {
				out.println(nodeName + ".getLongAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			if ( "double".equalsIgnoreCase(attr.getJavaType() )) {
				out.println(nodeName + ".getDoubleAttribute(\"" + xmlName + "\"); // for Validation...");
			}
			out.println("String " + aname + "Value = " + nodeName + ".getAttribute(\"" + xmlName + "\");" +
	     			"");
		}
     		out.println("String " + aname + "OP = " + nodeName + ".getAttribute(\"" + xmlName + "QryType\");" +
     			"");
     		out.println("if ( (isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) ) " +
     			"");
     		out.tab();
     		out.println("" + aname + "OP = \"EQ\";");
     		out.untab();
     		out.println("if( ( !isVoid(" + aname + "OP) && !isVoid(" + aname + "Value)) || \"BETWEEN\".equals(" + aname + "OP) || \"VOID\".equals(" + aname+ "OP)|| \"DATERANGE\".equals(" + aname + "OP) || \"NOTVOID\".equals(" + aname + "OP) ) {");
     		out.tab();
     		// bufPosition marks where this attribute's text starts. That lets the join prefix be
     		// inserted before it once addCondition reports that it appended something.
     		out.println("int bufPosition = sbuf.length();");
			out.println("boolean addedCondition = true;");
	     	out.println("if(\"BETWEEN\".equals(" + aname + "OP) || \"DATERANGE\".equals(" + aname + "OP) ) {");
	     	out.tab();
	     	// For YDate and YTimestamp, the getDateTimeAttribute default is always replaced,
	     	// because lType here is one of those two types and each has its own getter. DATERANGE
	     	// strips the time from the From value.
	     	if ("YDate".equals(attr.getJavaType())  || "YTimestamp".equals(attr.getJavaType()) ) {
	     		String lType = attr.getJavaType();
	     		String method ="getDateTimeAttribute";
	     		if ( lType.equalsIgnoreCase("YDate"))
	     			method = "getYDateAttribute";
	     		else if ( lType.equalsIgnoreCase("YTimestamp"))
	     			method = "getYTimestampAttribute";
				out.println(lType + " " + aname + "Valuef = " + nodeName + "." + method + "(\"" +"From"+ xmlName + "\");" +
		     			"");
	     		out.println("if( \"DATERANGE\".equals(" + aname + "OP) && " + aname + "Valuef != null ) {");
	     		out.tab();
				out.println(aname + "Valuef.removeTimeComponent();");				
		     	out.untab();
		     	out.println("}");
		     	out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
				out.println(lType + " " + aname + "Valuet = " + nodeName + "." + method + "(\"" +"To"+ xmlName + "\");" 
		     			);
		     	// For these two types, DATERANGE becomes BETWEEN after setEndOfDay is applied to a
		     	// non-null To value, so addCondition only ever sees BETWEEN. For YTime and untyped
		     	// attributes the operator passes through unchanged.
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
		     	out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
		} else if ("YTime".equals(attr.getJavaType())) {
	            		out.println("YTime " + aname + "Valuef = " + nodeName + ".getTimeAttribute(\""+"From"+ xmlName + "\");" +
		     			"");
             out.println("String  " + aname + "value1 = " + aname + "Valuef== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Valuef);");
	     		out.println("YTime " + aname + "Valuet = " + nodeName + ".getTimeAttribute(\"" + "To"+ xmlName + "\");" +
		     			"");
             out.println("String  " + aname + "value2 = " + aname + "Valuet== null ? null : YFCEntityDBHome.formatTimestamp(" + aname + "Valuet);");
		} 
		else {	     	
			out.println("String " + aname + "value1 = " + nodeName + ".getAttribute(\"" + "From"+ xmlName + "\");" +
			"");
	     		out.println("String " + aname + "value2 = " + nodeName + ".getAttribute(\"" + "To"+ xmlName + "\");" +
			"");
		}
	     	// The column reference joins the runtime tableCode with the physical column name, e.g.
	     	// "OH.ORDER_NO", and passes the Java type as a string.
	     	out.println("addedCondition = addCondition(sbuf," + aname + "value1," + aname + "value2,"+ aname + "OP,tableCode+\"." +   attr.getColumnName()+"\",\""+attr.getJavaType()+"\");");
	     	out.untab();
	     	out.println("}else{");
	     	out.tab();
	     	
		out.println("addedCondition = addCondition(sbuf," + aname + "Value," + aname + "OP,tableCode+\"." +   attr.getColumnName()+"\",\""+attr.getJavaType()+"\");");
	     	out.untab();
		    out.println("}");
		    // When a condition was added, " AND ( " (or the OR operator) is inserted before it if
		    // something precedes it, otherwise just " ( ". The closing " ) " is appended. Example:
		    // sbuf "( A )" plus a new condition gives "( A ) AND ( B ) ".
		    out.println("if ( notFirst && addedCondition ) {");
		    out.tab();
			out.println("sbuf.insert(bufPosition,\" " + conditionOp + " ( \");");	     	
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
	
	/**
	 * The org and node column names are written into the generated class as string literals. The
	 * context-taking getWhereClauseNode stamps them onto the request element.
	 */
	private void generateGetColumnNames() {
		out.println("public  String  getOrgColumnName() {");
		out.tab();
		out.println("return \""+ entity.getOrgColumnName()+"\";");
		out.untab();
		out.println("}");
		out.println(1);
		out.println("public  String  getNodeColumnName() {");
		out.tab();
		out.println("return \""+ entity.getNodeColumnName()+"\";");
		out.untab();
		out.println("}");
		out.println(1);
	}
	
	/**
	 * Emits getWhereClauseNode(ctx, element). It starts from getWhereClause(element). If
	 * CallingOrganizationCode or CallingNodeKey is present, it writes TableName, OrgColumnName and
	 * NodeColumnName onto the element itself, asks the config manager for a calling-org clause,
	 * and ANDs it in parentheses. It then adds related-entity nodes as generateGetWCNode does.
	 */
	private void generateGetWCNodeExtn () {
		out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNode(YFCDBContext ctx, YFCElement element) {");
		out.tab();
		boolean bHangoff = false;
		if ( entity.hasHangoff() && !entity.isHangOff() ) {
			// eHangOff is declared only for a non-hangoff entity that has hangoffs. The branches
			// below that read it are emitted only when the entity is not a hangoff and the
			// relationship is one.
			out.println("YFCElement eHangOff = element.getChildElement(\"Extn\");");
			bHangoff = true;
		}
		
		out.println("StringBuffer sWhereClause = new StringBuffer(getWhereClause(element));");
		
		out.println("if (element.hasAttribute(\"CallingOrganizationCode\") || element.hasAttribute(\"CallingNodeKey\")) {");
		out.tab();
	    out.println("element.setAttribute(\"TableName\", getTableName());");
	    out.println("element.setAttribute(\"OrgColumnName\", getOrgColumnName());");
	    out.println("element.setAttribute(\"NodeColumnName\", getNodeColumnName());");
		out.println("String sCallingWhere= getConfigManagerInstance().getCallingOrgWhereClause(ctx,element.getOwnerDocument());");
		out.println("if ( !isVoid(sCallingWhere))\t{");
		out.tab();
		out.println("if (sWhereClause.length() > 0)");
		out.tab();
		out.println("sWhereClause.append(\" AND \");");
		out.untab();
		out.println("sWhereClause.append(\"(\").append(sCallingWhere).append(\")\");");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");	    
	    
		out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(getTableName() +\"  \"+ getTableCode() ,sWhereClause.toString(),null);");
		for (Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual())
				continue;
			

			// On the parent side of a bidirectional relationship: OneToMany looks for the list
			// element and then its first child, while OneToOne looks for the child element
			// directly. Hangoff relationships read from eHangOff and open an extra block, which is
			// closed just after the branch.
			if ( isParent(entity, rs) && "Bidirectional".equals(rs.getType()) ) {
				if ( rs.getCardinality().equals("OneToMany")) {
			    	Entity child = entityRepository.getEntity(rs.getEntityName());
			    	
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.println("if(eHangOff != null)\t{");
						out.tab();
			    		out.println("YFCElement  " + rs.getChildListXMLName()  + " = eHangOff.getChildElement(\""+ rs.getChildListXMLName() + "\") ;");
			    	}
			    	else
			    		out.println("YFCElement  " + rs.getChildListXMLName()  + " = element.getChildElement(\""+ rs.getChildListXMLName() + "\") ;");
			    
			    	out.println("if ( " + rs.getChildListXMLName() + " != null ) {");
			    	out.tab();
			    	
			    	out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
			    	out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();		
					// Related entities contribute their own one-argument getWhereClauseNode, so
					// the tree recurses through each DBHome. The relationship string then ties the
					// child node to this one.
					out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getChildXMLName() + ");");
					String relWC = getWhereClauseForRelationship(rs, child, entity);
			    	out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
			    	
			    	out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					
					out.println("}");
			    	out.untab();
					out.println("}");
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
						out.untab();
			    		out.println("}");
			    	}
				}
			    else  if (rs.getCardinality().equals("OneToOne")){
			    	Entity aChild = entityRepository.getEntity(rs.getEntityName());
			    	
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.println("if(eHangOff != null)\t{");
						out.tab();
			    		out.println("YFCElement  "  + rs.getChildXMLName()+ " = eHangOff.getChildElement(\""+ rs.getChildXMLName() + "\") ;");
			    	}
			    	else
			    		 out.println("YFCElement  "  + rs.getChildXMLName()+ " = element.getChildElement(\""+ rs.getChildXMLName() + "\") ;");

			    	out.println("if ( " + rs.getChildXMLName() + " != null)  {");
			    	out.tab();
					String relWC = getWhereClauseForRelationship(rs, aChild, entity);
					out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + aChild.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getChildXMLName() + ");");
			    	out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
			    	out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
			    	
			    	out.untab();
			    	out.println("}");
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.untab();
			    		out.println("}");
			    	}
				}
			} 
			// On the child side, the parent element is looked up by the relationship's XML name.
			// The join is built with this entity as the child and the foreign entity as the
			// parent.
			if ( isChild(entity, rs) ) {
				Entity parent = entityRepository.getEntity(rs.getForeignEntity());
				out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\"" + rs.getXMLName()  + "\") ;");
				out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
				out.println("if ( " + rs.getXMLName() + "Element != null)  {");
				out.tab();		
				
				String relWC = getWhereClauseForRelationship(rs, entity, parent);
				out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName() + "Node = " + parent.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getXMLName() + "Element);");
				out.println(rs.getXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
				out.println("retVal.addChild(" + rs.getXMLName() + "Node);");
			    out.untab();
			    out.println("}");
			}
		}
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println(1);
	}

	/**
	 * Emits the one-argument getWhereClauseNode. It is the root node labelled "TABLE CODE" with
	 * getWhereClause(element) as its condition, plus a child node for every non-virtual
	 * relationship whose element is present. There is no calling-organization filter here.
	 */
	private void generateGetWCNode() {
		out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNode(YFCElement element) {");
		out.tab();
		
		boolean bHangoff = false;
		if ( entity.hasHangoff() && !entity.isHangOff() ) {
			out.println("YFCElement eHangOff = element.getChildElement(\"Extn\");");
			bHangoff = true;
		}
		out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(\""+entity.getTableName() + " " + entity.getTableCode() + "\",getWhereClause(element),null);");
		for (Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual())
				continue;
			

			if ( isParent(entity, rs) && "Bidirectional".equals(rs.getType()) ) {
				if ( rs.getCardinality().equals("OneToMany")) {
			    	Entity child = entityRepository.getEntity(rs.getEntityName());
			    	
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.println("if(eHangOff != null)\t{");
						out.tab();
			    		out.println("YFCElement  " + rs.getChildListXMLName()  + " = eHangOff.getChildElement(\""+ rs.getChildListXMLName() + "\") ;");
			    	}
			    	else
			    		out.println("YFCElement  " + rs.getChildListXMLName()  + " = element.getChildElement(\""+ rs.getChildListXMLName() + "\") ;");
			    
			    	out.println("if ( " + rs.getChildListXMLName() + " != null ) {");
			    	out.tab();
			    	
			    	out.println("YFCElement " + rs.getChildXMLName() + " = " + rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
			    	out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();		
					String relWC = getWhereClauseForRelationship(rs, child, entity);
					out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + child.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getChildXMLName() + ");");
			    	out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
			    	
			    	out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					
					out.println("}");
			    	out.untab();
					out.println("}");
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
						out.untab();
			    		out.println("}");
			    	}
				}
			    else  if (rs.getCardinality().equals("OneToOne")){
			    	Entity aChild = entityRepository.getEntity(rs.getEntityName());
			    	
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.println("if(eHangOff != null)\t{");
						out.tab();
			    		out.println("YFCElement  "  + rs.getChildXMLName()+ " = eHangOff.getChildElement(\""+ rs.getChildXMLName() + "\") ;");
			    	}
			    	else
			    		 out.println("YFCElement  "  + rs.getChildXMLName()+ " = element.getChildElement(\""+ rs.getChildXMLName() + "\") ;");

			    	out.println("if ( " + rs.getChildXMLName() + " != null)  {");
			    	out.tab();
				
					String relWC = getWhereClauseForRelationship(rs, aChild, entity);
					out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName() + "Node = " + aChild.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getChildXMLName() + ");");
			    	out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
			    	out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
			    	
			    	out.untab();
			    	out.println("}");
			    	if ( !entity.isHangOff() && rs.isHangOff() ) {
			    		out.untab();
			    		out.println("}");
			    	}
				}
			} 
			if ( isChild(entity, rs) ) {
				Entity parent = entityRepository.getEntity(rs.getForeignEntity());
				out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\"" + rs.getXMLName()  + "\") ;");
				out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
				out.println("if ( " + rs.getXMLName() + "Element != null)  {");
				out.tab();		
				
				String relWC = getWhereClauseForRelationship(rs, entity, parent);
				out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName() + "Node = " + parent.getClassName() + "DBHome.getInstance().getWhereClauseNode(" + rs.getXMLName() + "Element);");
				out.println(rs.getXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
				out.println("retVal.addChild(" + rs.getXMLName() + "Node);");
			    out.untab();
			    out.println("}");
			}
		}
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println(1);
	}

	
	/**
	 * Builds the SQL join text from the relationship's column map. Example: child code OL, parent
	 * code OH, pair OrderKey→OrderKey gives "OL.ORDER_KEY=OH.ORDER_KEY", and pairs are joined with
	 * "  AND  ". Many-to-many relationships give an empty string.
	 */
	private String getWhereClauseForRelationship(RelationShip rs, Entity child, Entity parent) {
		StringBuffer sbuf = new StringBuffer();
		if ( !( rs instanceof ManyToManyRelationShip)) {
			RelationShip.ColumnMap[] cm = rs.getColMap();
			for (int i = 0; i < cm.length; i++) {
			    Attribute ca = child.getAttribute(cm[i].getName());
			    Attribute pa = parent.getAttribute(cm[i].getParentName());
			    if ( i != 0 )
				sbuf.append("  AND  ");
		
			    sbuf.append(child.getTableCode() +"." + ca.getColumnName()  + "=");
			    // When the parent entity has no attribute by that name, the parent name is used as
			    // a literal, quoted if the child column is quoted. For example, parent name Y on a
			    // quoted flag column gives "OL.FLAG='Y'". A blank name becomes a single space.
			    if (pa != null)
					sbuf.append(parent.getTableCode() +"." + pa.getColumnName());
			    else {
					if ( ca.isQuoted())
						sbuf.append( '\'');
						if ( !isVoid(cm[i].getParentName())	)
							sbuf.append(cm[i].getParentName());
						else
							sbuf.append(" ");
					if ( ca.isQuoted())
						sbuf.append( '\'');
			    }
			}
			
		    
		}
		
		return sbuf.toString();
	}

	/**
	 * Returns true when a unique index, other than one whose attributes equal the primary key's in
	 * order, shares an attribute name with the key or with an earlier unique index. Example: key
	 * {A} with unique index {A,B} gives true. Key {A} with unique indices {B} and {C} gives false.
	 * The loop stops at the first shared name.
	 */
	private boolean hasSharedKeyAttribute( Entity entity) {
		boolean sharedAttrFound = false;

		Set attrSet = new HashSet();
		String[] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for ( int i = 0 ; i < pks.length ; i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
			attrSet.add( entity.getAttribute(pks[i]).getName());	
		}
		for ( Iterator i = entity.getIndices().iterator() ; (i.hasNext() && !sharedAttrFound ) ;) {

			Index index = (Index) i.next();
			if ( !index.isUnique() )
				continue;
			String[] attrNames = (String[]) index.getColumnNames().toArray(new String[0]);
			Attribute[] attrs = index.getAttributes();
			
			if ( Arrays.equals(attrs, pkAttr ) )
				continue;
			for (int j = 0 ; j < attrs.length ; j++ ) {
				if ( attrSet.contains(attrs[j].getName()) ) {
					sharedAttrFound = true;
					break;
				}
				else
					attrSet.add(attrs[j].getName());
			}
			
		}
		return sharedAttrFound;
	}

	/**
	 * Emits getStrictestSelectWithKeyWhereClause. For each unique index whose attributes are all
	 * present on the element, it keeps that index's literal where clause if the index has more
	 * columns than the best so far. Example: indices {A} then {A,B} with A and B supplied choose
	 * {A,B}. On a tie the earlier index stays, because the test is strict.
	 */
	private void generateSelectWithKeyForTableWithSharedKeyAttributes() {
		out.println("private String getStrictestSelectWithKeyWhereClause(YFCDBContext ctx,YFCElement element) {");
		out.tab();
		out.println("String whereClause = null;");
		out.println("int matchedCardinality = 0;");

		for ( Iterator i = entity.getIndices().iterator() ; i.hasNext() ;) {
			Index index = (Index) i.next();
			
			if ( !index.isUnique() )
				continue;
			
			String[] attrNames = (String[]) index.getColumnNames().toArray(new String[0]);
			Attribute[] attrs = index.getAttributes();
			
			out.println("if ( " + getXMLExistanceCheck(attrs, "element", "&&") + " && matchedCardinality <"+ attrs.length +") {");
			out.tab();
			out.println("whereClause =  "+getWC(attrs, "element")+" ;");
			out.println("matchedCardinality =  " + attrs.length +";" );
			out.untab();
			out.println("}");
		}

		out.println("return whereClause;");
		out.untab();
		out.println("}");
	}
	
	/**
	 * Emits selectWithKey(ctx, element), which finds one row from whichever identifying attributes
	 * the element carries. Shared-key entities first try the strictest full unique-index match.
	 * Otherwise the branches are tried in order: the primary key first, then each other unique
	 * index. A branch fires when any one of its attributes is present, and the first match wins.
	 * No match returns null.
	 */
	private void generateSelectWithKey() {
		boolean entityHasSharedkeys = hasSharedKeyAttribute(entity);

		if ( entityHasSharedkeys  ) {
			generateSelectWithKeyForTableWithSharedKeyAttributes();
		}

		out.println("public  " + entity.getClassName() + "     selectWithKey(YFCDBContext ctx,YFCElement element) {");
		out.tab();
		out.println("String whereClause = null;");
		if ( entity.usePreparedStmtForSelect() ) {
			out.println("Object [] arr = null; ");
		}
		
		if ( entityHasSharedkeys) {
			out.println("whereClause=getStrictestSelectWithKeyWhereClause(ctx,element);");
			out.println("if (whereClause != null){");
			out.tab();
			out.println("return selectWithWhere(ctx,whereClause);");
			out.untab();
			out.println("}");
		}
		
		boolean usePkForColony = EntityClassGenerator.keyDeterminesColony(entity); 
		if(usePkForColony){
		    out.println("String primaryKeyForColony = null;");
		}

		String[] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for ( int i = 0 ; i < pks.length ; i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
		}
		
		// branchOpen decides whether the next index branch needs an else prefix. With a key
		// present the chain is "if(key) ... else if(U1) ...". With no key columns, U1 starts the
		// chain as a plain if.
		boolean branchOpen = pkAttr.length > 0;
		if ( !branchOpen ) {
			// Without primary key columns, the unique indices below start the branch chain.
		} else if ( entity.usePreparedStmtForSelect() ) {
			out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ){ ");
			out.tab();
			out.println("whereClause =  "+getWCPS(pkAttr, "element")+" ;");
			out.println("arr = "+getWCPSArr(pkAttr, "element")+" ; ");
			
			// Only the primary-key branch records the first key attribute's XML value. So the
			// partition push at 1414 happens only when the key was used.
			if(usePkForColony) {
			    out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
			}
			
			out.untab();
			out.println("}");
			
		} else {
			out.println("if ( " + getXMLExistanceCheck(pkAttr, "element", "||") + " ) {");
			out.tab();
			out.println("whereClause =  "+getWC(pkAttr, "element")+" ;");
			if(usePkForColony) {
			    out.println("primaryKeyForColony = element.getAttribute(\"" + pkAttr[0].getXMLName() + "\");");
			}
			
			out.untab();
			out.println("}");
		}
		for ( Iterator i = entity.getIndices().iterator() ; i.hasNext() ;) {
			Index index = (Index) i.next();
			
			if ( !index.isUnique() )
				continue;
			
			String[] attrNames = (String[]) index.getColumnNames().toArray(new String[0]);
			Attribute[] attrs = index.getAttributes();
			// An index with exactly the primary key's attributes is skipped, because the key
			// branch already covers it.
			if (Arrays.equals(attrs, pkAttr)) continue;
			
			if ( entity.usePreparedStmtForSelect() ) {
				out.println((branchOpen ? "else " : "") + "if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) { ");
				out.tab();
				out.println("whereClause = "+getWCPS(attrs, "element")+" ;");
				out.println("arr  = " + getWCPSArr(attrs, "element")+ " ; ");
				out.untab();
				out.println("}");
			} else {
				out.println((branchOpen ? "else " : "") + "if ( " + getXMLExistanceCheck(attrs, "element", "||") + " ) ");
				out.tab();
				out.println("whereClause = "+getWC(attrs, "element")+" ;");
				out.untab();
			}
			branchOpen = true;
		}
		
		out.println("if ( whereClause == null ) ");
		out.tab();
		out.println("return null;");
		out.untab();
		out.println("else {");
		out.tab();
		
		// The partition is pushed only when a key value was recorded, and the finally block pops
		// it only when an id was returned. Selects through unique indices therefore run without a
		// partition push.
		if(usePkForColony) {
		    out.println("String partitionId = null;");
		    out.println("if(primaryKeyForColony != null) {");
		    out.tab();
		    
		    out.println("partitionId = ctx.getPoolResolver().pushPartition(\"" + entity.getTableName() + ".selectWithKey\", true);");
		    out.println("ctx.getPoolResolver().addFact(\"PrimaryKey\", primaryKeyForColony);");
		    
		    
		    out.untab();
		    out.println("}");
		    
		    out.println("try {");
		    out.tab();
		}
		
		
		if ( entity.usePreparedStmtForSelect() ) {
			out.println("YFCEntity retVal = invokeSelect(ctx, element, whereClause, arr);");
			String extraCondition = "";
			if(usePkForColony) {
			    extraCondition = " && primaryKeyForColony == null";
			}
			// With partition handling, the fallback select runs only when no key value drove the
			// lookup. Otherwise a null from invokeSelect is returned as is.
			out.println("if(retVal == null" + extraCondition + ") {");
			out.tab();
			
			out.println("retVal = invokeSelectFromFallback(ctx, element, whereClause, arr);");
			
			out.untab();
			out.println("}");
			out.println("return (" + entity.getClassName() + ")retVal;");
		} else {
			out.println("return selectWithWhere(ctx,whereClause);");
		}
		
		if(usePkForColony) {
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
		out.untab();
		out.println("}");
	}
	
	/**
	 * Builds a Java boolean expression over the element's attributes. For OrderNo and DocType
	 * joined with "||" it gives
	 * (!isVoid(element.getAttribute("OrderNo"))||!isVoid(element.getAttribute("DocType"))).
	 */
	private String getXMLExistanceCheck(Attribute[] attrs, String elementName, String operator) {
		StringBuffer sbuf = new  StringBuffer();
	
		sbuf.append( '(');
		for (int i = 0; i < attrs.length; i++) {
			if (i != 0) sbuf.append(operator);
			
			sbuf.append("!isVoid(");
			sbuf.append(elementName);
			sbuf.append(".getAttribute(\"");
			sbuf.append(attrs[i].getXMLName());
			sbuf.append("\"))");
		}
		sbuf.append( ')');
		return sbuf.toString();
	}
		
	/**
	 * Builds source for an Object[] of YFCAttrType values. Each entry is the attribute's
	 * upper-cased constant, the value read from the element and the Java type. Strings are wrapped
	 * in fixKeyAttribute, dates use typed getters, and double/long are boxed. Entries follow attrs
	 * order, which must match the ? order that getWCPS produces.
	 */
	private String getWCPSArr(Attribute[] attrs, String elementName) {
		StringBuffer sbuf = new  StringBuffer();
		sbuf.append(" new Object [] {");	
		for (int i = 0; i < attrs.length; i++) {
			if (i != 0) sbuf.append(", ");
			Attribute attr = attrs[i];
			String type = attr.getType();
			String jtype = attr.getJavaType();	

			boolean isDate = false;
			boolean isString = false;
			String methodName = null;
			String object = null;
			
			if("YDate".equals(jtype)){
				isDate = true;
				isString = false;
				methodName = elementName+".getYDateAttribute(\"" +  attr.getXMLName() + "\")";
			}
			else if("YTimestamp".equals(jtype)){
				methodName = elementName+".getYTimestampAttribute(\"" +  attr.getXMLName() + "\")";
				isDate = true;
				isString = false;
			}
				else if("YTime".equals(jtype)){
					methodName = elementName+".getTimeAttribute(\"" +  attr.getXMLName() + "\")";
					isDate = true;
					isString = false;
				}
				
				else if("String".equals(jtype)){
					methodName = elementName+".getAttribute(\"" +  attr.getXMLName() + "\")";
					isString = true;
					object = attr.getXMLName();
				}
				else if("double".equals(jtype)){
					methodName = "new Double(" + elementName+".get"+GenUtils.ucaseFirst(jtype)+"Attribute(\""+ attr.getXMLName() + "\"))";
				}
				else if("long".equals(jtype)){
					methodName = "new Long(" + elementName+".get"+GenUtils.ucaseFirst(jtype)+"Attribute(\""+ attr.getXMLName() + "\"))";
				}
				else {
					methodName = "get"+GenUtils.ucaseFirst(jtype)+"Attribute";
					isString = false;
				}
			
				if("String".equals(jtype)){
					sbuf.append("new YFCAttrType(" + entity.getClassName() + "." + attr.getName().toUpperCase() + ", " + "fixKeyAttribute(" + methodName +"), \""+jtype+"\")");
				}
				else {
					sbuf.append("new YFCAttrType(" + entity.getClassName() + "." + attr.getName().toUpperCase() + ", " + methodName +", \""+jtype+"\")");
				}
		}
		sbuf.append("}");
		return sbuf.toString();
	}

	
	/**
	 * Builds the source of a string expression with one placeholder per attribute. Columns COL_A
	 * and COL_B give " WHERE ("+ getTableCode()+".COL_A =  ? AND "+ getTableCode()+".COL_B =  ?)".
	 */
	private String getWCPS(Attribute[] attrs, String elementName) {
		StringBuffer sbuf = new  StringBuffer();
		
		sbuf.append("\" WHERE (\"");
		for (int i = 0; i < attrs.length; i++) {
			if (i != 0) sbuf.append(" AND \"");
			Attribute attr = attrs[i];
			String type = attr.getJavaType();
			sbuf.append("+ getTableCode()+\"."+attr.getColumnName());
			sbuf.append(" =  ?");
		}
		
		sbuf.append( ")\"");
		return sbuf.toString();
	}
	
	/**
	 * Builds the source of a string expression with the values inlined. Unlike getWCPS, the column
	 * name has no table-code prefix. For String attribute A on COL_A it yields " WHERE (COL_A =
	 * "+ '\'' + fixKeyAttribute(element.getAttribute("A"))+ '\'' +")", which at runtime becomes "
	 * WHERE (COL_A =  'X1')".
	 */
	private String getWC(Attribute[] attrs, String elementName) {
		StringBuffer sbuf = new  StringBuffer();
		
		sbuf.append("\" WHERE (");
		for (int i = 0; i < attrs.length; i++) {
			if (i != 0) sbuf.append("\" AND ");
			Attribute attr = attrs[i];
			String type = attr.getJavaType();
			
			boolean quoted = false;
			boolean isDate = false;
			boolean isString = false;
			String methodName = null;
			if("YDate".equals(type)){
				methodName = "getYDateAttribute";
				isDate = true;
				isString = false;
			}
			else if("YTimestamp".equals(type)){
				methodName = "getYTimestampAttribute";
				isDate = true;
				isString = false;
			}
			else if("YTime".equals(type)){
				methodName = "getTimeAttribute";
				isDate = true;
				isString = false;
			}
			else if("String".equals(type)){
				methodName = "getAttribute";
				isString = true;
			}
			else {
				methodName = "get"+GenUtils.ucaseFirst(type)+"Attribute";
				isString = false;
			}
			
			sbuf.append(attr.getColumnName());

			sbuf.append(" =  \"");
			sbuf.append('+');
			
			if(isString) {
				sbuf.append(" '\\'' + fixKeyAttribute(");
			}
			
			// Date types are wrapped in formatTimestamp and left unquoted. Numeric types call
			// their typed getter directly and are not quoted either.
			if(isDate) {
				sbuf.append(" formatTimestamp(");
			}
			
			
			sbuf.append(elementName);
			sbuf.append('.');
			sbuf.append(methodName);
			sbuf.append("(\"" +  attr.getXMLName() + "\")");

			
			if(isDate) {
				sbuf.append(")");
			}
			
			if(isString) {
				sbuf.append(")+ '\\'' ");
			}
			
			sbuf.append('+');
			
			
		}
		
		sbuf.append("\")\"");
		return sbuf.toString();
	}
	
	/**
	 * Writes through getToolStream() rather than out. The deleteRecursive it emits first cascades
	 * deletes to non-hangoff children, then gives obj the context if it has none, then deletes
	 * obj. A non-hangoff entity that has hangoffs also gets deleteHangoffRecursive, which only
	 * cascades to hangoff children.
	 */
	private void generateDeleteRecursive() {
		ToolStream ts = getToolStream();
		ts.println("public\tvoid\tdeleteRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj) throws YFCDBException "	+ "{");
		
		ts.tab();
		generatePreDelete(false);
		

		ts.println("if (obj.getDBContext() == null ) {");
		ts.tab();
		ts.println("obj.setDBContext(ctx);");
		ts.untab();
		ts.println("}");
		ts.println("obj.delete();");

		
		ts.untab();
		ts.println("}");
		ts.println();

		if ( !entity.isHangOff() && entity.hasHangoff() ) {
		ts.println("public\tvoid deleteHangoffRecursive(YFCDBContext ctx," + entity.getClassName() + "Base obj) throws YFCDBException "	+ "{");
		
		ts.tab();
		generatePreDelete(true);

		
		ts.untab();
		ts.println("}");
		}
	}
	
	
	/**
	 * Emits cascade-delete code for each non-virtual, bidirectional, delete-cascade relationship
	 * where the entity is the parent. OneToMany loops over obj.get<Child>List(). OneToOne acts
	 * only when the getter is non-null. Each child inherits the validate-delete-cascade flag
	 * before deleteRecursive. A YFCException coded YFC_DB_DELETE_OPERATION_FAILED is swallowed and
	 * any other is rethrown. Failures are tagged ErrorInPreDelete.
	 */
	private void generatePreDelete(boolean deleteHangoff) {
		
		try{
			ToolStream ts = getToolStream();
			for(Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			    RelationShip rs = (RelationShip) i.next();
			    if ( !rs.isDeleteCascade() || rs.isVirtual() || !"Bidirectional".equals(rs.getType()) )
					continue;

				// if we are deleting the hangoff then don't delete rs
				// which doesn't have hangoff flag set
				if ( !entity.isHangOff() && ( deleteHangoff && !rs.isHangOff() ||  (!deleteHangoff && rs.isHangOff())) )
					continue;

			    if (isParent(entity, rs)&& rs.getCardinality().equals("OneToMany")) {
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
							if ( entity.getAttribute(pname) != null )
								tval = "obj.get" + cm.getParentName()+ "()";
							else if (!isVoid(pname))
								tval = "\"" + pname + "\"";
							else
								tval = "\" \"";
					    }
					}
					ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
					ts.println("try{");
					ts.tab();
					ts.println("cobj.deleteRecursive();");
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
				else if (isParent(entity, rs)&& rs.getCardinality().equals("OneToOne")) {
			    	Entity aChild = entityRepository.getEntity(rs.getEntityName());
			    	String fName = GenUtils.lcaseFirst(rs.getChildName());
			    	
			    	
			    	ts.println("if (obj.get"+ rs.getChildName() + "() != null ) {");
					ts.tab();
					ts.println(aChild.getClassName() + "\tcobj= obj.get" + rs.getChildName() + "();");
					ts.println("cobj.setValidateDeleteCascade(obj.isValidateDeleteCascade());");
					ts.println("try{");
					ts.tab();
					ts.println("cobj.deleteRecursive();");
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
			}catch(Exception e){
	            YFCException yex = new YFCException(e);
	            yex.setAttribute("ErrorInPreDelete", entity.getTableName());
	            throw yex;
			}

	}
	/**
	 * Emits the entity's XML name and list XML name as literal getters.
	 */
	private void generateConstants() {
		out.println("public String  getXMLName() { return \"" + entity.getXMLName() + "\";}");
		out.println("public String  getListXMLName() { return \"" + entity.getListXMLName() + "\";}");
	}

    /**
     * Builds a HashMap of YFCEntityDBHome.Attribute keyed by XML name and serializes it to
     * <ClassName>AttributeMap.ser in the output directory. Extended attributes get an "Extn_"
     * prefix on both key and name, e.g. Color becomes Extn_Color, so they cannot collide with a
     * base attribute of the same XML name. Two non-extended attributes with the same XML name
     * leave only the later one in the map.
     */
    private void generateAttributeMap() throws Exception {
        Map attributeMap = new HashMap();
        for (Attribute attrib : entity.allAttributes()) {
            
            YFCEntityDBHome.Attribute internalAttrib = new YFCEntityDBHome.Attribute();
            internalAttrib.setName(attrib.getXMLName());
            internalAttrib.setSize(attrib.getSize());
            internalAttrib.setDecimalDigits(attrib.getDecimalDigits());
            internalAttrib.setColumnName(attrib.getColumnName());
            internalAttrib.setJavaType(attrib.getJavaType());
            internalAttrib.setType(attrib.getType());
            internalAttrib.setVirtual(attrib.isVirtual());
            internalAttrib.setIndex(attrib.getFlagId());
            internalAttrib.setPrimaryKey(attrib.isPrimaryKey());
            internalAttrib.setDataType(attrib.getDataType());
            internalAttrib.setNullable(attrib.isNullable());
            internalAttrib.setVirtualDefaultValue(attrib.getVirtualDefaultValue());
            if(attrib.isExtended()) {
                internalAttrib.setName("Extn_"+attrib.getXMLName());
                attributeMap.put("Extn_"+attrib.getXMLName(), internalAttrib);
            } else {
                attributeMap.put(attrib.getXMLName(), internalAttrib);
            }
        }
        File serFile = new File(new File(getOutputDirectory()), entity.getClassName()+"AttributeMap.ser");
        ObjectOutputStream oout = new ObjectOutputStream(new FileOutputStream(serFile));
        oout.writeObject(attributeMap);
        oout.close();
    }
	/**
	 * Treats null and whitespace-only strings as void, e.g. "  " is void. Any other non-null
	 * object is never void. The relationship join builder and the pre-delete code use it.
	 */
	private boolean isVoid(Object o) {
        if (o == null)
            return true;
        else if(o instanceof String)
            return ((String)o).trim().length() <= 0;
        return false;
    }
	
}
