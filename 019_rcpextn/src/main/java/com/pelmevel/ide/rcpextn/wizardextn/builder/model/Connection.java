/*
 * A directed link between two distinct shapes that carries a transition id and a value, both
 * editable in the property sheet. Each constructor wires the link into both endpoint shapes
 * through reconnect. The isConnected flag keeps disconnect and reconnect from adding or removing
 * it twice. The no-argument-style constructor derives its id from the diagram's one-up counter;
 * the four-argument one takes stored values as given.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

public class Connection extends ModelElement {

  public static final Integer SOLID_CONNECTION = new Integer(1);
  public static final Integer DASHED_CONNECTION = new Integer(2);

  private boolean isConnected;
  private int lineStyle;
  private Shape source, target;
  private String transitionValue = "NewValue";
  private String transitionId = "NewTransitionId";

  public static final String OUTPUTVALUE_PROP = "OutputValue";
  public static final String TRANSITIONID_PROP = "TransitionId";
	
  /**
   * The order here is the order the two fields appear in the property sheet.
   */
  private static final IPropertyDescriptor[] descriptors = {
  		new TextPropertyDescriptor(TRANSITIONID_PROP, "Transition Id"),
	    new TextPropertyDescriptor(OUTPUTVALUE_PROP, "Value")
  };

  private static final long serialVersionUID = 1;

  public Connection(Shape source, Shape target) {
    lineStyle = SOLID_CONNECTION.intValue();
    reconnect(source, target);
    // Draws the next one-up number and appends it. For example, 7 gives "NewTransitionId7".
    int len = ShapesDiagram.getOneUpShapeId(); 
    transitionId += len;
  }
  
  public Connection(Shape source, Shape target, String val, String transId) {
    lineStyle = SOLID_CONNECTION.intValue();
    reconnect(source, target);
    transitionValue = val;
    transitionId = transId;
  }

  /**
   * This is a no-op when already disconnected. Otherwise it removes this link from both endpoints,
   * so it can be called before a new endpoint pair is set.
   */
  public void disconnect() {
    if (isConnected) {
      source.removeConnection(this);
      target.removeConnection(this);
      isConnected = false;
    }
  }

  public int getLineStyle() {
    return lineStyle;
  }

  public IPropertyDescriptor[] getPropertyDescriptors() {
    return descriptors;
  }

  /**
   * Keys other than the two transition properties fall through to ModelElement, which returns the
   * wizard description or an empty string.
   */
  public Object getPropertyValue(Object propName) {
    if (propName.equals(OUTPUTVALUE_PROP))
      return getTransitionValue();
    else if (propName.equals(TRANSITIONID_PROP))
        return getTransitionId();
    
    return super.getPropertyValue(propName);
  }

  /**
   * Returns the source.
   * @return Shape
   */
  public Shape getSource() {
    return source;
  }

  /**
   * Returns the target.
   * @return Shape
   */
  public Shape getTarget() {
    return target;
  }

  /**
   * Adds this link to both endpoints only if it is not already attached.
   */
  public void reconnect() {
    if (!isConnected) {
      source.addConnection(this);
      target.addConnection(this);
      isConnected = true;
    }
  }

  public void reconnect(Shape source, Shape target) {
    // Null endpoints and a self-loop (the same shape as source and target) are rejected before any
    // state changes.
    if (source == null || target == null || source == target)
      throw new IllegalArgumentException();
    // The link is detached from the old pair first, so the previous shapes stop listing it before
    // the fields are replaced.
    disconnect();
    this.source = source;
    this.target = target;
    reconnect();
  }

  public void setLineStyle(int lineStyle) {
    // Only the values 1 (solid) and 2 (dashed) are allowed.
    if (lineStyle != SOLID_CONNECTION.intValue()
      && lineStyle != DASHED_CONNECTION.intValue())
      throw new IllegalArgumentException();
    this.lineStyle = lineStyle;
  }

  public void setPropertyValue(Object propName, Object value) {
    if (propName.equals(OUTPUTVALUE_PROP)) {
        setTransitionValue((String) value);
        // Only a value edit raises a change event, and the event carries the line style as its new
        // value.
        firePropertyChange(OUTPUTVALUE_PROP, null, new Integer(lineStyle));
    } else
    if (propName.equals(TRANSITIONID_PROP)) {
	    setTransitionId((String) value);
  	} else {
      super.setPropertyValue(propName, value);
    }
  }

  public String getTransitionValue() {
	return transitionValue;
  }
  
  public void setTransitionValue(String val) {
	transitionValue = val;
  }
  
  public String getTransitionId() {
	return transitionId;
  }
  
  public void setTransitionId(String val) {
	transitionId = val;
  }

}
