package com.obbenor.woodstock.install.info;

/**
 * One kind of facts about an installation (database, Java security, JVM, product versions,
 * system, class path) that InfoUtil writes to its info file, each as a tagged text block.
 */
public interface IInstallInfo {

	/**
	 * The whole text block, from the start tag through the end tag and its final newline.
	 */
	String getInfo();
}
