package com.obbenor.woodstock.util.frame.file.base;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * An encoder plugged in through "sc.file.upload.encoder": encodes an uploaded file as it is
 * stored, and decodes it as it is downloaded.
 */
public interface IFileEncoderDecoder {

	public void encode(InputStream in, OutputStream out) throws Exception;

	/**
	 * Must undo encode, or downloaded files differ from what was uploaded.
	 */
	public void decode(InputStream in, OutputStream out) throws Exception;
}
