package com.pelmevel.ycp.pm.server;

import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;

/**
 * The organization hierarchy APIs: an organization (by OrganizationKey, which is its code, or
 * OrganizationCode) with its sub organizations, and its creation, change and deletion with its
 * roles, addresses and children as the organization's own readXMLAndUpdateRecursive and
 * deleteRecursive do them.
 */
public class YCPOrganizationManager {

	/**
	 * The organization and its sub organizations down to depth levels (-1: all) as the template
	 * asks (SubOrganization in the template); without a template, the organization alone.
	 */
	public static YFCDocument getOrganizationHierarchy(YFSContext ctx, YFCDocument inDoc, int depth, YFCElement template) {
		// Looked up by OrganizationKey, or by OrganizationCode when the key is blank. An
		// organization that is not found ends the call with YCP0045 before anything is built.
		YFS_Organization oOrg = getOrganization(ctx, inDoc.getDocumentElement());
		if (oOrg == null) {
			throw notFound(inDoc.getDocumentElement());
		}
		// A bare Organization template names no SubOrganization, so without a template only the
		// organization itself comes back, whatever depth is.
		if (template == null) {
			template = YFCDocument.createDocument("Organization").getDocumentElement();
		}
		YFCDocument outDoc = YFCDocument.createDocument();
		outDoc.appendChild(oOrg.getXML(outDoc, true, depth, template, "Organization"));
		return outDoc;
	}

	/**
	 * Create: a new organization; Modify and Delete: an existing one
	 * (YCP0045 when there is none); Manage: the Action of the input element (Create, Modify,
	 * Delete) or, without one, modify the organization when it exists and create it otherwise.
	 */
	public static void manageOrganizationHierarchy(YFSContext ctx, YFCDocument inDoc, String action) {
		YFCElement eOrg = inDoc.getDocumentElement();
		// Only a Manage call takes the element's own Action. Create, Modify and Delete calls
		// ignore it. An Action of Manage behaves as if none were given.
		if ("Manage".equals(action) && !YFCCommon.isVoid(eOrg.getAttribute("Action"))) {
			action = eOrg.getAttribute("Action");
		}
		// Create does no lookup, so creating a code that already exists is left to
		// readXMLAndUpdateRecursive.
		YFS_Organization oOrg = "Create".equals(action) ? null : getOrganization(ctx, eOrg);
		if ("Create".equals(action) || ("Manage".equals(action) && oOrg == null)) {
			oOrg = YFS_Organization.newInstance(ctx);
			oOrg.readXMLAndUpdateRecursive(eOrg);
		} else if (oOrg == null) {
			throw notFound(eOrg);
		} else if ("Delete".equals(action)) {
			oOrg.deleteRecursive();
		} else {
			oOrg.readXMLAndUpdateRecursive(eOrg);
		}
	}

	private static YFS_Organization getOrganization(YFSContext ctx, YFCElement eOrg) {
		// The code doubles as the key. The lookup goes through a fresh element carrying the code
		// as OrganizationKey, so the input element is not changed.
		if (YFCCommon.isVoid(eOrg.getAttribute("OrganizationKey")) && !YFCCommon.isVoid(eOrg.getAttribute("OrganizationCode"))) {
			YFCElement eKey = YFCDocument.createDocument("Organization").getDocumentElement();
			eKey.setAttribute("OrganizationKey", eOrg.getAttribute("OrganizationCode"));
			return YFS_OrganizationDBHome.getInstance().selectWithKey(ctx, eKey);
		}
		return YFS_OrganizationDBHome.getInstance().selectWithKey(ctx, eOrg);
	}

	/**
	 * Both identifiers are copied as given, so either may be blank in the error.
	 */
	private static YFCException notFound(YFCElement eOrg) {
		YFCException ex = new YFCException("YCP0045");
		ex.setAttribute("OrganizationKey", eOrg.getAttribute("OrganizationKey"));
		ex.setAttribute("OrganizationCode", eOrg.getAttribute("OrganizationCode"));
		return ex;
	}
}
