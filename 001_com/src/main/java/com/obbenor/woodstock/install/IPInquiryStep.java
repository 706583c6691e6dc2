package com.obbenor.woodstock.install;

import java.io.BufferedReader;
import java.net.InetAddress;
import java.util.Properties;

/**
 * Asks for an optional IP address: an empty answer leaves the key unset, any other answer must
 * be a numeric IPv4 or IPv6 address.
 */
public class IPInquiryStep extends InquiryStep {

	public IPInquiryStep(BufferedReader in, Properties props, String label, String key, String question,
			String prompt, Conditional cond) {
		super(in, props, label, key, null, question, prompt, cond);
	}

	@Override
	protected String validate(String answer) {
		if (answer.length() == 0)
			return null;
		// Only dotted-quad or colon forms reach getByName, so a host name is rejected instead of
		// being looked up.
		boolean numeric = answer.matches("\\d{1,3}(\\.\\d{1,3}){3}") || answer.indexOf(':') != -1;
		try {
			if (numeric) {
				InetAddress.getByName(answer);
				return null;
			}
		} catch (Exception ex) {
			// not an address
		}
		return answer + " is not a valid IP address.";
	}

	@Override
	protected void store(String answer) {
		// An empty answer stores nothing, so a value set earlier stays.
		if (answer.length() > 0)
			props.put(key, answer);
	}
}
