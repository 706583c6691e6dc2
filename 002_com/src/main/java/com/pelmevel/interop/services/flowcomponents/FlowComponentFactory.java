package com.pelmevel.interop.services.flowcomponents;

import com.ibm.sterling.G11N;
import com.ibm.sterling.Utils;
import com.pelmevel.interop.common.YIFJAPILiterals;
import com.pelmevel.interop.services.InvalidConfigurationException;
import com.pelmevel.interop.services.ServiceContext;
import com.pelmevel.interop.services.TransportProperties;
import com.pelmevel.interop.services.ff.ConfigurableTextTranslatorLink;
import com.pelmevel.interop.services.ff.schema.FFSchemaRepository;
import com.pelmevel.interop.services.httpclient.HttpsParameters;
import com.pelmevel.interop.ui.backend.YIFUILink;
import com.pelmevel.interop.ui.backend.YIFUINode;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogUtil;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.core.YFSSystem;
import com.pelmevel.yfs.japi.YFSException;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * Singleton factory: it maps UI node groups and types to flow components and fills each one from
 * its node or link property element. Missing required attributes raise
 * InvalidConfigurationException.
 */
public class FlowComponentFactory implements YIFJAPILiterals {

	private static YFCLogCategory cat = YFCLogCategory.instance(FlowComponentFactory.class);

	private static FlowComponentFactory _instance = new FlowComponentFactory();

	/**
	 * Constructor with no arguments
	 */
	protected FlowComponentFactory(){
		super();
	}

	/**
	 * Method instance
	 *
	 * @return FlowComponentFactory
	 */
	public static FlowComponentFactory instance(){
		return _instance;
	}//end of instance() method

	/**
	 * Method getFlowComponent
	 *
	 * @param NodeGroup
	 * @param NodeType
	 *
	 * @return FlowComponent
	 */
	public FlowComponent getFlowComponent(String NodeGroup, String NodeType){

		// NodeGroup must not be null. NodeType only matters for Transport; a null or unknown type
		// there falls back to the generic TransportFlowComponent.
		if(NodeGroup.equals("Transport")){
			if(NodeType != null && NodeType.equals("EJB")){
				return new EJBFlowComponent();
			}
			else if(NodeType != null && NodeType.equals("HTTP")){
				return new HTTPFlowComponent();
			}
			else if(NodeType != null && NodeType.equals("WEBSERVICE")){
				return new WebServicesFlowComponent();
			}
			else if(NodeType != null && NodeType.equals("COM")){
				return new COMFlowComponent();
			}
			return new TransportFlowComponent();//All other transport types
		}
		else if(NodeGroup.equals("Adapter")){
			return new AdapterFlowComponent();
		}
		else if(NodeGroup.equals("API")){
			return new ApiFlowComponent();
		}//end of API block
		else if(NodeGroup.equals("XSL")){
			return new XslFlowComponent();
		}//end of XSL block
		else if(NodeGroup.equals("Condition")){
			return new ConditionFlowComponent();
		}
		else if(NodeGroup.equals("CompositeFlow")){
			return new CompositeFlowComponent();
		}//end of CompositeFlow block
		else if(NodeGroup.equals("Action")){
			return new ActionFlowComponent();
		}//end of Action block
		else if(NodeGroup.equals("Router")){
			return new RouterFlowComponent();
		}//end of Router block
		else if(NodeGroup.equals("Alert")){
			return new AlertFlowComponent();
		}//end of Alert block
		else if(NodeGroup.equals("SendMail")){
			return new SendMailFlowComponent();
		}//end of SendMail block
		else if(NodeGroup.equals("DTE")){
			return new DTEFlowComponent();
		}//end of DTE block
		else if(NodeGroup.equals("TextTranslator")){
			return new TextTranslatorComponent();
		}//end of TextTranslator block
		else if(NodeGroup.equals("PassThrough")) {
			return new PassThruFlowComponent();
		}
		else if(NodeGroup.equals("Defaulting")) {
			return new  DefaultingFlowComponent();
		}
		else if(NodeGroup.equals("DataSecurity")) {
			return new DataSecurityFlowComponent();
		}
		else if(NodeGroup.equals("JasperPrint")) {
			return new JasperPrintFlowComponent();
		}
		// An unknown group returns null, not an exception, so callers must check the result.
		return null;
	}//end of getFlowComponent() method



	/**
	 * Method getFlowComponentDetails
	 *
	 * There are two cases here
	 *	1) ParentNode and EndNode
	 *	2) StartNode and EndNode
	 *
	 * In Case 1), then Simply populate the FlowComp details and return
	 * In Case 2), First get the link details and then populate the FlowComp details and return
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param flowComp
	 * @param scMap A Map containing the ServiceContext Objects.  This will be used to set the
	 * ServiceContexts in the case when a TransportFlowComponent is being filled.
	 * @param sourceProperties 
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */

