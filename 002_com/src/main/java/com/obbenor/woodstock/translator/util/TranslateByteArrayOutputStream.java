package com.obbenor.woodstock.translator.util;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffer can be read without copying: getByteArray returns the
 * internal array, of which the first size() bytes are the data written.
 */
public class TranslateByteArrayOutputStream extends ByteArrayOutputStream {

	public TranslateByteArrayOutputStream(int size) {
		super(size);
	}

	/**
	 * The internal buffer itself (not a copy); only the first size() bytes are valid.
	 */
	public byte[] getByteArray() {
		// A later write may swap buf for a larger array, so a reference held from before stops
		// seeing new data.
		return buf;
	}
}
