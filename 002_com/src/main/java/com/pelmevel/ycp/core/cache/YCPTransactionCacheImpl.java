/*
 * Memoizes database lookups and workflow and hold-type helper calls for one transaction, on top of
 * the base transaction cache. Entity reads (organization, person info, ship node, node type,
 * calendar, user) and helper results go through the inherited getObjectFromCache/addObjectToCache,
 * keyed by a table code or a method-name namespace. Statuses, colony maps and shifted dates live
 * in private maps that are created on first use. Today's date is read once from the context's DB
 * date, or from the clock when no context is set, and reused until clear() wipes everything. Some
 * lookups throw YFCException when nothing is found, while others return null.
 */
package com.pelmevel.ycp.core.cache;

import com.pelmevel.shared.dbclasses.PLT_Colony_MapDBHome;
import com.pelmevel.shared.dbclasses.YFS_CalendarDBHome;
import com.pelmevel.shared.dbclasses.YFS_Node_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_OrganizationDBHome;
import com.pelmevel.shared.dbclasses.YFS_Person_InfoDBHome;
import com.pelmevel.shared.dbclasses.YFS_Ship_NodeDBHome;
import com.pelmevel.shared.dbclasses.YFS_StatusDBHome;
import com.pelmevel.shared.dbclasses.YFS_UserDBHome;
import com.pelmevel.shared.dbi.PLT_Colony_Map;
import com.pelmevel.shared.dbi.YFS_Calendar;
import com.pelmevel.shared.dbi.YFS_Document_Params;
import com.pelmevel.shared.dbi.YFS_Node_Type;
import com.pelmevel.shared.dbi.YFS_Organization;
import com.pelmevel.shared.dbi.YFS_Person_Info;
import com.pelmevel.shared.dbi.YFS_Ship_Node;
import com.pelmevel.shared.dbi.YFS_Status;
import com.pelmevel.shared.dbi.YFS_User;
import com.pelmevel.shared.ycp.YCPTransactionCache;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.customdb.YFS_Document_ParamsImpl;
import com.pelmevel.ycp.holdtype.YCPHoldTypeUtils;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.ycp.wf.server.YFSWorkFlowManager;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCDate;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.dblayer.YFCTransactionCacheImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lombok.SneakyThrows;

