/*
 * Supplies the activity-tracking framework with per-event settings and adds context to event XML
 * before it is recorded. A package-private loader sets the master switch, the event-to-config map
 * and the batching numbers through chained setters that each return this. The switch and the map
 * together decide whether an event is tracked, and getConfigs returns the map's lists. With a
 * request, modifyEventData fills the User, Session, Application and Event children under Info;
 * without one, only the Event timestamp is added. The two worker-thread hooks add and remove one
 * log-registry entry as a pair.
 */
package com.pelmevel.yfc.ui.backend.activity;

import com.ibm.icu.text.SimpleDateFormat;
import com.obbenor.activity.ISCActivityConfig;
import com.obbenor.activity.ISCActivityTrackingProvider;
import com.obbenor.framework.utils.SCXmlUtils;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.ui.backend.YFCContextParams;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PLTActivityTrackingProvider implements ISCActivityTrackingProvider {

	/**
	 * Off by default, so no event is tracked until the switch is set, even when configsMap already
	 * has entries.
	 */
	private boolean activityTrackingEnabled = false;

	/**
	 * The presence of an event id as a key is what marks that event as tracked; setConfigs swaps
	 * in the caller's map itself, so later changes to that map show here.
	 */
	private HashMap<String, ArrayList<ISCActivityConfig>> configsMap = new HashMap<String, ArrayList<ISCActivityConfig>>();
	private int batchSize = 1;
	private int maxDelay = 0;
	private int warningTriggerCount = 0;

	public boolean isActivityTrackingEnabled() {
		return activityTrackingEnabled ;
	}

	PLTActivityTrackingProvider setActivityTrackingEnabled(boolean activityTrackingEnabled){
		this.activityTrackingEnabled = activityTrackingEnabled;
		return this;
	}

	public boolean isActivityTrackingEnabled(String eventId) {
		// Both tests must pass: an event listed in the map still reports false while the master
		// switch is off.
		return activityTrackingEnabled && configsMap.containsKey(eventId);
	}

	public boolean isActivityTrackingEnabled(String eventId, HttpServletRequest request) {
		// The request plays no part, so the answer matches the single-argument form.
		return isActivityTrackingEnabled(eventId);
	}

	public ArrayList<ISCActivityConfig> getConfigs(String eventId,
			Document eventData, HttpServletRequest request) {
		// Gives null for an event id not in the map; the list returned is the stored one, so
		// changes to it alter the map.
		return configsMap.get(eventId);
	}

	public ArrayList<ISCActivityConfig> getConfigs(String eventId,
			Document eventData) {
		return configsMap.get(eventId);
	}

	public void modifyEventData(String eventName, Document eventData,
			HttpServletRequest request) {
		// A null document is skipped without error and nothing is added.
		if (null == eventData) return;

		Element infoEl = SCXmlUtils.getChildElement(eventData.getDocumentElement(), "Info", true);

		// The request must not be null, because each helper below calls request.getSession or
		// reads context from it.
		addUserInfo(infoEl, request);
		addSessionInfo(infoEl, request);
		addApplicationInfo(infoEl, request);
		addTimerInfo(infoEl);
	}

	/* (non-Javadoc)
	 * @see com.obbenor.activity.ISCActivityTrackingProvider#modifyEventData(java.lang.String, org.w3c.dom.Document)
	 */
	public void modifyEventData(String eventName, Document eventData) {
		if (null == eventData) return;

		Element infoEl = SCXmlUtils.getChildElement(eventData.getDocumentElement(), "Info", true);
		addTimerInfo(infoEl);
	}

	PLTActivityTrackingProvider setConfigs(HashMap<String, ArrayList<ISCActivityConfig>> configsMap){
		this.configsMap = configsMap;
		return this;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public int getMaxDelay() {
		return maxDelay;
	}

	public int getWarningTriggerCount() {
		return warningTriggerCount;
	}

	PLTActivityTrackingProvider setBatchSize(int batchSize) {
		this.batchSize = batchSize;
		return this;
	}

	PLTActivityTrackingProvider setMaxDelay(int maxDelay) {
		this.maxDelay = maxDelay;
		return this;
	}

	PLTActivityTrackingProvider setWarningTriggerCount(int warningTriggerCount) {
		this.warningTriggerCount = warningTriggerCount;
		return this;
	}

	private void addTimerInfo(Element infoEl) {
		// The pattern gives second precision and a numeric zone offset such as -0500; a new
		// formatter per call means threads never share one, and SimpleDateFormat is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");

		String dateStr = format.format(new Date(System.currentTimeMillis()));

		Element eventEl = SCXmlUtils.getChildElement(infoEl, "Event", true);

		eventEl.setAttribute("creationTime", dateStr);
	}

	private void addUserInfo(Element infoEl, HttpServletRequest request)
	{
		Element userEl = SCXmlUtils.getChildElement(infoEl, "User", true);

		// Stays empty when there is no session, no CurrentUser attribute, or no Loginid on it, so
		// the User element always gets an id attribute.
		String loginId = "";

		// Passing false means tracking reads an existing session but never creates one.
		HttpSession session = request.getSession(false);
		if (session != null) {
			YFCElement currentUserInfo = (YFCElement)session.getAttribute("CurrentUser");
			if (currentUserInfo != null) {
				if (currentUserInfo.hasAttribute("Loginid")) {
					loginId = currentUserInfo.getAttribute("Loginid");
				}
			}
		}
		userEl.setAttribute("id", loginId);
	}

	private void addApplicationInfo(Element infoEl, HttpServletRequest request) {
		Element appEl = SCXmlUtils.getChildElement(infoEl, "Application", true);
		String applicationId = YFCContextParams.getInstance(request).getConsoleApplicationId();
		appEl.setAttribute("id", applicationId);
	}

	private void addSessionInfo(Element infoEl, HttpServletRequest request) {
		Element sessionEl = SCXmlUtils.getChildElement(infoEl, "Session", true);

		// The Session id attribute is empty when the request has no session.
		String sessionId = "";
		HttpSession session = request.getSession(false);
		if (session != null) {
			sessionId = session.getId();
		}

		sessionEl.setAttribute("id", sessionId );
	}

	/**
	 * Must be paired with cleanWorkerThreadLocal once the worker finishes, or the entry stays on
	 * that thread.
	 */
	@Override
	public void processWorkerThreadLocal() {
		//added a new thread local object attribute for Activity tracking all
		YFCLogRegistry.add("ActivityTracking", "ActivityTrackingAll");
	}

	@Override
	public void cleanWorkerThreadLocal() {
		// cleaned the thread local attribute
		YFCLogRegistry.remove("ActivityTracking", "ActivityTrackingAll");
	}
}
