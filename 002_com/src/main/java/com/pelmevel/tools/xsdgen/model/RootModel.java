/*
 * Holds the root of an entity-model tree together with generation settings such as the query-type
 * flag, namespace, API type and index names, and flattens that tree into lists grouped by tag name
 * or group name. Both flatten methods start from the root given to setRoot and walk it depth-first
 * or breadth-first, and each entity is added to the list for its key in the order it is visited.
 */
package com.pelmevel.tools.xsdgen.model;

import com.pelmevel.tools.entityguru.generator.EntityRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Root Model class.
 */
public class RootModel {
	private final EntityRepository er;
	private EntityModel root;
	private boolean qryTypeSupported = false; // whether to generate the tQry type or not
	private String xmlns = "";
	/**
	 * Raw map: setCustomAttribute and getCustomAttribute cast the stored values to String.
	 */
	private Map extraAttributes = new HashMap();
	private boolean complexQuerySupported = false;
	private String apiType = null;
	private boolean apiTypeOverridden = false;
	private String colonyReference;
	/**
	 * Stays null until setIndexNames is first called, so getIndexNames can return null.
	 */
	private Set<String> indexNames;

	public RootModel(EntityRepository er) {
		this.er = er;
	}

	public EntityRepository getEntityRepository() {
		return er;
	}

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

	public void setXmlns(String s) {
		xmlns = s;
	}

	public String getXmlns() {
		return xmlns;
	}

	/**
	 * Returns the value previously stored under the key, or null if there was none.
	 */
	public String setCustomAttribute(String key, String val) {
		return (String) extraAttributes.put(key, val);
	}

	public String getCustomAttribute(String key) {
		return (String) extraAttributes.get(key);
	}

	public boolean hasCustomAttribute(String key) {
		return extraAttributes.containsKey(key);
	}

	public void setApiTypeOverridden(boolean b) {
		apiTypeOverridden = b;
	}
	
	public boolean getApiTypeOverridden() {
		return apiTypeOverridden;
	}
	
	public void setApiType(String apiType) {
		this.apiType = apiType;
	}
	
	public String getApiType() {
		return apiType;
	}

	public void setColonyReference(String sColonyReference) {
		this.colonyReference = sColonyReference;
	}

	public String getColonyReference() {
		return colonyReference;
	}
	
	/**
	 * Adds to the names already held rather than replacing them, and duplicate names collapse in
	 * the set.
	 */
	public void setIndexNames(String[] names) {
		if (indexNames == null) {
			indexNames = new HashSet<String>();
		}
		
		for (String indexName : names) {
			indexNames.add(indexName);			
		}
	}
	
	public Set<String> getIndexNames() {
		return indexNames;
	}


	/**
	 * Take a root A whose children are B then C, where B has child D: the visit order is A, B, D,
	 * C. If all four share one tag name, the single list holds them in that order.
	 */
	public Map<String, List<EntityModel>> flattenWithDFS(boolean useTagName) {
		Map<String, List<EntityModel>> ret = new HashMap<String, List<EntityModel>>();
		flattenWithDFS(useTagName, getRoot(), ret);
		return ret;
	}

	/**
	 * Every relation is followed, so an entity reachable through two relations is added twice.
	 */
	private void flattenWithDFS(boolean useTagName, EntityModel entity, Map<String, List<EntityModel>> ret) {
		String tagName = (useTagName) ? entity.getTagName() : entity.getGroupName();
		if (!ret.containsKey(tagName))
			ret.put(tagName, new ArrayList<EntityModel>());
		List<EntityModel> list = ret.get(tagName);
		list.add(entity);
		for (RelationModel relModel : entity.getChildren()) {
			flattenWithDFS(useTagName, relModel.getToEntity(), ret);
		}
	}

	/**
	 * The FIFO queue gives level order, so for the same tree the visit is A, B, C, D.
	 */
	public Map<String, List<EntityModel>> flattenWithBFS(boolean useTagName) {
		Map<String, List<EntityModel>> ret = new HashMap<String, List<EntityModel>>();
		LinkedList<EntityModel> queue = new LinkedList<EntityModel>();
		queue.addLast(getRoot());
		while (!queue.isEmpty()) {
			EntityModel entity = queue.removeFirst();
			String tagName = (useTagName) ? entity.getTagName() : entity.getGroupName();
			if (!ret.containsKey(tagName))
				ret.put(tagName, new ArrayList<EntityModel>());
			List<EntityModel> list = ret.get(tagName);
			list.add(entity);
			for (RelationModel relModel : entity.getChildren()) {
				// Unlike the recursive version, children are queued here and handled only after
				// every entity already in the queue.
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
