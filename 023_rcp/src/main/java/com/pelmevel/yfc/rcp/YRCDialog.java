package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.automation.YRCEventListenerManager;
import com.pelmevel.yfc.rcp.internal.YRCInternalUtils;
import com.pelmevel.yfc.rcp.internal.YRCKeyRegistry;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.contexts.IContextService;

/**
 * Technical Assumptions:
 * 1. Once a YRCDialog has opened,the page will not change.
 * i.e. one page within one dialog
 */
public class YRCDialog extends Dialog {


	/**
	 * Extra space added to the minimum width and height of the dialog
	 */
	private static final int DLG_BUFFER_WIDTH = 5;
	/**
	 * Added to the minimum height; resizing in propertyChange passes height minus this value as
	 * the minimum, so the same buffer is added back.
	 */
	private static final int DLG_BUFFER_HEIGHT = 35;
	/**
	 * Shell instance, which holds the current context in YRCDialog
	 */
	private Shell currentContextShell = null;

	/**
	 * Title key for the dialog box which should be displayed on Dialog Shell
	 */
	private String titleKey;

	/**
	 * Icon theme for the dialog box which should be displayed on Dialog Shell
	 */
	private String iconTheme;

	/**
	 * Holder for the {@link Composite panel}
	 */
	private Composite pnlRoot;
	
	/**
	 * variable that holds the width of the dialog
	 */
	private int width;
	
	/**
	 * variable that holds the height of the dialog
	 */
	private int height;

	/**
	 * data/argument that will be replaced in the dialog title
	 */
	private String data;

	private boolean showStatusMessages = YRCInternalUtils.isShowingStatusMessagesInDialog();
	
	private Object oldStatusLineManager;

	/**
	 * Static stack of open dialog pages shared by every YRCDialog, with the last entry being the
	 * topmost open dialog. Pages are pushed in create and removed in close.
	 */
	private static final ArrayList openDialogPageList = new ArrayList();
	/**
	 * Only open() reads this; when it is true, open runs its own event loop until the shell is
	 * disposed.
	 */
	private boolean block;

	/**
	 * Constructor with a {@link Composite} instance as the first argument.
	 * 
	 * @param pnl
	 * @param width
	 * @param height
	 * @param titleKey
	 * @param iconTheme
	 */
	public YRCDialog(Composite pnl, int width, int height, String titleKey, String iconTheme) {
		this(pnl, width, height, titleKey, iconTheme, (String)null);
	}

	/**
	 * Constructor with a {@link Composite} instance as the first argument,
	 * specifying whether status messages are shown in the dialog.
	 * 
	 * @param pnl
	 * @param width
	 * @param height
	 * @param titleKey
	 * @param iconTheme
	 * @param showStatusMessages
	 */
	public YRCDialog(Composite pnl, int width, int height, String titleKey, String iconTheme,
			boolean showStatusMessages) {
		this(pnl, width, height, titleKey, iconTheme, null, showStatusMessages);
	}

	/**
	 * Constructor to create a dynamic YRCDialog instance. Use this API when the
	 * title of the dialog needs to be masked with dynamic values.
	 * 
	 * @param pnl 
	 * @param width 
	 * @param height 
	 * @param titleKey
	 *            Key that specifies the title of the dialog. e.g. pagedef=FindShipment,trandef=findshipmentsdialogtitle i.e
	 *            titleKey = FindShipment:findshipmentsdialogtitle.
	 *            <p>
	 * @param iconTheme
	 *            String key that specifies the icon. e.g pagedef=Shipment,icon=newshipment i.e. iconTheme = Shipment:newshipment
	 *            p>
	 * @param data
	 *            Value that is substituted into the title.
	 */
	public YRCDialog(Composite pnl, int width, int height, String titleKey, String iconTheme,
			String data) {
		this(pnl,width,height,titleKey,iconTheme,data,YRCInternalUtils.isShowingStatusMessagesInDialog());
	}
	/**
	 * Constructor to create a dynamic YRCDialog instance. Use this API when the
	 * title of the dialog needs to be masked with dynamic values and a
	 * specific shell style is required.
	 * 
	 * @param pnl
	 * @param width 
	 * @param height
	 * @param titleKey
	 *            Key that specifies the title of the dialog. e.g. pagedef=FindShipment,trandef=findshipmentsdialogtitle i.e
	 *            titleKey = FindShipment:findshipmentsdialogtitle.
	 *            <p>
	 * @param iconTheme
	 *            String key that specifies the icon. e.g pagedef=Shipment,icon=newshipment i.e. iconTheme = Shipment:newshipment
	 *            p>
	 * @param data
	 *            Value that is substituted into the title.
	 * @param newStyle shell style to apply to the dialog
	 * 
	 */
	
