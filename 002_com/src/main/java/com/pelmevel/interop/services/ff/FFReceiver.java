/*
 * Polls a configured incoming directory for files whose names match a regular expression, moves
 * each one into a working directory and hands it to a subclass for processing, all on a thread
 * started by startService. Each poll first gives restart status files found in the working
 * directory to processStatusFile, then sorts the incoming files by modification time or by path
 * and, for each, checks header and trailer before moving and processing it. The _receiverDone
 * condition is false while a file is in progress, so stopService waits for that file to finish.
 * Nested observers record restart offsets, file statistics and scan or parse errors, and raise at
 * most one exception alert until ScanErrorObserver.cleanUp clears the flag.
 */
package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.InteropEnvStub;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ff.parser.ParseEvents;
import com.pelmevel.interop.services.ff.parser.ScanEvents;
import com.pelmevel.interop.util.YFSContextManager;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.shared.dbclasses.YFS_SubFlowDBHome;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.statistics.YFCStatisticsContext;
import com.pelmevel.yfc.statistics.YFCStatisticsContextFactory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Observable;
import java.util.Observer;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 *  This class serves as the super class for
 *  a service that polls an incoming directory for flat files,
 *  moves them to the working directory and processes them.
 *  Subclasses must implement methods to
 *  check the file header and trailer,
 *  process the work file,
 *  handle restarts of the service from status files,
 *  and acknowledge success or failure.
 */

abstract class FFReceiver implements Service, Runnable {

    /**
     * Logger for the receiver itself; each nested class declares its own logger under its own
     * class name.
     */
    YFCLogCategory cat = YFCLogCategory.instance(com.pelmevel.interop.services.ff.FFReceiver.class.getName());

    /**
     * Receiver settings read throughout: directories, includes pattern, file suffixes, polling
     * interval, sort policy, encoding and error limits.
     */
    protected FFConfigurationDescriptor.ReceiverConfig _cfg;

    /**
     * The constructor registers with this mediator, and run deregisters from it when an unexpected
     * exception ends polling.
     */
    protected FFContextMediator _mediator;


    /**
     * Byte count of the platform line separator in the default charset, for example 1 for "\n" or
     * 2 for "\r\n"; StatusFileWriter.update subtracts it so the stored offset points at the start
     * of a record rather than past its terminator.
     */
    private static final int LINE_SEPARATOR_LENGTH = System.getProperty("line.separator").getBytes().length;



    /**
     * Created by startService; stopService interrupts it to cut the poll sleep short.
     */
    private Thread _receiverThread;

    /**
     * True while no file is being processed. processFromWorkingDir sets it false for the duration
     * of one file, and stopService blocks until it is true again. It starts true, so a stop before
     * any file arrives does not wait.
     */
    private ConditionVar _receiverDone;

    /**
     * Used for two kinds of match: incoming files by full-name match and status files by prefix
     * match.
     */
    Pattern _includesPattern;


    /**
     * Shared by both filename filters in processFiles.
     */
    Perl5Matcher _matcher;


    /**
     * Loop condition both for run and for the per-file loop in processFiles; stopService clears it
     * so the thread ends after the current file.
     */
    protected boolean _keepRunning = false;

    /**
     * Name of the file or status file being handled, shown in the stop message.
     */
    protected String _currFileName;

    /**
     * True only while the thread sleeps between polls; read through isWaiting.
     */
    private boolean _isWaiting = false;

    /**
     * Time in milliseconds when the latest sleep began; timeSpentWaiting measures from here.
     */
    private long _beginWaiting  = 0L;

    /**
     * Set once an alert has been created so that raiseAlert does nothing on later calls;
     * ScanErrorObserver.cleanUp clears it so the next file can raise its own alert.
     */
    protected boolean _alertRaised = false;

    /**
     * The keepRunning argument only sets the initial flag; startService sets it to true again. A
     * malformed includes pattern is only logged at debug level.
     */
    FFReceiver(FFConfigurationDescriptor.ReceiverConfig cfg, FFContextMediator mediator, boolean keepRunning) {
        super();
        _cfg = cfg;
        _mediator = mediator;
        _matcher = new Perl5Matcher();
        _keepRunning = keepRunning;
        _receiverDone = new ConditionVar(true);

        Perl5Compiler _compiler = new Perl5Compiler();
        try {
            _includesPattern = _compiler.compile (_cfg.getIncludesPattern());
        } catch (MalformedPatternException e) {
            cat.debug("Caught MalformedPatternException exception:" + e.getMessage());
        }

        // Registration comes last, after the matcher, condition and pattern are set up.
        _mediator.registerService(this);
    }

    /**
     * Formats the current time on a 12-hour clock with an AM/PM marker and the time zone; every
     * error-file line is prefixed with it.
     */
    protected String getCurrentTime()
    {
          YTimestamp t = YTimestamp.newTimestamp ();
          return t.getString ("yyyy-MM-dd hh:mm:ss a zzz");
    }

