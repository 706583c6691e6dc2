package com.obbenor.woodstock.install;

import java.io.File;
import java.util.Properties;

/**
 * For a standalone install integrated with WebLogic: checks that WL_DOMAIN_DIR is a WebLogic
 * domain and records its name in WL_DOMAIN; otherwise goes back to ask for the directory again.
 */
public class WLIPDomainCheckHiddenStep implements Step, HiddenStep {

	protected Properties props;
	private Conditional cond;

	public WLIPDomainCheckHiddenStep(Properties props, Conditional cond) {
		this.props = props;
		this.cond = cond;
	}

	@Override
	public int doStep() throws Exception {
		File domainDir = new File(props.getProperty("WL_DOMAIN_DIR", ""));
		if (WLDomainCheckHiddenStep.isDomain(domainDir)) {
			// getName is the last path component: /u01/domains/base gives "base".
			props.put("WL_DOMAIN", domainDir.getName());
			return 1;
		}
		System.out.println("ERROR: " + domainDir.getPath() + " is not a WebLogic domain.");
		// -1 goes back one applying step, so the directory question has to come right before this
		// step.
		return -1;
	}

	@Override
	public boolean checkState() {
		// Without a condition the check always applies.
		return cond == null || cond.checkState();
	}
}
