package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class EntityClassGenerator extends EntityGenerator {

    EntityRepository entityRepository = null;
    Entity entity = null;
    Entity superclassEntity = null;

	/**
	 * Builds the source text of an Object[] initializer for a prepared-statement lookup of the
	 * related entity fn. Each column-map entry becomes one YFCAttrType that names fn's column
	 * constant, the value taken from this entity and the parent attribute's Java type. The text
	 * ends with "};", so it can only be used where a statement may end.
	 */
	private String getWhereClausePSArr(RelationShip rs, Entity fn) {
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		RelationShip.ColumnMap cm[] = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute pa = fn.getAttribute(cm[i].getParentName());
			Attribute ca = entity.getAttribute(cm[i].getName());
			// A column-map name that does not resolve on this entity aborts generation with
			// YFCException. Because of this check, ca is never null further down, and the ca ==
			// null branch below is never taken.
			if (YFCCommon.isVoid(ca)) {
				throw new YFCException("Invalid column name :"
						+ cm[i].getName() + " in relationships for Entity : "
						+ rs.getChildName());
			}
			// Entries whose parent name is not an attribute of fn are skipped completely. When the
			// first entry is skipped, the next emitted entry still gets a leading " , ", because
			// the separator test is on i and not on the number of entries written.
			if (pa != null) {
				if (i != 0) {
					oBuf.append(" , ");
				}
				// get From the related entity. References in the RS are to the
				// parent
				// get From the Persistent Impl
				oBuf.append("new YFCAttrType(").append(fn.getClassName())
						.append(".").append(pa.getName().toUpperCase())
						.append(", ");
				if (ca == null) {
					if (YFCCommon.isVoid(cm[i].getName())) {
						oBuf.append("\" \", \"String\"");
					} else {
						oBuf.append("\"").append(cm[i].getName().trim())
								.append("\", \"String\"");
					}
				} else {
					// The String test uses the parent attribute's type, not the child's. String
					// values are wrapped in fixDBStringForPS before being bound, while other types
					// are passed straight from the getter.
					if ("String".equals(pa.getJavaType())) {
						oBuf.append("YFCEntityDBHome.fixDBStringForPS(get")
								.append(ca.getName()).append("()), \"")
								.append(pa.getJavaType()).append("\"");
					} else {
						oBuf.append("get").append(ca.getName()).append(
								"(), \"").append(pa.getJavaType())
								.append("\"");
					}
				}
				oBuf.append(")");
			}
		}
		oBuf.append("};");
		return oBuf.toString();
	}
	
    
    
