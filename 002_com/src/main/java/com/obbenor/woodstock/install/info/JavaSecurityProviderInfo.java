/*
 * Lists the JVM's installed security providers inside a <JavaSecurityProviders> block, one line
 * each, in preference order.
 */
package com.obbenor.woodstock.install.info;

import java.security.Provider;
import java.security.Security;

/**
 * The Java security providers of the JVM, in their order of preference.
 */
public class JavaSecurityProviderInfo implements IInstallInfo {

	public String getInfo() {
		StringBuffer sb = new StringBuffer("<JavaSecurityProviders>\n");
		Provider[] providers = Security.getProviders();
		for (int i = 0; i < providers.length; i++) {
			// Numbering starts at i + 1, so the most preferred provider appears as "1.".
			sb.append("  ").append(i + 1).append(". ").append(providers[i].getName()).append(' ')
					.append(providers[i].getVersionStr()).append(" : ").append(providers[i].getInfo()).append('\n');
		}
		return sb.append("</JavaSecurityProviders>\n").toString();
	}
}
