/*
 * Holds the parsed model of one wizard: its entities (pages, rules and child wizards) and the
 * transitions between them. Definitions are first registered into two static maps that every
 * instance shares, keyed by wizard id: wizardMap for base definitions and wizardExtnMap for
 * extensions, which registerWizardExtensions loads from .ywx resources. The constructor then reads
 * the base and extension definitions for its id into per-instance maps and merges the extension
 * entities over the base ones. getStartingEntity, getWizardEntity and setCurrent are then used to
 * find the first entity, look up an entity by id and record the current transition.
 */
package com.pelmevel.yfc.rcp.wizard;

import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.YRCWizardBehavior;
import com.pelmevel.yfc.rcp.YRCWizardChildWizardHolder;
import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCUIMessages;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class YRCWizardCache {

	/**
	 * These maps are static, so registrations are shared across all instances; registering the
	 * same wizard id again replaces the earlier element.
	 */
	private static HashMap wizardMap = new HashMap();
	private static HashMap wizardExtnMap = new HashMap();
	/**
	 * Per-instance maps keyed by each element's id attribute; extension transitions are kept apart
	 * from the base ones, and merge does not combine them.
	 */
	private HashMap wizardTransitionMap = new HashMap();
	private HashMap entityMap = new HashMap();
	private HashMap wizardExtnTransitionMap = new HashMap();
	private HashMap extnEntityMap = new HashMap();

	public static final String EL_WIZARD = "Wizard"; //$NON-NLS-1$
	public static final String ATTR_PLUGINID = "pluginId"; //$NON-NLS-1$
	public static final String EL_WIZARDENTITIES = "WizardEntities"; //$NON-NLS-1$
	public static final String EL_WIZARDTRANSITIONS = "WizardTransitions"; //$NON-NLS-1$

	private String wizDescription;
	private YRCWizardTransition current;
	private YRCWizardBehavior wizardBehavior;

	private YRCWizard wizard;

	/**
	 * @return the currentActiveEntity
	 */
	public YRCWizardEntity getCurrentActiveEntity() {
		return currentActiveEntity;
	}

	/**
	 * @param currentActiveEntity
	 *            The currentActiveEntity to set.
	 */
	public void setCurrentActiveEntity(YRCWizardEntity currentActiveEntity) {
		this.currentActiveEntity = currentActiveEntity;
	}

	private YRCWizardEntity currentActiveEntity;

	/**
	 * The wizard id must already be registered through updateWizardMap, because parseDefinition
	 * reads attributes straight from the registered element. With this constructor the wizard
	 * field stays null, so page and child-wizard holders receive null.
	 */
	public YRCWizardCache(String wizardId) {
		parseDefinition(wizardId);
	}

	/**
	 * Used to create the Child Page
	 * 
	 * @param wizardId
	 * @param wizard
	 */
	public YRCWizardCache(String wizardId, YRCWizard wizard) {
		this.wizard = wizard;
		parseDefinition(wizardId);
	}

	/**
	 * Gets the first wizard page to be shown
	 * 
	 * @return
	 */
	public YRCWizardEntity getStartingEntity() {
		YRCWizardEntity wizEntity = null;
		// HashMap order is not defined, so if several entities are flagged as starting, which one
		// is returned is not fixed; merge clears the others when an extension supplies a starting
		// entity. Returns null when no entity is flagged.
		Iterator itr = entityMap.keySet().iterator();
		while (itr.hasNext()) {
			wizEntity = (YRCWizardEntity) entityMap.get(itr.next());
			if (wizEntity.isStartingEntity())
				return wizEntity;
		}
		return null;
	}

    /**
     * @return the current
     */
    YRCWizardTransition getCurrent() {
        return current;
    }
    /**
     * @param current the current to set
     */
    void setCurrent(YRCWizardTransition current) {
        this.current = current;
    }
    
    /**
     * Looks only in wizardTransitionMap; an id found only among the extension transitions yields
     * null.
     */
    void setCurrent(String id) {
        this.current = (YRCWizardTransition)wizardTransitionMap.get(id);
    }
	/**
	 * @return the wizardBehavior
	 */
	public YRCWizardBehavior getWizardBehavior() {
		return wizardBehavior;
	}
	/**
	 * @param wizardBehavior the wizardBehavior to set
	 */
	public void setWizardBehavior(YRCWizardBehavior wizardBehavior) {
		this.wizardBehavior = wizardBehavior;
	}
	
	public boolean validate() {
		// TODO validate the Wizard XML
		return true;
	}

	/**
	 * @param wizardId
	 */
	private void parseDefinition(String wizardId) {

		Element wizardDef = (Element) wizardMap.get(wizardId);
		setWizDescription(wizardDef.getAttribute(IYRCWizardEntity.ATTR_DESC));

		Element wizardExtnDef = (Element) wizardExtnMap.get(wizardId);

		Element entities = null, transitions = null, extnEntities = null, extnTransitions = null;
		// get Elements
		entities = YRCXmlUtils.getChildElement(wizardDef, EL_WIZARDENTITIES);

		transitions = YRCXmlUtils.getChildElement(wizardDef,
				EL_WIZARDTRANSITIONS);

		extnEntities = YRCXmlUtils.getChildElement(wizardExtnDef,
				EL_WIZARDENTITIES);

		extnTransitions = YRCXmlUtils.getChildElement(wizardExtnDef,
				EL_WIZARDTRANSITIONS);

		// Order matters: the base and extension maps must both be filled before merge copies
		// extension entities into entityMap.
		parseAndLoadEntityDef(entities);
		parseAndLoadTransitions(transitions);
		parseAndLoadExtnEntityDef(extnEntities);
		parseAndLoadExtnTransitions(extnTransitions);

		merge();

	}

	/**
	 * @param attribute
	 */
	public void setWizDescription(String attribute) {
		this.wizDescription = attribute;
	}

	/**
	 * @param extnEntities
	 */
	private void parseAndLoadExtnEntityDef(Element extnEntities) {
		Iterator itr = YRCXmlUtils.getChildren(extnEntities);
		Element entity = null;
		while (itr.hasNext()) {
			entity = (Element) itr.next();
			String id = entity.getAttribute(IYRCWizardEntity.ATTR_ID);
			String type = entity.getAttribute(IYRCWizardEntity.ATTR_TYPE);
			// Type names are compared exactly, so "page" in lower case would be traced as unknown
			// and skipped. Extension holders are built with true as their last argument; base
			// holders get false or, for rules, the one-argument constructor.
			if (type.equals(IYRCWizardEntity.PAGE))
				extnEntityMap.put(id, new YRCWizardPageHolder(entity,wizard,true));
			else if (type.equals(IYRCWizardEntity.RULE))
				extnEntityMap.put(id, new YRCWizardRuleHolder(entity,true));
			else if (type.equals(IYRCWizardEntity.WIZARD))
				extnEntityMap.put(id, new YRCWizardChildWizardHolder(entity,wizard,true));
			else
				YRCPlatformUI
						.trace("Unknown entity type in extension: " + type); //$NON-NLS-1$
		}
	}

	/**
	 * @param extnTransitions
	 */
	private void parseAndLoadExtnTransitions(Element extnTransitions) {
		Iterator itr = YRCXmlUtils.getChildren(extnTransitions);
		Element transition = null;
		while (itr.hasNext()) {
			transition = (Element) itr.next();
			String id = transition.getAttribute(IYRCWizardTransition.ATTR_ID);
			wizardExtnTransitionMap.put(id, new YRCWizardTransition(transition,this));
		}
	}

	/**
	 * Adds the extension entities to the entity map; an extension entity
	 * marked as starting becomes the only starting entity.
	 */
	private void merge() {
		// An extension entity replaces a base entity with the same id. Each starting extension
		// entity clears the flag on all others already in entityMap, so if two are flagged, the
		// one visited last in HashMap order stays the start.
		Set keys = extnEntityMap.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			YRCWizardEntity wizardEntity = (YRCWizardEntity) extnEntityMap.get(key);
			entityMap.put(key, wizardEntity);
			if (wizardEntity.isStartingEntity())
				setStartingEntity(wizardEntity);
		}
	}

	/**
	 * @param transitions
	 */
	private void parseAndLoadTransitions(Element transitions) {
		Iterator itr = YRCXmlUtils.getChildren(transitions);
		Element transition = null;
		while (itr.hasNext()) {
			transition = (Element) itr.next();
			String id = transition.getAttribute(IYRCWizardTransition.ATTR_ID);
			wizardTransitionMap.put(id, new YRCWizardTransition(transition,this));
		}
	}

	/**
	 * @param entities
	 */
	private void parseAndLoadEntityDef(Element entities) {
		Iterator itr = YRCXmlUtils.getChildren(entities);
		Element entity = null;
		while (itr.hasNext()) {
			entity = (Element) itr.next();
			String id = entity.getAttribute(IYRCWizardEntity.ATTR_ID);
			String type = entity.getAttribute(IYRCWizardEntity.ATTR_TYPE);
			// A later entity with a duplicate id overwrites the earlier one in the map.
			if (type.equals(IYRCWizardEntity.PAGE))
				entityMap.put(id, new YRCWizardPageHolder(entity,wizard,false));
			else if (type.equals(IYRCWizardEntity.RULE))
				entityMap.put(id, new YRCWizardRuleHolder(entity));
			else if (type.equals(IYRCWizardEntity.WIZARD))
				entityMap.put(id, new YRCWizardChildWizardHolder(entity,wizard,false));
			else
				YRCPlatformUI.trace("Unknown entity type : " + type); //$NON-NLS-1$
		}
	}

	/**
	 * @param pageId
	 * @return
	 */
	public YRCWizardEntity getWizardEntityFromPageId(String pageId) {
		Iterator ite = entityMap.keySet().iterator();
		String key = null;
		YRCWizardEntity entity = null;
		while (ite.hasNext()) {
			key = (String)ite.next();
			entity = (YRCWizardEntity)entityMap.get(key);
			// Rule holders are skipped. Among pages and child wizards, the first whose impl equals
			// pageId in HashMap order is returned, or null if none matches.
			if(!(entity instanceof YRCWizardRuleHolder) && entity.getImpl().equals(pageId))
				return entity;
		}
		return null;
	}

	/**
	 * Looks up the entity in the extension entities first, then in the
	 * wizard's own entities.
	 * 
	 * @param id
	 * @return
	 */
	public YRCWizardEntity getWizardEntity(String id) {
		// After merge, entityMap already holds each extension entity under its id, so this first
		// check changes the result only if entityMap was replaced or altered afterwards.
		if(extnEntityMap.containsKey(id))
			return (YRCWizardEntity)extnEntityMap.get(id);
		return (YRCWizardEntity)entityMap.get(id);

	}

	/**
	 * Static method that registers the wizard into the HashMap based on its key
	 * (Wizard Name);
	 * 
	 * @param pluginId
	 * @param wizardId
	 * @param wizDef
	 */
	public static void updateWizardMap(String pluginId, String wizardId,
			Element wizDef) {
		// Writes pluginId onto the passed element itself, so the caller's DOM is changed.
		wizDef.setAttribute(ATTR_PLUGINID, pluginId);
		wizardMap.put(wizardId, wizDef);
	}

	/**
	 * Static method that registers the extended wizard into the HashMap based
	 * on its key (Wizard Name);
	 * 
	 * @param pluginId
	 * @param wizardId
	 * @param wizExtnDef
	 */
	public static void updateWizardExtnMap(String pluginId, String wizardId,
			Element wizExtnDef) {
		wizExtnDef.setAttribute(ATTR_PLUGINID, pluginId);
		wizardExtnMap.put(wizardId, wizExtnDef);
	}

	public HashMap getEntityMap() {
		return this.entityMap;
	}

	public void setEntityMap(HashMap entityMap) {
		this.entityMap = entityMap;
	}

	public HashMap getWizardTransitionMap() {
		return this.wizardTransitionMap;
	}

	public void setWizardTransitionMap(HashMap wizardTransitionMap) {
		this.wizardTransitionMap = wizardTransitionMap;
	}

	public void setStartingEntity(YRCWizardEntity wizardEntity) {
		// The given entity is flagged even if it is not in entityMap; every other entity in the
		// map loses its flag.
		wizardEntity.setStartingEntity(true);
		Iterator itr = entityMap.keySet().iterator();
		YRCWizardEntity temp = null;
		while (itr.hasNext()) {
			temp = (YRCWizardEntity) entityMap.get(itr.next());
			if (temp == wizardEntity)
				wizardEntity.setStartingEntity(true);
			else
				temp.setStartingEntity(false);
		}
	}

	public static void registerWizardExtensions(String fileName, String pluginId) {

		Class cls = null;

		// For this plugin id, resources are loaded through this class; for any other, through the
		// class the platform returns for the plugin. A null class throws a RuntimeException before
		// any loading starts.
		if (pluginId.equals("com.pelmevel.yfc.rcp"))//$NON-NLS-1$
			cls = YRCWizardCache.class;
		else
			cls = YRCPlatformUI.getPluginClass(pluginId);

		if (cls == null) {
			throw new RuntimeException(YRCPlatformUI.getFormattedString(
				"plugin_not_registered", pluginId)); //$NON-NLS-1$
		}

		try {
				// The resource name is absolute from the class-path root, so fileName "orders"
				// gives "/orders.ywx". Any failure while loading or registering is traced and not
				// passed on to the caller.
				Document wizardsDoc = YRCXmlUtils.createFromStream(cls
						.getResourceAsStream("/" + fileName + ".ywx")); //$NON-NLS-1$ //$NON-NLS-2$
				if(!isValidApplicationId(wizardsDoc, fileName, pluginId)){
					YRCPlatformUI.trace("Failed to register the wizard definition.");
					return;
				}
			// Each child of the root is registered as an extension under its id attribute; base
			// definitions arrive only through updateWizardMap.
			Iterator itr = YRCXmlUtils.getChildren(wizardsDoc
					.getDocumentElement());
			while(itr.hasNext()){
				Element wizElement = (Element) itr.next();
				updateWizardExtnMap(pluginId, wizElement
						.getAttribute("id"), wizElement);
			}
		} catch (Exception  e) {
			YRCPlatformUI.trace("Failed to register the wizard definition.", e);
		} 

	}

	/**
	 * checks if the applicationId defined for this wizard is the same as the current container ID.
	 * @param wizardsDoc
	 * @param fileName
	 * @param pluginId 
	 * @return
	 */
	private static boolean isValidApplicationId(Document wizardsDoc,
			String fileName, String pluginId) {
		// The error dialog appears only in debug mode; a null document is always traced and
		// rejected.
		if (wizardsDoc == null) {
			if(YRCPlatformUI.isDebugMode()){
				YRCUIMessages.showError(
					"WizExtnFileNotFound", "WizExtnFileNotFoundKey",
					new String[] { fileName + ".ywx", pluginId });
			}
			YRCPlatformUI.trace("Found a null wizard document.");
			return false;
		}
		String applicationId = wizardsDoc.getDocumentElement().getAttribute("applicationId");
		// The root's applicationId must equal the container ID exactly; otherwise the whole file
		// is skipped.
		if(!YRCApplicationContainerUtils.getContainerID().equals(applicationId)){
			YRCPlatformUI.trace("The applicationId defined in the wizard is incorrect." +
					" Defined applicationId: "+applicationId+ 
					"Current applicationId: "+YRCApplicationContainerUtils.getContainerID());
			return false;
		}
		return true;
	}

	public String getWizDescription() {
		return wizDescription;
	}
}
