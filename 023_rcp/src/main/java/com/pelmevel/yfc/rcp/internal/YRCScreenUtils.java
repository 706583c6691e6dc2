package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCCustomControl;
import com.pelmevel.yfc.rcp.IYRCDisposable;
import com.pelmevel.yfc.rcp.YRCBaseTextBindingData;
import com.pelmevel.yfc.rcp.YRCBehavior;
import com.pelmevel.yfc.rcp.YRCButtonBindingData;
import com.pelmevel.yfc.rcp.YRCComboBindingData;
import com.pelmevel.yfc.rcp.YRCLabelBindingData;
import com.pelmevel.yfc.rcp.YRCLinkBindingData;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import org.eclipse.core.runtime.SafeRunner;
import org.eclipse.jface.util.SafeRunnable;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.custom.TableCursor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.PlatformUI;

public class YRCScreenUtils implements IYRCDisposable {

	private static YRCScreenUtils instance = new YRCScreenUtils();
	private static Display display;

	private static Listener modifyListener = null;
	private static Listener selectionListener = null;

	private Listener idleListener;
	private static long lastActiveTime = System.currentTimeMillis();

	private YRCScreenUtils() {
		YRCPlatformUI.addDisposableObject(this);
	}

	/**
	 * Get singleton instance
	 */
	public static YRCScreenUtils getInstance() {
		return instance;
	}

	/**
	 * Adds display filters that keep an eye on user's actions to touch a widget.
	 * The behavior is set dirty when the user modifies a widget or selects
	 * a check box or radio button. Other logic may use this later to decide what to do.
	 *
	 * Key and mouse activity is tracked for the idle time, and in POS key navigation
	 * mode the Enter key moves the focus.
	 */
	public void addFilters() {
		modifyListener = new Listener() {
			public void handleEvent(final Event event) {
				final Widget widget = event.widget;
				final String isCtrlSetBySetmodel = (String) widget.getData("ControlIsSetBySetModel");
				if(isInterestingWidget(widget) && widget instanceof Control) {
					// By checking isCtrlSetBySetmodel, you avoid listening to the values set in setmodel
					// meaning that, the dirty checker will only detect user intended changes in the control
					if(YRCPlatformUI.isVoid(isCtrlSetBySetmodel) || isCtrlSetBySetmodel.equalsIgnoreCase("N") ){
						final Control control = (Control) widget;
						setBehaviorDirty(control);
					}

					// convert to all caps when an editable text is modified
					if((widget instanceof Text && ((Text)widget).getEditable()) || (widget instanceof StyledText && ((StyledText)widget).getEditable())){
						// The conversion calls setText, which raises another Modify event inside
						// this filter. That nested pass sees text that is already upper case and
						// changes nothing, so the recursion stops after one level. SafeRunner
						// keeps a failure in the conversion from escaping the display filter.
						SafeRunner.run(new SafeRunnable() {

							public void run() throws Exception {
								// following will handle the all caps conversion as per the behavior specified for the control
                                YRCScreenUtils.this.handleAllCapsForBaseText((Control) widget,YRCXmlUtils.getBoolean(isCtrlSetBySetmodel));
							}
						});
					}
				}

				// Switch off the flag, so that later changes are treated as user changes
				widget.setData("ControlIsSetBySetModel", "N");
			}
		};

		selectionListener = new Listener() {
			public void handleEvent(final Event event) {
				final Widget widget = event.widget;
				if(isInterestingWidget(widget) && widget instanceof Control) {
					final Control control = (Control) widget;
					// Of all Selection events, only check boxes and radio buttons mark the
					// behavior dirty. Push buttons and other selections leave it unchanged.
					if (control instanceof Button
						&& (YRCPlatformUI.hasStyle(control,SWT.CHECK) ||
								 YRCPlatformUI.hasStyle(control,SWT.RADIO))) {
						setBehaviorDirty(control);
					}
				}
			}
		};
		idleListener = new Listener() {
			public void handleEvent(final Event event) {
				lastActiveTime = System.currentTimeMillis();
			}
		};
		final Listener navigationListener = new Listener(){
	          public void handleEvent(final Event e){
	                  // handle only RETURN and numpad Enter.
	                  if (e.keyCode != SWT.CR && e.keyCode != SWT.KEYPAD_CR) {
	                          return;
	                  }

	                  Control control=null;
	                  if(e.widget instanceof Control){
	                          control=(Control)e.widget;
	                          // This is an exact mask comparison, so Shift+Enter goes backward
	                          // only when Shift is the sole modifier. Ctrl+Shift+Enter goes
	                          // forward.
	                          if (e.stateMask == SWT.SHIFT) {
	                                 // If shift was used with enter, the focus goes to the previous widget
	                                 control.traverse(SWT.TRAVERSE_TAB_PREVIOUS);
	                          }
	                          else{
	                                 // If enter was used then the focus should go to the same widget that tab would select
	                                 control.traverse(SWT.TRAVERSE_TAB_NEXT);
	                          }
	                          return;
	                 }
	          }
		};

		display = PlatformUI.getWorkbench().getDisplay();
		display.addFilter(SWT.Modify, modifyListener);
		display.addFilter(SWT.Selection, selectionListener);
		// Only key-up and mouse-up reset the idle clock. getIdleTime measures from the last of
		// these, or from class load if none occurred yet.
		display.addFilter(SWT.KeyUp, idleListener);
		display.addFilter(SWT.MouseUp, idleListener);

		// The Enter-as-Tab navigation filter is installed only in POS key navigation mode. It is
		// created locally, so dispose cannot remove it.
		if(YRCInternalUtils.isPOSModeKeyNavigation()) {
			display.addFilter(SWT.KeyDown, navigationListener);
		}
	}

