/*
 * Builds the edit parts for the outline tree. Shapes and diagrams are passed to their part's
 * constructor. Every other model, including connections, gets null instead of an exception.
 */
package com.pelmevel.ide.rcpextn.wizardextn.builder.parts;

import com.pelmevel.ide.rcpextn.wizardextn.builder.model.Shape;
import com.pelmevel.ide.rcpextn.wizardextn.builder.model.ShapesDiagram;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

public class ShapesTreeEditPartFactory implements EditPartFactory {

	public EditPart createEditPart(EditPart context, Object model) {
		if (model instanceof Shape)
			return new ShapeTreeEditPart((Shape) model);
		if (model instanceof ShapesDiagram)
			return new DiagramTreeEditPart((ShapesDiagram) model);
		// else cannot find editpart for given model
		return null;
	}

}
