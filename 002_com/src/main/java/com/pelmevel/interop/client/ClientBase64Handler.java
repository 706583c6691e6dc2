package com.pelmevel.interop.client;

import com.obbenor.woodstock.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 text of the serialized objects a client sends inside the environment element (the
 * application security context), through the frame's Base64 coder.
 */
public class ClientBase64Handler {

	private ClientBase64Handler() {
	}

	public static String encode(byte[] data) {
		// ISO-8859-1 maps each Base64 byte to one char, so text and bytes convert one to one.
		return new String(Base64.encode(data), StandardCharsets.ISO_8859_1);
	}

	public static byte[] decode(String text) {
		// trim drops surrounding whitespace, such as line breaks, from the element text.
		return Base64.decode(text.trim().getBytes(StandardCharsets.ISO_8859_1));
	}
}
