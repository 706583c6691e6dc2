/*
 * Reads a positional flat file, either fresh or resumed at the offset saved in its status file,
 * and turns its records into XML documents for the mediator. The scanner feeds the parser, and the
 * parser's documents go to the mediator either one by one or merged into a single document when
 * defragmenting is off. A StatusFileWriter observes the parser and commits after each handed-off
 * document, which is what lets processStatusFile seek past work already done. One
 * ErrorCountChecker is shared by the scan observer, the parse observer and acknowledgeFailure, and
 * the file is archived only when none of them recorded an error.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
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
 * Positional file receiver. This class contains the logic for handling positional file processing.
 */
class PositionalFileReceiver extends FFReceiver {

	/**
	 * One logger shared by every instance of this receiver.
	 */
	private static YFCLogCategory cat = YFCLogCategory
			.instance(PositionalFileReceiver.class.getName());

	/**
	 * These are replaced at the start of each three-argument processWorkFile call and are read by
	 * the acknowledge methods, so those methods act on the file most recently processed.
	 */
	FFReceiver.ScanErrorObserver scanObserver = null;
	FFReceiver.ParseErrorObserver parseObserver = null;
	FFReceiver.StatusFileWriter statusFileWriter = null;
	FFReceiver.ErrorCountChecker errorCountChecker = null;
	FFReceiver.FileStatsCollector fileStatsCollector = null;

	PositionalFileReceiver(FFConfigurationDescriptor.ReceiverConfig cfg, FFContextMediator m,
			boolean keepRunning) {
		super(cfg, m, keepRunning);
	}

	/**
	 * Handles only InvalidFileControlEvent notifications from a header/trailer check and writes
	 * each one as a line in the error message file; any other event is ignored.
	 */
	protected class FileControlErrorObserver extends ScanErrorObserver {
		FileControlErrorObserver(String workfile) {
			super(workfile);
		}

		public void update(Observable arg0, Object arg1) {
			if (!(arg1 instanceof ScanEvents.InvalidFileControlEvent)) {
				return;
			}
			// init() runs before the writer check; if _errMessageWriter is still null afterwards,
			// the event is dropped without any record.
			init();
			ScanEvents.InvalidFileControlEvent event = (ScanEvents.InvalidFileControlEvent) arg1;
			if (null == _errMessageWriter) {
				return;
			}
			try {
				// Each event becomes one line in the form "<current time>: ErrorCode=<code>
				// ErrorDescription=<description>".
				_errMessageWriter.write(PositionalFileReceiver.this.getCurrentTime() + ": ErrorCode="
						+ event.getErrorCode() + " ErrorDescription="
						+ event.getErrorDescription());
				_errMessageWriter.newLine();
			} catch (IOException e) {
				// A write failure is logged and not rethrown, so the header/trailer check carries
				// on.
				cat
						.fatal(
								G11N.getString("resources/afc",
										"IO Exception while reporting file control error"),
								e);
			}
		}
	}

	/**
	 * The observer is attached only for this one check and cleaned up afterwards; the boolean
	 * result of checkHeaderAndTrailer is passed straight back.
	 */
	protected boolean checkHeaderTrailerInfo(String workfile,
			HeaderTrailerChecker checker) {
		FileControlErrorObserver feb = new FileControlErrorObserver(workfile);
		checker.addObserver(feb);
		boolean retVal = checker.checkHeaderAndTrailer(_cfg.getEncodingType());
		feb.cleanUp();
		return retVal;
	}

	/**
	 * Opens the work file read-only, lets the checker set the stream bounds, then delegates with a
	 * null writer so a new StatusFileWriter is created for this file.
	 */
	protected void processWorkFile(HeaderTrailerChecker checker, File workFile) {

		FFByteInputStream ffb = null;
		try {
			RandomAccessFile f = new RandomAccessFile(workFile, "r"); // r means open in read-only mode
			ffb = new FFByteInputStream(f);

			checker.setBoundsOnStream(ffb);

		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Error while setting bounds on input stream"));
			try {
				if (null != ffb)
					ffb.close();
			} catch (Exception ce) {
				cat.fatal(G11N.getString("resources/afc",
						"Could not close working file"), ce);
			}
			return;
		}
		processWorkFile(workFile, ffb, null);
	}

