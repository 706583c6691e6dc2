package com.pelmevel.ide.rcpextn.wizardextn.builder.model;

import com.pelmevel.yfc.rcp.YRCWizardChildWizardHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.graphics.Image;

/**
 * Java model of Child wizard
 *
 */
public class ChildWizard extends Shape {

  public static final Image CHILD_WIZARD_ICON = createImage("/icons/ChildWizard.PNG");

  private static final long serialVersionUID = 1L;
  private YRCWizardChildWizardHolder wiz;

  /**
   * Default constructor
   */
  public ChildWizard() {
    wiz = new YRCWizardChildWizardHolder(false);
    // New child wizards take a number from the shared diagram counter for both id and impl. For
    // example, 7 gives "newWizardId7" and "newWizardImpl7".
    int i = ShapesDiagram.getOneUpShapeId(); 
    wiz.setId("newWizardId" + i);
    wiz.setImpl("newWizardImpl" + i);
  }

  /**
   * Construtor which takes in a YRCWizardChildWizardHolder as input
   * @param wiz
   */
  public ChildWizard(YRCWizardChildWizardHolder wiz) {
    // The holder is stored by reference, so edits made through this shape change the caller's
    // holder.
    this.wiz = wiz;
  }

  /**
   * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getIcon()
   * Returns the ChildWizard wiz img that is used inside ChildWizard.class
   */
  public Image getIcon() {
    return CHILD_WIZARD_ICON;
  }

  /**
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "ChildWizard : " + wiz.getId() + hashCode();
  }

  /**
   * @see java.lang.Object#equals(Object o)
   */
  public boolean equals(Object other) {
    if (other == this)
      return true;
    if (other == null || !(other instanceof ChildWizard))
      return false;
    // Equality is identity of the wrapped holder. Two shapes around distinct holders with equal
    // contents are not equal.
    return ((ChildWizard) other).wiz == wiz ;
  }
  
  /**
   * @see com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape#getWizardEntity()
   * Returns the YRCWizardChildWizardHolder entity where all the YRC related Comp Cache Entities are stored.
   */
  public YRCWizardEntity getWizardEntity() {
	  return wiz;
  }

}
