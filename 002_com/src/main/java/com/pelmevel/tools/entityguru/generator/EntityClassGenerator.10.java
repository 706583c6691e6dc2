package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

/**
 * Writes parts of the generated entity class through the inherited output stream; every out.tab()
 * is paired with an out.untab(), so a missing pair shifts the indentation of all later output.
 */
public class EntityClassGenerator extends EntityGenerator {

	/*
	 * Emits code that appends the SQL value of a where clause condition. The
	 * value comes from the getter of the parent attribute, or from the constant
	 * when there is no parent attribute. Date and time values are written with
	 * formatTimestamp.
	 */
	protected void addWhereClauseCondition(Attribute att,
			Attribute parentAtt, String parentConstant) {
		String justConst = parentConstant;
		// A void constant becomes a single space, so the emitted literal is never empty; with no
		// parent attribute and no constant the clause compares against ' ' for strings.
		justConst = YFCCommon.isVoid(justConst) ? " " : justConst;
		if ("String".equals(att.getJavaType())) {
			// String values are enclosed in single quotes and passed through fixDBString; a getter
			// value is escaped when the generated code runs, a constant when this method is
			// called.
			out.println("sbuf.append('\\'');");
			if (parentAtt != null) {
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(get"
								+ parentAtt.getName() + "()));");
			} else {
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(\""
								+ justConst + "\"));");
			}
			out.println("sbuf.append('\\'');");
		} else if ("YFCDate".equals(att.getJavaType())
				|| "YDate".equals(att.getJavaType())
				|| "YTimestamp".equals(att.getJavaType())
				|| "YTime".equals(att.getJavaType())) {
			if (parentAtt != null) {
				out
						.println("sbuf.append(YFCEntityDBHome.formatTimestamp(get"
								+ parentAtt.getName() + "()));");
			} else {
				// Without a parent attribute a date constant is written as a string through
				// fixDBString, with no quotes added here, unlike the getter branch, which uses
				// formatTimestamp.
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(\""
								+ justConst + "\"));");
			}
		} else {
			// Types that are neither strings, dates nor primitives emit nothing, which leaves
			// "column = " with no value in the generated where clause.
			if (att.isPrimitiveType()) {
				if (parentAtt != null) {
					out.println("sbuf.append(get" + parentAtt.getName()
							+ "());");
				} else {
					// A primitive constant is written straight into the SQL without quotes, so "5"
					// yields column = 5.
					out.println("sbuf.append(\"" + justConst + "\");");
				}
			}
		}
	}

	EntityRepository entityRepository = null;
	Entity entity = null;

	/**
	 * Generates getAttributeType, which returns the class of the attribute given
	 * the attribute Name.
	 *
	 */
	private void generateGetAttributeType(){

	        out.println("public static  Class   getAttributeType(String attrName) {");
	        out.tab();
			Iterator attrs = entity.attributeIterator();
			while ( attrs.hasNext() ){
				Attribute attr = (Attribute)attrs.next();
				String type = attr.getJavaType();
				String name = attr.getName();
				out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
				out.tab();
				// Class literals need the wrapper type for primitives: long maps to Long.class and
				// double to Double.class. Any other primitive type would be emitted as, for
				// example, int.class.
				if ( type.equals("long") ){
					out.println("return Long.class;");
				} else if ( type.equals("double")){
					out.println("return Double.class;");
				} else {
	                out.println("return " + type + ".class;");
				}
				out.untab();
				out.println("}");
		}
		// The generated method returns null for a name that matches no attribute constant.
		out.println("return null;");
		out.untab();
		out.println("}");

	}

