package com.obbenor.woodstock.install.interfaces;

import java.io.File;
import java.util.Properties;

/**
 * Deploys the XAPI (service API) definitions a package brings and builds their documentation;
 * implemented by install.XAPIWrapper, which the installer loads by name.
 */
public interface IXAPIProcess {

	/**
	 * ServiceInstall calls this three-argument form with the exploded service directory as
	 * baseDirectory.
	 */
	void processXAPI(Properties properties, String baseDirectory, String serviceName);

	void processXAPI(Properties properties, String baseDirectory, String serviceName, boolean runAllDocs);

	void processTemplates(Properties properties, String baseDirectory);

	void generateJavadocs(Properties properties);

	void mergeModuleXML(File xapiPkgDir, File xapiReposDir);
}
