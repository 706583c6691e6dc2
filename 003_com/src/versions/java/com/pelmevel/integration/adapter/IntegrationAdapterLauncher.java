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
 * This class provides the main method for the yantra B2BI integration
 * server. It is used to launch the yantra/sterling agent from a JAR
 * and is responsible for adding the correct values to the system 
 * properties.
 * 
 */
public class IntegrationAdapterLauncher 
{
    //Debugging flags
    private static String _extractJars     = "true";
    private static String _mungeProperties = "true";
    private static String _debugClasspath  = "false";
    private static String _vendor          = "shell";
    private static String _vendorFile      = "properties/servers.properties";
    
    private static String _newInstallDir;
    private static String _oldInstallDir;
    
    // The location of the jar file containing the agent code 
    private URL _zipURL;

    private List<URL> _urlList;

    /**
     * The agent.properties file can be used to override certain runtime 
     * properties in this launcher.
     */
    private static void processAgentProps()
    {
        // Settings come from agent.properties in the working directory. Any key that is missing
        // keeps the default shown in its getPropertyValue call.
        Properties agentRuntimeProperties = new Properties();
        
        try
        {
            agentRuntimeProperties.load(new FileInputStream(new File(_newInstallDir 
                + File.separator + "agent.properties")));

            _extractJars     = getPropertyValue(agentRuntimeProperties, "extract.jars",     "true");
            _mungeProperties = getPropertyValue(agentRuntimeProperties, "munge.properties", "true");
            _debugClasspath  = getPropertyValue(agentRuntimeProperties, "debug.classpath",  "false");
            _vendor          = getPropertyValue(agentRuntimeProperties, "vendor",           "shell");
            _vendorFile      = getPropertyValue(agentRuntimeProperties, "vendor.file",      "properties/servers.properties");
        }
        catch (Exception e)
        {
            // If we're here then the agent.properties file could not be read,
            // so create it.
            agentRuntimeProperties.setProperty("munge.properties",  "false");
            // If the file cannot be read, a new one is written with munging and extraction
            // switched off for later runs. This run keeps the static defaults, which are both
            // "true".
            agentRuntimeProperties.setProperty("extract.jars",      "false");
            agentRuntimeProperties.setProperty("debug.classpath",   "false");
            agentRuntimeProperties.setProperty("vendor",            "shell");
            // This key is written as "vendorFile", but the reader looks for "vendor.file", so the
            // written value is never read back.
            agentRuntimeProperties.setProperty("vendorFile",        "properties/servers.properties");

            try
            {
                String comments = " Licensed Materials - Property of Example Vendor\n"
                                + "# (C)Copyright Example Vendor [2012] All Rights Reserved.\n" 
                                + "# US Government Users Restricted Rights - Use, duplication or disclosure "
                                + "restricted by GSA ADP Schedule Contract with Example Vendor.";
                
                agentRuntimeProperties.store(new FileOutputStream(new File(_newInstallDir 
                    + File.separator 
                    + "agent.properties")),
                    comments);
            }
            catch (Exception e2)
            {
                System.out.println("WARNING:  Unable to produce agent.properties!");
            }
        }
    }


    private static String getPropertyValue(Properties agentRuntimeProperties, String propertyName, String defaultValue)
    {
        String tmp = agentRuntimeProperties.getProperty(propertyName);

        if(tmp != null)
            return tmp;

        return defaultValue;
    }
    //
    // This main method initializes the environment and then delegates
    // to the com.pelmevel.integration.adapter.IntegrationAdapter runner.
    //
    public static void main (String[] args) 
        throws Exception
    {
        // The working directory is taken as the install root for every path below, so the launcher
        // must be started from there.
        _newInstallDir = System.getProperty("user.dir");
        processAgentProps();

        if(args.length < 1)
        {
            System.out.println("IntegrationAdapterLauncher requires on argument to indicate the server name.");
            System.exit(-1);
        }

        IntegrationAdapterLauncher ial = new IntegrationAdapterLauncher();
        ial.launch(args);
    }

