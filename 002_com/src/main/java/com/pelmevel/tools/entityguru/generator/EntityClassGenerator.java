/*
 * Writes the Java source of an entity's <ClassName>Base class from the Entity model held in an
 * EntityRepository, and also writes a source file for each custom extension interface the entity
 * declares. generate() is the single driver. It picks the superclass and interfaces, opens the
 * class, and calls the generate* helpers in a fixed order; each helper prints members into the
 * shared stream out, and then the closing brace is written and the stream closed. The helpers
 * share the fields entity, superclassEntity and entityRepository, and they emit members that the
 * other helpers' output relies on, such as the flags and loadedFlags bit sets, the attribute
 * constants, dirtyIndexMap and newColonyRef. Relationship helpers branch on whether entity is the
 * parent or the child side of each RelationShip, and most model errors are rethrown as
 * YFCException tagged with the table name.
 */
package com.pelmevel.tools.entityguru.generator;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.pelmevel.tools.util.DeferredToolStream;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.tools.util.ToolStream;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/*
 * Entity Class Generator
 * 
 */
public class EntityClassGenerator extends EntityGenerator {

	/**
	 * Logger used only for the verbose-mode debug line that generate() writes before opening the
	 * class.
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(EntityClassGenerator.class);

	/**
	 * Attribute names of the six housekeeping columns; generateUnsetDBHKFields looks up the same
	 * names as string literals when it resets them.
	 */
	static final String MODIFY_USER_ID = "ModifyUserId";
	static final String MODIFY_PROG_ID = "ModifyProgId";
	static final String CREATE_USER_ID = "CreateUserId";
	static final String CREATE_PROG_ID = "CreateProgId";
	static final String CREATE_TS = "CreateTS";
	static final String MODIFY_TS = "ModifyTS";

	//the entity repository
	EntityRepository entityRepository = null;

	//the entity being generated
	Entity entity = null;
	/**
	 * Superclass entity, cached once in the constructor. When it is null, the Base class extends
	 * the repository's configured superclass. When it is set, copyFrom and the child-side readXML
	 * helpers take the superclass Base type and cast it, and clone drops its try/catch.
	 */
	Entity superclassEntity =  null;

	/**
	 * Keeps the repository, which is used to look up related entities by name, and the entity to
	 * generate; superclassEntity is resolved here and read by several helpers later.
	 */
	public EntityClassGenerator(EntityRepository gen, Entity anEntity) {
		super(gen);
		this.entityRepository = gen;
		this.entity = anEntity;

		superclassEntity = entity.getSuperclassEntity();
	}


	/*
	 * Each Entity is generated into a java/class.
	 */

	public void generate() throws IOException {


		// Any failure below is rethrown as a YFCException that carries the table name, including
		// the missing primary key error raised further down.
		try {
			// Always false in this generator; it is only forwarded to startJavaClass.
			boolean isHistory = false;

			String superClass = null;

			// A top-level entity extends the repository's configured superclass, while a subclass
			// entity extends the class of its superclass entity.
			if (this.superclassEntity == null)
				superClass = entityRepository.getEntitySuperClass();
			else
				superClass = this.superclassEntity.getClassName();

			// Every generated Base class is Cloneable, implements the I<ClassName> interface named
			// after the entity class, and implements IObjectSize, whose getObjectSize is emitted
			// by generateGetObjectSize near the end.
			List<String> interfaceList = new ArrayList<String>();
			interfaceList.add("Cloneable");
			interfaceList.add("com.pelmevel.shared.dbbean.I" + entity.getClassName());
			interfaceList.add("IObjectSize");

			// The colony reference interface is added only when the colony map names a reference
			// attribute, which is the same condition under which generateColonyMethods emits
			// getReferencedColonyId.
			if (entity.getColonyMap() != null && entity.getColonyMap().getColonyReference() != null)
				interfaceList.add("com.pelmevel.yfc.dblayer.YFCColonyReference");
			

			if(YFCLogManager.verboseEnabled)
				cat.debug("Generating " + entity.getClassName() + "Base");

			
			
			// Falls back to YFCEntity when the repository configures no superclass. The generated
			// class name gets a Base suffix, so entity class Order yields OrderBase.
			superClass = (superClass == null) ? "YFCEntity" : superClass;
			startJavaClass(entity.getClassName()+ "Base", superClass, interfaceList.toArray(new String[interfaceList.size()]), isHistory);
		
			out.tab();
			
			out.println("public static  String getTableCode() { return \"" + entity.getTableCode() + "\"; }");
			out.println("public String getTableName() { return \"" + entity.getTableName() + "\"; }");
			// Emits a per-table switch: the global bUnsetDBHKFields flag ANDed with a boolean
			// property whose key ends in the table code and defaults to true. unsetDBHKFields and
			// loadRestIfDBHKFieldsNotSet both test this switch.
			out.println("private final static boolean bUnsetDBHKFieldsForTable = YFCEntity.bUnsetDBHKFields && Manager.getBooleanProperty(\"yfs\", \"yfs.unset.dbhk.fields."+entity.getTableCode()+"\", true);");
			// updateInProgress is copied into base copies by getBaseCopy; both flags are plain
			// instance fields of the generated class.
			out.println("boolean updateInProgress = false;");
			out.println("boolean updateHangoffInProgress = false;");



			// The attribute XML-name constants emitted here are what almost every later generated
			// method uses to refer to an attribute.
			generateConstants();

			// dirtyIndexMap exists only for entities that use a search index, and the constructor
			// seeds it under the same test. Setters and add methods write to it whenever an
			// attribute or relationship carries search index names.
			if (entity.isSearchIndexUsed()) {
				out.println("private HashMap<String, Boolean> dirtyIndexMap = new HashMap<String, Boolean>();");
			}

			// getEntityClassName joins prefix and name, e.g. prefix Y and name Order give YOrder;
			// the same pair names the extension point constants.
			out.println("public String  getEntityMetaName() { return \"" + entity.getName() + "\";}");
			out.println("public String  getEntityClassName() { return \"" + entity.getPrefix() + entity.getName() + "\";}");
			// A localized child entity needs a second DB home accessor, which the localized
			// getters use to fetch per-locale records.
			generateDBHomeInstance();
			if (!YFCCommon.isVoid(entity.getLocalizedChildEntity())) {
				generateLocalDBHomeInstance();
			}
			generateConstructors();
			generateFlags();
			generateCreate();
			generateAttributeMap();

			// For custom methods, the separate interface source files are written first, which
			// also fills customInterfaceMap. After that come the lazy implementation accessors and
			// the delegating method bodies inside this class.
			if (entity.hasCustomMethods()) {
				generateCustomInterface(null);
				generateProxyImplementation();
			}
			// A compound key gets getCompoundPrimaryKey now. A single-column key is handled when
			// its attribute is reached in the loop below, and the flag records that some key
			// accessor was written.
			boolean primaryKeyMethodGenerated = false;
			Attribute[] pkAttrs = entity.getPrimaryKeyAttributes();
			if(pkAttrs.length > 1) {
				generateGetCompoundPrimaryKey(pkAttrs);
				primaryKeyMethodGenerated = true;
			}
			
		// The localized-field cache map is declared once, just before the first localized getter,
		// so that every localized getter shares the same map.
		boolean isLocalizedFieldsMapGenerated = false;		
			for (Iterator i = entity.attributeIterator(); i.hasNext();) {
				Attribute a = (Attribute) i.next();

            // A localized attribute gets a public get<Name> that consults the locale record;
            // generateAttribute then names the plain getter getNonLocalized<Name> for that
            // attribute.
            if(a.isLocalized()){
				if (!isLocalizedFieldsMapGenerated) {
					generateLocalizedFieldsMap();
					isLocalizedFieldsMapGenerated = true;
				}
				generateGetForLocalizedAttribute(a);

			}

				generateAttribute(a);

				// Only a single-column key whose name equals this attribute's name produces
				// getPrimaryKey; for example, key {OrderKey} matches the attribute OrderKey.
				String[] pks = entity.getPrimaryKey();
				if (pks.length == 1 && pks[0].equals(a.getName())) {
					generateGetPrimaryKey(a);
					primaryKeyMethodGenerated = true;
				}

			}

			// Views may have no key; they receive a getPrimaryKey that returns null instead of
			// failing generation.
			if (entity.isView()) {
				if (!primaryKeyMethodGenerated) {
					generateGetPrimaryKey(null);
					primaryKeyMethodGenerated = true;
				}
			}
			// A table with no usable key fails generation. For example, a single key name that
			// matches no attribute leaves the flag false.
			if (!primaryKeyMethodGenerated) {
				YFCException ex = new YFCException("Primary key is not specified or incorrect for Entity : " + entity.getName());
				ex.setAttribute("Entity", entity.getName());
				throw ex;
			}

            // Emits newColonyRef and its accessors when the entity has a colony map, plus
            // allowDuplicateIds when the entity tracks unique keys.
            generateColonyMethods();

			// Virtual relationships get no accessors here.
			for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
				RelationShip rs = (RelationShip) i.next();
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
			// Equality and hashing are keyed on primary and unique keys, so views get neither.
			if (!entity.isView()) {
				generateEquals();
				generateEqualsForBean();
				generateHashCode();
			}
			generateGetXML();
			generateReadXML();
			// The bean-based setAttributes/getAttributes and setBean/getBean pairs exist only for
			// entities with the object API.
			if (entity.isGenerateObjectApi()) {
				generateSetAttributeBean();
				generateGetAttributeBean();
			}
			if (entity.isGenerateObjectApi()) {
				generateSetBean();
				generateGetBean();
			}
			// These helpers must be written because basicReadXML and basicSetBean, emitted above,
			// call them by name.
			generateRelationShipReadXMLMethods();
			generateRelationShipSetBeanMethods();
			generateGetSetAttrForXMLName();
			generateGetAttributeType();
			generateRecordFilter();
			generateClone();
			// Persistence, delete validation, audit, purge, restore and hangoff-change methods are
			// emitted only for tables.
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

			// Closes the class body that startJavaClass opened, then closes the stream.
			getToolStream().println("}");

			getToolStream().close();

		} catch (Exception e) {
			// Wraps the cause and records the table name under the key 'ErrorGeneratingFor ',
			// trailing space included.
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorGeneratingFor ", entity.getTableName());
			throw yex;
		}

	}

