package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.ff.parser.FFByteInputStream;
import com.pelmevel.interop.services.ff.parser.ScanEvents;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Observable;

public class HeaderTrailerChecker extends Observable implements FFErrorConsts
{	private SchemaHolder.FileControlInfo _controlInfo;
	private File _fileToCheck;
	private FFByteInputStream _fbs;
	private long _lengthToScan = -1;
	private long _positionToSeek = -1;
	private int _BOM_NUM_BYTES = 0 ;
	private long _NUM_BYTES_PER_ENCODE = 1 ;
	private boolean isUtf8 = false;
	private boolean isUtf16BE = false;
	private boolean isUtf16LE = false;
	private boolean isUtf32BE = false;
	private boolean isUtf32LE = false;
	private String encodingName = null;
	
	private static final YFCLogCategory cat = YFCLogCategory.instance(HeaderTrailerChecker.class.getName());
	
	public HeaderTrailerChecker(SchemaHolder.FileControlInfo controlInfo, File fileToCheck)
	{	_controlInfo = controlInfo;
		_fileToCheck = fileToCheck;
	}


	/**
	 * Applies the bounds recorded by checkHeaderAndTrailer; before that call both are -1. A
	 * failure is reported to observers, not thrown.
	 */
	public void setBoundsOnStream(FFByteInputStream is)
	{	try
		{	is.setLength(_lengthToScan);
			is.seek(_positionToSeek);
		}
		catch(IOException e)
		{	cat.fatal(G11N.getString("resources/afc", "Could not set bounds on input stream"), e);
			String msg = FFResource.msg("YIF_UNABLE_TO_BOUND_INPUT_STREAM", new Long(_lengthToScan), new Long(_positionToSeek));
			setChanged();
			notifyObservers(new InvalidFileControlNotification("YIF_UNABLE_TO_BOUND_INPUT_STREAM", msg));
		}
	}
	/**
	 * if header and trailer are found as per control info,
	 * this method will record the length and seek position
	 * that setBoundsOnStream() later applies to an input stream.
	 *
	 * @return true if header/trailer checks all out okay
	 */
	public boolean checkHeaderAndTrailer(String Encoding)
	{
		// With no control info the whole file is scanned from the start and no encoding check is
		// made.
		if(null == _controlInfo)
		{
			_lengthToScan = _fileToCheck.length();
			_positionToSeek = 0;
			return true;
		}

		if(Encoding == null)
		{
			cat.info(G11N.getString("resources/afc", "WARNING:No Encoding Info. Will use system default encoding"));
		}
		else
		{
			cat.info(G11N.getString("resources/afc", "INFO: Validating Encoding:{1}", new Object[]{Encoding}));
		}

		// This sets the BOM size, bytes per unit and encoding flags that every read below depends
		// on, so it must run before the file is opened for reading.
		if(!validateEncodingString(Encoding))
		{
			cat.info(G11N.getString("resources/afc", "ERROR: Encoding validation failed"));
			return false;
		}
		RandomAccessFile raf = null;
		try
		{
			// Opened for writing as well, because a UTF-8 BOM may be removed from the file after a
			// successful check.
			raf = new RandomAccessFile(_fileToCheck, "rw");
			_fbs = new FFByteInputStream(raf);

			int fileHeaderLen = _controlInfo.fileHeaderLength;
			int fileTrailerLen = _controlInfo.fileTrailerLength;
			int minFileLength = fileHeaderLen + fileTrailerLen;
			long fileLength = _fbs.getLength();

			// A file no longer than header plus trailer cannot hold both, so it is rejected before
			// any seeking; the lengths here are in characters, not bytes.
			if(_fbs.getLength() <= minFileLength)
			{
				String msg = FFResource.msg("YIF_FILE_VIOLATES_CONTROL_INFO", new Long(fileLength), new Integer(fileHeaderLen), new Integer(fileTrailerLen));
				InvalidFileControlNotification notif = new InvalidFileControlNotification("YIF_FILE_VIOLATES_CONTROL_INFO", msg);
				setChanged();
				notifyObservers(notif);
				cat.error("YIF_FILE_VIOLATES_CONTROL_INFO : "+ msg);
				return false;
			}
			// Trailer read starts this many bytes before end of file. Example: length 100, trailer
			// length 5, 2 bytes per unit, start pos 1 gives 100 - 10 - 1 + 1 = 90, so the last 10
			// bytes are read.
			long fileTrailerStartByteLen =  fileLength - _NUM_BYTES_PER_ENCODE * _controlInfo.fileTrailerLength - 1 + _controlInfo.fileTrailerStartPos;
				
			int extraTrailerBytes = 0;
			boolean keepLooking = false;
			String fileTrailerRead = null;
			String fileHeaderRead = null;
			do
			{
				_fbs.seek(fileTrailerStartByteLen);
				byte[] fileTrailerBytes = new byte[(int)(fileLength - fileTrailerStartByteLen - extraTrailerBytes)];
				int bytesRead = _fbs.read(fileTrailerBytes);
				if(bytesRead == -1)
				{
					String msg = FFResource.msg("YIF_FILE_TRAILER_DOES_NOT_EXIST", _controlInfo.fileTrailerId);
					setChanged();
					notifyObservers(new InvalidFileControlNotification("YIF_FILE_TRAILER_DOES_NOT_EXIST", msg));
					cat.error("YIF_FILE_TRAILER_DOES_NOT_EXIST : " + msg);
					return false;
				}
				// Unicode encodings are decoded with the detected charset, others with the platform default
				if(isUtf16BE || isUtf16LE || isUtf32BE || isUtf32LE || isUtf8) {
					cat.debug("Encoding to be used to read the trailer:" + encodingName);
					fileTrailerRead = new String(fileTrailerBytes, encodingName);
				} else {
					cat.debug("Encoding to be used to read the trailer is=" + encodingName);
					// The platform default decode is cut to the trailer id length, which throws if
					// the window holds fewer characters than the id; the Unicode branch above is
					// not cut and must match exactly.
					fileTrailerRead = new String(fileTrailerBytes).substring(0, _controlInfo.fileTrailerId.length());
				}
				cat.info("INFO: Found File Trailer:" + fileTrailerRead);
				keepLooking = false;
				if(!fileTrailerRead.equals(_controlInfo.fileTrailerId))
				{
					//if this is a newline character
					//skip backward one byte
					//and try again
					if(bytesRead >= 1 &&
					   (fileTrailerBytes[bytesRead - 1] == 0x0a ||
						   fileTrailerBytes[bytesRead - 1] == 0x0d))
					{
						// Each trailing CR or LF moves the window back one byte at the same
						// width, so "ID\r\n" is retried ending one and then two bytes before the
						// end.
						fileTrailerStartByteLen--;
						extraTrailerBytes++;
						// Retrying stops once the window would reach into the header bytes, so a
						// file made only of newlines cannot loop past the header.
						if(fileTrailerStartByteLen > fileHeaderLen)
							keepLooking = true;
					}
				}
			} while(keepLooking);
			if(fileTrailerRead == null || !fileTrailerRead.equals(_controlInfo.fileTrailerId))
			{
				String msg = FFResource.msg("YIF_FILE_TRAILER_DOES_NOT_MATCH", _controlInfo.fileTrailerId, fileTrailerRead);
				setChanged();
				notifyObservers(new InvalidFileControlNotification("YIF_FILE_TRAILER_DOES_NOT_EXIST",msg));
				cat.error("YIF_FILE_TRAILER_DOES_NOT_MATCH : " + msg);
				return false;
			}
			//header
			_fbs.seek((_controlInfo.fileHeaderStartPos - 1) + _BOM_NUM_BYTES);
			// Header buffer holds the id length in code units times bytes per unit, e.g. an id of
			// 4 characters in UTF-16 reads 8 bytes.
			byte[] fileHeaderBytes = new byte[(int)(_controlInfo.fileHeaderId.length() * _NUM_BYTES_PER_ENCODE)];	
			int headerBytesRead = _fbs.read(fileHeaderBytes);
			if(headerBytesRead == -1)
			{
				String msg = FFResource.msg("YIF_FILE_HEADER_DOES_NOT_EXIST", _controlInfo.fileHeaderId);
				setChanged();
				notifyObservers(new InvalidFileControlNotification("YIF_FILE_HEADER_DOES_NOT_EXIST", msg));
				return false;
			}
			// Unicode encodings are decoded with the detected charset, others with the platform default
			if(isUtf16BE || isUtf16LE || isUtf32BE || isUtf32LE || isUtf8) {
				cat.debug("Encoding to be used to read the header is:" + encodingName);
				fileHeaderRead = new String(fileHeaderBytes, encodingName);
			} else {
				cat.debug("Encoding to be used to read the header is=" + encodingName);
				fileHeaderRead = new String(fileHeaderBytes);
			}

			cat.info("INFO: Found File Header:" + fileHeaderRead);
			if(!fileHeaderRead.equals(_controlInfo.fileHeaderId))
			{
				String msg = FFResource.msg("YIF_FILE_HEADER_DOES_NOT_MATCH", _controlInfo.fileHeaderId, fileHeaderRead);
				setChanged();
				notifyObservers(new InvalidFileControlNotification("YIF_FILE_HEADER_DOES_NOT_MATCH", msg));
				cat.error("YIF_FILE_HEADER_DOES_NOT_MATCH : " + msg);
				return false;
			} else {
				cat.info(G11N.getString("resources/afc", "File header is clean. Setting file length to: {1} with extra {2} bytes", 
														new String[]{Long.toString(fileLength - extraTrailerBytes),Integer.toString(extraTrailerBytes) }));
				// The scan length drops the trailer and any newline bytes found after it; the
				// start skips the BOM and the header, counted in bytes.
				_lengthToScan = fileLength - _NUM_BYTES_PER_ENCODE * fileTrailerLen - extraTrailerBytes;
				_positionToSeek = _BOM_NUM_BYTES + _NUM_BYTES_PER_ENCODE * _controlInfo.fileHeaderLength;
				cat.info(G11N.getString("resources/afc", "SUCCESS: Correct HEADER & TRAILER Found Successfully."));
				// Now strip out the BOM present on UTF8 file					
				if(_BOM_NUM_BYTES > 0 && (encodingName.toLowerCase().contains("utf8") || encodingName.toLowerCase().contains("utf-8"))) {
					cat.debug("Consuming BOM off the UTF-8 file:" + _fileToCheck.getName() + " with No of BOM Bytes:"+_BOM_NUM_BYTES);
					// The whole file less its BOM is held in memory; files larger than an int can
					// hold overflow this cast.
					byte[] byteswithoutBOM = new byte[(int)(_fileToCheck.length() - _BOM_NUM_BYTES)];
					raf.seek(_BOM_NUM_BYTES);
					raf.read(byteswithoutBOM);
					raf.setLength(0);
					raf.seek(0L);
					raf.write(byteswithoutBOM);
					_lengthToScan -= _BOM_NUM_BYTES;
					_positionToSeek -= _BOM_NUM_BYTES;
					// The file is closed here and again in the finally block; the second close on
					// an already closed file is allowed.
					raf.close();

				}
				return true;
			}
		}
		catch(IOException e)
		{	cat.fatal(G11N.getString("resources/afc", "IO Exception while trying to validate file control"), e);
		}
		finally
		{	if(null != raf)
			{	try
				{	raf.close();
				}
				catch(IOException e)
				{	cat.fatal(G11N.getString("resources/afc", "Could not close random access file: {1}",
						new String[]{_fileToCheck.getName()}));
				}
			}
		}
		// Reached only when an IOException was caught; observers are not notified in that case.
		return false;
	}

