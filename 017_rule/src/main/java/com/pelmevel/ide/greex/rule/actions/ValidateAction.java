/*
 * A single shared editor action that validates the rule open in the greex editor. It saves the
 * static XMLResource to a DOM document, checks two length limits, and has GreexRuleFactory build a
 * rule from the root element. It then shows the result in the editor's title image and error text.
 * setXMLResource and setEditor must be called before run. While isForced is set, only the editor
 * changes and no dialog opens.
 */
package com.pelmevel.ide.greex.rule.actions;

import com.pelmevel.ide.core.YDEUtils;
import com.pelmevel.ide.core.YDEXmlUtils;
import com.pelmevel.ide.greex.rule.GreexEditorUtils;
import com.pelmevel.ide.greex.rule.presentation.GreexEditorPlugin;
import com.pelmevel.ide.greex.rule.presentation.greexEditor;
import com.pelmevel.ide.greex.rule.util.greexResourceImpl;
import com.pelmevel.ycp.greex.model.GreexRuleFactory;

import org.eclipse.emf.ecore.xmi.XMLResource;
import org.eclipse.emf.edit.ui.provider.ExtendedImageRegistry;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.w3c.dom.Document;

public class ValidateAction extends Action
{
    /**
     * Static, so every caller works on the resource and editor set most recently.
     */
    private static XMLResource  xmlResource = null;
    private static greexEditor  editor      = null;

    /**
     * Created on the first getInstance call and returned on every later call; the constructor is
     * private.
     */
    private static ValidateAction _this      = null;
    /**
     * When true, run updates only the editor's image and error text and opens no dialog.
     */
    private static boolean      isForced    = false;

    public static boolean isForced()
    {
        return isForced;
    }

    /**
     * @param isForced
     */
    public static void setForced(boolean isForced)
    {
        ValidateAction.isForced = isForced;
    }

    public void run()
    {
        // A new modal shell is created on each run to parent the dialogs.
        final Display display = Display.getDefault();
        final Shell shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.SHELL_TRIM);
        try
        {
            Document doc = GreexEditorUtils.createXMLDocument(xmlResource);
            // The limit counts the characters of the whole serialized XML, tags included. Text of
            // 2001 characters fails, with the message shown below.
            if (YDEXmlUtils.getString(doc).length() > 2000)
                throw new RuntimeException("Rule cannot have more than 2000 characters");
            // A root with no id attribute gives an empty string of length 0, which passes.
            if(doc.getDocumentElement().getAttribute("id").length() > 40)
                throw new RuntimeException("Rule ID cannot have more than forty characters");
            // The built rule is discarded: any exception the factory throws marks the rule
            // invalid.
            GreexRuleFactory.getInstance().create(doc.getDocumentElement());
            editor.setTitleImage(ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/greexModelFile"))
                    .createImage());
            // On success the error text is cleared and the normal model image is restored.
            editor.showError("");
            if(!isForced)
                MessageDialog.openInformation(
                    shell, GreexEditorPlugin.INSTANCE.getString("GreexRuleValidationSucceededTitle"), GreexEditorPlugin.INSTANCE
                            .getString("GreexRuleValidationSucceededDescription"));
        }
        catch (NullPointerException ex)
        {
            // A NullPointerException gets the same error image, error text and dialog as other
            // exceptions, and is logged.
            editor.setTitleImage(ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/error"))
                    .createImage());
            if (!YDEUtils.isVoid(ex.getMessage()))
                editor.showError(ex.getMessage());
            else
                editor.showError("");
            if(!isForced)
                MessageDialog.openError(shell, GreexEditorPlugin.INSTANCE.getString("GreexRuleValidationFailedTitle"),
                            ex.getMessage());
            YDEUtils.log(ex);
        }
        catch (Exception ex)
        {
            // This covers the two length-limit RuntimeExceptions, whose messages become the
            // editor's error text.
            editor.setTitleImage(ExtendedImageRegistry.INSTANCE.getImageDescriptor(GreexEditorPlugin.INSTANCE.getImage("full/obj16/error"))
                    .createImage());

            if (!YDEUtils.isVoid(ex.getMessage()))
                editor.showError(ex.getMessage());
            else
                editor.showError("");
            if(!isForced)
                MessageDialog.openError(shell, GreexEditorPlugin.INSTANCE.getString("GreexRuleValidationFailedTitle"),
                            ex.getMessage());
            YDEUtils.log(ex);
        }

    }

    public String getText()
    {
        // The action label comes from the plugin's Validate resource string.
        return GreexEditorPlugin.INSTANCE.getString("Validate");
    }

    /**
     * @param resourceImpl
     */
    public static void setXMLResource(greexResourceImpl resourceImpl)
    {
        xmlResource = resourceImpl;
    }

    /**
     * @param editor The editor to set.
     */
    public static void setEditor(greexEditor editor)
    {
        ValidateAction.editor = editor;
    }

    /**
     * @return the shared instance, created on first use.
     */
    public static ValidateAction getInstance()
    {
        if (_this == null)
            _this = new ValidateAction();
        return _this;
    }
    private ValidateAction()
    {
    }
}
