package com.pelmevel.interop.util;

import com.pelmevel.yfc.util.YFCConfigurator;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Adds to a JNDI environment the settings that percolate to it: every property named
 * "yfs.jndi.&lt;key&gt;" puts &lt;key&gt; into the environment (for example the queue names that a
 * provider's context factory binds), unless the environment already holds that key.
 */
public class JNDIPropertyHelper {

	private static final String PREFIX = "yfs.jndi.";

	public static void getJNDIEnvironment(String providerUrl, Hashtable environment) {
		Properties props = YFCConfigurator.getInstance().getProperties();
		if (props == null) {
			return;
		}
		for (Iterator it = props.entrySet().iterator(); it.hasNext();) {
			Map.Entry e = (Map.Entry) it.next();
			// String.valueOf keeps non-String keys from breaking the loop.
			String key = String.valueOf(e.getKey());
			// The bare prefix "yfs.jndi." is skipped, so an empty key is never added.
			if (key.startsWith(PREFIX) && key.length() > PREFIX.length()) {
				String jndiKey = key.substring(PREFIX.length());
				// Values the caller already put in win; for example,
				// "yfs.jndi.java.naming.provider.url" cannot replace a provider URL already in the
				// environment.
				if (!environment.containsKey(jndiKey)) {
					environment.put(jndiKey, e.getValue());
				}
			}
		}
	}
}
