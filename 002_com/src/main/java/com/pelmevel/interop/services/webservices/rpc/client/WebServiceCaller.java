/*
 * Sends a DOM document to a remote SOAP RPC endpoint through an Apache SOAP Call and returns the
 * reply as a DOM document. Before calling callWebService, callers set the target URN, method name,
 * SOAP action and URL. They also set either a parameter name with optional custom properties, or
 * the _isYantraWebService flag with a user and program id. Each call builds a fresh Call and
 * mapping registry, so no SOAP state is kept between calls. A SOAP fault becomes a YFCException,
 * and an empty return value becomes an ApiSuccess document.
 */
package com.pelmevel.interop.services.webservices.rpc.client;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.StringDeserializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.util.xml.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class WebServiceCaller {

	private static YFCLogCategory cat = YFCLogCategory.instance(WebServiceCaller.class);

	private String _targetObjectURN;

	private String _methodName;

	private String _sSOAPActionURI;

	private String _parameterName;	

	protected String _url;

	/**
	 * Set by setURL from the string form, or directly by setURLObject, which leaves _url
	 * unchanged; callWebService uses only this object.
	 */
	URL _urlObject;
	
	// Flag to indicate if the calling object should be treated as a
	// Yantra service
	private boolean _isYantraWebService;
	
	private Properties _customProperties;
	
	private String _userId;
	
	private String _progId;

	public void setUserId(String string) {
		_userId = string;	
	}
	
	public String getUserId(){		
		return _userId;
	}

	public void setProgId(String string) {
		_progId = string;	
	}
	
	public String getProgId(){		
		return _progId;
	}
	
	public void setCustomProperties(Properties properties) {
		_customProperties = properties;
	}
		
	public Properties getCustomProperties() {
		return _customProperties;
	}
	
	public boolean getIsYantraWebService() {
		return _isYantraWebService;
	}
	
	public void setIsYantraWebService(boolean yantraWebService) {
		_isYantraWebService = yantraWebService;
	}

	protected void setURLObject(URL url){
		_urlObject =  url;			
	}
	
	protected URL getURLObject(){
		return _urlObject;  
	}
		
	public void setTargetObjectURN(String targetObjectURN) {
		_targetObjectURN = targetObjectURN;
	}

	public String getTargetObjectURN(){
		return _targetObjectURN;
	}

	public void setMethodName(String methodName) {
		_methodName = methodName;
	}

	public String getMethodName(){
		return _methodName;
	}
	
	public String getParameterName(){
		return _parameterName;
	}

	public void setParameterName(String parameterName) {
		_parameterName = parameterName;
	}	

	/**
	 * Parses at once, so a malformed URL fails here as a YFCException rather than at invoke time;
	 * by then _url already holds the new string.
	 */
	public void setURL(String url){
		_url = url;

		try{
			_urlObject = new URL(_url);
		}catch(MalformedURLException mfu){
			throw new YFCException(mfu);
		}
	}

	public String getURL(){
		return _url;
	}
	
	public Document callWebService(Document inDoc) {		
		Vector   params = new Vector();
		// The flag chooses between two parameter layouts: fixed envString and apiString parameters
		// with explicit SOAP encoding, or the configured parameter name plus one string parameter
		// per custom property, with no per-parameter encoding style.
		if (_isYantraWebService) {
			// For user u1 and program p1 the environment travels as the serialized string of
			// <YFSEnvironment userId="u1" progId="p1"/>.
			YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement envElem = envDoc.getDocumentElement();
			envElem.setAttribute("userId", _userId);
			envElem.setAttribute("progId", _progId);
			params.addElement(new Parameter("envString", java.lang.String.class, envDoc.getString(), "http://schemas.xmlsoap.org/soap/encoding/"));
			params.addElement(new Parameter("apiString", java.lang.String.class, YFCDocument.getDocumentFor(inDoc).getString(), "http://schemas.xmlsoap.org/soap/encoding/"));				
		}
		else {
			params.addElement(new Parameter(getParameterName(), java.lang.String.class, YFCDocument.getDocumentFor(inDoc).getString(),null));
			if (_customProperties != null) {
				// propertyNames also yields default properties, and its order is unspecified, so
				// the order of the extra parameters after the document may vary.
				Enumeration propertyNames = _customProperties.propertyNames();
				while (propertyNames.hasMoreElements()) {
					String	name = (String)propertyNames.nextElement();
					String value = _customProperties.getProperty(name);
					params.addElement(new Parameter(name, java.lang.String.class, value,null));
				}
			}
		}
		Call     call   = new Call();
		call.setTargetObjectURI(getTargetObjectURN());
		call.setMethodName(getMethodName());
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		call.setParams(params);
		// Maps the m:return element in the target URN namespace to StringDeserializer, so the
		// return value arrives as a String and the cast below holds.
		SOAPMappingRegistry smr = new SOAPMappingRegistry();
		smr.mapTypes("http://schemas.xmlsoap.org/soap/encoding/", new QName(getTargetObjectURN(),"m:return"), null, null, new StringDeserializer());
		call.setSOAPMappingRegistry(smr);
		Response resp=null;
		try{
			resp = call.invoke(_urlObject, getSOAPActionURI());

			// Each fault detail entry contributes the serialization of its whole owner document
			// with a leading space, so two entries give " <a/> <b/>"; the exception carries the
			// fault code and this text.
			if (resp.generatedFault()) {
				Fault fault = resp.getFault();
				Vector v = fault.getDetailEntries();
				Enumeration details= null;
				if (v != null) {
					 details = v.elements();
				}
				String errStr = "";
				while ((details != null) && (details.hasMoreElements())){
					Element e = (Element)details.nextElement();
					errStr += " "+YFCDocument.getDocumentFor(e.getOwnerDocument()).getString();
				}
				cat.fatal(G11N.getString("resources/afc","Ouch, the call failed: "));
				cat.fatal(G11N.getString("resources/afc","  Fault Code   = {1}",new String[]{fault.getFaultCode()}));
				cat.fatal(G11N.getString("resources/afc","  Fault String = {1}",new String[]{fault.getFaultString()}));			
				throw new YFCException(fault.getFaultCode(),errStr);
			}

			Parameter result     = resp.getReturnValue();			
			String	resultVal = (result == null) ? null : (String)result.getValue();
			YFCDocument outDoc = null;
			// A null or empty return value yields an ApiSuccess document, so a successful call
			// never returns null.
			if( !YFCObject.isVoid(resultVal)) {
				return createDoc((String) result.getValue());
			}
			else {
				outDoc = YFCDocument.createDocument("ApiSuccess");
				return outDoc.getDocument();
			}
		}catch( SOAPException soe ){
			cat.fatal(G11N.getString("resources/afc","Exception while invoking SOAP service"),soe);
			throw new YFCException(soe);
		}
	}
		
	/**
	 * Parse failures of the returned string are wrapped in YFCException.
	 */
	private Document createDoc(String inData)
	{
		YFCDocument retDoc;		

		try {
			retDoc = YFCDocument.parse(inData);
		}
		catch (Exception e) {
			throw new YFCException(e);
		}

		return retDoc.getDocument();
	}
	
	public void setSOAPActionURI(String sSOAPActionURI) {
		_sSOAPActionURI = sSOAPActionURI;
	}
	
	public String getSOAPActionURI(){
		return _sSOAPActionURI;
	}
	
	
}