    /**
     * Creates one exception record through the local API, with the flow name, sub-flow name,
     * working-directory path of the file and the path of its error file as text references. Any
     * failure is logged as fatal and leaves _alertRaised false, so a later call tries again.
     */
    public void raiseAlert(String fileName) {
        try {
            if (_alertRaised) {
                return;
            }

            YIFApi api = YIFClientFactory.getInstance().getLocalApi();

            // YFSEnvironment
            YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
            YFCElement envRoot = envDoc.getDocumentElement();
            // The environment uses fixed user and program ids, and is marked as a system call when
            // the API hands back a SystemEnv.
            envRoot.setAttribute("userId", "yantra");
            envRoot.setAttribute("progId", "yantra");

            // Create a Environment
            YFSEnvironment oEnv = api.createEnvironment(envDoc.getDocument());
            if (oEnv instanceof SystemEnv) {
                ((SystemEnv) oEnv).setSystemCall(true);
            }

            YFCDocument summaryDoc = YFCDocument.createDocument("Inbox");
            YFCElement inboxElem = summaryDoc.getDocumentElement();

            ExceptionProperties exProp = _cfg.getExceptionProperties();
            inboxElem.setAttribute("ExceptionType", exProp.getExceptionType());
            inboxElem.setAttribute("QueueKey", exProp.getExceptionQueue());
            inboxElem.setAttribute("Description", "File Processing Failed");
            // DetailDescription names the file under the incoming directory, while the FileName
            // reference below names it under the working directory.
            inboxElem.setAttribute("DetailDescription", _cfg.getIncomingDirectory() + java.io.File.separator + fileName);

            YFCElement refsElem = inboxElem.createChild("InboxReferencesList");

            YFCElement flowElem = refsElem.createChild("InboxReferences");
            flowElem.setAttribute("Name", "ServiceName");
            flowElem.setAttribute("ReferenceType", "TEXT");
            flowElem.setAttribute("Value", _cfg.getFlowName());

            YFCElement subFlowElem = refsElem.createChild("InboxReferences");
            subFlowElem.setAttribute("Name", "RuntimeID");
            subFlowElem.setAttribute("ReferenceType", "TEXT");
            subFlowElem.setAttribute("Value", _cfg.getSubFlowName());

            YFCElement inputFileElem = refsElem.createChild("InboxReferences");
            inputFileElem.setAttribute("Name", "FileName");
            inputFileElem.setAttribute("ReferenceType", "TEXT");
            inputFileElem.setAttribute("Value", _cfg.getWorkingDirectory() + java.io.File.separator + fileName);


            YFCElement errFileElem = refsElem.createChild("InboxReferences");
            errFileElem.setAttribute("Name", "ErrorInfoFileName");
            errFileElem.setAttribute("ReferenceType", "TEXT");
            // Same error-file path that ScanErrorObserver.init appends to.
            errFileElem.setAttribute("Value", _cfg.getErrorDirectory() + java.io.File.separator + fileName + _cfg.getErrorFileSuffix());


            api.invoke(oEnv, "createException", summaryDoc.getDocument());

            // Reached only after createException returns, so an exception above leaves the flag
            // false.
            _alertRaised = true;
        } catch (Exception e) {
            cat.fatal(e);
        }
    }

    public void startService() throws ServiceException
    {
        // Set before the thread starts so that the first loop check in run sees true.
        _keepRunning = true;
        _receiverThread = new Thread(this);
        _receiverThread.start();
    }

    public void stopService()
    {
        String subFlowName = _cfg.getSubFlowName();
        String flowName = _cfg.getFlowName();
        // Logs the file currently in progress, if any, before asking the loop to stop.
        cat.info(G11N.getString("resources/afc", "Stopping File Receiver for subFlow [{1}] in Flow [{2}] after completing processing of current file: [{3}]", new String[] {subFlowName, flowName, _currFileName}));
        _keepRunning = false;

        try {
            // Waiting first lets the current file finish; the interrupt then ends the sleep in
            // run, which surfaces there as InterruptedException and ends the thread without
            // another poll.
            this._receiverDone.waitForTrue();
            _receiverThread.interrupt();
            cat.info(G11N.getString("resources/afc", "File Receiver Thread stopped successfully"));
        } catch (InterruptedException e) {
            cat.fatal(G11N.getString("resources/afc", "Caught an interrupted exception while stopping file receiver"), e);
        }
    }

    /**
     * Each pass processes all pending files and then sleeps for the polling frequency, which
     * Thread.sleep takes in milliseconds. Because the loop is do-while, one pass runs even if
     * _keepRunning was false on entry.
     */
    public void run()
    {
        try
        {
            // The flow name stays registered under "FLOWS" for this thread's lifetime; the finally
            // block removes it on every exit.
            YFCLogRegistry.add ("FLOWS", this._cfg.getFlowName () );

            do
            {
                _isWaiting = false;
                this.processFiles();

                _beginWaiting = System.currentTimeMillis();
                _isWaiting = true;

                Thread.sleep(_cfg.getPollingFrequency());


            } while (_keepRunning);
	}

	catch (InterruptedException e)
	{
	    // An interrupt from stopService is the normal way this loop ends.
	    this.cat.debug ("Caught interrupted exception");
	}
        catch (Exception e) {
            cat.fatal(G11N.getString("resources/afc", "Caught unknown exception while processing files"), e);
            // Any other exception stops polling for good and takes the service off the mediator.
            this._mediator.deregisterService(this);
        }

        finally
	{
            YFCLogRegistry.remove ("FLOWS", this._cfg.getFlowName () );

	}
    }