	public YRCDialog(Composite pnl, int width, int height, String titleKey, String iconTheme,
			String data, int newStyle) {
		this(pnl,width,height,titleKey,iconTheme,data);
		// Runs after the delegated constructor has already applied the shell style from
		// YRCInternalUtils, so newStyle replaces it. It calls super directly and so applies even
		// in extension mode, where the overridden setShellStyle would ignore it.
		super.setShellStyle(newStyle);
				
	}
	

	public YRCDialog(Composite pnl, int width, int height, String titleKey, String iconTheme,
			String data, boolean showStatusMessages) {
		// The dialog is parented to whatever shell is active when it is constructed, not to the
		// shell of pnl.
		super(YRCInternalUtils.getActiveShell());
		this.pnlRoot = pnl;
		this.titleKey = titleKey;
		if (!YRCPlatformUI.isVoid(iconTheme)) {
			this.iconTheme = iconTheme;
		} else {
			this.iconTheme = YRCApplicationContainerUtils.getContainerImageTheme();
		}
		this.data = data;
		this.showStatusMessages = showStatusMessages; 
		
		// The panel is packed before its bounds are read so that resizeDialogBounds works from a
		// computed size. The width and height of those bounds are then passed as the minimum width
		// and height.
		pnl.pack(true);
		Rectangle compositeBounds = pnl.getBounds();
		resizeDialogBounds(width, height, compositeBounds.width, compositeBounds.height);
		setShellStyle(YRCInternalUtils.getShellStyle());
	}
	
	@Override
	public void setShellStyle(int newShellStyle) {
		// In extension mode every shell style change made through this method is dropped.
		if(!YRCInternalUtils.isExtnMode()){
			super.setShellStyle(newShellStyle);
		}
	}

