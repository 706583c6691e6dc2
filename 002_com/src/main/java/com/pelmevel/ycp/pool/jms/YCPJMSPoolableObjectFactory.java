package com.pelmevel.ycp.pool.jms;

import com.pelmevel.ycp.pool.YCPPoolableObjectKey;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.jms.Session;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Makes the pooled JMS sessions: a queue session of the key's connection, transacted as the key
 * says (else auto-acknowledged), wrapped so that closing it hands it back to the pool. Destroying
 * one closes the session itself; the connection is left open.
 */
public class YCPJMSPoolableObjectFactory extends BaseKeyedPoolableObjectFactory {

	private static YFCLogCategory cat = YFCLogCategory.instance(YCPJMSPoolableObjectFactory.class);

	public Object makeObject(Object key) throws Exception {
		YCPPoolableObjectKey objKey = (YCPPoolableObjectKey) key;
		QueueConnection qc = (QueueConnection) objKey.getConfigObj();
		// With transacted true, JMS ignores the acknowledge mode. SESSION_TRANSACTED is passed so
		// the two arguments agree.
		QueueSession session = qc.createQueueSession(objKey.getIsTransacted(),
				objKey.getIsTransacted() ? Session.SESSION_TRANSACTED : Session.AUTO_ACKNOWLEDGE);
		cat.debug("Created JMS session for key: " + key);
		// Marked pooled, so the borrower's close hands it back instead of closing it.
		return new YCPJMSSession(objKey, session, true);
	}

	public void destroyObject(Object key, Object obj) throws Exception {
		cat.debug("Destroying JMS session for key: " + key);
		// The wrapped session is closed directly, because closing the wrapper would only hand it
		// back to the pool. The connection is not closed here in any case.
		if (obj instanceof YCPJMSSession) {
			((YCPJMSSession) obj).getSession().close();
		} else if (obj instanceof Session) {
			((Session) obj).close();
		}
	}
}
