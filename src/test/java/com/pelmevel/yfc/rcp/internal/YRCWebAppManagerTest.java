/*
 * Checks that the cookie script for a web app login assigns document.cookie once per cookie, plain
 * cookies before secure ones. Each value is in single quotes and each statement ends with a
 * semicolon.
 */
package com.pelmevel.yfc.rcp.internal;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.pelmevel.yfc.rcp.YRCWebAppLoginInfo;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class YRCWebAppManagerTest {

	@Test
	void eachCookieOfAWebAppLoginGetsItsOwnAssignment() {
		HashMap<String, String> cookies = new HashMap<String, String>();
		cookies.put("JSESSIONID", "JSESSIONID=E6jj7D;Path=/");
		HashMap<String, String> secureCookies = new HashMap<String, String>();
		secureCookies.put("LtpaToken", "LtpaToken=x1;Path=/;Secure");
		// The first argument is the key that getCookieScript is later called with.
		YRCWebAppManager.addWebAppLoginInfo(new YRCWebAppLoginInfo("sbc", cookies, secureCookies, null, "SUCCESS", null));

		assertEquals("document.cookie = 'JSESSIONID=E6jj7D;Path=/';document.cookie = 'LtpaToken=x1;Path=/;Secure';",
				YRCWebAppManager.getCookieScript("sbc"));
	}
}