	public void getFlowComponentDetails(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, FlowComponent flowComp, Map scMap, TransportProperties sourceProperties, String condValue)
			throws InvalidConfigurationException{

		String NodeType = uiNode.getType();
		String NodeGroup = uiNode.getNodeGroup();

		cat.debug("NodeGroup is: " + NodeGroup + " NodeType is: " + NodeType);

		// NodeGroup and NodeType must not be null here; equals is called on both with no null
		// check.
		if(NodeGroup.equals("Transport")){

			// These transports read their settings from the incoming link, so they are filled only
			// when there is a real parent. A null or Start parent leaves the component
			// unconfigured.
			if((NodeType.equals("HTTP") || NodeType.equals("EJB") || NodeType.equals("COM") ||
					NodeType.equals("LOCAL") || NodeType.equals("WEBSERVICE"))){
				//If parent node is null or start node, then just return
				if(parentNode != null && !parentNode.getType().equalsIgnoreCase("Start")){
					//Special Case for EJB -- Get the link Details
					if(NodeType.equals("EJB"))
					{
						EJBFlowComponent ejbComp = (EJBFlowComponent) flowComp;
						getEJBFlowComponentDetails(parentNode, uiNode, LinkMap, ejbComp, condValue);
					}
					else if(NodeType.equals("HTTP")){
						HTTPFlowComponent httpComp = (HTTPFlowComponent) flowComp;
						getHTTPFlowComponentDetails(parentNode, uiNode, LinkMap, httpComp, condValue);
						//Initialize the HTTP component right away
						try {
							httpComp.init();
						} catch (YFSException e) {
							cat.fatal(G11N.getString("resources/afc","Exception while initializing httpComp."), e);
							throw new InvalidConfigurationException(G11N.getString("resources/afc", "Exception while initializing httpComp"));
						}
					}
					else if(NodeType.equals("WEBSERVICE")){
						WebServicesFlowComponent webComp = (WebServicesFlowComponent) flowComp;
						getWebServicesFlowComponentDetails(parentNode, uiNode, LinkMap, webComp, condValue);
					}
					else if(NodeType.equals("COM")){
						COMFlowComponent comComp = (COMFlowComponent) flowComp;
						getCOMFlowComponentDetails(parentNode, uiNode, LinkMap, comComp, condValue);
					}
				}
			}//end of if...EJB/HTTP/COM/LOCAL/WEBSERVICE block
			else {
				TransportFlowComponent transportComp = (TransportFlowComponent) flowComp;
				getTranCompDetails(parentNode, uiNode, LinkMap, transportComp, scMap, condValue);
			}
		}
		else if(NodeGroup.equals("Flow")){
			// PassThrough needs no properties, so it returns before the required-property check.
			if(NodeType.equals("PassThrough")) {
				return;
			}
			//Get the properties for this specific node
			YFCElement propElem = uiNode.getPropElem();
			if (propElem == null){
				throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
			}
			if(NodeType.equals("API")){
				ApiFlowComponent apiComp = (ApiFlowComponent) flowComp;
				getApiComponentDetails(apiComp, propElem);
			}//end of API block
			else if(NodeType.equals("XSL")){
				XslFlowComponent xslComp = (XslFlowComponent) flowComp;
				if(YFCCommon.isVoid(propElem.getAttribute("XSLName"))){
					throw new InvalidConfigurationException("XSLName cannot be null in the XSL element for: " + uiNode.getId());
				}
				// The XSL name has variables resolved before it is stored, while the void check
				// above runs on the unresolved value.
				xslComp.setXslFileName(YFCVariableResolver.getResolvedString(propElem.getAttribute("XSLName")));
			}//end of XSL block
			else if(NodeType.equals("SendMail")){
				SendMailFlowComponent mailComp = (SendMailFlowComponent) flowComp;
				getMailComponentDetails(mailComp, propElem);
			}
			else if(NodeType.equals("Condition")){
				ConditionFlowComponent condComp = (ConditionFlowComponent) flowComp;
				if(YFCCommon.isVoid(propElem.getAttribute("ConditionKey"))){
					throw new InvalidConfigurationException("ConditionKey not specified in the Condition Node Properties");
				}
				condComp.setConditionKey(propElem.getAttribute("ConditionKey"));
			}
			else if(NodeType.equals("CompositeFlow")){
				CompositeFlowComponent compositeFlow = (CompositeFlowComponent) flowComp;
				// FlowList is required: a missing element gives a NullPointerException. An empty
				// list sets an empty name list. Names are kept in document order and duplicates
				// stay.
				YFCElement flowList = propElem.getChildElement("FlowList");
				//Get the Iterator
				Iterator flowIt = flowList.getChildren();
				ArrayList list = new ArrayList();
				while(flowIt.hasNext()){
					YFCElement flowElem = (YFCElement) flowIt.next();
					if(YFCCommon.isVoid(flowElem.getAttribute("FlowName"))){
						throw new InvalidConfigurationException("FlowList's Flow Element should have FlowName attribute");
					}
					list.add(flowElem.getAttribute("FlowName"));
				}
				compositeFlow.setFlowNames(list);
			}//end of CompositeFlow block
			else if(NodeType.equals("Action")){
				ActionFlowComponent actionFlow = (ActionFlowComponent) flowComp;
				String key = propElem.getAttribute("ActionKey");
				if(YFCCommon.isVoid(key)){
					throw new InvalidConfigurationException("Properties of Action Element should have ActionKey attribute");
				}
				actionFlow.setActionKey(key);
			}//end of Action block
			else if(NodeType.equals("Alert")){
				AlertFlowComponent alertFlow = (AlertFlowComponent) flowComp;
				getAlertComponentDetails(alertFlow, propElem);
			}//end of Alert block
			else if(NodeType.equals("DTE")){
				DTEFlowComponent dteFlow = (DTEFlowComponent) flowComp;
				getDTEFlowComponentDetails(dteFlow, propElem);
			}//end of DTE block
			else if(NodeType.equals("Router")){
				RouterFlowComponent rFlow = (RouterFlowComponent) flowComp;
				getRouterComponentDetails(rFlow, propElem);
			}//end of Router block
			else if(NodeType.equals("Defaulting")) {
				DefaultingFlowComponent dfc = (DefaultingFlowComponent)flowComp;
				getDefaultingComponentDetails(dfc, propElem);
			}
			else if(NodeType.equals("DataSecurity")) {
			    DataSecurityFlowComponent dsc = (DataSecurityFlowComponent)flowComp;
			    getDataSecurityComponentDetails(dsc, propElem);
			}
			else if(NodeType.equals("JasperPrint")) {
				JasperPrintFlowComponent prt = (JasperPrintFlowComponent)flowComp;
				getPrintFlowComponentDetails(prt, propElem);
			}
			else if(NodeType.equals("TextTranslator")){
				TextTranslatorComponent ttFlow = (TextTranslatorComponent)flowComp;
				getTextTranslatorDetails(parentNode,uiNode,LinkMap,ttFlow,propElem,scMap,sourceProperties,condValue);
			}//end of TextTranslator block
			else{
				cat.fatal(G11N.getString("resources/afc","Unsupported FlowComponent specified for NodeGroup: {1} NodeType is: {2}", new String[]{NodeGroup, NodeType}));
				throw new InvalidConfigurationException("Unsupported FlowComponent specified for NodeGroup: " + NodeGroup + " NodeType is: " + NodeType);
			}
		}//end of Flow block
		else if(NodeGroup.equals("Adapter")){
			//Get the properties for this specific node
			YFCElement propElem = uiNode.getPropElem();
			if (propElem == null){
				throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
			}
			AdapterFlowComponent adapterFlow = (AdapterFlowComponent) flowComp;
			getAdapterComponentDetails(adapterFlow, propElem);
		}//end of Adapter block
	}//end of getFlowComponentDetails() method