    /**
     * This method is run as an instance once main has completed it's setup
     * of the environment.
     */
    private void launch(String [] args)
        throws Exception
    {      
        _zipURL = this
            .getClass()
            .getProtectionDomain()
            .getCodeSource()
            .getLocation();

        // Handle properties and resources if needed
        _urlList = new ArrayList<URL>();
        handlePropertiesAndResources();
        
        // Extracts jars from the fat jar if configured to do so
        getClassPathFromManifest();

        // _urlList must be complete here: the install directory first, then the jars from the
        // manifest ClassPath.
        JarClassLoader jcl = new JarClassLoader(_urlList);
        jcl.dump();
        
        // Make the custom class loader the context class loader
        Thread.currentThread().setContextClassLoader(jcl);
        
        // Now call the main method in IntegrationAdapter
        Class<?> reflectionClass = jcl.loadClass("com.pelmevel.integration.adapter.IntegrationAdapter");
        
        Class<?>[] argClasses = new Class[1];
        argClasses[0] = String[].class;

        if(args.length >= 1)
        {
            // The copy passes every argument through unchanged to IntegrationAdapter.main.
            String[] passedArgs = Arrays.copyOfRange(args, 0, args.length);
            // These system properties are set before the reflective call so IntegrationAdapter can
            // see them at startup.
            System.setProperty("vendor", _vendor);
            System.setProperty("vendorFile", _vendorFile);
            System.setProperty("log4j.configuration", "resources/log4jconfig.xml");
            Method m = reflectionClass.getDeclaredMethod( "main", argClasses);
            m.invoke(null, new Object[] {passedArgs} );
        }
    }

    /**
     * Extracts the classpath from the zip manifest section;  and then
     * treats each element in the class-path as a nested JAR.  It will
     * extracts each nested JAR into a flat structure where the name 
     * of the JAR is the manifest element and then adds the path to the
     * URL list that will be used to create the custom classloader.
     */
    private void getClassPathFromManifest()
            throws Exception
    {
        String classpath =  null;      
        Manifest manifest;
        
        try
        {
            // Let's iterate through all the manifests in the classpath and find 
            // IntegrationAdapterLauncher--it is possible there is system manifest so we 
            // need to iterate till we find our custom one.
            
            int i = 0;
            Enumeration<URL> resources = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
            
            while(resources.hasMoreElements())
            {
                // Give the user some progress indication (every 10 manifests)
                if(++i % 10 == 0)
                    System.out.print(".");
                
                manifest = new Manifest(resources.nextElement().openStream());
                Map<String, Attributes> entries = manifest.getEntries();
                
                Attributes attrs = entries.get("IntegrationAdapterLauncher");
                if(attrs != null)
                {
                    classpath = attrs.getValue("ClassPath");
                    break;
                }
            }
        }
        catch (IOException e)
        {
            throw new Exception("Unable to open META-INF/MANIFEST.MF");
        }
        
        // Only the first manifest carrying an "IntegrationAdapterLauncher" section is used. If
        // none of the scanned manifests has it, or the section has no ClassPath value, launching
        // stops here.
        if(classpath == null)
        {
            throw new Exception("META-INF/MANIFEST.MF doesn't contain any classpath information!");
        }
        
        StringTokenizer st = new StringTokenizer(classpath," ");
        
        String libDirPath = _newInstallDir + File.separator + "lib";
        File libDir = new File(libDirPath);
        libDir.mkdir();
        
        while (st.hasMoreTokens()) 
        {
            String nextClasspathElement = st.nextToken();
            
            // Create a URL to the nested jar inside the launcher jar.
            String pathToNestedjar  = "jar:file:" + this._zipURL.getPath() + "!" + nextClasspathElement;
            
            // The output file name will simply be the nested jar path
            // under the lib directory.
            String outFilePath      = libDirPath + nextClasspathElement;
            
            // Normalize to an absolute path and make sure the parent
            // directories exist.
            outFilePath             = new File(outFilePath).getAbsolutePath();
            File outFile            = new File(outFilePath);

            outFile.getParentFile().mkdirs();
            
        	// When extraction is off, the jars already under lib from an earlier run are reused as
        	// they stand.
        	if(Boolean.valueOf(_extractJars)) 
            {
                try
                {
                    extractJar(pathToNestedjar, outFilePath);
                }
                catch (Exception e)
                {
                    // Extraction failures are reported and otherwise ignored.
                    System.out.println("Unable to extract jar: " + pathToNestedjar);
                }
            }

            // The url list is always built regardless of whether we needed to extract
            // and/or create the jars or not
            _urlList.add(new URL("file:" + outFile));
        }
    }

