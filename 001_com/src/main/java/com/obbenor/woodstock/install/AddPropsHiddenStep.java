package com.obbenor.woodstock.install;

import java.io.File;
import java.util.Properties;

/**
 * Adds the directories of the install that the later steps and the munged files use, each only
 * when not given: PROP_DIR, BIN_DIR, LOG_DIR, JAR_DIR and DB_JAR_DIR below INSTALL_DIR, plus
 * REMOTE_MYSQL=false when DB_VENDOR is MySQL.
 */
public class AddPropsHiddenStep implements Step, HiddenStep {

	protected Properties props;

	public AddPropsHiddenStep(Properties props) {
		this.props = props;
	}

	@Override
	public int doStep() throws Exception {
		String installDir = props.getProperty("INSTALL_DIR");
		// Without INSTALL_DIR no directory is added.
		if (installDir != null) {
			addDir("PROP_DIR", installDir, "properties");
			addDir("BIN_DIR", installDir, "bin");
			addDir("LOG_DIR", installDir, "logs");
			addDir("JAR_DIR", installDir, "jar");
			addDir("DB_JAR_DIR", installDir, "dbjar");
		}
		// Unlike DBUtil, "MySQL" must match case exactly here.
		if ("MySQL".equals(props.getProperty("DB_VENDOR")) && props.getProperty("REMOTE_MYSQL") == null)
			props.put("REMOTE_MYSQL", "false");
		return 1;
	}

	private void addDir(String key, String installDir, String name) {
		// A value given already, e.g. by a silent file, is kept. With INSTALL_DIR=/opt/w on Unix,
		// PROP_DIR becomes /opt/w/properties.
		if (props.getProperty(key) == null)
			props.put(key, installDir + File.separator + name);
	}

	@Override
	public boolean checkState() {
		return true;
	}
}
