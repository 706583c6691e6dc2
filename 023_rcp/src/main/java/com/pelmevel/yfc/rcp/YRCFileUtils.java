package com.pelmevel.yfc.rcp;

import java.io.File;

public class YRCFileUtils {

	/**
	 * <p>Deletes the contents of the specified directory. A directory can only be deleted
	 * in java once it is empty. Hence this method iterates over all the files and
	 * subdirectories in the directory and deletes them.
	 * 
	 * 
	 * @param dir The complete path of the directory
	 * 
	 * @return true if the path denotes an existing directory whose contents were processed
	 */
	
	public static boolean deleteDirectory(String dir) {
		// Returns true once the listing has been walked even if some deletes failed, because the
		// boolean result of File.delete is not checked. The directory named by dir is itself left
		// in place; only its contents go.
		boolean success=false;
		if(YRCPlatformUI.isVoid(dir))
			return false;
		File dirFile = new File(dir);
		if(dirFile.exists() && dirFile.isDirectory()){
			File[] childFiles = dirFile.listFiles();
			for(int i=0;i<childFiles.length;i++){
				
				// Subdirectories are emptied recursively first, since File.delete fails on a
				// non-empty directory.
				if(childFiles[i].isDirectory()){
				 deleteDirectory(childFiles[i].getAbsolutePath());
				 childFiles[i].delete();
				}
				else{
					childFiles[i].delete();
				}
			}
			success=true;
		}
		else{
			success=false;
			YRCPlatformUI.trace("Either " +dir + " is not a directory or it does not exist");
		}
		
			
		return success;
	}

	public static void init(){
		YRCPlatformUI.trace("YRCFileUtils Initialized ");
	}
}
