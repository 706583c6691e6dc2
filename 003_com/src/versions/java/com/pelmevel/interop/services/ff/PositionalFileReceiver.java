/*
 * Reads positional flat files, parses them record by record into XML documents and hands each
 * result to the mediator, keeping a status file so an interrupted run can resume.
 * processWorkFile(checker, file) opens a fresh work file limited to its header and trailer bounds.
 * processStatusFile reopens a work file named by a status file and seeks to the stored offset.
 * Both then call the three-argument processWorkFile, which wires up the scanner, parser, error
 * observers, error counter and status writer. It then sends either one merged document or one
 * document per record, optionally followed by an EOF message. The fields keep the latest run's
 * observers for the client acknowledgement callbacks, and the file is archived only after a
 * completed run with no scan, parse or client errors.
 */
package com.pelmevel.interop.services.ff;

import com.pelmevel.interop.services.ff.cm.ContentValidator;
import com.pelmevel.interop.services.ff.parser.FFByteInputStream;
import com.pelmevel.interop.services.ff.parser.FFParseException;
import com.pelmevel.interop.services.ff.parser.FFRecordParser;
import com.pelmevel.interop.services.ff.parser.PositionalRecordScanner;
import com.pelmevel.interop.services.ff.parser.RecordScanner;
import com.pelmevel.interop.services.ff.parser.ScanEvents;
import com.pelmevel.yfc.core.YFCIterable;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Observable;

import org.w3c.dom.Document;

/**
 *  Receiver that processes positional flat files,
 *  resuming from status files where present.
 */
class PositionalFileReceiver extends FFReceiver {
    private static YFCLogCategory cat =
            YFCLogCategory.instance(PositionalFileReceiver.class.getName());

    /**
     * These five fields are reset and rebuilt by each processWorkFile call; the acknowledgement
     * callbacks use whichever instances the latest call left behind.
     */
    FFReceiver.ScanErrorObserver scanObserver = null;
    FFReceiver.ParseErrorObserver parseObserver = null;
    FFReceiver.StatusFileWriter statusFileWriter = null;
    FFReceiver.ErrorCountChecker errorCountChecker = null;
    FFReceiver.FileStatsCollector fileStatsCollector = null;

    PositionalFileReceiver(FFConfigurationDescriptor.ReceiverConfig config,
                       FFContextMediator m, boolean keepRunning) {
        super(config, m, keepRunning);
    }


    /**
     * Writes only file control (header/trailer) errors to the error message writer; every other
     * event is ignored before init runs.
     */
    protected class FileControlErrorObserver extends FFReceiver.ScanErrorObserver {

        FileControlErrorObserver(String workFileName) {
            super(workFileName);
        }

        public void update(Observable o, Object arg) {
            if (!(arg instanceof ScanEvents.InvalidFileControlEvent))
                return;
            // init is called only once a matching event arrives, so a file without control errors
            // does no writer setup here.
            init();

            ScanEvents.InvalidFileControlEvent i = (ScanEvents.InvalidFileControlEvent) arg;
            try {
                _errMessageWriter.write(PositionalFileReceiver.this.getCurrentTime() +
                    ": ErrorCode=" + i.getErrorCode() +
                    " ErrorDescription=" + i.getErrorDescription());
                _errMessageWriter.newLine();
            } catch (IOException e) {
                cat.fatal("IO Exception while reporting file control error", e);
            }
        }
    }

    /**
     * Attaches a file control observer for this one check and cleans it up afterwards, so control
     * errors are written out while the checker runs.
     */
    protected boolean checkHeaderTrailerInfo(String fileName,
                                             HeaderTrailerChecker checker) {
        FileControlErrorObserver feb = new FileControlErrorObserver(fileName);
        checker.addObserver(feb);
        boolean retVal = checker.checkHeaderAndTrailer();
        feb.cleanUp();
        return retVal;
    }

    protected void processWorkFile(HeaderTrailerChecker checker,
                                   File workFile) {
        // set the appropriate offset from the header bounds
        FFByteInputStream ffb = null;
        try {
            RandomAccessFile f = new RandomAccessFile(workFile, "r");
            ffb = new FFByteInputStream(f);
            // Bounds come from the header/trailer checker, so parsing starts after the header and
            // stops before the trailer.
            checker.setBoundsOnStream(ffb);
        } catch (IOException e) {
            cat.fatal("Error while setting bounds on input stream");
            // If the file can't be opened, nothing is parsed and no status file is created.
            return;
        }
        // Passing null makes the main method create its own status file writer.
        processWorkFile(workFile, ffb, null);
    }