	protected void handleAllCapsForBaseText(final Control control, final boolean isValueSetThruModel) {
		final YRCBaseTextBindingData data = getBaseTextBindingData(control);
		if(data!=null)
		{
			 if(data.isAllCaps()||YRCInternalUtils.isAllCapsInTextBox())
				{
					if (control instanceof Text) {
						handleAllCapsForText((Text) control, isValueSetThruModel);
					}else if(control instanceof StyledText){
						final StyledText styledText = (StyledText) control;
						final String textStr = styledText.getText();
						final String valueInUpperCase = textStr.toUpperCase();
						final int start = styledText.getCaretOffset();
						if(!textStr.equals(valueInUpperCase)){
							styledText.setText(valueInUpperCase);
							// Setting the text moves the caret, so it is put back at its old
							// offset. Upper-casing can change the string length, so this is the
							// old position, not the new one.
							styledText.setSelection(start, start);
							if(isValueSetThruModel){
								control.setData("TextPreviousValue", valueInUpperCase);
							}
						}
					}
				}
		}
		else if(data==null && YRCInternalUtils.isAllCapsInTextBox())
		{
			 // With no binding data, global all-caps applies only to editor Text controls hosted
			 // in a TableCursor.
			 if(control instanceof Text && control.getParent() instanceof TableCursor)
			 {
				 final Text text = (Text)control;
				 handleAllCapsForText(text, false);
			 }
		}
	}
	private void handleAllCapsForText(final Text text,final boolean isValueSetThruModel)
	{
		final String textStr = text.getText();
		final String valueInUpperCase = textStr.toUpperCase();
		if(!textStr.equals(valueInUpperCase)){
				text.setText(valueInUpperCase);
				// The caret is placed at the length of the original text. That is the end of the
				// field unless upper-casing changed the length.
				text.setSelection(textStr.length());
				if(isValueSetThruModel){
					text.setData("TextPreviousValue", valueInUpperCase);
				}
			}
	}
	private YRCBaseTextBindingData getBaseTextBindingData(final Control control){
		YRCBaseTextBindingData data=null;

		if (control instanceof Text) {
			data = (YRCBaseTextBindingData) control.getData("YRCTextBindingDefination");
		}else if(control instanceof StyledText){
			data =(YRCBaseTextBindingData)control.getData("YRCStyledTextBindingDefination");
		}
		return data;
	}

	final Runnable sessionHandler = new Runnable() {
		public void run() {
			handleIdle();
		}
	};
	private void handleIdle() {
	}

