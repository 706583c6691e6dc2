package com.pelmevel.tools.entityguru.generator;

import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import java.util.HashMap;
import java.util.Iterator;

public class EntityClassGenerator extends EntityGenerator {
    EntityRepository entityRepository  = null;
	
	Entity entity = null;
	
	protected void generateAuditCode(){
		createMyAudit();
		
		out.println("public boolean getAuditForHangoffTables(YFCElement retVal, String sElementName, boolean bAuditAllAttr)	{");
		out.tab();
		out.println("String elementName = sElementName; // PMD related changes...");
		out.println("boolean bAuditGenearated = false;");
		out.println("YFCDocument doc = retVal.getOwnerDocument();");
		out.println("YFCElement el = doc.createElement(\"CustomAuditDetails\");");
		out.println("if(YFCCommon.isVoid(elementName) )	{");
		out.tab();
		out.println("elementName = \"AuditDetail\";");
		out.untab();
		out.println("}");
		out.println();
		boolean printed = false;
		// Only non-virtual, hang-off, bidirectional one-to-many relationships where this entity is
		// the parent produce audit code; every other relationship emits only a blank line.
		for ( Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip)i.next();
			if ( rs.isVirtual() ) continue;
			if ( !rs.isHangOff() ) continue;
			if ( isParent(entity, rs) ) {
				if ( "Bidirectional".equals(rs.getType()) ) {
					if ( rs.getCardinality().equals("OneToMany")) {
						if ( !printed ) {
							printed = true;
							// The flag declaration is emitted only once, before the first
							// qualifying relationship, so the generated method never declares it
							// twice.
							out.println("boolean bIndividualAudit = false;");
						}
						
						// Only children already loaded are audited, so the generated method never
						// triggers a load of the child list.
						out.println("if(" + rs.getChildName() + "ListLoaded)	{");
						out.tab();
						
						out.println("Collection c" + rs.getChildName() + " = get" + rs.getChildName() + "List();");
						out.println ("for ( Iterator i = c" + rs.getChildName() + ".iterator(); i.hasNext(); )	{");
						out.tab();
						Entity child = entityRepository.getEntity(rs.getEntityName());
									
						out.println(child.getClassName() + "Base anObj = (" + child.getClassName() + "Base)i.next();");
						out.println("YFCElement eChildAudit = anObj.getMyAudit(retVal.getOwnerDocument(), elementName, \"OTHERS\", bAuditAllAttr);");
						out.println("YFCElement attributes = eChildAudit.getChildElement(\"Attributes\");");
						out.println("if(attributes != null)	{");
						out.tab();
						out.println("bIndividualAudit = true;");
						out.untab();
						out.println("}");
						// The child's own hang-off audit is evaluated before the OR so it always
						// runs, even when bIndividualAudit is already true; reversing the operands
						// would skip nested audits.
						out.println("bIndividualAudit = anObj.getAuditForHangoffTables(eChildAudit, elementName, bAuditAllAttr) || bIndividualAudit;");																		
						out.println("if(bIndividualAudit)	{");
						out.tab();
						out.println("el.appendChild(eChildAudit);");
						out.println("bAuditGenearated = true;");
						// Reset per child so one audited child does not cause later unaudited
						// children to be appended.
						out.println("bIndividualAudit = false;");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");						
					}
				} 
			}
			
			out.println();
		}
		// The CustomAuditDetails element is attached to retVal only when at least one child
		// produced audit data, so no empty wrapper is added.
		out.println("if(bAuditGenearated)	{");
		out.tab();
		out.println("retVal.appendChild(el);");
		out.untab();
		out.println("}");		
		out.println("return bAuditGenearated;");
		out.untab();
		
		out.println("}");
		out.println();
		
		generateIsAudited();
		
