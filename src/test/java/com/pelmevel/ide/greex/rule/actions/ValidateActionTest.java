/*
 * Drives the rule editor's Validate action on rule XML loaded into a greex resource and reads the
 * verdict from the editor the action reports to: an empty content description for a valid rule,
 * the error text otherwise. The action is used through static setters, so setup wires one shared
 * editor and forced mode before any test, and forced mode is switched off after all of them. Setup
 * also gives a bare core plug-in a proxied bundle and marks its console as ready, so logging the
 * rule's error works without a running framework.
 */
package com.pelmevel.ide.greex.rule.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.pelmevel.ide.core.CorePlugin;
import com.pelmevel.ide.greex.rule.presentation.greexEditor;
import com.pelmevel.ide.greex.rule.util.greexResourceImpl;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.emf.common.util.URI;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

/**
 * The rule editor's Validate: size limits, then the rule is built by the greex engine. The error
 * shows in the editor's header (empty when the rule is valid). Needs a display (Xvfb in CI).
 */
class ValidateActionTest {

	/**
	 * One editor shared by every test; each validation overwrites its description and title image.
	 */
	static greexEditor editor = new greexEditor();

	@BeforeAll
	static void forced() throws Exception {
		// the core plug-in logs the rule's error: it runs here as a bundle of no framework, with
		// no workbench console (errors go to standard error)
		CorePlugin plugin = new CorePlugin();
		// The plug-in is not started by a framework here, so its private bundle field is set
		// through reflection.
		setBundle(plugin);
		// Setting this private flag to true makes the plug-in treat its console as already set up.
		Field consoleInitialized = CorePlugin.class.getDeclaredField("isConsoleInitialized");
		consoleInitialized.setAccessible(true);
		consoleInitialized.set(plugin, true);
		ValidateAction.setEditor(editor);
		ValidateAction.setForced(true);
	}

	static void setBundle(CorePlugin plugin) throws Exception {
		// The proxy answers getSymbolicName with the core plug-in's ID, hashCode with a constant
		// and equals by identity, and returns null for any other method.
		Bundle bundle = (Bundle) Proxy.newProxyInstance(Bundle.class.getClassLoader(), new Class[] { Bundle.class },
				(proxy, method, args) -> method.getName().equals("getSymbolicName") ? "com.pelmevel.ide.core"
						: method.getName().equals("hashCode") ? 1 : method.getName().equals("equals") ? proxy == args[0] : null);
		Field field = Plugin.class.getDeclaredField("bundle");
		field.setAccessible(true);
		field.set(plugin, bundle);
	}

	@AfterAll
	static void notForced() {
		ValidateAction.setForced(false);
	}

	static String validate(String rule) throws Exception {
		greexResourceImpl resource = new greexResourceImpl(URI.createURI("test.greex"));
		// The rule comes from the bytes given; the URI only names the resource.
		resource.load(new ByteArrayInputStream(rule.getBytes(StandardCharsets.UTF_8)), null);
		ValidateAction.setXMLResource(resource);
		// run() validates the resource set just before and reports into the shared editor.
		ValidateAction.getInstance().run();
		// A title image is expected after every validation, valid or not.
		assertNotNull(editor.getTitleImage());
		return editor.getContentDescription();
	}

	/**
	 * Builds a complete rule with one If branch holding the given expression inside
	 * Condition/Group/Expression, plus an Else; only the ID and the expression vary, so each test
	 * changes one thing at a time.
	 */
	static String rule(String id, String expression) {
		return "<GreexRule id=\"" + id + "\" name=\"FreeShipping\" returnType=\"String\">"
				+ "<If><Condition name=\"Open\"><Group op=\"and\"><Expression>" + expression + "</Expression></Group></Condition>"
				+ "<Return><Value output=\"FREE\"/></Return></If>"
				+ "<Else><Return><Value output=\"STANDARD\"/></Return></Else></GreexRule>";
	}

	@Test
	void aRuleTheEngineBuildsIsValid() throws Exception {
		assertEquals("", validate(rule("free.shipping", "fn:equals(@Status,\"Open\")")));
	}

	@Test
	void theEngineRejectsAnUnknownFunction() throws Exception {
		assertEquals("No library function with name noSuchFunction defined in library",
				validate(rule("free.shipping", "fn:noSuchFunction(@Status)")));
	}

	@Test
	void anExpressionWithoutTheFunctionPrefixIsInvalid() throws Exception {
		assertEquals("", validate(rule("free.shipping", "fn:equals(@Status,\"Open\")")));
		// The two rules differ only in the fn: prefix: with it the description is empty, and
		// without it some error is shown.
		assertNotEquals("", validate(rule("free.shipping", "equals(@Status,\"Open\")")));
	}

	@Test
	void theIdIsAtMostFortyCharacters() throws Exception {
		// 40 is the longest ID accepted and 41 the shortest rejected.
		assertEquals("", validate(rule("x".repeat(40), "fn:equals(@Status,\"Open\")")));
		assertEquals("Rule ID cannot have more than forty characters",
				validate(rule("x".repeat(41), "fn:equals(@Status,\"Open\")")));
	}

	@Test
	void theRuleIsAtMost2000Characters() throws Exception {
		// The expression alone holds 2000 'O' characters plus the call around them, so the whole
		// rule passes 2000 while its ID stays valid.
		String longExpression = "fn:equals(@Status,\"" + "O".repeat(2000) + "\")";
		assertEquals("Rule cannot have more than 2000 characters", validate(rule("free.shipping", longExpression)));
	}
}
