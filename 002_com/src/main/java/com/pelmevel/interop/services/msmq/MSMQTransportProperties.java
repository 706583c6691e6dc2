/*
 * Holds the settings of one MSMQ link and fills them from a UI link definition in init. The
 * IsReceiver flag splits init into two branches, and each branch sets its own fields. A receiving
 * link gets exception properties, message selector, EOF handling, RunTimeId and thread count. A
 * sending link gets time to live, string-or-XML mode, transaction mode and delivery mode.
 * MSMQProducer reads the queue name, sub flow name, transaction, string and persistence flags and
 * expiration from this object. It copies them onto each message or passes them to the native send.
 */
package com.pelmevel.interop.services.msmq;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Properties;

public class MSMQTransportProperties extends TransportProperties implements
		YIFJAPILiterals {

	private static YFCLogCategory cat = YFCLogCategory
			.instance(MSMQTransportProperties.class);

	private String _subFlowName;

	private String _flowName;

	/**
	 * Records which branch of init ran, and so which group of fields holds values read from the
	 * link.
	 */
	private boolean _isReceiver;

	/**
	 * Set only for sending links and exposed through getExpiration/setExpiration; 0 when
	 * TimeToLive is missing or does not parse.
	 */
	private long _timeToLive;

	private boolean _isStringMessage;

	private ExceptionProperties _exceptionProperties;

	/**
	 * Receiving links take this from ReceivingMode and sending links from TransactionalMode; in
	 * both, only the exact text "Transactional" gives true.
	 */
	private boolean transacted;

	private boolean synchronous;

	private int numThreads;

	private boolean persistent;

	private String messageSelector;

	private String senderId;

	/**
	 * MSMQProducer opens its sender handle with this name in its constructor, so it must be set
	 * before a producer is built on these properties.
	 */
	private String qName; // The name of the queue

	private String correlationId;

	public MSMQTransportProperties(Properties props) {
	}

	public MSMQTransportProperties() {
	}

	public void setFlowName(String flowName) {
		_flowName = flowName;
	}

	public String getFlowName() {
		return _flowName;
	}

	public String getSubFlowName() {
		return _subFlowName;
	}

	public void setSubFlowName(String subFlowName) {
		this._subFlowName = subFlowName;
	}

	/**
	 * The sender id.
	 */

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	/**
	 * Is this a synchronous communication
	 */
	public boolean getSynchronous() {
		return synchronous;
	}

	public void setSynchronous(boolean flag) {
		this.synchronous = flag;
	}

	/**
	 * Is this connector a receiving connector?
	 */
	public boolean getIsReceiver() {
		return _isReceiver;
	}

	public void setIsReceiver(boolean flag) {
		this._isReceiver = flag;
	}

	/**
	 * Is this a persistent message
	 */
	public boolean getPersistent() {
		return persistent;
	}

	public void setPersistent(boolean flag) {
		this.persistent = flag;
	}

	/**
	 * Number of receiver threads
	 */
	public int getNumThreads() {
		return numThreads;
	}

	public void setNumThreads(int numThreads) {
		this.numThreads = numThreads;
	}

	/**
	 * Stuff for the queue, all is MSMQ specific
	 */

	public void setQName(String qName) {
		this.qName = qName;
	}

	public String getQName() {
		return qName;
	}

	public boolean getTransacted() {
		return transacted;
	}

	public void setTransacted(boolean transacted) {
		this.transacted = transacted;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	/**
	 * Get the time to live
	 */

	public long getExpiration() {
		return _timeToLive;
	}

	public void setExpiration(long expiration) {
		_timeToLive = expiration;
	}

	/**
	 * getExceptionProperties() returns the exception properties Set on this
	 * object
	 */
	public ExceptionProperties getExceptionProperties() {
		return _exceptionProperties;
	}

	/**
	 * setExceptionProperties(ExceptionProperties props) sets the exception
	 * properties to this object
	 */
	public void setExceptionProperties(ExceptionProperties props) {
		_exceptionProperties = props;
	}

	/**
	 * Returns the transport type, which is MSMQ
	 */
	public String getType() {
		return "MSMQ";
	}

	public void setIsStringMessage(boolean b) {
		_isStringMessage = b;
	}

	public boolean getIsStringMessage() {
		return _isStringMessage;
	}

	/**
	 * Initializes these properties from the given UI link definition
	 */

	public void init(YIFUILink uiLink) {
		String isReceiver = uiLink.getIsReceiver();
		YFCElement propElem = uiLink.getPropElem();
		YFCElement exceptionElem = null;

		if (Utils.isTrue(isReceiver)) {
			_isReceiver = true;
		} else {
			// its a send link
			_isReceiver = false;
		}
		// Read before the branch because both receiving and sending links use the queue name.
		qName = propElem.getAttribute("QName");

		if (_isReceiver) {
			exceptionElem = uiLink.getExceptionElem();
			// A missing exception element is only logged; init goes on and still passes the null
			// element to getExceptionProperties.
			if (exceptionElem == null) {
				cat
						.fatal(G11N
								.getString(
										"resources/afc",
										"Exception Element should not be null for UILink from NodeID: {1}",
										new String[] { uiLink.getFromNodeId() }));
			}
			this._exceptionProperties = getExceptionProperties(exceptionElem);

			messageSelector = propElem
					.getAttribute("MessageSelector");

			String receivingMode = propElem
					.getAttribute("ReceivingMode");

			// The comparison is exact and case-sensitive, so "transactional" or a missing
			// attribute leaves the link non-transactional.
			if (!YFCCommon.isVoid(receivingMode)
					&& receivingMode.equals("Transactional")) {
				transacted = true;
			} else {
				transacted = false;
			}

			String eofService = propElem
					.getAttribute("ServiceInvokedOnEOF");

			// EOF handling is turned on only when a service name is given; the root node name then
			// defaults to "EOF" when RootNodeNameForEOF is empty.
			if (!YFCCommon.isVoid(eofService)) {
				setHandleEOFMessage(true);
				setServiceInvokedOnEOF(eofService);
				String rootNodeName = propElem
						.getAttribute("RootNodeNameForEOF");

				if (YFCCommon.isVoid(rootNodeName)) {
					setRootNodeNameForEOF("EOF");
				} else {
					setRootNodeNameForEOF(rootNodeName);
				}
			} else {
				setHandleEOFMessage(false);
			}

			_subFlowName = propElem
					.getAttribute("RunTimeId");

			// Nothing after this check throws, so an empty RunTimeId is still stored as the sub
			// flow name.
			cat.assertLog((!YFCCommon.isVoid(_subFlowName)),
					"RunTimeId for MSMQ Receiver should not be null");

			String threads = propElem
					.getAttribute("Threads");
			cat.assertLog((!YFCCommon.isVoid(threads)),
					"Number of Threads cannot be null");

			// A missing or non-numeric Threads value makes parseInt throw NumberFormatException,
			// which is logged; numThreads keeps its earlier value, 0 on a new object.
			try {
				this.numThreads = Integer.parseInt(threads);
			} catch (NumberFormatException e) {
				cat.fatal(G11N.getString("resources/afc",
						"Invalid Number of Threads Specified"), e);
			}

		} else {

			String ttl = propElem
					.getAttribute("TimeToLive");

			// For example "60000" gives 60000, while an empty value gives 0 and "abc" gives 0
			// after a fatal log entry.
			try {
				if (!YFCCommon.isVoid(ttl)) {
					this._timeToLive = Long.parseLong(ttl);
				} else {
					this._timeToLive = 0;
				}
			} catch (NumberFormatException e) {
				cat
						.fatal(G11N
								.getString("resources/afc",
										"NumberFormatException while parsing timeToLive, defaulting to 0"));
				this._timeToLive = 0;
			}
			/**
			 * Initialize whether you want to send a StringMessage or an XMLMessage
			 */
			String isString = propElem
					.getAttribute("IsStringMessage");

			// Only the exact value "Y" selects string messages; MSMQProducer passes this flag to
			// sendMessage.
			if (!YFCCommon.isVoid(isString)
					&& isString.equals("Y")) {
				this._isStringMessage = true;
			} else {
				this._isStringMessage = false;
			}

			/**
			 * Initialize the Transaction parameters
			 */
			String transactionMode = propElem
					.getAttribute("TransactionalMode");

			if (!YFCCommon.isVoid(transactionMode)
					&& transactionMode.equals("Transactional")) {
				transacted = true;
			} else {
				transacted = false;
			}

			/**
			 * Initialize the persistence mode
			 */
			String deliveryMode = propElem
					.getAttribute("DeliveryMode");

			// "Persistent" gives true and "NonPersistent" gives false quietly. Any other value,
			// including a missing one, also gives false but logs an error, because
			// "NonPersistent".equals(null) is false.
			if (!YFCCommon.isVoid(deliveryMode)
					&& deliveryMode.equals("Persistent")) {
				persistent = true;
			} else if ("NonPersistent".equals(deliveryMode)) {
				persistent = false;
			} else {
				persistent = false; // Default value DeliveryMode
				cat.error(G11N.getString("resources/afc",
						"Invalid DeliveryMode specified, Defaulting to ")
						+ "NonPersistent");
			}
		}
	}

}
