package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * For a standalone install integrated with JBoss: sets the flag JBOSS_IP=true that the munger's
 * templates test, and the JBoss ports (JBIP_*) that are not given, counted on from the highest
 * port already set.
 */
public class JBossIPPropsHiddenStep implements Step, HiddenStep {

	protected Properties props;
	private Conditional cond;

	public JBossIPPropsHiddenStep(Properties props, Conditional cond) {
		this.props = props;
		this.cond = cond;
	}

	@Override
	public int doStep() throws Exception {
		props.put("JBOSS_IP", "true");
		int next = 0;
		for (Object k : props.keySet()) {
			String key = (String) k;
			// Any key ending in PORT or containing _PORT counts. If the highest such port is 8012,
			// the first missing JBIP port is 8013.
			if (key.endsWith("PORT") || key.indexOf("_PORT") != -1) {
				try {
					next = Math.max(next, Integer.parseInt(props.getProperty(key).trim()) + 1);
				} catch (NumberFormatException ex) {
					// not a port number
				}
			}
		}
		String[] ports = InstallSequence.jbIPPorts;
		// When no numeric port is set, next stays 0 and no JBoss port is assigned.
		for (int i = 0; i + 2 < ports.length && next > 0; i += 3) {
			if (props.getProperty(ports[i]) == null)
				props.put(ports[i], String.valueOf(next++));
		}
		return 1;
	}

	@Override
	public boolean checkState() {
		return cond == null || cond.checkState();
	}
}
