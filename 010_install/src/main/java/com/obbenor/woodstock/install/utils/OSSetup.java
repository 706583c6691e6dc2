/*
 * Maps the running JVM's os.name property (plus os.arch on HP-UX and sun.arch.data.model on SunOS)
 * to the platform-specific strings an installer needs: an OS mnemonic, the shared-library search
 * variable, the library extension, a password library path, and copy, remove, find and chmod
 * command lines. Each lookup reads the property afresh and walks its own if/else chain over the
 * same OS names, so no state is shared and the methods can be called in any order. A
 * SecurityException while reading properties is printed to standard output and the default result
 * is returned. main exposes four lookups to scripts, printing the answer and reporting bad
 * arguments through the exit code.
 */
package com.obbenor.woodstock.install.utils;

public class OSSetup {

	private static final String OSARCH_390 = "s390";
	private static final String PATH = "PATH";
	private static final String SO_LIB_EXT = ".so";
	private static final String SL_LIB_EXT = ".sl";
	private static final String DLL_LIB_EXT = ".dll";
	private static final String LD_LIBRARY_PATH = "LD_LIBRARY_PATH";
	private static final String SHLIB_PATH = "SHLIB_PATH";
	private static final String LIBPATH = "LIBPATH";

	/**
	 * Keys passed to System.getProperty.
	 */
	public static final String OSNAME = "os.name";
	public static final String OS_ARCH = "os.arch";
	/**
	 * Values compared against os.name: each is matched exactly, except Windows, which is matched
	 * as a substring so every "Windows ..." variant takes the same branch.
	 */
	public static final String OSNAME_HPUX = "HP-UX";
	public static final String OSNAME_AIX = "AIX";
	public static final String OSNAME_SUNOS = "SunOS";
	public static final String OSNAME_LINUX = "Linux";
	public static final String OSNAME_WINDOWS = "Windows";
	public static final String OSNAME_ZOS = "z/OS";
	public static final String OSNAME_OS400 = "OS/400";
	public static final String OSNAME_OS390 = "OS/390";
	/**
	 * os.arch values that put HP-UX on the Itanium branch, which changes both the mnemonic and the
	 * library extension.
	 */
	public static final String HPUX_IA_ARCH_32 = "IA64N";
	public static final String HPUX_IA_ARCH_64 = "IA64W";
	public static final String LINUX_ARCH_64 = "x86_64";

	/**
	 * Mnemonics returned by DetermineOS; DeterminePasswordLib also uses them as the directory name
	 * in front of the library file.
	 */
	public static final String HPUX = "hpux";
	public static final String HPUX_IA = "hpux64";
	public static final String AIX = "aix";
	public static final String AIX64 = "aix64";
	public static final String SOLARIS = "solaris";
	public static final String SOLARIS64 = "solaris64";
	public static final String LINUX = "linux";
	public static final String LINUX64 = "linux64";
	public static final String WINDOWS = "windows";
	public static final String ZOS = "ZOS";
	public static final String OS390 = "OS390";
	public static final String OS400 = "OS400";
	public static final String LINUX390 = "linux390";

	public static void main (String[] argv)
	{

		// 0 means a value was printed; 301 means the argument count was not exactly one; 303 means
		// the single argument was not a recognised option.
		int exitValue = 0;
		String val = "";

		if (argv.length == 1)
		{
		    // Options are matched case-sensitively, so "os" falls through to 303. Example: "java
		    // OSSetup SLExt" on Linux prints ".so" and exits with 0.
		    if (argv[0].equals("OS"))
				val = DetermineOS();
			else if (argv[0].equals("SHVAR"))
				val = DetermineSHVAR();
			else if (argv[0].equals("SLExt"))
				val = DetermineSLExt();
			else if (argv[0].equals("PATH"))
				val = DeterminePathVar();
			else
				exitValue = 303;
		}
		else
			exitValue = 301;

		// A lookup that matched no OS still exits with 0 and prints an empty line.
		if (exitValue == 0)
			System.out.println(val);
		else
			Usage();

		System.exit(exitValue);
	}

	private static void Usage()
	{
		System.out.println("This program obtains information about the operating system");
		System.out.println("Usage:  java OSSetup <option>");
		System.out.println("where <option> can be:");
		System.out.println("        OS - to get the OS mneumonic");
		System.out.println("        SHVAR - to get the shared library path variable for the OS");
		System.out.println("        SLExt - to get the shared library file extension for the OS");
	}

