/*
 * Builds an XML Schema document (an xsd:schema element inside a new YFCDocument) from an entity
 * model tree, steered by the switches in Params. getXML first marks the model through custom
 * attributes: the file name, the root and complex-query flags, and top-level and primary-child
 * markers for tag names that occur more than once. getRootXML and its helpers then read those
 * markers while they walk the tree recursively. Each entity becomes either a global xsd:element or
 * an inline definition, and each attribute model becomes an xsd:attribute with its annotations and
 * enumerations. The complex-query fragment is loaded from a classpath resource once per instance
 * and cached.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataTypeRepository;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXException;

public class XSDOutput {

    private static final String VALUE = "value";


    private static final String NAME = "name";

    private static final String REF = "ref";

    private static final String BASE = "base";

    private static final String XSD_COMPLEX_TYPE = "xsd:complexType";

    private static final String XSD_SIMPLE_CONTENT = "xsd:simpleContent";

    private static final String XSD_EXTENSION = "xsd:extension";

    private static final String XSD_STRING = "xsd:string";

    private static final String XSD_ANNOTATION = "xsd:annotation";

    private static final String XSD_ELEMENT = "xsd:element";

    private static final String XSD_ANY_ATTRIBUTE = "xsd:anyAttribute";

    private static final String XSD_ANY = "xsd:any";

    private static final String XSD_DOCUMENTATION = "xsd:documentation";

    private static final String XSD_ATTRIBUTE = "xsd:attribute";

    private static final String XSD_SIMPLE_TYPE = "xsd:simpleType";

    private static final String XSD_ENUMERATION = "xsd:enumeration";



    /**
     * Generation switches. A caller sets the public fields before calling getXML, and the defaults
     * apply otherwise. The flags interact: allowDuplicateTagNames picks tag names over group names
     * throughout, and disableTargetNamespace drops the yfc: prefix from references and type names.
     */
    public static class Params {
        public boolean importDataTypes = true;
        public boolean isLax             = false;
        public boolean generateRootType  = true;
        public boolean generateQryType   = true;
        public String  dataTypeNSRef     = "yfctype";
        public boolean allowDuplicateTagNames = true;
        public boolean forceDefaultNamespace  = false;
        public boolean deriveNullableTypes      = true;
        public boolean createEnumerations       = true;
        public boolean disableTargetNamespace   = false;
        public boolean isForHTML                = false;
    }

    /**
     * Entry point. The file name is stored on the model first because getStructureAnnotation reads
     * it back from the custom attribute. The model must be summarized before the schema is built,
     * since getRootXML relies on the markers that summarizeModel sets. The model is changed in
     * place, so calling getXML again on the same model keeps the earlier markers.
     */
    public YFCDocument getXML(Params params, RootModel rootModel, String fileName, YFCElement dtElem) {
        rootModel.setCustomAttribute("xsd:fileName", fileName);

        summarizeModel(params, rootModel);
 
        YFCDocument ret = YFCDocument.createDocument();

        YFCElement root = getRootXML(params, ret, rootModel, dtElem);
        ret.appendChild(root);
        return ret;
    }

    /**
     * Marks the model tree through custom attributes. The root gets isRoot, plus hasComplexQuery
     * when it supports complex queries. The tree is then flattened breadth-first into tag name to
     * entity lists. Every entity in a list with two or more entries (or any list under the tag
     * Extn) is marked topLevel=N. The one with the most attributes becomes primaryChild=Y.
     */
    private void summarizeModel(Params params, RootModel root) {
        root.getRoot().setCustomAttribute("xsd:isRoot", "Y");

        if (root.isComplexQuerySupported()) {
            root.getRoot().setCustomAttribute("xsd:hasComplexQuery", "Y");
        }
        Map<String,List<EntityModel>> modelMap = root.flattenWithBFS(params.allowDuplicateTagNames);
        
        for(Map.Entry<String, List<EntityModel>> entry : modelMap.entrySet()) {
            String tagName = entry.getKey();
            List<EntityModel> entityList = entry.getValue();

            
            // Tag names used by a single entity keep no topLevel marker, so
            // appendElementDefinitions later declares them globally. Extn is handled as if
            // duplicated even when it appears only once.
            if ((entityList.size() <= 1) && !"Extn".equals(tagName))
                continue;

            int maxSize = -1;
            EntityModel largestModel = null;
            
            for (EntityModel model : entityList) {
                model.setCustomAttribute("xsd:topLevel", "N");        
                int size = model.getAttributeMap().size();
                // Strict comparison, so the first of several equally large entities wins. For
                // example, attribute counts 3, 5, 5 make the second entity primary.
                if (size > maxSize) {
                    largestModel = model;
                    maxSize = size;
                }
            }
            largestModel.setCustomAttribute("xsd:primaryChild", "Y");
        }
    }

    /**
     * Builds the xsd:schema element. It sets the namespace attributes and the structure
     * annotation, then either imports the external datatypes schema or copies the datatype
     * definitions from dtElem. Next it appends element definitions for the whole tree and finally
     * the shared complex-query definitions. The form defaults and targetNamespace are set only
     * while target namespaces are enabled.
     */
    private YFCElement getRootXML(Params params, YFCDocument doc, RootModel rootModel, YFCElement dtElem) {
        YFCElement root = doc.createElement("xsd:schema");

        if (!params.disableTargetNamespace) {
            root.setAttribute("attributeFormDefault",   "unqualified");
            root.setAttribute("elementFormDefault",     "qualified");
        }
        root.setAttribute("xmlns:xsd",  "http://www.w3.org/2001/XMLSchema");

        String xmlns = rootModel.getXmlns();

        if (params.forceDefaultNamespace) {
            xmlns = "http://www.obbenor.com/documentation";
        }
        
        if (!params.disableTargetNamespace) {
            root.setAttribute("targetNamespace", xmlns);
        }
        // The yfc prefix is always bound to the model namespace. References such as
        // yfc:ComplexQuery and yfc:SomeType resolve against it.
        root.setAttribute("xmlns:yfc", xmlns);
        root.appendChild(getStructureAnnotation(params, doc, rootModel));
        
        // Both branches bind the datatype prefix only when dataTypeNSRef is non-empty. On import
        // it points to the separate types namespace. Otherwise it is aliased to the same namespace
        // as yfc, because the datatype definitions are copied into this schema.
        if (params.importDataTypes) {

            if (!YFCCommon.isVoid(params.dataTypeNSRef)) {
                root.setAttribute("xmlns:" + params.dataTypeNSRef, "http://www.obbenor.com/documentation/types");

                YFCElement importElem = root.createChild("xsd:import");
                importElem.setAttribute("namespace", "http://www.obbenor.com/documentation/types");
                importElem.setAttribute("schemaLocation", "datatypes.xsd");
            }
        } else {

            if (!YFCCommon.isVoid(params.dataTypeNSRef)) {
                root.setAttribute("xmlns:" + params.dataTypeNSRef, root.getAttribute("xmlns:yfc"));
            }

            // Each child of dtElem is imported as a direct child of the schema, so dtElem must be
            // non-null when importDataTypes is false.
            for (Iterator i = dtElem.getChildren(); i.hasNext(); ) {

                YFCElement dt = (YFCElement) i.next();

                dt = root.importNode(dt);
            }
        }
        appendElementDefinitions(params, root, rootModel.getRoot(), rootModel.getIndexNames());

        // The complex-query definitions are skipped for HTML output even when the model supports
        // them.
        if (!params.isForHTML && rootModel.isComplexQuerySupported()) {
            appendComplexQueryXML(root);
        }
        
        return root;
    }

    /**
     * The annotation records the file name and root tag. Its appinfo carries a plain tree of
     * element names that mirrors the model, built by getStructureXML.
     */
    private YFCElement getStructureAnnotation(Params params, YFCDocument doc, RootModel rootModel) {
        YFCElement annotation = doc.createElement("xsd:annotation");
        annotation.setAttribute("yfc:fileName", rootModel.getCustomAttribute("xsd:fileName"));
        annotation.setAttribute("yfc:rootElement", rootModel.getRoot().getTagName());
        YFCElement appinfo = annotation.createChild("xsd:appinfo");
        appinfo.setAttribute("source", "yfc:structure");
        YFCElement struct = getStructureXML(params, doc, rootModel.getRoot());
        appinfo.appendChild(struct);
        return annotation;
    }

    /**
     * Recursively mirrors the entity tree as bare elements named after the tags, prefixed yfc:
     * when target namespaces are disabled. GroupName is written only when duplicate tag names are
     * not allowed, because group names then identify elements. hasAttributes=Y flags entities that
     * have at least one attribute.
     */
    private YFCElement getStructureXML(Params params, YFCDocument doc, EntityModel entityModel) {
        YFCElement elem = null;

        if (!params.disableTargetNamespace) {
            elem = doc.createElement(entityModel.getTagName());
        } else {
            elem = doc.createElement("yfc:" + entityModel.getTagName());
        }
        
        if (!params.allowDuplicateTagNames)
            elem.setAttribute("GroupName", entityModel.getGroupName());

        Map attrMap = entityModel.getAttributeMap();
        if (attrMap.size() > 0)
            elem.setAttribute("hasAttributes", "Y");

        for (Iterator i = entityModel.getChildren().iterator(); i.hasNext(); ) {
            RelationModel relationModel = (RelationModel) i.next();

            YFCElement child =  getStructureXML(params, doc, relationModel.getToEntity());
            elem.appendChild(child);
        }
        return elem;
    }

    /**
     * Walks the entity tree depth-first and appends a global xsd:element for each entity that
     * qualifies. Qualifying entities are those not marked topLevel=N, the root, and primary
     * children when duplicate tag names are disallowed. Other entities are emitted inline by
     * getElementDefinition when their parent is built.
     */
    private void appendElementDefinitions(Params params, YFCElement root, EntityModel elemModel, Set<String> localIndexingSet) {
        Set<String> entityModelIndexSet = elemModel.getIndexNames();

        localIndexingSet = entityModelIndexSet;

        // only relevant top level thingies
        // ShipmentLine, Order etc get element
        // declarations other stuff will get inlined
        // as part of the complexType definitions

        if (!"N".equals(elemModel.getCustomAttribute("xsd:topLevel")) ||
            "Y".equals(elemModel.getCustomAttribute("xsd:isRoot")) ||
            (!params.allowDuplicateTagNames && "Y".equals(elemModel.getCustomAttribute("xsd:primaryChild")))) {

            YFCElement elem = getElementDefinition(params, root.getOwnerDocument(), elemModel, localIndexingSet);

            // With generateRootType the root's anonymous complexType is lifted out. It is named
            // after getXSDType and appended as a sibling right after the root element, and the
            // root element refers to it through its type attribute.
            if (params.generateRootType && "Y".equals(elemModel.getCustomAttribute("xsd:isRoot"))) {

                // cut out the root level path, create the proper
                // root type elements and add them to the document
                // root complexType instead is a sibling of the root
                // element not inlined as usual
                YFCElement complexType = elem.getChildElement("xsd:complexType");
                    
                complexType = (YFCElement) elem.removeChild(complexType);

                if (params.disableTargetNamespace) {
                    elem.setAttribute("type", elemModel.getXSDType());
                } else {
                    elem.setAttribute("type", "yfc:" + elemModel.getXSDType());
                }
                complexType.setAttribute("name", elemModel.getXSDType());

                root.appendChild(elem);

                root.appendChild(complexType);

            } else {
                root.appendChild(elem);
            }
        }

        // Recursion continues into every child whether or not this entity was declared, so deeper
        // qualifying entities are still declared globally.
        for (Iterator i = elemModel.getChildren().iterator(); i.hasNext(); ) {
            RelationModel relModel = (RelationModel) i.next();

            appendElementDefinitions(params, root, relModel.getToEntity(), localIndexingSet);
        }
    }


    /**
     * Builds one xsd:element with its annotation, its complexType and the content model for its
     * child relations. After that come its attribute definitions, any anyAttribute wildcard and
     * the text-content handling. Inline children are built by calling this method again, so a
     * whole duplicated subtree is nested inside its parent.
     */
    private YFCElement getElementDefinition(Params params, YFCDocument doc, EntityModel model, Set<String> localIndexingSet) {

        YFCElement element = doc.createElement("xsd:element");

        // choose a name that is unique within the
        // complexType in which we end up placing the element
        // def either the tagName, or the "GroupName" if there
        // appears to be duplicate names for the tagName

        if (params.allowDuplicateTagNames)
            element.setAttribute(NAME, model.getTagName());
        else
            element.setAttribute(NAME, model.getGroupName());

        String tableName = model.getTableName();
        YFCElement docElem = model.getDocElement();

        // An annotation is created only when there is documentation or a table name. The
        // index-name handling below is nested inside it, so an entity with neither emits no
        // indexing annotation.
        if ( (docElem != null) || (!YFCCommon.isVoid(tableName)) ) {

            YFCElement annotation = element.createChild(XSD_ANNOTATION);

            if (!YFCCommon.isVoid(tableName))
                annotation.setAttribute("yfc:tableName", tableName);

            importDocumentation(annotation, docElem);

            if (model.getIndexNames() != null) {                
                // Joins the entity's index names with commas, for example A, B gives "A,B". The
                // result is written only for entities that report isIndexingElement.
                StringBuffer buff = new StringBuffer();
                boolean first = true;
                for (String indexName : model.getIndexNames()) {
                    if (!first) {
                        buff.append(",");
                    } else {
                        first = false;
                    }
                    buff.append(indexName);
                }

                // now filter the attributes down to include
                // only the attributes that lie on a path of
                // valid attributes...
                localIndexingSet = model.getIndexNames();
                
                // Indexing is on for element
                if (model.isIndexingElement()) {
                    annotation.setAttribute("yfc:UsedForIndexing", buff.toString());
                }
            }
        }
            
        YFCElement complexType = element.createChild(XSD_COMPLEX_TYPE);

        // child elements go into an xsd:sequence or xsd:all,
        // plus xsd:any etc. where needed

        List childList = model.getChildren();

        boolean supportsComplexQuery = "Y".equals(model.getCustomAttribute("xsd:hasComplexQuery"));
        // A content model is emitted only when there are child relations, a complex-query
        // reference or a wildcard for any children. Otherwise the complexType holds just
        // attributes.
        if (childList.size() > 0 || supportsComplexQuery || (model.getAllowAnyChildren() != 0)) {

            YFCElement seqType = null;
            boolean ignoreOrdering = false;
            
            // An xsd:sequence is used when isSeqTypeRequired says so, and xsd:all otherwise. With
            // ignoreOrdering the sequence itself repeats without bound from zero, and every child
            // gets minOccurs 0 below, so children may appear in any order.
            if (isSeqTypeRequired(model)) {
                seqType = complexType.createChild("xsd:sequence");   
                if (model.getIgnoreOrdering()) {
                    ignoreOrdering = true;
                    seqType.setAttribute("minOccurs", "0");
                    seqType.setAttribute("maxOccurs", "unbounded");    
                }
            } else {
                seqType = complexType.createChild("xsd:all");
            }
            
            if (supportsComplexQuery) {
                YFCElement childElem = seqType.createChild(XSD_ELEMENT);

                childElem.setAttribute(REF, "yfc:ComplexQuery");
                childElem.setAttribute("minOccurs", "0");
                childElem.setAttribute("maxOccurs", "1");
            }
                
            for (Iterator i = childList.iterator(); i.hasNext(); ) {
                RelationModel relModel = (RelationModel) i.next();

                EntityModel toEntity = relModel.getToEntity();

                YFCElement childElem = null;
                
                // Entities sharing a tag name are defined inline when duplicate tags are allowed,
                // since each may differ. All other children are referenced by tag or group name.
                // The reference uses the yfc: prefix unless target namespaces are disabled.
                if ("N".equals(toEntity.getCustomAttribute("xsd:topLevel")) && params.allowDuplicateTagNames) {
                    childElem = getElementDefinition(params, doc, toEntity, localIndexingSet);

                    seqType.appendChild(childElem);
                } else {

                    childElem = seqType.createChild(XSD_ELEMENT);

                    String groupName = params.allowDuplicateTagNames ? toEntity.getTagName() : toEntity.getGroupName();

                    if (params.disableTargetNamespace) {
                        childElem.setAttribute(REF, groupName);
                    } else {
                        childElem.setAttribute(REF, "yfc:" + groupName);
                    }
                }

                // if ignore ordering is on, then we make the element have 0 minOccurs whether required or not.
                if (ignoreOrdering) {
                    childElem.setAttribute("minOccurs", 0L);
                } else {                    
                    childElem.setAttribute("minOccurs", relModel.getMinOccurs());
                }
                // A maximum of -1 means no limit and becomes unbounded. Any other value is written
                // as its decimal text, for example 5 becomes "5".
                childElem.setAttribute("maxOccurs", (relModel.getMaxOccurs() == -1) ? "unbounded" : (relModel.getMaxOccurs() + ""));
            }
            // The wildcard goes after all named children, optional and repeatable. Because
            // isSeqTypeRequired returns true for any non-zero value, the wildcard always lands
            // inside an xsd:sequence rather than xsd:all.
            if (model.getAllowAnyChildren() != 0) {
                YFCElement xsdAny = seqType.createChild(XSD_ANY);
    
                // AllowAnyChildren codes: 1 means lax, 2 means skip, 3 means strict. Any other
                // non-zero value is rejected.
                if (model.getAllowAnyChildren() == EntityModel.LAX) {
                    xsdAny.setAttribute("processContents", "lax");
                } else if (model.getAllowAnyChildren() == EntityModel.SKIP) {
                    xsdAny.setAttribute("processContents", "skip");
                } else if (model.getAllowAnyChildren() == EntityModel.STRICT) {
                    xsdAny.setAttribute("processContents", "strict");
                } else {
                    throw new IllegalArgumentException("Unexpected type for AllowAnyChildren: " + model.getAllowAnyChildren());
                }
    
                xsdAny.setAttribute("minOccurs", "0");
                xsdAny.setAttribute("maxOccurs", "unbounded");
            }
        }
      
        // now iterate over all the attributes and
        // import the attribute defs inline

        Map attrMap = model.getAttributeMap();

        for (Iterator i = attrMap.keySet().iterator(); i.hasNext(); ) {
            String key = (String) i.next();

            AttributeModel attrModel = (AttributeModel) attrMap.get(key);

            // Query-type attributes are dropped unless generateQryType is set.
            if ((attrModel.isQryType()) && !params.generateQryType)
                continue;

            YFCElement attribute = getAttributeDefinition(params, doc, attrModel, localIndexingSet);

            complexType.appendChild(attribute);
        }

        // SKIP is checked before isLax, so an entity that asks for skip keeps it even in lax mode.
        // isLax in turn overrides STRICT and no wildcard, giving a lax anyAttribute. Zero with
        // isLax off adds nothing.
        if (model.getAllowAnyAttributes() == EntityModel.SKIP) {
            YFCElement anyAttribute = complexType.createChild(XSD_ANY_ATTRIBUTE);
            anyAttribute.setAttribute("processContents", "skip");
        } else if (params.isLax || (model.getAllowAnyAttributes() == EntityModel.LAX)) {
            YFCElement anyAttribute = complexType.createChild(XSD_ANY_ATTRIBUTE);
            anyAttribute.setAttribute("processContents", "lax");
        } else if (model.getAllowAnyAttributes() == EntityModel.STRICT) {
            YFCElement anyAttribute = complexType.createChild(XSD_ANY_ATTRIBUTE);
            anyAttribute.setAttribute("processContents", "strict");
        } else if (model.getAllowAnyAttributes() != 0) {
            throw new IllegalArgumentException("Unexpected type for AllowAnyAttributes: " + model.getAllowAnyAttributes());
        }

        // The check sees everything already in the complexType, including attributes and
        // wildcards. Text plus any such child gives mixed="true". With no such child the text is
        // modelled as simpleContent extending xsd:string.
        if (model.containsPCData()) {

            boolean hasChildren = false;
            for (Iterator childIter = complexType.getChildren(); childIter.hasNext();) {
                YFCElement child = (YFCElement) childIter.next();
                if (!XSD_ANNOTATION.equals(child.getTagName())) {
                    hasChildren = true;
                }
            }
            if (hasChildren) {
                complexType.setAttribute("mixed", "true");
            } else {
                YFCElement simpleContent = complexType.createChild(XSD_SIMPLE_CONTENT);
                YFCElement extnElement = simpleContent.createChild(XSD_EXTENSION);
                extnElement.setAttribute(BASE, XSD_STRING);
            }
        }

        return element;
    }

    /**
     * When docElem has element children, all of its child nodes, text included, are copied into
     * xsd:documentation. Otherwise its trimmed node value is used if non-empty, and nothing is
     * written for a null docElem.
     */
    private void importDocumentation(YFCElement annotation, YFCElement docElem) {
        if (docElem != null) {
            YFCElement documentation = annotation.createChild(XSD_DOCUMENTATION);

            // Copy the child nodes into the <xsd:documentation>
            // OR, copy the node value if it has no children
            if (docElem.getChildren().hasNext()) {
                YFCNodeList nodeList = docElem.getChildNodes();
                for (int i = 0; i < nodeList.getLength(); i++) {
                    documentation.importNode(nodeList.item(i));
                }
            } else {
                String str = docElem.getNodeValue();
                if (!YFCCommon.isVoid(str))
                    documentation.setNodeValue(str.trim());
            }
        }
    }


    /**
     * Builds one xsd:attribute. It resolves the type name, adds an annotation when there is
     * metadata and derives a simple type for nullable or enumerated values. In HTML mode it also
     * adds option lists, fact names and index names.
     */
    private YFCElement getAttributeDefinition(Params params, YFCDocument doc, AttributeModel model, Set<String> localIndexingSet) {
        YFCElement attribute = doc.createElement("xsd:attribute");

        String dataType = model.getDataType();

        String dataTypeWithPrefix;
        // An empty data type falls back to xsd:string without a prefix. Otherwise the prefix is
        // added when set, for example yfctype and SomeType give yfctype:SomeType.
        if (YFCCommon.isVoid(dataType)) {
            dataType = XSD_STRING;
            dataTypeWithPrefix = dataType;
        } else if (!YFCCommon.isVoid(params.dataTypeNSRef)) {
            dataTypeWithPrefix = params.dataTypeNSRef + ":" + dataType;
        } else {
            dataTypeWithPrefix = dataType;
        }

        attribute.setAttribute(NAME, model.getName());
        attribute.setAttribute("use", model.isRequired() ? "required" : "optional");

        String tableName = model.getTableName();
        String columnName = model.getColumnName();

        YFCElement docElem = model.getDescription();

        // An annotation is created only if at least one piece of metadata is present. The
        // HTML-only annotations further down fetch the annotation with a true flag rather than
        // creating it here.
        if ( (docElem != null)
             || (!YFCCommon.isVoid(tableName))
             || (!YFCCommon.isVoid(columnName))
             || model.isConditional()
             || model.isQryTypeSupported()) {
            YFCElement annotation = attribute.createChild(XSD_ANNOTATION);

            if (model.isQryTypeSupported()) {
                annotation.setAttribute("yfc:qryTypeSupported", "Y");
            }

            if (model.isConditional()) {
                annotation.setAttribute("yfc:isConditional", "Y");
            }

            if (!YFCCommon.isVoid(tableName))
                annotation.setAttribute("yfc:tableName", tableName);

            if (!YFCCommon.isVoid(columnName))
                annotation.setAttribute("yfc:columnName", columnName);

            importDocumentation(annotation, docElem);
        }
        List options = model.getOptions();

        // handle nullable types, only if they can be derived
        // and the underlying type is not xsd:string
        if (params.deriveNullableTypes && model.isNullable() && !dataType.equals(XSD_STRING)) {

            YFCDataTypeRepository.DataType dt = YFCDataTypeRepository.getInstance().getDBDataType(dataType);

            if (dt != null) {                
                String baseXSDType = dt.getBaseXSDType();
        
                if (!"string".equals(baseXSDType)) {
                    YFCElement union = (attribute.createChild(XSD_SIMPLE_TYPE)).
                        createChild("xsd:union");
                    YFCElement restrict1 = (union.createChild(XSD_SIMPLE_TYPE)).
                        createChild("xsd:restriction");
                    restrict1.setAttribute("base", dataTypeWithPrefix);

                    if (params.createEnumerations) {
                        for (Iterator i = options.iterator(); i.hasNext(); ) {
                            String option = (String) i.next();
                            restrict1.createChild(XSD_ENUMERATION).setAttribute(VALUE, option);
                        }
                    }
                    YFCElement restrict2 = (union.createChild(XSD_SIMPLE_TYPE)).
                        createChild("xsd:restriction");
                    restrict2.setAttribute("base", XSD_STRING);
                    restrict2.createChild(XSD_ENUMERATION).setAttribute(VALUE, "");
                }
            }
        }
        
        // Attribute belongs to an enumeration whose
        // underlying datatype has options...
        if ( params.createEnumerations  &&
             (options.size() > 0) &&
             (attribute.getChildElement("xsd:simpleType") == null)) {

            YFCElement restrict = (attribute.createChild(XSD_SIMPLE_TYPE)).
                createChild("xsd:restriction");

            boolean outputEmpty = false;
            
                restrict.setAttribute("base", dataTypeWithPrefix);
            
            for (Iterator i = options.iterator(); i.hasNext(); ) {
                String option = (String) i.next();
                if ("".equals(option))
                    outputEmpty = true;
                restrict.createChild(XSD_ENUMERATION).setAttribute(VALUE, option);
            }
            if (!outputEmpty && model.isNullable()) {
                // output an empty string if not
                // explicitly present AND the
                // attribute is nullable...
                restrict.createChild(XSD_ENUMERATION).setAttribute(VALUE, "");
            }
        }
        // The type attribute is set only when no inline simpleType exists, because an attribute
        // may not have both.
        if (null == attribute.getChildElement("xsd:simpleType")) {
            attribute.setAttribute("type", dataTypeWithPrefix);
        }
        String indexNames = null;

        
        // Keeps only the attribute's index names that also belong to the indexing set passed down
        // from the enclosing elements, joined in the attribute's order. For example, A, B, C
        // against {A, C} gives "A,C". An empty result leaves indexNames null.
        if (model.getIndexNames() != null && localIndexingSet != null) {
            
            
            StringBuffer buff = new StringBuffer();
            boolean first = true;
            for (String indexName : model.getIndexNames()) {
                if (localIndexingSet.contains(indexName)) {
                    if (!first) {
                        buff.append(",");
                    } else {
                        first = false;
                    }
                    buff.append(indexName);
                }
            }
            if (!YFCCommon.isVoid(buff.toString())) {
                indexNames = buff.toString();
            }
        }

        if (params.isForHTML) {

            // HTML mode lists every enumeration value with its description. IsEnumeration marks
            // whether the attribute also has options, meaning a closed list.
            Set enumSet = model.getEnumerations();
    
            if (enumSet.size() > 0) {
                YFCElement eOptions = attribute.createChild("xsd:options");
    
                if (options.size() > 0)
                    eOptions.setAttribute("IsEnumeration", true);
    
                for (Iterator i = enumSet.iterator(); i.hasNext(); ) {
                    String value = (String) i.next();
                    String desc = model.getDescriptionForEnum(value);
    
                    YFCElement eOp = eOptions.createChild("xsd:option");
    
                    eOp.setAttribute("Value", value);
                    eOp.setAttribute("Description", desc);
                }
            }
            

            // The common fact name is written first and a non-empty specific fact name then
            // overwrites it, so the specific name wins when both exist.
            if (model.getCommonFactName() != null && !model.isFactNameOverridden()) {
                attribute.getChildElement("xsd:annotation", true).setAttribute("yfc:FactName", model.getCommonFactName());
            }
            
            if (!YFCCommon.isVoid(model.getFactName())) {
                attribute.getChildElement("xsd:annotation", true).setAttribute("yfc:FactName", model.getFactName());
            }
            
            if (!YFCCommon.isVoid(indexNames)) {                     
                attribute.getChildElement("xsd:annotation", true).setAttribute("yfc:UsedForIndexing", indexNames);
            }
        }

        return attribute;
    }

    // is an xsd:sequence needed to be placed under
    // an xsd:complexType, given the child types
    //
    // more specifically are child elements being defined???
    //
    private boolean isSeqTypeRequired(EntityModel model) {
        // Any-children wildcards force a sequence. Otherwise a sequence is needed only if some
        // child relation has type 3 or 4, and every other combination uses xsd:all.
        if (model.getAllowAnyChildren() != 0)
            return true;
        
        boolean ret = false;

        for (Iterator i = model.getChildren().iterator(); i.hasNext(); ) {

            RelationModel relModel = (RelationModel) i.next();

            int relType = relModel.getRelationType();

            if (3 == relType ||
                4 == relType) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * Parsed complex-query fragment, loaded on first use and shared by later calls on this
     * instance.
     */
    private YFCElement _complexQueryXML = null;

    // classpath resource next to this class
    private static final String COMPLEX_QUERY_XML = "XSDOutputComplexQuery.xml";
    private void appendComplexQueryXML(YFCElement parent) {
        // The lock makes loading happen once even under concurrent calls, and keeps the cached
        // element from being read while it is being assigned.
        synchronized (this) {
            if (_complexQueryXML == null) {
                _complexQueryXML = loadComplexQueryXML();
            }
            for (Iterator i = _complexQueryXML.getChildren(); i.hasNext(); ) {
                YFCElement child = (YFCElement) i.next();
                parent.importNode(child);
            }
        }
    }

    /**
     * Reads the resource from the same package as this class and returns its document element. IO
     * and parse failures are rethrown unchecked, so schema generation stops with a
     * RuntimeException.
     */
    private YFCElement loadComplexQueryXML() {

        YFCElement ret = null;

        try {
            InputStream in = (XSDOutput.class).getResourceAsStream(COMPLEX_QUERY_XML);
            ret = YFCDocument.parse(in).getDocumentElement();
            in.close();
            return ret;

        } catch (IOException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        }
    }
}
