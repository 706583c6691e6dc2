/*
 * Holds the top-level settings of a generated model, namely the root entity, query flags,
 * namespace, API type and a free string map of custom attributes. It can also flatten the entity
 * tree below the root into lists grouped by tag name or group name. The two traversals fill the
 * same groups and differ only in the order inside each list.
 */
package com.pelmevel.tools.xsdgen.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RootModel {
	
	private EntityModel root;
    private boolean qryTypeSupported = false;
    /**
     * Defaults to an empty string, not null, so callers can append it without a null check.
     */
    private String xmlns = "";
    private Map extraAttributes = new HashMap();
    private boolean complexQuerySupported = false;
    private String apiType = null;
    private boolean apiTypeOverridden = false;
    
    private String colonyReference;
    
	public EntityModel getRoot() {
		return root;
	}
	public void setRoot(EntityModel root) {
		this.root = root;
	}
	public boolean isQryTypeSupported() {
		return qryTypeSupported;
	}
	public void setQryTypeSupported(boolean qryTypeSupported) {
		this.qryTypeSupported = qryTypeSupported;
	}
	public void setXmlns(String xmlns) {
	    this.xmlns = xmlns;
	}
	public String getXmlns() {
	    return xmlns;
	}
	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public String setCustomAttribute(String key, String val) {
	    return (String)this.extraAttributes.put(key, val);
	}
	public String getCustomAttribute(String key) {
	    return (String)this.extraAttributes.get(key);
	}
	public boolean hasCustomAttribute(String key) {
	    return extraAttributes.containsKey(key);
	}
	public void setApiTypeOverridden(boolean apiTypeOverridden) {
		this.apiTypeOverridden = apiTypeOverridden;
	}
	public boolean getApiTypeOverridden() {
		return this.apiTypeOverridden;
	}
	public void setApiType(String apiType) {
		this.apiType = apiType;
	}
	public String getApiType() {
		return this.apiType;
	}
	
	
	
	
	public void setColonyReference(String sColonyReference) {
		this.colonyReference = sColonyReference;
	}
	
	public String getColonyReference() {
		return this.colonyReference;
	}
	
	
	/**
	 * Pre-order depth-first walk from the root, which must be set. Example: root R with children P
	 * and Q, where P has child S and P, Q, S share tag Y, gives Y to [P, S, Q]. No visited set is
	 * kept, so an entity reached through two relations is listed twice.
	 */
	public Map<String, List<EntityModel>> flattenWithDFS(boolean useTagName) {
		Map<String, List<EntityModel>> ret = new HashMap<String, List<EntityModel>>();
		flattenWithDFS(useTagName, getRoot(), ret);
		return ret;
	}

	private void flattenWithDFS(boolean useTagName, EntityModel entity,
			Map<String, List<EntityModel>> ret) {
		String tagName = useTagName?entity.getTagName() : entity.getGroupName();
		if(!ret.containsKey(tagName)) {
			ret.put(tagName, new ArrayList<EntityModel>());
		}
		List<EntityModel> list = ret.get(tagName);
		list.add(entity);
		for(RelationModel relModel : entity.getChildren()) {
			flattenWithDFS(useTagName, relModel.getToEntity(), ret);
		}
	}
	
	/**
	 * Breadth-first, so the same example gives Y to [P, Q, S]: each level is listed before the
	 * next.
	 */
	public Map<String, List<EntityModel>> flattenWithBFS(boolean useTagName) {
		Map<String, List<EntityModel>> ret = new HashMap<String, List<EntityModel>>();
		LinkedList<EntityModel> queue = new LinkedList<EntityModel>();
		queue.addLast(getRoot());
		while(!queue.isEmpty()) {
			EntityModel entity = queue.removeFirst();
			String tagName = useTagName?entity.getTagName() : entity.getGroupName();
			if(!ret.containsKey(tagName)) {
				ret.put(tagName, new ArrayList<EntityModel>());
			}
			List<EntityModel> list = ret.get(tagName);
			list.add(entity);
			for(RelationModel relModel : entity.getChildren()) {
				queue.addLast(relModel.getToEntity());
			}
		}
		return ret;
	}
	public boolean isComplexQuerySupported() {
		return complexQuerySupported;
	}
	public void setComplexQuerySupported(boolean complexQuerySupported) {
		this.complexQuerySupported = complexQuerySupported;
	}
	
}
