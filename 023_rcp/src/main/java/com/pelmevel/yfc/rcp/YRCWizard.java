package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCTraceUtil;
import com.pelmevel.yfc.rcp.wizard.YRCWizardCache;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;
import com.pelmevel.yfc.rcp.wizard.YRCWizardTransition;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The YRCWizard is the composite on which a sequence of rules and wizard pages are displayed.
 * The YRCWizard has its own cache to hold the wizard entities.
 * 
 * <p>
 * The wizard is initalized from the form descriptor of the wizard with the methods {@link #initializeWizard()}.
 * </p>
 * <p>
 * Page complete status for the pages in the wizard can be manipulated using the methods {@link #setPageComplete(String, boolean)} <br/>
 * and {@link #getPageComplete(String)}.
 * </p>
 * @see YRCWizardBehavior
 * @see YRCWizardPageBehavior
 */
public class YRCWizard extends Composite implements IYRCComposite {
	private YRCWizardBehavior myBehavior;
	private YRCWizardExtensionBehavior extensionBehavior;

	private Map pages;
	private Composite pnlRoot;
	private Composite currentPage;
	public Object wizardInput;
	private Map pageBehaviors;
	Map pageStatuses;
	private ArrayList pageSequenceList = new ArrayList();
	
	/**
	 * WizardId to be used to uniquely identify the wizard at runtime 
	 */
	private String formID = null;
		
	private YRCWizardCache wizardCache;

	/**
	 * The data map, holds the wizard level data.
	 */
	private HashMap dataMap = new HashMap();
	
	private boolean isExtendedPage = false;
	
	/**
	 * Indicator for defining a wizard with no parent/child relations.
	 */
	public static final int WIZARD_TYPE_NONE = 0;
	/**
	 * Indicator for defining a wizard as a parent.
	 */
	public static final int WIZARD_TYPE_PARENT = 1;
	/**
	 * Indicator for defining a wizard as a child.
	 */
	public static final int WIZARD_TYPE_CHILD = 2;
	/**
	 * Indicator for defining a wizard as an intermediate level which acts as a parent as well as a child. 
	 */
	public static final int WIZARD_TYPE_PARENT_N_CHILD = WIZARD_TYPE_PARENT + WIZARD_TYPE_CHILD;
	
	/**
	 * Wizard type identifier for the wizard.
	 */
	private int wizardType = WIZARD_TYPE_NONE;

	/**
	 * The wizardContext used if the wizard instance was initialized for a child task 
	 */
	private YRCWizardContext wizardContext;

	/**
	 * Reference to the last page entity, used for child to parent communication
	 */
	private YRCWizardEntity lastPageEntity = null; 
	
	/**
	 * Constructor used to create the wizard composite without a context.<br/>
	 * This method is only used to create a total wizard, not a child wizard of a wizard task.  
	 * @param wizardId The wizardId to be used to uniquely identify the wizard at runtime 
	 * @param parent The parent ui composite
	 * @param style	Style code
	 */
	public YRCWizard(String wizardId, Composite parent, int style) {
		this(wizardId, parent, null, null, style);
	}

	/**
	 * Constructor used to create the wizard composite with a context. 
	 * This method is only used to create a child wizard of a wizard task. Usage to create a total wizard is not supported.
	 * @param wizardId The wizardId to be used to uniquely identify the wizard at runtime 
	 * @param parent The parent ui composite
	 * @param wizardContext The context of the child wizard task
	 * @param wizardInput The input object of the wizard
	 * @param style	Style code
	 */
	public YRCWizard(String wizardId, Composite parent, YRCWizardContext wizardContext, Object wizardInput, int style) {
		// The private constructor runs first, so the SWT parent, the input and the stacked root
		// panel exist before the page maps and the cache are created.
		this(parent, wizardInput, style);
		this.formID = wizardId;
		YRCTimer.start(this.formID, "CreateWizard");
		this.wizardContext = wizardContext;
		// These maps are replaced again by initializeWizard, so anything added before that call is
		// discarded.
		pages = new HashMap();
		pageBehaviors = new HashMap();
		pageStatuses = new HashMap();		
		// The cache receives this wizard, so it must be created after the panel and the maps it
		// may reach through the wizard.
		wizardCache = new YRCWizardCache(wizardId, this);
		YRCTimer.end(this.formID, "CreateWizard", "Wizard Creation", "");
	}

	/**
	 * Constructor used to create the wizard composite with an input and without a context.
	 */ 
	public YRCWizard(String wizardId, Composite parent, Object wizardInput, int style) {
		this(wizardId, parent, null, wizardInput, style);
	}

	
	/**
	 * Constructor used internally.
	 * @param parent The parent ui composite
	 * @param wizardInput The input object of the wizard
	 * @param style	Style code
	 */
	private YRCWizard(Composite parent, Object wizardInput, int style) {
		super(parent, style);
		this.wizardInput = wizardInput;
		initPanel(parent);
	}
	
	/**
	 * This method creates the main behavior class of the wizard and references the wizard in the behavior.
	 * If there is an extension behavior registered it is also linked to the wizard. After this the page maps
	 * are reset and the initial details are populated.
	 *
	 */
	public final void initializeWizard() {
		YRCTimer.start(formID, "InitializeWizard");
		// createBehavior returns null unless overridden, and setWizard on the next line is called
		// before the null check, so a subclass must override it or initialization fails here.
		myBehavior = createBehavior();		
		myBehavior.setWizard(this);
		wizardCache.setWizardBehavior(myBehavior);
		if(myBehavior != null) {
			try {
				// An extension behavior of the wrong type is only traced; the wizard then runs
				// without an extension behavior.
				extensionBehavior = (YRCWizardExtensionBehavior) myBehavior.getExtentionBehavior();				
				if(extensionBehavior != null) {
					extensionBehavior.setWizard(this);
				}
			} catch(ClassCastException cce){
				if (YRCPlatformUI.isTraceEnabled()) {
					YRCPlatformUI.trace("Wizard extension behavior should be of type YRCWizardExtensionBehavior.", cce);	
				}
			}
		}
		// Pages, behaviors and statuses start empty for every initialization, dropping any earlier
		// registrations.
		initPages();
		// The input is passed to populateDetails only when a page has already been set as current.
		populateInitialDetails();
		YRCTimer.end(formID, "InitializeWizard", "Wizard Initialization", "");
	}
	
	private void initPages() {
		pages = new HashMap();
		pageBehaviors = new HashMap();
		pageStatuses = new HashMap();		
	}
	
	private void initPanel(Composite parent) {
		this.setLayout(new FillLayout());
		// Pages are stacked in pnlRoot, and only the StackLayout's topControl is visible, which is
		// how showPage switches pages.
		pnlRoot = new Composite(this, SWT.NONE);
		pnlRoot.setLayout(new StackLayout());
		pnlRoot.setData("name",
				"YRCWizardPnlRoot");
	}

	/** {@inheritDoc} */
	@Override
	public Composite getRootPanel() {
		return pnlRoot;
	}
	
	private void populateInitialDetails() {
		if(currentPage != null) {
			populateDetails(currentPage, wizardInput);
		}		
	}
	
	/**
	 * This method is called during initialization when a current page is present.
	 *  Sub classes can override this as needed.   
	 *
	 * @param wizardPageCompoiste The wizard page being displayed
	 * @param obj inputObject 
	 */
	protected void populateDetails(Composite wizardPageCompoiste, Object obj) {
		
	}
	
	/**
	 * Subclasses can override this method to return a subclass instance of YRCWizardBehavior.
	 * @return Returns an instance of YRCWizardBehavior for the wizard.
	 */
	protected YRCWizardBehavior createBehavior() {
		return null;
	}
	
	Composite getPage(String wizPageName) {
		return (Composite) pages.get(wizPageName);
	}
	
	YRCBehavior getBehavior(String wizPageName) {
		return (YRCBehavior) pageBehaviors.get(wizPageName);
	}
	
	StackLayout getStackLayout() {
		return (StackLayout)pnlRoot.getLayout();
	}
	
	public final void addPage(IYRCComposite page) {
		addPage(page, null);
	}
	
	public final void addPage(IYRCComposite page, YRCBehavior behavior) {
		if(page == null) {
			YRCPlatformUI.trace(new Exception("page implemetation not found/correct"));
			return;
		}
		// The status is recorded as incomplete even when the formId is void, but such a page is
		// never registered or made current.
		pageStatuses.put(page.getFormId(), new Boolean(false));
		if (!YRCPlatformUI.isVoid(page.getFormId())) {
			YRCPlatformUI.trace("adding page: " + page.getFormId());			
			// A newly added page becomes the current page at once, though it is only brought to
			// the top when showPage is called.
			setCurrentPage((Composite)page);
			pages.put(page.getFormId(), page);
			// A void behavior is not stored, so later lookups for this page return null and fall
			// back to the wizard behavior.
			if (!YRCPlatformUI.isVoid(behavior)) {
				pageBehaviors.put(page.getFormId(), behavior);
			}
		}
		// Before initializeWizard, myBehavior is null and binding is skipped; afterwards each
		// added page is bound immediately.
		if (myBehavior != null) {
			handleDynamicPageAddition(page, behavior);
		}
	}

	private void handleDynamicPageAddition(IYRCComposite page, YRCBehavior behavior) {
		// A nested wizard only sets the page scope and is bound; its own behavior keeps its own
		// screen handler.
		if(page instanceof YRCWizard){
			YRCDesktopUI.setPageScope(page);
			myBehavior.addAndBindNewControl((Composite)page);
		}else{
			myBehavior.addAndBindNewControl((Composite)page);
			// A non-null behavior that is not a YRCWizardPageBehavior fails with a
			// ClassCastException here.
			YRCWizardPageBehavior pageBehavior = (YRCWizardPageBehavior) behavior;
			if (pageBehavior != null) {
				pageBehavior.setScreenHandler(myBehavior.getScreenHandler());
				pageBehavior.setWizBehavior(myBehavior);
			}
			myBehavior.getScreenHandler().performWizardPageInitializations(this, page,	page.getFormId());
		}
	}
	
	/**
	 * Returns the currently displayed control in the pnlRoot of the wizard.
	 * @return The Composite that is the current page
	 */
	public Composite getCurrentPage() {
		return currentPage;
	}
	
	/**
	 * Returns the child wizard which is currently active, if the parameter deep is false, it returns the
	 * the immediate child wizard directly below this wizard. If the parameter deep is true it returns the most
	 * child active wizard.
	 * @param deep boolean variable indicating if a deep hierarchy has to be used.
	 * @return Returns the require child wizard from the given hierarchy level
	 */
	public YRCWizard getChildWizard(boolean deep) {
		if (!(currentPage instanceof YRCWizard)) {
			return null;
		}
		YRCWizard childWiz = (YRCWizard)getCurrentPage();
		if(!deep) {
			return childWiz;
		}
		// Recursion walks down nested current pages until the current page is no longer a wizard,
		// returning the deepest one.
		if(deep && childWiz.getCurrentPage() instanceof YRCWizard) {
			childWiz = childWiz.getChildWizard(deep);
		}
		return childWiz;
	}
	
	/**
	 * Returns a boolean indicating whether the current page being displayed is an extension page.
	 * If the result is true, the extension behavior is called for initPage and pageAboutToBeShown of the page.
	 * @return true if page is an extension of the base wizard.
	 */
	public boolean isCurrentPageAnExtensionEntity() {
		return isExtendedPage;
	}
	
	/**
	 * Returns the page id of the current displayed page.
	 * @return The formId of the current page.
	 */
	public String getCurrentPageID() {
		if (null == getCurrentPage()) {
			return null;
		}
		return ((IYRCComposite)getCurrentPage()).getFormId();
	}

	void setCurrentPage(Composite page) {
		currentPage = page;
	}
	
	YRCWizardBehavior getBehavior() {
		return myBehavior;
	}
	
	void showPage(String pagePath, boolean isExtendedPage) {
		showPage(pagePath,isExtendedPage,false);
	}
	
	/**
	 * Used for displaying the correct page in the wizard.
	 * @param pagePath The id of the page to be displayed
	 * @param isExtendedPage	The boolean indicating whether this is an extension page
	 * @param initializationRequired A boolean indicating whether initialization is required
	 */
	void showPage(String pagePath, boolean isExtendedPage, boolean initializationRequired) {
		// The flag is stored before any callback, so isCurrentPageAnExtensionEntity reports the
		// new page's kind during initPage and pageAboutToBeShown.
		this.isExtendedPage = isExtendedPage;
		Composite page = getPage(pagePath);
		// An unknown page id leaves the display unchanged, yet the behavior callbacks and
		// pageChanged below still run.
		if (page != null) {
			setCurrentPage(page);
			YRCPlatformUI.trace("showPage for page:" + pagePath);
			// The page is laid out after it becomes topControl, so StackLayout sizes it before it
			// is shown.
			getStackLayout().topControl = page;	
			page.layout(true, true);
			getRootPanel().layout();
			getBehavior().notifyListeners(new PropertyChangeEvent(this, "LAYOUT", null, null));
		}
		// The kiosk page scope is updated only when a kiosk main view exists.
		if (YRCKioskMainView.getKioskMainView() != null) {
			YRCKioskUI.setKioskPageScope(this);
		}
		if (initializationRequired){
			if(YRCTraceUtil.isTimerTraceEnabled()){
				YRCTraceUtil.writeTimerStmt("******START PAGE LOAD "+pagePath+"******");
				YRCTimer.start(formID, pagePath);				
			}
			// Extension pages require a non-null extensionBehavior; only it is initialized for
			// them.
			if(isExtendedPage) {
				// isInitPageInProgress is set around each initPage so that API calls made during
				// initialization can be marked; handlePostApiCompletion reads that mark.
				extensionBehavior.isInitPageInProgress = true;
				extensionBehavior.initPage(pagePath);
				extensionBehavior.isInitPageInProgress = false;				
			}else{
				YRCBehavior behavior = getBehavior(pagePath);
				if (behavior == null || behavior instanceof YRCWizardPageBehavior) {
					// The wizard behavior initializes the page only when the registered page
					// behavior is void; otherwise the page behavior initializes itself.
					if (YRCPlatformUI.isVoid(behavior)) {
						myBehavior.isInitPageInProgress = true;
						myBehavior.initPage(pagePath);
						myBehavior.isInitPageInProgress = false;
					} else {
						YRCWizardPageBehavior behvr = (YRCWizardPageBehavior) behavior;
						behvr.isInitPageInProgress = true;
						behvr.initPage();
						behvr.isInitPageInProgress = false;
					}
				}
					// For normal pages the extension behavior is initialized after the base
					// behavior, so it sees the base page state.
					if (extensionBehavior != null) {
						extensionBehavior.isInitPageInProgress = true;
						extensionBehavior.initPage(pagePath);
						extensionBehavior.isInitPageInProgress = false;
					}
			}
		} else {
			if(isExtendedPage) {
				extensionBehavior.pageAboutToBeShown(pagePath);
			} else {
				YRCBehavior behavior = getBehavior(pagePath);
				// A page with no registered behavior is announced to the wizard behavior itself.
				if(behavior == null) {
					myBehavior.pageAboutToBeShown(pagePath);
				} else if(behavior instanceof YRCWizardPageBehavior) {
					((YRCWizardPageBehavior) behavior).pageAboutToBeShown();
				} else if(behavior instanceof YRCWizardBehavior) {
					((YRCWizardBehavior) behavior).pageAboutToBeShown(pagePath);
				}
				if(extensionBehavior != null) {
					extensionBehavior.pageAboutToBeShown(pagePath);
				}
			}
		}
		
		// pageChanged runs on every showPage call, whether or not initialization happened.
		myBehavior.pageChanged();
		if (page != null) {
			page.setFocus();
		}
		// The load timer is not ended while an API call is pending; the time is then expected to
		// be closed when the call completes.
		if(initializationRequired && YRCTraceUtil.isTimerTraceEnabled() && !myBehavior.isAPICallInProgress()) {
			YRCTimer.end(formID, pagePath, "Total Screen Load Time", "");
		}
	}

	/**
	 * Shows the next page of the wizard.
	 */
	public final void showNextPage() {
		evaluateAndShowNext();
	}

	public final boolean showPreviousPage() {
		// With one page or none in the history there is nothing to go back to here, so a child
		// wizard asks its parent context to go back one step.
		if(pageSequenceList.size() <= 1) {
			if ( getWizardContext() != null ){
				return getWizardContext().showPreviousPage(1);
			}
			return false;
		} else {
			// The target is the entry just before the current page; for history [A, B, C] it is B.
			return showPreviousPage((String)pageSequenceList.get(pageSequenceList.size() - 2));			
		}
	}

	public final boolean showPreviousPage(String pageIdToBeShown) {
		if(YRCPlatformUI.isVoid(pageIdToBeShown)) {
			return false;
		}
		boolean pageFound = false;
		ArrayList pagesToBedisposed = new ArrayList();
		// Every page after the first match of the target id is collected; for [A, B, C] with
		// target A, B and C are collected.
		for(int i = 0; i < pageSequenceList.size(); i++) {
			if(pageFound) {
				pagesToBedisposed.add(pageSequenceList.get(i));
			} else {
				if(pageIdToBeShown.equals(pageSequenceList.get(i))) {
					pageFound = true;
				}
			}
		}
		if(!pageFound) {
			YRCPlatformUI.trace(pageIdToBeShown, " :was never shown previously or is not a valid pageId.");
			YRCPlatformUI.trace(new Exception("Incorrect page being displayed in showPreviousPage"));
			return false;
		} else {
			// The target entity is made active and shown before the later pages are removed and
			// disposed.
			YRCWizardEntity targetEntity = wizardCache.getWizardEntityFromPageId(pageIdToBeShown);
			wizardCache.setCurrentActiveEntity(targetEntity);
			showPage(pageIdToBeShown,targetEntity.isExtension());
		}
		
		// All dispose callbacks run first, before any composite is disposed in the next loop, so
		// the callbacks can still reach every page.
		for(int i = 0; i < pagesToBedisposed.size(); i++) {
			String pageToBeDisposed = (String)pagesToBedisposed.get(i);
			pageSequenceList.remove(pageToBeDisposed);				
			myBehavior.pageBeingDisposed(pageToBeDisposed);
			if(extensionBehavior!=null){
				extensionBehavior.pageBeingDisposed(pageToBeDisposed);
			}
		}
		for(int i = 0; i < pagesToBedisposed.size(); i++) {
			String pageToBeDisposed = (String)pagesToBedisposed.get(i);
			Composite compositeToBeDisposed = (Composite)pages.remove(pageToBeDisposed);
			pageBehaviors.remove(pageToBeDisposed);
			if(compositeToBeDisposed != null){
				compositeToBeDisposed.dispose();
			}
		}
		return pageFound;
	}
	
	/**
	 * This method can be used to store the complete status of a page within a wizard. Sub classes are free to provide their own set/get methods, which the utility may choose to publish.
	 * @param pageName The name of the page for which the status has to be set.
	 * @param status The status of the page, true=complete, false=incomplete.
	 */
	public void setPageComplete(String pageName, boolean status) {
		pageStatuses.put(pageName, new Boolean(status));
	}
	
	/**
	 * This method can be used to query the page complete status. Sub classes are free to provide their own get/set methods, which the utilty may choose to publish. 
	 * @param pageName The name of the page for which the status has to be retrieved.
	 * @return The status of the page.
	 */
	public boolean getPageComplete(String pageName) {
		Boolean status = (Boolean) pageStatuses.get(pageName);
		// A page with no recorded status counts as incomplete.
		if(YRCPlatformUI.isVoid(status)) return false;
	  	return status.booleanValue();
	}

	/**
	 * Used to initiate the wizard page rendering.
	 */
	public void start() {
		YRCWizardEntity wizEntity = null;
		// start shows only the first entity; later entities are reached through showNextPage or
		// rule completion.
		wizEntity = wizardCache.getStartingEntity();
		if(wizEntity == null) {
			YRCPlatformUI.trace(new Exception("Unable to determine the starting entity for the wizard."));
			return;			
		} 
		if(wizEntity instanceof YRCWizardPageHolder){
			YRCWizardPageHolder pageHolder = (YRCWizardPageHolder)wizEntity;
			wizardCache.setCurrentActiveEntity(pageHolder);
			pageHolder.show(myBehavior, extensionBehavior);
		} else if(wizEntity instanceof YRCWizardRuleHolder){
			YRCWizardRuleHolder wizardRule = (YRCWizardRuleHolder)wizEntity;
			wizardCache.setCurrentActiveEntity(wizardRule);
			// A starting rule is evaluated right away, and its completion selects the first page.
			handleRule();
		}else {
			YRCPlatformUI.trace("Should not have happened."); 		
		}
	}
	
	/**
	 * Invoked internally to find out if there is a next page to be shown.
	 */
	void evaluateAndShowNext() {
		YRCWizardEntity currentEntity = wizardCache.getCurrentActiveEntity();
		// Child wizard holders are handled by this first branch, so the later branch that traces a
		// call from a child wizard is never reached.
		if(currentEntity instanceof YRCWizardPageHolder || currentEntity instanceof YRCWizardChildWizardHolder) {
			YRCWizardTransition transition = currentEntity.getTargetTransition();
			if(YRCPlatformUI.isVoid(transition)) {				
				// With no outgoing transition the task ends; a child wizard reports completion and
				// tells its parent to advance one step, then points back at its last page.
				if (getWizardContext() != null){
					YRCPlatformUI.trace("Show next has been called for child wizard, and there are no further transitions. Assuming end of task.");
					myBehavior.handleChildTaskCompletion();
					getWizardContext().showNextPage(1);
					wizardCache.setCurrentActiveEntity(lastPageEntity);
				}else{
					YRCPlatformUI.trace("Show next has been called, and there are no further transitions. Assuming end of task.");
					myBehavior.handleTaskCompletion();				
				}
				return;
			} else {
				YRCWizardEntity targetEntity = (YRCWizardEntity)transition.getTargetObj();
				if(targetEntity instanceof YRCWizardPageHolder) {
					wizardCache.setCurrentActiveEntity(targetEntity);
					((YRCWizardPageHolder)targetEntity).show(myBehavior, extensionBehavior);
				} else if(targetEntity instanceof YRCWizardRuleHolder){
					wizardCache.setCurrentActiveEntity(targetEntity);
					handleRule();
				} else if(targetEntity instanceof YRCWizardChildWizardHolder){
					wizardCache.setCurrentActiveEntity(targetEntity);
					((YRCWizardChildWizardHolder)targetEntity).show(myBehavior, extensionBehavior);
				}
			}
		} else if(currentEntity instanceof YRCWizardChildWizardHolder){
			YRCPlatformUI.trace("ShowNextPage is called from a childWizard, Should not have happened.");
		}else if(currentEntity instanceof YRCWizardRuleHolder){ 
			YRCPlatformUI.trace("ShowNextPage is called from a rule, Should not have happened.");
		}
	}

	/**
	 * @return the wizardCache
	 */
	public YRCWizardCache getWizardCache() {
		return wizardCache;
	}
	
	/**
	 * Rules are never recorded, so the history and lastPageEntity contain only pages and child
	 * wizards.
	 */
	void addPageTosequenceList(YRCWizardEntity entity){
		if(!(entity instanceof YRCWizardRuleHolder)) {
			pageSequenceList.add(entity.getImpl());
			lastPageEntity = entity;
		}
	}

	void handleRule() {
		YRCWizardEntity currentEntity = wizardCache.getCurrentActiveEntity();
		if(currentEntity instanceof YRCWizardRuleHolder) {
			if (YRCTraceUtil.isTimerTraceEnabled()) {
				YRCTimer.start(formID,((YRCWizardRuleHolder)currentEntity).getImpl());
			}
			((YRCWizardRuleHolder)currentEntity).evaluateRule(this, myBehavior,extensionBehavior);
			if (YRCTraceUtil.isTimerTraceEnabled()) {
				YRCTimer.end(formID,((YRCWizardRuleHolder)currentEntity).getImpl(),"Execution of Wizard Rule",""); 
			}
		} else if(currentEntity instanceof YRCWizardPageHolder || currentEntity instanceof YRCWizardChildWizardHolder) {
			YRCPlatformUI.trace("Should not have happened.");
		}
	}

	/**
	 * This method is used internally to move the pointer to the next wizard entity once the rule definition returns.
	 * @param currentEntity The current wizard entity.
	 * @param output The output of the rule execution.
	 */
	void handleRuleCompletion(YRCWizardEntity currentEntity, String output) {
		YRCWizardTransition transition = currentEntity.getTargetTransition();
		// The task ends only when the rule is also the last entity; a child wizard tells its
		// parent to advance with argument 2 instead of 1 as in evaluateAndShowNext.
		if (transition == null && currentEntity.isLastEntity()) {
			if (null != wizardContext){
				myBehavior.handleChildTaskCompletion();
				wizardContext.showNextPage(2);
				wizardCache.setCurrentActiveEntity(lastPageEntity);
			}else{
			myBehavior.handleTaskCompletion();
			}
			return;
		}
		// The rule output chooses the transition target; if no transition exists and the rule is
		// not last, this line throws a NullPointerException.
		YRCWizardEntity targetEntity = (YRCWizardEntity)transition.getTargetObj(output);
		if(targetEntity == null && currentEntity.isLastEntity()){
			if (null != wizardContext){
				myBehavior.handleChildTaskCompletion();
				wizardContext.showNextPage(2);
				wizardCache.setCurrentActiveEntity(lastPageEntity);
			}else{
			myBehavior.handleTaskCompletion();
			}
			return;
		}
		if(targetEntity instanceof YRCWizardPageHolder) {
			wizardCache.setCurrentActiveEntity(targetEntity);
			((YRCWizardPageHolder)targetEntity).show(myBehavior, extensionBehavior);
		} else if(targetEntity instanceof YRCWizardChildWizardHolder) {
			wizardCache.setCurrentActiveEntity(targetEntity);
			((YRCWizardChildWizardHolder)targetEntity).show(myBehavior, extensionBehavior);
		} else if(targetEntity instanceof YRCWizardRuleHolder){
			wizardCache.setCurrentActiveEntity(targetEntity);
			handleRule();
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFormId() {
		return formID;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public IYRCPanelHolder getPanelHolder() {
		return null;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getHelpId() {
		return null;
	}
	
	/**
	 * Returns the page sequence list which was shown to the user.
	 * @return The list containing all the pages viewed by the user.
	 */
	ArrayList getPageSequenceList() {
		return pageSequenceList;
	}	
	
	/**
	 * Returns the behavior of a page, whose formId is passed in as a parameter. Null is returned if a behaviour is not registered.
	 * @param formID The formId of the page whose behavior is requested.
	 * @return The behavior of the page with the formId being passed in as a parameter.
	 */
	public YRCBehavior getChildBehavior(String formID) {
		return myBehavior.getChildBehavior(formID);
	}
	
	/**
	 * Returns an ArrayList containing the behaviors of all pages whose formId matches the one passed in as the parameter.
	 * @param formId The formId of the page whose behaviors are required.
	 * @return An ArrayList containing all the behaviors of all the pages which are created based on the form whose formId is being passed in as a parameter.
	 */
	public ArrayList getChildBehaviors(String formId) {
		return myBehavior.getChildBehaviors(formId);
	}
	
	public YRCWizardExtensionBehavior getExtensionBehavior() {
		return extensionBehavior;
	}
	
	public ArrayList getPageSequenceDefinition() {
		// This list is a local copy computed from the definition; it does not touch the shown-page
		// history.
		ArrayList pageSequenceList = new ArrayList();
		YRCWizardEntity currentEntity = wizardCache.getStartingEntity();
		try{			
			// Following transitions from the start reproduces a linear page sequence; any rule or
			// child wizard ends the walk with null.
			for(; currentEntity != null ;) {
				if(!(currentEntity instanceof YRCWizardPageHolder)) {
					throw new Exception("Cannot determine the page sequence list when the rule definitions consists of wizard rules."); //$NON-NLS-1$
				}
				pageSequenceList.add(currentEntity.getImpl());
				// Building the sequence also moves lastPageEntity to the last defined page.
				lastPageEntity = currentEntity;
				YRCWizardTransition wizardTransition = currentEntity.getTargetTransition();
				if(wizardTransition == null) break;
				currentEntity = (YRCWizardEntity)wizardTransition.getTargetObj();				
			}
		} catch(Exception e) {
			pageSequenceList=null;
			YRCPlatformUI.trace(e);
		}
		return pageSequenceList;
	}
	
	/**
	 * Returns the class name registered for a page in the wizard.
	 * @param wizardPageFormId The pageName used to register the class in the rule.
	 * @return The registered class name to be instantiated at runtime.
	 */
	public String getClassName(String wizardPageFormId) {
		if(YRCPlatformUI.isVoid(wizardPageFormId)) {
			return null;
		}
		YRCWizardEntity wizEntity = getWizardCache().getWizardEntityFromPageId(wizardPageFormId);
		if(wizEntity != null && wizEntity instanceof YRCWizardPageHolder) {
			return ((YRCWizardPageHolder)wizEntity).getClassName();
		}
		return null;
	}

	/**
	 * Sets the wizard level data to the wizardDataMap.
	 * @param key The key used to identify the data.
	 * @param dataObject The data to be attached to the wizard.
	 */
	public void setWizardData(String key, Object dataObject) {
		dataMap.put(key, dataObject);
	}
	
	/**
	 * Retrieves the data stored in the wizardDataMap.
	 * @param key The key used to retrieve the data.
	 * @return The object stored in the map.
	 */
	public Object getWizardData(String key) {
		return dataMap.get(key);
	}	

	/**
	 * Sets the type of the wizard, this can be one of {@link #WIZARD_TYPE_CHILD} or {@link #WIZARD_TYPE_PARENT} or {@link #WIZARD_TYPE_PARENT_N_CHILD}.
	 * @param type	The wizard type
	 */
	public void setWizardType(int type){
		// Setting parent on a child, or child on a parent, gives 1 + 2 = 3, the combined type; any
		// other value replaces the type.
		if(type + this.wizardType == WIZARD_TYPE_PARENT_N_CHILD) {
			this.wizardType = WIZARD_TYPE_PARENT_N_CHILD;
		} else {
			this.wizardType = type;
		}
	}
	
	/**
	 * Returns an int value indicating whether this wizard is a parent or child or a intermediate one.
	 * @return The wizard type code. 
	 */
	public int getWizardType() {
		return wizardType;
	}
	
	/**
	 * Returns the wizardContext.
	 * @return The context object for the child wizard task.
	 */
	public YRCWizardContext getWizardContext() {
		return wizardContext;
	}

	/**
	 * sets the wizardContext.
	 * @param wizardContext The context object for the child wizard task.
	 */
	public void setWizardContext(YRCWizardContext wizardContext) {
		this.wizardContext = wizardContext;
	}
	
	public boolean isFirstPage() {
		// True only when exactly one page is in the history; an empty history gives false.
		if(pageSequenceList.size() == 1) {
			return true;
		}
		return false;
	}
	
	public String getWizDescription() {
		return wizardCache.getWizDescription();
	}
	
}
