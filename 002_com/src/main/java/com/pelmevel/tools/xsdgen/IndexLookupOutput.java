package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.entityguru.generator.Entity;
import com.pelmevel.tools.entityguru.generator.EntityRepository;
import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import org.w3c.dom.Node;

/**
 * This class is used to associate Table Name with API to allow Index based scoping
 * 
 * For list outputs it records the OutputListTag and OutputListTableName (or OutputListSubclassEntity)
 * attributes of the first listed entity.
 *
 */
public class IndexLookupOutput {
    private final YFCDocument doc = YFCDocument.createDocument("IndexLookup");
    private final boolean alwaysOutput;

    /**
     * Creates and instance for outputting compatibility Index Fact Lookup XML.
     * @param alwaysOutput If true, this will output a IO lookup for any XML IO, not just API IO.
     */
    public IndexLookupOutput(boolean alwaysOutput) {
        this.alwaysOutput = alwaysOutput;
    }


    public void processModel(String name, RootModel rootModel) {
        YFCElement elem = null;
        // Only list outputs are recorded; the API name is derived like
        // "xyz_getOrderList_output.xml" to "getOrderList".
        if (name.endsWith("_output.xml")) {
            String apiName = name.substring(0, name.length() - "_output.xml".length());
            int pos = apiName.indexOf('_');
            if (pos < apiName.length() - 1) {
            }
            // Drop everything up to the first underscore
            apiName = apiName.substring(pos + 1);
            
            if (isList(apiName)) {
                elem = doc.createElement(apiName);
                handleListOutput(rootModel.getEntityRepository(), elem, "", rootModel.getRoot());
            }
        }
        // Not an else: an output that was not judged a list still falls into this branch, while
        // one already handled is skipped by the elem null check.
        if (alwaysOutput) {
            // For XML models that are not an API list output
            if (name.endsWith(".xml")) {
                if (elem == null) {
                    String apiName = name.substring(0, name.length() - ".xml".length());
                    elem = doc.createElement(apiName);
                    handleListOutput(rootModel.getEntityRepository(), elem, "", rootModel.getRoot());
                    
                    Node comment = doc.getDocument().createComment("This is not an output List XML, so this would normally be suppressed.");
                    doc.getDocumentElement().appendChild(doc.getYFCObject(comment));
                }
            }
        }
        if (elem != null && (elem.getAttributes().size() > 0 || elem.getFirstChildElement() != null)) {
            doc.getDocumentElement().appendChild(elem);
        }
    }
    
    private boolean isList(String apiName) {
        // Guesses list APIs by name: "getOrderList" and "getOrders" match, "getOrderDetails" and
        // "getOrder" do not.
        return (apiName.contains("List") || (apiName.endsWith("s") && !apiName.endsWith("Details")));
    }


    /**
     * Uses the first child relation whose target has an entity name; earlier children without one
     * still leave their tag and table name behind if no later child has an entity name.
     */
    private void handleListOutput( EntityRepository entityRepository, YFCElement elem, String path, EntityModel root) {
        String tableName = null;
        String entityName = null;
        String tagName = null;
        for (RelationModel rel : root.getChildren()) {
            EntityModel toEntity = rel.getToEntity();
            if (toEntity == null) continue;
            tagName = toEntity.getTagName();
            tableName = toEntity.getTableName();
            entityName = toEntity.getEntityName();
            if (entityName != null) break;
        }
        if (entityName != null) {
            Entity e = entityRepository.getEntity(entityName);
            if (e != null) {
                // For a subclass the entity name is recorded instead of the repository table name.
                if (e.isSubclass()) {
                    // It might be a subclassed entity
                    elem.setAttribute("OutputListSubclassEntity", entityName);
                }
                else if ( tableName == null) {
                    elem.setAttribute("OutputListTableName", e.getTableName());
                }
            }
        }
        // A table name from the model always wins, overwriting the one taken from the repository.
        if (tableName != null) {
            elem.setAttribute("OutputListTableName", tableName);
        }
        if (tagName != null) {
            elem.setAttribute("OutputListTag", tagName);
        }
    }


    /**
     * @return XML string of the index lookup.
     */
    public String getXML() {
        return doc.getString();
    }
}
