package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * Entity Class Generator
 * 
 */
public class EntityClassGenerator extends EntityGenerator {

	private static YFCLogCategory cat = YFCLogCategory.instance(EntityClassGenerator.class);

	static final String MODIFY_USER_ID = "ModifyUserId";
	static final String MODIFY_PROG_ID = "ModifyProgId";
	static final String CREATE_USER_ID = "CreateUserId";
	static final String CREATE_PROG_ID = "CreateProgId";
	static final String CREATE_TS = "CreateTS";
	static final String MODIFY_TS = "ModifyTS";

	EntityRepository entityRepository = null;

	Entity entity = null;
	Entity superclassEntity =  null;

	public EntityClassGenerator(EntityRepository gen, Entity anEntity) {
		super(gen);
		this.entityRepository = gen;
		this.entity = anEntity;

		// The superclass entity is read once here and decides the generated base class in
		// generate().
		superclassEntity = entity.getSuperclassEntity();
	}


	/*
	 * Each Entity is generated into a java/class.
	 */

	public void generate() throws IOException {


		try {
			boolean isHistory = false;

			String superClass = null;

			if (this.superclassEntity == null)
				superClass = entityRepository.getEntitySuperClass();
			else
				superClass = this.superclassEntity.getClassName();

			List<String> interfaceList = new ArrayList<String>();
			interfaceList.add("Cloneable");
			interfaceList.add("com.pelmevel.shared.dbbean.I" + entity.getClassName());
			interfaceList.add("IObjectSize");

			// Only entities whose colony map has a colony reference implement YFCColonyReference.
			if (entity.getColonyMap() != null && entity.getColonyMap().getColonyReference() != null)
				interfaceList.add("com.pelmevel.yfc.dblayer.YFCColonyReference");
			

			if(YFCLogManager.verboseEnabled)
				cat.debug("Generating " + entity.getClassName() + "Base");

			
			
			// With no superclass entity and no repository default, the base class extends
			// YFCEntity.
			superClass = (superClass == null) ? "YFCEntity" : superClass;
			// The generated class is named after the entity class name with "Base" appended.
			startJavaClass(entity.getClassName()+ "Base", superClass, interfaceList.toArray(new String[interfaceList.size()]), isHistory);
		
			out.tab();
			
			out.println("public static  String getTableCode() { return \"" + entity.getTableCode() + "\"; }");
			out.println("public String getTableName() { return \"" + entity.getTableName() + "\"; }");
			// The generated flag is true only when YFCEntity.bUnsetDBHKFields is set and the
			// per-table property "yfs.unset.dbhk.fields.<table code>" is not false; the property
			// defaults to true.
			out.println("private final static boolean bUnsetDBHKFieldsForTable = YFCEntity.bUnsetDBHKFields && Manager.getBooleanProperty(\"yfs\", \"yfs.unset.dbhk.fields."+entity.getTableCode()+"\", true);");
			out.println("boolean updateInProgress = false;");
			out.println("boolean updateHangoffInProgress = false;");



			generateConstants();

			if (entity.isSearchIndexUsed()) {
				out.println("private HashMap<String, Boolean> dirtyIndexMap = new HashMap<String, Boolean>();");
			}

			out.println("public String  getEntityMetaName() { return \"" + entity.getName() + "\";}");
			out.println("public String  getEntityClassName() { return \"" + entity.getPrefix() + entity.getName() + "\";}");
			generateDBHomeInstance();
			if (!YFCCommon.isVoid(entity.getLocalizedChildEntity())) {
				generateLocalDBHomeInstance();
			}
			generateConstructors();
			generateFlags();
			generateCreate();
			generateAttributeMap();

			if (entity.hasCustomMethods()) {
				generateCustomInterface(null);
				generateProxyImplementation();
			}
			boolean primaryKeyMethodGenerated = false;
			Attribute[] pkAttrs = entity.getPrimaryKeyAttributes();
			// More than one key attribute produces the compound-key methods. A single key is
			// handled per attribute in the loop below.
			if(pkAttrs.length > 1) {
				generateGetCompoundPrimaryKey(pkAttrs);
				primaryKeyMethodGenerated = true;
			}
			
		boolean isLocalizedFieldsMapGenerated = false;		
			for (Iterator i = entity.attributeIterator(); i.hasNext();) {
				Attribute a = (Attribute) i.next();

            if(a.isLocalized()){
				// The localized fields map is emitted once, just before the first localized
				// attribute, and only if the entity has such an attribute.
				if (!isLocalizedFieldsMapGenerated) {
					generateLocalizedFieldsMap();
					isLocalizedFieldsMapGenerated = true;
				}
				generateGetForLocalizedAttribute(a);

			}

				generateAttribute(a);

				// A single-column key is matched by attribute name, so getPrimaryKey is emitted
				// when that attribute is reached.
				String[] pks = entity.getPrimaryKey();
				if (pks.length == 1 && pks[0].equals(a.getName())) {
					generateGetPrimaryKey(a);
					primaryKeyMethodGenerated = true;
				}

			}

			// A view with no matching key still gets a getPrimaryKey method that returns null, so
			// it does not fail the check below.
			if (entity.isView()) {
				if (!primaryKeyMethodGenerated) {
					generateGetPrimaryKey(null);
					primaryKeyMethodGenerated = true;
				}
			}
			// Every table entity must produce a key method; otherwise generation stops with the
			// entity name attached to the error.
			if (!primaryKeyMethodGenerated) {
				YFCException ex = new YFCException("Primary key is not specified or incorrect for Entity : " + entity.getName());
				ex.setAttribute("Entity", entity.getName());
				throw ex;
			}

            generateColonyMethods();

			for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
				RelationShip rs = (RelationShip) i.next();
				// Virtual relationships are skipped and generate no accessor code.
				if (rs.isVirtual())
					continue;
				generateRelationShip(rs);
			}

			generateDataSecurityParentAccessor(entity);
			generateLockingEntityAccessor(entity);
			generateExtendedElementXMLMethods();
			generateSetDBContextRecursive();
			generateSetAttributeXML();
			generateSetAttributeExtendedXML();
			generateSetAttribute();
			generateSetUniqueAttributes();
			// Views get no equals, hashCode, update, insert, delete, audit, purge or restore code.
			if (!entity.isView()) {
				generateEquals();
				generateEqualsForBean();
				generateHashCode();
			}
			generateGetXML();
			generateReadXML();
			if (entity.isGenerateObjectApi()) {
				generateSetAttributeBean();
				generateGetAttributeBean();
			}
			if (entity.isGenerateObjectApi()) {
				generateSetBean();
				generateGetBean();
			}
			generateRelationShipReadXMLMethods();
			generateRelationShipSetBeanMethods();
			generateGetSetAttrForXMLName();
			generateGetAttributeType();
			generateRecordFilter();
			generateClone();
			if (!entity.isView()) {
				generateUpdate();
				generateInsert();
				generateDelete();

				generateDeleteValidate();
				generateAuditCode();
				generatePurgeCode();
				generateRestoreCode();
				generateHasHangoffChanged();
			}
			generateisHistory();
			generateLoadRest();
			generateStringInterns() ;
			generateBatchUpdates();
			generateMethodsForQueryGroup();
			generateGetObjectSize();
            generateCacheDBHKFieldsMethods();
			generateForSearchIndex();
			generateGetEnterpriseColValue();

			// This closing brace ends the class opened by startJavaClass, and the stream is closed
			// after it.
			getToolStream().println("}");

			getToolStream().close();

		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}

	}

	protected void generateExtendedElementXMLMethods(){
		out.println();
		out.println("private YFCElement aExtnDataElement = null ; ");
		out.println();	
		// The extension element is imported into a new document so the stored copy is separate
		// from the incoming element's document.
		out.println("private void readExtnDataElement(YFCElement element) {");
		out.tab();
			out.println("if ( element == null){");
			out.tab();
				out.println("return;");
			out.untab();
			out.println("}");

			out.println("YFCElement extnElement = element.getChildElement(\"ExtnDataElement\");");
			out.println("if ( extnElement != null  ) {");
			out.tab();
				out.println("YFCDocument aDoc = YFCDocument.createDocument();");
				out.println("YFCElement aElm = (YFCElement)aDoc.importNode(extnElement, true);");
				out.println("this.aExtnDataElement = aElm;");
			out.untab();
			out.println("}");
		out.untab();
		out.println("}");
		out.println();	
		out.println("private YFCElement getExtnDataElement() {");
		out.tab();
			out.println("return aExtnDataElement;");
		out.untab();
		out.println("}");
		out.println();

	}

	private void generateDBHomeInstance() {
		out.println(1);
		out.println("@Override");
		out.println("public " + entity.getClassName() + "DBHome getDBHomeInstance() {");
		out.tab();
		out.println("return " + entity.getClassName() + "DBHome.getInstance();");
		out.untab();
		out.println("}");
	}

	/**
	 * This is called only when a localized child entity exists, and the check is repeated here.
	 */
	private void generateLocalDBHomeInstance() {
		Entity childEntity = entity.getLocalizedChildEntity();
		if (!YFCCommon.isVoid(childEntity)) {
			String childEntityName = childEntity.getClassName();

			out.println(1);
			out.println("public YFCEntityDBHome getLocaleDBHomeInstance() {");
			out.tab();
			out.println("return (YFCEntityDBHome)" + childEntityName + "DBHome.getInstance();");
			out.untab();
			out.println("}");
		}
	}


	private void  generateStringInterns ()
	  {
		  
                entity.getClassName();
		out.println("public void internStrings()\t {");
		out.tab();		
		for(Iterator i = entity.attributeIterator(); i.hasNext();)
		{
			Attribute col = (Attribute) i.next();
			String type = col.getJavaType();
			String varName = col.getVariableName();
			// Audit user and program ids are always interned. Other strings are interned only when
			// their length is at most internThreshold, a field the generated code refers to.
			if (type.equalsIgnoreCase("STRING") ) {
				// audit user/program ids are always interned, other strings only up to the threshold
				if (("createuserid".equalsIgnoreCase(col.getName())) || ("modifyuserid".equalsIgnoreCase(col.getName())) 
						|| ("createprogid".equalsIgnoreCase(col.getName())) || ("modifyprogid".equalsIgnoreCase(col.getName()))
							) {
					out.println("if ( "+varName +" != null ) {");
					out.tab();		
					
					out.println(""+varName+" = "+varName+".intern();");
					out.untab();		
					out.println("}");
				} else { 
				out.println("if ( "+varName +" != null && " + varName + ".length()<= internThreshold) {");
				out.tab();		
				
				out.println(""+varName+" = "+varName+".intern();");
				out.untab();		
				out.println("}");
				}
			}
		}
		out.untab();	
		out.println("}");
	
	}

	/**
	 * The generated record filter passes the object through unchanged.
	 */
	private void generateRecordFilter() {
		String className = entity.getClassName();
		out.println("public " + entity.getClassName() + " applyRecordFilter(YFCDBContext yfcdbcontext, " + className + " anObject) {");
		out.tab();

		out.println("return anObject;");

		out.untab();
		out.println("}");

		out.println(2);
	}

	/**
	 * The constant name depends only on the attribute name, so two attribute names that differ
	 * only in case would give the same constant.
	 */
	private String getConstantName(Attribute a) {
		return a.getName().toUpperCase();
	}

	private String getEntityXMLName() {
		return entity.getName().toUpperCase() + "_XMLNAME";
	}


	private void generateEPConstants() {
		String name = entity.getPrefix() + entity.getName();
		String[] ep = { "DELETE", "DELETE_RECURSIVE", "GET_XML", "INSERT", "INSERT_NO_KEY_GEN", "PURGE", "READ_XML", "SET_ATTRIBUTES",  "GET_ATTRIBUTES" , "UPDATE", "UPDATE_RECURSIVE",
				"VALIDATE_DELETE" , "SET_BEAN", "GET_BEAN"};
		for (int i = 0; i < ep.length; i++) {
			// Each entry point produces a before/after pair. For prefix "YFS", name "Order" and
			// "DELETE", this gives EP_BEFORE_DELETE = "dbclasses.YFSOrder.BEFORE_DELETE".
			out.println("public static final String EP_BEFORE_" + ep[i] + " = \"dbclasses." + name + ".BEFORE_" + ep[i] + "\";");
			out.println("public static final String EP_AFTER_" + ep[i] + " = \"dbclasses." + name + ".AFTER_" + ep[i] + "\";");
		}

	}

	protected void generateConstants() {

		out.println("public static final String " + getEntityXMLName() + " = \"" + entity.getXMLName() + "\";");
		out.println();

		generateEPConstants();

		out.println();
		for (Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			String ucaseName = a.getName();
			ucaseName = ucaseName.toUpperCase();
			String xmlName = a.getXMLName();
			// Extended attributes get an "Extn_" prefix on their XML name; the audit code later
			// relies on this five-character prefix.
			if(a.isExtended()){
				xmlName = "Extn_"	+ a.getXMLName();
			}

			// Each constant is named after the upper-cased attribute name and holds its XML name.
			// For example, attribute OrderNo gives ORDERNO.
			out.println("public static final String " + getConstantName(a) + " = \"" + xmlName + "\";");
		}
		out.println(2);
	}

	/*
	 * Depending on one or more fields as the primary key, generate one or more getPrimaryKey functions
	 * 
	 * getPrimaryKey -> return a string representation of the primary key
	 * 
	 * getCompoundPrimaryKey -> For compound entities, returns a list of attributes that defines the primary key.
	 * 
	 * getCompoundPrimaryKeyType -> For compound entities, returns the type of each attribute making up a primary key.
	 * 
	 */

	private void generateGetPrimaryKey(Attribute a) {

		out.println("public String getPrimaryKey() {");
		out.tab();
		// A null attribute comes from views that have no single key column; their getPrimaryKey
		// returns null.
		if (a == null) {
			out.println("return null;");
		} else {
			// Persisted records may be partially loaded, so the rest of the row is fetched before
			// the key field is read.
			out.println("if (!isNewRecord() && !loadedFlags.get(" + a.getFlagId() + ")){ ");
			out.tab();
			out.println("loadRest();");

			out.untab();
			out.println("}");

			if (a.getJavaType().equals("String")) {
				out.println("return " + a.getVariableName() + ";");
			} else {
				out.println("return String.valueOf(" + a.getVariableName() + ");");
			}
		}
		out.untab();
		out.println("}");

		
		// getPrimaryKeyAsLong is emitted only for non-String keys, and it returns the key in its
		// own Java type rather than as a string.
		if(a!=null && !a.getJavaType().equals("String")) {
			out.println("public " + a.getJavaType() + " getPrimaryKeyAsLong() {");
			out.tab();
			out.println("if (!isNewRecord() && !loadedFlags.get(" + a.getFlagId() + ")){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");
			out.println("return " + a.getVariableName() + ";");
			out.untab();
			out.println("}");
		}
		

	
		// Single-key and view classes get null compound-key methods, mirroring the null
		// getPrimaryKey emitted for compound keys.
		out.println("public Object[] getCompoundPrimaryKey() {");
		out.tab();
		out.println("return null;");
		out.untab();
		out.println("}");

		out.println("public String[] getCompoundPrimaryKeyType() {");
		out.tab();
		out.println("return null;");
		out.untab();
		out.println("}");

	}

	private void generateGetCompoundPrimaryKey(Attribute[] a) {

		out.println("public Object[] getCompoundPrimaryKey() {");
		out.tab();
		if (a == null) {
			out.println("return null;");
		} else {

			StringBuffer loadedFlags = new StringBuffer();
			for (int i = 0; i < a.length; i++) {
				loadedFlags.append(((i != 0) ? " && " : "") + "!loadedFlags.get(" + a[i].getFlagId() +")");
			}

			// The key conditions are joined with &&, so the generated code calls loadRest only
			// when the record is not new and every key attribute is still unloaded. For keys with
			// flag ids 3 and 7, this emits "!loadedFlags.get(3) && !loadedFlags.get(7)".
			out.println("if (!isNewRecord() && " + loadedFlags + "){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");

			// Array positions follow the order of the attributes in the primary key, and the type
			// array below uses the same order.
			out.println("Object[] primaryKeys = new Object[" + a.length + "];");
			for (int i = 0; i < a.length; i++) {
				out.println("primaryKeys[" + i + "] = " + a[i].getVariableName() + ";");
			}
		}
		out.println("return primaryKeys;");
		out.untab();
		out.println("}");

		out.println("public String[] getCompoundPrimaryKeyType() {");
		out.tab();
		out.println("String[] type = new String[" + a.length + "];");
		for (int i = 0; i < a.length; i++) {
			out.println("type[" + i + "] = \"" + a[i].getJavaType() + "\";");
		}
		out.println("return type;");
		out.untab();
		out.println("}");


		// Compound-key classes still get getPrimaryKey, returning null, so every generated class
		// has the same set of key methods.
		out.println("public String getPrimaryKey() {");
		out.tab();
		out.println("return null;");
		out.untab();
		out.println("}");

	}

	private void generateLoadRest() {
		out.println("protected void loadRest() {");
		out.tab();
		out.println("" + entity.getClassName() + "DBHome.getInstance().loadRest(this);");
		out.untab();
		out.println("}");
	}

	private void createMyAudit() {
		
		out.println();
		out.println("public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr)\t{");
		out.tab();

		out.println("String name = \"Name\";");
		out.println("String dataType = \"DataType\";");
		out.println("String value = \"Value\";");
		out.println("String elementName = sElementName; // PMD related changes...");
		out.println("String [] sAuditedAttr = null;");
		// The full audited set is read first so the loop below can filter the changed attributes
		// against it.
		out.println("Set cFullAuditedAttr = getAuditXMLAttributeNames();");
		out.println("if(bAuditAllAttr)\t{");
		out.tab();
		out.println("Set cAuditedAttr = cFullAuditedAttr;");
		out.println("sAuditedAttr = new String[cAuditedAttr.size()];");
		out.println("cAuditedAttr.toArray(sAuditedAttr);");
		out.untab();
		out.println("}\telse\t{");
		out.tab();
		out.println("Set cAuditedAttr = getChangedAttributesForAudit(AUDIT_CHECKPOINT);");
		out.println("sAuditedAttr = new String[cAuditedAttr.size()];");
		out.println("cAuditedAttr.toArray(sAuditedAttr);");
		out.untab();
		out.println("}");

		// A null or empty element name falls back to "AuditDetail".
		out.println("if(YFCCommon.isVoid(elementName) )\t{");
		out.tab();
		out.println("elementName = \"AuditDetail\";");
		out.untab();
		out.println("}");

		out.println();

		out.println("YFCElement eAuditDetail = doc.createElement(elementName);");
		out.println("eAuditDetail.setAttribute(\"AuditType\"," + getEntityXMLName() + ");");
		// When there is nothing to audit, the element is returned with only its AuditType set and
		// no IDs or Attributes children.
		out.println("if(sAuditedAttr == null || sAuditedAttr.length == 0)\t{");
		out.tab();
		out.println("return eAuditDetail;");
		out.untab();
		out.println("}");
		out.println("YFCElement ids = eAuditDetail.createChild(\"IDs\");");
		out.println("YFCElement id = null;");

		// Only the first unique index is used to identify the record; the loop breaks after
		// emitting its columns.
		boolean uniqueIndexFound = false;
		List l1 = entity.indices;
		Iterator indexIterator = l1.iterator();
		while (indexIterator.hasNext()) {
			Index id = (Index) indexIterator.next();
			if (!id.isUnique())
				continue;
			Attribute[] aIndex = id.getAttributes();
			for (int i = 0; i < aIndex.length; i++) {
				out.println("id = ids.createChild(\"ID\");");
				out.println("id.setAttribute(name, " + getConstantName(aIndex[i]) + ");");
				out.println("id.setAttribute(value, String.valueOf(getValue(" + getConstantName(aIndex[i]) + ") ) );");
				out.println("id.setAttribute(dataType,getAttributeType(" + getConstantName(aIndex[i]) + ").toString());");
			}
			uniqueIndexFound = true;
			break;
		}
		// If the entity has no unique index, the record is identified by its primary key columns
		// instead, using their XML names directly.
		if (!uniqueIndexFound) {
			// no unique index: identify the record by its primary key
			String[] sPrimary = entity.getPrimaryKey();
			for (int i = 0; i < sPrimary.length; i++) {
				String pXMLName = entity.getAttribute(sPrimary[i]).getXMLName();
				out.println("id = ids.createChild(\"ID\");");
				out.println("id.setAttribute(name, \"" + pXMLName + "\");");
				out.println("id.setAttribute(value, String.valueOf(getValue(\"" + pXMLName + "\") ) );");
				out.println("id.setAttribute(dataType,getAttributeType(\"" + pXMLName + "\").toString());");
			}
		}

		out.println("YFCElement attributes = eAuditDetail.createChild(\"Attributes\");");
		out.println("for(int i = 0; i < sAuditedAttr.length; i++ )\t{");
		out.tab();
		out.println("String sAttr = sAuditedAttr[i];");
		// Changed attributes that are not in the full audited set are skipped, so a non-audited
		// field that changed never appears in the audit element.
		out.println("if(!cFullAuditedAttr.contains(sAttr)) continue;");
		out.println("YFCElement attribute = attributes.createChild(\"Attribute\");");
		out.println("Object sOldVal = getOldValue(AUDIT_CHECKPOINT, sAttr);");
		out.println("if(sOldVal != null){");
		out.tab();
		out.println("attribute.setAttribute(\"OldValue\", String.valueOf(sOldVal) );");
		out.untab();
		out.println("}");
		out.println("attribute.setAttribute(\"NewValue\",String.valueOf(getValue(sAttr) ) );");
		out.println("if(!YFCCommon.isVoid(sModificationType)){");
		out.tab();
		out.println("attribute.setAttribute(\"ModificationType\", sModificationType);");
		out.untab();
		out.println("}");
		out.println("attribute.setAttribute(\"DataType\",getAttributeType(sAttr).toString());");
		out.println("if(sAttr.startsWith(\"Extn\"))\t{");
		out.tab();
		// Extended attributes carry the "Extn_" prefix added in generateConstants, which is five
		// characters, so this strips it before the name is written and marks the attribute as
		// extended. For example, "Extn_Color" becomes "Color" with Extended="Y".
		out.println("sAttr = sAttr.substring(5);");
		out.println("attribute.setAttribute(\"Extended\",\"Y\");");
		out.untab();
		out.println("}");
		out.println("attribute.setAttribute(\"Name\",sAttr);");
		out.untab();
		out.println("}");
		out.println("return eAuditDetail;");
		out.untab();
		out.println("}");
		out.println("public Set getChangedAttributesForAudit(String sCheckPointId)\t{");
		out.tab();
		out.println("return getChangedAttributes(sCheckPointId);");
		out.untab();
		out.println("}");
	
	}

	

}
