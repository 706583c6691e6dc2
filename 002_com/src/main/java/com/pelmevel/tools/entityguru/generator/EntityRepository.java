/*
 * Builds and holds an in-memory model of database entities, sequences and procedures read from
 * entity XML documents. Entities are stored by name, with extra lookups by table name and XML
 * name. processXML reads base definitions. The extended, PCA, custom, dropped, default-extension
 * and upgrade passes then find existing entities and add columns, indices, relationships or
 * overrides, and most passes end with postProcess, which links relationships to their foreign
 * entities and marks "_H" entities as history. History companions are created only when
 * Entity.forSchemaGeneration or online mode is on. The static factories set static flags before
 * handing loading to EntityRepositoryLoader, and getEntityRepositoryForTableTypes builds a
 * filtered repository that shares the same Entity objects.
 */
package com.pelmevel.tools.entityguru.generator;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.util.Generator;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.datasecurity.YFCDSExtensionPointRegistry;
import com.pelmevel.yfc.dblayer.dbi.IEntity;
import com.pelmevel.yfc.dblayer.dbi.IEntityRepository;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeManager;
import com.pelmevel.yfc.util.YFCDataTypeRepository;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCIterableIterator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXException;

/**
 * Acts both as a generator base and as the IEntityRepository that callers query. The parse passes
 * change the shared maps and lists in place, so the order in which they run decides which
 * definition wins.
 */
public class EntityRepository extends Generator implements IEntityRepository {

    /**
     * Used for verbose-only debug messages and for logging data security registration errors that
     * are not rethrown.
     */
    private static YFCLogCategory cat = YFCLogCategory.instance(EntityRepository.class);

    /**
     * Set to true by handleEntityElement the first time an entity read from base XML is a
     * hang-off. Nothing in this class resets it.
     */
    public boolean hangOffExist = false;

    private YFCDocument historyDoc = YFCDocument.createDocument("Entities");

    /**
     * Main store keyed by entity name, holding main, relationship and history entities. Because it
     * is a HashMap, iteration order is unspecified, so scans that return the first match (table
     * name, XML name, data type) depend on hash order. Adding an entity under an existing name
     * replaces the earlier one.
     */
    private Map<String, Entity> entityMap = new HashMap<String, Entity>();
    /** maps table name to entity **/
    private Map<String, Entity> tableNameMap = new HashMap<String, Entity>();

    /** XML name -> Entity **/
    private Map<String, Entity> entityXMLNameMap = new HashMap<String, Entity>();

    /**
     * Super class names are only stored and returned here. Nothing in this class reads them.
     */
    private String entitySuperClass;

    private String homeSuperClass;

    /**
     * Records each non-history entity under its XML name; the first entity registered for a name
     * stays in the map. A duplicate is handled by the CHECK_XML_NAMES system property: "VALIDATE"
     * throws with both names attached, "WARN" prints both table names, and any other value, or no
     * value, ignores the duplicate. The entity is still kept in entityMap either way.
     */
    private void addToEntityXMLNameMap(Entity entity) {
        // History entities reuse their main entity's XML name, so they would always look like
        // duplicates.
        if (entity.isHistory()) {
            return;
        }

        if (entityXMLNameMap.containsKey(entity.getXMLName())) {
            if ("VALIDATE".equals(System.getProperty("CHECK_XML_NAMES"))) {
                YFCException ex = new YFCException("Invalid XML Name", "XMLName should be unique");
                ex.setAttribute("EntityName", entity.getName());
                ex.setAttribute("XMLName", entity.getXMLName());
                throw ex;
            } else if ("WARN".equals(System.getProperty("CHECK_XML_NAMES"))) {
                // The message names the table that holds the name and the table trying to claim
                // it. For example, tables A and B sharing XML name "Foo" print "Duplicate XMLName
                // for A and Foo" style output, with both tables listed.
                String existingTab = entityXMLNameMap.get(entity.getXMLName()).getTableName();
                String newTab = entity.getTableName();
                System.out.println("Duplicate XMLName for " + existingTab + " and " + newTab + ": "
                        + entity.getXMLName());
            }
        } else {
            entityXMLNameMap.put(entity.getXMLName(), entity);
        }
    }

    /**
     * Sequences in the order they were read. Lookups by name are linear scans over this list.
     */
    private List<Sequence> sequences = new ArrayList<Sequence>();

    /**
     * Holds names of sequences implemented as tables, stored as "YFS_" plus the sequence name,
     * together with any names given to addSequenceTable. getEntityRepositoryForTableTypes strips
     * that four-character prefix again.
     */
    private List<String> sequenceTables = new ArrayList<String>();

    public void addSequenceTable(String tableName) {
        sequenceTables.add(tableName);
    }

    /**
     * Explicit table-key flag. getHasTableKey also treats the repository as having a table key
     * when a sequence named SEQ_YFS_TABLE_KEY exists.
     */
    private boolean _hasTableKey = false;

    /**
     * Overloaded as setter (with an argument) and getter (without one).
     */
    public void hasTableKey(boolean hasTableKey) {
        this._hasTableKey = hasTableKey;
    }

    public boolean hasTableKey() {
        return _hasTableKey;
    }

    /**
     * Together with Entity.forSchemaGeneration, this turns on the creation of history entities and
     * the copying of columns and indices to them.
     */
    private boolean onlineMode = false;

    /**
     * Does contain a table that generates object beans
     */
    public boolean hasObjectBeans() {
        // Returns true at the first entity that generates an object API, and false for an empty
        // repository.
        Iterator iter = entityMap.values().iterator();
        while (iter.hasNext()) {
            if (((Entity) iter.next()).isGenerateObjectApi())
                return true;
        }
        return false;
    }

    /**
     * Procedures in the order read. getEntityRepositoryForTableTypes copies every one of them
     * without filtering.
     */
    private List<Procedure> procedures = new ArrayList<Procedure>();

    /**
     * Static, so it is shared by every instance. It is set by getEntityRepositoryFor(dirName,
     * bBCMode) and stays set for later loads. Each entity copies the value when it is created, so
     * changing it later does not affect entities already built.
     */
    private static boolean bcMode = false;

    /**
     * Read only by getMainEntityByTableName, where it adds a case-insensitive match after the
     * exact one.
     */
    private boolean _ignoreTableCase = false;

    /**
     * Fixed at construction. Filtered repositories built by getEntityRepositoryForTableTypes
     * always get false.
     */
    private final boolean isFromDatabase;

    public void setIgnoreTableNameCase(boolean ignore) {
        _ignoreTableCase = ignore;
    }

    /**
     * Enable this if you wish to perform online matching of the entities.
     * 
     * @param onlineMode
     */
    public void setOnlineMode(boolean onlineMode) {
        this.onlineMode = onlineMode;
    }

    /**
     * Returns whether running in online mode
     * 
     * @return
     */
    public boolean getOnlineMode() {
        return onlineMode;
    }

    /**
     * Fills the YFCDataTypeRepository singleton from the data type XML before loading. It returns
     * a new repository loaded from the "/database/entities" resource path, not this instance.
     */
    public IEntityRepository getRelativePathEntityRepository() {
        getDataTypeRepository();
        return getEntityRepositoryForRelativePath("/database/entities");
    }

    /**
     * Any failure while reading or parsing the data type XML is wrapped in a YFCException, so
     * callers see one exception type.
     */
    private static void getDataTypeRepository() {
        try {
            YFCDataTypeRepository.getInstance()
                    .parse(new YFCDataTypeManager().getDataTypeXML().getDocumentElement());
        } catch (Exception e) {
            throw new YFCException(e);
        }
    }

    private static EntityRepository getEntityRepositoryForRelativePath(String dirName) throws YFCException {
        return getEntityRepositoryForRelativePath(dirName, false);
    }

