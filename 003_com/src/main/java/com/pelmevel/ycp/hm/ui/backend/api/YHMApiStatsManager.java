/*
 * Builds health-monitor statistics for APIs, services and BPs, grouped by configured group, and
 * returns them as XML. Each of the three static entry points builds a manager at level 0 (summary
 * of all groups), 1 (one group's details) or 2 (one component), and the constructor runs init.
 * init fills the shared group map and the three name-keyed component maps from group, threshold
 * and statistics rows. It then adds every other known API, service flow and BP to the UNGROUPED
 * group. getXML reads those maps afterwards, so the instance is only meaningful once construction
 * has finished.
 */
package com.pelmevel.ycp.hm.ui.backend.api;

import com.pelmevel.interop.services.api.DefaultApiRepository;
import com.pelmevel.shared.dbclasses.YFS_FlowDBHome;
import com.pelmevel.shared.dbclasses.YFS_HMGroupsDBHome;
import com.pelmevel.shared.dbclasses.YFS_HMThresholdsDBHome;
import com.pelmevel.shared.dbclasses.YFS_Statistics_DetailDBHome;
import com.pelmevel.shared.dbi.YFS_Flow;
import com.pelmevel.shared.dbi.YFS_HMGroups;
import com.pelmevel.shared.dbi.YFS_HMThresholds;
import com.pelmevel.shared.dbi.YFS_Statistics_Detail;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.hm.util.YHMUtils;
import com.pelmevel.ycp.sys.admin.BPTraceHelper;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.PLTQueryBuilderHelper;
import com.pelmevel.yfc.dblayer.YFCEntity;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class YHMApiStatsManager {

	/**
	 * Read only at level 2, together with _isBp, to choose which map and which SERVICE_TYPE the
	 * single component belongs to; service wins when both are set.
	 */
	private boolean _isService;

	private boolean _isBp;

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMApiStatsManager.class);

	/**
	 * Group name to YHMStatGroup; always holds an UNGROUPED entry once init has run.
	 */
	private Map _grpMap = new HashMap();

	/**
	 * Name to YHMStatApi for plain APIs. A component that belongs to several groups is still one
	 * shared object here, added to each group.
	 */
	private Map _apiMap = new HashMap();

	private Map _serviceMap = new HashMap();

	private Map _bpMap = new HashMap();

	/**
	 * 0 = summary of all groups, 1 = details of _groupName, 2 = the single component _apiName;
	 * only the constructors set it.
	 */
	private int _level = 0;

	private String _groupName = null;

	private String _apiName = null;

	/**
	 * True selects the short poll-interval window and false a four-hour window. Only the level 2
	 * constructor sets it, so group details at level 1 always use the four-hour window for the
	 * group's own rows.
	 */
	private boolean _curStatus = false;

	private YFCElement _inputElm = null;

	/**
	 * Start of the current poll window, computed once in init and given to every component made by
	 * createApi.
	 */
	private YTimestamp _startTime = null;

	private YFSContext _ctx;

	/**
	 * GroupDetails decides the level. When it is true, an ApiGroup child must exist, because its
	 * Name is read without a check.
	 */
	protected YHMApiStatsManager(YFSContext oCtx, YFCElement inElm) {
		if (!inElm.getBooleanAttribute("GroupDetails", false)) {
			_level = 0;
		} else {
			_level = 1;
			_groupName = inElm.getChildElement("ApiGroup").getAttribute("Name");
		}
		_inputElm = inElm;
		_ctx = oCtx;
		init(oCtx);
	}

	/**
	 * Used for a single component, so no input element is kept and processinputElement does
	 * nothing.
	 */
	protected YHMApiStatsManager(YFSContext oCtx, String apiName, boolean isService,
			boolean isBp, boolean curStatus) {
		if (YFCCommon.isVoid(apiName)) {
			throw new YFCException("Api Component Name is not passed... Error");
		}
		_level = 2;
		_apiName = apiName;
		_curStatus = curStatus;
		_isService = isService;
		_isBp = isBp;
		_ctx = oCtx;
		init(oCtx);
	}

	/**
	 * The order matters. Groups and thresholds must fill the maps before the input tree is
	 * applied, because processNode looks groups up by name. Statistics come next, so that rows for
	 * unknown names land in UNGROUPED. loadRestOfApis runs last and only adds names that are still
	 * missing.
	 */
	private void init(YFSContext oCtx) {
		_startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		// Poll interval is in milliseconds turned into negative minutes, e.g. 600000 ms gives
		// (int) -600000 / 60000 = -10, so the window starts ten minutes before the database time.
		YFCDateUtils.addMinutes(_startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));
		loadGroups(oCtx);
		loadThresholds(oCtx);
		createUnGroupedGroup(oCtx);
		processinputElement();
		loadStatistics(oCtx);
		updateApisWithCurrentIntervalTime(oCtx);
		loadRestOfApis(oCtx);
		return;
	}

	private void createUnGroupedGroup(YFSContext oCtx) {
		if (!_grpMap.containsKey("UNGROUPED")) {
			YHMStatGroup oGrp = new YHMStatGroup("UNGROUPED");
			_grpMap.put("UNGROUPED", oGrp);
		}

	}

	/**
	 * Recomputes the window start from a fresh database time and resets it on every API and
	 * service component; BP components keep the time set by createApi.
	 */
	private void updateApisWithCurrentIntervalTime(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));
		Iterator apiIter = _apiMap.keySet().iterator();
		while (apiIter.hasNext()) {
			String key = (String) apiIter.next();
			YHMStatApi oApi = (YHMStatApi) _apiMap.get(key);
			oApi.setCurrentTimeInterval(startTime);
		}
		Iterator serviceIter = _serviceMap.keySet().iterator();
		while (serviceIter.hasNext()) {
			String key = (String) serviceIter.next();
			YHMStatApi oApi = (YHMStatApi) _serviceMap.get(key);
			oApi.setCurrentTimeInterval(startTime);
		}
	}

	private void processinputElement() {
		if (_inputElm == null) {
			return;
		}
		processNode(_inputElm);
	}

	private boolean _summaryonly = false;

	/**
	 * Walks the input tree depth first and binds each group and component to its own input element
	 * so its XML output can be built from it.
	 */
	private void processNode(YFCElement aElm) {
		if (aElm == null) {
			return;
		}
		String nodeName = aElm.getNodeName();

		if ("ApiGroups".equals(nodeName)) {
			_summaryonly = true;
		} else if ("ApiGroup".equals(nodeName)) {
			String name = aElm.getAttribute("Name");
			YHMStatGroup grp = (YHMStatGroup) _grpMap.get(name);
			grp.setElement(aElm);
		} else if ("Api".equals(nodeName)) {
			String name = aElm.getAttribute("Name");
			boolean isService = aElm.getBooleanAttribute("IsService", false);
			boolean isBp = aElm.getBooleanAttribute("IsBP", false);
			YHMStatApi oApi = null;
			// Service takes precedence over BP when both flags are true, matching the checks in
			// getXML.
			if (isService) {
				oApi = (YHMStatApi) _serviceMap.get(name);
			} else if (isBp) {
				oApi = (YHMStatApi) _bpMap.get(name);
			} else {
				oApi = (YHMStatApi) _apiMap.get(name);
			}
			// A component named in the input but not found in any map is created and attached to
			// the group named by its parent element.
			if (oApi == null) {
				String groupName = aElm.getParentElement().getAttribute("Name");
				YHMStatGroup grp = (YHMStatGroup) _grpMap.get(groupName);
				oApi = createApi(name);
				oApi.setIsService(isService);
				oApi.setIsBp(isBp);
				if (isService) {
					grp.addService(oApi);
					_serviceMap.put(name, oApi);
				} else if (isBp) {
					grp.addBp(oApi);
					_bpMap.put(name, oApi);
				} else {
					grp.addApi(oApi);
					_apiMap.put(name, oApi);
				}
			}
			oApi.setElement(aElm);

		}
		Iterator childIter = aElm.getChildren();
		while (childIter.hasNext()) {
			YFCElement chElm = (YFCElement) childIter.next();
			processNode(chElm);
		}
	}

	/**
	 * Adds every name known to the platform that is not yet tracked to UNGROUPED. The three
	 * sources are the API repository, the flows with FLOW_TYPE "00" (services), and the BP list.
	 * Names already present, grouped or not, are left as they are.
	 */
	private void loadRestOfApis(YFSContext oCtx) {
		try {
			cat.beginTimer("loadRestOfApis");
			Map oMap = DefaultApiRepository.getApiMap();
			Iterator apiIter = oMap.keySet().iterator();
			while (apiIter.hasNext()) {
				String apiName = (String) apiIter.next();
				if (!_apiMap.containsKey(apiName)) {
					YHMStatApi oApi = createApi(apiName);
					oApi.setIsService(false);
					addToUnGrouped(oApi, "API");
					_apiMap.put(apiName, oApi);
				}
			}
	
			cat.debug("Finding ungrouped services...");
			PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
			pltQueryBuilder.appendString("FLOW_TYPE", "=", "00");
			List oList = YFS_FlowDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder, Integer.MAX_VALUE);
			Iterator flowIter = oList.iterator();
			while (flowIter.hasNext()) {
				YFS_Flow flow = (YFS_Flow) flowIter.next();
				String flowName = flow.getFlowName();
				if (!_serviceMap.containsKey(flowName)) {
					YHMStatApi oApi = createApi(flowName);
					oApi.setIsService(true);
					addToUnGrouped(oApi, "SERVICE");
					_serviceMap.put(flowName, oApi);
				}
			}
			cat.debug("Finding ungrouped BPs...");
			String bpList[] = BPTraceHelper.getBPList();
			for (int bpIndex = 0; bpIndex < bpList.length; bpIndex++) {
				if (!_bpMap.containsKey(bpList[bpIndex])) {
					YHMStatApi oApi = createApi(bpList[bpIndex]);
					oApi.setIsBp(true);
					addToUnGrouped(oApi, "BP");
					_bpMap.put(bpList[bpIndex], oApi);
				}
			}
		} finally {
			cat.endTimer("loadRestOfApis");
		}
	}

	/**
	 * Level 0 query: all API, service and BP ("InvokeService_AE") rows whose end time falls within
	 * the last poll interval, regardless of group.
	 */
	private List getSummaryStatistics(YFSContext oCtx) {
		cat.debug("Loading summary stats.......");
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		cat.debug("Start time is " + startTime);
		YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));
		cat.debug("Modified Start time is " + startTime);
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.append("(");
		pltQueryBuilder.appendString("SERVICE_TYPE", "=", "API");
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("SERVICE_TYPE", "=", "SERVICE");
		pltQueryBuilder.appendOR();
		pltQueryBuilder.appendString("SERVICE_TYPE", "=", "InvokeService_AE");
		pltQueryBuilder.append(")");
		pltQueryBuilder.appendOrderBy(
				" ORDER BY SERVICE_TYPE, END_TIME_STAMP, SERVICE_NAME DESC");
		List oList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder,
				Integer.MAX_VALUE);
		return oList;
	}

	/**
	 * Level 2 query for one component by name and type, over either the poll window or the last
	 * four hours depending on _curStatus.
	 */
	private List getApiStatistics(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		if (_curStatus) {
			YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));
		} else {
			YFCDateUtils.addHours(startTime, -4);
		}
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		if (_isService) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("SERVICE_TYPE", "=", "SERVICE");
		} else if (_isBp) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("SERVICE_TYPE", "=", "InvokeService_AE");
		}
		else {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("SERVICE_TYPE", "=", "API");
		}

		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendString("SERVICE_NAME", "=", _apiName);
		pltQueryBuilder.appendOrderBy(
				" ORDER BY SERVICE_TYPE, END_TIME_STAMP, SERVICE_NAME DESC");
		List oList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder,
				Integer.MAX_VALUE);
		return oList;
	}

	/**
	 * Concatenates the selected group's own rows (see getCurrentGroupList) with the rows of every
	 * other component over the poll window, so both the group and the rest of the maps get current
	 * figures.
	 */
	private List getApiGroupStatistics(YFSContext oCtx) {
		{
			List oList = getCurrentGroupList(oCtx);
			List remainList = getOtherGroupList(oCtx);
			oList.addAll(remainList);
			return oList;
		}
	}

	/**
	 * Always uses the poll-interval window, whatever _curStatus is.
	 */
	private List getOtherGroupList(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));

		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendQueryBuilder(getOtherGroupWhereClause(oCtx));
		cat.sqldebug(pltQueryBuilder.getReadableWhereClause());
		List oList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder,
				Integer.MAX_VALUE);
		return oList;
	}

	/**
	 * Mirror of getGroupWhereClause. For UNGROUPED it selects names that are IN any configured
	 * group. For a named group it selects names NOT IN that group. Together the two clauses cover
	 * every name of the three types exactly once.
	 */
	private PLTQueryBuilder getOtherGroupWhereClause(YFSContext oCtx) {
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		if ("UNGROUPED".equals(_groupName)) {
			pltQueryBuilder.appendStringForIN("SERVICE_TYPE",
					new String[] { "API", "SERVICE", "InvokeService_AE" });
			pltQueryBuilder.appendAND();
			// An empty group name removes the group filter, so this yields the names from every
			// configured group.
			pltQueryBuilder.appendStringForIN("SERVICE_NAME",
					getComponentNameFromHMGroups(oCtx, ""));
		} else {
			pltQueryBuilder.appendStringForIN("SERVICE_TYPE",
					new String[] { "API", "SERVICE", "InvokeService_AE" });
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendStringForNotIN("SERVICE_NAME",
					getComponentNameFromHMGroups(oCtx, _groupName));
		}
		return pltQueryBuilder;
	}

	/**
	 * Uses a four-hour window unless _curStatus is set; at level 1 it never is, since only the
	 * level 2 constructor sets it.
	 */
	private List getCurrentGroupList(YFSContext oCtx) {
		YTimestamp startTime = YTimestamp.newTimestamp(oCtx.getDBDate().getTime());
		if (_curStatus) {
			YFCDateUtils.addMinutes(startTime, (int) -YHMUtils.getStatPollInterval() / (60 * 1000));
		} else {
			YFCDateUtils.addHours(startTime, -4);
		}
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendYTimestamp("END_TIME_STAMP", ">=", startTime);
		pltQueryBuilder.appendAND();
		pltQueryBuilder.appendQueryBuilder(getGroupWhereClause(oCtx));
		cat.sqldebug(pltQueryBuilder.getReadableWhereClause());
		List oList = YFS_Statistics_DetailDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder,
				Integer.MAX_VALUE);
		return oList;

	}

	/**
	 * For UNGROUPED the members are names found in no configured group. For any other group they
	 * are the names configured for that group.
	 */
	private PLTQueryBuilder getGroupWhereClause(YFSContext oCtx) {
		PLTQueryBuilder pltQueryBuilder = null;
		pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilderWithoutWhere();
		if ("UNGROUPED".equals(_groupName)) {
			pltQueryBuilder.appendStringForIN("SERVICE_TYPE",
					new String[] { "API", "SERVICE", "InvokeService_AE" });
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendStringForNotIN("SERVICE_NAME",
					getComponentNameFromHMGroups(oCtx, ""));
		} else {
			pltQueryBuilder.appendStringForIN("SERVICE_TYPE",
					new String[] { "API", "SERVICE", "InvokeService_AE" });
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendStringForIN("SERVICE_NAME",
					getComponentNameFromHMGroups(oCtx, _groupName));
		}
		return pltQueryBuilder;

	}

	/**
	 * Runs the query chosen by _level and hands each row to updateStatMaps, which merges it into
	 * the matching component.
	 */
	private void loadStatistics(YFSContext oCtx) {
		try {
			cat.beginTimer("loadStatistics");
			cat.debug("Collection time = " + YHMUtils.getStatPollInterval() / (long) 60000);
			List oList = null;
			if (_level == 0) {
				oList = getSummaryStatistics(oCtx);
			} else if (_level == 1) {
				oList = getApiGroupStatistics(oCtx);
			} else if (_level == 2) {
				oList = getApiStatistics(oCtx);
			}
			cat.debug("Stats list size " + oList.size());
			for (int index = 0; index < oList.size(); index++) {
				YFS_Statistics_Detail oStat = (YFS_Statistics_Detail) oList.get(index);
				updateStatMaps(oStat);
			}
			cat.debug("statistics loaded");
		} finally {
			cat.endTimer("loadStatistics");
		}
	}

	/**
	 * Every query here only returns the types API, SERVICE or InvokeService_AE, so one branch
	 * always sets oApi before addStats. A name not seen before becomes a new component in
	 * UNGROUPED.
	 */
	private void updateStatMaps(YFS_Statistics_Detail oStat) {
		String type = oStat.getService_Type();
		String name = oStat.getService_Name();
		YHMStatApi oApi = null;
		if ("API".equals(type)) {
			oApi = (YHMStatApi) _apiMap.get(name);
			if (oApi == null) {
				oApi = getUnAssignedApi(oStat);
				oApi.setIsService(false);
				_apiMap.put(name, oApi);
			}
		} else if ("SERVICE".equals(type)) {
			oApi = (YHMStatApi) _serviceMap.get(name);
			if (oApi == null) {
				oApi = getUnAssignedApi(oStat);
				oApi.setIsService(true);
				_serviceMap.put(name, oApi);
			}
		} else if ("InvokeService_AE".equals(type)) {
			oApi = (YHMStatApi) _bpMap.get(name);
			if (oApi == null) {
				oApi = getUnAssignedApi(oStat);
				oApi.setIsBp(true);
				_bpMap.put(name, oApi);
			}
		}
		oApi.addStats(oStat);
		return;
	}

	/**
	 * Reads every threshold row; types other than API, SERVICE or BP are ignored.
	 */
	private void loadThresholds(YFSContext oCtx) {
		try {
			cat.beginTimer("loadThresholds");
			List oList = YFS_HMThresholdsDBHome.getInstance().listWithWhere(oCtx, "",
					Integer.MAX_VALUE);
			for (int index = 0; index < oList.size(); index++) {
				YFS_HMThresholds oTh = (YFS_HMThresholds) oList.get(index);

				if ("API".equals(oTh.getType())) {
					updateApi(oTh, false, false);
				} else if ("SERVICE".equals(oTh.getType())) {
					updateApi(oTh, true, false);
				} else if ("BP".equals(oTh.getType())) {
					updateApi(oTh, false, true);
				}

			}
		} finally {
			cat.endTimer("loadThresholds");
		}
	}

	/**
	 * A threshold for a name not already in a group creates the component and puts it in UNGROUPED
	 * under the threshold's type.
	 */
	private void updateApi(YFS_HMThresholds oTh, boolean isService, boolean isBp) {
		YHMStatApi oApi = null;
		if (isService) {
			if (_serviceMap.containsKey(oTh.getComponentName())) {
				oApi = (YHMStatApi) _serviceMap.get(oTh.getComponentName());
			} else {
				oApi = getUnAssignedApi(oTh);
				_serviceMap.put(oTh.getComponentName(), oApi);
			}
			oApi.setThreshold(oTh.getThreshold());
		} else if (isBp) {
			if (_bpMap.containsKey(oTh.getComponentName())) {
				oApi = (YHMStatApi) _bpMap.get(oTh.getComponentName());
			} else {
				oApi = getUnAssignedApi(oTh);
				_bpMap.put(oTh.getComponentName(), oApi);
			}
			oApi.setThreshold(oTh.getThreshold());
		} else {
			if (_apiMap.containsKey(oTh.getComponentName())) {
				oApi = (YHMStatApi) _apiMap.get(oTh.getComponentName());
			} else {
				oApi = getUnAssignedApi(oTh);
				_apiMap.put(oTh.getComponentName(), oApi);
			}
			oApi.setThreshold(oTh.getThreshold());
		}
	}

	/**
	 * Depends on _startTime, which init sets before any component can be created.
	 */
	private YHMStatApi createApi(String name) {
		YHMStatApi oApi = new YHMStatApi(_ctx, name);
		oApi.setCurrentTimeInterval(_startTime);
		return oApi;
	}

	/**
	 * Accepts both the BP and InvokeService_AE spellings. For any other type the component is not
	 * added to any group, though callers still keep it in a map.
	 */
	private void addToUnGrouped(YHMStatApi oApi, String type) {
		YHMStatGroup oGrp = (YHMStatGroup) _grpMap.get("UNGROUPED");
		if (oGrp == null) {
			oGrp = new YHMStatGroup("UNGROUPED");
			_grpMap.put("UNGROUPED", oGrp);
		}
		if ("API".equals(type)) {
			oGrp.addApi(oApi);
		} else if ("SERVICE".equals(type)) {
			oGrp.addService(oApi);
		} else if ("BP".equals(type) || "InvokeService_AE".equals(type)) {
			oGrp.addBp(oApi);
		}
	}

	/**
	 * Returns null for any entity that is neither a threshold row nor a statistics row.
	 */
	private YHMStatApi getUnAssignedApi(YFCEntity oObj) {
		YHMStatApi oApi = null;
		if (oObj instanceof YFS_HMThresholds) {
			YFS_HMThresholds o = (YFS_HMThresholds) oObj;
			oApi = createApi(o.getComponentName());
			addToUnGrouped(oApi, o.getType());
		} else if (oObj instanceof YFS_Statistics_Detail) {
			YFS_Statistics_Detail o = (YFS_Statistics_Detail) oObj;
			oApi = createApi(o.getService_Name());
			addToUnGrouped(oApi, o.getService_Type());
		}
		return oApi;
	}

	/**
	 * Group rows are one row per group and component. A group is created the first time its name
	 * appears and later rows add more components to it.
	 */
	private void loadGroups(YFSContext oCtx) {
		try {
			cat.beginTimer("loadGroups");
			List oList = YFS_HMGroupsDBHome.getInstance().listWithWhere(oCtx, "", Integer.MAX_VALUE);
			cat.debug("Group List size " + oList.size());
			for (int index = 0; index < oList.size(); index++) {
				YFS_HMGroups oGroup = (YFS_HMGroups) oList.get(index);
				if ("API".equals(oGroup.getType()) || "SERVICE".equals(oGroup.getType())
						|| "BP".equals(oGroup.getType())) {
					YHMStatGroup aGroup = null;
					if (_grpMap.containsKey(oGroup.getGroupName())) {
						aGroup = (YHMStatGroup) _grpMap.get(oGroup.getGroupName());
					} else {
						aGroup = new YHMStatGroup(oGroup.getGroupName());
						_grpMap.put(oGroup.getGroupName(), aGroup);
					}
					addToGroup(aGroup, oGroup);
				}
			}
		} finally {
			cat.endTimer("loadGroups");
		}
	}

	/**
	 * Reuses an existing component of the same name and type, so a component listed in several
	 * groups is one object shared by all of them.
	 */
	private void addApiToGroup(YHMStatGroup aGroup, YFS_HMGroups oObj, boolean isService, boolean isBp) {
		YHMStatApi oApi = null;
		if (isService) {
			if (_serviceMap.containsKey(oObj.getComponentName())) {
				oApi = (YHMStatApi) _serviceMap.get(oObj.getComponentName());
			} else {
				oApi = createApi(oObj.getComponentName());
				_serviceMap.put(oObj.getComponentName(), oApi);
			}
			aGroup.addService(oApi);
		}else if (isBp) {
			if (_bpMap.containsKey(oObj.getComponentName())) {
				oApi = (YHMStatApi) _bpMap.get(oObj.getComponentName());
			} else {
				oApi = createApi(oObj.getComponentName());
				_bpMap.put(oObj.getComponentName(), oApi);
			}
			aGroup.addBp(oApi);
		} else {
			if (_apiMap.containsKey(oObj.getComponentName())) {
				oApi = (YHMStatApi) _apiMap.get(oObj.getComponentName());
			} else {
				oApi = createApi(oObj.getComponentName());
				_apiMap.put(oObj.getComponentName(), oApi);
			}
			aGroup.addApi(oApi);
		}
	}

	private void addToGroup(YHMStatGroup aGroup, YFS_HMGroups oObj) {
		if ("API".equals(oObj.getType())) {
			addApiToGroup(aGroup, oObj, false, false);
		} else if ("SERVICE".equals(oObj.getType())) {
			addApiToGroup(aGroup, oObj, true, false);
		} else if ("BP".equals(oObj.getType())) {
			addApiToGroup(aGroup, oObj, false, true);
		}
	}

	/**
	 * Levels 0 and 1 produce the same ApiGroups summary shape; at level 1 the selected group's
	 * longer window shows only in its data. Level 2 returns the single component's XML and throws
	 * if no source knew that name and type.
	 */
	public YFCElement getXML(YFCDocument outDoc) {
		try {
			cat.beginTimer("getXML");
			YFCElement root = null;
			if (_level == 0) {
				root = outDoc.createElement("ApiGroups");
				createSummaryXML(root);

			} else if (_level == 1) {
				root = outDoc.createElement("ApiGroups");
				createSummaryXML(root);
			} else if (_level == 2) {
				YHMStatApi oApi = null;
				if (_isService) {
					oApi = (YHMStatApi) _serviceMap.get(_apiName);
				} else if (_isBp) {
					oApi = (YHMStatApi) _bpMap.get(_apiName);
				} else {
					oApi = (YHMStatApi) _apiMap.get(_apiName);
				}
				if (oApi == null) {
					throw new YFCException("Unexpected api Name passed" + _apiName + "]");
				}
				root = oApi.getXML(outDoc);
			} else {
				throw new YFCException("Invalid level passed....");
			}
			if (root != null)
				cat.verbose(root.getString());
			return root;
		} finally {
			cat.endTimer("getXML");
		}
	}

	/**
	 * Iteration follows HashMap order, so group order in the output is not fixed. Groups whose
	 * NumberInGroup is "0" are left out, and at level 0 each group is told to report its current
	 * status.
	 */
	private void createSummaryXML(YFCElement root) {
		Iterator groupIter = _grpMap.keySet().iterator();
		while (groupIter.hasNext()) {
			String groupName = (String) groupIter.next();
			YHMStatGroup oGrp = (YHMStatGroup) _grpMap.get(groupName);
			if (_level == 0) {
				oGrp.setCurrStatus(true);
			}
			YFCElement grpElm = oGrp.getXML(root.getOwnerDocument());
			if (!"0".equals(grpElm.getAttribute("NumberInGroup"))) {
				root.appendChild(grpElm);
			}

		}

	}

	/**
	 * Requires an ApiGroup child with a Name. GroupDetails is forced to true on the parent before
	 * construction so the constructor picks level 1 and reads that group.
	 */
	public static YFCElement getApiGroupDetails(YFSContext oCtx, YFCElement parent, YFCDocument outDoc) {
		try {
			cat.beginTimer("getApiGroupDetails");
			YFCElement root = parent.getChildElement("ApiGroup");
			String name = root.getAttribute("Name");
			if (YFCCommon.isVoid(name)) {
				throw new YFCException("Api Group Name is not passed...");
			}
			boolean curStats = root.getBooleanAttribute("GetCurrentStatus", true);
			parent.setAttribute("GroupDetails", true);
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Input XML to Api Summary is " + parent.getString());
			YHMApiStatsManager oMgr = new YHMApiStatsManager(oCtx, parent);
			YFCElement oElm = oMgr.getXML(outDoc);
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Output XML From Api Summary is " + oElm.getString());
			return oElm;
		} finally {
			cat.endTimer("getApiGroupDetails");
		}
	}

	/**
	 * The level comes from the root's own GroupDetails attribute, which defaults to false and so
	 * gives the level 0 summary.
	 */
	public static YFCElement getApiGroupSummary(YFSContext oCtx, YFCElement root, YFCDocument outDoc) {
		try {
			cat.beginTimer("getApiGroupSummary");
			String groupName = null;
			boolean curStats = false;
			if (root == null) {
				throw new YFCException("Invalid XML");
			}
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Input XML to Api Group Summary is " + root.getString());
			YHMApiStatsManager oMgr = new YHMApiStatsManager(oCtx, root);
			YFCElement oElm = oMgr.getXML(outDoc);
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Output XML From Api Summary is " + oElm.getString());
			return oElm;
		} finally {
			cat.endTimer("getApiGroupSummary");
		}
	}

	/**
	 * GetCurrentStatus defaults to true, so without it only the last poll interval is read, not
	 * four hours.
	 */
	public static YFCElement getApiStatistics(YFSContext oCtx, YFCElement root, YFCDocument outDoc) {
		try {
			cat.beginTimer("getApiStatistics");
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Input XML to Api Details is " + root.getString());
			String name = root.getAttribute("Name");
			if (YFCCommon.isVoid(name)) {
				throw new YFCException("Api Name is not passed...");
			}
			boolean curStats = root.getBooleanAttribute("GetCurrentStatus", true);
			boolean isService = root.getBooleanAttribute("IsService", false);
			boolean isBp = root.getBooleanAttribute("IsBP", false);
			YHMApiStatsManager oMgr = new YHMApiStatsManager(oCtx, name, isService, isBp, curStats);
			YFCElement oElm = oMgr.getXML(outDoc);
			if (YFCLogUtil.isVerboseEnabled())
				cat.verbose("Output XML From Api Summary is " + oElm.getString());
			return oElm;

		} finally {
			cat.endTimer("getApiStatistics");
		}

	}

	/**
	 * Returns the component names of every API, SERVICE or BP group row. When groupName is given,
	 * only that group's rows are kept. Names that appear in several groups are repeated in the
	 * result.
	 */
	private String[] getComponentNameFromHMGroups(YFSContext oCtx, String groupName) {
		// Only a type hint for toArray, which returns an array sized to the list.
		String serviceNameArray[] = new String[] {};
		List<String> serviceNameList = new ArrayList<String>();
		PLTQueryBuilder pltQueryBuilder = PLTQueryBuilderHelper.createPLTQueryBuilder();
		pltQueryBuilder.appendStringForIN("TYPE", new String[] { "API", "SERVICE", "BP" });
		// A void group name drops the GROUP_NAME filter, which the UNGROUPED clauses use to get
		// names from every group.
		if (!YFCObject.isVoid(groupName)) {
			pltQueryBuilder.appendAND();
			pltQueryBuilder.appendString("GROUP_NAME", "=", groupName);
		}
		List oList = YFS_HMGroupsDBHome.getInstance().listWithWhere(oCtx, pltQueryBuilder, Integer.MAX_VALUE);

		Iterator iter = oList.iterator();
		while (iter.hasNext()) {
			YFS_HMGroups obj = (YFS_HMGroups) iter.next();
			String componentName = obj.getComponentName();
			serviceNameList.add(componentName);
		}
		return serviceNameList.toArray(serviceNameArray);
	}
}