	/**
	 * The status file name must end with the restart suffix. For example, "/in/orders.dat.rst"
	 * with suffix ".rst" is cut at the last ".rst", giving the work file "/in/orders.dat".
	 */
	protected void processStatusFile(File statusFile) {
		StatusFileWriter sw = null;
		try {
			String statusFileName = statusFile.getAbsolutePath();
			cat.info(G11N.getString("resources/afc",
					"Processing status file: {1}",
					new String[] { statusFileName }));

			// Here, we need to initialize the "file stamper" in order
			// to be able to seek to the appropriate place in the work
			// file, then start from there.
			String workFileName = statusFileName.substring(0, statusFileName
					.lastIndexOf(_cfg.getRestartFileSuffix()));

			File workFile = new File(workFileName);
			try {
				// A lock failure means another holder owns this status file, so the restart is
				// skipped rather than run twice.
				sw = new StatusFileWriter(workFile, true);
			} catch (StatusFileLockException e) {
				cat.info(G11N
						.getString("resources/afc",
								"Could not acquire lock on status file. Some one has to delete it"),
						e);
				return; // Terminate gracefully....
			}

			if (null == sw) {
				return; // Terminate gracefully...
			}

			// The offset saved by earlier commits marks how far the work file was already
			// processed.
			long offset = sw.getOffset();
			cat.debug("The offset in the status file is = " + offset);
			RandomAccessFile wf = new RandomAccessFile(workFile, "r");
			cat.debug("Seeking to offset " + offset + " in workfile " + wf);

			// Here, we have to handle the case of seeking from a previous place
			FFByteInputStream ffb = new FFByteInputStream(wf);

			// Header checking
			HeaderTrailerChecker hc = getHeaderTrailerChecker(_cfg, workFile);
			// The header check and bounds are applied before seeking, so seekFromCurrent moves
			// from the stream position left after the bounds are set; the check's boolean result
			// is not used here.
			hc.checkHeaderAndTrailer(_cfg.getEncodingType());
			// Set the bounds...
			hc.setBoundsOnStream(ffb);

			// Seek to the point - where we were earlier
			ffb.seekFromCurrent(offset);

			// The already-locked writer is passed in so processWorkFile reuses it instead of
			// trying to lock the status file again.
			processWorkFile(new File(workFileName), ffb, sw);

		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not process status file {1} successfully",
					new String[] { statusFile.getName() }));
		}
	}

	public void acknowledgeFailure(String error, String errorMessage) {
		errorCountChecker.notifyClientError();
		scanObserver.reportError(error, errorMessage);
	}

    public void acknowlegeFailure() {
        errorCountChecker.notifyClientError();
    }

	public void acknowledgeSuccess() {
	}

	// The work file has already been identified when we reach this
	// place, we can simply process the file here. Also, this
	// function can be called to work on a restart file including a
	// work file.

	protected void processWorkFile(File workFile, FFByteInputStream ffb,
			StatusFileWriter sw) {

		// Clearing the fields first means the finally block below only cleans up objects created
		// for this file, even when the method returns before creating them.
		scanObserver = null;
		parseObserver = null;
		statusFileWriter = null;
		errorCountChecker = null;
		fileStatsCollector = null;
		// Set on a parse or I/O exception; it blocks archiving in the finally block.
		boolean failed = false;
		try {
			// With no writer supplied, one is created here; on a lock failure the return still
			// runs the finally block, which closes ffb but does not archive because the observers
			// are null.
			if (null == sw) {
				try {
					statusFileWriter = new StatusFileWriter(workFile, true);
				} catch (StatusFileLockException e) {
					cat.info(G11N.getString("resources/afc",
							"Could not acquire status lock file"), e);
					return; // Terminate gracefully....
				}
			} else {
				statusFileWriter = sw;
			}
			// set up the record scanner and parser
			RecordScanner scanner = new PositionalRecordScanner(ffb,
					_cfg.getEncodingType(), _cfg.getSchemaHolder());
			ContentValidator cv = new ContentValidator();
			cv.setContentModel(_cfg.getSchemaHolder().node);

			FFRecordParser parser = new FFRecordParser(scanner, cv, _cfg
					.getSchemaHolder().recordMap, _cfg.getRootElementName(),
					_cfg.getHeaderElementName(), 1);

			// One checker is shared by both observers, so scan errors and parse errors count
			// toward the same per-file limit.
			errorCountChecker = new FFReceiver.ErrorCountChecker();
			scanObserver = new ScanErrorObserver(errorCountChecker, workFile
					.getName());
			scanner.addObserver(scanObserver);
			parseObserver = new ParseErrorObserver(errorCountChecker, workFile
					.getName());
			parser.addObserver(parseObserver);

			fileStatsCollector = new FFReceiver.FileStatsCollector(workFile);
			// The status writer receives the parser's events, and each commit() below persists
			// progress after a document is handed off.
			parser.addObserver(statusFileWriter);

			int i = 0;
			Document parsedDoc = null;
			String msgGroupId = "";
			int subId = 0;
			// With EOF messages enabled, every document from this file gets the same group ID, and
			// subId numbers them 1, 2, 3 and so on.
			if (_cfg.getEOFRequired()) {
				msgGroupId = getUniqueID(workFile.getName());
			}
			// The children of each parsed document's root are deep-imported into one combined
			// document. For example, three parses with two children each give one root with six
			// children and subId 1, sent and committed once.
			if (_cfg.getDoNotDefragment()) {
				// since defragmenting is turned off, all records from the
				// same file are processed together as one document
				synchronized (workFile) {
					// we build up a complete document from all the records in
					// the file
					YFCDocument completeDoc = YFCDocument
							.createDocument(_cfg.getRootElementName());
					YFCElement root = completeDoc.getDocumentElement();
					if (_cfg.getEOFRequired()) {
						root.setAttribute("YantraMessageGroupID", msgGroupId);
						subId++;
						root.setAttribute("YantraMessageSubID", subId);
					}
					// The loop ends at the end of input, when parseFile returns null, or once the
					// error limit is reached; the limit is checked before each parse.
					while (!errorCountChecker.getMaxErrorsPerFileExceeded()
							&& (parsedDoc = parser.parseFile()) != null) {
						YFCElement parsedElem = YFCDocument.getDocumentFor(
								parsedDoc).getDocumentElement();
						YFCIterable<YFCElement> iter = parsedElem.getChildren();
						while (iter.hasNext()) {
							root.appendChild(completeDoc.importNode(iter.next(),
									true));
						}
					}
					// If the limit was exceeded, nothing from the merged document is sent and the
					// status file is not committed.
					if (!errorCountChecker.getMaxErrorsPerFileExceeded()) {
						_mediator.processDocument(this, completeDoc
								.getDocument());
						statusFileWriter.commit();
					}
				}
			} else {
				// Each parsed document is tagged, sent and committed at once, so a restart resumes
				// after the last committed document.
				while (!errorCountChecker.getMaxErrorsPerFileExceeded()
						&& (parsedDoc = parser.parseFile()) != null) {
					if (_cfg.getEOFRequired()) {
						// we tag every top level element with the same message
						// group ID, and then tag the EOF event too
						YFCElement root = YFCDocument.getDocumentFor(parsedDoc)
						.getDocumentElement();
						root.setAttribute("YantraMessageGroupID", msgGroupId);
						subId++;
						root.setAttribute("YantraMessageSubID", subId);
					}
					_mediator.processDocument(this, parsedDoc);
					i++;
					// updates status file....
					statusFileWriter.commit();
				}
			}

			cat.info(G11N.getString("resources/afc",
					"Total number of records processed in work-file: {1} is: {2}",
					new String[] {
							workFile.getName(),
							Integer.toString(i)
					}));
			// When the limit is exceeded, no EOF message is sent and the failure is reported
			// through the scan observer's error output.
			if (errorCountChecker.getMaxErrorsPerFileExceeded()) {
				cat
						.fatal(G11N
								.getString(
										"resources/afc",
										"Too many errors encountered. Stopping parsing of current file: {1}",
										new String[] { workFile.getName() }));
				scanObserver
						.reportError("Exceeded maximum error count  = "
								+ _cfg.getMaxErrorsPerFile()
								+ " for current file. Stopping parse for this file");
			} else {
				// The EOF message carries the group ID and the last subId used, for example 3
				// after three records, and it is sent after every data document.
				YFCDocument eofDoc = null;
				if (_cfg.getEOFRequired()) {
					eofDoc = createEOFMessage(workFile, msgGroupId, subId);
					_mediator.processDocument(this, eofDoc.getDocument());
				}
			}
		} catch (FFParseException e) {
			// The early return still runs the finally block; failed keeps the file from being
			// archived.
			failed = true;
			cat.fatal(G11N.getString("resources/afc",
					"FFParseException while parsing"), e);
			return;
		} catch (IOException e) {
			failed = true;
			cat.fatal(G11N
					.getString("resources/afc", "IO Exception while parsing"), e);
		} finally {
			// Each null check covers an exit taken before that object was created.
			if (null != scanObserver)
				scanObserver.cleanUp();
			if (null != parseObserver)
				parseObserver.cleanUp();
			if (null != statusFileWriter)
				statusFileWriter.cleanUp();
			if (null != fileStatsCollector)
				fileStatsCollector.cleanUp();
			try {
				if (null != ffb)
				ffb.close();
				// The file is archived only when no exception occurred and no scan, parse or
				// client error (reported through acknowledgeFailure) was recorded.
				if (!failed && null != parseObserver && null != scanObserver && null != errorCountChecker
						&& (!parseObserver.getErrorsEncountered()) && (!scanObserver.getErrorsEncountered()) && (!errorCountChecker.checkClientEncounteredError()))
					archiveWorkFile(workFile);
			} catch (IOException e) {
				cat.fatal(G11N.getString("resources/afc",
						"Could not close working file"), e);
			}
		}

	}

	/**
	 * This receiver needs no setup beyond its constructor.
	 */
	public void initialize() {
	}
}
