/*
 * Opens a receiver on the reply queue named in the transport properties and reads a single reply.
 * Construction looks up the queue through JNDI and creates a queue session, transacted when the
 * properties are persistent. It then creates a receiver filtered by the current message selector
 * and starts the connection. receive waits up to the response timeout, commits if the session is
 * transacted, and returns the message, or null when nothing arrived. close releases the receiver
 * and session but leaves the shared connection open for reuse by the caller.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueReceiver;
import javax.jms.QueueSession;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSReceiver {
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSReceiver.class);
    private Context _ctx;
    private Queue _queue;
    private QueueSession _qSession;
    private QueueConnection _qConnection;
    /**
     * The message selector is read from here at construction time, so each receiver uses whatever
     * selector the properties hold when it is built.
     */
    private JMSTransportProperties _transportProperties;
    private QueueReceiver _qReceiver;

    public JMSReceiver(Context ctx, QueueConnection connection,
            JMSTransportProperties properties) throws NamingException, JMSException {
        _ctx = ctx;
        _qConnection = connection;
        _transportProperties = properties;
        initialize();
    }

    private void initialize() throws NamingException, JMSException {
        cat.debug("Setting up a message receiver");
        setUpConnection();
    }

    private void setUpConnectionWithRetries() throws NamingException, JMSException {
        int count = 0;
        boolean success = false;
        do {
            try {
                count++;
                this.setUpConnection();
                success = true;
            } catch(JMSException e) {
                if (count > _transportProperties.getRetryCount())
                    throw e;
                else {
                        cat.info(G11N.getString("resources/afc", "Receiving failed: {1}", new String[]{e.getMessage()}));
                }
            } catch(NamingException e) {
                if (count > _transportProperties.getRetryCount())
                    throw e;
                else {
                        cat.info(G11N.getString("resources/afc", "Receiving failed: {1}", new String[]{e.getMessage()}));
                }
            }

            if (!success) {
                try {
                    cat.info(G11N.getString("resources/afc", "Sleeping for (ms): {1}",new String[]{Integer.toString(_transportProperties.getRetryInterval())} ));
                    Thread.sleep(_transportProperties.getRetryInterval());
                } catch (InterruptedException e) {
                  cat.verbose(G11N.getString("resources/afc", "Ignoring exception"), e);
                }
            }
        } while (!success);
    }

    private void setUpConnection() throws NamingException, JMSException {
        // retrieve from JNDI
        cat.debug("Looking up queue " + _transportProperties.getReplyQName() + " via JNDI");
        // An empty reply queue name is only logged as fatal; the JNDI lookup below still runs with
        // it.
        if(YFCCommon.isVoid(_transportProperties.getReplyQName()))
            cat.fatal(G11N.getString("resources/afc", "ReplyQueueName cannot be null here"));
        _queue = (Queue) _ctx.lookup(_transportProperties.getReplyQName());
        cat.assertLog(null != _queue,"Could not retrieve queue from JNDI");

        // create a session and a receiver
        cat.debug("Creating a queue session");
        // Persistent transport properties produce a transacted session. Under JMS, the acknowledge
        // mode is ignored for transacted sessions, and messages are acknowledged by commit.
        if (_transportProperties.getPersistent())
            _qSession = _qConnection.createQueueSession(true, Session.AUTO_ACKNOWLEDGE);
        else
            _qSession = _qConnection.createQueueSession(false, Session.AUTO_ACKNOWLEDGE);
        cat.assertLog(null != _qSession, "Could not create a queue session");
        cat.debug("Creating a receiver for: " +
                  _transportProperties.getReplyQName() + " with selector: " +
                  _transportProperties.getMessageSelector());
        // The selector limits the receiver to replies matching the current request, as set by
        // JMSReqRespProducer before each receive.
        _qReceiver = _qSession.createReceiver(_queue, _transportProperties.getMessageSelector());
        cat.assertLog(null != _qReceiver,"Could not create a queue receiver");
        // A JMS connection delivers no messages until it is started, so receive would wait out its
        // timeout without this call.
        _qConnection.start();
    }

    /**
     * The connection is not closed here because it is shared and passed in by the caller.
     */
    public void close() throws JMSException {
        _qReceiver.close();
        _qSession.close();
    }

    public Message receive() throws JMSException {
        cat.debug("In JMSReceiver.receive");
        // The timeout is configured in seconds and converted to milliseconds, so 30 becomes 30000.
        // A configured 0 becomes receive(0), which in JMS blocks until a message arrives.
        Message message = _qReceiver.receive(_transportProperties.getResponseTimeOut() * 1000L);
        // In a transacted session the consumed reply counts as acknowledged only after commit;
        // closing without commit would roll the receipt back.
        if (_qSession.getTransacted())
            _qSession.commit();
        return message;
    }
}
