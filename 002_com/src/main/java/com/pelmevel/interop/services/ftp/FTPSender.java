/*
 * Pushes files from a local working directory to an FTP server on its own polling thread. Each
 * pass connects if needed and uploads each regular file in the working directory that matches the
 * includes pattern into the remote staging directory, zipping it first when a filter is set. The
 * uploaded file is then renamed into the remote completion directory, and the local file is moved
 * into the local completion directory. Finally the pass disconnects and sleeps. startService and
 * stopService drive the thread, and _senderDone lets stopService block until the running pass
 * finishes.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.filter.FTPFilter;
import com.pelmevel.interop.util.threads.ConditionVar;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogRegistry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class FTPSender extends FTPServiceBase implements Runnable {

	private static final YFCLogCategory cat = YFCLogCategory.instance(FTPSender.class.getName());

	private final FTPContextMediator _mediator;
	private final FTPConfigurationDescriptor.SenderConfig _config;
	private final FTPFilter _filter;
	/**
	 * The polling thread, created by startService and interrupted by stopService, so stopService
	 * needs a prior startService.
	 */
	private Thread _receiverThread;
	private boolean _isRunning = false;
	/**
	 * Starts true so that stopping before the first pass does not block; it is false while a pass
	 * runs.
	 */
	private ConditionVar _senderDone = new ConditionVar(true);

	public FTPSender(FTPConfigurationDescriptor.SenderConfig config, FTPContextMediator m, FTPFilter filter) {
		super(config);
		_config = config;
		_mediator = m;
		_filter = filter;
		_mediator.registerService(this);

	}

	public void startService() {
		_isRunning = true;
		_receiverThread = new Thread(this);
		_receiverThread.start();
	}

	/**
	 * The interrupt usually cuts short the sleep between passes; the loop then sees _isRunning
	 * false, exits, and its finally block releases waitForTrue.
	 */
	public void stopService() {
		cat.info(G11N.getString("resources/afc", "Waiting for the FTP Sender to finish"));
		super.stopService();
		_isRunning = false;
		try {
			_receiverThread.interrupt();
			_senderDone.waitForTrue();
		} catch (InterruptedException e) {
			cat.debug("Thread was interrupted perhaps");
		}
		cat.info(G11N.getString("resources/afc", "FTP Sender is successfully stopped"));
	}

	/**
	 * Unlike the receiver, no catch takes other exceptions: a RuntimeException leaves the loop,
	 * and the finally block still marks the sender done, disconnects and removes the flow name
	 * before the thread ends.
	 */
	public void run() {
		YFCLogRegistry.add("FLOWS", _config.getFlowName());
		try {
			while (true) {
				boolean gotFiles = false;
				try {
					if (_client == null || !_client.isConnected()) {
						initialize();
					}
					_senderDone.setFalse();
					resumePreviousUploads();
					gotFiles = sendFiles();
					if (_client != null && _client.isConnected()) {
						_client.disconnect();
					}
					Thread.currentThread().sleep(_config.getPollingFrequency());
				} catch (InterruptedException e) {
					cat.debug("Thread was interrupted perhaps");
					try {
						if (_client.isConnected())
							_client.disconnect();
					} catch (IOException ex) {
						cat.fatal(G11N.getString("resources/afc", "IOException while disconnection"), ex);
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
				}

				// Only a failed pass, or a working directory that cannot be listed, counts as idle
				// here, because sendFiles returns true even for an empty directory.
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
			_senderDone.setTrue();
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
	 * An empty includes pattern accepts every file name.
	 */
	class InputFileFilter implements FilenameFilter {
		public boolean accept(File dir, String fileName) {
			if (YFCObject.isVoid(_config.getIncludesPattern())) {
				return true;
			} else {
				return _matcher.matches(fileName, _includesPattern);
			}
		}
	}

	public void resumePreviousUploads() {
	}

	// Sends the matching files in the local working directory
	private boolean sendFiles() throws IOException {
		boolean returnValue = false;
		File localWorkingDir = new File(_config.getLocalWorkingDir());
		File[] filesToSend = localWorkingDir.listFiles(new InputFileFilter());
		if (null == filesToSend) {
			return returnValue;
		} else {
			// Set the return value to true
			returnValue = true;
		}

		for (int i = 0; i < filesToSend.length; i++) {
			File fileToSend = filesToSend[i];
			// Subdirectories are skipped; only regular files are uploaded.
			if (fileToSend.isFile())
				uploadFile(fileToSend);
		}
		return returnValue;
	}

	/**
	 * When a filter is set, the filtered file is what gets uploaded, so the staged remote name
	 * follows the filtered file while the completion name is built from the original file's name.
	 */
	private void uploadFile(File f) throws IOException {
		File filteredFile = null;
		if (null != _filter)
			filteredFile = _filter.doFilter(f);
		File uploadable = (null == _filter) ? f : filteredFile;

		String remoteStagingDir = _config.getRemoteStagingDir();
		String remoteFileName = remoteStagingDir + _config.getRemoteFileSeparator() + uploadable.getName();
		InputStream is = new FileInputStream(uploadable);

		boolean fileSaved = _client.storeFile(remoteFileName, is);
		is.close();
		if (!fileSaved) {
			cat.fatal(G11N.getString("resources/afc", "Could not ftp file: {1} to: {2}",
					new String[] { uploadable.getName(), remoteFileName }));
			// Returning before finish and the local move leaves the file in the working directory,
			// so the next pass uploads it again.
			return;
		}

		// The filter is finished only after a successful store.
		if (null != _filter)
			_filter.finish();

		// move the remote file to completion directory
		String remoteCompletionFileName = _config.getRemoteCompletionDir() + _config.getRemoteFileSeparator()
				+ f.getName() + _config.getRemoteCompletionSuffix();

		boolean rMoved = _client.rename(remoteFileName, remoteCompletionFileName);
		if (!rMoved) {
			cat.fatal(G11N.getString("resources/afc", "Could not move the remote file: {1} to: {2}",
					new String[] { remoteFileName, remoteCompletionFileName }));
			// doesn't return here; the local file is moved anyway
		}

		// The local file is moved even when the remote rename failed, so it is not sent again.
		moveLocalFile(f);

	}

	/**
	 * Unlike the receiver, no filter is applied here. A failed rename leaves the file in the
	 * working directory, where the next pass uploads it again.
	 */
	private void moveLocalFile(File localFile) {
		String localCompletionFileName = _config.getLocalCompletionDir() + _config.getLocalFileSeparator()
				+ localFile.getName() + _config.getLocalCompletionSuffix();
		File localCompletionFile = new File(localCompletionFileName);
		// Move file into Local completion
		boolean moved = localFile.renameTo(localCompletionFile);
		if (!moved) {
			cat.fatal(G11N.getString("resources/afc", "Could not move local file: {1} to the completion file : {2}",
					new String[] { localFile.getName(), localCompletionFileName }));
		}
	}

}
