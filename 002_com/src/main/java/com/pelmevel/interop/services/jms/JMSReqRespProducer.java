/*
 * Sends a request through the inherited JMSProducer send and then blocks for the matching reply.
 * send sets JMSReplyTo from a JNDI lookup and sends the message. It then narrows the message
 * selector held in the transport properties to the request's ids, and builds a new JMSReceiver for
 * each receive attempt, reconnecting through the mediator after failures. send is synchronized, so
 * an instance handles one request at a time while it rewrites that selector and its cached context
 * and connection.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceConfigurationException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.NamingException;

public class JMSReqRespProducer extends JMSProducer implements Service {
    private static YFCLogCategory cat = YFCLogCategory.instance(JMSReqRespProducer.class);
    private boolean _isWaiting = false;
    private long _beginWaiting = 0;
    private Context _ctx;
    private QueueConnection _qConnection;
    private JMSTransportProperties _transportProperties;
    /**
     * Captured once, so each send builds its narrowed selector from this base rather than
     * appending to the previous request's selector.
     */
    private String _sOrigMessageSelector;
    private JMSContextMediator _mediator;

    public JMSReqRespProducer(Context ctx, QueueConnection connection,
            JMSTransportProperties properties, JMSContextMediator mediator)
            throws MessagingException, ServiceException {
        // The parent receives no connection argument; this class keeps its own queue connection
        // for receiving replies.
        super(ctx, null, properties , mediator);
        _ctx = ctx;
        _qConnection = connection;
        _transportProperties = properties;
        _sOrigMessageSelector = _transportProperties.getMessageSelector();

        _mediator = mediator;
    }

    public synchronized ServiceMessage send(ServiceMessage msg,YFSEnvironment env)
            throws MessagingException {
        // In rollback-only mode nothing is sent and the request message is returned unchanged as
        // the result.
        if (env != null && env.isRollbackOnly()) {
            cat.debug("In rollback only mode, so returning from sync JMS component.");
            return msg;
        }

		 // set rollback safe flag to false
        if(env != null && !YFCDeadLockConfig.isRetryEverythingEnabled()) {
            ((YFSContext)env).setRollbackSafe(false);
        }
               
        //retrieve from JNDI
        String replyQName = _transportProperties.getReplyQName();
        // JMSReplyTo is set only when a reply queue name is configured; otherwise the request goes
        // out without it.
        if(!YFCCommon.isVoid(replyQName)) {
            try {
                cat.debug("Looking up queue " + _transportProperties.getReplyQName() + " via JNDI");
                //See if we need to reconnect
                if(_ctx == null)
                {
                    cat.debug("jms context is null.Reconnecting the context..");
                    // Called with isConsumerContext false. Element 0 of the result is the JNDI
                    // context and element 1 the queue connection.
                    Object[] args = _mediator.reconnectContext(_transportProperties,false);
                    _ctx = (Context)args[0];
                    _qConnection = (QueueConnection)args[1];
                    cat.debug("reconnected the jms context as:"+_ctx);
                }
                javax.jms.Queue replyToQ = (javax.jms.Queue) _ctx.lookup(replyQName);
                if (null != replyToQ) {
                    msg.setJMSReplyTo(replyToQ);
                } else {
                    cat.debug("Could not retrieve queue " + replyQName + " from JNDI");
                }
            }
            catch(NamingException ex) {
                cat.debug("Exception while retrieving queue " + replyQName + " from JNDI");
                throw new MessagingException(ex,"JMSReqRespProducer1");
            }
            catch(JMSException e) {
                cat.debug("Exception while reconnecting context for looking up reply queue" + replyQName);
                throw new MessagingException(e,"JMSReqRespProducer3");
            }
        }


        ServiceMessage outmsg = null;

        //Instead of creating a message id here, let us not send it and instead let the producer send a message Id
        //call send with a parameter

        if(_transportProperties.isCorrelationIdSameAsMsgId()) {
            // The holder captures the JMS message id assigned during send, and this becomes the
            // correlation id the reply is expected to carry.
            JMSMessageIDHolder msgIdHldr = new JMSMessageIDHolder();
            super.send(msg, env, msgIdHldr);
            if(!YFCCommon.isVoid(msg.getMessageId()) ||
               !YFCCommon.isVoid(msg.getCorrelationID()) ) {
                // For example, base selector A='1', message id M1 and JMS id ID:X give A='1' and
                // (MESSAGEID='M1' or JMSCorrelationID='ID:X'). When both ids on the message are
                // empty, the selector is left as it was.
                _transportProperties.setMessageSelector(_sOrigMessageSelector +
                                                          " and (MESSAGEID=\'" + msg.getMessageId() +
                                                          "\' or JMSCorrelationID=\'" + msgIdHldr.getJmsMessageID() + "\')");
            }
        }
        else {
            super.send(msg, env);
            // set messageSelector
            if(!YFCCommon.isVoid(msg.getMessageId()) ||
               !YFCCommon.isVoid(msg.getCorrelationID()) ) {
                _transportProperties.setMessageSelector(_sOrigMessageSelector +
                                                          " and (MESSAGEID=\'" + msg.getMessageId() +
                                                          "\' or JMSCorrelationID=\'" + msg.getCorrelationID() + "\')");
            }
        }

        // receive response
        if(cat.isVerboseEnabled())
            cat.verbose("Listening with Message Selector : " + _transportProperties.getMessageSelector());
        // ex holds the last failure and drives both the retry decision and the final error
        // mapping.
        Exception ex = null;
        int count = 0;
        // The loop always makes at least one attempt and at most retryCount attempts. With
        // retryCount 3 there are up to three receives; with retryCount 0 there is still one,
        // because count becomes 1 and 1 < 0 fails.
        do {
            try {
                // After a failure, the cached context and connection are discarded and the thread
                // sleeps for the retry interval, so the next attempt reconnects from scratch. An
                // interrupt during the sleep is logged and the retry goes ahead.
                if(ex != null) {
                    // should not reuse _ctx and _connection variables here
                    _ctx = null;
                    _qConnection = null;
                  
                    cat.debug("Got an exception while receiving. Will reconnect in " + _transportProperties.getRetryInterval() + "ms");
                    cat.verbose(ex);
                    try {
                        Thread.sleep(_transportProperties.getRetryInterval());
                    } catch (InterruptedException inte) {
                        cat.debug("Interruped while sleeping. Will continue");
                        cat.verbose(inte);
                    }
                }

                // Also covers the first attempt when the context or connection is already missing.
                if (_ctx == null || _qConnection == null) {
                    cat.debug("Found jms context null. Reconnecting context for Receiving message..");
                    Object[] args = _mediator.reconnectContext(_transportProperties,false);
                    _ctx = (Context)args[0];
                    _qConnection = (QueueConnection)args[1];
                }

                // A receiver is built for each attempt so it picks up the current message selector
                // and connection.
                JMSReceiver receiver = new JMSReceiver(_ctx, _qConnection,
                        _transportProperties);

                // A reply that is not a TextMessage raises ClassCastException, which the catches
                // below do not retry.
                TextMessage textMessage = (TextMessage) receiver.receive();
                receiver.close();

                // A null reply means nothing matching arrived within the response timeout.
                if (textMessage == null) {
                    throw new YFCException("JMSRequest timed-out");
                }

                // convert the reply into a service message
                outmsg = MessageUtil.createServiceMessage(textMessage);
                // success.
                ex = null;        
            } catch (NamingException e1) {
                ex = e1;
            }
            catch (JMSException e2) {
                ex = e2;
            }
            catch (ServiceConfigurationException e3) {
                // The wrapped cause is used when present, so the type checks after the loop
                // classify the underlying Naming or JMS failure.
                ex = e3.getContainedException();
                if(ex == null) {
                    ex = e3;
                }
            }
            // count rises after every attempt, including a successful one, which ends the loop
            // because ex is null.
            count++;
        } while (ex != null && count < _transportProperties.getRetryCount());

        if (ex != null) {
            // Clearing these forces the next send to reconnect instead of reusing a failed
            // connection.
            _ctx = null;
            _qConnection = null;
            if(ex instanceof NamingException) {
                cat.fatal(G11N.getString("resources/afc", "Received a NamingException"),ex);
                throw new MessagingException(ex.toString());
            }
            else if(ex instanceof JMSException) {
                cat.fatal(G11N.getString("resources/afc", "Received a JMSException"),ex);
                // The provider's linked exception often carries the underlying cause, so it is
                // logged when present and the JMSException itself otherwise.
                Exception le = ((JMSException)ex).getLinkedException();
                if(le == null) {
                    cat.fatal(ex);
                }
                else {
                    cat.fatal(G11N.getString("resources/afc", "Linked Exception is"));
                    cat.fatal(le);
                }
                throw new MessagingException(ex,"JMSReqRespProducer2");
            }
            else {
                // Any other failure, such as a ServiceConfigurationException without a contained
                // exception, is wrapped as is.
                throw new MessagingException(ex);
            }
        }

        return outmsg;

    }

    public boolean isWaiting(){
        return _isWaiting;
    }

    public long timeSpentWaiting() {
        return System.currentTimeMillis() - _beginWaiting;
    }
}