public class YCPTransactionCacheImpl extends YFCTransactionCacheImpl implements
		YCPTransactionCache {

	/**
	 * Logger used for the debug line and the timer around the person info commit wait.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(YCPTransactionCacheImpl.class);

	/**
	 * Keys are the total day offset from today as a string, and values are the shifted dates; the
	 * map is created on the first getDate call with a nonzero offset.
	 */
	private Map mapDates = null;
	/**
	 * Both today values stay null until first requested and are set back to null by clear(), so
	 * the next read fetches them again.
	 */
	private YFCDate todayDateOnly = null;
	private YFCDate todayDate = null;

	/**
	 * Keyed by trimmed process type joined to trimmed status; misses are stored as null values.
	 */
	private Map mapStatus = null;

	/**
	 * Keyed by map type joined directly to map key, the same way in get, add and remove.
	 */
	private Map<String, PLT_Colony_Map> mapColonyMap = null;

	/**
	 * When this is null, getToday and getTodayDateOnly fall back to the system clock instead of
	 * the DB date.
	 */
	private YFSContext ctx = null;

	/**
	 * Only affects today values not yet cached, because both are read once and then reused until
	 * clear().
	 */
	void setContext(YFSContext oCtx) {
		ctx = oCtx;
	}

	@Override
	public void clear() {
		// Base caches are cleared first; the local maps are emptied but kept allocated, and the
		// today fields are reset so the next call reads a fresh date.
		super.clear();

		if (mapDates != null) {
			mapDates.clear();
		}

		if (mapStatus != null) {
			mapStatus.clear();
		}

		if (mapColonyMap != null) {
			mapColonyMap.clear();
		}

		todayDate = null;
		todayDateOnly = null;
	}

	@Override
	public YFCDate getDate(YFCDate d, int dDays) {

		// A zero offset returns the input object itself without touching the map.
		if (dDays == 0) {
			return d;// If days is zero, actual date will not change
		}

		if (mapDates == null) {
			// Initialize
			mapDates = new HashMap();
		}

		// The key is today's day difference to d plus dDays, so every call that lands on the same
		// total offset shares one entry; e.g. diffDays giving 2 and dDays 3 yields key "5".
		YFCDate tToday = getTodayDateOnly();
		int iDiff = tToday.diffDays(d);
		iDiff += dDays;

		String iString = "" + iDiff;

		if (mapDates.containsKey(iString)) {
			return ((YFCDate) mapDates.get(iString));
		}

		// Got so far, that means the date was not in Map, now create a new date
		// and put it in Map
		YFCDate newDate = YFCDateUtils.getNewDate(d, dDays);
		// Only computed on a miss; later hits return this same YFCDate instance.
		mapDates.put(iString, newDate);
		return newDate;
	}

	@Override
	public YFCDate getToday() {

		// Set once with the timestamp form of the DB date, and kept until clear().
		if (todayDate == null) {
			if (ctx != null) {
				todayDate = ctx.getDBDate().getYTimestamp();
			} else {
				todayDate = YFCDateUtils.getCurrentDate(true);
			}
		}

		return todayDate;
	}

	@Override
	public YFCDate getTodayDateOnly() {

		if (todayDateOnly == null) {
			if (ctx != null) {
				// Date-only counterpart of getToday, also the base for getDate's keys.
				todayDateOnly = ctx.getDBDate().getYDate();
			} else {
				todayDateOnly = YFCDateUtils.getCurrentDate(false);
			}
		}

		return todayDateOnly;
	}

	@Override
	public YFS_Organization getOrganization(YFSContext oEnv,
			String sOrganization) {

		// A void code returns null without touching the cache or the database.
		if (YFCCommon.isVoid(sOrganization)) {
			// Return null instead of throwing
			return null;
		}

		Object dbObj = getObjectFromCache(YFS_Organization.getTableCode(),
				sOrganization);
		YFS_Organization oOrganization = null;
		if (dbObj != null) {
			oOrganization = (YFS_Organization) dbObj;
		}
		// The result is cached even when null, but a cached null reads back as null, so a missing
		// organization is queried again on each call.
		if (oOrganization == null) {
			oOrganization = YFS_OrganizationDBHome.getInstance()
					.selectWithPK(oEnv, sOrganization);
			addObjectToCache(YFS_Organization.getTableCode(), sOrganization,
					oOrganization);
		}

		// A nonvoid code with no row throws YFS10395 carrying the OrganizationCode attribute.
		if (oOrganization == null) {
			YFCException ex = new YFCException("YFS10395");
			ex.setAttribute("OrganizationCode", sOrganization);
			throw (ex);
		}

		return oOrganization;
	}

	@Override
	public YFS_Person_Info getPersonInfo(YFSContext oEnv, String sKey) {
		// Passes no parent entity, so no pool partition is pushed.
		return this.getPersonInfo(oEnv, null, sKey);
	}

	@Override
	@SneakyThrows
	public YFS_Person_Info getPersonInfo(YFSContext oEnv,
			YFCEntity parentEntity, String sKey) {
		String partitionId = null;
		// With a parent entity, a partition named getPersonInfo is pushed and the parent's table
		// name is added as a fact; the finally block pops it, even when an exception is thrown.
		if (parentEntity != null) {
			partitionId = oEnv.getPoolResolver().pushPartition(
					"getPersonInfo");
			oEnv.getPoolResolver().addFact(
					"TableName", parentEntity.getTableName());
		}

		try {
			Object dbObj = getObjectFromCache(YFS_Person_Info.getTableCode(),
					sKey);
			YFS_Person_Info oObj = null;

			if (dbObj != null) {
				oObj = (YFS_Person_Info) dbObj;
			} else {
				// A void key skips all reads and caching and ends with a null return.
				if (!YFCCommon.isVoid(sKey)) {
					oObj = YFS_Person_InfoDBHome.getInstance().selectWithPK(
							oEnv, sKey);

					// The committed read found nothing, so the uncommitted rows are checked to see
					// whether the record is pending.
					if (oObj == null) {
						// The record may exist but not be committed yet; wait
						// for the commit and read it again
						StringBuffer whereClause = new StringBuffer(200);
						whereClause
								.append("WHERE PERSON_INFO_KEY = '")
								.append(sKey.replace("'", "''"))
								.append("'");

						List aPI = YFS_Person_InfoDBHome.getInstance()
								.listWithWhereUnCommited(oEnv,
										whereClause.toString(),
										Integer.MAX_VALUE);
						// Waits only when an uncommitted row exists: 3000 ms by default, or the
						// yfs.waitforPIcommit property value, followed by one more committed read.
						if (aPI.size() > 0) {
							cat.beginTimer("wait for Person Info commit");
							try {
								int sleeptime = 3000;
								String prop = YFCConfigurator.getInstance()
										.getProperty("yfs.waitforPIcommit");
								if (!(YFCCommon.isVoid(prop))) {
									// A property value that is not an integer makes parseInt throw
									// NumberFormatException, which propagates.
									sleeptime = Integer.parseInt(prop);
								}
								cat.debug("sleep time for Person Info commit : "
										+ sleeptime);
								System.out.println("sleeping for " + sleeptime);
								Thread.sleep(sleeptime);
								oObj = YFS_Person_InfoDBHome.getInstance()
										.selectWithPK(oEnv, sKey);
							} catch (InterruptedException e) {
								// An interrupted sleep is rethrown wrapped in a YFCException.
								throw new YFCException(e);
							} finally {
								cat.endTimer("wait for Person Info commit");
							}
						}

					}

					// Still no row after the fallback throws YFS10006 with the key, so nothing
					// null is cached here.
					if (oObj == null && !YFCCommon.isVoid(sKey)) {
						throw new YFCException("YFS10006", sKey);
					}
					addObjectToCache(YFS_Person_Info.getTableCode(), sKey, oObj);
				}
			}

			YFS_Person_Info oCopyObj = null;
			if (oObj != null) {
				// Callers get a clone instead of the cached instance itself.
				oCopyObj = (YFS_Person_Info) oObj.clone();
			}

			return oCopyObj;
		} finally {
			if (partitionId != null) {
				oEnv.getPoolResolver().popPartition(partitionId);
			}
		}
	}

	@Override
	public void putPersonInfo(YFSContext oEnv, String sKey, YFS_Person_Info oObj) {
		// Overwrites any entry under the key; later getPersonInfo calls return clones of this
		// object.
		addObjectToCache(YFS_Person_Info.getTableCode(), sKey, oObj);
	}

	@Override
	public YFS_Ship_Node getShipNode(YFSContext oEnv, String sShipNode) {
		Object dbObj = getObjectFromCache(YFS_Ship_Node.getTableCode(),
				sShipNode);
		YFS_Ship_Node oShipNode = null;

		if (dbObj != null) {
			oShipNode = (YFS_Ship_Node) dbObj;
		}

		if (oShipNode == null) {
			oShipNode = YFS_Ship_NodeDBHome.getInstance().selectWithPK(oEnv,
					sShipNode);
			addObjectToCache(YFS_Ship_Node.getTableCode(), sShipNode,
					oShipNode);
		}

		if (oShipNode == null) {
			YFCException e = new YFCException("YFS10048", sShipNode);
			e.setAttribute("ShipNode", sShipNode);
			throw e;
		}
		return oShipNode;
	}

	@Override
	public YFS_Node_Type getNodeType(YFSContext oEnv, String sNodeTypeID) {
		if (YFCCommon.isVoid(sNodeTypeID)) {
			// Return null instead of throwing
			return null;
		}

		Object dbObj = getObjectFromCache(YFS_Node_Type.getTableCode(),
				sNodeTypeID);
		YFS_Node_Type oNodeType = null;
		if (dbObj != null) {
			oNodeType = (YFS_Node_Type) dbObj;
		}

		// Looked up by the NODE_TYPE_ID column and cached under that ID; a miss throws
		// YCP75_00005.
		if (oNodeType == null) {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQryBuilder.appendString("NODE_TYPE_ID", "=",
					sNodeTypeID);
			oNodeType = YFS_Node_TypeDBHome.getInstance().selectWithWhere(oEnv,
					pltQryBuilder);

			addObjectToCache(YFS_Node_Type.getTableCode(), sNodeTypeID,
					oNodeType);
		}

		if (oNodeType == null) {
			throw new YFCException("YCP75_00005", sNodeTypeID);
		}
		return oNodeType;
	}

	@Override
	public YFS_Calendar getCalendar(YFSContext oEnv, String calendarKey) {
		Object dbObj = getObjectFromCache(YFS_Calendar.getTableCode(), calendarKey);
		YFS_Calendar obj = null;
		if (dbObj != null) {
			obj = (YFS_Calendar) dbObj;
		}
		
		if (obj == null) {
			obj = YFS_CalendarDBHome.getInstance().selectWithPK(oEnv, calendarKey);
			addObjectToCache(YFS_Calendar.getTableCode(), calendarKey, obj);
		}
		return obj;
	}

	/**
	 * Get Status from YFS_Status table for a given process type and status
	 * 
	 */
	@Override
	public YFS_Status getStatus(YFSContext oEnv, String sProcessType,
			String sStatus) {
		// Both arguments must be non-null because trim is called on them.
		if (mapStatus == null) {
			// Will Create the Map only if needed
			mapStatus = new HashMap();
		}

		YFS_Status oStatus = null;

		String sKey = sProcessType.trim() + sStatus.trim();

		if (mapStatus.containsKey(sKey)) {
			oStatus = (YFS_Status) mapStatus.get(sKey);
		} else {
			PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
					.createPLTQueryBuilder();
			pltQryBuilder.appendString("STATUS", "=", sStatus);
			pltQryBuilder.appendAND().appendString(
					"PROCESS_TYPE_KEY", "=", sProcessType);
			List colOrderStatus = new ArrayList();
			YFS_StatusDBHome.getInstance().listWithWhere(oEnv, pltQryBuilder,
					colOrderStatus, Integer.MAX_VALUE);
			// Takes the first row when several match; null is also stored, and because the map is
			// checked with containsKey, a known miss is not queried again.
			if (colOrderStatus.size() > 0) {
				oStatus = (YFS_Status) colOrderStatus.get(0);
			}
			mapStatus.put(sKey, oStatus);
		}

		return oStatus;
	}

	@Override
	public YFS_Document_Params getDocument(YFSContext oEnv, String sDocumentType) {
		// Delegates straight to the document params lookup without caching here.
		return YFS_Document_ParamsImpl.getDocument(oEnv, sDocumentType);
	}

	/**
	 * Second namespace for users, keyed by user key rather than login ID.
	 */
	private final static String UserKeyCache = YFS_User.getTableCode()
			+ "_ByKey";

	@Override
	public YFS_User getUser(YFSContext oEnv, String sLoginId, String sUserKey) {

		YFS_User oUser = null;
		// Login ID takes precedence: when it is given but not cached, the user-key cache is not
		// consulted and the database is read by login ID.
		if (!YFCCommon.isVoid(sLoginId)) {
			Object dbObj = getObjectFromCache(YFS_User.getTableCode(),
					sLoginId);
			if (dbObj != null) {
				oUser = (YFS_User) dbObj;
				return oUser;
			}
		} else if (!YFCCommon.isVoid(sUserKey)) {
			Object dbObj = getObjectFromCache(UserKeyCache, sUserKey);
			if (dbObj != null) {
				oUser = (YFS_User) dbObj;
				return oUser;
			}
		}
		if (oUser == null) {
			// Both identifiers void throws YCP0078.
			if (YFCCommon.isVoid(sLoginId) && YFCCommon.isVoid(sUserKey)) {
				YFCException ex = new YFCException("YCP0078");
				ex.setAttribute("UserId", sLoginId);
				ex.setAttribute("UserKey", sUserKey);
				throw (ex);
			}
			if (!YFCCommon.isVoid(sLoginId)) {
				// The query uses the caller's oEnv argument.
				oUser = YFS_UserDBHome.getInstance().selectWithLoginID(oEnv,
						sLoginId);
			} else {
				if (!YFCCommon.isVoid(sUserKey)) {
					oUser = YFS_UserDBHome.getInstance().selectWithPK(oEnv,
							sUserKey);
				}
			}
		}

		// No matching user throws YCP0084 with both identifiers as attributes.
		if (oUser == null) {
			YFCException ex = new YFCException("YCP0084");
			ex.setAttribute("UserId", sLoginId);
			ex.setAttribute("UserKey", sUserKey);
			throw (ex);
		}

		// Cached under both the login ID and the user key, so a later lookup by either one hits.
		addObjectToCache(YFS_User.getTableCode(), oUser.getLoginid(), oUser);
		addObjectToCache(UserKeyCache, oUser.getUser_Key(), oUser);

		return oUser;
	}

	/**
	 * Returns true even when the stored value is null, because the check uses containsKey on the
	 * base class's entity map.
	 */
	public boolean cacheHasKey(String cacheName, String key) {
		Map entityMap = getEntityMap(cacheName);
		if (entityMap != null && entityMap.containsKey(key)) {
			return true;
		}
		return false;
	}

	/**
	 * The ctx parameter shadows the field and is the one used for the query.
	 */
	@Override
	public PLT_Colony_Map getColonyMap(YFSContext ctx, String mapType,
			String mapKey) {

		if (mapColonyMap == null) {
			// Will Create the Map only if needed
			mapColonyMap = new HashMap<String, PLT_Colony_Map>();
		}

		PLT_Colony_Map colonyMap = null;
		String sKey = mapType + mapKey;
		// A null select result is stored too, so a known miss is not queried again.
		if (mapColonyMap.containsKey(sKey)) {
			colonyMap = mapColonyMap.get(sKey);
		} else {
			PLTQueryBuilder qb = new PLTQueryBuilder(
					PLT_Colony_MapDBHome.getInstance());
			qb.appendString("MAP_TYPE",
							"=", mapType).appendAND()
					.appendString("MAP_KEY",
							"=", mapKey);
			colonyMap = PLT_Colony_MapDBHome.getInstance().selectWithWhere(ctx,
					qb);
			mapColonyMap.put(sKey, colonyMap);
		}

		return colonyMap;
	}

	@Override
	public void addColonyMapToCache(YFSContext ctx, PLT_Colony_Map colonyMap) {
		// Uses the same map type plus map key concatenation as getColonyMap, so a later lookup for
		// that pair returns this object.
		if (mapColonyMap == null) {
			// Will Create the Map only if needed
			mapColonyMap = new HashMap<String, PLT_Colony_Map>();
		}

		String mapType = colonyMap.getMap_Type();
		String mapKey = colonyMap.getMap_Key();
		String sKey = mapType + mapKey;
		mapColonyMap.put(sKey, colonyMap);

	}

	@Override
	public void removeColonyMapFromCache(YFSContext oEnv,
			PLT_Colony_Map colonyMap) {

		String mapType = colonyMap.getMap_Type();
		String mapKey = colonyMap.getMap_Key();
		String sKey = mapType + mapKey;

		// Removes only this entry; an absent map or key is ignored.
		if (mapColonyMap != null && mapColonyMap.containsKey(sKey)) {
			mapColonyMap.remove(sKey);
		}
	}


	// Each cached piece of code is stored under its own function name

	@Override
	public String getProcessTypeForDocumentType(YFSContext oEnv,
			String sDocumentType, String sBaseProcessType) {
		
		// For document type A and base process type B the key is "DT=A+BPT=B", stored in the
		// namespace named after this method.
		StringBuffer sKeyBuff = new StringBuffer();
		sKeyBuff.append("DT=").append(sDocumentType).append("+BPT=").append(sBaseProcessType);
		String sKey = sKeyBuff.toString();
		
		Object dbObj = getObjectFromCache("getProcessTypeForDocumentType", sKey);
		String oProcessTypeKey = null;
		if (dbObj != null) {
			oProcessTypeKey = (String) dbObj;
		}
		// A null result is cached but reads back as null, so it is recomputed on the next call.
		if (oProcessTypeKey == null) {
			
			oProcessTypeKey = YFSWorkFlowManager.getProcessTypeForDocumentType(oEnv,
					sDocumentType, sBaseProcessType, false);
			addObjectToCache("getProcessTypeForDocumentType", sKey, oProcessTypeKey);
		}
		return oProcessTypeKey;
	}

	/** 
	 * Get workflow transaction id for a given document type, and base process
	 * type and base transaction id
	 * 
	 * @param oEnv
	 *            Environment
	 * @param sDocumentType
	 *            Document Type
	 * @param sBaseProcessType
	 *            Process type
	 * @param sBaseTransactionId
	 *            Transaction Id
	 * @param bThrowIfTransactionNotValid
	 * 			  Validate if base transaction id is valid
	 */
	@Override
	public String getTransactionIdForDocumentType(YFSContext oEnv,
			String sDocumentType, String sBaseProcessType,
			String sBaseTransactionId, boolean bThrowIfTransactionNotValid) {
		StringBuffer sKeyBuff = new StringBuffer();
		// The validation flag is part of the key, so calls with true and with false are cached
		// separately.
		sKeyBuff.append("DT=").append(sDocumentType).append("+BPT=").append(sBaseProcessType).append("+BTI=").append(sBaseTransactionId).append("+bol=").append(bThrowIfTransactionNotValid);
		String sKey = sKeyBuff.toString();
		
		Object dbObj = getObjectFromCache("getTransactionIdForDocumentType", sKey);
		String sTransactionId = null;
		if (dbObj != null) {
			sTransactionId = (String) dbObj;
		}
		if (sTransactionId == null) {
			sTransactionId = YFSWorkFlowManager.getTransactionIdForDocumentType(oEnv,
					sDocumentType, sBaseProcessType, sBaseTransactionId, bThrowIfTransactionNotValid,false);
			addObjectToCache("getTransactionIdForDocumentType", sKey, sTransactionId);
		}
		return sTransactionId;
	}
	
	
	@Override
	public List getHoldTypeListForTransactionUnConditionally(YFSContext oEnv, String docType,
			 String orgCode,  String transactionId,
			 String sBaseProcessTypeKey, String sHoldLevel) {
		
		StringBuffer sKeyBuff = new StringBuffer();
		// Each argument gets its own labelled segment, so all five arguments together decide the
		// cache entry.
		sKeyBuff.append("DT=").append(docType).append("+OC=").append(orgCode).append("+TI=").append(transactionId).append("+BPTK=").append(sBaseProcessTypeKey).append("+HL=").append(sHoldLevel);
		String sKey = sKeyBuff.toString();
		
		Object dbObj = getObjectFromCache("getHoldTypeListForTransactionUnConditionally", sKey);
		List oHoldTypeList = null;
		if (dbObj != null) {
			oHoldTypeList = (List) dbObj;
		}
		if (oHoldTypeList == null) {
			oHoldTypeList = YCPHoldTypeUtils.getHoldTypeListForTransactionUnConditionally(oEnv,
					docType,orgCode, transactionId, sBaseProcessTypeKey, sHoldLevel);
			addObjectToCache("getHoldTypeListForTransactionUnConditionally", sKey, oHoldTypeList);
		}
		return oHoldTypeList;		
	}
	
	
	@Override
	public List getHoldTypeListForModificationUnConditionally(YFSContext oEnv,
			String docType, String orgCode, String baseProcessType,
			Set modTypeSet, String level, String sHoldLevel) {

		StringBuffer sKeyBuff = new StringBuffer();
		sKeyBuff.append("DT=").append(docType).append("+OC=").append(orgCode).append("+BPT=").append(baseProcessType).append("+L=").append(level).append("+HL=").append(sHoldLevel).append("+MTSet");
		// Sorted so that the key does not depend on the set's iteration order
		Set sModTypeSet = new TreeSet(modTypeSet);
		Iterator iter = sModTypeSet.iterator();
		while(iter.hasNext()){
			sKeyBuff.append("_").append(iter.next());
		}
		String sKey = sKeyBuff.toString();
		
		Object dbObj = getObjectFromCache("getHoldTypeListForModificationUnConditionally", sKey);
		List oHoldTypeList = null;
		if (dbObj != null) {
			oHoldTypeList = (List) dbObj;
		}
		if (oHoldTypeList == null) {
			// The caller's original set is passed to the helper; the sorted copy only serves the
			// key.
			oHoldTypeList = YCPHoldTypeUtils.getHoldTypeListForModificationUnConditionally(oEnv, docType, orgCode, baseProcessType, modTypeSet, level, sHoldLevel);
			addObjectToCache("getHoldTypeListForModificationUnConditionally", sKey, oHoldTypeList);
		}
		return oHoldTypeList;
	}
	
	
	@Override
	public boolean isModTypeAuditRequired(YFSContext oEnv, String sModType, String sModLevel,
			String sDocType, String sBaseProcessTypeKey) {
		
		StringBuffer sKeyBuff = new StringBuffer();
		sKeyBuff.append("MT=").append(sModType).append("+ML=").append(sModLevel).append("+DT=").append(sDocType).append("+BPTK=").append(sBaseProcessTypeKey);
		String sKey = sKeyBuff.toString();
		
		Object dbObj = getObjectFromCache("isModTypeAuditRequired", sKey);
		boolean bIsModTypeAuditRequired;
		// A cached false is a non-null Boolean, so both outcomes are reused after the first
		// computation.
		if (dbObj != null) {
			bIsModTypeAuditRequired = (Boolean) dbObj;
		} else {
			bIsModTypeAuditRequired = YCPStatusModification.isModTypeAuditRequired(oEnv, sModType, sModLevel, sDocType, sBaseProcessTypeKey,false);
			addObjectToCache("isModTypeAuditRequired", sKey, bIsModTypeAuditRequired);
		}
		
		return bIsModTypeAuditRequired;
	}
	
	
	@Override
	public String getAllowValueForModificationForApplicableGroupsByEnterprise(String key) {
		// Shares its namespace with the setter below and returns null when no value was stored.
		return (String) getObjectFromCache("getAllowValueForModificationForApplicableGroupsByEnterprise", key);
	}

	@Override
	public void setAllowValueForModificationForApplicableGroupsByEnterprise(String key, String val) {
		addObjectToCache("getAllowValueForModificationForApplicableGroupsByEnterprise", key, val);
	}

	
	@Override
	public int getStatusModGroupWOGroupCount(String key) {
		Integer oInt = (Integer)getObjectFromCache("getStatusModGroupWOGroupCount", key);
		if (oInt != null) {
			return oInt;
		}
		// -1 signals that no count has been cached for this key.
		return -1;
	}

	@Override
	public void setStatusModGroupWOGroupCount(String key, int val) {
		// The int is autoboxed into the namespace read by the getter above.
		addObjectToCache("getStatusModGroupWOGroupCount", key, val);
	
	}
}
