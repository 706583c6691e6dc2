/*
 * Resolves table names, or entity names, to entity metadata from an entity repository and derives
 * the facts that configuration sync needs from it: DB class names, key and unique-index XML names,
 * shadow and blob-reference columns, and the column pairs of foreign-key relationships. initialize
 * must run before any lookup, because every lookup reads the static repository that it loads,
 * either from the classpath or from the datatype and entity files under an install directory. Most
 * public methods go through getEntityForConfigTableName, which also records each entity's lookup
 * key for getLookupKey. Relationship column lists are kept in static caches, and blob-reference
 * lists in a small simple cache.
 */
package com.pelmevel.tools.ydk.config;

import com.ibm.sterling.G11N;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.Index;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.tools.ydk.config.custom.CustomEntityLoader;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityDBHome;
import com.pelmevel.tools.ydk.config.custom.EnhancedCustomEntityHelper;
import com.pelmevel.tools.ydk.util.YDKUtil;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.dbi.YFCEntityRepositoryImpl;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.Fmt;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCSimpleCache;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ConfigSynchEntityManager {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(ConfigSynchEntityManager.class);
	/**
	 * Keyed by table name, parent table name and relationship XML name joined with no separator.
	 * Only non-empty lists are stored, so a lookup that finds nothing is rebuilt on every call.
	 */
	private static Map<String, List<ConfigRelationshipAttribute>> relationShipAttributesCache = new HashMap<String, List<ConfigRelationshipAttribute>>();
	/**
	 * Same keying and storing rule as relationShipAttributesCache, but filled from custom entities
	 * loaded by CustomEntityLoader.
	 */
	private static Map<String, List<ConfigRelationshipAttribute>> customrelatnshpAttrsCache = new HashMap<String, List<ConfigRelationshipAttribute>>();
	
	/**
	 * Assigned by initialize, directly or through processEntityRepository. Every lookup
	 * dereferences it, so calling a lookup before initialize ends in a NullPointerException.
	 */
	static EntityRepository eR = null;
	static EnhancedCustomEntityHelper enR = null;
	private static Map columnToXMLNameMap = null;

	public static void main(String[] args) {
		initialize();
		test();
	}

	/**
	 * Walks every entity in the repository. It keeps those whose entity type is Configuration,
	 * ignoring case, and that are outside the WMS module, then hands each table name to
	 * findEntity.
	 */
	public static void test() {
		Iterator i = eR.getEntityNames();
		while (i.hasNext()) {
			String entityName = (String) i.next();
			Entity en = eR.getEntity(entityName);
			String moduleName = en.getModule();
			if (!"Configuration".equalsIgnoreCase(en.getEntityType())) {
				continue;
			}
			if ("WMS".equalsIgnoreCase(moduleName)) {
				continue;
			}
			findEntity(en.getTableName(), en);
		}
	}

	/**
	 * Filled lazily from ConfigSyncMaster's config string on the first findEntity call and reused
	 * for the life of the JVM.
	 */
	static String XML = null;

	public static void findEntity(String tblName, Entity en) {
		if (XML == null)
			XML = ConfigSyncMaster.getConfig().getString();
		// A table counts as present only when its name occurs at index 1 or later. A name that
		// opens the config string gives indexOf 0 and is still printed as not found.
		if (XML.indexOf(tblName) <= 0) {
			System.out.println("Not found " + tblName + " module="
					+ en.getModule());
		}
	}

	/**
	 * Loads the repository once. When it is already loaded, a later call returns at once, unless
	 * the "dev" system property is set; in that case the datatypes and entities are loaded again
	 * on every call.
	 */
	public static void initialize() {

		if (eR != null) {
			if (YFCCommon.isVoid(System.getProperty("dev"))) {
				return;
			}
		}

		
        // With UseEntitiesFromClasspath set to exactly "Y", the already built repository singleton
        // is used and no files are read. A null instance is fatal.
        if ("Y".equals(System.getProperty("UseEntitiesFromClasspath"))) {
        	eR = (EntityRepository) YFCEntityRepositoryImpl.getInstance();
        	if (eR == null)
        		throw new IllegalStateException("Entities not loaded");
        }
        else {

			// INSTALL_HOME takes precedence and YFS_HOME is the fallback. With neither set, a
			// YFCException stops initialization before any file is opened.
			String yfsHomeDir = System.getProperty("INSTALL_HOME");
			if (YFCCommon.isVoid(yfsHomeDir)) {
				yfsHomeDir = System.getProperty("YFS_HOME");
			}
			if (YFCCommon.isVoid(yfsHomeDir))
				throw new YFCException("INSTALL_HOME is not defined");
	
			// The base datatypes file must exist. The extension file is optional and is parsed
			// second, into the same YFCDataTypeRepository singleton.
			String dataTypeFile = yfsHomeDir + File.separatorChar
					+ "repository/datatypes/datatypes.xml";
			try {
				YFCDocument dataTypesDoc = YFCDocument
						.parse(new FileInputStream(dataTypeFile));
				YFCDataTypeRepository.getInstance().parse(
						dataTypesDoc.getDocumentElement());
	
				String extnTypeFilename = yfsHomeDir + File.separatorChar
						+ "repository/datatypes/extn/datatypes.xml";
				File extnTypeFile = new File(extnTypeFilename);
				if (extnTypeFile.exists()) {
					dataTypesDoc = YFCDocument.parse(new FileInputStream(
							extnTypeFile));
					YFCDataTypeRepository.getInstance().parse(
							dataTypesDoc.getDocumentElement());
				}
			} catch (Exception e) {
				// Any parse or IO failure from either datatypes file is wrapped in a YFCException,
				// so callers see one exception type.
				throw new YFCException(e);
			}
	
			// Entity definitions are read from the entity folder under the same home directory,
			// only after the datatype repository has been filled.
			processEntityRepository(yfsHomeDir + "/repository/entity");
        }
	}

	private static void processEntityRepository(String dirName) {
		eR = EntityRepository.getEntityRepositoryFor(dirName);
	}

	/**
	 * For each relationship this entity owns whose foreign entity has type Configuration, prints
	 * one CSV line through writeRelationship. Relationships declared by other entities are
	 * skipped.
	 */
	private static void getRelationships(EntityRepository eR, Entity en) {

		Iterator it = en.relationShipIterator();
		while (it.hasNext()) {
			RelationShip rs = (RelationShip) it.next();
			if (isChild(en, rs)) {
				Entity foreign = eR.getEntity(rs.getForeignEntity());
				if ("Configuration".equalsIgnoreCase(foreign.getEntityType())) {
					writeRelationship(rs, en, foreign);
				}
				continue;
			}
		}
	}

	/**
	 * Prints one line such as "CHILD_T,PARENT_T,XmlName,C1=P1&C2=P2,N,Y,N,N,N,". Column pairs are
	 * joined with "&" in column-map order. The five Y/N flags are delete-cascade, enforce,
	 * read-only, recursive and virtual, and the line keeps a trailing comma.
	 */
	private static void writeRelationship(RelationShip rs, Entity en,
			Entity foreign) {
		StringBuffer rsBuf = new StringBuffer();
		rsBuf.append(en.getTableName() + "," + foreign.getTableName() + ","
				+ rs.getXMLName() + ",");
		RelationShip.ColumnMap[] cm = rs.getColMap();
		for (int i = 0; i < cm.length; i++) {

			Attribute ca = en.getAttribute(cm[i].getName());
			Attribute fa = foreign.getAttribute(cm[i].getParentName());
			if (i != 0) {
				rsBuf.append("&");
			}
			rsBuf.append(ca.getColumnName() + "=" + fa.getColumnName());
		}
		rsBuf.append(",");
		rsBuf.append(getBoolean(rs.isDeleteCascade()) + ",");
		rsBuf.append(getBoolean(rs.isEnforce()) + ",");
		rsBuf.append(getBoolean(rs.isReadOnly()) + ",");
		rsBuf.append(getBoolean(rs.isRecursive()) + ",");
		rsBuf.append(getBoolean(rs.isVirtual()) + ",");

		System.out.println(rsBuf.toString());
	}

	private static String getBoolean(boolean in) {
		if (in)
			return "Y";
		else
			return "N";
	}

	/**
	 * Maps a physical column to its XML attribute name. An extended attribute with XML name "Foo"
	 * yields "Extn_Foo"; a column that the entity lacks yields null.
	 */
	public static String getXMLNameForColumn(String sTableName,
			String sColName) {
		Entity e = getEntityForConfigTableName(sTableName);
		Attribute at = e.getAttributeByColumnName(sColName);
		if (at != null) {
			if (at.isExtended())
				return "Extn_" + at.getXMLName();
			else
				return at.getXMLName();
		}
		return null;
	}

	/**
	 * Takes an entity name, not a table name, and returns the entity's table code. An unknown
	 * entity is logged and printed to stderr, and the method returns null without throwing.
	 */
	public static String getTableNameFor(String entityName) {
		Entity e = eR.getEntity(entityName);
		if (e == null) {

			cat.error(G11N.getString("resources/afc",
					"Could not find entity for {1}",
					new String[] { entityName }));
			System.err.println(G11N.getString("resources/afc",
					"Could not find entity for [{1}]",
					new String[] { entityName }));
			return null;
		}
		return e.getTableCode();
	}

	/**
	 * Builds the DB home class name from the entity's class name: a class name "Item" gives
	 * "com.pelmevel.shared.dbclasses.ItemDBHome". The class is not loaded or checked here.
	 */
	public static String getDBHomeClassName(String sTableName) {
		cat.debug("Getting dbclass for [" + sTableName + "]");
		Entity e = getEntityForConfigTableName(sTableName);
		if (e == null) {
			System.err.println(G11N.getString("resources/afc",
					"Entity not found for table [{1}]",
					new String[] { sTableName }));
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}
		return "com.pelmevel.shared.dbclasses." + e.getClassName()
				+ "DBHome";
	}

	/**
	 * Same resolution as getDBHomeClassName with the "Base" suffix, so class name "Item" gives
	 * "com.pelmevel.shared.dbclasses.ItemBase".
	 */
	public static String getDBBaseClassName(String sTableName) {
		cat.debug("Getting dbclass for [" + sTableName + "]");
		Entity e = getEntityForConfigTableName(sTableName);
		if (e == null) {
			System.err.println("Entity not found for table [" + sTableName
					+ "]");
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}
		return "com.pelmevel.shared.dbclasses." + e.getClassName()
				+ "Base";
	}
	
    /**
     * Collects the attributes that have a case-insensitive counterpart attribute. An entity that
     * does not resolve gives an empty set, not an exception.
     */
    public static Set<Attribute> getShadowedAttributes(String sTableName) {
        Set<Attribute> ret = new HashSet<Attribute>();
        Entity e = getEntityForConfigTableName(sTableName);
        if (e != null) 
        {
            Iterator<?> i = e.attributeIterator();
            while(i.hasNext()) {
                Attribute at = (Attribute)i.next();
                if (at.getCaseInsensitiveAttribute() != null)
                    ret.add(at);
            }
        }
        return ret;
    }

    /**
     * Returns column names, not attributes, for the attributes flagged as shadow columns. An
     * entity that does not resolve gives an empty set.
     */
    public static Set<String> getShadowColumns(String sTableName) {
        Set<String> ret = new HashSet<String>();
        Entity e = getEntityForConfigTableName(sTableName);
        if (e != null) 
        {
            Iterator<?> i = e.attributeIterator();
            while(i.hasNext()) {
                Attribute at = (Attribute)i.next();
                if (at.isShadowColumn())
                    ret.add(at.getColumnName());
            }
        }
        return ret;
    }

	/**
	 * Per-table cache of blob-reference column pairs, created with 10 as its size argument.
	 */
	private static final YFCSimpleCache<String, List<String[]>> blobRefColumns = new YFCSimpleCache<String, List<String[]>>(10);
	
	/**
	 * Each entry is {child column name of the relationship's first column mapping, relationship
	 * XML name}; further mappings are ignored. An empty list is cached as well, so a table with no
	 * blob references is not rescanned while its entry stays in the cache.
	 */
	public static List<String[]> getBlobRefColumns(String sTableName) {
		List<String[]> ret = blobRefColumns.get(sTableName);
		if (ret == null)
		{
			ret = new ArrayList<String[]>();
			Entity e = getEntityForConfigTableName(sTableName);
			if (e == null) {
				System.err.println("Entity not found for table [" + sTableName
						+ "]");
				throw new IllegalArgumentException(
						"Entity not found for table [" + sTableName + "]");
			}
			Iterator<?> i = e.relationShipIterator();
			while(i.hasNext())
			{
				RelationShip rel = (RelationShip)i.next();
				if (rel.isBlobReference()) 
				{
					String[] data = new String[2];
					String name = rel.getColMap()[0].getName();
					data[0] = e.getAttribute(name).getColumnName();
					data[1] = rel.getXMLName();
					ret.add(data);
				}
			}
			blobRefColumns.put(sTableName, ret);
		}
		return ret;
	}
	
	/**
	 * True only when the entity type equals Configuration, ignoring case. An unknown table throws
	 * rather than returning false.
	 */
	public static boolean isConfigTableType(String sTableName) {
		Entity e = getEntityForConfigTableName(sTableName);
		if (e == null) {
			System.err.println("Entity not found for table [" + sTableName
					+ "]");
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}
		return "Configuration".equalsIgnoreCase(e.getEntityType());
	}

	/**
	 * Uses only the first declared primary-key attribute. It returns null when the entity declares
	 * no primary key, and throws when that attribute name does not resolve on the entity.
	 */
	public static String getFirstPrimaryKeyColumnName(String sTableName) {

		Entity e = getEntityForConfigTableName(sTableName);
		if (e == null) {
			System.err.println("Entity not found for table [" + sTableName
					+ "]");
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}

		String[] pks = e.getPrimaryKey();
		if (pks == null || pks.length <= 0)
			return null;

		Attribute attr = e.getAttribute(pks[0]);

		if (attr == null) {
			System.err.println("attribute not found for " + pks[0]);
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}
		return attr.getColumnName();
	}

	/**
	 * Returns XML names: the primary-key attributes first, then every attribute of each unique
	 * index in index order. Duplicates are kept, so a key column that is also in a unique index
	 * appears twice.
	 */
	public static List getPrimaryKeys(String sTableName) {
		Entity e = getEntityForConfigTableName(sTableName);
		if (e == null) {
			System.err.println("Entity not found for table [" + sTableName
					+ "]");
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}

		List oUniqueAttrs = new ArrayList();

		String[] key = e.getPrimaryKey();
		for (int i = 0; i < key.length; i++) {
			oUniqueAttrs.add(e.getAttribute(key[i]).getXMLName());
		}

		List indexes = e.getIndices();
		Iterator i = indexes.iterator();

		while (i.hasNext()) {
			Index index = (Index) i.next();
			if (index.isUnique()) {
				Attribute[] iattr = index.getAttributes();

				for (int col = 0; col < iattr.length; col++) {
					Attribute colAttribute = iattr[col];
					oUniqueAttrs.add(colAttribute.getXMLName());
				}
			}
		}
		return oUniqueAttrs;
	}

	/**
	 * For each relationship the entity owns that points at the YFS_PERSON_INFO table, adds the XML
	 * names of its child-side columns. Relationships whose foreign entity does not resolve are
	 * skipped silently.
	 */
	public static List<String> getPersonInfoRelationships(String sTableName) {

		Entity e = getEntityForConfigTableName(sTableName);
		List<String> retVal = new ArrayList<String>();

		if (e == null) {
			throw new YFCException("Entity not found for table [" + sTableName
					+ "]");
		}

		Iterator<RelationShip> it = e.relationShipIterator();
		while (it.hasNext()) {
			RelationShip rs = it.next();
			if (isChild(e, rs)) {
				Entity foreign = eR.getEntity(rs.getForeignEntity());
				if (foreign != null
						&& "YFS_PERSON_INFO".equals(foreign.getTableName())) {
					for (RelationShip.ColumnMap colMap : rs.getColMap()) {
						Attribute a = e.getAttribute(colMap.getName());
						retVal.add(a.getXMLName());
					}
				}
			}
		}
		return retVal;
	}

	/**
	 * Read once when the class loads; setting the property later has no effect.
	 */
	private static final boolean validateAcrossTableTypes = "Y".equals(System
			.getProperty("CheckFKAcrossTableTypes"));

	/**
	 * Given sTableName, the method retrieves the relationships for which
	 * insert/update check needs to be done. A relationship for which insert/
	 * update check needs to be done should be: 1. self defined 2. enforced
	 * 3. table types should match unless system property
	 * CheckFKAcrossTableTypes is set to Y. Relationships to YFS_PERSON_INFO
	 * are skipped.
	 */
	public static List<List<?>> getRelationshipsForFKCheck(
			String sTableName) {

		// The result alternates in pairs: an attribute list, then a one-element token list holding
		// IS_VIRTUAL or IS_NON_VIRTUAL. Two qualifying relationships give a list of size 4.
		Entity e = getEntityForConfigTableName(sTableName);
		List<List<?>> retVal = new ArrayList<List<?>>();
		if (e == null) {
			System.err.println("Entity not found for table [" + sTableName
					+ "]");
			throw new IllegalArgumentException("Entity not found for table ["
					+ sTableName + "]");
		}
		Iterator<?> it = e.relationShipIterator();
		while (it.hasNext()) {
			RelationShip rs = (RelationShip) it.next();
			if (!isChild(e, rs)) {
				continue;
			}
			if (!rs.isEnforce())
				continue;
			// An enforced relationship whose foreign entity cannot be found is fatal. The thrown
			// exception carries the table name and foreign entity name as attributes.
			Entity foreign = eR.getEntity(rs.getForeignEntity());
			if (foreign == null) {
				System.err.println(YDKUtil.getStringFromBundles("Error_processing") + " : " + rs);
				YFCException yex = new YFCException(YDKUtil.getStringFromBundles("Foreign_entity_not_found"));
				yex.setAttribute("TableName", sTableName);
				yex.setAttribute("ForeignEntity", rs.getForeignEntity());
				throw yex;
			}
			if (!validateAcrossTableTypes
					&& !isTableTypeCompatible(e, foreign)) {
				continue;
			}

			/*
			 * If foreign entity is person info validation will be done in
			 * different way
			 */

			if ("YFS_PERSON_INFO".equals(foreign.getTableName()))
				continue;

			// Passes flipped = true, so each entry's columnName and xmlName come from the parent
			// side, its fk fields from this entity's columns, and tableName is this entity's
			// table.
			List<ConfigRelationshipAttribute> attrs = constructRelationshipAttrList(
					e, foreign, rs, true);
			retVal.add(attrs);
			List<String> virtualToken = new ArrayList<String>();
			if(rs.isVirtual()){
				virtualToken.add("IS_VIRTUAL");
			}else{
				virtualToken.add("IS_NON_VIRTUAL");
			}
			retVal.add(virtualToken);
		}
		return retVal;
	}

	/**
	 * True when the two entities share at least one supported table type. If either list is empty,
	 * the result is false.
	 */
	private static boolean isTableTypeCompatible(Entity e, Entity foreign) {

		for (String type : e.getSupportedTableTypes()) {
			for (String ftype : foreign.getSupportedTableTypes()) {
				if (type.equals(ftype))
					return true;
			}
		}
		return false;
	}
	
	/**
	 * Looks both tables up by table name in CustomEntityLoader's enhanced entity map, then filters
	 * the child's custom relationships through constructCustRelnshpAttrList.
	 */
	public static List<ConfigRelationshipAttribute> getCustEntRelationshipAttrs(String sTableName, String sParentTableName, String sRelationshipXMLName){
		
		List<ConfigRelationshipAttribute> retVal = customrelatnshpAttrsCache.get(sTableName+sParentTableName+sRelationshipXMLName);
		if(YFCCommon.isVoid(retVal)){
			EnhancedCustomEntityDBHome entity = CustomEntityLoader.getInstance().getEnhancedEntityMap().get(sTableName);
			EnhancedCustomEntityDBHome foreignEntity = CustomEntityLoader.getInstance().getEnhancedEntityMap().get(sParentTableName);
			retVal =  constructCustRelnshpAttrList(entity, foreignEntity, sRelationshipXMLName);
			if(retVal!=null && !retVal.isEmpty())
				customrelatnshpAttrsCache.put(sTableName+sParentTableName+sRelationshipXMLName, retVal);
		}

		// No match, in cache or freshly built, raises a YFCException carrying the three inputs as
		// attributes.
		if (retVal == null || retVal.isEmpty()) {
			YFCException ex = new YFCException("Could not find relationship");
			ex.setAttribute("TableName", sTableName);
			ex.setAttribute("ParentTableName", sParentTableName);
			ex.setAttribute("RelationshipXMLName", sRelationshipXMLName);
			throw ex;
		}else
			return retVal;
	}

	/**
	 * Tries sTableName as the owner of a relationship to sParentTableName. If it owns none, the
	 * two entities are swapped and flipped is set, so a relationship declared on the parent side
	 * is also found.
	 */
	public static List<ConfigRelationshipAttribute> getRelationshipAttributes(String sTableName,
			String sParentTableName, String sRelationshipXMLName) {
		List<ConfigRelationshipAttribute> retVal = relationShipAttributesCache
				.get(sTableName + sParentTableName + sRelationshipXMLName);

		if (retVal == null) {
			boolean flipped = false;
			Entity e = getEntityForConfigTableName(sTableName);
			Entity foreign = getEntityForConfigTableName(sParentTableName);
			RelationShip rs = findRelationship(e, foreign, sRelationshipXMLName);
			if (rs == null) {
				Entity tmp = e;
				e = foreign;
				foreign = tmp;
				flipped = true;
			}
			// The search runs again in whichever order is now set. If neither direction matches,
			// retVal stays null and the exception below is thrown.
			rs = findRelationship(e, foreign, sRelationshipXMLName);
			if (rs != null) {
				retVal = constructRelationshipAttrList(e, foreign, rs, flipped);
				if (retVal != null && !retVal.isEmpty()) {
					relationShipAttributesCache.put(sTableName + sParentTableName + sRelationshipXMLName, retVal);
				}
			}
		}

		if (retVal == null || retVal.isEmpty()) {
			YFCException ex = new YFCException("Could not find relationship");
			ex.setAttribute("TableName", sTableName);
			ex.setAttribute("ParentTableName", sParentTableName);
			ex.setAttribute("RelationshipXMLName", sRelationshipXMLName);
			throw ex;
		} else {
			return retVal;
		}

	}

/**
 * Utility method to determine if the passed in entity is the owner of the given relationship.
 */

private static boolean isChild(Entity entity, RelationShip rs) {
	// Ownership is decided by name only: the relationship's declaring entity name must equal this
	// entity's name.
	if (rs.getEntityName().equals(entity.getName()))
		return true;
	
	return false;
}

	/**
	 * Builds one entry per column mapping. isStringType is set when the child attribute's Java
	 * type is "String", and entries keep column-map order.
	 */
	private static List<ConfigRelationshipAttribute> constructRelationshipAttrList(
			Entity e, Entity foreign, RelationShip rs, boolean flipped) {

		boolean entityIsChild = true;
		List<ConfigRelationshipAttribute> retVal = new ArrayList<ConfigRelationshipAttribute>();

		RelationShip.ColumnMap[] cm = rs.getColMap();
		try {
			for (int i = 0; i < cm.length; i++) {
				Attribute ca = e.getAttribute(cm[i].getName());
				Attribute fa = foreign
						.getAttribute(cm[i].getParentName());
				ConfigRelationshipAttribute cr = new ConfigRelationshipAttribute();
				if("String".equals(ca.getJavaType()))
					cr.isStringType = true;
				String faColumnName = null;
				String faXMLName = null;
				// A parent name that does not resolve to an attribute is treated as a literal. For
				// example ABC gives column 'ABC' and XML name ABC, while a value that already
				// contains a single quote is used unchanged.
				if (fa != null) {
					faColumnName = fa.getColumnName();
					faXMLName = fa.getXMLName();
					
				} else {
					if (cm[i].getParentName() == null) {
						// Writes the quoted blank into the shared column map itself, so later
						// calls on the same relationship see it instead of null.
						cm[i].setParentName("\" \"");
					}
					if (cm[i].getParentName().indexOf("'") < 0)
						faColumnName = "'" + cm[i].getParentName() + "'";
					else
						faColumnName = cm[i].getParentName();
					faXMLName = cm[i].getParentName();
				}
				// Without flipping, columnName and xmlName come from e's attribute and the fk
				// fields from the parent side, while tableName holds foreign's table. Flipping
				// swaps both the column pairs and the table names.
				if (!flipped) {
					cr.columnName = ca.getColumnName();
					cr.xmlName = ca.getXMLName();
					cr.fkColumnName = faColumnName;
					cr.fkxmlName = faXMLName;
					cr.tableName = foreign.getTableName();
					cr.foreignTableName = e.getTableName();
				} else {
					cr.columnName = faColumnName;
					cr.xmlName = faXMLName;
					cr.fkColumnName = ca.getColumnName();
					cr.fkxmlName = ca.getXMLName();
					cr.tableName = e.getTableName();
					cr.foreignTableName = foreign.getTableName();
				}
				retVal.add(cr);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			System.err.println("Error occurred while "
					+ "processing relationship [" + rs.getXMLName() + "]");
			System.err.println("Table name is [" + e.getName() + "]");
			System.err.println("Child Column [" + cm[0].getName() + "]");
			System.err.println("Parent Column [" + cm[0].getParentName() + "]");
		}
		return retVal;
	}

	/**
	 * Matches on owner name and foreign entity name. With a non-void XML name the trimmed names
	 * must also be equal; otherwise the first owner/foreign match is returned. Returns null when
	 * nothing matches.
	 */
	private static RelationShip findRelationship(Entity e, Entity parent, String sRelationshipXMLName) {
		Iterator j = e.relationShipIterator();
		while (j.hasNext()) {
			RelationShip rs = (RelationShip) j.next();

			if (e.getName().equals(rs.getEntityName())
					&& parent.getName().equals(rs.getForeignEntity())) {
				if(!YFCCommon.isVoid(sRelationshipXMLName)){
					if(sRelationshipXMLName.trim().equals(rs.getXMLName().trim()))
						return rs;
					else
						continue;
				}
				return rs;
			}
		}
		return null;
	}
	
	/**
	 * Matches custom relationships whose foreign entity equals the parent's table name and whose
	 * name equals sRelationshipXMLName, or any name when that is void. Column names double as XML
	 * names, and the string type comes from the child's parent column.
	 */
	private static List<ConfigRelationshipAttribute> constructCustRelnshpAttrList(
			EnhancedCustomEntityDBHome entity, EnhancedCustomEntityDBHome foreign, String sRelationshipXMLName) {
		
		Map relationships = entity.getRelationships();
		List<ConfigRelationshipAttribute> retVal = new ArrayList<ConfigRelationshipAttribute>();	
	    for (Iterator i = relationships.values().iterator(); i.hasNext();)
	      {
	        EnhancedCustomEntityDBHome.CustomRelationship customRelationship = (EnhancedCustomEntityDBHome.CustomRelationship)i.next();
	        if ((foreign.getTableName().equals(customRelationship.getForeignEntity()))&& ((YFCCommon.equals(sRelationshipXMLName, customRelationship.getName())) ||YFCCommon.isVoid(sRelationshipXMLName)))
	        	{ConfigRelationshipAttribute cr = new ConfigRelationshipAttribute();
	        	String foreignColumnName = customRelationship.getForeignColumn();
				String parentColumnName = customRelationship.getParentColumn();
				String parentEntity = entity.getTableName();
				String foreignEntity = foreign.getTableName();
				boolean isStringType = entity.isColStringType(parentColumnName);
				cr.isStringType = isStringType;
				cr.columnName = parentColumnName;
				cr.xmlName = parentColumnName;
				cr.fkColumnName = foreignColumnName;
				cr.fkxmlName = foreignColumnName;
				cr.foreignTableName = foreignEntity;
				cr.tableName = parentEntity;
	        	retVal.add(cr);}
	     }
		return retVal;
	}
	
	/**
	 * Collects the names of YFS_ORGANIZATION relationships whose foreign entity is Person_Info.
	 */
	static List getOrgPersonInfoRelations()
	{
		List oList = new ArrayList();
		Entity oEntity = getEntityForConfigTableName("YFS_ORGANIZATION");
		Iterator i = oEntity.relationShipIterator();
		while(i.hasNext())
		{
			RelationShip oR = (RelationShip)i.next();
			if("Person_Info".equals(oR.getForeignEntity()))
			{
				oList.add(oR.getName());
			}
		}
		return oList; 
	}
	
	/**
	 * First tries the value as a table name for a main entity, then falls back to it as an entity
	 * name. On success, records entity name to the exact string used, so the latest successful
	 * lookup sets the key.
	 */
	private static Entity getEntityForConfigTableName(
			String tableName) {
		Entity entity = eR.getMainEntityByTableName(tableName);
		if (entity != null) {
			entityLookupKeyMap.put(entity.getName(), tableName);
			return entity;
		}
		
		// fall back to treating the table name as an entity name
		String entityName = tableName;		
		entity = eR.getEntity(entityName);

		YFCObject.assertThat(entity != null,
				Fmt.fmt("entity not found for %s", entityName));

		if (entity != null)
			entityLookupKeyMap.put(entity.getName(), tableName);
		return entity;
	}
	
	/**
	 * Filled only as a side effect of getEntityForConfigTableName. getLookupKey returns null for
	 * an entity that has not yet been looked up by table or entity name.
	 */
	private static Map <String, String> entityLookupKeyMap = new HashMap<String, String>();

	public static String getLookupKey(String entityName) {		
		return entityLookupKeyMap.get(entityName);
	}
}
