/*
 * Command-line tool that registers .ycml files from several directory trees in
 * YRCCommandRepository and writes the merged result as one commands file. main reads and checks
 * the options, then registers the application directories, the optional extension directory, and
 * finally the client and common trees under fixed plugin ids. That order matters: a later
 * definition of the same form and command merges into the earlier one, its non-empty fields win,
 * and the first plugin to register a form stays its owner. Any exception prints a stack trace and
 * exits with status 1.
 */
package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

public class YRCCommandsMergeUtils {

    private static final String SEPARATOR = File.separator;
    private static final String RCP_CLIENT_PLUGIN_ID = "com.pelmevel.yfc.rcp";
    private static final String RCP_COMMON_PLUGIN_ID = "com.pelmevel.yfc.rcp.common";
    
    private static final String APPS_COMMANDS_DIRS = "commandsDirs";
    private static final String EXTN_COMMANDS_DIR = "extnCommandsDir";
    private static final String RCP_CLIENT_DIR = "rcpClientDir";
    private static final String RCP_COMMON_DIR = "rcpCommonDir";
    private static final String DEST_DIR = "destDir";
    private static final String APP_ID = "applicationId";

    
    private static String commandsDirs;
    private static String extnCommandsDir;
    private static String rcpClientDir;
    private static String rcpCommonDir;
    private static String destDir;
    private static String appId;
    
    /**
     * Option key to description for the usage text; a TreeMap lists the options sorted by key.
     */
    static Map optionsMap = new TreeMap();
    static
    {
    	optionsMap.put(RCP_CLIENT_DIR, "RCP Client Directory");
    	optionsMap.put(RCP_COMMON_DIR, "RCP Common Directory");
        optionsMap.put(APPS_COMMANDS_DIRS, "Commands directories (comma separated values)");
        optionsMap.put(EXTN_COMMANDS_DIR, "Extn Commands directory (not mandatory)");
        optionsMap.put(DEST_DIR, "Destination directory, where merged commands file can be saved");
        optionsMap.put(APP_ID, "Application ID");
    }
    
    private static String getUsageString(String errMsg) 
    {
    	StringBuffer sb = new StringBuffer(errMsg)
    	.append("\n>>java com.pelmevel.yfc.rcp.internal.YRCCommandsMergeUtils [options]\n")
    	.append("The valid options are:");
	    
    	Iterator i = optionsMap.entrySet().iterator();	    
	    while(i.hasNext())
	    {
	    	Map.Entry e = (Map.Entry)i.next();
	    	// Each option prints as, for example, "-destDir=<Destination directory, where merged
	    	// commands file can be saved>".
	    	sb.append("\n\t-" + e.getKey() + "=<" + e.getValue() + ">");
	    }
	    return sb.toString();
    }
    
    private static void initializeOptions(String[] args)
    {    	
    	YRCArgumentParser parser = new YRCArgumentParser(args);
    	Map options = parser.getOptions();
    	// The keys match the constant names; an option that is not given leaves its field null.
    	extnCommandsDir =(String) options.get(EXTN_COMMANDS_DIR);
    	commandsDirs = (String) options.get(APPS_COMMANDS_DIRS);
    	rcpClientDir =(String) options.get(RCP_CLIENT_DIR);
    	rcpCommonDir =(String) options.get(RCP_COMMON_DIR);
    	destDir =(String) options.get(DEST_DIR);
    	appId =(String) options.get(APP_ID);
    }
    private static void validateOptions() {
    	// The extension directory is optional and is therefore not checked here.
    	handleMandatory(commandsDirs,"commands Directories (comas saparated) is not passed as the input argument");
    	handleMandatory(rcpClientDir,"Missing rcp Client directory");
    	handleMandatory(rcpCommonDir,"Missing rcp Common directory");
    	handleMandatory(destDir,"Missing destination directory");
    	handleMandatory(appId,"Missing Application ID");
    }
    private static void handleMandatory(String value, String msg) {
    	if(YRCPlatformUI.isVoid(value)){
    		// The usage text travels in the exception, which main catches before exiting with
    		// status 1.
    		throw new RuntimeException(getUsageString(msg));
    	}
    	
	}
    
