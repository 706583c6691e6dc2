package com.pelmevel.interop.services.ff.parser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Observable;

/**
 * Base of the record scanners: the reader over the input, its encoding, the state of the scan,
 * and the observers that are told of skipped records and scan errors.
 */
public abstract class RecordScanner extends Observable implements Scanner {

	protected BufferedReader _bfr;

	protected String _encoding;

	protected ScanState _scanState = new ScanState();

	/** Set when the scan is to stop: scan then returns null. */
	protected boolean _dontScanFurther = false;

	protected RecordScanner() {
	}

	protected RecordScanner(InputStream in, String encoding) throws UnsupportedEncodingException {
		_encoding = encoding;
		// A null encoding reads with the platform default charset. An unknown encoding name throws
		// here.
		_bfr = new BufferedReader(encoding == null ? new InputStreamReader(in) : new InputStreamReader(in, encoding));
	}

	public ScanState getCurrentState() {
		return _scanState;
	}

	public void stopScan() {
		// Only sets the flag. Nothing is interrupted or closed here.
		_dontScanFurther = true;
	}
}