	public void create() {
		super.create();
		// The page is pushed only after super.create() has built the shell. getCurrentPage then
		// returns this page when setPageScope runs.
		openDialogPageList.add(pnlRoot);
		setPageScope();
	}
	private void setPageScope() {
		Composite currentPage = getCurrentPage();
		// The kiosk container takes precedence over the desktop part. A page that is not an
		// IYRCComposite leaves the scope unchanged.
		if (YRCKioskUI.getKioskContainer() != null
				&& currentPage instanceof IYRCComposite) {
			YRCKioskUI
					.setKioskPageScope(((IYRCComposite) currentPage).getFormId());
		} else if (YRCDesktopUI.getCurrentPart() != null
				&& currentPage instanceof IYRCComposite) {
			YRCDesktopUI.setPageScope((IYRCComposite) currentPage);
			enableActionHandlers(YRCDesktopUI
					.getScopeIdList((IYRCComposite) currentPage));
		}
	}
	private void enableActionHandlers(ArrayList scopeIdList) {
		YRCKeyRegistry.getInstance().enableActionHandlers(scopeIdList);
	}
	/**
	 * Override Dialog#createDialogArea(Composite) to show the dialog box in
	 * correct form.
	 * 
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {

		
		// The holder reparents pnlRoot into itself. pnlRoot, not the holder, is returned as the
		// dialog area.
		DialogPagePanelHolder panelHolder=createPnlHolder(parent,showStatusMessages);
		pnlRoot.setData("YRCPanelHolder", panelHolder);
		
		if(showStatusMessages){
			// The current status line manager is kept so the holder can fall back to it. The
			// holder's dispose listener restores it when the dialog goes away.
			oldStatusLineManager = YRCPlatformUI.getStatusLineManager();
			YRCPlatformUI.setStatusLineManager(panelHolder);
			panelHolder.setFallBackStatusLineManager(oldStatusLineManager);
		}

		// The behavior is an optional widget data entry. Without it, the holder gets no LAYOUT or
		// page change events.
		YRCBaseBehavior behavior = (YRCBaseBehavior) pnlRoot.getData("YRCBehavior");
		if (behavior != null) {
			behavior.addPropertyChangeListener(panelHolder);
		}
		Shell shell = parent.getShell();
		currentContextShell = shell;
		// Registration needs the shell, so it can only happen here, after the shell exists and
		// before it is shown.
		registerCurrentContextShell();
		parent.setLayout(new FillLayout());
		
		// Bounds are set here, after the holder is built, so a size grown by resizeDialogBounds in
		// the constructor is applied.
		setShellBounds(shell);
		if (!YRCPlatformUI.isVoid(iconTheme)) {
			shell.setImage(YRCPlatformUI.getImage(iconTheme));
		}
		shell.setText(getTitle());
		
		return pnlRoot;
	}

	private DialogPagePanelHolder createPnlHolder(Composite parent, boolean showStatusMessages) {
		parent.setLayout(new FillLayout());
		return new DialogPagePanelHolder(parent, pnlRoot, SWT.NONE,showStatusMessages);
	}

	private String getTitle() {
		// When there is no title key the title is an empty string. data is ignored unless a title
		// key is present.
		String retVal = "";
		if (!YRCPlatformUI.isVoid(titleKey) && !YRCPlatformUI.isVoid(data)) {
			retVal = YRCPlatformUI.getFormattedString(titleKey, data);
		} else if (!YRCPlatformUI.isVoid(titleKey)) {
			retVal = YRCPlatformUI.getString(titleKey);
		}
		return retVal;
	}
	
	/**
	 * Method to update the current key bindings context
	 */
	private final void registerCurrentContextShell() {
		if ((currentContextShell != null) && (!currentContextShell.isDisposed())) {
			IContextService contextService = PlatformUI.getWorkbench().getAdapter(
					IContextService.class);
			// The 2 passed here is the shell type given to the workbench context service.
			contextService.registerShell(currentContextShell, 2);
		}
	}

	/**
	 * Method to remove current key bindings context
	 */
	private final void unRegisterCurrentContextShell() {
		if ((currentContextShell != null) && (!currentContextShell.isDisposed())) {
			IContextService contextService = PlatformUI.getWorkbench().getAdapter(
					IContextService.class);
			contextService.unregisterShell(currentContextShell);
		}
	}

	/**
	 * @see Window#close()
	 */
	public boolean close() {
		// The page is removed first so that getCurrentPage below returns the next dialog
		// underneath, if there is one.
		openDialogPageList.remove(pnlRoot);
		unRegisterCurrentContextShell();

		if (getCurrentPage() != null) {
			// Context shell now refers to the dialog below. open() uses it to choose a display
			// once the blocking loop ends.
			currentContextShell = getCurrentPage().getShell(); // returns the
			// current
			// context
			// shell
		} else {
			currentContextShell = null;
		}
		if (getCurrentPage() != null) {// still dialog is present
			setPageScope();
		} else {
			// This branch runs only when this was the last open dialog. Scope goes back to the
			// kiosk page or the desktop page, provided that page is not disposed.
			YRCPlatformUI.clearErrorMessage();
			if (YRCKioskUI.getKioskContainer() != null
					&& YRCKioskUI.getCurrentPage() instanceof IYRCComposite) {
				YRCKioskUI
						.setKioskPageScope(((IYRCComposite) YRCKioskUI.getCurrentPage()).getFormId());
			} else if (YRCDesktopUI.getCurrentPart() != null
					&& YRCDesktopUI.getCurrentPage() != null
					&& !YRCDesktopUI.getCurrentPage().isDisposed()) {
				YRCDesktopUI.setPageScope((IYRCComposite) YRCDesktopUI
						.getCurrentPage());
			}
		}
		return super.close();
	}

