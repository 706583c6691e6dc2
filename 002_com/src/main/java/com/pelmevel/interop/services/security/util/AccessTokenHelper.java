package com.pelmevel.interop.services.security.util;

import com.obbenor.woodstock.util.PasswordUtil;
import com.pelmevel.shared.ycp.YFSContext;
import com.pelmevel.yfc.util.YFCConfigurator;

import java.security.SecureRandom;

/**
 * Access tokens (createAccessToken / getAccessTokenDetails): a new random token value, and the
 * lifetime of a token in seconds: yfs.accesstoken.expire.default (1800) when the caller names none,
 * capped at yfs.accesstoken.expire.max (86400; negative: no cap).
 */
public class AccessTokenHelper {
	/** The token value column holds 40 characters. */
	private static final int TOKEN_LENGTH = 40;

	/**
	 * Each of the 40 characters is drawn from these 62, so a token carries about 40 × log2(62) ≈
	 * 238 random bits.
	 */
	private static final String TOKEN_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

	public static String createAccessToken(YFSContext ctx) {
		SecureRandom random = PasswordUtil.getRandom();
		StringBuilder token = new StringBuilder(TOKEN_LENGTH);
		for (int i = 0; i < TOKEN_LENGTH; i++) {
			// nextInt(62) is uniform over the range, so no character is favoured.
			token.append(TOKEN_CHARS.charAt(random.nextInt(TOKEN_CHARS.length())));
		}
		return token.toString();
	}

	public static Long getDefaultExpireTime() {
		return YFCConfigurator.getInstance().getLongProperty("yfs.accesstoken.expire.default", 1800L);
	}

	/**
	 * Only reads the cap; applying it, including the negative "no cap" case, is left to the
	 * caller.
	 */
	public static long getMaximumAllowedExpireTime() {
		return YFCConfigurator.getInstance().getLongProperty("yfs.accesstoken.expire.max", 86400L);
	}
}
