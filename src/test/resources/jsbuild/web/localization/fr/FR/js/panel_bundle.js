Ext.override(sc.sample.Panel, {
"b_Title":"Panneau exemple",
"b_Empty":"Aucun article dans {0}",
"b_Count":"{0} articles"
});