	/**
	 * @return Control Overridden to remove the button Bar.
	 * 
	 */
	protected Control createButtonBar(Composite parent) {
		// Returning null means the dialog has no OK or Cancel buttons; pages supply their own.
		return null;
	}

	/**
	 * Utility method to get the displayed page. Disposed pages are dropped
	 * from the list of open dialog pages.
	 * 
	 * @return the topmost open dialog page, or null if no dialog is open
	 */
	static Composite getCurrentPage() {
		if (openDialogPageList.size() > 0) {
			Composite temp = (Composite) openDialogPageList.get(openDialogPageList.size() - 1);
			// A disposed page that is still on top is removed, and the lookup is retried
			// recursively. This repeats until a live page is found or the list is empty.
			if (temp.isDisposed()) {
				openDialogPageList.remove(temp);
				return getCurrentPage();
			}
			return temp;
		} else {
			return null;
		}

	}

	public static boolean isDialogOpen() {
		return getCurrentPage() != null;
	}

	/**
	 * Panel holder that hosts the dialog page and an optional status message area
	 */
	private class DialogPagePanelHolder extends Composite implements IYRCPanelHolder, IYRCNotExtensible, IYRCMessageDisplayer,
			PropertyChangeListener {
		private boolean showStatusMessages;
		private Composite dialogPage;
		private Label lblMessage;
		private boolean isError;
		private Object oldStatusLineManager;
		/**
		 * This listener restores the previous status line manager when the holder is disposed.
		 * Nothing is restored if no fallback was ever set.
		 */
		DisposeListener disposeListener = new DisposeListener(){
			public void widgetDisposed(DisposeEvent e) {
				if(oldStatusLineManager != null){
					YRCPlatformUI.setStatusLineManager(oldStatusLineManager);
				}
			}
		};
		private Composite cmpMessage;

		/**
		 * Constructor for DialogPanel
		 * 
		 * @param parent
		 *            {@link Composite}
		 * @param dialogPage
		 *            {@link Composite}
		 * @param style
		 *            {@link Integer}
		 * @param showStatusMessages 
		 */
		public DialogPagePanelHolder(Composite parent, final Composite dialogPage, int style,  boolean showStatusMessages) {
			super(parent, style);
			this.showStatusMessages = showStatusMessages;
			this.dialogPage = dialogPage;
			initialize();
			addDisposeListener(disposeListener);

		}

		/**
		 * Method initialize.
		 */
		private void initialize() {
			this.setLayout(YRCInternalUtils.getGridLayout(1, 0, 0, 0, 0, 0, 0, 0, 0));
			if(showStatusMessages){
				createMessageControl(this);
			}
			// pnlRoot is moved under the holder, after the message area. In the single-column grid
			// the message area therefore sits above the page.
			dialogPage.setParent(this);
			dialogPage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		}

		public void createMessageControl(Composite parent) {
			cmpMessage = new Composite(this,SWT.NONE);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			// The message area starts excluded from the layout and takes no space.
			// changeMessageLabel includes it once a message appears.
			gd.exclude = true;
			cmpMessage.setLayoutData(gd);
			cmpMessage.setLayout(YRCInternalUtils.getGridLayout(1, 0, 0, 0, 0, 0, 0, 0, 0));
			lblMessage = new Label(cmpMessage,SWT.WRAP);
			GridData lblMessageGD = new GridData(SWT.FILL,SWT.FILL,true,true);
			lblMessageGD.heightHint = 28;
			lblMessageGD.horizontalIndent = 5;
			lblMessageGD.verticalIndent = 5;
			lblMessageGD.exclude = false;
			lblMessage.setLayoutData(lblMessageGD);
			
			Label lblSeparator = new Label(cmpMessage,SWT.SEPARATOR | SWT.HORIZONTAL);
			GridData lblSeparatorGD = new GridData(SWT.FILL,SWT.BEGINNING,true,false);
			lblSeparator.setLayoutData(lblSeparatorGD);
			lblSeparator.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
			
			String themeName = "DialogMessagePanel";
			Color backGroundColor = YRCPlatformUI.getBackGroundColor(themeName);
			cmpMessage.setBackground(backGroundColor);
			lblMessage.setFont(YRCPlatformUI.getFont(themeName));
			lblMessage.setForeground(YRCPlatformUI.getForeGroundColor(themeName));
			lblMessage.setBackground(backGroundColor);
		}
		
		public void setFallBackStatusLineManager(Object oldStatusLineManager) {
			this.oldStatusLineManager = oldStatusLineManager;
		}

		private void setStatusMessage(String statusMessage, String emptyMessageId) {
			// The "None" id clears the label. A null or void message leaves the current text
			// unchanged.
			if(emptyMessageId.equals(statusMessage)){
				showStatusMessage("",false);
			}else if(!YRCPlatformUI.isVoid(statusMessage)){
				showStatusMessage(statusMessage,false);
			}
		}

		public void panelModified(boolean isDirty) {
			//Changing the title
			Composite currentPage = getCurrentPage();
			if(currentPage instanceof IYRCComposite){
				setPageTitle(currentPage, isDirty);
			}
		}

		private void setPageTitle(Composite currentPage, boolean isDirty) {
			String title = getTitle();
			currentPage.getShell().setText(title);
		}

		public void clearErrorMessage() {
			if(isError){
				showStatusMessage("",isError);
				isError = false;
			}

		}

		public void setLinkHandler(YRCEventHandler linkHandler, String linkText) {
			//ignore
		}

		public void setLinkText(String linkText) {
			//ignore
		}

		public void showStatusMessage(String message, boolean isError) {
			// The message is resolved as a resource key. When status messages are off, only the
			// isError flag is updated.
			message = YRCPlatformUI.getString(message);
			if(showStatusMessages){
				lblMessage.setText(message);
				// Layout is only changed when there is text to show or the area is already
				// visible. An empty message never reveals a hidden area.
				if(!YRCPlatformUI.isVoid(message) || !((GridData)cmpMessage.getLayoutData()).exclude){
					changeMessageLabel();
				}
			}
			this.isError = isError;
			
		}
		
		private void changeMessageLabel(){
			GridData gd = (GridData)cmpMessage.getLayoutData();
			// The area is only ever switched from hidden to shown. It is never hidden again, even
			// after the message is cleared.
			if(!gd.exclude){
				return;
			}else{
				gd.exclude=false;
			}
			cmpMessage.layout(true, true);
			cmpMessage.getParent().layout(true, true);
			
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if("LAYOUT".equals(evt.getPropertyName())){
				Shell shell = getShell();
				Point preferredSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The preferred width from the shell and the current height are used as minimums.
				// For example, with height 400 the minimum becomes 365, which needs 400 again, so
				// the height never grows. Only the width can trigger a resize.
				if(resizeDialogBounds(width, height, preferredSize.x, height-DLG_BUFFER_HEIGHT)){
					setShellBounds(shell);
				}
			}			
		}

		public void pageChanged(Object changedProperty) {
			if("PROP_ALL".equals(changedProperty)||
				"PROP_MESSAGES".equals(changedProperty)){
				if(!showStatusMessages){
					return;
				}
				Composite currentPage = getCurrentPage();
				if(currentPage instanceof IYRCComposite){
					// The behavior is cast without a type check. Any non-null widget data under
					// this key must be a YRCBehavior.
					YRCBehavior bhvr = (YRCBehavior)currentPage.getData("YRCBehavior");
					if(bhvr == null){
						return;
					}
					setPageTitle(currentPage, bhvr.isDirty());
					String statusMessage;
					String emptyMessageId;
					if(bhvr instanceof IYRCStatusMessageProvider){
						statusMessage = ((IYRCStatusMessageProvider)bhvr).getStatusMessage();
						// For both provider types, the message id "None" means that the label
						// should be cleared.
						emptyMessageId = "None";
						setStatusMessage(statusMessage,emptyMessageId);
					}
					else if(bhvr instanceof IYRCStatusMessageProvider2){
						statusMessage = ((IYRCStatusMessageProvider2)bhvr).getCSRMessage();
						emptyMessageId = "None";
						setStatusMessage(statusMessage,emptyMessageId);
					}
				}
			}
		}

		public void setCustomerLinkHandler(YRCEventHandler handler, String text) {
			
		}

		public void setCustomerName(String customerName) {
			
		}

		public void showCustomerDetails() {
			
		}

		public void showCustomerMessage(String customerMessage) {
			
		}

		public Composite getMessageControl() {
			return cmpMessage;
		}

		public void clearStatusMessage() {
			clearErrorMessage();
		}

		public void setCustomerMessage(String message) {
		}

		public void setStatusMessage(String message) {
			this.showStatusMessage(message, isError);
		}

		public void showMessage(String message) {
		}
		
	}