    protected void processStatusFile(File  statusFile) {
        try {
            String statusFileName = statusFile.getAbsolutePath();
            cat.info("Processing status file: " + statusFileName);
            // Strips the restart suffix to get the work file path; with a suffix ".stat",
            // "/in/orders.txt.stat" becomes "/in/orders.txt". lastIndexOf uses the last
            // occurrence, and the name is expected to contain the suffix.
            String workFileName = statusFileName.substring(0,
                    statusFileName.lastIndexOf(_cfg.getRestartFileSuffix()));
            // construct the work file from the name of the statfile

            FFReceiver.StatusFileWriter sw = null;

            // hook up the Status file writer to get a lock on the
            // status file
            File workFile = new File(workFileName);
            try {
                // Creating the writer takes the status file lock, so two runs can't resume the
                // same file at once.
                sw = new FFReceiver.StatusFileWriter(workFile, true);
            } catch (FFReceiver.StatusFileLockException e) {
                cat.info("Could not acquire lock on status file." +
                        "Some one has to delete it", e);
                // the status file may be held by a run still in progress
                return;
            }
            if (null == sw) return;

            // get the offset
            long offset = sw.getOffset();
            cat.debug("The offset in the status file is = " + offset);

            // open a new stream of the workfile and seek so that offset
            RandomAccessFile wf = new RandomAccessFile(workFile, "r");

            cat.debug("Seeking to offset " + offset + " in workfile " + wf);

            FFByteInputStream ffb = new FFByteInputStream(wf);

            // Get the header trailer checker to position the file
            // correctly
            HeaderTrailerChecker hc = getHeaderTrailerChecker(_cfg, workFile);
            // The header/trailer check has to run before bounds are set, and both must come before
            // the seek, so the stored offset counts from the start of the data area.
            hc.checkHeaderAndTrailer();
            hc.setBoundsOnStream(ffb);

            // now seek from current offset
            ffb.seekFromCurrent(offset);

            // start the processing  pass the status file writer as well
            processWorkFile(new File(workFileName), ffb, sw);
        } catch (IOException e) {
            cat.fatal("Could not process status file " +
                    statusFile.getName() + " successfully");
        }
    }
    /// The following methods are callbacks from the client
    /// reporting the outcome of processing a message.


    public void acknowledgeFailure(String errorCode, String errorMessage){
        // Both this method and acknowlegeFailure count toward the error limit shared by the latest
        // run's observers, and the client error flag they raise prevents archiving.
        errorCountChecker.notifyClientError();
        scanObserver.reportError(errorCode, errorMessage);
    }

    /**
     * Counts a client failure without writing an error message.
     */
    public void acknowlegeFailure() {
        errorCountChecker.notifyClientError();
    }

    public void acknowledgeSuccess() {

    }

