/*
 * Server-side logical handler that validates each inbound payload against the schema the service's
 * WSDL imports for its own target namespace. The WSDL comes from the javax.xml.ws.wsdl.description
 * context property. As a URI, it is read from the file system and the schema is resolved beside
 * that file. As an InputSource, it is parsed directly and the schema is loaded as a class-path
 * resource under /WEB-INF/wsdl/. Any exception is printed and yields a false return; outbound
 * messages pass through.
 */
package com.ibm.afc.jaxws.handlers.server;

import com.ibm.afc.jaxws.handlers.AbstractLogicalHandler;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.net.URI;
import java.net.URL;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.ws.LogicalMessage;
import javax.xml.ws.handler.LogicalMessageContext;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class SchemaValidationLogicalHandler extends AbstractLogicalHandler {


	@Override
	protected boolean handleOutboundMessage(LogicalMessageContext context) {
		debug("=== SCHEMA VALIDATION OUTBOUND LOGICAL HANDLER NOT DEFINED ===");
		return true;
	}

	@Override
	protected boolean handleInboundMessage(LogicalMessageContext context) {
		debug("=== SCHEMA VALIDATION INBOUND LOGICAL HANDLER BEGIN ===");

		LogicalMessage lm = context.getMessage(); 
		Source pl = lm.getPayload();

		try{

			URL serviceXsdURL = null;
			String serviceXsd = null;
			YFCElement wsdlDocElement = null;

			Source source = lm.getPayload();
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMResult domResult = new DOMResult();
			transformer.transform(source,domResult);
			Document doc = (Document)domResult.getNode();

			String operationName = doc.getDocumentElement().getNodeName(); 
			operationName = operationName.substring(operationName.indexOf(":") + 1);
			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

			Object wsdlDescriptionObject = context.get("javax.xml.ws.wsdl.description");
			if(wsdlDescriptionObject instanceof URI){
				// the WSDL description is the location of the wsdl file
				URI wsdlURI =  (URI)wsdlDescriptionObject;
				// Only the path of the URI is used, so it must name a local file.
				File wsdlFile = new File(wsdlURI.getPath());  

				wsdlDocElement = YFCDocument.getDocumentFor(wsdlFile).getDocumentElement(); 

				//get tns and search embedded schema import declaration
				String tns = wsdlDocElement.getAttribute("targetNamespace");
				
				// Matches the literal tag name xsd:import, so imports under another prefix are not
				// found.
				YFCNodeList<YFCElement> schemas = wsdlDocElement.getElementsByTagName("xsd:import");
				for(YFCElement schema:schemas){
					String namespace = schema.getAttribute("namespace");
					if(tns.equals(namespace)){
						serviceXsd="file:" + wsdlFile.getParent() + File.separator + schema.getAttribute("schemaLocation");
						break;
					}
				}
				serviceXsdURL = new URL(serviceXsd); 
				
			}
			else if(wsdlDescriptionObject instanceof InputSource){
				// the WSDL description is the wsdl content itself

				System.out.println(context.get("javax.xml.ws.http.request.pathinfo")); 
				InputSource is = (InputSource)wsdlDescriptionObject;
				wsdlDocElement = YFCDocument.parse(is).getDocumentElement();
				
				System.out.println(wsdlDocElement) ;
				
				//get tns and search embedded schema import declaration
				String tns = wsdlDocElement.getAttribute("targetNamespace");
				
				YFCNodeList<YFCElement> schemas = wsdlDocElement.getElementsByTagName("xsd:import");
				for(YFCElement schema:schemas){
					String namespace = schema.getAttribute("namespace");
					if(tns.equals(namespace)){
						serviceXsd = "/WEB-INF/wsdl/" + schema.getAttribute("schemaLocation");	// we construct location using getResource below
						System.out.println("try to getResource: " + " " + serviceXsd);
						// The leading slash makes the lookup absolute from the class-path root
						// rather than relative to this class's package. A missing resource gives
						// null.
						serviceXsdURL = SchemaValidationLogicalHandler.class.getResource(serviceXsd);
						System.out.println("serviceXsdURL = " + serviceXsdURL); 
						break;
					}
				}
				
			}
			


			// serviceXsdURL is null when the description is neither a URI nor an InputSource, or
			// when no import matched. In that case getPath throws and the method returns false.
			debug("Validating input xml against schema: " + " " + serviceXsdURL.getPath());
			Schema schema = factory.newSchema(serviceXsdURL);
			Validator validator = schema.newValidator();
			validator.validate(pl);

		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}

		debug("=== SCHEMA VALIDATION INBOUND LOGICAL HANDLER END ===");
		return true;
	}
}
