package com.pelmevel.ycp.hm.admin;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.util.SchedulableHeartbeat;
import com.pelmevel.ycp.sys.ManagementProperties;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The health monitor's own timer: its purges, the heartbeat, and the ping and reconnect tasks of
 * its registration with the remote manager run on it, one after the other.
 */
public class YHMScheduler {

	private static YFCLogCategory cat = YFCLogCategory.instance(YHMScheduler.class);

	/**
	 * 600000 ms is 10 minutes, the default for both ping and reconnect intervals.
	 */
	private static final long DEFAULTPINGTIME = 600000L;

	private static final long DEFAULTRECONNECTTIME = 600000L;

	/**
	 * A Timer runs all its tasks on one non-daemon thread, so a slow task delays the rest, and the
	 * thread lives until terminate.
	 */
	private final Timer _timer = new Timer("YHMScheduler");

	private final long _pingTime;

	private final long _reconnectTime;

	/**
	 * The ping and reconnect intervals are the agent servers' (management.properties,
	 * yfs.remote.pingtime and yfs.remote.reconnecttime, in seconds).
	 */
	public YHMScheduler() {
		_pingTime = getInterval("yfs.remote.pingtime", DEFAULTPINGTIME);
		_reconnectTime = getInterval("yfs.remote.reconnecttime", DEFAULTRECONNECTTIME);
	}

	private static long getInterval(String prop, long def) {
		String value = ManagementProperties.getInstance().getProperty(prop);
		// Seconds to milliseconds: "300" gives 300000. A blank value takes the default; a
		// non-numeric one makes the constructor throw NumberFormatException.
		return YFCCommon.isVoid(value) ? def : Long.parseLong(value.trim()) * 1000L;
	}

	public void schedule(TimerTask task, long delay, long period) {
		_timer.schedule(task, delay, period);
	}

	public void scheduleHeartbeat(SchedulableHeartbeat hb, long delay, long period) {
		_timer.schedule(hb, delay, period);
	}

	public void schedulePingTask(YHMServerManager server) {
		// The first ping comes one interval after scheduling, then at a fixed delay of one
		// interval.
		_timer.schedule(new YHMPingTask(server), _pingTime, _pingTime);
	}

	/**
	 * Registers the server again after the reconnect delay; a failed registration schedules the
	 * next attempt itself (YHMServerManager.register).
	 */
	public void scheduleReconnectTask(final YHMServerManager server) {
		_timer.schedule(new TimerTask() {
			public void run() {
				cat.info(G11N.getString("resources/afc", "Reconnecting with the RemoteManager"));
				server.register();
			}
		}, _reconnectTime);
	}

	public void terminate() {
		// After cancel the timer takes no more tasks; any later schedule call throws
		// IllegalStateException.
		_timer.cancel();
	}
}
