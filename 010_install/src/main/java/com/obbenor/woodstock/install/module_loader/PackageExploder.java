package com.obbenor.woodstock.install.module_loader;

import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.OSSetup;
import com.obbenor.woodstock.install.utils.PackageFileFilter;

import driver.inpp;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipInputStream;

/**
 *
 * A PackageExploder instance encapsulates the knowledge and
 * functionality for exploding a package. Package components
 * (i.e. ivy packaged jars) are also exploded via this utility.
 */
public class PackageExploder
{
    /**
     * Size of the copy buffer used for each zip entry.
     */
    public static final int sChunk = 8192;
    private static inpp munger = null;

    /**
     * Determines whether to install a test package or a regular one.
     */
    boolean testPackage = false;

    /**
     * This property determines whether a package will be forcefully
     * installed, no matter what the package descriptor says about the
     * INSTALLATION_DEFAULT property.
     */
    boolean forcePackage = false;

    /**
     * Does a package have entities?
     */
    boolean hasEntities = false;

    /**
     * Java runtime instance.
     */
    Runtime rt = null;                            // Runtime Java class instance

    /**
     * The path to the sandbox.cfg file.
     */
    String sandboxCfg = null;

    /**
     * The path to the appserver_config.txt file.
     */
    String appserverCfgFile = null;


    /**
     * The path to the vendor config file.
     */
    String vendorFile = null;

    /**
     * The service name of the package being installed.
     */
    String serviceName = null;

    /**
     * The home/working directory for the service installer.
     */
    String homeDir = null;

    /**
     * The package directory for where the package is to be installed.
     */
    String packageDir = null;

    /**
     * The home directory for the service being installed.
     */
    String tempSvcInstallDir = null;

    /**
     * Vector of components.
     */
    Vector components = null;

    /**
     * Sandbox properties.
     */
    Properties sandboxProps = null;

    /**
     * Package descriptor properties.
     */
    Properties packageDescriptorProperties = null;

    /**
     * Byte buffer used when exploding the package.
     */
    byte [] byteBuffer = new byte [sChunk];

    /**
     * Flag to determine if it is the first time components have been exploded
     */
    private boolean firstTime = true;
    
    public boolean hasEntities() {
    	return hasEntities;
    }

    public Vector getComponents() {
    	return components;
    }
    public boolean hasEntities(String packageJarFile, String sandboxCfg, boolean testPackage) throws Exception {
        InputStream is = null;
        Vector      entityDirs = null;
        Iterator    entityDirIter = null;
        Vector      etcDirs = null;
        Iterator    etcDirIter = null;

        this.sandboxCfg = sandboxCfg;
        this.testPackage = testPackage;

        sandboxProps = new Properties();

        try {
            is = new FileInputStream(this.sandboxCfg);
            sandboxProps.load(is);
            homeDir = sandboxProps.getProperty("INSTALL_DIR");

            // Need to know the service to know which package dir
            // the components are exploded under.  Extract the
            // service name from the package jar name.
            serviceName = getServiceName(packageJarFile);

            if(this.testPackage)
            {
                // If this is a test installation, then tests go to the
                // "installed_tests" dir; and, the directory above the
                // service dir (i.e. this packageDir) is also named
                // "installed_tests"
                packageDir = homeDir + File.separator + "installed_tests";
            }
            else
            {
                // Else if not a test package, then installed to the
                // "installed_data" dir; and, the directory above the
                // service dir (i.e. this packageDir) is also named
                // "installed_data"
                packageDir = homeDir + File.separator + "installed_data";
            }

            // Add the service name onto the package dir
            packageDir = packageDir + File.separator + serviceName;
            
            // Only the installed tree from an earlier explode is searched; the jar itself is not
            // opened for entities. The flag is set true here but never cleared, so a true from a
            // previous call persists.
            entityDirs = FileFinder.find(packageDir, "entity", 4, 3, true);
            entityDirIter = entityDirs.iterator();

            etcDirs = FileFinder.find(packageDir, "etc", 4, 3, true);
            etcDirIter = etcDirs.iterator();

            // Set the flag if any entity or etc directories were found.
            if(entityDirIter.hasNext() || etcDirIter.hasNext()) {
                hasEntities = true;
            }
        } catch(Exception e) {
            throw e;
        } finally {
            if(is != null) {
                is.close();
            }
        }

        return hasEntities;
    }

