package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

public class EntityClassGenerator extends EntityGenerator {

	EntityRepository entityRepository = null;
	Entity          entity          = null;

	private void readXMLAttribute(String elementName, Attribute attr, String object){
		String		type			= attr.getXMLType();
		String		javaType		= getJavaType(attr);
		String		methodName	= null;
		String		constantName = getConstantName(attr);

		// Extended attributes have no generated constant, so the XML name is written into the
		// generated code as a quoted literal.
		if(attr.isExtended()) {
			constantName = "\"" + attr.getXMLName() + "\"";
		}


		// The getter is chosen from the XML type; when the entity has no module a YDate is read as
		// a timestamp, and any type not listed falls back to get plus the capitalised Java type
		// plus Attribute, for example long gives getLongAttribute.
		if ("YDate".equals(type)) {
			methodName = "getYDateAttribute";
			if( YFCCommon.isVoid(entity.getModule()) ) {
				methodName = "getYTimestampAttribute";
				type = "YTimestamp";
			}

		} else if("YTime".equals(type)) {
			methodName = "getTimeAttribute";
		} else if ("String".equals(type)) {
			methodName = "getAttribute";
		} else if ("Quantity".equals(type) && "double".equals(javaType)){
			methodName = "getDoubleAttribute";
			type = "double";
		} else if ("YTimestamp".equals(type)){
			methodName = "getYTimestampAttribute";
			type = "YTimestamp";
		} else {
			methodName = "get" +   GenUtils.ucaseFirst(javaType) + "Attribute";
		}

		String attrValue = attr.getName() + "Value";

		out.println("if ( " + elementName + ".hasAttribute(" + constantName + ") ) {");
		out.tab();
		// A nullable Long or Double attribute cannot be read with the generated getter directly,
		// because an empty string cannot be parsed into a number.
		if(attr.isNullable() && ("Long".equals(javaType) || "Double".equals(javaType))){
			//if attribute is of type Long or Double and is nullable, then we need to check for
			//null before calling new Long or Double on the string attribute.
			out.println(javaType + " " + attrValue + " = null;");
			out.println("if ( ! isVoid(" + elementName + ".getAttribute(" + constantName + "))) { ");
			out.tab();
			out.println(attrValue + " = new " + javaType + "(" + elementName + "." + methodName +"("+constantName + "));");
			out.untab();
			//an empty value gives null, any other void value throws a NumberFormatException
			out.println("} else if ( \"\".equals(" + elementName + ".getAttribute(" + constantName + "))) {");
			out.tab();
			out.println(attrValue + " = null;");
			out.untab();
			out.println("} else {");
			out.tab();
			// Any value that is void but not empty fails here with the XML name and the raw value
			// in the message, rather than failing inside the number parse.
			out.println("throw new NumberFormatException(\"" + attr.getXMLName() + ": [\" + " + elementName + ".getAttribute(\"" + attr.getXMLName() + "\") + \"]\");");
			out.untab();
			out.println("}");

		} else {
			out.println(javaType + " " + attrValue + " = " + elementName + "." + methodName +"("+constantName + ");");
		}

		// Strings are normalised after reading: a non-nullable attribute gets a single blank
		// instead of null, and a nullable one turns an empty string into null, so both cases store
		// one consistent value.
		if ( "String".equals(type) ) {
			
				if( !attr.isNullable()) { //if String attribute is not Nullable then set blank string instead of null
					out.println(attrValue + " = " + attrValue + " == null ? \" \" : " + attrValue + ";");
				} else {
					out.println(attrValue + " = (" + attrValue + " == null || "+attrValue+".length() == 0 ) ? null : " + attrValue + ";");
				}
			
		}

		out.println(object + ".set" + attr.getName() + "(" + attrValue + ");");
		out.untab();
		out.println("}");
	}

	private void setBeanAttribute(String beanName, Attribute attr, String object){
		getJavaType(attr);
		String 		name 			= attr.getName();
		String 		xmlName 			= attr.getXMLName();
		out.println(object + ".set" + name+"(" + beanName+".get" + xmlName+"());");
	}
	
