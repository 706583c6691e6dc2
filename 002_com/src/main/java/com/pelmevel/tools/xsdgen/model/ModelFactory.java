/*
 * Builds an in-memory schema model from an annotated XML sample: a RootModel holding a tree of
 * EntityModel nodes, each with AttributeModel entries, matched against an EntityRepository. The
 * constructor first indexes repository entities by XML name and keeps names shared by several
 * entities apart so they are never guessed. getModel reads the document-wide settings and then
 * calls getEntityModel, which recurses through the elements. For each element it resolves an
 * entity, builds attribute models from the element's attributes and its yfc:doc block, adds
 * query-type companion attributes, and records the element's own settings. Warnings and lookup
 * failures go to the registered ModelErrorListeners, and fact names are filled in only when a
 * resolver was set before getModel runs.
 */
package com.pelmevel.tools.xsdgen.model;

import org.w3c.dom.Node;
import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.ColonyMap;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.G11NJavadocBundleUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.w3c.dom.CharacterData;

public class ModelFactory {

    /**
     * Suffix added to an attribute name to form its query-type companion, e.g. "OrderNo" gives
     * "OrderNoQryType"; isSpecialAttribute also drops any element attribute whose name ends with
     * this text.
     */
    public static final String QRY_TYPE = "QryType";

    public static final String PCDATA = "PCDATA";
    public static final String DATA_TYPE = "DataType";
    /**
     * An element attribute named X_DataType supplies the data type of attribute X; the carrier
     * attribute itself is filtered out by isSpecialAttribute.
     */
    public static final String DATA_TYPE_SUFFIX = "_DataType";
    public static final String CONDITIONAL = "Conditional";
    public static final String REQUIRED = "Required";
    /**
     * Marker in a yfc:doc EntityName that detaches an element or attribute from every entity, as
     * opposed to leaving the entity to be inferred.
     */
    public static final String NO_ENTITY = "[NONE]";

    /**
     * Child element that carries documentation and overrides for its parent; getEntityModel never
     * models it as a child.
     */
    public static final String YFCDOC = "yfc:doc";
    public static final String ELEMENT = "Element";
    public static final String ENTITY_NAME = "EntityName";
    public static final String ATTRIBUTES = "Attributes";
    public static final String ATTRIBUTE = "Attribute";
    public static final String NAME = "Name";
    public static final String NAME_IN_ENTITY = "NameInEntity";
    public static final String DESCRIPTION = "Description";
    public static final String OPTIONS = "Options";
    public static final String OPTION = "Option";
    public static final String IS_ENUMERATION = "IsEnumeration";
    public static final String IS_NULLABLE = "IsNullable";

    public static final String XMLNS = "xmlns";

    /**
     * Every yfc:-prefixed name here is a model setting and is never turned into an attribute
     * model, because isSpecialAttribute rejects the "yfc:" prefix.
     */
    public static final String DTDOCCURRENCE = "yfc:DTDOccurrence";
    public static final String QRYTYPE_SUPPORTED = "yfc:QryTypeSupported";
    public static final String COMPLEX_QUERY_SUPPORTED = "yfc:ComplexQuerySupported";
    public static final String XSD_TYPE = "yfc:XSDType";
    public static final String GROUP_NAME = "yfc:GroupName";

    /**
     * String forms accepted by getAnyTypeFromElement and produced by getAnyTypeFromEnum.
     */
    public static final String ENUM_ANY_LAX = "lax";
    public static final String ENUM_ANY_SKIP = "skip";
    public static final String ENUM_ANY_STRICT = "strict";

    public static final String ALLOW_ANY_CHILDREN = "yfc:AllowAnyElement";
    public static final String ALLOW_ANY_ATTRIBUTES = "yfc:AllowAnyAttribute";
    
    public static final String IGNORE_ORDERING = "yfc:IgnoreOrdering";
    public static final String USE_ENTITY_ORDERING = "yfc:UseEntityOrdering";
    
    public static final String USE_FOR_INDEXING = "yfc:UsedForIndexing";
    public static final String INDEXING_CARDINALITY = "yfc:IndexingCardinality";

    /*
     * Deprecated yfc attributes
     */
    private static final String OLD_DTDOCCURRENCE = "DTDOccurrence";
    /**
     * These unprefixed names are honoured on elements only when _useDeprecatedAttributes is set;
     * getQryTypeSupported still reads OLD_QRYTYPE_SUPPORTED inside yfc:doc/Element in either mode.
     */
    private static final String OLD_QRYTYPE_SUPPORTED = "QryTypeSupported";

    /**
     * Also widens value tokenizing from "|" to "|/" and turns on the Blanks and space-splitting
     * option rules in getAttributeModel.
     */
    private boolean _useDeprecatedAttributes = false;

    private EntityRepository _entityRepository;
    /**
     * Only XML names held by exactly one non-history entity; once a second entity shares a name,
     * the name is moved to _entityDuplicatesByXMLName, so getEntityForTagName cannot resolve it.
     */
    private Map<String, Entity> _entitiesByXMLName = new HashMap<String, Entity>();
    /**
     * Each list holds two or more entities that share the key; used only to warn when an element
     * cannot be matched.
     */
    private Map<String, List<Entity>> _entityDuplicatesByXMLName = new HashMap<String, List<Entity>>();
    /**
     * Holds ModelErrorListener objects, called in the order they were added; with none registered,
     * warnings are dropped.
     */
    private List errorListenerList = new ArrayList();
    /**
     * Stays null until setFactResolver is called; while null, no fact or common fact names are
     * derived.
     */
    private AttributeFactResolver factResolver = null;

    /**
     * Indexes the repository once. Example: entities A and B both with XML name "Order": A is
     * stored alone first; when B arrives, A is removed from the unique map and the list [A, B] is
     * stored as a duplicate; a third entity C with that name is appended to the list. Entities
     * whose name ends in "_H" are never indexed.
     */
    public ModelFactory(EntityRepository repos, boolean useDeprecated) {
        _useDeprecatedAttributes = useDeprecated;
        _entityRepository = repos;
        for (Iterator it = _entityRepository.getEntityNames(); it.hasNext();) {
            Entity en = _entityRepository.getEntity((String) it.next());
            if (en.getName().endsWith("_H")) {
                // History entities are skipped.
                continue;
            }
            String xmlName = en.getXMLName();
            if (_entityDuplicatesByXMLName.containsKey(xmlName)) {
                _entityDuplicatesByXMLName.get(xmlName).add(en);
            } else if (_entitiesByXMLName.containsKey(xmlName)) {
                Entity existing = _entitiesByXMLName.remove(xmlName);
                List<Entity> entityList = new ArrayList<Entity>();
                entityList.add(existing);
                entityList.add(en);
                _entityDuplicatesByXMLName.put(xmlName, entityList);
            } else {
                _entitiesByXMLName.put(en.getXMLName(), en);
            }
        }
    }