	/**
	 * Method resizeDialogBounds.
	 * 
	 * @param width
	 * @param height
	 * @param minWidth
	 * @param minHeight
	 * @return true if the requested size had to be enlarged
	 */
	private boolean resizeDialogBounds(int width, int height, int minWidth, int minHeight) {
		boolean resize = false;
		// If width is 100 and minWidth is 120, the result is 125 and the method returns true.
		// Otherwise the requested width is kept as it is.
		if((minWidth+DLG_BUFFER_WIDTH)>width){
			this.width = minWidth+DLG_BUFFER_WIDTH;
			resize = true;
		}else{
			this.width = width;
		}
		if((minHeight+DLG_BUFFER_HEIGHT)>height){
			this.height = minHeight+DLG_BUFFER_HEIGHT;
			resize = true;
		}else{
			this.height = height;
		}
		return resize;
	}

	/**
	 * Method setShellBounds.
	 * 
	 * @param shell
	 */
	private void setShellBounds(Shell shell) {
		Rectangle rect = Display.getCurrent().getBounds();
		// The shell is centred on the whole display, then raised 30 pixels. If either dimension is
		// 0, the shell falls back to the shared centring helper.
		if (width != 0 && height != 0) {
			shell.setBounds(rect.x + (rect.width - width) / 2,
					rect.y + (rect.height - height) / 2 - 30, width, height);
		} else {
			shell.setBounds(YRCInternalUtils.getRectForCenteredDialog(shell));
		}
	}

	public void setBlockOnOpen(boolean b) {
		this.block = b;
	}
	
	/**
	 * super.open() is called first. If block was set, the method then keeps dispatching events
	 * until this shell is disposed, so the call returns only after the dialog has closed.
	 */
	public int open() {
		int val = super.open();
		if (block) {
			Display display;
			if (currentContextShell == null) {
				display = Display.getCurrent();
			} else {
				display = currentContextShell.getDisplay();
			}
			Shell shell = this.getShell();

			while (shell != null && !shell.isDisposed()) {
				try {
					if (!display.readAndDispatch()) {
						// Before the UI thread sleeps in automation mode, the workbench is marked
						// as no longer busy.
						if (YRCEventListenerManager.isAutomationMode()) {
							YRCDesktopWorkbenchAdvisor.setBusy(false);
						}
						display.sleep();
					}
				} catch (Throwable e) {
					if (YRCPlatformUI.isTraceEnabled())
						YRCPlatformUI.trace(e);
				}
			}
			display.update();
		}
		return val;
	}

}