    /**
     * A null directory gives null rather than an error. Only a YFCException from the loader is
     * annotated with DirectoryBeingParsed and rethrown; other runtime exceptions pass through
     * unchanged.
     */
    private static EntityRepository getEntityRepositoryForRelativePath(String dirName, boolean onlineMode)
            throws YFCException {
        if (dirName == null) {
            return null;
        }

        try {
            EntityRepositoryLoader.EntityFileSet fs = new EntityRepositoryLoader().loadFromEntitiesTxt(dirName);
            return EntityRepositoryLoader.getEntityRepository(fs, onlineMode);
        } catch (YFCException e) {
            e.setAttribute("DirectoryBeingParsed", dirName);
            throw e;
        }
    }

    /**
     * Resolves the name as a class-path resource relative to the class of er. A missing resource
     * throws a "FileNotFound" YFCException instead of returning null.
     */
    private static final InputStream loadResource(EntityRepository er, String sFileName) {
        if (YFCLogManager.verboseEnabled) {
            cat.debug("Processing file [" + sFileName + "]");
        }
        InputStream ret = er.getClass().getResourceAsStream(sFileName);
        if (ret == null) {
            throw new YFCException("FileNotFound");
        }
        return ret;
    }

    /**
     * The no-argument constructor delegates here with false.
     */
    public EntityRepository(boolean isFromDatabase) {
        this.isFromDatabase = isFromDatabase;
    }

    public EntityRepository() {
        this(false);
    }

    boolean isFromDatabase() {
        return isFromDatabase;
    }

    /**
     * The parse methods differ only in their input form and in the hang-off flag that processXML
     * stamps on each element.
     */
    public void parseXML(YFCDocument entityDoc) throws IOException, SAXException {
        processXML(entityDoc);
    }

    public void parseXML(InputStream in) throws IOException, SAXException {
        YFCDocument entityDoc = YFCDocument.parse(in);
        processXML(entityDoc);
    }

    /**
     * Same as parseXML, except that every element read is marked IsHangOff=true before the entity
     * is built from it.
     */
    public void parseHangOffXML(YFCDocument entityDoc) throws IOException, SAXException {
        processXML(entityDoc, true);
    }

    public void parseHangOffXML(InputStream in) throws IOException, SAXException {
        YFCDocument entityDoc = YFCDocument.parse(in);
        processXML(entityDoc, true);
    }

    public void processXML(YFCDocument entityDoc) {
        processXML(entityDoc, false);
    }

    /**
     * Reads the Entities child of the root and dispatches each child element by kind. Entities
     * already in the repository are skipped, so the first definition of a name wins. postProcess
     * runs once, after every element has been read, so relationships can point at entities defined
     * later in the same document.
     */
    private void processXML(YFCDocument entityDoc, boolean isHangoff) {
        YFCElement root = entityDoc.getDocumentElement();
        YFCElement entities = root.getChildElement("Entities");
        if (entities == null) {
            // A document without an Entities element is rejected outright instead of being treated
            // as empty.
            throw new IllegalStateException("No Entities Node in EntityXML");
        }
        Iterator i = entities.getChildren();
        while (i.hasNext()) {
            YFCElement element = (YFCElement) i.next();
            // The flag is written into the source element itself, for sequences and procedures
            // too, so later readers of that element see it.
            element.setAttribute("IsHangOff", isHangoff);
            // Relationship entities are chosen by the Type attribute whatever the tag name. They
            // are put straight into entityMap, replacing any entry with the same name, and skip
            // the XML name check and history creation.
            if ("RelationShipEntity".equals(element.getAttribute("Type"))) {
                Entity en = new RelationShipEntity(this, element);
                en.setBCMode(isBCMode());
                entityMap.put(en.getName(), en);
            } else if ("Entity".equals(element.getTagName())) {
                Entity currentEntity = null;
                // getAttribute turns void values into null. If a Name is present, the entity is
                // found by name; otherwise the table name is used, first as written and then
                // upper-cased.
                String name = getAttribute(element, "Name");
                String prefix = getAttribute(element, "Prefix");
                if (!YFCObject.isVoid(name)) {
                    currentEntity = getEntity(name);
                } else {
                    String tableName = getAttribute(element, "TableName");
                    if (YFCCommon.isVoid(tableName)) {
                        // With no Name and no TableName, the element cannot be identified; name is
                        // always null in this message.
                        throw new YFCException("Table name not specified for Entity : " + name);
                    }
                    currentEntity = getMainEntityByTableName(tableName);
                    if (currentEntity == null) {
                        tableName = tableName.toUpperCase();
                        currentEntity = getMainEntityByTableName(tableName);
                    }
                    // An entity identified only by table name uses that table name as both its
                    // name and its prefix for the history filter below.
                    name = tableName;
                    prefix = tableName;
                }
                if (currentEntity != null) {
                    continue;
                }
                // Definitions are skipped only outside schema generation and online mode, when the
                // name ends in "_H" and the prefix starts with "YFS". For example, an element with
                // only TableName "YFS_ORDER_H" is skipped in plain generation but loaded during
                // schema generation.
                if (Entity.forSchemaGeneration || onlineMode || !name.endsWith("_H") || !prefix.startsWith("YFS")) {
                    handleEntityElement(element);
                }
            } else if ("Sequence".equals(element.getTagName())) {
                Sequence sq = new Sequence(element);
                sequences.add(sq);
                handleSequenceTable(element);
            } else if ("Procedure".equals(element.getTagName())) {
                Procedure pr = new Procedure(element);
                procedures.add(pr);
            }
        }
        // Runs after the whole document, and over every entity in the repository, not only the
        // ones just added.
        postProcess();
    }

    /**
     * Only an ImplementedAsTable value of exactly "Y" counts. A sequence named "ORDER_NO" is
     * recorded as table "YFS_ORDER_NO".
     */
    private void handleSequenceTable(YFCElement inp) {
        String implementedAsTable = inp.getAttribute("ImplementedAsTable");
        if (implementedAsTable != null && implementedAsTable.equals("Y")) {
            StringBuilder sb = new StringBuilder();
            sb.append("YFS_").append(inp.getAttribute("Name"));
            String sequenceName = sb.toString();
            sequenceTables.add(sequenceName);
        }
    }

    /**
     * puts the entity in the list and creates a history entity
     *
     */
    private void handleEntityElement(YFCElement element) {
        // Builds the entity, records whether any hang-off has been seen, stores it by name, checks
        // its XML name, then adds its history companion if needed.
        Entity en = new Entity(this, element);
        if (en.isHangOff() && !hangOffExist) {
            hangOffExist = true;
        }
        en.setBCMode(isBCMode());
        entityMap.put(en.getName(), en);

        // Runs after the put, so an entity whose XML name is already taken is still stored under
        // its own name unless VALIDATE mode throws.
        addToEntityXMLNameMap(en);

        handleHistory(en, entityMap);
    }

    /**
     * Creates the "_H" companion only during schema generation or online mode and only for
     * entities with history. The companion is put into the given map under its own name, replacing
     * any entry already there. Callers in this class always pass entityMap.
     */
    public void handleHistory(Entity en, Map entityMap) {
        if (!Entity.forSchemaGeneration && !onlineMode) {
            // history entities are only added for schema generation and online mode
            return;
        }

        if (!en.isHasHistory()) {
            return;
        }

        // The companion comes from the entity itself, so its name and table follow the entity's
        // own history naming.
        Entity hen = en.getHistoryEntity();
        entityMap.put(hen.getName(), hen);
    }

    /**
     *
     * Performs the post processing of the repository - At this point we have
     * read all entities
     *
     */
    void postProcess() {

        // Links relationships for every entity, then marks entities whose name ends in "_H" as
        // history of the entity with the name minus those two characters. Every parse pass that
        // calls this reprocesses all entities, not only new ones.
        Iterator i = entityMap.values().iterator();
        while (i.hasNext()) {
            Entity e = (Entity) i.next();
            processRelationShips(e);
            String name = e.getName();
            // For example, "ORDER_H" becomes history of "ORDER" only if "ORDER" exists. Otherwise
            // it stays an ordinary entity.
            if (name != null && name.endsWith("_H") && !e.isHistory()) {
                String originalName = name.substring(0, name.length() - 2);
                Entity originalEntity = getEntity(originalName);
                if (originalEntity != null) {
                    e.setHistory(true);
                    e.setOriginalEntity(originalEntity.getName());
                }

            }
        }
    }

