/*
 * Configures logging from a classpath file, then writes one message through each logging method of
 * a category, printing a string looked up through G11N before and after configuration.
 */
package com.pelmevel.yfc.log.tests;

import java.net.URL;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.log.YFCLogCategory;
import com.pelmevel.yfc.log.YFCLogManager;

public class LoggingTest {
	
	private static YFCLogCategory cat = YFCLogCategory.instance(LoggingTest.class);

	public static void main(String[] args) {
		// The property is set before logging is configured or any message is written.
		System.setProperty("yfs.logall", "Y");
		
		System.out.println(G11N.getString("resources/afc", "Hello......"));
		// getResource returns null when the file is not on the classpath, and that null would then
		// be passed to configureLogging.
		URL configFileURL = LoggingTest.class.getResource("/resources/config.xml");
		YFCLogManager.configureLogging(configFileURL);
		System.out.println(G11N.getString("resources/afc", "Hello......"));
		
		cat.verbose(G11N.getString("resources/afc", "This is a verbose message"));
		// Only this message is passed as a plain literal rather than through G11N.
		cat.debug("This is a debug message");
		cat.timer(G11N.getString("resources/afc", "This is a timer message"));
		cat.sqldebug(G11N.getString("resources/afc", "This is a sqldebug message"));
		cat.info(G11N.getString("resources/afc", "This is a info message"));
		cat.warn(G11N.getString("resources/afc", "This is a warn message"));
		cat.error(G11N.getString("resources/afc", "This is a error message"));
		cat.errordtl(G11N.getString("resources/afc", "This is a errordtl message"));
	}
}
