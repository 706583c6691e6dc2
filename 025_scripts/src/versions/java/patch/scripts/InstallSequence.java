package patch.scripts;

import com.obbenor.woodstock.install.GroupStep;
import com.obbenor.woodstock.install.SequenceManager;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallSequence;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObjectFactory;

import driver.inpp;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class InstallSequence extends SequenceManager implements
		IInstallSequence {

	/**
	 * Static, so every instance and call shares the last value written by process(); init() reads
	 * it through this.
	 */
	protected static String silentFile;
	protected static boolean silent = false;
	protected static boolean gui = false;
	protected static boolean socket = true;
	protected static boolean jvmSupported = true;
	protected static String PROMPT = "-->";
	protected GroupStep mainGroup;
	private static String CONTINUE_PROPERTY = "Continue";

	public void init() {
		FileInputStream instream = null;
		// Null or empty path means no silent file; outputProperties is left as process() set it.
		if (this.silentFile != null && !this.silentFile.equals("")) {
			try {
				/* Read in silent file */
				File file = new File(this.silentFile);
				instream = new FileInputStream(file);
				outputProperties.load(instream);
			} catch (IOException e) {
				System.err.println("Unable to load properties: "
						+ this.silentFile);
				// A silent file that cannot be read ends the whole JVM with status 1, not an
				// exception to the caller.
				System.exit(1);
			} finally {
				if (instream != null) {
					try {
						instream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	public boolean isJvmSupported() {
		// The matrix util is built with a null argument and checked against the "NOAPP" entry for
		// the current OS and JVM.
		InstallMatrixUtil imu = new InstallMatrixUtil(null);
		return imu.isJvmSupported("NOAPP", OSObjectFactory.getOSObject(imu),
				JVMObjectFactory.getJVMObject());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.woodstock.install.utils.IInstallSequence#process(java.util.Properties,
	 *      boolean, boolean, boolean,
	 *      driver.inpp)
	 */
	public void process(Properties outputProperties, boolean gui,
			boolean silent, boolean socket, inpp app)
			throws ServiceInstallException {
		// Delegates with a null silent file, so init() loads nothing.
		this.process(outputProperties, gui, silent, socket, app, null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obbenor.woodstock.install.utils.IInstallSequence#process(java.util.Properties,
	 *      boolean, boolean, boolean,
	 *      driver.inpp,
	 *      java.lang.String)
	 */
	public void process(Properties outputProperties, boolean gui,
			boolean silent, boolean socket, inpp app, String silentFile)
			throws ServiceInstallException {
		try {
			this.outputProperties = outputProperties;
			this.silentFile = silentFile;
			this.gui = gui;
			this.silent = silent;
			this.socket = socket;
			// "Continue" is cleared both before and after init(), so a value loaded from the
			// silent file never survives this call.
			if (outputProperties.getProperty(CONTINUE_PROPERTY) != null)
				outputProperties.remove(CONTINUE_PROPERTY);
			// An unsupported JVM only prints the warning below; the install still goes on.
			this.jvmSupported = isJvmSupported();
			if (!this.jvmSupported) {
				System.out
						.println("This system is not using the recommended JVM version. The recommended JVM");
				System.out
						.println("version is required to accommodate the United States mandated Daylight ");
				System.out
						.println("Savings Time changes starting in March, 2007.");
				System.out.println();
				System.out
						.println("If you need to be in compliance with the U.S. mandate for 2007 expanded ");
				System.out
						.println("Daylight Savings Time, please install the correct JVM version and run the ");
				System.out
						.println("\"replaceJVM.[sh|cmd]\" script included in this patch. ");
				System.out.println();
				System.out
						.println("Note: You may make the JVM version or the patch update in either order; ");
				System.out
						.println("      however, both must be completed prior to running the script. ");
			}
			this.init();
			if (outputProperties.getProperty(CONTINUE_PROPERTY) != null)
				outputProperties.remove(CONTINUE_PROPERTY);
		} catch (Exception e) {
			// Any failure, including a runtime one, reaches the caller as ServiceInstallException
			// carrying only the message.
			throw new ServiceInstallException(e.getMessage());
		}
	}

}