	void setBehaviorDirty(final Control control) {
		final YRCBehavior behv = getBehaviorForControl(control);
		if(behv != null) {
			behv.setDirty(true);
		}
	}

	boolean isInterestingWidget(final Widget widget) {
		boolean interesting=true;
		// Toolbars, menu items and non-Control widgets never affect dirtiness. Neither does the
		// Text inside a CCombo or anything under a custom control; the CCombo or custom control
		// reports for itself.
		if((widget instanceof ToolBar) || (widget instanceof MenuItem))
			interesting = false;
		else if(widget instanceof Control) {
			final Control control = (Control) widget;
			if ((control instanceof Text) && (control.getParent() instanceof CCombo)) {
				interesting = false;
			}
			if(null != getParentCustomControl((Control) widget))
				interesting = false;
		}else
			interesting = false;

		return interesting;
	}

	public void dispose() {
		// Only the modify and selection filters are removed here. This assumes addFilters ran
		// first so that display is set.
		display.removeFilter(SWT.Modify, modifyListener);
		display.removeFilter(SWT.Selection, selectionListener);
	}

	/**
	 * Passes the custom type of the composite down to all its children and
	 * applies the theme for the given operation to the non-composite ones.
	 */
	public static void setThemeToCompositeAndChildren(final Composite composite, final String operation) {
		// Children inherit the composite's custom type, replacing any they had. Nested composites
		// get their type but no colors or font of their own; only leaf controls are themed.
		if(composite == null) return;
		final String originalThemeName = (String)composite.getData("yrc:customType");
		if(YRCPlatformUI.isVoid(originalThemeName)){
			return;
		}
		final Control[] controls = composite.getChildren();

		for (int i = 0; i < controls.length; i++) {
			if ((controls[i] instanceof Composite)) {
				final Composite innercomp = (Composite)controls[i];
				innercomp.setData("yrc:customType",originalThemeName);
				setThemeToCompositeAndChildren(innercomp, operation);
			}else{
				controls[i].setData("yrc:customType",originalThemeName);
				setThemeBasedOnOperation(controls[i], operation);
			}
		}
	}

	/**
	 * Applies the theme "customType.operation" to the control, or the plain
	 * custom type theme when no operation is given.
	 */
	public static void setThemeBasedOnOperation(final Control control, final String operation){

		// An operation outside Disable, Error and Warning leaves the control unchanged. A null or
		// empty operation applies the base theme.
		if(isValidOperation(operation) && (control != null))
		{
			final String originalThemeName = (String)control.getData("yrc:customType");

			if(YRCPlatformUI.isVoid(originalThemeName))
			{
				return;
			}

			String newThemeName  = null;
			if(!YRCPlatformUI.isVoid(operation))
			{
				// Example: custom type "Header" with operation "Error" gives theme "Header.Error".
				newThemeName = originalThemeName + "." + operation;
			}
			else
			{
				newThemeName = originalThemeName;
			}

			if(!YRCPlatformUI.isVoid(newThemeName))
			{
				control.setBackground(YRCThemeManager.getInstance().getBackgroundColor(newThemeName));
				control.setForeground(YRCThemeManager.getInstance().getForegroundColor(newThemeName));
				control.setFont(YRCThemeManager.getInstance().getFont(newThemeName));
			}
		}
	}

	// An empty operation is valid; otherwise only Disable, Error and Warning are.
	private static boolean isValidOperation(final String operation){
		if(!YRCPlatformUI.isVoid(operation) &&
				!(operation.equalsIgnoreCase("Disable") ||
						operation.equalsIgnoreCase("Error") ||
						operation.equalsIgnoreCase("Warning"))){
			return false;
		}
		return true;
	}


	/**
	 * Utility function that retrieves the behavior specified for the current widget
	 * if it exists, if not, it keeps searching for one from the parents until no parent
	 * is found through reference to this control
	 */
	public static YRCBehavior getBehaviorForControl(final Widget widget) {
		YRCBehavior behv=null;
		if(widget instanceof Control) {
			Control parent= (Control) widget;
			// Walk up the parent chain to the nearest control that holds a behavior. The search
			// returns null at the shell if no ancestor has one.
			while(parent!=null && parent.getData("YRCBehavior")==null) {
				parent=parent.getParent();
			}
			if(parent==null) {
				return null;
			}
			behv= (YRCBehavior) parent.getData("YRCBehavior");
		}
		return behv;
	}

