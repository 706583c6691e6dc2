package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The root panel's GridLayout has one column, so sections stack vertically in the order they are
 * created.
 */
public class YRCAboutPanel extends Composite implements IYRCComposite,
		IYRCNotExtensible {

	private Composite rootPanel = null;
	private Composite titleImageHolder = null;
	private Composite pluginHolder;

	public static final String FORM_ID = "com.pelmevel.rcp.internal.AboutPanel";

	private Composite compositeCopyright = null;
	private Label labelCopyright = null;
	private Label labelTitleImage;
	private Image imgLogo;
	private Composite compositeLink = null;
	private Composite compositeEmpty;
	private Label labelEmpty;

	/**
	 * The style argument is passed straight to the Composite superclass.
	 */
	public YRCAboutPanel(Composite parent, int style) {
		super(parent, style);
		// The logo must be loaded before initialize, because createLabelComposite reads imgLogo.
		imgLogo = YRCResourceRepository.getInstance().getImage(
				"/icons/about.gif", "com.pelmevel.yfc.rcp");
		initialize();
		// The behavior is created after initialize, so it sees a complete widget tree.
		new YRCAboutPanelBehavior(this, FORM_ID);

	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() {
		// FillLayout makes rootPanel, the single child, fill this composite.
		this.setLayout(new FillLayout());
		createRootPanel();
		// Sets a starting size. Callers that pack the panel afterwards replace it with the
		// preferred size.
		this.setSize(new Point(448, 362));

	}

	/**
	 * This method initializes rootPanel
	 * 
	 */
	private void createRootPanel() {
		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.verticalSpacing = 0;
		rootPanel = new Composite(this, SWT.NONE);
		rootPanel.setLayout(gridLayout1);

		rootPanel.setData("name", "rootPanel");
		createLabelComposite();
		if (YRCAboutModel.getPluginMap().size() > 0) {
			createPluginComposite();
		}

		// Must run last, because createCompositeLink measures rootPanel with the earlier sections
		// already in place.
		createCompositeCopyright();

	}

	/**
	 * This method initializes titleImageHolder
	 * 
	 */
	private void createLabelComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 10;
		gridLayout.marginHeight = 10;
		gridLayout.verticalSpacing = 0;

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;

		GridData gridData16 = new GridData();
		// Centres the logo horizontally while letting it take spare vertical space.
		gridData16.horizontalAlignment = GridData.CENTER;
		gridData16.grabExcessHorizontalSpace = true;
		gridData16.grabExcessVerticalSpace = true;
		gridData16.verticalAlignment = GridData.FILL;

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		titleImageHolder = new Composite(rootPanel, SWT.NONE);
		titleImageHolder.setData("name", "titleImageHolder");
		titleImageHolder.setLayoutData(gridData2);
		titleImageHolder.setLayout(gridLayout);
		labelTitleImage = new Label(titleImageHolder, SWT.NONE);

		labelTitleImage.setData("name", "labelTitleImage");
		// With no logo image loaded, the label stays blank but still occupies its grid cell.
		if (imgLogo != null)
			labelTitleImage.setImage(imgLogo);

		labelTitleImage.setLayoutData(gridData16);

	}

	/**
	 * This method initializes pluginHolder
	 * 
	 */
	private void createPluginComposite() {
		// Creates one child composite per plugin row inside pluginHolder.
		GridLayout gridLayout2 = new GridLayout();

		gridLayout2.horizontalSpacing = 0;
		gridLayout2.marginWidth = 0;
		gridLayout2.marginHeight = 0;
		gridLayout2.verticalSpacing = 0;

		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		pluginHolder = new Composite(rootPanel, SWT.NONE);

		pluginHolder.setLayoutData(gridData1);
		pluginHolder.setLayout(gridLayout2);
		pluginHolder.setData("name", "pluginHolder");

		HashMap pluginPropertyMap = YRCAboutModel.getPluginMap();
		ArrayList loadOrderSequenceList = YRCAutoLoaderManager
				.getLoadOrderSequenceList();
		Map pluginAddinPropertyMap = YRCAboutModel
				.getPluginAddinPropertiesMap();

		Iterator itr;
		int pluginCount = 0;

		// Walks the load-order list from last to first, so the most recently loaded plugin is
		// shown first. For example, a list [a, b, c] with map keys {a, c, x} gives rows c then a.
		// x is never shown, and an id listed twice gives two rows.
		for (int i = loadOrderSequenceList.size(); i > 0; i--) {
			String pluginIdFromSequenceList = (String) loadOrderSequenceList
					.get(i - 1);
			// The full key set is scanned for each list entry. The cost is list size times map
			// size.
			for (itr = pluginPropertyMap.keySet().iterator(); itr.hasNext();) {

				String pluginId = (String) itr.next();
				// Matches the sequence id against each map key by value.
				if(pluginIdFromSequenceList.equals(pluginId)){
					// pluginCount starts at 1 for the first matched row and numbers the "name"
					// data of the row's widgets.
					pluginCount++;
				YRCPluginProperty property = (YRCPluginProperty) pluginPropertyMap
						.get(pluginId);

				GridLayout gridLayout1 = new GridLayout();
				gridLayout1.numColumns = 2;
				gridLayout1.horizontalSpacing = 0;
				gridLayout1.marginWidth = 0;
				gridLayout1.marginHeight = 0;
				gridLayout1.verticalSpacing = 0;

				GridData gridData3 = new GridData();

				gridData3.grabExcessHorizontalSpace = true;
				gridData3.horizontalAlignment = SWT.FILL;
				Composite pluginComposite = new Composite(pluginHolder,
						SWT.NONE);
				pluginComposite.setData("name", "pluginComposite"
						+ pluginCount);

				pluginComposite.setLayout(gridLayout1);
				pluginComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
						true, false));

				CLabel lblName = new CLabel(pluginComposite, SWT.CENTER);
				lblName.setLayoutData(gridData3);
				// CLabel takes one fewer percentage than colors. The gradient moves from start to
				// mid color by 30 percent and to end color by 100 percent.
				lblName.setBackground(new Color[] {
						YRCPlatformUI
								.getBackGroundColor("AboutVersionStartGradient"),
						YRCPlatformUI
								.getBackGroundColor("AboutVersionMidGradient"),
						YRCPlatformUI
								.getBackGroundColor("AboutVersionEndGradient") },
						new int[] { 30, 100 });
				lblName.setForeground(YRCPlatformUI
						.getForeGroundColor("AboutVersionForeGround"));
				lblName.setData("name", "lblName" + pluginCount);
				lblName.setFont(YRCPlatformUI.getFont("AboutInfoCLabelForeGround"));

				String lblString = "";
				
				// A non-void build uses the three-value format: name, version, build.
				if(!YRCPlatformUI.isVoid(property.getBuild())){
				lblString = YRCPlatformUI
						.getFormattedString(
								"About_Property_Values",
								new String[] { property.getName(),
										property.getVersion(),
										property.getBuild() });
				}
				else{
					// Without a build, as with the fixed "Eclipse" entry, the two-value platform
					// format is used.
					lblString = YRCPlatformUI.getFormattedString("About_Property_Platform", new String[]{property.getName(),property.getVersion()});
					}

				// When the plugin also has an add-in entry, its version and build are appended
				// after " / ", labelled "AddIn".
				if (pluginAddinPropertyMap.containsKey(pluginId)) {
					YRCPluginAddinProperty addinProperty = (YRCPluginAddinProperty) pluginAddinPropertyMap
							.get(pluginId);
					lblString += " / "
							+ YRCPlatformUI.getFormattedString(
									"About_Property_Values", new String[] {
											"AddIn", addinProperty.getVersion(),addinProperty.getBuild() });

				}
				lblName.setText(lblString);
			}
				
		}
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getFormId()
	 */
	public String getFormId() {
		// Returns the constant used when the behavior was created.
		return this.FORM_ID;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getRootPanel()
	 */
	public Composite getRootPanel() {
		// Returns this composite itself, not the inner rootPanel field.
		return this;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getPanelHolder()
	 */
	public IYRCPanelHolder getPanelHolder() {
		// The panel has no panel holder, and callers receive null.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.pelmevel.yfc.rcp.IYRCComposite#getHelpId()
	 */
	public String getHelpId() {
		// No help id is associated, so null is returned.
		return null;
	}

	/**
	 * This method initializes compositeCopyright
	 * 
	 */
	private void createCompositeCopyright() {
		GridLayout gridLayout = new GridLayout();

		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		gridLayout.verticalSpacing = 0;

		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		compositeCopyright = new Composite(rootPanel, SWT.NONE);
		compositeCopyright.setLayoutData(gridData2);
		compositeCopyright.setData("name", "compositeCopyright");

		// The mid-gradient background matches the colour at the middle of the plugin labels.
		compositeCopyright.setBackground(YRCPlatformUI
				.getBackGroundColor("AboutVersionMidGradient"));
		// createEmptyComposite is called twice. The compositeEmpty and labelEmpty fields end up
		// holding the second, bottom filler.
		createEmptyComposite();

		createCompositeLink();
		// The layout takes effect at the next layout pass, so setting it after the children are
		// added still arranges them.
		compositeCopyright.setLayout(gridLayout);
		createEmptyComposite();

	}

	

	private void createEmptyComposite() {
		compositeEmpty = new Composite(compositeCopyright, SWT.NONE);

		GridLayout gridLayout1 = new GridLayout();
		gridLayout1.horizontalSpacing = 0;
		gridLayout1.marginWidth = 0;
		gridLayout1.marginHeight = 0;
		gridLayout1.verticalSpacing = 0;

		compositeEmpty.setLayout(gridLayout1);
		compositeEmpty.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, true));
		compositeEmpty.setData("name", "compositeEmpty");

		labelEmpty = new Label(compositeEmpty, SWT.CENTER);
		labelEmpty.setData("name", "labelEmpty");

		GridData gridData3 = new GridData();

		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.horizontalAlignment = SWT.FILL;
		gridData3.verticalAlignment = GridData.FILL;
		labelEmpty.setLayoutData(gridData3);

		labelEmpty.setData("yrc:customType", "AboutVersionStartGradient");
		labelEmpty.setText("");

	}


	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Widget#dispose()
	 */
	public void dispose() {
		// Releases only the logo image fetched in the constructor.
		if(imgLogo != null)
			imgLogo.dispose();
	}

	/**
	 * This method initializes compositeLink
	 * 
	 */
	private void createCompositeLink() {
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.numColumns = 1;

		gridLayout3.horizontalSpacing = 0;
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		gridLayout3.verticalSpacing = 0;
		compositeLink = new Composite(compositeCopyright, SWT.NONE);
		compositeLink.setLayout(gridLayout3);

		compositeLink.setLayoutData(new GridData(SWT.FILL, SWT.FILL,
				true, false));
		compositeLink.setData("name", "compositeLink");

		GridData gridData6 = new GridData();
		gridData6.horizontalAlignment = GridData.FILL;
		gridData6.grabExcessHorizontalSpace = true;
		gridData6.grabExcessVerticalSpace = true;
		gridData6.verticalAlignment = GridData.FILL;

		// Measures rootPanel's preferred size at this point. That size covers the logo, the plugin
		// rows and the first filler, but not this link.
		Point computeSize = rootPanel.computeSize(SWT.DEFAULT, SWT.DEFAULT,true);

		gridData6.widthHint = computeSize.x - 50;
		
		compositeLink.setBackground(YRCPlatformUI
				.getBackGroundColor("AboutVersionMidGradient"));
		labelCopyright = new Label(compositeLink, SWT.CENTER|SWT.WRAP);

		labelCopyright.setText(YRCPlatformUI.getFormattedString(
				"AboutBoxCopyrightMsg", new String[] {
						YRCPlatformUI.getString("CopyrightProductName"),
						YRCPlatformUI.getString("Copyright"),
						YRCPlatformUI.getString("CompanyName"),
						YRCPlatformUI.getString("CopyrightYear"),
						YRCPlatformUI.getString("Reserved") }));
		
		labelCopyright.setLayoutData(gridData6);
		labelCopyright.setData("yrc:customType", "AboutVersionStartGradient");
		labelCopyright.setData("name", "labelCopyright");

	}

}
