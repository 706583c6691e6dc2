/*
 * Runs one multiApi XAPI call for each endpoint. The input must be a HashMap from endpoint name to
 * a YFCElement request, and each entry's value is replaced in place by that call's result before
 * the same map is returned. The key ENDPOINT_UNDEFINED goes through the default invokeXAPI, and
 * any other key is passed on as the endpoint. A failing call is logged and rethrown, which ends
 * the loop, and the finally block closes the timer in either case.
 */
package com.obbenor.ui.web.platform.mashup;

import com.obbenor.framework.utils.SCXmlUtils;
import com.obbenor.ui.web.framework.SCUIMashupException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIMashup;
import com.obbenor.ui.web.framework.mashup.SCUIMashupMetaData;
import com.obbenor.ui.web.framework.utils.SCUIUtils;
import com.obbenor.ui.web.platform.utils.SCUIPlatformUtils;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogLevel;
import com.pelmevel.yfc.ui.backend.util.APICall;
import com.pelmevel.yfc.ui.backend.util.APIManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Element;

public class SCUIXAPIAggregatorMashup implements ISCUIMashup {

  private final YFCLogCategory logger = YFCLogCategory
      .instance(SCUIXAPIAggregatorMashup.class);
  private static String MULTIAPI_CALL_API_NAME = "multiApi";

  @Override
  public Object execute(Object input, SCUIMashupMetaData mashupMetaData,
      SCUIContext uiContext) {

    if (logger.isTimerEnabled()) {
      logger.beginTimer("SCUIXAPIAggregatorMashup: execute");
    }

    // Any HashMap passes this check whatever it holds; the casts in the loop assume String keys
    // and YFCElement values.
    if ((input != null) && !(input instanceof HashMap)) {
      SCUIMashupException mashupException = new SCUIMashupException(
          "Input to a XAPI Mashup should be of type Element.");

      if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
        logger
            .error("SCUIXAPIAggregatorMashup: Input to a XAPI Mashup should be of type HashMap "
                + SCUIUtils.getExceptionAsString(mashupException));

        logger.error("SCUIXAPIAggregatorMashup: Throwing Exception");
      }

      throw mashupException;

    }
    	HashMap multiAPIDocByEndPointMap=(HashMap)input;

    try {

      Set endPointSet=multiAPIDocByEndPointMap.keySet();
      // One empty MultiApi template element is built once and shared by every call in the loop.
      YFCElement multiApiTemplateEl= YFCDocument.createDocument("MultiApi").getDocumentElement();
      for(Iterator it=endPointSet.iterator();it.hasNext();){
    	  String endpoint=(String)it.next();
        if (logger.isDebugEnabled()) {
            logger.debug("SCUIXAPIAggregatorMashup: Invoking XAPI for the endpoint " + endpoint);
        }

       YFCElement multiAPIEl=(YFCElement) multiAPIDocByEndPointMap.get(endpoint);
       if (logger.isDebugEnabled()) {
           logger.debug("SCUIXAPIAggregatorMashup: The input element for the endpoint is " +SCXmlUtils.getString((Element)multiAPIEl.getDOMNode()));
       }

      APICall apiCall = new APICall(MULTIAPI_CALL_API_NAME, null,
    		  multiApiTemplateEl, null,
          null, false, false);
      // The attribute is set on the caller's own request element in the map, so that element is
      // changed before it is sent.
      multiAPIEl.setAttribute("considerIgnoreOrderingForChild", "Y");
      try {
    	  YFCElement resultEl=null;
    	  if(endpoint.equals("ENDPOINT_UNDEFINED")){
    		  resultEl = SCUIPlatformUtils.invokeXAPI(apiCall, multiAPIEl, uiContext);
    	  }
    	  else{
    		  resultEl = SCUIPlatformUtils.invokeXAPI(apiCall, multiAPIEl, uiContext,endpoint);
    	  }
    	  if (logger.isDebugEnabled()) {
        	  logger.debug("SCUIXAPIAggregatorMashup: The output element for the endpoint is " +SCXmlUtils.getString((Element)resultEl.getDOMNode()));
          }

    	  // Replacing the value of an existing key is not a structural change to the HashMap, so
    	  // the keySet iterator stays valid while results are stored.
    	  multiAPIDocByEndPointMap.put(endpoint, resultEl);

      }  catch (APIManager.XMLExceptionWrapper e) {

          if (logger.isEnabledFor(YFCLogLevel.ERROR)) {
            logger.error("SCUIXAPIAggregatorMashup: Error found during api call "
                + e);

            logger
                .error("SCUIXAPIAggregatorMashup: Throwing Exception");
          }

          // Entries handled before the failure already hold results and later ones still hold
          // their requests, but the map is not returned.
          throw e;
        }

      }

    } finally {

      if (logger.isTimerEnabled()) {
        logger.endTimer("SCUIXAPIAggregatorMashup: execute");
      }
    }

    return multiAPIDocByEndPointMap;
  }

}
