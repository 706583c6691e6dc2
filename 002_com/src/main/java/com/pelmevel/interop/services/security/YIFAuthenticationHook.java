package com.pelmevel.interop.services.security;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientCreationException;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;

import java.rmi.RemoteException;

import org.w3c.dom.Document;

/**
 * This class provide a centralized way to authenticate the client.
 * The controlling property for this feature is yfs.authenticate.api.
 */
public class YIFAuthenticationHook {

	/**
	 * Fixed once when the class is loaded, so changing the property later has no effect.
	 */
	private static boolean authenticationRequired = false;

	private static final String YFS_AUTHENTICATE_API = "yfs.authenticate.api";

	static {
		//when the property is set, authentication is required unless it is explicitly false
		if ( !YFCCommon.isVoid(YFSSystem.getProperty(YFS_AUTHENTICATE_API)) ) {
			String authenticateProp = YFSSystem.getProperty(YFS_AUTHENTICATE_API);
			// Any value that is not void and not an explicit false turns authentication on,
			// including values that cannot be parsed.
			if ( Utils.isTrue( authenticateProp) ||
					!Utils.isFalse(authenticateProp)) { // make it true if it doesnt explicitly say false
				authenticationRequired = true;
			}
		}
	}

	public static boolean getAuthenticationRequired() {
		return authenticationRequired;
	}

	/**
	 * Authenticate the environment object
	 * @param envStub
	 * @throws YFSException
	 * @throws RemoteException
	 */
	public static void authenticateEnvironment(InteropEnvStub envStub) throws YFSException, RemoteException {
		//if the authentication is not required, exit
		if (!authenticationRequired ) {
			return;
		}
		// Once a stub is marked authenticated it skips login, so the stored token is reused.
		if ( envStub.getAuthenticated())
			return;
		Document loginReturn;
		try {
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			YFCDocument loginDoc = YFCDocument.createDocument("Login");
			loginDoc.getDocumentElement().setAttribute("LoginID",envStub.getUserId());
			loginDoc.getDocumentElement().setAttribute("Password",envStub.getPassword());
			// The local API is used with a Login document that holds the stub's own id and
			// password. The returned UserToken is saved before the stub is marked authenticated.
			loginReturn = api.login(envStub,loginDoc.getDocument());
			envStub.setTokenID(
					loginReturn.getDocumentElement().getAttribute("UserToken"));
			envStub.setAuthenticated(true);
		} catch (YIFClientCreationException e) {

			// A client creation failure is wrapped in an unchecked YFCException. YFSException and
			// RemoteException from login pass through.
			throw new YFCException(e);
		}
	}
}