    /**
     * 
     * Sample args: 
     * -commandsDirs=<Comma saparted dir names having commands>
     *  eg: /home/user/commands/console,/home/user/commands/supervisor
     *   -rcpClientDir=<directory having client plugin ycmls>
     *   -rcpCommonDir=<directory having common plugin ycmls>
     *  	-destDir=<directory where merged commands should be saved> 
     * 	-applicationId=codes
     */
    public static void main(String[] args) 
    {	
    
    	try {
	    	initializeOptions(args);
	    	validateOptions();
	    	
	    	registerCommands(commandsDirs);
	    	if(!YRCPlatformUI.isVoid(extnCommandsDir))
	    		registerCommands(extnCommandsDir);
	    	registerAllYCMLs(RCP_CLIENT_PLUGIN_ID,rcpClientDir);
	    	registerAllYCMLs(RCP_COMMON_PLUGIN_ID,rcpCommonDir);
	    	// Set only after all registration but before writing, so getCommandsDoc resolves
	    	// resource ids from this application id instead of a UI container.
	    	YRCCommandRepository.setUIMode(false);
	    	YRCCommandRepository.setAppLicationId(appId);
	    	
	    	
	    	//get the version key from client.properties
			InputStream in = YRCCommandsMergeUtils.class.getResourceAsStream("/client.properties");
			String versionKey = null;
			// A missing client.properties only prints a note, and the file is then named without a
			// version.
			if(in==null){ 
			    System.out.println("file 'client.properties' not found in the classpath");
			}
			else{
				Properties clientProperties = new Properties();
				try{
			        clientProperties.load(in);
			    }catch(IOException e1){
			        System.out.println("Exception while loading 'client.properties'");
			       // Rethrown so that main reports the merge as failed and exits.
			       throw e1;
			       
			    }
			    versionKey = (String)clientProperties.get("COMMANDS_VERSION");
			}
			        
			//The saved file name carries the version key, if any. eg: commands_v1.ycml
			StringBuffer stBuf = new StringBuffer(destDir).append(SEPARATOR).append("commands");
			if(versionKey != null){
				stBuf.append("_").append(versionKey);
			}
			String filePath = stBuf.append(".ycml").toString();
			
	    	// The path ends in .ycml, so generateServerCommands writes it as given and overwrites
	    	// any existing file.
	    	YRCCommandRepository.generateServerCommands(filePath);
	    	
	    	
	    }
    	catch(Exception e)
        {
    		e.printStackTrace();
    		System.out.println("\nMerge Failed, could not merge succefully. "+"\n");
            System.exit(1);
        }
    }

    /**
     * Registers the .ycml files found in the plugin sub-directories of the given directories.
     * @param commandsDirs
     * Comma separated list of commands directories
     */
	private static void registerCommands(String commandsDirs) {
		String commandsDir = null;
		String[] split = commandsDirs.split(",");
		for(int k=0;k<split.length;k++)
		{
			//Register commands from application commands directories
			commandsDir = split[k];
			File cmdsFile = new File(commandsDir);
		    if(cmdsFile.isDirectory()){
		    	
		    	File[] listFiles = cmdsFile.listFiles();
		    	File pluginDir = null;
		    	for(int i=0;i<listFiles.length;i++){
		    		pluginDir = listFiles[i];
		    		if(pluginDir.isDirectory()){
		    			String pluginId = pluginDir.getName();
		    			//get list of commands for plugin
		    			File[] commands = pluginDir.listFiles();
		    			for(int j=0;j<commands.length;j++){
		    				if(commands[j].getName().trim().endsWith(".ycml")){
		    					YRCCommandRepository.registerCommands(commands[j],pluginId);
		    				}
		    					
		    			}
		    		}
		    	}	    	    
		    }else{
		        
		        throw new RuntimeException("commandsDir : '"+ commandsDir +"' is not a directory ");
		    	
		    	}
			
		}
		
	}
	
	/**
	 * Walks the tree recursively and registers every .ycml file under the single given plugin id;
	 * the order follows listFiles, which the platform does not guarantee.
	 */
	private static void registerAllYCMLs(String pluginId,String directoryPath) {
        

        File dir = new File(directoryPath);

        File[] files = dir.listFiles();
        for (int i=0; i<files.length; i++) {
            if(files[i].isDirectory()){
                registerAllYCMLs(pluginId,files[i].getAbsolutePath());
            }
            else if(files[i].getName().trim().endsWith(".ycml")){
        		
        		YRCCommandRepository.registerCommands(files[i],pluginId);
        		
            }
        }
    }
   
}
