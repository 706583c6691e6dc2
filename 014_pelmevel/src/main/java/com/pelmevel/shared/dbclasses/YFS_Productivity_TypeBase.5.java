package com.pelmevel.shared.dbclasses;

import com.obbenor.woodstock.util.frame.cache.IObjectSize;
import com.pelmevel.shared.dbbean.IYFS_Productivity_Type;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCExtensionPointRegistry;

/**
 * Entity base for the productivity type record, loaded from XML by setAttributes. Cloneable and
 * IObjectSize are declared here, so subclasses inherit both contracts.
 */
public class YFS_Productivity_TypeBase extends YFCEntity
        implements Cloneable, IYFS_Productivity_Type, IObjectSize {

    /**
     * Copies the values present on the XML element into the entity through its setters,
     * running the extension points before and after that copy.
     */
    public void setAttributes(YFCElement element) {

        // The before hook runs before any setter, so an extension sees the entity as it was before
        // this element was applied. Moving setters above this call would change what extensions
        // observe.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(),
                "dbclasses.YFS_Productivity_Type.BEFORE_SET_ATTRIBUTES", this);

        // Each field is set only when its attribute exists on the element. An absent attribute
        // leaves the value already in the entity untouched, so one element can update just part of
        // an entity. Calling setters without this check would overwrite those values with
        // defaults.
        if (element.hasAttribute("ProductivityTypeKey")) {
            String Productivity_Type_KeyValue = element.getAttribute("ProductivityTypeKey");
            // A null from getAttribute becomes a single space, so the setter never gets null.
            // Every string block below uses the same rule. Changing it for one field would make
            // that column differ from the rest on a present but null attribute.
            Productivity_Type_KeyValue = (Productivity_Type_KeyValue == null) ? " " : Productivity_Type_KeyValue;
            this.setProductivity_Type_Key(Productivity_Type_KeyValue);
        }
        // OrganizationCode follows the same present-only, null-to-space rule as the key above.
        if (element.hasAttribute("OrganizationCode")) {
            String Organization_CodeValue = element.getAttribute("OrganizationCode");
            Organization_CodeValue = (Organization_CodeValue == null) ? " " : Organization_CodeValue;
            this.setOrganization_Code(Organization_CodeValue);
        }
        if (element.hasAttribute("ProductivityType")) {
            String Productivity_TypeValue = element.getAttribute("ProductivityType");
            Productivity_TypeValue = (Productivity_TypeValue == null) ? " " : Productivity_TypeValue;
            this.setProductivity_Type(Productivity_TypeValue);
        }
        if (element.hasAttribute("Description")) {
            String DescriptionValue = element.getAttribute("Description");
            DescriptionValue = (DescriptionValue == null) ? " " : DescriptionValue;
            this.setDescription(DescriptionValue);
        }
        if (element.hasAttribute("CaptureTripLevelMetrics")) {
            // CaptureTripLevelMetrics is kept as a string and passed through unparsed. Only a null
            // value is replaced, with a single space.
            String Capture_Trip_Level_MetricsValue = element.getAttribute("CaptureTripLevelMetrics");
            Capture_Trip_Level_MetricsValue = (Capture_Trip_Level_MetricsValue == null) ? " " : Capture_Trip_Level_MetricsValue;
            this.setCapture_Trip_Level_Metrics(Capture_Trip_Level_MetricsValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceLocn")) {
            // Numeric attributes get no null-to-blank step. The element's typed getter converts
            // the text, and the setter runs whenever the attribute exists. An unparsable value is
            // handled by that getter, not here.
            double Allowed_Mins_Per_Source_LocnValue = element.getDoubleAttribute("AllowedMinsPerSourceLocn");
            this.setAllowed_Mins_Per_Source_Locn(Allowed_Mins_Per_Source_LocnValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitWeight")) {
            double Allowed_Mins_Per_Unit_WeightValue = element.getDoubleAttribute("AllowedMinsPerUnitWeight");
            this.setAllowed_Mins_Per_Unit_Weight(Allowed_Mins_Per_Unit_WeightValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitHorizontalDistance")) {
            double Allowed_Mins_Per_Unit_Horizontal_DistanceValue = element.getDoubleAttribute("AllowedMinsPerUnitHorizontalDistance");
            this.setAllowed_Mins_Per_Unit_Horizontal_Distance(Allowed_Mins_Per_Unit_Horizontal_DistanceValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnitVerticalDistance")) {
            double Allowed_Mins_Per_Unit_Vertical_DistanceValue = element.getDoubleAttribute("AllowedMinsPerUnitVerticalDistance");
            this.setAllowed_Mins_Per_Unit_Vertical_Distance(Allowed_Mins_Per_Unit_Vertical_DistanceValue);
        }
        if (element.hasAttribute("EquipmentType")) {
            // EquipmentType sits between the numeric fields but follows the string rule: a null
            // becomes a single space.
            String Equipment_TypeValue = element.getAttribute("EquipmentType");
            Equipment_TypeValue = (Equipment_TypeValue == null) ? " " : Equipment_TypeValue;
            this.setEquipment_Type(Equipment_TypeValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetLocn")) {
            double Allowed_Mins_Per_Target_LocnValue = element.getDoubleAttribute("AllowedMinsPerTargetLocn");
            this.setAllowed_Mins_Per_Target_Locn(Allowed_Mins_Per_Target_LocnValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceLevel")) {
            double Allowed_Mins_Per_Source_LevelValue = element.getDoubleAttribute("AllowedMinsPerSourceLevel");
            this.setAllowed_Mins_Per_Source_Level(Allowed_Mins_Per_Source_LevelValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetLevel")) {
            double Allowed_Mins_Per_Target_LevelValue = element.getDoubleAttribute("AllowedMinsPerTargetLevel");
            this.setAllowed_Mins_Per_Target_Level(Allowed_Mins_Per_Target_LevelValue);
        }
        if (element.hasAttribute("AllowedMinsPerTask")) {
            double Allowed_Mins_Per_TaskValue = element.getDoubleAttribute("AllowedMinsPerTask");
            this.setAllowed_Mins_Per_Task(Allowed_Mins_Per_TaskValue);
        }
        if (element.hasAttribute("AllowedMinsPerCase")) {
            double Allowed_Mins_Per_CaseValue = element.getDoubleAttribute("AllowedMinsPerCase");
            this.setAllowed_Mins_Per_Case(Allowed_Mins_Per_CaseValue);
        }
        if (element.hasAttribute("AllowedMinsPerPallet")) {
            double Allowed_Mins_Per_PalletValue = element.getDoubleAttribute("AllowedMinsPerPallet");
            this.setAllowed_Mins_Per_Pallet(Allowed_Mins_Per_PalletValue);
        }
        if (element.hasAttribute("AllowedMinsPerUnit")) {
            double Allowed_Mins_Per_UnitValue = element.getDoubleAttribute("AllowedMinsPerUnit");
            this.setAllowed_Mins_Per_Unit(Allowed_Mins_Per_UnitValue);
        }
        if (element.hasAttribute("AllowedMinsPerSourceAisle")) {
            double Allowed_Mins_Per_Source_AisleValue = element.getDoubleAttribute("AllowedMinsPerSourceAisle");
            this.setAllowed_Mins_Per_Source_Aisle(Allowed_Mins_Per_Source_AisleValue);
        }
        if (element.hasAttribute("AllowedMinsPerTargetAisle")) {
            double Allowed_Mins_Per_Target_AisleValue = element.getDoubleAttribute("AllowedMinsPerTargetAisle");
            this.setAllowed_Mins_Per_Target_Aisle(Allowed_Mins_Per_Target_AisleValue);
        }
        if (element.hasAttribute("AllowedMinsPerItem")) {
            double Allowed_Mins_Per_ItemValue = element.getDoubleAttribute("AllowedMinsPerItem");
            this.setAllowed_Mins_Per_Item(Allowed_Mins_Per_ItemValue);
        }
        if (element.hasAttribute("AllowedMinsConstant")) {
            double Allowed_Mins_ConstantValue = element.getDoubleAttribute("AllowedMinsConstant");
            this.setAllowed_Mins_Constant(Allowed_Mins_ConstantValue);
        }
        if (element.hasAttribute("Lockid")) {
            // Lockid is copied straight from the element, so whatever value the caller sends
            // replaces the one the entity held. Code that compares lock ids sees the caller's
            // value from here on.
            long LockidValue = element.getLongAttribute("Lockid");
            this.setLockid(LockidValue);
        }
        if (element.hasAttribute("Createts")) {
            // Createts and Modifyts are taken as given in the element rather than stamped here.
            // Leaving these attributes out keeps the entity's existing timestamps.
            YTimestamp CreatetsValue = element.getYTimestampAttribute("Createts");
            this.setCreatets(CreatetsValue);
        }
        if (element.hasAttribute("Modifyts")) {
            YTimestamp ModifytsValue = element.getYTimestampAttribute("Modifyts");
            this.setModifyts(ModifytsValue);
        }
        if (element.hasAttribute("Createuserid")) {
            // The audit user and program ids follow the string rule: a null becomes a single
            // space, and an absent attribute keeps the existing value.
            String CreateuseridValue = element.getAttribute("Createuserid");
            CreateuseridValue = (CreateuseridValue == null) ? " " : CreateuseridValue;
            this.setCreateuserid(CreateuseridValue);
        }
        if (element.hasAttribute("Modifyuserid")) {
            String ModifyuseridValue = element.getAttribute("Modifyuserid");
            ModifyuseridValue = (ModifyuseridValue == null) ? " " : ModifyuseridValue;
            this.setModifyuserid(ModifyuseridValue);
        }
        if (element.hasAttribute("Createprogid")) {
            String CreateprogidValue = element.getAttribute("Createprogid");
            CreateprogidValue = (CreateprogidValue == null) ? " " : CreateprogidValue;
            this.setCreateprogid(CreateprogidValue);
        }
        if (element.hasAttribute("Modifyprogid")) {
            String ModifyprogidValue = element.getAttribute("Modifyprogid");
            ModifyprogidValue = (ModifyprogidValue == null) ? " " : ModifyprogidValue;
            this.setModifyprogid(ModifyprogidValue);
        }
        if (element.hasAttribute("ComputedSamDate")) {
            // ComputedSamDate is read as a timestamp like Createts, with no null substitution. The
            // setter receives whatever the typed getter returns.
            YTimestamp Computed_Sam_DateValue = element.getYTimestampAttribute("ComputedSamDate");
            this.setComputed_Sam_Date(Computed_Sam_DateValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceLocnAppl")) {
            // Each IsAllowedMins...Appl flag is stored independently of its matching AllowedMins
            // value. Sending one without the other updates only that one field.
            String Is_Allowed_Mins_Per_Source_Locn_ApplValue = element.getAttribute("IsAllowedMinsPerSourceLocnAppl");
            Is_Allowed_Mins_Per_Source_Locn_ApplValue = (Is_Allowed_Mins_Per_Source_Locn_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Locn_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Locn_Appl(Is_Allowed_Mins_Per_Source_Locn_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitWeightAppl")) {
            String Is_Allowed_Mins_Per_Unit_Weight_ApplValue = element.getAttribute("IsAllowedMinsPerUnitWeightAppl");
            Is_Allowed_Mins_Per_Unit_Weight_ApplValue = (Is_Allowed_Mins_Per_Unit_Weight_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Weight_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Weight_Appl(Is_Allowed_Mins_Per_Unit_Weight_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl")) {
            String Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue = element.getAttribute("IsAllowedMinsPerUnitHorizontalDistanceAppl");
            Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue = (Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(Is_Allowed_Mins_Per_Unit_Horizontal_Distance_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl")) {
            String Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue = element.getAttribute("IsAllowedMinsPerUnitVerticalDistanceAppl");
            Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue = (Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(Is_Allowed_Mins_Per_Unit_Vertical_Distance_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetLocnAppl")) {
            String Is_Allowed_Mins_Per_Target_Locn_ApplValue = element.getAttribute("IsAllowedMinsPerTargetLocnAppl");
            Is_Allowed_Mins_Per_Target_Locn_ApplValue = (Is_Allowed_Mins_Per_Target_Locn_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Locn_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Locn_Appl(Is_Allowed_Mins_Per_Target_Locn_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceLevelAppl")) {
            String Is_Allowed_Mins_Per_Source_Level_ApplValue = element.getAttribute("IsAllowedMinsPerSourceLevelAppl");
            Is_Allowed_Mins_Per_Source_Level_ApplValue = (Is_Allowed_Mins_Per_Source_Level_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Level_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Level_Appl(Is_Allowed_Mins_Per_Source_Level_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetLevelAppl")) {
            String Is_Allowed_Mins_Per_Target_Level_ApplValue = element.getAttribute("IsAllowedMinsPerTargetLevelAppl");
            Is_Allowed_Mins_Per_Target_Level_ApplValue = (Is_Allowed_Mins_Per_Target_Level_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Level_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Level_Appl(Is_Allowed_Mins_Per_Target_Level_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTaskAppl")) {
            String Is_Allowed_Mins_Per_Task_ApplValue = element.getAttribute("IsAllowedMinsPerTaskAppl");
            Is_Allowed_Mins_Per_Task_ApplValue = (Is_Allowed_Mins_Per_Task_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Task_ApplValue;
            this.setIs_Allowed_Mins_Per_Task_Appl(Is_Allowed_Mins_Per_Task_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerCaseAppl")) {
            String Is_Allowed_Mins_Per_Case_ApplValue = element.getAttribute("IsAllowedMinsPerCaseAppl");
            Is_Allowed_Mins_Per_Case_ApplValue = (Is_Allowed_Mins_Per_Case_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Case_ApplValue;
            this.setIs_Allowed_Mins_Per_Case_Appl(Is_Allowed_Mins_Per_Case_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerPalletAppl")) {
            String Is_Allowed_Mins_Per_Pallet_ApplValue = element.getAttribute("IsAllowedMinsPerPalletAppl");
            Is_Allowed_Mins_Per_Pallet_ApplValue = (Is_Allowed_Mins_Per_Pallet_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Pallet_ApplValue;
            this.setIs_Allowed_Mins_Per_Pallet_Appl(Is_Allowed_Mins_Per_Pallet_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerUnitAppl")) {
            String Is_Allowed_Mins_Per_Unit_ApplValue = element.getAttribute("IsAllowedMinsPerUnitAppl");
            Is_Allowed_Mins_Per_Unit_ApplValue = (Is_Allowed_Mins_Per_Unit_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Unit_ApplValue;
            this.setIs_Allowed_Mins_Per_Unit_Appl(Is_Allowed_Mins_Per_Unit_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerSourceAisleAppl")) {
            String Is_Allowed_Mins_Per_Source_Aisle_ApplValue = element.getAttribute("IsAllowedMinsPerSourceAisleAppl");
            Is_Allowed_Mins_Per_Source_Aisle_ApplValue = (Is_Allowed_Mins_Per_Source_Aisle_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Source_Aisle_ApplValue;
            this.setIs_Allowed_Mins_Per_Source_Aisle_Appl(Is_Allowed_Mins_Per_Source_Aisle_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerTargetAisleAppl")) {
            String Is_Allowed_Mins_Per_Target_Aisle_ApplValue = element.getAttribute("IsAllowedMinsPerTargetAisleAppl");
            Is_Allowed_Mins_Per_Target_Aisle_ApplValue = (Is_Allowed_Mins_Per_Target_Aisle_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Target_Aisle_ApplValue;
            this.setIs_Allowed_Mins_Per_Target_Aisle_Appl(Is_Allowed_Mins_Per_Target_Aisle_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsPerItemAppl")) {
            String Is_Allowed_Mins_Per_Item_ApplValue = element.getAttribute("IsAllowedMinsPerItemAppl");
            Is_Allowed_Mins_Per_Item_ApplValue = (Is_Allowed_Mins_Per_Item_ApplValue == null) ? " " : Is_Allowed_Mins_Per_Item_ApplValue;
            this.setIs_Allowed_Mins_Per_Item_Appl(Is_Allowed_Mins_Per_Item_ApplValue);
        }
        if (element.hasAttribute("IsAllowedMinsConstantAppl")) {
            String Is_Allowed_Mins_Constant_ApplValue = element.getAttribute("IsAllowedMinsConstantAppl");
            Is_Allowed_Mins_Constant_ApplValue = (Is_Allowed_Mins_Constant_ApplValue == null) ? " " : Is_Allowed_Mins_Constant_ApplValue;
            this.setIs_Allowed_Mins_Constant_Appl(Is_Allowed_Mins_Constant_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerTaskAppl")) {
            // The IsPlannedPer...Appl flags are independent of the PlannedMins values below in the
            // same way. Each pair is only linked by name.
            String Is_Planned_Per_Task_ApplValue = element.getAttribute("IsPlannedPerTaskAppl");
            Is_Planned_Per_Task_ApplValue = (Is_Planned_Per_Task_ApplValue == null) ? " " : Is_Planned_Per_Task_ApplValue;
            this.setIs_Planned_Per_Task_Appl(Is_Planned_Per_Task_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerBatchAppl")) {
            String Is_Planned_Per_Batch_ApplValue = element.getAttribute("IsPlannedPerBatchAppl");
            Is_Planned_Per_Batch_ApplValue = (Is_Planned_Per_Batch_ApplValue == null) ? " " : Is_Planned_Per_Batch_ApplValue;
            this.setIs_Planned_Per_Batch_Appl(Is_Planned_Per_Batch_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerItemAppl")) {
            String Is_Planned_Per_Item_ApplValue = element.getAttribute("IsPlannedPerItemAppl");
            Is_Planned_Per_Item_ApplValue = (Is_Planned_Per_Item_ApplValue == null) ? " " : Is_Planned_Per_Item_ApplValue;
            this.setIs_Planned_Per_Item_Appl(Is_Planned_Per_Item_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerUnitAppl")) {
            String Is_Planned_Per_Unit_ApplValue = element.getAttribute("IsPlannedPerUnitAppl");
            Is_Planned_Per_Unit_ApplValue = (Is_Planned_Per_Unit_ApplValue == null) ? " " : Is_Planned_Per_Unit_ApplValue;
            this.setIs_Planned_Per_Unit_Appl(Is_Planned_Per_Unit_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerCaseAppl")) {
            String Is_Planned_Per_Case_ApplValue = element.getAttribute("IsPlannedPerCaseAppl");
            Is_Planned_Per_Case_ApplValue = (Is_Planned_Per_Case_ApplValue == null) ? " " : Is_Planned_Per_Case_ApplValue;
            this.setIs_Planned_Per_Case_Appl(Is_Planned_Per_Case_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerPalletAppl")) {
            String Is_Planned_Per_Pallet_ApplValue = element.getAttribute("IsPlannedPerPalletAppl");
            Is_Planned_Per_Pallet_ApplValue = (Is_Planned_Per_Pallet_ApplValue == null) ? " " : Is_Planned_Per_Pallet_ApplValue;
            this.setIs_Planned_Per_Pallet_Appl(Is_Planned_Per_Pallet_ApplValue);
        }
        if (element.hasAttribute("IsPlannedPerUnitWtAppl")) {
            String Is_Planned_Per_Unit_Wt_ApplValue = element.getAttribute("IsPlannedPerUnitWtAppl");
            Is_Planned_Per_Unit_Wt_ApplValue = (Is_Planned_Per_Unit_Wt_ApplValue == null) ? " " : Is_Planned_Per_Unit_Wt_ApplValue;
            this.setIs_Planned_Per_Unit_Wt_Appl(Is_Planned_Per_Unit_Wt_ApplValue);
        }
        if (element.hasAttribute("PlannedMinsPerTask")) {
            // The PlannedMins values are parsed as doubles exactly like the AllowedMins block
            // above.
            double Planned_Mins_Per_TaskValue = element.getDoubleAttribute("PlannedMinsPerTask");
            this.setPlanned_Mins_Per_Task(Planned_Mins_Per_TaskValue);
        }
        if (element.hasAttribute("PlannedMinsPerBatch")) {
            double Planned_Mins_Per_BatchValue = element.getDoubleAttribute("PlannedMinsPerBatch");
            this.setPlanned_Mins_Per_Batch(Planned_Mins_Per_BatchValue);
        }
        if (element.hasAttribute("PlannedMinsPerItem")) {
            double Planned_Mins_Per_ItemValue = element.getDoubleAttribute("PlannedMinsPerItem");
            this.setPlanned_Mins_Per_Item(Planned_Mins_Per_ItemValue);
        }
        if (element.hasAttribute("PlannedMinsPerUnit")) {
            double Planned_Mins_Per_UnitValue = element.getDoubleAttribute("PlannedMinsPerUnit");
            this.setPlanned_Mins_Per_Unit(Planned_Mins_Per_UnitValue);
        }
        if (element.hasAttribute("PlannedMinsPerCase")) {
            double Planned_Mins_Per_CaseValue = element.getDoubleAttribute("PlannedMinsPerCase");
            this.setPlanned_Mins_Per_Case(Planned_Mins_Per_CaseValue);
        }
        if (element.hasAttribute("PlannedMinsPerPallet")) {
            double Planned_Mins_Per_PalletValue = element.getDoubleAttribute("PlannedMinsPerPallet");
            this.setPlanned_Mins_Per_Pallet(Planned_Mins_Per_PalletValue);
        }
        if (element.hasAttribute("PlannedMinsPerUnitWt")) {
            double Planned_Mins_Per_Unit_WtValue = element.getDoubleAttribute("PlannedMinsPerUnitWt");
            this.setPlanned_Mins_Per_Unit_Wt(Planned_Mins_Per_Unit_WtValue);
        }
        if (element.hasAttribute("MaxIdleTimeBetweenTasks")) {
            // MaxIdleTimeBetweenTasks is a double parsed like the minute fields, and it is set
            // only when present.
            double Max_Idle_Time_Between_TasksValue = element.getDoubleAttribute("MaxIdleTimeBetweenTasks");
            this.setMax_Idle_Time_Between_Tasks(Max_Idle_Time_Between_TasksValue);
        }
        if (element.hasAttribute("Operation")) {
            // Operation is the one string attribute with no null-to-blank guard, so whatever
            // getAttribute returns reaches setDBAction unchanged. Adding the guard here would turn
            // a null into a blank action value.
            this.setDBAction(element.getAttribute("Operation"));
        }
        if (element.hasAttribute("ValidateDeleteCascade")) {
            // The cascade flag is read with the boolean getter and applied only when the attribute
            // is present, so an absent attribute keeps the entity's current setting.
            this.setValidateDeleteCascade(element.getBooleanAttribute("ValidateDeleteCascade"));
        }

        // The after hook runs only once every present attribute has been applied, including the DB
        // action and the cascade flag. Extensions that read or adjust the final values depend on
        // this call staying last.
        YFCExtensionPointRegistry.getInstance().invokeExtensions(this.getDBContext(),
                "dbclasses.YFS_Productivity_Type.AFTER_SET_ATTRIBUTES", this);
    }
}