    private void munge(
        String pathToFileToBeMunged, 
        String oldString, 
        String newString)
        throws Exception
    {
        // Backslashes are turned into forward slashes on both sides, so a Windows path in either
        // value matches and is written in "/" form. Note that oldString is then matched literally,
        // so characters such as "." or "(" in the path have no special meaning.
        oldString = oldString.replaceAll("\\\\","/");
        newString = newString.replaceAll("\\\\","/");
                
        File fileToBeMunged = new File(pathToFileToBeMunged);
        // Directories under resources or properties are passed through here and skipped.
        if(fileToBeMunged.isDirectory())
            return;
        
        File tmpFile = new File(pathToFileToBeMunged + ".tmp");
        
        if(!fileToBeMunged.exists())
        {
            System.out.println("ERROR:  file to be munged does not exist: " + pathToFileToBeMunged);
            System.exit(-1);
        }

        // The rewrite goes to a ".tmp" file, and only after both streams are closed is it moved
        // over the original. A crash part way through leaves the original in place.
        Scanner input = new Scanner(new File(pathToFileToBeMunged));
        PrintWriter output = new PrintWriter(tmpFile);
        // The loop runs while hasNext() finds another token, not another line. Trailing lines that
        // hold only whitespace are therefore dropped, and every line written gets the platform
        // line separator.
        while(input.hasNext())
        {
            String s1 = input.nextLine();

            String s2 = s1.replace(oldString,newString);
                            
            output.println(s2);
        }

        input.close();
        output.close();

        // The return values of delete() and renameTo() are not checked, so a failed swap goes
        // unreported.
        fileToBeMunged.delete();
        tmpFile.renameTo(fileToBeMunged);
    }

    /**
     * This method copies the nested JAR found in the launcher to the
     * given output file.
     */
    private void extractJar(
        String pathToNestedjar,
        String outFile)
        throws Exception
    {
        // Give the user some progress indication
        System.out.print(".");
        
        URL nestedjarURL = new URL(pathToNestedjar);
        URLConnection urlConn = nestedjarURL.openConnection();
        InputStream is = urlConn.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is); 

        FileOutputStream fos            = new FileOutputStream(outFile);
        BufferedOutputStream bos        = new BufferedOutputStream(fos);