    /**
     * Listeners receive warn, entityNotFound and attributeNotFound callbacks; only those
     * registered before getModel hear what that build raises.
     */
    public void addErrorListener(ModelErrorListener listener) {
        errorListenerList.add(listener);
    }

    /**
     * The root's query-type flag, read with a default of false, becomes the default for every
     * element in the tree. The single entityMap is shared by the whole recursion, keyed by tag
     * name, so later elements can borrow data types from earlier ones with the same tag.
     */
    public RootModel getModel(YFCDocument devXML) {
        Map entityMap = new HashMap();
        boolean qryTypeSupported = getQryTypeSupported(devXML.getDocumentElement(), false);

        RootModel root = new RootModel(_entityRepository);
        root.setQryTypeSupported(qryTypeSupported);
        // A missing xmlns gets the default documentation namespace; a namespace that starts with
        // the other documentation prefix is rewritten to the default prefix while keeping whatever
        // follows it.
        String ns = devXML.getDocumentElement().getAttribute(XMLNS, "http://www.obbenor.com/documentation");
        if (ns.startsWith("http://www.pelmevel.com/documentation")) {
            int len = "http://www.pelmevel.com/documentation".length();
            // A longer namespace keeps its suffix; one equal to the prefix becomes exactly the
            // default namespace.
            if (len < ns.length()) {
                ns = "http://www.obbenor.com/documentation" + ns.substring(len);
            } else {
                ns = "http://www.obbenor.com/documentation";
            }
        }
        root.setXmlns(ns);
        root.setComplexQuerySupported(devXML.getDocumentElement().getBooleanAttribute(COMPLEX_QUERY_SUPPORTED, false));
        
        // The comma list is split without trimming, so "a, b" yields "a" and " b".
        if(!YFCCommon.isVoid(devXML.getDocumentElement().getAttribute(USE_FOR_INDEXING)))
        {
        	String[] indexNames = devXML.getDocumentElement().getAttribute(USE_FOR_INDEXING).split(",");
        	root.setIndexNames(indexNames);
        }

        // The root element has no parent entity, is not a blob reference, and starts with no
        // inherited index names.
        EntityModel emodel = getEntityModel(entityMap, root, null, devXML.getDocumentElement(), false, null);
        // With no explicit yfc:ApiType, a type is inferred only when the root entity supports
        // exactly one table type; otherwise it stays unset. An explicit value wins and is flagged
        // as overridden.
        String apiType = devXML.getDocumentElement().getAttribute("yfc:ApiType");
        if (YFCCommon.isVoid(apiType)) {
            Entity e = _entityRepository.getEntity(emodel.getEntityName());
            if (e != null) {
                String[] tableTypes = e.getSupportedTableTypes();
                if (tableTypes.length == 1) {
                    root.setApiType(tableTypes[0]);
                }
            }
        } else {
            root.setApiType(apiType);
            root.setApiTypeOverridden(true);
        }
        // The colony reference is copied only when the root entity, its colony map and the
        // reference are all non-null.
        Entity e = _entityRepository.getEntity(emodel.getEntityName());
        if (e != null) {
            ColonyMap cm = e.getColonyMap();
            if (cm != null) {
                String reference = cm.getColonyReference();
                if (reference != null)
                    root.setColonyReference(reference);
            }
        }

        root.setRoot(emodel);
        return root;
    }

