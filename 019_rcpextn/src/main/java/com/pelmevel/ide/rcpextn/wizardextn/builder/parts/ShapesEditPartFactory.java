/*
 * Maps GEF model objects to edit parts by runtime type: diagrams, shapes and connections each get
 * their own part, and the model is attached afterwards. Any other object, including null, ends in
 * a RuntimeException whose message names the class, or "null" when there is no object, so no
 * caller ever receives a null part.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Connection;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

// Factory to create an EditPart for a given model element
public class ShapesEditPartFactory implements EditPartFactory {
  public EditPart createEditPart(EditPart context, Object model) {
    // get EditPart for model element
    EditPart part = getPartForElement(model);
    // store model element in EditPart
    part.setModel(model);
    return part;
  }
  
  private EditPart getPartForElement(Object modelElement) {
    if (modelElement instanceof ShapesDiagram) {
        return new DiagramEditPart();
    }
    if (modelElement instanceof Shape) {
        return new ShapeEditPart();
    }
    if (modelElement instanceof Connection) {
        return new ConnectionEditPart();
    }
    throw new RuntimeException(
        "Can't create part for model element: "
            + ((modelElement != null) ? modelElement.getClass().getName() : "null"));
  }
}
