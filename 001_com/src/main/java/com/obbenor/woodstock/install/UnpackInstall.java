package com.obbenor.woodstock.install;

import com.obbenor.woodstock.ldr.DynamicClassLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks the install jar and runs the installer through Woodstock's
 * ClassLoader.
 */
public class UnpackInstall
{
    static String installerClassname = "com.obbenor.woodstock.install.initInstall";
    static String INSTALLATION_IMAGE_PREFIX = "platform_core";
    static String OVERRIDE_JAR = "woodstock_override.jar";

    static final int sChunk = 16384;

    String[] args = null;

    String siJar = null;

    String overrideJar = null;

    String unpackDirectory = null;
    
    private boolean useOverride = false;

    private void createUnpackDir() throws Exception
    {
        // set to a random name
        Random r = new Random(System.currentTimeMillis());
        String curDir = System.getProperty("user.dir");
        // Random suffix up to Integer.MAX_VALUE, seeded from the clock, under the current working
        // directory.
        unpackDirectory = curDir + File.separator + "tmpSterlingInstall." + r.nextInt(Integer.MAX_VALUE);
        File f = new File(unpackDirectory);
        // force deletion when JVM quits
        f.deleteOnExit();
        // des not exist, mkdir it
        if (!f.mkdirs())
        {
            throw new Exception("Unable to create temp directory: " + unpackDirectory);
        }
    }

    private void createSubdirIfNeeded(String subdir)
    {
        if ((subdir == null) || (subdir.length() == 0))
            return;

        File dir = new File(subdir);
        if (!dir.exists())
        {
            if (!dir.mkdirs())
            {
                System.out.println("ERROR creating subdir: " + subdir);
            }
        }
    }

    /**
     * Unzip the jarFile into a differnt folder - create a new folder if needed
     */
    protected void unjar(String jarFile) throws Exception
    {
        System.out.println("Unpacking: " + jarFile);
        System.out.println();
        createUnpackDir();
        Enumeration entries = null;
        ZipFile zf = null;
        ZipEntry target = null;
        String zipEntryName = null;
        String outFileName = null;
        File outFile = null;
        File dir = null;
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        byte[] buffer = new byte[sChunk];
        int length = 0;
        long blip = 0;

        try
        {
            // Undoes URL-encoded spaces left from the code source string.
            zf = new ZipFile(jarFile.replaceAll("%20", " "));

            entries = zf.entries();
            while (entries.hasMoreElements())
            {
                target = (ZipEntry) entries.nextElement();
                zipEntryName = target.getName();
                // Skips any entry with META-INF anywhere in its path and every class file.
                if (zipEntryName.indexOf("META-INF") != -1 || zipEntryName.endsWith(".class"))
                    continue;

                if (!target.isDirectory())
                {
                    // Create the output file.
                    outFile = new File(unpackDirectory, zipEntryName);
                    outFileName = outFile.getAbsolutePath();

                    // Make sure the directories have been created.
                    createSubdirIfNeeded(outFile.getParent());

                    // for later use
                    if (zipEntryName.startsWith(INSTALLATION_IMAGE_PREFIX))
                        siJar = outFileName;
                    else if (OVERRIDE_JAR.equals(zipEntryName))
                        overrideJar = outFileName;

                    // Extract the data from the zip file.
                    is = zf.getInputStream(target);
                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(outFile);
                    bos = new BufferedOutputStream(fos);
                    // One dot is printed per 1000 chunks of 16384 bytes, so roughly every 16 MB.
                    while ((length = bis.read(buffer, 0, sChunk)) != -1)
                    {
                        bos.write(buffer, 0, length);
                        blip++;
                        if ((blip % 1000) == 0)
                        {
                            System.out.print(".");
                        }
                    }

                    // Flush and close the file.
                    bos.flush();
                    // Each entry's stream is closed here; the finally block only closes the last
                    // one again.
                    bos.close();
                }
                else
                {
                    dir = new File(unpackDirectory, zipEntryName);
                    dir.mkdirs();
                }
            }
        }
        finally
        {
            // Close the zip file
            if (zf != null)
                zf.close();

            // Close the buffered streams.
            if (bis != null)
                bis.close();
            if (bos != null)
                bos.close();
        }
        System.out.println();
        System.out.println();
    }

    /**
     * Validate that the file name passed in is a readable file
     * 
     * @param filename -
     *            Filename to test
     */
    private boolean validFile(String filename)
    {
        boolean retval = false;
        File file = new File(filename);

        if (!file.isAbsolute())
        {
            System.out.println(filename + " is not a full path");
        }
        else if (!file.isFile())
        {
            System.out.println(filename + " does not exist");
        }
        else if (!file.canRead())
        {
            System.out.println(filename + " is not readable");
        }
        else
        {
            retval = true;
        }

        return retval;
    }

