package com.pelmevel.integration.adapter;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.common.YIFAPILiterals;
import com.pelmevel.interop.japi.ServiceSuspendException;
import com.pelmevel.interop.services.CallbackCreationException;
import com.pelmevel.interop.services.MessagingException;
import com.pelmevel.interop.services.ServiceCallback;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.ServiceDescriptor;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.admin.AdminScheduler;
import com.pelmevel.interop.services.reprocess.ReprocessErrorMessage;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSException;

import java.util.Properties;

import org.w3c.dom.Document;

/**
 * This class represents an API Transaction that is communicated via the messaging
 * system to the adapter. The execute( ) method of this class executes the transaction, sends
 * a reply back if necessary, and acknowledges the message to the callback.
 * 
 */
public class AdapterTransaction extends YFCObject implements YIFAPILiterals {
	private static YFCLogCategory cat = 
		YFCLogCategory.instance( AdapterTransaction.class );
	
	/**
	 * Reference to the transaction properties
	 */
	protected AdapterTxnProperties txnProps;
	
	/**
	 * Reference to the transaction helper
	 */
	private AdapterTransactionHelper txnHelper;
	
	/**
	 * Reference to the service message object.
	 */
	private ServiceMessage message;
	
	/**
	 * Reference to the service callback
	 */
	private ServiceCallback callback;
	
	/**
	 * Reference to the service context for creating error callbacks
	 */
	protected final ServiceContext errorContext;
	
	/**
	 * Reference to service context for creating reply callbacks
	 */
	protected final ServiceContext messageContext;
	
	/**
	 * Reference to the admin scheduler
	 */
	protected final AdminScheduler scheduler;
	
	/**
	 * Reference to the original Xml data 
	 */
	protected String origXmlData;
	
	/**
	 * Reference to the name of the adapter
	 */
	protected String adapterName;
	
	/**
	 * A single space counts as void for YFCCommon.isVoid, so the reference is only sent once
	 * handleErrorSequenceDoc sets a real value.
	 */
	protected String exceptionGroupReference = " ";
	
	protected boolean exceptionGroupReferenceExists = false;
	
	/**
	 * Sent as-is in error properties for sequenceable APIs, even if the sequence user exit never
	 * ran.
	 */
	protected String messageKey = " ";
	
	/**
	 * Constructs an adapter transaction object
	 * @param txnProps
	 *            reference to the transaction properties
	 * @param inMessage
	 *            XML Message to initiate the transaction
	 * @param errorContext
	 *            Reference to the service context that errors to go to
	 * @param adapterName
	 *            Name of the adapter processing this transaction
	 * @throws AdapterException 
	 */
	public AdapterTransaction( AdapterTxnProperties txnProps, 
						Document inMessage,
						ServiceContext errorContext,
						String adapterName ) throws AdapterException {
		
		this.txnProps = txnProps;
		this.adapterName = adapterName;
		this.messageContext = null;
		this.scheduler = null;
		this.errorContext = errorContext;
		
		// This constructor leaves message, callback, messageContext and scheduler unset. execute,
		// completeTransaction and handleError dereference them, so those paths need the other
		// constructor.
		this.origXmlData = YFCDocument.getDocumentFor( inMessage ).getString( );
	}
	
	/**
	 * Constructs an adapter transaction
	 * @param txnProps
	 * 		the transaction properties reference for this particular transaction
	 * @param m The service message
	 * @param callback the service callback
	 * @param messageContext
	 * 		the reference to the context that the adapter uses for live communication
	 * @param errorContext
	 * 		the reference to the context that the adapter uses for creating error callbacks
	 * @param scheduler
	 * 		the reference to the scheduler that can be used to suspend the service
	 * @param adapterName
	 * 		the name of the adapter that is executing this transaction
	 * @throws AdapterException
	 */
	public AdapterTransaction( AdapterTxnProperties txnProps, 
							ServiceMessage m, 
							ServiceCallback callback,
							ServiceContext messageContext,
							ServiceContext errorContext,
							AdminScheduler scheduler,
							String adapterName ) throws AdapterException {
		
		this.txnProps = txnProps;
		this.message = m;
		this.callback = callback;
		this.adapterName = adapterName;
		this.errorContext = errorContext;
		this.messageContext = messageContext;
		this.scheduler = scheduler;
		
		try {
			// Cached up front so error handling can still use the original input after the
			// pipeline has transformed it.
			this.origXmlData = m.getXMLData( );
		} catch( MessagingException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Could not construct an adapter transaction" ),// $NON-NLS-1$
			e ); 
			throw new AdapterException( e ); 
		}
		
