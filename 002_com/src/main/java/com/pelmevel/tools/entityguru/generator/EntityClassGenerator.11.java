package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EntityClassGenerator
	extends EntityGenerator {
	
	EntityRepository entityRepository = null;
	Entity entity = null;
	
	private void generateBlobReferenceMethods(RelationShip rs) {
		// Blob relationships use only the first column of the column map as the attribute holding
		// the blob key.
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("public InputStream get" + rs.getName() + "() {");
        out.tab();
			out.println("try {");
			    out.tab();
			        out.println("String key = get" + attrName + "();");
			        // An empty key yields an empty stream instead of a database read, so a missing
			        // blob is not reported as an error.
			        out.println("if (isVoid(key)) {");
			           out.tab();
			           out.println("return new ByteArrayInputStream(new byte[0]);");
			           out.untab();
			        out.println("} else {");
			           out.tab();
			                out.println("return YFCBlobHelper.readBlob(getDBContext(), " + blobType + ", " + rs.getUseSeparateConnections() + ", key);");
			           out.untab();
			        out.println("}");
			        out.untab();
			out.println("} catch (java.sql.SQLException e) {");
			   out.tab();
			   out.println("throw YFCEntityDBHome.getYFCException(e, getDBContext().getDBType(getTableCode()));");
			   out.untab();
			out.println("} catch (IOException e) {");
			   out.tab();
			   out.println("throw new YFCException(e);");
			   out.untab();
			out.println("}");
		out.untab();
        out.println("}");
        out.println();
        
        out.println("public String set" + rs.getName() + "(InputStream in) {");
        out.tab();
            out.println("try {");
                out.tab();
                out.println("String existingKey = get" + attrName + "();");
                // The existing key is passed so the helper can reuse or replace it. The returned
                // key is stored on the entity, because it may differ from the old one.
                out.println("String newKey = YFCBlobHelper.writeBlob(getDBContext(), getTableCode(), " + blobType + ", " + rs.getUseSeparateConnections() + ", existingKey, in);");
                out.println("set" + attrName + "(newKey);");
                out.println("return newKey;");
                out.untab();
            out.println("} catch (java.sql.SQLException e) {");
                out.tab();
                out.println("throw YFCEntityDBHome.getYFCException(e, getDBContext().getDBType(getTableCode()));");
                out.untab();
            out.println("} catch (IOException e) {");
                out.tab();
                out.println("throw new YFCException(e);");
                out.untab();
            out.println("}");
        out.untab();
        out.println("}");
		
	}
	
	String baseDir = null;
	HashMap customInterfaceMap ;
	
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	
	public String getBaseDir() {
		return baseDir;
	}
	
	@Override
	public String[] getImports() {
		String[] base = super.getImports();
		// A Set removes duplicate imports, for example when several custom interfaces import the
		// same class. Because of the unconditional adds below, the set is never empty and the
		// early return of base never happens.
		Set importSet = new HashSet();
		if (entity.isGenerateObjectApi())
			importSet.add("com.obbenor.api.entity.util.EntityList");
		Map interfaces = entity.getCustomInterfaceMap();       
		for ( Iterator i = interfaces.values().iterator();i.hasNext();) {
			CustomInterface customInterface = (CustomInterface )i.next();
			importSet.add("com.pelmevel.shared.dbext."+customInterface.getCustomInterfaceName());
        //adding import List for custom interface
		for(Iterator j=customInterface.getImportList().iterator();j.hasNext();){
			YFCElement importNode = (YFCElement)j.next();
            importSet.add(importNode.getAttribute("Class"));                
   }
	}
		// YFCObjectCache is only needed when proxy accessors are generated, that is, when there is
		// at least one custom interface.
		if(interfaces.size() >0) importSet.add("com.pelmevel.yfc.core.YFCObjectCache");
		importSet.add("com.pelmevel.yfc.core.YFCObject");
		importSet.add("com.obbenor.woodstock.util.frame.Manager");
		importSet.add("com.pelmevel.yfc.datasecurity.*");
		importSet.add("com.pelmevel.shared.plt.PLTErrorCodes");
		importSet.add("com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry");
		importSet.add("java.lang.ref.SoftReference");
		if (importSet.size() == 0 )
			return base;

		String extra[] = new String[importSet.size()];
		extra = (String[])importSet.toArray(extra);
		// Base imports come first, followed by the extras in HashSet order, which is not stable
		// between runs.
		String ret[] = new String[base.length+extra.length];
		System.arraycopy(base,0, ret,0, base.length);
		System.arraycopy(extra,0, ret,base.length, extra.length);
		return ret;
	}
	
	
	void generateCustomInterface(String moduleCode) {
		customInterfaceMap = entity.getCustomInterfaceMap();
		for ( Iterator i = customInterfaceMap.values().iterator(); i.hasNext();) {
			CustomInterface customInterface = (CustomInterface )i.next();
			// A null moduleCode generates every interface. Otherwise only interfaces whose module
			// code equals it are written.
			if (moduleCode!=null && !moduleCode.equals(customInterface.getModuleCode())) continue;
	     	String  javaFile = getCustomInterfaceFileName(customInterface);
			File customInterfaceFile = new File (javaFile);
			// mkdir creates only the last directory level, so the base directory down to
			// com/pelmevel/shared must already exist.
			customInterfaceFile.getParentFile().mkdir();
			try {
				ToolStream ts = new DeferredToolStream(customInterfaceFile);
				ts.println("package com.pelmevel.shared.dbext;");
				ts.println(2);                
				generateImports(javaFile,customInterface,ts);
				ts.println(2);
                ts.println("public interface "+ customInterface.getCustomInterfaceName()+" {");
                ts.println(1);
                ts.tab();
                generateMethods(customInterface,ts);
                ts.println(2);
                ts.untab();
                // Override methods are printed after untab, so they sit at the outer indentation
                // level while still inside the interface body.
                handleCustomOverrideForAttribute(customInterface,ts);
                handleCustomOverrideForRelation(customInterface,ts);
                ts.println(2);
                ts.println("}");
                ts.close();                 
			}catch (Exception e) {                
				YFCException yex = new YFCException(e);
				yex.setAttribute("ErrorGeneratingFor ",entity.getTableName());
				throw yex;
			}           
		} 
	}

	private String getCustomInterfaceFileName(CustomInterface  customInterface) {
	   String interfaceName  = customInterface.getCustomInterfaceName();
       StringBuffer retVal = new StringBuffer();
       retVal.append(getBaseDir()).append(File.separator);
       retVal.append("com").append(File.separator);
	     retVal.append("yantra").append(File.separator);
	     retVal.append("shared").append(File.separator);
	     retVal.append("dbext").append(File.separator);
	     retVal.append(interfaceName).append(".java");
	     return retVal.toString();
	 }
	
	private void generateImports(String javaFile,CustomInterface customInterface,ToolStream ts)  {
        ts.println("import com.pelmevel.shared.dbi.*;");
        //import List for custom interface
        ArrayList importList = customInterface.getImportList();        
        if(!importList.isEmpty()){                
                for(int i =0;i<importList.size();i++){
                    YFCElement importNode = (YFCElement)importList.get(i);
			        ts.println("import "+importNode.getAttribute("Class")+";");
			    }
        }
      
	}	
	
	
	private void generateMethods(CustomInterface  customInterface,ToolStream ts) {
        HashMap methodMap = customInterface.getMethodMap();
        for(Iterator i=methodMap.values().iterator();i.hasNext();) {
            CustomInterfaceMethod  customMethod =(CustomInterfaceMethod) i.next();     
            String methodString = customMethod.toString(); 
            ts.println(methodString);
        }
	}

	ArrayList validateDuplicatesInBase = new ArrayList();

	private void generateProxyImplementation() {
		HashMap customInterfaceMap = entity.getCustomInterfaceMap();
		for ( Iterator i = customInterfaceMap.values().iterator(); i.hasNext();) {
			CustomInterface  customInterface =(CustomInterface)i.next();
			String customInterfaceName = customInterface.getCustomInterfaceName();
			String customImplClass		= customInterface.getCustomImplClass();
			String implRef = "_"+customInterfaceName+"Obj";
			// Singleton implementations come from YFCObjectCache.getSingleton on every call and
			// need no field. Non-singletons are created lazily once per entity instance and kept
			// in the field `_<Name>Obj`.
			if ( !customInterface.isSingleton() ) {
				out.println("private "+customInterfaceName+" " + implRef+ " = null;" );				
			}
			out.println("private "+customInterfaceName+ " get"+customInterfaceName+"()\t"+"{");
			out.tab();
			// The instanceof check lets the accessor return null when the running object is not
			// exactly this entity class (or a subclass of it). The delegating methods then receive
			// null.
			out.println("if( this instanceof "+entity.getClassName()+" ) {");
			out.tab();
			if ( customInterface.isSingleton() ) {
				out.println("return ("+customInterfaceName+")"+ "YFCObjectCache.getSingleton( "+"\""+customImplClass+"\"" +" );");
			} else {
				out.println("if("+implRef+" == null) {");
				out.tab();
				out.println( implRef+" = ("+customInterfaceName+")YFCObjectCache.newInstance( "+"\""+customImplClass+"\"" +" );");
				
				out.untab();
				out.println("}");
				out.println( "return " + implRef+";" );
			}
			out.untab();
			out.println("}");
			out.println("return null;");	
			out.untab();
			out.println("}");
			HashMap methodMap = customInterface.getMethodMap();
			for(Iterator z=methodMap.values().iterator();z.hasNext();) {
				CustomInterfaceMethod  customMethod =(CustomInterfaceMethod) z.next();
				String methodString = customMethod.toString();             
				// validateDuplicatesInBase is an instance field, so signatures collect across
				// every custom interface this generator handles. Two interfaces declaring the same
				// method string fail generation, because both delegating methods would land in one
				// class.
				if (validateDuplicatesInBase.contains(methodString)) {
					YFCException ex= new YFCException(" The Method with the same signature " + customMethod.getName() +" has already been defined for some other Custom Interface ");
					ex.setAttribute("Entity",entity.getTableName());
					throw ex;
				} else {
					validateDuplicatesInBase.add(methodString);
				}
				String baseMethodString = customMethod.toStringForBaseClass(); 
				out.println(1);
				out.println(baseMethodString);
			}
			out.println(1);
		}
		out.println(1);
	}  

	private void handleCustomOverrideForAttribute(CustomInterface customInterface,ToolStream ts) {
        for(Iterator j=entity.attributeIterator();j.hasNext(); ) {
            Attribute a = (Attribute)j.next();            
            HashMap customOverrideMap = a.getCustomOverrideMap();
            for(Iterator k=customOverrideMap.values().iterator();k.hasNext();) {
                CustomOverrideObject custOverrideObj = (CustomOverrideObject)k.next();
                String interfaceName = custOverrideObj.getTargetInterfaceName();
                // Relies on customInterfaceMap having been set by generateCustomInterface. A
                // target interface missing from that map fails the entity, even when the current
                // interface is a different one.
                CustomInterface custClass = (CustomInterface)customInterfaceMap.get(interfaceName);
                if(YFCCommon.isVoid(custClass)) {
                    YFCException ex = new YFCException("The interface specified for custom overriding does not exist");
                    ex.setAttribute("Interface Name",interfaceName);
                    ex.setAttribute("Entity",entity.getTableName());
                    throw ex;
                }
    	        //compare interface name and get or set
    	        if(interfaceName.equals(customInterface.getCustomInterfaceName())) {
    	            if(custOverrideObj.isGetter()) //getter
    	                ts.println("public 	"+a.getJavaType()+ "	get"+a.getName()+"("+entity.getClassName()+ " obj);");
    	            else //setter
    	                ts.println("public void set"+a.getName()+"("+entity.getClassName()+" obj, "+a.getJavaType()+" aValue);");
    	        }
            }
        }
	}

	private void handleCustomOverrideForRelation(CustomInterface customInterface,ToolStream ts) {
		//generate getter and setter as per the value of CustomOverrideObject 
        for(Iterator j=entity.relationShipIterator();j.hasNext(); ) {
            RelationShip relationShip = (RelationShip)j.next();            
            HashMap customOverrideMap = relationShip.getCustomOverrideMap();
            for(Iterator k=customOverrideMap.values().iterator();k.hasNext();) {
                CustomOverrideObject custOverrideObj = (CustomOverrideObject)k.next();
                String interfaceName = custOverrideObj.getTargetInterfaceName();
                CustomInterface custClass = (CustomInterface)customInterfaceMap.get(interfaceName);
                if(YFCCommon.isVoid(custClass)) {
                    YFCException ex = new YFCException("The interface specified for custom overriding does not exist");
                    ex.setAttribute("Interface Name",interfaceName);
                    ex.setAttribute("Entity",entity.getTableName());
                    throw ex;
                }
                
    	        //compare interface name and get or set
    	        if(interfaceName.equals(customInterface.getCustomInterfaceName())) {
    	        	// Virtual relationships never get override methods. The continue only skips
    	        	// the current override entry.
    	        	if (relationShip.isVirtual()) continue;
    	        	// A relationship on which this entity is neither parent nor child produces no
    	        	// method, for both getter and setter.
    	        	boolean isParent = isParent(entity,relationShip);
    	        	boolean isChild = isChild(entity,relationShip);
    	        	Entity childEntity = entityRepository.getEntity(relationShip.getEntityName());
    	        	Entity fn = entityRepository.getEntity(relationShip.getForeignEntity());
    	            if (custOverrideObj.isGetter()) { //getter
    	            	if ( isParent  ) {
    	            		// On the parent side the child class and child name are used. On the
    	            		// child side the foreign entity class and the relationship name are
    	            		// used.
    	            		ts.println("public 	" + childEntity.getClassName()+ "	get" + relationShip.getChildName()+ "("+entity.getClassName()+ " obj);");
    	            	} else if ( isChild ) {
    	            		ts.println("public 	" + fn.getClassName() + "	get"+relationShip.getName()+"("+entity.getClassName()+ " obj);");
    	            	}
    	            }
    	            else  //setter
    	            	if ( isParent  ) {
    	            		ts.println("public void set" + relationShip.getChildName() + "("+entity.getClassName()+" obj, "+childEntity.getClassName()+" aValue);");
    	            	} else if ( isChild ) {
    	            		ts.println("public void set" + relationShip.getName() + "("+entity.getClassName()+" obj, "+fn.getClassName()+" aValue);");
    	            	}
    	        }
            }
        }
	}

	private void generateBatchUpdates(){
		
		out.println("public void addToBatch(YFCDBContext ctx) throws YFCDBException{");
		out.tab();
		out.println(entity.getClassName()+"DBHome.getInstance().addToBatch(ctx,this);");
		out.untab();
		out.println("}");
		out.println(2);
		
		out.println("public void executeBatch(YFCDBContext ctx) throws YFCDBException{");
		out.tab();
		out.println(entity.getClassName()+"DBHome.getInstance().executeBatch(ctx,this);");
		out.untab();
		out.println("}");
  
		out.println(2);
		
	}
	
	
  
  private void generateMethodsForQueryGroup() {
  	Map queryGroupMap = entity.getQueryGroupMap();
  	// getColumnSetForQueryGroup is generated only when the entity defines at least one query
  	// group.
  	if ( !YFCObject.isVoid(queryGroupMap) && queryGroupMap.size() > 0 ) {
  		generateGetColumnSet(queryGroupMap);
  	}
  }
  
  
    private void generateGetColumnSet(Map queryGroupMap) {
    out.println("public Set getColumnSetForQueryGroup(String queryGroupName) {");
    out.tab();
    out.println("return " + entity.getClassName() + "DBHome.getInstance().getColumnSetForQueryGroup(queryGroupName);");
    out.untab();
    out.println("}");
    out.println(1);
  }
  
  
/**
 * Returns null for composite or empty primary keys; only a single-column key yields a column name.
 */
private String getPrimaryKeyColumn() {
	String[] pks = entity.getPrimaryKey();
	String primaryKey = null;
	if(pks.length == 1) {
		Attribute a = entity.getAttribute(pks[0]);		
		primaryKey = a.getColumnName();
	}
	return primaryKey;
}
  
  private static String getBeanClass( Entity e ) {
  	return EntityGeneratorUtil.getObjectBeanPackage() + "." + e.getXMLName();
  }
 
	// Fixed-size attributes are summed at generation time; variable-size ones are measured at runtime.
	private void generateGetObjectSize() {
		// Emits getObjectSize(). Fixed-size attributes are added into the generation-time total
		// `size` and written out once as a constant; Clob, byte[] and Strings over 500 chars emit
		// runtime length checks instead.
		out.println("public int getObjectSize()");
		out.println("{");
		out.tab();
		out.println("int size=0;");	
		int size=0;
		for (Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			String type = getJavaType(a);
			if ("Clob".equalsIgnoreCase(a.getDataType())) {
				out.println("if(!YFCCommon.isVoid(" + 
					GenUtils.lcaseFirst(a.getName())+ "))");
				out.tab();
				out.println("size+=" + GenUtils.lcaseFirst(a.getName()) + ".length()*2;");
				out.untab();
			}			
			else if ("int".equalsIgnoreCase(type))
				size+=4;
			else if ("String".equalsIgnoreCase(type)) {
				if(a.getSize() <=500) {
					// Strings up to 500 chars are estimated at 70% of their full two-byte width.
					// Example: a size 40 String adds (40*2*70)/100 = 56. The integer division
					// truncates, so size 1 adds 1 (140/100).
					size+=(a.getSize()*2*70)/100;
				}
				else {
					out.println("if(!YFCCommon.isVoid(" + 
						GenUtils.lcaseFirst(a.getName())+ "))");
					out.tab();
					out.println("size+=" + GenUtils.lcaseFirst(a.getName()) + ".length()*2;");
					out.untab();
				}
			}
			else if ("boolean".equalsIgnoreCase(type))
				size+=1;
			else if ("long".equalsIgnoreCase(type))
				size+=8;
			else if ("double".equalsIgnoreCase(type))
				size+=8;
			else if ("Double".equalsIgnoreCase(type))
				size+=8;
			else if (	"YTimestamp".equalsIgnoreCase(type)||
						"YDate".equalsIgnoreCase(type)||
						"YTime".equalsIgnoreCase(type))
				size+=40;
			else if ("byte".equalsIgnoreCase(type))
				size+=1;			
			else if ("byte[]".equalsIgnoreCase(type))				
			{
				out.println("if(!YFCCommon.isVoid(" + 
					GenUtils.lcaseFirst(a.getName())+ "))");
				out.tab();
				out.println("size+=" + GenUtils.lcaseFirst(a.getName()) + ".length;");
				out.untab();
			}
			else
				System.out.println("size not calculated for Attribute" + a.getName() + " javatype = "+ a.getJavaType());
		}
		// The summed constant is always emitted, even when it is 0, so the generated method has
		// one fixed addition after all runtime-measured parts.
		out.println("size+="+size+";");
		out.println("return size;");
		out.untab();
		out.println("}");	
	}
	
	private void generateCacheDBHKFieldsMethods () {
		// The DBHK housekeeping-field methods are generated only for cacheable entities.
		if ( !entity.isCacheable() ) { return; }
		generateUnsetDBHKFields();
		generateLoadRestIfDBHKFieldsNotset();
	}	
	
	private void generateUnsetDBHKFields() {
		out.println(1);
		out.println("protected void unsetDBHKFields() {");
		out.tab();
			// The generated code clears fields only when the table-level flag
			// bUnsetDBHKFieldsForTable is set.
			out.println("if ( !bUnsetDBHKFieldsForTable ) {");
			out.tab();
				out.println("return;");
			out.untab();
			out.println("}");
			generateResetDBHKField(entity.getAttribute("ModifyUserId"));
			generateResetDBHKField(entity.getAttribute("ModifyProgId"));
			generateResetDBHKField(entity.getAttribute("CreateUserId"));
			generateResetDBHKField(entity.getAttribute("CreateProgId"));
			generateResetDBHKField(entity.getAttribute("ModifyTS"));
			generateResetDBHKField(entity.getAttribute("CreateTS"));
		out.untab();
		out.println("}");
		out.println(1);
	}
	
	private void generateResetDBHKField(Attribute a) {
		// Entities lacking one of the six audit attributes simply skip it.
		if( a == null) {return;}
		String varName = a.getVariableName();
		out.println(varName+ " = null;");
		// Clearing the loaded flag along with the value marks the field as unloaded, not merely
		// null.
		out.println("loadedFlags.clear(" + a.getFlagId() + ");");
		out.println("");
	}
	
	private void generateLoadRestIfDBHKFieldsNotset() {
		out.println(1);
		out.println("protected void loadRestIfDBHKFieldsNotSet() {");
			out.tab();
			// Mirrors unsetDBHKFields: when the housekeeping fields were cleared, the rest is
			// loaded again before use.
			out.println("if ( bUnsetDBHKFieldsForTable ) {");
				out.tab();
				out.println("loadRest();");
				out.untab();
			out.println("}");
			out.untab();
		out.println("}");
		out.println(2);
	}
	
	private void generateSetUniqueAttributes(){
		out.println(1);
		out.println("public void setUniqueAttributes(YFCElement element) {");
		   out.tab();
		   Set<String> uniqueColumnSet=entity.getUniqueColumnSet();
		   for (Iterator j = entity.attributeIterator(); j.hasNext();) {
			      Attribute attr = (Attribute) j.next();
			      // Only non-extended unique columns are read. Ungrouped attributes are read from
			      // the element itself, grouped ones from their child node below.
			      if ((attr.getXMLGroup() == null) && attr.isExtended()==false && uniqueColumnSet.contains(attr.getColumnName())){
				            readXMLAttribute("element", attr, "this");
			      }
		   }
		   for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
		      String groupName = (String) i.next();
		      // The Extn group is skipped here, so extended attributes never take part in
		      // unique-attribute reading.
		      if (groupName.equals("Extn"))
		         continue;
		      boolean bOtherXMLGroupPrinted = false;
		      for (Iterator j = entity.attributeIterator(); j.hasNext();) {
			      Attribute attr = (Attribute) j.next();
			      if (groupName.equals(attr.getXMLGroup()) && attr.isExtended()==false && uniqueColumnSet.contains(attr.getColumnName())) {
				            // The child-node lookup and null guard are written once per group, and
				            // only if the group has at least one matching attribute.
				            // bOtherXMLGroupPrinted also decides whether the block is closed.
				            if (!bOtherXMLGroupPrinted) {
				               out.println("YFCElement " + groupName + "Node = element.getChildElement(\""+ groupName + "\");");
				               out.println("if ( " + groupName + "Node != null ) {");
				               out.tab();
				            }
				            readXMLAttribute(groupName + "Node", attr, "this");
				            bOtherXMLGroupPrinted = true;
			      }
		      }
		      if (bOtherXMLGroupPrinted) {
			         out.untab();
			         out.println("}");
		      }
		   }
		   out.untab();
		out.println("}");
	}

	private void generateBasicGetXMLMethods() {
		generateBasicGetXMLMethods("public YFCElement basicGetXML", "this", true);
		// Abstract entities get only basicGetXML. The loaded-only and DB-copy variants are
		// generated just for concrete classes.
		if ( entity.getIsAbstract() ){ return; }
		generateBasicGetXMLMethods( "public final YFCElement basicGetLoadedXML", "this", false );
		// The DB variant serialises getBaseCopy() rather than this, and allows unloaded fields.
		generateBasicGetXMLMethods( "public final YFCElement basicDBGetXML", "getBaseCopy()", true );
	}
	
	private void generateBasicGetXMLMethods ( String method, String dbObject, boolean allowUnloaded ) {
		out.println();
		out.println(method + "(YFCDocument doc) {");
		out.tab();
		out.println("YFCElement retVal = doc.createElement(" + getEntityXMLName() + ");");
		// The ungrouped attributes are written first, then one writeXML call per XML group.
		out.println("writeXML(retVal, null, null, " + dbObject + ", " + allowUnloaded + ");");
		for ( Iterator i = entity.getXMLGroups().iterator(); i.hasNext(); ) {
			String groupName = (String) i.next();
			out.println("writeXML(retVal,\"" + groupName+ "\", null, " + dbObject + ", " + allowUnloaded+ ");");
		}
		out.println("return retVal;");
		out.untab();
		out.println("}");
		out.println();
	}

}
