/*
 * Builds a WebServices document listing the APIs to expose as web services, by merging an API
 * definition document with an optional named-services document. With no named-services document
 * the whole API root is copied over. Otherwise the Apis child is filled either with only the names
 * listed under Apis (when ExposeAllAPIs is N or absent) or with every Api definition, and a
 * validated Services element is appended. main reads both inputs as classpath resources and writes
 * the result to a file.
 */
package com.pelmevel.interop.tools;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.util.YFCException;

import java.io.FileWriter;
import java.io.InputStream;
import java.util.Iterator;

public class NamedWebServiceGenerator {

	public static YFCDocument mergeApisWithNamedWebServices(YFCDocument apis, YFCDocument namedServices)
			throws YFCException {
		YFCDocument retDoc = YFCDocument.createDocument("WebServices");
		YFCNode node = null;

		if (namedServices == null) {
			appendAPIs(apis, retDoc);
			return retDoc;
		} // if

		// a document rooted at Services is appended as is.
		if ("Services".equalsIgnoreCase(namedServices.getDocumentElement().getNodeName())) {
			node = retDoc.importNode(namedServices.getDocumentElement(), true);
			retDoc.getDocumentElement().appendChild(node);
		} // if

		YFCElement apisElem = namedServices.getDocumentElement().getChildElement("Apis");
		// ExposeAllAPIs defaults to "N", so a missing attribute also limits output to the listed
		// names; any other value exposes every Api.
		if (apisElem != null && "N".equalsIgnoreCase(apisElem.getAttribute("ExposeAllAPIs", "N"))) {
			apisElem.removeAttribute("ExposeAllAPIs");
			Iterator it = apisElem.getChildren();
			// The Apis child must exist before setApiElementAttributes runs, because that method
			// looks it up and imports matching definitions into it.
			retDoc.getDocumentElement().createChild("Apis");
			while (it.hasNext()) {
				YFCElement apiElem = (YFCElement) it.next();
				setApiElementAttributes(apis, retDoc, apiElem.getAttribute("Name"));
			} // while
		} else {
			YFCNodeList<YFCElement> nl = apis.getElementsByTagName("Api");
			retDoc.getDocumentElement().createChild("Apis");
			for (Iterator<YFCElement> it = nl.iterator(); it.hasNext();) {
				YFCElement apiElem = it.next();
				setApiElementAttributes(apis, retDoc, apiElem.getAttribute("value"));
			} // for
		} // else

		// in either case, validate that the exposed names of the named
		// services start with a lower case letter

		YFCElement serviceElem = null;
		serviceElem = namedServices.getDocumentElement().getChildElement("Services");
		if (serviceElem != null) {
			for (Iterator serviceIter = serviceElem.getChildren(); serviceIter.hasNext();) {
				YFCElement nextServiceElement = (YFCElement) serviceIter.next();
				String nextServiceName = nextServiceElement.getAttribute("ExposedName");				

				// Only the first character is checked: "getOrder" passes, while "GetOrder" aborts
				// the whole merge with no document returned.
				if (Character.isUpperCase(nextServiceName.charAt(0))) {
					throw new YFCException(
							"Compliance errors found in the namedwebservices.xml file.  The attribute 'ExposedName' must begin with a lower case letter for each service you wish to expose as a webservice. ");
				}
			} // for 

			// Appended only after every ExposedName has passed the check above.
			node = retDoc.importNode(serviceElem, true);
			retDoc.getDocumentElement().appendChild(node);
		}
		return retDoc;
	}

	private static void setApiElementAttributes(YFCDocument inDoc, YFCDocument outDoc, String apiName) {
		YFCElement docElement = inDoc.getDocumentElement();
		YFCNodeList<YFCElement> nl = docElement.getElementsByTagName("Api");

		for (Iterator<YFCElement> iter = nl.iterator(); iter.hasNext();) {
			YFCElement apiDef = iter.next();
			String apiDefName = apiDef.getAttribute("value");

			// An Api marked isPlainDocApi="false" (any case) is never exposed, even when named; an
			// entry without the attribute stays eligible.
			if (apiDef.hasAttribute("isPlainDocApi") && "false".equalsIgnoreCase(apiDef.getAttribute("isPlainDocApi"))) {
				continue;
			} // if

			// The match against the requested name is exact and case-sensitive.
			if (!apiDefName.equals(apiName)) {
				continue;
			} // if

			YFCElement outApiElement = outDoc.getDocumentElement().getChildElement("Apis");
			System.out.println("Enabling api for webservice invocation: " + apiDefName);
			outApiElement.importNode(apiDef);

		} // for
	}

	/**
	 * Used when there is no named-services document: the API root is copied under WebServices with
	 * no filtering.
	 */
	private static void appendAPIs(YFCDocument apis, YFCDocument outDoc) {
		YFCNode node = outDoc.importNode(apis.getDocumentElement(), true);
		outDoc.getDocumentElement().appendChild(node);
	}

	public static void main(String[] args) throws Exception {

		String apiXML = args[0];
		String namedWebServiceXML = args[1];
		String outputFile = args[2];

		YFCDocument apiDoc = YFCDocument.parse(NamedWebServiceGenerator.class.getResourceAsStream(apiXML));
		// A missing named-services resource yields a null stream, so nwsDoc stays null and every
		// API is copied.
		InputStream is = NamedWebServiceGenerator.class.getResourceAsStream(namedWebServiceXML);
		YFCDocument nwsDoc = null;

		if (is != null) {
			nwsDoc = YFCDocument.parse(is);
		} // if

		YFCDocument mergeDoc = mergeApisWithNamedWebServices(apiDoc, nwsDoc);
		mergeDoc.serialize(new FileWriter(args[2]), true);
	}

}
