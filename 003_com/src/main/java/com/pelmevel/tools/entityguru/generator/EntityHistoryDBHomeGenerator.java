/*
 * Writes the Java source of a history "home" class for one entity, the counterpart of its
 * <Class>DBHome that reads the entity's "_H" history table. generate() returns at once for an
 * entity without history; otherwise generateHistoryDBHome opens the target file, prints the
 * package, imports and class header, runs the member generators in a fixed order, and closes the
 * stream. Every generator appends to the shared inherited out writer, so the file handle must be
 * set before any of them runs. The two where-clause generators walk the entity's relationships and
 * emit code that nests query nodes for related entities, choosing the related _HDBHome or DBHome
 * by that entity's history flag. getWhereClauseForRelationship and getRelationShipAttributes turn
 * a relationship's column map into the join text and the comma lists placed in that code.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * Produces one history home source file per Entity; the repository resolves related entities by
 * name, and the base directory must be set before generate() is called.
 */
public	class	EntityHistoryDBHomeGenerator extends EntityGenerator {

	/**
	 * Looked up by entity name while walking relationships, so every related entity named in a
	 * relationship must exist in it.
	 */
	EntityRepository	entityRepository = null;
	Entity				entity = null;
	/**
	 * Root of the output tree; the package path is appended to it, so an unset value makes the
	 * path begin with the text "null".
	 */
	String 				baseDir = null;
	String				module = null;
	
	/**
	 * The repository is passed to the superclass and also kept here for the relationship lookups.
	 */
	public	EntityHistoryDBHomeGenerator(EntityRepository gen, Entity anEntity) {
		super(gen);
		entityRepository = gen;
		entity = anEntity;
	}

	public	void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	public	String getBaseDir() {
		return baseDir;
	}
	
	public	void setModule(String module) {
		this.module = module;
	}

	public	String getModule() {
		return module;
	}
	
	/**
	 * Any failure, including the wrapped one thrown by generateHistoryDBHome, is rethrown as a
	 * YFCException tagged with the entity's table name.
	 */
	public	void generate() throws IOException {
		try {
			// Entities without history get no file at all.
			if ( !entity.isHasHistory() )
				return;

			generateHistoryDBHome();

		} catch (Exception e) {
			YFCException yex= new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ",entity.getTableName());
			throw yex;
		}
	}

	/**
	 * The output goes to com/pelmevel/shared/dbclasses/ under baseDir, named as the class name plus
	 * "_HDBHome.java". A DeferredToolStream is used as the writer.
	 */
	private void setHistoryFileHandle() throws Exception {
		String entClsName = entity.getClassName();
		// For a base directory "/gen" and class "Order" this gives "/gen" + separator +
		// "com/pelmevel/shared/dbclasses/Order_HDBHome.java".
		String historyFileName = getBaseDir() + File.separator 
						+ "com/pelmevel/shared/dbclasses/" + entClsName + "_HDBHome.java" ;
		File	histFile = new File(historyFileName);
		ToolStream	ts = new DeferredToolStream(histFile) ;
		// Must come before anything is printed in generateHistoryDBHome, since the generators
		// write through out.
		setToolStream(ts);
	}

	private void generateHistoryDBHome() throws Exception {

		try {
			setHistoryFileHandle();

			String entClsName = entity.getClassName();

			out.println("package com.pelmevel.shared.dbclasses;");
			generateImports();

			// For class "Order" this prints "public class Order_HDBHome extends OrderDBHome {", so
			// the base home class must already be generated.
			out.println("public class " + entClsName + "_HDBHome extends " + entClsName
					+ "DBHome {");
			out.tab();
			out.println(1);

			generateMethods();

			out.untab();
			out.println("}");
			// Reached only when every generator succeeds; on an exception the catch rethrows
			// without closing.
			out.close();
		} catch(Exception e) {
			YFCException yex= new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ",entity.getTableName());
			throw yex;
		}
	}

