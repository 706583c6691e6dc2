/*
 * Consumes JMS bytes messages through the setup inherited from JMSConsumer. Each bytes message is
 * turned into a service message by MessageUtil, handed to the mediator and then to processReplyQ,
 * and committed if the session is transacted. A ServiceException rolls a transacted session back.
 * IO and JMS failures are only logged, and any other message type is logged and dropped.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.io.IOException;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.QueueConnection;
import javax.naming.Context;

/**
 * This class derives from JMSConsumer and only tries to be a zipped up version of the 
 * JMSConsumer class, all transactional features are re-used from JMSConsumer
 *
 */
public class ZipJMSConsumer extends JMSConsumer {
    
    private static YFCLogCategory cat;
    static {
	cat = YFCLogCategory.instance(ZipJMSConsumer.class);
    }
    
    /** 
     * Creates the consumer
     * @param ctx naming context for lookups
     * @param c the queue connection
     * @param props transport properties
     * @param m mediator object
     * @throws java.lang.Exception of type MessagingException or ServiceException
     */
    public ZipJMSConsumer(Context ctx, QueueConnection c, JMSTransportProperties props, JMSContextMediator m)
        throws MessagingException, ServiceException
    {
        super(ctx, c, props, m);
    }
        
    @Override
    public void onMessage(Message m) {
        if (m instanceof BytesMessage) {
            BytesMessage bm = (BytesMessage) m;
            try {
                cat.debug("Received a bytes message. will try to uncompress");
                JMSServiceMessage msg;
                boolean isCorrelationIdSameAsMsgId = this.getTransportProperties().isCorrelationIdSameAsMsgId();
                // The transport property picks the createServiceMessage form that is passed true;
                // otherwise the one-argument form is used.
                if(isCorrelationIdSameAsMsgId){
                    msg = MessageUtil.createServiceMessage(bm,true);
                }else{
                    msg = MessageUtil.createServiceMessage(bm);
                }
                this.getMediator().processMessage(this, msg);
                this.processReplyQ(msg);

                // Commit comes last, so a ServiceException from the mediator skips it and reaches
                // the rollback in the catch below instead.
                if (this.getSession().getTransacted()) {
                    this.getSession().commit();
                }
            } catch (IOException ioe) {
                // IO and JMS failures are logged only: the session is neither committed nor rolled
                // back here.
                cat.fatal(G11N.getString("resources/afc", "IO Exception while unzipping bytesmessage perhaps"), ioe);
            } catch (JMSException jmsex) {
                cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), jmsex);
                Exception le = jmsex.getLinkedException();
                if (le != null) {
                    cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le);
                }
            } catch (com.pelmevel.interop.services.ServiceException op) {
                cat.fatal(G11N.getString("resources/afc", "Could not process message successfully"), op);
                // A failed rollback is logged and swallowed, so onMessage does not pass the
                // checked exception on to the JMS provider.
                try {
                    if (this.getSession().getTransacted()) {
                        this.getSession().rollback();
                    }
                } catch (JMSException jmsex) {
                    cat.fatal(G11N.getString("resources/afc", "JMS Exception while commiting to the session perhaps"), jmsex);
                }
            }
        } else {
             // A message that is not a BytesMessage is logged and dropped, with no commit or
             // rollback.
             cat.fatal(G11N.getString("resources/afc", "Received message is not an instance of a text message"));
        }
    }
}
