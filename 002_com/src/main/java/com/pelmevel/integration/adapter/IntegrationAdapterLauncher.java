package com.pelmevel.integration.adapter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Scanner;
import java.util.StringTokenizer;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

/**
* <p> This class is used to launch the Integration Adapter. </p>
* 
* <p> Note: this class will work only if there is an {@code IntegrationAdapterLauncher} 
* entry in a {@code META-INF/MANIFEST.MF} file. For munging, the {@code properties.jar}
* nested in the launcher jar is extracted into the installation directory, where it
* must provide a {@code resources} and a {@code properties} directory. </p>
* 
* <p> There are 5 things that this class does: </p>
*  
* <ol>
* <li> Constructs a classpath based on the entries in the MANIFEST.MF </li>
* <li> Creates the lib folder. All required jars are extracted into the new lib folder. </li>
* <li> Copies in the props and resources directories and munges them. </li>
* <li> Adds the installation directory to the classpath. </li>
* <li> Invokes the Integration Adapter through a class loader built from the new classpath. </li>
* </ol>
*
*/

@SuppressWarnings({ "unchecked" })
public class IntegrationAdapterLauncher 
{
	private List<URL> _urlList;
	private URL _zipURL;

	// Set only from sandbox.cfg during munging; when munging is off it stays null and the logs
	// path built from it reads "null/logs".
	private static String _oldInstallDir;
	private static String _newInstallDir;
	private static String _extractJars = "true";
	private static String _mungeProperties = "true";
	private static String _debugClasspath = "false";
	private static String _vendor = "shell";
	private static String _vendorFile = "properties/servers.properties";

	private String version;
	
	/**
	 * This is the main method.  The class is used by invoking its main method.  The first argument
	 * to this method is the Integration Adapter that is desired to be started.
	 * @param args        first argument is required and indicates the target server
	 */
	public static void main(String args[]) throws Exception
	{
		_newInstallDir = System.getProperty("user.dir");

		if( args.length < 1 )
		{
			System.out.println("IntegrationAdapterLauncher requires an argument to indicate the server name.");
			System.exit(-1);
		}

		processAgentProps();

		IntegrationAdapterLauncher ial = new IntegrationAdapterLauncher();
		ial.launch( args );
	}
	
	/**
	 * This method takes care of processing the agent.properties file. If it does not exist, 
	 * it attempts to create and save it.
	 */
	private static void processAgentProps()
	{
		// On any failure to read agent.properties, defaults are written back with munging and jar
		// extraction turned off, so a fresh directory is not re-extracted on later runs. The
		// stored key is "vendorFile" while the reader looks for "vendor.file", so the written
		// value is never read back.
		Properties _agentRuntimeProperties = new Properties();
		try
		{
			_agentRuntimeProperties.load( new FileInputStream(new File( _newInstallDir + File.separator + "agent.properties") ) );
			_extractJars = getPropertyValue(_agentRuntimeProperties,"extract.jars","true");
			_mungeProperties = getPropertyValue(_agentRuntimeProperties,"munge.properties","true");
			_debugClasspath = getPropertyValue(_agentRuntimeProperties,"debug.classpath","false");
			_vendor = getPropertyValue(_agentRuntimeProperties,"vendor", "shell");
			_vendorFile = getPropertyValue(_agentRuntimeProperties,"vendor.file","properties/servers.properties");
		}
		catch(Exception e)
		{
			_agentRuntimeProperties.setProperty("munge.properties","false");
			_agentRuntimeProperties.setProperty("extract.jars","false");
			_agentRuntimeProperties.setProperty("debug.classpath","false");
			_agentRuntimeProperties.setProperty("vendor","shell");
			_agentRuntimeProperties.setProperty("vendorFile","properties/servers.properties");
			try
			{
				String comments = " Licensed Materials - Property of Example Corp\n" +
				"# (C)Copyright Example Corp. [2012] All Rights Reserved.\n" +
				"# US Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP Schedule Contract with Example Corp.";
				_agentRuntimeProperties.store( new FileOutputStream(new File( _newInstallDir + File.separator + "agent.properties") ), comments  );
			}
			catch(Exception e2)
			{
				System.out.println("WARNING: Unable to produce agent.properties!");
			}
		}		
	}