    /**
     * Handles status files in the working directory before new input in the incoming directory, so
     * an interrupted file resumes before anything new starts. Both directories are listed once per
     * call, at the top.
     */
    public  void processFiles() 
    {
        class InputFileFilter implements FilenameFilter {
            public boolean accept(File dir, String name) {
                // Whole-name match, so a file name with extra leading or trailing text is not
                // picked up.
                return _matcher.matches(name, _includesPattern);
            }
        }

        // listFiles returns null when the directory is missing or cannot be read; the check below
        // treats that like an empty list.
        File[] incomingFileList = new java.io.File(_cfg.getIncomingDirectory()).listFiles(new InputFileFilter());


        class StatusFileFilter implements FilenameFilter {
            public boolean accept(File dir, String name) {
                // Prefix match plus the restart suffix: if the suffix were ".rst", a work file
                // "in.txt" would have the status file "in.txt.rst", whose leading "in.txt" matches
                // the pattern.
                return _matcher.matchesPrefix(name, _includesPattern)
                        && name.endsWith(_cfg.getRestartFileSuffix());
            }
        }
        File[] statusFileList = new java.io.File(_cfg.getWorkingDirectory()).listFiles(new StatusFileFilter());

        // Status files are handled in listFiles order, and this loop does not check _keepRunning,
        // so they are all visited even after a stop request.
        if (null != statusFileList && statusFileList.length != 0) {
            for (int i = 0; i < statusFileList.length; i++) {
                _currFileName = statusFileList[i].getName();
                processStatusFile(statusFileList[i]);
            }
        }

        // The early return comes after the status files, so restarts still happen on polls where
        // no new file arrived.
        if (incomingFileList == null || incomingFileList.length == 0) {
            cat.info (G11N.getString("resources/afc", "Did not find any files matching input pattern"));
            return;
        }


        // sort files
        if (_cfg.getSortPolicy () == FFConfigurationDescriptor.ReceiverConfig.LAST_MODIFIED_POLICY) {
            // Oldest modification time first; files with equal times compare as 0 and keep their
            // listed order, since Arrays.sort on objects is stable.
            Arrays.sort(incomingFileList, new Comparator() {
                public int compare(Object x, Object y) {
                    File fX = (File) x;
                    File fY = (File) y;
                    if (fX.lastModified() < fY.lastModified()) {
                        return -1;
                    }
                    else if (fX.lastModified() > fY.lastModified()) {
                        return 1;
                    }
                    return 0;
                }
            });
        }
        else {
            // File's natural order compares pathnames lexicographically, so "a10.txt" sorts before
            // "a2.txt".
            Arrays.sort(incomingFileList);
        }

        // The loop flag is checked before each file, so stopService takes effect between files
        // rather than after the whole list.
        for (int i = 0; i < incomingFileList.length && this._keepRunning; i++) {
            File candidateInputFile = incomingFileList[i];
            _currFileName = incomingFileList[i].getName();
            processFromWorkingDir (candidateInputFile);
        } // for all incoming files.

    } // processFiles

    /**
     *
     * @param cfg Receiver Configuration object.
     * @param candidateInputFile  file from which info. is to be extracted.
     * @return HeaderTrailerChecker object.
     */

    protected HeaderTrailerChecker getHeaderTrailerChecker(FFConfigurationDescriptor.ReceiverConfig cfg, File candidateInputFile)
    {
        // Built from the schema's control info and the candidate file; subclasses can override
        // this to supply a different checker.
        HeaderTrailerChecker controlChecker =
                    new HeaderTrailerChecker (_cfg.getSchemaHolder().controlInfo, candidateInputFile);
        return controlChecker;
    }


    private void processFromWorkingDir (File candidateInputFile)
    {
        File lockCandidateFile = null;
        // _receiverDone is set false at the start of this try and set true in the finally block,
        // so every exit from this method, normal or exceptional, releases a waiting stopService.
        try
        {
            // acquire a file lock and move the file to the working directory

            // make sure that the _receiverDone is interlocked on the receiver thread
            // so that calls to stopService will block until current file processing is over

            _receiverDone.setFalse ();

            // Creates a uniquely named empty file with the lock suffix next to the input; the
            // finally block deletes it, and deleteOnExit covers exits that skip that block. An
            // IOException here skips the file for this poll.
            lockCandidateFile = java.io.File.createTempFile (candidateInputFile.getName(),
                _cfg.getLockFileSuffix(), candidateInputFile.getParentFile());

            //clean up temp file after use
            lockCandidateFile.deleteOnExit();

            // the file could have been processed by some other process while this
            // was waiting for the lock
            if (!candidateInputFile.exists ())
            {
                // our file has by now been moved by some other thread to the working directory
                return ;
            }

            // The same checker is used for validation here and handed on to processWorkFile.
            HeaderTrailerChecker controlChecker =
                getHeaderTrailerChecker (_cfg, candidateInputFile);

            boolean isControlInfoClean = checkHeaderTrailerInfo (candidateInputFile.getName(), controlChecker);
            // A file that fails the check is still moved to the working directory, so later polls
            // do not pick it up again, but processWorkFile is not called for it.
            if (false == isControlInfoClean)
            {
                // log an error and end immediately after moving the file to the working directory
                this.cat.error (G11N.getString ("resources/afc", "File Header Trailer is not clean: ") +
                                candidateInputFile.getName());
                moveFile (candidateInputFile);
                return ;
            }
            else
            {
                this.cat.debug ("File header is clean");
            }

            String cifName = candidateInputFile.getName();
            cat.info (G11N.getString ("resources/afc", "Processing input file {1}",
									  new String [] {cifName} ) );
            // When the rename fails the file stays in the incoming directory and is tried again on
            // the next poll.
            File workFile = moveFile (candidateInputFile);
            if (workFile == null) {
                return;
            }

            processWorkFile (controlChecker, workFile);

        } // lock succeeded
        catch (IOException e)
        {
            // Logged only at debug level; the file is skipped for this pass.
            this.cat.debug ("Could not get a lock on the incoming file", e);
        } // lock failed
        finally
        {
            if (null != lockCandidateFile)
            {
                // Removes the temporary lock file on every exit path once it was created.
                lockCandidateFile.delete ();
            }

            // Placed last in finally so stopService is released only after the lock file is gone.
            _receiverDone.setTrue ();

        }
    }

