/*
 * Backend for generic master-data screens. It answers screen requests by calling entity list and
 * get APIs and attaching MasterData lists described by a screen definition XML. That XML is merged
 * from the resource templates of every module, then cached in a static field. Most public entry
 * points first store the request root in inRoot and call init, which builds the YCPScreenManager
 * that later steps query for entity name, primary key, filters and master-data tables. The class
 * also resolves theme XML, validates entity references, and runs batched create, modify or manage
 * calls.
 */
package com.pelmevel.ycp.ui.backend;

import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.util.YFSServlet;
import com.pelmevel.ycp.common.YCPScreenManager;
import com.pelmevel.ycp.core.YCPDataTypeManager;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.sm.ui.backend.YCPMenuAPI;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.mdm.Module;
import com.pelmevel.yfc.mdm.ModuleManager;
import com.pelmevel.yfc.ui.backend.YFCContextParams;
import com.pelmevel.yfc.ui.backend.util.UIApplication;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCLocale;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class YCPGenericMasterData extends YFSServlet {

	Map methodMap = new HashMap();

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPGenericMasterData.class);
	YFCDocument masterdataDoc;;
	YFCElement eScrData = null;
	YCPScreenManager scrnMgr = null;

	/**
	 * Shared by all instances and built on the first getScreenXML call. Every later call returns
	 * the same document, so templates changed after that first build are not reloaded here.
	 */
	private static YFCDocument mergedGenericScreens = null;
	private static final String YCP_GET_GENERICSCREENS_TEMPLATE = "genericscreens";
	private static final String YCP_GET_GENERICSCREENS_MODS_TEMPLATE = "genericscreens_modifications";
	private static final String YCP_GET_UNIQUEKEYS_TEMPLATE = "uniquekeys";

	private static final String YCP_GET_ORGANIZATION_API = "getOrganization";
	/**
	 * prepareAPIInput sends this as MaximumRecords unless the table asks for all records.
	 * populateMasterData treats a result of at least this size as possibly cut off.
	 */
	private static final int YCP_MAX_MSTER_DATA_RECORDS = 75;

	private static final String YCP_LIST_ORGANIZATION_TEMPLATE = "listOrganization";

	/**
	 * Root of the request being handled. Entry points set it before init, and constructQuery
	 * passes it to the screen manager as the filter source, so it must be set before any master
	 * data is built.
	 */
	private YFCElement inRoot = null;

	/**
	 * Must run after inRoot is assigned and before any method that uses scrnMgr. It throws when no
	 * request root was stored, and otherwise builds a fresh screen manager over the request and
	 * the merged screen XML.
	 */
	@Override
	public void init() {

		if (inRoot == null) {
			throw new YFCException("Blank input Document");
		}

		scrnMgr = new YCPScreenManager(inRoot, getScreenXML());
	}

	/**
	 * Reads the template name from the TemplateName attribute of the request root, so <X
	 * TemplateName="listItem"/> loads the API template listItem.
	 */
	public YFCDocument getTemplate(YFCDocument inXML) {
		return getTemplate(inXML.getDocumentElement().getAttribute("TemplateName"));
	}

	public YFCDocument getResourceTemplate(YFCDocument inXML) {
		return getResourceTemplate(inXML.getDocumentElement().getAttribute("TemplateName"));
	}

	/**
	 * API templates and resource templates are both fetched through YCPTemplateManager with the
	 * servlet context, passing null for the two trailing arguments.
	 */
	public YFCDocument getTemplate(String template) {
		return YCPTemplateManager.getInstance().getAPITemplate(getContext(), template, null, null);
	}

	public YFCDocument getResourceTemplate(String template) {
		return YCPTemplateManager.getInstance().getResourceTemplate(getContext(), template, null, null);
	}

	/**
	 * Built in three steps: load the base genericscreens resource, append the children of each
	 * module's <id>_genericscreens resource, then apply genericscreens_modifications through
	 * YCPScreenManager.mergeGenericScreensMods. The module merge must come first so the
	 * modifications can also reach module-supplied entries.
	 */
	private YFCDocument getScreenXML() {

		// returning it from global variable.
		if (YFCObject.isNull(mergedGenericScreens)) {

			YFCDocument doc = getResourceTemplate(YCP_GET_GENERICSCREENS_TEMPLATE);

			// merging with documents from other modules
			YFCDocument aDoc = getMergeModuleDocuments(doc, "genericscreens");

			YFCDocument modsDoc = getResourceTemplate(YCP_GET_GENERICSCREENS_MODS_TEMPLATE);
			mergedGenericScreens = YCPScreenManager.mergeGenericScreensMods(aDoc, modsDoc);
		}

		return mergedGenericScreens;
	}

	/**
	 * Mutates and returns the given document. For each module the lowercased id is joined with the
	 * type, so a module with id "ABC" and type "uniquekeys" is looked up as resource
	 * "abc_uniquekeys". A missing base document is replaced by an empty Entities root so module
	 * entries still have a place to go.
	 */
	private YFCDocument getMergeModuleDocuments(YFCDocument doc, String type) {

		cat.debug("Merging documents from other modules");

		if (doc == null) {
			doc = YFCDocument.createDocument("Entities");
		}

		for (Iterator i = ModuleManager.getInstance().moduleIterator(); i.hasNext();) {

			Module aMd = (Module) i.next();
			String id = aMd.getId().toLowerCase();

			cat.debug("Checking module = [" + id + "]");

			YFCDocument aDoc = getResourceTemplate(id + "_" + type);

			if (aDoc != null) {
				cat.debug("Merging template from module = [" + id + "]");
				// merge
				mergeDocuments(doc, aDoc);
			}
		}

		return doc;
	}

	/**
	 * Deep-imports every top-level child of the source root and appends it to the destination
	 * root. Entries with the same name are not merged, so both copies end up side by side. Nothing
	 * happens when either document has no root element.
	 */
	private void mergeDocuments(YFCDocument dest, YFCDocument src) {

		if (src == null || src.getDocumentElement() == null)
			return;

		if (dest == null || dest.getDocumentElement() == null)
			return;

		YFCElement srcRoot = src.getDocumentElement();
		Iterator i = srcRoot.getChildren();
		while (i.hasNext()) {

			YFCElement aElm = (YFCElement) i.next();

			YFCNode dElm = dest.importNode(aElm, true);
			dest.getDocumentElement().appendChild(dElm);
		}
	}

	// For generating the XML corresponding to unique keys
	public YFCDocument getUniqueKeyXML(YFCDocument inDoc) {
		// Unlike the screen XML, this merge is rebuilt on every call, and the input document is
		// not read.
		YFCDocument doc = getResourceTemplate(YCP_GET_UNIQUEKEYS_TEMPLATE);

		// merging with documents from other modules
		YFCDocument aDoc = getMergeModuleDocuments(doc, "uniquekeys");

		return aDoc;
	}

	// For generating the XML corresponding to data types
	public YFCDocument getDataTypesXML(YFCDocument inDoc) {
		return YCPDataTypeManager.getInstance().getDataTypeXML();
	}

	/**
	 * True only when the screen defines an entity name, the request root carries a non-void value
	 * for the primary key attribute, and the root tag equals the entity name. With entity "Item"
	 * and key "ItemKey", <Item ItemKey="K1"/> gives true, while <Item/> or <ItemList
	 * ItemKey="K1"/> gives false.
	 */
	public boolean getDetail(YFCElement eInRoot) {

		boolean bGetDtl = false;

		String sKeyField = scrnMgr.getPrimaryKeyAttribute();
		String sTableName = scrnMgr.getEntityName();

		if (!YFCUtils.isVoid(sTableName) && !YFCUtils.isVoid(eInRoot.getAttribute(sKeyField))) {
			if (YFCUtils.equals(sTableName, eInRoot.getTagName())) {
				bGetDtl = true;
			}
		}

		return bGetDtl;
	}

	/**
	 * Any failure while building the screen is rethrown wrapped in a YFCException.
	 */
	public YFCDocument getModelDocument(YFCDocument inDoc) {

		YFCDocument outDoc = null;
		try {

			outDoc = screenDocument(inDoc);
			return outDoc;

		} catch (Exception ex) {
			throw new YFCException(ex);
		}
	}

	public YFCDocument getListDocument(YFCDocument inDoc) {
		YFCDocument outDoc = null;
		try {
			outDoc = listScreenDocument(inDoc);
			return outDoc;

		}

		catch (Exception ex) {
			throw new YFCException(ex);
		}

	}

	/**
	 * Refreshes only the tables and static data marked for refresh, inside the request's existing
	 * MasterData element, creating that element when absent. Lists that are not refreshed stay as
	 * the client sent them.
	 */
	public YFCDocument refreshMasterData(YFCDocument inDoc) {

		YFCDocument outDoc = null;
		YFCDocument tmpDoc = null;

		inRoot = inDoc.getDocumentElement();
		init();

		YFCElement masterDataElem = inRoot.getChildElement("MasterData");

		if (YFCObject.isNull(masterDataElem)) {
			masterDataElem = inDoc.createElement("MasterData");
			inRoot.appendChild(masterDataElem);
		}

		try {
			tmpDoc = screenDocumentWithoutDetail(masterDataElem, inRoot, true);
		} catch (Exception ex) {
			throw new YFCException(ex);
		}

		// A fresh document is built so the response holds only a deep copy of the MasterData
		// element and not the rest of the request.
		outDoc = YFCDocument.createDocument();
		outDoc.appendChild(outDoc.importNode(masterDataElem, true));

		return outDoc;

	}

	/**
	 * On the detail path the get API output becomes the response. Otherwise the request document
	 * itself is changed in place and returned, with its MasterData rebuilt.
	 */
	private YFCDocument screenDocument(YFCDocument inDoc) throws YFCException {

		inRoot = inDoc.getDocumentElement();
		init();

		YFCDocument outDoc = null;

		// Call API "getXXX"
		if (getDetail(inRoot)) {
			outDoc = screenDocumentWithDetail(inRoot);
		} else {

			// first remove any master data element
			YFCElement eOldMDElem = inRoot.getChildElement("MasterData");

			// Dropping the old element keeps lists sent back by the client from being returned
			// next to the freshly built ones.
			if (eOldMDElem != null) {
				inRoot.removeChild(eOldMDElem);
			}

			YFCElement mstrData = inDoc.createElement("MasterData");
			inRoot.appendChild(mstrData);
			outDoc = screenDocumentWithoutDetail(mstrData, inRoot, false);
		}

		return outDoc;

	}

	private YFCDocument listScreenDocument(YFCDocument inDoc) throws YFCException {
		inRoot = inDoc.getDocumentElement();
		init();

		YFCDocument outDoc = null;
		outDoc = getListScreenDocument(inRoot);

		return outDoc;

	}

	// Lists the records and attaches the master data of the screen
	private YFCDocument getListScreenDocument(YFCElement inputRoot) {
		// Master data is attached to the list API output, not to the request. Its root is passed
		// as the detail root, so the CallingOrganizationCode copied onto it is what
		// processOneTable later reads.
		YFCDocument outDoc = getListRecords(inputRoot);

		if (outDoc != null) {
			String callingOrgCode = inputRoot.getAttribute("CallingOrganizationCode");
			if (!YFCCommon.isVoid(callingOrgCode)) {
				outDoc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrgCode);
			}

			// Any MasterData in the API output is replaced, so the response carries exactly one
			// freshly built set.
			YFCElement oldMasterDataElement = outDoc.getDocumentElement().getChildElement("MasterData");
			if (oldMasterDataElement != null) {
				outDoc.getDocumentElement().removeChild(oldMasterDataElement);
			}
			YFCElement masterDataElement = outDoc.getDocumentElement().createChild("MasterData");
			screenDocumentWithoutDetail(masterDataElement, outDoc.getDocumentElement(), false);
		}
		return outDoc;
	}

	private YFCDocument getListRecords(YFCElement inputRoot) {
		YFCDocument outDoc = null;

		// Call API listXXX
		String tagName = inputRoot.getTagName();
		// The API name is derived from the root tag: a request rooted at <Item> calls listItem
		// with the whole request document as input.
		String tranName = "list" + tagName;

		try {
			outDoc = invokeAPI(tranName, inputRoot.getOwnerDocument());
			return outDoc;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}

	}

	// Fills the query element with the filter data of the table definition
	private void constructQuery(YFCElement eRoot, YFCElement eData) {

		// Adds the filter attributes defined for this table to the query root. It reads from
		// inRoot, so it depends on the entry point having set it.
		scrnMgr.getFilterData(inRoot, eRoot, eData);

	}

	// Organization variants are listed with their own template through listOrganization
	private void constructSpecialMasterData(YFCElement masterDataElement, YFCElement tableElement, YFCElement detailRoot, String callingOrgCode) {

		YFCDocument tmpOutDoc = null;

		// Call API listXXX
		String sTagName = scrnMgr.getTableNameForMasterData(tableElement);

		String tranName = "list" + sTagName;

		// create the input doc which will be the query
		YFCDocument inDoc = prepareAPIInput(tableElement, callingOrgCode);

		YFCDocument templateDoc = getTemplate(tranName);

		if (YFCObject.equals("listOrganizationForParent", tranName) || YFCObject.equals("listOrganizationForInheritConfig", tranName)
				|| YFCObject.equals("listOrganizationForCreator", tranName)) {
			tranName = "listOrganization";
		}

		tmpOutDoc = callAPI(tranName, inDoc, templateDoc.getDocumentElement());
		// Populating with the appropriate elements
		populateMasterData(masterDataElement, tableElement, detailRoot, tmpOutDoc, tranName);

	}

	/**
	 * Same flow as constructMasterData, except that MENU_IDENTIFIER common codes are listed
	 * through YCPMenuAPI using this servlet's context instead of the generic entity API.
	 */
	private void constructCommonCodeMasterData(YFCElement masterDataElement, YFCElement tableElement, YFCElement detailRoot, String callingOrgCode) {

		// need extra processing for menu restricted common codes
		YFCDocument tmpOutDoc = null;
		String sTagName = scrnMgr.getTableNameForMasterData(tableElement);
		String tranName = "list" + sTagName;

		// create the input doc which will be the query
		YFCDocument tmpDoc = prepareAPIInput(tableElement, callingOrgCode);

		//MENU_IDENTIFIER is special as it needs needs organization filtering as it can have both HQ and Org specific entries
		if (YFCObject.equals("listCommonCode",tranName) && YFCObject.equals("MENU_IDENTIFIER",tmpDoc.getDocumentElement().getAttribute("CodeType")))
		{
			//in any case, the organization code should not be present
			//as the criteria should only be based on callingOrgCode
			tmpDoc.getDocumentElement().removeAttribute("OrganizationCode");

			// The menu API needs the servlet context set before use so it can run its calls in
			// this request's environment.
			YCPMenuAPI api = new YCPMenuAPI();
			api.setContext(getContext());
			tmpOutDoc = api.getCommonCodeMenuList(tmpDoc);
		}
		else
		{
			tmpOutDoc = callAPI(tranName, tmpDoc, null);
		}
		// Populating with the appropriate elements
		populateMasterData(masterDataElement, tableElement, detailRoot, tmpOutDoc, tranName);
	}


	/**
	 * Default path: calls list<Table> with the query from prepareAPIInput and no template, then
	 * copies the returned records into the list element.
	 */
	private void constructMasterData(YFCElement masterDataElement, YFCElement tableElement, YFCElement detailRoot, String callingOrgCode) {

		YFCDocument tmpDoc;
		YFCDocument tmpOutDoc = null;

		// Call API listXXX
		String sTagName = scrnMgr.getTableNameForMasterData(tableElement);

		String tranName = "list" + sTagName;

		// create the input doc which will be the query
		tmpDoc = prepareAPIInput(tableElement, callingOrgCode);

		tmpOutDoc = callAPI(tranName, tmpDoc, null);

		// Populating with the appropriate elements
		populateMasterData(masterDataElement, tableElement, detailRoot, tmpOutDoc, tranName);
	}

	/**
	 * The query root is named after the master-data table. CallingOrganizationCode is set first,
	 * filters are added, MaximumRecords is capped at 75 unless all records are wanted, and only
	 * then may the screen manager strip the calling organization attribute again. For table
	 * "ShipNode" this yields <ShipNode MaximumRecords="75" .../>.
	 */
	private YFCDocument prepareAPIInput(YFCElement tableElement, String callingOrgCode) {

		String sTagName = scrnMgr.getTableNameForMasterData(tableElement);
		// create the input doc which will be the query
		YFCDocument tmpDoc = YFCDocument.createDocument(sTagName);
		if (!YFCCommon.isVoid(callingOrgCode)) {
			tmpDoc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrgCode);
		}
		constructQuery(tmpDoc.getDocumentElement(), tableElement);
		if (!scrnMgr.getAllRecords(tableElement)) {
			tmpDoc.getDocumentElement().setAttribute("MaximumRecords", (long) YCP_MAX_MSTER_DATA_RECORDS);
		}
		scrnMgr.removeCallingOrgCodeAttribute(tableElement, tmpDoc);
		return tmpDoc;

	}

	private YFCDocument callAPI(String tranName, YFCDocument inDoc, YFCElement template) {
		YFCDocument outDoc;
		YCPEntityApi oApi = YCPEntityApi.getInstance();
		try {

			// A void template means the API's default output shape is used.
			if (YFCObject.isVoid(template)) {
				outDoc = oApi.invoke(getContext(), tranName, inDoc);
			} else {
				outDoc = oApi.invoke(getContext(), tranName, inDoc, template);
			}
			return outDoc;
		} catch (Exception ex) {
			throw new YFCException(ex);
		}

	}

	/**
	 * Each top-level child of the API output is imported and appended in order. When at least 75
	 * records arrive, the list may have been cut off, so the records referenced by the screen's
	 * current values are fetched one by one and appended after those 75.
	 */
	private void populateMasterData(YFCElement masterDataElement, YFCElement tableElement, YFCElement detailRoot, YFCDocument outDoc, String tranName) {

		int count = 0;
		Iterator itRecs = outDoc.getDocumentElement().getChildren();
		while (itRecs.hasNext()) {
			YFCElement eChild = masterDataElement.importNode((YFCElement) itRecs.next());
			masterDataElement.appendChild(eChild);
			count++;
		}
		if (count >= YCP_MAX_MSTER_DATA_RECORDS) {
			// the list was cut at the limit, so fetch the records selected on the screen as well
			getSelectedMasterDataElements(masterDataElement, tableElement, detailRoot, tranName);
		}
	}

	private void getSelectedMasterDataElements(YFCElement masterDataElement, YFCElement tableElement, YFCElement detailRoot, String tranName) {

		// Each child of this element becomes the root of its own input document, so n children
		// mean n separate API calls.
		YFCElement inputList = scrnMgr.getMasterDataInputElements(tableElement, detailRoot);
		YCPEntityApi oApi = YCPEntityApi.getInstance();

		for (Iterator i = inputList.getChildren(); i.hasNext();) {

			YFCElement listChild = (YFCElement) i.next();

			YFCDocument apiInDoc = YFCDocument.createDocument();
			YFCElement apiInRoot = apiInDoc.importNode(listChild, true);
			apiInDoc.appendChild(apiInRoot);

			YFCDocument apiOutDoc;

			try {
				apiOutDoc = oApi.invoke(getContext(), tranName, apiInDoc);
			} catch (Exception ex) {
				throw new YFCException(ex);
			}

			Iterator itRecs = apiOutDoc.getDocumentElement().getChildren();
			while (itRecs.hasNext()) {
				YFCElement outChild = masterDataElement.importNode((YFCElement) itRecs.next());
				masterDataElement.appendChild(outChild);
			}
		}
	}

	/**
	 * Walks the master-data tables defined for the screen. Table nodes go through processOneTable
	 * and static-data nodes through processStaticData. On refresh, only nodes the screen manager
	 * marks for refresh are processed. The returned document is whatever document owns eRoot.
	 */
	private YFCDocument screenDocumentWithoutDetail(YFCElement eRoot, YFCElement detailRoot, boolean forRefresh) {

		YFCElement eChild = null;
		Iterator iterTbl = scrnMgr.getMasterDataTables();

		if (!YFCCommon.isVoid(iterTbl)) {
			for (Iterator itTbl = iterTbl; itTbl.hasNext();) {
				eChild = (YFCElement) itTbl.next();

				if (scrnMgr.isTableNode(eChild)) {
					if (forRefresh && !scrnMgr.shouldBeRefreshed(eChild)) {
						continue;
					}
					processOneTable(eChild, eRoot, detailRoot);
				} else if (scrnMgr.isStaticDataNode(eChild)) {
					// This is equivalent to !forRefresh || shouldBeRefreshed, the same rule
					// applied to table nodes above.
					if (!forRefresh || forRefresh && scrnMgr.shouldBeRefreshed(eChild)) {
						processStaticData(eChild, eRoot);
					}
				}
			}
		}
		return eRoot.getOwnerDocument();

	}

	private void processStaticData(YFCElement eChild, YFCElement eRoot) {
		YFCElement elem = null;
		for (Iterator i = scrnMgr.getStaticDataIterator(eChild); i.hasNext();) {
			elem = (YFCElement) i.next();
			// Static entries come from the screen definition itself, so no API is called for them.
			eRoot.importNode(elem);
		}
	}

	/**
	 * Dispatch order matters. A registered extension is tried first and, when it reports the table
	 * handled, nothing else runs. Next come the built-in lists by table name. Only then is a
	 * generic list element created and filled by an API.
	 */
	private void processOneTable(YFCElement tableElement, YFCElement eRoot, YFCElement detailRoot) {
		YFCElement eMDchild = null;
		String sElemName = null;
		String sXMLName = scrnMgr.getXMLNameForMasterData(tableElement);
		String sName = scrnMgr.getTableNameForMasterData(tableElement);
		// Taken from the detail root, so it reflects whatever CallingOrganizationCode the caller
		// or screenDocumentWithDetail placed there.
		String sCallingOrgCode = detailRoot.getAttribute("CallingOrganizationCode");

		String orgCode = resolveTableOrgCode(tableElement, detailRoot);

		if(YCPGenericMasterDataExtensions.handleTableName(getContext(), orgCode,
		        sName, sXMLName, sCallingOrgCode, eRoot)) {
		    cat.verbose("Table "+sName+" handled by extension");
		}
		else if (YFCObject.equals("QryType", sName)) {

			YCPBackendUtils.getQryTypes(eRoot);
		} else if (YFCObject.equals("QryTypeMultiSelect", sName)) {

			YCPBackendUtils.getQryTypesMultiSelect(eRoot);
		} else if (YFCObject.equals("QryTypeForNumbers", sName)) {

			YCPBackendUtils.getQryTypesForNumbers(eRoot);
		} else if (YFCObject.equals("ApiVersionList", sName)) {

			YFCDocument apiListDoc = YCPBackendUtils.getAPIListWithVersions();
			if(null != apiListDoc)
			{
				eRoot.importNode(apiListDoc.getDocumentElement());
			}
		} else if (YFCObject.equals("ApplicationCodeList", sName)) {

			YCPBackendUtils.getApplicationCodeList(eRoot);
		} else if(YFCObject.equals("ExtendedAttributes", sName)){

			String sTableName = scrnMgr.getEntityName();
			YCPBackendUtils.getExtendedAttributes(eRoot, sTableName);

		} else if (YFCObject.equals("OrganizationForCatalog", sName)) {

			getSpecialOrganizationList(eRoot, orgCode, "CatalogOrganizationCode", sXMLName);
		} else if (YFCObject.equals("OrganizationForCapacity", sName)) {

			getSpecialOrganizationList(eRoot, orgCode, "CapacityOrganizationCode", sXMLName);
		} else if (YFCObject.equals("OrganizationForInventory", sName)) {

			getSpecialOrganizationList(eRoot, orgCode, "InventoryOrganizationCode", sXMLName);
		} else {
			if (!YFCUtils.isVoid(sXMLName)) {
				// The list element name is the XML name or table name plus "s". Table "ShipNode"
				// with no XML name fills <ShipNodes>, and an existing element of that name is
				// removed first so records are not appended twice.
				sXMLName = sXMLName + "s";

				YFCElement existingElem = eRoot.getChildElement(sXMLName);
				if (!YFCObject.isNull(existingElem)) {
					eRoot.removeChild(existingElem);
				}
				eMDchild = eRoot.createChild(sXMLName);
			} else {
				sElemName = sName + "s";

				YFCElement existingElem = eRoot.getChildElement(sElemName);
				if (!YFCObject.isNull(existingElem)) {
					eRoot.removeChild(existingElem);
				}

				eMDchild = eRoot.createChild(sElemName);
			}
			// These three organization variants need their own templates, so they take the special
			// path.
			if (YFCObject.equals("OrganizationForParent", sName) || YFCObject.equals("OrganizationForInheritConfig", sName)
					|| YFCObject.equals("OrganizationForCreator", sName)) {
				constructSpecialMasterData(eMDchild, tableElement, detailRoot, sCallingOrgCode);
			}
			else if(YFCObject.equals("CommonCode", sName))
			{
				constructCommonCodeMasterData(eMDchild,tableElement,detailRoot,sCallingOrgCode);
			}
			else {
				constructMasterData(eMDchild, tableElement, detailRoot, sCallingOrgCode);
			}

		}
	}

	/**
	 * Returns the OrganizationCode of the first input element that has that attribute, or null
	 * when none does. A null result drops the exclusion clause in getSpecialOrganizationList.
	 */
	private String resolveTableOrgCode(YFCElement tableElement,
	        YFCElement detailRoot) {
        YFCElement inputList = scrnMgr.getMasterDataInputElements(tableElement, detailRoot);
        for(Iterator it = inputList.getChildren(); it.hasNext();) {
            YFCElement child = (YFCElement)it.next();
            if(child.hasAttribute("OrganizationCode")) {
                return child.getAttribute("OrganizationCode");
            }
        }
        return null;
	}

	protected YFCDocument getDetailRecord(YFCElement eRoot) {

		YFCDocument outDoc = null;
		// Call API getXXX
		String sTagName = eRoot.getTagName();
		// Mirrors getListRecords: a request rooted at <Item> calls getItem with the whole request
		// document.
		String tranName = "get" + sTagName;

		try {
			outDoc = invokeAPI(tranName, eRoot.getOwnerDocument());
			return outDoc;
		} catch (Exception ex) {
			throw new YFCException(ex);

		}
	}

	/**
	 * Builds the detail response from the get API output. CallingOrganizationCode is copied onto
	 * the output root because that root becomes the detail root that processOneTable reads. Any
	 * MasterData in the output is replaced with a newly built one.
	 */
	private YFCDocument screenDocumentWithDetail(YFCElement eRoot) {

		YFCElement myEroot = eRoot;
		String callingOrgCode = eRoot.getAttribute("CallingOrganizationCode");

		YFCDocument outDoc = getDetailRecord(myEroot);

		if (outDoc != null) {
			if (!YFCCommon.isVoid(callingOrgCode)) {
				outDoc.getDocumentElement().setAttribute("CallingOrganizationCode", callingOrgCode);
			}

			// first remove any master data element
			YFCElement eOldMDElem = outDoc.getDocumentElement().getChildElement("MasterData");

			if (eOldMDElem != null) {
				outDoc.getDocumentElement().removeChild(eOldMDElem);
			}

			YFCElement eMDElem = outDoc.getDocumentElement().createChild("MasterData");

			screenDocumentWithoutDetail(eMDElem, outDoc.getDocumentElement(), false);
		}

		return outDoc;
	}

	// this is sending the whole generic screen xml
	public YFCDocument getGenericScreenXML(YFCDocument inDoc) {

		return getScreenXML();

	}

	/**
	 * The ExternalAPIName attribute names the API and is removed before the call, so it is not
	 * passed to the API as input. A void name throws before any call is made.
	 */
	public YFCDocument getExposedAPI(YFCDocument inDoc) {

		YFCDocument outDoc = null;
		String APIName = (inDoc).getDocumentElement().getAttribute("ExternalAPIName");

		if (YFCUtils.isVoid(APIName)) {
			throw new YFCException("API Name not specified");
		}

		(inDoc).getDocumentElement().removeAttribute("ExternalAPIName");
		outDoc = callExternalAPI(APIName, inDoc);

		return outDoc;

	}

 	public YFCDocument callExternalAPI(String apiName, YFCDocument inputDoc)
			throws YFCException {
		return callPlatformAPI(apiName, inputDoc);

	}


	/**
	 * Runs the named API through the local client in this request's environment. A null result
	 * becomes an empty document whose root has the same name as the input root, so <Order .../> in
	 * gives <Order/> out. YFCExceptions propagate unchanged, and any other exception is wrapped.
	 */
	public YFCDocument callPlatformAPI(String apiName, YFCDocument inputDoc)
			throws YFCException {
		try {
			YFSEnvironment env = getContext().getEnvironment();
			Document inDoc = inputDoc.getDocument();
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();
			Document outDoc = api.invoke(env, apiName, inDoc);
			if (outDoc == null) {
				YFCDocument emptyDoc = YFCDocument.createDocument(inputDoc
						.getDocumentElement().getNodeName());
				outDoc = emptyDoc.getDocument();
			}
			return YFCDocument.getDocumentFor(outDoc);
		} catch (YFCException e) {
			throw e;
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}




	/**
	 * Reads organizations directly through the database layer rather than an API. It selects rows
	 * whose ORGANIZATION_CODE equals their own catalog, capacity or inventory organization code,
	 * excludes thisOrgCode when given, orders them by code and applies no row limit.
	 */
	private void getSpecialOrganizationList(YFCElement dataElement, String thisOrgCode, String codeType, String xmlName) throws YFCException {

		// DB layer call needed

		String tranName = "list";
		StringBuffer sWhereClause = new StringBuffer(" WHERE ");
		if (YFCCommon.equals(codeType, "CatalogOrganizationCode")) {
			sWhereClause.append(" ORGANIZATION_CODE =  CATALOG_ORGANIZATION_CODE ");
			// The composed name, such as listCatalogOrganizationCode, is only used as the template
			// that shapes each organization's XML.
			tranName = tranName + "CatalogOrganizationCode";
		} else if (YFCCommon.equals(codeType, "CapacityOrganizationCode")) {
			sWhereClause.append(" ORGANIZATION_CODE =  CAPACITY_ORGANIZATION_CODE ");
			tranName = tranName + "CapacityOrganizationCode";
		} else if (YFCCommon.equals(codeType, "InventoryOrganizationCode")) {
			sWhereClause.append(" ORGANIZATION_CODE =  INVENTORY_ORGANIZATION_CODE ");
			tranName = tranName + "InventoryOrganizationCode";
		}

		PLTQueryBuilder pltQry = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		pltQry.append(sWhereClause);
		if (!YFCCommon.isVoid(thisOrgCode)) {
			pltQry.append(" AND ");
			pltQry.appendString("ORGANIZATION_CODE", "<>", thisOrgCode);
		}
		pltQry.appendOrderBy(" ORDER BY ORGANIZATION_CODE ");
		List aOrganization = new ArrayList();

		aOrganization = YFS_OrganizationDBHome.getInstance().listWithWhere(getContext(), pltQry, Integer.MAX_VALUE);

		YFCDocument templateDoc = getTemplate(tranName);

		// The list element is <xmlName + "s">, or OrganizationList when no XML name is defined.
		if (!YFCCommon.isVoid(xmlName)) {
			xmlName = xmlName + "s";
		} else {
			xmlName = "OrganizationList";
		}

		YFCDocument listDoc = YFCDocument.createDocument(xmlName);
		YFCElement listElem = listDoc.getDocumentElement();

		if (aOrganization != null) {
			for (Iterator i = aOrganization.iterator(); i.hasNext();) {
				YFS_Organization oOrg = (YFS_Organization) i.next();
				YFCElement elem = oOrg.getXML(listElem.getOwnerDocument(), templateDoc.getDocumentElement());
				listElem.appendChild(elem);
			}
		}

		dataElement.appendChild(dataElement.importNode(listElem));
	}

	private boolean isHubOrg(String orgCode) {

		if (YFCCommon.equals(getHubOrganizationCode(), orgCode)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Each top-level child is validated in place by adding a Result attribute. The same input
	 * document is returned.
	 */
	public YFCDocument validateEntityList(YFCDocument inputDoc)
	{
		YFCElement inputRoot = inputDoc.getDocumentElement();

		Iterator i = inputRoot.getChildren();

		while(i.hasNext())
		{
			YFCElement entityElement = (YFCElement)i.next();
			validateEntity(entityElement);
		}

		return inputDoc;
	}

	private void validateEntity(YFCElement entityElement)
	{
		String entityName = entityElement.getNodeName();

		YFCDocument entityInputDoc = YFCDocument.createDocument();
		YFCElement entityInputRoot = entityInputDoc.importNode(entityElement, true);
		entityInputDoc.appendChild(entityInputRoot);
		// Two records are enough to tell no match, one match and several matches apart, without
		// fetching more.
		entityInputRoot.setAttribute("MaximumRecords", 2L);

		String tranName = "list" + entityName;
		YFCDocument outputDoc = null;

		try
		{
			outputDoc = YCPEntityApi.getInstance().invoke(getContext(), tranName, entityInputDoc);
		}
		catch (Exception ex)
		{
			YFCException yex = new YFCException(ex);
			throw yex;
		}

		// A null output is treated the same as an empty result.
		if (YFCObject.isNull(outputDoc))
		{
			reportFailure(entityElement);
			return;
		}

		YFCElement outputRoot = outputDoc.getDocumentElement();
		int count = 0;
		YFCElement listElement = null;

		Iterator i = outputRoot.getChildren();
		while (i.hasNext())
		{
			listElement = (YFCElement)i.next();
			count ++;
		}

		// The outcome depends only on the count: 0 results give Failed, 1 gives Success, and 2
		// give Multiple.
		if (count == 0)
		{
			reportFailure(entityElement);
		}
		else if (count > 1)
		{
			reportMultipleResults(entityElement);
		}
		else
		{
			reportSuccess(entityElement, listElement);
		}
	}

	private void reportFailure(YFCElement entityElement)
	{
		entityElement.setAttribute("Result", "Failed");
	}
	private void reportMultipleResults(YFCElement entityElement)
	{
		entityElement.setAttribute("Result", "Multiple");
	}
	private void reportSuccess(YFCElement entityElement, YFCElement matchingElement)
	{
		entityElement.setAttribute("Result", "Success");
		// The attributes of the single match overwrite any same-named attributes on the request
		// element.
		entityElement.setAttributes(matchingElement.getAttributes());
	}

	/**
	 * The theme name is resolved in order: first the basic theme of the console application for
	 * this session, then the Theme attribute from getUser for the logged-in user, and finally
	 * "sapphire". A user theme "blue" requested with ExUI becomes "blue_exui".
	 */
	private String getThemeName(boolean loadExuiTheme) {
		String themeName = UIApplication
				.getInstance(
						YFCContextParams.getInstance(getRequest())
								.getConsoleApplicationId())
				.getBasicTheme(getSession());
		if (YFCObject.isVoid(themeName)) {
			YFCDocument userDoc = YFCDocument.createDocument("User");
			userDoc.getDocumentElement().setAttribute("Loginid", getUserId());
			themeName = invokeAPI("getUser", userDoc).getDocumentElement()
					.getAttribute("Theme");
			if (YFCObject.isVoid(themeName)) {
				themeName = "sapphire";
			}
		}
		if(loadExuiTheme){
			themeName = themeName + "_exui";
		}
		return themeName;
	}

	/**
	 * The locale comes from the LocaleCode attribute when present, otherwise from the servlet
	 * locale. If no template exists for the resolved theme, the plain sapphire template is tried,
	 * and if that is also missing the call throws.
	 */
	public YFCDocument getThemeXML(YFCDocument inDoc) {
		String localeCode = null;
		YFCDocument oDoc = null;
		boolean loadExuiTheme = false;
		if (inDoc != null) {
			YFCElement inRoot = inDoc.getDocumentElement();
			if (inRoot != null) {
				localeCode = inRoot.getAttribute("LocaleCode");
				loadExuiTheme = inRoot.getBooleanAttribute("ExuiTheme");
			}
		}
		String themeName = getThemeName(loadExuiTheme);
		if (!YFCObject.isVoid(localeCode)) {
			oDoc = getLocaleBasedTemplate(themeName,
					YFCLocale.getYFCLocale(localeCode));
		} else {
			oDoc = getLocaleBasedTemplate(themeName, getLocale());
		}

		if(oDoc == null && !YFCObject.equals(themeName, "sapphire")){
			oDoc = getThemeTemplate("sapphire");
		}

		if (oDoc == null) {
			throw new YFCException("theme xml file not found: " + themeName);
		}

		return oDoc;
	}

	/**
	 * Tries names from most to least specific. Theme "sapphire" with locale en_US tries
	 * sapphire_en_US, then sapphire_en, then sapphire. A locale without a country makes the first
	 * name end in a bare underscore.
	 */
	private YFCDocument getLocaleBasedTemplate(String theme, YFCLocale yfclocale) {
		YFCDocument themeDoc = null;
		String language = yfclocale.getLocale().getLanguage();
		String country = yfclocale.getLocale().getCountry();
		String localeBasedTheme = theme + "_" + language + "_" + country;
		themeDoc = getThemeTemplate(localeBasedTheme);
		if (themeDoc == null) {
			localeBasedTheme = theme + "_" + language;
			themeDoc = getThemeTemplate(localeBasedTheme);
		}
		if (themeDoc == null) {
			themeDoc = getThemeTemplate(theme);
		}
		return themeDoc;
	}

	public YFCDocument getThemeTemplate(String themeName) {
		return YCPTemplateManager.getInstance().getAPITemplateForTheme(themeName);
	}
	
	/**
	 * init must run here because the entity name and primary key attribute come from the screen
	 * manager.
	 */
	public YFCDocument multiUpdateAPI(YFCDocument inDoc)
	{
		YFCDocument returnDoc = null;
		
		try
		{
			inRoot = inDoc.getDocumentElement();
			init();

			String entityName =  scrnMgr.getEntityName();
			String primaryKeyAttr = scrnMgr.getPrimaryKeyAttribute();
			returnDoc = actMultiUpdateAPI(inRoot,entityName,primaryKeyAttr);
			return returnDoc;

		}
		catch(Exception ex){
			throw new YFCException(ex);
		}
	}
	
	/**
	 * Only children whose tag equals the entity name are sent, and others are ignored. A void key
	 * means create, anything else means modify. With entity "Item" and key "ItemKey", <Item
	 * ItemKey=""/> calls createItem and <Item ItemKey="K1"/> calls modifyItem. Each output root is
	 * copied under a root named like the input.
	 */
	private YFCDocument actMultiUpdateAPI(YFCElement inRoot,String entityName,String primaryKeyAttr)
	{
		YFCDocument returnDoc = YFCDocument.createDocument(inRoot.getNodeName());
		
		Iterator i = inRoot.getChildren();
		
		while(i.hasNext())
		{
			YFCElement entityElement = (YFCElement)i.next();
			if (YFCObject.equals(entityElement.getNodeName(), entityName)) 
			{
				String tranName = null;
				YFCDocument inputDocument = YFCDocument.createDocument();
				inputDocument.appendChild(inputDocument.importNode(entityElement, true));
				if (YFCObject.isVoid(entityElement.getAttribute(primaryKeyAttr))) 
				{
					tranName = "create"+entityName;					
				} 
				else 
				{
					tranName = "modify"+entityName;
				}
				
				YFCDocument updatedDoc = invokeAPI(tranName,inputDocument);
				if(null != updatedDoc)
				{
					returnDoc.getDocumentElement().importNode(updatedDoc.getDocumentElement());
				}
			}
		}
		
		return returnDoc;
	}
	
	/**
	 * Skips init and the screen manager, so the caller must supply the entity name and key
	 * attribute itself.
	 */
	public YFCDocument multiUpdateAPI(YFCElement inElem, String entityName,String primaryKeyAttribute)
	{
		return actMultiUpdateAPI(inElem, entityName, primaryKeyAttribute);
	}

	public YFCDocument multiManageAPI(YFCDocument inDoc)
	{
		YFCDocument returnDoc = null;
		
		try
		{
			inRoot = inDoc.getDocumentElement();
			init();

			String entityName =  scrnMgr.getEntityName();
			String primaryKeyAttr = scrnMgr.getPrimaryKeyAttribute();
			returnDoc = actMultiManageAPI(inRoot,entityName,primaryKeyAttr);
			return returnDoc;

		}
		catch(Exception ex){
			throw new YFCException(ex);
		}
	}
	
	public YFCDocument multiManageAPI(YFCElement inElem, String entityName,String primaryKeyAttribute)
	{
		return actMultiManageAPI(inElem,entityName,primaryKeyAttribute);		
	}
	
	private YFCDocument actMultiManageAPI(YFCElement inRoot,String entityName,String primaryKeyAttr)
	{
		YFCDocument returnDoc = YFCDocument.createDocument(inRoot.getNodeName());
		
		Iterator i = inRoot.getChildren();
		
		while(i.hasNext())
		{
			YFCElement entityElement = (YFCElement)i.next();
			if (YFCObject.equals(entityElement.getNodeName(), entityName)) 
			{
				String tranName = null;
				YFCDocument inputDocument = YFCDocument.createDocument();
				inputDocument.appendChild(inputDocument.importNode(entityElement, true));
				// This reduces to: the key is present, or Operation is "Create". An element with
				// no key and any other Operation is skipped without an API call.
				if (!YFCObject.isVoid(entityElement.getAttribute(primaryKeyAttr)) ||
						((YFCObject.isVoid(entityElement.getAttribute(primaryKeyAttr)) 
								&& YFCObject.equals("Create",entityElement.getAttribute("Operation")))))
				{
					tranName = "manage"+entityName;
				} 
				YFCDocument updatedDoc = (tranName == null) ? null : invokeAPI(tranName,inputDocument);
				if(null != updatedDoc)
				{
					returnDoc.getDocumentElement().importNode(updatedDoc.getDocumentElement());
				}
			}
		}
		
		return returnDoc;
	}

    /**
     * Counts only direct children whose name matches exactly. A null element gives 0.
     */
    public int getChildElementCount(YFCElement element, String nodeName)
    {
        int count = 0;
        YFCElement childElem = null;

        if(element != null)
        {
            for(Iterator i = element.getChildren(); i.hasNext();)
            {
                childElem = (YFCElement)i.next();
                if(YFCCommon.equals(childElem.getNodeName(), nodeName))
                    count++;
            }

        }
        return count;
    }

    public YFCDocument getConfigurationForPCA(YFCElement inElem) throws YFCException {
        return invokeAPI("listBaseConfigTask",prepareInputDocumentForTask(inElem));
    }

    /**
     * Builds <BaseConfigTask PCAModuleCode="..."/>, copying the code from the given element.
     */
    public YFCDocument prepareInputDocumentForTask(YFCElement elem) {
        YFCDocument outDoc = YFCDocument.createDocument("BaseConfigTask");
        YFCElement outElem= outDoc.getDocumentElement();
        outElem.setAttribute("PCAModuleCode",getPCAModuleCode(elem));
        return outDoc;
    }

    public String getPCAModuleCode(YFCElement elem) {  
        return elem.getAttribute("PCAModuleCode");

    }
    
    /**
     * Runs listRules with listInDoc first. If the output root has any child node, the delete is
     * refused with the given message and attribute. A void output lets the delete go ahead. On
     * success it calls delete<entity> with inDoc and returns inDoc, not the delete output.
     */
    public YFCDocument deleteRule(String entity,String errorMesg,String errorAttrib,YFCDocument listInDoc,YFCDocument inDoc) {
    	YFCDocument outDoc = invokeAPI("listRules", listInDoc);
    	if(YFCObject.isVoid(outDoc)){}
    	else if(outDoc.getDocumentElement().getChildNodes().getLength() > 0){
    		throw new YFCException(errorMesg,errorAttrib);
    	}
    	outDoc = invokeAPI("delete"+entity,inDoc);
    	return inDoc;
    }
}