    /**
     * Attaches each relationship to the entity it points at, so that entity can navigate back.
     * Many-to-many relations come from relationship entities. Ordinary relationships are processed
     * only by the entity that owns them, so a relationship copied onto a foreign entity is not
     * re-attached from there.
     */
    void processRelationShips(Entity e) {
        if (e instanceof RelationShipEntity) {
            RelationShipEntity rsEntity = (RelationShipEntity) e;

            ManyToManyRelationShip[] mRelationShip = rsEntity.getManyToManyRelations();
            for (int i = 0; i < mRelationShip.length; i++) {
                ManyToManyRelationShip manyRelationShip = mRelationShip[i];
                String fent = manyRelationShip.getForeignEntity();
                Entity fEntity = entityMap.get(fent);
                Entity childEntity = entityMap.get(manyRelationShip.getEntityName());
                // Defaults are taken from the entity named by the relation, looked up by name.
                // That lookup may find nothing.
                manyRelationShip.setDefaults(childEntity);

                // A missing foreign entity does not stop loading. The relation is reported on
                // standard error and left unattached.
                if (fEntity != null) {
                    fEntity.addRelationShip(manyRelationShip);
                } else {
                    System.err.println("---->>Could not find entity " + fent + " while processing relationship "
                            + manyRelationShip.getName());
                    System.err.println("---->>" + manyRelationShip);
                }
            }
        }

        // Only relationships whose entity name equals this entity's name are handled, which leaves
        // out those added from the other side.
        boolean parentFound = false;
        Iterator j = e.relationShipIterator();
        while (j.hasNext()) {
            RelationShip rs = (RelationShip) j.next();

            // only relationships owned by this entity
            if (YFCCommon.equals(rs.getEntityName(), e.getName())) {
                // handle hangoffs

                if (rs.isHangOff() || rs.isExtnFlagSet()) {
                    // For hang-off or extension relationships, the parent table is resolved to its
                    // main (non-subclass) entity, and the two objects record each other for
                    // custom-entity handling.
                    Entity fe = getMainEntityByTableName(rs.getParentTableName());
                    if (fe != null) {
                        e.setAttrForCustomEntity(fe, rs);
                        rs.setAttrForCustomEntity(e, fe);
                    }
                }
                // The relationship object itself, not a copy, is added to the foreign entity.
                // Parent relationships are also registered as child relationships there.
                String fentity = rs.getForeignEntity();
                Entity fe = entityMap.get(fentity);
                if (fe != null) {
                    fe.addRelationShip(rs);
                    if (rs.getIsParent()) {
                        fe.addChildRelationShip(rs);
                        parentFound = true;
                    }

                } else {
                    if (!rs.isVirtual()) {
                    }
                }

            }
        }
    }

    /** Parsing of Custom files **/

    void parseCustomXML(InputStream in) throws IOException, SAXException {
        YFCDocument customDoc = YFCDocument.parse(in);
        parseCustomXML(customDoc);
    }

    /**
     * Each child of the root names a table through Name. Tables with no main entity are skipped
     * without error, and every child of a matched table becomes a custom method on that entity.
     * postProcess runs at the end.
     */
    void parseCustomXML(YFCDocument customDoc) throws IOException, SAXException {
        YFCElement tables = customDoc.getDocumentElement();
        Iterator i = tables.getChildren();
        while (i.hasNext()) {
            YFCElement entityElement = (YFCElement) i.next();
            String tableName = getAttribute(entityElement, "Name");

            Entity en = getMainEntityByTableName(tableName);
            if (en == null) {
                continue;
            }

            Iterator j = entityElement.getChildren();
            while (j.hasNext()) {
                YFCElement method = (YFCElement) j.next();
                CustomMethod cm = new CustomMethod(en, method);
                en.addCustomMethod(cm);
            }
        }
        postProcess();
    }

    /** Parsing of Dropped files **/

    void parseDroppedXML(InputStream in) throws IOException, SAXException {
        YFCDocument droppedDoc = YFCDocument.parse(in);
        parseDroppedXML(droppedDoc);
    }

    /**
     * Unlike processXML, a missing Entities element here raises a YFCException rather than
     * IllegalStateException.
     */
    private YFCElement getDroppedElement(YFCDocument droppedDoc) throws IOException, SAXException {
        YFCElement tables = droppedDoc.getDocumentElement();
        YFCElement e = tables.getChildElement("Entities");
        if (e == null) {
            throw new YFCException("No entities in dropped entity XML");
        }
        return e;
    }

    /**
     * Adds attributes from the dropped-entity XML to entities found by Name. Unknown entities are
     * skipped, and postProcess is not called.
     */
    void parseDroppedXML(YFCDocument droppedDoc) throws IOException, SAXException {
        YFCElement e = getDroppedElement(droppedDoc);
        Iterator i = e.getChildren();
        while (i.hasNext()) {
            YFCElement entityElement = (YFCElement) i.next();
            Entity curEntity = getEntity(getAttribute(entityElement, "Name"));
            if (curEntity == null)
                continue;

            YFCElement at = entityElement.getChildElement("Attributes");
            // New column flag IDs carry on from the current attribute count. For an entity with 12
            // attributes, the first dropped attribute gets 12 and the next 13.
            int counter = curEntity.getAttributeCount();
            boolean generateDBClassFor = true;
            // DB class generation for the added attributes is turned off only when the entity's
            // GenerateDBClass value counts as false.
            if (Utils.isFalse(curEntity.getGenerateDBClass())) {
                generateDBClassFor = false;
            }
            Iterator j = at.getChildren();
            while (j.hasNext()) {
                YFCElement eAttribute = (YFCElement) j.next();
                Attribute attr = new Attribute(this, eAttribute, generateDBClassFor);
                // A name that matches an existing attribute aborts the whole pass, leaving any
                // attributes added before it in place.
                if (attrExists(attr, curEntity)) {
                    throw new YFCException("Attribute already exists in the entity");
                }
                // set columnFlagId to counter.
                attr.setFlagId(counter++);
                curEntity.addAttribute(attr);
            }

        }
    }

    /**
     * Linear comparison by attribute name, using YFCCommon.equals.
     */
    boolean attrExists(Attribute attr, Entity enty) {
        Iterator i = enty.attributeIterator();
        while (i.hasNext()) {
            Attribute curAtr = (Attribute) i.next();
            if (YFCCommon.equals(curAtr.getName(), attr.getName()))
                return true;
        }
        return false;
    }

    private void parseExtendedXmlFile(InputStream in) throws IOException, SAXException {
        YFCDocument exDoc = YFCDocument.parse(in);
        parseExtendedXmlFile(exDoc);
    }