	public static long getIdleTime() {
		return System.currentTimeMillis() - lastActiveTime;
	}

	// Tab list manipulation

	public static void addToTabList(final Control control) {
		final Composite parent = control.getParent();
		final Control[] tabList = parent.getTabList();
		final Control[] siblings = parent.getChildren();

		// Avoid duplicating a control in tab order
		for (int i = 0; i < tabList.length; i++) {
			if (tabList[i] == control) return;
		}

		final int idxCtrl = getIndexInTabList(control, tabList, siblings);
		if (idxCtrl > -1) {
			final Control[] newTabList = new Control[tabList.length + 1];
			// Two array copies instead of loop
			System.arraycopy(tabList, 0, newTabList, 0, idxCtrl);
			newTabList[idxCtrl] = control;
			// Shift the tail right by one to open a slot at idxCtrl. Example: tabList [A,C],
			// control B at idxCtrl 1 gives [A,B,C].
			System.arraycopy(tabList, idxCtrl, newTabList, idxCtrl + 1, tabList.length - idxCtrl);
			parent.setTabList(newTabList);
		}
	}

	/**
	 * Exact opposite of addToTabList
	 * @param control to remove
	 */
	public static void removeFromTabList(final Control control) {
		final Composite parent = control.getParent();
		final Control[] tabList = parent.getTabList();
		int idxCtrl = -1;
		for (int i = 0; i < tabList.length; i++) {
			if (control == tabList[i]) {
				idxCtrl = i;
				break;
			}
		}
		if (idxCtrl != -1) {
			final Control[] newTabList = new Control[tabList.length - 1];
			// Two array copies instead of a loop
			System.arraycopy(tabList, 0, newTabList, 0, idxCtrl);
			// Shift the tail left by one over the removed slot. Example: [A,B,C] with B at index 1
			// gives [A,C].
			System.arraycopy(tabList, idxCtrl + 1, newTabList, idxCtrl, tabList.length - idxCtrl - 1);
			parent.setTabList(newTabList);
		}
	}

	/**
	 * Finds the position in the tab list at which the control should be inserted.
	 */
	private static int getIndexInTabList(final Control control, final Control[] tabList, final Control[] siblings) {
		int idxControl = -1;
		for (int i = 0; i < siblings.length; i++) {
			if (siblings[i] == control) {
				idxControl = i;
				break;
			}
		}
		// Logic is to get the order for the right sibling and/or its right sibling, etc
		if (idxControl == siblings.length - 1) {
			return tabList.length;
		}
		final Control rightSibling = siblings[idxControl + 1];
		for (int i = 0; i < tabList.length; i++) {
			if (tabList[i] == rightSibling) {
				return i;
			}
		}
		// If the right sibling is not in the tab list either, try that sibling's right sibling.
		// Each call moves one place to the right, so the recursion ends at the last child. The
		// control must be a child of the parent; otherwise idxControl stays -1 and the search
		// starts from siblings[0].
		return getIndexInTabList(rightSibling, tabList, siblings);
	}

	protected static void setVisibleItemCountToCombo(final Control ctrl,final YRCComboBindingData bindingData){
		final int visibleItemCount = bindingData.getVisibleItemCount();
		// -1 means no visible item count is configured, so the combo keeps its default.
		if(visibleItemCount == -1){
			return;
		}
		if(ctrl instanceof Combo){
			final Combo combo = (Combo)ctrl;
			combo.setVisibleItemCount(visibleItemCount);
		}else if(ctrl instanceof CCombo){
			final CCombo combo = (CCombo)ctrl;
			combo.setVisibleItemCount(visibleItemCount);
		}
	}

	public static YRCWidgetDetails getWidgetDetails(final Control ctrl){
		return getWidgetDetails((String)ctrl.getData("name"),(String)ctrl.getData("name"),YRCScreenUtils.getWidgetType(ctrl));
	}

