/*
 * Applies the post-patch step: doPostInstallTasks records the environment properties and patch
 * script directory, reads REINIT_DB, then updates the JDK's java.security provider list. The
 * updater class is loaded by name at run time, so its absence or failure to instantiate is only
 * reported and skipped, while an update returning false stops the install with a
 * ServiceInstallException.
 */
package patch.scripts;

import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.IPostInstall;
import com.obbenor.woodstock.install.utils.IUpdateJavaSecurity;

import java.io.File;
import java.util.Properties;

/**
 * Runs the tasks required after the service is patched.
 */
public class PostServiceInstall implements IPostInstall {

	private Properties siEnvProps = null;
	private String patchScriptDir = null;
	private boolean reinitDb = true;

	/**
	 * Method doPostInstallTasks.
	 * 
	 * @param envProps
	 *            Properties object, environment variables.
	 * @param patchScriptDir
	 *            Patch script directory.
	 * @throws ServiceInstallException
	 *             Exception(s) encountered during these Post Installation tasks
	 */
	public void doPostInstallTasks(Properties envProps, String patchScriptDir)
			throws ServiceInstallException {
		System.out.println();
		siEnvProps = envProps;
		String s_reinitDb = null;
		this.patchScriptDir = patchScriptDir;
		s_reinitDb = envProps.getProperty("REINIT_DB");
		System.out.println("PostServiceInstall s_reinitDb = '" + s_reinitDb
				+ "'");
		if (s_reinitDb != null) {
			// Only the text false, in any case, turns reinitDb off; a missing value or any other
			// text such as no keeps the default true.
			if ("false".equalsIgnoreCase(s_reinitDb)) {
				System.out.println("PostServiceInstall reinitDb set to  false");
				reinitDb = false;
			}
		}
		// Must follow the assignment of siEnvProps, since fixSecurityProviders reads INSTALL_DIR
		// from it.
		fixSecurityProviders();
	}

	private void fixSecurityProviders() throws ServiceInstallException {
		System.out.println("Updating Java Security Providers");
		String baseDir = siEnvProps.getProperty("INSTALL_DIR");
		// With INSTALL_DIR set to /opt/app on a Unix system, jdkHome becomes /opt/app/jdk.
		String jdkHome = baseDir + File.separator + "jdk";
		IUpdateJavaSecurity ujs = null;
		try {
			if (IInstallG.DEBUG)
				System.out.println("Attempting to instantiate "
						+ "UpdateJavaSecurity class ...");
			ujs = (IUpdateJavaSecurity) Class.forName(
					"com.obbenor.woodstock.install.utils.UpdateJavaSecurity").newInstance();
			if (!ujs.updateJavaSecurity(baseDir, jdkHome)) {
				throw new ServiceInstallException(
						"ERROR updating java.security with new provider list");
			}
		} catch (ClassNotFoundException e) {
			if (IInstallG.DEBUG)
				System.out.println("unable to instantiate...");
		} catch (InstantiationException e) {
			if (IInstallG.DEBUG)
				System.out.println("unable to instantiate...");
		} catch (IllegalAccessException e) {
			if (IInstallG.DEBUG)
				System.out.println("unable to instantiate...");
		}
		// ujs stays null only when one of the three reflection exceptions above was caught, so
		// this message marks a skipped update rather than a failed one.
		if (ujs == null) {
			System.out.println("Not Updating Java Security");
		}
	}
}
