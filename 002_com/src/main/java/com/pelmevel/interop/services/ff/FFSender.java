package com.pelmevel.interop.services.ff;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCConfigurator;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Timer;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

/**
 * This class implements the fixed format file sender.
 * The file sender writes messages, one at a time, immediately to disk.
 * At the end of a transaction, nothing happens.  The file sender should be
 * configured with a maximum number of transactions per file and/or a maximum
 * file size.  The number of messages per transaction should be set to 1,
 * otherwise the file may grow larger than the maximum file size.
 */
public class FFSender extends YFCObject implements Service {

	/* Constants */
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(FFSender.class.getName());

	/* Instance variables */
	private final FFContextMediator _mediator;
	private final FFConfigurationDescriptor.SenderConfig _config;

	/* Other instance variables */
	private int _numTransactions = 0;

	private BufferedWriter _fileWriter;

	private String _outputFileName;

	private File _outputFile;

	private Timer _timer;

	private FilePing _ffp;

	private boolean _isWaiting = false;

	private long _beginWaiting = 0;

	/* Attributes of the message root element that override the configured output location */
	private static final String COMPLETION_DIRECTORY = "CompletionDirectory";
	private static final String FILE_PREFIX = "FilePrefix";

	private String overridePrefix;

	private boolean forceWrite = false;

	private String forceCompletionDir;

	private String forceOutputFileName;

	private BufferedWriter forceFileWriter;

	private File forceOutputFile;
	

	/**
	 * Creates a FFSender instance.
	 * 
	 * @param config
	 * @param mediator
	 */
	public FFSender(final FFConfigurationDescriptor.SenderConfig config, final FFContextMediator mediator) {
		_mediator = mediator;
		_config = config;

		if (_mediator != null) {
			_mediator.registerService(this);
		}

		if (_config.getMaxTimeToRollOver() > 0) {
			_ffp = new FilePing(_config.getMaxTimeToRollOver(), this);
			_timer = new Timer(true);
			_timer.schedule(_ffp, 0, _config.getMaxTimeToRollOver());
		}

		/* Move the files left in the working directory to the completion directory */
		moveWorkingDirFiles();
	}
	

