package com.pelmevel.ycp.sm.ui.backend;

import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The menus' back end. The menu identifiers (common code type MENU_IDENTIFIER) are defined by
 * the hub and by each organization: an organization sees the hub's and its own, its own winning
 * where both define a code value.
 */
public class YCPMenuAPI extends YCPGenericMasterData {

	public YFCDocument getCommonCodeMenuList(YFCDocument inDoc) {
		YFCElement inRoot = inDoc.getDocumentElement();
		String orgCode = inRoot.getAttribute("CallingOrganizationCode");
		if (YFCObject.isVoid(orgCode))
			orgCode = getHubOrganizationCode();

		// Keyed by CodeValue, the hub's codes go in first. An organization's code with the same
		// value replaces the hub's element but keeps the hub's position in the order.
		Map codes = new LinkedHashMap();
		addCodes(codes, inRoot, getHubOrganizationCode());
		// A hub caller is queried only once.
		if (!YFCObject.equals(orgCode, getHubOrganizationCode()))
			addCodes(codes, inRoot, orgCode);

		YFCDocument outDoc = YFCDocument.createDocument("CommonCodeList");
		for (Iterator i = codes.values().iterator(); i.hasNext();)
			outDoc.getDocumentElement().importNode((YFCElement) i.next());
		return outDoc;
	}

	private void addCodes(Map codes, YFCElement query, String orgCode) {
		YFCDocument listIn = YFCDocument.createDocument(query.getTagName());
		listIn.getDocumentElement().setAttributes(query.getAttributes());
		// Only OrganizationCode changes between the two queries; every other input attribute
		// filters both.
		listIn.getDocumentElement().removeAttribute("CallingOrganizationCode");
		listIn.getDocumentElement().setAttribute("OrganizationCode", orgCode);
		YFCDocument listOut = invokeAPI("listCommonCode", listIn);
		// No output adds no codes.
		if (listOut == null || listOut.getDocumentElement() == null)
			return;
		for (Iterator i = listOut.getDocumentElement().getChildren(); i.hasNext();) {
			YFCElement code = (YFCElement) i.next();
			codes.put(code.getAttribute("CodeValue"), code);
		}
	}
}
