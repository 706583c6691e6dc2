/*
 * Holds a task group's id, display name and integer sequence, loaded from a DOM element or an
 * extension configuration element, or given directly. The two loaders read different attributes:
 * the DOM form uses "groupId" and reuses it as the name, while the extension form reads "id" and
 * "name". Groups compare equal by id alone.
 */
package com.pelmevel.yfc.rcp;

import org.eclipse.core.runtime.IConfigurationElement;
import org.w3c.dom.Element;

/**
 * This is the predefined structure for grouping related tasks. 
 */

public class YRCRelatedTasksGroup
{
	private String id=null;
	private String name=null;
	private int sequence;
	
	public YRCRelatedTasksGroup(IConfigurationElement ele)
	{
		loadRelatedTasksGroup(ele);		
	}
	public YRCRelatedTasksGroup(Element ele)
	{
		loadRelatedTasksGroup(ele);		
	}
	public YRCRelatedTasksGroup(String myId,String myName,int mySequence)
	{
		this.id=myId;
		this.sequence=mySequence;
		this.name=myName;
	}
	private void loadRelatedTasksGroup(Element ele)
	{
		this.id=ele.getAttribute("groupId");
		this.name=id;
		// A missing or empty "sequence" attribute gives 0; sequence="3" gives 3, and a non-numeric
		// value throws NumberFormatException out of the constructor.
		if(ele.getAttribute("sequence")!=null&&ele.getAttribute("sequence").length()>0)
		{
			this.sequence= Integer.parseInt(ele.getAttribute("sequence"));
		}
		else
		{
			this.sequence=0; 
		}
	}
	
	private void loadRelatedTasksGroup(IConfigurationElement ele)
	{
		this.id=ele.getAttribute("id");
		this.name=ele.getAttribute("name");
		// Integer.parseInt throws NumberFormatException for both a non-numeric and a null
		// attribute, so either case is traced and sequence stays at the int default of 0.
		try
		{
			this.sequence= Integer.parseInt(ele.getAttribute("sequence"));
		}catch(NumberFormatException ne)
		{
			YRCPlatformUI.trace("Sequence must be an integer",ne);
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSequence() {
		return sequence;
	}
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}
	
	public boolean equals(Object obj)
	{
		if((obj!=null) && (obj instanceof YRCRelatedTasksGroup)){
			YRCRelatedTasksGroup temp=(YRCRelatedTasksGroup)obj;
			if(temp.getId().equals(this.getId()))
				return true;
			return false;
		}else
			return false;
		
	}
	
	
}
