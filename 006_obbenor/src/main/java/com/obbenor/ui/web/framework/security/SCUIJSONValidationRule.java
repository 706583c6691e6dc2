package com.obbenor.ui.web.framework.security;

import com.obbenor.baseutil.SCUtil;
import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.security.dv.SCJavaValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.web.SCUIWebValidationContext;
import com.obbenor.security.dv.web.SCUIWebValidationHelper;
import com.obbenor.ui.web.framework.utils.SCUIJSONException;
import com.obbenor.ui.web.framework.utils.SCUIJSONUtils;

import java.util.Iterator;

import org.apache.commons.json.JSONException;
import org.apache.commons.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Since we convert JSON to XML, all rules are expecting XML and therefore this class attempts to convert the input into XML.
 * If the conversion fails, then an appropriate exception is thrown.
 * 
 */
public class SCUIJSONValidationRule extends SCJavaValidationRule<SCUIWebValidationContext> {
  /**
   *Assumes that the given string holds a valid serialized JSON value and should return a safe serialized JSON value.
   * 
   */
  public String getValid(String context, String porposedValidValue) throws SCValidationException {

    // Null or empty input is returned unchanged, which skips conversion and attribute validation.
    if (SCUtil.isVoid(porposedValidValue)) {
      return porposedValidValue;
    }
    //First, try to convert to XML...we may not need to, but a lot of rules need that format to work with.
    Document doc = SCUIJSONUtils.getXmlFromJSON(porposedValidValue);
    String rootName = doc.getDocumentElement().getTagName();
    // Attributes across the whole tree are checked before converting back. For an input named
    // "data", root "a" and child "b", attribute "x" on "b" is checked under "ns:data:a.b.x".
    validateAttributes(doc.getDocumentElement(), "ns:" + getValidationContext().getInputName() + ":",  getValidationContext());
    // When the root has the name the JSON-to-XML step uses, the result is unwrapped one level, so
    // the caller gets the object under that root.
    if (rootName.equals(SCUIJSONUtils.getJsonToDocumentRootName())) {
      JSONObject json = SCUIJSONUtils.getJSONObjectFromXML(doc);
      try {
        return json.getJSONObject(rootName).toString();
      }
      catch (JSONException e) {
        throw new SCUIJSONException(e);
      }
    } else {
      return SCUIJSONUtils.getJSONFromXML(doc, null);
    }
  }

  public String getValidInput(String context, String porposedValidValue) throws SCValidationException {
    return null;
  }


  /**
   * 
   * @return the empty string
   */
  public String getSafe(String context, String valueWithReason) {
    return "";
  }
  //   Handles malformed input by throwing a malformed XML validation exception
  protected void handleMalformedXML(String context, String porposedValidValue) throws SCValidationException{
    SCValidationException ex = new SCValidationException("error_malformed_xml_input", "Input is not a valid XML: context=" + context + ", type=" + getName() + ", input=" + porposedValidValue, context);
    // The user message formatter gets getSafe's result, never the raw input; the raw input appears
    // only in the detail message.
    String[] str = {getSafe(context, porposedValidValue)};
    ex.setUserMessageForammters(str);
    throw ex;
  }

    /**
    * Validates node-names and attribute name/value paris and sanitizes them if required
    * @param el
    * @param xpath
    * @throws SCValidationException
    */
   protected void validateAttributes(Element el, String xpath,  SCUIWebValidationContext validationContext) throws SCValidationException {
     // Each level adds its node name and a dot, so the path spells out the element chain down to
     // this node.
     xpath = xpath + el.getNodeName() + ".";
     Iterator<Element> iterator = SCXmlUtils.getChildren(el);
     while (iterator.hasNext()) {
       Element child = iterator.next();
       // Child elements are handled before this element's own attributes.
       validateAttributes(child, xpath, validationContext);
     }
     String applicationId = validationContext.getApplicationId();
    SCUIWebValidationHelper validationHelper = SCUIWebValidationHelper.getInstanceFor(applicationId);
     NamedNodeMap attributes = el.getAttributes();
     for (int i = 0; i < attributes.getLength(); i++) {
       Node node = attributes.item(i);
       String attrName = node.getNodeName();
       String attrValue = node.getNodeValue();
       // The old attribute is removed first, so if validation changes the name, only the validated
       // name remains.
       el.removeAttribute(attrName);
       String xpathAttr = xpath + attrName;
       // Names are checked as HTTP parameter names. Values are checked as HTTP parameter values
       // keyed by their full path, so a rule can target one attribute.
       attrName = validationHelper.getValid("HTTP parameter name", attrName, null, "HTTPParameterName", validationContext.getRequest(), validationContext.getResponse());
       attrValue = validationHelper.getValid("HTTP parameter value (Name:"+xpathAttr+")", attrValue, xpathAttr, "HTTPParameterValue", validationContext.getRequest(), validationContext.getResponse());
       el.setAttribute(attrName, attrValue);
     }
   }
}
