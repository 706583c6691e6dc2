/*
 * Holds an API name, its input and template XML names and their file paths, and takes its identity
 * from its string form. toString joins the API name and the two XML names with dashes, leaving an
 * empty slot for a void name. equals compares those strings, so the file paths never affect
 * equality.
 */
package com.pelmevel.ide.core.model;

import com.pelmevel.ide.core.YDEUtils;

/**
 *
 * This class encapsulates the API details.
 *
 */
public class APIDetails {

	private String apiName;

	private String inputXMLName;

	private String templateXMLName;

	private String inputXMLFilePath;

	private String templateXMLFilePath;

	public APIDetails(String apiName, String inputXMLName, String templateXMLName,
		String inputXMLFilePath, String templateXMLFilePath) {
		this.apiName = apiName;
		this.inputXMLName = inputXMLName;
		this.templateXMLName = templateXMLName;
		this.inputXMLFilePath = inputXMLFilePath;
		this.templateXMLFilePath = templateXMLFilePath;
	}

	/**
	 *
	 * returns APIName
	 */
	public String getAPIName() {
		return apiName;
	}

	/**
	 *
	 * set APIName
	 */
	public void setAPIName(String apiName) {
		this.apiName = apiName;
	}

	public String getInputXMLName() {
		return inputXMLName;
	}

	public void setInputXMLName(String inputXMLName) {
		this.inputXMLName = inputXMLName;
	}

	public String getTemplateXMLName() {
		return templateXMLName;
	}

	public void setTemplateXMLName(String templateXMLName) {
		this.templateXMLName = templateXMLName;
	}

	public String getInputXMLFilePath() {
		return inputXMLFilePath;
	}

	/**
	 * Sets the field read by getInputXMLFilePath; setTemplateFolderName does the same for
	 * getTemplateXMLFilePath.
	 */
	public void setInputFolderName(String inputXMLFilePath) {
		this.inputXMLFilePath = inputXMLFilePath;
	}

	public String getTemplateXMLFilePath() {
		return templateXMLFilePath;
	}

	public void setTemplateFolderName(String templateXMLFilePath) {
		this.templateXMLFilePath = templateXMLFilePath;
	}

	/**
	 * Two instances that differ only in their file paths still compare equal.
	 */
	public boolean equals(Object obj) {
		if (obj instanceof APIDetails) {
			return this.toString().equals(obj.toString());
		}
		return false;
	}

	/**
	 * Example: ("A", "in.xml", "t.xml") gives "A-in.xml-t.xml", and a void input name gives
	 * "A--t.xml".
	 */
	public String toString() {
		String strRepresentation = apiName;
		if (!YDEUtils.isVoid(inputXMLName)) {
			strRepresentation += "-" + inputXMLName;
		} else {
			strRepresentation += "-";
		}
		if (!YDEUtils.isVoid(templateXMLName)) {
			strRepresentation += "-" + templateXMLName;
		} else {
			strRepresentation += "-";
		}
		return strRepresentation;
	}
}