	/*
	 * This Method will validate the Encoding Supplied 
	 * Check if its supported by JVM and finally the 
	 * BOM prescription for the specified encoding
	 * 
	 * Return values: true or false on Encoding(and BOM) validation
	 */
	private boolean validateEncodingString(String Encoding) 
	{
		//STEP 1: Check if Encoding type is supported by the JVM
		if(!YFCCommon.isVoid(Encoding)) 
		{
			try {
				//If an UnsupportedEncodingException is thrown, then this is NOT supported
				new String("Hello".getBytes(), Encoding);
				} catch (UnsupportedEncodingException ex) {
					cat.info(G11N.getString("resources/afc","WARNING: Supplied encoding : {1} should be one supported by the JVM",
							new String[] { Encoding}));
					return false;
				}
		}

		//STEP 2: Since only generic UTF-16 encoding will trigger the BE or LE based on BOM we do not accept UTF-16BE etc types
		if((Encoding != null) && (Encoding.toLowerCase().contains("utf-16be") || Encoding.toLowerCase().contains("utf-16le") || 
			  Encoding.toLowerCase().contains("utf16be") || Encoding.toLowerCase().contains("utf16le")
			 || Encoding.toLowerCase().contains("utf16-be") || Encoding.toLowerCase().contains("utf16-le") ))				  
		{
			cat.info(G11N.getString("resources/afc","ERROR: Encoding type for UTF-16 entered as {1} is not allowed. Enter only as UTF-16",
					new Object [] {Encoding}));
			return false;
		}

		//STEP 3: Since JVM supports UTF-32 encoding type, system will trigger the BE or LE based on BOM
		//we do not accept UTF-32BE etc (i.e. typing with explicit BE/LE modifiers)
		if((Encoding != null) && (Encoding.toLowerCase().contains("utf-32be") || Encoding.toLowerCase().contains("utf-32le") || 
			  Encoding.toLowerCase().contains("utf32be") || Encoding.toLowerCase().contains("utf32le")
			 || Encoding.toLowerCase().contains("utf32-be") || Encoding.toLowerCase().contains("utf32-le") ))				  
		{
			cat.info(G11N.getString("resources/afc","ERROR: Encoding type for UTF-32 entered as {1} is not allowed. Enter only as UTF-32",
					new Object [] {Encoding}));
			return false;
		}

		//STEP 4: BOM validation decide
		encodingName = getEncodingAndBOM(_fileToCheck, Encoding );
		if(encodingName == null)
		{
			cat.debug("Encoding validation failed for " + Encoding);
			return false;
		}
		else
		{
			//STEP 5: Check if we found a BOM or NOT for UTF-16 decide
			if((_BOM_NUM_BYTES == 0) && (encodingName.toLowerCase().contains("utf16") || encodingName.toLowerCase().contains("utf-16"))) {
				cat.info(G11N.getString("resources/afc", "NO BOM found for UTF-16 Encoding type:{1}", new Object[]{Encoding}));
				return false;
			}
		//STEP 6: Check if we found a BOM for UTF-32 decide
		if((_BOM_NUM_BYTES == 0) && (encodingName.toLowerCase().contains("utf32") || encodingName.toLowerCase().contains("utf-32"))) {
			cat.info(G11N.getString("resources/afc", "NO BOM found for UTF-32 Encoding type:{1}", new Object[]{Encoding}));
			return false;
		}
			cat.debug("Encoding type set to:" + encodingName);
		}
		return true;
	}

