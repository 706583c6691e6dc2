/*
 * Reads delimited flat files, parses them into XML documents and hands those to the mediator while
 * keeping a restart status file. That file holds one long: the number of work-file lines already
 * delivered. processStatusFile resumes an interrupted file by skipping that many lines, and
 * processWorkFile(checker, file) starts a new file from its first line. Both reach
 * processWorkFile(reader, ...), which wires up the scanner, parser, error observers and status
 * writer, delivers the documents, optionally sends an EOF message, and archives the file only when
 * no error was seen.
 */
package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.cm.ContentValidator;
import com.pelmevel.interop.services.ff.parser.DelimitedRecordScanner;
import com.pelmevel.interop.services.ff.parser.FFParseException;
import com.pelmevel.interop.services.ff.parser.FFRecordParser;
import com.pelmevel.interop.services.ff.parser.ParseEvents;
import com.pelmevel.interop.services.ff.parser.RecordScanner;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.Observable;

import org.w3c.dom.Document;

class DelimitedFileReceiver extends PositionalFileReceiver 
{

	private static YFCLogCategory cat = YFCLogCategory.instance(DelimitedFileReceiver.class.getName());

	DelimitedFileReceiver(FFConfigurationDescriptor.ReceiverConfig config,
			FFContextMediator mediator,
			boolean keepRunning) 
	{
		super(config, mediator, keepRunning);
		// 2 is the delimited file format
		boolean fileIsDelimited = (config.getFileFormat() == 2);
		
		cat.assertLog(fileIsDelimited, "The file format for a delimited receiver has to be delimited");

	}

	/**
	 * Observes the parser and tracks two counts. _initialLineCount is the count read when the
	 * status file was opened, which is the restart offset, or 0 for a new file. _previousLineCount
	 * is the value the next write stores.
	 */
	final class DelimitedStatusFileWriter extends StatusFileWriter 
	{
		private long _previousLineCount;
		private long _initialLineCount;
		
		DelimitedStatusFileWriter(File workFile) throws StatusFileLockException 
		{
			super(workFile, true);
		}
		
		void setCurrentLineCount(long lineCount) 
		{
			_previousLineCount = lineCount;
		}
		
		protected long getOffset() 
		{
			return _initialLineCount;
		}

		protected void writeInitialStatus() throws IOException 
		{
			_statusFileWriter.writeLong(0L);
			_previousLineCount = _initialLineCount = 0L; 
		}

		protected void readInitialStatus() throws IOException 
		{
			_initialLineCount = _statusFileWriter.readLong();
			_previousLineCount = _initialLineCount;
			cat.info("Line count in status file is: " + _previousLineCount);
		}
		
		/**
		 * Stores _previousLineCount at the start of the status file; callers run it after a
		 * document is delivered. IO errors are only logged, so delivery carries on with a stale
		 * count on disk.
		 */
		protected void commit() 
		{
			try 
			{
				_statusFileWriter.seek(0L);
				_statusFileWriter.writeLong(_previousLineCount);
			} 
			catch (IOException e) 
			{
				cat.fatal("IO Exception while updating status file", e);
			}			
		}

        /**
         * @see com.pelmevel.interop.services.ff.FFReceiver.StatusFileWriter#update(java.util.Observable, java.lang.Object)
         */
        public void update(Observable observable, Object arg) 
        {
        	// Only complete-transaction events move the count; all other parse events are ignored.
        	if(!(arg instanceof ParseEvents.TransactionParseCompleteEvent)) return;
        	
        	init();
        	
        	if(null == _statusFileWriter) return;// It means the priori locking was not performed and hence there would have been an exception 
        	
        	
        	cat.debug("Received notification of a complete record parse");
            ParseEvents.TransactionParseCompleteEvent evt = (ParseEvents.TransactionParseCompleteEvent) arg;
            
            try 
            {
            	/**
            	 * Note: The previousLineCount was updated on the previous parse complete record.
            	 * The status file still has the line count value for the previous record since this
            	 * time we are just checking what the line number for the current record is.
            	 */
            	int lineForCurrentRecord = evt.getScanState().getLineNumber();
            	cat.debug("Line number of current record is: " + lineForCurrentRecord);
            	cat.debug("Previous Line Count is: " + _previousLineCount);
            	
            	_statusFileWriter.seek(0L);
            	_statusFileWriter.writeLong(_previousLineCount);
            	
            	// Next time we get a transaction parse complete notification we should
            	// write the status file with this line count. Therefore we set the previous count
            	// to the offset plus the number of lines parsed - 1. We need the minus 1 because this
            	// this is the line count of the 1st line after the current record is finished.
            	_previousLineCount =  _initialLineCount + lineForCurrentRecord - 1;
            	
            } 
            catch (UnsupportedEncodingException e) 
            {
				cat.fatal("The encoding type should have already havebeen checked in the configuration");
			}            
            catch (IOException e) 
            {
            	cat.fatal("IO Exception while updating status ", e);
            }
        }
	}

