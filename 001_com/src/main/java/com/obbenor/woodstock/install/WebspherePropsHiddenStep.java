package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * Marks the install properties for WebSphere: APSERVER_TYPE=WEBSPHERE and the flag WEBSPHERE=true
 * that the munger's templates test.
 */
public class WebspherePropsHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public WebspherePropsHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		// Both keys are overwritten each time the step runs; the later app-server step of a
		// sequence decides.
		props.put("APSERVER_TYPE", "WEBSPHERE");
		props.put("WEBSPHERE", "true");
		return 1;
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
