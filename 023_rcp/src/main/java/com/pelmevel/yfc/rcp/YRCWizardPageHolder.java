/*
 * Holds one page entry of a wizard definition and creates and shows its page on demand. show first
 * checks the parent wizard's page sequence: a page id already there is shown through
 * showPreviousPage, and otherwise the holder is appended. The page is then created, by the
 * extension behavior for extension entries or by the wizard behavior inside a deferred-layout root
 * panel. It is added to the wizard and shown. Any exception during creation, adding or showing is
 * traced, and the page is left unshown.
 */
package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.wizard.IYRCWizardPageHolder;
import com.pelmevel.yfc.rcp.wizard.YRCWizardEntity;

import org.eclipse.swt.widgets.Composite;
import org.w3c.dom.Element;

/**
 * Internal class holding wizard page information.
 */
public class YRCWizardPageHolder extends YRCWizardEntity implements
		IYRCWizardPageHolder {
	private YRCWizardPageBehavior pageBehavior;

	private IYRCComposite page;

	private YRCWizard wizard;

	/**
	 * Read from the canBeHidden attribute; false when built from ids or with the no-argument
	 * constructor.
	 */
	private boolean canBeHidden = false;
	public static final String ATTR_CAN_BE_HIDDEN = "canBeHidden";
	
	private String className;
	/**
	 * 
	 * @return IYRCComposite
	 */
	public IYRCComposite getPage() {
		return page;
	}
/**
 * 
 * @param page
 */
	public void setPage(IYRCComposite page) {
		this.page = page;
	}
	public YRCWizardPageHolder(String id, String type, String impl, String pageBehavior, YRCWizard wizard) {
		super(id, type);
		this.impl = impl;
		this.wizard = wizard;	
	}

	private YRCWizardPageHolder(Element entity, YRCWizard wizard) {
		super(entity);
		impl = entity.getAttribute("impl");
		canBeHidden = YRCXmlUtils.getBooleanAttribute(entity, ATTR_CAN_BE_HIDDEN);
		className=entity.getAttribute("className");
		this.wizard = wizard;
	}

	/**
	 * 
	 * @param entity
	 * @param wizard
	 * @param isExtension
	 */
	public YRCWizardPageHolder(Element entity, YRCWizard wizard,
			boolean isExtension) {
		this(entity, wizard);
		this.isExtension = isExtension;
	}

	public YRCWizardPageHolder() {
	}

	/**
	 * 
	 * @param wizBehavior
	 * @param wizExtnBehavior
	 */
	public void show(YRCWizardBehavior wizBehavior,
			YRCWizardExtensionBehavior wizExtnBehavior) {
		// The lookup is by impl id, the same key later passed to createPage and showPage.
		boolean isPreviousPage = wizard.getPageSequenceList().contains(
				getImpl());
		if (isPreviousPage) {
			YRCPlatformUI.trace("Previous page being shown using show next page.");
			wizard.showPreviousPage(getImpl());
			return;
		} else {
			wizard.addPageTosequenceList(this);
		}
		Composite rootPanel = this.wizard.getRootPanel();
		// This check runs after the holder was appended to the sequence, so a missing or disposed
		// panel still leaves the entry recorded.
		if ((rootPanel == null || rootPanel.isDisposed())) {
			if (YRCPlatformUI.isTraceEnabled()) {
				YRCPlatformUI.trace("YRCWizardPageHolder.show(): wizard " + wizard.getClass().getName() + "'s parent is null or is already disposed. unable to call '" + getImpl() + "'");				
			}
			return;
		}
		
		if (isExtension()) {
			try {				
				page = wizExtnBehavior.createPage(getImpl());				
				// A null page is not reparented but is still passed to addPage.
				if(page!=null) {
					((Composite)page).setParent(rootPanel);
				}
				wizard.addPage(page);				
				wizard.showPage(getImpl(), isExtension(), true);

			} catch (Exception e) {
				YRCPlatformUI.trace(e);
			}
		} else {
				// Redraw and layout are restored once page creation finishes, whether or not
				// createPage throws.
				rootPanel.setRedraw(false);
				rootPanel.setLayoutDeferred(true);				
			try {
				try {
				page = wizBehavior.createPage(getImpl(), rootPanel);
				// The page behavior is looked up from the composite's YRCWizardPageBehavior data
				// and may be null, in which case the last-page flag is not pushed to it.
				pageBehavior = (YRCWizardPageBehavior)((Composite) page).getData("YRCWizardPageBehavior");
				if ( pageBehavior != null ) {
					pageBehavior.setLastPage(isLastPage());
				}

				} finally {
				rootPanel.setLayoutDeferred(false);
				rootPanel.setRedraw(true);	
				}
				// Reached only when createPage did not throw; the behavior fetched above is
				// registered together with the page.
				wizard.addPage(page, pageBehavior);
				wizard.showPage(getImpl(), isExtension(), true);

			} catch (Exception e) {
				YRCPlatformUI.trace(e);
			}
		}
	}

	/**
	 * The last-page flag is the inherited entity flag; show copies it into the page behavior.
	 */
	public boolean isLastPage() {
		return isLastEntity();
	}

	public void setLastPage(boolean isLastEntity) {
		this.setLastEntity(isLastEntity);
	}
	public boolean canBeHidden()
	{
		return canBeHidden;
	}

	public String getClassName()
	{
		return className;
	}

	/**
	 * 
	 * @param canBeHidden
	 */
	public void setCanBeHidden(boolean canBeHidden) {
		this.canBeHidden = canBeHidden;
	}

	/**
	 * 
	 * @param className
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	}
