/*
 * Builds an SWT wizard panel that binds a theme name to a selected widget or a field extension,
 * with content assist, a live sample preview and a lookup dialog. The constructor creates the
 * controls, fills the text from the extension's data attributes or the widget's "yrc:customType"
 * data, and then adds a listener that asks the wizard to recompute page statuses on each edit.
 * populateField writes the text back into the extension's map under that same key. The lookup
 * dialog's choice comes back through the static THEME field, which is read after the dialog
 * closes. Theme suggestions are built once and cached in a static list shared by all panels.
 */
package com.pelmevel.ide.rcpextn.wizards;

import com.pelmevel.ide.rcpextn.RcpExtnPlugin;
import com.pelmevel.ide.rcpextn.ToggleExtnAction;
import com.pelmevel.ide.core.contentassist.internal.YDEContentAssistCreator;
import com.pelmevel.ide.rcpextn.model.StringContentAssistObject;
import com.pelmevel.ide.rcpextn.ui.ExtnDialog;
import com.pelmevel.ide.rcpextn.ui.IMessageDisplayer;
import com.pelmevel.ide.rcpextn.ui.IWizardPagePanel;
import com.pelmevel.ide.rcpextn.ui.ThemeLookUpPanel;
import com.pelmevel.ide.rcpextn.utils.ExtnWizardHelper;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCXmlUtils;
import com.pelmevel.yfc.rcp.internal.YRCFieldExtension;
import com.pelmevel.yfc.rcp.internal.YRCThemeManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;
import org.w3c.dom.Element;

