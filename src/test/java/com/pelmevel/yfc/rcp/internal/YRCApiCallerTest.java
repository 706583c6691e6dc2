/*
 * Checks that handling a session timeout marks a pending upload as not uploaded, so it can be sent
 * again. The test builds an API context for one call, with a file already marked uploaded and a
 * placeholder element filed under the same upload number. It sets the login as cancelled, calls
 * handleSessionTimeOut and expects the uploaded flag cleared. In finally it restores the cancelled
 * flag and disposes the shell.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertFalse;

import com.pelmevel.yfc.rcp.YRCApiContext;
import com.pelmevel.yfc.rcp.YRCFileUploadObject;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCApiCallerTest {

	/** An empty extension registry, as the workbench gives, for the automation listeners. */
	@BeforeAll
	static void registry() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			IExtensionRegistry registry = RegistryFactory.createRegistry(null, new Object(), new Object());
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
	}

	@Test
	void aSessionTimeoutMarksAPendingFileWithPlaceholdersForReupload() {
		Shell shell = new Shell(Display.getDefault());
		// a cancelled login keeps the session recreation from opening a login dialog
		boolean cancelled = YRCAuthenticator.isLoginCancelled();
		YRCAuthenticator.setLoginCancelled(true);
		try {
			YRCApiContext ctx = new YRCApiContext();
			ctx.setApiName("changeOrder");
			ctx.setOwnerControl(shell);
			YRCFileUploadObject file = new YRCFileUploadObject(null, "txtFile", "/tmp/report.pdf", null, null);
			file.setUploadNo("U1");
			file.setUploaded(true);
			// The pending file and the placeholder list share the key U1, the upload number, which
			// the placeholder also carries as RCPFileUploadId.
			ctx.getPendingFiles().put("U1", file);
			ArrayList<Element> placeholders = new ArrayList<Element>();
			placeholders.add(YRCXmlUtils.createFromString("<FileAttachment RCPFileUploadId=\"U1\"/>").getDocumentElement());
			ctx.getKeyToElementMap().put("U1", placeholders);

			new YRCApiCaller(ctx).handleSessionTimeOut();

			assertFalse(file.isUploaded());
		} finally {
			YRCAuthenticator.setLoginCancelled(cancelled);
			shell.dispose();
		}
	}
}