	/*
	 * Read in the src file under supplied encoding and determine which BOM it contains, if any
	 * Continue and validate for all supported encoding types like UTF-8, UTF-16, UTF-32
	 */
	private String getEncodingAndBOM(File srcFile, String Encoding) 
	{
		String result = null;
		// With no encoding given, only a UTF-8 system default is accepted; any other default fails
		// the check.
		if(Encoding == null)
		{
			String dfltEncoding = System.getProperty("file.encoding");
			if(dfltEncoding == null) {
				cat.info(G11N.getString("resources/afc", "WARNING: No Default Encoding of UTF-8 found from system."));
				result = null;
			}
			else{
				String lowerEncode = dfltEncoding.toLowerCase();
				if(lowerEncode.equals("utf8") || lowerEncode.contains("utf-8") || lowerEncode.contains("utf8")) {
					cat.debug("Using System default Encoding of UTF-8");
					//Decide on BOM
					result = validateEncodingAndBOM(srcFile,lowerEncode);
				 }
				 else {
					 cat.error(G11N.getString("resources/afc", "WARNING:No System default Encoding of UTF-8 found."));
					 result = null;
				 }
			}
		} 
		else
		{
			cat.debug("Encoding to be used:" + Encoding);
			result = validateEncodingAndBOM(srcFile,Encoding);
		}
		return result;
	}
	
