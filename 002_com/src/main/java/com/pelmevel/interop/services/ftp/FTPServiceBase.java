/*
 * Provides the connection handling shared by FTP services, built from one base configuration. The
 * constructor compiles the optional include pattern. initialize() then connects, logs in and
 * checks the reply. It changes into the remote completion directory and then the staging
 * directory, and applies binary and passive settings. Each failure is logged, filed as an
 * exception record through raiseAlert, and rethrown as a MessagingException. A TimerTask subclass
 * sends NOOP over the shared _client and calls stopService when that fails. The two wait-state
 * fields back isWaiting and timeSpentWaiting.
 */
package com.pelmevel.interop.services.ftp;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

/**
 * FTPServiceBase. This serves as the base class for all the FTP Services. It
 * provides the necessary construction of the FTP client and initializes it in
 * Active/Passive mode(depending on the config settings) after connecting to the
 * FTP server and performing a login.
 *
 */
public abstract class FTPServiceBase extends YFCObject implements Service,
		FTPErrorConsts {

	/**
	 * Read by the constructor, initialize, raiseAlert and getServiceId; supplies server,
	 * credentials, directories, transfer flags and exception routing.
	 */
	private final FTPConfigurationDescriptor.FTPBaseConfig _baseConfig;
	private static final YFCLogCategory cat = YFCLogCategory
			.instance(FTPServiceBase.class.getName());

	protected static final long FTP_SERVER_PING_INTERVAL = 5000;

	/**
	 * File name pattern as a regular expression, if this value is not null,
	 * files names must match this pattern, otherwise they will be ignored
	 */
	protected Pattern _includesPattern;

	/**
	 * Paired with _includesPattern; one matcher per service object, reused for every match.
	 */
	protected Perl5Matcher _matcher = new Perl5Matcher();

	/**
	 * Jakarta Commons Net FTPClient. Used for connecting to the FTP server
	 */
	protected FTPClient _client;

	/**
	 * Scheduler for periodically pinging the FTP server
	 */
	private Timer _serverPingScheduler;

	/**
	 * Returned as-is by isWaiting; this class never changes it.
	 */
	protected boolean _isWaiting = false;

	/**
	 * Must hold System.currentTimeMillis() from when waiting began, because timeSpentWaiting
	 * subtracts it from the current time; left at 0 the result is the whole current epoch time in
	 * ms.
	 */
	protected long _beginWaiting = 0;

	/**
	 * Each run uses the same _client that initialize set up, so it must run only after a
	 * successful initialize.
	 */
	protected class FTPServerPingTask extends TimerTask {

		public void run() {
			try {
				// The boolean reply of sendNoOp is not checked; only an IOException counts as a
				// failed ping.
				_client.sendNoOp();
			} catch (IOException e) {
				cat
						.fatal(G11N.getString("resources/afc",
								"Could not successfully ping the FTP server"),
								e);
				cat
						.fatal(G11N.getString("resources/afc",
								"Will suspend the FTP service"));
				// The qualified this reaches the enclosing service from the inner task, so the
				// outer service's stopService runs.
				FTPServiceBase.this.stopService();
			}
		}
	}

	/**
	 * FTPServiceBase Constructor.
	 */
	public FTPServiceBase(FTPConfigurationDescriptor.FTPBaseConfig baseConfig) {

		this._baseConfig = baseConfig;

		// A null or blank pattern leaves _includesPattern null, which per its field comment means
		// no file-name filtering.
		if (!isVoid(_baseConfig.getIncludesPattern())) {
			try {
				Perl5Compiler compiler = new Perl5Compiler();
				_includesPattern = compiler.compile(_baseConfig
						.getIncludesPattern());
			} catch (MalformedPatternException e) {
				// A malformed regex fails construction itself, so no service object exists with a
				// bad pattern.
				throw new InvalidConfigurationException(e,
						"YIF_FTP_INVALID_FILE_PATTERN");
			}
		}
	}

	/**
	 * Method for initializing the FTP client. Initialization includes the basic
	 * connectivity to the FTP server. Here a very generic error is thrown out
	 * if there is a connection failure. This can be customized in case a clear
	 * differentiation between the different types of connection failure is
	 * needed.
	 */
	public void initialize() {
		try {

			// An already connected client makes initialize a no-op; a disconnected or absent one
			// is replaced by a fresh FTPClient.
			if (_client != null && _client.isConnected()) {
				return;
			}
			cat.info(G11N.getString("resources/afc",
					"Connecting to the FTP Server: {1}", new String[] { _baseConfig
							.getServerName() }));

			_client = new FTPClient();
			// Host name resolution happens here, so an unknown host surfaces as
			// UnknownHostException in the first catch.
			_client.connect(InetAddress.getByName(_baseConfig.getServerName()),
					_baseConfig.getPort());
			_client.login(_baseConfig.getUserId(), _baseConfig.getPassword());
			// Read after login, so the code is the login reply, not the connect greeting; e.g. 230
			// is a positive completion (2xx) and passes, 530 fails.
			int reply = _client.getReplyCode();
			if (!FTPReply.isPositiveCompletion(reply)) {
				cat.fatal(G11N.getString("resources/afc",
						"FTP server refused connection."));
				// Disconnects before throwing so the socket does not stay open after a refused
				// login.
				_client.disconnect();
				String errMsg = FTPResource.getInstance().msg(
						"YIF_FTP_SERVER_REFUSED_CONNECTION",
						_baseConfig.getServerName());
				raiseAlert("YIF_FTP_SERVER_REFUSED_CONNECTION", errMsg);
				throw new MessagingException("YIF_FTP_SERVER_REFUSED_CONNECTION", errMsg);
			}

			// The completion directory must be reachable, but the next CWD moves on to the staging
			// directory, which stays the working directory; a relative staging path is therefore
			// resolved from the completion directory.
			boolean changedCompDir = _client.changeWorkingDirectory(_baseConfig.getRemoteCompletionDir());
			if (!changedCompDir) {
				String errMsg = FTPResource.getInstance().msg("YIF_FTP_COULD_NOT_CWD", _baseConfig.getRemoteCompletionDir(), _baseConfig.getServerName());
				raiseAlert("YIF_FTP_COULD_NOT_CWD", errMsg);
				throw new MessagingException("YIF_FTP_COULD_NOT_CWD", errMsg);
			}
			cat.debug("Changing the current remote working directory to : " + _baseConfig.getRemoteStagingDir());
			boolean changedWorkDir = _client.changeWorkingDirectory(_baseConfig.getRemoteStagingDir());

			if (!changedWorkDir) {
				String errMsg = FTPResource.getInstance().msg("YIF_FTP_COULD_NOT_CWD", _baseConfig.getRemoteStagingDir(), _baseConfig.getServerName());
				raiseAlert("YIF_FTP_COULD_NOT_CWD", errMsg);
				throw new MessagingException("YIF_FTP_COULD_NOT_CWD", errMsg);
			}

			// FTPClient defaults to transferring files in ASCII mode
			// Change this now if we are doing a binary transfer
			if (_baseConfig.getIsBinaryTransfer())
				_client.setFileType(FTP.BINARY_FILE_TYPE);

			// Only sets client-side mode for later data connections; because each initialize
			// builds a new FTPClient, it must be reapplied here every time.
			if (_baseConfig.getPassiveMode())
				_client.enterLocalPassiveMode();

		} catch (UnknownHostException e) {
			// The two specific catches must come before the IOException catch because both
			// exceptions are IOException subclasses; both attach ErrorCode and ErrorDescription
			// attributes to the thrown exception.
			cat.fatal(G11N.getString("resources/afc",
					"Could not resolve host name/ip address"));
			MessagingException ex = new MessagingException(e);
			ex.setAttribute("ErrorCode", "YIF_FTP_CONNECTION_ERROR");
			ex.setAttribute("ErrorDescription", FTPResource.getInstance().msg(
					"YIF_FTP_CONNECTION_ERROR", _baseConfig.getServerName(),
					_baseConfig.getUserId()));
			raiseAlert("YIF_FTP_CONNECTION_ERROR", FTPResource.getInstance()
					.msg("YIF_FTP_CONNECTION_ERROR",
							_baseConfig.getServerName(),
							_baseConfig.getUserId()));
			throw ex;
		} catch (SocketException e) {
			cat
					.fatal(G11N
							.getString("resources/afc",
									"Socket exception while connecting to FTP host"));
			MessagingException ex = new MessagingException(e);
			ex.setAttribute("ErrorCode", "YIF_FTP_CONNECTION_ERROR");
			ex.setAttribute("ErrorDescription", FTPResource.getInstance().msg(
					"YIF_FTP_CONNECTION_ERROR", _baseConfig.getServerName(),
					_baseConfig.getUserId()));
			raiseAlert("YIF_FTP_CONNECTION_ERROR", FTPResource.getInstance()
					.msg("YIF_FTP_CONNECTION_ERROR",
							_baseConfig.getServerName(),
							_baseConfig.getUserId()));
			throw ex;
		} catch (IOException e) {
			cat.fatal(G11N.getString("resources/afc",
					"IOException while initializing FTP client"));
			// The generic branch files its alert under the fixed code "IOException" and throws
			// without error attributes.
			raiseAlert("IOException", "Exception while initializing FTP client");
			throw new MessagingException(e);
		}
	}

	/**
	 * Builds an environment document, creates an environment through the local API, then an Inbox
	 * document. The document carries exception type and queue from config, errCode and errDesc,
	 * and two references (flow name, sub-flow name) for createException. Any Exception is only
	 * logged, so a failed alert never replaces the exception the caller throws next.
	 */
	public void raiseAlert(String errCode, String errDesc) {
		try {
			YIFApi api = YIFClientFactory.getInstance().getLocalApi();

			YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
			YFCElement envRoot = envDoc.getDocumentElement();
			envRoot.setAttribute("userId", "yantra");
			envRoot.setAttribute("progId", "yantra");

			YFSEnvironment oEnv = api.createEnvironment(envDoc.getDocument());

			YFCDocument summaryDoc = YFCDocument.createDocument("Inbox");
			YFCElement inboxElem = summaryDoc.getDocumentElement();

			// A null here ends in an exception caught below, and the alert is dropped with only a
			// log entry.
			ExceptionProperties exProp = _baseConfig.getExceptionProperties();
			inboxElem.setAttribute("ExceptionType", exProp.getExceptionType());
			inboxElem.setAttribute("QueueKey", exProp.getExceptionQueue());
			inboxElem.setAttribute("Description", errCode);
			inboxElem.setAttribute("DetailDescription", errDesc);

			YFCElement refsElem = inboxElem
					.createChild("InboxReferencesList");
			YFCElement flowElem = refsElem.createChild("InboxReferences");
			flowElem.setAttribute("Name", "ServiceName");
			flowElem.setAttribute("ReferenceType", "TEXT");
			flowElem.setAttribute("Value", _baseConfig.getFlowName());
			YFCElement subFlowElem = refsElem.createChild("InboxReferences");
			subFlowElem.setAttribute("Name", "RuntimeID");
			subFlowElem.setAttribute("ReferenceType", "TEXT");
			subFlowElem.setAttribute("Value", _baseConfig.getSubFlowName());

			api.invoke(oEnv, "createException", summaryDoc.getDocument());
		}

		catch (Exception e) {
			cat.fatal(e);
		}
	}

	/**
	 * @see com.pelmevel.interop.services.Service#getServiceId()
	 */
	public String getServiceId() {
		// The sub-flow name serves as the id; raiseAlert sends the same value as the RuntimeID
		// reference.
		return _baseConfig.getSubFlowName();
	}

	/**
	 * @see com.pelmevel.interop.services.Service#getServiceDescriptor()
	 */
	public ServiceDescriptor getServiceDescriptor() {
		return null;
	}

	/**
	 * @see com.pelmevel.interop.services.Service#stopService()
	 */
	public void stopService() {
		// Only logs; the ping task calls this after a failed NOOP.
		cat.info(G11N.getString("resources/afc",
				"Stopping the ftp server ping scheduler"));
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
		// Elapsed milliseconds, e.g. _beginWaiting 1000 and current time 6000 gives 5000.
		return System.currentTimeMillis() - _beginWaiting;
	}
}