	private void getBeanAttribute(String beanName, Attribute attr, String object){
		String 		name 			= attr.getName();
		String 		xmlName 			= attr.getXMLName();
		out.println("if (includeAll || template.hasAttribute(\"" + xmlName + "\"))");
		out.tab();
		out.println(beanName+".set" + xmlName+"(" + object + ".get" + name+"());");
		out.untab();
	}

	

	/**
	 * Generated equality is tried against the primary key first and then against each unique index
	 * other than the primary key; a key is only compared when it is set on both objects, and a
	 * failed match only moves on to the next key when the database context allows any unique index
	 * to decide.
	 */
	private void generateEquals() {
		out.println("public  boolean     equals(Object   o) {");
		out.tab();
		if(entity.isGenerateObjectApi()) {
			out.println("if (o instanceof " + getBeanClass(entity) + ") {");
			out.tab();
			out.println("return equalsBean((" + getBeanClass(entity) + ")o);");
			out.untab();
			out.println("}");
		}
		out.println("if ( o == null || ! ( o instanceof "+entity.getClassName()+"Base ) ) {" );
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.println("" + entity.getClassName() + "Base other = (" + entity.getClassName() + "Base)o;");
		out.println("boolean useAnyIndex = this.getDBContext() != null && this.getDBContext().useAnyUniqueIndexForEquality();");
		String [] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for(int i=0;i<pks.length;i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
		}
		out.println("if ( " + getExistanceCheck(pkAttr, "this") + " && " + getExistanceCheck(pkAttr, "other") + " ){ ");
		out.tab();
		out.println("boolean val = " + getComparison(pkAttr, "this", "other") + " ;");
		out.println("if(val || !useAnyIndex) { return val; }");
		out.untab();
		out.println("}");

		for(Iterator i=entity.getIndices().iterator(); i.hasNext();) {
			Index index  = (Index) i.next();
			if ( index.isUnique()) {
				index.getColumnNames();
				Attribute[] attrs = index.getAttributes();
				// An index whose attributes equal the primary key attributes in order is skipped,
				// because the primary key has already been compared.
				if(Arrays.equals(attrs, pkAttr)) {continue;}
				out.println("if ( " + getExistanceCheck(attrs, "this") + " && " + getExistanceCheck(attrs, "other") + " ){ ");
				out.tab();
				out.println("boolean val = " + getComparison(attrs, "this", "other") + " ;");
				out.println("if(val || !useAnyIndex) { return val; }");
				out.untab();
				out.println("}");
			}
		}
		out.println("return false;");
		out.untab();
		out.println("}");

		out.println(2);
		out.println("public  boolean     equals(YFCElement element) {");
		out.tab();
		out.println(entity.getClassName()+" other = "+entity.getClassName()+".newInstance(getDBContext());");
		out.println("other.setUniqueAttributes(element);");
		out.println("return equals(other);");
		out.untab();
		out.println("}");
	}
	
	private void generateEqualsForBean() {
		if(!entity.isGenerateObjectApi()) {
			return;
		}
		String beanName = getBeanClass(entity);
		out.println("private boolean equalsBean(" + beanName + " other) {");
		out.tab();
		out.println("if ( other == null ) {" );
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
		out.println("boolean useAnyIndex = this.getDBContext() != null && this.getDBContext().useAnyUniqueIndexForEquality();");
		String [] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for(int i=0;i<pks.length;i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
		}
		// The bean side of the comparison uses the XML names, because bean getters are named after
		// the XML attributes rather than the entity attributes.
		out.println("if ( " + getExistanceCheck(pkAttr, "this") + " && " + getExistanceCheck(pkAttr, "other", true) + " ){ ");
		out.tab();
		out.println("boolean val = " + getComparison(pkAttr, "this", "other", true) + " ;");
		out.println("if(val || !useAnyIndex) { return val; }");
		out.untab();
		out.println("}");

		for(Iterator i=entity.getIndices().iterator(); i.hasNext();) {
			Index index  = (Index) i.next();
			if ( index.isUnique()) {
				index.getColumnNames();
				Attribute[] attrs = index.getAttributes();
				if(Arrays.equals(attrs, pkAttr)) {continue;}
				out.println("if ( " + getExistanceCheck(attrs, "this") + " && " + getExistanceCheck(attrs, "other", true) + " ){ ");
				out.tab();
				out.println("boolean val = " + getComparison(attrs, "this", "other", true) + " ;");
				out.println("if(val || !useAnyIndex) { return val; }");
				out.untab();
				out.println("}");
			}
		}
		out.println("return false;");
		out.untab();
		out.println("}");

		out.println(2);
	}

