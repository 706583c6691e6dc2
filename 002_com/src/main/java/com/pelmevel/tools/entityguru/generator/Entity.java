package com.pelmevel.tools.entityguru.generator;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.GenUtils;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.dbi.IAttribute;
import com.pelmevel.yfc.dblayer.dbi.IEntity;
import com.pelmevel.yfc.dblayer.dbi.IRelationShip;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.Fmt;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCXMLAwareSupport;
import com.pelmevel.yfs.japi.YFSException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class Entity extends YFCXMLAwareSupport implements IEntity {

	private static YFCLogCategory cat = YFCLogCategory.instance(Entity.class);
	
	/**
	 * Set only by process, when the PrimaryKey element's SuppressInformix attribute is true;
	 * nothing here sets it back to false.
	 */
	boolean suppressInformixPrimaryKey = false;

	public boolean getSuppressInformixPrimaryKey() {
		return suppressInformixPrimaryKey;
	}

	/**
	 * Fixed once by the static initializer from the DoNotUsePS system property; when true, process
	 * turns on prepared statements for both insert and key select on every entity, whatever the
	 * element's PrepStmt flags say.
	 */
	private static boolean preparedStatementInUse;

	private static final String QUERY_GROUPS = "QueryGroups";
	private static final String QUERY_GROUP = "QueryGroup";
	private static final String QUERY_GROUP_NAME = "Name";

	EntityRepository er = null;

	/**
	 * Source definition element; init and process read it, while massageInXML and
	 * readDataSecurityExtensions change it in place.
	 */
	YFCElement entityElement = null;

	/**
	 * Keys are attribute names upper-cased by addAttribute and addInheritedAttributes, which makes
	 * getAttribute(String) case-insensitive.
	 */
	Map attrMap = new TreeMap(); // use tree map so that attributes will be
									// ordered by name
	Attribute classNameAttribute = null;

	/**
	 * Attributes in the order they were added; flag ids come from its size at add time, and every
	 * column-name lookup scans it.
	 */
	List attrList = new ArrayList();

	/**
	 * Filled by each subclass's addToSuperclassEntity while that subclass is processed;
	 * addSubclass accepts entries only on abstract entities.
	 */
	List subclasses = new ArrayList();

	/**
	 * Distinct XML group names of attributes, in first-seen order; NOT_SHOWN is never added.
	 */
	List xmlGroups = new ArrayList();

	/**
	 * Only this entity's own indices; getIndices adds superclass ones and allIndices adds subclass
	 * ones.
	 */
	List<Index> indices = new ArrayList<Index>();

	List textIndices = new ArrayList();

	/**
	 * Relationships declared on this entity and read from XML; childRelationShips is filled only
	 * through addChildRelationShip.
	 */
	List relationShips = new ArrayList();
	List childRelationShips = new ArrayList();

	List customMethods = new ArrayList();

	List localizedAttributeList = new ArrayList();

	/**
	 * Query group name mapped to its column attributes, built by readQueryGroups; each list is
	 * non-empty and holds no duplicates and no virtual columns.
	 */
	Map<String, List> queryGroupMap = new HashMap<String, List>();


	/**
	 * Stays null unless the element has a ColonyMap child.
	 */
	private ColonyMap colonyMap = null;

	private boolean trackUniqueKeys = false;

	private boolean onlineMode = false;

	public void setOnlineMode(boolean onlineMode) {
		this.onlineMode = onlineMode;
	}

	public boolean getOnlineMode() {
		return onlineMode;
	}

	private boolean searchIndexEntity = false;

	public boolean isSearchIndexEntity() {
		return searchIndexEntity;
	}

	public void setSearchIndexEntity(boolean searchIndexEntity) {
		this.searchIndexEntity = searchIndexEntity;
	}

	/**
	 * Search index name mapped to the names of the attributes in it; null until
	 * processSearchIndexAttribute sees the first attribute that carries search index names.
	 */
	private HashMap<String, Set<String>> searchIndexMap = null;

	public HashMap<String, Set<String>> getSearchIndexMap() {
		return searchIndexMap;
	}

	/**
	 * Union of relationship search index names and searchIndexMap keys, built lazily by
	 * populateSearchIndexSet; searchIndexSetPopulated makes isSearchIndexUsed build it only once.
	 */
	private Set<String> searchIndexSet = new HashSet<String>();

	private boolean searchIndexSetPopulated = false;

	/**
	 * List of Columns on the entity that need to be checked for Data Security.
	 */
	private List<IAttribute> dataSecurityColumnList = new ArrayList<IAttribute>();

	/**
	 * Keeps only attributes that have a data security usage type, and the contains check stops the
	 * same attribute being listed twice.
	 */
	public void addToDataSecurityColumnList(IAttribute attr) {
		if (attr.getDataSecurityUsageType() != null && !dataSecurityColumnList.contains(attr)) {
			dataSecurityColumnList.add(attr);
		}
	}

	@Override
	public List<IAttribute> getDataSecurityColumns() {
		return dataSecurityColumnList;
	}

	/**
	 * List of Relationships on the entity that need to be checked for Data Security.
	 */
	private List<IRelationShip> dataSecurityRelationshipList = new ArrayList<IRelationShip>();

	/**
	 * Attribute names, not column names, in key order. After process it is never null: it is an
	 * empty array when no PrimaryKey columns are given and none was inherited.
	 */
	private String[] primaryKey;

	/**
	 * Keeps only relationships flagged UsedForDataSecurity, without duplicates.
	 */
	public void addToDataSecurityRelationshipList(IRelationShip relationship) {
		if (relationship.getUsedForDataSecurity() && !dataSecurityRelationshipList.contains(relationship)) {
			dataSecurityRelationshipList.add(relationship);
		}
	}

	@Override
	public List<IRelationShip> getDataSecurityRelationships() {
		return dataSecurityRelationshipList;
	}

	private boolean view = false;
	private String XMLName;
	private boolean OrgNodeConfigured;
	private boolean isAbstract;
	private String superclass;
	private boolean cacheable;

	private boolean isInUpperCase;
	private boolean mixedCaseTableName;
	private String PKName;
	private String orderByClause;
	private String listXMLName;
	private String description;
	private boolean deprecated;
	private boolean prepStmtInsert;
	private boolean prepStmtSelect;
	private boolean extended;
	private String module;
	private boolean extensible;
	private String implClassName = "";
	private String historyImplClassName = "";
	private String entityType;
	/**
	 * Table types set by overrideTableType; while it is null, getSupportedTableTypes returns an
	 * empty array.
	 */
	private String[] schemaType = null;

	private boolean bHangOff;
	private String db2PKName;
	private boolean ApiNeeded;
	private boolean useNewResultSetMethod;

	private boolean _bValid = true;
	private boolean AuditRequired;
	private String keyType;

	/**
	 * Key types an entity can use.
	 */
	public enum KeyType {
		defaultkeytype, random, nodebased
	};

	public boolean isValid() {
		return _bValid;
	}

	/**
	 * Both insertion points default to the string 10 and are replaced only when the element
	 * carries the matching attribute.
	 */
	private String randomKeyInsertionPoint = "10";
	private String nodebasedKeyInsertionPoint = "10";
	private Entity localizedChildEntity = null;
	private Entity localizedDescriptionForEntity = null;

	/**
	 * Column names of primary key attributes added by setPrimaryKey; entries collect across calls
	 * and are never removed here.
	 */
	private final Set<String> uniqueColumnSet = new HashSet<String>();

	String generateDBClass;

	/**
	 * @return the uniqueColumnSet
	 */
	public Set<String> getUniqueColumnSet() {
		return uniqueColumnSet;
	}

	private String lockingEntity = null;

	public String getLockingEntity() {
		return lockingEntity;
	}

	private boolean generateIndexedListMethods = false;

	public void setGenerateIndexedListMethods(boolean generate) {
		generateIndexedListMethods = generate;
	}

	public boolean generateIndexedListMethods() {
		return generateIndexedListMethods;
	}

	private boolean generateDistinctWithWhereMethod = false;
	/**
	 * Defaults to 18 and may be overridden by the DB2_MAX_INDEX_LENGTH system property in the
	 * static initializer; setDB2PKName rejects longer names.
	 */
	private static long maxDB2IndexNameLength = 18;

	public void setGenerateDistinctWithWhereMethod(boolean b) {
		generateDistinctWithWhereMethod = b;
	}

	public boolean generateDistinctWithWhereMethod() {
		return generateDistinctWithWhereMethod;
	}

	public void setLockingEntity(String pLockingEntity) {
		lockingEntity = pLockingEntity;
	}

	public String getDB2PKName() {
		return db2PKName;
	}

	/**
	 * Null is accepted and clears the name. Any other name must fit maxDB2IndexNameLength and end
	 * with _PK: under the default limit of 18, ORDER_HDR_PK (12 characters) passes and
	 * ORDER_HEADER_KEY_PK (19) throws.
	 */
	public void setDB2PKName(String name) {
		if (name != null && name.length() > maxDB2IndexNameLength) {
			throw new YFCException("DB2Name is greater than allowed " + maxDB2IndexNameLength + " characters... "
					+ name);
		}

		if (name != null && !name.endsWith("_PK")) {
			throw new YFCException("DB2 Primary key name should end with \"_PK\" ");
		}
		db2PKName = name;
	}

	private boolean hasCustomMethods;

	public boolean hasCustomMethods() {
		return hasCustomMethods;
	}

	public void setHasCustomMethods(boolean hasCustomMethods) {
		this.hasCustomMethods = hasCustomMethods;
	}

	private HashMap customInterfaceMap = new HashMap();

	public HashMap getCustomInterfaceMap() {
		return customInterfaceMap;
	}

	/**
	 * Used by createHistoryEntity; unlike the public constructor it does not run process, so the
	 * caller can adjust the history entity first.
	 */
	Entity() {
	}

	/**
	 * Does not call process: getHistoryEntity runs it only after linking the owner entity, because
	 * readIndices, readTextIndices and getInheritFromEntity depend on that link. init reads the
	 * history flag again from the element's History attribute, which modifyElementForHistory sets
	 * to Y.
	 */
	public static Entity createHistoryEntity(EntityRepository theEr, YFCElement anEntity) {
		Entity historyEntity = new Entity();

		historyEntity.er = theEr;
		historyEntity.entityElement = anEntity;

		// theEr may be null here, unlike in the public constructor; onlineMode then stays false.
		if (theEr != null) {
			historyEntity.onlineMode = theEr.getOnlineMode();
		}

		historyEntity.setHistory(true);
		historyEntity.init();

		return historyEntity;
	}

	/**
	 * Builds the entity completely, first init and then process. A YFCException from process is
	 * tagged with the entity name before it is rethrown; exceptions from init are passed on
	 * untagged.
	 */
	public Entity(EntityRepository ownerER, YFCElement anEntity) {
		assertThat(ownerER != null, "Entity Repository canot be null when instantiating Entity");
		er = ownerER;
		entityElement = anEntity;
		onlineMode = ownerER.getOnlineMode();
		init();
		try {
			process();
		} catch (YFCException ex) {
			ex.setAttribute("EntityName", getName());
			throw ex;
		}
	}

	/**
	 * Order matters here. MixedCaseTableName and Prefix are read before setTableName, because
	 * upper-casing and hang-off naming depend on them. setName runs after the table name is known,
	 * because hang-off names are derived from it. The Name check comes last, so its error can
	 * report XMLName, table name and table code.
	 */
	public void init() {

		setCacheable(entityElement.getBooleanAttribute("Cacheable"));

		setInUpperCaseOnly(entityElement.getBooleanAttribute("ForceUpperCase"));

		setMixedCaseTableName(entityElement.getBooleanAttribute("MixedCaseTableName"));
		setIsAbstract(entityElement.getBooleanAttribute("IsAbstract"));
		setSuperclass(getAttribute(entityElement, "Superclass"));
		setExtensible(entityElement.getBooleanAttribute("Extensible"));

		setPrefix(entityElement.getAttribute("Prefix"));

		// Because we need to know prefix before we call setName..
		setTableName(getAttribute(entityElement, "TableName"));

		trackUniqueKeys = entityElement.getBooleanAttribute("TrackUniqueKeys");

		setGenerateIndexedListMethods(entityElement.getBooleanAttribute("GenerateIndexedListMethods"));

		setGenerateDistinctWithWhereMethod(entityElement.getBooleanAttribute("GenerateDistinctWithWhereMethod"));

		setUseNewResultSetMethod(entityElement.getBooleanAttribute("UseNewResultSetMethod"));

		overrideTableType(entityElement);

		bHangOff = entityElement.getBooleanAttribute("IsHangOff");

		// Hang-off entities are forced into module custom with entity type TRANSACTION, whatever
		// their Module or EntityType attributes say. Their prefix gets a trailing underscore, so
		// prefix EXT becomes EXT_ and the table must then start with EXT_.
		if (bHangOff) {
			module = "custom";
			entityType = "TRANSACTION";

			if (!YFCCommon.isVoid(prefix)) {
				if (!prefix.endsWith("_")) {
					prefix += "_";
				}
			}
			validateCustomEntity();
		} else {
			setModule(getAttribute(entityElement, "Module"));
			entityType = getAttribute(entityElement, "EntityType");
		}

		tableCode = getAttribute(entityElement, "TableCode");
		// Falls back to the table name as already upper-cased by setTableName. A subclass may be
		// left with null here, since it may not name a table, but getTableCode defers to the
		// superclass anyway.
		tableCode = tableCode == null ? sTableName : tableCode;

		history = entityElement.getBooleanAttribute("History");

		hasHistory = entityElement.getBooleanAttribute("HasHistory");

		generateObjectApi = entityElement.getBooleanAttribute("GenerateObjectApi");

		lockingEntity = getAttribute(entityElement, "LockingEntity");

		OrgNodeConfigured = entityElement.getBooleanAttribute("ConfigurableByOrgOrNode");

		if (entityElement.hasAttribute("ImplClassName")) {
			implClassName = entityElement.getAttribute("ImplClassName");
		}
		if (entityElement.hasAttribute("HistoryImplClassName")) {
			historyImplClassName = entityElement.getAttribute("HistoryImplClassName");
		}
		view = entityElement.getBooleanAttribute("View");

		originalEntity = getAttribute(entityElement, "OriginalEntity");

		prepStmtInsert = entityElement.getBooleanAttribute("PrepStmtForInsert", false);
		prepStmtSelect = entityElement.getBooleanAttribute("PrepStmtForKeySelect", false);

		XMLName = getAttribute(entityElement, "XMLName");
		listXMLName = getAttribute(entityElement, "ListXMLName");
		description = getAttribute(entityElement, "Description");

		// Runs after prefix and table name are set, because a hang-off entity's name comes from
		// them and not from the Name attribute.
		setName(getAttribute(entityElement, "Name"));

		setApiNeeded(entityElement.getBooleanAttribute("ApiNeeded"));
		setAuditRequired(entityElement.getBooleanAttribute("AuditRequired"));

		setGenerateDBClass(getAttribute(entityElement, "GenerateDBClass"));
		setKeyType(getAttribute(entityElement, "KeyType"));

		if (entityElement.hasAttribute("RandomKeyInsertionPoint")) {
			setRandomKeyInsertionPoint(getAttribute(entityElement, "RandomKeyInsertionPoint"));
		}

		if (entityElement.hasAttribute("NodebasedKeyInsertionPoint")) {
			setNodebasedKeyInsertionPoint(getAttribute(entityElement, "NodebasedKeyInsertionPoint"));
		}

		setSearchIndexEntity(entityElement.getBooleanAttribute("UsedForIndexing"));

		// A hang-off entity's name is built from prefix and table name, so the Name attribute is
		// not what this check tests for such entities.
		if (YFCCommon.isVoid(getName())) {
			YFCException ex = new YFCException("Name is required");
			ex.setAttribute("XMLName", XMLName);
			ex.setAttribute("TableName", getTableName());
			ex.setAttribute("TableCode", getTableCode());
			throw ex;
		}

		// XMLName defaults to the name with underscores stripped by GenUtils. listXMLName defaults
		// to XMLName plus List, so XMLName Order gives OrderList.
		if (YFCCommon.isVoid(XMLName)) {
			XMLName = GenUtils.stripUnderScores(getName());
		}

		if (listXMLName == null) {
			listXMLName = XMLName + "List";
		}

		// Resolving the named entity also registers this entity as its localized child;
		// normalizeFormParentEntity then fills in settings this element leaves out.
		setLocalizedDescriptionForEntity(entityElement.getAttribute("LocaleDescriptionForEntity"));

		if (!YFCCommon.isVoid(localizedDescriptionForEntity))
			normalizeFormParentEntity();
	}

	/**
	 * Must run after the attributes are processed, since it checks whether an INDEX_VERSION column
	 * already exists.
	 */
	void finishLoading() {
		// Adds the index version attribute to search index entities
		processSearchIndexEntity();
	}

	/**
	 * Applies to hang-off entities only. The prefix must be non-void and must not start with Y,
	 * and the table name must be present and start with the prefix, which init has already ended
	 * with an underscore. With prefix EXT_, table EXT_NOTE passes and table NOTE throws.
	 */
	private void validateCustomEntity() {
		if (!bHangOff)
			return;

		if (YFCCommon.isVoid(prefix) || prefix.startsWith("Y")) {
			YFCException e = new YFCException("Invalid table name prefix",
					"Either the table prefix is blank or starts with 'Y'");
			e.setAttribute("prefix", prefix);
			throw e;
		}
		if (YFCCommon.isVoid(getTableName())) {
			throw new YFCException("TableName not specified for Entity : " + getAttribute(entityElement, "Name"));
		}
		if (!getTableName().startsWith(prefix)) {
			throw new YFCException("Custom table name must start with Prefix", getTableName());
		}
	}

	/**
	 * Turns void attribute values into null so callers can test with == null, as init does for
	 * listXMLName and TableCode.
	 */
	private String getAttribute(YFCElement element, String name) {
		String retVal = element.getAttribute(name);
		return isVoid(retVal) ? null : retVal;
	}

	/**
	 * Set only on history entities, by getHistoryEntity; stays null on all other entities.
	 */
	private Entity historyOwnerEntity = null;

	private String sName;

	private Entity getHistoryOwnerEntity() {
		return historyOwnerEntity;
	}

	private void setHistoryOwnerEntity(Entity ent) {
		historyOwnerEntity = ent;
	}

	/**
	 * For hang-off entities the name argument is ignored: the prefix is cut off the table name,
	 * the rest goes through GenUtils.getVarName, and the prefix is put back in front.
	 */
	private void setName(String name) {
		if (isHangOff()) {
			sName = prefix + GenUtils.getVarName(getNameForCustomEntity(getTableName()), true);
		} else {
			sName = name;
		}
	}

	/**
	 * Expects the table name to begin with the prefix; for hang-off entities validateCustomEntity
	 * checks this during init, before setName runs.
	 */
	private String getNameForCustomEntity(String name) {
		return (name.substring(prefix.length()));
	}

	@Override
	public String getName() {
		return sName;
	}

	/**
	 * Only for extended or hang-off entities. The element's RelationShips child is discarded and
	 * rebuilt from its Parent and ForeignKeys children, each tagged with ExtendedEntity. Before
	 * the discard, every RelationShip carrying UsedForIndexing passes its search index data to the
	 * held relationship of the same name. If neither Parent nor ForeignKeys exists, the element
	 * ends up with no RelationShips child.
	 */
	private void massageInXML(YFCElement entityEl) {
		if (!isExtended() && !this.isHangOff())
			return;

		YFCElement eParent = entityEl.getChildElement("Parent");
		YFCElement eFKs = entityEl.getChildElement("ForeignKeys");

		YFCElement eRelation = entityEl.getChildElement("RelationShips");

		/*
		 * SearchIndex Attributes are read after the extensions are merged so
		 * they would not be regenerated. Need to keep them separately with the
		 * relationship they extend.
		 */
		if (eRelation != null) {
			for (YFCElement eR : eRelation.getChildren()) {
				if (eR.getChildElement("UsedForIndexing", false) != null) {
					handleExtndedRelationForSearchIndex(eR);
				}
			}
		}

		if (eRelation != null)
			entityEl.removeChild(eRelation);

		if (eParent != null || eFKs != null) {
			eRelation = entityEl.createChild("RelationShips");
			if (eParent != null) {
				eParent.setAttribute("ExtendedEntity", this.isExtended());
				eRelation.appendChild(eParent);
			}
			if (eFKs != null) {
				Iterator i = eFKs.getChildren();
				while (i.hasNext()) {
					YFCElement eFK = (YFCElement) i.next();
					eFK.setAttribute("ExtendedEntity", this.isExtended());
					eRelation.appendChild(eFK);
				}
			}
		}
	}

	/**
	 * Matches by name against the relationships already held, and every match reads the element,
	 * not just the first. An element without a Name is ignored.
	 */
	private void handleExtndedRelationForSearchIndex(YFCElement el) {
		String rsName = el.getAttribute("Name");
		if (YFCCommon.isVoid(rsName)) {
			return;
		}

		// we want the extende element updated not the ones we are adding.
		Iterator itr = relationShipIterator();
		while (itr.hasNext()) {
			RelationShip rs = (RelationShip) itr.next();
			if (rsName.equals(rs.getName())) {
				// Need to read the search Index as we would not regen.
				rs.readSearchIndexElement(el);
			}
		}
	}

	/**
	 * Only the first RelationShip child is looked at. Its UsedForDataSecurity value, when present,
	 * is copied onto each held relationship with the same name; its other attributes are ignored.
	 * Only relationships already held when this runs are affected.
	 */
	public void mergeExtensions(YFCElement elm) {
		// Check for relationship
		YFCElement relsElm = elm.getChildElement("RelationShips");
		if (relsElm != null) {
			YFCElement relElm = relsElm.getChildElement("RelationShip");
			if (relElm != null) {
				String relationShipName = relElm.getAttribute("Name");
				if (relationShipName == null)
					return;

				Iterator iter = this.relationShipIterator();
				while (iter.hasNext()) {
					RelationShip nextRel = (RelationShip) iter.next();
					String nextRelName = nextRel.getName();
					if (relationShipName.equals(nextRelName)) {
						if (relElm.hasAttribute("UsedForDataSecurity")) {
							nextRel.setUsedForDataSecurity(relElm.getBooleanAttribute("UsedForDataSecurity"));
						}
					}

				}
			}
		}
	}

	/**
	 * mergeExtensions and massageInXML run first because massageInXML may rewrite the
	 * RelationShips child that the loop then reads. Hang-off entities stamp their prefix on each
	 * relationship element before it is parsed. Each parsed relationship is added (addRelationShip
	 * skips duplicates), flagged with the extended state and checked against the table name.
	 */
	protected void readRelationShips(YFCElement entityEl) {
		mergeExtensions(entityEl);
		massageInXML(entityEl);
		YFCElement rels = entityEl.getChildElement("RelationShips");
		if (rels != null) {
			Iterator i = rels.getChildren();
			if (i.hasNext() && getIsAbstract()) {
			}
			while (i.hasNext()) {
				YFCElement r = (YFCElement) i.next();
				if (bHangOff) {
					r.setAttribute("Prefix", this.prefix);
				}
				RelationShip rs = new RelationShip(r, this);
				addRelationShip(rs);
				rs.setExtnFlag(isExtended());
				rs.validateExtendedRelation(getTableName());
			}
		}
	}

	/**
	 * Inheritance comes first: the subclass checks and considerAddingInheritedProperties install
	 * the superclass table name, attributes and key. Attributes read later are then checked
	 * against inherited columns, and an empty PrimaryKey keeps the inherited key. Relationships
	 * are read before attributes. Query groups, indices, text indices and order-by are read after
	 * attributes, because they look attributes up by column name.
	 */
	private void process() {

		considerValidatingSubclassEntity();

		considerAddingInheritedProperties();

		readRelationShips(entityElement);

		if (YFCLogManager.verboseEnabled)
			cat.debug("Processing Entity For Table ....... : " + entityElement.getAttribute("TableName"));
		YFCElement attrs = entityElement.getChildElement("Attributes");
		if (YFCCommon.isVoid(attrs)) {
			throw new YFCException("No column attributes specified for Entity : " + entityElement.getAttribute("Name"));
		}

		processAttributesElement(attrs);

		// Abstract entities get an extra class name attribute after their declared ones;
		// createClassNameAttribute also keeps it in classNameAttribute.
		if (isAbstract) {
			Attribute attrib = createClassNameAttribute();
			addAttribute(attrib);
		}

		readQueryGroups(entityElement);

		readIndices(entityElement);

		readTextIndices(entityElement);

		readColonyMap(entityElement);

		// Without a Name on the PrimaryKey element, setPKName is not called here, so PKName keeps
		// any value inherited earlier.
		YFCElement pk = entityElement.getChildElement("PrimaryKey");
		if (pk != null) {
			if (pk.hasAttribute("Name")) {
				String pkName = getAttribute(pk, "Name");
				if (YFCLogManager.verboseEnabled) {
					cat.debug("Processing Primary key : " + pkName);
				}
				setPKName(pkName);
			}

			if (pk.hasAttribute("DB2Name")) {
				String db2Name = getAttribute(pk, "DB2Name");
				if (db2Name != null)
					setDB2PKName(db2Name);
			}

			if (pk.hasAttribute("SuppressInformix") && pk.getBooleanAttribute("SuppressInformix")) {
				suppressInformixPrimaryKey = true;
			}
		}
		// Each column gives an attribute name: its Name attribute, or else the GenUtils variable
		// name of its ColumnName. Each attribute gets its zero-based key position, so two columns
		// get orders 0 and 1. An unknown attribute or a CompressionSupported one aborts
		// processing.
		List l = new ArrayList();
		if (pk != null) {
			for (Iterator i = pk.getChildren(); i.hasNext();) {
				YFCElement col = (YFCElement) i.next();
				String sName = col.getAttribute("Name");
				if (YFCCommon.isVoid(sName)) {
					sName = GenUtils.getVarName(col.getAttribute("ColumnName"), true);
				}
				l.add(sName);
				Attribute a = getAttribute(sName);
				if (a == null) {
					throw new IllegalArgumentException(sName + " is not a valid attribute ");
				}
				if (a.isCompressionSupported()) {
					YFCException ex = new YFCException("Invalid Primary Key",
							"Primary Key cannot be marked CompressionSupported");
					throw ex;
				}
				a.setPrimaryKeyOrder(l.size() - 1);
			}
		}
		// A non-empty key replaces any inherited key. An empty one is stored only when nothing was
		// inherited, so a subclass without its own PrimaryKey keeps the superclass key.
		String key[] = new String[l.size()];
		l.toArray(key);
		String[] currentKey = getPrimaryKey();
		if (key.length > 0) {
			setPrimaryKey(key);
		} else if (currentKey == null) {
			setPrimaryKey(key);
		}

		// Each comma-separated name is matched case-insensitively to an attribute's column and
		// written as that attribute's column name followed by a space and a comma; unmatched names
		// are dropped. deleteCharAt then removes only the final comma, so two matches ORDER_NO and
		// LINE_NO give ORDER_NO ,LINE_NO followed by a trailing space.
		YFCElement orderBy = entityElement.getChildElement("OrderBy");
		if (orderBy != null) {
			String value = getAttribute(orderBy, "Value");
			StringTokenizer strTok = new StringTokenizer(value, ",");
			StringBuffer temp = new StringBuffer();
			while (strTok.hasMoreTokens()) {
				String colName = strTok.nextToken().trim();
				Attribute att = getAttributeByColumnName(colName);
				if (att != null) {
					temp.append(att.getColumnName() + " ,");
				}
			}
			temp.deleteCharAt(temp.length() - 1);

			setOrderByClause(temp.toString());
		}
		readAuditReference(entityElement);
		if (preparedStatementInUse) {
			setPreparedStmtForInsert(true);
			setPreparedStmtForSelect(true);
		}

		validateRelationShips();
		considerValidatingSuperclassEntity();

		// Runs last, once this entity's own attributes exist, because each localized parent
		// attribute is cloned in through addAttribute, which rejects duplicate columns.
		if (!YFCCommon.isVoid(localizedDescriptionForEntity))
			processLocalizedAttributesOfParent();
	}

	private Attribute createClassNameAttribute() {
		Attribute attrib = Attribute.createClassNameAttribute(er, this);
		classNameAttribute = attrib;
		return attrib;
	}

	private void considerValidatingSuperclassEntity() {
		if (!getIsAbstract()) {
			return;
		}
	}

	/**
	 * Skipped for history entities and for entities with no Superclass. A Superclass name the
	 * repository cannot resolve throws, and so does a subclass that names its own table, since
	 * getTableName on a subclass always comes from the superclass.
	 */
	private void considerValidatingSubclassEntity() {
		if (isHistory() || getSuperclass() == null) {
			return;
		}

		Entity superclassEntity = getSuperclassEntity();
		if (superclassEntity == null) {
			YFCException e = new YFCException("Superclass could not be established");
			e.setAttribute("subclass", getName());
			throw e;
		}

		if (!YFCObject.isVoid(sTableName)) {

			// cannot specify table name of subclass. It inherits superclass
			// table name

			YFCException e = new YFCException("Subclass table canot be specified. It inherits superclass table name");
			e.setAttribute("Table name", getTableName());
			e.setAttribute("Superclass tablename", superclassEntity.getTableName());
			throw e;
		}
	}

	private void validateRelationShips() {
		if (YFCLogManager.verboseEnabled)
			cat.debug("Processing Relationships");
		for (Iterator i = relationShipIterator(); i.hasNext();) {
			RelationShip r = (RelationShip) i.next();
			r.validate();
		}
	}

	AuditReference oAuditRef = null;

	String sTableName;

	/**
	 * Static switches shared by all entities; in processAttributesElement either one makes
	 * attribute parse errors propagate with the entity name attached.
	 */
	static boolean forSchemaGeneration = false;

	static boolean forDBVerify = false;

	protected void readAuditReference(YFCElement entity) {
		YFCElement eAuditRef = entity.getChildElement("AuditReferences");
		if (eAuditRef != null) {
			oAuditRef = new AuditReference(this, eAuditRef);
		}
	}

	public AuditReference getAuditReference() {
		return oAuditRef;
	}

	/**
	 * History entities of subclasses skip index reading entirely. An Index element with a
	 * SqlServerIndex child yields two Index objects: the outer element, stamped with the prefix
	 * and built with flags true and false, and the nested one built with false and true. Any other
	 * Index element becomes one Index with both flags true and is tagged with ExtendedEntity.
	 */
	protected void readIndices(YFCElement entity) {

		if (isHistory() && getHistoryOwnerEntity() != null && !YFCObject.isVoid(getHistoryOwnerEntity().getSuperclass())) {
			// We don't support indices on history of subclasses.
			System.out.println("We don't support indices on history of subclasses. Subclass:" + getName());
			return;
		}

		YFCElement indicesElement = entity.getChildElement("Indices");
		YFCElement eIndex = null;
		YFCElement eSqlServerIndex = null;
		if (indicesElement != null) {
			for (Iterator i = indicesElement.getChildren(); i.hasNext();) {
				eIndex = (YFCElement) i.next();
				if (YFCLogManager.verboseEnabled) {
					cat.debug("Processing Indices  : " + eIndex.getAttribute("Name"));
				}
				eSqlServerIndex = eIndex.getChildElement("SqlServerIndex");

				if (eSqlServerIndex != null) {
					eIndex.setAttribute("Prefix", this.prefix);
					Index index = new Index(this, eIndex, true, false);
					indices.add(index);

					Index sqlserverindex = new Index(this, eSqlServerIndex, false, true);
					indices.add(sqlserverindex);
				} else {
					eIndex.setAttribute("ExtendedEntity", this.isExtended());
					Index index = new Index(this, eIndex, true, true);
					indices.add(index);
				}
			}
		}
	}

	/**
	 * Each text index element is stamped with the prefix. The attribute named by its first column,
	 * when found, is marked as configured for TS and given the index name. The index is kept even
	 * when no matching attribute is found.
	 */
	protected void readTextIndices(YFCElement entity) {

		if (isHistory() && getHistoryOwnerEntity() != null && !YFCObject.isVoid(getHistoryOwnerEntity().getSuperclass())) {
			// We don't support indices on history of subclasses.
			System.out.println("We don't support indices on history of subclasses. Subclass:" + getName());
			return;
		}

		YFCElement textIndicesElement = entity.getChildElement("TSIndices");
		YFCElement eIndex = null;
		if (textIndicesElement != null) {
			for (Iterator i = textIndicesElement.getChildren(); i.hasNext();) {
				eIndex = (YFCElement) i.next();
				eIndex.setAttribute("Prefix", this.prefix);
				TSIndex index = new TSIndex(this, eIndex, true, true);
				String columnName = index.getColumnNames() != null && index.getColumnNames().get(0) != null ? (String) index
						.getColumnNames().get(0) : null;

				if (columnName != null) {
					Attribute att = getAttributeByColumnName(columnName);
					if (att != null) {
						if (YFCLogManager.verboseEnabled) {
							cat.debug("Setting TS on Column " + att.getColumnName());
							cat.debug("Setting TS index name  " + index.getName());
						}
						att.setConfiguredForTS(true);
						att.setTSIndexName(index.getName());
					}
				}
				textIndices.add(index);
			}
		}
	}

	protected void readColonyMap(YFCElement entityElement) {
		YFCElement colonyMapElem = entityElement.getChildElement("ColonyMap");

		if (colonyMapElem == null)
			return;

		colonyMap = new ColonyMap(this, colonyMapElem);

	}

	/**
	 * Deep-copies every child of the input's DataSecurity element into this entity's own
	 * DataSecurity element, creating that element when it is absent; existing children stay, so a
	 * repeated call appends the copies again.
	 */
	public void readDataSecurityExtensions(YFCElement inputElement) {
		YFCElement dse = inputElement.getChildElement("DataSecurity");
		if (dse == null) {
			return;
		}
		YFCElement existingDSE = entityElement.getChildElement("DataSecurity");
		if (existingDSE == null) {
			existingDSE = entityElement.createChild("DataSecurity");
		}

		Iterator i = dse.getChildren();
		while (i.hasNext()) {
			YFCElement extensionPt = (YFCElement) i.next();
			YFCNode copyExtPt = extensionPt.cloneNode(true);
			existingDSE.importNode(copyExtPt);
			System.out.println();
		}

	}

	@Override
	public String[] getPrimaryKey() {
		return primaryKey;
	}

	/**
	 * Resolves each key name through the name map; an entry is null when no attribute has that
	 * name.
	 */
	public Attribute[] getPrimaryKeyAttributes() {
		if (primaryKey == null)
			return null;
		Attribute[] attrs = new Attribute[primaryKey.length];
		for (int i = 0; i < primaryKey.length; i++) {
			attrs[i] = getAttribute(primaryKey[i]);
		}
		return attrs;
	}

	/**
	 * Also records the key columns in uniqueColumnSet, which needs every key name to resolve to an
	 * attribute already present at the time of the call.
	 */
	public void setPrimaryKey(String[] primaryKey) {
		this.primaryKey = primaryKey;
		Attribute[] pkAttrs = getPrimaryKeyAttributes();
		if (pkAttrs != null) {
			for (Attribute attr : pkAttrs) {
				uniqueColumnSet.add(attr.getColumnName());
			}
		}
	}

	public String getPKName() {
		return PKName;
	}

	/**
	 * Returns the column of the first attribute, in attribute order, that is flagged as the org
	 * column, and otherwise the literal ORGANIZATION_CODE.
	 */
	public String getOrgColumnName() {
		String sOrgColumnName = "ORGANIZATION_CODE";

		for (Iterator i = attrList.iterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			if (a.isOrgColumn()) {
				sOrgColumnName = a.getColumnName();
				break;
			}
		}
		return sOrgColumnName;
	}

	/**
	 * Same scan as getOrgColumnName, but for the node column flag, with SHIP_NODE as the fallback.
	 */
	public String getNodeColumnName() {
		String sNodeColumnName = "SHIP_NODE";

		for (Iterator i = attrList.iterator(); i.hasNext();) {
			Attribute a = (Attribute) i.next();
			if (a.isNodeColumn()) {
				sNodeColumnName = a.getColumnName();
				break;
			}
		}
		return sNodeColumnName;
	}

	/**
	 * A void name defaults to the table name plus _PK, so table ORDER_HEADER gives
	 * ORDER_HEADER_PK; the result then goes through validatePK.
	 */
	public void setPKName(String aName) {
		if (YFCCommon.isVoid(aName))
			PKName = getTableName() + "_PK";
		else
			PKName = aName;
		validatePK();
	}

	/**
	 * Checks hang-off entities only: the name may not start with Y and may have at most 18
	 * characters, a fixed limit that does not follow maxDB2IndexNameLength.
	 */
	private void validatePK() {
		if (isHangOff()) {
			if (YFCCommon.isVoid(PKName) || PKName.startsWith("Y")) {
				YFCException e = new YFCException("Invalid Primary key Name",
						"Primary key name can not start with 'Y'");
				e.setAttribute("Table name", getTableName());
				e.setAttribute("Primary key name", PKName);
				throw e;
			}
			int iLen = getPKName().length();

			if (iLen > 18) {
				YFCException e = new YFCException("Invalid primary key",
						"Primary key name can not exceed 18 characters");
				e.setAttribute("Table name", getTableName());
				e.setAttribute("Primary key name", PKName);
				throw e;
			}
		}
	}

	/**
	 * Returns the attribute with the name specified. Returns null if no
	 * attribute found
	 */
	@Override
	public Attribute getAttribute(String name) {
		// Looks up by attribute name, not column name; upper-casing matches how keys are stored,
		// so orderNo and ORDERNO find the same attribute.
		return (isVoid(name)) ? null : (Attribute) attrMap.get(name.toUpperCase());
	}

	/**
	 * Returns an iterator over the child relationships
	 */
	@Override
	public Iterator childRelationShipIterator() {
		// For a subclass a new list is built from its own child relationships followed by the
		// superclass's, without removing duplicates; otherwise the live list's iterator is
		// returned.
		if (!isSubclass()) {
			return childRelationShips.iterator();
		} else {
			ArrayList list = new ArrayList();
			list.addAll(childRelationShips);
			list.addAll(getSuperclassEntity().childRelationShips);
			return list.iterator();
		}
	}

	/**
	 * Adds a child relationship
	 */
	public void addChildRelationShip(RelationShip rs) {
		if (!childRelationShips.contains(rs)) {
			childRelationShips.add(rs);
		}
	}

	/**
	 * Returns an iterator over this entity's own relationships
	 */
	public Iterator relationShipIterator() {
		return relationShips.iterator();
	}

	protected List getRelationShips() {
		return relationShips;
	}

	/**
	 * Returns an iterator over its own relationships plus inherited copies of
	 * the superclass's relationships (if any)
	 */
	@Override
	public Iterator relationShipsIncludingSuperclassIterator() {
		// Superclass relationships are cloned and the clones are marked inherited, leaving the
		// superclass's own objects unmarked; a new list is built on every call.
		ArrayList all = new ArrayList(relationShips);
		if (isSubclass()) {
			Iterator iter = getSuperclassEntity().relationShipIterator();
			while (iter.hasNext()) {
				RelationShip rel = (RelationShip) iter.next();
				try {
					rel = (RelationShip) rel.clone();
				} catch (CloneNotSupportedException e) {
					throw new YFCException(e);
				}
				rel.setInherited(true);
				all.add(rel);
			}
		}
		return all.iterator();

	}

	public void addRelationShip(RelationShip rs) {
		if (!relationShips.contains(rs)) {
			relationShips.add(rs);
		}
	}

	public Iterator subclassIterator() {
		return subclasses.iterator();
	}

	/**
	 * Throws unless this entity is abstract; a subclass already in the list is not added again.
	 */
	public void addSubclass(Entity subclass) {

		// can't add subclass if this is not a superclass
		if (YFCLogManager.verboseEnabled)
			cat.debug("Adding subclass %s to %s", subclass.getName(), getName());
		if (!isAbstract) {
			YFCException e = new YFCException("Currently all super classes need to be abstract");
			e.setAttribute("Superclass:", getName());
			throw e;
		}

		if (!subclasses.contains(subclass)) {
			subclasses.add(subclass);
		}
	}

	/**
	 * Returns an iterator over the attributes
	 */
	public Iterator attributeIterator() {
		return attrList.iterator();
	}

	/**
	 * Iterates over a copy, so attributes may be added to this entity during the iteration without
	 * disturbing it.
	 */
	public Iterator attributeIteratorForSchemaGen() {
		List list = new ArrayList(attrList);

		return list.iterator();

	}

	/**
	 * The number of attributes in this entity
	 */
	public int getAttributeCount() {
		return attrList.size();
	}

	/**
	 * Starts with this entity's attributes, then appends each subclass's non-inherited attributes
	 * not already present by equals. A column declared identically on two sister subclasses
	 * therefore appears once.
	 */
	public ArrayList<Attribute> allAttributes() {
		ArrayList attribs = new ArrayList();
		attribs.addAll(attrList);
		Iterator subIter = subclasses.iterator();
		while (subIter.hasNext()) {
			Entity subclass = (Entity) subIter.next();
			Iterator subAttributeIter = subclass.attrList.iterator();
			while (subAttributeIter.hasNext()) {
				Attribute attrib = (Attribute) subAttributeIter.next();
				// Only subclass-local attributes not already collected are added
				if (!attrib.isInherited() && !attribs.contains(attrib)) {
					attribs.add(attrib);
				}
			}
		}
		return attribs;
	}

	/**
	 * Own indices plus each subclass's indices, skipping any that equal an index already
	 * collected.
	 */
	public ArrayList allIndices() {
		ArrayList allIndices = new ArrayList();
		allIndices.addAll(indices);

		Iterator subIter = subclasses.iterator();
		while (subIter.hasNext()) {
			Entity subclass = (Entity) subIter.next();

			List subClassIndexList = subclass.indices;

			for (Object o : subClassIndexList) {
				Index i = (Index) o;
				if (!allIndices.contains(i)) {
					allIndices.add(i);
				}
			}
		}
		return allIndices;
	}

	/**
	 * Unlike allIndices, subclass text indices are appended without a duplicate check.
	 */
	public ArrayList allTextIndices() {
		ArrayList allTextIndices = new ArrayList();
		allTextIndices.addAll(textIndices);

		Iterator subIter = subclasses.iterator();
		while (subIter.hasNext()) {
			Entity subclass = (Entity) subIter.next();
			allTextIndices.addAll(subclass.textIndices);
		}
		return allTextIndices;
	}

	@Override
	public String getClassName() {
		String className;
		// Entities that are not hang-off get the prefix put in front of the name, so prefix AB_
		// and name Order give AB_Order. A hang-off name already begins with the prefix from
		// setName, and a null prefix leaves the plain name.
		if (!isHangOff() && prefix != null) {
			className = prefix + getName();
		} else {
			className = getName();
		}

		return className;

	}

	/**
	 * A void name is ignored and leaves any earlier table name in place. Otherwise the name is
	 * upper-cased unless MixedCaseTableName was set, which init reads before calling this.
	 */
	public void setTableName(String name) {
		if (YFCCommon.isVoid(name))
			return;

		sTableName = name;
		if (!mixedCaseTableName) {
			sTableName = sTableName.toUpperCase();
		}
	}

	/**
	 * Returns the table name
	 */
	@Override
	public String getTableName() {
		// A subclass reports its superclass's current table name, resolved through the repository
		// on every call.
		if (isSubclass())
			return getSuperclassEntity().getTableName();
		else
			return sTableName;
	}

	public List getXMLGroups() {
		return xmlGroups;
	}

	/**
	 * Without a superclass this returns the live own list. A subclass with no indices of its own
	 * returns the superclass result directly. Otherwise a new list holds the superclass indices
	 * first and then own ones not already present; the recursion covers longer superclass chains.
	 */
	public List<Index> getIndices() {
		Entity parent = getSuperclassEntity();
		if (parent == null)
			return indices;

		if (indices.isEmpty())
			return parent.getIndices();

		List<Index> ret = new ArrayList<Index>();
		ret.addAll(parent.getIndices());
		for (Index i : indices) {
			if (!ret.contains(i))
				ret.add(i);
		}
		return ret;
	}

	public List getCustomMethods() {
		return customMethods;
	}

	public void addCustomMethod(CustomMethod cm) {
		customMethods.add(cm);
	}

	private String tableCode;

	/**
	 * As with getTableName, a subclass defers to its superclass.
	 */
	public String getTableCode() {
		if (isSubclass())
			return getSuperclassEntity().getTableCode();
		else
			return tableCode;
	}

	/**
	 * Case-insensitive match on index name among own indices only; the first match wins.
	 */
	public Index getIndexByIndexName(String name) {
		if (name == null)
			return null;

		Iterator i = indices.iterator();
		while (i.hasNext()) {
			Index a = (Index) i.next();
			if (name.equalsIgnoreCase(a.getName())) {
				return a;
			}
		}
		return null;
	}

	public TSIndex getTextIndexByIndexName(String name) {
		return getTextIndexByIndexName(name, false);
	}

	/**
	 * Names must match exactly unless ignoreCase is true; the one-argument form uses exact
	 * matching.
	 */
	public TSIndex getTextIndexByIndexName(String name, boolean ignoreCase) {
		if (name == null)
			return null;

		Iterator i = textIndices.iterator();
		while (i.hasNext()) {
			TSIndex a = (TSIndex) i.next();
			if (ignoreCase ? name.equalsIgnoreCase(a.getName()) : name.equals(a.getName())) {
				return a;
			}
		}
		return null;
	}

	public Index getIndexByIndexNameIncludingSubclasses(String name) {
		return getIndexByIndexNameIncludingSubclasses(name, false);
	}

	public TSIndex getTextIndexByIndexNameIncludingSubclasses(String name) {
		return getTextIndexByIndexNameIncludingSubclasses(name, false);
	}

	/**
	 * A name matches an index's name, getDB2Name or getMySqlName, ignoring case. Without
	 * forSqlServer the first match is returned. With it, the first match whose getForSqlServer is
	 * true wins, and the first match of any kind is the fallback: matches A (flag false) then B
	 * (flag true) return B, while A alone returns A.
	 */
	public Index getIndexByIndexNameIncludingSubclasses(String name, boolean forSqlServer) {
		if (name == null)
			return null;
		Index ret = null;
		Iterator i = allIndices().iterator();
		while (i.hasNext()) {
			Index a = (Index) i.next();
			if (name.equalsIgnoreCase(a.getName()) || name.equalsIgnoreCase(a.getDB2Name())
					|| name.equalsIgnoreCase(a.getMySqlName())) {

				if (!forSqlServer || a.getForSqlServer())
					return a;
				else if (ret == null)
					ret = a;
			}
		}
		return ret;
	}

	/**
	 * Same selection as the Index variant, but only the exact index name is compared.
	 */
	public TSIndex getTextIndexByIndexNameIncludingSubclasses(String name, boolean forSqlServer) {
		if (name == null)
			return null;
		TSIndex ret = null;
		Iterator i = allTextIndices().iterator();
		while (i.hasNext()) {
			TSIndex a = (TSIndex) i.next();
			if (name.equals(a.getName())) {
				if (!forSqlServer || a.getForSqlServer()) {
					return a;
				} else if (ret == null)
					ret = a;
			}
		}
		return ret;
	}

	public int getTextIndexSize() {
		return textIndices.size();
	}

	/**
	 * Case-insensitive scan of own attributes, inherited copies included; the first match is
	 * returned.
	 */
	public Attribute getAttributeByColumnName(String name) {
		if (name == null)
			return null;

		Iterator i = attrList.iterator();
		while (i.hasNext()) {
			Attribute a = (Attribute) i.next();
			if (name.equalsIgnoreCase(a.getColumnName())) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Also searches subclass-local attributes through allAttributes, which builds a new list on
	 * each call.
	 */
	public Attribute getAttributeByColumnNameIncludingSubclasses(String name) {
		if (name == null)
			return null;

		Iterator i = allAttributes().iterator();
		while (i.hasNext()) {
			Attribute a = (Attribute) i.next();
			if (name.equalsIgnoreCase(a.getColumnName())) {
				return a;
			}
		}
		return null;
	}

	private boolean history;
	private boolean hasHistory;
	private boolean generateObjectApi;

	public boolean isHistory() {
		return history;
	}

	public boolean isHasHistory() {
		return hasHistory;
	}

	/**
	 * @param hasHistory
	 *            the hasHistory to set
	 */
	public void setHasHistory(boolean hasHistory) {
		this.hasHistory = hasHistory;
	}

	public boolean isGenerateObjectApi() {
		return generateObjectApi;
	}

	/**
	 * @param generateObjectApi
	 *            the generateObjectApi to set
	 */
	public void setGenerateObjectApi(boolean generateObjectApi) {
		this.generateObjectApi = generateObjectApi;
	}

	public void setHistory(boolean history) {
		this.history = history;
	}

	public boolean isOrgNodeConfigured() {
		return OrgNodeConfigured;
	}

	public void setOrgNodeConfigured(boolean OrgNodeConfigured) {
		this.OrgNodeConfigured = OrgNodeConfigured;
	}
	
	private String originalEntity;

	public String getOriginalEntity() {
		return originalEntity;
	}

	public void setOriginalEntity(String originalEntity) {
		this.originalEntity = originalEntity;
	}



	public boolean isView() {
		return view;
	}

	public void setView(boolean view) {
		this.view = view;
	}

	public String getXMLName() {
		return XMLName;
	}

	public void setXMLName(String XMLName) {
		this.XMLName = XMLName;
	}

	public String getGenerateDBClass() {
		return generateDBClass;
	}

	public void setGenerateDBClass(String generateDBClass) {
		this.generateDBClass = generateDBClass;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	public void setRandomKeyInsertionPoint(String point) {
		randomKeyInsertionPoint = point;
	}

	public String getRandomKeyInsertionPoint() {
		return randomKeyInsertionPoint;
	}

	public void setNodebasedKeyInsertionPoint(String point) {
		nodebasedKeyInsertionPoint = point;
	}

	public String getNodebasedKeyInsertionPoint() {
		return nodebasedKeyInsertionPoint;
	}

	public boolean useNewResultSetMethod() {
		return useNewResultSetMethod;
	}

	public void setUseNewResultSetMethod(boolean flag) {
		useNewResultSetMethod = flag;
	}

	/**
	 * Only for UsedForIndexing entities without an INDEX_VERSION column. It builds a nullable
	 * attribute element in a standalone document and adds it like any other attribute, treating
	 * GenerateDBClass the same way processAttributesElement does.
	 */
	private void processSearchIndexEntity() {

		if (searchIndexEntity) {
			if (getAttributeByColumnName("INDEX_VERSION") == null) {
				boolean generateDBClassFor = true;
				if (Utils.isFalse(getGenerateDBClass())) {
					generateDBClassFor = false;
				}

				YFCElement attrElem = YFCDocument.createDocument("Attribute").getDocumentElement();

				attrElem.setAttribute("ColumnName", "INDEX_VERSION");
				attrElem.setAttribute("DataType", "IndexVersion");
				attrElem.setAttribute("Description", "Number indicating the current configuration state of indexed data.");
				attrElem.setAttribute("Name", "Index_Version");
				attrElem.setAttribute("XMLName", "IndexVersion");
				attrElem.setAttribute("Nullable", "true");

				Attribute attr = new Attribute(er, attrElem, true, generateDBClassFor);
				addAttribute(attr);
			}

		}

	}

	/**
	 * A non-subclass rejects a second attribute with the same column name, ignoring case. A
	 * subclass instead rejects clashes with the superclass and with sister subclasses whose
	 * attribute is not identical, but accepts an identical sister attribute.
	 */
	public void addAttribute(Attribute attr) {
		if (!isSubclass()) {
			if (this.getAttributeByColumnName(attr.getColumnName()) != null) {
				throw new YFCException(Fmt.fmt("Entity %s already has same name attribute %s", getName(), attr.getName()));
			}
		} else {
			/**
			 * In this subclass is OK even if an identical attribute is defined
			 * in sister subclass But if there is someone similar and not
			 * identical it is considered error Superclass needs to be
			 * considered too
			 */
			Attribute exist = considerAttributeIsSameAsOnSisterSubclass(attr);
			if (exist != null) {
				if (YFCLogManager.verboseEnabled)
					cat.debug("%s ->Same attribute %s found in sister subclass. "
							+ "Will use one only during schema gen", this, attr.getColumnName());
			}
		}
		// The id is attrList's size before the add, so the third attribute gets 2, counting any
		// inherited attributes already present.
		attr.setFlagId(attrList.size());
		attr.setEntity(this);
		attrMap.put(attr.getName().toUpperCase(), attr);
		String xmlGroup = attr.getXMLGroup();
		if (xmlGroup != null) {
			if (!"NOT_SHOWN".equals(xmlGroup)) {
				if (!xmlGroups.contains(xmlGroup)) {
					xmlGroups.add(xmlGroup);
				}
			}
		}
		attrList.add(attr);

		if (attr.isCaseInsensitiveSearchEnabled()) {
			caseInsensitiveSearchEnabledAttributeList.add(attr);
		}

		if (attr.isLocalized()) {
			addToLocalizedAttributeList(attr);
		}

		addToDataSecurityColumnList(attr);

	}

	/**
	 * If attribute added is subclass is the same as one added previously on
	 * sibling subclass we return that
	 */
	private Attribute considerAttributeIsSameAsOnSisterSubclass(Attribute newAttribute) {

		if (!isSubclass())
			return null;

		// A clash with a superclass column throws before any sister subclass is scanned; after
		// that, the first subclass holding the column decides the outcome.
		Entity superEntity = getSuperclassEntity();
		Attribute existing = superEntity.getAttributeByColumnName(newAttribute.getColumnName());
		if (existing != null) {
			throw new YFCException(Fmt.fmt("Subclass %s has attribute with same columnName %s as superclass", getName(),
					newAttribute.getColumnName()));
		}
		Iterator subIter = superEntity.subclassIterator();
		while (subIter.hasNext()) {
			Entity subclass = (Entity) subIter.next();
			existing = subclass.getAttributeByColumnName(newAttribute.getColumnName());
			if (existing != null) {
				if (!existing.equals(newAttribute)) {
					throw new YFCException(
							Fmt.fmt("Subclass %s has attribute with same columnName %s as sister "
									+ "subclass but they are not identical", getName(), newAttribute.getColumnName()));
				} else {
					return existing;
				}
			}
		}
		return null;
	}

	/**
	 * History entities never count as subclasses, even when their copied element names a
	 * Superclass, so their table name, table code and key are their own. A non-history entity is a
	 * subclass only when its Superclass name resolves in the repository.
	 */
	public boolean isSubclass() {
		if (isHistory())
			return false;
		if (getSuperclassEntity() == null) {
			return false;
		}
		return true;
	}

	public boolean isHistoryOfSubclass() {
		if (isHistory() && getHistoryOwnerEntity() != null && getHistoryOwnerEntity().isSubclass())
			return true;
		else
			return false;
	}

	public boolean isSuperclass() {
		return getIsAbstract();
	}

	public boolean isSharingTable() {
		return isSubclass();
	}

	/**
	 * Looks up the Superclass name in the repository on every call; returns null when no
	 * Superclass is set.
	 */
	public Entity getSuperclassEntity() {
		if (getSuperclass() != null) {
			return er.getEntity(getSuperclass());
		}
		return null;
	}

	@Override
	public IEntity getSuperEntity() {
		return getSuperclassEntity();
	}

	/**
	 * A history entity inherits from its owner's superclass, because its own isSubclass is false;
	 * the assertion requires the owner to be a subclass.
	 */
	private Entity getInheritFromEntity() {
		if (isHistory()) {
			assertThat(getHistoryOwnerEntity() != null && getHistoryOwnerEntity().isSubclass(),
					"Inherting historyOwner.superclass attribs but superclass not established");
			return getHistoryOwnerEntity().getSuperclassEntity();
		} else
			return getSuperclassEntity();
	}

	/**
	 * The order is needed: the entity registers with its superclass first, which throws if the
	 * superclass is not abstract. Table name and attributes follow, and the primary key comes
	 * last, because setPrimaryKey resolves key names against the attributes just inherited.
	 */
	private void considerAddingInheritedProperties() {
		if (!isSubclass())
			return;
		addToSuperclassEntity();
		addInheritedTableName();
		addInheritedAttributes();
		addInheritedPK();
	}

	/**
	 * Adds this entity to superclass's list of subclasses.
	 * 
	 */
	public void addToSuperclassEntity() {
		Entity superclassEntity = getSuperclassEntity();
		if (superclassEntity != null) {
			superclassEntity.addSubclass(this);
		}
	}

	/**
	 * Adds inherited copies of the superclass attributes.
	 * 
	 */
	public void addInheritedAttributes() {
		// Each superclass attribute is cloned and marked inherited before it is attached, so the
		// superclass keeps its own objects. Columns that already exist here are skipped, so a
		// second call, as from modifyHistoryEntityPostCreation, adds only the columns still
		// missing. Unlike addAttribute, this assigns no flag id and does no case-insensitive,
		// localized or data security bookkeeping.
		Entity inheritFromEntity = getInheritFromEntity();
		if (inheritFromEntity == null) {
			return;
		}

		if (YFCLogManager.verboseEnabled)
			cat.debug("Inheriting attribs from superclass %s into %s", inheritFromEntity, this);

		for (Iterator iter = inheritFromEntity.attrList.iterator(); iter.hasNext();) {
			Attribute attr = (Attribute) iter.next();
			try {
				attr = (Attribute) attr.clone();
			} catch (CloneNotSupportedException e) {
				throw new YFCException(e);
			}
			attr.setInherited(true);
			if (getAttributeByColumnName(attr.getColumnName()) != null) {
				continue;
			}
			attr.setEntity(this);
			attrMap.put(attr.getName().toUpperCase(), attr);
			String xmlGroup = attr.getXMLGroup();
			if (xmlGroup != null) {
				if (!"NOT_SHOWN".equals(xmlGroup)) {
					if (!xmlGroups.contains(xmlGroup)) {
						xmlGroups.add(xmlGroup);
					}
				}
			}
			attrList.add(attr);
		}
	}

	/**
	 * Copies the primary key from the superclass.
	 */
	public void addInheritedPK() {

		// Copies the key names, PK name and DB2 PK name. setPKName turns a null inherited name
		// into this entity's table name plus _PK, and setDB2PKName checks the inherited DB2 name
		// again.
		Entity inheritFromEntity = getInheritFromEntity();
		if (inheritFromEntity == null)
			return;
		setPrimaryKey(inheritFromEntity.getPrimaryKey());
		setPKName(inheritFromEntity.getPKName());
		setDB2PKName(inheritFromEntity.getDB2PKName());
	}

	/**
	 * Adds the superclass table name
	 */
	public void addInheritedTableName() {
		// The superclass table name is upper-cased again unless this entity sets
		// MixedCaseTableName.
		Entity superclassEntity = getSuperclassEntity();
		setTableName(superclassEntity.getTableName());
	}

	public boolean isCacheable() {
		return cacheable;
	}

	public void setCacheable(boolean cacheable) {
		this.cacheable = cacheable;
	}

	public void setInUpperCaseOnly(boolean InUpperCaseOnly) {
		this.isInUpperCase = InUpperCaseOnly;
	}

	public void setMixedCaseTableName(boolean mixedCaseTableName) {
		this.mixedCaseTableName = mixedCaseTableName;
	}

	public boolean getMixedCaseTableName() {
		return mixedCaseTableName;
	}

	public boolean getIsAbstract() {
		return isAbstract;
	}

	public void setIsAbstract(boolean isAbstract) {
		this.isAbstract = isAbstract;
	}

	public String getSuperclass() {
		return superclass;
	}

	public void setSuperclass(String superclass) {
		this.superclass = superclass;
	}

	public boolean isExtensible() {
		return extensible;
	}

	public void setExtensible(boolean extensible) {
		this.extensible = extensible;
	}

	public String getOrderByClause() {
		return orderByClause;
	}

	public void setOrderByClause(String orderByClause) {
		this.orderByClause = orderByClause;
	}

	public String getListXMLName() {
		return listXMLName;
	}

	public void setListXMLName(String listXMLName) {
		this.listXMLName = listXMLName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDeprecated() {
		return deprecated;
	}

	public void setDeprecated(boolean deprecated) {
		this.deprecated = deprecated;
	}

	public void clearRelationShips() {
		relationShips.clear();
	}

	@Override
	public boolean isExtended() {
		return extended;
	}

	public void setExtended(boolean extended) {
		this.extended = extended;
	}

	private boolean bcMode;

	public boolean isBCMode() {
		return bcMode;
	}

	public void setBCMode(boolean bBCMode) {
		bcMode = bBCMode;
	}

	public void setPreparedStmtForInsert(boolean avalue) {
		this.prepStmtInsert = avalue;
	}

	public void setPreparedStmtForSelect(boolean avalue) {
		this.prepStmtSelect = avalue;

	}

	public boolean usePreparedStmtForInsert() {
		return this.prepStmtInsert;
	}

	public boolean usePreparedStmtForSelect() {
		return this.prepStmtSelect;

	}

	public String getModule() {
		return module;
	}

	/**
	 * A void value becomes null and other values are lower-cased; processAttributesElement uses a
	 * non-void module to set newMode.
	 */
	public void setModule(String module) {
		if (YFCCommon.isVoid(module)) {
			this.module = null;
		} else {
			this.module = module.toLowerCase();
		}
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * Cache for getHistoryEntity; overrideTableType also updates its table types.
	 */
	private Entity histEntity = null;

	public Entity getHistoryEntity() {
		return getHistoryEntity(false);
	}

	/**
	 * Returns the cached history entity unless generateNew is true. A new one starts from a deep
	 * copy of this element, with History set, table and name given the suffix _H (ORDER_LINE
	 * becomes ORDER_LINE_H), and key and index names renamed. createHistoryEntity runs init; the
	 * owner link and subclass adjustments follow, and process runs only then, its errors tagged
	 * with this entity's name.
	 */
	public Entity getHistoryEntity(boolean generateNew) {

		if (!generateNew && histEntity != null)
			return histEntity;

		YFCElement historyElement = entityElement.getOwnerDocument().importNode(entityElement, true);
		modifyElementForHistory(historyElement);

		String tableName = getTableName() + "_H";
		historyElement.setAttribute("TableName", tableName);
		historyElement.setAttribute("Name", getName() + "_H");

		Entity historyEntity = createHistoryEntity(er, historyElement);
		historyEntity.setHistory(true);
		historyEntity.setHasHistory(false);
		historyEntity.setHistoryOwnerEntity(this);
		historyEntity.modifyHistoryEntityPostCreation(this);

		try {
			historyEntity.process();
		} catch (YFCException ex) {
			ex.setAttribute("EntityName", getName());
			throw ex;
		}
		histEntity = historyEntity;
		return historyEntity;
	}

	/**
	 * A named PrimaryKey gets _H inserted before _PK; an unnamed one first takes the default table
	 * name plus _PK, so ORDER_LINE gives ORDER_LINE_H_PK. A DB2Name on the key is replaced by the
	 * history form of this entity's current DB2 PK name, not the element's value.
	 */
	private void modifyElementForHistory(YFCElement historyElement) {
		// set..TableName
		String tableName = getTableName() + "_H";
		historyElement.setAttribute("TableName", tableName);
		historyElement.setAttribute("History", "Y");

		YFCElement primkey = historyElement.getChildElement("PrimaryKey");
		if (primkey != null) {
			if (primkey.hasAttribute("Name"))
				primkey.setAttribute("Name", getHistoryPrimaryKeyName(primkey.getAttribute("Name")));
			else
				primkey.setAttribute("Name", getHistoryPrimaryKeyName(getTableName() + "_PK"));

			if (primkey.hasAttribute("DB2Name"))
				primkey.setAttribute("DB2Name", getHistoryKeyNameDB2(getDB2PKName()));
		}
		modifyIndicesElement(historyElement);
	}

	/**
	 * Renames each Index child through getHistoryIndexName and, when present, its DB2Name through
	 * getHistoryKeyNameDB2.
	 */
	void modifyIndicesElement(YFCElement historyElement) {
		YFCElement indicesElement = historyElement.getChildElement("Indices");
		if (indicesElement == null)
			return;

		for (Iterator i = indicesElement.getChildren(); i.hasNext();) {
			YFCElement aElm = (YFCElement) i.next();
			String name = getHistoryIndexName(aElm.getAttribute("Name"));
			aElm.setAttribute("Name", name);
			if (aElm.hasAttribute("DB2Name"))
				aElm.setAttribute("DB2Name", getHistoryKeyNameDB2(aElm.getAttribute("DB2Name")));
		}
	}

	/**
	 * Runs before process. A history entity is never a subclass, so
	 * considerAddingInheritedProperties skips it, and inheritance from the owner's superclass is
	 * applied here instead, followed by PK names rebuilt from the owner's names.
	 */
	private void modifyHistoryEntityPostCreation(Entity ownerEntity) {
		if (!isHistoryOfSubclass())
			return;

		if (YFCLogManager.verboseEnabled)
			cat.debug("In modifyHistoryEntityPostCreation");
		// Primary key is inherited from superclass. We need to
		// Change the primaryKey to be on the super class. (i.e., rename keys
		// and also add inherited attribs again)

		addInheritedAttributes();
		addInheritedPK();

		setPKName(getHistoryPrimaryKeyName(ownerEntity.getPKName()));
		if (ownerEntity.getDB2PKName() != null) {
			setDB2PKName(getHistoryKeyNameDB2(ownerEntity.getDB2PKName()));
		}
	}

	/**
	 * Names of up to 16 characters get H_ in front, so ORD_I1 becomes H_ORD_I1, which keeps an
	 * 18-character name within that length.
	 */
	protected String getHistoryKeyNameDB2(String db2Name) {
		// KeyName - 18
		// _I1 - 3
		// _H - 2
		String newName = null;
		if (db2Name.length() > 16) {
			if (db2Name.lastIndexOf("_") != -1) {
				String count = db2Name.substring(db2Name.lastIndexOf("_"));
				String remaining = db2Name.substring(0, db2Name.lastIndexOf("_"));
				newName = "H_" + remaining.substring(0, remaining.length() - 2) + count;
			} else {
				newName = "H_" + db2Name.substring(2);
			}
			newName = "H_" + db2Name.substring(2);
		} else
			newName = "H_" + db2Name;

		return newName;
	}

	/**
	 * Inserts _H before the last _PK, or appends _H when there is none: ORDER_LINE_PK becomes
	 * ORDER_LINE_H_PK and ORDLN becomes ORDLN_H. Two specific names are shortened by hand, and any
	 * result longer than 30 characters throws.
	 */
	private String getHistoryPrimaryKeyName(String name) {

		int index = name.lastIndexOf("_PK");
		if (index == -1) {
			// SC Classes may not have IO/PK extentions such as _I1 etc.
			index = name.length();
		}
		String sClassPrefix = name.substring(0, index);
		String postfix = name.substring(index);

		String newIndexName = sClassPrefix + "_H" + postfix;

		// Explicit fix for YFS_CREDIT_CARD_TRANSACTION
		if (newIndexName.equalsIgnoreCase("YFS_CREDIT_CARD_TRANSACTION_H_PK")) {
			newIndexName = "YFS_CREDIT_CARD_TRANSACTI_H_PK";
		}

		if (newIndexName.equalsIgnoreCase("YFS_ORDER_KIT_LINE_SCHEDULE_H_PK")) {
			newIndexName = "YFS_ORDER_KIT_LINE_SCHED_H_PK";
		}

		if (newIndexName.length() > 30) {
			YFCException ex = new YFCException(
					"Primary key Length is greater than 30. Oracle Database "
							+ "has limitation of 30 characters, Reduce the number of characters "
							+ "in the Name attribute of the PrimaryKey element of the regular table "
							+ "itself.....");
			ex.setAttribute("Name", newIndexName);
			throw ex;
		}

		return newIndexName;
	}

	private String getHisIndNameForCustEntity(String indexName) {
		return indexName + "_H";
	}

	/**
	 * Hang-off index names just get _H appended. Other names get _H inserted before the last _I,
	 * or appended when there is no _I, so ORDER_LINE_I1 becomes ORDER_LINE_H_I1; results longer
	 * than 30 characters throw.
	 */
	protected String getHistoryIndexName(String indexName) {

		if (isHangOff())
			return getHisIndNameForCustEntity(indexName);

		int index = indexName.lastIndexOf("_I");
		String sClassPrefix;
		String postfix;
		if (index == -1) {
			sClassPrefix = indexName;
			postfix = "";
		} else {
			sClassPrefix = indexName.substring(0, index);
			postfix = indexName.substring(index);
		}

		String newIndexName = sClassPrefix + "_H" + postfix;

		// Explicit fix for YFS_CREDIT_CARD_TRANSACTION
		if (newIndexName.equalsIgnoreCase("YFS_CREDIT_CARD_TRANSACTION_H_I1")) {
			newIndexName = "YFS_CREDIT_CARD_TRANSACTI_H_I1";
		}

		if (newIndexName.length() > 30) {
			YFCException ex = new YFCException("History Index Length is greater than 30. "
					+ "Oracle Database has limitation of 30 characters. Reduce the number of characters "
					+ "on the Index Name of the regular table....");
			ex.setAttribute("Name", newIndexName);
			throw ex;
		}

		return newIndexName;
	}

	/**
	 * An explicit EntityType wins; otherwise the first supported table type is used, or null when
	 * there is none.
	 */
	public String getEntityType() {
		if (YFCCommon.isVoid(entityType)) {
			String[] val = getSupportedTableTypes();
			if (val == null || val.length == 0) {
				return null;
			} else {
				return val[0];
			}
		} else {
			return entityType;
		}
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String[] getSupportedTableTypes() {
		return schemaType == null ? new String[0] : schemaType;
	}

	/**
	 * Returns one TableType per supported name, in the same order, each looked up in the
	 * repository's table types.
	 */
	public TableType[] getSupportedTableTypeInfo() {
		TableTypeRepository repo = er.getTableTypes();
		String[] names = getSupportedTableTypes();
		TableType[] ret = new TableType[names.length];
		for (int i = 0; i < names.length; i++)
			ret[i] = repo.getTableType(names[i]);
		return ret;
	}

	@Override
	public boolean isHangOff() {
		return bHangOff;
	}

	/**
	 * True when any own relationship is a hang-off one; superclass relationships are not checked.
	 */
	public boolean hasHangoff() {
		for (Iterator it = relationShips.iterator(); it.hasNext();) {
			RelationShip relation = (RelationShip) it.next();
			if (relation.isHangOff())
				return true;
		}
		return false;
	}

	private String prefix;

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String sPrefix) {
		prefix = sPrefix;
	}

	/**
	 * A hang-off entity copies HasHistory and Cacheable from the given entity only through a
	 * relationship whose node name is Parent; other relationships change nothing.
	 */
	public void setAttrForCustomEntity(Entity fe, RelationShip rs) {
		if (!isHangOff())
			return;
		if (YFCCommon.equals("Parent", rs.getNodeName())) {
			setHasHistory(fe.isHasHistory());
			setCacheable(fe.isCacheable());
		}
	}

	public boolean isApiNeeded() {
		return ApiNeeded;
	}

	public void setApiNeeded(boolean b) {
		ApiNeeded = b;
	}

	public boolean isAuditRequired() {
		return AuditRequired;
	}

	public void setAuditRequired(boolean b) {
		AuditRequired = b;
	}

	public List getTextIndices() {
		return textIndices;
	}

	public ColonyMap getColonyMap() {
		return colonyMap;
	}

	/**
	 * newMode is true exactly when a module is set; extension checks are off for the entity's own
	 * definition.
	 */
	private void processAttributesElement(YFCElement attrs) {
		boolean newMode = true;
		if (YFCCommon.isVoid(getModule()))
			newMode = false;
		processAttributesElement(attrs, newMode, false);
	}

	/**
	 * Parses a rewritten copy from getCaseInsensitiveEntityElem, so the element passed in is not
	 * changed by shadow column handling. An entry without DataType and Type that names an existing
	 * column is merged into that attribute instead of becoming a new one; such an entry matching
	 * no column is parsed as a new attribute.
	 */
	public void processAttributesElement(YFCElement attrs, boolean newMode, boolean validateExtendedAttribute) {
		YFCElement newattrs = getCaseInsensitiveEntityElem(attrs);
		boolean attrErrs = false;
		for (YFCElement eAttr : newattrs.getChildren()) {
			Attribute attr = null;
			boolean isExtension = false;
			// Check if this is an extentsion only entry
			if (!eAttr.hasAttribute("DataType") && !eAttr.hasAttribute("Type")) {
				Attribute existing = getAttributeByColumnName(eAttr.getAttribute("ColumnName"));
				if (existing != null) {
					existing.mergeExtensions(eAttr);
					processSearchIndexAttribute(existing);
					continue;
				}
			}
			try {
				// DB class generation stays on for the attribute unless Utils.isFalse reports the
				// entity's GenerateDBClass as false.
				boolean generateDBClassFor = true;
				if (Utils.isFalse(getGenerateDBClass())) {
					generateDBClassFor = false;
				}
				attr = new Attribute(er, eAttr, newMode, generateDBClassFor);
				if (validateExtendedAttribute) {
					attr.setExtended(validateExtendedAttribute);
					validateExtensionAttribute(attr);
				}

				if (attr.getSearchIndexNames() != null || getSearchIndexMap() != null) {
					processSearchIndexAttribute(attr);
				}
			} catch (YFCException e) {
				// A failure is rethrown tagged with the entity name when forDBVerify,
				// forSchemaGeneration or online mode is on, and rethrown untagged when the
				// Attribute was never built. Otherwise the exception is dropped and the attribute
				// already built is still added below.
				if (forDBVerify || this.onlineMode) {
					e.setAttribute("Entity Name", getName());
					throw e;
				} else if (forSchemaGeneration || this.onlineMode) {
					e.setAttribute("Entity Name", getName());
					throw e;
				} else if (attr == null)
					throw e;
			}
			addAttribute(attr);
			// A CLOB or BLOB attribute switches the entity to prepared statements for insert.
			if ("CLOB".equals(attr.getType()) || "BLOB".equals(attr.getType())) {
				setPreparedStmtForInsert(true);
			}
		}

		// Links each queued source attribute to its shadow attribute, found by the shadow column
		// name that getCaseInsensitiveEntityElem recorded, and hides the shadow through NOT_SHOWN;
		// the shadow must have been added in the loop above. The queue is then reset, so a later
		// call links only its own attributes.
		for (Attribute attr : caseInsensitiveSearchEnabledAttributeList) {
			String sCaseInsensitiveSearchColumnName = attr.getCaseInsensitiveSearchColumn();
			Attribute caseInsensitveAttribute = this.getAttributeByColumnName(sCaseInsensitiveSearchColumnName);
			attr.setCaseInsensitiveAttribute(caseInsensitveAttribute);
			caseInsensitveAttribute.setCaseSensitiveAttribute(attr);
			caseInsensitveAttribute.setXMLGroup("NOT_SHOWN");
			caseInsensitiveAttrList.add(caseInsensitveAttribute);
		}

		caseInsensitiveSearchEnabledAttributeList = new ArrayList<Attribute>();

		if (attrErrs) {
			if (YFCLogManager.verboseEnabled) {
				cat.debug("The entity " + getName() + " contains attribute errors!");
			}
			_bValid = false;
		}
	}

	/**
	 * Every child must name an existing column; its data is merged into that attribute, and an
	 * unknown column throws. No attributes are created.
	 */
	public void processVirtualDefaultAttributesElement(YFCElement attrs, boolean newMode,
			boolean validateExtendedAttribute) {
		for (YFCElement eAttr : attrs.getChildren()) {
			Attribute existing = getAttributeByColumnName(eAttr.getAttribute("ColumnName"));
			if (existing == null) {
				YFCException yex = new YFCException("No Attribute exists with columnName "
						+ eAttr.getAttribute("ColumnName"));
				throw yex;
			}
			existing.mergeVirtualDefaultExtensions(eAttr);

		}
	}

	/**
	 * For each child with CaseInsensitiveSearch Y, a shadow attribute element is appended to a
	 * deep clone. Its ColumnName becomes ShadowColumnName or a GenUtils-generated name, Name and
	 * XMLName come from that column, and only fields kept by isRequiredField survive; it is marked
	 * nullable and IsShadowColumn. When the entity already has the source column, that column must
	 * be String, its current XML supplies the copied fields, it is queued as case-insensitive, and
	 * its child is removed from the clone.
	 */
	private YFCElement getCaseInsensitiveEntityElem(YFCElement attrs) {
		// DataTypeMandatory=Y narrows what the shadow copy keeps: DecimalDigits, Size and Type are
		// then dropped.
		boolean bDataTypeMandatory = "Y".equals(System.getProperty("DataTypeMandatory"));
		boolean removeChildElement = false;
		YFCElement newAttrs = (YFCElement) attrs.cloneNode(true);
		for (YFCElement elem : newAttrs.getChildren()) {
			String sCaseInsensitiveSearch = elem.getAttribute("CaseInsensitiveSearch");
			if (!YFCObject.isVoid(sCaseInsensitiveSearch) && YFCObject.equals(sCaseInsensitiveSearch, "Y")) {
				YFCElement newElem = (YFCElement) elem.cloneNode(true);
				String sColumnName = newElem.getAttribute("ColumnName");
				if (isVoid(sColumnName)) {
					YFCException ex = new YFCException(
							"Column Name not provided for case insensitive search enabled attribute");
					ex.setAttribute("Name", newElem.getAttribute("Name"));
					throw ex;
				}
				String sCaseInsensitiveSearchColumnName = newElem.getAttribute("ShadowColumnName");
				if (isVoid(sCaseInsensitiveSearchColumnName)) {
					sCaseInsensitiveSearchColumnName = GenUtils.generateCaseInsenstitveSearchColumnName(sColumnName);
				}
				Attribute attr = this.getAttributeByColumnName(sColumnName);
				if (!isVoid(attr)) {
					validateDataType(attr);
					YFCDocument doc = YFCDocument.createDocument("Attribute");
					YFCElement ele = doc.getDocumentElement();
					attr.writeXML(ele);
					newElem.setAttributes(ele.getAttributes());
					removeChildElement = true;
					markParentAttributeCaseInsensitive(attr, sCaseInsensitiveSearchColumnName);
				}
				Map<String, String> fieldMap = newElem.getAttributes();
				Set<String> keySet = fieldMap.keySet();
				for (String field : keySet) {
					if (!isRequiredField(field, bDataTypeMandatory)) {
						newElem.removeAttribute(field);
					}
				}
				newElem.setAttribute("ColumnName", sCaseInsensitiveSearchColumnName);
				newElem.setAttribute("Name", GenUtils.getVarName(sCaseInsensitiveSearchColumnName, true));
				newElem.setAttribute("XMLName", GenUtils.stripUnderScores(newElem.getAttribute("Name")));
				newElem.setAttribute("Nullable", "true");
				newElem.setAttribute("IsShadowColumn", "true");

				newAttrs.appendChild(newElem);
				if (removeChildElement) {
					newAttrs.removeChild(elem);
					removeChildElement = false;
				}
			}
		}
		return newAttrs;
	}

	/**
	 * DataType, XMLGroup and the database-specific type fields are always kept on a shadow
	 * element; DecimalDigits, Size and Type are kept only when DataTypeMandatory is off.
	 */
	private boolean isRequiredField(String field, boolean bDataTypeMandatory) {
		if (field.equals("DataType"))
			return true;
		if (field.equals("DecimalDigits") && !bDataTypeMandatory)
			return true;
		if (field.equals("Size") && !bDataTypeMandatory)
			return true;
		if (field.equals("Type") && !bDataTypeMandatory)
			return true;
		if (field.equals("XMLGroup"))
			return true;
		if (field.equals("SqlServerDataType"))
			return true;
		if (field.equals("MySQLBinay"))
			return true;
		if (field.equals("MySQLUTF8"))
			return true;
		if (field.equals("DB2ClobSize"))
			return true;
		return false;
	}

	/**
	 * Queues the attribute for the shadow linking pass at the end of processAttributesElement.
	 */
	private void markParentAttributeCaseInsensitive(Attribute attr, String sCaseInsensitiveSearchColumn) {
		caseInsensitiveSearchEnabledAttributeList.add(attr);
		attr.setCaseInsensitiveSearchEnabled(true);
		attr.setCaseInsensitiveSearchColumn(sCaseInsensitiveSearchColumn);
	}

	/**
	 * Shadow columns are exempt. Any other extension attribute may not be BLOB, must have XMLGroup
	 * Extn, and must have a column name starting with EXTN, so EXTN_NOTE in group Extn passes.
	 */
	private void validateExtensionAttribute(Attribute attr) {
		if (attr.isShadowColumn())
			return;
		if ("BLOB".equalsIgnoreCase(attr.getType())) {
			YFCException yex = new YFCException("InvalidAttributeType", attr.getName());
			yex.setAttribute("EntityName", this.getName());
			yex.setAttribute("TableName", this.getTableName());
			yex.setAttribute("ErrorInExtendedXML", "Attribute " + attr.getName() + " in Entity " + this.getName()
					+ " cannot have Type BLOB.");
			throw yex;
		}
		if (!"Extn".equals(attr.getXMLGroup())) {
			YFCException yex = new YFCException("InvalidAttributeGroup", attr.getXMLGroup());
			yex.setAttribute("ErrorInExtendedXML", "Attribute " + attr.getName() + " in Entity " + this.getName()
					+ " does not have XMLGroup set to Extn.");
			throw yex;
		}
		if (!attr.getColumnName().startsWith("EXTN")) {
			YFCException yexp = new YFCException("InvalidAttributeName", attr.getColumnName());
			yexp.setAttribute("ErrorInExtendedXML", "Attribute " + attr.getName() + " in Entity " + this.getName()
					+ " should have its COLUMN NAME starting with EXTN_");
			throw yexp;
		}
	}

	/**
	 * Only attributes whose Java type is String may get a case-insensitive shadow column.
	 */
	private void validateDataType(Attribute attr) {
		String sJType = attr.getJavaType();
		if (sJType.equals("String")) {
			return;
		}

		YFCException ex = new YFCException("Entity Error: Datatype not supported for Case Insensitive Search");
		ex.setAttribute("ColumnName", attr.getColumnName());
		ex.setAttribute("DateType", attr.getDataType());
		throw ex;
	}

	/**
	 * Shadow attributes linked so far; caseInsensitiveSearchEnabledAttributeList is the per-call
	 * queue of source attributes still waiting to be linked.
	 */
	private List<Attribute> caseInsensitiveAttrList = new ArrayList<Attribute>();
	private List<Attribute> caseInsensitiveSearchEnabledAttributeList = new ArrayList<Attribute>();

	static {
		// Boolean.getBoolean reads the DoNotUsePS system property, so only the value true turns
		// prepared statements off for every entity. A DB2_MAX_INDEX_LENGTH value that is not a
		// number leaves the limit at 18.
		preparedStatementInUse = true;
		boolean aBool = Boolean.getBoolean("DoNotUsePS");
		if (aBool == true) {
			preparedStatementInUse = false;
		} else {
			preparedStatementInUse = true;
		}

		maxDB2IndexNameLength = 18;
		String maxIndexLength = System.getProperty("DB2_MAX_INDEX_LENGTH");

		if (maxIndexLength != null) {
			try {
				maxDB2IndexNameLength = Long.valueOf(maxIndexLength);
			} catch (Exception e) {
				System.err.println("Failed setting DB@_MAX_INDEX_LENGTH from system property to : " + maxIndexLength);
			}
		}
	}

	public List getCaseInsensitiveAttrList() {
		return caseInsensitiveAttrList;
	}

	public Map getQueryGroupMap() {
		return queryGroupMap;
	}

	/**
	 * Each QueryGroup needs a non-void Name unique for the entity and at least one Column. Each
	 * column name must match, case-insensitively, an existing attribute that is not virtual, and
	 * it may appear only once per group; any violation throws with entity and group names
	 * attached. Runs after the attributes are processed.
	 */
	public void readQueryGroups(YFCElement entity) {
		YFCElement queryGroups = entity.getChildElement(QUERY_GROUPS);
		if (queryGroups == null) {
			return;
		}

		Iterator i = queryGroups.getChildren(QUERY_GROUP);
		while (i.hasNext()) {
			YFCElement queryGroup = (YFCElement) i.next();
			String queryGroupName = queryGroup.getAttribute(QUERY_GROUP_NAME);
			if (YFCObject.isVoid(queryGroupName)) {
				YFCException ex = new YFCException("Query Group Name not specified");
				ex.setAttribute("EntityName", getName());
				throw ex;
			}
			if (queryGroupMap.containsKey(queryGroupName)) {
				YFCException ex = new YFCException("Query Group already exists for the entity");
				ex.setAttribute("EntityName", getName());
				ex.setAttribute("Name", queryGroupName);
				throw ex;
			}
			List<Attribute> queryGroupColumnList = new ArrayList<Attribute>();
			Iterator j = queryGroup.getChildren("Column");
			while (j.hasNext()) {
				YFCElement column = (YFCElement) j.next();
				String columnName = column.getAttribute("Name");
				Attribute attr = this.getAttributeByColumnName(columnName);
				if (YFCObject.isVoid(attr)) {
					YFCException ex = new YFCException("Column specified in Query Group does not exist");
					ex.setAttribute("EntityName", getName());
					ex.setAttribute("Name", queryGroupName);
					ex.setAttribute("ColumnName", columnName);
					throw ex;
				}
				if (attr.isVirtual()) {
					YFCException ex = new YFCException("Virtual Column can not be part of Query Group");
					ex.setAttribute("EntityName", getName());
					ex.setAttribute("Name", queryGroupName);
					ex.setAttribute("ColumnName", columnName);
					throw ex;
				}
				if (queryGroupColumnList.contains(attr)) {
					YFCException ex = new YFCException("Column is already part of Query Group");
					ex.setAttribute("EntityName", getName());
					ex.setAttribute("Name", queryGroupName);
					ex.setAttribute("ColumnName", columnName);
					throw ex;
				}
				queryGroupColumnList.add(attr);
			}
			if (queryGroupColumnList.size() <= 0) {
				YFCException ex = new YFCException("No Column specified for Query Group");
				ex.setAttribute("EntityName", getName());
				ex.setAttribute("Name", queryGroupName);
				throw ex;
			}
			queryGroupMap.put(queryGroupName, queryGroupColumnList);
		}
	}

	/**
	 * Table types from the element replace schemaType only when at least one is found, so an
	 * element with none keeps earlier types. When a history entity is cached, it gets its own copy
	 * of the array.
	 */
	public void overrideTableType(YFCElement entityElem) {
		List<String> tableTypes = parseTableTypes(entityElem);

		if (tableTypes.size() == 0) {
			return;
		}
		schemaType = tableTypes.toArray(new String[tableTypes.size()]);

		// If we are regening a history entity, this could be null too...
		if (histEntity != null) {
			histEntity.schemaType = tableTypes.toArray(new String[tableTypes.size()]);
		}
	}

	/**
	 * Collects the TableType attribute first, then the Name of each direct TableType child, then
	 * that of each TableType under TableTypeList, keeping their order and duplicates.
	 */
	static List<String> parseTableTypes(YFCElement entityElem) {
		List<String> tableTypes = new ArrayList<String>();

		String tableType = entityElem.getAttribute("TableType");
		if (!YFCCommon.isVoid(tableType)) {
			tableTypes.add(tableType);
		}

		for (YFCElement eTableType : entityElem.getChildren("TableType")) {
			tableTypes.add(eTableType.getAttribute("Name"));
		}

		YFCElement eTableTypeList = entityElem.getChildElement("TableTypeList");
		if (eTableTypeList != null) {
			for (YFCElement eTableType : eTableTypeList.getChildren("TableType")) {
				tableTypes.add(eTableType.getAttribute("Name"));
			}
		}

		return tableTypes;
	}

	public void setTrackUniqueKeys(boolean b) {
		trackUniqueKeys = b;
	}

	public boolean isTrackUniqueKeys() {
		return trackUniqueKeys;
	}

	/**
	 * Resolves the named entity. A history entity links to that entity's history entity instead,
	 * which is built and cached if needed. An unknown name throws. The resolved entity then
	 * records this one as its localized child and throws if it already has one, so an entity has
	 * at most one localized child.
	 */
	public void setLocalizedDescriptionForEntity(String entityName) {
		if (!YFCCommon.isVoid(entityName)) {
			localizedDescriptionForEntity = er.getEntity(entityName);
			if (isHistory() && localizedDescriptionForEntity != null) {
				localizedDescriptionForEntity = localizedDescriptionForEntity.getHistoryEntity();
			}
			if (YFCCommon.isVoid(localizedDescriptionForEntity)) {
				YFCException ex = new YFCException("Entity does not exixt");
				ex.setAttribute("EntityName", entityName);
				throw ex;
			} else {
				localizedDescriptionForEntity.setLocalizedChildEntity(this);
			}
		}
	}

	public Entity getLocalizedDescriptionForEntity() {
		return localizedDescriptionForEntity;
	}

	public void setLocalizedChildEntity(Entity oEntity) {
		if (!YFCCommon.isVoid(localizedChildEntity)) {
			YFCException ex = new YFCException("Localized entity already exist for the Entity");
			ex.setAttribute("EntityName", getName());
			throw ex;
		}
		localizedChildEntity = oEntity;
	}

	public Entity getLocalizedChildEntity() {
		return localizedChildEntity;
	}

	/**
	 * Takes values from the localized parent where this element leaves them out: HasHistory,
	 * Cacheable and AuditRequired when those attributes are absent, and module and entityType when
	 * init left them null.
	 */
	public void normalizeFormParentEntity() {

		hasHistory = entityElement.hasAttribute("HasHistory") ? entityElement.getBooleanAttribute("HasHistory")
				: localizedDescriptionForEntity.hasHistory;
		cacheable = entityElement.hasAttribute("Cacheable") ? entityElement.getBooleanAttribute("Cacheable")
				: localizedDescriptionForEntity.cacheable;
		module = module != null ? module : localizedDescriptionForEntity.module;
		entityType = entityType != null ? entityType : localizedDescriptionForEntity.entityType;
		AuditRequired = entityElement.hasAttribute("AuditRequired") ? AuditRequired
				: localizedDescriptionForEntity.AuditRequired;
	}

	/**
	 * If a localized child is already linked, the new attribute is copied into it at once;
	 * attributes added before the link are copied by processLocalizedAttributesOfParent when the
	 * child is processed.
	 */
	public void addToLocalizedAttributeList(Attribute attr) {
		localizedAttributeList.add(attr);
		if (!YFCCommon.isVoid(localizedChildEntity)) {
			localizedChildEntity.processLocalizedAttributeOfParent(attr);
		}
	}

	/**
	 * Clones the parent attribute and clears its localized and case-insensitive settings, so the
	 * copy has no shadow link, and an extended source marks this entity extended. The copy goes to
	 * the localized child of the parent attribute's entity, which in both callers is this entity;
	 * addAttribute throws if that column is already there.
	 */
	public void processLocalizedAttributeOfParent(Attribute parentAttr) {
		try {
			Attribute childAttr = (Attribute) parentAttr.clone();
			childAttr.setLocalized(false);
			childAttr.setCaseInsensitiveSearchEnabled(false);
			childAttr.setCaseInsensitiveAttribute(null);
			childAttr.setCaseInsensitiveSearchColumn("");
			if (childAttr.isExtended())
				setExtended(true);
			parentAttr.getEntity().getLocalizedChildEntity().addAttribute(childAttr);
		} catch (CloneNotSupportedException e) {
			throw new YFSException(e.getMessage());
		}
	}

	public void processLocalizedAttributesOfParent() {
		Entity parentEntity = this.getLocalizedDescriptionForEntity();
		List parentAttrList = parentEntity.getLocalizedAttributeList();
		for (Object parentAttr : parentAttrList) {
			processLocalizedAttributeOfParent((Attribute) parentAttr);
		}
	}

	public List getLocalizedAttributeList() {
		return localizedAttributeList;
	}

	public String getHistoryImplClassName() {
		return historyImplClassName;
	}

	public String getImplClassName() {
		return implClassName;
	}

	/**
	 * First removes the attribute's name from every index set in searchIndexMap that its current
	 * names no longer list, so an attribute moved from index A to index B leaves A's set. Then its
	 * name is added to the set of each of its index names, creating the map and sets as needed.
	 * Nothing happens when both its names and the map are null.
	 */
	private void processSearchIndexAttribute(Attribute attr) {
		// SearchIndexes need to be removed form attributes where they were
		// configured on existing entity
		if (attr.getSearchIndexNames() == null && this.searchIndexMap == null) {
			return;
		}
		if (searchIndexMap != null)
			for (String searchIndex : searchIndexMap.keySet()) {
				if (searchIndexMap.get(searchIndex).contains(attr.getName())
						&& (attr.getSearchIndexNames() == null || !attr.getSearchIndexNames().contains(searchIndex))) {
					Set<String> attrSet = searchIndexMap.get(searchIndex);
					attrSet.remove(attr.getName());
					searchIndexMap.put(searchIndex, attrSet);
				}
			}
		if (attr.getSearchIndexNames() == null || attr.getSearchIndexNames().isEmpty())
			return;

		Set<String> indexNames = attr.getSearchIndexNames();
		Iterator<String> itr = indexNames.iterator();
		while (itr.hasNext()) {
			String searchIndex = itr.next();
			if (searchIndexMap == null) {
				searchIndexMap = new HashMap<String, Set<String>>();
			}
			if (searchIndexMap.containsKey(searchIndex)) {
				Set<String> indexAttrs = searchIndexMap.get(searchIndex);
				indexAttrs.add(attr.getName());
			} else {
				Set<String> indexAttrs = new HashSet<String>();
				indexAttrs.add(attr.getName());
				searchIndexMap.put(searchIndex, indexAttrs);
			}
		}

	}

	/**
	 * Builds searchIndexSet on the first call only; later changes to relationships or
	 * searchIndexMap are not picked up here.
	 */
	public boolean isSearchIndexUsed() {
		if (searchIndexSetPopulated == false) {
			populateSearchIndexSet();
		}

		return !searchIndexSet.isEmpty();
	}

	public Set<String> getSearchIndexSet() {
		return searchIndexSet;
	}

	/**
	 * Adds to the set instead of rebuilding it, so names dropped from searchIndexMap after an
	 * earlier call remain in the set.
	 */
	public void populateSearchIndexSet() {

		Iterator itr = relationShipIterator();
		while (itr.hasNext()) {
			RelationShip rs = (RelationShip) itr.next();
			if (rs.getSearchIndexNames() != null) {
				searchIndexSet.addAll(rs.getSearchIndexNames());
			}
		}

		if (this.getSearchIndexMap() != null)
			searchIndexSet.addAll(this.getSearchIndexMap().keySet());

		searchIndexSetPopulated = true;

	}
}
