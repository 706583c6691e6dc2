package com.pelmevel.interop.services;

import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.db.DBTransportProperties;
import com.pelmevel.interop.services.ff.FFConfigurationDescriptor;
import com.pelmevel.interop.services.ftp.config.FTPConfigurationDescriptor;
import com.pelmevel.interop.services.jms.JMSTransportProperties;
import com.pelmevel.interop.services.msmq.MSMQTransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.util.YFCCommon;

/**
 * Creates TransportProperties for a transport.
 * Based on the transport type, the properties will be read and stored.
 */

public class TransportPropsFactory implements YIFJAPILiterals {

	/**
	 * One shared instance holds _flowName; access to it is synchronized so concurrent callers
	 * do not overwrite each other's value.
	 */
	private static TransportPropsFactory _instance = null;
	//subflow name is a sub flow that agent belongs to
	private String _flowName = null;
		
	/**
	 * Returns the singleton instance.
	 * @return the factory instance
	 */
	public static synchronized TransportPropsFactory instance() {
		if( null == _instance ) {
			_instance = new TransportPropsFactory();
		}
		return _instance;
	}
	
	/**
	 * Gets the transport property object according to the type passed.
	 * 
	 * @param type - the type
	 * @param uiLink - the uiLink
	 * @param flowName - the flowName to which agent belongs to.
	 * @return the TransportProperties
	 * @throws InvalidConfigurationException - the exception
	 */
	public synchronized TransportProperties getTransportProps(String type, YIFUILink uiLink,String flowName) throws InvalidConfigurationException 
	{		
		// The flow name applies only for the duration of this call.
		this._flowName = flowName;
		try {
			return getTransportProps(type, uiLink);
		} finally {
			this._flowName = null;
		}
	}
	
	/**
	 * Gets the TransportProperties object based on the type passed. 
	 * 
	 * @param type - The type
	 * @param uiLink - The uiLink
	 * @return the TransportProperties object
	 * @throws InvalidConfigurationException - the exception
	 */
	public synchronized TransportProperties getTransportProps(String type, YIFUILink uiLink) throws InvalidConfigurationException {

		// A null type fails here with NullPointerException rather than the configuration exception
		// below.
		if (type.equals("WLJMS") || type.equals("MQJMS") || type.equals("JMS") || type.equals("GJMS")) {
			JMSTransportProperties txnProps;
			txnProps  = new JMSTransportProperties();
			// The flow name is set before init, so init sees it; a void name leaves whatever init
			// sets.
			if(!YFCCommon.isVoid(this._flowName)) {
				txnProps.setFlowName(this._flowName);
			}
			txnProps.init(uiLink);
			return txnProps;
		}
		else if (type.equals("SWLJMS") || type.equals("SMQJMS") || type.equals("SGJMS"))
		{
			JMSTransportProperties txnProps;
			txnProps  = new JMSTransportProperties(); 
			// These synchronous variants are request/response, marked before init.
			txnProps.setIsReqResp(true);
			if(!YFCCommon.isVoid(this._flowName)) {
				txnProps.setFlowName(this._flowName);
			}
			txnProps.init(uiLink);
			return txnProps;
		}
		else if (type.equals("DB") || type.equals("DBINFC")) {
			DBTransportProperties txnProps;
			// DB transports never receive the stored flow name.
			txnProps  = new DBTransportProperties();			
			txnProps.init(uiLink);
			return txnProps;				
		}
		else if (type.equals("MSMQ")) {
			MSMQTransportProperties txnProps;
			txnProps  = new MSMQTransportProperties();			
			if(!YFCCommon.isVoid(this._flowName)) {
				txnProps.setFlowName(this._flowName);
			}
			txnProps.init(uiLink);
			return txnProps;				
		}
		else if (type.equals("FTP")) {
			FTPConfigurationDescriptor.FTPBaseConfig txnProps = null;

			// FTP and FILE pick receiver or sender config from the link's receiver flag; anything
			// not true means sender.
			if (Utils.isTrue(uiLink.getIsReceiver()))
			{
				txnProps = new FTPConfigurationDescriptor.ReceiverConfig();
			}
			else                             
			{
				txnProps = new FTPConfigurationDescriptor.SenderConfig();
			}

			txnProps.init(uiLink);
			return txnProps;
		}
		else if (type.equals("FILE")) {
			FFConfigurationDescriptor.FFConfigBase txnProps = null;

			if (Utils.isTrue(uiLink.getIsReceiver()))
			{
				txnProps = new FFConfigurationDescriptor.ReceiverConfig();
			}
			else                             
			{
				txnProps = new FFConfigurationDescriptor.SenderConfig();
			}

			txnProps.init(uiLink);
			return txnProps;
		}
		else {
			// No space comes before "in", so the type runs into the next word in the message.
			throw new InvalidConfigurationException("Invalid NodeType specified: " 
													+ type 
													+ "in getTxnProps");
		}
		
		
	}
    
}
