package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import driver.inpp;

import java.util.Properties;

/**
 * The install sequence a patch package brings (class patch.scripts.InstallSequence): run by the
 * patch installer with the job's properties before the patch is installed.
 */
public interface IInstallSequence {

	void process(Properties jobProperties, boolean gui, boolean silent, boolean socket, inpp installer)
		throws ServiceInstallException;

	/**
	 * Both forms must be implemented; this one also receives silentFile.
	 */
	void process(Properties jobProperties, boolean gui, boolean silent, boolean socket, inpp installer,
		String silentFile) throws ServiceInstallException;
}