	/**
	 * Objects whose primary key is not set fall back to the identity hash code, so only objects
	 * with a key set hash by value.
	 */
	private void generateHashCode() {
		out.println("public  int     hashCode() {");
		out.tab();
		String [] pks = entity.getPrimaryKey();
		Attribute[] pkAttr = new Attribute[pks.length];
		for(int i=0;i<pks.length;i++) {
			pkAttr[i] = entity.getAttribute(pks[i]);
		}
		out.println("if ( " + getExistanceCheck(pkAttr, "this") + " ){ ");
		out.tab();
		out.println("return " + getHashCode(pkAttr, "this") + " ;");
		out.untab();
		out.println("} else {");
		out.tab();
		out.println("return super.hashCode();");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}

	/**
	 * Builds a sum of the key parts, for example two keys A (int) and B (String) give
	 * ((int)this.getA() + this.getB().hashCode()); primitive parts are cast, object parts use
	 * hashCode.
	 */
	private String getHashCode(Attribute[] attrs, String oname){
		StringBuffer    sbuf = new StringBuffer();

		sbuf.append('(');
		for ( int  i = 0  ;  i < attrs.length  ;  i ++ ) {
			if ( i != 0 )  sbuf.append(" + ");
			if ( attrs[i].isPrimitiveType() ) sbuf.append("(int)");
			sbuf.append(oname);
			sbuf.append(".get");
			sbuf.append(attrs[i].getName());
			sbuf.append("()");
			if ( ! attrs[i].isPrimitiveType() ) sbuf.append(".hashCode()");
		}
		sbuf.append(')');
		return    sbuf.toString();
	}

	private String getExistanceCheck(Attribute[] attrs, String oname) {
		return getExistanceCheck(attrs, oname, false);
	}

	/**
	 * Yields a check that at least one key part differs from its initial value, for example
	 * (this.getA() != 0 || this.getB() != null) depending on each attribute's initial value; with
	 * an empty array it yields ().
	 */
	private String getExistanceCheck(Attribute[] attrs, String oname, boolean useXMLName) {
		StringBuffer    sbuf = new StringBuffer();

		sbuf.append('(');
		for ( int  i = 0  ;  i < attrs.length  ;  i ++ ) {
			if ( i != 0 )  sbuf.append(" || ");
			sbuf.append(oname);
			sbuf.append(".get");
			if(useXMLName)
				sbuf.append(attrs[i].getXMLName());
			else
				sbuf.append(attrs[i].getName());
			sbuf.append("() != ");
			sbuf.append(attrs[i].getJavaInitValue());
		}
		sbuf.append(')');
		return    sbuf.toString();
	}

	private String getComparison(Attribute[] attrs, String oname, String soname){
		return  getComparison(attrs,oname,soname,false);
	}