		generateGetAuditIdentifier();
	}
	

	private void generateGetAuditIdentifier(){
		out.println("public String [] getAuditReferences()	{");
		out.tab();
		out.println("return new String[]	{");
		out.tab();
		// With no audit reference, or no attributes on it, the generated method returns an empty
		// String array.
		AuditReference oAuditRef = entity.getAuditReference();
		if(oAuditRef == null){
			out.untab();
			out.println("};");
			out.untab();
			out.println("}");
			out.println();
			return;
		}
		Attribute [] oAttrs = oAuditRef.getAttributes();
		if(oAttrs == null){
			out.untab();
			out.println("};");
			out.untab();
			out.println("}");
			out.println();
			return;
		}
		StringBuffer sbCode = new StringBuffer(100);
		int i=0;
		for (; i<oAttrs.length;i++){
			Attribute attr = oAttrs[i];
			// Separators go before every element but the first, so three attributes yield "a,\n
			// b,\n c" with no trailing comma.
			if (i > 0){
				//for non first time
				sbCode.append(",\n			");
			}
			boolean isNullable = attr.isNullable();
			String stringNull = "null";
			String type = getJavaType(attr);
			// Nullable dates render the literal string "null" rather than calling getString() on a
			// null value.
			if("YDate".equals(type) || "YTime".equals(type)){
				//date
				if(isNullable){					
					sbCode.append("(").append("get").append(attr.getName()).append("()")
					.append(" == null ? ").append("\""+stringNull+"\"")
					.append(": ").append("get")
					.append(attr.getName()).append("().getString()")
					.append(")");
				}else{
					sbCode.append("get").append(attr.getName()).append("().getString()");
				}
			}
			else if("YTimestamp".equals(type)){
				if(isNullable){
					sbCode.append("(").append("get").append(attr.getName()).append("()")
					.append(" == null ? ").append("\""+stringNull+"\"")
					.append(": ").append("get")
					.append(attr.getName()).append("().getTimestampString(null)")
					.append(")");
				}else{
					sbCode.append("get").append(attr.getName()).append("().getTimestampString(null)");
				}
			}
			else{
				// These numeric types are passed through String.valueOf, so a null Long or Double
				// becomes "null" without a null check.
				if ("long".equals(type) || "double".equals(type) || 
						"Long".equals(type) || "Double".equals(type)){
					sbCode.append("String.valueOf(get").append(attr.getName()).append("() )");
				}else{
					if(isNullable){					
						sbCode.append("(").append("get").append(attr.getName()).append("()")
						.append(" == null ? ").append("\""+stringNull+"\"")
						.append(": ").append("get")
						.append(attr.getName()).append("()")
						.append(")");
					}else{
						sbCode.append("get").append(attr.getName()).append("()");
					}
				}
			} 
		}
		out.println(sbCode.toString());
		out.untab();
		out.println("};");
		out.untab();
		out.println("}");
		out.println();
	}
	
	private void generateIsAudited() {
		out.println("public boolean isAudited()	{");
		out.tab();
		out.println("return " + entity.isAuditRequired() + ";");
		out.untab();
		out.println("}");
		out.println();
	}
 
	private String getJavaType(Attribute a) {
		String javaType = a.getJavaType();
		// A YDate on an entity with no module is emitted as YTimestamp; every generated getter,
		// setter and audit reference uses this mapped type.
		if (  "YDate".equals(javaType) && YFCCommon.isVoid(entity.getModule()) ) {
			// This is an unmapped XML to YDate. Change the mapping here
			javaType = "YTimestamp";
		}
		return javaType;
	}

	private void generateLocalizedFieldsMap() {
		out.println("private Map localizedFieldsMap = new HashMap();");
	}

	private void generateGetForLocalizedAttribute(Attribute a) {
		String name = a.getName();
		a.getXMLType();
		String javaType = getJavaType(a);
		a.getVariableName();
		out.println("public	" + javaType + "	get"+name+"() {");
		out.tab();
		out.println(javaType+" localizedString = null;");
		out.println("if(!YFCCommon.isVoid(getDBContext().getDisplayLocalizedFieldInLocale())){");
		out.tab();
		
		// The locale lookup is generated only for entities with a localized child entity and a
		// single-column primary key, since the record is fetched by one key column; otherwise
		// localizedString stays null and the non-localized getter is used.
		if ( ! YFCCommon.isVoid(entity.getLocalizedChildEntity()) && entity.getPrimaryKey().length == 1 ) {		
			out.println("if (this.localizedFieldsMap.containsKey(getDBContext().getDisplayLocalizedFieldInLocale())){");
			out.tab();
			out.println(entity.getLocalizedChildEntity().getClassName()+ " oEntity= ("+entity.getLocalizedChildEntity().getClassName()+
					")this.localizedFieldsMap.get(getDBContext().getDisplayLocalizedFieldInLocale());");
			out.println("if(!YFCCommon.isVoid(oEntity)) {");
			out.tab();
			out.println("localizedString =("+javaType+")oEntity.get"+name+"();");
			out.untab();
			out.println("}");
			out.untab();
			out.println("} else {");
			out.tab();
			// The partition is pushed before the try and popped in finally, so the pool resolver
			// is restored even if the lookup throws.
			out.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\"getLocalizedRecord\");");
			out.println("try {");
			out.tab();
			out.println("if ( getResolvedPool() != null ) {");
			out.tab();
			out.println("getDBContext().getPoolResolver().addColonyPool(getResolvedPool());");
			out.untab();
			out.println("}");
			out.println(entity.getLocalizedChildEntity().getClassName()+ " oEntity= ("+entity.getLocalizedChildEntity().getClassName()+
					")YFCEntityLocaleUtil.getLocalizedRecord(getDBContext(), getLocaleDBHomeInstance()," +
							"\""+getPrimaryKeyColumn()+"\", getPrimaryKey(), getDBContext().getDisplayLocalizedFieldInLocale());");
			out.println("if(!YFCCommon.isVoid(oEntity)){");
			out.tab();
			out.println("localizedString =("+javaType+")oEntity.get"+name+"();");
			out.untab();
			out.println("}");
			// The fetched entity is cached per locale even when it is null, so a missing localized
			// record is not fetched again.
			out.println("localizedFieldsMap.put(getDBContext().getDisplayLocalizedFieldInLocale(), oEntity);");
			out.untab();
			out.println("} finally {");
			out.tab();
			out.println("getDBContext().getPoolResolver().popPartition(partitionId);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");
		
		// A null localized value falls back to getNonLocalized<name>(), which generateAttribute
		// emits for localized attributes.
		out.println("if(localizedString!=null)");
		out.tab();
		out.println("return localizedString;");
		out.untab();
		
		out.println("else");
		out.tab();
		out.println("return getNonLocalized"+name+"();");
		
		out.untab();
		out.untab();
		out.println("}");
	}

	private void generateAttribute(Attribute a){
		String name = a.getName();
		a.getXMLType();
		String javaType = getJavaType(a);
		String varName = a.getVariableName();
		HashMap customOverrideMap = null;
		if (a.isSupportsOverride() ) {
			customOverrideMap = a.getCustomOverrideMap();
		}

		out.println("protected	"+javaType+"	" + varName + " = "+a.getJavaInitValue()+ ";");
		if (a.isCompressionSupported()) {
			out.println("protected	SoftReference<" + javaType + ">	" + varName + "_decompressed = null;");
		}

		////////////////////////////////////////////////////////////
		// The [get name] method
		////////////////////////////////////////////////////////////
		if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get") ) {
			String interfaceName = ((CustomOverrideObject)customOverrideMap.get("get")).getTargetInterfaceName();
			out.println("public final	" + javaType + "	get" + name + "() {");
			out.tab();
			out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
			out.println("if(extImpl == null || DISABLE_EXTENSIONS) {");
			out.tab();
			out.println("return internalGet" + name + "();");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println("return extImpl.get" + name + "((" + entity.getClassName() +")this);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println("public final	" + javaType + "	internalGet" + name + "() {");
		} else if(a.isLocalized()) {
			out.println("public	" + javaType + "	getNonLocalized"+name+"() {");
		} else {
			out.println("public	" + javaType + "	get"+name+"() {");
		}


		out.tab();
		if ( ! a.isVirtual() ) {
			// Non-virtual attributes that are not yet loaded on an existing record trigger
			// loadRest() before access; new records skip this.
			out.println("if (!isNewRecord() && !loadedFlags.get("+a.getFlagId()+")){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");
		}
		
		if (a.isCompressionSupported()) {
			validateCompressionSettings(a);
			out.println(javaType + " decompressedVal = null;");
			// The decompressed value is held through a SoftReference, so it may be cleared under
			// memory pressure and is then recomputed from the stored compressed value.
			out.println("if (" + varName + "_decompressed != null) {");
			out.tab();
					out.println(" decompressedVal = " + varName + "_decompressed.get();");
			out.untab();
			out.println("}");
			out.println("if (decompressedVal == null) {");
			out.tab();
				out.println("decompressedVal = PLTCompressionHelper.decompress(\"" + entity.getTableCode() + "\", \"" + a.getColumnName() + "\", " + varName + ");");
				out.println(varName + "_decompressed = new SoftReference<" + javaType + ">(decompressedVal);");
			out.untab();
			out.println("}");
			out.println("return decompressedVal;");
		} else {
			out.println("return " + varName + ";");
		}
		
		out.untab();
		out.println("}");
		if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("set") ) {
			String interfaceName = ((CustomOverrideObject)customOverrideMap.get("set")).getTargetInterfaceName();
			out.println("public final	void	set"+name+"(" + javaType +"	aValue) {");
			out.tab();
			out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
			out.println("if(extImpl == null || DISABLE_EXTENSIONS) {");
			out.tab();
			out.println("internalSet" + name + "(aValue);");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println("extImpl.set" + name + "((" + entity.getClassName() +")this,aValue);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		
			out.println("public final	void	internalSet" + name + "(" + javaType +"	aValue) {");			
		} else {
			out.println("public	void	set"+name+"(" + javaType +"	aValue) {");
		}
		
		out.tab();
		if ( !a.isVirtual() ) {
			// The setter loads the rest of the record first so the old value compared and fired
			// below is the stored one.
			out.println("if (!isNewRecord() && !loadedFlags.get("+a.getFlagId()+")){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");
		}
		if (a.isCompressionSupported()) {
			// When compression is enabled every value is compressed; otherwise only values for
			// which forceCompression returns true are, and decompressedVal stays null for the
			// rest.
			if (a.isCompressionEnabled()) {
				out.println(javaType + " decompressedVal = aValue;");
				out.println("aValue = PLTCompressionHelper.compress(\"" + entity.getTableCode() + "\", \"" + a.getColumnName() + "\", aValue);");
			} else {
				out.println(javaType + " decompressedVal = null;");
				out.println("if(PLTCompressionHelper.forceCompression(aValue)) {");
				out.tab();
					out.println("decompressedVal = aValue;");
					out.println("aValue = PLTCompressionHelper.compress(\"" + entity.getTableCode() + "\", \"" + a.getColumnName() + "\", aValue);");
				out.untab();
				out.println("}");
			}
		}
		
		// Nullable String attributes use equalsForNullable instead of equals for change detection.
		if ( "String".equals(javaType) && a.isNullable() )
			out.println("if ( !equalsForNullable("+varName+",aValue)) {");	
		else
		out.println("if ( !equals("+varName+",aValue)) {");	
		out.tab();
		out.println(javaType+"	oldValue="+varName+";");	
		out.println(varName+"= aValue;");	
		// When this attribute is the colony reference, the new value is also recorded as the
		// pending colony assignment.
		if ( entity.getColonyMap() != null && entity.getColonyMap().getColonyReference() != null &&
				a.getName().equals( entity.getColonyMap().getColonyReference())) {
			out.println("newColonyRef = aValue;");
		}
		if (a.isCompressionSupported()) {
			// The cached decompressed copy is replaced, or cleared when no compression happened,
			// so the getter never returns a stale value.
			out.println(varName + "_decompressed = decompressedVal == null ? null : new SoftReference<" + javaType + ">(decompressedVal);");
		}
		// Virtual attributes are marked loaded but never marked dirty, so they are not written
		// back.
		if ( !  a.isVirtual() ) {
			out.println("flags.set("+a.getFlagId()+");");	
		}
		out.println("loadedFlags.set("+a.getFlagId()+");");	
		out.println("propertySupport.firePropertyChange("+getConstantName(a)+",oldValue,"+varName+");");

		//if dirty index attribute
		if(a.getSearchIndexNames()!=null){
			for(String indexName:a.getSearchIndexNames())
			{
			  out.println("dirtyIndexMap.put(\""+indexName+"\", Boolean.valueOf(true));");
			}
		}
		out.untab();	
		out.println("}");		
		
		// If this attribute has a case insensitive shadow attribute and automatic
		// shadow column management is supported, then set the value of that attribute to the 
		// lower-case equivalent
		if(!YFCObject.isVoid(a.getCaseInsensitiveAttribute())) {

			Attribute caseInsensitiveAttribute = a.getCaseInsensitiveAttribute();
			String sname = caseInsensitiveAttribute.getName();
			String primJavaType = getJavaType(caseInsensitiveAttribute);
			// This compares references, not contents; it holds only when getJavaType returns the
			// same String instance as the literal.
			if(primJavaType == "String") {
				out.println("if(DEFAULT_SHADOW_COLUMNS) {");
				out.tab();
				out.println("if(aValue == null) {");
				out.tab();
				out.println("set" + sname + "(null);");
				out.untab();
				out.println("} else {");
				out.tab();
				out.println("set" + sname + "(aValue.toLowerCase());");
				out.untab();
				out.println("}");		
				out.untab();
				out.println("}");		
			}
		}
		out.untab();
		out.println("}");

		out.println(2);
		
		 
		// Any YFCDate is converted to the attribute's own type by its time value; null is passed
		// on through a cast to the typed setter.
		if ( javaType.equals("YDate") || javaType.equals("YTimestamp") ) {
			out.println("public void set"+name+"(YFCDate aValue) {");
			out.tab();
			out.println("if ( aValue == null ) {");
			out.tab();
			out.println("set"+name+"(("+javaType+")aValue);");
			out.untab();
			out.println("}else {");
			out.tab();
			String defVal = "YDate.newDate(aValue.getTime())";
			if ( "YTimestamp".equals(javaType))
				defVal = "YTimestamp.newTimestamp(aValue.getTime())";
			out.println("set"+name+"("+defVal+");");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println(2);
		}
		
		//To Generate setXXX(java type primitive)
		if ("Long".equals(javaType) || "Double".equals(javaType)) {
			String primJavaType = GenUtils.lcaseFirst(javaType);
			out.println("public	void	set"+name+"(" + primJavaType +"	aValue) {");
			out.tab();
			out.println("set"+name+"(new " + javaType + "(aValue));");
			out.untab();
			out.println("}");
			out.println(2);
		}
		
		// Matches any casing of LockId; getLockid() is added only when the name is not spelled
		// exactly "Lockid", since the plain getter would already have that signature.
		if(a.getName().compareToIgnoreCase("LockId")==0) {
			out.println("void fireLockIdChange(long newValue) {");
			out.tab();
			out.println("propertySupport.firePropertyChange("+getConstantName(a)+","+varName+",newValue);");
			out.untab();
			out.println("}");
			out.println();
			
			if ( !a.getName().equals("Lockid") ) {
				out.println("public long getLockid() {");
				out.tab();
				out.println("return get"+name+"();");
				out.untab();
				out.println("}");
				out.println();
			}
		}
		
		if (a.isCompressionSupported()) {
			out.println("public final boolean is" + name + "CompressionEnabled() {");
			out.tab();
				out.println("return " + a.isCompressionEnabled() + ";");
			out.untab();
			out.println("}");
			out.println();
		}
	}
	
	private void validateCompressionSettings(Attribute a) {
		int size = a.getSize();
		// A non-positive size falls back to the size of the database data type; -1 means unknown
		// and gives no warning.
		if (size <= 0) {
			YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(a.getDataType());
			if (dt != null) {
				size = dt.getSize();
			} else {
				size = -1;
			}
		}
		// Only a known size below 500 gives a warning; generation continues either way.
		if (size > 0 && size < 500) {
			System.out.println("WARNING: CompressionSupported is set on " + entity.getTableName() + "." + a.getColumnName() + " but the column size of " + size + " is less than the default compresison threshold");
		}
	}
	
	private void generateConstructors() 	{
		out.println("public "+entity.getClassName() + "Base() {");
		out.tab();
		if(entity.isSearchIndexUsed()){
			// Every search index starts clean; the generated setters mark an index dirty when one
			// of its attributes changes.
			for(String indexName:entity.getSearchIndexSet()){
				out.println("dirtyIndexMap.put(\""+indexName+"\", Boolean.valueOf(false));");					
			}
		}
		out.untab();
		out.println("}");
		out.println ("");
		
	}
	
	private void generateColonyMethods() {
		if ( entity.getColonyMap() != null ) {
			ColonyMap map = entity.getColonyMap();
			Attribute refAttr = null;
			if ( map.getColonyReference() != null ) {
				refAttr = entity.getAttribute(map.getColonyReference());
				// A colony reference naming an attribute the entity lacks stops generation with a
				// YFCException.
				if ( refAttr == null ) {
					throw new YFCException("Unable to find colony reference "+map.getColonyReference());
				}
				
			}
			
			out.println();
			out.println("private String newColonyRef = null;");
			out.println("protected void setNewColonyAssignment(String colonyId) {");
			out.tab();
			out.println("this.newColonyRef = colonyId;");
			// Assigning a colony also sets the reference attribute, which through its setter sets
			// newColonyRef again.
			if ( refAttr != null ) {
				out.println("set"+refAttr.getName()+"(colonyId);");
			}
			out.untab();
			out.println("}");
			
			out.println("protected String getNewColonyAssignment() {");
			out.tab();
			out.println("return newColonyRef;");
			out.untab();
			out.println("}");
			
			out.println("protected void resetNewColonyAssignment() {");
			out.tab();
			out.println("newColonyRef = null;");
			out.untab();
			out.println("}");
			
			if ( refAttr != null) {
				out.println("public String getReferencedColonyId() {");
				out.tab();
				out.println("return get"+refAttr.getName()+"();");
				out.untab();
				out.println("}");
			}
		}
		if ( entity.isTrackUniqueKeys() ) {
			out.println("boolean allowDuplicateIds = false;");
			out.println("public void setAllowDuplicateIds(boolean b) {");
			out.tab();
			out.println("this.allowDuplicateIds = b;");
			out.untab();
			out.println("}");
		}
	}
	
	protected void generateDataSecurityParentAccessor(Entity entity) {
		out.println("public YFCEntity getParentDataSecurityEntity(String relationshipName) {");
		out.tab();     
		for(Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip)i.next();
			if(rs.isVirtual()) continue;
			// Only relationships where this entity is the child are considered
			if( ! isChild(entity, rs)) {
				continue;
			}
			
			// m-m relationships cannot be used for data security
			if( rs instanceof ManyToManyRelationShip) {
				if ( rs.getUsedForDataSecurity()) {
					throw new YFCException("Invalid use of UsedForDataSecurity attribute on relationship: " + rs.getName());
				}
				continue;
			}
			
			if( rs.getUsedForDataSecurity()) {
				out.println("if ( \"" + rs.getName() + "\".equals(relationshipName)) {");
				out.tab();
				out.println("return get" + rs.getName() + "();");
				out.untab();
				out.println("}");
			}
		}
		// Relationship names not matched above yield null.
		out.println("return null;");
		out.untab();
		out.println("}");     
	}
}
