package com.pelmevel.ycp.hm.util;

import com.pelmevel.shared.dbi.YFS_Heartbeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Live heartbeats (YFS_HEARTBEAT rows) of one server type, listed per service name.
 */
public class YHMHeartbeatCache {

	/**
	 * Service name to a List of YFS_Heartbeat; a service's list is created on its first heartbeat.
	 */
	private final Map _heartbeats = new HashMap();

	public void setHeartbeatValue(String serviceName, YFS_Heartbeat heartbeat) {
		List l = (List) _heartbeats.get(serviceName);
		if (l == null) {
			l = new ArrayList();
			_heartbeats.put(serviceName, l);
		}
		// Appends, so a second heartbeat of the same service is kept beside the first rather than
		// replacing it.
		l.add(heartbeat);
	}

	/** The heartbeats of the service, or null when none was read. */
	public List getHeartbeatList(String serviceName) {
		return (List) _heartbeats.get(serviceName);
	}
}
