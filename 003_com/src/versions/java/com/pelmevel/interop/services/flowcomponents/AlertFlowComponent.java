/*
 * Builds an Inbox exception document from the message XML and the component's configured settings.
 * It then creates the exception either directly through YCPInboxManager or, when routing is
 * enabled, through ExceptionRouter with an AlertRoutingList. send runs execute and passes the
 * unchanged message to the next component, if one is set. execute calls getExceptionInputDocument
 * to assemble attributes and references, and getDescription to render the detail and list texts
 * from XSL templates. The setters store configuration in fields that every send reads, and the
 * environment must be a YFSContext or the call fails.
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
import com.pelmevel.yfc.dom.YFCNode;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class is used to create an exception in the Inbox table of the database
 * from the service message XML document. If routing is enabled, the exception
 * is created through the exception router instead.
 */
public class AlertFlowComponent implements FlowComponent, YIFJAPILiterals, PLTLiterals
{
    private FlowComponent _next;

    private String _assignedToUserKey;

    private String _description;

    private String _exceptionType;

    private String _queueKey;

    private String _priority;

    private String _resolveBy;

    private String _expirationDays;

    private String _templateName;

    /**
     * XSL used for ListDescription; when it is void, execute uses _DefaultListTemplate instead.
     */
    private String _ListTemplate;

    private String _DefaultListTemplate = "template/exception_console/DefaultListTemplate.xsl";

    /**
     * Maps each reference name to a Properties object whose first key is the reference type and
     * whose value is the reference value; that value may be an "xml:" path into the input.
     */
    private Hashtable _inboxRefs;

    /**
     * Maps each Inbox attribute name to a value spec. A void spec takes the key map value, an
     * "xml:" spec reads the input and falls back to the key map, and any other spec is used
     * literally; see getKeyValue.
     */
    private HashMap _systemRefs; // system references for this component

    private boolean _consolidationEnabled = false;

    /**
     * Uppercased when written to the Inbox as ConsolidationWindow; only used when consolidation is
     * enabled.
     */
    private String _consolidationWindow = "";

    /**
     * Inbox element copied into each exception under ConsolidationTemplate when consolidation is
     * enabled.
     */
    private YFCElement _consolidationTemplate = null;
    
    private boolean _routingEnabled = false;
    private String _routingOrganization = null;
    /**
     * Maps each routing attribute name to a value spec resolved against the input by
     * FlowUtils.getValueFromXML; read on every routed call.
     */
    private HashMap _routingAttributes = null;


    private static YFCLogCategory cat = YFCLogCategory.instance(AlertFlowComponent.class);
    
    
    
    
    /**
     * 
     * The number of hours during which this inbox exception must be resolved.
     * 
     * <br><br>
     * 
     * 
     * @param s The number of hours, fractions allowed
     * <br>
     * 
     * 
     */
    public void setResolveBy(String s)
    {
        _resolveBy = s;
    }

    public String getResolveBy()
    {
        return _resolveBy;
    }

    /**
     * Sets the references for an inbox exception based on key-value pair.
     * Values starting with "xml:" are read from the input XML.
     * <br>
     * <br>
     * 
     * @param hm The system references.
     * <br>
     * 
     * 
     */
    public void setSystemRefs(HashMap hm)
    {
        _systemRefs = hm;
    }

    public HashMap getSystemRefs()
    {
        return _systemRefs;
    }

    public void setTemplateName(String t)
    {
        _templateName = t;
    }

    public String getTemplateName()
    {
        return _templateName;
    }

    public String getListTemplateName()
    {
        return _ListTemplate;
    }

    public String getDefaultListTemplateName()
    {
        return _DefaultListTemplate;
    }

    public void setInboxRefs(Hashtable ht)
    {
        _inboxRefs = ht;
    }

    public void setPriority(String s)
    {
        _priority = s;
    }

    /**
     * Sets the list template to use.
     * <br>
     * <br>
     * 
     * 
     * @param s A list template name
     * <br>
     * 
     * 
     */
    public void setListTemplateName(String s)
    {
        _ListTemplate = s;
    }

    public void setQueueKey(String s)
    {
        _queueKey = s;
    }

    public void setExceptionType(String s)
    {
        _exceptionType = s;
    }

    /**
     * Sets the description of the exception
     * <br>
     * <br>
     * 
     * 
     * @param s The description
     * <br>
     * 
     * 
     */
    public void setDescription(String s)
    {
        _description = s;
    }

    public void setAssignedToUserKey(String s)
    {
        _assignedToUserKey = s;
    }

    public void setExpirationDays(String s)
    {
        _expirationDays = s;
    }

    public void setConsolidationEnabled(boolean enabled)
    {
        _consolidationEnabled = enabled;
    }

    public void setConsolidationWindow(String type)
    {
        _consolidationWindow = type;
    }

