/*
 * Serves a script that passes every data type definition to sc.plat.DataTypeManager.loadDataTypes.
 * processRequest gets the data type map for the UI context and checks whether validations are
 * suppressed. It then writes the text built by getJSONString. When validations are included, two
 * rule-only entries, "_default_" and "_global_", come before the map entries. Each map entry
 * becomes a quoted string or the object's own JavaScript. The text is built once and then held in
 * a static field shared by all instances.
 */
package com.obbenor.ui.web.framework.servlets;

import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.ui.logging.SCUILoggerHelper;
import com.obbenor.ui.web.framework.SCUIException;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.framework.utils.SCUIUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;

public class SCUIDataTypeServlet extends SCUIBaseServlet {
	private static final long serialVersionUID = 4831729551987817850L;
	/**
	 * Stays null until the first successful build. After that, every request gets this text,
	 * whatever map, flags or context it passes.
	 */
	private static String jsonStr = null;
	@Override
	public void processRequest(HttpServletRequest request, HttpServletResponse response) {
		Logger logger = SCUILoggerHelper.getLogger(SCUIDataTypeServlet.class);
		SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
		Map dataTypeMap = SCUIDataTypeHelper.getDataTypes(uiContext);
		// An empty map ends the request with no content type and no body.
		if(SCUIUtils.isVoid(dataTypeMap) || dataTypeMap.size()==0){
			return;
		}
		response.setContentType("text/javascript");

		try {
			// Validation rules are written only when request validation is not suppressed for this
			// servlet context.
			boolean includeValidations = !SCUIWebValidationUtils.suppressRequestValidation(request.getSession().getServletContext());
			PrintWriter out = response.getWriter();			
			out.write(getJSONString(dataTypeMap, includeValidations, uiContext));
		} catch (IOException e) {
			if (logger.isErrorEnabled()){
				logger.error("SCUIDataTypeServlet: Exception while processing request");
				logger.error("SCUIDataTypeServlet: ThrowingException");
			}
			// processRequest declares no checked exceptions, so SCUIException must be unchecked to
			// be thrown here.
			throw new SCUIException("Exception while processing request", e);
		}
	}
	
	// The generated script is built once and cached for all later requests.
	private synchronized String getJSONString(Map dataTypeMap, boolean includeValidations, SCUIContext uiContext){
		if(jsonStr == null){
			StringBuffer javaScriptBuffer = new StringBuffer("sc.plat.DataTypeManager.loadDataTypes({");
			if (includeValidations) {
				includeDefaultDataType(javaScriptBuffer, uiContext);
				includeGlobalDataType(javaScriptBuffer, uiContext);
			}

			Set keySet = dataTypeMap.keySet();
			Iterator iterator = keySet.iterator();
			
			while(iterator.hasNext()){
				Object key = iterator.next();
				javaScriptBuffer.append("'"+key+"':");
				Object value = dataTypeMap.get(key);
				javaScriptBuffer.append(getJavaScript(value, dataTypeMap, includeValidations, uiContext));
				javaScriptBuffer.append(",");
			}
			// Every entry, including the rule entries from includeRules, ends with ",". Removing
			// the last one leaves valid object syntax before the closing "});" is appended.
			javaScriptBuffer.deleteCharAt(javaScriptBuffer.lastIndexOf(","));
			javaScriptBuffer.append("});");
			jsonStr = javaScriptBuffer.toString();
			// In dev mode the cached text is the formatted version, so every later caller gets
			// that same formatting.
			if (SCUIUtils.isDevMode()){
				jsonStr = SCUIUtils.formatJSONString(jsonStr);
			}
		}
		return jsonStr;
	}
	private void includeGlobalDataType(StringBuffer buff, SCUIContext uiContext) {
		includeRules(buff, uiContext, "_global_");
	}

	private void includeDefaultDataType(StringBuffer buff, SCUIContext uiContext) {
		includeRules(buff, uiContext, "_default_");
	}
	private void includeRules(StringBuffer buff, SCUIContext uiContext, String dataTypeName){
		// Produces, for example, "'_global_': { 'name': '_global_', 'type': 'NVARCHAR',
		// <rules>},". When no rule representation exists, the rules part and its leading comma are
		// left out.
		buff.append("'"+dataTypeName+"': { 'name': '"+dataTypeName+"', 'type': 'NVARCHAR'");
		String applicationId = SCUIUtils.getApplicationId(uiContext);
		StringBuffer validationBuff = SCUIWebValidationUtils.getJSONDataValidationRepresentation(dataTypeName,"JavascriptClient", applicationId);
		if (validationBuff != null) {
			buff.append(", ").append(validationBuff);

		} 
		buff.append("},");

	}
	
	private String getJavaScript(Object value, Map dataTypeMap, boolean includeValidations, SCUIContext uiContext){
		if(value instanceof String){
			return "'"+value+"'";
		}
		else
		{
			// Any map value that is neither a String nor an ISCUIDataType fails this cast with
			// ClassCastException.
			ISCUIDataType dataType = (ISCUIDataType) value;
			return dataType.getJavaScriptObject(includeValidations, uiContext.getServletContext());
		}
	}

	@Override
	protected long getLastModified(HttpServletRequest request) {
		return SCUIUtils.getLastModifiedTime("datatype.js", request.getSession());
	}
}