    /**
     * Applies overrides from extended entity XML to existing entities. They are matched by Name,
     * or by TableName as written and then upper-cased. Entities that are unmatched or are
     * hang-offs are skipped silently. Each optional setting changes the entity only when present,
     * and postProcess runs once at the end.
     */
    void parseExtendedXmlFile(YFCDocument exDoc) throws IOException, SAXException {
        YFCElement tables = exDoc.getDocumentElement();
        YFCElement e = tables.getChildElement("Entities");
        if (e == null) {
            throw new IllegalStateException("No Entities Node in Extended EntityXML");
        }
        Iterator i = e.getChildren();
        while (i.hasNext()) {
            YFCElement entityElement = (YFCElement) i.next();
            Entity currentEntity = null;
            String entityName = getAttribute(entityElement, "Name");
            if (!YFCObject.isVoid(entityName)) {
                currentEntity = getEntity(entityName);
            } else {
                String tableName = getAttribute(entityElement, "TableName");
                if (tableName != null)
                    currentEntity = getMainEntityByTableName(tableName);
                if (currentEntity == null) {
                    if (!YFCCommon.isVoid(tableName))
                        tableName = tableName.toUpperCase();
                    currentEntity = getMainEntityByTableName(tableName);
                }
            }
            // After this check, every entity left is not a hang-off.
            if (currentEntity == null || currentEntity.isHangOff()) {
                continue;
            }

            if (!currentEntity.isHangOff()) {
                currentEntity.setExtended(true);
            }
            YFCElement at = entityElement.getChildElement("Attributes");
            if (at != null) {
                extendColumns(currentEntity, at);
            }
            // AuditRequired and KeyType are applied only when they have a non-void value. The
            // flags checked with hasAttribute are applied even when present with an empty value.
            if (!YFCCommon.isVoid(entityElement.getAttribute("AuditRequired"))) {
                currentEntity.setAuditRequired(entityElement.getBooleanAttribute("AuditRequired"));
            }

            if (!YFCCommon.isVoid(entityElement.getAttribute("KeyType"))) {
                currentEntity.setKeyType(entityElement.getAttribute("KeyType"));
            }
            if (entityElement.hasAttribute("TrackUniqueKeys")) {
                currentEntity.setTrackUniqueKeys(entityElement.getBooleanAttribute("TrackUniqueKeys"));
            }
            if (entityElement.hasAttribute("GenerateIndexedListMethods")) {
                currentEntity.setGenerateIndexedListMethods(entityElement.getBooleanAttribute("GenerateIndexedListMethods"));
            }

            if(entityElement.hasAttribute("GenerateDistinctWithWhereMethod")) {
            	// The GenerateDistinctWithWhereMethod value is passed to
            	// setGenerateDistinctWithWhereMethod.
            	currentEntity.setGenerateDistinctWithWhereMethod(entityElement.getBooleanAttribute("GenerateDistinctWithWhereMethod"));
            }

            if (entityElement.hasAttribute("UseNewResultSetMethod")) {
                currentEntity.setUseNewResultSetMethod(entityElement.getBooleanAttribute("UseNewResultSetMethod"));
            }
            // override TableType definitions
            currentEntity.overrideTableType(entityElement);

            currentEntity.readAuditReference(entityElement);
            currentEntity.readQueryGroups(entityElement);
            currentEntity.readIndices(entityElement);
            // The element is deep-copied with importNode, so the index names can be changed for
            // the "_H" entity without altering the element the main entity just read. The
            // companion is expected to exist already under name + "_H".
            if (currentEntity.isHasHistory() && (Entity.forSchemaGeneration || onlineMode)) {
                YFCElement historyElement = entityElement.getOwnerDocument().importNode(entityElement,
                        true);
                Entity historyEntity = entityMap.get(currentEntity.getName() + "_H");
                historyEntity.modifyIndicesElement(historyElement);
                historyEntity.readIndices(historyElement);
            }

            // Relationships read here are attached to foreign entities by the postProcess call at
            // the end of this pass.
            currentEntity.readRelationShips(entityElement);
            currentEntity.readTextIndices(entityElement);

            currentEntity.readDataSecurityExtensions(entityElement);

        }
        postProcess();
    }

    private void parseDefaultExtendedXmlFile(InputStream in) throws IOException, SAXException {
        YFCDocument exDoc = YFCDocument.parse(in);
        parseDefaultExtendedXmlFile(exDoc);
    }

    /**
     * Reads only default-extension attribute definitions. Unlike the extended pass, an entity that
     * cannot be found throws a YFCException naming the Name or TableName it looked for.
     * postProcess is not called.
     */
    void parseDefaultExtendedXmlFile(YFCDocument exDoc) throws IOException, SAXException {
        YFCElement tables = exDoc.getDocumentElement();
        YFCElement e = tables.getChildElement("Entities");
        if (e == null) {
            throw new IllegalStateException("No Entities Node in Extended EntityXML");
        }
        Iterator i = e.getChildren();
        while (i.hasNext()) {
            YFCElement entityElement = (YFCElement) i.next();
            Entity currentEntity = null;
            String entityName = getAttribute(entityElement, "Name");
            String tableName = null;
            if (!YFCObject.isVoid(entityName)) {
                currentEntity = getEntity(entityName);
            } else {
                tableName = getAttribute(entityElement, "TableName");
                if (tableName != null)
                    currentEntity = getMainEntityByTableName(tableName);
                if (currentEntity == null) {
                    // Reached only when Name is void, so the upper-cased table name is tried as a
                    // second lookup, as in processXML.
                    tableName = tableName.toUpperCase();
                    currentEntity = getMainEntityByTableName(tableName);
                }
            }

            if (currentEntity == null) {
                YFCException yex = new YFCException("No entity exist for Name :" + entityName + " or TableName "
                        + tableName);
                throw yex;

            }
            YFCElement at = entityElement.getChildElement("Attributes");
            if (at != null) {
                extendVirtualDefaultAttributesColumns(currentEntity, at);
            }

        }
    }

    /**
     * Method used to extend (add) columns (from Extended XML) to the entities
     *
     * @param currentEntity
     * @param at
     */
    private void extendColumns(Entity currentEntity, YFCElement at) {
        currentEntity.processAttributesElement(at, true, true);
        if (currentEntity.isHasHistory() && (Entity.forSchemaGeneration || onlineMode)) {
            Entity aEntity = entityMap.get(currentEntity.getName() + "_H");
            aEntity.processAttributesElement(at, true, true);
        }
    }

    /**
     * Method used to extend (add) columns (from Extended XML) to the entities
     *
     * @param currentEntity
     * @param at
     */
    private void extendVirtualDefaultAttributesColumns(Entity currentEntity, YFCElement at) {
        // History companions get the same default attributes during schema generation or online
        // mode, looked up as name + "_H".
        currentEntity.processVirtualDefaultAttributesElement(at, true, true);
        if (currentEntity.isHasHistory() && (Entity.forSchemaGeneration || onlineMode)) {
            Entity aEntity = entityMap.get(currentEntity.getName() + "_H");
            aEntity.processVirtualDefaultAttributesElement(at, true, true);
        }
    }

    /**
     * Exact, case-sensitive lookup by entity name. Returns null when absent.
     */
    public Entity getEntity(String entityName) {
        return entityMap.get(entityName);
    }

    /**
     * The interface view of getEntity. It returns null for unknown names, since casting null is
     * allowed.
     */
    @Override
    public IEntity getIEntity(String entityName) {
        return (IEntity) entityMap.get(entityName);
    }

    /**
     * This method should be called once the entities have been populated in
     * TableNameMap for entity lookups using table names.
     */
    void populateTableNameMap() {
        // Fills the table-name index used by getEntityFromTableName. The history table of an
        // entity is mapped to the main entity, not to the history one: if ORDER has history,
        // looking up ORDER's history table returns ORDER. When two entities share a table name,
        // the one visited later in hash order wins.
        Iterator i = entityMap.values().iterator();
        while (i.hasNext()) {
            Entity e = (Entity) i.next();
            String tableName = e.getTableName();
            tableNameMap.put(tableName, e);
            if (e.isHasHistory()) {
                Entity eH = e.getHistoryEntity(false);
                tableNameMap.put(eH.getTableName(), e);
            }
        }
    }

    /**
     * Lets every entity, history ones included, complete its own setup once loading is done.
     */
    void finishLoading() {
        for (Entity e : entityMap.values()) {
            e.finishLoading();
        }
    }

    /**
     * Exact, case-sensitive lookup. It finds nothing until populateTableNameMap has run and
     * ignores the case-insensitive setting.
     */
    public Entity getEntityFromTableName(String tableName) {
        return tableNameMap.get(tableName);
    }

    /**
     * Scans all entities, skipping subclasses, and returns the first exact table-name match. When
     * ignore-case is on, it also returns the first case-insensitive match. Both are checked per
     * entity, so a case-insensitive hit can be returned before an exact one on an entity visited
     * later. A void table name gives null.
     */
    public Entity getMainEntityByTableName(String tableName) {
        if (YFCObject.isVoid(tableName)) {
            if (YFCLogManager.verboseEnabled) {
                cat.debug("Called getMainEntityByTableName with void tableName");
            }
            return null;
        }
        java.util.Iterator i = entityMap.values().iterator();
        while (i.hasNext()) {
            Entity e = (Entity) i.next();
            if (e.isSubclass()) {
                continue;
            }
            if (tableName.equals(e.getTableName())) {
                return e;
            }
            if (_ignoreTableCase) {
                if (tableName.equalsIgnoreCase(e.getTableName())) {
                    return e;
                }
            }

        }
        return null;
    }

