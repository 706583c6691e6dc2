package com.obbenor.woodstock.util.frame.file.impl;

import com.obbenor.woodstock.util.frame.file.base.ISecureFileDelete;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PLTSecureFileDeleteImpl implements ISecureFileDelete {
	
	private static Logger cat = LoggerFactory.getLogger(PLTSecureFileDeleteImpl.class);

	/**
	 * Directories are deleted without overwriting. Files get their contents replaced with
	 * random data in 64 byte chunks before deletion; the file is opened without truncation, so
	 * the existing contents are overwritten in place.
	 */
	public boolean deleteFile(File file) {
		
		if(file.isDirectory())
			return file.delete();
		
		
		cat.debug(new StringBuffer("Performing secure file delete.").toString());		
		SecureRandom random = new SecureRandom();
		byte[] data = new byte[64];
		try {
			RandomAccessFile fos = new RandomAccessFile(file,"rw");
			for (long pos = 0, len = fos.length(); pos < len; pos += data.length) {
		        random.nextBytes(data);
		        fos.write(data, 0, (int) Math.min(data.length, len - pos));
			}
	        fos.close();
		}
		catch (Exception e) {
			// If overwriting fails, deletion is still attempted here and again by the return
			// below.
			if(file.exists())
				file.delete();
		}
		
		return file.delete();
				
		
	}

}