	/**
	 * Yields an and-chain of equals calls across all key parts; the first object always uses the
	 * entity getter name, and only the second uses the XML name when requested.
	 */
	private String getComparison(Attribute[] attrs, String oname, String soname, boolean useXMLName){
		StringBuffer    sbuf = new StringBuffer();

		sbuf.append('(');
		for ( int  i = 0  ;  i < attrs.length  ;  i ++ ) {
			if ( i != 0 )  sbuf.append(" && ");
			sbuf.append("equals(");
			sbuf.append(oname);
			sbuf.append(".get");
			sbuf.append(attrs[i].getName());
			sbuf.append("()");
			sbuf.append(",");
			sbuf.append(soname);
			sbuf.append(".get");
			if(useXMLName)
				sbuf.append(attrs[i].getXMLName());
			else
				sbuf.append(attrs[i].getName());
			sbuf.append("()");
			sbuf.append(")");
		}
		sbuf.append(')');
		return    sbuf.toString();
	}

	
	/**
	 * History entities get no relationship read methods; a relationship may produce a parent-side
	 * method, a child-side method or both, and a null method name means that side is not
	 * generated.
	 */
	protected void generateRelationShipReadXMLMethods() {
		if(entity.isHistory()) { return;}
		for(Iterator i=entity.relationShipIterator();i.hasNext();){
			RelationShip    rs = (RelationShip) i.next();
			if(rs.isVirtual()) continue;
			if(isParent(entity,rs)) {
				String methodName = getRelationShipMethodName(rs, entity, true);
				if ( methodName != null ) {
					generateParentSideOfReadXML(rs, entity, methodName);
				}
			}
			if(isChild(entity,rs)){
				String methodName = getRelationShipMethodName(rs, entity, false);
				if ( methodName != null ) {
					generateChildSideOfReadXML(rs, entity, methodName);
				}
			}
		}

	}
	
	protected void generateRelationShipSetBeanMethods() {
		if(entity.isHistory() || !entity.isGenerateObjectApi()) { return;}
		for(Iterator i=entity.relationShipIterator();i.hasNext();){
			RelationShip    rs = (RelationShip) i.next();
			if(rs.isVirtual() || !rs.getGenerateObjectApi()) continue;
			if(isParent(entity,rs)) {
				String methodName = getRelationShipMethodNameForBean(rs, entity, true);
				if ( methodName != null ) {
					generateParentSideOfSetBean(rs, entity, methodName);
				}
			}
			if(isChild(entity,rs)){
				String methodName = getRelationShipMethodNameForBean(rs, entity, false);
				if ( methodName != null ) {
					generateChildSideOfSetBean(rs, entity, methodName);
				}
			}
		}

	}
	

	/**
	 * Returns true only when this entity maps to exactly one table type while some non-virtual
	 * relationship (own or inherited) touches an entity with zero or several table types; the
	 * generated read then pins the table type for the duration of the read.
	 */
	static boolean needsTableTypeSet(EntityRepository entityRepository, Entity entity) {
		if(entity.getSupportedTableTypes().length != 1) return false;
		for(Iterator<?> i = entity.relationShipsIncludingSuperclassIterator();i.hasNext();){
			RelationShip    rs = (RelationShip) i.next();
			if(rs.isVirtual()) continue;
			Entity e = entityRepository.getEntity(rs.getForeignEntity());
			if(e != null && e.getSupportedTableTypes().length != 1) return true;
			e = entityRepository.getEntity(rs.getEntityName());
			if(e != null && e.getSupportedTableTypes().length != 1) return true;
		}
		return false;
	}
	
	static boolean keyDeterminesColony(Entity entity) {
		return TableTypeRepository.keyDeterminesColony(entity);
	}
	