    /**
     * Drives a whole parse of one work file, from the start or from a resumed offset when sw is
     * given.
     */
    protected void processWorkFile(File workFile,
                                   FFByteInputStream ffb, FFReceiver.StatusFileWriter sw) {
        // Cleared first so the finally block only cleans up objects created by this call.
        scanObserver = null;
        parseObserver = null;
        statusFileWriter = null;
        errorCountChecker = null;
        fileStatsCollector = null;
        boolean completed = false;
        try {

            // Without a writer from a resume, one is created here; if the lock is taken, the
            // method returns, and the finally block does nothing harmful because every field is
            // still null and completed is false.
            if (null == sw)
                try {
                    statusFileWriter = new FFReceiver.StatusFileWriter(workFile, true);
                } catch (FFReceiver.StatusFileLockException e) {
                    cat.info("Could not acquire status lock file", e);
                    return;
                }
            else
                statusFileWriter = sw;
            RecordScanner scanner = new PositionalRecordScanner(ffb,
                    _cfg.getEncodingType(),
                    _cfg.getSchemaHolder());

            // now create the content validator
            ContentValidator cv = new ContentValidator();
            cv.setContentModel(_cfg.getSchemaHolder().node);

            FFRecordParser parser = new FFRecordParser(scanner, cv,
                    _cfg.getSchemaHolder().recordMap,
                    _cfg.getRootElementName(),
                    _cfg.getHeaderElementName(),
                    1);

            // setup an error counter which ensures that
            // you don't go on parsing a wrong file
            // when count is exceeded
            errorCountChecker = new FFReceiver.ErrorCountChecker();
            // The scan and parse observers share one error counter, so errors of both kinds add up
            // toward the per-file maximum.
            scanObserver = new FFReceiver.ScanErrorObserver(
                    errorCountChecker, workFile.getName());
            scanner.addObserver(scanObserver);

            parseObserver =
                new FFReceiver.ParseErrorObserver(errorCountChecker, workFile.getName());
            parser.addObserver(parseObserver);
            fileStatsCollector = new FFReceiver.FileStatsCollector(workFile);
            // The status file writer observes the parser, which is how it learns how far parsing
            // has progressed.
            parser.addObserver(statusFileWriter);

            // Parse one record and send the message up to the OverClient
            Document parsedDoc = null;
            // Stays empty unless the configuration requires an EOF record, in which case every
            // document and the EOF message carry the same group id.
            String msgGroupId = "";
            // for files with EOF record,get now and set on each document
            if( _cfg.getEOFRequired() )
                msgGroupId = getUniqueID(workFile.getName());   // use the work file name to make it unique

            int i = 0;
            // Merge mode copies the children of every parsed document under one new root and sends
            // a single document, so the status file is committed at most once.
            if (_cfg.getDoNotDefragment()) {
            		synchronized (workFile) {
	                YFCDocument completeDoc = YFCDocument.createDocument(_cfg.getRootElementName());
	                YFCElement root = completeDoc.getDocumentElement();
	                // for files with EOF record, set the message group id on the combined root
	                if( _cfg.getEOFRequired() )
	                    root.setAttribute("YantraMessageGroupID", msgGroupId);
	                while (! errorCountChecker.getMaxErrorsPerFileExceeded() &&
	                        (parsedDoc = parser.parseFile()) != null) {
	                    YFCElement parsedElem =
	                            YFCDocument.getDocumentFor(parsedDoc).getDocumentElement();
	                    YFCIterable<YFCElement> iter = parsedElem.getChildren();
	                    while (iter.hasNext()) {
	                        root.appendChild(completeDoc.importNode(iter.next(), true));
	                    }
	                }
	                // Once the error limit is exceeded, the merged document is neither sent nor
	                // committed.
	                if (! errorCountChecker.getMaxErrorsPerFileExceeded()) {
	                    _mediator.processDocument(this, completeDoc.getDocument());
	                    statusFileWriter.commit();
	                }
            	}
            }else {
                // Per-record mode sends each parsed document as soon as it is parsed and commits
                // the status file after each one. A restart then resumes after the last record
                // handed to the mediator.
                while (! errorCountChecker.getMaxErrorsPerFileExceeded() &&
                  (parsedDoc = parser.parseFile()) != null) {
                    if( _cfg.getEOFRequired() ) 
                        // set the message group id
                        YFCDocument.getDocumentFor(parsedDoc).getDocumentElement().setAttribute("YantraMessageGroupID", msgGroupId);

                _mediator.processDocument(this, parsedDoc);
                i++;
                statusFileWriter.commit();
            }
            }
            cat.info("Total number of records processed in work-file: " +
                    workFile.getName() + " is: " + i);

            // Once the error limit is exceeded, the error is reported and no EOF message is sent.
            if (errorCountChecker.getMaxErrorsPerFileExceeded()) {
                cat.fatal("Too many errors encountered. "
                        + "Stopping parsing of current file: " +
                        workFile);
                
                // report the error instead of throwing, since further parsing is futile
                scanObserver.reportError("Exceeded maximum error count  = " +
                  _cfg.getMaxErrorsPerFile() +
                  " for current file. Stopping parse for this file"); 
            		
            } else {
                // Send the EOF message if required
                YFCDocument eofDoc = null;
                // The EOF message goes out last, after every record document, tagged with the
                // shared group id.
                if( _cfg.getEOFRequired() ) {
                    eofDoc = createEOFMessage(workFile, msgGroupId);
                    _mediator.processDocument(this, eofDoc.getDocument());
                }
            }
            // Set only when no FFParseException or IOException occurred and the method did not
            // return early.
            completed = true;
        } catch (FFParseException e) {
            cat.fatal("FFParseException while parsing", e);
        } catch (IOException e) {
            cat.fatal("IO Exception while parsing", e);
        } finally {
            // do cleanup here if required
            if (null != scanObserver)
                scanObserver.cleanUp();

            if (null != parseObserver)
                parseObserver.cleanUp();

            if (null != statusFileWriter)
                statusFileWriter.cleanUp();

            if (null != fileStatsCollector)
                fileStatsCollector.cleanUp();

            // Closing happens before archiving so the work file is no longer held open when it is
            // archived.
            try {
                if (null != ffb) {
                    ffb.close();
                }
                // archive the file if no errors were encountered

                if (completed && !parseObserver.getErrorsEncountered() &&
                    !scanObserver.getErrorsEncountered() &&
                    !errorCountChecker.checkClientEncounteredError()) {
                    // The completed check comes first, so the observer fields are read only when
                    // the try block ran to the end and set them.
                    archiveWorkFile(workFile);
                }
            } catch (IOException e) {
                cat.fatal("Could not close working file", e);
            }
        }
    }

    /**
     * Nothing to set up.
     */
    public void initialize() {

    }
}
