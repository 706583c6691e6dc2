/*
 * Declares the read and write contract for a productivity type record: a keyed row per
 * organization that carries one flag and one double for each of a fixed set of Allowed_Mins_Per_*
 * and Planned_Mins_Per_* values, plus audit columns and links to related records. Scalar fields
 * come as getter and setter pairs, while related records are reachable only through getters.
 * Callers read and write the values through implementing classes. No method here checks that a
 * flag agrees with its double, so any such rule has to be kept by callers.
 */
package com.pelmevel.shared.dbbean;

import com.pelmevel.yfc.date.YTimestamp;

public interface IYFS_Productivity_Type{

    public String getProductivity_Type_Key();

    public void setProductivity_Type_Key(String productivityTypeKey);

    public String getOrganization_Code();

    public void setOrganization_Code(String organizationCode);

    public String getProductivity_Type();

    public void setProductivity_Type(String productivityType);

    public String getDescription();

    public void setDescription(String description);

    /**
     * Capture_Trip_Level_Metrics is a String rather than a boolean, so it can be null or hold any
     * text.
     */
    public String getCapture_Trip_Level_Metrics();

    public void setCapture_Trip_Level_Metrics(String captureTripLevelMetrics);

    /**
     * Each Allowed_Mins_Per_* value is a primitive double, so this interface cannot express
     * "unset": a value that was never written looks the same as one set to 0.0.
     */
    public double getAllowed_Mins_Per_Source_Locn();

    public void setAllowed_Mins_Per_Source_Locn(double allowedMinsPerSourceLocn);

    public double getAllowed_Mins_Per_Unit_Weight();

    public void setAllowed_Mins_Per_Unit_Weight(double allowedMinsPerUnitWeight);

    public double getAllowed_Mins_Per_Unit_Horizontal_Distance();

    public void setAllowed_Mins_Per_Unit_Horizontal_Distance(double allowedMinsPerUnitHorizontalDistance);

    public double getAllowed_Mins_Per_Unit_Vertical_Distance();

    public void setAllowed_Mins_Per_Unit_Vertical_Distance(double allowedMinsPerUnitVerticalDistance);

    /**
     * Equipment_Type is a plain String code; this interface returns no related equipment object
     * for it.
     */
    public String getEquipment_Type();

    public void setEquipment_Type(String equipmentType);

    public double getAllowed_Mins_Per_Target_Locn();

    public void setAllowed_Mins_Per_Target_Locn(double allowedMinsPerTargetLocn);

    public double getAllowed_Mins_Per_Source_Level();

    public void setAllowed_Mins_Per_Source_Level(double allowedMinsPerSourceLevel);

    public double getAllowed_Mins_Per_Target_Level();

    public void setAllowed_Mins_Per_Target_Level(double allowedMinsPerTargetLevel);

    public double getAllowed_Mins_Per_Task();

    public void setAllowed_Mins_Per_Task(double allowedMinsPerTask);

    public double getAllowed_Mins_Per_Case();

    public void setAllowed_Mins_Per_Case(double allowedMinsPerCase);

    public double getAllowed_Mins_Per_Pallet();

    public void setAllowed_Mins_Per_Pallet(double allowedMinsPerPallet);

    public double getAllowed_Mins_Per_Unit();

    public void setAllowed_Mins_Per_Unit(double allowedMinsPerUnit);

    public double getAllowed_Mins_Per_Source_Aisle();

    public void setAllowed_Mins_Per_Source_Aisle(double allowedMinsPerSourceAisle);

    public double getAllowed_Mins_Per_Target_Aisle();

    public void setAllowed_Mins_Per_Target_Aisle(double allowedMinsPerTargetAisle);

    public double getAllowed_Mins_Per_Item();

    public void setAllowed_Mins_Per_Item(double allowedMinsPerItem);

    /**
     * Allowed_Mins_Constant is the only Allowed_Mins value without a "Per" part in its name, and
     * it has its own Is_Allowed_Mins_Constant_Appl flag at 180.
     */
    public double getAllowed_Mins_Constant();

