/*
 * Returns the plain value of a database connection property by name. userid, password and schema
 * go straight to Manager.getDecryptedProperty. url is decrypted only when it starts with
 * "encrypted:" and has no second marker. Otherwise the configured pool's "<pool>.url" is used,
 * with a console warning if that still holds the marker. Any other property name gives the empty
 * string.
 */
package com.pelmevel.tools.util;

import com.obbenor.woodstock.util.frame.Manager;

public class DBEncryptionUtil {

	public DBEncryptionUtil() {
	}

	public static String decryptProperties(String enProp, String enValue) {
		String decryptedString = "";
		String poolName = Manager.getProperty("si_config", "DB_POOL");
		if (("userid".equalsIgnoreCase(enProp))
				|| ("password".equalsIgnoreCase(enProp))
				|| ("schema".equalsIgnoreCase(enProp))) {
			decryptedString = Manager.getDecryptedProperty(enValue);
		} else if ("url".equalsIgnoreCase(enProp)) {
			if (enValue.startsWith("encrypted:")) {
				// substring(9) starts at the first marker's colon, so only a second "encrypted:"
				// after the first can match.
				if (enValue.substring(9).contains("encrypted:")) {
					decryptedString = Manager.getDBProperties().getProperty(
							poolName + ".url");
					if (decryptedString.contains("encrypted:")) {
						System.out
								.println("Warning ...... DataBase URL encryption incorrect !!! In order to achieve url encryption, you need to override the 'url' value of jdbc properties with apropriate encrypted value in customer overrides");
					}
				} else {
					decryptedString = Manager.getDecryptedProperty(enValue);
				}
			} else {
				decryptedString = Manager.getDBProperties().getProperty(
						poolName + ".url");
				if (decryptedString.contains("encrypted:")) {
					System.out
							.println("Warning ...... DataBase URL encryption incorrect !!! In order to achieve url encryption, you need to override the 'url' value of jdbc properties with apropriate encrypted value in customer overrides");
				}
			}
		}
		return decryptedString;
	}
}
