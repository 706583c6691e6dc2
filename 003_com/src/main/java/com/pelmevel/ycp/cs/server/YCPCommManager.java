/*
 * Builds an e-mail from a SendMail document and sends it. sendMail checks the root, fills a
 * message from the MessageHeader attributes and address children, and then either renders a
 * template or uses the MessageDetail text as the body. A template can be an XSL stylesheet, whose
 * output carries header fields in marker comments, or a line-based MLT file with header lines
 * before a Text: line. sendEMail then takes protocol, host and port from the message or else from
 * COMMUNICATION system rules, with fallbacks, and hands everything to the system emailer. The
 * address setters append to comma-separated lists, so header addresses come first and template
 * addresses follow.
 */
package com.pelmevel.ycp.cs.server;

import org.w3c.dom.Node;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.plt.PLTRulesDefn;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCEmailMessage;
import com.pelmevel.util.YFCEmailer;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.common.YFSBaseRuleManager;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.omg.CORBA.StringHolder;

public abstract class YCPCommManager implements PLTRulesDefn, PLTLiterals,
		PLTErrorCodes {
	/**
	 * Used to time the emailer call and to log each MLT template line at debug level.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPCommManager.class);

	public static final String YCPJ_CONTENT_TYPE_HTML = "text/html";

	/**
	 * Instance can not be created; all methods are static.
	 */
	private YCPCommManager() {
		super();

	}
	/**
	 * Sends a mail described by a SendMail document: <br/>
	 * &lt;SendMail&gt; <br/>
	 * &lt;MessageHeader&gt; -- optional attributes FromAddress, SubjectText,
	 * MailHost, MailProtocol, MailPort and TemplateFile, and optional
	 * ToAddress, CCAddress and BCCAddress children with an EmailID attribute
	 * &lt;/MessageHeader&gt; <br/>
	 * &lt;MessageDetail&gt; -- the data merged into the template, or the
	 * body itself when no template is given &lt;/MessageDetail&gt; <br/>
	 * &lt;/SendMail&gt;
	 */

	public static void sendMail(YFSContext oEnv, YFCDocument aDoc) {
		String sData = null;
		// Header values are set before any template is read, so template recipients are appended
		// after them and a header From address takes precedence.
		YFCElement root = validateInputXML(aDoc);
		YFCEmailMessage msg = setEmailDefaults(root);

		YFCElement msgData = root.getChildElement("MessageDetail");
		// Throws here if the template resource cannot be opened, before any transform or parsing
		// starts.
		String templateFile = getTemplateFile(root);
		if (!YFCObject.isVoid(templateFile)) {
			// XSL templates are transformed; anything else is read as an MLT template
			String sFileType = templateFile.substring(templateFile
					.lastIndexOf('.') + 1);

			if ("XSL".equalsIgnoreCase(sFileType)) {
				// The stylesheet needs XML input, so the single child element of MessageDetail is
				// serialized rather than its text value.
				sData = getDocumentDataFromMessageBody(msgData);				
				loadFromXSL(oEnv, templateFile,
						new StringBuffer(sData), msg);				
			} else {
				if (msgData != null) {
					// MLT placeholders are merged against MessageDetail's text value as a data
					// buffer; with no MessageDetail an empty buffer is used instead.
					sData = msgData.getNodeValue();
					loadFromMLT(oEnv, templateFile, new YFCDataBuf(sData), msg);
				} else {
				    loadFromMLT(oEnv, templateFile, new YFCDataBuf(), msg);
				}
			}
		} else {
			// Get Data from the message Detail
			sData = getNodeFromMessageBody(msgData);
			// Without a template the body is the MessageDetail text, or a single space when
			// MessageDetail is absent.
			msg.setBody(sData);
		}	
		sendEMail(oEnv, msg);
	}	

	private static String getNodeFromMessageBody(YFCElement msgData) {
		if (msgData == null) {
			return " ";
		}
		return msgData.getNodeValue();
	}

	/**
	 * Returns null when there is no MessageHeader or TemplateFile; otherwise the path gets a
	 * leading slash, so Class.getResourceAsStream resolves it from the classpath root rather than
	 * this class's package, e.g. "sample_ordcrt.mlt" becomes "/sample_ordcrt.mlt". Existence is
	 * checked by opening the resource.
	 */
	private static String getTemplateFile(YFCElement root) {

		String templateFile = null;

		YFCElement msgHdr = root.getChildElement("MessageHeader");

		// Get Template to be used
		if (msgHdr != null) {
			templateFile = msgHdr.getAttribute("TemplateFile");
		}

		if (!YFCUtils.isVoid(templateFile)) {
			if (!"/".equalsIgnoreCase(templateFile.substring(0, 1))) {
				templateFile = "/" + templateFile;
			}
			InputStream realXSLFileName = YCPCommManager.class
					.getResourceAsStream(templateFile);
			if (realXSLFileName == null) {
				YFCException ex = new YFCException("YCP0048");
				ex.setAttribute("TemplateFile", templateFile);
				throw ex;
			}
		}
		return templateFile;
	}

	/**
	 * A null document and a root tag other than SendMail (compared ignoring case) raise the same
	 * error code.
	 */
	private static YFCElement validateInputXML(YFCDocument aDoc) {
		if (aDoc == null) {
			throw new YFCException("YCP0042");
		}
		YFCElement root = aDoc.getDocumentElement();
		if (!root.getTagName().equalsIgnoreCase("SendMail")) {
			throw new YFCException("YCP0042");
		}
		return root;
	}

	/*
	 * If the user has specified a child element of the message detail node
	 * then the document inside this child node is retrieved and converted
	 * into a String.
	 */

	private static String getDocumentDataFromMessageBody(YFCElement msgDataElm) {

		YFCElement chElm = null;
		if (msgDataElm == null) {
			msgDataElm = YFCDocument.createDocument("MessageDetail").getDocumentElement();
		}
		YFCNodeList aNl = msgDataElm.getChildNodes();

		/*
		 * msgDataElm may have at most one child element, get it if available
		 */

		for (int i = 0; i < aNl.getLength(); i++) {
			YFCNode aNode = aNl.item(i);
			if (aNode.getNodeType() == Node.ELEMENT_NODE) {
				if (chElm != null) {
					throw new YFCException("YCP0050");
				}
				chElm = (YFCElement) aNode;
			}
		}

		/*
		 * Without a child element an empty MsgData document is used
		 */

		if (chElm == null) {
			// Gives the stylesheet a document to transform even when no data element was supplied.
			chElm = YFCDocument.createDocument("MsgData").getDocumentElement();
		}

		String str = null;
		try {
			str = chElm.getString();
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
		return str;

	}

	/**
	 * Without a MessageHeader every field stays unset, leaving protocol, host and port to the
	 * system rules in sendEMail. MailPort is variable-resolved, then parsed, so a non-numeric
	 * value throws NumberFormatException; port 0 marks it as unset for getServerPort.
	 */
	private static YFCEmailMessage setEmailDefaults(YFCElement root) {
		YFCEmailMessage msg = new YFCEmailMessage();

		YFCElement msgHeader = root.getChildElement("MessageHeader");

		if (msgHeader == null) {
			return msg;
		}

		// Assign Defaults
		msg.setFromAddresses(msgHeader.getAttribute("FromAddress"));
		msg.setSubject(msgHeader.getAttribute("SubjectText"));

		msg.setHost(msgHeader.getAttribute("MailHost"));
		msg.setProtocol(msgHeader.getAttribute("MailProtocol"));
		if (!(YFCCommon.isVoid(msgHeader.getAttribute("MailPort")))) {
			msg.setPort(Integer.parseInt(YFCVariableResolver
					.getResolvedString(msgHeader.getAttribute("MailPort"), true)));
		} else {
			msg.setPort(0);
		}
		// Each ToAddress, CCAddress and BCCAddress element's EmailID is appended in document
		// order; the setters skip void ids.
		YFCNodeList aNodeList = msgHeader.getElementsByTagName("ToAddress");

		for (int i = 0; i < aNodeList.getLength(); i++) {
			setTOAddress(msg, ((YFCElement) aNodeList.item(i))
					.getAttribute("EmailID"));
		}

		aNodeList = msgHeader.getElementsByTagName("CCAddress");

		for (int i = 0; i < aNodeList.getLength(); i++) {
			setCCAddress(msg, ((YFCElement) aNodeList.item(i))
					.getAttribute("EmailID"));
		}

		aNodeList = msgHeader.getElementsByTagName("BCCAddress");

		for (int i = 0; i < aNodeList.getLength(); i++) {
			setBCCAddress(msg, ((YFCElement) aNodeList.item(i))
					.getAttribute("EmailID"));
		}
		return msg;
	}

	/**
	 * Transforms the XML with the stylesheet resource, then reads mail fields from marker comments
	 * such as <!--SUBJECT=...--> in the output. The subject is always set from its marker, while
	 * the FROM marker applies only when no From address was set. The whole transformed output,
	 * markers included, becomes the body.
	 */
	private static void loadFromXSL(YFSContext oEnv, String sStylesheet,
			StringBuffer sXMLBuffer, YFCEmailMessage msg) {
		String HTMLBuffer = null;
		InputStream realXSLFileName = YCPCommManager.class
				.getResourceAsStream(sStylesheet);
		HTMLBuffer = YFSSystem.getXSLProcessor().transformXML(realXSLFileName,
				sXMLBuffer);

		// Read the mail fields from the comments in the transformed output
		setFromAddress(msg, YFCUtils.regionBetween(HTMLBuffer, "<!--FROM=",
				"-->", false));
		setTOAddress(msg, YFCUtils.regionBetween(HTMLBuffer, "<!--RECIPIENTS=",
				"-->", false));
		setCCAddress(msg, YFCUtils.regionBetween(HTMLBuffer,
				"<!--CC_RECIPIENTS=", "-->", false));
		setBCCAddress(msg, YFCUtils.regionBetween(HTMLBuffer,
				"<!--BCC_RECIPIENTS=", "-->", false));
		msg.setSubject(YFCUtils.regionBetween(HTMLBuffer, "<!--SUBJECT=",
				"-->", false));

		String sct = YFCUtils.regionBetween(HTMLBuffer, "<!--CONTENT_TYPE=",
				"-->", false);
		// With no CONTENT_TYPE marker the body is sent as text/html; otherwise the marker value is
		// trimmed, e.g. "<!--CONTENT_TYPE= text/plain -->" gives "text/plain".
		if (YFCUtils.isVoid(sct)) {
			msg.setBody(HTMLBuffer, "text/html");
		} else {
			msg.setBody(HTMLBuffer, sct.trim());
		}
	}

	/*
	 * Appends the address to the comma-separated CC list.
	 */

	private static void setCCAddress(YFCEmailMessage msg, String ccAddress) {
		if (YFCObject.isVoid(ccAddress)) {
			return;
		}
		if (YFCObject.isVoid(msg.getCCAddresses())) {
			msg.setCCAddresses(ccAddress);
		} else {
			msg.setCCAddresses(msg.getCCAddresses() + "," + ccAddress);
		}
	}

	/**
	 * Same append rule as the CC list: "a@x" plus "b@y" gives "a@x,b@y", and a void address
	 * changes nothing.
	 */
	private static void setBCCAddress(YFCEmailMessage msg, String bccAddress) {
		if (YFCObject.isVoid(bccAddress)) {
			return;
		}
		if (YFCObject.isVoid(msg.getBCCAddresses())) {
			msg.setBCCAddresses(bccAddress);
		} else {
			msg.setBCCAddresses(msg.getBCCAddresses() + "," + bccAddress);
		}
	}

	/*
	 * Appends the address to the comma-separated To list.
	 */

	private static void setTOAddress(YFCEmailMessage msg, String toAddress) {
		if (YFCObject.isVoid(toAddress)) {
			return;
		}
		if (YFCObject.isVoid(msg.getTOAddresses())) {
			msg.setTOAddresses(toAddress);
		} else {
			msg.setTOAddresses(msg.getTOAddresses() + "," + toAddress);
		}
	}

	/**
	 * Unlike the recipient lists, From is not appended to: the first non-void value wins and later
	 * ones are dropped.
	 */
	private static void setFromAddress(YFCEmailMessage msg, String fromAddress) {
		if (YFCObject.isVoid(fromAddress)) {
			return;
		}
		if (YFCObject.isVoid(msg.getFromAddresses())) {
			msg.setFromAddresses(fromAddress);
		}
	}

	/**
	 * One data buffer, with EnterpriseCode set to a space, is shared by the protocol, host and
	 * port rule lookups, which run in that order; a missing host throws before the emailer is
	 * reached. Any emailer failure is rethrown as a YFCException.
	 */
	private static void sendEMail(YFSContext oEnv, YFCEmailMessage msg) {
	    YFCDataBuf oDataBuf = new YFCDataBuf();
	    oDataBuf.append("EnterpriseCode", " ");

	    String sProtocol = getServerProtocol(oEnv, oDataBuf, msg);

	    String sHost = getServerHost(oEnv, oDataBuf, msg);

		int iServerPort = getServerPort(oEnv, oDataBuf, msg);
		try {

			YFCEmailer oEmail = YFSSystem.getEmailer();
			cat.beginTimer("YFCEmailer.sendMail");
			oEmail.sendMail(sProtocol, sHost, iServerPort, msg
					.getFromAddresses(), msg.getTOAddresses(), msg
					.getCCAddresses(), msg.getBCCAddresses(), msg.getSubject(),
					msg.getBody(), msg.getContentType());
			cat.endTimer("YFCEmailer.sendMail");
		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

    /**
     * Precedence: the message's protocol, then the EMAIL_PROTOCOL system rule, then "SMTP"; the
     * result is passed through the variable resolver.
     */
    private static String getServerProtocol(YFSContext oEnv,
            YFCDataBuf oDataBuf, YFCEmailMessage msg) {
        StringHolder sProtocol = new StringHolder(msg.getProtocol());
		if (YFCObject.isVoid(sProtocol.value)) {
			YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf,
					"COMMUNICATION", "EMAIL_PROTOCOL", sProtocol);
			if (YFCUtils.isVoid(sProtocol.value)) {
				sProtocol.value = "SMTP";
			}
		}

		if (!YFCUtils.isVoid(sProtocol.value)) {
			sProtocol.value = YFCVariableResolver.getResolvedString(
					sProtocol.value, true);
		}
        return sProtocol.value;
    }

    /**
     * Precedence: the message's host, then the EMAIL_SERVER_NAME rule, then the EMAIL_SERVER_IP
     * rule; if all are void, a localized error is thrown. The chosen host is variable-resolved.
     */
    private static String getServerHost(YFSContext oEnv, YFCDataBuf oDataBuf, YFCEmailMessage msg) {
        StringHolder sServerName = new StringHolder();
        StringHolder sServerIP = new StringHolder();
        String sHost = msg.getHost();
		if (YFCCommon.isVoid(sHost)) {
			YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf,
					"COMMUNICATION", "EMAIL_SERVER_NAME", sServerName);

			if (YFCCommon.isVoid(sServerName.value)) {

				YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf,
						"COMMUNICATION", "EMAIL_SERVER_IP", sServerIP);
				if (YFCCommon.isVoid(sServerIP.value)) {
					throw new YFCException(YFSSystem.getString(oEnv
							.getYFCLocale(), "No_Email_server_specified"));
				} else {
					sHost = sServerIP.value;
				}
			} else {
				sHost = sServerName.value;
			}
		}

		if (!YFCCommon.isVoid(sHost)) {
			sHost = YFCVariableResolver.getResolvedString(sHost, true);
		}
        return sHost;
    }

    /**
     * Port 0 means unset: the EMAIL_SERVER_PORT rule is read, defaulting to 25 when void; a rule
     * value is variable-resolved and parsed, so a non-numeric value throws NumberFormatException.
     */
    private static int getServerPort(YFSContext oEnv, YFCDataBuf oDataBuf, YFCEmailMessage msg) {
        int iServerPort = msg.getPort();
		if (iServerPort == 0) {
			StringHolder sServerport = new StringHolder();
			YFSBaseRuleManager.getSystemRules(oEnv, oDataBuf,
					"COMMUNICATION", "EMAIL_SERVER_PORT", sServerport);

			if (YFCUtils.isVoid(sServerport.value)) {
				iServerPort = 25;
			} else {
			    String sConvertedServerPort = YFCVariableResolver.getResolvedString(sServerport.value, true);
				iServerPort = Integer.parseInt(sConvertedServerPort);
			}
		}
        return iServerPort;
    }


	/**
	 * Reads the template in two phases. Before a Text: or TEXT: line, blank lines and unknown
	 * lines are skipped, and From, To, CC, BCC and Subject lines are merged with the data; in
	 * address values semicolons become commas, e.g. "To: a@x;b@y" gives "a@x,b@y". Only the listed
	 * capitalizations match, and anything after Text: on that line is dropped. After it, every
	 * line, blank ones included, is appended with "\n".
	 */
	private static void loadFromMLT(YFSContext oEnv, String sInput,
			YFCDataBuf sData, YFCEmailMessage msg) {
		String sLine;
		String sFileName = new String(sInput);
		BufferedReader fr = null;
		boolean bIgnoreBlankLines = true;
		StringBuffer sBody = new StringBuffer();
        String emltencoding = null;
        emltencoding = YFSSystem.getProperty("yfs.email.template.encoding");
        // The file encoding comes from yfs.email.template.encoding, falling back to UTF-8 when the
        // property is null or void.
        if(emltencoding != null)
        {
           if(YFCUtils.isVoid(emltencoding))
           {
              emltencoding="UTF-8";
           }
        }
        else{
          emltencoding="UTF-8";
        }
		try {

			sLine = new String();
			InputStream sInputStrm = YCPCommManager.class
					.getResourceAsStream(sFileName);
			fr = new BufferedReader(new InputStreamReader(sInputStrm,emltencoding));

			while ((sLine = fr.readLine()) != null) {
				cat.debug("Line -->" + sLine);
				// Header lines come first; the body starts after the Text: line
				if (bIgnoreBlankLines) {
					if (!YFCUtils.isVoid(sLine)) {
						sLine = sLine.trim();
						if (sLine.startsWith("From:")
								|| sLine.startsWith("FROM:")) {
							setFromAddress(msg, YFCUtils.mergeTemplate(sLine
									.substring(5).trim(), sData).replace(';',
									','));
						} else if (sLine.startsWith("To:")
								|| sLine.startsWith("TO:")) {
							setTOAddress(msg, YFCUtils.mergeTemplate(sLine
									.substring(3).trim(), sData).replace(';',
									','));
						} else if (sLine.startsWith("CC:")
								|| sLine.startsWith("cc:")) {
							setCCAddress(msg, YFCUtils.mergeTemplate(sLine
									.substring(3).trim(), sData).replace(';',
									','));
						} else if (sLine.startsWith("BCC:")
								|| sLine.startsWith("Bcc:")) {
							setBCCAddress(msg, YFCUtils.mergeTemplate(sLine
									.substring(4).trim(), sData).replace(';',
									','));
						} else if (sLine.startsWith("Subject:")
								|| sLine.startsWith("SUBJECT:")) {
							msg.setSubject(YFCUtils.mergeTemplate(sLine
									.substring(8).trim(), sData));
						} else if (sLine.startsWith("Text:")
								|| sLine.startsWith("TEXT:")) {
							bIgnoreBlankLines = false;
						}
					}
					continue;
				}
				sBody.append(sLine + "\n");
			}
		} catch (Exception ie) {
			// Any failure while opening or reading the file is reported with the encoding in use,
			// since a mismatched encoding is one cause.
			YFCException et = new YFCException(ie, "YFS10093");
			et.setAttribute("ErrorRelatedMoreInfo", "Error reading mail template file. Template file encoding is probably different from the encoding setup. Encoding setup is " + emltencoding);
			throw et;
		} finally {
			// The reader is closed even after a read error; a failure to close is also rethrown.
			try {
				if (fr != null) {
					fr.close();
					fr = null;
				}
			} catch (Exception ex) {
				throw new YFCException(ex);
			}
		}

		// Placeholders in the body are merged only once, after the whole file has been read.
		msg.setBody(YFCUtils.mergeTemplate(sBody.toString(), sData));
	}
	
	// test code
	public static void main(String[] args) throws Exception {
		// Builds a SendMail document with subject, protocol, port, an MLT template given without a
		// leading slash, and an empty MessageDetail, then sends it through a YCPContext.
		YFCDocument oDoc = YFCDocument.createDocument("SendMail");
		YFCElement root = oDoc.getDocumentElement();
		YFCElement msgHdr = root.createChild("MessageHeader");
		msgHdr.setAttribute("SubjectText", "Test mail from sendMailAPI");
		msgHdr.setAttribute("MailProtocol", "SMTP");
		msgHdr.setAttribute("MailPort", "25");

		YFCElement aElm = msgHdr.createChild("ToAddresses");
		aElm.createChild("ToAddress");

		msgHdr.setAttribute("TemplateFile", "sample_ordcrt.mlt");
		YFCElement msgDtl = root.createChild("MessageDetail");
		YFCDataBuf aBuf = new YFCDataBuf();
		msgDtl.setNodeValue(aBuf.toString());
		YFSContext oCtx= new YCPContext("YFS", "YFS");
		sendMail(oCtx, oDoc);
	}
}
