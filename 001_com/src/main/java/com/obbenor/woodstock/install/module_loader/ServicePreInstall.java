/*
 * Runs before a service package is installed. It loads the sandbox config, merges any
 * newEntriesToSandbox properties from the package into it and writes the file back. For patch
 * packages it shows the license and checks the version, and exits with 1 when the patch does not
 * apply. Then it explodes the package, copies files from each preinstallfiles directory into the
 * install directory and removes _hotfix.jar files. State inherited from PreInstall (cfgProps,
 * installDir, mungeFiles) is shared by these steps, and the exit code is 2 when the config changed
 * or a copied file needs munging, 1 on failure, else 0.
 */
package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ServicePreInstall extends PreInstall
{

	private static final String PREINSTALLFILES_DIR = "preinstallfiles";
	private static final String NEW_CFG_ENTRIES = "newEntriesToSandbox";
	
	/*
	 * true if the package being installed is a patch.
	 */
	boolean isPatchPackage = false;

	/**
	 * @see IInstall#showUsage()
	 */
	@Override
	public void showUsage()
	{
		System.out.println();
		System.out.println( "ServicePreInstall -f <package file name> -c <configuration file name>" );
		System.out.println();
		// Exits with status 0 after printing the usage text.
		System.exit(0);
	}
	
	/**
	 * Process the service preinstallfiles directory.
	 * Everything under the directory will be copied to the installDir directory
	 * starting at the next directory below "preinstallfiles".  If a file in this
	 * directory structure ends with .in then that file will be munged.
	 */
	private void unjarPreInstallFiles()
	{
		BufferedOutputStream bos = null;
		ZipFile zf = null;
		String packageDir = null;
		Vector dirs = null;
		Iterator dirsIter = null;
		String preinstallfilesDir = null;
		Vector files = null;
		Iterator filesIter = null;
		String preinstallfileFile = null;
		String outFileName = null;
		File outFile = null;
		try
		{
			/*
			 * Start the search at installed_data/<service_name>
			 * to make sure not to match some other
			 * directory named preinstallfiles.
			 */
			serviceName = getServiceName( packageFileName );
			
			// Test packages are searched under installed_tests, others under installed_data, in
			// both cases below the service name so that an unrelated preinstallfiles directory is
			// not matched.
			if( testPackage )
			{
				packageDir = installDir + File.separator + "installed_tests" + File.separator + serviceName;						
			}
			else
			{
				packageDir = installDir + File.separator + "installed_data" + File.separator + serviceName;
			}
			dirs = FileFinder.find(packageDir, PREINSTALLFILES_DIR, 4, 3, true );
			dirsIter = dirs.iterator();
			while( dirsIter.hasNext() )
			{
				preinstallfilesDir = (String)dirsIter.next();
				files = FileFinder.find( preinstallfilesDir, "", 5, 2, true );
				filesIter = files.iterator();
				while( filesIter.hasNext() )
				{
					preinstallfileFile = (String)filesIter.next();
					// The target keeps the path after the first preinstallfiles segment and its
					// separator; for example, .../installed_data/svc/preinstallfiles/jar/a.jar
					// becomes installDir/jar/a.jar.
					outFileName = installDir + File.separator + preinstallfileFile.substring( 
						preinstallfileFile.indexOf(PREINSTALLFILES_DIR)
						+ PREINSTALLFILES_DIR.length()
						+ 1 /* For File.separator at end of preinstallfiles dir */
					);
					// A .in file sets mungeFiles, which later turns the exit code into 2.
					if( outFileName.endsWith(".in") )
					{
						mungeFiles = true;
					}
					System.out.println( "Preinstall copying: " + preinstallfileFile );
					System.out.println( "                   to: " + outFileName );
					outFile = new File( outFileName );
					
					// For patches an existing target is backed up before it is overwritten; a new
					// target is recorded with addFile and its parent directory is created.
					if( this.isPatchPackage )
					{
						if ( outFile.exists() )
						{
							backupFile(outFile);
						}
						else
						{
							addFile(outFile);						
							createDir( outFile.getParent() );
							
                            // If the file is going to be copied under the jar directory, then append to
                            // the search path
							
                            String propDst = cfgProps.getProperty("PROP_DIR"); 
                            String jarDst = cfgProps.getProperty("JAR_DIR");

                            File jarDirFile = new File(jarDst);

                            String jarPath = jarDirFile.getPath();
                            String outFilePath = outFile.getParent();
                            
                            // only add files under JAR_DIR to DCL
                            if (jarPath.equals(outFilePath) || outFilePath.contains(jarPath)) 
                            {
                                String dclClassPathFile = CommonUtils.AddDirSeparator(propDst)+"dynamicclasspath.cfg.in";
                                DynamicClassLoader.appendToSearchPathAndFile(outFileName, dclClassPathFile, 3);
                                mungeFiles = true;                                
                            }                            
						}
					}

					// Every found file is copied, patch or not; a nonzero result from copyFile
					// throws and ends the process with status 1.
					if( CommonUtils.copyFile( preinstallfileFile, outFileName ) != 0 )
					{
						throw new Exception( "Could not copy file: " + preinstallfileFile );
					}
				}
			}
		}
		catch( Exception e )
		{
			System.out.println( "Caught Exception processing " + packageFileName );
			e.printStackTrace(System.err);
			System.exit(1);
		}
	}
	
	/**
	 * Get the newEntriesToSandbox properties file from
	 * the zip file and for each entry in that properties
	 * file, merge it into the sandbox.cfg properties
	 * @throws Exception
	 */
	private boolean addNewEntriesToSandboxCfg() throws Exception
	{
		boolean hasUpdates = false;

		ZipFile zf = null;
		ZipEntry ze = null;
		InputStream is = null;
		FileOutputStream fos = null;

		try
		{

			Properties newEntriesToCfg = new Properties();
			zf = new ZipFile( packageFileName );
			Enumeration e = zf.entries();
			while( e.hasMoreElements() )
			{
				ze = (ZipEntry)e.nextElement();
				// Names are matched by substring and only the first matching entry is read,
				// because of the break below.
				if( ze.getName().indexOf(NEW_CFG_ENTRIES) != -1 )
				{
					hasUpdates = true;
					is = zf.getInputStream(ze);
					newEntriesToCfg.load(is);
					
					Enumeration keys = newEntriesToCfg.keys();
					while (keys.hasMoreElements() )
					{	
						hasUpdates = true;
						String key = (String) keys.nextElement();
						String value = newEntriesToCfg.getProperty(key);
						// A key from the package replaces any existing value; the whole cfgProps
						// is then written back to cfgFileName through Properties.store.
						cfgProps.remove( key );
						cfgProps.setProperty( key, value );
						System.out.println( "*****  Added key '" + key + "' value  '" + value + "'" );						
					}
					break;
				}
			}
	            
			if( hasUpdates )
			{
				fos = new FileOutputStream( cfgFileName );
				cfgProps.store( fos, null );
			}
			
			return hasUpdates;
		}
		finally
		{
			if( fos != null )
			{
				fos.flush();
				fos.close();
			}

			if( is != null )
			{
				is.close();
			}

			if( zf != null )
			{
				zf.close();
				zf = null;
			}
		}
	}

	public void doit()
	{
		int exitCode = 0;
		
		try
		{
	        // cfgProps must be loaded before the merge, which changes it; INSTALL_DIR and PROP_DIR
	        // are read afterwards, so merged entries can supply them.
	        cfgProps = loadPropertiesFile( cfgFileName );
			if( addNewEntriesToSandboxCfg() )
			{
				exitCode = 2;
			}

			installDir = cfgProps.getProperty( "INSTALL_DIR" );
			propDir = cfgProps.getProperty( "PROP_DIR" );
			// Stored in the field so that unjarPreInstallFiles can choose between backup and
			// addFile.
			isPatchPackage = isPatchPackage();
			if( isPatchPackage )
			{	
				showPatchLicense();
				if( patchVersionOK() )
				{
	                recordInstalledVersion();
				}
				else
				{
		            // If we get here:
		            // 1) The patch doesn't apply to this version
		            // 2) The patch is at the same or later level than
		            //    that being patched.

					System.exit(1);
				}
			}
			PackageExploder pe = new PackageExploder();
			// The explode step has to come before unjarPreInstallFiles, which searches the
			// exploded installed_data or installed_tests tree.
			pe.explode(packageFileName, cfgFileName, appserverCfgFile, vendorFile, testPackage, forcePackage );
	                
			unjarPreInstallFiles();

			deleteHotfixJars();
		}
		catch( Exception e )
		{
			e.printStackTrace();
			System.exit(1);
		}
		
		// A config merge and a munge request both give 2; this exit always ends the process, and
		// failures have already exited with 1.
		if( mungeFiles )
		{
			exitCode = 2;
		}
		System.exit( exitCode );
	}
	
	private void deleteHotfixJars()
	{		
		// The jar directory and the dynamicclasspath.cfg.in path are built from installDir
		// directly, not from JAR_DIR or PROP_DIR.
		File jarDir = new File( installDir + File.separator + "jar" );
		
		if( jarDir.exists() )
		{		
			File[] files = jarDir.listFiles();
					
			for( int i = 0; i < files.length; i++ )
			{			
				if( files[i].getName().endsWith( "_hotfix.jar" ) )
				{	
					try
					{
						DynamicClassLoader.getLoader();
						// The class path entry is removed only when the loader holds its URL, but
						// the file is deleted either way; an exception for one jar is printed and
						// the loop goes on to the next.
						if(DynamicClassLoader.containsURL(files[i].toURL()))
						{
							DynamicClassLoader.removeFromSearchPathAndFile( files[i].getAbsolutePath(), installDir + File.separator + "properties" + File.separator + "dynamicclasspath.cfg.in" , 3 );
							System.out.println("Removed dynamicclasspath entry: " + files[i].getAbsolutePath());
						}
						
						if ( files[i].exists() )
						{
							files[i].delete();
						}
						
						System.out.println( "Removed generic hotfix jar: " + files[i].getName() );
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	
	public static void main(String[] args)
	{
		int exitVal = 0;   
		ServicePreInstall td = new ServicePreInstall();
		// The inherited checkArgs reads the command line before doit runs.
		td.checkArgs( args );
		td.doit();
		
		if( td.mungeFiles )
		{
			exitVal = 2;
		}
		Runtime.getRuntime().exit(exitVal);
	}	
}
