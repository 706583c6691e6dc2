package com.pelmevel.ycp.pm.ui.backend;

import com.pelmevel.shared.dbclasses.YFS_Status_ModificationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Status_Modification_TypeDBHome;
import com.pelmevel.shared.dbi.YFS_Modification_Attribute;
import com.pelmevel.shared.dbi.YFS_Status_Mod_Group;
import com.pelmevel.shared.dbi.YFS_Status_Modification;
import com.pelmevel.shared.dbi.YFS_Status_Modification_Type;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPEntityApi;
import com.pelmevel.ycp.core.YCPTemplateManager;
import com.pelmevel.ycp.pm.server.YCPStatusModifications;
import com.pelmevel.ycp.ui.backend.YCPGenericMasterData;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.ycp.wf.server.YCPStatusModificationForGroups;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfs.core.YFSSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class for handling definition of a modification type. It contains all information such as, 
 * ProcessTypeKey for which modification type is being defined, ModificationName, ModificationLevel, etc.
 * Also, it aids the Composite by supplying applicable Minimum/Maximum status modification type possible 
 * (in getStatusModificationTypeList(...)) and by supplying applicable attributes for a given modification
 * level (in loadModifiableAttributes(...)).
 */
public class YCPCustomModificationTypeAPI extends YCPGenericMasterData {
	
	/**
	 * Logging category
	 */
	private static YFCLogCategory cat = YFCLogCategory.instance(YCPCustomModificationTypeAPI.class);

	/**
	 * Method returns list of modification types for a given process type.
	 * It invokes listStatusModificationType() API on YCP server and also invokes listStatus() API to fetch 
	 * list of status(s) for the process type. The U/I expects status description to be available for display 
	 * purpose. Hence, it makes an attempt to loop through each status modification type specific record and 
	 * attempt to retrieve MinAllowedStatusDesc, MaxAllowedStatusDesc out of the <code>StatusList</code> document
	 * by looking at MinAllowedStatus/MaxAllowedStatus respectively. 
	 * @param inDoc
	 * 		Input XML document that specifies for which process type a set of modification types are required.
	 * @return
	 * 		Returns Output which specifies list of modification types for the specific process type.
	 */
	public YFCDocument getStatusModificationTypeList(YFCDocument inDoc) {
		YFCDocument statusModificationTypeListDoc = YCPEntityApi.getInstance()
				.invoke(getContext(), "listStatusModificationType", inDoc);
		YFCElement inElem = inDoc.getDocumentElement();
		String sProcessType = inElem.getAttribute("ProcessTypeKey");
		// The status list is fetched once and reused for every modification type row. The rows are
		// updated in place in the returned document.
		YFCDocument statusListDoc = getStatusList(sProcessType);
		YFCElement statusModificationTypeListElem =
			statusModificationTypeListDoc.getDocumentElement();
		for (Iterator i = statusModificationTypeListElem.getChildren(); i.hasNext();) {
			YFCElement singleStatusModTypeElem = (YFCElement) i.next();
			singleStatusModTypeElem = addMinMaxStatusDescriptionAttributes(statusListDoc, singleStatusModTypeElem);
		}
		return statusModificationTypeListDoc;
	}

