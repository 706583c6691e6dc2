/*
 * Ant task that calls the API named by the name attribute once for the infile and once for each
 * file in the nested filesets, all in one environment. The environment is built from user and
 * prog, plus a UserToken got through a separate login when apiSecurityEnabled is true; without
 * security, a SystemEnv is marked as a system call. For each input, the XML is parsed, its
 * attribute values are resolved against the optional property file, and any Template child becomes
 * the API output template. The API is then invoked and its output is written to outfile if one is
 * set. The environment is released in finally.
 */
package com.pelmevel.tools.ant.taskdefs;

import com.ibm.sterling.G11N;
import com.pelmevel.interop.client.SystemEnv;
import com.pelmevel.interop.japi.YIFApi;
import com.pelmevel.interop.japi.YIFClientFactory;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.util.YFCCommon;
import com.pelmevel.yfc.util.YFCException;
import com.pelmevel.yfc.util.YFCVariableResolver;
import com.pelmevel.yfs.japi.YFSEnvironment;
import com.pelmevel.yfs.japi.util.YFSInitializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.DirectoryScanner;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.types.FileSet;
import org.apache.tools.ant.types.Parameter;
import org.w3c.dom.Document;

public class XAPITask extends Task {
	private String api;
	private File infile;
	private File outfile;
	private File propertyfile;

	public void setName(String s) {
		this.api = s;
	}

	public String getName() {
		return api;
	}

	public void setInfile(File f) {
		infile = f;
	}

	public void setOutfile(File s) {
		outfile = s;
	}

	public void setPropertyfile(File f) {
		propertyfile = f;
	}

	/**
	 * Passed together with the nested parameters to YIFClientFactory when the API client is
	 * created.
	 */
	private String protocol = "LOCAL";

	public void setProtocol(String sProtocol) {
		protocol = sProtocol;
	}

	public String getProtocol() {
		return protocol;
	}

	private String user = "system";

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	private String password;

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	private String prog = "system";

	public String getProg() {
		return prog;
	}

	public void setProg(String prog) {
		this.prog = prog;
	}

	private List<FileSet> filesets;
	{
		filesets = new LinkedList<FileSet>();
	}

	public void addFileset(FileSet fs) {
		filesets.add(fs);
	}

	/**
	 * Filled by nested parameter elements; a later parameter with the same name replaces the
	 * earlier one.
	 */
	private Map<String, String> properties = new HashMap<String, String>();

	public void addParameter(Parameter parm) {
		properties.put(parm.getName(), parm.getValue());
	}

	public Map<String, String> getProperties() {
		return properties;
	}

	private boolean apiSecurityEnabled = false;

	static {
		YFSInitializer.initialize();
	}

	public void setApiSecurityEnabled(boolean apiSecurity) {
		apiSecurityEnabled = apiSecurity;
	}

	public boolean isApiSecurityEnabled() {
		return apiSecurityEnabled;
	}

	private YIFApi getApi() throws Exception {
		return YIFClientFactory.getInstance().getApi(getProtocol(), getProperties());
	}

	public void execute() throws BuildException {
		if (api == null) {
			throw new BuildException(G11N.getString("resources/afc", "Missing mandatory 'api' attribute."));
		}
		
		
		log(G11N.getString("resources/afc", "Invoking Api:") + api);

		YIFApi yifApi = null;
		YFSEnvironment env = null;
		FileOutputStream fout = null;
		String userToken = "";

		try {
			yifApi = getApi();
			// The token comes from a separate login environment that is released before the
			// working environment is created.
			if ((isApiSecurityEnabled())) {
				userToken = getToken(yifApi);
			}
			env = createEnvironment(yifApi, userToken);
			if ((!(isApiSecurityEnabled())) && env instanceof SystemEnv) {
				((SystemEnv) env).setSystemCall(true);
			}
			if (infile != null)
				executeAPI(yifApi, env, infile);
			// Filesets run after infile, in the order they were added, using the same environment.
			executeFileSet(yifApi, env);
		} catch (Exception ex) {
			// Failures become BuildException, while finally still releases the environment.
			throw new BuildException(ex);
		} finally {
			try {
				if (yifApi != null && env != null) {
					releaseEnvironment(yifApi, env);
				}
			} catch (Exception e) {
				throw new BuildException(e);
			}
			try {
				if (fout != null)
					fout.close();
			} catch (IOException ex) {
				throw new BuildException(ex);
			}
		}
	}

	private void handlePropertiesResolution(YFCDocument inDoc, File pFile, File srcFile) throws Exception {
		Properties oProp = getProperties(pFile);
		if (oProp == null)
			return;
		String srcFileName = srcFile.getName();
		YFCElement root = inDoc.getDocumentElement();
		processVariableSubs(srcFileName, root, oProp);
	}

	/**
	 * Children are processed before the element's own attributes, so the whole subtree is covered.
	 * On a resolution failure the attribute value is still the unresolved original, and it is
	 * attached to the exception together with the file, element and key.
	 */
	private void processVariableSubs(String sXMLFile, YFCElement el, Properties oProp) {
		Iterator i = el.getChildren();
		while (i.hasNext()) {
			YFCElement aElm = (YFCElement) i.next();
			processVariableSubs(sXMLFile, aElm, oProp);
		}
		Iterator j = el.getAttributes().keySet().iterator();
		while (j.hasNext()) {
			String key = (String) j.next();
			try {
				// Each value is resolved with "#" as the marker and the loaded properties as its
				// source.
				el.setAttribute(key, YFCVariableResolver.getResolvedString(el.getAttribute(key), true, oProp, "#"));
			} catch (YFCException ex) {
				ex.setAttribute("FileName", sXMLFile);
				ex.setAttribute("ElementNodeName", el.getNodeName());
				ex.setAttribute("AttributeKey", key);
				ex.setAttribute("AttributeValue", el.getAttribute(key));
				throw ex;
			}	
		}
	}