    public String explode(String packageJarFile, String sandboxCfg,
                          String appserverCfgFile, String vendorFile, boolean testPackage,
                          boolean forcePackage)
    throws Exception
    {
        return this.explode(packageJarFile, sandboxCfg, appserverCfgFile, vendorFile,
                            testPackage, forcePackage, null, false);
    }

    public String explode(String packageJarFile, String sandboxCfg,
                          String appserverCfgFile, String vendorFile, boolean testPackage,
                          boolean forcePackage, String explodeDir, boolean isExplodeToHomeDir)
    throws Exception
    {
        System.currentTimeMillis();

        this.testPackage = testPackage;
        this.forcePackage = forcePackage;

        this.sandboxCfg = sandboxCfg;
        this.appserverCfgFile = appserverCfgFile;
        this.vendorFile = vendorFile;
        rt = Runtime.getRuntime();

        init(sandboxCfg, appserverCfgFile, vendorFile);

        // Need to know the service to know which package dir
        // the components are exploded under.  Extract the
        // service name from the package jar name.
        serviceName = getServiceName(packageJarFile);

        // Load the package descriptor for the package jar and have it available.
        loadPackageDescriptor(packageJarFile);

        // forcePackage bypasses the INSTALLATION_DEFAULT check entirely.
        if(this.forcePackage == false)
        {
            // Check the package descriptor properties for the INSTALLATION_DEFAULT
            // property value.  If it is present and equal to "skip" then we skip
            // this package, else install this package.
            if (okToInstallPackage() == false)
            {
                // A null return means the descriptor asked to skip this package. A package skipped
                // because of SANDBOX_DEPENDENCY still returns the service name.
                return null;
            }
        }

        if(IInstallG.DEBUG)
        {
            System.out.println("PackageExploder.explode() packageJarFile: " + packageJarFile);
            System.out.println("PackageExploder.explode() testPackage: " + this.testPackage);
        }

        int index = packageJarFile.lastIndexOf(File.separator);
        String tempDir = null;
        // A path with no separator, or with one only at index 0, leaves tempDir null, so the
        // default package directory is used.
        if(index > 0)
        {
            tempDir = packageJarFile.substring(0, index);
        }
        if(IInstallG.DEBUG)
        {
            System.out.println("PackageExploder.explode() Checking: " + tempDir + " for " + "components");
        }

        // If this package jar is being unzipped as one of the components, then
        // the package directory will end with 'components'
        if(tempDir != null && tempDir.endsWith("components"))
        {
            if(IInstallG.DEBUG)
            {
                System.out.println("PackageExploder.explode() " + tempDir + " ends with " + "components");
            }
            // Components are placed in the directory were the parent package
            // is installed - i.e. where it gets unzipped.
            packageDir = tempDir;
        }
        else
        {
            if(IInstallG.DEBUG)
            {
                System.out.println("PackageExploder.explode() " + packageJarFile + " does not contain " + "components");
            }

            packageDir = homeDir + File.separator + "installed_data";

            // If a test package, then put it in the 'installed_tests' dir
            if(this.testPackage)
            {
                packageDir = homeDir + File.separator + "installed_tests";
            }
            // If the isExplodeToHomeDir flag is set, then put everything into the homeDir dir
            else if (isExplodeToHomeDir) {
                packageDir = homeDir;
            }
            // Now check if we should use the explodeDir for non-components and if present
            // and we can derive the dir then use it as the 'packageDir'
            else if(explodeDir != null)
            {
                String testExplodedDir = null;
                // An empty explodeDir means homeDir itself. If the path exists but is not a
                // directory, or mkdir cannot create it (mkdir creates one level only), packageDir
                // stays at installed_data.
                if (explodeDir.length() > 0)
                {
                    testExplodedDir = homeDir + File.separator + explodeDir;
                }
                else
                {
                    testExplodedDir = homeDir;
                }

                try
                {
                    File dir = new File(testExplodedDir);
                    if(dir.exists())
                    {
                        if(dir.isDirectory())
                        {
                            packageDir = testExplodedDir;
                        }
                    }
                    else if(dir.mkdir())
                    {
                        packageDir = testExplodedDir;
                    }
                }
                catch(Exception e)
                {
                    if(IInstallG.DEBUG)
                    {
                        System.out.println("PackageExploder.explode() Unable to find/create explodeDir: " + testExplodedDir);
                        System.out.println("PackageExploder.explode() Using default of: " + packageDir);
                    }
                }
            }
        }

        if(IInstallG.DEBUG)
        {
            System.out.println("PackageExploder.explode() this.packageDir: " + this.packageDir);
        }

        if (this.isRequiredBySandbox(packageJarFile))
        {
            System.out.print("Exploding " + packageJarFile + "...  ");
            explodePackage(packageJarFile);
            System.out.println(" Done.");
        }

        // Detect whether the package contains a package descriptor entry and if
        // so then check the 'OS_SPECIFIC_ITEM' property for true.  The JAR name will not
        // be known explicitly to be Operating System Specific by the naming convention
        // but by what is contained in the underlying <service>/scripts/package.descriptor
        // file.
        //
        if (this.isOSSpecific(packageJarFile) && this.isRequiredBySandbox(packageJarFile))
        {
            this.explodeComponents(appserverCfgFile, vendorFile, testPackage,
                                   forcePackage, true);
        }
        else if (this.isRequiredBySandbox(packageJarFile))
        {
            this.explodeComponents(appserverCfgFile, vendorFile, testPackage,
                                   forcePackage, false);
        }
        else
        {
            System.out.println("Skipping " + packageJarFile + " ...");
        }

        return serviceName;
    }