	private static String getPropertyValue( Properties agentRuntimeProperties, String propertyName, String defaultValue )
	{
		String tmp = agentRuntimeProperties.getProperty(propertyName);
		if( tmp != null )
			return tmp;

		return defaultValue;
	}
	/**
	 * This method performs the overall launch of the Integration Adapter.  It prepares the
	 * properties, resources and classpath, sets the vendor and log4j system properties and
	 * then invokes the main method of the Integration Adapter through a new class loader.
	 * 
	 * @param args	  These are the arguments passed from the command line.
	 * @throws Exception
	 */
	private void launch( String args[] ) throws Exception
	{
		// The launcher's own jar; nested jars are read through "jar:file:<this path>!<entry>"
		// URLs, so the launcher must run from a jar file, not a class directory.
		_zipURL = getClass().getProtectionDomain().getCodeSource().getLocation();
		_urlList = new ArrayList<URL>();
		
		// Must run before the manifest is read: it puts the installation directory first on the
		// class path, so resources and properties there are found before anything in lib.
		handlePropertiesAndResources();
		getClassPathFromManifest();

		System.out.println();
		System.out.println("Starting Interoperability Server:  " + version);
		JarClassLoader jcl = new JarClassLoader(_urlList);
		jcl.dump();

		Thread.currentThread().setContextClassLoader(jcl);
		Class<?> reflectionClass = jcl.loadClass("com.pelmevel.integration.adapter.IntegrationAdapter");
		Class<?>[] argClasses = new Class[1];
		argClasses[0] = args.getClass();

		// Always true here, since main exits when no argument is given; the whole argument array,
		// server name included, is passed to the adapter's main.
		if( args.length >= 1 )
		{
			String passedArgs[] = Arrays.copyOfRange(args, 0, args.length );
			// These system properties are set before the adapter's main runs so it sees them from
			// its first line; the log4j path is relative to the working directory.
			System.setProperty("vendor",_vendor);
			System.setProperty("vendorFile",_vendorFile);
			System.setProperty("log4j.configuration", "resources/log4jconfig.xml");
			Method m = reflectionClass.getDeclaredMethod( "main", argClasses );
			m.invoke(null, new Object[] { passedArgs });
		}
	}

	/**
	 * Scans the META-INF for a "manifest.mf" file and processes the "ClassPath"
	 * attribute.  This attribute is then used to populate the classpath.
	 */
	private void getClassPathFromManifest() throws Exception
	{
		Manifest manifest;
		String classpath = null;

		try
		{
			int i = 0;
			// Every manifest visible to the loader is scanned; the first one with an
			// "IntegrationAdapterLauncher" section wins, and later ones are ignored.
			Enumeration<URL> resources = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
			while( resources.hasMoreElements() )
			{
				i++;
				// Progress dots, one per ten manifests read.
				if (i%10==0) System.out.print(".");
				manifest = new Manifest(resources.nextElement().openStream());
				Map<String, Attributes> entries = manifest.getEntries();
				Attributes attrs = entries.get("IntegrationAdapterLauncher");
				if( attrs != null )
				{
					classpath = attrs.getValue("ClassPath");
					version = attrs.getValue("Version");
					break;
				}
			}
		}
		catch (IOException e)
		{
			throw new Exception("Unable to open META-INF/MANIFEST.MF");
		}

		if( classpath == null )
			throw new Exception("META-INF/MANIFEST.MF doesn't contain any classpath information!");

		// The ClassPath value is a space-separated list of entry names inside the launcher jar,
		// each expected to start with "/", e.g. "/foo.jar" becomes "<install>/lib/foo.jar".
		StringTokenizer st = new StringTokenizer(classpath," ");
		String libDirPath = _newInstallDir + File.separator + "lib";
		File libDir = new File(libDirPath);
		libDir.mkdir();
		while(st.hasMoreTokens())
		{
			String nextClasspathElement = st.nextToken();

			String pathToNestedjar = "jar:file:" + _zipURL.getPath() + "!" + nextClasspathElement;
			String outFilePath = libDirPath + nextClasspathElement;
			outFilePath = new File(outFilePath).getAbsolutePath();

			File outFile = new File(outFilePath);
			outFile.getParentFile().mkdirs();
			// With extraction off, the URL is still added, so jars already in lib from an earlier
			// run are reused.
			if(Boolean.valueOf(_extractJars))
			{
				try
				{
					extractJar(pathToNestedjar,outFilePath);
				}
				catch(Exception e)
				{
					// A failed extraction is only reported; the missing jar stays on the class
					// path and fails later at class loading.
					System.out.println("Unable to extract jar: " + pathToNestedjar );
				}
			}
			_urlList.add(new URL ("file:" + outFile));
		}
	}

