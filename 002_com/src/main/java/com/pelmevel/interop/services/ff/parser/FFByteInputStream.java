package com.pelmevel.interop.services.ff.parser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

/**
 * The bytes of a flat file (or of a record string), read from a position and up to a length
 * that can be set, counting the bytes read so far.
 */
public class FFByteInputStream extends InputStream {

	private RandomAccessFile _raf;

	private byte[] _bytes;

	private long _position = 0;

	private long _limit;


	public FFByteInputStream(String data, String encoding) {
		try {
			_bytes = data.getBytes(encoding);
		} catch (UnsupportedEncodingException e) {
			// An unknown encoding falls back to the platform default instead of failing.
			_bytes = data.getBytes();
		}
		_limit = _bytes.length;
	}

	public FFByteInputStream(RandomAccessFile raf) throws IOException {
		_raf = raf;
		// Starts where the file pointer already stands, so the bytes before it count as read.
		_position = raf.getFilePointer();
		_limit = raf.length();
	}

	public FFByteInputStream(File f) throws FileNotFoundException, IOException {
		this(new RandomAccessFile(f, "r"));
	}

	/** The length of the input. */
	public long getLength() throws IOException {
		return _raf != null ? _raf.length() : _bytes.length;
	}

	/** Reads no further than the given length from the start of the input. */
	public void setLength(long length) {
		// The limit counts from the start, not from the position. For example, setLength(100)
		// after seek(40) leaves 60 bytes to read.
		_limit = length;
	}

	public void seek(long position) throws IOException {
		// The file pointer is moved along with the position so that the two stay in step.
		_position = position;
		if (_raf != null) {
			_raf.seek(position);
		}
	}

	/** Moves the given number of bytes on from the current position (a restart's offset). */
	public void seekFromCurrent(long offset) throws IOException {
		seek(_position + offset);
	}

	/** The position of the next byte to read: the bytes before it count as read. */
	public long getBytesRead() {
		return _position;
	}

	public int read() throws IOException {
		if (_position >= _limit) {
			return -1;
		}
		int b = _raf != null ? _raf.read() : (_bytes[(int) _position] & 0xff);
		if (b >= 0) {
			_position++;
		}
		return b;
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		if (_position >= _limit) {
			return -1;
		}
		// Never reads past the limit. For example, with limit 100 and position 95, a request for
		// 10 bytes returns 5.
		int n = (int) Math.min(len, _limit - _position);
		if (_raf != null) {
			// The file may return fewer bytes than asked for, and the position moves only by what
			// was read.
			n = _raf.read(buf, off, n);
			if (n < 0) {
				return -1;
			}
		} else {
			System.arraycopy(_bytes, (int) _position, buf, off, n);
		}
		_position += n;
		return n;
	}

	public void close() throws IOException {
		if (_raf != null) {
			_raf.close();
		}
	}
}