	/**
	 * This method is basically like getStatusModificationTypeList(...), the difference being, it also calls refreshMasterData(...)
	 * remember, masterData is needed as per composite pattern to supply information like Composite ID, refresh URL, etc.
	 * @param inDoc
	 * @return
	 */
	public YFCDocument getStatusModificationTypeListWithMasterData(YFCDocument inDoc) {
		YFCDocument statusModificationTypeListDoc = YCPEntityApi.getInstance()
		.invoke(getContext(), "listStatusModificationType",
				inDoc);		
		/* Add SubscriptionFormToOpen & SubscriptionPopupFormId attributes 
		   to the outputDocument. */
		YFCElement eStatusModificationTypeList = statusModificationTypeListDoc.getDocumentElement();
		YFCElement inElem = inDoc.getDocumentElement();
		// ProcessTypeKey is copied only together with ResourceIDForMasterData. The next three
		// attributes are always copied, even when they are empty in the input.
		if (inElem.hasAttribute("ResourceIDForMasterData")) {
			eStatusModificationTypeList.setAttribute("ResourceIDForMasterData", 
					inElem.getAttribute("ResourceIDForMasterData"));
			eStatusModificationTypeList.setAttribute("ProcessTypeKey", 
					inElem.getAttribute("ProcessTypeKey"));
		}
		eStatusModificationTypeList.setAttribute("SubscriptionFormToOpen", 
				inElem.getAttribute("SubscriptionFormToOpen"));
		eStatusModificationTypeList.setAttribute("SubscriptionPopupFormId", 
				inElem.getAttribute("SubscriptionPopupFormId"));
		eStatusModificationTypeList.setAttribute("MasterListRootNodeName", 
				inElem.getAttribute("MasterListRootNodeName"));
		// Calls the base class directly, so the list does not get the modification levels and
		// attributes that this class's override would load.
		super.refreshMasterData(statusModificationTypeListDoc);
		return statusModificationTypeListDoc;
	}

	/**
	 * For each status in the <code>StatusList</code> document, checks whether it is the minimum or maximum
	 * allowed status referenced by <code>singleStatusModTypeElem</code> and adds the matching status
	 * description to <code>singleStatusModTypeElem</code>.
	 * 
	 * @param statusListDoc
	 * @param singleStatusModTypeElem
	 * @return
	 */
	private YFCElement addMinMaxStatusDescriptionAttributes(YFCDocument statusListDoc, YFCElement singleStatusModTypeElem) {
		String sMinAllowedStatus = "";
		String sMaxAllowedStatus = "";
		boolean bMinAllowedStatusDescFound = false;
		boolean bMaxAllowedStatusDescFound = false;
		sMinAllowedStatus = singleStatusModTypeElem.getAttribute("MinAllowedStatus");
		sMaxAllowedStatus = singleStatusModTypeElem.getAttribute("MaxAllowedStatus");
		bMinAllowedStatusDescFound = false;
		bMaxAllowedStatusDescFound = false;
		YFCElement statusListElem = statusListDoc.getDocumentElement();
		// With no status list root, the element is returned unchanged.
		if (null != statusListElem) {
			for (Iterator j = statusListElem.getChildren(); j.hasNext();) {
				YFCElement singleStatusElem = (YFCElement) j.next();
				// The first matching status wins for each bound. A single status can supply both
				// the minimum and the maximum description. If no status matches, the Desc
				// attribute is not set at all.
				if (!bMinAllowedStatusDescFound) {
					if (singleStatusElem.getAttribute("Status")
							.equals(sMinAllowedStatus)) {
					singleStatusModTypeElem.setAttribute(
							"MinAllowedStatusDesc",
							singleStatusElem
									.getAttribute("Description"));
					bMinAllowedStatusDescFound = true;
					}
				}
				if (!bMaxAllowedStatusDescFound) {
					if (singleStatusElem.getAttribute("Status")
							.equals(sMaxAllowedStatus)) {
					singleStatusModTypeElem.setAttribute(
							"MaxAllowedStatusDesc",
							singleStatusElem
									.getAttribute("Description"));
					bMaxAllowedStatusDescFound = true;
					}
				}
			}
		}
		return singleStatusModTypeElem;
	}

	/**
	 * Fetches Status Modification Type attributes for a given Status Modification Type. The attributes include
	 * ProcessTypeKey, ModificationName, ModificationLevel, etc.
	 * @param inDoc
	 * 		Input specifies Status Modification Type Key for which above attributes have to be retrieved.
	 * @return
	 * 		Returns document specifying all attribute value.
	 */
	public YFCDocument getCustomModificationTypeDetail(YFCDocument inDoc) {
		YFCDocument statusModDoc = super.getModelDocument(inDoc);
		// loadModificationLevels must run first. It fills in BaseProcessType when missing, and
		// loadModifiableAttributes returns an empty list without it.
		loadModificationLevels(statusModDoc.getDocumentElement());
		loadModifiableAttributes(statusModDoc.getDocumentElement());
		return statusModDoc;
	}
	