    private File moveFile (File fromFile)
    {
            // rename file to the working directory
            String cifName = fromFile.getName();
            // The work file keeps the input's name under the absolute working directory, for
            // example incoming/orders.txt becomes /abs/working/orders.txt.
            String movedName = new File(this._cfg.getWorkingDirectory()).getAbsolutePath() + File.separator + cifName;
            File workFile = new File (movedName);
            // File.renameTo reports failure by returning false rather than throwing, for instance
            // when the move crosses file systems; null is then returned to the caller.
            boolean moveDone = fromFile.renameTo (workFile);
            if (!moveDone)
            {
                // could not rename the input file
                fromFile = null;
                cat.fatal (G11N.getString ("resources/afc", "Could not move the input file: {1} to the work file : {2}",
                    new String[] {cifName, workFile.getName()}) );
                return null;
            }
            else {
                fromFile.delete ();
                fromFile = null;

                return workFile;
            }
    }

    /**
     * Returning false makes processFromWorkingDir move the file to the working directory without
     * processing it.
     */
    protected abstract boolean checkHeaderTrailerInfo (String fileName, HeaderTrailerChecker controlChecker);

    /**
     * Called only after a clean header and trailer check and a successful move into the working
     * directory.
     */
    protected abstract	void processWorkFile (HeaderTrailerChecker controlChecker, File workFile);


    /**
     * Moves the finished work file into the completion directory with the completion suffix
     * appended; if the suffix were ".done", working/in.txt would become completion/in.txt.done. A
     * failed rename is logged as fatal and the file stays in the working directory.
     */
    protected void archiveWorkFile (File workFile)
    {
        //move work file to completion directory
        String workFileName = workFile.getName ();
        String workFileExpandedName = workFile.getAbsolutePath ();
        String archiveFileName = _cfg.getCompletionDirectory () + File.separatorChar + workFileName + _cfg.getCompletionSuffix ();

        File archiveFile = new File (archiveFileName);
        boolean archiveDone = workFile.renameTo (archiveFile);
        if (archiveDone)
        {
            this.cat.info (G11N.getString ("resources/afc", "File: {1} has been archived to: {2}",
                new String[] {workFileName, archiveFile.getAbsolutePath ()}));
        }
        else
        {
            this.cat.fatal (G11N.getString ("resources/afc", "Could not archive working file: {1} to expected archive file: {2}",
                new String[] {workFileExpandedName, archiveFile.getAbsolutePath ()}));
        }
    }

    /**
     * Called for each restart status file found in the working directory, at the start of every
     * poll.
     */
    protected abstract void processStatusFile (File statusFile);

    public ServiceDescriptor getServiceDescriptor ()
    {
        return null;
    }

    public void initialize ()
    {
        return;
    }

    public abstract void acknowledgeSuccess ();

    public abstract void acknowledgeFailure(String faultCode, String description);


    /**
     * No-op; failures with a code and a description go to the abstract overload instead.
     */
    public void acknowledgeFailure ()
    {
        return;
    }

    public void acknowledgeSuspend ()
    {
        return;
    }

    /**
     * The sub-flow name serves as the service id.
     */
    public String getServiceId ()
    {
        return this._cfg.getSubFlowName ();
    }

    public boolean isWaiting()
    {
        return this._isWaiting;
    }

    /**
     * Milliseconds since the latest sleep began; it is computed whether or not the thread is
     * waiting, so it is meaningful only while isWaiting is true.
     */
    public long timeSpentWaiting()
    {
        return System.currentTimeMillis () - this._beginWaiting;
    }


    /**
     * Builds an end-of-file message carrying the message group id, record count, file name,
     * last-modified timestamp and a size string such as "2048 bytes".
     */
    protected YFCDocument createEOFMessage (File file, String msgGroupId, int numRecords) {

        YFCDocument eofDoc = YFCDocument.createDocument ("EOF");
        YFCElement eofElem = eofDoc.getDocumentElement();
        eofElem.setAttribute("YantraMessageGroupID", msgGroupId);
        eofElem.setAttribute("YantraMessageNumRecords", numRecords);


        eofElem.setAttribute("FileName", file.getName());

        eofElem.setAttribute("LastModified", YTimestamp.newTimestamp(file.lastModified()));
        eofElem.setAttribute("FileSize", file.length() + " bytes");
        return eofDoc;
    }