	private void generateReadXML() {
		boolean setTableType = needsTableTypeSet(entityRepository, entity);
		out.println("public final " + entity.getClassName() + "Base" + " basicReadXML(YFCElement element) {");
		out.tab();
		out.println("return basicReadXML(element, false);");
		out.untab();
		out.println("}");
		out.println("public final " + entity.getClassName() + "Base" + " basicReadXML(YFCElement element, boolean recursiveBasic) {");
		out.tab();
		// The partition is pushed before the try and popped in the finally, so the table type fact
		// stays in force for every nested child read and is removed even if reading throws; a null
		// partition id means nothing was pushed and nothing must be popped.
		if( setTableType) {
			out.println("String partitionId = null;");
			out.println("if(getDBContext() != null) {");
			out.tab();
			out.println("partitionId = getDBContext().getPoolResolver().pushPartition(\""+entity.getClassName()+".basicReadXML\");");
			out.untab();
			out.println("}");
			out.println("try {");
			out.tab();
			out.println("if(partitionId != null) {");
			out.tab();
			out.println("getDBContext().getPoolResolver().addFact(\"TableType\", \""+entity.getSupportedTableTypes()[0]+"\");");
			out.untab();
			out.println("}");
		}
		// The clone is taken before setAttributes so the returned value holds the state as it was
		// before the element was applied; readXML hands it to the after-read extension as the old
		// value.
		out.println(entity.getClassName()+"Base    retVal = ("+entity.getClassName()+"Base)clone();");
		out.println("setAttributes(element);");
		if(entity.getColonyMap() != null) {
			out.println("readColonyMapXML(element, retVal);");
		}

		Entity superclassEntity = null;
		if(entity.isSubclass()){
			superclassEntity = entity.getSuperclassEntity(); 
		}
		// Both branches list the same child read calls; they differ only in whether the
		// recursiveBasic flag is passed on to each child method.
		out.println("if (recursiveBasic) {");
		out.tab();
		generateChildReadXMLCalls(superclassEntity, true);
		out.untab();
		out.println("} else {");
		out.tab();
		generateChildReadXMLCalls(superclassEntity, false);
		out.untab();
		out.println("}");
		out.println("readExtnDataElement(element);");
		out.println();
		out.println("return retVal;");
		if( setTableType) {
			out.untab();
			out.println("} finally {");
			out.tab();
			out.println("if(partitionId != null) {");
			out.tab();
			out.println("getDBContext().getPoolResolver().popPartition(partitionId);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");

		out.println(2);
		out.println("public " + entity.getClassName() + " readXML(YFCElement element) {");
		out.tab();
		out.println("if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_READ_XML)) {");
		out.tab();
		out.println("YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);");
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_READ_XML, epdata);");
		out.untab();
		out.println("}");
		out.println(entity.getClassName()+" oldVal = ("+entity.getClassName()+") basicReadXML(element);");
		out.println("if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_READ_XML)) {");
		out.tab();
		out.println("YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);");
		out.println("invokeExtensions(getDBContext(), EP_AFTER_READ_XML, epdata);");
		out.untab();
		out.println("}");
		out.println("return oldVal;");
		out.untab();
		out.println("}");

		out.println(2);
		// Only hang-off relationships are read here; the clone line is emitted once, just before
		// the first such call, so an entity without hang-off relationships gets an empty method.
		out.println("public final void customReadXML(YFCElement element) {");
		out.tab();
		boolean printed = false;
		for(Iterator i=entity.relationShipIterator();i.hasNext();){
			RelationShip    rs = (RelationShip) i.next();
			if(rs.isVirtual()||!rs.isHangOff()) continue;
			if(!printed){
				printed = true;
				out.println(entity.getClassName()+"Base    retVal = ("+entity.getClassName()+"Base)clone();");
			}
			String methodName = getRelationShipMethodName(rs, entity, true);
			if ( methodName != null ) {
				out.println(methodName +"(element, retVal);");
				out.println();
			}
			methodName = getRelationShipMethodName(rs, entity, false);
			if ( methodName != null ) {
				out.println(methodName +"(element, retVal);");
				out.println();
			}

		}
		out.untab();
		out.println("}");
		out.println(2);

		if(entity.getColonyMap() != null) {
			generateColonyMapReadXML();
		}

	}
	
