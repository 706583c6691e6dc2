/*
 * Server-side logical handler that makes sure each inbound request carries a session token. It
 * copies the payload into a DOM and reads userId, password and token or tokenId from the env
 * children of the root. When no token is present it logs in through the LOCAL API with those
 * credentials, appends the returned UserToken under env as a tokenId element, and replaces the
 * payload with the edited DOM. Outbound messages pass through unchanged.
 */
package com.ibm.afc.jaxws.handlers.server;

import com.ibm.afc.jaxws.handlers.AbstractLogicalHandler;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.LogicalMessage;
import javax.xml.ws.handler.LogicalMessageContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DefaultLogicalHandler extends AbstractLogicalHandler { 

	@Override
	public boolean handleOutboundMessage(LogicalMessageContext context) {
		debug("=== DEFAULT OUTBOUND LOGICAL HANDLER NOT DEFINED ===");
		return true;
	}

	@Override
	public boolean handleInboundMessage(LogicalMessageContext context) {

		debug("=== DEFAULT INBOUND LOGICAL HANDLER BEGIN ===");

		LogicalMessage lm = context.getMessage(); 
		lm.getPayload();

		try{

			Source source = lm.getPayload();
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMResult domResult = new DOMResult();
			transformer.transform(source,domResult);
			Document doc = (Document)domResult.getNode();

			Node envNode = null;
			String user = null;
			String pass = null;
			String token = null;

			Element docElement = doc.getDocumentElement();
			NodeList nl = docElement.getChildNodes();
			
			// Only direct children named env are examined, and within them a later duplicate
			// overwrites an earlier value; text nodes and unknown elements are ignored.
			for(int i=0;i<nl.getLength();i++){
				Node childNode = nl.item(i);
				String nodeName = childNode.getNodeName();
				if("env".equals(nodeName)){
					envNode = childNode;
					NodeList envChildren = childNode.getChildNodes();
					for(int j=0;j<envChildren.getLength();j++){
						Node envChild = envChildren.item(j);
						String envChildNodeName = envChild.getNodeName();
						String envChildNodeValue = envChild.getTextContent();
						if("userId".equals(envChildNodeName)){
							user = envChildNodeValue;
						}
						else if("password".equals(envChildNodeName)){
							pass = envChildNodeValue;
						}
						else if("token".equals(envChildNodeName) || "tokenId".equals(envChildNodeName)){ //allow token or tokenId
							token = envChildNodeValue;
						}
					}
				}
			}

			// Any token that is present, even an empty one, skips login and leaves the payload as
			// it arrived.
			if(token != null){
				debug("Session already authenticated...");
			}
			else{
				if(user != null && pass != null){
					YIFApi api = YIFClientFactory.getInstance().getApi("LOCAL");

					// Credentials are escaped before being spliced into quoted attribute XML, so a
					// value such as a'b becomes a&apos;b and cannot close the attribute early.
					String safeUser = escapeXmlAttribute(user);
					String safePass = escapeXmlAttribute(pass);
					String envString = "<env LoginId='" + safeUser + "' userId='" + safeUser + "' password='" + safePass +"'/>";
					YFSEnvironment env = api.createEnvironment(YFCDocument.parse(envString).getDocument());
					String loginApiString = "<Login LoginID='" + safeUser + "' Password='" + safePass + "'/>";
					Document returnDoc = api.invoke(env,"login",YFCDocument.parse(loginApiString).getDocument());
					String newToken = returnDoc.getDocumentElement().getAttribute("UserToken");

					// append new token to soap message so that it can be used downstream
					Element tokenElement = doc.createElement("tokenId");
					tokenElement.setTextContent(newToken);
					// envNode is non-null here because user and password are only ever read from
					// inside an env element.
					envNode.appendChild(tokenElement);
					DOMSource ds = new DOMSource(doc);
					lm.setPayload(ds);

				}
				else{
					throw new Exception("Environment does not contain enough info to authenticate the api context."); 
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			// Unlike the schema handlers, this handler wraps failures, including missing
			// credentials, in YFCException and throws them instead of returning false.
			throw new YFCException(e); 
		}

		debug("=== DEFAULT INBOUND LOGICAL HANDLER END ===");
		return true;
	}

	// escapes a value for use inside a single- or double-quoted XML attribute
	private static String escapeXmlAttribute(String value){
		// Ampersand is replaced first so the entities added by later replacements are not escaped
		// again: < becomes &lt;, not &amp;lt;.
		return value.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("'","&apos;").replace("\"","&quot;");
	}

}