    public void setConsolidationTemplate(YFCElement eInbox)
    {
        _consolidationTemplate = eInbox;
    }
    
    public void setRoutingRequired(boolean enabled)
    {
        _routingEnabled = enabled;
    }
    
    public void setRoutingOrganization(String orgCode)
    {
        _routingOrganization = orgCode;
    }
    
    public void setRoutingAttributes(HashMap map)
    {
        _routingAttributes = map;
    }
    
    

    public FlowComponent getNextComponent()
    {
        return _next;
    }

    /**
     * Creates the inbox exception for the message, routed if routing is
     * enabled, and returns the message unchanged.
     */
    private ServiceMessage execute(YFSEnvironment env, ServiceMessage msg) throws YFSException
    {
        YFCDocument inDoc = null;

        // The parsed DOM is preferred over the XML string; with neither, the message is rejected
        // with YFSException.
        if (msg.getXMLDoc() != null)
        {
            inDoc = YFCDocument.getDocumentFor(msg.getXMLDoc());
        } else if (!YFCCommon.isVoid(msg.getXMLData()))
        {
            inDoc = YFCDocument.getDocumentFor(msg.getXMLData());
        } else
        {
            throw new YFSException(new YFCException("In XML is null in AlertFlowComponent").getXMLErrorBuf());
        }
        if (YFCLogUtil.isVerboseEnabled())
        {
            cat.verbose("Input XML to AlertFlowComponent is: " + inDoc);
        }
        YFCDocument exceptionDoc = getExceptionInputDocument(env, inDoc, msg);
        // DetailDescription is rendered from the configured template and is an empty string when
        // no template is set.
        exceptionDoc.getDocumentElement().setAttribute("DetailDescription", getDescription(_templateName, inDoc));

        String sListTemplate = getListTemplateName();
        // The fallback means ListDescription is rendered even when no list template was
        // configured.
        if (YFCCommon.isVoid(sListTemplate))
        {
            sListTemplate = getDefaultListTemplateName();
        }
        exceptionDoc.getDocumentElement().setAttribute("ListDescription", getDescription(sListTemplate, inDoc));

        // The routed path adds an AlertRoutingList carrying the organization, the exception type
        // already settled in the document (system ref or configured value) and one AlertRouting
        // child per routing attribute. ExceptionRouter also receives the original input document.
        if (_routingEnabled)
        {
            // create routing list information
            YFCElement routingList = exceptionDoc.getDocumentElement().createChild("AlertRoutingList");
            routingList.setAttribute("OrganizationCode", _routingOrganization);
            routingList.setAttribute("ExceptionType", exceptionDoc.getDocumentElement().getAttribute("ExceptionType"));

            // retrieve the attribute list and assign values
            Iterator i = _routingAttributes.keySet().iterator();
            while(i.hasNext()) {
                String name = (String)i.next();
                String val = (String)_routingAttributes.get(name);
                val = FlowUtils.getValueFromXML(val, inDoc);

                YFCElement routing = routingList.createChild("AlertRouting");
                routing.setAttribute("Name", name);
                routing.setAttribute("Value", val);
            }
            ExceptionRouter router = new ExceptionRouter();
            router.createRoutedException((YFSContext) env, exceptionDoc, inDoc);            
        }
        else
        {
            // Only the direct path strips attributes with void values before YCPInboxManager
            // creates the exception; the routed document keeps them.
            removeEmptyAttributes(exceptionDoc.getDocumentElement());
            YCPInboxManager.createException((YFSContext) env, exceptionDoc);
        }
        return msg;
    }

    private void removeEmptyAttributes(YFCElement elem)
    {
        Map m = elem.getAttributes();
        if (!YFCObject.isNull(m))
        {
            Iterator i = m.keySet().iterator();
            while (i.hasNext())
            {
                String key = (String) i.next();
                Object value = (Object) m.get(key);
                // Each attribute whose value YFCObject.isVoid reports as void is removed from the
                // element.
                if (YFCObject.isVoid(value))
                {
                    elem.removeAttribute(key);
                }
            }
        }
    }


    private String getDescription(String _templateName, YFCDocument inDoc)
    {
        String outXML = "";
        if (!YFCCommon.isVoid(_templateName))
        {
            YFCXSLTransformer yfcTransformer = YFCXSLTransformerImpl.getInstance();
            // The template name serves both as the classpath resource path under the root and as
            // the name handed to the transformer with the input XML text.
            InputStream xslStream = AlertFlowComponent.class.getResourceAsStream("/" + _templateName);
            outXML = yfcTransformer.transformXML(_templateName, xslStream, new StringBuffer(inDoc.getString()));
            // Output longer than 1500 characters is cut to its first 1500; e.g. 2000 characters
            // become 1500. A void template name yields an empty string.
            if (!YFCCommon.isVoid(outXML) && outXML.length() > 1500)
            {
                cat.debug("XML length is: " + outXML.length() + " Truncating to 1500 chars");
                outXML = outXML.substring(0, 1500);
            }
        }
        return outXML;
    }

