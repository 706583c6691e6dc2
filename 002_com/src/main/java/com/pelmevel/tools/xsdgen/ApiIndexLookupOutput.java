/*
 * Records the paths of elements flagged as indexing elements in each API input model, all under
 * one shared APIIndexLookup document. processModel takes the API name from the file name and
 * starts a recursive walk at the root, and getXML turns the collected result into a string.
 */
package com.pelmevel.tools.xsdgen;

import com.pelmevel.tools.xsdgen.model.EntityModel;
import com.pelmevel.tools.xsdgen.model.RelationModel;
import com.pelmevel.tools.xsdgen.model.RootModel;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;

/**
 * Generates the API index lookup, listing the paths of indexing elements in each API input.
 **/
public class ApiIndexLookupOutput {
	private static final String API_INDEX_LOOKUP = "APIIndexLookup";
	private YFCDocument doc = null;
	private static final String INDEX  = "Index" ;

	public ApiIndexLookupOutput() {
		doc = YFCDocument.createDocument(API_INDEX_LOOKUP);
	}

	public void processModel(String name, RootModel rootModel) {

		if (name.endsWith("_input.xml")) {
			String apiName = name.substring(0, name.length() - "_input.xml".length());
			int pos = apiName.indexOf('_');
			if (pos < apiName.length() - 1) {
			}
			// Drop everything up to the first underscore
			apiName = apiName.substring(pos + 1);

			if(rootModel != null && rootModel.getRoot() != null){
				// Paths begin with the root tag name, so a child OrderLine of root Order is
				// recorded as Order/OrderLine.
				appendIndexingPath(rootModel.getRoot(),rootModel.getRoot().getTagName(),apiName);
			}
		}
	}
	
	private void appendIndexingPath(EntityModel entityModel,String path,String apiName){
		if (entityModel.isIndexingElement() && entityModel.getIndexNames()!=null)
		{
			String cardinality = entityModel.getIndexingCardinality();
			for(String indexName : entityModel.getIndexNames())
			{
				// The API element is looked up under the document root by API name for each index
				// name, and Cardinality is written onto it when present.
				YFCElement apiIndexElement = doc.getDocumentElement().getChildElement(apiName,true);
				if(cardinality!=null)
				{
					apiIndexElement.setAttribute("Cardinality", cardinality);
				}
				YFCElement indexElement = apiIndexElement.createChild(INDEX);
				indexElement.setAttribute("Name", indexName);
				indexElement.setAttribute("Path", path);
			}
		}
		// Children are still visited below an indexing element, so nested indexing elements are
		// also recorded.
		for(Iterator i = entityModel.getChildren().iterator(); i.hasNext(); )
		{
			RelationModel relationModel = (RelationModel)i.next();
			if(relationModel.getToEntity() != null)
			{
				appendIndexingPath(relationModel.getToEntity(),path+"/"+relationModel.getToEntity().getTagName(),apiName);
			}
		}
	}


	public String getXML() {
		return doc.getString();
	}
}
