package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * Provides the capability to combine multiple fields to one column.
 */
public class YRCTablePaintHelper {

	/** Holds booleans for columns which have to be painted. */
	public boolean[] isPaintRequired;

	/**
	 * Instantiates a new yRC table paint helper.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	public YRCTablePaintHelper(Table table, YRCTableBindingData bindingData) {
		addPaintListeners(table, bindingData);

	}

	/**
	 * Adds the paint listeners.
	 * 
	 * @param table the table
	 * @param bindingData the binding data
	 */
	public void addPaintListeners(Table table, YRCTableBindingData bindingData) {
		//Populate the boolean isPaintRequired to indicate columns that have to be painted.
		boolean isPaintRequiredForTable = populatePaintRequired(bindingData);

		//If no column has to be painted, exit!
		if (!isPaintRequiredForTable) {
			return;
		}

		Listener paintListener = new Listener() {
			public void handleEvent(Event event) {

				//Don't paint column if it is not to be painted! 
				if (!isPaintRequired[event.index]) {
					return;
				}

				TableItem item = ((TableItem)event.item);
				String text = item.getText(event.index);
				Image image = item.getImage(event.index);
				switch (event.type) {
				case SWT.MeasureItem: {
					Point textSize = event.gc.textExtent(text);
					Point imageSize = null;
					if (image != null) {
						Rectangle rect = image.getBounds();
						imageSize = new Point(rect.width, rect.height);
					} else {
						imageSize = new Point(0, 0);
					}
					// The reported size is only allowed to grow. Image width plus text width sets
					// the minimum cell width, and the taller of the two sets the height.
					event.width = Math.max(event.width, textSize.x + imageSize.x);
					event.height = Math.max(event.height, Math.max(textSize.y, imageSize.y));
					break;
				}
				case SWT.PaintItem: {
					Point size = event.gc.textExtent(text);
					// Only the first column is centred vertically. A negative gap is clamped to 0.
					int offset2 = event.index == 0 ? Math.max(0, (event.height - size.y) / 2) : 0;
					if (image == null) {
						event.gc.drawText(text, event.x, event.y + offset2, true);
					} else {
						event.gc.drawImage(image, event.x, event.y + offset2);
						Rectangle rect = image.getBounds();
						event.gc.drawText(text, event.x + rect.width, event.y + offset2, true);
					}
					break;
				}
				case SWT.EraseItem:
					// Clearing the foreground bit stops the native text from being drawn under
					// this custom text.
					event.detail &= ~SWT.FOREGROUND;
					break;
				}
			}
		};
		// All three events are needed. Custom item drawing in SWT relies on MeasureItem, EraseItem
		// and PaintItem together.
		table.addListener(SWT.MeasureItem, paintListener);
		table.addListener(SWT.PaintItem, paintListener);
		table.addListener(SWT.EraseItem, paintListener);

	}

	/**
	 * Populate paint required.
	 * 
	 * @param bindingData the binding data
	 * 
	 * @return true, if successful
	 */
	private boolean populatePaintRequired(YRCTableBindingData bindingData) {
		boolean isPaintRequiredForTable = false;
		// There is one flag per column binding, indexed the same way as event.index. The listener
		// assumes the table has exactly these columns.
		isPaintRequired = new boolean[bindingData.getTblClmBindings().length];

		for (int i = 0; i < isPaintRequired.length; i++) {
			YRCTblClmBindingData clmData = bindingData.getTblClmBindings()[i];
			ArrayList attributeBindings = YRCModelManager.splitMultipleBindings(clmData.getAttributeBinding());
			// More than one attribute binding in a single column means several fields are combined
			// in that cell, so the column has to be custom-painted.
			if (attributeBindings.size() > 1) {
				isPaintRequiredForTable =  true;
				isPaintRequired[i] = true;
			}
		}
		return isPaintRequiredForTable;
	}
}