    // builds a unique id from the file name and a generated key; falls back to the current time
    protected String getUniqueID (String fileName) {
        String uniqueID = "";
        YFSContext ctx = null;

        // The context is closed in finally whether or not the key lookup succeeded; on any failure
        // the id falls back to milliseconds since the epoch, so the result is the file name, an
        // underscore and that number.
        try {
            ctx = YFSContextManager.getInstance().getContextFor (new InteropEnvStub("DelimitedFileReceiver", "DelimitedFileReceiver"));
            uniqueID = YFS_SubFlowDBHome.getInstance().getUniqueKey(ctx, "DelimitedFileReceiver");
        }
        catch (Exception ex) {
            cat.error(ex);
            uniqueID = new Long(System.currentTimeMillis()).toString();
        }
        finally {
            if (ctx != null) {
                ctx.close();
            }
        }
        return fileName + "_" + uniqueID;
    }

    /**
     * Thrown by the locking StatusFileWriter constructor when the status lock file already exists
     * or cannot be created.
     */
    public static class StatusFileLockException extends Exception{

        StatusFileLockException (String message) {
            super(message);
        }
    }

    /**
     * Observer that records statistics for one work file: its size once, on the first completed
     * transaction, and one count per completed transaction. cleanUp hands the gathered values to
     * the statistics collector.
     */
    protected class FileStatsCollector implements Observer {
        private final YFCLogCategory cat =
                YFCLogCategory.instance(
                        com.pelmevel.interop.services.ff.FFReceiver.FileStatsCollector.class.getName());

        private final File _workFile;

        private boolean _initialized = false;

        private final YFCStatisticsContext _statsContext;

        FileStatsCollector (File workFile) {
            _workFile = workFile;
            _statsContext = YFCStatisticsContextFactory.getContext();

        }

        /**
         * Runs once per collector, on the first completed transaction, so a file without any
         * completed transaction contributes no size statistic.
         */
        private void init () {

            if (_initialized) {
                return;
            }
            _initialized = true;

            // collect statistic for FileSize
            try {
                // The flag is set before this call, so a failure to record the size is logged once
                // and not retried.
                this._statsContext.addToStatistic("FileSize", _workFile.length());
            } catch (YFCException e) {
                cat.fatal(
                        G11N.getString(
                                "resources/afc",
                                "Could not persist file size statistic"),
                        e);
            }
        }

        public void update(Observable observable, Object arg) {

            // Only completed transaction parses count; every other event is ignored.
            if (!(arg instanceof com.pelmevel.interop.services.ff.parser.ParseEvents.TransactionParseCompleteEvent)) {
                return;
            }

            init ();

            cat.debug("Received notification of a complete record parse");

                try {
                    // Adds 1.0 per completed transaction, so after 40 records the count stands at
                    // 40.
                    _statsContext.addToStatistic("TransactionCount", 1.0);
                } catch (YFCException e) {
                    cat.fatal(
                            G11N.getString(
                                    "resources/afc",
                                    "Could not update the transaction count statistic"),
                            e);
                }

        }
        
        /**
         * Notifies the statistics collector, sending what was gathered for this file.
         */
        public void cleanUp () {
        	if (null != this._statsContext) {
        		this._statsContext.notifyCollector();
        	}
        }
    }
    
    /**
     * Keeps a restart offset for one work file in a status file named after it with the restart
     * suffix, the same name processFiles looks for on later polls. The file holds a single 8-byte
     * long at position 0, which update rewrites after each completed transaction and commit
     * rewrites at the end.
     */
    protected class StatusFileWriter implements Observer {

        private final YFCLogCategory cat =
            YFCLogCategory.instance(
                com.pelmevel.interop.services.ff.FFReceiver.StatusFileWriter.class.getName());

        protected final File _workFile;

        protected RandomAccessFile _statusFileWriter;

        private File _statusFile;

        private File _statusLockFile;
        
        private boolean _initialized = false;

		/**
		 * -1 until init writes or reads the status; afterwards it holds the offset computed at the
		 * latest completed transaction, which reaches the file only on the next update or on
		 * commit.
		 */
		private long _previousByteScan = -1;
		

        /**
         * Opens or creates the status file without taking a lock, so cleanUp then has no lock file
         * to delete.
         */
        StatusFileWriter(File workFile) {
            _workFile = workFile;
            init();
        }
        
		protected long getOffset ()
		{
			return this._previousByteScan;
		}	       

		/**
		 * Takes the lock first by creating the lock file next to the status file, and opens the
		 * status file only once that succeeds; otherwise the constructor throws and nothing is
		 * opened.
		 */
		StatusFileWriter(File workFile, boolean acquireLock) throws StatusFileLockException {
            _workFile = workFile;

            String statusFileName = _workFile.getAbsolutePath() + _cfg.getRestartFileSuffix();
            _statusFile = new File (statusFileName);
            _statusLockFile = new File (_statusFile.getAbsolutePath () + _cfg.getLockFileSuffix () );
            try
            {
                // createNewFile creates the file atomically and returns false if it already
                // exists, which is taken to mean another writer holds the lock.
                boolean lockDoesNotExist = _statusLockFile.createNewFile ();
                if (!lockDoesNotExist)
                {
                    throw new StatusFileLockException ("Status Lock File exists");
                }

            }

            catch (IOException e) {
                cat.fatal(
                    G11N.getString(
                        "resources/afc",
                        "Could not create status  lock file"),
                    e);
                throw new StatusFileLockException (e.getMessage ());
            }
            init();
        }
        
          
        protected File getWorkFile ()
        {
            return this._workFile;
        }  
        
