package com.pelmevel.yfc.rcp.wizard;

import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.w3c.dom.Element;

/**
 * Base of the entities of a wizard definition (pages, rules and child wizards): the entity's id,
 * type, description and impl, its place on the wizard diagram, whether the wizard starts or ends
 * with it, whether it comes from a wizard extension, and the transition that leaves it.
 */
public abstract class YRCWizardEntity implements IYRCWizardEntity {

	private String id;
	private String type;
	private String description;
	/**
	 * impl and isExtension are protected so each kind of entity can set them; isExtension has no
	 * setter here.
	 */
	protected String impl;
	protected boolean isExtension = false;
	private int xPos;
	private int yPos;
	private boolean startingEntity = false;
	private boolean lastEntity = false;
	/**
	 * Stays null until a transition is set, as on the last entity of a wizard.
	 */
	private YRCWizardTransition targetTransition;

	/**
	 * Leaves id and type null, unlike the Element constructor.
	 */
	public YRCWizardEntity() {
	}

	public YRCWizardEntity(String id, String type) {
		this.id = id;
		this.type = type;
	}

	/**
	 * Reads the id, type, description, diagram position and the start and last flags from the
	 * attributes of an entity element. The impl is read by each kind of entity.
	 */
	public YRCWizardEntity(Element entity) {
		// DOM getAttribute returns "" for an absent attribute, so id, type and description are
		// never null here.
		this(entity.getAttribute(ATTR_ID), entity.getAttribute(ATTR_TYPE));
		description = entity.getAttribute(ATTR_DESC);
		xPos = YRCXmlUtils.getIntAttribute(entity, ATTR_XPOS);
		yPos = YRCXmlUtils.getIntAttribute(entity, ATTR_YPOS);
		startingEntity = YRCXmlUtils.getBooleanAttribute(entity, ATTR_START);
		lastEntity = YRCXmlUtils.getBooleanAttribute(entity, ATTR_LAST);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImpl() {
		return impl;
	}

	public void setImpl(String impl) {
		this.impl = impl;
	}

	public boolean isExtension() {
		return isExtension;
	}

	public int getXPos() {
		return xPos;
	}

	public void setXPos(int xPos) {
		this.xPos = xPos;
	}

	public int getYPos() {
		return yPos;
	}

	public void setYPos(int yPos) {
		this.yPos = yPos;
	}

	public boolean isStartingEntity() {
		return startingEntity;
	}

	public void setStartingEntity(boolean startingEntity) {
		this.startingEntity = startingEntity;
	}

	public boolean isLastEntity() {
		return lastEntity;
	}

	public void setLastEntity(boolean lastEntity) {
		this.lastEntity = lastEntity;
	}

	public YRCWizardTransition getTargetTransition() {
		return targetTransition;
	}

	public void setTargetTransition(YRCWizardTransition targetTransition) {
		this.targetTransition = targetTransition;
	}
}