	/**
	 * Emits a field and a reader for an optional ExtnDataElement child. The reader imports a deep
	 * copy into a new document, so the entity keeps its own detached copy of the element.
	 * basicReadXML calls the reader last, and getXML imports the stored element back into its
	 * output.
	 */
	protected void generateExtendedElementXMLMethods(){
		out.println();
		out.println("private YFCElement aExtnDataElement = null ; ");
		out.println();	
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

	/**
	 * Emits an override that returns the entity's DB home singleton, typed as <ClassName>DBHome.
	 */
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
	 * Checks the localized child again, then emits getLocaleDBHomeInstance, which returns that
	 * child's DB home cast to YFCEntityDBHome.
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


	/**
	 * Emits internStrings, which replaces string fields with their interned copies. The type test
	 * ignores case, and the four audit id columns are matched by name, also ignoring case.
	 * internThreshold is resolved in the generated class's hierarchy.
	 */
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
				// Example: with an internThreshold of 40, a 12-character value is interned and a
				// 41-character value is left as it is.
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
	 * Emits applyRecordFilter as an identity function: the object passed in is returned unchanged.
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
	 * The constant name is the attribute name in upper case, e.g. OrderNo becomes ORDERNO. The
	 * constant's value is the XML name written by generateConstants.
	 */
	private String getConstantName(Attribute a) {
		return a.getName().toUpperCase();
	}

	/**
	 * Entity Order yields ORDER_XMLNAME, the constant that holds the entity's XML element name.
	 */
	private String getEntityXMLName() {
		return entity.getName().toUpperCase() + "_XMLNAME";
	}


	/**
	 * Emits a BEFORE and an AFTER constant for each of the 14 operations, 28 in all. With prefix Y
	 * and name Order, INSERT gives EP_BEFORE_INSERT = "dbclasses.YOrder.BEFORE_INSERT". The
	 * invokeExtensions calls in the generated methods use these names.
	 */
	private void generateEPConstants() {
		String name = entity.getPrefix() + entity.getName();
		String[] ep = { "DELETE", "DELETE_RECURSIVE", "GET_XML", "INSERT", "INSERT_NO_KEY_GEN", "PURGE", "READ_XML", "SET_ATTRIBUTES",  "GET_ATTRIBUTES" , "UPDATE", "UPDATE_RECURSIVE",
				"VALIDATE_DELETE" , "SET_BEAN", "GET_BEAN"};
		for (int i = 0; i < ep.length; i++) {
			out.println("public static final String EP_BEFORE_" + ep[i] + " = \"dbclasses." + name + ".BEFORE_" + ep[i] + "\";");
			out.println("public static final String EP_AFTER_" + ep[i] + " = \"dbclasses." + name + ".AFTER_" + ep[i] + "\";");
		}

	}

	/**
	 * Emits the entity XML-name constant, the extension point constants and one constant per
	 * attribute.
	 */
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
			// Extended attributes carry an Extn_ prefix in the constant's value, e.g. XML name
			// Color becomes "Extn_Color". So readXMLAttribute, and writeXML for grouped
			// attributes, quote the raw XML name instead of using the constant.
			if(a.isExtended()){
				xmlName = "Extn_"	+ a.getXMLName();
			}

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

		// Lazy load: a persisted record whose key attribute is not yet loaded calls loadRest()
		// before the key is read, while new records never load.
		out.println("public String getPrimaryKey() {");
		out.tab();
		// A null attribute comes from generate() for key-less views and yields a getPrimaryKey
		// that returns null.
		if (a == null) {
			out.println("return null;");
		} else {
			out.println("if (!isNewRecord() && !loadedFlags.get(" + a.getFlagId() + ")){ ");
			out.tab();
			out.println("loadRest();");

			out.untab();
			out.println("}");

			// String keys are returned directly, and other types go through String.valueOf; e.g. a
			// long key 42 is returned as "42".
			if (a.getJavaType().equals("String")) {
				out.println("return " + a.getVariableName() + ";");
			} else {
				out.println("return String.valueOf(" + a.getVariableName() + ");");
			}
		}
		out.untab();
		out.println("}");

		
		// Non-String keys also get getPrimaryKeyAsLong, typed with the attribute's Java type and
		// guarded by the same lazy load check.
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
		

	
		// Single-key classes still define the two compound accessors, returning null, so that
		// every generated Base class has both accessor families.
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

	/**
	 * Emits the compound-key accessors for an entity with two or more key attributes, plus a
	 * getPrimaryKey that returns null for such entities.
	 */
	private void generateGetCompoundPrimaryKey(Attribute[] a) {

		out.println("public Object[] getCompoundPrimaryKey() {");
		out.tab();
		if (a == null) {
			out.println("return null;");
		} else {

			// Builds one condition that ANDs the negated loaded flags; e.g. flags 0 and 3 give
			// !loadedFlags.get(0) && !loadedFlags.get(3). So loadRest runs only when none of the
			// key attributes has been loaded yet.
			StringBuffer loadedFlags = new StringBuffer();
			for (int i = 0; i < a.length; i++) {
				loadedFlags.append(((i != 0) ? " && " : "") + "!loadedFlags.get(" + a[i].getFlagId() +")");
			}

			out.println("if (!isNewRecord() && " + loadedFlags + "){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");

			// The array follows the order of getPrimaryKeyAttributes; e.g. {OrderKey, LineNo} puts
			// OrderKey's field at index 0 and LineNo's at index 1.
			out.println("Object[] primaryKeys = new Object[" + a.length + "];");
			for (int i = 0; i < a.length; i++) {
				out.println("primaryKeys[" + i + "] = " + a[i].getVariableName() + ";");
			}
		}
		out.println("return primaryKeys;");
		out.untab();
		out.println("}");

		// The type array holds the Java type names as strings, in the same order, e.g. "String"
		// then "long".
		out.println("public String[] getCompoundPrimaryKeyType() {");
		out.tab();
		out.println("String[] type = new String[" + a.length + "];");
		for (int i = 0; i < a.length; i++) {
			out.println("type[" + i + "] = \"" + a[i].getJavaType() + "\";");
		}
		out.println("return type;");
		out.untab();
		out.println("}");


		out.println("public String getPrimaryKey() {");
		out.tab();
		out.println("return null;");
		out.untab();
		out.println("}");

	}

	/**
	 * Emits loadRest, which delegates to the DB home. The lazy getters and setters call it when an
	 * attribute's loaded flag is clear on a persisted record.
	 */
	private void generateLoadRest() {
		out.println("protected void loadRest() {");
		out.tab();
		out.println("" + entity.getClassName() + "DBHome.getInstance().loadRest(this);");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits getMyAudit, which builds an audit element for this record, and also emits
	 * getChangedAttributesForAudit. The record is identified by the entity's first unique index,
	 * or by its primary key when it has none. Each audited attribute is then written with its old
	 * and new values.
	 */
	private void createMyAudit() {
		
		out.println();
		out.println("public YFCElement getMyAudit(YFCDocument doc, String sElementName, String sModificationType, boolean bAuditAllAttr)\t{");
		out.tab();

		out.println("String name = \"Name\";");
		out.println("String dataType = \"DataType\";");
		out.println("String value = \"Value\";");
		out.println("String elementName = sElementName; // PMD related changes...");
		out.println("String [] sAuditedAttr = null;");
		// cFullAuditedAttr is the key set of the audit map, so NOT_SHOWN attributes never reach
		// the output, even when they have changed.
		out.println("Set cFullAuditedAttr = getAuditXMLAttributeNames();");
		out.println("if(bAuditAllAttr)\t{");
		out.tab();
		out.println("Set cAuditedAttr = cFullAuditedAttr;");
		out.println("sAuditedAttr = new String[cAuditedAttr.size()];");
		out.println("cAuditedAttr.toArray(sAuditedAttr);");
		out.untab();
		out.println("}\telse\t{");
		out.tab();
		// Without bAuditAllAttr, only attributes that changed since the AUDIT_CHECKPOINT
		// checkpoint are listed.
		out.println("Set cAuditedAttr = getChangedAttributesForAudit(AUDIT_CHECKPOINT);");
		out.println("sAuditedAttr = new String[cAuditedAttr.size()];");
		out.println("cAuditedAttr.toArray(sAuditedAttr);");
		out.untab();
		out.println("}");

		out.println("if(YFCCommon.isVoid(elementName) )\t{");
		out.tab();
		out.println("elementName = \"AuditDetail\";");
		out.untab();
		out.println("}");

		out.println();

		out.println("YFCElement eAuditDetail = doc.createElement(elementName);");
		out.println("eAuditDetail.setAttribute(\"AuditType\"," + getEntityXMLName() + ");");
		// A record with nothing to audit gets an element that holds only AuditType, with no IDs or
		// Attributes children. getAuditForHangoffTables uses the missing Attributes child to
		// detect this case.
		out.println("if(sAuditedAttr == null || sAuditedAttr.length == 0)\t{");
		out.tab();
		out.println("return eAuditDetail;");
		out.untab();
		out.println("}");
		out.println("YFCElement ids = eAuditDetail.createChild(\"IDs\");");
		out.println("YFCElement id = null;");

		// Only the first unique index is used, because of the break below; its attributes become
		// ID children, named by their constants and typed through getAttributeType.
		boolean uniqueIndexFound = false;
		Iterator indexIterator = entity.indices.iterator();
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
		if (!uniqueIndexFound) {
			// no unique index: identify the record by its primary key
			String[] sPrimary = entity.getPrimaryKey();
			// Key attributes are named by their literal XML names here, and their values are read
			// back through getValue.
			for (int i = 0; i < sPrimary.length; i++) {
				String pXMLName = entity.getAttribute(sPrimary[i]).getXMLName();
				out.println("id = ids.createChild(\"ID\");");
				out.println("id.setAttribute(name, \"" + pXMLName + "\");");
				out.println("id.setAttribute(value, String.valueOf(getValue(\"" + pXMLName + "\") ) );");
				out.println("id.setAttribute(dataType,getAttributeType(\"" + pXMLName + "\").toString());");
			}
		}

		out.println("YFCElement attributes = eAuditDetail.createChild(\"Attributes\");");
		// Each audited name that is in the full audit set becomes an Attribute child; OldValue is
		// left out when the checkpoint holds no old value.
		out.println("for(int i = 0; i < sAuditedAttr.length; i++ )\t{");
		out.tab();
		out.println("String sAttr = sAuditedAttr[i];");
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
		// Extended attribute names carry the five-character Extn_ prefix, which is stripped and
		// flagged; e.g. Extn_Color becomes Name Color with Extended set to Y.
		out.println("if(sAttr.startsWith(\"Extn\"))\t{");
		out.tab();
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
		// Delegates to getChangedAttributes for the given checkpoint; getMyAudit calls it when not
		// auditing all attributes.
		out.println("public Set getChangedAttributesForAudit(String sCheckPointId)\t{");
		out.tab();
		out.println("return getChangedAttributes(sCheckPointId);");
		out.untab();
		out.println("}");
	
	}
	
	/**
	 * Emits getMyAudit, getAuditForHangoffTables, isAudited and getAuditReferences.
	 * getAuditForHangoffTables walks this entity's hangoff one-to-many child lists, collects each
	 * child's audit under a CustomAuditDetails element, and reports whether any child produced
	 * one.
	 */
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
		// The shared bIndividualAudit variable is declared once, before the first qualifying
		// relationship, because every qualifying relationship writes into the same method body.
		boolean printed = false;
		for ( Iterator i = entity.relationShipIterator(); i.hasNext(); ) {
			RelationShip rs = (RelationShip)i.next();
			if ( rs.isVirtual() ) continue;
			if ( !rs.isHangOff() ) continue;
			if ( isParent(entity, rs) ) {
				if ( "Bidirectional".equals(rs.getType()) ) {
					if ( rs.getCardinality().equals("OneToMany")) {
						if ( !printed ) {
							printed = true;
							out.println("boolean bIndividualAudit = false;");
						}
						
						// Only lists that are already loaded are audited, so auditing never
						// triggers a database read of hangoff children.
						out.println("if(" + rs.getChildName() + "ListLoaded)	{");
						out.tab();
						
						out.println("Collection c" + rs.getChildName() + " = get" + rs.getChildName() + "List();");
						out.println ("for ( Iterator i = c" + rs.getChildName() + ".iterator(); i.hasNext(); )	{");
						out.tab();
						Entity child = entityRepository.getEntity(rs.getEntityName());
									
						out.println(child.getClassName() + "Base anObj = (" + child.getClassName() + "Base)i.next();");
						// Children are audited with modification type OTHERS, using the caller's
						// element name and all-attributes choice.
						out.println("YFCElement eChildAudit = anObj.getMyAudit(retVal.getOwnerDocument(), elementName, \"OTHERS\", bAuditAllAttr);");
						out.println("YFCElement attributes = eChildAudit.getChildElement(\"Attributes\");");
						out.println("if(attributes != null)	{");
						out.tab();
						out.println("bIndividualAudit = true;");
						out.untab();
						out.println("}");
						// A child counts when it has an Attributes element or when its own
						// hangoffs audited something. The flag is reset after each appended child,
						// so the next child is judged on its own.
						out.println("bIndividualAudit = anObj.getAuditForHangoffTables(eChildAudit, elementName, bAuditAllAttr) || bIndividualAudit;");																		
						out.println("if(bIndividualAudit)	{");
						out.tab();
						out.println("el.appendChild(eChildAudit);");
						out.println("bAuditGenearated = true;");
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
		// The CustomAuditDetails wrapper is attached to retVal only when at least one child audit
		// was appended to it.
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
	

	/**
	 * Emits getAuditReferences, which returns the audit reference attributes as strings in a
	 * single array literal. An entity without an audit reference, or whose reference has no
	 * attributes, gets an empty array.
	 */
	private void generateGetAuditIdentifier(){
		out.println("public String [] getAuditReferences()	{");
		out.tab();
		out.println("return new String[]	{");
		out.tab();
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
		// Each attribute becomes one expression, separated by a comma and a newline. For example,
		// a nullable YTimestamp StartTs gives (getStartTs() == null ? "null":
		// getStartTs().getTimestampString(null)).
		for (; i<oAttrs.length;i++){
			Attribute attr = oAttrs[i];
			if (i > 0){
				//for non first time
				sbCode.append(",\n			");
			}
			boolean isNullable = attr.isNullable();
			String stringNull = "null";
			String type = getJavaType(attr);
			// getJavaType turns YDate into YTimestamp for entities without a module, so this
			// branch only sees YDate for entities that have a module.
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
				// Numeric types are converted with String.valueOf and get no null guard. Other
				// types return the getter's value, guarded by the "null" literal when the
				// attribute is nullable.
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
	
	/**
	 * Bakes the entity's audit-required setting into a constant boolean return.
	 */
	private void generateIsAudited() {
		out.println("public boolean isAudited()	{");
		out.tab();
		out.println("return " + entity.isAuditRequired() + ";");
		out.untab();
		out.println("}");
		out.println();
	}
 
	/**
	 * This is the effective Java type used for fields, getters, copies and XML reading alike, so
	 * they stay consistent; e.g. a YDate attribute of an entity with a void module is treated as
	 * YTimestamp.
	 */
	private String getJavaType(Attribute a) {
		String javaType = a.getJavaType();
		if (  "YDate".equals(javaType) && YFCCommon.isVoid(entity.getModule()) ) {
			// This is an unmapped XML to YDate. Change the mapping here
			javaType = "YTimestamp";
		}
		return javaType;
	}

	/**
	 * Per-instance cache that maps a display locale to its localized child record; the localized
	 * getters fill it.
	 */
	private void generateLocalizedFieldsMap() {
		out.println("private Map localizedFieldsMap = new HashMap();");
	}

	/**
	 * Emits the public get<Name> for a localized attribute. The locale record is taken from
	 * localizedFieldsMap, or fetched once and cached, when the context has a display locale, the
	 * entity has a localized child and the key has a single column. In every other case, and when
	 * no localized value is found, the getter returns getNonLocalized<Name>().
	 */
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
		
		// With a compound key this lookup block is left out, so the getter always falls back to
		// the non-localized value.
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
			// The fetch runs inside a pushed partition that is popped in finally, and the record's
			// resolved colony pool is added to the resolver when one is set.
			out.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\"getLocalizedRecord\");");
			out.println("try {");
			out.tab();
			out.println("if ( getResolvedPool() != null ) {");
			out.tab();
			out.println("getDBContext().getPoolResolver().addColonyPool(getResolvedPool());");
			out.untab();
			out.println("}");
			// The locale record is located by the key column name from getPrimaryKeyColumn, the
			// key value and the display locale.
			out.println(entity.getLocalizedChildEntity().getClassName()+ " oEntity= ("+entity.getLocalizedChildEntity().getClassName()+
					")YFCEntityLocaleUtil.getLocalizedRecord(getDBContext(), getLocaleDBHomeInstance()," +
							"\""+getPrimaryKeyColumn()+"\", getPrimaryKey(), getDBContext().getDisplayLocalizedFieldInLocale());");
			out.println("if(!YFCCommon.isVoid(oEntity)){");
			out.tab();
			out.println("localizedString =("+javaType+")oEntity.get"+name+"();");
			out.untab();
			out.println("}");
			// The result is cached even when it is null, so a missing locale record is looked up
			// only once per locale for each instance.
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
		
		// A null localized value, for example an unset field in the locale record, falls back to
		// the non-localized getter.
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

	/**
	 * Emits the field and accessors of one attribute: a getter and a setter with optional
	 * extension delegation, lazy loading, optional compression, change tracking and property
	 * events. It also emits type-specific overloads, the LockId helpers and the compression flag.
	 */
	private void generateAttribute(Attribute a){
		String name = a.getName();
		a.getXMLType();
		String javaType = getJavaType(a);
		String varName = a.getVariableName();
		HashMap customOverrideMap = null;
		if (a.isSupportsOverride() ) {
			customOverrideMap = a.getCustomOverrideMap();
		}

		// Fields start at the attribute's Java init value; getExistanceCheck compares against the
		// same value to decide whether a key is set.
		out.println("protected	"+javaType+"	" + varName + " = "+a.getJavaInitValue()+ ";");
		// Compressed attributes keep a SoftReference cache of the decompressed value. The
		// collector may clear it, and the getter then rebuilds it on demand.
		if (a.isCompressionSupported()) {
			out.println("protected	SoftReference<" + javaType + ">	" + varName + "_decompressed = null;");
		}

		////////////////////////////////////////////////////////////
		// The [get name] method
		////////////////////////////////////////////////////////////
		if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get") ) {
			// With a get override, the public getter is final and delegates to the extension
			// object unless that object is null or DISABLE_EXTENSIONS is set. The real body
			// becomes internalGet<Name>, which is also the fallback.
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
			// A localized attribute's plain body is named getNonLocalized<Name>, because
			// generateGetForLocalizedAttribute emits get<Name>.
			out.println("public	" + javaType + "	getNonLocalized"+name+"() {");
		} else {
			out.println("public	" + javaType + "	get"+name+"() {");
		}


		out.tab();
		// Virtual attributes have no column, so they skip the lazy load; persisted records load
		// the rest of the row when this attribute's loaded bit is clear.
		if ( ! a.isVirtual() ) {
			out.println("if (!isNewRecord() && !loadedFlags.get("+a.getFlagId()+")){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");
		}
		
		// The stored field holds the compressed form. The getter returns the cached decompressed
		// value while it is still alive; otherwise it decompresses using the table code and column
		// name and caches the result again.
		if (a.isCompressionSupported()) {
			validateCompressionSettings(a);
			out.println(javaType + " decompressedVal = null;");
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
		// The setter mirrors the getter: an override makes set<Name> final and delegating, and the
		// body moves to internalSet<Name>.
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
		// The lazy load runs before the comparison, so the comparison sees the stored value rather
		// than the field's init value.
		if ( !a.isVirtual() ) {
			out.println("if (!isNewRecord() && !loadedFlags.get("+a.getFlagId()+")){ ");
			out.tab();
			out.println("loadRest();");
			out.untab();
			out.println("}");
		}
		// With compression enabled, every value is compressed and the original is kept for the
		// cache. Otherwise only values that forceCompression accepts are compressed, and
		// decompressedVal stays null for the rest.
		if (a.isCompressionSupported()) {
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
		
		// Nullable strings use equalsForNullable and other types use equals. Everything inside
		// runs only when the value actually changes, so setting the same value again leaves the
		// dirty bit and the events untouched.
		if ( "String".equals(javaType) && a.isNullable() )
			out.println("if ( !equalsForNullable("+varName+",aValue)) {");	
		else
		out.println("if ( !equals("+varName+",aValue)) {");	
		out.tab();
		out.println(javaType+"	oldValue="+varName+";");	
		out.println(varName+"= aValue;");	
		// Setting the colony reference attribute also records the new value as the pending colony
		// assignment.
		if ( entity.getColonyMap() != null && entity.getColonyMap().getColonyReference() != null &&
				a.getName().equals( entity.getColonyMap().getColonyReference())) {
			out.println("newColonyRef = aValue;");
		}
		if (a.isCompressionSupported()) {
			out.println(varName + "_decompressed = decompressedVal == null ? null : new SoftReference<" + javaType + ">(decompressedVal);");
		}
		// Virtual attributes are never marked dirty, so they never count in hasChanged, but every
		// change marks the attribute as loaded.
		if ( !  a.isVirtual() ) {
			out.println("flags.set("+a.getFlagId()+");");	
		}
		out.println("loadedFlags.set("+a.getFlagId()+");");	
		// Listeners receive the attribute constant, which is its XML name, together with the old
		// and new values.
		out.println("propertySupport.firePropertyChange("+getConstantName(a)+",oldValue,"+varName+");");

		//if dirty index attribute
		if(a.getSearchIndexNames()!=null){
			// Each search index that uses this attribute is marked dirty in dirtyIndexMap.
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

			// For a String-typed shadow, this update sits outside the change check, so it runs on
			// every call while DEFAULT_SHADOW_COLUMNS is on. Null clears the shadow; otherwise the
			// shadow gets aValue.toLowerCase(), e.g. AbC gives abc.
			Attribute caseInsensitiveAttribute = a.getCaseInsensitiveAttribute();
			String sname = caseInsensitiveAttribute.getName();
			String primJavaType = getJavaType(caseInsensitiveAttribute);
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
		
		 
		// Date fields get a YFCDate overload that converts through getTime() into YDate or
		// YTimestamp; a null argument is simply cast and passed on to the typed setter.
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
			// Wrapper-typed fields get a primitive overload; e.g. set<Name>(long) boxes the value
			// into a new Long and calls set<Name>(Long).
			String primJavaType = GenUtils.lcaseFirst(javaType);
			out.println("public	void	set"+name+"(" + primJavaType +"	aValue) {");
			out.tab();
			out.println("set"+name+"(new " + javaType + "(aValue));");
			out.untab();
			out.println("}");
			out.println(2);
		}
		
		// LockId in any casing gets fireLockIdChange, which fires the property change for a new
		// lock value without storing it.
		if(a.getName().compareToIgnoreCase("LockId")==0) {
			out.println("void fireLockIdChange(long newValue) {");
			out.tab();
			out.println("propertySupport.firePropertyChange("+getConstantName(a)+","+varName+",newValue);");
			out.untab();
			out.println("}");
			out.println();
			
			// The getLockid alias is skipped when the attribute is already named exactly Lockid;
			// otherwise the same method would be declared twice.
			if ( !a.getName().equals("Lockid") ) {
				out.println("public long getLockid() {");
				out.tab();
				out.println("return get"+name+"();");
				out.untab();
				out.println("}");
				out.println();
			}
		}
		
		// Reports at runtime whether compression was enabled at the time the class was generated.
		if (a.isCompressionSupported()) {
			out.println("public final boolean is" + name + "CompressionEnabled() {");
			out.tab();
				out.println("return " + a.isCompressionEnabled() + ";");
			out.untab();
			out.println("}");
			out.println();
		}
	}
	
	/**
	 * Only warns, and never fails, when a compressed column is small. The size comes from the
	 * attribute, else from its data type, else -1. A size of 200 warns; a size of 4000 or an
	 * unknown size does not.
	 */
	private void validateCompressionSettings(Attribute a) {
		int size = a.getSize();
		if (size <= 0) {
			YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(a.getDataType());
			if (dt != null) {
				size = dt.getSize();
			} else {
				size = -1;
			}
		}
		if (size > 0 && size < 500) {
			System.out.println("WARNING: CompressionSupported is set on " + entity.getTableName() + "." + a.getColumnName() + " but the column size of " + size + " is less than the default compresison threshold");
		}
	}
	
	/**
	 * Emits the no-arg constructor. For search-index entities it seeds dirtyIndexMap with false
	 * for each index, so isIndexDirty finds an entry from the start.
	 */
	private void generateConstructors() 	{
		out.println("public "+entity.getClassName() + "Base() {");
		out.tab();
		if(entity.isSearchIndexUsed()){
			for(String indexName:entity.getSearchIndexSet()){
				out.println("dirtyIndexMap.put(\""+indexName+"\", Boolean.valueOf(false));");					
			}
		}
		out.untab();
		out.println("}");
		out.println ("");
		
	}
	
	/**
	 * Emits colony reassignment support when the entity has a colony map, and setAllowDuplicateIds
	 * when it tracks unique keys.
	 */
	private void generateColonyMethods() {
		if ( entity.getColonyMap() != null ) {
			ColonyMap map = entity.getColonyMap();
			Attribute refAttr = null;
			if ( map.getColonyReference() != null ) {
				refAttr = entity.getAttribute(map.getColonyReference());
				// A colony reference that names a missing attribute stops generation.
				if ( refAttr == null ) {
					throw new YFCException("Unable to find colony reference "+map.getColonyReference());
				}
				
			}
			
			out.println();
			out.println("private String newColonyRef = null;");
			out.println("protected void setNewColonyAssignment(String colonyId) {");
			out.tab();
			out.println("this.newColonyRef = colonyId;");
			// Assigning a colony also sets the reference attribute through its setter, and that
			// setter stores the same id in newColonyRef again.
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
			
			// getReferencedColonyId exists only when there is a reference attribute; hasChanged
			// compares the pending assignment against it.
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
	
	/**
	 * Emits getParentDataSecurityEntity, a chain of name tests over the relationships that have
	 * UsedForDataSecurity set. A relationship name with no match returns null.
	 */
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
				// Many-to-many relationships are skipped, and marking one of them
				// UsedForDataSecurity aborts generation.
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
		out.println("return null;");
		out.untab();
		out.println("}");     
	}

	/**
	 * Emits getLockingEntity. Without a configured locking entity the record locks itself.
	 * Otherwise the first child-side relationship whose foreign entity is the locking entity
	 * delegates to that parent's getLockingEntity, and returns null when the parent is absent.
	 */
	protected void generateLockingEntityAccessor(Entity entity){
		out.println("public YFCEntity getLockingEntity() {");
		out.tab();
		String lockingEntity = entity.getLockingEntity();
		if(lockingEntity != null){
			boolean lockingEntityDiscovered = false;
			for(Iterator i = entity.relationShipIterator(); i.hasNext();){
				RelationShip rs = (RelationShip) i.next();
				if(rs.isVirtual()){continue;}
				if(isChild(entity,rs)){
					String foreignEntityName = rs.getForeignEntity();
					if(lockingEntity.equals(foreignEntityName)){
						Entity foreignEntity=entityRepository.getEntity(foreignEntityName);
						out.println(foreignEntity.getClassName() + "Base parentEntity = (" + foreignEntity.getClassName() + "Base) get" + rs.getName() + "();");
						out.println("if ( parentEntity == null ) {");
						out.tab();
							out.println("return null;");
						out.untab();
						out.println("}");
						out.println("return parentEntity.getLockingEntity();");
						lockingEntityDiscovered = true;
						break;
					}
				}
			}
			// When no relationship matches, the generator only prints a warning, and the generated
			// method falls back to returning this.
			if(!lockingEntityDiscovered){
				System.out.println("WARNING:  LockingEntity is set to '" + lockingEntity + "' for '" + entity.getTableName() + "' but there is no relationship to get there.  The getLockingEntity method will return 'this'.");
				out.println("return this;");
			}
		}
		else {
			out.println("return this;");
		}
		out.untab();
		out.println("}");
	}
	
    /**
     * Chooses what a relationship produces. On the parent side: a child list for a bidirectional
     * one-to-many, a single child for a bidirectional one-to-one, and otherwise stream accessors
     * for blob references. The child side always gets foreign accessors, so a self-referencing
     * relationship can take both paths.
     */
    protected void generateRelationShip(RelationShip rs) {
        if (isParent(entity, rs)) {
            if ("Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToMany")) {
                generateParentSideMethod(rs);
            }
            else {
                if (rs.getCardinality().equals("OneToOne") && "Bidirectional".equals(rs.getType())) {
                    generateParentMethod(rs);
                }
                else {
                    if (rs.isBlobReference()) {
                        generateBlobReferenceMethods(rs);
                    }
                }
            }
        }
        if (isChild(entity, rs)) {
            generateForeignAccessors(rs);

        }

    }

    /**
     * Emits the parent side of a one-to-many relationship: the loaded flag, the child list and the
     * deleted-children list, the add/get/set methods, the lazy loader and the where clause
     * builder. When the relationship has search index names, add marks those indexes dirty.
     */
    protected void generateParentSideMethod(RelationShip rs) {
        boolean selectForUpdate = (rs.getSearchIndexNames() != null);
    	try{
	        getToolStream();
	        String listName = rs.getChildName() + "List";
	        Entity childEntity = entityRepository.getEntity(rs.getEntityName());
	        String flagName = listName + "Loaded";
			out.println("protected boolean\t"+flagName+"=false;");
			out.println("public boolean is"+flagName+"() {");
				out.tab();
					out.println("return "+flagName+";");
				out.untab();
			out.println("}");
			out.println("public void set"+flagName+"(boolean aBool) {");
				out.tab();
					out.println(flagName+"= aBool;");
				out.untab();
			out.println("}");
        	out.println("");
        	out.println("");
			// The list field stays null until it is loaded or set; getDeleted<Child>List creates
			// its own list on the first call.
			out.println("protected List " + listName + " = null;");
			out.println("protected List "+"deleted" + listName + " = null;");
			out.println("public void setDeleted" + rs.getChildName() + "List(List aList) {");
				out.tab();
					out.println("deleted" + listName + " = aList;");
				out.untab();
			out.println("}");
			out.println("public List getDeleted" + rs.getChildName() + "List() {");
				out.tab();
					out.println("if ("+"deleted" + listName + " == null){");
					out.tab();
						out.println("deleted" + listName+ " = new ArrayList();");
					out.untab();
					out.println("}");
					out.println("return "+"deleted" + listName + ";");
				out.untab();
			out.println("}");
			out.println(2);
        	out.println("public void add"+rs.getChildName()+"("+childEntity.getClassName()+" anObj) {");
			// With search indexes, adding an object that is not yet in the list marks each index
			// dirty; the list is fetched through its getter, which loads it first.
			if(selectForUpdate){
				out.tab();
					out.println("List "+listName+" = get"+listName+"();");
					out.println("if(anObj != null && !"+listName+".contains(anObj)){");
						out.tab();
							for (String indexName: rs.getSearchIndexNames()){
								out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf("+true+"));");
							}
						out.untab();
					out.println("}");
					out.println("\tget"+listName+"().add(anObj);");
				out.untab();
			}
			else{
	        	out.println("\tget"+listName+"().add(anObj);");
			}
        	out.println("}");
        	out.println("public List get"+rs.getChildName()+"List() {");
			out.tab();
				out.println("return get"+rs.getChildName()+"List_internalBasic();");
			out.untab();
        	out.println("}");
			// The internal getter is declared final unless the entity is a superclass.
			String finalStr = ( entity.isSuperclass() ? "" : "final " );
	       	out.println("protected "+finalStr+"List get"+rs.getChildName()+"List_internalBasic() {");
	        	out.tab();
					// get<Child>List loads on first use, and set<Child>List marks the list as
					// loaded, so a list assigned in memory is not replaced by a later load.
					out.println("if ( ! "+flagName+"  ) { ");
					out.tab();
						out.println("load"+listName+"();");
					out.untab();
					out.println("}");
        		out.println("return "+listName+";");
        		out.untab();
			out.println("}");
	        out.println(2);
	        out.println("public void set"+rs.getChildName()+"List(List aList) {");
				out.tab();
					out.println(listName+" = aList;");
					out.println(flagName + " = true;");
				out.untab();
	        out.println("}");
	        out.println(2);
	        out.println("protected void    load"+listName+"() {");
	        	out.tab();
        		// Only persisted records query the database; a new record ends up with an empty
        		// list and the loaded flag set.
        		out.println("if ( !isNewRecord() ) {");
				out.tab();
				// Opens a partition try block when routing facts are needed; generatePostLoadFact
				// below closes it, using the same flag.
				boolean useFacts = generatePreLoadFact("load" + listName, childEntity, getChildPSArr_PKName(rs,childEntity));
	        	/**
	        	 * Use a prepared statement unless the relationship is marked as having skewed data
	        	 */
	        	if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,childEntity)){
	        		// The prepared-statement path pairs the placeholder where clause with an
	        		// Object[] of bound values, both built from the column map in the same order.
	        		out.println("String whereClause = get" + listName + "WhereClause();");
	        		out.println("Object [] arr = "+ getChildPSArr(rs,childEntity));
	        		out.println(listName + " = " + childEntity.getClassName() + "DBHome.getInstance().listEntitiesWithWhereClausePS_NODSG(getDBContext(),whereClause, Integer.MAX_VALUE, null, arr);");
	        	}
	        	else{
					out.println("String whereClause = get"+listName+"WhereClause();");
					out.println(listName + " = " + childEntity.getClassName() + "DBHome.getInstance().listWithWhere(getDBContext(),whereClause,Integer.MAX_VALUE);");
				}
	        	// Each loaded child gets its back reference to this parent, except in many-to-many
	        	// relationships.
	        	if(!(rs instanceof ManyToManyRelationShip)){
		        out.println("for ( Iterator i = "+listName+".iterator(); i.hasNext(); ) {");
		        	out.tab();
		        	out.println(childEntity.getClassName() +" o = ("+childEntity.getClassName()+")i.next();");
		        	out.println("o.set"+rs.getName()+"(("+entity.getClassName()+")this);");
		        	out.untab();
		        out.println("}");
	        	}
		        generatePostLoadFact(childEntity, useFacts);
		        out.untab();
	        	out.println("}");
				// A null result from the DB home becomes an empty list, so callers can iterate
				// without a null check.
				out.println("if ("+listName+" == null){");
					out.tab();
						out.println(listName +" = new ArrayList();");
					out.untab();
				out.println("}");
		        out.println(flagName + " = true;");
	        	out.untab();
	        out.println("}");
	        out.println(2);
	        
	        /**
	         * Generate the where clause with bind variables if a prepared statement is used
	         */
			if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,childEntity)){
		        // Uses the same condition as the loader, so the where clause always matches the
		        // load path: placeholders for prepared statements, literal values otherwise.
		        out.println("protected String get"+listName+"WhereClause() {");
		        out.tab();
					out.println("StringBuffer sbuf = new StringBuffer();");
					generateChildWhereClausePS(rs, childEntity);
					out.println("return sbuf.toString();");
				out.untab();
				out.println("}");
			}
			else{
				out.println("protected String get"+listName+"WhereClause() {");
				out.tab();
					out.println("StringBuffer sbuf = new StringBuffer();");
					generateChildWhereClause( rs, childEntity);
					out.println("return sbuf.toString();");
				out.untab();
				out.println("}");
	        }

	    }
		catch(Exception e){
			// Failures are tagged with the child name, the foreign entity and the table.
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip",rs.getChildName() + " with Foreign Entity "+rs.getForeignEntity() + " defined in table "+entity.getTableName());
			throw yex;
		}

    }

    /**
     * Emits statements that append a literal where clause for loading this parent's children. For
     * a many-to-many relationship, the text starts with the relationship table and its code, the
     * column map is matched against that table, and the peer relation's join conditions follow.
     */
    protected void generateChildWhereClause(RelationShip rs, Entity chEntity) {
        Entity childEntity = chEntity;

        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity peerEntity = null;

        if (rs instanceof ManyToManyRelationShip) {
            isManyToMany = true;
            mrs = (ManyToManyRelationShip) rs;
            peerEntity = childEntity;
            childEntity = mrs.getRelationShipEntity();
            out.println("sbuf.append(\" , \");");
            out.println("sbuf.append(\"" + childEntity.getTableName() + " " + childEntity.getTableCode() + "\");");
        }

        out.println("sbuf.append(\" WHERE (\");");
        RelationShip.ColumnMap[] cm = rs.getColMap();
        // Each mapping appends child.column= and then a value. For example, child code OL, the
        // quoted column ORDER_KEY and the parent String attribute OrderKey give OL.ORDER_KEY=' +
        // fixDBString(getOrderKey()) + '.
        for (int i = 0; i < cm.length; i++) {

            Attribute ca = childEntity.getAttribute(cm[i].getName());
            Attribute pa = entity.getAttribute(cm[i].getParentName());
            if (i != 0) {
                out.println("sbuf.append(\"  AND  \");");
            }
            out.println("sbuf.append(\"" + getChildTableCode(childEntity) + "." + ca.getColumnName() + "=\");");
            // Quoting follows the child column, while escaping follows the parent attribute's Java
            // type.
            if (ca.isQuoted()) {
                out.println("sbuf.append('\\'');");
            }
            if (pa != null) {
                if ("String".equals(pa.getJavaType())) {
                    out.println("sbuf.append(YFCEntityDBHome.fixDBString(get" + pa.getName() + "()));");
                }
                else {
                    out.println("sbuf.append(get" + pa.getName() + "());");
                }
            }
            else { // it is perceived that the default in column mapping is not
                   // a column name but a value.
                String value = cm[i].getParentName();
                // A mapping without a parent attribute uses the parent name as a literal value,
                // and a void name is written as a single space.
                value = YFCCommon.isVoid(value) ? " " : value;
                out.println("sbuf.append(\"" + value + "\");");
            }
            if (ca.isQuoted()) {
                out.println("sbuf.append('\\'');");
            }
        }
        out.println("sbuf.append(')');");

        if (isManyToMany) {
            // process the many to one portion
            cm = mrs.getPeerRelation().getColMap();
            // Peer join conditions compare the peer's column with the relationship table's column,
            // e.g. P.ITEM_KEY=R.ITEM_KEY, and bind no value.
            for (int i = 0; i < cm.length; i++) {
                Attribute ca = childEntity.getAttribute(cm[i].getName());
                Attribute pa = peerEntity.getAttribute(cm[i].getParentName());
                out.println("sbuf.append(\"  AND  \");");
                out.println("sbuf.append(\"" + peerEntity.getTableCode() + "." + pa.getColumnName() + "=\");");
                out.println("sbuf.append(\"" + childEntity.getTableCode() + "." + ca.getColumnName() + " \");");
            }
        }
    }

    /**
     * this is identical to generateChildWhereClause() but here the primary key
     * values are not part of the sbuf. the JDBC Prepared Stmt will take care of
     * that.
     */
    protected void generateChildWhereClausePS(RelationShip rs, Entity chEntity) {
        Entity childEntity = chEntity;

        boolean isManyToMany = false;
        ManyToManyRelationShip mrs = null;
        Entity peerEntity = null;

        if (rs instanceof ManyToManyRelationShip) {
            isManyToMany = true;
            mrs = (ManyToManyRelationShip) rs;
            peerEntity = childEntity;
            childEntity = mrs.getRelationShipEntity();
            out.println("sbuf.append(\" , \");");
            out.println("sbuf.append(\"" + childEntity.getTableName() + " " + childEntity.getTableCode() + "\");");
        }

        // Unlike the literal variant, this one opens with WHERE and no parenthesis. One '?' is
        // emitted per mapping, constant mappings included, which matches the one value per mapping
        // that getChildPSArr builds.
        out.println("sbuf.append(\" WHERE \");");
        RelationShip.ColumnMap[] cm = rs.getColMap();
        for (int i = 0; i < cm.length; i++) {

            Attribute ca = childEntity.getAttribute(cm[i].getName());
            entity.getAttribute(cm[i].getParentName());
            if (i != 0) {
                out.println("sbuf.append(\"  AND  \");");
            }
            out.println("sbuf.append(\"" + getChildTableCode(childEntity) + "." + ca.getColumnName() + "=  ? \");");
        }

        if (isManyToMany) {
            // process the many to one portion
            cm = mrs.getPeerRelation().getColMap();
            for (int i = 0; i < cm.length; i++) {
                Attribute ca = childEntity.getAttribute(cm[i].getName());
                Attribute pa = peerEntity.getAttribute(cm[i].getParentName());
                out.println("sbuf.append(\"  AND  \");");
                out.println("sbuf.append(\"" + peerEntity.getTableCode() + "." + pa.getColumnName() + "=\");");
                out.println("sbuf.append(\"" + childEntity.getTableCode() + "." + ca.getColumnName() + " \");");
            }
        }
    }

    /**
     * Alias used to qualify child columns in the where clauses above; it returns the child's table
     * code.
     */
    protected String getChildTableCode(Entity childEntity) {
        return childEntity.getTableCode();
    }

    /**
     * Emits the child side of a relationship: the loaded flag, a field of the foreign entity's
     * class, a getter and a setter with optional extension delegation, the lazy loader and its
     * where clause. A foreign entity that is missing from the repository produces nothing.
     */
    protected void generateForeignAccessors(RelationShip rs) {
    	try{
    		entityRepository.getEntity(rs.getEntityName());
    		Entity fn = entityRepository.getEntity(rs.getForeignEntity());
    		if (fn == null) {
    			return;
    		}
    		if(YFCCommon.isVoid(rs.getName()))
    			throw new YFCException("Invalid entity name for relationship in Entity : "+entity.getName());
    		//1.Generate the member to hold the Related Entity
    		String var_name = GenUtils.lcaseFirst(rs.getName());

    		// The field and flag names come from the relationship name; e.g. Order gives the field
    		// order and the flag orderLoaded.
    		String flagName = var_name + "Loaded";
    		out.println("protected boolean\t"+flagName+"=false;");
    		out.println("public boolean is"+rs.getName()+"Loaded() {");
    		out.tab();
    		out.println("return "+flagName+";");
    		out.untab();
    		out.println("}");
    		out.println("protected\t" + fn.getClassName() + "\t" + var_name + ";");
    		HashMap customOverrideMap = rs.getCustomOverrideMap();
    		String interfaceName;

    		if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get")) {
    			interfaceName = ((CustomOverrideObject)customOverrideMap.get("get")).getTargetInterfaceName();

    			out.println("public final " + fn.getClassName() + " get" + rs.getName() + "() {");
    			out.tab();
    			out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
    			out.println("if (extImpl == null || DISABLE_EXTENSIONS) { return internalGet" + rs.getName() + "(); }");
    			out.println("return extImpl.get" + rs.getName() + "((" + entity.getClassName() + ")this);");
    			out.untab();
    			out.println("}");
    			out.println("public final " + fn.getClassName() + " internalGet" + rs.getName() + "() {");
    		} else {
    			out.println("public\t" + fn.getClassName() + "\tget" + rs.getName() + "() {");
    		}
			String finalStr = ( entity.isSuperclass() ? "" : "final " );
			out.tab();
			out.println("return get"+rs.getName()+"_internalBasic();");
			out.untab();
			out.println("}");
			out.println("protected "+finalStr+"\t"+fn.getClassName() + "\tget"+rs.getName()+"_internalBasic() {");

			out.tab();
				out.println("if ( ! "+flagName+"  ) { ");
				out.tab();
					out.println("load"+var_name +"();");
				out.untab();
				out.println("}");
				out.println("return\t" + var_name + ";");
			out.untab();
			out.println("}");

			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("set")) {
				interfaceName = ((CustomOverrideObject)customOverrideMap.get("set")).getTargetInterfaceName();

				out.println("public final void set" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
				out.tab();
				out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
				out.println("if (extImpl == null || DISABLE_EXTENSIONS) { internalSet" + rs.getName() + "(aValue); return; }");
				out.println("extImpl.set" + rs.getName() + "((" + entity.getClassName() + ")this,aValue);");
				out.untab();
				out.println("}");
				out.println("public final\tvoid\tinternalSet" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
			} else {
				out.println("public\tvoid\tset" + rs.getName() + "(" + fn.getClassName() + "\taValue) {");
			}
				
				out.tab();
					// A set marks search indexes dirty only when the reference was already loaded
					// and the old and new values are both non-null and different.
					if(rs.getSearchIndexNames() != null){
						out.println("if(" + flagName + " && aValue != null && " + var_name + " != null && !"+var_name + ".equals(aValue)){");
						out.tab();
							for (String indexName: rs.getSearchIndexNames()){
								out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf("+true+"));");
							}
						out.untab();
						out.println("}");
					}
					out.println(var_name+"= aValue;");
				    
					// Any set, even to null, marks the reference as loaded, so a later get does
					// not query the database.
					out.println(flagName + " = true;");
				out.untab();
			out.println("}");


			generateLoadRelationShipNameMethod(rs, var_name,fn);

	    	/**
	    	 * Generate the get...WhereClausePS only if the load method
	    	 * uses a prepared statement
	    	 */
			if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs, fn)){
				generateWhereClausePS(rs,fn);
			}
			/**
			 * otherwise write the whereClause without bind variables
			 */
	    	else{
				generateWhereClause(rs, fn);
	    	}
    	}
		catch(Exception e){
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip",rs.getName() + " with Foreign Entity "+rs.getForeignEntity()+ " in Entity "+entity.getTableName());
			throw yex;
		}

    }