		/**
		 * RandomAccessFile.writeLong writes 8 bytes, high byte first, at the current position,
		 * which init has set to 0.
		 */
		protected void writeInitialStatus () throws IOException {
			this._statusFileWriter.writeLong(0);
			this._previousByteScan = 0;
		}	

		/**
		 * Reads the 8-byte offset left by an earlier run; a file shorter than 8 bytes raises
		 * EOFException, which init logs as an IOException.
		 */
		protected void readInitialStatus () throws IOException {
			this._previousByteScan = this._statusFileWriter.readLong();
		}
        
        protected RandomAccessFile getStatusFile () {
            return this._statusFileWriter;
        }
        
        /**
         * Runs once per writer. A newly created status file means a fresh start at offset 0; an
         * existing one means a restart, and the stored offset is read back.
         */
        protected void init() {
            boolean _statusFileCreatedNow = false ;
            if (_initialized) {
                return;
            }
             _initialized = true;
            String statusFileName = _workFile.getAbsolutePath() + _cfg.getRestartFileSuffix();


            
            _statusFile = new File(statusFileName);
            try {
                _statusFileCreatedNow = _statusFile.createNewFile();
                _statusFileWriter = new RandomAccessFile (_statusFile, "rw");
                _initialized = true;
                _statusFileWriter.seek(0);
                if (_statusFileCreatedNow) {
                    this.cat.debug ("Created the status file for the first time");
                    this.cat.debug ("Will initialize the status to zero");
                    this.writeInitialStatus ();
                }
                else {
                    this.cat.debug ("Status file already exists.  Will read status and initialize");
                    this.readInitialStatus ();
                }
                    
                }
            catch (FileNotFoundException e) {
                cat.fatal(
                    G11N.getString(
                        "resources/afc",
                        "Could not find file : {1}",
                        new String[] {_statusFile.getAbsolutePath()}));
            }
            catch (IOException e) {
                cat.fatal(
                    G11N.getString(
                        "resources/afc",
                        "Could not create status file: ",
                        new String[] {_statusFile.getAbsolutePath()}));
            }
            
            
        }

        
       
        /**
         * Closes and deletes the status file, then deletes the lock file if this writer created
         * one, so a fully processed file leaves no restart state behind.
         */
        protected void cleanUp ()
        {
            try {
                if (null != _statusFile)
                {
                    _statusFileWriter.close ();
                    _statusFile.delete ();
                }
                if ( null != _statusLockFile)
                {
                    _statusLockFile.delete ();
                }
            }
            catch (IOException e) {
                cat.fatal(
                    G11N.getString(
                        "resources/afc",
                        "Could not clean up status files successfully"),
                    e);
            }
        }

        /**
         * On each completed transaction, rewrites the offset saved at the previous event and then
         * keeps the start offset of the current record. Example: with a 1-byte separator, a first
         * event at 120 bytes scanned with a 3-byte record writes 0 and keeps 116; a second at 200
         * bytes with a 10-byte record writes 116 and keeps 189.
         */
        public void update(Observable observable, Object arg) {

            if (!(arg instanceof ParseEvents.TransactionParseCompleteEvent)) {
                return;
            }

            init();
            
            if (null == _statusFileWriter) {
                // unable to initialize the status file
                return ;
            }


            cat.debug("Received notification of a complete record parse");
           
			ParseEvents.TransactionParseCompleteEvent evt = (ParseEvents.TransactionParseCompleteEvent) arg;

			long bytesScanned = evt.getScanState().getBytesScanned();

			try {
                               // (bytes scanned) - (bytes in current record) - (line separator length)
				int bytesForCurrentRecord;
                                // Uses the platform default charset when no encoding is
                                // configured, so the byte count matches how the record was read.
                                if (YFCCommon.isVoid(_cfg.getEncodingType())) {
                                    bytesForCurrentRecord = evt.getScanState().getCurrentData().getBytes().length;
                                }
                                else {
                                    bytesForCurrentRecord = evt.getScanState().getCurrentData().getBytes(_cfg.getEncodingType()).length;
                                }

				// Start of the current record: 120 bytes scanned, minus 3 record bytes, minus a
				// 1-byte separator gives 116.
				long actualBytesScanned = bytesScanned - bytesForCurrentRecord - LINE_SEPARATOR_LENGTH;

				// Seeking to 0 every time keeps the file at exactly one long rather than a growing
				// log.
				this._statusFileWriter.seek(0);

				// The file lags one record behind: it receives the offset computed at the previous
				// event, not the one just computed.
				this._statusFileWriter.writeLong(this._previousByteScan);

				this._previousByteScan = actualBytesScanned;
                            }
                            catch (UnsupportedEncodingException e) {
                                cat.fatal(G11N.getString ("resources/afc",
                                      "The encoding type should have already have been checked in the configuration") );
                            }
			catch (IOException e) {
				cat.fatal(
						G11N.getString("resources/afc",
								"IO Exception while updating status "), e);
			}
		
					
        }
        
        /**
         * Writes the latest offset, which update holds back by one record.
         */
        protected  void commit ()
		{
        	try {
        	this._statusFileWriter.seek(0);
        	this._statusFileWriter.writeLong(this._previousByteScan);
        	}
        	catch (IOException e) {
				cat.fatal(
						G11N.getString("resources/afc",
								"IO Exception while updating status file"), e);        		
        	}
		}

    }