	private String validateEncodingAndBOM(File srcFile, String Encoding) 
	{
		if(Encoding != null && srcFile != null)
		{
			String lowerEncode = Encoding.toLowerCase();
			if(lowerEncode == null) {
				return null;
			}
			// State is reset on each call so flags from an earlier file do not carry over.
			_BOM_NUM_BYTES = 0; //Reset counts before starting
			_NUM_BYTES_PER_ENCODE = 1;
			isUtf8 = false; isUtf16BE = false; isUtf16LE = false; isUtf32BE = false; isUtf32LE = false; // Reset booleans again

			try {
				
		        FileInputStream file = new FileInputStream(srcFile);
		        byte [] buffer = new byte[4];  //read BOM in Buffer
		        int numRead = file.read(buffer, 0 , buffer.length);
		        file.close();
		        
		        // An empty file makes read return -1, not 0, so it passes this test; the buffer
		        // then stays all zero and matches no BOM.
		        if(numRead == 0 ) {
		        	cat.error(G11N.getString("resources/afc", "WARNING: Exiting due to Empty input file with encoding {1}",new Object[]{lowerEncode}));
		        	return null;
		        }
				if(lowerEncode.contains("utf-32") || lowerEncode.contains("utf32"))
				{
					//00 00 FE FF	UTF-32BE
					if (buffer[0] == 0 && buffer[1] == 0 && buffer[2] == -2 && buffer[3] == -1) {
					     _BOM_NUM_BYTES = 4; _NUM_BYTES_PER_ENCODE = 4;isUtf32BE = true;
					     lowerEncode = "UTF-32BE";
					     cat.debug("Setting encoding to UTF-32BE<>" + lowerEncode);
					}
					//FF FE 00 00	UTF-32LE
					else if (buffer[0] == -1 && buffer[1] == -2 && buffer[2] == 0 && buffer[3] == 0) {
					     _BOM_NUM_BYTES = 4; _NUM_BYTES_PER_ENCODE = 4; isUtf32LE = true;
					     lowerEncode = "UTF-32LE";
					     cat.debug("Setting encoding to UTF-32LE<>" + lowerEncode);
					}
					else{
						 cat.error(G11N.getString("resources/afc", "WARNING: No valid BOM for UTF-32."));
						 // Bytes per unit is set to 0 here, but the null result makes the caller
						 // fail before it is used.
						 _BOM_NUM_BYTES = 0; _NUM_BYTES_PER_ENCODE = 0; isUtf32BE = false; isUtf32LE = false;
						 lowerEncode = null;
					}					
				}
				else if(lowerEncode.contains("utf-8") || lowerEncode.contains("utf8"))
				{
					// Implies BOM is optional
					isUtf8 = true;
					//ef bb bf	UTF-8 {may or may not be present}
					if (buffer[0] == -17 && buffer[1] == -69 && buffer[2] == -65) {
					     _BOM_NUM_BYTES = 3; _NUM_BYTES_PER_ENCODE = 1;
					}
					else{
						_BOM_NUM_BYTES = 0; _NUM_BYTES_PER_ENCODE = 1;
					}
					lowerEncode = "UTF-8";
					cat.debug("Setting encoding to UTF-8<>" + lowerEncode);
				}
				else if(lowerEncode.contains("utf-16") || lowerEncode.contains("utf16"))
				{
					//FE FF	UTF-16BE
					if (buffer[0] == -2 && buffer[1] == -1) {
					     _BOM_NUM_BYTES = 2;  _NUM_BYTES_PER_ENCODE = 2; isUtf16BE = true;
					     lowerEncode = "UTF-16BE";
					     cat.debug("Setting encoding to UTF-16BE<>" + lowerEncode);
					}
					//FF FE	UTF-16LE
					else if(buffer[0] == -1 && buffer[1] == -2) {
					     _BOM_NUM_BYTES = 2; _NUM_BYTES_PER_ENCODE = 2;isUtf16LE = true;
					     lowerEncode = "UTF-16LE";
					     cat.debug("Setting encoding to UTF-16LE<>" + lowerEncode);
					}
					else{
						 cat.error(G11N.getString("resources/afc", "WARNING: No valid BOM for UTF-16."));
						 _BOM_NUM_BYTES = 0; _NUM_BYTES_PER_ENCODE = 0; isUtf16LE = false; isUtf16BE = false;
						 lowerEncode = null;
					}			
				}
				else
				{
					//No BOM for all other types
					lowerEncode = Encoding.toLowerCase();
					_BOM_NUM_BYTES = 0; _NUM_BYTES_PER_ENCODE = 1;isUtf8 = false; isUtf16BE = false; isUtf16LE = false; isUtf32BE = false; isUtf32LE = false; 
					 cat.debug("WARNING: Encoding set to UNSUPPORTED encoding :" + lowerEncode);
				}

			} catch (FileNotFoundException e) {
				cat.error(G11N.getString("resources/afc", "Could not find File to decide BOM and Encoding successfully"), e);
			} catch (IOException e) {
				cat.error(G11N.getString("resources/afc", "Could not decide BOM and Encoding successfully"), e);
			} 
			// An IOException above leaves the name as given, so it is still looked up and may be
			// returned.
			if(lowerEncode == null)
				{return null;}
				
			// forName throws for an unknown name rather than returning null, so the null branch
			// below is not reached in that case.
			Charset encCharset = Charset.forName(lowerEncode);
			if(encCharset != null)
			{
				cat.debug("Using encoding:" + encCharset.toString());
				return encCharset.toString();
			}
			cat.info(G11N.getString("resources/afc","ERROR: Invalid encoding found"));
			return null;
		}
		else
		{
			return null;
		}
	}

	/**
	 * Carries an error code and its message to observers whenever a control check fails.
	 */
	class InvalidFileControlNotification implements ScanEvents.InvalidFileControlEvent
	{	private final String _errorCode;
		private final String _errorDescription;
		public InvalidFileControlNotification(String errorCode, String errorDescription)
		{	_errorCode = errorCode;
			_errorDescription = errorDescription;
		}

		public String getErrorCode()
		{	return _errorCode;
		}

		public String getErrorDescription()
		{	return _errorDescription;
		}
		
	}
}
