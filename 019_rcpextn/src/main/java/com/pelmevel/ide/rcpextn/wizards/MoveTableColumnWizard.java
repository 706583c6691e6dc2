/*
 * Moves a table column's extension relative to another column of the same table when the wizard
 * finishes. addPages creates the single page. performFinish either builds a new column field for
 * the source column or updates the existing one. In both cases it attaches the field to the target
 * column's binding name and lets the page panel set AFTER or BEFORE. A column's position in the
 * table is used to index the table's binding array, so that array must follow column order.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;
import com.pelmevel.yfc.rcp.YRCWizard;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;
import com.pelmevel.yfc.rcp.internal.YRCTblClmFieldExtension;

import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Widget;

public class MoveTableColumnWizard extends RcpExtnWizard {

	private MoveTableColumnWizardPage moveTableColumnWizardPage;

	private Widget sourceWidget;
	private Widget targetWidget;
	/**
	 * The column's existing extension, or null; the constructor's cast requires a
	 * YRCTblClmFieldExtension.
	 */
	private YRCTblClmFieldExtension field;

	public MoveTableColumnWizard(YRCFormExtension form, Widget sourceWidget,
			Widget targetWidget, int selectedOp, YRCFieldExtension field) {
		super(form, sourceWidget, selectedOp, field);
		this.sourceWidget = sourceWidget;
		this.targetWidget = targetWidget;
		this.field = (YRCTblClmFieldExtension)field;
		setWindowTitle(YRCPlatformUI.getString("Move_TableColumn"));
	}

	public void addPages() {
		moveTableColumnWizardPage = new MoveTableColumnWizardPage();
		moveTableColumnWizardPage.setRcpExtnWizard(this);
		addPage(moveTableColumnWizardPage);
	}

	public boolean performFinish() {

		// New-field path, taken when isVoid judges the passed field empty: an extension is built,
		// registered in the form and stored through setField.
		if (YRCPlatformUI.isVoid(field)) {
			YRCTblClmFieldExtension newField = new YRCTblClmFieldExtension();
			newField.setForm(getForm());
			newField.setType("TableColumn");

			newField.setTableName((String) ((TableColumn) sourceWidget)
					.getParent().getData("name"));

			YRCTableBindingData bdata = (YRCTableBindingData) ((TableColumn) sourceWidget).getParent().getData("YRCTableBindingDefination");
			YRCTblClmBindingData[] includeTblClmBindings = bdata.getTblClmBindings();

			int index = ((TableColumn) sourceWidget).getParent().indexOf(((TableColumn) sourceWidget));
			String srcName =includeTblClmBindings[index].getName();

			// The binding name of the source column becomes the field name.
			newField.setName(srcName);
			// A binding name without the "extn_" prefix marks the field as existing: "extn_Qty"
			// stays new, while "Qty" is flagged.
			if(!srcName.startsWith("extn_")) {
				newField.setExistingField(true);
			}

			// The target is looked up in the source column's table, so both columns must share a
			// table; otherwise indexOf returns -1 and the array access throws.
			int tindex = ((TableColumn) sourceWidget).getParent().indexOf(((TableColumn) targetWidget));
			String name1 =includeTblClmBindings[tindex].getName();

			newField.setAttachTo(name1);
			newField.setVisible(true);
			populateDetails(newField);
			IYRCComposite iyrcComposite = ToggleExtnAction.getIYRCComposite(((TableColumn) sourceWidget).getParent());
			if (iyrcComposite instanceof YRCWizard) {
				YRCWizard yrcWizard = (YRCWizard) iyrcComposite;
				newField.setWizardPageId(yrcWizard.getCurrentPageID());
			}
			getForm().getFieldExtentions().add(newField);
			setField(newField);
		} else {
			YRCTableBindingData bdata = (YRCTableBindingData) ((TableColumn) sourceWidget).getParent().getData("YRCTableBindingDefination");
			YRCTblClmBindingData[] includeTblClmBindings = bdata.getTblClmBindings();

			int tindex = ((TableColumn) sourceWidget).getParent().indexOf(((TableColumn) targetWidget));
		    String attachTo =includeTblClmBindings[tindex].getName();
			
			field.setAttachTo(attachTo);
			populateDetails(field);
			IYRCComposite iyrcComposite = ToggleExtnAction.getIYRCComposite(((TableColumn) sourceWidget).getParent());
			if (iyrcComposite instanceof YRCWizard) {
				YRCWizard yrcWizard = (YRCWizard) iyrcComposite;
				field.setWizardPageId(yrcWizard.getCurrentPageID());
			}
			// Removing and re-adding the field places it last in the form's list.
			getForm().getFieldExtentions().remove(field);
			getForm().getFieldExtentions().add(field);
		}
		return true;
	}
	/**
	 * Works only after the page's control exists, because the page passes the call on to its
	 * panel.
	 */
	private void populateDetails(YRCFieldExtension field) {
		moveTableColumnWizardPage.populateField(field);
	}
}
