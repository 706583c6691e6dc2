package com.pelmevel.tools.ant.taskdefs;

import java.io.File;

import org.apache.tools.ant.types.DataType;

/**
 * Nested &lt;event&gt; of the api task: an event the call is expected to raise, named
 * "tranId.eventId". The raised event's document and key data can be written to outfile and
 * keyoutfile and compared with expectedfile and keyexpectedfile; an optional event may be absent.
 */
public class Event extends DataType {

	private String name;
	private boolean optional = false;
	private File outfile;
	private File keyOutfile;
	private File expectedfile;
	private File keyExpectedfile;

	/**
	 * The nested element's name attribute. It names the expected event as "tranId.eventId".
	 */
	public void setName(String s) {
		name = s;
	}

	public String getName() {
		return name;
	}

	public void setOptional(boolean b) {
		optional = b;
	}

	public boolean isOptional() {
		return optional;
	}

	public void setOutfile(File f) {
		outfile = f;
	}

	public File getOutfile() {
		return outfile;
	}

	/**
	 * The setter name fixes the Ant attribute as keyoutfile. Likewise keyexpectedfile below.
	 */
	public void setKeyoutfile(File f) {
		keyOutfile = f;
	}

	public File getKeyOutfile() {
		return keyOutfile;
	}

	public void setExpectedfile(File f) {
		expectedfile = f;
	}

	public File getExpectedfile() {
		return expectedfile;
	}

	public void setKeyexpectedfile(File f) {
		keyExpectedfile = f;
	}

	public File getKeyExpectedfile() {
		return keyExpectedfile;
	}

	/**
	 * A null name prints as "null".
	 */
	public String toString() {
		return name + (optional ? " (optional)" : "");
	}
}
