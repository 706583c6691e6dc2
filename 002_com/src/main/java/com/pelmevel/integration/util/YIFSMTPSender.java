/*
 * Sends one mail described by an XML document through a pooled SMTP transport. execute first
 * copies header fields, body and address lists from the document into instance fields, then parses
 * the addresses and hands everything to sendEmail, so these fields are state shared between calls
 * on the same instance. sendEmail checks protocol and addresses, builds JavaMail properties and a
 * pool key, borrows a pooled SMTP object, builds a MIME message, connects if needed, sends, and
 * always returns the object to the pool. Both sendMail overloads lead into sendEmail; the string
 * overload parses comma separated address lists first.
 */
package com.pelmevel.integration.util;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.japi.YIFRestartableApi;
import com.pelmevel.shared.plt.PLTErrorCodes;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.util.YFCConsts;
import com.pelmevel.util.YFCEmailer;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.ycp.pool.smtp.YCPSMTPObject;
import com.pelmevel.ycp.pool.smtp.YCPSMTPPoolManager;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNodeList;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.w3c.dom.Document;

/**
  *
  * Sends the mail described by the input document through a pooled SMTP transport.
  *
  */
public class YIFSMTPSender implements PLTLiterals, YFCConsts, PLTErrorCodes, YIFRestartableApi, YFCEmailer {

	/**
	 * Read once when the class loads; when not void it is passed on as mail.smtp.class for every
	 * mail this class sends.
	 */
	private static final String mailClass = YFCConfigurator.getInstance().getProperty ("yfs.email.smtp.class");

	/**
	 * Filled by getMailInfoFromXml and read by execute right after, so each execute overwrites the
	 * values left by the previous call.
	 */
	String sBodyText = null;
	String sHost = null;
	String sProtocol = null;
	String sToAddresses = null;
	String sFromAddress = null;
	String sCcAddresses = null;
	String sBccAddresses = null;
	String sSubject = null;
	String sContentType = null;
	int iPort;

	private YFCLogCategory cat  = YFCLogCategory.instance("integration.util.YIFSMTPSender");
    /**
	 * Sends the mail described by the input document and returns the document.
	 *
	 * @param env
	 * @param doc
	 *
	 * @return
	 *
	 * @throws ServiceSuspendException
	 * @throws YFCException
	 */
	public Document execute(final YFSEnvironment env, final Document doc) throws ServiceSuspendException, YFCException {

		// Must run before the parsing below, which reads the address fields it sets.
		getMailInfoFromXml(doc);

	    InternetAddress[] toAddresses = null;
	    InternetAddress[] ccAddresses = null;
	    InternetAddress[] bccAddresses = null;
		try {
			// The strings are never null here because getMailInfoFromXml replaces null with "";
			// parsing "" gives an empty array, which sendEmail rejects for TO. Example: ToAddress
			// elements a@x and b@x give "a@x,b@x" and a two-element array.
			toAddresses = InternetAddress.parse(sToAddresses);
			ccAddresses = InternetAddress.parse(sCcAddresses);
			bccAddresses = InternetAddress.parse(sBccAddresses);
		} catch (AddressException e) {
			throw new YFCException(e);
		}

		try {
			sendEmail(sProtocol, sHost, iPort, sFromAddress, toAddresses, ccAddresses, bccAddresses, sSubject, sBodyText, sContentType);
		} catch (AddressException e1) {
			throw new YFCException(e1);
		} catch (NoSuchProviderException e1) {
			throw new YFCException(e1);
		} catch (MessagingException e1) {
			throw new YFCException(e1);
		}
		return doc;
	}