	public static YRCWidgetDetails getWidgetDetails(final String controlName,final String customType,final int widgetType){
		final YRCWidgetDetails widgetDetails = new YRCWidgetDetails();
		widgetDetails.setName(controlName);
		widgetDetails.setType(widgetType);
		widgetDetails.setCustomType(customType);
		return widgetDetails;
	}

	public static int getWidgetType(final Control control){
		if(control instanceof Text){
			return YRCWidgetDetails.YRC_TEXT;
		}else if(control instanceof Button){
			return YRCWidgetDetails.YRC_BUTTON;
		}else if(control instanceof Combo){
			return YRCWidgetDetails.YRC_COMBO;
		}else if(control instanceof Table){
			return YRCWidgetDetails.YRC_TABLE;
		}else if(control instanceof Label){
			return YRCWidgetDetails.YRC_LABEL;
		}else if(control instanceof StyledText){
			return YRCWidgetDetails.YRC_STYLED_TEXT;
		}else if(control instanceof CLabel){
			return YRCWidgetDetails.YRC_NOT_SUPPORTED;
		}else if(control instanceof Group){
			return YRCWidgetDetails.YRC_GROUP;
		}else if(control instanceof TabFolder) {
			// The custom-control test comes before the Composite test because custom controls are
			// composites themselves. Order matters here; CLabel and unmatched controls both map to
			// YRC_NOT_SUPPORTED.
			return YRCWidgetDetails.YRC_TABFOLDER;
		}else if(YRCScreenUtils.isCustomControl(control)){
			return YRCWidgetDetails.YRC_CUSTOM_WIDGET;
		}else if(control instanceof Composite){
			return YRCWidgetDetails.YRC_COMPOSITE;
		}else if(control instanceof Link){
			return YRCWidgetDetails.YRC_LINK;
		}else if (control instanceof List){
			return YRCWidgetDetails.YRC_LIST;
		}
		return YRCWidgetDetails.YRC_NOT_SUPPORTED;
	}

	/**
	 * This method will be used to apply theme from theme manager to the control
	 *
	 * the priority to be applied is
	 * 1: based on form id and widget name e.g. formId:userName
	 * 2: based on custom type defined specifically for that widget
	 * 3: based on custom type specified at widget type level
	 * @param control
	 * @param widgetDetails
	 * @param formId
	 */

	public static void applyTheme(final Control control, final YRCWidgetDetails widgetDetails,final String formId){

		if (control == null) return;

		final String controlName = widgetDetails.getName();
		String themeName = null;
		boolean themeExists = false;
		// The first and most specific lookup is formId plus a colon plus the widget name, for
		// example "Form1:userName".
		themeName = formId+ ":"+controlName;
		themeExists = applyTheme(control,themeName);
		if(!themeExists){
			themeName = (String)control.getData("yrc:customType");
			if(!YRCPlatformUI.isVoid(themeName)) {
				themeExists = applyTheme(control,themeName);
			}else
			{
				// A control without a custom type gets the widget-type theme name stored. The
				// background lookup below is then skipped, because the type is already set.
				control.setData("yrc:customType",YRCWidgetDetails.getWidgetType(widgetDetails.getType()));
			}
			if(!themeExists){
				final int controlType =	widgetDetails.getType();
				// no widget type theme for CLabels
				if(controlType == YRCWidgetDetails.YRC_NOT_SUPPORTED) return;

				themeName = YRCWidgetDetails.getWidgetType(controlType);
				final boolean controlEnabled = control.getEnabled();
				// Disabled Text takes priority over non-editable Text. The casts are safe because
				// YRC_TEXT and YRC_STYLED_TEXT come only from Text and StyledText.
				if(!controlEnabled && widgetDetails.getType() == YRCWidgetDetails.YRC_TEXT) {
					//disabledTextTheme
					themeName="DisplayText";
				}else if( (widgetDetails.getType() == YRCWidgetDetails.YRC_TEXT && !(((Text) control).getEditable())) ||
						  (widgetDetails.getType() == YRCWidgetDetails.YRC_STYLED_TEXT && !(((StyledText) control).getEditable()))) {
					//NoneditableTextWidgetTheme
					themeName="NoneditableTextboxTheme";
				}else if(widgetDetails.getType() == YRCWidgetDetails.YRC_COMBO && YRCScreenUtils.checkComboBinding(control)){
					//VersionedComboTheme
					themeName="VersionedComboTheme";
				}
				applyTheme(control,themeName);
			}
		}
	}