	/**
	 * @param prt
	 * @param propElem
	 */
	private void getPrintFlowComponentDetails(JasperPrintFlowComponent prt,
			YFCElement propElem) 
	{
		// The full property element is logged only at verbose level. Print attributes are passed
		// through unchecked, so missing ones arrive as whatever getAttribute returns.
		if(YFCLogUtil.isVerboseEnabled())
		{
			cat.verbose(propElem.getString());
		}
		
		prt.setJasperFile(propElem.getAttribute("JasperReportName"));
		prt.setPrinterAttribute(propElem.getAttribute("PrinterName"));
		prt.setRootNodeTag(propElem.getAttribute("RootNode"));
		prt.setLocaleAttr(propElem.getAttribute("Locale"));
		prt.setVariables(propElem.getChildElement("Variables"));
		prt.setOrientation(propElem.getAttribute("Orientation"));
		prt.setNumOfCopies(propElem.getAttribute("NoOfCopies"));
		prt.setYantraResourceBundle(propElem.getAttribute("UseYantraResourceBundle"));
		prt.setOutputType(propElem.getAttribute("OutputType"));
		
	}

	/**
	 * For an EJB end node, get the Link details and Populate the EJB
	 * Component Properly.
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param ejbComp
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */
	private void getEJBFlowComponentDetails(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, EJBFlowComponent ejbComp, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		if(uiNode.getIsStartNode()){
			//Cannot be a Start Node
			throw new InvalidConfigurationException("Should not have come here for a EJB StartNode");
		}
		else{
			//Get the link and make the Properties object
			uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		}
		if(uiLink == null){
			throw new InvalidConfigurationException("Link cannot be null for NodeID: " + uiNode.getId());
		}
		//From now on, the LinkDetails must be populated
		YFCElement propElem = uiLink.getPropElem();
		if (propElem == null){
			throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
		}

		//Fill in the EJB Details
		//Get All the Attributes
		if(YFCCommon.isVoid(propElem.getAttribute("EJBHomeName"))){
			throw new InvalidConfigurationException("EJBHomeName attribute for EJB Link cannot be null");
		}
		ejbComp.setEJBHome(propElem.getAttribute("EJBHomeName"));

		if(YFCCommon.isVoid(propElem.getAttribute("JNDIName"))){
			throw new InvalidConfigurationException("JNDIName attribute for EJB Link cannot be null");
		}
		ejbComp.setJNDIName(propElem.getAttribute("JNDIName"));

		// Authenticate is optional and only a true value enables it. The credential and principal
		// are required only when it is enabled.
		String temp = propElem.getAttribute("Authenticate");
		if(YFCCommon.isVoid(temp)){
			//This is not a required attribute.. If Void --> Default=False
			ejbComp.setAuthenticate(false);
		}
		else{
			if(Utils.isTrue(temp)){
				ejbComp.setAuthenticate(true);
			}
			else{
				ejbComp.setAuthenticate(false);
			}
		}

		if(YFCCommon.isVoid(propElem.getAttribute("InitialContextFactory"))){
			throw new InvalidConfigurationException("InitialContextFactory attribute for EJB Link cannot be null");
		}
		ejbComp.setInitialContextFactory(propElem.getAttribute("InitialContextFactory"));

		if(YFCCommon.isVoid(propElem.getAttribute("ProviderURL"))){
			throw new InvalidConfigurationException("ProviderURL attribute for EJB Link cannot be null");
		}
		ejbComp.setProviderURL(propElem.getAttribute("ProviderURL"));

		if(YFCCommon.isVoid(propElem.getAttribute("MethodName"))){
			throw new InvalidConfigurationException("MethodName attribute for EJB Link cannot be null");
		}
		ejbComp.setMethodName(propElem.getAttribute("MethodName"));

		if(ejbComp.getAuthenticate()){
			if(YFCCommon.isVoid(propElem.getAttribute("SecurityCredential"))){
				throw new InvalidConfigurationException("SecurityCredential Cannot be null  for EJB Link when Authentication is requested");
			}
			else{
				ejbComp.setSecurityCredential(propElem.getAttribute("SecurityCredential"));
			}
			if(YFCCommon.isVoid(propElem.getAttribute("SecurityPrincipal"))){
				throw new InvalidConfigurationException("SecurityPrincipal Cannot be null  for EJB Link when Authentication is requested");
			}
			else{
				ejbComp.setSecurityPrincipal(propElem.getAttribute("SecurityPrincipal"));
			}
		}
	}//end of getEJBFlowComponentDetails() method

	/**
	 * Method getTranCompDetails
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param transportComp
	 * @param scMap Transport -> Context
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */
	private void getTranCompDetails(YIFUINode parentNode, YIFUINode uiNode, Hashtable LinkMap, TransportFlowComponent transportComp, Map scMap, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		if(parentNode != null && !parentNode.getType().equalsIgnoreCase("Start")){
			uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		}
		else{
			// For a first node, or one after Start, the link is keyed by the node's own id rather
			// than the parent's. A missing entry fails with a NullPointerException below.
			uiLink = (YIFUILink) LinkMap.get(uiNode.getId());
		}
		String type = uiLink.getTransportType();
		// An empty transport type on a "Simple" link means LOCAL. On any other link type, type
		// stays void and the equals chain below throws when it is null.
		if(YFCCommon.isVoid(type)){
			if(uiLink.getType().equals("Simple")){
				type = "LOCAL";
			}
		}
		ServiceContext sc;
		// All JMS variants share the one pre-built "JMS" context from scMap, so scMap must be
		// filled under these fixed keys before components are configured.
		if(type.equals("WLJMS") || type.equals("MQJMS") || type.equals("SWLJMS") || type.equals("SMQJMS")
				|| type.equals("JMS") || type.equals("GJMS") || type.equals("SGJMS")){
			//Get the preset (ready to be used) JMS ServiceContext Object
			sc = (ServiceContext) scMap.get("JMS");
			transportComp.setServiceContext(sc);
		}
		else if(type.equals("DB") || type.equals("DBINFC")){
			//Get the preset (ready to be used) DB ServiceContext Object
			sc = (ServiceContext) scMap.get("DB");
			transportComp.setServiceContext(sc);
		}
		else if(type.equals("MSMQ")){
			//Get the preset (ready to be used) MSMQ ServiceContext Object
			sc = (ServiceContext) scMap.get("MSMQ");
			transportComp.setServiceContext(sc);
		}
		else if(type.equals("FILE")){
			//Get the preset (ready to be used) FILE ServiceContext Object
			sc = (ServiceContext) scMap.get("FILE");
			transportComp.setServiceContext(sc);
		}
		else if(type.equals("LOCAL")){
			//LOCAL needs neither a ServiceContext nor transport properties
			return;
		}
		//Set the ReceiverProperties
		transportComp.setTransportProperties(uiLink.getTransportProperties());
	}//end of getTranCompDetails() method

