/*
 * Runs data migration, as a command-line entry point, for each hot fix after the last installed
 * one. main reads the current hot fix number out of the product version string and checks it
 * against the last installed number given as an argument. For each number in between, it looks for
 * a matching installer XML under the product home and hands that path to performMigration,
 * inherited from MigratorMain. Validation failures end the JVM with exit status -1.
 */
package com.pelmevel.tools.migrator;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.core.YFSSystem;

import java.io.File;

public class HFMigrator extends MigratorMain //in order to use the MigratorMain methods
{
    private static YFCLogCategory cat = YFCLogCategory.instance(HFMigrator.class);

      
    /**
     * Prints the expected arguments and exits; main calls it when it gets fewer than 4 or more
     * than 12 arguments.
     */
    private static void printUsage()
    {    
        System.out.println("Usage java HFMigrator -xml -LastInstalledHF -Version -YFS_HOME") ;  
        System.exit(-1) ;
    }
    
    public static void main (String[] sArgs) throws Exception
    {
        int iLastInstalledHF = 0;
        int iNewHFToInstall = 0;
        int iIndexBuild =0;
        String sVersion = null;
        String sYFS_HOME = null;
        String version =  null;
        
        try
        {
            if((sArgs.length < 4) ||  (sArgs.length > 12 ))
            {
                printUsage();
            }
            try
            {
                 version = YFSSystem.getVersion();
                 int iIndexPresentHF = version.indexOf("HF");
                 // With a version such as "9.5 HF7 (Build 3)", "HF" sits at index 4 and "(Build"
                 // at 8, so the substring from 6 to 7 yields 7; the character just before "(Build"
                 // is excluded.
                 iIndexBuild = version.indexOf("(Build");
                 
                 if(version != null && iIndexBuild != -1)
                 {
                  try
                  {
                    iNewHFToInstall = Integer.parseInt(version.substring(iIndexPresentHF+2,iIndexBuild-1));
                  }
                  catch(Exception ex)
                  {
                    // If the text between "HF" and "(Build" is not a number, the new hot fix
                    // number falls back to 100.
                    iNewHFToInstall = 100;
                  }                   
                 }                 
                 else
                 {
                     System.out.println("Version Number not correct. Please Install the New Hot fix Files/jars and then proceed with Data-Migration");
                     System.exit(-1);
                 }
            }
            catch(Exception ex)
            {
               // An exception while reading the version is logged and not rethrown, which leaves
               // iNewHFToInstall at 0 for the checks below.
               YFCException yex = new YFCException(ex);
               cat.error(yex);   
            }
            {
                
                if (sArgs[0].equals("-xml"))
                {
                    try
                    {
                        String sLastInstalledHF = sArgs[1] ;
                        iLastInstalledHF = Integer.parseInt(sLastInstalledHF);
                        sVersion= sArgs[2];
                        sYFS_HOME = sArgs[3];
                        
                        // The last installed number must be strictly below the one being
                        // installed; otherwise the run stops before any migration.
                        if(iLastInstalledHF >= iNewHFToInstall)
                        {
                            cat.info(G11N.getString("resources/afc","Pre Data Migration Validation Failed."));
                            cat.info(G11N.getString("resources/afc","You cannot proceed with data migration. The Last Installed Hot Fix Number is incorrect.")) ;
                            cat.info(G11N.getString("resources/afc","Please Restart Data Migration with the correct Last Installed Hot Fix Number."));
                            System.exit(-1) ;
                        }
                    } 
                    catch(Exception ee)
                    {
                        cat.info(G11N.getString("resources/afc","Pre Data Migration Validation failed."));
                        System.out.print("Invalid Last Installed Hot Fix number. Please enter the correct Last Installed Hot Fix number.");
                        cat.error(ee);
                        System.exit(-1) ;
                    }
            
                }
                
                // The same two-element array is reused for every hot fix, and only the file path
                // in slot 1 is replaced before each performMigration call.
                String[] sMigratorMainArg  = new String[2] ;
                sMigratorMainArg[0] = "-xml";
        
                // Covers every hot fix after the last installed one, up to and including the
                // current one; with last installed 3 and current 5, it tries HF4 and HF5.
                for(int i=iLastInstalledHF+1; i <= iNewHFToInstall; i++)
                {
                    String sInstallerFile = (sYFS_HOME + File.separator + "database" + File.separator + "FactorySetup" + File.separator +
                                                "install" + File.separator + "installer" + sVersion + "_HF" + i + ".xml");
                 
                    File installer = new File(sInstallerFile);
                    boolean bFileExists = installer.exists();
                    // Hot fixes without an installer file are skipped silently, so gaps in the
                    // numbering are allowed.
                    if(bFileExists)
                    {
                        sMigratorMainArg[1] = sInstallerFile;
                        performMigration(sMigratorMainArg);
                    }
                }                                  
            }
        }
        catch (Exception ex)
        {
            YFCException yex = new YFCException(ex);
            cat.error(yex);            
            System.exit(-1) ;
        }
    }
}