	public YFCDocument modifyCustomModificationType(YFCDocument inDoc) {
		YFCElement inElem = inDoc.getDocumentElement();
		String sProcessType = inElem.getAttribute("ProcessTypeKey");
		// The status list is read before the API call so the returned type can carry the min/max
		// status descriptions.
		YFCDocument statusListDoc = getStatusList(sProcessType);
		YFCDocument outDoc =
			YCPEntityApi.getInstance().invoke(getContext(), "modifyStatusModificationType", inDoc);
		YFCElement outElem = outDoc.getDocumentElement();
		outElem = addMinMaxStatusDescriptionAttributes(statusListDoc, outElem);
		return outDoc;
	}

	public YFCDocument createCustomModificationType(YFCDocument inDoc) {
		YFCElement inElem = inDoc.getDocumentElement();
		String sProcessType = inElem.getAttribute("ProcessTypeKey");
		// As in modify: the output root gets the min/max status descriptions from this process
		// type's status list.
		YFCDocument statusListDoc = getStatusList(sProcessType);
		YFCDocument outDoc =
			YCPEntityApi.getInstance().invoke(getContext(), "createStatusModificationType", inDoc);
		YFCElement outElem = outDoc.getDocumentElement();
		outElem = addMinMaxStatusDescriptionAttributes(statusListDoc, outElem);
		return outDoc;
	}

	/**
	 * Invokes listStatus(...) API to retrieve list of status for a process type.
	 * @param processType Input specifying for which process type you need list of status.
	 * @return Returns a document specifying list of status.
	 */
	private YFCDocument getStatusList(String processType) {
		YFCDocument statusInDoc = YFCDocument.createDocument("Status");
		YFCElement statusInElem = statusInDoc.getDocumentElement();
		statusInElem.setAttribute("ProcessTypeKey", processType);
		YFCDocument statusListDoc =
			YCPEntityApi.getInstance().invoke(getContext(), "listStatus", statusInDoc);
		return statusListDoc;
	}

	/**
	 * Reloads the modification levels and modifiable attributes before refreshing the master data.
	 * @param outDoc
	 * @return
	 */
	@Override
	public YFCDocument refreshMasterData(YFCDocument outDoc) {
		// Same order as in getCustomModificationTypeDetail, for the same reason: BaseProcessType
		// has to be set before the attributes are loaded.
		loadModificationLevels(outDoc.getDocumentElement());
		loadModifiableAttributes(outDoc.getDocumentElement());
		return super.refreshMasterData(outDoc);
	}

