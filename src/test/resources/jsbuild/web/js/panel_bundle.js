Ext.override(sc.sample.Panel, {
// Title of the sample panel
"b_Title":"Sample panel",
/* Shown when the panel has no items; {0} is the panel name */
b_Empty : 'No items in {0}',
"b_Count":"{0} items"
});
