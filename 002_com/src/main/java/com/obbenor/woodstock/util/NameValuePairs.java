/*
 * Keeps an ordered list of NameValue entries in a raw Vector and adds lookups by name or value,
 * typed value reads and in-place bubble sorts. A private counter, raised by the add and insert
 * overrides and lowered by the name-based remove, bounds how far the lookups and sorts scan, and
 * they read the inherited backing array directly. Inherited Vector methods that are not
 * overridden, setNumEntries and setElement leave that counter and the Vector's size free to
 * differ.
 */
package com.obbenor.woodstock.util;

import com.ibm.sterling.G11N;

import java.util.Vector;

public class NameValuePairs extends Vector {

    private int numEntries;

    public NameValuePairs() {
        super(10);
    }

    /**
     * Removes only the first entry with that name among the counted ones, then lowers the counter;
     * later entries with the same name stay.
     */
    public void removeElement(String name) {
        NameValue nv;
        for (int i = 0; i < numEntries; ++i) {
            nv = (NameValue) elementAt(i);
            if (nv.name.equals(name)) {
                remove(nv);
                --numEntries;
                break;
            }
        }
    }

    public void removeAllElements() {
        super.removeAllElements();
        numEntries = 0;
    }

    public void addElement(Object name_value) {
        super.addElement(name_value);
        ++numEntries;
    }

    public void addElement(String name, Object value) {
        super.addElement(new com.obbenor.woodstock.util.NameValue(name, value));
        ++numEntries;
    }

    /**
     * A String argument selects this overload over Vector.contains(Object), so it tests for an
     * entry with that name; indexOf(String) works the same way.
     */
    public boolean contains(String element) {
        return indexOf(element, 0) >= 0;
    }

    public boolean contains(String name, String value) {
        return indexOf(name, value, 0) >= 0;
    }

    public int numEntries() {
        return numEntries;
    }

    public void setNumEntries(int size) {
        numEntries = size;
    }

    public int indexOf(String element) {
        return indexOf(element, 0);
    }

    public int indexOf(String element, int offset) {
        return indexOf(element, null, offset);
    }

    /**
     * A null value matches on name alone; otherwise name and value must both be equal. Null slots
     * and null names are skipped. If the counter runs past the backing array, the bounds error is
     * reported through G11N and -1 is returned as for no match.
     */
    public int indexOf(String element, String value, int offset) {
        try {
            NameValue nv;
            for (int i = offset; i < numEntries; ++i) {
                nv = (NameValue) elementData[i];
                if (value != null) {
                    if (nv != null && nv.name != null && nv.name.equals(element) && nv.value != null && nv.value.equals(value)) {
                        return i;
                    }
                } else {
                    if (nv != null && nv.name != null && nv.name.equals(element)) {
                        return i;
                    }
                }
            }
            return -1;
        } catch (ArrayIndexOutOfBoundsException ex) {
            G11N.printString("resources/afc", "Encountered problem while accessing array: index out of bounds!");
            return -1;
        }
    }

    public int lastIndexOf(String element) {
        return lastIndexOf(element, (numEntries - 1));
    }

    public int lastIndexOf(String element, int offset) {
        NameValue nv;
        for (int i = offset; i >= 0; --i) {
            nv = (NameValue) elementData[i];
            if (nv.name.equals(element)) {
                return i;
            }
        }
        return -1;
    }

    public NameValue get(String name) {
        int pos = indexOf(name, 0);
        if (pos == -1) {
            return null;
        }
        else {
            return (NameValue) elementData[pos];
        }
    }

    /**
     * Scans up to size() rather than the counter and returns the name of the first entry whose
     * value equals val.
     */
    public String getName(Object val) {
        NameValue nv;
        for (int i=0; i < this.size(); ++i) {
            nv = (NameValue) elementData[i];
            if (nv.value.equals(val)) {
                return nv.name;
            }
        }
        return null;
    }