	/**
	 * Methods are recorded by name so a relationship reached both directly and through the
	 * superclass produces a single call; inherited relationships are named against the superclass
	 * entity so the name matches the method generated there.
	 */
	private void generateChildReadXMLCalls(Entity superclassEntity, boolean recursiveBasic){
		HashSet methods = new HashSet();
		for(Iterator i=entity.relationShipsIncludingSuperclassIterator();i.hasNext();){
			RelationShip    rs = (RelationShip) i.next();
			if(rs.isVirtual()) continue;
			Entity ownerEntity = entity;
			if(rs.isInherited()){
				ownerEntity = superclassEntity;
			}
			String methodName = getRelationShipMethodName(rs, ownerEntity, true);
			if ( methodName != null ) {
				if(!methods.contains(methodName)) {
					if (recursiveBasic) {
						out.println(methodName +"(element, retVal, recursiveBasic);");
					} else {
						out.println(methodName +"(element, retVal);");
					}
					out.println(1);
					methods.add(methodName);
				}
			}
			methodName = getRelationShipMethodName(rs, ownerEntity, false);
			if ( methodName != null ) {
				if(!methods.contains(methodName)) {
					if (recursiveBasic) {
						out.println(methodName +"(element, retVal, recursiveBasic);");
					} else {
						out.println(methodName +"(element, retVal);");
					}
					out.println(1);
					methods.add(methodName);
				}
			}
		}

	}

	/**
	 * The colony id is validated only when a database context exists; the new colony assignment is
	 * set whenever a ColonyMap child is present.
	 */
	private void generateColonyMapReadXML() {
		if(entity.getColonyMap() == null) {return;}
		out.println("protected void readColonyMapXML(YFCElement element, "+entity.getClassName()+"Base retVal ){");
		out.tab();
		out.println("YFCElement eColonyMap = element.getChildElement(\"ColonyMap\");");
		out.println("if(eColonyMap != null) {");
		out.tab();
		out.println("String colonyId = eColonyMap.getAttribute(\"ColonyId\");");
		out.println("if(getDBContext() != null) {");
		out.tab();
		out.println("PLTColonySync.getInstance().validateColonyId(getDBContext(), colonyId);");
		out.untab();
		out.println("}");
		out.println("setNewColonyAssignment(colonyId);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}

	/**
	 * The two-argument method delegates with recursiveBasic false; the blob reference is stored in
	 * the first mapped column, and the previous reference is passed in with the element.
	 */
	private void generateBlobReferenceReadXML(RelationShip rs, Entity entity2, String methodName) {
		String elementName      = rs.getXMLName() + "Element";
		String attrName	= rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);

		out.println("protected void "+methodName+"(YFCElement element, "+entity.getClassName()+"Base retVal ){");
		out.tab();
		out.println(methodName+"(element, retVal, false);");
		out.untab();
		out.println("}");

		out.println("protected void "+methodName+"(YFCElement element, "+entity.getClassName()+"Base retVal, boolean recursiveBasic ){");
		out.tab();
		out.println("YFCElement " + elementName + " = element.getChildElement(\"" + rs.getXMLName() + "\");");
		out.println("if(" + elementName + " != null) {");
		out.tab();
		out.println("String oldGuid = get"+attrName+"();");
		out.println("String guid = YFCBlobHelper.elementToBlob(getDBContext(), "+elementName+", getTableCode(), "+blobType+", "+rs.getUseSeparateConnections()+", oldGuid);");
		out.println("set"+attrName+"(guid);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}
	
	private void generateBlobReferenceSetBean(RelationShip rs, Entity entity2, String methodName) {
		String elementName      = rs.getXMLName() + "Element";
		String attrName	= rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);

		out.println("protected void "+methodName+"(YFCElement element, "+entity.getClassName()+"Base retVal ){");
		out.tab();
		out.println("YFCElement " + elementName + " = element.getChildElement(\"" + rs.getXMLName() + "\");");
		out.println("if(" + elementName + " != null) {");
		out.tab();
		out.println("String oldGuid = get"+attrName+"();");
		out.println("String guid = YFCBlobHelper.elementToBlob(getDBContext(), "+elementName+", getTableCode(), "+blobType+", "+rs.getUseSeparateConnections()+", oldGuid);");
		out.println("set"+attrName+"(guid);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}
	
}
