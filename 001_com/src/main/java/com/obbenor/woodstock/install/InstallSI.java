/*
 * Drives a full product installation from a properties file named with -c: it checks the file can
 * be read and written, validates required keys, runs an InstallSequence step that writes more
 * values into the file, then unpacks and installs groups of package jars in a fixed order. The
 * properties file on disk is the main shared state. It is reloaded after steps that write it and
 * stored after local changes, so later steps and each ServiceInstall call see earlier results.
 * Instance and static fields carry the remaining state, including the database, upgrade and MySQL
 * flags used by the static start and stop helpers. Order matters: explodePackages must run before
 * MiddlewareModuleLoader looks up each jar's exploder, and initMunger before any munge call. A
 * non-cluster upgrade adds a reinstall pass with REINIT_DB and LOAD_FACTORY_SETUP off, checksum
 * repair calls and an older-style upgrade script.
 */
package com.obbenor.woodstock.install;

import com.obbenor.db.DBUtil;
import com.obbenor.woodstock.install.interfaces.ICallable;
import com.obbenor.woodstock.install.interfaces.IXAPIProcess;
import com.obbenor.woodstock.install.module_loader.PackageExploder;
import com.obbenor.woodstock.install.module_loader.ServiceInstall;
import com.obbenor.woodstock.install.module_loader.ServiceInstallException;
import com.obbenor.woodstock.install.utils.CommonUtils;
import com.obbenor.woodstock.install.utils.FileFinder;
import com.obbenor.woodstock.install.utils.FileReaderWrapper;
import com.obbenor.woodstock.install.utils.FormerUpgrade;
import com.obbenor.woodstock.install.utils.IInstallG;
import com.obbenor.woodstock.install.utils.Install3rdParty;
import com.obbenor.woodstock.install.utils.InstallDirCleaner;
import com.obbenor.woodstock.install.utils.MungeFilter;
import com.obbenor.woodstock.install.utils.OSSetup;
import com.obbenor.woodstock.install.utils.PackageFileFilter;
import com.obbenor.woodstock.install.utils.PassphraseEncrypter;
import com.obbenor.woodstock.install.utils.ProcessEntities;
import com.obbenor.woodstock.install.utils.TimingContainer;
import com.obbenor.woodstock.install.utils.UpdateVendors;
import com.obbenor.woodstock.install.versions.IVersions;
import com.obbenor.woodstock.ldr.DynamicClassLoader;
import com.obbenor.woodstock.ldr.PackageClassLoader;

import driver.inpp;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Instance fields hold one run's settings, while the static fields are shared by every instance
 * and by the static MySQL helpers. A second run in the same JVM therefore starts with whatever
 * values the first run left in the static fields.
 */
public class InstallSI {
      /**
       * Stays null until InstallSequence has run. It is then passed to every ServiceInstall call
       * and, as bytes, to the checksum callable.
       */
      protected String passPhrase = null;
      String cfgFile = null;
      boolean skip = false;
      boolean gui = false;
      boolean silent = true;
      boolean socket = true;
      boolean useDb = true;
      boolean reinitDb = true;
      boolean doFactorySetup = true;
      boolean runDbCleanPackage = true;
      /**
       * In-memory copy of cfgFile. It is reloaded from disk after steps that write the file and
       * stored back after local edits.
       */
      Properties cfgProp = null;
      String appServer = null;
      String targetOS = null;
      String installDir = null;
      String propDir = null;
      String buildNumber = null;
      String productLabel = null;
      String upgradeProductLabel = null;
      boolean jdk64bit = true;
      /**
       * Static so stopMysql and startMysql can build script paths from it. startMysql overwrites
       * it with BIN_DIR read from the file it is given.
       */
      static String binDir = null;
      static String dbVendor = null;
      /**
       * Kept as text. main tests it with contains("true"), while PerformInstall uses equals or
       * equalsIgnoreCase, so the two checks accept different spellings.
       */
      static String internalMySQL = "false";
      static String dbCreateSchema = null;
      static String prevInstallDir = null;
      static String prevExportFile = null;
      static boolean dbClean = true;
      /**
       * upgrade and cluster only ever change from false to true in this class. The combination
       * upgrade && !cluster gates every upgrade-only step.
       */
      static boolean upgrade = false;
      static boolean cluster = false;
      static boolean nochecksum = false;
      static boolean dumpChecksumObj = false;
      static boolean newSIVersionSchema = false;
      static boolean upgradeLocalMysql = true;
      /**
       * Set by startMysql and cleared by stopMysql before their scripts run. It records that a
       * start or stop was attempted, independent of the script's exit status.
       */
      static boolean mysqlRunning = false;
      /**
       * One munger is shared by every munge call. initMunger replaces it, and mungeFile needs it
       * to be non-null.
       */
      static inpp munger = null;
      /**
       * Maps each exploded jar path to its PackageExploder. MiddlewareModuleLoader reads it back
       * by the same path string. A jar exploded twice keeps the later exploder.
       */
      HashMap explodedPackages = new HashMap();
   
      long _startTime = 0;
      long _endTime = 0;
   
      /**
       * Buffer size in bytes for unjar, so each read copies at most 8192 bytes.
       */
      int sChunk = 8192;
   
      /**
       * Collects phase timings. Each ServiceInstall call receives it and returns a TimingContainer
       * that replaces this reference.
       */
      TimingContainer oTiming;
   
   
      /**
       * File-name prefixes that ExcludePackages strips from a package list. They are matched
       * against the jar's name only, not its directory.
       */
      private final String[] excludedPackages = new String[]{"platform", "install", "jboss", "preinstall", "install_extras", "upgrade", "patchplaceholder", "platform_mysql"};
   
      /**
       * Exit codes: 1 after a bad command line (usage printed, nothing installed); -1 after any
       * exception or a failed MySQL stop; otherwise the value PerformInstall returned. System.exit
       * is always reached, so the JVM ends here.
       */
      public static void main(String[] argv) {
          int exitValue = 0;
   
          InstallSI installSI = new InstallSI();
   
          exitValue = installSI.ParseArgs(argv);
          if (exitValue != 0) {
              installSI.Usage();
          } else {
              try {
                  exitValue = installSI.PerformInstall();
              } catch (Exception e) {
                  exitValue = -1;
                  e.printStackTrace(System.out);
              } finally {
               // Make sure we stop mysql if it is running
               if (mysqlRunning && internalMySQL.contains("true")) {
                System.out.println("Stopping MySQL Server...");
   
                // stopMysql is static and uses the static binDir set during the install. A nonzero
                // result turns an otherwise successful run into -1.
                int returnValue = stopMysql(installSI.cfgFile, true);
                if (returnValue != 0) {
                   System.out.println("InstallSI.main()->Failed to stop MySQL: " + exitValue);
                   exitValue = -1;
                }
               }
              }
   
              // The success message prints only when every step, including the MySQL stop, left
              // exitValue at 0.
              if (exitValue == 0) {
               System.out.println("");
               System.out.println("");
               System.out.println("Installation has completed successfully.");
              }            
   
          }
          System.exit(exitValue);
      }
   
      /**
       * Repeats the defaults the field initializers already set and gives the run a fresh
       * TimingContainer.
       */
      public InstallSI() {
          cfgFile = null;
          skip = false;
          gui = false;
          silent = true;
          socket = true;
          oTiming = new TimingContainer();
      }
      
      /**
       * Programmatic entry with the same settings as the command line, but without ParseArgs and
       * without the MySQL stop that main does in its finally block. It returns the code instead of
       * exiting. Any exception is printed and mapped to -1.
       */
      public static int Install(String cfgFile, boolean skip, boolean gui, boolean silent, boolean socket)
      {
          int exitValue = 0;
          
          InstallSI installSI = new InstallSI();
          installSI.cfgFile = cfgFile;
          installSI.skip = skip;
          installSI.gui = gui;
          installSI.silent = silent;
          installSI.socket = socket;
          
          try {
              exitValue = installSI.PerformInstall();
          } catch (Exception e) {
              e.printStackTrace();
              exitValue = -1;
          }
          return exitValue;
      }
      
      private void Usage() {
          System.out.println("\nThis program installs Sterling Integrator/Gentran Integration Suite");
          System.out.println("Usage:  java com.obbenor.woodstock.install.InstallSI -c SIpropertiesFile");
          System.out.println("        java com.obbenor.woodstock.install.InstallSI -c ./properties/sandbox.cfg [-silent] [-gui] [-skip] [-nosocket]\n");
      }
   
