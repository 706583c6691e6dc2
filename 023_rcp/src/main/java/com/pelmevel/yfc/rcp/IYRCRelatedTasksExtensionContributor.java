package com.pelmevel.yfc.rcp;

import org.eclipse.swt.widgets.Composite;

/**
 * Client ISVs will need to implement this interface,
 * for manipulating the task to be performed, through
 * a related task.
 */
public interface IYRCRelatedTasksExtensionContributor {

    /**
     * This function can be used by the extension e.g. 
     * to create Composites like Escalate to supervisor, and
     * this new composite can be added to the DropDownComposite
     */
    public Composite createPartControl(Composite parent, YRCEditorInput editorInput, YRCRelatedTask relatedTask);

    /**
     * If it returns "true", the displayer will handle this, else it will
     * ignore this and leave it for other contributor.
     * @param editorInput
     * @param relatedTask
     * @return
     */
    public boolean acceptTask(YRCEditorInput editorInput, YRCRelatedTask relatedTask);

    /**
     * @param editorInput 
     * @param relatedTask 
     * @return
     */
    public boolean canExecuteNewTask(YRCEditorInput editorInput, YRCRelatedTask relatedTask);

  
}