    /**
     *  This class is responsible for collecting errors produced during
     *  batch scanning to a file.
     */


   protected class ScanErrorObserver extends YFCObject implements Observer {

    private YFCLogCategory cat =
        YFCLogCategory.instance(
            com.pelmevel.interop.services.ff.FFReceiver.ScanErrorObserver.class.getName());

    /**
     * True only once both error writers are open; init retries on each call until then.
     */
    protected boolean _initialized = false;

    /**
     * Receives timestamped, human-readable error messages; the data writer below receives the raw
     * text of rejected records.
     */
    protected BufferedWriter _errMessageWriter;
    protected BufferedWriter _errDataWriter;

    /**
     * Null when built with the one-argument constructor.
     */
    protected final ErrorCountChecker _errorCountChecker;

    private final String _workFileName;

    /**
     * Set on the first invalid or skipped record event.
     */
    private boolean _errorsEncountered = false;

    ScanErrorObserver (String workFileName) {

        _workFileName = workFileName;
        _errorCountChecker = null;
    }

    ScanErrorObserver (ErrorCountChecker errorCountChecker, String workFileName) {

        _workFileName = workFileName;
        _errorCountChecker = errorCountChecker;
    }

    public boolean getErrorsEncountered () {
        return this._errorsEncountered;
    }

    public void cleanUp () {
        // Closing the buffered writers also flushes any messages reportError wrote without
        // flushing; clearing _alertRaised lets the next file raise its own alert.
        if (_initialized) {
            try {
                _errMessageWriter.close();
                _errDataWriter.close();
                    _alertRaised = false;
            }
            catch (IOException e) {
                cat.fatal(
                    G11N.getString (
                        "resources/afc",
                        "Could not clean up the error file writer"),
                        e );
            }
        }

    }

