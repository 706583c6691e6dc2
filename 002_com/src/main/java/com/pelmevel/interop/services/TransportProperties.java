package com.pelmevel.interop.services;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Properties;

/**
 * Super class for transport property classes.
 */
public abstract class TransportProperties implements YIFJAPILiterals, ServiceDescriptor {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(TransportProperties.class);

	/**
	 * Agent API boolean.
	 */
	private boolean _isAgentApi;
	/**
	 * Request/response service boolean. Default value is false.
	 */
	private boolean _isReqResp = false;

	/**
	 * The scheduled triggering boolean.
	 */
	private boolean _scheduleTrigger;

	/**
	 * Time interval for schedule trigger
	 */
	private long _scheduleTriggerTimeInterval;
	
	private boolean _handleEOFMessage = false;

	private String _serviceInvokedOnEOF;

	private String _rootNodeNameForEOF;

	/**
	 * Number of threads 
	 */
	public abstract int getNumThreads();
	
	/**
	 * Sub Flow Name
	 */
	public abstract String getSubFlowName();
	public abstract void setSubFlowName(String flowName);
	
	/**
	 * Flow Name
	 */
	public abstract void setFlowName(String flowName);
	public abstract String getFlowName();
	
	public abstract String getType();
	
	public abstract ExceptionProperties getExceptionProperties();

	public void setHandleEOFMessage(boolean _handleEOFMessage) {
		this._handleEOFMessage = _handleEOFMessage;
	}

	public boolean getHandleEOFMessage() {
		return this._handleEOFMessage;
	}

	public void setServiceInvokedOnEOF(String _serviceInvokedOnEOF) {
		this._serviceInvokedOnEOF = _serviceInvokedOnEOF;
	}

	public String getServiceInvokedOnEOF() {
		return this._serviceInvokedOnEOF;
	}
	
	public void setRootNodeNameForEOF(String _rootNodeNameForEOF) {
		this._rootNodeNameForEOF = _rootNodeNameForEOF;
	}

	public String getRootNodeNameForEOF() {
		return this._rootNodeNameForEOF;
	}
	/**
	 * Gets the request/response boolean. Default is false.
	 */
	
	public boolean getIsReqResp() {
		return _isReqResp;
	}

	/**
	 * Sets the request/response boolean.
	 * 
	 * @param value the boolean value.
	 */
	public void setIsReqResp(boolean value) {
		_isReqResp = value;
	}

	/**
	 * Gets agent API boolean value.
	 * 
	 * @return the boolean value.
	 */
	public boolean getIsAgentApi() {
		return _isAgentApi;
	}

	/**
	 * Sets the agent API boolean.
	 * 
	 * @param value the boolean value.
	 */
	public void setIsAgentApi(boolean value) {
		_isAgentApi = value;
	}

	/**
	 * Gets the scheduled trigger boolean.
	 * 
	 * If this is set as true, then it indicates we need to trigger
	 * services at regular periods.
	 * 
	 * @return the boolean value
	 */
	public boolean getScheduleTrigger() {
		return _scheduleTrigger;
	}

	/**
	 * Sets the scheduled trigger boolean.
	 * 
	 * If this is set as true, then it indicates we need to trigger
	 * services at regular periods.
	 * 
	 * @param scheduleTrigger the boolean to set
	 */
	public void setScheduleTrigger(boolean scheduleTrigger) {
		this._scheduleTrigger = scheduleTrigger;
	}

	/**
	 * Gets the schedule service triggering time interval.
	 *
	 * @return the time interval.
	 */
	public long getScheduleTriggerTimeInterval() {
		return _scheduleTriggerTimeInterval;
	}

	/**
	 * Sets the schedule service triggering time interval.
	 * 
	 * @param timeInterval the interval.
	 */
	public void setScheduleTriggerTimeInterval(long timeInterval) {
		this._scheduleTriggerTimeInterval = timeInterval;
	}					

	/**
	 * Builds the exception properties from the given exception element.
	 * 
	 * @return the ExceptionProperties object
	 */
	public ExceptionProperties getExceptionProperties(YFCElement exceptionElem){
		ExceptionProperties exceptionProperties = new ExceptionProperties();
		// Reprocessable only when the attribute is present and true; a missing or other value
		// yields false.
		String temp = exceptionElem.getAttribute("Reprocess");
		if(!YFCCommon.isVoid(temp) && Utils.isTrue(temp)) {
			exceptionProperties.setReprocessable(true);
		} else {
			exceptionProperties.setReprocessable(false);
		}
		exceptionProperties.setExceptionQueue(exceptionElem.getAttribute("ExceptionQName"));

		// Reference properties stay null when the element has no children, so callers must allow a
		// null set.
		YFCElement refsElem = exceptionElem.getChildElement("ExceptionReferences");
		if(refsElem != null) {
			Iterator refIt = refsElem.getChildren();
			Properties refsProp = null;
			while(refIt.hasNext()) {
				if(refsProp == null) {
					refsProp = new Properties();
				}
				YFCElement refElem = (YFCElement)refIt.next();
				// A later reference with the same Name overwrites the earlier one.
				refsProp.put(refElem.getAttribute("Name"), refElem.getAttribute("Value"));
			}
			exceptionProperties.setExceptionReferences(refsProp);
		}
		temp = exceptionElem.getAttribute("Restartable");
		if(!YFCCommon.isVoid(temp) && Utils.isTrue(temp)) {
			exceptionProperties.setRestartable(true);
			// RestartWaitTime is only read when restartable; it is in seconds, so 30 becomes 30000
			// ms.
			temp = exceptionElem.getAttribute("RestartWaitTime");
			if(!YFCCommon.isVoid(temp)) {		
				try {
					exceptionProperties.setRestartDelay(Long.parseLong(temp) * 1000);
				} catch (NumberFormatException e) {
					// A value that is not a whole number falls back to the same 120000 ms as a
					// missing one rather than failing the load.
					cat.error(G11N.getString("resources/afc", "NumberFormatException, Defaulting RestartDelay to 120sec."), e);
					exceptionProperties.setRestartDelay(120000); //2 min
				}
			} else {
				exceptionProperties.setRestartDelay(120000); //2 min
			}
		} else {
			exceptionProperties.setRestartable(false);
		}
		String exceptionType = exceptionElem.getAttribute("ExceptionType");
		exceptionProperties.setExceptionType(exceptionType);
		temp = exceptionElem.getAttribute("IsSequenceable");
		// Error sequence user exit and group are read only when sequenceable, otherwise left
		// unset.
		if(!YFCCommon.isVoid(temp) && Utils.isTrue(temp)) {
			exceptionProperties.setSequenceable(true);
			exceptionProperties.setErrorSequenceUE(exceptionElem.getAttribute("ErrorSequenceUE"));
			exceptionProperties.setExceptionGroupName(exceptionElem.getAttribute("ExceptionGroup"));
		} else {
			exceptionProperties.setSequenceable(false);
		}
		return exceptionProperties;
	}

	public String getTransactionName() {
		// The transaction name is the flow name, and the mediator uses it as the service id when
		// suspending or resuming by descriptor.
		return getFlowName();
	}
}