	private void getMailInfoFromXml(final Document indoc){

		YFCDocument doc = YFCDocument.getDocumentFor(indoc);
		YFCElement root = doc.getDocumentElement();
		// A document without a root element fails with YCP0001 before any field is changed.
		if(root == null) throw new YFCException("YCP0001");
		YFCElement msgData = root.getChildElement("MessageDetail");
		sBodyText = msgData.getNodeValue();

		YFCElement msgHdr = root.getChildElement("MessageHeader");
		sHost = msgHdr.getAttribute("MailHost");
		sProtocol = msgHdr.getAttribute("MailProtocol");
		sFromAddress = msgHdr.getAttribute("FromAddress");
		sSubject = msgHdr.getAttribute("SubjectText");
		sContentType = msgHdr.getAttribute("ContentType");
		// A port of zero or less is later left out of the properties, so the transport falls back
		// to its default port.
		iPort = msgHdr.getIntAttribute("MailPort");

		this.sToAddresses = null;
		this.sCcAddresses = null;
		this.sBccAddresses = null;
		YFCNodeList aNodeList = msgHdr.getElementsByTagName("ToAddress");
		String toAddress = null;
		boolean firstTime = true;
		// The first EmailID starts the list and each later one is appended after a comma.
		for(int i = 0; i < aNodeList.getLength(); i++){
			toAddress = ((YFCElement)aNodeList.item(i)).getAttribute("EmailID");
			if(firstTime){
				this.sToAddresses = toAddress;
				firstTime = false;
			}
			else
				this.sToAddresses += "," + toAddress;
		}

		// The address lists are cleared above, so a value from an earlier call on this instance
		// does not stay in place.
		firstTime = true;
		// CC addresses are joined the same way as TO addresses.
		aNodeList = msgHdr.getElementsByTagName("CCAddress");
		String ccAddress = null;
		for(int i = 0; i < aNodeList.getLength(); i++){
			ccAddress = ((YFCElement)aNodeList.item(i)).getAttribute("EmailID");
			if(firstTime){
				this.sCcAddresses = ccAddress;
				firstTime = false;
			}
			else
				this.sCcAddresses += "," + ccAddress;
		}

		firstTime = true;
		// BCC addresses are joined the same way as TO addresses.
		aNodeList = msgHdr.getElementsByTagName("BCCAddress");
		String bccAddress = null;
		for(int i = 0; i < aNodeList.getLength(); i++){
			bccAddress = ((YFCElement)aNodeList.item(i)).getAttribute("EmailID");
			if(firstTime){
				this.sBccAddresses = bccAddress;
				firstTime = false;
			}
			else
				this.sBccAddresses += "," + bccAddress;
		}
		// An element with no matching address children leaves its list null; the empty string
		// keeps the parse in execute from failing.
		if(sToAddresses == null) sToAddresses = "";
		if(sCcAddresses == null) sCcAddresses = "";
		if(sBccAddresses == null) sBccAddresses = "";
	}

	/**
	 * Sends a mail through a transport borrowed from the SMTP pool.
	 */
  public void sendEmail(String sProtocol, String sHost, int iPort, String sFromAddress,
                        Address arrTOAddresses[], Address arrCCAddresses[],
                        Address arrBCCAddresses[], String sSubjectLine, String sBodyText,
                        String sContentType) throws NoSuchProviderException,AddressException,
                                                    MessagingException, ServiceSuspendException,
                                                    YFCException {
    cat.debug("YFCEmailerImpl.sendMail");
    cat.debug("YFCEmailerImpl.sendMail" + sProtocol +" "+sHost+" "+sFromAddress );

    // Checks run before anything is borrowed from the pool; the comparison upper-cases the
    // protocol, so "smtp" is accepted too.
    if(YFCUtils.isVoid(sProtocol))
      throw new YFCException("YFC_MAIL_PROTOCOL_NOT_SPECIFIED");

    if ( ! sProtocol.toUpperCase().equals("SMTP") )
      throw new YFCException(("YFCJ_MAIL_PROTOCOL_NOT_SUPPORTED" + " " + sProtocol));

    // Only TO and FROM are required; empty CC and BCC arrays are allowed.
    if ((arrTOAddresses.length <= 0) || (YFCUtils.isVoid(sFromAddress)))
      throw new YFCException("YFCJ_MAIL_FROM_AND_TO_ADDRESSES_REQUIRED");

    Properties props = new Properties();

    props.put("mail.transport.protocol", "smtp");
	if(!YFCCommon.isVoid(mailClass))
	{
		props.put("mail.smtp.class", mailClass);
	}

	props.put("mail.smtp.host", sHost);
	// Lets JavaMail deliver to the valid recipients even when some addresses are rejected by the
	// server.
	props.put("mail.smtp.sendpartial", "true");

	if(iPort > 0)
	{
		 props.put("mail.smtp.port", "" + iPort);
	}
	// Boolean.getBoolean reads the JVM system property mail.debug, not a value from the input
	// document.
	if( Boolean.getBoolean("mail.debug") ) {
		props.put("mail.debug", "true");
	}

	YCPPoolableObjectKey key = new YCPPoolableObjectKey();
	key.setConfigObj(props);
	key.setIsTransacted(false);
	// Pooled objects are matched by protocol, host and port, for example "SMTP|relay|25"; an unset
	// port gives a key ending in "|0".
	key.setKey(sProtocol+"|"+sHost+"|"+iPort);
	key.setType("SMTP");

	// Everything after the borrow sits in the try so the finally returns the object on every exit,
	// including exceptions.
	YCPSMTPObject smtpObj = (YCPSMTPObject)YCPSMTPPoolManager.getInstance().borrowObject(key);
	try
	{
	Transport smtpTP = smtpObj.getTransport();

    MimeMessage oMessage = new MimeMessage(smtpObj.getSession());

    oMessage.setFrom(new InternetAddress(sFromAddress));
    oMessage.setRecipients(Message.RecipientType.TO, arrTOAddresses);
    // CC and BCC headers are set only when their arrays have entries.
    if(arrCCAddresses.length > 0)
      oMessage.setRecipients(Message.RecipientType.CC, arrCCAddresses);

    if(arrBCCAddresses.length > 0)
      oMessage.setRecipients(Message.RecipientType.BCC, arrBCCAddresses);

	String emltencoding = null;
	// The body encoding comes from a system property and defaults to UTF-8.
	emltencoding = YFSSystem.getProperty("yfs.email.template.encoding");

	if (YFCCommon.isVoid(emltencoding))
	{
		emltencoding = "UTF-8";
	}

    oMessage.setSubject(sSubjectLine);

	// Only the exact value "text/plain" gives a plain text body; null, empty or any other type
	// becomes HTML, e.g. "text/html;charset=UTF-8".
	if (!YFCCommon.isVoid(sContentType) && sContentType.equals("text/plain"))
	{
		oMessage.setText(sBodyText,emltencoding);
	}
	else
    {
		oMessage.setContent(sBodyText, "text/html;charset=" + emltencoding);
	}

    oMessage.setSentDate(new Date());

    cat.debug("YIFSMTPSender: The message is:  " + oMessage);

	try
	{
		// The finally below also returns the borrowed object to the pool on this path.
		if (!smtpTP.isConnected())
			smtpTP.connect();
	}
	catch (MessagingException me)
	{
        // A failed connect is raised as ServiceSuspendException, unlike a failed send, which is
        // raised as YFCException.
        cat.fatal(G11N.getString("resources/afc", "Could not connect to SMTP Server"), me);
        throw new ServiceSuspendException(me.toString());
	}

	try
	{
		// getAllRecipients gathers the TO, CC and BCC addresses set above into one delivery list.
		if (smtpTP.isConnected())
			smtpTP.sendMessage(oMessage, oMessage.getAllRecipients());
	}
	catch (MessagingException me)
	{
		throw new YFCException(me);
	}
	}
	finally
	{
		YCPSMTPPoolManager.getInstance().returnObject(key,smtpObj);
	}
  }

