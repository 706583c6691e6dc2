package com.pelmevel.interop.services.flowcomponents;

import com.ibm.icu.util.StringTokenizer;
import com.pelmevel.integration.util.YIFSMTPSender;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.util.YFCXSLTransformer;
import com.pelmevel.util.YFCXSLTransformerImpl;
import com.pelmevel.ycp.core.YCPEmailTemplateManager;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

/**
 * Mail component of a service flow. It renders the input XML into a body, optionally through an
 * XSL template, and sends it over SMTP before passing the original message to the next component.
 */
public class SendMailFlowComponent implements FlowComponent{
	private FlowComponent _next;
	private String _subject;
	private String _from;
	private String _to;
	private String _bcc;
	private String _cc;
	private String _host;
	private String _port;
	private String _template;
	private static String ENTERPRISE_CODE  ="EnterpriseCode";
	private static String DOCUMENT_TYPE  ="DocumentType";
	
	/**
	This method can be used to set the subject for this mail
	@param		String		subject is the String that will be set as the subject for this mail
	*/
	public void setSubject(String s){
		// Subject, from, host and port are resolved once here, while to, cc and bcc are kept raw
		// so their "xml:" tokens can be resolved against each message.
		_subject = YFCVariableResolver.getResolvedString(s,true);
	}
	
	/**
	This method can be used to set the sender of this mail
	@param		String		from is the String that will be set as the sender of this mail
	*/
	public void setFrom(String s){
		_from = YFCVariableResolver.getResolvedString(s,true);
	}
	
	/**
	This method can be used to set the recipient of this mail
	@param		String		to is the String that will be set as the recipient of this mail
	*/
	public void setTo(String s){
		_to = s;
	}
	
	
	
	/**
	This method can be used to set the cc of this mail
	@param		String		cc is the String that will be set as the recipient of this mail
	*/
	public void setCC(String s){
		_cc = s;
	}
	
	/**
	This method can be used to set the bcc of this mail
	@param		String		bcc is the String that will be set as the recipient of this mail
	*/
	public void setBCC(String s){
		_bcc = s;
	}
	
	
	
	public void setHost(String s){
		_host = YFCVariableResolver.getResolvedString(s,true);
	}
	
	/**
	This method can be used to set the port to be used to send the mail
	@param		String		port is the String that will be set as the port
	*/
	public void setPort(String s){
		_port = YFCVariableResolver.getResolvedString(s,true);
	}
	
	
	public void setTemplate(String s){
		_template = s;
	}
	
	/**
	This method is used to get the next <I>FlowComponent</I> for this component
	@return			nextComponent is the next <I>FlowComponent</I> for this component
	*/
	public FlowComponent getNextComponent(){
		return _next;
	}
	
	
	private static YFCLogCategory cat = YFCLogCategory.instance(SendMailFlowComponent.class);
	
