/*
 * Holds a wizard entity read from its definition element. The constructor copies the id, type,
 * impl, start and last flags and the names of the namespace children out of the element and keeps
 * the element itself. The outgoing transition stays null until setTargetTransition is called, and
 * until then the controller finds no next step from this entity. Setters allow each value to be
 * replaced after parsing.
 */
package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public class SCUIWizardEntity implements ISCUIWizardEntity {
	
	private String id;
	private String type;
	private String impl;
	private Element defElement;
	/**
	 * Starts empty, so getNamespaces gives a list even when the element has no namespace children;
	 * the constructor appends to it through the getter.
	 */
	private ArrayList namespaces = new ArrayList();
	private ISCUIWizardTransition targetTransition = null;
	private boolean isStartingEntity;
	private boolean isLastEntity;
	
	public SCUIWizardEntity(Element entity) {
		setDefElement(entity);
    	// DOM getAttribute returns an empty string, not null, for an absent attribute, so id, type
    	// and impl are never null right after construction.
    	id = entity.getAttribute(ATTR_ID);
		type = entity.getAttribute(ATTR_TYPE);
		isStartingEntity = SCXmlUtils.getBooleanAttribute(entity, ATTR_START);
		isLastEntity = SCXmlUtils.getBooleanAttribute(entity, ATTR_LAST);
		impl = entity.getAttribute(ATTR_IMPL);
		Iterator itr = SCXmlUtils.getChildren(entity);
        Element ele = null;
        while (itr.hasNext()) {
            ele = (Element) itr.next();
            // Each child element named namespace adds its name attribute, duplicates included;
            // other children are ignored.
            if (ele.getNodeName().equals(ISCUIWizardEntity.EL_NAMESPACE)) {
                getNamespaces().add(ele.getAttribute(ISCUIWizardEntity.ATTR_NAMESPACE));
            }
        }
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String getType() {
		return type;
	}
	
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public boolean isStartingEntity() {
		return isStartingEntity;
	}

	public void setStartingEntity(boolean isStart) {
		this.isStartingEntity = isStart;
	}

	@Override
	public boolean isLastEntity() {
		return isLastEntity;
	}
	
	public void setLastEntity(boolean isLastEntity) {
		this.isLastEntity = isLastEntity;		
	}
	
	public void setImpl(String impl) {
		this.impl = impl;
	}
	
	@Override
	public String getImpl() {
		return this.impl;
	}
	
	@Override
	public Element getDefElement() {
		return defElement;
	}
	
	public void setDefElement(Element def) {
		this.defElement = def;
	}

	@Override
	public ISCUIWizardTransition getTargetTransition() {
		return targetTransition;
	}

	@Override
	public void setTargetTransition(ISCUIWizardTransition targetTransition) {
		this.targetTransition = targetTransition;
	}
	
    @Override
    public ArrayList getNamespaces() {
        // Returns the held list itself, not a copy, so callers that add to it change this entity.
        return this.namespaces;
    }

    public void setNamespaces(ArrayList namespaces) {
        this.namespaces = namespaces;
    }

}
