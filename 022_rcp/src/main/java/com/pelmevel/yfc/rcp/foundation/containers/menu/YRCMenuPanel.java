/*
 * Builds a scrollable panel of menu groups from an XML menu hierarchy. The constructor first
 * creates the fixed widget chain pnlRoot, composite, scrolledComposite and composite2, then turns
 * the active XML elements into a YRCMenu tree, then adds one group composite per qualifying menu,
 * each with a painted header and read-only text items, and finally attaches the behavior and sizes
 * the scroll content. composite1 and cLabelHeader hold the current group and header: createGroup
 * and createGroupHeader set them, and createMenuItem and collectGroups then fill them, so those
 * calls must keep that order. compositesList and menusTxtCtrlList record groups and items in
 * creation order for keyboard navigation.
 */
package com.pelmevel.yfc.rcp.foundation.containers.menu;

import com.pelmevel.yfc.rcp.IYRCComposite;
import com.pelmevel.yfc.rcp.IYRCNotExtensible;
import com.pelmevel.yfc.rcp.IYRCPanelHolder;
import com.pelmevel.yfc.rcp.YRCApplicationContainerUtils;
import com.pelmevel.yfc.rcp.YRCMenu;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCScrolledCompositeListener;
import com.pelmevel.yfc.rcp.YRCXmlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.w3c.dom.Element;

/**
 * Serves as the panel returned by YRCMenuDisplayer; getPanelHolder and getHelpId return null.
 */
public class YRCMenuPanel extends Composite implements IYRCComposite, IYRCNotExtensible {

	private Composite pnlRoot = null;
	private YRCStoreMenuPanelBehavior myBehavior;

	public static final String FORM_ID = "com.pelmevel.yfc.rcp.foundation.containers.menu.YRCStoreMenuPanel";
	private CLabel cLabelHeader = null;
	private Composite composite1 = null;
	private Composite composite2 = null;
	/**
	 * Group composites in creation order; the PAGE_UP and PAGE_DOWN handlers move focus by their
	 * index here.
	 */
	private ArrayList compositesList = new ArrayList(); 	
	/**
	 * Maps each header CLabel to its menu description with ampersands removed; the header paint
	 * listeners read the text to draw from here.
	 */
	private Map clabels = new HashMap();
	private int i = 0;	
	private ScrolledComposite scrolledComposite = null;
	private Composite composite = null;
	/**
	 * Every item Text across all groups, in creation order; the arrow keys step through this list
	 * and wrap around.
	 */
	private ArrayList menusTxtCtrlList = new ArrayList(); 	

	/**
	 * Created in createScrolledComposite and added to each group for SWT.Activate, so it must
	 * exist before any createGroup call.
	 */
	private YRCScrolledCompositeListener listener;
	private YRCMenu rootMenu;
	
	/**
	 * Set by the item mouse and key handlers and used by setFocus to return focus to the last item
	 * or group reached.
	 */
	protected Control lastFocusedControl;
	/**
	 * This is the constructor
	 * @param parent
	 * @param style
	 * @param menuHierarchy
	 */
	public YRCMenuPanel(Composite parent, int style, Element menuHierarchy) {
		// The order matters: initialize builds composite2 and listener, which createMenuPanel
		// needs, and setScrollCompositeSize runs last so the minimum size counts every group.
		// myBehavior comes after the items, but their listeners only read it when an event fires.
		super(parent, style);	
		initialize();
		setBindingForComponents();		
		createMenuPanel(menuHierarchy);
		myBehavior = new YRCStoreMenuPanelBehavior(this, FORM_ID);
		setScrollCompositeSize();
		
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {		
		// FillLayout makes pnlRoot, the only child, fill this composite.
		setLayout(new FillLayout());
		createPnlRoot();
		setSize(new Point(208, 507));
		pnlRoot.redraw();
		pnlRoot.layout(true);
		
	}

	/**
	 * This method is used internally to set the binding path to
	 * components.
	 */
	private void setBindingForComponents() {
	}
	
	
	public String getFormId(){
		return FORM_ID;
	}

	
	public Composite getRootPanel() {
		return pnlRoot;
	}

	
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}

	
	public String getHelpId() {
		return null;
	}
	
