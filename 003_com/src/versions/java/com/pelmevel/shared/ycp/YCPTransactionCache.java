/*
 * Contract for the per-context cache that YCPFactory fetches under the name "YCP" and forwards its
 * lookups to. It covers date helpers, lookups of ship nodes, node types, organizations, person
 * info, statuses, document parameters, users, calendars and colony maps, hold type and audit
 * queries, system rules, and per-organization settings for status modification groups. Most
 * lookups take the YFSContext so an implementation can reach the database through it; the date
 * helpers and the status modification group settings at the end take none.
 */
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
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCTransactionCache;

import java.util.List;
import java.util.Set;

public interface YCPTransactionCache extends YFCTransactionCache
{
    /**
     * There are two forms of today: getTodayDateOnly is the date-only form and getToday is the
     * full value.
     */
    public YFCDate getTodayDateOnly();
    public YFCDate getToday();
    /**
     * Returns oDate shifted by nNumOfDays.
     */
    public YFCDate getDate(YFCDate oDate, int nNumOfDays);
    public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode);
    public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID);
    public YFS_Organization getOrganization(YFSContext oEnv, String sOrganizationCode);
    public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sPersonId);
    /**
     * parentEntity may be null: YCPFactory's two-argument getPersonInfo passes null here.
     */
    public YFS_Person_Info getPersonInfo(YFSContext oEnv, YFCEntity parentEntity, String sPersonId);
    /**
     * Write side of getPersonInfo, keyed by sKey.
     */
    public void putPersonInfo(YFSContext oEnv, String sKey, YFS_Person_Info oObj);
    public YFS_Status getStatus(YFSContext oEnv, 
				String sProcessTypeKey, String sStatus);
    public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType);
    /**
     * YCPFactory.getUser passes its sUserKey argument as the second parameter here.
     */
    public YFS_User getUser(YFSContext oEnv, String sLoginID, String sOrganizationCode);
    public YFS_Calendar getCalendar(YFSContext oEnv, String sCalendarKey);
    public PLT_Colony_Map getColonyMap(YFSContext oEnv, String mapType, String mapKey);
    /**
     * Add and remove form a pair for keeping colony map entries in step with changes made through
     * the same context.
     */
    public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap);
    public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap);
    public String getProcessTypeForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType);
    public String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType, String sBaseTransactionId, boolean bThrowIfTransactionNotValid);
    public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv, String docType, String orgCode, String transactionId, String sBaseProcessTypeKey, String sHoldLevel);
    /**
     * modTypeSet and the returned List are raw types, so their element types are set by the
     * implementation.
     */
    public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv, String docType, String orgCode, String baseProcessType, Set modTypeSet, String level, String sHoldLevel);
    public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType, String sBaseProcessTypeKey);
    public String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf, 
            String sName, String sFieldName, String appCode, String appVersion);
    /**
     * Value stored as a string per enterprise code, with a matching setter.
     */
    public String getAllowValueForModificationForApplicableGroupsByEnterprise(String enterpriseCode);
    public void setAllowValueForModificationForApplicableGroupsByEnterprise(String enterpriseCode, String allowValue);
    /**
     * Integer count stored per organization code, with a matching setter.
     */
    public int getStatusModGroupWOGroupCount(String organizationCode);
    public void setStatusModGroupWOGroupCount(String organizationCode, int statusModGroupWOGroupCount);
}
