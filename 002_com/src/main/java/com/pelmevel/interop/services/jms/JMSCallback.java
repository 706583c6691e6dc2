/*
 * Carries messages from a flow outward and reports the outcome of a received message back to its
 * consumer. Outgoing messages go to the JMS producer when one is set, and otherwise to the context
 * mediator for dispatch. When a received message was given, its message ID is copied onto each
 * message sent through the producer. acknowledgeMessage turns a numeric status into a success,
 * failure or suspend call on the consumer and wraps JMS errors in MessagingException.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfs.japi.YFSEnvironment;

import javax.jms.JMSException;

import org.w3c.dom.Document;

/**
 * An implementation of the service callback stuff for JMS.
 */

class JMSCallback implements ServiceCallback
{
	private static YFCLogCategory cat = YFCLogCategory.instance(JMSCallback.class);
	private JMSConsumer consumer;
	private JMSProducer producer;
	private JMSContextMediator mediator;
	/**
	 * The received message this callback answers, which may be null.
	 */
	private JMSServiceMessage originalMessage;


	/**
	 * @param p
	 * @param c
	 * @param m
	 */
	JMSCallback(JMSProducer p, JMSConsumer c, JMSContextMediator m,
              JMSServiceMessage message)
	{
		this.mediator = m;
		this.producer = p;
		this.consumer = c;
    this.originalMessage = message;
	}
	/**
	 * Lets the producer be replaced after construction; a null producer makes sendMessage use the
	 * mediator instead.
	 */
	protected void setProducer(JMSProducer p)
	{
		this.producer = p;
	}
	protected JMSProducer getProducer()
	{
		return this.producer;
	}
	
	public ServiceMessage createMessage()
		throws MessagingException
	{
		return new JMSServiceMessage();
	}
	
	public ServiceDescriptor getServiceDescriptor()
	{
		// getServiceDescriptor and acknowledgeMessage both depend on a consumer, while sending
		// needs only a producer or a mediator.
		cat.assertLog(null != this.consumer,
					  "Consumer cannot be null here"); //$NON-NLS-1$
		return this.consumer.getServiceDescriptor();
	}
	
	/**
	 * Create a message and fire it out.
	 */
	public void sendMessage(TransportProperties p, 
							Document doc, 
							YFSEnvironment env) throws MessagingException
	{
		// Builds a JMSServiceMessage with status "00", the string form of the properties as
		// service ID, the flow and sub-flow names and the DOM serialized to an XML string; the
		// reply from the inner send is discarded.
		ServiceMessage m = this.createMessage();
		m.setStatus("00");  //$NON-NLS-1$
		m.setServiceId(p.toString());
		m.setFlowName(p.getFlowName());
		m.setSubFlowName(p.getSubFlowName());
		m.setXMLData(YFCDocument.getDocumentFor(doc).getString());
		this.sendMessage(m, env);
	}
	
	public ServiceMessage sendMessage(ServiceMessage m, YFSEnvironment env)
		throws MessagingException
	{
		ServiceMessage outMsg;		
		if (null != this.producer)
    {
      if (null != this.originalMessage)
      {
        ((JMSServiceMessage)m).setMessageId(
          this.originalMessage.getMessageId());
      }
			outMsg = this.producer.send(m, env);
    }
		else // Probably a dispatcher instance here
		{
			try
      {
      	// Without a producer the message goes to the mediator, and a ServiceException from it is
      	// logged and rethrown as MessagingException.
      	outMsg = this.mediator.dispatchMessage(m, env);
      }
			catch (ServiceException e)
      {
        cat.fatal(G11N.getString("resources/afc", "Service Exception while dispatching message to mediator"), e); //$NON-NLS-1$
        throw new MessagingException(e);
      }
		}
     
		return outMsg;
	}
	
	public void sendError(ServiceMessage m)
		throws MessagingException
	{
		cat.warn("This message is not implemented yet and should not be invoked");  //$NON-NLS-1$
	}
	
	public void acknowledgeMessage(int status) throws MessagingException
	{
          
		cat.assertLog(null != this.consumer,
					  "Consumer cannot be null while acknowledging message receipt"); //$NON-NLS-1$
		
	  // Status 0 calls acknowledgeSuccess, 1 logs a fatal message and calls acknowledgeFailure,
	  // and 2 calls notifySuspend; any other value, such as 3, makes no call on the consumer and
	  // only reaches assertLog.
	  try
	  {
		// 0 = success, 1 = failure, 2 = suspend
		if (status == 0)
			  this.consumer.acknowledgeSuccess();
		else if (status == 1)
		{
				cat.fatal(G11N.getString("resources/afc", "Rolling back message due to serious error")); //$NON-NLS-1$
				this.consumer.acknowledgeFailure();
		}
		else if (status == 2)
		{
			this.consumer.notifySuspend();
		}
		else
		{
			cat.assertLog(false, "Logical flaw, Should not be executing code here"); //$NON-NLS-1$
		}
	     }
	  catch (JMSException e)
	  {
		cat.fatal(G11N.getString("resources/afc", "Consumer could not commit/rollback the session")); //$NON-NLS-1$
		java.lang.Exception le =  e.getLinkedException();
		if (null != le)
		   cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le); //$NON-NLS-1$ //$NON-NLS-2$
		// A JMSException from any of the three consumer calls is logged with its linked exception
		// and wrapped with the code "JMSCallback1".
		throw new MessagingException(e, "JMSCallback1");
	  }
			 
	}

}