	/**
	 * This method is responsible for munging specified resource or property file.
	 * 
	 * @param pathToFileToBeMunged     The path and file name of the target file to be munged
	 * @param oldString                The string to be found
	 * @param newString                The new string to replace the old string
	 * @throws Exception
	 */
	private void munge( String pathToFileToBeMunged, String oldString, String newString ) throws Exception
	{
		// Backslashes are turned into "/" in both strings; oldString is then matched literally, so
		// characters in a path such as "." or "(" have no special meaning.
		oldString = oldString.replaceAll("\\\\","/");
		newString = newString.replaceAll("\\\\","/");
		
		File fileToBeMunged = new File( pathToFileToBeMunged );
		if( fileToBeMunged.isDirectory() )
			return;
		
		File tmpFile = new File( pathToFileToBeMunged + ".tmp" );
		
		// A missing file ends the whole process rather than throwing.
		if( !fileToBeMunged.exists() )
		{
			System.out.println("ERROR: file to be munged does not exist: " + pathToFileToBeMunged );
			System.exit(-1);
		}
			
		Scanner input = new Scanner(new File(pathToFileToBeMunged));
		PrintWriter output = new PrintWriter(tmpFile);
		while (input.hasNext()) 
		{
		    String s1 = input.nextLine();
		    String s2 = s1.replace(oldString, newString);
		    output.println(s2);
		}
		input.close();
		output.close();

		// The original is deleted before the rename, so a failed rename leaves only the ".tmp"
		// file behind.
		fileToBeMunged.delete();
		tmpFile.renameTo(fileToBeMunged);
	}

	/**
	 * This method is responsible for extracting jar files from the nested jars that
	 * are needed by the launcher.
	 * 
	 * @param pathToNestedjar
	 * @param outFile
	 * @throws Exception
	 */
	private void extractJar(String pathToNestedjar, String outFile) throws Exception
	{
		System.out.print(".");

		URL nestedjarURL = new URL(pathToNestedjar);

		URLConnection urlConn = nestedjarURL.openConnection();
		InputStream is = urlConn.getInputStream();
		BufferedInputStream bis = new BufferedInputStream(is);

		FileOutputStream fos = new FileOutputStream(outFile);
		BufferedOutputStream bos = new BufferedOutputStream(fos);

		int length = 0;
		// Copies in 1024-byte chunks until end of stream, e.g. 2500 bytes take three reads of
		// 1024, 1024 and 452.
		int sChunk = 1024;
		byte[] buffer = new byte[sChunk];
		while ((length = bis.read(buffer, 0, sChunk) ) != -1)
		{
			bos.write(buffer, 0, length);
		}

		bos.flush();
		bos.close();
	}
	
