package com.pelmevel.util;

import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.net.IDN;

/**
 * Abstracts a class describing an E-Mail Message. Holds references for the
 * protocol, host, port, contents of the message etc.
 */
public class YFCEmailMessage implements YFCConsts, YFCErrors {
	String sProtocol;

	String sHost;

	int iPort;

	String sFrom;

	String sTO;

	String sCC;

	String sBCC;

	String sSubject;

	String sBody;
	
	String sContentType;

	/**
	 * Returns the Protocol
	 */
	public String getProtocol() {
		return sProtocol;
	}

	/**
	 * Returns the Host
	 */
	public String getHost() {
		return sHost;
	}

	/**
	 * Returns the Port
	 */
	public int getPort() {
		return iPort;
	}

	/**
	 * Returns the comma separated From list
	 */
	public String getFromAddresses() {
		return sFrom;
	}

	/**
	 * Returns the comma separated TO list
	 */
	public String getTOAddresses() {
		return sTO;
	}

	/**
	 * Returns the comma separated CC list
	 */
	public String getCCAddresses() {
		return sCC;
	}

	/**
	 * Returns the comma separated BCC list
	 */
	public String getBCCAddresses() {
		return sBCC;
	}

	/**
	 * Returns the Subject
	 */
	public String getSubject() {
		return sSubject;
	}

	/**
	 * Returns the Body
	 */
	public String getBody() {
		return sBody;
	}
	
	/**
	 * Return the content type, eg: text/plain,text/html
	 */
	public String getContentType() {
		return sContentType;
	}

	/**
	 * Initializes the email message object with the supplied protocol.
	 * 
	 * @param protocol
	 */
	public void setProtocol(String protocol) {
		sProtocol = protocol;
	}

	/**
	 * Initializes the email message object with the supplied host.
	 * 
	 * @param host
	 */
	public void setHost(String host) {
		sHost = host;
	}

	/**
	 * Initializes the email message object with the supplied port.
	 * 
	 * @param port
	 */
	public void setPort(int port) {
		iPort = port;
	}

	/**
	 * Initializes the email message object with the supplied FROM address.
	 * 
	 * @param addresses
	 */
	public void setFromAddresses(String addresses){
		sFrom = getPunifiedEmail(addresses);
	}

	/**
	 * The buffer's values are read as one string and treated as a comma-separated list, each entry
	 * converted separately.
	 */
	public void setFromAddresses(YFCDataBuf addresses){
		sFrom = getPunifiedEmailList(addresses.getValuesAsString());
	}
	
	/**
	 * Initializes the email message object with the supplied TO address.
	 * 
	 * @param addresses
	 */
	public void setTOAddresses(String addresses){
		sTO = getPunifiedEmail(addresses);
	}

	public void setTOAddresses(YFCDataBuf addresses){
		sTO = getPunifiedEmailList(addresses.getValuesAsString());		
	}
	
	/**
	 * Initializes the email message object with the supplied CC address.
	 * 
	 * @param addresses
	 */
	public void setCCAddresses(String addresses){
		sCC = getPunifiedEmail(addresses);
	}

	public void setCCAddresses(YFCDataBuf addresses){
		sCC = getPunifiedEmailList(addresses.getValuesAsString());
	}
	
	/**
	 * Initializes the email message object with the supplied BCC address.
	 * 
	 * @param addresses
	 */
	public void setBCCAddresses(String addresses){
		sBCC = getPunifiedEmail(addresses);
	}

	public void setBCCAddresses(YFCDataBuf addresses){
		sBCC = getPunifiedEmailList(addresses.getValuesAsString());	
	}
	
	/**
	 * Initializes the email message object with the supplied subject.
	 * 
	 * @param subject
	 */
	public void setSubject(String subject) {
		sSubject = subject;
	}

	/**
	 * Initializes the email message object with the supplied body.
	 * The default mime-type/sub-type will be "text/plain".
	 * 
	 * @param body
	 */
	public void setBody(String body) {
		sBody = body;
		sContentType = "text/plain";
	}
	
	/**
	 * Initializes the email message object with the supplied body.
	 * The mime-type/sub-type type must be one of the two, "text/plain"
	 * or "text/html"; a void content type defaults to "text/plain".
	 * 
	 * @param body
	 * @param contentType
	 */
	public void setBody(String body, String contentType) {
		// A null or empty content type falls back to text/plain; any other value outside the two
		// allowed types throws and leaves the body and type as they were.
		if (YFCUtils.isVoid(contentType)) {
			sBody = body;
			sContentType = "text/plain";				
		} else {
			if (contentType.equals("text/plain") || contentType.equals("text/html")) {
				sBody = body;
				sContentType = contentType;				
			} else {
				throw new YFCException("YFCJ10018");
			}
		}
	}
	
	/**
	 * Returns a String representation of this object. </br> <B>Note:</B> This
	 * method should not be used to create a string to be used in a function
	 * that sends mail.
	 */
	@Override
	public String toString() {
		return "Protocol=" + sProtocol + "&Host=" + sHost + "&Port=" + String.valueOf(iPort) + "&From=" + sFrom + "&TO=" + sTO + "&CC=" + sCC
				+ "&BCC=" + sBCC + "&Subject=" + sSubject + "&ContentType=" + sContentType + "&Body=" + sBody;
	}
	
	/**
	 * Get the punified email value in US-ASCII (7bit US ASCII characters/Alphabet) from the unicode
	 * Internationalized domain name of the email. Only the part after the first '@' is converted.
	 * @param EMAIL
	 */
	public static String getPunifiedEmail(String EMAIL){
		// Null passes through so unset address fields stay null.
		if(EMAIL == null){
			return EMAIL;
		}
		String punifiedEMAIL = EMAIL;
		// The text after the first '@' is treated as the domain and passed to IDN.toASCII, which
		// can throw IllegalArgumentException for a label it cannot convert. The user part before
		// '@' is never changed.
		if(EMAIL.indexOf('@') != -1){
			int index =  EMAIL.indexOf('@');
			String userID =  EMAIL.substring(0, index);
			String domain =  EMAIL.substring(index+1, EMAIL.length());
			String punifiedDOMAIN = IDN.toASCII(domain);
			punifiedEMAIL = userID+"@"+punifiedDOMAIN;
		}
		return punifiedEMAIL;
	}
	
	/**
	 * Get the punified Email list from the incoming comma separated email list.
	 * @param emailList
	 */
	public static String getPunifiedEmailList(String emailList){
		if(emailList == null) {
			return emailList;
		}
		String punifiedEMAILList = emailList;
		// Input with no comma is converted as a single address, like the
		// single-address setters.
		if(emailList.indexOf(',') != -1){
			String[] splittedEmails =  emailList.split(",");
			// split drops trailing empty strings, so an input of only commas such as ",," yields
			// no entries and is returned unchanged.
			if(splittedEmails.length == 0){
				return emailList;
			}
			else if(splittedEmails.length == 1){
				punifiedEMAILList = getPunifiedEmail(splittedEmails[0]);
			}else{
				for(int i=0 ; i<splittedEmails.length ; i++){
					String x = null;
					if (i< splittedEmails.length - 1) {
						x = getPunifiedEmail(splittedEmails[i])+',';
					} else {
						x = getPunifiedEmail(splittedEmails[i]);
					}
					if(i == 0){
						punifiedEMAILList = x;
					}else
					{
						punifiedEMAILList = punifiedEMAILList+x;
					}
				}
			}
		} else {
			punifiedEMAILList = getPunifiedEmail(emailList);
		}
		return punifiedEMAILList;
	}
}
