/*
 * Wraps an XML editor input with a task name and, optionally, an id and namespace. The shorter
 * constructors pass null for the input object and hand off to the fuller ones, which end at the
 * superclass constructor.
 */
package com.pelmevel.yfc.rcp;

import org.w3c.dom.Element;

public class YRCEditorInput extends YRCXmlEditorInput{
	
	private String taskName = null;
	private String id = null;
	private String namespace;
	
	public YRCEditorInput(Element input, Object inputObject,
			String[] comparisonAttrs, String taskName) {
		super(input, inputObject, comparisonAttrs);
		this.taskName = taskName;
	}
	public YRCEditorInput(Element input,
			String[] comparisonAttrs, String taskName) {
		this(input,null,comparisonAttrs,taskName);
	}
	
	/**
	 * Only this constructor and the one below set id and namespace. Inputs built any other way
	 * return null from getId and getNamespace.
	 */
	public YRCEditorInput(String id,String namespace,Element input, Object inputObject,
			String[] comparisonAttrs, String taskName){
		this(input,inputObject,comparisonAttrs,taskName);
		this.taskName = taskName;
		this.id=id;
		this.namespace=namespace;
	}
	public YRCEditorInput(String id,String namespace,Element input,String[] comparisonAttrs, String taskName){
		this(id,namespace,input,null,comparisonAttrs,taskName);
	}
	
	public String getTaskName() {
		return taskName;
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}


	public String getId() {
		return id;
		
	}
	
	public String getNamespace() {
		return namespace;
	}
	
}
