/*
 * Ant task that merges product type definitions into a generated WSDL and into the schema files it
 * imports. execute parses the WSDL, and for each schema import with a schemaLocation,
 * processSchemaDocument loads that file, finds the matching product XSD from its targetNamespace,
 * copies the product's attribute declarations onto the same-named ones, adds an import of
 * yfctype.xsd and overwrites the file. It then copies the product datatypes.xsd to yfctype.xsd
 * with the types namespace declared, adds to the WSDL types a schema that imports it, and
 * overwrites the WSDL. Every file it changes is rewritten in place.
 */
package com.pelmevel.tools.ant;

import com.ibm.sterling.G11N;
import com.pelmevel.yfc.dom.YFCDocument;
import com.pelmevel.yfc.dom.YFCElement;
import com.pelmevel.yfc.dom.YFCNode;
import com.pelmevel.yfc.dom.YFCNodeList;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.Map;

import org.apache.tools.ant.BuildException;

public class JaxwsWsdlGenerationTool extends JaxwsHelper {
	private String productDatatypesXsdPath;
	private String installDir;

	public String getWsdl() {
		return wsdl;
	}

	public void setWsdl(String wsdl) {
		this.wsdl = wsdl;
	}

	public String getInstallDir() {
		return installDir;
	}

	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	private String wsdl;
	private YFCElement wsdlDocElement;
	private YFCElement datatypesDocElement;
	/**
	 * Default prefix; execute replaces it with the prefix that getXsdNamespacePrefix reports for
	 * the WSDL root, so element lookups follow whatever prefix the WSDL uses.
	 */
	private String wsdlXsdNamespacePrefix = "xsd";

	public static void main(String[] args) {
		JaxwsWsdlGenerationTool j = new JaxwsWsdlGenerationTool();
		j.test();
	}

	/**
	 * Runs execute against a fixed install directory and a fixed generated WSDL path.
	 */
	public void test(){
		installDir="/home/devuser/sandbox/SITEA/install_db2/";
		wsdl="/home/devuser/sandbox/SITEA/install_db2/tmp/xbeanws/WEB-INF/wsdl/TheBeansService.wsdl";
		execute();
	}
	public void execute() throws BuildException {
		try{
		File wsdlFile = new File(wsdl);
		productDatatypesXsdPath = installDir + File.separator + "xapidocs" + File.separator + "api_javadocs"+ File.separator + "XSD" + File.separator +  "datatypes.xsd";
		this.wsdlDocElement = YFCDocument.parse(new FileInputStream(wsdlFile))
				.getDocumentElement();
			wsdlXsdNamespacePrefix=getXsdNamespacePrefix(this.wsdlDocElement);
			YFCNodeList<YFCElement> schemas = this.wsdlDocElement
					.getElementsByTagName(wsdlXsdNamespacePrefix+":import");
			for (YFCElement schema : schemas) {
				String schemaLocation = schema.getAttribute("schemaLocation");
				if (schemaLocation != null) {
					// schemaLocation is taken relative to the directory that holds the WSDL.
					schemaLocation = wsdlFile.getParent() + File.separator
							+ schemaLocation;
					G11N.printString("resources/afc", "Processing schema document:{1}", new Object[]{schemaLocation});
					this.processSchemaDocument(schemaLocation);
				}
			}
			YFCElement datatypesDocElement = YFCDocument.getDocumentFor(
					new File(productDatatypesXsdPath)).getDocumentElement();
			datatypesDocElement.setAttribute("xmlns:yfctype",
					"http://www.obbenor.com/documentation/types");
			datatypesDocElement.setAttribute("xmlns:tns",
					"http://www.obbenor.com/documentation/types");
			

			// The shared types file is written under installDir/tmp/xbeanws/WEB-INF/wsdl. The WSDL
			// and each schema refer to it as the relative yfctype.xsd, so they resolve it only
			// when they lie in that directory.
			this.writeSchemaDocument(installDir + File.separator + "tmp"
					+ File.separator + "xbeanws" + File.separator + "WEB-INF"
					+ File.separator + "wsdl" + File.separator
					+ "yfctype.xsd", datatypesDocElement);

			// A new schema element under the WSDL types element imports the types namespace from
			// yfctype.xsd.
			YFCElement datatypesSchemaElement = this.wsdlDocElement
					.getChildElement("types").createChild(
							wsdlXsdNamespacePrefix+":schema");
			YFCElement datatypesImportElement = datatypesSchemaElement
					.createChild(wsdlXsdNamespacePrefix+":import");
			datatypesImportElement.setAttribute("namespace",
					"http://www.obbenor.com/documentation/types");
			datatypesImportElement.setAttribute("schemaLocation", "yfctype.xsd");
			this.writeSchemaDocument(wsdl, this.wsdlDocElement);
		}catch (Exception e){
			throw new BuildException(e);
		}

	}

