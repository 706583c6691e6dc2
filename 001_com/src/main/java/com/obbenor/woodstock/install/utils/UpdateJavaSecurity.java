/*
 * The JDK's java.security is read line by line, collecting the number and class name of each
 * security.provider.N entry. Each configured provider not among them is appended with a number one
 * above the highest seen. The rewritten lines go either to the JDK file or to the install's copy,
 * depending on setUpdateJdk, which must be called before an update to take effect. I/O failures
 * are logged and returned as false.
 */
package com.obbenor.woodstock.install.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers the security providers the install lists (key java.security.providers of
 * properties/security.properties below the install directory, a comma list of provider
 * classes; the key java.security.providers.GA for a general availability install) in a JDK's
 * java.security: each provider not yet registered is added as the next security.provider.N. The
 * JDK's file is edited (the first original is kept as java.security.orig) when updateJdk is set;
 * otherwise the edited copy is written to properties/java.security of the install. Each run is
 * recorded in logs/updateSecurity.log.
 */
public class UpdateJavaSecurity implements IUpdateJavaSecurity {

	public static final String PROVIDERS_KEY = "java.security.providers";
	public static final String GA_PROVIDERS_KEY = "java.security.providers.GA";

	/**
	 * The pattern is matched against the trimmed line, so indented entries count and lines
	 * commented with # do not. Group 1 is the number and group 2 the class name up to the first
	 * blank: "security.provider.3=SunJCE" gives 3 and SunJCE.
	 */
	private static final Pattern PROVIDER = Pattern.compile("^security\\.provider\\.(\\d+)\\s*=\\s*(\\S+).*$");

	private boolean updateJdk = false;

	@Override
	public void setUpdateJdk(boolean updateJdk) {
		this.updateJdk = updateJdk;
	}

	@Override
	public boolean updateJavaSecurity(String installDir, String jdkHome) {
		return update(installDir, jdkHome, PROVIDERS_KEY);
	}

	@Override
	public boolean updateJavaSecurityWithGAProviders(String installDir, String jdkHome, OSObject osObject) {
		return update(installDir, jdkHome, GA_PROVIDERS_KEY);
	}

	@Override
	public String getSecurityDir(String jdkHome) {
		// A conf/security directory wins. Without one, a home holding jre resolves to
		// jdkHome/jre/lib/security.
		File conf = new File(jdkHome, "conf" + File.separator + "security");
		if (conf.isDirectory())
			return conf.getPath();
		return runtimeDir(jdkHome) + File.separator + "lib" + File.separator + "security";
	}

	@Override
	public String getEndorsedDir(String jdkHome) {
		return runtimeDir(jdkHome) + File.separator + "lib" + File.separator + "endorsed";
	}

	@Override
	public String getJdkLibExtName() {
		return "lib" + File.separator + "ext";
	}

	@Override
	public boolean needsJREInPathName(String jdkHome) {
		return new File(jdkHome, "jre").isDirectory();
	}

	private String runtimeDir(String jdkHome) {
		return needsJREInPathName(jdkHome) ? jdkHome + File.separator + "jre" : jdkHome;
	}

	private boolean update(String installDir, String jdkHome, String key) {
		try {
			return updateFile(installDir, jdkHome, key);
		} catch (IOException ex) {
			log(installDir, "Unable to update java.security: " + ex.getMessage());
			return false;
		}
	}

	private boolean updateFile(String installDir, String jdkHome, String key) throws IOException {
		File security = new File(getSecurityDir(jdkHome), "java.security");
		if (!security.isFile()) {
			log(installDir, "No java.security in " + security.getParent());
			return false;
		}
		List<String> providers = providers(installDir, key);
		List<String> lines = new ArrayList<String>();
		List<String> registered = new ArrayList<String>();
		int highest = 0;
		BufferedReader in = new BufferedReader(new FileReader(security));
		try {
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				lines.add(line);
				Matcher m = PROVIDER.matcher(line.trim());
				if (m.matches()) {
					// highest tracks the largest number, not the count, so gaps are kept: with
					// providers 1, 2 and 5, the next one added gets 6.
					highest = Math.max(highest, Integer.parseInt(m.group(1)));
					registered.add(m.group(2));
				}
			}
		} finally {
			in.close();
		}
		int added = 0;
		// A provider listed twice is added once, because each added provider joins registered;
		// matching is exact on the class name.
		for (String provider : providers) {
			if (!registered.contains(provider)) {
				lines.add("security.provider." + (++highest) + "=" + provider);
				registered.add(provider);
				added++;
			}
		}
		File target;
		if (updateJdk) {
			File orig = new File(security.getPath() + ".orig");
			// The backup is taken only when none exists, so repeated runs keep the first unedited
			// JDK file rather than an already edited one.
			if (!orig.exists())
				Files.copy(security.toPath(), orig.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
			target = security;
		} else {
			target = new File(installDir, "properties" + File.separator + "java.security");
			// The properties directory is created if missing, and an existing
			// properties/java.security is overwritten.
			target.getParentFile().mkdirs();
		}
		PrintWriter out = new PrintWriter(new FileWriter(target));
		try {
			for (String line : lines)
				out.println(line);
		} finally {
			out.close();
		}
		log(installDir, "Added " + added + " of " + providers.size() + " providers to " + target.getPath());
		return true;
	}

	/**
	 * When LoadPropertiesFile returns null or the key is absent, the list is empty, so updateFile
	 * still rewrites the file unchanged and reports 0 added.
	 */
	private static List<String> providers(String installDir, String key) {
		List<String> list = new ArrayList<String>();
		Properties sec = CommonUtils.LoadPropertiesFile(installDir + File.separator + "properties" + File.separator
			+ "security.properties");
		String value = sec == null ? null : sec.getProperty(key);
		if (value != null) {
			StringTokenizer st = new StringTokenizer(value, ",");
			while (st.hasMoreTokens()) {
				String provider = st.nextToken().trim();
				if (provider.length() > 0)
					list.add(provider);
			}
		}
		return list;
	}

	private static void log(String installDir, String message) {
		System.out.println(message);
		File logDir = new File(installDir, "logs");
		// Without a logs directory the message goes only to standard output, and a failed append
		// is ignored, so logging never fails the update.
		if (!logDir.isDirectory())
			return;
		try {
			CommonUtils.appendLine(new File(logDir, IInstallC.UPDATE_SECURITY_FILE_NAME).getPath(), new Date() + " " + message);
		} catch (IOException ex) {
			CommonUtils.noop();
		}
	}
}
