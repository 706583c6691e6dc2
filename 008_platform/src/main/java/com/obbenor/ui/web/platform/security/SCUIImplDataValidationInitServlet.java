/*
 * When this servlet is initialized, it finds the validator for the application named by the
 * servlet context and registers extra rules on it. Three regex whitelist rules are keyed by
 * parameter name. Two file-location rules are keyed by both a request URI and the parameter name.
 * All five are filed under the input type "HTTPParameterValue", the same type the parameter-value
 * adapter asks for, so they are in place before the servlet serves requests.
 */
package com.obbenor.ui.web.platform.security;

import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIURIContextValidationRuleKey;
import com.obbenor.security.dv.web.SCUIWebValidationUtils;
import com.obbenor.woodstock.util.frame.file.impl.PLTFileLocationRule;
import com.pelmevel.yfc.log.YFCLogCategory;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class SCUIImplDataValidationInitServlet extends HttpServlet {
	private static final long serialVersionUID = -833635776299947521L;

	private final YFCLogCategory cat = YFCLogCategory.instance(SCUIImplDataValidationInitServlet.class);

    public SCUIImplDataValidationInitServlet() {
        super();
    }

    @Override
    public void init(ServletConfig config) throws ServletException {
        // super.init must run first so the servlet keeps its config; only then is the application
        // ID read from the config's servlet context.
        super.init(config);
        String applicationID = SCUIWebValidationUtils.getApplicationID(config.getServletContext());
        SCValidator validator = SCValidator.getInstanceFor(applicationID);

        //Register the custom rules with the application's validator
        addCustumRules(validator);
    }

    /**
     * Adds the custom validation rules for HTTP parameter values.
     */
    private void addCustumRules(SCValidator validator) {
    	SCRegexValidationRule<SCValidationContext> rule;
    	// Anchored whitelist of letters, digits, space and the signs ! - / + = _. Because of the
    	// *, an empty value also matches, while a value such as "a.b" fails because '.' is not
    	// listed.
    	String filter = "^[a-zA-Z0-9\\!\\-\\/+=_ ]*$";
    	
    	rule = new SCRegexValidationRule<SCValidationContext>();
    	rule.addWhitelistPattern(filter);
    	rule.setAllowNull(true);
    	rule.setName("scCSRFToken");
    	if(cat.isVerboseEnabled()){
    		cat.verbose("Registering custom validaiton rule (Pattern: "+filter+") for validating value of parmeter with name as scCSRFToken");
    	}
    	// The rule's name acts as the parameter name it covers, since the adapter looks rules up
    	// by parameter name under this input type.
    	validator.addRule(rule, "HTTPParameterValue");

    	// Wider than the token pattern: it adds '.', braces, square brackets, comma, colon and
    	// both kinds of quote.
    	filter = "^[a-zA-Z0-9.\\-\\/+=_ \\}\\{\\]\\[,:'\"]*$";
    	rule = new SCRegexValidationRule<SCValidationContext>();
    	rule.addWhitelistPattern(filter);
    	rule.setAllowNull(true);
    	rule.setName("deletePageCache");
    	if(cat.isVerboseEnabled()){
    		cat.verbose("Registering custom validaiton rule (Pattern: "+filter+") for validating value of parmeter with name as deletePageCache");
    	}
    	validator.addRule(rule, "HTTPParameterValue");

        //Password values accept any characters
        filter = "^.*$";
    	rule = new SCRegexValidationRule<SCValidationContext>();
    	rule.setName("Password");
    	rule.addWhitelistPattern(filter);
    	rule.setAllowNull(true);
    	if(cat.isVerboseEnabled()){
    		cat.verbose("Registering custom validaiton rule (Pattern: "+filter+") for validating value of parmeter with name as Password");
    	}
    	validator.addRule(rule, "HTTPParameterValue");

    	//Add more rules for validating parms with specific URI context 

		//WUF - add the rule for FileLocation for WufFileDownloadServlet
		PLTFileLocationRule javaRule = new PLTFileLocationRule();
		javaRule.setName("WufFileLocation0");
    	// Scoping the key to a URI means this rule covers FileLocation only on requests to that
    	// path. The same parameter name can then carry a separate rule on another path, as the
    	// next key does.
    	SCUIURIContextValidationRuleKey key = new SCUIURIContextValidationRuleKey("/WUFFileDownloadServlet", "FileLocation");
    	validator.addRule(key, javaRule,"HTTPParameterValue");
		
		//WUF - add the rule for FileLocation for FileDownloadServlet
		javaRule = new PLTFileLocationRule();
		javaRule.setName("WufFileLocation1");
    	key = new SCUIURIContextValidationRuleKey("/FileDownloadServlet", "FileLocation");
    	validator.addRule(key, javaRule,"HTTPParameterValue");

    }
}
