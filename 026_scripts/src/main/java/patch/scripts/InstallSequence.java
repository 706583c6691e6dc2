/*
 * Runs the license and JVM checks of a patch install. `process` copies the job properties and mode
 * flags into shared fields, warns if the JVM fails the install-matrix check, then calls `init`.
 * `init` loads an optional silent properties file and chooses how the license is shown. When the
 * LAP license path exists under `tempSvcInstallDir`, the LAP tool runs at once in text mode.
 * Otherwise a plain-text license, if found, becomes a message step and a yes/no step that
 * `process` later runs through `processSequence`. The `Continue` property is removed both before
 * and after this run.
 */
package patch.scripts;

import com.ibm.lex.lapapp.LAP;
import com.obbenor.woodstock.gbm.common.util.LangUtils;
import com.obbenor.woodstock.install.ContinueInquiryStep;
import com.obbenor.woodstock.install.GroupStep;
import com.obbenor.woodstock.install.MessageInquiryStep;
import com.obbenor.woodstock.install.SequenceManager;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.IInstallSequence;
import com.obbenor.woodstock.install.utils.InstallMatrixUtil;
import com.obbenor.woodstock.install.utils.JVMObjectFactory;
import com.obbenor.woodstock.install.utils.OSObjectFactory;

import driver.inpp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Sequence manager that checks the JVM and walks the user through the
 * patch license agreement before the install continues.
 */
public class InstallSequence extends SequenceManager implements IInstallSequence{
	
	/**
	 * Path of the silent properties file; `process` sets it and `init` reads it, and being static
	 * it is shared by every instance.
	 */
	protected static String silentFile;
	/**
	 * Set by `process`; the ACCEPT_LICENSE bypass only applies when this is true.
	 */
	protected static boolean silent = false;
	protected static boolean gui = false;
	protected static boolean socket = true;
	
	/**
	 * Holds the last JVM check result; here it only decides whether the warning text is printed.
	 */
	protected static boolean jvmSupported = true;
	
	/**
	 * Appended after "(Yes/No) " in the license question.
	 */
	protected static String PROMPT = "-->";
	
	protected GroupStep mainGroup;
	private static String CONTINUE_PROPERTY = "Continue";

	