	/**
	 * Rebuilds the ModificationLevels master data. The base process type is looked up through getProcessType
	 * if it is not present. Each descriptor from YCPCustomModificationDescriptorRepos.getModLevelDescriptor()
	 * whose base process type matches adds its modification level together with a localized screen name
	 * obtained through getLocalizedString().
	 * @param outElem
	 */
	protected void loadModificationLevels(YFCElement outElem) {
		// Passing true creates MasterData when it is absent. ModificationLevels is rebuilt so
		// stale levels never remain, and it exists even when the method returns early.
		YFCElement elemMasterData = outElem.getChildElement("MasterData", true);
		YFCElement elemModificationLevels = elemMasterData.getChildElement("ModificationLevels");
		if (elemModificationLevels != null) {
			elemMasterData.removeChild(elemModificationLevels);
		}

		elemModificationLevels =
			elemMasterData.getChildElement("ModificationLevels", true);

		String sProcessType = outElem.getAttribute("ProcessTypeKey");
		String sBaseProcessType = outElem.getAttribute("BaseProcessType");

		if (YFCObject.isVoid(sProcessType)) {
			// Call to getProcessType needs process type
			return;
		}

		// The base process type is fetched only when the caller did not send it. It is then stored
		// on outElem for later use by loadModifiableAttributes.
		if (YFCObject.isVoid(sBaseProcessType)) {
			YFCDocument processTypeInDoc =
				YFCDocument.createDocument("ProcessType");
			YFCElement processTypeInElem = processTypeInDoc.getDocumentElement();

			processTypeInElem.setAttribute("ProcessTypeKey", sProcessType);
			YFCDocument processTypeOutDoc =
				YCPEntityApi.getInstance().invoke(
					getContext(),
					"getProcessType", processTypeInDoc);
			YFCElement processTypeOutElem = processTypeOutDoc.getDocumentElement();
			sBaseProcessType =
				processTypeOutElem.getAttribute("BaseProcessType");
			outElem.setAttribute("BaseProcessType", sBaseProcessType);
		}

		List descriptors = YCPCustomModificationDescriptorRepos.getModLevelDescriptor();

		for (int i = 0; i < descriptors.size(); i++) {
			YCPCustomModificationDescriptorRepos.ModLevelDescriptor oDescriptor =
				(YCPCustomModificationDescriptorRepos.ModLevelDescriptor) descriptors.get(i);
			if (oDescriptor.sBaseProcessType.equals(sBaseProcessType)) {
				YFCElement elemModificationLevel =
					elemModificationLevels.createChild("ModificationLevel");
				elemModificationLevel.setAttribute(
					"ModificationLevel",
					oDescriptor.sLevel);
				elemModificationLevel.setAttribute(
					"ModificationLevelScreenName",
					getLocalizedString("SCREEN_NAME_" + oDescriptor.sLevel));
			}
		}

	}

	protected String getLocalizedString(String sKey) {
		return YFSSystem.getString(getContext(), sKey);
	}

	/**
	 * Rebuilds the Attributes master data with the fields of the first descriptor matching the modification
	 * level and base process type, skipping fields already used by another modification type.
	 * @param outElem
	 */
	protected void loadModifiableAttributes(YFCElement outElem) {
		// Old Attributes are removed and rebuilt, so repeated refreshes never duplicate entries.
		// The element always exists afterwards, even when it stays empty.
		YFCElement elemMasterData = outElem.getChildElement("MasterData", true);

		String sBaseProcessType = outElem.getAttribute("BaseProcessType");
		String sModLevel = outElem.getAttribute("ModificationLevel");
		String sProcessType = outElem.getAttribute("ProcessTypeKey");
		String sStatusModificationTypeKey = outElem.getAttribute("StatusModificationTypeKey");

		YFCElement elemModifiableAttributes = elemMasterData.getChildElement("Attributes");

		if (elemModifiableAttributes != null) {
			elemMasterData.removeChild(elemModifiableAttributes);
		}

		elemModifiableAttributes =
			elemMasterData.getChildElement("Attributes", true);

		if (YFCObject.isVoid(sBaseProcessType)
			|| YFCObject.isVoid(sModLevel)
			|| YFCObject.isVoid(sProcessType)) {
			return;
		}

		List descriptors = YCPCustomModificationDescriptorRepos.getModLevelDescriptor();

		for (int i = 0; i < descriptors.size(); i++) {
			YCPCustomModificationDescriptorRepos.ModLevelDescriptor aDescriptor =
				(YCPCustomModificationDescriptorRepos.ModLevelDescriptor) descriptors.get(i);
			if (!aDescriptor.sLevel.equals(sModLevel)
				|| !aDescriptor.sBaseProcessType.equals(sBaseProcessType)) {
				continue;
			}

			for (Iterator j =
				aDescriptor
					.aCustomDBObject
					.getCustomModificationFieldSet()
					.iterator();
				j.hasNext();
				) {
				String sAttribute = (String) j.next();
				// A field already used by another modification type for the same process type and
				// level is not offered again.
				if (isPartOfAnotherModificationType(
					sAttribute,
					sProcessType,
					sModLevel,
					sStatusModificationTypeKey)) {
					continue;
				}
				YFCElement elemAttr =
					elemModifiableAttributes.createChild("Attribute");
				elemAttr.setAttribute("AttributeName", sAttribute);
			}
			// Only the first descriptor matching both level and base process type is used.
			break;
		}
	}

