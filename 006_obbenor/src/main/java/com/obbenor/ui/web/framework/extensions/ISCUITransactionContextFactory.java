/*
 * Contract that creates a transaction context for a request context and later releases it, with an
 * init step and session callbacks.
 */
package com.obbenor.ui.web.framework.extensions;

import com.obbenor.ui.web.framework.context.SCUIContext;

public interface ISCUITransactionContextFactory extends ISCUISessionAware
{
	void init();
	ISCUITransactionContext createTransactionContext(SCUIContext context);
	void releaseTransactionContext(ISCUITransactionContext trans, SCUIContext context);
}
