/*
 * Both tests run an Apache FtpServer inside the JVM on a port the system picks. Its one user has a
 * temporary home directory holding staging and done folders. Each test then describes an FTP
 * receiver link in XML, turns it into a receiver config through TransportPropsFactory, and starts
 * that config in a service context. The receiver works after startServices returns, so each test
 * polls the file system, or a download counter, for a bounded time before it asserts. In a finally
 * block it shuts down the context, if one was created, and then stops the server.
 */
package com.pelmevel.interop.services.ftp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceContextFactory;
import com.pelmevel.interop.services.TransportPropsFactory;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.ui.backend.YIFUIApi;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.DefaultFtpReply;
import org.apache.ftpserver.ftplet.DefaultFtplet;
import org.apache.ftpserver.ftplet.FtpReply;
import org.apache.ftpserver.ftplet.FtpRequest;
import org.apache.ftpserver.ftplet.FtpSession;
import org.apache.ftpserver.ftplet.Ftplet;
import org.apache.ftpserver.ftplet.FtpletResult;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The FTP receiver of a sub flow: configured from its link's properties, started by its
 * context, it downloads the files of the remote staging directory into the local completion
 * directory and moves the remote ones to the remote completion directory. An Apache FtpServer
 * on a free port stands for the remote side.
 */
class FTPReceiverTest {

	/**
	 * JUnit injects a fresh temporary directory for each test method, so both tests can use the
	 * same ftphome, work and in names without seeing each other's files.
	 */
	@TempDir
	Path tmp;

	@Test
	void receiverDownloadsStagedFilesAndMovesThemToCompletion() throws Exception {
		Path home = Files.createDirectories(tmp.resolve("ftphome"));
		Files.createDirectories(home.resolve("staging"));
		Files.createDirectories(home.resolve("done"));
		// The content is compared byte for byte after the download, and the name order1.xml is
		// looked for in both completion directories.
		Files.write(home.resolve("staging/order1.xml"), "<Order OrderNo=\"1\"/>".getBytes("UTF-8"));
		Path work = Files.createDirectories(tmp.resolve("work"));
		// The receiver's local completion directory, where the test expects the downloaded file to
		// land under its remote name.
		Path completion = Files.createDirectories(tmp.resolve("in"));

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		// Port 0 lets the listener bind to any free port; the port actually used can only be read
		// after the server has started.
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("flow");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		// Write permission lets this user change files on the server, including the rename that
		// moves a file from staging to done.
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		ServiceContext ctx = null;
		try {
			// This is read from the started server because the listener factory was given 0.
			int port = serverFactory.getListener("default").getPort();
			// Remote directories are paths from the FTP user's home. With an empty local suffix
			// the file keeps its name locally, and the remote suffix .ok turns staging/order1.xml
			// into done/order1.xml.ok.
			String link = "<Link LinkId=\"L1\" FromNode=\"N1\" ToNode=\"N2\" TransportType=\"FTP\" IsReceiver=\"Y\">"
					+ "<Properties>"
					+ "<ConnectionParameters ServerAddress=\"localhost\" Port=\"" + port + "\" UserId=\"flow\" Password=\"secret\"/>"
					+ "<LocalFileParameters PollingFrequency=\"1\" LocalWorkingDir=\"" + work + "\" LocalCompletionDir=\"" + completion
					+ "\" LocalCompletionSuffix=\"\" LocalFileSeparator=\"/\"/>"
					+ "<RemoteFileParameters RemoteStagingDir=\"/staging\" RemoteCompletionDir=\"/done\" RemoteCompletionSuffix=\".ok\" RemoteFileSeparator=\"/\"/>"
					+ "<CompressionParameters CompressFile=\"N\"/>"
					+ "<TransferMode Passive=\"Y\" IsBinary=\"Y\"/>"
					+ "</Properties>"
					+ "<ExceptionHandling Reprocess=\"N\"/></Link>";
			YIFUILink uiLink = YIFUIApi.getYIFUILink(YFCDocument.getDocumentFor(link).getDocumentElement());
			// The cast relies on the link being marked IsReceiver="Y".
			FTPConfigurationDescriptor.ReceiverConfig rc = (FTPConfigurationDescriptor.ReceiverConfig) TransportPropsFactory.instance()
					.getTransportProps("FTP", uiLink, "FTPFlow");
			rc.setSubFlowName("FTPFlow_Receiver");
			FTPConfigurationDescriptor cfg = new FTPConfigurationDescriptor();
			cfg.addReceiverConfig(rc);

			// configure, initServices and startServices are called in this order. The download
			// happens after startServices returns, which is why the checks below wait instead of
			// asserting at once.
			ctx = ServiceContextFactory.instance().createContext(cfg);
			ctx.configure();
			ctx.initServices();
			ctx.startServices();

			File received = completion.resolve("order1.xml").toFile();
			// This waits at most 100 rounds of 100 ms, about 10 seconds, and ends early once the
			// file appears.
			for (int i = 0; i < 100 && !received.exists(); i++) {
				Thread.sleep(100);
			}
			assertTrue(received.exists(), "file downloaded to the local completion directory");
			assertEquals("<Order OrderNo=\"1\"/>", new String(Files.readAllBytes(received.toPath()), "UTF-8"));
			// The remote move may finish after the local file shows up, so it gets its own wait of
			// up to about 5 seconds.
			for (int i = 0; i < 50 && !Files.exists(home.resolve("done/order1.xml.ok")); i++) {
				Thread.sleep(100);
			}
			assertTrue(Files.exists(home.resolve("done/order1.xml.ok")), "remote file moved to completion");
			// The staged copy is gone, so the remote file was moved rather than copied.
			assertFalse(Files.exists(home.resolve("staging/order1.xml")));
		} finally {
			// ctx stays null if anything failed before the context was created, so only a created
			// context is shut down.
			if (ctx != null) {
				ctx.shutdownServices();
			}
			server.stop();
		}
	}