/* Returns true if any attribute mapped by the relationship, on either entity, has skewed data
	 */
	protected boolean hasSkewedData(RelationShip rs, Entity childEntity) {
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			RelationShip.ColumnMap x = cm[i];
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			Attribute aa = childEntity.getAttribute(cm[i].getParentName());
			Attribute ab = entity.getAttribute(cm[i].getName());
			if (ca != null && ca.hasSkewedData()) {
				return true;
			}
			if (pa != null && pa.hasSkewedData()) {
				return true;
			}
			if (aa != null && aa.hasSkewedData()) {
				return true;
			}
			if (ab != null && ab.hasSkewedData()) {
				return true;
			}
		}
		return false;
	}

	
   /**
    * Returns a getter call on this entity, such as "getOrderKey()", for the first mapped column
    * whose child side is part of childEntity's primary key. Returns null when no mapped column
    * reaches the child's primary key.
    */
   protected String getChildPSArr_PKName(RelationShip rs, Entity childEntity) {
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			if (ca != null && pa != null) {
				for (Attribute pk: childEntity.getPrimaryKeyAttributes()) {
					if (pk.getName().equals(ca.getName())) {
						return "get" + pa.getName() + "()";
					}	
				}
			}
		}
		return null;
	}

	
	
	
	/**
	 * Builds an Object[] initializer that binds childEntity's mapped columns to values from this
	 * entity. This differs from getWhereClausePSArr: every entry is emitted, so the separators
	 * stay aligned with i.
	 */
	protected String getChildPSArr(RelationShip rs, Entity childEntity) {
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		boolean isManyToMany = false;
		ManyToManyRelationShip mrs = null;
		Entity peerEntity = null;
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			// Every child column must exist on childEntity; an unknown name stops generation.
			if (YFCCommon.isVoid(ca)) {
				throw new YFCException("Invalid column name :"
						+ cm[i].getName() + " in relationships for Entity : "
						+ childEntity.getName());
			}
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			if (i != 0) {
				oBuf.append(" , ");
			}
			// When the parent name matches an attribute of this entity, the value is read through
			// that attribute's getter. Otherwise the parent name itself is used as a String
			// literal. For example, a parent name of " X " is bound as "X", and a void parent name
			// is bound as a single space.
			if (pa != null) {
				String getMethod = "get" + pa.getName() + "()";
				if ("String".equals(pa.getJavaType())) {
					getMethod = "YFCEntityDBHome.fixDBStringForPS("
							+ getMethod + ")";
				}
				oBuf.append("new YFCAttrType(").append(
						childEntity.getClassName()).append(".").append(
						ca.getName().toUpperCase());
				oBuf.append(", ").append(getMethod).append(", \"").append(
						pa.getJavaType()).append("\")");
			} else {
				String value = cm[i].getParentName();
				value = YFCCommon.isVoid(value) ? " " : value.trim();
				oBuf.append("new YFCAttrType(").append(
						childEntity.getClassName()).append(".").append(
						ca.getName().toUpperCase());
				oBuf.append(",\"").append(value).append("\",\"String\")");
			}
		}
		oBuf.append("};");
		return oBuf.toString();
	}

    /**
     * Returns true when the parent-side columns of the map cover fn's whole primary key, or all
     * columns of any one unique index on fn. Covering means containsAll, so the map may also hold
     * extra columns. The order of the columns does not matter.
     */
    private boolean checkPrimaryKeyIsPartOfFKey(Entity fn,
            RelationShip.ColumnMap cm[]) {

        // Checks for primary key

        List fPK = Arrays.asList(fn.getPrimaryKey());
        List cmparentNames = new ArrayList();
        for (int i = 0; i < cm.length; i++) {
            cmparentNames.add(cm[i].getParentName());
        }
        if (cmparentNames.containsAll(fPK)) {
            return true;
        }

        // Checks for unique keys.
        Iterator i = fn.getIndices().iterator();
        while (i.hasNext()) {
            Index index = (Index) i.next();
            if (index.isUnique()) {
                // The return value is discarded; the column names used in the check come from
                // getAttributes() below.
                index.getColumnNames();
                Attribute attrs[] = index.getAttributes();
                List l = new ArrayList();
                for (int j = 0; j < attrs.length; j++) {
                    l.add(attrs[j].getName());
                }
                if (cmparentNames.containsAll(l)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Emits two BitSets sized to the attribute count, plus bulk setters for them. It also emits
     * hasChanged(), which reports a change when any flag bit is set.
     */
    protected void generateFlags() {
        // The flags
        int attrCount = entity.getAttributeCount();
        out.println("");
        out.println("");
        out.println("BitSet loadedFlags = new BitSet(" + attrCount + ");");
        out.println("public BitSet getLoadedFlags() {return loadedFlags;}");
        out.println("BitSet flags = new BitSet(" + attrCount + ");");
        out.println("public void setFlags(boolean value) {");
        out.println("\tfor ( int i = 0; i < " + attrCount + "; i++ ) {");
        out.println("\t\tif ( value ) { flags.set(i);} else { flags.clear(i);}");
        out.println("\t}");
        out.println("}");
        out.println("public void setLoadedFlags(boolean value) {");
        out.println("\tfor ( int i = 0; i < " + attrCount + "; i++ ) {");
        out.println("\t\tif ( value ) { loadedFlags.set(i);} else {loadedFlags.clear(i); }");
        out.println("\t}");
        out.println("}");
        out.println("public boolean hasChanged() {");
        out.tab();
        out.println("for ( int i = 0; i < " + attrCount + "; i++ ) {");
        out.tab();
        out.println("if ( flags.get(i)){");
        out.tab();
        out.println("return true;");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        // For colony-mapped entities, a pending newColonyRef also counts as a change. When the
        // entity carries a colony reference, the new value counts only if it differs from the
        // referenced colony id.
        if(entity.getColonyMap() != null) {
        	//child colony ref.
	        if (entity.getColonyMap().getColonyReference() != null) {
	        	out.println("if(!YFCCommon.isVoid(newColonyRef) && !YFCCommon.equals(newColonyRef, getReferencedColonyId())) {");
	        } else {
	        	out.println("if(!YFCCommon.isVoid(newColonyRef)) {");
	        }
	        out.tab();
	        out.println("return true;");
	        out.untab();
	        out.println("}");
        }
        out.println("return false;");
        out.untab();
        out.println("}");
        
        out.println("");
    }

    /**
     * Emits newInstance(ctx, history), which is only generated for entities with history. It picks
     * the history or the normal implementation class by reflection.
     */
    private void generateHistoryNewInstance() {
        if (!entity.isHasHistory()) {
            return;
        }
        String structName = entity.getClassName();
        out.println("public\tstatic\t" + structName + "\tnewInstance(YFCDBContext ctx, boolean history) {");
        out.tab();
        String moduleCode = entity.getModule();
        // When the entity has no module, the default package segment "upgrade" is used. For
        // example, entity Foo then resolves to com.pelmevel.upgrade.customdb.FooImpl, or to
        // ...customdb.history.impl.Foo_HImpl for history.
        if (YFCCommon.isVoid(moduleCode)) {
            moduleCode = "upgrade";
        }
        out.println(structName + " retVal = null;");
        out.println("try {");
        out.tab();
        out.println("if (history) {");
        out.tab();
        String himplClass = "com.pelmevel." + moduleCode + ".customdb.history.impl." + structName + "_HImpl";
        // An explicitly configured class name takes precedence over the package name derived by
        // convention.
        if (entity.getHistoryImplClassName() != null && !"".equals(entity.getHistoryImplClassName())) {
            out.println("retVal =  (" + structName + ")Class.forName(\"" + entity.getHistoryImplClassName()
                    + "\").newInstance();");
        } else {
            out.println("retVal =  (" + structName + ")Class.forName(\"" + himplClass + "\").newInstance();");
        }
        out.untab();
        out.println("}else{");
        out.tab();
        String implClass = "com.pelmevel." + moduleCode + ".customdb." + structName + "Impl";
        if (entity.getImplClassName() != null && !"".equals(entity.getImplClassName())) {
            out.println("retVal =  (" + structName + ")Class.forName(\"" + entity.getImplClassName()
                    + "\").newInstance();");
        } else {
            out.println("retVal =  (" + structName + ")Class.forName(\"" + implClass + "\").newInstance();");
        }
        out.untab();
        out.println("}");
        out.untab();
        // Any reflection failure, such as a missing class or a failed cast or constructor, is
        // rethrown as YFCException from the generated code.
        out.println("} catch(Exception ex){");
        out.tab();
        out.println("throw new YFCException(ex);");
        out.untab();
        out.println("}");
        out.println("retVal.setNewRecord(true);");

        // Subclass entities stamp their own entity name, so that records of different subclasses
        // can be told apart.
        if (entity.isSubclass()) {
            out.println("retVal.setEntity_Name(\"" + entity.getName() + "\");");
        }
        out.println("retVal.setDBContext(ctx) ;");
        out.println("return retVal;");
        out.untab();
        out.println("}");
    }

    private void generateEmptyNewInstance() {
        String structName = entity.getClassName();
        out.println("public\tstatic\t" + structName + "\tnewInstance() {");
        out.tab();
        out.println("return newInstance(null);");
        out.untab();
        out.println("}");
    }

    /**
     * For entities with history, this delegates to the history factory with history=false, so both
     * paths share one implementation. Otherwise it repeats the same reflective creation inline.
     */
    private void generateNewInstance() {
        String structName = entity.getClassName();
        out.println("public\tstatic\t" + structName + "\tnewInstance(YFCDBContext ctx) {");
        out.tab();
        if (entity.isHasHistory()) {
            out.println("return newInstance(ctx,false);");
        } else {
            String moduleCode = entity.getModule();
            if (YFCCommon.isVoid(moduleCode)) {
                moduleCode = "upgrade";
            }
            out.println(structName + " retVal = null;");
            out.println("try {");
            out.tab();
            String implClass = "com.pelmevel." + moduleCode + ".customdb." + structName + "Impl";
            if (entity.getImplClassName() != null && !"".equals(entity.getImplClassName())) {
                out.println("retVal =  (" + structName + ")Class.forName(\"" + entity.getImplClassName()
                        + "\").newInstance();");
            } else {
                out.println("retVal =  (" + structName + ")Class.forName(\"" + implClass + "\").newInstance();");
            }
            out.untab();
            out.println("} catch(Exception ex){");
            out.tab();
            out.println("throw new YFCException(ex);");
            out.untab();
            out.println("}");

            out.println("retVal.setNewRecord(true);");

            if (entity.isSubclass()) {
                out.println("retVal.setEntity_Name(\"" + entity.getName() + "\");");
            }
            out.println("retVal.setDBContext(ctx) ;");
            out.println("return retVal;");
        }
        out.untab();
        out.println("}");
    }

    /**
     * The order here is the order of the methods in the generated class. The history variant emits
     * nothing when the entity has no history.
     */
    private void generateCreate() {
        Entity e = null;
        generateEmptyNewInstance();
        generateHistoryNewInstance();
        generateNewInstance();
    }

    private void generateSetAttributeXML() {
        out.println("public void setAttributes(YFCElement element) {");
        out.tab();
        out.println("invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);");
        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            // Only plain attributes, with no XML group and not extended, are read from the element
            // itself. Grouped attributes are read from the group's child element below.
            if (attr.getXMLGroup() == null && !attr.isExtended()) {
                readXMLAttribute("element", attr, "this");
            }
        }
        Iterator i = entity.getXMLGroups().iterator();
        while (i.hasNext()) {
            String groupName = (String) i.next();
            out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
            out.println("if ( " + groupName + "Node != null ) {");
            out.tab();

			 // Extended Attributes for Extn are all added under Extn.
            if (groupName.equals("Extn")) {
                out.println("setExtendedAttributes(element);");
            } else {
                j = entity.attributeIterator();
                while (j.hasNext()) {
                    Attribute attr = (Attribute) j.next();
                    if (groupName.equals(attr.getXMLGroup()) && !attr.isExtended()) {
                        readXMLAttribute(groupName + "Node", attr, "this");
                    }
                }
            }
            out.untab();
            out.println("}");
        }
        // Operation and ValidateDeleteCascade are applied after all attribute values have been
        // read.
        out.println("if ( element.hasAttribute(\"Operation\")) {");
        out.tab();
        out.println("setDBAction(element.getAttribute(\"Operation\"));");
        out.untab();
        out.println("}");
        out.println("if ( element.hasAttribute(\"ValidateDeleteCascade\")) {");
        out.tab();
        out.println("setValidateDeleteCascade(element.getBooleanAttribute(\"ValidateDeleteCascade\"));");
        out.untab();
        out.println("}");
        if (entity.isTrackUniqueKeys()) {
            out.println("if ( element.hasAttribute(\"AllowDuplicateIds\")) {");
            out.tab();
            out.println("setAllowDuplicateIds(element.getBooleanAttribute(\"AllowDuplicateIds\"));");
            out.untab();
            out.println("}");
        }
        out.untab();
        out.println("invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);");
        out.println("}");
    }

	private void generateSetAttributeBean() {
		out.println("public void setAttributes("+getBeanClass(entity) + " bean) {");
		out.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);");				
		Iterator j = entity.attributeIterator();
		while(j.hasNext()) {
			Attribute attr =(Attribute)j.next();
			if(attr.getXMLGroup() == null && !attr.isExtended()) {
				setBeanAttribute("bean", attr, "this");
			}
		}
		// This untab and the one below both come after a single tab. The generated closing brace
		// is therefore out-dented one level further than the code around it.
		out.untab();
		out.println("invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);");
		out.untab();
		out.println("}");
	}

	private void generateGetAttributeBean() {
		out.println("public "+getBeanClass(entity) + " getAttributes( "+getBeanClass(entity) + " bean, YFCElement template) {");
		out.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_GET_ATTRIBUTES, this);");				
		
		out.println("boolean includeAll = false;");
		// A missing or empty template means that every attribute is copied to the bean.
		out.println("Map amap = template == null ? null : template.getAttributes();");
		out.println("if(amap == null || amap.size() == 0) { ");
		out.tab();
		out.println("includeAll = true;");
		out.untab();
		out.println("}");

		Iterator j = entity.attributeIterator();
		while(j.hasNext()) {
			Attribute attr =(Attribute)j.next();
			if(attr.getXMLGroup() == null && !attr.isExtended()) {
				getBeanAttribute("bean", attr, "this");
			}
		}
		out.println("invokeExtensions(getDBContext(), EP_AFTER_GET_ATTRIBUTES, this);");
		out.println("return bean;");
		out.untab();
		out.println("}");
	}

    /**
     * Emits setExtendedAttributes. It only reads extended attributes, either directly on the
     * element or inside an Extn child. Any other XML group is ignored here.
     */
    private void generateSetAttributeExtendedXML() {
        out.println("public\tvoid\tsetExtendedAttributes(YFCElement element) {");
        out.tab();
        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            if (attr.getXMLGroup() == null && attr.isExtended()) {
                readXMLAttribute("element", attr, "this");
            }
        }

        Iterator i = entity.getXMLGroups().iterator();
        while (i.hasNext()) {
            String groupName = (String) i.next();
			 // Extended Attributes for Extn are all added under Extn.
            if (!groupName.equals("Extn")) {
                continue;
            }

            out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
            out.println("if ( " + groupName + "Node != null ) {");
            out.tab();
            j = entity.attributeIterator();
            while (j.hasNext()) {
                Attribute attr = (Attribute) j.next();
                if (groupName.equals(attr.getXMLGroup()) && attr.isExtended()) {
                    readXMLAttribute(groupName + "Node", attr, "this");
                }
            }
            out.untab();
            out.println("}");
        }
        out.untab();
        out.println("}");
    }

    /**
     * For a subclass, copyFrom takes the superclass Base type so that it overrides the inherited
     * method. It then casts the argument to this subclass's Base type, and the cast fails at run
     * time for any other type.
     */
    private void generateSetAttribute() {
        String className = entity.getClassName();
        if (superclassEntity != null) {
            className = superclassEntity.getClassName();
            out.println("public\tvoid\tcopyFrom(" + className + "Base another) {");
            out.tab();
            String subclassName = entity.getClassName();
            out.println(subclassName + "Base other=(" + subclassName + "Base)another;");
        } else {
            out.println("public\tvoid\tcopyFrom(" + className + "Base other) {");
            out.tab();
        }

        // The context and resolved pool are copied only when the source has them, so a null on the
        // source never clears the target's values.
        out.println("YFCDBContext ctx =  other.getDBContext(); ");
        out.println("if (ctx != null){");
        out.tab();
        out.println("this.setDBContext(ctx);");
        out.untab();
        out.println("}");

        out.println("if(other.getResolvedPool() != null) {");
        out.tab();
        out.println("this.setResolvedPool(other.getResolvedPool());");
        out.untab();
        out.println("}");

        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            readAttribute(attr, "this", "other");
        }

        out.untab();
        out.println("}");
    }

    private void readAttribute(Attribute attr, String object, String otherObject) {
        String methodName = null;
        String attrValue = attr.getName() + "Value";

        String type = getJavaType(attr);
        out.println(type + " " + attrValue + " = " + otherObject + ".get" + attr.getName() + "();");

        // Date and time types are cloned so that the two objects do not share one mutable value.
        // Null stays null.
        if ("YDate".equals(type)) {
            out.println(object + ".set" + attr.getName() + "((YDate)(" + attrValue + " == null ? null : " 
                    + attrValue + ".clone()));");
            out.println();
        } else if ("YTimestamp".equals(type)) {
            out.println(object + ".set" + attr.getName() + "((YTimestamp)(" + attrValue + " == null ? null : " 
                    + attrValue + ".clone()));");
            out.println();
        } else if ("YTime".equals(type)) {
            out.println(object + ".set" + attr.getName() + "((YTime)(" + attrValue + " == null ? null : " 
                    + attrValue + ".clone()));");
            out.println();
        } else {
            out.println(object + ".set" + attr.getName() + "(" + attrValue + ");");
            out.println();
        }
    }
    
    private void generateSetDBContextRecursive() {

        out.println("public void setDBContextRecursive(YFCDBContext newCtx) {");
        out.tab();

        // The emitted code returns early when the context is unchanged. This stops the recursion,
        // so cyclic bidirectional references do not loop forever.
        out.println("if ( YFCObject.equals(newCtx, getDBContext()) ) {");
        out.tab();
        out.println("return;");
        out.untab();
        out.println("}");
        out.newLine();

        out.println("setDBContext(newCtx);");
        out.newLine();

        generatePreSetDBContextRecursive();
        generatePostSetDBContextRecursive();

        out.untab();
        out.println("}");
        out.newLine();
    }

    private void generatePreSetDBContextRecursive() {
        try {
            Entity superclassEntity = null;
            if (entity.isSubclass()) {
                superclassEntity = entity.getSuperclassEntity();
            }

            for (Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {

                RelationShip rs = (RelationShip) i.next();
                // Read-only and virtual relationships, and relationships whose foreign entity is
                // not in the repository, produce no code.
                if (rs.isReadOnly() || rs.isVirtual()) {
                    continue;
                }
                Entity fn = entityRepository.getEntity(rs.getForeignEntity());
                if (fn == null) {
                    continue;
                }

                Entity ownerEntity = entity;
                // Inherited relationships are judged against the superclass entity that declares
                // them.
                if (rs.isInherited()) {
                    ownerEntity = superclassEntity;
                }

                // Only relationships in which the owner is the child side get a call, one call on
                // the single referenced object.
                if (isChild(ownerEntity, rs)) {

                    String varName = GenUtils.lcaseFirst(rs.getName());
                    out.println("if (" + varName + " != null ) {");
                    out.tab();
                    out.println("" + varName + ".setDBContextRecursive(newCtx);");
                    out.untab();
                    out.println("}");
                }
            }
        } catch (Exception e) {

            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingPreSetDBContextRecursive", "in Entity: " + entity.getTableName());
            throw yex;
        }
    }

    private void generatePostSetDBContextRecursive() {
        try {
            Entity superclassEntity = null;
            if (entity.isSubclass()) {
                superclassEntity = entity.getSuperclassEntity();
            }

            for (Iterator i = entity.relationShipsIncludingSuperclassIterator(); i.hasNext();) {

                RelationShip rs = (RelationShip) i.next();
                if (rs.isReadOnly() || rs.isVirtual()) {
                    continue;
                }

                // Only bidirectional one-to-many relationships where the owner is the parent side
                // are walked. Both the live child list and the deleted child list are walked, so
                // that pending deletes also get the new context.
                if (!"Bidirectional".equals(rs.getType())) {
                    continue;
                }

                Entity ownerEntity = entity;
                if (rs.isInherited()) {
                    ownerEntity = superclassEntity;
                }

                if (isParent(ownerEntity, rs) && rs.getCardinality().equals("OneToMany")) {

                    Entity fe = entityRepository.getEntity(rs.getEntityName());

                    String listName = rs.getChildName() + "List";
                    out.println("if (" + listName + "!= null){");
                    out.tab();

                    out.println("for (Object o : " + listName + ") {");
                    out.tab();
                    out.println("((" + fe.getClassName() + ")o).setDBContextRecursive(newCtx);");
                    out.untab();
                    out.println("}");

                    out.untab();
                    out.println("}");
                    out.newLine();

                    // The deleted list is read through its getter, while the live list is read
                    // from the field directly.
                    String deletedlistName = "getDeleted" + rs.getChildName() + "List()";
                    out.println("if (" + deletedlistName + " != null ) {");
                    out.tab();
                    out.println("for (Object o : " + deletedlistName + ") {");
                    out.tab();
                    out.println("((" + fe.getClassName() + ")o).setDBContextRecursive(newCtx);");
                    out.untab();
                    out.println("}");

                    out.untab();
                    out.println("}");

                }
            }
        } catch (Exception e) {
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingPostSetDBContextRecursive", " for Entity " + entity.getTableName());
            throw yex;
        }
    }
}