	public static String OSName ()
	{
		// Stays empty if reading the property throws.
		String osName = "";

		try
		{
			// Returns the raw JVM name rather than a mnemonic; only Windows names are normalised.
			osName = System.getProperty ("os.name");

			// All Windows variants are reported as plain "Windows"
			if (osName.indexOf("Windows") >= 0)
				osName = "Windows";
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining OS");
			se.printStackTrace(System.out);
		}
		return osName;
	}

	public static String DetermineOS ()
	{
		String os = "";
		String osName = "";

		try
		{
			// An OS not matched by any branch leaves osName empty, and callers such as main and
			// DeterminePasswordLib pass that empty string on.
			os = System.getProperty ("os.name");
			if (os.equals(OSNAME_HPUX)){
				// Example: os.arch "IA64W" gives "hpux64", while any other architecture gives
				// "hpux".
				if(System.getProperty (OS_ARCH).equals(HPUX_IA_ARCH_32) || System.getProperty (OS_ARCH).equals(HPUX_IA_ARCH_64) ){
					osName = HPUX_IA;
				}
				else{
					osName = HPUX;
				}
			}
			else if (os.equals(OSNAME_AIX))
				osName = AIX;
            else if (os.equals(OSNAME_SUNOS))
			{
				// On SunOS the JVM's data model, not the caller, picks the 64-bit mnemonic; a
				// value of "64" gives "solaris64", anything else "solaris".
				if (System.getProperty("sun.arch.data.model").equals("64"))
					osName = SOLARIS64;
				else
			    	osName = SOLARIS;
			}
			else if (os.equals(OSNAME_LINUX))
				osName = LINUX;
			else if (os.indexOf(OSNAME_WINDOWS) >= 0)
			    osName = WINDOWS;
			else if (os.equals(OSNAME_ZOS))
			    osName = ZOS;
			else if (os.equals(OSNAME_OS390))
			    osName = OS390;
			else if (os.equals(OSNAME_OS400))
			    osName = OS400;

		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining OS");
			se.printStackTrace(System.out);
		}
		return osName;
	}

