package com.obbenor.ui.web.platform.wizard;

import com.obbenor.framework.utils.SCXmlUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.w3c.dom.Element;

/**
 * This class represents a wizard meta data. It contains entities (pages and
 * rules) and transitions between them
 * 
 */
public class SCUIWizardMetaData {
	/**
	 * Name of the child element of wizard which holds entity definition element
	 */
	private static final String EL_WIZARDENTITIES = "wizardEntities";
	/**
	 * Name of the child element of wizard which holds transition definition
	 * element
	 */
	private static final String EL_WIZARDTRANSITIONS = "wizardTransitions";
	
	/**
	 * Name of the child element of wizard which holds page category definition
	 * element
	 */
	private static final String EL_pageCategoRIES = "categories";
	/**
	 * Wizard id attribute
	 */
	private static final String ATTR_ID = "id";
	
	/**
	 * Flow controller class attribute
	 */
	private static final String ATTR_FLOW_CONTROLLER = "flowController";
	/**
	 * Independent pages attribute
	 */
	private static final String ATTR_INDEPENDENT_PAGES = "independentPages";
	
	/**
	 * description
	 */
	private static final String ATTR_DESCRIPTION = "description";
		
	/**
	 * finishImpl
	 */
	private static final String ATTR_FINISH_IMPL = "finishImpl";
	
	/**
	 * cancelImpl
	 */
	private static final String ATTR_CANCEL_IMPL = "cancelImpl";
	
	/**
	 * Any meaningful id represents this wizard
	 */
	private String wizardId;
	
	/**
	 * This is set from the "description" attribute during parsing; the separate description field
	 * is not filled by parsing.
	 */
	private String wizardDescription;

	/**
	 * Wizard can be extended or not
	 */
	private boolean isExtensible;

	/**
	 * Has this wizard been extended anytime. Used for just validation purpose.
	 */
	private boolean isExtensionApplied;
	
	/**
	 * Set to true if all the pages should be independent. FlowController methods will not be called in this case.
	 */
	private boolean isIndependentPages;
	
	/**
	 * flow controller class name. It will be called to control the flow of the pages
	 */
	private String flowController;
	
	/**
	 * Description associated with this wizard
	 */
	private String description;
	
	/**
	 * wizardFinish Action which will be called once user click next from anywhere and results in reaching finish state
	 */
	private String finishImpl;
	
	/**
	 * wizardCancel Action which will be called once user click Cancel from anywhere
	 */
	private String cancelImpl;
	
	/**
	 * @return the wizardId
	 */
	public String getWizardId() {
		return wizardId;
	}

	/**
	 * @param wizardId
	 *            the wizardId to set
	 */
	public void setWizardId(String wizardId) {
		this.wizardId = wizardId;
	}

	/**
	 * @return the wizardDescription
	 */
	public String getWizardDescription() {
		return wizardDescription;
	}

	/**
	 * @param wizardDescription
	 *            the wizardDescription to set
	 */
	public void setWizardDescription(String wizardDescription) {
		this.wizardDescription = wizardDescription;
	}

	/**
	 * @return the isExtensible
	 */
	public boolean isExtensible() {
		return isExtensible;
	}

	/**
	 * @param isExtensible
	 *            the isExtensible to set
	 */
	public void setExtensible(boolean isExtensible) {
		this.isExtensible = isExtensible;
	}

	/**
	 * @return the isExtensionApplied
	 */
	public boolean isExtensionApplied() {
		return isExtensionApplied;
	}

	/**
	 * @param isExtensionApplied
	 *            the isExtensionApplied to set
	 */
	public void setExtensionApplied(boolean isExtensionApplied) {
		this.isExtensionApplied = isExtensionApplied;
	}
	
	/**
	 * Map of wizard transitions - WizardTransition. key is unique id
	 */
	private HashMap transitionsMap = new HashMap();

	/**
	 * Map of wizard entities - WizardEntity. key is unique id
	 */
	private HashMap entitiesMap = new HashMap();
	

	/**
	 * Map of wizard page categories - WizardPageCategory. key is unique id
	 */
	private HashMap pageCategoriesMap = new HashMap();
	
	/**
	 * 
	 * Constructor
	 * 
	 * @param wizardEl -
	 *            wizard definition element from wizard xml file
	 */
	public SCUIWizardMetaData(Element wizardEl) {
		// All fields and maps are filled here from the element, and the parse order inside
		// matters.
		parseDefinition(wizardEl);
	}