    /**
     * Linear scan over all entities, history ones included, unlike the duplicate-check map. The
     * first match in hash order wins.
     */
    public Entity getEntityByXMLName(String xmlName) {
        Iterator i = entityMap.values().iterator();
        while (i.hasNext()) {
            Entity e = (Entity) i.next();
            if (xmlName.equals(e.getXMLName())) {
                return e;
            }
        }
        return null;
    }

    public String getEntitySuperClass() {
        return entitySuperClass;
    }

    public void setEntitySuperClass(String entitySuperClass) {
        this.entitySuperClass = entitySuperClass;
    }

    public String getHomeSuperClass() {
        return homeSuperClass;
    }

    public void setHomeSuperClass(String homeSuperClass) {
        this.homeSuperClass = homeSuperClass;
    }

    /**
     * visit calls start first, then for each entity startEntity, each attribute, each
     * relationship, the primary key, each index and endEntity, and finally end. init is never
     * called by visit, so callers must invoke it themselves.
     */
    public interface Visitor {
        public void start();

        /** Call this before visiting **/
        public void init(Map params);

        /** Return false to not visit **/
        public boolean startEntity(Entity entity);

        public void visitAttribute(Attribute a);

        public void visitRelationShip(RelationShip rs);

        public void visitPrimaryKey(String[] pk);

        public void visitIndex(Index Index);

        public void endEntity(Entity entity);

        public void end();

    }

    /**
     * Wraps the live key set of entityMap, so entities added while iterating can break the
     * iteration.
     */
    public YFCIterable<String> getEntityNames() {
        return new YFCIterableIterator(entityMap.keySet());
    }

    /**
     * Entities are visited in the unspecified key order of entityMap.
     */
    public void visit(Visitor visitor) {
        visitor.start();
        Iterator i = getEntityNames();
        while (i.hasNext()) {
            String entityName = (String) i.next();
            Entity e = getEntity(entityName);
            visitEntity(e, visitor);
        }
        visitor.end();
    }

    /**
     * Returning false from startEntity skips that entity entirely, including endEntity.
     */
    private void visitEntity(Entity e, Visitor v) {
        if (!v.startEntity(e))
            return;
        Iterator i = e.attributeIterator();
        while (i.hasNext()) {
            Attribute a = (Attribute) i.next();
            v.visitAttribute(a);
        }
        Iterator i1 = e.relationShipIterator();
        while (i1.hasNext()) {
            RelationShip rs = (RelationShip) i1.next();
            v.visitRelationShip(rs);
        }
        v.visitPrimaryKey(e.getPrimaryKey());
        Iterator i2 = e.getIndices().iterator();
        while (i2.hasNext()) {
            Index index = (Index) i2.next();
            v.visitIndex(index);
        }
        v.endEntity(e);
    }

    /**
     * Returns the data type of the first attribute, in any entity, whose XML name equals the
     * argument. Entities are searched in hash order, so clashing XML names give an arbitrary
     * winner, and no match gives null.
     */
    public String getDataType(String attributeName) {
        Iterator i = getEntityNames();
        while (i.hasNext()) {
            String name = (String) i.next();
            Entity e = getEntity(name);
            Iterator j = e.attributeIterator();
            while (j.hasNext()) {
                Attribute a = (Attribute) j.next();
                String xmlName = a.getXMLName();
                if (xmlName.equals(attributeName)) {
                    return a.getDataType();
                }
            }
        }
        return null;
    }

    /**
     * Sets the static Entity.forSchemaGeneration flag before loading, which turns on history
     * entities. Nothing in this class clears it, so later loads in the same run keep it.
     */
    public static EntityRepository getEntityRepositoryForScriptGen(String dirName) {
        Entity.forSchemaGeneration = true;
        return getEntityRepositoryFor(dirName);
    }

    /**
     * Also sets the static Entity.forDBVerify flag from the argument before loading.
     */
    public static EntityRepository getEntityRepositoryForScriptGen(String dirName, boolean throwErrorInCaseInvalidDataType) {
        Entity.forSchemaGeneration = true;
        Entity.forDBVerify = throwErrorInCaseInvalidDataType;
        return getEntityRepositoryFor(dirName);
    }

    /**
     * Loads from the "/database/entities" resource path with online mode on, so history entities
     * are built.
     */
    public static EntityRepository getEntityRepositoryForOnlineMode() {
        return getEntityRepositoryForRelativePath("/database/entities", true);
    }

    /**
     * The static BC mode is set before loading so that each entity created during the load picks
     * it up.
     */
    public static EntityRepository getEntityRepositoryFor(String dirName, boolean bBCMode) {
        bcMode = bBCMode;
        return getEntityRepositoryFor(dirName);
    }

    private static boolean debug;

    static boolean isBCMode() {
        return bcMode;
    }

    /**
     * Loads every file in a file-system directory through EntityRepositoryLoader. Errors are
     * tagged with the directory, and a null directory gives null.
     */
    public static EntityRepository getEntityRepositoryFor(String dirName) throws YFCException {
        if (dirName == null) {
            return null;
        }

        try {
            EntityRepositoryLoader.EntityFileSet fs = new EntityRepositoryLoader().loadFromDirectory(new File(dirName));
            return EntityRepositoryLoader.getEntityRepository(fs);
        } catch (YFCException e) {
            e.setAttribute("DirectoryBeingParsed", dirName);
            throw e;
        }
    }

    /** beginning of PCA Parsing **/

    private void parsePCAFiles(String f, InputStream in) throws Exception {
        YFCDocument exDoc = YFCDocument.parse(in);
        parsePCAFiles(f, exDoc);
    }

    /**
     * f is used only in the error message. Sequence elements are merged into the sequence list,
     * and every other element is handled as an entity to create or extend. postProcess then links
     * the new relationships.
     */
    void parsePCAFiles(String f, YFCDocument exDoc) throws Exception {
        if (YFCLogManager.verboseEnabled) {
            cat.debug("Processing PCAFiles");
        }
        YFCElement tables = exDoc.getDocumentElement();
        YFCElement e = tables.getChildElement("Entities");
        if (e == null) {
            throw new IllegalStateException("No Entities Node in PCA EntityXML [" + f + "]");
        }
        Iterator i = e.getChildren();
        while (i.hasNext()) {
            YFCElement entityElement = (YFCElement) i.next();
            if ("Sequence".equals(entityElement.getTagName())) {
                handlePCASequence(entityElement);

            } else {
                handlePCAElement(entityElement);
            }

        }
        postProcess();
    }

    /**
     * A sequence name not seen before is added as new, including its table entry. An existing one
     * is extended in place by the element.
     */
    private void handlePCASequence(YFCElement entityElement) {
        Sequence sq = getSequenceBySeqName(entityElement.getAttribute("Name"));
        if (sq == null) {
            sq = new Sequence(entityElement);
            sequences.add(sq);
            handleSequenceTable(entityElement);
        } else {
            sq.handleExtension(entityElement);
        }
    }