	@Test
	void failedDownloadLeavesTheRemoteFileStaged() throws Exception {
		Path home = Files.createDirectories(tmp.resolve("ftphome"));
		Files.createDirectories(home.resolve("staging"));
		Files.createDirectories(home.resolve("done"));
		Files.write(home.resolve("staging/order2.xml"), "<Order OrderNo=\"2\"/>".getBytes("UTF-8"));
		Path work = Files.createDirectories(tmp.resolve("work"));
		Path completion = Files.createDirectories(tmp.resolve("in"));

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setPort(0);
		serverFactory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName("flow");
		user.setPassword("secret");
		user.setHomeDirectory(home.toString());
		user.setAuthorities(Collections.singletonList(new WritePermission()));
		serverFactory.getUserManager().save(user);
		// every download is refused, so each transfer reports failure
		AtomicInteger downloads = new AtomicInteger();
		Map<String, Ftplet> ftplets = new HashMap<>();
		// The ftplet counts each download attempt and answers it with a 550 reply itself.
		// Returning SKIP keeps the server from sending the file, so the client sees every download
		// fail.
		ftplets.put("refuse", new DefaultFtplet() {
			public FtpletResult onDownloadStart(FtpSession session, FtpRequest request) throws org.apache.ftpserver.ftplet.FtpException {
				downloads.incrementAndGet();
				session.write(new DefaultFtpReply(FtpReply.REPLY_550_REQUESTED_ACTION_NOT_TAKEN, "Refused"));
				return FtpletResult.SKIP;
			}
		});
		serverFactory.setFtplets(ftplets);
		FtpServer server = serverFactory.createServer();
		server.start();
		ServiceContext ctx = null;
		try {
			int port = serverFactory.getListener("default").getPort();
			String link = "<Link LinkId=\"L1\" FromNode=\"N1\" ToNode=\"N2\" TransportType=\"FTP\" IsReceiver=\"Y\">"
					+ "<Properties>"
					+ "<ConnectionParameters ServerAddress=\"localhost\" Port=\"" + port + "\" UserId=\"flow\" Password=\"secret\"/>"
					+ "<LocalFileParameters PollingFrequency=\"1\" LocalWorkingDir=\"" + work + "\" LocalCompletionDir=\"" + completion
					+ "\" LocalCompletionSuffix=\"\" LocalFileSeparator=\"/\"/>"
					+ "<RemoteFileParameters RemoteStagingDir=\"/staging\" RemoteCompletionDir=\"/done\" RemoteCompletionSuffix=\".ok\" RemoteFileSeparator=\"/\"/>"
					+ "<CompressionParameters CompressFile=\"N\"/>"
					+ "<TransferMode Passive=\"Y\" IsBinary=\"Y\"/>"
					+ "</Properties>"
					+ "<ExceptionHandling Reprocess=\"N\"/></Link>";
			YIFUILink uiLink = YIFUIApi.getYIFUILink(YFCDocument.getDocumentFor(link).getDocumentElement());
			FTPConfigurationDescriptor.ReceiverConfig rc = (FTPConfigurationDescriptor.ReceiverConfig) TransportPropsFactory.instance()
					.getTransportProps("FTP", uiLink, "FTPFlow");
			rc.setSubFlowName("FTPFlow_Receiver");
			FTPConfigurationDescriptor cfg = new FTPConfigurationDescriptor();
			cfg.addReceiverConfig(rc);

			ctx = ServiceContextFactory.instance().createContext(cfg);
			ctx.configure();
			ctx.initServices();
			ctx.startServices();

			// a second refused download means the first cycle has finished with the file
			for (int i = 0; i < 100 && downloads.get() < 2; i++) {
				// This waits up to about 10 seconds for the second attempt to arrive.
				Thread.sleep(100);
			}
			// After a failed download, the file must be neither moved to done nor handed to the
			// local completion directory.
			assertTrue(Files.exists(home.resolve("staging/order2.xml")), "remote file stays staged for the next try");
			assertFalse(Files.exists(home.resolve("done/order2.xml.ok")));
			assertFalse(completion.resolve("order2.xml").toFile().exists(), "nothing passed on from a failed download");
		} finally {
			if (ctx != null) {
				ctx.shutdownServices();
			}
			server.stop();
		}
	}
}
