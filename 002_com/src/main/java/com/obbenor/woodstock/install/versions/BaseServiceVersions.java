package com.obbenor.woodstock.install.versions;

import com.obbenor.woodstock.install.utils.IInstallG;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the version facts (PRODUCT_LABEL, BUILD_NUMBER, LIC_PROD_VERSION) that a service ships
 * in its install directory's app.versions file; empty when the service has none.
 */
public class BaseServiceVersions {

	public static Properties addAppVersions(Properties siConfig, String subdir) {
		Properties versions = new Properties();
		File f = new File(subdir, GenericServiceVersions.APP_VERSION_FILE);
		// A missing file, or a directory of that name, gives empty Properties rather than an
		// error.
		if (!f.isFile()) {
			return versions;
		}
		try (InputStream in = new FileInputStream(f)) {
			versions.load(in);
		} catch (IOException e) {
			if (IInstallG.DEBUG) {
				e.printStackTrace();
			}
		}
		return versions;
	}
}
