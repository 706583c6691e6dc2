package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.yfc.util.YFCCommon;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Emits the Java source of an entity's XML and bean conversion methods; entity and
 * entityRepository must be set before any generate method runs, or the first dereference fails.
 */
public class EntityClassGenerator extends EntityGenerator {
	EntityRepository entityRepository = null;
	Entity entity = null;


	protected void generateWriteXML() {
		out.println("private void writeXML(YFCElement aElement,String groupName,YFCElement template, "+entity.getClassName()+"Base obj, boolean allowUnloaded) {");
		out.tab();
		out.println("YFCElement element = aElement; // PMD related changes...");
		out.println("boolean includeAll = false;");
		out.println("Map amap = template == null ? null : template.getAttributes();");
		out.println("if(amap == null || amap.size() == 0) { ");
		out.tab();
		out.println("includeAll = true;");
		out.untab();
		out.println("}");
		out.println("if ( groupName == null ) {");
		out.tab();
		out.tab();
		// Ungrouped pass: attributes with an XML group are skipped here and written only in the
		// branch that creates the group's child element, so no attribute appears twice.
		for ( Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute attr = (Attribute)i.next();
			if ( attr.getXMLGroup() != null ) {
				continue;
			}
			String type = attr.getXMLType();
			// For an entity with no module, a YDate attribute is written as YTimestamp, so the
			// time part reaches the XML; this check must match the grouped branch below.
			if ( "YDate".equals(type) && YFCCommon.isVoid(entity.getModule())) {
				type = "YTimestamp";
			}
			String condition = "";
			// Nullable attributes get an extra null test so that an absent value writes no
			// attribute, rather than an empty one or a failed unboxing.
			if ( attr.isNullable() ) {
				condition = "if ( (includeAll || template.hasAttribute("+getConstantName(attr)+")) && null != obj.get"+attr.getName()+"() ";
			} else {
				condition = "if ( (includeAll || template.hasAttribute("+getConstantName(attr)+")) ";
			}
			// Abstract entities have no loadedFlags in the emitted code, so the load check is
			// added only for concrete ones.
			if ( entity.getIsAbstract()) {
				condition = condition+" ) {";
			} else {
				// allowUnloaded lets every emitted getMyXML call (which passes true) write
				// attributes whose flag says they were never loaded.
				String load = "(allowUnloaded || loadedFlags.get("+attr.getFlagId()+"))";
				condition = condition + " && "+load+" ) {";
			}
			out.println(condition);
			out.tab();
			if ( "DateTime".equals(type)) {
				out.println("element.setDateTimeAttribute("+getConstantName(attr)+",(YFCDate)obj.get"+attr.getName()+"());");
			} else if ( "Quantity".equals(type)) {
				// The cast follows nullability: a nullable quantity stays a Double, a required one
				// is unboxed to double.
				String qtype = attr.isNullable()?"Double":"double";
				out.println("element.setQtyAttribute("+getConstantName(attr)+",("+qtype+")obj.get"+attr.getName()+"());");
			} else {
				out.println("element.setAttribute("+getConstantName(attr)+",("+type+")obj.get"+attr.getName()+"());");
			}
			out.untab();
			out.println("}");
		}
		if ( entity.isHasHistory() ) {
			out.println("if ( includeAll || template.hasAttribute(\"isHistory\") ) {");
			out.tab();
			out.println("element.setAttribute(\"isHistory\",isHistory());");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("} else {");
		// In the emitted code, element is rebound to the new group child, so every attribute
		// written after this lands inside the group element, not the caller's element.
		out.println("YFCElement el = element.getOwnerDocument().createElement(groupName);");
		out.println("element.appendChild(el);");
		out.println("element = el;");
		for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
			String groupName = (String)i.next();
			out.println("if ( groupName.equals(\""+groupName+"\") ) {");
			out.tab();
			for ( Iterator j = entity.attributeIterator(); j.hasNext();) {
				Attribute attr = (Attribute)j.next();
				String type = attr.getXMLType();
				String constantName = getConstantName(attr);
				// Extended attributes have no generated constant, so their XML name is emitted as
				// a string literal instead.
				if ( attr.isExtended() ) {
					constantName = "\""+attr.getXMLName()+"\"";
				}
				if ( "YDate".equals(type) && YFCCommon.isVoid(entity.getModule())) {
					type = "YTimestamp";
				}
				// Each attribute is tested against every group, so generated code grows as groups
				// times attributes; an attribute whose group is not listed in getXMLGroups is
				// never written.
				if ( groupName.equals(attr.getXMLGroup()) ) {
					String condition = "";
					if ( attr.isNullable() ) {
						condition = "if ( (includeAll || template.hasAttribute("+constantName+")) && null != obj.get"+attr.getName()+"() ";
					} else {
						condition = "if ( (includeAll || template.hasAttribute("+constantName+")) ";
					}
					if ( entity.getIsAbstract()) {
						condition = condition+" ) {";
					} else {
						String load = "(allowUnloaded || loadedFlags.get("+attr.getFlagId()+"))";
						condition = condition + " && "+load+" ) {";
					}
					out.println(condition);
					out.tab();
					if ( "DateTime".equals(type)) {
						out.println("element.setDateTimeAttribute("+constantName+",(YFCDate)obj.get"+attr.getName()+"());");
					} else if ( "Quantity".equals(type)) {
						String qtype = attr.isNullable()?"Double":"double";
						out.println("element.setQtyAttribute("+constantName+",("+qtype+")obj.get"+attr.getName()+"());");
					} else {
						out.println("element.setAttribute("+constantName+",("+type+")obj.get"+attr.getName()+"());");
					}
					out.untab();
					out.println("}");
				}
			}
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}

	protected void generateGetXML() {
		// History entities get only the three-argument form, so their callers must always pass an
		// element name.
		if ( !entity.isHistory() ) {
			out.println("public YFCElement getXML(YFCDocument doc,YFCElement template) {");
			out.println("\treturn getXML(doc,template,"+getEntityXMLName()+");");
			out.println("}");
		}
		out.println("public YFCElement getXML(YFCDocument doc,YFCElement template,String elementName) {");
		out.tab();
		out.println("YFCEPGetXMLContent epdata = null;");
		out.println("if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_XML)) {");
		out.tab();
		out.println("epdata = new YFCEPGetXMLContent(this, doc, template);");
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_GET_XML, epdata);");
		out.untab();
		out.println("}");		
		out.println("YFCElement retVal = doc.createElement(elementName);");
		// Own attributes are written before child relationships, so they come first in the output
		// element.
		out.println("getMyXML(retVal,template);");
		out.println("if ( template == null ) {");
		out.tab();
		// first makes sure retHOVal is declared at most once, before the first parent relationship
		// that may use it.
		boolean first = true;
		Entity superclassEntity = null;
		if ( entity.isSubclass() ) {
			superclassEntity = entity.getSuperclassEntity();
		}
		HashSet methods = new HashSet();
		String methodName = null;
		// Relationships inherited from the superclass are included, so their owner is switched to
		// the superclass entity to judge parent or child roles from that entity's side.
		for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if (rs.isVirtual()){
				continue;
			}
			Entity ownerEntity = entity;
			if ( rs.isInherited() ) {
				ownerEntity = superclassEntity;
			}
			if ( rs.isBlobReference() ) {
				methodName = "get"+rs.getXMLName()+"XML(retVal, null);";
				out.println(methodName);
			}
			if ( "Bidirectional".equals(rs.getType() ) ) {
				// The retHOVal declaration comes only from the first parent relationship; a later
				// hang-off relationship that uses retHOVal relies on that earlier declaration.
				if ( isParent(ownerEntity,rs) ) {
					if ( first ) {
						first = false;
						if ( !ownerEntity.isHangOff() && ownerEntity.hasHangoff()) {
							out.println("YFCElement retHOVal = retVal.getChildElement(\"Extn\", true);");
						}
					}
					String sRetHOVal = "retVal";
					if ( !ownerEntity.isHangOff() && rs.isHangOff()) {
						sRetHOVal = "retHOVal";
					}
					if ( rs.getCardinality().equals("OneToMany")) {
						methodName = "get"+rs.getChildListXMLName()+"XML("+sRetHOVal+",null);";
					} else if ( rs.getCardinality().equals("OneToOne")) {
						methodName = "get"+rs.getChildXMLName()+"XML("+sRetHOVal+",null);";
					}
					// methods drops repeats when an inherited and an own relationship produce the
					// same call, so each child getter is emitted once.
					if ( !methods.contains(methodName)) {
						out.println(methodName);
						methods.add(methodName);
					}
				}
			} else {
				if ( isChild(ownerEntity,rs) ) {
					methodName = "get"+rs.getXMLName()+"XML(retVal,null);";
					if ( !methods.contains(methodName) ) {
						out.println(methodName);
						methods.add(methodName);
					}
				}
			}
		}
		out.untab();
		out.println("} else {");
		out.tab();
		out.println("for ( Iterator i = template.getChildren(); i.hasNext(); ) {");
		out.tab();
		out.println("YFCElement tmpNode = (YFCElement)i.next();");
		out.println("String tagName = tmpNode.getTagName();");
		first = true;
		// Emits the tag-name dispatch for a given template; when the entity owns a hang-off, a
		// second pass covers its children and its two extra blocks are closed here.
		partialIfTemplatePassed(false);
		if ( !entity.isHangOff() && entity.hasHangoff()) {
			partialIfTemplatePassed(true);
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		// Extension data is copied for a full dump, or when the template asks for ExtnDataElement.
		out.println("if ( getExtnDataElement() != null ) {");
		out.tab();
		out.println("if ( template == null || template.getChildElement(\"ExtnDataElement\") != null ){");
		out.tab();
		out.println("retVal.importNode(getExtnDataElement());");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("if(YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_XML)) {");
		out.tab();
		// epdata is built only once: it is reused from the before hook when that one ran, and the
		// after hook may replace retVal.
		out.println("if(epdata == null) {");
		out.tab();
		out.println("epdata = new YFCEPGetXMLContent(this, doc, template);");
		out.untab();
		out.println("}");
		out.println("epdata.retVal = retVal;");
		out.println("invokeExtensions(getDBContext(), EP_AFTER_GET_XML, epdata);");
		out.println("retVal = epdata.retVal;");
		out.untab();
		out.println("}");		
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println(2);
		generateBasicGetXMLMethods();
		out.println("protected void getMyXML(YFCElement retVal,YFCElement template) {");
		out.tab();
		// The ungrouped pass always gets the whole template, because a null groupName writes
		// top-level attributes only.
		out.println("writeXML(retVal, null, template, this, true);");
		out.println("if ( template == null ) {");
		out.tab();
		for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
			String groupName = (String)i.next();
			out.println("writeXML(retVal,\""+groupName+"\", null, this, true);");
		}
		out.untab();
		out.println("} else { ");
		out.tab();
		out.println("for ( Iterator i = template.getChildren(); i.hasNext(); ) {");
		out.tab();
		out.println("YFCElement tmpNode = (YFCElement)i.next();");
		out.println("String tagName = tmpNode.getTagName();");
		// The first group becomes if and later ones else if, so each template child matches at
		// most one group.
		first = true;
		for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
			String groupName = (String)i.next();
			out.println((first?"if":"else if")+" ( \""+groupName+"\".equals(tagName) ) {");
			out.tab();
			out.println("writeXML(retVal,\""+groupName+"\", tmpNode, this, true);");
			out.untab();
			out.println("}");
			first = false;
		}
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		// Only the entity's own relationships get helper methods here; inherited ones are left to
		// the superclass's generated class.
		for ( Iterator i = entity.relationShipIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if (rs.isVirtual()){
				continue;
			}
			if (rs.isBlobReference()) {
				generateBlobReferenceGetXML(rs);
			}
			if ( isParent(entity,rs) && "Bidirectional".equals(rs.getType()) ) {
				generateParentSideOfGetXML(rs);
			}
			if ( isChild(entity,rs) ) {
				generateChildSideOfGetXML(rs);
			}
		}
		generateWriteXML();
	}

	protected void generateSetBean() {
		out.println("public final  "+entity.getClassName()+"Base basicSetBean("+getBeanClass(entity)+" bean) {");
		out.tab();
		// retVal is a clone taken before setAttributes, so the emitted method returns the values
		// the object had before the bean was applied.
		out.println(entity.getClassName()+"Base    retVal = ("+entity.getClassName()+"Base)clone();");
		out.println("setAttributes(bean);");
		Entity superclassEntity = null;
		if ( entity.isSubclass()) {
			superclassEntity = entity.getSuperclassEntity();
		}
		HashSet methods = new HashSet();
		for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if (rs.isVirtual()||!rs.getGenerateObjectApi()){
				continue;
			}
			Entity ownerEntity = entity;
			if ( rs.isInherited() ) {
				ownerEntity = superclassEntity;
			}

			// Both the true and the false form of the method name are tried; methods keeps a name
			// that two relationships share from being called twice.
			String methodName = getRelationShipMethodNameForBean(rs,ownerEntity,true);
			if ( methodName != null && !methods.contains(methodName) ) {
				out.println(methodName+"(bean, retVal);");
				out.println(1);
				methods.add(methodName);
			}
			methodName = getRelationShipMethodNameForBean(rs,ownerEntity,false);
			if ( methodName != null && !methods.contains(methodName) ) {
				out.println(methodName+"(bean, retVal);");
				out.println(1);
				methods.add(methodName);
			}
		}
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println("public "+entity.getClassName()+" setBean("+getBeanClass(entity)+" bean) {");
		out.tab();
		out.println("if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_SET_BEAN)) {");
		out.tab();
		out.println("YFCEPSetBeanContent epdata = new YFCEPSetBeanContent(this,bean,null);");
		out.println("invokeExtensions(getDBContext(),EP_BEFORE_SET_BEAN,epdata);");
		out.untab();
		out.println("}");
		// The name oldVal holds the pre-update clone that basicSetBean returns, not the updated
		// object.
		out.println(entity.getClassName()+" oldVal = ("+entity.getClassName()+")basicSetBean(bean);");
		out.println("if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_SET_BEAN)) {");
		out.tab();
		out.println("YFCEPSetBeanContent epdata = new YFCEPSetBeanContent(this,bean,null);");
		out.println("invokeExtensions(getDBContext(),EP_AFTER_SET_BEAN,epdata);");
		out.untab();
		out.println("}");
		out.println("return oldVal;");
		out.untab();
		out.println("}");
	}

	protected void generateGetBean() {
		out.println("public final "+getBeanClass(entity)+" basicGetBean("+getBeanClass(entity)+" bean, YFCElement template) {");
		out.tab();
		out.println("return getAttributes(bean,template);");
		out.untab();
		out.println("}");
		out.println("public "+getBeanClass(entity)+" getBean(YFCElement template) {");
		out.tab();
		out.println(getBeanClass(entity)+" bean = null;");

		out.println("if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_BEFORE_GET_BEAN)) {");
		out.tab();
		out.println("YFCEPGetBeanContent epdata = new YFCEPGetBeanContent(this,bean,template);");
		out.println("invokeExtensions(getDBContext(),EP_BEFORE_GET_BEAN,epdata);");
		out.untab();
		out.println("}");

		
		out.println("bean = new "+getBeanClass(entity)+"();");
		out.println("bean = ("+getBeanClass(entity)+")basicGetBean(bean,template);");
		out.println("if ( template == null ) {");
		out.tab();
		boolean first = true;
		Entity superclassEntity = null;
		if ( entity.isSubclass() ) {
			superclassEntity = entity.getSuperclassEntity();
		}
		HashSet methods = new HashSet();
		String methodName = null;
		for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if (rs.isVirtual()||!rs.getGenerateObjectApi()){
				continue;
			}
			Entity ownerEntity = entity;
			if ( rs.isInherited() ) {
				ownerEntity = superclassEntity;
			}
			
			if ( rs.isBlobReference() ) {
				methodName = "get"+rs.getXMLName()+"Bean(bean, null);";
				out.println(methodName);
			}
			if ( "Bidirectional".equals(rs.getType() ) ) {
				if ( isParent(ownerEntity,rs) ) {
					if ( rs.getCardinality().equals("OneToMany")) {
						methodName = "get"+rs.getChildListXMLName()+"Bean( bean  ,null);";
					} else if ( rs.getCardinality().equals("OneToOne")) {
						methodName = "get"+rs.getChildXMLName()+"Bean( bean, null);";
					}
					if ( !methods.contains(methodName)) {
						out.println(methodName);
						methods.add(methodName);
					}
				}
			} else {
				if ( isChild(ownerEntity,rs) ) {
					methodName = "get"+rs.getXMLName()+"Bean(bean,null);";
					if ( !methods.contains(methodName) ) {
						out.println(methodName);
						methods.add(methodName);
					}
				}
			}
		}
		out.untab();
		out.println("} else {");
		out.tab();
		out.println("for ( Iterator i = template.getChildren(); i.hasNext(); ) {");
		out.tab();
		out.println("YFCElement tmpNode = (YFCElement)i.next();");
		out.println("String tagName = tmpNode.getTagName();");
		for ( Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			// This lookup's result is discarded.
			entityRepository.getEntity(rs.getEntityName());
			Entity ownerEntity = entity;
			if ( rs.isInherited() ) {
				ownerEntity = superclassEntity;
			}
			// The virtual and object-API filter runs after the owner is chosen here, unlike the
			// other loops, but the effect is the same since the owner is not used before it.
			if(rs.isVirtual()||!rs.getGenerateObjectApi()){
				continue;
			}
			String nodeName = null;
			if ( rs.isBlobReference() ) {
				methodName = "get"+rs.getXMLName()+"Bean";
				nodeName = rs.getXMLName();
				out.println("if (\""+nodeName+"\".equals(tagName)) {");
				out.tab();
				out.println(methodName+"(bean,tmpNode);");
				methods.add(methodName);					
				out.untab();
				out.println("}");
			}
			// A non-bidirectional parent side falls through to the continue below, so it emits
			// nothing and is never tested as a child.
			if ( isParent(ownerEntity,rs) ) {
				if ( "Bidirectional".equals(rs.getType()) ) {
					if ( rs.getCardinality().equals("OneToMany")) {
						nodeName = rs.getChildListXMLName();
						methodName = "get"+rs.getChildListXMLName()+"Bean";
					} else if ( rs.getCardinality().equals("OneToOne")) {
						nodeName = rs.getChildXMLName();
						methodName = "get"+rs.getChildXMLName()+"Bean";
					}
					out.println("if (\""+nodeName+"\".equals(tagName)) {");
					out.tab();
					out.println(methodName+"(bean,tmpNode);");
					methods.add(methodName);					
					out.untab();
					out.println("}");
				} else {
					// a non-bidirectional parent side gets no child-side handling either
					continue;
				}
			}
			if ( isChild(ownerEntity,rs) ) {
				nodeName = rs.getXMLName();
				methodName = "get"+rs.getXMLName()+"Bean";
				out.println("if (\""+nodeName+"\".equals(tagName)) {");
				out.tab();
				out.println(methodName+"(bean,tmpNode);");
				methods.add(methodName);					
				out.untab();
				out.println("}");
			}
			
		}
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		
		out.println("if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_GET_BEAN)) {");
		out.tab();
		out.println("YFCEPGetBeanContent epdata = new YFCEPGetBeanContent(this,bean,null);");
		out.println("invokeExtensions(getDBContext(),EP_AFTER_GET_BEAN,epdata);");
		out.untab();
		out.println("}");
		
		out.println("return bean;");
		out.untab();
		out.println("}");
		for ( Iterator i = entity.relationShipIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if(rs.isVirtual()||!rs.getGenerateObjectApi()){
				continue;
			}
			if ( rs.isBlobReference() ) {
				generateBlobReferenceGetBean(rs);
			}
			if ( isParent(entity,rs) ) {
				if ( "Bidirectional".equals(rs.getType())) {
					generateParentSideOfGetBean(rs);
				}
			}
			if ( isChild(entity,rs) ) {
				generateChildSideOfGetBean(rs);
			}
		}
	}

	/**
	 * True when the entity has a non-virtual bidirectional relationship on either side.
	 */
	private boolean hasOthergetXMLs() {
		for ( Iterator i = entity.relationShipIterator(); i.hasNext();) {
			RelationShip rs = (RelationShip)i.next();
			if (rs.isVirtual()){
				continue;
			}
			if ( "Bidirectional".equals(rs.getType()) ) {
				if ( isParent(entity,rs) || isChild(entity,rs) ) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * True when the entity declares at least one XML group.
	 */
	private boolean hasGroups() {
		if ( entity.getXMLGroups().isEmpty() ) {
			return false;
		}
		return true;
	}

}