	/**
	 * The status file path is the work file path plus the configured restart suffix, and cutting
	 * at the last occurrence of the suffix recovers the work file. If the lock cannot be taken,
	 * the file is left untouched and nothing is parsed.
	 */
	protected void processStatusFile(File statusFile) 
	{
		try {
			String statusFileName = statusFile.getAbsolutePath();
			cat.info("Processing status file: " + statusFileName);
			String workFileName = statusFileName.substring(0, statusFileName.lastIndexOf(_cfg.getRestartFileSuffix()));
			File workFile = new File(workFileName);
			
			DelimitedStatusFileWriter sw = null;		
			try 
			{
				sw = new DelimitedStatusFileWriter(workFile);
			} 
			catch(StatusFileLockException e) 
			{
				cat.info("Could not acquire lock on status file. Some one has to delete it", e);
				return;
			}
			
			if(null == sw) return;

			// Scanner line numbers count from the first line not skipped here, which is why update
			// adds _initialLineCount.
			long offset = sw.getOffset();
			cat.debug("The offset in the status file is = " + offset);

			BufferedReader workFileReader = getFileReader(workFile, _cfg.getEncodingType());

			// Skip the first "offset" number of lines
			int lineCount = 0;
			while (lineCount++ < offset) {
				workFileReader.readLine();
			}

			processWorkFile(workFileReader, workFile, sw);
		} catch (IOException e) {
			cat.fatal("Could not process status file " + statusFile.getName()
					+ " successfully");
		}
	}
	
