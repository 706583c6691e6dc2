/*
 * Builds an editable graph model of a wizard definition read from an XML file, and writes the
 * graph back to that file. The file constructor parses the document and picks the form's Wizard
 * element, creating one if needed. It registers that element with a wizard cache, turns each
 * cached entity into a Shape and each transition into Connections between shapes. If no entity
 * carries positive coordinates, it lays the shapes out from a root shape. saveFile rebuilds a
 * Wizard element from the current shapes and swaps it in for the previous one, so it depends on
 * the document fields that only the file constructor sets.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.wizardextn.builder.YDEWizardDefinitionEditor;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizardChildWizardHolder;
import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;
import com.pelmevel.yfc.rcp.wizard.YRCWizardTransition;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.dialogs.MessageDialog;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ShapesDiagram extends ModelElement {

	private static final String ATTR_FORM_ID = "Id"; //$NON-NLS-1$

	private static final String ELEM_FORM = "form"; //$NON-NLS-1$

	/**
	 * Property ID used when a child is added to this parent.
	 */
	public static final String CHILD_ADDED_PROP = "ShapesDiagram.ChildAdded";
	/**
	 * Property ID used when a child is removed from this parent.
	 */
	public static final String CHILD_REMOVED_PROP = "ShapesDiagram.ChildRemoved";

	private static final long serialVersionUID = 1;
	/**
	 * Static counter shared by every diagram; getOneUpShapeId pre-increments it, so the first call
	 * returns 1 and each later call returns one more.
	 */
	private static int oneUpShapeId = 0;

	public static int getOneUpShapeId() {
		return ++oneUpShapeId;
	}

	/**
	 * Children as reported to the editor through getChildren; addChild and removeChild also keep
	 * shapesList, the second list that setStartingShape walks, in step with this one.
	 */
	private List shapes = new ArrayList();

	private String wizardID;

	/**
	 * Forces every child to 60x80, links it back to this diagram, appends it to both lists, hands
	 * it this diagram's wizardCache and fires CHILD_ADDED_PROP with the child as the new value.
	 */
	public boolean addChild(Shape child) {
		child.setSize(new Dimension(60, 80));
		child.setShapesDiagram(this);
		shapesList.add(child);
		if (shapes.add(child)) {
			child.setWizardCache(wizardCache);
			firePropertyChange(CHILD_ADDED_PROP, null, child);
			return true;
		}
		return false;
	}

	public List getChildren() {
		return shapes;
	}

	/**
	 * A null child, or one not in shapes, returns false with no event and leaves shapesList
	 * untouched; otherwise the child leaves both lists and CHILD_REMOVED_PROP is fired.
	 */
	public boolean removeChild(Shape child) {
		if (child != null && shapes.remove(child)) {
			shapesList.remove(child);
			firePropertyChange(CHILD_REMOVED_PROP, null, child);
			return true;
		}
		return false;
	}

	
	/**
	 * Origin for the default layout: the root shape goes to (40, 200) and later columns are offset
	 * from these values.
	 */
	int startX = 40;
	int startY = 200;
	
	/**
	 * Becomes true as soon as one entity has both coordinates above zero; it then suppresses the
	 * default layout for the whole diagram.
	 */
	private boolean hasShapeLocationInfo=false;
	/**
	 * These three are set by the file constructor and reused by saveFile, which writes into
	 * formElement and swaps out oldWizardElement.
	 */
	Element formElement = null;
	Element oldWizardElement = null;
	Document fileRootDocument = null;

	public ShapesDiagram() {
	}

	public ShapesDiagram(IFile wizFile) {
		try {
			fileRootDocument = YRCXmlUtils.createFromStream(wizFile.getContents());

			// Stops at the first child of the root that holds a Wizard element. If none does,
			// formElement is left as the last child and oldWizardElement stays null, so a Wizard
			// element is added under that last child below.
			Iterator itr = YRCXmlUtils
					.getChildren(fileRootDocument.getDocumentElement());
			while (itr.hasNext()) {
				formElement = (Element) itr.next();
				oldWizardElement = YRCXmlUtils.getChildElement(formElement,
						"Wizard");
				if (oldWizardElement != null) {
					break;
				}
			}
			// Only reached with an empty root: a form element with a placeholder Id is appended so
			// a wizard has somewhere to live.
			if (formElement == null) {
				formElement = YRCXmlUtils.createChild(fileRootDocument
						.getDocumentElement(), ELEM_FORM);
				formElement.setAttribute(ATTR_FORM_ID, "NewFormId"); //$NON-NLS-1$
			}

			if (oldWizardElement == null) {
				oldWizardElement = YRCXmlUtils.createChild(formElement,
						"Wizard");
			}

			// The form's Id attribute doubles as the wizard id used to key the cache.
			wizardID = formElement.getAttribute(ATTR_FORM_ID);

			// create wizard cache
			YRCWizardCache
					.updateWizardMap("", wizardID, oldWizardElement);//$NON-NLS-1$
			// The element is registered under wizardID before the cache for that id is built.
			// Entities must be turned into shapes before transitions, because transition building
			// finds shapes by their entity.
			wizardCache = new YRCWizardCache(wizardID);

			// create wizard entities
			createWizardEntities(wizardCache);

			// create wizard transitions
			createWizardTransitions(wizardCache);
			
			// Layout runs only when no entity had positive coordinates; otherwise shapes keep the
			// positions stored in the file.
			if(!hasShapeLocationInfo)
				placeShapesInDefaultLocations();
		} catch (CoreException e) {
			// A failure reading the file contents is printed and rethrown unchecked, so no
			// half-built diagram is returned.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each transition's source shape is looked up once, then one Connection is made per entry of
	 * its output map, keyed by that entry's transition value. For example, a transition with
	 * outputs "Y"->A and "N"->B yields two connections that share the transition id. Each end
	 * receives the connection unless its list already contains it.
	 */
	private void createWizardTransitions(YRCWizardCache wizardCache) {
		HashMap transitions = wizardCache.getWizardTransitionMap();
		Set keys = transitions.keySet();
		for (Iterator itr = keys.iterator(); itr.hasNext();) {
			String transitionId = (String) itr.next();
			YRCWizardTransition transition = (YRCWizardTransition) transitions
					.get(transitionId);
			HashMap targetObjMap = transition.getOutputObjMap();
			YRCWizardEntity startEntity = (YRCWizardEntity) transition
					.getSourceObj();
			// Transitions without a source entity produce no connections.
			if(startEntity==null)
				continue;
			
			Shape source = null;
			Shape target = null;
			Connection con = null;
			Iterator targetItr = targetObjMap.keySet().iterator();
			for (source = getShape(startEntity); targetItr.hasNext();) {
				String transitionValue = (String) targetItr.next();
				target = getShape((YRCWizardEntity) targetObjMap
						.get(transitionValue));
				con = new Connection(source, target, transitionValue,
						transitionId);
				if (!source.getSourceConnections().contains(con)) {
					source.addConnection(con);
				}
				if (!target.getTargetConnections().contains(con)) {
					target.addConnection(con);
				}
			}
		}

	}

	/**
	 * Picks one of six Shape classes from the entity's holder type and its extension flag, and
	 * positions each shape at the entity's stored coordinates. Entities of any other type get no
	 * shape.
	 */
	private void createWizardEntities(YRCWizardCache wizardCache) {
		HashMap entities = wizardCache.getEntityMap();
		Shape shape = null;
		for (Iterator i = entities.keySet().iterator(); i.hasNext();) {
			String entityId = (String) i.next();
			YRCWizardEntity entity = (YRCWizardEntity) entities
					.get(entityId);
			// E.g. an entity at (0, 120) does not count, while one at (10, 120) sets the flag.
			if(!hasShapeLocationInfo&&entity.getXPos()>0&&entity.getYPos()>0){
				hasShapeLocationInfo=true;
			}

			if (entity instanceof YRCWizardRuleHolder) {
				YRCWizardRuleHolder ruleHolder = (YRCWizardRuleHolder) entity;
				if (ruleHolder.isExtension()) {
					shape = new ExtensionRule(ruleHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				} else {
					shape = new Rule(ruleHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				}

			} else if (entity instanceof YRCWizardPageHolder) {
				YRCWizardPageHolder pageHolder = (YRCWizardPageHolder) entity;
				if (pageHolder.isExtension()) {
					shape = new ExtensionPage(pageHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				} else {
					shape = new Page(pageHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				}

			} else if (entity instanceof YRCWizardChildWizardHolder) {
				YRCWizardChildWizardHolder wizHolder = (YRCWizardChildWizardHolder) entity;
				if (wizHolder.isExtension()) {
					shape = new ExtensionChildWizard(wizHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				} else {
					shape = new ChildWizard(wizHolder);
					shape.setLocation(new Point(entity.getXPos(), entity
							.getYPos()));
					addChild(shape);
				}

			}
		}
	}

	/**
	 * Linear search matching by identity of the wizard entity, not equality; returns null when no
	 * shape wraps it.
	 */
	private Shape getShape(YRCWizardEntity entity) {
		Shape shape = null;
		int index = 0;
		for (; index < shapes.size(); index++) {
			shape = (Shape) shapes.get(index);
			if (shape.getWizardEntity() == entity) {
				return shape;
			}
		}
		return null;
	}

	/**
	 * The root is the first shape in list order with no incoming and at least one outgoing
	 * connection; with none, such as an empty or fully cyclic graph, no layout is done.
	 */
	private void placeShapesInDefaultLocations() {
//		Get the shape that has no target connection- this is the first shape to be placed 
		Shape firstShapeToPlace= getStartingShape();
		if(firstShapeToPlace==null)return;
		firstShapeToPlace.setLocation(new Point(startX,startY));
		
		placeShapeInDefaultLocation(firstShapeToPlace, 1);
	}
	/**
	 * Spreads the targets of a shape vertically around its y, one column further right per level,
	 * then recurses into each target with the next level. With numConn = 3 the gap is 200*3/(2*3)
	 * = 100 in integer arithmetic, so Math.round has nothing to round. The first target is placed
	 * at y - 100*((3-1)/2) = y - 100, then at y and y + 100, all at x = 40 + i*100. A shape with
	 * no outgoing connections goes to (40 + i*150, 200) instead.
	 */
	private void placeShapeInDefaultLocation(Shape shape, int i) {
		Point dimn = shape.getLocation();
		Connection connObj=null;
		int numConn =shape.getSourceConnections().size();
		
		if(numConn==0){
			setLocationIfRequired(shape, new Point(startX+i*150, startY));
			return;
		}
		
//		get the gap between the connected nodes
		int gap =Math.round(startY*3/(2*numConn));
		int currentY=dimn.y-gap*((numConn-1)/2);
		
		
		for(int j=0;j<numConn;j++){
			connObj=(Connection) shape.getSourceConnections().get(j);
			setLocationIfRequired(connObj.getTarget(), new Point(startX+i*100,currentY) );
			currentY=currentY+gap;
		}
		i++;
		for(int j=0;j<numConn;j++){
			connObj=(Connection) shape.getSourceConnections().get(j);
			placeShapeInDefaultLocation(connObj.getTarget(), i);
		}
		
	}

	/**
	 * Moves a shape only if the new x is further right, so a shape reached by several paths ends
	 * in the rightmost column proposed. The y value is ignored in the test.
	 */
	private void setLocationIfRequired(Shape targetShape, Point location) {
		if(targetShape.getLocation().x<location.x){
			targetShape.setLocation(location);
		}
		
	}

	private Shape getStartingShape() {
		Shape shape  =  null;
		for(int i=0;i<shapes.size();i++){
			shape= (Shape) shapes.get(i);
			if(shape.getTargetConnections().size()==0 && shape.getSourceConnections().size()>0)
				return shape;
		}
		return null;
	}

	/**
	 * Refuses to save when the file on disk is not writable, before touching the DOM.
	 */
	public void saveFile(IFile wizFile, IProgressMonitor monitor) throws Exception {

		// first adding wizard element to form
		File f = wizFile.getLocation().toFile();
		if (!f.canWrite()) {
			throw new Exception(
					"File is read only. Make it writable and save."); //$NON-NLS-1$
		}

		// The new element is first created as an extra child of the form. replaceChild then moves
		// it into the old element's place, since DOM removes a node from its current position
		// before reinserting it.
		Element newWzRoot = YRCXmlUtils.createChild(formElement,
				"Wizard");
		newWzRoot.setAttribute("description", wizardCache.getWizDescription());

		Element wizardEntitiesElement = YRCXmlUtils.createChild(newWzRoot,
				"WizardEntities");
		Element wizardTransitionsElement = YRCXmlUtils.createChild(newWzRoot,
				"WizardTransitions");

		populateWizardEntities(wizardEntitiesElement, wizardTransitionsElement);

		// Replace the old wizard element
		formElement.replaceChild(newWzRoot, oldWizardElement);

		// Keep a copy of the new wizard element
		oldWizardElement = newWzRoot;

		// Write wizard to file
		try {
			YRCXmlUtils.write2File(fileRootDocument,
					f.getAbsolutePath());
		} catch (IOException e) {
			// Write failures are traced and rethrown; the DOM already holds the new wizard element
			// at this point.
			YRCPlatformUI.trace("Exception while saving file: ", e); //$NON-NLS-1$
			throw e;
		}

	}

	/**
	 * One WizardEntity element per child, in list order. Transitions are appended to the shared
	 * WizardTransitions element as each entity is processed.
	 */
	private void populateWizardEntities(Element wizardEntitiesElement,
			Element wizardTransitionsElement) {
		for (int num=0; num<getChildren().size();num++) {
			Element entityElement = YRCXmlUtils.createChild(
					wizardEntitiesElement, "WizardEntity");
			populateWizardEntity((Shape) getChildren().get(num), entityElement, wizardTransitionsElement);
		}
	}
	/**
	 * Written positions are the entity's own xPos/yPos, not the Shape's location. The start
	 * attribute appears only when the entity is flagged as starting. Pages and child wizards get a
	 * single-target transition; rules also save their namespaces and outputs and a multi-output
	 * transition.
	 */
	private void populateWizardEntity(Shape shape, Element entityElement, Element wizardTransitionsElement) {
		
		// TODO Constants
		YRCWizardEntity wizardEntityObj = shape.getWizardEntity();
		entityElement.setAttribute("id", wizardEntityObj.getId());
		entityElement.setAttribute("description", wizardEntityObj
				.getDescription());
		entityElement.setAttribute("last", String
				.valueOf(wizardEntityObj.isLastEntity()));
		entityElement.setAttribute("impl", wizardEntityObj
				.getImpl());
		
		entityElement.setAttribute("xPos", wizardEntityObj
				.getXPos()+"");
		entityElement.setAttribute("yPos", wizardEntityObj
				.getYPos()+"");

		if (wizardEntityObj.isStartingEntity()) {
			entityElement.setAttribute("start", "true");
		}

		if (wizardEntityObj instanceof YRCWizardPageHolder) {
			entityElement.setAttribute("type",
					"PAGE");
			if(shape.getSourceConnections().size()>0){
				Element wizardTransitionElement = YRCXmlUtils.createChild(
						wizardTransitionsElement,
						"WizardTransition");
				
				populateWizardPageTransitions(shape, wizardTransitionElement);
				
			}
			
			if(((YRCWizardPageHolder)wizardEntityObj).canBeHidden()){
				entityElement.setAttribute("canBeHidden", "true");
			}
			
		} else if (wizardEntityObj instanceof YRCWizardRuleHolder) {
			YRCWizardRuleHolder wzRuleHolder = (YRCWizardRuleHolder) wizardEntityObj;
			entityElement.setAttribute("type",
					"RULE");
			ArrayList namespaces = wzRuleHolder.getNamespaces();
			for (int j = 0; j < namespaces.size(); j++) {
				Element namespace = YRCXmlUtils.createChild(entityElement,
						"Namespace");
				namespace.setAttribute("name", (String) namespaces
						.get(j));
			}
			// save possible outputs
			ArrayList outputs = wzRuleHolder.getOutputs();
			for (int k = 0; k < outputs.size(); k++) {
				Element output = YRCXmlUtils.createChild(entityElement,
						"Output");
				output.setAttribute("value", (String) outputs.get(k));
			}
			
			if(shape.getSourceConnections().size()>0){
				Element wizardTransitionElement = YRCXmlUtils.createChild(
						wizardTransitionsElement,
						"WizardTransition");

//			 save Wizard Rule Transition
			populateWizardRuleTransitions(shape, wizardTransitionElement);
			}
		} else if (wizardEntityObj instanceof YRCWizardChildWizardHolder) {
			YRCWizardChildWizardHolder wzChildWzHolder = (YRCWizardChildWizardHolder) wizardEntityObj;
			// add wizard entity element
			entityElement.setAttribute("type",
					"WIZARD");
			if(shape.getSourceConnections().size()>0){
				
				Element wizardTransitionElement = YRCXmlUtils.createChild(
						wizardTransitionsElement,
						"WizardTransition");

				populateWizardPageTransitions(shape, wizardTransitionElement);
			}
			
			ArrayList ns = wzChildWzHolder.getNamespaces();
			for (int j = 0; j < ns.size(); j++) {
				Element namespace = YRCXmlUtils.createChild(entityElement,
						"Namespace");
				namespace.setAttribute("name", (String) ns.get(j));
			}

		}
	}
	/**
	 * Takes the transition id from the first connection and writes one Output per connection,
	 * carrying its transition value and the target entity's id.
	 */
	private void populateWizardRuleTransitions(Shape shape, Element wizardTransitionElement) {
		// TODO Constants
		YRCWizardEntity wizardEntity = shape.getWizardEntity();
		Connection con=null;
		wizardTransitionElement.setAttribute("id", ((Connection)shape.getSourceConnections().get(0)).getTransitionId());
		wizardTransitionElement.setAttribute("source", wizardEntity
				.getId());
		for(int i=0;i<(shape.getSourceConnections().size());i++){
			con=(Connection)shape.getSourceConnections().get(i);
			Element output = YRCXmlUtils.createChild(wizardTransitionElement,
					"Output");
			output.setAttribute("value", con.getTransitionValue());
			output.setAttribute("target", con.getTarget()
					.getWizardEntity().getId());

		}
		
	}
	/**
	 * Uses the first source connection for both id and target; callers invoke it only when at
	 * least one connection exists.
	 */
	private void populateWizardPageTransitions(Shape shape, Element wizardTransitionElement) {
		// TODO Constants
		YRCWizardEntity wizardEntity = shape.getWizardEntity();
		Connection con=(Connection)shape.getSourceConnections().get(0);
		wizardTransitionElement.setAttribute("id", con.getTransitionId());
		wizardTransitionElement.setAttribute("source", wizardEntity
				.getId());
		wizardTransitionElement.setAttribute("target", con.getTarget()
				.getWizardEntity().getId());
	}

	/**
	 * Returns true as soon as any shape's entity is marked as starting. Otherwise, including for
	 * an empty diagram, it shows an error dialog built from plugin resource strings and returns
	 * false.
	 */
	public boolean isReadyToSave() {
		// Atleast one shape has to be marked as start entity
		
		boolean atleastOneStartingShapeExists=false;
		Shape shape =null;
		for(int i=0;i<shapes.size();i++){
			shape=(Shape)shapes.get(i);
			if(shape.getWizardEntity().isStartingEntity()){
				atleastOneStartingShapeExists=true;
				break;
			}
		}
		
		if(!atleastOneStartingShapeExists){
			MessageDialog.openError(YDEWizardDefinitionEditor.getIDEShell(),RcpExtnPlugin
					.getResourceString("Error"), RcpExtnPlugin.getResourceString("WizardEditorError_NoStartEntityDefined")); //$NON-NLS-1$
			return false;
		}
		return true;
		
		
	}
	
	ArrayList shapesList = new ArrayList();
	/**
	 * Clears the starting flag on every shape in shapesList and then sets it on the given shape,
	 * leaving it as the only flagged entity among those shapes.
	 */
	public void setStartingShape(Shape shape) {
		Shape shape_i=null;
		for(int i=0;i<shapesList.size();i++){
			shape_i=(Shape)shapesList.get(i);
			shape_i.getWizardEntity().setStartingEntity(false);
		}
		shape.getWizardEntity().setStartingEntity(true);
		
	}
}
