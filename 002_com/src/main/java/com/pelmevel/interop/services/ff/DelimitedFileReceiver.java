/*
 * Reads a delimited flat file, turns its records into XML documents through the record parser and
 * hands them to the mediator, keeping a restart point as a line count in a status file beside the
 * work file. A fresh run enters through the two-argument processWorkFile. A restart enters through
 * processStatusFile, which skips the lines already counted before parsing. Both paths end in the
 * three-argument processWorkFile. The inner status writer observes the parser and turns each
 * completed record's line number into a running count, which commit writes at the start of the
 * status file. Documents go out either merged into one per file or one per parsed document,
 * optionally followed by an EOF message, and the work file is archived only when no error source
 * reports a problem.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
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

class DelimitedFileReceiver extends PositionalFileReceiver {
    /**
     * Stores the restart point as one long at offset 0 of the status file. _initialLineCount is
     * the value the file held when this run began (0 for a new file), and _previousLineCount is
     * the count reached so far. Apart from the initial zero, _previousLineCount reaches the file
     * only through commit or update.
     */
    final class DelimitedStatusFileWriter extends StatusFileWriter {
        private long _previousLineCount;
        private long _initialLineCount;

        DelimitedStatusFileWriter(File workFile)
          throws StatusFileLockException {
            super(workFile, true);
        }

        /**
         * Sets the running count directly, without the offset arithmetic that update applies.
         */
        void setCurrentLineCount(long lineCount) {
            _previousLineCount = lineCount;
        }

        /**
         * Gives the number of lines to skip on restart, which is the count read at start-up and
         * not the running count.
         */
        protected long getOffset() {
            return _initialLineCount;
        }

        protected void writeInitialStatus()
          throws IOException {
            // A new status file starts at zero, so a restart from it rereads the whole work file.
            _statusFileWriter.writeLong((long) 0);
            _initialLineCount = 0;
            _previousLineCount = 0;
        }

        protected void readInitialStatus()
          throws IOException {
            // Both counts start from the stored value, so a run that commits nothing rewrites the
            // same count.
            _initialLineCount = _statusFileWriter.readLong();
            _previousLineCount = _initialLineCount;
            cat.info(G11N.getString("resources/afc",
              "Line count in status file is: {1}",
              new String[]{Long.toString(_previousLineCount)}));
        }

        protected void commit() {
            try {
                // Rewinds first so the count overwrites the single long instead of being appended
                // after it. An IO failure is only logged, and the file keeps its older count.
                _statusFileWriter.seek(0);
                _statusFileWriter.writeLong(_previousLineCount);
            }
            catch (IOException e) {
                cat.fatal(G11N.getString("resources/afc",
                  "IO Exception while updating status file"), e);
            }
        }

        /**
         * Updates the line count when the given record has been parsed
         */
        public void update(
          Observable observable,
          Object arg
        ) {
            if (!(arg instanceof ParseEvents.TransactionParseCompleteEvent)) {
                return;
            }
            // If the writer handle is still null after init(), the event is ignored and no count
            // is kept.
            init();
            if (null == _statusFileWriter) {
                return;
            }

            cat.debug("Received notification of a complete record parse");
            ParseEvents.TransactionParseCompleteEvent evt =
              (ParseEvents.TransactionParseCompleteEvent) arg;

            try {
                int lineForCurrentRecord = evt.getScanState().getLineNumber();

                cat.debug("Line number of current record is: "
                  + lineForCurrentRecord);
                cat.debug("Previous Line Count is: " + _previousLineCount);
                // Outside merged mode the previous pending count, already dispatched, is written
                // before the new one is computed, so the file lags one record behind this event.
                if (!_cfg.getDoNotDefragment()) {
                    _statusFileWriter.seek(0);
                    _statusFileWriter.writeLong(_previousLineCount);
                }
                // On restart the scanner reads from a reader that has already skipped
                // _initialLineCount lines, so that count is added back. For example, an initial
                // count of 10 and a line number of 5 give 10 + 5 - 1 = 14.
                _previousLineCount =
                  _initialLineCount + lineForCurrentRecord - 1;
            }
            catch (UnsupportedEncodingException e) {
                // This catch comes before the IOException catch because
                // UnsupportedEncodingException is a subclass of it. Like that catch, it only logs.
                cat.fatal(G11N.getString("resources/afc",
                  "The encoding type should have already have been checked in the configuration"));
            }
            catch (IOException e) {
                cat.fatal(G11N.getString("resources/afc",
                  "IO Exception while updating status "), e);
            }
        }
    }

    private static YFCLogCategory cat =
      YFCLogCategory.instance(DelimitedFileReceiver.class.getName());

    DelimitedFileReceiver(
      FFConfigurationDescriptor.ReceiverConfig config,
      FFContextMediator mediator,
      boolean keepRunning
    ) {
        super(config, mediator, keepRunning);

        boolean fileIsDelimited =
          (config.getFileFormat() == FFConfigurationDescriptor.DELIMITED_FILE_FORMAT);

        cat.assertLog(fileIsDelimited,
          "The file format for a delimited receiver has to be delimited");
    }

    /* INVARIANT: name ends with suffix */
    protected void processStatusFile(File statusFile) {
        try {

            String statusFileName = statusFile.getAbsolutePath();

            cat.info(
              G11N.getString("resources/afc",
                "Processing status file: {1}",
                new String[]{statusFileName}));

            // Cuts the name at the last occurrence of the restart suffix to name the work file;
            // with a suffix of .rst, /in/orders.txt.rst becomes /in/orders.txt. A name without the
            // suffix gives lastIndexOf -1, and substring then throws an exception that is not an
            // IOException, so it leaves this method.
            String workFileName =
              statusFileName.substring(
                0,
                statusFileName.lastIndexOf(_cfg.getRestartFileSuffix()));

            File workFile = new File(workFileName);

            // gets an offset and initializes the status file _statusFileWriter
            DelimitedStatusFileWriter sw;
            try {
                // Taking the lock also loads the stored line count. If the lock cannot be taken,
                // the failure is only logged and the work file is not processed in this call.
                sw = new DelimitedStatusFileWriter(workFile);
            }
            catch (StatusFileLockException e) {
                cat.info(
                  G11N.getString("resources/afc",
                    "Could not acquire lock on status file. Some one has to delete it {1}",
                    new String[]{e.toString()}));
                return;
            }

            if (null == sw) {
                return;
            }

            long offset = sw.getOffset();

            cat.debug("The offset in the status file is = " + offset);

            /* new delimited file reader skipping certain number of lines */
            BufferedReader workFileReader =
              getFileReader(workFile, _cfg.getEncodingType());
            int lineCount = 0;
            // Skips exactly offset lines. With an offset of 3 the test passes for lineCount 0, 1
            // and 2, so scanning starts at the fourth line.
            while (lineCount++ < offset) {
                workFileReader.readLine();
            }

            // The same status writer is passed on, so the parser's updates keep building on the
            // stored count instead of starting a new one.
            processWorkFile(workFileReader, workFile, sw);
        }
        catch (IOException e) {
            cat.fatal(
              G11N.getString("resources/afc",
                "Could not process status file {1} successfully",
                new String[]{statusFile.getName()}));
        }
    }

    /**
     * Parses the reader to its end, dispatching documents and recording restart counts. It owns
     * the reader and closes it in the finally block. A null status writer means a fresh run, so
     * one is created here.
     */
    protected void processWorkFile(
      Reader reader,
      File workFile,
      StatusFileWriter sw
    ) {
        boolean _errorsEncountered=false;
        try {
            if(null==sw){
          	  try {
          		  statusFileWriter = new DelimitedStatusFileWriter(workFile);
              }
              catch (StatusFileLockException e) {
                  cat.info(
             	   G11N.getString(
             		"resources/afc",
                      "Could not acquire status lock file {1}",
                      new String[]{e.toString()}));
                  // The flag is set before returning because the finally block's archive test
                  // short-circuits on it. That keeps the file from being archived without
                  // consulting the observers or the counter, which this call has not set up.
                  _errorsEncountered = true;
                  return;
              }
            }
            else{
          	  statusFileWriter = sw; 
            }
            RecordScanner scanner =
              new DelimitedRecordScanner(_cfg.getSchemaHolder(), reader);
            ContentValidator cv = new ContentValidator();
            cv.setContentModel(_cfg.getSchemaHolder().node);
            FFRecordParser parser =
              new FFRecordParser(
                scanner,
                cv,
                _cfg.getSchemaHolder().recordMap,
                _cfg.getRootElementName(),
                _cfg.getHeaderElementName(),
                1);

            // One new counter per file is shared by both error observers, so scan errors and parse
            // errors are checked against the same per-file maximum that the loops below test.
            this.errorCountChecker = new ErrorCountChecker();

            /* Set up observers */
            this.scanObserver =
              new ScanErrorObserver(errorCountChecker, workFile.getName());
            
            scanner.addObserver(scanObserver);

            this.parseObserver =
              new ParseErrorObserver(errorCountChecker, workFile.getName());

            parser.addObserver(parseObserver);
            this.fileStatsCollector = new FileStatsCollector(workFile);
            // Registering the status writer as a parser observer is what makes update() run after
            // each completed record.
            parser.addObserver(statusFileWriter);

            Document parsedDoc = null;
            String msgGroupId = "";
            int subId = 0;
            
            // One group ID per file ties every dispatched document and the final EOF message
            // together. Without an EOF requirement, msgGroupId stays empty.
            if (_cfg.getEOFRequired())
                msgGroupId = getUniqueID(workFile.getName());

            // In this mode the top-level children of every parsed document are copied under one
            // root and dispatched once. The count reaches the status file only through the single
            // commit after that dispatch, because update() skips its write in this mode.
            if (_cfg.getDoNotDefragment()) {
                /* defragment parsed files */
                YFCDocument completeDoc =
                  YFCDocument.createDocument(_cfg.getRootElementName());
                YFCElement root = completeDoc.getDocumentElement();
                // The merged document carries sub ID 1, so the EOF message built later also
                // receives a subId of 1.
                if (_cfg.getEOFRequired()) {
                    root.setAttribute("YantraMessageGroupID", msgGroupId);
                    subId++;
                    root.setAttribute("YantraMessageSubID", subId);
                }
                while (!errorCountChecker.getMaxErrorsPerFileExceeded()) {
                    // parseFile returns null at end of input, which ends the loop. A deep
                    // importNode is needed because the children belong to a different document.
                    if( null != (parsedDoc = parser.parseFile())) {
                        YFCElement parsedElem =
                          YFCDocument.getDocumentFor(parsedDoc).
                          getDocumentElement();
                        YFCIterable<YFCElement> iter =
                          parsedElem.getChildren();
                        while (iter.hasNext()) {
                            root.appendChild(
                              completeDoc.importNode(
                                iter.next(),
                                true));
                        }
                    }else{
                        break;
                    }
                }
                // If the error limit was reached, nothing from this file is dispatched and the
                // status file keeps its earlier count.
                if (!errorCountChecker.getMaxErrorsPerFileExceeded())
                {
					_mediator.processDocument(this, completeDoc.getDocument());
					statusFileWriter.commit();
				}
            }
            else {
                // Each parsed document is dispatched on its own and committed right after, so the
                // count that update() computed for that record is stored once the document has
                // been handed over. Sub IDs run 1, 2, 3 and so on.
                while (!errorCountChecker.getMaxErrorsPerFileExceeded()) {
                    if( null != (parsedDoc = parser.parseFile())) {
                      if (_cfg.getEOFRequired()) {
                          YFCElement root =
                            YFCDocument.getDocumentFor(parsedDoc)
                              .getDocumentElement();
                          root.setAttribute("YantraMessageGroupID", msgGroupId);
                          subId++;
                          root.setAttribute("YantraMessageSubID", subId);
                      }
                      _mediator.processDocument(this, parsedDoc);
                      statusFileWriter.commit();
                  }else{
                      break;
                  }
                }
            }

            // Reached when a loop stopped on the error limit. The limit is reported through the
            // scan observer as well as the log.
            if (errorCountChecker.getMaxErrorsPerFileExceeded()) {
                cat.fatal(G11N.getString("resources/afc",
                  "Too many errors encountered. Stopping parsing of current file: {1}",
                  new String[]{workFile.getName()}));
                scanObserver.reportError(
                  "Exceeded maximum error count  = "
                    + _cfg.getMaxErrorsPerFile()
                    + " for current file. Stopping parse for this file");
            }
            else {

                YFCDocument eofDoc = null;
                if (_cfg.getEOFRequired()) { // create and process EOF record
                    // Sent only when the limit was not reached, with the last sub ID used; for
                    // example, it gets 3 after three separate documents.
                    eofDoc = createEOFMessage(workFile, msgGroupId, subId);
                    _mediator.processDocument(this, eofDoc.getDocument());
                }
            }
        }
        catch (FFParseException e) {
            _errorsEncountered = true;
            cat.fatal(G11N.getString("resources/afc",
                "FFParseException while parsing"), e);
        }
        catch (IOException e) {
            _errorsEncountered = true;
            cat.fatal(G11N.getString("resources/afc",
                "IOException while parsing"), e);
        }
        catch (Exception e) {
        	// Marks generic failures so the file is not archived, as the parse and IO exception
        	// paths above also do.
        	_errorsEncountered = true;

            // Other failures are split by whether the error limit had already been reached, and
            // they reuse the same limit report as the normal path.
            if (errorCountChecker.getMaxErrorsPerFileExceeded()) {
                cat.fatal(G11N.getString("resources/afc",
                  "Too many errors encountered. Stopping parsing of current file: {1}",
                  new String[]{workFile.getName()}));

                scanObserver.reportError(
                  "Exceeded maximum error count  = "
                    + _cfg.getMaxErrorsPerFile()
                    + " for current file. Stopping parse for this file");
            }
            else {
                scanObserver.reportError(
                  "Exception encountered while processing " + workFile
                    + ". This might be due to an invalid XML "
                    + "character encountered in the XML document");
                
                cat.fatal(G11N.getString("resources/afc",
                  "Exception encountered while processing {1}. "
                    + "This might be due to an invalid XML character encountered "
                    + "in the XML document",
                  new String[]{workFile.getName()}));
            }
        }finally {
        	// Each helper is cleaned up only if it is set. They are fields, so they outlive a
        	// single call.
        	if(null != scanObserver){
        		scanObserver.cleanUp();
        	}
        	if(null != parseObserver){
        		parseObserver.cleanUp();
        	}
        	if(null != statusFileWriter){
        		statusFileWriter.cleanUp();
        	}
        	if(null != fileStatsCollector){
        		fileStatsCollector.cleanUp();
        	}
            try {
                if ( null != reader)
                    reader.close();
                boolean errorEncountered = _errorsEncountered || parseObserver.getErrorsEncountered() || scanObserver.getErrorsEncountered();
                // Archiving requires every error source to be clear: the local flag, both
                // observers and the counter's check for client errors.
                if (!errorEncountered && !errorCountChecker.checkClientEncounteredError() && !_errorsEncountered) {
                   archiveWorkFile(workFile);
                }
            }
            catch (IOException e) {
                cat.fatal(G11N.getString("resources/afc",
                  "Could not close working file"), e);
            }
        }
    }

    /* we dont really need checker variables, 
     * we can just rely on the line count saved in the status file */
    protected void processWorkFile(
      HeaderTrailerChecker checker,
      File workFile
    ) {
        Reader reader = null;
        try {
            // Fresh run: the reader starts at the first line, and the null status writer makes the
            // three-argument overload create a new one. An unknown encoding is logged here and the
            // file is skipped.
            reader = getFileReader(workFile, _cfg.getEncodingType());
        }
        catch (IOException e) {
            cat.fatal(
              G11N.getString("resources/afc", "Could not create reader"),
              e);
            return;
        }
        if (null != reader)
            processWorkFile(reader, workFile, null);
    }

    /**
     * Uses the configured charset name when one is set and the platform default charset otherwise.
     * An unknown name throws UnsupportedEncodingException, which is an IOException, and the caller
     * must close the returned reader.
     */
    private BufferedReader getFileReader(File file, String encoding)
      throws IOException {
        BufferedReader reader = null;
        InputStream inStream = new FileInputStream(file);
        if (!YFCCommon.isVoid(encoding)) {
            reader =
              new BufferedReader(
                new InputStreamReader(inStream, encoding));
        }
        else {
            reader = new BufferedReader(new InputStreamReader(inStream));
        }

        return reader;
    }
}
