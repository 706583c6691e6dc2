package com.pelmevel.shared.dbi;

import com.pelmevel.shared.dbclasses.YFS_Status_Mod_GroupBase;

import java.util.Map;

/**
 * Groups one or more status modification rule definitions.
 */
public abstract class YFS_Status_Mod_Group extends
        YFS_Status_Mod_GroupBase {
    /**
     * This method returns map of status modifications associated to given group and organization code
     * 
     * @param organizationCode
     */
    public abstract Map<String, YFS_Status_Modification> getStatusModificationMapForGroup(String organizationCode);
    
    /**
     * This method returns value of isDummyGroup flag.
     */
    public abstract boolean getIsDummyGroup();
    
    /**
     * This method sets the value of isDummyGroup flag.
     * 
     * @param input
     */
    public abstract void setIsDummyGroup(boolean input);
    
    /**
     * Returns current value of is test mode flag
     */
    public abstract boolean getIsTestMode();
    
    /**
     * This method sets whether the group is in test mode or not.
     * 
     * @param input
     */
    public abstract void setIsTestMode(boolean input);
}
