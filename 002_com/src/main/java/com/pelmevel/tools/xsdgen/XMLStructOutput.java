/*
 * Converts a RootModel into a YFCDocument that describes an XML structure: one element per entity,
 * one attribute per modeled attribute, and yfc:-prefixed attributes plus yfc:doc children for
 * settings that are overridden or need documenting. The public getXML builds the root entity
 * through the private getXML(YFCDocument, EntityModel). That method recurses down each
 * RelationModel to its target entity and, for every element, calls appendElemDoc for entity
 * settings and appendAttrDoc for each non-query attribute. Root-only flags and xmlns are added
 * after the whole tree is built, and the root element is appended to the document last.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.IncludeStruct;
import com.pelmevel.tools.xsdgen.model.ModelFactory;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class XMLStructOutput
{
    private static final boolean fakeMissingData = true;
    
    public static YFCDocument getXML(RootModel rootModel)
    {
        YFCDocument ret = YFCDocument.createDocument();
        
        YFCElement root = getXML(ret, rootModel.getRoot());

        // The root's comment node is appended to the document before the root element is appended
        // below, so the comment comes ahead of the root in document order.
        if (rootModel.getRoot().getCommentNode() != null) {
            YFCNode node = ret.importNode(rootModel.getRoot().getCommentNode(), true);
            ret.appendChild(node);
        }
        if (rootModel.isComplexQuerySupported()) {
            root.setAttribute("yfc:ComplexQuerySupported", "Y");
        }
        if (rootModel.isQryTypeSupported()) {
            root.setAttribute("yfc:QryTypeSupported", "Y");
        }
        if (rootModel.getApiTypeOverridden()) {
            root.setAttribute("yfc:ApiType", rootModel.getApiType());
        }
        // Index names are joined with commas in the set's iteration order, so {OrderNo,
        // EnterpriseCode} gives "OrderNo,EnterpriseCode", and an empty set gives an empty value.
        if (rootModel.getRoot() != null && rootModel.getRoot().getIndexNames() != null) {
            Set<String> indexNames = rootModel.getIndexNames();
            boolean first = true;
            StringBuffer buffer = new StringBuffer();
            for (String indexName: indexNames) {
                if ( !first ) {
                    buffer.append(",");
                } else {
                    first = false;
                }
                buffer.append(indexName);
            }
            root.setAttribute("yfc:UsedForIndexing", buffer.toString());
        }
        // xmlns is written for every document, whatever the other flags are.
        root.setAttribute("xmlns", rootModel.getXmlns());
        ret.appendChild(root);
        return ret;
    }
    
    /**
     * Builds one entity's element and, by recursing on each child relation, its whole subtree. The
     * include list and entity-level settings are written before any attributes or child elements.
     */
    private static YFCElement getXML(YFCDocument doc, EntityModel entityModel)
    {
        YFCElement elem = doc.createElement(entityModel.getTagName());
        IncludeStruct.writeXML(elem, entityModel.getIncludeList());
        appendElemDoc(entityModel, elem);
        
        Map attrMap = entityModel.getAttributeMap();
        Iterator i = attrMap.keySet().iterator();
        while (i.hasNext()) {
            String key = (String)i.next();
            AttributeModel attrModel = (AttributeModel)attrMap.get(key);
            
            // A query-type attribute is written as an empty attribute only when the entity does
            // not support query types; when it does, the attribute is left out. appendAttrDoc is
            // never called for query-type attributes.
            if (attrModel.isQryType() && !entityModel.isQryTypeSupported())
                elem.setAttribute(attrModel.getName(), "");
            
            // The empty value set here is a placeholder that appendAttrDoc may replace with
            // Required, Conditional or the option list.
            if (!attrModel.isQryType()) {
                elem.setAttribute(attrModel.getName(), "");
                appendAttrDoc(attrModel, elem);
            }
        }
        
        i = entityModel.getChildren().iterator();
        while (i.hasNext()) {
            RelationModel relationModel = (RelationModel)i.next();
            YFCElement child = getXML(doc, relationModel.getToEntity());
            // The target entity's comment node is imported on the parent element before the child
            // element is appended.
            if (relationModel.getToEntity().getCommentNode() != null) {
                elem.importNode(relationModel.getToEntity().getCommentNode());
            }
            // Relations of type 2 get no yfc:DTDOccurrence; every other type takes its occurrence
            // string from the relation.
            if (relationModel.getRelationType() != 2) {
                child.setAttribute("yfc:DTDOccurrence", relationModel.getDTDOccurrence());
            }
            elem.appendChild(child);
        }
        
        return elem;
    }

    /**
     * Writes entity-level settings, each only when the model marks it as set or overridden, so an
     * entity with default settings gets none of these attributes.
     */
    private static void appendElemDoc(EntityModel entityModel, YFCElement elem)
    {
        if (entityModel.containsPCData())
            elem.setNodeValue("PCDATA");
        
        if (entityModel.isQryTypeSupportedOverridden())
            elem.setAttribute("yfc:QryTypeSupported", entityModel.isQryTypeSupported());
        
        // A value of 0 for the any-attribute or any-element setting writes nothing; any other
        // value is turned into text by ModelFactory.getAnyTypeFromEnum.
        if (entityModel.getAllowAnyAttributes() != 0)
            elem.setAttribute("yfc:AllowAnyAttribute", ModelFactory.getAnyTypeFromEnum(entityModel.getAllowAnyAttributes()));
        
        if (entityModel.getAllowAnyChildren() != 0)
            elem.setAttribute("yfc:AllowAnyElement", ModelFactory.getAnyTypeFromEnum(entityModel.getAllowAnyChildren()));
        
        if (entityModel.getIgnoreOrdering())
            elem.setAttribute("yfc:IgnoreOrdering", entityModel.getIgnoreOrdering());

        if (entityModel.getUseEntityOrdering())
            elem.setAttribute("yfc:UseEntityOrdering", entityModel.getUseEntityOrdering());
        
        // Index names are written only for an indexing element with a non-null set, joined with
        // commas as on the root. The cardinality is added only when it is not null.
        if (entityModel.isIndexingElement() && entityModel.getIndexNames() != null) {
            Set<String> indexNames = entityModel.getIndexNames();
            boolean first = true;
            StringBuffer buffer = new StringBuffer();
            for (String indexName: indexNames) {
                if ( !first ) {
                    buffer.append(",");
                } else {
                    first = false;
                }
                buffer.append(indexName);
            }
            elem.setAttribute("yfc:UsedForIndexing", buffer.toString());
            if ( entityModel.getIndexingCardinality() != null) {
                elem.setAttribute("yfc:IndexingCardinality",entityModel.getIndexingCardinality());
            }
        }
        
        
        
        // Name and documentation overrides go into a yfc:doc/Element child. A void entity name is
        // written as [NONE], so the override still shows in the output.
        if (entityModel.isEntityNameOverridden() || entityModel.isDocElementOverridden()) {
            YFCElement yfcdoc = elem.getChildElement("yfc:doc", true);
            YFCElement element = yfcdoc.getChildElement("Element", true);
            if (entityModel.isEntityNameOverridden()) {
                String entityName = entityModel.getEntityName();
                if (YFCCommon.isVoid(entityName))
                    entityName = "[NONE]";
                element.setAttribute("EntityName", entityName);
            }
            if (entityModel.isDocElementOverridden())
                if (entityModel.getDocElement() != null)
                    element.importNode(entityModel.getDocElement());
        }

        if (entityModel.isXSDTypeOverridden())
            elem.setAttribute("yfc:XSDType", entityModel.getXSDType());
        
        if (entityModel.isGroupNameOverridden())
            elem.setAttribute("yfc:GroupName", entityModel.getGroupName());
    }
    
    /**
     * Replaces the attribute's value with a usage hint and adds a yfc:doc/Attributes/Attribute
     * entry when the data type is missing or overridden, the name, nullability or description is
     * overridden, or enumerations exist. A fact-name override is then prefixed to whatever value
     * was set.
     */
    private static void appendAttrDoc(AttributeModel attrModel, YFCElement elem)
    {
        String attrName = attrModel.getName();

        // Required takes precedence over Conditional. The option list is used only when neither
        // applies and there are no enumerations, because enumerations are written below as Option
        // elements instead. Options [A, B, C] give "A|B|C"; with no options the caller's empty
        // value stays.
        if (attrModel.isRequired())
            elem.setAttribute(attrName, "Required");
        else if (attrModel.isConditional())
            elem.setAttribute(attrName, "Conditional");
        else if (attrModel.getEnumerations().size() == 0) {
            Iterator i = attrModel.getOptions().iterator();
            if (i.hasNext()) {
                StringBuffer buff = new StringBuffer();
                buff.append(i.next());
                while (i.hasNext()) {
                    buff.append("|");
                    buff.append(i.next());
                }
                elem.setAttribute(attrName, buff.toString());
            }
        }
        
        // A null data type is enough on its own to create the documentation entry, and in that
        // case it is recorded as String.
        if (attrModel.getDataType() == null || attrModel.isDataTypeOverridden() || attrModel.isEntityNameOverridden() || attrModel.isNameInEntityOverridden() ||
                attrModel.isNullableOverridden() || attrModel.isDescriptionOverridden() || attrModel.getEnumerations().size() > 0) {
            YFCElement yfcdoc = elem.getChildElement("yfc:doc", true);
            YFCElement attributes = yfcdoc.getChildElement("Attributes", true);
            YFCElement attribute = attributes.createChild("Attribute");
            
            attribute.setAttribute("Name", attrModel.getName());
            
            if (attrModel.getDataType() == null)
                attribute.setAttribute("DataType", "String");
            else if (attrModel.isDataTypeOverridden())
                attribute.setAttribute("DataType", attrModel.getDataType());
            
            if (attrModel.isEntityNameOverridden()) {
                String entityName = attrModel.getEntityName();
                if (YFCCommon.isVoid(entityName))
                    entityName = "[NONE]";
                attribute.setAttribute("EntityName", entityName);
            }
            
            if (attrModel.isNameInEntityOverridden())
                attribute.setAttribute("NameInEntity", attrModel.getNameInEntity());
            
            if (attrModel.isNullableOverridden())
                attribute.setAttribute("IsNullable", attrModel.isNullable());
                
            if (attrModel.isDescriptionOverridden())
                if (attrModel.getDescription() != null)
                    attribute.importNode(attrModel.getDescription());
            
            // Each enumeration becomes an Option element with its description, plus IsDefault when
            // it is the default. IsEnumeration is set on Options only when the attribute also has
            // options.
            if (attrModel.getEnumerations().size() > 0) {
                YFCElement eOptions = attribute.createChild("Options");
                if (attrModel.getOptions().size() > 0)
                    eOptions.setAttribute("IsEnumeration", true);
                Iterator i = attrModel.getEnumerations().iterator();
                while (i.hasNext()) {
                    String value = (String)i.next();
                    YFCElement eOption = eOptions.createChild("Option");
                    eOption.setAttribute("Value", value);
                    eOption.setAttribute("Description", attrModel.getDescriptionForEnum(value));
                    if (attrModel.isDefaultEnum(value))
                        eOption.setAttribute("IsDefault", true);
                }
            }
        }
        // The fact name is prepended in the form !Name!. For example, fact Qty with value Required
        // gives "!Qty!|Required", and with an empty value gives just "!Qty!".
        if(!YFCCommon.isVoid(attrModel.getFactName()) && attrModel.isFactNameOverridden()){
            String value = elem.getAttribute(attrName);
            String factDeclaration = "!"+attrModel.getFactName()+"!";
            if(YFCCommon.isVoid(value)){
                value = factDeclaration;
            }else{
                value = factDeclaration+"|"+value;
            }
            elem.setAttribute(attrName, value);
        }
    }
}
