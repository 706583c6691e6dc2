/*
 * Holds a category id and a list of task id strings, filled either from a DOM element or from an
 * Eclipse extension configuration element. The DOM path gathers every "task" element at any depth
 * below the category. The extension path reads only "task" children of direct "tasks" children.
 * Equality compares ids alone, so two categories with different task lists but the same id are
 * equal.
 */
package com.pelmevel.yfc.rcp;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * This is the predefined structure for categorising related tasks. 
 */

public class YRCRelatedTasksCategory {
	private String id=null;
	/**
	 * Task id strings in the order they were found; getTasksList returns this same list object, so
	 * changes by callers show up here.
	 */
	private List tasksList=new ArrayList();

	public YRCRelatedTasksCategory(Element ele)
	{		
		loadTasksList(ele);
	}
	private void loadTasksList(Element ele)
	{
		id=ele.getAttribute("id");
		// getElementsByTagName searches all descendants, so "task" elements nested inside other
		// children are collected too.
		NodeList taskList=ele.getElementsByTagName("task");
		if(!YRCPlatformUI.isVoid(taskList) && taskList.getLength()>0){
			for(int i=0;i<taskList.getLength();i++)
			{
				Element task=(Element)taskList.item(i);
				tasksList.add(task.getAttribute("id"));

			}
		}
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public List getTasksList() {
		return tasksList;
	}
	public void setTasksList(List tasksList) {
		this.tasksList = tasksList;
	}
	public YRCRelatedTasksCategory(IConfigurationElement element)
	{
		// Unlike the DOM constructor, which sets the id inside loadTasksList, this path sets the
		// id before loading tasks.
		this.id=element.getAttribute("id");
		loadTasksList(element);
	}
	private void loadTasksList(IConfigurationElement element)
	{
		IConfigurationElement[] tasksElementArray=element.getChildren("tasks");
		for(int j=0;j<tasksElementArray.length;j++)
		{
			IConfigurationElement[] taskElementArray=tasksElementArray[j].getChildren("task");
			for(int i=0;i<taskElementArray.length;i++)
			{
				tasksList.add(taskElementArray[i].getAttribute("id"));
			}
		}
	}
	public boolean equals(Object obj){
		if(obj!=null && obj instanceof YRCRelatedTasksCategory){
			YRCRelatedTasksCategory newcategory=(YRCRelatedTasksCategory)obj;
			if(newcategory.getId().equals(this.id))
				return true;
			return false;
		}else
			return false;
	}
}