    public void setAllowed_Mins_Constant(double allowedMinsConstant);

    /**
     * Lockid and the create and modify timestamp, user and program fields that follow appear with
     * the same names and types in all six interfaces of this package shown here.
     */
    public long getLockid();

    public void setLockid(long lockid);

    public YTimestamp getCreatets();

    public void setCreatets(YTimestamp createts);

    public YTimestamp getModifyts();

    public void setModifyts(YTimestamp modifyts);

    public String getCreateuserid();

    public void setCreateuserid(String createuserid);

    public String getModifyuserid();

    public void setModifyuserid(String modifyuserid);

    public String getCreateprogid();

    public void setCreateprogid(String createprogid);

    public String getModifyprogid();

    public void setModifyprogid(String modifyprogid);

    /**
     * Computed_Sam_Date is typed YTimestamp, not YDate, so it carries the same type as the create
     * and modify stamps and not the YDate used by IYFS_Task's Ship_By_Date.
     */
    public YTimestamp getComputed_Sam_Date();

    public void setComputed_Sam_Date(YTimestamp computedSamDate);

    /**
     * There are fifteen Is_Allowed_Mins_*_Appl flags, matching the fifteen Allowed_Mins values
     * above name for name, for example Is_Allowed_Mins_Per_Source_Locn_Appl beside
     * Allowed_Mins_Per_Source_Locn. They are Strings, so nothing here limits them to a fixed set
     * of values.
     */
    public String getIs_Allowed_Mins_Per_Source_Locn_Appl();

    public void setIs_Allowed_Mins_Per_Source_Locn_Appl(String isAllowedMinsPerSourceLocnAppl);

    public String getIs_Allowed_Mins_Per_Unit_Weight_Appl();

    public void setIs_Allowed_Mins_Per_Unit_Weight_Appl(String isAllowedMinsPerUnitWeightAppl);

    public String getIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl();

    public void setIs_Allowed_Mins_Per_Unit_Horizontal_Distance_Appl(String isAllowedMinsPerUnitHorizontalDistanceAppl);

    public String getIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl();

    public void setIs_Allowed_Mins_Per_Unit_Vertical_Distance_Appl(String isAllowedMinsPerUnitVerticalDistanceAppl);

    public String getIs_Allowed_Mins_Per_Target_Locn_Appl();

    public void setIs_Allowed_Mins_Per_Target_Locn_Appl(String isAllowedMinsPerTargetLocnAppl);

    public String getIs_Allowed_Mins_Per_Source_Level_Appl();

    public void setIs_Allowed_Mins_Per_Source_Level_Appl(String isAllowedMinsPerSourceLevelAppl);

    public String getIs_Allowed_Mins_Per_Target_Level_Appl();

    public void setIs_Allowed_Mins_Per_Target_Level_Appl(String isAllowedMinsPerTargetLevelAppl);

    public String getIs_Allowed_Mins_Per_Task_Appl();

    public void setIs_Allowed_Mins_Per_Task_Appl(String isAllowedMinsPerTaskAppl);

    public String getIs_Allowed_Mins_Per_Case_Appl();

    public void setIs_Allowed_Mins_Per_Case_Appl(String isAllowedMinsPerCaseAppl);

    public String getIs_Allowed_Mins_Per_Pallet_Appl();

    public void setIs_Allowed_Mins_Per_Pallet_Appl(String isAllowedMinsPerPalletAppl);

    public String getIs_Allowed_Mins_Per_Unit_Appl();

    public void setIs_Allowed_Mins_Per_Unit_Appl(String isAllowedMinsPerUnitAppl);

    public String getIs_Allowed_Mins_Per_Source_Aisle_Appl();

    public void setIs_Allowed_Mins_Per_Source_Aisle_Appl(String isAllowedMinsPerSourceAisleAppl);

    public String getIs_Allowed_Mins_Per_Target_Aisle_Appl();

    public void setIs_Allowed_Mins_Per_Target_Aisle_Appl(String isAllowedMinsPerTargetAisleAppl);

