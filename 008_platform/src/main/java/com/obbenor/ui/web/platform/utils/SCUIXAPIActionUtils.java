/*
 * Resolves an XML input element for a namespace from the current request, or from state stored in
 * the context or sessions. Name/value request parameters are parsed once per SCUIContext into a
 * map of namespace to element, which is cached as a context attribute. A whole-document JSON
 * parameter is converted, validated attribute by attribute through SCUIWebValidationHelper and
 * cached in the same map. validateMashup is a separate guard that checks a mashup id is present.
 */
package com.obbenor.ui.web.platform.utils;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONObject;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class SCUIXAPIActionUtils {
  private static YFCLogCategory logger = YFCLogCategory.instance(SCUIXAPIActionUtils.class);

  /**
   * Returns true for a non-void id. Otherwise it logs, then either throws SCUIException carrying
   * the action name as "actionId" or returns false, depending on throwEx.
   */
  public static boolean validateMashup(String mashupId, String actionName, boolean throwEx){
    if(SCUIUtils.isVoid(mashupId)){
      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
          logger.error("SCUIXAPIActionUtils: no mashup id provided for action "+mashupId);
      }
      if(throwEx){
        SCUIException uiException = new SCUIException("no mashup id provided for action.");
        uiException.setAttribute("actionId", actionName);
        throw uiException;
      }
      return false;
    }
    return true;
  }

  public static Element getInputElement(SCUIContext uiContext, String inputNs){
    if(SCUIUtils.isVoid(inputNs)){
      return null;
    }
    
    // Lookup order is request parameters, then the context attribute, local session and session;
    // at each level a value that is not an Element is ignored.
    Element retEl = getInputElementFromParams(inputNs, uiContext);
    if(retEl != null){
      return retEl;
    }
    Object retObj;
    retObj = uiContext.getAttribute(inputNs);
    if (retObj != null && (retObj instanceof Element)) {
      return (Element)retObj;
    }
    retObj = uiContext.getLocalSession().getAttribute(inputNs);
    if (retObj != null && (retObj instanceof Element)) {
      return (Element)retObj;
    }
    retObj = uiContext.getSession().getAttribute(inputNs);
    if (retObj != null && (retObj instanceof Element)) {
      return (Element)retObj;
    }  
    return null;
  }

  private static Element getInputElementFromParams(String inputNs, SCUIContext uiContext){
    // The map is built before any check, so the per-request cache exists on both the JSON and the
    // name/value paths.
    HashMap parserdParamsNsMap = createRequestDom(uiContext);
    HttpServletRequest req = uiContext.getRequest();
    String inputJson = req.getParameter(inputNs);
    // The JSON path is taken when scPostType is not "namevalue" and a parameter named inputNs
    // exists. The result is stored under inputNs plus "scconvertedjson", so a later call returns
    // the same Element without converting or validating again. The key stays apart from the
    // name/value entry for that namespace.
    if(!"namevalue".equalsIgnoreCase(uiContext.getRequest().getParameter("scPostType")) && inputJson != null){
      // this workaround is being done to avoid the repetitive conversion of json to xml.
      String keyNameForJSONPost = inputNs+"scconvertedjson";
      if(parserdParamsNsMap.containsKey(keyNameForJSONPost)){
        return (Element)parserdParamsNsMap.get(keyNameForJSONPost);
      }
      Element el = SCUIJSONUtils.getXmlFromJSON(inputJson).getDocumentElement();
      validateElement(el, inputNs, uiContext);
      parserdParamsNsMap.put(keyNameForJSONPost, el);
      return el;
    }
    
    if(parserdParamsNsMap.containsKey(inputNs)){
      return (Element)parserdParamsNsMap.get(inputNs);
    }
    return null;
  }

  private static HashMap createRequestDom(SCUIContext uiContext){
    if(uiContext.getAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP") != null){
      return (HashMap)uiContext.getAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP");
    }
    
   HashMap paramsMap = new HashMap();
    // The map is stored before it is filled, so later calls in the same context reuse it.
    uiContext.setAttribute("SCUI_REQUEST_PARAM_PROCESSED_ELEMENT_MAP", paramsMap);
    HttpServletRequest request = uiContext.getRequest(); 
    HashMap map = new HashMap();
    String nsIdentifier = request.getParameter("scNsIdentifier");
    String pathSeparatorRegex = request.getParameter("scPathSeparatorRegex");
    String pathSeparator = request.getParameter("scPathSeparator");
    
    for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
      String name = (String)e.nextElement();
      // SCUIXAPINameValueInputParam reads the namespace and path from the parameter name, using
      // the scNsIdentifier, scPathSeparator and scPathSeparatorRegex parameters; names it rejects
      // are skipped.
      SCUIXAPINameValueInputParam specialParam = new SCUIXAPINameValueInputParam(name, nsIdentifier, pathSeparator, pathSeparatorRegex);
      if(!specialParam.isValidParam()){
        continue;
      }
      String ns = specialParam.getNs();
      if(!map.containsKey(ns)){
        map.put(ns, SCXmlUtils.createDocument("Root").getDocumentElement());
      }
      Element nsEl = (Element)map.get(ns);
      String[] vals = request.getParameterValues(name);
      // Each value of a multi-valued parameter is set into the namespace's scratch Root. A value
      // that parses as a JSON object becomes an element named by the last path segment. Any
      // exception while parsing, converting or setting falls back to storing the raw string.
      for (int i = 0; i < vals.length; i++){
        String val = vals[i];
        try{
          String[] path = specialParam.getPath();
          // throws if the value is not a JSON object, falling back to the plain value
          JSONObject.fromObject(val);
          Element el = SCUIJSONUtils.getXmlFromJSON(val, path[path.length-1], ns, uiContext).getDocumentElement(); 
          specialParam.setValue(nsEl, el);
        }catch (Exception ex) {
          specialParam.setValue(nsEl, val);
         }
      }
    }
    for (Iterator li = map.keySet().iterator(); li.hasNext();) {
      String key = (String) li.next();
      Element val = (Element)map.get(key);
      // The first child of the scratch Root is stored rather than the Root itself, and namespaces
      // that received no child element are left out.
      Element childEl = SCXmlUtils.getFirstChildElement(val);
      if(childEl == null){
        continue;
      }
      paramsMap.put(key, childEl);
    }
    return paramsMap;
  }
  
  private static void validateElement(Element el, String ns, SCUIContext uiContext){
    if(SCUIWebValidationUtils.bypassRequestValidation(uiContext.getRequest())){
      // validation bypassed for this request, so return
      return;
    }
    
    String applicationId = SCUIWebValidationUtils.getApplicationID(uiContext.getServletContext());
    SCUIWebValidationHelper validationHelper = SCUIWebValidationHelper.getInstanceFor(applicationId);
    // The path prefix uses the element's own name when ns is null.
    validateAttributes(el, "ns:"+((ns == null)?el.getNodeName():ns)+":", validationHelper, uiContext);
  }
  
  private static void validateAttributes(Element el, String xpath, SCUIWebValidationHelper validationHelper, SCUIContext uiContext){
    xpath = xpath+ el.getNodeName();
    // Children are validated before this element's own attributes, and each level appends "." and
    // its node name. Example: ns "order", element Order with child Line carrying qty gives the key
    // "ns:order:Order.Line.qty".
    Iterator<Element> iterator = SCXmlUtils.getChildren(el);
    while(iterator.hasNext()){
      Element child = iterator.next();
      validateAttributes(child, xpath+".", validationHelper, uiContext);
    }
    if(!el.hasAttributes()){
      return;
    }
    NamedNodeMap attributesMap = el.getAttributes();
    if(attributesMap == null){
      return;
    }
    // Attributes are copied first, so the loop does not walk the live NamedNodeMap while
    // setAttribute writes back.
    HashMap<String, String> map = new HashMap<String, String>();
    for(int i=0; i < attributesMap.getLength(); i++){
      Node n = attributesMap.item(i);
      map.put(n.getNodeName(), n.getNodeValue());
    }
    
    for(String attrName : map.keySet()){
      String attrValue = map.get(attrName);
      String xpathAttr = xpath+"."+attrName;
      try {
        // The value returned by getValid is written back into the element. On
        // SCValidationException the attribute keeps its value, and the exception goes to
        // handleValidationException with the attribute path.
        attrValue = validationHelper.getValid("HTTP parameter value (Name:" + xpathAttr + ")", attrValue, xpathAttr, "HTTPParameterValue", uiContext.getRequest(), uiContext.getResponse());
        el.setAttribute(attrName, attrValue);
      } catch (SCValidationException e) {
        SCUIWebValidationUtils.handleValidationException(e, uiContext.getRequest(), xpathAttr);
      }
    }
  }

}