		cat.assertLog( null != origXmlData, "XML Data cannot be null" ); // $NON-NLS-1$
		if( null == origXmlData ) {
			throw new AdapterException( "ADAPTER002", "XML Data cannot be null" );
		}
	}
	
	/**
	 * Executes the adapter transaction.
	 * 
	 * @return Document reference to the Document returned by the API after 
	 * applying user exits and XSLs for posting the reply.
	 * @throws Exception
	 *             in case the transaction cannot be executed
	 */
	public Document execute( ) throws Exception {
		cat.info( G11N.getString( "resources/afc", "Starting execution of api" ) );// $NON-NLS-1$ 
		
		Exception ex = null;
		// dump the input if this is a logged API
        if (txnProps.getLoggable()) {
            // Logger name is per API, for example adapter.api.createOrder, so input logging can be
            // enabled for each API separately.
            YFCLogCategory apiCat = YFCLogCategory.instance("adapter.api." + txnProps.getApiName());
            apiCat.info( G11N.getString( "resources/afc", "Input document is: {1}", new String[]{origXmlData} ) );// $NON-NLS-1$ // $NON-NLS-2$
        }
		
		try {
			//construct the input XML document from the xml data
			YFCDocument origXmlDoc = YFCDocument.getDocumentFor( origXmlData );
			
			//initialize the transaction helper
			txnHelper = new AdapterTransactionHelper( txnProps, 
							origXmlDoc.getDocument( ), 
							adapterName );
			
			//execute the errorsequence user exit if this is a sequenceable API
			if( txnProps.getSequenceable( ) ) {
				cat.debug( "The API is sequenceable,  executing the errorsequence user exit" ); // $NON-NLS-1$
				Document errorSequenceDoc = txnHelper.executeErrorSequenceUserExit( );
				// Runs before any user exit or API call. A prior error in the sequence aborts the
				// transaction here with ADAPTER201, which goes to the AdapterException branch.
				handleErrorSequenceDoc( errorSequenceDoc );
			}
			
			//execute the user exit chain configured in the adapter
			txnHelper.executeUserExitInbound( );
			
			//execute the inbound XSL chain on input transaction
			txnHelper.executeXslInbound( ); 
			
			//execute the API now
			if( txnProps.getRestartable( ) ) {
				// Both variants are followed by the same outbound steps. Only the API invocation
				// differs.
				txnHelper.executeRestartableApi( );
			} else {
				txnHelper.executeApi( );
			}
			
			//execute the outbound user exit chain
			txnHelper.executeUserExitOutbound( );
			
			//execute the outbound XSL chain
			txnHelper.executeXslOutbound( );
			
			//call the final method to append some input data to the reply.
			txnHelper.appendParticipantData( );
			
			//complete the transaction including communicating the 
			//reply to the callback
			completeTransaction( );
			
			cat.info( G11N.getString( "resources/afc", "Completed execution of transaction" ) );// $NON-NLS-1$ 
			return txnHelper.getPipelineXml( );
			
		} catch( ServiceSuspendException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Invokable class has thrown a service suspend exception" ), // $NON-NLS-1$
			e ); //$NON-NLS-1$
			// Suspension is reported to the scheduler only. It does not go to the error callback,
			// unlike the branches below.
			handleSuspension( e );
			ex = e;
		} catch( AdapterException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Adapter Exception while trying to process transaction" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
			handleError( e.getXML( ) );
			ex = e;
		} catch( YFCException e ) {
			cat.fatal( G11N.getString( "resources/afc", "YFC Exception while trying to execute a transaction" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
			handleError( e.getXML( ) );
			ex = e;
		} catch( YFSException e ) {
			cat.fatal( G11N.getString( "resources/afc", "YFS Exception while trying to process transaction" ), // $NON-NLS-1$
			e ); //$NON-NLS-1$
			// The YFSException message text is parsed as an XML error document.
			handleError( YFCDocument.getDocumentFor( e.getMessage( ) ) );
			ex = e;
		} catch( Exception e ) {
			cat.fatal( G11N.getString( "resources/afc", "Exception while trying to process transaction" ), // $NON-NLS-1$
			e ); //$NON-NLS-1$
			handleError( new YFCException( e ).getXML( ) );
			ex = e;
		}	
		// Reached only from a catch branch, since success returns inside the try, so ex is
		// non-null here.
		throw ex;
	}
	
	/**
	 * Performs the final steps in a transaction - acknowledge message to callback
	 * and if required send a reply back to the caller.
	 * @throws AdapterException 
	 *
	 */
	protected void completeTransaction( ) throws AdapterException {
		
		//acknowledge the message to the callback
		try {
			// The message is acknowledged before any reply is built. If acknowledgement fails, the
			// method returns without logging output or sending a reply.
			callback.acknowledgeMessage( 0 );
		} catch( MessagingException e ) {
			cat.fatal( G11N.getString( "resources/afc", "Could not ackowledge message" ), // $NON-NLS-1$
			e ); // $NON-NLS-1$
			return;
		}
		
		// log the output if we are supposed to
        if ( txnProps.getLoggable( ) && null != txnHelper.getPipelineXml( ) )
		{
            Document pipelineDoc = txnHelper.getPipelineXml( );
		    YFCLogCategory apiCat = YFCLogCategory.instance( "adapter.api." + txnProps.getApiName( ) );
	        apiCat.info( G11N.getString( "resources/afc", "Final returned document is: {1}", new String[]{YFCDocument.getDocumentFor( pipelineDoc ).getString( )} ) );// $NON-NLS-1$ // $NON-NLS-2$
		}

		//send reply to the callback if this is for a synchronous adapter
		if( txnProps.getSynchronous( ) ) {
			cat.info( G11N.getString( "resources/afc", "Transaction is synchronous, sending reply" ) );// $NON-NLS-1$
			try {
				
				//retrieve the complete pipeline XML
				Document pipelineDoc = txnHelper.getPipelineXml( );
				
				cat.assertLog( null != pipelineDoc, G11N.getString( "resources/afc", 
					"The reply message to be sent is empty" ) );// $NON-NLS-1$
				
				if( null == pipelineDoc ) {
					cat.warn( G11N.getString( "resources/afc", "Will send a standard  message as reply" ) );// $NON-NLS-1$
					// A synchronous caller always gets a reply. An ApiSuccess root element stands
					// in when the pipeline produced no document.
					pipelineDoc = YFCDocument.createDocument( "ApiSuccess" ).getDocument( );
				}
				
				//retrieve the xml form for sending it in a message
				String pipelineXml = YFCDocument.getDocumentFor( pipelineDoc ).getString( );
				
				//create a callback to send the reply
				ServiceCallback replyCb =  messageContext.createCallback( );
				
				//create the reply message object
				ServiceMessage m = replyCb.createMessage( );
				
				//set the message XML 
				m.setXMLData( pipelineXml );
				
				//set the transaction properties so that recipient can use them
				m.setProperties( txnProps.getProperties( ) );
				
				//construct service id
				m.setServiceId( txnProps.getApiName( ) + "|" + txnProps.getSystem( ) );
				
				//set the recipient flow 
				m.setSubFlowName( "reply_" + txnProps.getApiName( ) );
				
				//set the name of the adapter
				m.setFlowName( txnProps.getSystem( ) );
				
                // If this is reprocessed message, get messageId from the
                // message properties
                if ( !(message instanceof ReprocessErrorMessage) ) {
                    // The reply reuses the incoming message id so the caller can correlate it. A
                    // reprocessed message carries the original id in its MESSAGEID property
                    // instead.
                    m.setMessageId( message.getMessageId( ) ); 
                    
                } else {
                    Properties p = message.getProperties( );
                    String messageId = p.getProperty( "MESSAGEID" );
                              
                    cat.assertLog( !isVoid( messageId ), "Message Id cannot be null on the reprocessed message" ); // $NON-NLS-1$
                    m.setMessageId( messageId );
                } 
                                 
				//communicate the message to the recipient
				replyCb.sendMessage( m, null );
				cat.info( G11N.getString( "resources/afc", "Sent reply successfully" ) );// $NON-NLS-1$
				
			} catch( CallbackCreationException e ) {
				cat.fatal( G11N.getString( "resources/afc", "Could not create a reply callback for some reason" ), // $NON-NLS-1$
				e ); // $NON-NLS-1$
				throw new AdapterException( e );
			} catch( MessagingException e ) {
				cat.fatal( G11N.getString( "resources/afc", "Unable to send reply to this transaction" ), // $NON-NLS-1$
				e ); // $NON-NLS-1$
				throw new AdapterException( e );
			}
		}
	}	
	
	/**
	 * Handles the situation when the service needs to be suspended.
	 * This method communicates the suspension status to the callback, and then
	 * gets the callback's service descriptor, and communicates this to the
	 * scheduler.
	 * @param e the suspend exception that was thrown.
	 *
	 */
	protected void handleSuspension( ServiceSuspendException e ) {
		try {
			cat.info( G11N.getString( "resources/afc", "Communicating suspension status to the callback" ) ); //$NON-NLS-1$
			
			callback.acknowledgeMessage( 2 );
			
			ServiceDescriptor desc = callback.getServiceDescriptor( );
			// The restart delay from the transaction properties tells the scheduler when to resume
			// the suspended service.
			scheduler.notifySuspend( desc, txnProps.getRestartDelay( ) );
			
		} catch( MessagingException ex ) {
			cat.fatal( G11N.getString( "resources/afc", "Could not acknowlege suspension status to the callback" ), // $NON-NLS-1$
			ex ); // $NON-NLS-1$
		}
	}
	
	/*
	 * Handles the error. This method retrieves the error callback and then
	 * creates a clone of the message previously received. This method also adds 
	 * properties associated with the error transaction to the message and sends the
	 * error message to the callback.
	 * @param errorDoc
	 * 		error Document in XML form
	 */
	protected void handleError( YFCDocument errorDoc ) {
		cat.assertLog( null != errorContext, "Error Context cannot be null here" ); // $NON-NLS-1$
		
		// A null context is only logged. Execution continues into createCallback below.
		if( null == errorContext ) {
			cat.fatal( G11N.getString( "resources/afc", "Error Context is null. Cannot handle error" ) ); //$NON-NLS-1$
		}
		
		try {
			ServiceCallback errorCallback = errorContext.createCallback( );
			cat.assertLog( null != errorCallback, "Error Callback cannot be null here" ); // $NON-NLS-1$
			
			//create clone of the message
			ServiceMessage clonedMessage = message.cloneMessage( false );
			
			//retrieve properties from the cloned message
			Properties errorProps = clonedMessage.getProperties( );
			
			// Properties returned by the clone are edited in place and never set back. Only a
			// newly created set is attached at the end.
			boolean cloneHadProps = true;
			if( null == errorProps ) {
				errorProps = new Properties( );
				cloneHadProps = false;
			}
			
			cat.assertLog( null != errorProps, G11N.getString( "resources/afc", 
				"Message cannot have null properties" ) );// $NON-NLS-1$
			
			//set error properties in the cloned message
			cat.info( G11N.getString( "resources/afc", "The error is reprocessable: {1}", new String[] {
				Boolean.toString( txnProps.getReprocessable( ) ) } ) ); // $NON-NLS-1$	
			
        String reprocessable = "" + txnProps.getReprocessable();
			errorProps.setProperty( "reprocess", reprocessable );
			// Stored so a reprocessed message can restore its id when replying (see
			// completeTransaction).
			errorProps.setProperty( "MESSAGEID", message.getMessageId( ) );
			
			//additional properties from configured adapter
			String systemName = txnProps.getSystem( );
			cat.assertLog( null != systemName,
							G11N.getString( "resources/afc", 
							"The system name cannot be null here" ) );
			
			errorProps.setProperty( "systemName", systemName );
			errorProps.setProperty( "adapterName", adapterName );
			String exceptionType = txnProps.getExceptionType( ); 
			if( null != exceptionType ) {
				errorProps.setProperty( "exceptionType", exceptionType );
			}
			
			String exceptionQueue = txnProps.getExceptionQueue( );
			if( null != exceptionQueue ) {
				errorProps.setProperty( "excpQName", exceptionQueue );
			}
			
			//extract error data from the error document 
			YFCElement errorElem = errorDoc.getDocumentElement( ).getChildElement( "Error" ); // $NON-NLS-1$
			
			cat.assertLog( null != errorElem, G11N.getString( "resources/afc", 
				"Error Element cannot be null here" ) ); // $NON-NLS-1$
			
			String errorCode = errorElem.getAttribute( "ErrorCode" ); // $NON-NLS-1$
			String errorDesc = errorElem.getAttribute( "ErrorDescription" ); // $NON-NLS-1$
			String errorMessage = errorElem.getAttribute( "ErrorRelatedMoreInfo" ); // $NON-NLS-1$
			
			cat.assertLog( null != errorCode, "Error Code cannot be null here" ); // $NON-NLS-1$
			cat.assertLog( null != errorDesc, "Error Description cant be null" ); // $NON-NLS-1$
			
			errorProps.setProperty( "errorMessage", errorMessage );
			errorProps.setProperty( "errorCode", errorCode );
			errorProps.setProperty( "errorDescription", errorDesc );
			
			// Sequence data is sent only for sequenceable APIs. handleErrorSequenceDoc fills these
			// fields before it throws, so they reach this point.
			if( txnProps.getSequenceable( ) ) {
				if( !YFCCommon.isVoid( exceptionGroupReference ) ){
					errorProps.setProperty( "exceptionGroupReference", exceptionGroupReference );
				}
				String refExists = "" + exceptionGroupReferenceExists;
				errorProps.setProperty( "exceptionGroupReferenceExists", refExists );
				errorProps.setProperty( "messageKey", messageKey );
			}
			
			String isSequenceable = "" + txnProps.getSequenceable();
			errorProps.setProperty( "isSequenceable", isSequenceable );
			
			
			//set this set of properties in the cloned messages
			if( !cloneHadProps ) {
				clonedMessage.setProperties( errorProps );
			}
			
			try {
				//send the message to the error callback
				errorCallback.sendError( clonedMessage );
			} catch( MessagingException ex ) {
				// If the error cannot be forwarded, the original message is acknowledged with a
				// different status through the original callback.
				try {
					cat.fatal( G11N.getString( "resources/afc", "Communicating rollback to the callback" ), ex ); //$NON-NLS-1$
					
					callback.acknowledgeMessage( 1 );
				} catch( MessagingException ex1 ) {
					cat.fatal( G11N.getString( "resources/afc", "Could not acknowlege error status to the callback" ), ex1 ); // $NON-NLS-1$
				}
			}
			
		} catch( CallbackCreationException cex ) {
			cat.fatal( G11N.getString( "resources/afc", 
				"Coul not create error callback for some reason" ), cex );// $NON-NLS-1$
		} catch( MessagingException ex2 ) {
			cat.fatal( G11N.getString( "resources/afc", 
				"Could not communicate error to the callback" ), ex2 );// $NON-NLS-1$
		}
	}
	
	private void handleErrorSequenceDoc( Document errorSequenceDoc )
	throws AdapterException {
		cat.assertLog( null != errorSequenceDoc, " The error sequence doc cannot be null here" );
		YFCDocument errorDoc = YFCDocument.getDocumentFor( errorSequenceDoc );
		YFCElement errorSequenceElem = errorDoc.getDocumentElement( );
		cat.assertLog( null != errorSequenceElem, 
				"error sequence element cannot be null here" );
		
		if( null == errorSequenceElem ) {
			throw new AdapterException( "ADAPTER202", "Error Sequence Element is null" );
		}
		
		//retrieve the message key
		messageKey = errorSequenceElem.getAttribute( "messageKey" );
		
		// a previous error in the sequence stops this transaction
		if( errorSequenceElem.getBooleanAttribute( "exceptionGroupReferenceExists" ) ){
			// Fields are set before throwing because the resulting handleError reads them.
			exceptionGroupReferenceExists = true;
			exceptionGroupReference = errorSequenceElem.getAttribute( "exceptionGroupReference" );
			throw new AdapterException( "ADAPTER201", "A previous error in the sequence exists" );
		} else {
			cat.debug( "Exception Group Reference does not exist" );
			exceptionGroupReferenceExists = false;
			exceptionGroupReference = errorSequenceElem.getAttribute( "exceptionGroupReference" );
		}
	}
	
}
