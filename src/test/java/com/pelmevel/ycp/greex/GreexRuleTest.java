/*
 * Builds Greex rules from inline XML and evaluates them against an order document, with a second
 * document bound to the "address" prefix. evaluate returns the chosen Return's Value element and
 * evaluate2Boolean returns its output as a boolean. The main rule's Condition is an and-group of
 * three expressions. The tests also cover the factory rejecting a rule without an id and nested
 * calls of one function.
 */
package com.pelmevel.ycp.greex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class GreexRuleTest {

	private static final String RULE = """
			<GreexRule id="GreexRuleTest.openUsOrder" returnType="Boolean">
			  <If>
			    <Condition name="openUsOrder">
			      <Group op="and">
			        <Expression>fn:equals(@Status,"Open")</Expression>
			        <Expression>fn:doubleGreater(@OrderTotal,"100")</Expression>
			        <Expression>fn:equals(address::@Country,"US")</Expression>
			      </Group>
			    </Condition>
			    <Return><Value output="true"/></Return>
			  </If>
			  <Else><Return><Value output="false"/></Return></Else>
			</GreexRule>""";

	private static Element xml(String s) {
		return GreexXmlUtils.createFromString(s).getDocumentElement();
	}

	// A fresh context per evaluation: the context keeps the visited group nodes of its last walk.
	private static GreexContext context(String order, String address) {
		GreexContext ctx = new GreexContext("GreexRuleTest");
		ctx.setRuleData(xml(order));
		// The rule's address::@Country reads Country from this element, found through the prefix
		// registered here.
		ctx.addNamespace("address", xml(address));
		return ctx;
	}

	private final GreexRule rule = GreexRuleFactory.getInstance().create(xml(RULE));

	private static final String ORDER = "<Order Status=\"Open\" OrderTotal=\"250.00\"/>";

	@Test
	void ruleHoldsForOpenUsOrderOver100() {
		// Status is Open, 250.00 is more than 100, and Country is US, so all three group members
		// hold and the output is "true".
		Element out = rule.evaluate(context(ORDER, "<Address Country=\"US\"/>"));
		assertEquals("true", out.getAttribute("output"));
		assertTrue(rule.evaluate2Boolean(context(ORDER, "<Address Country=\"US\"/>")));
	}

	@Test
	void ruleFailsWhenAddressNamespaceDoesNotMatch() {
		// DE fails only the third expression, but that is enough for the and-group to fail, so
		// Else gives "false".
		Element out = rule.evaluate(context(ORDER, "<Address Country=\"DE\"/>"));
		assertEquals("false", out.getAttribute("output"));
		assertFalse(rule.evaluate2Boolean(context(ORDER, "<Address Country=\"DE\"/>")));
	}

	@Test
	void ruleWithoutIdIsRejected() {
		// With the id attribute removed, create throws a RuntimeException carrying exactly this
		// message.
		RuntimeException e = assertThrows(RuntimeException.class,
				() -> GreexRuleFactory.getInstance().create(xml(RULE.replace("id=\"GreexRuleTest.openUsOrder\"", ""))));
		assertEquals("Rule id cannot be void", e.getMessage());
	}

	@Test
	void twoCallsOfOneFunctionEachKeepTheirOwnArguments() {
		// The Line quantities sum to 5 and the Return quantities to 2, so 5 > 2 is true. If both
		// inner doubleSum calls saw the same arguments, the sums would be equal and doubleGreater
		// would be false.
		GreexRule moreSoldThanReturned = GreexRuleFactory.getInstance().create(xml("""
				<GreexRule id="GreexRuleTest.moreSoldThanReturned" returnType="Boolean">
				  <If>
				    <Condition name="moreSoldThanReturned">
				      <Expression>fn:doubleGreater(fn:doubleSum(//Line/@Qty),fn:doubleSum(//Return/@Qty))</Expression>
				    </Condition>
				    <Return><Value output="true"/></Return>
				  </If>
				  <Else><Return><Value output="false"/></Return></Else>
				</GreexRule>"""));
		// An address document is still passed because context always registers one, though this
		// rule never reads it.
		assertTrue(moreSoldThanReturned.evaluate2Boolean(context("<Order><Line Qty=\"5\"/><Return Qty=\"2\"/></Order>", "<Address/>")));
	}
}
