/*
 * Client-side logical handler that checks each outbound payload against the schema imported by the
 * endpoint's own WSDL. It fetches the WSDL by appending ?WSDL to the endpoint address and parses
 * it with a DocumentBuilder shared under the factory's lock. It then picks the xsd:import whose
 * namespace equals the WSDL targetNamespace and validates the payload against that schema. Any
 * exception is printed and turns into a false return; inbound messages pass through untouched.
 */
package com.ibm.afc.jaxws.handlers.client;

import com.ibm.afc.jaxws.handlers.AbstractLogicalHandler;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.LogicalMessage;
import javax.xml.ws.handler.LogicalMessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Logical Handler that validates against schema.
 */
public class SchemaValidationLogicalHandler extends AbstractLogicalHandler {

	/**
	 * Shared by all instances. Its lock also serializes the creation and use of db, since a
	 * DocumentBuilder must not parse on two threads at once.
	 */
	static DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();   
	static DocumentBuilder db= null;
	

	@Override
	protected boolean handleInboundMessage(LogicalMessageContext context) { 
		debug("=== SCHEMA VALIDATION INBOUND LOGICAL HANDLER NOT IMPLEMENTED ===");
		return true;
	}

	/**
	 * Validates the outbound payload against the schema that the endpoint's WSDL
	 * imports for its target namespace.
	 */
	@Override
	protected boolean handleOutboundMessage(LogicalMessageContext context) {  
		debug("=== SCHEMA VALIDATION OUTBOUND LOGICAL HANDLER BEGIN ===");

		LogicalMessage lm = context.getMessage(); 
		Source pl = lm.getPayload();

		try{

			synchronized(dbf){
				if(db == null){
					// Set before the builder is made, so the WSDL parser rejects any document that
					// carries a DOCTYPE declaration.
					dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					db = dbf.newDocumentBuilder();
				}
			}

			Source source = lm.getPayload();
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMResult domResult = new DOMResult();
			transformer.transform(source,domResult);
			Document doc = (Document)domResult.getNode();

			
			String operationName = doc.getDocumentElement().getNodeName(); 
			operationName = operationName.substring(operationName.indexOf(":") + 1);

			SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");

			
			// An endpoint address E becomes E?WSDL; later code cuts back to E at the last question
			// mark.
			String endpointAddress = (String)context.get(BindingProvider.ENDPOINT_ADDRESS_PROPERTY) + "?WSDL";
			URL wsdlURL = new URL(endpointAddress);
			InputStream is = wsdlURL.openStream();
			Document wsdldoc;
			synchronized(dbf){
				wsdldoc = db.parse(is);
			}
			Element wsdlDocElement = wsdldoc.getDocumentElement();

			//get tns and search embedded schema import declaration
			String tns = wsdlDocElement.getAttribute("targetNamespace");
			// This print goes to standard output whatever the debug flag says.
			System.out.println("targetNamespace is " + tns);
			
			
			// Matches the literal tag name, so imports written with a prefix other than xsd are
			// not found.
			NodeList schemas = wsdlDocElement.getElementsByTagName("xsd:import");
			String serviceXsd = null;
			for(int i=0;i<schemas.getLength();i++){
				Element schema = (Element)schemas.item(i);
				String namespace = schema.getAttribute("namespace");
				if(tns.equals(namespace)){
					serviceXsd=schema.getAttribute("schemaLocation");
					break;
				}
			}
			

			
			// If no import matched, serviceXsd is still null here and this call throws, which ends
			// in the false return. A relative location a.xsd resolves to E/WEB-INF/wsdl/a.xsd.
			if(!serviceXsd.startsWith("http")){
				serviceXsd = endpointAddress.substring(0,endpointAddress.lastIndexOf("?")) + "/WEB-INF/wsdl/" + serviceXsd;
			}

			URL serviceXsdURL = new URL(serviceXsd); 
			debug("Validating input xml against schema: " + " " + serviceXsdURL.getPath());
			Schema schema = factory.newSchema(serviceXsdURL);
			Validator validator = schema.newValidator();
			validator.validate(pl);

		}
		catch(Exception e){
			e.printStackTrace();
			return false;
		}
		
		debug("=== SCHEMA VALIDATION OUTBOUND LOGICAL HANDLER END ===");
		return true;
	}

}
