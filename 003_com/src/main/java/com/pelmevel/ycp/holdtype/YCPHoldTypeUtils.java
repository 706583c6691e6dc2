package com.pelmevel.ycp.holdtype;

import com.pelmevel.shared.dbclasses.YFS_Hold_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Hold_Type_Mod_TypeDBHome;
import com.pelmevel.shared.dbclasses.YFS_Hold_Type_TranDBHome;
import com.pelmevel.shared.dbi.YFS_Hold_Type;
import com.pelmevel.shared.dbi.YFS_Hold_Type_Mod_Type;
import com.pelmevel.shared.dbi.YFS_Hold_Type_Tran;
import com.pelmevel.shared.ycp.YCPFactory;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.common.YCPConfigurationManager;
import com.pelmevel.ycp.wf.server.YCPStatusModification;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.common.YFSCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class YCPHoldTypeUtils {

	/**
	 * This method loads all hold types for given base process type
	 */
	public static List getHoldTypeListForBaseProcessType(
			YFSContext oEnv, String sBaseProcessTypeKey) {

		PLTQueryBuilder pltQryBuiler = PLTQueryBuilderHelper
				.createPLTQueryBuilder();
		// With no other filter, this returns every hold type for the base process type across all
		// document types and organizations.
		pltQryBuiler.appendString(
				"BASE_PROCESS_TYPE_KEY", "=",
				sBaseProcessTypeKey);

		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuiler, Integer.MAX_VALUE);
		return list;
	}

	/**
	 * This method loads hold types to prevent on the given transaction for
	 * given doc type and base process type.
	 */
	public static List getHoldTypeListPreventedOnTransaction(
			YFSContext oEnv, String docType, String orgCode,
			String transactionId, String sBaseProcessTypeKey) {

		// A blank transaction id returns an empty list without touching the database.
		if (YFCCommon.isVoid(transactionId))
			return new ArrayList();

		// Build hold type query builder
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"DOCUMENT_TYPE", "=", docType);

		if (!YFCCommon.isVoid(orgCode)) {
			// Unlike the other lookups, this one passes null instead of docType as the document
			// type argument to the configuration where clause.
			PLTQueryBuilder configMrgWhereClauseQryBuilder = YCPConfigurationManager
					.getInstance()
					.getWhereClauseForConfigTablesPS(oEnv, orgCode, null, null,
							null, YFS_Hold_TypeDBHome.getInstance());
			// The configuration filter is ANDed in only when it actually holds criteria. Otherwise
			// only the document type filter limits the organization scope.
			if (!YFCCommon.isVoid(configMrgWhereClauseQryBuilder)
					&& configMrgWhereClauseQryBuilder.hasQueryAdded())
				pltQryBuilder.appendAND().appendQueryBuilder(
						configMrgWhereClauseQryBuilder);
		}

		pltQryBuilder.appendAND().appendString(
				"BASE_PROCESS_TYPE_KEY", "=",
				sBaseProcessTypeKey);

		List holdTypePreventedTranList = getHoldTypePreventedTranList(oEnv,
				transactionId);

		// Stops before an empty IN list is added to the query. If a transaction has no PREVENT
		// links, it prevents no hold types.
		if (holdTypePreventedTranList.size() <= 0)
			return new ArrayList();

		pltQryBuilder.appendAND().appendStringForIN(
				"HOLD_TYPE_KEY",
				getInHoldKeysFromTranList(holdTypePreventedTranList));

		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;
	}

	/**
	 * Return all hold types that are associated to given transaction id and
	 * match the given condition.
	 */
	public static List getHoldTypeListForTransaction(
			YFSContext oEnv, String docType, String orgCode,
			String transactionId, YFCDocument conditionXML,
			String sBaseProcessTypeKey, String sHoldLevel) {
		
		
		
		// The unconditional lookup goes through the factory, so the factory decides whether a
		// cached result is used. The condition is always applied afterwards, on each call.
		List list =  YCPFactory.getInstance()
		.getHoldTypeListForTransactionUnConditionally(
					oEnv, 	docType,
					 orgCode,
					 transactionId,
					 sBaseProcessTypeKey,
					 sHoldLevel);
			
		list = applyCondition(oEnv, list, conditionXML);

		return list;
		
	}
	
	
	
	
	/**
	 * Return all hold types that are associated to given transaction id.
	 */
	public static List getHoldTypeListForTransactionUnConditionally(
			YFSContext oEnv, String docType, String orgCode,
			String transactionId, String sBaseProcessTypeKey,
			String sHoldLevel) {

		// A blank transaction id returns an empty list without touching the database.
		if (YFCCommon.isVoid(transactionId))
			return new ArrayList();

		// Build hold type query builder
		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"DOCUMENT_TYPE", "=", docType);

		if (!YFCCommon.isVoid(orgCode)) {
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager
					.getInstance().getWhereClauseForConfigTablesPS(oEnv,
							orgCode, null, docType, null,
							YFS_Hold_TypeDBHome.getInstance());
			if (!YFCCommon.isVoid(configMrgQryBuilder)
					&& configMrgQryBuilder.hasQueryAdded())
				pltQryBuilder.appendAND().appendQueryBuilder(
						configMrgQryBuilder);
		}

		pltQryBuilder.appendAND().appendString(
				"BASE_PROCESS_TYPE_KEY", "=",
				sBaseProcessTypeKey);

		List holdTypeTranList = getHoldTypeTranList(oEnv,
				transactionId);

		// Stops before an empty IN list is added to the query. If a transaction has no APPLY
		// links, it has no hold types.
		if (holdTypeTranList.size() <= 0)
			return new ArrayList();
		

		pltQryBuilder.appendAND().appendStringForIN(
				"HOLD_TYPE_KEY",
				getInHoldKeysFromTranList(holdTypeTranList));

		// A blank hold level means hold types of any level are returned.
		if(!YFCCommon.isVoid(sHoldLevel))
			pltQryBuilder.appendAND().appendString("HOLD_LEVEL", "=", sHoldLevel);
		
		
		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);
		
		
		
		return list;
	}

	
	
	
	

	/**
	 * This will return all hold associated to transaction id. It can have two
	 * more parameters regarding condition. The return value according to the
	 * way condition is called. ie. Unconditioanlly or Condtionally. If get
	 * method return cache value is true then system will go through the
	 * factory and return the value which has to be modified based on condition.
	 * And in case it is false, then system will get all hold and go through one
	 * by one to select the hold types.
	 */
	public static List getHoldTypeListForTransaction(
			YFSContext oEnv, String docType, String orgCode,
			String transactionId, YFCDocument conditionXML,
			String sBaseProcessTypeKey, String sHoldLevel,
			boolean getMethodReturnFromCache) {

		// When the cached path is not requested, the lookup goes straight to the database here and
		// then applies the condition. Otherwise the lookup goes through the factory, and the
		// factory's result is filtered the same way.
		if (!getMethodReturnFromCache)
		{
			List list = getHoldTypeListForTransactionUnConditionally(oEnv,
					docType, orgCode, transactionId, sBaseProcessTypeKey,
					sHoldLevel);

			list = applyCondition(oEnv, list, conditionXML);
			
			return list;
		}
		

		return getHoldTypeListForTransaction(oEnv, docType, orgCode,
				transactionId, conditionXML, sBaseProcessTypeKey, sHoldLevel);
	}

	/**
	 * Return all hold types that are associated to given modification types
	 * and match the given condition.
	 */
	public static List getHoldTypeListForModification(
			YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, Set modTypeSet, String level, YFCDocument conditionXML, String sHoldLevel) {

		
		
		// The factory supplies the unconditional list, which may be cached. The condition filter
		// is applied afterwards, on each call.
		List list = YCPFactory.getInstance().getHoldTypeListForModificationUnConditionally(
				oEnv, docType, orgCode,
				 baseProcessType,  modTypeSet,
				level,  sHoldLevel);
		
		
		
		list = applyCondition(oEnv, list, conditionXML);
		
		return list;
		
	}
	
	
	/**
	 * Return all hold types that are associated to given modification types.
	 */
	public static List getHoldTypeListForModificationUnConditionally(
			YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, Set modTypeSet, String level,
			String sHoldLevel) {

		// A null or empty modification set returns an empty list before the process type is
		// resolved or any query is run.
		if (modTypeSet == null || modTypeSet.size() <= 0)
			return new ArrayList();
		
		// get process type key
		String sProcessTypeKey = YCPStatusModification.getProcessType(oEnv,
				docType, baseProcessType);

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"DOCUMENT_TYPE", "=", docType);

		if (!YFCCommon.isVoid(orgCode)) {
			PLTQueryBuilder configMrgQryBuilder = YCPConfigurationManager
					.getInstance().getWhereClauseForConfigTablesPS(oEnv,
							orgCode, null, docType, null,
							YFS_Hold_TypeDBHome.getInstance());
			if (!YFCCommon.isVoid(configMrgQryBuilder)
					&& configMrgQryBuilder.hasQueryAdded())
				pltQryBuilder.appendAND().appendQueryBuilder(
						configMrgQryBuilder);
		}

		pltQryBuilder.appendAND().appendString(
				"BASE_PROCESS_TYPE_KEY", "=",
				baseProcessType);

		List holdTypeModTypeList = getHoldTypeModTypeList(oEnv, level,
				modTypeSet, sProcessTypeKey);

		// Must come before the IN clause is added, so the hold type query never runs with an empty
		// IN list. No linked keys means no hold types.
		if (holdTypeModTypeList.size() <= 0)
			return new ArrayList();

		pltQryBuilder.appendAND().appendStringForIN(
				"HOLD_TYPE_KEY",
				getInHoldTypeKeysFromModTypeList(holdTypeModTypeList));

		if(!YFCCommon.isVoid(sHoldLevel))
			pltQryBuilder.appendAND().appendString("HOLD_LEVEL", "=", sHoldLevel);
		
		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;
	}

	
	
	
	/**
	 * This will return all hold types associated to modification type. It can
	 * have two more parameters regarding condition. The return value according
	 * to the way condition is called. ie. Unconditioanlly or Condtionally. If
	 * get method return cache value is true then system will go through the
	 * factory and return the value which has to be modified based on condition.
	 * And in case it is false, then system will get all hold and go through one
	 * by one to select the hold types.
	 */
	public static List getHoldTypeListForModification(
			YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, Set modTypeSet, String level,
			YFCDocument conditionXML, String sHoldLevel,
			boolean getMethodReturnFromCache) {

		// Same split as the transaction variant. The uncached path queries directly, and the
		// cached path goes through the factory-backed overload.
		if (!getMethodReturnFromCache)
		{
			List list = getHoldTypeListForModificationUnConditionally(oEnv,
					docType, orgCode, baseProcessType, modTypeSet, level,
					sHoldLevel);
			

			list = applyCondition(oEnv, list, conditionXML);
			
			return list;
		}

		return getHoldTypeListForModification(oEnv, docType, orgCode,
				baseProcessType, modTypeSet, level, conditionXML, sHoldLevel);
	}
	
	
	/**
	 * Return all hold types that are associated to given modification type
	 * and match the given condition.
	 */
	public static List getHoldTypeListForModification(
			YFSContext oEnv, String docType, String orgCode,
			String baseProcessType, String modType, String level,
			YFCDocument conditionXML, String sHoldLevel) {

		// Wraps a single modification type in a set so it can use the set-based lookup. A null
		// modType is added as a null element.
		Set modTypeSet = new HashSet();
		modTypeSet.add(modType);

		return getHoldTypeListForModification(oEnv, docType, orgCode,
				baseProcessType, modTypeSet, level, conditionXML, sHoldLevel);

	}
	public static List getHoldTypeList(YFSContext oEnv, String dataType, String dataKey) {
		List holdTypeList = new ArrayList();
		// A data type with no registered implementation falls through to the empty list below; it
		// never causes an error.
		HoldTypeListImpl impl = (HoldTypeListImpl) holdTypeListImpl.get(dataType);
        if (impl != null) {
            return impl.getHoldTypeList(oEnv, dataType, dataKey);
        }

		return holdTypeList;
	}
	

	/**
	 * Return list of hold type transactions that are associated to
	 * transaction.
	 */
	private static List getHoldTypeTranList(YFSContext oEnv,
			String transactionId) {

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"TRANSACTION_ID",
				"=", transactionId);

		// Only links with PURPOSE "APPLY" count. PREVENT links for the same transaction are read
		// separately by getHoldTypePreventedTranList.
		pltQryBuilder.appendAND().appendString(
				"PURPOSE", "=",
				"APPLY");

		List list = YFS_Hold_Type_TranDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;
	}

	/**
	 * Return list of hold transactions that are marked as prevent
	 * transactions for given transaction.
	 */
	private static List getHoldTypePreventedTranList(
			YFSContext oEnv, String transactionId) {

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"TRANSACTION_ID",
				"=", transactionId);

		pltQryBuilder.appendAND().appendString(
				"PURPOSE", "=",
				"PREVENT");

		List list = YFS_Hold_Type_TranDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;
	}

	/**
	 * Return where clause to fetch all list of hold types
	 */
	private static String getInWhereClauseFromTranList(List holdTypeTranList) {
		// Builds a quoted comma list, for example keys A and B give 'A','B'. An empty list gives
		// "".
		String where = "";
		boolean bFirst = true;
		Iterator itr = holdTypeTranList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type_Tran obj = (YFS_Hold_Type_Tran) itr.next();

			if (bFirst == false)
				where += ",";

			where += "'" + obj.getHold_Type_Key() + "'";

			bFirst = false;
		}

		return where;
	}

	/**
	 * Return the array of hold type keys associated to the hold type
	 * transactions
	 */
	private static String[] getInHoldKeysFromTranList(List holdTypeTranList) {
		// Duplicate keys are kept as they are. Each link row adds one entry, so a hold type linked
		// twice appears twice in the IN list.
		ArrayList<String> holdKeyList = new ArrayList<String>();

		boolean bFirst = true;
		Iterator itr = holdTypeTranList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type_Tran obj = (YFS_Hold_Type_Tran) itr.next();

			holdKeyList.add(obj.getHold_Type_Key());
		}

		return holdKeyList.toArray(new String[holdKeyList.size()]);
	}

	/**
	 * Return the list of hold types modification.
	 * <p>
	 * It apply all modification types passed
	 * 
	 * @return List<YFS_Hold_Type_Mod_Type>
	 */
	private static List getHoldTypeModTypeList(YFSContext oEnv,
			String level, Set<String> modTypeSet, String processTypeKey) {

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"MODIFICATION_LEVEL", "=", level);

		pltQryBuilder.appendAND().appendString(
				"PROCESS_TYPE_KEY", "=", processTypeKey);

		// Always true when called from getHoldTypeListForModificationUnConditionally, because that
		// caller already returns early on an empty set.
		if (!modTypeSet.isEmpty()) {
			pltQryBuilder.appendAND().appendStringForIN(
					"MODIFICATION_TYPE",
					modTypeSet.toArray(new String[modTypeSet.size()]));
		}

		pltQryBuilder.appendAND().appendString(
				"PURPOSE",
				"=", "APPLY");

		List list = YFS_Hold_Type_Mod_TypeDBHome.getInstance()
				.listWithWhere(oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;
	}

	/**
	 * Return the where clause to get the list of hold types.
	 */
	private static String getInWhereClauseFromModTypeList(
			List holdTypeModTypeList) {
		String where = "";

		boolean bFirst = true;
		Iterator itr = holdTypeModTypeList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type_Mod_Type obj = (YFS_Hold_Type_Mod_Type) itr.next();

			if (bFirst == false)
				where += ",";

			where += "'" + obj.getHold_Type_Key() + "'";

			bFirst = false;
		}

		return where;
	}

	/**
	 * Return the array of hold types to be sent to sql query.
	 */
	private static String[] getInHoldTypeKeysFromModTypeList(
			List holdTypeModTypeList) {
		ArrayList<String> holdTypeList = new ArrayList<String>();

		Iterator itr = holdTypeModTypeList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type_Mod_Type obj = (YFS_Hold_Type_Mod_Type) itr.next();

			holdTypeList.add(obj.getHold_Type_Key());
		}

		return holdTypeList.toArray(new String[holdTypeList.size()]);
	}

	/**
	 * This method utilized the YFSConditon to check if the condition can be
	 * applied or not. Hold types without an apply condition are always kept.
	 */
	private static List applyCondition(YFSContext oEnv, List list,
			YFCDocument conditionXML) {

		// Builds a new list in the input order and never changes the list that was passed in. An
		// empty input gives an empty result.
		List holdTypeList = new ArrayList();

		YFSCondition oCondition = new YFSCondition();

		Iterator itr = list.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type oHoldType = (YFS_Hold_Type) itr.next();

			// Rule: a hold type with no apply condition key is always kept, whatever conditionXML
			// holds. Only hold types that have a condition key are checked against the document.
			if (YFCCommon.isVoid(oHoldType.getApply_Condition_Key())) {
				holdTypeList.add(oHoldType);
				continue;
			}

			if (oCondition.checkMatch(oEnv, conditionXML, oHoldType
					.getApply_Condition_Key()) == true) {
				holdTypeList.add(oHoldType);
				continue;
			}

		}

		return holdTypeList;
	}

	/**
	 * Get the hold types that are applied on resolve of the given resolved
	 * hold types and match the given condition.
	 */
	public static List getHoldTypeListOnHoldTypeResolve(
			YFSContext oEnv, String docType, String orgCode,
			List resolvedHoldTypeList, YFCDocument conditionXML,
			String sHoldLevel) {

		// A null or empty resolved list returns an empty list without querying the database.
		if (resolvedHoldTypeList == null || resolvedHoldTypeList.size() <= 0)
			return new ArrayList();

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		// Finds hold types whose APPLY_ON_RESOLVE_OF_HT_KEY points at one of the resolved hold
		// types. Unlike the other lookups, this query adds no document type, organization or
		// process type filter.
		pltQryBuilder.appendStringForIN(
				"APPLY_ON_RESOLVE_OF_HT_KEY",
				getInHoldTypeKeysFromResolvedHoldList(resolvedHoldTypeList));

		if(!YFCCommon.isVoid(sHoldLevel))
			pltQryBuilder.appendAND().appendString("HOLD_LEVEL", "=", sHoldLevel);
		

		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		List newList = applyCondition(oEnv, list, conditionXML);
		
		return newList;

	}

	private static String getInWhereClauseFromResolvedHoldList(
			List resolvedHoldTypeList) {
		String where = "";

		boolean bFirst = true;
		Iterator itr = resolvedHoldTypeList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type obj = (YFS_Hold_Type) itr.next();

			// Skip the hold types flagged to be resolved on cancel.
			if (YFCCommon.equals(obj.getAttribute("bCanResolveOnCancel"), "Y"))
				continue;

			if (bFirst == false)
				where += ",";

			where += "'" + obj.getHold_Type_Key() + "'";

			bFirst = false;
		}

		return where;
	}

	/**
	 * Return the array of hold type key who has been resolved.
	 */
	private static String[] getInHoldTypeKeysFromResolvedHoldList(
			List resolvedHoldTypeList) {
		// Keys of resolved hold types flagged "bCanResolveOnCancel" = "Y" are left out. If every
		// entry is flagged, the array comes back empty while the caller still builds an IN clause
		// from it.
		String where = "";
		ArrayList<String> holdTypeKeyList = new ArrayList<String>();

		Iterator itr = resolvedHoldTypeList.iterator();
		while (itr.hasNext()) {
			YFS_Hold_Type obj = (YFS_Hold_Type) itr.next();

			// Skip the hold types flagged to be resolved on cancel.
			if (YFCCommon.equals(obj.getAttribute("bCanResolveOnCancel"), "Y"))
				continue;

			holdTypeKeyList.add(obj.getHold_Type_Key());

		}

		return holdTypeKeyList.toArray(new String[holdTypeKeyList.size()]);
	}

	/**
	 * Return the list of hold types for the given criteria.
	 */
	public static List getHoldTypeListForCriteria(YFSContext oEnv,
			String docType, String orgCode, String sLevel,
			String sBaseProcessTypeKey) {

		PLTQueryBuilder pltQryBuilder = PLTQueryBuilderHelper
				.createPLTQueryBuilder();

		pltQryBuilder.appendString(
				"DOCUMENT_TYPE", "=", docType);

		if (!YFCCommon.isVoid(orgCode)) {
			PLTQueryBuilder configMrgQueryBuilder = YCPConfigurationManager
					.getInstance().getWhereClauseForConfigTablesPS(oEnv,
							orgCode, null, docType, null,
							YFS_Hold_TypeDBHome.getInstance());
			if (!YFCCommon.isVoid(configMrgQueryBuilder)
					&& configMrgQueryBuilder.hasQueryAdded())
				pltQryBuilder.appendAND().appendQueryBuilder(
						configMrgQueryBuilder);

		}

		// Here a blank base process type or level adds no filter, unlike the transaction lookups,
		// which always compare BASE_PROCESS_TYPE_KEY.
		if (!YFCCommon.isVoid(sBaseProcessTypeKey))
			pltQryBuilder.appendAND().appendString(
					"BASE_PROCESS_TYPE_KEY",
					"=", sBaseProcessTypeKey);

		if (!YFCCommon.isVoid(sLevel))
			pltQryBuilder.appendAND().appendString(
					"HOLD_LEVEL", "=", sLevel);

		List list = YFS_Hold_TypeDBHome.getInstance().listWithWhere(
				oEnv, pltQryBuilder, Integer.MAX_VALUE);

		return list;

	}
	
	public static Map getHoldTypeListForSubElement(YFSContext oEnv, String dataType, String dataKey, String tranid) {
		Map holdTypeList = new HashMap();
		// A data type with no registered implementation falls through to the empty map below.
		HoldTypeListImpl impl = (HoldTypeListImpl) holdTypeListImpl.get(dataType);
        if (impl != null) {
            return impl.getHoldTypeListForSubElements(oEnv, dataType, dataKey, tranid);
        }
		return holdTypeList;
	}
	/**
	 * Registers the lookup used by getHoldTypeList and getHoldTypeListForSubElement for this data
	 * type. Until a data type is registered, both of those methods return an empty collection for
	 * it.
	 */
	public static void registerHoldTypeListImpl(String dataType, HoldTypeListImpl impl) {
		holdTypeListImpl.put(dataType, impl);
	}

    /**
     * Maps a data type to the implementation registered for it. The map is a plain HashMap shared
     * by all callers, and a later registration for the same data type replaces the earlier one.
     */
    private static Map holdTypeListImpl = new HashMap();

    public static interface HoldTypeListImpl {
    	List getHoldTypeList(YFSContext oEnv, String dataType, String dataKey);
    	Map getHoldTypeListForSubElements(YFSContext oEnv, String dataType, String dataKey, String transactionId);
    }
}
