/*
 * Starts a named class's main method through a DynamicClassLoader whose search path is built from
 * command-line options and classpath configuration files. main creates the shared static vectors,
 * then processArgs reads the options and feeds paths to the loader in this order: -p paths, the
 * target-JVM file, the default file, then -ap paths. Every entry handed to the loader is recorded
 * in the classpath vector, so any later repeat is skipped. Finally main makes the loader the
 * thread's context loader, loads the class and calls its declared method named main with the
 * collected arguments.
 */
package com.obbenor.woodstock.noapp;

import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.util.RecurseWrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class NoAppLoader {

  private static String classname;
  /**
   * Every entry given to the loader, in the order added; used for duplicate checks and by
   * dumpClasspath.
   */
  private static Vector classpath;
  /**
   * These four vectors are filled by resolvePath from config-file lines and handed to the loader
   * in the order DB, XERCES, PROPERTIES, VENDOR.
   */
  private static Vector dbjarpath;
  private static Vector xercespath;
  private static Vector vendorjarpath;
  private static Vector propertiespath;
  private static DynamicClassLoader dcl;
  private static String[] invokeargs;
  /**
   * One-element array wrapping invokeargs, so the reflective call passes the whole String[] as the
   * single argument instead of spreading it over parameters.
   */
  private static Object[] parms;
  private static String defaultClasspathFile = null;
  private static String targetJVMClasspathFile = null;
  private static boolean verbose = false;

  public static void main(String[] args) throws Exception {
    
    dcl = DynamicClassLoader.getLoader();
    classpath = new Vector(30);
    dbjarpath = new Vector(1);
    vendorjarpath = new Vector(25);
    xercespath = new Vector(2);
    propertiespath = new Vector(5);

    processArgs(args);
    if (verbose)
      dumpClasspath();
    
    // Set before Class.forName so code in the launched class that asks for the context loader gets
    // the dynamic one.
    Thread.currentThread().setContextClassLoader(dcl);
    try {
      Class serverClass = Class.forName(classname, true, dcl);
      Method mainMethod = null;

      // Get the 'main' method
      Method[] methods = serverClass.getDeclaredMethods();
      // Scans only methods declared on the class itself and keeps the last one named main,
      // whatever its parameters.
      for (int ix = 0; ix < methods.length; ix++) {
        if (methods[ix].getName().equals("main")) {
          mainMethod = methods[ix];
        }
      }
      if (mainMethod != null) {
        try {
          // A null target invokes the method as static; parms supplies one String[] argument.
          mainMethod.invoke(null, parms);
        } catch (Throwable t) {
          // Any Throwable, including the exception wrapper from invoke, is rewrapped so it fits
          // main's throws Exception clause.
          throw new Exception(t);
        }
      } else {
        System.err.println("[NoAppLoader] ERROR: Could not get main method for server");
      }
    } catch (ClassNotFoundException cnfe) {
      System.err.println("[NoAppLoader] - Could not find class: " + classname);
    }
  }

  private static void processArgs(String[] args) throws Exception {
    // Usage is printed but parsing continues; only the later missing -class check exits.
    if (args.length < 2)
      usage();

    // -ap paths are held back so they are appended after the config-file entries.
    List<String> appendFileList = new ArrayList<String>();

    for (int ix = 0; ix < args.length; ix++) {
      if ("-p".equals(args[ix])) {
        ix++;
        // -p paths go to the loader at once, so they come before any config-file entry.
        processPath(args[ix]);
      } else if ("-ap".equals(args[ix])) {
        ix++;
        appendFileList.add(args[ix]);
      } else if ("-f".equals(args[ix])) {
        ix++;
        defaultClasspathFile = args[ix];
      } else if ("-targetJVMFile".equals(args[ix])) {
        ix++;
        targetJVMClasspathFile = args[ix];
      } else if ("-class".equals(args[ix])) {
        ix++;
        classname = args[ix];
      } else if ("-nolog".equals(args[ix])) {
        verbose = false;
      } else if ("-verbose".equals(args[ix])) {
        verbose = true;
      } else if ("-invokeargs".equals(args[ix])) {
        // Everything after -invokeargs is taken as-is; e.g. "-class X -invokeargs a b" has
        // -invokeargs at index 2, giving an array of 5-3=2 holding a and b, and the inner loop
        // leaves ix at args.length so the outer loop ends.
        invokeargs = new String[args.length - (ix + 1)];
        int index = 0;
        for (ix++; ix < args.length; ix++) {
          invokeargs[index] = args[ix];
          index++;
        }
      }
    } 
    // A missing target-JVM file is skipped silently, while a missing default file reports an
    // error.
    if (defaultClasspathFile != null || targetJVMClasspathFile != null) {
      if (targetJVMClasspathFile != null) {
        processFile(targetJVMClasspathFile, false);
      }
      if (defaultClasspathFile != null) {
        processFile(defaultClasspathFile, true);
      }
    }

    // append files added via the -ap commandline argument
    for (String path : appendFileList) {
        processPath(path);
    }

    if (classname == null) {
      usage();
      System.exit(1);
    }

    // if invokeargs wasn't set then parms defaults to our incoming args
    if (invokeargs == null) {
      // Without -invokeargs the target gets the full launcher argument list, launcher options
      // included.
      invokeargs = args;
    }

    // Build up the parameters for the main method we're invoking
    parms = new Object[1];
    parms[0] = invokeargs;
  }

  private static void usage() {
    System.out.println("*************************************************");
    System.out.println("Usage: java NoAppLoader");
    System.out.println("Required: -class <class to invoke>");
    System.out.println("Optional: -p <path to process into classpath entries (uses File.pathSeparator)>");
    System.out.println("Optional: -f <dynamicclasspath.cfg file with enties to add to classpath>");
    System.out.println("Optional: -invokeargs <arguments to pass to the invoked class>");
    System.out.println("NOTE: all arguments after -invokeargs will be passed as arguments to the class invoked and not used by the NoAppLoader.");
    System.out.println("*************************************************");
  }

  /**
   * Splits on the platform path separator; StringTokenizer drops empty tokens, so "a::b" yields
   * only a and b.
   */
  private static void processPath(String path) {
    StringTokenizer st = new StringTokenizer(path, File.pathSeparator);
    String resource = null;
    while (st.hasMoreTokens()) {
      resource = st.nextToken();
      if (!classpath.contains(resource)) {
        classpath.add(resource);
        DynamicClassLoader.appendToSearchPath(resource);
      } else {
        System.out.println("[NoAppLoader] duplicate entry ignored: " + resource);
      }
    }  
  }
  
  private static void processFile(String path, boolean defaultPath) throws Exception {
    processFile(path, DynamicClassLoader.getLoader(), defaultPath);
  }
  
  /**
   * Reads every line through resolvePath, then hands the four vectors to the loader; entries
   * already loaded from an earlier file are skipped by loadClasspath.
   */
  private static void processFile(String path, DynamicClassLoader loader, boolean defaultPath) throws Exception {
    if (verbose) System.out.println("[NoAppLoader] Processing file...path=" + path);

    File searchFile = new File(path);
    BufferedReader br = null;
    String line = null;

    // Only a missing non-default file returns early; a missing default file still falls through to
    // loadClasspath.
    if (!searchFile.exists()) {
      if (defaultPath) {
        System.err.println("[NoAppLoader] ERROR: processFile operation failed! Could not init with file '" + path + "'");
      } else {
        return;
      }
    } else {
      br = new BufferedReader(new FileReader(searchFile));
      while ((line = br.readLine()) != null) {
        resolvePath(line);
      } 
    }
    
    loadClasspath(dbjarpath, loader);
    loadClasspath(xercespath, loader);
    loadClasspath(propertiespath, loader);
    loadClasspath(vendorjarpath, loader);
  }

  /**
   * The prefix must start the line exactly, and the text after '=' is kept verbatim without
   * trimming, so a line with leading spaces is reported as unknown.
   */
  private static synchronized void resolvePath(String line) {
    if (line == null || line.length() == 0) {
      return;
    }
    // Ignore comments
    if (line.charAt(0) == '#') {
      return;
    }
    // Process this line
    if (line.startsWith("VENDOR_JAR=")) {
        vendorjarpath.add(line.substring("VENDOR_JAR=".length(), line.length()));
    } else if (line.startsWith("PROPERTIES=")) {
        propertiespath.add(line.substring("PROPERTIES=".length(), line.length()));
    } else if (line.startsWith("XERCES_JAR=")) {
        xercespath.add(line.substring("XERCES_JAR=".length(), line.length()));
    } else if (line.startsWith("DB_JAR=")) {
        dbjarpath.add(line.substring("DB_JAR=".length(), line.length()));
    } else if (line.startsWith("JARS=")) {
        // Adds the entries of the collection returned by RecurseWrapper.recurse for the JARS
        // value.
        vendorjarpath.addAll(RecurseWrapper.recurse(line.substring("JARS=".length(), line.length())));
    } else {
        System.err.println("[NoAppLoader] resolvePath- Unknown type in classpath configuration file: '" + line + "'");
    }
  }

  private synchronized static void loadClasspath(Vector v) {
    loadClasspath(v, DynamicClassLoader.getLoader());
  }
  
  /**
   * Unlike processPath, repeats here are skipped silently, and the launcher's verbose flag is
   * applied to the loader only for the duration of the loop.
   */
  private synchronized static void loadClasspath(Vector v, DynamicClassLoader loader) {
    String entry = null;
    // Saved so the loader's own verbose setting is restored afterwards.
    boolean dclVerboseSetting = DynamicClassLoader.getVerbose();
    DynamicClassLoader.setVerbose(verbose);
    for (int ix = 0; ix < v.size(); ix++) {
      entry = (String) v.get(ix);
      if (!classpath.contains(entry)) {
          DynamicClassLoader.appendToSearchPath(entry, loader);
          classpath.add(entry);
      } 
    }
    DynamicClassLoader.setVerbose(dclVerboseSetting);
  }

  public static void dumpClasspath() {
    System.out.println("************************************************");
    System.out.println("[NoAppLoader] classpath:");
    for (int ix = 0; ix < classpath.size(); ix++) {
      System.out.println((String) classpath.get(ix));
    }
    System.out.println("************************************************");
  }
  
}