	/**
	 * Closes every file left in the working directory and moves it to the
	 * completion directory.
	 */
	private void moveWorkingDirFiles() {
		/**
		 * Specify the File Filter
		 */
		class InputFileFilter implements FilenameFilter {
			public boolean accept(final File dir, final String name) {
				if (name.endsWith(_config.getFileSuffix())) {
					return true;
				} else {
					return false;
				}
			}
		}

		File directory = new File(_config.getWorkingDirectory());
		InputFileFilter fileFilter = new InputFileFilter();
		File[] incomingFileList = directory.listFiles(fileFilter);
		if (incomingFileList != null) {
			for (int i = 0; i < incomingFileList.length; i++) {
				try {
					_outputFile = incomingFileList[i];
					final OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(_outputFile.getAbsolutePath(),
									true), "UTF-8");
					_fileWriter = new BufferedWriter(osw);
					_numTransactions = -1;
					closeDestination();

				} catch (IOException e) {
					cat.fatal(e);
				}
			}
		}
	}


	/**
	 * Writes the message to the output file.
	 */
	public  synchronized ServiceMessage send(YFSEnvironment env, final ServiceMessage msg) {
		try {
			if(env.isRollbackOnly()) {
		    	cat.debug("In rollback only mode, so returning from File sender.");
		    	return msg;
			}
			if(!YFCDeadLockConfig.isRetryEverythingEnabled()) {
				((YFSContext)env).setRollbackSafe(false);
			}
			/*
			 * Retrieve message
			 */
			if (!(msg instanceof FFServiceMessage)) {
				cat.fatal(G11N.getString("resources/afc",
						"File Sender received unexpected message type"));
				throw new MessagingException("FFSender1");
			}
			cat.debug("Writing message to the file");
			final FFServiceMessage m = (FFServiceMessage) msg;
			String xmlData = m.getXMLData();

			cat.assertLog(!isVoid(xmlData), "Message body cannot be void");

			setCompletionDirAndPrefix(xmlData);
			if (forceWrite) {
				initDestination();
				writeFileHeader(forceFileWriter);
				writeData(forceFileWriter, xmlData);
			} else {
				/* Check if the file is already open for transactions. */
				if (_numTransactions == 0) {
					initDestination();
					writeFileHeader(_fileWriter);
				}
				writeData(_fileWriter, xmlData);
				_numTransactions++;
			}
		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"IO Exception while writing record to file"), e);
			throw new MessagingException(e);
		} finally {
			overridePrefix = null;
			if (forceWrite) {
				try {
					if (forceFileWriter != null)
						closeDestination(forceCompletionDir, forceOutputFileName,
								forceOutputFile, forceFileWriter);
				} catch (IOException e) {
					cat.fatal(G11N.getString("resources/afc",
							"IO Exception while closing destination"), e);
				} finally {
					resetForceVariables();
				}
			} else
			/*
			 * if file is qualified for commit after write has successful then
			 * only commit it.
			 */
			if (((_config.getMaxTransactionsPerFile() > 0) && (_numTransactions >= _config
 .getMaxTransactionsPerFile()))
					|| maxOutputFileSizeExceeded()) {
			    try {
				    closeDestination();
			    } catch (IOException e) {
				    cat.fatal(G11N.getString("resources/afc",
							 "IO Exception while closing destination"), e);
			    } finally {
				    _numTransactions = 0;
			    }
			}
			
		}
		return msg;
	}

	void acknowledgeCompletion() {
		try {
			closeDestination();
		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"IO Exception while renaming destination file"), e);
			throw new MessagingException(e);
		}
	}

	private void initDestination() throws IOException {
	    String prefix = overridePrefix;
		if(YFCCommon.isStringVoid(prefix))
			prefix = _config.getFilePrefix();
		else
			checkPrefixInDirectory(_config.getWorkingDirectory(), prefix);
		if (forceWrite)
			checkCompletionDirInDirectory(_config.getCompletionDirectory(), forceCompletionDir);

		final String outputFileName = createNewFile(_config.getWorkingDirectory(), prefix, _config.getFileSuffix());
		final File outputFile = new File(outputFileName);
		
		String encodingType = _config.getEncodingType();
		if (encodingType == null) {
			encodingType = "UTF-8";
		}

		final OutputStreamWriter osw = new OutputStreamWriter(
				new FileOutputStream(outputFileName, true), encodingType);
		final BufferedWriter writer = new BufferedWriter(osw);

		if (forceWrite) {
			forceOutputFileName = outputFileName;
			forceOutputFile = outputFile;
			forceFileWriter = writer;
		} else {
		    if (_ffp != null) {
		        _ffp.setCreateTime(System.currentTimeMillis());
		    }
			_outputFileName = outputFileName;
			_outputFile = outputFile;
			_fileWriter = writer;
		}
	}

	/**
	 * Ensures that file names built from the given prefix stay directly inside
	 * the working directory.
	 */
	private static void checkPrefixInDirectory(String workingDir, String prefix) throws IOException {
		final File base = new File(workingDir + File.separatorChar + "0").getCanonicalFile().getParentFile();
		final File target = new File(workingDir + File.separatorChar + prefix + "0").getCanonicalFile().getParentFile();
		if (base == null || !base.equals(target)) {
			throw new IOException("Invalid file prefix: " + prefix);
		}
	}

	/**
	 * Ensures that the completion directory given by the message is the configured
	 * completion directory or a directory inside it.
	 */
	private static void checkCompletionDirInDirectory(String completionDir, String forceDir) throws IOException {
		if (!new File(forceDir).getCanonicalFile().toPath().startsWith(new File(completionDir).getCanonicalFile().toPath())) {
			throw new IOException("Invalid completion directory: " + forceDir);
		}
	}
    
    /**
     * new File().createNewFile() is used to check uniqueness of the output file name.
     * The following properties control the behaviour.
     * ff.checkFile.onerror default is ignore.
     * 		By default (ignore), if file is not created even after max attempts, no error is thrown.
     * 		When set to 'throw' a FileNotFoundException is thrown in this situation.
     * ff.checkFile.maxAttempts default is 50. Max attempts to create a successive random file.
     * ff.checkFile.randomSize default is 100,000. Max randomness for successive name.
     * 		Less the number, greater chance of clash.
     */
    private static final boolean fileCheckThrowError = "throw".equals(YFCConfigurator.getInstance().getProperty("ff.checkFile.onerror", "ignore")); 
    private static final int fileCheckAttempts = YFCConfigurator.getInstance().getIntProperty("ff.checkFile.maxAttempts", 50); 
    private static final int fileCheckRandomSize = YFCConfigurator.getInstance().getIntProperty("ff.checkFile.randomSize", 100000); 

    static String createNewFile(String workingDir, String prefix, String suffix) throws IOException {
    	String outputFileName = workingDir + File.separatorChar + prefix + System.currentTimeMillis() + suffix;
    	if (fileCheckAttempts > 0) {
			int attemptsCount = -1;
			while (true) {
				if (new File(outputFileName).createNewFile()) {
					break;
				} else {
					attemptsCount++;
					if (attemptsCount < fileCheckAttempts) {	//to avoid infinite loop
						int i = (int) (Math.random() * fileCheckRandomSize);
						outputFileName = workingDir + File.separatorChar + prefix + System.currentTimeMillis() + i + suffix;
					} else {
						break;
					}
				}
			}
			if (attemptsCount >= fileCheckAttempts && fileCheckThrowError) {
				throw new FileNotFoundException(outputFileName);
			}
    	}
    	return outputFileName;
    }

	public synchronized void closeDestination() throws IOException {
		closeDestination(_config.getCompletionDirectory(), _outputFileName,
				_outputFile, _fileWriter);
	}

	private synchronized void closeDestination(String completionDir,
			String outputFileName, File outputFile, BufferedWriter writer)
			throws IOException {
		if (!forceWrite) {
			if (_numTransactions == 0)
				return;

			_numTransactions = 0;
		}

		writeFileTrailer(writer);

		writer.flush();
		writer.close();

		File oCompletionDir = new File(completionDir);
		cat.debug("Moving output file : " + outputFileName
				+ " to completion directory: "
				+ oCompletionDir.getAbsolutePath());
		try {
			FileUtils.moveFileToDirectory(outputFile, oCompletionDir, forceWrite);
			cat.debug("Moving of the working file successful");
		} catch (IOException ioe) {
			cat.fatal(
					G11N
							.getString(
									"resources/afc",
									"Unable to move the working file into completion directory"),
					ioe);
		}
	}

	private boolean maxOutputFileSizeExceeded() {
		if ((_config.getMaxFileSize() > 0) && (_outputFile != null)
				&& (_outputFile.length() >= _config.getMaxFileSize())) {
			return true;
		}

		return false;
	}

	private void writeFileTrailer(BufferedWriter writer) throws IOException {
		if (!isVoid(_config.getFileTrailer())) {
			writer.write(_config.getFileTrailer());
			writer.flush();
		}
	}

	private void writeFileHeader(BufferedWriter writer) throws IOException {
		if (!isVoid(_config.getFileHeader())) {
			writer.write(_config.getFileHeader());
			writer.newLine();
			writer.flush();
		}
	}

	/* Service interface methods */

	public void initialize() {
	}

	public void startService() {
	}

	public void stopService() {
	}

	/**
	 * @see com.pelmevel.interop.services.Service#getServiceDescriptor()
	 */
	public ServiceDescriptor getServiceDescriptor() {
		return _config;
	}

	/**
	 * @see com.pelmevel.interop.services.Service#getServiceId()
	 */
	public String getServiceId() {
		return _config.toString();
	}

	/**
	 * @see com.pelmevel.interop.services.Service#isWaiting()
	 */
	public boolean isWaiting() {
		return _isWaiting;
	}

	/**
	 * @see com.pelmevel.interop.services.Service#timeSpentWaiting()
	 */
	public long timeSpentWaiting() {
		return System.currentTimeMillis() - _beginWaiting;
	}

	private void setCompletionDirAndPrefix(String xmlData) {
		/* 0 is the xml output format */
		if(_config.getOutputFileFormat() != FFConfigurationDescriptor.XML_FILE_FORMAT)
		{
			cat.debug(" Output file format is not xml ");
			return;
		}
		try {
			if(cat.isDebugEnabled())
				cat.debug(" xmlData is " + xmlData);
			YFCDocument xmlDoc = YFCDocument.parse(xmlData);
			YFCElement elem = xmlDoc.getDocumentElement();
			forceCompletionDir = elem.getAttribute(COMPLETION_DIRECTORY);
			overridePrefix = elem.getAttribute(FILE_PREFIX);
			forceWrite = !(YFCCommon.isStringVoid(forceCompletionDir));
		} catch (SAXException e) {
			cat.warn("data not in xml format. Completion directory can't be resolved", e);
		} catch (IOException e) {
			cat.warn(" IOException while reading data ", e);
		}
	}

	private void writeData(BufferedWriter writer, String xmlData) throws IOException {
		writer.write(xmlData);
		writer.flush();
	}

	private void resetForceVariables() {
		forceWrite = false;
		forceCompletionDir = null;
		forceOutputFileName = null;
		forceFileWriter = null;
		forceOutputFile = null;
		
	}

}
