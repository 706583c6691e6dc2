package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.deployer.AntDeployer;
import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.install.utils.IInstallC;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IInstallSequence;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.install.utils.IPreInstall;
import com.obbenor.woodstock.install.utils.OSSetup;
import com.obbenor.woodstock.install.utils.TimingContainer;
import com.obbenor.woodstock.install.utils.UpdateVendors;
import com.obbenor.woodstock.install.versions.IVersions;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import driver.inpp;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Installs one service package into the install: explodes it (PackageExploder) into
 * installed_data (installed_tests for tests), runs the patch's hooks (patch.scripts
 * InstallSequence, PreServiceInstall and PostServiceInstall, from the package's scripts), munges
 * the package's .in templates with the install's settings, copies its vendor jars
 * (UpdateVendors), deploys its XAPI definitions (XAPIWrapper), loads its factory setup
 * (factorysetup/installer.xml, unless LOAD_FACTORY_SETUP=false) and records its version
 * (GenericServiceVersions).
 */
public class ServiceInstall {

	/** Milliseconds spent generating javadocs, over all installs of this run. */
	public static long javadocTiming = 0;

	/** The munger of the install running now; the patch hooks add settings to it. */
	private static inpp munger = null;
	/**
	 * Static, so one earlier step can mark the XAPI definitions deployed for every later
	 * ServiceInstall of the run; then doInstall deploys none and processedXapi stays false.
	 */
	private static boolean processedXapiAhead = false;

	private boolean dumpChecksumObj = false;
	private boolean processedXapi = false;

	/** Marks the XAPI definitions as deployed already (by an earlier step of the install). */
	public static void setProcessedXapiAhead(boolean processed) {
		processedXapiAhead = processed;
	}

	/** Adds a setting to the munger of the running install (before or during its hooks). */
	public static void addVarToMunger(String name, String value, boolean overwrite) {
		// With no install running the setting is dropped. doInstall replaces the munger for each
		// package, so settings never carry over to the next package.
		if (munger != null)
			munger.addKeyValueToHash(name, value, overwrite);
	}

	public void setDumpChecksumObj(boolean dumpChecksumObj) {
		this.dumpChecksumObj = dumpChecksumObj;
	}

	/** True when this install deployed XAPI definitions (their javadocs are then due). */
	public boolean processedXapi() {
		return processedXapi;
	}

	/** Ends the patch event log of this install; the events go to the log as they happen. */
	public void stopPatchEventLogger() {
		if (IInstallG.DEBUG)
			System.out.println("ServiceInstall: patch events done");
	}

	/** The install's configuration (sandbox.cfg); throws when it cannot be read. */
	public Properties getProperties(String cfgFile) throws ServiceInstallException {
		// A null from LoadPropertiesFile becomes an exception, so callers never get null.
		Properties props = CommonUtils.LoadPropertiesFile(cfgFile);
		if (props == null)
			throw new ServiceInstallException("Unable to load the configuration " + cfgFile);
		return props;
	}

	public String getSveInstallDir(Properties props, String packageJar) throws Exception {
		return getSveInstallDir(props, packageJar, false);
	}

	/** The directory the package's service is exploded to: installed_data (or installed_tests)/service. */
	public String getSveInstallDir(Properties props, String packageJar, boolean testPackage) throws Exception {
		String base = testPackage ? IInstallC.INSTALLED_TESTS : IInstallC.INSTALLED_DATA;
		// E.g. INSTALL_DIR /opt/app and a package whose first entry is foo/a.xml:
		// /opt/app/<INSTALLED_DATA>/foo.
		return props.getProperty("INSTALL_DIR") + File.separator + base + File.separator + serviceName(packageJar);
	}

	/** The directory a component jar of a package is exploded to: next to it, under its service name. */
	public String getCompSveInstallDir(Properties props, String componentJar) throws Exception {
		// E.g. lib/comp.jar whose entries start with svc/ gives lib/svc.
		return new File(componentJar).getParent() + File.separator + serviceName(componentJar);
	}