	/**
	 * Checks whether the attribute is already part of another modification type defined for the same
	 * process type and modification level.
	 * @param sAttribute
	 * @param sProcessType
	 * @param sLevel
	 * @param sStatusModKey
	 * @return
	 */
	private boolean isPartOfAnotherModificationType(
		String sAttribute,
		String sProcessType,
		String sLevel,
		String sStatusModKey) {
		boolean exists = false;
		// Existence query with a limit of one row, because only whether a match exists matters.
		// With no current type key (a create), every type of that process type and level is
		// checked. Otherwise the type being edited is excluded.
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQryBuilder.appendString("PROCESS_TYPE_KEY", "=", sProcessType);
		pltQryBuilder.appendAND().appendString("MODIFICATION_LEVEL", "=", sLevel);
		if (!YFCObject.isVoid(sStatusModKey)) {
			pltQryBuilder.appendAND().appendString(
				"STATUS_MODIFICATION_TYPE_KEY",
				"<>",
				sStatusModKey);
		}
		// Correlated subquery: it matches attribute rows to the outer status modification type row
		// through the type key and the attribute name.
		pltQryBuilder
			.append(" AND EXISTS ( SELECT '1' FROM ")
			.append(YFS_Modification_Attribute.getTableCode())
			.append(" YFS_MODIFICATION_ATTRIBUTE ");
		pltQryBuilder
			.append(" WHERE YFS_MODIFICATION_ATTRIBUTE.STATUS_MODIFICATION_TYPE_KEY = ")
			.append(YFS_Status_Modification_Type.getTableCode())
			.append(".STATUS_MODIFICATION_TYPE_KEY ");
		pltQryBuilder.appendAND().appendString(
			"YFS_MODIFICATION_ATTRIBUTE.ATTRIBUTE_NAME",
			"=",
			sAttribute)
			.append(" )");
		List statusModList =
			YFS_Status_Modification_TypeDBHome.getInstance().listWithWhere(
				getContext(),
				pltQryBuilder,
				1);
		if (statusModList.size() > 0)
			exists = true;
		return exists;
	}
	
	/**
	 * Returns the list of status modification groups. If the maintaining organization still requires the
	 * status modification group upgrade, a single dummy default group is returned instead.
	 * @param inDoc
	 * @return
	 */
	public YFCDocument getStatusModificationGroupList(YFCDocument inDoc) {
		// If the process type is not yet upgraded, then we will get a default status modification group. 
		// Stuff this in as response.  
		YFSContext oCtx = getContext();
		YFCElement inRoot = inDoc.getDocumentElement();
		String sCallingOrgCode = inRoot.getAttribute("CallingOrganizationCode");
		String sPTKey = inRoot.getAttribute("ProcessTypeKey");
		String sMaintainingOrgCode = YCPStatusModification.getMaintainingOrgCode(oCtx, sCallingOrgCode, sPTKey);
		// Until the group upgrade is done, the response is a single group built from the
		// listStatusModGroup template. It is flagged IsDummy=Y and nothing is saved here.
		if (YCPStatusModificationForGroups.isStatusModGroupUpgradeRequiredForMaintainingOrg(oCtx, sMaintainingOrgCode, sPTKey)) {
			// If no default group exists, build an unsaved one
			YFS_Status_Mod_Group oSMG = YCPStatusModificationForGroups.getDefaultStatusModGroupFor(oCtx, sMaintainingOrgCode, sPTKey);
			// No stored default group exists, so an in-memory one is filled in for display only.
			if (YFCCommon.isVoid(oSMG)) {
				oSMG = YFS_Status_Mod_Group.newInstance(oCtx);
				oSMG.setStatus_Mod_Group_Description("Default_Group");
				oSMG.setStatus_Mod_Group_Id("Default_Group");
				oSMG.setOrganization_Code(sMaintainingOrgCode);
				oSMG.setProcess_Type_Key(sPTKey);
				oSMG.setIs_Override("N");				
			}
			YFCDocument eTemplate = YCPTemplateManager.getInstance().getAPITemplate(oCtx, "listStatusModGroup", inDoc, new YFCDataBuf());
			YFCElement tempRoot = eTemplate.getDocumentElement();
			YFCElement tempStatusModGroup = eTemplate.getDocumentElement().getChildElement("StatusModGroup");
			// The root name and the StatusModGroup element come from the API template, so the
			// dummy response has the same shape as a real list.
			YFCDocument oDoc = YFCDocument.createDocument(tempRoot.getNodeName());
			YFCElement outRoot = oDoc.getDocumentElement();
			YFCElement elm = oSMG.getXML(oDoc, tempStatusModGroup);
			elm.setAttribute("IsDummy", "Y");
			outRoot.appendChild(elm);
			return oDoc;
		}
		else {
			YFCDocument statusModificationGroupListDoc =
				YCPEntityApi.getInstance().invoke(
					getContext(),
					"listStatusModGroup", inDoc);
			return statusModificationGroupListDoc;
		}
	}
	
