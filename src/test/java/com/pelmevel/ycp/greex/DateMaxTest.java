/*
 * Builds the rule once per test instance from inline XML. It evaluates the rule against order
 * documents, each in a new GreexContext with an optional MessageHelper.
 */
package com.pelmevel.ycp.greex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import org.junit.jupiter.api.Test;

/**
 * dateMax in a rule: the latest of the selected dates feeds dateGreater, and the Message of the
 * node holding it is recorded for the rule on the context's message helper.
 */
class DateMaxTest {

	private static final String RULE = """
			<GreexRule id="DateMaxTest.lateShipment" returnType="Boolean">
			  <If>
			    <Condition name="lateShipment">
			      <Expression>fn:dateGreater(fn:dateMax(//Line/@ShipDate),"20240301")</Expression>
			    </Condition>
			    <Return><Value output="true"/></Return>
			  </If>
			  <Else><Return><Value output="false"/></Return></Else>
			</GreexRule>""";

	private final GreexRule rule = GreexRuleFactory.getInstance().create(
			GreexXmlUtils.createFromString(RULE).getDocumentElement());

	private boolean evaluate(String order, MessageHelper helper) {
		GreexContext ctx = new GreexContext("DateMaxTest");
		ctx.setRuleData(GreexXmlUtils.createFromString(order).getDocumentElement());
		// The helper may be null, as in the second case, and evaluation still returns a result.
		ctx.setMessageHelper(helper);
		return rule.evaluate2Boolean(ctx);
	}

	@Test
	void latestDateDecidesAndItsMessageIsKept() {
		MessageHelper helper = new MessageHelper();
		// The latest of 20240210, 20240315 and 20240220 is 20240315, which is after 20240301, so
		// the rule holds. That line's Message ShipDate, "back-ordered", is recorded under the key
		// ShipDate.
		assertTrue(evaluate("""
				<Order>
				  <Line ShipDate="20240210"><Message ShipDate="on time"/></Line>
				  <Line ShipDate="20240315"><Message ShipDate="back-ordered"/></Line>
				  <Line ShipDate="20240220"/>
				</Order>""", helper));
		assertEquals("back-ordered", helper.getMessage("ShipDate"));

		// The latest date, 20240225, is not after 20240301, so the Else branch returns false.
		assertFalse(evaluate("<Order><Line ShipDate=\"20240210\"/><Line ShipDate=\"20240225\"/></Order>", null));
	}
}