	private static boolean checkComboBinding(final Control control){
		final Object compositeData = control.getData("YRCComboBindingDefination");
		final YRCComboBindingData comboBindingData = (YRCComboBindingData) compositeData;
		if(!YRCPlatformUI.isVoid(comboBindingData)){
			return comboBindingData.isApplicationVersionSpecific();
		}
		return false;
	}

	public static boolean applyTheme(final Control control, final String themeName){

		boolean themeExists = false;

		// Resolve special case where Mandatory Field needs to be validated
		final String mandatoryField = (String) control.getData("MandatoryField");
		Color color = null;
		// A mandatory field always takes its background from MandatoryTheme and records that as
		// its custom type. Foreground and font still come from themeName.
		if ("Y".equalsIgnoreCase(mandatoryField))
		{
			color = YRCThemeManager.getInstance().getBackgroundColor("MandatoryTheme");
			control.setData("yrc:customType", "MandatoryTheme");
		}
		else
		//If Mandatory field is not true, just use the theme name to apply theme
			color = YRCThemeManager.getInstance().getBackgroundColor(themeName);

		if(color != null){
			// The custom type is recorded only when it is not set yet, so a type set earlier is
			// kept.
			if(YRCPlatformUI.isVoid(control.getData("yrc:customType"))) {
				control.setData("yrc:customType",themeName);
			}
			control.setBackground(color);
			themeExists = true;
		}
		color = YRCThemeManager.getInstance().getForegroundColor(themeName);
		if(color != null){
			if(YRCPlatformUI.isVoid(control.getData("yrc:customType"))) {
				control.setData("yrc:customType",themeName);
			}
			control.setForeground(color);
			themeExists = true;
		}
		final Font font = YRCThemeManager.getInstance().getFont(themeName);
		if(font != null){
			if(YRCPlatformUI.isVoid(control.getData("yrc:customType"))) {
				control.setData("yrc:customType",themeName);
			}
			control.setFont(font);
			themeExists = true;
		}
		// The result is true if any one of background, foreground or font was found in the theme.
		return themeExists;
	}

	public static void localizeWidget(final Control control, final YRCWidgetDetails widgetDetails,final String formId, final String pluginId){
		Table table = null;
		TableColumn columns[]=null;
		final int widgetType = widgetDetails.getType();
		switch (widgetType) {
			case YRCWidgetDetails.YRC_TABLE:
				table=(Table)control;
				columns=table.getColumns();
				for(int i=0;i<columns.length;i++)
				{
					columns[i].setText(YRCPlatformUI.getString(columns[i].getText(),pluginId));
				}
				break;
			case YRCWidgetDetails.YRC_BUTTON:
				localizeButton((Button) control,formId,pluginId);
				break;
			case YRCWidgetDetails.YRC_LABEL:
				final String customType = widgetDetails.getCustomType();
				final YRCLabelBindingData labelData=(YRCLabelBindingData)control.getData("YRCLabelBindingDefinition");
				// Labels with custom type "baseType" are left unlocalized.
				if (!YRCPlatformUI.isVoid(customType) && customType.equalsIgnoreCase("baseType"))
					break;

				final Label label = ((Label) control);
				final String labelText=label.getText();
				if(!YRCPlatformUI.isVoid(labelText)){
					  // labels bound to a source are not localized
					  if (labelData!=null && !YRCPlatformUI.isVoid(labelData.getSourceBinding())) {
						  label.setText(labelText);
					  } else
					  {
						  label.setText(YRCPlatformUI.getString(labelText,pluginId));
					  }
				}
				break;
			case YRCWidgetDetails.YRC_GROUP:
				final Group group = ((Group)control);
				group.setText(YRCPlatformUI.getString(group.getText(),pluginId));
				break;
			case YRCWidgetDetails.YRC_TABFOLDER:
				final TabFolder folder = ((TabFolder)control);
				final TabItem[] items = folder.getItems();
				for (int i=0; i<items.length; i++)
					items[i].setText(YRCPlatformUI.getString(items[i].getText()));
				break;

			case YRCWidgetDetails.YRC_LINK:
				final Link link = ((Link)control);
				localizeLink(link,formId,pluginId);
				break;
		}
	}

