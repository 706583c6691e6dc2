package com.obbenor.woodstock.install;

import java.util.Properties;

/**
 * Marks the install properties for a standalone install (no application server): APSERVER_TYPE=NOAPP and the flag NOAPP=true
 * that the munger's templates test.
 */
public class NoAppPropsHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public NoAppPropsHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		// A value already given is overwritten.
		props.put("APSERVER_TYPE", "NOAPP");
		props.put("NOAPP", "true");
		return 1;
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