  /** Delegates to sendEmail */
  public void sendMail(String sProtocol, String sHost, int iPort, String sFromAddress,
                        Address arDestAddress[], Address arCcAddress[], Address arBccAddress[],
                        String strSubject, String strMessage, String sContentType)
                        throws Exception {
    // Passes every argument unchanged; the wider throws clause matches this overload's signature.
    sendEmail(sProtocol, sHost, iPort, sFromAddress, arDestAddress, arCcAddress, arBccAddress,
                  strSubject, strMessage, sContentType);
  }

  /** The simpler sendMail API with comma separated strings for To, CC and BCC addresses */
  public void sendMail(String sProtocol, String sHost, int iPort, String sFromAddress,
      String sTOAddresses, String sCCAddresses, String sBCCAddresses,
      String sSubjectLine, String sBodyText, String sContentType)
  throws Exception
  {
    cat.beginTimer("sendMail");
    try {
      if(YFCLogManager.verboseEnabled) {
            // The logged line includes the whole body and every address.
            cat.verbose("Parameters:" + sProtocol + ":" + sHost + ":" + iPort + ":"
                + sFromAddress + ":" + sTOAddresses + ":"
                + sCCAddresses + ":" + sBCCAddresses + ":"
                + sSubjectLine + ":" + sBodyText + ":" + sContentType);
      }
      // Null lists become empty so parse returns empty arrays; a missing TO then fails in
      // sendEmail with the FROM and TO check.
      if( sTOAddresses == null ) {
        sTOAddresses = "";
      }
      if( sCCAddresses==null ) {
        sCCAddresses = "";
      }
      if( sBCCAddresses==null ) {
        sBCCAddresses = "";
      }

      // An AddressException from parsing falls through to the last catch and is wrapped in a
      // YFCException.
      sendEmail(sProtocol, sHost, iPort, sFromAddress, InternetAddress.parse(sTOAddresses),
          InternetAddress.parse(sCCAddresses), InternetAddress.parse(sBCCAddresses),
          sSubjectLine, sBodyText, sContentType);
} catch (ServiceSuspendException ex ) {
		// Rethrown unchanged so the generic catch below does not wrap it.
		throw ex;
} catch (YFCException ex ) {
    throw ex;
} catch (Exception ex ) {
    throw new YFCException(ex);
	} finally {
		// The timer is closed on every path, including exceptions.
		cat.endTimer("sendMail");
	}
  }

}