    public void addNextComponent(FlowComponent nComp)
    {
        _next = nComp;
    }

    public ServiceMessage send(YFSEnvironment env, ServiceMessage inMsg) throws YFSException
    {
        // The same message is handed on, so send returns whatever the last component in the chain
        // returns.
        ServiceMessage outMsg = execute(env, inMsg);
        if (_next != null)
        {
            return _next.send(env, outMsg);
        }
        return outMsg;
    }

    public String toString()
    {
        return "AlertFlowComponent";
    }

    private YFCDocument getExceptionInputDocument(YFSEnvironment env, YFCDocument inDoc, ServiceMessage msg)
            throws YFSException
    {

        // Root of a new Inbox document; this element's owner document is what the method returns.
        YFCElement exceptionElem = YFCDocument.createDocument("Inbox").getDocumentElement();

        YFSContext ctx = null;
        // A YFSContext is needed for the key map, the database date and the exception references.
        // Any other environment skips all of this and raises YFSException.
        if (env instanceof YFSContext)
        {
            ctx = (YFSContext) env;
            Map inMap = ctx.getKeyMap();
            YFCDataBuf keyData = null;

            if (inMap != null)
            {
                // The key map is wrapped so that getKeyValue can look attributes up by name.
                // keyData stays null when the context has no key map, and key map fallbacks then
                // yield null.
                keyData = new YFCDataBuf(inMap);
            }

            // if reference attributes are set in using the setter set that into
            // the exception element.
            String key;
            String value;

            // System refs are written first, so the checks below for ExceptionType, Description,
            // Priority and InboxType see what they set.
            for (Iterator it = _systemRefs.keySet().iterator(); it.hasNext();)
            {
                key = (String) it.next();
                value = getKeyValue(key, (String) _systemRefs.get(key), inDoc, keyData);
                exceptionElem.setAttribute(key, value);
            }

            if (!YFCCommon.isVoid(_resolveBy))
            {
                int resolveHours, resolveMinutes;
                try
                {
                    // The value is split into whole hours and minutes: "2.5" gives 2 hours, and
                    // 0.5 * 60 = 30 minutes. Fractions of a minute are dropped by the int cast,
                    // e.g. "1.01" gives 1 hour and 0 minutes (0.6 minutes). Text that is not a
                    // number becomes a YFSException.
                    Double resolveTime = new Double(_resolveBy);
                    resolveHours = resolveTime.intValue();
                    double minInDec = resolveTime.doubleValue() - resolveHours;
                    minInDec = minInDec * 60;
                    resolveMinutes = (int) minInDec;
                } catch (NumberFormatException e)
                {
                    throw new YFSException(new YFCException(e).getXMLErrorBuf());
                }
                // The offset is added to the database date from the context, and the result is
                // stored as ResolveBy.
                YTimestamp resolveDate = ctx.getDBDate();
                YFCDateUtils.addHours(resolveDate, resolveHours);
                YFCDateUtils.addMinutes(resolveDate, resolveMinutes);
                exceptionElem.setDateTimeAttribute("ResolveBy", resolveDate);
            }

            // Written after the system refs, so the configured value replaces any system ref of
            // the same name; QueueKey below behaves the same way.
            exceptionElem.setAttribute("AssignedToUserKey", _assignedToUserKey);

            // If the reference attributes does not contain ExceptionType use
            // the configured one
            if (!exceptionElem.hasAttribute("ExceptionType"))
            {
                // Used only when no system ref set ExceptionType. Unlike Description below, the
                // presence of the attribute decides, not its content.
                exceptionElem.setAttribute("ExceptionType", _exceptionType);
            } else
            {
                String exceptionType = exceptionElem.getAttribute("ExceptionType");
                cat.verbose("ExceptionType passed as System Reference :" + exceptionType);
            }
      
            // If the reference attributes does not contain Description use
            // the configured one
	        String inboxDescription = exceptionElem.getAttribute("Description");
	        // Description uses a void check, so a system ref that resolved to an empty value is
	        // replaced by the configured description.
	        if (YFCCommon.isStringVoid(inboxDescription))
	        {
                cat.verbose("Setting Description : " + inboxDescription);

	        	exceptionElem.setAttribute("Description", _description);
	        }            
            exceptionElem.setAttribute("QueueKey", _queueKey);

            // If the reference attributes does not contain Priority use
            // the configured one
            if (!exceptionElem.hasAttribute("Priority"))
            {
                // Same rule as ExceptionType: a Priority attribute set by a system ref is kept.
                exceptionElem.setAttribute("Priority", _priority);
            } else
            {
                String priority = exceptionElem.getAttribute("Priority");
                cat.verbose("Priority passed as System Reference :" + priority);
            }
            exceptionElem.setAttribute("SubFlowName", msg.getSubFlowName());
            exceptionElem.setAttribute("FlowName", msg.getFlowName());
            // ApiName receives the sub-flow name, the same value as SubFlowName.
            exceptionElem.setAttribute("ApiName", msg.getSubFlowName());
            if (!YFCCommon.isVoid(_expirationDays))
            {
                exceptionElem.setAttribute("ExpirationDays", _expirationDays);
            }

            // add any Monitor Associated Ids from the context
            if (ctx.getExceptionRefMap() != null)
            {
                // Passing true creates InboxReferencesList when first needed, so monitor
                // references and configured references share one list.
                YFCElement refsElem = exceptionElem.getChildElement("InboxReferencesList", true);

                Iterator iter = ctx.getExceptionRefMap().entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry oEnt = (Map.Entry) iter.next();
                    YFCElement refElem = refsElem.createChild("InboxReferences");
                    refElem.setAttribute("Name", (String) oEnt.getKey());
                    refElem.setAttribute("Value", (String) oEnt.getValue());
                    // Each entry of the context's exception reference map becomes an
                    // InboxReferences row typed MonitorEventId.
                    refElem.setAttribute("ReferenceType", "MonitorEventId");
                }
            }

            // If reference list has reference set them
            if (_inboxRefs != null)
            {
                YFCElement refsElem = exceptionElem.getChildElement("InboxReferencesList", true);
                Enumeration keyEnum = _inboxRefs.keys();
                while (keyEnum.hasMoreElements())
                {
                    String name = (String) keyEnum.nextElement();
                    Properties p = (Properties) _inboxRefs.get(name);
                    String refType = (String) p.keys().nextElement(); // only the first
                                                                      // reference type
                                                                      // is used
                    value = (String) p.get(refType);
                    // An "xml:" value is read from the input document's root; any other value,
                    // void or not, is written as given.
                    if (!YFCCommon.isVoid(value) && value.startsWith("xml:"))
                    {
                        XMLPeon xmlPeon = new XMLPeon(value);
                        xmlPeon.setCreateNodes(false);
                        value = xmlPeon.getValue(inDoc.getDocumentElement());
                    }
                    YFCElement refElem = refsElem.createChild("InboxReferences");
                    refElem.setAttribute("Name", name);
                    refElem.setAttribute("Value", value);
                    refElem.setAttribute("ReferenceType", refType);
                }
            }

            // set consolidation related attributes
            if (_consolidationEnabled)
            {
                // Consolidate=Y is set only when consolidation is enabled; the window and the
                // template are each optional.
                exceptionElem.setAttribute("Consolidate", "Y");
                if (_consolidationWindow != null)
                    exceptionElem.setAttribute("ConsolidationWindow", _consolidationWindow.toUpperCase());
                if (_consolidationTemplate != null)
                {
                    YFCElement eTpl = exceptionElem.createChild("ConsolidationTemplate");
                    // The template element belongs to another document, so it is imported (deep)
                    // into this one before appending, as DOM requires for nodes owned by another
                    // document.
                    YFCNode eInbox = exceptionElem.getOwnerDocument().importNode(_consolidationTemplate, true);
                    eTpl.appendChild(eInbox);
                }
            }

            // Set a default value of transaction id if InboxType is not set
            if (YFCCommon.isVoid(exceptionElem.getAttribute("InboxType")) && ctx.getKeyMap() != null)
                exceptionElem.setAttribute("InboxType", (String) ctx.getKeyMap().get("TransactionId"));

        } else
        {
            throw new YFSException(new YFCException(
                    "YFSEnvironment passed in AlertFlowComponent is not an instance of YFSContext").getXMLErrorBuf());
        }
        return exceptionElem.getOwnerDocument();
    }

    private String getKeyValue(String key, String value, YFCDocument inDoc, YFCDataBuf dataBuf)
    {
        String retVal = null;

        if (YFCCommon.isVoid(value))
        {
            if (dataBuf != null) return dataBuf.getValue(key);
            return null;
        }

        if (value.startsWith("xml:"))
        {
            XMLPeon xmlPeon = new XMLPeon(value);
            xmlPeon.setCreateNodes(false);
            retVal = xmlPeon.getValue(inDoc.getDocumentElement());
            if (YFCCommon.isVoid(retVal))
            {
                // get it from the key map
                if (dataBuf != null)
                    retVal = dataBuf.getValue(key);
                else
                    retVal = null;
            }
        } else
        {
            retVal = value;
        }
        return retVal;
    }
}