	/**
	 * Method getLinkForEndNode
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param condValue 
	 *
	 * @return YIFUILink
	 * @exception InvalidConfigurationException if no link of the parent leads to the node
	 */

	private YIFUILink getLinkForEndNode(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		Object o = LinkMap.get(parentNode.getId());//Get by the ParentNode
		// LinkMap holds either one YIFUILink or a Vector of them under a parent id. In the Vector
		// case the link must match both end nodes and, when condValue is not null, the condition
		// value, compared ignoring case.
		if(o instanceof Vector){
			Vector v = (Vector) o;
			for(int i = 0; i < v.size(); i++){
				uiLink = (YIFUILink) v.get(i);
				if(uiLink.getFromNodeId().equals(parentNode.getId()) && uiLink.getToNodeId().equals(uiNode.getId())) {
					// A null condValue accepts the first link to this node whatever its condition.
					// A link with a null condition value makes a non-null condValue comparison
					// throw.
					if(condValue == null || uiLink.getConditionValue().equalsIgnoreCase(condValue))
						return uiLink;//Found the right link with the right condition value
				}
			}//end of for loop
		}//end of if(o instanceof Vector) block
		else{
			// In the single-link case the from-node is taken as matching because the map key is
			// the parent id; only the to-node is checked, and condValue is ignored.
			uiLink = (YIFUILink) LinkMap.get(parentNode.getId());
			if(uiLink.getToNodeId().equals(uiNode.getId())){//the fromNodeId will always be there
				//So check if EndNode Id equals the ToNodeId
				return uiLink;
			}
			else{
				//Else throw a exception saying that the ID does not match
				throw new InvalidConfigurationException("Link does not belong to the correct Node");
			}
		}
		// When no link in the Vector matches, including an empty Vector, no link belongs to the
		// node, so this throws.
		throw new InvalidConfigurationException("Link does not belong to the correct Node");
	}//end of getLinkForEndNode() method

