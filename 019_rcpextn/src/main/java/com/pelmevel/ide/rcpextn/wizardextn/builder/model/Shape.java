/*
 * Adapts a wizard entity (a page, rule or child wizard) to a diagram shape that can be edited
 * through an Eclipse property sheet. Each subclass supplies the entity and its icon. The property
 * methods read and write that entity's fields, while the shape's own location and size drive
 * layout. Three static descriptor sets are chosen by entity type, and the X and Y entries in each
 * share one validator for non-negative integers. Location, size, connection, id and description
 * changes are reported through firePropertyChange so that listeners can refresh; other property
 * writes fire nothing.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCWizardChildWizardHolder;
import com.pelmevel.yfc.rcp.YRCWizardPageHolder;
import com.pelmevel.yfc.rcp.YRCWizardRuleHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.views.properties.ComboBoxPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public abstract class Shape extends ModelElement{

	/**
	 * Descriptor arrays are built once in the static block and shared by every shape of the
	 * matching entity type.
	 */
	private static IPropertyDescriptor[] pageDescriptors;
	private static IPropertyDescriptor[] ruleDescriptors;
	private static IPropertyDescriptor[] wizardDescriptors;
	
	public static final String IMPL_PROP  = "Shape.Impl";
	public static final String START_PROP = "Shape.Start";
	public static final String CAN_BE_HIDDEN_PROP = "Shape.CanBeHidden";
	public static final String LAST_PROP = "Shape.last";
	public static final String LOCATION_PROP = "Shape.Location";
	private static final long serialVersionUID = 1;
	public static final String SIZE_PROP = "Shape.Size";
	public static final String SOURCE_CONNECTIONS_PROP = "Shape.SourceConn";
	public static final String TARGET_CONNECTIONS_PROP = "Shape.TargetConn";
	public static final String ID_PROP = "Shape.Id";
	private static final String XPOS_PROP = "Shape.xPos";
	private static final String YPOS_PROP = "Shape.yPos";
	private static final String NAMESPACE_PROP = "Shape.Namespaces";
	private static final String OUTPUTS_PROP = "Shape.Outputs";
	
	
	public static final int INITIAL_WIDTH = 60;
    public static final int INITIAL_HEIGHT = 80;
    
    public static final String DESCRIPTION = "Shape.Description";
    
    /**
     * Combo box descriptors store the chosen index as an Integer, so 0 means "false" and 1 means
     * "true"; the getters and setters below use that encoding.
     */
    private static final String[] booleanStringArray = new String[] {"false", "true"}; 
    
    
	private static ICellEditorValidator validator = null; 
	static {
		pageDescriptors = new IPropertyDescriptor[] {
				new TextPropertyDescriptor(ID_PROP, "Id"),
				new TextPropertyDescriptor(DESCRIPTION, "Description"),
				new TextPropertyDescriptor(IMPL_PROP, "Impl"),
				new ComboBoxPropertyDescriptor(START_PROP, "Starting", booleanStringArray) ,
				new ComboBoxPropertyDescriptor(LAST_PROP, "is Last", booleanStringArray),
				new ComboBoxPropertyDescriptor(CAN_BE_HIDDEN_PROP, "Can Be Hidden", booleanStringArray),
				new TextPropertyDescriptor(XPOS_PROP, "X"),
				new TextPropertyDescriptor(YPOS_PROP, "Y")};

		// Index 6 is the first of the two trailing X and Y entries, so only those get the numeric
		// validator; if entries are reordered, this start index must change too.
		for(int i = 6; i < pageDescriptors.length; i++ ) {
			((PropertyDescriptor)pageDescriptors[i]).setValidator(getValidator());
		}
		
		ruleDescriptors = new IPropertyDescriptor[] {
				new TextPropertyDescriptor(ID_PROP, "Id"),
				new TextPropertyDescriptor(DESCRIPTION, "Description"),
				new TextPropertyDescriptor(IMPL_PROP, "Impl"),
				new TextPropertyDescriptor(NAMESPACE_PROP, "Namespaces (Semi colon delimited.)"),
				new TextPropertyDescriptor(OUTPUTS_PROP, "Outputs (Semi colon delimited.)"),
				new ComboBoxPropertyDescriptor(START_PROP, "Starting", booleanStringArray),
				new ComboBoxPropertyDescriptor(LAST_PROP, "is Last", booleanStringArray),
				new TextPropertyDescriptor(XPOS_PROP, "X"),
				new TextPropertyDescriptor(YPOS_PROP, "Y")};  
		
		// The rule set has two extra text entries (namespaces and outputs), which puts X and Y at
		// indexes 7 and 8.
		for(int i = 7; i < ruleDescriptors.length; i++ ) {
			((PropertyDescriptor)ruleDescriptors[i]).setValidator(getValidator());
		}
		
		wizardDescriptors = new IPropertyDescriptor[] {
				new TextPropertyDescriptor(ID_PROP, "Id"),
				new TextPropertyDescriptor(DESCRIPTION, "Description"),
				new TextPropertyDescriptor(IMPL_PROP, "Impl"),
				new TextPropertyDescriptor(NAMESPACE_PROP, "Namespaces (Semi colon delimited.)"),
				new ComboBoxPropertyDescriptor(START_PROP, "Starting", booleanStringArray),
				new ComboBoxPropertyDescriptor(LAST_PROP, "is Last", booleanStringArray),
				new TextPropertyDescriptor(XPOS_PROP, "X"),
				new TextPropertyDescriptor(YPOS_PROP, "Y")};

		// The child wizard set has only the extra namespaces entry, so X and Y are again at
		// indexes 6 and 7.
		for(int i = 6; i < wizardDescriptors.length; i++ ) {
			((PropertyDescriptor)wizardDescriptors[i]).setValidator(getValidator());
		}
	}
	
	/**
	 * Lazily creates one validator and returns it to all three loops. A null result means the text
	 * is accepted; otherwise the returned message is shown. For example, "12" passes, "-3" gives
	 * "Value must be >=  0" and "abc" gives "Not a number".
	 */
	private static ICellEditorValidator getValidator() {
		if (null == validator) {
			validator = new ICellEditorValidator() {
				public String isValid(Object value) {
					int number = -1;
					try {
						number = Integer.parseInt((String)value);
						if (number < 0)
							return "Value must be >=  0";
					} catch (NumberFormatException exc) {
						return "Not a number";
					}

					return null;
				}
			};
		}
		return validator;
	}
	
	/**
	 * Loads an image resource resolved relative to the plugin class. The stream is closed once the
	 * SWT image has read it, and any close failure is ignored.
	 */
	protected static Image createImage(String name) {
		InputStream stream = RcpExtnPlugin.class.getResourceAsStream(name);
		Image image = new Image(null, stream);
		try {
			stream.close();
		} catch (IOException e) {

		}
		return image;
	}

    private Point location = new Point(0, 0);
    private Dimension size = new Dimension(50, 60);
    private List sourceConnections = new ArrayList();
    private List targetConnections = new ArrayList();
	private ShapesDiagram shapesDiagram;

	/**
	 * Records the connection on whichever end this shape is, then fires with a null old value.
	 * Self-loops and null are rejected, and a connection that touches neither end is silently
	 * ignored.
	 */
	void addConnection(Connection conn) {
		if (conn == null || conn.getSource() == conn.getTarget())
			throw new IllegalArgumentException();
		if (conn.getSource() == this) {
			sourceConnections.add(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getTarget() == this) {
			targetConnections.add(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}
	
	public abstract Image getIcon();
	

	public abstract YRCWizardEntity getWizardEntity();
	
	
	/**
	 * Returns a copy so that callers cannot move the shape without going through setLocation and
	 * its events.
	 */
	public Point getLocation() {
		return location.getCopy();
	}

	/**
	 * Returns one of the shared static arrays, chosen by the entity's runtime type, or null for
	 * any other entity type.
	 */
	public IPropertyDescriptor[] getPropertyDescriptors(){
		if(this.getWizardEntity() instanceof YRCWizardPageHolder)
			return pageDescriptors;
		else if(this.getWizardEntity() instanceof YRCWizardRuleHolder)
			return ruleDescriptors;
		else if(this.getWizardEntity() instanceof YRCWizardChildWizardHolder)
			return wizardDescriptors;
		else
			return null;
	}
	
	/**
	 * X and Y come from the shape's own location, before the entity is even fetched. All other
	 * keys read the entity, and booleans are returned as the combo index 1 or 0.
	 */
	public Object getPropertyValue(Object propName){
		if(XPOS_PROP.equals(propName))
			return Integer.toString(location.x);
		if(YPOS_PROP.equals(propName))
			return Integer.toString(location.y);
		YRCWizardEntity wizardEntity = this.getWizardEntity();
		
		if(IMPL_PROP.equals(propName))
			return wizardEntity.getImpl();
		if(DESCRIPTION.equals(propName))
			return wizardEntity.getDescription();
		if(ID_PROP.equals(propName))
			return wizardEntity.getId();
		if(START_PROP.equals(propName)){
			if(wizardEntity.isStartingEntity())
				return new Integer(1);
			return new Integer(0);
		}
		if(NAMESPACE_PROP.equals(propName)){
			ArrayList namespaces = null;
			if(wizardEntity instanceof YRCWizardRuleHolder) {
				namespaces = ((YRCWizardRuleHolder)wizardEntity).getNamespaces();
			} else if(wizardEntity instanceof YRCWizardChildWizardHolder) {
				namespaces = ((YRCWizardChildWizardHolder)wizardEntity).getNamespaces();
			} else {
				return null;
			}
			// Each namespace is followed by a semicolon, so ["a","b"] becomes "a;b;". The setter's
			// split drops that trailing empty part, which makes the pair round-trip.
			StringBuffer output = new StringBuffer();
			for(int i = 0; i<namespaces.size(); i++) {
				output.append(namespaces.get(i)).append(";");
			}
			return output.toString();
		}
		if(LAST_PROP.equals(propName)){
			if(wizardEntity.isLastEntity())
				return new Integer(1);
			return new Integer(0);
		}
		if(OUTPUTS_PROP.equals(propName)){
			// Only rule entities carry outputs, and only the rule descriptor set offers this key.
			ArrayList namespaces = ((YRCWizardRuleHolder)wizardEntity).getOutputs();
			StringBuffer output = new StringBuffer();
			for(int i = 0; i<namespaces.size(); i++) {
				output.append(namespaces.get(i)).append(";");
			}
			return output.toString();
		}
		// Pages are the only entities with this flag; for any other entity the key falls through
		// to the superclass.
		if(CAN_BE_HIDDEN_PROP.equals(propName) && wizardEntity instanceof YRCWizardPageHolder){
			if(((YRCWizardPageHolder)wizardEntity).canBeHidden())
				return new Integer(1);
			return new Integer(0);
		}
		return super.getPropertyValue(propName);
	}

	public Dimension getSize() {
		return size.getCopy();
	}

	
	/**
	 * Both connection getters hand out a snapshot, so callers may iterate while connections are
	 * added or removed.
	 */
	public List getSourceConnections() {
		return new ArrayList(sourceConnections);
	}

	
	public List getTargetConnections() {
		return new ArrayList(targetConnections);
	}

	/**
	 * Mirrors addConnection but has no self-loop check. It fires the same event with the removed
	 * connection as the new value.
	 */
	void removeConnection(Connection conn) {
		if (conn == null)
			throw new IllegalArgumentException();
		if (conn.getSource() == this) {
			sourceConnections.remove(conn);
			firePropertyChange(SOURCE_CONNECTIONS_PROP, null, conn);
		} else if (conn.getTarget() == this) {
			targetConnections.remove(conn);
			firePropertyChange(TARGET_CONNECTIONS_PROP, null, conn);
		}
	}

	/**
	 * Copies the point's coordinates into the existing location, pushes them into the entity so
	 * the saved X/Y follow the diagram, and then notifies listeners with that location object.
	 */
	public void setLocation(Point newLocation) {
		if (newLocation == null)
			throw new IllegalArgumentException();
		location.setLocation(newLocation);
		getWizardEntity().setXPos(location.x);
		getWizardEntity().setYPos(location.y);
		firePropertyChange(LOCATION_PROP, null, location);
	}
	
	/**
	 * Applies property sheet edits to the entity. The edit types match getPropertyValue: X and Y
	 * arrive as validated strings, combo keys as an Integer index, and list keys as
	 * semicolon-separated text.
	 */
	public void setPropertyValue(Object propName, Object value){
		YRCWizardEntity wizardEntity = this.getWizardEntity();
		
		if(XPOS_PROP.equals(propName)){
			int intValue = Integer.parseInt((String)value);
			wizardEntity.setXPos(intValue);
			// Routes through setLocation so listeners see the move. The untouched coordinate is
			// kept from the current location, so entering X=40 at (10,20) yields (40,20).
			setLocation(new Point(intValue, location.y));
		} else if(YPOS_PROP.equals(propName)){
			int intValue = Integer.parseInt((String)value);
			wizardEntity.setYPos(intValue);
			setLocation(new Point(location.x, intValue));
		} else if(DESCRIPTION.equals(propName)) {
			wizardEntity.setDescription((String)value);
			firePropertyChange(DESCRIPTION,null,value);
		} else if(IMPL_PROP.equals(propName)){
			wizardEntity.setImpl((String)value);
		} else if(ID_PROP.equals(propName)){
			wizardEntity.setId((String)value);
			firePropertyChange(ID_PROP,null, value);
		} else if(START_PROP.equals(propName)) {
			// Selecting true only takes effect when a wizard cache is set. The cache then makes
			// this entity the starting one, and the diagram is told this shape is the start.
			// Selecting false clears just this entity's flag.
			if(((Integer)value).intValue() == 1) {
				if(wizardCache != null) {
					wizardCache.setStartingEntity(wizardEntity);
					getShapesDiagram().setStartingShape(this);
				}
			} else {
				wizardEntity.setStartingEntity(false);
			}
		} else if(NAMESPACE_PROP.equals(propName)) {
			String namespaceStr = (String) value;
			ArrayList namespaceList = new ArrayList();
			// A void string yields an empty list, which clears the namespaces. "a;;b" would keep
			// an empty middle entry.
			if(! YRCPlatformUI.isVoid(namespaceStr)){
				String[] namespaces = namespaceStr.split(";");
				for(int i = 0; i< namespaces.length; i++) {
					namespaceList.add(namespaces[i]);
				}
			}
			if(wizardEntity instanceof YRCWizardRuleHolder) {
				((YRCWizardRuleHolder)wizardEntity).setNamespaces(namespaceList);
			} else if(wizardEntity instanceof YRCWizardChildWizardHolder) {
				((YRCWizardChildWizardHolder)wizardEntity).setNamespaces(namespaceList);
			} else {
				// Page entities have no namespaces, so the edit is dropped.
				return;
			}
		} else if(LAST_PROP.equals(propName)){
			if(((Integer)value).intValue() == 1) {
				wizardEntity.setLastEntity(true);
			} else  {
				wizardEntity.setLastEntity(false);
			}
		} else if(OUTPUTS_PROP.equals(propName)) {
			// Outputs are parsed exactly like namespaces, but the entity is cast to a rule holder
			// without a type check.
			YRCWizardRuleHolder ruleHolder = (YRCWizardRuleHolder)wizardEntity;
			String outputStr = (String) value;
			ArrayList outputList = new ArrayList();
			if(! YRCPlatformUI.isVoid(outputStr)){
				String[] outputs = outputStr.split(";");
				for(int i = 0; i< outputs.length; i++) {
					outputList.add(outputs[i]);
				}
			}
			ruleHolder.setOutputs(outputList);
		} else if(CAN_BE_HIDDEN_PROP.equals(propName)){
			if(((Integer)value).intValue() == 1) {
				((YRCWizardPageHolder)wizardEntity).setCanBeHidden(true);
			} else  {
				((YRCWizardPageHolder)wizardEntity).setCanBeHidden(false);
			}
		} else {
			super.setPropertyValue(propName, value);
		}
	}

	/**
	 * A null size is ignored rather than rejected, unlike setLocation. Values are copied into the
	 * existing dimension before firing.
	 */
	public void setSize(Dimension newSize) {
		if (newSize != null) {
			size.setSize(newSize);
			firePropertyChange(SIZE_PROP, null, size);
		}
	}

	/**
	 * Without a cache, choosing this shape as the starting entity has no effect.
	 */
	public void setWizardCache(YRCWizardCache wizardCache) {
		this.wizardCache=wizardCache;
	}

	public void setShapesDiagram(ShapesDiagram model) {
		this.shapesDiagram = model;
	}

	public ShapesDiagram getShapesDiagram() {
		return shapesDiagram;
	}


}
