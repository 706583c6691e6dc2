package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.dblayer.YFCEntityDBHome;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EntityDBHomeGenerator extends EntityGenerator
{
  EntityRepository entityRepository = null;
  Entity entity = null;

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
                  RelationShip.ColumnMap cm = (RelationShip.ColumnMap)colMap[j];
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

}
