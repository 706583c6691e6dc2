/*
 * Holds the configuration of a DB transport link for both the sender and the receiver side. Values
 * come from init, which reads a UI link's property element, or from the setters. init derives the
 * table name, then branches on the receiver flag. A receiver gets agent-API, EOF, exception,
 * message-selector, polling and thread settings. A sender gets the transacted flag, message header
 * properties and the remote host id. DBProducer reads the table names, receiver and agent flags,
 * transacted flag and header properties. The class also stores schema settings for the flat-file
 * translator link interface.
 */
package com.pelmevel.interop.services.db;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ExceptionProperties;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.ConfigurableTextTranslatorLink;
import com.pelmevel.interop.services.ff.schema.SchemaHolder;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.util.YFCCommon;

import java.util.Iterator;
import java.util.Properties;

public class DBTransportProperties extends TransportProperties implements YIFJAPILiterals, ConfigurableTextTranslatorLink {

	private static YFCLogCategory cat = YFCLogCategory.instance(DBTransportProperties.class);

	/**
	 * Neither constructor sets a field, and the Properties argument is not read, so every value
	 * starts at its default until init or the setters run.
	 */
	public DBTransportProperties(Properties props)
	{
	}
	public DBTransportProperties()
	{
	}

	public void setIsTransacted(boolean b) {
		_isTransacted = b;
	}

	public boolean getIsTransacted() {
		return _isTransacted;
	}

	public String getSubFlowName() { return _subFlowName; }

	public void setSubFlowName(String subFlowName) { _subFlowName = subFlowName; }

	public String getSenderId() { return senderId; }

	public void setSenderId( String senderId) { this.senderId = senderId; }

	public boolean getSynchronous() { return synchronous; }

	public void setSynchronous(boolean flag) { synchronous = flag; }

	public boolean getIsReceiver() { return _isReceiver; }

	public void setIsReceiver(boolean flag) { _isReceiver = flag; }

	public boolean getPersistent() { return persistent; }

	public void setPersistent (boolean flag) { persistent =  flag; }

	public int getNumThreads() {return numThreads;}

	public void setNumThreads (int i) {numThreads = i;}

	public long getPollingInterval() { return pollingInterval; }

	public void setPollingInterval (long interval) {pollingInterval = interval;}

	public void setMessageSelector(String messageSelector) { this.messageSelector = messageSelector; }

	public String getMessageSelector() { return messageSelector; }

	public String getReplyTxnName() { return replyTxnName; }

	public void setReplyTxnName(String replyTxnName) { this.replyTxnName = replyTxnName; }

	public String getTableName() { return tableName; }

	public void setTableName(String tableName) { this.tableName = tableName; }

	public void setTableType(String tableType) { this.tableType = tableType; }

	public String getTableType() { return tableType; }

	public void setReplyTableName(String replyTableName) { this.replyTableName = replyTableName; }

	public String getReplyTableName() { return replyTableName; }

	public ExceptionProperties getExceptionProperties() { return _exceptionProperties; }

	public void setExceptionProperties( ExceptionProperties props) { this._exceptionProperties = props; }

