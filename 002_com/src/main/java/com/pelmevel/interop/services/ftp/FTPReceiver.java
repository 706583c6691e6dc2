/*
 * Polls a remote FTP staging directory on its own thread and downloads the files that match the
 * includes pattern. Each pass connects if needed and first settles files that an earlier pass left
 * in the local working directory. It then downloads each matching remote file, renames the remote
 * copy into a remote completion directory, and moves the local copy, unzipped when a filter is
 * set, into a local completion directory. After that it disconnects and sleeps for the polling
 * frequency. startService and stopService control the thread, and the ConditionVar _receiverDone
 * lets stopService block until the current pass has ended.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.filter.FTPFilter;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;
import com.pelmevel.yfc.util.YFCCommon;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTPFile;

public class FTPReceiver extends FTPServiceBase implements Runnable {

	private static YFCLogCategory cat = YFCLogCategory.instance(FTPReceiver.class.getName());
	private final FTPConfigurationDescriptor.ReceiverConfig _config;
	private final FTPContextMediator _mediator;
	private final FTPFilter _filter;

	/**
	 * Created by startService; stopService interrupts it, so stopService needs a prior
	 * startService.
	 */
	private Thread _consumerThread;
	/**
	 * Checked only at the end of each pass, so clearing it lets the loop finish the pass it is in
	 * before exiting.
	 */
	private boolean _isRunning = false;
	/**
	 * Starts true so that a stopService call arriving before any pass has begun does not block;
	 * run sets it false at the start of each pass and true when the thread ends.
	 */
	private ConditionVar _receiverDone = new ConditionVar(true);

	public FTPReceiver(FTPConfigurationDescriptor.ReceiverConfig config, FTPContextMediator m, FTPFilter filter) {
		super(config);
		_config = config;
		_mediator = m;
		_filter = filter;
		_mediator.registerService(this);
	}

	/**
	 * Clears the run flag, then interrupts the thread to cut short its sleep. The thread catches
	 * InterruptedException, sees _isRunning false, breaks out of the loop, and sets _receiverDone
	 * in its finally block, which releases waitForTrue.
	 */
	public void stopService() throws ServiceException {
		super.stopService();
		_isRunning = false;
		cat.info(G11N.getString("resources/afc", "Waiting for the FTP receiver to finish"));
		try {
			_consumerThread.interrupt();
			_receiverDone.waitForTrue();
		} catch (InterruptedException e) {
			cat.debug("Thread was interrupted perhaps");
		}
		cat.info(G11N.getString("resources/afc", "FTP receiver is successfully stopped"));
	}

	public void startService() throws ServiceException {
		_isRunning = true;
		_consumerThread = new Thread(this);
		_consumerThread.start();
	}

	public void run() {
		YFCLogRegistry.add("FLOWS", _config.getFlowName());
		try {
			while (true) {
				boolean gotFiles = false;
				try {
					// Every pass that succeeds ends disconnected, so a normal pass starts by
					// calling initialize again; after an IOException the connection may still be
					// open and is then reused.
					if (_client == null || !_client.isConnected()) {
						initialize();
					}
					// Marks the pass as in progress so that stopService waits for it.
					_receiverDone.setFalse();
					// Leftover local copies are settled before the new listing, so that a file
					// interrupted in the last pass is not handled twice in one pass.
					resumePreviousDownloads();
					gotFiles = receiveFiles();
					if (_client != null && _client.isConnected()) {
						_client.disconnect();
					}
					// An interrupt from stopService usually lands here, during the sleep between
					// passes.
					Thread.currentThread().sleep(_config.getPollingFrequency());
				} catch (InterruptedException e) {
					cat.debug("Thread was interrupted perhaps");
					try {
						if (_client.isConnected())
							_client.disconnect();
					} catch (IOException ex) {
						cat.fatal(G11N.getString("resources/afc", "IOException while disconnection"));
					}
				} catch (IOException e) {
					cat.fatal(G11N.getString("resources/afc", "IO Exception while downloading files"), e);

					try {
						if (_config.getExceptionProperties().getRestartable()) {
							cat.info(G11N.getString("resources/afc", "Suspending the service for {1} milliseconds.",
									new String[] { Long
											.toString(_config.getExceptionProperties().getRestartDelay()) }));
							Thread.currentThread().sleep(_config.getExceptionProperties().getRestartDelay());
						} else {
							Thread.currentThread().sleep(_config.getPollingFrequency());
						}
					} catch (Exception ex) {
						cat.fatal(G11N.getString("resources/afc", "Exception while sleeping"), ex);
					}
				} catch (com.pelmevel.interop.services.MessagingException e) {
					try {
						cat.fatal(G11N.getString("resources/afc", "MessagingException while downloading files"), e);
						if (_config.getExceptionProperties().getRestartable()) {
							cat.info(G11N.getString("resources/afc", "Suspending the service for {1} milliseconds.",
									new String[] { Long
											.toString(_config.getExceptionProperties().getRestartDelay()) }));
							Thread.currentThread().sleep(_config.getExceptionProperties().getRestartDelay());
						} else {
							Thread.currentThread().sleep(_config.getPollingFrequency());
						}
					} catch (Exception ex) {
						cat.fatal(G11N.getString("resources/afc", "Exception while sleeping"), ex);
					}
				} catch (Exception e) {
					cat.fatal(G11N.getString("resources/afc", "Unknown exception while downloading file"), e);
					// Done before deregistering: a stopService of the mediator holds its lock.
					_receiverDone.setTrue();
					_mediator.deregisterService(this);

					try {
						if (_client.isConnected())
							_client.disconnect();
					} catch (IOException ioex) {
						cat.fatal(G11N.getString("resources/afc", "Exception while disconnection with FTP Server"),
								ioex);
					}
					return;
				}

				// A pass that found nothing, or that failed with an exception, counts as idle and
				// restarts the waiting clock; a pass with a non-empty listing clears the idle
				// flag.
				if (!gotFiles) {
					_beginWaiting = System.currentTimeMillis();
					_isWaiting = true;
				} else {
					_isWaiting = false;
				}
				if (!_isRunning) {
					break;
				}
			}
		} finally {
			// Runs on every exit path, so that stopService is always released and the flow name
			// added to the log registry at the top of run is removed again.
			_receiverDone.setTrue();
			try {
				if (_client.isConnected())
					_client.disconnect();
			} catch (IOException ex) {
				cat.fatal(G11N.getString("resources/afc", "IOException while disconnection"));
			}
			YFCLogRegistry.remove("FLOWS", _config.getFlowName());
		}
	}

	/**
	 * Returns true whenever the remote listing is non-empty, even if it holds only directories or
	 * names that do not match; for example, a listing with just one subdirectory gives true and
	 * downloads nothing.
	 */
	private boolean receiveFiles() throws IOException {

		boolean returnValue = false;
		FTPFile[] files = _client.listFiles();
		if (files == null || files.length == 0) {
			cat.debug("No files found in the remote staging area. Returning");
			return returnValue;
		} else {
			// Set the return value to true
			returnValue = true;
		}

		cat.debug("Number of files and directories  in remote staging dir = " + files.length);

		for (int i = 0; i < files.length; i++) {

			FTPFile f = files[i];
			// Directory entries are skipped; only plain files are downloaded.
			if (f.isFile() && !f.isDirectory()) {
				String fileName = f.getName();
				// An empty includes pattern accepts every name.
				if (YFCCommon.isVoid(_includesPattern) || _matcher.matches(fileName, _includesPattern)) {

					cat.debug("Checking if the file " + f.getName() + " has read permissions");
					cat.debug("Byte Size of file " + f.getName() + " is : " + f.getSize());

					downloadFile(f);
				} else {
					continue;
				}
			} else {
				// directory listing, ignore
				continue;
			}
		}
		return returnValue;
	}

	/**
	 * A file left in the working directory was downloaded but not yet moved on. If a file with the
	 * same name is still in the remote listing it is downloaded again, overwriting the local copy;
	 * if not, the local copy is moved to completion as it is. File.listFiles returns null when the
	 * directory is missing or cannot be read, and the step is then skipped.
	 */
	private void resumePreviousDownloads() throws IOException {
		// Look for files in the Local working directory.
		File localWorkingDir = new File(_config.getLocalWorkingDir());
		class InputFileFilter implements FilenameFilter {
			public boolean accept(File dir, String fileName) {
				if (YFCObject.isVoid(_config.getIncludesPattern())) {
					return true;
				} else {
					return _matcher.matches(fileName, _includesPattern);
				}
			}
		}

		File[] localFiles = localWorkingDir.listFiles(new InputFileFilter());
		if (null == localFiles) {
			cat.debug("No interrupted transfers exist");
		} else {
			// One remote listing is fetched and used for every local file.
			FTPFile[] remoteFiles = _client.listFiles();
			for (int i = 0; i < localFiles.length; i++) {
				// Look for matching file in remote staging
				FTPFile remoteFile = getRemoteStagedCounterpart(localFiles[i], remoteFiles);
				if (null != remoteFile) {
					// re-download the file
					downloadFile(remoteFile);
				} else {
					// we CANNOT re-download the file
					moveLocalFile(localFiles[i]);
				}
			}
		}
	}

	/**
	 * Names must match exactly; a null listing returns null, so every leftover local file is then
	 * moved rather than downloaded again.
	 */
	private FTPFile getRemoteStagedCounterpart(File localFile, FTPFile[] remoteFiles) {
		if (null == remoteFiles) {
			return null;
		}
		for (int j = 0; j < remoteFiles.length; j++) {
			if (remoteFiles[j].getName().equals(localFile.getName())) {
				return remoteFiles[j];
			}
		}
		return null;
	}

	/**
	 * A filter IOException is logged and the move still goes ahead. If the rename fails the file
	 * stays in the working directory, and the next pass picks it up again through
	 * resumePreviousDownloads.
	 */
	private void moveLocalFile(File localFile) {
		// unzip if needed
		if (null != _filter) {
			try {
				_filter.doFilter(localFile);
				_filter.finish();
			} catch (IOException e) {
				cat.fatal(G11N.getString("resources/afc", "Error with ftp zip filter "), e);
			}
		}

		// For example, completion dir "/in/done", separator "/", name "a.zip" and suffix ".ok"
		// give "/in/done/a.zip.ok".
		String localCompletionFileName = _config.getLocalCompletionDir() + _config.getLocalFileSeparator()
				+ localFile.getName() + _config.getLocalCompletionSuffix();
		File localCompletionFile = new File(localCompletionFileName);
		// Move file into Local completion
		boolean moved = localFile.renameTo(localCompletionFile);
		if (!moved) {
			cat.fatal(G11N.getString("resources/afc",
					"Could not move the downloaded file: {1} to the completion file : {2}",
					new String[] { localFile.getName(), localCompletionFileName }));
		}
	}

	/**
	 * Accepts a name only if it is a single path element: null, empty, "." and ".." fail, and so
	 * does "sub/x.txt", because File.getName gives "x.txt", which differs from the whole name.
	 */
	private static boolean isSinglePathElement(String name) {
		return name != null && name.length() > 0 && !".".equals(name) && !"..".equals(name)
				&& new File(name).getName().equals(name);
	}

	/**
	 * The remote file name becomes a local path, so names that could reach outside the working
	 * directory are refused first.
	 */
	private void downloadFile(FTPFile f) throws IOException {
		if (!isSinglePathElement(f.getName())) {
			cat.fatal(G11N.getString("resources/afc", "Skipping remote file with invalid name: {1}",
					new String[] { f.getName() }));
			return;
		}
		// Download the file into the Local working directory
		String localFileName = _config.getLocalWorkingDir() + _config.getLocalFileSeparator() + f.getName();
		OutputStream os = new BufferedOutputStream(new FileOutputStream(localFileName));
		boolean retrieved;
		// The stream is closed even when retrieveFile throws; a failed transfer can leave a
		// partial local file, which the next pass's resume step downloads again while the remote
		// file remains.
		try {
			retrieved = _client.retrieveFile(f.getName(), os);
		} finally {
			os.close();
		}
		if (!retrieved) {
			cat.fatal(G11N.getString("resources/afc", "Could not download remote file: {1}",
					new String[] { f.getName() }));
			return;
		}

		File localFile = new File(localFileName);

		cat.debug("Moving downloaded file into local completion dir");

		// move the remote file from staging dir to remote completion dir with
		// the correct name

		if (!YFCCommon.isVoid(_config.getRemoteCompletionDir())
				&& !_config.getRemoteCompletionDir().equals(_config.getRemoteStagingDir())) {
			String remoteCompletionFileName = _config.getRemoteCompletionDir() + _config.getRemoteFileSeparator()
					+ f.getName() + _config.getRemoteCompletionSuffix();
			cat.debug("Moving remote file from staging dir to remote completion file: " + remoteCompletionFileName);
			boolean renameStatus = _client.rename(f.getName(), remoteCompletionFileName);
			if (false == renameStatus) {
				cat.fatal(G11N.getString("resources/afc",
						"Could not move remote file into remote completion dir. Check remote permissions"));
				// Returning here leaves the local copy in the working directory, so the next pass
				// downloads it again, since the remote file is still staged.
				return;
			}
		}

		moveLocalFile(localFile);
	}

}
