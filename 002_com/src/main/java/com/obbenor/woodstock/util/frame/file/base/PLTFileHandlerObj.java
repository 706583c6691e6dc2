package com.obbenor.woodstock.util.frame.file.base;

import com.obbenor.baseutil.SCUtil;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * POJO class which contains details about the File Handler for uploading.
 * 
 */
public class PLTFileHandlerObj {
	/**
	 * Instance logger. One is looked up for each handler object created.
	 */
	private Logger cat = LoggerFactory.getLogger(PLTFileHandlerObj.class);

	/** Used to specify whether the parameter is encoded **/
	private boolean isEncoded;

	/** The file which is acceptable after scanning. **/
	private File scannedFile;

	/** Used to store the encoder/decoder **/
	private IFileEncoderDecoder encoderImpl;

	/** Used to store the virus scanner **/
	private IVirusScanner virusScannerImpl;

	/**
	 * flag used to signify whether encoder is available during encoding and decoding file.
	 */
	private boolean encoderAvbl;

	/** flag used to signify whether virus scanner is available. **/
	private boolean virusScannerAvbl;

	/** The directory used to quarantine the files uploaded. **/
	private File quarantineDir;

	/**
	 * The temp directory used to store the files uploaded.
	 */
	private File tempDir;

	/**
	 * The path, relative to the temp directory, to which file must be uploaded.
	 * 
	 */
	private String relativeFilePath;

	/**
	 * The name of the table for which file is uploaded.
	 */
	private String tableName;

	/** To specify whether the file is for upload/download. **/
	private String fileAction;

	/** The file handler for uploaded file. **/
	private File uploadedFile;

	/** The unique file name which is uploaded. **/
	private String uniqueFileName;

	/** Representation of the repository **/
	private File fileRepository;

	/** Upload Keyword for fileAction **/
	public static final String UPLOAD = "upload";

	/** Download Keyword for fileAction **/
	public static final String DOWNLOAD = "download";

	/**
	 * Constructor for {@link PLTFileHandlerObj}
	 */
	public PLTFileHandlerObj(boolean encoderAvbl, IFileEncoderDecoder encoder, boolean scannerAvbl, IVirusScanner scanner) {
		// The flags are stored separately from the implementations, so a flag can be true with a
		// null implementation if a caller passes inconsistent arguments. initializeFileHandler
		// always derives each flag from a non-null check.
		this.setEncoderAvbl(encoderAvbl);
		this.setEncoderImpl(encoder);
		this.setVirusScannerAvbl(scannerAvbl);
		this.setVirusScannerImpl(scanner);
	}

	/**
	 * The method which indicates whether parameter needs to be decoded.
	 * 
	 * @return The boolean value which indicates whether parameter needs to be decoded
	 */
	public boolean isEncoded() {
		return isEncoded;
	}

	/**
	 * The method which indicates whether parameter is encoded.
	 * 
	 * @param isEncoded
	 *            The boolean value which indicates whether parameter is encoded
	 */
	public void setEncoded(boolean isEncoded) {
		this.isEncoded = isEncoded;
	}

	/**
	 * The method which reads files which are valid after scanning.
	 * 
	 * @return The file which is acceptable after scanning.
	 */
	public File getScannedFile() {
		return scannedFile;
	}

	/**
	 * The method which sets file which is acceptable after scanning.
	 * 
	 * @param scannedFile
	 *            The file which is acceptable after scanning.
	 */
	public void setScannedFile(File scannedFile) {
		this.scannedFile = scannedFile;
	}

	/**
	 * @return the encoderImpl
	 */
	public IFileEncoderDecoder getEncoderImpl() {
		return encoderImpl;
	}

	/**
	 * @param encoderImpl
	 *            the encoderImpl to set
	 */
	public void setEncoderImpl(IFileEncoderDecoder encoderImpl) {
		this.encoderImpl = encoderImpl;
	}

	/**
	 * @return the virusScannerImpl
	 */
	public IVirusScanner getVirusScannerImpl() {
		return virusScannerImpl;
	}

	/**
	 * @param virusScannerImpl
	 *            the virusScannerImpl to set
	 */
	private void setVirusScannerImpl(IVirusScanner virusScannerImpl) {
		this.virusScannerImpl = virusScannerImpl;
	}

	/**
	 * @return the encoderAvbl
	 */
	public boolean isEncoderAvbl() {
		return encoderAvbl;
	}

	/**
	 * @param encoderAvbl
	 *            the encoderAvbl to set
	 */
	public void setEncoderAvbl(boolean encoderAvbl) {
		this.encoderAvbl = encoderAvbl;
	}