    /**
     * Casts each value to String; any exception, such as a non-String value met before a match,
     * ends the search with null.
     */
    public String getName(String val, boolean ignoreCase) {
        try {
            NameValue nv;
            for (int i = 0; i < this.size(); ++i) {
                nv = (NameValue) elementData[i];
                if (ignoreCase) {
                    if (((String) nv.value).equalsIgnoreCase(val)) {
                        return nv.name;
                    }
                } else {
                    if (((String) nv.value).equals(val)) {
                        return nv.name;
                    }
                }
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    public Object getValue(String name) {
        return getValue(name, null);
    }

    /**
     * The default applies only when no name matches; a matching entry holding null returns null.
     */
    public Object getValue(String name, Object defaultVal) {
        int pos = indexOf(name, 0);
        if (pos == -1) {
            return defaultVal;
        }
        else {
            NameValue nv = (NameValue) elementData[pos];
            return nv.value;
        }
    }

    /**
     * A String value is parsed and an Integer unwrapped: "42" gives 42, while "4x", null or any
     * other type gives defaultVal.
     */
    public int getIntValue(String name, int defaultVal) {
        int pos = indexOf(name, 0);
        if (pos == -1) {
            return defaultVal;
        }
        NameValue nv = (NameValue) elementData[pos];
        if (nv.value instanceof String) {
            try {
                return Integer.parseInt((String) nv.value);
            } catch (Exception e) {
                return defaultVal;
            }
        } else if (nv.value instanceof Integer) {
            return ((Integer) nv.value).intValue();
        }
        return defaultVal;
    }

    /**
     * Checks the index against the array's capacity, not the entry count, so an index past the
     * last entry but within capacity returns whatever that slot holds, possibly null.
     */
    public NameValue getElement(int index) {
        if (elementData.length > index) {
            return (NameValue)elementData[index];
        } else {
            return null;
        }
    }

    /**
     * Writes straight into the backing array without changing the counter or the Vector's size, so
     * it replaces an entry rather than adding one; indexes outside the capacity are ignored.
     */
    public void setElement(NameValue nv, int index) {
        if (index >= 0 && elementData.length > index) {
            elementData[index] = nv;
        }
    }

    /**
     * Passes repeat while fewer than numEntries - 1 have run or the last one swapped, so at least
     * numEntries - 1 passes run even on a sorted list. Pairs with a null entry are skipped.
     * Ignoring case, "a" stays before "B"; case-sensitive order puts "B" first because uppercase
     * letters sort below lowercase.
     */
    public void sort(boolean caseSensitive) {
        NameValue nv1;
        NameValue nv2;
        Object temp;
        int count = 1;
        for (int n = 0; n < numEntries - 1 || count != 0; ++n) {
            count = 0;
            for (int j = 0; j < numEntries - 1; ++j) {
                nv1 = (NameValue) elementData[j];
                nv2 = (NameValue) elementData[j + 1];
                if ((nv1 != null) & (nv2 != null)) {
                    if (caseSensitive) {
                        if (nv1.name.compareTo (nv2.name) > 0) {
                            temp = elementData[j];
                            elementData[j] = elementData[j + 1];
                            elementData[j + 1] = temp;
                            count++;
                        }
                    }
                    else {
                        if (nv1.name.toLowerCase().compareTo(nv2.name.toLowerCase()) > 0) {
                            temp = elementData[j];
                            elementData[j] = elementData[j + 1];
                            elementData[j + 1] = temp;
                            count++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Same passes as sort, but swapping when the left name is smaller gives descending order.
     */
    public void sortDescending(boolean caseSensitive) {
        NameValue nv1;
        NameValue nv2;
        Object temp;
        int count = 1;
        for (int n = 0; n < numEntries - 1 || count != 0; ++n) {
            count = 0;
            for (int j = 0; j < numEntries - 1; ++j) {
                nv1 = (NameValue) elementData[j];
                nv2 = (NameValue) elementData[j + 1];
                if (caseSensitive) {
                    if (nv1.name.compareTo (nv2.name) < 0) {
                        temp = elementData[j];
                        elementData[j] = elementData[j + 1];
                        elementData[j + 1] = temp;
                        count++;
                    }
                }
                else {
                    if (nv1.name.toLowerCase().compareTo(nv2.name.toLowerCase()) < 0) {
                        temp = elementData[j];
                        elementData[j] = elementData[j + 1];
                        elementData[j + 1] = temp;
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Compares values only when both neighbours hold Strings; other pairs stay unswapped, so no
     * entry moves past a non-String value.
     */
    public void sortStringValue(boolean caseSensitive) {
        NameValue nv1;
        NameValue nv2;
        Object temp;
        int count = 1;
        for (int n = 0; n < numEntries - 1 || count != 0; ++n) {
            count = 0;
            for (int j = 0; j < numEntries - 1; ++j) {
                nv1 = (NameValue) elementData[j];
                nv2 = (NameValue) elementData[j + 1];
                if (((nv1 != null)  & (nv2 != null)) && (nv1.value instanceof String) && (nv2.value instanceof String)) {
                    if (caseSensitive) {
                        if (((String)nv1.value).compareTo ((String)nv2.value) > 0) {
                            temp = elementData[j];
                            elementData[j] = elementData[j + 1];
                            elementData[j + 1] = temp;
                            count++;
                        }
                    }
                    else {
                        if (((String)nv1.value).toLowerCase().compareTo(((String)nv2.value).toLowerCase()) > 0) {
                            temp = elementData[j];
                            elementData[j] = elementData[j + 1];
                            elementData[j + 1] = temp;
                            count++;
                        }
                    }
                }
            }
        }
    }

    /**
     * Ascending by int value, with non-Integer values staying put as in sortStringValue.
     */
    public void sortIntegerValue() {
        NameValue nv1;
        NameValue nv2;
        Object temp;
        int count = 1;
        for (int n = 0; n < numEntries - 1 || count != 0; ++n) {
            count = 0;
            for (int j = 0; j < numEntries - 1; ++j) {
                nv1 = (NameValue) elementData[j];
                nv2 = (NameValue) elementData[j + 1];
                if (((nv1 != null)  & (nv2 != null)) && (nv1.value instanceof Integer) && (nv2.value instanceof Integer)) {
                    if (((Integer)nv1.value).intValue() > ((Integer)nv2.value).intValue()) {
                        temp = elementData[j];
                        elementData[j] = elementData[j + 1];
                        elementData[j + 1] = temp;
                        count++;
                    }
                }
            }
        }
    }

    /**
     * Adds the other list's counted entries in order through addElement, so this counter grows by
     * one per entry. The loop body runs once; on an exception its message is logged through G11N
     * and entries already copied remain.
     */
    public void append(NameValuePairs nvp) {
        NameValue nv = null;
        int nvp_size = -1;
			while(true) {				
					try {
							nvp_size = nvp.numEntries();
							for (int i=0; i < nvp_size; ++i) {
								nv = nvp.getElement(i);
								this.addElement(nv);
							}
							break;
					} catch (Exception ex) {	
						G11N.printString("resources/afc", "NameValuePairs.append() - {1}", new Object[]{ex.getMessage()});						
					} finally {
						nv = null;
					}
					break;
			}
    }

    /**
     * Counts an inserted entry; entries from index on shift up one.
     */
    public void insertElementAt(Object nv, int index) {
        super.insertElementAt(nv, index);
        ++numEntries;
    }

}