	public YFCDocument getStatusModificationGroupDetails(YFCDocument inDoc) {
		YFCDocument statusModDoc = super.getModelDocument(inDoc);
		YFCElement statusModDocElm = statusModDoc.getDocumentElement();
		// IsDummy is passed back so a later save can tell the unsaved default group apart from a
		// real one.
		statusModDocElm.setAttribute("IsDummy", inDoc.getDocumentElement().getAttribute("IsDummy"));
		// CallingOrganizationCode falls back to OrganizationCode when the caller does not send it.
		if (YFCCommon.isVoid(inDoc.getDocumentElement().getAttribute("CallingOrganizationCode"))) {
			statusModDocElm.setAttribute("CallingOrganizationCode", inDoc.getDocumentElement().getAttribute("OrganizationCode"));
		}
		else {
			statusModDocElm.setAttribute("CallingOrganizationCode", inDoc.getDocumentElement().getAttribute("CallingOrganizationCode"));
		}
		YFCDocument oDoc = (new YCPStatusModifications()).getStatusModificationTypesForGroup(getContext(), statusModDoc);
		// The group's modification types are placed under the group element in the returned
		// document.
		statusModDoc.getDocumentElement().appendChild(statusModDoc.getDocumentElement().importNode(oDoc.getDocumentElement()));
		return statusModDoc;
	}

	public YFCDocument createCustomModificationGroup(YFCDocument inDoc) {
		return manageCustomModificationGroup(inDoc, true);
	}

	public YFCDocument modifyCustomModificationGroup(YFCDocument inDoc) {
		return manageCustomModificationGroup(inDoc, false);
	}

	/**
	 * This method will work both for creating and modifying modification group
	 * @param inDoc 
	 * @param bIsCreate 
	 * @return
	 */
	private YFCDocument manageCustomModificationGroup(YFCDocument inDoc, boolean bIsCreate) {
		String sEntityAPIAction = bIsCreate ? "create" : "modify";  
		sEntityAPIAction = sEntityAPIAction + "StatusModGroup";
		YFSContext oCtx = getContext();
		YFCElement inRoot = inDoc.getDocumentElement();
		String sCallingOrgCode = inRoot.getAttribute("CallingOrganizationCode");
		String sProcessTypeKey = inRoot.getAttribute("ProcessTypeKey");
		String sStatusModGroupKey = YCPStatusModificationForGroups.performUpgradeForStatusModGroup(oCtx, sCallingOrgCode, sProcessTypeKey);
		// Upgrading can give the group a real key. When the caller is still editing the unsaved
		// dummy group, that key replaces it so the modify call acts on the stored default group.
		// IsDummy is dropped so it is not sent to the API.
		if (!YFCCommon.isVoid(sStatusModGroupKey) && YFCCommon.equals("Y", inRoot.getAttribute("IsDummy"))) {
			inRoot.setAttribute("StatusModGroupKey", sStatusModGroupKey);
			inRoot.removeAttribute("IsDummy");
		}
			
		YFCDocument outDoc =
			YCPEntityApi.getInstance().invoke(oCtx,sEntityAPIAction,
				inDoc);
		// On create the group key only exists after the API call. Copying it back to the input is
		// what lets updateModificationRulesForGroup find and attach the rules for the new group.
		inDoc.getDocumentElement().setAttribute("StatusModGroupKey", outDoc.getDocumentElement().getAttribute("StatusModGroupKey"));
		updateModificationRulesForGroup(inDoc);
		return outDoc;
	}
	