	/**
	 * Returns null for a null file, which makes handlePropertiesResolution skip substitution.
	 */
	private Properties getProperties(File file) throws Exception {
		if (file == null)
			return null;
		Properties oProp = new Properties();
		FileInputStream oIns = null;
		try {
			oIns = new FileInputStream(file);
			oProp.load(oIns);
		} finally {
			if (oIns != null)
				oIns.close();
		}
		return oProp;
	}

	/**
	 * An empty token leaves out both token attributes; a non-empty one is set as both userToken
	 * and tokenId.
	 */
	private YFSEnvironment createEnvironment(YIFApi api, String token) throws Exception {
		YFCDocument envDoc = YFCDocument.createDocument("YFSEnvironment");
		YFCElement envElement = envDoc.getDocumentElement();
		envElement.setAttribute("userId", getUser());
		envElement.setAttribute("progId", getProg());
		if (!YFCCommon.isStringVoid(token)) {
			envElement.setAttribute("userToken", token);
			envElement.setAttribute("tokenId", token);
		}
		return api.createEnvironment(envDoc.getDocument());
	}

	private void releaseEnvironment(YIFApi api, YFSEnvironment env) throws Exception {
		api.releaseEnvironment(env);
	}

	private YFCDocument getYFCDocumentForFile(File file) throws Exception {
		YFCDocument inDoc = null;
		if (file != null) {
			FileInputStream in = null;
			try {
				in = new FileInputStream(file);
				inDoc = YFCDocument.parse(in);
			} finally {
				if (in != null)
					in.close();
			}
		}
		return inDoc;
	}

	/**
	 * Copies the first child element of the root's Template child into a new document. Example:
	 * root Order containing Template with child Order OrderNo="" gives a template whose root is
	 * that inner Order. The Template element stays in the input sent to the API. A missing or
	 * empty Template gives null.
	 */
	public YFCDocument getTemplate(YFCDocument inputDocument) throws Exception {
		YFCDocument templateDoc = null;
		if (inputDocument != null) {
			YFCElement inDocElem = inputDocument.getDocumentElement();
			YFCElement intemplateElem = inDocElem.getChildElement("Template");
			if (intemplateElem != null && intemplateElem.getFirstChildElement() != null) {
				templateDoc = YFCDocument.createDocument();
				YFCElement templateElem = templateDoc.importNode(intemplateElem.getFirstChildElement(), true);
				templateDoc.appendChild(templateElem);

			}
		}

		return templateDoc;
	}

	/**
	 * The infile parameter shadows the field, so fileset files are processed the same way as the
	 * attribute file.
	 */
	private void executeAPI(YIFApi yifApi, YFSEnvironment env, File infile) throws Exception {
		YFCDocument inDoc = null;
		if (infile != null)
			inDoc = getYFCDocumentForFile(infile);
		if (propertyfile != null)
			handlePropertiesResolution(inDoc, propertyfile, infile);
		YFCDocument templateDoc = getTemplate(inDoc);
		if (templateDoc != null) {
			env.setApiTemplate(api, templateDoc.getDocument());
		}
		Document apiout = yifApi.invoke(env, api, inDoc.getDocument());
		if (apiout != null) {
			YFCDocument outDoc = YFCDocument.getDocumentFor(apiout);
			// Each call opens outfile anew, so with several inputs the file keeps only the last
			// output.
			if (outfile != null)
				outDoc.serialize(new FileOutputStream(outfile));
		} else if (outfile != null) {
			throw new BuildException(new StringBuilder().append(G11N.getString("resources/afc", "Api")).append(" ").append("'").append(api).append("'").append(" ").append(G11N.getString("resources/afc", "didnot return any output!")).toString(), getLocation());
		}
	}

	private void executeFileSet(YIFApi yifApi, YFSEnvironment env) throws Exception {
		for (FileSet fs : filesets) {
			DirectoryScanner ds = fs.getDirectoryScanner(getProject());
			File basedir = ds.getBasedir();
			String[] files = ds.getIncludedFiles();
			for (int i = 0; i < files.length; i++) {
				// Included names are relative to the scanner's base directory.
				File file = new File(basedir, files[i]);
				executeAPI(yifApi, env, file);
			}
		}
	}

	private String getToken(YIFApi yifApi) throws Exception {

		YFSEnvironment env = createEnvironment(yifApi, "");

		try {
			YFCDocument loginDoc = prepareLoginInputDoc();
			// The UserToken attribute of the login result's root becomes the token; the login
			// environment is released even if login fails.
			Document doc = yifApi.login(env, loginDoc.getDocument());
			YFCDocument yDoc = YFCDocument.getDocumentFor(doc);
			return yDoc.getDocumentElement().getAttribute("UserToken");
		} finally {
			if (env != null) {
				releaseEnvironment(yifApi, env);
			}
		}
	}

	private YFCDocument prepareLoginInputDoc() {
		YFCDocument loginDoc = YFCDocument.createDocument("Login");
		loginDoc.getDocumentElement().setAttribute("LoginID", getUser());
		loginDoc.getDocumentElement().setAttribute("Password", getPassword());
		return loginDoc;
	}

}
