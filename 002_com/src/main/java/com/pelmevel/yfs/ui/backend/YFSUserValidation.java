package com.pelmevel.yfs.ui.backend;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

/**
 * The default user validator of YFSUILoginManager.isValidUser (the context parameter
 * yfc-validate-user-on-refresh-class names another). It decides from the Status the login manager
 * found for the session's user: only a user that is still there and active ("FOUND") keeps the
 * session; "NOTFOUND" and "INACTIVE" users are refused.
 */
public class YFSUserValidation {

	/**
	 * @param userDetails the login manager's UserDeatils document (Loginid, Status)
	 */
	public boolean allowUser(YFCDocument userDetails) {
		YFCElement userDetailsEl = userDetails.getDocumentElement();
		// A missing Status, or any value but "FOUND" such as "NOTFOUND" or "INACTIVE", refuses the
		// user; calling equals on the literal keeps a null Status from throwing.
		return "FOUND".equals(userDetailsEl.getAttribute("Status"));
	}
}
