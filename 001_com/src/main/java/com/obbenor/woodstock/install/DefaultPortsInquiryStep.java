package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.util.Properties;

/**
 * Asks whether to change the default ports, and works out those defaults from the initial port
 * PORT1 the way the munger hands ports out: &PORT1; is PORT1, &PORT2; is PORT1 + 1, and from
 * PORT1 + 3 on &NEXTPORT; takes the next port and &NEXT2PORT; the next two.
 */
public class DefaultPortsInquiryStep extends YesNoInquiryStep {

	public DefaultPortsInquiryStep(BufferedReader in, Properties props, String label, String key,
			String defaultValue, String question, String prompt, Conditional cond) {
		super(in, props, label, key, defaultValue, question, prompt, cond);
	}

	@Override
	public int doStep() throws Exception {
		int result = super.doStep();
		if ("no".equals(props.getProperty(key))) {
			System.out.println("The default ports are used:");
			String[] ports = InstallSequence.ports;
			// InstallSequence.ports holds triples: key, munger spec, label. The loop stops before
			// an incomplete triple.
			for (int i = 0; i + 2 < ports.length; i += 3)
				System.out.println("    " + ports[i + 2] + ": " + props.getProperty(ports[i]));
		}
		return result;
	}

	/**
	 * Sets each port not yet given (a silent file may give some) from PORT1; throws
	 * IllegalStateException when PORT1 is not set.
	 */
	public void getPortInfo() {
		if (props.getProperty("PORT1") == null)
			throw new IllegalStateException("PORT1 is required to work out the ports.");
		generatePorts(props, true);
	}

	/**
	 * Sets the ports of InstallSequence.ports from PORT1. With keepGiven, a port that already
	 * has a number keeps it (and later ports are handed out above it); otherwise every port is
	 * set anew.
	 */
	static void generatePorts(Properties props, boolean keepGiven) {
		// A non-numeric PORT1 throws NumberFormatException.
		int port1 = Integer.parseInt(props.getProperty("PORT1").trim());
		// PORT1 and PORT1 + 1 go to &PORT1; and &PORT2;, and PORT1 + 2 is skipped. With PORT1=8000
		// the first &NEXTPORT; is 8003.
		int nextPort = port1 + 3;
		String[] ports = InstallSequence.ports;
		if (keepGiven) {
			for (int i = 0; i + 2 < ports.length; i += 3) {
				int given = number(props.getProperty(ports[i]));
				// Handed-out ports start above the highest given port, so none collides with it.
				// With 8010 given, the next port is 8011; a given port below PORT1 + 3 changes
				// nothing.
				if (given >= nextPort && !ports[i].equals("PORT1"))
					nextPort = given + 1;
			}
		}
		for (int i = 0; i + 2 < ports.length; i += 3) {
			String key = ports[i];
			String spec = ports[i + 1];
			// Only a positive number counts as given; 0, negatives and non-numbers are replaced.
			if (key.equals("PORT1") || (keepGiven && number(props.getProperty(key)) > 0))
				continue;
			int value;
			if (spec.equals("&PORT1;")) {
				value = port1;
			} else if (spec.equals("&PORT2;")) {
				value = port1 + 1;
			} else if (spec.equals("&NEXT2PORT;")) {
				// &NEXT2PORT; takes two ports, e.g. 8003 and 8004, and the next port is 8005.
				value = nextPort;
				nextPort += 2;
			} else {
				value = nextPort;
				nextPort++;
			}
			props.put(key, String.valueOf(value));
		}
	}

	/**
	 * -1 stands for unset or not a number.
	 */
	private static int number(String value) {
		try {
			return value == null ? -1 : Integer.parseInt(value.trim());
		} catch (NumberFormatException ex) {
			return -1;
		}
	}
}
