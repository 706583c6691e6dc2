/*
 * Checks that the static CSR status setter still reaches a live customer-message instance after a
 * newer one has been disposed. The test swaps in a user element with a username and builds two
 * instances in one shell, disposing the newer one at once. It then calls the setter and finds the
 * older instance's label by its name data. In finally it restores the previous user element and
 * disposes the shell.
 */
package com.pelmevel.yfc.rcp.foundation.containers.callcenter.screens;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCUser;

import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class YRCCallCenterCustomerMessageTest {

	/** An empty extension registry, as the workbench gives, for the automation listeners. */
	@BeforeAll
	static void registry() throws Exception {
		if (RegistryFactory.getRegistry() == null) {
			IExtensionRegistry registry = RegistryFactory.createRegistry(null, new Object(), new Object());
			RegistryFactory.setDefaultRegistryProvider(() -> registry);
		}
	}

	/**
	 * Depth-first search through nested composites for the first child whose name data matches; it
	 * returns null when nothing matches and throws ClassCastException if the match is not a Label.
	 */
	private static Label named(Composite parent, String name) {
		for (Control child : parent.getChildren()) {
			if (name.equals(child.getData("name")))
				return (Label) child;
			Label found = child instanceof Composite ? named((Composite) child, name) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	@Test
	void theStatusSetterShowsOnTheInstanceLeftWhenTheNewestIsDisposed() {
		Shell shell = new Shell(Display.getDefault());
		// The current user element is saved so finally can put it back after the test replaces it.
		Element user = YRCUser.getUserElement();
		YRCUser.setUserElement(YRCXmlUtils.createFromString("<User Username=\"csr1\"/>").getDocumentElement());
		try {
			YRCCallCenterCustomerMessage older = new YRCCallCenterCustomerMessage(shell, SWT.NONE);
			// The newer instance is disposed at once, so the setter call below happens after it is
			// gone.
			new YRCCallCenterCustomerMessage(shell, SWT.NONE).dispose();

			YRCCallCenterCustomerMessage.setandRefreshCsrMessage("Order saved");

			assertEquals("Order saved", named(older, "statusMessage").getText());
		} finally {
			YRCUser.setUserElement(user);
			shell.dispose();
		}
	}
}
