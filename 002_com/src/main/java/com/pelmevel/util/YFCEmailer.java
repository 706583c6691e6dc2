package com.pelmevel.util;

import javax.mail.Address;

/**
 * A mail sender, as YFSSystem.getEmailer() creates it from the class named by yfs.emailer.class
 * (the SMTP sender of the integration layer implements it).
 */
public interface YFCEmailer {

	/**
	 * The recipients are given as Address arrays. The content type applies to the message body,
	 * and any failure is thrown.
	 */
	void sendMail(String sProtocol, String sHost, int iPort, String sFromAddress, Address arDestAddress[],
			Address arCcAddress[], Address arBccAddress[], String strSubject, String strMessage, String sContentType)
			throws Exception;

	/** To, CC and BCC as comma separated addresses. */
	void sendMail(String sProtocol, String sHost, int iPort, String sFromAddress, String sTOAddresses,
			String sCCAddresses, String sBCCAddresses, String sSubjectLine, String sBodyText, String sContentType)
			throws Exception;
}
