package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.io.File;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Deploys the entities of the installed services: each service below installed_data that brings
 * entity build scripts (its entitybuild directory) has them run through Ant, in name order, with
 * the install's settings (sandbox.cfg) as properties and the service directory as dir.service.
 */
public class ProcessEntities {

	public void processEntities(String cfgFile) throws ServiceInstallException {
		Properties props = CommonUtils.LoadPropertiesFile(cfgFile);
		// An unreadable configuration is an error, not an empty deployment.
		if (props == null)
			throw new ServiceInstallException("Unable to load the configuration " + cfgFile);
		// Without an installed_data directory, listFiles returns null and nothing is deployed.
		File[] services = new File(props.getProperty("INSTALL_DIR"), IInstallC.INSTALLED_DATA).listFiles();
		if (services == null)
			return;
		// Sorting gives the name order; listFiles order is unspecified.
		Arrays.sort(services);
		for (int i = 0; i < services.length; i++) {
			File[] scripts = new File(services[i], IInstallC.ENTITYBUILD_DIR).listFiles(new FileTypeFilter(new String[] { ".xml" }));
			// Services without an entitybuild directory, and plain files in installed_data, give
			// null and are skipped.
			if (scripts == null)
				continue;
			Arrays.sort(scripts);
			for (int j = 0; j < scripts.length; j++) {
				System.out.println("Deploying entities: " + scripts[j].getPath());
				// Each script gets its own deployer with the full set of sandbox properties.
				AntDeployer deployer = new AntDeployer();
				for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
					String name = (String) e.nextElement();
					deployer.setProperty(name, props.getProperty(name));
				}
				// dir.install comes from INSTALL_DIR of the configuration.
				deployer.setProperty("dir.install", props.getProperty("INSTALL_DIR"));
				deployer.setProperty("dir.service", services[i].getPath());
				deployer.setBaseDirectory(scripts[j].getParent());
				try {
					deployer.executeScript(scripts[j].getPath());
				} catch (Exception ex) {
					// The first failing script stops all remaining scripts and services.
					throw new ServiceInstallException("Failed deploying the entities of " + services[i].getName(), ex);
				}
			}
		}
	}
}
