package com.pelmevel.yfc.rcp.internal;

import com.pelmevel.yfc.rcp.IYRCViewerSorter;
import com.pelmevel.yfc.rcp.YRCPlatformUI;
import com.pelmevel.yfc.rcp.YRCTableBindingData;
import com.pelmevel.yfc.rcp.YRCTblClmBindingData;

import org.eclipse.jface.resource.StringConverter;
import org.eclipse.jface.viewers.Viewer;
import org.w3c.dom.Element;

/**
 * This is the default sorter used by the Table Column Headers to sort the columns<br> Generic Sorter to sort Table Column: Mentioned
 * sorting field is searched and if found the corresponding Text Label in of the Column is used for sorting. By default the sorting
 * attribute for a column is source binding<br>
 * 
 *
 */
public class YRCViewerSorter extends IYRCViewerSorter {

    /**
     * Starts with the sort order of the table binding. 1 means ascending; any other value is
     * treated as descending in compare.
     */
    YRCViewerSorter(YRCTableBindingData bindingData, YRCTableModelManager manager) {
        this.tableModelManager = manager;
        this.bindingData = bindingData;
        sortOrder = bindingData.getSortOrder();
    }

    /**
     * This method compares items using the text of the elements pointed by sorting field. Sorting field can be editor/model <br>
     * Sorting on the basis of following rule:-
     * <p>
     * # Check Column Text binding field against model field for sorting<br>
     * # Incase not found in (#1) check if the sorting field is mapped under any source binding <br>
     * # If none of the fields match than simply compare the text fields provided for sorting
     * </p>
     * Sorting Order-Ascending/Descending depends on the 'sortOrder'
     * 
     * @see #setSortingField(String)
     */
    public int compare(Viewer viewer, Object e1, Object e2) {
        // With no sorting field every pair compares equal.
        if (YRCPlatformUI.isVoid(sortingField))
            return 0;
        Element element1 = (Element) e1;
        Element element2 = (Element) e2;
        YRCTblClmBindingData[] tblClmBindingData = bindingData.getTblClmBindings();
        String str1 = null;
        String str2 = null;

        // Columns that are null, have no attribute binding or ignore text are skipped. The first
        // column whose attribute binding or sort binding equals the sorting field is used.
        for (int i = 0; i < tblClmBindingData.length; i++) {
            if (tblClmBindingData[i] == null || YRCPlatformUI.isVoid(tblClmBindingData[i].getAttributeBinding())
                    || tblClmBindingData[i].isIgnoreText())
                continue;
            if (tblClmBindingData[i].getAttributeBinding().equals(sortingField)) {
                columnBindingData = tblClmBindingData[i];
                break;
            }
            if (tblClmBindingData[i].getSortBinding() != null && tblClmBindingData[i].getSortBinding().equals(sortingField)) {
                columnBindingData = tblClmBindingData[i];
                break;
            }

        }
        // With a source binding, values are read from the secondary elements returned by the model
        // manager instead of the row elements.
        if (columnBindingData != null && columnBindingData.getSourceBinding() != null) {
            element1 = tableModelManager.getElementForSecondaryBinding((Element) e1, columnBindingData);
            element2 = tableModelManager.getElementForSecondaryBinding((Element) e2, columnBindingData);
        }

        if (element1 != null) {
            str1 = getSortAttributeValue(element1);
        }
        if (element2 != null) {
            str2 = getSortAttributeValue(element2);
        }

        YRCDataType datatype = null;
        String datatypeName = null;
        if (columnBindingData != null && !YRCPlatformUI.isVoid(columnBindingData.getDataType())) {
            datatype = YRCInternalUtils.getDataTypeFromBinding(columnBindingData.getDataType());
        } else {
            datatype = YRCInternalUtils.getDataTypeFromBinding(sortingField);
        }

        if (datatype != null) {
            datatypeName = datatype.getType();
        }

        if (sortOrder == 1) {
            if (!YRCPlatformUI.isVoid(datatypeName) && datatypeName.equals("NUMBER")) {
                // Text that is missing or not a number counts as 0, so "abc" and "0" tie.
                return compareForNumber(viewer, StringConverter.asFloat(str1, 0), StringConverter.asFloat(str2, 0));
            } else {
                return super.compare(viewer, str1, str2);
            }
        } else { // sortOrder = -1 (descending)
            if (!YRCPlatformUI.isVoid(datatypeName) && datatypeName.equals("NUMBER")) {
                // Descending order swaps the operands rather than negating the result.
                return compareForNumber(viewer, StringConverter.asFloat(str2, 0), StringConverter.asFloat(str1, 0));
            } else {// reverse the order
                return super.compare(viewer, str2, str1);
            }
        }
    }

    private int compareForNumber(Viewer viewer, float str1, float str2) {
        if (str1 > str2) {
            return 1;
        }

        else if (str1 == str2) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * Sets the sorting field against with this sorter against which sorting for target model is done
     * 
     * @param sortingField
     */
    public void setSortingField(String sortingField) {
        // Selecting the same field again flips the order, 1 to -1 and back. A different field
        // resets to the binding's default order.
        if (!YRCPlatformUI.isVoid(this.sortingField) && this.sortingField.equals(sortingField)) {
            sortOrder = -1 * sortOrder;
        } else {
            sortOrder = bindingData.getSortOrder();
        }
        this.sortingField = sortingField;
    }

    /**
     * Returns the sorting field Against which sorting for target model is done
     * 
     * @return
     */
    public String getSortingField() {
        return sortingField;
    }

};