	/** Records the versions of the services below the directory in the database. */
	public void addVersionInfo(String svcInstallDir, String cfgFile) throws ServiceInstallException {
		Properties props = getProperties(cfgFile);
		// NODB=true, in any case, skips version recording entirely.
		if ("true".equalsIgnoreCase(props.getProperty("NODB"))) {
			return;
		}
		try {
			// Only a ServiceInstallException stops the install; any other failure, including a
			// missing versions class, is printed and the install goes on.
			IVersions versions = (IVersions) Class.forName("com.obbenor.woodstock.install.versions.GenericServiceVersions",
				true, DynamicClassLoader.getLoader()).getDeclaredConstructor().newInstance();
			versions.addVersions(props, svcInstallDir);
		} catch (ServiceInstallException ex) {
			throw ex;
		} catch (Exception ex) {
			System.out.println("Version information not recorded: " + ex);
		}
	}

	public boolean install(String cfgFile, String appserverCfgFile, String vendorFile, String packageJar,
		Map svcsNeeded, boolean installPackage, boolean installAllSvcs, boolean backupMungedFiles, boolean testPackage,
		boolean forcePackage, String silentFile, boolean nochecksum, boolean failOnError) throws ServiceInstallException {
		return install(cfgFile, appserverCfgFile, vendorFile, packageJar, svcsNeeded, installPackage, installAllSvcs,
			backupMungedFiles, testPackage, forcePackage, silentFile, nochecksum, null, failOnError);
	}

	/**
	 * Installs the package; false when the package was skipped (its descriptor says so and it is
	 * not forced, or the sandbox does not need it). A failure throws when failOnError, else it is
	 * reported and false returned.
	 */
	public boolean install(String cfgFile, String appserverCfgFile, String vendorFile, String packageJar,
		Map svcsNeeded, boolean installPackage, boolean installAllSvcs, boolean backupMungedFiles, boolean testPackage,
		boolean forcePackage, String silentFile, boolean nochecksum, String passPhrase, boolean failOnError)
		throws ServiceInstallException {
		// A skipped package also returns false, so without failOnError a skip and a reported
		// failure look the same.
		try {
			return doInstall(cfgFile, appserverCfgFile, vendorFile, packageJar, testPackage, forcePackage, silentFile,
				backupMungedFiles);
		} catch (Exception ex) {
			if (failOnError)
				throw ex instanceof ServiceInstallException ? (ServiceInstallException) ex
					: new ServiceInstallException("Failed installing " + packageJar, ex);
			System.err.println("Failed installing " + packageJar + ": " + ex);
			return false;
		}
	}

	/** The installer's form: installs the package and adds the time it took to the timings. */
	public TimingContainer install(String cfgFile, String appserverCfgFile, String vendorFile, String packageJar,
		HashMap svcMap, boolean installPackage, boolean installAllSvcs, boolean backupMungedFiles, boolean testPackage,
		boolean forcePackage, String silentFile, String passPhrase, boolean nochecksum, TimingContainer timing)
		throws ServiceInstallException {
		long start = System.currentTimeMillis();
		// failOnError is true here, so a failure throws and no timing is added for it.
		install(cfgFile, appserverCfgFile, vendorFile, packageJar, svcMap, installPackage, installAllSvcs,
			backupMungedFiles, testPackage, forcePackage, silentFile, nochecksum, passPhrase, true);
		if (timing == null)
			timing = new TimingContainer();
		timing.addPackageInstallTiming(System.currentTimeMillis() - start);
		return timing;
	}

	/** As install, for a ServiceInstall loaded through the package's own class loader. */
	public TimingContainer installWithLoader(String cfgFile, String appserverCfgFile, String vendorFile,
		String packageJar, HashMap svcMap, boolean installPackage, boolean installAllSvcs, boolean backupMungedFiles,
		boolean testPackage, boolean forcePackage, String silentFile, String passPhrase, TimingContainer timing)
		throws ServiceInstallException {
		// This path always passes nochecksum as false.
		return install(cfgFile, appserverCfgFile, vendorFile, packageJar, svcMap, installPackage, installAllSvcs,
			backupMungedFiles, testPackage, forcePackage, silentFile, passPhrase, false, timing);
	}