	/**
	 * This method initializes pnlRoot
	 * 
	 *  
	 */
	private void createPnlRoot() {

		// The root grid has no margins and 2 pixels between rows.
		org.eclipse.swt.layout.GridLayout gridLayout6 = new GridLayout();
		gridLayout6.marginWidth = 0;
		gridLayout6.marginHeight = 0;
		gridLayout6.verticalSpacing = 2;
		org.eclipse.swt.layout.GridLayout gridLayout1 = new GridLayout();
		gridLayout1.marginWidth = 1;
		gridLayout1.marginHeight = 8;
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(gridLayout6);
		pnlRoot.setData("name", "pnlRoot");
		 
		
		
		createComposite();
	}

	/**
	 * The menu items are read from the first child element of menuHierarchy, not from its direct
	 * children.
	 */
	private void createMenuPanel(Element menuHierarchy){
		rootMenu = new YRCMenu(menuHierarchy);
		createSubMenus(YRCXmlUtils.getFirstChildElement(menuHierarchy),rootMenu);
		// Resets both collections before the groups are built, so only the groups and headers made
		// in this pass get paint listeners.
		compositesList = new ArrayList();
		clabels = new HashMap();

		// With no active items, no group is built and the panel stays empty.
		if(rootMenu.getChildren().size() == 0)
			return;

		//Creates the GroupBox for the Menu based on the Level 1 Child Menu Item
		createMenuPanels(rootMenu);
		Iterator iter = compositesList.iterator();
		while(iter.hasNext()){
			final Composite composite = (Composite)iter.next();
			final Composite element = composite;

			// Each group paints a gray-to-white shadow on its parent whenever it is repainted.
			element.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
				drawCompositeChange(element, e.gc);
			}});
			pnlRoot.layout(true);
		}
		
		
		Iterator iter1 = clabels.keySet().iterator();
		while(iter1.hasNext()){
			final CLabel cLabel = (CLabel)iter1.next();
				
			// Draws the header by hand: the image at (0,1), the localized description at (22,3)
			// with a transparent background, then the dotted corner at the right edge.
			cLabel.addPaintListener(new PaintListener(){
			public void paintControl(PaintEvent e){
				GC gc = e.gc;
				gc.setFont(YRCPlatformUI.getFont("TaskHeader"));
				gc.drawImage(YRCPlatformUI.getImage("TaskImage"),0,1);
				String menuDesc = (String)clabels.get(cLabel);
				gc.drawText(YRCPlatformUI.getString(menuDesc),22,3, true);
				
				Rectangle r = cLabel.getClientArea();
				drawPoint(gc, r.x, r.width, r.y);
				
			}});
		}
	}
	
	/**
	 * This method creates the panel for Level-1 Menu Items
	 * @param rootMenu
	 */
	private void createMenuPanels(YRCMenu rootMenu){
		// The root menu gets its own group only if at least one level-1 child has an action. For
		// example, with children A (with an action) and B (no action, with children), a root group
		// is built that holds the item A.
		boolean createRootMenu = false;
		ArrayList children = rootMenu.getChildren();
		for(int i=0; i<children.size(); i++){
			YRCMenu rootChild = (YRCMenu)children.get(i);
			if(!YRCPlatformUI.isVoid(rootChild.getMenuAction())) {
				createRootMenu = true;
				break;
			}			
		}
		
		createSubMenuPanel(rootMenu, createRootMenu, true);
	}
	
	/**
	 * This method creates the panel for Level-2 Menu Items
	 * @param menu
	 * @param createMenuGroup
	 * @param isRootMenu
	 */
	private void createSubMenuPanel(YRCMenu menu, boolean createMenuGroup, boolean isRootMenu){

		ArrayList childMenus = menu.getChildren();
		// A menu with no children and no action produces nothing.
		if(childMenus.size()==0 && YRCPlatformUI.isVoid(menu.getMenuAction()))
			return;
		
		if(createMenuGroup){

			createGroup();
			// Removes every '&' from the description before it is used as the header text and the
			// clabels value.
			String menuDesc = menu.getDescription().replaceAll("&", "");
			createGroupHeader(menuDesc);

			// Must follow createGroupHeader, since it styles the cLabelHeader that call just
			// created.
			collectGroups(menuDesc);

			for(int i=0; i<childMenus.size(); i++){
				YRCMenu temp = (YRCMenu)childMenus.get(i);
				// A child becomes an item if it is a leaf or has an action; a child with both
				// children and an action becomes an item here and can also get its own group
				// through the recursion below.
				if(temp.getChildren().size()==0 || !YRCPlatformUI.isVoid(temp.getMenuAction()))
					createMenuItem(temp);
			}
		}

		// When the module code is "scv", subgroups are built only from the root. At the root the
		// loop skips the first and last child: with 4 children only indices 1 and 2 are visited,
		// and with 1 or 2 children none are.
		if(!"scv".equals(YRCApplicationContainerUtils.getContainerModuleCode()) || isRootMenu) {
			int size = childMenus.size();
			int startIndex = 0;
			if(isRootMenu){
				size = size-1;
				startIndex  = startIndex+1;
			}
			
			
			for(int i=startIndex; i<size; i++){
				YRCMenu temp = (YRCMenu)childMenus.get(i);
				if(temp.getChildren().size()>0){
					createSubMenuPanel(temp, true, false);
				}
			}
		}

	}
	
	private void collectGroups(String groupId){

	
		// Three-color horizontal gradient; the stops 50 and 100 are percentages of the label
		// width.
		cLabelHeader.setBackground( 
				new Color[] {
					YRCPlatformUI.getBackGroundColor("DiffusedBorderStart"), 
					YRCPlatformUI.getBackGroundColor("DiffusedBorderMiddle"), 
					YRCPlatformUI.getBackGroundColor("DiffusedBorderEnd")
				}, 
			new int[] {50, 100}, false);
			
			clabels.put(cLabelHeader, groupId);
	}
	
	/**
	 * Each item is a read-only Text added to the current composite1. It can take keyboard focus,
	 * so Enter and the arrow and page keys reach its listeners.
	 */
	private void createMenuItem(YRCMenu menu){
		String menuName = menu.getDescription().replaceAll("&", "");
		final String actionId = menu.getMenuAction();

		final Text txtMenuItem = new Text(composite1, SWT.NONE);	
		txtMenuItem.setEditable(false);
		// The order in which items are registered fixes the order of arrow-key navigation.
		menusTxtCtrlList.add(txtMenuItem);
		txtMenuItem.setText(YRCPlatformUI.getString(menuName));
					
		GridData gridData21 = new GridData();
		gridData21.horizontalIndent = 3;
		gridData21.verticalAlignment = GridData.CENTER;
		gridData21.grabExcessHorizontalSpace = true;
		gridData21.horizontalAlignment = GridData.FILL;
		txtMenuItem.setLayoutData(gridData21);
		txtMenuItem.setData("yrc:customType", "TaskLabel");
		txtMenuItem.setCursor(YRCPlatformUI.getCursor(SWT.CURSOR_HAND));
		txtMenuItem.addMouseListener(new MouseAdapter() {
			
			public void mouseUp(MouseEvent e) {
				// Fires only for button 1 and only when this item holds focus.
				if (e.button == 1) {
					if(txtMenuItem.isFocusControl()){
						lastFocusedControl = txtMenuItem;
						myBehavior.fireAction(actionId);
					  }
					}	
				}
			});
		
		txtMenuItem.addKeyListener(new KeyAdapter() {
			
			public void keyPressed(KeyEvent e) {
				// Enter fires the same action as a click.
				if (e.character == '\r') {
					lastFocusedControl = txtMenuItem;
					myBehavior.fireAction(actionId);
				}   	
				}
			});		
		
		txtMenuItem.addKeyListener(new KeyAdapter(){			
			public void keyPressed(KeyEvent e){				
				if(e.keyCode == SWT.ARROW_DOWN) {
		            int i = menusTxtCtrlList.indexOf(txtMenuItem);
		            // Moves to the next item and wraps from the last to the first: with 3 items,
		            // index 2 goes to 0. doit = false stops the Text from handling the key itself.
		            if((i>=0)&&(i< (menusTxtCtrlList.size()-1))) {
		            	lastFocusedControl = (Control) menusTxtCtrlList.get(i+1);
		            	lastFocusedControl.setFocus();
		            }
		            else if(i== (menusTxtCtrlList.size()-1)) {
		            	lastFocusedControl = (Control) menusTxtCtrlList.get(0);
		            	lastFocusedControl.setFocus();
		            }
		            e.doit = false;
		        }				
			}});
		
		txtMenuItem.addKeyListener(new KeyAdapter(){			
			public void keyPressed(KeyEvent e){				
				if(e.keyCode == SWT.ARROW_UP) {
		            int i = menusTxtCtrlList.indexOf(txtMenuItem);
		            // Mirrors ARROW_DOWN: index 0 wraps to the last item.
		            if(i>=1) {
		            	lastFocusedControl = (Control) menusTxtCtrlList.get(i-1);
		            	lastFocusedControl.setFocus();
		            }
		            else if(i== 0) {
		            	lastFocusedControl = (Control) menusTxtCtrlList.get(menusTxtCtrlList.size()-1);
		            	lastFocusedControl.setFocus();
		            }
		            e.doit = false;
		        }				
			}});
		
		txtMenuItem.addKeyListener(new KeyAdapter(){			
			public void keyPressed(KeyEvent e){				
				if(e.keyCode == SWT.PAGE_DOWN) {
		            // Looks up the item's parent group in compositesList and gives focus to the
		            // next group composite itself rather than to an item, wrapping from the last
		            // group to the first.
		            int i = compositesList.indexOf(txtMenuItem.getParent());
		            if((i>=0)&&(i< (compositesList.size()-1))) {
		            	lastFocusedControl = (Control) compositesList.get(i+1);
		            	lastFocusedControl.setFocus();
		            }
		            else if(i== (compositesList.size()-1)) {
		            	lastFocusedControl = (Control) compositesList.get(0);
		            	lastFocusedControl.setFocus();
		            }
		            e.doit = false;
		        }				
			}});
		
		txtMenuItem.addKeyListener(new KeyAdapter(){			
			public void keyPressed(KeyEvent e){				
				if(e.keyCode == SWT.PAGE_UP) {
		            int i = compositesList.indexOf(txtMenuItem.getParent());
		            if(i>=1) {
		            	// Mirrors PAGE_DOWN: from the first group, focus wraps to the last.
		            	lastFocusedControl = (Composite) compositesList.get(i-1);
		            	lastFocusedControl.setFocus();
		            }
		            else if(i== 0) {
		            	lastFocusedControl = (Composite) compositesList.get(compositesList.size()-1);
		            	lastFocusedControl.setFocus();
		            }
		            e.doit = false;
		        }				
			}});
		
		txtMenuItem.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e) {
				
				// When no shell is active, the selection colors stay on the item.
				if(Display.getCurrent().getActiveShell() == null)
					return;
				
				txtMenuItem.setForeground(YRCPlatformUI.getForeGroundColor("TaskLabel"));
				txtMenuItem.setBackground(YRCPlatformUI.getBackGroundColor("TaskLabel"));
			}
			public void focusGained(FocusEvent e){
				// Clears any text selection so the item shows only the highlight colors.
				txtMenuItem.setSelection(0, 0);
				txtMenuItem.setForeground(YRCPlatformUI.getForeGroundColor("ViewSelection"));
				txtMenuItem.setBackground(YRCPlatformUI.getBackGroundColor("ViewSelection"));
			}
		});
		
		// The "name" data of each item is its action id.
		txtMenuItem.setData("name", actionId);
		i = i + 1;
		
	}	
	
	/**
	 * This method is used to create header for Level-1 Menu
	 * which contains menu items
	 * @param menuDescription
	 */
	private void createGroupHeader(String menuDescription){
		GridData gridData = new GridData();
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessHorizontalSpace = true;
		gridData.verticalAlignment = GridData.CENTER;  
				
		// The header is the first child of the current composite1, so createGroup must run first.
		cLabelHeader = new CLabel(composite1, SWT.NONE);
		cLabelHeader.setLayoutData(gridData);
		cLabelHeader.setData("yrc:customType", "TaskHeader");
		cLabelHeader.setData("name", "TaskHeader");
	}
	
	/**
	 * This method is to create container for Level-1 Menu Item
	 *
	 */
	private void createGroup(){
		GridLayout gridLayout3 = new GridLayout();
		gridLayout3.marginWidth = 0;
		gridLayout3.marginHeight = 0;
		GridData gridData9 = new GridData();
		gridData9.horizontalAlignment = GridData.FILL;
		gridData9.grabExcessHorizontalSpace = true;
		gridData9.heightHint = -1;
		gridData9.verticalAlignment = GridData.CENTER;
		gridData9.verticalIndent = 5;
						
		// Replaces composite1, so later headers and items go into this new group under composite2.
		composite1 = new Composite(composite2, SWT.NONE);
		composite1.setLayoutData(gridData9);
		composite1.setLayout(gridLayout3);
		composite1.setData("yrc:customType","TaskGroupComposite");
		composite1.setData("name", "composite1");
		composite1.addListener(SWT.Activate, listener);
		compositesList.add(composite1);
	}	

	/**
	 * This method is to draw a curved point for the group panel
	 * @param gc
	 * @param x
	 * @param width
	 * @param y
	 */
	private void drawPoint(GC gc, int x, int width, int y){
		
		// Draws a dotted triangle in the top-right corner in the group background color. The rows
		// are 2 pixels apart and step 2 pixels in from the right edge, thinning from 6 or 7 dots
		// to one. With x 0 and width 200, the first row covers x 184 to 194 at y+1.
		gc.setForeground(YRCPlatformUI.getBackGroundColor("TaskGroupComposite"));
		//For first line
		gc.drawPoint(x+width-6, y+1);
		gc.drawPoint(x+width-8, y+1);
		gc.drawPoint(x+width-10, y+1);
		gc.drawPoint(x+width-12, y+1);
		gc.drawPoint(x+width-14, y+1);
		gc.drawPoint(x+width-16, y+1);
		
		//For Second Line
		gc.drawPoint(x+width-2, y+3);
		gc.drawPoint(x+width-4, y+3);
		gc.drawPoint(x+width-6, y+3);
		gc.drawPoint(x+width-8, y+3);
		gc.drawPoint(x+width-10, y+3);
		gc.drawPoint(x+width-12, y+3);
		gc.drawPoint(x+width-14, y+3);
		
		//For Third Line
		gc.drawPoint(x+width-2, y+5);
		gc.drawPoint(x+width-4, y+5);
		gc.drawPoint(x+width-6, y+5);
		gc.drawPoint(x+width-8, y+5);
		gc.drawPoint(x+width-10, y+5);
		
		//For Fourth Line
		gc.drawPoint(x+width-2, y+7);
		gc.drawPoint(x+width-4, y+7);
		gc.drawPoint(x+width-6, y+7);
		gc.drawPoint(x+width-8, y+7);
		gc.drawPoint(x+width-10, y+7);
		
		//For Five Line
		gc.drawPoint(x+width-2, y+9);
		gc.drawPoint(x+width-4, y+9);
		gc.drawPoint(x+width-6, y+9);
		
		//For Six Line
		gc.drawPoint(x+width-2, y+11);
		gc.drawPoint(x+width-4, y+11);
		gc.drawPoint(x+width-6, y+11);
		
		//For Seven Line
		gc.drawPoint(x+width-2, y+13);
		
		//For Eight Line
		gc.drawPoint(x+width-2, y+15);
		
		// A few white pixels at the very corner trim the outer edge.
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		gc.drawPoint(x+width-1, y);
		gc.drawPoint(x+width-1, y+1);
		gc.drawPoint(x+width-2, y-1);
		gc.drawPoint(x+width-2, y);
		gc.drawPoint(x+width-3, y);
	}
	
	private void drawCompositeChange(Composite target,GC paintGc) {
		Rectangle r = target.getBounds();
		// Draws on the parent because the shadow lies outside the group's own bounds; the GC is
		// created here, so it is disposed at the end.
		GC gc = new GC(target.getParent());
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		// With bounds (5,10,180,60), the right strip is at x 185, y 17, 4 wide and 57 high, and
		// the bottom strip is at x 10, y 69, 177 wide and 5 high, fading from gray to white.
		gc.fillGradientRectangle(r.x + r.width, r.y + 7, 4, r.height - 3, false);
		gc.fillGradientRectangle(r.x + 5, r.y + r.height-1, r.width-3, 5, true);
		gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_GRAY));
		gc.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		r = target.getClientArea();
		gc.dispose();
	}

	/**
	 * This method is to create the composite for Menu Container
	 *
	 */
	private void createComposite2() {
		// A single column with 5-pixel side margins and no spacing, so the groups stack
		// vertically.
		GridLayout gridLayout8 = new GridLayout();
		gridLayout8.numColumns = 1;
		gridLayout8.horizontalSpacing = 0;
		gridLayout8.marginWidth = 5;
		gridLayout8.marginHeight = 0;
		gridLayout8.verticalSpacing = 0;
		GridData gridData3 = new GridData();
		gridData3.horizontalAlignment = GridData.FILL;
		gridData3.grabExcessHorizontalSpace = true;
		gridData3.grabExcessVerticalSpace = true;
		gridData3.verticalAlignment = GridData.FILL;
		composite2 = new Composite(scrolledComposite, SWT.NONE);
		composite2.setLayout(gridLayout8);
		composite2.setLayoutData(gridData3);
		composite2.setData("name", "composite2");
		 
	}
	
	/**
	 * This method is to create Scrolled Composite for Menu Container
	 *
	 */
	private void createScrolledComposite() {
		GridData gridData1 = new GridData();
		gridData1.horizontalAlignment = GridData.FILL;
		gridData1.grabExcessHorizontalSpace = true;
		gridData1.grabExcessVerticalSpace = true;
		gridData1.verticalAlignment = GridData.FILL;
		
		// With setExpandHorizontal and setExpandVertical, the content fills the viewport; each
		// arrow click scrolls 20 pixels and each page step 60.
		scrolledComposite = new ScrolledComposite(composite, SWT.V_SCROLL | SWT.H_SCROLL);
		scrolledComposite.setLayout(new org.eclipse.swt.layout.GridLayout());
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		scrolledComposite.setVisible(true);
		scrolledComposite.getVerticalBar().setIncrement(20);
		scrolledComposite.getVerticalBar().setPageIncrement(60);
		scrolledComposite.setLayoutData(gridData1);
		scrolledComposite.setData("name", "scrolledComposite");
		createComposite2();
		scrolledComposite.setContent(composite2);		
		// Created once the content is set.
		listener = new YRCScrolledCompositeListener(scrolledComposite); 	
	}
	
	
	private void setScrollCompositeSize(){
		// The minimum size is composite2's preferred size, so scrollbars appear only when the
		// viewport is smaller than all the groups.
		scrolledComposite.setMinSize(composite2.computeSize(SWT.DEFAULT,SWT.DEFAULT, true));
		scrolledComposite.getParent().layout(true, true);
	}
	
	
	 
	private void createComposite() {
		GridLayout gridLayout = new GridLayout();
		gridLayout.horizontalSpacing = 0;
		gridLayout.marginWidth = 0;
		gridLayout.verticalSpacing = 0;
		GridData gridData2 = new GridData();
		gridData2.horizontalAlignment = GridData.FILL;
		gridData2.grabExcessHorizontalSpace = true;
		gridData2.grabExcessVerticalSpace = true;
		gridData2.verticalAlignment = GridData.FILL;
		composite = new Composite(pnlRoot, SWT.NONE);
		composite.setLayoutData(gridData2);
		composite.setLayout(gridLayout);
		composite.setData("name", "composite"); 

		createScrolledComposite();
	}
	
	/**
	 * This method is used to create MenuItems
	 * @param submenu
	 * @param parentMenu
	 */
	public void createSubMenus(Element submenu, YRCMenu parentMenu){

		// Only elements whose Active attribute is true become menus; an inactive element is
		// dropped with its whole subtree. The submenus come from the first child element of each
		// menu element, so the XML nests as menu, container, menus.
		Iterator itrFst = YRCXmlUtils.getChildren(submenu);
		while(itrFst.hasNext()){
			Element elemMenu = (Element)itrFst.next();

			if(YRCXmlUtils.getBooleanAttribute(elemMenu, "Active")){
				YRCMenu menu = new YRCMenu(elemMenu);
				parentMenu.addChild(menu);

				Element elemSubMenu = YRCXmlUtils.getFirstChildElement(elemMenu);
				if(!YRCPlatformUI.isVoid(elemSubMenu))
					createSubMenus(elemSubMenu, menu);
			}

		}

	}
	
	/**
	 * This method sets focus to the composite
	 */
	public boolean setFocus() {
		// Falls back to the default focus behavior when no item or group has been reached yet or
		// it has been disposed.
		if(lastFocusedControl == null || lastFocusedControl.isDisposed())
			return super.setFocus();
		else
			return lastFocusedControl.setFocus();
	}

}
