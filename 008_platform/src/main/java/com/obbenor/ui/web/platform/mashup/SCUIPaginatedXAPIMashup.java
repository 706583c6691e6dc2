/*
 * Turns a configured XAPI mashup into a paged call. The execute method in SCUIXAPIMashup runs
 * massageInput and then onExecute, and onExecute calls getAPICall. massageInput copies the
 * configured API's name, template and merged input under the input's API element. The getAPICall
 * override then makes onExecute invoke a getPage API with a fixed page template instead of the
 * configured API.
 */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.ui.backend.util.APICall;

import org.w3c.dom.Element;

public class SCUIPaginatedXAPIMashup extends SCUIXAPIMashup {

  private final YFCLogCategory logger = YFCLogCategory
      .instance(SCUIPaginatedXAPIMashup.class);

  public SCUIPaginatedXAPIMashup() {
    super();
  }

  public Element massageInput(Element inputEl, SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {
    Element retEl = super.massageInput(inputEl, mashupMetaData, uiContext);

    Element apiEl = SCXmlUtils.getChildElement(retEl, "API", true);

    // Calls the parent version directly, because this class's own getAPICall returns the getPage
    // call, not the API described in the metadata.
    APICall apiCall = super.getAPICall(mashupMetaData, uiContext);

    apiEl.setAttribute("Name", apiCall.getName());

    YFCElement yfcTemplateEl = apiCall.getTemplate();

    // A template is copied in only when the configured API has one.
    if (yfcTemplateEl != null) {
      Element templateEl = (Element) yfcTemplateEl.getDOMNode();

      SCXmlUtils.importElement(SCXmlUtils.getChildElement(apiEl, "Template", true),
          templateEl);
    }

    Element inputContainerEl = SCXmlUtils.getChildElement(apiEl, "Input", true);

    // This may be null when Input has no child element; the merged input is still imported, and
    // nothing is removed.
    Element apiInputEl = SCXmlUtils.getFirstChildElement(inputContainerEl);

    YFCElement yfcAPIInputEl = SCUIPlatformUtils.getYFCElementFor(apiInputEl);

    YFCElement yfcMergedInputEl = apiCall.getMergedInput(uiContext.getRequest(),
        yfcAPIInputEl);

    if (yfcMergedInputEl != null) {
      Element mergedInputEl = (Element) yfcMergedInputEl.getDOMNode();

      // Removing the old input first leaves the merged element as the only child of Input.
      if (apiInputEl != null) {
        inputContainerEl.removeChild(apiInputEl);
      }

      SCXmlUtils.importElement(inputContainerEl, mergedInputEl);
    }

    if (logger.isDebugEnabled()) {
      logger.debug("SCUIPaginatedXAPIMashup: massaged Input: "
          + SCXmlUtils.getString(retEl));
    }

    return retEl;
  }

  protected APICall getAPICall(SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {
    APICall apiCall = super.getAPICall(mashupMetaData, uiContext);

    // Passes on the configured call's hasIgnoreException value; onExecute checks that flag on this
    // returned call when the API fails.
    APICall getPageAPICall = new APICall("getPage", null,
        getGetPageAPITemplate(), null, null, apiCall.hasIgnoreException(), false);

    return getPageAPICall;
  }

  private YFCElement getGetPageAPITemplate() {

    String xmlTemplate = "<Page PageNumber=\"\" PageSetToken=\"\" TotalNumberOfPages=\"\" GeneratedOn=\"\" IsFirstPage=\"\" IsLastPage=\"\" IsValidPage=\"\" >" + "<Output></Output></Page>";
    YFCDocument doc = YFCDocument.getDocumentFor(xmlTemplate);

    // If no document is parsed, the getPage call gets a null template.
    if (doc == null) {

      return null;
    }

    YFCElement rootNode = doc.getDocumentElement();
    rootNode.getChildElement("Output");

    return rootNode;
  }
}
