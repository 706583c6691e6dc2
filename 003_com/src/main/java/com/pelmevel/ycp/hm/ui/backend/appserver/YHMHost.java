/*
 * Represents one host, shown as an app server group, together with the servers the manager adds to
 * it. It renders an AppServerGroup element with rolled-up figures: server count, active count,
 * highest active response time, highest cache use, worst status and an alive flag. Server children
 * are emitted only when a request element was attached, and each child first gets the host's
 * current-status flag.
 */
package com.pelmevel.ycp.hm.ui.backend.appserver;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCDoubleUtils;

import java.util.ArrayList;
import java.util.List;

public class YHMHost {

	/**
	 * Only checked for null in getXML; its content is not read here.
	 */
	private YFCElement _inputElm;
	private String _name;
	private List _appServerList = new ArrayList();
	private boolean _curStatus;
	
	public YHMHost(String name) {
		_name = name;
		
	}

	public String getName() {
		return _name;
	}

	/**
	 * No duplicate check; the manager adds each server once, when it creates it.
	 */
	public void addAppServer(YHMAppServer oServer) {
		if (_appServerList == null) {
			_appServerList = new ArrayList();
		}
		_appServerList.add(oServer);
	}

	public void setElement(YFCElement aElm) {
		_inputElm = aElm;		
	}

	public void setCurStatus(boolean b) {
		_curStatus = b;
	}

	public YFCElement getXML(YFCDocument document) {
		YFCElement aElm = document.createElement("AppServerGroup");
		aElm.setAttribute("Name", _name);
		
		// As of today we consider the host name and group name the same...
		aElm.setAttribute("HostName", _name);
		aElm.setAttribute("NumberInGroup", getNumberInGroup());
		aElm.setAttribute("AverageResponseTime", (long) getAverageResponseTime());
		aElm.setAttribute("ActiveInGroup", getActiveInGroup());
		aElm.setAttribute("PercentCacheUsed", (long) getPercentCacheUsed());
		aElm.setAttribute("Status", getStatus());
		aElm.setAttribute("IsAlive", isAliveGroup());
		// Without an attached request element only the summary attributes are rendered.
		if (_inputElm != null) {
			for (int i = 0; i < _appServerList.size(); i++) {
				YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
				oSrvr.setCurrentStatus(_curStatus);
				YFCElement srvrElm = oSrvr.getXML(document);
				aElm.appendChild(srvrElm);
			}
		}
		return aElm;
	}

	/**
	 * If all app servers are alive and kicking return Y or else return N (if all are dead)
	 * or S (for some are dead)
	 * @return Y, S or N
	 */
	private String isAliveGroup() {
		String retVal = "Y";
		boolean aServerAlive = false;
		// Example: one live server and one dead server give S; two dead servers give N; an empty
		// list stays Y.
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			if (oSrvr.isAlive()) {
				aServerAlive = true;
			} else {
				retVal = "S";
			}
		}
		if (!"Y".equals(retVal)) {
			// If there are one or more servers that are not alive - verify that
			// all of them are not alive...
			if (!aServerAlive) {
				retVal = "N";
			}
		}
		return retVal;
	}

	/**
	 * The first Bad returns at once; otherwise any Warn wins over Good, and an empty list gives
	 * Good.
	 */
	private String getStatus() {
		String status = "Good";
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			if ("Bad".equals(oSrvr.getStatus())) {
				return "Bad";
			}
			if ("Warn".equals(oSrvr.getStatus())) {
				status = "Warn";
			} 
		}
		return status;
	}

	/**
	 * Takes the highest cache use; because it starts at 0, negative values never replace it.
	 */
	private double getPercentCacheUsed() {
		double cacheUsed = 0;
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			if (YFCDoubleUtils.greaterThan(oSrvr.getCacheUsed(), cacheUsed)) { 
				cacheUsed = oSrvr.getCacheUsed();
			}
		}
		return cacheUsed;
	}

	/**
	 * Returns the highest response time among active servers, or 0 when none is active. For
	 * example, active 120, inactive 300 and active 80 give 120.
	 */
	public double getAverageResponseTime() {
		double responseTime = 0;
		long count = 0;
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			double currRespTime = oSrvr.getAvgResponseTime();
			if (currRespTime > responseTime && 
					oSrvr.isActive()) {
				responseTime = currRespTime;
			}
		}
		return responseTime;
	}

	private long getRequestPerSecond() {
		long requests = 0;
		long count = 0;
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			requests += oSrvr.getRequestsPerSecond();
		}
		return requests;
	}

	/**
	 * Counts the servers that report isActive, which is the same test the response-time maximum
	 * uses.
	 */
	private int getActiveInGroup() {
		int count = 0;
		for (int i = 0; i < _appServerList.size(); i++) {
			YHMAppServer oSrvr = (YHMAppServer) _appServerList.get(i);
			if (oSrvr.isActive()) {
				count++;
			}
		}
		return count;
	}

	private int getNumberInGroup() {
		return _appServerList.size();
	}
	
}
