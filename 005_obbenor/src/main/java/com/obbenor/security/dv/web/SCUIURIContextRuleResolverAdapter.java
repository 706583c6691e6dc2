package com.obbenor.security.dv.web;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCRuleRegistry;
import com.obbenor.security.dv.SCValidator;

import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Chooses the rules of a request input of one type: the rules registered for the input on the
 * request's URI (servlet path) when there are any, else the rules of the input's name with the
 * global rules, or the default rules when there are none of those.
 */
public abstract class SCUIURIContextRuleResolverAdapter {

	/**
	 * Every lookup below uses this type, so one subclass serves one input type.
	 */
	protected abstract String getInputType();

	public abstract ArrayList<ISCValidationRule> getValidationRules(String name, SCValidator validator,
			HttpServletRequest request, HttpServletResponse response);

	/** True when rules are registered on the request's URI for the input or for all its inputs. */
	protected boolean hasURISpecifcValidationRule(String name, SCValidator validator, HttpServletRequest request,
			HttpServletResponse response) {
		return !getURISpecificRules(name, validator, request, response).isEmpty();
	}

	/** The rules of the input on the request's URI, or those of all its inputs (_default_). */
	protected ArrayList<ISCValidationRule> getURISpecificRules(String name, SCValidator validator,
			HttpServletRequest request, HttpServletResponse response) {
		// Only the servlet path selects rules; path info and query string do not. For example,
		// "/RcpServlet" with input "id" looks up "uri:/RcpServlet:id".
		String uri = request.getServletPath();
		ArrayList<ISCValidationRule> rules = validator.getRules(
				new SCUIURIContextValidationRuleKey(uri, name).getRegistryName(), getInputType());
		// The URI's _default_ rules apply only when the input has none of its own on that URI;
		// global rules are not added here.
		if (rules.isEmpty()) {
			rules = validator.getRules(
					new SCUIURIContextValidationRuleKey(uri, SCRuleRegistry.DEFAULT).getRegistryName(), getInputType());
		}
		return rules;
	}

	/** The rules of the input's name and the global rules, or the default rules when there are none. */
	protected ArrayList<ISCValidationRule> getBasicRules(String name, SCValidator validator, HttpServletRequest request,
			HttpServletResponse response) {
		ArrayList<ISCValidationRule> rules = new ArrayList<ISCValidationRule>();
		rules.addAll(validator.getRules(name, getInputType()));
		rules.addAll(validator.getGlobalRules(getInputType()));
		// Default rules apply only when the name and global lookups are both empty.
		if (rules.isEmpty()) {
			rules.addAll(validator.getDefaultRules(getInputType()));
		}
		return rules;
	}
}
