/*
 * Turns a flow message into an exception inbox record and then passes the same message on to the
 * next component in the chain. send runs execute, which reads the input XML and has
 * getExceptionInputDocument build an Inbox document from the configured fields, the context key
 * map and "xml:" references into the input. getDescription adds detail and list descriptions
 * rendered through XSL templates. The record then goes either to ExceptionRouter with an
 * AlertRoutingList or straight to YCPInboxManager.createException. The system reference map must
 * be set before send because it is iterated without a null check, and routing needs a non-null
 * attribute map.
 */
package com.pelmevel.interop.services.flowcomponents;

import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.ServiceMessage;
import com.pelmevel.interop.services.em.ExceptionRouter;
import com.pelmevel.interop.util.FlowUtils;
import com.pelmevel.shared.plt.PLTLiterals;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.util.YFCXSLTransformer;
import com.pelmevel.util.YFCXSLTransformerImpl;
import com.pelmevel.ycp.em.server.YCPInboxManager;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.date.YTimestamp;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.ui.util.XMLPeon;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCDataBuf;
import com.pelmevel.yfc.util.YFCDateUtils;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.YFSException;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Configuration is held in mutable fields that are set through the setters before send is called;
 * only the logger is static.
 */
public class AlertFlowComponent implements FlowComponent, YIFJAPILiterals, PLTLiterals {
	private FlowComponent _next;
	private String  _assignedToUserKey;
	private String  _description;
	private String  _exceptionType;
	private String  _queueKey;
	private String  _priority;
	private String  _resolveBy;
	private String  _expirationDays;
	private String _templateName;
	private String _ListTemplate;
	/**
	 * Used when no list template is configured; like every template it is loaded as a classpath
	 * resource from the root.
	 */
	private String _DefaultListTemplate = "template/exception_console/DefaultListTemplate.xsl";

	public void setResolveBy(String resolveBy) {
		_resolveBy = resolveBy;
	}

	public String getResolveBy() {
		return _resolveBy;
	}

	// System references
	private java.util.HashMap  _systemRefs;
	
	/**
	 * Maps an Inbox attribute name to a literal, to an "xml:" path read from the input, or to an
	 * empty value that takes the context key map entry of the same name.
	 */
	public void setSystemRefs(java.util.HashMap  sysRefs) {
		_systemRefs = sysRefs;
	}
	
	public java.util.HashMap  getSystemRefs() {
		return _systemRefs;
	}
	
	// Reference name/tag information
	private Hashtable _inboxRefs;

	public void setTemplateName(String templateName){
		_templateName = templateName;
	}
	
	public String getTemplateName(){
		return _templateName;
	}

	public String getListTemplateName(){

		return _ListTemplate;
	}

	public String getDefaultListTemplateName(){
		return _DefaultListTemplate;
	}
	
	/**
	 * Maps each reference name to a Properties whose first enumerated key is the reference type
	 * and whose value is a literal or an "xml:" path; any further keys are ignored.
	 */
	public void setInboxRefs(Hashtable inboxRefs) {
		_inboxRefs = inboxRefs;
	}
	
	public void setPriority(String priority) {
		_priority = priority;
	}

	public void setListTemplateName(String listTemplateName){
		_ListTemplate = listTemplateName;
	}
	public void setQueueKey(String queueKey) {
		_queueKey = queueKey;
	}
	
	public void setExceptionType(String exceptionType) {
		_exceptionType = exceptionType;
	}
	
	public void setDescription(String description) {
		_description = description;
	}
	
	public void setAssignedToUserKey(String assignedToUserKey) {
		_assignedToUserKey = assignedToUserKey;
	}

	// Sets the exception expiration days
	public void setExpirationDays(String expDays) {
		_expirationDays = expDays;
	}
	
	private boolean _consolidationEnabled = false;
	private String _consolidationWindow = "";
	private YFCElement _consolidationTemplate = null;

	public void setConsolidationEnabled(boolean enabled) {
		this._consolidationEnabled = enabled;
	}

	/**
	 * Stored as given and upper-cased only when written to the Inbox element.
	 */
	public void setConsolidationWindow(String type) {
		this._consolidationWindow = type;
	}

	/**
	 * Deep-copied into the Inbox document under a ConsolidationTemplate child, so the configured
	 * element itself is not moved.
	 */
	public void setConsolidationTemplate(YFCElement eInbox) {
		_consolidationTemplate = eInbox;
	}
	
	private boolean _routingEnabled = false;
	private String _routingOrganization = null;
	private HashMap _routingAttributes = null;
	
	public void setRoutingRequired(boolean enabled) {
		_routingEnabled = enabled;
	}
	
