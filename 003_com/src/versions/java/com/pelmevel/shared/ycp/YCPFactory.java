/*
 * Process-wide singleton that supplies three service implementations, loaded by class name when
 * the instance is built, and forwards entity and configuration lookups to the transaction cache
 * stored under the name "YCP" in the given YFSContext. Each lookup fetches that cache from the
 * context on every call, so cached data belongs to the context, not to the factory, and calls with
 * different contexts do not share it. The getters for the loaded implementations throw
 * YFCException if loading failed, so a broken class setup shows up on first use rather than when
 * the class initialises.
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
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;
import java.util.Set;

public class YCPFactory {
    private static final YFCLogCategory cat = YFCLogCategory
			.instance(YCPFactory.class);
	/**
	 * Built eagerly during class initialisation, so the reflective loading in the constructor runs
	 * once per class loader.
	 */
	private static YCPFactory _instance 
		= new YCPFactory();
	/**
	 * These three stay null if the constructor's loading fails; their getters turn null into a
	 * YFCException.
	 */
	private YCPInboxUtilManager _inboxUtilManagerImpl = null;
	private YCPCalendar _calendarImpl = null;
	private YCPWorkFlowGraphManager _wfImpl = null;

    /**
     * Loading runs in the order inbox, calendar, workflow: if one class cannot be loaded or cast,
     * it and those after it stay null while the earlier ones keep their instances.
     */
    protected YCPFactory() {
        try {
        	_inboxUtilManagerImpl = 
        		(YCPInboxUtilManager) Class.forName("com.pelmevel.ycp.em.server.YCPInboxUtilManagerImpl").newInstance();
        	_calendarImpl =
        		(YCPCalendar) Class.forName("com.pelmevel.ycp.business.calendar.YCPCalendarDetails").newInstance();
        	_wfImpl = 
				(YCPWorkFlowGraphManager) Class.forName("com.pelmevel.ycp.trandep.YCPWorkFlowGraphImpl").newInstance();                			
        }
        catch (Exception ex){
        	// The exception is logged at verbose level and not rethrown, so class initialisation
        	// still succeeds and the failure surfaces later from the matching getter.
        	cat.verbose(ex.getMessage());
        }
    }

    public static YCPFactory getInstance() {
        return _instance;
    }

    public YCPCalendar getCalendarDetailsImpl() {
		// Throws rather than returning null, so callers never need a null check.
		if (_calendarImpl == null) {
            throw new YFCException("Calendar details could not be instantiated");
		}
		return _calendarImpl;
	}

	public YCPWorkFlowGraphManager getWorkFlowGraphManager()
	{
		if (_wfImpl == null) {
			throw new YFCException("Work Flow Graph manager could not be instantiated");
		}
		return _wfImpl;
	}
        
	/**
	 * Static form of the lookup the instance methods repeat inline; the cast throws
	 * ClassCastException if the object stored under "YCP" is not a YCPTransactionCache.
	 */
	public static YCPTransactionCache getCache(YFSContext oEnv)
	{
		return (YCPTransactionCache) oEnv.getTransactionCache("YCP");
	}
    public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getShipNode(oEnv, sShipNode);
    }
    public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getNodeType(oEnv, sNodeTypeID);
    }

    public YFS_User getUser(YFSContext oEnv, String sUserId, String sUserKey) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        // The third argument, named sUserKey here, goes to the cache parameter declared as the
        // organization code.
        return oCache.getUser(oEnv, sUserId, sUserKey);
    }

    public YFS_Organization getOrganization(YFSContext oEnv, String sOrganization) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getOrganization(oEnv, sOrganization);
    }

    public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sKey) {
    	// Passes a null parent entity to the three-argument overload.
    	return getPersonInfo(oEnv, null, sKey);
	}

    public YFS_Person_Info getPersonInfo(YFSContext oEnv, YFCEntity parentEntity, String sKey) {
    	YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		return oCache.getPersonInfo(oEnv, parentEntity, sKey);
	}

	/**
	 * Delegates the store to the context's cache, the same object that getPersonInfo reads from
	 * for that context.
	 */
	public void putPersonInfo(YFSContext oEnv, String sKey
			,YFS_Person_Info oObj)
	{
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		oCache.putPersonInfo(oEnv, sKey, oObj);
	}
	
    public YFS_Status getStatus(YFSContext oEnv, String sProcessType,
            String sStatus) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getStatus(oEnv, sProcessType, sStatus);
    }

    public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getDocument(oEnv, sDocumentType);
    }

    public YCPInboxUtilManager getInboxUtilManagerImpl() {
		if (_inboxUtilManagerImpl == null) {
			throw new YFCException("Inbox Util Manager could not be instantiated");
		}
		return _inboxUtilManagerImpl;
	}

    public PLT_Colony_Map getColonyMap(YFSContext oEnv, String mapType, String mapKey) {
    	YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
    	return oCache.getColonyMap(oEnv, mapType, mapKey);
	}

    /**
     * The add and remove calls act on the cache of the given context only.
     */
    public void addColonyMapToCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		oCache.addColonyMapToCache(oEnv, colonyMap);
	}

    public void removeColonyMapFromCache(YFSContext oEnv, PLT_Colony_Map colonyMap) {
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		oCache.removeColonyMapFromCache(oEnv, colonyMap);
	}

    public String getProcessTypeForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType)
    {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getProcessTypeForDocumentType(oEnv, sDocumentType, sBaseProcessType);
    }

    /**
     * The boolean is passed through unchanged; what it triggers is decided by the cache
     * implementation.
     */
    public String getTransactionIdForDocumentType(YFSContext oEnv, String sDocumentType, String sBaseProcessType, String sBaseTransactionId, boolean bThrowIfTransactionNotValid)
    {
        YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
        return oCache.getTransactionIdForDocumentType(oEnv, sDocumentType, sBaseProcessType, sBaseTransactionId, bThrowIfTransactionNotValid);
    }

    /**
     * Returns a raw List whose element type is set by the cache implementation.
     */
    public List getHoldTypeListForTransactionUnConditionally (YFSContext oEnv, String docType, String orgCode, String transactionId, String sBaseProcessTypeKey, String sHoldLevel)
	{
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
	
		return oCache.getHoldTypeListForTransactionUnConditionally(oEnv, docType, orgCode, transactionId, sBaseProcessTypeKey, sHoldLevel);
	}

    public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv, String docType, String orgCode, String baseProcessType, Set modTypeSet, String level, String sHoldLevel)
	{
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		return oCache.getHoldTypeListForModificationUnConditionally(oEnv, docType, orgCode, baseProcessType, modTypeSet, level, sHoldLevel);
	}

    public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel, String sDocType, String sBaseProcessTypeKey)
	{
		YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		return oCache.isModTypeAuditRequired(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey);
	}
    
    /**
     * The data buffer and the application code and version are passed through unchanged to the
     * cache's system rule lookup.
     */
    public String getSystemRules(YFSContext oEnv, YFCDataBuf Inbuf,
            String sName, String sFieldName, String appCode, String appVersion)
    {
    	YCPTransactionCache oCache = (YCPTransactionCache) oEnv.getTransactionCache("YCP");
		return oCache.getSystemRules(oEnv, Inbuf, sName, sFieldName, appCode, appVersion);
    }
}