	/**
	 * Localizes the link control.
	 *
	 * <br/>
	 * The method supports 2 scenarios:<br/>
	 * <ul>
	 * <li>no action is mapped to link
	 *     <br/>display text: literal or link text (localized), wrapped in <a></a> tags
	 * </li>
	 *
	 * <li>action is mapped to link
	 *     <br/><a></a> tags: introduced
	 *     <br/>display text: "literal or link text (key)" (localized)
	 *     <br/>tooltip: "tooltip text (key)" (localized)
	 * </li>
	 * </ul>
	 *
	 * @param link the link control.
	 * @param formId id of form to which link belongs to.
	 * @param pluginId plugin to which link's form belongs to.
	 */
	public static void localizeLink(final Link link, final String formId, final String pluginId) {
		// Get YRCLinkBindingData for link control.
		final YRCLinkBindingData data=(YRCLinkBindingData)link.getData("YRCLinkBindingDefination");

		// Check if no action mapped to the link.
		if(YRCPlatformUI.isVoid(data) || YRCPlatformUI.isVoid(data.getActionId())) {
		    // Annul tags, apply literal, localize and add tags.
		    String linkText = link.getText();
		    // Tags are stripped before the literal check, and the localized branch below looks up
		    // the stripped text. The result is stripped again after localizing.
		    linkText = removeLinkTags(linkText);

		    if(data != null && !YRCPlatformUI.isVoid(data.getLiteral())){
		        linkText = YRCPlatformUI.getString(data.getLiteral(), pluginId);
		    } else {
	            linkText = YRCPlatformUI.getString(linkText, pluginId);
	        }

            linkText = removeLinkTags(linkText);

	        if(!YRCPlatformUI.isVoid(linkText)) {
	        	// An empty result leaves the link text unchanged rather than showing empty tags.
	        	link.setText("<a>" + linkText + "</a>");
	        }
	    }
		// Action is mapped to control.
		else {
		    // Get literal
		    String linkText = data.getLiteral();

		    // If no literal present, use display text from link.
            if(YRCPlatformUI.isVoid(linkText)) {
                linkText = removeLinkTags(link.getText());
            }

            // If present, localize literal/display text.
            if(!YRCPlatformUI.isVoid(linkText)) {
                linkText = YRCPlatformUI.getString(linkText, pluginId);
            }

            // Remove any tags present.
            linkText = removeLinkTags(linkText);

            // Get the action from registry based on actionId mapped to link
            // and append to link's text and tooltip as retrieved from registry.
            YRCKeyRegistry.YRCKeyInfo keyInfo = YRCKeyRegistry.getInstance().getKeyInfo(data.getActionId(), formId);
            if(!YRCPlatformUI.isVoid(keyInfo)
                    && !YRCPlatformUI.isVoid(keyInfo.key)) {
                // The action's key is added to the text through a format resource, and to the
                // tooltip when the registry supplies one.
                linkText = YRCPlatformUI.getFormattedString("Key_Display_Format_For_Link_Text", new String[] { linkText, keyInfo.key });

                if(!YRCPlatformUI.isVoid(keyInfo.toolTip)) {
                	String linkToolTip = YRCPlatformUI.getString(keyInfo.toolTip, pluginId);
                    linkToolTip = YRCPlatformUI.getFormattedString("Key_Display_Format_For_Link_Tooltip", new String[] { linkToolTip, keyInfo.key });

                    link.setToolTipText(linkToolTip);
                }
            }

            link.setText("<a>" + linkText + "</a>");
		}
	}

	/**
	 * Removes all <a> and </a> tags from link text if it starts with an <a> tag.
	 *
	 * @param linkText input link text.
	 * @return link text without <a> and </a> tags.
	 */
	public static String removeLinkTags(String linkText) {
	    // Tags are removed only when the text starts with "<a>". Text with tags later in the
	    // string is returned unchanged. A null input fails here.
	    if(linkText.startsWith("<a>")) {
	    	linkText = linkText.replaceAll("<a>", new String());
	    	linkText = linkText.replaceAll("</a>", new String());
	    }

	    return linkText;
	}