    /**
     * This routine is used to see if a package contains a package descriptor
     * entry and, as such, might be an Operating System Specific package and,
     * as such custom actions can be executed for said package.
     */
    private boolean isOSSpecific(String packageJarFile)
    {
        try
        {
            this.loadPackageDescriptor(packageJarFile);
        }
        catch(Exception e)
        {
            System.out.println("Exception loading package descriptor: " + e.getMessage());
            return false;
        }

        if(this.packageDescriptorProperties != null)
        {
            String osSpec = this.packageDescriptorProperties.getProperty("OS_SPECIFIC_ITEM");
            // Any value containing "true" in any case counts, for example "TRUE".
            if(osSpec != null && osSpec.toLowerCase().contains("true"))
            {
                return true;
            }
            else
            {
                return false;
            }

        }

        return false;
    }

    private void init(String sandboxCfg, String appserverCfgFile, String vendorFile)
        throws Exception
    {
        // First load the sandbox.cfg into sandboxProps
        sandboxProps = new Properties();
        InputStream is = null;
        try {
            is = new FileInputStream(this.sandboxCfg);
            sandboxProps.load(is);
            homeDir = sandboxProps.getProperty("INSTALL_DIR");
        } catch(Exception e) {
            throw e;
        } finally {
            if(is != null) {
                is.close();
            }
        }

        Vector configFiles = new Vector(5, 1);  // mucks with configuration info.

        // The order of files here is the order handed to inpp.
        configFiles.add(sandboxCfg);   // must use the sandbox being built, not the previous one.

        configFiles.add(appserverCfgFile);  // some mucks with DB values

        // Add the tuning file
        String tuningFilePath = sandboxProps.getProperty("PROP_DIR") + File.separator + "tuning.properties";
        configFiles.add(tuningFilePath);

        File tuningFile = new File(tuningFilePath);
        if(tuningFile.exists())
        {
            configFiles.add(tuningFilePath);
        }

        configFiles.add(vendorFile);
        // The ports file from PROP_DIR is added unless the vendor file is itself a ports file,
        // judged by its name ending.
        if(!vendorFile.endsWith("ports"))
        {
            String portsFilePath = sandboxProps.getProperty("PROP_DIR") + File.separator + "ports";
            configFiles.add(portsFilePath);
        }

        // The munger is a class variable (static); it is rebuilt with the current config files.
        munger = new inpp(configFiles);
    }

