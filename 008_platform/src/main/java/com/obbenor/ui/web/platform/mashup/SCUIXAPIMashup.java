package com.obbenor.ui.web.platform.mashup;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.obbenor.ui.web.platform.utils.SCUIXAPIMashupUtils;
import com.obbenor.woodstock.util.frame.Manager;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import org.w3c.dom.Element;

/**
 * Runs one XAPI or flow from the API element of the mashup metadata. execute is final, so
 * subclasses change behaviour only through massageInput, massageOutput and getAPICall.
 */
public class SCUIXAPIMashup implements ISCUIMashup {

  private final YFCLogCategory logger = YFCLogCategory
      .instance(SCUIXAPIMashup.class);

/**
   * Called by the framework to execute the mashup.
   * 
   */
  public final Object execute(Object input,
      SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {

      // Records the mashup id, class and the API name, or the flow name when no API name is set,
      // in the request log.
      if (SCUIUtils.isRequestLogEnabled(uiContext)) {
        SCUIUtils.setRequestLogMessage(uiContext, "Inside SCUIXAPIMashup Id " + mashupMetaData.getMashupId());
        SCUIUtils.setRequestLogMessage(uiContext, "Inside SCUIXAPIMashup Class " + mashupMetaData.getMashupClassName());
        Element mashupElement = mashupMetaData.getMashupElement();
        Element apiEl = SCXmlUtils.getChildElement(mashupElement, "API");
        String name = SCXmlUtils.getAttribute(apiEl, "Name");
        if (SCUIUtils.isVoid(name)) {
            name = SCXmlUtils.getAttribute(apiEl, "FlowName");
            name = "Flow name is " + name;
        } else {
            name = "Api name is " + name;
        }

        SCUIUtils.setRequestLogMessage(uiContext, name);
      }

    // A null input is allowed and is passed on as a null element.
    if ((input != null) && !(input instanceof Element)) {
      SCUIMashupException mashupException = new SCUIMashupException(
          "Input to a XAPI Mashup should be of type Element.");

      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIXAPIMashup: Input to a XAPI Mashup should be of type Element "
                + SCUIUtils.getExceptionAsString(mashupException));

        logger.error("SCUIXAPIMashup: Throwing Exception");
      }

      throw mashupException;
    }
    // Marks the context as handling an XAPI call before the input is massaged and the API runs.
    uiContext.replaceAttribute("SCUI_XAPICALL_ATTR", "SCUI_XAPICALL");

    Element inputEl = (Element) input;

    if (logger.isDebugEnabled()) {
      logger.debug("SCUIXAPIMashup: Invoking XAPI with input "
          + SCXmlUtils.getString(inputEl));
    }

    // Order matters: massageInput runs before the call, and onExecute gets the call from
    // getAPICall, which subclasses may override.
    inputEl = massageInput(inputEl, mashupMetaData, uiContext);

    Element outEl = onExecute(inputEl, mashupMetaData, uiContext);

    if (logger.isDebugEnabled()) {
        logger.debug("SCUIXAPIMashup: XAPI output "
            + SCXmlUtils.getString(outEl));
      }

    // massageOutput also gets null when the API returns nothing or its exception is ignored.
    return massageOutput(outEl, mashupMetaData, uiContext);
  }

  private final Element onExecute(Element inputEl,
      SCUIMashupMetaData mashupMetaData, SCUIContext uiContext) {
    YFCElement yfcInputEl = SCUIPlatformUtils.getYFCElementFor(inputEl);

    // Built before the try block so the catch can read the ignore-exception flag.
    APICall apiCall = getAPICall(mashupMetaData, uiContext);

    try {

      if (logger.isTimerEnabled()) {
        logger.beginTimer("SCUIXAPIMashup: onExecute");
      }

      // A non-empty endpoint from the metadata sends the call there; otherwise the default
      // invocation is used.
      String endpoint=SCUIXAPIMashupUtils.getEndpoint(mashupMetaData);
      YFCElement retEl =null;
      if (!SCUIUtils.isVoid(endpoint)) {
    	  retEl= SCUIPlatformUtils.invokeXAPI(apiCall, yfcInputEl, uiContext,endpoint);

      }
      else {
    	  retEl= SCUIPlatformUtils.invokeXAPI(apiCall, yfcInputEl, uiContext);
      }
      if (retEl == null) {
        return null;
      }

      return (Element) retEl.getDOMNode();

    } catch (APIManager.XMLExceptionWrapper e) {
      // The property "uifwkimpl.donotlog.apiexception" stops only the logging; the exception is
      // still handled below.
      if (logger.isEnabledFor(YFCLogLevel.ERROR) && !Manager.getBooleanProperty("yfs", "uifwkimpl.donotlog.apiexception", false)) {
        logger.error("SCUIXAPIMashup: APIException occurred "
            + SCUIUtils.getExceptionAsString(e));

        logger.error("SCUIXAPIMashup: Throwing Exception");
      }
      // When the API is set to ignore exceptions, the failure is returned as a null output instead
      // of being thrown.
      if (apiCall.hasIgnoreException()) {
        return null;
      }
      throw e;
    } finally {
      if (logger.isTimerEnabled()) {
        logger.endTimer("SCUIXAPIMashup: onExecute");
      }
    }
  }

  /**
   * This method is called internally to construct the {@link APICall}
   * from the API element of the mashup metadata.
   * 
   * @param mashupMetaData
   *            Mashup metadata.
   * @param uiContext
   *            SCUIContext object.
   * 
   * @return APICall object.
   */
  protected APICall getAPICall(SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {
    Element apiEl = SCXmlUtils.getChildElement(mashupMetaData
        .getMashupElement(), "API");

    // Without an API element in the metadata the mashup cannot run.
    if (apiEl == null) {
      throw new SCUIMashupException(
          "NO XAPI Element is found inside metadata for XAPI mashup.");
    }

    YFCElement yfcAPICallEl = SCUIPlatformUtils.getYFCElementFor(apiEl);

    return new APICall(yfcAPICallEl);
  }

  /**
   * This method can be overridden by subclasses to massage the input before passing it to the XAPI.
   * <br>
   * The default implementation returns the input as it is.
   * 
   * @param inputEl
   *            Input xml.
   * @param mashupMetaData
   *            Mashup metadata.
   * @param uiContext
   *            SCUIContext object.
   * 
   * @return massaged Input xml.
   */
  public Element massageInput(Element inputEl, SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {
    return inputEl;
  }

  /**
   * This method can be overridden by subclasses to massage the output after the XAPI is invoked.
   * <br>
   * The default implementation returns the output of XAPI without any modifications.
   * 
   * @param outEl
   *            Output of API executed.
   * @param mashupMetaData
   *            Mashup metadata.
   * @param uiContext
   *            SCUIContext object.
   * 
   * @return massaged output Document.
   */
  public Element massageOutput(Element outEl, SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {
    return outEl;
  }

}
