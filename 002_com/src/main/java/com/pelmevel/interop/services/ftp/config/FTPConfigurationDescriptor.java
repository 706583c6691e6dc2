/*
 * Turns an FTP service's configuration elements into FTPBaseConfig objects and gathers them into
 * receiver and sender lists. FTPBaseConfig.init reads five required child elements and throws
 * InvalidConfigurationException for the first one missing. It applies defaults (port 21, polling
 * 60000 ms) and passes directory paths through a variable resolver. It checks that local
 * directories exist and are writable. Boolean attributes become false when blank or false and true
 * otherwise. ReceiverConfig and SenderConfig both reuse that parsing, ReceiverConfig adding one
 * zip directory field.
 */
package com.pelmevel.interop.services.ftp.config;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ConfigurationDescriptor;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ftp.FTPErrorConsts;
import com.pelmevel.interop.services.ftp.FTPResource;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCVariableResolver;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

/**
 * FTPConfigurationDescriptor. This class provides the FTP specific implementation for
 * parsing the configuration which has been provided as part of the system
 * properties for the service. It also provides the store for the FTP specific
 * configuration parameters for the service.
 */
public class FTPConfigurationDescriptor extends ConfigurationDescriptor
		implements FTPConfigLiterals, FTPErrorConsts {

	/**
	 * getServiceName returns this fixed class-name string for every instance.
	 */
	private static String factoryID = "com.pelmevel.interop.services.ftp.FTPContextFactory";

	/**
	 * Both lists are created lazily on the first add, so their getters return null until then and
	 * callers must handle null.
	 */
	private Collection _receiverConfigs = null;

	private Collection _senderConfigs = null;

	public Collection getReceiverConfigs() {
		return _receiverConfigs;
	}

	public Collection getSenderConfigs() {
		return _senderConfigs;
	}

	public String getServiceName() {
		return factoryID;
	}

	public void setDescription(String xmlDescription)
			throws InvalidConfigurationException {
	}

	public String getDescription() {
		return null;
	}

	public String getType() {
		return "FTP";
	}

	/**
	 * Keeps insertion order and accepts duplicates; the list is created on first use.
	 */
	public void addReceiverConfig(ReceiverConfig rcfg) {
		if (_receiverConfigs == null)
			_receiverConfigs = new LinkedList();
		_receiverConfigs.add(rcfg);
	}

	public void addSenderConfig(SenderConfig scfg) {
		if (_senderConfigs == null)
			_senderConfigs = new LinkedList();
		_senderConfigs.add(scfg);
	}

	/**
	 * Holds one FTP service's settings, filled either by init from the UI link or by the setters.
	 * Directory values go through resolveFile on both paths, so stored paths are always resolved
	 * strings.
	 */
	public static class FTPBaseConfig extends TransportProperties implements
			YIFJAPILiterals {

		private String _serverName;

		private int _port;

		private String _userId;

		private String _password;

		private String _transferFormat;

		private String _localFileSeparator;

		private String _remoteFileSeparator;

		private String _localWorkingDir;

		private String _localCompletionDir;

		private String _remoteStagingDir;

		private String _remoteCompletionDir;

		private String _localCompletionSuffix;

		private String _remoteCompletionSuffix;

		private String _includesPattern;

		private boolean _verbose;

		private boolean _compress;

		private boolean _isReceiver;

		private String _flowName;

		private String _subFlowName;

		/**
		 * After init this is milliseconds, since init multiplies the configured seconds by 1000;
		 * setPollingFrequency stores its argument unchanged.
		 */
		private long _pollingFrequency;

		private String _localZipCompletionDir;

		private boolean _passive;

		private boolean _isBinaryTransfer;

		private ExceptionProperties _exceptionProperties;


		/**
		 * Fixed at one thread whatever the configuration says.
		 */
		public int getNumThreads() {
			return 1;
		}

		public boolean getIsReceiver() {
			return _isReceiver;
		}

		public void setIsReceiver(boolean b) {
			_isReceiver = b;
		}

		public void setIsBinaryTransfer(boolean b) {
			_isBinaryTransfer = b;
		}

		public boolean getIsBinaryTransfer() {
			return _isBinaryTransfer;
		}

		public String getLocalZipCompletionDir() {
			return _localZipCompletionDir;
		}

		public void setLocalZipCompletionDir(String c) {
			_localZipCompletionDir = resolveFile(c);
		}

		public void setPollingFrequency(long p) {
			_pollingFrequency = p;
		}

		public long getPollingFrequency() {
			return _pollingFrequency;
		}

		public void setServerName(String serverName) {
			_serverName = serverName;
		}

		public String getServerName() {
			return _serverName;
		}

		public void setPort(int port) {
			_port = port;
		}

		public int getPort() {
			return _port;
		}

		public void setUserId(String userId) {
			_userId = userId;
		}

		public String getUserId() {
			return _userId;
		}

		public void setPassword(String password) {
			_password = password;
		}

		public String getPassword() {
			return _password;
		}

		public void setTransferFormat(String transferFormat) {
			_transferFormat = transferFormat;
		}

		public String getTransferFormat() {
			return _transferFormat;
		}

		public void setLocalFileSeparator(String localFileSeparator) {
			_localFileSeparator = localFileSeparator;
		}

		public String getLocalFileSeparator() {
			return _localFileSeparator;
		}

		public void setRemoteFileSeparator(String remoteFileSeparator) {
			_remoteFileSeparator = remoteFileSeparator;
		}

		public String getRemoteFileSeparator() {
			return _remoteFileSeparator;
		}

		public void setLocalWorkingDir(String localWorkingDir) {
			_localWorkingDir = resolveFile(localWorkingDir);
		}

		public String getLocalWorkingDir() {
			return _localWorkingDir;
		}

		public void setLocalCompletionDir(String localCompletionDir) {
			_localCompletionDir = resolveFile(localCompletionDir);
		}

		public String getLocalCompletionDir() {
			return _localCompletionDir;
		}

		public String getRemoteStagingDir() {
			return _remoteStagingDir;
		}

		public void setRemoteStagingDir(String remoteStagingDir) {
			_remoteStagingDir = resolveFile(remoteStagingDir);
		}

		public String getRemoteCompletionDir() {
			return _remoteCompletionDir;
		}

		public void setRemoteCompletionDir(String remoteCompletionDir) {
			_remoteCompletionDir = resolveFile(remoteCompletionDir);
		}

		public void setLocalCompletionSuffix(String localCompletionSuffix) {
			_localCompletionSuffix = localCompletionSuffix;
		}

		public String getLocalCompletionSuffix() {
			return _localCompletionSuffix;
		}

		public void setRemoteCompletionSuffix(String remoteCompletionSuffix) {
			_remoteCompletionSuffix = remoteCompletionSuffix;
		}

		public String getRemoteCompletionSuffix() {
			return _remoteCompletionSuffix;
		}

		public void setVerbose(boolean verbose) {
			_verbose = verbose;
		}

		public boolean getVerbose() {
			return _verbose;
		}

		public void setCompress(boolean compress) {
			_compress = compress;
		}

		public boolean getCompress() {
			return _compress;
		}

		public void setIncludesPattern(String includesPattern) {
			_includesPattern = includesPattern;
		}

		public String getIncludesPattern() {
			return _includesPattern;
		}

		/**
		 * Has no setter; only init assigns it, and FTPServiceBase.raiseAlert reads it.
		 */
		public ExceptionProperties getExceptionProperties() {
			return _exceptionProperties;
		}

		public String getSubFlowName() {
			return _subFlowName;
		}

		public void setSubFlowName(String subFlowName) {
			_subFlowName = subFlowName;
		}

		public String getFlowName() {
			return _flowName;
		}

		public void setFlowName(String flowName) {
			_flowName = flowName;
		}

		public String getType() {
			return "FTP";
		}

		/**
		 * Set only by init; there is no setter for passive mode.
		 */
		public boolean getPassiveMode() {
			return _passive;
		}

		public void init(YIFUILink uiLink) {

			String isReceiver = uiLink.getIsReceiver();
			YFCElement propElem = uiLink.getPropElem();
			YFCElement exceptionElem = null;
			YFCElement serverElem = null;

			// Any value that Utils.isTrue rejects, including null, marks this config as a sender.
			if (Utils.isTrue(isReceiver)) {
				_isReceiver = true;
			} else {
				_isReceiver = false;
			}

			exceptionElem = uiLink.getExceptionElem();
			// Read before the required-element checks, so it is already set even if one of those
			// checks throws.
			_exceptionProperties = getExceptionProperties(exceptionElem);

			// Get the Connection Parameters
			YFCElement connElem = propElem
					.getChildElement("ConnectionParameters");
			// Fields parsed before a missing section stay set on this object when the exception is
			// thrown.
			if (connElem == null)
				throw new InvalidConfigurationException(
						"ConnectionParameters Element should be present");

			_serverName = connElem
					.getAttribute("ServerAddress");
			try {
				// A missing Port attribute also ends here, because parseInt throws
				// NumberFormatException on null; no range check is made, so any parsable int is
				// kept.
				_port = Integer.parseInt(connElem
						.getAttribute("Port"));
			} catch (NumberFormatException e) {
				_port = 21;
			}
			_userId = connElem.getAttribute("UserId");
			_password = connElem.getAttribute("Password");

			// Get Local File Parameters
			YFCElement lElem = propElem.getChildElement("LocalFileParameters");
			if (lElem == null)
				throw new InvalidConfigurationException(
						"LocalFileParameters Element should be present");

			// Polling frequency is configured in seconds
			try {
				// Configured in seconds: "30" gives 30000 ms; a missing or non-numeric value gives
				// 60000 ms.
				_pollingFrequency = Long
						.parseLong(lElem
								.getAttribute("PollingFrequency")) * 1000;
			} catch (NumberFormatException e) {
				_pollingFrequency = 60000;
			}

			_localWorkingDir = resolveFile(lElem.getAttribute("LocalWorkingDir"));
			// Fails configuration early unless the path names an existing, writable directory.
			checkDirExistsAndIsWriteable(new File(_localWorkingDir));

			_localCompletionDir = resolveFile(lElem
					.getAttribute("LocalCompletionDir"));
			checkDirExistsAndIsWriteable(new File(_localCompletionDir));

			_localCompletionSuffix = lElem
					.getAttribute("LocalCompletionSuffix");

			// Kept as the raw string; FTPServiceBase's constructor compiles it and rejects bad
			// syntax there.
			_includesPattern = lElem
					.getAttribute("IncludesPattern");

			_localFileSeparator = lElem
					.getAttribute("LocalFileSeparator");

			// Get Remote File Parameters
			YFCElement remoteElem = propElem
					.getChildElement("RemoteFileParameters");

			if (remoteElem == null)
				throw new InvalidConfigurationException(
						"RemoteFileParameters Element should be present");

			// Remote directories are resolved but not checked here; FTPServiceBase.initialize
			// verifies them with CWD once connected.
			_remoteStagingDir = resolveFile(remoteElem
					.getAttribute("RemoteStagingDir"));

			_remoteCompletionDir = resolveFile(remoteElem
					.getAttribute("RemoteCompletionDir"));

			_remoteCompletionSuffix = remoteElem
					.getAttribute("RemoteCompletionSuffix");

			_remoteFileSeparator = remoteElem
					.getAttribute("RemoteFileSeparator");

			// Get Compression Parameters
			YFCElement compElem = propElem
					.getChildElement("CompressionParameters");
			if (compElem == null)
				throw new InvalidConfigurationException(
						"CompressionParameters Element should be present");

			String comp = compElem
					.getAttribute("CompressFile");
			// e.g. a missing or empty value gives false, a value Utils.isFalse accepts gives
			// false, and any other value gives true.
			if (YFCCommon.isVoid(comp) || Utils.isFalse(comp))
				_compress = false;
			else
				_compress = true;

			// Always resolved, but only a compressing sender requires the directory to exist and
			// be writable.
			_localZipCompletionDir = resolveFile(compElem
					.getAttribute("LocalZipCompletionDirectory"));

			// Local Zip Completion Dir is mandatory for Compression in Sender case
			if (_compress && !_isReceiver)
				checkDirExistsAndIsWriteable(new File(_localZipCompletionDir));

			// Transfer Mode Parameters
			YFCElement transferElem = propElem
					.getChildElement("TransferMode");
			if (transferElem == null)
				throw new InvalidConfigurationException(
						"TransferMode Element should be present");

			String temp = transferElem
					.getAttribute("Verbose");

			// The same void-or-false rule is applied in turn to Verbose, Passive and IsBinary.
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp))
				_verbose = false;
			else
				_verbose = true;

			temp = transferElem.getAttribute("Passive");
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp))
				_passive = false;
			else
				_passive = true;

			temp = transferElem.getAttribute("IsBinary");
			if (YFCCommon.isVoid(temp) || Utils.isFalse(temp))
				_isBinaryTransfer = false;
			else
				_isBinaryTransfer = true;

		}
		/**
		 * Every directory field passes through YFCVariableResolver.getResolvedString before it is
		 * stored.
		 */
		protected static String resolveFile(String filename) {
			return YFCVariableResolver.getResolvedString(filename);
		}
	}

	/**
	 * Adds a zip completion directory that only its setter fills; init does not read it.
	 */
	public static class ReceiverConfig extends FTPBaseConfig {

		private String _zipCompletionDir;

		public void init(YIFUILink uiLink) {
			super.init(uiLink);
		}

		public void setZipCompletionDir(String zipCompletionDir) {
			_zipCompletionDir = resolveFile(zipCompletionDir);
		}

		public String getZipCompletionDir() {
			return _zipCompletionDir;
		}
	}

	public static class SenderConfig extends FTPBaseConfig {

		public void init(YIFUILink uiLink) {
			super.init(uiLink);
		}
	}

	/**
	 * isDirectory is false for both a missing path and a plain file, so both report
	 * YIF_DIR_DOES_NOT_EXIST; writability is checked only after that passes.
	 */
	private static void checkDirExistsAndIsWriteable(File dir)
			throws InvalidConfigurationException {

		if (!dir.isDirectory()) {
			String msg = FTPResource.getInstance().msg("YIF_DIR_DOES_NOT_EXIST", dir.getAbsolutePath());
			throw new InvalidConfigurationException(
					"YIF_DIR_DOES_NOT_EXIST", msg);
		}
		if (!dir.canWrite()) {
			String msg = FTPResource.getInstance().msg("YIF_DIR_IS_NOT_WRITEABLE", dir.getAbsolutePath());
			throw new InvalidConfigurationException(
					"YIF_DIR_IS_NOT_WRITEABLE", msg);
		}
	}
}
