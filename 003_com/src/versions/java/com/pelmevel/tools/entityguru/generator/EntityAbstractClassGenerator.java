/*
 * Writes the Java source of a <ClassName>Base class for an abstract entity, step by step to the
 * inherited output stream. generate opens the class with a resolved superclass and interfaces. It
 * then emits table code and name accessors, constants, abstract attribute accessors, code for
 * non-virtual relationships, and XML, copy, clone and size methods. For non-view entities it adds
 * insert, update and delete bodies that only reset the entity's DBHome cache, plus abstract
 * delete, purge, restore and hangoff declarations. Each step appends to the same stream, so call
 * order is the order of the output; any exception is rethrown as a YFCException carrying the table
 * name.
 */
package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.IOException;
import java.util.Iterator;

public class EntityAbstractClassGenerator extends EntityClassGenerator 
{

	public EntityAbstractClassGenerator(EntityRepository repository, Entity anEntity)
	{
		super(repository, anEntity);
	}

	public void generate() throws IOException 
	{
		try 
		{
			
			// Falls back to the repository default when the entity's superclass is void, and to
			// YFCEntity only when the result is still null.
			String superClass = entity.getSuperclass();
			
			if (YFCCommon.isVoid(superClass)) 
				superClass = entityRepository.getEntitySuperClass();
			
			superClass = superClass != null ? superClass : "YFCEntity";

			// E.g. entity class Order gives class OrderBase implementing Cloneable,
			// com.pelmevel.shared.dbbean.IOrder and IObjectSize.
			startJavaClass(entity.getClassName() + "Base", superClass,
					new String[] { "Cloneable", "com.pelmevel.shared.dbbean.I"+entity.getClassName(), "IObjectSize" }, true,
					              entity.isSubclass());
			
			// Indents the class body; the untab before the closing brace undoes it.
			out.tab();
			out.println("public static  String getTableCode() { return \"" + entity.getTableCode()+"\"; }");
			out.println ("public String getTableName() { return \"" + entity.getTableName()+"\"; }");

			generateConstants();
			
			Iterator attributeIter = entity.attributeIterator();
			while (attributeIter.hasNext()) 
			{
				Attribute attribute = (Attribute) attributeIter.next();
				generateAttribute(attribute);
			}
			
			generateGetPrimaryKey();
			
			Iterator relationShipIter = entity.relationShipIterator();
			while (relationShipIter.hasNext()) 
			{
				RelationShip rs = (RelationShip) relationShipIter.next();
				// Virtual relationships get no generated code.
				if ( !rs.isVirtual() ) 
					generateRelationShip(rs);
			}
			
			generateSetAttributeXML();
			generateSetAttributeExtendedXML();
			generateSetAttribute(); //abstract copyFrom(<ClassName>Base other) method
			
			generateExtendedElementXMLMethods();
			generateGetXML();
			generateReadXML();
			generateRelationShipReadXMLMethods();
			generateGetSetAttrForXMLName();
			generateGetAttributeType();
			generateClone();
			generateGetObjectSize();
			
			// Views get no insert, update, delete, purge, restore or hangoff methods.
			if (!entity.isView()) 
			{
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
			
			// Ends the class body with its closing brace and then closes the stream.
			getToolStream().untab();
			getToolStream().println("}");
			getToolStream().close();
		} 
		catch (Exception e) 
		{
			// Any failure in the steps above is rethrown wrapped, with the table name attached
			// under the key "ErrorGeneratingFor " (trailing space included).
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}
	}

	private void generateStringInterns() 
	{
		out.println("public abstract void internStrings();");
	}

	private void generateRecordFilter() 
	{
		out.println("public abstract " + entity.getClassName()
				+ " applyRecordFilter(YFCDBContext yfcdbcontext, "
				+ entity.getClassName() + " anObject);");
	}

	private void generateGetPrimaryKey() 
	{
		out.println("public abstract String getPrimaryKey();");
	}

	/**
	 * E.g. a YDate attribute on an entity with a non-void module stays YDate; other types are
	 * always returned unchanged.
	 */
	private String getJavaType(Attribute attribute)
	{
		String javaType = attribute.getJavaType();

		if ( "YDate".equals(javaType) && YFCCommon.isVoid( entity.getModule() ) )
			javaType = "YTimestamp"; // whole-sale convert the YDate to YTimestamp for the base entities

		return javaType;
	}

	/**
	 * For attribute name Foo of type String, emits abstract getFoo() and setFoo(String aValue),
	 * tab-separated.
	 */
	private void generateAttribute(Attribute attribute) 
	{
		String name = attribute.getName();
		String javaType = getJavaType(attribute);
		out.println("public\tabstract\t" + javaType + "\tget" + name
				+ "();");
		out.println("public\tabstract\tvoid\tset" + name + "(" + javaType
				+ "\taValue);");
	}
	
	private void generateSetAttributeXML() 
	{
		out.println("public abstract void setAttributes(YFCElement element);");
	}
	
	private void generateSetAttributeExtendedXML() 
	{
		out.println("public abstract void setExtendedAttributes(YFCElement element);");
	}
	
	private void generateSetAttribute() 
	{
		out.println("public abstract void copyFrom("+entity.getClassName()+"Base other);");
	}

	private void generateReadXML()
	{
		generateAbstractEntityReadXML();
		out.println("public abstract void customReadXML(YFCElement element);");
	}

	/**
	 * Emits a concrete method that passes readXML to the first subclass this instance is an
	 * instance of, as an if/else-if chain in subclass iteration order that ends in an else that
	 * throws; with no subclasses the body is only the throw.
	 */
	private void generateAbstractEntityReadXML()
	{
		out.println("public "+ entity.getClassName()+" abstractEntityReadXML(YFCElement element)"+ " {");
		out.tab();
		Iterator iter = entity.subclassIterator();
		boolean firstSubclass = true;
		if ( !iter.hasNext() )
		{
			out.println ("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
			out.untab();
			out.println ("}");
			return;
		}

		while ( iter.hasNext() ) {
			Entity subclass = (Entity)iter.next();

			spurtDelegateToSubclassReadXML(subclass, firstSubclass);
			firstSubclass = false;
		}

		out.println ("else {");
		out.println ("throw new YFCException(\"In abstract entitys readXML. Instance is not matching anu subclass\" + this.getClass().getName());");
		out.println ("}");
		out.untab();
		out.println ("}");
	}

	/**
	 * firstSubclass leaves out the leading else, so the chain starts with a plain if.
	 */
	private void spurtDelegateToSubclassReadXML(Entity subclass, boolean firstSubclass )
	{
		if ( !firstSubclass )
			out.println ("else");
		out.println ("if(this instanceof "+subclass.getClassName()+") {");
		out.println ("\t return ((" + subclass.getClassName()+")this).readXML(element);");
		out.println ("}");
	}

	private void generateGetSetAttrForXMLName()
	{
		out.println("public abstract Object getAttrForXMLName(String attrName);");
		out.println("public abstract void setAttrForXMLName(String attrName , Object o);");
	}

	/**
	 * E.g. operation insert on entity Order emits public void insert() {
	 * OrderDBHome.getInstance().resetCache(getDBContext()); }.
	 */
	private void generateDbOperationFunction(String operation){
		out.println(1);
        out.println("public void "+operation+"() {");
        out.tab();
        out.println(entity.getClassName() + "DBHome.getInstance().resetCache(getDBContext());");
        out.untab();
        out.println("}");
	}
	

	private void generateInsert()
	{
		generateDbOperationFunction("insert");
		generateDbOperationFunction("insertNoKeyGen");
	}
	
	private void generateDbOperationFunctionForDeleteRecursive() 
	{
			out.println("public abstract void deleteRecursive();");
	}
	
	/**
	 * deleteRecursive stays abstract, while deleteNoCheck and delete get the cache-reset body.
	 */
	private void generateDelete() 
	{
		generateDbOperationFunctionForDeleteRecursive();
		generateDbOperationFunction("deleteNoCheck");
		generateDbOperationFunction("delete");
	}
	
	private void generateUpdate()
	{
		generateDbOperationFunction("update");		
		generateDbOperationFunction("updateRecursive");
		generateDbOperationFunction("updateNoCheck");
	}

	private void generateClone() 
	{
		if(!entity.isHistory()){  //no clone() for history entities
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
	
	/**
	 * Emits a static lookup from XML attribute name to Class, with one if per attribute, long and
	 * double mapped to their wrapper classes and null for unknown names; e.g. an extended String
	 * attribute with XML name Code gives if ("Extn_Code".equals(attrName)) return String.class;.
	 */
	private void generateGetAttributeType()
	{
		out.println("public static  Class   getAttributeType(String attrName) {");
		out.tab();
		Iterator attributeIter = entity.attributeIterator();
		while (attributeIter.hasNext()) 
		{
			Attribute attr = (Attribute) attributeIter.next();
			
			String type=  attr.getJavaType();
			attr.getName();
			String xmlName = attr.getXMLName();
			
			if (attr.isExtended())
				xmlName = "Extn_" + xmlName;
			
			out.println("if (\"" + xmlName + "\"" + ".equals(attrName))");
			out.tab();
			if (type.equals("long"))
			{
				out.println("return Long.class;");
			}
			else if (type.equals("double"))
			{
				out.println("return Double.class;");
			}
			else
			{
				out.println("return " + type + ".class;");
			}
			out.untab();
		}
		out.untab();
		out.println("return null;");
		out.println("}");
	}

	private void generateDeleteValidate() 
	{
		ToolStream ts = getToolStream();
		ts.println("public\tabstract\tvoid\tvalidateDelete() throws YFCDBException ;");
	}
	
	private void generatePurgeCode() 
	{
        out.println ( "public abstract void purge(YFCDocument  doc, YFCElement retVal);" );
	}
	
	private void generateRestoreCode() 
	{
		out.println ( "public abstract void restore();" );
	}
	private void generateHasHangoffChanged()
	{
		out.println();
		out.println("public abstract boolean hasAnyHangoffChanged();");
	}
	
	protected void generateGetBaseCopy()
	{
	}
	
	private void generateGetObjectSize()
	{
		out.println("public abstract int getObjectSize();");
	}
	/**
	 * These DBHK methods are emitted only for cacheable entities.
	 */
	private void generateCacheDBHKFieldsMethods()
	{
		if(!entity.isCacheable() ){
			return ;
		}
		out.println("protected abstract void unsetDBHKFields();");
		out.println("protected abstract void loadRestIfDBHKFieldsNotSet();");	    
	}
}
