/*
 * Builds an XML Schema document from a template element tree, using an entity repository to attach
 * table names, column names, data types and descriptions to the generated declarations.
 * generateXSD resets the per-call flags and creates the xsd:schema root. It then writes an appinfo
 * annotation that mirrors the template tree and pulls in the data-type schema's top-level
 * children. Last, it emits one top-level xsd:element for each YFCElement value in the element map.
 * Each element definition first resolves a matching entity, then builds a complexType holding
 * child element references and attribute declarations. The attribute steps share
 * _attributesByXMLName, so later passes update an xsd:attribute node created earlier instead of
 * adding a second one. Because all of this lives in instance fields, calls on one instance must
 * not overlap.
 */
package com.pelmevel.tools.dtdgenerator;

import com.ibm.icu.util.StringTokenizer;
import com.ibm.sterling.Utils;
import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.entityguru.generator.RelationShip;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds per-call state (output-file flag, QryType flag, Extn flag, attribute map) that generateXSD
 * resets or that createElementDefinition clears, so one instance can be reused across files
 * sequentially.
 */
public class XSDGenerator {

    private final EntityRepository _entityRepository;
    private final YFCDataTypeRepository _dataTypeRepository;
    private final YFCDocument _dataTypeSchema;
    /**
     * Filled once by the constructor from every repository entity whose name does not end in "_H".
     * If two entities share an XML name, the later one in the repository's iteration order wins.
     */
    private Map _entitiesByXMLName = new HashMap();
    /**
     * Maps an attribute name, or name plus "QryType" for query companions, to its xsd:attribute
     * node within the element currently being defined. createElementDefinition clears it before
     * generating attributes, so nodes are shared only inside one complexType.
     */
    private Map _attributesByXMLName = new HashMap();
    /**
     * Read once at class load from the "debug" system property. It only gates whether
     * commitMessages prints the collected messages.
     */
    private static boolean _bdebug = false;
    /**
     * Ensures the global Extn element declaration is appended to a schema at most once, however
     * many extensible elements reference it. generateXSD resets it for each new schema.
     */
    private boolean _isExtnNodePresent = false;
    /**
     * True only when the template root's yfc:doc/Element says QryTypeSupported. It makes every
     * entity-backed attribute get a companion "<name>QryType" attribute.
     */
    private boolean _elemQryTypeSupported = false;
    /**
     * When the YantraVersion system property equals this value, attributes ending in "QryType" on
     * entity-backed elements are skipped entirely.
     */
    private static final String ORION = "ver55";
	/**
	 * An EntityName equal to this marker turns off entity lookup. On an element it suppresses
	 * every fallback match; on an attribute it strips the column and table annotations.
	 */
	private static final String NO_ENTITY = "[NONE]";
	/**
	 * Read from the YantraVersion system property in the constructor and may be null, which the
	 * isVoid check in generateAttributeDefinitions tolerates.
	 */
	private String _version;
	/**
	 * Set per call when the output file name ends in "_output" before ".xsd". When true,
	 * setUseXSDAttribute marks every attribute optional and skips its other rules.
	 */
	private boolean _isFileOutputType = false;


    static {
        // Boolean.valueOf returns false for a missing or non-"true" property, so debug output is
        // off unless -Ddebug=true is given.
        _bdebug = Boolean.valueOf(System.getProperty("debug"))
                .booleanValue();
        System.out.println("-Ddebug=" + _bdebug);
    }

    /**
     * Messages collected by assertLog while one schema is generated. commitMessages prints them
     * under the file name and clears them, but only in debug mode.
     */
    private List messages = new ArrayList();

    /**
     * Records the message only when the condition is false, so callers pass the condition that
     * should normally hold.
     */
    private void assertLog(boolean bassert, String message) {
        if (!bassert) {
            messages.add(message);
        }
    }

    private void printMessage(String message) {
        System.out.println(message);
    }

    /**
     * Prints nothing unless debug is on and at least one message was collected. The file name is
     * printed first so messages can be grouped per schema.
     */
    private void commitMessages(String fileName) {
        if (!_bdebug) {
            return;
        }
        if (messages.size() <= 0) {
            return;
        }
        printMessage("--------------------------------------------------");
        printMessage(fileName);
        for (Iterator i = messages.iterator(); i.hasNext();) {
            printMessage((String) (i.next()));
        }
        messages.clear();
    }

    /**
     * The three collaborators are kept as-is. Only the XML-name index and the version are derived
     * here, so generateXSD needs no further setup.
     */
    public XSDGenerator(EntityRepository entityRepository,
            YFCDataTypeRepository dataTypeRepository, YFCDocument dataTypeSchema) {
        _entityRepository = entityRepository;
        _dataTypeRepository = dataTypeRepository;
        _dataTypeSchema = dataTypeSchema;

        // Build map of entities keyed by xml name
        {
            for (Iterator it = _entityRepository.getEntityNames(); it.hasNext();) {
                Entity en = _entityRepository.getEntity((String) it.next());
                if (en.getName().endsWith("_H")) {
                    continue; // skip entities whose name ends with "_H"
                }
                _entitiesByXMLName.put(en.getXMLName(), en);
            }
        }
        _version = System.getProperty("YantraVersion");
    }

