package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.eclipse.ui.views.properties.IPropertyDescriptor;
import org.eclipse.ui.views.properties.IPropertySource;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

/**
 * An abstract base class for diagram model elements that expose properties
 */
public abstract class ModelElement implements IPropertySource, Serializable {

  private static final IPropertyDescriptor[] wizDescriptors;

  private static final long serialVersionUID = 1;

  private static final String DESCRIPTION = "ModelElement.Description";
  /**
   * When null, the description property reads as an empty string and writes to it are ignored.
   */
  protected YRCWizardCache wizardCache;
  static {
    wizDescriptors = new IPropertyDescriptor[] { new TextPropertyDescriptor(
        DESCRIPTION, "Wizard Description") };
  }

  /**
   * Transient so that registered listeners are not serialized. readObject recreates it, otherwise
   * firePropertyChange would fail after deserialization.
   */
  private transient PropertyChangeSupport pcsDelegate = new PropertyChangeSupport(
      this);

  /**
   * Add a <code>java.beans.PropertyChangeListener</code> to this object.
   * 
   * @param listener
   *          A new PropertyChangeListener.
   */
  public synchronized void addPropertyChangeListener(
      PropertyChangeListener listener) {
    // Null is rejected on add but silently ignored on remove.
    if (listener == null) {
      throw new IllegalArgumentException();
    }

    pcsDelegate.addPropertyChangeListener(listener);
  }

  /**
   * Fires a property change to all interested listeners.
   * 
   * @param property
   *          The name of the property the has changed.
   * @param oldValue
   *          The old value of the property
   * @param newValue
   *          The new value of the property
   */
  protected void firePropertyChange(String property,
      Object oldValue,
      Object newValue) {
    // Skips building the event when nobody listens to this property or to all properties.
    if (pcsDelegate.hasListeners(property)) {
      pcsDelegate.firePropertyChange(property, oldValue, newValue);
    }
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#getEditableValue()
   */
  public Object getEditableValue() {
    // The element edits itself. No separate value copy is handed to the property sheet.
    return this;
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#getPropertyDescriptors()
   */
  public IPropertyDescriptor[] getPropertyDescriptors() {
    return wizDescriptors;
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#getPropertyValue(Object)
   */

  public Object getPropertyValue(Object propName) {
    // Any property other than the description, or a missing cache, yields "" rather than null.
    if (DESCRIPTION.equals(propName) && wizardCache != null) {
      return wizardCache.getWizDescription();
    }
    return "";
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#isPropertySet(Object)
   */
  public boolean isPropertySet(Object propName) {
    // Always false, so nothing is reported as changed from a default. resetPropertyValue
    // accordingly does nothing.
    return false;
  }

  private void readObject(ObjectInputStream stream) throws IOException,
      ClassNotFoundException {
    stream.defaultReadObject();
    // Rebuilds the transient delegate after the default fields are read. Listeners from before
    // serialization are not restored.
    pcsDelegate = new PropertyChangeSupport(this);
  }

  /**
   * Remove a <code>java.beans.PropertyChangeListener</code> from this object.
   * 
   * @param listener
   *          The PropertyChangeListener to remove.
   */
  public synchronized void removePropertyChangeListener(
      PropertyChangeListener listener) {
    if (listener != null) {
      pcsDelegate.removePropertyChangeListener(listener);
    }
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#resetPropertyValue(Object)
   */
  public void resetPropertyValue(Object propName) {
  }

  /**
   * For IPropertySource support.
   * 
   * @see IPropertySource#setPropertyValue(Object, Object)
   */
  public void setPropertyValue(Object propName, Object value) {
    if (DESCRIPTION.equals(propName) && wizardCache != null) {
      // The value is cast to String, so a value of any other type throws ClassCastException.
      wizardCache.setWizDescription((String) value);
    }
  }
}
