package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * The post-install hook a patch package brings (class patch.scripts.PostServiceInstall): run with
 * the install's properties and the directory of the patch's scripts after the patch's files are
 * installed.
 */
public interface IPostInstall {

	/**
	 * Runs once the patch's files are in place; a failure is reported by throwing
	 * ServiceInstallException.
	 */
	void doPostInstallTasks(Properties envProps, String patchScriptDir) throws ServiceInstallException;
}
