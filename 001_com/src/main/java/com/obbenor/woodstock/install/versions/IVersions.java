package com.obbenor.woodstock.install.versions;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * Records the versions of the installed services in the database (table SI_VERSION); the
 * platform's implementation (GenericServiceVersions) is loaded by name.
 */
public interface IVersions {

	/** Adds the version rows of the services below the install's subdirectory. */
	void addVersions(Properties siConfig, String subdir) throws ServiceInstallException;

	/** Drops the version table SI_VERSION when dropTable is true. */
	void dropTables(Properties cfgProp, boolean dropTable);
}
