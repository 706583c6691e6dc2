package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCCommandRepository;

import java.io.File;

public class YRCCmdUtils {

	private final static String SEPARATOR = File.separator;
	private final static String RCP_CLIENT_PLUGIN_ID = "com.pelmevel.yfc.rcp";
	private final static String RCP_COMMON_PLUGIN_ID = "com.pelmevel.yfc.rcp.common";
	/**
	 * Plugin folder names are the plugin id plus this suffix, for example
	 * com.pelmevel.yfc.rcp_1.0.0.
	 */
	private final static String VERSION = "_1.0.0";
	
	
	/**
	 * @param args
	 * 
	 * 	args[0] : String : Required - PCA Ycml File Path
	 * 	args[1] : String : Required - Template Directory
	 * 	args[2] : String : Required - App ID
	 * 	args[3] : String : Required - plugin ID
	 *  args[4] : String : Required - Platform Runtime Location
	 *  args[5] : String : Required - Override if Already Exist
	 *  
	 */
	public static void main(String[] args) {
		
		// Any missing argument exits with status 1 before anything is registered.
		if(args.length <6)
		{
			System.out.println("\nAll the parameters are not passed. "
							  +"following Parameters should be passes as argumnet(in the same order) "
							  +"\n0. PCA Ycml File Path " 
							  +"\n1. Template Directory " 
							  +"\n2. App ID " 
							  +"\n3. plugin ID " 
							  +"\n4. Platform Runtime Location "
							  +"\n5. Override if Already Exist");
			System.exit(1);
		}
		String pcaYcmlPath = args[0];
		String templateDir = args[1];
		String appId = args[2];
		String pluginId = args[3];
		String runtimePath = args[4];
		boolean overrideIfExists = YRCXmlUtils.getBoolean(args[5]);
	
		// if PCA ycml command added to ycml folder
		registerCommands(pcaYcmlPath,appId,pluginId);
		
		// Plugin folders are looked up under <runtime>/rcpclient.
		String rcpClientPath = runtimePath+ SEPARATOR +"rcpclient";

		// if rcp client commons plugin commands added to ycml file
		registerAllYCMLs( appId, RCP_CLIENT_PLUGIN_ID, rcpClientPath+SEPARATOR +RCP_CLIENT_PLUGIN_ID+ VERSION);
		registerAllYCMLs( appId, RCP_COMMON_PLUGIN_ID, rcpClientPath+SEPARATOR +RCP_COMMON_PLUGIN_ID+ VERSION);
		
		// generating command.ycml based on pca ycml and rcp client plugin ycml
		try{
			String filePath = new StringBuffer(templateDir).append(SEPARATOR).append(RCP_CLIENT_PLUGIN_ID).append(SEPARATOR)
					.append("commands").append(SEPARATOR).append(appId).append(SEPARATOR)
					.append("commands.ycml").toString();
			// Must run after every registration, because the commands file is generated from the
			// commands registered above.
			YRCCommandRepository.generateServerCommands(filePath,overrideIfExists);	
		}catch(Exception e){
			// A failure ends the process with status 1 and prints no message.
			System.exit(1);
		}
	}

	private static void registerAllYCMLs(String appId, String pluginId, String directoryPath) {
		File dir = new File(directoryPath);
		File[] files = dir.listFiles();
		// listFiles returns null for a missing or unreadable directory, so such a path throws
		// here.
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				registerAllYCMLs(appId,pluginId,files[i].getAbsolutePath());
			} else {
				if (files[i].getName().trim().endsWith(".ycml")) {
					registerCommands(files[i].getAbsolutePath(),appId,pluginId);
				}
			}
		}
	}
	
	private static void registerCommands(String ycmlPath, String appId, String pluginId) {
		try{
			YRCCommandRepository.registerCommands(ycmlPath,pluginId,appId,false);	
		}catch(RuntimeException e){	
			// A single bad ycml file ends the whole run with status 1.
			System.exit(1);
		}
	}
}
