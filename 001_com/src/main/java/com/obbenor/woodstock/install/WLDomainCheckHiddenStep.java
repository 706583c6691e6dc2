package com.obbenor.woodstock.install;

import java.io.File;
import java.util.Properties;

/**
 * Checks that the WebLogic domain WL_DOMAIN exists in the domain directory WL_PROJECTS (it holds
 * config/config.xml, or config.xml in older releases); otherwise goes back to ask for the domain
 * again.
 */
public class WLDomainCheckHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public WLDomainCheckHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		String projects = props.getProperty("WL_PROJECTS");
		String domain = props.getProperty("WL_DOMAIN");
		// A missing WL_DOMAIN gives WL_PROJECTS itself, so the projects directory is then tested
		// as the domain.
		File domainDir = new File(projects, domain == null ? "" : domain);
		if (isDomain(domainDir)) {
			// WL_DOMAIN_DIR is only set when the check passes.
			props.put("WL_DOMAIN_DIR", domainDir.getPath());
			return 1;
		}
		System.out.println("ERROR: " + domainDir.getPath() + " is not a WebLogic domain.");
		// -1 goes back one step that applies, so the domain question has to come right before this
		// step.
		return -1;
	}

	static boolean isDomain(File dir) {
		// Either layout counts: config/config.xml, or config.xml at the top of the directory.
		return new File(dir, "config" + File.separator + "config.xml").isFile() || new File(dir, "config.xml").isFile();
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
