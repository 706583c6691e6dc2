package com.pelmevel.interop.util;

import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCException;

import java.util.List;

import javax.jms.JMSException;
import javax.jms.Session;

/**
 * Commits or rolls back the transacted JMS sessions a context or a flow gathered, after its
 * database work. A commit failure is raised; rollback failures are logged and the other sessions
 * are still rolled back. closeSessions also closes each session afterwards.
 */
public class TransactionHelper {

	private static final YFCLogCategory cat = YFCLogCategory.instance(TransactionHelper.class);

	public static void commit(List sessions, boolean closeSessions) {
		// A null list means nothing to commit and nothing to close.
		if (sessions == null)
			return;
		try {
			// The first failing commit stops the loop, so the sessions after it stay uncommitted;
			// entries that are not Sessions are skipped.
			for (Object o : sessions) {
				if (o instanceof Session) {
					((Session) o).commit();
				}
			}
		} catch (JMSException e) {
			throw new YFCException(e);
		} finally {
			// Runs in finally, so the sessions are closed even when a commit failed.
			if (closeSessions)
				close(sessions);
		}
	}

	public static void rollback(List sessions, boolean closeSessions) {
		if (sessions == null)
			return;
		for (Object o : sessions) {
			if (o instanceof Session) {
				// Each session gets its own try, so one failed rollback does not stop the rest.
				try {
					((Session) o).rollback();
				} catch (JMSException e) {
					cat.error("Rollback of JMS session failed: " + e.getMessage(), e);
				}
			}
		}
		if (closeSessions)
			close(sessions);
	}

	public static void rollbackWithoutClosing(List sessions) {
		rollback(sessions, false);
	}

	private static void close(List sessions) {
		for (Object o : sessions) {
			if (o instanceof Session) {
				try {
					((Session) o).close();
				} catch (JMSException e) {
					// A failed close is logged only at debug level and never raised.
					cat.debug("Closing JMS session failed: " + e.getMessage());
				}
			}
		}
	}
}
