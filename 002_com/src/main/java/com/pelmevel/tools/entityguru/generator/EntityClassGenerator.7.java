package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.util.Iterator;

/**
 * Emits the Java source of an entity's base class through the inherited out writer. The fields
 * entityRepository, entity and superclassEntity must be set before any generate method runs, since
 * every method reads them without a null check.
 */
public class EntityClassGenerator extends EntityGenerator {

    EntityRepository entityRepository = null;
    Entity entity = null;
    Entity superclassEntity = null;

    /**
     * Emits a protected method that copies a child bean, or bean list, into this entity and
     * records the prior child state in retVal. Blob references take their own path and return
     * early, so the closing brace at the end is emitted only for non-blob relationships.
     */
    private void generateParentSideOfSetBean(RelationShip rs, Entity e, String setMethodName) {

        if (rs.isBlobReference()) {
            generateBlobReferenceSetBean(rs,e,setMethodName);
            return;
        }

        out.println("protected void " + setMethodName + "(" + getBeanClass(e) + " bean, " +e.getClassName()+ "Base retVal ){");
        out.tab();
        if ("Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToMany")) {
            Entity child = entityRepository.getEntity(rs.getEntityName());
            String fullBeanName = getBeanClass(child);
            String listBeanName = "get" + rs.getChildXMLName() + "List";
            out.println("EntityList<" + fullBeanName + "> entityList = bean." + listBeanName + "();");
            out.println("if ( ! entityList.isEmpty() ) {");
            out.tab();
            out.println("boolean resetFlag = false;");
            // resetFlag is emitted as a constant false, so deletedItems starts as null and the
            // resetFlag branches in the generated loop never run. Deletions instead go through the
            // lazy allocation in the YFC_DELETE branch.
            out.println("List    deletedItems = resetFlag ? new ArrayList() : null;");
            out.println("List    newList = get" + rs.getChildName() + "List();");
            // The size is captured before the loop so that children appended during matching are
            // not compared against later beans. Each incoming bean is matched only against
            // children that existed before the call.
            out.println("int     newListOldSize = newList.size();");
            out.println("List    oldList = new ArrayList();");
            out.println("Set oldKeySet = new HashSet();");
            out.println("for ( " + fullBeanName + " child : entityList ) {");
            out.tab();
            // The parent's key columns are copied onto each child bean before matching, so the
            // equals() check and setBean see the foreign key values the parent dictates.
            setParentBeanAttributes("child", rs);
            out.println("" + child.getClassName() + " " + rs.getChildName() + " = null;");
            out.println("for ( int j = 0; j < newListOldSize; j++ ) {");
            out.tab();
            {
                out.println("" + child.getClassName() + " temp = (" + child.getClassName() + ")newList.get(j);");
                out.println("if ( temp.equals(child) ) {");
                out.tab();
                out.println("" + rs.getChildName() + " = temp;");
                out.println("break;");
                out.untab();
                out.println("}"); //end of if
            }
            out.untab();
            out.println("}");//end of innermost for
            // A matched existing child keeps its identity. Its prior state, as returned by
            // setBean, goes into oldList, and its key goes into oldKeySet, which marks it as
            // touched.
            out.println("if ( " + rs.getChildName() + " != null ) {");
            out.tab();
            out.println("oldList.add(" + rs.getChildName() + ".setBean(child));");
            out.println("oldKeySet.add(" + rs.getChildName() + ".getPrimaryKey());");
            out.untab();
            out.println("} else {");
            out.tab();
            out.println("" + rs.getChildName() + " = (" + child.getClassName() + ")" + child.getClassName() + ".newInstance(getDBContext());");
            // Many-to-many children get no back reference to this parent, matching the early
            // return in setParentBeanAttributes for that relationship type.
            if (!(rs instanceof ManyToManyRelationShip)) {
                out.println("" + rs.getChildName() + ".set" + rs.getName() + "((" + e.getClassName() + ")this);");
            }
            out.println("" + rs.getChildName() + ".setBean(child);");
            out.println("newList.add(" + rs.getChildName() + ");");
            out.untab();
            out.println("}");
            out.untab();
            out.println("}"); //end of outermost for
            out.println("for (Iterator i = newList.iterator(); i.hasNext(); ) {");
            out.tab();
            {
                out.println("" + child.getClassName() + " temp = (" + child.getClassName() + ")i.next();");
                out.println("temp.validateYFCEntity(\"" + child.getName() + "\");");
                // Children that are neither new nor matched by an incoming bean are still recorded
                // in oldList, so retVal holds the prior state of every persisted child, touched or
                // not.
                out.println("if ( ! (temp.isNewRecord() || oldKeySet.contains(temp.getPrimaryKey() ) ) ) {");
                out.tab();
                {
                    out.println("if ( resetFlag ) {");
                    out.tab();
                    out.println("i.remove();");
                    out.println("deletedItems.add(temp);");
                    out.untab();
                    out.println("}");//end of if resetFlag
                    out.println("oldList.add(temp);");
                }
                out.untab();
                out.println("}");//end of if
                // Children whose DB action is YFC_DELETE are pulled from the live list and
                // collected as deleted. The list is created only when the first deletion occurs,
                // so the emitted deleted list stays null when nothing is deleted.
                out.println("if ( !resetFlag && YFC_DELETE.equals(temp.getDBAction())) {");
                out.tab();
                {
                    out.println("i.remove();");
                    out.println("if ( deletedItems == null){");
                    out.tab();
                    out.println("deletedItems = new ArrayList(); ");
                    out.untab();
                    out.println("}");
                    out.println("deletedItems.add(temp);");
                }
                out.untab();
                out.println("}");//end of if
            }
            out.untab();
            out.println("}");//end of for
            // The order matters. The deleted list and retVal's old list are set before the live
            // list is replaced with newList.
            out.println("deleted" + rs.getChildName() + "List = deletedItems;");
            out.println("retVal.set" + rs.getChildName() + "List(oldList);");
            out.println("set" + rs.getChildName() + "List(newList);");
            out.untab();
            out.println("}");
        }
        if ("Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToOne")) {
            Entity child = entityRepository.getEntity(rs.getEntityName());
            String name = GenUtils.lcaseFirst(rs.getChildName());

            // Hang-off children are read from under an Extn element, and the generated method
            // returns early when that element is absent. The Element variables emitted here are
            // not referenced by the rest of the generated one-to-one code.
            if (child.isHangOff()) {
                out.println("YFCElement  extnElement = element.getChildElement(\"Extn\");");
                out.println("if (extnElement == null) return;");
                out.println();
                out.println("YFCElement  " + rs.getChildName() + "Element = extnElement.getChildElement(\"" + rs.getChildXMLName() + "\");");
            } else {
                out.println("YFCElement  " + rs.getChildName() + "Element = element.getChildElement(\"" + rs.getChildXMLName() + "\");");
            }

            String fullBeanName = getBeanClass(child);
            String getBeanName = "get" + rs.getChildXMLName() + "List";
            out.println(fullBeanName + " child = bean." + getBeanName + "();");
            out.println("if ( child != null  ) {");
            out.tab();
            out.println(child.getClassName() + "   " + name + " = get" + rs.getChildName() + "();");
            out.println(child.getClassName() + "   new" + rs.getChildName() + " = null;");
            out.println("if ( " + name + " == null ) {");
            out.tab();
            // History-enabled child entities are created with the parent's isHistory() flag so
            // that the new child targets the same table set as its parent.
            if (child.isHasHistory()) {
                out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext(),isHistory());");
            } else {
                out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext());");
            }
            out.println("new" + rs.getChildName() + ".setBean(bean);");
            out.untab();
            out.println("} else {");
            out.tab();
            // This second tab() is balanced by the second untab() before the closing brace. Only
            // indentation of the output changes, not its structure.
            out.tab();
            // An existing child is updated in place, and the snapshot returned by setBean becomes
            // retVal's copy of the child.
            out.println(child.getClassName() + " temp = " + name + ".setBean(bean);");
            out.println("new" + rs.getChildName() + " = " + name + ";");
            out.println("retVal." + name + " = temp;");
            out.untab();
            out.println("}");
            out.println("set" + rs.getChildName() + "(new" + rs.getChildName() + ");");
            out.untab();
            out.untab();
            out.println("}");
        }
        out.untab();
        out.println("}");
    }

    /**
     * Emits setAttribute calls that write the parent's key values into a child XML element, one
     * call per column map entry. Many-to-many relationships, and relationships without a column
     * map, emit nothing.
     */
    private void setParentAttributes(String sElementName, RelationShip rs) {
        String elementName = sElementName;
        Entity foreignEntity = entityRepository.getEntity(rs.getEntityName());
        try {
            RelationShip.ColumnMap[] colMap = null;
            if (rs instanceof ManyToManyRelationShip) {
                return;
            }
            colMap = rs.getColMap();

            if (colMap != null) {
                for (int j = 0; j < colMap.length; j++) {
                    RelationShip.ColumnMap cm = colMap[j];
                    try {
                        //Code to associate Relationship Columns starts.
                        String pname = cm.getParentName();
                        String cname = cm.getName();

                        Attribute pattr = entity.getAttribute(pname);
                        Attribute cattr = foreignEntity.getAttribute(cname);
                        String type = cattr.getJavaType();

                        String group = cattr.getXMLGroup();
                        if (group != null) {
                            out.println("YFCElement " + elementName + group + " = " +
                                    elementName + ".getChildElement(\"" + group + "\",true);");
                            // elementName is not reset between columns. Once one column has an XML
                            // group, later columns are written under that group element, and a
                            // second group nests below the first.
                            elementName = elementName + group;
                        }

                        // The value source is chosen in this order. A matching parent attribute
                        // gives a getter cast to the child type. A blank parent name gives a
                        // single-space string literal. A quoted child attribute gives the parent
                        // name as a string literal. Otherwise the parent name is emitted as a raw
                        // Java expression.
                        String value = null;
                        if (pattr != null) {
                            value = "(" + type + ")this.get" + pattr.getName() + "()";
                        } else if (YFCCommon.isVoid(pname)) {
                            value = "\" \"";
                        } else if (cattr.isQuoted()) {
                            value = "\"" + pname + "\"";
                        } else {
                            value = pname;
                        }
                        Entity child = entityRepository.getEntity(rs.getEntityName());
                        out.println(elementName + ".setAttribute(" + child.getClassName() + "." + getConstantName(cattr) + "," + value + ");");
                    } catch (Exception ex) {
                        YFCException yex = new YFCException(ex);
                        yex.setAttribute("ColumnParentName", cm.getParentName());
                        yex.setAttribute("ColumnName", cm.getName());
                        throw yex;
                    }
                }
            }
        } catch (Exception ex) {
            // If foreignEntity itself was not found, this handler dereferences it while building
            // the exception.
            YFCException yex = new YFCException(ex, "SomeCode");
            yex.setAttribute("RelationShip", rs.getName());
            yex.setAttribute("Entity", rs.getEntityName());
            yex.setAttribute("CurrentEntity", entity.getName());
            yex.setAttribute("ForeignEntity", foreignEntity.getName());
            throw yex;
        }
    }

    /**
     * Does the same job as setParentAttributes, but targets a bean's set<XMLName> setters instead
     * of XML attributes, and ignores XML groups.
     */
    private void setParentBeanAttributes(String beanName, RelationShip rs) {
        Entity foreignEntity = entityRepository.getEntity(rs.getEntityName());
        try {
            RelationShip.ColumnMap[] colMap = null;
            if (rs instanceof ManyToManyRelationShip) {
                return;
            }

            colMap = rs.getColMap();

            if (colMap != null) {
                for (int j = 0; j < colMap.length; j++) {
                    RelationShip.ColumnMap cm = colMap[j];
                    try {
                        //Code to associate Relationship Columns starts.
                        String pname = cm.getParentName();
                        String cname = cm.getName();

                        Attribute pattr = entity.getAttribute(pname);
                        Attribute cattr = foreignEntity.getAttribute(cname);
                        String type = cattr.getJavaType();
                        String value = null;
                        if (pattr != null) {
                            value = "(" + type + ")this.get" + pattr.getName() + "()";
                        } else if (YFCCommon.isVoid(pname)) {
                            value = "\" \"";
                        } else if (cattr.isQuoted()) {
                            value = "\"" + pname + "\"";
                        } else {
                            value = pname;
                        }
                        String setMethod = "set" + cattr.getXMLName();

                        out.println(beanName + "." + setMethod + "(" + value + ");");
                    } catch (Exception ex) {
                        YFCException yex = new YFCException(ex);
                        yex.setAttribute("ColumnParentName", cm.getParentName());
                        yex.setAttribute("ColumnName", cm.getName());
                        throw yex;
                    }
                }
            }
        } catch (Exception ex) {
            YFCException yex = new YFCException(ex, "SomeCode");
            yex.setAttribute("RelationShip", rs.getName());
            yex.setAttribute("Entity", rs.getEntityName());
            yex.setAttribute("CurrentEntity", entity.getName());
            yex.setAttribute("ForeignEntity", foreignEntity.getName());
            throw yex;
        }
    }

    /**
     * Emits getAttrForXMLName and setAttrForXMLName, which dispatch on the attribute constant.
     * Each attribute gets one if block, and the first match wins.
     */
    private void generateGetSetAttrForXMLName() {
      out.println("public Object getAttrForXMLName(String attrName) {");
        out.tab();
        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            String type = attr.getJavaType();
            String name = attr.getName();
            // Primitive long and double values are boxed so that the getter can return Object. All
            // other types are returned as they are.
            if (type.equals("long")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("return Long.valueOf(get" + name + "());");
                out.untab();
                out.println("}");
            }else if (type.equals("double")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("return Double.valueOf(get" + name + "());");
                out.untab();
                out.println("}");
            } else {

                out.println("if(" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("return get" + name + "() ;");
                out.untab();
                out.println("}");
            }


        }
        out.println("return null ; ");
        out.untab();
        out.println("}");
        out.println("public void setAttrForXMLName(String attrName , Object o) {");
        out.tab();

        j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            String type = attr.getJavaType();
            String name = attr.getName();
            String XMLName = attr.getXMLName();
            // XMLName is computed with the Extn_ prefix for extended attributes, but it is never
            // used. Matching in the generated code always goes through getConstantName.
            if(attr.isExtended()){
            XMLName = "Extn_" +XMLName;
           }
            // For primitive types the setter is applied only when o is a Long or Double instance.
            // A null or mismatched value falls through, changes nothing and matches no other
            // block. Boxed types also accept null.
            if (type.equals("long")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName) && o instanceof Long){");
                out.tab();
                out.println("set" + name + "( ((Long)o).longValue());");
                out.println("return;");
                out.untab();
                out.println("}");
            }else if(type.equals("Long")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName)) {");
                out.tab();
                out.println("if (o == null) {");
                out.tab();
                out.println("set" + name + "(null);");
                out.untab();
                out.println("}");
                out.println("else {");
                out.tab();
                out.println("set" + name + "((Long)o);");
                out.untab();
                out.println("}");
                out.println("return;");
                out.untab();
                out.println("}");
           }else if (type.equals("double")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName) && o instanceof Double){");
                out.tab();
                out.println("set" + name + "(((Double)o).doubleValue());");
                out.println("return;");
                out.untab();
                out.println("}");
            }else if (type.equals("Double")) {
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("if (o == null) {");
                out.tab();
                out.println("set" + name + "(null);");
                out.println();
                out.untab();
                out.println("}");
                out.println("else {");
                out.tab();

                out.println();

                out.untab();
                out.println("}");
                out.println("set" + name + "((Double)o);");
                out.println("return;");
                out.untab();
                out.println("}");
           }else if(type.equals("YDate")){
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("set" + name + "((YDate)o);");
                out.println("return;");
                out.untab();
                out.println("}");

           }else if(type.equals("YTimestamp")){
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("set" + name + "((YTimestamp)o);");
                out.println("return;");
                out.untab();
                out.println("}");

           }else if(type.equals("YTime")){
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("set" + name + "((YTime)o);");
                out.println("return;");
                out.untab();
                out.println("}");

           }else if(type.equals("byte[]")){
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("set" + name + "((byte[])o);");
                out.println("return;");
                out.untab();
                out.println("}");
           } else {
                out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
                out.tab();
                out.println("set" + name + "((String)o);");
                out.println("return;");
                out.untab();
                out.println("}");
            }


        }
        out.untab();
        out.println("}");
    }

    /**
     * Emits a DB operation wrapper. The order is the before-extension, then data security
     * (insertNoKeyGen only), then the superclass operation, then the DBHome call, then the
     * after-extension. A null epType emits no extension calls.
     */
    private void generateDbOperationFunction(String operation, String epType) {
        out.println(1);

        out.println("public void " + operation + "() {");
        out.tab();
        if (epType != null) {
            out.println("invokeExtensions(getDBContext(), " + "EP_BEFORE_" + epType + ", this);");
        }
        if(operation != null && "insertNoKeyGen".equals(operation) ){
        	out.println("invokeDataSecurityExtensions(getDBContext(),YFCDSExtensionPointRegistry.DS_EP_BEFORE_INSERT);");
        }
        if (entity.getSuperclassEntity() != null ) {
            out.println("super." + operation + "();");
        }
        out.println(entity.getClassName() + "DBHome.getInstance()." + operation + "(getDBContext(), this);");
        if (epType != null) {
            out.println("invokeExtensions(getDBContext(), " + "EP_AFTER_" + epType + ", this);");
        }
        out.untab();
        out.println("}");
    }

    private void generateInsert() {
        generateDbOperationFunction("insert", "INSERT");
        generateDbOperationFunction("insertNoKeyGen", "INSERT_NO_KEY_GEN");
    }

    /**
     * deleteRecursive runs validateDelete after the before-extension and before the DBHome call,
     * so the extensions see the record even when the delete is later rejected.
     */
    private void generateDbOperationFunctionForDeleteRecursive() {
        out.println("public void deleteRecursive() {");
        out.tab();
        out.println("invokeExtensions(getDBContext(), EP_BEFORE_DELETE_RECURSIVE, this);");
        out.println("validateDelete();");

        out.println(entity.getClassName() + "DBHome.getInstance().deleteRecursive(getDBContext(), this);");
        out.println("invokeExtensions(getDBContext(), EP_AFTER_DELETE_RECURSIVE, this);");
        out.untab();
        out.println("}");
    }

    private void generateDelete() {
        generateDbOperationFunctionForDeleteRecursive();
        generateDbOperationFunction("deleteNoCheck", null);
        generateDbOperationFunction("delete", "DELETE");
    }

    private void generateUpdate() {
        generateDbOperationFunction("update", "UPDATE");
        generateDbOperationFunction("updateRecursive", "UPDATE_RECURSIVE");
        generateDbOperationFunction("updateNoCheck", null);
    }

    /**
     * History entities get no clone, getBaseCopy or cloneFields methods. Only root classes wrap
     * the body in try/catch, and they return null on CloneNotSupportedException. Subclasses rely
     * on the superclass clone, which already handles it.
     */
    private void generateClone() {
        if (!entity.isHistory()) {
            out.println("public Object  clone() {");
            if (superclassEntity == null) {
                out.tab();
                out.println("try {");
            }
            out.tab();
            out.println(entity.getClassName() + "Base obj = (" + entity.getClassName() + "Base) super.clone(); ");
            out.println("cloneFields(obj);");
            out.println("return obj;");
            out.untab();
            if (superclassEntity == null) {
                out.println("} catch (CloneNotSupportedException ex) {");
                out.tab();
                //TODO: Handle Exceptions.
                out.println("return null;");
                out.untab();
                out.println("}");
                out.untab();
            }
            out.println("}");
            generateGetBaseCopy();
            generateCloneFields();
        }
    }

    private void generatePlainCopy() {
        Iterator i = entity.attributeIterator();
        while (i.hasNext()) {
            Attribute a = (Attribute) i.next();
            String varName = a.getVariableName();
            String type = a.getJavaType();

            // A YDate attribute on an entity without a module is cloned as YTimestamp. For a field
            // declared as YDate, that cast holds only if the stored value is a YTimestamp.
            if (YFCCommon.equals(type, "YDate") && YFCCommon.isVoid(entity.getModule())) {
                type = "YTimestamp";
            }

            // Date and time values are deep cloned so the copy cannot mutate the original's value.
            // Other fields are copied by reference.
            if ("YDate".equals(type) || "YTimestamp".equals(type) || "YTime".equals(type)) {
                out.println("obj." + varName + " = (this." + varName + " == null ) ? null : (" + type + ")this." + varName + ".clone();");
            } else {
                out.println("obj." + varName + " = this." + varName + ";");
            }
            // The decompressed cache is copied through a new SoftReference to the same value, so
            // the copy never shares the reference object with the original. A cleared reference
            // yields a null cache.
            if (a.isCompressionSupported()) {
                out.println(type + " tmp_" + varName + " = null;");
                out.println("if (" + varName + "_decompressed != null) {");
                out.tab();
                out.println(" tmp_" + varName + " = " + varName + "_decompressed.get();");
                out.untab();
                out.println("}");
                out.println("if (tmp_" + varName + " == null) {");
                out.tab();
                out.println("obj." + varName + "_decompressed = null;");
                out.untab();
                out.println("} else {");
                out.tab();
                out.println("obj." + varName + "_decompressed = new SoftReference<" + type + ">(tmp_" + varName + ");");
                out.untab();
                out.println("}");
            }
            // For the colony reference attribute, the copy's newColonyRef falls back to the
            // current field value when no new reference is pending.
            if(entity.getColonyMap() !=null && entity.getColonyMap().getColonyReference() != null && a.getName().equals(entity.getColonyMap().getColonyReference())){
            out.println("if(this.newColonyRef == null) {");
            out.tab();
            out.println("obj.newColonyRef = this."+ varName +";");
            out.untab();
            out.println("} else {");
            out.tab();
            out.println("obj.newColonyRef = this.newColonyRef;");
           out.untab();
            out.println("}");
            }
        }
    }

    private void generateCloneFields() {
        out.println("private final void cloneFields(" + entity.getClassName() + "Base obj) {");
        out.tab();
        // The flag BitSets are cloned, not shared, so marking fields dirty or loaded on the copy
        // leaves the original unchanged.
        out.println("obj.flags = (BitSet)flags.clone();");
        out.println("obj.loadedFlags  = (BitSet)loadedFlags.clone();");
        generatePlainCopy();
        out.untab();
        out.println("}");
    }

    /**
     * Superclass entities get no getBaseCopy, since instantiating their Base class here applies
     * only to concrete entities. The copy carries over record state, context, the update flag and
     * the pool, and is marked as a base copy.
     */
    protected void generateGetBaseCopy() {

        if (entity.isSuperclass()) {
            return;
        }
        out.println("public final " + entity.getClassName() + "Base getBaseCopy() {");
        out.tab();
        out.println(entity.getClassName() + "Base obj = new " + entity.getClassName() + "Base();");
        out.println("obj.setNewRecord(isNewRecord());");
        out.println("obj.setDBContext(getDBContext());");
        out.println("cloneFields(obj);");

        out.println("obj.updateInProgress = updateInProgress;");
        out.println("obj.setValidateDeleteCascade(isValidateDeleteCascade());");
        out.println("obj.setResolvedPool(getResolvedPool());");
        out.println("obj.setBaseCopy(true);");
        out.println("return obj;");
        out.untab();
        out.println("}");
    }
}