	/**
	 * Requires each attribute declaration in the generated schema to have a same-named one in the
	 * product XSD, looked up first under xapidocs and, failing that, under extensions/webservices.
	 * Product values overwrite the generated ones key by key, while keys that only the generated
	 * declaration has are kept.
	 */
	private void processSchemaDocument(String schemaLocation) throws Exception {
		YFCElement wsdlDocSchemaElement = YFCDocument.getDocumentFor(
				new File(schemaLocation)).getDocumentElement();
		String wsdlSchemaDocXsdNamespacePrefix=getXsdNamespacePrefix(wsdlDocSchemaElement);
		YFCElement productSchemaDocElement = getXapiXsdDocElement(wsdlDocSchemaElement);
		if (productSchemaDocElement == null) {
			// Look in the extensions folder.
			productSchemaDocElement = getXapiXsdDocElement(wsdlDocSchemaElement, true);
		}

		YFCNodeList<YFCElement> attributes = wsdlDocSchemaElement
				.getElementsByTagName(wsdlSchemaDocXsdNamespacePrefix+":attribute");
		for (YFCElement attribute : attributes) {
			String attributeName = attribute.getAttribute("name");
			YFCElement productAttribute = findProductAttribute(attributeName,
					productSchemaDocElement);
			Map<String, String> sourceAttrs = productAttribute.getAttributes();
			for (String key : sourceAttrs.keySet()) {
				String value = productAttribute.getAttribute(key);
				attribute.setAttribute(key, value);
			}

		}
		wsdlDocSchemaElement.setAttribute("xmlns:yfctype",
				"http://www.obbenor.com/documentation/types");
		wsdlDocSchemaElement.setAttribute("xmlns:xsd",
				"http://www.w3.org/2001/XMLSchema");
		// The import goes in as the first child because XML Schema requires imports to come before
		// other declarations; it is created through the owner document so it can be inserted into
		// this tree.
		YFCNode firstChildNode = wsdlDocSchemaElement.getFirstChild();
		YFCElement importElement = wsdlDocSchemaElement
				.getOwnerDocument()
				.createElement(wsdlSchemaDocXsdNamespacePrefix+":import");
		wsdlDocSchemaElement.insertBefore(importElement, firstChildNode);
		importElement.setAttribute("schemaLocation", "yfctype.xsd");
		importElement
				.setAttribute("namespace",
						"http://www.obbenor.com/documentation/types");
		this.writeSchemaDocument(schemaLocation, wsdlDocSchemaElement);

	}

	/**
	 * Overwrites fileName with the serialised element.
	 */
	private void writeSchemaDocument(String fileName, YFCElement contents)
			throws Exception {

		PrintWriter pw = new PrintWriter(new File(fileName));

		pw.print(contents.getString());
		
		

		pw.flush();
		pw.close();

	}

	/**
	 * Looks up declarations with the prefix reported for the product schema itself, which may
	 * differ from the generated schema's prefix. The first declaration with a matching name wins,
	 * and null is returned if there is none.
	 */
	private YFCElement findProductAttribute(String attributeName,
			YFCElement schemaElement) {
		String xsdNamespacePrefix=getXsdNamespacePrefix(schemaElement);
		YFCNodeList<YFCElement> attributes = schemaElement
				.getElementsByTagName(xsdNamespacePrefix+":attribute");
		for (YFCElement attribute : attributes) {
			String nextAttrName = attribute.getAttribute("name");
			if (nextAttrName.equals(attributeName)) {
				return attribute;
			}

		}
		return null;
	}

	private YFCElement getXapiXsdDocElement(YFCElement schema) {
		return getXapiXsdDocElement(schema,false);
	}

	/**
	 * Builds the product XSD file name from the last two path segments of targetNamespace.
	 * Example: a/b/om/getOrder/input drops /input, takes getOrder as the API name and om as the
	 * module, giving om_getOrder_input.xsd; an output namespace gives the _output.xsd name.
	 * Returns null for any other namespace or when the file is missing.
	 */
	private YFCElement getXapiXsdDocElement(YFCElement schema,boolean searchExtensions) {

		String targetnamespace = schema.getAttribute("targetNamespace");
		schema.getAttribute("xmlns:tns");
		String fileName=null;
		if(searchExtensions){
		 fileName = installDir + File.separator + "extensions" + File.separator + "webservices" + File.separator;
		}else{
			 fileName = installDir + File.separator + "xapidocs" + File.separator + "api_javadocs"
				+ File.separator + "XSD" + File.separator;

		}
		if(targetnamespace.endsWith("input")){
			String substring=targetnamespace.substring(0,targetnamespace.length()- "/input".length());
			String apiName=substring.substring(substring.lastIndexOf("/")+1);
			substring=substring.substring(0,substring.length()-apiName.length()-1);
			String moduleCode=substring.substring(substring.lastIndexOf("/")+1);
			fileName+=moduleCode+"_"+apiName+"_input.xsd";
		}else if(targetnamespace.endsWith("output")){
			String substring=targetnamespace.substring(0,targetnamespace.length()- "/output".length());
			String apiName=substring.substring(substring.lastIndexOf("/")+1);
			substring=substring.substring(0,substring.length()-apiName.length()-1);
			String moduleCode=substring.substring(substring.lastIndexOf("/")+1);
			fileName+=moduleCode+"_"+apiName+"_output.xsd";
		}else{
			return null;
		}
		File xsdDocFile=new File(fileName);
		if((xsdDocFile==null) || (!xsdDocFile.exists())||(!xsdDocFile.isFile())){
			return null;
		}
		return YFCDocument.getDocumentFor(new File(fileName))
		.getDocumentElement();
		
	}
}
