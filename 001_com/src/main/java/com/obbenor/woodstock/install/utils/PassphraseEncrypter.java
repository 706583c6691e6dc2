package com.obbenor.woodstock.install.utils;

import com.obbenor.woodstock.util.frame.SCIPropertyEncrypter;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Writes the system passphrase into the security properties template of a Windows install, where
 * the services read it at start (the patch pre-install moves it on as security.enc_pass). The
 * value is encrypted the way the property manager decrypts: with the property encrypter the
 * security properties name (propertyencrypter.class, an SCIPropertyEncrypter), written as
 * "encrypted:&lt;text&gt;". When no encrypter is named the manager takes values as they are,
 * so the passphrase is written as it is (with a warning).
 */
public class PassphraseEncrypter {

	static final String ENCRYPTER_KEY = "propertyencrypter.class";
	static final String ENCRYPTED_PREFIX = "encrypted:";

	/**
	 * Sets key to the encrypted passphrase in the properties file, keeping the file's other lines
	 * as they are: an existing line of the key is replaced, otherwise the line is added at the end.
	 */
	public static void encryptPassphraseForWindows(String file, String key, String passPhrase)
			throws FileNotFoundException, IOException {
		// A null passphrase is rejected before the file is read or written.
		if (passPhrase == null)
			throw new IOException("No passphrase to write into " + file);

		List lines = new ArrayList();
		Properties props = new Properties();
		// The file is read twice: once as Properties, which handles escapes and continuations, to
		// find the encrypter, and once as raw lines so that comments and line order are written
		// back unchanged.
		FileInputStream in = new FileInputStream(file);
		try {
			props.load(in);
		} finally {
			in.close();
		}
		// ISO-8859-1 is the charset Properties.load(InputStream) uses, so untouched lines are
		// written back byte for byte.
		BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "ISO-8859-1"));
		try {
			String line;
			while ((line = reader.readLine()) != null)
				lines.add(line);
		} finally {
			reader.close();
		}

		String value = encrypt(props.getProperty(ENCRYPTER_KEY), passPhrase);
		String newLine = propertyLine(key, value);

		boolean replaced = false;
		for (int i = 0; i < lines.size(); i++) {
			String line = ((String) lines.get(i)).trim();
			// Lines are matched after trimming, with "=", ":" or a blank as separator. Every line
			// of the key is replaced, so duplicate lines each get the new value.
			if (line.startsWith(key + "=") || line.startsWith(key + " ") || line.startsWith(key + ":")) {
				lines.set(i, newLine);
				replaced = true;
			}
		}
		if (!replaced)
			lines.add(newLine);

		// The file is rewritten only after encryption succeeded, so an encrypter failure leaves it
		// unchanged.
		PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-1"));
		try {
			for (int i = 0; i < lines.size(); i++)
				out.println((String) lines.get(i));
		} finally {
			out.close();
		}
		if (IInstallG.DEBUG)
			System.out.println("[PassphraseEncrypter] - " + key + " written to " + file);
	}

	/** The value as the property manager reads it back: encrypted by the named encrypter, if any. */
	private static String encrypt(String encrypterClass, String passPhrase) throws IOException {
		// A blank class name counts as no encrypter.
		if (encrypterClass == null || encrypterClass.trim().length() == 0) {
			System.out.println("WARNING: no " + ENCRYPTER_KEY + " in the security properties; the passphrase is stored unencrypted");
			return passPhrase;
		}
		try {
			// The class needs a public no-argument constructor. A missing class, a class of the
			// wrong type or an encrypter error all become an IOException.
			SCIPropertyEncrypter encrypter = (SCIPropertyEncrypter) Class.forName(encrypterClass.trim())
				.getDeclaredConstructor().newInstance();
			return ENCRYPTED_PREFIX + encrypter.encrypt(passPhrase);
		} catch (Exception ex) {
			throw new IOException("Unable to encrypt the passphrase with " + encrypterClass + ": " + ex.getMessage(), ex);
		}
	}

	/** key=value escaped as a properties file holds it. */
	private static String propertyLine(String key, String value) throws IOException {
		// Properties.store escapes the key and value as the file format needs (":" "=" and
		// characters outside Latin-1). Its leading date comment is dropped by taking the last
		// non-comment line.
		Properties one = new Properties();
		one.setProperty(key, value);
		StringWriter sw = new StringWriter();
		one.store(sw, null);
		BufferedReader r = new BufferedReader(new StringReader(sw.toString()));
		String line;
		String last = null;
		while ((line = r.readLine()) != null) {
			if (!line.startsWith("#"))
				last = line;
		}
		return last;
	}
}