    public YFCDocument generateXSD(YFCElement e, Map elementMap, String fileName) {
    	_isFileOutputType = false;
    	// Detects output schemas from the suffix after the last underscore. For "getX_output.xsd",
    	// index points at "_" and the substring up to ".xsd" is "_output", which sets the flag.
    	// When there is an underscore past position 0, the name must contain ".xsd" after it,
    	// otherwise substring throws.
    	int index = fileName.lastIndexOf("_");
		
		if(index > 0){
			String apiXMLType = fileName.substring(index,fileName.indexOf(".xsd"));
			if(!YFCCommon.isVoid(apiXMLType) && apiXMLType.equalsIgnoreCase("_output")){
				_isFileOutputType = true;
			}
		}
        // Only the template root's yfc:doc decides element-level QryType support. The flag is
        // cleared first so a previous file's setting cannot leak into this one.
        YFCElement yfcdocElem = e.getChildElement("yfc:doc");
        _elemQryTypeSupported = false;
        if (yfcdocElem != null && yfcdocElem.getChildElement("Element") != null) {
            YFCElement elem = yfcdocElem.getChildElement("Element");
            // This flag is per call. It is reset above and set here only when the template has
            // yfc:doc/Element.
            _elemQryTypeSupported = elem
                    .getBooleanAttribute("QryTypeSupported");
        }
        _isExtnNodePresent = false;
        // A fresh document per call, so schemas from different calls share no nodes.
        YFCElement xsd = YFCDocument.createDocument("xsd:schema")
                .getDocumentElement();
        xsd.setAttribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        // Declares the yfc prefix used by every annotation attribute written later, such as
        // yfc:tableName and yfc:columnName.
        xsd.setAttribute("xmlns:yfc", "http://www.schemas.example/documentation");

        // The structure annotation is created first, so it is the schema's first child and
        // precedes the imported data types and the element declarations.
        YFCElement annotation = createAnnotationForStructure(xsd, e);
        // File is used only to strip any directory part, so "out/a_input.xsd" is recorded as
        // "a_input.xsd".
        File f = new File(fileName);
        annotation.setAttribute("yfc:fileName", f.getName());
        importDataTypeSchema(xsd);

        // Keys must be Strings because of the cast. Values that are not YFCElement are skipped,
        // and declarations are emitted in the map's key iteration order.
        for (Iterator it = elementMap.keySet().iterator(); it.hasNext();) {
            Object mapObj = elementMap.get((String) it.next());
            if (mapObj instanceof YFCElement) {
            	// The whole template root is passed as input so createElementDefinition can find
            	// where this tag sits and look up its parent's entity.
            	createElementDefinition(xsd, (YFCElement) mapObj, e);
            }
        }
        commitMessages(fileName);
        return xsd.getOwnerDocument();
    }

    /**
     * Appends every top-level child of the data-type schema's root to the generated schema through
     * importNode. The named data types that attribute type values may refer to are then declared
     * alongside them.
     */
    private void importDataTypeSchema(YFCElement xsd) {
        for (Iterator it = _dataTypeSchema.getDocumentElement().getChildren(); it
                .hasNext();) {
            YFCElement dataTypeElem = (YFCElement) it.next();
            xsd.importNode(dataTypeElem);
        }
    }

    /**
     * Writes xsd:annotation/xsd:appinfo with source "yfc:structure" and, under it, a copy of the
     * template tree built from tag names only. Each node carries hasAttributes="Y" when it has a
     * significant attribute. The root tag is also recorded as yfc:rootElement.
     */
    private YFCElement createAnnotationForStructure(YFCElement xsd,
            YFCElement e) {
        YFCElement annotation = xsd.createChild("xsd:annotation");
        annotation.setAttribute("yfc:rootElement", e.getTagName());
        YFCElement appInfo = annotation.createChild("xsd:appinfo");
        appInfo.setAttribute("source", "yfc:structure");
        YFCElement parent = appInfo.createChild(e.getTagName());
        if (hasAttributes(e)) {
            parent.setAttribute("hasAttributes", "Y");
        }
        for (Iterator it = e.getChildren(); it.hasNext();) {
            YFCElement child = (YFCElement) it.next();
            addChildStructure(child, parent);
        }
        return annotation;
    }

    /**
     * Recursive copy of one template node. A yfc:doc node and its whole subtree are left out, so
     * documentation elements never appear in the recorded structure.
     */
    private void addChildStructure(YFCElement child, YFCElement parent) {
        if (child.getTagName().equals("yfc:doc")) {
            return;
        }
        YFCElement newChild = parent.createChild(child.getTagName());
        if (hasAttributes(child)) {
            newChild.setAttribute("hasAttributes", "Y");
        }
        for (Iterator it = child.getChildren(); it.hasNext();) {
            addChildStructure((YFCElement) it.next(), newChild);
        }
    }

