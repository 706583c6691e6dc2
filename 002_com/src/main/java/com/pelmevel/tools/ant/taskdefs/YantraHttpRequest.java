package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.core.YFCObject;
import com.pelmevel.yfc.dom.YFCDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.anteater.test.HttpMessage;
import org.apache.anteater.test.HttpRequest;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Describes an http request whose XML response can be written to an output
 * file and compared with an expected file.
 */

public class YantraHttpRequest extends HttpRequest {
	private static YFCDocument outXMLDoc;

	static {
		outXMLDoc = YFCDocument.createDocument();
	}

	private String description;

	private String name;

	private File outfile;

	private File expectedfile;

	public void setDescription(String desc) {
		description = desc;
	}

	public String getName() {
		return name;
	}

	public void setName(String response) {
		this.name = response;
	}

	public void setOutfile(File xmlFile) {
		outfile = xmlFile;
	}

	public File getOutfile() {
		return outfile;
	}

	public void setExpectedfile(File expectedXMLFile) {
		expectedfile = expectedXMLFile;
	}

	public File getExpectedfile() {
		return expectedfile;
	}

	private String timeout = "300s";

	/**
	 * Sets the timeout string.
	 * 
	 * @param s a <code>String</code> value
	 */

	public void setTimeout(String s) {
		super.setTimeout(s);
	}

	/**
	 * Runs the request, stores the response in the named property and
	 * compares it with the expected file when one is given.
	 * 
	 * @return a <code>HttpMessage</code> value
	 */
	protected Object createMatchObject() throws Exception {

		HttpMessage res = null;
		res = (HttpMessage) super.createMatchObject();


		if (getName() != null) {
			// The property holds the whole response document, whether or not any files are given.
			getProject().setProperty(getName(), res.getDocumentAsString());
		}

		// The skip branch runs only when both files are null. With only expectedfile set, nothing
		// is compared, because comparison runs only inside the outfile branch.
		if (YFCObject.isNull(getOutfile()) && YFCObject.isNull(getExpectedfile())) {
			log(G11N.getString("resources/afc", "One of outfile or expectedfile not provided for this task"),Project.MSG_VERBOSE);
		} else {
			// Compare the response with the expected file
			boolean XmlDiff = false;
			// The response is parsed and re-serialized before it is written, so outfile holds the
			// serialized document rather than the raw response text.
			outXMLDoc= YFCDocument.parse(res.getDocumentAsString());
			if (outfile != null) {
				try {
					FileWriter fw = new FileWriter(outfile);
					outXMLDoc.serialize(fw);
					fw.close();
					Api api = new Api();

					// If expectedfile is provided then compare the outfile
					// with the expectedfile.
					YFCDocument outDoc = YFCDocument.parse(new FileInputStream(outfile));
					if (expectedfile != null) {
						YFCDocument expectedDoc = YFCDocument.parse(new FileInputStream(expectedfile));
						System.out.println();
						G11N.printString("resources/afc", "Now comparing expectedfile:''{1}'' with outfile:''{2}''.", new Object[] {expectedfile, outfile});
						System.out.println();
						XmlDiff = api.compareDoc(outDoc, expectedDoc, true);
						if (!XmlDiff) {
							// A mismatch fails the build, as does an IOException from writing or
							// reading the files.
							throw new BuildException(G11N.getString("resources/afc", "The output and expected XMLs do not XML match."));
						}
					}
				} catch (IOException ioe) {
					G11N.printString("resources/afc", "IOException:{1}", new Object[] {ioe});
					throw new BuildException(ioe);
				}
			}
		}
		return res;
	}
}