	public void init(YIFUILink uiLink)
	{
		String isReceiver = uiLink.getIsReceiver();
		YFCElement propElem = uiLink.getPropElem();
		YFCElement serverElem = null;
		YFCElement exceptionElem = null;
		if (Utils.isTrue(isReceiver)) {
			_isReceiver = true;
		}
		else {
			_isReceiver = false;
		}
		setInterfaceType(propElem.getAttribute("InterfaceType"));
		setWhse(propElem.getAttribute("Whse"));
		// An explicit TableName wins. When it is void, TableType picks a name built from the
		// warehouse: UPLD with whse W1 gives YFS_INFC_UPLD_TAB1_W1. Any other type leaves the
		// table name void, which is only assert-logged.
		tableName = propElem.getAttribute("TableName");
		if (YFCCommon.isVoid(tableName)) {
			cat.assertLog(!YFCCommon.isVoid(getWhse()), "Node [whse] cannot be null");
			if ("UPLD".equals(propElem.getAttribute("TableType"))) {
				tableName = "YFS_INFC_UPLD_TAB1_" + getWhse();
				setTableType("UPLD");
			}
			if ("DNLD".equals(propElem.getAttribute("TableType"))) {
				tableName = "YFS_INFC_DNLD_TAB1_" + getWhse();
				setTableType("DNLD");
			}
		}
		cat.assertLog(!YFCCommon.isVoid(tableName),"Table Name cannot be null");

		if (_isReceiver) { //if receiver
			exceptionElem = uiLink.getExceptionElem();
			if(exceptionElem == null)
				cat.fatal(G11N.getString("resources/afc", "Exception Element should not be null for UILink from NodeID: {1}", new String[] {uiLink.getFromNodeId()}));
			serverElem = uiLink.getServerElem();
			if (serverElem == null) {
				cat.fatal(	G11N.getString(	"resources/afc",
							"Server Element should not be null for UILink from NodeID: {1}",
							new String[] { uiLink.getFromNodeId() } ) );
			}

			String serverType = serverElem.getAttribute("ServerType");
			// ServerType "01" marks an agent API. Any other value clears the flag, which makes
			// DBProducer write to the reply table for receivers.
			if (serverType.equals("01")) {
				this.setIsAgentApi(true);
			}
			else {
				this.setIsAgentApi(false);
			}
			String eofService = propElem.getAttribute("ServiceInvokedOnEOF");
			// EOF handling is on only when ServiceInvokedOnEOF is set. The root node name then
			// defaults to "EOF" when none is configured.
			if(!YFCCommon.isVoid(eofService)){
				this.setHandleEOFMessage(true);
				this.setServiceInvokedOnEOF(eofService);
				String rootNodeName = propElem.getAttribute("RootNodeNameForEOF");
				if(YFCCommon.isVoid(rootNodeName)){
					this.setRootNodeNameForEOF("EOF");
				}else{
					this.setRootNodeNameForEOF(rootNodeName);
				}
			}else{
				this.setHandleEOFMessage(false);
			}

			_exceptionProperties = getExceptionProperties(exceptionElem );

			messageSelector = propElem.getAttribute("MessageSelector");
			// The status filter is added only for the YFS_IMPORT and YFS_EXPORT tables. For
			// example, selector "X = 1" becomes " WHERE STATUS = '00'  AND X = 1". Other tables
			// keep the raw attribute.
			if ("YFS_IMPORT".equals(tableName) || "YFS_EXPORT".equals(tableName)) {
				if (!YFCCommon.isVoid(messageSelector))  {
					messageSelector = " WHERE STATUS = '00' "	+ " AND " + messageSelector;
				}
				else {
					messageSelector = " WHERE STATUS = '00' ";
				}
			}

			String threads = propElem.getAttribute("Threads");
			cat.assertLog(!YFCCommon.isVoid(threads),"Number of Threads cannot be null");
			String temp = propElem.getAttribute("PollingFrequency");

			// PollingFrequency is given in seconds and stored in milliseconds, so "5" becomes
			// 5000. A void or non-numeric value falls back to DEFAULT_POLLING_INTERVAL.
			try {
				if (YFCCommon.isVoid(temp)) pollingInterval =  DEFAULT_POLLING_INTERVAL;
				else {
					pollingInterval = Long.parseLong(temp) * 1000;
				}
			} catch (NumberFormatException e) {
					cat.info(	G11N.getString(	"resources/afc",
											"Illegal Number specified for polling frequency, using default: {1}",
											new String[] { Long.toString(DEFAULT_POLLING_INTERVAL) } ));
					pollingInterval =  DEFAULT_POLLING_INTERVAL;
			}


			// An unparsable thread count is only logged, and numThreads keeps its previous value,
			// which is 0 on a new object.
			try {
				numThreads = Integer.parseInt(threads);
			} catch (NumberFormatException e) {
				cat.fatal(G11N.getString("resources/afc", "Invalid Number of Threads Specified"), e);
			}

		} else { //if sender


			YFCElement msgHeaderElem = propElem.getChildElement("MessageHeaders");
			Iterator msgIt = null;

			/**
			 * Get -> Set _isTransacted property here from UI Link.
			 */
			String isTransacted = propElem.getAttribute("IsTransacted");
			// Only the exact value "Y" enables transactions; anything else, including "y" or a
			// void value, disables them.
			if (!YFCCommon.isVoid(isTransacted) && isTransacted.equals("Y")) {
				_isTransacted = true;
			} else {
				_isTransacted = false;
			}
			if (msgHeaderElem != null) {
				msgIt = msgHeaderElem.getChildren();
				// Each MessageHeaders child adds a Name/Value pair to the existing properties
				// without clearing them, so a repeated name keeps its last value.
				while (msgIt.hasNext()) {
					YFCElement msg = (YFCElement) msgIt.next();
					_headerProperties.setProperty(msg.getAttribute("Name"), msg.getAttribute("Value"));
				}
			}

			setRemoteHostId(propElem.getAttribute("RemoteHostID"));
		}
	}

