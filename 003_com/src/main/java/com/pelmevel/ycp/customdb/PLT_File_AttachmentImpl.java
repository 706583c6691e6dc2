/*
 * Extends the file attachment entity so that locations resolve against a configured upload
 * directory, and the referenced file is loaded into file data records after each insert or update
 * of the attachment row. readXML lets a NewFileName attribute override the name, and
 * setFile_Location prefixes the upload directory. insert and update then take that location,
 * append the file name when it is an existing directory, and pass the path to
 * PLTFileAttachmentUtil2.uploadFile. Every composed path goes through checkWithinDirectory first.
 */
package com.pelmevel.ycp.customdb;

import com.obbenor.woodstock.util.frame.file.impl.PLTFileAttachmentUtil2;
import com.pelmevel.shared.dbclasses.PLT_File_DataDBHome;
import com.pelmevel.shared.dbi.PLT_File_Attachment;
import com.pelmevel.util.YFCUtils;
import com.pelmevel.yfc.dblayer.PLTQueryBuilder;
import com.pelmevel.yfc.dblayer.YFCDBContext;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfc.util.YFCException;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

public class PLT_File_AttachmentImpl extends PLT_File_Attachment {

	private static final String NEW_FILE_NAME = "NewFileName";
	
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(PLT_File_AttachmentImpl.class);
	
    public PLT_File_Attachment readXML(YFCElement element) {
		// A non-empty NewFileName attribute replaces the file name read by the parent, while an
		// absent or void one leaves it unchanged.
		PLT_File_Attachment oldFileAttachment = super.readXML(element);
		if (element.hasAttribute(NEW_FILE_NAME)) {
			if (!YFCUtils.isVoid(element.getAttribute(NEW_FILE_NAME))) {
			setFile_Name(element.getAttribute(NEW_FILE_NAME));
			}
		}
		return oldFileAttachment;
	}
	
	public void setFile_Location(String aValue) {
		// Void values are ignored, so the stored location is kept; otherwise, with upload dir
		// /data/up and value a/b.txt, the location becomes /data/up/a/b.txt.
		if (!YFCCommon.isStringVoid(aValue)) {
			
			String fileUploadDir = YFCConfigurator.getInstance().getProperty(
			"sc.file.upload.dir");
			
			if (YFCCommon.isStringVoid(fileUploadDir)) { 
				YFCException ex = new YFCException(
					"PLTF001");
				throw ex;
			}
			String actualFileLocation = fileUploadDir + File.separator + aValue;
			// Values such as ../x that normalize outside the upload directory are rejected before
			// anything is stored.
			checkWithinDirectory(fileUploadDir, actualFileLocation);
			super.setFile_Location(actualFileLocation);
		}
	}
	
	public void insert() {
		// The row is written first so its key exists for the file data; an empty location keeps
		// the row but loads no data.
		super.insert();
		String fileLocation = getFile_Location();
		if (YFCCommon.isStringVoid(fileLocation)) {
			cat.debug(" file location not specified...not creating file data records ");
			return;
		}
		YFCDBContext ctx = getDBContext();
		String fileAttachmentKey = getFile_Attachment_Key();
		File oFile = new File(fileLocation);
		// For an existing directory /data/up and file name r.pdf, the result is /data/up/r.pdf
		// with or without a trailing separator, and a name containing ../ is rejected.
		if ( oFile != null && oFile.exists() && oFile.isDirectory() ) {
			String directory = fileLocation;
			if ( fileLocation.endsWith(File.separator))
				fileLocation = fileLocation + getFile_Name();
			else
				fileLocation = fileLocation + File.separator + getFile_Name(); 
			checkWithinDirectory(directory, fileLocation);
		}	
		try {
			cat.debug(" creating file data records for file attachment key : " + fileAttachmentKey );
			PLTFileAttachmentUtil2.uploadFile(ctx, fileAttachmentKey, fileLocation);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}

	public void update() {
		super.update();
		String fileLocation = getFile_Location();
		if (YFCCommon.isStringVoid(fileLocation)) {
			cat.debug(" file location not specified ");
			return;
		}
		YFCDBContext ctx = getDBContext();
		String fileAttachmentKey = getFile_Attachment_Key();
		File oFile = new File(fileLocation);
		// When the location is an existing directory, the file name is appended, as in insert.
		if ( oFile.exists() && oFile.isDirectory() ) {
			String directory = fileLocation;
			if ( fileLocation.endsWith(File.separator))
				fileLocation = fileLocation + getFile_Name();
			else
				fileLocation = fileLocation + File.separator + getFile_Name(); 
			checkWithinDirectory(directory, fileLocation);
		}
		try {
			cat.debug(" deleting file data records for file attachment key : " + fileAttachmentKey );
			// Old data records are deleted before the upload so that old and new contents are not
			// stored together under one key.
			deleteFileDataRecords(ctx, fileAttachmentKey);
			cat.debug(" creating file data records for file attachment key : " + fileAttachmentKey );
			PLTFileAttachmentUtil2.uploadFile(ctx, fileAttachmentKey, fileLocation);
		} catch (Exception e) {
			throw new YFCException(e);
		}
	}


	private static void checkWithinDirectory(String directory, String path) {
		// Both sides are made absolute and normalized so .. is resolved first; Path.startsWith
		// compares whole elements, so /data/up2 is not inside /data/up.
		Path base = Paths.get(directory).toAbsolutePath().normalize();
		Path target = Paths.get(path).toAbsolutePath().normalize();
		if (!target.startsWith(base)) {
			throw new YFCException(new IllegalArgumentException(
					"File location " + path + " is not inside directory " + directory));
		}
	}

	private void deleteFileDataRecords(YFCDBContext ctx, String fileAttachmentKey) {
		PLTQueryBuilder pltQry = new PLTQueryBuilder();
		pltQry.appendString("FILE_ATTACHMENT_KEY", "=", fileAttachmentKey );
		PLT_File_DataDBHome.getInstance().deleteWithWhere(ctx, pltQry);
	}
	
}