	/**
	 * @return the starting entity, or null if none is marked as starting
	 */
	public ISCUIWizardEntity getStartingEntity() {
		// HashMap order is undefined, so if several entities are marked as starting, which one is
		// returned can vary.
		SCUIWizardEntity wizEntity = null;
		Iterator itr = this.entitiesMap.keySet().iterator();
		while (itr.hasNext()) {
			wizEntity = (SCUIWizardEntity) this.entitiesMap.get(itr.next());
			if (wizEntity.isStartingEntity()) {
				return wizEntity;
			}
		}
		return null;
	}


	/**
	 * Parse the wizard definition and stores its different part in to the
	 * internal maps of this class
	 * 
	 * @param wizardDef -
	 *            pass the wizard definition Element
	 */
	private void parseDefinition(Element wizardDef) {
		// For attributes that are absent, DOM getAttribute returns an empty string rather than
		// null, so these fields hold "" in that case.
		setWizardId(wizardDef.getAttribute(ATTR_ID));
		setWizardDescription(wizardDef.getAttribute(ATTR_DESCRIPTION));
		// When the attribute is absent, the result depends on how SCXmlUtils.getBooleanAttribute
		// treats a missing value.
		setIndependentPages(SCXmlUtils.getBooleanAttribute(wizardDef, ATTR_INDEPENDENT_PAGES));
		setFlowController(wizardDef.getAttribute(ATTR_FLOW_CONTROLLER));
		setFinishImpl(wizardDef.getAttribute(ATTR_FINISH_IMPL));
		setCancelImpl(wizardDef.getAttribute(ATTR_CANCEL_IMPL));
		Element entities = SCXmlUtils.getChildElement(wizardDef,
				EL_WIZARDENTITIES);
		Element transitions = SCXmlUtils.getChildElement(wizardDef,
				EL_WIZARDTRANSITIONS);
	
		Element categories = SCXmlUtils.getChildElement(wizardDef,
				EL_pageCategoRIES);
		
		// Categories are loaded before entities because each page holder looks up its category in
		// pageCategoriesMap while it is being built; loading them later would leave every page
		// with a null category.
		parseAndLoadCategories(categories);
		// Entities come after categories and before transitions so that both lookups during
		// construction find filled maps.
		parseAndLoadEntityDef(entities);
		// Transitions are loaded last, after every entity is in entitiesMap, since each transition
		// is built with a reference to this object.
		parseAndLoadTransitions(transitions);

	}

	/**
	 * Parse all the transitions and store it in the transitions Map.
	 * 
	 * @param transitions -
	 *            pass the transition definition Element
	 */
	private void parseAndLoadTransitions(Element transitions) {
		Iterator itr = SCXmlUtils.getChildren(transitions);
		Element transition = null;
		while (itr.hasNext()) {
			transition = (Element) itr.next();
			// Transitions are keyed by id, so a repeated id keeps only the last transition; a
			// missing id gives an empty-string key.
			String id = transition.getAttribute("id");
			transitionsMap.put(id, new SCUIWizardTransition(transition, this));
		}
	}
	
	/**
	 * Returns a matching wizard entity for the id. Wizard entity can be either
	 * rule or page.
	 * 
	 * @param id -
	 *            pass the id
	 * @return returns matching wizard entity, if exists else null
	 */
	public SCUIWizardEntity getWizardEntity(String id) {
		// Returns null when the id is unknown.
		return (SCUIWizardEntity) this.entitiesMap.get(id);
	}
	

	/**
	 * This method parse the entity definition and load the entities defined
	 * under it in to the Entity Map
	 * 
	 * @param entities -
	 *            pass the entities definition Element
	 */
	private void parseAndLoadEntityDef(Element entities) {
		Iterator itr = SCXmlUtils.getChildren(entities);
		Element entity = null;
		while (itr.hasNext()) {
			entity = (Element) itr.next();
			// A repeated id replaces the earlier entry in the map, so the last definition with
			// that id wins.
			String id = entity.getAttribute("id");
			String type = entity.getAttribute("type");
			// Only the types "PAGE" and "RULE" are kept, and the match is case-sensitive; any
			// other type, including a missing one, is skipped without a message.
			if (type.equals("PAGE")) {
				entitiesMap.put(id, new SCUIWizardPageHolder(entity, this));
			} else if (type.equals("RULE")) {
				entitiesMap.put(id, new SCUIWizardRuleHolder(entity));
			}
		}

	}