	/**
	 * For SendMailComponent populate the properties element.
	 *
	 * @param mailComp
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getMailComponentDetails(SendMailFlowComponent mailComp, YFCElement propElem)
			throws InvalidConfigurationException{

		String temp = propElem.getAttribute("Host");
		if(YFCCommon.isVoid(temp)){
			throw new InvalidConfigurationException("Host attribute of the SendMail flow component should not be null");
		}
		else{
			mailComp.setHost(temp);
		}

		temp = propElem.getAttribute("Port");
		if(YFCCommon.isVoid(temp)){
			throw new InvalidConfigurationException("Port attribute of the SendMail flow component should not be null");
		}
		else{
			mailComp.setPort(temp);
		}

		temp = propElem.getAttribute("To");
		if(YFCCommon.isVoid(temp)){
			throw new InvalidConfigurationException("To attribute of the SendMail flow component should not be null");
		}
		else{
			mailComp.setTo(temp);
		}

		temp = propElem.getAttribute("From");
		if(YFCCommon.isVoid(temp)){
			throw new InvalidConfigurationException("From attribute of the SendMail flow component should not be null");
		}
		else{
			mailComp.setFrom(temp);
		}

		mailComp.setBCC(propElem.getAttribute("BCC"));
		mailComp.setCC(propElem.getAttribute("CC"));
		mailComp.setSubject(propElem.getAttribute("Subject"));
		mailComp.setTemplate(propElem.getAttribute("BodyTemplate"));
	}//end of getMailComponentDetails() method

	/**
	 * For AdapterComponent populate the properties element.
	 *
	 * @param adapterFlow
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getAdapterComponentDetails(AdapterFlowComponent adapterFlow,
			YFCElement propElem) throws InvalidConfigurationException{

		String className = propElem.getAttribute("ClassName");
		if(YFCCommon.isVoid(className)){
			throw new InvalidConfigurationException("Properties of Adapter Element should have a ClassName attribute");
		}
		adapterFlow.setClassName(className);

		//Get the properties... Read the ATTRIBUTES from the ADAPTER element ... Make a Map out of them
		Map map = propElem.getAttributes();
		adapterFlow.setProperties(map);//Set the Properties
		
		//set the property element for this adapter flow component
		adapterFlow.setPropertyElem(propElem);
		
		//Now call the init() method
		try {
			adapterFlow.init();
		} catch (YFSException e) {
			// An init failure surfaces as an unchecked YFCException, not a configuration
			// exception.
			throw new YFCException(e);
		}
	}//end of getAdapterComponentDetails() method

	/**
	 * For AlertComponent populate the properties element.
	 *
	 * @param alertFlow
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getAlertComponentDetails(AlertFlowComponent alertFlow,
			YFCElement propElem) 
	{

		// A void ExceptionType here is allowed if the Args list supplies one under the name
		// "ExceptionType".
		String exceptionType = propElem.getAttribute("ExceptionType");
		// In case the exception type is not set here, it may be set in the General
		// section as a system arg.
		// Either place is accepted; the check follows once the system args are read
		alertFlow.setExceptionType(exceptionType);
		alertFlow.setAssignedToUserKey(propElem.getAttribute("AssignedToUserKey"));
		alertFlow.setDescription(propElem.getAttribute("Description"));
		alertFlow.setQueueKey(propElem.getAttribute("QueueKey"));
		alertFlow.setPriority(propElem.getAttribute("Priority"));
		alertFlow.setTemplateName(propElem.getAttribute("TemplateName"));
		alertFlow.setListTemplateName(propElem.getAttribute("ListTemplate"));
		alertFlow.setResolveBy(propElem.getAttribute("ResolveBy"));
		alertFlow.setExpirationDays(propElem.getAttribute("ExpirationDays"));

		YFCElement sysList = propElem.getChildElement("Args");
		HashMap sysMap = new HashMap();
		if(sysList != null){
			Iterator it = sysList.getChildren();
			while(it.hasNext()){
				YFCElement sys = (YFCElement) it.next();
				sysMap.put(sys.getAttribute("Name"), sys.getAttribute("Value"));
			}
			// setSystemRefs is called only when Args exists; the empty map still feeds the
			// ExceptionType check below.
			alertFlow.setSystemRefs(sysMap);
		}
		// This throws from a method that declares no exceptions, so InvalidConfigurationException
		// must be unchecked.
		if(YFCCommon.isVoid(exceptionType) && !sysMap.containsKey("ExceptionType")){
			throw new InvalidConfigurationException("Properties of Alert Element should have ExceptionType attribute passed either in the General configuration or as a System Argument.");
		}
		
		//Prepare the Alert References list
		YFCElement refsList = propElem.getChildElement("ReferencesList");
		if(refsList!=null)
		{
			Hashtable inboxRefs = new Hashtable();			
			Iterator it = refsList.getChildren();
			while(it.hasNext())
			{
				YFCElement ref = (YFCElement)it.next();
				String name = ref.getAttribute("Name");
				String value = ref.getAttribute("Value", "");
				String refType = ref.getAttribute("ReferenceType");
				Properties p = new Properties();
				// Each reference is kept as a one-entry Properties mapping its ReferenceType to
				// its Value, keyed by Name. A repeated Name keeps only the last entry.
				p.setProperty(refType, value);
				inboxRefs.put(name, p);
			}
			alertFlow.setInboxRefs(inboxRefs);
		}
		else
		{
			alertFlow.setInboxRefs(null);
		}
		
		YFCElement consTpl = propElem.getChildElement("ConsolidationTemplate");
		if(consTpl!=null)
		{
			alertFlow.setConsolidationEnabled(consTpl.getBooleanAttribute("ConsolidationRequired"));
			alertFlow.setConsolidationWindow(consTpl.getAttribute("ConsolidationWindow", ""));
			// DefaultConsolidation, or a missing Inbox child, clears the template to null.
			// Otherwise the Inbox is copied into a new document so the template does not depend on
			// the configuration tree.
			if(consTpl.getBooleanAttribute("DefaultConsolidation"))
			{
				alertFlow.setConsolidationTemplate(null);
			}
			else
			{
				YFCElement eInbox = consTpl.getChildElement("Inbox");
				if(eInbox!=null)
				{
					YFCDocument newDoc = YFCDocument.createDocument();
					newDoc.appendChild(newDoc.importNode(eInbox, true));
					alertFlow.setConsolidationTemplate(newDoc.getDocumentElement());
				}
				else
				{
					alertFlow.setConsolidationTemplate(null);
				}
			}
		}
		
		boolean doRouting = propElem.getBooleanAttribute("RoutingRequired");
		alertFlow.setRoutingRequired(doRouting);
		if(doRouting)
		{
			// Routing organization and attributes are set only when routing is on. With no
			// AlertRoutingList an empty map is set rather than null.
			alertFlow.setRoutingOrganization(propElem.getAttribute("RoutingOrganization"));
			YFCElement routingListElem = propElem.getChildElement("AlertRoutingList");
			if (routingListElem != null) {
				HashMap routingMap = new HashMap();
				for (Iterator i = routingListElem.getChildren(); i.hasNext();) {
					YFCElement routingElem = (YFCElement) i.next();
					routingMap.put(routingElem.getAttribute("Name"), routingElem.getAttribute("Value"));
				}
				alertFlow.setRoutingAttributes(routingMap);
			} else {
				cat.debug("No routing attributes defined");
				alertFlow.setRoutingAttributes(new HashMap());
			}
		}
		
	}//end of getAlertComponentDetails()

	/**
	 * For RouterFlowComponent populate the properties element.
	 *
	 * @param rFlow
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getRouterComponentDetails(RouterFlowComponent rFlow,
			YFCElement propElem) throws InvalidConfigurationException{

		String documentId = propElem.getAttribute("DocumentId");
		if(YFCCommon.isVoid(documentId)){
			throw new InvalidConfigurationException("Properties of Router Element should have DocumentId attribute");
		}
		rFlow.setDocumentId(documentId);

		// RoleList is required but may be empty. Each role must have both RoleKey and
		// XMLAttribute.
		YFCElement roleElem = propElem.getChildElement("RoleList");
		if(roleElem == null){
			throw new InvalidConfigurationException("Properties of Router Element should have a RoleList Element");
		}
		Iterator it = roleElem.getChildren();
		while(it.hasNext()){
			YFCElement rElem = (YFCElement) it.next();
			String roleKey = rElem.getAttribute("RoleKey");
			if(YFCCommon.isVoid(roleKey)){
				throw new InvalidConfigurationException("Properties of Router Element should have RoleKey attribute");
			}
			String xmlAttribute = rElem.getAttribute("XMLAttribute");
			if(YFCCommon.isVoid(xmlAttribute)){
				throw new InvalidConfigurationException("Properties of Router Element should have XMLAttribute attribute");
			}
			rFlow.addRole(roleKey, xmlAttribute);
		}
	}//end of getRouterComponentDetails() method

	/**
	 * For ApiFlowComponent populate the properties element.
	 *
	 * @param apiComp
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getApiComponentDetails(ApiFlowComponent apiComp, YFCElement propElem)
	{

		YFCElement argsElem = propElem.getChildElement("Args");
		if(argsElem != null){
			Iterator it = argsElem.getChildren();
			// Properties stays null for an empty Args element, so setProperties may receive null.
			// Names and values resolve variables with the false flag.
			Properties prop = null;
			while(it.hasNext()){
				if(prop == null){
					prop = new Properties();
				}
				YFCElement elem = (YFCElement)it.next();
				prop.setProperty(
						YFCVariableResolver.getResolvedString(elem.getAttribute("Name"), false), 
						YFCVariableResolver.getResolvedString(elem.getAttribute("Value",""), false)); 
			}
			apiComp.setProperties(prop);
		}
		
		argsElem = propElem.getChildElement("FactList");
		if(argsElem != null) {
			for (YFCElement elem : argsElem.getChildren()) {
				apiComp.addFactLookup(elem.getAttribute("Name"), elem.getAttribute("Value", ""));
			}
		}
		
		// Args and FactList are read before the required ClassName and MethodName checks, so a
		// failed check leaves a partly filled component.
		if(YFCCommon.isVoid(propElem.getAttribute("ClassName"))){
			throw new InvalidConfigurationException("ClassName not specified in the Api Node Properties");
		}
		else{
			apiComp.setClassName(propElem.getAttribute("ClassName"));
		}

		if(YFCCommon.isVoid(propElem.getAttribute("MethodName"))){
			throw new InvalidConfigurationException("MethodName not specified in the Api Node Properties");
		}
		else{
			apiComp.setMethodName(propElem.getAttribute("MethodName"));
		}

		if(!YFCCommon.isVoid(propElem.getAttribute("APIType"))){
			apiComp.setApiType(propElem.getAttribute("APIType"));
		}
		
		// A missing BackwardCompatibilityRequired attribute means false.
		apiComp.setBCRequired(propElem.getBooleanAttribute("BackwardCompatibilityRequired", false));
		
		YFCElement aTemplateElement = propElem.getChildElement("Template");
		if (null != aTemplateElement){
			handleTemplate(apiComp, aTemplateElement);
		}
		
	}//end of getApiComponentDetails() method


	/**
	 * Sets the output template of the ApiFlowComponent, either loaded from the
	 * named resource file or taken from the inline element.
	 *
	 * @param apiComp
	 * @param tplElem
	 */
	private void handleTemplate(ApiFlowComponent apiComp, YFCElement tplElem) {
		
		if (null == tplElem)
			return;

		YFCDocument aDoc = null;
		
		boolean isFile = false;
		
		// A non-empty FileName takes priority over any inline template. A missing file only logs a
		// warning and sets no template.
		if(!YFCCommon.isVoid(tplElem.getAttribute("FileName"))){
			isFile = true;
		}
		
		if (isFile) {
			String fileName = tplElem.getAttribute("FileName");
			aDoc = getDocumentFromFileName(fileName);
			if (null == aDoc) {
				cat.warn("Template File " + fileName + " not found..." );
			}
		} else {  //must then be specified inline
			// An inline template is the first child element, copied into a new document. An empty
			// Template element sets nothing.
			YFCElement templateElement = tplElem.getFirstChildElement();
			if (null != templateElement) {
				aDoc = YFCDocument.createDocument();
				YFCElement root = aDoc.importNode(templateElement, true);
				aDoc.appendChild(root);
			}
		}
		if (null != aDoc){
			apiComp.setTemplate(aDoc);
		}

	}//end of handleTemplate() method
	