    /**
     * Opens both error files in append mode, so a rerun adds to what is already there. With error
     * directory "err", work file "in.txt" and suffix ".err", messages go to err/in.txt.err and
     * data to err/in.txt.err.data. A failure leaves _initialized false and is logged as fatal.
     */
    protected void init() {

        if (_initialized) {
            return;
        }

        String errFileName =
        _cfg.getErrorDirectory()
        + File.separatorChar
        + _workFileName
        + _cfg.getErrorFileSuffix();

        String errDataFileName = errFileName + ".data";

        try {
            _errMessageWriter =
                new BufferedWriter(
                            new OutputStreamWriter(
                                new FileOutputStream(errFileName, true)));
            _errDataWriter =
                new BufferedWriter(
                            new OutputStreamWriter(
                                new FileOutputStream(errDataFileName, true)));

            _initialized = true;
        }
        catch (FileNotFoundException e) {
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "Could not initialize scan error observer"), e);
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "Will not be able to write error messages to the error file"));

        }
    }

    /**
     * The alert is raised before the writer check, so it is raised even when the error file cannot
     * be opened. The line is not flushed here; it reaches disk on a later flush in update or on
     * close in cleanUp.
     */
    public void reportError (String errorMessage)
    {
        try {
            init ();
            raiseAlert (_workFileName);
            if (null == _errMessageWriter) {
                return;
            }
            _errMessageWriter.write(getCurrentTime () + ": " +   errorMessage );
            _errMessageWriter.newLine();

        } catch (IOException e) {
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "IO Exception while writing to error file"
                    ),
                    e);
        }
    }

    /**
     * Writes one line such as "ErrorCode=E1 ErrorDescription=bad date" after the timestamp.
     */
    public void reportError (String errorCode, String errorDescription)
    {
        try {
            init ();
            raiseAlert (_workFileName);
            if (null == _errMessageWriter) {
                return;
            }
            _errMessageWriter.write(getCurrentTime () + ": " + "ErrorCode=" + errorCode +
                " ErrorDescription=" + errorDescription);
            _errMessageWriter.newLine();

        } catch (IOException e) {
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "IO Exception while writing to error file"
                    ),
                    e);
        }
    }


    /**
     * Handles invalid-record and skipped-record scan events; any other event is ignored.
     */
    public void update(Observable o, Object arg) {

        if (!((arg instanceof ScanEvents.InvalidRecordScanEvent) || (arg instanceof ScanEvents.RecordSkipEvent)))
        {
            return;
        }

        init ();
        _errorsEncountered = true;

        cat.assertLog (( null != _errMessageWriter && null != _errDataWriter),
            " Error Writer cannot be null after initialization");

        if (null == _errMessageWriter && null == _errDataWriter) {
            return;
        }

        try {

            // An invalid record is counted, raises the alert, and gets a message line with its
            // line, column, code and description; its raw data, when present, goes both to the
            // message file and to the data file.
            if (arg instanceof ScanEvents.InvalidRecordScanEvent) {

                _errorCountChecker.notifyErrorEncounteredInCurrentFile();

                ScanEvents.InvalidRecordScanEvent invalidEvent = (ScanEvents.InvalidRecordScanEvent) arg;

                raiseAlert (_workFileName);

                _errMessageWriter.write (
                    getCurrentTime () + ": " +
                    "[Line:" + invalidEvent.getLineNumber () + " Column:" + invalidEvent.getColumnNumber () + "]" +
                    " ErrorCode=" + invalidEvent.getErrorCode () +
                    " ErrorDescription=" + invalidEvent.getErrorDescription ());
                _errMessageWriter.newLine();

                if (!this.isVoid(invalidEvent.getCurrentData())) {
                    _errMessageWriter.write(getCurrentTime () + ": " + invalidEvent.getCurrentData());
                    _errMessageWriter.newLine();
                    _errMessageWriter.flush();

                    _errDataWriter.write(invalidEvent.getCurrentData());
                    _errDataWriter.newLine ();
                    _errDataWriter.flush();
                }
            }

            // A skipped record only has its raw data copied to the data file; it raises no alert
            // and is not counted.
            if (arg instanceof ScanEvents.RecordSkipEvent) {
                ScanEvents.RecordSkipEvent evt = (ScanEvents.RecordSkipEvent) arg;
                if (!this.isVoid(evt.getCurrentData())) {
                    _errDataWriter.write(evt.getCurrentData());
                    _errDataWriter.newLine ();
                    _errDataWriter.flush();
                }
            }

        }
            catch (IOException e) {
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "IO Exception while reporting errors"),
                e);
        }
    }

    } // class ScanErrorObserver



    /**
     *  This class is responsible for writing errors about invalid content
     *  found during parsing to the error files.
     */


    protected class ParseErrorObserver extends ScanErrorObserver {

            /**
             * Separate from the flag in ScanErrorObserver; getErrorsEncountered here returns only
             * this one, which is set by this class's update.
             */
            private boolean _errorsEncountered = false;
            String _workFile;

     ParseErrorObserver (String workFileName)  {
          super (workFileName);
          _workFile = workFileName;
     }

     ParseErrorObserver (ErrorCountChecker ec, String workFileName)  {
          super (ec, workFileName);
          this._workFile = workFileName;
     }

    public boolean getErrorsEncountered () {
        return this._errorsEncountered;
    }

    /**
     * Accepts three invalid-content events; all of them open the error files and set the flag, but
     * only InvalidContentFoundEvent writes anything.
     */
    public void update(Observable o, Object arg) {

        if (!(
         (arg instanceof ParseEvents.InvalidContentStartEvent) ||
         (arg instanceof ParseEvents.InvalidContentEndEvent) ||
         (arg instanceof ParseEvents.InvalidContentFoundEvent) )) {
            return;
        }

        init ();

        _errorsEncountered = true;

        cat.assertLog (( null != _errMessageWriter && null != _errDataWriter),
            " Error Writer cannot be null after initialization");

        if (null == _errMessageWriter && null == _errDataWriter) {
            return;
        }

        try {
            if (arg instanceof ParseEvents.InvalidContentFoundEvent) {
                ParseEvents.InvalidContentFoundEvent evt = (ParseEvents.InvalidContentFoundEvent) arg;


                raiseAlert (this._workFile);
                // Writes two message lines: the timestamp with line and column from the scan
                // state, then the error code and description.
                _errMessageWriter.write (G11N.getString ("resources/afc", "{1}: Invalid Content Found at: ", new String [] {getCurrentTime ()} ) );
                _errMessageWriter.write(" [Line: " + evt.getScanState().getLineNumber() + " Column: " + evt.getScanState().getColumnNumber() + "] ");
                _errMessageWriter.newLine();
                _errMessageWriter.write(getCurrentTime() + ": " + "ErrorCode=" + evt.getErrorCode());
                _errMessageWriter.write(" ErrorDescription=" + evt.getErrorDescription());
                _errMessageWriter.newLine();
                _errMessageWriter.flush();

                // The error is counted after the message is flushed, so the message is on disk
                // even if counting fails.
                _errorCountChecker.notifyErrorEncounteredInCurrentFile();

                // Raw data of the offending record goes to the data file only when it is not
                // empty.
                if (!this.isVoid(evt.getScanState().getCurrentData())) {
                    _errDataWriter.write(evt.getScanState().getCurrentData());
                    _errDataWriter.newLine ();
                    _errDataWriter.flush();
                }
            } // if invalidContent Found
        }
            catch (IOException e) {
            cat.fatal(
                G11N.getString(
                    "resources/afc",
                    "IO Exception while reporting errors"),
                e);
        }
    }

    } // class ParseErrorObserver

    /**
     * This class counts the errors encountered in the current file and tells
     * whether the configured maximum number of errors per file has been reached.
     */


    protected class ErrorCountChecker {


        /**
         * Set only by notifyClientError.
         */
        protected boolean _clientSawErrorsForCurrentFile = false;

        /**
         * Both notify methods increment this counter; nothing in this class resets it.
         */
        protected int _errorsEncounteredInCurrentFile = 0;

        void notifyClientError () {
            _clientSawErrorsForCurrentFile = true;
            ++_errorsEncounteredInCurrentFile;
        }

        /**
         * True when any error has been counted, whether it came from notifyClientError or from
         * notifyErrorEncounteredInCurrentFile.
         */
        boolean checkClientEncounteredError () {
            return _errorsEncounteredInCurrentFile > 0;
        }

        void notifyErrorEncounteredInCurrentFile () {
            ++_errorsEncounteredInCurrentFile;
        }

        /**
         * Reached once the count equals the limit: with a maximum of 3, the third error makes it
         * true.
         */
        boolean getMaxErrorsPerFileExceeded () {
            return _errorsEncounteredInCurrentFile >= _cfg.getMaxErrorsPerFile();
        }
    }
}
