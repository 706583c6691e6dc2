/*
 * Shows a one-line status message with an icon below a screen, and collapses its own area when
 * there is nothing to show. The constructor builds a message panel of icon and text, creates the
 * behavior, and then hides the footer by setting exclude on its parent's GridData and laying out
 * the grandparent. The show, showError, showWarning, showInformation and showMessage variants all
 * end in showMessage, which picks the icon and colors by type 1, 2 or 3, sets the text and brings
 * the footer back into the layout. reset clears the message but keeps the footer's space, while
 * hide also collapses it; showMessage, show, reset and hide return early when isFooterAvaiable is
 * false.
 */
package com.pelmevel.yfc.rcp.foundation.containers.store.screens;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.foundation.containers.store.IYRCStoreStatusWindow;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class YRCStoreFooter extends Composite implements IYRCComposite,
		IYRCStoreStatusWindow {
	YRCStoreFooterBehavior mybehavior = null;
	public static final String FORM_ID = "com.pelmevel.pca.sop.rcp.ui.screens.SOPFooter";

	private Composite msgPanel = null;

	private Composite imagePanel = null;

	private Composite textPanel = null;

	private Label imageLabel = null;

	private Label textLabel = null;

	private Control parent;
	
	/**
	 * Gate checked by showMessage, show, reset and hide; the constructor sets it to true.
	 */
	private boolean isFooterAvaiable = true;

	public YRCStoreFooter(Composite parent, int style) {
		super(parent, style);
		initialize();
		mybehavior = new YRCStoreFooterBehavior(this, FORM_ID);
		// parent must be assigned before the hideFooter call below, because hideFooter reads it.
		this.parent = parent;
		hideFooter(true);
		isFooterAvaiable = true;
	}

	/**
	 * Toggles exclude on the parent's GridData so the grandparent's GridLayout skips or restores
	 * the parent's space, and layout(true) on the grandparent applies the change. If the parent's
	 * layout data isn't a GridData, only the relayout happens.
	 */
	private void hideFooter(boolean hide) {
		Object data = parent.getLayoutData();
		GridData layoutData = null;
		if(data instanceof GridData){
			layoutData = (GridData)data;
			layoutData.exclude = hide;
		}
		parent.getParent().layout(true);
	}

	/**
	 * This method initializes msgPanel
	 * 
	 */
	private void createMsgPanel() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		gridLayout.horizontalSpacing = 0;

		msgPanel = new Composite(this, SWT.NONE);
		msgPanel.setBackground(new Color(Display.getCurrent(), 236, 233, 216));
		msgPanel.setLayout(gridLayout);
		createImagePanel();
		createTextPanel();
		// Stays hidden until showMessage makes it visible.
		msgPanel.setVisible(false);

	}

	/**
	 * This method initializes imagePanel
	 * 
	 */
	private void createImagePanel() {

		imagePanel = new Composite(msgPanel, SWT.NONE);
		imagePanel.setLayout(new GridLayout());
		imagePanel.setBackground(new Color(Display.getCurrent(), 236, 233, 216));

		imageLabel = new Label(imagePanel, SWT.BORDER);
		imageLabel.setText("");
		imageLabel.setImage(new Image(Display.getCurrent(), getClass()
				.getResourceAsStream("/icons/error.gif")));

		imageLabel.setBackground(new Color(Display.getCurrent(), 236, 233, 213));
	}

	/**
	 * This method initializes textPanel
	 * 
	 */
	private void createTextPanel() {

		GridLayout textPanelGL = new GridLayout();
		textPanelGL.horizontalSpacing = 0;
		textPanelGL.marginWidth = 0;

		GridData textLabelGD = new GridData();
		textLabelGD.horizontalAlignment = GridData.FILL;
		textLabelGD.grabExcessHorizontalSpace = true;
		textLabelGD.horizontalSpan = 0;
		textLabelGD.verticalAlignment = GridData.CENTER;

		GridData textPanelGD = new GridData();
		textPanelGD.horizontalAlignment = GridData.FILL;
		textPanelGD.grabExcessHorizontalSpace = true;
		textPanelGD.grabExcessVerticalSpace = false;
		textPanelGD.verticalAlignment = GridData.CENTER;

		textPanel = new Composite(msgPanel, SWT.NONE);
		textPanel.setBackground(new Color(Display.getCurrent(), 236, 233, 216));
		textPanel.setLayout(textPanelGL);
		textPanel.setLayoutData(textPanelGD);

		textLabel = new Label(textPanel, SWT.NONE);
		textLabel.setText("");
		textLabel.setForeground(new Color(Display.getCurrent(), 0, 0, 0));
		textLabel.setBackground(new Color(Display.getCurrent(), 236, 233, 216));

		textLabel.setLayoutData(textLabelGD);

	}

	/**
	 * FillLayout makes msgPanel fill the whole footer.
	 */
	private void initialize() {
		setLayout(new FillLayout());
		createMsgPanel();
		this.setSize(new Point(300, 200));
	}

	public String getFormId() {
		return FORM_ID;
	}

	public Composite getRootPanel() {
		return null;
	}

	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	@Override
	public void show() {
		setVisible(true);
	}

	/**
	 * Shows the message text with the icon and colors of the given type
	 * (1 = error, 2 = warning, 3 = information).
	 * 
	 * @param type
	 * @param message
	 */
	public void showMessage(int type, String message) {
		
		if(!isFooterAvaiable){
			return;
		}


		// A type other than 1, 2 or 3 matches no case, so the icon and colors left by the previous
		// call stay. For example, type 2 loads WarningIcon and the WarningColor foreground,
		// background and font.
		switch (type) {
		case 1:
			changeIcon("ErrorIcon");
			changeTheme("ErrorColor");
			break;

		case 2:
			changeIcon("WarningIcon");
			changeTheme("WarningColor");
			break;
		case 3:
			changeIcon("InformationIcon");
			changeTheme("InformationColor");
			break;
		}

		textLabel.setText(message);
		msgPanel.setVisible(true);
		// Undoes the exclude set by the constructor or by hide, so the footer takes up space
		// again.
		this.hideFooter(false);
	}

	
	/**
	 * Looks up the message for the key and shows it with the given type.
	 * 
	 * @param type
	 * @param messageKey
	 */
	public void show(int type, String messageKey) {
		
		if(!isFooterAvaiable){
			return;
		}


		// A void key shows an empty message, but the footer still becomes visible with the type's
		// icon.
		String message = null;
		if (!YRCPlatformUI.isVoid(messageKey)) {
			message = YRCPlatformUI.getString(messageKey);
		} else {
			message = "";
		}

		showMessage(type, message);
	}


	/**
	 * Clears the text and icon but leaves the footer in the layout, unlike hide, which also
	 * collapses it.
	 */
	public void reset() {
		if(!isFooterAvaiable){
			return;
		}
		textLabel.setText("");
		imageLabel.setImage(null);
		msgPanel.setVisible(false);
	}

	public void hide(){
		
		if(!isFooterAvaiable){
			return;
		}

		textLabel.setText("");
		imageLabel.setImage(null);
		msgPanel.setVisible(false);
		this.hideFooter(true);
	}

	/**
	 * Colors and font come from platform lookups keyed by the theme name, such as ErrorColor.
	 */
	private void changeTheme(String theme) {
		textLabel.setForeground(YRCPlatformUI.getForeGroundColor(theme));
		textLabel.setBackground(YRCPlatformUI.getBackGroundColor(theme));
		textLabel.setFont(YRCPlatformUI.getFont(theme));
	}

	private void changeIcon(String theme) {
		imageLabel.setImage(YRCPlatformUI.getImage(theme));

	}

	public void showError(String messageKey) {
		show(1, messageKey);

	}

	public void showWarning(String messageKey) {
		show(2, messageKey);
	}

	public void showInformation(String messageKey) {
		show(3, messageKey);
	}

	/**
	 * These pass the string straight to showMessage as the displayed text, while showError and its
	 * siblings resolve it as a resource key first.
	 */
	public void showErrorMessage(String messageKey) {
		showMessage(1, messageKey);
	}

	public void showWarningMessage(String messageKey) {
		showMessage(2, messageKey);
	}

	public void showInformationMessage(String messageKey) {
		showMessage(3, messageKey);
	}

	public String getHelpId() {
		return null;
	}
	
	/**
	 * The string is shown as given and is not looked up as a key.
	 */
	public void showInformation(Image img,String messageKey) {
		this.imageLabel.setImage(img);
		showMessage(3, messageKey);
	}

	public void showErrorMessage(Image img,String messageKey) {
		this.imageLabel.setImage(img);
		showMessage(1, messageKey);
	}

}