    /**
     * Creates a new entity when no match is found by name, table or XML name. Otherwise each
     * setting present in the element is applied to the existing entity.
     */
    private void handlePCAElement(YFCElement entityElement) {

        Entity oEntity = getEntityFromElement(entityElement);
        // Only the presence of a CustomInterface child matters here. handleCustomInterface then
        // reads every such element.
        boolean hasCustomMethods = !YFCCommon.isVoid(entityElement.getChildElement("CustomInterface")) ? true : false;

        if (oEntity == null) // i.e create the new entity
        {

            Entity en = new Entity(this, entityElement);
            en.setBCMode(isBCMode());

            // Custom interfaces are attached before the entity is stored, so a duplicate interface
            // throws before the entity enters the repository.
            handleCustomInterface(hasCustomMethods, entityElement, en);

            entityMap.put(en.getName(), en);

            addToEntityXMLNameMap(en);

            handleHistory(en, entityMap);

            en.readAuditReference(entityElement);
            if (!YFCCommon.isVoid(entityElement.getAttribute("AuditRequired"))) {
                en.setAuditRequired(entityElement.getBooleanAttribute("AuditRequired"));
            }

        } else {

            // The existing-entity branch changes only the settings present in the element.
            if (!YFCCommon.isVoid(entityElement.getAttribute("AuditRequired"))) {
                oEntity.setAuditRequired(entityElement.getBooleanAttribute("AuditRequired"));
            }
            handleCustomInterface(hasCustomMethods, entityElement, oEntity);

            // A true value turns history on. Nothing here turns it off.
            if (entityElement.getBooleanAttribute("HasHistory")) {
                oEntity.setHasHistory(true);
            }
            if (entityElement.hasAttribute("KeyType")) {
                oEntity.setKeyType(entityElement.getAttribute("KeyType"));
            }

            // Runs after HasHistory may have been turned on and before columns and indices are
            // copied. Those steps look up name + "_H", which must exist by then.
            handleHistory(oEntity, entityMap);

            if (entityElement.hasAttribute("TrackUniqueKeys")) {
                oEntity.setTrackUniqueKeys(entityElement.getBooleanAttribute("TrackUniqueKeys"));
            }
            // override TableType definitions from the PCA file
            oEntity.overrideTableType(entityElement);

            if (entityElement.hasAttribute("GenerateObjectApi")) {
                oEntity.setGenerateObjectApi(entityElement.getBooleanAttribute("GenerateObjectApi"));
            }

            if (entityElement.hasAttribute("ConfigurableByOrgOrNode")) {
                oEntity.setOrgNodeConfigured(entityElement.getBooleanAttribute("ConfigurableByOrgOrNode"));
            }

            if (entityElement.hasAttribute("EntityType")) {
                oEntity.setEntityType(entityElement.getAttribute("EntityType"));
            }
            if (entityElement.hasAttribute("GenerateIndexedListMethods")) {
                oEntity.setGenerateIndexedListMethods(entityElement.getBooleanAttribute("GenerateIndexedListMethods"));
            }

            if (entityElement.hasAttribute("GenerateDistinctWithWhereMethod")) {
                // As in the extended-XML pass, this attribute sets the distinct-with-where flag.
                oEntity.setGenerateDistinctWithWhereMethod(entityElement.getBooleanAttribute("GenerateDistinctWithWhereMethod"));
            }

            if (entityElement.hasAttribute("UseNewResultSetMethod")) {
                oEntity.setUseNewResultSetMethod(entityElement.getBooleanAttribute("UseNewResultSetMethod"));
            }
            
            if (entityElement.hasAttribute("LockingEntity")) {
                oEntity.setLockingEntity(entityElement.getAttribute("LockingEntity"));
            }

            YFCElement at = entityElement.getChildElement("Attributes");
            if (at != null) {
                // Added columns are copied to the history companion as well, during schema
                // generation or online mode.
                extendColumnsForPCA(oEntity, at);
            }

            oEntity.readQueryGroups(entityElement);

            YFCElement ind = entityElement.getChildElement("Indices");
            if (ind != null) {
                extendIndexForPCA(oEntity, ind);
            }

            YFCElement rels = entityElement.getChildElement("RelationShips");
            if (rels != null) {
                extendRelationShipsForPCA(oEntity, rels);
            }

            YFCElement tsi = entityElement.getChildElement("TSIndices");
            if (tsi != null) {
                extendTSIndexForPCA(oEntity, tsi);
            }
            oEntity.readColonyMap(entityElement);
            oEntity.readAuditReference(entityElement);
        }

    }

    /**
     * Each child becomes a relationship owned by the entity. postProcess at the end of the PCA
     * pass attaches it to its foreign entity.
     */
    private void extendRelationShipsForPCA(Entity entity, YFCElement rels) {
        Iterator i = rels.getChildren();

        while (i.hasNext()) {
            YFCElement r = (YFCElement) i.next();

            RelationShip rs = new RelationShip(r, entity);
            entity.addRelationShip(rs);
        }

    }

    /**
     * Each index is added to the entity. During schema generation or online mode, a separate Index
     * is built from the same element for the "_H" companion, and its name and DB2 name, when
     * given, are converted with the companion's history naming.
     */
    private void extendIndexForPCA(Entity entity, YFCElement ind) {
        Iterator i = ind.getChildren();
        while (i.hasNext()) {
            YFCElement eIndex = (YFCElement) i.next();

            Index index = new Index(entity, eIndex, true, true);
            entity.getIndices().add(index);

            if (entity.isHasHistory() && (Entity.forSchemaGeneration || onlineMode)) {
                Entity aEntity = entityMap.get(entity.getName() + "_H");
                Index aIndex = new Index(aEntity, eIndex, true, true);
                if (eIndex.hasAttribute("DB2Name")) {
                    aIndex.setDB2Name(aEntity.getHistoryKeyNameDB2(eIndex.getAttribute("DB2Name")));
                }
                aIndex.setName(aEntity.getHistoryIndexName(aIndex.getName()));
                aEntity.getIndices().add(aIndex);
            }
        }

    }

    /**
     * method to handle text search index
     * 
     * @param entity
     * @param tsi
     */
    private void extendTSIndexForPCA(Entity entity, YFCElement tsi) {
        // Text search indices are added only to the entity itself and are not copied to a history
        // companion.
        Iterator i = tsi.getChildren();
        while (i.hasNext()) {
            YFCElement eIndex = (YFCElement) i.next();

            TSIndex tindex = new TSIndex(entity, eIndex, true, true);
            entity.getTextIndices().add(tindex);

        }
    }

    /**
     * Method used to extend (add) columns (from PCA XML) to the entities
     *
     * @param entity
     * @param at
     */
    private void extendColumnsForPCA(Entity entity, YFCElement at) {
        // Same as extendColumns, but with false as the third argument to processAttributesElement.
        entity.processAttributesElement(at, true, false);
        if (entity.isHasHistory() && (Entity.forSchemaGeneration || onlineMode)) {
            Entity aEntity = entityMap.get(entity.getName() + "_H");
            aEntity.processAttributesElement(at, true, false);

        }
    }

    /**
     * Tries Name, then TableName (main entities only), then XMLName, skipping values that are null
     * or only whitespace, and returns the first hit. Elements whose node name is not "Entity"
     * always give null.
     */
    private Entity getEntityFromElement(YFCElement e) {

        if (e == null) {
            return null;
        }

        if (!e.getNodeName().equals("Entity")) {
            return null;
        }

        String eName = e.getAttribute("Name");
        String tableName = e.getAttribute("TableName");
        String xmlName = e.getAttribute("XMLName");
        Entity ent = null;

        if (eName != null && eName.trim().length() != 0) {
            ent = getEntity(eName);
            if (ent != null) {
                return ent;
            }
        }

        if (tableName != null && tableName.trim().length() != 0) {
            ent = getMainEntityByTableName(tableName);
            if (ent != null) {
                return ent;
            }

        }

        if (xmlName != null && xmlName.trim().length() != 0) {
            ent = getEntityByXMLName(xmlName);
            if (ent != null) {
                return ent;
            }

        }

        return null;
    }

    private void parseUpgradeFile(FileInputStream stream) throws SAXException, IOException {
        YFCDocument aDoc = YFCDocument.parse(stream);

        parseUpgradeFile(aDoc);
    }

    /**
     * Updates entities listed by Name with the column size and type found by the upgrade
     * comparison. Unknown names are skipped.
     */
    void parseUpgradeFile(YFCDocument aDoc) throws SAXException, IOException {
        YFCElement root = aDoc.getDocumentElement();
        YFCElement entElm = root.getChildElement("Entities");
        Iterator i = entElm.getChildren();
        while (i.hasNext()) {
            YFCElement mismatch = (YFCElement) i.next();
            String entityName = mismatch.getAttribute("Name");
            Entity oEntity = getEntity(entityName);
            if (oEntity != null) {
                updateEntityDueToUpgrade(oEntity, mismatch);
            }
        }

    }