	private boolean doInstall(String cfgFile, String appserverCfgFile, String vendorFile, String packageJar,
		boolean testPackage, boolean forcePackage, String silentFile, boolean backupMungedFiles) throws Exception {
		Properties props = getProperties(cfgFile);
		Vector configFiles = new Vector();
		configFiles.add(cfgFile);
		configFiles.add(appserverCfgFile);
		configFiles.add(vendorFile);
		// The munger is made before the hooks run, so settings they add through addVarToMunger
		// reach the templates munged below.
		munger = new inpp(configFiles);
		if (backupMungedFiles)
			munger.setBackupFiles();

		PackageExploder pe = new PackageExploder();
		// A null service name means the package was skipped; nothing else of the install runs.
		String serviceName = pe.explode(packageJar, cfgFile, appserverCfgFile, vendorFile, testPackage, forcePackage);
		if (serviceName == null) {
			System.out.println("Skipping " + packageJar);
			return false;
		}
		String svcDir = getSveInstallDir(props, packageJar, testPackage);
		String scriptsDir = svcDir + File.separator + IInstallC.SCRIPTS_DIR;
		// A package is a patch when its scripts directory holds patch.versions; UpdateVendors gets
		// that flag.
		boolean isPatch = new File(scriptsDir, "patch.versions").exists();
		System.out.println("Installing service " + serviceName + (isPatch ? " (patch)" : ""));

		ClassLoader hooks = hookLoader(svcDir, scriptsDir);
		// Hooks run before munging, in this order: install sequence, pre-install hook.
		// tempSvcInstallDir tells the sequence where the service was exploded.
		IInstallSequence sequence = (IInstallSequence) hook(hooks, IInstallC.INSTALL_SEQUENCE_CLASS);
		if (sequence != null) {
			props.setProperty("tempSvcInstallDir", svcDir);
			sequence.process(props, false, silentFile != null, true, munger, silentFile);
		}
		IPreInstall pre = (IPreInstall) hook(hooks, IInstallC.PRE_SVC_INSTALL_CLASS);
		if (pre != null)
			pre.doPreInstallTasks(props, scriptsDir);

		// Munging comes before runScript, so scripts produced from .in templates exist by the time
		// it looks for them.
		mungeTemplates(svcDir);
		runScript(svcDir, IInstallC.PRE_SVC_INSTALL_SCRIPT);

		int exitValue = UpdateVendors.Install(props, svcDir, isPatch);
		// A nonzero exit stops the install before XAPI, factory setup, post hooks and version
		// recording.
		if (exitValue != 0)
			throw new ServiceInstallException("Error '" + exitValue + "' installing the vendor files of " + serviceName);

		// processedXapi then tells the caller javadocs are due.
		if (new File(svcDir, IInstallC.XAPI_DIR).isDirectory() && !processedXapiAhead) {
			IXAPIProcess xapi = (IXAPIProcess) Class.forName("com.obbenor.woodstock.install.XAPIWrapper", true,
				DynamicClassLoader.getLoader()).getDeclaredConstructor().newInstance();
			xapi.processXAPI(props, svcDir, serviceName);
			processedXapi = true;
		}

		File installer = new File(svcDir, IInstallC.FACTORY_SETUP_DIR + File.separator + IInstallC.FACTORY_SETUP_INSTALLER);
		// Any flag value but "false" (any case), a missing flag included, loads the factory setup.
		if (installer.isFile() && !"false".equalsIgnoreCase(props.getProperty(IInstallC.FACTORY_SETUP_FLAG))) {
			AntDeployer deployer = new AntDeployer();
			// Paths in installer.xml resolve from the factorysetup directory; dir.install carries
			// INSTALL_DIR.
			deployer.setBaseDirectory(installer.getParent());
			deployer.setProperty("dir.install", props.getProperty("INSTALL_DIR"));
			deployer.executeScript(installer.getPath());
		}

		// The post-install hook runs after the factory setup has loaded.
		IPostInstall post = (IPostInstall) hook(hooks, IInstallC.POST_SVC_INSTALL_CLASS);
		if (post != null)
			post.doPostInstallTasks(props, scriptsDir);
		runScript(svcDir, IInstallC.POST_SVC_INSTALL_SCRIPT);

		// Version recording comes last, so a service is only recorded after every earlier step
		// succeeded.
		addVersionInfo(svcDir, cfgFile);
		if (dumpChecksumObj && IInstallG.DEBUG)
			System.out.println("Resource checksums of " + serviceName + " are kept by the platform callable.");
		return true;
	}

