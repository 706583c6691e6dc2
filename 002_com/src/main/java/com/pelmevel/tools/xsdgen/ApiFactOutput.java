/*
 * Builds XML lookups that map fact names to paths inside API XML models. processModel is called
 * once per model file. It takes an element name from the file name, walks the entity model tree
 * with scanForFacts, and records each fact through addFact. All calls share one ApiFactLookup
 * document, which getXML turns into a string. A separate static pass builds an EntityFactLookup
 * from every entity in a repository.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.Attribute;
import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.AttributeFactResolver;
import com.pelmevel.tools.xsdgen.model.AttributeModel;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.Node;

/**
 * Collects API attribute list about fact attributes.
 * 
 */
public class ApiFactOutput {

    private final YFCDocument doc = YFCDocument.createDocument("ApiFactLookup");
    /**
     * When true, models whose names end in .xml but not _input.xml are also scanned, and each one
     * is preceded by a comment marking it as normally suppressed.
     */
    private final boolean alwaysOutput;

    /**
     * Creates an instance for outputting input-API fact lookup XML.
     */
    public ApiFactOutput() {
        this.alwaysOutput = false;
    }

    /**
     * Creates and instance for outputting compatibility fact lookup XML.
     * @param alwaysOutput If true, this will output a Fact Lookup for any XML IO, not just API input.
     */
    public ApiFactOutput(boolean alwaysOutput) {
        this.alwaysOutput = alwaysOutput;
    }


    public void processModel(String name, RootModel rootModel) {
        YFCElement elem = null;
        if (name.endsWith("_input.xml")) {
            // Strips the suffix and then everything up to and including the first underscore:
            // abc_getOrderList_input.xml gives abc_getOrderList, pos is 3, and the result is
            // getOrderList; with no underscore pos is -1 and the whole name is kept.
            String apiName = name.substring(0, name.length() - "_input.xml".length());
            int pos = apiName.indexOf('_');
            if (pos < apiName.length() - 1) {
            }
            // Drop everything up to the first underscore
            apiName = apiName.substring(pos + 1);

            elem = doc.createElement(apiName);
            // Paths start empty, so facts on the root are written as @Attr without the root tag
            // name.
            scanForFacts(rootModel.getEntityRepository(), elem, "", rootModel.getRoot());
        }
        else if (alwaysOutput) {
            // For XML models that are not explicitly declared as input
            if (name.endsWith(".xml")) {
                String apiName = name.substring(0, name.length() - ".xml".length());
                elem = doc.createElement(apiName);
                scanForFacts(rootModel.getEntityRepository(), elem, "", rootModel.getRoot());
                
                // The comment is appended before the element is added below, so it sits just ahead
                // of that element in the output.
                Node comment = doc.getDocument().createComment("This is not an input XML, so this would normally be suppressed.");
                doc.getDocumentElement().appendChild(doc.getYFCObject(comment));
            }
        }
        
        if (elem != null) {
            String apiType = rootModel.getApiType();
            if (!YFCCommon.isVoid(apiType)) {
                // The API type is stored as a quoted literal, for example 'X', rather than as a
                // path.
                addFact(elem, "'" + apiType + "'", "TableType");
            }
            
            // Only keep elements that hold at least one fact
            if (elem.getAttributes().size() > 0 || elem.getFirstChildElement() != null) {
                doc.getDocumentElement().appendChild(elem);
            }
            
            if (rootModel.getColonyReference() != null) {
                addFact(elem, "ColonyMap/@ColonyId", "ColonyId");
            }
        }
    }