      /**
       * Scans every argument even after an error, so several problems are reported in one pass. It
       * returns 1 if any problem was found, else 0, and null entries are skipped. Example: "-c
       * sandbox.cfg -nosocket" sets cfgFile, sets socket false and returns 0. "-skip" alone prints
       * the missing -c message and returns 1. A repeated switch keeps the later value, so
       * "-interactive -silent" leaves silent true.
       */
      private int ParseArgs(String[] argv) {
          int exitValue = 0;
          int argc = 0;
          boolean mandatoryArg = false;
   
          if (argv.length == 0) {
              exitValue = 1;
          } else {
              for (argc = 0; argc < argv.length; argc++) {
                  if (argv[argc] != null) {
                      if (argv[argc].equals("-c")) {
                          mandatoryArg = true;
                          // The next argument is taken as the file only if it exists and does not
                          // start with '-'. With "-c -gui", the missing file is reported, argc is
                          // not advanced, and -gui is then parsed normally on the next pass.
                          if (((argc + 1) < argv.length) && (argv[argc + 1].charAt(0) != '-')) {
                              argc++;
                              cfgFile = argv[argc];
                          } else {
                              System.out.println("Configuration file not specified.");
                              exitValue = 1;
                          }
                      }
                      else if (argv[argc].equals("-skip")) {
                          skip = true;
                      }
                      else if (argv[argc].equals("-gui")) {
                          gui = true;
                      }
                      else if (argv[argc].equals("-interactive")) {
                          silent = false;
                      }
                      else if (argv[argc].equals("-silent")) {
                          silent = true;
                      }
                      else if (argv[argc].equals("-nosocket")) {
                          socket = false;
                      }
                      else if (argv[argc].equals("-noprerequisitecheckfailure")) {
                          // Recorded as a JVM system property, not as a field of this class.
                          System.setProperty("noprerequisitecheckfailure", "true");
                      } else {
                          System.out.println("Unknown argument: '" + argv[argc] + "'");
                          exitValue = 1;
                      }
                  }
              }
   
              if (!mandatoryArg) {
                  System.out.println("Missing mandatory arguments '-c SIpropertiesFile'");
                  exitValue = 1;
              }
          }
          return exitValue;
      }
       /**
        * Returns 0 or the last status kept in exitValue, and hard failures throw
        * ServiceInstallException. VerifyCfgFile only returns 0 or throws, so the main branch
        * always runs. Inside it the flow is: validate keys, run InstallSequence, validate again,
        * munge property files, explode all groups, install install_core, optionally MySQL, upgrade
        * steps, JDBC drivers, the remaining groups in order, javadocs and checksums. Cleanup steps
        * follow the branch.
        */
       private int PerformInstall() throws ServiceInstallException 
   {
     /* Verify we are able to read and write to cfgFile */
     int exitValue = VerifyCfgFile();
     if(exitValue == 0)
     {
    
       if (IInstallG.DEBUG) {
         System.out.println("cfgFile: " + cfgFile);
         System.out.println("silent: " + silent);
         System.out.println("skip: " + skip);
         System.out.println("gui: " + gui);
         System.out.println("socket: " + socket);
       }
    
       // Load CFG and check for necessary values
       cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
       if (cfgProp  == null) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed initial load of properties file: " + cfgFile);
       }
   
       // Paired with resetDBPropertyManagement at the very end of this method.
       CommonUtils.clearDBPropertyManagement(cfgFile, cfgProp);
     
       boolean cfgPropMissing = false;
   
       // Used to determine debug level
       IInstallG.DEBUG = Boolean.valueOf(cfgProp.getProperty("DEBUG")).booleanValue();
       if (IInstallG.DEBUG) {
         System.out.println("Successfully loaded the properties file: " + cfgFile);
       }
   
       // A missing required key only sets cfgPropMissing and prints a message, so every missing
       // key in this pass is reported before the single throw below.
       buildNumber = cfgProp.getProperty("BUILD_NUMBER");
       if (IInstallG.DEBUG) {
         System.out.println("BUILD_NUMBER: " + buildNumber);
       }
       if (buildNumber == null || buildNumber.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain BUILD_NUMBER from: " + cfgFile);
       }
   
       productLabel = cfgProp.getProperty("PRODUCT_LABEL");
       upgradeProductLabel = cfgProp.getProperty("UPGRADE_PRODUCT_LABEL");
       if (IInstallG.DEBUG) {
         System.out.println("PRODUCT_LABEL: " + productLabel);
       }
       if (productLabel == null || productLabel.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain PRODUCT_LABEL from: " + cfgFile);
       }
    
       installDir = cfgProp.getProperty("INSTALL_DIR");
       if (IInstallG.DEBUG) {
         System.out.println("INSTALL_DIR: " + installDir);
       }
       if (installDir == null || installDir.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain INSTALL_DIR from: " + cfgFile);
       } else {
         // installDir is normalized by AddDirSeparator before the many plain string joins such as
         // installDir + "packages" below.
         installDir = CommonUtils.AddDirSeparator(installDir); 
       }
    
       // ACCEPT_LICENSE is required only in silent mode, and only its presence is checked, not its
       // value.
       if (silent) {
        String acceptLicense = cfgProp.getProperty("ACCEPT_LICENSE");
        if (IInstallG.DEBUG) {
          System.out.println("ACCEPT_LICENSE: " + acceptLicense);
        }
        if (acceptLicense == null || acceptLicense.length() == 0) {
          cfgPropMissing = true;
          System.out.println("InstallSI.PerformInstall()->Failed to obtain ACCEPT_LICENSE from: " + cfgFile);
        }
       }
      // JDK64BIT defaults to true when absent. Any present value other than true (ignoring case)
      // gives false. The flag later selects the password library.
      String sJDK64bit = cfgProp.getProperty("JDK64BIT");
      jdk64bit = true;
      if (sJDK64bit != null) {
        jdk64bit = Boolean.valueOf(sJDK64bit).booleanValue();
      }
   
       // This throw must come before JNI_DIR is built, because installDir is used below without a
       // null check.
       if (cfgPropMissing) {
        throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to obtain one or more properties from: " + cfgFile);
       }
   
    // Example: INSTALL_DIR /opt/app/ gives /opt/app/packages/lib/jni on Unix. The
    // separator-terminated copy in jniDir is what the password library step uses.
    cfgProp.setProperty("JNI_DIR",  installDir + "packages" + File.separator + "lib" + File.separator + "jni" );
    String jniDir = cfgProp.getProperty("JNI_DIR");
    jniDir = CommonUtils.AddDirSeparator(jniDir); 
    
       // The app server name is the first line of properties/APSERVER under INSTALL_DIR. A file
       // that cannot be opened, or a null first line, aborts the install.
       String appServerFile = installDir + "properties" + File.separator + "APSERVER";
       FileReaderWrapper frw = new FileReaderWrapper(appServerFile);
       if (!frw.OpenFile()) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to open file: " + appServerFile);
       }
       this.appServer = frw.ReadLine();
       if (this.appServer == null) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Unable to read file: " + appServerFile);
       }
       frw.CloseFile();
    
       if (IInstallG.DEBUG) {
         System.out.println("*************************");
         System.out.println("cfgFile: " + cfgFile);
         System.out.println("appServer: " + appServer);
         System.out.println("silent: " + silent);
         System.out.println("gui: " + gui);
         System.out.println("socket: " + socket);
         System.out.println("java.library.path: " + System.getProperty("java.library.path"));
         System.out.println("*************************");
       }
    
       // InstallSequence receives the UI flags and app server name and writes values into cfgFile.
       // It also supplies the pass phrase read just below.
       InstallSequence installSequence = new InstallSequence();
       installSequence.process(cfgFile, appServer, gui, silent, socket);
    
       // Reload CFG - the values should have been loaded by InstallSequence
       cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
       if (cfgProp == null) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to load: " + cfgFile);
       } else if (IInstallG.DEBUG)
         cfgProp.list(System.out);
    
       passPhrase = installSequence.getPasswordPhrase();
       if (IInstallG.DEBUG) {
         System.out.println("passPhrase: " + passPhrase);
       }
    
       // Second validation pass. These keys are read from the properties reloaded after
       // InstallSequence.
       propDir = cfgProp.getProperty("PROP_DIR");
       if (IInstallG.DEBUG) {
         System.out.println("PROP_DIR: " + propDir);
       }
       if (propDir == null || propDir.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain PROP_DIR from: " + cfgFile);
       } else {
         propDir = CommonUtils.AddDirSeparator(propDir); 
       }
    
     binDir = cfgProp.getProperty("BIN_DIR");
       if (IInstallG.DEBUG) {
         System.out.println("BIN_DIR: " + binDir);
       }
       if (binDir == null || binDir.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain BIN_DIR from: " + cfgFile);
       } else {
         binDir = CommonUtils.AddDirSeparator(binDir); 
       }
               
       dbVendor = cfgProp.getProperty("DB_VENDOR");
       if (IInstallG.DEBUG) {
         System.out.println("DB_VENDOR: " + dbVendor);
       }
       if (dbVendor == null || dbVendor.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain DB_VENDOR from: " + cfgFile);
       }
   
       dbCreateSchema = cfgProp.getProperty("DB_CREATE_SCHEMA");
       if (IInstallG.DEBUG) {
         System.out.println("DB_CREATE_SCHEMA: " + dbCreateSchema);
       }
       if (dbCreateSchema == null || dbCreateSchema.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain DB_CREATE_SCHEMA from: " + cfgFile);
       }
   
       // A missing JDBC_DRIVER is tolerated for DB_VENDOR NODB (with a note) and silently when
       // internalMySQL is set to anything but false. Otherwise it counts as missing. A present
       // value is added to the DynamicClassLoader search path and to dynamicclasspath.cfg.in.
       String jdbcDriver = cfgProp.getProperty("JDBC_DRIVER");
       if (IInstallG.DEBUG) {
         System.out.println("JDBC_DRIVER: " + jdbcDriver);
       }
       if (jdbcDriver == null || jdbcDriver.length() == 0) {
           if ("NODB".equalsIgnoreCase(dbVendor)) {
             System.out.println("Installing with DB_VENDOR=NODB;  Ignore missing JDBC_DRIVER");
           } else if (internalMySQL == null || "false".equalsIgnoreCase(internalMySQL)) {
             cfgPropMissing = true;
             System.out.println("InstallSI.PerformInstall()->Failed to obtain JDBC_DRIVER from: " + cfgFile);
           }
       } else {
         // Allows Install3rdParty to appendToSearchPath for loading DB vendor classes
         appendToSearchPath(jdbcDriver, true); 
       }
   
       String noDB = cfgProp.getProperty("NODB");
       if (IInstallG.DEBUG) {
         System.out.println("NODB: " + noDB);
       }
       // Only the text true, in any case, turns the database off. useDb is settled here, before
       // REINIT_DB is examined.
       if (noDB != null) { 
         if (noDB.length() > 0) {
           if (noDB.equalsIgnoreCase("true")) {
                 useDb = false;
                 if (IInstallG.DEBUG)
                   System.out.println("this.useDb: " + useDb);
           }  
         } 
       }
      
       String reinitDB = cfgProp.getProperty("REINIT_DB");
       if (IInstallG.DEBUG) {
         System.out.println("REINIT_DB: " + reinitDB);
       }
       if (reinitDB == null || reinitDB.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain REINIT_DB from: " + cfgFile);
       } else {
         // reinitDb stays true unless the database is off or REINIT_DB is false in any case. Any
         // other text, such as no, keeps it true.
         if (!useDb || reinitDB.equalsIgnoreCase("false"))
           reinitDb = false;       
       }
   
       // Default value
       String DoXapiJavaDoc = cfgProp.getProperty("DoXapiJavaDoc");
       // This sets the default only in the properties. The local DoXapiJavaDoc keeps what the file
       // held, and the javadoc step later tests that local value.
       if (DoXapiJavaDoc == null) cfgProp.setProperty("DoXapiJavaDoc", "false");
   
       String factorySetupStr = cfgProp.getProperty("LOAD_FACTORY_SETUP");
       if (IInstallG.DEBUG) {
         System.out.println("LOAD_FACTORY_SETUP: " + factorySetupStr);
       }
       if (factorySetupStr == null || factorySetupStr.length() == 0) {
         cfgPropMissing = true;
         System.out.println("InstallSI.PerformInstall()->Failed to obtain LOAD_FACTORY_SETUP from: " + cfgFile);
       }
       
       String licenseFile = cfgProp.getProperty("LICENSE_FILE_PATH");
       String licenseFileAvailable = cfgProp.getProperty("SI_LICENSE_AVAILABLE");
       if (IInstallG.DEBUG) {
         System.out.println("LICENSE_FILE_PATH: " + licenseFile);
       }
       // LICENSE_FILE_PATH is required only when SI_LICENSE_AVAILABLE is exactly YES, yes, Y or y.
       // Values such as Yes or true do not trigger the check.
       if((licenseFile == null || licenseFile.length() == 0) && ("YES".equals(licenseFileAvailable) || "yes".equals(licenseFileAvailable) || "Y".equals(licenseFileAvailable) || "y".equals(licenseFileAvailable))) {
           cfgPropMissing = true;
           System.out.println("InstallSI.PerformInstall()->Failed to obtain LICENSE_FILE_PATH from: " + cfgFile);
       }
       
       String propertyValue = cfgProp.getProperty("NO_CHECKSUM_CHECKS");
       if (IInstallG.DEBUG) {
           System.out.println("NO_CHECKSUM_CHECKS: " + propertyValue);
       }
       if (propertyValue != null) {
           if ("true".equalsIgnoreCase(propertyValue)) {
               nochecksum = true;
           }
       }
       
       // dumpChecksumObj is static and only ever turns on, so once it is set this read is skipped.
       if (dumpChecksumObj == false) {
           propertyValue = cfgProp.getProperty("DUMP_CHECKSUM_OBJ");
           if (IInstallG.DEBUG) {
               System.out.println("DUMP_CHECKSUM_OBJ: " + propertyValue);
           }
           if (propertyValue != null) {
               if ("true".equalsIgnoreCase(propertyValue)) {
                   dumpChecksumObj = true;
               }
           }
       }
   
       propertyValue = cfgProp.getProperty("UPGRADE");
       if (IInstallG.DEBUG) {
           System.out.println("UPGRADE: " + propertyValue);
       }
       if (propertyValue != null) {
           if ("true".equalsIgnoreCase(propertyValue)) {
               upgrade = true;
           }
       }
   
       propertyValue = cfgProp.getProperty("CLUSTER");
       if (IInstallG.DEBUG) {
           System.out.println("CLUSTER: " + propertyValue);
       }
       if (propertyValue != null) {
           if ("true".equalsIgnoreCase(propertyValue)) {
               cluster = true;
           }
       }
       
       // Single failure point for the second pass. DB_CLEAN and INTEGRATED_APSERV below are
       // optional.
       if (cfgPropMissing) 
       {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to obtain one or more properties from: " + cfgFile);
       }
       propertyValue = null;
       propertyValue = cfgProp.getProperty("DB_CLEAN");
       if (IInstallG.DEBUG) {
         System.out.println("DB_CLEAN: " + propertyValue);
       }
       if (propertyValue != null) {
           if ("false".equalsIgnoreCase(propertyValue)) {
               dbClean = false;
           }
       }
       
       // Integrated apserver property
       String integratedApserver = cfgProp.getProperty("INTEGRATED_APSERV");
       if (IInstallG.DEBUG) {
               System.out.println("INTEGRATED_APSERV: " + integratedApserver);
       }
       // factorySetupStr is non-null here because a missing LOAD_FACTORY_SETUP already threw
       // above. Only false, in any case, turns factory setup off.
       if (factorySetupStr.equalsIgnoreCase("false"))
       {
         doFactorySetup = false;
         System.out.println( " unsetting upgrade, as doFactorySetup is false");
       }
       
       // The DB clean package runs only for a fresh, database-backed install with schema creation,
       // reinit, factory setup and DB_CLEAN all on. Example: UPGRADE=true alone sets
       // runDbCleanPackage false and DB_CLEAN false in memory. The store after the install_core
       // load then writes that to the file.
       if ("no".equalsIgnoreCase(dbCreateSchema) || "false".equalsIgnoreCase(dbCreateSchema) || !useDb || !reinitDb || !doFactorySetup || !dbClean || upgrade) {
         runDbCleanPackage = false;
         cfgProp.setProperty("DB_CLEAN", "false");
       }
    
       // targetOS selects the separator install3rdParty splits on and decides whether the pass
       // phrase is encrypted into security.properties.in.
       targetOS = OSSetup.DetermineOS();
       if (IInstallG.DEBUG) {
           System.out.println("targetOS: " + targetOS);
       }
       
       // Munge the sandbox file and the apservsetup file for substitutions to the properties dir
       // and the contents of the properties dir
       initMunger(propDir + File.separator + "sandbox.cfg");
       File propDirectory = null;
       File[] inFiles = null;
       try {        
               propDirectory = new File(propDir);
               // MungeFilter chooses which property-dir files are munged. The same array is munged
               // again later on Windows, after the pass phrase has been encrypted.
               inFiles = propDirectory.listFiles(new MungeFilter());
               mungeFiles(inFiles);
       }
       catch (Exception ex) {
           throw new ServiceInstallException ("InstallSI.PerformInstall()->Failed munge files", ex);
       }
       
       // Locate and install the first level jars necessary to load the
       // remainder of the packages
       _startTime = System.currentTimeMillis();
       // Unpacks every package group before any of them is installed, filling explodedPackages.
       // install_core is then located again and installed first.
       explodePackages();
       _endTime=System.currentTimeMillis();
       oTiming.addPackageExploderTiming(_endTime-_startTime);
       Vector _packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("install_core", ".jar"));
       if (_packages == null || _packages.size() == 0) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "install_core*.jar");
       } else if (IInstallG.DEBUG) 
         for (int i=0; i<_packages.size(); i++) {
           System.out.println("package["+i+"]: " + (String)_packages.elementAt(i));
      }

      // install_core is installed before anything else. The in-memory edits made above, such as
      // the DoXapiJavaDoc default and DB_CLEAN, are then saved so later steps reading the file see
      // them.
      ModuleLoader(_packages, false);
      CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
   
      // With an internal MySQL, platform_mysql jars are exploded and installed here and the server
      // is started. A missing jar only prints a warning.
      if("MySQL".equalsIgnoreCase(dbVendor) && "true".equalsIgnoreCase(internalMySQL)) {
          Vector packages = CommonUtils.FindFiles(installDir + "packages", 
                                       new PackageFileFilter("platform_mysql", ".jar"));
          
          if (packages == null ||packages.size() == 0) {
            System.err.println("********************************************************");
            System.err.println("***  WARNING");
            System.err.println("InstallSI.PerformInstall()->Failed to locate: " 
                                       + installDir + "packages" + File.separator + "platform_mysql*.jar");
            System.err.println("\n\n NOT EXECUTING UPGRADE EXTENSION LOGIC  \n\n");
            System.err.println("********************************************************");
        }
      if (IInstallG.DEBUG) {
            for (int i=0; packages != null && i<packages.size(); i++) {
             System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
            }
        }

        if (packages!=null&&packages.size()>0)
          {
           packageExploder(packages);
           ModuleLoader(packages, false);
          }
       // Start MySQL if it is not running yet
       if (dbVendor.contains("MySQL") && internalMySQL.equals("true") && !mysqlRunning) {                
          // Get and open the DB connection
          DBUtil dbUtil = new DBUtil(cfgProp);
          System.out.println("Starting MySQL Server...");
          // The start script's status stays in exitValue. It is returned at the end unless a later
          // checksum step reassigns it.
          exitValue = startMysql(cfgFile);                             
      }

      // Reloads after install_core and the optional MySQL install so cfgProp reflects what they
      // wrote to the file.
      cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
     }

       // Import the data dumped by a previous installation, if there is one
       if( prevInstallDir != null ) {
           // dump.dat inside prevInstallDir takes precedence. prevExportFile is used only when
           // prevInstallDir is null.
           importMySQL4DB(prevInstallDir + File.separator + "dump.dat");
       } else if( prevExportFile != null ) {
           importMySQL4DB(prevExportFile);
       }

     // When FormerUpgrade reports no old version schema, the six INIT_CHECKSUM_* flags are set to
     // TRUE and saved. newSIVersionSchema is also set, which enables the checksum repair calls
     // further down.
     if(upgrade && !cluster) {
             FormerUpgrade formerUpgradeObj = new FormerUpgrade(cfgProp);
             if(!formerUpgradeObj.isOldSIVersionSchema()) {
                 newSIVersionSchema = true;
                 System.setProperty("newSIVersionSchema", "true");
                 cfgProp.setProperty("INIT_CHECKSUM_WFD", "TRUE");
                 cfgProp.setProperty("INIT_CHECKSUM_MAP", "TRUE");
                 cfgProp.setProperty("INIT_CHECKSUM_SCHEMA", "TRUE");
                 cfgProp.setProperty("INIT_CHECKSUM_SII", "TRUE");
                 cfgProp.setProperty("INIT_CHECKSUM_TEMPLATE", "TRUE");
                 cfgProp.setProperty("INIT_CHECKSUM_REPORT", "TRUE");
                 CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
             }
     }

     if (upgrade && !cluster){
         // Reinstalls the package groups with DB reinit and factory setup switched off, then
         // restores both to their saved values.
         upgradePackages();
     }
     
     if (upgrade && !cluster) {
         // A second FormerUpgrade is built from cfgProp as upgradePackages left it. Its oldUpgrade
         // result decides whether the upgrade jar is unpacked and its script run.
         FormerUpgrade formerUpgradeObj = new FormerUpgrade(cfgProp);
         if(formerUpgradeObj.oldUpgrade()) {
             performFormerUpgrade();
         }
     }

       // Installing 3rd party drivers and util libs
       if (!"NODB".equalsIgnoreCase(dbVendor))
       {
         // External drivers are installed only when the vendor is not NODB and internalMySQL is
         // null or false.
         if (internalMySQL == null || "false".equalsIgnoreCase(internalMySQL)) {
             System.out.println("Installing JDBC driver: " + jdbcDriver);
             // JDBC_DRIVER may list several jars joined by the platform path separator. Each one
             // is installed under DB_JAR_DIR/jdbc/<vendor>, and only the first three get a
             // property. Example with DB_JAR_DIR /opt/dbjars and vendor myvendor:
             // /tmp/a.jar:/tmp/b.jar sets DB_DRIVERS and JDBC_DRIVER to
             // /opt/dbjars/jdbc/myvendor/a.jar, and ADDITIONAL_DB_DRIVERS to
             // /opt/dbjars/jdbc/myvendor/b.jar.
             StringTokenizer st = new StringTokenizer(jdbcDriver, File.pathSeparator);
             boolean dbDriversSet = false;
             String db_jar_dir = cfgProp.getProperty("DB_JAR_DIR");
             int driverPathEntryNumber=0;
             while (st.hasMoreTokens()) {
               driverPathEntryNumber++;          
               String nextPathToken = st.nextToken();
               install3rdParty("jdbc", dbVendor, "-d", nextPathToken);
               
               File jdbcDriverFile = new File(nextPathToken);          
               if (driverPathEntryNumber==1) {
                 cfgProp.setProperty("DB_DRIVERS", db_jar_dir + File.separator + "jdbc" + File.separator + dbVendor + File.separator + jdbcDriverFile.getName());
                 cfgProp.setProperty("JDBC_DRIVER", db_jar_dir + File.separator + "jdbc" + File.separator + dbVendor + File.separator + jdbcDriverFile.getName());            
               }
               else if (driverPathEntryNumber == 2) {
                 cfgProp.setProperty("ADDITIONAL_DB_DRIVERS", db_jar_dir + File.separator + "jdbc" + File.separator + dbVendor + File.separator + jdbcDriverFile.getName());
               }
               else if (driverPathEntryNumber == 3) {
                 cfgProp.setProperty("ADDITIONAL_DB_DRIVERS_2", db_jar_dir + File.separator + "jdbc" + File.separator + dbVendor + File.separator + jdbcDriverFile.getName());
               }
               // Saved after every driver, so the file holds the entries written so far even if a
               // later driver install throws.
               CommonUtils.storePropertiesToFile(cfgProp, cfgFile);  
             }
       
             // Installs whatever file ADDITIONAL_DB_DRIVERS names in cfgProp at this point, if
             // that path exists, then rewrites the property to its location under DB_JAR_DIR.
             String additionalDriver = cfgProp.getProperty("ADDITIONAL_DB_DRIVERS");
             if (additionalDriver != null)
             {
               File additionalDriverFile = new File(additionalDriver);
               if ( additionalDriverFile != null && additionalDriverFile.exists()) {
                 install3rdParty("jdbc", dbVendor, "-d", additionalDriver);
                 cfgProp.setProperty("ADDITIONAL_DB_DRIVERS", db_jar_dir + File.separator + "jdbc" + File.separator + dbVendor + File.separator + additionalDriverFile.getName());
                 CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
               }
             }
      }
     }
   
        if (upgrade && !cluster) {
            // Upgrade jars are installed here as ordinary modules, after the drivers. A missing
            // jar only prints a warning.
            Vector packages = CommonUtils.FindFiles(installDir + "packages",
                    new PackageFileFilter("upgrade", ".jar"));

            if (packages == null || packages.size() == 0) {
                // error here
                System.err.println("********************************************************");
                System.err.println("***  WARNING");
                System.err.println("InstallSI.PerformInstall()->Failed to locate: "
                        + installDir + "packages" + File.separator
                        + "upgrade*.jar");
                System.err.println("\n\n NOT EXECUTING UPGRADE EXTENSION LOGIC  \n\n");
                System.err.println("********************************************************");
            }

            if (IInstallG.DEBUG) {
                for (int i = 0; packages != null && i < packages.size(); i++) {
                    System.out.println("package[" + i + "]: "
                            + (String) packages.elementAt(i));
                }
            }

            if (packages != null && packages.size() > 0)
                ModuleLoader(packages, false);
        }

        ///////////////// DB CHECKSUM //////////////////////
        ICallable iCmd = null;

        // The checksum callable is loaded by class name, so the install continues without it. It
        // is created here only when a database is used, and again later if still null.
        if (useDb) {
            try {
                iCmd = (ICallable) Class.forName(
                        "com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
            } catch (Exception e) {
                // DBChecksum is not available this time. So skip it
                System.out.println("BaseCallableImpl is not available. Skipping it");
            }

            if (iCmd != null && passPhrase != null)
                iCmd.setPassphrase(passPhrase.getBytes());

            // Checksum repair runs only for a reinitialized database on an upgrade whose schema
            // FormerUpgrade reported as new. NO_CHECKSUM_CHECKS swaps the repairs for
            // setIgnoreChecksum. Either repair returning nonzero aborts the install.
            if (reinitDb == true && upgrade && newSIVersionSchema && iCmd != null) {
                System.out.println("Starting timing the checksums...");
                _startTime=System.currentTimeMillis();
                if (nochecksum) {
                    iCmd.setIgnoreChecksum(true);
                } else {
                    exitValue = iCmd.FixDBChecksum(true);
                    if (exitValue != 0) {
                        throw new ServiceInstallException("ICallable.FixDBChecksum()->Failed while fixing resouce checksum");
                    }
                    exitValue = iCmd.FixMissingDBChecksum(true, false);
                    if (exitValue != 0) {
                        throw new ServiceInstallException("ICallable.FixMissingDBChecksum()->Failed while fixing missing resouce checksum");
                    }
                    System.out.println("Finish DB Checksum fixes.");
                }
                _endTime=System.currentTimeMillis();
                oTiming.addCheckSumTiming(_endTime-_startTime);
            }
        }

         // jbossip jars are required when INTEGRATED_APSERV matches, and they are installed with
         // allServices true, unlike the other groups in this method.
         if(integratedApserver != null && "JBoss".equals(integratedApserver) )
         {
           /* Locate and install jbossip jar necessary to load
            * the remaining packages
            */
           Vector packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("jbossip", ".jar"));
           if (packages == null || packages.size() == 0) {
             throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "jbossip*.jar");
           } else if (IInstallG.DEBUG)
             for (int i=0; i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
             ModuleLoader(packages, true);
         }
         // install password library files
           
   
       String pwLibName = OSSetup.DeterminePasswordLib(jdk64bit);
       if (pwLibName != null)
       {
                   String passwordLib = jniDir + pwLibName;
                   System.out.println("Installing password library: " + passwordLib);
                   install3rdParty("jnipass", "4_1", "-l", passwordLib);
       }
   
     CommonUtils.MkDirs(installDir + "logs");
   
       // On Windows the pass phrase is written into security.properties.in. The property-dir files
       // listed at the start are then munged again so their outputs are regenerated.
       if (targetOS.equals("windows"))
       {
         try 
         {
                 System.out.println("Adding the encrypted passphrase ");
                 PassphraseEncrypter.encryptPassphraseForWindows(propDir+File.separator+"security.properties.in","enc_pass",passPhrase);
                 mungeFiles(inFiles);
         }
         catch (FileNotFoundException e) {
                 throw new ServiceInstallException("Encountered a FileNotFoundException " + e.getMessage() + " while trying to encrypt passphrase",e);
         }
         catch (IOException e) {
                 throw new ServiceInstallException("Encountered a IOException " + e.getMessage() + " while trying to encrypt passprase",e);
         }
       }
     
       /* Locate and install the install_extras jars,
        * if they exist
        */
       Vector packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("install_extras", ".jar"));
       if (IInstallG.DEBUG) {
             for (int i=0; packages != null && i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
           }
      if (packages != null && packages.size() > 0) {
        packages=CommonUtils.sortVectorOfStrings(packages);
     if (packages == null || packages.size() == 0) {
       throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
     } else if (IInstallG.DEBUG) {
       System.out.println("packages.size(): " + packages.size());
       for (int i=0; i<packages.size(); i++) {
         System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
       }
     }
   
      ModuleLoader(packages, false);
      }
       /*
        * Locate and install the middleware jars
        */
       packages = CommonUtils.FindFiles(installDir + "middleware", new PackageFileFilter(".jar"));
       if (IInstallG.DEBUG) {
             for (int i=0; packages != null && i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
           }
       if (packages != null && packages.size() > 0) {
         packages=CommonUtils.sortVectorOfStrings(packages);
        if (packages == null || packages.size() == 0) {
          throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
        } else if (IInstallG.DEBUG) {
          System.out.println("packages.size(): " + packages.size());
          for (int i=0; i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
      
      // Middleware goes through the class-loader path with dropTable true. upgradePackages uses
      // the two-argument form, which passes false.
      MiddlewareModuleLoader(packages, false,true);
       }
       /*
        * Locate and install the installables jars
        */
       packages = CommonUtils.FindFiles(installDir + "installables", new PackageFileFilter(".jar"));
       if (IInstallG.DEBUG) {
             for (int i=0; packages != null && i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
           }
       if (packages != null && packages.size() > 0) {
         packages=CommonUtils.sortVectorOfStrings(packages);
        if (packages == null || packages.size() == 0) {
          throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
        } else if (IInstallG.DEBUG) {
          System.out.println("packages.size(): " + packages.size());
          for (int i=0; i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    
        ModuleLoader(packages, false);
       }
   
    
       /*
        * Locate and install the *_final jars
        */
       packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("*", "_final", ".jar"));
       if (IInstallG.DEBUG) {
             for (int i=0; packages != null && i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
           }
       if (packages != null && packages.size() > 0) {
         packages=CommonUtils.sortVectorOfStrings(packages);
        if (packages == null || packages.size() == 0) {
          throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
        } else if (IInstallG.DEBUG) {
          System.out.println("packages.size(): " + packages.size());
          for (int i=0; i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    
        ModuleLoader(packages, false);
       }
    
       /*
        * Make sure that all was properly munged!
        */
       try {
         // Re-munges the bin directory's .in files with a new munger, built from sandbox.cfg,
         // apservsetup and tuning.properties, after all packages are installed.
         File binDirectory = new File(binDir);
       initMunger(propDir + File.separator + "sandbox.cfg");
         inFiles = binDirectory.listFiles(new MungeFilter());
         mungeFiles(inFiles);
       }
       catch (Exception ex) {
           throw new ServiceInstallException ("InstallSI.PerformInstall()->Failed munge files", ex);
       }
   
       // Run Generate Javadoc for Xapi
     if (DoXapiJavaDoc != null && DoXapiJavaDoc.equals("false")) {
         System.out.println("Skipping Javadocs ....");
     } else {
         System.out.println("Generating Javadocs ....");
         long _startTime=System.currentTimeMillis();
         generateJavadocs();
         long _endTime=System.currentTimeMillis();
         oTiming.addJavadocTiming(_endTime-_startTime);
         System.out.println("done");
     }
       
       // The timing table prints before the final checksum step, so that step is not included in
       // it.
       oTiming.displayTimingsTable();
       
       // iCmd is still null here when useDb was false or the earlier load failed.
       if (iCmd == null) {
         try {
               iCmd = (ICallable) Class.forName("com.obbenor.woodstock.install.utils.BaseCallableImpl").newInstance();
         } catch (Exception e) {
           // DBChecksum is not available this time. So skip it
           System.out.println("DBChecksum is not available. Skipping it");
         }
       }
       
       if (iCmd != null && passPhrase != null) 
           iCmd.setPassphrase(passPhrase.getBytes());
   
    if (iCmd != null) {
      boolean regenerateCheckSumTables = true;
      // InitDBChecksum is skipped on an upgrade whose schema was found new. Otherwise it runs with
      // !useDb and reinitDb, and a nonzero result aborts.
      if(upgrade && newSIVersionSchema) {
          regenerateCheckSumTables = false;
      }

      if(regenerateCheckSumTables) {
        exitValue = iCmd.InitDBChecksum(cfgFile, true, !useDb, reinitDb, false);
    if (exitValue != 0) {
      throw new ServiceInstallException("ICallable.InitDBChecksum()->Failed while creating resouce checksum");
           }
           }
         }
     }
      // These calls run after the main branch: the DoXapiJavaDoc key is dropped from the file, and
      // DB property management is reset to pair with the clear done at the start.
      clearXapiJavaDocFlag();
      resetDBPropertyManagement();

      // Clean up the install directory after exploding the big jar
      Properties sandboxProps = CommonUtils.LoadPropertiesFile(cfgFile);
      InstallDirCleaner.getInstance(sandboxProps).doDeletionsForBigJar(installDir);

    return exitValue;
  }   

   
   /**
    * @throws ServiceInstallException
    *  
    */
   private void generateJavadocs() throws ServiceInstallException {
   try
   {
    Properties sandboxProps = CommonUtils.LoadPropertiesFile(cfgFile);
    // XAPIWrapper is loaded by name. If the class is absent, only a message prints and the install
    // continues. Any other failure aborts the install.
    Object xapiWrapperObj = Class.forName("com.obbenor.woodstock.install.XAPIWrapper").newInstance();
    IXAPIProcess xapiWrapper = (IXAPIProcess) xapiWrapperObj;
    xapiWrapper.generateJavadocs(sandboxProps);
   } catch (ClassNotFoundException ex) {
       System.out.println("Unable to compile Javadocs");
   } catch (Exception e)
   {
    throw new ServiceInstallException("Error generating documentation", e);
   }
   }
   
    /**
     * Removes DoXapiJavaDoc from the file, then builds a new munger and, if xapiDeployer.xml.in
     * exists, writes xapiDeployer.xml from it. A missing input is skipped with a debug message.
     */
    private void clearXapiJavaDocFlag () {
        cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
     cfgProp.remove("DoXapiJavaDoc");
         CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
         
         // will treat as a source input (just un-munge a needed file)
         File xapiDeployer = new File(propDir + File.separator + "xapiDeployer.xml.in");
         if (xapiDeployer.exists()){
     if (IInstallG.DEBUG)
       System.out.println("Munging: " + xapiDeployer.getAbsolutePath());
         initMunger(propDir + File.separator + "sandbox.cfg");
       mungeFile(xapiDeployer.getAbsolutePath());
         } else {
             if (IInstallG.DEBUG)
               System.out.println("Skipping Munge on: " + xapiDeployer.getAbsolutePath());
         }
    }

  /**
   * Unpacks groups in this order: install_core (required), jbossip when INTEGRATED_APSERV matches
   * (required then), install_extras, middleware, installables, upgrade jars on a non-cluster
   * upgrade, then *_final jars. Each explode is recorded in explodedPackages, and the method's own
   * elapsed time is added to oTiming.
   */
  private void explodePackages() throws ServiceInstallException
  {
    long peStartTime=0;
    long peEndTime=0;
    peStartTime=System.currentTimeMillis();
    Vector packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("install_core", ".jar"));
    if (packages == null || packages.size() == 0) {
      throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "install_core*.jar");
    } else if (IInstallG.DEBUG)
      for (int i=0; i<packages.size(); i++) {
        System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
   }
   packageExploder(packages);
   
   // Read from cfgProp as reloaded after InstallSequence, the same source the later install steps
   // check.
   String integratedApserver = cfgProp.getProperty("INTEGRATED_APSERV");
   if (IInstallG.DEBUG) {
           System.out.println("INTEGRATED_APSERV: " + integratedApserver);
   }
   if(integratedApserver != null && "JBoss".equals(integratedApserver) ){
   
           /*
            * Locate and explode the jbossip jar
            */
           packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("jbossip", ".jar"));
           if (packages == null || packages.size() == 0) {
             throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "jbossip*.jar");
           } else if (IInstallG.DEBUG)
             for (int i=0; i<packages.size(); i++) {
               System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
             }
        packageExploder(packages);
   }
   
    /*
     * Locate and explode the install_extras jars,
     * if they exist
     */
    packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("install_extras", ".jar"));
    if (IInstallG.DEBUG) {
          for (int i=0; packages != null && i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    if (packages != null && packages.size() > 0) {
      packages=CommonUtils.sortVectorOfStrings(packages);
   if (packages == null || packages.size() == 0) {
     throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
   } else if (IInstallG.DEBUG) {
     System.out.println("packages.size(): " + packages.size());
     for (int i=0; i<packages.size(); i++) {
       System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
     }
   }
   
   packageExploder(packages);
     }
    /*
     * Locate and explode the middleware jars
     */
    packages = CommonUtils.FindFiles(installDir + "middleware", new PackageFileFilter(".jar"));
    if (IInstallG.DEBUG) {
          for (int i=0; packages != null && i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    if (packages != null && packages.size() > 0) {
      packages=CommonUtils.sortVectorOfStrings(packages);
     if (packages == null || packages.size() == 0) {
       throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
     } else if (IInstallG.DEBUG) {
       System.out.println("packages.size(): " + packages.size());
       for (int i=0; i<packages.size(); i++) {
         System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
       }
     }
   
   packageExploder(packages);
    }
    /*
     * Locate and explode the installables jars
     */
    packages = CommonUtils.FindFiles(installDir + "installables", new PackageFileFilter(".jar"));
    if (IInstallG.DEBUG) {
          for (int i=0; packages != null && i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    if (packages != null && packages.size() > 0) {
      packages=CommonUtils.sortVectorOfStrings(packages);
     if (packages == null || packages.size() == 0) {
       throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
     } else if (IInstallG.DEBUG) {
       System.out.println("packages.size(): " + packages.size());
       for (int i=0; i<packages.size(); i++) {
         System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
       }
     }
   
   packageExploder(packages);
    }
    // Upgrade jars are exploded twice: first with the home-dir flag and no target directory, then
    // the default way. The second exploder replaces the first in explodedPackages.
    if(upgrade && !cluster) {
            packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("upgrade", ".jar"));
            if (packages == null || packages.size() == 0) {
              // error here
              System.err.println("********************************************************");
              System.err.println("***  WARNING");
              System.err.println("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "upgrade*.jar");
              System.err.println("\n\n NOT EXECUTING UPGRADE EXTENSION LOGIC  \n\n");
              System.err.println("********************************************************");
            }
            if (IInstallG.DEBUG) {
              for (int i=0; packages != null && i<packages.size(); i++) {
                System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
              }
            }        
            if (packages!=null&&packages.size()>0)
       packageExploder(packages,null,true);
            if (packages!=null&&packages.size()>0)
            packageExploder(packages);
  }
    if (IInstallG.DEBUG)
      System.out.println("Searching for final jars in install/packages..");
    packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("*", "_final", ".jar"));
    if (IInstallG.DEBUG) {
      if (packages!=null&&packages.size()>0)
        System.out.println("Found "+packages.size()+" jars..");
      else
        System.out.println("Could not locate any final jars..");
          for (int i=0; packages != null && i<packages.size(); i++) {
            System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
          }
        }
    if (packages != null && packages.size() > 0) {
      packages=CommonUtils.sortVectorOfStrings(packages);
     if (packages == null || packages.size() == 0) {
       throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
     } else if (IInstallG.DEBUG) {
       System.out.println("packages.size(): " + packages.size());
       for (int i=0; i<packages.size(); i++) {
         System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
       }
     }
   
   packageExploder(packages);
  }
   peEndTime=System.currentTimeMillis();
    oTiming.addPackageExploderTiming(peEndTime-peStartTime);
  }

  /**
   * Default explode, with no target directory and no home-dir flag.
   */
  private void packageExploder(Vector packages) throws ServiceInstallException {
    packageExploder(packages, null, false);
  }
  
  /**
   * Uses the six-argument explode unless a target directory or the home-dir flag is given. On
   * failure the message names the jar at index i. Jars before it stay exploded and recorded.
   */
  private void packageExploder(Vector packages, String explodeDir, boolean isExplodeToHomeDir) throws ServiceInstallException {
    int i = 0;
    String packageName = null;
    try {
      for (i=0; i<packages.size(); i++) {
        PackageExploder pe = new PackageExploder();
        if (explodeDir==null && isExplodeToHomeDir==false){
          pe.explode((String)packages.elementAt(i), 
        		  cfgFile,
        		  propDir + "apservsetup", 
        		  propDir + "ports",
        		  false, false
        		  );
        }
        else {
          pe.explode((String)packages.elementAt(i),
        		  cfgFile, 
        		  propDir + "apservsetup", 
        		  propDir + "ports",
        		  false, false,
        		  explodeDir,
        		  isExplodeToHomeDir );
        }
        explodedPackages.put((String)packages.elementAt(i), pe);
      }
    } catch (Exception e) {
      throw new ServiceInstallException("InstallSI.packageExploder()->Failed while exploding package: " + packages.elementAt(i), e);
    }
  }

  
 /**
  * @throws ServiceInstallException
 */
 private void upgradePackages() throws ServiceInstallException {
      
      cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
      if (cfgProp  == null) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed load of properties file: " + cfgFile);
      }   
      // Original values are kept so they can be put back at the end. An absent key is restored as
      // true.
      String savedReinitDb = cfgProp.getProperty("REINIT_DB");
      String savedFactorySetup = cfgProp.getProperty("LOAD_FACTORY_SETUP");
      // The overrides are stored to cfgFile, the path each ModuleLoader call hands to
      // ServiceInstall. The fields reinitDb and doFactorySetup are left unchanged.
      cfgProp.setProperty("REINIT_DB", "false"); 
      cfgProp.setProperty("LOAD_FACTORY_SETUP", "false"); 
      CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
 Vector packages = null;
 
           String integratedApserver = cfgProp.getProperty("INTEGRATED_APSERV");
           if (IInstallG.DEBUG) {
                   System.out.println("INTEGRATED_APSERV: " + integratedApserver);
           }  
           // Same groups as the main install except install_core, installed again with the
           // overrides in effect.
           if(integratedApserver != null && "JBoss".equals(integratedApserver) ){
                   /*
                    * Locate and install jbossip jar necessary to load
                    * the remaining packages
                    */
                  packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("jbossip", ".jar"));
                  if (packages == null || packages.size() == 0) {
                    throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to locate: " + installDir + "packages" + File.separator + "jbossip*.jar");
                  } 
                  packages=CommonUtils.sortVectorOfStrings(packages);
                 if (packages == null || packages.size() == 0) {
                   throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
                 } else if (IInstallG.DEBUG) {
                    for (int i=0; i<packages.size(); i++) {
                    System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                    }                   
                 }
                  ModuleLoader(packages, true);
           }
     

     /*
             *Locate and install the install_extras jars,

     * if they exist
     */

            packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("install_extras", ".jar"));
            if (IInstallG.DEBUG) {
               for (int i=0; packages != null && i<packages.size(); i++) {
                      System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
               }
            }

            if (packages != null && packages.size() > 0) {
               packages=CommonUtils.sortVectorOfStrings(packages);
               if (packages == null || packages.size() == 0) {
             throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
               } else if (IInstallG.DEBUG) {
                    System.out.println("packages.size(): " + packages.size());
                    for (int i=0; i<packages.size(); i++) {
                           System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                    }

               }


               ModuleLoader(packages, false);
            }

          /*
                  *Locate and install the middleware jars
          */

            packages = CommonUtils.FindFiles(installDir + "middleware", new PackageFileFilter(".jar"));
            if (IInstallG.DEBUG) {
                  for (int i=0; packages != null && i<packages.size(); i++) {
                       System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                  }
            }

            if (packages != null && packages.size() > 0) {
               packages=CommonUtils.sortVectorOfStrings(packages);
               if (packages == null || packages.size() == 0) {
             throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
               } else if (IInstallG.DEBUG) {
                    System.out.println("packages.size(): " + packages.size());
                    for (int i=0; i<packages.size(); i++) {
                           System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                    }

               }
               // The two-argument middleware loader passes dropTable false.
               MiddlewareModuleLoader(packages, false);
            }
          /*
                  *Locate and install the installables jars
          */
            packages = CommonUtils.FindFiles(installDir + "installables", new PackageFileFilter(".jar"));
            if (IInstallG.DEBUG) {
                  for (int i=0; packages != null && i<packages.size(); i++) {
                       System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                  }
            }
            if (packages != null && packages.size() > 0) {

               packages=CommonUtils.sortVectorOfStrings(packages);
               if (packages == null || packages.size() == 0) {
             throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
               } else if (IInstallG.DEBUG) {
                   System.out.println("packages.size(): " + packages.size());
                   for (int i=0; i<packages.size(); i++) {
                           System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
                   }

               }
        
        
               ModuleLoader(packages, false);
            }
  
       /*
        * Locate and install the *_final jars
        */
        packages = CommonUtils.FindFiles(installDir + "packages", new PackageFileFilter("*", "_final", ".jar"));
        if (IInstallG.DEBUG) {
              for (int i=0; packages != null && i<packages.size(); i++) {
                System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
              }
            }
        if (packages != null && packages.size() > 0) {
          packages=CommonUtils.sortVectorOfStrings(packages);
         if (packages == null || packages.size() == 0) {
           throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to sort installation packages");
         } else if (IInstallG.DEBUG) {
           System.out.println("packages.size(): " + packages.size());
           for (int i=0; i<packages.size(); i++) {
             System.out.println("package["+i+"]: " + (String)packages.elementAt(i));
           }
         }
    
         ModuleLoader(packages, false);
   }

      // Reloads before restoring, so values the module installs wrote to the file are kept
      // alongside the restored two keys.
      cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
      if (cfgProp  == null) {
         throw new ServiceInstallException("InstallSI.PerformInstall()->Failed load of properties file: " + cfgFile);
      }
      cfgProp.setProperty("REINIT_DB", savedReinitDb != null ? savedReinitDb : "true");
      cfgProp.setProperty("LOAD_FACTORY_SETUP", savedFactorySetup != null ? savedFactorySetup : "true");
      CommonUtils.storePropertiesToFile(cfgProp, cfgFile);
 }
  
  /**
   * @param packages
   * @param allServices
   * @throws ServiceInstallException
   */
  private void ModuleLoader(Vector packages, boolean allServices) throws ServiceInstallException {
    int i = 0;
    long startTime=0;
    long endTime=0;

    try {
      for (i=0; i<packages.size(); i++) {
       
                  // svcMap is fresh for each jar, so nothing one install puts in it is passed to
                  // the next.
                  HashMap svcMap = new HashMap();
                  ServiceInstall si = new ServiceInstall();
                  startTime=System.currentTimeMillis();
                  si.setDumpChecksumObj(dumpChecksumObj);
                  UpdateVendors.Install(cfgProp, si.getSveInstallDir(cfgProp, (String)packages.elementAt(i)), false); 
                  oTiming=si.install(cfgFile, 
                          propDir + "apservsetup", 
                          propDir + "ports", 
                          (String)packages.elementAt(i), 
                          svcMap, 
                          true, 
                          allServices,
                          false,
                          false,
                          false, 
                          cfgFile, 
                          passPhrase,
                          nochecksum,
                          oTiming);
                  endTime=System.currentTimeMillis();
                  System.out.println("[TIMING] - Installing: " + (String)packages.elementAt(i) + " completed in: " + ((endTime-startTime)/1000)+ " seconds.");
                  
      } 
   } catch (Exception e) {
     throw new ServiceInstallException("InstallSI.ModuleLoader()->Failed while loading package: " + packages.elementAt(i), e);
   }
  
  }
  
 /**
  * @param components
  * @throws ServiceInstallException
 */
 private void ComponentModuleLoader(Vector components) throws ServiceInstallException {
  // Only runs UpdateVendors for each component path that exists on disk. Missing paths are skipped
  // with a debug message, and a null list does nothing. A failure names the whole list in its
  // message.
  if(components != null){
  try {
      for (int i=0; i<components.size(); i++) {
   
               ServiceInstall si = new ServiceInstall();
                si.setDumpChecksumObj(dumpChecksumObj);
     File chkExists = new File((String)components.elementAt(i));
     if(chkExists.exists()) {
                  String tempSvcInstallDir = si.getCompSveInstallDir(cfgProp, (String)components.elementAt(i));
     
                 UpdateVendors.Install(cfgProp, tempSvcInstallDir, false);
                 
     } else {
     
     
         if (IInstallG.DEBUG)
           System.out.println("Skipping: " + (String)components.elementAt(i) + ".\n Does not exist");
     }
    }
   } catch (Exception e) {
     throw new ServiceInstallException("InstallSI.ModuleLoader()->Failed while loading components: " + components.toString(), e);
   }
  }
 }  
  
  private void MiddlewareModuleLoader(Vector packages,boolean allServices) throws ServiceInstallException {
    // Two-argument form with dropTable false.
    MiddlewareModuleLoader(packages, allServices, false);
  }
 /**
  * @param packages
  * @param allServices
  * @throws ServiceInstallException
 */
 private void MiddlewareModuleLoader(Vector packages,boolean allServices, boolean dropTable) throws ServiceInstallException {
  long startTime=0;
  long endTime=0;
 
     int i = 0;
      try {
               boolean processEntity =false;
               for (i=0; i<packages.size(); i++) {
                  ServiceInstall si = new ServiceInstall();
                    si.setDumpChecksumObj(dumpChecksumObj);
                   // The exploder is looked up by the exact path string, so explodePackages must
                   // already have handled this jar.
                   PackageExploder pe = (PackageExploder) explodedPackages.get((String)packages.elementAt(i));
                   if(pe.hasEntities()&&!processEntity)
                     processEntity=true;
                     // Vendor files are updated for the jar's directory in both branches. When the
                     // exploder lists components, each existing one is updated as well.
                     Vector comps = pe.getComponents();
                     if(comps!=null) {
                      UpdateVendors.Install(cfgProp, si.getSveInstallDir(cfgProp, (String)packages.elementAt(i)), false);
                         ComponentModuleLoader(comps);
                     } else {
                     
                          String tempSvcInstallDir = si.getSveInstallDir(cfgProp, (String)packages.elementAt(i));
                         UpdateVendors.Install(cfgProp, tempSvcInstallDir, false);
                     } 
               }

               // Entity processing runs once, after all vendor updates, and only when some jar has
               // entities on a non-cluster upgrade. Tables are dropped only for an
               // UPGRADE_PRODUCT_LABEL other than null or SI. A failure while dropping is printed
               // and does not stop the processing.
               if(processEntity==true&&upgrade&&!cluster) {
                   try {
                     if(upgradeProductLabel == null || upgradeProductLabel.equals("SI")){
                       if (IInstallG.DEBUG)
                           System.out.println("[InstallSI] - UPGRADE_PRODUCT_LABEL: " + upgradeProductLabel + " not dropping SI_VERSION");
                     }else{
                       IVersions versionO = (IVersions) Class.forName("com.obbenor.woodstock.install.versions.GenericServiceVersions").newInstance();
                       versionO.dropTables(cfgProp, dropTable);
                     }

                      } catch (Exception e) {
                    System.out.print("AFC clump is not loaded properly");
                    if (IInstallG.DEBUG)
                     e.printStackTrace();
                   }

                   ProcessEntities pes =  new ProcessEntities();
                   pes.processEntities(cfgFile);
                   // Sets a class-wide flag on ServiceInstall before the installs below run.
                   ServiceInstall.setProcessedXapiAhead(true);
             }
             //need to munge the static dynamicclasspath.cfg.in file and pass it into the pcl
             mungeFile(cfgProp.getProperty("PROP_DIR") + File.separator + "dynamicclasspath.cfg.in");
     for(i=0; i<packages.size(); i++) {
      HashMap svcMap = new HashMap();
      // Here load in new class loader to load the ServiceInstall
      PackageClassLoader pcl = PackageClassLoader.newInstance(cfgProp.getProperty("PROP_DIR") + File.separator + "dynamicclasspath.cfg");
      DynamicClassLoader.setPackageClassLoader(pcl);
     
      ClassLoader _saved = Thread.currentThread().getContextClassLoader();
      Thread.currentThread().setContextClassLoader(pcl);
     
      startTime=System.currentTimeMillis();
      // This is the pure reflection code used to load
      // the ServiceInstall class, create a new object, get the installWithLoader
      // method and invoke it.
      Class csi = Class.forName("com.obbenor.woodstock.install.module_loader.ServiceInstall", true, pcl);
    
      Object osi = csi.newInstance();
      // Same values as ModuleLoader's install call minus the nochecksum flag: thirteen arguments
      // ending with oTiming.
      Object[] oparms = {cfgFile, 
        propDir + "apservsetup", 
        propDir + "ports", 
        (String)packages.elementAt(i), 
        svcMap, 
        true, 
        allServices, 
        false,
        false,
        false,
        cfgFile, 
        passPhrase,
        oTiming};

      // Call the install method
      Method installMethod = null;
      Method[] methods = csi.getDeclaredMethods();
      for (int ix = 0; ix < methods.length; ix++) {
        if (methods[ix].getName().equals("installWithLoader")) {
          installMethod = methods[ix];
        }
      }

      if (installMethod != null) {
          try {
            // Anything thrown by the call is wrapped and reaches the catch below, which names this
            // jar. On success the result replaces oTiming.
            oTiming=(TimingContainer) installMethod.invoke(osi, oparms);
          } catch (Throwable t) {
            throw new Exception(t);
          }
      } else { 
        // A missing method only prints a message. The timing update and the MySQL check below
        // still run.
        System.err.println("InstallSI: Could not get installWithLoader method for server");
      }

      endTime=System.currentTimeMillis();
               oTiming.addPackageInstallTiming(endTime-startTime);
               oTiming.displayTimingsTableRaw();
      
               // Restore the saved context class loader
               Thread.currentThread().setContextClassLoader(_saved);
               System.out.println("[TIMING] - Installing: " + (String)packages.elementAt(i) + " completed in: " + ((endTime-startTime)/1000));
           
           // Start MySQL if it is not running yet
            if (dbVendor.contains("MySQL") && internalMySQL.equals("true") && !mysqlRunning) {
                // Get and open the DB connection
                DBUtil dbUtil = new DBUtil(cfgProp);
                System.out.println("Starting MySQL Server...");
                startMysql(cfgFile);
            }      
     } 
     
   } catch (Exception e) {
    // After the first loop, i equals packages.size(), so a failure in the entity or munge step
    // between the loops gets the generic message. Failures inside the second loop name their jar.
    if(i < packages.size())      
      throw new ServiceInstallException("InstallSI.ModuleLoader()->Failed while loading package: " + packages.elementAt(i), e);
    else
     throw new ServiceInstallException("InstallSI.ModuleLoader()->Failed while loading packages", e);
   }
  
  }
  
  /**
   * Removes from the given list every package whose file name starts
   * with one of the excluded package prefixes.
   * 
   * @param packages Vector containing the fully qualified paths of the jar files;
   *                 the excluded ones are removed from it.
   */
  private void ExcludePackages(Vector packages) {
    // The last excluded prefix is replaced by "si_engine_".
    excludedPackages[excludedPackages.length - 1] = "si_engine_";

    try {
      // Removing through the iterator keeps the iteration valid. The inner loop stops at the first
      // matching prefix, so each element is removed at most once. Example:
      // /x/packages/platform_core.jar matches platform and is removed, while /x/packages/myapp.jar
      // stays.
      Iterator it = packages.iterator();

      while (it.hasNext()) {
        String aPackage = (String)it.next();
        File f = new File(aPackage);
        String packageName = f.getName();
        
        boolean removed = false;
        for (int i = 0; i < excludedPackages.length && !removed; i++) {
          if (packageName.startsWith(excludedPackages[i])) {
            it.remove();
            removed = true;
          }
        }
      }
    } catch (NoSuchElementException nsee) {
      System.out.println("Caught NoSuchElementException copying envVect");
      nsee.printStackTrace(System.out);
    }
  }

  /**
   * @param file
   * @throws ServiceInstallException
   */
  private int install3rdParty(String vendor, String version, String type, String file) throws ServiceInstallException {
    String delimiter=null;
    if (targetOS.equals("windows")) {
      delimiter = ";";
    } else {
      delimiter = ":";
    }
        String[] tokens = file.split(delimiter);
    String[] args = new String[5];
    int exitValue = 0;
    args[0] = cfgFile;
    args[1] = vendor;
    args[2] = version;
    args[3] = type;
      for (int i = 0; i < tokens.length; i++) {
      args[4] = tokens[i];
      exitValue = Install3rdParty.Install(args);
      if (IInstallG.DEBUG)
        System.out.println("Install3rdParty.Install(" + file + ") returned: " + exitValue);
      if (exitValue != 0) {
        throw new ServiceInstallException("InstallSI.install3rdParty()->Was not able to install: " + file);
      }
    }
    return exitValue;
  }
   
  /**
   * @throws ServiceInstallException
   *  
   * Verify we are able to read and write to cfgFile
   */
  private int VerifyCfgFile() throws ServiceInstallException {
    int exitValue = 0;
    if (CommonUtils.IsFile(cfgFile)) {
      if (!CommonUtils.CanUpdate(cfgFile)) {
          throw new ServiceInstallException("InstallSI.VerifyCfgFile()->No read/write access to: " + cfgFile);
      }
    } else {
      throw new ServiceInstallException("InstallSI.VerifyCfgFile()->Does not exist or is not a file: " + cfgFile);
    }
    // There is no nonzero return: the method either returns 0 or throws.
    return exitValue;
  }
   
  /**
   * Allows the support of enabling the DynamicClassLoader to dynamically append the necessary
   * DB JDBC driver jar to the DynamicClassLoader search path for non-SI jars.
   *  
   * @param pathToAppend The path to append consisting of one or more jar or dirs
   */
  private void appendToSearchPath(String pathToAppend, boolean dbjar) throws ServiceInstallException {
    // The target is dynamicclasspath.cfg.in in propDir, which MiddlewareModuleLoader later munges
    // into each loader's config, so propDir must already be set. A DB jar passes 1 to
    // appendToSearchPathAndFile and anything else passes 3. A false result throws.
    String dclCfg = CommonUtils.AddDirSeparator(propDir) + "dynamicclasspath.cfg.in";
    boolean appendedToSearchPath = false;
    if(dbjar) {
        appendedToSearchPath = DynamicClassLoader.appendToSearchPathAndFile(pathToAppend, dclCfg, 1);
    } else {
        appendedToSearchPath = DynamicClassLoader.appendToSearchPathAndFile(pathToAppend, dclCfg, 3);
    }
    if (IInstallG.DEBUG)
      System.out.println("DynamicClassLoader.appendToSearchPath(" + pathToAppend + ") returned: " + appendedToSearchPath);
    if (!appendedToSearchPath) {
      throw new ServiceInstallException("InstallSI.appendToSearchPath()->DynamicClassLoader could not append: " + pathToAppend);
    }
  }
  
    /**
     * Configure and create the inpp munger.
     * @param configPath
     */
    private void initMunger(String configPath) {
        // The munger is built from three files: the given config, then apservsetup and
        // tuning.properties in propDir. Each call replaces the shared munger with a new instance.
        Vector configFiles = new Vector(0,1);
        configFiles.addElement(configPath);
        configFiles.addElement(propDir + "apservsetup");
        configFiles.addElement(propDir + "tuning.properties");
        
        munger = new inpp(configFiles);
    }
    
    /**
     * Munge the contents of the file, stripping the '.in' suffix from the file name.
     * @param filetoMunge
     */
    private void mungeFile(String filetoMunge) {
     String mungeName = null;
     // Only names ending in .in are processed, and the output name drops the last .in, so
     // /p/run.sh.in becomes /p/run.sh. Shell scripts on OS390 or ZOS get Cp1047 as an extra
     // encoding argument; all other files use UTF-8 alone.
     if (filetoMunge.endsWith(".sh.in")) {
             mungeName =  filetoMunge.substring(0, filetoMunge.lastIndexOf(".in"));
             // On OS390 we will need to translate from Cp1047
             if ((!OSSetup.DetermineOS().equals("OS390")) && (!OSSetup.DetermineOS().equals("ZOS"))) {
                munger.mungeFile(filetoMunge, mungeName, "UTF-8");
             } else {
         munger.mungeFile(filetoMunge, mungeName, "UTF-8", "Cp1047");
             }
          } else if (filetoMunge.endsWith(".in")) {
              mungeName =  filetoMunge.substring(0, filetoMunge.lastIndexOf(".in"));
              munger.mungeFile(filetoMunge, mungeName, "UTF-8");
      } 
    }
    
    /**
     * Munge an array of files.
     * Expects array of type File.
     * @param files
     */
    protected void mungeFiles(File[] files) {
            // files must not be null. Each entry goes to mungeFile, which ignores names not ending
            // in .in.
            int numFiles = files.length;
            String fileName = null;
            for (int i=0; i < numFiles; i++) {
                    fileName = files[i].getPath();
                    mungeFile(fileName);
            }   
    }
    
    /**
     * Munge a Vector of filenames - types expected are String
     * @param files
     */
    protected void mungeFiles(Vector files) {
            // Vector form of the same loop. Entries must be Strings holding paths.
            int numFiles = files.size();
            String fileName = null;
            for (int i=0; i < numFiles; i++) {
                    fileName = (String)files.elementAt(i);
                    mungeFile(fileName);
            }
    }
   protected static int stopMysql(String cfgFile, boolean install)
   {
   int retVal = 0;
   String command;
   if (OSSetup.DetermineOS().equals("windows"))
     command = "/control_mysql.cmd stop";
   else
     command = "/control_mysql.sh stop";
     
   // The script path is binDir plus the command text before its first space, so control_mysql.cmd
   // on Windows and control_mysql.sh elsewhere. It runs from binDir only if that file exists.
   // Without the file the method returns 0.
   File controlMySQLScript = new File(binDir + command.substring(0, command.indexOf(" ")).trim());
   if(controlMySQLScript.exists()) {
           mysqlRunning = false;
           System.out.println("MySQL Script found.  Executing ...");
     retVal = CommonUtils.ExecuteCommand(binDir + command, binDir); 
   } else {
     System.out.println("MySQL Script does not exist.  Not Executing ...");
   }   
   return retVal;
   }

   protected static int startMysql(String cfgFile) 
   {
   int retVal = 0;
   Properties prop = CommonUtils.LoadPropertiesFile(cfgFile);
   // Unlike stopMysql, this reloads BIN_DIR from the given file into the static binDir before
   // building the path.
   binDir = prop.getProperty("BIN_DIR");
   binDir = CommonUtils.AddDirSeparator(binDir);
   
   String command;
   if (OSSetup.DetermineOS().equals("windows") )
     command = "/control_mysql.cmd start";
   else
     command = "/control_mysql.sh start";
     
   File controlMySQLScript = new File(binDir + command.substring(0, command.indexOf(" ")).trim());
   if(controlMySQLScript.exists()) {
         // Set before the script runs, independent of its status. The start checks elsewhere then
         // see the server as running.
         mysqlRunning = true;
           if (IInstallG.DEBUG)
                   System.out.println("MySQL Script found.  Executing ...");
     retVal = CommonUtils.ExecuteCommand(binDir + command, binDir);
   } else {
     System.out.println("MySQL Script does not exist.  Not Executing ...");
   }   
   
   return retVal;
   }

  /**
   * Get the serviceinstallbootstrapper.jar from the 
   * files/jar directory within the woodstock_override.jar file
   * if it exists and extract it to the install/jar
   * directory.
   */
  protected void extractserviceinstallbootstrapper() {
    File workingFile = null;
    ZipFile overrideJar = null;
    ZipEntry targetEntry = null;
    File outFile = null;
    String outFileName = null;
    InputStream is = null;
    BufferedInputStream bis = null;
    FileOutputStream fos = null;
    BufferedOutputStream bos = null;
    int sChunk = 8192;
    byte[] buffer = new byte[sChunk];
    int length = 0;
    
    System.out.println("Attempting to extract serviceinstallbootstrapper.jar");
    try {
            workingFile = new File(new File(installDir, "jar"), "woodstock_override.jar");
            
            // We need to get a handle on this file so we can dig around in it
            if (workingFile.exists()) {
            overrideJar = new ZipFile(workingFile.getAbsolutePath());
            // Get the file we want out of there
            targetEntry = overrideJar.getEntry("files/jar/serviceinstallbootstrapper.jar");
            if (targetEntry != null) {
                    // We got it, so pull it out
                    outFile = new File(new File(installDir, "jar"), "serviceinstallbootstrapper.jar");
                    outFileName = outFile.getAbsolutePath();
                    is = overrideJar.getInputStream(targetEntry);
                    bis = new BufferedInputStream(is);
                    fos = new FileOutputStream(outFile);
                    bos = new BufferedOutputStream(fos);
                    while( (length = bis.read(buffer,0, sChunk)) != -1) {
                        bos.write(buffer, 0, length);
                    }
                    bos.flush();
                    System.out.println("Extracted serviceinstallbootstrapper.jar");
            } 
            }
    } catch (Exception ex) {
            ex.printStackTrace();
            System.exit(1);
    } finally {
            try {
                    // close the file no matter what happened
                    if (overrideJar != null) overrideJar.close();
                    if (bis != null) bis.close();
                    if (bos != null) bos.close();
            } catch (Exception ex) {
                    System.out.println("Caught Exception closing files");
                    ex.printStackTrace(System.err);
                    System.exit(1);
            }
    }
  }

  /**
   * Call the script importMySQLDB.[cmd|sh] 
   * 
   * @throws ServiceInstallException
   */
  protected void importMySQL4DB(String prevArg) throws ServiceInstallException {
    
    // set up the name of the script for unix and windows
    String VERSION_UPGRADE_SCRIPT = "importMySQLDB.sh";
    String WINDOWS_VERSION_UPGRADE_SCRIPT = "importMySQLDB.cmd";
    
    //set up a string to execute to the commandline
    String command = null;
    // Example: binDir /opt/app/bin/ and /old/dump.dat give "/opt/app/bin/importMySQLDB.sh
    // /old/dump.dat". The script runs from binDir, and a nonzero status aborts the install.
    if (OSSetup.DetermineOS().equals("windows")) {
      command = binDir + WINDOWS_VERSION_UPGRADE_SCRIPT + " " + prevArg;
    } else {
      command = binDir + VERSION_UPGRADE_SCRIPT + " " + prevArg;
    }
    
    if (IInstallG.DEBUG)
      System.out.println("MRW InstallSI.importMySQL4DB() command = " + command);
    
    int returnValue = CommonUtils.ExecuteCommand(command, binDir);
    if (returnValue != 0) {
       throw new ServiceInstallException("InstallSI.PerformInstall()->Failed to migrate MySQL data from: " + prevArg);
    }
  }

  /**
   * Unpacks the first upgrade jar into installDir and munges the .in files under bin, properties
   * and INSTALL_DIR/upgrade with a new munger. It then runs the upgrade script from that upgrade
   * directory. No upgrade jar means a warning and a normal return. A munge failure or a nonzero
   * script status throws.
   */
  protected void performFormerUpgrade() throws ServiceInstallException {
    // set up the name of the script for unix and windows
    String FORMER_UPGRADE_SCRIPT = "upgrade.sh";
    String WINDOWS_FORMER_UPGRADE_SCRIPT = "upgrade.cmd";
    
    String upgradeDir = new File(installDir, "upgrade").getAbsolutePath();
    
    //set up a string to execute to the commandline
    String command=null;
    
    // Locate the upgrade jars
    Vector packages = CommonUtils.FindFiles(installDir + "packages",
        new PackageFileFilter("upgrade", ".jar"));
    if (packages == null || packages.size() == 0) {
      // error here
      System.err.println("********************************************************");
      System.err.println("***  WARNING");
      System.err.println("InstallSI.PerformInstall()->Failed to locate: "
          + installDir + "packages" + File.separator
          + "upgrade*.jar");
      System.err.println("\n\n NOT EXECUTING UPGRADE EXTENSION LOGIC  \n\n");
      System.err.println("********************************************************");
      return;
    } else if (IInstallG.DEBUG) {
         for (int i = 0; i < packages.size(); i++) {
            System.out.println("package[" + i + "]: " + (String) packages.elementAt(i));
         }
    }
    // Unjar the first package of the Vector
    unjar(((String)packages.elementAt(0)), installDir);
    
    // Munge the needed upgrade files
    Vector inFiles = null;
    try {
      // munge the files of the bin directory
        initMunger(propDir + File.separator + "sandbox.cfg");
        inFiles = FileFinder.find(binDir, ".in", 4, 2, true);
        mungeFiles(inFiles);
        
        // munge the files of the properties directory
        inFiles = FileFinder.find(propDir, ".in", 4, 2, true);
        mungeFiles(inFiles);
        
        // munge the files of the upgrade directory
        inFiles = FileFinder.find(upgradeDir, ".in", 4, 2, true);
        mungeFiles(inFiles);
    } catch (Exception ex) {
      throw new ServiceInstallException ("InstallSI.performFormerUpgrade()->Failed munge files");
    }
    
    // run the upgrade script
    if (OSSetup.DetermineOS().equals("windows")) {
          // Windows runs upgrade.cmd with the createlog argument. Elsewhere upgrade.sh is run
          // through sh with no arguments.
          command = upgradeDir + File.separator + WINDOWS_FORMER_UPGRADE_SCRIPT + " createlog";
    } else {
      command = "sh " + upgradeDir + File.separator + FORMER_UPGRADE_SCRIPT;
    }
    
    if (IInstallG.DEBUG)
          System.out.println("MRW InstallSI.performFormerUpgrade() command = " + command);
    
    int returnValue = CommonUtils.ExecuteCommand(command, upgradeDir);
    if (returnValue != 0) {
           throw new ServiceInstallException("InstallSI.performFormerUpgrade()->Failed to perform phase 1 of upgrade.");
    }
  }
  
  /**
   * Extracts every entry except those whose name contains META-INF anywhere or ends in .class,
   * creating parent directories as needed. Example: bin/x.sh.in lands at destDir/bin/x.sh.in,
   * while com/a/B.class is skipped. Each nested level closes its own stream in finally. An error
   * at any level is rethrown as ServiceInstallException carrying only the message.
   */
  protected void unjar(String jarFile, String destDir) throws ServiceInstallException{
      FileInputStream fis = null;
      ZipInputStream zis = null;
      BufferedInputStream bis= null;
      byte[] buffer = new byte[sChunk];
      int length = 0;
      ZipEntry ze = null;
      String zipEntryName = null;
      String outFileName = null;
      File outFile = null;
      FileOutputStream fos = null;
      BufferedOutputStream bos = null;
      try {
              fis = new FileInputStream(jarFile);
              try {
                      zis = new ZipInputStream(fis);
                      try {
                              while( (ze = zis.getNextEntry()) != null) {
                                      zipEntryName = ze.getName();
                                      if (zipEntryName.indexOf("META-INF") == -1 && !zipEntryName.endsWith(".class")){
                                      try {
                                              if (!ze.isDirectory()) {
                                                      // Entry names are used as relative paths under
                                                      // destDir, exactly as they appear in the archive.
                                                      outFile = new File(destDir, zipEntryName);
                                                      new File(outFile.getParent()).mkdirs();
                                                      fos = new FileOutputStream(outFile);
                                                      bos = new BufferedOutputStream(fos);

                                                      // zis.read returns -1 at the end of the current
                                                      // entry, not the whole archive, so each file
                                                      // receives only its own bytes.
                                                      while ((length = zis.read(buffer, 0, sChunk)) != -1) {
                                                              bos.write(buffer, 0, length);
                                                      }
                                                      bos.flush();
                                              } else {
                                                      new File(destDir, zipEntryName).mkdirs();
                                              }
                                      } catch (Exception e2) {
                                              System.err.println("Exception obtaining ZipEntry in: " + jarFile);
                                              e2.printStackTrace(System.err);
                                              throw new ServiceInstallException(e2.getMessage());
                                      } finally {
                                              if (bos != null) {
                                                      try {
                                                              bos.close();
                                                              bos = null;
                                                      } catch (Exception e6) {
                                                              System.err.println("Exception closing BufferedOutputStream for: " + outFile.getName());
                                                              e6.printStackTrace(System.err);
                                                         throw new ServiceInstallException(e6.getMessage());
                                                      }
                                              }
                                              if (fos != null) {
                                                      try {
                                                              fos.close();
                                                              fos = null;
                                                      } catch (Exception e7) {
                                                              System.err.println("Exception closing FileOutputStream for: " + outFile.getName());
                                                              e7.printStackTrace(System.err);
                                                         throw new ServiceInstallException(e7.getMessage());
                                                      }
                                              }
                                      }
                                      } //if !META-INF
                              }
                      } catch (Exception e) {
                              System.err.println("Exception obtaining ZipEntry in: " + jarFile);
                              e.printStackTrace(System.err);
                              throw new ServiceInstallException(e.getMessage());
                      }
              } catch (Exception e) {
                      System.err.println("Exception opening ZipInputStream for: " + jarFile);
                      e.printStackTrace(System.err);
                      throw new ServiceInstallException(e.getMessage());
              } finally {
                      if (zis != null) {
                              try {
                                      zis.close();
                                      zis = null;
                              } catch (Exception e3) {
                                      System.err.println("Exception closing ZipInputStream for: " + jarFile);
                                      e3.printStackTrace(System.err);
                                   throw new ServiceInstallException(e3.getMessage());
                              }
                      }
              }
      } catch (Exception e1) {
              System.err.println("Exception opening FileInputStream for: " + jarFile);
              e1.printStackTrace(System.err);
              throw new ServiceInstallException(e1.getMessage());
      } finally {
              if (fis != null) {
                      try {
                              fis.close();
                              fis = null;
                      } catch (Exception e5) {
                              System.err.println("Exception closing FileInputStream for: " + jarFile);
                              e5.printStackTrace(System.err);
                           throw new ServiceInstallException(e5.getMessage());
                      }
              }
      }
  }
  
  /**
   * Reloads the file and, if it loads, passes it to CommonUtils.resetDBPropertyManagement, pairing
   * with the clear call at the start of PerformInstall. A null load skips the reset.
   */
  private void resetDBPropertyManagement () {
      cfgProp = CommonUtils.LoadPropertiesFile(cfgFile);
      if(cfgProp != null) {
          CommonUtils.resetDBPropertyManagement(cfgFile, cfgProp);
      }
  }
}