	/**
	 * generateStaticMethods comes first because it declares xmlGroupList and _instance ahead of
	 * the static block; Java runs static initializers in text order, so moving it would leave them
	 * null when the block runs.
	 */
	private void generateMethods() {
		generateStaticMethods();
		generateConstructor();
		generateInstanceMethods();
		generateOrderByClause();
		generateListFromRS();
		generategetObjectFromRS();
		generateGetWCNode();
		generateGetWCNodePS();
		generateGetXMLGroupAndExtnChildElem();
		generateIsXMLGroupElement();
		generateIsHistory();
		generateIndexedListMethods();
	}

	/**
	 * Emits an override that marks every instance of the generated class as a history home.
	 */
	private void generateIsHistory() {
		out.println(1);
		out.println("public boolean isHistory() {");
		out.tab();
		out.println("return true;");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits a reader that stops at aMaxRows rows, at the end of the result set, or when add
	 * returns false. The row count is tested before rs.next(), so with aMaxRows 0 no row is
	 * consumed and the limit never advances the cursor past the last row kept.
	 */
	void generateListFromRS() {
		out.println();
		out.println("public void getListFromRS(YFCDBContext ctx,"
				+ "ResultSet rs, List objectlist, int aMaxRows) throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		out.println("boolean keepGoing = true;");
		out.println("while(rnum < aMaxRows && rs.next() && keepGoing ) {");
		out.tab();
		out.println("keepGoing = objectlist.add(getObjectFromRS(ctx, rs));");
		out.println("rnum++;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println();
	}

	/**
	 * The emitted method creates a new instance through newInstance(ctx, true), marks it as not
	 * new, attaches the context auditor as a property listener when one exists, and lets the
	 * three-argument getObjectFromRS fill the columns.
	 */
	private void generategetObjectFromRS() {
		String structName = entity.getClassName();
		out.println("public YFCEntity getObjectFromRS(YFCDBContext ctx,ResultSet rs)"
				+ "\tthrows SQLException {");
		out.tab();
		out.println(structName + "Base retVal = (" + structName + ")" + structName
				+ ".newInstance(ctx, true);");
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
	}

	private void generateOrderByClause() {
		out.println(1);
		// The clause is pasted into a Java string literal unchanged; for "ORDER_NO" the constant
		// becomes " ORDER BY ORDER_NO", so the clause must not contain double quotes or
		// backslashes.
		if ( entity.getOrderByClause() !=null) {
			out.println("public static final String DEFAULT_ORDER_BY = "
						+ "\" ORDER BY " + entity.getOrderByClause() + "\" ;");
		} else {
			out.println("public static final String DEFAULT_ORDER_BY = null;");
		}
		out.println(1);
	}

	/**
	 * Table code and table name get an "_H" suffix while both XML names stay those of the base
	 * entity, so history records read and write the same elements; table "YFS_ORDER" yields
	 * "YFS_ORDER_H".
	 */
	private void generateInstanceMethods() {
		out.println(1);
		out.println("public String getTableCode() { return \"" + entity.getTableCode() + "_H\"; }");
		out.println(1);
		out.println("public String getTableName() { return \"" + entity.getTableName() + "_H\"; }");
		out.println(1);
		out.println("public String  getXMLName() { return \"" + entity.getXMLName() + "\";}");
		out.println(1);
		out.println("public String  getListXMLName() { return \"" + entity.getListXMLName() + "\";}");
	}


	/**
	 * The emitted constructor is protected so instances come from the static _instance; the
	 * relative resource name resolves in the generated class's own package, so
	 * "<Class>AttributeMap.ser" must sit beside it.
	 */
	private void generateConstructor() {
		String entClsName = entity.getClassName();
		String historyDBHome = entClsName + "_HDBHome";
		out.println("protected " + historyDBHome + "() {");
		out.tab();
		out.println("loadAttributes(" + historyDBHome + ".class.getResourceAsStream(\""
				+ entClsName + "AttributeMap.ser\"));");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits the XML group list, its filler, the singleton with its setter and getter, and a static
	 * block that registers the singleton and fills the list.
	 */
	private void generateStaticMethods() {
		String entClsName = entity.getClassName();
		String historyDBHome = entClsName + "_HDBHome";
		out.println("private static final List<String> xmlGroupList = new ArrayList<String>();");
		out.println(1);
		out.println("private static void setXMLGroupList(){");
		out.tab();
		// One add call per group name; an entity with no groups gets an empty setXMLGroupList
		// body.
		for ( Iterator<String> i = entity.getXMLGroups().iterator(); i.hasNext() ;) {
			String groupName = i.next();
			out.println("xmlGroupList.add(\"" + groupName + "\");");

		}
		out.untab();
		out.println("}");
		out.println(1);
		out.println("protected static " + historyDBHome + "  _instance = new " 
				+ historyDBHome + "();");
		out.println(1);
		out.println("public static void setInstance(" + historyDBHome + "  val)"
				+ " { _instance = val ; }");
		out.println(1);
		// The declared return type is the base DBHome type, but the object returned is the
		// _HDBHome singleton.
		out.println("public static " + entClsName + "DBHome getInstance() {return _instance ;}");
		out.println(1);
		out.println("static {");
		out.tab();
		// The singleton is registered under the history table name, e.g. "YFS_ORDER_H", not the
		// base table name.
		out.println("setBaseDBHomeInstance(\"" + entity.getTableName() + "_H\", getInstance());");
		out.println("setXMLGroupList();");
		out.untab();
		out.println("}");
		out.println(1);
	}

	/**
	 * java.util.* is printed unconditionally; the explicit List and ArrayList imports depend on
	 * isHistory(), not on isHasHistory(), and the custom dbi package is added only for hang-off
	 * entities.
	 */
	private void generateImports() {
		out.println(1);
		out.println("import java.text.*;");
		out.println("import com.pelmevel.yfc.dblayer.*;");
		out.println("import com.pelmevel.yfc.dom.*;");
		out.println("import com.pelmevel.yfc.util.*;");
		out.println("import com.pelmevel.shared.dbi.*;");
		out.println("import java.beans.*;");
		out.println("import java.sql.*;");
		if ( entity.isHistory() ) {
			out.println("import java.util.ArrayList;");
			out.println("import java.util.List;");
		}
		if ( entity.isHangOff()) {
			out.println("import com.pelmevel.custom.dbi.*;");
		}
		out.println("import java.util.*;");
		out.println(1);
	}

	/**
	 * Emits getWhereClauseNode: a root node for the history table plus one child node per
	 * non-virtual relationship whose element is present in the input XML. The isParent and isChild
	 * tests are separate ifs, so a relationship meeting both emits both blocks.
	 */
	private void generateGetWCNode() {
		out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNode(YFCElement element) {");
		out.tab();
		// Table "ORD" with code "ORD" gives the alias text "ORD_H ORD_H", the history table under
		// its history code.
		out.println("YFCQueryBuilder.EntityNode retVal = new YFCQueryBuilder.EntityNode(\""
				+ entity.getTableName() + "_H " + entity.getTableCode() + "_H\",getWhereClause(element),null);");

		for(Iterator i = entity.relationShipIterator() ; i.hasNext() ;)
		{
			RelationShip	rs = (RelationShip)	i.next();
			if ( rs.isVirtual() )
				continue;
			// On the parent side only bidirectional relationships are turned into child nodes;
			// other cardinalities emit nothing here.
			if ( isParent(entity,rs) && "Bidirectional".equals(rs.getType()) ) {
				if ( rs.getCardinality().equals("OneToMany") ) {
					Entity	child = entityRepository.getEntity(rs.getEntityName());
					// The XML names become local variable names in the emitted code, so they must
					// be valid Java identifiers and distinct across the entity's relationships.
					out.println("YFCElement  " + rs.getChildListXMLName() + " = element.getChildElement(\""
							+ rs.getChildListXMLName() + "\") ;");
					// For a one-to-many the list element is required first and then only its first
					// child element is used.
					out.println("if ( " + rs.getChildListXMLName() + " != null ) {");
					out.tab();

					out.println("YFCElement " + rs.getChildXMLName() + " = "
							+ rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
					out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();
				
					// This entity is the parent here, so the join is built with the related entity
					// on the child side.
					String relWC = getWhereClauseForRelationship(rs,child,entity);
					if ( child.isHasHistory() ) {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
						+ "Node = " + child.getClassName()
						+ "_HDBHome.getInstance().getWhereClauseNode("
						+ rs.getChildXMLName() + ");");
					} else {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
						+ "Node = " + child.getClassName()
						+ "DBHome.getInstance().getWhereClauseNode("
						+ rs.getChildXMLName() + ");");
					}
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
				} else if ( rs.getCardinality().equals("OneToOne") ) {
					Entity	aChild = entityRepository.getEntity(rs.getEntityName());
					out.println("YFCElement  " + rs.getChildXMLName() + " = element.getChildElement(\""
							+ rs.getChildXMLName() + "\") ;");
					out.println("if ( " + rs.getChildXMLName() + " != null)  {");
					out.tab();
					String relWC = getWhereClauseForRelationship(rs,aChild,entity);

					if ( aChild.isHasHistory() ) {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
							+ "Node = " + aChild.getClassName()
							+ "_HDBHome.getInstance().getWhereClauseNode("
							+ rs.getChildXMLName() + ");");
					} else {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
							+ "Node = " + aChild.getClassName()
							+ "DBHome.getInstance().getWhereClauseNode("
							+ rs.getChildXMLName() + ");");
					}
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					out.println("}");
				}
			} 
			if ( isChild(entity, rs)) {
				// On the child side the related entity is the parent, found through the foreign
				// entity name.
				Entity	parent = entityRepository.getEntity(rs.getForeignEntity());
				out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\""
						+ rs.getXMLName() + "\") ;");
				// This prints a comment into the generated source; it has no effect on the
				// generator.
				out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
				out.println("if ( " + rs.getXMLName() + "Element != null)  {");
				out.tab();
				String relWC = getWhereClauseForRelationship(rs,entity,parent);
				if ( parent.isHasHistory() ) {
					out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName()
							+ "Node = " + parent.getClassName()
							+ "_HDBHome.getInstance().getWhereClauseNode("
							+ rs.getXMLName() + "Element);");
				} else {
					out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName()
					+ "Node = " + parent.getClassName()
					+ "DBHome.getInstance().getWhereClauseNode("
					+ rs.getXMLName() + "Element);");
				}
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
	 * Joins each column-map pair as "child=parent", separated by "  AND  ", prefixing columns with
	 * the table code plus "_H" when that entity has history. Example: child code "OL" with
	 * history, parent "ORD" without, both on ORDER_KEY gives "OL_H.ORDER_KEY=ORD.ORDER_KEY". A
	 * many-to-many relationship gives an empty string.
	 */
	private String getWhereClauseForRelationship(RelationShip rs, Entity child, Entity parent) {
		StringBuffer	sbuf = new StringBuffer();
		if (	!(rs instanceof ManyToManyRelationShip) )	{
			RelationShip.ColumnMap[]	cm = rs.getColMap();

			for ( int i=0;i<cm.length; i++){
				Attribute ca = child.getAttribute(cm[i].getName()) ;
				Attribute pa = parent.getAttribute(cm[i].getParentName()) ;

			// The separator goes only between pairs, never before the first.
			if ( i != 0 )
				sbuf.append("  AND  ");
			if ( child.isHasHistory() ) {
				sbuf.append(child.getTableCode() + "_H." +  ca.getColumnName() + "=");
			} else {
				sbuf.append(child.getTableCode() + "." +  ca.getColumnName() + "=");
			}
			if ( pa != null ) {
				if ( parent.isHasHistory() ) {
					sbuf.append(parent.getTableCode() + "_H." + pa.getColumnName() );
				} else {
					sbuf.append(parent.getTableCode() + "." + pa.getColumnName() );
				}
			} else {
				// When the parent name is not an attribute of the parent, it is taken as a literal
				// value: quoted attribute STATUS with parent name "Y" gives "OL_H.STATUS='Y'", and
				// a blank name gives a single space.
				if ( ca.isQuoted())
					sbuf.append('\'') ;
				if ( ! isVoid(cm[i].getParentName() ))
					sbuf.append( cm[i].getParentName() );
				else
					sbuf.append(" ");
				if ( ca.isQuoted())
					sbuf.append('\'') ;
			}
		}
	}
	return sbuf.toString();
}

	/**
	 * True for null or a string that is empty after trimming; any other non-null object counts as
	 * not void.
	 */
	private boolean isVoid(Object o) {
		if ( o== null)
			return true ;
		if ( o instanceof String)
			return   ((String)o).trim().length() == 0;
		return false ;
	}

	/**
	 * Emits a linear match of a node name against xmlGroupList, which the static block fills when
	 * the class loads.
	 */
	private void generateIsXMLGroupElement() {
		out.println("private boolean isXMLGroupElement(YFCElement node) {");
		out.tab();
		out.println("for ( String xmlGroup : xmlGroupList ) {");
		out.tab();
		out.println("if ( xmlGroup.equals(node.getNodeName()) ) {");
		out.tab();
		out.println("return true;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("return false;");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits a filter that makes a shallow copy of the element without its children and copies back
	 * only XML group and "Extn" children, with flag false, and "ComplexQuery" and "DataSecurity"
	 * children, with flag true; relationship elements are dropped so the main-table node sees only
	 * its own criteria.
	 */
	private void generateGetXMLGroupAndExtnChildElem() {
		out.println("private YFCElement getXMLGroupAndExtnChildElementsOnly(YFCElement element) {");
		out.tab();
		out.println("YFCElement newElem = (YFCElement)element.cloneNode(false);");
		out.println("for ( YFCElement elem : element.getChildren() ) {");
		out.tab();
		out.println("if ( isXMLGroupElement(elem) || \"Extn\".equals(elem.getNodeName()) ) {");
		out.tab();
		out.println("YFCEntityDBHome.appendElement(newElem, elem,false);");
		out.untab();
		out.println("}else if( \"ComplexQuery\".equals(elem.getNodeName()) || \"DataSecurity\".equals(elem.getNodeName())){");
		out.tab();
		out.println("YFCEntityDBHome.appendElement(newElem, elem,true);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("return newElem;");
		out.untab();
		out.println("}");
		out.println(2);
	}

	/**
	 * Emits getWhereClauseNodePS, which passes the context down, builds the main node from the
	 * filtered element, reads hang-off relationships from the "Extn" child, and sets join columns,
	 * XML attributes and DB home on child nodes.
	 */
	private void generateGetWCNodePS() {
		out.println("public  YFCQueryBuilder.EntityNode  getWhereClauseNodePS(YFCDBContext ctx, YFCElement element) {");
		out.tab();
		
		out.println("YFCElement newElem = getXMLGroupAndExtnChildElementsOnly(element);");
		out.println("YFCQueryBuilder.EntityNode retVal ="
				+ " getWhereClauseNodeForMainTable(ctx, newElem, true);");
		// eHangOff is declared only when this entity has hang-offs and is not one itself; code
		// using it is emitted under !entity.isHangOff() && rs.isHangOff(), so a hang-off
		// relationship on a non-hang-off entity requires hasHangoff() to be true or the emitted
		// code will not compile.
		if ( entity.hasHangoff() && !entity.isHangOff() ) {
			out.println("YFCElement eHangOff = element.getChildElement(\"Extn\");");
		}

		for(Iterator i = entity.relationShipIterator() ; i.hasNext() ;)
		{
			RelationShip	rs = (RelationShip)	i.next();
			if ( rs.isVirtual() ) 
				continue;
			if ( isParent(entity,rs) && "Bidirectional".equals(rs.getType()) ) {
				if ( rs.getCardinality().equals("OneToMany") ) {
					Entity	child = entityRepository.getEntity(rs.getEntityName());
					// This opens a brace that is closed further down under the same condition;
					// both tests must stay identical to keep the emitted braces balanced.
					if ( !entity.isHangOff() && rs.isHangOff() ) {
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
				
				// With multi-child support, the emitted code checks ConsiderAllChildCriteria on
				// the list element: when true it adds one flagged node per matching child element,
				// otherwise it uses only the first child as in the plain case.
				if ( rs.isMultiChildCriteriaSupport() ) {
					out.println("if ( " + rs.getChildListXMLName()+ ".getBooleanAttribute(\"ConsiderAllChildCriteria\")) {");
					out.tab();
					out.println( "YFCNodeList ListOf" + rs.getChildXMLName() + " = " +  rs.getChildListXMLName() 
													+ ".getElementsByTagName(\"" + rs.getChildXMLName() + "\");");
					out.println( "for (Iterator i = ListOf" + rs.getChildXMLName() 
													+ ".iterator(); i.hasNext();) {");
					out.tab();
					out.println("YFCElement " + rs.getChildXMLName() + " = (YFCElement)i.next();");
					out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();
				
					// relWC is computed once in the generator and printed into both emitted
					// branches.
					String relWC = getWhereClauseForRelationship(rs,child,entity);
					if ( child.isHasHistory() ) {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
												+ "Node = " + child.getClassName() 
												+ "_HDBHome.getInstance().getWhereClauseNodePS(ctx, " 
												+ rs.getChildXMLName() + ");");
					} else {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
												+ "Node = " + child.getClassName() 
												+ "DBHome.getInstance().getWhereClauseNodePS(ctx, " 
												+ rs.getChildXMLName() + ");");
					}
					out.println(rs.getChildXMLName() + "Node.setMultiChildCriteriaSupport(\"true\");");
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					
					// With achld false, COLUMNS lists this entity's (the parent's) columns and
					// XMLNAMES the child's XML names.
					String childCols = getRelationShipAttributes(rs,child,entity,"COLUMNS",false);
					String	parentXMLNames = getRelationShipAttributes(rs,child,entity,"XMLNAMES",false) ;
					out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");") ;
					out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");") ;
					
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}else {");
					out.tab();
					out.println("YFCElement " + rs.getChildXMLName() + " = "
							+ rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
					out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();
					if ( child.isHasHistory() ) {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
												+ "Node = " + child.getClassName() 
												+ "_HDBHome.getInstance().getWhereClauseNodePS(ctx, " 
												+ rs.getChildXMLName() + ");");
					} else {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
												+ "Node = " + child.getClassName() 
												+ "DBHome.getInstance().getWhereClauseNodePS(ctx, " 
												+ rs.getChildXMLName() + ");");
					}
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
					// closes the check on the child list element
					out.untab();
					out.println("}");
				}else {
					out.println("YFCElement " + rs.getChildXMLName() + " = "
					+ rs.getChildListXMLName() + ".getChildElement(\"" + rs.getChildXMLName() + "\") ;");
					out.println("if ( " + rs.getChildXMLName() + " != null ) {");
					out.tab();
					if ( child.isHasHistory() ) {
								out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
								+ "Node = " + child.getClassName()
								+ "_HDBHome.getInstance().getWhereClauseNodePS(ctx, "
								+ rs.getChildXMLName() + ");");
					} else {
					out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
							+ "Node = " + child.getClassName()
							+ "DBHome.getInstance().getWhereClauseNodePS(ctx, "
							+ rs.getChildXMLName() + ");");
					}
					String relWC = getWhereClauseForRelationship(rs,child,entity);
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					
					String childCols = getRelationShipAttributes(rs,child,entity,"COLUMNS",false);
					String	parentXMLNames = getRelationShipAttributes(rs,child,entity,"XMLNAMES",false) ;
					out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");") ;
					out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");") ;
					
					if ( child.isHasHistory() ) {
						out.println(rs.getChildXMLName() + "Node.setDBHome(" + child.getClassName()
								+ "_HDBHome.getInstance());");
					} else {
						out.println(rs.getChildXMLName() + "Node.setDBHome(" + child.getClassName()
								+ "DBHome.getInstance());");
					}
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					out.untab();
					out.println("}");
					out.untab();
					out.println("}");
				}
					// Closes the eHangOff block opened above for hang-off relationships.
					if ( !entity.isHangOff() && rs.isHangOff() ) {
								out.untab();
								out.println("}");
					}
				} else if ( rs.getCardinality().equals("OneToOne") ) {
					Entity	aChild = entityRepository.getEntity(rs.getEntityName());
					// A hang-off one-to-one child element is looked up under "Extn" instead of the
					// main element.
					if ( !entity.isHangOff() && rs.isHangOff() ) {
						out.println("if(eHangOff != null)\t{");
						out.tab();
						out.println("YFCElement  " + rs.getChildXMLName() + " = eHangOff.getChildElement(\""
								+ rs.getChildXMLName() + "\") ;");
					} else {
						out.println("YFCElement  " + rs.getChildXMLName() + " = element.getChildElement(\""
								+ rs.getChildXMLName() + "\") ;");
					}
					out.println("if ( " + rs.getChildXMLName() + " != null)  {");
					out.tab();
					String	relWC = getWhereClauseForRelationship(rs,aChild,entity);
					if ( aChild.isHasHistory() ) {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
							+ "Node = " + aChild.getClassName()
							+ "_HDBHome.getInstance().getWhereClauseNodePS(ctx, "
							+ rs.getChildXMLName() + ");");		
					} else {
						out.println("YFCQueryBuilder.EntityNode " + rs.getChildXMLName()
							+ "Node = " + aChild.getClassName()
							+ "DBHome.getInstance().getWhereClauseNodePS(ctx, "
							+ rs.getChildXMLName() + ");");		
					}
					out.println(rs.getChildXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
					
					String childCols = getRelationShipAttributes(rs,aChild,entity,"COLUMNS",false);
					String	parentXMLNames = getRelationShipAttributes(rs,aChild,entity,"XMLNAMES",false) ;
					out.println(rs.getChildXMLName() + "Node.setParentColumns(\"" + childCols + "\");") ;
					out.println(rs.getChildXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");") ;
					
					out.println("retVal.addChild(" + rs.getChildXMLName() + "Node);");
					if ( aChild.isHasHistory() ) {
						out.println(rs.getChildXMLName() + "Node.setDBHome(" + aChild.getClassName()
								+ "_HDBHome.getInstance());");
					} else {
						out.println(rs.getChildXMLName() + "Node.setDBHome(" + aChild.getClassName()
								+ "DBHome.getInstance());");
					}
					out.untab();
					out.println("}");
					if ( !entity.isHangOff() && rs.isHangOff() ) {
						out.untab();
						out.println("}");
					}
				}
			} 
			// The child-side block reads its element from the main element even for hang-off
			// relationships.
			if ( isChild(entity, rs)) {
				Entity	parent = entityRepository.getEntity(rs.getForeignEntity());
				out.println("YFCElement " + rs.getXMLName() + "Element = element.getChildElement(\""
						+ rs.getXMLName() + "\") ;");
				out.println("// Should not get Parent if the element is null and this is a bidirectional relationship as the parent will try to get me => ...");
				out.println("if ( " + rs.getXMLName() + "Element != null)  {");
				out.tab();
				String	relWC = getWhereClauseForRelationship(rs,entity,parent);
				if ( parent.isHasHistory() ) {
					out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName()
							+ "Node = " + parent.getClassName()
							+ "_HDBHome.getInstance().getWhereClauseNodePS(ctx, "
							+ rs.getXMLName() + "Element);");
				} else {
					out.println("YFCQueryBuilder.EntityNode " + rs.getXMLName()
					+ "Node = " + parent.getClassName()
					+ "DBHome.getInstance().getWhereClauseNodePS(ctx, "
					+ rs.getXMLName() + "Element);");
				}
				out.println(rs.getXMLName() + "Node.setRelationShip(\"" + relWC + "\");");
				
				// With achld true the roles flip: COLUMNS lists this entity's columns as the
				// child, and XMLNAMES the parent's XML names.
				String childCols = getRelationShipAttributes(rs,entity,parent,"COLUMNS",true);
				String	parentXMLNames = getRelationShipAttributes(rs,entity,parent,"XMLNAMES",true) ;
				out.println(rs.getXMLName() + "Node.setParentColumns(\"" + childCols + "\");") ;
				out.println(rs.getXMLName() + "Node.setChildXMLAttrs(\"" + parentXMLNames + "\");") ;
				
				if ( parent.isHasHistory() ) {
					out.println(rs.getXMLName() + "Node.setDBHome(" + parent.getClassName()
							+ "_HDBHome.getInstance());");
				} else {
					out.println(rs.getXMLName() + "Node.setDBHome(" + parent.getClassName()
							+ "DBHome.getInstance());");
				}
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
	 * Returns a comma list for one relationship: type "COLUMNS" or "XMLNAMES", matched ignoring
	 * case; achld true gives child columns or parent XML names, false gives parent columns or
	 * child XML names. An unknown type or a many-to-many relationship returns an empty string.
	 */
	private	String	getRelationShipAttributes(	RelationShip rs
							,Entity child
							,Entity parent
							,String	type
							,boolean achld	) {
		StringBuffer	sbuf = new StringBuffer();
		if (	!(rs instanceof ManyToManyRelationShip) )	{
			RelationShip.ColumnMap[]	cm = rs.getColMap();

			boolean	notfirst = false;
			for ( int i=0;i<cm.length; i++){
				Attribute ca = child.getAttribute(cm[i].getName()) ;
				Attribute pa = parent.getAttribute(cm[i].getParentName()) ;
				String	s = null;
				if ("COLUMNS".equalsIgnoreCase(type)) {
					if ( achld ) {
						s = ca.getColumnName() ;
					} else {
					// A map entry whose parent name is not a parent attribute, a literal value,
					// contributes nothing to the parent-side lists.
					if ( pa != null ) {
						s = pa.getColumnName() ;
						} 
					} 
				} else if ("XMLNAMES".equalsIgnoreCase(type)) {
					if ( achld ) {
						if ( pa != null ) {
							s = pa.getXMLName() ;
						} 
					} else {
						s = ca.getXMLName() ;
					}
				}
				// notfirst keeps skipped entries from leaving empty slots: maps ORDER_KEY and a
				// literal "Y" with achld false give "ORDER_KEY", not "ORDER_KEY,".
				if ( notfirst && s != null ) {
					sbuf.append(",");
				}
				if ( s != null ) {
					sbuf.append(s) ;
					notfirst = true ;
				}
			}
		}
		return sbuf.toString();
	}

	/**
	 * Emits nothing unless the entity asks for indexed list methods and is not cacheable;
	 * otherwise emits a reader of up to aMaxRows rows that fills one new instance per row and
	 * passes it to the four-argument populateEntityListFromRS overload, or the five-argument one
	 * with result-set metadata when the new result-set method is enabled.
	 */
	private void generateIndexedListMethods()	{
		if (!entity.generateIndexedListMethods() || entity.isCacheable())
			return ;
		
		String structName = entity.getClassName();
		out.println();


		out.println("protected void populateEntityListFromRS(YFCDBContext ctx, "
						+ "ResultSet rs, SCIndexedEntityList oList, int aMaxRows) "
						+ "throws SQLException {");
		out.tab();
		out.println("int rnum = 0;");
		
		if ( entity.useNewResultSetMethod() ) {
			// The metadata is fetched once before the loop and reused for every row.
			out.println("ResultSetMetaData rsmd= null;");
			out.println("rsmd=rs.getMetaData();");
		}
		out.println("while(rnum < aMaxRows && rs.next() ) {");
		out.tab();
		
		out.println(structName + "Base retVal = " + structName 
						+ ".newInstance(ctx, true);");
		
		if ( !entity.useNewResultSetMethod() ) {
			out.println("populateEntityListFromRS(ctx, rs, retVal, oList);");
		} else {
			out.println("populateEntityListFromRS(ctx, rs, retVal, oList, rsmd);");
		}
		out.println("rnum++;");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}
}