	protected void processWorkFile(Reader reader, File workFile, StatusFileWriter sw) 
	{
		boolean _errorsEncountered = false;	
		try 
		{
			// With no writer supplied, a new status file is made for a fresh file. A lock failure
			// sets the flag and returns; finally still runs, and the flag, checked first, stops
			// archiving.
			if(null == sw) 
			{
				try 
				{
					statusFileWriter = new DelimitedStatusFileWriter(workFile);
				} 
				catch (StatusFileLockException e) 
				{
					cat.info("Could not acquire status lock file", e);
					_errorsEncountered = true;
					return;
				}
			}
			else
			{
				statusFileWriter = sw;
			}
			
	
			
			// The scanner and parser get their error observers before parsing starts. The status
			// writer is registered as a parser observer, so every complete transaction updates the
			// status file during parseFile.
			RecordScanner scanner = new DelimitedRecordScanner(_cfg.getSchemaHolder(), reader);
	
			ContentValidator cv = new ContentValidator();
			cv.setContentModel(_cfg.getSchemaHolder().node);
			
			FFRecordParser parser = new FFRecordParser(scanner, cv,  _cfg.getSchemaHolder().recordMap, _cfg.getRootElementName(), _cfg.getHeaderElementName(),
					1);
			errorCountChecker = new ErrorCountChecker();
			scanObserver = new ScanErrorObserver(errorCountChecker, workFile.getName());
			scanner.addObserver(scanObserver);
			parseObserver = new ParseErrorObserver(errorCountChecker, workFile.getName());
	
			parser.addObserver(parseObserver);			
	
	
			fileStatsCollector = new FileStatsCollector(workFile);
			parser.addObserver(statusFileWriter);
			
			Document parsedDoc = null;
	
			String msgGroupId = "";
			// With EOF required, every document from this file carries the same
			// YantraMessageGroupID, and an EOF message with that ID follows the last one.
			if (_cfg.getEOFRequired())
				msgGroupId = getUniqueID(workFile.getName());
			
			// In this mode the children of all parsed documents are merged under one root and
			// delivered once. commit runs only after that single delivery, although update has
			// already written counts as records were parsed.
			if (_cfg.getDoNotDefragment()) 
			{
				// Here we need to write all the documents as a single document with the root element  
				YFCDocument completeDoc = YFCDocument.createDocument(_cfg.getRootElementName());
				YFCElement root = completeDoc.getDocumentElement();
				
			
				if (_cfg.getEOFRequired())
					root.setAttribute("YantraMessageGroupID", msgGroupId);
						
				while (!errorCountChecker.getMaxErrorsPerFileExceeded() && null != (parsedDoc = parser.parseFile())) 
				{
					YFCElement parsedElem = YFCDocument.getDocumentFor(parsedDoc).getDocumentElement();	
				
					YFCIterable<YFCElement> iter = parsedElem.getChildren();
					while (iter.hasNext()) 
					{
						root.appendChild(completeDoc.importNode(iter.next(),true));
					}
					
				}
				// The merged document is not sent at all if the error limit was reached.
				if (!errorCountChecker.getMaxErrorsPerFileExceeded()) 
				{
					_mediator.processDocument(this, completeDoc.getDocument());
					statusFileWriter.commit();
				}
			} 
			else 
			{
				// Each document is delivered before commit. If processDocument throws, the status
				// file keeps the count update wrote, which excludes this record, so a restart
				// reads that record again.
				while (!errorCountChecker.getMaxErrorsPerFileExceeded() && null != (parsedDoc = parser.parseFile())) 
				{					
					if (_cfg.getEOFRequired())
						YFCDocument.getDocumentFor(parsedDoc).getDocumentElement().setAttribute("YantraMessageGroupID", msgGroupId);
					
					_mediator.processDocument(this, parsedDoc);
					statusFileWriter.commit();
				} // while()
			}
	
			// Reaching the error limit is reported through the scan observer and suppresses the
			// EOF message.
			if (errorCountChecker.getMaxErrorsPerFileExceeded()) 
			{
				cat.fatal("Too many errors encountered. Stopping parsing of current file: " + workFile);
				scanObserver.reportError("Exceeded maximum error count " + " = " + _cfg.getMaxErrorsPerFile() + " for current file. Stopping parse for this file");				
			} 
			else 
			{
				YFCDocument eofDoc = null;
				if (_cfg.getEOFRequired()) 
				{
					//Check performed, then create EOF
					eofDoc = createEOFMessage(workFile, msgGroupId);
					_mediator.processDocument(this, eofDoc.getDocument());				
				} 
			} // else()
		} 
		catch (FFParseException e) 
		{ // catches FFParseException
			_errorsEncountered = true;
			cat.fatal("FFParseException while parsing", e);

		} 
		catch (IOException e) 
		{ // catches IOException
			_errorsEncountered = true;
			cat.fatal("IOException while parsing", e);
		} 
		catch (Exception e) 
		{ //catches unexpected exceptions
			_errorsEncountered = true; // note that errors are encountered.
			// Unexpected exceptions are also reported through the scan observer; the limit check
			// picks which message is sent.
			if (errorCountChecker.getMaxErrorsPerFileExceeded()) 
			{
				cat.fatal("Too many errors encountered. Stopping parsing of current file: " + workFile);
				scanObserver.reportError("Exceeded maximum error count " + " = " + _cfg.getMaxErrorsPerFile() + " for current file. Stopping parse for this file");
			} 
			else 
			{
				scanObserver.reportError("Exception encountered while processing " + workFile + ". This might be due to an invalid XML character encountered in the XML document");
				cat.fatal("Exception encountered while processing " + workFile + ". This might be due to an invalid XML character encountered in the XML document");
			}
		} 
		finally 
		{ //finally if work file is closeable and
			// all processed OK, archive it

			if(null != scanObserver) scanObserver.cleanUp();
			// The observers and the status writer are cleaned up on every exit path, before the
			// reader is closed.
			if(null != parseObserver) parseObserver.cleanUp();
			if(null != statusFileWriter) statusFileWriter.cleanUp();
			if(null != fileStatsCollector) fileStatsCollector.cleanUp();
			
			try 
			{
				
				if(null != reader) 
				{
					reader.close();
				}
				// Archiving needs all four sources to be clear: this method's flag, both observers
				// and the client error check. Otherwise the work file stays where it is.
				if(!_errorsEncountered && !parseObserver.getErrorsEncountered() &&
						!scanObserver.getErrorsEncountered() && !errorCountChecker.checkClientEncounteredError())
				{
					archiveWorkFile(workFile);
				}
			} 
			catch (IOException e) 
			{
				cat.fatal("Could not close working file", e);
			}
		} //finish dir work w/files
	}

	/**
	 * Opens a file that has no restart status from its start and passes a null writer, so
	 * processWorkFile creates a new status file.
	 */
	protected void processWorkFile(HeaderTrailerChecker checker, File workFile) 
	{
		Reader reader = null;
		try 
		{
			reader = getFileReader(workFile, _cfg.getEncodingType());	    
		} 
		catch (IOException e) 
		{
			cat.fatal("Could not create reader", e);
			return;
		}
	
		if(null != reader) 
		{
			processWorkFile(reader, workFile, null);
		}
		
	}
	
	/**
	 * Uses the configured encoding when one is set, else the platform default charset; an unknown
	 * encoding name throws UnsupportedEncodingException, which is an IOException.
	 */
	private BufferedReader getFileReader(File file, String encoding) throws IOException 
	{
	    BufferedReader reader = null;
	    InputStream inStream = new FileInputStream(file);
	    if ( !YFCCommon.isVoid(encoding)) {
	    	reader = new BufferedReader(new InputStreamReader(inStream, encoding));
	    }
	    else {
	    	reader = new BufferedReader(new InputStreamReader(inStream));
	    }
	
	    return reader;
	}

}
