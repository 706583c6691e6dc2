package com.pelmevel.yfc.rcp;

import com.pelmevel.yfc.rcp.internal.YRCModelManager;
import com.pelmevel.yfc.rcp.internal.YRCXmlContentProvider;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Table;
import org.w3c.dom.Element;

/**
 * YRCExtendedCellModifier is a simplified version of YRCBaseCellModifier.
 * 
 * The YRCExtendedCellModifier cannot be used in isolation barring testing. It
 * forwards editing, error and update calls to the parent cell modifier that
 * is set by YRCBaseCellModifier.
 * 
 * YRCExtendedCellModifier still explicitly calls the update method in
 * YRCBaseCellModifier. This ensures that only one source (YRCBaseCellModifier)
 * is updating the table.
 * 
 * allowModify, getModifiedValue and validateModifiedValue are abstract and
 * must be implemented by subclasses.
 */
public abstract class YRCExtendedCellModifier extends YRCBaseCellModifier {
    private IYRCCellModifier parentCellModifier = null;

    private YRCTableBindingData bindingData;

    private Table table;

    /**
     * Set by this modifier's own update call, so that the notification it causes can be told apart
     * from outside updates.
     */
    private boolean updateCalled = false;

    /**
     * Do NOT use this method. YRCBaseCellModifier sets the parent cell
     * modifier. The YRCBaseCellModifier for a particular table is exposed to
     * the rest of the world.
     */
    public final void setParentCellModifier(IYRCCellModifier parentCellModifier) {
        this.parentCellModifier = parentCellModifier;
    }

    public final void addToError(Element itemData, String propertyToUpdate,
            String message) {
        // Every forwarder below does nothing while no parent is set, so standalone use, such as in
        // tests, fails silently.
        if (parentCellModifier != null) {
            parentCellModifier.addToError(itemData, propertyToUpdate, message);
        }

    }

    public final void closeCellEditor() {
        if (parentCellModifier != null) {
            parentCellModifier.closeCellEditor();
        }
    }

    public final void editCell(Element itemData, String propertyToEdit) {
        if (parentCellModifier != null) {
            parentCellModifier.editCell(itemData, propertyToEdit);
        }
    }

    public final void removeFromError(Element itemData, String propertyToUpdate) {
        if (parentCellModifier != null) {
            parentCellModifier.removeFromError(itemData, propertyToUpdate);
        }
    }

    public final void update(Element itemData, String[] propertyToUpdate) {
        // Set before forwarding, because the parent's update calls back into handleInternalUpdate
        // during the same call.
        updateCalled = true;
        if (parentCellModifier != null) {
            parentCellModifier.update(itemData, propertyToUpdate);
        }
    }

    public void moveToNextEditableCell() {
        if (parentCellModifier != null) {
            parentCellModifier.moveToNextEditableCell();
        }

    }

    public void moveToNextEditableCell(Element itemData, String columnProperty) {
        if (parentCellModifier != null) {
            parentCellModifier.moveToNextEditableCell(itemData, columnProperty);
        }
    }

    /**
     * Not used by extended cell modifiers; always returns 0.
     */
    protected final int allowModifiedValue(String propertyToUpdate,
            String valueModified, Element itemData) {
        // Always 0; it is final, so extended modifiers cannot change it.
        return 0;
    }

    /**
     * Method will be called for every cell value that is modified. Developers
     * may validate if the value modified by the user is valid and returns the
     * validation using the YRCValidationResponse object. If a
     * YRCValidationResponse object is not returned or null is returned, then
     * the value entered by the user is assumed to be valid.
     */
    public abstract YRCValidationResponse validateModifiedValue(
            String propertyToUpdate, String valueModified, Element itemData);

    /**
     * @see YRCBaseCellModifier.allowModify(String, String, int) callout.
     */
    public abstract boolean allowModify(String propertyToUpdate,
            String propertypeOfObject, Element itemData);

    /**
     * @see YRCBaseCellModifier.getModifiedValue(String, String, int) callout.
     */
    public abstract String getModifiedValue(String propertyToUpdate,
            String propertypeOfObject, Element itemData);

    /**
     * @see YRCBaseCellModifier.notifyModifiedValue(String, String, int, int)
     *      callout.
     */
    protected void notifyModifiedValue(String propertyToUpdate,
            String valueModified, Element itemData) {

    }

    public YRCTableItemModel[] getItemModels() {
        // Never null: an empty array is returned when table, binding, parent or screen handler is
        // missing, or when there are no rows.
        YRCTableItemModel[] itemModels = new YRCTableItemModel[0];
        if (this.bindingData != null && this.parentCellModifier != null
                && this.parentCellModifier.getScreenHandler() != null) {
            // The namespace of the table's source binding picks which screen model holds the rows.
            String namespace = YRCModelManager.getBindingNamespace(this.bindingData.getSourceBinding());
            Element model = this.parentCellModifier.getScreenHandler().getModel(
                    namespace);
            Object[] elems = null;
            // Needs setTable first: table is dereferenced here only because the binding data was
            // set together with it.
            TableViewer viewer = (TableViewer) table
                    .getData("YRCTableViewer");
            if (viewer != null) {
                YRCXmlContentProvider xmlProvider = (YRCXmlContentProvider) viewer
                        .getContentProvider();
                // The viewer's content provider is assumed to be the XML one; any other type
                // throws ClassCastException.
                elems = xmlProvider.getElements(model, true);
            }

            if (elems != null && elems.length > 0) {
                itemModels = new YRCTableItemModel[elems.length];
                for (int j = 0; j < elems.length; j++) {
                    itemModels[j] = new YRCTableItemModel((Element) elems[j],
                            this.parentCellModifier);
                }
            }
        }
        return itemModels;
    }

    public void setTable(Table table) {
        // A null or disposed table is ignored, and the earlier table and binding are kept.
        if (table != null && !table.isDisposed()) {
            this.table = table;
            this.bindingData = (YRCTableBindingData) this.table
                    .getData("YRCTableBindingDefination");
        }
    }

    final void handleInternalRefresh() {
        this.handleRefresh();
    }

    protected void handleRefresh() {

    }

    final void handleInternalUpdate(Element element, boolean muliselection) {
       // Skip the notification caused by this modifier's own update call
       if(updateCalled){
    	   updateCalled = false;
           return;
       }
       else{
           this.handleUpdate(element, muliselection);
       }
    }

    protected void handleUpdate(Element element, boolean muliselection) {

    }
}
