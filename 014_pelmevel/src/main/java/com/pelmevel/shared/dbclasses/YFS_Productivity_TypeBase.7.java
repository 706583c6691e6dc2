package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Productivity_Reference;
import com.pelmevel.shared.dbi.YFS_Productivity_Type;
import com.pelmevel.yfc.dblayer.YFCEPReadXMLContent;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YFS_Productivity_TypeBase extends YFCEntity implements Cloneable, IYFS_Productivity_Type, IObjectSize {

    /**
     * Holds one bit per column attribute, 0 through 58, in the order writeXML emits them. A clear
     * bit hides that attribute from writeXML unless allowUnloaded is set.
     */
    BitSet loadedFlags = new BitSet(59);

    boolean orgCodeFromOrganizationLoaded = false;
    protected YFS_Organization orgCodeFromOrganization;
    protected List deletedProductivity_ReferenceList = null;

    /**
     * Writes this record's columns onto aElement as XML attributes. A null or attribute-free
     * template selects every column, and an attribute-bearing template limits output to the
     * columns it names. The minute fields go through setQtyAttribute, and the rest through
     * setAttribute.
     */
    private void writeXML(YFCElement aElement, String groupName, YFCElement template, boolean allowUnloaded) {

        YFCElement element = aElement;
        boolean includeAll = false;
        Map amap = template == null ? null : template.getAttributes();
        // An empty template means "everything", not "nothing". The template is dereferenced only
        // when includeAll is false, so a null template never reaches hasAttribute.
        if (amap == null || amap.size() == 0) {
            includeAll = true;
        }
        // Columns are written only when no group name is given. With a group name, an empty child
        // element is appended and no columns are written.
        if (groupName == null) {
            if ((includeAll || template.hasAttribute("ProductivityTypeKey"))
                    && (allowUnloaded || loadedFlags.get(0))) {
                element.setAttribute("ProductivityTypeKey", getProductivity_Type_Key());
            }
            if ((includeAll || template.hasAttribute("OrganizationCode"))
                    && (allowUnloaded || loadedFlags.get(1))) {
                element.setAttribute("OrganizationCode", getOrganization_Code());
            }
            if ((includeAll || template.hasAttribute("ProductivityType"))
                    && (allowUnloaded || loadedFlags.get(2))) {
                element.setAttribute("ProductivityType", getProductivity_Type());
            }
            if ((includeAll || template.hasAttribute("Description"))
                    && (allowUnloaded || loadedFlags.get(3))) {
                element.setAttribute("Description", getDescription());
            }
            if ((includeAll || template.hasAttribute("CaptureTripLevelMetrics"))
                    && (allowUnloaded || loadedFlags.get(4))) {
                element.setAttribute("CaptureTripLevelMetrics", getCapture_Trip_Level_Metrics());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceLocn"))
                    && (allowUnloaded || loadedFlags.get(5))) {
                element.setQtyAttribute("AllowedMinsPerSourceLocn", getAllowed_Mins_Per_Source_Locn());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitWeight"))
                    && (allowUnloaded || loadedFlags.get(6))) {
                element.setQtyAttribute("AllowedMinsPerUnitWeight", getAllowed_Mins_Per_Unit_Weight());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitHorizontalDistance"))
                    && (allowUnloaded || loadedFlags.get(7))) {
                element.setQtyAttribute("AllowedMinsPerUnitHorizontalDistance",
                        getAllowed_Mins_Per_Unit_Horizontal_Distance());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnitVerticalDistance"))
                    && (allowUnloaded || loadedFlags.get(8))) {
                element.setQtyAttribute("AllowedMinsPerUnitVerticalDistance",
                        getAllowed_Mins_Per_Unit_Vertical_Distance());
            }
            if ((includeAll || template.hasAttribute("EquipmentType"))
                    && (allowUnloaded || loadedFlags.get(9))) {
                element.setAttribute("EquipmentType", getEquipment_Type());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetLocn"))
                    && (allowUnloaded || loadedFlags.get(10))) {
                element.setQtyAttribute("AllowedMinsPerTargetLocn", getAllowed_Mins_Per_Target_Locn());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceLevel"))
                    && (allowUnloaded || loadedFlags.get(11))) {
                element.setQtyAttribute("AllowedMinsPerSourceLevel", getAllowed_Mins_Per_Source_Level());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetLevel"))
                    && (allowUnloaded || loadedFlags.get(12))) {
                element.setQtyAttribute("AllowedMinsPerTargetLevel", getAllowed_Mins_Per_Target_Level());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTask"))
                    && (allowUnloaded || loadedFlags.get(13))) {
                element.setQtyAttribute("AllowedMinsPerTask", getAllowed_Mins_Per_Task());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerCase"))
                    && (allowUnloaded || loadedFlags.get(14))) {
                element.setQtyAttribute("AllowedMinsPerCase", getAllowed_Mins_Per_Case());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerPallet"))
                    && (allowUnloaded || loadedFlags.get(15))) {
                element.setQtyAttribute("AllowedMinsPerPallet", getAllowed_Mins_Per_Pallet());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerUnit"))
                    && (allowUnloaded || loadedFlags.get(16))) {
                element.setQtyAttribute("AllowedMinsPerUnit", getAllowed_Mins_Per_Unit());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerSourceAisle"))
                    && (allowUnloaded || loadedFlags.get(17))) {
                element.setQtyAttribute("AllowedMinsPerSourceAisle", getAllowed_Mins_Per_Source_Aisle());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerTargetAisle"))
                    && (allowUnloaded || loadedFlags.get(18))) {
                element.setQtyAttribute("AllowedMinsPerTargetAisle", getAllowed_Mins_Per_Target_Aisle());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsPerItem"))
                    && (allowUnloaded || loadedFlags.get(19))) {
                element.setQtyAttribute("AllowedMinsPerItem", getAllowed_Mins_Per_Item());
            }
            if ((includeAll || template.hasAttribute("AllowedMinsConstant"))
                    && (allowUnloaded || loadedFlags.get(20))) {
                element.setQtyAttribute("AllowedMinsConstant", getAllowed_Mins_Constant());
            }
            if ((includeAll || template.hasAttribute("Lockid"))
                    && (allowUnloaded || loadedFlags.get(21))) {
                element.setAttribute("Lockid", getLockid());
            }
            if ((includeAll || template.hasAttribute("Createts"))
                    && (allowUnloaded || loadedFlags.get(22))) {
                element.setAttribute("Createts", getCreatets());
            }
            if ((includeAll || template.hasAttribute("Modifyts"))
                    && (allowUnloaded || loadedFlags.get(23))) {
                element.setAttribute("Modifyts", getModifyts());
            }
            if ((includeAll || template.hasAttribute("Createuserid"))
                    && (allowUnloaded || loadedFlags.get(24))) {
                element.setAttribute("Createuserid", getCreateuserid());
            }
            if ((includeAll || template.hasAttribute("Modifyuserid"))
                    && (allowUnloaded || loadedFlags.get(25))) {
                element.setAttribute("Modifyuserid", getModifyuserid());
            }
            if ((includeAll || template.hasAttribute("Createprogid"))
                    && (allowUnloaded || loadedFlags.get(26))) {
                element.setAttribute("Createprogid", getCreateprogid());
            }
            if ((includeAll || template.hasAttribute("Modifyprogid"))
                    && (allowUnloaded || loadedFlags.get(27))) {
                element.setAttribute("Modifyprogid", getModifyprogid());
            }
            // ComputedSamDate is the only column that is also skipped when its value is null, even
            // with includeAll or allowUnloaded.
            if ((includeAll || template.hasAttribute("ComputedSamDate"))
                    && null != getComputed_Sam_Date()
                    && (allowUnloaded || loadedFlags.get(28))) {
                element.setAttribute("ComputedSamDate", getComputed_Sam_Date());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceLocnAppl"))
                    && (allowUnloaded || loadedFlags.get(29))) {
                element.setAttribute("IsAllowedMinsPerSourceLocnAppl",
                        getIs_Allowed_Mins_Per_Source_Locn_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitWeightAppl"))
                    && (allowUnloaded || loadedFlags.get(30))) {
                element.setAttribute("IsAllowedMinsPerUnitWeightAppl",
                        getIs_Allowed_Mins_Per_Unit_Weight_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl"))
                    && (allowUnloaded || loadedFlags.get(31))) {
                element.setAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl",
                        getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl"))
                    && (allowUnloaded || loadedFlags.get(32))) {
                element.setAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl",
                        getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetLocnAppl"))
                    && (allowUnloaded || loadedFlags.get(33))) {
                element.setAttribute("IsAllowedMinsPerTargetLocnAppl",
                        getIs_Allowed_Mins_Per_Target_Locn_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceLevelAppl"))
                    && (allowUnloaded || loadedFlags.get(34))) {
                element.setAttribute("IsAllowedMinsPerSourceLevelAppl",
                        getIs_Allowed_Mins_Per_Source_Level_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetLevelAppl"))
                    && (allowUnloaded || loadedFlags.get(35))) {
                element.setAttribute("IsAllowedMinsPerTargetLevelAppl",
                        getIs_Allowed_Mins_Per_Target_Level_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTaskAppl"))
                    && (allowUnloaded || loadedFlags.get(36))) {
                element.setAttribute("IsAllowedMinsPerTaskAppl", getIs_Allowed_Mins_Per_Task_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerCaseAppl"))
                    && (allowUnloaded || loadedFlags.get(37))) {
                element.setAttribute("IsAllowedMinsPerCaseAppl", getIs_Allowed_Mins_Per_Case_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerPalletAppl"))
                    && (allowUnloaded || loadedFlags.get(38))) {
                element.setAttribute("IsAllowedMinsPerPalletAppl", getIs_Allowed_Mins_Per_Pallet_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerUnitAppl"))
                    && (allowUnloaded || loadedFlags.get(39))) {
                element.setAttribute("IsAllowedMinsPerUnitAppl", getIs_Allowed_Mins_Per_Unit_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerSourceAisleAppl"))
                    && (allowUnloaded || loadedFlags.get(40))) {
                element.setAttribute("IsAllowedMinsPerSourceAisleAppl",
                        getIs_Allowed_Mins_Per_Source_Aisle_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerTargetAisleAppl"))
                    && (allowUnloaded || loadedFlags.get(41))) {
                element.setAttribute("IsAllowedMinsPerTargetAisleAppl",
                        getIs_Allowed_Mins_Per_Target_Aisle_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsPerItemAppl"))
                    && (allowUnloaded || loadedFlags.get(42))) {
                element.setAttribute("IsAllowedMinsPerItemAppl", getIs_Allowed_Mins_Per_Item_Appl());
            }
            if ((includeAll || template.hasAttribute("IsAllowedMinsConstantAppl"))
                    && (allowUnloaded || loadedFlags.get(43))) {
                element.setAttribute("IsAllowedMinsConstantAppl", getIs_Allowed_Mins_Constant_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerTaskAppl"))
                    && (allowUnloaded || loadedFlags.get(44))) {
                element.setAttribute("IsPlannedPerTaskAppl", getIs_Planned_Per_Task_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerBatchAppl"))
                    && (allowUnloaded || loadedFlags.get(45))) {
                element.setAttribute("IsPlannedPerBatchAppl", getIs_Planned_Per_Batch_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerItemAppl"))
                    && (allowUnloaded || loadedFlags.get(46))) {
                element.setAttribute("IsPlannedPerItemAppl", getIs_Planned_Per_Item_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerUnitAppl"))
                    && (allowUnloaded || loadedFlags.get(47))) {
                element.setAttribute("IsPlannedPerUnitAppl", getIs_Planned_Per_Unit_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerCaseAppl"))
                    && (allowUnloaded || loadedFlags.get(48))) {
                element.setAttribute("IsPlannedPerCaseAppl", getIs_Planned_Per_Case_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerPalletAppl"))
                    && (allowUnloaded || loadedFlags.get(49))) {
                element.setAttribute("IsPlannedPerPalletAppl", getIs_Planned_Per_Pallet_Appl());
            }
            if ((includeAll || template.hasAttribute("IsPlannedPerUnitWtAppl"))
                    && (allowUnloaded || loadedFlags.get(50))) {
                element.setAttribute("IsPlannedPerUnitWtAppl", getIs_Planned_Per_Unit_Wt_Appl());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerTask"))
                    && (allowUnloaded || loadedFlags.get(51))) {
                element.setQtyAttribute("PlannedMinsPerTask", getPlanned_Mins_Per_Task());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerBatch"))
                    && (allowUnloaded || loadedFlags.get(52))) {
                element.setQtyAttribute("PlannedMinsPerBatch", getPlanned_Mins_Per_Batch());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerItem"))
                    && (allowUnloaded || loadedFlags.get(53))) {
                element.setQtyAttribute("PlannedMinsPerItem", getPlanned_Mins_Per_Item());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerUnit"))
                    && (allowUnloaded || loadedFlags.get(54))) {
                element.setQtyAttribute("PlannedMinsPerUnit", getPlanned_Mins_Per_Unit());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerCase"))
                    && (allowUnloaded || loadedFlags.get(55))) {
                element.setQtyAttribute("PlannedMinsPerCase", getPlanned_Mins_Per_Case());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerPallet"))
                    && (allowUnloaded || loadedFlags.get(56))) {
                element.setQtyAttribute("PlannedMinsPerPallet", getPlanned_Mins_Per_Pallet());
            }
            if ((includeAll || template.hasAttribute("PlannedMinsPerUnitWt"))
                    && (allowUnloaded || loadedFlags.get(57))) {
                element.setQtyAttribute("PlannedMinsPerUnitWt", getPlanned_Mins_Per_Unit_Wt());
            }
            if ((includeAll || template.hasAttribute("MaxIdleTimeBetweenTasks"))
                    && (allowUnloaded || loadedFlags.get(58))) {
                element.setQtyAttribute("MaxIdleTimeBetweenTasks", getMax_Idle_Time_Between_Tasks());
            }
        } else {
            YFCElement el = element.getOwnerDocument().createElement(groupName);
            element.appendChild(el);
            element = el;
        }
    }

    @Override
    public final YFS_Productivity_TypeBase basicReadXML(YFCElement element) {
        // The clone is taken before any attribute is applied, so it snapshots the pre-read values.
        // readXML hands it to AFTER_READ_XML extensions as the old value. The child readers below
        // also write prior related objects into it.
        YFS_Productivity_TypeBase retVal = (YFS_Productivity_TypeBase) clone();
        // Own attributes are applied first because the child readers copy ProductivityType,
        // OrganizationCode and EquipmentType from this object into each reference element.
        // Reordering would stamp the references with stale keys.
        setAttributes(element);
        readOrgCode_From_OrganziationXML(element, retVal);
        readProductivityReferencesXML(element, retVal);
        readProductivityListXML(element, retVal);
        readTaskTypesXML(element, retVal);
        // Extension data is read last, after all standard attributes and children are in place.
        readExtnDataElement(element);
        return retVal;
    }

    public YFS_Productivity_Type readXML(YFCElement element) {

        // The BEFORE hook gets a null old value because nothing has been read yet. The AFTER hook
        // below gets the snapshot.
        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Productivity_Type.BEFORE_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, null);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                    "dbclasses.YFS_Productivity_Type.BEFORE_READ_XML", epdata);
        }
        // The return value is the pre-read snapshot, not this object; this object holds the new
        // values.
        YFS_Productivity_Type oldVal = (YFS_Productivity_Type) basicReadXML(element);

        if (YFCExtensionPointRegistry.getInstance().isImplemented("dbclasses.YFS_Productivity_Type.AFTER_READ_XML")) {
            YFCEPReadXMLContent epdata = new YFCEPReadXMLContent(this, element, oldVal);
            YFCExtensionPointRegistry.getInstance().invokeExtensions(getDBContext(),
                    "dbclasses.YFS_Productivity_Type.AFTER_READ_XML", epdata);
        }

        return oldVal;
    }

    public final void customReadXML(YFCElement element) {}

    /**
     * Reads the related organization from the child element "OrgCode_From_Organziation", spelled
     * as it stands. If that child is absent, nothing changes.
     */
    protected void readOrgCode_From_OrganziationXML(YFCElement element, YFS_Productivity_TypeBase retVal) {
        YFCElement OrgCode_From_OrganziationElement = element.getChildElement("OrgCode_From_Organziation");
        if (OrgCode_From_OrganziationElement != null) {
            YFS_Organization orgCodeFromOrganization = getOrgCodeFromOrganization();
            YFS_Organization newOrgCodeFromOrganization = null;
            // With no organization already related, a new instance is built from the XML. The
            // clone's loaded flag is then left untouched, so the snapshot records no prior
            // organization.
            if (orgCodeFromOrganization == null) {
                newOrgCodeFromOrganization = YFS_Organization.newInstance(getDBContext());
                newOrgCodeFromOrganization.readXML(OrgCode_From_OrganziationElement);
            } else {
                // With an existing organization, it is updated in place. The clone receives what
                // that readXML returns and is marked loaded, so the before-image carries the
                // organization.
                YFS_Organization temp = orgCodeFromOrganization.readXML(OrgCode_From_OrganziationElement);
                newOrgCodeFromOrganization = orgCodeFromOrganization;
                retVal.orgCodeFromOrganizationLoaded = true;
                retVal.orgCodeFromOrganization = temp;
            }
            setOrgCodeFromOrganization(newOrgCodeFromOrganization);
        }
    }

    protected void readProductivityReferencesXML(YFCElement element, YFS_Productivity_TypeBase retVal) {
        YFCElement Productivity_ReferenceListElement = element.getChildElement("ProductivityReferences");
        if (Productivity_ReferenceListElement != null) {
            boolean resetFlag = Productivity_ReferenceListElement.getBooleanAttribute("Reset");
            // Reset="Y" makes this a full replacement: any persisted reference not named in the
            // XML is dropped from the list and recorded as deleted.
            List deletedItems = (resetFlag) ? new ArrayList() : null;
            List<YFS_Productivity_Reference> newList = getProductivity_ReferenceList();
            List oldList = new ArrayList();
            Set oldKeySet = new HashSet();
            for (Iterator childIterator = Productivity_ReferenceListElement.getChildren(); childIterator
                    .hasNext();) {
                YFCElement Productivity_ReferenceElement = (YFCElement) childIterator.next();
                // Each reference element is stamped with this type's key fields before matching
                // and reading, so it cannot carry keys that disagree with its parent. The input
                // XML elements are modified as a side effect.
                Productivity_ReferenceElement.setAttribute("ProductivityType", getProductivity_Type());
                Productivity_ReferenceElement.setAttribute("OrganizationCode", getOrganization_Code());
                Productivity_ReferenceElement.setAttribute("EquipmentType", getEquipment_Type());
                // Only children tagged "ProductivityReference" are matched or created. Other
                // children still get the key attributes stamped but are otherwise ignored.
                if (Productivity_ReferenceElement.getTagName().equals("ProductivityReference")) {
                    YFS_Productivity_Reference Productivity_Reference = null;
                    for (Iterator<YFS_Productivity_Reference> refIterator = newList
                            .iterator(); refIterator.hasNext();) {
                        YFS_Productivity_Reference temp = refIterator.next();
                        // Only persisted references are candidates for matching. A reference that
                        // is still new can never absorb a later element, so two identical new
                        // elements produce two new records.
                        if (!temp.isNewRecord()) {
                            if (temp.equals(Productivity_ReferenceElement)) {
                                Productivity_Reference = temp;
                                break;
                            }
                        }
                    }

                    if (Productivity_Reference != null) {
                        // A matched reference is updated in place. Its prior state, as returned by
                        // readXML, goes into oldList, and its key marks it as named by the XML.
                        oldList.add(Productivity_Reference.readXML(Productivity_ReferenceElement));
                        oldKeySet.add(Productivity_Reference.getPrimaryKey());
                    } else {
                        Productivity_Reference = YFS_Productivity_Reference.newInstance(getDBContext());
                        // The parent is set before readXML so the new reference is bound to this
                        // type while its attributes are read.
                        Productivity_Reference.setProductivityType((YFS_Productivity_Type) this);
                        Productivity_Reference.readXML(Productivity_ReferenceElement);
                        newList.add(Productivity_Reference);
                    }

                }
            }

            // This pass runs only after every child element has been matched or created, so
            // oldKeySet holds the key of every persisted reference the XML named. A persisted
            // reference missing from the set was left out of the input.
            for (Iterator<YFS_Productivity_Reference> newListIterator = newList
                    .iterator(); newListIterator.hasNext();) {
                YFS_Productivity_Reference temp = newListIterator.next();
                // Every entry is validated, including those that are about to be removed as
                // deleted.
                temp.validateYFCEntity("Productivity_Reference");
                if (!temp.isNewRecord() && !oldKeySet.contains(temp.getPrimaryKey())) {
                    if (resetFlag) {
                        newListIterator.remove();
                        deletedItems.add(temp);
                    }
                    // Every persisted reference the XML did not name goes into oldList, whether or
                    // not it was pruned. After a partial update the clone still sees the complete
                    // prior set.
                    oldList.add(temp);
                }
                // Without Reset, removal only happens per record: a reference that reads DBAction
                // "Delete" is taken out of the live list and queued for deletion, and all others
                // stay. With Reset, this branch is skipped, because pruning is driven by the key
                // set instead.
                if (!resetFlag && "Delete".equals(temp.getDBAction())) {
                    newListIterator.remove();
                    // deletedItems starts as null when Reset is off, so it is created here only on
                    // the first "Delete". The field is therefore left null when nothing was
                    // deleted.
                    if (deletedItems == null) {
                        deletedItems = new ArrayList();
                    }
                    deletedItems.add(temp);
                }
            }
            // This overwrites the deletions from any earlier read. It is set even when
            // deletedItems is null, which clears the previous value.
            deletedProductivity_ReferenceList = deletedItems;

            // The clone gets the prior state of every touched persisted reference, and this object
            // keeps the edited live list. So retVal acts as the before-image and this object as
            // the after-image.
            retVal.setProductivity_ReferenceList(oldList);
            setProductivity_ReferenceList(newList);

        }
    }

}
