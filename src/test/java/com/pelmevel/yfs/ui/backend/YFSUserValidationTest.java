/*
 * Checks that YFSUserValidation.allowUser accepts a user details document only when its Status is
 * FOUND.
 */
package com.pelmevel.yfs.ui.backend;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.yfc.dom.YFCDocument;

import org.junit.jupiter.api.Test;

/** The default validator keeps a session only for a user the login manager found active. */
class YFSUserValidationTest {

	/**
	 * Builds the user details document the validator reads; only Status differs between the cases.
	 */
	private static YFCDocument userDetails(String status) {
		YFCDocument doc = YFCDocument.createDocument("UserDeatils");
		doc.getDocumentElement().setAttribute("Loginid", "admin");
		doc.getDocumentElement().setAttribute("Status", status);
		return doc;
	}

	@Test
	void onlyAFoundUserIsAllowed() {
		YFSUserValidation validation = new YFSUserValidation();
		assertTrue(validation.allowUser(userDetails("FOUND")));
		assertFalse(validation.allowUser(userDetails("INACTIVE")));
		assertFalse(validation.allowUser(userDetails("NOTFOUND")));
	}
}
