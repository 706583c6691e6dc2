package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;

import java.util.Properties;

/**
 * The pre-install hook a patch package brings (class patch.scripts.PreServiceInstall): run with
 * the install's properties and the directory of the patch's scripts before the patch's files are
 * installed.
 */
public interface IPreInstall {

	/**
	 * Runs before any of the patch's files are copied; a failure is reported by throwing
	 * ServiceInstallException.
	 */
	void doPreInstallTasks(Properties envProps, String patchScriptDir) throws ServiceInstallException;
}