	/** 
	 * Loads the silent properties file, if one was given, and registers the license steps.
	 */
	public  void init(){
		Object object = null;
		// A null or empty path means no silent file. Otherwise its keys are loaded into
		// `outputProperties`, which `process` already set to the job properties, so silent values
		// overwrite job values with the same key.
		if (silentFile != null && !silentFile.equals("")) {
			/* Load the Silent .properties file */
			FileInputStream fis = null;
			try {
				File properties = new File(silentFile);
				fis = new FileInputStream(properties);
				outputProperties.load(fis);
			} catch (IOException ioex) {
				// A silent file that cannot be read ends the JVM with status 1.
				System.err.println("Unable to load properties: " + silentFile);
				System.exit(1);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException fisex) {
						fisex.printStackTrace();
					}
				}
			}
		}		
		
		String QUESTION = "Do you accept the terms of this license agreement?";
		String licenseResultFile = null;
		
		// One reader on standard input is shared by both registered steps, so they consume console
		// lines in turn.
		BufferedReader br = new BufferedReader(new InputStreamReader(System.in));
		boolean licenseRequired = true;
		// Missing means required; any value other than "true" in any case, for example "no" or
		// "FALSE", turns the license off.
		String silentLicenseRequired = outputProperties.getProperty("PATCH_LICENSE_REQUIRED");
		if (silentLicenseRequired == null){
			licenseRequired = true;
		}
		else {
			if (silentLicenseRequired.equalsIgnoreCase("true"))
				licenseRequired = true;
			else
				licenseRequired = false;
		}
		String silentDir = outputProperties.getProperty("tempSvcInstallDir");
		boolean useLapTool = true;
		if (licenseRequired) {
			// "USE_LAP_TOOL" defaults to "true" when it is not set
			String silentUseLapTool = outputProperties.getProperty("USE_LAP_TOOL");
			if (silentUseLapTool == null){
				useLapTool = true;
			}
			else {
				if (silentUseLapTool.equalsIgnoreCase("true"))
					useLapTool = true;
				else
					useLapTool = false;
			} 
			// A blank or missing path falls back to LAP_LA_HOME under the temp dir, for example
			// /tmp/svc/LAP_LA_HOME when tempSvcInstallDir is /tmp/svc.
			String silentLicensePath = outputProperties.getProperty("PATCH_LICENSE_PATH");
			if (silentLicensePath == null || silentLicensePath.trim().equalsIgnoreCase("")){
				silentLicensePath = "LAP_LA_HOME";
			}
			// The LAP path wins. `showLicense` runs here, during `init`, and no steps are
			// registered in that case.
			if ((new File(silentDir + File.separator +silentLicensePath)).exists() ){
				showLicense(silentLicensePath);
			}			
			else {
				String silentNonLicensePath = outputProperties.getProperty("NON_LAP_PATCH_LICENSE_PATH");
				if(silentNonLicensePath == null || silentNonLicensePath.trim().equalsIgnoreCase("")){
					// Default plain-text license is LA_HOME/SCI_License.txt under the temp dir.
					silentNonLicensePath = "LA_HOME" + File.separator + "SCI_License.txt";
				}					
				File licFile = new File (silentDir + File.separator + silentNonLicensePath);
				if( licFile.exists() ) {
					// The whole file is buffered with a newline after each line, then the platform
					// line ending is added after the last line.
					StringBuffer sb = new StringBuffer();										
					try{
						BufferedReader bf = new BufferedReader(new FileReader(licFile));
						String inLine = bf.readLine();
						while(inLine != null)
						{						
							sb.append(inLine+"\n");
							inLine = bf.readLine();	
						}
					}
					catch (Exception ioe) {
						// Any read failure prints the trace and ends the JVM with status -1.
						ioe.printStackTrace();
						System.exit(-1);
					}
					sb.append(LangUtils.eol);
					// Registration order is the run order: the license text with an enter prompt
					// first, then the accept question.
					registerStep(new MessageInquiryStep(br, sb.toString(), "Press <enter> to continue...", null));
					registerStep(new ContinueInquiryStep(br, outputProperties, QUESTION, "(Yes/No) " + PROMPT, null));
				}	
			}
		}
	}	
	
	/**
	 * Passes the license dir with -l, the temp dir with -s, and -text_only to the LAP tool. Only
	 * status 9 lets the install go on; any other status ends the JVM with that same value, and any
	 * exception or error ends it with -1.
	 */
	private void showLicense(String silentLicensePath) {
		
		Object object = null;
		String silentDir = outputProperties.getProperty("tempSvcInstallDir");
		String licFile = silentDir+File.separator+silentLicensePath;		
		try{
		        String[] lapOptions = new String[5];
		        lapOptions[0] = "-l";
		        lapOptions[1] = silentDir +File.separator+silentLicensePath;
                lapOptions[2] = "-s";
		        lapOptions[3] = silentDir;
		        lapOptions[4] = "-text_only";		             	        	
			    LAP lapTool = new LAP(lapOptions);
			    int exitValue = lapTool.getStatus();
			    // any status other than 9 ends the install with that status
			    if (exitValue != 9) {
			    	System.exit(exitValue);
			    }
		    }
		catch (Exception e) {
		    if (e.getMessage() != null)
	            e.getMessage();
	        
	        e.printStackTrace();
	        System.exit(-1);			    
		} catch (Throwable t) {
            if (t.toString() != null)
                t.toString();
            
            t.printStackTrace();
            System.exit(-1);
        }
	 }

	public boolean isJvmSupported() {
		// Checks the "NOAPP" entry of a matrix built with a null argument against the OS and JVM
		// objects the factories supply.
		InstallMatrixUtil imu = new InstallMatrixUtil((String) null);
		boolean rc = false;
		rc = imu.isJvmSupported("NOAPP", OSObjectFactory.getOSObject(imu), JVMObjectFactory.getJVMObject());
		return rc;
	}

	public void process(Properties JOBProperties, boolean flagGUI, boolean flagSilent, boolean flagSocket, inpp installer) throws ServiceInstallException{
		// Passes a null silent file, so `init` loads no properties file.
		process(JOBProperties, flagGUI, flagSilent, flagSocket, installer, null);
	}
	
	public void process(Properties JOBProperties, boolean flagGUI, boolean flagSilent, boolean flagSocket, inpp installer, String silentFile) throws ServiceInstallException {
		try {
			// The caller's Properties object itself becomes the shared store, so silent-file loads
			// and key removals below change the caller's object.
			this.outputProperties = JOBProperties;
			InstallSequence.silentFile = silentFile;
			gui = flagGUI;
			silent = flagSilent;
			socket = flagSocket;

			if (JOBProperties.getProperty(CONTINUE_PROPERTY) != null) {
				JOBProperties.remove(CONTINUE_PROPERTY);
			}
			jvmSupported = isJvmSupported();
			// An unsupported JVM only prints this notice; the install still goes on.
			if (!jvmSupported) {
				System.out.println("This system is not using the recommended JVM version. The recommended JVM");
				System.out.println("version is required to accommodate the United States mandated Daylight ");
				System.out.println("Savings Time changes starting in March, 2007.");
				System.out.println();
				System.out.println("If you need to be in compliance with the U.S. mandate for 2007 expanded ");
				System.out.println("Daylight Savings Time, please install the correct JVM version and run the ");
				System.out.println("\"replaceJVM.[sh|cmd]\" script included in this patch. ");
				System.out.println();
				System.out.println("Note: You may make the JVM version or the patch update in either order; ");
				System.out.println("      however, both must be completed prior to running the script. ");
			}
			// Must run after the fields above are set, since it reads `silentFile` and
			// `outputProperties`. Because it runs before the bypass check below, the LAP tool
			// still runs even when ACCEPT_LICENSE=yes.
			init();
			// before processing the sequence, verify if we need to accept the license agreement
			String acceptLicense = outputProperties.getProperty("ACCEPT_LICENSE");
			// The bypass needs both silent mode and ACCEPT_LICENSE equal to "yes" in any case.
			// Steps that `init` registered are then never run.
			if (silent && acceptLicense != null && acceptLicense.equalsIgnoreCase("yes")) {
				// Just print out a message indicating they want to bypass the license, we'll assume they've read it
				System.out.println();
				System.out.println("**********************************************************");
				System.out.println();
				System.out.println("Using ACCEPT_LICENSE=yes in a silent install file implies");
				System.out.println("that you have read and accept the license agreement.");
				System.out.println();
				System.out.println("**********************************************************");
				System.out.println();
			}

			else {
				// Repeats `init`'s checks so the sequence runs only in the case where `init`
				// registered the text-license steps: the LAP path is missing and the text file
				// exists.
				boolean licenseRequired = true;
				String silentLicenseRequired = outputProperties.getProperty("PATCH_LICENSE_REQUIRED");
				if (silentLicenseRequired == null){
					licenseRequired = true;
				}
				else {
					if (silentLicenseRequired.equalsIgnoreCase("true"))
						licenseRequired = true;
					else
						licenseRequired = false;
				}
						
				if (licenseRequired) {
									
					String silentDir = outputProperties.getProperty("tempSvcInstallDir");
					String silentLicensePath = outputProperties.getProperty("PATCH_LICENSE_PATH");
					if(silentLicensePath == null || silentLicensePath.trim().equalsIgnoreCase("")){
						silentLicensePath = "LAP_LA_HOME";
					}					
					
					if ( !(new File(silentDir + File.separator + silentLicensePath)).exists()) {
						String silentNonLicensePath = outputProperties.getProperty("NON_LAP_PATCH_LICENSE_PATH");
						if(silentNonLicensePath == null || silentNonLicensePath.trim().equalsIgnoreCase("")){
							silentNonLicensePath = "LA_HOME" + File.separator + "SCI_License.txt";
						}							
							
						File licFile = new File(silentDir + File.separator + silentNonLicensePath);
						if (licFile.exists()) {																						
							processSequence();
						}
					}
				}
			}
			// Removing the answer again keeps it out of the caller's properties after the run.
			if (JOBProperties.getProperty(CONTINUE_PROPERTY) != null) {
				JOBProperties.remove(CONTINUE_PROPERTY);
			}
		}
		catch (Exception e) {
			throw new ServiceInstallException(e.getMessage());
		}
	}

}