	private YFCDocument getDocumentFromFileName(String fileName) 
	{
		YFCDocument file = null;
		InputStream inStream = null;
		String fl = fileName;
		// A leading slash is added so the name resolves from the classpath root, not this class's
		// package. For example, "tpl/a.xml" becomes "/tpl/a.xml".
		if ( !fileName.startsWith("/") ){
			fl = "/" + fileName;
		}
		try {
			inStream = FlowComponentFactory.class.getResourceAsStream(fl);
			if (null != inStream){
				String fileencoding = null;
				fileencoding = YFSSystem.getProperty("yfs.file.encoding");
				// A null or void yfs.file.encoding falls back to UTF-8.
				if(fileencoding!=null)
				{
					if(YFCCommon.isVoid(fileencoding))
						fileencoding="UTF-8";
				}
				else
					fileencoding="UTF-8";
				InputStreamReader r= new InputStreamReader(inStream, fileencoding);				
				file = YFCDocument.parse(r);
				// The stream is closed only on success; an exception while parsing leaves it open
				// and is rethrown as a YFCException.
				inStream.close();
			}
		} catch (Exception ex) {
			throw new YFCException(ex);
		} 
		return file;
	}//end of getDocumentFromFileName() method


	/**
	 * For DTEFlowComponent populate the properties element.
	 *
	 * @param dteFlow
	 * @param propElem
	 * @exception InvalidConfigurationException
	 */
	private void getDTEFlowComponentDetails(DTEFlowComponent dteFlow,
			YFCElement propElem) throws InvalidConfigurationException{

		if(YFCCommon.isVoid(propElem.getAttribute("XmlName"))){
			throw new InvalidConfigurationException("XmlName not specified in the DTE Node Properties");
		}
		else{
			dteFlow.setXRefName(propElem.getAttribute("XmlName"));
		}
	}//end of getDTEFlowComponentDetails() method
	
	/**
	 * For DefaultingFlowComponent populate the properties element.
	 *
	 * @param dfc
	 * @param propElem
	 */
	private void getDefaultingComponentDetails(DefaultingFlowComponent dfc,
		YFCElement propElem) 
	{
		// Every defaulting setting is optional and applied only when present. Element overrides
		// are added before resource overrides.
		if(null != propElem.getChildElement("CustomOverrides")) 
		{
			dfc.addOverridesFromElement(propElem.getChildElement("CustomOverrides"));
		}
		if(!YFCCommon.isVoid(propElem.getAttribute("ResourceName")))
		{
			dfc.addOverrideFromResource(propElem.getAttribute("ResourceName"));
		}
		if(!YFCCommon.isVoid(propElem.getAttribute("CustomClass")))
		{
			dfc.setOverrideClass(propElem.getAttribute("CustomClass"));
		}
		if(!YFCCommon.isVoid(propElem.getAttribute("LocaleCodePath")))
		{
			dfc.setLocaleCodePath(propElem.getAttribute("LocaleCodePath"));
		}
		if(!YFCCommon.isVoid(propElem.getAttribute("DefaultLocaleCode")))

		{
			dfc.setDefaultLocaleCode(propElem.getAttribute("DefaultLocaleCode"));
		}
	}
	
