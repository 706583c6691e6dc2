/*
 * Checks where FFSender puts a message's file when the message root carries a CompletionDirectory
 * attribute. sender() builds a fresh configuration over work and out subdirectories of the JUnit
 * temporary directory, with one transaction per file and XML output. env() supplies a proxy
 * context.
 */
package com.pelmevel.interop.services.ff;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.shared.ycp.YFSContext;

/**
 * The file sender writes each XML message to a file of its working directory and moves it to the
 * completion directory; a message whose root names a CompletionDirectory gets a file of its own,
 * moved there.
 */
class FFSenderTest {

	@TempDir
	File tmp;

	private FFSender sender() {
		FFConfigurationDescriptor.SenderConfig cfg = new FFConfigurationDescriptor.SenderConfig();
		new File(tmp, "work").mkdirs();
		new File(tmp, "out").mkdirs();
		cfg.setWorkingDirectory(new File(tmp, "work").getPath());
		cfg.setCompletionDirectory(new File(tmp, "out").getPath());
		cfg.setFilePrefix("ack_");
		cfg.setFileSuffix(".xml");
		cfg.setMaxTransactionsPerFile(1);
		cfg.setOutputFileFormat(FFConfigurationDescriptor.XML_FILE_FORMAT);
		// The second constructor argument is null; these tests rely only on the configuration.
		return new FFSender(cfg, null);
	}

	private static YFSContext env() {
		return (YFSContext) Proxy.newProxyInstance(YFSContext.class.getClassLoader(), new Class[] { YFSContext.class },
				(p, m, a) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
	}

	private static FFServiceMessage message(String xml) {
		FFServiceMessage msg = new FFServiceMessage();
		msg.setXMLData(xml);
		return msg;
	}

	@Test
	void messageCompletionDirectoryInsideTheConfiguredOneGetsTheFile() {
		File dir = new File(tmp, "out/partner");
		sender().send(env(), message("<OrderAck CompletionDirectory=\"" + dir.getPath() + "\" OrderNo=\"Y1\"/>"));
		// out/partner does not exist before the send, so the sender must create it, and the
		// working directory must be empty once the file has been moved.
		assertEquals(1, dir.list().length);
		assertArrayEquals(new String[0], new File(tmp, "work").list());
	}

	@Test
	void messageCompletionDirectoryOutsideTheConfiguredOneIsRefused() {
		File dir = new File(tmp, "other");
		FFSender sender = sender();
		FFServiceMessage msg = message("<OrderAck CompletionDirectory=\"" + dir.getPath() + "\" OrderNo=\"Y2\"/>");
		// The message names a directory beside out rather than under it; the send must throw
		// MessagingException, and the next line checks that the directory was never created.
		assertThrows(MessagingException.class, () -> sender.send(env(), msg));
		assertFalse(dir.exists());
	}
}