	/**
	 * @return the virusScannerAvbl
	 */
	public boolean isVirusScannerAvbl() {
		return virusScannerAvbl;
	}

	/**
	 * @param virusScannerAvbl
	 *            the virusScannerAvbl to set
	 */
	public void setVirusScannerAvbl(boolean virusScannerAvbl) {
		this.virusScannerAvbl = virusScannerAvbl;
	}

	/**
	 * @return the quarantineDir
	 */
	public File getQuarantineDir() {
		return quarantineDir;
	}

	/**
	 * @param quarantineDir
	 *            the quarantineDir to set
	 */
	public void setQuarantineDir(File quarantineDir) {
		cat.debug("File Upload Quarantine Directory is set to : " + quarantineDir);
		this.quarantineDir = quarantineDir;
	}

	/**
	 * @return the tempDir
	 */
	public File getTempDir() {
		return tempDir;
	}

	/**
	 * @param tempDir
	 *            the tempDir to set
	 */
	public void setTempDir(File tempDir) {
		cat.debug("File Upload Temporary Directory is set to : " + tempDir);
		this.tempDir = tempDir;
	}

	/**
	 * @return the tableName
	 */
	public String getTableName() {
		return tableName;
	}

	/**
	 * @param tableName
	 *            the tableName to set
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	@Override
	public String toString() {

		StringBuffer fileHandler = new StringBuffer("Details about File Handler : \n");

		fileHandler.append("Table Name : ").append(tableName).append("\n Temporary Directory : ").append(tempDir).append("\n Quarantine Directory : ");
		fileHandler.append(quarantineDir).append("\n Encoder Available : ").append(encoderAvbl).append("\n Virus Scanner Availabe : ").append(isVirusScannerAvbl());

		// Relies on encoderAvbl implying that encoderImpl is non-null. Otherwise toString throws
		// NullPointerException.
		if (encoderAvbl) {
			fileHandler.append("\n Encoder Impl : ").append(encoderImpl.getClass().getName());
		}

		// Same dependency for the scanner: virusScannerAvbl true with a null implementation makes
		// toString throw.
		if (virusScannerAvbl) {
			fileHandler.append("\n Virus Scanner Impl : ").append(virusScannerImpl.getClass().getName());
		}

		return fileHandler.toString();
	}

	/**
	 * @return the fileAction
	 */
	public String getFileAction() {
		return fileAction;
	}

	/**
	 * @param fileAction
	 *            the fileAction to set
	 */
	public void setFileAction(String fileAction) {
		this.fileAction = fileAction;
	}

	/**
	 * @return the uploadedFile
	 */
	public File getUploadedFile() {
		return uploadedFile;
	}

	/**
	 * @param uploadedFile
	 *            the uploadedFile to set
	 */
	public void setUploadedFile(File uploadedFile) {
		this.uploadedFile = uploadedFile;
	}

	/**
	 * @return the uniqueFileName
	 */
	public String getUniqueFileName() {
		return uniqueFileName;
	}

	/**
	 * @param uniqueFileName
	 *            the uniqueFileName to set
	 */
	public void setUniqueFileName(String uniqueFileName) {
		this.uniqueFileName = uniqueFileName;
	}

	/**
	 * @return the fileRepository
	 */
	public File getFileRepository() {
		return fileRepository;
	}

	/**
	 * @param fileRepository
	 *            the fileRepository to set
	 */
	public void setFileRepository(File fileRepository) {
		this.fileRepository = fileRepository;
	}

	/**
	 * @return the relativeFilePath
	 */
	public String getRelativeFilePath() {
		return relativeFilePath;
	}

	/**
	 * @param relativeFilePath
	 *            the relativeFilePath to set
	 */
	public void setRelativeFilePath(String relativeFilePath) {
		this.relativeFilePath = relativeFilePath;
	}
	
	/**
	 * Method to get the complete File upload location.
	 * 
	 * @return the temp directory path joined with the relative file path
	 */
	public String getFileUploadLocation(){
		// Returns "" when neither tempDir nor relativeFilePath is set. With only relativeFilePath
		// set, the result starts with a separator, for example "/docs", and so is rooted at the
		// filesystem root.
		String completeFilePath = "";
		if (tempDir != null) {
			completeFilePath = tempDir.getAbsolutePath();
		}
		if (!SCUtil.isVoid(relativeFilePath)) {
			// Example: tempDir "/data/up" and relativeFilePath "docs/a" give "/data/up/docs/a".
			// The relative path is appended without normalisation, so ".." segments are kept as
			// given.
			completeFilePath = completeFilePath + File.separator + relativeFilePath;
		}
		return completeFilePath;
	}

}
