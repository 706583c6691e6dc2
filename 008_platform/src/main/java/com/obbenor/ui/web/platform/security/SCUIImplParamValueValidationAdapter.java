/*
 * Picks the validation rules for one HTTP parameter value. A rule bound to the request URI wins.
 * Otherwise, rules registered under the parameter's own name are used. Only when there are none
 * does the code map a special "ns:" parameter name to an XML path, look up the UI datatype at that
 * path and return that datatype's rules. These are merged with the global rules, and default rules
 * apply only when both lists are empty.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIURIContextRuleResolverAdapter;
import com.obbenor.ui.web.framework.context.SCUIContext;
import com.obbenor.ui.web.framework.extensions.ISCUIDataType;
import com.obbenor.ui.web.framework.helpers.SCUIDataTypeHelper;
import com.obbenor.ui.web.framework.utils.SCUIContextHelper;
import com.obbenor.ui.web.platform.utils.SCUIXAPINameValueInputParam;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SCUIImplParamValueValidationAdapter extends SCUIURIContextRuleResolverAdapter {

    protected String getInputType() {
        return "HTTPParameterValue";
    }

    public ArrayList<ISCValidationRule> getValidationRules(String name, SCValidator validator, HttpServletRequest request, HttpServletResponse response) {
        if(!hasURISpecifcValidationRule(name, validator, request, response)) {
        	ArrayList<ISCValidationRule> rules = validator.getRules(name, getInputType());
        	// Named rules take priority over the datatype path, so a parameter with its own rule
        	// never reaches the datatype lookup.
        	if(rules != null && rules.size() > 0){
        		return getBasicRules(name, validator, request, response);
        	}
        	String datatypeName = getDatatypeName(name, request, response);
        	// Null here covers a name that is not in the special form as well as a path with no
        	// datatype; both fall back to the basic rules.
        	if(datatypeName == null){
        		return getBasicRules(name, validator, request, response);
        	}
        	return getRulesForDatatype(datatypeName, validator);
        }else {
            return getURISpecificRules(name, validator, request, response);
        }
    }

    protected String getDatatypeName(String name, HttpServletRequest request, HttpServletResponse response) {
    	String nsIdentifier = "ns:";
    	String pathSeparatorRegex = "\\.";
    	String pathSeparator = ".";

    	SCUIXAPINameValueInputParam specialParam = new SCUIXAPINameValueInputParam(name, nsIdentifier, pathSeparator, pathSeparatorRegex);
    	if(!specialParam.isValidParam()){
    		return null;
    	}

    	String ns = specialParam.getNs();
    	String [] path = specialParam.getPath();
		// The name is rebuilt as an XML path, with the last segment becoming an attribute: ns
		// "Order" with path ["Item","Qty"] gives "xml:Order:/Item/@Qty".
		name = "xml:" + ns + ":";
    	for(int i=0;i<path.length;i++){
        	if (i == path.length - 1) {
        		name = name + "/@" + path[i];
    		} else {
    			name = name + "/" + path[i];
    		}
    	}
    	
    	SCUIContext uiContext = SCUIContextHelper.getUIContext(request, response);
    	ISCUIDataType datatype = SCUIDataTypeHelper.getDataType(uiContext, name);
    	if(datatype == null){
    		return null;
    	}
    	return datatype.getName();
    }

    private ArrayList<ISCValidationRule> getRulesForDatatype(String datatypeName, SCValidator validator){
    	ArrayList<ISCValidationRule> rules = new ArrayList<ISCValidationRule>();
    	rules.addAll(validator.getRules(datatypeName, "datatype"));
		rules.addAll(validator.getGlobalRules(getInputType()));
        if (rules.size() == 0) {
        	rules.addAll(validator.getDefaultRules(getInputType()));
        }
    	return rules;
    }
}
