/*
 * Flattens an aggregate XAPI mashup definition into an ordered list of leaf API mashups, batches
 * their merged API inputs into one MultiApi document per endpoint, and hands each API output back
 * to its leaf. getMashupList builds the flattened list once per root mashup id by walking
 * mashupRef elements recursively on a fresh instance. It caches that list, and the set of input
 * namespaces, in two class-wide maps guarded by the class lock. getInputApiElement pairs each leaf
 * with its runtime input, and createInputApiElement records the leaves per endpoint in instance
 * state. processOutput later reads that state by position, so both calls must run on the same
 * instance and in that order.
 */
package com.obbenor.ui.web.platform.handlers;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIAuthorizationException;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.helpers.SCUIMashupHelper;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.mashup.SCUIXAPIMashup;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.DynamicXML;
import com.pelmevel.yfc.ui.backend.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SCUIXAPIAggregatorMashupHandler {

	/**
	 * Class-wide cache from root mashup id to its flattened leaf list; it holds the very
	 * allMashups list of the instance that built it, and is read and written under the class lock.
	 */
	private static HashMap mashupListBymashupIdMap = null;
	/**
	 * Class-wide cache from root mashup id to the set of input namespaces its leaves use, filled
	 * together with the list cache.
	 */
	private static HashMap inputNSSetBymashupIdMap = null;
	/**
	 * Flattened leaves in discovery order; positions stored in indexByInputNsMashupIdMap point
	 * into this list, so entries are replaced in place rather than reordered.
	 */
	private ArrayList allMashups = new ArrayList();
	/**
	 * Key is the mashup id concatenated with the input namespace, e.g. "getOrder" + "ord" gives
	 * "getOrderord"; a null namespace concatenates as the text "null".
	 */
	private HashMap indexByInputNsMashupIdMap = new HashMap();
	/**
	 * Output namespace to owning mashup id, used to ignore a second, different mashup that claims
	 * an output namespace already taken.
	 */
	private HashMap mashupIdByOutputNsMap = new HashMap();
	private HashMap inputNsByMashupIdMap = new HashMap();
	private HashSet inputNsSet = new HashSet();
	/**
	 * Endpoint to the leaves whose APIs were appended to that endpoint's MultiApi element, in the
	 * same order, so processOutput can match responses by position.
	 */
	private HashMap mashupListByEndPointMap=new HashMap();

	private final YFCLogCategory logger=YFCLogCategory.instance(SCUIXAPIAggregatorMashupHandler.class);

	public static final String RUNTIME_DOCUMENT_NAME = "RuntimeInputDoc";
	public static final String STATIC_DOCUMENT_NAME = "StaticInputDoc";
	public static final String APIDOC_DOCUMENT_NAME = "APIDoc";
    private static SCUIXAPIAggregatorMashupHandler _instance = null;
	
    /**
     * Lazily created instance used here only to reach the logger from static methods.
     */
    private static SCUIXAPIAggregatorMashupHandler getInstance() {
      if (_instance == null)
          _instance = new SCUIXAPIAggregatorMashupHandler();
      return _instance;
	}
    
	public static ArrayList getMashupList(SCUIContext uiContext,String mashupId) {
		
	    	SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
	    	boolean isResourceIdSet = false;
	    	
	    	// A resource id on the root mashup lets its authorization stand for the leaves, so the
	    	// per-leaf check below is skipped.
	    	if(!SCUIUtils.isVoid(mashupMetaData.getResourceId())) {
	            isResourceIdSet = true;
	        }
			
			/*
			 * ******* MASHUP AUTHORIZATION CHECK **********
			 */
	    	if(!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)){
				if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)){
					getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Mashup could not be authorized. Mashup ID - " + mashupId);
					getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Throwing Exception");
				}
	            SCUIAuthorizationException ex = new SCUIAuthorizationException();
	            ex.setResourceId(mashupId);
	            throw ex;
	    	} else {
				ArrayList rtnList;
				// Building and reading the cache under the class lock keeps two requests from
				// flattening the same mashup at once; a fresh instance is used so the per-build
				// maps start empty.
				synchronized (SCUIXAPIAggregatorMashupHandler.class) {
				if (mashupListBymashupIdMap==null)
					mashupListBymashupIdMap=new HashMap();
				// A missing or empty cached list triggers a rebuild, so a mashup that flattens to
				// no leaves is rebuilt on every call.
				if ((ArrayList)mashupListBymashupIdMap.get(mashupId)==null || ((ArrayList)mashupListBymashupIdMap.get(mashupId)).size() == 0)
					(new SCUIXAPIAggregatorMashupHandler()).massageInput(uiContext, mashupId);	
			
			rtnList= (ArrayList)mashupListBymashupIdMap.get(mashupId);
				}
		
			// Unless the root mashup has a resource id, every leaf mashup in the list must be authorized as well.
	    	if(!isResourceIdSet) {
	            isLeafMashupsAuthorized(rtnList,uiContext);
	    		}
			return rtnList;
	    	}
	}
	
	/**
	 * Accepts a list holding either built leaves or bare leaf metadata and throws on the first
	 * leaf that fails authorization, naming that leaf's mashup id; elements of any other type
	 * leave leafMetaData null.
	 */
	public static void isLeafMashupsAuthorized(ArrayList leafMashups,SCUIContext uiContext) {
		Iterator it=leafMashups.iterator();
		while(it.hasNext()) {
			Object o = it.next();
			SCUIXAPIMashupLeafMetaData leafMetaData = null;
			if(o instanceof SCUIXAPIMashupLeaf) {
				SCUIXAPIMashupLeaf leaf = (SCUIXAPIMashupLeaf)o;
				leafMetaData = leaf.getLeafMetaData();
			} else if(o instanceof SCUIXAPIMashupLeafMetaData) {
				leafMetaData = (SCUIXAPIMashupLeafMetaData)o;
			}
			SCUIMashupMetaData mashupMetaData = leafMetaData.getMashupMetaData();
			if(!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)) {
				if ((getInstance().logger.isEnabledFor(YFCLogLevel.ERROR))){
					getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Child mashup could not be authroized. Mashup ID - " + leafMetaData.getMashupId());
					getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Throwing Exception");
				}
	            SCUIAuthorizationException ex = new SCUIAuthorizationException();
	            ex.setResourceId(leafMetaData.getMashupId());
	            throw ex;
			}
		}
	}
	
	/**
	 * Returns the input namespaces of the root mashup's leaves, building the caches through
	 * getMashupList when none are stored yet.
	 */
	public static Object getInputNs(SCUIContext uiContext,String mashupId){
		
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);

		
		if(!SCUIMashupHelper.isAuthorized(mashupMetaData, uiContext)){
			if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR)){
				getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Mashup could not be authorized. Mashup ID - " + mashupId);
				getInstance().logger.error("SCUIXAPIAggregatorMashupHandler: Throwing Exception");
				
			}
            SCUIAuthorizationException ex = new SCUIAuthorizationException();
            ex.setResourceId(mashupId);
            throw ex;
		}
		else{
			synchronized (SCUIXAPIAggregatorMashupHandler.class) {
			if (inputNSSetBymashupIdMap==null)
				inputNSSetBymashupIdMap=new HashMap();
			// getMashupList fills both class-wide maps in one pass and repeats the authorization
			// check; it re-enters the class lock already held here, which Java allows.
			if ((HashSet)inputNSSetBymashupIdMap.get(mashupId)==null || ((HashSet)inputNSSetBymashupIdMap.get(mashupId)).size() == 0)
				getMashupList(uiContext,mashupId);
			}
		}
		synchronized (SCUIXAPIAggregatorMashupHandler.class) {
		return (HashSet)inputNSSetBymashupIdMap.get(mashupId);
		}
	}
	
	/**
	 * Runs the recursive walk into this fresh instance's collections, then publishes those
	 * collections themselves as the cached results for the root id.
	 */
	private void massageInput(SCUIContext uiContext, String mashupId) {
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);
		Element mashupEle = mashupMetaData.getMashupElement();
		readRefMashup(uiContext, mashupEle, null, null, null,0);
		if (mashupListBymashupIdMap ==null)
			mashupListBymashupIdMap=new HashMap();
		mashupListBymashupIdMap.put(mashupId, allMashups);
		if (inputNSSetBymashupIdMap==null)
			inputNSSetBymashupIdMap=new HashMap();
		inputNSSetBymashupIdMap.put(mashupId, inputNsSet);
	}
	
	/**
	 * Depth 0 marks the root call; nested refs pass 1, and the error for an empty reference list
	 * is logged only for the root.
	 */
	private void readRefMashup(SCUIContext uiContext,Element mashupElement, String endpoint, String inputNS,
			String outputNS, int depth){
		
		
		String mashupId = mashupElement.getAttribute("id");
		String mashupType = mashupElement.getAttribute("mashuptype");
		
		if(SCUIUtils.isVoid(endpoint))
			endpoint = mashupElement.getAttribute("endpoint");
		
		// A mashup that is not of type AggregateXAPI and carries an API child is a leaf; a
		// non-aggregate without an API child falls through and is treated like an aggregate.
		if(SCUIUtils.isVoid(mashupType) || !mashupType.equalsIgnoreCase("AggregateXAPI")){
			Element apiEl = SCXmlUtils.getChildElement(mashupElement,"API");
			if(!SCUIUtils.isVoid(apiEl)){
			readMashup(uiContext,mashupElement,endpoint,inputNS,outputNS);
			return;
			}
		}
		
		
		ArrayList mashupRefList =null;
		// A mashup already flattened earlier is not walked again: its cached leaves are appended
		// to this build with their own namespaces, and the namespaces passed in are not applied.
		if(mashupListBymashupIdMap.get(mashupId) != null){
			mashupRefList = (ArrayList)mashupListBymashupIdMap.get(mashupId);
			Iterator refIt = mashupRefList.iterator();
			while(refIt.hasNext()){
				SCUIXAPIMashupLeafMetaData leafMashupMetaData = (SCUIXAPIMashupLeafMetaData)refIt.next();
				int i = allMashups.size();
				allMashups.add(leafMashupMetaData);
				
				String refMashupId = leafMashupMetaData.getMashupId();
				
				String refInputNS = leafMashupMetaData.getInputNS();
		
				indexByInputNsMashupIdMap.put(refMashupId+refInputNS, new Integer(i));
				
				inputNsByMashupIdMap.put(refMashupId, refInputNS);
		
				
				inputNsSet.add(refInputNS);
				HashSet  outputNsSet = leafMashupMetaData.getOutputNSs();
				Iterator it = outputNsSet.iterator();
				while(it.hasNext()){
					String outputns = (String)it.next();
					if(!SCUIUtils.isVoid(outputns))
						mashupIdByOutputNsMap.put(outputns, refMashupId);
				}
			}
			return;
		}
		else{
			mashupRefList = SCXmlUtils.getChildren(mashupElement,"mashupRef");
		}
		
		if(mashupRefList.size() == 0){
			if(depth == 0){
				if (getInstance().logger.isEnabledFor(YFCLogLevel.ERROR))
					logger.error("SCUIXAPIAggregatorMashupHandler: Mashup has no reference element <mashupRef> "+mashupId);
				return;
			}
		}
			
			// With several references, namespaces handed down from the parent are dropped so each
			// reference uses only its own APINamespace.
			if (mashupRefList.size()>1){
				inputNS=null;
				outputNS=null;
			}
			Iterator it = mashupRefList.iterator();
			while(it.hasNext()){
				Element mashRefElement =(Element) it.next();
				String refMashupId = mashRefElement.getAttribute("id");
				// The endpoint is never reset inside the loop, so once the parent or the first
				// reference supplies one, every following reference inherits it.
				if(SCUIUtils.isVoid(endpoint))
					endpoint = mashRefElement.getAttribute("endpoint");
				Element namespaceEl = SCXmlUtils.getChildElement(mashRefElement, "APINamespace");
				// A reference's APINamespace is read only when neither namespace is already set,
				// so a single-reference chain keeps the outermost namespace pair.
				if (!SCUIUtils.isVoid(namespaceEl)&& SCUIUtils.isVoid(inputNS)&& SCUIUtils.isVoid(outputNS)){
					inputNS = namespaceEl.getAttribute("inputNS");
					outputNS =namespaceEl.getAttribute("outputNS");
				}
				
				SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(refMashupId);
				readRefMashup(uiContext,mashupMetaData.getMashupElement(),endpoint ,inputNS,outputNS,1);
				// Clearing after each recursion stops the next sibling reference from inheriting
				// this reference's namespaces.
				inputNS = null;
				outputNS = null;
			}
	}
	
	/**
	 * Namespaces and endpoint from enclosing references win; the mashup's own APINamespace and
	 * endpoint attribute fill only what the caller left void.
	 */
	private void readMashup(SCUIContext uiContext,Element mashupElement, String endpoint, String inputNS,
			String outputNS){
	
		String mashupId = mashupElement.getAttribute("id");
		Element namespaceEl = SCXmlUtils.getChildElement(mashupElement, "APINamespace");
		if (SCUIUtils.isVoid(inputNS)&& !SCUIUtils.isVoid(namespaceEl) )
			inputNS = namespaceEl.getAttribute("inputNS");
		if(SCUIUtils.isVoid(outputNS)&& !SCUIUtils.isVoid(namespaceEl))
			outputNS =namespaceEl.getAttribute("outputNS");
		if(SCUIUtils.isVoid(endpoint))
			endpoint = mashupElement.getAttribute("endpoint");
		massageMashup(uiContext,mashupElement,mashupId, endpoint,inputNS, outputNS);
	}
	
	/**
	 * Registers a leaf unless it conflicts with a recorded one; a leaf matching an existing id and
	 * input namespace is merged into that entry instead of being added twice.
	 */
	private void massageMashup(SCUIContext uiContext,Element mashupElement,String mashupId, String endpoint,
			String inputNS, String outputNS){
		
		SCUIMashupMetaData mashupMetaData = SCUIMashupHelper.getMashupRegistry(uiContext).getMashupMetaData(mashupId);

		SCUIXAPIMashupLeafMetaData leafMashupMetaData = new SCUIXAPIMashupLeafMetaData(mashupId,inputNS,outputNS,endpoint,mashupMetaData);
		
		int index = mashupExistsInList(mashupId, inputNS, outputNS);
		// -2 means the leaf was rejected for a namespace conflict and is dropped without being
		// recorded.
		if(index == -2)
			return;
		else if(index != -1){
			SCUIXAPIMashupLeafMetaData mashupInList = (SCUIXAPIMashupLeafMetaData)allMashups.get(index);
			
			boolean ismerged = mergeMashups(index,mashupInList,leafMashupMetaData);
			
			// mergeMashups always returns true, so a found index never falls through to the add
			// below.
			if(ismerged)
				return;
		}
		
			int i = allMashups.size();
			// When no input namespace came from the definitions, the one reported by the leaf
			// metadata is used for the index key and the namespace set.
			if (SCUIUtils.isVoid( inputNS))
				inputNS = leafMashupMetaData.getInputNS();
			allMashups.add(leafMashupMetaData);
			indexByInputNsMashupIdMap.put(mashupId+inputNS, new Integer(i));
			inputNsByMashupIdMap.put(mashupId, inputNS);
			inputNsSet.add(inputNS);
			HashSet  outputNsSet = leafMashupMetaData.getOutputNSs();
			Iterator it = outputNsSet.iterator();
			while(it.hasNext()){
				String outputns = (String)it.next();
				if(!SCUIUtils.isVoid(outputns))
					mashupIdByOutputNsMap.put(outputns, mashupId);
			}
	}
	
	/**
	 * The existing entry wins on endpoint: a differing endpoint is only logged. Output namespaces
	 * the new leaf adds are copied into it and mapped to the mashup id.
	 */
	private boolean mergeMashups(int index, SCUIXAPIMashupLeafMetaData mashupInList,SCUIXAPIMashupLeafMetaData leafMashupMetaData){
		
		if(!mashupInList.getEndpoint().equals(leafMashupMetaData.getEndpoint())){
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
				logger.error("SCUIXAPIAggregatorMashupHandler: Mashups with same mashupIds "+mashupInList.getMashupId()+" and inputNS " +
						mashupInList.getInputNS()+"found having different endpoints using only one endpoint" + mashupInList.getEndpoint());
		}
		if(!mashupInList.getOutputNSs().containsAll(leafMashupMetaData.getOutputNSs())){
			mashupInList.addAllOutPutNSs(leafMashupMetaData.getOutputNSs());
			Iterator it = leafMashupMetaData.getOutputNSs().iterator();
			while(it.hasNext()){
				mashupIdByOutputNsMap.put(it.next(), leafMashupMetaData.getMashupId());
			}
		}
		// Putting the existing entry back at the same index keeps list order, and therefore the
		// stored indexes, unchanged.
		allMashups.remove(index);
		
		allMashups.add(index,mashupInList);
		return true;
	}

	// Returns the index of the mashup already in the list, -1 if there is none, or -2 if the mashup must be ignored.
	private int mashupExistsInList(String mashupId,String inputNS,String outputNS){
	
		// Trace: A registered with output "o1" and input "i1"; a second A with "o1" and "i2" gives
		// -2, while A with "o2" and "i2" skips the conflict checks and finds no "Ai2" key, giving
		// -1.
		int index = -1;
		String existingMashupId =(String) mashupIdByOutputNsMap.get(outputNS);
		if(!SCUIUtils.isVoid(existingMashupId)){
			if(!mashupId.equals(existingMashupId)){
				if(logger.isEnabledFor(YFCLogLevel.ERROR))
					logger.error("SCUIXAPIAggregatorMashupHandler: Two different mashups with same output namespaces"+mashupId
	                         + ", "+existingMashupId+ "found. Ignoring the mashup with id "+mashupId);
				return -2;
			}
			// The input namespace check only happens when the output namespace is already known.
			String existingInputNS = (String)inputNsByMashupIdMap.get(mashupId);
			if(!SCUIUtils.isVoid(existingInputNS) && !inputNS.equals(existingInputNS)){
				if(logger.isEnabledFor(YFCLogLevel.ERROR))
					logger.error("SCUIXAPIAggregatorMashupHandler: Two mashups with id "+mashupId+" with different input namespaces"+existingInputNS
							+ ", "+inputNS+ "found. Ignoring the mashup with namespace "+inputNS);
				return -2;
			}
		}
		
		// The key is built the same way as in massageMashup, id followed by input namespace.
		if(indexByInputNsMashupIdMap.get(mashupId+inputNS)!=null ){
			index = ((Integer)indexByInputNsMashupIdMap.get(mashupId+inputNS)).intValue();
		}
		 
		
		return index;
		
	}
	
	/**
	 * getMashupList supplies the cached leaf metadata and enforces authorization; each leaf gets
	 * the runtime element stored under its input namespace, or null when the map has none for it.
	 */
	public ArrayList createLeafMashup(SCUIContext uiContext,String mashupId,HashMap inputElbyInputNS){
		ArrayList flattenedMashupMetas = getMashupList(uiContext, mashupId);
		ArrayList FlattenedMashups = new ArrayList();
		Iterator it = flattenedMashupMetas.iterator();
		while(it.hasNext()){
			SCUIXAPIMashupLeafMetaData leafMetaData=(SCUIXAPIMashupLeafMetaData)it.next();
			Element inputEl = (Element)inputElbyInputNS.get(leafMetaData.getInputNS());
			SCUIXAPIMashupLeaf leafMashup = new SCUIXAPIMashupLeaf();
			leafMashup.setLeafMetaData(leafMetaData);
			leafMashup.setInputElement(inputEl);
			FlattenedMashups.add(leafMashup);
		}
		return FlattenedMashups;
	}
	
	/**
	 * Builds one API request element for a leaf: the runtime input is merged with the static Input
	 * in the mashup definition, then wrapped with the API name and the definition's Template.
	 */
	private void mergeAPIInputs(SCUIContext uiContext,SCUIXAPIMashupLeaf leafMashup,Element inputEl){
		
		String mashupId = leafMashup.getLeafMetaData().getMashupId();
		SCUIMashupMetaData mashupMetaData = leafMashup.getLeafMetaData().getMashupMetaData();
		Element mashupApiEl = SCXmlUtils.getChildElement(mashupMetaData.getMashupElement(), "API");
		if(SCUIUtils.isVoid(mashupApiEl)){
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
				logger.error("SCUIXAPIAggregatorMashupHandler: NO XAPI Element found inside mashup element in mashup.xml for "+mashupId);
			throw(new SCUIMashupException("NO XAPI Element is found inside mashup element in mashup.xml for "+mashupId));
		}
		
		// The definition's API element is imported into a new document so the static input can be
		// handled as YFC elements.
		Document staticDoc = SCXmlUtils.createDocument(STATIC_DOCUMENT_NAME);
		SCXmlUtils.importElement(staticDoc.getDocumentElement(), mashupApiEl);
		YFCDocument yfcStaticDoc = YFCDocument.getDocumentFor(staticDoc);
		YFCElement yfcAPIEl = yfcStaticDoc.getElementsByTagName("API").item(0);
		YFCElement e = yfcAPIEl.getChildElement("Input");
		
		// Only the first child of the static Input is used as the template; DynamicXML later
		// evaluates it against the current request.
		DynamicXML yfcStaticInput = (e == null) ? null : new DynamicXML(e.getFirstChildElement());
		
		YFCElement yfcInputEL = null;
		if (!SCUIUtils.isVoid(inputEl)) {
	      SCXmlUtils.createDocument(RUNTIME_DOCUMENT_NAME);
	      YFCElement givenYInpEl = SCUIPlatformUtils.getYFCElementFor(inputEl);
	      YFCElement givenChildYInpele = givenYInpEl.getChildElement("Input");
	      
	      // The runtime payload is the first child of a nested Input, or of the element itself
	      // when it is named Input, otherwise the whole element.
	      if (SCUIUtils.isVoid(givenChildYInpele)) {
	          if (SCUIUtils.isVoid(givenYInpEl.getTagName()) || !givenYInpEl.getTagName().equals("Input"))
	            yfcInputEL = givenYInpEl;  
	          else
	            yfcInputEL = givenYInpEl.getFirstChildElement();
	      }
	      else
				yfcInputEL = givenChildYInpele.getFirstChildElement();
	     } 
	      uiContext.replaceAttribute("SCUI_XAPICALL_ATTR", "SCUI_XAPICALL");
	      // Either side may be null; an empty merge result means neither the request nor the
	      // definition gave any input, which is an error.
	      YFCElement mergedInputEl = Util.mergeInput(yfcInputEL,yfcStaticInput == null ? null : yfcStaticInput.getElement(uiContext.getRequest()));
			
			if(SCUIUtils.isVoid(mergedInputEl)){
				if(logger.isEnabledFor(YFCLogLevel.ERROR))
					logger.error("SCUIXAPIAggregatorMashupHandler: No mashup dynamic input found in the request or " +
							" static input found in mashup xml "+mashupId);
				throw(new SCUIMashupException("No mashup dynamic input found in the request or " +
						" static input found in mashup xml "+mashupId ));
			}
			YFCDocument apiDoc = YFCDocument.createDocument(APIDOC_DOCUMENT_NAME);
			YFCElement apiEl = apiDoc.createElement("API");
			apiEl.setAttribute("Name", yfcAPIEl.getAttribute("Name"));
			YFCElement apiInputEl = apiEl.createChild("Input");
			apiInputEl.appendChild(apiDoc.importNode(mergedInputEl, true));
			YFCElement templateEl = yfcAPIEl.getChildElement("Template");
			apiEl.appendChild(apiDoc.importNode(templateEl,true));
			// The YFC element is serialized and parsed again to hand a standalone W3C element to
			// the leaf.
			Element rtnEle = SCXmlUtils.createFromString(apiEl.toString()).getDocumentElement();
		
			leafMashup.setMergedXAPIElement(rtnEle);
		
	}

	
	/**
	 * Returns endpoint to MultiApi element; calling createInputApiElement leaves the per-endpoint
	 * leaf lists on this instance for processOutput.
	 */
	public HashMap getInputApiElement(SCUIContext uiContext, String mashupId,
			HashMap inputElbyInputNS) {
		
		HashMap multiAPIDocByEndPointMap = new HashMap();
		
		ArrayList flattenedMashups = createLeafMashup(uiContext,mashupId,inputElbyInputNS);
		createInputApiElement(uiContext,flattenedMashups,multiAPIDocByEndPointMap);
		return multiAPIDocByEndPointMap;
		
	}
	
	public void createInputApiElement(SCUIContext uiContext,ArrayList flattenedMashups,
			HashMap multiAPIDocByEndPointMap) {
		
		
		if(SCUIUtils.isVoid(mashupListByEndPointMap))
			mashupListByEndPointMap = new HashMap();
		if(SCUIUtils.isVoid(multiAPIDocByEndPointMap))
			multiAPIDocByEndPointMap =new HashMap();
		
		Iterator it = flattenedMashups.iterator();
		while(it.hasNext()){
			SCUIXAPIMashupLeaf leafMashup=(SCUIXAPIMashupLeaf)it.next();
			SCUIXAPIMashupLeafMetaData leafMetaData = leafMashup.getLeafMetaData();
			// Each leaf's mashup class may rewrite its runtime input before the static merge.
			SCUIXAPIMashup mashupClass =(SCUIXAPIMashup) SCUIMashupHelper.getMashupRegistry(uiContext).getMashupClassInstance(leafMetaData.getMashupMetaData());
			Element inputEl = mashupClass.massageInput(leafMashup.getInputElement(), leafMetaData.getMashupMetaData(), uiContext);
			mergeAPIInputs(uiContext,leafMashup,inputEl);
			String endPoint = leafMashup.getLeafMetaData().getEndpoint();
			YFCDocument multiApiDoc = null;
			YFCElement multiApiEl = null;
			ArrayList mashupList = null;
			
			// Leaves without an endpoint are grouped under the key ENDPOINT_UNDEFINED.
			if(!SCUIUtils.isVoid(endPoint)){
				multiApiEl = (YFCElement)multiAPIDocByEndPointMap.get(endPoint);
				mashupList = (ArrayList)mashupListByEndPointMap.get(endPoint);
			}
			else{
				multiApiEl = (YFCElement)multiAPIDocByEndPointMap.get("ENDPOINT_UNDEFINED");
				mashupList = (ArrayList)mashupListByEndPointMap.get("ENDPOINT_UNDEFINED");
			}
			if(multiApiEl == null){
				multiApiDoc = YFCDocument.createDocument("MultiApi");
				multiApiEl =multiApiDoc.getDocumentElement();
			}
			if(mashupList == null){
				mashupList = new ArrayList();
			}

			// The owner document is taken from the element because an element found in the map
			// belongs to a document created in an earlier iteration.
			multiApiDoc = multiApiEl.getOwnerDocument();
			multiApiEl.appendChild(multiApiDoc.importNode(SCUIPlatformUtils.getYFCElementFor(leafMashup.getMergedXAPIElement()), true));
			// The leaf is appended in the same step as its API element, keeping list position
			// equal to API child position.
			mashupList.add(leafMashup);
			
			if(!SCUIUtils.isVoid(endPoint)){
				multiAPIDocByEndPointMap.put(endPoint, multiApiEl);
				mashupListByEndPointMap.put(endPoint, mashupList);
			}
			else{
				multiAPIDocByEndPointMap.put("ENDPOINT_UNDEFINED", multiApiEl);
				mashupListByEndPointMap.put("ENDPOINT_UNDEFINED", mashupList);
			}
			
		
		}
		
	}
	
	
	/**
	 * Expects the response map to use the same endpoint keys that createInputApiElement produced,
	 * each mapped to a MultiApi element whose API children come back in request order.
	 */
	public void processOutput(SCUIContext uiContext,HashMap outputElByEndPoint,boolean setOutputInRequest){
		Set endPointsSet = outputElByEndPoint.keySet();
		Iterator endPointIt = endPointsSet.iterator();
		while(endPointIt.hasNext()){
		String endPoint = (String)endPointIt.next();
		YFCElement multiApiYEl = (YFCElement)outputElByEndPoint.get(endPoint);
		Element multiApiEl = (Element)multiApiYEl.getDOMNode();
		ArrayList childApis = SCXmlUtils.getChildren(multiApiEl, "API");
		ArrayList mashupList = (ArrayList)mashupListByEndPointMap.get(endPoint);
		// On a count mismatch the method returns, so endpoints not yet visited are left
		// unprocessed too.
		if (childApis.size()!=mashupList.size()){
			if(logger.isEnabledFor(YFCLogLevel.ERROR))
				logger.error("SCUIXAPIAggregatorMashupHandler: Mismatch in multiapi return size and mashup size for endPoint"+endPoint);
			return;
		}
		for(int i=0;i<childApis.size();i++){
			Element apiEl = (Element)childApis.get(i);
			Element outputEl = SCXmlUtils.getChildElement(apiEl, "Output"); 
			SCUIXAPIMashupLeaf leafMashup = (SCUIXAPIMashupLeaf)mashupList.get(i);
			SCUIXAPIMashup mashupClass =(SCUIXAPIMashup) SCUIMashupHelper.getMashupRegistry(uiContext).getMashupClassInstance(leafMashup.getLeafMetaData().getMashupMetaData());
			// The leaf's mashup class may rewrite the Output element before its first child is
			// copied and stored on the leaf.
			outputEl = mashupClass.massageOutput(outputEl,leafMashup.getLeafMetaData().getMashupMetaData(), uiContext);
			
			Element oEl= SCXmlUtils.getCopy(SCXmlUtils.getFirstChildElement(outputEl));
		    
		    leafMashup.setOutputElement(oEl);

		    // The same copied element is stored as a context attribute under every non-void output
		    // namespace of the leaf.
		    if (setOutputInRequest) {
		        Iterator outputIt = leafMashup.getLeafMetaData().getOutputNSs().iterator();
		        while(outputIt.hasNext()){
					String outputNs= (String)outputIt.next();
					if(!SCUIUtils.isVoid(outputNs)){
						uiContext.setAttribute(outputNs, oEl);
					}
				}
		    }
		}
		}
	}
	
}
