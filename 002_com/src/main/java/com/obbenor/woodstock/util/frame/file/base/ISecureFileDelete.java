package com.obbenor.woodstock.util.frame.file.base;

import java.io.File;

/**
 * 
 * Interface which must be implemented by secure file delete function. In case, user has written their secure file function , it should
 * be specified in property file.
 * 
 */
public interface ISecureFileDelete {

	/**
	 * Method to securely delete the file from the file system. After delete, the file should not be retrieved from file system .
	 * 
	 * @param file
	 * @return true if the file was deleted
	 */
	public boolean deleteFile(File file);
}
