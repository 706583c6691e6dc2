/*
 * Command-line check of the rule engine. It parses a rule file from the classpath into a
 * GreexRule, prints the rule and the parse time, then re-fetches the rule from the factory by id
 * before each test. Test 1 sets an order document as rule data, attaches a second document under
 * the name "address", evaluates the rule, and prints the output and readable XML. Tests 2 and 3
 * build their own contexts with other order and address documents, and the run ends by printing
 * the rule's XML string. A missing rule resource throws a RuntimeException.
 */
package com.pelmevel.ycp.greex.examples;

import com.pelmevel.ycp.greex.GreexContext;
import com.pelmevel.ycp.greex.GreexXmlUtils;
import com.pelmevel.ycp.greex.model.GreexRule;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GreexTester {

	/**
	 * Tests the Greex engine by executing a test rule.
	 */
	public static void main(String[] args) throws Exception {

		// The leading slash makes the lookup start at the classpath root rather than at the
		// package of GreexRule.
		InputStream in = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/test4.greex");

		if (in != null) {

			Document ruledoc = GreexXmlUtils.createFromStream(in);			
			// Only the rule building is timed; reading the XML document happens before the clock
			// starts.
			long parseStart = System.currentTimeMillis();
			GreexRule rule = GreexRuleFactory.getInstance().create(ruledoc.getDocumentElement());
			long parseEnd = System.currentTimeMillis() - parseStart;
			rule.print();
			System.out.println("Rule parsing took:" + parseEnd + "ms.");
			// From here on, the rule instance is whatever the factory holds under this id.
			rule = GreexRuleFactory.getInstance().getRule(rule.getId());

			// test 1
			GreexContext ctx = new GreexContext("GreexTester_Test1_"+rule.getId());
			InputStream indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/order4.xml");
			Element order = GreexXmlUtils.createFromStream(indata).getDocumentElement();
			ctx.setRuleData(order);
			indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/order2.xml");
			// The second document is registered under the name "address", alongside the order set
			// as rule data.
			ctx.addNamespace("address", GreexXmlUtils.createFromStream(indata).getDocumentElement());
			long evalStart = System.currentTimeMillis();
			Element result = rule.evaluate(ctx);
			System.out.println("************************************************");
			long evalEnd = System.currentTimeMillis() - evalStart;
			System.out.println("Rule evaluation took:" + evalEnd + "ms. and produced output:" + GreexXmlUtils.getString(result));
			System.out.println("*********************************************");

			// test 2
			System.out.println(rule.getReadableXML(ctx));
			rule = GreexRuleFactory.getInstance().getRule(rule.getId());
			ctx = new GreexContext("GreexTester_Test2_"+rule.getId());
			indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/order1.xml");
			order = GreexXmlUtils.createFromStream(indata).getDocumentElement();
			ctx.setRuleData(order);
			indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/address.xml");
			ctx.addNamespace("address", GreexXmlUtils.createFromStream(indata).getDocumentElement());
			evalStart = System.currentTimeMillis();
			evalEnd = System.currentTimeMillis() - evalStart;

			// test 3
			rule = GreexRuleFactory.getInstance().getRule(rule.getId());
			ctx = new GreexContext("GreexTester_Test3_"+rule.getId());
			indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/order2.xml");
			order = GreexXmlUtils.createFromStream(indata).getDocumentElement();
			ctx.setRuleData(order);
			indata = GreexRule.class.getResourceAsStream("/com/pelmevel/ycp/greex/examples/address.xml");
			ctx.addNamespace("address", GreexXmlUtils.createFromStream(indata).getDocumentElement());
			evalStart = System.currentTimeMillis();
			evalEnd = System.currentTimeMillis() - evalStart;
			System.out.println("parsed rule using getXML");
			System.out.println("######################################################");
			System.out.println(rule.getXMLString());
		} else {
			throw new RuntimeException("Greex rule file not found");
		}
	}
}
