/*
 * Registers parameter rules in a named SCValidator and asks SCUIImplParamValueValidationAdapter
 * which rules apply to one parameter on a given servlet path. A second test checks a length limit
 * on one regex rule. Rules are keyed by parameter name alone, by servlet path plus parameter name,
 * or by servlet path plus _default_.
 */
package com.obbenor.security.dv.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.security.dv.ISCValidationRule;
import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.ui.web.platform.security.SCUIImplParamValueValidationAdapter;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** Rules of one URI (as YRCServletUtils and SCUIImplDataValidationInitServlet register them). */
class SCUIURIContextRuleResolverAdapterTest {

	/**
	 * The fake request answers only getServletPath; any other call returns null.
	 */
	private static HttpServletRequest requestFor(String servletPath) {
		return (HttpServletRequest) Proxy.newProxyInstance(SCUIURIContextRuleResolverAdapterTest.class.getClassLoader(),
				new Class<?>[] {HttpServletRequest.class},
				(p, m, a) -> "getServletPath".equals(m.getName()) ? servletPath : null);
	}

	/**
	 * Builds a regex rule with a single whitelist pattern that a value must match.
	 */
	private static SCRegexValidationRule<SCUIWebValidationContext> rule(String name, String pattern) {
		SCRegexValidationRule<SCUIWebValidationContext> rule = new SCRegexValidationRule<SCUIWebValidationContext>();
		rule.setName(name);
		rule.addWhitelistPattern(pattern);
		return rule;
	}

	@Test
	void aRuleOfAUriChecksTheInputOnlyOnThatUri() {
		// The validator is looked up by name, so this test keeps its own rule set under
		// uri-rules-test.
		SCValidator validator = SCValidator.getInstanceFor("uri-rules-test");
		SCRegexValidationRule<SCUIWebValidationContext> everywhere = rule("FileLocation", "^.*$");
		validator.addRule(everywhere, "HTTPParameterValue");
		SCRegexValidationRule<SCUIWebValidationContext> onDownload = rule("FileLocation0", "^[a-z/]*$");
		validator.addRule(new SCUIURIContextValidationRuleKey("/FileDownloadServlet", "FileLocation"), onDownload,
				"HTTPParameterValue");
		SCRegexValidationRule<SCUIWebValidationContext> allOfRcp = rule("header", "^[a-zA-Z0-9\\-_\\.]*$");
		validator.addRule(new SCUIURIContextValidationRuleKey("/RcpServlet", "_default_"), allOfRcp,
				"HTTPParameterValue");

		SCUIImplParamValueValidationAdapter adapter = new SCUIImplParamValueValidationAdapter();
		// A URI rule for the parameter takes the place of the global one rather than adding to it,
		// so the list holds only onDownload. On a path with no URI rule, the global FileLocation
		// rule applies. On /RcpServlet, the _default_ rule stands for every parameter of that URI.
		List<ISCValidationRule> rules = adapter.getValidationRules("FileLocation", validator,
				requestFor("/FileDownloadServlet"), null);
		assertEquals(List.of(onDownload), rules);
		rules = adapter.getValidationRules("FileLocation", validator, requestFor("/console/home.detail"), null);
		assertEquals(List.of(everywhere), rules);
		rules = adapter.getValidationRules("FileLocation", validator, requestFor("/RcpServlet"), null);
		assertEquals(List.of(allOfRcp), rules);
	}

	@Test
	void aValueLongerThanTheMaximumLengthIsRefused() throws Exception {
		SCRegexValidationRule<SCUIWebValidationContext> header = rule("header", "^[a-zA-Z0-9\\-_\\.]*$");
		// Eleven characters is the limit. yrc-loginid has exactly 11 and is returned as is;
		// yrc-loginid2 has 12 and throws, though both match the pattern.
		header.setMaximumLength(11);
		assertEquals("yrc-loginid", header.getValid("name", "yrc-loginid"));
		assertThrows(SCValidationException.class, () -> header.getValid("name", "yrc-loginid2"));
	}
}