    /**
     * True as soon as one attribute is neither ignored by isIgnored nor a namespace declaration.
     * An element with only DTDOccurrence and xmlns attributes therefore counts as having none.
     */
    private boolean hasAttributes(YFCElement elt) {
        int count = 0;
        for (Iterator it = elt.getAttributes().keySet().iterator(); it
                .hasNext();) {
            String attrName = (String) it.next();
            if (!isIgnored(attrName) && !attrName.startsWith("xmlns")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the template's DTDOccurrence value, compared case-insensitively, to minOccurs and
     * maxOccurs. A missing value means 0..1. An unrecognised non-empty value sets neither
     * attribute, which leaves the XML Schema default of exactly one.
     */
    private void addOccurenceConstraint(YFCElement e,
            String occurenceConstraint) {
        if (!YFCCommon.isVoid(occurenceConstraint)) {
            if (occurenceConstraint.equalsIgnoreCase("REQUIRED")) {
                e.setAttribute("minOccurs", "1");
                e.setAttribute("maxOccurs", "1");
            } else if (occurenceConstraint.equalsIgnoreCase("ZeroOrMany")) {
                e.setAttribute("minOccurs", "0");
                e.setAttribute("maxOccurs", "unbounded");
            } else if (occurenceConstraint.equalsIgnoreCase("ZeroOrOne")) {
                e.setAttribute("minOccurs", "0");
                e.setAttribute("maxOccurs", "1");
            } else if (occurenceConstraint.equalsIgnoreCase("OneOrMany")) {
                e.setAttribute("minOccurs", "1");
                e.setAttribute("maxOccurs", "unbounded");
            }
        } else {
            e.setAttribute("minOccurs", "0");
            e.setAttribute("maxOccurs", "1");
        }
    }

    /**
     * True if any direct child may repeat ("ZeroOrMany" or "OneOrMany"). xsd:all cannot hold
     * repeating particles, so such elements need xsd:sequence.
     */
    private boolean isSequenceTypeRequired(YFCElement e) {
        boolean isSeqReuired = false;
        YFCElement elem = null;
        String occursConstraint = null;
        Iterator childIt = e.getChildren();
        if (childIt == null) {
            return false;
        }
        while (childIt.hasNext()) {
            elem = (YFCElement) childIt.next();
            occursConstraint = elem.getAttribute("DTDOccurrence");
            if (!YFCCommon.isVoid(occursConstraint)
                    && (occursConstraint.equalsIgnoreCase("ZeroOrMany") || occursConstraint
                            .equalsIgnoreCase("OneOrMany"))) {
                isSeqReuired = true;
                break;
            }
        }
        return isSeqReuired;
    }

    private Entity getEntityForTagName(String tagName) {
        return (Entity) _entitiesByXMLName.get(tagName);
    }

    /**
     * Resolves the entity in order: yfc:doc/Element EntityName, then the element's own XML name,
     * then the parent entity's relationships or attribute groups. After that it writes the
     * annotation, the content model and the attribute declarations.
     */
    private void createElementDefinition(YFCElement xsd, YFCElement e,
            YFCElement input) {
        YFCElement elemDef = xsd.createChild("xsd:element");
        elemDef.setAttribute("name", e.getTagName());
        String minOccurs = e.getAttribute("DTDOccurrence");
        Entity correspondingEntity = null;
        boolean lookForEntity = true;

        YFCElement docElem = e.getChildElement("yfc:doc");
        if (null != docElem) {
            YFCElement entityElem = docElem.getChildElement("Element");
            if (null != entityElem) {
                // An explicit EntityName wins. If the repository yields no entity for it, the
                // tag-name and parent fallbacks below still run, unless the name is the NO_ENTITY
                // marker.
                String entityName = entityElem.getAttribute("EntityName");
                if (NO_ENTITY.equals(entityName)) {
                    lookForEntity = false;
                } else if (null != entityName) {
                    correspondingEntity = _entityRepository.getEntity(
                            entityName);
                }
            }
        }

        if (null == correspondingEntity && lookForEntity) {
            correspondingEntity = getEntityForTagName(e.getTagName());
        }

        // Parent fallback: find the first occurrence of this tag in the template and take its
        // parent's entity. A relationship whose XML name equals the tag gives the foreign entity.
        // Otherwise, an attribute grouped under this tag makes the element share the parent's
        // entity. For example, a parent whose attributes carry XMLGroup "Extra" maps child element
        // "Extra" to the parent's own entity.
        if (null == correspondingEntity && lookForEntity) {
            YFCElement correspondingElemFromInput = getCorrespondingElemFromInput(
                    e.getTagName(), input);
            if (null != correspondingElemFromInput) {
                YFCElement correspondingParentElem = correspondingElemFromInput
                        .getParentElement();
                if (null != correspondingParentElem) {
                    Entity parentEntity = getEntityForTagName(correspondingParentElem
                            .getTagName());
                    if (null != parentEntity) {
                        Iterator rit = parentEntity.relationShipIterator();
                        while (rit.hasNext()) {
                            RelationShip reln = (RelationShip) rit.next();
                            if (reln.getXMLName().equals(e.getTagName())) {
                                correspondingEntity = _entityRepository
                                        .getEntity(reln.getForeignEntity());
                                break;
                            }
                        }

                        // Check for group association
                        if (null == correspondingEntity) {
                            boolean foundXMLGroupMatch = false;
                            for (Iterator it = parentEntity.attributeIterator(); it
                                    .hasNext();) {
                                Attribute attr = (Attribute) it.next();
                                if (null != attr.getXMLGroup()) {
                                    if (attr.getXMLGroup()
                                            .equals(e.getTagName())) {
                                        foundXMLGroupMatch = true;
                                        break;
                                    }
                                }
                            }
                            if (foundXMLGroupMatch) {
                                correspondingEntity = parentEntity;
                            }
                        }
                    }
                }
            }
        }

        // True only when the template supplies yfc:doc/Element/Description. A template description
        // then overrides the entity description, though the entity still supplies yfc:tableName.
        boolean docHasDesc = (null == docElem) ? false
                : (null != docElem.getChildElement("Element") ? (null != docElem
                        .getChildElement("Element").getChildElement(
                                "Description")) : false);
        if (null != correspondingEntity && !docHasDesc) {

            addEntityAnnotation(elemDef, correspondingEntity);

        } else if (docHasDesc) {
        	addElementAnnotationFromDoc(elemDef, docElem, correspondingEntity);
        }

        YFCElement complexType = elemDef.createChild("xsd:complexType");

        // check for PCDATA
        if (!YFCCommon.isVoid(e.getNodeValue()) && e.getNodeValue().startsWith("PCDATA")) {
            YFCElement simpleContent = complexType
                    .createChild("xsd:simpleContent");
            YFCElement extnElement = simpleContent
                    .createChild("xsd:extension");
            extnElement.setAttribute("base", "xsd:string");
            return;
        }

        // Attribute nodes belong to one complexType, so the map is emptied before this element's
        // attributes are generated.
        this._attributesByXMLName.clear();

        // The inner while drains the same iterator, so this body runs at most once. It runs only
        // when the element has at least one child, even if that child is yfc:doc. An element with
        // no children therefore gets no content group and no Extn reference.
        for (Iterator childIt = e.getChildren(); childIt.hasNext();) {
            // xsd:sequence when a child may repeat, otherwise xsd:all
            YFCElement seqType = null;
            if (isSequenceTypeRequired(e)) {
                seqType = complexType.createChild("xsd:sequence");
            } else {
                seqType = complexType.createChild("xsd:all");
            }
            // Extensible entities get an optional reference to Extn as the group's first particle.
            // The global Extn declaration is appended once per schema.
            if (correspondingEntity != null && correspondingEntity.isExtensible()) {
                //Add Extn node definition
                YFCElement extElem = seqType.createChild("xsd:element");
                extElem.setAttribute("ref", "Extn");
                extElem.setAttribute("maxOccurs", "1");
                extElem.setAttribute("minOccurs", "0");
                if(!this._isExtnNodePresent) {
                	addExtnNode(xsd);
                	this._isExtnNodePresent = true;
                }
            }
            // process elements
            while (childIt.hasNext()) {
                YFCElement child = (YFCElement) childIt.next();
                if (child.getTagName().equals("yfc:doc")) {
                    continue;
                }
                // Each non-documentation child becomes a reference to its own top-level
                // declaration, which the element map is expected to provide, with occurrence
                // limits from the child's DTDOccurrence.
                YFCElement refElem = seqType.createChild("xsd:element");
                refElem.setAttribute("ref", child.getTagName());
                addOccurenceConstraint(refElem,
                        child.getAttribute("DTDOccurrence"));

            }
        }

        // Process Attributes
        generateAttributeDefinitions(complexType, correspondingEntity, e);
        // Add attribute for unknown attributes
        YFCElement anyAttributeElem = complexType
                .createChild("xsd:anyAttribute");
        anyAttributeElem.setAttribute("processContents", "lax");

    }

    /**
     * Declares the global Extn element as an empty complex type that accepts any attribute with
     * lax validation.
     */
    private void addExtnNode(YFCElement xsd) {
		YFCElement extnElem = xsd.createChild("xsd:element");
		extnElem.setAttribute("name", "Extn");
		YFCElement complexType = extnElem.createChild("xsd:complexType");
		YFCElement anyAttribute = complexType.createChild("xsd:anyAttribute");
		anyAttribute.setAttribute("processContents", "lax");
	}

	/**
	 * Copies the template Description's text into xsd:documentation, plus only its first child
	 * node if it has any. The entity's table name is added when an entity was resolved.
	 */
	private void addElementAnnotationFromDoc(YFCElement elemDef,
            YFCElement docElem, Entity correspondingEntity) {
        YFCElement description = null;
        YFCElement annotation = null;
        YFCElement descChild = null;
        YFCElement docElemChild = docElem.getChildElement("Element");
        if(null == docElemChild) {
            return;
        }
        description = docElemChild.getChildElement("Description");
        if (null == description) {
            return;
        }
        annotation = elemDef.createChild("xsd:annotation");
        if (correspondingEntity != null) {
            annotation.setAttribute("yfc:tableName", correspondingEntity
                    .getTableName());
        }
        descChild = annotation.createChild("xsd:documentation");
        descChild.setNodeValue(description.getNodeValue());
        if (description.getChildren().hasNext()) {
            if (!descChild.getChildren().hasNext()) {
                descChild.importNode(description.getChildren()
                        .next());
            }
        }

    }

    /**
     * yfc:tableName is always written. xsd:documentation is added only when the entity's
     * description is not empty.
     */
    private void addEntityAnnotation(YFCElement elemDef,
            Entity correspondingEntity) {
        YFCElement annotation = elemDef.createChild("xsd:annotation");
        annotation
                .setAttribute("yfc:tableName", correspondingEntity.getTableName());
        if (!YFCCommon.isVoid(correspondingEntity.getDescription())) {
            YFCElement docChild = annotation
                    .createChild("xsd:documentation");
            docChild.setNodeValue(correspondingEntity.getDescription());
        }
    }

    /**
     * Returns the first element in the template tree with this tag. The caller treats a null
     * result as "tag not found".
     */
    private YFCElement getCorrespondingElemFromInput(String tagName,
            YFCElement input) {
        YFCNodeList list = input.getElementsByTagName(tagName);
        return (YFCElement) list.item(0);
    }

    /**
     * Declares the element's attributes in up to three passes. Without an entity, every template
     * attribute first gets a default declaration. Entity-backed attributes get typed, annotated
     * declarations, with QryType companions as needed. The remaining names, plus any listed under
     * yfc:doc/Attributes, go to processNonEntityAttributes, which updates existing nodes through
     * _attributesByXMLName.
     */
    private void generateAttributeDefinitions(YFCElement complexType,
            Entity correspondingEntity, YFCElement e) {
        Attribute attr = null;
        Map attributes = e.getAttributes();
        Set nonEntityAttributes = new HashSet();
        if (null == correspondingEntity) {
            processNonEntityAttributes(complexType, e.getAttributes().keySet(), e,null);
        }
        if (null != e.getChildElement("yfc:doc")) {
            populateNonEntityAttributes(nonEntityAttributes, e
                    .getChildElement("yfc:doc"));
        }
        Iterator it = attributes.keySet().iterator();
        while (it.hasNext()) {
            String attrName = (String) it.next();
            if(isIgnored(attrName)) {
                continue;
            }
            String attrValue = (String) attributes.get(attrName);
            if (null != correspondingEntity) {
            	// For the version matching ORION, QryType attributes on entity-backed elements are
            	// dropped without any declaration.
            	if (attrName.endsWith("QryType") && (!YFCCommon.isVoid(_version) && _version.equals(ORION))) {
            		continue;
            	} else {
            		// A template attribute such as "StatusQryType" is cut at its first "QryType"
            		// to "Status". The companion is generated from Status's entity attribute,
            		// which also creates or marks the Status declaration.
            		if(!_elemQryTypeSupported && attrName.endsWith("QryType")){
            			String actualName = attrName.substring(0,attrName.indexOf("QryType"));
            			attr = getAttributeFromXMLName(correspondingEntity,actualName);
            			generateQryTypeAttributeDef(actualName, attr, complexType);
            			continue;
            		}
					attr = getAttributeFromXMLName(correspondingEntity, attrName);
				}
            }
            if (null != attr) {
                YFCElement attributeDef = null;
                // The node may already exist from the QryType step above, so it is reused rather
                // than duplicated.
                attributeDef = (YFCElement) this._attributesByXMLName.get(attrName);
                if(attributeDef == null) {
                    attributeDef= complexType.createChild("xsd:attribute");
                    this._attributesByXMLName.put(attrName, attributeDef);
                }
                attributeDef.setAttribute("name", attrName);
                // An existing simpleType means an enumeration was already built. Adding a type
                // attribute as well would conflict with it, so the type is left unset.
                if (null == attributeDef.getChildElement("xsd:simpleType")) {
                    if (YFCCommon.isVoid(attr.getDataType())) {
                        assertLog(false, "DataType Empty for Column "
                                + correspondingEntity.getTableName() + "."
                                + attr.getName()+" using dataType of xsd:string");
                    	attributeDef.setAttribute("type", "xsd:string");
                    } else{
                    	attributeDef.setAttribute("type", attr.getDataType());
                    }
                }
                // The template attribute's value drives the use rules in setUseXSDAttribute. For
                // example, "REQUIRED" makes it required, while "Y|N" becomes an enumeration of Y
                // and N.
                YFCElement annotation = attributeDef
                        .createChild("xsd:annotation");
                if (!attr.isVirtual()) {
                    annotation
                            .setAttribute("yfc:columnName", attr
                                    .getColumnName());
                    annotation.setAttribute("yfc:tableName", correspondingEntity
                            .getTableName());
                }
                if (!YFCCommon.isVoid(attr.getDescription())) {
                    YFCElement descr = annotation.createChild("xsd:documentation");
                    descr.setNodeValue(attr.getDescription());
                }
                setUseXSDAttribute(attrValue, attributeDef, attr.getType());

                // With element-level QryType support, every entity-backed attribute also gets a
                // "<name>QryType" companion.
                if (_elemQryTypeSupported) {
                    generateQryTypeAttributeDef(attrName, attr, complexType);
                }
            } else {
                // Attributes the entity does not define are handled after the loop, using yfc:doc
                // details or defaults.
                nonEntityAttributes.add(attrName);
            }
        }
        // Runs after the entity pass so that yfc:doc details can update or override the
        // declarations created above.
        processNonEntityAttributes(complexType, nonEntityAttributes, e, correspondingEntity);
    }

    /**
     * Creates or reuses the "<name>QryType" attribute, typed from the base attribute's generic
     * type and always optional. It then flags the base attribute's annotation with
     * yfc:qryTypeSupported="Y". If the base has no declaration yet, a placeholder holding only its
     * name and that annotation is registered, for later passes to complete.
     */
    private void generateQryTypeAttributeDef(String attrName, Attribute attr,
			YFCElement complexType) {
    	// A name that already ends in QryType must not get a second companion such as
    	// "XQryTypeQryType".
    	if (attrName.endsWith("QryType")) {
			return;
		}
    	YFCElement attributeDef = (YFCElement) this._attributesByXMLName.get(attrName + "QryType");
    	if (attributeDef == null) {
    		attributeDef = complexType.createChild("xsd:attribute");
    	}
    	this._attributesByXMLName.put(attrName + "QryType", attributeDef);
    	attributeDef.setAttribute("name", attrName + "QryType");
    	attributeDef.setAttribute("type", getQryDataType(attr));
    	if (attr == null) {
			setUseXSDAttribute("", attributeDef, "");	
    	} else {
    		setUseXSDAttribute("", attributeDef, attr.getType());
    	}
    	
    	// Add the annotation
    	YFCElement attrElem = (YFCElement) this._attributesByXMLName.get(attrName);
    	if (attrElem != null) {
    		YFCElement elem = attrElem.getChildElement("xsd:annotation");
    		if (elem != null) {
    			elem.setAttribute("yfc:qryTypeSupported", "Y");
    		}
    	} else {
    		YFCElement attrDef = complexType.createChild("xsd:attribute");
    		this._attributesByXMLName.put(attrName, attrDef);
    		attrDef.setAttribute("name", attrName);
    		attrDef.createChild("xsd:annotation").setAttribute("yfc:qryTypeSupported", "Y");
    	}
	}
    
    /**
     * Chooses the query type by the attribute's generic type. NUMBER gives NumberQryType, DATE or
     * DATETIME gives DateQryType, and anything else, including a missing attribute treated as
     * "String", gives StringQryType.
     */
    private String getQryDataType(Attribute attr) {
    	String qryType = "";
    	String dataType = "";
    	if(attr == null) {
    		dataType = "String";
    	} else {
    		dataType = attr.getType();
    	}
    	if(dataType.equalsIgnoreCase("NUMBER"))
    		qryType = "NumberQryType";
    	else if(dataType.equalsIgnoreCase("DATE") || dataType.equalsIgnoreCase("DATETIME"))
    		qryType = "DateQryType";
    	else 
    		qryType = "StringQryType";
		return qryType;
	}

	/**
	 * Sets use and enumeration restrictions from a template value. Output schemas are always
	 * optional. Otherwise "REQUIRED" gives required, and an empty value gives optional.
	 * "Conditional" only flags the annotation and leaves the schema default. An existing
	 * simpleType is kept, and any other value becomes an enumeration.
	 */
	private void setUseXSDAttribute(String attrValue, YFCElement attributeDef, String dataType) {
		if(_isFileOutputType){
			attributeDef.setAttribute("use", "optional");
			return;
		}
        // Enumeration values are split on "|", "/" and space, so "OPEN/CLOSED" yields the two
        // values OPEN and CLOSED.
        final String TOKENS = "|/ ";
        if (!YFCCommon.isVoid(attrValue)
                && attrValue
                .equalsIgnoreCase("REQUIRED")) {
            attributeDef.setAttribute("use", "required");
        } else if (YFCCommon.isVoid(attrValue)) {
            attributeDef.setAttribute("use", "optional");
        } else if (attrValue
                .equalsIgnoreCase("Conditional")) {
            YFCElement annotationElem = attributeDef
                    .getChildElement("xsd:annotation");
            if (annotationElem != null) {
                annotationElem.setAttribute(
                        "yfc:isConditional", "Y");
            }
        } else if (null != attributeDef.getChildElement("xsd:simpleType")) {
            // Do Nothing
        } else {
            attributeDef.setAttribute("use", "optional");
            YFCElement simpleTypeElem = attributeDef
                    .createChild("xsd:simpleType");
            YFCElement restrictionElem = simpleTypeElem
                    .createChild("xsd:restriction");
            // The restriction base comes from the generic dataType argument through
            // getXSDDataType. It falls back to xsd:string only when the declaration had no type at
            // all.
            if (YFCCommon.isVoid(attributeDef.getAttribute("type"))) {
                assertLog(_bdebug, "Data type Empty for attribute: "
                        + attributeDef.getAttribute("name"));
            	restrictionElem.setAttribute("base", "xsd:string");
            } else {
            	restrictionElem.setAttribute("base", getXSDDataType(dataType));
            }
            // XML Schema forbids an attribute declaration having both a type attribute and an
            // inline simpleType, so the type moves into the restriction base.
            attributeDef.removeAttribute("type");
            StringTokenizer token = new StringTokenizer(
                    attrValue, TOKENS);

            while (token.hasMoreTokens()) {
                String enumValue = token.nextToken();
                YFCElement enumElem = restrictionElem
                        .createChild("xsd:enumeration");
                enumElem.setAttribute("value",
                        enumValue);
            }

        }
	
	}

	/**
	 * Adds every named child of yfc:doc/Attributes to the set, whether or not the entity defines
	 * it. Entries without a Name are only logged.
	 */
	private void populateNonEntityAttributes(Set nonEntityAttributes, YFCElement docElem) {
    	if(null == docElem.getChildElement("Attributes")) {
    		return;
    	}
    	Iterator it = docElem.getChildElement("Attributes").getChildren();
    	while(it.hasNext()) {
    		YFCElement attrElem = (YFCElement) it.next();
    		String attrName = attrElem.getAttribute("Name");
    		if(!YFCCommon.isVoid(attrName)) {
    			nonEntityAttributes.add(attrName);
    		}else {
    			assertLog(false,"\"Name\" Attribute missing for attribute "+attrName+" Element "+docElem.getParentElement().getNodeName());
    			
    		}
    	}
    }

    /**
     * Linear search returning the first entity attribute whose XML name matches exactly.
     * Attributes without an XML name are skipped, and null means no match.
     */
    private Attribute getAttributeFromXMLName(Entity entity, String xmlName) {
        for (Iterator it = entity.attributeIterator(); it.hasNext();) {
            Attribute a = (Attribute) it.next();
            if (YFCCommon.isVoid(a.getXMLName())) {
                continue;
            }
            if (a.getXMLName().equals(xmlName)) {
                return a;
            }
        }
        return null;
    }

    /**
     * Template attributes that only carry metadata, DTDOccurrence and any name ending in
     * "_DataType", never become attribute declarations. Neither does a null name.
     */
    private boolean isIgnored(String attrName) {
        if (attrName == null)
		{
			return true;
		}
        if (attrName.equals("DTDOccurrence") || attrName.endsWith("_DataType")) {
			return true;
		}
		return false;
    }

    /**
     * Does nothing for an empty set, even if yfc:doc lists attributes. Without yfc:doc, each name
     * gets a default declaration whose use comes from the template value. With yfc:doc, every
     * listed attribute is built from its doc entry. Names not listed there get a default optional
     * declaration.
     */
    private void processNonEntityAttributes(YFCElement complexType,
            Set nonEntityAttributes, YFCElement e, Entity corrEntity) {
        Set processedAttributes = new HashSet();
        YFCElement docElem = e.getChildElement("yfc:doc");
        if (nonEntityAttributes.isEmpty()) {
            return;
        }
        if (null == docElem) {
            for (Iterator it = nonEntityAttributes.iterator(); it.hasNext();) {
                String attrName = (String) it.next();
            	String attrValue = e.getAttribute(attrName);
                generateDefaultAttributeDef(complexType, attrName, attrValue);
            }
            return;
        }
        YFCElement attributes = docElem.getChildElement("Attributes");
        if (null != attributes) {
        	for (Iterator it = attributes.getChildren(); it.hasNext();) {
        		YFCElement attribute = (YFCElement) it.next();
        		// A per-attribute QryTypeSupported adds the companion only when the element has an
        		// entity. Otherwise the flag has no effect here.
        		if (attribute.getBooleanAttribute("QryTypeSupported")) {
        			Attribute attr = null;
        			String attrName = attribute.getAttribute("Name");
        			if (corrEntity != null) {
        				attr = getAttributeFromXMLName(corrEntity, attrName);
        				generateQryTypeAttributeDef(attrName, attr, complexType);
        			}
        		}
        		processedAttributes.add(attribute.getAttribute("Name"));
        		genAttrDefFromDoc(complexType, attribute, e, corrEntity);
        	}
        }
        for (Iterator it = nonEntityAttributes.iterator(); it.hasNext();) {
            String attrName = (String) it.next();
            if (processedAttributes.contains(attrName)) {
				continue;
			}
            generateDefaultAttributeDef(complexType, attrName, "");
        }
    }

    /**
     * Builds or updates one declaration from a yfc:doc/Attributes entry. The EntityName chooses
     * the source: NO_ENTITY uses the entry's DataType, a named entity uses that entity's
     * attribute, and no name uses the element's own entity. The use rule comes from the template
     * element's value for this attribute.
     */
    private void genAttrDefFromDoc(YFCElement complexType,
            YFCElement attrElem, YFCElement e, Entity correspondingEntity) {
        String attrName = attrElem.getAttribute("Name");
        Attribute attr = null;
        
        if (_elemQryTypeSupported) {
    	    String qryTypeSupported = attrElem.getAttribute("QryTypeSupported");
    	    // An explicit false on the entry overrides element-level QryType support. The
    	    // already-generated companion is removed from the complexType and its base annotation
    	    // is unflagged.
    	    if(!YFCCommon.isVoid(qryTypeSupported) && Utils.isFalse(qryTypeSupported)) {
	            YFCElement qryAttrDef = (YFCElement) this._attributesByXMLName.get(attrName + "QryType");
				if(qryAttrDef != null) {
				    complexType.removeChild(qryAttrDef);
				}
				YFCElement attrDef = (YFCElement) this._attributesByXMLName.get(attrName);
				if(attrDef != null) {
					YFCElement elem = attrDef.getChildElement("xsd:annotation");
					if (elem != null) {
						elem.removeAttribute("yfc:qryTypeSupported");
					}	
				}
    	    }
        }
        YFCElement attrDef = null;
        attrDef = (YFCElement) this._attributesByXMLName.get(attrName);
        if(attrDef == null) {
            attrDef= complexType.createChild("xsd:attribute");
            this._attributesByXMLName.put(attrName, attrDef);
        }
        attrDef.setAttribute("name", attrElem.getAttribute("Name"));
        {
            // documentation primary
            YFCElement docChild = null;
            // Guarantees an annotation with a documentation child, whether the declaration is new
            // or was created by an earlier pass.
            YFCElement annotation = attrDef.getChildElement("xsd:annotation");
            if (annotation == null) {
                annotation = attrDef.createChild("xsd:annotation");
                docChild = annotation.createChild("xsd:documentation");
            } else {
                docChild = annotation.getChildElement("xsd:documentation");
            }
            if (docChild == null) {
                docChild = annotation.createChild("xsd:documentation");
            }
            {
                YFCElement descChild = attrElem.getChildElement("Description");
                // NO_ENTITY strips any column and table set by the entity pass, so the attribute
                // is documented as not stored in a table.
                if (NO_ENTITY.equals(attrElem.getAttribute("EntityName"))) {
                    annotation.removeAttribute("yfc:columnName");
                    annotation.removeAttribute("yfc:tableName");
                    if (null == attrDef.getChildElement("xsd:simpleType")
                            && !YFCCommon.isVoid(attrElem.getAttribute("DataType"))) {
                        attrDef.setAttribute("type", attrElem.getAttribute("DataType"));
                    }
                } else if (!YFCCommon.isVoid(attrElem.getAttribute("EntityName"))) {
                    Entity en = _entityRepository.getEntity(
                            attrElem.getAttribute("EntityName"));
                    if (null != en) {
                        // Looks up the entity attribute by XML name, then by NameInEntity. If
                        // neither matches, generation stops with a RuntimeException, because the
                        // template claims an entity mapping that the entity does not define.
                        attr = getAttributeFromXMLName(en, attrName);
                        if (null == attr) {
                            if (!YFCCommon.isVoid(attrElem
                                    .getAttribute("NameInEntity"))) {
                                attr = en.getAttribute(attrElem
                                        .getAttribute("NameInEntity"));
                            }

                            if (null == attr) {
                                throw new RuntimeException("Attribute " + attrName
                                        + " corresponds to entity. But cannot"
                                        + " find definition in entity");
                            }
                        }
                        if (!attr.isVirtual()) {
                            annotation.setAttribute("yfc:columnName",
                                    attr.getColumnName());
                            annotation.setAttribute("yfc:tableName", en
                                    .getTableName());
                        }
                        if (null == attrDef.getChildElement("xsd:simpleType")) {
                            if (YFCCommon.isVoid(attr.getDataType())) {
                                {
                                    attrDef.setAttribute("type", "xsd:string");
                                }
                            }else{
                                attrDef.setAttribute("type", attr.getDataType());
                            }
                        }

                        // A template Description with text or child nodes takes precedence. The
                        // entity attribute's description is used only when the template gives
                        // none.
                        if (descChild != null &&
                        		(!YFCCommon.isVoid(descChild.getNodeValue()) || descChild.getChildren().hasNext())) {
                            docChild.setNodeValue(descChild.getNodeValue());
                            if (descChild.getChildren().hasNext()) {
                                if (!docChild.getChildren().hasNext())
                                    docChild.importNode(descChild.getChildren()
                                    .next());
                            }
                        } else if (!YFCCommon.isVoid(attr.getDescription())) {
                            docChild.setNodeValue(attr.getDescription());
                        }
                    }
                } else {
                    if (correspondingEntity != null) {
                        attr = getAttributeFromXMLName(correspondingEntity,
                                attrName);
                    }
                    // An entity attribute's data type takes precedence over the entry's DataType
                    // attribute.
                    if (attr != null) {
                        attrDef.setAttribute("type", attr.getDataType());
                    } else if (null == attrDef.getChildElement("xsd:simpleType")
                            && !YFCCommon.isVoid(attrElem.getAttribute("DataType"))) {
                        attrDef.setAttribute("type", attrElem.getAttribute("DataType"));
                    }

                    if (null != descChild) {
                        if (!YFCCommon.isVoid(descChild.getNodeValue())) {
                            docChild.setNodeValue(descChild.getNodeValue());
                        }
                        if (descChild.getChildren().hasNext()) {
                            if (!docChild.getChildren().hasNext()) {
                                docChild.setNodeValue(descChild.getNodeValue());
                                docChild.importNode(descChild
                                        .getChildren().next());
                            }
                        }
                    }
                    // The log message names the template element by walking up from the entry:
                    // entry, then Attributes, then yfc:doc, then the element.
                    assertLog(isIgnored(attrName) ||
                    !YFCObject.isVoid(attrDef.getAttribute("type"))
                        ,"DataType Empty for Attribute " + attrName
                        + " Element " + attrElem.getParentElement()
                        .getParentElement().getParentElement().getNodeName());
                }
            }
        }

        if(attr == null) {
        	setUseXSDAttribute(e.getAttribute(attrName), attrDef,null);
        } else {
        	setUseXSDAttribute(e.getAttribute(attrName), attrDef,attr.getType());
        }
    }

    /**
     * Always appends a new declaration without registering it in _attributesByXMLName. It takes
     * type and documentation only from the given entry's DataType and Description.
     */
    private void generateExternalAttrDef(YFCElement complexType,
            YFCElement otherAttrElem) {
        YFCElement attrDef = complexType.createChild("xsd:attribute");
        attrDef.setAttribute("name", otherAttrElem.getAttribute("Name"));
        if (null == attrDef.getChildElement("xsd:simpleType")
                && !YFCCommon.isVoid(otherAttrElem.getAttribute("DataType"))) {
            attrDef.setAttribute("type", otherAttrElem.getAttribute("DataType"));
        }

        if (null != otherAttrElem.getChildElement("Description")) {
            YFCElement docChild = attrDef.createChild("xsd:annotation")
                    .createChild("xsd:documentation");
            docChild.setNodeValue(otherAttrElem.getChildElement("Description")
                    .getNodeValue());
            if (otherAttrElem.getChildren().hasNext()) {
                docChild.importNode(otherAttrElem.getChildren()
                        .next());
            }
        }
        assertLog(isIgnored(otherAttrElem.getAttribute("Name")) ||
                !YFCObject.isVoid(attrDef.getAttribute("type")),"DataType Empty for Attribute " + otherAttrElem.getAttribute("Name")
                + " Element " + otherAttrElem.getParentElement()
                .getParentElement().getParentElement().getNodeName());
    }

    /**
     * Declares an attribute as xsd:string unless an enumeration already exists. The third
     * parameter is the template value passed to setUseXSDAttribute. Ignored names and any name
     * ending in QryType are skipped, so query attributes never get a default declaration here.
     */
    private void generateDefaultAttributeDef(YFCElement complexType,
            String attrName, String use) {
        if (!isIgnored(attrName) && !attrName.endsWith("QryType")) {
            YFCElement attributeDef = (YFCElement) this._attributesByXMLName.get(attrName);
            if(attributeDef == null) {
                attributeDef= complexType.createChild("xsd:attribute");
                this._attributesByXMLName.put(attrName, attributeDef);
            }
            attributeDef.setAttribute("name", attrName);
            if (null == attributeDef.getChildElement("xsd:simpleType")) {
                attributeDef.setAttribute("type", "xsd:string");
            }
            setUseXSDAttribute(use, attributeDef,null);
        }
    }
    
   /**
    * Maps a generic type to a built-in XML Schema type. NUMBER gives xsd:decimal, DATE gives
    * xsd:date, DATETIME gives xsd:dateTime, and an empty or unknown type gives xsd:string.
    */
   private String getXSDDataType(String dataType) {
	   String xsdDataType = "xsd:string";
       if (YFCCommon.isVoid(dataType)) {
           xsdDataType = "xsd:string";
       } else if (dataType.equalsIgnoreCase("NUMBER")) {
           xsdDataType = "xsd:decimal";
       } else if (dataType.equalsIgnoreCase("DATE")) {
           xsdDataType = "xsd:date";
       } else if (dataType.equalsIgnoreCase("DATETIME")) {
           xsdDataType = "xsd:dateTime";
       } else {
           xsdDataType = "xsd:string";
       }
       return xsdDataType;
   }

}
