/*
 * Wraps a JMS queue browser that looks at messages on a queue without consuming them. The
 * constructor only stores the JNDI context, the connection and the transport properties.
 * initialize must run next: setUpConnection looks up the queue by its main queue name, opens a
 * session on the given connection and creates a browser filtered by the message selector. After
 * that, hasMoreMessages asks the browser whether any matching message is waiting, and stopService
 * closes the browser and then the session. JMS and naming failures are logged together with any
 * linked exception, and initialize rethrows them as MessagingException.
 */
package com.pelmevel.interop.services.jms;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceBrowser;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.yfc.log.YFCLogCategory;

import java.util.Enumeration;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueBrowser;
import javax.jms.QueueConnection;
import javax.jms.QueueSession;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 *
 * This class provides a very rudimentary browse functionality
 * for a JMS queue.
 *
 */
public class JMSBrowser implements ServiceBrowser
{
		private static YFCLogCategory cat = YFCLogCategory.instance(JMSBrowser.class);
		/**
		 * The session, browser and queue are assigned only in setUpConnection, so they stay null
		 * until initialize succeeds.
		 */
		private QueueSession session;
		private QueueBrowser browser;
		private Queue queue;
		private JMSTransportProperties txnProps;
		/**
		 * The connection comes from the caller, and this class closes only the session and browser
		 * it creates on it, never the connection itself.
		 */
		private final QueueConnection qConnection;
		private final Context ctx;

		/**
		 * A browser implementation for the JMS stuff.
		 */
		public JMSBrowser(Context ctx, QueueConnection c, JMSTransportProperties properties) 
			throws MessagingException, ServiceException
		{
			txnProps = properties;
			this.ctx = ctx;
			this.qConnection = c;
		}

		/**
		 * Does nothing, because all setup is done by initialize.
		 */
		public void startService()
		{
			;
		}

		public ServiceDescriptor getServiceDescriptor()
		{
			// Always returns null, so a browser supplies no service descriptor.
			return null;
		}
		
		/**
		 * Find out if this browser has any more messages.
		 */
		public boolean hasMoreMessages()
		{
			try
			{
				// A fresh enumeration is requested on every call and only its first element is
				// checked, so no position is kept between calls and no message is consumed.
				Enumeration e = this.browser.getEnumeration();
				return e.hasMoreElements();
			}
			catch (JMSException e)
			{
				cat.fatal(G11N.getString("resources/afc", "JMS Exception while reading messages from the JMSBrowser"), e); //$NON-NLS-1$
				java.lang.Exception le =  e.getLinkedException();
				if (null != le)
				{
					cat.fatal(G11N.getString("resources/afc", "Linked exception was: "), le); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
				// An error is reported as "no more messages" rather than thrown, so callers see
				// the same result as for an empty queue.
				return false;
			}
		}
		/**
		 * 
		 * @throws MessagingException - for all Yantra JMS failures
		 */
		public void initialize() throws MessagingException
		{
			try 
			{
				cat.debug("Setting up a message browser"); //$NON-NLS-1$
				this.setUpConnection();
			}
			catch (NamingException e)
			{
				cat.fatal(G11N.getString("resources/afc", "Naming exception while configuring JMS Consumer"), e); //$NON-NLS-1$
				// Only the text of the naming error is passed on in the MessagingException.
				throw new MessagingException(e.toString());
			}
			catch (JMSException e)
			{
				cat.fatal(G11N.getString("resources/afc", "JMS Exception while configuring JMS Consumer")); //$NON-NLS-1$
				java.lang.Exception le =  e.getLinkedException();
				if (null != le)
				{
					cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
				
				throw new MessagingException(e, "JMSBrowser1"); //$NON-NLS-1$
			}
			cat.debug("Successfully created a message browser"); //$NON-NLS-1$
			return;
		}

		/**
		 * Stop the browser.
		 */
		public void stopService()
		{
			try
			{
				// The browser is closed before the session that created it, and both exist only
				// after initialize has succeeded.
				this.browser.close();
				this.session.close();
			}
			catch (JMSException e)
			{
				cat.fatal(G11N.getString("resources/afc", "Could not stop browser"), e); //$NON-NLS-1$
				java.lang.Exception le =  e.getLinkedException();
				if (null != le)
				{
					cat.fatal(G11N.getString("resources/afc", "Linked exception\twas: "), le); //$NON-NLS-1$ //$NON-NLS-2$ 
				}
			}
		}

		/**
		 * Set up a connection to the Queue via JNDI.   
		 * @throws JMSException
		 * @throws NamingException
		 */
		private void setUpConnection() 
			throws NamingException, JMSException
		{
			cat.debug("Looking up queue " + txnProps.getMainQueueName() + " via JNDI"); //$NON-NLS-1$ //$NON-NLS-2$ 
			// The JNDI name is the main queue name, and the cast throws ClassCastException if the
			// bound object is not a Queue.
			this.queue = (Queue)ctx.lookup(txnProps.getMainQueueName());
			cat.assertLog(null != this.queue, "Could not retrieve queue from JNDI"); //$NON-NLS-1$
			cat.debug("Creating a queue session"); //$NON-NLS-1$
			// Passing true makes the session transacted, and under JMS rules a transacted session
			// ignores the acknowledge mode given here.
			this.session = qConnection.createQueueSession(true, QueueSession.AUTO_ACKNOWLEDGE);
			cat.assertLog(null != this.session, "Could not create a queue session"); //$NON-NLS-1$
			
			cat.debug("Creating a receiver for: " + 
					  txnProps.getTransactionName() +
					  " with selector:\n" + txnProps.getMessageSelector());//$NON-NLS-1$
			// The selector from the transport properties limits which messages the browser shows;
			// under JMS, a null selector shows every message.
			this.browser = this.session.createBrowser(this.queue, txnProps.getMessageSelector());
			cat.assertLog(null != this.browser, "Could not create a queue receiver");		 //$NON-NLS-1$
		}
}