	public static String DetermineSHVAR ()
	{
		String os = "";
		String shVar = "";

		try
		{
			os = System.getProperty ("os.name");
			// HP-UX uses SHLIB_PATH; AIX, z/OS, OS/390 and OS/400 use LIBPATH; SunOS, Linux and
			// Windows all map to LD_LIBRARY_PATH. Any other OS yields an empty string.
			if (os.equals(OSNAME_HPUX))
				shVar = SHLIB_PATH;
			else if (os.equals(OSNAME_AIX))
				shVar = LIBPATH;
            else if (os.equals(OSNAME_SUNOS))
            	shVar = LD_LIBRARY_PATH;
            else if (os.equals(OSNAME_LINUX))
            	shVar = LD_LIBRARY_PATH;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                shVar = LD_LIBRARY_PATH;
            else if (os.equals(OSNAME_ZOS))
            	shVar = LIBPATH;
            else if (os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
            	shVar = LIBPATH;
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining Shared library variable");
			se.printStackTrace(System.out);
		}
		return shVar;
	}

	public static String DeterminePathVar ()
	{
		String os = "";
		String pathVar = "";

		try
		{
			os = System.getProperty ("os.name");
			// Every listed OS gets "PATH"; only an unlisted one produces an empty string.
			if (os.equals(OSNAME_HPUX))
				pathVar = PATH;
			else if (os.equals(OSNAME_AIX))
				pathVar = PATH;
            else if (os.equals(OSNAME_SUNOS))
            	pathVar = PATH;
            else if (os.equals(OSNAME_LINUX))
            	pathVar = PATH;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                pathVar = PATH;
            else if (os.equals(OSNAME_ZOS))
            	pathVar = PATH;
            else if (os.equals(OSNAME_OS390))
            	pathVar = PATH;
            else if (os.equals(OSNAME_OS400))
            	pathVar = PATH;
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining Shared library variable");
			se.printStackTrace(System.out);
		}
		return pathVar;
	}

	public static String DetermineSLExt ()
	{
		String os = "";
		String slExt = "";

		try
		{
			os = System.getProperty ("os.name");
			// HP-UX on the Itanium architectures uses ".so" and on any other architecture ".sl".
			// Windows uses ".dll", the other listed systems ".so", and an unlisted OS gets an
			// empty extension.
			if (os.equals(OSNAME_HPUX)){
				if(System.getProperty (OS_ARCH).equals(HPUX_IA_ARCH_32) || System.getProperty (OS_ARCH).equals(HPUX_IA_ARCH_64) ){
					slExt = SO_LIB_EXT;
				}
				else{
					slExt = SL_LIB_EXT;
				}
			}
			else if (os.equals(OSNAME_AIX))
				slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_SUNOS))
            	slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_LINUX))
            	slExt = SO_LIB_EXT;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                slExt = DLL_LIB_EXT;
            else if (os.equals(OSNAME_ZOS))
            	slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_OS390))
            	slExt = SO_LIB_EXT;
            else if (os.equals(OSNAME_OS400))
            	slExt = SO_LIB_EXT;

		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining Shared library extension");
			se.printStackTrace(System.out);
		}
		return slExt;
	}

	/**
	 * Unlike DetermineOS, the 32- or 64-bit choice here comes from the jdk64bit argument rather
	 * than from JVM properties.
	 */
	public static String DeterminePasswordLib(boolean jdk64bit){
		String os = null;
		String returnString = null;

		// Computed before the OS test, so an unlisted OS still yields a name such as "libpassword"
		// with an empty extension.
		String slExt = DetermineSLExt();
		try
		{
			os = System.getProperty ("os.name");

            // Null means these platforms have no password library; callers must check for null
            // before using the result.
            if (os.indexOf(OSNAME_WINDOWS) >= 0 || os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
            	returnString = null;
            else if (os.equalsIgnoreCase(OSNAME_LINUX)){
            	if(jdk64bit)
            		returnString = CommonUtils.AddDirSeparator(LINUX64) + "libpassword" + slExt;
            	else
            		returnString = CommonUtils.AddDirSeparator(LINUX) + "libpassword" + slExt;
            }
            else if (os.equalsIgnoreCase(OSNAME_AIX)){
            	if(jdk64bit)
            		returnString = CommonUtils.AddDirSeparator(AIX64) + "libpassword" + slExt;
            	else
            		returnString = CommonUtils.AddDirSeparator(AIX) + "libpassword" + slExt;
            }
            else if (os.equalsIgnoreCase(OSNAME_SUNOS)){
            	if(jdk64bit)
            		returnString = CommonUtils.AddDirSeparator(SOLARIS64) + "libpassword" + slExt;
            	else
            		returnString =  CommonUtils.AddDirSeparator(SOLARIS) + "libpassword" + slExt;
            }
            else
            	returnString = CommonUtils.AddDirSeparator(DetermineOS()) + "libpassword" + slExt;
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining password library");
			se.printStackTrace(System.out);
		}
		return returnString;
	}

	public static String DetermineCopyCmd ()
	{
	    // Non-recursive form: gives plain "cp" on Unix-like systems.
	    return DetermineCopyCmd (false);
	}

	public static String DetermineCopyCmd (boolean copyRecursive)
	{
		String os = "", cpCmd = "", recursiveness="";

		if(copyRecursive)
		    recursiveness = " -r ";
		try
		{
			os = System.getProperty ("os.name");
			if (os.equals(OSNAME_HPUX))
				cpCmd = "cp"+recursiveness;
			else if (os.equals(OSNAME_AIX))
				cpCmd = "cp"+recursiveness;
            else if (os.equals(OSNAME_SUNOS))
            	cpCmd = "cp"+recursiveness;
            else if (os.equals(OSNAME_LINUX))
            	cpCmd = "cp"+recursiveness;
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                cpCmd = "cmd /c copy";
            else if (os.equals(OSNAME_ZOS))
            	cpCmd = "cp"+recursiveness;
            else if (os.equals(OSNAME_OS390))
            	cpCmd = "cp"+recursiveness;
            else if (os.equals(OSNAME_OS400))
            	cpCmd = "cp"+recursiveness;
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining copy command");
			se.printStackTrace(System.out);
		}
		return cpCmd;
	}

	public static String DetermineRmCmd ()
	{
		String os = "", rmCmd = "";

		try
		{
			os = System.getProperty ("os.name");
			if (os.equals(OSNAME_HPUX))
				rmCmd = "rm -rf";
			else if (os.equals(OSNAME_AIX))
				rmCmd = "rm -rf";
            else if (os.equals(OSNAME_SUNOS))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_LINUX))
            	rmCmd = "rm -rf";
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                rmCmd = "cmd /c rd /s /q";
            else if (os.equals(OSNAME_ZOS))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_OS390))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_OS400))
            	rmCmd = "rm -rf";
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining remove command");
			se.printStackTrace(System.out);
		}
		return rmCmd;
	}

	public static String DetermineRmFileCmd ()
	{
		String os = "", rmCmd = "";

		try
		{
			os = System.getProperty ("os.name");
			if (os.equals(OSNAME_HPUX))
				rmCmd = "rm -rf";
			else if (os.equals(OSNAME_AIX))
				rmCmd = "rm -rf";
            else if (os.equals(OSNAME_SUNOS))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_LINUX))
            	rmCmd = "rm -rf";
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
                rmCmd = "cmd /c del /s /q";
            else if (os.equals(OSNAME_ZOS))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_OS390))
            	rmCmd = "rm -rf";
            else if (os.equals(OSNAME_OS400))
            	rmCmd = "rm -rf";
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining remove command");
			se.printStackTrace(System.out);
		}
		return rmCmd;
	}

	public static String[] DetermineFindArray (String rootDir, String fileSpec)
	{
		String os = "";
		// An unlisted OS gets this empty array back.
		String[] cmd = new String[0];

		try
		{
			os = System.getProperty ("os.name");
			// On HP-UX, AIX, SunOS and Linux, the whole command is packed into a single array
			// element.
			if (os.equals(OSNAME_HPUX))
			    cmd = new String[] { "find "+rootDir+" -name "+fileSpec+" -print"};
			else if (os.equals(OSNAME_AIX))
			    cmd = new String[] { "find "+rootDir+" -name "+fileSpec+" -print"};
            else if (os.equals(OSNAME_SUNOS))
            	cmd = new String[] { "find "+rootDir+" -name "+fileSpec+" -print"};
            else if (os.equals(OSNAME_LINUX))
            	cmd = new String[] { "find "+rootDir+" -name "+fileSpec+" -print"};
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
            {
                // Only the local parameter is reassigned. The dir pattern is rootDir joined to
                // fileSpec; /S recurses into subdirectories and /B prints bare full paths.
                rootDir = CommonUtils.AddDirSeparator(rootDir);
                cmd = new String[] { "cmd.exe /C \"dir /S /B " + rootDir + fileSpec + "\""};
            }
            else if (os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
            	cmd = new String[] { "/bin/sh","-c","find "+rootDir+" -name '"+fileSpec+"' -print"};
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining remove command");
			se.printStackTrace(System.out);
		}
		return cmd;
	}

	/**
	 * Builds the same commands as DetermineFindArray but as one flat string, with an empty string
	 * for an unlisted OS.
	 */
	public static String DetermineFind (String rootDir, String fileSpec)
	{
		String os = "";
		String cmd = "";

		try
		{
			os = System.getProperty ("os.name");
			if (os.equals(OSNAME_HPUX))
				cmd = "find "+rootDir+" -name "+fileSpec+" -print";
			else if (os.equals(OSNAME_AIX))
				cmd = "find "+rootDir+" -name "+fileSpec+" -print";
            else if (os.equals(OSNAME_SUNOS))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -print";
            else if (os.equals(OSNAME_LINUX))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -print";
            else if (os.indexOf(OSNAME_WINDOWS) >= 0)
            {
                rootDir = CommonUtils.AddDirSeparator(rootDir);
                cmd = "cmd.exe /C \"dir /S /B " + rootDir + fileSpec + "\"";
            }
            else if (os.equals(OSNAME_ZOS) || os.equals(OSNAME_OS390) || os.equals(OSNAME_OS400))
            	cmd = "/bin/sh -c find "+rootDir+" -name '"+fileSpec+"' -print";
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining remove command");
			se.printStackTrace(System.out);
		}
		return cmd;
	}

	public static String DetermineChmod (String rootDir, String fileSpec)
	{
		String os = "";
		String cmd = "";


		try
		{
			os = System.getProperty ("os.name");
			// The Java escape makes the string end in \; so that a shell passes the semicolon
			// through to find as the end of -exec. Windows matches no branch, so the result is
			// empty there.
			if (os.equals(OSNAME_HPUX))
				cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
			else if (os.equals(OSNAME_AIX))
				cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
            else if (os.equals(OSNAME_SUNOS))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
            else if (os.equals(OSNAME_LINUX))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
            else if (os.equals(OSNAME_ZOS))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
            else if (os.equals(OSNAME_OS390))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
            else if (os.equals(OSNAME_OS400))
            	cmd = "find "+rootDir+" -name "+fileSpec+" -exec chmod +x {} \\;";
		} catch (SecurityException se) {
			System.out.println("Caught SecurityException determining remove command");
			se.printStackTrace(System.out);
		}
		return cmd;
	}

}
