/*
 * Writes a DBServiceMessage as a row into a database table through ImexDestination. The
 * constructor registers the producer with the mediator and picks the target table: the reply table
 * for receivers that are not agent APIs, otherwise the main table. send does nothing when the
 * environment is rollback-only. Otherwise it validates the message fields, builds a
 * space-separated user reference from an EOF marker and the header properties, and truncates it to
 * 2048 characters. It then writes either through the caller's YFSContext when transacted, or
 * through a fresh YCPContext that it commits and closes itself.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.Service;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceException;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.ycp.core.YCPContext;
import com.pelmevel.yfc.dblayer.YFCDeadLockConfig;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.AppContextInfoUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfs.japi.YFSEnvironment;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class DBProducer implements Service
{
	private static YFCLogCategory cat = YFCLogCategory.instance(DBProducer.class);
	public DBProducer(DBTransportProperties properties,DBContextMediator mediator) throws MessagingException, ServiceException {
		this.mediator = mediator;
		this.props = properties;

		// Registration uses getServiceId(), which reads only props, so props must be assigned
		// before this call.
		this.mediator.registerService(this);
		// receivers that are not agent APIs write to the reply table
		if (properties.getIsReceiver() && !properties.getIsAgentApi())
				tableName = properties.getReplyTableName();
		else
				tableName = properties.getTableName();
		cat.assertLog(null != tableName,"Table Name is null while creating producer");

		if (null == tableName)
			throw new ServiceException("ErrorCode");
	}

	public DBTransportProperties getTxnProperties()
	{
		return props;
	}

	public ServiceDescriptor getServiceDescriptor()
	{
		return new DBServiceDescriptor(props);
	}

	public void initialize() { }

	/**
	 * Synchronized, so concurrent sends through one producer are written one at a time.
	 */
	public synchronized void send(ServiceMessage m, YFSEnvironment env) throws MessagingException
	{

		//here msg is only the wrapper and is responsible for just carrying extra
		//information

		if (!(m instanceof DBServiceMessage))
		{
			cat.fatal(	G11N.getString(	"resources/afc",
										"Message to be sent is not a DB Service Message"));
			throw new MessagingException("ErrorCode");
		}

		// In rollback-only mode no row is written, and the caller gets no error.
		if (env.isRollbackOnly())
		{
			//nothing to be done here
			cat.debug("In rollback only mode, so returning from Database producer.");
			return;
		}

		// The rollback-safe flag is cleared before any validation or write, unless
		// retry-everything deadlock handling is enabled.
		if( ! YFCDeadLockConfig.isRetryEverythingEnabled()) {
			((YFSContext)env).setRollbackSafe(false);
		}

		DBServiceMessage dbmsg = (DBServiceMessage) m;

		if ( props.getIsReceiver() && props.getSynchronous() )
		{
			// For synchronous receivers a missing message id is only logged; it does not stop the
			// send.
			cat.assertLog(null != dbmsg.getMessageId(),	"ReplyToId should not  be NULL");
		}

		cat.assertLog(null != dbmsg.getSubFlowName(),"SubFlow Name for DB Message cannot be NULL");
		if (null == dbmsg.getSubFlowName())
			throw new MessagingException("DBProducer2");

		cat.assertLog(null != dbmsg.getStatus(),"Status field in DB Message cannot be NULL");
		if (null == dbmsg.getStatus())
			throw new MessagingException("DBProducer3");

		cat.assertLog(null != dbmsg.getServiceId(),"Service Id in DB Message cannot be NULL");
		if (null == dbmsg.getServiceId())
			throw new MessagingException("DBProducer4");

		String xml = dbmsg.getXMLData();
		cat.assertLog(null != xml && xml.length() != 0,"XML should not be null nor have zero length");
		if ( null == xml || xml.length() == 0)
			throw new MessagingException("DBProducer5");
		Properties headerProps = props.getHeaderProperties();
		YFCDocument inDoc = null;
		// An already-built DOM is reused. Otherwise the text is parsed, and a parse failure is
		// only logged, leaving inDoc null.
		Document doc = dbmsg.getXMLDoc();
		if(doc != null) {
			inDoc = YFCDocument.getDocumentFor(doc);
		}else{
			try {
				inDoc = YFCDocument.parse(dbmsg.getXMLData());
			}
			catch ( SAXException ex) {
				cat.verbose("Not valid XML Data");
			}
			catch ( IOException ex)  {
				cat.fatal(	G11N.getString(	"resources/afc",
											"IOException while parsing msg.getXMLData()"),
						 	ex);
			}
		}
		if(inDoc != null && "EOF".equals(inDoc.getDocumentElement().getNodeName())){
			// An EOF root element starts the user reference, and header pairs are appended after
			// it.
			dbmsg.setUserReference("MessageType=EOF");
		}

		if( headerProps != null ) {
			// Properties enumeration order is not fixed, so the order of key=value pairs in the
			// reference can vary.
			for(Enumeration e = headerProps.propertyNames(); e.hasMoreElements();) {
				String key = (String)e.nextElement();
				String value = headerProps.getProperty(key);
				// A value beginning with "xml:" is evaluated as a path against the message's root
				// element, with node creation turned off. Any other value is used literally. Void
				// results are skipped.
				if(value.startsWith("xml:")) {
					XMLPeon xmlPeon = new XMLPeon(value);
					xmlPeon.setCreateNodes(false);
					String xmlValue = xmlPeon.getValue(inDoc.getDocumentElement());
					String currVal = dbmsg.getUserReference();
					if (!YFCCommon.isVoid(currVal) && !YFCCommon.isVoid(xmlValue))
						dbmsg.setUserReference(currVal + " " + key + "=" + xmlValue);
					else if (!YFCCommon.isVoid(xmlValue))
						dbmsg.setUserReference(key + "=" + xmlValue);
				}
				else {
					String currVal = dbmsg.getUserReference();
					if (!YFCCommon.isVoid(currVal) && !YFCCommon.isVoid(headerProps.getProperty(key)))
						dbmsg.setUserReference(currVal + " " + key + "=" + headerProps.getProperty(key));
					else if (!YFCCommon.isVoid(headerProps.getProperty(key)))
						dbmsg.setUserReference(key + "=" + headerProps.getProperty(key));
				}

			}
		}

		// Truncate userreference if more than 2048
		if(!YFCCommon.isVoid(dbmsg.getUserReference()) && dbmsg.getUserReference().length() > 2048 )
			dbmsg.setUserReference(dbmsg.getUserReference().substring(0,2048));
		YFSContext ctx = null;
		try {
			// Transacted sends reuse the caller's context, which must be a YFSContext.
			// Non-transacted sends open their own context.
			if(props.getIsTransacted())
			{
				if (!(env instanceof YFSContext))
				{
					throw new MessagingException("YFSEnvironment passed should be an instance of YFSContext");
				}
				ctx = (YFSContext) env;
			}
			else
				ctx = new YCPContext("ImexDestination", "ImexDestination") ;

			// App context info is copied whenever env is a YFSContext, including non-transacted
			// sends.
			if (env instanceof YFSContext) {
				//To set Additional Attributes
				AppContextInfoUtil.setAppContextInfoOnServiceMessage((YFSContext)env, dbmsg);
			}

			ImexDestination dest = new ImexDestination(props, tableName, ctx);
			dest.send(dbmsg);
			dest = null;

			//If yfsContext is passed, its responsibility of calling application to close the context (like session)
			if (!props.getIsTransacted())
				ctx.commit();
		}catch (Exception e) {
			// Every failure, including the type check above, reaches the caller wrapped in a
			// MessagingException.
			throw new MessagingException(e);
		}
		finally
		{
			//If yfsContext is passed, its responsibility of calling application to close the context (like session)
			if (!props.getIsTransacted())
				ctx.close();
		}
	}

	/**
	 * This value is the mediator's map key. Producers whose properties give the same string share
	 * one entry.
	 */
	public  String getServiceId() { return props.toString();}

	public void startService() throws MessagingException { }
	public void stopService() throws MessagingException {}

	private DBTransportProperties props;
	private DBContextMediator mediator;
	private String tableName;
	private boolean _isWaiting = false;
	private long _beginWaiting = 0;

	public boolean isWaiting() {
		return _isWaiting;
	}

	public long timeSpentWaiting() {
		return System.currentTimeMillis()-_beginWaiting;
	}
}
