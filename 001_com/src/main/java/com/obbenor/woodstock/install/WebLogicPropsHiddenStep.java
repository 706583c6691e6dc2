package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * Marks the install properties for WebLogic: APSERVER_TYPE=WEBLOGIC and the flag WEBLOGIC=true
 * that the munger's templates test.
 */
public class WebLogicPropsHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public WebLogicPropsHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		// Both keys are overwritten each time the step runs; the later app-server step of a
		// sequence decides.
		props.put("APSERVER_TYPE", "WEBLOGIC");
		props.put("WEBLOGIC", "true");
		return 1;
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