	/**
	 * @return returns the entitiesMap
	 */
	public HashMap getEntitiesMap() {
		// This returns the live map, not a copy, so changes made by callers affect this wizard.
		return entitiesMap;
	}

	/**
	 * @param entitiesMap
	 *            The entitiesMap to set.
	 */
	public void setEntitiesMap(HashMap entitiesMap) {
		// This replaces the map without checking its contents; every value must be an
		// SCUIWizardEntity, or the lookups and starting-entity methods fail on the cast.
		this.entitiesMap = entitiesMap;
	}

	/**
	 * @return the transitionMap
	 */
	public HashMap getTransitionsMap() {
		return transitionsMap;
	}

	/**
	 * @param transitionMap
	 *            the transitionMap to set
	 */
	public void setTransitionsMap(HashMap transitionMap) {
		this.transitionsMap = transitionMap;
	}
	
	/**
	 * @return returns the pageCategoriesMap
	 */
	public HashMap getPageCategoriesMap() {
		return pageCategoriesMap;
	}
	
	/**
	 * @param pageCategoriesMap
	 *            The pageCategoriesMap to set.
	 */
	public void setPageCategoriesMap(HashMap pageCategoriesMap) {
		this.pageCategoriesMap = pageCategoriesMap;
	}

	/**
	 * This method sets the starting entity for this wizard. If multiple
	 * entities are already has been marked as starting entity then all other
	 * will be marked as non-starting entity.
	 * 
	 * @param wizardEntity -
	 *            pass the starting entity
	 */
	public void setStartingEntity(SCUIWizardEntity wizardEntity) {
		// This marks the passed entity even when it is not in entitiesMap; every entity in the map
		// is then cleared, so at most one mapped entity stays marked.
		wizardEntity.setStartingEntity(true);

		Iterator itr = this.entitiesMap.keySet().iterator();
		SCUIWizardEntity temp = null;
		while (itr.hasNext()) {
			temp = (SCUIWizardEntity) this.entitiesMap.get(itr.next());
			// This compares object identity, not id, so only the exact instance held in the map
			// keeps its starting flag.
			if (temp == wizardEntity) {
				wizardEntity.setStartingEntity(true);
			} else {
				temp.setStartingEntity(false);
			}
		}
	}
	
	/**
	 * This method parse the pageCategories definition and load the pageCategories defined
	 * under it in to the categories Map
	 * 
	 * @param categories -
	 *            pass the categories definition Element
	 */
	private void parseAndLoadCategories(Element categories) {
		Iterator itr = SCXmlUtils.getChildren(categories);
		Element category = null;
		while (itr.hasNext()) {
			category = (Element) itr.next();
			// Categories are keyed by id; a repeated id keeps only the last category definition.
			String id = category.getAttribute("id");
			pageCategoriesMap.put(id, new SCUIWizardPageCategory(category));
		}
	}
	
	/**
	 * Returns a matching wizard page category for the id.
	 * 
	 * @param id -
	 *            pass the id
	 * @return returns matching page category, if exists else null
	 */
	public ISCUIWizardPageCategory getPageCategory(String id) {
		// Returns null for an unknown or empty id.
		return (ISCUIWizardPageCategory) pageCategoriesMap.get(id);
	}

	/**
	 * @return the isIndependentPages
	 */
	public boolean isIndependentPages() {
		return isIndependentPages;
	}

	/**
	 * @param isIndependentPages the isIndependentPages to set
	 */
	public void setIndependentPages(boolean isIndependentPages) {
		this.isIndependentPages = isIndependentPages;
	}

	/**
	 * @return the flowController
	 */
	public String getFlowController() {
		return flowController;
	}

	/**
	 * @param flowController the flowController to set
	 */
	public void setFlowController(String flowController) {
		this.flowController = flowController;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the finishImpl
	 */
	public String getFinishImpl() {
		return finishImpl;
	}

	/**
	 * @param finishImpl the finishImpl to set
	 */
	public void setFinishImpl(String finishImpl) {
		this.finishImpl = finishImpl;
	}

	/**
	 * @return the cancelImpl
	 */
	public String getCancelImpl() {
		return cancelImpl;
	}

	/**
	 * @param cancelImpl the cancelImpl to set
	 */
	public void setCancelImpl(String cancelImpl) {
		this.cancelImpl = cancelImpl;
	}
	
	
}
