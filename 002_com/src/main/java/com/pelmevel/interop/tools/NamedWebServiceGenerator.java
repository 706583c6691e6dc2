/*
 * Builds a "WebServices" document that says which APIs and services may be called as web services,
 * by merging an API definition document with an optional named-services configuration. main loads
 * both documents as classpath resources, calls mergeApisWithNamedWebServices and writes the result
 * to a file. Without a configuration the whole API document is copied by appendAPIs. Otherwise an
 * "Apis" child is created first and then filled by setApiElementAttributes, which looks that child
 * up by name. The configuration's "Services" element is checked and copied last.
 */
package com.pelmevel.interop.tools;

import com.ibm.icu.lang.UCharacter;
import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileWriter;
import java.io.InputStream;
import java.util.Iterator;

public class NamedWebServiceGenerator {
	
	
	public static YFCDocument mergeApisWithNamedWebServices(YFCDocument apis, YFCDocument namedServices) throws YFCException {
		YFCDocument retDoc = YFCDocument.createDocument("WebServices");
		YFCNode node=null;

		//If namedwebservices.xml not defined, export all apis
		if(namedServices==null) {
			appendAPIs(apis, retDoc);
			return retDoc;
		} 
		
		// When the configuration's root element is itself named "Services", the whole root is
		// copied under WebServices before the Apis section.
		if("Services".equalsIgnoreCase(namedServices.getDocumentElement().getNodeName())) {
			node = retDoc.importNode(namedServices.getDocumentElement(),true);
			retDoc.getDocumentElement().appendChild(node);
		}
		
		YFCElement apisElem = namedServices.getDocumentElement().getChildElement("Apis");
		// Check if Expose All APIS is false,i.e. "N" if so
		if ( apisElem != null && Utils.isFalse(apisElem.getAttribute("ExposeAllAPIs", "N"))) {
			apisElem.removeAttribute("ExposeAllAPIs");
			Iterator it = apisElem.getChildren();	
			//Add only the listed apis
			retDoc.getDocumentElement().createChild("Apis");
			while(it.hasNext()){
				YFCElement apiElem = (YFCElement)it.next();
                // Each listed child's Name is matched against the "value" attribute of every Api
                // definition; a name that matches nothing adds nothing.
                setApiElementAttributes(apis, retDoc, apiElem.getAttribute("Name") );
			}
		}else //Export all APIs
		{
			YFCNodeList<YFCElement> nl = apis.getElementsByTagName("Api");	
			Iterator<YFCElement> it = nl.iterator();	
			retDoc.getDocumentElement().createChild("Apis");
			while(it.hasNext()){
				YFCElement apiElem = it.next();
                setApiElementAttributes(apis, retDoc, apiElem.getAttribute("value") );
			}			
		}
		
		YFCElement serviceElem = null;
		serviceElem = namedServices.getDocumentElement().getChildElement("Services");
		if(serviceElem!= null) {
			Iterator serviceIter = serviceElem.getChildren();
			while (serviceIter.hasNext()) {
				YFCElement nextServiceElement = (YFCElement) serviceIter.next();
				String nextServiceName = nextServiceElement.getAttribute("ExposedName");
				
				// The first service whose ExposedName starts with an uppercase letter stops the
				// whole merge; for example "GetOrder" throws, while "getOrder" passes.
				if (UCharacter.isUpperCase(nextServiceName.charAt(0))) {
					throw new YFCException(G11N.getString("resources/afc","Compliance errors found in the namedwebservices.xml file. The attribute 'ExposedName' must begin with a lower case letter for each service you wish to expose as a webservice."));
				}
			}
			// The Services element is copied only after every service has passed the check.
			node = retDoc.importNode(serviceElem,true);
			retDoc.getDocumentElement().appendChild(node);	
		} 

		return retDoc;
	}
	/**
	 * Scans every Api element in inDoc and imports into the output's Apis child each one whose
	 * "value" equals apiName.
	 */
	private static void setApiElementAttributes(YFCDocument inDoc,YFCDocument outDoc, String apiName ) {
		YFCElement docElement = inDoc.getDocumentElement();
		YFCNodeList<YFCElement> nl = docElement.getElementsByTagName("Api");	
		Iterator<YFCElement> iter = nl.iterator();	
		while(iter.hasNext()){
			YFCElement apiDef = iter.next();
			String apiDefName = apiDef.getAttribute("value");
			// Skips a definition only when it carries isPlainDocApi and that value counts as
			// false; a definition without the attribute is kept.
			if(!(apiDef.hasAttribute("isPlainDocApi")&& Utils.isFalse(apiDef.getAttribute("isPlainDocApi")))&&apiDefName.equals(apiName)){
				YFCElement outApiElement = outDoc.getDocumentElement().getChildElement("Apis");
				G11N.printString ("resources/afc", "Enabling api for webservice invocation: {1}", new Object[]{ apiDefName });
				outApiElement.importNode(apiDef);
			}
		}
	}

	private static void appendAPIs(YFCDocument apis, YFCDocument outDoc){
		YFCNode node = outDoc.importNode(apis.getDocumentElement(),true);
		outDoc.getDocumentElement().appendChild(node);
	}
	
	/**
	 * Arguments are the API resource path, the configuration resource path and the output file
	 * path; a configuration resource that cannot be found leaves nwsDoc null, so every API is
	 * exported.
	 */
	public static void main(String[] args) throws Exception {
		String apiXML = args[0];
		String namedWebServiceXML = args[1];
		String outputFile = args[2];
		
		YFCDocument apiDoc = YFCDocument.parse(NamedWebServiceGenerator.class.getResourceAsStream(apiXML));
		InputStream is = NamedWebServiceGenerator.class.getResourceAsStream(namedWebServiceXML);
		YFCDocument nwsDoc = null;
		if(is!=null) {
			nwsDoc = YFCDocument.parse(is);
		} 
		YFCDocument mergeDoc = mergeApisWithNamedWebServices(apiDoc, nwsDoc);
		mergeDoc.serialize(new FileWriter(args[2]), true);
	
	}
}
