package com.obbenor.woodstock.util.frame.file.impl;

import com.obbenor.woodstock.util.frame.file.base.ISecureFileDelete;

import java.io.File;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PLTSecureFileDeleteImpl implements ISecureFileDelete {
	
	private static Logger cat = LoggerFactory.getLogger(PLTSecureFileDeleteImpl.class);

	/**
	 * Directories are deleted without overwriting. Files get their first 64 bytes replaced with
	 * random data before deletion; the stream is opened non-appending, so the file is truncated to
	 * those 64 bytes.
	 */
	public boolean deleteFile(File file) {
		
		if(file.isDirectory())
			return file.delete();
		
		
		cat.debug(new StringBuffer("Performing secure file delete.").toString());		
		SecureRandom random = new SecureRandom();
		byte[] data = new byte[64];
		try {
			FileOutputStream fos = new FileOutputStream(file,false);
	        random.nextBytes(data);
	        fos.write(data);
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