public class ThemeBindingWizardPagePanel extends Composite implements
		IWizardPagePanel {

	/**
	 * Stays null until setMessageDisplayer is called, so the focus handler checks it before
	 * showing anything.
	 */
	private IMessageDisplayer msgDisplayer;

	private YRCFieldExtension fieldExtention;

	public Widget selectedWidget;

	private Button btnThemeLookUp = null;

	private Label lblTheme = null;

	private Group grpOtherBinding = null;

	private Text txtThemeName = null;

	private ThemeLookUpPanel themeLookUpPanel;

	/**
	 * Static and shared by every panel; showThemeTreePanel copies it into the text box after the
	 * lookup dialog closes, if it is not void.
	 */
	public static String THEME;

	private Label lblSample = null;

	private RcpExtnWizard wizard;

	/**
	 * Static cache filled by the first getThemes call and never reset here, so later panels reuse
	 * the first list even for a different widget or form.
	 */
	private static ArrayList themes;

	private ExtnWizardHelper extnWizardHelper = null;

	public ThemeBindingWizardPagePanel(Composite parent, int style, int state,
			Widget selectedWidget, YRCFieldExtension fieldExtension,
			RcpExtnWizard wizard) {
		super(parent, style);
		this.selectedWidget = selectedWidget;
		this.fieldExtention = fieldExtension;
		this.wizard = wizard;
		// Must run before populateEntries, because it creates txtThemeName.
		initialize();
		// With state 1 and no extension, populateEntries falls back to the widget's own data;
		// otherwise, with no extension, the text stays empty.
		if (fieldExtension != null || state == 1)
			populateEntries(fieldExtension);
		parent.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		addToolTipsToContainers();
		// Added after populateEntries, so the initial setText does not call updatePageStatuses,
		// though the preview listener from createGrpOtherBinding does fire.
		addValidationListeners();
	}

	private void addValidationListeners() {
		txtThemeName.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent paramModifyEvent) {
				// A fresh helper is built on every keystroke and handed to the wizard.
				extnWizardHelper = new ExtnWizardHelper(3);
				wizard.updatePageStatuses(extnWizardHelper);
			}

		});
	}

	private void addToolTipsToContainers() {
		this.setToolTipText(RcpExtnPlugin.getResourceString("MTCEToolTip"));
		grpOtherBinding.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip"));
	}

	private void populateEntries(YRCFieldExtension fldExtention) {
		// Example: an extension whose map is null takes the widget's "yrc:customType" value, and
		// null becomes "".
		if (fldExtention == null || fldExtention.getDataAttributesMap() == null) {
			String themeName = (String) ((Control) selectedWidget)
					.getData("yrc:customType");
			if (themeName == null)
				themeName = "";
			txtThemeName.setText(themeName);
		} else {
			HashMap dataAttributes = fldExtention.getDataAttributesMap();
			// If the map lacks the key, the text keeps whatever it already holds.
			if (dataAttributes
					.get("yrc:customType") != null) {
					txtThemeName
					.setText((String) dataAttributes
							.get("yrc:customType"));
			}
		}
	}

	/**
	 * Expects a non-null extension; creates the map when absent and overwrites any earlier
	 * "yrc:customType" entry, storing "" for an empty box.
	 */
	public void populateField(YRCFieldExtension fldExtention) {
		HashMap dataAttributes = fldExtention.getDataAttributesMap();
		if (dataAttributes == null)
			dataAttributes = new HashMap();
		dataAttributes.put("yrc:customType", txtThemeName
				.getText());
		fldExtention.setDataAttributesMap(dataAttributes);
	}

	public void setMessageDisplayer(IMessageDisplayer iMessageDisplayer) {
		msgDisplayer = iMessageDisplayer;
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		GridLayout gridLayout = new GridLayout();
		this.setLayout(gridLayout);
		// Fixed initial size of 350 by 110 pixels for the panel.
		this.setSize(new Point(350, 110));
		createGrpOtherBinding();
		// Focus is requested before the focus listener is attached, and msgDisplayer is still null
		// here, so no message shows for this first focus.
		txtThemeName.setFocus();
		// Controls to add message display handlers
		addMessageDisplayHandlers(txtThemeName);
	}

	private void addMessageDisplayHandlers(final Control ctrl) {
		ctrl.addFocusListener(new FocusListener() {

			public void focusGained(FocusEvent focusevent) {
				if (msgDisplayer != null) {
					msgDisplayer.showInformation(ctrl.getToolTipText());
				}
			}

			public void focusLost(FocusEvent focusevent) {
			}
		});
	}

	/**
	 * This method initializes grpOtherBinding
	 * 
	 */
	private void createGrpOtherBinding() {
		// The group uses three columns: label, text box and lookup button share the first row, and
		// the sample label spans all three columns below.
		GridData gridData10 = new GridData();
		gridData10.horizontalAlignment = GridData.FILL;
		gridData10.grabExcessHorizontalSpace = false;
		gridData10.verticalAlignment = GridData.CENTER;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.horizontalSpan = 3;
		gridData9.grabExcessVerticalSpace = true;
		gridData9.verticalSpan = 10;
		gridData9.verticalAlignment = GridData.FILL;
		GridData gridData8 = new GridData();
		gridData8.grabExcessHorizontalSpace = false;
		gridData8.verticalAlignment = GridData.CENTER;
		gridData8.horizontalAlignment = GridData.BEGINNING;
		GridData gridData7 = new GridData();
		gridData7.horizontalAlignment = GridData.CENTER;
		gridData7.grabExcessHorizontalSpace = false;
		gridData7.horizontalSpan = 1;
		gridData7.grabExcessVerticalSpace = false;
		gridData7.verticalAlignment = GridData.END;
		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.verticalAlignment = GridData.CENTER;
		gridData6.grabExcessHorizontalSpace = true;
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginHeight = 5;
		gridLayout1.verticalSpacing = 5;
		gridLayout1.numColumns = 3;
		gridLayout1.horizontalSpacing = 5;
		gridLayout1.marginWidth = 5;
		GridData gridData5 = new GridData();
		gridData5.grabExcessHorizontalSpace = true;
		gridData5.verticalSpan = 3;
		gridData5.grabExcessVerticalSpace = false;
		gridData5.verticalAlignment = GridData.CENTER;
		gridData5.horizontalAlignment = GridData.FILL;
		grpOtherBinding = new Group(this, SWT.NONE);
		grpOtherBinding.setText(YRCPlatformUI.getString("theme_binding"));
		grpOtherBinding.setLayoutData(gridData5);
		grpOtherBinding.setLayout(gridLayout1);
		lblTheme = new Label(grpOtherBinding, SWT.NONE);
		lblTheme.setText(YRCPlatformUI.getString("theme_name"));
		lblTheme.setLayoutData(gridData10);
		txtThemeName = new Text(grpOtherBinding, SWT.BORDER);
		// Content assist proposing the current theme's element names
		new YDEContentAssistCreator(txtThemeName, getThemes());
		txtThemeName.setToolTipText(YRCPlatformUI
				.getString("theme_name_tooltip"));
		txtThemeName.setLayoutData(gridData6);
		txtThemeName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent arg0) {
				// Empty text leaves the previous font, colours and image on the sample.
				if (!YRCPlatformUI.isVoid(txtThemeName.getText())) {
					lblSample.setFont(YRCPlatformUI.getFont(txtThemeName
							.getText()));
					lblSample.setBackground(YRCPlatformUI
							.getBackGroundColor(txtThemeName.getText()));
					lblSample.setForeground(YRCPlatformUI
							.getForeGroundColor(txtThemeName.getText()));
					lblSample.setText("sdiu");
					lblSample.setText("Sample");
					Image image = YRCPlatformUI.getImage(txtThemeName.getText());
					// The previous image stays when the new theme name yields no image.
					if (!YRCPlatformUI.isVoid(image))
						lblSample.setImage(image);
				}
			}
		});
		btnThemeLookUp = new Button(grpOtherBinding, SWT.NONE);
		btnThemeLookUp.setText(YRCPlatformUI.getString("Lookup"));
		btnThemeLookUp.setLayoutData(gridData8);
		lblSample = new Label(grpOtherBinding, SWT.NONE);
		lblSample.setText(YRCPlatformUI.getString("Sample"));
		lblSample.setLayoutData(gridData9);
		btnThemeLookUp.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent paramSelectionEvent) {
				showThemeTreePanel();

			}

			public void widgetDefaultSelected(
					SelectionEvent paramSelectionEvent) {
			}

		});
	}

	protected void showThemeTreePanel() {
		// Each lookup opens on a new Shell created on the default display.
		themeLookUpPanel = new ThemeLookUpPanel(new Shell(Display.getDefault()), SWT.NONE,
				selectedWidget, fieldExtention);
		themeLookUpPanel.setToolTipText(RcpExtnPlugin
				.getResourceString("MTCEToolTip"));
		ExtnDialog extndialog = new ExtnDialog(themeLookUpPanel, 400, 300,
				"themeLookUpPanel_Title", null);
		extndialog.open();
		extndialog.close();
		// Checked only after open and close return; a void THEME leaves the text unchanged, while
		// a set value replaces it and fires both modify listeners.
		if (!YRCPlatformUI.isVoid(THEME)) {
			txtThemeName.setText(THEME);
		}

	}

	/**
	 * Returns the cached list when present; otherwise it fills one entry per element of the
	 * current theme, named by its "Name" attribute, with a description of its font, colours or
	 * image.
	 */
	private ArrayList getThemes() {

		if (themes != null)
			return themes;
		themes = new ArrayList();

		String formId = null;
		// The widget's composite takes precedence over the extension's form, and formId is only
		// checked for null; entries are not filtered by it.
		if (selectedWidget != null) {
			formId = ToggleExtnAction.getIYRCComposite(selectedWidget)
					.getFormId();
		} else if (fieldExtention != null) {
			formId = fieldExtention.getForm().getID();
		}
		// With no form id the empty list is cached and returned, so content assist proposes
		// nothing for any later panel.
		if (formId != null) {
			Set entrySet = YRCThemeManager.getInstance().getCurrentTheme()
					.getThemeElements().entrySet();
			Iterator iter = entrySet.iterator();

			while (iter.hasNext()) {
				Map.Entry m = (Map.Entry) iter.next();
				Element value = (Element) m.getValue();
				String name = YRCXmlUtils.getAttribute(value, "Name");
				Element fontNode = YRCXmlUtils.getChildElement(value, "Font");
				Element bgColorNode = YRCXmlUtils.getChildElement(value,
						"BackgroundColor");
				Element fgColorNode = YRCXmlUtils.getChildElement(value,
						"ForegroundColor");
				Element imageNode = YRCXmlUtils.getChildElement(value, "Image");

				String desc = "";

				// An element with an Image child is described only by its path, and its font and
				// colours are ignored.
				if (imageNode == null) {

					if (fontNode != null) {
						String fontName = YRCXmlUtils.getAttribute(fontNode,
								"Name");
						String fontHeight = YRCXmlUtils.getAttribute(fontNode,
								"Height");
						String fontStyle = YRCXmlUtils.getAttribute(fontNode,
								"Style");
						// Example: Font Name "Tahoma", Height "8", Style "0" gives "Font:  Name:
						// Tahoma Height: 8 Style: 0" followed by a newline.
						desc = desc.concat("Font:  Name: " + fontName
								+ " Height: " + fontHeight + " Style: "
								+ fontStyle + "\n");
					}
					if (bgColorNode != null) {
						String bgColorB = YRCXmlUtils.getAttribute(bgColorNode,
								"Blue");
						String bgColorG = YRCXmlUtils.getAttribute(bgColorNode,
								"Green");
						String bgColorR = YRCXmlUtils.getAttribute(bgColorNode,
								"Red");
						desc = desc.concat("Background Color:  Blue: "
								+ bgColorB + " Green: " + bgColorG + " Red: "
								+ bgColorR + "\n");
					}
					if (fgColorNode != null) {
						String fgColorB = YRCXmlUtils.getAttribute(fgColorNode,
								"Blue");
						String fgColorG = YRCXmlUtils.getAttribute(fgColorNode,
								"Green");
						String fgColorR = YRCXmlUtils.getAttribute(fgColorNode,
								"Red");
						// No trailing newline here, since the foreground line is always the last
						// of the three.
						desc = desc.concat("Foreground Color:  Blue: "
								+ fgColorB + " Green: " + fgColorG + " Red: "
								+ fgColorR);
					}
				} else {
					desc = desc.concat("Image Path: "
							+ YRCXmlUtils.getAttribute(imageNode, "Path"));
				}
				// Each proposal carries the theme name as its value and the built text as its
				// description.
				themes.add(new StringContentAssistObject(name, desc, null));
			}

		}

		return themes;
	}

	/**
	 * Returns the raw text, which may be empty or name a theme that does not exist.
	 */
	public String getThemeName() {
		return txtThemeName.getText();
	}
}
