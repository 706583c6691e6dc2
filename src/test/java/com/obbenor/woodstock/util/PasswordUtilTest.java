package com.obbenor.woodstock.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordUtilTest {

	/** A new salted password: stored hash and Base64 salt, then checked with the right and a wrong password. */
	@Test
	void saltedPasswordMatchesOnlyItself() {
		String salt = PasswordUtil.getEncodedSalt(PasswordUtil.getSalt());
		String stored = PasswordUtil.hashPassword("s3cret!", salt);

		// 44 padded Base64 characters hold 31 to 33 bytes; for example, 32 bytes make 11 groups of
		// up to three bytes, at 4 characters each.
		assertEquals(44, stored.length());
		assertTrue(PasswordUtil.passwordsMatch("s3cret!", stored, salt));
		assertFalse(PasswordUtil.passwordsMatch("s3cret?", stored, salt));
		assertTrue(EncodeUtil.stringsMatch("s3cret!", stored, salt));
	}

	/** Without a salt the legacy hash is the plain Base64 of SHA-1, so old stored values still match. */
	@Test
	void unsaltedPasswordUsesLegacySha1() {
		// A 20-byte SHA-1 digest gives 28 Base64 characters ending in one '='.
		assertEquals("qZs+LnfWnPs2YfGwvWKTgQeC5O4=", PasswordUtil.hashPassword("abc"));
		// An empty salt here and a null salt below both take the unsalted path.
		assertTrue(PasswordUtil.passwordsMatch("abc", "qZs+LnfWnPs2YfGwvWKTgQeC5O4=", ""));
		assertFalse(PasswordUtil.passwordsMatch("abd", "qZs+LnfWnPs2YfGwvWKTgQeC5O4=", null));
	}
}
