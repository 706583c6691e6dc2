package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * Marks the install properties for JBoss: APSERVER_TYPE=JBOSS and the flag JBOSS=true
 * that the munger's templates test.
 */
public class JBossPropsHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public JBossPropsHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		// A value already given is overwritten.
		props.put("APSERVER_TYPE", "JBOSS");
		props.put("JBOSS", "true");
		return 1;
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