	/**
	 * This method is used to manage the properties and resource folders.  It adds the
	 * installation folder to the classpath.  Then it copies and munges the properties and
	 * resource folders into this location.  It also ensures that the lib and logs folders
	 * exist or they will be created.
	 * @throws Exception
	 */
	private void handlePropertiesAndResources() throws Exception
	{
		String libDirPath = _newInstallDir + File.separator + "lib";
		new File(libDirPath).mkdirs();

		// Logging goes to a logs directory next to the lib directory.
		String newLoggingPath = _newInstallDir + File.separator + "logs";
		File loggingDir = new File(newLoggingPath);
		loggingDir.mkdirs();
		String originalLoggingPath = _oldInstallDir + File.separator + "logs";

		// Handle the Install Path
		if (System.getProperty("os.name").toUpperCase().indexOf("WIN") != -1)
		{
			String installDirPathForURL = "file:///" + _newInstallDir.replace("\\", "/") + "/";
			_urlList.add(new URL(installDirPathForURL));
		}
		else
			_urlList.add(new URL("file://" + _newInstallDir + "/"));

		if(!Boolean.valueOf(_mungeProperties))
			return;

		System.out.print(".");
		File tempDir = new File( _newInstallDir + File.separator + "tmp" );
		tempDir.mkdirs();
		String outFilePath = tempDir.getAbsolutePath() + File.separator + "properties.jar";
		String pathToNestedjar = "jar:file:" + _zipURL.getPath() + "!/properties.jar";
		extractJar( pathToNestedjar, outFilePath );

		File fileToDelete = new File( _newInstallDir + File.separator + "tmp" + File.separator + "properties.jar" );
		// The extracted properties.jar is only a temporary copy and is removed when the JVM exits.
		fileToDelete.deleteOnExit();

		JarFile jf = new JarFile( _newInstallDir + File.separator + "tmp" + File.separator +"properties.jar");

		Enumeration<JarEntry> e = jf.entries();
		int i = 0;
		while( e.hasMoreElements() )
		{
			i++;
			if (i%25==0) System.out.print(".");

			JarEntry je = e.nextElement();
			// Any entry whose name contains META-INF is skipped so the manifest is not copied into
			// the installation directory.
			if( je.getName().contains("META-INF") )
				continue;

			if (je.isDirectory())
			{
				File f = new File( _newInstallDir + File.separator + je.getName() );
				f.mkdir();
				continue;
			}
			InputStream is = jf.getInputStream(je);
			File outputFile = new File( _newInstallDir + File.separator + je.getName() );
			outputFile.getParentFile().mkdirs();
			FileOutputStream fos = new FileOutputStream(outputFile);
			// Copies one byte at a time while available() reports data; a stream that reports zero
			// before its end leaves a truncated file.
			while( is.available() > 0 )
			{
				fos.write(is.read());
			}
			fos.close();
			is.close();
		}

		String sandboxPath = _newInstallDir + File.separator + "properties" + File.separator + "sandbox.cfg";
		Properties sboxProps = new Properties();
		sboxProps.load( new FileInputStream(new File(sandboxPath) ) );
		// INSTALL_DIR in sandbox.cfg names the path baked into the shipped files; each occurrence
		// is replaced by the current directory.
		_oldInstallDir = sboxProps.getProperty("INSTALL_DIR");

		// Now that the properties and resources have been extracted, do the munging...
		File resourcesDir = new File( _newInstallDir + File.separator + "resources" );
		// list() returns null if the directory is absent, which makes this loop throw, so
		// properties.jar must provide both directories.
		String[] resourceFiles = resourcesDir.list();
		for( String fileToMunge : resourceFiles )
		{
			i++;
			if (i%10==0) System.out.print(".");
			munge( resourcesDir.getAbsolutePath() + File.separator + fileToMunge, _oldInstallDir, _newInstallDir );
		}

		File propertiesDir = new File( _newInstallDir + File.separator + "properties" );
		String[] propertiesFiles = propertiesDir.list();
		for( String fileToMunge : propertiesFiles )
		{
			i++;
			if (i%10==0) System.out.print(".");
			munge( propertiesDir.getAbsolutePath() + File.separator + fileToMunge, _oldInstallDir, _newInstallDir );
		}
	}

	/**
	 * A class loader for loading files from the classpath.
	 *
	 */
	private class JarClassLoader extends URLClassLoader 
	{
		/**
		 * Constructor that accepts a list of url's and then adds them to the classpath.
		 * @param urls
		 */
		JarClassLoader(List<URL> urls)
		{
			// Starts empty and adds the URLs in list order, so earlier entries take precedence
			// when loading.
			super(new URL[0]);
			for (URL nextURL : urls ) 
				addURL( nextURL );
		}
		/**
		 * This method prints the current classpath to the console when classpath
		 * debugging is enabled, otherwise only an empty line.
		 */
		public void dump()
		{
			// Any value other than "true", ignoring case, disables the listing.
			if( !Boolean.valueOf(_debugClasspath) )
			{
				System.out.println();
				return;
			}
			URL[] urls = super.getURLs();
			System.out.println("\n**************************************");
			System.out.println("ClassPath:");
			for ( URL url : urls )
				System.out.println("***> " + url.getPath());
			System.out.println("**************************************");
		}
	}
}