	/**
	 *	generates the where clause method for a given relation ship
	 */
	private void generateWhereClause(RelationShip rs,Entity fn) {
		// Emits get<Rel>WhereClause, which selects the foreign record. Each mapping with a foreign
		// attribute appends fn_code.column= and a value taken from this entity's mapped attribute;
		// mappings without a foreign attribute are skipped.
		out.println("protected String get"+rs.getName()+"WhereClause(){");
			out.tab();
			 out.println("StringBuffer sbuf = new StringBuffer();");
			 out.println("sbuf.append(\" WHERE (\");");
			 RelationShip.ColumnMap[] cm = rs.getColMap();
			 for (int i = 0; i < cm.length; i++) {
					Attribute pa = fn.getAttribute(cm[i].getParentName());
					Attribute ca = entity.getAttribute(cm[i].getName());
					if(pa != null){
						if(i != 0)
							out.println("sbuf.append(\"  AND  \");");
						out.println("sbuf.append(\""+fn.getTableCode()+"."+pa.getColumnName()+"=\");");
						// Argument order matters here: the foreign attribute decides quoting and
						// formatting, and this entity's attribute supplies the getter.
						addWhereClauseCondition(pa,ca,cm[i].getName());
					}
			 }
			 out.println("sbuf.append(')');");
			 out.println("return sbuf.toString();");
		out.untab();
		out.println("}");


	}
	