    /**
     * Inverse of the string mapping in getAnyTypeFromElement; any other value, including the 0
     * that means not set, throws IllegalArgumentException.
     */
    public static String getAnyTypeFromEnum(int val) {
        String type;
        switch (val) {
        case EntityModel.LAX:
            type = ENUM_ANY_LAX;
            break;
        case EntityModel.SKIP:
            type = ENUM_ANY_SKIP;
            break;
        case EntityModel.STRICT:
            type = ENUM_ANY_STRICT;
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + val);
        }
        return type;
    }

    // Returns 1 for lax, 2 for skip, 3 for strict and 0 if not set
    private int getAnyTypeFromElement(YFCElement elem, String attrName) {
        String val = elem.getAttribute(attrName);
        if (YFCCommon.isVoid(val) || Utils.isFalse(val)) {
            return 0;
        }
        // A plain true value means SKIP for yfc:AllowAnyElement but LAX for yfc:AllowAnyAttribute;
        // an unrecognised value warns and is treated as not set.
        if (Utils.isTrue(val)) {
            if (ALLOW_ANY_CHILDREN.equals(attrName))
                return EntityModel.SKIP;
            return EntityModel.LAX;
        }
        if (ENUM_ANY_LAX.equals(val)) {
            return EntityModel.LAX;
        }
        if (ENUM_ANY_SKIP.equals(val)) {
            return EntityModel.SKIP;
        }
        if (ENUM_ANY_STRICT.equals(val)) {
            return EntityModel.STRICT;
        }
        warn("Invalid value for " + attrName + ": " + val);
        return 0;
    }

    /**
     * Builds the model for one element, then recurses into each child except yfc:doc, passing this
     * element's entity as the child's parent entity together with the inherited index names. The
     * entity is resolved before any attribute so lookups have it, and children are reordered by
     * the entity only after all of them are built.
     */
    private EntityModel getEntityModel(Map entityMap, RootModel rootModel, Entity parentEntity, YFCElement elem,
        boolean isBlobRef, String[] indexNames) {
        EntityModel model = new EntityModel(this);
        model.setTagName(elem.getTagName());
        model.setGroupName(elem.getAttribute(GROUP_NAME));

        // Blob reference children always carry character data; other elements do only when their
        // node value begins with "PCDATA".
        if (isBlobRef || ((!YFCCommon.isVoid(elem.getNodeValue())) && elem.getNodeValue().startsWith(PCDATA))) {
            model.setContainsPCData(true);
        }
        model.setXSDType(elem.getAttribute(XSD_TYPE, null));

        YFCNode commentNode = getCommentNode(elem);
        model.setCommentNode(commentNode);

        boolean localQryTypeSupported;
        Entity entity;

        // Entity precedence: [NONE] clears the entity and marks it overridden; otherwise an
        // EntityName that exists in the repository; otherwise inference from tag and parent. An
        // EntityName unknown to the repository falls through to inference without a warning.
        if (isUnsetEntity(elem)) {
            entity = null;
            model.setEntityName(null);
            model.setTableName(null);
            model.setEntityNameOverridden(true);
        } else {
            entity = getEntityFromOverride(elem);
            if (entity != null) {
                model.setEntityNameOverridden(true);
            } else {
                entity = getEntity(parentEntity, elem);
            }

            if (entity != null) {
                model.setEntityName(entity.getName());
                model.setTableName(entity.getTableName());
            }
        }

        // Each element defaults to the root's setting, not its parent's, and is flagged as
        // overridden only when its value differs from the root's.
        localQryTypeSupported = getQryTypeSupported(elem, rootModel.isQryTypeSupported());
        model.setQryTypeSupportedOverridden(localQryTypeSupported != rootModel.isQryTypeSupported());
        model.setQryTypeSupported(localQryTypeSupported);

        // A result of 0 means not set, so the model keeps its own default.
        int allowAnyChildren = getAnyTypeFromElement(elem, ALLOW_ANY_CHILDREN);
        if (allowAnyChildren != 0) {
            model.setAllowAnyChildren(allowAnyChildren);
    	}

        int allowAnyAttribute = getAnyTypeFromElement(elem, ALLOW_ANY_ATTRIBUTES);
        if (allowAnyAttribute != 0) {
            model.setAllowAnyAttributes(allowAnyAttribute);
    	}
        
        //overrides at element level
        if(elem.hasAttribute(IGNORE_ORDERING))
        {
        	boolean ignoreOrdering = elem.getBooleanAttribute(IGNORE_ORDERING);
        	model.setIgnoreOrdering(ignoreOrdering);
        }
        
        if(elem.hasAttribute(USE_ENTITY_ORDERING))
        {
        	boolean useEntityOrdering = elem.getBooleanAttribute(USE_ENTITY_ORDERING);
        	model.setUseEntityOrdering(useEntityOrdering);
        }
        
        // An element with its own list becomes an indexing element, and its names replace the
        // inherited ones for the rest of its subtree, because indexNames is reassigned before the
        // children are built.
        if(!YFCCommon.isVoid(elem.getAttribute(USE_FOR_INDEXING)))
        {
        	String[] iNames = elem.getAttribute(USE_FOR_INDEXING).split(",");
        	model.setIndexName(iNames);
        	model.setIndexingElement(true);
        	indexNames = iNames;
        }
        
        // Descendants without their own list carry the nearest ancestor's names.
        if(!model.isIndexingElement() && indexNames != null)
        {
        	model.setIndexName(indexNames);
        }
        if(!YFCCommon.isVoid(elem.getAttribute(INDEXING_CARDINALITY)))
        {
        	model.setIndexingCardinality(elem.getAttribute(INDEXING_CARDINALITY));
        }

        YFCElement docElem = elem.getChildElement(YFCDOC);
        if (docElem != null) {
            YFCElement elemElem = docElem.getChildElement(ELEMENT);
            if (elemElem != null) {

                YFCElement elemDocumentation = elemElem.getChildElement(DESCRIPTION);
                // A description counts as set if it has non-empty text or any child node, such as
                // a div.
                if (elemDocumentation != null
                        && (!YFCCommon.isVoid(elemDocumentation.getNodeValue()) || elemDocumentation.getChildren()
                                .hasNext())) {
                    model.setDocElementOverridden(true);
                    model.setDocElement (processDescriptionElement(elemDocumentation));
                }
            }
        }

        // Falls back to the entity's localized description only when yfc:doc supplied none.
        if (entity != null && model.getDocElement() == null) {
            YFCElement descElem = elem.getOwnerDocument().createElement("documentation");
            String localizedValue = G11NJavadocBundleUtil.getLocalizedValue(entity.getDescription());
            descElem.setNodeValue(localizedValue);
            model.setDocElement(descElem);
        }

        // getAttributeModel returns null for setting attributes and for From/To companions it will
        // generate, and these are skipped. Companions are added when the element supports query
        // types or the XML explicitly carries a NameQryType attribute.
        Map attributes = elem.getAttributes();
        for (Iterator i = attributes.keySet().iterator(); i.hasNext();) {
            String attrName = (String) i.next();

            AttributeModel attrModel = getAttributeModel(entityMap, model, entity, elem, attrName);
            if (attrModel != null) {
                model.addAttribute(attrModel);
                addQryTypeAttributeModels(model, attrModel, elem.hasAttribute(attrName + QRY_TYPE));
            }

        }

        // Attributes described only in yfc:doc and absent from the element are still modelled,
        // with a warning; names already built above are skipped by the getAttributeModel(attrName)
        // check.
        if (docElem != null) {
            YFCElement eAttributes = docElem.getChildElement(ATTRIBUTES);
            if (eAttributes != null) {
                for (Iterator i = eAttributes.getChildren(); i.hasNext();) {
                    YFCElement eAttribute = (YFCElement) i.next();
                    if (ATTRIBUTE.equals(eAttribute.getTagName())) {
                        String attrName = eAttribute.getAttribute(NAME);
                        if (model.getAttributeModel(attrName) == null) {
                            AttributeModel attrModel = getAttributeModel(entityMap, model, entity, elem, attrName);
                            if (attrModel != null) {
                                warn("Adding orphaned definition of " + model.getTagName() + "." + attrName);
                                model.addAttribute(attrModel);
                                addQryTypeAttributeModels(model, attrModel, elem.hasAttribute(attrName + QRY_TYPE));
                            }
                        }
                    }
                }
            }
        }

        // Blob reference elements always receive DataEncoding and CustomType attributes.
        if (isBlobRef) {
            addBlobRefInfo(model, elem);
        }

        // XML names of this entity's blob reference relationships; a child whose tag is in this
        // set is built as a blob reference.
        Set blobRefSet = new HashSet();
        if (entity != null) {
            for (Iterator i = entity.relationShipIterator(); i.hasNext();) {
                RelationShip rs = (RelationShip) i.next();
                if (rs.isBlobReference()) {
                    blobRefSet.add(rs.getXMLName());
                }
            }
        }

        List<IncludeStruct> includeList = IncludeStruct.getIncludeList(elem);
        model.setIncludeList(includeList);

        // Registered only after this element's attributes are built, so its own attribute lookups
        // see an earlier element with the same tag; a later element with the same tag replaces
        // this entry.
        entityMap.put(model.getTagName(), model);

        for (Iterator i = elem.getChildren(); i.hasNext();) {
            YFCElement child = (YFCElement) i.next();
            String tagName = child.getTagName();
            boolean childIsBlobRef = blobRefSet.contains(tagName);

            if (YFCDOC.equals(tagName)) {
                // skip
            } else {
                // The occurrence constraint comes from the child's own attributes and is stored on
                // the relation, not on the child model.
                int occType = getOccurrenceType(child);

                EntityModel childModel = getEntityModel(entityMap, rootModel, entity, child, childIsBlobRef, indexNames);
                model.addChildRelationship(new RelationModel(childModel, occType));
            }
        }

        // Children are reordered by the entity only when one was resolved; otherwise document
        // order is kept.
        if (entity != null) {
            sortChildren(entity, model);
        }
        return model;
    }

    private void sortChildren(Entity entity, EntityModel model) {
    	model.sortChildren(entity);
    }

    /**
     * Ensures DataEncoding exists with BASE64 (the default), GZIP, RAW and CUSTOM, and CustomType
     * exists; existing attributes, types, enumerations and descriptions are kept. REFERENCE is
     * added only for output elements, and only when this call added at least one of the other four
     * values.
     */
    private EntityModel addBlobRefInfo(EntityModel model, YFCElement elem) {
        boolean isOutput = true;
        boolean addedAttrs = false;
        // Any yfc:type other than "input" (case-insensitive), including a missing one, is treated
        // as output.
        if ("input".equalsIgnoreCase(elem.getAttribute("yfc:type"))) {
            isOutput = false;
        }
        AttributeModel attr = model.getAttributeModel("DataEncoding");
        if (attr == null) {
            attr = new AttributeModel();
            attr.setName("DataEncoding");
            attr.setRequired(false);
            model.addAttribute(attr);
        }

        if (attr.getDataType() == null) {
            attr.setDataType("String");
            attr.setDataTypeOverridden(true);
        }

        if (!attr.getEnumerations().contains("BASE64")) {
            attr.addEnumeration("BASE64", "BASE64 encoded data", true);
            attr.addOption("BASE64");
            addedAttrs = true;
        }
        if (!attr.getEnumerations().contains("GZIP")) {
            attr
                    .addEnumeration("GZIP", "Data that has been compressed using the GZip algorithm, then BASE64 encoded",
                            false);
            attr.addOption("GZIP");
            addedAttrs = true;
        }
        if (!attr.getEnumerations().contains("RAW")) {
            attr.addEnumeration("RAW", "Non-encoded text data ", false);
            attr.addOption("RAW");
            addedAttrs = true;
        }
        if (!attr.getEnumerations().contains("CUSTOM")) {
            attr.addEnumeration("CUSTOM", "Custom encoding. The CustomType attribute is required if this is set.",
                    false);
            attr.addOption("CUSTOM");
            addedAttrs = true;
        }

        if (addedAttrs && isOutput) {
            if (!attr.getEnumerations().contains("REFERENCE")) {
                attr.addEnumeration("REFERENCE",
                        "A reference to the data that can be used for out-of-band data access", false);
                attr.addOption("REFERENCE");
            }
        }

        // The default description wording depends on direction; a description that already exists
        // is left alone.
        if (attr.getDescription() == null) {
            YFCDocument doc = YFCDocument.createDocument();
            YFCElement descElem = doc.createElement(DESCRIPTION);
            YFCElement divElem = descElem.createChild("div");
            if (isOutput) {
                divElem
                        .setNodeValue("The type of data in this element. Note that regardless of the requested output type, this may be REFERENCE if the data to be returned is too large.");
            } else {
                divElem.setNodeValue("The type of data in this element");
            }
            attr.setDescription(descElem);
            attr.setDescriptionOverridden(true);
        }
        // Same create-if-missing pattern as DataEncoding, but without enumerations.
        attr = model.getAttributeModel("CustomType");
        if (attr == null) {
            attr = new AttributeModel();
            attr.setName("CustomType");
            attr.setRequired(false);
            model.addAttribute(attr);
        }
        if (attr.getDataType() == null) {
            attr.setDataType("String");
            attr.setDataTypeOverridden(true);
        }
        if (attr.getDescription() == null) {
            YFCDocument doc = YFCDocument.createDocument();
            YFCElement descElem = doc.createElement(DESCRIPTION);
            YFCElement divElem = descElem.createChild("div");
            divElem
                    .setNodeValue("Reference to a custom blob handler implementation defined in xapi.properties. Required if DataEncoding is CUSTOM.");
            attr.setDescription(descElem);
            attr.setDescriptionOverridden(true);
        }

        return model;
    }

    /**
     * Walks back over preceding siblings until an element or the start of the list is reached,
     * collecting comment nodes. The stack reverses the backward walk, so the fragment holds the
     * comments in document order. Clones are appended, leaving the source tree unchanged. Returns
     * null when there are no comments.
     */
    private YFCNode getCommentNode(YFCElement elem) {
        YFCNode ret = null;
        YFCNode prev = elem.getPreviousSibling();
        Stack commentStack = new Stack();
        // 1 = element node, 8 = comment node
        while (prev != null && prev.getNodeType() != Node.ELEMENT_NODE) {
            if (prev.getNodeType() == Node.COMMENT_NODE) {
                commentStack.push(prev);
            }
            prev = prev.getPreviousSibling();
        }
        if (commentStack.size() > 0) {
            ret = elem.getOwnerDocument().createDocumentFragment();
            while (!commentStack.isEmpty()) {
                YFCNode comment = (YFCNode) commentStack.pop();
                ret.appendChild(comment.cloneNode(true));
            }
        }
        return ret;
    }

    /**
     * For an attribute "OrderDate" this adds "OrderDateQryType", typed by getQryDataType, plus
     * "FromOrderDate" and "ToOrderDate" with the base attribute's data type; all three are marked
     * as query types.
     */
    private void addQryTypeAttributeModels(EntityModel entityModel, AttributeModel attrModel, boolean forceQryType) {
        if (entityModel.isQryTypeSupported() || forceQryType) {
            attrModel.setQryTypeSupported(true);

            AttributeModel qryTypeModel = new AttributeModel();
            qryTypeModel.setName(attrModel.getName() + QRY_TYPE);
            qryTypeModel.setDataType(getQryDataType(attrModel));
            qryTypeModel.setQryType(true);
            entityModel.addAttribute(qryTypeModel);

            qryTypeModel = new AttributeModel();
            qryTypeModel.setName("From" + attrModel.getName());
            qryTypeModel.setDataType(attrModel.getDataType());
            qryTypeModel.setQryType(true);
            entityModel.addAttribute(qryTypeModel);

            qryTypeModel = new AttributeModel();
            qryTypeModel.setName("To" + attrModel.getName());
            qryTypeModel.setDataType(attrModel.getDataType());
            qryTypeModel.setQryType(true);
            entityModel.addAttribute(qryTypeModel);

        }
    }

    /**
     * Resolves the attribute's data type through YFCDataTypeRepository to its underlying type,
     * then compares case-insensitively: NUMBER gives NumberQryType; DATE, DATETIME or TIMESTAMP
     * gives DateQryType; anything else, including a null attribute or type (treated as String),
     * gives StringQryType.
     */
    private String getQryDataType(AttributeModel attr) {
        String qryType = "";
        String dataType = "";
        if (attr != null && attr.getDataType() != null) {
            dataType = attr.getDataType();

            // get the real datatype
            YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getXMLDataType(dataType);
            if (dt != null && dt.getType() != null) {
                dataType = dt.getType();
            }
        } else {
            dataType = "String";
        }
        if (dataType != null && dataType.equalsIgnoreCase("NUMBER")) {
            qryType = "NumberQryType";
        } else if (dataType != null && (dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("DATETIME") || dataType.equalsIgnoreCase("TIMESTAMP"))) {
            qryType = "DateQryType";
        } else {
            qryType = "StringQryType";
        }

        return qryType;
    }

    /**
     * Names that configure the model rather than describe data: yfc: and xmlns: prefixes,
     * _DataType carriers, xmlns itself and any name ending in "QryType", plus the two deprecated
     * names in deprecated mode only.
     */
    private boolean isSpecialAttribute(String attrName) {
        if (attrName.startsWith("yfc:")) {
            return true;
        }
        if (attrName.startsWith("xmlns:")) {
            return true;
        }
        if (attrName.endsWith("_DataType")) {
            return true;
        }
        if (_useDeprecatedAttributes) {
            if (OLD_QRYTYPE_SUPPORTED.equals(attrName))
                return true;
            if (OLD_DTDOCCURRENCE.equals(attrName))
                return true;
        }
        if (XMLNS.equals(attrName))
            return true;
        if (attrName.endsWith("QryType"))
            return true;
        return false;
    }

    /**
     * Returns null for setting attributes and for From/To attributes that
     * addQryTypeAttributeModels will generate. Example: with query types on and OrderDate present,
     * FromOrderDate returns null; without an OrderDate attribute on the element, FromOrderDate is
     * modelled as an ordinary attribute.
     */
    private AttributeModel getAttributeModel(Map entityMap, EntityModel parentModel, Entity theEntity, YFCElement elem,
        String theAttrName) {
        if (isSpecialAttribute(theAttrName)) {
            return null;
        }
        if (theAttrName.startsWith("From")) {
            String baseName = theAttrName.substring("From".length());
            if (elem.hasAttribute(baseName)) {
                if (parentModel.isQryTypeSupported() || elem.hasAttribute(baseName + QRY_TYPE)) {
                    return null;
                }
            }
        }
        if (theAttrName.startsWith("To")) {
            String baseName = theAttrName.substring("To".length());
            if (elem.hasAttribute(baseName)) {
                if (parentModel.isQryTypeSupported() || elem.hasAttribute(baseName + QRY_TYPE)) {
                    return null;
                }
            }
        }

        // An explicit _DataType attribute supplies the type; an empty value counts as absent.
        String dataType = null;
        if (elem.hasAttribute(theAttrName + DATA_TYPE_SUFFIX)) {
            dataType = elem.getAttribute(theAttrName + DATA_TYPE_SUFFIX);
            if (YFCCommon.isVoid(dataType)) {
                dataType = null;
            }
        }

        // relatedEntity and attrName may be replaced by yfc:doc overrides, while xmlAttrName keeps
        // the XML name for document lookups and listener messages.
        Entity relatedEntity = theEntity;
        String attrName = theAttrName;
        String xmlAttrName = theAttrName;
        AttributeModel attrModel = new AttributeModel();
        attrModel.setName(attrName);
        /*
         * In this first section, set any properties that are explicitly overridden by the yfc:doc definition.
         */
        YFCElement eAttribute = getAttributeDoc(elem, xmlAttrName);
        if (eAttribute != null) {
            // [NONE] detaches the attribute from any entity; a known name switches to that entity;
            // an unknown name notifies listeners and keeps the element's entity.
            String entityName = eAttribute.getAttribute(ENTITY_NAME);

            // [NONE] means that no entity should be associated with this attribute
            if (NO_ENTITY.equals(entityName)) {
                relatedEntity = null;
                attrModel.setEntityNameOverridden(true);
                attrModel.setEntityName(null);
            } else if (!YFCCommon.isVoid(entityName)) {
                Entity realEntity = _entityRepository.getEntity(entityName);
                if (realEntity == null) {
                    for (Iterator i = errorListenerList.iterator(); i.hasNext();) {
                        ((ModelErrorListener) i.next()).entityNotFound(entityName, parentModel.getTagName(),
                                xmlAttrName);
                    }
                } else {
                    relatedEntity = realEntity;
                    attrModel.setEntityNameOverridden(true);
                    attrModel.setEntityName(entityName);
                }
            }

            // NameInEntity changes only the name looked up in the entity; the model keeps the XML
            // name.
            String nameInEntity = eAttribute.getAttribute(NAME_IN_ENTITY);
            if (!YFCCommon.isVoid(nameInEntity)) {
                attrModel.setNameInEntity(nameInEntity);
                attrModel.setNameInEntityOverridden(true);
                attrName = nameInEntity;
            }

            YFCElement eDescription = eAttribute.getChildElement(DESCRIPTION);
            if (eDescription != null) {
                eDescription = processDescriptionElement(eDescription);
                attrModel.setDescription(eDescription);
                attrModel.setDescriptionOverridden(true);
            }

            // Every option is recorded as an enumeration with a localized description; only when
            // IsEnumeration is true do the values also become options.
            YFCElement eOptions = eAttribute.getChildElement(OPTIONS);
            if (eOptions != null) {
                boolean isEnum = eOptions.getBooleanAttribute(IS_ENUMERATION, false);

                for (Iterator i = eOptions.getChildren(); i.hasNext();) {
                    YFCElement eOption = (YFCElement) i.next();
                    String val = eOption.getAttribute("Value");
                    String desc = G11NJavadocBundleUtil.getLocalizedValue(eOption.getAttribute(DESCRIPTION));
                    boolean isDefault = eOption.getBooleanAttribute("IsDefault");

                    attrModel.addEnumeration(val, desc, isDefault);

                    if (isEnum) {
                        attrModel.addOption(val);
                    }
                }
            }
            // A DataType the repository does not know only warns and leaves dataType unchanged; a
            // known one becomes dataType, which the later branches write to the model.
            String dataTypeOverride = eAttribute.getAttribute(DATA_TYPE);
            if (!YFCCommon.isVoid(dataTypeOverride)) {
                if (YFCDataTypeRepository.getInstance().getXMLDataType(dataTypeOverride) == null) {
                    warn("Undefined datatype: " + dataTypeOverride);
                } else {
                    attrModel.setDataType(dataType);
                    attrModel.setDataTypeOverridden(true);
                    dataType = dataTypeOverride;
                }
            }
            if (eAttribute.hasAttribute(IS_NULLABLE)) {
                attrModel.setNullable(eAttribute.getBooleanAttribute(IS_NULLABLE));
                attrModel.setNullableOverridden(true);
            }

        }

        // Looks the attribute up by entity attribute name first, then by XML name.
        Attribute attr = null;
        if (relatedEntity != null) {
            attr = relatedEntity.getAttribute(attrName);
            if (attr == null) {
                attr = getAttributeByXMLName(relatedEntity, attrName);
            }
        }
        // With no entity attribute, a still-missing type is borrowed from an earlier element with
        // the same tag. Listeners hear attributeNotFound only if the type is still null, and no
        // table or column is set.
        if (attr == null) {
            if (dataType == null) {
                EntityModel existingModel = (EntityModel) entityMap.get(parentModel.getTagName());
                if (existingModel != null) {
                    AttributeModel existingAttr = existingModel.getAttributeModel(attrName);
                    if (existingAttr != null) {
                        attrModel.setDataTypeOverridden(true);
                        dataType = existingAttr.getDataType();
                    }
                }
            }

            if (dataType == null) {
                for (Iterator i = errorListenerList.iterator(); i.hasNext();) {
                    ((ModelErrorListener) i.next()).attributeNotFound(parentModel.getTagName(), xmlAttrName);
                }
            }
            attrModel.setTableName(null);
            attrModel.setColumnName(null);
            attrModel.setDataType(dataType);
        } else {
            // Table and column are set only when both are present and the attribute is not
            // virtual; a virtual attribute with a column leaves them unset.
            if (!YFCCommon.isVoid(attr.getColumnName()) && !YFCCommon.isVoid(relatedEntity.getTableName())) {
                if (!attr.isVirtual()) {
                    attrModel.setTableName(relatedEntity.getTableName());
                    attrModel.setColumnName(attr.getColumnName());
                }
            } else {
                attrModel.setTableName(null);
                attrModel.setColumnName(null);
            }
            // An explicit type from _DataType or yfc:doc wins over the entity's type.
            if (YFCCommon.isVoid(dataType)) {
                attrModel.setDataType(attr.getDataType());
            } else {
                attrModel.setDataType(dataType);
            }
            // The entity description is used only when yfc:doc gave none.
            if (attrModel.getDescription() == null && attr.getDescription() != null) {
                YFCElement eDescription = elem.getOwnerDocument().createElement(DESCRIPTION);
                String localizedString = G11NJavadocBundleUtil.getLocalizedValue( attr.getDescription());
                eDescription.setNodeValue(localizedString);
                attrModel.setDescription(eDescription);
            }
            // Nullability comes from the entity unless yfc:doc set IsNullable.
            if (!attrModel.isNullableOverridden()) {
                attrModel.setNullable(attr.isNullable());
            }

            // In this case we'll just use the effective fact path.
            if (factResolver != null && withinDepth(elem, 3) && !attrModel.isFactNameOverridden()) {
                String factName = factResolver.getEffectiveFactName(attr);
                if (factName != null) {
                    attrModel.setFactName(factName);
                }
            }
            if(attr.getSearchIndexNames() != null)
            	attrModel.setIndexNames(attr.getSearchIndexNames());
        }
        // Common fact names are looked up by XML name for the top element only, whether or not an
        // entity attribute was found.
        if (factResolver != null && withinDepth(elem, 1)) {
            String factName = factResolver.getCommonFactName(xmlAttrName);
            if (factName != null) {
                attrModel.setCommonFactName(factName);
            }
        }

        // Example: "Required|A|B" sets required, then adds options A and B. A leading or doubled
        // separator adds one empty option: "|A" gives ["", "A"] and "A||B" gives [A, "", B]. A
        // trailing separator adds "" at the end; separators add the empty option at most once.
        if (!YFCCommon.isVoid(elem.getAttribute(xmlAttrName))) {
            /*
             * In this section, we parse the value from the xml. Several values are able to be set here, as
             * well as the enumerations that are embedded in this string
             */
            String tokens = _useDeprecatedAttributes ? "|/" : "|";
            String attrValue = elem.getAttribute(xmlAttrName);
            // Delimiters are returned as tokens, so the separator branch below can track runs of
            // separators.
            StringTokenizer token = new StringTokenizer(attrValue, tokens, true);
            boolean wasLastSeparator = true;
            boolean alreadyAddedEmpty = false;
            while (token.hasMoreTokens()) {
                String enumValue = token.nextToken();
                if (tokens.indexOf(enumValue) == -1) {
                    // Non-empty tokens are trimmed, so "Required | A" is read the same as
                    // "Required|A".
                    if(!YFCCommon.equals("", enumValue))
                    	enumValue = enumValue.trim();

                    if (REQUIRED.equalsIgnoreCase(enumValue)) {
                        attrModel.setRequired(true);
                    } else if (CONDITIONAL.equalsIgnoreCase(enumValue)) {
                        attrModel.setConditional(true);
                    } else if ("OPTIONAL".equalsIgnoreCase(enumValue)) {
                        attrModel.setRequired(false);
                    } else if (enumValue.startsWith("!") && enumValue.endsWith("!") && enumValue.length() > 2) {
                        String factName = enumValue.substring(1, enumValue.length() - 1);
                        attrModel.setFactName(factName);
                        attrModel.setFactNameOverridden(true);
                    } else if (_useDeprecatedAttributes) {
                        if ("Blanks".equalsIgnoreCase(enumValue)) {
                            attrModel.addOption("");
                            attrModel.addOption(" ");
                            attrModel.addOption(enumValue);
                        } else if (YFCCommon.equals("", enumValue)) {
                            attrModel.addOption(enumValue);
                        } else {
                            StringTokenizer spaceTokenizer = new StringTokenizer(enumValue, " ");
                            while (spaceTokenizer.hasMoreTokens()) {
                                attrModel.addOption(spaceTokenizer.nextToken());
                            }
                        }
                    } else {
                        attrModel.addOption(enumValue);
                    }
                    wasLastSeparator = false;
                } else {
                    if (wasLastSeparator && !alreadyAddedEmpty) {
                        attrModel.addOption("");
                        wasLastSeparator = false;
                        alreadyAddedEmpty = true;
                    } else {
                        wasLastSeparator = true;
                    }
                }
            }
            if (wasLastSeparator && !alreadyAddedEmpty) {
                attrModel.addOption("");
            }

            // A single option, from yfc:doc or the value, is not treated as an enumeration; it is
            // dropped with a warning, e.g. "Required|A" ends with no options.
            if (attrModel.getOptions().size() == 1) {
                warn("Clearing option for " + elem.getTagName() + "." + xmlAttrName + ":"
                        + attrModel.getOptions().get(0));
                attrModel.clearOptions();
            }
        }

        return attrModel;
    }

    /**
     * Follows getParentElement upward and is true when the chain ends within depth steps. Example
     * with depth 1: an element whose parent is null calls withinDepth(null, 0), giving true; its
     * child reaches depth 0 at a non-null element, giving false.
     */
    private boolean withinDepth(YFCElement elem, int depth) {
        if (elem == null && depth >= 0) {
            return true;
        }

        if (depth <= 0) {
            return false;
        }

        return withinDepth(elem.getParentElement(), depth - 1);
    }

    /**
     * Linear scan returning the first attribute whose XML name matches; a null name returns null.
     */
    private Attribute getAttributeByXMLName(Entity entity, String name) {
        if (name == null)
            return null;
        for (Iterator i = entity.attributeIterator(); i.hasNext();) {
            Attribute a = (Attribute) i.next();
            if (name.equals(a.getXMLName())) {
                return a;
            }
        }
        return null;
    }

    /**
     * Returns the first Attribute entry under yfc:doc/Attributes whose Name matches, or null when
     * there is no yfc:doc, no Attributes block or no match.
     */
    private YFCElement getAttributeDoc(YFCElement elem, String attrName) {
        YFCElement yfcdoc = elem.getChildElement(YFCDOC);
        if (yfcdoc != null) {
            YFCElement eAttributes = yfcdoc.getChildElement(ATTRIBUTES);
            if (eAttributes != null) {
                for (Iterator i = eAttributes.getChildren(); i.hasNext();) {
                    YFCElement eAttribute = (YFCElement) i.next();
                    if (YFCCommon.equals(ATTRIBUTE, eAttribute.getTagName())
                            && YFCCommon.equals(attrName, eAttribute.getAttribute(NAME))) {
                        return eAttribute;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only for the explicit [NONE] marker; an absent EntityName means the entity should be
     * inferred.
     */
    private boolean isUnsetEntity(YFCElement elem) {
        String entityName = getYFCDocAttr(elem, ENTITY_NAME);
        return (NO_ENTITY.equals(entityName));
    }

    /**
     * Returns null when EntityName is absent, empty or unknown to the repository.
     */
    private Entity getEntityFromOverride(YFCElement elem) {
        Entity correspondingEntity = null;
        String entityName = getYFCDocAttr(elem, ENTITY_NAME);
        if (entityName != null) {
            correspondingEntity = _entityRepository.getEntity(entityName);
        }
        return correspondingEntity;
    }

    /**
     * Order: a unique global XML-name match; then the parent entity's relationships; then a parent
     * attribute whose XML group equals the tag, which maps the element to the parent's own entity.
     * Without a parent entity, the grandparent's entity and the enclosing list tag are used
     * instead. A tag shared by several entities is never matched globally.
     */
    private Entity getEntity(Entity parentEntity, YFCElement elem) {
        Entity correspondingEntity = null;

        /*
         * First determine the correct related entity. Our general strategy is to work from the entity model then
         * lookup into the XML to find the corresponding element. Note, that we must make our first move from the
         * entityModel to XML, or we risk matching the entity to the wrong place in the document. E.g. If we started in
         * the document, looked for an element, then found the entity based on the name, we may have selected the
         * "wrong" element, if our selected entity didnt have that reln.
         */

        // first look for an entity that matches the element
        correspondingEntity = getEntityForTagName(elem.getTagName());
        if (correspondingEntity != null)
            return correspondingEntity;

        YFCElement correspondingParentElem = elem.getParentElement();
        if (null != correspondingParentElem) {
            if (null != parentEntity) {
                for (Iterator rit = parentEntity.relationShipIterator(); rit.hasNext();) {
                    RelationShip reln = (RelationShip) rit.next();
                    // Try reln.getXMLName first
                    if (reln.getXMLName().equals(elem.getTagName())) {
                        if (reln.getForeignEntity() == null) {
                            String parentTable = reln.getParentTableName();
                            correspondingEntity = _entityRepository.getMainEntityByTableName(parentTable);
                        } else {
                            correspondingEntity = _entityRepository.getEntity(reln.getForeignEntity());
                        }
                        break;
                    }
                    if (reln.getChildXMLName().equals(elem.getTagName())) {
                        String childEntityName = reln.getEntityName();
                        correspondingEntity = _entityRepository.getEntity(childEntityName);
                        break;
                    }
                }
                if (null == correspondingEntity) {
                    boolean foundXMLGroupMatch = false;
                    for (Iterator it = parentEntity.attributeIterator(); it.hasNext();) {
                        Attribute attr = (Attribute) it.next();
                        if (null != attr.getXMLGroup() && attr.getXMLGroup().equals(elem.getTagName())) {
                            foundXMLGroupMatch = true;
                            break;
                        }
                    }
                    if (foundXMLGroupMatch) {
                        correspondingEntity = parentEntity;
                    }
                }
            } else {
                // Example: element C inside list L inside G. G's entity is found by tag, then
                // every repository entity is scanned for a relationship whose foreign entity is
                // G's entity, with child XML name C and child list name L.
                YFCElement listParentElem = correspondingParentElem.getParentElement();
                if (listParentElem != null) {
                    Entity listParentEntity = getEntityForTagName(listParentElem.getTagName());
                    if (listParentEntity != null) {
                        for (Iterator eit = _entityRepository.getEntityNames(); eit.hasNext();) {
                            Entity entity = _entityRepository.getEntity((String) eit.next());
                            for (Iterator rit = entity.relationShipIterator(); rit.hasNext();) {
                                RelationShip reln = (RelationShip) rit.next();
                                if (listParentEntity.getName().equals(reln.getForeignEntity())
                                        && reln.getChildXMLName().equals(elem.getTagName())
                                        && reln.getChildListXMLName().equals(correspondingParentElem.getTagName())) {
                                    correspondingEntity = entity;
                                    break;
                                }
                            }
                            if (correspondingEntity != null) {
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Only warns; the result is still null.
        if (correspondingEntity == null && _entityDuplicatesByXMLName.containsKey(elem.getTagName())) {
            // Don't know which entity to assume
            warn("Multiple entities found for " + elem.getTagName() + ": "
                    + _entityDuplicatesByXMLName.get(elem.getTagName()));
        }
        return correspondingEntity;
    }

    /**
     * Names shared by several entities are not in this map, so they return null.
     */
    private Entity getEntityForTagName(String tagName) {
        return _entitiesByXMLName.get(tagName);
    }

    /**
     * Precedence: yfc:QryTypeSupported on the element, then the deprecated attribute on the
     * element (deprecated mode only), then the deprecated name in yfc:doc/Element, then the
     * supplied default. Used for every element, not only the root.
     */
    private boolean getQryTypeSupported(YFCElement rootElem, boolean supportedByDefault) {
        if (rootElem.hasAttribute(QRYTYPE_SUPPORTED)) {
            return rootElem.getBooleanAttribute(QRYTYPE_SUPPORTED);
        }
        if (_useDeprecatedAttributes && rootElem.hasAttribute(OLD_QRYTYPE_SUPPORTED)) {
            return rootElem.getBooleanAttribute(OLD_QRYTYPE_SUPPORTED);
        }
        YFCElement docElem = rootElem.getChildElement(YFCDOC);
        if (docElem != null) {
            YFCElement elem = docElem.getChildElement(ELEMENT);
            if (elem != null) {
                if (elem.hasAttribute(OLD_QRYTYPE_SUPPORTED))
                    return elem.getBooleanAttribute(OLD_QRYTYPE_SUPPORTED);
            }
        }

        return supportedByDefault;
    }

    /**
     * Reads an attribute of yfc:doc/Element; missing and empty values both come back as null.
     */
    private String getYFCDocAttr(YFCElement elem, String attrName) {
        String ret = null;
        YFCElement docElem = elem.getChildElement(YFCDOC);
        if (docElem != null) {
            YFCElement elemElem = docElem.getChildElement(ELEMENT);
            if (elemElem != null) {
                ret = elemElem.getAttribute(attrName, null);
            }
        }
        if (YFCCommon.isVoid(ret)) {
            ret = null;
        }
        return ret;
    }

    // Returns 1 for one, 2 for zero or one, 3 for zero or many, 4 for one or many
    private int getOccurrenceType(YFCElement elem) {
        // When both are present, yfc:DTDOccurrence replaces the deprecated value. Matching is
        // case-insensitive; a missing value, ZeroOrOne and any unknown value all give 2, and an
        // unknown value also warns.
        String occurrenceConstraint = null;
        if (_useDeprecatedAttributes && elem.hasAttribute(OLD_DTDOCCURRENCE)) {
            occurrenceConstraint = elem.getAttribute(OLD_DTDOCCURRENCE);
        }
        if (elem.hasAttribute(DTDOCCURRENCE))
            occurrenceConstraint = elem.getAttribute(DTDOCCURRENCE);
        if (YFCCommon.isVoid(occurrenceConstraint)) {
            return 2;
        }
        if (occurrenceConstraint.equalsIgnoreCase("REQUIRED")) {
            return 1;
        }
        if (occurrenceConstraint.equalsIgnoreCase("ZeroOrMany")) {
            return 3;
        }
        if (occurrenceConstraint.equalsIgnoreCase("ZeroOrOne")) {
            return 2;
        }
        if (occurrenceConstraint.equalsIgnoreCase("OneOrMany")) {
            return 4;
        }
        warn("Invalid occurrence constraint: " + occurrenceConstraint);
        return 2;
    }

    void warn(String msg) {
        for (Iterator i = errorListenerList.iterator(); i.hasNext();) {
            ((ModelErrorListener) i.next()).warn(msg);
        }
    }

    public EntityRepository getEntityRepository() {
        return _entityRepository;
    }

    /**
     * Must be set before getModel for fact names to be applied.
     */
    public void setFactResolver(AttributeFactResolver factResolver) {
        this.factResolver = factResolver;
    }

    /**
     * When localization is enabled and a div child exists, the div content is flattened into text,
     * with character data taken as-is and child elements serialised, and then localized. If the
     * translation differs, the div's children are replaced by the translation parsed inside a div
     * wrapper, so markup in it becomes nodes. The element is changed in place and returned.
     */
    YFCElement processDescriptionElement(YFCElement eDescription) {

        YFCElement divElement = eDescription.getChildElement("div");
        if (divElement != null && G11NJavadocBundleUtil.isEnabled()) {
            List<YFCNode> childNodes = new LinkedList<YFCNode>();
            StringBuilder buff = new StringBuilder();
            for (YFCNode n = divElement.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getDOMNode() instanceof CharacterData) {
                    CharacterData cd = (CharacterData) n.getDOMNode();
                    buff.append(cd.getData());
                } else if (n.getNodeType() == Node.ELEMENT_NODE) {
                    buff.append(((YFCElement) n).getString(false));
                }
                // Nodes are collected during the walk and removed only afterwards, because
                // removing them during the nextSibling walk would cut the traversal short.
                childNodes.add(n);
            }
            String descriptionValue = buff.toString();
            if (descriptionValue != null) {
                String localizeString = G11NJavadocBundleUtil.getLocalizedValue(descriptionValue);
                if (!descriptionValue.equals(localizeString)) {
                    YFCDocument tmpDoc = YFCDocument.getDocumentFor("<div>" + localizeString + "</div>");
                    for (YFCNode node : childNodes) {
                        divElement.removeChild(node);
                    }
                    for (YFCNode node : tmpDoc.getDocumentElement().getChildNodes()) {
                        divElement.importNode(node);
                    }
                }
            }
            return eDescription;
        }
        return eDescription;
    }
}
