/*
 * Sends an email as a flow step. Execute builds the mail body from the input XML, optionally
 * transformed by an XSL stylesheet from the email template manager or from the classpath. It fills
 * "xml:" placeholders in the subject, resolves the recipient lists and sends through SMTP. The
 * message is then passed unchanged to the next component. An environment in rollback-only mode
 * skips sending entirely.
 */
package com.pelmevel.interop.services.flowcomponents;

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
import java.util.StringTokenizer;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;

import org.w3c.dom.Document;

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
	
	private static String ENTERPRISE_CODE = "EnterpriseCode"; 
	private static String DOCUMENT_TYPE = "DocumentType"; 

    /**
     * Delimiters for recipient lists: comma, space and semicolon.
     */
    private final String TOKENS = ", ;";

    private static YFCLogCategory cat = YFCLogCategory.instance(SendMailFlowComponent.class);
    /**
     * Subject, from, host and port are resolved through the variable resolver when they are set;
     * to, cc, bcc and template are stored raw and resolved for each message.
     */
    public void setSubject(String s) { _subject = YFCVariableResolver.getResolvedString(s , true); }
    public void setFrom(String s) { _from = YFCVariableResolver.getResolvedString(s , true );  }
    public void setTo(String s) { _to = s ; }
    public void setCC(String s) { _cc = s; }
    public void setBCC(String s) { _bcc = s; }
    public void setHost(String s) { _host = YFCVariableResolver.getResolvedString(s , true );  }
    public void setPort(String s) { _port = YFCVariableResolver.getResolvedString(s , true ); }
    public void setTemplate(String s) { _template = s; }

    public FlowComponent getNextComponent() {
        return _next;
    }

    private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg) throws YFSException {

        Document doc = msg.getXMLDoc();
        YFCDocument inDoc = null;
		Map bufParams = new HashMap();

        if( doc != null)
            inDoc = YFCDocument.getDocumentFor(msg.getXMLDoc());
        else {
            String xmlData = msg.getXMLData();

            if (YFCCommon.isVoid(xmlData))
                throw new YFSException(new YFCException("Input XMLData for ActionFlowComponent is Null").getXMLErrorBuf());
            try {
                inDoc = YFCDocument.parse(xmlData);
            } catch (Exception e) {
			    throw new YFSException(new YFCException(e).getXMLErrorBuf());
            }
        }
        if(YFCLogUtil.isVerboseEnabled())
            cat.verbose("Input XML to SendMailFlowComponent is: " + inDoc.getString());

        // Without a template, the mail body is the input XML text itself.
        String mailBody = inDoc.getString();
        String enterpriseCode = inDoc.getDocumentElement().getAttribute(ENTERPRISE_CODE);
        String documentType = inDoc.getDocumentElement().getAttribute(DOCUMENT_TYPE);

		// Missing attributes become empty strings, so the template parameters and the transformer
		// key never contain null.
		enterpriseCode = (enterpriseCode == null) ? "" : enterpriseCode;
		documentType = (documentType == null) ? "" : documentType;

        if(!YFCCommon.isVoid(_template)) {
			_template = _template.trim();
			// A name in braces, such as "{OrderMail}", is fetched through the email template
			// manager, with the enterprise code and document type as parameters. The transformer
			// key joins the resolved name, the document type and the enterprise code with dots.
			if (_template.startsWith("{") && _template.endsWith("}")) 
			{
				InputStream xslStream = null;
				try {
					  String template = _template.substring(_template.indexOf("{")+1, _template.indexOf("}"));
					  bufParams.put(ENTERPRISE_CODE, enterpriseCode);
					  bufParams.put(DOCUMENT_TYPE, documentType);
    				  YCPEmailTemplateManager templateManager = YCPEmailTemplateManager.getInstance();
					  //	Retrieve template using YCPEmailTemplateManager.
					  xslStream = templateManager.getEmailTemplateAsStream((YFSContext)env, template, inDoc, bufParams);
					  template = FlowUtils.getValueFromXML(template, inDoc);
					  YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
					  mailBody = yfcTransformer.transformXML(template + "." + documentType + "." + enterpriseCode, xslStream, new StringBuffer(inDoc.getString()));
					  
				}
				finally {
						if(xslStream != null) {
							try {
								xslStream.close();
							} 
							catch(IOException e) {
								cat.verbose("Error while closing the InputStream:xslStream");			
							}
							xslStream = null;
						}
				}
			}
			else {

			  // Otherwise the template value, possibly read from the XML, is a resource path
			  // loaded from the classpath root.
			  String template = FlowUtils.getValueFromXML(_template,inDoc);

			  YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
			  InputStream xslStream = SendMailFlowComponent.class.getResourceAsStream("/" + template);
			  try {
				  mailBody = yfcTransformer.transformXML(template, xslStream, new StringBuffer(inDoc.getString()));
			  }
			  finally {
				  if(xslStream != null) {
					  try {
						  xslStream.close();
					  }
					  catch(IOException e) {
						  cat.verbose("Error while closing the InputStream:xslStream");
					  }
				  }
			  }
			}
        }

        // The body can declare its type in a marker, for example "<!--CONTENT_TYPE= text/html
        // -->", which yields "text/html" after trimming. Without the marker the type is
        // "text/plain".
        String contentType = YFCUtils.regionBetween(mailBody, "<!--CONTENT_TYPE=", "-->",false);
        if(YFCCommon.isVoid(contentType)) {
            contentType = "text/plain";
        }else{
            contentType = contentType.trim();
        }

        cat.debug("contentType is: " + contentType);
        String fromAddr = FlowUtils.getValueFromXML(_from, inDoc);
        Address[] toAddress = getInternetAddress(inDoc,_to);
        Address[] ccAddress = getInternetAddress(inDoc,_cc);
        Address[] bccAddress = getInternetAddress(inDoc,_bcc);

        // Each "xml:" token, up to the next space, is replaced by its value from the input. For
        // example, "Order xml:/Order/@OrderNo shipped" becomes "Order " + value + " shipped", and
        // a token at the end of the subject is replaced through to the end.
        String tSub = _subject;
        if( !YFCCommon.isVoid(_subject)) {
            int begin = 0; int end = 0;
            while( (begin = tSub.indexOf("xml:", begin)) != -1) {
                end = tSub.indexOf(" ", begin);
                String xmlPath = ""; String value = "";
                if( end == -1 ) xmlPath = tSub.substring(begin);
                else xmlPath = tSub.substring(begin, end);
                value = FlowUtils.getValueFromXML(xmlPath, inDoc);
                if( end != -1) {
                    tSub = tSub.substring(0, begin)  + value +  tSub.substring(end);
                }
                else {
                    tSub = tSub.substring(0, begin) + value;
                }
            }

        }

        try {
            YIFSMTPSender mailSender  = new YIFSMTPSender();
            // The port must be numeric text, because it is parsed with Integer.parseInt.
            mailSender.sendEmail("SMTP", _host, Integer.parseInt(_port), fromAddr,
                                  toAddress, ccAddress,
                                  bccAddress , tSub, mailBody,contentType);
            return msg;
        } catch(NoSuchProviderException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch(AddressException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        } catch( MessagingException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }catch(ServiceSuspendException e){
            throw e;
        }
    }

    public void addNextComponent(FlowComponent nComp) {
        _next= nComp;
    }

    /**
     * In rollback-only mode the input is returned and nothing is sent. Unless retry-everything is
     * enabled, the context is marked not rollback safe before the mail goes out.
     */
    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
        if(env.isRollbackOnly()) {
            cat.debug("In rollback only mode, so returning from Email component.");
            return inMsg;
        }

        if( !YFCDeadLockConfig.isRetryEverythingEnabled() )	
        	((YFSContext)env).setRollbackSafe(false);
        ServiceMessage outMsg = execute(env, inMsg);
        if(_next != null) {
            return  _next.send(env, outMsg);
        }
        return outMsg;
    }

    public String toString() { return "ActionFlowComponent"; }

    private InternetAddress[] getInternetAddress(YFCDocument inDoc,String toAddress) throws YFSException {
        StringTokenizer token  = new StringTokenizer(toAddress, TOKENS);
        StringBuffer strBuff = new StringBuffer();
        while( token.hasMoreTokens() )  {
          String addr = token.nextToken();
          if( addr.startsWith("xml:") ) {
              XMLPeon xmlPeon = new XMLPeon(addr);
              xmlPeon.setCreateNodes(false);
              String xmlAddr = xmlPeon.getValue(inDoc.getDocumentElement());
              if( !YFCCommon.isVoid(xmlAddr) ) {
                  strBuff.append(xmlAddr);
                  strBuff.append(",");
              }
          } else {
              strBuff.append(addr);
              strBuff.append(",");
          }
        }

        try {
            InternetAddress[] internetAddress = InternetAddress.parse(strBuff.toString());
            return internetAddress;
        } catch (AddressException e) {
            throw new YFSException(new YFCException(e).getXMLErrorBuf());
        }

    }

}
