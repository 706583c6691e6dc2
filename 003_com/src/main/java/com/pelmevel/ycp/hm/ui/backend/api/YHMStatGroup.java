package com.pelmevel.ycp.hm.ui.backend.api;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One API group of the health monitor (YHMApiStatsManager): the APIs, services and business
 * processes filed under a group name, summed up the way YHMHost sums up an app server group.
 */
public class YHMStatGroup {

	private String _name;

	/**
	 * Kinds stay in separate lists; getXML joins them as APIs, then services, then business
	 * processes.
	 */
	private List _apis = new ArrayList();

	private List _services = new ArrayList();

	private List _bps = new ArrayList();

	private YFCElement _inputElm;

	private boolean _curStatus;

	public YHMStatGroup(String name) {
		_name = name;
	}

	public void addApi(YHMStatApi oApi) {
		addTo(_apis, oApi);
	}

	public void addService(YHMStatApi oApi) {
		addTo(_services, oApi);
	}

	public void addBp(YHMStatApi oApi) {
		addTo(_bps, oApi);
	}

	// YHMStatApi is equal by name, so a component filed twice is kept once.
	private void addTo(List l, YHMStatApi oApi) {
		// Duplicates are checked within one list only: a component added both as an API and as a
		// service counts twice in NumberInGroup.
		if (!l.contains(oApi)) {
			l.add(oApi);
		}
	}

	public void setElement(YFCElement aElm) {
		_inputElm = aElm;
	}

	public void setCurrStatus(boolean curStatus) {
		_curStatus = curStatus;
	}

	/**
	 * Record Out:
	 * <ApiGroup Name="" NumberInGroup="" ActiveInGroup="" AverageResponseTime="" Status="Good|Warn|Bad">
	 * 		<Api .../>   (only for a group named in the request)
	 * </ApiGroup>
	 */
	public YFCElement getXML(YFCDocument document) {
		List all = getComponents();
		YFCElement aElm = document.createElement("ApiGroup");
		aElm.setAttribute("Name", _name);
		aElm.setAttribute("NumberInGroup", all.size());
		aElm.setAttribute("ActiveInGroup", getActiveInGroup(all));
		// The cast drops the fraction: a worst average of 12.9 is written as 12.
		aElm.setAttribute("AverageResponseTime", (long) getWorstAverageResponse(all));
		aElm.setAttribute("Status", getStatus(all));
		// Children are listed only after setElement gave a request element; otherwise only the
		// summary attributes are written.
		if (_inputElm != null) {
			for (int i = 0; i < all.size(); i++) {
				YHMStatApi oApi = (YHMStatApi) all.get(i);
				// Every component gets the group's current-status flag before it writes its own
				// XML.
				oApi.setCurrentStatus(_curStatus);
				aElm.appendChild(oApi.getXML(document));
			}
		}
		return aElm;
	}

	private List getComponents() {
		List all = new ArrayList(_apis);
		all.addAll(_services);
		all.addAll(_bps);
		return all;
	}

	private int getActiveInGroup(List all) {
		int count = 0;
		for (int i = 0; i < all.size(); i++) {
			if (((YHMStatApi) all.get(i)).wasActive()) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Bad wins at once; otherwise any Warn makes the group Warn.
	 */
	private String getStatus(List all) {
		// An empty group is Good.
		String status = "Good";
		for (int i = 0; i < all.size(); i++) {
			String s = ((YHMStatApi) all.get(i)).getStatus();
			if ("Bad".equals(s)) {
				return "Bad";
			}
			if ("Warn".equals(s)) {
				status = "Warn";
			}
		}
		return status;
	}

	/**
	 * The slowest average that raised a component's status, as the group's response time.
	 */
	private double getWorstAverageResponse(List all) {
		// Starting at zero, an empty group, or one whose components all report zero or less, shows
		// 0.
		double worst = 0;
		for (int i = 0; i < all.size(); i++) {
			double d = ((YHMStatApi) all.get(i)).getWorstAverageResponse();
			if (d > worst) {
				worst = d;
			}
		}
		return worst;
	}
}
