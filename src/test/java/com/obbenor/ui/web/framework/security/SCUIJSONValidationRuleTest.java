/*
 * Checks that the JSON validation rule walks a JSON input, validates each attribute value against
 * the HTTPParameterValue rules registered with the validator for an application id, and returns
 * the input when every value passes. Rules are picked by name: _global_ for every value,
 * ns:<input>:<path>.<attribute> for one attribute, and _default_ for values that have no rule of
 * their own. Each test uses its own application id so that rules added in one test are not
 * registered under another test's id.
 */
package com.obbenor.ui.web.framework.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.obbenor.security.dv.SCRegexValidationRule;
import com.obbenor.security.dv.SCValidationContext;
import com.obbenor.security.dv.SCValidationException;
import com.obbenor.security.dv.SCValidator;
import com.obbenor.security.dv.web.SCUIWebValidationContext;

import org.apache.commons.json.JSONObject;
import org.junit.jupiter.api.Test;

class SCUIJSONValidationRuleTest {

    /**
     * Builds a rule bound to the given application id, with the strings "input" and "JSON" and two
     * nulls.
     */
    private static SCUIJSONValidationRule ruleFor(String appId) {
        SCUIJSONValidationRule rule = new SCUIJSONValidationRule();
        rule.setValidationContext(new SCUIWebValidationContext(appId, "input", "JSON", null, null));
        return rule;
    }

    /**
     * A regex rule whose only whitelist pattern is the given one; its name decides which inputs it
     * covers.
     */
    private static SCRegexValidationRule<SCValidationContext> regex(String name, String pattern) {
        SCRegexValidationRule<SCValidationContext> rule = new SCRegexValidationRule<SCValidationContext>();
        rule.setName(name);
        rule.addWhitelistPattern(pattern);
        return rule;
    }

    @Test
    void everyAttributeValueOfTheJsonPassesTheParameterValueRules() throws Exception {
        SCValidator.getInstanceFor("jsonApp1").addRule(regex("_global_", "^[A-Za-z0-9 ]*$"), "HTTPParameterValue");
        SCUIJSONValidationRule rule = ruleFor("jsonApp1");

        // Both values, A1 and "Box 2", hold only letters, digits and spaces, so the JSON comes
        // back and still parses.
        JSONObject valid = new JSONObject(rule.getValid("input", "{\"Order\":{\"No\":\"A1\",\"Line\":{\"Item\":\"Box 2\"}}}"));
        assertEquals("A1", valid.getJSONObject("Order").getString("No"));

        // The angle brackets sit two objects deep and still fail the global pattern, so nested
        // objects are validated too.
        SCValidationException ex = assertThrows(SCValidationException.class,
                () -> rule.getValid("input", "{\"Order\":{\"Line\":{\"Item\":\"<script>\"}}}"));
        assertEquals("error_input_does_not_match_pattern", ex.getUserMessage());
    }

    @Test
    void aRuleNamedForTheAttributeAppliesOnlyToIt() throws Exception {
        SCValidator validator = SCValidator.getInstanceFor("jsonApp2");
        // inputs are named "ns:<input>:<element path>.<attribute>"
        validator.addRule(regex("ns:input:Order.No", "^[0-9]+$"), "HTTPParameterValue");
        SCUIJSONValidationRule rule = ruleFor("jsonApp2");

        // Note has no rule of its own, and no global or default rule is registered for jsonApp2
        // here, so any text passes while Order.No must be digits.
        rule.getValid("input", "{\"Order\":{\"No\":\"42\",\"Note\":\"any text\"}}");
        assertThrows(SCValidationException.class, () -> rule.getValid("input", "{\"Order\":{\"No\":\"4x\"}}"));
    }

    @Test
    void defaultRulesApplyOnlyToInputsWithoutRulesOfTheirOwn() throws Exception {
        SCValidator validator = SCValidator.getInstanceFor("jsonApp3");
        validator.addRule(regex("_default_", "^[a-z]*$"), "HTTPParameterValue");
        validator.addRule(regex("ns:input:A.code", "^[A-Z]+$"), "HTTPParameterValue");
        SCUIJSONValidationRule rule = ruleFor("jsonApp3");

        // XY matches its own rule although the default would refuse capitals, and abc matches the
        // default.
        rule.getValid("input", "{\"A\":{\"code\":\"XY\",\"name\":\"abc\"}}");
        // name has no named rule, so the default applies and ABC fails it.
        assertThrows(SCValidationException.class, () -> rule.getValid("input", "{\"A\":{\"name\":\"ABC\"}}"));
    }
}
