/*
 * Base holder for a template's enterprise code and document type, which subclasses assign
 * directly, plus a settable template document.
 */
package com.pelmevel.ycp.core.template;

import com.pelmevel.yfc.dom.YFCDocument;

public abstract class TemplateStruct
{	
	protected String enterpriseCode, documentType;
	private YFCDocument template;

	public String getEnterpriseCode()
	{
		return enterpriseCode;
	}


	public String getDocumentType()
	{
		return documentType;
	}


	public void setTemplate(YFCDocument doc)
	{
		template = doc;
	}


	public YFCDocument getTemplate()
	{
		return template;
	}	

}
