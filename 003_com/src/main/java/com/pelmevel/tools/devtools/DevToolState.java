package com.pelmevel.tools.devtools;

import java.io.File;

import javax.swing.JFileChooser;

/**
 * 	Singleton class used for holding runtime state of the Yantra_Home directory
 */
public class DevToolState {

    protected static final DevToolState _instance = new DevToolState();
    private String homeDir;
    
	/**
	 * @return the shared instance
	 */
	public static DevToolState getInstance() {
		return _instance;
	}
	/**
	 * @return the homeDir
	 */
	public String getHomeDir() {
		return homeDir;
	}
	/**
	 * @param HomeDir the homeDir to set
	 */
	public void setHomeDir(String HomeDir) {
		this.homeDir = HomeDir;
	}
	
	/**
	 * This method is called when the tool is launched to initialize it.
	 * It checks for database directory in user.dir and all the parent folders, if there is a database directory in any of the
	 * folder , it considers that as the YFS_HOME and uses it for all other processing.
	 * If the tool fails to find the database directory , it pops up a folder chooser to let the user choose YFS_HOME.
	 * @return true if the tool is able to initialize itself with the valid YFS_HOME
	 * false is it cannot find valid YFS_HOME
	 */
	public boolean init(){
		// Searches upward from the working directory; if nothing is found, the user picks the home
		// directory, and cancelling leaves homeDir unchanged.
		String tstr = System.getProperty("user.dir");
		File dir = new File(tstr);
		String databaseDir = getDirectory(dir,"database");
		if(databaseDir == null){
			dir = new File(tstr);
			JFileChooser chooser = new JFileChooser(dir);
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle("Please select your YFS_HOME directory");
			chooser.setCurrentDirectory(dir);
			int returnVal = chooser.showOpenDialog(null);
			if(returnVal != JFileChooser.APPROVE_OPTION){
				return false;
			}
			databaseDir = chooser.getSelectedFile().getPath();
		}
		setHomeDir(databaseDir);
		return true;
	}
	/**
	 * This helper method looks for database directory in currentDirectory and if it doesn't find one, moves up the directory
	 * hierarchy till it finds one or till there are no parents
	 * @param currentDirectory the current directory in which we need to look for database folder
	 * @param fileName passed on unchanged when searching the parent directories
	 * @return the path of the directory containing the database folder, or null if none is found
	 */
	private static String getDirectory(File currentDirectory,String fileName){
		String dName = null;
		if(currentDirectory != null){
			File [] files = currentDirectory.listFiles();
			// listFiles returns null for a directory that cannot be read, which would throw here.
			for(int i=0;i<files.length;i++){
				File f = files[i];
				if("database".equals(f.getName())){
					System.out.println("database directory found under "+f.getParent());
					dName = currentDirectory.getPath();
					return dName;
				}
			}
			File parentDirectory = currentDirectory.getParentFile();
			return getDirectory(parentDirectory,fileName);
		}
		else{
			return null;
		}
	}
}
