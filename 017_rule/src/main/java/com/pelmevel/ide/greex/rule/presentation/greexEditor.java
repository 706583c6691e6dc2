package com.pelmevel.ide.greex.rule.presentation;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.greex.rule.actions.ValidateAction;
import com.pelmevel.ide.greex.rule.util.greexResourceImpl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * The editor of a .greex rule file. It shows the rule's XML, loads the file into a greex
 * resource, and validates the rule (ValidateAction) when it opens and on every save: the title
 * image shows whether the rule is valid and the header shows the error.
 */
public class greexEditor extends EditorPart
{
    /**
     * Set in init from the editor input and never changed, so every load and save goes to the same
     * workspace file.
     */
    private IFile file = null;
    private greexResourceImpl resource = null;
    private Text txtRule = null;
    private boolean dirty = false;

    public void init(IEditorSite site, IEditorInput input) throws PartInitException
    {
        // Only workspace files are accepted, because the file, its charset and its contents are
        // taken from the IFile behind the input.
        if (!(input instanceof IFileEditorInput))
            throw new PartInitException(GreexEditorPlugin.INSTANCE.getString("InvalidInput"));
        setSite(site);
        setInput(input);
        setPartName(input.getName());
        file = ((IFileEditorInput) input).getFile();
        // Loaded here, before createPartControl, so the validation run there already has a
        // resource.
        loadResource();
    }

    /**
     * (Re)loads the rule file into the greex resource. A rule that does not load is still opened,
     * so that it can be mended; validating it then shows the error.
     */
    private void loadResource()
    {
        // A new resource replaces the old one on every call, so a reload after a save never mixes
        // in objects from the previous load.
        resource = new greexResourceImpl(URI.createFileURI(file.getLocation().toOSString()));
        try
        {
            // With null, the default load options set in greexResourceImpl's constructor apply.
            resource.load(null);
        }
        catch (Exception ex)
        {
            // A load failure is only logged; the editor still opens and validation reports the
            // problem.
            YDEUtils.log(ex);
        }
    }

    public void createPartControl(Composite parent)
    {
        parent.setLayout(new FillLayout());
        txtRule = new Text(parent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
        try
        {
            InputStream in = file.getContents();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try
            {
                YDEUtils.copyStream(in, out);
            }
            finally
            {
                in.close();
            }
            // Decoded with the file's charset; doSave encodes with the same charset, so the text
            // round-trips.
            txtRule.setText(new String(out.toByteArray(), file.getCharset()));
        }
        catch (Exception ex)
        {
            YDEUtils.log(ex);
            // An unreadable file is made read-only so its text cannot be saved over the file.
            txtRule.setEditable(false);
            // Validation still sets the title image, and the read error is shown after it so it is
            // the message left in the header.
            validate();
            showError(ex.getMessage());
            return;
        }
        // Added only after setText, so filling in the loaded text does not mark the editor dirty.
        txtRule.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e)
            {
                setDirty(true);
            }
        });
        validate();
    }

    private void setDirty(boolean isDirty)
    {
        // The property change fires only when the state actually changes.
        if (dirty != isDirty)
        {
            dirty = isDirty;
            firePropertyChange(PROP_DIRTY);
        }
    }

    /**
     * Validates the loaded rule without result dialogs.
     */
    private void validate()
    {
        // The action's settings are static, so editor and resource are set again before every run.
        ValidateAction.setEditor(this);
        ValidateAction.setXMLResource(resource);
        // Forced mode suppresses result dialogs; the finally block turns it off even if validation
        // throws, so later runs of the action still show them.
        ValidateAction.setForced(true);
        try
        {
            ValidateAction.getInstance().run();
        }
        finally
        {
            ValidateAction.setForced(false);
        }
    }

    /**
     * Writes the text to the file, reloads the rule and validates it.
     */
    public void doSave(IProgressMonitor monitor)
    {
        try
        {
            // force writes even when the workspace is out of sync with the disk; keepHistory keeps
            // a local history copy.
            file.setContents(new ByteArrayInputStream(txtRule.getText().getBytes(file.getCharset())), true, true, monitor);
            // Cleared right after the write succeeds, so a reload that fails (and is only logged)
            // leaves the editor clean.
            setDirty(false);
            loadResource();
        }
        catch (Exception ex)
        {
            YDEUtils.log(ex);
            showError(ex.getMessage());
            // A failed write leaves the editor dirty and skips validation.
            return;
        }
        // Runs after the reload so the result matches the text just saved.
        validate();
    }

    public void doSaveAs()
    {
    }

    public boolean isSaveAsAllowed()
    {
        return false;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public void setFocus()
    {
        if (txtRule != null)
            txtRule.setFocus();
    }

    /**
     * Shows the title image (valid or invalid rule).
     */
    public void setTitleImage(Image titleImage)
    {
        // Overridden to make it public, as WorkbenchPart's version is protected.
        super.setTitleImage(titleImage);
    }

    /**
     * Shows the message in the editor's header; an empty one clears it.
     */
    public void showError(String message)
    {
        setContentDescription(message == null ? "" : message);
    }
}
