package com.pelmevel.ide.greex.rule.wizards;

import com.pelmevel.ide.greex.rule.presentation.CreateFactorySettingsPanel;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;

import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * The Class CreateFactorySettingsWizardPage.
 */
public class CreateFactorySettingsWizardPage extends WizardPage
{
	
	/**  The image descriptor. */
	private static ImageDescriptor imgDesc = null;
	
	/**  The composite panel. */
	private CreateFactorySettingsPanel factorySettingsPanel = null;
	
	/**
	 * The image is looked up once per class load and shared by every instance; a missing image
	 * leaves the descriptor null.
	 */
	static
	{
		imgDesc = ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/synchronizetodb"));
	}

	/**
	 * Constructor.
	 *
	 * @param pageName the page name
	 */
	protected CreateFactorySettingsWizardPage(String pageName)
	{
		super(pageName);
		
		// The null check keeps the page usable without a banner image when the icon could not be
		// resolved.
		if (imgDesc != null) {
			setImageDescriptor(imgDesc);
			}
		
		setTitle(GreexEditorPlugin.INSTANCE.getString("SelectFactorySettingsFileTitle"));
		setDescription(GreexEditorPlugin.INSTANCE.getString("SelectFactorySettingsFileDescription"));		
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent)
	{
		Composite pageComposite = new Composite(parent, SWT.NONE);
		pageComposite.setLayout(new FillLayout());
		
		factorySettingsPanel = new CreateFactorySettingsPanel(pageComposite,this,SWT.NONE);
		
		setControl(pageComposite);
		pageComposite.pack();
		
		// The page starts incomplete; only updateStatus with a null message marks it complete.
		setPageComplete(false);
	}
	
	/**
	 * Update status.
	 *
	 * @param message the status message
	 */
	public void updateStatus(String message) 
	{
		setErrorMessage(message);
		// A null message means the panel found no error, so the error text clears and the page may
		// advance.
		setPageComplete(message == null);
	}
	
	/**
	 * Checks if the panel reports no error.
	 *
	 * @return true, if the page can finish
	 */
	public boolean canFinish()
	{
		// The panel reports problems as a message string, so null stands for "no error".
		return factorySettingsPanel.canFinish() == null;
	}
	
	/**
	 * Gets the path of the file which is to be imported 
	 *
	 * @return the file path
	 */
	public String getFilePath()
	{
		return factorySettingsPanel.getFactorySettingsFile();
	}
	
	/**
	 * Checks if we need to run the factory settings or not 
	 *
	 * @return true, if is run factory settings
	 */
	public boolean isRunFactorySettings()
	{
		return factorySettingsPanel.isRunFactorySettings();
	}	
	
	/**
	 * Gets the yantra home 
	 *
	 * @return the yantra home
	 */
	public String getYantraHome()
	{
		return factorySettingsPanel.getYantraHome();
	}	
}