	public void setRoutingOrganization(String orgCode) {
		_routingOrganization = orgCode;
	}
	
	/**
	 * Maps a routing attribute name to a value that FlowUtils.getValueFromXML resolves against the
	 * input document.
	 */
	public void setRoutingAttributes(HashMap map) {
		_routingAttributes = map;
	}
	
	
	public FlowComponent getNextComponent() {
		return _next;
	}
	
	//Following is the implementation of the JAPI Service Wrapper.
	private static YFCLogCategory cat = YFCLogCategory.instance(AlertFlowComponent.class);
	
	/**
	 * Prefers the already parsed DOM on the message and only parses the raw string when no DOM is
	 * present; a void string raises a YFSException. The message itself is returned unchanged.
	 */
	private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg) throws YFSException {
		YFCDocument inDoc = null;
		if(msg.getXMLDoc()!= null){
			inDoc =  YFCDocument.getDocumentFor(msg.getXMLDoc());
		}else{
			if(YFCCommon.isVoid(msg.getXMLData())){
				throw new YFSException(new YFCException("In XML is null in " + "AlertFlowComponent").getXMLErrorBuf());
			}
			inDoc =  YFCDocument.getDocumentFor(msg.getXMLData());
		}
		if(YFCLogUtil.isVerboseEnabled()){
			cat.verbose("Input XML to AlertFlowComponent is: " + inDoc);		
		}
		YFCDocument exceptionDoc = getExceptionInputDocument(env, inDoc, msg);

        // Rendered with the configured template and cut to 4000 characters; when no template is
        // configured the attribute is the empty string.
        exceptionDoc.getDocumentElement().setAttribute("DetailDescription",getDescription(getTemplateName(), inDoc,true));//4000 chars
		String sListTemplate =null;
		sListTemplate = getListTemplateName();
			// A void list template name falls back to the default list template, so the list
			// description is always rendered.
			if(YFCCommon.isVoid(sListTemplate)){
				sListTemplate = getDefaultListTemplateName();//template/exception_console/DefaultListTemplate.xsl which is 1500 chars
			}
      exceptionDoc.getDocumentElement().setAttribute("ListDescription",getDescription(sListTemplate, inDoc, false));

		// Empty attributes are stripped only on the direct path; the routed document goes to
		// ExceptionRouter as built.
		if (_routingEnabled) {
			YFCElement routingList = exceptionDoc.getDocumentElement().createChild("AlertRoutingList");
			routingList.setAttribute("OrganizationCode", _routingOrganization);
			// Read back from the built document so that an ExceptionType supplied through a system
			// reference wins over the configured default.
			routingList.setAttribute("ExceptionType", exceptionDoc.getDocumentElement().getAttribute("ExceptionType"));
			Iterator i = _routingAttributes.keySet().iterator();
			while(i.hasNext()) {
				String name = (String) i.next();
				String val = (String) _routingAttributes.get(name);
				val = FlowUtils.getValueFromXML(val, inDoc);
				YFCElement routing = routingList.createChild("AlertRouting");
				routing.setAttribute("Name", name);
				routing.setAttribute("Value", val);
			}
			new ExceptionRouter().createRoutedException((YFSContext)env, exceptionDoc, inDoc);
		}
		else {
			// Drops every attribute whose value is void, such as configured fields that were never
			// set.
			removeEmptyAttributes(exceptionDoc.getDocumentElement());
			//Now invoke the service call
			YCPInboxManager.createException((YFSContext)env, exceptionDoc);
		}
		
		return msg;
	}
	
	/**
	 * Check if there are any empty attributes, if so, remove from element
	 */
	private void removeEmptyAttributes(YFCElement elem) {
		Map m = elem.getAttributes();
		if (!YFCObject.isNull(m)) {
			Iterator i = m.keySet().iterator();
			while (i.hasNext()) {
				String key = (String) i.next();
				Object value = m.get(key);
				if (YFCObject.isVoid(value)) {
					elem.removeAttribute(key);
				}
			}
		}
	}
	/**
	 * Streams the XSL from the classpath, transforms the serialized input document, then truncates
	 * the result. For example, a 5200-character detail output keeps its first 4000 characters, and
	 * a 1600-character list output keeps its first 1500.
	 */
	private String getDescription(String _templateName, YFCDocument inDoc, boolean isDetail){
		String outXML = "";
		if (!YFCCommon.isVoid(_templateName)) {

			YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
			InputStream xslStream = AlertFlowComponent.class.getResourceAsStream("/"+_templateName);
			outXML = yfcTransformer.transformXML(_templateName, xslStream
					, new StringBuffer(inDoc.getString() ));
			int fixedTruncationLength = 1500;
			if (isDetail) {fixedTruncationLength = 4000;}

			if (!YFCCommon.isVoid(outXML))
				if (outXML.length() > fixedTruncationLength) {
					cat.debug("XML length is: " + outXML.length() + " Truncating to " + fixedTruncationLength + " chars");
					outXML = outXML.substring(0, fixedTruncationLength);
				}
		}
		return outXML;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.flowcomponents.FlowComponent#addNextComponent(FlowComponent)
	 */
	public void addNextComponent(FlowComponent nComp) {
		_next = nComp;
	}
	
	/* (non-Javadoc)
	 * @see com.pelmevel.interop.services.flowcomponents.FlowComponent#send(YFSEnvironment, ServiceMessage)
	 */
	public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException {
		// The output of execute becomes the input of the next component, and the last component's
		// result is returned up the chain.
		ServiceMessage outMsg = this.execute(env, inMsg);
		if (_next != null) {
			return _next.send(env, outMsg);
		}
		return outMsg;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "AlertFlowComponent";
	}

	/**
	 * Builds the Inbox element in steps whose order matters: system references are applied first,
	 * so they can supply ExceptionType, Priority and InboxType. Description, QueueKey,
	 * AssignedToUserKey and the flow names are set afterwards and overwrite any system reference
	 * of the same name.
	 */
	private YFCDocument getExceptionInputDocument(YFSEnvironment env, YFCDocument inDoc, ServiceMessage msg) throws YFSException {
		//Create Inbox element
		YFCElement exceptionElem = YFCDocument.createDocument("Inbox").getDocumentElement();
		YFSContext ctx = null;
		// A YFSContext is needed for the key map, the DB date and the exception reference map, so
		// any other environment is rejected with a YFSException.
		if (env instanceof YFSContext) {
			ctx = (YFSContext) env;
		} else {
			throw new YFSException(new YFCException("YFSEnvironment passed in " + "AlertFlowComponent" 
					   		+ " is not an instance of YFSContext").getXMLErrorBuf());
		}

		// First, setup the system references.
		Map inMap = ctx.getKeyMap();
		YFCDataBuf keyData = null;
		// keyData stays null when the context has no key map; system references with empty values
		// then resolve to null.
		if (inMap != null) keyData = new YFCDataBuf(inMap);
		for (java.util.Iterator it = _systemRefs.keySet().iterator(); it.hasNext();) {
			String key = (String) it.next();
			String value = getKeyValue(key, (String) _systemRefs.get(key), inDoc, keyData);
			exceptionElem.setAttribute(key, value);
		}
		
		// ResolveBy is a decimal number of hours. For "2.75" this gives 2 hours and 0.75 × 60 = 45
		// minutes. For "1.999" it gives 1 hour and 59 minutes, because the 59.94 is truncated. A
		// non-numeric value becomes a YFSException.
		if(!YFCCommon.isVoid(_resolveBy)) {
			int resolveHours;
			int resolveMinutes;
			try {
				Double resolveTime = new Double(_resolveBy);
				resolveHours = resolveTime.intValue();
				double minInDec = resolveTime.doubleValue() - resolveHours;
				minInDec = 60 * minInDec;
				resolveMinutes = (int) minInDec;
			} catch(NumberFormatException e) {
				throw new YFSException(new YFCException(e).getXMLErrorBuf());
			}
			// The deadline is counted from the database date of the context, not from the local
			// clock.
			YTimestamp resolveDate = ctx.getDBDate();
			YFCDateUtils.addHours(resolveDate, resolveHours);
			YFCDateUtils.addMinutes(resolveDate, resolveMinutes);
			exceptionElem.setDateTimeAttribute("ResolveBy", resolveDate);
		}
		
		exceptionElem.setAttribute("AssignedToUserKey", _assignedToUserKey);

		if (!exceptionElem.hasAttribute("ExceptionType")) {
			exceptionElem.setAttribute("ExceptionType", _exceptionType);			
		}else{
			// This is the case where system reference was set for ExceptionType.
			String exceptionType = exceptionElem.getAttribute("ExceptionType");
			cat.verbose("ExceptionType passed as System Reference :" +exceptionType);
			
		}
		exceptionElem.setAttribute("Description", _description);
		exceptionElem.setAttribute("QueueKey", _queueKey);

		if (!exceptionElem.hasAttribute("Priority")) {
			exceptionElem.setAttribute("Priority", _priority);			
		}else{
			String priority = exceptionElem.getAttribute("Priority");
			cat.verbose("Priority passed as System Reference :" +priority);
		}


		//Following is make the inbox item callable from flow
		exceptionElem.setAttribute("SubFlowName", msg.getSubFlowName());
		// ApiName reuses the sub-flow name, which lets the inbox item call back into the flow that
		// raised it.
		exceptionElem.setAttribute("FlowName", msg.getFlowName());
		exceptionElem.setAttribute("ApiName", msg.getSubFlowName());
		// ExpirationDays is written only when configured, which leaves the inbox default in effect
		// otherwise.
		if ( !YFCCommon.isVoid(_expirationDays) ) {
			exceptionElem.setAttribute("ExpirationDays", _expirationDays);
		}
		// Now Setup the ExceptionRefs if available
		if (ctx.getExceptionRefMap() != null) {
			// Passing true creates the list element when it is missing, so context references and
			// configured references share a single InboxReferencesList.
			YFCElement refsElem = exceptionElem.getChildElement("InboxReferencesList", true);
			java.util.Iterator iter = ctx.getExceptionRefMap().entrySet().iterator();
			while (iter.hasNext() ) {
				java.util.Map.Entry oEnt = (java.util.Map.Entry) iter.next();
				YFCElement refElem = refsElem.createChild("InboxReferences");
				refElem.setAttribute("Name", (String) oEnt.getKey());
				refElem.setAttribute("Value", (String) oEnt.getValue());
				// Every entry from the context exception reference map is tagged as a monitor
				// event reference.
				refElem.setAttribute("ReferenceType", "MonitorEventId");
			}
		}
		if (_inboxRefs != null) {
			YFCElement refsElem = exceptionElem.getChildElement("InboxReferencesList", true);
			for(java.util.Enumeration keyEnum = _inboxRefs.keys(); keyEnum.hasMoreElements();) {
				String name = (String) keyEnum.nextElement();
				java.util.Properties p = (Properties) _inboxRefs.get(name);
				String refType = (String) p.keys().nextElement();
				String value = (String) p.get(refType);
				if (!YFCCommon.isVoid(value)) {
					// An "xml:" path is read without creating nodes, so a missing path yields an
					// empty value instead of altering the input document.
					if (value.startsWith("xml:")) {
						XMLPeon xmlPeon = new XMLPeon(value);
						xmlPeon.setCreateNodes(false);
						value = xmlPeon.getValue(inDoc.getDocumentElement());
					}
				}
				YFCElement refElem = refsElem.createChild("InboxReferences");
				refElem.setAttribute("Name", name);
				refElem.setAttribute("Value", value);
				refElem.setAttribute("ReferenceType", refType);
			}
		}
		
		// The consolidation window and template are written only when consolidation is enabled;
		// otherwise both setters have no effect on the record.
		if( _consolidationEnabled ) {
			exceptionElem.setAttribute("Consolidate", "Y");
			if( _consolidationWindow != null )
				exceptionElem.setAttribute("ConsolidationWindow", _consolidationWindow.toUpperCase());
												
			if( _consolidationTemplate != null ) {
				YFCElement eTpl = exceptionElem.createChild("ConsolidationTemplate");
				com.pelmevel.yfc.dom.YFCNode eInbox = exceptionElem.getOwnerDocument().importNode( _consolidationTemplate, true);
				eTpl.appendChild(eInbox);
			}
		}
		
		// Default the inbox type to the transaction id when it is not set.
		if( YFCCommon.isVoid(exceptionElem.getAttribute("InboxType")) && 
			ctx.getKeyMap() != null ) {
			// This runs last, so an InboxType set through a system reference is kept and the
			// transaction ID is only a fallback.
			exceptionElem.setAttribute("InboxType", (String) ctx.getKeyMap().get("TransactionId"));
		}

		return exceptionElem.getOwnerDocument();
	}
	
	/*
	 * Resolves a system reference value. Values with an xml prefix are read from the input
	 * document through an XMLPeon in read-only mode; when that yields nothing, or no value is
	 * configured, the key data is used.
	 */
	private String getKeyValue(String key, String value, YFCDocument inDoc, YFCDataBuf dataBuf) {
		String retVal = null;
		if (YFCCommon.isVoid(value) ) {
			if (dataBuf != null) {
				return dataBuf.getValue(key);
			}
			return null;
		}
		// For example, with key OrderNo and value "xml:/Order/@OrderNo", an input without that
		// attribute falls back to the OrderNo entry in the key data.
		if (value.startsWith("xml:")) {
			XMLPeon xmlPeon = new XMLPeon(value);
			xmlPeon.setCreateNodes(false);
			retVal = xmlPeon.getValue(inDoc.getDocumentElement());
			if (YFCCommon.isVoid(retVal) ) {
				if (dataBuf != null)	retVal = dataBuf.getValue(key);
				else					retVal = null;
			}
		} else {
			// A literal value is returned as is, even when the key data holds an entry under the
			// same key.
			retVal = value;
		}
		return retVal;
	}
}