    private void getDataSecurityComponentDetails(final DataSecurityFlowComponent dsc, final YFCElement propElem) {
        // validation type
        if ("Custom".equals(propElem.getAttribute("ValidationType"))) {
            dsc.setValidationType(DataSecurityFlowComponent.CUSTOM_VALIDATION);
            dsc.setClassName(propElem.getAttribute("ClassName"));
            // Args is fetched with the flag true, and the loop then iterates it without a null
            // check. Missing arg values become the empty string.
            final YFCElement args = propElem.getChildElement("Args", true);
            final Properties prop = new Properties();
            
            final Iterator i = args.getChildren();
            while (i.hasNext()) {
                final YFCElement arg = (YFCElement) i.next();
                prop.setProperty(arg.getAttribute("Name"), arg.getAttribute("Value", ""));
            }
            dsc.setProperties(prop);
        } else {
            if ("Enterprise".equals(propElem.getAttribute("ValidationType"))) {
                dsc.setValidationType(DataSecurityFlowComponent.ENTERPRISE_VALIDATION);
                dsc.setAttributeXPath(propElem.getAttribute("AttributeXPath"));
            } else {
                throw new InvalidConfigurationException("Invalid validation type: " + propElem.getAttribute("ValidationType"));
            }
        }
        
        // user identification
        final String userIdType = propElem.getAttribute("UserIdentification");
        if ("Hardcoded".equals(userIdType)) {
            dsc.setUserType(DataSecurityFlowComponent.USER_STATIC);
            dsc.setUserKey(propElem.getAttribute("UserKey"));
        } else if ("Environment".equals(userIdType)) {
            dsc.setUserType(DataSecurityFlowComponent.USER_ENVIRONMENT);
        } else if ("Container".equals(userIdType)) {
            dsc.setUserType(DataSecurityFlowComponent.USER_CONTAINER);
        } else {
            throw new InvalidConfigurationException("Invalid user identification type: " + userIdType);
        }
    }
    
	/**
	 * If it is an outgoing COM... get the Link details and Populate the COM Component
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param comComp
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */
	private void getCOMFlowComponentDetails(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, COMFlowComponent comComp, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		if(uiNode.getIsStartNode()){
			//Cannot be a Start Node
			throw new InvalidConfigurationException("Should not have come here for a COM StartNode");
		}
		else{
			//Get the link and make the Properties object
			uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		}
		if(uiLink == null){
			throw new InvalidConfigurationException("Link cannot be null for NodeID: " + uiNode.getId());
		}
		//From now on, the LinkDetails must be populated
		YFCElement propElem = uiLink.getPropElem();
		if (propElem == null){
			throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
		}

		//Fill in the COM Details
		//Get All the Attributes
		if(YFCCommon.isVoid(propElem.getAttribute("ProgramID"))){
			throw new InvalidConfigurationException("ProgramID attribute for COM Link cannot be null");
		}
		comComp.setProgId(propElem.getAttribute("ProgramID"));

	}//end of getCOMFlowComponentDetails() method

	/**
	 * If it is an WebServices... get the Link details and Populate the WebServices Component
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param webComp
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */
	private void getWebServicesFlowComponentDetails(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, WebServicesFlowComponent webComp, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		if(uiNode.getIsStartNode()){
			//Cannot be a Start Node
			throw new InvalidConfigurationException("Should not have come here for a WebServices StartNode");
		}
		else{
			//Get the link and make the Properties object
			uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		}
		if(uiLink == null){
			throw new InvalidConfigurationException("Link cannot be null for NodeID: " + uiNode.getId());
		}
		//From now on, the LinkDetails must be populated
		YFCElement propElem = uiLink.getPropElem();
		if (propElem == null){
			throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
		}

		//Fill in the WebServices Details
		//Get All the Attributes
		if(YFCCommon.isVoid(propElem.getAttribute("MethodName"))){
			throw new InvalidConfigurationException("MethodName attribute for WebServices Link cannot be null");
		}
		webComp.setMethodName(propElem.getAttribute("MethodName"));

		if(YFCCommon.isVoid(propElem.getAttribute("ParameterName"))){
			throw new InvalidConfigurationException("ParameterName attribute for WebServices Link cannot be null");
		}
		webComp.setParameterName(propElem.getAttribute("ParameterName"));

		if(YFCCommon.isVoid(propElem.getAttribute("TargetObjectURN"))){
			throw new InvalidConfigurationException("TargetObjectURN attribute for WebServices Link cannot be null");
		}
		webComp.setTargetObjectURN(propElem.getAttribute("TargetObjectURN"));

		if(YFCCommon.isVoid(propElem.getAttribute("URL"))){
			throw new InvalidConfigurationException("URL attribute for WebServices Link cannot be null");
		}
		webComp.setURL(propElem.getAttribute("URL"));

		// A void SOAPActionURI is stored as the empty string, not null.
		if(YFCCommon.isVoid(propElem.getAttribute("SOAPActionURI"))){
			//not a required attribute
			webComp.setSOAPActionURI("");
		}
		else{
			webComp.setSOAPActionURI(propElem.getAttribute("SOAPActionURI"));
		}

		webComp.setIsYantraWebService(propElem.getBooleanAttribute("IsYantraWebService", false));	
		
		YFCElement nvPairs = propElem.getChildElement("Args");
		if(nvPairs != null) {
			Iterator it = nvPairs.getChildren();
			Properties prop = new Properties();
			while(it.hasNext()) {
				YFCElement elem = (YFCElement) it.next();
				prop.setProperty(elem.getAttribute("Name"), elem.getAttribute("Value", ""));
			}
			webComp.setCustomProperties(prop);
		}
		String isSecure = propElem.getAttribute("Secure");
		// Keystore and truststore settings are read only when Secure is true. They are not checked
		// for presence.
		if(!YFCCommon.isVoid(isSecure) && Utils.isTrue(isSecure)) {
			webComp.setIsSecure(true);
			HttpsParameters httpsParams = new HttpsParameters();
			httpsParams.setKeyStore(propElem.getAttribute("KeyStore"));
			httpsParams.setKeyStorePassword(propElem.getAttribute("KeyStorePassword"));
			httpsParams.setKeyStoreType(propElem.getAttribute("KeyStoreType"));
			httpsParams.setTrustStore(propElem.getAttribute("TrustStore"));
			httpsParams.setTrustStorePassword(propElem.getAttribute("TrustStorePassword"));
			webComp.setHttpsParameters(httpsParams);
		} else {
			webComp.setIsSecure(false);
		}

	}//end of getWebServicesFlowComponentDetails() method