        // Now copy the nested file from source to target.
        int length = 0;
        // The copy uses 1 KB chunks. A read may return fewer bytes, and only "length" bytes are
        // written each time.
        int sChunk = 1024;
        byte[] buffer = new byte[sChunk];
        while ((length = bis.read(buffer, 0, sChunk)) != -1) 
        {
            bos.write(buffer, 0, length);
        }
        bos.flush();
        bos.close(); 
    }

    private void handlePropertiesAndResources()
        throws Exception
    {
        String libDirPath = _newInstallDir + File.separator + "lib";
        File libDir = new File(libDirPath);
        // lib is created before the class loader URLs are built, so extraction later has a
        // directory to write into.
        libDir.mkdirs();
        
        String newLoggingPath = _newInstallDir + File.separator + "logs";
        File loggingDir = new File(newLoggingPath);
        loggingDir.mkdirs();
        
        // _oldInstallDir is still null at this point, because it is only read from sandbox.cfg
        // further down. This value is not used afterwards.
        String originalLoggingPath = _oldInstallDir + File.separator + "logs";
        
        // If we're on windows we need to use use 3 slashes in the
        // URL
        if (System.getProperty("os.name").toUpperCase().indexOf("WIN") != -1) 
        {
            // Windows uses the "\" in it's paths so we need to specifiy "/"
            String installDirPathForURL = "file:///" + _newInstallDir.replace("\\", "/") + "/";     	
            // The install directory URL goes into the list first, so classes and resources found
            // directly under it win over those in the jars under lib.
            _urlList.add(new URL(installDirPathForURL));
        }
        else
        {
            // Try to add the install directory path as a URL; that way, we can add 
            // the property files/jars directly into the install path.
            // Note: you must add trailing '/' that's what the java classes
            // expect it
            _urlList.add(new URL("file://" + _newInstallDir + "/"));
        }
        
        // When munging is off, the install directory is already on the class path but no property
        // files are unpacked or rewritten.
        if(!Boolean.valueOf(_mungeProperties)) 
            return;
        
        // Give the user some progress indication
        System.out.print(".");
        
        File tempDir = new File(_newInstallDir + File.separator + "tmp");
        tempDir.mkdirs();
        
        String outFilePath = tempDir.getAbsolutePath()  + File.separator + "properties.jar";
        String pathToNestedjar = "jar:file:" + this._zipURL.getPath() + "!/properties.jar";

        // properties.jar is first copied out to tmp, because JarFile needs a real file and cannot
        // open a nested entry.
        extractJar(pathToNestedjar, outFilePath);
                    
        JarFile jf = new JarFile(_newInstallDir + File.separator + "tmp" + File.separator + "properties.jar");
        Enumeration<JarEntry> e = jf.entries();
        int i = 0;
                
        while(e.hasMoreElements()) 
        {
            // Give the user some progress indication (every 25 entries)
            if(++i % 25 == 0)
                System.out.print(".");
            
            JarEntry je = e.nextElement();
            
            // Skip the META-INF entries
            if(je.getName().contains("META-INF"))
                continue;
                
            if(je.isDirectory()) 
            {
                File f = new File(_newInstallDir + File.separator + je.getName());
                f.mkdir();
                continue;
            }
                    
            InputStream is = jf.getInputStream(je);
            File outputFile = new File(_newInstallDir + File.separator + je.getName());
            outputFile.getParentFile().mkdirs();
            FileOutputStream fos = new FileOutputStream(outputFile);
            // The copy loop stops as soon as available() reports 0. The byte-by-byte copy depends
            // on the jar stream reporting the remaining bytes up to the end of the entry.
            while(is.available() > 0) 
            {
                fos.write(is.read());
            }
            fos.close();
            is.close();
        }

        // The sandbox.cfg file will tell us where we've been installed,
        // we'll use this information to replace installdir if needed.
        
        String sandboxPath = _newInstallDir + File.separator + "properties" + File.separator + "sandbox.cfg";
        Properties sboxProps = new Properties();
        // sandbox.cfg comes from the properties.jar just unpacked. Its INSTALL_DIR value is the
        // path that gets replaced by the current working directory.
        sboxProps.load(new FileInputStream(new File(sandboxPath)));
        _oldInstallDir = sboxProps.getProperty("INSTALL_DIR");
        
        // Now munge the INSTALL_DIR in the resources & property files
        File resourcesDir = new File(_newInstallDir + File.separator + "resources");
        // list() returns null when the directory is missing, and the for loop would then throw. So
        // resources and properties must both exist after unpacking.
        String[] resourceFiles = resourcesDir.list();

        // The counter i carries on from the jar-entry loop, so the progress dots keep one running
        // count across all phases.
        for(String fileToMunge : resourceFiles)
        {
            // Give the user some progress indication
            if(++i % 10 == 0)
                System.out.print(".");
        
            munge(resourcesDir.getAbsolutePath() + 
                File.separator + fileToMunge, 
                _oldInstallDir, 
                _newInstallDir);
        }

        File propertiesDir = new File(_newInstallDir + File.separator + "properties");
        String[] propertiesFiles = propertiesDir.list();
        for(String fileToMunge : propertiesFiles)
        {
            // Give the user some progress indication
            if(++i % 10 == 0)
                System.out.print(".");
            
            munge(propertiesDir.getAbsolutePath() + 
                File.separator + fileToMunge, 
                _oldInstallDir, 
                _newInstallDir);
        }
    }
    
    /**
     * Custom ClassLoader that is passed a list of urls that represent
     * different resources (directories, jars etc.) that ar needed for
     * this application.
     */
    private class JarClassLoader extends URLClassLoader
    {
        JarClassLoader(List<URL> urls)
        {
            // The loader starts with no URLs and the list is added in order. Lookup order
            // therefore follows _urlList, after the parent loader is tried.
            super(new URL[]{});
            for (URL nextURL : urls)
            {
                this.addURL(nextURL); 
            }
            
        }
        
        /**
         * Used for debugging to see the resources (directories, jars etc.) 
         * that represent our classpath.
         */
        public void dump()
        {
            // Only print out the classpath if we're debugging
            if(!Boolean.valueOf(_debugClasspath))
            {
                System.out.println();
                return;
            }
                
            URL[] urls = super.getURLs();
            System.out.println("\n**************************************");
            System.out.println("ClassPath:");
            for (URL url : urls)
            {
                System.out.println("***> " + url.getPath());
            }
            System.out.println("**************************************");
        }
    }
}