	public String getFlowName() { return _flowName; }

	public void setFlowName(String flowName) { _flowName = flowName; }

	public Properties getHeaderProperties() { return _headerProperties;	}

	public void setHeaderProperties(Properties p) { _headerProperties = p; }

	/**
	 * This constant identifies the transport kind.
	 */
	public String getType() { return "DB"; }

	private String 		_flowName;
	private boolean		synchronous;
	private String 		_subFlowName;
	private int 		numThreads;
	private boolean 	persistent;
	private String 		messageSelector;
	private String 		senderId;
	private String 		replyTxnName;
	private String 		tableName;
	private String 		tableType;
	private String 		replyTableName;
	private long		pollingInterval;
	/**
	 * In milliseconds, so the default polling interval is 30 seconds.
	 */
	public static final long DEFAULT_POLLING_INTERVAL = 30000;
	private boolean 	_isReceiver;
	private ExceptionProperties 	_exceptionProperties;
	private boolean _isTransacted = false;
	/**
	 * DBProducer.send turns these pairs into the message's user reference.
	 */
	private Properties	_headerProperties			= new Properties();

	/**
	 * -1 means no schema type has been set.
	 */
	private int				_schemaType			= -1;
	private String			_schemaName			= null;
	private SchemaHolder	_schemaHolder		= null;
	private String			_schemaRootElemName	= null;
	private String			_schemaHeaderElemName	= null;
	private String			_whse				= null;
	private String			_iface				= null;
	private String _remoteHostId = null;

	//methods for ConfigurableTextTranslatorLink I/F
	public void setSchemaType(int schemaType) {
		_schemaType = schemaType;
	}

	public void setSchemaFileLocation	(String schemaName) {
		_schemaName = schemaName;
	}

	public int getSchemaType() {
		return _schemaType;
	}

	public String getSchemaFileLocation() {
		return _schemaName;
	}

	public String getSchemaRootElemName(){
		return _schemaRootElemName;
	}

	public String getSchemaHeaderElemName(){
		return _schemaHeaderElemName;
	}

	//Methods for FF
	public void setSchemaHolder(SchemaHolder holder) {
		// The root element Name and the header RecordName are cached from the schema. A null
		// holder clears both cached names.
		_schemaHolder = holder;
		if( _schemaHolder != null ) {
			_schemaRootElemName = _schemaHolder.schemaElement.getChildElement("Root").getAttribute("Name");
			_schemaHeaderElemName = _schemaHolder.schemaElement.getChildElement("Root").getChildElement("Header").getAttribute("RecordName");
		}
		else {
			_schemaRootElemName		= null;
			_schemaHeaderElemName	= null;
		}
	}

	public SchemaHolder getSchemaHolder() {
		return _schemaHolder;
	}

	public String getInterfaceType() {
		return _iface;
	}

	public void setInterfaceType(String iface) {
		this._iface = iface;
	}

	public String getWhse() {
		return _whse;
	}

	public void setWhse(String whse) {
		this._whse = whse;
	}

	public String getRemoteHostId() {
		return _remoteHostId;
	}

	public void setRemoteHostId(String id) {
		_remoteHostId = id;
	}

}