	/**
	 * Generates the get...WhereClausePS method, with bind variables
	 * for the mapped parent columns
	 */
	protected void generateWhereClausePS(RelationShip rs,Entity fn) {
		// Writes 'col = ? ' for the same mappings that getWhereClausePSArr binds. Both skip
		// entries without a foreign attribute, so placeholders and values stay aligned.
		out.println("protected String get"+rs.getName()+"WhereClausePS(){");
			out.tab();
			 out.println("StringBuffer sbuf = new StringBuffer();");
			 out.println("sbuf.append(\" WHERE (\");");
			 RelationShip.ColumnMap[] cm = rs.getColMap();
			 Attribute pa = null;
			 for (int i = 0; i < cm.length; i++) {
					pa = fn.getAttribute(cm[i].getParentName());
					entity.getAttribute(cm[i].getName());
					if(pa != null){
						if(i != 0)
							out.println("sbuf.append(\"  AND  \");");
						out.println("sbuf.append(\""+fn.getTableCode()+"."+pa.getColumnName()+" = ? \");");
					}
			 }
			 out.println("sbuf.append(')');");
			 out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

	/**
	 * generates a load method to load a given relation ship
	 * this is specific to Foreign Accessor(Many To One)
	 */
	public void generateLoadRelationShipNameMethod(RelationShip rs, String var_name,Entity fn) {
		// Emits load<var>. When every mapped key value of this record is void, the reference is
		// set to null without a query; otherwise the foreign record is selected and stored through
		// the setter.
		out.println("protected void    load"+var_name+"() {");
		out.tab();
			fn.getPrimaryKey();
			RelationShip.ColumnMap[] cm = rs.getColMap();

			/**
			 * if ALL of the primary key attributes are NOT present in the 
			 * Many to One relationship column map, it indicates that
			 * the relationship is incorrectly defined.
			 */
			if(!checkPrimaryKeyIsPartOfFKey(fn,cm)){
				// The mapped parent columns must cover the foreign primary key or a whole unique
				// index of the foreign entity; otherwise generation fails here.
				throw new RuntimeException("Could not find the entire primary key/unique index for relationship "+rs.getName());
			}
			else{

				Map cmMap = new HashMap();
				for(int j=0;j<cm.length;j++){
					cmMap.put(cm[j].getParentName(),entity.getAttribute(cm[j].getName()));
				}

				// Builds one condition over the mapped attributes; e.g. two mappings give
				// if(YFCCommon.isVoid(getA() ) && YFCCommon.isVoid(getB() ) ).
				StringBuffer _partialIf = new StringBuffer();
				for(int cmCount = 0;cmCount<cm.length;cmCount++){
					Attribute pa = fn.getAttribute(cm[cmCount].getParentName());
					if(pa != null){
						if(cmCount > 0){
							_partialIf.append(" && ");
						}
						else{
							_partialIf.append("if(");
						}
						Attribute ca = entity.getAttribute(cm[cmCount].getName());
						if(YFCCommon.isVoid(ca)){
							throw new YFCException("Invalid column name :"+cm[cmCount].getName()+ " in relationships for Entity : "+entity.getName());
						}
						_partialIf.append("YFCCommon.isVoid(get").append(ca.getName()).append("() ) ");

					}
				}
				_partialIf.append(" )\t{");
				out.println(_partialIf.toString());
					out.tab();
						out.println("set"+rs.getName()+"(null);");
					out.untab();
				out.println("}\telse\t{");
					out.tab();
			        // Routing facts wrap the select when they are needed; generatePostLoadFact
			        // closes the try, using the same flag.
			        boolean useFacts = generatePreLoadFact("load"+var_name, fn, getWhereClausePSArr_PKName(rs,fn));
			         /**
			          * Use a prepared statement unless the relationship is marked as having skewed data
			          */
			         if(entity.usePreparedStmtForSelect() && !hasSkewedData(rs,fn) 
                             ){
			        	 out.println("String whereClause = get"+rs.getName()+"WhereClausePS();");
			        	 out.println("Object [] arr = "+ getWhereClausePSArr(rs,fn));
			        	 String sSetCall =  "DBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause";
			        	 // A history entity reads through the _H DB home; e.g. foreign class Order
			        	 // yields Order_HDBHome instead of OrderDBHome.
			        	 if(entity.isHistory()){
			        		 sSetCall = "_H"+sSetCall;
			        	 }
			        	 out.print("set"+rs.getName()+"(("+fn.getClassName()+")"+fn.getClassName()+sSetCall);
			        	 // The flags false, false and null are passed as they stand, followed by
			        	 // the array of bound values.
			        	 out.println(", false, false, null, arr));");
			        }
			        else{
			            out.println("String whereClause = get"+rs.getName()+"WhereClause();");
			            String sSetCall =  "DBHome.getInstance().selectWithWhere(getDBContext(),whereClause";
			            if(entity.isHistory()){
			            	sSetCall = "_H"+sSetCall;
			            }
				        out.println("set"+rs.getName()+"("+fn.getClassName()+ sSetCall);
				        out.println("));");
			        }
			        generatePostLoadFact(fn, useFacts);
					out.untab();
				out.println("}");
				out.untab();
			out.println("}");
			out.println(2);
		}
	}
	
	/**
	 * Returns the getter call for the first mapped column whose name matches
	 * a primary key attribute of the foreign entity, or null if there is none.
	 */
	private String getWhereClausePSArr_PKName(RelationShip rs, Entity fn){
		 // The check compares this entity's attribute name with the foreign key names, so it
		 // matches only when both sides use the same attribute name.
		 RelationShip.ColumnMap[] cm = rs.getColMap();
		 Attribute pa, ca;
		 for(int i = 0;i<cm.length;i++){
				pa = fn.getAttribute(cm[i].getParentName());
				ca = entity.getAttribute(cm[i].getName());
				if(ca!= null && pa != null) {
					for(Attribute a: fn.getPrimaryKeyAttributes()){
						if(a.getName().equals(ca.getName())){
							return "get"+ca.getName()+"()";
						}
					}
				}
		 }
		return null;
	}

	/**
	 * Builds the Object[] literal bound to the placeholders of get<Rel>WhereClausePS, e.g. new
	 * Object[] {new YFCAttrType(Order.ORDERKEY, YFCEntityDBHome.fixDBStringForPS(getOrderKey()),
	 * "String")};. The type name comes from the foreign attribute.
	 */
	private String getWhereClausePSArr(RelationShip rs, Entity fn) {
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		RelationShip.ColumnMap cm[] = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute pa = fn.getAttribute(cm[i].getParentName());
			Attribute ca = entity.getAttribute(cm[i].getName());
			// A mapping that names no attribute of this entity stops generation before any value
			// is built.
			if (YFCCommon.isVoid(ca)) {
				throw new YFCException("Invalid column name :"
						+ cm[i].getName() + " in relationships for Entity : "
						+ rs.getChildName());
			}
			// Entries without a foreign attribute are skipped, just as the where clause skips
			// them.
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
			// Both names are looked up in both entities, because callers pass either the child or
			// the foreign entity as the second argument.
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
    * Returns the getter of the parent attribute that is mapped onto one of the child's key
    * attributes, or null; generatePreLoadFact uses it as the PrimaryKey fact.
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
	 * Builds the Object[] bound to the child list where clause, one YFCAttrType per mapping. Each
	 * is named by the child constant and valued by the parent getter, escaped for String, or by
	 * the trimmed constant typed as String. A mapping whose child attribute is missing stops
	 * generation.
	 */
	protected String getChildPSArr(RelationShip rs, Entity childEntity) {
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		boolean isManyToMany = false;
		ManyToManyRelationShip mrs = null;
		Entity peerEntity = null;
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			if (YFCCommon.isVoid(ca)) {
				throw new YFCException("Invalid column name :"
						+ cm[i].getName() + " in relationships for Entity : "
						+ childEntity.getName());
			}
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			if (i != 0) {
				oBuf.append(" , ");
			}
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
				// Constant mappings use the trimmed parent name, and a void name becomes a single
				// space; e.g. ' Y ' becomes Y.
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
     * Returns true when the mapped parent names contain every primary key name of fn, or every
     * attribute of one of its unique indexes. Example: key {OrderKey} with parents {OrderKey,
     * EnterpriseCode} passes. Parents {EnterpriseCode} alone pass only if some unique index has
     * EnterpriseCode as its only attribute.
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
     * Emits two bit sets sized to the attribute count: flags marks changed attributes and
     * loadedFlags marks loaded ones. It also emits the bulk setters and hasChanged.
     */
    protected void generateFlags() {
        // The flags
        int attrCount = entity.getAttributeCount();
        out.println("");
        out.println("");
        // Bit positions come from Attribute.getFlagId, the same ids used in every lazy load and
        // dirty mark emitted by generateAttribute.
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
        // hasChanged scans the dirty bits first, then also reports a pending colony assignment;
        // with a reference attribute, only when the assignment differs from the current reference
        // id.
        out.println("for ( int i = 0; i < " + attrCount + "; i++ ) {");
        out.tab();
        out.println("if ( flags.get(i)){");
        out.tab();
        out.println("return true;");
        out.untab();
        out.println("}");
        out.untab();
        out.println("}");
        // Without a colony map, hasChanged depends only on the dirty bits.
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
     * Emits newInstance(ctx, history) for entities with history; it instantiates the history or
     * the live implementation class by reflection. An explicit implementation class name on the
     * entity takes precedence over the name built from the module.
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
        // Reflection failures are rethrown as YFCException. On success the object is marked new,
        // named for subclasses, and given the context.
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
        out.untab();
        out.println("}");
    }

    /**
     * newInstance() passes a null context on to newInstance(ctx).
     */
    private void generateEmptyNewInstance() {
        String structName = entity.getClassName();
        out.println("public\tstatic\t" + structName + "\tnewInstance() {");
        out.tab();
        out.println("return newInstance(null);");
        out.untab();
        out.println("}");
    }

    /**
     * For entities with history, newInstance(ctx) delegates with history false; otherwise it
     * carries its own copy of the reflective creation.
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
     * Emits the three factory overloads in order; the history variant writes nothing for entities
     * without history.
     */
    private void generateCreate() {
        Entity e = null;
        generateEmptyNewInstance();
        generateHistoryNewInstance();
        generateNewInstance();
    }

    /**
     * Emits setAttributes(YFCElement). It reads top-level non-extended attributes first, then each
     * XML group's child element, then the Operation, ValidateDeleteCascade and AllowDuplicateIds
     * control attributes, all between the before and after extension points.
     */
    private void generateSetAttributeXML() {
        out.println("public void setAttributes(YFCElement element) {");
        out.tab();
        out.println("invokeExtensions(getDBContext(), EP_BEFORE_SET_ATTRIBUTES, this);");
        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            if (attr.getXMLGroup() == null && !attr.isExtended()) {
                readXMLAttribute("element", attr, "this");
            }
        }
        Iterator i = entity.getXMLGroups().iterator();
        while (i.hasNext()) {
            String groupName = (String) i.next();
            // Each group is read from the child element named after the group, and a missing child
            // skips that group.
            out.println("YFCElement " + groupName + "Node = element.getChildElement(\"" + groupName + "\");");
            out.println("if ( " + groupName + "Node != null ) {");
            out.tab();

			 // Extended Attributes for Extn are all added under Extn.
            if (groupName.equals("Extn")) {
                // For the Extn group, setExtendedAttributes receives the outer element, because it
                // looks up the Extn child itself.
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
        // Operation sets the DB action, which the parent-side readXML later checks against
        // YFC_DELETE.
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
        // AllowDuplicateIds is read only for entities that track unique keys, the same condition
        // under which generateColonyMethods declares its setter.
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

	/**
	 * Copies the top-level non-extended attributes from the bean; bean getters are named by XML
	 * name and entity setters by attribute name.
	 */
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
		out.untab();
		out.println("invokeExtensions(getDBContext(), EP_AFTER_SET_ATTRIBUTES, this);");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits getAttributes(bean, template). A null template, or one without attributes, copies
	 * every top-level attribute; otherwise only the attributes the template names are copied.
	 */
	private void generateGetAttributeBean() {
		out.println("public "+getBeanClass(entity) + " getAttributes( "+getBeanClass(entity) + " bean, YFCElement template) {");
		out.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_GET_ATTRIBUTES, this);");				
		
		out.println("boolean includeAll = false;");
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
     * Emits setExtendedAttributes: first the top-level extended attributes, then the extended
     * attributes inside the Extn child element. Other groups are ignored.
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
     * Emits copyFrom. For a subclass, the parameter is the superclass Base type and is cast to
     * this Base, so the method keeps the superclass signature. The context and resolved pool are
     * copied only when the other object has them, and every attribute then goes through its
     * setter.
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

    /**
     * Emits a get from the other object and a set on this one. Date and time values are cloned so
     * that the copy gets its own instance, e.g. setShipDate((YDate)(ShipDateValue == null ? null :
     * ShipDateValue.clone())).
     */
    private void readAttribute(Attribute attr, String object, String otherObject) {
        String methodName = null;
        String attrValue = attr.getName() + "Value";

        String type = getJavaType(attr);
        out.println(type + " " + attrValue + " = " + otherObject + ".get" + attr.getName() + "();");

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
    
    /**
     * Emits setDBContextRecursive. Returning early when the context is already the new one ends
     * the walk at objects already visited, since parents and children reference each other.
     * Otherwise the context is set and then passed on to loaded parent references and to child
     * lists.
     */
    private void generateSetDBContextRecursive() {

        out.println("public void setDBContextRecursive(YFCDBContext newCtx) {");
        out.tab();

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

    /**
     * Inherited relationships are judged from the superclass entity. Only parent references
     * already held in fields are visited, so no lazy load happens.
     */
    private void generatePreSetDBContextRecursive() {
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
                Entity fn = entityRepository.getEntity(rs.getForeignEntity());
                if (fn == null) {
                    continue;
                }

                Entity ownerEntity = entity;
                if (rs.isInherited()) {
                    ownerEntity = superclassEntity;
                }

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

    /**
     * Child lists are read from their fields, so unloaded lists are not fetched. The deleted list
     * is reached through its getter, which creates an empty list when none exists.
     */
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

	/**
	 * Emits code that reads one attribute from an element attribute and passes it to the setter;
	 * an absent attribute leaves the field untouched.
	 */
	private void readXMLAttribute(String elementName, Attribute attr, String object){
		String		type			= attr.getXMLType();
		String		javaType		= getJavaType(attr);
		String		methodName	= null;
		String		constantName = getConstantName(attr);

		// Extended attributes are looked up by their raw XML name, because their constant carries
		// the Extn_ prefix.
		if(attr.isExtended()) {
			constantName = "\"" + attr.getXMLName() + "\"";
		}


		// The reader is chosen by XML type. YDate uses getYDateAttribute, or
		// getYTimestampAttribute for entities without a module. YTime uses getTimeAttribute,
		// String uses getAttribute, Quantity stored as double uses getDoubleAttribute, and
		// YTimestamp uses getYTimestampAttribute. Anything else uses get<JavaType>Attribute, e.g.
		// long gives getLongAttribute.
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
		// Nullable Long and Double fields are parsed only from a non-void string; e.g. "12" gives
		// 12.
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
			out.println("throw new NumberFormatException(\"" + attr.getXMLName() + ": [\" + " + elementName + ".getAttribute(\"" + attr.getXMLName() + "\") + \"]\");");
			out.untab();
			out.println("}");

		} else {
			out.println(javaType + " " + attrValue + " = " + elementName + "." + methodName +"("+constantName + ");");
		}

		// Strings are normalized before the set: a nullable string treats an empty value as null,
		// so "" is stored as null.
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

	/**
	 * Emits one bean-to-entity copy statement, e.g. this.setOrderNo(bean.getOrderNo()).
	 */
	private void setBeanAttribute(String beanName, Attribute attr, String object){
		getJavaType(attr);
		String 		name 			= attr.getName();
		String 		xmlName 			= attr.getXMLName();
		out.println(object + ".set" + name+"(" + beanName+".get" + xmlName+"());");
	}
	
	/**
	 * Emits one template-filtered entity-to-bean copy; includeAll and template are locals of the
	 * emitted getAttributes.
	 */
	private void getBeanAttribute(String beanName, Attribute attr, String object){
		String 		name 			= attr.getName();
		String 		xmlName 			= attr.getXMLName();
		out.println("if (includeAll || template.hasAttribute(\"" + xmlName + "\"))");
		out.tab();
		out.println(beanName+".set" + xmlName+"(" + object + ".get" + name+"());");
		out.untab();
	}

	

	/**
	 * Emits equals(Object) and equals(YFCElement). The primary key decides when both objects have
	 * one set. When the keys differ and the context allows any unique index, each other unique
	 * index is tried in turn; otherwise the result is false.
	 */
	private void generateEquals() {
		out.println("public  boolean     equals(Object   o) {");
		out.tab();
		// Object-API beans are compared by equalsBean before the type test, which would otherwise
		// reject them.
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
		// A key counts as set when any of its attributes differs from its init value. A true
		// comparison is final, and so is any result when useAnyIndex is off.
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
				// An index with exactly the key's attributes is not tested a second time.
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
		// The element form builds a temporary instance that holds only the unique attributes from
		// the element, then compares as above; the parent-side readXML uses it to match child
		// elements to loaded children.
		out.println(entity.getClassName()+" other = "+entity.getClassName()+".newInstance(getDBContext());");
		out.println("other.setUniqueAttributes(element);");
		out.println("return equals(other);");
		out.untab();
		out.println("}");
	}
	
	/**
	 * Same algorithm as equals, for a bean argument; the bean side is read through getters named
	 * by XML name.
	 */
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
	 * Emits hashCode from the key attributes when any of them is set, and the superclass hash
	 * otherwise; e.g. key {OrderKey} gives (this.getOrderKey().hashCode()).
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
	 * Sums the per-attribute hashes: primitives are cast to int and objects call hashCode(); e.g.
	 * String A and long B give (this.getA().hashCode() + (int)this.getB()).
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
	 * ORs one test per attribute, e.g. (this.getA() != null || this.getB() != 0) for init values
	 * null and 0; the XML-name form is used for beans.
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
	 * ANDs equals(...) calls, e.g. (equals(this.getA(),other.getA()) &&
	 * equals(this.getB(),other.getB())). Only the second object's getter switches to the XML name
	 * for beans.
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
	 * Emits the per-relationship readXML helpers for this entity's own relationships; history
	 * entities get none.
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
	
	/**
	 * Same for the setBean helpers, limited to object-API entities and object-API relationships.
	 */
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
	 * Returns true when this entity supports exactly one table type and some non-virtual related
	 * entity, foreign or child, supports a number of types other than one; basicReadXML then
	 * pushes that single table type as a fact. For example, this entity with one type and a child
	 * with two gives true.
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
	
	/**
	 * Delegates to TableTypeRepository; generatePreLoadFact uses the result to choose key-based
	 * partitioning.
	 */
	static boolean keyDeterminesColony(Entity entity) {
		return TableTypeRepository.keyDeterminesColony(entity);
	}
	
	/**
	 * Emits basicReadXML in two overloads, readXML wrapped in extension points, customReadXML for
	 * hangoffs and readColonyMapXML. The record is cloned before the element is applied, so the
	 * returned object holds the state before the update while this instance takes the new values.
	 */
	private void generateReadXML() {
		boolean setTableType = needsTableTypeSet(entityRepository, entity);
		out.println("public final " + entity.getClassName() + "Base" + " basicReadXML(YFCElement element) {");
		out.tab();
		out.println("return basicReadXML(element, false);");
		out.untab();
		out.println("}");
		out.println("public final " + entity.getClassName() + "Base" + " basicReadXML(YFCElement element, boolean recursiveBasic) {");
		out.tab();
		// The TableType fact is added inside a pushed partition, which the finally block below
		// pops; both exist only when needsTableTypeSet is true.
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
		out.println(entity.getClassName()+"Base    retVal = ("+entity.getClassName()+"Base)clone();");
		out.println("setAttributes(element);");
		if(entity.getColonyMap() != null) {
			out.println("readColonyMapXML(element, retVal);");
		}

		Entity superclassEntity = null;
		if(entity.isSubclass()){
			superclassEntity = entity.getSuperclassEntity(); 
		}
		// Relationship helpers run in recursive-basic or normal mode, so nested children follow
		// the same choice as their parent.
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
		// Extension data objects are built only when an implementation is registered; the after
		// hook also receives the pre-update clone.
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
		// customReadXML applies only hangoff relationships. Its clone is declared at the first
		// one, so an entity without hangoffs gets an empty method.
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
	 * Emits the relationship helper calls of basicReadXML for this entity and its superclass;
	 * inherited relationships are judged from the superclass. The set keeps a helper name that
	 * occurs twice from being called twice.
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
	 * Emits readColonyMapXML. The ColonyId of a ColonyMap child is validated when a context exists
	 * and is then stored as the pending colony assignment.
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
	 * Emits a blob reader for a blob reference. The child element is stored as a blob keyed by the
	 * first mapped column, with the old key passed in, and the returned key is set on the record.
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
	
	/**
	 * Bean counterpart of the blob reader, with a single two-argument method and the same body.
	 */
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

	/**
	 * Emits the child-side readXML helper, which reads the parent element nested in this entity's
	 * element. A missing parent is created and read; an existing one is read in place. retVal then
	 * receives the pre-update copy, and this record keeps the current parent object.
	 */
	private void generateChildSideOfReadXML(RelationShip rs, Entity entity,
			String methodName) {
		String className = entity.getClassName();
		// For a subclass, the helper takes the superclass Base type and casts it, so it keeps the
		// signature of the superclass helper with the same name.
		if (superclassEntity != null) {
			className = superclassEntity.getClassName();

			out.println("protected void " + methodName + "(YFCElement element, " + className + "Base theRetVal ){");
			out.tab();
			out.println(methodName + "(element, theRetVal, false);");
			out.untab();
			out.println("}");
			out.println("protected void " + methodName + "(YFCElement element, " + className + "Base theRetVal, boolean recursiveBasic ){");
			out.tab();
			String subclassName = entity.getClassName();
			out.println(subclassName + "Base retVal=("+subclassName+"Base)theRetVal;");
		} else {
			out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal ){");
			out.tab();
			out.println(methodName + "(element, retVal, false);");
			out.untab();
			out.println("}");

			out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal, boolean recursiveBasic ){");
			out.tab();
		}

		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		String parentClassName = null;
		// A foreign entity missing from the repository still generates code, using the
		// relationship's foreign entity name as the class name.
		if (parent == null) {
			parentClassName = rs.getForeignEntity();
		} else {
			parentClassName = parent.getClassName();
		}

		String rsVarName = GenUtils.lcaseFirst(rs.getName());

		out.println("YFCElement " + rs.getXMLName()
				+ "Element = element.getChildElement(\"" + rs.getXMLName()
				+ "\");");
		out.println("if ( " + rs.getXMLName() + "Element != null  ) {");
		out.tab();

		//
		// Get the corresponding object.
		//

		out.println(parentClassName + "   " + rsVarName + " = recursiveBasic ? get"
				+ rs.getName() + "_internalBasic() : get" + rs.getName()
				+ "();");
		out.println(parentClassName + "   new" + rs.getName() + " = null;");

		// If the parent is a superclass, create it through its DB home.
		if (parent != null && parent.isSuperclass()) {
			// Superclass parents are created through the DB home's createFromXML and updated with
			// abstractEntityReadXML.
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ "DBHome.getInstance().createFromXML( "
						+ rs.getXMLName() + "Element, getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ "DBHome.getInstance().createFromXML("
						+ rs.getXMLName() + "Element, getDBContext());");
			}
			out.untab();
			out.println("} else {");
			out.tab();

			out.println(parentClassName + " temp = " + rsVarName
					+ ".abstractEntityReadXML(" + rs.getXMLName()
					+ "Element);");
		} else  {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ ".newInstance(getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName
						+ ".newInstance(getDBContext());");
			}

			out.println("if (recursiveBasic) {");
			out.tab();
			
			out.println("new" + rs.getName()+".basicReadXML("+rs.getXMLName()+"Element, true);");
			out.untab();
			out.println("} else {");
			out.tab();
			
			out.println("new" + rs.getName()+".readXML("+rs.getXMLName()+"Element);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp;");
			out.println("if (recursiveBasic) {");
			out.tab();
			
			out.println("temp = ("+parentClassName+")"+rsVarName+".basicReadXML("+rs.getXMLName()+"Element, true);");
			out.untab();
			out.println("} else {");
			out.tab();
			
			out.println("temp = " + rsVarName + ".readXML(" + rs.getXMLName()+ "Element);");
			out.untab();
			out.println("}");
		}

		// For an existing record, set the child field.
		out.println("new" + rs.getName() + " = "+rsVarName+";");
		// retVal's reference is marked loaded and set to the copy returned by the read, so retVal
		// holds the parent's earlier state.
		out.println("retVal." + rsVarName + "Loaded = true;");
		out.println("retVal." + rsVarName + " = temp;");

		// After child record has been processed, set the child.
		out.untab();
		out.println("}");
		// The setter runs in both cases and stores either the new or the existing parent object.
		out.println("set" + rs.getName() + "(new" + rs.getName() + ");");

		out.untab();
		out.println("}"); // end of if element found for child.
		out.untab();
		out.println("}"); // end of method.
	}

	/**
	 * Bean counterpart of the child-side reader. A parent entity missing from the repository stops
	 * generation, and a parent without the object API gets no method.
	 */
	private void generateChildSideOfSetBean(RelationShip rs, Entity entity,
			String methodName) {
		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		if (parent == null) {
			throw new YFCException("Unable to find entity " + rs.getForeignEntity());
		}
		// This is the child side - if the parent is not
		// object-api enabled then the method won't
		// be generated.
		//
		if (!parent.isGenerateObjectApi()) {
			return;
		}

		String className = entity.getClassName();
		if (superclassEntity != null) {
			className = superclassEntity.getClassName();

			out.println("protected void " + methodName + "(" + getBeanClass(entity)+ " element, " + className + "Base theRetVal ){");
			out.tab();
			String subclassName = entity.getClassName();
			out.println(subclassName + "Base retVal=(" + subclassName + "Base)theRetVal;");
		} else {
			out.println("protected void " + methodName + "(" + getBeanClass(entity)+ " element, " + entity.getClassName() + "Base retVal ){");
			out.tab();
		}

		String parentClassName = null;
		if (parent == null) {
			parentClassName = rs.getForeignEntity();
		} else {
			parentClassName = parent.getClassName();
		}

		String rsVarName = GenUtils.lcaseFirst(rs.getName());

		out.println(getBeanClass(parent) + " " + rs.getXMLName()
				+ "Bean = element.get" + rs.getXMLName()+ "();");
		
		out.println("if ( " + rs.getXMLName() + "Bean != null  ) {");
		out.tab();

		//
		// Get the corresponding object.
		//

		out.println(parentClassName + "   " + rsVarName + " = get" + rs.getName() + "();");
		out.println(parentClassName + "   new" + rs.getName() + " = null;");

		// If the parent is a superclass, create it through its DB home.
		if (parent != null && parent.isSuperclass()) {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName + "DBHome.getInstance().createFromXML( " + rs.getXMLName() + "Bean, getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName + "DBHome.getInstance().createFromXML(" + rs.getXMLName() + "Bean, getDBContext());"); 
			}
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp = " + rsVarName + ".abstractEntityReadXML(" + rs.getXMLName() + "Bean);");
		} else  {
			out.println("if ( " + rsVarName + " == null ) {");
			out.tab();
			if (parent != null && parent.isHasHistory()) {
				out.println("new" + rs.getName() + " = " + parentClassName + ".newInstance(getDBContext(), isHistory());");
			} else {
				out.println("new" + rs.getName() + " = " + parentClassName + ".newInstance(getDBContext());");
			}
			out.println("new" + rs.getName()+".setBean("+rs.getXMLName()+"Bean);");
			out.untab();
			out.println("} else {");
			out.tab();
			out.println(parentClassName + " temp = " + rsVarName + ".setBean(" + rs.getXMLName()+ "Bean);");
		}

		// For an existing record, set the child field.
		out.println("new" + rs.getName() + " = "+rsVarName+";");
		out.println("retVal." + rsVarName + "Loaded = true;");
		out.println("retVal." + rsVarName + " = temp;");

		// After child record has been processed, set the child.
		out.untab();
		out.println("}");
		out.println("set" + rs.getName() + "(new" + rs.getName() + ");");

		out.untab();
		out.println("}"); // end of if element found for child.
		out.untab();
		out.println("}"); // end of method.
	}

	/**
	 * Names the readXML helper of a relationship, or returns null when none applies. Parent side:
	 * blob references give read<XMLName>XML, a bidirectional one-to-many gives
	 * read<ChildListXMLName>XML, and a one-to-one gives read<ChildXMLName>XML. The child side
	 * gives read<XMLName>XML. For example, child list XML name OrderLines gives readOrderLinesXML.
	 */
	protected String getRelationShipMethodName(RelationShip rs, Entity entity, boolean forParent) {

		if (forParent && isParent(entity, rs)) {

			if (rs.isBlobReference()) {
				return "read" + rs.getXMLName().trim() + "XML";
			}

			if ("Bidirectional".equals(rs.getType())) {
				// Both one-to-many and one-to-one relationships get a method.
				if (rs.getCardinality().equals("OneToMany")
						|| rs.getCardinality().equals("OneToOne")) {
					String methodName = null;
					if (rs.getCardinality().equals("OneToMany")) {
						methodName = "read" + rs.getChildListXMLName().trim() + "XML";
					}
					if (rs.getCardinality().equals("OneToOne")) {
						methodName = "read" + rs.getChildXMLName().trim() + "XML";
					}

					return methodName;
				}
			}
		} else if (!forParent && isChild(entity, rs)) {
			return "read" + rs.getXMLName().trim() + "XML";
		}
		return null;
	}

	/**
	 * Same naming scheme with set...Bean names, e.g. setOrderLinesBean.
	 */
	protected String getRelationShipMethodNameForBean(RelationShip rs, Entity entity, boolean forParent) {

		if (forParent && isParent(entity, rs)) {

			if (rs.isBlobReference()) {
				return "set" + rs.getXMLName().trim() + "Bean";
			}

			if ("Bidirectional".equals(rs.getType())) {
				// Both one-to-many and one-to-one relationships get a method.
				if (rs.getCardinality().equals("OneToMany")
						|| rs.getCardinality().equals("OneToOne")) {
					String methodName = null;
					if (rs.getCardinality().equals("OneToMany")) {
						methodName = "set" + rs.getChildListXMLName().trim() + "Bean";
					}
					if (rs.getCardinality().equals("OneToOne")) {
						methodName = "set" + rs.getChildXMLName().trim() + "Bean";
					}

					return methodName;
				}
			}
		} else if (!forParent && isChild(entity, rs)) {
			return "set" + rs.getXMLName().trim() + "Bean";
		}
		return null;
	}

	/**
	 * Emits the parent-side readXML helper. For one-to-many it merges the child list element into
	 * the current children. Matched children are read in place, unmatched elements become new
	 * children, and Reset or a delete action moves children to the deleted list. For one-to-one it
	 * reads or creates the single child.
	 */
	private void generateParentSideOfReadXML(RelationShip rs, Entity entity,
			String methodName) {

		if (rs.isBlobReference()) {
			this.generateBlobReferenceReadXML(rs, entity, methodName);
			return;
		} 

		out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal ){");
		out.tab();
		out.println(methodName+"(element, retVal, false);");
		out.untab();
		out.println("}");

		out.println("protected void " + methodName + "(YFCElement element, " + entity.getClassName() + "Base retVal, boolean recursiveBasic ){");
		out.tab();	

		if ("Bidirectional".equals(rs.getType())
				&& rs.getCardinality().equals("OneToMany")) {
			Entity child = entityRepository.getEntity(rs.getEntityName());
			String listName = rs.getChildName() + "List";
			String flagName = listName + "Loaded";

			// A hangoff child of a non-hangoff parent is read from under the Extn element, and a
			// missing Extn element means there is nothing to read.
			if (child.isHangOff() && ! entity.isHangOff()) {
				out.println("YFCElement  extnElement = element.getChildElement(\"Extn\");");
				out.println("if (extnElement == null) return;");
				out.println();
				out.println("YFCElement  " + rs.getChildName() + "ListElement = extnElement.getChildElement(\"" + rs.getChildListXMLName()+ "\");");	
			} else {
				out.println("YFCElement  " + rs.getChildName() + "ListElement = element.getChildElement(\"" + rs.getChildListXMLName()+ "\");");
			}

			out.println("if ( " + rs.getChildName() + "ListElement != null ) {");
			out.tab();
			// Reset turns untouched existing children into deleted ones; without Reset only
			// children whose action is delete are removed.
			out.println("boolean resetFlag = " + rs.getChildName()+ "ListElement.getBooleanAttribute(\"Reset\");");

			out.println("List    deletedItems = resetFlag ? new ArrayList() : null;");
			out.println("List    newList = recursiveBasic ? get" + rs.getChildName() + "List_internalBasic() : get" + rs.getChildName() + "List();");
			// The size is taken before new children are added, so matching only sees children that
			// existed before this call.
			out.println("int     newListOldSize = newList.size();");

			out.println("List    oldList = new ArrayList();");
			out.println("Set oldKeySet = new HashSet();");

			out.println("for ( Iterator i = " + rs.getChildName() + "ListElement.getChildren(); i.hasNext(); ) {");
			out.tab();
			out.println("YFCElement " + rs.getChildName() + "Element = (YFCElement)i.next();");
			// Parent key values are written into each child element first, so equals(element) can
			// match by key and new children receive the parent's keys when they are read.
			setParentAttributes(rs.getChildName()+"Element", rs);
			out.println("if ( " + rs.getChildName() + "Element.getTagName().equals(\"" + rs.getChildXMLName() + "\") ) {");
			out.tab();

			//
			// Find the corresponding entity.
			//
				out.println("" + child.getClassName() + " " + rs.getChildName() + " = null;");

			out.println("for ( int j = 0; j < newListOldSize; j++ ) {");
			out.tab();
			out.println("" + child.getClassName() + " temp = ("+child.getClassName()+")newList.get(j);");
			// Children are matched through equals(YFCElement), which means by primary key or
			// unique index.
			out.println("if ( temp.equals(" + rs.getChildName() + "Element) ) {");
			out.tab();
			out.println("" + rs.getChildName() + " = temp;");
			out.println("break;");
			out.untab();
			out.println("}"); // end of if child equals element
			out.untab();
			out.println("}"); // end of for loop over all children.

			// A matched child is updated in place; the pre-update copy returned by readXML goes to
			// oldList and its key to oldKeySet.
			out.println("if ( " + rs.getChildName() + " != null ) {");
			out.tab();
			if (child.isSuperclass()) {
				out.println("oldList.add(" + rs.getChildName()+ ".abstractEntityReadXML(" + rs.getChildName() + "Element));");	
			} else {
				out.println("if (recursiveBasic) {");
				out.tab();				
				out.println("oldList.add(" + rs.getChildName()+ ".basicReadXML(" + rs.getChildName() + "Element, true));");
				out.untab();
				out.println("} else {");
				out.tab();
				out.println("oldList.add(" + rs.getChildName()+ ".readXML(" + rs.getChildName() + "Element));");
				out.untab();
				out.println("}");	
			}
			
			String[] pks = child.getPrimaryKey();
			Attribute[] pkAttrs = new Attribute[pks.length];
			for (int j = 0; j < pks.length; j++) {
				pkAttrs[j] = entity.getAttribute(pks[j]);
			}

			// A single-column key is added directly. For three columns the emitted call is
			// oldKeySet.add(java.util.Arrays.asList(keys[0],keys[1],keys[2])).
			if (pks.length == 1) {
				out.println("oldKeySet.add("+rs.getChildName()+".getPrimaryKey());");
			} else {
				out.println("Object[] keys = "+rs.getChildName()+".getCompoundPrimaryKey();");
				StringBuffer compoundKey = new StringBuffer();
				for (int i = 0; i < pkAttrs.length; i++) {
					compoundKey.append(((i!=0)?",":"")+"keys["+i+"]");
				}
				out.println("oldKeySet.add(java.util.Arrays.asList("+compoundKey+"));");
			}
			out.untab();
			out.println("} else {");
			out.tab();

			// If the child is superclass, then we need to create (possibly) the
			// subclass.
			if (child.isSuperclass()) {
				// An unmatched element becomes a new child. It is created through the DB home for
				// superclass children, linked back to this parent unless many-to-many, read from
				// the element and appended.
				if (child.isHasHistory()) {
					out.println(""+rs.getChildName()+" = ("+child.getClassName()+")"+child.getClassName()+"DBHome.getInstance().createFromXML("+rs.getChildName()+"Element, getDBContext(), false);");
				} else {
					out.println(""+rs.getChildName()+" = ("+child.getClassName()+")"+child.getClassName()+"DBHome.getInstance().createFromXML("+rs.getChildName()+"Element, getDBContext());");
				}
				if (! (rs instanceof ManyToManyRelationShip)) {
					out.println("" + rs.getChildName()+ ".set"+rs.getName()+"((" + entity.getClassName() + ")this);");
				}
			} else {
				out.println("" + rs.getChildName()+ " = (" + child.getClassName()+ ")" + child.getClassName()+ ".newInstance(getDBContext());");
				if (! (rs instanceof ManyToManyRelationShip)) {
					out.println("" + rs.getChildName()+ ".set"+rs.getName()+"((" + entity.getClassName() + ")this);");
				}
				
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("" + rs.getChildName() + ".basicReadXML("+ rs.getChildName() + "Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("" + rs.getChildName() + ".readXML("+ rs.getChildName() + "Element);");
				out.untab();
				out.println("}");
			}

			out.println("newList.add(" + rs.getChildName() + ");");
			out.untab();
			out.println("}"); // end of if new record
			out.untab();
			out.println("}"); // end of child record...
			out.untab();
			out.println("}"); // for loop over all child elements.

			// A second pass over the merged list validates each child and handles deletions.
			out.println("for (Iterator i = newList.iterator(); i.hasNext(); ) {");
			out.tab();
			out.println("" + child.getClassName() + " temp = ("+child.getClassName()+")i.next();");
			out.println("temp.validateYFCEntity(\"" + child.getName() + "\");");
			// A child counts as untouched when it is not new and its key was not matched from the
			// XML. With Reset such a child is removed and marked deleted. In every case it is kept
			// in oldList. A multi-column key is looked up in the same list form it was added in.
			out.println("if ( ! (temp.isNewRecord() || oldKeySet.contains(" + (pks.length == 1 ? "temp.getPrimaryKey()" : "java.util.Arrays.asList(temp.getCompoundPrimaryKey())") +
					" ) ) ) {");
			out.tab();

			out.println("if ( resetFlag ) {");
			out.tab();
			out.println("i.remove();");
			out.println("deletedItems.add(temp);");			
			out.untab();
			out.println("}");

			out.println("oldList.add(temp);");
			out.untab();
			out.println("}");
			
			// Without Reset, children whose DB action is YFC_DELETE leave the list and join the
			// deleted list, which is created on demand.
			out.println("if ( !resetFlag && YFC_DELETE.equals(temp.getDBAction())) {");
			out.tab();
			out.println("i.remove();");
			out.println("if ( deletedItems == null){");
			out.tab();
			out.println("deletedItems = new ArrayList(); ");
			out.untab();
			out.println("}");
			out.println("deletedItems.add(temp);");			
			out.untab();
			out.println("}");

			out.untab();
			out.println("}");


			//
			// Save the delete items list.
			//
			out.println("deleted" + rs.getChildName() + "List = deletedItems;");
			

			//
			// Keep the previous children on retVal.
			//
											out.println("retVal.set" + rs.getChildName() + "List(oldList);");

			//
			// Finally replace current list with the list just read.
			//
			out.println("set" + rs.getChildName() + "List(newList);");
			out.untab();
			out.println("}");

		}
		
		//
		// Support for OneToOne relationships.
		//
		if ("Bidirectional".equals(rs.getType())
				&& rs.getCardinality().equals("OneToOne")) {
			
			// One-to-one: the child element is read from under Extn for hangoff children, or
			// directly from the element otherwise.
			Entity child = entityRepository.getEntity(rs.getEntityName());
			String name 	   = GenUtils.lcaseFirst(rs.getChildName());
			
			if (child.isHangOff()) {
				out.println("YFCElement  extnElement = element.getChildElement(\"Extn\");");
				out.println("if (extnElement == null) return;");
				out.println();
				out.println("YFCElement  " + rs.getChildName() + "Element = extnElement.getChildElement(\"" + rs.getChildXMLName()+ "\");");	
			} else {
				out.println("YFCElement  " + rs.getChildName() + "Element = element.getChildElement(\"" + rs.getChildXMLName()+ "\");");
			}
			out.println("if ( " + rs.getChildName() + "Element != null  ) {");
			out.tab();
			
			//
			// Get the corresponding object.
			//
			out.println(child.getClassName() + "   " + name + " = recursiveBasic ? get" + rs.getChildName() + "_internalBasic() : get" + rs.getChildName() + "();");
			out.println(child.getClassName() + "   new" + rs.getChildName() + " = null;");
			out.println("if ( " + name + " == null ) {");
			out.tab();
			if (child.isSuperclass()) {
				if (child.isHasHistory()) {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + "DBHome.getInstance().createFromXML(" + rs.getChildName() + "Element, getDBContext(),isHistory());");
				} else {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + "DBHome.getInstance().createFromXML(" + rs.getChildName() + "Element, getDBContext());");
				}
			}
			else {
				if (child.isHasHistory()) {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext(),isHistory());");
				} else {
					out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext());");
				}
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("new" + rs.getChildName() + ".basicReadXML(" + rs.getChildName() + "Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("new" + rs.getChildName() + ".readXML(" + rs.getChildName() + "Element);");
				out.untab();
				out.println("}");
			}
			out.untab();
			out.println("} else {");
			out.tab();
			if (child.isSuperclass()) {
				out.println(child.getClassName() + " temp = " + name + ".abstractEntityReadXML(" + rs.getChildName() + "Element);");
			}
			else {
				out.println(child.getClassName() + " temp;");
				out.println("if (recursiveBasic) {");
				out.tab();
				
				out.println("temp = ("+child.getClassName()+")"+name+".basicReadXML("+rs.getChildName()+"Element, true);");
				out.untab();
				out.println("} else {");
				out.tab();
				
				out.println("temp = "+name+".readXML("+rs.getChildName()+"Element);");
				out.untab();
				out.println("}");
			}
			// An existing child is read in place; retVal's field gets the copy returned by the
			// read, while the setter keeps the current object.
			out.println("new" + rs.getChildName() + " = " + name + ";");
			
			// For an existing record, set the child field.
			out.println("retVal." + name + " = temp;");
			
			// After child record has been processed, set the child.
			out.untab();
			out.println("}");
			out.println("set" + rs.getChildName() + "(new" + rs.getChildName() + ");");
			
			out.untab();
			out.println("}"); // end of if element found for child.

		}


		out.untab();
		out.println("}"); // end of method.
	}

    /**
     * Bean counterpart of the parent-side reader. Reset is fixed to false here, so only children
     * whose DB action is delete are removed, and keys are compared with getPrimaryKey().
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
            out.println("List    deletedItems = resetFlag ? new ArrayList() : null;");
            out.println("List    newList = get" + rs.getChildName() + "List();");
            out.println("int     newListOldSize = newList.size();");
            out.println("List    oldList = new ArrayList();");
            out.println("Set oldKeySet = new HashSet();");
            out.println("for ( " + fullBeanName + " child : entityList ) {");
            out.tab();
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
            out.println("if ( " + rs.getChildName() + " != null ) {");
            out.tab();
            out.println("oldList.add(" + rs.getChildName() + ".setBean(child));");
            out.println("oldKeySet.add(" + rs.getChildName() + ".getPrimaryKey());");
            out.untab();
            out.println("} else {");
            out.tab();
            out.println("" + rs.getChildName() + " = (" + child.getClassName() + ")" + child.getClassName() + ".newInstance(getDBContext());");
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
            out.println("deleted" + rs.getChildName() + "List = deletedItems;");
            out.println("retVal.set" + rs.getChildName() + "List(oldList);");
            out.println("set" + rs.getChildName() + "List(newList);");
            out.untab();
            out.println("}");
        }
        // One-to-one from a bean: a missing child is created, an existing one is updated with
        // setBean, and the setter always runs.
        if ("Bidirectional".equals(rs.getType()) && rs.getCardinality().equals("OneToOne")) {
            Entity child = entityRepository.getEntity(rs.getEntityName());
            String name = GenUtils.lcaseFirst(rs.getChildName());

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
            if (child.isHasHistory()) {
                out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext(),isHistory());");
            } else {
                out.println("new" + rs.getChildName() + " = " + child.getClassName() + ".newInstance(getDBContext());");
            }
            out.println("new" + rs.getChildName() + ".setBean(bean);");
            out.untab();
            out.println("} else {");
            out.tab();
            out.tab();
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
     * Emits statements that copy the parent's key values into a child element before matching;
     * many-to-many relationships write nothing.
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
                        // A mapped child attribute that belongs to an XML group is written into
                        // that group's child element, which is fetched or created through the true
                        // flag.
                        if (group != null) {
                            out.println("YFCElement " + elementName + group + " = " +
                                    elementName + ".getChildElement(\"" + group + "\",true);");
                            elementName = elementName + group;
                        }

                        // The value is chosen in this order: the parent attribute's getter cast to
                        // the child type, a single space for a void parent name, a quoted literal
                        // for a quoted child column, or else the bare parent name, e.g. 0 for a
                        // numeric constant.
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
                        // Column failures carry both mapped names; the outer handler adds the
                        // relationship and entity names.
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
     * Bean counterpart of setParentAttributes; it calls the bean setter named by the child
     * attribute's XML name.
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
     * Emits getAttrForXMLName and setAttrForXMLName, which dispatch on the attribute constants
     * (XML names, with the Extn_ prefix for extended attributes). Unknown names return null or do
     * nothing.
     */
    private void generateGetSetAttrForXMLName() {
      out.println("public Object getAttrForXMLName(String attrName) {");
        out.tab();
        Iterator j = entity.attributeIterator();
        while (j.hasNext()) {
            Attribute attr = (Attribute) j.next();
            String type = attr.getJavaType();
            String name = attr.getName();
            // Primitive long and double values are boxed so the getter can return Object.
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
            if(attr.isExtended()){
            XMLName = "Extn_" +XMLName;
           }
            // Primitive setters require a Long or Double argument, so a null or wrongly typed
            // argument sets nothing. The wrapper types accept null.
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
                // Any other Java type is cast to String.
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
     * Emits one persistence method: the before extension point, the data security extensions for
     * insertNoKeyGen, the superclass operation for subclasses, the DB home call and then the after
     * extension point. A null epType means no extension calls, as for deleteNoCheck and
     * updateNoCheck.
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
     * deleteRecursive runs validateDelete before the DB home delete, so a blocking relationship
     * throws before any row is removed.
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
     * Emits clone, getBaseCopy and cloneFields for non-history entities. Only a class without a
     * superclass entity catches CloneNotSupportedException and returns null; subclasses call
     * super.clone() directly.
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

    /**
     * Emits the per-field copy: date and time values are cloned, other values assigned, and the
     * decompressed cache rebuilt as a new SoftReference while it is still alive.
     */
    private void generatePlainCopy() {
        Iterator i = entity.attributeIterator();
        while (i.hasNext()) {
            Attribute a = (Attribute) i.next();
            String varName = a.getVariableName();
            String type = a.getJavaType();

            if (YFCCommon.equals(type, "YDate") && YFCCommon.isVoid(entity.getModule())) {
                type = "YTimestamp";
            }

            if ("YDate".equals(type) || "YTimestamp".equals(type) || "YTime".equals(type)) {
                out.println("obj." + varName + " = (this." + varName + " == null ) ? null : (" + type + ")this." + varName + ".clone();");
            } else {
                out.println("obj." + varName + " = this." + varName + ";");
            }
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
            // The copy's pending colony assignment is the original's, or the reference attribute's
            // value when none is pending.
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

    /**
     * Bit sets are cloned, so changing flags on the copy leaves the original untouched.
     */
    private void generateCloneFields() {
        out.println("private final void cloneFields(" + entity.getClassName() + "Base obj) {");
        out.tab();
        out.println("obj.flags = (BitSet)flags.clone();");
        out.println("obj.loadedFlags  = (BitSet)loadedFlags.clone();");
        generatePlainCopy();
        out.untab();
        out.println("}");
    }

    /**
     * Emits getBaseCopy, which builds a plain Base instance, not the implementation subclass,
     * holding the same state and flagged as a base copy; basicDBGetXML writes XML from it.
     * Superclass entities get none.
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

        // The base copy keeps the original's update-in-progress flag, delete-cascade validation
        // setting and resolved pool.
        out.println("obj.updateInProgress = updateInProgress;");
        out.println("obj.setValidateDeleteCascade(isValidateDeleteCascade());");
        out.println("obj.setResolvedPool(getResolvedPool());");
        out.println("obj.setBaseCopy(true);");
        out.println("return obj;");
        out.untab();
        out.println("}");
    }


	/**
	 * Emits writeXML, which writes either the top-level attributes (null group) or one XML group
	 * into a new child element. An attribute is written when the template asks for it or has no
	 * attributes. A nullable attribute is written only if it is non-null, and for non-abstract
	 * entities only if it is loaded or allowUnloaded is true.
	 */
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
		for ( Iterator i = entity.attributeIterator(); i.hasNext();) {
			Attribute attr = (Attribute)i.next();
			if ( attr.getXMLGroup() != null ) {
				continue;
			}
			String type = attr.getXMLType();
			if ( "YDate".equals(type) && YFCCommon.isVoid(entity.getModule())) {
				type = "YTimestamp";
			}
			String condition = "";
			if ( attr.isNullable() ) {
				condition = "if ( (includeAll || template.hasAttribute("+getConstantName(attr)+")) && null != obj.get"+attr.getName()+"() ";
			} else {
				condition = "if ( (includeAll || template.hasAttribute("+getConstantName(attr)+")) ";
			}
			if ( entity.getIsAbstract()) {
				condition = condition+" ) {";
			} else {
				// Example condition for nullable OrderNo with flag 3: if ( (includeAll ||
				// template.hasAttribute(ORDERNO)) && null != obj.getOrderNo()  && (allowUnloaded
				// || loadedFlags.get(3)) ) {.
				String load = "(allowUnloaded || loadedFlags.get("+attr.getFlagId()+"))";
				condition = condition + " && "+load+" ) {";
			}
			out.println(condition);
			out.tab();
			// DateTime goes through setDateTimeAttribute, Quantity through setQtyAttribute as
			// Double or double, and other types are cast to the XML type.
			if ( "DateTime".equals(type)) {
				out.println("element.setDateTimeAttribute("+getConstantName(attr)+",(YFCDate)obj.get"+attr.getName()+"());");
			} else if ( "Quantity".equals(type)) {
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
		// The group element is appended before the group name is tested, so a name that matches no
		// group yields an empty child.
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
				if ( attr.isExtended() ) {
					constantName = "\""+attr.getXMLName()+"\"";
				}
				if ( "YDate".equals(type) && YFCCommon.isVoid(entity.getModule())) {
					type = "YTimestamp";
				}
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

	/**
	 * Emits getXML and its helpers. Attributes come from getMyXML. Without a template, every
	 * relationship accessor is called; with one, the template's children choose them by tag. The
	 * stored ExtnDataElement and the after extension point may add to the result or replace it.
	 */
	protected void generateGetXML() {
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
		out.println("getMyXML(retVal,template);");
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
			// Without a template, bidirectional relationships are written from the parent side
			// only and others from the child side; hangoff children go under an Extn child that is
			// created once.
			if ( "Bidirectional".equals(rs.getType() ) ) {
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
		// With a template, the first pass handles non-hangoff tags. For entities with hangoffs, a
		// second pass handles tags nested in Extn, and its two open blocks are closed right after.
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
		// getMyXML always writes top-level attributes with allowUnloaded true. Without a template
		// all groups are written; with one, only the groups named by template children, each with
		// that child as its template.
		out.println("protected void getMyXML(YFCElement retVal,YFCElement template) {");
		out.tab();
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
		// Only this entity's own relationships get accessor methods here, while getXML above also
		// calls those of the superclass.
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

	/**
	 * Emits basicSetBean and setBean, the bean counterparts of basicReadXML and readXML, including
	 * the pre-update clone.
	 */
	protected void generateSetBean() {
		out.println("public final  "+entity.getClassName()+"Base basicSetBean("+getBeanClass(entity)+" bean) {");
		out.tab();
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
		out.println(entity.getClassName()+" oldVal = ("+entity.getClassName()+")basicSetBean(bean);");
		out.println("if (YFCExtensionPointRegistry.getInstance().isImplemented(EP_AFTER_SET_BEAN)) {");
		out.tab();
		out.println("YFCEPSetBeanContent epdata = new YFCEPSetBeanContent(this,bean,oldVal);");
		out.println("invokeExtensions(getDBContext(),EP_AFTER_SET_BEAN,epdata);");
		out.untab();
		out.println("}");
		out.println("return oldVal;");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits basicGetBean and getBean; the before hook sees a null bean, because the bean is
	 * created afterwards.
	 */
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
			entityRepository.getEntity(rs.getEntityName());
			Entity ownerEntity = entity;
			if ( rs.isInherited() ) {
				ownerEntity = superclassEntity;
			}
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
	 * Returns true when some non-virtual bidirectional relationship has this entity on either
	 * side.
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
	 * Returns true when the entity declares at least one XML group.
	 */
	private boolean hasGroups() {
		if ( entity.getXMLGroups().isEmpty() ) {
			return false;
		}
		return true;
	}

	/*
	 * Returns the getter call of the parent attribute that maps to a primary
	 * key attribute of the child entity, or null if there is none.
	 */
	protected String getChildArrForPS_PKName(RelationShip rs, Entity childEntity) {
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute childAttr = childEntity.getAttribute(cm[i].getName());
			Attribute parentAttr = entity.getAttribute(cm[i].getParentName());
			if (childAttr != null && parentAttr != null) {
				for (Attribute eachAttr : childEntity.getPrimaryKeyAttributes()) {
					if (eachAttr.getName().equals(childAttr.getName())) {
						return "get" + parentAttr.getName() + "()";
					}
				}
			}
		}
		return null;
	}

	/**
	 * Generate the fragment in the following form
	 * 
	 * new Object[] { new
	 * YFCAttrType(DSCOrganizationDVHBase.DSCID, getOrganizationCode(), "String"),
	 * new
	 * YFCAttrType(DSCOrganizationDVHBase.DSCORGANIZATIONCODE, getOrganizationCode
	 * (), "String") };
	 */
	protected String getChildArrForPS(RelationShip rs, Entity childEntity) {
		// Unlike getChildPSArr, this skips mappings without a child attribute instead of failing.
		StringBuffer oBuf = new StringBuffer("new Object[] {");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute childAttr = childEntity.getAttribute(cm[i].getName());
			Attribute parentAttr = entity.getAttribute(cm[i].getParentName());

			if (childAttr != null) {
				if (i != 0) {
					oBuf.append(" , ");
				}

				if (parentAttr != null) {
					String getMethod = "get" + parentAttr.getName() + "()";
					if ("String".equals(parentAttr.getJavaType())) {
						getMethod = "YFCEntityDBHome.fixDBStringForPS("+ getMethod + ")";
					}

					oBuf.append("new YFCAttrType(").append(
							childEntity.getClassName()).append(".").append(
							childAttr.getName().toUpperCase());
					oBuf.append(", ").append(getMethod).append(", \"").append(
							parentAttr.getJavaType()).append("\")");
				} else {
					String value = cm[i].getParentName();
					value = YFCCommon.isVoid(value) ? " " : value.trim();
					oBuf.append("new YFCAttrType(").append(
							childEntity.getClassName()).append(".").append(
							childAttr.getName().toUpperCase());
					oBuf.append(",\"").append(value).append("\",\"").append(
							"String").append("\")");
				}
			}
		}
		oBuf.append("};");
		return oBuf.toString();
	}

	/**
	 * Emits the tag-dispatch branches of getXML's template loop. The hangoff pass opens an Extn
	 * test and an inner loop over its children, renaming the variables so they do not clash; the
	 * caller closes both blocks.
	 */
	private void partialIfTemplatePassed(boolean calledForHO) {
		String sTmpNode = "tmpNode";
		String sTagName = "tagName";
		String sRetVal = "retVal";

		boolean first = true;
		if (calledForHO) {
			out.println("if (\"Extn\".equals(tagName) )\t{");
			out.tab();
			out.println("YFCElement retHOVal = retVal.getChildElement(\"Extn\", true);");
			out.println("for ( Iterator j = " + sTmpNode + ".getChildren(); j.hasNext(); ) {");
			out.tab();
			sTmpNode = "tmpHONode";
			sTagName = "tagHOName";
			sRetVal = "retHOVal";
			out.println("YFCElement " + sTmpNode
					+ " = (YFCElement)j.next();");
			out.println("String " + sTagName + " = " + sTmpNode
					+ ".getTagName();");
		}

		Entity superclassEntity = null;
		if (entity.isSubclass()) {
			superclassEntity = entity.getSuperclassEntity();
		}
		HashSet methods = new HashSet();
		RelationShip rs = null;
		Entity relationEntity = null;
		for (Iterator i = entity.relationShipsIncludingSuperclassIterator(); i
				.hasNext();) {
			rs = (RelationShip) i.next();
			relationEntity = entityRepository.getEntity(rs.getEntityName());
			Entity ownerEntity = entity;
			if (rs.isInherited()) {
				ownerEntity = superclassEntity;
			}
			// Skip rules: the normal pass drops hangoff relations of a non-hangoff owner, and the
			// hangoff pass drops non-hangoff relations.
			if (rs.isVirtual()
					|| !calledForHO && !ownerEntity.isHangOff()
					&& relationEntity.isHangOff() || calledForHO
					&& !relationEntity.isHangOff()) {
				continue;
			}
			String methodName = null;
			String nodeName = null;

			if (rs.isBlobReference()) {
				methodName = "get" + rs.getXMLName() + "XML";
				nodeName = rs.getXMLName();
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}

			if (isParent(ownerEntity, rs)) {
				if (!"Bidirectional".equals(rs.getType())) {
					continue;
				}
				if (rs.getCardinality().equals("OneToMany")) {
					nodeName = rs.getChildListXMLName();
					methodName = "get" + rs.getChildListXMLName() + "XML";
				} else if (rs.getCardinality().equals("OneToOne")) {
					nodeName = rs.getChildXMLName();
					methodName = "get" + rs.getChildXMLName() + "XML";
				}
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}
			if (isChild(ownerEntity, rs)) {
				nodeName = rs.getXMLName();
				methodName = "get" + rs.getXMLName() + "XML";
				partialIfTemplatePassedGenGet(sTmpNode, sTagName, sRetVal,
						first, methods, methodName, nodeName);
			}
			first = false;
		}
	}

	/**
	 * Emits one tag branch per method name, chained with else if after the first.
	 */
	private void partialIfTemplatePassedGenGet(String sTmpNode,
			String sTagName, String sRetVal, boolean first, HashSet methods,
			String methodName, String nodeName) {
		if (methodName != null && !methods.contains(methodName)) {
			out.println((first ? "if" : "else if") + " ( \"" + nodeName
					+ "\".equals(" + sTagName + ") ){ ");
			out.tab();
			out.println(methodName + "(" + sRetVal + "," + sTmpNode + ");");
			methods.add(methodName);
			out.untab();
			out.println("}");
		}
	}

	/**
	 * Emits the blob writer: an empty key writes nothing; otherwise a child element named by the
	 * relationship is filled from the blob.
	 */
	private void generateBlobReferenceGetXML(RelationShip rs) {
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("protected void get" + rs.getXMLName()
				+ "XML(YFCElement retVal,YFCElement template) {");
		out.tab();
		out.println("String key = get" + attrName + "();");
		out.println("if ( isVoid(key) ){ ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = retVal.createChild(\""
				+ rs.getXMLName() + "\");");
		out.println("YFCBlobHelper.blobToElement(getDBContext(), child, "
				+ blobType + ", " + rs.getUseSeparateConnections()
				+ ", key, template);");

		out.untab();
		out.println("}");

	}

	private void generateBlobReferenceGetBean(RelationShip rs) {
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("protected void get" + rs.getXMLName()
				+ "Bean(" + entity.getXMLName() + " bean,YFCElement template) {");
		out.tab();
		out.println("String key = get" + attrName + "();");
		out.println("if ( isVoid(key) ){ ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = retVal.createChild(\""
				+ rs.getXMLName() + "\");");
		out.println("YFCBlobHelper.blobToElement(getDBContext(), child, "
				+ blobType + ", " + rs.getUseSeparateConnections()
				+ ", key, template);");

		out.untab();
		out.println("}");

	}

	/**
	 * Emits the child-side accessor, which nests the parent's XML under the relationship's XML
	 * name; an absent parent writes nothing.
	 */
	protected void generateChildSideOfGetXML(RelationShip rs) {
		entityRepository.getEntity(rs.getForeignEntity());
		out.println("protected void get" + rs.getXMLName()
				+ "XML(YFCElement retVal,YFCElement template) {");
		out.tab();
		out.println("if ( this.get" + rs.getName() + "() == null) { ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println("YFCElement child = this.get" + rs.getName()
				+ "().getXML(retVal.getOwnerDocument(),template,\""
				+ rs.getXMLName() + "\");");
		out.println("retVal.appendChild(child);");
		out.untab();
		out.println("}");

	}

	protected void generateChildSideOfGetBean(RelationShip rs) {
		Entity parent = entityRepository.getEntity(rs.getForeignEntity());
		out.println("protected void get" + rs.getXMLName()
				+ "Bean(" + getBeanClass(entity) + " bean,YFCElement template) {");
		out.tab();
		out.println("if ( this.get" + rs.getName() + "() == null) { ");
		out.tab();
		out.println("return;");
		out.untab();
		out.println("}");
		out.println(getBeanClass(parent) + " childBean = this.get" + rs.getName()
				+ "().getBean(template);");
		out.println("bean.set" + rs.getXMLName()  + "(childBean);");
		out.untab();
		out.println("}");

	}

	/**
	 * Parent side: one-to-many always appends the list element, even when empty, and adds
	 * TotalNumberOfRecords when there is no template or the template asks for it. Each child is
	 * written with the template child named after the child XML name, which is created when
	 * missing.
	 */
	protected void generateParentSideOfGetXML(RelationShip rs) {

		if (rs.getCardinality().equals("OneToMany")) {
			out.println("protected void get" + rs.getChildListXMLName()
					+ "XML(YFCElement retVal,YFCElement template) {");
			out.tab();
			out.println("YFCElement listChild = retVal.getOwnerDocument().createElement(\""
					+ rs.getChildListXMLName() + "\");");
			out.println("retVal.appendChild(listChild);");
			out.println("YFCElement " + rs.getChildXMLName()
					+ " = template == null ? null : template.getChildElement(\""
					+ rs.getChildXMLName() + "\",true) ;");
			out.println("Collection col = get" + rs.getChildName() + "List();");
			out
					.println("if ( template == null ||  template.hasAttribute(\"TotalNumberOfRecords\") ) {");
			out.tab();
			out.println("listChild.setAttribute(\"TotalNumberOfRecords\",col.size());");
			out.untab();
			out.println("}");

			out
					.println("for ( Iterator i = col.iterator(); i.hasNext(); ) {");
			out.tab();
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			String templateToBePassed = rs.getChildXMLName();
			out
					.println("YFCElement child = anObj.getXML(listChild.getOwnerDocument(),"
							+ templateToBePassed
							+ ",\"" + rs.getChildXMLName() + "\");");
			out.println("listChild.appendChild(child);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		} else if (rs.getCardinality().equals("OneToOne")) {
			out.println("protected void get" + rs.getChildXMLName()
					+ "XML(YFCElement retVal,YFCElement template) {");
			out.tab();
			out.println("if ( this.get" + rs.getChildName() + "() == null){ ");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");

			out.println("YFCElement Child = this.get" + rs.getChildName()
					+ "().getXML(retVal.getOwnerDocument(),template,\""
					+ rs.getChildXMLName() + "\");");
			out.println("retVal.appendChild(Child);");
			out.untab();
			out.println("}");
		}
	}

	protected void generateParentSideOfGetBean(RelationShip rs) {

		if (rs.getCardinality().equals("OneToMany")) {
			out.println("protected void get" + rs.getChildListXMLName()
					+ "Bean(" + getBeanClass(entity) + " bean,YFCElement template) {");
			out.tab();
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println("YFCElement " + rs.getChildXMLName()
					+ " = template == null ? null : template.getChildElement(\""
					+ rs.getChildXMLName() + "\",true) ;");
			out.println("Collection col = get" + rs.getChildName() + "List();");
			out
					.println("if ( template == null ||  template.hasAttribute(\"TotalNumberOfRecords\") ) {");
			out.tab();
			// The bean form sets TotalNumberOfRecords on the bean's child list instead of on an
			// element.
			out.println("bean.get" + rs.getChildXMLName() + "List().setTotalNumberOfRecords(col.size());");
			out.untab();
			out.println("}");
			out.println("for ( Iterator i = col.iterator(); i.hasNext(); ) {");
			out.tab();
		
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			String templateToBePassed = rs.getChildXMLName();
			// Each child bean is built with the template child named after the child XML name and
			// added to the parent bean.
			out.println(getBeanClass(child) + " childBean = anObj.getBean(" + templateToBePassed + ");");
			out.println("bean.add" + rs.getChildXMLName()  + "(childBean);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		} else if (rs.getCardinality().equals("OneToOne")) {
			out.println("protected void get" + rs.getChildXMLName()
					+ "Bean(" + getBeanClass(entity) + " bean ,YFCElement template) {");
			out.tab();
			out.println("if ( this.get" + rs.getChildName() + "() == null){ ");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getXMLName()
					+ " childBean = this.get" + rs.getChildName() + "().getBean(template);");
			out.println("bean.set" + rs.getChildXMLName() + "(childBean);");
			out.untab();
			out.println("}");

		}
	}

	/**
	 * Emits the parent side of a one-to-one relationship: the loaded flag, the child field, a
	 * getter through _internalBasic, a setter with optional extension delegation, the lazy loader
	 * and the where clause.
	 */
	protected void generateParentMethod(RelationShip rs) {
		try {
			Entity childEntity = entityRepository.getEntity(rs
					.getEntityName());
			String flagName = rs.getChildName() + "Loaded";
			out.println("protected boolean\t" + flagName + "=false;");
			out.println("public boolean is" + flagName + "() {");
			out.tab();
			out.println("return " + flagName + ";");
			out.untab();
			out.println("}");

			out.println("protected " + childEntity.getClassName() + " "
					+ GenUtils.lcaseFirst(rs.getChildName()) + ";");

			HashMap customOverrideMap = rs.getCustomOverrideMap();
			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("get")){
				
			}
			
			// The public getter always goes through _internalBasic, which loads on first use.
			out.println( "public " + childEntity.getClassName() + " get" + rs.getChildName() + "() {");
			out.tab();
			out.println("return get" + rs.getChildName() + "_internalBasic();");
			out.untab();
			out.println("}");

			String finalStr = (this.entity.isSuperclass() ? "" : "final ");
			out.println("protected " + finalStr + childEntity.getClassName() + " get"
					+ rs.getChildName() + "_internalBasic() {");
			out.println("if ( ! " + flagName + "  ) { ");
			out.tab();
			out.println("load" + rs.getChildName() + "();");
			out.untab();
			out.println("}");
			out.println("return " + GenUtils.lcaseFirst(rs.getChildName()) + ";");
			out.println("}");

			if (!YFCCommon.isVoid(customOverrideMap) && customOverrideMap.containsKey("set")){
				CustomOverrideObject setOverride = (CustomOverrideObject) customOverrideMap.get("set");
				String interfaceName = setOverride.getTargetInterfaceName();
				out.println("public final void set" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
				out.tab();
				out.println("final " + interfaceName + " extImpl = get" + interfaceName + "();");
				out.println("if (extImpl == null || DISABLE_EXTENSIONS) { internalSet" + rs.getChildName() + "(aValue); return; }");
				out.println("extImpl.set" + rs.getChildName() + "((" + entity.getClassName() +")this,aValue);");				
				out.untab();
				out.println("}");
				out.println("public final void internalSet" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
			}
			else
				out.println("public void set" + rs.getChildName() + "(" + childEntity.getClassName() + " aValue ) {");
			out.tab();
			
			
			if(rs.getSearchIndexNames() != null){
				out.println("if(" + flagName + " && aValue != null && " + GenUtils.lcaseFirst(rs.getChildName()) + " != null && !" + GenUtils.lcaseFirst(rs.getChildName()) + ".equals(aValue)){");
				out.tab();
				for(String indexName : rs.getSearchIndexNames()){
					out.println("dirtyIndexMap.put(\"" + indexName + "\", Boolean.valueOf(true));");
				}
				out.untab();
				out.println("}");
			}
			
			out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = aValue;");
			out.println(flagName + " = true;");
			out.untab();
			out.println("}");

			out.println(2);

			// Unlike the list loader, this loader sets the loaded flag only after a query, so a
			// new record's flag stays clear.
			out.println("protected void load" + rs.getChildName()
					+ "() {");
			out.tab();
			out.println("if ( !isNewRecord() ) {");
			out.tab();
			boolean useFacts = generatePreLoadFact("load" + rs.getChildName(),
					childEntity, getChildArrForPS_PKName(rs, childEntity));
			if (this.entity.usePreparedStmtForSelect() && !hasSkewedData(rs, childEntity)) {
				out.println("String whereClause = get"
						+ rs.getChildName() + "WhereClause();");
				out.println("Object [] arr = "
						+ getChildArrForPS(rs, childEntity));
				out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = ("
						+ childEntity.getClassName() + ")"
						+ childEntity.getClassName()
						+ "DBHome.getInstance().selectEntityWithWhereClausePS(getDBContext(),whereClause, false, false, null, arr);");
			} else {
				out.println("String whereClause = get"
						+ rs.getChildName() + "WhereClause();");
				out.println(GenUtils.lcaseFirst(rs.getChildName()) + " = "
						+ childEntity.getClassName()
						+ "DBHome.getInstance().selectWithWhere(getDBContext(),whereClause);");
			}

			// A child that is found gets its back reference to this parent.
			out.println("if ( " + GenUtils.lcaseFirst(rs.getChildName()) + " != null ) {");
			out.tab();
			out.println(GenUtils.lcaseFirst(rs.getChildName()) + ".set"
					+ rs.getName() + "((" + entity.getClassName()
					+ ")this);");
			out.untab();
			out.println("}");

			out.println(flagName + " = true;");
			generatePostLoadFact(childEntity, useFacts);
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");

			if (this.entity.usePreparedStmtForSelect() && !hasSkewedData(rs, childEntity)) {
				generateChildWhereClausePSMethod(rs, childEntity);
			} else {
				generateChildWhereClauseMethod(rs, childEntity);
			}

			out.println(2);
						
		} catch (Exception e) {
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInRelationShip", rs.getChildName()
					+ " with foreign Entity " + rs.getForeignEntity()
					+ " in Entity " + entity.getTableName());
			throw yex;
		}
	}

	/**
	 * Child loads need routing facts only when both entities can be sharded.
	 */
	private boolean needsChildLoadFact(Entity childEntity) {
		return canShardRecords(entity) && canShardRecords(childEntity);
	}

	/**
	 * Returns true when any supported table type has a sharing type other than FORCE; e.g. {FORCE}
	 * gives false, {FORCE, other} gives true, and an empty list gives false.
	 */
	static boolean canShardRecords(Entity e) {
		for (TableType type : e.getSupportedTableTypeInfo()) {
			if (type.getSharingType() != TableType.SharingType.FORCE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Opens a partition and a try block around a load, choosing by case. Key-based routing, with
	 * TableName and PrimaryKey facts, applies when a key expression exists and the child's key
	 * determines its colony. Pool-based routing applies when both entities can be sharded. Returns
	 * whether a block was opened, for generatePostLoadFact.
	 */
	private boolean generatePreLoadFact(String name, Entity childEntity,
			String primaryKeyRef) {
		if (primaryKeyRef != null && keyDeterminesColony(childEntity)) {
			out
					.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\""
							+ name + "\", true);");
			out.println("try {");
			out.tab();
			out
					.println("getDBContext().getPoolResolver().addFact(\"TableName\", getTableName());");
			out
					.println("getDBContext().getPoolResolver().addFact(\"PrimaryKey\", "
							+ primaryKeyRef + ");");
			return true;
		} else if (needsChildLoadFact(childEntity)) {
			out
					.println("String partitionId = getDBContext().getPoolResolver().pushPartition(\""
							+ name + "\");");
			out.println("try {");
			out.tab();
			out
					.println("getDBContext().getPoolResolver().addFact(\"TableName\", getTableName());");
			out
					.println("getDBContext().getPoolResolver().addColonyPool(getResolvedPool());");
			return true;
		}
		return false;
	}

	/**
	 * Closes the block opened by generatePreLoadFact, popping the partition in finally, but only
	 * when one was opened.
	 */
	private void generatePostLoadFact(Entity childEntity, boolean generate) {
		if (!generate) {
			return;
		}
		out.untab();
		out.println("} finally {");
		out.tab();
		out
				.println("getDBContext().getPoolResolver().popPartition(partitionId);");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits the literal where clause of a one-to-one child; the child attribute decides quoting
	 * and format and the parent getter supplies the value.
	 */
	protected void generateChildWhereClauseMethod(RelationShip rs,
			Entity childEntity) {
		out.println("protected String get" + rs.getChildName() + "WhereClause() {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		out.println("sbuf.append(\" WHERE (\");");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			Attribute pa = entity.getAttribute(cm[i].getParentName());
			if (ca != null) {
				if (i != 0)
					out.println("sbuf.append(\"  AND  \");");
				out.println("sbuf.append(\"" + childEntity.getTableCode() + "."
						+ ca.getColumnName() + " = \");");
				addWhereClauseCondition(ca, pa, cm[i].getParentName());
			}
		}
		out.println("sbuf.append(')');");
		out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

	/**
	 * Placeholder variant; mappings without a child attribute are skipped, as in getChildArrForPS,
	 * so values stay aligned.
	 */
	protected void generateChildWhereClausePSMethod(RelationShip rs,
			Entity childEntity) {
		out.println("protected String get" + rs.getChildName() + "WhereClause() {");
		out.tab();
		out.println("StringBuffer sbuf = new StringBuffer();");
		out.println("sbuf.append(\" WHERE (\");");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {
			Attribute ca = childEntity.getAttribute(cm[i].getName());
			entity.getAttribute(cm[i].getParentName());
			if (ca != null) {
				if (i != 0)
					out.println("sbuf.append(\"  AND  \");");
				out.println("sbuf.append(\"" + childEntity.getTableCode() + "."
						+ ca.getColumnName() + " = ?\");");
			}
		}
		out.println("sbuf.append(')');");
		out.println("return sbuf.toString();");
		out.untab();
		out.println("}");
	}

	/*
	 * Emits code that appends the SQL value of a where clause condition. The
	 * value comes from the getter of the parent attribute, or from the constant
	 * when there is no parent attribute. Date and time values are written with
	 * formatTimestamp.
	 */
	protected void addWhereClauseCondition(Attribute att,
			Attribute parentAtt, String parentConstant) {
		// String values are quoted and escaped. Date and time types use formatTimestamp for a
		// getter, or the escaped constant without quotes. The last branch appends only for
		// primitive types, e.g. getLineNo() or the constant 1.
		String justConst = parentConstant;
		justConst = YFCCommon.isVoid(justConst) ? " " : justConst;
		if ("String".equals(att.getJavaType())) {
			out.println("sbuf.append('\\'');");
			if (parentAtt != null) {
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(get"
								+ parentAtt.getName() + "()));");
			} else {
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(\""
								+ justConst + "\"));");
			}
			out.println("sbuf.append('\\'');");
		} else if ("YFCDate".equals(att.getJavaType())
				|| "YDate".equals(att.getJavaType())
				|| "YTimestamp".equals(att.getJavaType())
				|| "YTime".equals(att.getJavaType())) {
			if (parentAtt != null) {
				out
						.println("sbuf.append(YFCEntityDBHome.formatTimestamp(get"
								+ parentAtt.getName() + "()));");
			} else {
				out
						.println("sbuf.append(YFCEntityDBHome.fixDBString(\""
								+ justConst + "\"));");
			}
		} else {
			if (att.isPrimitiveType()) {
				if (parentAtt != null) {
					out.println("sbuf.append(get" + parentAtt.getName()
							+ "());");
				} else {
					out.println("sbuf.append(\"" + justConst + "\");");
				}
			}
		}
	}

	/**
	 * Generates getAttributeType, which returns the class of the attribute given
	 * the attribute Name.
	 *
	 */
	private void generateGetAttributeType(){

	        // Emits the static getAttributeType, which maps a constant to a class: long to
	        // Long.class, double to Double.class, others to <type>.class. Unknown names return
	        // null.
	        out.println("public static  Class   getAttributeType(String attrName) {");
	        out.tab();
			Iterator attrs = entity.attributeIterator();
			while ( attrs.hasNext() ){
				Attribute attr = (Attribute)attrs.next();
				String type = attr.getJavaType();
				String name = attr.getName();
				out.println("if (" + getConstantName(attr) + ".equals(attrName)){");
				out.tab();
				if ( type.equals("long") ){
					out.println("return Long.class;");
				} else if ( type.equals("double")){
					out.println("return Double.class;");
				} else {
	                out.println("return " + type + ".class;");
				}
				out.untab();
				out.println("}");
		}
		out.println("return null;");
		out.untab();
		out.println("}");

	}

	/**
	 * Generates the attribute group maps, their static initializer and the
	 * accessors for the XML attribute names.
	 */
	private void generateAttributeMap() {

        	// Emits static maps from attribute constant to XML group, with NULL_XML_GROUP for
        	// ungrouped attributes, filled in a static initializer, plus the accessors built on
        	// them.
        	out.println("private    static Map attributeGroupMap = new HashMap();");

		if (entity.isExtended()) {
                	out.println("private    static Map extendAttributeGroupMap = new HashMap();");
		}

       	out.println("private    static Map auditAttributeGroupMap = new HashMap();");
       	out.println("private    static Object   NULL_XML_GROUP = new Object();");
		out.println("static {");
		out.tab();
		Iterator attrs = entity.attributeIterator();
		while ( attrs.hasNext() ){
			Attribute attr = (Attribute)attrs.next();
			String xmlName = attr.getXMLName();

			if (attr.isExtended()) {
				xmlName = "Extn_" + xmlName;
			}

			if(attr.getXMLGroup()!=null){
				out.println("attributeGroupMap.put(" + getConstantName(attr) + ",\"" + attr.getXMLGroup() + "\");");
			}else{
				out.println("attributeGroupMap.put(" + getConstantName(attr) + ",NULL_XML_GROUP);");
			}
		}

		// extendAttributeGroupMap is keyed by the raw XML name, without the Extn_ prefix that the
		// main map's constants carry.
		Iterator extAttrs = entity.attributeIterator();
		while ( extAttrs.hasNext() ){
			Attribute attr = (Attribute)extAttrs.next();
			if(attr.isExtended()){
				 if(attr.getXMLGroup()!=null){
					out.println("extendAttributeGroupMap.put(\"" + attr.getXMLName() + "\"" + ",\"" + attr.getXMLGroup() + "\");");
				 }else{
					out.println("extendAttributeGroupMap.put(\"" + attr.getXMLName() + "\",NULL_XML_GROUP);");
				 }
			}
		}
		Iterator auditAttrs = entity.attributeIterator();
		while ( auditAttrs.hasNext() ){
			Attribute attr = (Attribute)auditAttrs.next();
			// attributes of the NOT_SHOWN group are left out of the audit map
			if(attr.getXMLGroup()!=null){
				if(!attr.getXMLGroup().equals("NOT_SHOWN")){
 					out.println("auditAttributeGroupMap.put(" + getConstantName(attr) + ",\"" + attr.getXMLGroup() + "\");");
				}
			}else{
				 out.println("auditAttributeGroupMap.put(" + getConstantName(attr) + ",NULL_XML_GROUP);");
			}
		}
		out.println("}");
		out.untab();


		out.println("public static  Map getAttributeGroupMap() {");
		out.tab();
		out.println("return attributeGroupMap;");
		out.untab();
		out.println("}");

		out.println("public static  Map getExtendAttributeGroupMap() {");
		out.tab();
		// Non-extended entities return null from the extended accessors instead of an empty set.
		if (entity.isExtended()) {
			out.println("return extendAttributeGroupMap;");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");

		out.println("public static  Set getXMLAttributeNames() {");
		out.tab();
		out.println("return attributeGroupMap.keySet();");
		out.untab();
		out.println("}");

		out.println("public static  Set getXMLExtendedAttributeNames() {");
		out.tab();
		if (entity.isExtended()) {
			out.println("return extendAttributeGroupMap.keySet();");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");
		out.println("");
		out.println("public static  Set getAuditXMLAttributeNames() {");
		out.tab();
		out.println("return auditAttributeGroupMap.keySet();");
		out.untab();
		out.println("}");

		generateGetXMLGroupMethod();
		out.println("");

		generateAttributesForXMLGroupMethod();
		out.println("");

		generateVisibleAttributesForXMLMethod();
		out.println("");

		generateVisibleExtendedAttributesForXMLMethod();
		out.println("");

	}

	/**
	 * This method generates a method which returns a list of attribute
	 * names associated with an XMLGroup. A null group returns all attribute
	 * names, and the group "Extn" returns the extended attribute names.
	 * An empty result is returned as null.
	 *
	 */
	private void generateAttributesForXMLGroupMethod() {
		// The scan accepts only String values, so NULL_XML_GROUP entries never match a group name.
		out.println("public static  Set getXMLAttributeNames(String xmlGroupName) {");
		out.tab();
		out.println("if ( xmlGroupName == null  ){ ");
		out.tab();
		out.println("return getXMLAttributeNames();");
		out.untab();
		out.println("}");
		out
				.println("if ( YFCCommon.equals(\"Extn\", xmlGroupName)) {");
		out.tab();
		out.println("return getXMLExtendedAttributeNames();");
		out.untab();
		out.println("}");
		out.println("Set oSet = new HashSet();");
		out
				.println("for ( Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext(); ) {");
		out.tab();
		out.println("String key = (String)i.next();");
		out.println("Object o = attributeGroupMap.get(key);");
		out
				.println("if ( o instanceof String && YFCCommon.equals(xmlGroupName, (String)o)){");
		out.tab();
		out.println("oSet.add(key);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		out.untab();
		out.println("}");

	}

	/**
	 * This method is used generate a set of visible attribute names for each
	 * entity. By visible we mean all the Attributes of an entity that are shown
	 * in the generated XML.
	 *
	 * This is the logic
	 *
	 * if attribute group is a string and the group does not equal
	 * "NOT_SHOWN" it is a visible attribute of the entity. If attribute group
	 * is NULL_XML_GROUP then the attribute is also visible. Else the attribute
	 * is not visible ( ie, it should not be considered while preparing the
	 * XML).
	 *
	 */
	private void generateVisibleAttributesForXMLMethod() {
		out.println("public static  Set getVisibleXMLAttributeNames() {");
		out.tab();
		out.println("Set oSet = new HashSet();");
		out.println("for ( Iterator i = attributeGroupMap.keySet().iterator(); i.hasNext(); ) {");

		out.tab();
		out.println("String key = (String)i.next();");
		out.println("Object o = attributeGroupMap.get(key);");
		out.println("if ( o instanceof String ){");
		out.tab();
		out.println("if (!(YFCCommon.equals(\"" + "NOT_SHOWN"
				+ "\", (String)o))){");
		out.tab();
		out.println("oSet.add(key);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("} else { ");
		out.tab();
		out.println(" oSet.add(key); ");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
		out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		out.untab();
		out.println("}");
	}

	/**
	 * Same as getVisibleXMLAttributeNames() for the extended attributes; the
	 * generated method returns null when the entity is not extended.
	 *
	 */
	private void generateVisibleExtendedAttributesForXMLMethod() {
		out.println("public static  Set getVisibleXMLExtendedAttributeNames() {");
		out.tab();

		if (entity.isExtended()) {
			out.println("Set oSet = new HashSet();");
			out.println("for ( Iterator i = extendAttributeGroupMap.keySet().iterator(); i.hasNext(); ) {");

			out.tab();
			out.println("String key = (String)i.next();");
			out.println("Object o = extendAttributeGroupMap.get(key);");
			out.println("if ( o instanceof String ){");
			out.tab();
			out.println("if (!(YFCCommon.equals(\"" + "NOT_SHOWN"
					+ "\", (String)o))){");
			out.tab();
			out.println("oSet.add(key);");
			out.untab();
			out.println("}");
			out.untab();
			out.println("} else { ");
			out.tab();
			out.println(" oSet.add(key); ");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println("return (oSet.size() == 0 ) ? null : oSet; ");
		} else {
			out.println("return null;");
		}

		out.untab();
		out.println("}");
	}

	/**
	 * Base classes written here always report that they are not history records.
	 */
	private void generateisHistory() {

		out.println(1);
		out.println("public boolean isHistory() {");
		out.tab();
		out.println("return false;");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits validateDelete: the before extension, the in-memory bidirectional checks, the database
	 * count checks and the after extension.
	 */
	private void generateDeleteValidate() {
		ToolStream ts = getToolStream();
		ts.println("public\tvoid\tvalidateDelete() throws YFCDBException {");
		ts.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_VALIDATE_DELETE, this);");
		generateBidirectionalValidate();
		generateUnidirectionalValidate();
		out.println("invokeExtensions(getDBContext(), EP_AFTER_VALIDATE_DELETE, this);");
		ts.untab();
		ts.println("}");
	}

	/**
	 * For each bidirectional relationship where this entity is the parent and delete validation is
	 * set, throws when children exist. With cascade, the check applies only if
	 * isValidateDeleteCascade() is true. Checking the list also loads it.
	 */
	private void generateBidirectionalValidate() {
		try { 
			ToolStream ts = getToolStream();
	
			Iterator i = entity.relationShipIterator();
			while (i.hasNext()) {
				RelationShip rs = (RelationShip) i.next();

				if (!("Bidirectional".equals(rs.getType()))) {
					continue;
				}

				if (isParent(entity, rs)) {
					if (rs.getCardinality().equals("OneToMany")) {
						Entity fe = entityRepository.getEntity(rs
								.getEntityName());
						String listName = rs.getChildName() + "List";
	
						if (rs.isDeleteValidate()) {
							if (rs.isDeleteCascade()) {
								ts.println("if (get" + listName
										+ "().size()>0 && isValidateDeleteCascade()) {");
							} else {
								ts.println("if (get" + listName
										+ "().size()>0) {");
							}
							ts.tab();
	
							ts.println("YFCException ex = new YFCException(\""
									+ rs.getDeleteValidationError() + "\");");
							ts.println("ex.setAttribute(\"Table Name\",\""
											+ entity.getTableName() + "\");");
							ts
									.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
	
							ts.println("throw ex;");
	
							ts.untab();
							ts.println("}");
						}
					} else if (rs.getCardinality().equals("OneToOne")) {
						if (rs.isDeleteValidate()) {
							if (rs.isDeleteCascade()) {
								ts.println("if (get"
										+ rs.getChildName()
										+ "() != null && isValidateDeleteCascade()) {");
							} else {
								ts.println("if (get" + rs.getChildName()
										+ "() != null ) {");
							}
	
							ts.tab();
	
							ts.println("YFCException ex = new YFCException(\""
									+ rs.getDeleteValidationError() + "\");");
							ts.println("ex.setAttribute(\"Table Name\",\""
											+ entity.getTableName() + "\");");
							ts.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
	
							ts.println("throw ex;");
	
							ts.untab();
							ts.println("}");
						}
					}
				}
	
			}
		} catch (Exception e) {			
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInPreDelete", entity.getTableName());
			throw yex;
		}		
	}

	/**
	 * Decides whether validateDelete needs its shared StringBuffer local.
	 */
	private boolean hasUniDirectionalRelationsForDeleteValidate() {
		Iterator it = entity.relationShipIterator();
		while (it.hasNext()) {
			RelationShip rs = (RelationShip) it.next();
			if (!("Bidirectional".equals(rs.getType())) && rs.isDeleteValidate()
					&& isParent(entity, rs)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * For unidirectional relationships, the children are counted in the database with a where
	 * clause built like the loaders' clauses; a count above zero throws the relationship's
	 * validation error.
	 */
	private void generateUnidirectionalValidate() {
		try {
			ToolStream ts = getToolStream();
	
			if (hasUniDirectionalRelationsForDeleteValidate()) {
				out.println("StringBuffer sbuf = new StringBuffer();");
			}
	
			Iterator it = entity.relationShipIterator();
			while (it.hasNext()) {
				RelationShip rs = (RelationShip) it.next();
				if ("Bidirectional".equals(rs.getType())) {
					continue;
				}
	
				if (rs.isDeleteValidate() && isParent(entity, rs)) {
					Entity fe = entityRepository.getEntity(rs.getEntityName());
	
					out.println("sbuf = new StringBuffer();");
					out.println("sbuf.append(\" WHERE (\");");
					RelationShip.ColumnMap cm[] = rs.getColMap();
					for (int i = 0; i < cm.length; i++) {
						Attribute ca = fe.getAttribute(cm[i].getName());
						Attribute pa = entity.getAttribute(cm[i]
								.getParentName());
	
						if (ca != null) {
							if (i != 0) {
								out.println("sbuf.append(\"  AND  \");");
							}
							out.println("sbuf.append(\"" + fe.getTableCode()
									+ "." + ca.getColumnName() + " = \");");
	
							addWhereClauseCondition(ca, pa, cm[i].getParentName());
						}
					}
					out.println("sbuf.append(')');");
					// check with DB
					out.println("if ("
							+ fe.getClassName()
							+ "DBHome.getInstance().countWithWhere(getDBContext(),sbuf.toString()) > 0 ){");
					out.tab();
					out.println("YFCException ex = new YFCException(\""
							+ rs.getDeleteValidationError() + "\");");
					out.println("ex.setAttribute(\"Table Name\",\""
									+ entity.getTableName() + "\");");
					out.println("ex.setAttribute(\"Primary Key\",getKey().toString()); ");
					out.println("throw ex;");
					out.untab();
					out.println("}");
				}
			}
		} catch (Exception e) {			
			YFCException yex = new YFCException(e);
			yex.setAttribute("ErrorInPreDelete", entity.getTableName());
			throw yex;
		}
    }

	/**
	 * Emits purge. For entities with history, a live record is first copied into a history record
	 * stamped with the DB date. Then the record's XML is written under a Purge element, the row is
	 * purged, and hangoff children are purged as well.
	 */
	private void generatePurgeCode() {
		out.println("public void purge(YFCDocument  doc, YFCElement retVal)\t{");
		out.tab();
		out.println("invokeExtensions(getDBContext(), EP_BEFORE_PURGE, this);");
		if (entity.isHasHistory()) {
			out.println("if(!isHistory() )\t{");
			out.tab();
			out.println(entity.getClassName() + " historyObj = newInstance"
					+ "(getDBContext()" + ", true);");
			out.println("historyObj.copyFrom(this);");
			out.println("historyObj.setModifyts(YTimestamp.newTimestamp"
					+ "(getDBContext().getDBDate().getTime()));");
			out.println("historyObj.insertNoKeyGen();");
			out.untab();
			out.println("}");
		}
		// A template with no attributes and no children makes writeXML include every top-level
		// attribute, while no relationship is written.
		out.println("YFCElement template = doc.createElement("
				+ getEntityXMLName() + ");");
		out.println("YFCElement ePurge = getXML(doc, template, "
				+ "\"Purge\");");
		out.println("ePurge.setAttribute(\"TableName\", getTableCode());");
		out.println(entity.getClassName() + "DBHome.getInstance().purge"
				+ "(getDBContext(), this);");
		out.println("retVal.appendChild(ePurge);");

		if (hasHangoffRelations()) {
			out.println("purgeCustomTables(doc, retVal);");
		}
		out.println("invokeExtensions(getDBContext(), EP_AFTER_PURGE, this);");
		out.untab();
		out.println("}");
		out.println();

		if (hasHangoffRelations()) {
			generatePurgeCodeForCustomEntities();
		}

	}

	/**
	 * Returns true when the entity owns, on the parent side, a non-virtual bidirectional
	 * one-to-many hangoff relationship.
	 */
	private boolean hasHangoffRelations() {

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}
			return true;
		}
		return false;
	}

	/**
	 * Emits purgeCustomTables, which purges each hangoff child into the same output element.
	 */
	private void generatePurgeCodeForCustomEntities() {
		out.println("private void purgeCustomTables(YFCDocument "
				+ "doc, YFCElement retVal)\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}

			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();

			out.println("Collection " + cName + " = get" + listName + "();");
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();

			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			out.println("anObj.purge(doc, retVal);");
			out.untab();
			out.println("}");
		}

		out.untab();
		out.println("}");
		out.println();

	}

	/**
	 * Emits restore. Only a history record restores: it is copied into a new live record, stamped
	 * and inserted, the history row is deleted and hangoff children are restored. Live records
	 * return at once, and entities without history get an empty method.
	 */
	private void generateRestoreCode() {
		out.println("public void restore()\t{");
		out.tab();

		if (entity.isHasHistory()) {
			out.println("if(!isHistory() )\t{");
			out.tab();
			out.println("return;");
			out.untab();
			out.println("}");

			out.println(entity.getClassName() + " obj = "
					+ "newInstance(getDBContext(), false);");
			out.println("obj.copyFrom(this);");
			out.println("obj.setModifyts(YTimestamp.newTimestamp"
					+ "(getDBContext().getDBDate().getTime()));");
			out.println("obj.insertNoKeyGen();");
			out.println(entity.getHistoryEntity().getClassName()
					+ "DBHome.getInstance().delete(getDBContext()"
					+ ", this, false" + ");");

			out.println("restoreCustomTables();");
		}
		out.untab();
		out.println("}");
		if (entity.isHasHistory()) {
			generateRestoreCodeForCustomEntities();
		}

	}

	private void generateRestoreCodeForCustomEntities() {

		out.println("private void restoreCustomTables()\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual()) {
				continue;
			}

			if (isChild(entity, rs)) {
				continue;
			}

			if (!rs.isHangOff()) {
				continue;
			}

			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany")))) {
				continue;
			}

			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();

			out.println("Collection " + cName + " = get" + listName + "();");
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();

			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
			out.println("anObj.restore();");
			out.untab();
			out.println("}");
		}
		out.untab();
		out.println("}");

	}

	/**
	 * Emits getXMLGroup: ungrouped attributes report the entity XML name, grouped ones their
	 * group, and unknown names null.
	 */
	private void generateGetXMLGroupMethod() {
		out.println("public String getXMLGroup(String xmlName){");
		out.tab();

		out.println("if ( NULL_XML_GROUP.equals(attributeGroupMap.get(xmlName))) {");
		out.tab();
		out.println("return " + getEntityXMLName() + ";");
		out.untab();
		out.println("}else{");
		out.tab();
		out.println("return (String) attributeGroupMap.get(xmlName);");
		out.untab();
		out.println("}");
		out.untab();
		out.println("}");
	}

	/**
	 * Emits hasAnyHangoffChanged, which is true when any hangoff child, or any hangoff of such a
	 * child, has changed; the lists are loaded to check.
	 */
	private void generateHasHangoffChanged() {
		out.println();
		out.println("public boolean hasAnyHangoffChanged()\t{");
		out.tab();

		Iterator i = entity.relationShipIterator();

		while (i.hasNext()) {
			RelationShip rs = (RelationShip) i.next();
			if (rs.isVirtual())
				continue;
	
			if (isChild(entity, rs))
				continue;
	
			if (!rs.isHangOff())
				continue;
	
			if (!isParent(entity, rs))
				continue;
	
			if ((!("Bidirectional".equals(rs.getType())))
					|| (!(rs.getCardinality().equals("OneToMany"))))
				continue;
	
			String listName = rs.getChildName() + "List";
			String cName = "c" + rs.getChildName();
	
			out.println("Collection " + cName + " = get" + listName + "();");
			out.println("for ( Iterator i = " + cName + ".iterator(); i."
					+ "hasNext(); )\t{");
			out.tab();
	
			Entity child = entityRepository.getEntity(rs.getEntityName());
			out.println(child.getClassName() + "Base anObj = ("
					+ child.getClassName() + "Base)i.next();");
	
			out.println("if(anObj.hasChanged() || anObj"
					+ ".hasAnyHangoffChanged() )\t{");
			out.tab();
	
			out.println("return true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.println();
		}

		out.println("return false;");
		out.untab();
		out.println("}");
		out.println();
	}

	/**
	 * Returns CONFIGURATION for configuration blob references and TRANSACTION otherwise.
	 */
	private String getBlobType(RelationShip rs) {
		return "YFCBlobHelper.BlobType." + (rs.isConfigBlobRef()?"CONFIGURATION":"TRANSACTION");
	}
	
	/**
	 * Emits stream accessors for a blob reference. get returns an empty stream for an empty key;
	 * set writes through the existing key and stores the returned key. SQL errors are mapped using
	 * the table's DB type, and I/O errors are wrapped.
	 */
	private void generateBlobReferenceMethods(RelationShip rs) {
		String attrName = rs.getColMap()[0].getName();
		String blobType = getBlobType(rs);
		out.println("public InputStream get" + rs.getName() + "() {");
        out.tab();
			out.println("try {");
			    out.tab();
			        out.println("String key = get" + attrName + "();");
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
	
	/**
	 * Root directory for the custom interface source files.
	 */
	String baseDir = null;
	/**
	 * Set by generateCustomInterface and read by the override handlers while each interface file
	 * is written.
	 */
	HashMap customInterfaceMap ;
	
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}
	
	public String getBaseDir() {
		return baseDir;
	}
	
	/**
	 * Adds the object-API, custom interface and fixed imports to the superclass list; the set
	 * removes duplicates, and the extra imports follow the base ones.
	 */
	@Override
	public String[] getImports() {
		String[] base = super.getImports();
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
		String ret[] = new String[base.length+extra.length];
		System.arraycopy(base,0, ret,0, base.length);
		System.arraycopy(extra,0, ret,base.length, extra.length);
		return ret;
	}
	
	
	/**
	 * Writes one source file per custom interface, or all of them when moduleCode is null. Each
	 * file holds the imports, the declared methods and the override declarations for attributes
	 * and relationships. Any failure is rethrown with the table name.
	 */
	void generateCustomInterface(String moduleCode) {
		customInterfaceMap = entity.getCustomInterfaceMap();
		for ( Iterator i = customInterfaceMap.values().iterator(); i.hasNext();) {
			CustomInterface customInterface = (CustomInterface )i.next();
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

	/**
	 * Builds the file path from the base directory, fixed package directories and the interface
	 * name plus .java.
	 */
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
	
	/**
	 * Each import element contributes its Class attribute, after a wildcard import.
	 */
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
	
	
	/**
	 * Each method's toString is written as its declaration.
	 */
	private void generateMethods(CustomInterface  customInterface,ToolStream ts) {
        HashMap methodMap = customInterface.getMethodMap();
        for(Iterator i=methodMap.values().iterator();i.hasNext();) {
            CustomInterfaceMethod  customMethod =(CustomInterfaceMethod) i.next();     
            String methodString = customMethod.toString(); 
            ts.println(methodString);
        }
	}

	/**
	 * Signatures already emitted by this generator; a signature repeated across two interfaces
	 * aborts generation.
	 */
	ArrayList validateDuplicatesInBase = new ArrayList();

	/**
	 * Emits, for each custom interface, a get<Interface>() accessor and the delegating bodies of
	 * its methods. Only an instance of the concrete entity class gets an implementation: a shared
	 * one for singletons, otherwise one created once per record. Any other instance gets null,
	 * which makes the override accessors fall back to their internal bodies.
	 */
	private void generateProxyImplementation() {
		HashMap customInterfaceMap = entity.getCustomInterfaceMap();
		for ( Iterator i = customInterfaceMap.values().iterator(); i.hasNext();) {
			CustomInterface  customInterface =(CustomInterface)i.next();
			String customInterfaceName = customInterface.getCustomInterfaceName();
			String customImplClass		= customInterface.getCustomImplClass();
			String implRef = "_"+customInterfaceName+"Obj";
			if ( !customInterface.isSingleton() ) {
				out.println("private "+customInterfaceName+" " + implRef+ " = null;" );				
			}
			out.println("private "+customInterfaceName+ " get"+customInterfaceName+"()\t"+"{");
			out.tab();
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

	/**
	 * Checks that each attribute override names a known interface, failing otherwise, and writes
	 * declarations only for the interface currently being written. The declarations match the
	 * emitted calls extImpl.get<Name>((Class)this) and set<Name>(obj, aValue).
	 */
	private void handleCustomOverrideForAttribute(CustomInterface customInterface,ToolStream ts) {
        for(Iterator j=entity.attributeIterator();j.hasNext(); ) {
            Attribute a = (Attribute)j.next();            
            HashMap customOverrideMap = a.getCustomOverrideMap();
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
    	            if(custOverrideObj.isGetter()) //getter
    	                ts.println("public 	"+a.getJavaType()+ "	get"+a.getName()+"("+entity.getClassName()+ " obj);");
    	            else //setter
    	                ts.println("public void set"+a.getName()+"("+entity.getClassName()+" obj, "+a.getJavaType()+" aValue);");
    	        }
            }
        }
	}

	/**
	 * Relationship version: the parent side uses the child name and class, and the child side the
	 * relationship name and foreign class. Virtual relationships are skipped after the interface
	 * check.
	 */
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
    	        	if (relationShip.isVirtual()) continue;
    	        	boolean isParent = isParent(entity,relationShip);
    	        	boolean isChild = isChild(entity,relationShip);
    	        	Entity childEntity = entityRepository.getEntity(relationShip.getEntityName());
    	        	Entity fn = entityRepository.getEntity(relationShip.getForeignEntity());
    	            if (custOverrideObj.isGetter()) { //getter
    	            	if ( isParent  ) {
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

	/**
	 * Both batch methods delegate to the DB home with the given context.
	 */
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
	
	
  
  /**
   * getColumnSetForQueryGroup is emitted only for entities with a non-empty query group map.
   */
  private void generateMethodsForQueryGroup() {
  	Map queryGroupMap = entity.getQueryGroupMap();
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
 * Returns the column of a single-column key, or null for compound keys; the localized getter uses
 * it only when the key has a single column.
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
  
  /**
   * The bean class is the object bean package plus the entity XML name.
   */
  private static String getBeanClass( Entity e ) {
  	return EntityGeneratorUtil.getObjectBeanPackage() + "." + e.getXMLName();
  }
 
	// Fixed-size attributes are summed at generation time; variable-size ones are measured at runtime.
	private void generateGetObjectSize() {
		// Clob data types are measured at runtime first, whatever their Java type. Fixed sizes in
		// bytes: int 4, boolean and byte 1, long, double and Double 8, date types 40. Strings up
		// to size 500 count size*2*70/100, e.g. 41 gives 57 and 500 gives 700. Longer strings and
		// byte arrays are measured at runtime, and other types add nothing and print a notice.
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
		out.println("size+="+size+";");
		out.println("return size;");
		out.untab();
		out.println("}");	
	}
	
	/**
	 * The housekeeping field helpers are emitted only for cacheable entities.
	 */
	private void generateCacheDBHKFieldsMethods () {
		if ( !entity.isCacheable() ) { return; }
		generateUnsetDBHKFields();
		generateLoadRestIfDBHKFieldsNotset();
	}	
	
	/**
	 * Emits unsetDBHKFields. When the per-table switch is on, the housekeeping fields that exist
	 * are nulled and their loaded bits cleared, so the next getter reloads them through loadRest.
	 */
	private void generateUnsetDBHKFields() {
		out.println(1);
		out.println("protected void unsetDBHKFields() {");
		out.tab();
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
		if( a == null) {return;}
		String varName = a.getVariableName();
		out.println(varName+ " = null;");
		out.println("loadedFlags.clear(" + a.getFlagId() + ");");
		out.println("");
	}
	
	/**
	 * Emits loadRestIfDBHKFieldsNotSet, which reloads the row only when the switch is on.
	 */
	private void generateLoadRestIfDBHKFieldsNotset() {
		out.println(1);
		out.println("protected void loadRestIfDBHKFieldsNotSet() {");
			out.tab();
			out.println("if ( bUnsetDBHKFieldsForTable ) {");
				out.tab();
				out.println("loadRest();");
				out.untab();
			out.println("}");
			out.untab();
		out.println("}");
		out.println(2);
	}
	
	/**
	 * Emits setUniqueAttributes, which reads only the non-extended attributes whose column is in
	 * the unique column set; equals(YFCElement) relies on it. A group element is opened lazily at
	 * the first such attribute, so groups without one produce no code, and Extn is skipped.
	 */
	private void generateSetUniqueAttributes(){
		out.println(1);
		out.println("public void setUniqueAttributes(YFCElement element) {");
		   out.tab();
		   Set<String> uniqueColumnSet=entity.getUniqueColumnSet();
		   for (Iterator j = entity.attributeIterator(); j.hasNext();) {
			      Attribute attr = (Attribute) j.next();
			      if ((attr.getXMLGroup() == null) && attr.isExtended()==false && uniqueColumnSet.contains(attr.getColumnName())){
				            readXMLAttribute("element", attr, "this");
			      }
		   }
		   for (Iterator i = entity.getXMLGroups().iterator(); i.hasNext();) {
		      String groupName = (String) i.next();
		      if (groupName.equals("Extn"))
		         continue;
		      boolean bOtherXMLGroupPrinted = false;
		      for (Iterator j = entity.attributeIterator(); j.hasNext();) {
			      Attribute attr = (Attribute) j.next();
			      if (groupName.equals(attr.getXMLGroup()) && attr.isExtended()==false && uniqueColumnSet.contains(attr.getColumnName())) {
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

	/**
	 * basicGetXML allows unloaded attributes. Non-abstract entities also get basicGetLoadedXML,
	 * which writes loaded attributes only, and basicDBGetXML, which writes from getBaseCopy().
	 */
	private void generateBasicGetXMLMethods() {
		generateBasicGetXMLMethods("public YFCElement basicGetXML", "this", true);
		if ( entity.getIsAbstract() ){ return; }
		generateBasicGetXMLMethods( "public final YFCElement basicGetLoadedXML", "this", false );
		generateBasicGetXMLMethods( "public final YFCElement basicDBGetXML", "getBaseCopy()", true );
	}
	
	/**
	 * Each variant writes the top-level attributes and every group with no template, so every
	 * qualifying attribute is included and no relationship is written.
	 */
	private void generateBasicGetXMLMethods ( String method, String dbObject, boolean allowUnloaded ) {
		out.println();
		out.println(method + "(YFCDocument doc) {");
		out.tab();
		out.println("YFCElement retVal = doc.createElement(" + getEntityXMLName() + ");");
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
	
	/**
	 * Every search-index role gets the three index methods; only an entity that owns a search
	 * index map also gets the static map and its loader.
	 */
	private void generateForSearchIndex(){
		if(entity.getSearchIndexMap() != null) {
			out.println("private static Map<String, Set<String>> searchIndexMap = new HashMap<String, Set<String>>();");
			out.println("private static boolean searchIndexLoaded = false;");
			
			generateLoadSearchIndexMap();					
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
		else if(entity.isSearchIndexEntity()){
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
		else if (entity.isSearchIndexUsed()) {
			generateHasIndexAttributeModifiedMethod();
			generateIsIndexDirtyMethod();
			
			generateResetDirtyIndexMethod();
		}
	}
	
	/**
	 * Uses the first attribute flagged as an enterprise column; without one, no method is emitted.
	 */
	private void generateGetEnterpriseColValue() {
		
		/*
		 * Find out the attribute which is marked as ENTERPRISE column.
		 */
		Attribute entCol = null;
		Iterator attrIterator = entity.attributeIterator();
		while(attrIterator.hasNext()) {
			Attribute attribute = (Attribute)attrIterator.next();
			if(attribute.isEnterpriseColumn()) {
				entCol = attribute;
				break;
			}
		}
		
		if(entCol != null) {
			out.println("public final String getEnterpriseColValue() {");
			out.tab();
			out.println("return get"+entCol.getName() + "();");
			out.untab();
			out.println("}");
		}
	}
	
	/**
	 * Emits the static loader, which fills searchIndexMap from index name to attribute XML names;
	 * e.g. index Idx with attribute OrderNo gives forIdxSet.add("OrderNo").
	 */
	private void generateLoadSearchIndexMap(){
		
		out.println("private static void loadSearchIndexMap(){");
		out.tab();
		Map<String, Set<String>> searchIndexMap = entity.getSearchIndexMap();
		for (String searchIndex : searchIndexMap.keySet()) {
			out.println("Set<String> for" + searchIndex + "Set = new HashSet<String>();");
			Set<String> attributes = searchIndexMap.get(searchIndex);
			for (String attribute : attributes) {
				Attribute att = entity.getAttribute(attribute);
				out.println("for" + searchIndex + "Set.add(\"" + att.getXMLName() + "\");");
			}
			out.println("searchIndexMap.put(\"" + searchIndex + "\", for" +searchIndex + "Set);");
		}
		out.println("searchIndexLoaded = true;");
		out.untab();
		out.println("}");
	}
	
	
	/**
	 * Emits hasIndexAttributeModified. The entity's own index attributes are checked against the
	 * checkpoint, with "" as the default. Then, for each index named on relationships, loaded
	 * related objects are asked recursively; related objects not yet loaded are not visited.
	 */
	private void generateHasIndexAttributeModifiedMethod(){
		
		if(entity.isSearchIndexEntity()){
			out.println("public boolean hasIndexAttributeModified(){");
			out.tab();
			out.print("return hasIndexAttributeModified(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		out.println("public boolean hasIndexAttributeModified(String indexName){");
		out.tab();
		out.println("return hasIndexAttributeModified(indexName,\"\");");
		out.untab();
		out.println("}");
		
		out.println("public boolean hasIndexAttributeModified(String indexName,String checkpointID){");
		out.tab();
		
		if(entity.getSearchIndexMap() != null){
			out.println("if(!searchIndexLoaded){");
			out.tab();
			out.println("loadSearchIndexMap();");
			out.untab();
			out.println("}");
		
			out.println("");
			out.println("if(!(searchIndexMap == null) && searchIndexMap.containsKey(indexName)){");
			out.tab();
			out.println("Set<String> attributes = searchIndexMap.get(indexName);");
			out.println("for(String attribute : attributes){");
			out.tab();
			out.println("if(hasAttributeChanged(checkpointID, attribute)){");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
			out.untab();
			out.println("}");
		}
		
		Set<String> searchIndexSet = new HashSet<String>();
		
		// Collect the search index names of all non-virtual, non-blob relationships
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					// Bidirectional relationships recurse from the parent side only, skipping a
					// child named like this entity; other relationships recurse from the child
					// side.
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() + " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								out.println("if(" + childEntity.getName() + ".hasIndexAttributeModified(indexName,checkpointID)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
	 						else{
	 							entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println("if(" + varName + ".hasIndexAttributeModified(indexName,checkpointID)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println("if(" + varName + ".hasIndexAttributeModified(indexName,checkpointID)){");
						out.tab();
						out.println("return true;");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
		
		out.println("return false;");
		out.untab();
		out.println("}");		
	}
	
	/**
	 * Emits isIndexDirty: the entity's own dirty flag first, then, for indexes on relationships, a
	 * non-empty deleted list or a dirty loaded related object.
	 */
	private void generateIsIndexDirtyMethod(){
		
		if(entity.isSearchIndexEntity()){
			out.println("public boolean isIndexDirty(){");
			out.tab();
			out.println("return isIndexDirty(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		
		out.println("public boolean isIndexDirty(String indexName){");
		out.tab();
		
		if(entity.getSearchIndexMap() != null){
			
			out.println("if(dirtyIndexMap.get(indexName) != null && dirtyIndexMap.get(indexName)){");
			out.tab();
			out.println("return true;");
			out.untab();
			out.println("}");
			
		}
		
		Set<String> searchIndexSet = new HashSet<String>();
					
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								// Deleted children make the index dirty even when no remaining
								// child is dirty.
								out.println("if( deleted" + listName + " != null && !deleted" + listName + ".isEmpty()){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() + " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								out.println("if(" + childEntity.getName() + " != null){");
								out.tab();
								out.println("if(" + childEntity.getName() + ".isIndexDirty(indexName)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
	 						else{
	 							entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println("if(" + varName + ".isIndexDirty(indexName)){");
								out.tab();
								out.println("return true;");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println("if(" + varName + ".isIndexDirty(indexName)){");
						out.tab();
						out.println("return true;");
						out.untab();
						out.println("}");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
			
		out.println("return false;");
		out.untab();
		out.println("}");		
	}
	
	
	
	/**
	 * Emits resetDirtyIndex, which clears the entity's own flag and cascades to loaded related
	 * objects of the same index.
	 */
	private void generateResetDirtyIndexMethod(){

		if(entity.isSearchIndexEntity()){
			out.println("public void resetDirtyIndex(){");
			out.tab();
			out.println("resetDirtyIndex(\"" + entity.getXMLName() + "\");");
			out.untab();
			out.println("}");
		}
		
		out.println("public void resetDirtyIndex(String indexName){");
		out.tab();
		
		if(entity.getSearchIndexMap() != null){
			
			out.println("dirtyIndexMap.put(indexName, Boolean.valueOf(false));");
			
		}
		
		Set<String> searchIndexSet = new HashSet<String>();
					
		for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
			RelationShip rs = (RelationShip)itr.next();
			if( rs.isVirtual() || rs.isBlobReference() ) {
				continue;
			}
			
			if(rs.getSearchIndexNames() != null && !rs.getSearchIndexNames().isEmpty()){
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}			
		
		if(!searchIndexSet.isEmpty()){
			for(String indexName : searchIndexSet){
				out.println("if(indexName.equals(\"" + indexName + "\")){");
				out.tab();					
				for (Iterator itr = entity.relationShipsIncludingSuperclassIterator(); itr.hasNext();) {
					RelationShip rs = (RelationShip)itr.next();
					if( rs.isVirtual() || rs.isBlobReference() ) {
						continue;
					}					
					if(rs.getSearchIndexNames() == null || rs.getSearchIndexNames().isEmpty() || !rs.getSearchIndexNames().contains(indexName)){
						continue;
					}
					
					Entity superclassEntity = null;
					if(entity.isSubclass()) {
						superclassEntity = entity.getSuperclassEntity();
					}
					Entity ownerEntity = entity;
					if(rs.isInherited()) {
						ownerEntity = superclassEntity;
					}
					if ("Bidirectional".equals(rs.getType())) {
						if(isParent(ownerEntity, rs)){
							if(rs.getChildName().equals(entity.getName())) {
								continue;
							}
							if(rs.getCardinality().equals("OneToMany")){
								Entity childEntity = entityRepository.getEntity(rs.getEntityName());
								String listName = rs.getChildName() + "List";
								out.println("if( " + listName + " != null) {");
								out.tab();
								out.println("for (Iterator itr = " + listName + ".iterator();itr.hasNext();){");
								out.tab();
								out.println(childEntity.getClassName() +  " " + childEntity.getName() + " = ("+ childEntity.getClassName() + ") itr.next();");
								out.println("if(" + childEntity.getName() + " != null){");
								out.tab();
								out.println(childEntity.getName() + ".resetDirtyIndex(indexName);");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
								out.untab();
								out.println("}");
							}
							else
							{
								entityRepository.getEntity(rs.getEntityName());
	 							String varName = GenUtils.lcaseFirst(rs.getChildName());
								out.println("if(" + varName + " != null){");
								out.tab();
								out.println(varName + ".resetDirtyIndex(indexName);");
								out.untab();
								out.println("}");
							}
						}
					}
					else if (isChild(ownerEntity, rs)) {
						rs.getForeignEntity();
						entityRepository.getEntity(rs.getForeignEntity());
						String varName = GenUtils.lcaseFirst(rs.getName());
						out.println("if(" + varName + " != null){");
						out.tab();
						out.println(varName + ".resetDirtyIndex(indexName);");
						out.untab();
						out.println("}");
					}
				}
				out.untab();
				out.println("}");
			}
		}
		
		out.untab();
		out.println("}");		
	}

	

}