	/** Munges every .in template of the service into the file without the suffix. */
	private void mungeTemplates(String svcDir) {
		Vector templates = FileFinder.find(svcDir, ".in", FileFinder.ENDS_WITH, 10, true);
		for (int i = 0; i < templates.size(); i++) {
			String template = (String) templates.elementAt(i);
			// Only regular files are munged; the last three characters (".in") are cut:
			// conf/x.properties.in becomes conf/x.properties.
			if (new File(template).isFile())
				munger.mungeFile(template, template.substring(0, template.length() - 3));
		}
	}

	/** Runs the service's pre.sh or post.sh (munged from its .in) when it has one. */
	private void runScript(String svcDir, String script) throws ServiceInstallException {
		File f = new File(svcDir, IInstallC.SCRIPTS_DIR + File.separator + script);
		// A missing script is not an error, and shell scripts never run on Windows.
		if (!f.isFile() || OSSetup.DetermineOS().equals(OSSetup.WINDOWS))
			return;
		// The script runs from the service directory; a nonzero exit stops the install.
		int exitValue = CommonUtils.ExecuteCommand("sh " + f.getPath(), svcDir);
		if (exitValue != 0)
			throw new ServiceInstallException("Error '" + exitValue + "' running " + f.getPath());
	}

	/** A loader for the patch hooks: the service directory and the jars of its scripts directory. */
	private static ClassLoader hookLoader(String svcDir, String scriptsDir) throws Exception {
		List<URL> urls = new ArrayList<URL>();
		// toURI ends a directory's URL with '/', which URLClassLoader needs to read it as a
		// directory and not as a jar; this only holds for directories that exist when the loader
		// is made.
		urls.add(new File(svcDir).toURI().toURL());
		urls.add(new File(scriptsDir).toURI().toURL());
		File[] jars = new File(scriptsDir).listFiles();
		// listFiles returns null when the scripts directory is missing; then no jars are added.
		for (int i = 0; jars != null && i < jars.length; i++) {
			if (jars[i].getName().endsWith(".jar"))
				urls.add(jars[i].toURI().toURL());
		}
		// The package's own patch.scripts classes come first: the installer holds classes of the
		// same names.
		return new URLClassLoader(urls.toArray(new URL[urls.size()]), DynamicClassLoader.getLoader()) {
			@Override
			protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Child-first for patch.scripts only: a class the package holds is defined here;
				// every other class, and any patch.scripts class the package lacks, goes to the
				// parent. findLoadedClass comes first because defining a class twice throws
				// LinkageError.
				if (name.startsWith("patch.scripts.")) {
					Class c = findLoadedClass(name);
					if (c == null && findResource(name.replace('.', '/') + ".class") != null)
						c = findClass(name);
					if (c != null)
						return c;
				}
				return super.loadClass(name, resolve);
			}
		};
	}

	/** The package's hook patch.scripts.&lt;name&gt;, or null when it brings none. */
	private static Object hook(ClassLoader loader, String name) throws Exception {
		// findResource searches only this loader's URLs, so the installer's own class of that name
		// is never taken for the package's hook.
		if (((URLClassLoader) loader).findResource("patch/scripts/" + name + ".class") == null)
			return null;
		// The hook needs a public no-argument constructor.
		return Class.forName("patch.scripts." + name, true, loader).getDeclaredConstructor().newInstance();
	}

	/** The service name of a package: the first directory of its entries. */
	private static String serviceName(String packageJar) throws Exception {
		java.util.zip.ZipFile zip = new java.util.zip.ZipFile(packageJar);
		try {
			// Entries are taken in zip order; the first one outside META-INF decides. "foo/a.xml"
			// gives "foo". A top-level entry, or one starting with '/', is an error.
			for (java.util.Enumeration e = zip.entries(); e.hasMoreElements();) {
				String name = ((java.util.zip.ZipEntry) e.nextElement()).getName();
				if (name.startsWith("META-INF"))
					continue;
				if (name.indexOf('/') > 0)
					return name.substring(0, name.indexOf('/'));
				throw new ServiceInstallException("Error- package entries must exist in a directory! Entry is '" + name + "'");
			}
		} finally {
			// The zip is closed on every path, the error paths included.
			zip.close();
		}
		// Reached when the package holds only META-INF entries or none at all.
		throw new ServiceInstallException("The package " + packageJar + " is empty");
	}
}
