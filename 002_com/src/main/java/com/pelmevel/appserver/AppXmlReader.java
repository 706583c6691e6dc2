package com.pelmevel.appserver;

import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Reads the console's application XML (the EntityList with its Entity, View, InnerPanel, Action
 * and Icon definitions), as UIApplication loads it.
 */
public class AppXmlReader {

	/** The application XML's file name, in its directory and on the class path. */
	public static final String APPLICATION_XML = "application.xml";

	/** The application XML of the class path. */
	public static YFCElement getApplicationXML() throws Exception {
		// Looked up through this class's loader, so the name is taken from the class path root and
		// has no leading slash.
		InputStream in = AppXmlReader.class.getClassLoader().getResourceAsStream(APPLICATION_XML);
		// getResourceAsStream returns null for a missing resource; this turns that null into an
		// exception that names the file.
		if (in == null) {
			throw new FileNotFoundException(APPLICATION_XML + " not found on the class path");
		}
		try {
			return YFCDocument.parse(in).getDocumentElement();
		} finally {
			// Closed even when parsing fails.
			in.close();
		}
	}

	/**
	 * The application XML in appXmlDir: appXmlFile (taken relative to the directory unless
	 * absolute), or application.xml when no file is given.
	 */
	public static YFCElement getApplicationXML(File appXmlFile, File appXmlDir) throws Exception {
		File file;
		if (appXmlFile == null) {
			file = new File(appXmlDir, APPLICATION_XML);
		} else if (appXmlFile.isAbsolute()) {
			file = appXmlFile;
		} else {
			// A relative appXmlFile is resolved against appXmlDir, not against the working
			// directory.
			file = new File(appXmlDir, appXmlFile.getPath());
		}
		// A missing file throws FileNotFoundException here, before any parsing.
		InputStream in = new FileInputStream(file);
		try {
			return YFCDocument.parse(in).getDocumentElement();
		} finally {
			in.close();
		}
	}
}
