/*
 * Base wizard for extension edits. It holds the form, the selected widget, an operation code and
 * the field extension being edited. The constructor checks once whether the selected control's
 * parent uses GridLayout and keeps the answer for isParentLayoutGrid. Subclasses build the pages
 * and may replace the field through setField.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCFormExtension;

import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Widget;

public abstract class RcpExtnWizard extends Wizard {
	private YRCFormExtension form;

	private Widget selectedWidget;
	private int selectedOp;
	private boolean isParentLayoutGrid=false; 
	private YRCFieldExtension field;
	
	/**
	 * Static, so every wizard instance in the running application shares this one flag.
	 */
	public static boolean  dontShowTableWarningPanel = false;
	
	
	public RcpExtnWizard(YRCFormExtension refForm,Widget selectedWidget,int selectedOp,YRCFieldExtension field) {
		this.form = refForm; 
		this.selectedWidget = selectedWidget;
		this.selectedOp= selectedOp;
		this.field = field;
		
		if (selectedWidget!=null)
			checkControlLayout();
	}

	/**
	 * Widgets that are not Controls, such as table columns, leave the flag false.
	 */
	private void checkControlLayout() {
		if(selectedWidget instanceof Control) {
			Composite parent = ((Control)selectedWidget).getParent();
			Layout layout = parent.getLayout();
			if (layout!=null && layout instanceof GridLayout) {
				isParentLayoutGrid=true;
			}
		}
		
	}

	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void updatePageStatuses(ExtnWizardHelper wizardHelper) {
		
	}
	
	public YRCFormExtension getForm() {
		return form;
	}

	public Widget getSelectedWidget() {
		return selectedWidget;
	}

	public int getSelectedOp() {
		return selectedOp;
	}

	boolean isParentLayoutGrid() {
		return isParentLayoutGrid;
	}

	public YRCFieldExtension getField() {
		return field;
	}

	public void setField(YRCFieldExtension field) {
		this.field = field;
	}

}
