/*
 * Gives callers one shared access point to three service implementations and to the
 * per-transaction YCP cache. A single instance is built when the class initializes. Its
 * constructor loads the implementations by reflection and keeps whichever it managed to create,
 * and the matching getters throw YFCException for any that stayed null. The data methods fetch the
 * object the context holds under "YCP", cast it to YCPTransactionCache and pass their arguments
 * through unchanged, so cached data lives in the context and not in this factory.
 */
package com.pelmevel.shared.ycp;

import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.em.YCPInboxUtilManager;
import com.pelmevel.shared.ycp.trandep.YCPWorkFlowGraphManager;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;
import java.util.Set;

public class YCPFactory {

    /**
     * Used only by the constructor, to log reflective loading failures at verbose level.
     */
    private static final YFCLogCategory cat = YFCLogCategory.instance(YCPFactory.class);

    /**
     * Built eagerly during class initialization, so the reflective loading runs once before
     * getInstance can return; the constructor is protected, but this field always holds a plain
     * YCPFactory.
     */
    private static YCPFactory _instance = new YCPFactory();

    private YCPInboxUtilManager _inboxUtilManagerImpl = null;

    /**
     * Stays null if its own load failed or an earlier load in the constructor threw, since one try
     * block covers all three.
     */
    private YCPCalendar _calendarImpl = null;

    private YCPWorkFlowGraphManager _wfImpl = null;

    protected YCPFactory() {
        // The three loads run in order inside one try, so if the inbox class cannot be loaded, the
        // calendar and workflow fields are never attempted and stay null as well.
        try {
            // Class.newInstance needs an accessible no-argument constructor, and the cast throws
            // ClassCastException if the class does not implement the interface; both failures land
            // in the catch below.
            _inboxUtilManagerImpl = (YCPInboxUtilManager) Class
                    .forName("com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl").newInstance();
            _calendarImpl = (YCPCalendar) Class.forName("com.pelmevel.ycp.business.calendar.YCPCalendarDetails")
                    .newInstance();
            _wfImpl = (YCPWorkFlowGraphManager) Class.forName("com.pelmevel.ycp.trandep.YCPWorkFlowGraphImpl")
                    .newInstance();

        } catch (Exception ex) {
            // Only Exception is caught and only its message is logged, so the problem surfaces
            // later as YCFException-style errors from the getters; Errors such as linkage failures
            // are not caught and escape class initialization.
            cat.verbose(ex.getMessage());
        }
    }

    public static YCPFactory getInstance() {
        return _instance;
    }

    public YCPCalendar getCalendarDetailsImpl() {
        // Checked on each call rather than in the constructor, so a missing implementation fails
        // only the callers that need it.
        if (_calendarImpl == null)
            throw new YFCException("Calendar details could not be instantiated");

        return _calendarImpl;
    }

    public YCPWorkFlowGraphManager getWorkFlowGraphManager() {
        if (_wfImpl == null)
            throw new YFCException("Work Flow Graph manager could not be instantiated");

        return _wfImpl;
    }

    /**
     * Static shortcut that returns the cast cache with no null check, so a null from the context
     * is handed back as is.
     */
    public static YCPTransactionCache getCache(YFSContext oEnv) {
        return (YCPTransactionCache) oEnv.getTransactionCache("YCP");
    }

    public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode) {
        // The "YCP" entry must implement YCPTransactionCache or the cast throws
        // ClassCastException; a null entry makes the delegated call throw NullPointerException.
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getShipNode(oEnv, sShipNode);
    }

    public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getNodeType(oEnv, sNodeTypeID);
    }

    public YFS_User getUser(YFSContext oEnv, String sUserId, String sUserKey) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getUser(oEnv, sUserId, sUserKey);
    }

    public YFS_Organization getOrganization(YFSContext oEnv, String sOrganization) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getOrganization(oEnv, sOrganization);
    }

    public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sKey) {
		// Passes a null parent entity to the three-argument overload, so both forms reach the
		// cache through one path.
		return getPersonInfo(oEnv, null, sKey);
	}

	public YFS_Person_Info getPersonInfo(YFSContext oEnv, YFCEntity parentEntity, String sKey) {
	        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

		return oCache.getPersonInfo(oEnv, parentEntity, sKey);
	}

    /**
     * This method will put the PersonInfo in the cache, so later person_info can be fetched in the same transaction
     * without going to the DB.
     */
    public void putPersonInfo(YFSContext oEnv, String sKey, YFS_Person_Info oObj) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        oCache.putPersonInfo(oEnv, sKey, oObj);
    }

    public YFS_Status getStatus(YFSContext oEnv, String sProcessType, String sStatus) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getStatus(oEnv, sProcessType, sStatus);
    }

    public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getDocument(oEnv, sDocumentType);
    }

    public YCPInboxUtilManager getInboxUtilManagerImpl() {
        if (_inboxUtilManagerImpl == null)
            throw new YFCException("Inbox Util Manager could not be instantiated");

        return _inboxUtilManagerImpl;
    }

    // Map Cache
    public PLT_Colony_Map getColonyMap(YFSContext oEnv, String mapType, String mapKey) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getColonyMap(oEnv, mapType, mapKey);
    }

    public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        oCache.addColonyMapToCache(oEnv, colonyMap);
    }

    public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        oCache.removeColonyMapFromCache(oEnv, colonyMap);
    }

    public String getProcessTypeForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getProcessTypeForDocumentType(oEnv, sDocumentType, sBaseProcessType);
    }

    /**
     * The flag is forwarded untouched; whether an invalid transaction id throws is left to the
     * cache.
     */
    public String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType,
            String sBaseTransactionId, boolean bThrowIfTransactionNotValid) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType, sBaseTransactionId,
                bThrowIfTransactionNotValid);
    }

    /**
     * Returns a raw List whose element type is set by the cache implementation.
     */
    public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv, String docType, String orgCode,
            String transactionId, String sBaseProcessTypeKey, String sHoldLevel) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getHoldTypeListForTransactionUnConditionally(oEnv, docType, orgCode, transactionId,
                sBaseProcessTypeKey, sHoldLevel);
    }

    public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv, String docType, String orgCode,
            String baseProcessType, Set modTypeSet, String level, String sHoldLevel) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.getHoldTypeListForModificationUnConditionally(oEnv, docType, orgCode, baseProcessType,
                modTypeSet, level, sHoldLevel);
    }

    public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType,
            String sBaseProcessTypeKey) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");

        return oCache.isModTypeAuditRequired(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey);
    }

}
