/*
 * The target directory comes from UpdateJavaSecurity.getSecurityDir, so the choice between the
 * conf/security and lib/security layouts is made in one place. Any failure is reported as false
 * with a message on standard error instead of being thrown to the caller.
 */
package com.obbenor.woodstock.install.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Installs a JCE policy distribution: every .jar in the zip (e.g. local_policy.jar and
 * US_export_policy.jar, at any depth) is copied into the JDK's security directory.
 */
public class UpdateJavaPolicy implements IUpdateJavaPolicy {

	@Override
	public boolean updateJavaPolicy(String jdkHome, OSObject osObject, String policyDist) {
		try {
			install(jdkHome, policyDist);
			return true;
		} catch (Exception ex) {
			System.err.println("Unable to install the JCE policy files of " + policyDist + ": " + ex.getMessage());
			return false;
		}
	}

	private void install(String jdkHome, String policyDist) throws Exception {
		String securityDir = new UpdateJavaSecurity().getSecurityDir(jdkHome);
		new File(securityDir).mkdirs();
		ZipFile zip = new ZipFile(policyDist);
		try {
			int copied = 0;
			for (Enumeration e = zip.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				String name = entry.getName();
				if (entry.isDirectory() || !name.endsWith(".jar"))
					continue;
				// Only the last path segment is kept, so jars at any depth land flat in the
				// security directory, and a later entry with the same file name overwrites an
				// earlier one: "a/b/local_policy.jar" becomes local_policy.jar.
				File target = new File(securityDir, name.substring(name.lastIndexOf('/') + 1));
				InputStream in = zip.getInputStream(entry);
				OutputStream out = new FileOutputStream(target);
				try {
					in.transferTo(out);
				} finally {
					out.close();
					in.close();
				}
				copied++;
			}
			// A zip without any jar counts as a failure, which updateJavaPolicy returns as false.
			if (copied == 0)
				throw new Exception("No policy jars in " + policyDist);
			System.out.println("Installed " + copied + " policy jars into " + securityDir);
		} finally {
			zip.close();
		}
	}
}