	/**
	 * Generates the attribute group maps, their static initializer and the
	 * accessors for the XML attribute names.
	 */
	private void generateAttributeMap() {

        	// attributeGroupMap is keyed by the attribute constant, and its values are either the
        	// XML group name or the NULL_XML_GROUP marker. The marker lets an attribute with no
        	// group still be a key, so it appears in getXMLAttributeNames().
        	out.println("private    static Map attributeGroupMap = new HashMap();");

		// extendAttributeGroupMap is declared only for extended entities; every generated line
		// that refers to it is wrapped in the same isExtended() check, or the generated class
		// would not compile.
		if (entity.isExtended()) {
                	out.println("private    static Map extendAttributeGroupMap = new HashMap();");
		}

       	out.println("private    static Map auditAttributeGroupMap = new HashMap();");
       	out.println("private    static Object   NULL_XML_GROUP = new Object();");
		out.println("static {");
		out.tab();
		Iterator attrs = entity.attributeIterator();
		while ( attrs.hasNext() ){
			Attribute attr = (Attribute)attrs.next();
			String xmlName = attr.getXMLName();

			// xmlName is computed here but never used below; the maps are keyed by
			// getConstantName(attr).
			if (attr.isExtended()) {
				xmlName = "Extn_" + xmlName;
			}

			if(attr.getXMLGroup()!=null){
				out.println("attributeGroupMap.put(" + getConstantName(attr) + ",\"" + attr.getXMLGroup() + "\");");
			}else{
				out.println("attributeGroupMap.put(" + getConstantName(attr) + ",NULL_XML_GROUP);");
			}
		}

		Iterator extAttrs = entity.attributeIterator();
		while ( extAttrs.hasNext() ){
			Attribute attr = (Attribute)extAttrs.next();
			if(attr.isExtended()){
				 if(attr.getXMLGroup()!=null){
					// Unlike the other two maps, this one is keyed by the bare XML name in quotes,
					// without the "Extn_" prefix.
					out.println("extendAttributeGroupMap.put(\"" + attr.getXMLName() + "\"" + ",\"" + attr.getXMLGroup() + "\");");
				 }else{
					out.println("extendAttributeGroupMap.put(\"" + attr.getXMLName() + "\",NULL_XML_GROUP);");
				 }
			}
		}
		Iterator auditAttrs = entity.attributeIterator();
		while ( auditAttrs.hasNext() ){
			Attribute attr = (Attribute)auditAttrs.next();
			// attributes of the NOT_SHOWN group are left out of the audit map
			if(attr.getXMLGroup()!=null){
				if(!attr.getXMLGroup().equals("NOT_SHOWN")){
 					out.println("auditAttributeGroupMap.put(" + getConstantName(attr) + ",\"" + attr.getXMLGroup() + "\");");
				}
			}else{
				 out.println("auditAttributeGroupMap.put(" + getConstantName(attr) + ",NULL_XML_GROUP);");
			}
		}
		// The closing brace is printed before untab(), so it keeps the indentation of the static
		// block's body.
		out.println("}");
		out.untab();


		out.println("public static  Map getAttributeGroupMap() {");
		out.tab();
		out.println("return attributeGroupMap;");
		out.untab();
		out.println("}");

		out.println("public static  Map getExtendAttributeGroupMap() {");
		out.tab();
		if (entity.isExtended()) {
			out.println("return extendAttributeGroupMap;");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");

		out.println("public static  Set getXMLAttributeNames() {");
		out.tab();
		out.println("return attributeGroupMap.keySet();");
		out.untab();
		out.println("}");

		out.println("public static  Set getXMLExtendedAttributeNames() {");
		out.tab();
		if (entity.isExtended()) {
			out.println("return extendAttributeGroupMap.keySet();");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");
		out.println("");
		out.println("public static  Set getAuditXMLAttributeNames() {");
		out.tab();
		out.println("return auditAttributeGroupMap.keySet();");
		out.untab();
		out.println("}");

		// These helpers emit code that reads the maps and marker declared above, so they must stay
		// in the same generated class.
		generateGetXMLGroupMethod();
		out.println("");

		generateAttributesForXMLGroupMethod();
		out.println("");

		generateVisibleAttributesForXMLMethod();
		out.println("");

		generateVisibleExtendedAttributesForXMLMethod();
		out.println("");

	}

	/**
	 * This method generates a method which returns a list of attribute
	 * names associated with an XMLGroup. A null group returns all attribute
	 * names, and the group "Extn" returns the extended attribute names.
	 * An empty result is returned as null.
	 *
	 */
	private void generateAttributesForXMLGroupMethod() {
		out.println("public static  Set getXMLAttributeNames(String xmlGroupName) {");
		out.tab();
		// A null group returns every attribute name; the group "Extn" is checked before the map
		// scan because extended names live in a separate map.
		out.println("if ( xmlGroupName == null  ){ ");
		out.tab();
		out.println("return getXMLAttributeNames();");
		out.untab();
		out.println("}");
		out
				.println("if ( YFCCommon.equals(\"Extn\", xmlGroupName)) {");
		out.tab();
		out.println("return getXMLExtendedAttributeNames();");
		out.untab();
		out.println("}");
		out.println("Set oSet = new HashSet();");
		out
				.println("for ( Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext(); ) {");
		out.tab();
		out.println("String key = (String)i.next();");
		out.println("Object o = attributeGroupMap.get(key);");
		out
				.println("if ( o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)){");
		out.tab();
		out.println("oSet.add(key);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		// The generated method returns null, never an empty set, so callers must check for null.
		out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		out.untab();
		out.println("}");

	}

	/**
	 * This method is used generate a set of visible attribute names for each
	 * entity. By visible we mean all the Attributes of an entity that are shown
	 * in the generated XML.
	 *
	 * This is the logic
	 *
	 * if attribute group is a string and the group does not equal
	 * "NOT_SHOWN" it is a visible attribute of the entity. If attribute group
	 * is NULL_XML_GROUP then the attribute is also visible. Else the attribute
	 * is not visible ( ie, it should not be considered while preparing the
	 * XML).
	 *
	 */
	private void generateVisibleAttributesForXMLMethod() {
		out.println("public static  Set getVisibleXMLAttributeNames() {");
		out.tab();
		out.println("Set oSet = new HashSet();");
		out.println("for ( Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext(); ) {");

		out.tab();
		out.println("String key = (String)i.next();");
		out.println("Object o = attributeGroupMap.get(key);");
		// Values that are not Strings can only be NULL_XML_GROUP, so attributes with no group
		// count as visible.
		out.println("if ( o instanceof String ){");
		out.tab();
		out.println("if (!(YFCCommon.equals(\"" + "NOT_SHOWN"
				+ "\", (String)o))){");
		out.tab();
		out.println("oSet.add(key);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("} else { ");
		out.tab();
		out.println(" oSet.add(key); ");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		out.untab();
		out.println("}");
	}

	/**
	 * Same as getVisibleXMLAttributeNames() for the extended attributes; the
	 * generated method returns null when the entity is not extended.
	 *
	 */
	private void generateVisibleExtendedAttributesForXMLMethod() {
		out.println("public static  Set getVisibleXMLExtendedAttributeNames() {");
		out.tab();

		// For an entity that is not extended, extendAttributeGroupMap is not generated at all, so
		// the method body is just return null.
		if (entity.isExtended()) {
			out.println("Set oSet = new HashSet();");
			out.println("for ( Iterator i = extendAttributeGroupMap.keySet().iterator(); i.hasNext(); ) {");

			out.tab();
			out.println("String key = (String)i.next();");
			out.println("Object o = extendAttributeGroupMap.get(key);");
			out.println("if ( o instanceof String ){");
			out.tab();
			out.println("if (!(YFCCommon.equals(\"" + "NOT_SHOWN"
					+ "\", (String)o))){");
			out.tab();
			out.println("oSet.add(key);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("} else { ");
			out.tab();
			out.println(" oSet.add(key); ");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");
	}

	private void generateisHistory() {

		// Prints a blank line before the method.
		out.println(1);
		out.println("public boolean isHistory() {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
	}

	private void generateDeleteValidate() {
		ToolStream ts = getToolStream();
		// The header and closing brace go to the tool stream and the body to out; both are taken
		// to be the same stream, or the method would be split.
		ts.println("public\tvoid\tvalidateDelete() throws YFCDBException {");
		ts.tab();
		// Order matters: the before hook runs first, then the bidirectional checks against loaded
		// child collections, then the database count queries, then the after hook.
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);");
		generateBidirectionalValidate();
		generateUnidirectionalValidate();
		out.println("invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);");
		ts.untab();
		ts.println("}");
	}

	private void generateBidirectionalValidate() {
		try { 
			ToolStream ts = getToolStream();
	
			Iterator i = entity.relationShipIterator();
			while (i.hasNext()) {
				RelationShip rs = (RelationShip) i.next();

				if (!("Bidirectional".equals(rs.getType()))) {
					continue;
				}

				// Only the parent side of a relation blocks deletion; the foreign entity, fe, is
				// looked up but not used in this branch.
				if (isParent(entity, rs)) {
					if (rs.getCardinality().equals("OneToMany")) {
						Entity fe = entityRepository.getEntity(rs
								.getEntityName());
						String listName = rs.getChildName() + "List";
	
						if (rs.isDeleteValidate()) {
							// With cascade delete, existing children block deletion only when
							// isValidateDeleteCascade() is true at run time; otherwise any child
							// blocks it.
							if (rs.isDeleteCascade()) {
								ts.println("if (get" + listName
										+ "().size()>0 && isValidateDeleteCascade()) {");
							} else {
								ts.println("if (get" + listName
										+ "().size()>0) {");
							}
							ts.tab();
	
							ts.println("YFCException ex = new YFCException(\""
									+ rs.getDeleteValidationError() + "\");");
							ts.println("ex.setAttribute(\"Table Name\",\""
											+ entity.getTableName() + "\");");
							ts
									.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
	
							ts.println("throw ex;");
	
							ts.untab();
							ts.println("}");
						}
					} else if (rs.getCardinality().equals("OneToOne")) {
						if (rs.isDeleteValidate()) {
							if (rs.isDeleteCascade()) {
								ts.println("if (get"
										+ rs.getChildName()
										+ "() != null && isValidateDeleteCascade()) {");
							} else {
								ts.println("if (get" + rs.getChildName()
										+ "() != null ) {");
							}
	
							ts.tab();
	
							ts.println("YFCException ex = new YFCException(\""
									+ rs.getDeleteValidationError() + "\");");
							ts.println("ex.setAttribute(\"Table Name\",\""
											+ entity.getTableName() + "\");");
							ts.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
	
							ts.println("throw ex;");
	
							ts.untab();
							ts.println("}");
						}
					}
				}
	
			}
		} catch (Exception e) {			
			// Any failure while generating is wrapped, and the attribute names the table being
			// processed.
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInPreDelete", entity.getTableName());
			throw yex;
		}		
	}

	private boolean hasUniDirectionalRelationsForDeleteValidate() {
		Iterator it = entity.relationShipIterator();
		while (it.hasNext()) {
			RelationShip rs = (RelationShip) it.next();
			if (!("Bidirectional".equals(rs.getType())) && rs.isDeleteValidate()
					&& isParent(entity, rs)) {
				return true;
			}
		}
		return false;
	}

	private void generateUnidirectionalValidate() {
		try {
			ToolStream ts = getToolStream();
	
			// sbuf is declared once only when at least one check will use it; this test must match
			// the conditions in the loop below, or the generated code refers to an undeclared
			// variable.
			if (hasUniDirectionalRelationsForDeleteValidate()) {
				out.println("StringBuffer sbuf = new StringBuffer();");
			}
	
			Iterator it = entity.relationShipIterator();
			while (it.hasNext()) {
				RelationShip rs = (RelationShip) it.next();
				if ("Bidirectional".equals(rs.getType())) {
					continue;
				}
	
				if (rs.isDeleteValidate() && isParent(entity, rs)) {
					Entity fe = entityRepository.getEntity(rs.getEntityName());
	
					out.println("sbuf = new StringBuffer();");
					out.println("sbuf.append(\" WHERE (\");");
					RelationShip.ColumnMap cm[] = rs.getColMap();
					for (int i = 0; i < cm.length; i++) {
						// Column pairs whose child attribute is missing from the foreign entity
						// are skipped. The AND separator is keyed on i != 0, so if the first pair
						// is skipped the clause begins with "AND".
						Attribute ca = fe.getAttribute(cm[i].getName());
						Attribute pa = entity.getAttribute(cm[i]
								.getParentName());
	
						if (ca != null) {
							if (i != 0) {
								out.println("sbuf.append(\"  AND  \");");
							}
							out.println("sbuf.append(\"" + fe.getTableCode()
									+ "." + ca.getColumnName() + " = \");");
	
							addWhereClauseCondition(ca, pa, cm[i].getParentName());
						}
					}
					// This closes the parenthesis opened by " WHERE (", for example " WHERE (T.COL
					// = 'x'  AND  T.COL2 = 5)".
					out.println("sbuf.append(')');");
					// check with DB
					out.println("if ("
							+ fe.getClassName()
							+ "DBHome.getInstance().countWithWhere(getDBContext(),sbuf.toString()) > 0 ){");
					out.tab();
					out.println("YFCException ex = new YFCException(\""
							+ rs.getDeleteValidationError() + "\");");
					out.println("ex.setAttribute(\"Table Name\",\""
									+ entity.getTableName() + "\");");
					out.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
					out.println("throw ex;");
					out.untab();
					out.println("}");
				}
			}
		} catch (Exception e) {			
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInPreDelete", entity.getTableName());
			throw yex;
		}
    }

	private void generatePurgeCode() {
		out.println("public void purge(YFCDocument  doc, YFCElement retVal)\t{");
		out.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);");
		// For entities with history, a live record is copied into a history instance, stamped with
		// the database time, before it is purged; history records are purged without a copy.
		if (entity.isHasHistory()) {
			out.println("if(!isHistory() )\t{");
			out.tab();
			out.println(entity.getClassName() + " historyObj = newInstance"
					+ "(getDBContext()" + ", true);");
			out.println("historyObj.copyFrom(this);");
			out.println("historyObj.setModifyts(YTimestamp.newTimestamp"
					+ "(getDBContext().getDBDate().getTime()));");
			out.println("historyObj.insertNoKeyGen();");
			out.untab();
			out.println("}");
		}
		out.println("YFCElement template = doc.createElement("
				+ getEntityXMLName() + ");");
		out.println("YFCElement ePurge = getXML(doc, template, "
				+ "\"Purge\");");
		out.println("ePurge.setAttribute(\"TableName\", getTableCode());");
		out.println(entity.getClassName() + "DBHome.getInstance().purge"
				+ "(getDBContext(), this);");
		out.println("retVal.appendChild(ePurge);");

		// purgeCustomTables is called and generated under the same hasHangoffRelations() check, so
		// the call always has a matching method.
		if (hasHangoffRelations()) {
			out.println("purgeCustomTables(doc, retVal);");
		}
		out.println("invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);");
		out.untab();
		out.println("}");
		out.println();

		if (hasHangoffRelations()) {
			generatePurgeCodeForCustomEntities();
		}

	}

	/**
	 * A hang-off relation must be non-virtual, not seen from the child side, bidirectional and
	 * OneToMany. The purge, restore and hasAnyHangoffChanged generators repeat this filter and
	 * must stay in step with it.
	 */
	private boolean hasHangoffRelations() {

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}
			return true;
		}
		return false;
	}

	private void generatePurgeCodeForCustomEntities() {
		out.println("private void purgeCustomTables(YFCDocument "
				+ "doc, YFCElement retVal)\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}

			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();

			out.println("Collection " + cName + " = get" + listName + "();");
			// The generated loop variable is always named i, so two hang-off relations give two
			// sibling loops, which is legal Java.
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();

			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			out.println("anObj.purge(doc, retVal);");
			out.untab();
			out.println("}");
		}

		out.untab();
		out.println("}");
		out.println();

	}

	private void generateRestoreCode() {
		out.println("public void restore()\t{");
		out.tab();

		// restore only acts on a history record: the record is reinserted as a live instance, the
		// history row is deleted, and its hang-off children are restored.
		if (entity.isHasHistory()) {
			out.println("if(!isHistory() )\t{");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");

			out.println(entity.getClassName() + " obj = "
					+ "newInstance(getDBContext(), false);");
			out.println("obj.copyFrom(this);");
			out.println("obj.setModifyts(YTimestamp.newTimestamp"
					+ "(getDBContext().getDBDate().getTime()));");
			out.println("obj.insertNoKeyGen();");
			out.println(entity.getHistoryEntity().getClassName()
					+ "DBHome.getInstance().delete(getDBContext()"
					+ ", this, false" + ");");

			out.println("restoreCustomTables();");
		}
		out.untab();
		out.println("}");
		// restoreCustomTables is generated for any entity with history, even when it has no
		// hang-off relations; in that case the method body is empty.
		if (entity.isHasHistory()) {
			generateRestoreCodeForCustomEntities();
		}

	}

	private void generateRestoreCodeForCustomEntities() {

		out.println("private void restoreCustomTables()\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}

			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();

			out.println("Collection " + cName + " = get" + listName + "();");
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();

			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			out.println("anObj.restore();");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");

	}

	private void generateGetXMLGroupMethod() {
		out.println("public String getXMLGroup(String xmlName){");
		out.tab();

		// Attributes without a group report the entity XML name as their group; unknown names give
		// null from the cast.
		out.println("if ( NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {");
		out.tab();
		out.println("return " + getEntityXMLName() + ";");
		out.untab();
		out.println("}else{");
		out.tab();
		out.println("return (String) attributeGroupMap.get(xmlName);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}

	private void generateHasHangoffChanged() {
		out.println();
		out.println("public boolean hasAnyHangoffChanged()\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual())
				continue;
	
			if (isChild(entity, rs))
				continue;
	
			if (!rs.isHangOff())
				continue;
	
			// Unlike purge and restore, this also requires isParent; it recurses into each child's
			// hasAnyHangoffChanged.
			if (!isParent(entity, rs))
				continue;
	
			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany"))))
				continue;
	
			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();
	
			out.println("Collection " + cName + " = get" + listName + "();");
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();
	
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
	
			out.println("if(anObj.hasChanged() || anObj"
					+ ".hasAnyHangoffChanged() )\t{");
			out.tab();
	
			out.println("return true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		}

		out.println("return false;");
		out.untab();
		out.println("}");
		out.println();
	}

	private String getBlobType(RelationShip rs) {
		return "YFCBlobHelper.BlobType." + (rs.isConfigBlobRef()?"CONFIGURATION":"TRANSACTION");
	}


}