    private void scanForFacts(EntityRepository er, YFCElement elem, String elemPath, EntityModel entity) {

        // Attributes
        for (Map.Entry<String,AttributeModel> entry : entity.getAttributeMap().entrySet()) {
            if (!YFCCommon.isVoid(entry.getValue().getFactName())) {
                addFact(elem, elemPath + "@" + entry.getKey(), entry.getValue().getFactName());
            }
        }

        // Children
        boolean hasExtn = false;
        for (RelationModel rel : entity.getChildren()) {
            EntityModel toEntity = rel.getToEntity();
            if (toEntity != null) {
                // A child tagged Extn means the extension attributes are already in the model
                // tree, so the repository's extended attributes are not added again below.
                if ("Extn".equals(toEntity.getTagName())) {
                    hasExtn = true;
                }
                scanForFacts(er, elem, elemPath + toEntity.getTagName() + "/", toEntity);
            }
        }

        // Extended attributes, unless Extn exists in the XML already.
        if (!hasExtn) {
            // Extended attributes come from the repository entity with the same name; if none is
            // found, nothing is added.
            Entity e = er.getEntity(entity.getEntityName());
            if (e != null) {
                for (Iterator<?> i = e.attributeIterator(); i.hasNext(); ) {
                    Attribute attr = (Attribute)i.next();
                    if (attr.isExtended() && !YFCCommon.isVoid(attr.getFactName())) {
                        String prefix = "";
                        String group = attr.getXMLGroup();
                        // A group equal to the entity's own XML name adds no prefix; any other
                        // group G yields a path like G/@Attr.
                        if (!YFCCommon.isVoid(group) && !group.equals(e.getXMLName())) {
                            // Insert the group name as part of the path
                            prefix = attr.getXMLGroup() + "/";
                        }
    
                        addFact(elem, elemPath + prefix + "@" + attr.getXMLName(), attr.getFactName());
                    }
                }
            }
        }
    }


    /**
     * The first path for a fact name is stored as an attribute named after the fact. Any later
     * path with the same fact name becomes a Fact child holding Name and Path, so no path is
     * overwritten. For example, TableType added twice gives one TableType attribute and one Fact
     * child.
     */
    private static void addFact(YFCElement elem, String xmlPath, String factName) {
        if (elem.hasAttribute(factName)) {
            // The fact name is already taken, so record this path as a separate Fact child
            YFCElement factElem = elem.createChild("Fact");
            factElem.setAttribute("Name", factName);
            factElem.setAttribute("Path", xmlPath);
        }
        else {
            elem.setAttribute(factName, xmlPath);
        }
    }


    /**
     * @return XML string of the API fact lookup.
     */
    public String getXML() {
        return doc.getString();
    }

    /**
     * @return XML string of a baseline Fact lookup derived from the entity.xml.
     */
    public String getEntityFactXML(EntityRepository entityRepository) {
        return getStaticEntityFactXML(entityRepository);
    }

    /**
     * Builds a new EntityFactLookup document on each call, with one element per repository entity,
     * named after the entity; entities that end up with no facts are left out.
     */
    private static String getStaticEntityFactXML(EntityRepository entityRepository) {
        YFCDocument doc = YFCDocument.createDocument("EntityFactLookup");
        
        AttributeFactResolver resolver = new AttributeFactResolver(entityRepository);
        for (String name : entityRepository.getEntityNames()) {
            Entity e = entityRepository.getEntity(name);
            
            YFCElement entityElem = doc.createElement(e.getName());
            
            // One supported table type is written as a quoted TableType literal; more than one
            // falls back to a quoted TableName holding the table code; none adds neither.
            if (e.getSupportedTableTypes().length == 1) {
                addFact(entityElem, "'" + e.getSupportedTableTypes()[0] + "'", "TableType");
            }
            else if (e.getSupportedTableTypes().length > 1) {
                addFact(entityElem, "'" + e.getTableCode() + "'", "TableName");
            }
            
            for (Iterator<?> i = e.attributeIterator(); i.hasNext(); ) {
                Attribute attr = (Attribute)i.next();
                // A null effective fact name means the attribute carries no fact and is skipped.
                String factName = resolver.getEffectiveFactName(attr);
                if (factName != null) {
                    
                    String prefix = "";
                    if (!YFCCommon.isVoid(attr.getXMLGroup()) && !attr.getXMLGroup().equals(e.getXMLName())) {
                        // Insert the group name as part of the path
                        prefix = attr.getXMLGroup() + "/";
                    }
                    
                    addFact(entityElem, prefix + "@" + attr.getXMLName(), factName);
                }
            }
            if (entityElem.getAttributes().size() > 0 || entityElem.getFirstChildElement() != null) {
                doc.getDocumentElement().appendChild(entityElem);
            }
        }
        return doc.getString();
    }
    
}
