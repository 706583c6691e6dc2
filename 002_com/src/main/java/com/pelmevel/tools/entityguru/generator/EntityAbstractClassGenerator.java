/*
 * Writes the Java source of an abstract "<ClassName>Base" class for one entity through the
 * inherited output stream. generate() picks a superclass and opens the class, then emits members
 * in a fixed order. Most members are abstract declarations. The concrete bodies are table code and
 * name, the DB home lookup, the XML-name to type lookup, the subclass readXML dispatcher, clone,
 * and the insert, update and delete variants. Views get no write, delete, purge, restore or
 * hangoff methods. Any exception during generation is rethrown as a YFCException carrying the
 * entity's table name.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;

public class EntityAbstractClassGenerator extends EntityClassGenerator {

	public EntityAbstractClassGenerator(EntityRepository gen, Entity anEntity) {
		super(gen, anEntity);
	}

	public void generate() throws IOException {
		try {
			String superClass = entity.getSuperclass();
			// The superclass comes from the entity's own value, then from the repository default.
			// If the repository default is null, "YFCEntity" is used.
			if (YFCCommon.isVoid(superClass)) {
				superClass = entityRepository.getEntitySuperClass();
			}
			superClass = superClass == null ? "YFCEntity" : superClass;
			// For class "Order" this opens "OrderBase" implementing Cloneable,
			// com.pelmevel.shared.dbbean.IOrder and IObjectSize.
			startJavaClass(entity.getClassName() + "Base", superClass,
					new String[] { "Cloneable",
							"com.pelmevel.shared.dbbean.I" + entity.getClassName(), 
							"IObjectSize"}, true);
			out.tab();
			// The table code is emitted as a static method, while the table name is an instance
			// method.
			out.println("public static  String getTableCode() { return \""
					+ entity.getTableCode() + "\"; }");
			out.println("public String getTableName() { return \""
					+ entity.getTableName() + "\"; }");
			
			generateConstants();
			
			generateDBHomeInstance();
			for (Iterator i = entity.attributeIterator(); i.hasNext();) {
                Attribute a = (Attribute) i.next();
                generateAttribute(a);
			}
			
			generateGetPrimaryKey();
			
			// Virtual relationships get no generated members.
			for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
				RelationShip rs = (RelationShip) i.next();
				if (!rs.isVirtual()) {
					generateRelationShip(rs);
				}
			}
			
			generateSetAttributeXML();
			generateSetAttributeExtendedXML();
			generateSetAttribute();
			generateExtendedElementXMLMethods();
			
			generateGetXML();
			generateReadXML();
			generateRelationShipReadXMLMethods();
			generateGetSetAttrForXMLName();
            
			generateGetAttributeType();
			generateClone();
			generateGetObjectSize();
			
			// Views skip every method that writes, deletes, purges or restores rows.
			if (!entity.isView()) {
				generateUpdate();
				generateInsert();
				
                generateDelete();
				generateDeleteValidate();
				generatePurgeCode();

				generateRestoreCode();
				generateHasHangoffChanged();

			}
			generateStringInterns();
			generateCacheDBHKFieldsMethods();

			// Closing the brace and then the stream ends the output; nothing may be written after
			// this.
			getToolStream().untab();
			getToolStream().println("}");
			getToolStream().close();
        }catch(Exception e){
            YFCException yex = new YFCException(e);
            yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
            throw yex;
        }        
	}

	private void generateStringInterns() {
		out.println("public abstract void internStrings();");
	}

	private void generateRecordFilter() {
		out.println("public abstract " + entity.getClassName() + 
				" applyRecordFilter(YFCDBContext yfcdbcontext, " +
				entity.getClassName() + " anObject);");
	}

	private void generateGetPrimaryKey() {
		out.println("public abstract String getPrimaryKey();");
	}

	/**
	 * The YDate to YTimestamp swap applies only when the entity has no module. It is used for
	 * getters and setters, while generateGetAttributeType reads a.getJavaType() directly.
	 */
	private String getJavaType(Attribute a) {
		String javaType = a.getJavaType();
		
		// Dates of entities without a module are generated as timestamps
		if("YDate".equals(javaType) && YFCCommon.isVoid(entity.getModule()))
			javaType = "YTimestamp";
		return javaType;
	}

	/**
	 * For an attribute "OrderNo" of type String, this emits tab-separated "public abstract String
	 * getOrderNo();" and "public abstract void setOrderNo(String aValue);".
	 */
	private void generateAttribute(Attribute a) {
        String name = a.getName();
        String javaType = getJavaType(a);
        
        out.println(
            "public	abstract	" +
            javaType +
            "	get" + name + "();");
		out.println(
                "public	abstract	void	set" + name + "(" + javaType + "	aValue);");
    }
	
	private void generateSetAttributeXML() {
		out.println("public abstract void setAttributes(YFCElement element);");
	}
	
	private void generateSetAttributeExtendedXML() {
		out.println("public abstract void setExtendedAttributes(YFCElement element);");
	}
	
	private void generateSetAttribute() {
		out.println("public abstract void copyFrom("+entity.getClassName()+"Base other);");
	}
	
	private void generateReadXML() {;
		generateAbstractEntityReadXML();
		
		out.println("public abstract void customReadXML(YFCElement element);");
	}
	
	/**
	 * Emits a concrete method that tests this against each subclass in iterator order and
	 * delegates to that subclass's readXML. With subclasses A and B the chain is "if A … else if B
	 * … else throw". With no subclasses, the body only throws.
	 */
	private void generateAbstractEntityReadXML() {
	    
	   out.println("public " + entity.getClassName() + " abstractEntityReadXML(YFCElement element) {");
	   out.tab();
	   
	   Iterator iter = entity.subclassIterator();
	   if(!iter.hasNext()) {
	       out.println("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
	       out.untab();
	       out.println("}");	       
	       return;
	   }
	   boolean firstSubclass = true;
	   while(iter.hasNext()) {
	       Entity subclass = (Entity)iter.next();
	       spurtDelegateToSubclassReadXML(subclass,firstSubclass);
	       firstSubclass = false;
	   }
	   out.println("else {");
	   out.println("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
	   out.println("}");
	   
	   out.untab();
	   out.println("}");
	   
	   
	   
	}
	
	/**
	 * The "else" prefix is printed before every branch except the first, so the branches form one
	 * if/else-if chain.
	 */
	private void spurtDelegateToSubclassReadXML(Entity subclass, boolean firstSubclass) {
	    if(!firstSubclass)
	         out.println("else");	         
	    out.println("if(this instanceof " + subclass.getClassName() + ") {");
	    out.println("	 return ((" + subclass.getClassName() + ")this).readXML(element);");
	    out.println("}");
	    
	    
	}

    private void generateGetSetAttrForXMLName() {
        out.println("public abstract Object getAttrForXMLName(String attrName);");
        out.println("public abstract void setAttrForXMLName(String attrName , Object o);");
    }

    
    /**
     * Emits a concrete method whose whole body resets the cache of the entity's DB home using
     * getDBContext(). For "update" on Order it writes
     * "OrderDBHome.getInstance().resetCache(getDBContext());".
     */
    private void generateDbOperationFunction(String operation){
        out.println(1);
        out.println("public void " + operation + "() {");
        out.tab();
        out.println(entity.getClassName() + "DBHome.getInstance().resetCache(getDBContext());");
        out.untab();
        out.println("}");
    }
    
	private void generateInsert() {
        generateDbOperationFunction("insert");
        generateDbOperationFunction("insertNoKeyGen");
	}
	
    private void generateDbOperationFunctionForDeleteRecursive(){
        out.println("public abstract void deleteRecursive();");
    }

    /**
     * deleteRecursive stays abstract, while deleteNoCheck and delete get cache-resetting bodies.
     */
    private void generateDelete() {
        generateDbOperationFunctionForDeleteRecursive();
        generateDbOperationFunction("deleteNoCheck");
        generateDbOperationFunction("delete");
    }

	private void generateUpdate() {
        generateDbOperationFunction("update");
        generateDbOperationFunction("updateRecursive");
        generateDbOperationFunction("updateNoCheck");
    }

	/**
	 * History entities get no clone override. In the generated code, a CloneNotSupportedException
	 * makes clone return null.
	 */
	private void generateClone()
	{
		if (!entity.isHistory()) {
		    out.println("public Object  clone() {");
			out.tab();
		    out.println("try {");
			out.tab();
		    out.println("return super.clone();");
			out.untab();
		    out.println("} catch (CloneNotSupportedException ex) {");
			out.tab();
		    out.println("return null;");
			out.untab();
		    out.println("}");
		    out.untab();
		    out.println("}");
		}
	}

	
	private void generateDBHomeInstance() {
		out.println(1);
		out.println("@Override");
		out.println("public YFCEntityDBHome getDBHomeInstance() {");
		out.tab();
		out.println("return " + entity.getClassName() + "DBHome.getInstance();");		
		out.untab();
		out.println("}");
	}

	/**
	 * Emits one if per attribute, keyed by XML name. Extended attributes are matched with an
	 * "Extn_" prefix, so XML name "Color" matches "Extn_Color". An unmatched name falls through to
	 * return null.
	 */
	private void generateGetAttributeType() {
		out.println("public static  Class   getAttributeType(String attrName) {");
		out.tab();
		for (Iterator j = entity.attributeIterator(); j.hasNext();) {
			Attribute attr = (Attribute) j.next();
			String type = attr.getJavaType();
			String name = attr.getName();
			String xmlName = attr.getXMLName();
			if(attr.isExtended())
				xmlName = "Extn_" + xmlName;
			out.println("if (\"" + xmlName + "\".equals(attrName))");
			out.tab();
			// long and double are mapped to their wrapper classes; every other type is emitted as
			// "<type>.class".
			if(type.equals("long"))
				out.println("return Long.class;");
			else if(type.equals("double"))
				out.println("return Double.class;");				
			else 
				out.println("return " + type + ".class;");
			out.untab();
		}
		out.untab();
		out.println("return null;");
		out.println("}");
	}

	private void generateDeleteValidate() {
		ToolStream ts = getToolStream();
		ts.println("public	abstract	void	validateDelete() throws YFCDBException ;");
	}
	
	private void generatePurgeCode() {
		out.println(
                "public abstract void purge(YFCDocument  doc, YFCElement retVal);");
	}

	private void generateRestoreCode() {
		out.println("public abstract void restore();");
	}

	private void generateHasHangoffChanged() {
		out.println();
		out.println("public abstract boolean hasAnyHangoffChanged();");
	}

	/**
	 * Overridden to emit nothing for the abstract base class.
	 */
	@Override
	protected void generateGetBaseCopy() {
	}
	
    private void generateGetObjectSize() {
    	out.println("public abstract int getObjectSize();");
    }

    /**
     * Only cacheable entities get the two DBHK field methods.
     */
    private void generateCacheDBHKFieldsMethods() {
		if (!entity.isCacheable())
			return;
    	out.println("protected abstract void unsetDBHKFields();");
    	out.println("protected abstract void loadRestIfDBHKFieldsNotSet();");
	}

}