    /**
     * Non-Attribute children are skipped. Columns are matched by ColName, and for each match
     * FoundSize and FoundType replace the current size and type. Unmatched columns are ignored.
     */
    private void updateEntityDueToUpgrade(Entity entity, YFCElement mismatch) {
        YFCElement attrs = mismatch.getChildElement("Attributes");
        Iterator i = attrs.getChildren();
        while (i.hasNext()) {
            YFCElement attr = (YFCElement) i.next();
            if (!"Attribute".equals(attr.getNodeName()))
                continue;
            String colName = attr.getAttribute("ColName");
            Attribute oAttr = entity.getAttributeByColumnName(colName);
            if (oAttr != null) {
                oAttr.setSize(attr.getIntAttribute("FoundSize"));
                oAttr.setType(attr.getAttribute("FoundType"));
            }

        }

    }

    /**
     * Iterates over a copy of entityMap because handleHistory puts new "_H" entries into
     * entityMap. Adding keys while iterating the live map would risk a
     * ConcurrentModificationException. Only hang-off entities are considered.
     */
    void handleHistoryForCustomEntity() {
        Map customMap = new HashMap(entityMap);

        Iterator i = customMap.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            Entity e = (Entity) customMap.get(name);
            if (e.isHangOff()) {
                handleHistory(e, entityMap);
            }
        }

    }

    /**
     * Checks are ordered, so a specific suffix wins over plain ".XML". For example,
     * "order_dropped.xml" gives "DroppedFile" and "order.xml" gives "XMLFile". Names not ending in
     * ".XML" give null.
     */
    private static String getFileType(File f) {
        String fileName = f.getName().toUpperCase();

        if (fileName.endsWith("_CUSTOM.XML")) {
            return "CustomXMLFile";
        } else if (fileName.endsWith("_DROPPED.XML")) {
            return "DroppedFile";
        } else if (fileName.endsWith("UPGRADE_DIFF.XML")) {
            return "UpgradeDiff";
        } else if (fileName.endsWith("_ADDITIONS.XML") || fileName.endsWith("_ADDED.XML")) {
            return "AdditionsFile";
        } else if (fileName.toUpperCase().endsWith("_ATTRIBUTE_DEFAULT_EXTN.XML")) {
            return "DefaultExtn";
        } else if (fileName.endsWith(".XML")) {
            return "XMLFile";
        }

        return null;
    }

    /**
     * Turns void attribute values into null, so callers test only for null.
     */
    private String getAttribute(YFCElement element, String name) {
        String retVal = element.getAttribute(name);
        return YFCCommon.isVoid(retVal) ? null : retVal;
    }

    public Iterator<Procedure> procedureIterator() {
        return procedures.iterator();
    }

    /**
     * Returns the live iterator of the sequence list, in the order read.
     */
    @SuppressWarnings("unchecked")
    public Iterator<Sequence> sequenceIterator() {
        return sequences.iterator();
    }

    public Iterator<String> sequenceTableIterator() {
        return sequenceTables.iterator();
    }

    /**
     * Brings in entities and columns that exist only in other. Missing entities are added with
     * their relationships cleared, which also clears them on other's entity object. Existing
     * entities gain only attributes they lack by name. The same Entity and Attribute objects are
     * shared with other, not copied, and history entities are skipped.
     */
    public void importDeprecated(EntityRepository other) {
        Iterator i = other.entityMap.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            Entity otherE = other.getEntity(name);
            if (otherE.isHistory()) {
                continue;
            }
            Entity e = getEntity(name);
            if (e == null) {
                otherE.clearRelationShips();
                System.out.println("------> Adding deprecated table " + otherE.getTableName());
                entityMap.put(otherE.getName(), otherE);
                continue;
            }

            Iterator k = otherE.attributeIterator();

            while (k.hasNext()) {
                Attribute otherA = (Attribute) k.next();
                Attribute a = e.getAttribute(otherA.getName());
                if (a == null) {
                    System.out.println("------> Adding deprecated column " + otherA.getColumnName() + " to table "
                            + otherE.getTableName());
                    e.addAttribute(otherA);
                }

            }
        }
    }

    /**
     * Linear scan by exact name. A null name gives null.
     */
    public Procedure getProcedureByProcName(String name) {
        if (name == null)
            return null;
        Iterator i = procedureIterator();
        while (i.hasNext()) {
            Procedure oProc = (Procedure) i.next();
            if (name.equals(oProc.getName())) {
                return oProc;
            }

        }
        return null;
    }

    /**
     * Linear scan by exact name. A null name gives null.
     */
    public Sequence getSequenceBySeqName(String name) {
        if (name == null)
            return null;
        Iterator i = this.sequenceIterator();
        while (i.hasNext()) {
            Sequence oSeq = (Sequence) i.next();
            if (name.equals(oSeq.getName())) {
                return oSeq;
            }
        }
        return null;
    }

    /**
     * The && operators stop calling the per-entity checks once any result is false. The colony map
     * check uses &=, so it always runs and reports all its duplicates.
     */
    public boolean validateRepository() {
        boolean isValid = true;

        Iterator i = entityMap.values().iterator();
        while (i.hasNext()) {
            Entity e = (Entity) i.next();
            isValid = isValid && validateEntity(e); 
            isValid = isValid && validateRelationShips(e);
        }

        isValid &= validateColonyMap();

        return isValid;

    }

    /**
     * Only prints a notice when an entity has no type. The result is true regardless.
     */
    private boolean validateEntity(Entity e) {
        if (YFCCommon.isVoid(e.getEntityType())) {
            System.out.println("No entity type defined for " + e.getTableName());
        }

        return true;
    }

    private boolean validateRelationShips(Entity e) {
        boolean isValid = true;
        Iterator j = e.relationShipIterator();
        while (j.hasNext()) {
            RelationShip rs = (RelationShip) j.next();
            isValid = isValid && validateRelationShip(rs);

        }

        return isValid;
    }

    private boolean validateRelationShip(RelationShip rs) {
        return true;
    }

    /**
     * Each colony map type may belong to only one entity. When a second entity uses the same
     * MapType, both names are printed and the result becomes false. Checking continues so every
     * duplicate is reported, and entities without a colony map are ignored.
     */
    private boolean validateColonyMap() {
        boolean isValid = true;
        Map<String, String> colonyMapType = new HashMap<String, String>();
        for (Entity e : entityMap.values()) {
            if (e.getColonyMap() != null) {
                String mapType = e.getColonyMap().getMapType();
                String existingEntity = colonyMapType.get(mapType);

                if (existingEntity == null) {
                    colonyMapType.put(mapType, e.getName());
                    continue;
                }
                isValid = false;
                System.out.println("Duplicate Colony MapType of " + mapType + " in " + existingEntity + " and "
                        + e.getName());
            }
        }

        return isValid;

    }

    /**
     * Adds every CustomInterface element found under the entity element to the entity's interface
     * map. A name already in the map, even one added by an earlier pass, throws with the table
     * name, leaving earlier interfaces from this element in the map.
     */
    private void handleCustomInterface(boolean hasCustomMethods, YFCElement entityElement, Entity en) {
        if (hasCustomMethods) {
            en.setHasCustomMethods(true);
            YFCNodeList customInterfaceList = entityElement.getElementsByTagName("CustomInterface");
            for (int i = 0; i < customInterfaceList.getLength(); i++) {
                YFCElement customElement = (YFCElement) customInterfaceList.item(i);
                CustomInterface customInterface = new CustomInterface(customElement, en);
                HashMap customInterfaceMap = en.getCustomInterfaceMap();
                String customInterfaceName = customInterface.getCustomInterfaceName();
                if (customInterfaceMap.containsKey(customInterfaceName)) {
                    YFCException ex = new YFCException(" The Interface " + customInterfaceName
                            + " has already been defined ");
                    ex.setAttribute("Entity", en.getTableName());
                    throw ex;
                } else {
                    customInterfaceMap.put(customInterfaceName, customInterface);
                }
            }
        }

    }

    /**
     * Reads the DataSecurity child of each entity's source element and registers each
     * ExtensionPoint by table name, Type and Class. Registration errors with code YCP0432 or
     * YCP0431 stop the process. Any other YFCException is logged, and registration continues.
     */
    public void initializeDataSecurity() {
        Iterator i = entityMap.values().iterator();

        while (i.hasNext()) {
            Entity entity = (Entity) i.next();
            YFCElement dsElement = entity.entityElement.getChildElement("DataSecurity");
            if (dsElement != null) {
                YFCNodeList<YFCElement> nl = dsElement.getElementsByTagName("ExtensionPoint");
                Iterator<YFCElement> iter = nl.iterator();
                while (iter.hasNext()) {
                    YFCElement elm = iter.next();
                    String extPtType = elm.getAttribute("Type");
                    String extPtClassName = elm.getAttribute("Class");
                    try {
                        YFCDSExtensionPointRegistry.getInstance().registerExtension(entity.getTableName(), extPtType,
                                extPtClassName);
                    } catch (YFCException e) {
                        if (e.getLastErrorCode().equals("YCP0432") || e.getLastErrorCode().equals("YCP0431")) {
                            throw e;
                        }
                        cat.error(e);
                    }
                }
            }
        }
    }

    /**
     * Builds a new TableTypeRepository over this repository on every call.
     */
    public TableTypeRepository getTableTypes() {
        return new TableTypeRepository(this);
    }

    /**
     * Collects each distinct table type, entities first and then sequences, in the order first
     * seen. List.contains keeps duplicates out.
     */
    public List<String> getAllSupportedTableTypes() {
        List<String> tableTypes = new ArrayList<String>();
        Iterator<Entity> entityIter = entityMap.values().iterator();
        while (entityIter.hasNext()) {
            Entity entity = entityIter.next();
            String[] supportedTableTypes = entity.getSupportedTableTypes();
            for (int i = 0; i < supportedTableTypes.length; i++) {
                String supportedTableType = supportedTableTypes[i];
                if (!tableTypes.contains(supportedTableType)) {
                    tableTypes.add(supportedTableType);
                }
            }
        }
        Iterator<Sequence> seqIter = sequenceIterator();
        while (seqIter.hasNext()) {
            Sequence seq = seqIter.next();
            for (String sequenceTableType : seq.getSupportedTableTypes()) {
                if (!tableTypes.contains(sequenceTableType)) {
                    tableTypes.add(sequenceTableType);
                }
            }
        }
        return tableTypes;
    }

    /**
     * True when the flag is set or a sequence is named exactly SEQ_YFS_TABLE_KEY.
     */
    private boolean getHasTableKey() {
        if (_hasTableKey) {
            return true;
        }
        Iterator<Sequence> seqIter = sequenceIterator();
        while (seqIter.hasNext()) {
            Sequence nextSequence = seqIter.next();
            String seqName = nextSequence.getName();
            if (seqName.equals("SEQ_YFS_TABLE_KEY")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a new repository that holds only the objects matching the requested table types.
     * Entities and sequences are shared, not copied. An entity is kept when any of its types is
     * requested. An entity with no type throws unless "" is requested; in that case a warning is
     * printed and the entity is still not kept. The table-name and XML-name maps of the new
     * repository are left empty.
     */
    public EntityRepository getEntityRepositoryForTableTypes(List<String> newReposTableTypes) throws YFCException {
        EntityRepository er = new EntityRepository(false);
        er._hasTableKey = getHasTableKey();
        // entities
        Iterator<Entity> entityIter = entityMap.values().iterator();
        while (entityIter.hasNext()) {
            Entity entity = entityIter.next();
            String[] supportedTableTypes = entity.getSupportedTableTypes();
            boolean retainEntity = false;
            if (supportedTableTypes.length != 0) {
                for (int j = 0; j < supportedTableTypes.length; j++) {
                    String nextSupportedTableType = supportedTableTypes[j];
                    if (newReposTableTypes.contains(nextSupportedTableType)) {
                        retainEntity = true;
                        break;
                    }
                }
            } else { // the entity has no table type defined
                if (!newReposTableTypes.contains("")) {
                    throw new YFCException(G11N.getString("resources/afc", "The table type for {1}  must be defined for mulit-schema installations.", new String[] { entity.getTableName() }));
                } else {
                    G11N.printString("resources/afc", "WARNING:  Table {1} has empty table type.", new String[] { entity.getTableName() });
                }
            }

            if (retainEntity) {
                er.entityMap.put(entity.getName(), entity);
            }
        }
        // sequences
        Iterator<Sequence> seqIter = sequenceIterator();
        while (seqIter.hasNext()) {
            Sequence seq = seqIter.next();
            String[] tableTypes = seq.getSupportedTableTypes();
            boolean retainSeq = false;
            // A sequence with types is kept when one is requested. A sequence with no types is
            // kept only when "METADATA" is requested.
            if (tableTypes.length != 0 || !newReposTableTypes.contains("METADATA")) {
                for (String tableType : tableTypes) {
                    if (newReposTableTypes.contains(tableType)) {
                        retainSeq = true;
                        break;
                    }
                }
            } else { // sequences with no table type go with the metadata repository
                retainSeq = true;
            }
            if (retainSeq) {
                er.sequences.add(seq);
            }
        }
        // procedures
        Iterator<Procedure> procIter = procedureIterator();
        while (procIter.hasNext()) {
            Procedure proc = procIter.next();
            // all procedures are retained
            er.procedures.add(proc);
        }
        // Sequence tables are filtered by matching their sequence again. For example,
        // "YFS_ORDER_NO" is matched against the sequence "ORDER_NO". A sequence with no types is
        // kept here when "" is requested, not "METADATA".
        Iterator<String> seqTableIter = sequenceTableIterator();
        while (seqTableIter.hasNext()) {
            String seqTableName = seqTableIter.next();
            // strip the "YFS_" prefix added in handleSequenceTable
            String seqActualName = seqTableName.substring("YFS_".length());
            seqIter = sequences.iterator();
            while (seqIter.hasNext()) {
                Sequence sequence = seqIter.next();
                if (sequence.getName().equals(seqActualName)) {
                    // determine whether to retain
                    boolean retainSeq = false;
                    String[] tableTypes = sequence.getSupportedTableTypes();
                    if (tableTypes.length != 0 || !newReposTableTypes.contains("")) {
                        for (String tableType : tableTypes) {
                            if (newReposTableTypes.contains(tableType)) {
                                retainSeq = true;
                                break;
                            }
                        }
                    } else { // sequences with no table type are retained
                        retainSeq = true;
                    }
                    if (retainSeq) {
                        er.addSequenceTable(seqTableName);
                    }
                }
            }

        }
        return er;
    }
    
    /**
     * Returns the top level entity by looking at the "LockingEntity" attribute on the entity.
     * @param lockedEntity    The entity to find the top level entity 
     * @return
     */
    private Entity getTopLevelLockingEntity(Entity lockedEntity) {
        // Follows LockingEntity names upward until an entity names none, and returns that entity.
        // If a name in the chain has no entity, the next step throws a NullPointerException, which
        // is caught here; a warning is printed and null is returned.
        try {
            String lockingEntityName = lockedEntity.getLockingEntity();
            if (lockingEntityName == null) { // Entity itself is top level if no inheritance
                return lockedEntity;
            } else {  // Recursively go up the inheritance chain
                Entity lockingEntity = getEntity(lockingEntityName);
                return getTopLevelLockingEntity(lockingEntity);
            }
        } catch (Exception e) {
            System.out.println("WARNING:  Unnable to get top level locking entity.  Returning null.");
            return null;
        }
    }
    
    /**
     * Returns the table of the top of the locking chain. For example, if A locks on B and B names
     * no locking entity, the result is B's table name.
     */
    public String getLockingEntityTablename(String lockingEnityName) {
        Entity lockedEntity = getEntity(lockingEnityName);
        return getTopLevelLockingEntity(lockedEntity).getTableName();
    }
}