	/**
	 * Syncs the group's rules to the submitted StatusModificationTypeList by comparing type keys.
	 * Types that are no longer listed lose their status modifications for this group, and newly
	 * listed types get new ones. Types present on both sides are left untouched.
	 */
	public YFCDocument updateModificationRulesForGroup(YFCDocument inDoc) {
		YFCElement inElem = inDoc.getDocumentElement();
		String modGroupKey = inElem.getAttribute("StatusModGroupKey");
		String callingOrgCode = inElem.getAttribute("CallingOrganizationCode");

		YFCElement origSubscribedElem =
			(new YCPStatusModifications()).getStatusModificationTypesForGroup(getContext(), inDoc).getDocumentElement();

		HashMap<String, YFCElement> mapOrigTypeKeys = new HashMap<String, YFCElement>();

		for (Iterator iter = origSubscribedElem.getChildren("StatusModificationType");
			iter.hasNext();
			) {
			YFCElement elem = (YFCElement) iter.next();
			// Keys are trimmed so stray whitespace does not count as a change. If a key appears
			// twice, only the last element is kept.
			mapOrigTypeKeys.put(elem.getAttribute("StatusModificationTypeKey").trim(), elem);
		}

		YFCElement subscribedElem = inElem.getChildElement("StatusModificationTypeList");
		HashMap<String, YFCElement> mapSubTypeKeys = new HashMap<String, YFCElement>();
		for (Iterator iter = subscribedElem.getChildren("StatusModificationType");
			iter.hasNext();
			) {
			YFCElement elem = (YFCElement) iter.next();
			mapSubTypeKeys.put(elem.getAttribute("StatusModificationTypeKey").trim(), elem);
		}

		List<String> removedTypeKeys = new ArrayList<String>();
		for (String key : mapOrigTypeKeys.keySet()) {
			if (!mapSubTypeKeys.keySet().contains(key))
				removedTypeKeys.add(key);
		}

		List<YFCElement> addedTypeKeys = new ArrayList<YFCElement>();
		for (String key : mapSubTypeKeys.keySet()) {
			if (!mapOrigTypeKeys.keySet().contains(key))
				addedTypeKeys.add(mapSubTypeKeys.get(key));
		}
		
		for (String key : removedTypeKeys) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQryBuilder.appendString("STATUS_MODIFICATION_TYPE_KEY","=", key);
		    pltQryBuilder.appendAND().appendString("STATUS_MOD_GROUP_KEY","=",modGroupKey);
			// Integer.MAX_VALUE sets no row cap, so every rule of the removed type in this group
			// is deleted.
			List listStatusMod = YFS_Status_ModificationDBHome.getInstance().listWithWhere(getContext(), pltQryBuilder, Integer.MAX_VALUE);
			for (Iterator iter = listStatusMod.iterator(); iter.hasNext();){
				YFS_Status_Modification oStatMod = (YFS_Status_Modification) iter.next();
				// The entry is taken out of the fetched list before its record and children are
				// deleted.
				iter.remove();
			    oStatMod.deleteRecursive();
			}
		}
		
		for (YFCElement typeElem : addedTypeKeys) {
			(new YCPStatusModifications()).createStatusModificationForTypeGroup(getContext(), typeElem, modGroupKey, callingOrgCode);
		}
		return inDoc;
	}
}