    private void loadPackageDescriptor(String packageJarFile)
         throws Exception
    {
        // Reset first, so a jar without a descriptor leaves the properties null. Callers treat
        // null as no restrictions.
        this.packageDescriptorProperties = null;

        String zipFileName = packageJarFile;

        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        String zipEntryName = null;
        String pacakgeDescriptor = null;

        // Zip entry names always use '/', whatever the platform separator.
        pacakgeDescriptor =  this.serviceName + "/" + "scripts" + "/" + "package.descriptor";

        try
        {
            fis = new FileInputStream(zipFileName);
            try
            {
                zis = new ZipInputStream(fis);

                try
                {
                    while ((ze = zis.getNextEntry()) != null)
                    {
                        zipEntryName = ze.getName();

                        if (zipEntryName.equals(pacakgeDescriptor))
                        {
                            // Load the package descriptor properties from the zip input entry
                            this.packageDescriptorProperties = new Properties();
                            // Properties.load reads only up to the end of the current zip entry,
                            // so just the descriptor's bytes are parsed.
                            this.packageDescriptorProperties.load(zis);
                            System.out.println();
                            break;
                        }
                        //else just ignore entry
                    }
                }
                catch(Exception e)
                {
                    System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw e;
                }
            }
            catch(Exception e)
            {
                System.err.println("Exception opening ZipInputStream for: " + zipFileName);
                e.printStackTrace(System.err);
                throw e;
            }
            finally
            {
                if(zis != null)
                {
                    try
                    {
                        zis.close();
                        zis = null;
                    }
                    catch(Exception e)
                    {
                        System.err.println("Exception closing ZipInputStream for: " + zipFileName);
                        e.printStackTrace(System.err);
                        throw e;
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.err.println("Exception opening FileInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            throw e;
        }
        finally
        {
            if(fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch(Exception e)
                {
                    System.err.println("Exception closing FileInputStream for: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw e;
                }
            }
        }
    }

    private boolean isRequiredBySandbox(String packageJarFile)
    {
        String sandboxDependency = null;
        String sandboxKey = null;
        String sandboxValue = null;
        boolean retVal = true;

        // If the descriptor cannot be read, the properties stay null and the package counts as
        // required.
        try
        {
            this.loadPackageDescriptor(packageJarFile);
        }
        catch(Exception e)
        {
            System.out.println("Exception loading package descriptor: " + e.getMessage());
        }

        if(this.packageDescriptorProperties != null)
        {
            // Check the package descriptor properties for the SANDBOX_DEPENDENCY
            // property value.  The format of that is "key:value" where 'key' is the
            // same key in the sandbox (e.g. HSM) and the value pertains to what
            // should be present in the sandbox.
            sandboxDependency = this.packageDescriptorProperties.getProperty("SANDBOX_DEPENDENCY");
        }

        if(sandboxDependency != null)
        {
            // SANDBOX_DEPENDENCY has the form "key:value", for example "HSM:true". The package is
            // required only when the sandbox has that key and its value equals "true" ignoring
            // case.
            sandboxKey = sandboxDependency.substring(0, sandboxDependency.indexOf(":"));
            sandboxValue = sandboxDependency.substring(sandboxDependency.indexOf(":")+1);

            String tmp = sandboxProps.getProperty(sandboxKey);
            if (tmp == null || tmp.equalsIgnoreCase(sandboxValue.toLowerCase()) == false)
            {
                retVal = false;
            }
        }

        return retVal;
    }

    private boolean okToInstallPackage()
     throws Exception
     {
         boolean returnValue = true;

         if(this.packageDescriptorProperties != null)
         {
             // Check the package descriptor properties for the INSTALLATION_DEFAULT
             // property value.  If it is present and equal to "skip" then we skip
             // this package, else install this package.
             String installationDefault = this.packageDescriptorProperties.getProperty("INSTALLATION_DEFAULT");

             if(installationDefault != null)
             {
                 if(IInstallG.DEBUG)
                 {
                     System.out.println("PackageExploder.okToInstallPackage() INSTALLATION_DEFAULT: " + installationDefault);
                 }

                 // "skip" is matched ignoring case. A missing descriptor or a missing property
                 // means the package installs.
                 if(installationDefault.equalsIgnoreCase("skip") == true)
                 {
                     returnValue = false;
                 }
             }
             else
             {
                 if(IInstallG.DEBUG)
                 {
                     System.out.println("PackageExploder.okToInstallPackage() INSTALLATION_DEFAULT not defined.  Will install package");
                 }
             }
         }

         return returnValue;
     }


    private String getServiceName(String fname) throws Exception
    {
        String zipFileName = fname;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        String zipEntryName = null;
        String sName = null;

        try
        {
            fis = new FileInputStream(zipFileName);
            try
            {
                zis = new ZipInputStream(fis);

                try
                {
                    while ((ze = zis.getNextEntry()) != null)
                    {
                        zipEntryName = ze.getName();
                        // The first entry outside META-INF names the service. It must be a
                        // "<service>/..." path. A bare top-level name, or one starting with '/',
                        // throws. An archive with only META-INF entries, or none, returns null.
                        if (zipEntryName.startsWith("META-INF"))
                        {
                            continue;
                        }
                        if (zipEntryName.indexOf('/') > 0)
                        {
                            sName = zipEntryName.substring(0,zipEntryName.indexOf('/'));
                            break;
                        }
                        else
                        {
                            throw new ServiceInstallException("Error- package entries must exist in a "
                                    + "directory! Entry is '" + zipEntryName + "'");
                        }
                    }
                }
                catch(Exception e)
                {
                    System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw e;
                }
            }
            catch(Exception e)
            {
                System.err.println("Exception opening ZipInputStream for: " + zipFileName);
                e.printStackTrace(System.err);
                throw e;
            }
            finally
            {
                if(zis != null)
                {
                    try
                    {
                        zis.close();
                        zis = null;
                    }
                    catch(Exception e)
                    {
                        System.err.println("Exception closing ZipInputStream for: " + zipFileName);
                        e.printStackTrace(System.err);
                        throw e;
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.err.println("Exception opening FileInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            throw e;
        }
        finally
        {
            if(fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch(Exception e)
                {
                    System.err.println("Exception closing FileInputStream for: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw e;
                }
            }
        }
        return sName;
    }


    private void explodePackage(String packageJarFile) throws ServiceInstallException
    {
        String zipFileName = packageJarFile;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        ZipEntry ze = null;
        String zipEntryName = null;

        try
        {
            fis = new FileInputStream(zipFileName);
            try
            {
                zis = new ZipInputStream(fis);

                try
                {
                    // First make sure that we delete a possible pre-existing
                    // service directory before exploding into it.
                    tempSvcInstallDir = this.packageDir + File.separator + this.serviceName;
                    if(CommonUtils.IsDirectory(tempSvcInstallDir))
                    {
                        String rmCmd = OSSetup.DetermineRmCmd() + " " + tempSvcInstallDir;
                        int exitValue = CommonUtils.ExecuteCommand(rmCmd);
                        if (exitValue != 0)
                        {
                            throw new ServiceInstallException( "Error '" + exitValue + "' "
                                + "removing pre-existing dir"
                                + " '" + tempSvcInstallDir + "'");
                        }
                    }

                    while ((ze = zis.getNextEntry()) != null)
                    {
                        zipEntryName = ze.getName();
                        if(ze.getName().startsWith("META-INF"))
                        {
                            continue;
                        }

                        saveEntry(zis, ze, this.packageDir, true);

                        // An XML file under the entity or etc directory means the package has entities
                        if(zipEntryName.toLowerCase().endsWith(".xml") &&
                           (zipEntryName.startsWith(this.serviceName + "/" + "entity" + "/") ||
                            zipEntryName.startsWith(this.serviceName + "/" + "etc" + "/")))
                        {
                            this.hasEntities = true;
                        }
                    }
                }
                catch(Exception e)
                {
                    System.err.println("Exception obtaining ZipEntry in: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw e;
                }
            }
            catch(Exception e)
            {
                System.err.println("Exception opening ZipInputStream for: " + zipFileName);
                e.printStackTrace(System.err);
                throw e;
            }
            finally
            {
                if(zis != null)
                {
                    try
                    {
                        zis.close();
                        zis = null;
                    }
                    catch(Exception e)
                    {
                        System.err.println("Exception closing ZipInputStream for: " + zipFileName);
                        e.printStackTrace(System.err);
                        throw e;
                    }
                }
            }
        }
        catch(Exception e)
        {
            System.err.println("Exception opening FileInputStream for: " + zipFileName);
            e.printStackTrace(System.err);
            // Any failure, including the IOExceptions above, reaches the caller as a
            // ServiceInstallException that carries only the message text.
            throw new ServiceInstallException(e.getMessage());
        }
        finally
        {
            if(fis != null)
            {
                try
                {
                    fis.close();
                    fis = null;
                }
                catch(Exception e)
                {
                    System.err.println("Exception closing FileInputStream for: " + zipFileName);
                    e.printStackTrace(System.err);
                    throw new ServiceInstallException(e.getMessage());
                }
            }
        }
    }

    public static Vector getComponentsToInstall(String svcInstallDir, Properties packageDescriptorProperties) throws ServiceInstallException
    {
        String componentInstallationOrder = null;
        Vector<String> components = null;

        String componentDirName = svcInstallDir + File.separator + "components";
        File componentDir = new File (componentDirName);

        if(packageDescriptorProperties != null)
        {
            componentInstallationOrder = packageDescriptorProperties.getProperty("COMPONENT_INSTALLATION_ORDER");

            if(componentInstallationOrder != null)
            {
                // COMPONENT_INSTALLATION_ORDER is a comma list of tokens, for example "core,web".
                // The result holds one absolute path per token, in that order. A token matching
                // zero files or more than one file aborts the install.
                StringTokenizer st = new StringTokenizer(componentInstallationOrder, ",");
                if(st.countTokens() > 0)
                {
                    components = new Vector(0, 1);

                    ComponentTokenFileFilter componentTokenFileFilter = new ComponentTokenFileFilter(null);

                    while(st.hasMoreTokens())
                    {
                        String componentToken = st.nextToken();
                        componentTokenFileFilter.setComponentTokenToCheck(componentToken);

                        File[] componentFileMatches = componentDir.listFiles(componentTokenFileFilter);

                        // Only one entry should match.  If not, then that means there has been a change to either
                        // the package descriptor (causing the component token to be wrong) or the retrieved deliverable
                        // (causing the component to not match.
                        if(componentFileMatches.length == 1)
                        {
                            components.addElement(componentFileMatches[0].getAbsolutePath());
                        }
                        else {
                            throw new ServiceInstallException("Component with name " + componentToken + " does not exist in the directory " + componentDir.getAbsolutePath());
                        }
                    }
                }
            }
        }

        // In the case where the package descriptor does not explicitly list out the components,
        // check the base package directory for *.jar files to install.
        if((components == null) && (componentDir.isDirectory() == true))
        {
            components = CommonUtils.FindFiles(componentDirName, new PackageFileFilter(".jar"));

            if((components != null) && (components.size() != 0))
            {
                // Sort the component paths by name
                components = CommonUtils.sortVectorOfStrings(components);
            }
        }

        return components;
    }

    private void explodeComponents(String appserverCfgFile, String vendorFile, boolean testPackage,
                                   boolean forcePackage, boolean osSpecific) throws Exception
    {
        // Components come from the descriptor's installation order, or else all jars in the components directory.
        Vector components = this.getComponentsToInstall(this.tempSvcInstallDir, this.packageDescriptorProperties);
        // Only the first call keeps its list in this.components. Nested explode calls for
        // components reach this method again, and their lists must not replace the top-level
        // package's list.
        if (firstTime) {
        	this.components = components;
        	firstTime = false;
        }

        // Determine the operating system to use in collecting package
        // op system specific details.
        //
        String osString = null;

        for (int i=0; components != null && i < components.size(); i++)
        {
            if (osSpecific == true)
            {
                String targetOS = OSSetup.DetermineOS();

                if (targetOS.equals("hpux"))
                {
                    osString = "hpux_";
                }
                else if (targetOS.equals("hpux64"))
                {
                    osString = "hpux64_";
                }
                else if (targetOS.equals("linux"))
                {
                    if(System.getProperty("os.arch").indexOf("s390") >= 0)
                    {
                        osString = "linux390";
                    }
                    else
                    {
                        osString = "linux";
                    }
                }
                else if (targetOS.equals("solaris") ||
                         targetOS.equals("solaris64"))
                {
                    if (System.getProperty("os.arch").equals("x86") ||
                        System.getProperty("os.arch").equals("amd64"))
                    {
                        osString = "solx86";
                    }
                    else
                    {
                        osString = "solaris";
                    }
                }
                else if (targetOS.equals("aix"))
                {
                    osString = "aix";
                }
                else if (targetOS.equals("windows"))
                {
                    osString = "win";
                }
                else
                {
                    throw new ServiceInstallException("InstallSI.PerformInstall()" +
                                      "->No Supported package for: " +
                                      targetOS);
                }

                String rmCmd = OSSetup.DetermineRmFileCmd();

                if(((String)components.elementAt(i)).toLowerCase().contains(osString))
                {
                    // This is a Operating System Specific jar so explode it
                    explode((String)components.elementAt(i), this.sandboxCfg,
                             appserverCfgFile, vendorFile, testPackage, forcePackage);
                }
                else
                {
                    // This is a Operating System Specific jar for some other OS so
                    // remove it b4 explosion processing.
                    if(IInstallG.DEBUG)
                    {
                        System.out.println("[PackageExploder] - explodeComponents: " + rmCmd + " " + (String) components.elementAt(i));
                    }
                    CommonUtils.ExecuteCommand(rmCmd + " " + (String) components.elementAt(i));
                }
            }
            else
            {
                explode((String)components.elementAt(i), this.sandboxCfg,
                        appserverCfgFile, vendorFile, testPackage, forcePackage);
            }
        }
    }


    private String saveEntry(ZipInputStream zis, ZipEntry target, String targetDir, boolean keepPath)
             throws ZipException, IOException {
        int length = 0;
        String outFile = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try {
           String fileName = target.getName();
           // With keepPath false only the last path segment is kept, and the file lands directly
           // in targetDir.
           if(!keepPath) {
               fileName = getFileName(fileName);
           }

           if ( targetDir.endsWith(File.separator) )
           {
                outFile = targetDir + fileName;
           }
           else
           {
                outFile = targetDir + File.separator + fileName;
           }

           File file = new File(outFile);

           String baseDir = outFile.substring(0, outFile.length() - fileName.length());
           // Each entry's canonical path must be targetDir itself or lie beneath it. A name such
           // as "svc/../../x" is rejected with ZipException before any directory or file is
           // created.
           if (!isWithinDir(new File(baseDir), file)) {
               throw new ZipException("Entry '" + target.getName() + "' resolves outside of '" + targetDir + "'");
           }

           if (target.isDirectory()) {
              file.mkdirs();
           }
           else {
              File dir = new File(file.getParent());
              dir.mkdirs();

              fos = new FileOutputStream(file);
              bos = new BufferedOutputStream(fos);

              // read returns -1 at the end of the current entry, not the end of the archive, so
              // this copies exactly one entry. byteBuffer is shared per instance, so saveEntry
              // must not run concurrently on the same exploder.
              while ( (length=zis.read(byteBuffer,0,sChunk)) != -1 ) {
                  bos.write(byteBuffer,0,length);
              }
              bos.flush();
           }
        }
        catch(ZipException e) {
           throw e;
        }
        catch(IOException e) {
           throw e;
        }
        finally {
           if (bos != null)
              bos.close();
           if (fos != null)
              fos.close();
        }
        return outFile;


   }

   private static boolean isWithinDir(File baseDir, File file) throws IOException {
       String base = baseDir.getCanonicalPath();
       String path = file.getCanonicalPath();
       // The trailing separator keeps a sibling from passing as a child. For base "/opt/a",
       // "/opt/ab/f" does not start with "/opt/a/", while "/opt/a/f" does.
       String prefix = base.endsWith(File.separator) ? base : base + File.separator;
       return path.equals(base) || path.startsWith(prefix);
   }

   private String getFileName( String qualifiedFile ) {
       String fileName = null;

       // if the file name contains the path, get rid of it
       int idx = qualifiedFile.lastIndexOf(File.separator);
       if(idx != -1) {
           fileName = qualifiedFile.substring(idx+1);
       } else {
           idx = qualifiedFile.lastIndexOf("/");       // Linux and Solaris
           if(idx != -1) {
               fileName = qualifiedFile.substring(idx+1);
           }
       }

       return fileName;

   }

}