	/**
	 * Returns the input message unchanged. Any parse, template or SMTP failure is rethrown as a
	 * YFSException.
	 */
	private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg)throws YFSException{
		//prepare the XML data
		Document doc = msg.getXMLDoc();
		YFCDocument inDoc = null;
		Map bufParams = new HashMap();
		
		// A DOM document takes precedence over the raw XML string. The string is parsed only when
		// no document is attached.
		if(doc ==null){
			String xmlData = msg.getXMLData();
			if(YFCCommon.isVoid(xmlData))
				throw new YFSException(new YFCException("Input XMLData for ActionFlowComponent is Null").getXMLErrorBuf());
			try {
				inDoc = YFCDocument.parse(xmlData);		
			} catch (Exception e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
		}else{
			inDoc = YFCDocument.getDocumentFor(msg.getXMLDoc());
		}
		
		if(YFCLogUtil.isVerboseEnabled())
			cat.verbose("Input XML to SendMailFlowComponent is: " + inDoc.getString());
		
		String mailBody = inDoc.getString();
		//use this for XSL to be rendered based on enterprisecode and documenttype
		String enterpriseCode = inDoc.getDocumentElement().getAttribute(ENTERPRISE_CODE);
		String documentType = inDoc.getDocumentElement().getAttribute(DOCUMENT_TYPE);
		
		// Blank values are used so that the template key built below never contains the word
		// "null".
		enterpriseCode = (enterpriseCode==null)?"":enterpriseCode;
		documentType = (documentType==null)?"":documentType;
		
		// With no template, the body is the input XML itself.
		if(!YFCCommon.isVoid(_template))
		{
			// This overwrites the shared field, so each call after the first sees the trimmed
			// value.
			_template = _template.trim();
			// A template in braces names an email template looked up by enterprise code and
			// document type. Anything else is a classpath resource path.
			if(_template.startsWith("{") && _template.endsWith("}")){
				InputStream xslStream = null;
				try{
					// This takes the text between the first "{" and the first "}", so "{Ship}"
					// gives "Ship".
					String template = _template.substring(_template.indexOf("{")+1, _template.indexOf("}"));
					bufParams.put(ENTERPRISE_CODE, enterpriseCode);
					bufParams.put(DOCUMENT_TYPE, documentType);
					YCPEmailTemplateManager templateManager = YCPEmailTemplateManager.getInstance();
					// The stream is fetched with the braced name before that name is resolved
					// against the XML on the next line.
					xslStream = templateManager.getEmailTemplateAsStream((YFSContext)env, template, inDoc, bufParams);
					template = FlowUtils.getValueFromXML(template, inDoc);
					YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
					//template (email) name is appended with documentType and enterpriseCode
					mailBody = yfcTransformer.transformXML(template+"."+documentType+"."+enterpriseCode, xslStream, new StringBuffer(inDoc.getString()));	
				}
				finally{
					if(xslStream!=null){
						try {
							xslStream.close();
						} catch (IOException e) {
							//Ignore
							cat.verbose("Error while closing the InputStream:xslStream");
						}
						xslStream = null;
					}
				}
			}else{
				// The path is resolved against each message into a local, so the configured value
				// stays as it was for later messages.
				String template = FlowUtils.getValueFromXML(_template, inDoc);
				YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
				InputStream xslStream = SendMailFlowComponent.class.getResourceAsStream("/" + template);
				mailBody = yfcTransformer.transformXML(template, xslStream, new StringBuffer(inDoc.getString()) );
			}
		}
		
		// A template can choose its MIME type with a marker comment such as
		// <!--CONTENT_TYPE=text/html-->. When the marker is absent, plain text is used.
		String contentType = YFCUtils.regionBetween(mailBody, "<!--CONTENT_TYPE=", "-->", false);
		if(YFCCommon.isVoid(contentType))
			contentType = "text/plain";
		else
			contentType = contentType.trim();
		cat.debug("contentType is: " + contentType);
		String fromAddr = FlowUtils.getValueFromXML(_from,inDoc);
		
		Address[] toAddress = getInternetAddress(inDoc,_to);
		Address[] ccAddress = getInternetAddress(inDoc,_cc);
		Address[] bccAddress = getInternetAddress(inDoc,_bcc);
		// Every "xml:" token in the subject runs up to the next space and is replaced by its value
		// from the input. For example, "Order xml:/Order/@OrderNo shipped" becomes "Order 123
		// shipped".
		String tSub = _subject;
		if(!YFCCommon.isVoid(_subject))
		{
			int begin = 0;
			begin = tSub.indexOf("xml:",begin);
			while(begin !=-1)
			{
				int end = 0;
				if(begin != -1)
				{
					end = tSub.indexOf(" ",begin);
					String xmlPath="";
					if(end == -1)
						xmlPath =  tSub.substring(begin);
					else
						xmlPath =  tSub.substring(begin,end);
					
					String value = FlowUtils.getValueFromXML(xmlPath,inDoc);
					if(end != -1)
						tSub = tSub.substring(0,begin) + value + tSub.substring(end);
					else
						tSub = tSub.substring(0,begin) + value;
				}
				// The search resumes at the point where the value was inserted, so a value that
				// itself contains "xml:" is resolved again.
				begin = tSub.indexOf("xml:",begin);
			}
		}
		try
		{
			
			YIFSMTPSender mailSender = new YIFSMTPSender() ; 
			// Integer.parseInt throws NumberFormatException if the port is unset or not numeric.
			// That exception is not among the ones wrapped below.
			mailSender.sendEmail ( "SMTP", _host, Integer.parseInt(_port), fromAddr, toAddress, ccAddress, bccAddress, tSub, mailBody, contentType);
			
		}
		catch ( NoSuchProviderException noProviderEx )
		{
			throw new YFSException(  new YFCException(noProviderEx).getXMLErrorBuf());
		}
		catch (AddressException addrException )
		{
			throw new YFSException( new YFCException(addrException).getXMLErrorBuf());
		}
		catch (MessagingException msgException )
		{
			throw new YFSException( new YFCException(msgException).getXMLErrorBuf());
		}
		catch(ServiceSuspendException se){
			// This is rethrown as-is so that a suspend request reaches the flow engine instead of
			// being wrapped as an error.
			throw se;
		}
		
		// Return the input message.
		return msg;
	}
	
	

	/**
	This method is used to add a next <I>FlowComponent</I> for this component
	@param		nComp		nComp is the next <I>FlowComponent</I> for this component
	*/
	public void addNextComponent(FlowComponent nComp){
		_next = nComp;
	}
	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException{
		// Nothing is sent in a transaction that will roll back, because an email cannot be
		// recalled.
		if(env.isRollbackOnly())	{
			cat.debug("In rollback only mode, so returning from Email component.");
			return inMsg;
		}
		// Once a mail may have gone out, the transaction is marked unsafe to roll back and retry,
		// unless retrying everything is enabled.
		if(!YFCDeadLockConfig.isRetryEverythingEnabled()) {
			((YFSContext)env).setRollbackSafe(false);
		}
		ServiceMessage outMsg =  execute(env, inMsg);
		if(_next != null){
			return _next.send(env,outMsg);
		}else{
			return outMsg;
		}
	}
	
	public String toString(){
		return "ActionFlowComponent";
	}

	private final String TOKENS = ", ;";
	
	/**
	 * The list is split on commas, semicolons and spaces. Tokens starting with "xml:" are read
	 * from the input document, and a missing value is silently dropped. The rest is rejoined with
	 * commas and parsed as one address list.
	 */
	private InternetAddress[] getInternetAddress(YFCDocument inDoc, String toAddress) throws YFSException{
		InternetAddress[] internetAddress;

		// An unset cc or bcc (the node's optional attributes) gives no addresses.
		StringTokenizer token = new StringTokenizer(toAddress == null ? "" : toAddress,TOKENS);
		StringBuffer strBuff = new StringBuffer();
		while(token.hasMoreTokens())
		{
			String addr = token.nextToken();
			if(addr.startsWith("xml:")){
				XMLPeon xmlPeon = new XMLPeon(addr);
				xmlPeon.setCreateNodes(false);
				String  xmlAddr = xmlPeon.getValue(inDoc.getDocumentElement());
				if(!YFCCommon.isVoid(xmlAddr)){
					strBuff.append(xmlAddr);
					strBuff.append(',');
				}
			}
			else{
				strBuff.append(addr);
				strBuff.append(',');
			}
		}
			
		try {
			internetAddress = InternetAddress.parse(strBuff.toString());
		} catch (AddressException e) {
			throw new YFSException(new YFCException(e).getXMLErrorBuf());
		}
		
		return internetAddress;
	}
}