    public String getIs_Allowed_Mins_Per_Item_Appl();

    public void setIs_Allowed_Mins_Per_Item_Appl(String isAllowedMinsPerItemAppl);

    public String getIs_Allowed_Mins_Constant_Appl();

    public void setIs_Allowed_Mins_Constant_Appl(String isAllowedMinsConstantAppl);

    /**
     * Seven Is_Planned_Per_*_Appl flags follow, one for each of the seven Planned_Mins_Per_*
     * doubles at 212 to 238: Task, Batch, Item, Unit, Case, Pallet and Unit_Wt.
     */
    public String getIs_Planned_Per_Task_Appl();

    public void setIs_Planned_Per_Task_Appl(String isPlannedPerTaskAppl);

    public String getIs_Planned_Per_Batch_Appl();

    public void setIs_Planned_Per_Batch_Appl(String isPlannedPerBatchAppl);

    public String getIs_Planned_Per_Item_Appl();

    public void setIs_Planned_Per_Item_Appl(String isPlannedPerItemAppl);

    public String getIs_Planned_Per_Unit_Appl();

    public void setIs_Planned_Per_Unit_Appl(String isPlannedPerUnitAppl);

    public String getIs_Planned_Per_Case_Appl();

    public void setIs_Planned_Per_Case_Appl(String isPlannedPerCaseAppl);

    public String getIs_Planned_Per_Pallet_Appl();

    public void setIs_Planned_Per_Pallet_Appl(String isPlannedPerPalletAppl);

    public String getIs_Planned_Per_Unit_Wt_Appl();

    public void setIs_Planned_Per_Unit_Wt_Appl(String isPlannedPerUnitWtAppl);

    /**
     * The Planned_Mins_Per_* set covers Batch, which the Allowed_Mins set lacks. The Allowed set
     * covers locations, levels, aisles and distances, which the Planned set lacks, so the two sets
     * cannot be mapped one to one.
     */
    public double getPlanned_Mins_Per_Task();

    public void setPlanned_Mins_Per_Task(double plannedMinsPerTask);

    public double getPlanned_Mins_Per_Batch();

    public void setPlanned_Mins_Per_Batch(double plannedMinsPerBatch);

    public double getPlanned_Mins_Per_Item();

    public void setPlanned_Mins_Per_Item(double plannedMinsPerItem);

    public double getPlanned_Mins_Per_Unit();

    public void setPlanned_Mins_Per_Unit(double plannedMinsPerUnit);

    public double getPlanned_Mins_Per_Case();

    public void setPlanned_Mins_Per_Case(double plannedMinsPerCase);

    public double getPlanned_Mins_Per_Pallet();

    public void setPlanned_Mins_Per_Pallet(double plannedMinsPerPallet);

    public double getPlanned_Mins_Per_Unit_Wt();

    public void setPlanned_Mins_Per_Unit_Wt(double plannedMinsPerUnitWt);

    /**
     * Max_Idle_Time_Between_Tasks is a double with no unit in its name, unlike the *_Mins_*
     * fields.
     */
    public double getMax_Idle_Time_Between_Tasks();

    public void setMax_Idle_Time_Between_Tasks(double maxIdleTimeBetweenTasks);

    /**
     * The related organization object has no setter here, so it can only be read through this
     * interface. Its name differs from the getOrganization used in IYFS_Task_Type and
     * IYFS_User_Task_Type.
     */
    public IYFS_Organization getOrgCodeFromOrganization();

    /**
     * The list getters return raw java.util.List, so the element type is not declared. Callers get
     * Object elements and must cast them, and a wrong cast fails only at run time with
     * ClassCastException.
     */
    public java.util.List getProductivity_ReferenceList();

    public java.util.List getProductivityList();

    /**
     * getTaskTypeList is a raw List. IYFS_Task_Type in turn exposes getProductivityType returning
     * this interface, and a String Productivity_Type field.
     */
    public java.util.List getTaskTypeList();

}
