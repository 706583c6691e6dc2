package com.pelmevel.shared.ycp;

import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.dblayer.YFCTransactionCache;

import java.util.List;
import java.util.Set;

/**
 * A Transaction specific cache to hold YCP objects.
 */
public interface YCPTransactionCache extends YFCTransactionCache {
  
    public YFCDate getTodayDateOnly();
    
    public YFCDate getToday();

    /**
     * The days argument is an int offset from basedate and may be negative if the implementation
     * allows it.
     */
    public YFCDate getDate(YFCDate basedate, int days);

    public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode);

    public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID);

    public YFS_Organization getOrganization(YFSContext oEnv, String sOrganization);

    public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sKey);

    /**
     * The parent entity may be null, which is what the two-argument form in YCPFactory passes.
     */
    public YFS_Person_Info getPersonInfo(YFSContext oEnv, YFCEntity parentEntity, String sKey);

    /**
     * This method will put the PersonInfo in the cache, so later person_info can be fetched in the same transaction
     * without going to the DB.
     * 
     * @param oEnv
     * @param sKey
     * @param oObj
     */
    public void putPersonInfo(YFSContext oEnv, String sKey, YFS_Person_Info oObj);

    public YFS_Status getStatus(YFSContext oEnv, String sProcessType, String sStatus);

    public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType);

    public YFS_User getUser(YFSContext oEnv, String sUserId, String sUserKey);

    public YFS_Calendar getCalendar(YFSContext oEnv, String sCalendarId);

    // Map Cache
    public PLT_Colony_Map getColonyMap(YFSContext oEnv, String mapType, String mapKey);

    /**
     * Add and remove take the whole mapping object, so the implementation derives the cache key
     * from it instead of from separate type and key arguments.
     */
    public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap);

    public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap);

    public String getProcessTypeForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType);

    public String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType,
            String sBaseTransactionId, boolean bThrowIfTransactionNotValid);

    /**
     * The method is similar to getHoldTypeListForTransaction but does not factor in allow modifications or conditional
     * type flags while deriving the hold type list to be applied.
     * 
     * @param oEnv
     * @param docType
     * @param orgCode
     * @param transactionId
     * @param sBaseProcessTypeKey
     * @param sHoldLevel
     */
    public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv, String docType, String orgCode,
            String transactionId, String sBaseProcessTypeKey, String sHoldLevel);

    public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv, String docType, String orgCode,
            String baseProcessType, Set modTypeSet, String level, String sHoldLevel);

    /**
     * This method determines if the given Mod Type/Mod level combination
     * mapped to a doc type and process type requires an audit trail update.
     * @param oEnv Yantra env obj.
     * @param sModType Mod Type.
     * @param sModLevel Mod Level.
     * @param sDocType Doc Type.
     * @param sBaseProcessTypeKey Base Process Type Key.
     * @return true if the mod type - mod level is setup to be auditable for the combination.
     */
   public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType, String sBaseProcessTypeKey);
   
   /**
    * These accessors are keyed only by enterprise key and take no context, so they rely on the
    * cache instance itself being scoped to one transaction.
    */
   public String getAllowValueForModificationForApplicableGroupsByEnterprise( String sEnterpriseKey );
   
   public void setAllowValueForModificationForApplicableGroupsByEnterprise( String sEnterpriseKey, String value );
   
   /**
    * Returns an int, so a count that has never been set cannot be told apart from one that was
    * set, unless the implementation defines a special default.
    */
   public int getStatusModGroupWOGroupCount( String sEnterpriseKey );

   public void setStatusModGroupWOGroupCount( String sEnterpriseKey, int iValue );
}