	/**
	 * Localizes the button control, adding the key of the mapped action if any.
	 *
	 * @param button the button control.
	 * @param formId id of form to which button belongs to.
	 * @param pluginId plugin to which button's form belongs to.
	 */
	public static void localizeButton(final Button button, final String formId, final String pluginId) {
		// Get YRCButtonBindingData for button control.
		final YRCButtonBindingData data=(YRCButtonBindingData)button.getData("YRCButtonBindingDefination");

		// Check if no action mapped to the button.
		if(YRCPlatformUI.isVoid(data) || YRCPlatformUI.isVoid(data.getActionId())) {
			String buttonText = "";
			// A literal is used only when no display-text binding exists. Otherwise the button's
			// current text is localized.
			if(data != null && YRCPlatformUI.isVoid(data.getDisplayTextBinding())
					&& !YRCPlatformUI.isVoid(data.getLiteral())){
				buttonText = YRCPlatformUI.getString(data.getLiteral(), pluginId);
			}else{
				buttonText = YRCPlatformUI.getString(button.getText(),pluginId);
			}
			if(!YRCPlatformUI.isVoid(buttonText)) {
				if(!YRCPlatformUI.isVoid(data) && data.isImageOnly())
				{
					button.setToolTipText(buttonText);
					button.setText("");
				}
				else {
					button.setText(buttonText);
				}
			}
		}
		// Action is mapped to control.
		else {
			// Get literal
			String buttonText = data.getLiteral();

			// If no literal present, use display text from button.
			if(YRCPlatformUI.isVoid(buttonText)) {
				buttonText = button.getText();
			}

			// If present, localize literal/display text.
			if(!YRCPlatformUI.isVoid(buttonText) && YRCPlatformUI.isVoid(data.getDisplayTextBinding())) {
				buttonText = YRCPlatformUI.getString(buttonText, pluginId);
			}
			// Get the action from registry based on actionId mapped to button
			// and append to button's text and tooltip as retrieved from registry.
			final YRCKeyRegistry.YRCKeyInfo keyInfo = YRCKeyRegistry.getInstance().getKeyInfo(data.getActionId(), formId);
			if(!YRCPlatformUI.isVoid(keyInfo)
					&& !YRCPlatformUI.isVoid(keyInfo.key)) {
				buttonText = YRCPlatformUI.getFormattedString("Key_Display_Format_For_Button_Text", new String[] { buttonText, keyInfo.key });

				if(!YRCPlatformUI.isVoid(keyInfo.toolTip)) {
					String btnToolTip = YRCPlatformUI.getString(keyInfo.toolTip, pluginId);
					btnToolTip = YRCPlatformUI.getFormattedString("Key_Display_Format_For_Button_Tooltip", new String[] { btnToolTip, keyInfo.key });

					button.setToolTipText(btnToolTip);
				}
			}

			if(!data.isImageOnly())
			{
				button.setText(buttonText);
			}
			else
			{
				// For image-only buttons, a tooltip that is already set is kept. The text goes to
				// the tooltip only when none exists.
				if(YRCPlatformUI.isVoid(button.getToolTipText())) {
					button.setToolTipText(buttonText);
				}
				button.setText("");
			}
		}
	}

	public static boolean isCustomControl(final Control ctrl){
		return !(YRCPlatformUI.isVoid(YRCScreenUtils.getCustomControlInstance(ctrl)));
	}

	public static Composite getParentCustomControl(final Control ctrl){
		Control ctrlLocal = ctrl;
		while(ctrlLocal != null){
			if(YRCScreenUtils.isCustomControl(ctrlLocal)){
				// The cast assumes every control registered as a custom control is a Composite.
				return (Composite)ctrlLocal;
			}
			ctrlLocal = ctrlLocal.getParent();
		}
		return null;
	}

	public static IYRCCustomControl getCustomControlInstance(final Control ctrl){
		return (IYRCCustomControl)ctrl.getData("YRCCustomBindingDefination");
	}

}