    private void doit() throws Exception
    {
        String codeSource = null;
        String codeSourceDir = null;
        // The code source text is expected to hold "file:...something.jar"; the path is cut from
        // after "file:" up to and including ".jar".
        String cs = this.getClass().getProtectionDomain().getCodeSource().toString();
        int sptr = cs.indexOf("file:");
        int eptr = cs.indexOf(".jar");
        int exitCode = 0;

        if (sptr != -1 && eptr != -1)
        {
            if (System.getProperty("os.name").indexOf("Windows") == -1)
            {
                // outside Windows the path starts right after "file:",
                // on Windows one more character is skipped
                codeSource = cs.substring(sptr + 5, eptr + 4);
            }
            else
            {
                // On Windows the path has a leading slash before the drive letter, so one more
                // character is skipped.
                codeSource = cs.substring(sptr + 6, eptr + 4);
            }

            // Assumes a '/' in the path; without one, lastIndexOf returns -1 and substring throws.
            codeSourceDir = codeSource.substring(0, codeSource.lastIndexOf('/'));
        }
        else
        {
            System.err.println("Fatal Error: not running out of install jar");
            System.exit(1);
        }

        // first off, unpack
        unjar(codeSource);

        // rest of initInstall need to be in the same jar as installerClassname
        runInstaller();
    }

    private void runInstaller() throws Exception
    {
        // first off, get the initInstall loaded
        if (overrideJar != null)
        {
            useOverride = true;
            DynamicClassLoader.appendToSearchPath(overrideJar);
        }
        DynamicClassLoader.appendToSearchPath(siJar);
        // Fails if no platform_core entry was found, since siJar is then null.
        Class toRun = Class.forName(installerClassname, true, DynamicClassLoader.getLoader());
        // find the install method, call it with args
        Method theMethod = findMethod2Run(toRun);
        // Must come after findMethod2Run is called with useOverride already set, so the override
        // method name is the one looked up.
        Object instance = toRun.newInstance();
        // pass on the original arguments plus the unpack directory
        String[] allArgs = null;
        int index = 0;
        if (args != null)
        {
            // Two more slots are added for the -unpackDirectory pair, which always comes last,
            // e.g. 3 args give 5.
            allArgs = new String[args.length + 2];

            for (index = 0; index < args.length; index++)
                allArgs[index] = args[index];
        }
        else
        {
            allArgs = new String[2];
        }
        allArgs[index++] = "-unpackDirectory";
        allArgs[index++] = unpackDirectory;
        theMethod.invoke(instance, new Object[] { allArgs });
    }

    public Method findMethod2Run(Class clazz) throws Exception
    {
        String methodName = "startInstall";
        if (useOverride)
            methodName = "overrideInstall";
        Method[] methods = clazz.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            // Returns the first public method with the name, whatever its parameters; null if
            // there is none, which makes the invoke below fail.
            if (methods[i].getName().equals(methodName))
            {
                return methods[i];
            }
        }
        return null;
    }

    /**
     * Parse the args for a few tiny flags of our own
     * 
     * @param args
     */
    protected void checkArgs(String[] args)
    {
        int argNum;
        String validArgs[] = { "-usage", "-f", "-skip", "-verbose", "-gui", "-nosocket", "-nodbinit", "-matrix",
                "-noinstallshield" };

        for (int i = 0; i < args.length; i++)
        {
            int argPos = -1;

            // See if the arg is valid
            for (argNum = 0; argNum < validArgs.length; argNum++)
            {
                if (validArgs[argNum].compareTo(args[i]) == 0)
                {
                    argPos = argNum;
                    break;
                }
            }

            // Doesn't matter if the argPos gets set more than once
            switch (argPos)
            {

                // -usage exits at once, with status 0 and no text.
                case 0: // -usage
                    System.exit(0);
                    break;
                case 1: // -f (Parameter file)
                    // The flag's value is consumed here, so it is not checked as an option itself.
                    ++i;
                    if (i >= args.length || !validFile(args[i]))
                    {
                        // Unlike -matrix, a bad -f file only prints a message and does not stop.
                        System.out.println("Silent install file missing.");
                    }
                    break;
                case 2: // -skip
                case 3: // -verbose
                case 4: // -gui
                case 5: // -nosocket
                case 6: // -nodbinit
                case 8: // -noinstallshield
                    break;
                case 7: // -matrix (matrix.properties full path)
                    ++i;
                    if (i >= args.length || !validFile(args[i]))
                    {
                        System.out.println(" Matrix properties file missing.");
                        System.exit(1);
                    }
                    break;

                default: // Unknown option
                    System.err.println("Unknown option: " + args[i]);
                    System.exit(1);
                    break;
            }

        }
    }

    public static void main(String[] args)
    {
        UnpackInstall td = new UnpackInstall();

        // stick the args in a spot for later use
        td.args = args;
        try
        {
            td.doit();
            System.exit(0);
        }
        catch (Exception e)
        {
            e.printStackTrace(System.err);
            System.exit(1);
        }
    }
}