	/**
	 * If it is a HTTP...
	 *
	 * @param parentNode
	 * @param uiNode
	 * @param LinkMap
	 * @param httpComp
	 * @param condValue 
	 * @exception InvalidConfigurationException
	 */
	private void getHTTPFlowComponentDetails(YIFUINode parentNode, YIFUINode uiNode,
			Hashtable LinkMap, HTTPFlowComponent httpComp, String condValue)
			throws InvalidConfigurationException{

		YIFUILink uiLink = null;
		if(uiNode.getIsStartNode()){
			//Cannot be a Start Node
			throw new InvalidConfigurationException("Should not have come here for a HTTP StartNode");
		}
		else{
			//Get the link and make the Properties object
			uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		}
		if(uiLink == null){
			throw new InvalidConfigurationException("Link cannot be null for NodeID: " + uiNode.getId());
		}
		//From now on, the LinkDetails must be populated
		YFCElement propElem = uiLink.getPropElem();
		if (propElem == null){
			throw new InvalidConfigurationException("Property Element cannot be null here for: " + uiNode.getId());
		}
		
		//Now call the static method to initialize the HTTPFlowComponent
		HTTPFlowComponentHelper.initHTTPFlowComponent(httpComp, propElem);
	}//end of getHTTPFlowComponentDetails() method
	
	private void getTextTranslatorDetails(YIFUINode parentNode, YIFUINode uiNode, Hashtable LinkMap, TextTranslatorComponent ttFlow, YFCElement propElem, Map scMap, TransportProperties sourceProperties, String condValue){
		YIFUILink uiLink = null;
		// assertLog only logs; a null or Start parent is not stopped here and reaches
		// getLinkForEndNode, which dereferences parentNode.getId().
		cat.assertLog((parentNode != null && !parentNode.getType().equalsIgnoreCase("Start")),
				"Parent node cannot be null node nor a start node");

		uiLink = getLinkForEndNode(parentNode, uiNode, LinkMap, condValue);
		ttFlow.setSourceProperties(sourceProperties);
		ttFlow.setSchemaFileLocation(propElem.getAttribute("SchemaName"));
		// The source context is keyed by the source transport type, so scMap must hold an entry
		// under that type name; otherwise a null context is set.
		if(null != sourceProperties)
			ttFlow.setSourceContext((ServiceContext) scMap.get(sourceProperties.getType()));
		if(Utils.isTrue(uiLink.getIsReceiver())){
			ttFlow.setIsReceiver(true);
		}
		else{
			ttFlow.setIsReceiver(false);
		}
		//Set the correct SchemaType for the Translator to use
		String dataFormat = propElem.getAttribute("DataFormat");
		String inputDataType = propElem.getAttribute("InputDataType");
		// Schema type codes used here: Text input gives 0 Positional or 1 Delimited; XML input
		// gives 4 Positional, 5 Delimited, or 3/6 for XML. Any other DataFormat only logs an
		// assertion and leaves the schema type as it was.
		if("Text".equals(inputDataType)){
			// dataFormat is dereferenced without a null check, so a missing DataFormat attribute
			// fails with a NullPointerException rather than a configuration error.
			if(dataFormat.equals("Positional"))
				ttFlow.setSchemaType(FFSchemaRepository.POSITIONAL_RECEIVER_SCHEMA);
			else if(dataFormat.equals("Delimited"))
				ttFlow.setSchemaType(FFSchemaRepository.DELIMITED_RECEIVER_SCHEMA);
			else cat.assertLog(false, "Unsupported receiver dataFormat: " + dataFormat);
		} else {
			cat.assertLog(("XML".equals(inputDataType)), "Input Data Type has to be XML here [" + inputDataType + "]");
			if(dataFormat.equals("Positional"))
				ttFlow.setSchemaType(FFSchemaRepository.POSITIONAL_SENDER_SCHEMA);
			else if(dataFormat.equals("Delimited"))
				ttFlow.setSchemaType(FFSchemaRepository.DELIMITED_SENDER_SCHEMA);
			else if(dataFormat.equals("XML")) {
				// With XML in and XML out, the schema type depends on direction: 3 when the
				// incoming link is a receiver, 6 otherwise. The receiver flag is set above, so
				// this check must stay after it.
				if(ttFlow.getIsReceiver())
					ttFlow.setSchemaType(FFSchemaRepository.XML_RECEIVER_SCHEMA);
				else
					ttFlow.setSchemaType(FFSchemaRepository.XML_SENDER_SCHEMA);
			}
			else cat.assertLog(false, "Unsupported sender dataFormat: " + dataFormat);
		}
		// The schema location and type are copied onto both the incoming and outgoing link
		// properties, so they must be set on ttFlow first; moving this block above the DataFormat
		// switch would copy an unset schema type.
		TransportProperties rprops = uiLink.getTransportProperties();
		if(rprops instanceof ConfigurableTextTranslatorLink){
		    ConfigurableTextTranslatorLink rcfg = (ConfigurableTextTranslatorLink)rprops;
		    rcfg.setSchemaFileLocation(ttFlow.getSchemaFileLocation());
		    rcfg.setSchemaType(ttFlow.getSchemaType());
		} 
		
		// The successor link is looked up by this node's own id and cast straight to YIFUILink, so
		// the node must have exactly one outgoing link stored as a single link, not a Vector, or
		// the cast fails; a missing entry throws a NullPointerException.
		YIFUILink successor = (YIFUILink) LinkMap.get(uiNode.getId());
		TransportProperties sprops = successor.getTransportProperties();
		if(sprops instanceof ConfigurableTextTranslatorLink){
		    ConfigurableTextTranslatorLink scfg = (ConfigurableTextTranslatorLink)sprops;
		    scfg.setSchemaFileLocation(ttFlow.getSchemaFileLocation());
		    scfg.setSchemaType(ttFlow.getSchemaType());
		    ttFlow.setDestinationProperties(sprops);
		}
	}//end of getTextTranslatorDetails() method

}//end of FlowComponentFactory class
